/*
 * Shows the detail of one pre-approve record and fetches it from the service. onCreate reads the
 * record id, account, type and name from the launching intent and maps the type to a short code.
 * It then starts PreApproveTask, unless the account is empty. The task posts a preapprove request
 * built from session values and the stored reference number, and saves each returned data item
 * locally. onPostExecute reads the saved records back into the bound fields, or closes the screen,
 * or shows an offline dialog, or shows a not-found dialog that moves the record to CPP. The next
 * button passes the reference number on to PreScreeningPreActivity.
 */
package id.co.pelsavio.brispot;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.model.CppRecord;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.model.PreApproveItem;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.util.ApplicationSaver;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailPreApproveActivity extends android.support.v7.app.AppCompatActivity{

	private DatabaseHelper dbHelper;
	private SessionManager session;
	/**
	 * These defaults of "" keep the later string checks from failing when the intent carries no
	 * extras.
	 */
	private String id = "";
	private String acct = "";
	private String type = "";
	/**
	 * Short code derived from type in onCreate; the task uses it as the key when it looks up and
	 * re-reads the local pre-approve record.
	 */
	private String tipe = "";
	private String customerName = "";
	private PreApproveTask task = null;
	private PreApproveItem preApprove;
	private PersonalData customer;
	private Prakarsa scoring;

	@Bind(R.id.nama)
	EditText nama;

	@Bind(R.id.nik)
	EditText nik;

	@Bind(R.id.baki)
	EditText baki;

	@Bind(R.id.crs)
	EditText crs;

	@Bind(R.id.crs_grade)
	EditText crs_grade;

	@Bind(R.id.crs_def)
	EditText crs_def;

	@Bind(R.id.cut_off)
	EditText cut_off;

	@Bind(R.id.pasangan)
	EditText pasangan;

	@Bind(R.id.nik_pasangan)
	EditText nik_pasangan;

	@Bind(R.id.reff)
	EditText reff;

	@Bind(R.id.linear_progress_bar)
	ProgressBar linear_progress_bar;

	@Bind(R.id.preapprove_layout)
	LinearLayout preapprove_layout;

	@Bind(R.id.next)
	Button next;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_detail_pre_approve);
		ButterKnife.bind(this);
		dbHelper = new DatabaseHelper(DetailPreApproveActivity.this);
		session = new SessionManager(DetailPreApproveActivity.this);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			id = extras.getString("id");
			acct = extras.getString("acct");
			type = extras.getString("type");
			customerName = extras.getString("nama");

			// Maps the incoming type to the lookup code, for example "topup" becomes "lt"; any
			// unlisted type gives "".
			switch (type){
				case "auto":
					tipe = "pre";
					break;
				case "topup":
					tipe = "lt";
					break;
				case "reguler":
					tipe = "rg";
					break;

				default:
					tipe = "";
					break;
			}


			// An empty account means there is nothing to request, so the screen closes at once.
			if(!acct.equalsIgnoreCase("")){
				// Cancels any unfinished earlier task before a new one replaces it.
				if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
					task.cancel(true);
				}

				// The raw type, not the short code, is passed as the task's t and sent as the
				// request's "tipe" field.
				task = new PreApproveTask(DetailPreApproveActivity.this, acct, linear_progress_bar, session,
						reff, id, nama, nik, baki, pasangan, nik_pasangan,  crs, crs_grade, crs_def, cut_off, type);

				task.execute();

			}else{
				DetailPreApproveActivity.this.finish();
			}

		}

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Any type other than auto or reguler, including topup or an empty type when extras were
		// missing, gets the Light Touch text.
		if (type.equalsIgnoreCase("auto")){
			getSupportActionBar().setTitle("Detail Automated");
		}else if (type.equalsIgnoreCase("reguler")){
			getSupportActionBar().setTitle("Detail Reguler");
		}else {
			getSupportActionBar().setTitle("Detail Light Touch");
		}

		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is filled with refNo only in onPostExecute, so a tap before the task
				// ends passes on whatever the field holds then.
				String ref = reff.getText().toString();

				Intent editIntent = new Intent(DetailPreApproveActivity.this, PreScreeningPreActivity.class);
				Bundle extras = new Bundle();
				extras.putString("reff", ref);
				extras.putString("id", id);
				extras.putString("type", type);
				editIntent.putExtras(extras);

				startActivity(editIntent);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		// This local id hides the record id field inside this method.
		int id = item.getItemId();
		if (id == android.R.id.home) {
			DetailPreApproveActivity.this.finish();
		} else{
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	/**
	 * Results: 100 on success, 99 when the service answers "02", -1 on failure, -2 when offline.
	 * The result stays 0 when URL encoding fails. onPostExecute branches on these values on the UI
	 * thread.
	 */
	private class PreApproveTask extends AsyncTask<Integer, Integer, Integer> {
		private Context context;
		private String customerId;
		private String accountNo;
		private ProgressBar progressBar;
		private SessionManager session;

		private EditText reff;
		private EditText nama;
		private EditText nik;
		private EditText baki;
		private EditText pasangan;
		private EditText nikPasangan;
		private EditText crs;
		private EditText crsGrade;
		private EditText crsDef;
		private EditText cutOff;

		private ServiceUrls endpoints;
		private DatabaseHelper dbHelper;

		/**
		 * Set only from a "00" response and written to reff in every outcome, so it stays empty
		 * after any failure.
		 */
		private String refNo = "";

		private String errorMessage;
		/**
		 * Becomes true only through ApplicationSaver.save; decides between filling the fields and
		 * closing with a parse error.
		 */
		private boolean saved = false;
		/**
		 * Holds the raw type from the activity, not the outer short code of the same name.
		 */
		private String tipe;

		public PreApproveTask(Context c, String acctNo, ProgressBar progressBar, SessionManager session,
							  EditText reffNo, String customerId, EditText name, EditText idnNo,
							  EditText baseCs, EditText spouse, EditText spouseIdn, EditText score, EditText gradeScore, EditText creditScDf, EditText cutOffScore, String t) {
			this.context = c;
			this.accountNo = acctNo;
			this.customerId = customerId;
			this.progressBar = progressBar;

			this.session = session;
			this.reff = reffNo;
			this.nama = name;
			this.nik = idnNo;
			this.baki = baseCs;
			this.pasangan = spouse;
			this.nikPasangan = spouseIdn;
			this.crs = score;
			this.crsGrade = gradeScore;
			this.crsDef = creditScDf;
			this.cutOff = cutOffScore;

			this.tipe = t;

			dbHelper = new DatabaseHelper(context);
			endpoints = new ServiceUrls();
		}

		/**
		 * True when either the mobile or the wifi network is connected. A missing NetworkInfo counts
		 * as not connected, and any exception leaves the result false.
		 */
		public boolean isOnline() {
			boolean result = false;

			try {
				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

				if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
					result = true;
				}

			} catch (Exception e) {
				// no network
			}

			return result;
		}

		/**
		 * The positive choice clears the session's online flag, closes the activity and returns to
		 * MainActivity with CLEAR_TOP. The negative choice ends the whole process.
		 */
		private AlertDialog buildOfflineDialog(final Activity activity, CharSequence title, CharSequence content, CharSequence okTitle, CharSequence closeTitle){
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);

			builder.setTitle(title);
			builder.setMessage(content);

			builder.setPositiveButton(okTitle, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					session.saveBoolean("online", false);
					session.applyChanges();

					activity.finish();

					Intent mainIntent = new Intent(activity, MainActivity.class);
					mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(mainIntent);
				}
			});

			builder.setNegativeButton(closeTitle, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					System.exit(0);
				}
			});

			return builder.show();
		}

		private AlertDialog buildNotFoundDialog(final Activity activity, CharSequence title, CharSequence content, CharSequence okTitle, CharSequence closeTitle){
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);

			builder.setTitle(title);
			builder.setMessage(content);

			builder.setPositiveButton(okTitle, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Keeps only the id and name and puts "cpp" in the last field. The CppRecord
					// is inserted only when that update changed at least one row.
					PreApproveItem item = new PreApproveItem(customerId, "", customerName, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "cpp");

					if(dbHelper.updatePreApproveItem(item) > 0){
						CppRecord cppRecord = new CppRecord(customerId, "", customerName, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", new JSONObject());
						dbHelper.insertCppRecord(cppRecord);
					}

					Intent cppIntent = new Intent(activity, ListCPP.class);
					// CLEAR_TASK with NEW_TASK starts ListCPP in a fresh task, so this screen is
					// gone from the back stack.
					cppIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(cppIntent);
				}
			});

			// The negative button adds no action, so the dialog only closes and the screen stays
			// as it is.
			builder.setNegativeButton(closeTitle, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {


				}
			});

			return builder.show();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		/**
		 * Progress steps 1, 5, 10, 15, 25, 70, 80 and 100 drive the bar. The 100 ms sleeps between
		 * them let each step show.
		 */
		protected Integer doInBackground(Integer... args) {
			int result = 0;
			publishProgress(1);

			HttpURLConnection client = null;

			String urlText = endpoints.getBaseUrl();

			try {
				if(isOnline()) {
					publishProgress(5);
					Thread.sleep(100);
					URL url = new URL(urlText);

					// Looked up with the activity's short code. The stored reference number of
					// this record is sent as refno.
					PreApproveItem existing = dbHelper.getPreApproveItem(customerId, DetailPreApproveActivity.this.tipe);

					JSONObject body = new JSONObject();
					body.put("requestMethod", "preapprove");
					body.put("user", session.getSessionString("pn"));
					body.put("branch", session.getSessionString("branch"));
					body.put("uid", session.getSessionString("uid"));
					body.put("bibr", session.getSessionString("bibr"));
					body.put("refno", existing.getRefNo());
					body.put("no_rekening", accountNo);
					body.put("tipe", tipe);

					String urlParameters = "";

					// The whole JSON goes URL-encoded into one form field named request, which
					// matches the form Content-Type set below.
					urlParameters = "request=" + URLEncoder.encode(body.toString(), "UTF-8");

					publishProgress(10);
					Thread.sleep(100);

					// After URL encoding the text is plain ASCII, so postData.length equals the
					// bytes the writer sends, as fixed-length streaming mode needs.
					byte[] postData = urlParameters.getBytes();

					client = (HttpURLConnection) url.openConnection();

					client.setDoOutput(true);
					client.setRequestMethod("POST");
					client.setFixedLengthStreamingMode(postData.length);
					client.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					client.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));

					publishProgress(15);
					Thread.sleep(100);

					// Send post request
					PrintWriter writer = new PrintWriter(client.getOutputStream());
					writer.print(urlParameters);
					writer.close();

					publishProgress(25);
					Thread.sleep(100);

					String response="";
					Scanner inStream = new Scanner(client.getInputStream());
					publishProgress(70);
					Thread.sleep(100);

					// Lines are joined without separators, which is harmless for JSON.
					while(inStream.hasNextLine())
						response+=inStream.nextLine();

					publishProgress(80);
					Thread.sleep(100);

					JSONObject responseJson = new JSONObject(response);

					if (responseJson.getString("responseCode").equals("00")) {

						refNo = responseJson.getString("refno");
						// This update carries only the customer id and the new reference number.
						PreApproveItem item = new PreApproveItem(customerId, "", "", "", "", "", "", "", "", "", "", "", "", refNo, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
						if(dbHelper.updatePreApproveItem(item) > 0){
							JSONArray dataArray = new JSONArray(responseJson.getString("responseData"));
							// saved is overwritten on each pass, so it reflects the last item
							// only. An empty array leaves it false.
							for (int i = 0; i < dataArray.length(); i++){
								ApplicationSaver saver = new ApplicationSaver(context, dataArray.getString(i), responseJson.getString("refno"), tipe);
								saved = saver.save();
							}



							publishProgress(100);
							result = 100;
						}else{
							publishProgress(-1);
							result = -1;
							errorMessage = "Gagal update data pre approve ke CPP";
						}



					} else if(responseJson.getString("responseCode").equals("02")){
						// "02" sets 99 without a -1 progress step, which leads to the not-found
						// dialog.
						result = 99;
					} else {
						publishProgress(-1);
						result = -1;
						errorMessage = responseJson.getString("responseDesc");
					}
					// Also runs after the -1 of the other error codes, so the bar ends full on
					// every answered request.
					publishProgress(100);
				} else {
					result = -2;
					errorMessage = "Offline";
				}

			} catch (ProtocolException e) {
				publishProgress(-1);
				result = -1;
				errorMessage = e.getMessage();
			} catch (MalformedURLException e) {
				publishProgress(-1);
				result = -1;
				errorMessage = e.getMessage();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				publishProgress(-1);
				result = -1;
				errorMessage = e.getMessage();
			} catch (JSONException e) {
				publishProgress(-1);
				result = -1;
				errorMessage = e.getMessage();
			} catch (InterruptedException e) {
				publishProgress(-1);
				result = -1;
				errorMessage = e.getMessage();
			} finally {

				// Runs on every path once a connection was opened, including after exceptions.
				if (client != null) {
					client.disconnect();
				}
			}

			return result;
		}

		protected void onProgressUpdate(Integer... progress) {
			int loadedPercent = progress[0];

			progressBar.setProgress(loadedPercent);
		}

		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			// The screen is closed first; the toast still shows because it uses the context only
			// to be built.
			if (result.equals(-1)) {
				((Activity) context).finish();
				Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
			} else if (result.equals(-2)) {
				AlertDialog offlineDialog = buildOfflineDialog((Activity) context, "Sedang Offline", "Lanjut?", "Ya", "Tidak");
				offlineDialog.show();
			} else if (result.equals(99)) {
				AlertDialog notFoundDialog = buildNotFoundDialog((Activity) context, "Data Nasabah tidak ditemukan", "Pindahkan ke CPP?", "Ya", "Tidak");
				notFoundDialog.show();
			}else {
				// Fills the fields from the database records that were just saved, not from the
				// response itself.
				if (saved){
					customer = dbHelper.getPersonalData(customerId);
					preApprove = dbHelper.getPreApproveItem(customerId, DetailPreApproveActivity.this.tipe);
					scoring = dbHelper.getPrakarsa(refNo);

					if (preApprove != null){
						nama.setText(preApprove.getName());
						nik.setText(preApprove.getNik());
						// An empty value is skipped because Double.parseDouble would throw on it.
						// For example "1500000" is shown as 1,500,000 in an English locale.
						if(!preApprove.getBaki().equalsIgnoreCase("")){
							baki.setText(NumberFormat.getNumberInstance().format(Double.parseDouble(preApprove.getBaki())));
						}
					}

					if (customer != null){
						pasangan.setText(customer.getSpouseName());
						nikPasangan.setText(customer.getSpouseNik());
					}

					if (scoring != null){
						crs.setText(scoring.getCrs());
						crsGrade.setText(scoring.getCrsGrade());
						crsDef.setText(scoring.getCrsDef());
						cutOff.setText(scoring.getCutOff());
					}


					Toast.makeText(context, "Sukses insert data", Toast.LENGTH_LONG).show();

				}else {
					((Activity) context).finish();
					Toast.makeText(context, "Gagal Parsing", Toast.LENGTH_LONG).show();
				}

			}

			// Runs for every result, so the next button later forwards refNo, or "" if no "00"
			// answer came.
			reff.setText(refNo);
		}
	}
}
