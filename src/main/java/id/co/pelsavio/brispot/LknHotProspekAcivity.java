/*
 * Shows a saved prospect's personal data and ID-card photo from the local database and app
 * storage, and sends a debtor record to the server when the save button is pressed. onCreate loads
 * the prakarsa and personal-data rows for the "id" extra, fills the inputs and shows a one-third
 * thumbnail of the stored ktp.jpg. The save click starts SubmitDebtTask, which shows a loading
 * dialog, posts a URL-encoded JSON request on a background thread and then, on the UI thread,
 * shows a red toast with the error message on failure. On success it finishes this screen and
 * opens ListPrakarsaBaru.
 */
package id.co.pelsavio.brispot;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.LoadingDialog;
import id.co.pelsavio.brispot.util.SessionManager;
import id.co.pelsavio.brispot.util.ServiceUrls;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class LknHotProspekAcivity extends android.support.v7.app.AppCompatActivity {
    EditText namaInput;
    EditText alamatInput;
    EditText telpInput;
    EditText emailInput;
    EditText ktpExpiryInput;
    EditText ktpInput;
    ImageView ktpImage;

    @Bind(R.id.linear_progress_bar)
    ProgressBar pb;
    @Bind(R.id.swipe_refresh_layout)
    SwipyRefreshLayout swipeRefreshLayout;
    @Bind(R.id.clear_btn)
    TextView clear_btn;

    LinearLayout personalDataLayout;
    LinearLayout supportingDocLayout;
    LinearLayout assessmentLayout;
    LinearLayout rtlResponseLayout;
    LinearLayout personalLayout;

    Button saveButton;

    /**
     * ktpUri and ktpBitmap are set only when the photo file exists; otherwise they stay null.
     */
    private Uri ktpUri;

    private Bitmap ktpBitmap;

    private Prakarsa lknData;
    private PersonalData personalData;

    /**
     * Record key from the "id" extra; it selects both database rows, names the photo directory and
     * is sent as refno in the request.
     */
    private String recordId = "";
    private String name = "";

    private DatabaseHelper dataHelper = null;

    private ArrayList<Prakarsa> prospects = new ArrayList<Prakarsa>();
    private ArrayList<Prakarsa> prospectList = new ArrayList<Prakarsa>();
    static final String[] prospectNames = new String[] {
            "Budi Sudarsono", "Bima Sakti", "Bambang Pamungkas"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lkn_hot_prospek_activity);
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("LKN Hot Prospek");

        Bundle extras = getIntent().getExtras();

        namaInput = (EditText) findViewById(R.id.lkn2_Nama);
        alamatInput = (EditText) findViewById(R.id.lkn2_Alamat);
        telpInput = (EditText) findViewById(R.id.lkn2_Notelp);
        emailInput = (EditText) findViewById(R.id.lkn2_Email);
        ktpExpiryInput = (EditText) findViewById(R.id.lkn2_TglAkhirKtp);
        ktpInput = (EditText) findViewById(R.id.lkn2_Ktp);
        ktpImage = (ImageView) findViewById(R.id.img_ktp);

        personalDataLayout = (LinearLayout) findViewById(R.id.data_pribadi );
        supportingDocLayout = (LinearLayout) findViewById(R.id.data_dokumen_pendukung  );
        assessmentLayout = (LinearLayout) findViewById(R.id.data_assesment  );
        rtlResponseLayout = (LinearLayout) findViewById(R.id.data_rtl_tanggapan_atasan ) ;
        personalLayout = (LinearLayout) findViewById(R.id.pribadi_layout );

        saveButton = (Button) findViewById(R.id.simpan );

        dataHelper = new DatabaseHelper(this);
        // lknData and personalData are loaded only when extras exist, and the setText calls below
        // dereference both, so this screen expects an "id" extra that has matching rows.
        if (extras != null) {
            recordId = extras.getString("id");
            name = extras.getString("nama");
            lknData = dataHelper.getPrakarsa(recordId);
            personalData = dataHelper.getPersonalData(recordId);
        }

        // Only the name comes from the prakarsa row; address, expiry date, email, phone and ID
        // number all come from the personal-data row.
        namaInput.setText(lknData.getName().toString());
        alamatInput.setText(personalData.getAddress());
        ktpExpiryInput.setText(personalData.getKtpExpiryDate());
        emailInput.setText(personalData.getEmail());
        telpInput.setText(personalData.getPhone());
        ktpInput.setText(personalData.getKtpNumber());


        try {
            String rootFile = getApplicationContext().getFilesDir().toString();
            // Photos live under the app's private files directory at BRISpot/<recordId>/prakarsa/;
            // mkdirs creates missing parents and just returns false when the path already exists.
            File ktpDir = new File(rootFile + "/BRISpot/" + recordId + "/prakarsa/");
            ktpDir.mkdirs();
            File ktpFile = new File(ktpDir, "ktp.jpg");
            if (ktpFile.exists()) {
                ktpUri = Uri.fromFile(ktpFile);
                ktpBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), ktpUri);
                // The thumbnail keeps a third of each side, so a 1200 by 900 photo shows as 400 by
                // 300, while the full bitmap stays in ktpBitmap.
                Bitmap ktpThumbImage = ThumbnailUtils.extractThumbnail(ktpBitmap, ktpBitmap.getWidth() / 3, ktpBitmap.getHeight() / 3);
                ktpImage.setImageBitmap(ktpThumbImage);
            } else {
                Toast.makeText(LknHotProspekAcivity.this, "File : not exist.", Toast.LENGTH_LONG).show();
            }

        } catch (IOException e) {
            // A failed decode only logs the stack trace; the image view stays empty and the screen
            // still opens.
            e.printStackTrace();
        }


        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i("getReffno", "" + recordId);
                // Each tap starts a fresh task and overwrites submitTask; the task captures the
                // current recordId as refno.
                submitTask = (SubmitDebtTask) new SubmitDebtTask(LknHotProspekAcivity.this, recordId).execute();

            }
        });



    }

    /**
     * Holds the most recently started submission task.
     */
    private SubmitDebtTask submitTask = null;

    /**
     * Result codes are 100 for an accepted submission, -1 for a reported or caught failure, and 0
     * if the encoding step throws. doInBackground runs submitData off the UI thread, and
     * onPostExecute hands the code to showResult on it.
     */
    private class SubmitDebtTask extends AsyncTask<Integer, Integer, Integer> {
        private ProgressDialog progressDialog;
        private Context activity;
        private SessionManager session;
        private String refNo;
        /**
         * Set on each failure path from responseDesc or the exception message, and read by
         * showResult for the toast text.
         */
        private String errorMessage;




        public SubmitDebtTask(Activity activity, String refNo){
            this.activity=activity;
            session = new SessionManager(activity);
            this.refNo = refNo;
        }

        protected Integer submitData(Integer... arg) {
            Integer result = 0;

            // Progress is published in steps of 1, 5, 10, 15, 25, 70, 80, 99 and 100 with 100 ms
            // pauses between them, or -1 on failure.
            publishProgress(1);
            HttpURLConnection connection = null;
            try {
                publishProgress(5);
                Thread.sleep(100);

                // The endpoint comes from ServiceUrls; the outer JSON carries the request method,
                // caller fields and refno, and the form fields go in the nested requestData
                // object.
                URL url = new URL(new ServiceUrls().getBaseUrlSme());
                JSONObject json = new JSONObject();
                json.put("requestMethod", "insertDataDebtBadanUsaha");
                json.put("user", "00000640");
                json.put("bibr", "221");
                json.put("uid", "34807");
                json.put("refno", refNo);

                JSONObject requestData = new JSONObject();
                requestData.put("npwp", "112085359172976");
                requestData.put("fid_cif_las", "0");
                requestData.put("tp_produk", "7");
                requestData.put("uid", "34807");
                requestData.put("suplesi", "0");
                requestData.put("branch", "953");
                requestData.put("nama_debitur", "andi");
                requestData.put("alias", "andi");
                requestData.put("gelar", "");
                requestData.put("bidang_usaha", "1153");
                requestData.put("lama_bekerja","2");
                requestData.put("tempat_akta_awal", "Jakarta");
                requestData.put("no_akta_awal", "123/123/1231");
                requestData.put("tgl_akta_awal", "1988-05-18");
                requestData.put("no_akta_akhir", "123/123/1231");
                requestData.put("tgl_akta_akhir", "1989-05-20");
                requestData.put("status_badan_hukum", "1");
                requestData.put("alamat", "JL Wonder Woman 1");
                requestData.put("rt", "06");
                requestData.put("rw", "06");
                requestData.put("kelurahan", "JELAMBAR BARU KEL");
                requestData.put("kecamatan", "GROGOL PETAMBURAN");
                requestData.put("kabupaten", "JAKARTA BARAT");
                requestData.put("dati2", "0393");
                requestData.put("provinsi", "DKI JAKARTA");
                requestData.put("kode_pos", "11460");
                requestData.put("no_hp", "081200000000");
                requestData.put("fixed_line", "081200000000");
                requestData.put("tgl_mulai_debitur", "1986-02-02");
                requestData.put("jenis_rekening", "3");
                requestData.put("nama_bank_lain", "BCA");
                requestData.put("pernah_pinjam", "Tidak");
                requestData.put("sumber_utama", "2");
                requestData.put("alamat_usaha", "Jl Saco");
                requestData.put("kelurahan_usaha", "RAGUNAN KEL");
                requestData.put("kecamatan_usaha", "PASAR MINGGU");
                requestData.put("kodepos_usaha", "12550");
                requestData.put("kota_usaha", "0394");
                requestData.put("dati2_usaha","0393");
                requestData.put("kode_pos_usaha", "11460");
                requestData.put("provinsi_usaha", "DKI JAKARTA");
                requestData.put("pendapatan_per_bulan", "1000000000");
                requestData.put("omzet", "1000000000");
                requestData.put("status_gelar", "0105");
                requestData.put("keterangan_status_gelar", "S-2");
                requestData.put("federal_wh_code","1");
                requestData.put("customer_type","L");
                requestData.put("sub_customer_type", "Z");
                requestData.put("hub_debitur", "0130");
                requestData.put("segmen_bisnis_bri","UMUM");
                requestData.put("transaksi_normal_harian","3");
                requestData.put("jenis_badan_usaha","A");
                requestData.put("bidang_usaha_brinets","1010");
                requestData.put("bentuk_badan_usaha","Y");
                requestData.put("tipe_id", "AI");
                requestData.put("no_id", "2345678");
                requestData.put("tgl_kadaluarsa", "1986-02-02");
                requestData.put("fax", "");
                requestData.put("tujuan_membuka_rekening", "T3");
                requestData.put("penghasilan_per_bulan", "G3");
                requestData.put("omzet_per_bulan", "U2");
                // put replaces an existing key, so this value overrides the one set earlier for
                // transaksi_normal_harian; alias and fixed_line are likewise set twice and keep
                // their later value.
                requestData.put("transaksi_normal_harian", "2");
                requestData.put("transaksi_normal_harian_brinets", "N2");
                requestData.put("sumber_utama_brinets","00013");
                requestData.put("fixed_line", "081200000000");
                requestData.put("email", "sample.user@mail.example");
                requestData.put("ket_buka_rekening", "ZZ");
                requestData.put("resident_flag", "");
                requestData.put("alias", "Gal Gadot");
                requestData.put("golongan_debitur", "916");
                requestData.put("golongan_debitur_lbu", "886");
                requestData.put("latitude","-6.291792813090983");
                requestData.put("longitude","106.81690201163292");
                // desc holds a JSON array serialized as a string, so it is sent as text inside
                // requestData, not as a nested array.
                requestData.put("desc","[{\"0\":{\"long_source\":\"\",\"lat_source\":\"\",\"lat_desc\":\"-6.291792813090983\",\"long_desc\":\"106.81690201163292\",\"date\":\"2017-10-24\"}}]");
                requestData.put("bidang_usaha_lain", "Butik");

                json.put("requestData", requestData);


                // The whole JSON document is URL-encoded into a single form field named request.
                String urlParameters = "request="+ URLEncoder.encode(json.toString(), "UTF-8");



                publishProgress(10);
                Thread.sleep(100);

                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                // The fixed length is the encoded string's byte count; after URL-encoding the text
                // is plain ASCII, so bytes and characters agree and the PrintWriter writes exactly
                // that many.
                connection.setFixedLengthStreamingMode(urlParameters.getBytes().length);
                connection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                // The bearer token is the one saved in the session under "token".
                connection.setRequestProperty("Authorization","Bearer "+session.getSessionString("token"));
                publishProgress(15);
                Thread.sleep(100);

                //send request
                PrintWriter out = new PrintWriter(connection.getOutputStream());
                out.print(urlParameters);
                // Closing the writer flushes the body and closes the output stream, which must
                // happen before the response is read.
                out.close();
                publishProgress(25);
                Thread.sleep(100);

                //parse result
                String response = "";
                // getInputStream throws an IOException for error HTTP statuses, which lands in the
                // IOException branch with its message.
                Scanner inStream = new Scanner(connection.getInputStream());
                publishProgress(70);
                Thread.sleep(100);

                while(inStream.hasNextLine())
                {
                    // Lines are joined without separators, which JSON parsing tolerates since
                    // newlines there are only whitespace.
                    response+=(inStream.nextLine());
                }
                publishProgress(80);
                Thread.sleep(100);
                JSONObject jsonObj = new JSONObject(response);
                // A responseCode of "00" with a non-empty responseData gives 100; "00" with an
                // empty responseData, or any other code, gives -1 with responseDesc as the
                // message. getString throws JSONException on a missing key, which is also reported
                // as -1.
                if (jsonObj.getString("responseCode").equals("00")) {
                    Log.i("hasil", "yes");
                    if(!jsonObj.getString("responseData").equalsIgnoreCase("")) {
                        jsonObj.getJSONObject("responseData");
                        session.getSessionString("token");
                        publishProgress(99);
                        Thread.sleep(100);

                        result = 100;
                    }else{
                        publishProgress(99);
                        Thread.sleep(100);

                        result = -1;
                        errorMessage = jsonObj.getString("responseDesc");
                    }
                }
                else {
                    publishProgress(-1);
                    result = -1;
                    errorMessage = jsonObj.getString("responseDesc");
                }

                publishProgress(100);
            } catch (ProtocolException e) {
                // Every caught failure except the encoding one publishes -1, returns -1 and keeps
                // the exception message.
                publishProgress(-1);
                result = -1;
                errorMessage=e.getMessage();
            } catch (MalformedURLException e) {
                publishProgress(-1);
                result = -1;
                errorMessage=e.getMessage();
            } catch (UnsupportedEncodingException e1) {
                // An encoding failure only prints the trace, so result stays 0 and errorMessage
                // stays unset.
                e1.printStackTrace();
            } catch (IOException e) {
                publishProgress(-1);
                result = -1;
                errorMessage=e.getMessage();
            } catch (JSONException e) {
                publishProgress(-1);
                result = -1;
                errorMessage=e.getMessage();
            } catch (InterruptedException e) {
                publishProgress(-1);
                result = -1;
                errorMessage=e.getMessage();
            } finally {
                // The connection is released on every path, including failures after it was
                // opened.
                if (connection != null)
                    connection.disconnect();
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created and shown on the UI thread before doInBackground starts; the
            // null check covers LoadingDialog returning nothing.
            progressDialog = LoadingDialog.createDialog(activity);
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            this.showResult(result);
        }

        protected void showResult(Integer result) {
            super.onPostExecute(result);


            // Only -1 takes the error branch; 100 and the 0 left by an encoding failure both go to
            // the success branch.
            if(result.equals(-1)){
                LayoutInflater inflater = getLayoutInflater();

                View layout = inflater.inflate(R.layout.alert_toast,
                        (ViewGroup) findViewById(R.id.custom_toast_container));
                RelativeLayout relativeLayout = (RelativeLayout) layout.findViewById(R.id.custom_toast_container);

                TextView text = (TextView) layout.findViewById(R.id.text);
                text.setText(errorMessage);

                // A red background marks failure; the success branch uses the same layout with a
                // green one.
                relativeLayout.setBackgroundColor(getResources().getColor(R.color.cpb_red_dark));
                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(layout);
                toast.show();
            }else{
                ((Activity) activity).finish();
                LayoutInflater inflater = getLayoutInflater();

                View layout = inflater.inflate(R.layout.alert_toast,
                        (ViewGroup) findViewById(R.id.custom_toast_container));
                RelativeLayout relativeLayout = (RelativeLayout) layout.findViewById(R.id.custom_toast_container);

                TextView text = (TextView) layout.findViewById(R.id.text);
                text.setText(errorMessage);

                relativeLayout.setBackgroundColor(getResources().getColor(R.color.cpb_green_dark));
                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(layout);
                toast.show();
                Intent ii = new Intent(activity, ListPrakarsaBaru.class);
                activity.startActivity(ii);
            }

            // hide followed by dismiss closes the dialog after either branch's toast is shown.
            if (progressDialog != null){
                progressDialog.hide();
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            int update = progress[0];
        }
        @Override
        protected Integer doInBackground(Integer... params) {
            // Runs on a worker thread; params is empty because execute was called with no
            // arguments.
            return submitData(params);
        }
    }
}
