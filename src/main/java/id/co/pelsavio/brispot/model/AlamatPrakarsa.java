/*
 * Holds a large flat record of strings plus one JSONObject. It is filled through one of two
 * positional constructors and then partly editable through setters. The two constructors differ
 * only in whether keterangan is passed. Getters return fields directly, and several getters share
 * one field, so a single setter call changes what every alias returns. Eight fields have no setter
 * and keep their constructor value: id, refNo, branch, latitude, longitude, data77, data78 and
 * detail.
 */
package id.co.pelsavio.brispot.model;

import org.json.JSONObject;

/**
 * Slots named dataN are passed by no caller with a value; they keep their place in the positional constructor.
 */
public class AlamatPrakarsa {
    /**
     * id and refNo can only be given through a constructor, as no setter writes them.
     */
    private String id;
    private String refNo;
    /**
     * npwp is the field behind two getters, getNpwp and getKtp.
     */
    private String npwp;
    private String fidCifLas;
    private String tpProduk;
    private String tahapan;
    /**
     * branch has no setter, so the value passed at construction stays for the object's life.
     */
    private String branch;
    private String namaDebitur;
    private String alias;
    private String gelar;
    private String bidangUsaha;
    private String lamaUsaha;
    /**
     * The akta and other tgl fields are plain strings. No date parsing or format check happens in
     * this class, so any text, including an empty string, is kept as passed.
     */
    private String tempatAktaAwal;
    private String noAktaAwal;
    private String tglAktaAwal;
    private String noAktaAkhir;
    private String tglAktaAkhir;
    private String statusBadanHukum;
    /**
     * alamat through kodePos hold the main address parts. Each of them has its own setter, and
     * alamat is also returned by getAddress.
     */
    private String alamat;
    private String rt;
    private String rw;
    private String kelurahan;
    private String kecamatan;
    private String kabupaten;
    private String dati2;
    private String provinsi;
    private String kodePos;
    private String noHp;
    private String fixedLine;
    private String tglMulaiDebitur;
    private String jenisRekening;
    private String namaBankLain;
    private String pernahPinjam;
    private String sumberUtama;
    /**
     * The Usaha fields from alamatUsaha to provinsiUsaha sit beside the main address fields. Each
     * has its own getter and setter, and nothing in this class copies values between the two
     * groups.
     */
    private String alamatUsaha;
    private String kelurahanUsaha;
    private String kecamatanUsaha;
    private String kodePosUsaha;
    private String kotaUsaha;
    private String dati2Usaha;
    private String provinsiUsaha;
    private String keterangan;
    /**
     * Amounts and counts such as pendapatanPerBulan, omzet and jmlTenagaKerja are held as strings.
     * No numeric parsing, range or sign check happens here.
     */
    private String pendapatanPerBulan;
    private String omzet;
    private String statusGelar;
    private String kodeStatusGelar;
    private String federalWhCode;
    private String customerType;
    private String subCustomerType;
    private String hubDebitur;
    private String segmenBisnisBri;
    private String transaksiNormalHarian;
    private String jenisBadanUsaha;
    /**
     * Fields with a Brinets suffix are separate from their plain-named counterparts. For example,
     * setBidangUsaha leaves bidangUsahaBrinets unchanged, and the reverse also holds.
     */
    private String bidangUsahaBrinets;
    private String bentukBadanUsaha;
    private String tipeId;
    private String noSiup;
    private String tglKadaluarsaSiup;
    private String tglTerbitSiup;
    private String noTdp;
    private String tglKadaluarsaTdp;
    private String tglTerbitTdp;
    private String fax;
    private String tujuanBukaRekening;
    private String penghasilanPerBulan;
    private String omzetPerBulan;
    private String transaksiNormalHarianBrinets;
    private String sumberUtamaBrinets;
    private String jmlTenagaKerja;
    private String golonganDebitur;
    private String email;
    private String residentFlag;
    private String golonganDebiturLbu;
    private String suplesi;
    private String bidangUsahaLain;
    /**
     * latitude and longitude are strings that only the constructor sets. This class never parses
     * them, so an unparsable value surfaces only where a caller converts it.
     */
    private String latitude;
    private String longitude;
    private String data77;
    private String data78;
    /**
     * detail is assigned, not copied. Changes made to the object passed in, or to the one
     * getDetail hands out, are visible through this instance.
     */
    private JSONObject detail;

