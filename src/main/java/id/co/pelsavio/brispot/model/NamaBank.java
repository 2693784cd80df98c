/*
 * Holds one bank entry of nomor, code and name, set only by the constructor, with name readable
 * under four getter names.
 */
package id.co.pelsavio.brispot.model;

public class NamaBank {
    private String nomor;
    private String code;
    private String name;

    public NamaBank(String nomor, String code, String name) {
        this.nomor = nomor;
        this.code = code;
        this.name = name;
    }

    public String getNomor() {
        return nomor;
    }

    public String getCode() {
        return code;
    }

    /**
     * getDescription, getDeskripsiBank, getNama and getName all return the one name field.
     */
    public String getDescription() {
        return name;
    }

    public String getDeskripsiBank() {
        return name;
    }

    public String getNama() {
        return name;
    }

    public String getName() {
        return name;
    }
}
