package id.co.pelsavio.brispot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import id.co.pelsavio.brispot.model.AnswerOption2;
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

public class SplashScreenActivity extends android.support.v7.app.d {

    private ImageView logoView;
    private TextView statusText;
    private KenBurnsView kenBurnsView;
    private ProgressBar progressBar;

    private SplashLoadTask loadTask = null;

    private int retryCount = 0;

    // Downloads the Bidang Pekerjaan list, stores it locally and then starts the next pending download.
    public class BidangPekerjaanDownloadTask extends AsyncTask<Integer, Integer, Integer> {
        private Activity activity;
        private ProgressBar progressBar;
        private Context context;
        private DatabaseHelper database;
        private String resultMessage;
        private SessionManager session;
        private ArrayList<PendingRequest> pendingItems;
        private ArrayList<String> pendingKeys;
        private ServiceUrls endpointProvider;
        private String progressText;
        private LookupItem bidangPekerjaan;
        private TextView statusText;
        private HubunganBankDownloadTask nextTask;

        public BidangPekerjaanDownloadTask(Activity activity,
                                           ProgressBar progressBar,
                                           Context context,
                                           ArrayList<PendingRequest> pendingItems,
                                           ArrayList<String> pendingKeys,
                                           SessionManager session,
                                           TextView statusText) {
            this.activity = activity;
            this.progressBar = progressBar;
            this.context = context;
            this.pendingItems = pendingItems;
            this.pendingKeys = pendingKeys;
            this.session = session;
            this.statusText = statusText;
            this.endpointProvider = new ServiceUrls();
        }
        @Override
        protected Integer doInBackground(Integer... params) {
            return downloadBidangPekerjaan(params);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        @Override
        protected void onPostExecute(Integer result) {
            handleResult(result);
        }

        protected Integer downloadBidangPekerjaan(Integer... params) {
            publishProgress(1);
            // onProgressUpdate runs later on the UI thread and reads progressText when it runs,
            // not when publishProgress was called. So the text shown beside a percent may belong
            // to a neighbouring step.
            progressText = "Downloading Bidang Pekerjaan 1%";
            final Integer TASK_DONE = 100;
            final Integer TASK_STOP = -1;
            final Integer TASK_SESSION_EXPIRED = -4;
            final Integer MAX_PROGRESS_POSTPROCCESSED = 90;
            Integer result = 0;
            String inString = "";
            String getServerUrl = endpointProvider.getBaseUrl() + "_sme";
            HttpURLConnection myConnection = null;

            try {
                // PROGRESS 5%
                publishProgress(5);
                progressText = "Downloading Bidang Pekerjaan 5%";
                // Each pause gives the UI thread a chance to show the step. When the task is
                // cancelled with interruption, it ends here as InterruptedException, which becomes
                // TASK_STOP.
                Thread.sleep(100);

                URL url = new URL(getServerUrl);

                // PROGRESS 6%
                JSONObject getRequest = new JSONObject();
                getRequest.put("requestMethod", "inquiryBidangPekerjaan");
                getRequest.put("user", session.getSessionString("pn"));
                String rawData = "request=" + URLEncoder.encode(getRequest.toString(), "UTF-8");

                publishProgress(6);
                progressText = "Downloading Bidang Pekerjaan 6%";
                Thread.sleep(100);

                // PROGRESS 7%
                myConnection = (HttpURLConnection) url.openConnection();
                myConnection.setDoOutput(true);
                myConnection.setRequestMethod("POST");
                // The length must match the bytes written at 137 exactly. rawData is URL-encoded,
                // so it is plain ASCII and its byte count equals its character count in any
                // default charset.
                myConnection.setFixedLengthStreamingMode(rawData.getBytes().length);
                myConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                myConnection.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));


                publishProgress(7);
                progressText = "Downloading Bidang Pekerjaan 7%";
                Thread.sleep(100);

                // PROGRESS 10%
                PrintWriter out = new PrintWriter(myConnection.getOutputStream());
                out.print(rawData);
                out.close();

                publishProgress(10);
                progressText = "Downloading Bidang Pekerjaan 10%";
                Thread.sleep(100);

                // PROGRESS 11%
                Scanner inStream = new Scanner(myConnection.getInputStream());
                publishProgress(11);
                Thread.sleep(100);

                // Lines are joined without their separators. This is harmless for JSON, where line
                // breaks are only whitespace.
                while (inStream.hasNextLine())
                    inString += (inStream.nextLine());

                publishProgress(11);
                progressText = "Downloading Bidang Pekerjaan 11%";
                Thread.sleep(100);

                JSONObject resultObject = new JSONObject(inString);

                // Only "00" stores data and "403" ends the session. Any other code leaves result
                // at 0, which handleResult treats like a completed download.
                if (resultObject.getString("responseCode").equals("00")) {
                    database = new DatabaseHelper(activity);
                    // BIDANG PEKERJAAN
                    database.clearLookupItems("BidangPekerjaan");
                    JSONArray responseArray;
                    responseArray = resultObject.getJSONArray("responseData");
                    // Each record advances the bar by an equal share of 90 points on top of the 11
                    // already reached. With 45 records a share is 2.0, so record index 44 shows 11
                    // + 88 = 99%. An empty array gives a share of Infinity, but the loop then
                    // never runs and the result is still 100.
                    Double dSegment = (double) MAX_PROGRESS_POSTPROCCESSED / Double.parseDouble(String.valueOf(responseArray.length()));

                    for (int i = 0; i < responseArray.length(); i++) {
                        // Flooring keeps the bar at whole percents and never past 11 + 90 = 101
                        // before the final 100 is set on completion.
                        int progress = (int) Math.floor(dSegment * i);

                        publishProgress(11 + progress);
                        progressText = "Inserting Bidang Pekerjaan " + (11 + progress) + "%\n" + (i + 1) + " from " + responseArray.length();
                        Thread.sleep(1);

                        // Each element is read as a string and parsed again, so it must be a JSON
                        // object or its serialized text.
                        JSONObject responseObject = new JSONObject(responseArray.getString(i));
                        bidangPekerjaan = new LookupItem(
                                responseObject.getString("DESC1").toString(),
                                responseObject.getString("DESC2").toString(),
                                "BidangPekerjaan",
                                ""
                        );

                        database.insertLookupItem(bidangPekerjaan);
                    }

                    result = TASK_DONE;
                    progressText = "Update Bidang Pekerjaan 100%";
                    resultMessage = "Download Bidang Pekerjaan sukses.";
                } else if (resultObject.getString("responseCode").equals("403")) {
                    result = TASK_SESSION_EXPIRED;
                    // The bar is sent -1 before returning, so it is reset while the task is still
                    // finishing; result stays -4 so the caller tells expiry apart from an ordinary
                    // stop.
                    publishProgress(TASK_STOP);
                    resultMessage = "Download Bidang Pekerjaan gagal.";
                }
            } catch (ProtocolException e) {
                result = TASK_STOP;
                publishProgress(TASK_STOP);
                resultMessage = e.getLocalizedMessage();
            } catch (MalformedURLException e) {
                result = TASK_STOP;
                publishProgress(TASK_STOP);
                resultMessage = e.getLocalizedMessage();
            } catch (IOException e) {
                result = TASK_STOP;
                publishProgress(TASK_STOP);
                resultMessage = e.getLocalizedMessage();
            } catch (JSONException e) {
                result = TASK_STOP;
                publishProgress(TASK_STOP);
                resultMessage = e.getLocalizedMessage();
            } catch (InterruptedException e) {
                result = TASK_STOP;
                publishProgress(TASK_STOP);
                resultMessage = e.getLocalizedMessage();
            } catch (Exception e) {
                result = TASK_STOP;
                publishProgress(TASK_STOP);
                resultMessage = e.getLocalizedMessage();
            } finally {
                if (myConnection != null)
                    myConnection.disconnect();
            }
            return result;
        }