    /**
     * Assigns each argument to the field of the same name, in declaration order, with no null,
     * empty or format checks. This overload takes one String more than the one below, namely
     * keterangan between provinsiUsaha and pendapatanPerBulan. Java picks between the two
     * overloads by argument count alone. For example, with (..., provinsiUsaha, ket, pendapatan,
     * ...) the value ket becomes keterangan here.
     */
    public AlamatPrakarsa(String id, String refNo, String npwp, String fidCifLas, String tpProduk, String tahapan,
            String branch, String namaDebitur, String alias, String gelar, String bidangUsaha, String lamaUsaha,
            String tempatAktaAwal, String noAktaAwal, String tglAktaAwal, String noAktaAkhir, String tglAktaAkhir,
            String statusBadanHukum, String alamat, String rt, String rw, String kelurahan, String kecamatan,
            String kabupaten, String dati2, String provinsi, String kodePos, String noHp, String fixedLine,
            String tglMulaiDebitur, String jenisRekening, String namaBankLain, String pernahPinjam,
            String sumberUtama, String alamatUsaha, String kelurahanUsaha, String kecamatanUsaha,
            String kodePosUsaha, String kotaUsaha, String dati2Usaha, String provinsiUsaha, String keterangan,
            String pendapatanPerBulan, String omzet, String statusGelar, String kodeStatusGelar,
            String federalWhCode, String customerType, String subCustomerType, String hubDebitur,
            String segmenBisnisBri, String transaksiNormalHarian, String jenisBadanUsaha, String bidangUsahaBrinets,
            String bentukBadanUsaha, String tipeId, String noSiup, String tglKadaluarsaSiup, String tglTerbitSiup,
            String noTdp, String tglKadaluarsaTdp, String tglTerbitTdp, String fax, String tujuanBukaRekening,
            String penghasilanPerBulan, String omzetPerBulan, String transaksiNormalHarianBrinets,
            String sumberUtamaBrinets, String jmlTenagaKerja, String golonganDebitur, String email,
            String residentFlag, String golonganDebiturLbu, String suplesi, String bidangUsahaLain, String latitude,
            String longitude, String data77, String data78, JSONObject detail) {
        // The assignments mirror the parameter list one for one. A new field has to be added to
        // both constructors at the matching position, or later values will not line up.
        this.id = id;
        this.refNo = refNo;
        this.npwp = npwp;
        this.fidCifLas = fidCifLas;
        this.tpProduk = tpProduk;
        this.tahapan = tahapan;
        this.branch = branch;
        this.namaDebitur = namaDebitur;
        this.alias = alias;
        this.gelar = gelar;
        this.bidangUsaha = bidangUsaha;
        this.lamaUsaha = lamaUsaha;
        this.tempatAktaAwal = tempatAktaAwal;
        this.noAktaAwal = noAktaAwal;
        this.tglAktaAwal = tglAktaAwal;
        this.noAktaAkhir = noAktaAkhir;
        this.tglAktaAkhir = tglAktaAkhir;
        this.statusBadanHukum = statusBadanHukum;
        this.alamat = alamat;
        this.rt = rt;
        this.rw = rw;
        this.kelurahan = kelurahan;
        this.kecamatan = kecamatan;
        this.kabupaten = kabupaten;
        this.dati2 = dati2;
        this.provinsi = provinsi;
        this.kodePos = kodePos;
        this.noHp = noHp;
        this.fixedLine = fixedLine;
        this.tglMulaiDebitur = tglMulaiDebitur;
        this.jenisRekening = jenisRekening;
        this.namaBankLain = namaBankLain;
        this.pernahPinjam = pernahPinjam;
        this.sumberUtama = sumberUtama;
        this.alamatUsaha = alamatUsaha;
        this.kelurahanUsaha = kelurahanUsaha;
        this.kecamatanUsaha = kecamatanUsaha;
        this.kodePosUsaha = kodePosUsaha;
        this.kotaUsaha = kotaUsaha;
        this.dati2Usaha = dati2Usaha;
        this.provinsiUsaha = provinsiUsaha;
        this.keterangan = keterangan;
        this.pendapatanPerBulan = pendapatanPerBulan;
        this.omzet = omzet;
        this.statusGelar = statusGelar;
        this.kodeStatusGelar = kodeStatusGelar;
        this.federalWhCode = federalWhCode;
        this.customerType = customerType;
        this.subCustomerType = subCustomerType;
        this.hubDebitur = hubDebitur;
        this.segmenBisnisBri = segmenBisnisBri;
        this.transaksiNormalHarian = transaksiNormalHarian;
        this.jenisBadanUsaha = jenisBadanUsaha;
        this.bidangUsahaBrinets = bidangUsahaBrinets;
        this.bentukBadanUsaha = bentukBadanUsaha;
        this.tipeId = tipeId;
        this.noSiup = noSiup;
        this.tglKadaluarsaSiup = tglKadaluarsaSiup;
        this.tglTerbitSiup = tglTerbitSiup;
        this.noTdp = noTdp;
        this.tglKadaluarsaTdp = tglKadaluarsaTdp;
        this.tglTerbitTdp = tglTerbitTdp;
        this.fax = fax;
        this.tujuanBukaRekening = tujuanBukaRekening;
        this.penghasilanPerBulan = penghasilanPerBulan;
        this.omzetPerBulan = omzetPerBulan;
        this.transaksiNormalHarianBrinets = transaksiNormalHarianBrinets;
        this.sumberUtamaBrinets = sumberUtamaBrinets;
        this.jmlTenagaKerja = jmlTenagaKerja;
        this.golonganDebitur = golonganDebitur;
        this.email = email;
        this.residentFlag = residentFlag;
        this.golonganDebiturLbu = golonganDebiturLbu;
        this.suplesi = suplesi;
        this.bidangUsahaLain = bidangUsahaLain;
        this.latitude = latitude;
        this.longitude = longitude;
        this.data77 = data77;
        this.data78 = data78;
        this.detail = detail;
    }

