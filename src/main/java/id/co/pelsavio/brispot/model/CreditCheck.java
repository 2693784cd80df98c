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
    private String warningFlag;
    private String rejectFlag;
    private String psKrd;
    private String score;
    private String resultJson;

    public CreditCheck(String id, String daftarHitamBi, String daftarKreditMacetBi, String daftarHitamBri,
            String blm2Thn, String pengalamanBlm2Thn, String laba1Thn, String amdal, String equityRatio,
            String coverageRatio, String currentRatio, String usahaDilarang, String warningFlag, String rejectFlag,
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
        this.warningFlag = warningFlag;
        this.rejectFlag = rejectFlag;
        this.psKrd = psKrd;
        this.score = score;
        this.resultJson = resultJson;
    }

    public String getId() {
        return id;
    }

    public String getCriterion1() {
        return daftarHitamBi;
    }

    public String getDaftarHitamBi() {
        return daftarHitamBi;
    }

    public String getDhnResult() {
        return daftarHitamBi;
    }

    public String getCriterion2() {
        return daftarKreditMacetBi;
    }

    public String getDaftarKreditMacetBi() {
        return daftarKreditMacetBi;
    }

    public String getCriterion3() {
        return daftarHitamBri;
    }

    public String getDaftarHitamBri() {
        return daftarHitamBri;
    }

    public String getBlm2Thn() {
        return blm2Thn;
    }

    public String getCriterion4() {
        return blm2Thn;
    }

    public String getCriterion5() {
        return pengalamanBlm2Thn;
    }

    public String getPengalamanBlm2Thn() {
        return pengalamanBlm2Thn;
    }

    public String getCriterion6() {
        return laba1Thn;
    }

    public String getLaba1Thn() {
        return laba1Thn;
    }

    public String getAmdal() {
        return amdal;
    }

    public String getCriterion7() {
        return amdal;
    }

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
        return usahaDilarang;
    }

    public String getUsahaDilarang() {
        return usahaDilarang;
    }

    public String getWarningFlag() {
        return warningFlag;
    }

    public String getRejectFlag() {
        return rejectFlag;
    }

    public String getPsKrd() {
        return psKrd;
    }

    public String getManualSid() {
        return score;
    }

    public String getResultJson() {
        return resultJson;
    }
}
