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
import id.co.pelsavio.brispot.model.BidangUsaha;
import id.co.pelsavio.brispot.model.LoanItem;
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

    private KenBurnsView imgBgourndSlider;
    private SessionManager prefManager;
    private ImageView spotImage;
    private TextView loadingText;
    private ProgressBar progressBar;
    private SplashScreenActivity.SplashLoadTask asyncTask = null;
    private int retryLoad = 0;
    private Handler mHandler = new Handler();

    /**
     * Downloads the loan type mapping, replaces the local table, then starts the sektor ekonomi
     * download while pending codes remain. Otherwise it opens the main screen. Results: 100
     * success, -1 failure, -4 server code "403".
     */
    public class LoanTypeDownloadTask extends AsyncTask<Integer, Integer, Integer>{

        private Activity activity;
        private ProgressBar progressBar;
        private String progress;
        private DatabaseHelper dbHelper;
        private LoanItem loanItem;
        private ArrayList<LoanItem> loanItems = new ArrayList<>();
        private Context context;
        private ArrayList<String> pendingCodes;
        private ArrayList<PendingRequest> listRequest;
        private SektorEkonomiDownloadTask sektorEkonomiDownloadTask;
        private SessionManager prefManager;
        private TextView txtLoading;
        private ServiceUrls serviceUrls = new ServiceUrls();
        private String msg;
        public LoanTypeDownloadTask(Activity context, ProgressBar progressBar, Context c,ArrayList<PendingRequest> listTransaction, ArrayList<String> pendingCodes,
                                    SessionManager sessionManager, TextView txtLoading){
            this.activity = context;
            this.progressBar = progressBar;
            this.context = c;this.listRequest = listTransaction;this.pendingCodes = pendingCodes;this.prefManager = sessionManager;this.txtLoading = txtLoading;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // publishProgress runs onProgressUpdate on the UI thread, which shows the current
            // value of progress. The text may therefore lag one step behind the number.
            publishProgress(1);

            progress = "Downloading loan type 1%";

            Integer result = 0;

            HttpURLConnection con = null;

            String myurl = serviceUrls.getBaseUrl();

            try {
                publishProgress(5);
                progress = "Downloading loan type 5%";
                // These short sleeps only pace the progress display. An interrupt is caught below
                // and reported as -1.
                Thread.sleep(100);
                URL url = new URL(myurl);

                JSONObject jsonObj = new JSONObject();
                jsonObj.put("requestMethod", "inquiryMappingLoanType");
                jsonObj.put("user", prefManager.getSessionString("pn"));


                // The JSON is sent as a single form field named "request", URL-encoded so that
                // quotes and braces survive the form body.
                String urlData = "request=" + URLEncoder.encode(jsonObj.toString(), "UTF-8");

                publishProgress(6);
                progress = "Downloading loan type 6%";
                Thread.sleep(100);

                con = (HttpURLConnection) url.openConnection();
                con.setDoOutput(true);
                con.setRequestMethod("POST");
                // The fixed length must equal the bytes written below. The body is URL-encoded
                // ASCII, so getBytes() with the default charset gives the same count.
                con.setFixedLengthStreamingMode(urlData.getBytes().length);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                con.setRequestProperty("Authorization", "Bearer " +prefManager.getSessionString("token"));

                publishProgress(7);
                progress = "Downloading loan type 7%";
                Thread.sleep(100);

                // Closing the writer flushes the body; with fixed-length streaming the server is
                // only reached once exactly that many bytes are written.
                PrintWriter out = new PrintWriter(con.getOutputStream());
                out.print(urlData);
                out.close();

                publishProgress(10);
                progress = "Downloading loan type 10%";
                Thread.sleep(100);

                String response = "";

                Scanner inStream = new Scanner(con.getInputStream());

                publishProgress(11);
                Thread.sleep(100);

                //processing the response from server
                while(inStream.hasNextLine())
                    response += (inStream.nextLine());

                publishProgress(11);
                progress = "Downloading loan type 11%";
                Thread.sleep(100);

                JSONObject obj = new JSONObject(response);

                // "00" is the only code that refreshes the local table; "403" is kept apart as -4
                // so the caller can send the user back to login instead of showing an error.
                if(obj.getString("responseCode").equals("00")){
                    //insert
                    dbHelper = new DatabaseHelper(activity);
                    // All stored loan types are deleted before any row is read, so a malformed row
                    // later in the array leaves the table partly filled while the task reports -1.
                    dbHelper.deleteAllLoanTypes();

                    JSONArray array = obj.getJSONArray("responseData");

                    // Progress maps the rows onto 11..101: with 45 rows, frame is 2.0 and row 44
                    // reports 99. An empty array makes frame Infinity, but the loop body never
                    // runs, so nothing is inserted and the result is still 100.
                    Double frame = 90/Double.parseDouble(String.valueOf(array.length()));

                    for(int i=0; i < array.length(); i++){

                        Double increment = frame * i;
                        int x = (int) Math.floor(increment);
                        publishProgress(x+11);
                        progress = "Inserting loan type " + (x+11)+ "%\n"+(i+1)+" from "+array.length();
                        Thread.sleep(1);

                        JSONObject transObj = new JSONObject(array.getString(i));
                        loanItem = new LoanItem(transObj.getString("ID").toString(),transObj.getString("TP_PRODUK").toString(),transObj.getString("PRODUK").toString(),transObj.getString("TUJUAN_PENGGUNAAN").toString(),transObj.getString("MIN_PLAFOND").toString(),transObj.getString("MAX_PLAFOND").toString(),transObj.getString("JANGKA_WAKTU").toString(),transObj.getString("POLA_ANGURAN").toString(),transObj.getString("PERIODE_POLA_ANGSURAN").toString(),transObj.getString("GRACE_PERIODE").toString(),transObj.getString("PERIODE_GRACE_PERIODE").toString(),transObj.getString("LOAN_TYPE").toString());
                        dbHelper.insertLoanItem(loanItem);
                    }
                    result = 100;
                    progress = "Update loan type 100%";
                    msg = "Download loan type sukses.";
                }
                else if(obj.getString("responseCode").equals("403"))
                {
                    result = -4;
                    // -1 resets the bar to the left; the text shown is whatever progress held
                    // last, because msg appears only in onPostExecute.
                    publishProgress(-1);
                    msg = "Download loan type gagal.";
                } else{
                    result = -1;
                    publishProgress(-1);
                    msg = "Download loan type gagal.";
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
            } catch (Exception e){
                publishProgress(-1);
                msg = e.getLocalizedMessage();
                result = -1;
            }
            finally {
                // Runs on every path, including failures before the connection was opened, hence
                // the null check.
                if (con != null)
                    con.disconnect();
            }
            return result;
        }

        protected void onPostExecute(Integer e) {
            super.onPostExecute(e);

            try{
                // -1 covers every network, parse and non-403 server failure and keeps the user on
                // the splash screen with the message; -4 means the server answered "403".
                if(e.equals(-1)){
                    progressBar.setProgress(0);
                    txtLoading.setText(msg);
                } else if(e.equals(-4)){
                    // The "offline" flag is committed before the activity finishes so the login
                    // screen sees it.
                    prefManager.saveBoolean("offline", true);
                    prefManager.applyChanges();
                    activity.finish();
                    Intent intent = new Intent(context, LoginActivity.class);

                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                else{
                    progressBar.setProgress(e);
                    // The loan type code is removed before the size check, so the chain ends here
                    // only when it was the last pending code.
                    pendingCodes.remove("inquiryMappingLoanType");

                    for (PendingRequest request: this.listRequest){
                        if(request.getRequestMethod().equalsIgnoreCase("inquiryMappingLoanType")){
                            // dbHelper is only created on the "00" branch, so this relies on
                            // result never reaching here otherwise. A pending request whose method
                            // matches is removed from the database but stays in listRequest.
                            dbHelper.deletePendingRequest(request);
                        }
                    }

                    // Each task hands the same shared lists to the next one, so the remaining
                    // codes decide whether another download starts or the main screen opens.
                    if(pendingCodes.size()!= 0)
                    {
                        // A previous sektor ekonomi task from this instance that is still running
                        // is cancelled so two never write the same table at once.
                        if (sektorEkonomiDownloadTask != null && sektorEkonomiDownloadTask.getStatus() != Status.FINISHED)
                            sektorEkonomiDownloadTask.cancel(true);
                        sektorEkonomiDownloadTask = (SektorEkonomiDownloadTask) new SektorEkonomiDownloadTask(activity, progressBar,context, listRequest,pendingCodes,prefManager,txtLoading).execute();
                    }else{
                        // "online" is saved only when no pending codes remain, that is after every
                        // queued download has succeeded.
                        prefManager.saveBoolean("online", true);
                        prefManager.applyChanges();
                        progressBar.setProgress(e);
                        activity.finish();
                        Intent intent = new Intent(context, MainActivity.class);

                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            }catch (Exception ex){
                progressBar.setProgress(0);
                txtLoading.setText(ex.getMessage());
            }
        }

        /**
         * Called on the UI thread for every publishProgress; a value of -1 leaves the bar at its
         * minimum.
         */
        protected void onProgressUpdate(Integer... values) {
            int progressRatio = values[0];
            progressBar.setProgress(progressRatio);
            txtLoading.setText(progress);
        }
    }

    /**
     * Second step of the chain: refreshes sektor ekonomi rows and hands over to the kodepos sync
     * while codes remain pending. It uses the same result codes as the loan type task.
     */
    public class SektorEkonomiDownloadTask extends AsyncTask<Integer, Integer, Integer>{
        private Activity activity;
        private ProgressBar progressBar;
        private DatabaseHelper dbHelper;
        private BidangUsaha sektorEkonomi;
        private String progress;
        private Context context;
        private ArrayList<String> pendingCodes;
        private ArrayList<PendingRequest> listRequest;
        private KodeposSyncTask kodeposSyncTask;
        private SessionManager prefManager;
        private TextView txtLoading;
        private ServiceUrls serviceUrls = new ServiceUrls();
        private String message;
        public SektorEkonomiDownloadTask(Activity context, ProgressBar progressBar, Context c,ArrayList<PendingRequest> listTransaction, ArrayList<String> pendingCodes,
                                          SessionManager sessionManager, TextView txtLoading){
            this.activity = context;
            this.progressBar = progressBar;
            this.context = c;this.listRequest = listTransaction;this.pendingCodes = pendingCodes;this.prefManager = sessionManager;this.txtLoading = txtLoading;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            publishProgress(1);

            progress = "Downloading sektor ekonomi 1%";

            Integer result = 0;

            HttpURLConnection con = null;

            String myurl = serviceUrls.getBaseUrl();

            try {
                publishProgress(5);
                progress = "Downloading sektor ekonomi 5%";
                Thread.sleep(100);
                URL url = new URL(myurl);

                JSONObject jsonObj = new JSONObject();
                jsonObj.put("requestMethod", "inquirySekonTujuanPenggunaan");
                jsonObj.put("user", prefManager.getSessionString("pn"));

                // Form-encoded body with the JSON in the "request" field; its byte length is fixed
                // on the connection below.
                String urlData = "request=" + URLEncoder.encode(jsonObj.toString(), "UTF-8");

                publishProgress(6);
                progress = "Downloading sektor ekonomi 6%";
                Thread.sleep(100);

                con = (HttpURLConnection) url.openConnection();
                con.setDoOutput(true);
                con.setRequestMethod("POST");
                con.setFixedLengthStreamingMode(urlData.getBytes().length);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                con.setRequestProperty("Authorization", "Bearer " +prefManager.getSessionString("token"));

                publishProgress(7);
                progress = "Downloading sektor ekonomi 7%";
                Thread.sleep(100);

                PrintWriter out = new PrintWriter(con.getOutputStream());
                out.print(urlData);
                out.close();

                publishProgress(10);
                progress = "Downloading sektor ekonomi 10%";
                Thread.sleep(100);

                String response = "";

                Scanner inStream = new Scanner(con.getInputStream());

                publishProgress(11);
                Thread.sleep(100);

                //processing the response from server
                while(inStream.hasNextLine())
                    response += (inStream.nextLine());

                publishProgress(11);
                progress = "Downloading sektor ekonomi 11%";
                Thread.sleep(100);

                JSONObject obj = new JSONObject(response);

                // Only "00" and "403" set a result here. Any other code leaves result at 0, which
                // onPostExecute treats like success: the request is dropped from pendingCodes and
                // the chain moves on.
                if(obj.getString("responseCode").equals("00")){
                    //insert
                    dbHelper = new DatabaseHelper(activity);
                    // The whole table is cleared first; a JSONException on a later row leaves only
                    // the rows inserted before it.
                    dbHelper.deleteAllSektorEkonomi();

                    JSONArray array = obj.getJSONArray("responseData");

                    // Same mapping as the loan type task: with 30 rows, frame is 3.0, so rows
                    // report 11, 14, ... 98. With zero rows the loop is skipped and the table is
                    // left emptied.
                    Double frame = 90/Double.parseDouble(String.valueOf(array.length()));

                    for(int i=0; i < array.length(); i++){

                        Double increment = frame * i;
                        int x = (int) Math.floor(increment);
                        publishProgress(x+11);
                        progress = "Inserting sektor ekonomi " + (x+11)+ "%\n"+(i+1)+" from "+array.length();
                        Thread.sleep(1);

                        JSONObject transObj = new JSONObject(array.getString(i));
                        sektorEkonomi = new BidangUsaha(transObj.getString("DESC1").toString(),transObj.getString("DESC2").toString(),transObj.getString("DESC3").toString(),transObj.getString("DESC4").toString(),transObj.getString("ID_SEKTOR_EKONOMI_LBU").toString(),transObj.getString("KLASIFIKASI").toString(),transObj.getString("TUJUAN_PENGGUNAAN_KMK").toString(),transObj.getString("TUJUAN_PENGGUNAAN_KI").toString());
                        dbHelper.insertSektorEkonomi(sektorEkonomi);
                    }
                    result = 100;
                    progress = "Update sektor ekonomi 100%";
                    message = "Download sektor ekonomi sukses.";
                }
                else if(obj.getString("responseCode").equals("403"))
                {
                    result = -4;
                    publishProgress(-1);
                    message = "Download sektor gagal.";
                }

            } catch (ProtocolException e) {
                publishProgress(-1);
                message = e.getLocalizedMessage();
                result = -1;
            } catch (MalformedURLException e) {
                publishProgress(-1);
                message = e.getLocalizedMessage();
                result = -1;
            } catch (IOException e) {
                publishProgress(-1);
                message = e.getLocalizedMessage();
                result = -1;
            } catch (JSONException e) {
                publishProgress(-1);
                message = e.getLocalizedMessage();
                result = -1;
            } catch (InterruptedException e) {
                publishProgress(-1);
                message = e.getLocalizedMessage();
                result = -1;
            } catch (Exception e){
                publishProgress(-1);
                message = e.getLocalizedMessage();
                result = -1;
            }
            finally {
                if (con != null)
                    con.disconnect();
            }
            return result;
        }

        protected void onPostExecute(Integer s) {
            super.onPostExecute(s);
            try{
                // -1 keeps the splash screen showing the failure text; -4 sends the user to login
                // with the "offline" flag saved.
                if(s.equals(-1)){
                    progressBar.setProgress(0);
                    txtLoading.setText(message);
                } else if(s.equals(-4)){
                    prefManager.saveBoolean("offline", true);
                    prefManager.applyChanges();
                    activity.finish();
                    Intent intent = new Intent(context, LoginActivity.class);

                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                else{
                    progressBar.setProgress(s);
                    // Removing this code first is what makes the size check below reach zero once
                    // every pending download has run.
                    pendingCodes.remove("inquirySekonTujuanPenggunaan");

                    for (PendingRequest request: this.listRequest){
                        if(request.getRequestMethod().equalsIgnoreCase("inquirySekonTujuanPenggunaan")){
                            // dbHelper is assigned only on the "00" path. When the response code
                            // was neither "00" nor "403", result stays 0, and this line throws;
                            // the catch below then shows the message and resets the bar.
                            dbHelper.deletePendingRequest(request);
                        }
                    }

                    if(pendingCodes.size()!= 0)
                    {
                        // Any unfinished kodepos task started from this instance is cancelled
                        // before a new one replaces it.
                        if (kodeposSyncTask != null && kodeposSyncTask.getStatus() != Status.FINISHED)
                            kodeposSyncTask.cancel(true);
                        kodeposSyncTask = (KodeposSyncTask) new KodeposSyncTask(activity, progressBar,context, listRequest,pendingCodes,prefManager,txtLoading).execute();
                    }else{
                        // Reached only when this was the last pending code; the flag is committed
                        // before switching to the main screen.
                        prefManager.saveBoolean("online", true);
                        prefManager.applyChanges();
                        progressBar.setProgress(s);
                        activity.finish();
                        Intent intent = new Intent(context, MainActivity.class);

                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            }catch (Exception ex){
                progressBar.setProgress(0);
                txtLoading.setText(ex.getMessage());
            }
        }

        protected void onProgressUpdate(Integer... values) {
            int progressRatio = values[0];
            progressBar.setProgress(progressRatio);
            txtLoading.setText(progress);
        }
    }

}