        /**
         * This runs on the UI thread. It decides between showing the error, returning to login,
         * starting the next task in the chain, or opening MainActivity once nothing is pending.
         */
        protected void handleResult(Integer result) {
            super.onPostExecute(result);

            final Integer TASK_STOP = -1;
            final Integer TASK_SESSION_EXPIRED = -4;

            try {
                if (result.equals(TASK_STOP)) {
                    progressBar.setProgress(0);
                    statusText.setText(resultMessage);
                } else if (result.equals(TASK_SESSION_EXPIRED)) {
                    // On expiry the session is flagged offline and the user is sent back to
                    // LoginActivity; CLEAR_TOP drops any copy of it already above in the back
                    // stack.
                    session.saveBoolean("offline", true);
                    session.applyChanges();
                    activity.finish();
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // This is the enclosing activity's startActivity, since this task is an inner
                    // class of SplashScreenActivity.
                    startActivity(intent);
                } else {
                    progressBar.setProgress(result);
                    // pendingKeys is the same list shared by every task in the chain. Removing
                    // this key is what lets the chain end once every download has run.
                    pendingKeys.remove("inquiryBidangPekerjaan");

                    // Every stored pending request for this method is deleted, including
                    // duplicates. database is only created when the response code was "00".
                    for (PendingRequest pendingRequest : pendingItems) {
                        if (pendingRequest.getRequestMethod().equalsIgnoreCase("inquiryBidangPekerjaan")) {
                            database.removePendingRequest(pendingRequest);
                        }
                    }

                    // The next task is always HubunganBankDownloadTask, whichever keys remain. The
                    // chain order is fixed by the classes, not by the contents of pendingKeys.
                    if (pendingKeys.size() != 0) {
                        // nextTask is assigned only here and handleResult runs once per task, so
                        // this guard can only see null.
                        if (nextTask != null) {
                            if (nextTask.getStatus() != Status.FINISHED)
                                nextTask.cancel(true);
                        }

                        nextTask = (HubunganBankDownloadTask) new HubunganBankDownloadTask(activity,
                                progressBar,
                                context,
                                pendingItems,
                                pendingKeys,
                                session,
                                statusText)
                                .execute();
                    } else {
                        // Reached only when no keys remain. It marks the session online before
                        // leaving the splash for MainActivity.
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
                statusText.setText(e.getMessage());
            }
        }

        protected void updateProgress(Integer... values) {
            // Only the first value is used; publishProgress is always called with a single value
            // here. The -1 stop value is passed to the bar as is.
            int nPercent = values[0];
            progressBar.setProgress(nPercent);
            statusText.setText(progressText);
        }
    }

    // Downloads the Data Non Finansial SME list, stores it locally and then starts the next pending download.
    public class DataNonFinansialSmeDownloadTask extends AsyncTask<Integer, Integer, Integer> {
        private Activity activity;
        private ProgressBar progressBar;
        private Context context;
        private DatabaseHelper database;
        private String resultMessage;
        private SessionManager session;
        private ArrayList<PendingRequest> pendingItems;
        private ArrayList<String> pendingKeys;
        private ServiceUrls endpointProvider;
        private String progressText;
        private AnswerOption2 dataNonFinansialSme;
        private TextView statusText;
        private BidangPekerjaanDownloadTask nextTask;

        public DataNonFinansialSmeDownloadTask(Activity activity,
                                               ProgressBar progressBar,
                                               Context context,
                                               ArrayList<PendingRequest> pendingItems,
                                               ArrayList<String> pendingKeys,
                                               SessionManager session,
                                               TextView statusText) {
            this.activity = activity;
            this.progressBar = progressBar;
            this.context = context;
            this.pendingItems = pendingItems;
            this.pendingKeys = pendingKeys;
            this.session = session;
            this.statusText = statusText;
            this.endpointProvider = new ServiceUrls();
        }
        @Override
        protected Integer doInBackground(Integer... params) {
            return downloadDataNonFinansialSme(params);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        @Override
        protected void onPostExecute(Integer result) {
            handleResult(result);
        }

        protected Integer downloadDataNonFinansialSme(Integer... params) {
            publishProgress(1);
            progressText = "Downloading Data Non Finansial SME 1%";
            final Integer TASK_DONE = 100;
            final Integer TASK_STOP = -1;
            final Integer TASK_SESSION_EXPIRED = -4;
            final Integer MAX_PROGRESS_POSTPROCCESSED = 90;
            Integer result = 0;
            String inString = "";
            HttpURLConnection myConnection = null;
            String getServerUrl = endpointProvider.getBaseUrl() + "_sme";

            try {
                // PROGRESS 5%
                publishProgress(5);
                progressText = "Downloading Data Non Finansial SME 5%";
                Thread.sleep(100);

                URL url = new URL(getServerUrl);

                // PROGRESS 6%
                JSONObject getRequest = new JSONObject();
                getRequest.put("requestMethod", "inquiryDataNonFinansialSme");
                getRequest.put("user", session.getSessionString("pn"));
                String rawData = "request=" + URLEncoder.encode(getRequest.toString(), "UTF-8");

                publishProgress(6);
                progressText = "Downloading Data Non Finansial SME 6%";
                Thread.sleep(100);

                // PROGRESS 7%
                myConnection = (HttpURLConnection) url.openConnection();
                myConnection.setDoOutput(true);
                myConnection.setRequestMethod("POST");
                myConnection.setFixedLengthStreamingMode(rawData.getBytes().length);
                myConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                myConnection.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));


                publishProgress(7);
                progressText = "Downloading Data Non Finansial SME 7%";
                Thread.sleep(100);

                // PROGRESS 10%
                PrintWriter out = new PrintWriter(myConnection.getOutputStream());
                out.print(rawData);
                out.close();

                publishProgress(10);
                progressText = "Downloading Data Non Finansial SME 10%";
                Thread.sleep(100);

                // PROGRESS 11%
                Scanner inStream = new Scanner(myConnection.getInputStream());
                publishProgress(11);
                Thread.sleep(100);

                while (inStream.hasNextLine())
                    inString += (inStream.nextLine());

                publishProgress(11);
                progressText = "Downloading Data Non Finansial SME 11%";
                Thread.sleep(100);

                JSONObject resultObject = new JSONObject(inString);

                // As in the Bidang Pekerjaan task, a response code other than "00" or "403"
                // returns 0 and is handled as completion.
                if (resultObject.getString("responseCode").equals("00")) {
                    database = new DatabaseHelper(activity);
                    // DATA NON FINANSIAL SME
                    database.clearDataNonFinansialSme();
                    JSONArray responseArray;
                    responseArray = resultObject.getJSONArray("responseData");
                    // The same 90-point spread as the Bidang Pekerjaan task applies. With 30
                    // records each adds 3.0, so the last index 29 shows 11 + 87 = 98%.
                    Double dSegment = (double) MAX_PROGRESS_POSTPROCCESSED / Double.parseDouble(String.valueOf(responseArray.length()));

                    for (int i = 0; i < responseArray.length(); i++) {
                        int progress = (int) Math.floor(dSegment * i);

                        publishProgress(11 + progress);
                        progressText = "Inserting Data Non Finansial SME " + (11 + progress) + "%\n" + (i + 1) + " from " + responseArray.length();
                        Thread.sleep(1);

                        JSONObject responseObject = new JSONObject(responseArray.getString(i));
                        // Every listed field must be present, or getString throws JSONException
                        // and the whole download stops with TASK_STOP.
                        dataNonFinansialSme = new AnswerOption2(
                                responseObject.getString("id").toString(),
                                responseObject.getString("tp_produk").toString(),
                                responseObject.getString("param_db").toString(),
                                responseObject.getString("parameter").toString(),
                                responseObject.getString("subparameter").toString(),
                                responseObject.getString("pertanyaan").toString(),
                                responseObject.getString("deskripsi").toString(),
                                responseObject.getString("poin").toString(),
                                responseObject.getString("sektor_industri").toString(),
                                responseObject.getString("sub_sektor_industri").toString(),
                                responseObject.getString("oleh").toString(),
                                ""
                        );

                        database.insertDataNonFinansialSme(dataNonFinansialSme);
                    }

                    result = TASK_DONE;
                    progressText = "Update Data Non Finansial SME 100%";
                    resultMessage = "Download Data Non Finansial SME sukses.";
                } else if (resultObject.getString("responseCode").equals("403")) {
                    result = TASK_SESSION_EXPIRED;
                    publishProgress(TASK_STOP);
                    resultMessage = "Download Data Non Finansial SME gagal.";
                }
            } catch (ProtocolException e) {
                publishProgress(TASK_STOP);
                result = TASK_STOP;
                resultMessage = e.getLocalizedMessage();
            } catch (MalformedURLException e) {
                publishProgress(TASK_STOP);
                result = TASK_STOP;
                resultMessage = e.getLocalizedMessage();
            } catch (IOException e) {
                publishProgress(TASK_STOP);
                result = TASK_STOP;
                resultMessage = e.getLocalizedMessage();
            } catch (JSONException e) {
                publishProgress(TASK_STOP);
                result = TASK_STOP;
                resultMessage = e.getLocalizedMessage();
            } catch (InterruptedException e) {
                publishProgress(TASK_STOP);
                result = TASK_STOP;
                resultMessage = e.getLocalizedMessage();
            } catch (Exception e) {
                publishProgress(TASK_STOP);
                result = TASK_STOP;
                resultMessage = e.getLocalizedMessage();
            } finally {
                if (myConnection != null)
                    myConnection.disconnect();
            }
            return result;
        }

        protected void handleResult(Integer result) {
            super.onPostExecute(result);

            final Integer TASK_STOP = -1;
            final Integer TASK_SESSION_EXPIRED = -4;

            try {
                if (result.equals(TASK_STOP)) {
                    progressBar.setProgress(0);
                    statusText.setText(resultMessage);
                } else if (result.equals(TASK_SESSION_EXPIRED)) {
                    session.saveBoolean("offline", true);
                    session.applyChanges();
                    activity.finish();
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    progressBar.setProgress(result);
                    // Removing this key before the size check keeps this download from being
                    // requested again in the same chain.
                    pendingKeys.remove("inquiryDataNonFinansialSme");

                    for (PendingRequest pendingRequest : pendingItems) {
                        if (pendingRequest.getRequestMethod().equalsIgnoreCase("inquiryDataNonFinansialSme")) {
                            database.removePendingRequest(pendingRequest);
                        }
                    }

                    if (pendingKeys.size() != 0) {
                        if (nextTask != null) {
                            if (nextTask.getStatus() != Status.FINISHED)
                                nextTask.cancel(true);
                        }

                        // After this step the chain continues with BidangPekerjaanDownloadTask,
                        // which in turn starts HubunganBankDownloadTask.
                        nextTask = (BidangPekerjaanDownloadTask) new BidangPekerjaanDownloadTask(activity,
                                progressBar,
                                context,
                                pendingItems,
                                pendingKeys,
                                session,
                                statusText)
                                .execute();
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
                statusText.setText(e.getMessage());
            }
        }

        protected void updateProgress(Integer... values) {
            int nPercent = values[0];
            progressBar.setProgress(nPercent);
            statusText.setText(progressText);
        }
    }
}
