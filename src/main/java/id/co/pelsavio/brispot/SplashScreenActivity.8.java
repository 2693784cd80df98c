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

public class SplashScreenActivity extends android.support.v7.app.d {

    private KenBurnsView kenBurnsView;
    private ImageView logoView;
    private TextView statusText;
    private ProgressBar progressBar;

    private SplashLoadTask loadTask = null;
    private int retryCount = 0;

    /**
     * Downloads the bank-relation lookup into the local table and then hands the shared
     * pending-request lists on to CollateralTypeSyncTask.
     */
    public class HubunganBankDownloadTask extends AsyncTask<Integer, Integer, Integer> {

        private Activity activity;
        private ProgressBar progressBar;
        private Context context;
        private ArrayList<PendingRequest> pendingRequests;
        private ArrayList<String> pendingRequestName;
        private CollateralTypeSyncTask collateralTypeSyncTask;
        private SessionManager session;
        private DatabaseHelper db;
        private TextView statusView;
        private LookupItem lookup;
        private ServiceUrls serviceUrls;
        private String dataType = "HubunganBank";
        private String desc = "Hubungan Bank";
        private String msg;
        private String progressMsg;

        public HubunganBankDownloadTask(Activity activity, ProgressBar progressBar, Context context, ArrayList<PendingRequest> pendingRequests, ArrayList<String> pendingRequestName, SessionManager session, TextView statusView) {
            this.activity = activity;
            this.progressBar = progressBar;
            this.context = context;
            this.pendingRequests = pendingRequests;
            this.pendingRequestName = pendingRequestName;
            this.session = session;
            this.statusView = statusView;
            serviceUrls = new ServiceUrls();
        }

