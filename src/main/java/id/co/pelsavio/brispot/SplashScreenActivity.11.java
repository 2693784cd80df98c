package id.co.pelsavio.brispot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import id.co.pelsavio.brispot.b.CrossSell;
import id.co.pelsavio.brispot.b.JenisPekerjaan;
import id.co.pelsavio.brispot.b.PendingRequest;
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
     * Downloads the jenis pekerjaan list for the user in session "pn", replaces the local table,
     * and then starts the next queued task or opens MainActivity.
     */
    public class DownloadServiceTask extends AsyncTask<Integer, Integer, Integer> {

        private Activity activity;
        private Context context;
        private ProgressBar progressBar;
        private SessionManager session;
        private ServiceUrls urlProvider;
        private CrossSellTask crossSellTask;
        private DatabaseHelper dbHelper;
        private JenisPekerjaan jenisPekerjaan;
        private ArrayList<PendingRequest> queueList;
        private ArrayList<String> listQueue;
        private TextView statusText;
        private String message;
        /**
         * Status text shown with each progress step. It is written on the worker thread and read
         * on the UI thread.
         */
        private String progressMessage;

        public DownloadServiceTask(
                Activity activity,
                ProgressBar progressBar,
                Context context,
                ArrayList<PendingRequest> queueList,
                ArrayList<String> listQueue,
                SessionManager session,
                TextView t2) {
            this.activity = activity;
            this.progressBar = progressBar;
            this.context = context;
            this.queueList = queueList;
            this.listQueue = listQueue;
            this.session = session;
            this.statusText = t2;
            this.urlProvider = new ServiceUrls();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            Integer result = 0;
            publishProgress(1);
            // progressMessage is read on the UI thread when onProgressUpdate runs. Because it is
            // set after publishProgress, the text shown may belong to the previous step.
            progressMessage = "Downloading jenis pekerjaan "+1+"%";

            String hosts = urlProvider.getBaseUrl();
            HttpURLConnection urlConnection = null;

            try {
                publishProgress(5);
                progressMessage = "Downloading jenis pekerjaan "+5+"%";
                Thread.sleep(100);

                URL url = new URL(hosts);
                JSONObject postDataParams = new JSONObject();
                postDataParams.put("requestMethod", "inquiryJenisPekerjaan");
                postDataParams.put("user", session.getSessionString("pn"));

                //request parameter
                String request = "request=" + URLEncoder.encode(postDataParams.toString(), "UTF-8");


                publishProgress(6);
                progressMessage = "Downloading jenis pekerjaan "+6+"%";
                Thread.sleep(100);


                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                // The body is URL-encoded and therefore ASCII, so its byte count matches its
                // character count. The fixed length declared here must equal what is written
                // below, or the write fails.
                urlConnection.setFixedLengthStreamingMode(request.getBytes().length);

                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The session token is sent as a bearer token. A 403 response code in the body is
                // handled below.
                urlConnection.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));

                publishProgress(7);
                progressMessage = "Downloading jenis pekerjaan "+7+"%";
                Thread.sleep(100);



                //send the POST out
                PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
                out.print(request);
                // Closing the writer sends the body. The response cannot be read until this
                // happens.
                out.close();

                publishProgress(10);
                progressMessage = "Downloading jenis pekerjaan "+10+"%";
                Thread.sleep(100);



                Scanner inStream = new Scanner(urlConnection.getInputStream());

                String response = "";
                publishProgress(11);
                Thread.sleep(100);

                //read the response
                while (inStream.hasNextLine())
                    response += (inStream.nextLine());

                publishProgress(11);
                progressMessage = "Downloading jenis pekerjaan "+11+"%";
                Thread.sleep(100);

                //construct the json response
                JSONObject data = new JSONObject(response);
                // Only "00" fills the table and "403" sends the user back to login. Any other code
                // leaves result at 0, and onPostExecute takes the else branch, where progress is
                // set to 0 and the queue entry is still removed.
                if (data.getString("responseCode").equals("00")) {

                    dbHelper = new DatabaseHelper(activity);
                    // The table is cleared before any row is inserted. If parsing fails partway,
                    // the table keeps only the rows inserted before the failure.
                    dbHelper.clearJenisPekerjaan();

                    JSONArray array = data.getJSONArray("responseData");


                    // Rows share 90 points of the bar after the 11 used by the download. For
                    // example, 45 rows give b = 2, so row i = 10 shows 20 + 11 = 31%. The last row
                    // (i = 44) shows 88 + 11 = 99%, so the bar stays below 100 until the loop
                    // ends.
                    Double per = 90.000000000;
                    Double a = Double.parseDouble(String.valueOf(array.length()));
                    Double b = per/a;

                    // With an empty responseData, b is Infinity but the loop body never runs. The
                    // table is left cleared and result still becomes 100.
                    for(int i = 0; i < array.length(); i++) {

                        int x = ((int) Math.floor(b*i));
                        publishProgress(x+11);
                        progressMessage = "Inserting jenis pekerjaan "+(x+11)+"%\n"+(i+1)+" from "+array.length();
                        Thread.sleep(1);

                        JSONObject object = new JSONObject(array.getString(i));
                        jenisPekerjaan = new JenisPekerjaan(
                                String.valueOf(i),
                                object.getString("DESC1").toString(),
                                object.getString("DESC2").toString()
                        );

                        dbHelper.insertJenisPekerjaan(jenisPekerjaan);

                    }

                    result = 100;
                    progressMessage = "Update jenis pekerjaan 100%";
                    message = "Download jenis pekerjaan sukses.";

                }else if(data.getString("responseCode").equals("403")){
                    // -4 is the marker onPostExecute uses to mark the session offline and return
                    // to LoginActivity.
                    result = -4;
                    publishProgress(-1);
                    message = "Download jenis pekerjaan gagal.";

                }

            } catch (ProtocolException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();

            } catch (MalformedURLException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();

            } catch (IOException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();

            } catch (JSONException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();

            } catch (InterruptedException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();

            } catch (Exception e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();

            } finally {

                // The connection is released on every path, including failures before any bytes
                // are read.
                if (urlConnection != null)
                    urlConnection.disconnect();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            try{
                if(result.equals(-1)){
                    progressBar.setProgress(0);
                    statusText.setText(message);
                }else if(result.equals(-4)){
                    session.saveBoolean("offline", true);
                    session.applyChanges();
                    activity.finish();
                    Intent i = new Intent(context, LoginActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }else{
                    progressBar.setProgress(result);
                    // listQueue and queueList are shared with the next task in the chain. Removing
                    // this method here is what lets the chain reach its end.
                    listQueue.remove("inquiryJenisPekerjaan");
                    // Only pending rows for this request method are deleted. Rows for other
                    // methods stay for the tasks that follow.
                    for(PendingRequest item: queueList){
                        if(item.getRequestMethod().equalsIgnoreCase("inquiryJenisPekerjaan"))
                            dbHelper.deletePendingRequest(item);
                    }

                    // While other methods are still queued, the next task is started instead of
                    // opening MainActivity. The order is jenis pekerjaan, then cross sell, then
                    // uker.
                    if(listQueue.size() != 0){
                        // Any earlier run of the next task that has not finished is cancelled, so
                        // only one copy writes to the shared queue.
                        if(crossSellTask != null)
                            if(crossSellTask.getStatus() != Status.FINISHED)
                                crossSellTask.cancel(true);
                        crossSellTask = (CrossSellTask) new CrossSellTask(
                                activity, progressBar, context,queueList, listQueue, session, statusText)
                                .execute();
                    }else{
                        // MainActivity is opened only after the queue is empty, with "online"
                        // saved first.
                        session.saveBoolean("online", true);
                        session.applyChanges();

                        progressBar.setProgress(result);
                        activity.finish();
                        Intent i = new Intent(context, MainActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }

                }
            }catch (Exception e){
                // Any exception while switching screens or starting the next task is shown in the
                // status line instead of propagating.
                progressBar.setProgress(0);
                statusText.setText(e.getMessage());
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // A value of -1 is published on failure before the final result is known.
            int progress = values[0];
            progressBar.setProgress(progress);
            statusText.setText(progressMessage);
        }
    }
    /**
     * Same flow as DownloadServiceTask, but for inquiryCrossSelling. Its rows are stored through
     * insertCrossSell, and on success it hands off to UkerTask.
     */
    public class CrossSellTask extends AsyncTask<Integer, Integer, Integer> {

        private Activity activity;
        private Context context;
        private ProgressBar progressBar;
        private SessionManager session;
        private ServiceUrls urlProvider;
        private UkerTask ukerTask;
        private DatabaseHelper dbHelper;
        private CrossSell crossSell;
        private ArrayList<PendingRequest> queueList;
        private ArrayList<String> listQueue;
        private TextView statusText;
        private String message;
        private String progressMessage;

        public CrossSellTask(
                Activity activity,
                ProgressBar progressBar,
                Context context,
                ArrayList<PendingRequest> queueList,
                ArrayList<String> listQueue,
                SessionManager session,
                TextView t2) {
            this.activity = activity;
            this.progressBar = progressBar;
            this.context = context;
            this.queueList = queueList;
            this.listQueue = listQueue;
            this.session = session;
            this.statusText = t2;
            this.urlProvider = new ServiceUrls();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            Integer result = 0;
            publishProgress(1);
            progressMessage = "Downloading Cross Sell "+1+"%";

            String hosts = urlProvider.getBaseUrl();
            HttpURLConnection urlConnection = null;

            try {
                publishProgress(5);
                progressMessage = "Downloading Cross Sell "+5+"%";
                Thread.sleep(100);

                URL url = new URL(hosts);
                JSONObject postDataParams = new JSONObject();
                postDataParams.put("requestMethod", "inquiryCrossSelling");
                postDataParams.put("user", session.getSessionString("pn"));

                //request parameter
                String request = "request=" + URLEncoder.encode(postDataParams.toString(), "UTF-8");


                publishProgress(6);
                progressMessage = "Downloading Cross Sell "+6+"%";
                Thread.sleep(100);


                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setFixedLengthStreamingMode(request.getBytes().length);

                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));

                publishProgress(7);
                progressMessage = "Downloading Cross Sell "+7+"%";
                Thread.sleep(100);

                //send the POST out
                PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
                out.print(request);
                out.close();

                publishProgress(10);
                progressMessage = "Downloading Cross Sell "+10+"%";
                Thread.sleep(100);



                Scanner inStream = new Scanner(urlConnection.getInputStream());

                String response = "";
                publishProgress(11);
                Thread.sleep(100);

                //read the response
                while (inStream.hasNextLine())
                    response += (inStream.nextLine());


                publishProgress(11);
                progressMessage = "Downloading Cross Sell "+11+"%";
                Thread.sleep(100);

                //construct the json response
                JSONObject responCrossSell = new JSONObject(response);
                // Only "00" stores rows and "403" returns to login. Other codes leave result at 0,
                // which onPostExecute handles like success.
                if (responCrossSell.getString("responseCode").equals("00")) {

                    dbHelper = new DatabaseHelper(activity);
                    // Cross sell rows are replaced as a whole. Ids come from the server's "id"
                    // field, unlike jenis pekerjaan.
                    dbHelper.clearCrossSell();

                    JSONArray array = responCrossSell.getJSONArray("responseData");


                    // Same spread as for jenis pekerjaan: with 30 rows, b = 3, and the last row (i
                    // = 29) shows 87 + 11 = 98%.
                    Double per = 90.000000000;
                    Double a = Double.parseDouble(String.valueOf(array.length()));
                    Double b = per/a;

                    for(int i = 0; i < array.length(); i++) {

                        int x = ((int) Math.floor(b*i));
                        publishProgress(x+11);
                        progressMessage = "Inserting Cross Sell "+(x+11)+"%\n"+(i+1)+" from "+array.length();
                        Thread.sleep(1);

                        JSONObject object = new JSONObject(array.getString(i));
                        crossSell = new CrossSell(
                                object.getString("id").toString(),
                                object.getString("nama").toString(),
                                object.getString("keterangan").toString(),
                                object.getString("parent").toString()
                        );

                        dbHelper.insertCrossSell(crossSell);

                    }

                    result = 100;
                    progressMessage = "Update Cross Sell 100%";
                    message = "Download Cross Sell sukses.";

                }else if(responCrossSell.getString("responseCode").equals("403")){
                    // -4 makes onPostExecute set "offline" and open LoginActivity.
                    result = -4;
                    publishProgress(-1);
                    message = "Download Cross Sell gagal.";

                }

            } catch (ProtocolException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();

            } catch (MalformedURLException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();

            } catch (IOException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();

            } catch (JSONException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();

            } catch (InterruptedException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();

            } catch (Exception e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();

            } finally {

                if (urlConnection != null)
                    urlConnection.disconnect();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            try{
                if(result.equals(-1)){
                    progressBar.setProgress(0);
                    statusText.setText(message);
                }else if(result.equals(-4)){
                    session.saveBoolean("offline", true);
                    session.applyChanges();
                    activity.finish();
                    Intent i = new Intent(context, LoginActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }else{
                    progressBar.setProgress(result);
                    // Removing this method from the shared list lets UkerTask, or MainActivity,
                    // follow.
                    listQueue.remove("inquiryCrossSelling");
                    for(PendingRequest item: queueList){
                        if(item.getRequestMethod().equalsIgnoreCase("inquiryCrossSelling"))
                            dbHelper.deletePendingRequest(item);
                    }

                    // UkerTask is started with the same shared lists while any method remains
                    // queued.
                    if(listQueue.size() != 0){
                        if(ukerTask != null)
                            if(ukerTask.getStatus() != Status.FINISHED)
                                ukerTask.cancel(true);
                        ukerTask = (UkerTask) new UkerTask(
                                activity, progressBar, context,queueList, listQueue, session, statusText)
                                .execute();
                    }else{
                        // "online" is saved before MainActivity opens, once nothing is left in the
                        // queue.
                        session.saveBoolean("online", true);
                        session.applyChanges();

                        progressBar.setProgress(result);
                        activity.finish();
                        Intent i = new Intent(context, MainActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }

                }
            }catch (Exception e){
                progressBar.setProgress(0);
                statusText.setText(e.getMessage());
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int progress = values[0];
            progressBar.setProgress(progress);
            statusText.setText(progressMessage);
        }
    }



}
