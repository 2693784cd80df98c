/*
 * Uploads every photo stored on the device for one reference number to a back end, then starts a
 * follow-up inquiry. CrsSubmitTask runs on a background thread and walks a fixed set of folders
 * under the app's files directory. For each file it calls uploadFile, which builds a
 * multipart/form-data POST by hand, adds a bearer token from the session and reads a JSON reply. A
 * failed file is recorded in errMsg and the integer result, and the walk goes on, so later files
 * are still sent. Back on the UI thread, onPostExecute colors the status views by that result and,
 * unless it is -1, starts InquiryCrsTask with the same reference number.
 */
package id.co.pelsavio.brispot;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.OpenableColumns;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import butterknife.Bind;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;
import id.co.pelsavio.brispot.view.ProgressWheel;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that hosts the upload task; the inner task reaches into it for the application context,
 * the content resolver, the color resources and the bound icon_status8 view.
 */
public class AllSendBackEndActivity extends AppCompatActivity {
    /**
     * Injected by ButterKnife from R.id.icon_status8. onPostExecute passes this view, not the
     * task's own iconStatus, on to InquiryCrsTask.
     */
    @Bind(R.id.icon_status8)
    ProgressWheel icon_status8;

    private String errMsgSerah = "";

    private DatabaseHelper crsDao = null;
    private SessionManager appData = null;

    private FirstSubmitTask firstSubmitTask = null;

    private AlamatSyncTask alamatSyncTask = null;

    private RefreshTask refreshTask = null;

    private Prakarsa product = null;

    // Uploads the stored photos of a reference number; on success it starts the inquiry task.
    public class CrsSubmitTask extends AsyncTask<Integer, Integer, Integer> {

        /**
         * Status indicator recolored in onPostExecute: red when the task returns -1, green for any
         * other value.
         */
        private ProgressWheel iconStatus;
        /**
         * After the run it shows errMsg and takes focus. It is also handed on to InquiryCrsTask,
         * which keeps reporting through the same view.
         */
        private TextView txtStatus;
        /**
         * Cast to Activity when InquiryCrsTask is built, so it must hold an Activity instance, not
         * just any Context.
         */
        private Context activity;
        /**
         * Text of the latest failure. doInBackground and uploadFile write it on the background
         * thread, and onPostExecute reads it on the UI thread; AsyncTask runs onPostExecute only
         * after doInBackground has returned.
         */
        private String errMsg;

        /**
         * Supplies the base URL, getDocumentUploadUrl for the category folders and
         * getCollateralUploadUrl for the per-collateral subfolders.
         */
        private ServiceUrls serviceUrls;
        private DatabaseHelper crsDao = null;
        /**
         * Source of the "pn" user value and the bearer "token". uploadFile also writes the
         * server's "file_upload" count into it.
         */
        private SessionManager sessionManager;
        /**
         * Kept across runs so that a still-running inquiry can be cancelled before a new one is
         * started.
         */
        private InquiryCrsTask inquiryCrsTask;
        /**
         * Reference number. It selects both the PersonalData record and the folder BRISpot/<refNo>
         * whose photos are sent.
         */
        private String refNo = "";

