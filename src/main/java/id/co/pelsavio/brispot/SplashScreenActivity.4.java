package id.co.pelsavio.brispot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import id.co.pelsavio.brispot.model.BusinessTypeInfo;
import id.co.pelsavio.brispot.model.MappingLoanTypeItem;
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

	// this splash screen contain progress bar and progress text
	private TextView statusText;
	private ProgressBar progressBar;

	// this is for animation of photo and logo
	private KenBurnsView kenBurnsView;
	private ImageView logoView;

	private SplashLoadTask loadTask = null;
	private int retryCount = 0;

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
					Intent main = new Intent(context, LoginActivity.class);
					main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(main);
				} else {
					progressBar.setProgress(result.intValue());

					// Marks this request as done by removing it from the shared name list. The
					// pending rows with the same request name are then deleted from the database
					// so they are not retried.
					pendingNames.remove("inquiryMappingLoanTypeNew");
					for (PendingRequest pendingRequest : pendingRequests) {
						if (pendingRequest.getRequestName().equalsIgnoreCase(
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
					Intent main = new Intent(context, LoginActivity.class);
					main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(main);
				}else{
					progressBar.setProgress(result.intValue());
					
					// Removes this task's request name and deletes its stored pending rows before
					// the chain decides what runs next.
					pendingNames.remove("inquirySekonTujuanPenggunaanSME");
					for (PendingRequest pendingRequest : pendingRequests) {
						if (pendingRequest.getRequestName()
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
}
