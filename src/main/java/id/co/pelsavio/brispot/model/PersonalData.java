/*
 * Holds one debtor profile: identity, birth, marital and spouse data, KTP, domicile and spouse
 * addresses, work, bank and account codes, a JSONObject of extra detail and a status flag. Two
 * positional constructors fill the fields; the shorter one leaves twelve fields null. After
 * construction only alamat, bidangUsaha, nama and nik can change, through the four setters. Most
 * fields are read through several getters with different names, so one stored value appears under
 * each of them and a setter change is seen by all of its aliases.
 */
package id.co.pelsavio.brispot.model;

import org.json.JSONObject;

/**
 * Slots named dataN are passed by no caller with a value; they keep their place in the positional constructor.
 */
public class PersonalData {
    private String id;
    /**
     * refNo is read by four getters: getProspekId, getRefNo, getReferenceId and getRefno.
     */
    private String refNo;
    /**
     * nik is read by getKtp, getKtpNumber, getNik and getNoKtp and can be replaced by setNik; the
     * spouse's numbers live in nikPasangan and noKtpPasangan.
     */
    private String nik;
    private String cifLas;
    private String namaBidangUsaha;
    private String nama;
    private String tglLahir;
    private String tempatLahir;
    private String statusPernikahan;
    private String namaPasangan;
    private String tglLahirPasangan;
    private String nikPasangan;
    private String perjanjianPisahHarta;
    private String jumlahTanggungan;
    /**
     * bidangUsaha holds the code and namaBidangUsaha the name; they are separate fields and
     * setBidangUsaha touches only this one.
     */
    private String bidangUsaha;
    private String statusGelar;
    private String keteranganStatusGelar;
    private String jenisKelamin;
    private String namaIbu;
    /**
     * alamat, rt, rw, kelurahan, kecamatan, kabupaten and kodePos form the KTP address, kept apart
     * from the Domisili and Pasangan address fields further down.
     */
    private String alamat;
    private String rt;
    private String rw;
    private String kelurahan;
    private String kecamatan;
    private String kabupaten;
    private String kodePos;
    private String noHp;
    private String lamaMenetap;
    private String email;
    private String tglMulaiUsaha;
    private String pernahPinjam;
    private String bidangUsahaLain;
    private String dati2Usaha;
    private String ktpExpiryDate;
    private String data34;
    /**
     * telp and noHp are separate fields: getTelp reads telp, while getHp, getNoHp and getPhone
     * read noHp.
     */
    private String telp;
    private String tglMulaiDebitur;
    private String data37;
    private String kepemilikanTempatTinggal;
    private String jenisRekening;
    private String namaBankLain;
    private String pekerjaan;
    private String alamatUsaha;
    private String namaPerusahaan;
    private String residentFlag;
    private String data45;
    private String data46;
    private String bankLain;
    private String data48;
    private String data49;
    private String data50;
    private String sektorEkonomi;
    private String transaksiNormalHarian;
    private String alias;
    private String dati2;
    private String dati2Domisili;
    private String agama;
    /**
     * noKtpPasangan is a separate field from nikPasangan, and only the longer constructor fills
     * it.
     */
    private String noKtpPasangan;
    private String alamatDomisili;
    private String rtDomisili;
    private String rwDomisili;
    private String kodePosDomisili;
    private String kelurahanDomisili;
    private String kecamatanDomisili;
    private String kotaDomisili;
    private String provinsiDomisili;
    private String alamatPasangan;
    private String rtPasangan;
    private String rwPasangan;
    private String kodePosPasangan;
    private String kelurahanPasangan;
    private String kecamatanPasangan;
    private String kotaPasangan;
    private String dati2Pasangan;
    private String provinsiPasangan;
    private String tujuanMembukaRekening;
    private String penghasilanPerBulan;
    private String jenisPekerjaan;
    /**
     * detailJson holds a JSONObject, not text; getDetailJson, getInstansiData, getLocationJson,
     * getOptionalData, getProperties and toJson all return this one object, so a change made
     * through any of them is seen through the others.
     */
    private JSONObject detailJson;
    /**
     * statusFlag is read by both getKeepLocalFlag and getStatusFlag.
     */
    private String statusFlag;
    private String bidangUsahaSampingan;

