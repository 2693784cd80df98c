/*
 * Carries one applicant's business record: the company's identity and tax number, start date,
 * workforce, a set of permits, the business address and a JSON detail object. Every value is fixed
 * at construction except fidCifLas. DatabaseHelper stores the record in usaha_data, each field
 * going to the column of the same name in snake_case. It reads the record back through rowOf,
 * which calls the shorter constructor with nulls and then fills every field from its column. Many
 * values can be read through several getters that return the same field.
 */
package id.co.pelsavio.brispot.model;

import org.json.JSONObject;

/**
 * Slots named dataN are passed by no caller with a value; they keep their place in the positional constructor.
 */
public class UsahaData {
    /**
     * This is the row key: DatabaseHelper looks the record up, counts it, updates it and saves it
     * by this value, and insertUsahaData stores the record only when no row has this id yet.
     */
    private String id;
    /**
     * deleteBusinessData also matches this column and updateRefNo rewrites it, so a row can be
     * reached through either this value or id.
     */
    private String idPrakarsa;
    private String fidCifLas;
    private String namaPerusahaan;
    private String npwp;
    private String identitasUsaha;
    private String data6;
    private String data7;
    private String tglUsaha;
    private String data9;
    private String jmlTenaga;
    private String suratKeterangan;
    /**
     * Each permit (tdp, siup, situ, siujk, ape, ijinLain, ijinLain2, api) takes three fields: the
     * value, an Exp slot and a Next slot. The columns follow the same pattern; for example,
     * ijinLain2Exp is stored as ijin_lain2_exp.
     */
    private String tdp;
    private String tdpExp;
    private String tdpNext;
    private String siup;
    private String siupExp;
    private String siupNext;
    private String situ;
    private String situExp;
    private String situNext;
    private String siujk;
    private String siujkExp;
    private String siujkNext;
    private String ape;
    private String apeExp;
    private String apeNext;
    private String ijinLain;
    private String ijinLainExp;
    private String ijinLainNext;
    private String ijinLain2;
    private String ijinLain2Exp;
    private String ijinLain2Next;
    private String api;
    private String apiExp;
    private String apiNext;
    private String alamatUsaha;
    private String rtUsaha;
    private String rwUsaha;
    private String kodePosUsaha;
    private String provinsiUsaha;
    private String kotaUsaha;
    private String kecamatanUsaha;
    private String kelurahanUsaha;
    private String statusKepemilikan;
    private String trxHarian;
    /**
     * Stored as its JSON text in detail_json and parsed back with new JSONObject. A merge update
     * skips an empty object, so {} never clears a stored detail.
     */
    private JSONObject detailJson;
    /**
     * Only the second constructor assigns this field. An object built with the first constructor
     * has null here until rowOf fills it from the data36 column.
     */
    private String data36;

    /**
     * The arguments are positional and all Strings up to detailJson, so the compiler cannot catch
     * two swapped arguments. This form has no data36 slot, and with one parameter fewer it is the
     * constructor DatabaseHelper.rowOf picks.
     */
    public UsahaData(String id, String idPrakarsa, String fidCifLas, String namaPerusahaan, String npwp,
            String identitasUsaha, String data6, String data7, String tglUsaha, String data9, String jmlTenaga,
            String suratKeterangan, String tdp, String tdpExp, String tdpNext, String siup, String siupExp,
            String siupNext, String situ, String situExp, String situNext, String siujk, String siujkExp,
            String siujkNext, String ape, String apeExp, String apeNext, String ijinLain, String ijinLainExp,
            String ijinLainNext, String ijinLain2, String ijinLain2Exp, String ijinLain2Next, String api,
            String apiExp, String apiNext, String alamatUsaha, String rtUsaha, String rwUsaha, String kodePosUsaha,
            String provinsiUsaha, String kotaUsaha, String kecamatanUsaha, String kelurahanUsaha,
            String statusKepemilikan, String trxHarian, JSONObject detailJson) {
        this.id = id;
        this.idPrakarsa = idPrakarsa;
        this.fidCifLas = fidCifLas;
        this.namaPerusahaan = namaPerusahaan;
        this.npwp = npwp;
        this.identitasUsaha = identitasUsaha;
        this.data6 = data6;
        this.data7 = data7;
        this.tglUsaha = tglUsaha;
        this.data9 = data9;
        this.jmlTenaga = jmlTenaga;
        this.suratKeterangan = suratKeterangan;
        this.tdp = tdp;
        this.tdpExp = tdpExp;
        this.tdpNext = tdpNext;
        this.siup = siup;
        this.siupExp = siupExp;
        this.siupNext = siupNext;
        this.situ = situ;
        this.situExp = situExp;
        this.situNext = situNext;
        this.siujk = siujk;
        this.siujkExp = siujkExp;
        this.siujkNext = siujkNext;
        this.ape = ape;
        this.apeExp = apeExp;
        this.apeNext = apeNext;
        this.ijinLain = ijinLain;
        this.ijinLainExp = ijinLainExp;
        this.ijinLainNext = ijinLainNext;
        this.ijinLain2 = ijinLain2;
        this.ijinLain2Exp = ijinLain2Exp;
        this.ijinLain2Next = ijinLain2Next;
        this.api = api;
        this.apiExp = apiExp;
        this.apiNext = apiNext;
        this.alamatUsaha = alamatUsaha;
        this.rtUsaha = rtUsaha;
        this.rwUsaha = rwUsaha;
        this.kodePosUsaha = kodePosUsaha;
        this.provinsiUsaha = provinsiUsaha;
        this.kotaUsaha = kotaUsaha;
        this.kecamatanUsaha = kecamatanUsaha;
        this.kelurahanUsaha = kelurahanUsaha;
        this.statusKepemilikan = statusKepemilikan;
        this.trxHarian = trxHarian;
        // Only the reference is kept, so the caller's JSONObject and this record share one object.
        this.detailJson = detailJson;
    }

