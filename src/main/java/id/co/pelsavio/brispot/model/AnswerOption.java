/*
 * Holds six strings fixed at construction, with no setters. deskripsi is returned by getDeskripsi,
 * getLabel and getName, and poin by getCode, getKode and getValue. Callers that use different
 * names therefore read the same two fields.
 */
package id.co.pelsavio.brispot.model;

public class AnswerOption {
    private String id;
    private String parameter;
    private String subparameter;
    private String deskripsi;
    private String poin;
    private String flag;

    public AnswerOption(String id, String parameter, String subparameter, String deskripsi, String poin, String flag) {
        this.id = id;
        this.parameter = parameter;
        this.subparameter = subparameter;
        this.deskripsi = deskripsi;
        this.poin = poin;
        this.flag = flag;
    }

    public String getId() {
        return id;
    }

    public String getParameter() {
        return parameter;
    }

    public String getSubparameter() {
        return subparameter;
    }

    public String getDeskripsi() {
        return deskripsi;
    }

    public String getLabel() {
        return deskripsi;
    }

    public String getName() {
        return deskripsi;
    }

    /**
     * poin is returned as a string with no numeric parsing, so a non-numeric value passes through
     * unchanged.
     */
    public String getCode() {
        return poin;
    }

    public String getKode() {
        return poin;
    }

    public String getValue() {
        return poin;
    }

    public String getFlag() {
        return flag;
    }
}
