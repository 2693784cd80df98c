/*
 * Mutable holder that is filled field by field. The no-argument constructor leaves every field
 * null, and the setters assign them one at a time. Credit, debit and percentage stay strings, so
 * any arithmetic on them needs parsing by the caller.
 */
package id.co.pelsavio.brispot.model;

public class BankMutation {
    private String accountNumber;
    private String bankName;
    private String credit;
    private String debit;
    private String id;
    private String percentage;
    /** The number of the stored row this mutation was read from (DatabaseHelper sets it). */
    private String rowId;

    /**
     * Creates an instance with every field null, so a getter called before its setter returns
     * null.
     */
    public BankMutation() {
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getBankName() {
        return bankName;
    }

    /**
     * getCredit and getMutasiKredit both return credit, so setCredit changes what both report.
     */
    public String getCredit() {
        return credit;
    }

    public String getMutasiKredit() {
        return credit;
    }

    public String getDebit() {
        return debit;
    }

    public String getId() {
        return id;
    }

    /**
     * getPercentage and getPrctKredit both return percentage, which setPercentage replaces.
     */
    public String getPercentage() {
        return percentage;
    }

    public String getPrctKredit() {
        return percentage;
    }

    public String getRowId() {
        return rowId;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setDebit(String debit) {
        this.debit = debit;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }
}
