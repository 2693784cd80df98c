/*
 * Holds one loan product row of twelve string fields, set only by the constructor and read through
 * getters. Several getters expose the same field under different names, so changing what a field
 * holds changes every alias at once. Plafond bounds, term and grace values stay text, so any
 * comparison or arithmetic needs parsing by the caller.
 */
package id.co.pelsavio.brispot.model;

public class LoanItem {
    private String id;
    private String tpProduk;
    private String produk;
    private String tujuanPenggunaan;
    private String minPlafond;
    private String maxPlafond;
    private String jangkaWaktu;
    private String polaAngsuran;
    private String periodePolaAngsuran;
    private String gracePeriode;
    private String periodeGracePeriode;
    private String loanType;

    /**
     * Arguments are positional Strings, and eleven of them sit between id and loanType, so a
     * shifted argument compiles and lands in the neighbouring field without any error.
     */
    public LoanItem(String id, String tpProduk, String produk, String tujuanPenggunaan, String minPlafond,
            String maxPlafond, String jangkaWaktu, String polaAngsuran, String periodePolaAngsuran,
            String gracePeriode, String periodeGracePeriode, String loanType) {
        this.id = id;
        this.tpProduk = tpProduk;
        this.produk = produk;
        this.tujuanPenggunaan = tujuanPenggunaan;
        this.minPlafond = minPlafond;
        this.maxPlafond = maxPlafond;
        this.jangkaWaktu = jangkaWaktu;
        this.polaAngsuran = polaAngsuran;
        this.periodePolaAngsuran = periodePolaAngsuran;
        this.gracePeriode = gracePeriode;
        this.periodeGracePeriode = periodeGracePeriode;
        this.loanType = loanType;
    }

    public String getId() {
        return id;
    }

    public String getTpProduk() {
        return tpProduk;
    }

    /**
     * getProductCode returns tpProduk, the same value as getTpProduk.
     */
    public String getProductCode() {
        return tpProduk;
    }

    /**
     * getKmk reads the produk field and getKi below reads tujuanPenggunaan, so renaming either
     * field must keep these exact pairings.
     */
    public String getKmk() {
        return produk;
    }

    public String getKi() {
        return tujuanPenggunaan;
    }

    public String getMinPlafond() {
        return minPlafond;
    }

    /**
     * minPlafond and maxPlafond are strings, so "900" sorts above "1000" if the two are compared
     * as text; parse them before any range check.
     */
    public String getMaxPlafond() {
        return maxPlafond;
    }

    public String getJangkaWaktu() {
        return jangkaWaktu;
    }

    /** The name the instalment-pattern picker shows and fills in: the pattern. */
    public String getName() {
        return polaAngsuran;
    }

    /**
     * getPeriod and getTenor both return jangkaWaktu, the same value as getJangkaWaktu.
     */
    public String getPeriod() {
        return jangkaWaktu;
    }

    public String getTenor() {
        return jangkaWaktu;
    }

    /**
     * getJenisAngsuran returns polaAngsuran, the same value getName shows.
     */
    public String getJenisAngsuran() {
        return polaAngsuran;
    }

    public String getPeriodeAngsuran() {
        return periodePolaAngsuran;
    }

    /**
     * getGracePeriod and getGraceValue return gracePeriode, while getGraceLabel and
     * getGracePeriodDesc below return the separate periodeGracePeriode field.
     */
    public String getGracePeriod() {
        return gracePeriode;
    }

    public String getGraceValue() {
        return gracePeriode;
    }

    public String getGraceLabel() {
        return periodeGracePeriode;
    }

    public String getGracePeriodDesc() {
        return periodeGracePeriode;
    }

    public String getLoanType() {
        return loanType;
    }
}
