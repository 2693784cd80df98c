/*
 * Carries one pre-approval row as 33 String slots, filled in a fixed order by a single positional
 * constructor and read back through one getter per slot. No setters exist, so values stay fixed
 * once the object is built. Nothing is parsed, validated or defaulted: whatever String, including
 * null, is passed at a position is what its getter returns.
 */
package id.co.pelsavio.brispot.model;

/**
 * Slots named dataN are passed by no caller with a value; they keep their place in the positional constructor.
 */
public class PreApproveItem {
    private String id;
    private String nik;
    private String name;
    /**
     * The number in each dataN name equals its zero-based position in the constructor: id is 0,
     * nik 1 and name 2, so data3 is the fourth argument.
     */
    private String data3;
    private String data4;
    private String data5;
    private String data6;
    private String data7;
    private String data8;
    private String data9;
    private String data10;
    private String data11;
    private String data12;
    /**
     * The named slots fill the gaps in that numbering. refNo, prescreeningStatus, accountNumber
     * and baki take zero-based positions 13 to 16, and data17 resumes the sequence.
     */
    private String refNo;
    private String prescreeningStatus;
    private String accountNumber;
    private String baki;
    private String data17;
    private String data18;
    private String data19;
    private String data20;
    private String data21;
    private String data22;
    private String data23;
    private String data24;
    private String data25;
    private String data26;
    private String data27;
    private String data28;
    /**
     * totalExposure and progress take zero-based positions 29 and 30, between data28 and data31,
     * and type takes the last position, 32.
     */
    private String totalExposure;
    private String progress;
    private String data31;
    private String type;

    /**
     * Takes 33 arguments, all String, so the compiler cannot tell one slot from another, and a
     * value passed one place off lands in the neighbouring slot. For example, an account number
     * given as the 15th argument instead of the 16th is returned by getPrescreeningStatus, while
     * getAccountNumber returns whatever came 16th.
     */
    public PreApproveItem(String id, String nik, String name, String data3, String data4, String data5, String data6,
            String data7, String data8, String data9, String data10, String data11, String data12, String refNo,
            String prescreeningStatus, String accountNumber, String baki, String data17, String data18,
            String data19, String data20, String data21, String data22, String data23, String data24, String data25,
            String data26, String data27, String data28, String totalExposure, String progress, String data31,
            String type) {
        this.id = id;
        this.nik = nik;
        this.name = name;
        this.data3 = data3;
        this.data4 = data4;
        this.data5 = data5;
        this.data6 = data6;
        this.data7 = data7;
        this.data8 = data8;
        this.data9 = data9;
        this.data10 = data10;
        this.data11 = data11;
        this.data12 = data12;
        this.refNo = refNo;
        this.prescreeningStatus = prescreeningStatus;
        this.accountNumber = accountNumber;
        this.baki = baki;
        this.data17 = data17;
        this.data18 = data18;
        this.data19 = data19;
        this.data20 = data20;
        this.data21 = data21;
        this.data22 = data22;
        this.data23 = data23;
        this.data24 = data24;
        this.data25 = data25;
        this.data26 = data26;
        this.data27 = data27;
        this.data28 = data28;
        this.totalExposure = totalExposure;
        this.progress = progress;
        this.data31 = data31;
        this.type = type;
    }

    /**
     * Each getter returns its own slot as stored, with no fallback to another slot and no default
     * for null.
     */
    public String getId() {
        return id;
    }

    public String getNik() {
        return nik;
    }

    public String getName() {
        return name;
    }

    public String getData3() {
        return data3;
    }

    public String getData4() {
        return data4;
    }

    public String getData5() {
        return data5;
    }

    public String getData6() {
        return data6;
    }

    public String getData7() {
        return data7;
    }

    public String getData8() {
        return data8;
    }

    public String getData9() {
        return data9;
    }

    public String getData10() {
        return data10;
    }

    public String getData11() {
        return data11;
    }

    public String getData12() {
        return data12;
    }

    public String getRefNo() {
        return refNo;
    }

    public String getPrescreeningStatus() {
        return prescreeningStatus;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getBaki() {
        return baki;
    }

    public String getData17() {
        return data17;
    }

    public String getData18() {
        return data18;
    }

    public String getData19() {
        return data19;
    }

    public String getData20() {
        return data20;
    }

    public String getData21() {
        return data21;
    }

    public String getData22() {
        return data22;
    }

    public String getData23() {
        return data23;
    }

    public String getData24() {
        return data24;
    }

    public String getData25() {
        return data25;
    }

    public String getData26() {
        return data26;
    }

    public String getData27() {
        return data27;
    }

    public String getData28() {
        return data28;
    }

    public String getTotalExposure() {
        return totalExposure;
    }

    public String getProgress() {
        return progress;
    }

    public String getData31() {
        return data31;
    }

    public String getType() {
        return type;
    }
}
