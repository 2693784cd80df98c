/*
 * Holds one record of six strings and two JSON objects, all set by the constructor, plus an idHost
 * string that only setIdHost fills. Most values can be read under several getter names that return
 * the very same field. Callers using different names therefore always see one shared value.
 */
package id.co.pelsavio.brispot.model;

import org.json.JSONObject;

public class Agunan {
    private String id;
    private String idPrakarsa;
    private String idAgunanLas;
    private String tipeAgunan;
    private String atasNama;
    private String deskripsiAgunan;
    private JSONObject detail;
    private JSONObject location;
    private String idHost;

    /**
     * The two JSONObject arguments are assigned, not copied. Later edits to those objects, whether
     * made by the caller or through any detail or location getter, show in this instance. idHost
     * is not a parameter and stays null until setIdHost is called.
     */
    public Agunan(String id, String idPrakarsa, String idAgunanLas, String tipeAgunan, String atasNama,
            String deskripsiAgunan, JSONObject detail, JSONObject location) {
        this.id = id;
        this.idPrakarsa = idPrakarsa;
        this.idAgunanLas = idAgunanLas;
        this.tipeAgunan = tipeAgunan;
        this.atasNama = atasNama;
        this.deskripsiAgunan = deskripsiAgunan;
        this.detail = detail;
        this.location = location;
    }

    /**
     * getAgunanId, getCode, getId and getIdLokal all return id. Likewise getCategory,
     * getJenisAgunan and getTipeAgunan share tipeAgunan, and getDeskripsi, getDeskripsiAgunan and
     * getKeterangan share deskripsiAgunan.
     */
    public String getAgunanId() {
        return id;
    }

    public String getCode() {
        return id;
    }

    public String getId() {
        return id;
    }

    public String getIdLokal() {
        return id;
    }

    public String getIdPrakarsa() {
        return idPrakarsa;
    }

    public String getIdAgunanLas() {
        return idAgunanLas;
    }

    public String getCategory() {
        return tipeAgunan;
    }

    public String getJenisAgunan() {
        return tipeAgunan;
    }

    public String getTipeAgunan() {
        return tipeAgunan;
    }

    public String getAtasNama() {
        return atasNama;
    }

    public String getDeskripsi() {
        return deskripsiAgunan;
    }

    public String getDeskripsiAgunan() {
        return deskripsiAgunan;
    }

    public String getKeterangan() {
        return deskripsiAgunan;
    }

    /**
     * The six getters from here to getJsonData return the same detail reference. A null detail
     * passed to the constructor comes back as null from each of them.
     */
    public JSONObject getData() {
        return detail;
    }

    public JSONObject getDataAgunan() {
        return detail;
    }

    public JSONObject getDetail() {
        return detail;
    }

    public JSONObject getDetailJson() {
        return detail;
    }

    public JSONObject getDetails() {
        return detail;
    }

    public JSONObject getJsonData() {
        return detail;
    }

    /**
     * All five location getters, through getLonglatJson, hand out the one location reference
     * unchanged.
     */
    public JSONObject getLocation() {
        return location;
    }

    public JSONObject getLokasi() {
        return location;
    }

    public JSONObject getLongLat() {
        return location;
    }

    public JSONObject getLonglat() {
        return location;
    }

    public JSONObject getLonglatJson() {
        return location;
    }

    public String getIdHost() {
        return idHost;
    }

    public void setIdHost(String idHost) {
        this.idHost = idHost;
    }
}