    /**
     * Takes the same arguments as the first constructor, with data36 inserted between apiNext and
     * alamatUsaha. Every later argument therefore moves one place, from alamatUsaha through to
     * detailJson.
     */
    public UsahaData(String id, String idPrakarsa, String fidCifLas, String namaPerusahaan, String npwp,
            String identitasUsaha, String data6, String data7, String tglUsaha, String data9, String jmlTenaga,
            String suratKeterangan, String tdp, String tdpExp, String tdpNext, String siup, String siupExp,
            String siupNext, String situ, String situExp, String situNext, String siujk, String siujkExp,
            String siujkNext, String ape, String apeExp, String apeNext, String ijinLain, String ijinLainExp,
            String ijinLainNext, String ijinLain2, String ijinLain2Exp, String ijinLain2Next, String api,
            String apiExp, String apiNext, String data36, String alamatUsaha, String rtUsaha, String rwUsaha,
            String kodePosUsaha, String provinsiUsaha, String kotaUsaha, String kecamatanUsaha,
            String kelurahanUsaha, String statusKepemilikan, String trxHarian, JSONObject detailJson) {
        this.id = id;
        this.idPrakarsa = idPrakarsa;
        this.fidCifLas = fidCifLas;
        this.namaPerusahaan = namaPerusahaan;
        this.npwp = npwp;
        this.identitasUsaha = identitasUsaha;
        this.data6 = data6;
        this.data7 = data7;
        this.tglUsaha = tglUsaha;
        this.data9 = data9;
        this.jmlTenaga = jmlTenaga;
        this.suratKeterangan = suratKeterangan;
        this.tdp = tdp;
        this.tdpExp = tdpExp;
        this.tdpNext = tdpNext;
        this.siup = siup;
        this.siupExp = siupExp;
        this.siupNext = siupNext;
        this.situ = situ;
        this.situExp = situExp;
        this.situNext = situNext;
        this.siujk = siujk;
        this.siujkExp = siujkExp;
        this.siujkNext = siujkNext;
        this.ape = ape;
        this.apeExp = apeExp;
        this.apeNext = apeNext;
        this.ijinLain = ijinLain;
        this.ijinLainExp = ijinLainExp;
        this.ijinLainNext = ijinLainNext;
        this.ijinLain2 = ijinLain2;
        this.ijinLain2Exp = ijinLain2Exp;
        this.ijinLain2Next = ijinLain2Next;
        this.api = api;
        this.apiExp = apiExp;
        this.apiNext = apiNext;
        this.data36 = data36;
        this.alamatUsaha = alamatUsaha;
        this.rtUsaha = rtUsaha;
        this.rwUsaha = rwUsaha;
        this.kodePosUsaha = kodePosUsaha;
        this.provinsiUsaha = provinsiUsaha;
        this.kotaUsaha = kotaUsaha;
        this.kecamatanUsaha = kecamatanUsaha;
        this.kelurahanUsaha = kelurahanUsaha;
        this.statusKepemilikan = statusKepemilikan;
        this.trxHarian = trxHarian;
        this.detailJson = detailJson;
    }

    public String getId() {
        return id;
    }

    public String getIdPrakarsa() {
        return idPrakarsa;
    }

    public String getFidCifLas() {
        return fidCifLas;
    }

    public String getNamaPerusahaan() {
        return namaPerusahaan;
    }

    public String getNpwp() {
        return npwp;
    }

    public String getNpwpPerusahaan() {
        return npwp;
    }

    /**
     * getIdentitas, getIdentitasUsaha and getJenisSurat all return identitasUsaha, so that one
     * field answers all three.
     */
    public String getIdentitas() {
        return identitasUsaha;
    }

    public String getIdentitasUsaha() {
        return identitasUsaha;
    }

    public String getJenisSurat() {
        return identitasUsaha;
    }

    public String getData6() {
        return data6;
    }

    public String getData7() {
        return data7;
    }

    /**
     * The three start-date getters return one field, kept as the text it was given; nothing here
     * parses it.
     */
    public String getTanggalUsaha() {
        return tglUsaha;
    }

    public String getTglMulaiUsaha() {
        return tglUsaha;
    }

    public String getTglUsaha() {
        return tglUsaha;
    }

