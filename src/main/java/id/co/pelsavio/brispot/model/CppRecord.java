/*
 * Holds thirty-nine fields: thirty-eight strings and one JSONObject. Two constructors fill most of
 * them. Nine setters can later overwrite a few fields, and dailyLabel and personalDataId can be
 * filled only through setters. Nearly every field can be read under several getter names that
 * return the same stored value, so the name a caller chooses makes no difference to the result.
 */
package id.co.pelsavio.brispot.model;

import org.json.JSONObject;

public class CppRecord {
    private String id;
    private String nik;
    private String nama;
    private String jenisKelamin;
    private String alamat;
    private String rt;
    private String rw;
    private String provinsi;
    private String kota;
    private String kecamatan;
    private String kelurahan;
    private String kodePos;
    private String tempatLahir;
    private String tanggalLahir;
    private String statusPernikahan;
    private String alamatDomisili;
    private String rtDomisili;
    private String rwDomisili;
    private String provinsiDomisili;
    private String kotaDomisili;
    private String kecamatanDomisili;
    private String kelurahanDomisili;
    private String kodePosDomisili;
    private String sektorEkonomi;
    private String nomorHandphone;
    private String email;
    private String alasan;
    private String keterangan;
    private String tindakLanjut;
    private String updated;
    private String amount;
    private String periode;
    private String status;
    private String longitude;
    private String latitude;
    private String hostId;
    /**
     * Stored by reference and returned as that same reference by five getters. A change made to
     * the object through any of them is seen through all of them, and by whoever passed it in.
     */
    private JSONObject extra;
    /**
     * Neither constructor sets dailyLabel or personalDataId, so both are null until setDailyLabel
     * or setPersonalDataId is called.
     */
    private String dailyLabel;
    private String personalDataId;

    /**
     * Takes thirty-seven arguments in field declaration order, ending with hostId and then extra.
     * Every value is stored unchecked. Most arguments are strings, so swapping two adjacent ones
     * compiles without complaint; a call must follow this order exactly. Note that longitude comes
     * before latitude.
     */
    public CppRecord(String id, String nik, String nama, String jenisKelamin, String alamat, String rt, String rw,
            String provinsi, String kota, String kecamatan, String kelurahan, String kodePos, String tempatLahir,
            String tanggalLahir, String statusPernikahan, String alamatDomisili, String rtDomisili,
            String rwDomisili, String provinsiDomisili, String kotaDomisili, String kecamatanDomisili,
            String kelurahanDomisili, String kodePosDomisili, String sektorEkonomi, String nomorHandphone,
            String email, String alasan, String keterangan, String tindakLanjut, String updated, String amount,
            String periode, String status, String longitude, String latitude, String hostId, JSONObject extra) {
        this.id = id;
        this.nik = nik;
        this.nama = nama;
        this.jenisKelamin = jenisKelamin;
        this.alamat = alamat;
        this.rt = rt;
        this.rw = rw;
        this.provinsi = provinsi;
        this.kota = kota;
        this.kecamatan = kecamatan;
        this.kelurahan = kelurahan;
        this.kodePos = kodePos;
        this.tempatLahir = tempatLahir;
        this.tanggalLahir = tanggalLahir;
        this.statusPernikahan = statusPernikahan;
        this.alamatDomisili = alamatDomisili;
        this.rtDomisili = rtDomisili;
        this.rwDomisili = rwDomisili;
        this.provinsiDomisili = provinsiDomisili;
        this.kotaDomisili = kotaDomisili;
        this.kecamatanDomisili = kecamatanDomisili;
        this.kelurahanDomisili = kelurahanDomisili;
        this.kodePosDomisili = kodePosDomisili;
        this.sektorEkonomi = sektorEkonomi;
        this.nomorHandphone = nomorHandphone;
        this.email = email;
        this.alasan = alasan;
        this.keterangan = keterangan;
        this.tindakLanjut = tindakLanjut;
        this.updated = updated;
        this.amount = amount;
        this.periode = periode;
        this.status = status;
        this.longitude = longitude;
        this.latitude = latitude;
        this.hostId = hostId;
        this.extra = extra;
    }

