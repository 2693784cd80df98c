/*
 * Describes one stored photo: its idGambar, the idPrakarsa it belongs to, its fileName, jenisFoto
 * and judulGambar, all fixed at construction.
 */
package id.co.pelsavio.brispot.model;

public class DokumentasiRecord {
    private String idGambar;
    private String idPrakarsa;
    private String fileName;
    private String jenisFoto;
    private String judulGambar;

    public DokumentasiRecord(String idGambar, String idPrakarsa, String fileName, String jenisFoto, String judulGambar) {
        this.idGambar = idGambar;
        this.idPrakarsa = idPrakarsa;
        this.fileName = fileName;
        this.jenisFoto = jenisFoto;
        this.judulGambar = judulGambar;
    }

    public String getIdGambar() {
        return idGambar;
    }

    /**
     * Returns idGambar, not judulGambar or fileName. The title text comes from getTitle or
     * getJudulGambar, which both return judulGambar.
     */
    public String getName() {
        return idGambar;
    }

    public String getIdPrakarsa() {
        return idPrakarsa;
    }

    public String getFileName() {
        return fileName;
    }

    public String getJenisFoto() {
        return jenisFoto;
    }

    public String getJudulGambar() {
        return judulGambar;
    }

    public String getTitle() {
        return judulGambar;
    }
}