    public String getData9() {
        return data9;
    }

    /**
     * getJmlTenaga and getJmlTenaker both return jmlTenaga as text, unparsed.
     */
    public String getJmlTenaga() {
        return jmlTenaga;
    }

    public String getJmlTenaker() {
        return jmlTenaga;
    }

    public String getSuratKet() {
        return suratKeterangan;
    }

    public String getSuratKeterangan() {
        return suratKeterangan;
    }

    public String getNomorTdp() {
        return tdp;
    }

    public String getTdp() {
        return tdp;
    }

    /**
     * getExpDateTdp returns tdpExp and getIssuedDateTdp below returns tdpNext; the siup getters
     * pair their fields the same way.
     */
    public String getExpDateTdp() {
        return tdpExp;
    }

    public String getTdpExp() {
        return tdpExp;
    }

    public String getIssuedDateTdp() {
        return tdpNext;
    }

    public String getTdpNext() {
        return tdpNext;
    }

    public String getNomorSiup() {
        return siup;
    }

    public String getSiup() {
        return siup;
    }

    public String getExpDateSiup() {
        return siupExp;
    }

    public String getSiupExp() {
        return siupExp;
    }

    public String getIssuedDateSiup() {
        return siupNext;
    }

    public String getSiupNext() {
        return siupNext;
    }

    public String getSitu() {
        return situ;
    }

    public String getSituExp() {
        return situExp;
    }

    public String getSituNext() {
        return situNext;
    }

    public String getSiujk() {
        return siujk;
    }

    public String getSiujkExp() {
        return siujkExp;
    }

    public String getSiujkNext() {
        return siujkNext;
    }

    public String getApe() {
        return ape;
    }

    public String getApeExp() {
        return apeExp;
    }

    public String getApeNext() {
        return apeNext;
    }

    public String getIjinLain() {
        return ijinLain;
    }

    /**
     * getPerijinanLain is a second name for ijinLain; ijinLain2 has no such extra getter.
     */
    public String getPerijinanLain() {
        return ijinLain;
    }

    public String getIjinLainExp() {
        return ijinLainExp;
    }

    public String getIjinLainNext() {
        return ijinLainNext;
    }

    public String getIjinLain2() {
        return ijinLain2;
    }

    public String getIjinLain2Exp() {
        return ijinLain2Exp;
    }

    public String getIjinLain2Next() {
        return ijinLain2Next;
    }

    public String getApi() {
        return api;
    }

    public String getApiExp() {
        return apiExp;
    }

    public String getApiNext() {
        return apiNext;
    }

    /**
     * Each business-address part has a short getter and a ...Usaha getter that return the same
     * field; this class holds no other address.
     */
    public String getAlamat() {
        return alamatUsaha;
    }

    public String getAlamatUsaha() {
        return alamatUsaha;
    }

    public String getRt() {
        return rtUsaha;
    }

    public String getRtUsaha() {
        return rtUsaha;
    }

    public String getRw() {
        return rwUsaha;
    }

    public String getRwUsaha() {
        return rwUsaha;
    }

    public String getKodePos() {
        return kodePosUsaha;
    }

    public String getKodePosUsaha() {
        return kodePosUsaha;
    }

    public String getProvinsi() {
        return provinsiUsaha;
    }

    public String getProvinsiUsaha() {
        return provinsiUsaha;
    }

    /**
     * getDati2, getKabupatenUsaha, getKota and getKotaUsaha all return kotaUsaha, so the kabupaten
     * and the city are one value here.
     */
    public String getDati2() {
        return kotaUsaha;
    }

    public String getKabupatenUsaha() {
        return kotaUsaha;
    }

    public String getKota() {
        return kotaUsaha;
    }

    public String getKotaUsaha() {
        return kotaUsaha;
    }

    public String getKecamatan() {
        return kecamatanUsaha;
    }

    public String getKecamatanUsaha() {
        return kecamatanUsaha;
    }

    public String getKelurahan() {
        return kelurahanUsaha;
    }

    public String getKelurahanUsaha() {
        return kelurahanUsaha;
    }

    public String getStatusKepemilikan() {
        return statusKepemilikan;
    }

    /**
     * getTransaksiNormalHarian and getTrxHarian both return trxHarian.
     */
    public String getTransaksiNormalHarian() {
        return trxHarian;
    }

    public String getTrxHarian() {
        return trxHarian;
    }

    /**
     * getDetailJson, getLocation and getLocationJson return the same JSONObject reference. A
     * change made through any of them changes the object held here and what the next save writes.
     */
    public JSONObject getDetailJson() {
        return detailJson;
    }

    public JSONObject getLocation() {
        return detailJson;
    }

    public JSONObject getLocationJson() {
        return detailJson;
    }

    public String getData36() {
        return data36;
    }

    /**
     * This is the only mutator. An empty string set here is skipped by a merge update
     * (updateUsahaData, saveUsahaData on an existing row), so it cannot clear the stored value;
     * null is skipped too.
     */
    public void setFidCifLas(String fidCifLas) {
        this.fidCifLas = fidCifLas;
    }
}