    /**
     * Matches the constructor above except that keterangan is not a parameter, so provinsiUsaha is
     * followed directly by pendapatanPerBulan. A call that meant to pass keterangan but supplies
     * one String too few resolves here. Each value from that slot on then moves one field later
     * without a compile error. For example, the intended keterangan would become
     * pendapatanPerBulan.
     */
    public AlamatPrakarsa(String id, String refNo, String npwp, String fidCifLas, String tpProduk, String tahapan,
            String branch, String namaDebitur, String alias, String gelar, String bidangUsaha, String lamaUsaha,
            String tempatAktaAwal, String noAktaAwal, String tglAktaAwal, String noAktaAkhir, String tglAktaAkhir,
            String statusBadanHukum, String alamat, String rt, String rw, String kelurahan, String kecamatan,
            String kabupaten, String dati2, String provinsi, String kodePos, String noHp, String fixedLine,
            String tglMulaiDebitur, String jenisRekening, String namaBankLain, String pernahPinjam,
            String sumberUtama, String alamatUsaha, String kelurahanUsaha, String kecamatanUsaha,
            String kodePosUsaha, String kotaUsaha, String dati2Usaha, String provinsiUsaha,
            String pendapatanPerBulan, String omzet, String statusGelar, String kodeStatusGelar,
            String federalWhCode, String customerType, String subCustomerType, String hubDebitur,
            String segmenBisnisBri, String transaksiNormalHarian, String jenisBadanUsaha, String bidangUsahaBrinets,
            String bentukBadanUsaha, String tipeId, String noSiup, String tglKadaluarsaSiup, String tglTerbitSiup,
            String noTdp, String tglKadaluarsaTdp, String tglTerbitTdp, String fax, String tujuanBukaRekening,
            String penghasilanPerBulan, String omzetPerBulan, String transaksiNormalHarianBrinets,
            String sumberUtamaBrinets, String jmlTenagaKerja, String golonganDebitur, String email,
            String residentFlag, String golonganDebiturLbu, String suplesi, String bidangUsahaLain, String latitude,
            String longitude, String data77, String data78, JSONObject detail) {
        this.id = id;
        this.refNo = refNo;
        this.npwp = npwp;
        this.fidCifLas = fidCifLas;
        this.tpProduk = tpProduk;
        this.tahapan = tahapan;
        this.branch = branch;
        this.namaDebitur = namaDebitur;
        this.alias = alias;
        this.gelar = gelar;
        this.bidangUsaha = bidangUsaha;
        this.lamaUsaha = lamaUsaha;
        this.tempatAktaAwal = tempatAktaAwal;
        this.noAktaAwal = noAktaAwal;
        this.tglAktaAwal = tglAktaAwal;
        this.noAktaAkhir = noAktaAkhir;
        this.tglAktaAkhir = tglAktaAkhir;
        this.statusBadanHukum = statusBadanHukum;
        this.alamat = alamat;
        this.rt = rt;
        this.rw = rw;
        this.kelurahan = kelurahan;
        this.kecamatan = kecamatan;
        this.kabupaten = kabupaten;
        this.dati2 = dati2;
        this.provinsi = provinsi;
        this.kodePos = kodePos;
        this.noHp = noHp;
        this.fixedLine = fixedLine;
        this.tglMulaiDebitur = tglMulaiDebitur;
        this.jenisRekening = jenisRekening;
        this.namaBankLain = namaBankLain;
        this.pernahPinjam = pernahPinjam;
        this.sumberUtama = sumberUtama;
        this.alamatUsaha = alamatUsaha;
        this.kelurahanUsaha = kelurahanUsaha;
        this.kecamatanUsaha = kecamatanUsaha;
        this.kodePosUsaha = kodePosUsaha;
        this.kotaUsaha = kotaUsaha;
        this.dati2Usaha = dati2Usaha;
        this.provinsiUsaha = provinsiUsaha;
        // keterangan is not assigned in this overload, so it keeps the field default of null.
        this.pendapatanPerBulan = pendapatanPerBulan;
        this.omzet = omzet;
        this.statusGelar = statusGelar;
        this.kodeStatusGelar = kodeStatusGelar;
        this.federalWhCode = federalWhCode;
        this.customerType = customerType;
        this.subCustomerType = subCustomerType;
        this.hubDebitur = hubDebitur;
        this.segmenBisnisBri = segmenBisnisBri;
        this.transaksiNormalHarian = transaksiNormalHarian;
        this.jenisBadanUsaha = jenisBadanUsaha;
        this.bidangUsahaBrinets = bidangUsahaBrinets;
        this.bentukBadanUsaha = bentukBadanUsaha;
        this.tipeId = tipeId;
        this.noSiup = noSiup;
        this.tglKadaluarsaSiup = tglKadaluarsaSiup;
        this.tglTerbitSiup = tglTerbitSiup;
        this.noTdp = noTdp;
        this.tglKadaluarsaTdp = tglKadaluarsaTdp;
        this.tglTerbitTdp = tglTerbitTdp;
        this.fax = fax;
        this.tujuanBukaRekening = tujuanBukaRekening;
        this.penghasilanPerBulan = penghasilanPerBulan;
        this.omzetPerBulan = omzetPerBulan;
        this.transaksiNormalHarianBrinets = transaksiNormalHarianBrinets;
        this.sumberUtamaBrinets = sumberUtamaBrinets;
        this.jmlTenagaKerja = jmlTenagaKerja;
        this.golonganDebitur = golonganDebitur;
        this.email = email;
        this.residentFlag = residentFlag;
        this.golonganDebiturLbu = golonganDebiturLbu;
        this.suplesi = suplesi;
        this.bidangUsahaLain = bidangUsahaLain;
        this.latitude = latitude;
        this.longitude = longitude;
        // data77 and data78 are assigned in this overload too, so both constructors end with the
        // same tail of parameters.
        this.data77 = data77;
        this.data78 = data78;
        this.detail = detail;
    }

