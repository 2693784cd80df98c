/*
 * Holds one screening result of an application: the source it came from (jenis), the person
 * screened, a status code, a result text and a JSON array of details. DatabaseHelper keeps one row
 * per id and jenis in screening_result and updates by that pair. getScreeningResults reads the
 * rows back and throws when a stored detail text is not a JSON array.
 */
package id.co.pelsavio.brispot.model;

import org.json.JSONArray;

public class ScreeningResult {
    private String id;
    private String jenis;
    private String nama;
    private String nik;
    private String tglLahir;
    private String tmpLahir;
    private String statusCode;
    private String result;
    /**
     * Written as its JSON text. An empty JSONObject counts as empty, but an empty array prints
     * "[]", so a merge update writes it over the stored detail.
     */
    private JSONArray detail;

    public ScreeningResult(String id, String jenis, String nama, String nik, String tglLahir, String tmpLahir,
            String statusCode, String result, JSONArray detail) {
        this.id = id;
        this.jenis = jenis;
        this.nama = nama;
        this.nik = nik;
        this.tglLahir = tglLahir;
        this.tmpLahir = tmpLahir;
        this.statusCode = statusCode;
        this.result = result;
        this.detail = detail;
    }

    public String getId() {
        return id;
    }

    public String getJenis() {
        return jenis;
    }

    public String getSource() {
        return jenis;
    }

    public String getType() {
        return jenis;
    }

    public String getNama() {
        return nama;
    }

    public String getName() {
        return nama;
    }

    public String getNik() {
        return nik;
    }

    public String getBirthDate() {
        return tglLahir;
    }

    public String getTglLahir() {
        return tglLahir;
    }

    public String getBirthPlace() {
        return tmpLahir;
    }

    public String getTmpLahir() {
        return tmpLahir;
    }

    public String getDebiturBaru() {
        return statusCode;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getResult() {
        return result;
    }

    public String getScore() {
        return result;
    }

    public JSONArray getIdSid() {
        return detail;
    }
}
