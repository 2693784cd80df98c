/*
 * Holds one row of ten string values. The positional constructor sets all of them once, and
 * getters read them back. There are no setters, so a changed value needs a new instance.
 */
package id.co.pelsavio.brispot.model;

/**
 * One SICD debtor row of a prescreening record.
 */
public class AccountItem {
    private String id;
    private String name;
    private String nik;
    private String status;
    private String birthDate;
    private String cif;
    private String account;
    private String kolek;
    private String result;
    private String note;

    /**
     * Arguments are stored in the order given, with no check or trimming, so null or empty strings
     * pass straight through to the getters. Every parameter is a String, so two swapped arguments
     * still compile and land in each other's fields.
     */
    public AccountItem(String id, String name, String nik, String status, String birthDate, String cif,
            String account, String kolek, String result, String note) {
        this.id = id;
        this.name = name;
        this.nik = nik;
        this.status = status;
        this.birthDate = birthDate;
        this.cif = cif;
        this.account = account;
        this.kolek = kolek;
        this.result = result;
        this.note = note;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNik() {
        return nik;
    }

    public String getStatus() {
        return status;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getCif() {
        return cif;
    }

    public String getAccount() {
        return account;
    }

    public String getKolek() {
        return kolek;
    }

    public String getResult() {
        return result;
    }

    /**
     * Reads the same result field as getResult, so both getters always agree.
     */
    public String getScore() {
        return result;
    }

    public String getNote() {
        return note;
    }
}
