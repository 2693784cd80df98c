/*
 * Uploads the stored photos of one loan initiation and reports how many were sent. onCreate reads
 * the prakarsa id and name from the extras, and a click starts a SendDokTask when a network is up.
 * The task walks the photo folders in the order of dokumentasiFolders, then each collateral
 * subfolder, and calls uploadFile once per photo. uploadFile reports success, and it signals a 403
 * reply or the latest error through the shared sessionRejected and message fields. onPostExecute
 * turns the returned count or code into the colour of notif, a toast, or a return to login.
 */
package id.co.pelsavio.brispot;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.LoadingDialog;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends the stored documentation photos of one prakarsa, picked in UploadImageActivity by the
 * "id" and "nama" extras. Every photo folder under files/BRISpot/<id>/ that the backup download
 * fills is posted as multipart to the document upload URL with its "tipe"; collateral photos in
 * agunan/<id_agunan>/ go to the collateral upload URL with "id_agunan".
 */
public class SendDokActivity extends AppCompatActivity {

    /**
     * Folder under files/BRISpot/<id>/ and the "tipe" it is sent with.
     */
    static final String[][] dokumentasiFolders = {
            {"prakarsa", "prakarsa"},
            {"foto_tempat_usaha", "tempat_usaha"},
            {"foto_tempat_tinggal", "tempat_tinggal"},
            {"foto_dokumentasi_kredit/debitur", "dokumentasi_kredit_debitur"},
            {"foto_dokumentasi_kredit/pasangan", "dokumentasi_kredit_pasangan"},
            {"foto_dokumentasi_kredit/ijin_usaha", "dokumentasi_kredit_jenis_usaha"},
            {"foto_dokumentasi_kredit/kk", "dokumentasi_kredit_kk"},
            {"foto_dokumentasi_kredit/npwp", "dokumentasi_kredit_npwp"},
            {"foto_dokumentasi_kredit/agunan", "dokumentasi_kredit_agunan"},
            {"foto_dokumentasi_kredit/lain", "dokumentasi_kredit_lain"}
    };

    /**
     * Found in onCreate. The task, as an inner class, writes its result to notif.
     */
    TextView nama;
    TextView notif;
    Button kirim;

