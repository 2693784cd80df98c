/*
 * Holds a photo's id, the prakarsaId it is tied to and its fileName, all fixed by the constructor,
 * with no setters.
 */
package id.co.pelsavio.brispot.model;

public class HomePhoto {
    private String id;
    private String prakarsaId;
    private String fileName;

    public HomePhoto(String id, String prakarsaId, String fileName) {
        this.id = id;
        this.prakarsaId = prakarsaId;
        this.fileName = fileName;
    }

    public String getId() {
        return id;
    }

    public String getPrakarsaId() {
        return prakarsaId;
    }

    public String getFileName() {
        return fileName;
    }
}
