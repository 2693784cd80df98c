package id.co.pelsavio.brispot;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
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

/**
 * Splash screen that downloads lookup tables one after another and then opens MainActivity, or
 * LoginActivity when the server answers 403.
 */
public class SplashScreenActivity extends android.support.v7.app.d {
    private ProgressBar mProgress;
    private TextView statusLogin;
    private KenBurnsView mKenBurns;
    private ImageView imgLogo2;
    private SplashLoadTask splashLoadTask = null;
    private int retrymeint = 0;

    /**
     * Downloads the "SifatKredit" lookup rows into the local database. The background step returns
     * -1 on any error, -4 on a 403 response code, 100 on success, and 0 when the response code is
     * neither "00" nor "403".
     */
    public class SifatKreditDownloadTask extends AsyncTask<Integer, Integer, Integer> {
        private Activity activity;
        private Context context;

        private String resultMessage;
        private String progressMessage;
        private ProgressBar progressBar;
        private DatabaseHelper sqlHelper;
        private LookupItem inquiryDataItem;
        private String displayName = "Sifat Kredit";
        private ServiceUrls serviceUrl;
        private String inquiryType = "SifatKredit";
        private SessionManager sessionManager;
        /**
         * Both lists are shared by reference with the task that started this one and the task this
         * one starts. Removing an entry here shrinks the same list the next task sees.
         */
        private ArrayList<PendingRequest> pendingItems;
        private ArrayList<String> pendingRequests;
        private SifatKreditTask mAuthTask;
        private TextView angkaloading;
        /**
         * Runs on the UI thread through onPostExecute. Any exception here is caught below and
         * shown in angkaloading, so a failure never moves to the next screen.
         */
        protected void onDownloadResult(Integer result) {
            super.onPostExecute(result);
            try {
                // On a network or parse error the splash stays open and shows the error text. No
                // pending entry is removed, so the same request stays queued.
                if (result.equals(-1)) {
                    progressBar.setProgress(0);
                    angkaloading.setText(resultMessage);
                } else if (result.equals(-4)) {
                    // A 403 marks the session offline and sends the user back to login. The
                    // pending lists are left untouched.
                    sessionManager.saveBoolean("offline", true);
                    sessionManager.applyChanges();
                    activity.finish();
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    progressBar.setProgress(result);
                    // Both the in-memory name and every matching stored PendingRequest are
                    // dropped. Otherwise the same download would be chained again on the next
                    // start.
                    pendingRequests.remove("inquirySifatKredit");
                    for (PendingRequest pr : pendingItems) {
                        if (pr.getRequestMethod().equalsIgnoreCase("inquirySifatKredit")) {
                            // sqlHelper is only created in the background step's "00" branch, so
                            // this call depends on that branch having run.
                            sqlHelper.removePendingRequest(pr);
                        }
                    }

                    // Chain to the next pending download, or open the main screen when none are left
                    if (pendingRequests.size() != 0) {
                        // Only one follow-up task is kept. A still-running earlier one is
                        // cancelled before the next is started.
                        if (mAuthTask != null) {
                            if (!mAuthTask.getStatus().equals(Status.FINISHED)) {
                                mAuthTask.cancel(true);
                            }
                        }
                        // The next task gets the same views, session and shared lists, so progress
                        // keeps showing in the same bar and label.
                        mAuthTask = (SifatKreditTask)(new SifatKreditTask(
                                activity, progressBar, context, pendingItems, pendingRequests, sessionManager, angkaloading))
                                .execute();
                    } else {
                        // Reached only when no pending request names are left. The session is
                        // marked online before MainActivity replaces this activity.
                        sessionManager.saveBoolean("online", true);
                        sessionManager.applyChanges();
                        progressBar.setProgress(result);
                        activity.finish();
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            } catch (Exception ex) {
                progressBar.setProgress(0);
                angkaloading.setText(ex.getMessage());
            }
        }

        /**
         * Runs on the UI thread. It reads progressMessage at that moment, so the label can show
         * text written after the matching publishProgress call.
         */
        protected void onDownloadProgress(Integer... progress) {
            int progressStatus = progress[0];
            progressBar.setProgress(progressStatus);
            angkaloading.setText(progressMessage);
        }

        public SifatKreditDownloadTask(Activity act, ProgressBar progress, Context ctx,
                                       ArrayList<PendingRequest> pickupPendingList,
                                       ArrayList<String> listStringPendingRequest,
                                       SessionManager sess, TextView angkaloading) {
            activity = act;
            progressBar = progress;
            context = ctx;
            pendingItems = pickupPendingList;
            pendingRequests = listStringPendingRequest;
            sessionManager = sess;
            this.angkaloading = angkaloading;
            serviceUrl = new ServiceUrls();
        }

        /**
         * Progress runs 1 to 11 across connect, send and read. Row inserts then fill 11 up to just
         * below 101. The sleeps only pace the visible progress.
         */
        protected Integer downloadInBackground(Integer... files) {
            publishProgress(1);
            progressMessage = "Downloading " + displayName + " 1%";

            Integer result = Integer.valueOf(0);
            HttpURLConnection urlConnection = null;
            String serviceUrlStr = serviceUrl.getBaseUrl();

            try {
                publishProgress(5);
                progressMessage = "Downloading " + displayName + " 5%";
                Thread.sleep(100);

                URL serviceUrl = new URL(serviceUrlStr);

                JSONObject postData = new JSONObject();
                postData.put("requestMethod", "inquirySifatKredit");
                postData.put("user", sessionManager.getSessionString("pn"));
                // The JSON is sent URL-encoded as one form field named "request".
                String text = "request=" + URLEncoder.encode(postData.toString(), "UTF-8");

                publishProgress(6);
                progressMessage = "Downloading " + displayName + " 6%";
                Thread.sleep(100);

                urlConnection = (HttpURLConnection) serviceUrl.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                // The encoded body is ASCII only, so its byte count equals its character count.
                // The length must be fixed before getOutputStream opens the stream.
                urlConnection.setFixedLengthStreamingMode(text.getBytes().length);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The bearer token and the "pn" user id both come from the stored session.
                urlConnection.setRequestProperty("Authorization", "Bearer " + sessionManager.getSessionString("token"));

                publishProgress(7);
                progressMessage = "Downloading " + displayName + " 7%";
                Thread.sleep(100);

                PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
                out.print(text);
                out.close();

                publishProgress(10);
                progressMessage = "Downloading " + displayName + " 10%";
                Thread.sleep(100);

                String stringResult = "";
                Scanner inStream = new Scanner(urlConnection.getInputStream());

                publishProgress(11);
                Thread.sleep(100);
                // Lines are joined with no separator. The JSON parse below does not need the line
                // breaks.
                while(inStream.hasNextLine()) {
                    stringResult += inStream.nextLine();
                }

                publishProgress(11);
                progressMessage = "Downloading " + displayName + " 11%";
                Thread.sleep(100);

                JSONObject rootObject = new JSONObject(stringResult);
                if (rootObject.getString("responseCode").equals("00")) {
                    sqlHelper = new DatabaseHelper(activity);
                    // All existing rows of this type are deleted before the inserts, so the table
                    // ends up holding exactly the server's list. If an insert fails partway
                    // through, the rows already written stay.
                    sqlHelper.deleteLookupByType(inquiryType);

                    JSONArray jsonArray = rootObject.getJSONArray("responseData");
                    double divider = Double.parseDouble(String.valueOf(jsonArray.length()));
                    // Spreads the inserts over 90 points. With 45 rows, splitter is 2, and row i =
                    // 10 shows floor(2 * 10) + 11 = 31%. An empty array skips the loop, so the
                    // division by zero is never used.
                    double splitter = 90 / divider;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        int splittedProgress = (int) Math.floor(splitter * i);
                        publishProgress(splittedProgress + 11);
                        progressMessage = "Inserting " + displayName + " " + (splittedProgress + 11) + "%\n"+(i+1)+" from "+jsonArray.length();
                        Thread.sleep(1);

                        // Each element is re-parsed from its string form. DESC1 and DESC2 must be
                        // present, or a JSONException ends the download with -1.
                        JSONObject childObject = new JSONObject(jsonArray.getString(i));
                        inquiryDataItem = new LookupItem(childObject.getString("DESC1").toString(), childObject.getString("DESC2").toString(), inquiryType,"");
                        sqlHelper.insertLookupItem(inquiryDataItem);
                    }

                    // 100 is also used as the final progress value in onDownloadResult.
                    result = 100;
                    progressMessage = "Update " + displayName + " 100%";
                    resultMessage = "Download " + displayName + " sukses.";
                } else if (rootObject.getString("responseCode").equals("403")) {
                    result = -4;
                    // -1 is published only to signal the failure in the progress bar. The returned
                    // -4 is what decides the redirect to login.
                    publishProgress(-1);
                    resultMessage = "Download " + displayName + " gagal.";
                }
            } catch (ProtocolException pe) {
                publishProgress(-1);
                result = -1;
                resultMessage = pe.getLocalizedMessage();
            } catch (MalformedURLException mue) {
                publishProgress(-1);
                result = -1;
                resultMessage = mue.getLocalizedMessage();
            } catch (IOException ioe) {
                publishProgress(-1);
                result = -1;
                resultMessage = ioe.getLocalizedMessage();
            } catch(JSONException je) {
                publishProgress(-1);
                result = -1;
                resultMessage = je.getLocalizedMessage();
            } catch (InterruptedException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (Exception e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } finally {
                // Runs on success and on failure, so the connection is always released.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return result;
        }

        /**
         * The AsyncTask callbacks only delegate to the download methods above.
         */
        @Override
        protected Integer doInBackground(Integer... files) {
            return downloadInBackground(files);
        }

        @Override
        protected void onPostExecute(Integer result) {
            onDownloadResult(result);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            onDownloadProgress(progress);
        }
    }

    /**
     * Downloads the "TujuanPenggunaan" lookup rows. It follows the same result codes and flow as
     * SifatKreditDownloadTask, and when requests remain it starts that task next.
     */
    public class ProductInquiryTask extends AsyncTask<Integer, Integer, Integer> {
        private Activity activity;
        private Context context;

        private String resultMessage;
        private String progressMessage;
        private ProgressBar progressBar;
        private DatabaseHelper sqlHelper;
        private LookupItem inquiryDataItem;
        private String displayName = "Tujuan Penggunaan";
        private ServiceUrls serviceUrl;
        private String inquiryType = "TujuanPenggunaan";
        private SessionManager sessionManager;
        private ArrayList<PendingRequest> pendingItems;
        private ArrayList<String> pendingRequests;
        private SifatKreditDownloadTask mAuthTask;
        private TextView angkaloading;

        protected void onDownloadResult(Integer result) {
            super.onPostExecute(result);
            try {
                if (result.equals(-1)) {
                    progressBar.setProgress(0);
                    angkaloading.setText(resultMessage);
                } else if (result.equals(-4)) {
                    sessionManager.saveBoolean("offline", true);
                    sessionManager.applyChanges();
                    activity.finish();
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    progressBar.setProgress(result);
                    // Removes this task's own request name from the shared list before deciding
                    // whether to chain.
                    pendingRequests.remove("inquiryTujuanPenggunaan");
                    for (PendingRequest pr : pendingItems) {
                        if (pr.getRequestMethod().equalsIgnoreCase("inquiryTujuanPenggunaan")) {
                            sqlHelper.removePendingRequest(pr);
                        }
                    }

                    // Chain to the next pending download, or open the main screen when none are left
                    if (pendingRequests.size() != 0) {
                        if (mAuthTask != null) {
                            if (!mAuthTask.getStatus().equals(Status.FINISHED)) {
                                mAuthTask.cancel(true);
                            }
                        }
                        // The chain always continues with SifatKreditDownloadTask, whatever names
                        // remain in the list.
                        mAuthTask = (SifatKreditDownloadTask) (new SifatKreditDownloadTask(
                                activity, progressBar, context, pendingItems, pendingRequests, sessionManager, angkaloading))
                                .execute();
                    } else {
                        // Reached only when this was the last pending request. The session is
                        // marked online and the main screen opens.
                        sessionManager.saveBoolean("online", true);
                        sessionManager.applyChanges();
                        progressBar.setProgress(result);
                        activity.finish();
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            } catch (Exception ex) {
                progressBar.setProgress(0);
                angkaloading.setText(ex.getMessage());
            }
        }

        protected void onDownloadProgress(Integer... progress) {
            int progressStatus = progress[0];
            progressBar.setProgress(progressStatus);
            angkaloading.setText(progressMessage);
        }

        public ProductInquiryTask(Activity act, ProgressBar progress, Context ctx,
                                       ArrayList<PendingRequest> pickupPendingList,
                                       ArrayList<String> listStringPendingRequest,
                                       SessionManager sess, TextView angkaloading) {
            activity = act;
            progressBar = progress;
            context = ctx;
            pendingItems = pickupPendingList;
            pendingRequests = listStringPendingRequest;
            sessionManager = sess;
            this.angkaloading = angkaloading;

            serviceUrl = new ServiceUrls();
        }

        protected Integer downloadInBackground(Integer... files) {
            publishProgress(1);
            progressMessage = "Downloading " + displayName + " 1%";

            Integer result = Integer.valueOf(0);
            HttpURLConnection urlConnection = null;
            String serviceUrlStr = serviceUrl.getBaseUrl();

            try {
                publishProgress(5);
                progressMessage = "Downloading " + displayName + " 5%";
                Thread.sleep(100);

                URL serviceUrl = new URL(serviceUrlStr);

                JSONObject postData = new JSONObject();
                postData.put("requestMethod", "inquiryTujuanPenggunaan");
                postData.put("user", sessionManager.getSessionString("pn"));
                String text = "request=" + URLEncoder.encode(postData.toString(), "UTF-8");

                publishProgress(6);
                progressMessage = "Downloading " + displayName + " 6%";
                Thread.sleep(100);

                urlConnection = (HttpURLConnection) serviceUrl.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                // Must be set before the output stream is opened. The byte length equals the
                // character length because the body is URL-encoded.
                urlConnection.setFixedLengthStreamingMode(text.getBytes().length);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestProperty("Authorization", "Bearer " + sessionManager.getSessionString("token"));

                publishProgress(7);
                progressMessage = "Downloading " + displayName + " 7%";
                Thread.sleep(100);

                PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
                out.print(text);
                out.close();

                publishProgress(10);
                progressMessage = "Downloading " + displayName + " 10%";
                Thread.sleep(100);

                String stringResult = "";
                Scanner inStream = new Scanner(urlConnection.getInputStream());

                publishProgress(11);
                Thread.sleep(100);
                while(inStream.hasNextLine()) {
                    stringResult += inStream.nextLine();
                }

                publishProgress(11);
                progressMessage = "Downloading " + displayName + " 11%";
                Thread.sleep(100);

                JSONObject rootObject = new JSONObject(stringResult);
                if (rootObject.getString("responseCode").equals("00")) {
                    sqlHelper = new DatabaseHelper(activity);
                    // Replaces every stored row of this type with the server's list.
                    sqlHelper.deleteLookupByType(inquiryType);

                    JSONArray jsonArray = rootObject.getJSONArray("responseData");
                    double divider = Double.parseDouble(String.valueOf(jsonArray.length()));
                    // With 30 rows, splitter is 3, so row i = 29 shows floor(87) + 11 = 98%. With
                    // zero rows the loop never runs.
                    double splitter = 90 / divider;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        int splittedProgress = (int) Math.floor(splitter * i);
                        publishProgress(splittedProgress + 11);
                        progressMessage = "Inserting " + displayName + " " + (splittedProgress + 11) + "%\n"+(i+1)+" from "+jsonArray.length();
                        Thread.sleep(1);

                        JSONObject childObject = new JSONObject(jsonArray.getString(i));
                        inquiryDataItem = new LookupItem(childObject.getString("DESC1").toString(), childObject.getString("DESC2").toString(), inquiryType, "");
                        sqlHelper.insertLookupItem(inquiryDataItem);
                    }

                    result = 100;
                    progressMessage = "Update " + displayName + " 100%";
                    resultMessage = "Download " + displayName + " sukses.";
                } else if (rootObject.getString("responseCode").equals("403")) {
                    // -4 sends the user to login in onDownloadResult.
                    result = -4;
                    publishProgress(-1);
                    resultMessage = "Download " + displayName + " gagal.";
                }
            } catch (ProtocolException pe) {
                publishProgress(-1);
                result = -1;
                resultMessage = pe.getLocalizedMessage();
            } catch (MalformedURLException mue) {
                publishProgress(-1);
                result = -1;
                resultMessage = mue.getLocalizedMessage();
            } catch (IOException ioe) {
                publishProgress(-1);
                result = -1;
                resultMessage = ioe.getLocalizedMessage();
            } catch(JSONException je) {
                publishProgress(-1);
                result = -1;
                resultMessage = je.getLocalizedMessage();
            } catch (InterruptedException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (Exception e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return result;
        }

        @Override
        protected Integer doInBackground(Integer... files) {
            return downloadInBackground(files);
        }

        @Override
        protected void onPostExecute(Integer result) {
            onDownloadResult(result);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            onDownloadProgress(progress);
        }
    }


}
