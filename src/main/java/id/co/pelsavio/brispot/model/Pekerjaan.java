package id.co.pelsavio.brispot.model;

public class Pekerjaan {
    private String kode;
    private String nama;

    public Pekerjaan(String kode, String nama) {
        this.kode = kode;
        this.nama = nama;
    }

    public String getCode() {
        return kode;
    }

    public String getKode() {
        return kode;
    }

    public String getNama() {
        return nama;
    }

    public String getName() {
        return nama;
    }
}
