/*
 * Holds thirteen strings fixed at construction, with no setters: an id, a flag, five kuning
 * values, five merah values and warna. Each kuning and merah field has two getters, its own name
 * and a numbered alias. The numbering follows the suffixes in order, so 1a, 1b, 1c, 2a and 2b
 * become 1 to 5. For example, getMerah1c and getRedFlag3 return the same value.
 */
package id.co.pelsavio.brispot.model;

public class ColorResult {
    private String id;
    private String flag;
    private String kuning1a;
    private String kuning1b;
    private String kuning1c;
    private String kuning2a;
    private String kuning2b;
    private String merah1a;
    private String merah1b;
    private String merah1c;
    private String merah2a;
    private String merah2b;
    private String warna;

    /**
     * The thirteen arguments go to the fields in declaration order. No value is validated or
     * defaulted, so nulls are returned as is.
     */
    public ColorResult(String id, String flag, String kuning1a, String kuning1b, String kuning1c, String kuning2a,
            String kuning2b, String merah1a, String merah1b, String merah1c, String merah2a, String merah2b,
            String warna) {
        this.id = id;
        this.flag = flag;
        this.kuning1a = kuning1a;
        this.kuning1b = kuning1b;
        this.kuning1c = kuning1c;
        this.kuning2a = kuning2a;
        this.kuning2b = kuning2b;
        this.merah1a = merah1a;
        this.merah1b = merah1b;
        this.merah1c = merah1c;
        this.merah2a = merah2a;
        this.merah2b = merah2b;
        this.warna = warna;
    }

    public String getId() {
        return id;
    }

    public String getFlag() {
        return flag;
    }

    public String getKuning1a() {
        return kuning1a;
    }

    public String getYellowFlag1() {
        return kuning1a;
    }

    public String getKuning1b() {
        return kuning1b;
    }

    public String getYellowFlag2() {
        return kuning1b;
    }

    public String getKuning1c() {
        return kuning1c;
    }

    public String getYellowFlag3() {
        return kuning1c;
    }

    public String getKuning2a() {
        return kuning2a;
    }

    /**
     * Suffix 2a maps to number 4, not 2: the 1x group takes 1 to 3 and the 2x group continues at
     * 4, so 2b becomes 5.
     */
    public String getYellowFlag4() {
        return kuning2a;
    }

    public String getKuning2b() {
        return kuning2b;
    }

    public String getYellowFlag5() {
        return kuning2b;
    }

    public String getMerah1a() {
        return merah1a;
    }

    public String getRedFlag1() {
        return merah1a;
    }

    public String getMerah1b() {
        return merah1b;
    }

    public String getRedFlag2() {
        return merah1b;
    }

    public String getMerah1c() {
        return merah1c;
    }

    public String getRedFlag3() {
        return merah1c;
    }

    public String getMerah2a() {
        return merah2a;
    }

    public String getRedFlag4() {
        return merah2a;
    }

    public String getMerah2b() {
        return merah2b;
    }

    public String getRedFlag5() {
        return merah2b;
    }

    /**
     * getColor is the only getter for warna.
     */
    public String getColor() {
        return warna;
    }
}
