/*
 * Holds one pengurus row tied by idProfile to a profile, with nama, tgl, nik, jabatan,
 * shareKepemilikan and a detailJson text, all set only by the constructor and read through getters
 * that share fields under different names.
 */
package id.co.pelsavio.brispot.model;

public class Pengurus {
    private String id;
    private String idProfile;
    private String nama;
    private String tgl;
    private String nik;
    private String jabatan;
    private String shareKepemilikan;
    private String detailJson;

    /**
     * Arguments are positional Strings, so passing tgl and nik in the wrong order compiles and
     * swaps what getTglLahir and getNik return.
     */
    public Pengurus(String id, String idProfile, String nama, String tgl, String nik, String jabatan,
            String shareKepemilikan, String detailJson) {
        this.id = id;
        this.idProfile = idProfile;
        this.nama = nama;
        this.tgl = tgl;
        this.nik = nik;
        this.jabatan = jabatan;
        this.shareKepemilikan = shareKepemilikan;
        this.detailJson = detailJson;
    }

    public String getId() {
        return id;
    }

    public String getIdProfile() {
        return idProfile;
    }

    public String getNama() {
        return nama;
    }

    public String getTgl() {
        return tgl;
    }

    /**
     * getTgl and getTglLahir return the same tgl text, unparsed.
     */
    public String getTglLahir() {
        return tgl;
    }

    public String getNik() {
        return nik;
    }

    /**
     * getNoIdPengurus returns nik, the same value as getNik.
     */
    public String getNoIdPengurus() {
        return nik;
    }

    public String getJabatan() {
        return jabatan;
    }

    /**
     * getPangsa and getShareKepemilikan both return shareKepemilikan as text, so any percentage
     * arithmetic needs parsing first.
     */
    public String getPangsa() {
        return shareKepemilikan;
    }

    public String getShareKepemilikan() {
        return shareKepemilikan;
    }

    /**
     * detailJson is a String here, not a JSONObject, so it is never parsed; getOthers returns the
     * same text.
     */
    public String getDetailJson() {
        return detailJson;
    }

    public String getOthers() {
        return detailJson;
    }
}
