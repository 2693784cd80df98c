/*
 * Holds one title row of status_gelar (id, code, name); DatabaseHelper.getStatusGelar finds it by
 * code.
 */
package id.co.pelsavio.brispot.model;

public class StatusGelar {
    private String id;
    private String code;
    private String name;

    public StatusGelar(String id, String code, String name) {
        this.id = id;
        this.code = code;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    /**
     * getIdGelar, getKode and getCode all return code, and the four name getters below all return
     * name.
     */
    public String getIdGelar() {
        return code;
    }

    public String getKode() {
        return code;
    }

    public String getDescription() {
        return name;
    }

    public String getDeskripsiGelar() {
        return name;
    }

    public String getNama() {
        return name;
    }

    public String getName() {
        return name;
    }
}
