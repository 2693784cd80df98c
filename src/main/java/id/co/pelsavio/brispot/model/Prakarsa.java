/*
 * Holds one credit application as a Serializable bag of String fields. The fields are filled by
 * position through one of four constructors and read back through getters. The constructors differ
 * only in which optional slots they take and where: loanType, customerType, message and
 * description. Most fields can be read under several getter names, and some getter names do not
 * match the field they return, so check a getter's body before relying on its name. After
 * construction only message and description can change; any slot the chosen constructor does not
 * take stays null.
 */
package id.co.pelsavio.brispot.model;

import java.io.Serializable;

/**
 * Every field is a String, so default Java serialization covers the whole object without custom
 * readObject or writeObject methods.
 */
public class Prakarsa implements Serializable {
    private String id;
    /**
     * Read by getNik, getKtp, getCutOff and getCrsResult, so all four always return the same
     * value, and changing what is stored here changes all of them.
     */
    private String nik;
    /**
     * Read by getNama, getNamaDebitur, getName and getDeskripsi.
     */
    private String nama;
    private String maksimumPlafond;
    /**
     * Four getters read this one slot: getPlafond, getPlafonPinjaman, getPlafondTambahan and
     * getProposedPlafond.
     */
    private String plafond;
    private String jangkaWaktu;
    private String penggunaanKredit;
    private String angsuran;
    private String polaAngsuran;
    private String jenisKreditLbu;
    /**
     * Read by getGrace, getMasaPromo and getSifatKreditLbu; sifatKredit is a separate slot with
     * its own two getters.
     */
    private String grace;
    /**
     * Read by getSifatBunga, getInterestRateType and getCrsGrade.
     */
    private String sifatBunga;
    private String sifatKredit;
    private String crsScore;
    private String produkAgribisnis;
    private String nomorRekening;
    /**
     * Read by getBaki, getBakiDebet and getOutstandingBalance; getBakiEksposure reads
     * totalEksposur instead.
     */
    private String bakiDebet;
    private String suplesi;
    /**
     * Read by getJenisPenggunaanKredit, getCreditType, getProdukKode and getSektorEkonomi.
     */
    private String jenisPenggunaanKredit;
    private String sukuBunga;
    private String statusTakeover;
    private String bankTakeover;
    /**
     * Read by getPlafonInduk, getCrsDef, getCrsDefinition and getJenisPenggunaanLbu.
     */
    private String plafonInduk;
    private String provisiKredit;
    private String biayaAdministrasi;
    private String penalty;
    private String sandiStp;
    private String sektorEkonomiSid;
    private String sektorEkonomiLbu;
    private String asuransi;
    /**
     * The most aliased slot: eleven getters return it, among them getStatus, getCode, getKode,
     * getProductId, getProductType and getCreditSegment.
     */
    private String tpProduk;
    private String sumberAplikasi;
    /**
     * Set by the 39-, 40- and 42-argument constructors and left null by the 38-argument one; read
     * by getLoanType and getJenisPenggunaan.
     */
    private String loanType;
    /**
     * Every constructor sets this field, but only getSendStatus returns it.
     */
    private String status;
    private String tanggal;
    private String totalEksposur;
    private String maksimumAngsuran;
    private String bungaBulan;
    private String note;
    /**
     * Filled only by the 40- and 42-argument constructors; with the other two it stays null.
     */
    private String customerType;
    /**
     * message and description are the only fields with setters; at construction only the
     * 42-argument constructor fills them.
     */
    private String message;
    private String description;