    /**
     * Stays "" only when the intent carries no extras. It names both the photo folder under the
     * files directory and the refno that is sent.
     */
    private String id = "";
    private String namaPrakarsa = "";
    /**
     * The last task started, so that a new click can cancel one still running before starting
     * another.
     */
    private SendDokTask sendTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_dok);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Kirim Dokumentasi");

        nama = (TextView) findViewById(R.id.nama);
        notif = (TextView) findViewById(R.id.notif);
        kirim = (Button) findViewById(R.id.kirim);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id = extras.getString("id");
            namaPrakarsa = extras.getString("nama");
        }
        nama.setText(namaPrakarsa);

        kirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An offline click only shows a Snackbar anchored to the button and starts
                // nothing.
                if (isNetworkAvailable()) {
                    // cancel(true) keeps the old task's onPostExecute from running, though uploads
                    // it has already finished stay sent.
                    if (sendTask != null && sendTask.getStatus() != AsyncTask.Status.FINISHED) {
                        sendTask.cancel(true);
                    }
                    sendTask = (SendDokTask) new SendDokTask(SendDokActivity.this, id).execute();
                } else {
                    Snackbar.make(v, "Offline, silahkan koneksikan jaringan.", Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * True when the mobile or Wi-Fi network reports CONNECTED. A type with no network info counts
     * as not connected, and any exception gives false.
     */
    public boolean isNetworkAvailable() {
        boolean connected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                    (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {
                connected = true;
            }
        } catch (Exception e) {
        }
        return connected;
    }

    /**
     * Uploads the photos one by one. Returns the number sent, or -1 when any upload failed (the
     * others are still tried) or the folders could not be read; -4 when the server answers "403".
     */
    public class SendDokTask extends AsyncTask<Integer, Integer, Integer> {
        /**
         * message holds the latest text to show and is written by both doInBackground and
         * uploadFile. sessionRejected is set by uploadFile on a 403 reply and read after every
         * photo.
         */
        private Activity activity;
        private String refNo;
        private String message = "";
        private boolean sessionRejected = false;
        private ProgressDialog progressDialog;
        private DatabaseHelper dbHelper;
        private SessionManager prefs;
        private ServiceUrls serviceUrls;

        /**
         * The helpers are created on the calling thread, before execute.
         */
        public SendDokTask(Activity activity, String refNo) {
            this.activity = activity;
            this.refNo = refNo;
            this.dbHelper = new DatabaseHelper(activity);
            this.prefs = new SessionManager(activity);
            this.serviceUrls = new ServiceUrls();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the first upload, and dismissed in onPostExecute whatever the result.
            progressDialog = LoadingDialog.createDialog(activity);
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // sent counts successful uploads. failed records that at least one upload did not
            // succeed, without stopping the loop.
            int sent = 0;
            boolean failed = false;
            try {
                // With no personal data row, the ktp part is sent as an empty string.
                PersonalData personal = dbHelper.getPersonalData(refNo);
                String ktp = personal != null ? personal.getKtp() : "";
                // Photos live under the app's private files directory. For example, id 123 gives
                // <files>/BRISpot/123/ as the base folder.
                String baseDir = getApplicationContext().getFilesDir().toString() + "/BRISpot/" + refNo + "/";

                for (String[] folder : dokumentasiFolders) {
                    // listFiles returns null when the folder does not exist or is not a directory,
                    // so a step with no photos is skipped.
                    File[] files = new File(baseDir + folder[0]).listFiles();
                    if (files == null) {
                        continue;
                    }
                    for (File photo : files) {
                        // Only plain files are sent; subfolders inside a photo folder are ignored.
                        if (!photo.isFile()) {
                            continue;
                        }
                        Map<String, String> parameter = new HashMap<>();
                        parameter.put("user", prefs.getSessionString("pn"));
                        parameter.put("ktp", ktp);
                        parameter.put("title", photo.getName());
                        parameter.put("tipe", folder[1]);
                        parameter.put("refno", refNo);
                        // Each photo gets its own request. A failure is remembered, and the next
                        // photo is still tried.
                        if (uploadFile(serviceUrls.getDocumentUploadUrl(), parameter, photo)) {
                            sent++;
                        } else {
                            failed = true;
                        }
                        // A 403 ends the whole run at once, even after earlier photos were sent.
                        if (sessionRejected) {
                            return -4;
                        }
                    }
                }

                // Each subfolder of agunan is one collateral item, and its folder name is sent as
                // id_agunan.
                File[] agunanDirs = new File(baseDir + "agunan").listFiles();
                if (agunanDirs != null) {
                    for (File agunanDir : agunanDirs) {
                        File[] files = agunanDir.listFiles();
                        // Entries under agunan that are not directories are skipped.
                        if (!agunanDir.isDirectory() || files == null) {
                            continue;
                        }
                        for (File photo : files) {
                            Map<String, String> parameter = new HashMap<>();
                            parameter.put("user", prefs.getSessionString("pn"));
                            parameter.put("ktp", ktp);
                            parameter.put("title", photo.getName());
                            parameter.put("id_agunan", agunanDir.getName());
                            parameter.put("refno", refNo);
                            // Collateral photos go to a separate URL and carry id_agunan instead
                            // of tipe.
                            if (uploadFile(serviceUrls.getCollateralUploadUrl(), parameter, photo)) {
                                sent++;
                            } else {
                                failed = true;
                            }
                            if (sessionRejected) {
                                return -4;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                message = e.getLocalizedMessage();
                return -1;
            }

            // Any failed photo overrides the count. For example, 5 photos with 1 failure set the
            // message to report 4 sent and return -1, replacing the per-photo error text.
            if (failed) {
                message = "Sebagian foto gagal dikirim. " + sent + " foto terkirim.";
                return -1;
            }
            // With no photos at all the result is 0, which onPostExecute shows in green like a
            // success.
            message = sent > 0 ? "Kirim dokumentasi berhasil. " + sent + " foto terkirim." : "Tidak ada foto dokumentasi untuk dikirim.";
            return sent;
        }

        /**
         * One multipart/form-data POST: the file under "image" as image/jpg, then one text part per
         * parameter. True only for HTTP 200 with responseCode "001".
         */
        public boolean uploadFile(String url, Map<String, String> params, File file) {
            // Stays false unless the reply parses and carries responseCode "001".
            boolean success = false;
            HttpURLConnection connection = null;
            try {
                // The boundary is built from the current time. It separates the parts, so it must
                // not appear inside any part's content.
                String boundary = "*****" + Long.toString(System.currentTimeMillis()) + "*****";
                String lineEnd = "\r\n";

                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                connection.setRequestProperty("Authorization", "Bearer " + prefs.getSessionString("token"));

                // writeBytes keeps only the low byte of each char. File names and parameter values
                // pass unchanged only when every character is below U+0100.
                DataOutputStream request = new DataOutputStream(connection.getOutputStream());
                request.writeBytes("--" + boundary + lineEnd);
                // The file part comes first, under the field name "image"; the text parts follow
                // it.
                request.writeBytes("Content-Disposition: form-data; name=\"image\"; filename=\"" + file.getName() + "\"" + lineEnd);
                request.writeBytes("Content-Type: image/jpg" + lineEnd);
                request.writeBytes("Content-Transfer-Encoding: binary" + lineEnd);
                request.writeBytes(lineEnd);

                FileInputStream fileInputStream = new FileInputStream(file);
                try {
                    // Copies the file in chunks of up to 1 MiB. read returns -1 at the end of the
                    // file, which stops the loop.
                    byte[] buffer = new byte[1024 * 1024];
                    int bytesRead;
                    while ((bytesRead = fileInputStream.read(buffer)) > 0) {
                        request.write(buffer, 0, bytesRead);
                    }
                } finally {
                    fileInputStream.close();
                }
                // Ends the file bytes with CRLF before the next boundary line.
                request.writeBytes(lineEnd);

                // HashMap iteration order is unspecified, so the text parts can arrive in any
                // order.
                for (String key : params.keySet()) {
                    request.writeBytes("--" + boundary + lineEnd);
                    request.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"" + lineEnd);
                    request.writeBytes("Content-Type: text/plain" + lineEnd);
                    request.writeBytes(lineEnd);
                    request.writeBytes(params.get(key));
                    request.writeBytes(lineEnd);
                }
                // The closing boundary carries a trailing "--", which ends the multipart body.
                request.writeBytes("--" + boundary + "--" + lineEnd);
                request.flush();
                // The body must be complete and the stream closed before the response code is
                // requested.
                request.close();

                // A non-200 status fails this photo without reading the body. The message keeps
                // the HTTP code and reason.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    message = "Failed to upload code:" + connection.getResponseCode() + " " + connection.getResponseMessage();
                    return false;
                }

                InputStream inputStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder builder = new StringBuilder();
                String line;
                // Reply lines are joined without separators and parsed as one JSON object.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                reader.close();

                JSONObject response = new JSONObject(builder.toString());
                // This upload reports success as "001", unlike the "00" that the cancel request
                // checks.
                if (response.getString("responseCode").equals("001")) {
                    success = true;
                } else if (response.getString("responseCode").equals("403")) {
                    sessionRejected = true;
                    message = "Kirim dokumentasi gagal.";
                } else {
                    // Any other code fails this photo, with the code and description as the
                    // message.
                    message = response.getString("responseCode") + " " + response.getString("responseDesc");
                }
            } catch (Exception e) {
                message = e.getLocalizedMessage();
            } finally {
                // Releases the connection on every path, including the early return for a non-200
                // status.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return success;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // The text is set before branching, so it is shown even on the route to login.
            notif.setText(message);
            if (result.equals(-4)) {
                // The offline flag is stored and applied before this screen is finished and login
                // is opened.
                prefs.saveBoolean("offline", true);
                prefs.applyChanges();
                activity.finish();
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else if (result.equals(-1)) {
                notif.setTextColor(getResources().getColor(R.color.material_red_500));
            } else {
                // Any count of zero or more is shown as success here.
                notif.setTextColor(getResources().getColor(R.color.material_green_500));
            }
            // A toast with the same message follows every result.
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }
}
