/*
 * Pairs a request type with a version, both set only by the constructor.
 */
package id.co.pelsavio.brispot.model;

public class PendingRequest {
    private String type;
    private String version;

    public PendingRequest(String type, String version) {
        this.type = type;
        this.version = version;
    }

    /**
     * getRequestMethod returns the type field.
     */
    public String getRequestMethod() {
        return type;
    }

    public String getVersion() {
        return version;
    }
}
