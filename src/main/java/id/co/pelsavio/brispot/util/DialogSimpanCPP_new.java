/*
 * Shows a dialog that edits the reason code and remark of one locally stored CPP record and saves
 * them through DatabaseHelper. When the network checker reports a connection, it also uploads the
 * whole record to a web service in SaveCppTask. show() must run before dismiss() and before any
 * click, because it creates the dialog, binds the views, loads the record and wires the listeners.
 * reasonCode is shared between the radio-button listeners and the save handler. cppData and
 * cppRepository are shared with the task, whose result code decides which alert is shown, whether
 * the local record is deleted, or which screen opens next.
 */
package id.co.pelsavio.brispot.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.ListCPP;
import id.co.pelsavio.brispot.LoginActivity;
import id.co.pelsavio.brispot.MainActivity;
import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.CppRecord;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The context given to the constructor must be an Activity, because show() and the upload task
 * both cast it to one.
 */
public class DialogSimpanCPP_new {
    private Dialog dialog;
    private CppRecord cppData= null;
    private DatabaseHelper cppRepository = null;
    private String cppId = "";
    /**
     * Holds the last upload started, so that a new save can cancel one that has not finished.
     */
    private SaveCppTask cppSaveTask;
    /**
     * Created in show(); the save handler starts an upload only when its isNetworkConnected()
     * returns true.
     */
    private NetworkChecker permissionChecker = null;
    private Context context;

    @Bind(R.id.btn_ok)
    Button simpan;

    @Bind(R.id.btn_cancel)
    Button batal;

    @Bind(R.id.rg_alasan)
    RadioGroup alasan;

    @Bind(R.id.alasan_1)
    RadioButton alasan1;

    @Bind(R.id.alasan_2)
    RadioButton alasan2;

    @Bind(R.id.alasan_3)
    RadioButton alasan3;

    @Bind(R.id.keterangan)
    EditText keterangan;

    private String tag = "";
    /**
     * Set from the stored record when a button is preselected, and changed by clicking a reason
     * button. It stays "0" when no button has been selected.
     */
    private String reasonCode = "0";

    /**
     * Only stores its arguments; nothing is read from the database until show(), which passes
     * id_cpp to getCppById.
     */
    public DialogSimpanCPP_new(Context activity, String id_cpp) {
        this.context = activity;
        this.cppId = id_cpp;
    }

