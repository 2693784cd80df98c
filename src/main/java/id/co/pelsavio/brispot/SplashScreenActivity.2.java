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
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;
import id.co.pelsavio.brispot.util.DatabaseHelper;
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
			String url = urlProvider.getServiceUrl();
			try {
				publishProgress(5);
				progressMessage = "Downloading "+typeLabel+" 5%";
				// These sleeps make the task respond to cancel(true). An interrupt surfaces as
				// InterruptedException and yields result -1.
				Thread.sleep(100);
				
				URL link = new URL(url);
				JSONObject params2 = new JSONObject();
				params2.put("requestMethod", "inquiryJenisKreditLBU");
                params2.put("user", session.getValue("pn"));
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
				con.setRequestProperty("Authorization", "Bearer " + session.getValue("token"));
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
					session.putBoolean("offline",true);
					session.commit();
					activity.finish();
					Intent riu_tab_intent = new Intent(context, LoginActivity.class);
					riu_tab_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(riu_tab_intent);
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
						session.putBoolean("online", true);
						session.commit();
						
						progressBar.setProgress(intResult);
						activity.finish();
						
						Intent riu_tab_intent = new Intent(context, MainActivity.class);
						riu_tab_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(riu_tab_intent);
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
			String url = urlProvider.getServiceUrl();
			try {
				publishProgress(5);
				progressMessage = "Downloading "+typeLabel+" 5%";
				// These sleeps make the task respond to cancel(true). An interrupt surfaces as
				// InterruptedException and yields result -1.
				Thread.sleep(100);
				
				URL link = new URL(url);
				JSONObject params2 = new JSONObject();
				params2.put("requestMethod", "inquirySifatKreditLBU");
                params2.put("user", session.getValue("pn"));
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
				con.setRequestProperty("Authorization", "Bearer " + session.getValue("token"));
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
					session.putBoolean("offline",true);
					session.commit();
					activity.finish();
					Intent riu_tab_intent = new Intent(context, LoginActivity.class);
					riu_tab_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(riu_tab_intent);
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
						session.putBoolean("online", true);
						session.commit();
						
						progressBar.setProgress(intResult);
						activity.finish();
						
						Intent riu_tab_intent = new Intent(context, MainActivity.class);
						riu_tab_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(riu_tab_intent);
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
}