        /**
         * Runs on the UI thread just before doInBackground starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            iconStatus.b();
        }

        /**
         * Sends the photos folder by folder and returns 0 or -1; AsyncTask hands that value to
         * onPostExecute. The value is -1 when an exception escapes, or when an upload under the
         * lain folder or a collateral subfolder fails.
         */
        @Override
        protected Integer doInBackground(Integer... args) {

            // Publishes 1 before any work starts; each catch block below publishes the matching
            // -1.
            publishProgress(1);
            // Starts at 0, and every later assignment writes either 0 or -1, so onPostExecute only
            // ever receives one of those two values.
            int result = 0;
            String servUrl = serviceUrls.getBaseUrl();
            HttpURLConnection connection = null;
            try {
                // Read once per run; its KTP value is sent with every file in every folder below.
                PersonalData personal = crsDao.getPersonalData(refNo);

                String destPath = getApplicationContext().getFilesDir().toString();

                //send prakarsa
                destPath = getApplicationContext().getFilesDir().toString();
                // Folders follow <filesDir>/BRISpot/<refNo>/<category>/. Each block rebuilds
                // destPath from filesDir, so the suffix of a previous block never carries over.
                destPath += "/BRISpot/" + refNo + "/prakarsa/";
                File file = new File(destPath);
                // A missing folder is skipped silently. A case with no photos of this kind uploads
                // nothing and leaves result unchanged.
                if (file.exists()) {
                    File[] files = file.listFiles();
                    for (File fileSubmit : files) {

                        final int fileSize = (int) fileSubmit.length();

                        Uri uri = Uri.fromFile(fileSubmit);
                        Cursor returnCursor = getContentResolver().query(uri, null, null, null, null, null);
                        if (returnCursor != null && returnCursor.moveToFirst()) {
                            // Information about the file is available here.
                            final String name = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);

                            if (!returnCursor.isNull(sizeIndex)) {
                                // Technically the column stores an int, but cursor.getString()
                                // will do the conversion automatically.
                                final String size = returnCursor.getString(sizeIndex);
                            }
                        }
                        String pathFile = fileSubmit.getPath();

                        Map<String, String> parameter = new HashMap<>(2);
                        // Five text fields follow the image as separate parts: user from the
                        // session "pn" entry, ktp, title as the bare file name, tipe naming the
                        // category, and refno. For this folder tipe is "prakarsa". uploadFile
                        // writes them in HashMap iteration order, not in insertion order.
                        parameter.put("user", sessionManager.getString("pn"));
                        parameter.put("ktp", personal.getKtp());
                        parameter.put("title",fileSubmit.getName().toString());
                        parameter.put("tipe", "prakarsa");
                        parameter.put("refno", refNo);

                        // The path is rebuilt from destPath plus the name, for example
                        // <filesDir>/BRISpot/R1/prakarsa/a.jpg. uploadFile takes the last "/"
                        // segment, "a.jpg", as the multipart filename and sends the bytes under
                        // form field "image" as image/jpg.
                        boolean isUploadOK = uploadFile(serviceUrls.getDocumentUploadUrl(), parameter, destPath + fileSubmit.getName(), "image", "image/jpg");
                        // A failed file does not break the loop, so the remaining files and
                        // folders are still uploaded. The fixed text set here replaces any
                        // "responseCode responseDesc" message that uploadFile stored for the same
                        // file.
                        if (!isUploadOK) {
                            result = 0;
                            errMsg = "Failed upload file";
                        }
                    }
                }

                //send tempat_usaha
                destPath = getApplicationContext().getFilesDir().toString();
                // The on-disk folder foto_tempat_usaha is sent with tipe "tempat_usaha" to the
                // same document URL.
                destPath += "/BRISpot/" + refNo + "/foto_tempat_usaha/";
                file = new File(destPath);
                if (file.exists()) {
                    File[] files = file.listFiles();
                    for (File fileSubmit : files) {

                        final int fileSize = (int) fileSubmit.length();

                        Uri uri = Uri.fromFile(fileSubmit);
                        Cursor returnCursor = getContentResolver().query(uri, null, null, null, null, null);
                        if (returnCursor != null && returnCursor.moveToFirst()) {
                            // Information about the file is available here.
                            final String name = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);

                            if (!returnCursor.isNull(sizeIndex)) {
                                // Technically the column stores an int, but cursor.getString()
                                // will do the conversion automatically.
                                final String size = returnCursor.getString(sizeIndex);
                            }
                        }
                        String pathFile = fileSubmit.getPath();

                        Map<String, String> parameter = new HashMap<>(2);
                        parameter.put("user", sessionManager.getString("pn"));
                        parameter.put("ktp", personal.getKtp());
                        parameter.put("title",fileSubmit.getName().toString());
                        parameter.put("tipe", "tempat_usaha");
                        parameter.put("refno", refNo);

                        boolean isUploadOK = uploadFile(serviceUrls.getDocumentUploadUrl(), parameter, destPath + fileSubmit.getName(), "image", "image/jpg");
                        if (!isUploadOK) {
                            result = 0;
                            errMsg = "Failed upload file";
                        }
                    }
                }

