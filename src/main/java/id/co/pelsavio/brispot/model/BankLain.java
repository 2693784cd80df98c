/*
 * Pairs a kode with a nama, both fixed at construction. getCode, getIdPekerjaan and getKode return
 * kode, while getDeskripsiPekerjaan, getNama and getName return nama.
 */
package id.co.pelsavio.brispot.model;

public class BankLain {
    private String kode;
    private String nama;

    public BankLain(String kode, String nama) {
        this.kode = kode;
        this.nama = nama;
    }

    public String getCode() {
        return kode;
    }

    public String getIdPekerjaan() {
        return kode;
    }

    public String getKode() {
        return kode;
    }

    public String getDeskripsiPekerjaan() {
        return nama;
    }

    public String getNama() {
        return nama;
    }

    public String getName() {
        return nama;
    }
}
