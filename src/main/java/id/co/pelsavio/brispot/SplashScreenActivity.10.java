package id.co.pelsavio.brispot;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import id.co.pelsavio.brispot.model.BranchRecord;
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
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends AppCompatActivity {
    private KenBurnsView kenBurnsView;
    private ProgressBar progressBar;
    private TextView statusText;
    private ImageView logoView;
    private SplashLoadTask loadTask = null;
    private int retryCount = 0;

    // Downloads the region list, then the unit-kerja (branch unit) list of each
    // region, stores every entry and reports progress on screen.
    public class UkerDownloadTask extends AsyncTask<Integer, Integer, Integer> {
        private ProgressBar progressBar;
        private Context context;
        private SessionManager pref;
        private TextView statusView;
        private BranchRecord branchRecord;
        private DatabaseHelper branchDb;
        private ArrayList<PendingRequest> pendingRequests;
        private ArrayList<String> pendingNames;
        private DataNonFinansialSmeDownloadTask nextTask;
        private Activity activity;
        private ServiceUrls serverUrls;
        private String resultMessage;
        private String progressLabel;

        /**
         * pendingRequests and pendingNames are shared with the next task in the chain, so removals
         * made here are visible to it.
         */
        public UkerDownloadTask(Activity activity, ProgressBar progressBar, Context context, ArrayList<PendingRequest> pendingRequests, ArrayList<String> pendingNames, SessionManager pref, TextView statusView) {
            this.activity = activity;
            this.progressBar = progressBar;
            this.context = context;
            this.pendingRequests = pendingRequests;
            this.pendingNames = pendingNames;
            this.pref = pref;
            this.statusView = statusView;
            this.serverUrls = new ServiceUrls();

        }

        @Override
        protected Integer doInBackground(Integer... voids) {
            publishProgress(1);
            progressLabel = "Downloading Cross Sell 1%";
            HttpURLConnection urlConnection = null;
            int result = 0;
            //Download Data Uker
            String url = serverUrls.getBaseUrl();
            try{
                try{
                    publishProgress(5);
                    progressLabel = "Downloading Region 5%";
                    Thread.sleep(100);
                    URL uker_url = new URL(url);
                    JSONObject request = new JSONObject();
                    request.put("requestMethod", "inquiryRegional");
                    request.put("user", pref.getSessionString("pn"));

                    // The whole JSON request is sent as one form field named "request", which is
                    // why it is URL-encoded.
                    String urlParameters  = "request="
                            + java.net.URLEncoder.encode(request.toString(), "UTF-8");

                    byte[] postData       = urlParameters.getBytes();
                    int postDataLength    = postData.length;
                    Scanner inStream;


                    publishProgress(6);
                    progressLabel = "Downloading Region 6%";
                    Thread.sleep(100);
                    urlConnection = (HttpURLConnection) uker_url.openConnection();
                    urlConnection.setDoOutput(true);
                    urlConnection.setRequestMethod("POST");
                    // A fixed length must match the byte count of urlParameters exactly, because
                    // the writer sends those same characters. The URL-encoded body is ASCII, so
                    // its character count equals its byte count.
                    urlConnection.setFixedLengthStreamingMode(postDataLength );
                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    urlConnection.setRequestProperty("Authorization", "Bearer " + pref.getSessionString("token"));
                    publishProgress(7);
                    progressLabel = "Downloading Region 7%";
                    Thread.sleep(100);
                    PrintWriter wr = new PrintWriter(urlConnection.getOutputStream());
                    wr.print(urlParameters);
                    wr.close();
                    publishProgress(10);
                    progressLabel = "Downloading Region 10%";
                    Thread.sleep(100);
                    String response = "";
                    inStream = new Scanner(urlConnection.getInputStream());
                    publishProgress(11);
                    Thread.sleep(100);
                    // Lines are joined without separators. This is harmless for JSON, where
                    // newlines only appear between tokens.
                    while(inStream.hasNextLine()){
                        response+=(inStream.nextLine());
                    }
                    publishProgress(11);
                    progressLabel = "Downloading Region 11%";
                    Thread.sleep(100);
                    JSONObject responseObject = new JSONObject(response);
                    // "00" is the only code treated as success. Any other code except 403 falls
                    // through and leaves the result at 0.
                    if(responseObject.getString("responseCode").equals("00")){
                        JSONArray regionalArray = responseObject.getJSONArray("responseData");
                        branchDb = new DatabaseHelper(activity);
                        // Every stored branch is wiped before any region is fetched. A failure
                        // partway leaves only the regions inserted so far.
                        branchDb.clearBranches();
                        for (int r = 0; r < regionalArray.length(); r++) {
                            JSONObject regionalObject = new JSONObject(regionalArray.getString(r));
                            publishProgress(5);
                            progressLabel = "Downloading Unit Kerja 5% Region " + regionalObject.getString("region");
                            Thread.sleep(100);

                            //////////////////Download Uker
                            URL uker_url2 = new URL(url);
                            JSONObject request2 = new JSONObject();
                            request2.put("requestMethod", "inquiryUker");
                            request2.put("user", pref.getSessionString("pn"));
                            request2.put("regional", regionalObject.getString("region"));

                            String urlParameters2  = "request="
                                    + java.net.URLEncoder.encode(request2.toString(), "UTF-8");

                            byte[] postData2       = urlParameters2.getBytes();
                            int postDataLength2    = postData2.length;
                            Scanner inStream2;


                            publishProgress(6);
                            progressLabel = "Downloading Unit Kerja 6% Region " + regionalObject.getString("region");
                            Thread.sleep(100);
                            // The same connection variable is reused for every request so that the
                            // finally block only has to close the latest one.
                            urlConnection = (HttpURLConnection) uker_url2.openConnection();
                            urlConnection.setDoOutput(true);
                            urlConnection.setRequestMethod("POST");
                            urlConnection.setFixedLengthStreamingMode( postDataLength2 );
                            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                            urlConnection.setRequestProperty("Authorization", "Bearer " + pref.getSessionString("token"));
                            publishProgress(7);
                            progressLabel = "Downloading Unit Kerja 7% Region " + regionalObject.getString("region");
                            Thread.sleep(100);
                            PrintWriter wrid = new PrintWriter(urlConnection.getOutputStream());
                            wrid.print(urlParameters2);
                            wrid.close();
                            publishProgress(10);
                            progressLabel = "Downloading Unit Kerja 10% Region " + regionalObject.getString("region");
                            Thread.sleep(100);
                            String response2 = "";
                            inStream2 = new Scanner(urlConnection.getInputStream());
                            publishProgress(11);
                            Thread.sleep(100);
                            while(inStream2.hasNextLine()){
                                response2+=(inStream2.nextLine());
                            }
                            publishProgress(11);
                            progressLabel = "Downloading Unit Kerja 11% Region " + regionalObject.getString("region");
                            Thread.sleep(100);
                            JSONObject branchObject = new JSONObject(response2);
                            if(branchObject.getString("responseCode").equals("00")){
                                JSONArray branchArray = branchObject.getJSONArray("responseData");

                                // Each region gets 90 percentage points spread over its branches,
                                // starting at 11. With 30 branches this is 3.0 per branch, so
                                // branch 10 shows 41 and the last (index 29) shows 98. An empty
                                // list gives an infinite ratio, but the loop below then never
                                // runs, so it is never used.
                                Double perBranch = 90 / Double.parseDouble(String.valueOf(branchArray.length()));
                                for (int b = 0; b < branchArray.length(); b++) {
                                    // Floor keeps the shown percentage whole and below 101,
                                    // because b never reaches the array length.
                                    Double persen = Math.floor(perBranch * b);
                                    publishProgress(persen.intValue() + 11);
                                    progressLabel = "Inserting Unit Kerja " + (persen.intValue() + 11) + " % Region " + regionalObject.getString("region") + "\n" + (b + 1) + " from " + branchArray.length();

                                    Thread.sleep(1);
                                    JSONObject ukerObject = new JSONObject(branchArray.getString(b));
                                    branchRecord = new BranchRecord(
                                            ukerObject.getString("branch").toString(),
                                            ukerObject.getString("brdesc").toString(),
                                            ukerObject.getString("mainbr").toString(),
                                            ukerObject.getString("mbdesc").toString(),
                                            ukerObject.getString("region").toString(),
                                            ukerObject.getString("rgdesc").toString(),
                                            ukerObject.getString("brunit").toString(),
                                            ukerObject.getString("lat").toString(),
                                            ukerObject.getString("long").toString());
                                    branchDb.insertBranch(branchRecord);
                                }

                                progressLabel = "Update Unit Kerja 100% Region " + regionalObject.getString("region");
                                result = 100;
                            }else if(branchObject.getString("responseCode").equals("403")){
                                result = -4;
                                publishProgress(-1);
                                resultMessage = "Unduh Unit Kerja sukses.";
                                // Breaking here skips the disconnect below. The finally block
                                // still disconnects the connection last assigned.
                                break;
                            }
                            ////////////////////////END Download Uker

                            urlConnection.disconnect();
                        }
                        // The result is 100 if any region's unit list came back with code "00" and
                        // no 403 broke the loop. An empty region list leaves it at 0, which is
                        // reported as failure.
                        if(result == 100){
                            resultMessage = "Unduh Unit Kerja sukses.";
                        }else{
                            result = -1;
                            resultMessage = "Unduh Unit Kerja gagal.";
                        }
                    }else if(responseObject.getString("responseCode").equals("403")){
                        result = -4;
                        publishProgress(-1);
                        resultMessage = "Download Unit Kerja gagal.";
                    }
                }catch (ProtocolException e) {
                    publishProgress(-1);
                    resultMessage = e.getLocalizedMessage();
                    return -1;
                } catch (MalformedURLException e) {
                    publishProgress(-1);
                    resultMessage = e.getLocalizedMessage();
                    return -1;
                } catch (IOException e) {
                    publishProgress(-1);
                    resultMessage = e.getLocalizedMessage();
                    return -1;
                } catch (JSONException e) {
                    publishProgress(-1);
                    resultMessage = e.getLocalizedMessage();
                    return -1;
                } catch (InterruptedException e) {
                    publishProgress(-1);
                    resultMessage = e.getLocalizedMessage();
                    return -1;
                } catch (Exception e){
                    publishProgress(-1);
                    resultMessage = e.getLocalizedMessage();
                    return -1;
                }
            }finally{
                // This runs on both success and error returns, so the last opened connection is
                // always released.
                if (urlConnection != null)
                    urlConnection.disconnect();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            try{
                if (result.equals(-1)) {
                    progressBar.setProgress(0);
                    statusView.setText(resultMessage);
                } else if (result.equals(-4)) {
                    // The flag is applied before the activity finishes so the login screen can
                    // read it.
                    pref.saveBoolean("offline", true);
                    pref.applyChanges();

                    activity.finish();
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);


                } else {
                    progressBar.setProgress(result);

                    // This marks the unit-kerja download as done. Only pending requests of that
                    // method are saved, via the database helper created in doInBackground.
                    pendingNames.remove("inquiryUker");
                    for(PendingRequest pr : pendingRequests){
                        if(pr.getRequestMethod().equalsIgnoreCase("inquiryUker")){
                            branchDb.saveRequest(pr);
                        }
                    }

                    if (pendingNames.size() != 0){
                        if (nextTask != null) {
                            if (nextTask.getStatus() != Status.FINISHED) {
                                nextTask.cancel(true);
                            }
                        }
                        // Downloads run one after another. Any earlier next task still running is
                        // cancelled first, so two never write at once.
                        nextTask = (DataNonFinansialSmeDownloadTask) new DataNonFinansialSmeDownloadTask(activity, progressBar, context, pendingRequests, pendingNames, pref, statusView).execute(new Integer[0]);
                    }else {
                        pref.saveBoolean("online", true);
                        pref.applyChanges();
                        progressBar.setProgress(result);
                        activity.finish();
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    }
                }
            }catch (Exception e){
                progressBar.setProgress(0);
                statusView.setText(e.getMessage());
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // The label is read from the field at update time, so it shows whatever doInBackground
            // set most recently.
            int progress = values[0];
            progressBar.setProgress(progress);
            statusView.setText(progressLabel);
        }
    }
}
