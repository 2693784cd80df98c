/*
 * Carries one stored screening record as seventeen string columns that the constructor sets once
 * and getters read back, with no setters, so an instance never changes after construction. Several
 * getters share a column. getCriterion1 reads daftarHitamBi, while criteria 2 to 7 and the flag
 * getters return an empty string whatever was stored, so those getters cannot tell an unset check
 * from a blank one.
 */
package id.co.pelsavio.brispot.model;

public class CreditCheck {
    private String id;
    private String daftarHitamBi;
    private String daftarKreditMacetBi;
    private String daftarHitamBri;
    private String blm2Thn;
    private String pengalamanBlm2Thn;
    private String laba1Thn;
    private String amdal;
    private String equityRatio;
    private String coverageRatio;
    private String currentRatio;
    private String usahaDilarang;
    // Two more KRD rule columns, which the SME screen sets to "1" with the ten the KRD dialog shows
    private String krdRule11;
    private String krdRule12;
    private String psKrd;
    private String score;
    private String resultJson;

    /**
     * Arguments map to fields strictly by position, and all seventeen are String. Swapping two,
     * say equityRatio and coverageRatio, still compiles and stores each under the other's getter.
     * Nulls are kept as given.
     */
    public CreditCheck(String id, String daftarHitamBi, String daftarKreditMacetBi, String daftarHitamBri,
            String blm2Thn, String pengalamanBlm2Thn, String laba1Thn, String amdal, String equityRatio,
            String coverageRatio, String currentRatio, String usahaDilarang, String krdRule11, String krdRule12,
            String psKrd, String score, String resultJson) {
        this.id = id;
        this.daftarHitamBi = daftarHitamBi;
        this.daftarKreditMacetBi = daftarKreditMacetBi;
        this.daftarHitamBri = daftarHitamBri;
        this.blm2Thn = blm2Thn;
        this.pengalamanBlm2Thn = pengalamanBlm2Thn;
        this.laba1Thn = laba1Thn;
        this.amdal = amdal;
        this.equityRatio = equityRatio;
        this.coverageRatio = coverageRatio;
        this.currentRatio = currentRatio;
        this.usahaDilarang = usahaDilarang;
        this.krdRule11 = krdRule11;
        this.krdRule12 = krdRule12;
        this.psKrd = psKrd;
        this.score = score;
        this.resultJson = resultJson;
    }

    public String getId() {
        return id;
    }

    /**
     * Criterion 1 is backed by daftarHitamBi, the same column that getDaftarHitamBi and
     * getDhnResult return. It is the only numbered criterion here that returns a stored value.
     */
    public String getCriterion1() {
        return daftarHitamBi;
    }

    public String getDaftarHitamBi() {
        return daftarHitamBi;
    }

    public String getDhnResult() {
        return daftarHitamBi;
    }

    // The evaluator's KRD criteria 2 to 7, base, warning and reject flags and manual SID are none
    // of these columns: the rule columns hold the KRD dialog's ticks ("1" after a screening, as
    // Kirim sends them) and score holds the evaluator's own result. No screen stores them, so they
    // read as empty.
    public String getCriterion2() {
        return "";
    }

    public String getDaftarKreditMacetBi() {
        return daftarKreditMacetBi;
    }

    public String getCriterion3() {
        return "";
    }

    public String getDaftarHitamBri() {
        return daftarHitamBri;
    }

    public String getBlm2Thn() {
        return blm2Thn;
    }

    public String getCriterion4() {
        return "";
    }

    public String getCriterion5() {
        return "";
    }

    public String getPengalamanBlm2Thn() {
        return pengalamanBlm2Thn;
    }

    public String getCriterion6() {
        return "";
    }

    public String getLaba1Thn() {
        return laba1Thn;
    }

    public String getAmdal() {
        return amdal;
    }

    public String getCriterion7() {
        return "";
    }

    /**
     * The three ratio getters return the raw strings. Nothing here parses or range-checks them, so
     * "1,5" and "1.5" are both kept exactly as passed.
     */
    public String getEquityRatio() {
        return equityRatio;
    }

    public String getCoverageRatio() {
        return coverageRatio;
    }

    public String getCurrentRatio() {
        return currentRatio;
    }

    public String getBaseFlag() {
        return "";
    }

    public String getUsahaDilarang() {
        return usahaDilarang;
    }

    public String getWarningFlag() {
        return "";
    }

    public String getRejectFlag() {
        return "";
    }

    public String getPsKrd() {
        return psKrd;
    }

    public String getManualSid() {
        return "";
    }

    /**
     * Returns resultJson unparsed. The class does no JSON handling, so a malformed or null value
     * shows up only where a caller parses it.
     */
    public String getResultJson() {
        return resultJson;
    }
}
