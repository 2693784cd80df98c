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

    public CreditLimit(String id, String omzet, String biayaHpp, String upahTenagaKerja, String biayaListrik, String biayaPajak, String biayaRumahTangga, String biayaLain, String angsur, String pendapatanNetto, String pendapatanSampingan, String labaRugi, String jenisAnalisa, String detailJson) {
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

    public String getAdditionalContent() {
        return detailJson;
    }

    public String getAmount() {
        return pendapatanNetto;
    }

    public String getAngsur() {
        return angsur;
    }

    public String getBiayaHpp() {
        return biayaHpp;
    }

    public String getBiayaListrik() {
        return biayaListrik;
    }

    public String getBiayaPajak() {
        return biayaPajak;
    }

    public String getBiayaRumahTangga() {
        return biayaRumahTangga;
    }

    public String getCatatan() {
        return detailJson;
    }

    public String getCostOfGoodsSold() {
        return biayaHpp;
    }

    public String getDetailJson() {
        return detailJson;
    }

    public String getElectricityCost() {
        return biayaListrik;
    }

    public String getHouseholdCost() {
        return biayaRumahTangga;
    }

    public String getJenisAnalisa() {
        return jenisAnalisa;
    }

    public String getJsonData() {
        return detailJson;
    }

    public String getJsonString() {
        return detailJson;
    }

    public String getLabaRugi() {
        return labaRugi;
    }

    public String getLaborCost() {
        return upahTenagaKerja;
    }

    public String getLimitData() {
        return detailJson;
    }

    public String getNetIncome() {
        return pendapatanNetto;
    }

    public String getOmzet() {
        return omzet;
    }

    public String getOtherCost() {
        return biayaLain;
    }

    public String getPendapatanNetto() {
        return pendapatanNetto;
    }

    public String getPendapatanSampingan() {
        return pendapatanSampingan;
    }

    public String getProfitLoss() {
        return labaRugi;
    }

    public String getSalesTurnover() {
        return omzet;
    }

    public String getSideNetIncome() {
        return pendapatanSampingan;
    }

    public String getSurveyUsaha() {
        return detailJson;
    }

    public String getTaxCost() {
        return biayaPajak;
    }

    public String getTotalExpenses() {
        return angsur;
    }

    public String getId() {
        return id;
    }
}