    /**
     * Every argument except detailJson is a String taken by position, so two swapped arguments
     * still compile and land in each other's fields; the order must match the parameter list
     * exactly, including every dataN slot.
     */
    public PersonalData(String id, String refNo, String nik, String cifLas, String namaBidangUsaha, String nama,
            String tglLahir, String tempatLahir, String statusPernikahan, String namaPasangan,
            String tglLahirPasangan, String nikPasangan, String perjanjianPisahHarta, String jumlahTanggungan,
            String bidangUsaha, String statusGelar, String keteranganStatusGelar, String jenisKelamin,
            String namaIbu, String alamat, String rt, String rw, String kelurahan, String kecamatan,
            String kabupaten, String kodePos, String noHp, String lamaMenetap, String email, String tglMulaiUsaha,
            String pernahPinjam, String bidangUsahaLain, String dati2Usaha, String ktpExpiryDate, String data34,
            String telp, String tglMulaiDebitur, String data37, String kepemilikanTempatTinggal,
            String jenisRekening, String namaBankLain, String pekerjaan, String alamatUsaha, String namaPerusahaan,
            String residentFlag, String data45, String data46, String bankLain, String data48, String data49,
            String data50, String sektorEkonomi, String transaksiNormalHarian, String alias, String dati2,
            String dati2Domisili, String agama, String noKtpPasangan, String alamatDomisili, String rtDomisili,
            String rwDomisili, String kodePosDomisili, String kelurahanDomisili, String kecamatanDomisili,
            String kotaDomisili, String provinsiDomisili, String alamatPasangan, String rtPasangan,
            String rwPasangan, String kodePosPasangan, String kelurahanPasangan, String kecamatanPasangan,
            String kotaPasangan, String dati2Pasangan, String provinsiPasangan, String tujuanMembukaRekening,
            String penghasilanPerBulan, String jenisPekerjaan, JSONObject detailJson, String statusFlag,
            String bidangUsahaSampingan) {
        // Each argument is stored as given, with no trimming, null check or format check, so a
        // null or empty value comes back unchanged from every getter that reads it.
        this.id = id;
        this.refNo = refNo;
        this.nik = nik;
        this.cifLas = cifLas;
        this.namaBidangUsaha = namaBidangUsaha;
        this.nama = nama;
        this.tglLahir = tglLahir;
        this.tempatLahir = tempatLahir;
        this.statusPernikahan = statusPernikahan;
        this.namaPasangan = namaPasangan;
        this.tglLahirPasangan = tglLahirPasangan;
        this.nikPasangan = nikPasangan;
        this.perjanjianPisahHarta = perjanjianPisahHarta;
        this.jumlahTanggungan = jumlahTanggungan;
        this.bidangUsaha = bidangUsaha;
        this.statusGelar = statusGelar;
        this.keteranganStatusGelar = keteranganStatusGelar;
        this.jenisKelamin = jenisKelamin;
        this.namaIbu = namaIbu;
        this.alamat = alamat;
        this.rt = rt;
        this.rw = rw;
        this.kelurahan = kelurahan;
        this.kecamatan = kecamatan;
        this.kabupaten = kabupaten;
        this.kodePos = kodePos;
        this.noHp = noHp;
        this.lamaMenetap = lamaMenetap;
        this.email = email;
        this.tglMulaiUsaha = tglMulaiUsaha;
        this.pernahPinjam = pernahPinjam;
        this.bidangUsahaLain = bidangUsahaLain;
        this.dati2Usaha = dati2Usaha;
        this.ktpExpiryDate = ktpExpiryDate;
        this.data34 = data34;
        this.telp = telp;
        this.tglMulaiDebitur = tglMulaiDebitur;
        this.data37 = data37;
        this.kepemilikanTempatTinggal = kepemilikanTempatTinggal;
        this.jenisRekening = jenisRekening;
        this.namaBankLain = namaBankLain;
        this.pekerjaan = pekerjaan;
        this.alamatUsaha = alamatUsaha;
        this.namaPerusahaan = namaPerusahaan;
        this.residentFlag = residentFlag;
        this.data45 = data45;
        this.data46 = data46;
        this.bankLain = bankLain;
        this.data48 = data48;
        this.data49 = data49;
        this.data50 = data50;
        this.sektorEkonomi = sektorEkonomi;
        this.transaksiNormalHarian = transaksiNormalHarian;
        this.alias = alias;
        this.dati2 = dati2;
        this.dati2Domisili = dati2Domisili;
        this.agama = agama;
        this.noKtpPasangan = noKtpPasangan;
        this.alamatDomisili = alamatDomisili;
        this.rtDomisili = rtDomisili;
        this.rwDomisili = rwDomisili;
        this.kodePosDomisili = kodePosDomisili;
        this.kelurahanDomisili = kelurahanDomisili;
        this.kecamatanDomisili = kecamatanDomisili;
        this.kotaDomisili = kotaDomisili;
        this.provinsiDomisili = provinsiDomisili;
        this.alamatPasangan = alamatPasangan;
        this.rtPasangan = rtPasangan;
        this.rwPasangan = rwPasangan;
        this.kodePosPasangan = kodePosPasangan;
        this.kelurahanPasangan = kelurahanPasangan;
        this.kecamatanPasangan = kecamatanPasangan;
        this.kotaPasangan = kotaPasangan;
        this.dati2Pasangan = dati2Pasangan;
        this.provinsiPasangan = provinsiPasangan;
        this.tujuanMembukaRekening = tujuanMembukaRekening;
        this.penghasilanPerBulan = penghasilanPerBulan;
        this.jenisPekerjaan = jenisPekerjaan;
        this.detailJson = detailJson;
        this.statusFlag = statusFlag;
        this.bidangUsahaSampingan = bidangUsahaSampingan;
    }

