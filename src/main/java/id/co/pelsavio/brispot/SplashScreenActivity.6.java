package id.co.pelsavio.brispot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import id.co.pelsavio.brispot.model.LookupItem;
import id.co.pelsavio.brispot.model.PendingRequest;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;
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
    private ProgressBar progressBar;
    private KenBurnsView kenBurnsView;
    private ImageView logoView;
    private String message;
    private SplashScreenActivity.InitTask initTask = null;
    private int retryCount = 0;
    private Handler handler = new Handler();

    // Downloads the "Golongan Debitur Lbu" lookup table, then hands over to the next sync task.
    public class GolonganDebiturTask extends AsyncTask<Integer, Integer, Integer> {
        private String resultMessage;
        private LookupItem debiturRow;
        private String statusMessage;
        private DatabaseHelper dbHelper;
        private NextSyncTask runningTask;
        /**
         * This is the category key used to clear and refill the lookup rows. It must match the key
         * readers use to query them.
         */
        private String category = "GolonganDebiturLbu";
        private String displayName = "Golongan Debitur Lbu";
        private Activity activity;
        private ProgressBar progressBar;
        private Context context;
        private ArrayList<PendingRequest> pendingItems;
        private ArrayList<String> pendingKeys;
        private SessionManager session;
        private TextView messageView;
        private ServiceUrls urlBuilder;

        /**
         * The lists and session are shared with the task that started this one and with the task
         * it starts next, so removals here change what later tasks see.
         */
        public GolonganDebiturTask(Activity activity, ProgressBar progressBar, Context context, ArrayList<PendingRequest> pendingItems, ArrayList<String> keysList, SessionManager sessionManager, TextView messageView) {
            this.activity = activity;
            this.progressBar = progressBar;
            this.context = context;
            this.pendingItems = pendingItems;
            this.pendingKeys = keysList;
            this.session = sessionManager;
            this.messageView = messageView;
            this.urlBuilder = new ServiceUrls();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            publishProgress(1);
            statusMessage = "Downloading " + displayName + " 1%";
            int result = 0;
            HttpURLConnection connection = null;

            String urlString = urlBuilder.getBaseUrl() + "_sme";

            try {
                publishProgress(5);
                statusMessage = "Downloading " + displayName + " 5%";
                Thread.sleep(100);

                URL url = new URL(urlString);
                JSONObject requestBody = new JSONObject();
                requestBody.put("requestMethod", "inquiryGolonganDebiturLbu");
                requestBody.put("user", session.getSessionString("pn"));
                String requestContent = "request=" + URLEncoder.encode(requestBody.toString(), "UTF-8");

                publishProgress(6);
                statusMessage = "Downloading " + displayName + " 6%";
                Thread.sleep(100);

                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                // The length is the byte count of the URL-encoded body. That body is all ASCII, so
                // the default charset gives the same count as the characters written below. The
                // request must send exactly this many bytes.
                connection.setFixedLengthStreamingMode(requestContent.getBytes().length);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));

                publishProgress(7);
                statusMessage = "Downloading " + displayName + " 7%";
                Thread.sleep(100);

                // The request body must be written and closed before getInputStream is called,
                // because reading the input stream sends the request and waits for the response.
                PrintWriter writer = new PrintWriter(connection.getOutputStream());
                writer.print(requestContent);
                writer.close();

                publishProgress(10);
                statusMessage = "Downloading " + displayName + " 10%";
                Thread.sleep(100);

                String responseString = "";
                Scanner scanner = new Scanner(connection.getInputStream());
                publishProgress(11);
                Thread.sleep(100);

                // Lines are joined without separators. JSON does not need the newlines, and the
                // whole body must be read before parsing.
                while (scanner.hasNextLine()) {
                    responseString = responseString + scanner.nextLine();
                }

                publishProgress(11);
                statusMessage = "Downloading " + displayName + " 11%";
                Thread.sleep(100);

                JSONObject result2 = new JSONObject(responseString);
                // Result codes passed to onPostExecute: 100 means the table was replaced, -4 means
                // a "403" response, and -1 means an exception. Any other response code leaves the
                // result at 0, which takes the same branch as 100.
                if (result2.getString("responseCode").equals("00")) {
                    dbHelper = new DatabaseHelper(activity);
                    // The category is emptied only after a "00" response, so a failed or rejected
                    // download leaves the previously stored rows in place.
                    dbHelper.clearCategory(category);
                    JSONArray resultData = result2.getJSONArray("responseData");
                    // Spreads the insert phase over 90 points so progress runs from 11 to at most
                    // 100. For 45 rows the step is 2.0, and the last row (i = 44) shows floor(88)
                    // + 11 = 99. With an empty array the step is Infinity, but the loop body never
                    // runs, so it is never used.
                    Double progressStep = 90.0 / Double.parseDouble(String.valueOf(resultData.length()));

                    for (int i = 0; i < resultData.length(); i++) {
                        // Floor keeps the shown percentage whole and never above the real share.
                        // For 45 rows at i = 10 it gives 20, which is shown as 31.
                        int progressTotal = (int) Math.floor(progressStep * i);
                        publishProgress(progressTotal + 11);
                        statusMessage = "Inserting " + displayName + " " + (progressTotal + 11) + "%\n" + (i + 1) + " from " + resultData.length();
                        Thread.sleep(1);

                        JSONObject row = new JSONObject(resultData.getString(i));
                        debiturRow = new LookupItem(row.getString("DESC1").toString(), row.getString("DESC2").toString(), category, "");
                        dbHelper.insertLookup(debiturRow);
                    }

                    result = 100;
                    statusMessage = "Update " + displayName + " 100%";
                    resultMessage = "Download " + displayName + " sukses.";
                } else if (result2.getString("responseCode").equals("403")) {
                    result = -4;
                    // The -1 progress is only a signal for the UI. onPostExecute then sees -4 and
                    // sends the user to login instead of continuing the chain.
                    publishProgress(-1);
                    resultMessage = "Download " + displayName + " gagal.";
                }
            } catch (ProtocolException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (MalformedURLException e2) {
                publishProgress(-1);
                result = -1;
                resultMessage = e2.getLocalizedMessage();
            } catch (IOException e3) {
                publishProgress(-1);
                result = -1;
                resultMessage = e3.getLocalizedMessage();
            } catch (JSONException e4) {
                publishProgress(-1);
                result = -1;
                resultMessage = e4.getLocalizedMessage();
            } catch (InterruptedException e5) {
                publishProgress(-1);
                result = -1;
                resultMessage = e5.getLocalizedMessage();
            } catch (Exception e6) {
                publishProgress(-1);
                result = -1;
                resultMessage = e6.getLocalizedMessage();
            } finally {
                // The connection is released on every path, including after a 403 response or an
                // exception.
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            try {
                if (result.equals(-1)) {
                    progressBar.setProgress(0);
                    messageView.setText(resultMessage);
                } else if (result.equals(-4)) {
                    // Marks the session offline before leaving, so the login screen starts from
                    // that state.
                    session.saveBoolean("offline", true);
                    session.applyChanges();
                    activity.finish();
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.addFlags(67108864);
                    SplashScreenActivity.this.startActivity(intent);
                } else {
                    progressBar.setProgress(result.intValue());

                    // This method's key is removed before the size check. Otherwise the chain
                    // would never see an empty list and would not reach MainActivity.
                    pendingKeys.remove("inquiryGolonganDebiturLbu");
                    // Pending rows are matched by method name regardless of case, while the key
                    // list above is matched exactly.
                    for (PendingRequest item : pendingItems) {
                        if (item.getMethodName().equalsIgnoreCase("inquiryGolonganDebiturLbu")) {
                            dbHelper.removePendingRequest(item);
                        }
                    }

                    // pendingKeys and pendingItems are the same list objects passed down the
                    // chain, so each task sees the removals made by earlier ones.
                    if (pendingKeys.size() != 0) {
                        // At most one follow-up task runs from this instance; an unfinished
                        // earlier one is cancelled before a new one starts.
                        if (runningTask != null && runningTask.getStatus() != Status.FINISHED) {
                            runningTask.cancel(true);
                        }

                        runningTask = (NextSyncTask) new NextSyncTask(activity, progressBar, context, pendingItems, pendingKeys, session, messageView).execute(new Integer[0]);
                    } else {
                        // Reached only when every pending key has been handled. Only then is the
                        // session marked online.
                        session.saveBoolean("online", true);
                        session.applyChanges();

                        progressBar.setProgress(result.intValue());
                        activity.finish();

                        Intent intent = new Intent(context, MainActivity.class);
                        intent.addFlags(67108864);
                        SplashScreenActivity.this.startActivity(intent);
                    }
                }
            } catch (Exception ex) {
                progressBar.setProgress(0);
                messageView.setText(ex.getMessage());
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Only the first value is used. statusMessage is read here on the UI thread while
            // doInBackground keeps changing it, so the text can be one step ahead of or behind the
            // number.
            int progress = values[0];
            progressBar.setProgress(progress);
            messageView.setText(statusMessage);
        }
    }

    // Downloads the "Gelar Badan Usaha" lookup table, then hands over to GolonganDebiturTask.
    public class GelarBadanUsahaSyncTask extends AsyncTask<Integer, Integer, Integer> {
        private String resultMessage;
        private LookupItem debiturRow;
        private String statusMessage;
        private DatabaseHelper dbHelper;
        private GolonganDebiturTask runningTask;
        private String category = "GelarBadanUsaha";
        private String displayName = "Gelar Badan Usaha";
        private Activity activity;
        private ProgressBar progressBar;
        private Context context;
        private ArrayList<PendingRequest> pendingItems;
        private ArrayList<String> pendingKeys;
        private SessionManager session;
        private TextView messageView;
        private ServiceUrls urlBuilder;

        public GelarBadanUsahaSyncTask(Activity activity, ProgressBar progressBar, Context context, ArrayList<PendingRequest> pendingItems, ArrayList<String> keysList, SessionManager sessionManager, TextView messageView) {
            this.activity = activity;
            this.progressBar = progressBar;
            this.context = context;
            this.pendingItems = pendingItems;
            this.pendingKeys = keysList;
            this.session = sessionManager;
            this.messageView = messageView;
            this.urlBuilder = new ServiceUrls();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            publishProgress(1);
            statusMessage = "Downloading " + displayName + " 1%";
            int result = 0;
            HttpURLConnection connection = null;

            String urlString = urlBuilder.getBaseUrl() + "_sme";

            try {
                publishProgress(5);
                statusMessage = "Downloading " + displayName + " 5%";
                Thread.sleep(100);

                URL url = new URL(urlString);
                JSONObject requestBody = new JSONObject();
                requestBody.put("requestMethod", "inquiryGelarBadanUsaha");
                requestBody.put("user", session.getSessionString("pn"));
                String requestContent = "request=" + URLEncoder.encode(requestBody.toString(), "UTF-8");

                publishProgress(6);
                statusMessage = "Downloading " + displayName + " 6%";
                Thread.sleep(100);

                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setFixedLengthStreamingMode(requestContent.getBytes().length);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));

                publishProgress(7);
                statusMessage = "Downloading " + displayName + " 7%";
                Thread.sleep(100);

                PrintWriter writer = new PrintWriter(connection.getOutputStream());
                writer.print(requestContent);
                writer.close();

                publishProgress(10);
                statusMessage = "Downloading " + displayName + " 10%";
                Thread.sleep(100);

                String responseString = "";
                Scanner scanner = new Scanner(connection.getInputStream());
                publishProgress(11);
                Thread.sleep(100);

                while (scanner.hasNextLine()) {
                    responseString = responseString + scanner.nextLine();
                }

                publishProgress(11);
                statusMessage = "Downloading " + displayName + " 11%";
                Thread.sleep(100);

                JSONObject result2 = new JSONObject(responseString);
                // Only a "00" response replaces the stored rows. A "403" response leads to login,
                // and other codes leave the result at 0, which continues the chain.
                if (result2.getString("responseCode").equals("00")) {
                    dbHelper = new DatabaseHelper(activity);
                    dbHelper.clearCategory(category);
                    JSONArray resultData = result2.getJSONArray("responseData");
                    // Same 90-point spread as the other task: 10 rows give a step of 9.0, and the
                    // last row shows 81 + 11 = 92.
                    Double progressStep = 90.0 / Double.parseDouble(String.valueOf(resultData.length()));

                    for (int i = 0; i < resultData.length(); i++) {
                        int progressTotal = (int) Math.floor(progressStep * i);
                        publishProgress(progressTotal + 11);
                        statusMessage = "Inserting " + displayName + " " + (progressTotal + 11) + "%\n" + (i + 1) + " from " + resultData.length();
                        Thread.sleep(1);

                        JSONObject row = new JSONObject(resultData.getString(i));
                        // Each row must have DESC1 and DESC2. A missing key throws a
                        // JSONException, which stops the loop with rows inserted so far already
                        // stored after the clear.
                        debiturRow = new LookupItem(row.getString("DESC1").toString(), row.getString("DESC2").toString(), category, "");
                        dbHelper.insertLookup(debiturRow);
                    }

                    result = 100;
                    statusMessage = "Update " + displayName + " 100%";
                    resultMessage = "Download " + displayName + " sukses.";
                } else if (result2.getString("responseCode").equals("403")) {
                    result = -4;
                    publishProgress(-1);
                    resultMessage = "Download " + displayName + " gagal.";
                }
            } catch (ProtocolException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (MalformedURLException e2) {
                publishProgress(-1);
                result = -1;
                resultMessage = e2.getLocalizedMessage();
            } catch (IOException e3) {
                publishProgress(-1);
                result = -1;
                resultMessage = e3.getLocalizedMessage();
            } catch (JSONException e4) {
                publishProgress(-1);
                result = -1;
                resultMessage = e4.getLocalizedMessage();
            } catch (InterruptedException e5) {
                publishProgress(-1);
                result = -1;
                resultMessage = e5.getLocalizedMessage();
            } catch (Exception e6) {
                publishProgress(-1);
                result = -1;
                resultMessage = e6.getLocalizedMessage();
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
            try {
                if (result.equals(-1)) {
                    progressBar.setProgress(0);
                    messageView.setText(resultMessage);
                } else if (result.equals(-4)) {
                    session.saveBoolean("offline", true);
                    session.applyChanges();
                    activity.finish();
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.addFlags(67108864);
                    SplashScreenActivity.this.startActivity(intent);
                } else {
                    progressBar.setProgress(result.intValue());

                    // The key must be removed before the size check below so the chain can end.
                    pendingKeys.remove("inquiryGelarBadanUsaha");
                    for (PendingRequest item : pendingItems) {
                        if (item.getMethodName().equalsIgnoreCase("inquiryGelarBadanUsaha")) {
                            dbHelper.removePendingRequest(item);
                        }
                    }

                    if (pendingKeys.size() != 0) {
                        if (runningTask != null && runningTask.getStatus() != Status.FINISHED) {
                            runningTask.cancel(true);
                        }

                        // It hands over the same shared lists and session, so GolonganDebiturTask
                        // continues from the remaining keys.
                        runningTask = (GolonganDebiturTask) new GolonganDebiturTask(activity, progressBar, context, pendingItems, pendingKeys, session, messageView).execute(new Integer[0]);
                    } else {
                        session.saveBoolean("online", true);
                        session.applyChanges();

                        progressBar.setProgress(result.intValue());
                        activity.finish();

                        Intent intent = new Intent(context, MainActivity.class);
                        intent.addFlags(67108864);
                        SplashScreenActivity.this.startActivity(intent);
                    }
                }
            } catch (Exception ex) {
                progressBar.setProgress(0);
                messageView.setText(ex.getMessage());
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int progress = values[0];
            progressBar.setProgress(progress);
            messageView.setText(statusMessage);
        }
    }
}
