package id.co.pelsavio.brispot;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import id.co.pelsavio.brispot.model.PendingRequest;
import id.co.pelsavio.brispot.model.PromoItem;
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
 * Activity showing the splash screen. Depending on the result of the startup downloads,
 * the user is directed to the login activity or the main activity.
 */
public class SplashScreenActivity extends AppCompatActivity {

    private KenBurnsView kenBurnsView;
    private ImageView logoView;
    private TextView statusText;
    private ProgressBar progressBar;

    private SplashLoadTask loadTask = null;

    private SessionManager prefManager;
    private String loadingMessage;

    private Handler handler = new Handler();

    private int retryCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);

        prefManager = new SessionManager(this);

        // Version label shown in the status text while the check runs.
        loadingMessage = "1.3.21";

        // Views are bound and the check started only when checkLogin is true. Otherwise the layout
        // is shown with no animation or download.
        if (prefManager.checkLogin()) {
            kenBurnsView = (KenBurnsView) findViewById(R.id.ken_burns_images);
            logoView = (ImageView) findViewById(R.id.logo);
            statusText = (TextView) findViewById(R.id.welcome_text);

            statusText.setText("Checking Version Please Wait . . .\nCurrent Version "+loadingMessage);

            progressBar = (ProgressBar) findViewById(R.id.linear_progress_bar);

            showSplash();

            // The check is started after the views are bound because the task receives the
            // progress bar and status text.
            startVersionCheck(this,21,progressBar,this,statusText);

        }

    }

    private void showSplash() {
        kenBurnsView.setImageResource(R.drawable.bg_splash);

        animateLogo();
        fadeInWelcome();
        fadeInProgress();
    }

    private void startVersionCheck(Activity activity, int retryCount, ProgressBar progressBar, Context context, TextView statusText) {

        // Cancels a still-running earlier task so only one version check runs at a time.
        if (loadTask!=null && (loadTask.getStatus() != AsyncTask.Status.FINISHED)) {
            this.loadTask.cancel(true);
        }

        this.loadTask = (SplashLoadTask) new SplashLoadTask(activity,retryCount, progressBar, context, statusText, prefManager)
                .execute(new Integer[0]);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A running task is cancelled and dropped when the activity is destroyed. A finished task
        // is left as is.
        if (loadTask!=null && (loadTask.getStatus() != AsyncTask.Status.FINISHED)) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
    }

    private void animateLogo() {
        logoView.setAlpha(1.0f);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate_top_to_center);
        logoView.startAnimation(animation);
    }

    private void fadeInWelcome() {

        ObjectAnimator animator = ObjectAnimator.ofFloat(statusText, "alpha", new float[]{0f, 1.0f});
        // The welcome text fades in over 100–600 ms.
        animator.setStartDelay(100);
        animator.setDuration(500);
        animator.start();

    }


    private void fadeInProgress() {

        ObjectAnimator animator = ObjectAnimator.ofFloat(progressBar, "alpha", new float[]{0f, 1.0f});
        // The progress bar starts fading at 1700 ms, well after the welcome text has finished.
        animator.setStartDelay(1700);
        animator.setDuration(500);
        animator.start();

    }

    /**
     * Downloads the promo list, replaces the local promo table with it, then opens MainActivity on
     * success or LoginActivity on a 403.
     */
    public class PromoBrigunaTask extends AsyncTask<Integer, Integer, Integer> {

        private Activity activity;
        private ProgressBar progressBar;
        private Context context;
        private TextView statusText;
        private ServiceUrls serviceUrls;
        private String message;

        private ArrayList<PendingRequest> promoList;
        private ArrayList<String> pendingReqPromoBriguna;

        //PROMO BRIGUNA
        private PromoItem promoObj;
        private DatabaseHelper promoObjDb;
        private String promoName = "Parameter Promo Briguna";

        private String progressText;


        private SessionManager prefManager;

        /**
         * The activity and context are used for the database and for the next screen. The progress
         * bar and status text are updated from the UI thread callbacks.
         */
        public PromoBrigunaTask(Activity activity, ProgressBar progressBar, Context context, ArrayList<PendingRequest> promoList, ArrayList<String> pendingReqPromoBriguna,
                                SessionManager prefManager, TextView statusText) {
            this.activity = activity;
            this.progressBar = progressBar;
            this.context = context;
            this.promoList = promoList;
            this.pendingReqPromoBriguna = pendingReqPromoBriguna;
            this.prefManager = prefManager;
            this.statusText = statusText;
            this.serviceUrls = new ServiceUrls();
        }


        @Override
        protected Integer doInBackground(Integer... params) {
            return downloadPromos(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            handleResult(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            showProgress(values);
        }

        protected Integer downloadPromos(Integer... params){

            publishProgress(1);
            // progressText is a plain field read later by showProgress on the UI thread. Each
            // update may show the text of the step set just before or just after publishProgress.
            progressText = "Downloading "+promoName+" 1%";
            Integer res = 0;
            HttpURLConnection con = null;

            String url1 = serviceUrls.getBaseUrl();

            try {
                publishProgress(5);
                progressText = "Downloading "+promoName+" 5%";
                Thread.sleep(100);

                URL url = new URL(url1);


                JSONObject jsonRequest =
                        new JSONObject();

                jsonRequest.put("requestMethod", "inquiryPromoBriguna");
                // The user and the bearer token both come from the stored session.
                jsonRequest.put("user", prefManager.getSessionString("pn"));

                String query = "request=" +
                        URLEncoder.encode(jsonRequest.toString(), "UTF-8");


                publishProgress(6);
                progressText = "Downloading "+promoName+" 6%";
                Thread.sleep(100);
                // create the HttpURLConnection
                con = (HttpURLConnection) url.openConnection();
                con.setDoOutput(true);
                con.setRequestMethod("POST");
                // The declared length is the byte count of the query. The query is URL-encoded
                // ASCII, so it matches what PrintWriter writes in any ASCII-compatible default
                // charset.
                con.setFixedLengthStreamingMode(query.getBytes().length);
                con.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                con.setRequestProperty("Authorization", "Bearer "+prefManager.getSessionString("token"));

                publishProgress(7);
                progressText = "Downloading "+promoName+" 7%";
                Thread.sleep(100);
                PrintWriter wr = new PrintWriter((con.getOutputStream()));

                // send the params
                wr.print(query);
                // Closing the writer flushes the body onto the connection. Without it the
                // fixed-length request is never completed.
                wr.close();

                publishProgress(10);
                progressText = "Downloading "+promoName+" 10%";
                Thread.sleep(100);


                String response = "";
                Scanner inStream = new Scanner(con.getInputStream());

                publishProgress(11);
                Thread.sleep(100);
                // process the results from the server
                while (inStream.hasNextLine()) {
                    // Lines are joined without separators. This is fine for JSON but drops any
                    // newlines inside the response.
                    response += (inStream.nextLine());
                }

                publishProgress(11);
                progressText = "Downloading "+promoName+" 11%";
                Thread.sleep(100);

                JSONObject jsonResponse = new JSONObject(response);
                String resp = jsonResponse.getString("responseCode");
                // Only "00" fills the database and "403" maps to -4. Any other code leaves res at
                // 0.
                if(resp.equals("00")){


                    promoObjDb = new DatabaseHelper(activity);

                    // The stored promo table is wiped before inserting, so it ends up holding
                    // exactly the server's list. If parsing fails partway through the loop, only
                    // the rows inserted so far remain.
                    promoObjDb.deleteAllPromoBriguna();

                    JSONArray promoData = jsonResponse.getJSONArray("responseData");

                    // the remaining 90% of the progress bar is spread over the inserted rows
                    double ters = 90/Double.parseDouble(String.valueOf(promoData.length()));
                    for (int i = 0; i < promoData.length(); i++) {

                        // floor keeps the shown percentage an integer that never passes 11 + 90.
                        int ik = (int) Math.floor(ters*i);

                        publishProgress(11+ik);
                        progressText = "Inserting "+promoName+" "+(11+ik)+"%\n"+(i+1)+" from "+promoData.length();

                        Thread.sleep(1);

                        JSONObject promoValue = new JSONObject(promoData.getString(i));

                        promoObj = new PromoItem(promoValue.getString("ID_PROMO").toString(), promoValue.getString("KODE_PROMO").toString(),
                                promoValue.getString("PROMO").toString());

                        promoObjDb.insertPromoBriguna(promoObj);
                    }

                    res = 100;
                    progressText = "Update "+promoName+" 100%";
                    message = "Download "+promoName+" sukses.";
                }else if(resp.equals("403")){
                    // -4 makes handleResult send the user to the login screen in offline mode.
                    res = -4;
                    publishProgress(-1);
                    message = "Download "+promoName+" gagal.";
                }

            }catch (ProtocolException e){
                publishProgress(-1);
                res = -1;
                message = e.getLocalizedMessage();
            }catch(MalformedURLException e){
                publishProgress(-1);
                res = -1;
                message = e.getLocalizedMessage();
            }catch (IOException e){
                publishProgress(-1);
                res = -1;
                message = e.getLocalizedMessage();
            }catch (JSONException e){
                publishProgress(-1);
                res = -1;
                message = e.getLocalizedMessage();
            }catch (InterruptedException e){
                publishProgress(-1);
                res = -1;
                message = e.getLocalizedMessage();
            }catch (Exception e){
                publishProgress(-1);
                res = -1;
                message = e.getLocalizedMessage();
            }finally {
                if(con!=null){
                    con.disconnect();
                }
            }

            return res;
        }

        protected void handleResult(Integer result){
            // Called from onPostExecute on the UI thread. Result codes are -1 for an error
            // (message shown), -4 for a 403 (go to login), and anything else for the main screen.
            super.onPostExecute(result);


            try{

                if(result.equals(-1)){
                    this.progressBar.setProgress(0);
                    this.statusText.setText(message);

                }else if(result.equals(-4)){

                    prefManager.saveBoolean("offline", Boolean.valueOf(true));
                    prefManager.applyChanges();
                    // startActivity here is the enclosing activity's method. The splash activity
                    // is finished first so it is not left on the back stack.
                    this.activity.finish();
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }else{
                    this.progressBar.setProgress(result);
                    // The promo request is dropped from both pending lists so it is not requested
                    // again.
                    pendingReqPromoBriguna.remove("inquiryPromoBriguna");
                    for(PendingRequest pendingRequest : promoList){
                        if(pendingRequest.getRequestMethod().equalsIgnoreCase("inquiryPromoBriguna")){
                            promoObjDb.deletePendingRequest(pendingRequest);
                        }
                    }

                    prefManager.saveBoolean("online", Boolean.valueOf(true));
                    prefManager.applyChanges();

                    this.progressBar.setProgress(result);
                    this.activity.finish();
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            } catch (Exception e) {
                this.progressBar.setProgress(0);
                this.statusText.setText(e.getMessage());
            }

        }

        protected void showProgress(Integer... progress) {

            // On failure -1 is published. ProgressBar clamps it to 0.
            int currentProgress = progress[0];
            this.progressBar.setProgress(currentProgress);
            this.statusText.setText(progressText);
        }

    }

}
