/*
 * Holds one income-and-cost breakdown for a credit limit as fourteen string fields that only the
 * constructor sets. Most getters come in pairs or larger groups that return the same field, so
 * callers using either naming read one value. No arithmetic happens here: pendapatanNetto and
 * labaRugi are stored as passed rather than worked out from omzet minus the costs, and nothing
 * checks that they agree.
 */
package id.co.pelsavio.brispot.model;

public class CreditLimit {
    private String id;
    private String omzet;
    private String biayaHpp;
    private String upahTenagaKerja;
    private String biayaListrik;
    private String biayaPajak;
    private String biayaRumahTangga;
    private String biayaLain;
    private String angsur;
    private String pendapatanNetto;
    private String pendapatanSampingan;
    private String labaRugi;
    private String jenisAnalisa;
    private String detailJson;

    /**
     * Arguments are positional strings and must come in exactly this order. A swapped pair such as
     * biayaListrik and biayaPajak still compiles and lands each under the other's getters.
     */
    public CreditLimit(String id, String omzet, String biayaHpp, String upahTenagaKerja, String biayaListrik,
            String biayaPajak, String biayaRumahTangga, String biayaLain, String angsur, String pendapatanNetto,
            String pendapatanSampingan, String labaRugi, String jenisAnalisa, String detailJson) {
        this.id = id;
        this.omzet = omzet;
        this.biayaHpp = biayaHpp;
        this.upahTenagaKerja = upahTenagaKerja;
        this.biayaListrik = biayaListrik;
        this.biayaPajak = biayaPajak;
        this.biayaRumahTangga = biayaRumahTangga;
        this.biayaLain = biayaLain;
        this.angsur = angsur;
        this.pendapatanNetto = pendapatanNetto;
        this.pendapatanSampingan = pendapatanSampingan;
        this.labaRugi = labaRugi;
        this.jenisAnalisa = jenisAnalisa;
        this.detailJson = detailJson;
    }

    public String getId() {
        return id;
    }

    public String getOmzet() {
        return omzet;
    }

    public String getSalesTurnover() {
        return omzet;
    }

    public String getBiayaHpp() {
        return biayaHpp;
    }

    public String getCostOfGoodsSold() {
        return biayaHpp;
    }

    /**
     * upahTenagaKerja, and biayaLain below, are read only through these English-named getters.
     * Neither has a getter under its field name.
     */
    public String getLaborCost() {
        return upahTenagaKerja;
    }

    public String getBiayaListrik() {
        return biayaListrik;
    }

    public String getElectricityCost() {
        return biayaListrik;
    }

    public String getBiayaPajak() {
        return biayaPajak;
    }

    public String getTaxCost() {
        return biayaPajak;
    }

    public String getBiayaRumahTangga() {
        return biayaRumahTangga;
    }

    public String getHouseholdCost() {
        return biayaRumahTangga;
    }

    public String getOtherCost() {
        return biayaLain;
    }

    public String getAngsur() {
        return angsur;
    }

    /**
     * Returns angsur, the same field getAngsur returns, not a sum of the cost fields.
     */
    public String getTotalExpenses() {
        return angsur;
    }

    /**
     * getAmount, getNetIncome and getPendapatanNetto all return pendapatanNetto.
     * pendapatanSampingan is a separate field and is not added in.
     */
    public String getAmount() {
        return pendapatanNetto;
    }

    public String getNetIncome() {
        return pendapatanNetto;
    }

    public String getPendapatanNetto() {
        return pendapatanNetto;
    }

    public String getPendapatanSampingan() {
        return pendapatanSampingan;
    }

    public String getSideNetIncome() {
        return pendapatanSampingan;
    }

    public String getLabaRugi() {
        return labaRugi;
    }

    public String getProfitLoss() {
        return labaRugi;
    }

    public String getJenisAnalisa() {
        return jenisAnalisa;
    }

    /**
     * Seven getters, from here to getSurveyUsaha, return the same detailJson string, so a caller
     * reading any of them sees one value.
     */
    public String getAdditionalContent() {
        return detailJson;
    }

    public String getCatatan() {
        return detailJson;
    }

    public String getDetailJson() {
        return detailJson;
    }

    public String getJsonData() {
        return detailJson;
    }

    public String getJsonString() {
        return detailJson;
    }

    public String getLimitData() {
        return detailJson;
    }

    public String getSurveyUsaha() {
        return detailJson;
    }
}
