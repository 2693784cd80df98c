/*
 * Holds one notification row of seven strings set only by the constructor and read through getters
 * whose names often differ from the fields they return.
 */
package id.co.pelsavio.brispot.model;

public class NotificationItem {
    private String id;
    private String tipe;
    private String title;
    private String idTipe;
    private String status;
    private String updated;
    private String content;

    public NotificationItem(String id, String tipe, String title, String idTipe, String status, String updated,
            String content) {
        this.id = id;
        this.tipe = tipe;
        this.title = title;
        this.idTipe = idTipe;
        this.status = status;
        this.updated = updated;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    /**
     * getType returns tipe.
     */
    public String getType() {
        return tipe;
    }

    /**
     * getNama and getName both return title.
     */
    public String getNama() {
        return title;
    }

    public String getName() {
        return title;
    }

    /**
     * getNik returns idTipe, getDate returns updated and getCond returns content, so callers using
     * these names get those fields.
     */
    public String getNik() {
        return idTipe;
    }

    public String getStatus() {
        return status;
    }

    public String getDate() {
        return updated;
    }

    public String getCond() {
        return content;
    }
}
