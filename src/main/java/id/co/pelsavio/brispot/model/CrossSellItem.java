/*
 * Holds a cross-sell item's id and title with its psKey and krdKey strings, all fixed at
 * construction. The keys are stored as given, and nothing here looks them up.
 */
package id.co.pelsavio.brispot.model;

public class CrossSellItem {
    private String id;
    private String title;
    private String psKey;
    private String krdKey;

    public CrossSellItem(String id, String title, String psKey, String krdKey) {
        this.id = id;
        this.title = title;
        this.psKey = psKey;
        this.krdKey = krdKey;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPsKey() {
        return psKey;
    }

    public String getKrdKey() {
        return krdKey;
    }
}
