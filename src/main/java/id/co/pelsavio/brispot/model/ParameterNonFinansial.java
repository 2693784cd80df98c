/*
 * Mutable holder for one non-financial parameter value, filled through setters after the
 * no-argument constructor. Any field that was never set reads as null.
 */
package id.co.pelsavio.brispot.model;

public class ParameterNonFinansial {
    private String nilai;
    private String id;
    private String paramDb;
    private String subparameter;
    private String idPermohonan;

    public ParameterNonFinansial() {
    }

    /**
     * getAnswerValue and getNilai both return nilai.
     */
    public String getAnswerValue() {
        return nilai;
    }

    public String getNilai() {
        return nilai;
    }

    public String getId() {
        return id;
    }

    public String getParamDb() {
        return paramDb;
    }

    public String getSubparameter() {
        return subparameter;
    }

    public String getIdPermohonan() {
        return idPermohonan;
    }

    /**
     * setIdPermohonan and setRefNo below both write idPermohonan, so whichever runs last wins:
     * setIdPermohonan("A") then setRefNo("B") leaves getIdPermohonan returning "B".
     */
    public void setIdPermohonan(String idPermohonan) {
        this.idPermohonan = idPermohonan;
    }

    public void setNilai(String nilai) {
        this.nilai = nilai;
    }

    public void setParamDb(String paramDb) {
        this.paramDb = paramDb;
    }

    public void setRefNo(String idPermohonan) {
        this.idPermohonan = idPermohonan;
    }

    public void setSubparameter(String subparameter) {
        this.subparameter = subparameter;
    }

    /**
     * id has a setter but no constructor argument, so it stays null until setId is called.
     */
    public void setId(String id) {
        this.id = id;
    }
}