    /**
     * Same as the other constructor but without hostId: thirty-six arguments, with extra directly
     * after latitude. Java picks the constructor by argument count, and this one leaves hostId
     * null until setHostId is called.
     */
    public CppRecord(String id, String nik, String nama, String jenisKelamin, String alamat, String rt, String rw,
            String provinsi, String kota, String kecamatan, String kelurahan, String kodePos, String tempatLahir,
            String tanggalLahir, String statusPernikahan, String alamatDomisili, String rtDomisili,
            String rwDomisili, String provinsiDomisili, String kotaDomisili, String kecamatanDomisili,
            String kelurahanDomisili, String kodePosDomisili, String sektorEkonomi, String nomorHandphone,
            String email, String alasan, String keterangan, String tindakLanjut, String updated, String amount,
            String periode, String status, String longitude, String latitude, JSONObject extra) {
        this.id = id;
        this.nik = nik;
        this.nama = nama;
        this.jenisKelamin = jenisKelamin;
        this.alamat = alamat;
        this.rt = rt;
        this.rw = rw;
        this.provinsi = provinsi;
        this.kota = kota;
        this.kecamatan = kecamatan;
        this.kelurahan = kelurahan;
        this.kodePos = kodePos;
        this.tempatLahir = tempatLahir;
        this.tanggalLahir = tanggalLahir;
        this.statusPernikahan = statusPernikahan;
        this.alamatDomisili = alamatDomisili;
        this.rtDomisili = rtDomisili;
        this.rwDomisili = rwDomisili;
        this.provinsiDomisili = provinsiDomisili;
        this.kotaDomisili = kotaDomisili;
        this.kecamatanDomisili = kecamatanDomisili;
        this.kelurahanDomisili = kelurahanDomisili;
        this.kodePosDomisili = kodePosDomisili;
        this.sektorEkonomi = sektorEkonomi;
        this.nomorHandphone = nomorHandphone;
        this.email = email;
        this.alasan = alasan;
        this.keterangan = keterangan;
        this.tindakLanjut = tindakLanjut;
        this.updated = updated;
        this.amount = amount;
        this.periode = periode;
        this.status = status;
        this.longitude = longitude;
        this.latitude = latitude;
        this.extra = extra;
    }

    /**
     * getCode, getId and getRefNo all return id, the first constructor argument.
     */
    public String getCode() {
        return id;
    }

    public String getId() {
        return id;
    }

    public String getRefNo() {
        return id;
    }

    /**
     * getIdNumber and getNik both return nik; setIdNumber is the only way to change it after
     * construction.
     */
    public String getIdNumber() {
        return nik;
    }

    public String getNik() {
        return nik;
    }

    /**
     * getNama, getNamaDebitur and getName return nama, which setName overwrites.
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
     * getGender, getJenisKelamin and getKelamin all read jenisKelamin.
     */
    public String getGender() {
        return jenisKelamin;
    }

    public String getJenisKelamin() {
        return jenisKelamin;
    }

    public String getKelamin() {
        return jenisKelamin;
    }

    /**
     * getAddress and getAlamat both read alamat, which setAddress can replace. alamatDomisili is a
     * separate field and does not change with it.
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

    public String getProvince() {
        return provinsi;
    }

    public String getProvinsi() {
        return provinsi;
    }

    /**
     * getCity, getKabupaten and getKota all read kota.
     */
    public String getCity() {
        return kota;
    }

    public String getKabupaten() {
        return kota;
    }

    public String getKota() {
        return kota;
    }

    public String getDistrict() {
        return kecamatan;
    }

    public String getKecamatan() {
        return kecamatan;
    }

    /**
     * Four getters return kelurahan: getKelurahan, getSubDistrict, getSubdistrict and getVillage.
     * getSubDistrict and getSubdistrict differ only in letter case.
     */
    public String getKelurahan() {
        return kelurahan;
    }

    public String getSubDistrict() {
        return kelurahan;
    }

    public String getSubdistrict() {
        return kelurahan;
    }

    public String getVillage() {
        return kelurahan;
    }

    /**
     * getDataAlamat, getExtraData, getJenisKerja, getKodePos and getPostalCode all return kodePos,
     * the twelfth constructor argument, so each of these names yields that same string.
     */
    public String getDataAlamat() {
        return kodePos;
    }

    public String getExtraData() {
        return kodePos;
    }

    public String getJenisKerja() {
        return kodePos;
    }

    public String getKodePos() {
        return kodePos;
    }

    public String getPostalCode() {
        return kodePos;
    }

    public String getBirthPlace() {
        return tempatLahir;
    }

    public String getTempatLahir() {
        return tempatLahir;
    }

    public String getBirthDate() {
        return tanggalLahir;
    }

    public String getTanggalLahir() {
        return tanggalLahir;
    }

    /**
     * getMaritalStatus, getStatusNikah and getStatusPernikahan all read statusPernikahan.
     */
    public String getMaritalStatus() {
        return statusPernikahan;
    }

    public String getStatusNikah() {
        return statusPernikahan;
    }

