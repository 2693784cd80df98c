/*
 * Holds one job-type row of id, kode and nama, set only by the constructor and read through
 * getters that expose the same two values under several names.
 */
package id.co.pelsavio.brispot.model;

public class JenisPekerjaan {
    private String id;
    private String kode;
    private String nama;

    public JenisPekerjaan(String id, String kode, String nama) {
        this.id = id;
        this.kode = kode;
        this.nama = nama;
    }

    public String getId() {
        return id;
    }

    /**
     * getCode, getIdJenisPekerjaan and getKode all return the one kode field, so every one of
     * these names always sees the same value.
     */
    public String getCode() {
        return kode;
    }

    public String getIdJenisPekerjaan() {
        return kode;
    }

    public String getKode() {
        return kode;
    }

    /**
     * getDeskripsiJenisPekerjaan, getNama and getName all return nama.
     */
    public String getDeskripsiJenisPekerjaan() {
        return nama;
    }

    public String getNama() {
        return nama;
    }

    public String getName() {
        return nama;
    }
}