    /**
     * Takes 39 arguments, with loanType as the 33rd, directly after sumberAplikasi, and leaves
     * customerType, message and description null. Every parameter is a String, so Java picks among
     * the four constructors by argument count alone (38, 39, 40 or 42). The compiler therefore
     * cannot catch two values passed in swapped positions. No argument is checked, so nulls are
     * stored as given.
     */
    public Prakarsa(String id, String nik, String nama, String maksimumPlafond, String plafond, String jangkaWaktu,
            String penggunaanKredit, String angsuran, String polaAngsuran, String jenisKreditLbu, String grace,
            String sifatBunga, String sifatKredit, String crsScore, String produkAgribisnis, String nomorRekening,
            String bakiDebet, String suplesi, String jenisPenggunaanKredit, String sukuBunga, String statusTakeover,
            String bankTakeover, String plafonInduk, String provisiKredit, String biayaAdministrasi, String penalty,
            String sandiStp, String sektorEkonomiSid, String sektorEkonomiLbu, String asuransi, String tpProduk,
            String sumberAplikasi, String loanType, String status, String tanggal, String totalEksposur,
            String maksimumAngsuran, String bungaBulan, String note) {
        this.id = id;
        this.nik = nik;
        this.nama = nama;
        this.maksimumPlafond = maksimumPlafond;
        this.plafond = plafond;
        this.jangkaWaktu = jangkaWaktu;
        this.penggunaanKredit = penggunaanKredit;
        this.angsuran = angsuran;
        this.polaAngsuran = polaAngsuran;
        this.jenisKreditLbu = jenisKreditLbu;
        this.grace = grace;
        this.sifatBunga = sifatBunga;
        this.sifatKredit = sifatKredit;
        this.crsScore = crsScore;
        this.produkAgribisnis = produkAgribisnis;
        this.nomorRekening = nomorRekening;
        this.bakiDebet = bakiDebet;
        this.suplesi = suplesi;
        this.jenisPenggunaanKredit = jenisPenggunaanKredit;
        this.sukuBunga = sukuBunga;
        this.statusTakeover = statusTakeover;
        this.bankTakeover = bankTakeover;
        this.plafonInduk = plafonInduk;
        this.provisiKredit = provisiKredit;
        this.biayaAdministrasi = biayaAdministrasi;
        this.penalty = penalty;
        this.sandiStp = sandiStp;
        this.sektorEkonomiSid = sektorEkonomiSid;
        this.sektorEkonomiLbu = sektorEkonomiLbu;
        this.asuransi = asuransi;
        this.tpProduk = tpProduk;
        this.sumberAplikasi = sumberAplikasi;
        this.loanType = loanType;
        this.status = status;
        this.tanggal = tanggal;
        this.totalEksposur = totalEksposur;
        this.maksimumAngsuran = maksimumAngsuran;
        this.bungaBulan = bungaBulan;
        this.note = note;
    }

    /**
     * Takes 38 arguments: the 39-argument order without loanType, so status becomes the 33rd
     * argument. For example, a call meant for the 39-argument form that omits one value lands
     * here. Its 33rd value, meant as loanType, is then stored as status, and loanType,
     * customerType, message and description all stay null.
     */
    public Prakarsa(String id, String nik, String nama, String maksimumPlafond, String plafond, String jangkaWaktu,
            String penggunaanKredit, String angsuran, String polaAngsuran, String jenisKreditLbu, String grace,
            String sifatBunga, String sifatKredit, String crsScore, String produkAgribisnis, String nomorRekening,
            String bakiDebet, String suplesi, String jenisPenggunaanKredit, String sukuBunga, String statusTakeover,
            String bankTakeover, String plafonInduk, String provisiKredit, String biayaAdministrasi, String penalty,
            String sandiStp, String sektorEkonomiSid, String sektorEkonomiLbu, String asuransi, String tpProduk,
            String sumberAplikasi, String status, String tanggal, String totalEksposur, String maksimumAngsuran,
            String bungaBulan, String note) {
        this.id = id;
        this.nik = nik;
        this.nama = nama;
        this.maksimumPlafond = maksimumPlafond;
        this.plafond = plafond;
        this.jangkaWaktu = jangkaWaktu;
        this.penggunaanKredit = penggunaanKredit;
        this.angsuran = angsuran;
        this.polaAngsuran = polaAngsuran;
        this.jenisKreditLbu = jenisKreditLbu;
        this.grace = grace;
        this.sifatBunga = sifatBunga;
        this.sifatKredit = sifatKredit;
        this.crsScore = crsScore;
        this.produkAgribisnis = produkAgribisnis;
        this.nomorRekening = nomorRekening;
        this.bakiDebet = bakiDebet;
        this.suplesi = suplesi;
        this.jenisPenggunaanKredit = jenisPenggunaanKredit;
        this.sukuBunga = sukuBunga;
        this.statusTakeover = statusTakeover;
        this.bankTakeover = bankTakeover;
        this.plafonInduk = plafonInduk;
        this.provisiKredit = provisiKredit;
        this.biayaAdministrasi = biayaAdministrasi;
        this.penalty = penalty;
        this.sandiStp = sandiStp;
        this.sektorEkonomiSid = sektorEkonomiSid;
        this.sektorEkonomiLbu = sektorEkonomiLbu;
        this.asuransi = asuransi;
        this.tpProduk = tpProduk;
        this.sumberAplikasi = sumberAplikasi;
        this.status = status;
        this.tanggal = tanggal;
        this.totalEksposur = totalEksposur;
        this.maksimumAngsuran = maksimumAngsuran;
        this.bungaBulan = bungaBulan;
        this.note = note;
    }

