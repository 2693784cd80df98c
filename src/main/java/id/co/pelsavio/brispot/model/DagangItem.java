/*
 * Holds one traded item line as four strings fixed at construction, each readable through two
 * getters.
 */
package id.co.pelsavio.brispot.model;

public class DagangItem {
    private String jenis;
    private String jumlah;
    private String harga;
    private String hpp;

    public DagangItem(String jenis, String jumlah, String harga, String hpp) {
        this.jenis = jenis;
        this.jumlah = jumlah;
        this.harga = harga;
        this.hpp = hpp;
    }

    public String getJenis() {
        return jenis;
    }

    public String getNama() {
        return jenis;
    }

    public String getJumlah() {
        return jumlah;
    }

    public String getHarga() {
        return harga;
    }

    public String getHargaSatuan() {
        return harga;
    }

    /**
     * getHppSatuan and getNilai both return hpp as stored. getNilai is not jumlah times harga or
     * any other total, because no arithmetic happens here.
     */
    public String getHppSatuan() {
        return hpp;
    }

    public String getNilai() {
        return hpp;
    }
}
