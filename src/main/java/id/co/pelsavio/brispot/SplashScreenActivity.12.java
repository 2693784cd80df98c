package id.co.pelsavio.brispot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import id.co.pelsavio.brispot.b.Jabatan;
import id.co.pelsavio.brispot.b.NamaBank;
import id.co.pelsavio.brispot.b.PendingRequest;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;
import id.co.pelsavio.brispot.view.kbv.KenBurnsView;

import java.io.IOException;
import java.io.InputStream;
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

/**
 * Splash screen that syncs reference data before entering the app. The nested tasks run one after
 * another and share the same items and pendingServices lists, each removing its own service name
 * before starting the next.
 */
public class SplashScreenActivity extends AppCompatActivity {

    private TextView statusText;
    private ProgressBar progressBar;
    private SplashLoadTask loadTask = null;

    private int retryCount = 0;

    private KenBurnsView kenBurnsView;
    private ImageView logoView;

    /**
     * Downloads the "inquiryJabatan" list and replaces the local jabatan table with it. Returns
     * 100 on success, -4 when the server answers "403", -1 on any exception, and 0 when the
     * response code is anything else.
     */
    public class DownloadJabatanTask extends AsyncTask<Integer, Integer, Integer> {
        private Activity activity;
        private ProgressBar progressBar;
        private TextView statusText;
        private Context context;
        private DatabaseHelper db;
        private ArrayList<PendingRequest> items;
        private ArrayList<String> pendingServices;
        private SessionManager prefs;
        private String progressText, message;
        private Jabatan jabatan;
        private DownloadServiceTask nextTask;

        private ServiceUrls serverUrl;

        public DownloadJabatanTask(Activity activity, ProgressBar progressBar, Context context, ArrayList<PendingRequest> items, ArrayList<String> pendingServices, SessionManager prefs, TextView statusText) {
            this.activity = activity;
            this.progressBar = progressBar;
            this.context = context;
            this.items = items;
            this.pendingServices = pendingServices;
            this.prefs = prefs;
            this.statusText = statusText;

            this.serverUrl=new ServiceUrls();


        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // Stays 0 unless one of the known response codes or an exception sets it;
            // onPostExecute treats 0 like success.
            Integer result = 0;
            publishProgress(1);
            // progressText is read on the UI thread when the update is handled, so the text shown
            // can already be a later value than the one set here.
            progressText = "Downloading jabatan 1%";
            HttpURLConnection connection = null;

            String urlString = serverUrl.getBaseUrl();

            try {
                publishProgress(5);
                progressText = "Downloading jabatan 5%";
                Thread.sleep(100);

                URL url = new URL(urlString);
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("requestMethod", "inquiryJabatan");
                jsonParam.put("user", prefs.getSessionString("pn"));

                String data = "request=" + URLEncoder.encode(jsonParam.toString(), "UTF-8");
                publishProgress(6);
                progressText = "Downloading jabatan 6%";
                Thread.sleep(100);

                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                // The body is URL-encoded, so it is plain ASCII and its default-charset byte count
                // equals the number of bytes printed below.
                connection.setFixedLengthStreamingMode(data.getBytes().length);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("Authorization", "Bearer " + prefs.getSessionString("token"));

                publishProgress(7);
                progressText = "Downloading jabatan 7%";
                Thread.sleep(100);


                // Closing the writer sends the fixed-length body; the request is only complete
                // once all of it is written.
                PrintWriter out = new PrintWriter(connection.getOutputStream());
                out.print(data);
                out.close();

                publishProgress(10);
                progressText = "Downloading jabatan 10%";
                Thread.sleep(100);

                String responseContent = "";
                InputStream in = connection.getInputStream();
                Scanner sc = new Scanner(in);

                publishProgress(11);
                Thread.sleep(100);
                // Lines are joined without separators, which is harmless for JSON but drops any
                // newlines inside the body.
                while (sc.hasNextLine()) {
                    responseContent += sc.nextLine();
                }

                publishProgress(11);
                progressText = "Downloading jabatan 11%";
                Thread.sleep(100);

                JSONObject jsonResponse = new JSONObject(responseContent);
                if (jsonResponse.getString("responseCode").equals("00")) {
                    db = new DatabaseHelper(activity);
                    // The old rows are deleted only after a "00" response, so a failed request
                    // leaves the previous data in place.
                    db.deleteAllJabatan();
                    JSONArray array = jsonResponse.getJSONArray("responseData");
                    // The inserts fill the progress bar from 11% towards 100%
                    Double total = 90.00 / Double.parseDouble(String.valueOf(array.length()));
                    for (int i = 0; i < array.length(); i++) {
                        int progress = (int) Math.floor(total * i);
                        publishProgress(progress + 11);
                        progressText = "Inserting jabatan " + (progress + 11) + "%\n" + (i + 1) + " from " + array.length();
                        Thread.sleep(1);
                        JSONObject item = new JSONObject(array.getString(i));

                        // The row index is used as the jabatan key, so keys depend on the order
                        // the server returns.
                        jabatan = new Jabatan(String.valueOf(i), item.getString("DESC1").toString(), item.getString("DESC2").toString());
                        db.insertJabatan(jabatan);
                    }

                    result = 100;
                    progressText = "Update jabatan 100%";
                    message = "Download jabatan sukses.";
                } else if (jsonResponse.getString("responseCode").equals("403")) {
                    // -4 makes onPostExecute mark the session offline and return to the login
                    // screen.
                    result = -4;
                    publishProgress(-1);
                    message = "Download jabatan gagal.";
                }

            } catch (ProtocolException protocolExceptione) {
                publishProgress(-1);
                result = -1;
                message = protocolExceptione.getLocalizedMessage();
            } catch (MalformedURLException malformedURLException) {
                publishProgress(-1);
                result = -1;
                message = malformedURLException.getLocalizedMessage();
            } catch (IOException ioException) {
                publishProgress(-1);
                result = -1;
                message = ioException.getLocalizedMessage();
            } catch (JSONException jsonException) {
                publishProgress(-1);
                result = -1;
                message = jsonException.getLocalizedMessage();
            } catch (InterruptedException interruptedException) {
                publishProgress(-1);
                result = -1;
                message = interruptedException.getLocalizedMessage();
            } catch (Exception e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            } finally {
                // Runs on both success and failure so the connection is always released.
                if (connection != null)
                    connection.disconnect();
            }

            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // -1 is published on failures; the ProgressBar clamps it to its minimum.
            int progress = values[0].intValue();

            progressBar.setProgress(progress);
            statusText.setText(progressText);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            try {
                if (integer.equals(new Integer(-1))) {
                    progressBar.setProgress(0);
                    statusText.setText(message);
                } else if (integer.equals(new Integer(-4))) {
                    // The flag is applied before finishing so the login screen can read it.
                    prefs.saveBoolean("offline", true);
                    prefs.applyChanges();
                    activity.finish();
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    return;

                } else {
                    progressBar.setProgress(integer.intValue());

                    // Removed from the shared list so later tasks in the chain see only what is
                    // still pending.
                    pendingServices.remove("inquiryJabatan");
                    for (PendingRequest item : items) {
                        // Uses the db opened in doInBackground, which is only set when the
                        // response was "00".
                        if (item.getRequestMethod().equalsIgnoreCase("inquiryJabatan"))
                            db.saveService(item);
                    }


                    // More services remain, so the chain continues with the generic service task,
                    // which gets the same shared lists.
                    if (pendingServices.size() != 0) {
                        if (nextTask != null) {
                            // Cancels an earlier instance this task started that is still running,
                            // so two next-step tasks never run at once.
                            if (nextTask.getStatus() != AsyncTask.Status.FINISHED) {
                                nextTask.cancel(true);
                            }
                        }

                        nextTask = (DownloadServiceTask) new DownloadServiceTask(activity, progressBar, context, items, pendingServices, prefs, statusText).execute();
                    } else {
                        // ALL SUCCESS
                        prefs.saveBoolean("online", true);
                        prefs.applyChanges();
                        progressBar.setProgress(integer.intValue());

                        // The splash activity is finished before the main screen starts, so back
                        // does not return to it.
                        activity.finish();
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    }
                }
            } catch (Exception ex) {
                // Any failure while moving on leaves the user on the splash screen with the error
                // text.
                progressBar.setProgress(0);
                statusText.setText(ex.getMessage());
            }
        }
    }

