/*
 * Mutable holder for one application's analisa record: six analisa texts, two ratas penjualan
 * values and an applicationId. An object starts empty from the no-argument constructor and is
 * filled field by field through setters. Any getter called before its setter returns null. Every
 * field is a plain String, so the sales values are neither parsed nor checked.
 */
package id.co.pelsavio.brispot.model;

public class NonfinancialRecord {
    private String analisaChar;
    private String analisaManajemen;
    private String analisaPemasaran;
    private String analisaPerencanaanBisnis;
    private String analisaPersaingan;
    private String analisaProduksi;
    private String ratasPenjualanBri;
    private String ratasPenjualanLain;
    private String applicationId;

    /**
     * Leaves every field null; callers set values one at a time, so a partly filled record is
     * possible and reads as null for each unset field.
     */
    public NonfinancialRecord() {
    }

    public String getAnalisaChar() {
        return analisaChar;
    }

    public String getAnalisaManajemen() {
        return analisaManajemen;
    }

    public String getAnalisaPemasaran() {
        return analisaPemasaran;
    }

    public String getAnalisaPerencanaanBisnis() {
        return analisaPerencanaanBisnis;
    }

    public String getAnalisaPersaingan() {
        return analisaPersaingan;
    }

    public String getAnalisaProduksi() {
        return analisaProduksi;
    }

    /**
     * ratasPenjualanBri and ratasPenjualanLain are returned exactly as stored, so "1.500.000" and
     * "1500000" stay two different texts.
     */
    public String getRatasPenjualanBri() {
        return ratasPenjualanBri;
    }

    public String getRatasPenjualanLain() {
        return ratasPenjualanLain;
    }

    /**
     * applicationId is the only identifier the record holds; if setApplicationId was never called
     * this returns null.
     */
    public String getApplicationId() {
        return applicationId;
    }

    /**
     * Setters store the argument as given, with no trimming or null check, so a later call simply
     * overwrites the earlier value.
     */
    public void setAnalisaChar(String analisaChar) {
        this.analisaChar = analisaChar;
    }

    public void setAnalisaManajemen(String analisaManajemen) {
        this.analisaManajemen = analisaManajemen;
    }

    public void setAnalisaPemasaran(String analisaPemasaran) {
        this.analisaPemasaran = analisaPemasaran;
    }

    public void setAnalisaPerencanaanBisnis(String analisaPerencanaanBisnis) {
        this.analisaPerencanaanBisnis = analisaPerencanaanBisnis;
    }

    public void setAnalisaPersaingan(String analisaPersaingan) {
        this.analisaPersaingan = analisaPersaingan;
    }

    public void setAnalisaProduksi(String analisaProduksi) {
        this.analisaProduksi = analisaProduksi;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    /**
     * No setter checks that the value is numeric; any text, including an empty string, is kept.
     */
    public void setRatasPenjualanBri(String ratasPenjualanBri) {
        this.ratasPenjualanBri = ratasPenjualanBri;
    }

    public void setRatasPenjualanLain(String ratasPenjualanLain) {
        this.ratasPenjualanLain = ratasPenjualanLain;
    }
}
