/*
 * Holds twelve strings fixed by the constructor plus a selected flag, which is the only field that
 * can change. A caller builds each instance with the constructor, marks it with setSelected and
 * reads the mark back with isSelected. The flag lives on each instance separately.
 */
package id.co.pelsavio.brispot.model;

public class AnswerOption2 {
    private String id;
    private String tpProduk;
    private String paramDb;
    private String parameter;
    private String subparameter;
    private String pertanyaan;
    private String deskripsi;
    private String poin;
    private String sektorIndustri;
    private String subSektorIndustri;
    private String oleh;
    private String flag;
    /**
     * The constructor does not set this flag, so it starts false for every new instance. It
     * becomes true only through setSelected.
     */
    private boolean selected;

    public AnswerOption2(String id, String tpProduk, String paramDb, String parameter, String subparameter,
            String pertanyaan, String deskripsi, String poin, String sektorIndustri, String subSektorIndustri,
            String oleh, String flag) {
        this.id = id;
        this.tpProduk = tpProduk;
        this.paramDb = paramDb;
        this.parameter = parameter;
        this.subparameter = subparameter;
        this.pertanyaan = pertanyaan;
        this.deskripsi = deskripsi;
        this.poin = poin;
        this.sektorIndustri = sektorIndustri;
        this.subSektorIndustri = subSektorIndustri;
        this.oleh = oleh;
        this.flag = flag;
    }

    public String getId() {
        return id;
    }

    public String getTpProduk() {
        return tpProduk;
    }

    public String getParamDb() {
        return paramDb;
    }

    public String getParameter() {
        return parameter;
    }

    public String getSubparameter() {
        return subparameter;
    }

    public String getPertanyaan() {
        return pertanyaan;
    }

    /**
     * Returns deskripsi; this is the only getter for that field.
     */
    public String getAnswerText() {
        return deskripsi;
    }

    /**
     * getNilai and getValue both return poin, as a string with no parsing.
     */
    public String getNilai() {
        return poin;
    }

    public String getValue() {
        return poin;
    }

    public String getSektorIndustri() {
        return sektorIndustri;
    }

    public String getSubSektorIndustri() {
        return subSektorIndustri;
    }

    public String getOleh() {
        return oleh;
    }

    public String getFlag() {
        return flag;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Changes only this instance; nothing here clears selected on other instances. If only one of
     * several should be selected, the caller must reset the others itself.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
