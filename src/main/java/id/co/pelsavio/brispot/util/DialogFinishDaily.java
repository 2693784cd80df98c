/*
 * Lets the user finish a daily activity. The dialog collects a note, and saving starts a
 * background task that posts the done location, date, time and note as a form-encoded JSON request
 * carrying the session token. On a "00" response the local record is updated through
 * DatabaseHelper, and a success alert then closes the dialog and the hosting Activity. A "403"
 * response marks the session offline and opens LoginActivity; any other outcome shows a failure
 * alert. The inner task uses this dialog's dbHelper and dismiss, so showDialog must run first.
 */
package id.co.pelsavio.brispot.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.LoginActivity;
import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.DailyActivity2;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogFinishDaily {
    private Dialog dialog;
    private Context context;
    private DatabaseHelper dbHelper = null;
    private SessionManager sessionHelper;
    private SaveDailyTask saveTask = null;
    private String hostId,longitude, latitude,done_date,done_time,notes;

    @Bind(R.id.catatan)
    EditText catatan;
    @Bind(R.id.btn_ok)
    Button simpan;
    @Bind(R.id.btn_cancel)
    Button batal;

    public DialogFinishDaily(Context context, String hostId, String longitude, String latitude,String done_date, String done_time){
        this.context = context;

        this.hostId = hostId;
        // An empty longitude or latitude becomes "0.0", so the request always carries a number.
        // Both arguments must be non-null, because equalsIgnoreCase is called on them.
        this.longitude = longitude.equalsIgnoreCase("")?"0.0":longitude;
        this.latitude = latitude.equalsIgnoreCase("")?"0.0":latitude;
        this.done_date = done_date;
        this.done_time = done_time;
    }

    public void showDialog(){
        if(dialog == null){
            dialog = new Dialog(context,R.style.CustomDialogTheme);
        }
        dialog.setContentView(R.layout.dialog_finish_daily);
        dialog.setCancelable(true);
        dialog.show();

        ButterKnife.bind(this, dialog);

        // The helpers are created on each show. dbHelper must exist before the task's
        // onPostExecute reads it.
        dbHelper = new DatabaseHelper(context);
        sessionHelper = new SessionManager(context);
        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The note is read when the button is clicked, so the text present at that moment
                // is sent. Each click starts a new task, and saveTask keeps only the most recent
                // one.
                notes = catatan.getText().toString();
                saveTask = (SaveDailyTask) new SaveDailyTask(context,sessionHelper,hostId,longitude,latitude,done_date,done_time,notes).execute();
            }
        });
        batal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * The task is an inner, non-static class so that onPostExecute can reach the outer dialog's
     * dbHelper and dismiss. Result codes are 100 for success, -4 for a "403" response, -2 for no
     * network and -1 for other failures. Any other value takes the failure branch.
     */
    private class SaveDailyTask extends AsyncTask<Integer, Integer, Integer> {
        private ProgressDialog progressDialog = null;
        private Context context;
        /**
         * These fields shadow the outer fields with the same names. They hold the values passed
         * when the task was created.
         */
        private String message,url,hostId,longitude, latitude,doneDate,doneTime,notes;
        private ServiceUrls urlProvider;
        private SessionManager sessionHelper;

        public SaveDailyTask(Context ctx, SessionManager sessionHelper, String hostId, String longitude, String latitude, String doneDate, String doneTime, String notes) {
            context = ctx;
            this.sessionHelper = sessionHelper;
            this.hostId = hostId;
            this.longitude = longitude;
            this.latitude = latitude;
            this.doneDate = doneDate;
            this.doneTime = doneTime;
            this.notes = notes;
            urlProvider = new ServiceUrls();
        }

        /**
         * Only mobile or Wi-Fi count; a missing network type is skipped, and any error while
         * checking is taken as offline.
         */
        public boolean isNetworkAvailable() {
            boolean isConnected = false;
            try {
                ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobileInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((mobileInfo != null && mobileInfo.getState()== NetworkInfo.State.CONNECTED) ||
                        (wifiInfo != null && wifiInfo.getState()== NetworkInfo.State.CONNECTED))
                    isConnected = true;
            } catch (Exception ex) {}
            return isConnected;
        }

        /**
         * Runs on the background thread through doInBackground. It returns a result code and
         * leaves the alert text in message. The published numbers from 1 to 100 mark stages of the
         * request, and -1 marks a failure.
         */
        protected Integer submitDone(Integer... par) {
            publishProgress(1);
            int respCode = 0;
            HttpURLConnection httpConn = null;
            url = urlProvider.getBaseUrl();
            try {
                if (isNetworkAvailable()) {
                    publishProgress(5);
                    // Each sleep can throw InterruptedException, which the catch below reports as
                    // -1.
                    Thread.sleep(100);

                    URL hostUrl = new URL(url);
                    // The request body is {"requestMethod", "user", "branch", "requestData":
                    // {...}}, with user and branch taken from the session. "reschedule" is always
                    // sent as "0".
                    JSONObject jsonRequest = new JSONObject();
                    jsonRequest.put("requestMethod", "updateDailyActivityDone");
                    jsonRequest.put("user", sessionHelper.getSessionString("pn"));
                    jsonRequest.put("branch", sessionHelper.getSessionString("branch"));

                    JSONObject requestData = new JSONObject();
                    requestData.put("id_host", hostId);
                    requestData.put("long_done", longitude);
                    requestData.put("lat_done", latitude);
                    requestData.put("tgl_done", doneDate);
                    requestData.put("jam_done", doneTime);
                    requestData.put("ket_done", notes);
                    requestData.put("reschedule", "0");

                    jsonRequest.put("requestData", requestData);
                    // The whole JSON goes into a single form field named request, URL-encoded as
                    // UTF-8.
                    String urlParameters = "request=" + URLEncoder.encode(jsonRequest.toString(), "UTF-8");

                    publishProgress(10);
                    Thread.sleep(100);
                    httpConn = (HttpURLConnection) hostUrl.openConnection();
                    httpConn.setDoOutput(true);
                    httpConn.setRequestMethod("POST");
                    // The URL-encoded text is plain ASCII, so its byte length equals the number of
                    // characters the PrintWriter writes, whatever the default charset.
                    httpConn.setFixedLengthStreamingMode(urlParameters.getBytes().length);
                    httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    httpConn.setRequestProperty("Authorization", "Bearer "+ sessionHelper.getSessionString("token"));

                    publishProgress(15);
                    Thread.sleep(100);
                    // Closing the writer flushes the body. The response is read only after this
                    // point.
                    PrintWriter out = new PrintWriter(httpConn.getOutputStream());
                    out.print(urlParameters);
                    out.close();

                    publishProgress(25);
                    Thread.sleep(100);
                    String respMsg = "";
                    // An HTTP error status makes getInputStream throw an IOException, which is
                    // handled as -1. The -4 path depends only on a "403" responseCode inside a
                    // JSON body.
                    Scanner inStream = new Scanner(httpConn.getInputStream());
                    publishProgress(70);
                    Thread.sleep(100);
                    // Lines are joined without separators, which is harmless for a JSON body.
                    while (inStream.hasNextLine())
                        respMsg += (inStream.nextLine());
                    publishProgress(80);
                    Thread.sleep(100);


                    JSONObject jsonResponse = new JSONObject(respMsg);
                    // responseCode is compared as a string. If the key is missing, getString
                    // throws a JSONException, which the catch below turns into -1.
                    if (jsonResponse.getString("responseCode").equals("00")) {
                        respCode = 100;
                        publishProgress(99);
                        Thread.sleep(100);
                        this.message = jsonResponse.getString("responseDesc");
                    } else if (jsonResponse.getString("responseCode").equals("403")) { // 403 goes to login
                        respCode = -4;
                    } else {
                        publishProgress(-1);
                        respCode = -1;
                        this.message = jsonResponse.getString("responseDesc");
                    }

                    publishProgress(100);
                } else {
                    // Without a connection no request is made, and the fixed message is shown in
                    // the failure alert.
                    respCode = -2;
                    this.message = "Gagal Simpan Daily Activity.\nTidak Ada Koneksi Internet";
                }

            } catch (ProtocolException protocolException) {
                // ProtocolException, MalformedURLException and UnsupportedEncodingException are
                // subclasses of IOException, so they must be caught before the IOException clause.
                // Each of these clauses except the encoding one sets -1 and uses the exception's
                // message.
                respCode = -1;
                publishProgress(-1);
                this.message = protocolException.getMessage();
            } catch (MalformedURLException malformedURLException) {
                respCode = -1;
                publishProgress(-1);
                this.message = malformedURLException.getMessage();
            } catch (UnsupportedEncodingException unsupportedEncodingException) {
                // In this case respCode stays 0 and message is not set, so onPostExecute takes the
                // failure branch.
                unsupportedEncodingException.printStackTrace();
            } catch (IOException ioException) {
                respCode = -1;
                publishProgress(-1);
                this.message = ioException.getMessage();
            } catch (JSONException jsonException) {
                respCode = -1;
                publishProgress(-1);
                this.message = jsonException.getMessage();
            } catch (InterruptedException interruptedException) {
                respCode = -1;
                publishProgress(-1);
                this.message = interruptedException.getMessage();
            } catch (Exception exception) {
                respCode = -1;
                publishProgress(-1);
                this.message = exception.getMessage();
            } finally {
                // The connection is released in finally, after success and after every caught
                // error.
                if (httpConn != null) {
                    httpConn.disconnect();
                }
            }

            return respCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The null check lets the task run on even when no loading dialog is created.
            this.progressDialog = LoadingDialog.createDialog(context);
            if (this.progressDialog != null) {
                this.progressDialog.show();
            }
        }

        @Override
        protected Integer doInBackground(Integer... par) {
            return submitDone(par);
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            AlertDialog alertDialog = builder.create();

            // result is a boxed Integer, so equals compares its value with 100.
            if (result.equals(100)) {
                // The stored record is read only to copy its extra info into the new record. It
                // must exist, because getExtraInfo is called on it.
                DailyActivity2 dailyActivity2 = dbHelper.getDailyActivityByHostId(this.hostId);
                // Most fields are blank. The host id fills the first two positions, and the
                // location, done date, time and note come from this task. The extra info comes
                // from the stored record, and the later fixed value "1" is passed as it stands.
                DailyActivity2 dailyNew = new DailyActivity2(this.hostId, this.hostId, "", "", "", "", "", "", "", "", "", this.longitude, this.latitude, this.doneDate, this.doneTime, notes, "", "",
                        dailyActivity2.getExtraInfo(),"","1","");
                dbHelper.updateDailyActivity(dailyNew);
                alertDialog.setTitle("Berhasil");
                alertDialog.setMessage(message);
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // Closes the outer dialog and then the hosting Activity. The context must
                        // be an Activity, or the cast throws ClassCastException.
                        dismiss();
                        ((Activity) context).finish();
                    }
                });
                alertDialog.show();
            } else if (result.equals(-4)) {
                // The offline flag is applied before the Activity finishes. LoginActivity is then
                // started with FLAG_ACTIVITY_CLEAR_TOP.
                sessionHelper.saveBoolean("offline", true);
                sessionHelper.applyChanges();
                ((Activity) context).finish();
                Intent loginIntent = new Intent(context, LoginActivity.class);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity) context).startActivity(loginIntent);
            } else {
                // This branch covers -1, -2 and any other code. The finish dialog stays open, so
                // the user can try saving again.
                alertDialog.setTitle("Gagal Simpan");
                alertDialog.setMessage(message);
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                alertDialog.show();
            }

            // The loading dialog is closed in every branch, after the result has been handled.
            if (progressDialog != null) {
                progressDialog.hide();
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... par) {
            if (par[0] == 1) {

            }
        }
    }

}
