/*
 * Holds eight strings for one entry, fixed at construction and without setters. Most fields can be
 * read under several names: code via getCode and getSektorEkonomi, name via four getters, and
 * penggunaanKmk and penggunaanKi via three getters each. Every alias returns the same stored
 * value.
 */
package id.co.pelsavio.brispot.model;

public class BidangUsaha {
    private String code;
    private String name;
    private String sekonSid;
    private String groupCode;
    private String sekonLbu;
    private String klasifikasi;
    private String penggunaanKmk;
    private String penggunaanKi;

    /**
     * Arguments map to fields in declaration order. Values are stored unchecked, so a null stays
     * null in every alias.
     */
    public BidangUsaha(String code, String name, String sekonSid, String groupCode, String sekonLbu,
            String klasifikasi, String penggunaanKmk, String penggunaanKi) {
        this.code = code;
        this.name = name;
        this.sekonSid = sekonSid;
        this.groupCode = groupCode;
        this.sekonLbu = sekonLbu;
        this.klasifikasi = klasifikasi;
        this.penggunaanKmk = penggunaanKmk;
        this.penggunaanKi = penggunaanKi;
    }

    public String getCode() {
        return code;
    }

    public String getSektorEkonomi() {
        return code;
    }

    public String getDescription() {
        return name;
    }

    public String getDeskripsiBidangUsaha() {
        return name;
    }

    public String getNama() {
        return name;
    }

    public String getName() {
        return name;
    }

    public String getSekonSid() {
        return sekonSid;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public String getSekonLbu() {
        return sekonLbu;
    }

    public String getKlasifikasi() {
        return klasifikasi;
    }

    /**
     * getKmk, getKmkAmount and getPenggunaanKmk all return penggunaanKmk as a string, even where
     * the name suggests an amount; callers must parse it themselves.
     */
    public String getKmk() {
        return penggunaanKmk;
    }

    public String getKmkAmount() {
        return penggunaanKmk;
    }

    public String getPenggunaanKmk() {
        return penggunaanKmk;
    }

    /**
     * getDefaultAmount, getKi and getPenggunaanKi all return penggunaanKi, the eighth constructor
     * argument.
     */
    public String getDefaultAmount() {
        return penggunaanKi;
    }

    public String getKi() {
        return penggunaanKi;
    }

    public String getPenggunaanKi() {
        return penggunaanKi;
    }
}
