package id.co.pelsavio.brispot.model;

/** An occupation; the occupation list is stored and read as BankLain rows (code, name). */
public class Pekerjaan extends BankLain {

    public Pekerjaan(String kode, String nama) {
        super(kode, nama);
    }
}
