/*
 * Holds one pembinaan row of eight strings (id, nik, nama, noRek, telp, alamat, kolektibilitas,
 * keterangan), set only by the constructor and read through getters, some of which share one
 * field.
 */
package id.co.pelsavio.brispot.model;

public class PembinaanItem {
    private String id;
    private String nik;
    private String nama;
    private String noRek;
    private String telp;
    private String alamat;
    private String kolektibilitas;
    private String keterangan;

    /**
     * All arguments are positional Strings, so a swapped pair, such as kolektibilitas and
     * keterangan, compiles and stores each value in the wrong field.
     */
    public PembinaanItem(String id, String nik, String nama, String noRek, String telp, String alamat,
            String kolektibilitas, String keterangan) {
        this.id = id;
        this.nik = nik;
        this.nama = nama;
        this.noRek = noRek;
        this.telp = telp;
        this.alamat = alamat;
        this.kolektibilitas = kolektibilitas;
        this.keterangan = keterangan;
    }

    /**
     * getCode returns id, the same value as getId, so code-based readers get the row id.
     */
    public String getCode() {
        return id;
    }

    public String getId() {
        return id;
    }

    public String getNik() {
        return nik;
    }

    public String getNama() {
        return nama;
    }

    /**
     * getName mirrors getNama, and getAccountNumber and getNoRek below both return noRek.
     */
    public String getName() {
        return nama;
    }

    public String getAccountNumber() {
        return noRek;
    }

    public String getNoRek() {
        return noRek;
    }

    public String getTelp() {
        return telp;
    }

    public String getAlamat() {
        return alamat;
    }

    /**
     * kolektibilitas is returned as stored text; nothing here checks it against any list of codes.
     */
    public String getKolektibilitas() {
        return kolektibilitas;
    }

    public String getKeterangan() {
        return keterangan;
    }
}
