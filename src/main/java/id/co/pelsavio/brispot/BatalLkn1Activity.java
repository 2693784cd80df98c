/*
 * Cancels a planned daily activity. onCreate reads the id_daily extra and loads the matching
 * DailyActivity2 record from DatabaseHelper. The save button starts CancelDailyTask, which POSTs
 * an updateDailyActivityDone request with ket_done "Batal" and the current date and time,
 * authorised by the session's bearer token. onPostExecute then takes one of three paths: it marks
 * the local record with status "1" and saves it; it sends the user to the login screen for a 403
 * response code; or it shows the failure message. The lainnya checkbox only shows or hides the
 * tanggapan layout.
 */
package id.co.pelsavio.brispot;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import id.co.pelsavio.brispot.model.DailyActivity2;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.LoadingDialog;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class BatalLkn1Activity extends android.support.v7.app.AppCompatActivity {

    private DatabaseHelper dbHelper;
    private DailyActivity2 dailyActivity;
    private int counter = 0;
    private String datePlan = "";
    private String timePlan = "";
    private String responseMessage = "";
    private SessionManager sessionManager;
    Button cancelButton, saveButton;
    CheckBox lainnyaCheckBox;
    LinearLayout tanggapanLayout;
    private CancelDailyTask cancelTask = null;
    private ArrayList<String> itemsA = new ArrayList<String>();
    private ArrayList<String> itemsB = new ArrayList<String>();
    /**
     * Stays empty when the activity is started without extras, and that empty id is what gets
     * looked up.
     */
    private String dailyId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batallkn);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Batal LKN");
        dbHelper = new DatabaseHelper(this);
        cancelButton = (Button) findViewById(R.id.cancel);
        saveButton = (Button) findViewById(R.id.simpan);
        lainnyaCheckBox = (CheckBox) findViewById(R.id.lainnya);
        tanggapanLayout = (LinearLayout) findViewById(R.id.tanggapan_layout2);
        ButterKnife.bind(this);

        Bundle bundle = getIntent().getExtras();
        sessionManager = new SessionManager(this);

        if (bundle != null) {
            // Bundle.getString returns null when the extra is absent, and that null is then passed
            // to getDailyActivity.
            dailyId = bundle.getString("id_daily");
        }

        // Loaded once here. The same object is sent with the request and then changed and saved in
        // onPostExecute.
        dailyActivity = dbHelper.getDailyActivity(dailyId);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is made on each click, because an AsyncTask instance can be executed
                // only once.
                cancelTask = new CancelDailyTask(BatalLkn1Activity.this, sessionManager, dailyActivity);
                cancelTask.execute();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        lainnyaCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The layout's visibility follows the checkbox state after each click: hidden when
                // unchecked, shown when checked.
                if (!lainnyaCheckBox.isChecked()) {
                    tanggapanLayout.setVisibility(View.GONE);
                } else {
                    tanggapanLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Runs the cancel request off the main thread and returns a code to onPostExecute: 100 for
     * success, -1 for a server rejection or a caught exception, -2 when offline, and -4 for
     * response code "403". The code stays 0 when URL encoding fails.
     */
    private class CancelDailyTask extends AsyncTask<Integer, Integer, Integer> {
        private String resultMessage;
        private Context context;
        private ProgressDialog progressDialog;
        private ServiceUrls urlProvider;
        private SessionManager sessionManager;

        DailyActivity2 dailyActivity;

        public CancelDailyTask(Context c, SessionManager sessionManager, DailyActivity2 dailyActivity) {
            context = c;
            this.sessionManager = sessionManager;
            this.dailyActivity = dailyActivity;
            urlProvider = new ServiceUrls();
        }

        public boolean isOnline() {
            boolean result = false;
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // This checks only the mobile and Wi-Fi networks. A network whose info is null is
                // skipped; if anything else fails, the exception is swallowed and the device is
                // treated as offline.
                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED))
                    result = true;
            } catch (Exception e) {

            }
            // Called at the start of doInBackground. A false result skips all network work and
            // yields -2.
            return result;
        }

        @Override
        protected Integer doInBackground(Integer... integers) {
            // The code stays 0 only when the UnsupportedEncodingException branch is taken, because
            // every other path assigns a code.
            Integer result = 0;
            HttpURLConnection httpClient = null;
            // All requests go to one base URL; the requestMethod field in the JSON body selects
            // the operation.
            String url = urlProvider.getBaseUrl();
            try {
                publishProgress(1);
                if (isOnline()) {
                    publishProgress(5);
                    Thread.sleep(100);
                    URL mURL = new URL(url);
                    Calendar calendar = Calendar.getInstance();
                    int minutes = calendar.get(Calendar.MINUTE);
                    // The hour comes from java.sql.Time, which reads the local hour of the current
                    // time, while minutes and the date come from Calendar.
                    int hour = new Time(System.currentTimeMillis()).getHours();
                    int date = calendar.get(Calendar.DATE);
                    // Calendar.MONTH is zero-based
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int year = calendar.get(Calendar.YEAR);
                    // Month and day are not zero-padded, so month 3 and day 7 give a string ending
                    // in "-3-7".
                    String dateDone = year + "-" + month + "-" + date;
                    // Hour and minute are each padded to two digits and joined with no separator,
                    // so 9:05 gives "0905" and 14:30 gives "1430".
                    String timeDone = (hour <10 ? "0" + hour : hour) + "" + (minutes <10 ? "0" +minutes : minutes);
                    // create json object
                    JSONObject jsonRequest = new JSONObject();
                    jsonRequest.put("requestMethod", "updateDailyActivityDone");
                    jsonRequest.put("user", sessionManager.getSessionString("pn"));
                    jsonRequest.put("branch", sessionManager.getSessionString("branch"));

                    JSONObject jsonData = new JSONObject();
                    // The coordinates sent are the ones already stored in the local record, not a
                    // new location reading.
                    jsonData.put("id_host", dailyActivity.getIdHost());
                    jsonData.put("long_done", dailyActivity.getLongitude());
                    jsonData.put("lat_done", dailyActivity.getLatitude());
                    jsonData.put("tgl_done",dateDone );
                    jsonData.put("jam_done",timeDone);
                    jsonData.put("ket_done","Batal");
                    jsonData.put("reschedule","0");

                    jsonRequest.put("requestData", jsonData);

                    // The whole JSON is sent as one form field named request. After URL encoding
                    // it holds only ASCII, so the byte count used for the fixed length below
                    // matches what the PrintWriter writes.
                    String finalData = "request=" + URLEncoder.encode(jsonRequest.toString(), "UTF-8");

                    publishProgress(10);
                    Thread.sleep(100);
                    // open connection
                    httpClient = (HttpURLConnection) mURL.openConnection();

                    httpClient.setDoOutput(true);

                    // method post
                    httpClient.setRequestMethod("POST");

                    // set length
                    httpClient.setFixedLengthStreamingMode(finalData.getBytes().length);

                    //set content type
                    httpClient.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                    //set Bearer key
                    httpClient.setRequestProperty("Authorization","Bearer "+sessionManager.getSessionString("token"));

                    publishProgress(15);
                    Thread.sleep(100);

                    //send the POST out
                    PrintWriter out = new PrintWriter(httpClient.getOutputStream());
                    out.print(finalData);
                    // Closing the writer flushes the body and completes the upload, which must
                    // happen before the response is read.
                    out.close();

                    publishProgress(25);
                    Thread.sleep(100);

                    //build the string to store the response text from the server
                    String response = "";

                    //start listening to the stream
                    Scanner inStream = new Scanner(httpClient.getInputStream());

                    publishProgress(70);
                    Thread.sleep(100);
                    //process the stream and append it to the response string
                    while (inStream.hasNextLine())
                        response += (inStream.nextLine());

                    publishProgress(80);
                    Thread.sleep(100);

                    // A body that is not JSON, or that lacks responseCode or responseDesc, raises
                    // a JSONException and gives -1.
                    JSONObject jsonObject = new JSONObject(response);
                    // get response code
                    if (jsonObject.getString("responseCode").equals("00")) {
                        publishProgress(99);
                        Thread.sleep(100);
                        resultMessage = jsonObject.getString("responseDesc");
                        result = 100;
                    } else if (jsonObject.getString("responseCode").equals("403")) { // 403 goes to login
                        // This branch sets no message, because onPostExecute shows none for -4.
                        result = -4;
                    } else {
                        publishProgress(-1);
                        result = -1;
                        resultMessage = jsonObject.getString("responseDesc");
                    }
                    publishProgress(100);

                } else {
                    result = -2;
                    resultMessage = "Gagal Simpan Daily Activity.\nTidak Ada Koneksi Internet";
                }
            } catch (ProtocolException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getMessage();
            } catch (MalformedURLException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getMessage();
            } catch (UnsupportedEncodingException e) {
                // Only a stack trace is printed here, so the result stays 0 and resultMessage
                // stays null. onPostExecute then shows the failure dialog with no message.
                e.printStackTrace();
            } catch (IOException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getMessage();
            } catch (JSONException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getMessage();
            } catch (InterruptedException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getMessage();
            } catch (Exception e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getMessage();
            } finally {
                if (httpClient != null) {
                    // The connection is released on every path, including failures after it was
                    // opened.
                    httpClient.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = LoadingDialog.createDialog(context);
            // LoadingDialog may return null, so the dialog is shown only when one was created.
            if(progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            values[0].intValue();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            DialogInterface.OnClickListener listener = null;
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
            android.support.v7.app.AlertDialog dialog = builder.create();
            // On success the local copy is marked with status "1" and written back, so the
            // database matches the server before the dialog appears. Pressing OK opens
            // DailyActivity without finishing this screen.
            if (result.equals(100)) {
                dailyActivity.setStatus("1");
                dbHelper.updateDailyActivity(dailyActivity);
                dialog.setTitle("Berhasil");
                dialog.setMessage(resultMessage);
                listener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(BatalLkn1Activity.this, DailyActivity.class);
                        startActivity(intent);
                    }
                };
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", listener);
                dialog.show();
            } else if (result.equals(-4)) {
                // A 403 maps to -4: this marks the session as offline, closes the screen and opens
                // the login screen.
                sessionManager.saveBoolean("offline", true);
                sessionManager.applyChanges();
                ((Activity) context).finish();
                Intent intent = new Intent((Activity) context,
                        LoginActivity.class);
                // CLEAR_TOP closes any activities above an existing login screen in the task, so
                // the user lands on that screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity) context).startActivity(intent);
            } else {
                // Covers -1, -2 and 0; the dialog only closes, so the user stays here and can try
                // again.
                dialog.setTitle("Gagal Simpan");
                dialog.setMessage(resultMessage);
                listener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", listener);
                dialog.show();
            }
            // The loading dialog is dismissed after the result dialog is shown or the login screen
            // is started.
            if(progressDialog != null) {
                progressDialog.hide();
                progressDialog.dismiss();
            }
        }
    }
}
