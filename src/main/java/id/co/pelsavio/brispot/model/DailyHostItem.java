/*
 * Holds one host entry's id, nik, nama, tipe and coordinates as strings fixed by the constructor.
 * getName and getType return the same values as getNama and getTipe.
 */
package id.co.pelsavio.brispot.model;

public class DailyHostItem {
    private String id;
    private String nik;
    private String nama;
    private String tipe;
    private String longitude;
    private String latitude;

    public DailyHostItem(String id, String nik, String nama, String tipe, String longitude, String latitude) {
        this.id = id;
        this.nik = nik;
        this.nama = nama;
        this.tipe = tipe;
        this.longitude = longitude;
        this.latitude = latitude;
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

    public String getName() {
        return nama;
    }

    public String getTipe() {
        return tipe;
    }

    public String getType() {
        return tipe;
    }

    /**
     * Longitude and latitude stay strings. Nothing here parses or range-checks them, so a caller
     * must convert them and handle a blank or malformed value.
     */
    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }
}
