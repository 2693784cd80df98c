/*
 * Holds a credit application's id, plafond and jangkaWaktu as strings that only the constructor
 * sets, so each read returns what the constructor got.
 */
package id.co.pelsavio.brispot.model;

public class CreditApplication {
    private String id;
    private String plafond;
    private String jangkaWaktu;

    public CreditApplication(String id, String plafond, String jangkaWaktu) {
        this.id = id;
        this.plafond = plafond;
        this.jangkaWaktu = jangkaWaktu;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns plafond, the same value getPlafond returns.
     */
    public String getCreditRequest() {
        return plafond;
    }

    public String getPlafond() {
        return plafond;
    }

    public String getJangkaWaktu() {
        return jangkaWaktu;
    }
}
