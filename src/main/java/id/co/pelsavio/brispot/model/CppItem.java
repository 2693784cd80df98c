/*
 * Holds an id, a nik and a name, set once by the constructor and read back through three getters;
 * there are no setters.
 */
package id.co.pelsavio.brispot.model;

public class CppItem {
    private String id;
    private String nik;
    private String name;

    public CppItem(String id, String nik, String name) {
        this.id = id;
        this.nik = nik;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getNik() {
        return nik;
    }

    public String getName() {
        return name;
    }
}
