/*
 * Lets the user confirm the loan amount and period of a locally stored CPP record in a dialog,
 * then submits it as a prakarsa. Saving writes the two values back through DatabaseHelper and
 * passes the re-read record to submitPrakarsa. When the session flag "online" is false,
 * submitPrakarsa stores a Prakarsa, a PersonalData and a changed CppRecord locally; otherwise it
 * starts SendPrakarsaTask. The task posts an inputCPP request, then a releaseCPP request with the
 * returned idcpp, and on success stores the records under the returned refno and deletes the draft
 * CPP. handleResult then reports the outcome, moves or deletes the KTP photo and finishes the
 * activity.
 */
package id.co.pelsavio.brispot.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.LoginActivity;
import id.co.pelsavio.brispot.MainActivity;
import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.CppRecord;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.model.Prakarsa;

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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class LanjutPrakarsaNew {
    /**
     * Must be an Activity, because submitPrakarsa, the task and its dialogs cast it to one.
     */
    private Context context;
    private SessionManager session;

    /**
     * Injected by ButterKnife.bind in showDialog and null before that call. submitPrakarsa's
     * offline branch reads amount and periode, so showDialog has to run first.
     */
    @Bind(R.id.amount)
    EditText amount;
    @Bind(R.id.periode)
    EditText periode;
    @Bind(R.id.btn_ok)
    Button simpan;
    @Bind(R.id.btn_cancel)
    Button batal;

    /**
     * Record loaded when the dialog opens, or null if cppId is not stored. handleResult's -5
     * branch takes the id to delete from this field, not from the task.
     */
    private CppRecord data = null;
    private Dialog dialog;
    /**
     * Key for every lookup, update and delete of the local CPP record.
     */
    private String cppId = "";
    /**
     * Reassigned in showDialog, in submitPrakarsa and by the task after a successful release. The
     * -5 branch of handleResult uses whichever instance is current.
     */
    private DatabaseHelper db = null;
    /**
     * The most recently started send, kept so that a new submission can cancel one still running.
     */
    private SendPrakarsaTask sendTask = null;

    /**
     * Only stores its arguments and opens the session; no UI work happens until showDialog.
     */
    public LanjutPrakarsaNew(final Context context, String id) {
        this.context = context;
        cppId = id;

        session = new SessionManager(context);
    }

    /**
     * Reuses one Dialog across calls and creates it on the first call only.
     */
    public void showDialog() {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.CustomDialogTheme);
        }
        // Each call sets the content view again, so fresh views are inflated and the listeners
        // below are attached to them anew.
        dialog.setContentView(R.layout.dialog_lanjut);
        dialog.setCancelable(true);

        dialog.show();
        // Binding runs after setContentView, so the ids resolve against the views the dialog
        // currently holds.
        ButterKnife.bind(this, dialog);

        // The amount is later stripped of every '$', ',' and '.' before storage, so a value typed
        // as 1.500.000 is stored as 1500000.
        amount.addTextChangedListener(new CurrencyTextWatcher(amount));
        db = new DatabaseHelper(context);
        // With no stored record both fields stay empty, and saving later shows the not-found
        // snackbar.
        data = db.getCppById(cppId);

        if (data != null) {
            amount.setText(data.getAmount());
            periode.setText(data.getPeriod());
        }

        periode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PeriodSearchDialog(context, periode, periode).showSearchDialog();
            }
        });

        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-read at click time, so a record deleted while the dialog was open gives the
                // not-found message instead of an update.
                CppRecord cek = db.getCppById(cppId);

                if (cek != null) {
                    // Only id, amount and period are filled; amount has its currency formatting stripped
                    CppRecord cpp = new CppRecord(
                            cppId,
                            "", "", "", "", "", "", "", "", "", "",
                            "", "", "", "", "", "", "", "", "", "",
                            "", "", "", "", "", "", "", "", "",
                            amount.getText().toString().replaceAll("[$,.]", ""),
                            periode.getText().toString(),
                            "", "", "", "", new JSONObject()
                    );

                    // submitPrakarsa gets the record as read back after this update, not the
                    // sparse object built here, so its personal fields come from storage.
                    db.updateCpp(cpp);
                    submitPrakarsa(db.getCppById(cppId));
                    // The dialog closes as soon as submission starts; the online task keeps
                    // running and reports through its own dialogs.
                    dismissDialog();
                } else {
                    Snackbar.make(view, "Data CPP tidak ditemukan.", Snackbar.LENGTH_LONG).show();
                }
            }
        });

        batal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    /**
     * Requires showDialog to have run, because dialog is created there.
     */
    public void dismissDialog() {
        dialog.dismiss();
    }

    /**
     * Both branches take personal fields from data. The offline branch takes amount and period
     * from the dialog's fields, while the task takes them from data.
     */
    public void submitPrakarsa(CppRecord data) {
        if (!session.getSessionBoolean("online")) {
            // Offline mode: keep the prakarsa locally
            Calendar calendar = Calendar.getInstance();
            // Stamps the stored prakarsa with today's date in four-digit year, month, day order.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

            db = new DatabaseHelper(context);

            // Keyed by cppId with status "0"; the remaining text fields are left empty.
            Prakarsa offlineData = new Prakarsa(
                    cppId,
                    data.getNik(),
                    data.getName(),
                    "0",
                    amount.getText().toString().replaceAll("[$,.]", ""),
                    periode.getText().toString(),
                    "", "", "", "", "", "", "", "", "", "",
                    "", "", "", "", "", "", "", "", "", "",
                    "", "", "", "", "", "", "", "",
                    dateFormat.format(calendar.getTime()), "", "", "", ""
            );

            db.insertPrakarsa(offlineData);

            // cppId fills both leading id positions, and the economic sector is passed in two
            // places, matching what the online branch stores.
            PersonalData personalData = new PersonalData(
                    cppId, cppId, data.getNik(), "", "", data.getName(), data.getBirthDate(), data.getBirthPlace(), data.getMaritalStatus(),
                    "", "", "", "", "", data.getEconomicSector(), "", "",
                    data.getGender(), "", data.getAddress(), data.getRt(), data.getRw(), data.getSubdistrict(), data.getDistrict(), data.getCity(),
                    data.getPostalCode(), data.getPhoneNumber(), "", data.getEmail(),
                    "", "", "", "", "", "", "", "", "", "",
                    "", "", "", "", "", "", "", "", "", "",
                    "", "", data.getEconomicSector(),
                    "", "", "", "", "", "", data.getDomicileAddress(), data.getDomicileRt(), data.getDomicileRw(), "", "",
                    data.getDomicileDistrict(), data.getDomicileCity(), data.getDomicileProvince(),
                    "", "", "", "", "", "", "", "", "", "",
                    "", "", new JSONObject(), "", ""
            );

            db.insertPersonalData(personalData);

            // Writes back a record holding only the id and a "1" in one field, with every other
            // value blank; the activity is then closed without any dialog.
            CppRecord cpp = new CppRecord(
                    cppId,
                    "", "", "", "", "", "", "", "", "", "",
                    "", "", "", "", "", "", "", "", "", "",
                    "", "", "", "", "", "", "", "", "", "",
                    "", "1", "", "", "", new JSONObject()
            );

            db.updateCpp(cpp);

            ((Activity) context).finish();
        } else {
            // Keeps one send at a time by cancelling an unfinished earlier task. A cancelled
            // AsyncTask gets onCancelled instead of onPostExecute, so its handleResult does not
            // run.
            if (sendTask != null) {
                if (sendTask.getStatus() != AsyncTask.Status.FINISHED) {
                    sendTask.cancel(true);
                }
            }

            // execute returns the task itself, so the cast holds. No parameters are passed.
            sendTask = (SendPrakarsaTask) new SendPrakarsaTask((Activity) context, data).execute();
        }
    }

    /**
     * Sends one record to the server off the UI thread. The constructor copies every needed value
     * out of the CppRecord on the calling thread, so the background work reads no views and
     * touches the database only after the release succeeds.
     */
    private class SendPrakarsaTask extends AsyncTask<Integer, Integer, Integer> {
        private Context context;
        private SessionManager session;

        private ServiceUrls endpoints;

        private String nik;
        private String name;
        private String address;
        private String rt;
        private String rw;
        private String subdistrict;
        private String district;
        private String city;
        private String province;
        private String postalCode;
        private String gender;
        private String birthPlace;
        private String birthDate;
        private String maritalStatus;
        private String phoneNumber;
        private String economicSector;
        private String loanAmount;
        private String period;
        private String email;

        private String status;
        private String remark;

        private JSONObject location;

        private DateFormat dateFormat;
        private Calendar calendar;

        private String message;

        private String idCpp;
        private String folderId;
        private String refNo;

        private String domicileAddress;
        private String domicileRt;
        private String domicileRw;
        private String domicileProvince;
        private String domicileCity;
        private String domicileDistrict;
        private ProgressDialog progressDialog;

        public SendPrakarsaTask(Activity act, CppRecord data) {
            idCpp = "";
            folderId = "";
            refNo = "";

            location = null;

            context = act;
            session = new SessionManager(context);

            // folderId is the draft record's id and names the folder holding its ktp.jpg. refNo
            // and idCpp stay empty until the server returns them.
            folderId = data.getId();

            nik = data.getNik();
            name = data.getName();
            gender = data.getGender();
            address = data.getAddress();
            rt = data.getRt();
            rw = data.getRw();
            postalCode = data.getPostalCode();
            province = data.getProvince();
            city = data.getCity();
            district = data.getDistrict();
            subdistrict = data.getSubdistrict();
            birthPlace = data.getBirthPlace();
            birthDate = data.getBirthDate();
            maritalStatus = data.getMaritalStatus();
            domicileAddress = data.getDomicileAddress();
            domicileRt = data.getDomicileRt();
            domicileRw = data.getDomicileRw();
            domicileProvince = data.getDomicileProvince();
            domicileCity = data.getDomicileCity();
            domicileDistrict = data.getDomicileDistrict();
            economicSector = data.getEconomicSector();
            loanAmount = data.getAmount();
            period = data.getPeriod();
            phoneNumber = data.getPhoneNumber();
            email = data.getEmail();

            remark = data.getRemark();
            // Every submission from this task is sent with status "0".
            status = "0";

            calendar = Calendar.getInstance();
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

            endpoints = new ServiceUrls();
            location = data.getLocation();
        }

        /**
         * Shown when the task finds no connection. The positive button turns the session's online
         * flag off and restarts MainActivity with CLEAR_TOP, so later submissions take the offline
         * branch. The negative button ends the whole process.
         */
        private AlertDialog showConfirmDialog(final Activity a, CharSequence title, CharSequence message, CharSequence okMessage, CharSequence noMessage) {
            AlertDialog.Builder dlg = new AlertDialog.Builder(a);
            dlg.setTitle(title);
            dlg.setMessage(message);
            dlg.setPositiveButton(okMessage, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    session.saveBoolean("online", false);
                    session.applyChanges();

                    a.finish();
                    Intent intent = new Intent(a, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    a.startActivity(intent);
                }
            });
            dlg.setNegativeButton(noMessage, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            });

            return dlg.show();
        }

        /**
         * Checks the mobile and wifi networks; a null NetworkInfo is skipped, and any exception
         * counts as not connected.
         */
        public boolean isConnected() {
            boolean stat = false;

            try {
                ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo mobileInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // A connection on either mobile or wifi is enough.
                if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
                    stat = true;
                }
            } catch (Exception ignored) {

            }

            return stat;
        }

        /**
         * Returns the code that handleResult switches on. 100 means both requests succeeded and
         * the records are stored; -1 means a failing response code or a caught exception; -2 means
         * no connection; -4 means release answered 403; -5 means either request answered "04".
         * message carries the text for the user.
         */
        protected Integer sendPrakarsa(Integer... params) {
            publishProgress(1);

            int result = 0;
            HttpURLConnection conn = null;
            HttpURLConnection conn2 = null;
            // Both requests go to this same base URL; the requestMethod value inside the body
            // selects the operation.
            String spUrl = endpoints.getBaseUrl();

            try {
                if (isConnected()) {
                    publishProgress(5);
                    Thread.sleep(100);

                    URL serviceUrl = new URL(spUrl);

                    JSONObject postData = new JSONObject();
                    // The user is the session's "pn"; the form values travel in the nested
                    // requestData object.
                    postData.put("requestMethod", "inputCPP");
                    postData.put("user", session.getSessionString("pn"));

                    JSONObject requestData = new JSONObject();
                    requestData.put("branch", session.getSessionString("branch"));
                    requestData.put("nik", nik);
                    requestData.put("nama", name);
                    requestData.put("jenis_kelamin", gender);
                    requestData.put("alamat", address);
                    requestData.put("rt", rt);
                    requestData.put("rw", rw);
                    requestData.put("provinsi", province);
                    requestData.put("kota", city);
                    requestData.put("kecamatan", district);
                    requestData.put("kelurahan", subdistrict);
                    requestData.put("tempat_lahir", birthPlace);
                    requestData.put("tanggal_lahir", birthDate);
                    requestData.put("status_pernikahan", maritalStatus);
                    requestData.put("alamat_domisili", domicileAddress);
                    requestData.put("rt_domisili", domicileRt);
                    requestData.put("rw_domisili", domicileRw);
                    requestData.put("provinsi_domisili", domicileProvince);
                    requestData.put("kota_domisili", domicileCity);
                    requestData.put("kecamatan_domisili", domicileDistrict);
                    requestData.put("sektor_ekonomi", economicSector);
                    requestData.put("amount", loanAmount);
                    requestData.put("periode", period);
                    requestData.put("nomor_handphone", phoneNumber);
                    requestData.put("email", email);
                    requestData.put("remark", remark);
                    requestData.put("status", status);

                    // Location is attached only when it is set and is not the empty object "{}".
                    // Each of latitude, longitude and longlat_note is copied if present, the note
                    // under the key desc.
                    if (location != null) {
                        if (!location.toString().equalsIgnoreCase("{}")) {
                            if (location.has("latitude")) {
                                requestData.put("latitude", location.getString("latitude"));
                            }

                            if (location.has("longitude")) {
                                requestData.put("longitude", location.getString("longitude"));
                            }

                            if (location.has("longlat_note")) {
                                requestData.put("desc", location.getString("longlat_note"));
                            }
                        }
                    }

                    postData.put("requestData", requestData);

                    // The body is a single form field named request, holding the URL-encoded JSON
                    // text.
                    String request = "request=" + URLEncoder.encode(postData.toString(), "UTF-8");

                    publishProgress(10);
                    Thread.sleep(100);

                    conn = (HttpURLConnection) serviceUrl.openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    // URLEncoder output is ASCII, so the default-charset byte count equals the
                    // string length and matches what the PrintWriter writes.
                    conn.setFixedLengthStreamingMode(request.getBytes().length);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));
                    publishProgress(15);

                    Thread.sleep(100);

                    PrintWriter out = new PrintWriter(conn.getOutputStream());
                    out.print(request);
                    out.close();
                    publishProgress(25);

                    Thread.sleep(100);
                    String res = "";
                    // getInputStream throws IOException when the server answers with an HTTP error
                    // status, which ends in the -1 branch with the exception's message.
                    Scanner inStream = new Scanner(conn.getInputStream());
                    publishProgress(70);

                    Thread.sleep(100);

                    // Lines are joined with no separator. This keeps the JSON valid, because line
                    // breaks between JSON tokens are only whitespace.
                    while (inStream.hasNextLine())
                        res += (inStream.nextLine());
                    inStream.close();

                    publishProgress(80);
                    Thread.sleep(100);
                    JSONObject response = new JSONObject(res);
                    // getString throws JSONException when responseCode is absent, which also gives
                    // -1.
                    String respCode = response.getString("responseCode");

                    // Only "00" goes on to the release step; the idcpp from this response
                    // identifies the CPP to release.
                    if (respCode.equals("00")) {
                        publishProgress(99);
                        Thread.sleep(100);
                        idCpp = response.getString("idcpp");

                        // Second request releases the CPP that was just created
                        JSONObject postData2 = new JSONObject();
                        postData2.put("requestMethod", "releaseCPP");
                        postData2.put("user", session.getSessionString("pn"));
                        postData2.put("idcpp", idCpp);
                        postData2.put("branch", session.getSessionString("branch"));

                        String request2 = "request=" + URLEncoder.encode(postData2.toString(), "UTF-8");

                        // Progress restarts at 10 for the second request.
                        publishProgress(10);
                        Thread.sleep(100);

                        conn2 = (HttpURLConnection) serviceUrl.openConnection();
                        conn2.setDoOutput(true);
                        conn2.setRequestMethod("POST");
                        conn2.setFixedLengthStreamingMode(request2.getBytes().length);
                        conn2.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        conn2.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));
                        publishProgress(15);

                        Thread.sleep(100);

                        PrintWriter out2 = new PrintWriter(conn2.getOutputStream());
                        out2.print(request2);
                        out2.close();
                        publishProgress(25);

                        Thread.sleep(100);

                        Scanner inStream2 = new Scanner(conn2.getInputStream());

                        publishProgress(70);

                        Thread.sleep(100);

                        String res2 = "";

                        while (inStream2.hasNextLine())
                            res2 += (inStream2.nextLine());
                        inStream2.close();

                        publishProgress(80);
                        Thread.sleep(100);

                        JSONObject response2 = new JSONObject(res2);
                        String respCode2 = response2.getString("responseCode");

                        if (respCode2.equals("00")) {
                            // refNo becomes the folder name that handleResult moves the KTP photo
                            // into.
                            refNo = response2.getString("refno");
                            db = new DatabaseHelper(context);

                            // The stored prakarsa and personal data are keyed by the server's
                            // refno instead of the local cppId, using the amount and period copied
                            // from the record.
                            Prakarsa refData = new Prakarsa(
                                    response2.getString("refno"), nik, name, "0", loanAmount, period,
                                    "", "", "", "", "", "", "", "", "", "",
                                    "", "", "", "", "", "", "", "", "", "",
                                    "", "", "", "", "", "", "", "",
                                    dateFormat.format(calendar.getTime()), "", "", "", ""
                            );

                            db.insertPrakarsa(refData);

                            PersonalData personalData = new PersonalData(
                                    response2.getString("refno"),
                                    response2.getString("refno"),
                                    nik, "", "",
                                    name,
                                    birthDate,
                                    birthPlace,
                                    maritalStatus,
                                    "", "", "", "", "", economicSector, "", "", gender, "", address, rt, rw, subdistrict, district, city, postalCode, phoneNumber, "", email,
                                    "", "", "", "", "", "", "", "", "", "",
                                    "", "", "", "", "", "", "", "", "", "",
                                    "", "", economicSector,
                                    "", "", "", "", "", "", domicileAddress, domicileRt, domicileRw, "", "", domicileDistrict, domicileCity, domicileProvince,
                                    "", "", "", "", "", "", "", "", "", "",
                                    "", "", new JSONObject(), "", ""
                            );

                            db.insertPersonalData(personalData);

                            // The local draft is deleted only after both records are written.
                            // cppId here is the outer object's id.
                            db.deleteCpp(cppId);

                            publishProgress(99);
                            Thread.sleep(100);
                            result = 100;
                            message = "Berhasil Kirim Data Prakarsa";

                        } else if (response2.getString("responseCode").equalsIgnoreCase("403")) {
                            // A 403 from the release call sends the user back to login in
                            // handleResult. A 403 from inputCPP falls to the generic -1 branch
                            // instead.
                            publishProgress(-1);
                            result = -4;
                            message = response2.getString("responseDesc");
                        } else if (response2.getString("responseCode").equals("04")) {
                            // -5 makes handleResult delete the draft CPP and its photo, as the
                            // appended note tells the user.
                            publishProgress(-1);
                            result = -5;
                            message = response2.getString("responseDesc") + "\nData akan dihapus";
                        } else {
                            publishProgress(-1);
                            result = -1;
                            message = response2.getString("responseDesc");
                        }
                    } else if (response.getString("responseCode").equals("04")) {
                        // The same "04" handling applies when inputCPP itself rejects the record.
                        publishProgress(-1);
                        result = -5;
                        message = response.getString("responseDesc") + "\nData akan dihapus";
                    } else {
                        publishProgress(-1);
                        result = -1;
                        message = response.getString("responseDesc");
                    }

                    // Reached for every server response that parses, success or not, after the
                    // result is set.
                    publishProgress(100);
                } else {
                    // No progress is published here. handleResult resets the progress dialog and
                    // asks whether to continue offline.
                    result = -2;
                    message = "Gagal Kririm Prakarsa.\nTidak Ada Koneksi Internet";
                }
            } catch (ProtocolException ex) {
                publishProgress(-1);
                result = -1;
                message = ex.getMessage();
            } catch (MalformedURLException ex) {
                publishProgress(-1);
                result = -1;
                message = ex.getMessage();
            } catch (UnsupportedEncodingException e) {
                // This path publishes no -1 and sets no message, so result stays 0 and
                // handleResult shows the error dialog with a null message.
                e.printStackTrace();
            } catch (IOException ex) {
                publishProgress(-1);
                result = -1;
                message = ex.getMessage();
            } catch (JSONException ex) {
                publishProgress(-1);
                result = -1;
                message = ex.getMessage();
            } catch (InterruptedException ex) {
                publishProgress(-1);
                result = -1;
                message = ex.getMessage();
            } catch (Exception ex) {
                // Any other exception, such as a NullPointerException, also maps to -1 with its
                // message, which may be null.
                publishProgress(-1);
                result = -1;
                message = ex.getMessage();
            } finally {
                // Both connections are disconnected here.
                if (conn != null) {
                    conn.disconnect();
                }
                if (conn2 != null) {
                    conn2.disconnect();
                }
            }

            return result;
        }

        /**
         * execute() is called with no arguments, so params is empty, and sendPrakarsa does not
         * read it.
         */
        @Override
        protected Integer doInBackground(Integer... params) {
            return sendPrakarsa(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            handleResult(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // createDialog may return null, so show here and the final dismiss are both guarded.
            progressDialog = LoadingDialog.createDialog(context);
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        /**
         * Runs on the UI thread through onPostExecute. One AlertDialog is created up front and
         * configured per branch; the -4 and -2 branches leave it unused. The progress dialog is
         * dismissed after whichever branch runs.
         */
        protected void handleResult(Integer result) {
            super.onPostExecute(result);

            android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(context).create();

            // On success the photo move happens only when the user presses OK, then the activity
            // finishes.
            if (result.equals(100)) {
                alertDialog.setTitle("Berhasil");
                alertDialog.setMessage("Berhasil Input Data Prakarsa");
                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Move the KTP photo from the draft folder to the prakarsa folder of the new reference number
                            String path = ((Activity) context).getFilesDir().toString();
                            // The source is the draft folder named by folderId under the app's
                            // files directory; the destination is refNo/prakarsa under the same
                            // BRISpot folder.
                            File directory = new File(path + "/BRISpot/" + folderId + "/");
                            String ktpPath = path + "/BRISpot/" + folderId + "/ktp.jpg";
                            File file = new File(directory, "ktp.jpg");

                            if (file.exists()) {
                                Uri uri = Uri.fromFile(file);
                                // The photo is decoded and recompressed as JPEG at quality 60
                                // rather than copied byte for byte.
                                Bitmap bmpData = MediaStore.Images.Media.getBitmap(((Activity) context).getContentResolver(), uri);

                                File dir = new File(path + "/BRISpot/" + refNo + "/prakarsa/");

                                // mkdirs creates any missing parents; its result is ignored, so an
                                // existing folder is fine.
                                dir.mkdirs();
                                File ktpFile = new File(dir, "ktp.jpg");
                                FileOutputStream fOut = new FileOutputStream(ktpFile);

                                bmpData.compress(Bitmap.CompressFormat.JPEG, 60, fOut);
                                fOut.flush();
                                fOut.close();

                                // The original is deleted only after the new file is written and
                                // closed; an IOException before this leaves it in place.
                                file.delete();
                            } else {
                                Toast.makeText(context, "File : " + ktpPath + " not exist.", Toast.LENGTH_LONG).show();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Gagal memindahkan foto KTP.", Toast.LENGTH_LONG).show();
                        }

                        // The activity is finished whether the photo was moved, was missing, or
                        // failed to move.
                        dialog.dismiss();
                        ((Activity) LanjutPrakarsaNew.this.context).finish();
                    }
                });

                alertDialog.show();
            } else if (result.equals(-4)) {
                // -4 sets the session key "offline", a different key from the "online" flag read
                // in submitPrakarsa, and restarts LoginActivity with CLEAR_TOP without showing the
                // alert.
                session.saveBoolean("offline", true);
                session.applyChanges();

                ((Activity) context).finish();
                Intent intent = new Intent(context, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity) context).startActivity(intent);
            } else if (result.equals(-5)) {
                // The draft is deleted before the alert appears, using the id of the record loaded
                // in showDialog.
                db.deleteCpp(data.getId());
                alertDialog.setTitle("Perhatian !");
                alertDialog.setMessage(message);
                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same folder layout as the success branch, but the photo is deleted
                        // instead of moved.
                        String path = ((Activity) context).getFilesDir().toString();
                        File directory = new File(path + "/BRISpot/" + folderId + "/");
                        String ktpPath = path + "/BRISpot/" + folderId + "/ktp.jpg";
                        File file = new File(directory, "ktp.jpg");

                        if (file.exists()) {
                            file.delete();
                        } else {
                            Toast.makeText(context, "File : " + ktpPath + " not exist.", Toast.LENGTH_LONG).show();
                        }

                        dialog.dismiss();
                        ((Activity) LanjutPrakarsaNew.this.context).finish();
                    }
                });

                alertDialog.show();
            } else if (result.equals(-2)) {
                // The progress bar is reset before the offline confirm dialog appears; the
                // progress dialog itself is dismissed below.
                progressDialog.setProgress(0);
                showConfirmDialog((Activity) context, "Anda sedang Offline", "Lanjut?", "Ya", "Tidak").show();
            } else {
                // Covers -1 and the 0 left by an encoding failure. OK only closes the alert and
                // leaves the activity open.
                alertDialog.setTitle("Error");
                alertDialog.setMessage(message);
                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });

                alertDialog.show();
            }

            if (progressDialog != null) {
                progressDialog.hide();
                progressDialog.dismiss();
            }
        }

        protected void updateProgress(Integer... progress) {
            // Reads the first published value into a local and does nothing else with it.
            int prog = progress[0];
        }
    }
}
