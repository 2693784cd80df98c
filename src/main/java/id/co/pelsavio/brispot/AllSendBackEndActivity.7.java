/*
 * Uploads every collateral record stored locally for one loan application reference to a single
 * backend URL, one POST request per collateral, and turns the outcome into a result code and a
 * message. FinalSendTask.doInBackground reads the application and its collateral list from the
 * DatabaseHelper, picks a request layout by collateral type, and sends each collateral as a
 * URL-encoded JSON form field with the session's bearer token. The loop stops at the first
 * response whose responseCode is not "00", and collaterals sent before that point stay sent. An
 * application of product type "30" with no collateral succeeds without any request. Any other
 * application without collateral sends one placeholder request. Every exception is caught and
 * becomes result -1, with the exception's message in MSG.
 */
package id.co.pelsavio.brispot;
import android.content.Context;
import android.os.AsyncTask;
import id.co.pelsavio.brispot.model.Agunan;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;
import id.co.pelsavio.brispot.view.ProgressWheel;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds activity-level fields and the nested FinalSendTask. Inside the task, its own MSG, myDb and
 * sessionManager fields shadow the same-named fields declared here, so the task never reads or
 * writes these outer copies.
 */
public class AllSendBackEndActivity extends android.support.v7.app.d {

    private String MSG = "";
    private DatabaseHelper myDb = null;
    private SessionManager sessionManager = null;

    private FirstSubmitTask getDataTask = null;
    private AlamatSyncTask submitSyncTask = null;
    private RefreshTask resendTask = null;
    private Prakarsa prakarsa = null;

    /**
     * Does the whole upload on the AsyncTask background thread. Progress values are stage numbers,
     * and -1 is published on every failure path. The Integer result is 100 on success, -1 on
     * failure, and 0 when no branch recorded an outcome.
     */
    public class FinalSendTask extends AsyncTask<Integer, Integer, Integer> {
        /**
         * Source of both the collateral list and the application record for refno; doInBackground
         * reads from it before it builds any request.
         */
        private DatabaseHelper myDb = null;
        private ProgressWheel pWheel;
        /**
         * Key for both database lookups and copied into the envelope of every request, so all
         * uploads in one run belong to the same application.
         */
        private String refno = "";
        private Context context;
        /**
         * Outcome text for the user. Each step overwrites it, so after a run it holds the message
         * of the last step that set it, or the message of the exception that ended the run.
         */
        private String MSG;
        /**
         * Supplies the "pn" and "branch" values put in every envelope and the "token" value sent
         * in the Authorization header.
         */
        private SessionManager sessionManager;
        /**
         * Gives the one base URL that every request is posted to. The backend operation is chosen
         * by the requestMethod field inside the JSON, not by the path.
         */
        private ServiceUrls serviceUrls;
        /**
         * Set from the loaded application before any branch runs. It therefore keeps the product
         * type even when the upload later fails.
         */
        private String tp_produk = "";

