package id.co.pelsavio.brispot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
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
    private KenBurnsView kenBurnsView;
    private ImageView logoView;
    private TextView statusText;
    private ProgressBar progressBar;
    private SplashLoadTask loadTask = null;
    private int retryCount = 0;

    /**
     * This downloads the "Kategori Portofolio BU" lookup list into the local database. It then
     * hands the shared pending list to the next download task.
     */
    public class KategoriPortofolioTask extends AsyncTask<Integer, Integer, Integer> {

        private ArrayList<PendingRequest> items;
        private ArrayList<String> pendingKeys;
        private Activity activity;
        private ProgressBar progressBar;
        private Context context;
        private SessionManager session;
        private String statusMessage;
        private String progressText;
        private ServiceUrls urlProvider;
        private DatabaseHelper dataStore;
        private LookupItem lookupItem;
        private GelarBadanUsahaSyncTask nextTask;
        private String categoryKey = "KategoriPortofolioBU";
        private String categoryLabel = "Kategori Portofolio BU";
        private TextView statusView;

        @Override
        protected Integer doInBackground(Integer... params) {
            return fetchData(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            handleResult(result);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            updateProgress(progress);
        }

        public KategoriPortofolioTask(Activity activity, ProgressBar progressBar, Context context,
                                      ArrayList<PendingRequest> items, ArrayList<String> pendingKeys,
                                      SessionManager session, TextView statusView) {
            this.activity = activity;
            this.progressBar = progressBar;
            this.context = context;
            this.items = items;
            this.pendingKeys = pendingKeys;
            this.session = session;
            this.statusView = statusView;
            this.urlProvider = new ServiceUrls();
        }

        /**
         * Runs on the worker thread. It returns 100 on success, -4 on a "403" response, -1 on any
         * exception, and 0 for any other response code. The short sleeps pace the progress updates
         * so each step is visible.
         */
        protected Integer fetchData(Integer... params) {
            publishProgress(1);
            progressText = "Downloading " + categoryLabel + " 1%";
            int result = 0;
            final String apiUrl = urlProvider.getBaseUrl() + "_sme";
            HttpURLConnection connection = null;

            try {
                publishProgress(5);
                progressText = "Downloading " + categoryLabel + " 5%";
                Thread.sleep(100);

                URL url = new URL(apiUrl);
                JSONObject requestData = new JSONObject();
                requestData.put("requestMethod", "inquiryKategoriPortofolioBU");
                requestData.put("user", session.getSessionString("pn"));
                // The whole JSON request travels as one form field named "request", so it is
                // URL-encoded to survive the form body.
                String queryString = "request=" + URLEncoder.encode(requestData.toString(), "UTF-8");

                publishProgress(6);
                progressText = "Downloading " + categoryLabel + " 6%";
                Thread.sleep(100);

                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                // The fixed length must equal the bytes written below. queryString is URL-encoded,
                // so it is plain ASCII and its length matches in any default charset.
                connection.setFixedLengthStreamingMode(queryString.getBytes().length);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The session token goes in the Authorization header. A "403" answer below is what
                // sends the user back to login.
                connection.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));

                publishProgress(7);
                progressText = "Downloading " + categoryLabel + " 7%";
                Thread.sleep(100);

                PrintWriter writer = new PrintWriter(connection.getOutputStream());
                writer.print(queryString);
                writer.close();

                publishProgress(10);
                progressText = "Downloading " + categoryLabel + " 10%";
                Thread.sleep(100);

                String response = "";
                // The response body is joined line by line with no separators. This works because
                // the JSON parser does not need the line breaks.
                Scanner scanner = new Scanner(connection.getInputStream());
                publishProgress(11);
                Thread.sleep(100);
                while (scanner.hasNextLine()) {
                    response += scanner.nextLine();
                }
                publishProgress(11);
                progressText = "Downloading " + categoryLabel + " 11%";
                Thread.sleep(100);

                JSONObject responseJson = new JSONObject(response);
                String responseCode = responseJson.getString("responseCode");
                // Only "00" and "403" are handled. Any other code leaves result at 0, which
                // handleResult sends down its last branch like a completed download, at progress
                // 0.
                if (responseCode.equals("00")) {
                    dataStore = new DatabaseHelper(activity);
                    // Old rows for this category are removed only after a "00" response has
                    // parsed. A failed or rejected request therefore leaves the previous lookup
                    // data in place.
                    dataStore.clearCategory(categoryKey);

                    JSONArray dataArray = responseJson.getJSONArray("responseData");
                    // The share per item is 90 divided by the row count, so the inserts fill the
                    // bar from 11% to just under 101%. For example, 45 rows give 2.0 per row, and
                    // row i=10 shows 31%. When there are no rows the division gives Infinity
                    // rather than throwing, but the loop body never runs, so that value is never
                    // used.
                    Double progressPerItem =
                            Double.parseDouble("90") / Double.parseDouble(String.valueOf(dataArray.length()));

                    for (int i = 0; i < dataArray.length(); i++) {
                        // The floor keeps the percentage whole. The +11 continues from the 11%
                        // reached after the download, so the bar never steps back when inserting
                        // starts.
                        publishProgress((int) Math.floor(progressPerItem * i) + 11);
                        progressText = "Inserting " + categoryLabel + " "
                                + ((int) Math.floor(progressPerItem * i) + 11)
                                + "%\n" + (i + 1) + " from " + dataArray.length();
                        Thread.sleep(1);
                        JSONObject item = new JSONObject(dataArray.getString(i));

                        lookupItem = new LookupItem(
                                item.getString("DESC1").toString(),
                                item.getString("DESC2").toString(),
                                categoryKey, "");
                        dataStore.insertLookupItem(lookupItem);

                    }
                    result = 100;
                    progressText = "Update " + categoryLabel + " 100%";
                    statusMessage = "Download " + categoryLabel + " sukses.";
                } else if (responseJson.getString("responseCode").equals("403")) {
                    // -4 is the marker handleResult uses to mark the session offline and return to
                    // login. It is distinct from -1, which covers local or network errors.
                    result = -4;
                    // -1 sent as progress signals failure. The bar is then set to 0 again in
                    // handleResult for the -1 path.
                    publishProgress(-1);
                    statusMessage = "Download " + categoryLabel + " gagal.";
                }
            } catch (ProtocolException e) {
                publishProgress(-1);
                result = -1;
                statusMessage = e.getLocalizedMessage();
            } catch (MalformedURLException e) {
                publishProgress(-1);
                result = -1;
                statusMessage = e.getLocalizedMessage();
            } catch (IOException e) {
                publishProgress(-1);
                result = -1;
                statusMessage = e.getLocalizedMessage();
            } catch (JSONException e) {
                publishProgress(-1);
                result = -1;
                statusMessage = e.getLocalizedMessage();
            } catch (InterruptedException e) {
                publishProgress(-1);
                result = -1;
                statusMessage = e.getLocalizedMessage();
            } catch (Exception e) {
                publishProgress(-1);
                result = -1;
                statusMessage = e.getLocalizedMessage();
            } finally {
                // The connection is released on every path, including failures before any bytes
                // were sent.
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return result;
        }

        /**
         * This routes the task's outcome: -1 shows the error and stops the chain, -4 goes to
         * login, and anything else records this download and starts the next one or opens the main
         * screen.
         */
        protected void handleResult(Integer result) {
            // handleResult runs on the UI thread through onPostExecute, so touching the views and
            // starting activities here is allowed.
            super.onPostExecute(result);
            try {
                if (result.equals(-1)) {
                    progressBar.setProgress(0);
                    statusView.setText(statusMessage);
                } else if (result.equals(-4)) {
                    session.saveBoolean("offline", true);
                    session.applyChanges();
                    // The splash activity is finished before the login screen starts, so Back does
                    // not return to it. startActivity is the enclosing activity's method.
                    activity.finish();
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    progressBar.setProgress(result);
                    // pendingKeys is the same list shared by every task in the chain. Removing
                    // this key is what lets the size check below decide whether more downloads
                    // remain.
                    pendingKeys.remove("inquiryKategoriPortofolioBU");
                    // Only requests whose method matches this download are updated. dataStore is
                    // set only after a "00" response, so this step depends on fetchData having
                    // reached that branch.
                    for (PendingRequest pendingRequest : items) {
                        if (pendingRequest.getRequestMethod().equalsIgnoreCase("inquiryKategoriPortofolioBU")) {
                            dataStore.updatePendingRequest(pendingRequest);
                        }
                    }
                    // Each task starts exactly one successor. The chain here runs Customer Type,
                    // then Kategori Portofolio, then Gelar Badan Usaha, and ends at the first task
                    // that finds the list empty.
                    if (pendingKeys.size() != 0) {
                        // Continue with the next pending download
                        if (nextTask != null) {
                            // Any earlier successor still running is cancelled so that two tasks
                            // never advance the shared progress bar and key list at once.
                            if (nextTask.getStatus() != Status.FINISHED) {
                                nextTask.cancel(true);
                            }
                        }
                        nextTask = (GelarBadanUsahaSyncTask) new GelarBadanUsahaSyncTask(activity, progressBar, context,
                                items, pendingKeys, session, statusView).execute(new Integer[0]);
                    } else {
                        // The "online" flag is saved only when every pending download has
                        // finished.
                        session.saveBoolean("online", true);
                        session.applyChanges();
                        progressBar.setProgress(result);
                        activity.finish();
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            } catch (Exception e) {
                progressBar.setProgress(0);
                statusView.setText(e.getMessage());
            }

        }

        protected void updateProgress(Integer... progress) {
            // Only the first value is used; fetchData always publishes a single percentage.
            // progressText is written on the worker thread and read here, so the text can be one
            // step ahead of or behind the bar.
            int progressValue = progress[0];
            progressBar.setProgress(progressValue);
            statusView.setText(progressText);
        }
    }

    /**
     * This downloads the "Customer Type BU" lookup list, which is stored under categoryKey. It is
     * the first step here of the download chain and hands off to KategoriPortofolioTask.
     */
    public class ProductSyncTask extends AsyncTask<Integer, Integer, Integer> {

        private ArrayList<PendingRequest> items;
        private ArrayList<String> pendingKeys;
        private Activity activity;
        private ProgressBar progressBar;
        private Context context;
        private SessionManager session;
        private String statusMessage;
        private String progressText;
        private ServiceUrls urlProvider;
        private DatabaseHelper dataStore;
        private LookupItem lookupItem;
        private KategoriPortofolioTask nextTask;
        private String categoryKey = "CustomerTypeBU";
        private String categoryLabel = "Customer Type BU";
        private TextView statusView;

        @Override
        protected Integer doInBackground(Integer... params) {
            return fetchData(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            handleResult(result);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            updateProgress(progress);
        }

        public ProductSyncTask(Activity activity, ProgressBar progressBar, Context context,
                               ArrayList<PendingRequest> items, ArrayList<String> pendingKeys,
                               SessionManager session, TextView statusView) {
            this.activity = activity;
            this.progressBar = progressBar;
            this.context = context;
            this.items = items;
            this.pendingKeys = pendingKeys;
            this.session = session;
            this.statusView = statusView;
            this.urlProvider = new ServiceUrls();
        }

        /**
         * Same contract as KategoriPortofolioTask.fetchData: it returns 100, -4, -1 or 0, using
         * the inquiryCustomerTypeBU method.
         */
        protected Integer fetchData(Integer... params) {
            publishProgress(1);
            progressText = "Downloading Hubungan Bank 1%";
            int result = 0;
            final String apiUrl = urlProvider.getBaseUrl() + "_sme";
            HttpURLConnection connection = null;

            try {
                publishProgress(5);
                progressText = "Downloading " + categoryLabel + " 5%";
                Thread.sleep(100);

                URL url = new URL(apiUrl);
                JSONObject requestData = new JSONObject();
                requestData.put("requestMethod", "inquiryCustomerTypeBU");
                requestData.put("user", session.getSessionString("pn"));
                String queryString = "request=" + URLEncoder.encode(requestData.toString(), "UTF-8");

                publishProgress(6);
                progressText = "Downloading " + categoryLabel + " 6%";
                Thread.sleep(100);

                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setFixedLengthStreamingMode(queryString.getBytes().length);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));

                publishProgress(7);
                progressText = "Downloading " + categoryLabel + " 7%";
                Thread.sleep(100);

                PrintWriter writer = new PrintWriter(connection.getOutputStream());
                writer.print(queryString);
                writer.close();

                publishProgress(10);
                progressText = "Downloading " + categoryLabel + " 10%";
                Thread.sleep(100);

                String response = "";
                Scanner scanner = new Scanner(connection.getInputStream());
                publishProgress(11);
                Thread.sleep(100);
                while (scanner.hasNextLine()) {
                    response += scanner.nextLine();
                }
                publishProgress(11);
                progressText = "Downloading " + categoryLabel + " 11%";
                Thread.sleep(100);

                JSONObject responseJson = new JSONObject(response);
                String responseCode = responseJson.getString("responseCode");
                if (responseCode.equals("00")) {
                    dataStore = new DatabaseHelper(activity);
                    dataStore.clearCategory(categoryKey);

                    JSONArray dataArray = responseJson.getJSONArray("responseData");
                    // With 20 rows the share is 4.5 per row, so row i=3 shows floor(13.5)+11 =
                    // 24%. An empty array never enters the loop.
                    Double progressPerItem =
                            Double.parseDouble("90") / Double.parseDouble(String.valueOf(dataArray.length()));

                    for (int i = 0; i < dataArray.length(); i++) {
                        publishProgress((int) Math.floor(progressPerItem * i) + 11);
                        progressText = "Inserting " + categoryLabel + " "
                                + ((int) Math.floor(progressPerItem * i) + 11)
                                + "%\n" + (i + 1) + " from " + dataArray.length();
                        Thread.sleep(1);
                        JSONObject item = new JSONObject(dataArray.getString(i));
                        lookupItem = new LookupItem(
                                item.getString("DESC1").toString(),
                                item.getString("DESC2").toString(),
                                categoryKey, "");
                        dataStore.insertLookupItem(lookupItem);

                    }
                    result = 100;
                    progressText = "Update " + categoryLabel + " 100%";
                    statusMessage = "Download " + categoryLabel + " sukses.";
                } else if (responseJson.getString("responseCode").equals("403")) {
                    result = -4;
                    publishProgress(-1);
                    statusMessage = "Download " + categoryLabel + " gagal.";
                }

            } catch (ProtocolException e) {
                publishProgress(-1);
                result = -1;
                statusMessage = e.getLocalizedMessage();
            } catch (MalformedURLException e) {
                publishProgress(-1);
                result = -1;
                statusMessage = e.getLocalizedMessage();
            } catch (IOException e) {
                publishProgress(-1);
                result = -1;
                statusMessage = e.getLocalizedMessage();
            } catch (JSONException e) {
                publishProgress(-1);
                result = -1;
                statusMessage = e.getLocalizedMessage();
            } catch (InterruptedException e) {
                publishProgress(-1);
                result = -1;
                statusMessage = e.getLocalizedMessage();
            } catch (Exception e) {
                publishProgress(-1);
                result = -1;
                statusMessage = e.getLocalizedMessage();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return result;
        }

        protected void handleResult(Integer result) {
            super.onPostExecute(result);
            try {
                // -1 leaves pendingKeys untouched, so nothing further runs until a new task is
                // started.
                if (result.equals(-1)) {
                    progressBar.setProgress(0);
                    statusView.setText(statusMessage);
                } else if (result.equals(-4)) {
                    session.saveBoolean("offline", true);
                    session.applyChanges();
                    activity.finish();
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    progressBar.setProgress(result);
                    // The shared list must contain this exact key for the remaining-work check
                    // below to shrink.
                    pendingKeys.remove("inquiryCustomerTypeBU");
                    for (PendingRequest pendingRequest : items) {
                        if (pendingRequest.getRequestMethod().equalsIgnoreCase("inquiryCustomerTypeBU")) {
                            dataStore.updatePendingRequest(pendingRequest);
                        }
                    }
                    if (pendingKeys.size() != 0) {
                        // Continue with the next pending download
                        if (nextTask != null) {
                            if (nextTask.getStatus() != Status.FINISHED) {
                                nextTask.cancel(true);
                            }
                        }
                        // The successor receives the same lists, session and views, so all steps
                        // update one progress bar and one status line.
                        nextTask = (KategoriPortofolioTask) new KategoriPortofolioTask(activity, progressBar, context,
                                items, pendingKeys, session, statusView).execute(new Integer[0]);
                    } else {
                        session.saveBoolean("online", true);
                        session.applyChanges();
                        progressBar.setProgress(result);
                        activity.finish();
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            } catch (Exception e) {
                progressBar.setProgress(0);
                statusView.setText(e.getMessage());
            }

        }

        protected void updateProgress(Integer... progress) {
            int progressValue = progress[0];
            progressBar.setProgress(progressValue);
            statusView.setText(progressText);
        }
    }
}