    /**
     * Getters return the stored reference directly. A null given to a constructor or setter comes
     * back as null, because no getter substitutes a default.
     */
    public String getId() {
        return id;
    }

    /**
     * getProspekId and getRefNo both read refNo, so they always return the same value.
     */
    public String getProspekId() {
        return refNo;
    }

    public String getRefNo() {
        return refNo;
    }

    /**
     * Reads npwp, the same field getNpwp returns.
     */
    public String getKtp() {
        return npwp;
    }

    public String getNpwp() {
        return npwp;
    }

    public String getFidCifLas() {
        return fidCifLas;
    }

    /**
     * getProductType and getTpProduk share tpProduk.
     */
    public String getProductType() {
        return tpProduk;
    }

    public String getTpProduk() {
        return tpProduk;
    }

    public String getTahapan() {
        return tahapan;
    }

    public String getBranch() {
        return branch;
    }

    /**
     * getNamaDebitur and getName share namaDebitur, so setNamaDebitur changes both.
     */
    public String getNamaDebitur() {
        return namaDebitur;
    }

    public String getName() {
        return namaDebitur;
    }

    public String getAlias() {
        return alias;
    }

    public String getGelar() {
        return gelar;
    }

    /**
     * getBidangUsaha, getKodePasarSasaran and getProductCode all return bidangUsaha, so the three
     * always agree.
     */
    public String getBidangUsaha() {
        return bidangUsaha;
    }