    /**
     * Takes 40 arguments and inserts customerType as the 32nd, between tpProduk and
     * sumberAplikasi. Everything after it shifts one place from the 39-argument order, so loanType
     * is the 34th argument and note the 40th. message and description stay null.
     */
    public Prakarsa(String id, String nik, String nama, String maksimumPlafond, String plafond, String jangkaWaktu,
            String penggunaanKredit, String angsuran, String polaAngsuran, String jenisKreditLbu, String grace,
            String sifatBunga, String sifatKredit, String crsScore, String produkAgribisnis, String nomorRekening,
            String bakiDebet, String suplesi, String jenisPenggunaanKredit, String sukuBunga, String statusTakeover,
            String bankTakeover, String plafonInduk, String provisiKredit, String biayaAdministrasi, String penalty,
            String sandiStp, String sektorEkonomiSid, String sektorEkonomiLbu, String asuransi, String tpProduk,
            String customerType, String sumberAplikasi, String loanType, String status, String tanggal,
            String totalEksposur, String maksimumAngsuran, String bungaBulan, String note) {
        this.id = id;
        this.nik = nik;
        this.nama = nama;
        this.maksimumPlafond = maksimumPlafond;
        this.plafond = plafond;
        this.jangkaWaktu = jangkaWaktu;
        this.penggunaanKredit = penggunaanKredit;
        this.angsuran = angsuran;
        this.polaAngsuran = polaAngsuran;
        this.jenisKreditLbu = jenisKreditLbu;
        this.grace = grace;
        this.sifatBunga = sifatBunga;
        this.sifatKredit = sifatKredit;
        this.crsScore = crsScore;
        this.produkAgribisnis = produkAgribisnis;
        this.nomorRekening = nomorRekening;
        this.bakiDebet = bakiDebet;
        this.suplesi = suplesi;
        this.jenisPenggunaanKredit = jenisPenggunaanKredit;
        this.sukuBunga = sukuBunga;
        this.statusTakeover = statusTakeover;
        this.bankTakeover = bankTakeover;
        this.plafonInduk = plafonInduk;
        this.provisiKredit = provisiKredit;
        this.biayaAdministrasi = biayaAdministrasi;
        this.penalty = penalty;
        this.sandiStp = sandiStp;
        this.sektorEkonomiSid = sektorEkonomiSid;
        this.sektorEkonomiLbu = sektorEkonomiLbu;
        this.asuransi = asuransi;
        this.tpProduk = tpProduk;
        this.customerType = customerType;
        this.sumberAplikasi = sumberAplikasi;
        this.loanType = loanType;
        this.status = status;
        this.tanggal = tanggal;
        this.totalEksposur = totalEksposur;
        this.maksimumAngsuran = maksimumAngsuran;
        this.bungaBulan = bungaBulan;
        this.note = note;
    }

    /**
     * Takes 42 arguments and is the only constructor that fills message and description. Here
     * customerType, message and description are the 31st to 33rd arguments, placed before
     * tpProduk, so tpProduk moves from 31st to 34th. When moving a call from another constructor
     * to this one, move the product value too. Otherwise the value meant for tpProduk is stored as
     * customerType, and getStatus and the other tpProduk getters return whatever was passed 34th.
     */
    public Prakarsa(String id, String nik, String nama, String maksimumPlafond, String plafond, String jangkaWaktu,
            String penggunaanKredit, String angsuran, String polaAngsuran, String jenisKreditLbu, String grace,
            String sifatBunga, String sifatKredit, String crsScore, String produkAgribisnis, String nomorRekening,
            String bakiDebet, String suplesi, String jenisPenggunaanKredit, String sukuBunga, String statusTakeover,
            String bankTakeover, String plafonInduk, String provisiKredit, String biayaAdministrasi, String penalty,
            String sandiStp, String sektorEkonomiSid, String sektorEkonomiLbu, String asuransi, String customerType,
            String message, String description, String tpProduk, String sumberAplikasi, String loanType,
            String status, String tanggal, String totalEksposur, String maksimumAngsuran, String bungaBulan,
            String note) {
        this.id = id;
        this.nik = nik;
        this.nama = nama;
        this.maksimumPlafond = maksimumPlafond;
        this.plafond = plafond;
        this.jangkaWaktu = jangkaWaktu;
        this.penggunaanKredit = penggunaanKredit;
        this.angsuran = angsuran;
        this.polaAngsuran = polaAngsuran;
        this.jenisKreditLbu = jenisKreditLbu;
        this.grace = grace;
        this.sifatBunga = sifatBunga;
        this.sifatKredit = sifatKredit;
        this.crsScore = crsScore;
        this.produkAgribisnis = produkAgribisnis;
        this.nomorRekening = nomorRekening;
        this.bakiDebet = bakiDebet;
        this.suplesi = suplesi;
        this.jenisPenggunaanKredit = jenisPenggunaanKredit;
        this.sukuBunga = sukuBunga;
        this.statusTakeover = statusTakeover;
        this.bankTakeover = bankTakeover;
        this.plafonInduk = plafonInduk;
        this.provisiKredit = provisiKredit;
        this.biayaAdministrasi = biayaAdministrasi;
        this.penalty = penalty;
        this.sandiStp = sandiStp;
        this.sektorEkonomiSid = sektorEkonomiSid;
        this.sektorEkonomiLbu = sektorEkonomiLbu;
        this.asuransi = asuransi;
        this.customerType = customerType;
        this.message = message;
        this.description = description;
        this.tpProduk = tpProduk;
        this.sumberAplikasi = sumberAplikasi;
        this.loanType = loanType;
        this.status = status;
        this.tanggal = tanggal;
        this.totalEksposur = totalEksposur;
        this.maksimumAngsuran = maksimumAngsuran;
        this.bungaBulan = bungaBulan;
        this.note = note;
    }