    /**
     * The shorter form leaves pernahPinjam, bidangUsahaLain, dati2Usaha, ktpExpiryDate,
     * noKtpPasangan and all seven dataN fields null; callers moving from the longer form must drop
     * exactly those arguments, not just shorten the list from the end.
     */
    public PersonalData(String id, String refNo, String nik, String cifLas, String namaBidangUsaha, String nama,
            String tglLahir, String tempatLahir, String statusPernikahan, String namaPasangan,
            String tglLahirPasangan, String nikPasangan, String perjanjianPisahHarta, String jumlahTanggungan,
            String bidangUsaha, String statusGelar, String keteranganStatusGelar, String jenisKelamin,
            String namaIbu, String alamat, String rt, String rw, String kelurahan, String kecamatan,
            String kabupaten, String kodePos, String noHp, String lamaMenetap, String email, String tglMulaiUsaha,
            String telp, String tglMulaiDebitur, String kepemilikanTempatTinggal, String jenisRekening,
            String namaBankLain, String pekerjaan, String alamatUsaha, String namaPerusahaan, String residentFlag,
            String bankLain, String sektorEkonomi, String transaksiNormalHarian, String alias, String dati2,
            String dati2Domisili, String agama, String alamatDomisili, String rtDomisili, String rwDomisili,
            String kodePosDomisili, String kelurahanDomisili, String kecamatanDomisili, String kotaDomisili,
            String provinsiDomisili, String alamatPasangan, String rtPasangan, String rwPasangan,
            String kodePosPasangan, String kelurahanPasangan, String kecamatanPasangan, String kotaPasangan,
            String dati2Pasangan, String provinsiPasangan, String tujuanMembukaRekening, String penghasilanPerBulan,
            String jenisPekerjaan, JSONObject detailJson, String statusFlag, String bidangUsahaSampingan) {
        this.id = id;
        this.refNo = refNo;
        this.nik = nik;
        this.cifLas = cifLas;
        this.namaBidangUsaha = namaBidangUsaha;
        this.nama = nama;
        this.tglLahir = tglLahir;
        this.tempatLahir = tempatLahir;
        this.statusPernikahan = statusPernikahan;
        this.namaPasangan = namaPasangan;
        this.tglLahirPasangan = tglLahirPasangan;
        this.nikPasangan = nikPasangan;
        this.perjanjianPisahHarta = perjanjianPisahHarta;
        this.jumlahTanggungan = jumlahTanggungan;
        this.bidangUsaha = bidangUsaha;
        this.statusGelar = statusGelar;
        this.keteranganStatusGelar = keteranganStatusGelar;
        this.jenisKelamin = jenisKelamin;
        this.namaIbu = namaIbu;
        this.alamat = alamat;
        this.rt = rt;
        this.rw = rw;
        this.kelurahan = kelurahan;
        this.kecamatan = kecamatan;
        this.kabupaten = kabupaten;
        this.kodePos = kodePos;
        this.noHp = noHp;
        this.lamaMenetap = lamaMenetap;
        this.email = email;
        this.tglMulaiUsaha = tglMulaiUsaha;
        // Here telp comes right after tglMulaiUsaha, in the position where the longer constructor
        // expects pernahPinjam.
        this.telp = telp;
        this.tglMulaiDebitur = tglMulaiDebitur;
        this.kepemilikanTempatTinggal = kepemilikanTempatTinggal;
        this.jenisRekening = jenisRekening;
        this.namaBankLain = namaBankLain;
        this.pekerjaan = pekerjaan;
        this.alamatUsaha = alamatUsaha;
        this.namaPerusahaan = namaPerusahaan;
        this.residentFlag = residentFlag;
        // bankLain follows residentFlag directly here; data45 and data46 have no slot.
        this.bankLain = bankLain;
        this.sektorEkonomi = sektorEkonomi;
        this.transaksiNormalHarian = transaksiNormalHarian;
        this.alias = alias;
        this.dati2 = dati2;
        this.dati2Domisili = dati2Domisili;
        this.agama = agama;
        // alamatDomisili follows agama directly; noKtpPasangan is not assigned and stays null.
        this.alamatDomisili = alamatDomisili;
        this.rtDomisili = rtDomisili;
        this.rwDomisili = rwDomisili;
        this.kodePosDomisili = kodePosDomisili;
        this.kelurahanDomisili = kelurahanDomisili;
        this.kecamatanDomisili = kecamatanDomisili;
        this.kotaDomisili = kotaDomisili;
        this.provinsiDomisili = provinsiDomisili;
        this.alamatPasangan = alamatPasangan;
        this.rtPasangan = rtPasangan;
        this.rwPasangan = rwPasangan;
        this.kodePosPasangan = kodePosPasangan;
        this.kelurahanPasangan = kelurahanPasangan;
        this.kecamatanPasangan = kecamatanPasangan;
        this.kotaPasangan = kotaPasangan;
        this.dati2Pasangan = dati2Pasangan;
        this.provinsiPasangan = provinsiPasangan;
        this.tujuanMembukaRekening = tujuanMembukaRekening;
        this.penghasilanPerBulan = penghasilanPerBulan;
        this.jenisPekerjaan = jenisPekerjaan;
        this.detailJson = detailJson;
        this.statusFlag = statusFlag;
        this.bidangUsahaSampingan = bidangUsahaSampingan;
    }

