package id.co.pelsavio.brispot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import id.co.pelsavio.brispot.model.BankLain;
import id.co.pelsavio.brispot.model.PendingRequest;
import id.co.pelsavio.brispot.model.StatusGelar;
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
    private SplashScreenActivity.SplashLoadTask loadTask = null;
    private int retryCount = 0;
    private ImageView logoView;
    private KenBurnsView kenBurnsView;
    private ProgressBar progressBar;
    private TextView statusText;

    /**
     * Downloads the pekerjaan list into the local database. It is one link in a chain of sync
     * tasks: on success it hands the same shared lists on to FinalSyncTask.
     */
    public class PekerjaanDownloadTask extends AsyncTask<Integer,Integer,Integer> {
        private Activity activity;
        private SessionManager session;
        private ProgressBar progressBar;
        private Context context;
        private ArrayList<PendingRequest> pendingList;
        private ArrayList<String> taskNames;
        private TextView statusText;
        private String progressText;
        private FinalSyncTask nextTask;
        private DatabaseHelper db;
        private BankLain pekerjaan;
        private ServiceUrls urlProvider;
        private String statusMessage;

        public PekerjaanDownloadTask(Activity activity, ProgressBar progressBar, Context context, ArrayList<PendingRequest> pendingList, ArrayList<String> taskNames, SessionManager session, TextView statusText) {
            this.activity = activity;
            this.progressBar = progressBar;
            this.context = context;
            this.pendingList = pendingList;
            this.taskNames = taskNames;
            this.session = session;
            this.statusText = statusText;
            this.urlProvider = new ServiceUrls();
        }

        protected Integer downloadPekerjaan(Integer... strings) {
            this.publishProgress(new Integer[]{1});
            progressText = "Downloading non financial 1%";

            HttpURLConnection connection = null;
            int returnValue = 0;
            String urlString = urlProvider.getBaseUrl();
            try{
                this.publishProgress(new Integer[]{5});
                progressText = "Downloading pekerjaan 5%";
                // The short sleeps only give the UI time to show each progress step. An interrupt
                // during one ends the task through the InterruptedException branch.
                Thread.sleep(100);
                URL url = new URL(urlString);
                JSONObject jParam = new JSONObject();
                jParam.put("requestMethod", "inquiryPekerjaan");
                jParam.put("user", session.getSessionString("pn"));

                String urlParam = "request=" + URLEncoder.encode(jParam.toString(), "UTF-8");

                this.publishProgress(new Integer[]{6});
                progressText = "Downloading pekerjaan 6%";
                Thread.sleep(100);

                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                // URLEncoder output is plain ASCII, so the byte count matches the character count
                // whatever the default charset. Fixed-length mode needs this exact count, or the
                // write fails.
                connection.setFixedLengthStreamingMode(urlParam.getBytes().length);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The bearer token and the "pn" user come from the session saved at login. They
                // must be present before this task runs.
                connection.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));

                this.publishProgress(new Integer[]{7});
                progressText = "Downloading pekerjaan 7%";
                Thread.sleep(100);

                // The body has to be fully written and the stream closed before getInputStream is
                // called. Otherwise the request is not sent.
                PrintWriter out = new PrintWriter(connection.getOutputStream());
                out.print(urlParam);
                out.close();

                this.publishProgress(new Integer[]{10});
                progressText = "Downloading pekerjaan 10%";
                Thread.sleep(100);

                String response = "";
                Scanner inStream = new Scanner(connection.getInputStream());
                this.publishProgress(new Integer[]{11});
                Thread.sleep(100);
                // The response is read line by line and joined without newlines. This suits a
                // single JSON document but removes any line breaks inside string values.
                while (inStream.hasNextLine())
                    response += (inStream.nextLine());

                this.publishProgress(new Integer[]{11});
                progressText = "Downloading pekerjaan 11%";
                Thread.sleep(100);

                JSONObject jResp = new JSONObject(response);

                // Only "00" replaces the local table. Any other code except "403" leaves
                // returnValue at 0, so onPostExecute takes the success branch with a progress of 0
                // and the table untouched.
                if (jResp.getString("responseCode").equals("00")) {
                    db = new DatabaseHelper(activity);
                    // The old rows are cleared before the new ones are inserted, so the table
                    // holds exactly what the server sent. If parsing fails part way, the table
                    // keeps only the rows inserted so far.
                    db.deleteAllPekerjaan();
                    JSONArray list = jResp.getJSONArray("responseData");
                    // the remaining 90% of the bar is spread over the received rows
                    Double curPercentage = 90.0;
                    curPercentage /= Double.parseDouble(String.valueOf(list.length()));

                    for (int i = 0; i < list.length(); i++){
                        // floor keeps the value at or below 11 + 90*i/N. The last row therefore
                        // stays under 101, and only the 100 from onPostExecute fills the bar.
                        this.publishProgress(new Integer[]{(int) Math.floor(curPercentage * i) + 11});
                        progressText = "Inserting pekerjaan " + ((int) Math.floor(curPercentage * i) + 11) + "%\n";
                        progressText += i + 1;
                        progressText += " from " + String.valueOf(list.length());
                        Thread.sleep(1);
                        JSONObject item = new JSONObject(list.getString(i));
                        pekerjaan = new BankLain(item.getString("DESC1").toString(), item.getString("DESC2").toString());
                        db.insertPekerjaan(pekerjaan);
                    }
                    returnValue = 100;
                    progressText = "Update pekerjaan " + 100 + "%";
                    statusMessage = "Download pekerjaan sukses.";
                }
                else if (jResp.getString("responseCode").equals("403")){
                    returnValue = -4;
                    // -1 is only a signal for the failure path. ProgressBar clamps values below
                    // its minimum, so the bar shows empty.
                    this.publishProgress(new Integer[]{-1});
                    statusMessage = "Download pekerjaan gagal.";
                }
            }
            catch(ProtocolException prEx){
                this.publishProgress(new Integer[]{-1});
                returnValue = -1;
                statusMessage = prEx.getLocalizedMessage();
            }
            catch(MalformedURLException malEx){
                this.publishProgress(new Integer[]{-1});
                returnValue = -1;
                statusMessage = malEx.getLocalizedMessage();
            }
            catch(IOException ioEx){
                this.publishProgress(new Integer[]{-1});
                returnValue = -1;
                statusMessage = ioEx.getLocalizedMessage();
            }
            catch(JSONException jsEx){
                this.publishProgress(new Integer[]{-1});
                returnValue = -1;
                statusMessage = jsEx.getLocalizedMessage();
            }
            catch(InterruptedException iEx){
                this.publishProgress(new Integer[]{-1});
                returnValue = -1;
                statusMessage = iEx.getLocalizedMessage();
            }
            catch(Exception ex){
                this.publishProgress(new Integer[]{-1});
                returnValue = -1;
                statusMessage = ex.getLocalizedMessage();
            }
            finally{
                // The connection is released on every path, including after a failure while
                // reading.
                if(connection != null) connection.disconnect();
            }
            return returnValue;
        }

        @Override
        protected Integer doInBackground(Integer... strings) {
            // This runs on the background thread. All view updates happen in onProgressUpdate and
            // onPostExecute on the UI thread.
            return downloadPekerjaan(strings);
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            try{
                // -1 leaves the splash screen on the error text with the bar reset. Nothing is
                // removed from the pending lists, so the same step can run again.
                if(result.equals(-1)){
                    progressBar.setProgress(0);
                    statusText.setText(statusMessage);
                }
                else if(result.equals(-4)){
                    session.saveBoolean("offline", Boolean.valueOf(true));
                    session.applyChanges();
                    activity.finish();
                    Intent i = new Intent(context, LoginActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
                else{
                    progressBar.setProgress(result);
                    // taskNames and pendingList are the same lists handed to every task in the
                    // chain. Removing this method's name is what stops a later task from treating
                    // pekerjaan as still outstanding.
                    taskNames.remove("inquiryPekerjaan");
                    for(PendingRequest po : pendingList)
                        if(po.getRequestMethod().equalsIgnoreCase("inquiryPekerjaan"))
                            db.removePendingRequest(po);
                    // The next task is started only while names remain. When the list is empty
                    // this is the last step, and the session is marked online before MainActivity
                    // opens.
                    if(taskNames.size() != 0) {
                        // A previous chained task that is still running is cancelled, so two tasks
                        // never write to the shared lists at once.
                        if (nextTask != null)
                            if (nextTask.getStatus() != Status.FINISHED)
                                nextTask.cancel(true);
                        nextTask = new FinalSyncTask(activity, progressBar, context, pendingList, taskNames, session, statusText);
                        nextTask.execute(new Integer[0]);
                    }
                    else {
                        session.saveBoolean("online", Boolean.valueOf(true));
                        session.applyChanges();
                        progressBar.setProgress(result);
                        // The activity is finished before the next screen is started. CLEAR_TOP
                        // removes any copy of the target already on the stack.
                        activity.finish();
                        Intent i = new Intent(context, MainActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                }
            }
            catch(Exception ex){
                progressBar.setProgress(0);
                statusText.setText(ex.getMessage());
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // progressText is written on the background thread and read here. The text shown may
            // belong to a slightly later step than the bar value.
            int goToPercent = values[0];
            progressBar.setProgress(goToPercent);
            statusText.setText(progressText);
        }
    }

    /**
     * Downloads the gelar list into the local database. On success it passes the shared lists on
     * to BranchSyncTask, or opens MainActivity when no names are left.
     */
    public class FinalSyncTask extends AsyncTask <Integer,Integer,Integer> {
        private Activity activity;
        private SessionManager session;
        private ProgressBar progressBar;
        private Context context;
        private ArrayList<PendingRequest> pendingList;
        private ArrayList<String> taskNames;
        private TextView statusText;
        private String progressText;
        private SplashScreenActivity.BranchSyncTask nextTask;
        private DatabaseHelper db;
        private StatusGelar gelar;
        private ServiceUrls urlProvider;
        private String statusMessage;

        public FinalSyncTask(Activity activity, ProgressBar progressBar, Context context, ArrayList<PendingRequest> pendingList, ArrayList<String> taskNames, SessionManager session, TextView statusText) {
            this.activity = activity;
            this.progressBar = progressBar;
            this.context = context;
            this.pendingList = pendingList;
            this.taskNames = taskNames;
            this.session = session;
            this.statusText = statusText;
            this.urlProvider = new ServiceUrls();
        }

        protected Integer downloadGelar(Integer... strings) {
            this.publishProgress(new Integer[]{1});
            progressText = "Downloading gelar 1%";

            HttpURLConnection connection = null;
            int returnValue = 0;
            String urlString = urlProvider.getBaseUrl();
            try{
                this.publishProgress(new Integer[]{5});
                progressText = "Downloading gelar 5%";
                Thread.sleep(100);
                URL url = new URL(urlString);
                JSONObject jParam = new JSONObject();
                jParam.put("requestMethod", "inquiryGelar");
                jParam.put("user", session.getSessionString("pn"));

                String urlParam = "request=" + URLEncoder.encode(jParam.toString(), "UTF-8");

                this.publishProgress(new Integer[]{6});
                progressText = "Downloading gelar 6%";
                Thread.sleep(100);

                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setFixedLengthStreamingMode(urlParam.getBytes().length);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));

                this.publishProgress(new Integer[]{7});
                progressText = "Downloading gelar 7%";
                Thread.sleep(100);

                PrintWriter out = new PrintWriter(connection.getOutputStream());
                out.print(urlParam);
                out.close();

                this.publishProgress(new Integer[]{10});
                progressText = "Downloading gelar 10%";
                Thread.sleep(100);

                String response = "";
                Scanner inStream = new Scanner(connection.getInputStream());
                this.publishProgress(new Integer[]{11});
                Thread.sleep(100);
                while (inStream.hasNextLine())
                    response += (inStream.nextLine());

                this.publishProgress(new Integer[]{11});
                progressText = "Downloading gelar 11%";
                Thread.sleep(100);

                JSONObject jResp = new JSONObject(response);

                if (jResp.getString("responseCode").equals("00")) {
                    db = new DatabaseHelper(activity);
                    db.deleteAllGelar();
                    JSONArray list = jResp.getJSONArray("responseData");
                    // the remaining 90% of the bar is spread over the received rows
                    Double curPercentage = 90.0;
                    curPercentage /= Double.parseDouble(String.valueOf(list.length()));

                    for (int i = 0; i < list.length(); i++){
                        this.publishProgress(new Integer[]{(int) Math.floor(curPercentage * i) + 11});
                        progressText = "Inserting gelar " + ((int) Math.floor(curPercentage * i) + 11) + "%\n";
                        progressText += i + 1;
                        progressText += " from " + String.valueOf(list.length());
                        Thread.sleep(1);
                        JSONObject item = new JSONObject(list.getString(i));
                        // The loop index is used as the stored id, so ids run 0..N-1 in the order
                        // the server sent the rows.
                        gelar = new StatusGelar(String.valueOf(i),item.getString("GELAR_LAS").toString(),item.getString("DESC1_SID").toString());
                        db.insertGelar(gelar);
                    }
                    returnValue = 100;
                    progressText = "Update gelar " + 100 + "%";
                    statusMessage = "Download gelar sukses.";
                }
                else if (jResp.getString("responseCode").equals("403")){
                    returnValue = -4;
                    this.publishProgress(new Integer[]{-1});
                    statusMessage = "Download gelar gagal.";
                }
            }
            catch(ProtocolException prEx){
                this.publishProgress(new Integer[]{-1});
                returnValue = -1;
                statusMessage = prEx.getLocalizedMessage();
            }
            catch(MalformedURLException malEx){
                this.publishProgress(new Integer[]{-1});
                returnValue = -1;
                statusMessage = malEx.getLocalizedMessage();
            }
            catch(IOException ioEx){
                this.publishProgress(new Integer[]{-1});
                returnValue = -1;
                statusMessage = ioEx.getLocalizedMessage();
            }
            catch(JSONException jsEx){
                this.publishProgress(new Integer[]{-1});
                returnValue = -1;
                statusMessage = jsEx.getLocalizedMessage();
            }
            catch(InterruptedException iEx){
                this.publishProgress(new Integer[]{-1});
                returnValue = -1;
                statusMessage = iEx.getLocalizedMessage();
            }
            catch(Exception ex){
                this.publishProgress(new Integer[]{-1});
                returnValue = -1;
                statusMessage = ex.getLocalizedMessage();
            }
            finally{
                if(connection != null) connection.disconnect();
            }
            return returnValue;
        }

        @Override
        protected Integer doInBackground(Integer... strings) {
            return downloadGelar(strings);
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            try{
                if(result.equals(-1)){
                    progressBar.setProgress(0);
                    statusText.setText(statusMessage);
                }
                else if(result.equals(-4)){
                    session.saveBoolean("offline", Boolean.valueOf(true));
                    session.applyChanges();
                    activity.finish();
                    Intent i = new Intent(context, LoginActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
                else{
                    progressBar.setProgress(result);
                    // Removes this step from the shared name list before deciding whether any step
                    // remains.
                    taskNames.remove("inquiryGelar");
                    for(PendingRequest po : pendingList)
                        if(po.getRequestMethod().equalsIgnoreCase("inquiryGelar"))
                            db.removePendingRequest(po);
                    // BranchSyncTask runs only while other names are still in the list.
                    if(taskNames.size() != 0) {
                        if (nextTask != null)
                            if (nextTask.getStatus() != Status.FINISHED)
                                nextTask.cancel(true);
                        nextTask = new BranchSyncTask(activity, progressBar, context, pendingList, taskNames, session, statusText);
                        nextTask.execute(new Integer[0]);
                    }
                    else {
                        session.saveBoolean("online", Boolean.valueOf(true));
                        session.applyChanges();
                        progressBar.setProgress(result);
                        activity.finish();
                        Intent i = new Intent(context, MainActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                }
            }
            catch(Exception ex){
                progressBar.setProgress(0);
                statusText.setText(ex.getMessage());
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int goToPercent = values[0];
            progressBar.setProgress(goToPercent);
            statusText.setText(progressText);
        }
    }

}
