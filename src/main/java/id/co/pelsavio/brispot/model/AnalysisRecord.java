/*
 * Holds nine strings that are fixed by the constructor; with no setters, an instance never changes
 * after it is built. Each of the five answer fields can be read under two or three getter names.
 * All of those names return the same stored value, so callers using different names always see
 * identical data.
 */
package id.co.pelsavio.brispot.model;

public class AnalysisRecord {
    private String id;
    private String pn;
    private String branch;
    private String idPermohonan;
    private String tingkatKepercayaan;
    private String riwayatHubBank;
    private String perilakuPribadi;
    private String pemasaran;
    private String usahaLain;

    /**
     * Arguments are stored in the order given, with no checks. A null or empty string is kept as
     * is and comes back unchanged from every getter for that field.
     */
    public AnalysisRecord(String id, String pn, String branch, String idPermohonan, String tingkatKepercayaan,
            String riwayatHubBank, String perilakuPribadi, String pemasaran, String usahaLain) {
        this.id = id;
        this.pn = pn;
        this.branch = branch;
        this.idPermohonan = idPermohonan;
        this.tingkatKepercayaan = tingkatKepercayaan;
        this.riwayatHubBank = riwayatHubBank;
        this.perilakuPribadi = perilakuPribadi;
        this.pemasaran = pemasaran;
        this.usahaLain = usahaLain;
    }

    public String getId() {
        return id;
    }

    public String getPn() {
        return pn;
    }

    public String getBranch() {
        return branch;
    }

    public String getIdPermohonan() {
        return idPermohonan;
    }

    /**
     * getFirstAnswer, getSavingsAccount and getTrustLevel all return tingkatKepercayaan, the fifth
     * constructor argument.
     */
    public String getFirstAnswer() {
        return tingkatKepercayaan;
    }

    public String getSavingsAccount() {
        return tingkatKepercayaan;
    }

    public String getTrustLevel() {
        return tingkatKepercayaan;
    }

    /**
     * getBankHistory, getLoanHistory and getSecondAnswer all return riwayatHubBank, the sixth
     * constructor argument.
     */
    public String getBankHistory() {
        return riwayatHubBank;
    }

    public String getLoanHistory() {
        return riwayatHubBank;
    }

    public String getSecondAnswer() {
        return riwayatHubBank;
    }

    /**
     * getCashFlow, getPersonalBehavior and getThirdAnswer return perilakuPribadi, the seventh
     * argument. The fourth and fifth answers map to pemasaran and usahaLain, the eighth and ninth
     * arguments.
     */
    public String getCashFlow() {
        return perilakuPribadi;
    }

    public String getPersonalBehavior() {
        return perilakuPribadi;
    }

    public String getThirdAnswer() {
        return perilakuPribadi;
    }

    public String getFourthAnswer() {
        return pemasaran;
    }

    public String getMarketing() {
        return pemasaran;
    }

    public String getFifthAnswer() {
        return usahaLain;
    }

    public String getOtherBusiness() {
        return usahaLain;
    }
}