    public String getId() {
        return id;
    }

    /**
     * getProspekId, getRefNo, getReferenceId and getRefno differ only in name, with getRefno
     * differing by case alone, and all return refNo.
     */
    public String getProspekId() {
        return refNo;
    }

    public String getRefNo() {
        return refNo;
    }

    public String getReferenceId() {
        return refNo;
    }

    public String getRefno() {
        return refNo;
    }

    /**
     * All four KTP-number readers return nik, so one setNik call changes every one of them.
     */
    public String getKtp() {
        return nik;
    }

    public String getKtpNumber() {
        return nik;
    }

    public String getNik() {
        return nik;
    }

    public String getNoKtp() {
        return nik;
    }

    public String getCifLas() {
        return cifLas;
    }

    /**
     * getBusinessFieldName returns namaBidangUsaha, the name; getBusinessFieldCode and its aliases
     * below return the separate bidangUsaha field.
     */
    public String getBusinessFieldName() {
        return namaBidangUsaha;
    }

    /**
     * getNama, getNamaDebitur and getName all return nama, and setNama changes all three at once.
     */
    public String getNama() {
        return nama;
    }

    public String getNamaDebitur() {
        return nama;
    }

    public String getName() {
        return nama;
    }

    /**
     * Dates such as tglLahir are kept as the strings passed in; nothing parses them, so whatever
     * format the caller used reaches every reader unchanged.
     */
    public String getBirthDate() {
        return tglLahir;
    }