        @Override
        protected Integer doInBackground(Integer... params) {

            // The first progress stage is published before any database or network work, so a
            // listener sees activity immediately.
            publishProgress(1);
            // Stays 0 unless a branch assigns 100 or -1. For example, an empty but non-null
            // collateral list never enters the loop body, so 0 is returned and MSG is left as it
            // was.
            int result = 0;
            // Declared outside the try block so the finally block can reach the connection that is
            // open when an exception interrupts the run.
            HttpURLConnection conn = null;
            String urlString = serviceUrls.getBaseUrl();

            try {

                publishProgress(5);

                // Each Thread.sleep(100) adds a fixed pause. Per collateral there are five, which
                // is 500 ms. With three collaterals the sleeps alone total 100 + 3 × 500 = 1600
                // ms.
                Thread.sleep(100);
                // A null list means no collateral exists for refno. This differs from an empty
                // list, which still takes the upload branch but sends nothing.
                ArrayList<Agunan> dataList = myDb.getAgunanByRefno(refno);
                Prakarsa prak = myDb.getPrakarsaByRefno(refno);
                // Without an application record nothing is sent, and the else branch near the end
                // reports -1.
                if (prak != null) {
                    tp_produk = prak.getTpProduk();
                    // The only success path that skips the network. It applies when product type
                    // is "30" and the collateral list is null. With type "30" and a non-null list,
                    // the collaterals are uploaded like any other product. A null product type
                    // throws here and ends up in the general Exception handler.
                    if (prak.getTpProduk().equalsIgnoreCase("30") && dataList == null) {
                        result = 100;
                        MSG = "Pengajuan Kredit KUR Tanpa Agunan sukses.";
                    } else {
                        if (dataList != null) {
                            // The URL object is built once and reused. A fresh connection is
                            // opened from it for each collateral further down.
                            URL url = new URL(urlString);
                            // One request object is reused for every collateral; an unknown type resends it unchanged
                            JSONObject jsonObj = new JSONObject();
                            String requestString = "";
                            // Each collateral needs a "00" response before the next one is sent.
                            // The first other response code ends the loop through the break,
                            // leaving result at -1.
                            for (Agunan dataAgunan : dataList) {
                                // Each type test accepts either the display name or the underscore
                                // key, compared case-insensitively. For example, "tanah rumah
                                // tinggal" and "AGUNAN_TANAH_RUMAH_TINGGAL" both select the first
                                // branch. The type strings are checked exactly as written.
                                boolean isTanahRumahTinggal = dataAgunan.getTipeAgunan().equalsIgnoreCase("TANAH RUMAH TINGGAL") || dataAgunan.getTipeAgunan().equalsIgnoreCase("agunan_tanah_rumah_tinggal");
                                boolean isBangunan = dataAgunan.getTipeAgunan().equalsIgnoreCase("BANGUNAN") || dataAgunan.getTipeAgunan().equalsIgnoreCase("agunan_bangunan");
                                boolean isTanah = dataAgunan.getTipeAgunan().equalsIgnoreCase("TANAH") || dataAgunan.getTipeAgunan().equalsIgnoreCase("agunan_tanah");
                                boolean isPropertiKomersial = dataAgunan.getTipeAgunan().equalsIgnoreCase("PROPERTI KOMERISIAL") || dataAgunan.getTipeAgunan().equalsIgnoreCase("agunan_properti_komersial");
                                boolean isKendaraan = dataAgunan.getTipeAgunan().equalsIgnoreCase("KENDARAAN") || dataAgunan.getTipeAgunan().equalsIgnoreCase("agunan_kendaraan");
                                // The cash branch accepts three names: "Simpanan", "Deposito" and
                                // "agunan_kas". All three are sent with requestMethod "agunanKas".
                                boolean isSimpanan = dataAgunan.getTipeAgunan().equalsIgnoreCase("Simpanan") || dataAgunan.getTipeAgunan().equalsIgnoreCase("Deposito") || dataAgunan.getTipeAgunan().equalsIgnoreCase("agunan_kas");
                                if (isTanahRumahTinggal) {

                                    // Every branch writes the same five envelope fields before its
                                    // own requestData, so the envelope always carries the current
                                    // user, branch, refno and product type.
                                    jsonObj.put("requestMethod", "agunanTanahRumahTinggal");
                                    jsonObj.put("user", sessionManager.getSessionString("pn"));
                                    jsonObj.put("branch", sessionManager.getSessionString("branch"));
                                    jsonObj.put("refno", refno);
                                    jsonObj.put("tp_produk", prak.getTpProduk());
                                    JSONObject jsonObjData = new JSONObject();

                                    jsonObjData.put("tipe_agunan", dataAgunan.getTipeAgunan());
                                    jsonObjData.put("deskripsi_agunan", dataAgunan.getDeskripsi());
                                    jsonObjData.put("atas_nama", dataAgunan.getAtasNama());
                                    // JSONObject.getString throws JSONException when the key is
                                    // absent from the detail object. One missing detail field
                                    // aborts the whole upload with -1 before this collateral is
                                    // sent.
                                    jsonObjData.put("status_bukti_kepemilikan", dataAgunan.getDetail().getString("status_bukti_kepemilikan"));
                                    jsonObjData.put("nomor_sertifikat", dataAgunan.getDetail().getString("nomor_sertifikat"));
                                    jsonObjData.put("tgl_bukti_kepemilikan", dataAgunan.getDetail().getString("tgl_bukti_kepemilikan"));
                                    jsonObjData.put("alamat_agunan", dataAgunan.getDetail().getString("alamat_agunan"));
                                    jsonObjData.put("kelurahan", dataAgunan.getDetail().getString("kelurahan"));
                                    jsonObjData.put("kecamatan", dataAgunan.getDetail().getString("kecamatan"));
                                    jsonObjData.put("provinsi", dataAgunan.getDetail().getString("provinsi"));
                                    jsonObjData.put("kode_dati2", dataAgunan.getDetail().getString("kode_dati2"));
                                    jsonObjData.put("kode_pos", dataAgunan.getDetail().getString("kode_pos"));
                                    jsonObjData.put("nilai_pasar_wajar", dataAgunan.getDetail().getString("nilai_pasar_wajar"));
                                    jsonObjData.put("nilai_likuidasi", dataAgunan.getDetail().getString("nilai_likuidasi"));
                                    jsonObjData.put("luas_tanah", dataAgunan.getDetail().getString("luas_tanah"));
                                    jsonObjData.put("keterangan", dataAgunan.getDetail().getString("keterangan"));
                                    jsonObjData.put("status_agunan", dataAgunan.getDetail().getString("status_agunan"));
                                    // Passed through as the stored value, without the empty-to-"0"
                                    // substitution that the cash branch applies.
                                    jsonObjData.put("id_agunan_las", dataAgunan.getIdAgunanLas());
                                    // Location fields are added only when the location object
                                    // exists and is not the empty object "{}". Each of latitude,
                                    // longitude and longlat_note is copied only if present, so a
                                    // partial location sends only the keys it has.
                                    if (dataAgunan.getLocation() != null && !dataAgunan.getLocation().toString().equalsIgnoreCase("{}")) {
                                        String lat = "", longit = "", desc_geo = "";
                                        if (dataAgunan.getLocation().has("latitude")) {
                                            lat = dataAgunan.getLocation().getString("latitude");
                                            jsonObjData.put("latitude", lat);
                                        }
                                        if (dataAgunan.getLocation().has("longitude")) {
                                            longit = dataAgunan.getLocation().getString("longitude");
                                            jsonObjData.put("longitude", longit);
                                        }
                                        if (dataAgunan.getLocation().has("longlat_note")) {
                                            desc_geo = dataAgunan.getLocation().getString("longlat_note");
                                            // The stored key "longlat_note" goes out under the
                                            // name "desc" in every branch.
                                            jsonObjData.put("desc", desc_geo);
                                        }
                                    }
                                    // id_lokal travels in additional_content on the envelope,
                                    // outside requestData. Because put replaces existing keys,
                                    // each collateral overwrites the previous collateral's
                                    // additional_content.
                                    JSONObject additionalContent = new JSONObject();
                                    additionalContent.put("id_lokal", dataAgunan.getIdLokal());
                                    jsonObj.put("additional_content", additionalContent);
                                    jsonObj.put("requestData", jsonObjData);
                                } else if (isBangunan) {

                                    jsonObj.put("requestMethod", "agunanBangunan");
                                    jsonObj.put("user", sessionManager.getSessionString("pn"));
                                    jsonObj.put("branch", sessionManager.getSessionString("branch"));
                                    jsonObj.put("refno", refno);
                                    jsonObj.put("tp_produk", prak.getTpProduk());
                                    JSONObject jsonObjData = new JSONObject();
                                    jsonObjData.put("tipe_agunan", dataAgunan.getTipeAgunan());
                                    jsonObjData.put("deskripsi_agunan", dataAgunan.getDeskripsi());
                                    jsonObjData.put("atas_nama", dataAgunan.getAtasNama());
                                    jsonObjData.put("status_bukti_kepemilikan", dataAgunan.getDetail().getString("status_bukti_kepemilikan"));
                                    jsonObjData.put("nomor_sertifikat", dataAgunan.getDetail().getString("nomor_sertifikat"));
                                    jsonObjData.put("tgl_bukti_kepemilikan", dataAgunan.getDetail().getString("tgl_bukti_kepemilikan"));
                                    jsonObjData.put("alamat_agunan", dataAgunan.getDetail().getString("alamat_agunan"));
                                    jsonObjData.put("kelurahan", dataAgunan.getDetail().getString("kelurahan"));
                                    jsonObjData.put("kecamatan", dataAgunan.getDetail().getString("kecamatan"));
                                    jsonObjData.put("provinsi", dataAgunan.getDetail().getString("provinsi"));
                                    jsonObjData.put("kode_dati2", dataAgunan.getDetail().getString("kode_dati2"));
                                    jsonObjData.put("kode_pos", dataAgunan.getDetail().getString("kode_pos"));
                                    // For a building, both land values are sent as the literal
                                    // "0". The detail's generic nilai_pasar_wajar and
                                    // nilai_likuidasi are sent as building values instead.
                                    jsonObjData.put("nilai_pasar_wajar_tanah", "0");
                                    jsonObjData.put("nilai_likuidasi_tanah", "0");
                                    jsonObjData.put("nilai_pasar_wajar_bangunan", dataAgunan.getDetail().getString("nilai_pasar_wajar"));
                                    jsonObjData.put("nilai_likuidasi_bangunan", dataAgunan.getDetail().getString("nilai_likuidasi"));
                                    jsonObjData.put("luas_tanah", dataAgunan.getDetail().getString("luas_tanah"));
                                    jsonObjData.put("keterangan", dataAgunan.getDetail().getString("keterangan"));
                                    jsonObjData.put("status_agunan", dataAgunan.getDetail().getString("status_agunan"));
                                    jsonObjData.put("id_agunan_las", dataAgunan.getIdAgunanLas());
                                    if (dataAgunan.getLocation() != null && !dataAgunan.getLocation().toString().equalsIgnoreCase("{}")) {
                                        String lat = "", longit = "", desc_geo = "";
                                        if (dataAgunan.getLocation().has("latitude")) {
                                            lat = dataAgunan.getLocation().getString("latitude");
                                            jsonObjData.put("latitude", lat);
                                        }
                                        if (dataAgunan.getLocation().has("longitude")) {
                                            longit = dataAgunan.getLocation().getString("longitude");
                                            jsonObjData.put("longitude", longit);
                                        }
                                        if (dataAgunan.getLocation().has("longlat_note")) {
                                            desc_geo = dataAgunan.getLocation().getString("longlat_note");
                                            jsonObjData.put("desc", desc_geo);
                                        }
                                    }
                                    JSONObject additionalContent = new JSONObject();
                                    additionalContent.put("id_lokal", dataAgunan.getIdLokal());
                                    jsonObj.put("additional_content", additionalContent);
                                    jsonObj.put("requestData", jsonObjData);
                                } else if (isTanah) {

                                    jsonObj.put("requestMethod", "agunanTanah");
                                    jsonObj.put("user", sessionManager.getSessionString("pn"));
                                    jsonObj.put("branch", sessionManager.getSessionString("branch"));
                                    jsonObj.put("refno", refno);
                                    jsonObj.put("tp_produk", prak.getTpProduk());
                                    JSONObject jsonObjData = new JSONObject();
                                    jsonObjData.put("tipe_agunan", dataAgunan.getTipeAgunan());
                                    // This branch names two keys differently from the house and
                                    // building branches: "deskripsi" instead of
                                    // "deskripsi_agunan", and "kodepos" instead of "kode_pos".
                                    // Changing either alters what the backend receives.
                                    jsonObjData.put("deskripsi", dataAgunan.getDeskripsi());
                                    jsonObjData.put("atas_nama", dataAgunan.getAtasNama());
                                    jsonObjData.put("status_bukti_kepemilikan", dataAgunan.getDetail().getString("status_bukti_kepemilikan"));
                                    jsonObjData.put("nomor_sertifikat", dataAgunan.getDetail().getString("nomor_sertifikat"));
                                    jsonObjData.put("tgl_bukti_kepemilikan", dataAgunan.getDetail().getString("tgl_bukti_kepemilikan"));
                                    jsonObjData.put("alamat_agunan", dataAgunan.getDetail().getString("alamat_agunan"));
                                    jsonObjData.put("kelurahan", dataAgunan.getDetail().getString("kelurahan"));
                                    jsonObjData.put("kecamatan", dataAgunan.getDetail().getString("kecamatan"));
                                    jsonObjData.put("provinsi", dataAgunan.getDetail().getString("provinsi"));
                                    jsonObjData.put("kode_dati2", dataAgunan.getDetail().getString("kode_dati2"));
                                    jsonObjData.put("kodepos", dataAgunan.getDetail().getString("kode_pos"));
                                    jsonObjData.put("nilai_pasar_wajar", dataAgunan.getDetail().getString("nilai_pasar_wajar"));
                                    jsonObjData.put("nilai_likuidasi", dataAgunan.getDetail().getString("nilai_likuidasi"));
                                    jsonObjData.put("luas_tanah", dataAgunan.getDetail().getString("luas_tanah"));
                                    jsonObjData.put("keterangan", dataAgunan.getDetail().getString("keterangan"));
                                    jsonObjData.put("status_agunan", dataAgunan.getDetail().getString("status_agunan"));
                                    jsonObjData.put("id_agunan_las", dataAgunan.getIdAgunanLas());
                                    if (dataAgunan.getLocation() != null && !dataAgunan.getLocation().toString().equalsIgnoreCase("{}")) {
                                        String lat = "", longit = "", desc_geo = "";
                                        if (dataAgunan.getLocation().has("latitude")) {
                                            lat = dataAgunan.getLocation().getString("latitude");
                                            jsonObjData.put("latitude", lat);
                                        }
                                        if (dataAgunan.getLocation().has("longitude")) {
                                            longit = dataAgunan.getLocation().getString("longitude");
                                            jsonObjData.put("longitude", longit);
                                        }
                                        if (dataAgunan.getLocation().has("longlat_note")) {
                                            desc_geo = dataAgunan.getLocation().getString("longlat_note");
                                            jsonObjData.put("desc", desc_geo);
                                        }
                                    }
                                    JSONObject additionalContent = new JSONObject();
                                    additionalContent.put("id_lokal", dataAgunan.getIdLokal());
                                    jsonObj.put("additional_content", additionalContent);
                                    jsonObj.put("requestData", jsonObjData);
                                } else if (isPropertiKomersial) {

                                    jsonObj.put("requestMethod", "agunanPropertiKomersial");
                                    jsonObj.put("user", sessionManager.getSessionString("pn"));
                                    jsonObj.put("branch", sessionManager.getSessionString("branch"));
                                    jsonObj.put("refno", refno);
                                    jsonObj.put("tp_produk", prak.getTpProduk());
                                    JSONObject jsonObjData = new JSONObject();
                                    jsonObjData.put("tipe_agunan", dataAgunan.getTipeAgunan());
                                    jsonObjData.put("deskripsi_agunan", dataAgunan.getDeskripsi());
                                    jsonObjData.put("atas_nama", dataAgunan.getAtasNama());
                                    jsonObjData.put("status_bukti_kepemilikan", dataAgunan.getDetail().getString("status_bukti_kepemilikan"));
                                    jsonObjData.put("nomor_sertifikat", dataAgunan.getDetail().getString("nomor_sertifikat"));
                                    jsonObjData.put("tgl_bukti_kepemilikan", dataAgunan.getDetail().getString("tgl_bukti_kepemilikan"));
                                    jsonObjData.put("alamat_agunan", dataAgunan.getDetail().getString("alamat_agunan"));
                                    jsonObjData.put("kelurahan", dataAgunan.getDetail().getString("kelurahan"));
                                    jsonObjData.put("kecamatan", dataAgunan.getDetail().getString("kecamatan"));
                                    jsonObjData.put("provinsi", dataAgunan.getDetail().getString("provinsi"));
                                    jsonObjData.put("kode_dati2", dataAgunan.getDetail().getString("kode_dati2"));
                                    jsonObjData.put("kode_pos", dataAgunan.getDetail().getString("kode_pos"));
                                    // Commercial property is the only branch that reads four
                                    // separate land and building value keys from the detail
                                    // object. Each key must exist there, or getString throws.
                                    jsonObjData.put("nilai_pasar_wajar_tanah", dataAgunan.getDetail().getString("nilai_pasar_wajar_tanah"));
                                    jsonObjData.put("nilai_likuidasi_tanah", dataAgunan.getDetail().getString("nilai_likuidasi_tanah"));
                                    jsonObjData.put("nilai_pasar_wajar_bangunan", dataAgunan.getDetail().getString("nilai_pasar_wajar_bangunan"));
                                    jsonObjData.put("nilai_likuidasi_bangunan", dataAgunan.getDetail().getString("nilai_likuidasi_bangunan"));
                                    jsonObjData.put("luas_tanah", dataAgunan.getDetail().getString("luas_tanah"));
                                    jsonObjData.put("keterangan", dataAgunan.getDetail().getString("keterangan"));
                                    jsonObjData.put("status_agunan", dataAgunan.getDetail().getString("status_agunan"));
                                    jsonObjData.put("id_agunan_las", dataAgunan.getIdAgunanLas());
                                    if (dataAgunan.getLocation() != null && !dataAgunan.getLocation().toString().equalsIgnoreCase("{}")) {
                                        String lat = "", longit = "", desc_geo = "";
                                        if (dataAgunan.getLocation().has("latitude")) {
                                            lat = dataAgunan.getLocation().getString("latitude");
                                            jsonObjData.put("latitude", lat);
                                        }
                                        if (dataAgunan.getLocation().has("longitude")) {
                                            longit = dataAgunan.getLocation().getString("longitude");
                                            jsonObjData.put("longitude", longit);
                                        }
                                        if (dataAgunan.getLocation().has("longlat_note")) {
                                            desc_geo = dataAgunan.getLocation().getString("longlat_note");
                                            jsonObjData.put("desc", desc_geo);
                                        }
                                    }
                                    JSONObject additionalContent = new JSONObject();
                                    additionalContent.put("id_lokal", dataAgunan.getIdLokal());
                                    jsonObj.put("additional_content", additionalContent);
                                    jsonObj.put("requestData", jsonObjData);
                                } else if (isKendaraan) {

                                    jsonObj.put("requestMethod", "agunanKendaraan");
                                    jsonObj.put("user", sessionManager.getSessionString("pn"));
                                    jsonObj.put("branch", sessionManager.getSessionString("branch"));
                                    jsonObj.put("refno", refno);
                                    jsonObj.put("tp_produk", prak.getTpProduk());
                                    JSONObject jsonObjData = new JSONObject();
                                    // Vehicles also carry id_lokal inside requestData, in addition
                                    // to additional_content. There are no provinsi, kode_pos or
                                    // certificate fields here.
                                    jsonObjData.put("id_agunan_las", dataAgunan.getIdAgunanLas());
                                    jsonObjData.put("id_lokal", dataAgunan.getIdLokal());
                                    jsonObjData.put("tipe_agunan", dataAgunan.getTipeAgunan());
                                    jsonObjData.put("tgl_bukti_kepemilikan", dataAgunan.getDetail().getString("tgl_bukti_kepemilikan"));
                                    // The outgoing "klasifikasi_kendaraan" value is read from the
                                    // detail key "id_klasifikasi_kendaraan".
                                    jsonObjData.put("klasifikasi_kendaraan", dataAgunan.getDetail().getString("id_klasifikasi_kendaraan"));
                                    jsonObjData.put("merk", dataAgunan.getDetail().getString("merk"));
                                    jsonObjData.put("jenis", dataAgunan.getDetail().getString("jenis"));
                                    jsonObjData.put("status_agunan", dataAgunan.getDetail().getString("status_agunan"));
                                    jsonObjData.put("deskripsi_agunan", dataAgunan.getDeskripsi());
                                    jsonObjData.put("warna", dataAgunan.getDetail().getString("warna"));
                                    jsonObjData.put("tahun_pembuatan", dataAgunan.getDetail().getString("tahun_pembuatan"));
                                    jsonObjData.put("no_mesin", dataAgunan.getDetail().getString("no_mesin"));
                                    jsonObjData.put("no_chassis", dataAgunan.getDetail().getString("no_chassis"));
                                    jsonObjData.put("atas_nama", dataAgunan.getAtasNama());
                                    jsonObjData.put("no_bukti_kepemilikan", dataAgunan.getDetail().getString("no_bukti_kepemilikan"));
                                    jsonObjData.put("alamat_pemilik", dataAgunan.getDetail().getString("alamat_pemilik"));
                                    jsonObjData.put("kelurahan", dataAgunan.getDetail().getString("kelurahan"));
                                    jsonObjData.put("kecamatan", dataAgunan.getDetail().getString("kecamatan"));
                                    // The vehicle request spells this key "kode_dati_2", with an
                                    // underscore. It still reads the detail key "kode_dati2".
                                    jsonObjData.put("kode_dati_2", dataAgunan.getDetail().getString("kode_dati2"));
                                    jsonObjData.put("nilai_likuidasi", dataAgunan.getDetail().getString("nilai_likuidasi"));
                                    jsonObjData.put("nilai_pasar_wajar", dataAgunan.getDetail().getString("nilai_pasar_wajar"));
                                    jsonObjData.put("persentase_nilai_likuidasi", dataAgunan.getDetail().getString("persentase_nilai_likuidasi"));
                                    if (dataAgunan.getLocation() != null && !dataAgunan.getLocation().toString().equalsIgnoreCase("{}")) {
                                        String lat = "", longit = "", desc_geo = "";
                                        if (dataAgunan.getLocation().has("latitude")) {
                                            lat = dataAgunan.getLocation().getString("latitude");
                                            jsonObjData.put("latitude", lat);
                                        }
                                        if (dataAgunan.getLocation().has("longitude")) {
                                            longit = dataAgunan.getLocation().getString("longitude");
                                            jsonObjData.put("longitude", longit);
                                        }
                                        if (dataAgunan.getLocation().has("longlat_note")) {
                                            desc_geo = dataAgunan.getLocation().getString("longlat_note");
                                            jsonObjData.put("desc", desc_geo);
                                        }
                                    }
                                    JSONObject additionalContent = new JSONObject();
                                    additionalContent.put("id_lokal", dataAgunan.getIdLokal());
                                    jsonObj.put("additional_content", additionalContent);
                                    jsonObj.put("requestData", jsonObjData);
                                } else if (isSimpanan) {

                                    jsonObj.put("requestMethod", "agunanKas");
                                    jsonObj.put("user", sessionManager.getSessionString("pn"));
                                    jsonObj.put("branch", sessionManager.getSessionString("branch"));
                                    jsonObj.put("refno", refno);
                                    jsonObj.put("tp_produk", prak.getTpProduk());
                                    JSONObject jsonObjData = new JSONObject();
                                    // Cash collateral maps detail keys to different names.
                                    // "rekening" becomes norek_inquiry, "bilyet" becomes
                                    // no_bukti_kepemilikan, and "alamat_agunan" becomes
                                    // alamat_pemilik.
                                    jsonObjData.put("norek_inquiry", dataAgunan.getDetail().getString("rekening"));
                                    jsonObjData.put("deskripsi", dataAgunan.getDeskripsi());
                                    jsonObjData.put("no_bukti_kepemilikan", dataAgunan.getDetail().getString("bilyet"));
                                    jsonObjData.put("status_bukti_kepemilikan", dataAgunan.getDetail().getString("status_bukti_kepemilikan"));
                                    jsonObjData.put("alamat_pemilik", dataAgunan.getDetail().getString("alamat_agunan"));
                                    jsonObjData.put("kelurahan", dataAgunan.getDetail().getString("kelurahan"));
                                    jsonObjData.put("kecamatan", dataAgunan.getDetail().getString("kecamatan"));
                                    jsonObjData.put("kode_dati2", dataAgunan.getDetail().getString("kode_dati2"));
                                    // Plafond and interest come from the application record, not
                                    // from the collateral, so every cash collateral in one run
                                    // sends the same two values.
                                    jsonObjData.put("plafond_pinjaman", prak.getPlafond());
                                    jsonObjData.put("bunga", prak.getBunga());
                                    // An empty stored id is replaced by "0". For example, "" is
                                    // sent as "0", while "1234" is sent unchanged. A null id
                                    // throws here and ends up in the general Exception handler.
                                    jsonObjData.put("id_agunan_las", !dataAgunan.getIdAgunanLas().equalsIgnoreCase("") ? dataAgunan.getIdAgunanLas() : "0");
                                    if (dataAgunan.getLocation() != null && !dataAgunan.getLocation().toString().equalsIgnoreCase("{}")) {
                                        String lat = "", longit = "", desc_geo = "";
                                        if (dataAgunan.getLocation().has("latitude")) {
                                            lat = dataAgunan.getLocation().getString("latitude");
                                            jsonObjData.put("latitude", lat);
                                        }
                                        if (dataAgunan.getLocation().has("longitude")) {
                                            longit = dataAgunan.getLocation().getString("longitude");
                                            jsonObjData.put("longitude", longit);
                                        }
                                        if (dataAgunan.getLocation().has("longlat_note")) {
                                            desc_geo = dataAgunan.getLocation().getString("longlat_note");
                                            jsonObjData.put("desc", desc_geo);
                                        }
                                    }
                                    JSONObject additionalContent = new JSONObject();
                                    additionalContent.put("id_lokal", dataAgunan.getIdLokal());
                                    jsonObj.put("additional_content", additionalContent);
                                    jsonObj.put("requestData", jsonObjData);
                                }
                                // The whole envelope becomes one form field. URLEncoder turns a
                                // space into "+" and '{' into "%7B", so {"a":"b c"} is sent as
                                // request=%7B%22a%22%3A%22b+c%22%7D.
                                requestString = "request=" + URLEncoder.encode(jsonObj.toString(), "UTF-8");
                                publishProgress(6);
                                Thread.sleep(100);
                                // A new connection is opened per collateral, and conn always
                                // refers to the latest one.
                                conn = (HttpURLConnection) url.openConnection();
                                conn.setDoOutput(true);
                                conn.setRequestMethod("POST");
                                // The declared length must equal the bytes actually written, or
                                // the connection throws. URLEncoder output is pure ASCII, so the
                                // platform charset used by getBytes and PrintWriter cannot change
                                // the count.
                                conn.setFixedLengthStreamingMode(requestString.getBytes().length);
                                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                // Every request carries the session token as a bearer credential.
                                // If the token is missing, the header still reads "Bearer "
                                // followed by whatever the session returns.
                                conn.setRequestProperty("Authorization", "Bearer " + sessionManager.getSessionString("token"));
                                publishProgress(7);
                                Thread.sleep(100);
                                // Closing the writer flushes and closes the request body. The
                                // response stream below can only be read after the body is
                                // complete.
                                PrintWriter out = new PrintWriter(conn.getOutputStream());
                                out.print(requestString);
                                out.close();
                                publishProgress(10);
                                Thread.sleep(100);
                                String response = "";
                                // HttpURLConnection.getInputStream throws IOException for HTTP
                                // error statuses such as 4xx or 5xx. Those failures reach the
                                // IOException handler, not the responseCode checks below.
                                Scanner inStream = new Scanner(conn.getInputStream());
                                publishProgress(11);
                                Thread.sleep(100);
                                // Lines are joined without separators. JSON tolerates this because
                                // a raw line break can only appear between tokens, never inside a
                                // string.
                                while (inStream.hasNextLine()) {
                                    response += inStream.nextLine();
                                }
                                publishProgress(11);
                                Thread.sleep(100);
                                // A body that is not a JSON object throws JSONException here. A
                                // body without "responseCode" throws on the getString that
                                // follows.
                                JSONObject jsonResponse = new JSONObject(response);
                                // "00" marks this collateral as sent and lets the loop continue.
                                // result and MSG are overwritten by each success, so a full run
                                // ends with 100 and the success message.
                                if (jsonResponse.getString("responseCode").equals("00")) {
                                    result = 100;
                                    MSG = "Kirim Data Agunan sukses.";
                                } else {
                                    // A "403" code gets a fixed failure text. Every other non-"00"
                                    // code shows the server's responseDesc.
                                    if (jsonResponse.getString("responseCode").equals("403")) {
                                        result = -1;
                                        publishProgress(-1);
                                        MSG = "Kirim Data Agunan gagal.";
                                    } else {
                                        result = -1;
                                        publishProgress(-1);
                                        // getString throws JSONException when responseDesc is
                                        // absent, so the exception message replaces the text here.
                                        MSG = jsonResponse.getString("responseDesc");
                                    }
                                    // Remaining collaterals are not attempted after the first
                                    // rejection. Those already accepted earlier in the loop are
                                    // not undone.
                                    break;
                                }
                            }
                        } else {
                            // Reached when the collateral list is null and the product type is not
                            // "30". One request is sent with requestMethod
                            // "agunanTanahRumahTinggal".
                            URL url = new URL(urlString);
                            JSONObject jsonObj;
                            jsonObj = new JSONObject();
                            // The envelope holds only requestMethod, user, branch and refno.
                            // Unlike the loop, no tp_produk and no additional_content are
                            // included.
                            jsonObj.put("requestMethod", "agunanTanahRumahTinggal");
                            jsonObj.put("user", sessionManager.getSessionString("pn"));
                            jsonObj.put("branch", sessionManager.getSessionString("branch"));
                            jsonObj.put("refno", refno);
                            JSONObject jsonObjData = new JSONObject();
                            jsonObjData.put("tipe_agunan", "");
                            jsonObjData.put("deskripsi_agunan", "");
                            jsonObjData.put("atas_nama", "");
                            jsonObjData.put("status_bukti_kepemilikan", "");
                            jsonObjData.put("nomor_sertifikat", "");
                            jsonObjData.put("tgl_bukti_kepemilikan", "");
                            jsonObjData.put("alamat_agunan", "");
                            jsonObjData.put("kelurahan", "");
                            jsonObjData.put("kecamatan", "");
                            jsonObjData.put("provinsi", "");
                            jsonObjData.put("kode_dati2", "");
                            jsonObjData.put("kode_pos", "");
                            jsonObjData.put("nilai_pasar_wajar", "");
                            jsonObjData.put("nilai_likuidasi", "");
                            jsonObjData.put("luas_tanah", "");
                            jsonObjData.put("keterangan", "");
                            jsonObjData.put("status_agunan", "");
                            jsonObjData.put("id_agunan_las", "");
                            jsonObjData.put("latitude", "");
                            jsonObjData.put("longitude", "");
                            jsonObjData.put("desc", "");

                            // requestData is sent as an empty string, not as a JSON object.
                            jsonObj.put("requestData", "");

                            // The transport steps match the loop exactly: form-encode, set the
                            // fixed length, post with the bearer token, then read the response
                            // line by line.
                            String requestString = "request=" + URLEncoder.encode(jsonObj.toString(), "UTF-8");
                            publishProgress(6);
                            Thread.sleep(100);
                            conn = (HttpURLConnection) url.openConnection();
                            conn.setDoOutput(true);
                            conn.setRequestMethod("POST");
                            conn.setFixedLengthStreamingMode(requestString.getBytes().length);
                            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                            conn.setRequestProperty("Authorization", "Bearer " + sessionManager.getSessionString("token"));
                            publishProgress(7);
                            Thread.sleep(100);
                            PrintWriter out = new PrintWriter(conn.getOutputStream());
                            out.print(requestString);
                            out.close();
                            publishProgress(10);
                            Thread.sleep(100);
                            String response = "";
                            Scanner inStream = new Scanner(conn.getInputStream());
                            publishProgress(11);
                            Thread.sleep(100);
                            while (inStream.hasNextLine()) {
                                response += inStream.nextLine();
                            }
                            publishProgress(11);
                            Thread.sleep(100);
                            JSONObject jsonResponse = new JSONObject(response);
                            // Only "00" (result 100) and "403" (result -1) change the outcome
                            // here. Any other responseCode leaves result at 0 and MSG unchanged.
                            if (jsonResponse.getString("responseCode").equals("00")) {
                                result = 100;
                                MSG = "Kirim Data Agunan sukses.";
                            } else {
                                if (jsonResponse.getString("responseCode").equals("403")) {
                                    result = -1;
                                    publishProgress(-1);
                                    MSG = "Kirim Data Agunan gagal.";
                                }
                            }
                        }
                    }

                } else {
                    // Reached when no application record exists for refno. The message asks the
                    // user to fill in personal data first.
                    result = -1;
                    publishProgress(-1);
                    MSG = "Mohon isi data pribadi terlebih dahulu.";
                }


            } catch (ProtocolException p) {
                // ProtocolException and MalformedURLException are subclasses of IOException, so
                // the compiler requires their handlers to come before the IOException one. Every
                // handler records -1 and the exception's message in the same way.
                publishProgress(-1);
                result = -1;
                MSG = p.getLocalizedMessage();
            } catch (MalformedURLException m) {
                publishProgress(-1);
                result = -1;
                MSG = m.getLocalizedMessage();
            } catch (IOException i) {
                // Also covers HTTP error statuses raised by getInputStream and failures to connect
                // or write the body.
                publishProgress(-1);
                result = -1;
                MSG = i.getLocalizedMessage();
            } catch (JSONException j) {
                // Missing detail keys, a non-JSON response and a missing responseCode or
                // responseDesc all land here.
                publishProgress(-1);
                result = -1;
                MSG = j.getLocalizedMessage();
            } catch (InterruptedException i) {
                // Raised if the thread is interrupted during one of the 100 ms pauses.
                publishProgress(-1);
                result = -1;
                MSG = i.getLocalizedMessage();
            } catch (Exception e) {
                // Catches unchecked exceptions, such as a NullPointerException from a null field.
                // getLocalizedMessage can return null, so MSG may end up null on this path.
                publishProgress(-1);
                result = -1;
                MSG = e.getLocalizedMessage();
            } finally {
                // Disconnects the connection conn currently holds. This runs after success, after
                // a break and after any handled exception.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // 100 means every attempted step succeeded. -1 means a rejection, a missing
            // application record or an exception. 0 means the run ended without any branch
            // recording an outcome.
            return result;
        }
    }

}