    public String getKodePasarSasaran() {
        return bidangUsaha;
    }

    public String getProductCode() {
        return bidangUsaha;
    }

    public String getLamaUsaha() {
        return lamaUsaha;
    }

    public String getTempatAktaAwal() {
        return tempatAktaAwal;
    }

    public String getNoAktaAwal() {
        return noAktaAwal;
    }

    public String getTglAktaAwal() {
        return tglAktaAwal;
    }

    public String getNoAktaAkhir() {
        return noAktaAkhir;
    }

    public String getTglAktaAkhir() {
        return tglAktaAkhir;
    }

    public String getStatusBadanHukum() {
        return statusBadanHukum;
    }

    /**
     * getAddress and getAlamat share alamat.
     */
    public String getAddress() {
        return alamat;
    }

    public String getAlamat() {
        return alamat;
    }

    public String getRt() {
        return rt;
    }

    public String getRw() {
        return rw;
    }

    public String getKelurahan() {
        return kelurahan;
    }

    public String getKecamatan() {
        return kecamatan;
    }

    public String getKabupaten() {
        return kabupaten;
    }

    /**
     * getDati2 and getKodeDati2 share dati2. kabupaten above is a separate field with its own
     * getter and setter.
     */
    public String getDati2() {
        return dati2;
    }

    public String getKodeDati2() {
        return dati2;
    }

    public String getProvinsi() {
        return provinsi;
    }

    public String getKodePos() {
        return kodePos;
    }

    public String getNoHp() {
        return noHp;
    }

    public String getFixedLine() {
        return fixedLine;
    }

    public String getTglMulaiDebitur() {
        return tglMulaiDebitur;
    }

    public String getJenisRekening() {
        return jenisRekening;
    }

    public String getNamaBankLain() {
        return namaBankLain;
    }

    public String getPernahPinjam() {
        return pernahPinjam;
    }

    public String getSumberUtama() {
        return sumberUtama;
    }