    public String getTgl() {
        return tglLahir;
    }

    public String getTglLahir() {
        return tglLahir;
    }

    public String getBirthPlace() {
        return tempatLahir;
    }

    public String getTempatLahir() {
        return tempatLahir;
    }

    public String getTmpLahir() {
        return tempatLahir;
    }

    /**
     * getMaritalStatus, getStatusPerkawinan and getStatusPernikahan all return statusPernikahan.
     */
    public String getMaritalStatus() {
        return statusPernikahan;
    }

    public String getStatusPerkawinan() {
        return statusPernikahan;
    }

    public String getStatusPernikahan() {
        return statusPernikahan;
    }

    public String getNamaPasangan() {
        return namaPasangan;
    }

    public String getSpouseName() {
        return namaPasangan;
    }

    /**
     * Four names, getSpouseBirthDate, getSpouseTglLahir, getTglLahirPasangan and getTglPasangan,
     * all read tglLahirPasangan.
     */
    public String getSpouseBirthDate() {
        return tglLahirPasangan;
    }

    public String getSpouseTglLahir() {
        return tglLahirPasangan;
    }

    public String getTglLahirPasangan() {
        return tglLahirPasangan;
    }

    public String getTglPasangan() {
        return tglLahirPasangan;
    }

    /**
     * getNikPasangan and getSpouseNik return nikPasangan, which is a different field from the
     * noKtpPasangan read by getNoKtpPasangan.
     */
    public String getNikPasangan() {
        return nikPasangan;
    }

    public String getSpouseNik() {
        return nikPasangan;
    }

    public String getPerjanjianPisahHarta() {
        return perjanjianPisahHarta;
    }

    /**
     * getYesNoCode returns perjanjianPisahHarta, the same value as the getter above.
     */
    public String getYesNoCode() {
        return perjanjianPisahHarta;
    }

    /**
     * getDependents, getJumlahTanggungan and getTanggungan return jumlahTanggungan as text; any
     * count arithmetic needs parsing first.
     */
    public String getDependents() {
        return jumlahTanggungan;
    }

    public String getJumlahTanggungan() {
        return jumlahTanggungan;
    }

    public String getTanggungan() {
        return jumlahTanggungan;
    }

    public String getBidangUsaha() {
        return bidangUsaha;
    }

    public String getBusinessFieldCode() {
        return bidangUsaha;
    }

    public String getKodeBidangUsaha() {
        return bidangUsaha;
    }

    /**
     * getProductCode returns bidangUsaha too, so setBidangUsaha changes it together with
     * getBidangUsaha, getBusinessFieldCode and getKodeBidangUsaha.
     */
    public String getProductCode() {
        return bidangUsaha;
    }

    /**
     * getKodeStatusGelar, getStatusGelar and getTitleStatusCode return the statusGelar code; its
     * text lives in keteranganStatusGelar.
     */
    public String getKodeStatusGelar() {
        return statusGelar;
    }

    public String getStatusGelar() {
        return statusGelar;
    }

    public String getTitleStatusCode() {
        return statusGelar;
    }

    public String getKeteranganStatusGelar() {
        return keteranganStatusGelar;
    }

