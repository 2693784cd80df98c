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
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import id.co.pelsavio.brispot.model.AnswerOption2;
import id.co.pelsavio.brispot.model.AnswerOption;
import id.co.pelsavio.brispot.model.BankLain;
import id.co.pelsavio.brispot.model.BidangUsaha;
import id.co.pelsavio.brispot.model.BranchRecord;
import id.co.pelsavio.brispot.model.BusinessTypeInfo;
import id.co.pelsavio.brispot.model.CrossSell;
import id.co.pelsavio.brispot.model.Jabatan;
import id.co.pelsavio.brispot.model.JenisPekerjaan;
import id.co.pelsavio.brispot.model.LoanItem;
import id.co.pelsavio.brispot.model.LookupItem;
import id.co.pelsavio.brispot.model.MappingLoanTypeItem;
import id.co.pelsavio.brispot.model.NamaBank;
import id.co.pelsavio.brispot.model.RegionData;
import id.co.pelsavio.brispot.model.StatusGelar;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;
import java.io.InputStream;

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


	//LBU INQUIRY TASK
	public class JenisKreditTask extends AsyncTask<Object, Integer, Object> {
		
		private Activity activity;
		private String resultMessage, progressMessage;
		private SessionManager session; 
		private ProgressBar progressBar;
		private TextView statusText;
		private String typeKey = "JenisKreditLBU";
		private String typeLabel = "Jenis Kredit LBU";
		private LookupItem currentDescriptor;
		private DatabaseHelper dbHelper;
		private PromoBrigunaTask nextTask;
		
		private Context context;
		
		//pending requests
		private ArrayList<PendingRequest> kreditItems;
		private ArrayList<String> pendingCodes;
		
		//service url provider
		private ServiceUrls urlProvider;
		
		public JenisKreditTask(Activity activity, 
				ProgressBar progressBar, 
				Context context, ArrayList<PendingRequest> kreditItems, ArrayList<String> pendingCodes, 
				SessionManager session, TextView statusText) {
			
			this.activity = activity;
			this.progressBar = progressBar;	
			this.context = context;
			this.kreditItems = kreditItems;
			this.pendingCodes = pendingCodes;
			this.session = session;
			this.statusText = statusText;
			this.urlProvider = new ServiceUrls();
		}
		
		/**
		 * Lookup JenisKredit from API call service.
		 */
		public Integer downloadJenisKredit(Integer... params) {
			Integer result = 0;
			publishProgress(1);
			progressMessage = "Downloading "+typeLabel+" 1%";
			HttpURLConnection con = null;
			String url = urlProvider.getBaseUrl();
			try {
				publishProgress(5);
				progressMessage = "Downloading "+typeLabel+" 5%";
				// These sleeps make the task respond to cancel(true). An interrupt surfaces as
				// InterruptedException and yields result -1.
				Thread.sleep(100);
				
				URL link = new URL(url);
				JSONObject params2 = new JSONObject();
				params2.put("requestMethod", "inquiryJenisKreditLBU");
                params2.put("user", session.getSessionString("pn"));
				String urlParams = "request=" + URLEncoder.encode(params2.toString(), "UTF-8");
				publishProgress(6);
				progressMessage = "Downloading "+typeLabel+" 6%";
				Thread.sleep(100);
				con = (HttpURLConnection)link.openConnection();
				con.setDoOutput(true);
				con.setRequestMethod("POST");
				// The body is URL-encoded and therefore ASCII, so its byte length equals its
				// character count and matches the fixed length declared here.
				con.setFixedLengthStreamingMode(urlParams.getBytes().length);
				con.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
				con.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));
				publishProgress(7);
				progressMessage = "Downloading "+typeLabel+" 7%";
				Thread.sleep(100);
				PrintWriter out = new PrintWriter(con.getOutputStream());
				out.print(urlParams);
				out.close();
				publishProgress(10);
				progressMessage = "Downloading "+typeLabel+" 10%";
				Thread.sleep(100);
				
				String response = "";
				Scanner in = new Scanner(con.getInputStream());
				publishProgress(11);
				Thread.sleep(100);
				while (in.hasNextLine()) {
					// Lines are joined without separators. This is harmless for JSON but would
					// merge lines of any other text.
					response+=(in.nextLine());
				}
				
				publishProgress(11);
				progressMessage = "Downloading "+typeLabel+" 11%";
				Thread.sleep(100);
				
		        JSONObject jRoot = new JSONObject(response);
		        if (jRoot.getString("responseCode").equals("00")) {
		        	dbHelper = new DatabaseHelper(activity);
					// The whole lookup type is wiped before any insert. If an exception stops the
					// loop partway, the table keeps only the records inserted so far.
					dbHelper.clearLookup(typeKey);
					JSONArray jsonResults = jRoot.getJSONArray("responseData");
					// Each record gets an even share of the 90 points between 11% and 101%. With
					// 45 records the step is 2.0, so record index 10 shows 31% and the last (index
					// 44) shows 99%. With zero records the step is Infinity, but the loop body
					// never runs.
					Double step1 = (90.0) / (Double.parseDouble(String.valueOf(jsonResults.length())));
		        	for (int i = 0; i < jsonResults.length(); i++) {
		        		
		        		publishProgress((int)Math.floor(step1 * i) + 11);
						progressMessage = "Inserting "+typeLabel+" "+((int)Math.floor(step1 * i) + 11) +"%\n"+ (i+1) +" from "+jsonResults.length();
	                    Thread.sleep(1);
	                    
		        		JSONObject jResp = new JSONObject(jsonResults.getString(i));
		        		currentDescriptor = new LookupItem(jResp.getString("DESC1").toString(), jResp.getString("DESC2").toString(), typeKey, "");
	                    dbHelper.insertLookup(currentDescriptor);
		        	}
		        	result = 100;
		        	progressMessage = "Update "+typeLabel+" 100%";
		        	resultMessage = "Download "+typeLabel+" sukses.";
		        } else if(jRoot.getString("responseCode").equals("403")) {
					result = -4;
					publishProgress(-1);
					resultMessage = "Download "+typeLabel+" gagal.";
				}
			} catch (ProtocolException e) {
				publishProgress(-1);
				result = -1;
				resultMessage = e.getLocalizedMessage();
			} catch (MalformedURLException e) {
				publishProgress(-1);
				result = -1;
				resultMessage = e.getLocalizedMessage();
			} catch (IOException e) {
				publishProgress(-1);
				result = -1;
				resultMessage = e.getLocalizedMessage();
			} catch (JSONException e) {
				publishProgress(-1);
				result = -1;
				resultMessage = e.getLocalizedMessage();
			} catch (InterruptedException e) {
				publishProgress(-1);
				result = -1;
				resultMessage = e.getLocalizedMessage();
			} catch (Exception e) {
				publishProgress(-1);
				result = -1;
				resultMessage = e.getLocalizedMessage();
			} finally {
				// The connection is released on every path, including failures after it was
				// opened.
				if (con != null) {
					con.disconnect();
				}
			}

			return result;
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			// The cast holds because the caller runs execute(new Integer[0]), so the varargs array
			// really is an Integer[]. Passing a plain Object[] would throw ClassCastException
			// here.
			return downloadJenisKredit((Integer[])params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			Integer intResult = (Integer)result;
			super.onPostExecute(intResult);
			
			try {
				
				// -1 means a network, JSON or interrupt failure. The chain stops here and the
				// error text stays on screen.
				if(intResult.equals(-1)){
					progressBar.setProgress(0);
					statusText.setText(resultMessage);
				}
				else if(intResult.equals(-4)) {
					// A 403 response marks the session offline and sends the user back to
					// LoginActivity instead of continuing the chain.
					session.saveBoolean("offline",true);
					session.applyChanges();
					activity.finish();
					Intent intent = new Intent(context, LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				else {
					progressBar.setProgress(intResult);
					
					// pendingCodes is the same list shared by every task in the chain. Each task
					// removes only its own code, and the chain ends when the list is empty.
					pendingCodes.remove("inquiryJenisKreditLBU");
					//Update pending status in local table.
					for (PendingRequest arrayItem : kreditItems) {
						if (arrayItem.getRequestMethod().equalsIgnoreCase("inquiryJenisKreditLBU")) {
							dbHelper.updatePendingRequest(arrayItem);
						}
					}
					
					// Only when every pending code has been handled is the session marked online
					// and MainActivity opened.
					if(pendingCodes.size() != 0) {
						// Running the next lookup task.
						if (nextTask != null && nextTask.getStatus() != Status.FINISHED)
						{
							nextTask.cancel(true);
						}
						nextTask = new PromoBrigunaTask(
								activity, progressBar, context, kreditItems, pendingCodes, session, statusText);
						nextTask.execute(new Integer[0]);
					}
					else {
						session.saveBoolean("online", true);
						session.applyChanges();
						
						progressBar.setProgress(intResult);
						activity.finish();
						
						Intent intent = new Intent(context, MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
					
					
				}
						
			}
			catch(Exception e){
				progressBar.setProgress(0);
				statusText.setText(e.getMessage());
			}
			
			
			
		}
		
		@Override
		protected void onProgressUpdate(Integer... status) {
			// The text shown is whatever progressMessage holds when this runs on the UI thread. It
			// may already be newer or older than the number published, because the field is
			// written after publishProgress. A value of -1 marks failure.
			int progressStatus = status[0];
			progressBar.setProgress(progressStatus);
			statusText.setText(progressMessage);
		}
		
	}
	
	//SIFATKREDIT INQUIRY TASK
	public class SifatKreditTask extends AsyncTask<Object, Integer, Object> {
		private Activity activity;
		private String resultMessage, progressMessage;
		private SessionManager session; 
		private ProgressBar progressBar;
		private TextView statusText;
		private String typeKey = "SifatKreditLBU";
		private String typeLabel = "Sifat Kredit LBU";
		private LookupItem currentDescriptor;
		private DatabaseHelper dbHelper;
		private JenisKreditTask nextTask;
		
		private Context context;
		
		//pending requests
		private ArrayList<PendingRequest> kreditItems;
		private ArrayList<String> pendingCodes;
		
		//service url provider
		private ServiceUrls urlProvider;
		
		public SifatKreditTask(Activity activity, 
				ProgressBar progressBar, 
				Context context, ArrayList<PendingRequest> kreditItems, ArrayList<String> pendingCodes, 
				SessionManager session, TextView statusText) {
			
			this.activity = activity;
			this.progressBar = progressBar;	
			this.context = context;
			this.kreditItems = kreditItems;
			this.pendingCodes = pendingCodes;
			this.session = session;
			this.statusText = statusText;
			this.urlProvider = new ServiceUrls();
		}
		
		/**
		 * Lookup SifatKredit from API call service.
		 */
		public Integer downloadSifatKredit(Integer... params) {
			Integer result = 0;
			publishProgress(1);
			progressMessage = "Downloading "+typeLabel+" 1%";
			HttpURLConnection con = null;
			String url = urlProvider.getBaseUrl();
			try {
				publishProgress(5);
				progressMessage = "Downloading "+typeLabel+" 5%";
				// These sleeps make the task respond to cancel(true). An interrupt surfaces as
				// InterruptedException and yields result -1.
				Thread.sleep(100);
				
				URL link = new URL(url);
				JSONObject params2 = new JSONObject();
				params2.put("requestMethod", "inquirySifatKreditLBU");
                params2.put("user", session.getSessionString("pn"));
				String urlParams = "request=" + URLEncoder.encode(params2.toString(), "UTF-8");
				publishProgress(6);
				progressMessage = "Downloading "+typeLabel+" 6%";
				Thread.sleep(100);
				con = (HttpURLConnection)link.openConnection();
				con.setDoOutput(true);
				con.setRequestMethod("POST");
				// The body is URL-encoded and therefore ASCII, so its byte length equals its
				// character count and matches the fixed length declared here.
				con.setFixedLengthStreamingMode(urlParams.getBytes().length);
				con.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
				con.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));
				publishProgress(7);
				progressMessage = "Downloading "+typeLabel+" 7%";
				Thread.sleep(100);
				PrintWriter out = new PrintWriter(con.getOutputStream());
				out.print(urlParams);
				out.close();
				publishProgress(10);
				progressMessage = "Downloading "+typeLabel+" 10%";
				Thread.sleep(100);
				
				String response = "";
				Scanner in = new Scanner(con.getInputStream());
				publishProgress(11);
				Thread.sleep(100);
				while (in.hasNextLine()) {
					// Lines are joined without separators. This is harmless for JSON but would
					// merge lines of any other text.
					response+=(in.nextLine());
				}
				
				publishProgress(11);
				progressMessage = "Downloading "+typeLabel+" 11%";
				Thread.sleep(100);
				
		        JSONObject jRoot = new JSONObject(response);
		        if (jRoot.getString("responseCode").equals("00")) {
		        	dbHelper = new DatabaseHelper(activity);
					// The whole lookup type is wiped before any insert. If an exception stops the
					// loop partway, the table keeps only the records inserted so far.
					dbHelper.clearLookup(typeKey);
					JSONArray jsonResults = jRoot.getJSONArray("responseData");
					// Each record gets an even share of the 90 points between 11% and 101%. With
					// 45 records the step is 2.0, so record index 10 shows 31% and the last (index
					// 44) shows 99%. With zero records the step is Infinity, but the loop body
					// never runs.
					Double step1 = (90.0) / (Double.parseDouble(String.valueOf(jsonResults.length())));
		        	for (int i = 0; i < jsonResults.length(); i++) {
		        		
		        		publishProgress((int)Math.floor(step1 * i) + 11);
						progressMessage = "Inserting "+typeLabel+" "+((int)Math.floor(step1 * i) + 11) +"%\n"+ (i+1) +" from "+jsonResults.length();
	                    Thread.sleep(1);
	                    
		        		JSONObject jResp = new JSONObject(jsonResults.getString(i));
		        		currentDescriptor = new LookupItem(jResp.getString("DESC1").toString(), jResp.getString("DESC2").toString(), typeKey, "");
	                    dbHelper.insertLookup(currentDescriptor);
		        	}
		        	result = 100;
		        	progressMessage = "Update "+typeLabel+" 100%";
		        	resultMessage = "Download "+typeLabel+" sukses.";
		        } else if(jRoot.getString("responseCode").equals("403")) {
					result = -4;
					publishProgress(-1);
					resultMessage = "Download "+typeLabel+" gagal.";
				}
			} catch (ProtocolException e) {
				publishProgress(-1);
				result = -1;
				resultMessage = e.getLocalizedMessage();
			} catch (MalformedURLException e) {
				publishProgress(-1);
				result = -1;
				resultMessage = e.getLocalizedMessage();
			} catch (IOException e) {
				publishProgress(-1);
				result = -1;
				resultMessage = e.getLocalizedMessage();
			} catch (JSONException e) {
				publishProgress(-1);
				result = -1;
				resultMessage = e.getLocalizedMessage();
			} catch (InterruptedException e) {
				publishProgress(-1);
				result = -1;
				resultMessage = e.getLocalizedMessage();
			} catch (Exception e) {
				publishProgress(-1);
				result = -1;
				resultMessage = e.getLocalizedMessage();
			} finally {
				// The connection is released on every path, including failures after it was
				// opened.
				if (con != null) {
					con.disconnect();
				}
			}

			return result;
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			// The cast holds because the caller runs execute(new Integer[0]), so the varargs array
			// really is an Integer[]. Passing a plain Object[] would throw ClassCastException
			// here.
			return downloadSifatKredit((Integer[])params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			Integer intResult = (Integer)result;
			super.onPostExecute(intResult);
			
			try {
				
				// -1 means a network, JSON or interrupt failure. The chain stops here and the
				// error text stays on screen.
				if(intResult.equals(-1)){
					progressBar.setProgress(0);
					statusText.setText(resultMessage);
				}
				else if(intResult.equals(-4)) {
					// A 403 response marks the session offline and sends the user back to
					// LoginActivity instead of continuing the chain.
					session.saveBoolean("offline",true);
					session.applyChanges();
					activity.finish();
					Intent intent = new Intent(context, LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				else {
					progressBar.setProgress(intResult);
					
					// pendingCodes is the same list shared by every task in the chain. Each task
					// removes only its own code, and the chain ends when the list is empty.
					pendingCodes.remove("inquirySifatKreditLBU");
					//Update pending status in local table.
					for (PendingRequest arrayItem : kreditItems) {
						if (arrayItem.getRequestMethod().equalsIgnoreCase("inquirySifatKreditLBU")) {
							dbHelper.updatePendingRequest(arrayItem);
						}
					}
					
					// Only when every pending code has been handled is the session marked online
					// and MainActivity opened.
					if(pendingCodes.size() != 0) {
						// Running the next lookup task.
						if (nextTask != null && nextTask.getStatus() != Status.FINISHED)
						{
							nextTask.cancel(true);
						}
						// Tasks run in a chain: SifatKredit, then JenisKredit, then PromoBriguna.
						// The next task gets the same views, session and shared lists.
						nextTask = new JenisKreditTask(
								activity, progressBar, context, kreditItems, pendingCodes, session, statusText);
						nextTask.execute(new Integer[0]);
					}
					else {
						session.saveBoolean("online", true);
						session.applyChanges();
						
						progressBar.setProgress(intResult);
						activity.finish();
						
						Intent intent = new Intent(context, MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
					
					
				}
						
			}
			catch(Exception e){
				progressBar.setProgress(0);
				statusText.setText(e.getMessage());
			}
			
			
			
		}
		
		@Override
		protected void onProgressUpdate(Integer... status) {
			// The text shown is whatever progressMessage holds when this runs on the UI thread. It
			// may already be newer or older than the number published, because the field is
			// written after publishProgress. A value of -1 marks failure.
			int progressStatus = status[0];
			progressBar.setProgress(progressStatus);
			statusText.setText(progressMessage);
		}
		
	}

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
        private SifatKreditTask nextTask;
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
                        if (nextTask != null) {
                            if (!nextTask.getStatus().equals(Status.FINISHED)) {
                                nextTask.cancel(true);
                            }
                        }
                        // The next task gets the same views, session and shared lists, so progress
                        // keeps showing in the same bar and label.
                        // SifatKreditTask casts its params to Integer[], so it is started with an
                        // Integer[] rather than a bare execute(), which would pass an Object[].
                        nextTask = (SifatKreditTask)(new SifatKreditTask(
                                activity, progressBar, context, pendingItems, pendingRequests, sessionManager, angkaloading))
                                .execute(new Integer[0]);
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
        private SifatKreditDownloadTask nextTask;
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
                        if (nextTask != null) {
                            if (!nextTask.getStatus().equals(Status.FINISHED)) {
                                nextTask.cancel(true);
                            }
                        }
                        // The chain always continues with SifatKreditDownloadTask, whatever names
                        // remain in the list.
                        nextTask = (SifatKreditDownloadTask) (new SifatKreditDownloadTask(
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

	/**
	 * First task in the sync chain. It downloads the loan type mapping, replaces the local rows,
	 * then hands off to SekonTujuanTask while request names remain pending.
	 */
	public class LookupSyncTask extends AsyncTask<Integer, Integer, Integer> {
		private String taskLabel, statusMessage, progressText;
		private DatabaseHelper database;
		private ProgressBar progressBar;
		private Context context;
		private Activity activity;
		private MappingLoanTypeItem mappingLoanTypeItem;
		private SessionManager session;
		private ServiceUrls urlProvider;
		private TextView statusText;
		private ArrayList<PendingRequest> pendingRequests;
		private ArrayList<String> pendingNames;
		private SekonTujuanTask nextTask;

		public LookupSyncTask(Activity activity, ProgressBar progressBar,
				Context context, ArrayList<PendingRequest> pendingRequests,
				ArrayList<String> pendingNames, SessionManager session,
				TextView statusText) {
			this.taskLabel = "Mapping Loan Type"; // define name of this sync
													// task
			this.activity = activity;
			this.progressBar = progressBar;
			this.context = context;
			this.pendingRequests = pendingRequests;
			this.pendingNames = pendingNames;
			this.session = session;
			this.statusText = statusText;
			urlProvider = new ServiceUrls(); // provides the base url
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Only the first value is used. -1 is published on failure, which sets the bar below
			// its range. progressText is read from the worker's last assignment, so the text can
			// lag one step behind the bar.
			int mProgress = progress[0];
			progressBar.setProgress(mProgress);
			statusText.setText(progressText);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			try{
				// Result values are -1 for any caught failure, -4 for a 403 answer, 100 after a
				// full insert, and 0 for any other response code. Everything except -1 and -4 goes
				// to the else branch.
				if (result.equals(-1)) {
					progressBar.setProgress(0);
					statusText.setText(statusMessage);
				} else if (result.equals(-4)) {
					// server answered 403: go back to login
					session.saveBoolean("offline", true);
					session.applyChanges();
					activity.finish();
					Intent intent = new Intent(context, LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					progressBar.setProgress(result.intValue());

					// Marks this request as done by removing it from the shared name list. The
					// pending rows with the same request name are then deleted from the database
					// so they are not retried.
					pendingNames.remove("inquiryMappingLoanTypeNew");
					for (PendingRequest pendingRequest : pendingRequests) {
						if (pendingRequest.getRequestMethod().equalsIgnoreCase(
								"inquiryMappingLoanTypeNew")) {
							database.deletePendingRequest(pendingRequest);
						}
					}

					// The same pendingNames list is passed down the chain, so each task sees what
					// earlier tasks have already removed. An empty list ends the chain and opens
					// the main screen.
					if (pendingNames.size() != 0) {
						if (nextTask != null) {
							// Cancels an earlier instance that is still running, so only one
							// follow-up task writes to the shared views at a time.
							if (nextTask.getStatus() != Status.FINISHED) {
								nextTask.cancel(true);
							}
						}
						// The next task receives the same lists, session and views, so the
						// progress bar and status text keep reporting on one screen across the
						// whole chain.
						nextTask = (SekonTujuanTask) new SekonTujuanTask(
								activity, progressBar, context, pendingRequests,
								pendingNames, session, statusText).execute();
					} else {
						session.saveBoolean("online", true);
						session.applyChanges();
						progressBar.setProgress(result.intValue());
						activity.finish();

						Intent main = new Intent(context, MainActivity.class);
						main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(main);
					}
				}
			}catch(Exception e){
				progressBar.setProgress(0);
				statusText.setText(e.getMessage());
			}	
		}

		@Override
		protected Integer doInBackground(Integer... arg0) {
			return downloadMappingLoanType(arg0);
		}

		/**
		 * Runs on the worker thread. The return value is the result code handled in onPostExecute,
		 * and statusMessage carries the text shown on failure.
		 */
		protected Integer downloadMappingLoanType(Integer... ids) {
			publishProgress(1);
			progressText = "Downloading " + taskLabel + " 1%";
			Integer result = 0;

			HttpURLConnection connection = null;
			// to stored data response
			String response = "";
			// base url for the request
			String baseUrl = urlProvider.getBaseUrl();
			try {
				publishProgress(5);
				progressText = "Downloading " + taskLabel + " 5%";
				// The short sleeps only give the UI time to show each progress step. An interrupt
				// is caught below as a normal failure.
				Thread.sleep(100);
				// create url object
				URL serviceUrl = new URL(baseUrl);

				// build request
				JSONObject jsonRequest = new JSONObject();
				jsonRequest.put("requestMethod", "inquiryMappingLoanTypeNew");
				jsonRequest.put("user", session.getSessionString("pn"));

				// declare parameters as string
				String urlParameters = "request="
						+ URLEncoder.encode(jsonRequest.toString(), "UTF-8");

				publishProgress(6);
				progressText = "Downloading " + taskLabel + " 6%";
				Thread.sleep(100);
				// setup connection
				// invoke a HttpUrlConnection with URL object
				// use this object to establish a connection.
				connection = (HttpURLConnection) serviceUrl.openConnection();
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				// The length is counted in bytes of the default charset. This matches what
				// PrintWriter writes only because URLEncoder output is plain ASCII.
				connection.setFixedLengthStreamingMode(urlParameters.getBytes().length);
				connection.setRequestProperty(	"Content-Type","application/x-www-form-urlencoded");
				// The bearer token and the "pn" user come from the session, so both tasks depend
				// on a login that has already stored them.
				connection.setRequestProperty(
						"Authorization","Bearer " + session.getSessionString("token"));

				publishProgress(7);
				progressText = "Downloading " + taskLabel + " 7%";
				Thread.sleep(100);
				// create new Print Writer object and
				// open a stream to data
				PrintWriter out = new PrintWriter(connection.getOutputStream());
				// post the parameters
				out.print(urlParameters);
				out.close();

				publishProgress(10);
				progressText = "Downloading " + taskLabel + " 10%";
				Thread.sleep(100);
				// The body is read line by line and joined without separators. This is harmless
				// for JSON, since line breaks outside strings are not significant.
				Scanner inStream = new Scanner(connection.getInputStream());
				publishProgress(11);
				Thread.sleep(100);
				// read all lines of the response
				while (inStream.hasNextLine()) {
					// Newlines are dropped when lines are joined, which JSON parsing tolerates.
					response += (inStream.nextLine());
				}

				publishProgress(11);
				progressText = "Downloading " + taskLabel + " 11%";
				Thread.sleep(100);

				JSONObject jsonUrlResponse = new JSONObject(response);
				if (jsonUrlResponse.getString("responseCode").equals("00")) {
					database = new DatabaseHelper(activity); 
					// Existing mapping rows are cleared only after a "00" answer, so a failed or
					// refused request leaves the previous local table in place.
					database.clearMappingLoanTypes();
					JSONArray jsonMappingLoanTypeList = jsonUrlResponse
							.getJSONArray("responseData");
					// The 90 points left above the starting 11 are spread over the rows, so the
					// bar climbs from 11 toward 100 while inserting. With 45 rows the step is 2.0,
					// and the last row (i = 44) shows 88 + 11 = 99. An empty array gives a step of
					// 90 / 0 = Infinity, but the loop then never runs, so the step is never used.
					Double percent = Double.parseDouble("90")
							/ Double.parseDouble(String
									.valueOf(jsonMappingLoanTypeList.length()));
					for (int i = 0; i < jsonMappingLoanTypeList.length(); i++) {
						int j = (int) Math.floor(percent * i);
						publishProgress(j + 11);
						progressText = "Inserting " + taskLabel + " " + (j + 11)
								+ "%\n" + (i + 1) + " from "
								+ jsonMappingLoanTypeList.length();
						Thread.sleep(1);
						JSONObject jsonMappingLoanTypeListItem = new JSONObject(
								jsonMappingLoanTypeList.getString(i));

						mappingLoanTypeItem = new MappingLoanTypeItem(
								jsonMappingLoanTypeListItem.getString("ID")
										.toString(),
								jsonMappingLoanTypeListItem.getString(
										"TP_PRODUK").toString(),
								jsonMappingLoanTypeListItem.getString("DATA2")
										.toString(),
								jsonMappingLoanTypeListItem.getString(
										"LOANTYPE").toString(),
								jsonMappingLoanTypeListItem.getString(
										"SANDI_STP").toString(),
								jsonMappingLoanTypeListItem.getString(
										"KETERANGAN_SANDI_STP").toString(),
								jsonMappingLoanTypeListItem.getString(
										"MIN_PLAFOND").toString(),
								jsonMappingLoanTypeListItem.getString(
										"MAX_PLAFOND").toString(),
								jsonMappingLoanTypeListItem.getString(
										"MIN_JANGKA_WAKTU").toString(),
								jsonMappingLoanTypeListItem.getString(
										"MAX_JANGKA_WAKTU").toString(),
								jsonMappingLoanTypeListItem.getString(
										"SEGMEN_KREDIT").toString());
						database.insertMappingLoanType(mappingLoanTypeItem);
					}
					result = 100;
					progressText = "Update " + taskLabel + " 100%";
					statusMessage = "Download " + taskLabel + " sukses.";
				} else if (jsonUrlResponse.getString("responseCode").equals(
						"403")) {
					// -4 is the refused-session marker that onPostExecute turns into a return to
					// login. Any response code other than "00" or "403" leaves the result at 0.
					result = -4;
					publishProgress(-1);
					statusMessage = "Download " + taskLabel + " gagal.";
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
	}
	
	/**
	 * Second task in the chain. It downloads the business purpose data, inserts it, then hands off
	 * to ProductInquiryTask or opens the main screen.
	 */
	public class SekonTujuanTask extends AsyncTask<Integer, Integer, Integer> {

		private String taskLabel, statusMessage, progressText;
		private TextView statusText;
		private ProgressBar progressBar;
		private Context context;
		private Activity activity;
		private BusinessTypeInfo businessTypeInfoItem;
		private DatabaseHelper database;
		private SessionManager session;
		private ServiceUrls urlProvider;
		private ArrayList<PendingRequest> pendingRequests;
		private ArrayList<String> pendingNames;
		private ProductInquiryTask nextTask;

		public SekonTujuanTask(Activity activity, ProgressBar progressBar,
				Context context, ArrayList<PendingRequest> pendingRequests,
				ArrayList<String> pendingNames, SessionManager session,
				TextView statusText) {
			this.taskLabel = "Sekon Tujuan Penggunaan"; // define name of
														// this sync task
			this.activity = activity;
			this.progressBar = progressBar;
			this.context = context;
			this.pendingRequests = pendingRequests;
			this.pendingNames = pendingNames;
			this.session = session;
			this.statusText = statusText;
			urlProvider = new ServiceUrls(); // provides the base url
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			int mProgress = progress[0];
			progressBar.setProgress(mProgress);
			statusText.setText(progressText);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			try{
				if (result.equals(-1)) {
					progressBar.setProgress(0);
					statusText.setText(statusMessage);
				} else if (result.equals(-4)) {
					// server answered 403: go back to login
					session.saveBoolean("offline", true);
					session.applyChanges();
					activity.finish();
					Intent intent = new Intent(context, LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}else{
					progressBar.setProgress(result.intValue());
					
					// Removes this task's request name and deletes its stored pending rows before
					// the chain decides what runs next.
					pendingNames.remove("inquirySekonTujuanPenggunaanSME");
					for (PendingRequest pendingRequest : pendingRequests) {
						if (pendingRequest.getRequestMethod()
								.equalsIgnoreCase(
										"inquirySekonTujuanPenggunaanSME")) {
							database.deletePendingRequest(pendingRequest);
						}
					}
					
					// Any names still pending start the next task in the chain. Otherwise the
					// session is marked online and the main screen replaces this one.
					if (pendingNames.size() != 0) {
						if (nextTask != null) {
							if (nextTask.getStatus() != Status.FINISHED) {
								nextTask.cancel(true);
							}
						}
						nextTask = (ProductInquiryTask) new ProductInquiryTask(activity,
								progressBar, context, pendingRequests,
								pendingNames, session, statusText).execute();
					} else {
						session.saveBoolean("online", true);
						session.applyChanges();

						progressBar.setProgress(result.intValue());
						activity.finish();

						Intent main = new Intent(context, MainActivity.class);
						main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(main);
					}
				}
			}catch(Exception e){
				progressBar.setProgress(0);
				statusText.setText(e.getMessage());
			}	
		}

		@Override
		protected Integer doInBackground(Integer... arg0) {
			return downloadSekonTujuan(arg0);
		}

		/**
		 * Worker-thread download. It returns 100, -1, -4 or 0, as in LookupSyncTask.
		 */
		protected Integer downloadSekonTujuan(Integer... ids) {
			publishProgress(1);
			progressText = "Downloading " + taskLabel + " 1%";
			Integer result = 0;
			// create HTTP connection object
			HttpURLConnection connection = null;
			// to stored data response
			String response = "";
			// base url for the request
			String baseUrl = urlProvider.getBaseUrl();
			try {

				publishProgress(5);
				progressText = "Downloading " + taskLabel + " 5%";
				Thread.sleep(100);
				// create url object
				URL serviceUrl = new URL(baseUrl);

				// build request
				JSONObject jsonRequest = new JSONObject();
				jsonRequest.put("requestMethod",
						"inquirySekonTujuanPenggunaanSME");
				jsonRequest.put("user", session.getSessionString("pn"));

				// declare parameters as string
				String urlParameters = "request="
						+ URLEncoder.encode(jsonRequest.toString(), "UTF-8");

				publishProgress(6);
				progressText = "Downloading " + taskLabel + " 6%";
				Thread.sleep(100);

				// setup connection
				// invoke a HttpUrlConnection with URL object
				// use this object to establish a connection.
				connection = (HttpURLConnection) serviceUrl.openConnection();
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setFixedLengthStreamingMode(urlParameters.getBytes().length);
				connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
				connection.setRequestProperty(
						"Authorization","Bearer " + session.getSessionString("token"));

				publishProgress(7);
				progressText = "Downloading " + taskLabel + " 7%";
				Thread.sleep(100);
				// create new Print Writer object and
				// open a stream to data
				PrintWriter out = new PrintWriter(connection.getOutputStream());
				// post the parameters
				out.print(urlParameters);
				out.close();

				publishProgress(10);
				progressText = "Downloading " + taskLabel + " 10%";
				Thread.sleep(100);
				Scanner inStream = new Scanner(connection.getInputStream());
				publishProgress(11);
				Thread.sleep(100);
				// read all lines of the response
				while (inStream.hasNextLine()) {
					response += (inStream.nextLine());
				}

				publishProgress(11);
				progressText = "Downloading " + taskLabel + " 11%";
				Thread.sleep(100);

				JSONObject jsonUrlResponse = new JSONObject(response);
				if (jsonUrlResponse.getString("responseCode").equals("00")) {
					database = new DatabaseHelper(activity);
					JSONArray jsonSekonTujuanList = jsonUrlResponse
							.getJSONArray("responseData");
					// The step is 90 divided by the row count, added to the base of 11. With 45
					// rows, row i = 44 shows floor(2.0 * 44) + 11 = 99. With zero rows the step is
					// Infinity but is never read.
					Double percent = Double.parseDouble("90")
							/ Double.parseDouble(String
									.valueOf(jsonSekonTujuanList.length()));
					for (int i = 0; i < jsonSekonTujuanList.length(); i++) {
						int j = (int) Math.floor(percent * i);
						publishProgress(j + 11);
						progressText = "Inserting " + taskLabel + " " + (j + 11)
								+ "%\n" + (i + 1) + " from "
								+ jsonSekonTujuanList.length();
						Thread.sleep(1);
						JSONObject jsonSekonTujuanListItem = new JSONObject(
								jsonSekonTujuanList.getString(i));
						businessTypeInfoItem = new BusinessTypeInfo(
								jsonSekonTujuanListItem.getString("DESC1")
										.toString(),
								jsonSekonTujuanListItem.getString("DESC2")
										.toString(),
								jsonSekonTujuanListItem.getString("DESC3")
										.toString(),
								jsonSekonTujuanListItem.getString("DESC4")
										.toString(),
								jsonSekonTujuanListItem.getString(
										"WARNA_MENENGAH").toString(),
								jsonSekonTujuanListItem.getString("WARNA_RITKOM")
										.toString());
						database.insertBusinessTypeInfo(businessTypeInfoItem);
					}
					// Called once after every row is inserted, so the business type data is
					// finalised only after a complete download. An exception partway through the
					// loop skips this call.
					database.completeBusinessTypeInfoSync();
					result = 100;
					progressText = "Update " + taskLabel + " 100%";
					statusMessage = "Download " + taskLabel + " sukses.";
				} else if (jsonUrlResponse.getString("responseCode").equals(
						"403")) {
					// -4 tells onPostExecute to leave for login. Codes other than "00" and "403"
					// fall through with result 0.
					result = -4;
					publishProgress(-1);
					statusMessage = "Download " + taskLabel + " gagal.";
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

	}

    /**
     * Downloads the Jenis Penggunaan LBU lookup table, stores its rows locally, then starts
     * LookupSyncTask if other pending codes remain, or opens MainActivity when none are left.
     */
    public class JenisPenggunaanTask extends AsyncTask<Integer, Integer, Integer> {

        private String tableName = "JenisPenggunaanLBU";
        private String displayName = "Jenis Penggunaan LBU";
        private String progressMessage;
        private String resultMessage;
        private Context context;
        private ProgressBar progressBar;
        private Activity activity;
        private DatabaseHelper database;
        private TextView messageView;
        private ArrayList<PendingRequest> items;
        private ArrayList<String> pendingCodes;
        private SessionManager preferences;
        private ServiceUrls urlProvider;
        private LookupItem lookupItem;
        private LookupSyncTask nextTask;

        /**
         * The items and pendingCodes lists are shared with the task that started this one and with
         * the next task, so removals made here are seen further down the chain.
         */
        public JenisPenggunaanTask(Activity activity, ProgressBar progressBar, Context context, ArrayList<PendingRequest> items, ArrayList<String> pendingCodes, SessionManager preferences, TextView messageView) {
            this.activity = activity;
            this.progressBar = progressBar;
            this.context = context;
            this.items = items;
            this.pendingCodes = pendingCodes;
            this.preferences = preferences;
            this.messageView = messageView;
            this.urlProvider = new ServiceUrls();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // 100 means success, -1 means any thrown error and -4 means the server answered 403.
            // Any other responseCode leaves the result at 0.
            Integer result = 0;

            publishProgress(1); //set progress update ke 1
            progressMessage = "Downloading " + displayName + " 1%";

            // This task posts to the base URL as it is. GolonganDebiturTask adds "_sme" to the
            // same base URL.
            String SOAP_URL = urlProvider.getBaseUrl();

            HttpURLConnection connection = null;

            try {
                publishProgress(5); //set progress update ke 5
                progressMessage = "Downloading " + displayName + " 5%";
                Thread.sleep(100);

                URL requestURL = new URL(SOAP_URL);
                JSONObject parameters = new JSONObject();
                parameters.put("requestMethod", "inquiryJenisPenggunaanLBU");
                parameters.put("user", preferences.getSessionString("pn"));

                // The JSON request is sent as one form field named "request", URL-encoded as
                // UTF-8, to match the form content type set below.
                String param = "request=" + URLEncoder.encode(parameters.toString(), "UTF-8");

                publishProgress(6); //set progress update ke 6
                progressMessage = "Downloading " + displayName + " 6%";

                Thread.sleep(100);

                connection = (HttpURLConnection) requestURL.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                // The fixed length must equal the bytes actually written. param holds only
                // URL-encoded ASCII, so the default charset gives the same count as the bytes
                // PrintWriter sends.
                connection.setFixedLengthStreamingMode(param.getBytes().length);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("Authorization","Bearer " + preferences.getSessionString("token"));

                publishProgress(7); //set progress update ke 7
                progressMessage = "Downloading " + displayName + " 7%";

                Thread.sleep(100);

                // Closing the writer flushes the body. Without it the fixed-length stream would be
                // short and the request would not complete.
                PrintWriter out = new PrintWriter(connection.getOutputStream());
                out.print(param);
                out.close();

                publishProgress(10); //set progress update ke 10
                progressMessage = "Downloading " + displayName + " 10%";

                Thread.sleep(100);

                String response = "";
                Scanner inStream = new Scanner(connection.getInputStream());

                publishProgress(11); //set progress update ke 11
                Thread.sleep(100);

                // Lines are joined with no separator, which is fine for JSON because newlines in
                // it are only whitespace.
                while (inStream.hasNextLine()) {
                    response += (inStream.nextLine());
                }

                publishProgress(11);
                progressMessage = "Downloading " + displayName + " " + 11 + "%";
                Thread.sleep(100);

                JSONObject j = new JSONObject(response);
                if(j.getString("responseCode").equals("00")) {
                    database = new DatabaseHelper(activity);
                    database.setTableName(tableName);

                    JSONArray responseDataArray = j.getJSONArray("responseData");
                    // The download uses steps up to 11%, and the inserts share the remaining 90
                    // points. With 45 rows the increment is 2, so row i shows 11 + 2*i, reaching
                    // 99% at the last row before the result is set to 100. An empty array makes
                    // the increment infinite, but the loop then never runs.
                    Double increment = 0d;
                    Double arraySize = Double.parseDouble(String.valueOf(responseDataArray.length()));
                    Double progressTotal = 90d;
                    increment = progressTotal / arraySize;
                    for (int i=0;i < responseDataArray.length();i++)
                    {
                        // Floor keeps the shown value at or below the real progress, so it never
                        // passes 100.
                        int currentProgress = (int) Math.floor(Double.valueOf(increment * i));
                        publishProgress(11 + currentProgress);
                        progressMessage = "Inserting " + displayName + " " + String.valueOf(11 + currentProgress) + "%\n" + (i + 1) + " from " + responseDataArray.length();
                        Thread.sleep(1);
                        // Each element is read back as a string and parsed again, so every entry
                        // must be a JSON object with DESC1 and DESC2, or a JSONException ends the
                        // task with -1.
                        JSONObject c = new JSONObject(responseDataArray.getString(i));

                        lookupItem = new LookupItem(
                                c.getString("DESC1").toString(),
                                c.getString("DESC2").toString(),
                                tableName,
                                ""
                        );
                        // The rows go into the "JenisPenggunaanLBU" table set above, and the last
                        // two constructor arguments are the table name and an empty string.
                        database.insertItem(lookupItem);
                    }
                    result = 100;
                    progressMessage = "Update " + displayName + " 100%";
                    resultMessage = "Download " + displayName + " sukses.";
                }
                else if(j.getString("responseCode").equals("403")) {
                    result = -4;
                    // -1 as a progress value is passed straight to the bar, and messageView keeps
                    // the last progressMessage.
                    publishProgress(-1);
                    resultMessage = "Download " + displayName + " gagal.";
                }
            } catch (ProtocolException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (MalformedURLException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (IOException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (JSONException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (InterruptedException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (Exception e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } finally {
                // The connection is released on every path, including after a thrown error.
                if (connection != null) connection.disconnect();
            }
            return result;
        }

        /**
         * Runs on the UI thread. Every failure, including a thrown exception, clears the bar to 0
         * and shows a message on screen.
         */
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            try {
                if(result.equals(-1)) {
                    progressBar.setProgress(0);
                    messageView.setText(resultMessage);
                }
                else if(result.equals(-4)) {
                    // On 403 the session is marked offline and the user is sent back to
                    // LoginActivity, and the rest of the chain is dropped.
                    preferences.saveBoolean("offline", Boolean.valueOf(true));
                    preferences.applyChanges();
                    activity.finish();
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                else {
                    progressBar.setProgress(result);
                    // The request method name doubles as the pending code and must match the
                    // string used in the request and in the loop below.
                    pendingCodes.remove("inquiryJenisPenggunaanLBU");

                    for (PendingRequest item : items) {
                        if (item.getRequestMethod().equalsIgnoreCase("inquiryJenisPenggunaanLBU")) {
                            // This uses the DatabaseHelper created in doInBackground, which exists
                            // only when the response code was "00".
                            database.removePendingRequest(item);
                        }
                    }

                    if (pendingCodes.size() != 0) {

                        // Any earlier run of the next task that has not finished is cancelled
                        // before a new one starts, so two syncs do not write to the same lists at
                        // once.
                        if(nextTask != null && nextTask.getStatus() != AsyncTask.Status.FINISHED)
                            nextTask.cancel(true);

                        nextTask = (LookupSyncTask) new LookupSyncTask(activity, progressBar, context, items, pendingCodes, preferences, messageView).execute();
                    }
                    else {
                        // "online" is saved only when every pending code has been downloaded.
                        preferences.saveBoolean("online", Boolean.valueOf(true));
                        preferences.applyChanges();
                        progressBar.setProgress(result);
                        // The splash activity is finished before MainActivity starts, so going
                        // back does not return to the splash screen.
                        activity.finish();
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            } catch (Exception ex) {
                progressBar.setProgress(0);
                messageView.setText(ex.getMessage());
            }
        }

        /**
         * progressMessage is written from the worker thread and read here, so the text can belong
         * to a later step than the number shown.
         */
        protected void onProgressUpdate(Integer... progress){
            int progressCount = progress[0];
            progressBar.setProgress(progressCount);
            messageView.setText(progressMessage); //set message nya
        }
    }

    /**
     * This is the same flow as JenisPenggunaanTask for the Golongan Debitur table, and it hands
     * over to JenisPenggunaanTask when pending codes remain.
     */
    public class GolonganDebiturTask extends AsyncTask<Integer, Integer, Integer> {

        private String tableName = "GolonganDebitur";
        private String displayName = "Golongan Debitur";
        private String progressMessage;
        private String resultMessage;
        private Context context;
        private ProgressBar progressBar;
        private Activity activity;
        private DatabaseHelper database;
        private TextView messageView;
        private ArrayList<PendingRequest> items;
        private ArrayList<String> pendingCodes;
        private SessionManager preferences;
        private ServiceUrls urlProvider;
        private LookupItem lookupItem;
        private JenisPenggunaanTask nextTask;

        public GolonganDebiturTask(Activity activity, ProgressBar progressBar, Context context, ArrayList<PendingRequest> items, ArrayList<String> pendingCodes, SessionManager preferences, TextView messageView) {
            this.activity = activity;
            this.progressBar = progressBar;
            this.context = context;
            this.items = items;
            this.pendingCodes = pendingCodes;
            this.preferences = preferences;
            this.messageView = messageView;
            this.urlProvider = new ServiceUrls();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            Integer result = 0;

            publishProgress(1); //set progress update ke 1
            progressMessage = "Downloading " + displayName + " 1%";

            // This service is reached at the base URL followed by "_sme".
            String SOAP_URL = urlProvider.getBaseUrl() + "_sme";

            HttpURLConnection connection = null;

            try {
                publishProgress(5); //set progress update ke 5
                progressMessage = "Downloading " + displayName + " 5%";
                Thread.sleep(100);

                URL requestURL = new URL(SOAP_URL);
                JSONObject parameters = new JSONObject();
                parameters.put("requestMethod", "inquiryGolonganDebitur");
                parameters.put("user", preferences.getSessionString("pn"));

                String param = "request=" + URLEncoder.encode(parameters.toString(), "UTF-8");

                publishProgress(6); //set progress update ke 6
                progressMessage = "Downloading " + displayName + " 6%";

                Thread.sleep(100);

                connection = (HttpURLConnection) requestURL.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setFixedLengthStreamingMode(param.getBytes().length);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("Authorization","Bearer " + preferences.getSessionString("token"));

                publishProgress(7); //set progress update ke 7
                progressMessage = "Downloading " + displayName + " 7%";

                Thread.sleep(100);

                PrintWriter out = new PrintWriter(connection.getOutputStream());
                out.print(param);
                out.close();

                publishProgress(10); //set progress update ke 10
                progressMessage = "Downloading " + displayName + " 10%";

                Thread.sleep(100);

                String response = "";
                Scanner inStream = new Scanner(connection.getInputStream());

                publishProgress(11); //set progress update ke 11
                Thread.sleep(100);

                while (inStream.hasNextLine()) {
                    response += (inStream.nextLine());
                }

                publishProgress(11);
                progressMessage = "Downloading " + displayName + " " + 11 + "%";
                Thread.sleep(100);

                JSONObject j = new JSONObject(response);
                if(j.getString("responseCode").equals("00")) {
                    database = new DatabaseHelper(activity);
                    database.setTableName(tableName);

                    JSONArray responseDataArray = j.getJSONArray("responseData");
                    Double increment = 0d;
                    Double arraySize = Double.parseDouble(String.valueOf(responseDataArray.length()));
                    Double progressTotal = 90d;
                    // The inserts fill 90 points after the 11% download stage. For example, 30
                    // rows give 3 points each, so the last row shows 98%.
                    increment = progressTotal / arraySize;
                    for (int i=0;i < responseDataArray.length();i++)
                    {
                        int currentProgress = (int) Math.floor(Double.valueOf(increment * i));
                        publishProgress(11 + currentProgress);
                        progressMessage = "Inserting " + displayName + " " + String.valueOf(11 + currentProgress) + "%\n" + (i + 1) + " from " + responseDataArray.length();
                        Thread.sleep(1);
                        JSONObject c = new JSONObject(responseDataArray.getString(i));

                        lookupItem = new LookupItem(
                                c.getString("DESC1").toString(),
                                c.getString("DESC2").toString(),
                                tableName,
                                ""
                        );
                        database.insertItem(lookupItem);
                    }
                    result = 100;
                    progressMessage = "Update " + displayName + " 100%";
                    resultMessage = "Download " + displayName + " sukses.";
                }
                else if(j.getString("responseCode").equals("403")) {
                    result = -4;
                    publishProgress(-1);
                    resultMessage = "Download " + displayName + " gagal.";
                }
            } catch (ProtocolException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (MalformedURLException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (IOException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (JSONException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (InterruptedException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (Exception e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } finally {
                if (connection != null) connection.disconnect();
            }
            return result;
        }

        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            try {
                if(result.equals(-1)) {
                    progressBar.setProgress(0);
                    messageView.setText(resultMessage);
                }
                else if(result.equals(-4)) {
                    preferences.saveBoolean("offline", Boolean.valueOf(true));
                    preferences.applyChanges();
                    activity.finish();
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                else {
                    progressBar.setProgress(result);
                    // After this removal, the next task in the chain sees only the codes that are
                    // still pending.
                    pendingCodes.remove("inquiryGolonganDebitur");

                    for (PendingRequest item : items) {
                        if (item.getRequestMethod().equalsIgnoreCase("inquiryGolonganDebitur")) {
                            // This relies on database having been set when the response code was
                            // "00".
                            database.removePendingRequest(item);
                        }
                    }

                    if (pendingCodes.size() != 0) {

                        // A still-running JenisPenggunaanTask from an earlier pass is cancelled
                        // before the new one is started.
                        if(nextTask!= null && nextTask.getStatus() != AsyncTask.Status.FINISHED)
                            nextTask.cancel(true);

                        // The same shared lists are passed on, so JenisPenggunaanTask removes its
                        // own code from this list.
                        nextTask = (JenisPenggunaanTask) new JenisPenggunaanTask(activity, progressBar, context, items, pendingCodes, preferences, messageView).execute();
                    }
                    else {
                        preferences.saveBoolean("online", Boolean.valueOf(true));
                        preferences.applyChanges();
                        progressBar.setProgress(result);
                        activity.finish();
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            } catch (Exception ex) {
                progressBar.setProgress(0);
                messageView.setText(ex.getMessage());
            }
        }

        protected void onProgressUpdate(Integer... progress){
            int progressCount = progress[0];
            progressBar.setProgress(progressCount);
            messageView.setText(progressMessage); //set message nya
        }
    }

    // Downloads the "Golongan Debitur Lbu" lookup table, then hands over to the next sync task.
    // Renamed from GolonganDebiturTask, a name its piece shared with the inquiryGolonganDebitur task.
    public class GolonganDebiturLbuTask extends AsyncTask<Integer, Integer, Integer> {
        private String resultMessage;
        private LookupItem debiturRow;
        private String statusMessage;
        private DatabaseHelper dbHelper;
        private GolonganDebiturTask runningTask;
        /**
         * This is the category key used to clear and refill the lookup rows. It must match the key
         * readers use to query them.
         */
        private String category = "GolonganDebiturLbu";
        private String displayName = "Golongan Debitur Lbu";
        private Activity activity;
        private ProgressBar progressBar;
        private Context context;
        private ArrayList<PendingRequest> pendingItems;
        private ArrayList<String> pendingKeys;
        private SessionManager session;
        private TextView messageView;
        private ServiceUrls urlBuilder;

        /**
         * The lists and session are shared with the task that started this one and with the task
         * it starts next, so removals here change what later tasks see.
         */
        public GolonganDebiturLbuTask(Activity activity, ProgressBar progressBar, Context context, ArrayList<PendingRequest> pendingItems, ArrayList<String> keysList, SessionManager sessionManager, TextView messageView) {
            this.activity = activity;
            this.progressBar = progressBar;
            this.context = context;
            this.pendingItems = pendingItems;
            this.pendingKeys = keysList;
            this.session = sessionManager;
            this.messageView = messageView;
            this.urlBuilder = new ServiceUrls();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            publishProgress(1);
            statusMessage = "Downloading " + displayName + " 1%";
            int result = 0;
            HttpURLConnection connection = null;

            String urlString = urlBuilder.getBaseUrl() + "_sme";

            try {
                publishProgress(5);
                statusMessage = "Downloading " + displayName + " 5%";
                Thread.sleep(100);

                URL url = new URL(urlString);
                JSONObject requestBody = new JSONObject();
                requestBody.put("requestMethod", "inquiryGolonganDebiturLbu");
                requestBody.put("user", session.getSessionString("pn"));
                String requestContent = "request=" + URLEncoder.encode(requestBody.toString(), "UTF-8");

                publishProgress(6);
                statusMessage = "Downloading " + displayName + " 6%";
                Thread.sleep(100);

                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                // The length is the byte count of the URL-encoded body. That body is all ASCII, so
                // the default charset gives the same count as the characters written below. The
                // request must send exactly this many bytes.
                connection.setFixedLengthStreamingMode(requestContent.getBytes().length);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));

                publishProgress(7);
                statusMessage = "Downloading " + displayName + " 7%";
                Thread.sleep(100);

                // The request body must be written and closed before getInputStream is called,
                // because reading the input stream sends the request and waits for the response.
                PrintWriter writer = new PrintWriter(connection.getOutputStream());
                writer.print(requestContent);
                writer.close();

                publishProgress(10);
                statusMessage = "Downloading " + displayName + " 10%";
                Thread.sleep(100);

                String responseString = "";
                Scanner scanner = new Scanner(connection.getInputStream());
                publishProgress(11);
                Thread.sleep(100);

                // Lines are joined without separators. JSON does not need the newlines, and the
                // whole body must be read before parsing.
                while (scanner.hasNextLine()) {
                    responseString = responseString + scanner.nextLine();
                }

                publishProgress(11);
                statusMessage = "Downloading " + displayName + " 11%";
                Thread.sleep(100);

                JSONObject result2 = new JSONObject(responseString);
                // Result codes passed to onPostExecute: 100 means the table was replaced, -4 means
                // a "403" response, and -1 means an exception. Any other response code leaves the
                // result at 0, which takes the same branch as 100.
                if (result2.getString("responseCode").equals("00")) {
                    dbHelper = new DatabaseHelper(activity);
                    // The category is emptied only after a "00" response, so a failed or rejected
                    // download leaves the previously stored rows in place.
                    dbHelper.clearCategory(category);
                    JSONArray resultData = result2.getJSONArray("responseData");
                    // Spreads the insert phase over 90 points so progress runs from 11 to at most
                    // 100. For 45 rows the step is 2.0, and the last row (i = 44) shows floor(88)
                    // + 11 = 99. With an empty array the step is Infinity, but the loop body never
                    // runs, so it is never used.
                    Double progressStep = 90.0 / Double.parseDouble(String.valueOf(resultData.length()));

                    for (int i = 0; i < resultData.length(); i++) {
                        // Floor keeps the shown percentage whole and never above the real share.
                        // For 45 rows at i = 10 it gives 20, which is shown as 31.
                        int progressTotal = (int) Math.floor(progressStep * i);
                        publishProgress(progressTotal + 11);
                        statusMessage = "Inserting " + displayName + " " + (progressTotal + 11) + "%\n" + (i + 1) + " from " + resultData.length();
                        Thread.sleep(1);

                        JSONObject row = new JSONObject(resultData.getString(i));
                        debiturRow = new LookupItem(row.getString("DESC1").toString(), row.getString("DESC2").toString(), category, "");
                        dbHelper.insertLookup(debiturRow);
                    }

                    result = 100;
                    statusMessage = "Update " + displayName + " 100%";
                    resultMessage = "Download " + displayName + " sukses.";
                } else if (result2.getString("responseCode").equals("403")) {
                    result = -4;
                    // The -1 progress is only a signal for the UI. onPostExecute then sees -4 and
                    // sends the user to login instead of continuing the chain.
                    publishProgress(-1);
                    resultMessage = "Download " + displayName + " gagal.";
                }
            } catch (ProtocolException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (MalformedURLException e2) {
                publishProgress(-1);
                result = -1;
                resultMessage = e2.getLocalizedMessage();
            } catch (IOException e3) {
                publishProgress(-1);
                result = -1;
                resultMessage = e3.getLocalizedMessage();
            } catch (JSONException e4) {
                publishProgress(-1);
                result = -1;
                resultMessage = e4.getLocalizedMessage();
            } catch (InterruptedException e5) {
                publishProgress(-1);
                result = -1;
                resultMessage = e5.getLocalizedMessage();
            } catch (Exception e6) {
                publishProgress(-1);
                result = -1;
                resultMessage = e6.getLocalizedMessage();
            } finally {
                // The connection is released on every path, including after a 403 response or an
                // exception.
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            try {
                if (result.equals(-1)) {
                    progressBar.setProgress(0);
                    messageView.setText(resultMessage);
                } else if (result.equals(-4)) {
                    // Marks the session offline before leaving, so the login screen starts from
                    // that state.
                    session.saveBoolean("offline", true);
                    session.applyChanges();
                    activity.finish();
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.addFlags(67108864);
                    SplashScreenActivity.this.startActivity(intent);
                } else {
                    progressBar.setProgress(result.intValue());

                    // This method's key is removed before the size check. Otherwise the chain
                    // would never see an empty list and would not reach MainActivity.
                    pendingKeys.remove("inquiryGolonganDebiturLbu");
                    // Pending rows are matched by method name regardless of case, while the key
                    // list above is matched exactly.
                    for (PendingRequest item : pendingItems) {
                        if (item.getRequestMethod().equalsIgnoreCase("inquiryGolonganDebiturLbu")) {
                            dbHelper.removePendingRequest(item);
                        }
                    }

                    // pendingKeys and pendingItems are the same list objects passed down the
                    // chain, so each task sees the removals made by earlier ones.
                    if (pendingKeys.size() != 0) {
                        // At most one follow-up task runs from this instance; an unfinished
                        // earlier one is cancelled before a new one starts.
                        if (runningTask != null && runningTask.getStatus() != Status.FINISHED) {
                            runningTask.cancel(true);
                        }

                        runningTask = (GolonganDebiturTask) new GolonganDebiturTask(activity, progressBar, context, pendingItems, pendingKeys, session, messageView).execute(new Integer[0]);
                    } else {
                        // Reached only when every pending key has been handled. Only then is the
                        // session marked online.
                        session.saveBoolean("online", true);
                        session.applyChanges();

                        progressBar.setProgress(result.intValue());
                        activity.finish();

                        Intent intent = new Intent(context, MainActivity.class);
                        intent.addFlags(67108864);
                        SplashScreenActivity.this.startActivity(intent);
                    }
                }
            } catch (Exception ex) {
                progressBar.setProgress(0);
                messageView.setText(ex.getMessage());
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Only the first value is used. statusMessage is read here on the UI thread while
            // doInBackground keeps changing it, so the text can be one step ahead of or behind the
            // number.
            int progress = values[0];
            progressBar.setProgress(progress);
            messageView.setText(statusMessage);
        }
    }

    // Downloads the "Gelar Badan Usaha" lookup table, then hands over to GolonganDebiturLbuTask.
    public class GelarBadanUsahaSyncTask extends AsyncTask<Integer, Integer, Integer> {
        private String resultMessage;
        private LookupItem debiturRow;
        private String statusMessage;
        private DatabaseHelper dbHelper;
        private GolonganDebiturLbuTask runningTask;
        private String category = "GelarBadanUsaha";
        private String displayName = "Gelar Badan Usaha";
        private Activity activity;
        private ProgressBar progressBar;
        private Context context;
        private ArrayList<PendingRequest> pendingItems;
        private ArrayList<String> pendingKeys;
        private SessionManager session;
        private TextView messageView;
        private ServiceUrls urlBuilder;

        public GelarBadanUsahaSyncTask(Activity activity, ProgressBar progressBar, Context context, ArrayList<PendingRequest> pendingItems, ArrayList<String> keysList, SessionManager sessionManager, TextView messageView) {
            this.activity = activity;
            this.progressBar = progressBar;
            this.context = context;
            this.pendingItems = pendingItems;
            this.pendingKeys = keysList;
            this.session = sessionManager;
            this.messageView = messageView;
            this.urlBuilder = new ServiceUrls();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            publishProgress(1);
            statusMessage = "Downloading " + displayName + " 1%";
            int result = 0;
            HttpURLConnection connection = null;

            String urlString = urlBuilder.getBaseUrl() + "_sme";

            try {
                publishProgress(5);
                statusMessage = "Downloading " + displayName + " 5%";
                Thread.sleep(100);

                URL url = new URL(urlString);
                JSONObject requestBody = new JSONObject();
                requestBody.put("requestMethod", "inquiryGelarBadanUsaha");
                requestBody.put("user", session.getSessionString("pn"));
                String requestContent = "request=" + URLEncoder.encode(requestBody.toString(), "UTF-8");

                publishProgress(6);
                statusMessage = "Downloading " + displayName + " 6%";
                Thread.sleep(100);

                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setFixedLengthStreamingMode(requestContent.getBytes().length);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));

                publishProgress(7);
                statusMessage = "Downloading " + displayName + " 7%";
                Thread.sleep(100);

                PrintWriter writer = new PrintWriter(connection.getOutputStream());
                writer.print(requestContent);
                writer.close();

                publishProgress(10);
                statusMessage = "Downloading " + displayName + " 10%";
                Thread.sleep(100);

                String responseString = "";
                Scanner scanner = new Scanner(connection.getInputStream());
                publishProgress(11);
                Thread.sleep(100);

                while (scanner.hasNextLine()) {
                    responseString = responseString + scanner.nextLine();
                }

                publishProgress(11);
                statusMessage = "Downloading " + displayName + " 11%";
                Thread.sleep(100);

                JSONObject result2 = new JSONObject(responseString);
                // Only a "00" response replaces the stored rows. A "403" response leads to login,
                // and other codes leave the result at 0, which continues the chain.
                if (result2.getString("responseCode").equals("00")) {
                    dbHelper = new DatabaseHelper(activity);
                    dbHelper.clearCategory(category);
                    JSONArray resultData = result2.getJSONArray("responseData");
                    // Same 90-point spread as the other task: 10 rows give a step of 9.0, and the
                    // last row shows 81 + 11 = 92.
                    Double progressStep = 90.0 / Double.parseDouble(String.valueOf(resultData.length()));

                    for (int i = 0; i < resultData.length(); i++) {
                        int progressTotal = (int) Math.floor(progressStep * i);
                        publishProgress(progressTotal + 11);
                        statusMessage = "Inserting " + displayName + " " + (progressTotal + 11) + "%\n" + (i + 1) + " from " + resultData.length();
                        Thread.sleep(1);

                        JSONObject row = new JSONObject(resultData.getString(i));
                        // Each row must have DESC1 and DESC2. A missing key throws a
                        // JSONException, which stops the loop with rows inserted so far already
                        // stored after the clear.
                        debiturRow = new LookupItem(row.getString("DESC1").toString(), row.getString("DESC2").toString(), category, "");
                        dbHelper.insertLookup(debiturRow);
                    }

                    result = 100;
                    statusMessage = "Update " + displayName + " 100%";
                    resultMessage = "Download " + displayName + " sukses.";
                } else if (result2.getString("responseCode").equals("403")) {
                    result = -4;
                    publishProgress(-1);
                    resultMessage = "Download " + displayName + " gagal.";
                }
            } catch (ProtocolException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (MalformedURLException e2) {
                publishProgress(-1);
                result = -1;
                resultMessage = e2.getLocalizedMessage();
            } catch (IOException e3) {
                publishProgress(-1);
                result = -1;
                resultMessage = e3.getLocalizedMessage();
            } catch (JSONException e4) {
                publishProgress(-1);
                result = -1;
                resultMessage = e4.getLocalizedMessage();
            } catch (InterruptedException e5) {
                publishProgress(-1);
                result = -1;
                resultMessage = e5.getLocalizedMessage();
            } catch (Exception e6) {
                publishProgress(-1);
                result = -1;
                resultMessage = e6.getLocalizedMessage();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            try {
                if (result.equals(-1)) {
                    progressBar.setProgress(0);
                    messageView.setText(resultMessage);
                } else if (result.equals(-4)) {
                    session.saveBoolean("offline", true);
                    session.applyChanges();
                    activity.finish();
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.addFlags(67108864);
                    SplashScreenActivity.this.startActivity(intent);
                } else {
                    progressBar.setProgress(result.intValue());

                    // The key must be removed before the size check below so the chain can end.
                    pendingKeys.remove("inquiryGelarBadanUsaha");
                    for (PendingRequest item : pendingItems) {
                        if (item.getRequestMethod().equalsIgnoreCase("inquiryGelarBadanUsaha")) {
                            dbHelper.removePendingRequest(item);
                        }
                    }

                    if (pendingKeys.size() != 0) {
                        if (runningTask != null && runningTask.getStatus() != Status.FINISHED) {
                            runningTask.cancel(true);
                        }

                        // It hands over the same shared lists and session, so GolonganDebiturLbuTask
                        // continues from the remaining keys.
                        runningTask = (GolonganDebiturLbuTask) new GolonganDebiturLbuTask(activity, progressBar, context, pendingItems, pendingKeys, session, messageView).execute(new Integer[0]);
                    } else {
                        session.saveBoolean("online", true);
                        session.applyChanges();

                        progressBar.setProgress(result.intValue());
                        activity.finish();

                        Intent intent = new Intent(context, MainActivity.class);
                        intent.addFlags(67108864);
                        SplashScreenActivity.this.startActivity(intent);
                    }
                }
            } catch (Exception ex) {
                progressBar.setProgress(0);
                messageView.setText(ex.getMessage());
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int progress = values[0];
            progressBar.setProgress(progress);
            messageView.setText(statusMessage);
        }
    }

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

                URL link = new URL(url);

                JSONObject request = new JSONObject();
                request.put("requestMethod", "inquiryHubunganBank");
                request.put("user", session.getSessionString("pn"));

                String params = "request="+URLEncoder.encode(request.toString(),"UTF-8");

                publishProgress(6);
                progressMsg = "Downloading " + desc + " 6%";
                Thread.sleep(100);

                /** send request */
                client = (HttpURLConnection) link.openConnection();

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
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        progressBar.setProgress(result);

                        // This step's name is removed before the emptiness check, so the chain
                        // ends once every named request has been handled.
                        pendingRequestName.remove("inquiryHubunganBank");
                        for (PendingRequest pendingRequest : pendingRequests) {
                            if (pendingRequest.getRequestMethod().equalsIgnoreCase("inquiryHubunganBank")) {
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

                URL link = new URL(url);

                JSONObject request = new JSONObject();
                request.put("requestMethod", "inquirySubCustomerTypeBU");
                request.put("user", session.getSessionString("pn"));

                String params = "request="+URLEncoder.encode(request.toString(),"UTF-8");

                publishProgress(6);
                progressMsg = "Downloading " + desc + " 6%";
                Thread.sleep(100);

                /** send request */
                client = (HttpURLConnection) link.openConnection();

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
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        progressBar.setProgress(result);

                        // This step's name must be removed first; otherwise the list never empties
                        // and the chain never reaches MainActivity.
                        pendingRequestName.remove("inquirySubCustomerTypeBU");
                        for (PendingRequest pendingRequest : pendingRequests) {
                            if (pendingRequest.getRequestMethod().equalsIgnoreCase("inquirySubCustomerTypeBU")) {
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
                    urlConnection.disconnect();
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
                        }else if(result != -4){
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
                TextView statusText) {
            this.activity = activity;
            this.progressBar = progressBar;
            this.context = context;
            this.queueList = queueList;
            this.listQueue = listQueue;
            this.session = session;
            this.statusText = statusText;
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
     * insertCrossSell, and on success it hands off to UkerDownloadTask.
     */
    public class CrossSellTask extends AsyncTask<Integer, Integer, Integer> {

        private Activity activity;
        private Context context;
        private ProgressBar progressBar;
        private SessionManager session;
        private ServiceUrls urlProvider;
        private UkerDownloadTask ukerTask;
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
                TextView statusText) {
            this.activity = activity;
            this.progressBar = progressBar;
            this.context = context;
            this.queueList = queueList;
            this.listQueue = listQueue;
            this.session = session;
            this.statusText = statusText;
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
                    // Removing this method from the shared list lets UkerDownloadTask, or MainActivity,
                    // follow.
                    listQueue.remove("inquiryCrossSelling");
                    for(PendingRequest item: queueList){
                        if(item.getRequestMethod().equalsIgnoreCase("inquiryCrossSelling"))
                            dbHelper.deletePendingRequest(item);
                    }

                    // UkerDownloadTask is started with the same shared lists while any method remains
                    // queued.
                    if(listQueue.size() != 0){
                        if(ukerTask != null)
                            if(ukerTask.getStatus() != Status.FINISHED)
                                ukerTask.cancel(true);
                        ukerTask = (UkerDownloadTask) new UkerDownloadTask(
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

    /**
     * Downloads the province list, then the postcode rows for each province, and stores them
     * through DatabaseHelper. It returns 100 on success, -1 on failure, or -4 when the province
     * request is refused. On success it starts the next pending download or opens MainActivity.
     */
    public class KodeposSyncTask extends AsyncTask<Integer, Integer, Integer>{
        private Activity activity;
        private ProgressBar proggresbar;
        private Context context;
        private TextView status;
        private SessionManager session;
        private RegionData kodePos;
        private ServiceUrls getUrl;
        private ArrayList<PendingRequest> daftarRequest;
        private ArrayList<String> pendingKeys;
        private String statusMessage;
        private DatabaseHelper databaseHelper;
        private PekerjaanDownloadTask pekerjaanTask;
        private String progressMessage;

        public KodeposSyncTask(Activity activity, ProgressBar proggresbar, Context context, ArrayList<PendingRequest> daftarRequest, ArrayList<String> pendingKeys, SessionManager session, TextView status){
            this.activity = activity;
            this.proggresbar = proggresbar;
            this.context = context;
            this.daftarRequest = daftarRequest;
            this.pendingKeys = pendingKeys;
            this.session = session;
            this.status = status;
            this.getUrl = new ServiceUrls();
        }

        @Override
        protected Integer doInBackground(Integer... params){
            int progressCount, result;
            progressCount = 0;
            result = 0;
            // publishProgress posts to the UI thread. That thread reads progressMessage when it
            // runs, so the text shown may be the message set just before or just after each call.
            this.publishProgress(1);
            this.progressMessage ="Downloading kodepos 1%";
            HttpURLConnection produrl = null;
            String strURL = getUrl.getBaseUrl();
            try{
                this.publishProgress(5);
                progressMessage = "Downloading provinsi 5%";
                Thread.sleep(100);
                URL url = new URL(strURL);
                JSONObject postDataParams = new JSONObject();
                postDataParams.put("requestMethod", "inquiryProvinsi");
                postDataParams.put("user", session.getSessionString("pn"));
                String data = "request=" + URLEncoder.encode(postDataParams.toString(), "UTF-8");

                this.publishProgress(6);
                progressMessage = "Downloading provinsi 6%";
                Thread.sleep(100);
                produrl = (HttpURLConnection) url.openConnection();
                produrl.setDoOutput(true);
                produrl.setRequestMethod("POST");
                // The fixed length must equal the bytes written below. data is URL-encoded and so
                // is plain ASCII, which gives the same count in the default charset PrintWriter
                // uses.
                produrl.setFixedLengthStreamingMode(data.getBytes().length);
                produrl.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                produrl.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));

                this.publishProgress(7);
                progressMessage = "Downloading provinsi 7%";
                Thread.sleep(100);
                PrintWriter out = new PrintWriter(produrl.getOutputStream());
                out.print(data);
                out.close();

                this.publishProgress(10);
                progressMessage = "Downloading provinsi 10%";
                Thread.sleep(100);
                String response = "";
                Scanner inStream = new Scanner(produrl.getInputStream());
                this.publishProgress(11);
                Thread.sleep(100);
                // Scanner drops line terminators, so the response is joined without newlines. That
                // is harmless for the JSON parsed below.
                while (inStream.hasNextLine())
                    response += (inStream.nextLine());
                this.publishProgress(11);
                progressMessage = "Downloading provinsi 11%";
                Thread.sleep(100);

                JSONObject jsonObject = new JSONObject(response);
                // The first connection is released here because produrl is reassigned for each
                // province. The finally block only disconnects the last one.
                if(produrl != null){
                    produrl.disconnect();
                }

                if (jsonObject.getString("responseCode").equals("00"))
                {
                    JSONArray jsonArray = jsonObject.getJSONArray("responseData");
                    databaseHelper = new DatabaseHelper(activity);
                    // Existing region rows are cleared before the first province is fetched. A
                    // failure or break later leaves the table holding only the rows inserted up to
                    // that point.
                    databaseHelper.clearRegionData();
                    for (int x = 0; x < jsonArray.length(); x++)
                    {
                        // Each array element is read as a string and parsed again. Elements must
                        // be JSON objects or their string form.
                        JSONObject provinsi = new JSONObject(jsonArray.getString(x));

                        this.publishProgress(5);
                        progressMessage = "Downloading kodepos 5% prov " + provinsi.getString("provinsi");
                        Thread.sleep(100);
                        url = new URL(strURL);
                        postDataParams = new JSONObject();
                        postDataParams.put("requestMethod", "inquiryDati2");
                        postDataParams.put("user", session.getSessionString("pn"));
                        postDataParams.put("provinsi", provinsi.getString("provinsi"));
                        data = "request=" + URLEncoder.encode(postDataParams.toString(), "UTF-8");

                        this.publishProgress(6);
                        progressMessage = "Downloading kodepos 6% prov " + provinsi.getString("provinsi");
                        Thread.sleep(100);
                        produrl = (HttpURLConnection) url.openConnection();
                        produrl.setDoOutput(true);
                        produrl.setRequestMethod("POST");
                        produrl.setFixedLengthStreamingMode(data.getBytes().length);
                        produrl.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        produrl.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));

                        this.publishProgress(7);
                        progressMessage = "Downloading kodepos 7% prov " + provinsi.getString("provinsi");
                        Thread.sleep(100);
                        out = new PrintWriter(produrl.getOutputStream());
                        out.print(data);
                        out.close();

                        this.publishProgress(10);
                        progressMessage = "Downloading kodepos 10% prov " + provinsi.getString("provinsi");
                        Thread.sleep(100);
                        response = "";
                        inStream = new Scanner(produrl.getInputStream());
                        this.publishProgress(11);
                        Thread.sleep(100);
                        while (inStream.hasNextLine())
                            response += (inStream.nextLine());
                        this.publishProgress(11);
                        progressMessage = "Downloading kodepos 11% prov " + provinsi.getString("provinsi");
                        Thread.sleep(100);

                        jsonObject = new JSONObject(response);
                        if (jsonObject.getString("responseCode").equals("00"))
                        {
                            JSONArray jsonArrayKabupaten = jsonObject.getJSONArray("responseData");
                            // inserting spreads the progress over 11% to 100%
                            Double progressStep = 90.0 / (Double.parseDouble(String.valueOf(jsonArrayKabupaten.length())));
                            for (int y = 0; y < jsonArrayKabupaten.length(); y++)
                            {
                                int progressInsertCount = (int) Math.floor(progressStep * y);
                                this.publishProgress(11 + progressInsertCount);
                                progressMessage = "Inserting kodepos " + (11 + progressInsertCount) + " % prov " + provinsi.getString("provinsi") + "\n" + (y + 1) + " from " + jsonArrayKabupaten.length();
                                Thread.sleep(1);
                                JSONObject kabupaten = new JSONObject(jsonArrayKabupaten.getString(y));
                                // dati2 is passed in both the fourth and seventh positions. Any
                                // missing key throws JSONException, which ends the whole sync with
                                // -1.
                                kodePos = new RegionData(
                                        kabupaten.getString("kode_pos").toString(),
                                        kabupaten.getString("kode_dati2").toString(),
                                        kabupaten.getString("kode_sikp").toString(),
                                        kabupaten.getString("dati2").toString(),
                                        kabupaten.getString("kelurahan").toString(),
                                        kabupaten.getString("kecamatan").toString(),
                                        kabupaten.getString("dati2").toString(),
                                        kabupaten.getString("PROPINSI").toString()
                                );
                                databaseHelper.insertRegionData(kodePos);
                            }
                            this.progressMessage = "Update kodepos 100% prov " + provinsi.getString("provinsi");
                            result = 100;
                        }else if (jsonObject.getString("responseCode").equals("403")){
                            result = -4;
                            this.publishProgress(-1);
                            this.statusMessage = "Unduh Kodepos sukses.";
                            break;
                        }

                        // Disconnects this province's connection before the next iteration opens a
                        // new one.
                        if(produrl != null){
                            produrl.disconnect();
                        }
                    }
                    // result is set only by the per-province branches. When the loop ends without
                    // a break, it holds the value from the last province that answered 00.
                    if(result == 100) {
                        progressCount = 100;
                        this.statusMessage = "Unduh Kodepos sukses.";
                    }else if(result == -4) {
                        progressCount = -4;
                    }else {
                        progressCount = -1;
                        this.statusMessage = "Unduh Kodepos gagal.";
                    }
                } else if (jsonObject.getString("responseCode").equals("403")){
                    // -4 is returned when the province list or a province is refused. onPostExecute
                    // turns it into offline mode and goes back to login.
                    progressCount = -4;
                    this.statusMessage = "Unduh Kodepos gagal.";
                } else {
                    this.publishProgress(-1);
                    progressCount = -1;
                    this.statusMessage = "Unduh Kodepos gagal.";
                }
            }catch (ProtocolException e){
                this.publishProgress(-1);
                progressCount = -1;
                this.statusMessage = e.getLocalizedMessage();
            }catch (MalformedURLException e){
                this.publishProgress(-1);
                progressCount = -1;
                this.statusMessage = e.getLocalizedMessage();
            }catch (IOException e){
                this.publishProgress(-1);
                progressCount = -1;
                this.statusMessage = e.getLocalizedMessage();
            }catch (JSONException e){
                this.publishProgress(-1);
                progressCount = -1;
                this.statusMessage = e.getLocalizedMessage();
            }catch (InterruptedException e){
                this.publishProgress(-1);
                progressCount = -1;
                this.statusMessage = e.getLocalizedMessage();
            }catch (Exception e){
                this.publishProgress(-1);
                progressCount = -1;
                this.statusMessage = e.getLocalizedMessage();
            }
            finally {
                if(produrl != null){
                    produrl.disconnect();
                }
            }
            final int progress = progressCount;
            return progress;
        }

        @Override
        protected void onProgressUpdate(Integer... values){
            int progress = values[0];
            this.proggresbar.setProgress(progress);
            this.status.setText(this.progressMessage);
        }

        @Override
        protected void onPostExecute(Integer result){
            super.onPostExecute(result);
            // result is boxed, so equals() compares values rather than references.
            if (result.equals(-1)){
                this.proggresbar.setProgress(0);
                this.status.setText(this.statusMessage);
            } else if(result.equals(-4)){
                // continue in offline mode and go back to the login screen
                session.saveBoolean("offline", true);
                session.applyChanges();
                activity.finish();
                Intent intent = new Intent(context, LoginActivity.class);
                // CLEAR_TOP removes activities above an existing LoginActivity in the stack
                // instead of stacking a new one on top of them.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }else{
                this.proggresbar.setProgress(result);
                // pendingKeys and daftarRequest are shared with the next task. Removing "kodepos"
                // here marks this step done, so the chain does not repeat it.
                pendingKeys.remove("kodepos");
                for (PendingRequest pr :daftarRequest) {
                    if(pr.getRequestMethod().equalsIgnoreCase("kodepos")){
                        // databaseHelper is set only in doInBackground after a 00 province
                        // response. On this branch result is 100, which happens only after that
                        // assignment.
                        databaseHelper.updatePendingRequest(pr);
                    }
                }

                if(pendingKeys.size() != 0){
                    // An earlier download task still running is cancelled so two tasks do not
                    // update the same bar and status text.
                    if (this.pekerjaanTask != null && this.pekerjaanTask.getStatus() != Status.FINISHED) {
                        this.pekerjaanTask.cancel(true);
                    }
                    // The next task receives the same views, lists and session so it continues
                    // where this one stopped.
                    this.pekerjaanTask = (PekerjaanDownloadTask) new PekerjaanDownloadTask(activity, proggresbar, context, daftarRequest, pendingKeys, session, status).execute(new Integer[0]);
                }else{
                    // When no downloads are pending, the session is marked online and committed
                    // before MainActivity starts.
                    session.saveBoolean("online", true);
                    session.applyChanges();
                    this.proggresbar.setProgress(result);
                    activity.finish();
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        }
    }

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

    public class NonFinancialTask extends AsyncTask<Integer, Integer, Integer>{
        private Activity myActivity;
        private ProgressBar myPbar;
        private Context myContext;
        private ArrayList<PendingRequest> myItems;
        private ArrayList<String> myNames;
        private SessionManager myPref;
        private TextView tvStatus;
        private AnswerOption ao;
        private DatabaseHelper db;
        private String message;
        private String resultMessage;
        private ServiceUrls sUrl;
        private LoanTypeDownloadTask nextTask;

        public NonFinancialTask(Activity act, ProgressBar pbar, Context con,
                                ArrayList<PendingRequest> items, ArrayList<String> names,
                                SessionManager pref, TextView tvs){
            myActivity = act;
            myPbar = pbar;
            myContext = con;
            myItems = items;
            myNames = names;
            myPref = pref;
            tvStatus = tvs;
            sUrl = new ServiceUrls();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            int hasil = 0;
            publishProgress(1);
            // message is written on the worker thread and read in onProgressUpdate. Each
            // publishProgress call is paired with the message that follows it, so the text shown
            // may lag one step behind the bar.
            message = "Downloading non financial 1%";
            HttpURLConnection conn = null;
            String url = sUrl.getBaseUrl();
            String flLine = "";
            JSONArray jArray;
            JSONObject jObj, data_nonfinansial;
            int progress;


            try {
                publishProgress(5);
                message = "Downloading non financial 5%";
                Thread.sleep(100);
                URL url1 = new URL(url);
                JSONObject json = new JSONObject();
                json.put("requestMethod","inquiryDataNonFinansial");
                json.put("user",myPref.getSessionString("pn"));

                // The JSON is URL-encoded and sent as the single form field "request".
                String data = "request=" + URLEncoder.encode(json.toString(), "UTF-8");
                publishProgress(6);
                message = "Downloading non financial 6%";
                Thread.sleep(100);
                conn = (HttpURLConnection) url1.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                // The fixed length is taken from the bytes of the encoded body. This matches what
                // is sent because URLEncoder output is plain ASCII in any charset.
                conn.setFixedLengthStreamingMode(data.getBytes().length);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("Authorization", "Bearer "+
                        myPref.getSessionString("token"));
                publishProgress(7);
                message = "Downloading non financial 7%";
                Thread.sleep(100);
                PrintWriter out = new PrintWriter(conn.getOutputStream());
                out.print(data);
                out.close();
                publishProgress(10);
                message = "Downloading non financial 10%";
                Thread.sleep(100);
                Scanner inStream = new Scanner(conn.getInputStream());
                int i = 11;
                double step;
                publishProgress(i);
                Thread.sleep(100);
                // The whole reply is joined without line breaks. This works for JSON, whose line
                // breaks are only whitespace, but any line break inside a string value would be
                // lost.
                while (inStream.hasNextLine()) //read from server
                    flLine += inStream.nextLine();
                publishProgress(11);
                message = "Downloading non financial 11%";
                Thread.sleep(100);
                jObj = new JSONObject(flLine);
                // Only "00" and "403" are handled. Any other responseCode leaves hasil at 0, which
                // onPostExecute takes as success, so the request is marked done with nothing
                // inserted and with the table left as it was before.
                if (jObj.getString("responseCode").equals("00")){
                    db = new DatabaseHelper(myActivity);
                    // The table is cleared before any row is parsed, so a JSON error partway
                    // through the loop leaves only the rows inserted so far.
                    db.clearTable();
                    jArray = jObj.getJSONArray("responseData");
                    // the remaining 90% of the bar is spread over the inserted rows
                    step = 90d/Double.parseDouble(String.valueOf(jArray.length()));
                    for (int q = 0; q<jArray.length(); q++){
                        // Flooring step*q keeps the shown value below 101; the last row of 45
                        // shows floor(2.0*44) + 11 = 99%, and 100 is only reached by the result
                        // passed to onPostExecute.
                        progress = (int) Math.floor(step*q);
                        publishProgress(progress + 11);
                        message = "Inserting non financial "+(progress + 11)+"%"+"\n"+(q+1)+" from " + jArray.length();
                        // The short sleeps give the UI thread time to draw each progress step.
                        // They are also why InterruptedException has to be caught.
                        Thread.sleep(1);
                        data_nonfinansial = new JSONObject(jArray.getString(q));
                        ao = new AnswerOption(
                                data_nonfinansial.getString("ID").toString(),
                                data_nonfinansial.getString("PARAMETER").toString(),
                                data_nonfinansial.getString("SUBPARAMETER").toString(),
                                data_nonfinansial.getString("DESKRIPSI").toString(),
                                data_nonfinansial.getString("POIN").toString(),
                                data_nonfinansial.getString("FLAG").toString()
                        );
                        db.insertParameter(ao);
                    }//end of for loop
                    hasil = 100;
                    message = "Update non financial 100%";
                    resultMessage = "Download non financial sukses.";
                } else if (jObj.getString("responseCode").equals("403")){
                    hasil = -4;
                    publishProgress(-1);
                    resultMessage = "Download non financial gagal.";
                }
            } catch (ProtocolException e1) {
                publishProgress(-1);
                hasil = -1;
                resultMessage = e1.getLocalizedMessage();
            } catch (MalformedURLException e2) {
                publishProgress(-1);
                hasil = -1;
                resultMessage = e2.getLocalizedMessage();
            } catch (IOException e) {
                publishProgress(-1);
                hasil = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (JSONException e4) {
                publishProgress(-1);
                hasil = -1;
                resultMessage = e4.getLocalizedMessage();
            } catch (InterruptedException e5) {
                publishProgress(-1);
                hasil = -1;
                resultMessage = e5.getLocalizedMessage();
            } catch (Exception e6){
                publishProgress(-1);
                hasil = -1;
                resultMessage = e6.getLocalizedMessage();
            } finally {
                if (conn != null)
                    conn.disconnect();
            }
            return hasil;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            try{
                // The result codes are -1 for a network, parse or interrupt failure, -4 for a
                // "403" reply, and any other value for success. Both 0 and 100 take the success
                // branch.
                if (integer.equals(-1)){
                    myPbar.setProgress(0);
                    tvStatus.setText(resultMessage);
                } else if (integer.equals(-4)){
                    myPref.saveBoolean("offline",true);
                    myPref.applyChanges();
                    myActivity.finish();
                    Intent i = new Intent(myContext, LoginActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } else{
                    myPbar.setProgress(integer);
                    // The name is removed from the shared list before the size check below, so
                    // this task no longer counts as pending and the chain moves to the next
                    // download.
                    myNames.remove("inquiryDataNonFinansial");
                    for (PendingRequest pr: myItems){
                        if (pr.getRequestMethod().equalsIgnoreCase("inquiryDataNonFinansial")){
                            // db is only created when responseCode is "00". Reaching this line
                            // with a result of 0 from another response code throws, and the catch
                            // below shows that exception's message in tvStatus.
                            db.insertPendingRequest(pr);
                        }
                    }
                    // Each task hands the same item and name lists to the next one. The chain
                    // ends, and the main screen opens, only when every name has been removed from
                    // the list.
                    if (myNames.size() != 0){
                        if (nextTask != null){
                            // Any earlier loan-type task that is still running is cancelled before
                            // a new one replaces it, so two of them never write at the same time.
                            if (nextTask.getStatus() != Status.FINISHED){
                                nextTask.cancel(true);
                            }
                        }
                        nextTask = new LoanTypeDownloadTask(myActivity, myPbar, myContext, myItems,
                                myNames, myPref, tvStatus);
                        nextTask.execute();
                    } else{
                        myPref.saveBoolean("online",true);
                        myPref.applyChanges();
                        myPbar.setProgress(integer);
                        myActivity.finish();
                        Intent i = new Intent(myContext, MainActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                }
            } catch (Exception e){
                myPbar.setProgress(0);
                tvStatus.setText(e.getMessage());
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int progress = values[0];
            myPbar.setProgress(progress);
            tvStatus.setText(message);
        }
    }

    // Checks the app's parameter versions against the server at startup.
    // Result codes: 100 up to date, -1 error, -2 offline, -3 outdated, -4 access refused.
    // Every child task it starts receives the same shared inquiryItems and inquiryNames lists, the
    // same progress bar and the same status text.
    private class SplashLoadTask extends AsyncTask<Integer, Integer, Integer> {

        private String errorMessage;

        private Context context;
        private Activity activity;
        private ProgressBar progressBar;
        private TextView statusText;
        private SessionManager prefManager;
        private int requestsLeftCount;

        /**
         * Shared by reference with every child task built in showConfirmDialog, so changes made by
         * one task are seen by the next.
         */
        private ArrayList<PendingRequest> inquiryItems;
        /**
         * Names of the inquiries still outstanding. The retry dialog matches against these exact
         * strings, so "inquirySifatKredit" and "inquirySifatKreditLBU" count as separate entries.
         */
        private ArrayList<String> inquiryNames = new ArrayList<String>();

        /**
         * Each field holds the newest instance of its task type. A retry checks the field of the
         * preceding task before it starts the next one.
         */
        private ProductSyncTask checkTaskA;
        private KategoriPortofolioTask checkTaskB;
        private GelarBadanUsahaSyncTask checkTaskC;
        private GolonganDebiturLbuTask checkTaskD;
        private GolonganDebiturTask checkTaskE;
        private JenisPenggunaanTask checkTaskF;
        private PromoBrigunaTask checkTaskG;
        private LookupSyncTask checkTaskH;
        private SekonTujuanTask checkTaskI;
        private ProductInquiryTask checkTaskJ;
        private SifatKreditDownloadTask checkTaskK;
        private SifatKreditTask checkTaskL;
        private JenisKreditTask checkTaskM;
        private FinalSyncTask pendingTask;
        private BranchSyncTask bankTask;
        private DownloadJabatanTask downloadTask;
        private DownloadServiceTask jobTypeTask;
        private CrossSellTask crossSellingTask;
        private UkerDownloadTask parameterTask;
        private DataNonFinansialSmeDownloadTask nonFinansialSmeTask;
        private BidangPekerjaanDownloadTask cacheTask;
        private HubunganBankDownloadTask bankRelationTask;
        private CollateralTypeSyncTask menuTask;
        /**
         * Also acts as a gate: the inquiryMappingLoanType retry runs whenever this field is still
         * null.
         */
        private KodeposSyncTask lastTask = null;
        private SektorEkonomiDownloadTask offlineTask = null;
        private LoanTypeDownloadTask loanTypeTask = null;
        private NonFinancialTask errorTask = null;
        private PekerjaanDownloadTask jobTask = null;

        private int page;
        private PendingRequest currentItem = null;
        private ServiceUrls serverConfig;

        public SplashLoadTask(Activity act, int page, ProgressBar pbar, Context con, TextView tvs,
                              SessionManager pref){
            activity = act;
            this.page = page;
            progressBar = pbar;
            context = con;
            statusText = tvs;
            prefManager = pref;
            serverConfig = new ServiceUrls();
        }

        public boolean isNetworkAvailable() {
            try {
                ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

                // Both network types are checked by type. A type the device lacks returns null
                // and is treated as not connected.
                NetworkInfo mobileInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((mobileInfo != null && mobileInfo.getState() ==
                        NetworkInfo.State.CONNECTED) ||
                        (wifiInfo != null && wifiInfo.getState() ==
                        NetworkInfo.State.CONNECTED)) {
                    return true;
                }
            } catch (Exception e){
                return false;
            }
            return false;
        }

        // Positive button continues offline into the main screen, negative button exits the app.
        private AlertDialog buildConfirmDialog(final Activity act, CharSequence title, CharSequence msg, CharSequence pos, CharSequence neg) {
            AlertDialog.Builder builder = new AlertDialog.Builder(act);
            builder.setTitle(title);
            builder.setMessage(msg);
            builder.setPositiveButton(pos,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Clearing "online" tells the main screen that the reference data may
                            // not be current.
                            prefManager.saveBoolean("online",false);
                            prefManager.applyChanges();
                            act.finish();
                            Intent i = new Intent(context, MainActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                    });
            builder.setNegativeButton(neg,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // System.exit ends the whole process, not just this activity.
                            System.exit(0);
                        }
                    });

            return builder.show();
        }

        // The positive button restarts the first pending inquiry whose preceding task is done;
        // the negative button exits the app.
        private AlertDialog showConfirmDialog(Activity activity,CharSequence title, CharSequence message, CharSequence positiveButton,CharSequence negativeButton){
            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            alert.setTitle(title);
            alert.setMessage(message);
            // Only the first matching else-if branch runs, so branch order sets which inquiry gets
            // retried first. If inquiryNames holds none of these names, the click does nothing.
            alert.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // This branch has no gate. It always cancels a running NonFinancialTask and
                    // starts a fresh one.
                    if(inquiryNames.contains("inquiryDataNonFinansial")){
                        if(errorTask != null && !errorTask.getStatus().equals(Status.FINISHED)){
                            errorTask.cancel(true);
                        }
                        // An AsyncTask instance can execute only once, so every retry builds a new
                        // object. It passes an empty Integer array and stores the returned task in
                        // the field.
                        errorTask = (NonFinancialTask) (new NonFinancialTask(activity,progressBar,context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                    }else if(inquiryNames.contains("inquiryMappingLoanType")){
                        // Because && binds tighter than ||, this reads as (loanTypeTask finished)
                        // OR (lastTask is null). A null loanTypeTask passes only when lastTask is
                        // also null.
                        if(loanTypeTask != null && loanTypeTask.getStatus().equals(Status.FINISHED) || lastTask == null){
                            // Cancels a running instance before replacing the field, so a field
                            // never loses track of a task that is still running.
                            if(loanTypeTask != null && !loanTypeTask.getStatus().equals(Status.FINISHED)){
                                loanTypeTask.cancel(true);
                            }
                            loanTypeTask = (LoanTypeDownloadTask) (new LoanTypeDownloadTask(activity,progressBar,context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquirySekonTujuanPenggunaan")){
                        // The last null test repeats the first one. The condition passes when no
                        // LoanTypeDownloadTask exists yet or the last one has finished.
                        if(loanTypeTask == null || loanTypeTask.getStatus().equals(Status.FINISHED) || loanTypeTask == null){
                            if(offlineTask != null && !offlineTask.getStatus().equals(Status.FINISHED)){
                                offlineTask.cancel(true);
                            }
                            offlineTask = (SektorEkonomiDownloadTask) (new SektorEkonomiDownloadTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("kodepos")){
                        // Gated on loanTypeTask, like the branch above, not on offlineTask.
                        if(loanTypeTask == null || loanTypeTask.getStatus().equals(Status.FINISHED) || loanTypeTask == null){
                            if(lastTask != null && !lastTask.getStatus().equals(Status.FINISHED)){
                                lastTask.cancel(true);
                            }
                            lastTask = (KodeposSyncTask) (new KodeposSyncTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquiryPekerjaan")){
                        // Each branch from here on waits until the previous link's task is absent
                        // or FINISHED. While that task is still running or pending, the click
                        // starts nothing.
                        if(lastTask == null || lastTask.getStatus().equals(Status.FINISHED) || lastTask == null){
                            if(jobTask != null && !jobTask.getStatus().equals(Status.FINISHED)){
                                jobTask.cancel(true);
                            }
                            jobTask = (PekerjaanDownloadTask) (new PekerjaanDownloadTask(activity, progressBar, context, inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquiryGelar")){
                        // Retrying "inquiryGelar" waits on the Pekerjaan task. It is a different
                        // name from "inquiryGelarBadanUsaha" further down.
                        if(jobTask == null || jobTask.getStatus().equals(Status.FINISHED) || jobTask == null){
                            if(pendingTask != null && !pendingTask.getStatus().equals(Status.FINISHED)){
                                pendingTask.cancel(true);
                            }
                            pendingTask = (FinalSyncTask) (new FinalSyncTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquiryBank")){
                        if(pendingTask == null || pendingTask.getStatus().equals(Status.FINISHED) || pendingTask == null){
                            if(bankTask != null && !bankTask.getStatus().equals(Status.FINISHED)){
                                bankTask.cancel(true);
                            }
                            bankTask = (BranchSyncTask) (new BranchSyncTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquiryJabatan")){
                        if(bankTask == null || bankTask.getStatus().equals(Status.FINISHED) || bankTask == null){
                            if(downloadTask != null && !downloadTask.getStatus().equals(Status.FINISHED)){
                                downloadTask.cancel(true);
                            }
                            downloadTask = (DownloadJabatanTask) (new DownloadJabatanTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquiryJenisPekerjaan")){
                        if(downloadTask == null || downloadTask.getStatus().equals(Status.FINISHED) || downloadTask == null){
                            if(jobTypeTask != null && !jobTypeTask.getStatus().equals(Status.FINISHED)){
                                jobTypeTask.cancel(true);
                            }
                            jobTypeTask = (DownloadServiceTask) (new DownloadServiceTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquiryCrossSelling")){
                        if(jobTypeTask == null || jobTypeTask.getStatus().equals(Status.FINISHED) || jobTypeTask == null){
                            if(crossSellingTask != null && !crossSellingTask.getStatus().equals(Status.FINISHED)){
                                crossSellingTask.cancel(true);
                            }
                            crossSellingTask = (CrossSellTask) (new CrossSellTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquiryUker")){
                        if(crossSellingTask == null || crossSellingTask.getStatus().equals(Status.FINISHED) || crossSellingTask == null){
                            if(parameterTask != null && !parameterTask.getStatus().equals(Status.FINISHED)){
                                parameterTask.cancel(true);
                            }
                            parameterTask = (UkerDownloadTask) (new UkerDownloadTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquiryDataNonFinansialSme")){
                        if(parameterTask == null || parameterTask.getStatus().equals(Status.FINISHED) || parameterTask == null){
                            if(nonFinansialSmeTask != null && !nonFinansialSmeTask.getStatus().equals(Status.FINISHED)){
                                nonFinansialSmeTask.cancel(true);
                            }
                            nonFinansialSmeTask = (DataNonFinansialSmeDownloadTask) (new DataNonFinansialSmeDownloadTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquiryBidangPekerjaan")){
                        if(nonFinansialSmeTask == null || nonFinansialSmeTask.getStatus().equals(Status.FINISHED) || nonFinansialSmeTask == null){
                            if(cacheTask != null && !cacheTask.getStatus().equals(Status.FINISHED)){
                                cacheTask.cancel(true);
                            }
                            cacheTask = (BidangPekerjaanDownloadTask) (new BidangPekerjaanDownloadTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquiryHubunganBank")){
                        if(cacheTask == null || cacheTask.getStatus().equals(Status.FINISHED) || cacheTask == null){
                            if(bankRelationTask != null && !bankRelationTask.getStatus().equals(Status.FINISHED)){
                                bankRelationTask.cancel(true);
                            }
                            bankRelationTask = (HubunganBankDownloadTask) (new HubunganBankDownloadTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquirySubCustomerTypeBU")){
                        if(bankRelationTask == null || bankRelationTask.getStatus().equals(Status.FINISHED) || bankRelationTask == null){
                            if(menuTask != null && !menuTask.getStatus().equals(Status.FINISHED)){
                                menuTask.cancel(true);
                            }
                            menuTask = (CollateralTypeSyncTask) (new CollateralTypeSyncTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquiryCustomerTypeBU")){
                        if(menuTask == null || menuTask.getStatus().equals(Status.FINISHED) || menuTask == null){
                            if(checkTaskA != null && !checkTaskA.getStatus().equals(Status.FINISHED)){
                                checkTaskA.cancel(true);
                            }
                            checkTaskA = (ProductSyncTask) (new ProductSyncTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquiryKategoriPortofolioBU")){
                        if(checkTaskA == null || checkTaskA.getStatus().equals(Status.FINISHED) || checkTaskA == null){
                            if(checkTaskB != null && !checkTaskB.getStatus().equals(Status.FINISHED)){
                                checkTaskB.cancel(true);
                            }
                            checkTaskB = (KategoriPortofolioTask) (new KategoriPortofolioTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquiryGelarBadanUsaha")){
                        if(checkTaskB == null || checkTaskB.getStatus().equals(Status.FINISHED) || checkTaskB == null){
                            if(checkTaskC != null && !checkTaskC.getStatus().equals(Status.FINISHED)){
                                checkTaskC.cancel(true);
                            }
                            checkTaskC = (GelarBadanUsahaSyncTask) (new GelarBadanUsahaSyncTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquiryGolonganDebiturLbu")){
                        if(checkTaskC == null || checkTaskC.getStatus().equals(Status.FINISHED) || checkTaskC == null){
                            if(checkTaskD != null && !checkTaskD.getStatus().equals(Status.FINISHED)){
                                checkTaskD.cancel(true);
                            }
                            checkTaskD = (GolonganDebiturLbuTask) (new GolonganDebiturLbuTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquiryGolonganDebitur")){
                        if(checkTaskD == null || checkTaskD.getStatus().equals(Status.FINISHED) || checkTaskD == null){
                            if(checkTaskE != null && !checkTaskE.getStatus().equals(Status.FINISHED)){
                                checkTaskE.cancel(true);
                            }
                            checkTaskE = (GolonganDebiturTask) (new GolonganDebiturTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquiryJenisPenggunaanLBU")){
                        if(checkTaskE == null || checkTaskE.getStatus().equals(Status.FINISHED) || checkTaskE == null){
                            if(checkTaskF != null && !checkTaskF.getStatus().equals(Status.FINISHED)){
                                checkTaskF.cancel(true);
                            }
                            checkTaskF = (JenisPenggunaanTask) (new JenisPenggunaanTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquiryMappingLoanTypeNew")){
                        if(checkTaskF == null || checkTaskF.getStatus().equals(Status.FINISHED) || checkTaskF == null){
                            if(checkTaskH != null && !checkTaskH.getStatus().equals(Status.FINISHED)){
                                checkTaskH.cancel(true);
                            }
                            checkTaskH = (LookupSyncTask) (new LookupSyncTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquirySekonTujuanPenggunaanSME")){
                        if(checkTaskH == null || checkTaskH.getStatus().equals(Status.FINISHED) || checkTaskH == null){
                            if(checkTaskI != null && !checkTaskI.getStatus().equals(Status.FINISHED)){
                                checkTaskI.cancel(true);
                            }
                            checkTaskI = (SekonTujuanTask) (new SekonTujuanTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquiryTujuanPenggunaan")){
                        if(checkTaskI == null || checkTaskI.getStatus().equals(Status.FINISHED) || checkTaskI == null){
                            if(checkTaskJ != null && !checkTaskJ.getStatus().equals(Status.FINISHED)){
                                checkTaskJ.cancel(true);
                            }
                            checkTaskJ = (ProductInquiryTask) (new ProductInquiryTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquirySifatKredit")){
                        if(checkTaskJ == null || checkTaskJ.getStatus().equals(Status.FINISHED) || checkTaskJ == null){
                            if(checkTaskK != null && !checkTaskK.getStatus().equals(Status.FINISHED)){
                                checkTaskK.cancel(true);
                            }
                            checkTaskK = (SifatKreditDownloadTask) (new SifatKreditDownloadTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquirySifatKreditLBU")){
                        if(checkTaskK == null || checkTaskK.getStatus().equals(Status.FINISHED) || checkTaskK == null){
                            if(checkTaskL != null && !checkTaskL.getStatus().equals(Status.FINISHED)){
                                checkTaskL.cancel(true);
                            }
                            checkTaskL = (SifatKreditTask) (new SifatKreditTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquiryJenisKreditLBU")){
                        if(checkTaskL == null || checkTaskL.getStatus().equals(Status.FINISHED) || checkTaskL == null){
                            if(checkTaskM != null && !checkTaskM.getStatus().equals(Status.FINISHED)){
                                checkTaskM.cancel(true);
                            }
                            checkTaskM = (JenisKreditTask) (new JenisKreditTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }else if(inquiryNames.contains("inquiryPromoBriguna")){
                        if(checkTaskM == null || checkTaskM.getStatus().equals(Status.FINISHED) || checkTaskM == null){
                            if(checkTaskG != null && !checkTaskG.getStatus().equals(Status.FINISHED)){
                                checkTaskG.cancel(true);
                            }
                            checkTaskG = (PromoBrigunaTask) (new PromoBrigunaTask(activity, progressBar, context,inquiryItems,inquiryNames,prefManager,statusText)).execute(new Integer[0]);
                        }
                    }
                }
            });

            // System.exit(0) stops the whole process right away. It skips normal activity
            // finishing, and running tasks are not cancelled first.
            alert.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    System.exit(0);
                }
            });

            // show() displays the dialog and returns it, so callers can dismiss it later.
            return alert.show();
        }

        /**
         * Runs off the UI thread. Progress values 1 to 100 go to the bar, and -1 marks a failure.
         */
        @Override
        protected Integer doInBackground(Integer... params) {
            Integer returnResult = 0;
            this.publishProgress(new Integer[]{1});
            HttpURLConnection httpURLConnection = null;
            JSONObject requestJson = null;
            String requestUrl = this.serverConfig.getBaseUrl();

            try {
                this.publishProgress(new Integer[]{5});
                // The short sleeps spread the progress steps over time so the bar advances
                // visibly. They add about 1.4 s to a successful check.
                Thread.sleep(100L);
                if(isNetworkAvailable()) {
                    if(this.prefManager.getSessionBoolean("isSignIn")) {
                        URL url = new URL(requestUrl);
                        requestJson = new JSONObject();
                        requestJson.put("requestMethod", "cekversion");
                        // The JSON is sent as a single URL-encoded form field named "request",
                        // matching the form Content-Type set below.
                        String data = "request=" + URLEncoder.encode(requestJson.toString(), "UTF-8");
                        this.publishProgress(new Integer[]{10});
                        Thread.sleep(100L);
                        httpURLConnection = (HttpURLConnection)url.openConnection();
                        httpURLConnection.setDoOutput(true);
                        httpURLConnection.setRequestMethod("POST");
                        // The fixed length must equal the bytes actually written. data holds only
                        // URL-encoded ASCII, so its default-charset byte count matches what
                        // PrintWriter writes.
                        httpURLConnection.setFixedLengthStreamingMode(data.getBytes().length);
                        httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        this.publishProgress(new Integer[]{15});
                        Thread.sleep(100L);
                        PrintWriter responseReader = new PrintWriter(httpURLConnection.getOutputStream());
                        responseReader.print(data);
                        responseReader.close();
                        this.publishProgress(new Integer[]{25});
                        Thread.sleep(100L);
                        String responseText = "";
                        Scanner reader = new Scanner(httpURLConnection.getInputStream());
                        this.publishProgress(new Integer[]{30});
                        Thread.sleep(500L);

                        // Lines are joined without separators. JSON does not depend on newlines,
                        // so the parse below still works.
                        while(reader.hasNextLine()) {
                            responseText = responseText + reader.nextLine();
                        }

                        this.publishProgress(new Integer[]{70});
                        Thread.sleep(500L);
                        JSONObject responseJson = new JSONObject(responseText);
                        // Response codes are compared as strings, so "00" and "403" must arrive as
                        // JSON strings. A missing key throws JSONException, which is reported as
                        // -1.
                        if(responseJson.getString("responseCode").equals("00")) {
                            DatabaseHelper db = new DatabaseHelper(this.activity);
                            db.open();
                            this.inquiryItems = new ArrayList<>();
                            // An empty "responseData" skips the version check, so the result stays
                            // 0 and the result handler falls to its last branch, the same one used
                            // for -3.
                            if(!responseJson.getString("responseData").equalsIgnoreCase("")) {
                                JSONArray promoArray = responseJson.getJSONArray("responseData");
                                // Stays true unless some returned type's version differs from the
                                // stored one, so a response whose types all match, or an empty
                                // array, ends as 100.
                                boolean isEqual = true;

                                for(int i = 0; i < promoArray.length(); ++i) {
                                    JSONObject promoObject = new JSONObject(promoArray.getString(i));
                                    PendingRequest resp = db.getVersionByType(promoObject.getString("type"));
                                    if(resp != null) {
                                        // Versions are compared as case-insensitive strings with
                                        // no ordering, so any difference, older or newer, counts
                                        // as outdated.
                                        if(!promoObject.getString("version").equalsIgnoreCase(resp.getVersion())) {
                                            isEqual = false;
                                            // Only the most recent mismatch is kept in
                                            // currentItem. Every mismatch is added to inquiryItems
                                            // and inquiryNames.
                                            this.currentItem = new PendingRequest(promoObject.getString("type").toString(), promoObject.getString("version").toString());
                                            this.inquiryNames.add(promoObject.getString("type"));
                                            this.inquiryItems.add(this.currentItem);
                                        }
                                    } else {
                                        // A type with no stored row sets -1 but does not stop the
                                        // loop. After the loop, the match check overwrites that
                                        // result with 100 or -3, and only the error message is
                                        // kept.
                                        this.publishProgress(new Integer[]{-1});
                                        returnResult = Integer.valueOf(-1);
                                        this.errorMessage = "Version Type not found";
                                    }
                                }

                                if(isEqual) {
                                    this.publishProgress(new Integer[]{99});
                                    Thread.sleep(100L);
                                    returnResult = Integer.valueOf(100);
                                } else {
                                    this.publishProgress(new Integer[]{-1});
                                    Thread.sleep(100L);
                                    returnResult = Integer.valueOf(-3);
                                }
                            }
                        } else if(responseJson.getString("responseCode").equals("403")) {
                            this.publishProgress(new Integer[]{-1});
                            returnResult = Integer.valueOf(-4);
                            this.errorMessage = responseJson.getString("responseDesc");
                        } else {
                            this.publishProgress(new Integer[]{-1});
                            returnResult = Integer.valueOf(-1);
                            this.errorMessage = responseJson.getString("responseDesc");
                        }

                        // Runs after every server response that parses, including the error ones.
                        // onProgressUpdate then moves the bar to 100 even though -1 was published
                        // just before.
                        this.publishProgress(new Integer[]{100});
                    } else {
                        // Without a signed-in session the server is not contacted. The loop runs
                        // six times, for i from 0 to 5, giving about 600 ms of visible progress
                        // before reporting up to date.
                        int i = 0;

                        while(i <= 5) {
                            this.publishProgress(new Integer[]{99});
                            Thread.sleep(100L);
                            ++i;
                        }

                        returnResult = Integer.valueOf(100);
                    }
                } else {
                    returnResult = Integer.valueOf(-2);
                    this.errorMessage = "Offline";
                }
            } catch (ProtocolException protocolException) {
                this.publishProgress(new Integer[]{-1});
                returnResult = Integer.valueOf(-1);
                this.errorMessage = protocolException.getLocalizedMessage();
            } catch (MalformedURLException malformedUrlException) {
                this.publishProgress(new Integer[]{-1});
                returnResult = Integer.valueOf(-1);
                this.errorMessage = malformedUrlException.getLocalizedMessage();
            } catch (IOException ioException) {
                this.publishProgress(new Integer[]{-1});
                returnResult = Integer.valueOf(-1);
                this.errorMessage = ioException.getLocalizedMessage();
            } catch (JSONException jsonException) {
                this.publishProgress(new Integer[]{-1});
                returnResult = Integer.valueOf(-1);
                this.errorMessage = jsonException.getLocalizedMessage();
            } catch (InterruptedException interruptedException) {
                this.publishProgress(new Integer[]{-1});
                returnResult = Integer.valueOf(-1);
                this.errorMessage = interruptedException.getLocalizedMessage();
            } catch (Exception exception) {
                this.publishProgress(new Integer[]{-1});
                returnResult = Integer.valueOf(-1);
                this.errorMessage = exception.getLocalizedMessage();
            } finally {
                if(httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }

            }

            return returnResult;
        }

        /**
         * Runs on the UI thread with the code from doInBackground. Any code not matched by the
         * branches below, including 0 and -3, shows the download prompt.
         */
        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            if(integer.equals(Integer.valueOf(-1))) {
                this.progressBar.setProgress(0);
                this.statusText.setText(this.errorMessage);
            } else if(integer.equals(Integer.valueOf(-2))) {
                this.progressBar.setProgress(0);
                this.statusText.setText(this.errorMessage);
                buildConfirmDialog((Activity)this.context, "Anda sedang Offline", "Lanjut?", "Ya", "Tidak").show();
            } else if(integer.equals(Integer.valueOf(-4))) {
                // A refused access sets the "offline" flag and sends the user to login instead of
                // the main screen.
                this.prefManager.saveBoolean("offline", Boolean.valueOf(true));
                this.prefManager.applyChanges();
                this.activity.finish();
                Intent intent = new Intent(this.context, LoginActivity.class);
                // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP, so any existing instance of the
                // target activity is reused and the activities above it are cleared.
                intent.addFlags(67108864);
                SplashScreenActivity.this.startActivity(intent);
            } else if(integer.equals(Integer.valueOf(100))) {
                // Only a fully successful check sets the "online" flag before opening
                // MainActivity.
                this.prefManager.saveBoolean("online", Boolean.valueOf(true));
                this.prefManager.applyChanges();
                this.progressBar.setProgress(integer.intValue());
                this.statusText.setText("Cek Version Success");
                this.activity.finish();
                Intent intent = new Intent(this.context, MainActivity.class);
                intent.addFlags(67108864);
                SplashScreenActivity.this.startActivity(intent);
            } else {
                this.progressBar.setProgress(0);
                this.statusText.setText("Downloading parameter");
                showConfirmDialog((Activity)this.context, "Version terlalu lama", "Download versi terbaru?", "Ya", "Tidak").show();
            }

        }

        /**
         * Setting the bar to -1 or other negative values clamps it to 0 on the standard
         * ProgressBar.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            int val = values[0].intValue();
            this.progressBar.setProgress(val);
        }
    }
}