    public String getAlamatUsaha() {
        return alamatUsaha;
    }

    public String getKelurahanUsaha() {
        return kelurahanUsaha;
    }

    public String getKecamatanUsaha() {
        return kecamatanUsaha;
    }

    public String getKodePosUsaha() {
        return kodePosUsaha;
    }

    public String getKotaUsaha() {
        return kotaUsaha;
    }

    public String getDati2Usaha() {
        return dati2Usaha;
    }

    public String getProvinsiUsaha() {
        return provinsiUsaha;
    }

    /**
     * Returns null for an object built with the shorter constructor until setKeterangan has been
     * called.
     */
    public String getKeterangan() {
        return keterangan;
    }

    public String getPendapatanPerBulan() {
        return pendapatanPerBulan;
    }

    public String getOmzet() {
        return omzet;
    }

    public String getStatusGelar() {
        return statusGelar;
    }

    public String getKodeStatusGelar() {
        return kodeStatusGelar;
    }

    public String getFederalWhCode() {
        return federalWhCode;
    }

    public String getCustomerType() {
        return customerType;
    }

    public String getSubCustomerType() {
        return subCustomerType;
    }

    public String getHubDebitur() {
        return hubDebitur;
    }

    public String getSegmenBisnisBri() {
        return segmenBisnisBri;
    }

    public String getTransaksiNormalHarian() {
        return transaksiNormalHarian;
    }

    public String getJenisBadanUsaha() {
        return jenisBadanUsaha;
    }

    public String getBidangUsahaBrinets() {
        return bidangUsahaBrinets;
    }

    public String getBentukBadanUsaha() {
        return bentukBadanUsaha;
    }

    public String getTipeId() {
        return tipeId;
    }

    public String getNoSiup() {
        return noSiup;
    }

    public String getTglKadaluarsaSiup() {
        return tglKadaluarsaSiup;
    }

    public String getTglTerbitSiup() {
        return tglTerbitSiup;
    }

    public String getNoTdp() {
        return noTdp;
    }

    public String getTglKadaluarsaTdp() {
        return tglKadaluarsaTdp;
    }

    public String getTglTerbitTdp() {
        return tglTerbitTdp;
    }

    public String getFax() {
        return fax;
    }

    public String getTujuanBukaRekening() {
        return tujuanBukaRekening;
    }

    public String getPenghasilanPerBulan() {
        return penghasilanPerBulan;
    }

    public String getOmzetPerBulan() {
        return omzetPerBulan;
    }

    public String getTransaksiNormalHarianBrinets() {
        return transaksiNormalHarianBrinets;
    }

    public String getSumberUtamaBrinets() {
        return sumberUtamaBrinets;
    }

    public String getJmlTenagaKerja() {
        return jmlTenagaKerja;
    }

    public String getGolonganDebitur() {
        return golonganDebitur;
    }

    public String getEmail() {
        return email;
    }

    public String getResidentFlag() {
        return residentFlag;
    }

    public String getGolonganDebiturLbu() {
        return golonganDebiturLbu;
    }

    public String getSuplesi() {
        return suplesi;
    }