    /**
     * getGender and getJenisKelamin both return jenisKelamin.
     */
    public String getGender() {
        return jenisKelamin;
    }

    public String getJenisKelamin() {
        return jenisKelamin;
    }

    public String getMotherName() {
        return namaIbu;
    }

    public String getNamaIbu() {
        return namaIbu;
    }

    /**
     * getAddress, getAlamat and getAlamatKtp return the KTP address alamat; setAlamat changes all
     * three but not alamatDomisili or alamatPasangan.
     */
    public String getAddress() {
        return alamat;
    }

    public String getAlamat() {
        return alamat;
    }

    public String getAlamatKtp() {
        return alamat;
    }

    /**
     * Each KTP address part has a plain reader and a Ktp-suffixed reader over the same field, and
     * some also have an English alias.
     */
    public String getRt() {
        return rt;
    }

    public String getRtKtp() {
        return rt;
    }

    public String getRw() {
        return rw;
    }

    public String getRwKtp() {
        return rw;
    }

    public String getKelurahan() {
        return kelurahan;
    }

    public String getKelurahanKtp() {
        return kelurahan;
    }

    public String getVillage() {
        return kelurahan;
    }

    public String getKecamatan() {
        return kecamatan;
    }

    public String getKecamatanKtp() {
        return kecamatan;
    }

    public String getSubdistrict() {
        return kecamatan;
    }

    /**
     * getCity, getKabupaten, getKota and getKotaKtp all return kabupaten; the domicile city is
     * kept separately in kotaDomisili.
     */
    public String getCity() {
        return kabupaten;
    }

    public String getKabupaten() {
        return kabupaten;
    }

    public String getKota() {
        return kabupaten;
    }

    public String getKotaKtp() {
        return kabupaten;
    }

    public String getKodePos() {
        return kodePos;
    }

    public String getKodePosKtp() {
        return kodePos;
    }

    public String getPostalCode() {
        return kodePos;
    }

    /**
     * getHp, getNoHp and getPhone all return noHp.
     */
    public String getHp() {
        return noHp;
    }

    public String getNoHp() {
        return noHp;
    }

    public String getPhone() {
        return noHp;
    }

    public String getLamaMenetap() {
        return lamaMenetap;
    }

    public String getEmail() {
        return email;
    }

    public String getTglMulaiUsaha() {
        return tglMulaiUsaha;
    }

    /**
     * pernahPinjam, bidangUsahaLain and dati2Usaha, read below, are null whenever the shorter
     * constructor built the object.
     */
    public String getPernahPinjam() {
        return pernahPinjam;
    }

    public String getBidangUsahaLain() {
        return bidangUsahaLain;
    }

    /**
     * getDatiUsaha returns dati2Usaha.
     */
    public String getDatiUsaha() {
        return dati2Usaha;
    }

    /**
     * ktpExpiryDate is kept as text and is null under the shorter constructor.
     */
    public String getKtpExpiryDate() {
        return ktpExpiryDate;
    }

    public String getData34() {
        return data34;
    }

    public String getTelp() {
        return telp;
    }

    public String getTglMulaiDebitur() {
        return tglMulaiDebitur;
    }

    public String getData37() {
        return data37;
    }

    public String getKepemilikanTempatTinggal() {
        return kepemilikanTempatTinggal;
    }

    /**
     * getStatusKepemilikan returns the same kepemilikanTempatTinggal as the getter above.
     */
    public String getStatusKepemilikan() {
        return kepemilikanTempatTinggal;
    }

    /**
     * getAccountType and getJenisRekening both return jenisRekening.
     */
    public String getAccountType() {
        return jenisRekening;
    }

    public String getJenisRekening() {
        return jenisRekening;
    }

    /**
     * getBankCode, getKodeNamaBank and getNamaBankLain all return namaBankLain as it was passed;
     * getBankLain and getHasOtherBank below read the separate bankLain field.
     */
    public String getBankCode() {
        return namaBankLain;
    }

    public String getKodeNamaBank() {
        return namaBankLain;
    }