    public String getStatusPernikahan() {
        return statusPernikahan;
    }

    /**
     * The getters from here through getDomicilePostalCode read the fields built from constructor
     * arguments sixteen to twenty-three. kelurahanDomisili and kodePosDomisili each have a single
     * getter.
     */
    public String getAlamatDomisili() {
        return alamatDomisili;
    }

    public String getDomicileAddress() {
        return alamatDomisili;
    }

    public String getDomicileRt() {
        return rtDomisili;
    }

    public String getRtDomisili() {
        return rtDomisili;
    }

    public String getDomicileRw() {
        return rwDomisili;
    }

    public String getRwDomisili() {
        return rwDomisili;
    }

    public String getDomicileProvince() {
        return provinsiDomisili;
    }

    public String getProvinsiDomisili() {
        return provinsiDomisili;
    }

    public String getDomicileCity() {
        return kotaDomisili;
    }

    public String getDomicileKabupaten() {
        return kotaDomisili;
    }

    public String getKotaDomisili() {
        return kotaDomisili;
    }

    public String getDomicileDistrict() {
        return kecamatanDomisili;
    }

    public String getDomicileKecamatan() {
        return kecamatanDomisili;
    }

    public String getKecamatanDomisili() {
        return kecamatanDomisili;
    }

    public String getDomicileKelurahan() {
        return kelurahanDomisili;
    }

    public String getDomicilePostalCode() {
        return kodePosDomisili;
    }

    /**
     * getEconomicSector, getProductCode, getSektor and getSektorEkonomi all return sektorEkonomi,
     * the twenty-fourth argument.
     */
    public String getEconomicSector() {
        return sektorEkonomi;
    }

    public String getProductCode() {
        return sektorEkonomi;
    }

    public String getSektor() {
        return sektorEkonomi;
    }

    public String getSektorEkonomi() {
        return sektorEkonomi;
    }

    /**
     * Four getters read nomorHandphone, which setPhone can overwrite.
     */
    public String getHp() {
        return nomorHandphone;
    }

    public String getNomorHandphone() {
        return nomorHandphone;
    }

    public String getPhone() {
        return nomorHandphone;
    }

    public String getPhoneNumber() {
        return nomorHandphone;
    }

    public String getEmail() {
        return email;
    }

    public String getAlasan() {
        return alasan;
    }

    /**
     * getKeterangan and getRemark both read keterangan.
     */
    public String getKeterangan() {
        return keterangan;
    }

    public String getRemark() {
        return keterangan;
    }

    public String getTindakLanjut() {
        return tindakLanjut;
    }

    public String getUpdated() {
        return updated;
    }

    /**
     * getAmount, getBesarPengajuan and getPlafond return amount as a string. setAmount replaces
     * it, and no getter parses it.
     */
    public String getAmount() {
        return amount;
    }

    public String getBesarPengajuan() {
        return amount;
    }

    public String getPlafond() {
        return amount;
    }

    public String getPeriod() {
        return periode;
    }

    public String getPeriode() {
        return periode;
    }

    public String getStatus() {
        return status;
    }

    /**
     * getLon returns longitude and getLat returns latitude. The constructors take longitude first,
     * so a pair swapped at construction shows up here as swapped coordinates.
     */
    public String getLon() {
        return longitude;
    }

    public String getLat() {
        return latitude;
    }

    public String getHostId() {
        return hostId;
    }

    /**
     * All five location-named getters return the extra object given to the constructor. It is not
     * built from latitude or longitude, so it can disagree with the string coordinates.
     */
    public JSONObject getLocation() {
        return extra;
    }

    public JSONObject getLocationData() {
        return extra;
    }

    public JSONObject getLocationJson() {
        return extra;
    }

    public JSONObject getLongLat() {
        return extra;
    }

    public JSONObject getLonglat() {
        return extra;
    }

    public String getDailyLabel() {
        return dailyLabel;
    }

    public String getPersonalDataId() {
        return personalDataId;
    }

    /**
     * Each setter replaces a single field after construction. Fields without a setter keep their
     * constructor values for the life of the instance.
     */
    public void setAddress(String alamat) {
        this.alamat = alamat;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDailyLabel(String dailyLabel) {
        this.dailyLabel = dailyLabel;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * The only way to fill hostId when the thirty-six-argument constructor was used.
     */
    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public void setIdNumber(String nik) {
        this.nik = nik;
    }

    public void setName(String nama) {
        this.nama = nama;
    }

    public void setPhone(String nomorHandphone) {
        this.nomorHandphone = nomorHandphone;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPersonalDataId(String personalDataId) {
        this.personalDataId = personalDataId;
    }
}
