/*
 * Holds six strings fixed at construction, with no setters. getCode and getId both return code,
 * and getDescription and getName both return name.
 */
package id.co.pelsavio.brispot.model;

public class BusinessTypeInfo {
    private String code;
    private String name;
    private String kmk;
    private String ki;
    private String warnaMenengah;
    private String warnaRitkom;

    public BusinessTypeInfo(String code, String name, String kmk, String ki, String warnaMenengah, String warnaRitkom) {
        this.code = code;
        this.name = name;
        this.kmk = kmk;
        this.ki = ki;
        this.warnaMenengah = warnaMenengah;
        this.warnaRitkom = warnaRitkom;
    }

    public String getCode() {
        return code;
    }

    public String getId() {
        return code;
    }

    public String getDescription() {
        return name;
    }

    public String getName() {
        return name;
    }

    public String getKmk() {
        return kmk;
    }

    public String getKi() {
        return ki;
    }

    /**
     * warnaMenengah and warnaRitkom are plain strings returned as stored; nothing here checks or
     * converts them.
     */
    public String getWarnaMenengah() {
        return warnaMenengah;
    }

    public String getWarnaRitkom() {
        return warnaRitkom;
    }
}
