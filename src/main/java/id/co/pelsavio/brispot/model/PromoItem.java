/*
 * Holds one promotion (id, code, name) that DatabaseHelper stores in promo_briguna, matching each
 * field to the column of the same name.
 */
package id.co.pelsavio.brispot.model;

public class PromoItem {
    private String id;
    private String code;
    private String name;

    /**
     * DatabaseHelper.rowOf builds a model through its shortest constructor, which for this class
     * is this no-argument one; the three fields are then set from the row.
     */
    public PromoItem() {
    }

    public PromoItem(String id, String code, String name) {
        this.id = id;
        this.code = code;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getDeskripsi() {
        return code;
    }

    public String getNama() {
        return name;
    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