                //send tempat_tinggal
                destPath = getApplicationContext().getFilesDir().toString();
                // The on-disk folder foto_tempat_tinggal is sent with tipe "tempat_tinggal".
                destPath += "/BRISpot/" + refNo + "/foto_tempat_tinggal/";
                file = new File(destPath);
                if (file.exists()) {
                    File[] files = file.listFiles();
                    for (File fileSubmit : files) {

                        final int fileSize = (int) fileSubmit.length();

                        Uri uri = Uri.fromFile(fileSubmit);
                        Cursor returnCursor = getContentResolver().query(uri, null, null, null, null, null);
                        if (returnCursor != null && returnCursor.moveToFirst()) {
                            // Information about the file is available here.
                            final String name = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);

                            if (!returnCursor.isNull(sizeIndex)) {
                                // Technically the column stores an int, but cursor.getString()
                                // will do the conversion automatically.
                                final String size = returnCursor.getString(sizeIndex);
                            }
                        }
                        String pathFile = fileSubmit.getPath();

                        Map<String, String> parameter = new HashMap<>(2);
                        parameter.put("user", sessionManager.getString("pn"));
                        parameter.put("ktp", personal.getKtp());
                        parameter.put("title",fileSubmit.getName().toString());
                        parameter.put("tipe", "tempat_tinggal");
                        parameter.put("refno", refNo);

                        boolean isUploadOK = uploadFile(serviceUrls.getDocumentUploadUrl(), parameter, destPath + fileSubmit.getName(), "image", "image/jpg");
                        if (!isUploadOK) {
                            result = 0;
                            errMsg = "Failed upload file";
                        }
                    }
                }

