/*
 * Holds one lookup entry of code, description, type and parentCode, all set only by the
 * constructor; type and parentCode are only stored and returned, with no filtering here.
 */
package id.co.pelsavio.brispot.model;

public class LookupItem {
    private String code;
    private String description;
    private String type;
    private String parentCode;

    public LookupItem(String code, String description, String type, String parentCode) {
        this.code = code;
        this.description = description;
        this.type = type;
        this.parentCode = parentCode;
    }

    public String getCode() {
        return code;
    }

    /**
     * getKode returns code just as getCode does, and getNama and getName below both return
     * description.
     */
    public String getKode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getNama() {
        return description;
    }

    public String getName() {
        return description;
    }

    public String getType() {
        return type;
    }

    public String getParentCode() {
        return parentCode;
    }
}
