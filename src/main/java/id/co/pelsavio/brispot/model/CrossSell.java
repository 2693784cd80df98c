/*
 * Holds one cross-sell entry's id, title, description and parentId as strings fixed by the
 * constructor. parentId is stored as given, and nothing here checks that it names another entry.
 */
package id.co.pelsavio.brispot.model;

public class CrossSell {
    private String id;
    private String title;
    private String description;
    private String parentId;

    public CrossSell(String id, String title, String description, String parentId) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.parentId = parentId;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getParentId() {
        return parentId;
    }
}
