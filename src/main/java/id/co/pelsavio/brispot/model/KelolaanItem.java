/*
 * Carries one kelolaan row of eight strings (id, nik, nama, noRek, telp, alamat, amount, periode),
 * fixed by the constructor and read through getters. amount and periode stay plain text, so any
 * arithmetic or date handling is left to whoever reads them.
 */
package id.co.pelsavio.brispot.model;

public class KelolaanItem {
    private String id;
    private String nik;
    private String nama;
    private String noRek;
    private String telp;
    private String alamat;
    private String amount;
    private String periode;

    /**
     * Every argument is a String taken by position, so swapping two of them (for example telp and
     * alamat) still compiles and silently stores each value in the other's field.
     */
    public KelolaanItem(String id, String nik, String nama, String noRek, String telp, String alamat, String amount,
            String periode) {
        this.id = id;
        this.nik = nik;
        this.nama = nama;
        this.noRek = noRek;
        this.telp = telp;
        this.alamat = alamat;
        this.amount = amount;
        this.periode = periode;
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
     * getName returns the same nama as getNama.
     */
    public String getName() {
        return nama;
    }

    /**
     * getAccountNumber, getNoRek and getNoRekening all return the one noRek field.
     */
    public String getAccountNumber() {
        return noRek;
    }

    public String getNoRek() {
        return noRek;
    }

    public String getNoRekening() {
        return noRek;
    }

    public String getTelp() {
        return telp;
    }

    public String getAlamat() {
        return alamat;
    }

    public String getAmount() {
        return amount;
    }

    public String getPeriode() {
        return periode;
    }
}
