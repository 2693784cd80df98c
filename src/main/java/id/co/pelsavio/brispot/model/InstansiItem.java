/*
 * Holds one institution entry that is filled after construction. The no-argument constructor
 * leaves every field null and each setter fills one field, so a reader sees null for anything not
 * yet set.
 */
package id.co.pelsavio.brispot.model;

public class InstansiItem {
    private String alamatInstansi;
    private String idMitrakerja;
    private String kodeInstansi;
    private String namaInstansi;
    /**
     * npl and scoring are boxed Float and Integer, so they stay null until set. Unboxing an unset
     * value to float or int throws NullPointerException.
     */
    private Float npl;
    private Integer scoring;

    public InstansiItem() {
    }

    public String getAlamatInstansi() {
        return alamatInstansi;
    }

    public String getIdMitrakerja() {
        return idMitrakerja;
    }

    /**
     * Returns idMitrakerja, the same value getIdMitrakerja returns.
     */
    public String getInstansiId() {
        return idMitrakerja;
    }

    public String getKodeInstansi() {
        return kodeInstansi;
    }

    public String getNamaInstansi() {
        return namaInstansi;
    }

    public Float getNpl() {
        return npl;
    }

    public Integer getScoring() {
        return scoring;
    }

    public void setAlamatInstansi(String alamatInstansi) {
        this.alamatInstansi = alamatInstansi;
    }

    public void setIdMitrakerja(String idMitrakerja) {
        this.idMitrakerja = idMitrakerja;
    }

    /**
     * Named setKode, but writes kodeInstansi, which getKodeInstansi returns.
     */
    public void setKode(String kodeInstansi) {
        this.kodeInstansi = kodeInstansi;
    }

    public void setNamaInstansi(String namaInstansi) {
        this.namaInstansi = namaInstansi;
    }

    public void setNpl(Float npl) {
        this.npl = npl;
    }

    public void setScoring(Integer scoring) {
        this.scoring = scoring;
    }
}