                //send debitur
                destPath = getApplicationContext().getFilesDir().toString();
                // The next six blocks read subfolders of foto_dokumentasi_kredit; each tipe is
                // "dokumentasi_kredit_" plus a suffix. Here the debitur folder is sent as
                // "dokumentasi_kredit_debitur".
                destPath += "/BRISpot/" + refNo + "/foto_dokumentasi_kredit/debitur/";
                file = new File(destPath);
                if (file.exists()) {
                    File[] files = file.listFiles();
                    for (File fileSubmit : files) {

                        final int fileSize = (int) fileSubmit.length();

                        Uri uri = Uri.fromFile(fileSubmit);
                        Cursor returnCursor = getContentResolver().query(uri, null, null, null, null, null);
                        if (returnCursor != null && returnCursor.moveToFirst()) {
                            // Information about the file is available here.
                            final String name = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);

                            if (!returnCursor.isNull(sizeIndex)) {
                                // Technically the column stores an int, but cursor.getString()
                                // will do the conversion automatically.
                                final String size = returnCursor.getString(sizeIndex);
                            }
                        }
                        String pathFile = fileSubmit.getPath();

                        Map<String, String> parameter = new HashMap<>(2);
                        parameter.put("user", sessionManager.getString("pn"));
                        parameter.put("ktp", personal.getKtp());
                        parameter.put("title",fileSubmit.getName().toString());
                        parameter.put("tipe", "dokumentasi_kredit_debitur");
                        parameter.put("refno", refNo);

                        boolean isUploadOK = uploadFile(serviceUrls.getDocumentUploadUrl(), parameter, destPath + fileSubmit.getName(), "image", "image/jpg");
                        if (!isUploadOK) {
                            result = 0;
                            errMsg = "Failed upload file";
                        }
                    }
                }

                //send pasangan
                destPath = getApplicationContext().getFilesDir().toString();
                // The pasangan subfolder is sent as tipe "dokumentasi_kredit_pasangan".
                destPath += "/BRISpot/" + refNo + "/foto_dokumentasi_kredit/pasangan/";
                file = new File(destPath);
                if (file.exists()) {
                    File[] files = file.listFiles();
                    for (File fileSubmit : files) {

                        final int fileSize = (int) fileSubmit.length();

                        Uri uri = Uri.fromFile(fileSubmit);
                        Cursor returnCursor = getContentResolver().query(uri, null, null, null, null, null);
                        if (returnCursor != null && returnCursor.moveToFirst()) {
                            // Information about the file is available here.
                            final String name = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);

                            if (!returnCursor.isNull(sizeIndex)) {
                                // Technically the column stores an int, but cursor.getString()
                                // will do the conversion automatically.
                                final String size = returnCursor.getString(sizeIndex);
                            }
                        }
                        String pathFile = fileSubmit.getPath();

                        Map<String, String> parameter = new HashMap<>(2);
                        parameter.put("user", sessionManager.getString("pn"));
                        parameter.put("ktp", personal.getKtp());
                        parameter.put("title",fileSubmit.getName().toString());
                        parameter.put("tipe", "dokumentasi_kredit_pasangan");
                        parameter.put("refno", refNo);

                        boolean isUploadOK = uploadFile(serviceUrls.getDocumentUploadUrl(), parameter, destPath + fileSubmit.getName(), "image", "image/jpg");
                        if (!isUploadOK) {
                            result = 0;
                            errMsg = "Failed upload file";
                        }
                    }
                }

                //send ijinusaha
                destPath = getApplicationContext().getFilesDir().toString();
                // The folder is named ijin_usaha, but its files are sent with tipe
                // "dokumentasi_kredit_jenis_usaha", so here the folder name and the server tipe
                // differ.
                destPath += "/BRISpot/" + refNo + "/foto_dokumentasi_kredit/ijin_usaha/";
                file = new File(destPath);
                if (file.exists()) {
                    File[] files = file.listFiles();
                    for (File fileSubmit : files) {

                        final int fileSize = (int) fileSubmit.length();

                        Uri uri = Uri.fromFile(fileSubmit);
                        Cursor returnCursor = getContentResolver().query(uri, null, null, null, null, null);
                        if (returnCursor != null && returnCursor.moveToFirst()) {
                            // Information about the file is available here.
                            final String name = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);

                            if (!returnCursor.isNull(sizeIndex)) {
                                // Technically the column stores an int, but cursor.getString()
                                // will do the conversion automatically.
                                final String size = returnCursor.getString(sizeIndex);
                            }
                        }
                        String pathFile = fileSubmit.getPath();

                        Map<String, String> parameter = new HashMap<>(2);
                        parameter.put("user", sessionManager.getString("pn"));
                        parameter.put("ktp", personal.getKtp());
                        parameter.put("title",fileSubmit.getName().toString());
                        parameter.put("tipe", "dokumentasi_kredit_jenis_usaha");
                        parameter.put("refno", refNo);

                        boolean isUploadOK = uploadFile(serviceUrls.getDocumentUploadUrl(), parameter, destPath + fileSubmit.getName(), "image", "image/jpg");
                        if (!isUploadOK) {
                            result = 0;
                            errMsg = "Failed upload file";
                        }
                    }
                }

                //send KK
                destPath = getApplicationContext().getFilesDir().toString();
                // The kk subfolder is sent as tipe "dokumentasi_kredit_kk".
                destPath += "/BRISpot/" + refNo + "/foto_dokumentasi_kredit/kk/";
                file = new File(destPath);
                if (file.exists()) {
                    File[] files = file.listFiles();
                    for (File fileSubmit : files) {

                        final int fileSize = (int) fileSubmit.length();

                        Uri uri = Uri.fromFile(fileSubmit);
                        Cursor returnCursor = getContentResolver().query(uri, null, null, null, null, null);
                        if (returnCursor != null && returnCursor.moveToFirst()) {
                            // Information about the file is available here.
                            final String name = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);

                            if (!returnCursor.isNull(sizeIndex)) {
                                // Technically the column stores an int, but cursor.getString()
                                // will do the conversion automatically.
                                final String size = returnCursor.getString(sizeIndex);
                            }
                        }
                        String pathFile = fileSubmit.getPath();

                        Map<String, String> parameter = new HashMap<>(2);
                        parameter.put("user", sessionManager.getString("pn"));
                        parameter.put("ktp", personal.getKtp());
                        parameter.put("title",fileSubmit.getName().toString());
                        parameter.put("tipe", "dokumentasi_kredit_kk");
                        parameter.put("refno", refNo);

                        boolean isUploadOK = uploadFile(serviceUrls.getDocumentUploadUrl(), parameter, destPath + fileSubmit.getName(), "image", "image/jpg");
                        if (!isUploadOK) {
                            result = 0;
                            errMsg = "Failed upload file";
                        }
                    }
                }

                //send npwp
                destPath = getApplicationContext().getFilesDir().toString();
                // The npwp subfolder is sent as tipe "dokumentasi_kredit_npwp".
                destPath += "/BRISpot/" + refNo + "/foto_dokumentasi_kredit/npwp/";
                file = new File(destPath);
                if (file.exists()) {
                    File[] files = file.listFiles();
                    for (File fileSubmit : files) {

                        final int fileSize = (int) fileSubmit.length();

                        Uri uri = Uri.fromFile(fileSubmit);
                        Cursor returnCursor = getContentResolver().query(uri, null, null, null, null, null);
                        if (returnCursor != null && returnCursor.moveToFirst()) {
                            // Information about the file is available here.
                            final String name = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);

                            if (!returnCursor.isNull(sizeIndex)) {
                                // Technically the column stores an int, but cursor.getString()
                                // will do the conversion automatically.
                                final String size = returnCursor.getString(sizeIndex);
                            }
                        }
                        String pathFile = fileSubmit.getPath();

                        Map<String, String> parameter = new HashMap<>(2);
                        parameter.put("user", sessionManager.getString("pn"));
                        parameter.put("ktp", personal.getKtp());
                        parameter.put("title",fileSubmit.getName().toString());
                        parameter.put("tipe", "dokumentasi_kredit_npwp");
                        parameter.put("refno", refNo);

                        boolean isUploadOK = uploadFile(serviceUrls.getDocumentUploadUrl(), parameter, destPath + fileSubmit.getName(), "image", "image/jpg");
                        if (!isUploadOK) {
                            result = 0;
                            errMsg = "Failed upload file";
                        }
                    }
                }

                //send agunan
                destPath = getApplicationContext().getFilesDir().toString();
                // foto_dokumentasi_kredit/agunan goes to the document URL as
                // "dokumentasi_kredit_agunan". It is separate from the top-level agunan folder
                // handled last, which goes to the collateral URL.
                destPath += "/BRISpot/" + refNo + "/foto_dokumentasi_kredit/agunan/";
                file = new File(destPath);
                if (file.exists()) {
                    File[] files = file.listFiles();
                    for (File fileSubmit : files) {

                        final int fileSize = (int) fileSubmit.length();

                        Uri uri = Uri.fromFile(fileSubmit);
                        Cursor returnCursor = getContentResolver().query(uri, null, null, null, null, null);
                        if (returnCursor != null && returnCursor.moveToFirst()) {
                            // Information about the file is available here.
                            final String name = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);

                            if (!returnCursor.isNull(sizeIndex)) {
                                // Technically the column stores an int, but cursor.getString()
                                // will do the conversion automatically.
                                final String size = returnCursor.getString(sizeIndex);
                            }
                        }
                        String pathFile = fileSubmit.getPath();

                        Map<String, String> parameter = new HashMap<>(2);
                        parameter.put("user", sessionManager.getString("pn"));
                        parameter.put("ktp", personal.getKtp());
                        parameter.put("title",fileSubmit.getName().toString());
                        parameter.put("tipe", "dokumentasi_kredit_agunan");
                        parameter.put("refno", refNo);

                        boolean isUploadOK = uploadFile(serviceUrls.getDocumentUploadUrl(), parameter, destPath + fileSubmit.getName(), "image", "image/jpg");
                        if (!isUploadOK) {
                            result = 0;
                            errMsg = "Failed upload file";
                        }
                    }
                }

                //send lain
                destPath = getApplicationContext().getFilesDir().toString();
                // The lain subfolder is the last document category and is sent as tipe
                // "dokumentasi_kredit_lain".
                destPath += "/BRISpot/" + refNo + "/foto_dokumentasi_kredit/lain/";
                file = new File(destPath);
                if (file.exists()) {
                    File[] files = file.listFiles();
                    for (File fileSubmit : files) {

                        final int fileSize = (int) fileSubmit.length();

                        Uri uri = Uri.fromFile(fileSubmit);
                        Cursor returnCursor = getContentResolver().query(uri, null, null, null, null, null);
                        if (returnCursor != null && returnCursor.moveToFirst()) {
                            // Information about the file is available here.
                            final String name = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);

                            if (!returnCursor.isNull(sizeIndex)) {
                                // Technically the column stores an int, but cursor.getString()
                                // will do the conversion automatically.
                                final String size = returnCursor.getString(sizeIndex);
                            }
                        }
                        String pathFile = fileSubmit.getPath();

                        Map<String, String> parameter = new HashMap<>(2);
                        parameter.put("user", sessionManager.getString("pn"));
                        parameter.put("ktp", personal.getKtp());
                        parameter.put("title", fileSubmit.getName().toString());
                        parameter.put("tipe", "dokumentasi_kredit_lain");
                        parameter.put("refno", refNo);

                        boolean isUploadOK = uploadFile(serviceUrls.getDocumentUploadUrl(), parameter, destPath + fileSubmit.getName(), "image", "image/jpg");
                        if (!isUploadOK) {
                            // In this block a failed upload sets -1. onPostExecute then shows the
                            // status in red and does not start InquiryCrsTask.
                            result = -1;
                            errMsg = "Failed upload file";
                        }
                    }
                }

                //send collateral
                destPath = getApplicationContext().getFilesDir().toString();
                // Collateral photos sit one level deeper, in <refNo>/agunan/<idAgunan>/, and are
                // posted to getCollateralUploadUrl instead of the document URL.
                destPath += "/BRISpot/" + refNo + "/agunan/";
                file = new File(destPath);
                if (file.exists()) {
                    File[] files = file.listFiles();
                    for (File aFile : files) {
                        // The subfolder name itself is the collateral identifier sent as
                        // id_agunan; for example, agunan/A7/x.jpg is sent with id_agunan "A7".
                        String idAgunan = aFile.getName();

                        // Only subfolders are walked. Plain files placed directly in agunan/ are
                        // listed but never uploaded.
                        if (aFile.isDirectory()) {
                            File[] files2 = aFile.listFiles();
                            for (File fileSubmit : files2) {

                                final int fileSize = (int) fileSubmit.length();

                                Uri uri = Uri.fromFile(fileSubmit);
                                Cursor returnCursor = getContentResolver().query(uri, null, null, null, null, null);
                                if (returnCursor != null && returnCursor.moveToFirst()) {
                                    // Information about the file is available here.
                                    final String name = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                                    int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);

                                    if (!returnCursor.isNull(sizeIndex)) {
                                        // Technically the column stores an int, but cursor.getString()
                                        // will do the conversion automatically.
                                        final String size = returnCursor.getString(sizeIndex);
                                    }
                                }
                                String pathFile = fileSubmit.getPath();

                                Map<String, String> parameter = new HashMap<>(2);
                                parameter.put("user", sessionManager.getString("pn"));
                                parameter.put("ktp", personal.getKtp());
                                parameter.put("title",fileSubmit.getName().toString());
                                // Collateral parts carry id_agunan in place of tipe; the other
                                // four fields match the document uploads above.
                                parameter.put("id_agunan", idAgunan);
                                parameter.put("refno", refNo);

                                // The full path adds the collateral subfolder between destPath and
                                // the file name, matching where the files were listed.
                                boolean isUploadOK = uploadFile(serviceUrls.getCollateralUploadUrl(), parameter, destPath + idAgunan + "/" + fileSubmit.getName(), "image", "image/jpg");
                                if (!isUploadOK) {
                                    // No errMsg is set here. When the server replied 200 with a
                                    // non-success code, the status keeps the "responseCode
                                    // responseDesc" text that uploadFile stored.
                                    result = -1;
                                }
                            }
                        }
                    }
                }

            } catch (ProtocolException prex) {
                // Any exception ends the whole walk, so files not yet reached are not sent. The
                // task publishes -1, returns -1 and uses the exception's localized message as the
                // status text.
                publishProgress(-1);
                result = -1;
                errMsg = prex.getLocalizedMessage();

            } catch (MalformedURLException e) {
                publishProgress(-1);
                result = -1;
                errMsg = e.getLocalizedMessage();
            } catch (IOException e) {
                publishProgress(-1);
                result = -1;
                errMsg = e.getLocalizedMessage();
            } catch (JSONException e) {
                publishProgress(-1);
                result = -1;
                errMsg = e.getLocalizedMessage();
            } catch (InterruptedException e) {
                publishProgress(-1);
                result = -1;
                errMsg = e.getLocalizedMessage();
            } catch (Exception e) {
                // The catch-all handles anything the specific handlers above miss, with the same
                // effect: -1 is published and returned, and the exception's message is kept.
                publishProgress(-1);
                result = -1;
                errMsg = e.getLocalizedMessage();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            iconStatus.a();
            txtStatus.setText(errMsg);
            txtStatus.requestFocus();
            // Only -1 is treated as failure. Every other value, 0 included, takes the green branch
            // and starts the inquiry.
            if (result.equals(-1)) {
                txtStatus.setTextColor(getResources().getColor(R.color.material_red_500));
                iconStatus.setBackgroundColor(getResources().getColor(R.color.material_red_500));
            } else {
                txtStatus.setTextColor(getResources().getColor(R.color.material_green_500));
                iconStatus.setBackgroundColor(getResources().getColor(R.color.material_green_500));

                // Cancels an earlier inquiry that is still pending or running, so two inquiries
                // from this task never run at once; cancel(true) also allows its thread to be
                // interrupted.
                if (inquiryCrsTask != null && inquiryCrsTask.getStatus() != Status.FINISHED) {
                    inquiryCrsTask.cancel(true);
                }
                // The new inquiry gets the enclosing activity's icon_status8 view plus the same
                // refNo and txtStatus, and execute is called with an empty argument array.
                inquiryCrsTask = (InquiryCrsTask) new InquiryCrsTask((Activity) activity, icon_status8, refNo, txtStatus).execute(new Integer[0]);
            }

        }

        /**
         * Sends one file plus text fields as a single multipart/form-data POST. It returns true
         * only when the server answers HTTP 200 with JSON responseCode "001". Every exception, a
         * non-200 status included, is caught inside, so callers only ever see false. errMsg is set
         * here only when a 200 reply carries some other code.
         */
        public boolean uploadFile(String serverURL, Map<String, String> params, String targetFileName, String formname, String contenttype) {

            boolean isSuccessSend = false;

            HttpURLConnection connection = null;
            DataOutputStream outputStream = null;
            InputStream is = null;

            // Splitting on "/" leaves the bare file name as the last element; for "dir/sub/a.jpg"
            // idx becomes 2 and the name sent is "a.jpg".
            String[] lenghtOfFilePath = targetFileName.split("/");

            String lineEnd = "\r\n";
            String twoHyphens = "--";
            // The boundary is the current time in milliseconds wrapped in five asterisks on each
            // side. Each part opens with "--" plus the boundary, and the body ends with "--", the
            // boundary and "--".
            String boundary = "*****" + Long.toString(System.currentTimeMillis()) + "*****";

            int bytesRead, bytesAvailable, bufferSize;
            byte[] buffer;
            // Each read is capped at 360 * 1000 = 360000 bytes, so a large image is sent in pieces
            // instead of being loaded into memory whole.
            int maxBufferSize = 360 * 1000;

            try {
                int idx = lenghtOfFilePath.length - 1;
                File file = new File(targetFileName);
                // The file is opened before the connection, so a missing file fails with
                // FileNotFoundException before any network traffic happens.
                FileInputStream fileInputStream = new FileInputStream(file);

                URL url = new URL(serverURL);
                connection = (HttpURLConnection) url.openConnection();

                connection.setDoInput(true);
                // setDoOutput is needed to write a request body. setUseCaches(false) tells the
                // connection not to answer the POST from a cache.
                connection.setDoOutput(true);
                connection.setUseCaches(false);

                connection.setRequestMethod("POST");

                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
                // The server splits the body on this boundary, so it must match exactly the one
                // written before each part below.
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

                // The bearer token is read from the session under "token" on every call, so a
                // token changed between two files is picked up by the next upload.
                connection.setRequestProperty("Authorization", "Bearer " + sessionManager.getString("token"));

                outputStream = new DataOutputStream(connection.getOutputStream());
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                // The file part comes first. Its headers give the form field (always "image" from
                // the callers shown), the bare file name and the content type, and the empty line
                // written next separates these headers from the raw bytes.
                outputStream.writeBytes("Content-Disposition: form-data; name=" + '"' + formname + '"' + "; filename=" + '"' + lenghtOfFilePath[idx] + '"' + lineEnd);
                outputStream.writeBytes("Content-Type: " + contenttype + lineEnd);
                outputStream.writeBytes("Content-Transfer-Encoding: binary" + lineEnd);

                outputStream.writeBytes(lineEnd);

                bytesAvailable = fileInputStream.available();

                // Example: for a 500000-byte file, available() reports 500000, so the first read
                // asks for 360000 bytes and the second for 140000. The third asks for 0, gets 0
                // back and ends the loop. A zero-length file writes no bytes at all.
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                buffer = new byte[bufferSize];

                bytesRead = fileInputStream.read(buffer, 0, bufferSize);

                while (bytesRead > 0) {
                    outputStream.write(buffer, 0, bufferSize);
                    bytesAvailable = fileInputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);

                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                }

                // A CRLF closes the file's bytes before the first text part's boundary line.
                outputStream.writeBytes(lineEnd);

                // Each entry becomes its own text/plain part, with a boundary line, a
                // Content-Disposition naming the field, an empty line and then the value.
                for (String parameterName : params.keySet()) {
                    String parameterValue = params.get(parameterName);
                    outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                    outputStream.writeBytes("Content-Disposition: form-data; name=" + '"' + parameterName + '"' + lineEnd);
                    outputStream.writeBytes("Content-Type: text/plain" + lineEnd);
                    outputStream.writeBytes(lineEnd);
                    outputStream.writeBytes(parameterValue);
                    outputStream.writeBytes(lineEnd);
                }

                // The boundary followed by "--" marks the end of the multipart body; nothing may
                // follow it.
                outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

                // getResponseCode sends the request and waits for the status line, so the whole
                // body must be written before this call.
                int serverResponseCode = connection.getResponseCode();
                String serverResponseMessage = connection.getResponseMessage();
                // Only status 200 is read as JSON. Any other status throws into the catch below,
                // so the method returns false and leaves errMsg unchanged.
                if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                    is = connection.getInputStream();

                    // readStream turns the reply body into a String, which must parse as a JSON
                    // object; otherwise JSONException reaches the catch and the upload counts as
                    // failed.
                    String response = readStream(is);
                    JSONObject json = new JSONObject(response);

                    // "001" is the only success code. On success the reply's fileCount string is
                    // parsed as a float and committed under "file_upload", so a non-numeric
                    // fileCount throws NumberFormatException and turns the upload into a failure.
                    if (json.getString("responseCode").equals("001")) {
                        sessionManager.putFloat("file_upload", Float.parseFloat(json.getString("fileCount")));
                        sessionManager.commit();
                        isSuccessSend = true;
                    } else {
                        isSuccessSend = false;
                        // For any other code the status text becomes the code and responseDesc
                        // joined by a space. A missing responseDesc key throws instead and leaves
                        // the previous text.
                        errMsg = json.getString("responseCode") + " " + json.getString("responseDesc");
                    }

                    fileInputStream.close();
                    is.close();
                    outputStream.flush();
                    outputStream.close();
                } else {
                    throw new Exception("Failed to upload code:" + connection.getResponseCode() + " " + connection.getResponseMessage());
                }


            } catch (Exception e) {
                // Every failure, from an unreachable host to an unparseable reply, ends here and
                // reaches the caller only as false, with the stack trace printed.
                isSuccessSend = false;
                e.printStackTrace();
            }

            return isSuccessSend;
        }

    }

}
