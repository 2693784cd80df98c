/*
 * Holds an id with userId, pn and branch strings, all fixed by the constructor. userId and pn are
 * separate fields, and nothing here ties one to the other.
 */
package id.co.pelsavio.brispot.model;

public class CrossSellItem2 {
    private String id;
    private String userId;
    private String pn;
    private String branch;

    public CrossSellItem2(String id, String userId, String pn, String branch) {
        this.id = id;
        this.userId = userId;
        this.pn = pn;
        this.branch = branch;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getPn() {
        return pn;
    }

    public String getBranch() {
        return branch;
    }
}