        @Override
        protected Integer doInBackground(Integer... integers) {
            publishProgress(1);
            progressMsg = "Downloading " + desc + " 1%";
            HttpURLConnection client = null;
            int result = 0;
            String url = serviceUrls.getBaseUrl()+"_sme";

            try {
                publishProgress(5);
                progressMsg = "Downloading " + desc + " 5%";
                Thread.sleep(100);

                URL obj = new URL(url);

                JSONObject request = new JSONObject();
                request.put("requestMethod", "inquiryHubunganBank");
                request.put("user", session.getSessionString("pn"));

                String params = "request="+URLEncoder.encode(request.toString(),"UTF-8");

                publishProgress(6);
                progressMsg = "Downloading " + desc + " 6%";
                Thread.sleep(100);

                /** send request */
                client = (HttpURLConnection) obj.openConnection();

                client.setDoOutput(true);
                client.setRequestMethod("POST");
                // The length must match the bytes printed below exactly. params is URL-encoded
                // ASCII, so the default charset count equals the bytes PrintWriter writes.
                client.setFixedLengthStreamingMode(params.getBytes().length);

                client.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                client.setRequestProperty("Authorization","Bearer "+ session.getSessionString("token"));
                publishProgress(7);
                progressMsg = "Downloading " + desc + " 7%";
                Thread.sleep(100);

                PrintWriter out = new PrintWriter(client.getOutputStream());
                out.print(params);
                out.close();
                publishProgress(10);
                progressMsg = "Downloading " + desc + " 10%";
                Thread.sleep(100);

                /** read response */
                String response ="";
                Scanner inStream = new Scanner(client.getInputStream());

                publishProgress(11);
                Thread.sleep(100);

                // Lines are joined without separators; this is fine for JSON, where newlines only
                // appear as whitespace.
                while (inStream.hasNextLine())
                    response+=(inStream.nextLine());
                publishProgress(11);
                progressMsg = "Downloading " + desc + " 11%";
                Thread.sleep(100);

                JSONObject responseJson = new JSONObject(response);

                // Only "00" and "403" are told apart; any other code leaves result at 0, which
                // onPostExecute treats like success and hands on to the next step.
                if (responseJson.getString("responseCode").equals("00")) {
                    db = new DatabaseHelper(activity);
                    // The table is cleared before any row is parsed, so a JSON error partway
                    // through the loop leaves only the rows inserted so far; the step then reports
                    // -1 and the lookup stays partial.
                    db.clearTable(dataType);
                    JSONArray data = responseJson.getJSONArray("responseData");

                    // Spreads inserts over the 11..100 band of the bar: with 45 rows each insert
                    // adds 2, so row i shows floor(2*i)+11. An empty array gives 90/0.0 =
                    // Infinity, but the loop body never runs, so the table stays cleared and the
                    // step still counts as a success.
                    Double widthOfOneInsert = 90/Double.parseDouble(String.valueOf(data.length()));
                    for (int i=0; i<data.length(); i++) {
                        int progress = (int) Math.floor(widthOfOneInsert * i);
                        publishProgress(progress+11);
                        progressMsg = "Inserting " + desc + " " + (progress+11) + "%" + "\n" + (i+1) + " from "+data.length();
                        Thread.sleep(1);

                        JSONObject temp = new JSONObject(data.getString(i));
                        lookup = new LookupItem(temp.getString("DESC1").toString(), temp.getString("DESC2").toString(), dataType,"");
                        db.insert(lookup);
                    }
                    progressMsg = "Update " + desc + " " + 100 + "%";
                    msg = "Download " + desc + " sukses.";
                    result = 100;
                } else if (responseJson.getString("responseCode").equals("403")) {
                    result = -4;
                    // -1 is sent as progress so the bar is cleared while doInBackground is still
                    // running; the real outcome (-4) is returned to onPostExecute.
                    publishProgress(-1);
                    msg = "Download " + desc + " gagal.";
                }

            } catch (ProtocolException e) {
                publishProgress(-1);
                msg = e.getLocalizedMessage();
                result = -1;
            } catch (MalformedURLException e) {
                publishProgress(-1);
                msg = e.getLocalizedMessage();
                result = -1;
            } catch (IOException e) {
                publishProgress(-1);
                msg = e.getLocalizedMessage();
                result = -1;
            } catch (JSONException e) {
                publishProgress(-1);
                msg = e.getLocalizedMessage();
                result = -1;
            } catch (InterruptedException e) {
                publishProgress(-1);
                msg = e.getLocalizedMessage();
                result = -1;
            } catch (Exception e) {
                publishProgress(-1);
                msg = e.getLocalizedMessage();
                result = -1;
            } finally {
                // Runs on every path, including a return after a parsing error, so the connection
                // is always released.
                if (client!=null)
                    client.disconnect();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            try {
                // -1 means a local or transport failure: the chain stops here and the splash stays
                // open with the error text.
                if (result.equals(-1)) {
                    progressBar.setProgress(0);
                    statusView.setText(msg);
                } else {
                    // -4 comes from a "403" response; the session is flagged offline before the
                    // login screen is opened with CLEAR_TOP.
                    if (result.equals(-4)) {
                        session.saveBoolean("offline", true);
                        session.applyChanges();
                        activity.finish();
                        Intent mainActivity = new Intent(context, LoginActivity.class);
                        mainActivity.addFlags(mainActivity.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mainActivity);
                    } else {
                        progressBar.setProgress(result);

                        // This step's name is removed before the emptiness check, so the chain
                        // ends once every named request has been handled.
                        pendingRequestName.remove("inquiryHubunganBank");
                        for (PendingRequest pendingRequest : pendingRequests) {
                            if (pendingRequest.getRequestName().equalsIgnoreCase("inquiryHubunganBank")) {
                                // db is only assigned on a "00" response, so this line relies on
                                // result 100 having gone through that branch. A result of 0 from
                                // an unknown code leaves db null, and the outer catch shows the
                                // error.
                                db.insert(pendingRequest);
                            }
                        }
                        // While names remain, the next task in the chain is started with the same
                        // shared lists; an earlier unfinished instance is cancelled first so two
                        // tasks never write the same table at once.
                        if (pendingRequestName.size()!=0) {
                            // hand over to the next download in the chain
                            if (collateralTypeSyncTask!=null) {
                                if (!collateralTypeSyncTask.getStatus().equals(Status.FINISHED)) {
                                    collateralTypeSyncTask.cancel(true);
                                }
                            }
                            collateralTypeSyncTask = (CollateralTypeSyncTask) new CollateralTypeSyncTask(activity, progressBar, context, pendingRequests, pendingRequestName, session, statusView).execute();
                        } else {
                            session.saveBoolean("online", true);
                            session.applyChanges();
                            progressBar.setProgress(result);
                            activity.finish();
                            Intent mainActivity = new Intent(context, MainActivity.class);
                            mainActivity.addFlags(mainActivity.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mainActivity);
                        }
                    }
                }
            } catch (Exception error) {
                progressBar.setProgress(0);
                statusView.setText(error.getMessage());
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // progressMsg is a shared field, so the text shown may be newer than the value passed
            // in; the bar follows the value.
            int progress = values[0];
            progressBar.setProgress(progress);
            statusView.setText(progressMsg);
        }
    }

    /**
     * Second step in the chain; it fills the table keyed "SubCustomerTypeBU" despite the class
     * name and passes on to ProductSyncTask.
     */
    public class CollateralTypeSyncTask extends AsyncTask<Integer, Integer, Integer> {

        private Activity activity;
        private ProgressBar progressBar;
        private Context context;
        private ArrayList<PendingRequest> pendingRequests;
        private ArrayList<String> pendingRequestName;
        private ProductSyncTask productSyncTask;
        private SessionManager session;
        private DatabaseHelper db;
        private TextView statusView;
        private LookupItem lookup;
        private ServiceUrls serviceUrls;
        private String dataType = "SubCustomerTypeBU";
        private String desc = "Sub Customer Type BU";
        private String msg;
        private String progressMsg;

        public CollateralTypeSyncTask(Activity activity, ProgressBar progressBar, Context context, ArrayList<PendingRequest> pendingRequests, ArrayList<String> pendingRequestName, SessionManager session, TextView statusView) {
            this.activity = activity;
            this.progressBar = progressBar;
            this.context = context;
            this.pendingRequests = pendingRequests;
            this.pendingRequestName = pendingRequestName;
            this.session = session;
            this.statusView = statusView;
            serviceUrls = new ServiceUrls();
        }

        @Override
        protected Integer doInBackground(Integer... integers) {
            publishProgress(1);
            progressMsg = "Downloading " + desc + " 1%";
            int result = 0;
            String url = serviceUrls.getBaseUrl()+"_sme";
            HttpURLConnection client = null;

            try {
                publishProgress(5);
                progressMsg = "Downloading " + desc + " 5%";
                Thread.sleep(100);

                URL obj = new URL(url);

                JSONObject request = new JSONObject();
                request.put("requestMethod", "inquirySubCustomerTypeBU");
                request.put("user", session.getSessionString("pn"));

                String params = "request="+URLEncoder.encode(request.toString(),"UTF-8");

                publishProgress(6);
                progressMsg = "Downloading " + desc + " 6%";
                Thread.sleep(100);

                /** send request */
                client = (HttpURLConnection) obj.openConnection();

                client.setDoOutput(true);
                client.setRequestMethod("POST");
                // Fixed-length mode needs this exact byte count; the encoded params are plain
                // ASCII, so the default-charset length matches what is written.
                client.setFixedLengthStreamingMode(params.getBytes().length);

                client.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                client.setRequestProperty("Authorization","Bearer "+ session.getSessionString("token"));
                publishProgress(7);
                progressMsg = "Downloading " + desc + " 7%";
                Thread.sleep(100);

                PrintWriter out = new PrintWriter(client.getOutputStream());
                out.print(params);
                out.close();
                publishProgress(10);
                progressMsg = "Downloading " + desc + " 10%";
                Thread.sleep(100);

                /** read response */
                String response ="";
                Scanner inStream = new Scanner(client.getInputStream());

                publishProgress(11);
                Thread.sleep(100);

                // Newlines are dropped while the lines are joined; the JSON parser does not need
                // them.
                while (inStream.hasNextLine())
                    response+=(inStream.nextLine());
                publishProgress(11);
                progressMsg = "Downloading " + desc + " 11%";
                Thread.sleep(100);

                JSONObject responseJson = new JSONObject(response);

                // Any response code other than "00" or "403" keeps result at 0, and onPostExecute
                // then proceeds as if the download had succeeded.
                if (responseJson.getString("responseCode").equals("00")) {
                    db = new DatabaseHelper(activity);
                    // Clearing happens before parsing, so a failure inside the loop leaves the
                    // table with only the rows already inserted.
                    db.clearTable(dataType);
                    JSONArray data = responseJson.getJSONArray("responseData");

                    // Same 11..100 spread as the bank-relation step: 30 rows give a width of 3, so
                    // the last row (i=29) shows 98% before the final 100 is set in onPostExecute.
                    // Zero rows yield Infinity and skip the loop, leaving the table cleared and
                    // the step still successful.
                    Double widthOfOneInsert = 90/Double.parseDouble(String.valueOf(data.length()));
                    for (int i=0; i<data.length(); i++) {
                        int progress = (int) Math.floor(widthOfOneInsert * i);
                        publishProgress(progress+11);
                        progressMsg = "Inserting " + desc + " " + (progress+11) + "%" + "\n" + (i+1) + " from "+data.length();
                        Thread.sleep(1);

                        JSONObject temp = new JSONObject(data.getString(i));
                        lookup = new LookupItem(temp.getString("DESC1").toString(), temp.getString("DESC2").toString(), dataType,"");
                        db.insert(lookup);
                    }
                    progressMsg = "Update " + desc + " " + 100 + "%";
                    msg = "Download " + desc + " sukses.";
                    result = 100;
                } else if (responseJson.getString("responseCode").equals("403")) {
                    result = -4;
                    // Clears the bar before returning; onPostExecute branches on the -4 result,
                    // not on this progress value.
                    publishProgress(-1);
                    msg = "Download " + desc + " gagal.";
                }

            } catch (ProtocolException e) {
                publishProgress(-1);
                msg = e.getLocalizedMessage();
                result = -1;
            } catch (MalformedURLException e) {
                publishProgress(-1);
                msg = e.getLocalizedMessage();
                result = -1;
            } catch (IOException e) {
                publishProgress(-1);
                msg = e.getLocalizedMessage();
                result = -1;
            } catch (JSONException e) {
                publishProgress(-1);
                msg = e.getLocalizedMessage();
                result = -1;
            } catch (InterruptedException e) {
                publishProgress(-1);
                msg = e.getLocalizedMessage();
                result = -1;
            } catch (Exception e) {
                publishProgress(-1);
                msg = e.getLocalizedMessage();
                result = -1;
            } finally {
                if (client!=null)
                    client.disconnect();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            try {
                // -1 stops the chain and leaves the splash showing the error; -4 sends the user
                // back to login.
                if (result.equals(-1)) {
                    progressBar.setProgress(0);
                    statusView.setText(msg);
                } else {
                    if (result.equals(-4)) {
                        session.saveBoolean("offline", true);
                        session.applyChanges();
                        activity.finish();
                        Intent mainActivity = new Intent(context, LoginActivity.class);
                        mainActivity.addFlags(mainActivity.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mainActivity);
                    } else {
                        progressBar.setProgress(result);

                        // This step's name must be removed first; otherwise the list never empties
                        // and the chain never reaches MainActivity.
                        pendingRequestName.remove("inquirySubCustomerTypeBU");
                        for (PendingRequest pendingRequest : pendingRequests) {
                            if (pendingRequest.getRequestName().equalsIgnoreCase("inquirySubCustomerTypeBU")) {
                                // db is only set on the "00" path; after an unknown response code
                                // it is still null, and the outer catch reports the error.
                                db.insert(pendingRequest);
                            }
                        }
                        // The remaining names decide whether the next task in the chain starts or
                        // the session is marked online and MainActivity opens.
                        if (pendingRequestName.size()!=0) {
                            // hand over to the next download in the chain
                            if (productSyncTask!=null) {
                                if (!productSyncTask.getStatus().equals(Status.FINISHED)) {
                                    productSyncTask.cancel(true);
                                }
                            }
                            productSyncTask = (ProductSyncTask) new ProductSyncTask(activity, progressBar, context, pendingRequests, pendingRequestName, session, statusView).execute();
                        } else {
                            session.saveBoolean("online", true);
                            session.applyChanges();
                            progressBar.setProgress(result);
                            activity.finish();
                            Intent mainActivity = new Intent(context, MainActivity.class);
                            mainActivity.addFlags(mainActivity.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mainActivity);
                        }
                    }
                }
            } catch (Exception error) {
                progressBar.setProgress(0);
                statusView.setText(error.getMessage());
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // The bar takes the published value, but the text is whatever progressMsg holds when
            // this runs on the UI thread.
            int progress = values[0];
            progressBar.setProgress(progress);
            statusView.setText(progressMsg);
        }
    }
}