    public String getId() {
        return id;
    }

    public String getCutOff() {
        return nik;
    }

    public String getKtp() {
        return nik;
    }

    public String getNik() {
        return nik;
    }

    /**
     * Returns nama, the same value as getNama; the description field is read only through
     * getDescription.
     */
    public String getDeskripsi() {
        return nama;
    }

    public String getNama() {
        return nama;
    }

    public String getNamaDebitur() {
        return nama;
    }

    public String getName() {
        return nama;
    }

    public String getMaksimumPlafon() {
        return maksimumPlafond;
    }

    public String getMaksimumPlafond() {
        return maksimumPlafond;
    }

    public String getMaxPlafond() {
        return maksimumPlafond;
    }

    public String getPlafonPinjaman() {
        return plafond;
    }

    public String getPlafond() {
        return plafond;
    }

    public String getPlafondTambahan() {
        return plafond;
    }

    public String getProposedPlafond() {
        return plafond;
    }

    public String getJangkaWaktu() {
        return jangkaWaktu;
    }

    public String getTerm() {
        return jangkaWaktu;
    }

    public String getPenggunaanKredit() {
        return penggunaanKredit;
    }

    public String getProdukPenggunaanKredit() {
        return penggunaanKredit;
    }

    public String getAngsuran() {
        return angsuran;
    }

    public String getAngsuranPlafon() {
        return angsuran;
    }

    public String getProposedInstallment() {
        return angsuran;
    }

    public String getPolaAngsuran() {
        return polaAngsuran;
    }

    public String getJenisKreditLbu() {
        return jenisKreditLbu;
    }

    public String getGrace() {
        return grace;
    }

    public String getMasaPromo() {
        return grace;
    }

    /**
     * Returns grace, not sifatKredit, so it always equals getGrace and getMasaPromo.
     */
    public String getSifatKreditLbu() {
        return grace;
    }

    /**
     * Returns sifatBunga, not crsScore; the score comes from getCrs and getCrsScore.
     */
    public String getCrsGrade() {
        return sifatBunga;
    }

    public String getInterestRateType() {
        return sifatBunga;
    }

    public String getSifatBunga() {
        return sifatBunga;
    }

    public String getSifatKredit() {
        return sifatKredit;
    }

    public String getSifatKreditCode() {
        return sifatKredit;
    }

    public String getCrs() {
        return crsScore;
    }

    public String getCrsScore() {
        return crsScore;
    }

    public String getAgri() {
        return produkAgribisnis;
    }

    public String getProdukAgribisnis() {
        return produkAgribisnis;
    }

    public String getNomorRekening() {
        return nomorRekening;
    }

    public String getBaki() {
        return bakiDebet;
    }

    public String getBakiDebet() {
        return bakiDebet;
    }

    public String getOutstandingBalance() {
        return bakiDebet;
    }

    public String getSuplesi() {
        return suplesi;
    }

    public String getCreditType() {
        return jenisPenggunaanKredit;
    }

    public String getJenisPenggunaanKredit() {
        return jenisPenggunaanKredit;
    }

    public String getProdukKode() {
        return jenisPenggunaanKredit;
    }

