/*
 * Holds one mapping row that carries a tpProduk, a loan type code and its description, a sandiStp
 * code with its keterangan, minimum and maximum plafond and term, and segmenKredit. All of these
 * are strings set only by the constructor. Several getters return the same field under different
 * names.
 */
package id.co.pelsavio.brispot.model;

public class MappingLoanTypeItem {
    private String id;
    private String tpProduk;
    private String data2;
    private String loanType;
    private String sandiStp;
    private String keteranganSandiStp;
    private String minPlafond;
    private String maxPlafond;
    private String minJangkaWaktu;
    private String maxJangkaWaktu;
    private String segmenKredit;

    /**
     * The third argument, data2, comes before loanType; both are Strings, so mixing them up
     * compiles and swaps what getLoanTypeDesc and getLoanTypeCode return.
     */
    public MappingLoanTypeItem(String id, String tpProduk, String data2, String loanType, String sandiStp,
            String keteranganSandiStp, String minPlafond, String maxPlafond, String minJangkaWaktu,
            String maxJangkaWaktu, String segmenKredit) {
        this.id = id;
        this.tpProduk = tpProduk;
        this.data2 = data2;
        this.loanType = loanType;
        this.sandiStp = sandiStp;
        this.keteranganSandiStp = keteranganSandiStp;
        this.minPlafond = minPlafond;
        this.maxPlafond = maxPlafond;
        this.minJangkaWaktu = minJangkaWaktu;
        this.maxJangkaWaktu = maxJangkaWaktu;
        this.segmenKredit = segmenKredit;
    }

    public String getId() {
        return id;
    }

    public String getTpProduk() {
        return tpProduk;
    }

    /**
     * getLoanTypeDesc reads data2, not loanType; getLoanTypeCode below is the one that returns
     * loanType.
     */
    public String getLoanTypeDesc() {
        return data2;
    }

    public String getLoanTypeCode() {
        return loanType;
    }

    /**
     * getCode and getStpCode both return sandiStp.
     */
    public String getCode() {
        return sandiStp;
    }

    public String getStpCode() {
        return sandiStp;
    }

    /**
     * getLabel, getName and getStpName all return keteranganSandiStp, so any reader asking for a
     * name gets this label text.
     */
    public String getLabel() {
        return keteranganSandiStp;
    }

    public String getName() {
        return keteranganSandiStp;
    }

    public String getStpName() {
        return keteranganSandiStp;
    }

    /**
     * The plafond and term bounds are strings: compared as text, "900" orders above "1000", so
     * parse them before checking whether a value falls in range.
     */
    public String getMinPlafond() {
        return minPlafond;
    }

    public String getMaxPlafond() {
        return maxPlafond;
    }

    public String getMinJangkaWaktu() {
        return minJangkaWaktu;
    }

    public String getMaxJangkaWaktu() {
        return maxJangkaWaktu;
    }

    public String getSegmenKredit() {
        return segmenKredit;
    }
}