    public String getNamaBankLain() {
        return namaBankLain;
    }

    /**
     * getKodePekerjaan, getOccupationCode, getPekerjaan and getPekerjaanDebitur all return
     * pekerjaan; jenisPekerjaan is a separate field with its own readers.
     */
    public String getKodePekerjaan() {
        return pekerjaan;
    }

    public String getOccupationCode() {
        return pekerjaan;
    }

    public String getPekerjaan() {
        return pekerjaan;
    }

    public String getPekerjaanDebitur() {
        return pekerjaan;
    }

    public String getAlamatUsaha() {
        return alamatUsaha;
    }

    public String getNamaPerusahaan() {
        return namaPerusahaan;
    }

    public String getResidentFlag() {
        return residentFlag;
    }

    public String getData45() {
        return data45;
    }

    public String getData46() {
        return data46;
    }

    public String getBankLain() {
        return bankLain;
    }

    /**
     * getHasOtherBank returns the bankLain String, not a boolean, so callers must compare its text
     * themselves.
     */
    public String getHasOtherBank() {
        return bankLain;
    }

    public String getData48() {
        return data48;
    }

    public String getData49() {
        return data49;
    }

    public String getData50() {
        return data50;
    }

    /**
     * getKodePasarSasaran, getSectorCode, getSekon and getSektorEkonomi all return sektorEkonomi.
     */
    public String getKodePasarSasaran() {
        return sektorEkonomi;
    }

    public String getSectorCode() {
        return sektorEkonomi;
    }

    public String getSekon() {
        return sektorEkonomi;
    }

    public String getSektorEkonomi() {
        return sektorEkonomi;
    }

    public String getTransaksiNormalHarian() {
        return transaksiNormalHarian;
    }

    /**
     * getAlias and getNamaAlias both return alias.
     */
    public String getAlias() {
        return alias;
    }

    public String getNamaAlias() {
        return alias;
    }

    /**
     * getDati2, getDistrict and getKodeDati2 return dati2; dati2Domisili, dati2Pasangan and
     * dati2Usaha are separate fields.
     */
    public String getDati2() {
        return dati2;
    }

    public String getDistrict() {
        return dati2;
    }

    public String getKodeDati2() {
        return dati2;
    }

    public String getDati2Domisili() {
        return dati2Domisili;
    }

    public String getAgama() {
        return agama;
    }

    /**
     * getReligion returns agama, the same value as getAgama.
     */
    public String getReligion() {
        return agama;
    }

    /**
     * Null whenever the shorter constructor built the object, because that constructor never
     * assigns noKtpPasangan.
     */
    public String getNoKtpPasangan() {
        return noKtpPasangan;
    }

    /**
     * The domicile address parts each have one reader, except the province, which also has
     * getProvince and getProvinsi.
     */
    public String getAlamatDomisili() {
        return alamatDomisili;
    }

    public String getRtDomisili() {
        return rtDomisili;
    }

    public String getRwDomisili() {
        return rwDomisili;
    }

    public String getKodePosDomisili() {
        return kodePosDomisili;
    }

    public String getKelurahanDomisili() {
        return kelurahanDomisili;
    }

    public String getKecamatanDomisili() {
        return kecamatanDomisili;
    }

    public String getKotaDomisili() {
        return kotaDomisili;
    }

    /**
     * getProvince and getProvinsi return the domicile province; there is no KTP province field, so
     * these pair with getKotaDomisili rather than getCity, which reads the KTP kabupaten.
     */
    public String getProvince() {
        return provinsiDomisili;
    }

    public String getProvinsi() {
        return provinsiDomisili;
    }

    public String getProvinsiDomisili() {
        return provinsiDomisili;
    }

    /**
     * Each spouse address part has a Pasangan reader and a Spouse-named alias over the same field.
     */
    public String getAlamatPasangan() {
        return alamatPasangan;
    }

    public String getSpouseAddress() {
        return alamatPasangan;
    }

    public String getRtPasangan() {
        return rtPasangan;
    }