    /**
     * Returns jenisPenggunaanKredit, not sektorEkonomiSid or sektorEkonomiLbu, which are read only
     * through getSekonSid, getSektorEkonomiSid, getSekonLbu and getSektorEkonomiLbu.
     */
    public String getSektorEkonomi() {
        return jenisPenggunaanKredit;
    }

    public String getBunga() {
        return sukuBunga;
    }

    public String getInterestRate() {
        return sukuBunga;
    }

    public String getSukuBunga() {
        return sukuBunga;
    }

    public String getStatusTakeover() {
        return statusTakeover;
    }

    public String getTakeOver() {
        return statusTakeover;
    }

    public String getBank() {
        return bankTakeover;
    }

    public String getBankTakeOver() {
        return bankTakeover;
    }

    public String getBankTakeover() {
        return bankTakeover;
    }

    public String getCrsDef() {
        return plafonInduk;
    }

    public String getCrsDefinition() {
        return plafonInduk;
    }

    /**
     * Returns plafonInduk, not jenisPenggunaanKredit or jenisKreditLbu.
     */
    public String getJenisPenggunaanLbu() {
        return plafonInduk;
    }

    public String getPlafonInduk() {
        return plafonInduk;
    }

    public String getProfisi() {
        return provisiKredit;
    }

    public String getProvisi() {
        return provisiKredit;
    }

    public String getProvisiKredit() {
        return provisiKredit;
    }

    public String getAdmin() {
        return biayaAdministrasi;
    }

    public String getBiayaAdministrasi() {
        return biayaAdministrasi;
    }

    public String getPenalty() {
        return penalty;
    }

    public String getSandiStp() {
        return sandiStp;
    }

    public String getSekonSid() {
        return sektorEkonomiSid;
    }

    public String getSektorEkonomiSid() {
        return sektorEkonomiSid;
    }

    public String getSekonLbu() {
        return sektorEkonomiLbu;
    }

    public String getSektorEkonomiLbu() {
        return sektorEkonomiLbu;
    }

    public String getAsuransi() {
        return asuransi;
    }

    public String getNamaAsuransiSimulasi() {
        return asuransi;
    }

    public String getCode() {
        return tpProduk;
    }

    public String getCreditSegment() {
        return tpProduk;
    }

    public String getJenisPinjaman() {
        return tpProduk;
    }

    public String getJenisProduk() {
        return tpProduk;
    }

    public String getKode() {
        return tpProduk;
    }

    public String getProductCode() {
        return tpProduk;
    }

    public String getProductId() {
        return tpProduk;
    }

    public String getProductType() {
        return tpProduk;
    }

    /**
     * Returns tpProduk, not the status field. That is the 34th constructor argument for the
     * 42-argument form and the 31st for the other three.
     */
    public String getStatus() {
        return tpProduk;
    }

    public String getTpProd() {
        return tpProduk;
    }

    public String getTpProduk() {
        return tpProduk;
    }

    public String getPengajuan() {
        return sumberAplikasi;
    }

    public String getSumberAplikasi() {
        return sumberAplikasi;
    }

    /**
     * Returns loanType, so it is null for objects built by the 38-argument constructor.
     */
    public String getJenisPenggunaan() {
        return loanType;
    }

    public String getLoanType() {
        return loanType;
    }

    /** The CRS cut-off flag: the CRS inquiry and the download store it in the second slot. */
    public String getCrsResult() {
        return nik;
    }

    public String getSendStatus() {
        return status;
    }

    public String getDate() {
        return tanggal;
    }

    public String getTanggal() {
        return tanggal;
    }

    public String getTgl() {
        return tanggal;
    }

    /**
     * Returns totalEksposur, not bakiDebet.
     */
    public String getBakiEksposure() {
        return totalEksposur;
    }

    public String getTotalEksposur() {
        return totalEksposur;
    }

    public String getMaksimumAngsuran() {
        return maksimumAngsuran;
    }

    public String getMaxInstallment() {
        return maksimumAngsuran;
    }

    public String getAngsuranBunga() {
        return bungaBulan;
    }

    public String getBungaBulan() {
        return bungaBulan;
    }

    public String getNote() {
        return note;
    }

    /**
     * Null unless the 40- or 42-argument constructor was used, since no setter exists for this
     * field.
     */
    public String getCustomerType() {
        return customerType;
    }

    public String getMessage() {
        return message;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Overwrites description whichever constructor built the object, and accepts null.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Overwrites message whichever constructor built the object; for objects from the 39-, 38- or
     * 40-argument constructors, this is the only way message gets a value.
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
