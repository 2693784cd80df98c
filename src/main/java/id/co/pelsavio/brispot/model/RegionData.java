/*
 * Holds one row of the postal-code list: the postal code, its dati2 and SIKP codes, and the names
 * of the region levels above it. DatabaseHelper stores it with insertRegionData and returns it
 * from getRegion, which matches a code against either the postal code or the dati2 code.
 */
package id.co.pelsavio.brispot.model;

public class RegionData {
    private String kodePos;
    private String kodeDati2;
    private String kodeSikp;
    private String kabupaten;
    private String kelurahan;
    private String kecamatan;
    private String kota;
    private String provinsi;

    /**
     * The eight Strings are positional, in the same order as the kode_pos columns; rowOf passes
     * eight nulls here and then fills each field from its column.
     */
    public RegionData(String kodePos, String kodeDati2, String kodeSikp, String kabupaten, String kelurahan,
            String kecamatan, String kota, String provinsi) {
        this.kodePos = kodePos;
        this.kodeDati2 = kodeDati2;
        this.kodeSikp = kodeSikp;
        this.kabupaten = kabupaten;
        this.kelurahan = kelurahan;
        this.kecamatan = kecamatan;
        this.kota = kota;
        this.provinsi = provinsi;
    }

    public String getKodePos() {
        return kodePos;
    }

    public String getPostalCode() {
        return kodePos;
    }

    public String getRegionCode() {
        return kodeDati2;
    }

    public String getKodeSikp() {
        return kodeSikp;
    }

    public String getKabupaten() {
        return kabupaten;
    }

    public String getKelurahan() {
        return kelurahan;
    }

    public String getVillage() {
        return kelurahan;
    }

    public String getDistrict() {
        return kecamatan;
    }

    public String getKecamatan() {
        return kecamatan;
    }

    public String getCity() {
        return kota;
    }

    public String getProvince() {
        return provinsi;
    }

    public String getProvinsi() {
        return provinsi;
    }
}