    public void show(){
        // The Dialog object is created once and reused, but the layout is set and bound again on
        // every call, so the listeners and form values are rebuilt each time show() runs.
        if (dialog == null)
            dialog = new Dialog(context, R.style.CustomDialogTheme);

        dialog.setContentView(R.layout.dialog_simpan_cpp);
        dialog.setCancelable(true);
        dialog.show();
        // Binding must follow setContentView, because the binder looks each field up among the
        // dialog's views and fails on any id that is not there yet.
        ButterKnife.bind(this, dialog);

        cppRepository = new DatabaseHelper(context);
        permissionChecker = new NetworkChecker((Activity)context);
        // This snapshot is taken when the dialog opens and fills the form. It is read again after
        // saving, before the upload task is built.
        cppData = cppRepository.getCppById(cppId);

        // set data
        if(cppData != null)
        {
            keterangan.setText(cppData.getKeterangan());
            // A stored reason of 1, 2 or 3 checks the matching button; any other value leaves no
            // button checked and reasonCode at "0".
            switch (cppData.getAlasan()) {
                case "1" :
                    alasan1.setChecked(true);
                    // setChecked does not fire the click listeners below, so reasonCode is set
                    // here by hand to match the checked button.
                    reasonCode = "1";
                    break;
                case "2" :
                    alasan2.setChecked(true);
                    reasonCode = "2";
                    break;
                case "3" :
                    alasan3.setChecked(true);
                    reasonCode = "3";
                    break;
            }
        }

        // The listeners sit on the single buttons, not on the group, so only a user click changes
        // reasonCode; for example, clicking the second button after a stored 1 sets it to "2".
        alasan1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reasonCode = "1";
            }
        });
        alasan2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reasonCode = "2";
            }
        });
        alasan3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reasonCode = "3";
            }
        });

        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record is read again at click time; if it is no longer found, nothing is
                // saved and a message is shown instead.
                CppRecord currentCpp = cppRepository.getCppById(cppId);
                if(currentCpp != null)
                {
                    // Only the id, the chosen reasonCode and the remark text are filled in; every
                    // other string is empty and the location is an empty JSONObject.
                    CppRecord updateData = new CppRecord(
                            cppId, "", "", "", "", "",
                            "", "", "", "", "", "",
                            "", "", "", "", "", "",
                            "", "", "", "", "", "",
                            "", "", reasonCode, keterangan.getText().toString(),
                            "", "", "", "", "", "", "",
                            "", new JSONObject());

                    cppRepository.saveCpp(updateData);
                    // The dialog closes right after the local save, so the upload runs without it
                    // and reports its result in separate alerts.
                    dismiss();

                    if (permissionChecker.isNetworkConnected()) {
                        // A running upload is cancelled first so two uploads of the record do not
                        // overlap; a cancelled AsyncTask goes to onCancelled instead of
                        // onPostExecute, so only the newest task shows a result.
                        if (cppSaveTask != null && cppSaveTask.getStatus() != AsyncTask.Status.FINISHED)
                            cppSaveTask.cancel(true);
                        // The task receives cppData, read again after the save, so the remark
                        // saved in this click is part of it.
                        cppData = cppRepository.getCppById(cppId);
                        // execute() passes no parameters; the task takes everything it sends from
                        // the record given to its constructor.
                        cppSaveTask = (SaveCppTask)new SaveCppTask((Activity) context, cppData).execute();
                    }
                }else
                {
                    Snackbar.make(v, "Data CPP tidak ditemukan.", Snackbar.LENGTH_LONG).show();
                }
            }
        });

        batal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without saving; any reason clicked so far stays only in
                // reasonCode.
                dismiss();
            }
        });

    }

    /**
     * Requires show() to have run, since the dialog is created there.
     */
    public void dismiss(){
        dialog.dismiss();
    }

    /**
     * Posts the record to the service and turns the reply into a result code. The codes are 100
     * for success, -5 when the reply asks for deletion, -2 when offline, -1 for other failures,
     * and 0 when URL encoding fails.
     */
    private class SaveCppTask extends AsyncTask<Integer, Integer, Integer> {
        private ProgressDialog loadingMsg;
        private String Message, acc_no="", nama = "", tlp_nasabah = "", email = "";
        private String nik="", nama2="", gender="", alamat="", rt="", rw="", dataAlamat="", provinsi="", kota="", kecamatan="", kelurahan="", tempat_lahir="",
                tanggal_lahir="", status_pernikahan="", alamat_domisili="", rt_domisili="", rw_domisili="", provinsi_domisili="",
                kota_domisili="", kecamatan_domisili="", sektor_ekonomi="";
        private String plafond = "", periode = "", ket = ""; private String cppId = ""; private String status = "0";
        private final Calendar c = Calendar.getInstance();
        private DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        private SessionManager sessionManager;

        private Context context;
        private ServiceUrls servUrl = new ServiceUrls();

        private JSONObject longlat_json = null;

        /**
         * Copies the record's string fields when the task is built, so what gets sent is fixed at
         * that point; status is always "0".
         */
        public SaveCppTask(Activity activity, CppRecord myData) {
            this.context = activity;
            sessionManager = new SessionManager(activity);

            this.cppId = myData.getId();
            this.nik = myData.getNik();
            this.nama2 = myData.getNama();
            this.gender = myData.getJenisKelamin();
            this.alamat = myData.getAlamat();
            this.rt = myData.getRt();
            this.rw = myData.getRw();
            this.dataAlamat = myData.getDataAlamat();
            this.provinsi = myData.getProvinsi();
            this.kota = myData.getKota();
            this.kecamatan = myData.getKecamatan();
            this.kelurahan = myData.getKelurahan();
            this.tempat_lahir = myData.getTempatLahir();
            this.tanggal_lahir = myData.getTanggalLahir();
            this.status_pernikahan = myData.getStatusPernikahan();
            this.alamat_domisili = myData.getAlamatDomisili();
            this.rt_domisili = myData.getRtDomisili();
            this.rw_domisili = myData.getRwDomisili();
            this.provinsi_domisili = myData.getProvinsiDomisili();
            this.kota_domisili = myData.getKotaDomisili();
            this.kecamatan_domisili = myData.getKecamatanDomisili();
            this.sektor_ekonomi = myData.getSektorEkonomi();
            this.plafond = myData.getPlafond();
            this.periode = myData.getPeriode();
            this.tlp_nasabah = myData.getNomorHandphone();
            this.email = myData.getEmail();
            this.ket = myData.getKeterangan();
            this.status = "0";

            longlat_json = myData.getLonglat();
        }

        /**
         * The positive button records the session as not online, finishes the current activity and
         * starts MainActivity with CLEAR_TOP; the negative button ends the whole process with
         * System.exit(0).
         */
        private AlertDialog showOfflineDialog(final Activity activity, CharSequence title, CharSequence message, CharSequence yesButton, CharSequence noButton) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(yesButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sessionManager.saveBoolean("online", false);
                    sessionManager.applyChanges();
                    activity.finish();
                    Intent i = new Intent(activity, MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(i);
                }
            });
            builder.setNegativeButton(noButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            });
            return builder.show();
        }

        /**
         * Any exception while querying connectivity is treated as no connection.
         */
        public boolean hasInternet() {
            try {
                ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // a device without a mobile or wifi radio has no NetworkInfo for that type
                if((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
                || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED))
                    return true;
                else
                    return false;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected Integer doInBackground(Integer... params) {

            HttpURLConnection conn = null;
            int response = 0;
            String jsonString = "";
            // response starts at 0 and keeps that value only on a path that never assigns it.
            String strUrl = servUrl.getBaseUrl();

            try {
                // Progress values mark the stages of the upload. -1 is published once a reply is
                // classified, and in every catch except the encoding one.
                publishProgress(1);
                if (hasInternet()) {
                    publishProgress(5);
                    Thread.sleep(100);
                    URL url;
                    url = new URL(strUrl);
                    // The body is a JSON envelope: the method name inputCPP, the session user, and
                    // the record under requestData, whose branch also comes from the session.
                    JSONObject data = new JSONObject();
                    data.put("requestMethod", "inputCPP");
                    data.put("user", sessionManager.getSessionString("pn"));
                    JSONObject requestData = new JSONObject();
                    requestData.put("branch" , sessionManager.getSessionString("branch"));
                    requestData.put("nik" , nik);
                    requestData.put("nama" , nama2);
                    requestData.put("jenis_kelamin" , gender);
                    requestData.put("alamat" , alamat);
                    requestData.put("rt" , rt);
                    requestData.put("rw" , rw);
                    requestData.put("provinsi" , provinsi);
                    requestData.put("kota" , kota);
                    requestData.put("kecamatan" , kecamatan);
                    requestData.put("kelurahan" , kelurahan);
                    requestData.put("tempat_lahir" , tempat_lahir);
                    requestData.put("tanggal_lahir" , tanggal_lahir);
                    requestData.put("status_pernikahan" , status_pernikahan);
                    requestData.put("alamat_domisili" , alamat_domisili);
                    requestData.put("rt_domisili" , rt_domisili);
                    requestData.put("rw_domisili" , rw_domisili);
                    requestData.put("provinsi_domisili" , provinsi_domisili);
                    requestData.put("kota_domisili" , kota_domisili);
                    requestData.put("kecamatan_domisili" , kecamatan_domisili);
                    requestData.put("sektor_ekonomi" , sektor_ekonomi);
                    requestData.put("amount" , plafond);
                    requestData.put("periode" , periode);
                    requestData.put("nomor_handphone" , tlp_nasabah);
                    requestData.put("email" , email);
                    requestData.put("remark" , ket);
                    requestData.put("status" , "0");
                    // Location keys are added only when the object exists and is not empty.
                    // latitude, longitude and longlat_note are each copied only if present, and
                    // the note is sent under the key desc.
                    if(longlat_json != null && !longlat_json.toString().equalsIgnoreCase("{}")) {
                        if(longlat_json.has("latitude"))
                            requestData.put("latitude" , longlat_json.getString("latitude"));

                        if(longlat_json.has("longitude"))
                            requestData.put("longitude" , longlat_json.getString("longitude"));

                        if(longlat_json.has("longlat_note"))
                            requestData.put("desc" , longlat_json.getString("longlat_note"));
                    }

                    data.put("requestData", requestData);

                    // The JSON is URL-encoded into one form field, so the body is plain ASCII and
                    // its byte count equals its length; a 40-character body declares 40 bytes in
                    // the fixed-length mode below.
                    String reqData = "request=" + URLEncoder.encode(data.toString(), "UTF-8");

                    publishProgress(10);
                    Thread.sleep(100);

                    conn = (HttpURLConnection)url.openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setFixedLengthStreamingMode(reqData.getBytes().length);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // The bearer token is read from the session under the key token.
                    conn.setRequestProperty("Authorization", "Bearer "+sessionManager.getSessionString("token"));
                    publishProgress(15);
                    Thread.sleep(100);

                    PrintWriter out = new PrintWriter(conn.getOutputStream());

                    out.print(reqData);
                    out.close();
                    publishProgress(25);
                    Thread.sleep(100);

                    jsonString = "";
                    // getInputStream throws an IOException for an HTTP error status, and that ends
                    // in the -1 result carrying the exception message.
                    Scanner inStream = new Scanner(conn.getInputStream());
                    publishProgress(70);
                    Thread.sleep(100);

                    // Lines are joined without separators; JSON treats line breaks between tokens
                    // as whitespace, so the parse below is unaffected.
                    while (inStream.hasNextLine()) {
                        jsonString += (inStream.nextLine());
                    }
                    publishProgress(80);
                    Thread.sleep(100);

                    JSONObject jsonData = new JSONObject(jsonString);
                    // responseCode 00 gives 100 with the server's description. 04 gives -5 and
                    // adds a note that the data will be deleted. Any other code gives -1.
                    if (jsonData.getString("responseCode").equals("00")) {
                        publishProgress(-1);
                        response = 100;
                        Message = jsonData.getString("responseDesc");
                    }else if (jsonData.getString("responseCode").equals("04")) {
                        publishProgress(-1);
                        response = -5;
                        Message = jsonData.getString("responseDesc") + "\nData akan dihapus";
                    }else {
                        publishProgress(-1);
                        response = -1;
                        Message = jsonData.getString("responseDesc");
                    }

                    publishProgress(100);
                }else{
                    response = -2; //Status Offline
                    Message = "Gagal Kririm Prakarsa.\nTidak Ada Koneksi Internet";
                }
            }
            catch(ProtocolException ex)
            {
                // ProtocolException, MalformedURLException and UnsupportedEncodingException are
                // subclasses of IOException, so they must be caught before it; apart from the
                // encoding case, every catch gives -1 with the exception message.
                publishProgress(-1);
                response = -1;
                Message = ex.getMessage();
            }
            catch(MalformedURLException ex)
            {
                publishProgress(-1);
                response = -1;
                Message = ex.getMessage();
            }
            catch(UnsupportedEncodingException ex)
            {
                // Only logged: response keeps 0 and Message is not set here, so onPostExecute
                // falls through to the Error alert.
                ex.printStackTrace();
            }
            catch(IOException ex)
            {
                publishProgress(-1);
                response = -1;
                Message = ex.getMessage();
            }
            catch(JSONException ex)
            {
                publishProgress(-1);
                response = -1;
                Message = ex.getMessage();
            }
            catch (InterruptedException ex)
            {
                publishProgress(-1);
                response = -1;
                Message = ex.getMessage();
            }
            catch(Exception ex)
            {
                publishProgress(-1);
                response = -1;
                Message = ex.getMessage();
            }
            finally
            {
                // Disconnects on every path once a connection has been opened, including after an
                // exception.
                if(conn != null)
                    conn.disconnect();
            }

            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //show dialog
            loadingMsg = LoadingDialog.createDialog(context);
            // The null check lets the task run even when no loading dialog was created.
            if (loadingMsg != null)
                loadingMsg.show();


        }

        @Override
        protected void onPostExecute(Integer response) {
            super.onPostExecute(response);
            // One alert is created up front and filled by whichever branch needs it; the -4 and -2
            // branches do not use it.
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
            android.support.v7.app.AlertDialog alert = builder.create();

            if (response.equals(100)) {
                alert.setTitle("Berhasil");
                alert.setMessage("Berhasil Input Data Prakarsa");
                alert.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // OK replaces the current screen with ListCPP by finishing the activity
                        // and starting the list.
                        Intent intent = new Intent(context, ListCPP.class);
                        ((Activity)context).finish();
                        ((Activity)context).startActivity(intent);
                    }
                });
                alert.show();
            }else if (response.equals(-4)) {
                // -4 marks the session offline and returns to LoginActivity with CLEAR_TOP.
                sessionManager.saveBoolean("offline", true);
                sessionManager.applyChanges();
                ((Activity) context).finish();
                Intent i = new Intent(context, LoginActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity) context).startActivity(i);
            }else if (response.equals(-5)) {
                //hapus data
                cppRepository.deleteCpp(cppData.getId());

                // The local record has already been deleted above, through the outer dialog's
                // repository and cppData, before this alert appears; OK only finishes the
                // activity.
                alert.setTitle("Perhatian !");
                alert.setMessage(Message);
                alert.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((Activity)context).finish();
                    }
                });
                alert.show();
            }else if (response.equals(-2)) {
                // Progress is reset before the offline dialog opens; the loading dialog itself is
                // closed at the end of this method.
                loadingMsg.setProgress(0);
                showOfflineDialog((Activity) context, "Anda sedang Offline", "Lanjut?", "Ya", "Tidak").show();
            }else {
                alert.setTitle("Error");
                alert.setMessage(Message);
                alert.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            }

            // Runs after every branch, so the loading dialog closes whatever the result was.
            if (loadingMsg != null) {
                loadingMsg.hide();
                loadingMsg.dismiss();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            switch (progress[0]) {
            }
        }
    }
}