    /**
     * Downloads the "inquiryBank" list and replaces the local bank table. Result codes match the
     * jabatan task: 100 success, -4 for "403", -1 on exception, 0 otherwise. On success it hands
     * over to the jabatan task.
     */
    public class BranchSyncTask extends AsyncTask<Integer, Integer, Integer> {

        private Activity activity;
        private ProgressBar progressBar;
        private TextView statusText;
        private Context context;
        private DatabaseHelper db;
        private ArrayList<PendingRequest> items;
        private ArrayList<String> pendingServices;
        private SessionManager prefs;
        private String progressText, message;
        private NamaBank bank;
        private DownloadJabatanTask nextTask;

        private ServiceUrls serverUrl;

        public BranchSyncTask(Activity activity, ProgressBar progressBar, Context context, ArrayList<PendingRequest> items, ArrayList<String> pendingServices, SessionManager prefs, TextView statusText) {
            this.activity = activity;
            this.progressBar = progressBar;
            this.context = context;
            this.items = items;
            this.pendingServices = pendingServices;
            this.prefs = prefs;
            this.statusText = statusText;

            this.serverUrl=new ServiceUrls();

        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // Stays 0 unless a known response code or an exception sets it; onPostExecute treats 0
            // as success.
            Integer result = 0;
            publishProgress(1);
            progressText = "Downloading bank lain 1%";
            HttpURLConnection connection = null;

            String urlString = serverUrl.getBaseUrl();

            try {
                publishProgress(5);
                progressText = "Downloading bank lain 5%";
                Thread.sleep(100);

                URL url = new URL(urlString);
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("requestMethod", "inquiryBank");
                jsonParam.put("user", prefs.getSessionString("pn"));

                String data = "request=" + URLEncoder.encode(jsonParam.toString(), "UTF-8");
                publishProgress(6);
                progressText = "Downloading bank lain 6%";
                Thread.sleep(100);

                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                // The URL-encoded body is ASCII, so this length matches the bytes printed below.
                connection.setFixedLengthStreamingMode(data.getBytes().length);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("Authorization", "Bearer " + prefs.getSessionString("token"));

                publishProgress(7);
                progressText = "Downloading bank lain 7%";
                Thread.sleep(100);


                PrintWriter out = new PrintWriter(connection.getOutputStream());
                out.print(data);
                out.close();

                publishProgress(10);
                progressText = "Downloading bank lain 10%";
                Thread.sleep(100);

                String responseContent = "";
                InputStream in = connection.getInputStream();
                Scanner sc = new Scanner(in);

                publishProgress(11);
                Thread.sleep(100);
                while (sc.hasNextLine()) {
                    responseContent += sc.nextLine();
                }

                publishProgress(11);
                progressText = "Downloading bank lain 11%";
                Thread.sleep(100);

                JSONObject jsonResponse = new JSONObject(responseContent);
                if (jsonResponse.getString("responseCode").equals("00")) {
                    db = new DatabaseHelper(activity);
                    // The table is cleared only after a "00" response, so errors keep the earlier
                    // rows.
                    db.deleteAllBanks();
                    JSONArray array = jsonResponse.getJSONArray("responseData");
                    // The inserts fill the progress bar from 11% towards 100%
                    Double total = 90.00 / Double.parseDouble(String.valueOf(array.length()));
                    for (int i = 0; i < array.length(); i++) {
                        int progress = (int) Math.floor(total * i);
                        publishProgress(progress + 11);
                        progressText = "Inserting bank lain " + (progress + 11) + "%\n" + (i + 1) + " from " + array.length();
                        Thread.sleep(1);
                        JSONObject item = new JSONObject(array.getString(i));

                        // Unlike the jabatan rows, the key comes from the server's "NOMOR" field.
                        bank = new NamaBank(item.getString("NOMOR").toString(), item.getString("DESC1").toString(), item.getString("DESC2").toString());
                        db.insertBank(bank);
                    }

                    result = 100;
                    progressText = "Update bank lain 100%";
                    message = "Download bank lain sukses.";
                } else if (jsonResponse.getString("responseCode").equals("403")) {
                    // Sends the user back to login through onPostExecute.
                    result = -4;
                    publishProgress(-1);
                    message = "Download bank lain gagal.";
                }

            } catch (ProtocolException protocolExceptione) {
                publishProgress(-1);
                result = -1;
                message = protocolExceptione.getLocalizedMessage();
            } catch (MalformedURLException malformedURLException) {
                publishProgress(-1);
                result = -1;
                message = malformedURLException.getLocalizedMessage();
            } catch (IOException ioException) {
                publishProgress(-1);
                result = -1;
                message = ioException.getLocalizedMessage();
            } catch (JSONException jsonException) {
                publishProgress(-1);
                result = -1;
                message = jsonException.getLocalizedMessage();
            } catch (InterruptedException interruptedException) {
                publishProgress(-1);
                result = -1;
                message = interruptedException.getLocalizedMessage();
            } catch (Exception e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            } finally {
                // Always releases the connection, whether the request succeeded or failed.
                if (connection != null)
                    connection.disconnect();
            }

            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int progress = values[0].intValue();

            progressBar.setProgress(progress);
            statusText.setText(progressText);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            try {
                if (integer.equals(new Integer(-1))) {
                    progressBar.setProgress(0);
                    statusText.setText(message);
                } else if (integer.equals(new Integer(-4))) {
                    prefs.saveBoolean("offline", true);
                    prefs.applyChanges();
                    activity.finish();
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    return;

                } else {
                    progressBar.setProgress(integer.intValue());

                    // Removing the name before checking the size decides whether the chain ends
                    // here.
                    pendingServices.remove("inquiryBank");
                    for (PendingRequest item : items) {
                        // db is only set when the response was "00".
                        if (item.getRequestMethod().equalsIgnoreCase("inquiryBank"))
                            db.saveService(item);
                    }


                    if (pendingServices.size() != 0) {
                        if (nextTask != null) {
                            // Stops a still-running jabatan task this instance started before
                            // launching another.
                            if (nextTask.getStatus() != AsyncTask.Status.FINISHED) {
                                nextTask.cancel(true);
                            }
                        }

                        // The jabatan task takes the same shared lists, so its removals are seen
                        // by whatever runs after it.
                        nextTask = (DownloadJabatanTask) new DownloadJabatanTask(activity, progressBar, context, items, pendingServices, prefs, statusText).execute();
                    } else {
                        // ALL SUCCESS
                        prefs.saveBoolean("online", true);
                        prefs.applyChanges();
                        progressBar.setProgress(integer.intValue());

                        // Finishing first keeps the splash screen off the back stack under the
                        // main screen.
                        activity.finish();
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    }
                }
            } catch (Exception ex) {
                // Errors here leave the splash screen showing the exception message.
                progressBar.setProgress(0);
                statusText.setText(ex.getMessage());
            }
        }
    }

}
