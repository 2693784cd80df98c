/*
 * Holds thirteen strings that the positional constructor sets once and no setter changes. Getters
 * read the strings back, and some expose a field under a name that differs from the field's own.
 */
package id.co.pelsavio.brispot.model;

public class AgunanItem {
    private String idHost;
    private String idPrakarsa;
    private String namaDebitur;
    private String nik;
    private String keterangan;
    private String tipe;
    private String ukerAsal;
    private String ukerPic;
    private String pnAsal;
    private String pnPic;
    private String idAgunan;
    private String data;
    private String tpProd;

    /**
     * Values are stored as given, in parameter order. Every parameter is a String, so two swapped
     * arguments compile and quietly land in each other's getters.
     */
    public AgunanItem(String idHost, String idPrakarsa, String namaDebitur, String nik, String keterangan,
            String tipe, String ukerAsal, String ukerPic, String pnAsal, String pnPic, String idAgunan, String data,
            String tpProd) {
        this.idHost = idHost;
        this.idPrakarsa = idPrakarsa;
        this.namaDebitur = namaDebitur;
        this.nik = nik;
        this.keterangan = keterangan;
        this.tipe = tipe;
        this.ukerAsal = ukerAsal;
        this.ukerPic = ukerPic;
        this.pnAsal = pnAsal;
        this.pnPic = pnPic;
        this.idAgunan = idAgunan;
        this.data = data;
        this.tpProd = tpProd;
    }

    public String getIdHost() {
        return idHost;
    }

    public String getIdPrakarsa() {
        return idPrakarsa;
    }

    /**
     * Getter names differ from field names here: getOwnerName returns namaDebitur and getAddress
     * returns keterangan.
     */
    public String getOwnerName() {
        return namaDebitur;
    }

    public String getNik() {
        return nik;
    }

    public String getAddress() {
        return keterangan;
    }

    /**
     * getAgunanType and getDescription both return tipe, so they can never differ.
     */
    public String getAgunanType() {
        return tipe;
    }

    public String getDescription() {
        return tipe;
    }

    public String getUkerAsal() {
        return ukerAsal;
    }

    public String getUkerPic() {
        return ukerPic;
    }

    public String getPnAsal() {
        return pnAsal;
    }

    public String getPnPic() {
        return pnPic;
    }

    public String getIdAgunan() {
        return idAgunan;
    }

    /**
     * data is kept as a plain String; any parsing of its contents is left to the caller.
     */
    public String getData() {
        return data;
    }

    public String getTpProd() {
        return tpProd;
    }
}
