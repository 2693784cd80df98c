package id.co.pelsavio.brispot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import id.co.pelsavio.brispot.b.LookupItem;
import id.co.pelsavio.brispot.b.PendingRequest;
import id.co.pelsavio.brispot.util.SessionManager;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.view.kbv.KenBurnsView;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends AppCompatActivity {
    private TextView statusText;
    private KenBurnsView kenBurnsView;
    private ProgressBar progressBar;
    private ImageView logoView;

    private SplashLoadTask loadTask = null;
    private SessionManager prefManager;
    private int retryCount = 0;

    /**
     * Downloads the Jenis Penggunaan LBU lookup table, stores its rows locally, then starts
     * LookupSyncTask if other pending codes remain, or opens MainActivity when none are left.
     */
    public class JenisPenggunaanTask extends AsyncTask<Integer, Integer, Integer> {

        private String tableName = "JenisPenggunaanLBU";
        private String displayName = "Jenis Penggunaan LBU";
        private String progressMessage;
        private String resultMessage;
        private Context context;
        private ProgressBar progressBar;
        private Activity activity;
        private DatabaseHelper database;
        private TextView messageView;
        private ArrayList<PendingRequest> items;
        private ArrayList<String> pendingCodes;
        private SessionManager preferences;
        private ServiceUrls urlProvider;
        private LookupItem lookupItem;
        private LookupSyncTask nextTask;

        /**
         * The items and pendingCodes lists are shared with the task that started this one and with
         * the next task, so removals made here are seen further down the chain.
         */
        public JenisPenggunaanTask(Activity activity, ProgressBar progressBar, Context context, ArrayList<PendingRequest> items, ArrayList<String> pendingCodes, SessionManager preferences, TextView messageView) {
            this.activity = activity;
            this.progressBar = progressBar;
            this.context = context;
            this.items = items;
            this.pendingCodes = pendingCodes;
            this.preferences = preferences;
            this.messageView = messageView;
            this.urlProvider = new ServiceUrls();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // 100 means success, -1 means any thrown error and -4 means the server answered 403.
            // Any other responseCode leaves the result at 0.
            Integer result = 0;

            publishProgress(1); //set progress update ke 1
            progressMessage = "Downloading " + displayName + " 1%";

            // This task posts to the base URL as it is. GolonganDebiturTask adds "_sme" to the
            // same base URL.
            String SOAP_URL = urlProvider.getBaseUrl();

            HttpURLConnection connection = null;

            try {
                publishProgress(5); //set progress update ke 5
                progressMessage = "Downloading " + displayName + " 5%";
                Thread.sleep(100);

                URL requestURL = new URL(SOAP_URL);
                JSONObject parameters = new JSONObject();
                parameters.put("requestMethod", "inquiryJenisPenggunaanLBU");
                parameters.put("user", preferences.getSessionString("pn"));

                // The JSON request is sent as one form field named "request", URL-encoded as
                // UTF-8, to match the form content type set below.
                String param = "request=" + URLEncoder.encode(parameters.toString(), "UTF-8");

                publishProgress(6); //set progress update ke 6
                progressMessage = "Downloading " + displayName + " 6%";

                Thread.sleep(100);

                connection = (HttpURLConnection) requestURL.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                // The fixed length must equal the bytes actually written. param holds only
                // URL-encoded ASCII, so the default charset gives the same count as the bytes
                // PrintWriter sends.
                connection.setFixedLengthStreamingMode(param.getBytes().length);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("Authorization","Bearer " + preferences.getSessionString("token"));

                publishProgress(7); //set progress update ke 7
                progressMessage = "Downloading " + displayName + " 7%";

                Thread.sleep(100);

                // Closing the writer flushes the body. Without it the fixed-length stream would be
                // short and the request would not complete.
                PrintWriter out = new PrintWriter(connection.getOutputStream());
                out.print(param);
                out.close();

                publishProgress(10); //set progress update ke 10
                progressMessage = "Downloading " + displayName + " 10%";

                Thread.sleep(100);

                String response = "";
                Scanner inStream = new Scanner(connection.getInputStream());

                publishProgress(11); //set progress update ke 11
                Thread.sleep(100);

                // Lines are joined with no separator, which is fine for JSON because newlines in
                // it are only whitespace.
                while (inStream.hasNextLine()) {
                    response += (inStream.nextLine());
                }

                publishProgress(11);
                progressMessage = "Downloading " + displayName + " " + 11 + "%";
                Thread.sleep(100);

                JSONObject j = new JSONObject(response);
                if(j.getString("responseCode").equals("00")) {
                    database = new DatabaseHelper(activity);
                    database.setTableName(tableName);

                    JSONArray responseDataArray = j.getJSONArray("responseData");
                    // The download uses steps up to 11%, and the inserts share the remaining 90
                    // points. With 45 rows the increment is 2, so row i shows 11 + 2*i, reaching
                    // 99% at the last row before the result is set to 100. An empty array makes
                    // the increment infinite, but the loop then never runs.
                    Double increment = 0d;
                    Double arraySize = Double.parseDouble(String.valueOf(responseDataArray.length()));
                    Double progressTotal = 90d;
                    increment = progressTotal / arraySize;
                    for (int i=0;i < responseDataArray.length();i++)
                    {
                        // Floor keeps the shown value at or below the real progress, so it never
                        // passes 100.
                        int currentProgress = (int) Math.floor(Double.valueOf(increment * i));
                        publishProgress(11 + currentProgress);
                        progressMessage = "Inserting " + displayName + " " + String.valueOf(11 + currentProgress) + "%\n" + (i + 1) + " from " + responseDataArray.length();
                        Thread.sleep(1);
                        // Each element is read back as a string and parsed again, so every entry
                        // must be a JSON object with DESC1 and DESC2, or a JSONException ends the
                        // task with -1.
                        JSONObject c = new JSONObject(responseDataArray.getString(i));

                        lookupItem = new LookupItem(
                                c.getString("DESC1").toString(),
                                c.getString("DESC2").toString(),
                                tableName,
                                ""
                        );
                        // The rows go into the "JenisPenggunaanLBU" table set above, and the last
                        // two constructor arguments are the table name and an empty string.
                        database.insertItem(lookupItem);
                    }
                    result = 100;
                    progressMessage = "Update " + displayName + " 100%";
                    resultMessage = "Download " + displayName + " sukses.";
                }
                else if(j.getString("responseCode").equals("403")) {
                    result = -4;
                    // -1 as a progress value is passed straight to the bar, and messageView keeps
                    // the last progressMessage.
                    publishProgress(-1);
                    resultMessage = "Download " + displayName + " gagal.";
                }
            } catch (ProtocolException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (MalformedURLException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (IOException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (JSONException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (InterruptedException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (Exception e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } finally {
                // The connection is released on every path, including after a thrown error.
                if (connection != null) connection.disconnect();
            }
            return result;
        }

        /**
         * Runs on the UI thread. Every failure, including a thrown exception, clears the bar to 0
         * and shows a message on screen.
         */
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            try {
                if(result.equals(-1)) {
                    progressBar.setProgress(0);
                    messageView.setText(resultMessage);
                }
                else if(result.equals(-4)) {
                    // On 403 the session is marked offline and the user is sent back to
                    // LoginActivity, and the rest of the chain is dropped.
                    preferences.saveBoolean("offline", Boolean.valueOf(true));
                    preferences.applyChanges();
                    activity.finish();
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                else {
                    progressBar.setProgress(result);
                    // The request method name doubles as the pending code and must match the
                    // string used in the request and in the loop below.
                    pendingCodes.remove("inquiryJenisPenggunaanLBU");

                    for (PendingRequest item : items) {
                        if (item.getRequestMethod().equalsIgnoreCase("inquiryJenisPenggunaanLBU")) {
                            // This uses the DatabaseHelper created in doInBackground, which exists
                            // only when the response code was "00".
                            database.removePendingRequest(item);
                        }
                    }

                    if (pendingCodes.size() != 0) {

                        // Any earlier run of the next task that has not finished is cancelled
                        // before a new one starts, so two syncs do not write to the same lists at
                        // once.
                        if(nextTask != null && nextTask.getStatus() != AsyncTask.Status.FINISHED)
                            nextTask.cancel(true);

                        nextTask = (LookupSyncTask) new LookupSyncTask(activity, progressBar, context, items, pendingCodes, preferences, messageView).execute();
                    }
                    else {
                        // "online" is saved only when every pending code has been downloaded.
                        preferences.saveBoolean("online", Boolean.valueOf(true));
                        preferences.applyChanges();
                        progressBar.setProgress(result);
                        // The splash activity is finished before MainActivity starts, so going
                        // back does not return to the splash screen.
                        activity.finish();
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            } catch (Exception ex) {
                progressBar.setProgress(0);
                messageView.setText(ex.getMessage());
            }
        }

        /**
         * progressMessage is written from the worker thread and read here, so the text can belong
         * to a later step than the number shown.
         */
        protected void onProgressUpdate(Integer... progress){
            int progressCount = progress[0];
            progressBar.setProgress(progressCount);
            messageView.setText(progressMessage); //set message nya
        }
    }

    /**
     * This is the same flow as JenisPenggunaanTask for the Golongan Debitur table, and it hands
     * over to JenisPenggunaanTask when pending codes remain.
     */
    public class GolonganDebiturTask extends AsyncTask<Integer, Integer, Integer> {

        private String tableName = "GolonganDebitur";
        private String displayName = "Golongan Debitur";
        private String progressMessage;
        private String resultMessage;
        private Context context;
        private ProgressBar progressBar;
        private Activity activity;
        private DatabaseHelper database;
        private TextView messageView;
        private ArrayList<PendingRequest> items;
        private ArrayList<String> pendingCodes;
        private SessionManager preferences;
        private ServiceUrls urlProvider;
        private LookupItem lookupItem;
        private JenisPenggunaanTask nextTask;

        public GolonganDebiturTask(Activity activity, ProgressBar progressBar, Context context, ArrayList<PendingRequest> items, ArrayList<String> pendingCodes, SessionManager preferences, TextView messageView) {
            this.activity = activity;
            this.progressBar = progressBar;
            this.context = context;
            this.items = items;
            this.pendingCodes = pendingCodes;
            this.preferences = preferences;
            this.messageView = messageView;
            this.urlProvider = new ServiceUrls();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            Integer result = 0;

            publishProgress(1); //set progress update ke 1
            progressMessage = "Downloading " + displayName + " 1%";

            // This service is reached at the base URL followed by "_sme".
            String SOAP_URL = urlProvider.getBaseUrl() + "_sme";

            HttpURLConnection connection = null;

            try {
                publishProgress(5); //set progress update ke 5
                progressMessage = "Downloading " + displayName + " 5%";
                Thread.sleep(100);

                URL requestURL = new URL(SOAP_URL);
                JSONObject parameters = new JSONObject();
                parameters.put("requestMethod", "inquiryGolonganDebitur");
                parameters.put("user", preferences.getSessionString("pn"));

                String param = "request=" + URLEncoder.encode(parameters.toString(), "UTF-8");

                publishProgress(6); //set progress update ke 6
                progressMessage = "Downloading " + displayName + " 6%";

                Thread.sleep(100);

                connection = (HttpURLConnection) requestURL.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setFixedLengthStreamingMode(param.getBytes().length);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("Authorization","Bearer " + preferences.getSessionString("token"));

                publishProgress(7); //set progress update ke 7
                progressMessage = "Downloading " + displayName + " 7%";

                Thread.sleep(100);

                PrintWriter out = new PrintWriter(connection.getOutputStream());
                out.print(param);
                out.close();

                publishProgress(10); //set progress update ke 10
                progressMessage = "Downloading " + displayName + " 10%";

                Thread.sleep(100);

                String response = "";
                Scanner inStream = new Scanner(connection.getInputStream());

                publishProgress(11); //set progress update ke 11
                Thread.sleep(100);

                while (inStream.hasNextLine()) {
                    response += (inStream.nextLine());
                }

                publishProgress(11);
                progressMessage = "Downloading " + displayName + " " + 11 + "%";
                Thread.sleep(100);

                JSONObject j = new JSONObject(response);
                if(j.getString("responseCode").equals("00")) {
                    database = new DatabaseHelper(activity);
                    database.setTableName(tableName);

                    JSONArray responseDataArray = j.getJSONArray("responseData");
                    Double increment = 0d;
                    Double arraySize = Double.parseDouble(String.valueOf(responseDataArray.length()));
                    Double progressTotal = 90d;
                    // The inserts fill 90 points after the 11% download stage. For example, 30
                    // rows give 3 points each, so the last row shows 98%.
                    increment = progressTotal / arraySize;
                    for (int i=0;i < responseDataArray.length();i++)
                    {
                        int currentProgress = (int) Math.floor(Double.valueOf(increment * i));
                        publishProgress(11 + currentProgress);
                        progressMessage = "Inserting " + displayName + " " + String.valueOf(11 + currentProgress) + "%\n" + (i + 1) + " from " + responseDataArray.length();
                        Thread.sleep(1);
                        JSONObject c = new JSONObject(responseDataArray.getString(i));

                        lookupItem = new LookupItem(
                                c.getString("DESC1").toString(),
                                c.getString("DESC2").toString(),
                                tableName,
                                ""
                        );
                        database.insertItem(lookupItem);
                    }
                    result = 100;
                    progressMessage = "Update " + displayName + " 100%";
                    resultMessage = "Download " + displayName + " sukses.";
                }
                else if(j.getString("responseCode").equals("403")) {
                    result = -4;
                    publishProgress(-1);
                    resultMessage = "Download " + displayName + " gagal.";
                }
            } catch (ProtocolException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (MalformedURLException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (IOException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (JSONException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (InterruptedException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (Exception e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } finally {
                if (connection != null) connection.disconnect();
            }
            return result;
        }

        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            try {
                if(result.equals(-1)) {
                    progressBar.setProgress(0);
                    messageView.setText(resultMessage);
                }
                else if(result.equals(-4)) {
                    preferences.saveBoolean("offline", Boolean.valueOf(true));
                    preferences.applyChanges();
                    activity.finish();
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                else {
                    progressBar.setProgress(result);
                    // After this removal, the next task in the chain sees only the codes that are
                    // still pending.
                    pendingCodes.remove("inquiryGolonganDebitur");

                    for (PendingRequest item : items) {
                        if (item.getRequestMethod().equalsIgnoreCase("inquiryGolonganDebitur")) {
                            // This relies on database having been set when the response code was
                            // "00".
                            database.removePendingRequest(item);
                        }
                    }

                    if (pendingCodes.size() != 0) {

                        // A still-running JenisPenggunaanTask from an earlier pass is cancelled
                        // before the new one is started.
                        if(nextTask!= null && nextTask.getStatus() != AsyncTask.Status.FINISHED)
                            nextTask.cancel(true);

                        // The same shared lists are passed on, so JenisPenggunaanTask removes its
                        // own code from this list.
                        nextTask = (JenisPenggunaanTask) new JenisPenggunaanTask(activity, progressBar, context, items, pendingCodes, preferences, messageView).execute();
                    }
                    else {
                        preferences.saveBoolean("online", Boolean.valueOf(true));
                        preferences.applyChanges();
                        progressBar.setProgress(result);
                        activity.finish();
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            } catch (Exception ex) {
                progressBar.setProgress(0);
                messageView.setText(ex.getMessage());
            }
        }

        protected void onProgressUpdate(Integer... progress){
            int progressCount = progress[0];
            progressBar.setProgress(progressCount);
            messageView.setText(progressMessage); //set message nya
        }
    }
}
