/*
 * Holds a photo's idGambar, idPrakarsa and fileName, fixed at construction: the first three fields
 * of DokumentasiRecord, without jenisFoto or judulGambar.
 */
package id.co.pelsavio.brispot.model;

public class FotoItem {
    private String idGambar;
    private String idPrakarsa;
    private String fileName;

    public FotoItem(String idGambar, String idPrakarsa, String fileName) {
        this.idGambar = idGambar;
        this.idPrakarsa = idPrakarsa;
        this.fileName = fileName;
    }

    public String getIdGambar() {
        return idGambar;
    }

    public String getIdPrakarsa() {
        return idPrakarsa;
    }

    public String getFileName() {
        return fileName;
    }
}
