/*
 * Holds one jabatan row made of an id, a kode and a nama; all three are set only by the
 * constructor and read back through plain getters.
 */
package id.co.pelsavio.brispot.model;

public class Jabatan {
    private String id;
    private String kode;
    private String nama;

    public Jabatan(String id, String kode, String nama) {
        this.id = id;
        this.kode = kode;
        this.nama = nama;
    }

    public String getId() {
        return id;
    }

    public String getKode() {
        return kode;
    }

    public String getNama() {
        return nama;
    }
}
