/*
 * Lets the user edit one stored PersonalData row and its linked Prakarsa row. onCreate reads the
 * "id" extra, loads both rows through DatabaseHelper and copies them into the form, turning stored
 * codes into spinner positions and radio states. Spinner listeners and onRadioButtonClicked then
 * keep the code fields (kodeTpProduk, kodeJenisRek, kodePenghasilan, kodeTujuanRek,
 * bankLainStatus, jenisKelamin, statusPisahHarta) in step with the widgets, and the save button
 * writes those codes with the field texts back through updatePersonalData and updatePrakarsa. The
 * two photo buttons send the camera to one shared DCIM file, and onActivityResult scales the
 * picture, stores it as ktp.jpg or ktp_pasangan.jpg in a per-id folder of internal storage, and
 * displays it. SubmitTask posts a form-encoded JSON request with the session token and reports the
 * result by toast.
 */
package id.co.pelsavio.brispot;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import id.co.pelsavio.brispot.model.BankLain;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.model.BidangUsaha;
import id.co.pelsavio.brispot.model.StatusGelar;
import id.co.pelsavio.brispot.model.JenisPekerjaan;
import id.co.pelsavio.brispot.model.NamaBank;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.ListSearchDialog;
import id.co.pelsavio.brispot.util.ItemSearchDialog;
import id.co.pelsavio.brispot.util.SearchDialog;
import id.co.pelsavio.brispot.util.SessionManager;
import id.co.pelsavio.brispot.util.ProductSearchDialog2;
import id.co.pelsavio.brispot.util.ProductSearchDialog3;
import id.co.pelsavio.brispot.util.SearchDialogHelper;
import id.co.pelsavio.brispot.util.LoadingDialog;
import id.co.pelsavio.brispot.util.BirthDateFragment;
import id.co.pelsavio.brispot.util.SpouseDateFragment;
import id.co.pelsavio.brispot.util.ServiceUrls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class PrakarsaPeroranganSMEActivity extends AppCompatActivity {
    /**
     * Indexed by spAgama position in both directions: onCreate finds a stored code with indexOf to
     * select the spinner, and the save handler reads kodeAgama[position] back. The spinner's
     * entries must therefore keep this order and count (seven, the first an empty code). For a
     * stored "HIN", indexOf returns 2 and position 2 is selected; a code missing from the array
     * leaves the spinner where it was.
     */
    private String[] kodeAgama = new String[] {
            "",
            "BUD",
            "HIN",
            "ISL",
            "KAT",
            "KRI",
            "ZZZ"
    };

    private String[] pilihanSimpanan = new String[] {
            "Simpanan",
            "Pinjaman",
            "Tidak Ada"
    };

    private Spinner spStatusPernikahan, spTpProduk, spBankLain, spJenisRek, spPenghasilan, spTujuanRek, spAgama;
    /**
     * A field ending in Hide holds the code for the text shown in its partner field; etBidangUsaha
     * shows a description while etBidangUsahaHide keeps its code. The save handler reads the Hide
     * fields wherever it needs a code rather than a description.
     */
    EditText etTgl, etTgl_pasangan, etAlamat, etStatus_gelar, etStatus_gelar_hide, etTanggungan, etNamaIbu, etTelp, etEmail, etAlamat_pasangan, etRt_pasangan, etRw_pasangan,
    etProvinsi_pasangan, etKecamatan_pasangan, etKota_pasangan, etKelurahan_pasangan, etNama, etNik, etNama_alias, etTmpt, etRt, etRw, etJenisPekerjaan, etJenisPekerjaanHide,
    etKota, etProvinsi, etNamaBankHide, etDati2, etKecamatan, etKelurahan, etPekerjaan, etPekerjaanHide, etBidangUsaha, etBidangUsahaHide, etBidangUsahaSampingan, etBidangUsahaSampinganHide,
    etNamaPasangan, etNikPasangan, etNamaBank, etKodePos, etKodePosPasangan, etDati2Pasangan;
    private Button btnSimpan;
    /**
     * Scratch values shared by every photo load and save. Each block rewrites all three before
     * use, so afterwards they only describe the last file touched.
     */
    String fileName;
    String filePath = "";
    File photoFile;
    private LinearLayout layBankLain, layFormPasangan;
    private CheckBox cbSesuaiKtp, cbSesuaiPasangan;
    private ImageButton btnFotoKtp, btnFotoKtpPasangan;
    /**
     * Set when a camera button launches the capture intent and read in onActivityResult. Both
     * buttons point it at the same DCIM file, so only the request code (103 or 104) tells which
     * photo has arrived.
     */
    private Uri photoUri;
    private ImageView imgKtp, imgKtpPasangan;
    private Bitmap photoBitmap;
    private RadioButton rbLelaki, rbPerempuan, rbLelakiPasangan, rbPerempuanPasangan, rbYa, rbTidak;

    /**
     * Codes written by the spinner listeners, onRadioButtonClicked and the load in onCreate, and
     * read by the save handler. The start values here hold only until one of those overwrites
     * them.
     */
    private String bankLainStatus = "Tidak",
            kodeBankLain = "",
            kodeTpProduk = "",
            kodeJenisRek = "1",
            kodePenghasilan = "",
            kodeTujuanRek = "",
            debiturId = "", namaDebiturIntent = "",
            jenisKelamin = "", jenisKelaminPasangan = "", statusPisahHarta = "", kodeTambahan = "";
    /**
     * Same value as the case 101 branch in onActivityResult, which copies a "date" extra into
     * etTgl.
     */
    private int requestCodeDate = 101;
    /**
     * 0 means no result is waiting. 103 or 104 records which photo result was held back while
     * WRITE_EXTERNAL_STORAGE was requested under code 102, so onRequestPermissionsResult can
     * replay it.
     */
    private int pendingPhotoRequest = 0;
    private String jenisUsaha = "usaha";

    private Prakarsa prakarsaModel;
    /**
     * Holds the row loaded in onCreate, which the spStatusPernikahan listener uses to refill the
     * pasangan fields; the save handler replaces it with the edited values.
     */
    private PersonalData debiturModel;

    /**
     * Performs one network submit off the UI thread: onPreExecute shows a loading dialog,
     * doInBackground posts the request and returns 100, -1 or 0, and onPostExecute turns that into
     * a toast and navigation. doInBackground and onPostExecute dereference activity, session and
     * context, so those must be set before execute.
     */
    private class SubmitTask extends AsyncTask<Integer, Integer, Integer> {
        private ProgressDialog progressDialog;
        private Context context;
        /**
         * Filled on failure paths from the server's responseDesc or an exception message, and used
         * as the toast text in onPostExecute.
         */
        private String errorMessage;
        private String noKtp,
                namaDebitur,
                tglLahir,
                namaPasangan,
                tglLahirPasangan,
                perjanjianPisahHarta,
                jumlahTanggungan,
                statusGelar,
                keteranganStatusGelar,
                namaIbu,
                alamat,
                rt,
                rw,
                kelurahan,
                kecamatan,
                kabupaten,
                kodePos,
                email,
                pekerjaan,
                alias,
                dati2;
        PrakarsaPeroranganSMEActivity activity;

        private SessionManager session;

        /**
         * Runs on the UI thread before the background work starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Both show here and dismiss in onPostExecute are guarded against a null dialog.
            progressDialog = LoadingDialog.createDialog(context);
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        /**
         * Builds the request, sends it and reads the reply on a worker thread. Result codes: 100
         * after responseCode "00" with non-empty responseData, -1 on a server failure or a caught
         * exception, and 0 when UnsupportedEncodingException is caught. onPostExecute tests only
         * for -1, so 0 takes the same branch as 100.
         */
        @Override
        protected Integer doInBackground(Integer... params) {
            Integer result = 0;
            HttpURLConnection connection = null;

            try {
                // Progress goes 1, 5, 10, 15, 25, 70, 80, 99, 100, or -1 on failure;
                // onProgressUpdate receives each value.
                publishProgress(1);

                publishProgress(5);
                // Each 100 ms pause runs on the worker thread. A "00" response passes through
                // seven of them, about 0.7 s in all, and an InterruptedException from any pause
                // ends the request with -1.
                Thread.sleep(100);

                URL url = null;
                // The base URL comes from ServiceUrls; which operation runs is named by
                // requestMethod inside the JSON, not by the path.
                url = new URL(new ServiceUrls().getBaseUrl());

                // Outer envelope with requestMethod and caller fields. The record's own fields go
                // into a second object that is attached under requestData at the end.
                JSONObject requestApp = new JSONObject();
                requestApp.put("requestMethod", "insertDataDebtPerorangan");
                requestApp.put("user", "00012345");
                requestApp.put("refno", "KD6E93IF");

                // Mixes values from the task's fields with fixed literals. org.json's put removes
                // the key when given null, so a task field still null at this point is simply
                // absent from the sent JSON.
                JSONObject requestApp2 = new JSONObject();
                requestApp2.put("tp_produk", "10");
                requestApp2.put("uid", "116");
                requestApp2.put("branch", "953");
                requestApp2.put("no_ktp", noKtp);
                requestApp2.put("nama_debitur", namaDebitur);
                requestApp2.put("agama", "ISL");
                requestApp2.put("tgl_lahir", tglLahir);
                requestApp2.put("tempat_lahir", activity.etTmpt);
                requestApp2.put("status_perkawinan", activity.spStatusPernikahan);
                requestApp2.put("nama_pasangan", namaPasangan);
                requestApp2.put("tgl_lahir_pasangan", tglLahirPasangan);
                requestApp2.put("no_ktp_pasangan", "1234567890000000");
                requestApp2.put("perjanjian_pisah_harta", perjanjianPisahHarta);
                requestApp2.put("jumlah_tanggungan", jumlahTanggungan);
                requestApp2.put("status_gelar", statusGelar);
                requestApp2.put("keterangan_status_gelar", keteranganStatusGelar);
                requestApp2.put("jenis_kelamin", activity.jenisKelamin);
                requestApp2.put("nama_ibu", namaIbu);
                requestApp2.put("alamat", alamat);
                requestApp2.put("rt", rt);
                requestApp2.put("rw", rw);
                requestApp2.put("kelurahan", kelurahan);
                requestApp2.put("kecamatan", kecamatan);
                requestApp2.put("kabupaten", kabupaten);
                requestApp2.put("dati2", dati2);
                requestApp2.put("provinsi", activity.etProvinsi);
                requestApp2.put("kode_pos", kodePos);
                requestApp2.put("alamat_domisili", "ABC");
                requestApp2.put("rt_domisili", "02");
                requestApp2.put("rw_domisili", "07");
                requestApp2.put("kodepos_domisili", "16425");
                requestApp2.put("kelurahan_domisili", "ABC");
                requestApp2.put("kecamatan_domisili", "ABC");
                requestApp2.put("kota_domisili", "ABC");
                requestApp2.put("dati2_domisili", "0108");
                requestApp2.put("provinsi_domisili", "ABC");
                requestApp2.put("fixed_line", "423423423");
                requestApp2.put("no_hp", "080000000000");
                requestApp2.put("lama_menetap", "5");
                requestApp2.put("email", email);
                requestApp2.put("kepemilikan_tempat_tinggal", "3");
                requestApp2.put("tgl_mulai_debitur", "1988-05-18");
                requestApp2.put("jenis_rekening", "3");
                requestApp2.put("nama_bank_lain", "bca");
                requestApp2.put("pekerjaan_debitur", pekerjaan);
                requestApp2.put("alamat_usaha", "ragunan");
                requestApp2.put("nama_perusahaan", "contoh");
                requestApp2.put("tgl_mulai_usaha", "1988-05-18");
                requestApp2.put("bidang_usaha", "1111");
                requestApp2.put("jenis_pekerjaan", "BUMN");
                requestApp2.put("jabatan", "61");
                requestApp2.put("kelurahan_usaha", "ragunan");
                requestApp2.put("kecamatan_usaha", "pasar minggu");
                requestApp2.put("kota_usaha", "jakarta selatan");
                requestApp2.put("provinsi_usaha", "jakarta");
                requestApp2.put("tujuan_membuka_rekening", "T3");
                requestApp2.put("penghasilan_per_bulan", "G2");
                requestApp2.put("resident_flag", "Y");
                requestApp2.put("pernah_pinjam", "Tidak");
                requestApp2.put("transaksi_normal_harian", "1");
                requestApp2.put("alias", alias);
                requestApp.put("requestData", requestApp2);

                String data = "";

                // The whole JSON text travels as one form field named request. URL-encoding it as
                // UTF-8 keeps braces, quotes, spaces and non-ASCII letters intact inside the form
                // body.
                data = "request=" + URLEncoder.encode(requestApp.toString(), "UTF-8");


                publishProgress(10);
                Thread.sleep(100);

                // The connection is opened only after the body text is complete, because the fixed
                // length below needs its size.
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                // URL-encoded text is pure ASCII, so data.getBytes() under the default charset
                // counts exactly the bytes the PrintWriter sends. Fixed-length mode needs the two
                // to match, or the write fails with an IOException.
                connection.setFixedLengthStreamingMode(data.getBytes().length);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The bearer token is read from SessionManager under the "token" key at send time.
                connection.setRequestProperty ("Authorization", "Bearer " + session.getSessionString("token"));

                publishProgress(15);
                Thread.sleep(100);

                // Closing the writer flushes and ends the request body; the response is only asked
                // for after that.
                PrintWriter out = new PrintWriter(connection.getOutputStream());
                out.print(data);
                out.close();

                publishProgress(25);
                Thread.sleep(100);

                String tmpResult = "";
                // For an HTTP error status getInputStream throws IOException, which the
                // IOException catch turns into -1 with its message.
                Scanner inStream = new Scanner(connection.getInputStream());

                publishProgress(70);
                Thread.sleep(100);

                // Lines are joined with no separator, which JSON tolerates because line breaks
                // there are only whitespace between tokens.
                while (inStream.hasNextLine()) {
                    tmpResult += inStream.nextLine();
                }

                publishProgress(80);
                Thread.sleep(100);

                // A body that is not a JSON object throws JSONException and ends as -1 with the
                // parser's message; getString also throws it when responseCode or responseDesc is
                // missing.
                JSONObject responseJSON = new JSONObject(tmpResult);
                // "00" is the only success code; any other code fails with the server's
                // responseDesc as the message.
                if (responseJSON.getString("responseCode").equals("00")) {
                    Log.i("hasil","yes");
                    // Even with code "00", an empty responseData string counts as failure and
                    // shows responseDesc.
                    if (!responseJSON.getString("responseData").equalsIgnoreCase("")) {
                        JSONObject data1 = responseJSON.getJSONObject("responseData");
                        String token = session.getSessionString("token");

                        publishProgress(99);
                        Thread.sleep(100);

                        result = 100;
                    } else {
                        publishProgress(99);
                        Thread.sleep(100);

                        result = -1;
                        errorMessage = responseJSON.getString("responseDesc");
                    }
                } else {
                    // The failing-code branch skips the pause before 99 and reports -1 straight
                    // away.
                    publishProgress(-1);

                    result = -1;
                    errorMessage = responseJSON.getString("responseDesc");
                }

                publishProgress(100);
            } catch (ProtocolException e) {
                publishProgress(-1);
                result = -1;
                errorMessage = e.getMessage();
            } catch (MalformedURLException e) {
                publishProgress(-1);
                result = -1;
                errorMessage = e.getMessage();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                publishProgress(-1);
                result = -1;
                errorMessage = e.getMessage();
            } catch (JSONException e) {
                publishProgress(-1);
                result = -1;
                errorMessage = e.getMessage();
            } catch (InterruptedException e) {
                publishProgress(-1);
                result = -1;
                errorMessage = e.getMessage();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return result;
        }

        /**
         * Runs on the UI thread with doInBackground's result. The toast in both branches inflates
         * alert_toast and spans the bottom of the screen; only its background colour differs.
         */
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // Only -1 is treated as failure: red background with errorMessage as the text.
            if (result.equals(-1)) {
                LayoutInflater inflater = activity.getLayoutInflater();
                View layout = inflater.inflate(R.layout.alert_toast, (ViewGroup) activity.findViewById(R.id.custom_toast_container));

                RelativeLayout lay = (RelativeLayout) layout.findViewById(R.id.custom_toast_container);

                TextView text = (TextView) layout.findViewById(R.id.text);
                text.setText(errorMessage);

                lay.setBackgroundColor(activity.getResources().getColor(R.color.cpb_red_dark));

                Toast toast = new Toast(activity.getApplicationContext());
                toast.setGravity(Gravity.FILL_HORIZONTAL|Gravity.BOTTOM, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(layout);

                toast.show();
            } else {
                ((Activity)context).finish();

                // Reached for results 100 and 0. The context finished just above is cast to
                // Activity, so it must be one or the cast throws ClassCastException.
                LayoutInflater inflater = activity.getLayoutInflater();
                View layout = inflater.inflate(R.layout.alert_toast, (ViewGroup) activity.findViewById(R.id.custom_toast_container));

                RelativeLayout lay = (RelativeLayout) layout.findViewById(R.id.custom_toast_container);

                TextView text = (TextView) layout.findViewById(R.id.text);
                text.setText(errorMessage);

                // Green background marks the success branch; the same errorMessage field supplies
                // the text.
                lay.setBackgroundColor(activity.getResources().getColor(R.color.cpb_green_dark));

                Toast toast = new Toast(activity.getApplicationContext());
                toast.setGravity(Gravity.FILL_HORIZONTAL|Gravity.BOTTOM, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(layout);

                toast.show();

                // The list screen is started from the same context after finish; finish does not
                // stop the remaining lines of this callback.
                Intent intent = new Intent(context, ListPrakarsaBaru.class);
                context.startActivity(intent);
            }

            // Closes the dialog created in onPreExecute on both branches, after the toast has been
            // shown.
            if (progressDialog != null) {
                progressDialog.hide();
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            int val = progress[0];
        }
    }

    private SubmitTask submitTask = null;

    /**
     * Builds the screen in one pass: binds the views, sets defaults, loads the stored row when
     * extras are present, then attaches most listeners. The load writes codes such as
     * jenisKelamin, statusPisahHarta and kodeJenisRek directly next to each widget change, so they
     * match the widgets before any listener or click has run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_prakarsa_baru);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Input LKN Perorangan");

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Runs before the extras are read further down, so it shows the initial values of both
        // fields.
        Toast.makeText(PrakarsaPeroranganSMEActivity.this, debiturId + namaDebiturIntent, Toast.LENGTH_SHORT).show();

        // Every lookup happens before any listener or load uses the views; each id has to exist in
        // activity_prakarsa_baru, or the later calls on that view throw NullPointerException.
        spStatusPernikahan = (Spinner) findViewById(R.id.status_pernikahan);
        spTpProduk = (Spinner) findViewById(R.id.tp_produk);
        spBankLain = (Spinner) findViewById(R.id.bank_lain);
        spPenghasilan = (Spinner) findViewById(R.id.penghasilan);
        spTujuanRek = (Spinner) findViewById(R.id.tujuan_rek);
        layBankLain = (LinearLayout) findViewById(R.id.lay_bank_lain);
        etNamaBank = (EditText) findViewById(R.id.nama_bank);
        etNamaBankHide = (EditText) findViewById(R.id.nama_bank_hide);
        spJenisRek = (Spinner) findViewById(R.id.jenis_rek);
        layFormPasangan = (LinearLayout) findViewById(R.id.form_pasangan);
        imgKtp = (ImageView) findViewById(R.id.img_ktp);
        imgKtpPasangan = (ImageView) findViewById(R.id.img_ktp_pasangan);

        etNik = (EditText) findViewById(R.id.nik);
        btnFotoKtp = (ImageButton) findViewById(R.id.bfoto_ktp);
        btnFotoKtpPasangan = (ImageButton) findViewById(R.id.bfoto_ktp_pasangan);

        etNama = (EditText) findViewById(R.id.nama);
        etNama_alias = (EditText) findViewById(R.id.nama_alias);

        rbLelaki = (RadioButton) findViewById(R.id.lelaki);
        rbPerempuan = (RadioButton) findViewById(R.id.perempuan);
        rbYa = (RadioButton) findViewById(R.id.ya);
        rbTidak = (RadioButton) findViewById(R.id.tidak);
        rbLelakiPasangan = (RadioButton) findViewById(R.id.lelaki_pasangan);
        rbPerempuanPasangan = (RadioButton) findViewById(R.id.perempuan_pasangan);

        etAlamat = (EditText) findViewById(R.id.alamat);
        etRt = (EditText) findViewById(R.id.rt);
        etRw =(EditText) findViewById(R.id.rw);
        etKodePos = (EditText) findViewById(R.id.kode_pos);
        etDati2 = (EditText) findViewById(R.id.dati2);

        etKodePosPasangan = (EditText) findViewById(R.id.kode_pos_pasangan);
        etDati2Pasangan = (EditText) findViewById(R.id.dati2_pas);
        etProvinsi = (EditText) findViewById(R.id.provinsi);
        etKota = (EditText) findViewById(R.id.kota);
        etKecamatan = (EditText) findViewById(R.id.kecamatan);
        etKelurahan = (EditText) findViewById(R.id.kelurahan);

        etTmpt = (EditText) findViewById(R.id.tempat_lahir);
        etTgl = (EditText) findViewById(R.id.tgl);
        etTgl_pasangan = (EditText) findViewById(R.id.tgl_pasangan);
        etNamaPasangan = (EditText) findViewById(R.id.nama_pasangan);
        etNikPasangan = (EditText) findViewById(R.id.nik_pasangan);
        etAlamat_pasangan = (EditText) findViewById(R.id.alamat_pasangan);
        etRt_pasangan = (EditText) findViewById(R.id.rt_pasangan);
        etRw_pasangan = (EditText) findViewById(R.id.rw_pasangan);
        etProvinsi_pasangan = (EditText) findViewById(R.id.provinsi_pasangan);
        etKota_pasangan = (EditText) findViewById(R.id.kota_pasangan);
        etKecamatan_pasangan = (EditText) findViewById(R.id.kecamatan_pasangan);
        etKelurahan_pasangan = (EditText) findViewById(R.id.kelurahan_pasangan);
        cbSesuaiKtp = (CheckBox)   findViewById(R.id.cbSesuai_KTP);
        cbSesuaiPasangan = (CheckBox)   findViewById(R.id.cbSesuai_pasangan);
        etPekerjaan = (EditText) findViewById(R.id.pekerjaan);
        etPekerjaanHide = (EditText) findViewById(R.id.pekerjaan_hide);
        etJenisPekerjaan = (EditText) findViewById(R.id.jenis_pekerjaan);
        etJenisPekerjaanHide = (EditText) findViewById(R.id.jenis_pekerjaan_hide);
        etStatus_gelar = (EditText) findViewById(R.id.status_gelar);
        etStatus_gelar_hide = (EditText) findViewById(R.id.status_gelar_hide);
        etTanggungan = (EditText) findViewById(R.id.tanggungan);
        etBidangUsaha = (EditText) findViewById(R.id.bidang_usaha);
        etBidangUsahaHide = (EditText) findViewById(R.id.bidang_usaha_hide);
        etBidangUsahaSampingan = (EditText) findViewById(R.id.bidang_usaha_sampingan);
        etBidangUsahaSampinganHide = (EditText) findViewById(R.id.bidang_usaha_sampingan_hide);
        etNamaIbu = (EditText) findViewById(R.id.nama_ibu);
        etTelp = (EditText) findViewById(R.id.telp);
        etEmail = (EditText) findViewById(R.id.email);

        btnSimpan = (Button) findViewById(R.id.simpan);
        spAgama = (Spinner) findViewById(R.id.agama);

        // Opens ProductSearchDialog2 with the visible field and its Hide partner; this listener is
        // attached before the load, unlike the others.
        etStatus_gelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ProductSearchDialog2(PrakarsaPeroranganSMEActivity.this, etStatus_gelar, etStatus_gelar_hide).show();
            }
        });

        // Defaults applied before the load: the rbTidak radio and position 1 for spBankLain,
        // spPenghasilan, spTujuanRek and spJenisRek. The load below may overwrite each of them.
        rbTidak.setChecked(true);
        spBankLain.setSelection(1);
        spPenghasilan.setSelection(1);
        spTujuanRek.setSelection(1);
        spJenisRek.setSelection(1);

        // Without extras nothing is loaded and the form keeps its defaults. With extras, the "id"
        // value keys both the PersonalData and the Prakarsa lookups.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            debiturId = extras.getString("id");
            namaDebiturIntent = extras.getString("nama");

            DatabaseHelper dbHelper = new DatabaseHelper(PrakarsaPeroranganSMEActivity.this);
            debiturModel = dbHelper.getPersonalData(debiturId);

            // prakarsa is read further down without a null check, so a Prakarsa row must exist for
            // debiturId whenever a PersonalData row does.
            Prakarsa prakarsa = dbHelper.getPrakarsa(debiturId);

            // Every line that reads debiturModel sits inside this check; a missing row leaves the
            // form at its defaults.
            if (debiturModel != null) {
                try {
                    // Saved photos live in a per-id prakarsa folder under the app's internal files
                    // directory, the same paths onActivityResult writes to.
                    String targetPath = getApplicationContext().getFilesDir().toString();
                    File directory = new File(targetPath + "/BRISpot/" + debiturId + "/prakarsa/");
                    fileName    = "ktp.jpg";
                    filePath    = targetPath + "/BRISpot/" + debiturId + "/prakarsa/" + fileName;
                    photoFile = new File(directory, fileName);
                    if (photoFile.exists()) {
                        photoUri = Uri.fromFile(photoFile);
                        photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
                        // Displays a thumbnail a third of the stored size: a 960 x 1280 file
                        // yields 320 x 426, since 1280 / 3 truncates to 426.
                        Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(photoBitmap, photoBitmap.getWidth() / 3, photoBitmap.getHeight() / 3);
                        imgKtp.setImageBitmap(ThumbImage);
                    }

                    // Same load for the pasangan photo. fileName, filePath and photoFile are
                    // overwritten, so after this block they name ktp_pasangan.jpg.
                    fileName    = "ktp_pasangan.jpg";
                    filePath    = targetPath + "/BRISpot/" + debiturId + "/prakarsa/" + fileName;
                    photoFile = new File(directory, fileName);
                    if (photoFile.exists()) {
                        photoUri = Uri.fromFile(photoFile);
                        photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
                        Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(photoBitmap, photoBitmap.getWidth() / 3, photoBitmap.getHeight() / 3);
                        imgKtpPasangan.setImageBitmap(ThumbImage);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                etDati2.setText(debiturModel.getDati2());
                etDati2Pasangan.setText(debiturModel.getDati2Pasangan());

                etNik.setText(debiturModel.getNoKtp());
                etNama.setText(debiturModel.getNama());
                // etNama_alias first receives the name and is overwritten with getNamaAlias a few
                // lines down, so the stored alias is what shows.
                etNama_alias.setText(debiturModel.getNama());
                etTgl.setText(debiturModel.getTglLahir());
                etTmpt.setText(debiturModel.getTempatLahir());
                etTanggungan.setText(debiturModel.getJumlahTanggungan());
                etNamaIbu.setText(debiturModel.getNamaIbu());
                etTelp.setText(debiturModel.getTelp());
                etEmail.setText(debiturModel.getEmail());
                etNama_alias.setText(debiturModel.getNamaAlias());

                etAlamat.setText(debiturModel.getAlamat());
                etRt.setText(debiturModel.getRt());
                etRw.setText(debiturModel.getRw());
                etKodePos.setText(debiturModel.getKodePos());
                etKelurahan.setText(debiturModel.getKelurahan());
                etKecamatan.setText(debiturModel.getKecamatan());
                etKota.setText(debiturModel.getKota());
                etProvinsi.setText(debiturModel.getProvinsi());

                // Each code lookup follows one pattern: skip an empty code, look up its row, and
                // fill the description field and its Hide partner only when a row is found. The
                // getters are compared with equalsIgnoreCase directly, so they must return
                // non-null strings.
                if (!debiturModel.getKodeBidangUsaha().equalsIgnoreCase("")) {
                    BidangUsaha bu = dbHelper.getBidangUsaha(debiturModel.getKodeBidangUsaha());
                    if (bu != null) {
                        etBidangUsaha.setText(bu.getDeskripsiBidangUsaha());
                        etBidangUsahaHide.setText(debiturModel.getKodeBidangUsaha());
                    }
                }

                etNamaPasangan.setText(debiturModel.getNamaPasangan());
                etTgl_pasangan.setText(debiturModel.getTglLahirPasangan());
                etNikPasangan.setText(debiturModel.getNikPasangan());
                etAlamat_pasangan.setText(debiturModel.getAlamatPasangan());
                etRt_pasangan.setText(debiturModel.getRtPasangan());
                etRw_pasangan.setText(debiturModel.getRwPasangan());
                etKodePosPasangan.setText(debiturModel.getKodePosPasangan());
                etKelurahan_pasangan.setText(debiturModel.getKelurahanPasangan());
                etKecamatan_pasangan.setText(debiturModel.getKecamatanPasangan());
                etKota_pasangan.setText(debiturModel.getKotaPasangan());
                etProvinsi_pasangan.setText(debiturModel.getProvinsiPasangan());
                etBidangUsahaSampingan.setText(debiturModel.getBidangUsahaSampingan());

                // Only the checkbox state is restored. setChecked does not run the click listener,
                // so the pasangan address fields stay enabled and keep the values loaded above.
                if (debiturModel.getAlamat().equalsIgnoreCase(debiturModel.getAlamatPasangan())){
                    cbSesuaiPasangan.setChecked(true);
                }
                else {
                    cbSesuaiPasangan.setChecked(false);
                }

                // The pasangan radio is set opposite to the loaded value: "l" checks rbLelaki and
                // rbPerempuanPasangan, "p" the reverse. Any other value falls back to the "l" case
                // and shows the raw value in a toast.
                if (debiturModel.getJenisKelamin().equalsIgnoreCase("l")) {
                    rbLelaki.setChecked(true);
                    rbPerempuanPasangan.setChecked(true);
                    jenisKelamin = "l";
                    jenisKelaminPasangan = "p";
                } else if (debiturModel.getJenisKelamin().equalsIgnoreCase("p")) {
                    rbPerempuan.setChecked(true);
                    rbLelakiPasangan.setChecked(true);
                    jenisKelamin = "p";
                    jenisKelaminPasangan = "l";
                } else {
                    rbLelaki.setChecked(true);
                    rbPerempuanPasangan.setChecked(true);
                    jenisKelamin = "l";
                    jenisKelaminPasangan = "p";

                    Toast.makeText(PrakarsaPeroranganSMEActivity.this, debiturModel.getJenisKelamin(), Toast.LENGTH_SHORT).show();
                }

                // Stored as "1" or "0"; any other value is treated as "0" and shown in a toast.
                // statusPisahHarta is assigned next to setChecked so the saved code matches the
                // radio without a click.
                if (debiturModel.getPerjanjianPisahHarta().equals("1")) {
                    rbYa.setChecked(true);
                    statusPisahHarta = "1";
                } else if (debiturModel.getPerjanjianPisahHarta().equals("0")) {
                    rbTidak.setChecked(true);
                    statusPisahHarta = "0";
                } else {
                    rbTidak.setChecked(true);
                    statusPisahHarta = "0";

                    Toast.makeText(PrakarsaPeroranganSMEActivity.this, debiturModel.getPerjanjianPisahHarta(), Toast.LENGTH_SHORT).show();
                }

                // The stored value is a spinner position, the same
                // String.valueOf(getSelectedItemPosition()) the save handler writes, so "2"
                // selects the third entry. A non-numeric value throws NumberFormatException out of
                // onCreate.
                if (!debiturModel.getStatusPerkawinan().equalsIgnoreCase("")) {
                    spStatusPernikahan.setSelection(Integer.parseInt(debiturModel.getStatusPerkawinan()));
                } else {
                    Toast.makeText(PrakarsaPeroranganSMEActivity.this, debiturModel.getStatusPerkawinan(), Toast.LENGTH_SHORT).show();
                }

                if (!debiturModel.getKodePekerjaan().equalsIgnoreCase("")) {
                    // getPekerjaan returns a BankLain object; its pekerjaan getters supply the
                    // text and the hidden code.
                    BankLain bl = dbHelper.getPekerjaan(debiturModel.getKodePekerjaan());
                    if (bl != null) {
                        etPekerjaan.setText(bl.getDeskripsiPekerjaan());
                        etPekerjaanHide.setText(bl.getIdPekerjaan());
                    }
                }

                if (!debiturModel.getKodeJenisPekerjaan().equalsIgnoreCase("")) {
                    JenisPekerjaan jp = dbHelper.getJenisPekerjaan(debiturModel.getKodeJenisPekerjaan());
                    if (jp != null) {
                        etJenisPekerjaan.setText(jp.getDeskripsiJenisPekerjaan());
                        etJenisPekerjaanHide.setText(jp.getIdJenisPekerjaan());
                    }
                }

                if (!debiturModel.getKodeStatusGelar().equalsIgnoreCase("")) {
                    StatusGelar sg = dbHelper.getStatusGelar(debiturModel.getKodeStatusGelar());
                    if (sg != null) {
                        etStatus_gelar.setText(sg.getDeskripsiGelar());
                        etStatus_gelar_hide.setText(sg.getIdGelar());
                    }
                }

                if (!debiturModel.getAgama().equalsIgnoreCase("")) {
                    int selectedKodeAgama = Arrays.asList(kodeAgama).indexOf(debiturModel.getAgama());

                    if (selectedKodeAgama != -1) {
                        spAgama.setSelection(selectedKodeAgama);
                    }
                }

                // Three cases: "Ya" selects spBankLain position 0 and, when the bank code
                // resolves, fills both bank fields and maps jenis rekening "1", "2", "3" to
                // positions 0, 1, 2 (default 1). Any other non-empty value selects position 1.
                // Empty hides the bank layout and selects position 1. Both non-"Ya" cases set
                // kodeJenisRek to "3".
                if (!debiturModel.getBankLain().equalsIgnoreCase("")) {
                    if (debiturModel.getBankLain().equalsIgnoreCase("Ya")) {
                        spBankLain.setSelection(0);

                        NamaBank nb = dbHelper.getNamaBank(debiturModel.getKodeNamaBank());
                        if (nb != null) {
                            etNamaBank.setText(nb.getDeskripsiBank());
                            etNamaBankHide.setText(debiturModel.getKodeNamaBank());

                            switch (debiturModel.getJenisRekening()) {
                                case "1": spJenisRek.setSelection(0); break;
                                case "2": spJenisRek.setSelection(1); break;
                                case "3": spJenisRek.setSelection(2); break;
                                default : spJenisRek.setSelection(1); break;
                            }
                        }
                    } else {
                        kodeJenisRek = "3";
                        spBankLain.setSelection(1);
                    }
                } else {
                    layBankLain.setVisibility(View.GONE);
                    spBankLain.setSelection(1);
                    kodeJenisRek = "3";
                }

                // Stored product codes map to spTpProduk positions 10→0, 30→1, 69→2 and 12→3, the
                // inverse of the spTpProduk listener. An unknown code selects position 0 but is
                // kept in kodeTpProduk until the listener reports a position; an empty code sets
                // kodeTpProduk to "10".
                if (!prakarsa.getTpProduk().equalsIgnoreCase("")) {
                    if (prakarsa.getTpProduk().equalsIgnoreCase("10")) {
                        spTpProduk.setSelection(0);
                    } else if (prakarsa.getTpProduk().equalsIgnoreCase("30")) {
                        spTpProduk.setSelection(1);
                    } else if (prakarsa.getTpProduk().equalsIgnoreCase("69")) {
                        spTpProduk.setSelection(2);
                    } else if (prakarsa.getTpProduk().equalsIgnoreCase("12")) {
                        spTpProduk.setSelection(3);
                    } else {
                        spTpProduk.setSelection(0);
                    }

                    kodeTpProduk = prakarsa.getTpProduk().toString();
                } else {
                    kodeTpProduk = "10";
                }

                // G1 to G5 map to positions 1 to 5, the inverse of the spPenghasilan listener; an
                // unknown code matches no case and leaves the default position 1.
                if (!debiturModel.getPenghasilan().equalsIgnoreCase("")) {
                    switch (debiturModel.getPenghasilan()) {
                        case "G1" : spPenghasilan.setSelection(1);  break;
                        case "G2" : spPenghasilan.setSelection(2);  break;
                        case "G3" : spPenghasilan.setSelection(3);  break;
                        case "G4" : spPenghasilan.setSelection(4);  break;
                        case "G5" : spPenghasilan.setSelection(5);  break;
                    }
                }

                // T2, T3 and ZZ map to positions 1, 2 and 3; any other non-empty code selects
                // position 0, which the listener turns into an empty kodeTujuanRek.
                if (!debiturModel.getTujuanRekening().equalsIgnoreCase("")) {
                    switch (debiturModel.getTujuanRekening()) {
                        case "T2" : spTujuanRek.setSelection(1);  break;
                        case "T3" : spTujuanRek.setSelection(2);  break;
                        case "ZZ" : spTujuanRek.setSelection(3);  break;
                        default   : spTujuanRek.setSelection(0); break;
                    }
                }
            }
        }

        // Hands ItemSearchDialog the etKodePos field together with the provinsi, kota, kecamatan,
        // kelurahan and dati2 fields of the same address set.
        etKodePos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ItemSearchDialog(PrakarsaPeroranganSMEActivity.this, etKodePos, etProvinsi, etKota, etKecamatan, etKelurahan, etDati2).show();
            }
        });

        // Same dialog, wired to the pasangan address set instead of the main one.
        etKodePosPasangan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ItemSearchDialog(PrakarsaPeroranganSMEActivity.this, etKodePosPasangan, etProvinsi_pasangan, etKota_pasangan, etKecamatan_pasangan, etKelurahan_pasangan, etDati2Pasangan).show();
            }
        });

        // Each of these search fields opens its own dialog class with the visible field and its
        // Hide partner; the save handler later reads the code from the Hide field.
        etBidangUsaha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SearchDialog(PrakarsaPeroranganSMEActivity.this, etBidangUsaha, etBidangUsahaHide, "").show();
            }
        });

        etPekerjaan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SearchDialogHelper(PrakarsaPeroranganSMEActivity.this, etPekerjaan, etPekerjaanHide).showSearchDialog();
            }
        });

        etJenisPekerjaan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ProductSearchDialog3(PrakarsaPeroranganSMEActivity.this, etJenisPekerjaan, etJenisPekerjaanHide).showSearchDialog();
            }
        });

        // On every click, whether the box ends up checked or unchecked, the nine main address
        // fields are copied into the pasangan set. Eight pasangan fields are then locked or
        // unlocked to match the box, while etDati2Pasangan keeps its enabled state.
        cbSesuaiPasangan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // kopi data debitur ke pasangan
                etAlamat_pasangan.setText(etAlamat.getText().toString());
                etRt_pasangan.setText(etRt.getText().toString());
                etRw_pasangan.setText(etRw.getText().toString());
                etDati2Pasangan.setText(etDati2.getText().toString());
                etKodePosPasangan.setText(etKodePos.getText().toString());
                etProvinsi_pasangan.setText(etProvinsi.getText().toString());
                etKota_pasangan.setText(etKota.getText().toString());
                etKecamatan_pasangan.setText(etKecamatan.getText().toString());
                etKelurahan_pasangan.setText(etKelurahan.getText().toString());

                if (cbSesuaiPasangan.isChecked()){
                    etAlamat_pasangan.setEnabled(false);
                    etRt_pasangan.setEnabled(false);
                    etRw_pasangan.setEnabled(false);
                    etKodePosPasangan.setEnabled(false);
                    etProvinsi_pasangan.setEnabled(false);
                    etKota_pasangan.setEnabled(false);
                    etKecamatan_pasangan.setEnabled(false);
                    etKelurahan_pasangan.setEnabled(false);
                }
                else {
                    etAlamat_pasangan.setEnabled(true);
                    etRt_pasangan.setEnabled(true);
                    etRw_pasangan.setEnabled(true);
                    etKodePosPasangan.setEnabled(true);
                    etProvinsi_pasangan.setEnabled(true);
                    etKota_pasangan.setEnabled(true);
                    etKecamatan_pasangan.setEnabled(true);
                    etKelurahan_pasangan.setEnabled(true);

                }

            }
        });

        // Both date fields open a picker fragment under the tag "date picker"; onActivityResult's
        // case 101 writes a "date" extra into etTgl.
        etTgl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager manager = getSupportFragmentManager();
                BirthDateFragment myDialog = new BirthDateFragment();
                myDialog.show(manager, "date picker");
            }
        });

        etTgl_pasangan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager manager = getSupportFragmentManager();
                SpouseDateFragment myDialog = new SpouseDateFragment();
                myDialog.show(manager, "date picker");
            }
        });

        // On Android M and later the camera permission is checked first. If it is missing, only
        // the request under code 103 is made, and onRequestPermissionsResult acts on code 102
        // alone, so another tap is needed to start the camera. Otherwise the capture intent writes
        // to DCIM/CameraContentDemo.jpeg through a file Uri, and photoUri keeps that Uri for
        // onActivityResult.
        btnFotoKtp.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 103);
                    } else {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        File file = new File(directory, "CameraContentDemo.jpeg");
                        photoUri = Uri.fromFile(file);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        startActivityForResult(intent, 103);
                    }
                } else {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    File file = new File(directory, "CameraContentDemo.jpeg");
                    photoUri = Uri.fromFile(file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(intent, 103);
                }
            }
        });

        // Same flow under code 104, which onActivityResult routes to ktp_pasangan.jpg. Both
        // buttons share the one DCIM file, so a result is always read from the Uri set by the last
        // tap.
        btnFotoKtpPasangan.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onClick(View v) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 104);
                    } else {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        File file = new File(directory, "CameraContentDemo.jpeg");
                        photoUri = Uri.fromFile(file);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        startActivityForResult(intent, 104);
                    }
                } else {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    File file = new File(directory, "CameraContentDemo.jpeg");
                    photoUri = Uri.fromFile(file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(intent, 104);
                }
            }
        });

        // String.valueOf(position).equals("1") is the same test as position == 1. Positions 1 and
        // 3 hide the pasangan form, blank its fields and set etTanggungan to "0"; any other
        // position shows the form and, when a row was loaded, refills the pasangan fields from
        // debiturModel, replacing any edits made to them.
        spStatusPernikahan.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
                if (String.valueOf(position).equals("1") || String.valueOf(position).equals("3")) {
                    layFormPasangan.setVisibility(View.GONE);
                    etTanggungan.setText("0");
                    etNamaPasangan.setText("");
                    etTgl_pasangan.setText("");
                    etNikPasangan.setText("");

                    etAlamat_pasangan.setText("");
                    etRt_pasangan.setText("");
                    etRw_pasangan.setText("");
                    etKodePosPasangan.setText("");
                    etKelurahan_pasangan.setText("");
                    etKecamatan_pasangan.setText("");
                    etKota_pasangan.setText("");
                    etProvinsi_pasangan.setText("");
                } else {
                    layFormPasangan.setVisibility(View.VISIBLE);

                    if (debiturModel != null) {
                        etNamaPasangan.setText(debiturModel.getNamaPasangan());
                        etTgl_pasangan.setText(debiturModel.getTglLahirPasangan());
                        etNikPasangan.setText(debiturModel.getNikPasangan());

                        etAlamat_pasangan.setText(debiturModel.getAlamatPasangan());
                        etRt_pasangan.setText(debiturModel.getRtPasangan());
                        etRw_pasangan.setText(debiturModel.getRwPasangan());
                        etKodePosPasangan.setText(debiturModel.getKodePosPasangan());
                        etKelurahan_pasangan.setText(debiturModel.getKelurahanPasangan());
                        etKecamatan_pasangan.setText(debiturModel.getKecamatanPasangan());
                        etKota_pasangan.setText(debiturModel.getKotaPasangan());
                        etProvinsi_pasangan.setText(debiturModel.getProvinsiPasangan());
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        etNamaBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ListSearchDialog(PrakarsaPeroranganSMEActivity.this, etNamaBank, etNamaBankHide).show();
            }
        });

        // Position 0 shows the bank layout and sets bankLainStatus to "Ya", which makes the bank
        // name required on save. Any other position hides it, sets "Tidak" and kodeJenisRek "3",
        // moves spJenisRek to position 2 so its listener also yields "3", and clears etNamaBank.
        spBankLain.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
                if (position == 0) {
                    layBankLain.setVisibility(View.VISIBLE);

                    bankLainStatus = "Ya";
                } else {
                    layBankLain.setVisibility(View.GONE);

                    bankLainStatus = "Tidak";
                    kodeJenisRek = "3";

                    spJenisRek.setSelection(2);
                    etNamaBank.setText("");
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Positions 0 to 3 map to product codes 10, 30, 69 and 12; a position beyond 3 leaves
        // kodeTpProduk unchanged.
        spTpProduk.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
                if (position == 0) {
                    kodeTpProduk = "10";
                } else if (position == 1) {
                    kodeTpProduk = "30";
                } else if (position == 2) {
                    kodeTpProduk = "69";
                } else if (position == 3) {
                    kodeTpProduk = "12";
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Positions 0, 1 and 2 give "1", "2" and "3"; any other position gives an empty code.
        spJenisRek.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
                switch (position) {
                    case 0:
                        kodeJenisRek = "1";
                        break;
                    case 1:
                        kodeJenisRek = "2";
                        break;
                    case 2:
                        kodeJenisRek = "3";
                        break;
                    default:
                        kodeJenisRek = "";
                        break;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Position 0, or any position above 5, gives an empty code; 1 to 5 give G1 to G5.
        spPenghasilan.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
                switch (position) {
                    case 1 : kodePenghasilan = "G1"; break;
                    case 2 : kodePenghasilan = "G2"; break;
                    case 3 : kodePenghasilan = "G3"; break;
                    case 4 : kodePenghasilan = "G4"; break;
                    case 5 : kodePenghasilan = "G5"; break;
                    default: kodePenghasilan = "";   break;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Position 0, or any position above 3, gives an empty code.
        spTujuanRek.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
                switch (position) {
                    case 1: kodeTujuanRek = "T2"; break;
                    case 2: kodeTujuanRek = "T3"; break;
                    case 3: kodeTujuanRek = "ZZ"; break;
                    default: kodeTujuanRek = "";  break;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Every check runs without stopping at the first failure, so a single tap marks all empty
        // required fields with an error. Nothing is written unless all of them pass.
        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Used below as the index into kodeAgama, so it must lie between 0 and 6; an
                // out-of-range position throws ArrayIndexOutOfBoundsException when the row is
                // built.
                int selectedKodeAgama = spAgama.getSelectedItemPosition();
                boolean valid = true;
                DatabaseHelper dbHelper = new DatabaseHelper(PrakarsaPeroranganSMEActivity.this);
                Toast.makeText(PrakarsaPeroranganSMEActivity.this, "", Toast.LENGTH_SHORT).show();

                // Pasangan fields are required only at spStatusPernikahan position 2. Positions 1
                // and 3 have already blanked them through the listener, and position 0 leaves them
                // optional.
                if (spStatusPernikahan.getSelectedItemPosition() == 2) {
                    if (etProvinsi_pasangan.getText().toString().equalsIgnoreCase("")) {
                        valid = false;

                        etProvinsi_pasangan.setError("Inputan dibutuhkan");
                    }
                    if (etDati2Pasangan.getText().toString().equalsIgnoreCase("")) {
                        valid = false;

                        etDati2Pasangan.setError("Inputan dibutuhkan");
                    }

                    if (etKota_pasangan.getText().toString().equalsIgnoreCase("")) {
                        valid = false;

                        etKota_pasangan.setError("Inputan dibutuhkan");
                    }
                    if (etKecamatan_pasangan.getText().toString().equalsIgnoreCase("")) {
                        valid = false;

                        etKecamatan_pasangan.setError("Inputan dibutuhkan");
                    }
                    if (etKelurahan_pasangan.getText().toString().equalsIgnoreCase("")) {
                        valid = false;

                        etKelurahan_pasangan.setError("Inputan dibutuhkan");
                    }
                    if (etKodePosPasangan.getText().toString().equalsIgnoreCase("")) {
                        valid = false;

                        etKodePosPasangan.setError("Inputan dibutuhkan");
                    }
                    if (etRw_pasangan.getText().toString().equalsIgnoreCase("")) {
                        valid = false;

                        etRw_pasangan.setError("Inputan dibutuhkan");
                    }
                    if (etRt_pasangan.getText().toString().equalsIgnoreCase("")) {
                        valid = false;

                        etRt_pasangan.setError("Inputan dibutuhkan");
                    }
                    if (etAlamat_pasangan.getText().toString().equalsIgnoreCase("")) {
                        valid = false;

                        etAlamat_pasangan.setError("Inputan dibutuhkan");
                    }
                    if (etNikPasangan.getText().toString().equalsIgnoreCase("")) {
                        valid = false;

                        etNikPasangan.setError("Inputan dibutuhkan");
                    }
                    if (etTgl_pasangan.getText().toString().equalsIgnoreCase("")) {
                        valid = false;

                        etTgl_pasangan.setError("Inputan dibutuhkan");
                    }
                    if (etNamaPasangan.getText().toString().equalsIgnoreCase("")) {
                        valid = false;

                        etNamaPasangan.setError("Inputan dibutuhkan");
                    }
                }

                // bankLainStatus comes from the spBankLain listener; only "Ya" makes the bank name
                // required.
                if (bankLainStatus.equalsIgnoreCase("Ya")) {
                    if (etNamaBank.getText().toString().equalsIgnoreCase("")) {
                        valid = false;

                        etNamaBank.setError("Inputan dibutuhkan");
                    }
                }
                // Required on every save: etJenisPekerjaan, the main address set, etNamaIbu,
                // etStatus_gelar, etTgl, etNama, etBidangUsaha and etNik. etPekerjaan, etTmpt,
                // etTelp, etEmail and etTanggungan are saved without a check.
                if (etJenisPekerjaan.getText().toString().equalsIgnoreCase("")) {
                    valid = false;

                    etJenisPekerjaan.setError("Inputan dibutuhkan");
                }

                if (etDati2.getText().toString().equalsIgnoreCase("")) {
                    valid = false;

                    etDati2.setError("Inputan dibutuhkan");
                }
                if (etKodePos.getText().toString().equalsIgnoreCase("")) {
                    valid = false;

                    etKodePos.setError("Inputan dibutuhkan");
                }
                if (etKota.getText().toString().equalsIgnoreCase("")) {
                    valid = false;

                    etKota.setError("Inputan dibutuhkan");
                }
                if (etKecamatan.getText().toString().equalsIgnoreCase("")) {
                    valid = false;

                    etKecamatan.setError("Inputan dibutuhkan");
                }
                if (etKelurahan.getText().toString().equalsIgnoreCase("")) {
                    valid = false;

                    etKelurahan.setError("Inputan dibutuhkan");
                }
                if (etRw.getText().toString().equalsIgnoreCase("")) {
                    valid = false;

                    etRw.setError("Inputan dibutuhkan");
                }
                if (etRt.getText().toString().equalsIgnoreCase("")) {
                    valid = false;

                    etRt.setError("Inputan dibutuhkan");
                }
                if (etAlamat.getText().toString().equalsIgnoreCase("")) {
                    valid = false;

                    etAlamat.setError("Inputan dibutuhkan");
                }
                if (etNamaIbu.getText().toString().equalsIgnoreCase("")) {
                    valid = false;

                    etNamaIbu.setError("Inputan dibutuhkan");
                }
                if (etStatus_gelar.getText().toString().equalsIgnoreCase("")) {
                    valid = false;

                    etStatus_gelar.setError("Inputan dibutuhkan");
                }
                if (etTgl.getText().toString().equalsIgnoreCase("")) {
                    valid = false;

                    etTgl.setError("Inputan dibutuhkan");
                }
                if (etNama.getText().toString().equalsIgnoreCase("")) {
                    valid = false;

                    etNama.setError("Inputan dibutuhkan");
                }
                if (etBidangUsaha.getText().toString().equalsIgnoreCase("")) {
                    valid = false;

                    etBidangUsaha.setError("Inputan dibutuhkan");
                }
                if (etNik.getText().toString().equalsIgnoreCase("")) {
                    valid = false;

                    etNik.setError("Inputan dibutuhkan");
                }

                if (valid == true) {
                    // PersonalData is built positionally, so each argument must stay in the
                    // constructor's order; the empty strings fill positions this screen does not
                    // edit. spStatusPernikahan goes in as its position string, which onCreate
                    // parses back with Integer.parseInt.
                    debiturModel = new PersonalData(
                        debiturId,
                        "",
                        etNik.getText().toString(),
                        "",
                        etBidangUsaha.getText().toString(),
                        etNama.getText().toString(),
                        etTgl.getText().toString(),
                        etTmpt.getText().toString(),
                        String.valueOf(spStatusPernikahan.getSelectedItemPosition()),
                        etNamaPasangan.getText().toString(),
                        etTgl_pasangan.getText().toString(),
                        etNikPasangan.getText().toString(),
                        statusPisahHarta,
                        etTanggungan.getText().toString(),
                        etBidangUsahaHide.getText().toString(),
                        etStatus_gelar_hide.getText().toString(),
                        etStatus_gelar.getText().toString(),
                        jenisKelamin,
                        etNamaIbu.getText().toString(),
                        etAlamat.getText().toString(),
                        etRt.getText().toString(),
                        etRw.getText().toString(),
                        etKelurahan.getText().toString(),
                        etKecamatan.getText().toString(),
                        etKota.getText().toString(),
                        etKodePos.getText().toString(),
                        etTelp.getText().toString(),
                        "",
                        etEmail.getText().toString(),
                        "", "", "", "", "", "",
                        "", "", "", "",
                        kodeJenisRek,
                        etNamaBankHide.getText().toString(),
                        etPekerjaanHide.getText().toString(),
                        "", "", "", "", "",
                        bankLainStatus,
                        "", "", "",
                        etBidangUsahaHide.getText().toString(),
                        "",
                        etNama_alias.getText().toString(),
                        etDati2.getText().toString(),
                        "",
                        kodeAgama[selectedKodeAgama],
                        etNikPasangan.getText().toString(),
                        "", "", "", "", "", "", "",
                        etProvinsi.getText().toString(),
                        etAlamat_pasangan.getText().toString(),
                        etRt_pasangan.getText().toString(),
                        etRw_pasangan.getText().toString(),
                        etKodePosPasangan.getText().toString(),
                        etKelurahan_pasangan.getText().toString(),
                        etKecamatan_pasangan.getText().toString(),
                        etKota_pasangan.getText().toString(),
                        etDati2Pasangan.getText().toString(),
                        etProvinsi_pasangan.getText().toString(),
                        kodeTujuanRek,
                        kodePenghasilan,
                        etJenisPekerjaanHide.getText().toString(),
                        new JSONObject(),
                        "y",
                        etBidangUsahaSampingan.getText().toString()
                    );

                    // updatePersonalData returns a count, and only a positive one leads on to the
                    // Prakarsa update; finish runs only when both counts are positive. When the
                    // second update fails, the PersonalData change stays written.
                    if (dbHelper.updatePersonalData(debiturModel) > 0) {
                        // Carries over the row id, the etNik and etNama text and the current
                        // kodeTpProduk; the other arguments are positional literals.
                        prakarsaModel = new Prakarsa(
                            debiturModel.getId(),
                            etNik.getText().toString(),
                            etNama.getText().toString(),
                            "0", "", "", "", "", "",
                            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                            kodeTpProduk,
                            "", "", "d", "", "", "", "", ""
                        );

                        if (dbHelper.updatePrakarsa(prakarsaModel) > 0) {
                            Toast.makeText(PrakarsaPeroranganSMEActivity.this, "Berhasil Update Data Pribadi", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(PrakarsaPeroranganSMEActivity.this, "Gagal Update Data Prakarsa", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(PrakarsaPeroranganSMEActivity.this, "Gagal Update Data Pribadi", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * The up arrow enabled in onCreate arrives as android.R.id.home and finishes the activity; any
     * other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();

            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Replays a held-back photo result. It acts only on code 102 with a pending 103 or 104 and a
     * granted first result; pendingPhotoRequest is cleared before the call, so a later permission
     * answer cannot replay it again. A denial leaves pendingPhotoRequest set and the captured file
     * in DCIM.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 102 && pendingPhotoRequest != 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            int photoRequest = pendingPhotoRequest;
            pendingPhotoRequest = 0;
            onActivityResult(photoRequest, Activity.RESULT_OK, null);
        }
    }

    /**
     * Dispatches on request code: 101 copies a "date" extra into etTgl, while 103 and 104 store
     * the captured photo for the main person or the pasangan. Any exception that escapes the
     * cases, such as a null Intent for 101 or a failed decode, is printed and, for 103 and 104,
     * reported with a fixed toast.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            switch (requestCode) {
                case 101 :
                    String date = data.getStringExtra("date");
                    etTgl.setText(date);
                    break;
                case 103 :
                    if (resultCode == Activity.RESULT_OK) {
                        // On M and later the write waits for WRITE_EXTERNAL_STORAGE. Without it,
                        // the request code is parked in pendingPhotoRequest and the permission is
                        // asked under 102; onRequestPermissionsResult later calls back here with
                        // RESULT_OK and a null Intent. The photo is read from photoUri, so this
                        // path never needs data.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                pendingPhotoRequest = 103;
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                            } else {
                                photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
                                if (photoBitmap != null) {
                                    try {
                                        // scale so that the height becomes 1280 px
                                        double ratio        = (double) photoBitmap.getHeight() / 1280;
                                        // Both sides are divided by the same ratio, so the aspect
                                        // ratio is kept. A 3000 x 4000 photo gives ratio 3.125 and
                                        // 960 x 1280; a 4000 x 3000 one gives 2.34375 and, after
                                        // the int cast, 1706 x 1280. A photo shorter than 1280 px
                                        // is scaled up.
                                        double width        = photoBitmap.getWidth()/ratio;
                                        double height       = photoBitmap.getHeight()/ratio;
                                        // The sizes are read before recycle frees the first
                                        // decode. The file is then decoded a second time from
                                        // photoUri as the source for createScaledBitmap, whose
                                        // false flag turns off filtering.
                                        photoBitmap.recycle();
                                        photoBitmap = null;

                                        photoBitmap = Bitmap.createScaledBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri), (int)width, (int)height, false);

                                        String targetPath = getApplicationContext().getFilesDir().toString();
                                        File directory = new File(targetPath + "/BRISpot/" + debiturId + "/prakarsa/");
                                        FileOutputStream fos;
                                        // mkdirs creates the per-id folder on the first save and
                                        // leaves an existing one alone.
                                        directory.mkdirs();

                                        fileName    = "ktp.jpg";
                                        filePath    = targetPath + "/BRISpot/" + debiturId + "/prakarsa/" + fileName;
                                        photoFile   = new File(directory, fileName);
                                        fos         = new FileOutputStream(photoFile);
                                        // JPEG at quality 60 overwrites any earlier ktp.jpg, the
                                        // path onCreate reads on the next visit. imgKtp gets the
                                        // full scaled bitmap here, while onCreate shows a
                                        // third-size thumbnail of the same file.
                                        photoBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                                        imgKtp.setImageBitmap(photoBitmap);
                                        fos.flush();
                                        fos.close();
                                        // The shared DCIM capture file is deleted only after a
                                        // successful write; on failure it stays, and the next
                                        // capture reuses its name.
                                        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "CameraContentDemo.jpeg").delete();
                                    } catch (Exception e) {
                                        Toast.makeText(PrakarsaPeroranganSMEActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        } else {
                            // Before M there is no runtime storage check, and the same
                            // scale-and-save steps run directly.
                            photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
                            if (photoBitmap != null) {
                                try {
                                    double ratio    = (double) photoBitmap.getHeight() / 1280;
                                    double width    = photoBitmap.getWidth()/ratio;
                                    double height   = photoBitmap.getHeight()/ratio;
                                    photoBitmap.recycle();
                                    photoBitmap = null;

                                    photoBitmap = Bitmap.createScaledBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri), (int)width, (int)height, false);

                                    String targetPath = getApplicationContext().getFilesDir().toString();
                                    File directory = new File(targetPath + "/BRISpot/" + debiturId + "/prakarsa/");
                                    FileOutputStream fos;
                                    directory.mkdirs();

                                    fileName    = "ktp.jpg";
                                    filePath    = targetPath + "/BRISpot/" + debiturId + "/prakarsa/" + fileName;
                                    photoFile   = new File(directory, fileName);
                                    fos         = new FileOutputStream(photoFile);
                                    photoBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                                    imgKtp.setImageBitmap(photoBitmap);
                                    fos.flush();
                                    fos.close();
                                    new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "CameraContentDemo.jpeg").delete();
                                } catch (Exception e) {
                                    Toast.makeText(PrakarsaPeroranganSMEActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                    break;
                case 104 :
                    if (resultCode == Activity.RESULT_OK) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                pendingPhotoRequest = 104;
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                            } else {
                                photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
                                if (photoBitmap != null) {
                                    try {
                                        double ratio        = (double) photoBitmap.getHeight() / 1280;
                                        double width        = photoBitmap.getWidth()/ratio;
                                        double height       = photoBitmap.getHeight()/ratio;
                                        photoBitmap.recycle();
                                        photoBitmap = null;

                                        photoBitmap = Bitmap.createScaledBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri), (int)width, (int)height, false);

                                        String targetPath = getApplicationContext().getFilesDir().toString();
                                        File directory = new File(targetPath + "/BRISpot/" + debiturId + "/prakarsa/");
                                        FileOutputStream fos;
                                        directory.mkdirs();

                                        // Same steps as case 103, except that the file is
                                        // ktp_pasangan.jpg.
                                        fileName    = "ktp_pasangan.jpg";
                                        filePath    = targetPath + "/BRISpot/" + debiturId + "/prakarsa/" + fileName;
                                        photoFile   = new File(directory, fileName);
                                        fos         = new FileOutputStream(photoFile);
                                        photoBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                                        // The pasangan view gets a thumbnail a third of the scaled
                                        // size, so 960 x 1280 becomes 320 x 426, matching what
                                        // onCreate shows for this file.
                                        Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(photoBitmap,(int)width/3, (int)height/3);
                                        imgKtpPasangan.setImageBitmap(ThumbImage);
                                        fos.flush();
                                        fos.close();
                                        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "CameraContentDemo.jpeg").delete();
                                    } catch (Exception e) {
                                        Toast.makeText(PrakarsaPeroranganSMEActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        } else {
                            photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
                            if (photoBitmap != null) {
                                try {
                                    double ratio    = (double) photoBitmap.getHeight() / 1280;
                                    double width    = photoBitmap.getWidth()/ratio;
                                    double height   = photoBitmap.getHeight()/ratio;
                                    photoBitmap.recycle();
                                    photoBitmap = null;

                                    photoBitmap = Bitmap.createScaledBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri), (int)width, (int)height, false);

                                    String targetPath = getApplicationContext().getFilesDir().toString();
                                    File directory = new File(targetPath + "/BRISpot/" + debiturId + "/prakarsa/");
                                    FileOutputStream fos;
                                    directory.mkdirs();

                                    fileName    = "ktp_pasangan.jpg";
                                    filePath    = targetPath + "/BRISpot/" + debiturId + "/prakarsa/" + fileName;
                                    photoFile   = new File(directory, fileName);
                                    fos         = new FileOutputStream(photoFile);
                                    photoBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                                    Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(photoBitmap,(int)width/3, (int)height/3);
                                    imgKtpPasangan.setImageBitmap(ThumbImage);
                                    fos.flush();
                                    fos.close();
                                    new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "CameraContentDemo.jpeg").delete();
                                } catch (Exception e) {
                                    Toast.makeText(PrakarsaPeroranganSMEActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (requestCode == 103 || requestCode == 104) Toast.makeText(PrakarsaPeroranganSMEActivity.this, "Gambar Gagal Disimpan", Toast.LENGTH_LONG).show();
        }

        // Runs after the local handling for every request code, including the replay coming from
        // onRequestPermissionsResult.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Keeps the codes in step with the six radio buttons: lelaki and perempuan set "l" or "p" in
     * jenisKelamin or jenisKelaminPasangan, while ya and tidak set statusPisahHarta to "1" or "0".
     * It acts only when the tapped button ends up checked and ignores any other view id. The cast
     * means it may only receive RadioButton views.
     */
    public void onRadioButtonClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();

        switch(view.getId()) {
            case R.id.lelaki_pasangan :
                if (checked) {
                    jenisKelaminPasangan = "l";
                }
                break;
            case R.id.perempuan_pasangan :
                if (checked) {
                    jenisKelaminPasangan = "p";
                }
                break;
            case R.id.lelaki :
                if (checked) {
                    jenisKelamin = "l";
                }
                break;
            case R.id.perempuan :
                if (checked) {
                    jenisKelamin = "p";
                }
                break;
            case R.id.ya :
                if (checked) {
                    statusPisahHarta = "1";
                }
                break;
            case R.id.tidak :
                if (checked) {
                    statusPisahHarta = "0";
                }
                break;
        }
    }
}
