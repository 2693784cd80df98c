/*
 * Holds one existing loan's id, name, cifLas, account number, bakiDebet, suplesi and startDate as
 * strings set once by the constructor. getAccountNo and getOutstandingBalance return the same
 * values as getAccountNumber and getBakiDebet.
 */
package id.co.pelsavio.brispot.model;

public class ExistingLoan {
    private String id;
    private String name;
    private String cifLas;
    private String accountNumber;
    private String bakiDebet;
    private String suplesi;
    private String startDate;

    public ExistingLoan(String id, String name, String cifLas, String accountNumber, String bakiDebet,
            String suplesi, String startDate) {
        this.id = id;
        this.name = name;
        this.cifLas = cifLas;
        this.accountNumber = accountNumber;
        this.bakiDebet = bakiDebet;
        this.suplesi = suplesi;
        this.startDate = startDate;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCifLas() {
        return cifLas;
    }

    public String getAccountNo() {
        return accountNumber;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    /**
     * bakiDebet stays a string, so any sum or comparison needs the caller to parse it. startDate
     * likewise gets no date parsing or format check here.
     */
    public String getBakiDebet() {
        return bakiDebet;
    }

    public String getOutstandingBalance() {
        return bakiDebet;
    }

    public String getSuplesi() {
        return suplesi;
    }

    public String getStartDate() {
        return startDate;
    }
}