    public String getBidangUsahaLain() {
        return bidangUsahaLain;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * Returns whatever the constructor stored in this slot; no setter exists to change it later.
     */
    public String getData77() {
        return data77;
    }

    public String getData78() {
        return data78;
    }

    public JSONObject getDetail() {
        return detail;
    }

    /**
     * Setters overwrite the field with no check, so null or an empty string replaces the earlier
     * value. Except for setAlamat and setNamaDebitur at the end, they appear in alphabetical
     * order.
     */
    public void setAlamatUsaha(String alamatUsaha) {
        this.alamatUsaha = alamatUsaha;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setBentukBadanUsaha(String bentukBadanUsaha) {
        this.bentukBadanUsaha = bentukBadanUsaha;
    }

    /**
     * Changes the result of getBidangUsaha, getKodePasarSasaran and getProductCode at once.
     */
    public void setBidangUsaha(String bidangUsaha) {
        this.bidangUsaha = bidangUsaha;
    }

    public void setBidangUsahaBrinets(String bidangUsahaBrinets) {
        this.bidangUsahaBrinets = bidangUsahaBrinets;
    }

    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }

    /**
     * Changes what both getDati2 and getKodeDati2 return.
     */
    public void setDati2(String dati2) {
        this.dati2 = dati2;
    }

    public void setDati2Usaha(String dati2Usaha) {
        this.dati2Usaha = dati2Usaha;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setFederalWhCode(String federalWhCode) {
        this.federalWhCode = federalWhCode;
    }

    public void setFidCifLas(String fidCifLas) {
        this.fidCifLas = fidCifLas;
    }

    public void setFixedLine(String fixedLine) {
        this.fixedLine = fixedLine;
    }

    public void setGelar(String gelar) {
        this.gelar = gelar;
    }

    public void setGolonganDebitur(String golonganDebitur) {
        this.golonganDebitur = golonganDebitur;
    }

    public void setGolonganDebiturLbu(String golonganDebiturLbu) {
        this.golonganDebiturLbu = golonganDebiturLbu;
    }

    public void setHubDebitur(String hubDebitur) {
        this.hubDebitur = hubDebitur;
    }

    public void setJenisBadanUsaha(String jenisBadanUsaha) {
        this.jenisBadanUsaha = jenisBadanUsaha;
    }

    public void setJenisRekening(String jenisRekening) {
        this.jenisRekening = jenisRekening;
    }

    public void setJmlTenagaKerja(String jmlTenagaKerja) {
        this.jmlTenagaKerja = jmlTenagaKerja;
    }

    public void setKabupaten(String kabupaten) {
        this.kabupaten = kabupaten;
    }

    public void setKecamatan(String kecamatan) {
        this.kecamatan = kecamatan;
    }

    public void setKecamatanUsaha(String kecamatanUsaha) {
        this.kecamatanUsaha = kecamatanUsaha;
    }

    public void setKelurahan(String kelurahan) {
        this.kelurahan = kelurahan;
    }

    public void setKelurahanUsaha(String kelurahanUsaha) {
        this.kelurahanUsaha = kelurahanUsaha;
    }

    /**
     * The only way to fill keterangan on an object made by the shorter constructor.
     */
    public void setKeterangan(String keterangan) {
        this.keterangan = keterangan;
    }

    public void setKodePos(String kodePos) {
        this.kodePos = kodePos;
    }

    public void setKodePosUsaha(String kodePosUsaha) {
        this.kodePosUsaha = kodePosUsaha;
    }

    public void setKodeStatusGelar(String kodeStatusGelar) {
        this.kodeStatusGelar = kodeStatusGelar;
    }

    public void setKotaUsaha(String kotaUsaha) {
        this.kotaUsaha = kotaUsaha;
    }

    public void setLamaUsaha(String lamaUsaha) {
        this.lamaUsaha = lamaUsaha;
    }

    public void setNamaBankLain(String namaBankLain) {
        this.namaBankLain = namaBankLain;
    }

    public void setNoAktaAkhir(String noAktaAkhir) {
        this.noAktaAkhir = noAktaAkhir;
    }

    public void setNoAktaAwal(String noAktaAwal) {
        this.noAktaAwal = noAktaAwal;
    }

    public void setNoHp(String noHp) {
        this.noHp = noHp;
    }

    public void setNoSiup(String noSiup) {
        this.noSiup = noSiup;
    }

    public void setNoTdp(String noTdp) {
        this.noTdp = noTdp;
    }

    /**
     * Also changes what getKtp returns, since that getter reads npwp.
     */
    public void setNpwp(String npwp) {
        this.npwp = npwp;
    }

    public void setOmzet(String omzet) {
        this.omzet = omzet;
    }

    public void setOmzetPerBulan(String omzetPerBulan) {
        this.omzetPerBulan = omzetPerBulan;
    }

    public void setPendapatanPerBulan(String pendapatanPerBulan) {
        this.pendapatanPerBulan = pendapatanPerBulan;
    }

    public void setPenghasilanPerBulan(String penghasilanPerBulan) {
        this.penghasilanPerBulan = penghasilanPerBulan;
    }

    public void setPernahPinjam(String pernahPinjam) {
        this.pernahPinjam = pernahPinjam;
    }

    public void setProvinsi(String provinsi) {
        this.provinsi = provinsi;
    }

    public void setProvinsiUsaha(String provinsiUsaha) {
        this.provinsiUsaha = provinsiUsaha;
    }

    public void setRt(String rt) {
        this.rt = rt;
    }

    public void setRw(String rw) {
        this.rw = rw;
    }

    public void setSegmenBisnisBri(String segmenBisnisBri) {
        this.segmenBisnisBri = segmenBisnisBri;
    }

    public void setStatusBadanHukum(String statusBadanHukum) {
        this.statusBadanHukum = statusBadanHukum;
    }

    public void setStatusGelar(String statusGelar) {
        this.statusGelar = statusGelar;
    }

    public void setSubCustomerType(String subCustomerType) {
        this.subCustomerType = subCustomerType;
    }

    public void setSumberUtama(String sumberUtama) {
        this.sumberUtama = sumberUtama;
    }

    public void setSumberUtamaBrinets(String sumberUtamaBrinets) {
        this.sumberUtamaBrinets = sumberUtamaBrinets;
    }

    public void setSuplesi(String suplesi) {
        this.suplesi = suplesi;
    }

    public void setTahapan(String tahapan) {
        this.tahapan = tahapan;
    }

    public void setTempatAktaAwal(String tempatAktaAwal) {
        this.tempatAktaAwal = tempatAktaAwal;
    }

    public void setTglAktaAkhir(String tglAktaAkhir) {
        this.tglAktaAkhir = tglAktaAkhir;
    }

    public void setTglAktaAwal(String tglAktaAwal) {
        this.tglAktaAwal = tglAktaAwal;
    }

    public void setTglKadaluarsaSiup(String tglKadaluarsaSiup) {
        this.tglKadaluarsaSiup = tglKadaluarsaSiup;
    }

    public void setTglKadaluarsaTdp(String tglKadaluarsaTdp) {
        this.tglKadaluarsaTdp = tglKadaluarsaTdp;
    }

    public void setTglMulaiDebitur(String tglMulaiDebitur) {
        this.tglMulaiDebitur = tglMulaiDebitur;
    }

    public void setTglTerbitSiup(String tglTerbitSiup) {
        this.tglTerbitSiup = tglTerbitSiup;
    }

    public void setTglTerbitTdp(String tglTerbitTdp) {
        this.tglTerbitTdp = tglTerbitTdp;
    }

    public void setTipeId(String tipeId) {
        this.tipeId = tipeId;
    }

    /**
     * Changes getProductType as well as getTpProduk.
     */
    public void setTpProduk(String tpProduk) {
        this.tpProduk = tpProduk;
    }

    public void setTransaksiNormalHarian(String transaksiNormalHarian) {
        this.transaksiNormalHarian = transaksiNormalHarian;
    }

    public void setTransaksiNormalHarianBrinets(String transaksiNormalHarianBrinets) {
        this.transaksiNormalHarianBrinets = transaksiNormalHarianBrinets;
    }

    public void setTujuanBukaRekening(String tujuanBukaRekening) {
        this.tujuanBukaRekening = tujuanBukaRekening;
    }

    /**
     * Also changes what getAddress returns, since both getters read alamat.
     */
    public void setAlamat(String alamat) {
        this.alamat = alamat;
    }

    /**
     * Changes getName as well as getNamaDebitur.
     */
    public void setNamaDebitur(String namaDebitur) {
        this.namaDebitur = namaDebitur;
    }
}