    public String getSpouseRt() {
        return rtPasangan;
    }

    public String getRwPasangan() {
        return rwPasangan;
    }

    public String getSpouseRw() {
        return rwPasangan;
    }

    public String getKodePosPasangan() {
        return kodePosPasangan;
    }

    public String getSpousePostalCode() {
        return kodePosPasangan;
    }

    public String getKelurahanPasangan() {
        return kelurahanPasangan;
    }

    public String getSpouseVillage() {
        return kelurahanPasangan;
    }

    public String getKecamatanPasangan() {
        return kecamatanPasangan;
    }

    public String getSpouseSubdistrict() {
        return kecamatanPasangan;
    }

    public String getKotaPasangan() {
        return kotaPasangan;
    }

    public String getSpouseCity() {
        return kotaPasangan;
    }

    public String getDati2Pasangan() {
        return dati2Pasangan;
    }

    public String getSpouseDistrict() {
        return dati2Pasangan;
    }

    public String getProvinsiPasangan() {
        return provinsiPasangan;
    }

    public String getSpouseProvince() {
        return provinsiPasangan;
    }

    /**
     * getAccountPurpose, getTujuanMembukaRekening and getTujuanRekening all return
     * tujuanMembukaRekening.
     */
    public String getAccountPurpose() {
        return tujuanMembukaRekening;
    }

    public String getTujuanMembukaRekening() {
        return tujuanMembukaRekening;
    }

    public String getTujuanRekening() {
        return tujuanMembukaRekening;
    }

    /**
     * Income is kept as text; getIncome, getPenghasilan and getPenghasilanPerBulan return it
     * unparsed, so "5.000.000" and "5000000" reach callers exactly as typed.
     */
    public String getIncome() {
        return penghasilanPerBulan;
    }

    public String getPenghasilan() {
        return penghasilanPerBulan;
    }

    public String getPenghasilanPerBulan() {
        return penghasilanPerBulan;
    }

    /**
     * getJenisPekerjaan, getJobTypeCode and getKodeJenisPekerjaan return jenisPekerjaan, not the
     * pekerjaan field.
     */
    public String getJenisPekerjaan() {
        return jenisPekerjaan;
    }

    public String getJobTypeCode() {
        return jenisPekerjaan;
    }

    public String getKodeJenisPekerjaan() {
        return jenisPekerjaan;
    }

    /**
     * Returns null if the constructor got null, and then every other JSON reader below returns
     * null too.
     */
    public JSONObject getDetailJson() {
        return detailJson;
    }

    public JSONObject getInstansiData() {
        return detailJson;
    }

    public JSONObject getLocationJson() {
        return detailJson;
    }

    public JSONObject getOptionalData() {
        return detailJson;
    }

    public JSONObject getProperties() {
        return detailJson;
    }

    /**
     * getKeepLocalFlag and getStatusFlag return the same statusFlag string.
     */
    public String getKeepLocalFlag() {
        return statusFlag;
    }

    public String getStatusFlag() {
        return statusFlag;
    }

    public String getBidangUsahaSampingan() {
        return bidangUsahaSampingan;
    }

    /**
     * getSideBusiness returns bidangUsahaSampingan, just as getBidangUsahaSampingan does.
     */
    public String getSideBusiness() {
        return bidangUsahaSampingan;
    }

    /**
     * Only four setters exist, so every other field keeps its constructor value for the life of
     * the object.
     */
    public void setAlamat(String alamat) {
        this.alamat = alamat;
    }

    public void setBidangUsaha(String bidangUsaha) {
        this.bidangUsaha = bidangUsaha;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    /**
     * setNik replaces only the debtor's nik; nikPasangan and noKtpPasangan stay as they were.
     */
    public void setNik(String nik) {
        this.nik = nik;
    }

    /**
     * toJson does not build JSON from the fields: it returns the stored detailJson object itself,
     * so values changed through the setters are not reflected in it, and a null detailJson gives
     * null.
     */
    public JSONObject toJson() {
        return detailJson;
    }
}
