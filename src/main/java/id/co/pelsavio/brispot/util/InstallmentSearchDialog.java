/*
 * Shows a dialog that lists grace-period options read from the local database for the given
 * product, plafond, tenor and installment pattern, and filters that list by a case-insensitive
 * substring match on the grace value as the user types. Tapping an option writes it into the
 * caller's fields and starts InstallmentCalculateTask. The task posts a calculation request to the
 * server and parses the returned amounts. It writes them into the caller's interest, principal,
 * fee, provision and penalty fields and then dismisses the dialog. The text watcher, the click
 * listener and the task share the dialog, filteredItems and the caller's fields, and the task can
 * only start from a tap inside a shown dialog.
 */
package id.co.pelsavio.brispot.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.adapter.LoanTermAdapter;
import id.co.pelsavio.brispot.model.LoanItem;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstallmentSearchDialog {

	/**
	 * Created on the first showSearchDialog call and reused later; its content view is replaced on
	 * every call, so the views and listeners are bound afresh each time.
	 */
	private Dialog dialog;
	private EditText provisionField;
	private EditText feeField;
	private EditText penaltyField;
	private EditText interestField;
	private EditText principalField;
	private EditText searchField;
	private EditText tenorField;
	private EditText polaField;
	private EditText graceField; 
	/**
	 * allItems holds every option loaded from the database; filteredItems is the list the ListView
	 * currently shows, and tap positions index into it.
	 */
	private ArrayList<LoanItem> allItems;
	private ArrayList<LoanItem> filteredItems;
	private ListView resultList;
	private TextView clearButton;
	private Context context;
	/**
	 * Request inputs passed through unchanged to InstallmentCalculateTask; the grace period sent
	 * comes from the tapped item instead.
	 */
	private String productType, productCode, plafond, tenor, installmentPattern, gracePeriod;
	private Double interestRate;
	private InstallmentCalculateTask calculateTask = null;
	/**
	 * Notified after a successful calculation, but only when non-null.
	 */
	private com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter kelolaanAdapter;
	private ProgressBar progressBar;
	private SessionManager prefs;

	public InstallmentSearchDialog(Context context, EditText tenorField, EditText polaField, String productType, String productCode, String plafond, String tenor, String installmentPattern, EditText graceField, String gracePeriod, Double interestRate, EditText interestField, EditText principalField, EditText feeField, EditText provisionField, EditText penaltyField){
		this.context = context;
		this.tenorField=tenorField;
		this.polaField=polaField;
		this.productType=productType;
		this.productCode = productCode;
		this.plafond=plafond;
		this.tenor=tenor;
		this.installmentPattern=installmentPattern;
		this.graceField = graceField;
		this.interestRate = interestRate;
		this.gracePeriod = gracePeriod;
		this.principalField = principalField;
		this.interestField = interestField;
		this.feeField = feeField;
		this.provisionField = provisionField;
		this.penaltyField = penaltyField;
	}
	
	public void showSearchDialog(){
		if (dialog==null) {
			dialog = new Dialog(context, R.style.CustomDialogTheme);
		}
		dialog.setContentView(R.layout.activity_search_bars_light);
		dialog.setCancelable(true);
		dialog.show();
		// prefs is created here, so a task started from a tap always gets a session manager.
		prefs = new SessionManager(context);
		searchField=(EditText)dialog.findViewById(R.id.search_field);
		clearButton=(TextView)dialog.findViewById(R.id.clear_btn);
		resultList=(ListView)dialog.findViewById(R.id.list_view);
		progressBar = (ProgressBar)dialog.findViewById(R.id.linear_progress_bar);
		
		searchField.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@SuppressLint("DefaultLocale") @Override
			public void afterTextChanged(Editable s) {
				// Both sides are lowercased, so the match is case-insensitive; for example "1"
				// matches the grace values "1" and "12".
				String value = s.toString().trim();
				// A new list is built on each change so that tap positions keep matching the
				// adapter set just below.
				filteredItems = new ArrayList<LoanItem>();
				for (LoanItem item : allItems) {
					if (item.getGraceValue().toLowerCase().contains(value.toLowerCase())) {
						filteredItems.add(item);
					}
				}
				// An empty query matches, and so shows, every item.
				resultList.setAdapter(new LoanTermAdapter(context, filteredItems, "grace"));
			}
		});
		
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LoanItem item = filteredItems.get(position);
				// An empty grace value is sent and shown in polaField as "0", while tenorField
				// still receives the raw, possibly empty, value.
				String code = "";
				if (item.getGraceValue().equalsIgnoreCase("")) {
					code = "0";
				}else{
					code = item.getGraceValue();
				}
				tenorField.setText(item.getGraceValue());
				polaField.setText(code);
				tenorField.setEnabled(true);
				graceField.setText(item.getGraceLabel());
				// interestRate must be non-null here because toString is called on it. The dialog
				// stays open while the task runs, and onPostExecute dismisses it.
				calculateTask = (InstallmentCalculateTask) new InstallmentCalculateTask((Activity)context, progressBar, context, plafond, tenor, installmentPattern, code, interestRate.toString(), productType, prefs, kelolaanAdapter).execute();
			}
		});
	
		bindClearButton();
		
		allItems = new DatabaseHelper((Activity)context).getGraceOptions(productType, productCode, plafond, tenor, installmentPattern);
		// filteredItems aliases allItems until the first text change; both hold the same order as
		// the copy given to the adapter, so positions still line up.
		filteredItems = allItems;
		// With no options the list stays empty and a long toast is shown, but the dialog remains
		// open.
		if (allItems.size()>0) {
			ArrayList<LoanItem> items = new ArrayList<LoanItem>();
			for (LoanItem lookupItem : allItems) {
				items.add(lookupItem);
			}
			resultList.setAdapter(new LoanTermAdapter(context, items, "grace"));
		}else{
			Toast.makeText(context, "Mohon menyesuaikan jenis pinjaman, plafond pinjaman dan pola angsuran.", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Closing with the clear button re-enables tenorField and leaves every field's text unchanged.
	 */
	private void bindClearButton(){
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				tenorField.setEnabled(true);
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Runs the calculation request off the UI thread. Progress values drive the dialog's progress
	 * bar. The result code is 100 on success, -4 for server code "02", -5 with no network, and -1
	 * for any other server code or any exception.
	 */
	public class InstallmentCalculateTask extends AsyncTask<Integer, Integer, Integer> {
		/**
		 * These copies shadow the outer fields of the same names, so the request uses the values
		 * given to this constructor.
		 */
		private String tenor, plafond, polaAngsuran, gracePeriod, productType, sukuBunga, resultMessage;
		private DatabaseHelper dataService;
		private SessionManager prefs;
		private Activity activity;
		private ProgressBar progressBar;
		private Context context;
		private ServiceUrls endpointProvider;
		private Double principal, interest, fee, provision, penalty;
		private com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter kelolaanAdapter;
		
		public InstallmentCalculateTask(Activity activity, ProgressBar progressBar, Context context, String plafond, String tenor, String polaAngsuran, String gracePeriod, String sukuBunga, String productType, SessionManager prefs, com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter kelolaanAdapter) {
			this.activity = activity;
			this.progressBar = progressBar;
			this.context = context;
			this.plafond = plafond;
			this.tenor = tenor;
			this.polaAngsuran = polaAngsuran;
			this.gracePeriod = gracePeriod;
			this.sukuBunga = sukuBunga;
			this.productType = productType;
			this.prefs = prefs;
			this.kelolaanAdapter = kelolaanAdapter;
			dataService = new DatabaseHelper(activity);
			endpointProvider = new ServiceUrls();
		}

		/**
		 * Returns false on any exception, so the task reports no connection instead of failing; a
		 * network type that is unavailable is skipped.
		 */
		public boolean isNetworkConnected() {
			boolean connected = false;
			try {
				ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// Only the mobile and Wi-Fi network types are checked, and either one in the
				// CONNECTED state is enough.
				if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
					connected = true;
				}
			} catch (Exception e) {}
			return connected;
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			int resultCode = 0;
			// The progress steps 1, 5, 6, 7, 10 and 11 each come with a 100 ms sleep. An interrupt
			// during a sleep lands in the InterruptedException handler as code -1.
			publishProgress(1);
			HttpURLConnection con = null;
			String serviceUrl = endpointProvider.getBaseUrl();
			try {
				if (isNetworkConnected()) {
		            publishProgress(5);
		            Thread.sleep(100);
					URL url = new URL(serviceUrl);
					// The request is a JSON object naming the server operation, the session's user
					// and branch, and the loan inputs.
					JSONObject param = new JSONObject();
					param.put("requestMethod", "hitungAngsuran");
					param.put("user", prefs.getSessionString("pn"));
					param.put("branch", prefs.getSessionString("branch"));
					param.put("tp_produk", productType);
					param.put("plafond", plafond);
					param.put("jangka_waktu", tenor);
					param.put("pola_angsuran", polaAngsuran);
					param.put("grace_period", gracePeriod);
					param.put("suku_bunga", sukuBunga);
					// The JSON is URL-encoded into a single form field named request, so the body
					// is plain ASCII.
					String data = "request=" + URLEncoder.encode(param.toString(), "UTF-8");
		            publishProgress(6);
		            Thread.sleep(100);
					con = (HttpURLConnection) url.openConnection();
					con.setDoOutput(true);
					con.setRequestMethod("POST");
					// Because the body is ASCII, its byte count equals its character count, which
					// matches the fixed streaming length.
					con.setFixedLengthStreamingMode(data.getBytes().length);
					con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					// The session token is sent as a bearer credential.
					con.setRequestProperty("Authorization", "Bearer "+prefs.getSessionString("token"));
		            publishProgress(7);
		            Thread.sleep(100);
					PrintWriter out = new PrintWriter(con.getOutputStream());
					out.print(data);
					// Closing the writer flushes the body to the connection before the response is
					// read.
					out.close();
		            publishProgress(10);
		            Thread.sleep(100);
		            
					String message = "";
					final Scanner scanner = new Scanner(con.getInputStream());
		            publishProgress(11);
		            Thread.sleep(100);
					// Lines are joined without separators, which leaves the JSON intact while
					// parsing.
					while (scanner.hasNextLine()) {
						message += scanner.nextLine();
					}
					
		            publishProgress(11);
		            Thread.sleep(100);
		            JSONObject responseMessage = new JSONObject(message);
		            if (responseMessage.getString("responseCode").equals("00")) {
		            	JSONArray responseArray = responseMessage.getJSONArray("responseData");
		            	// The first array element is read as a string and parsed again as an
		            	// object.
		            	JSONObject responseData = new JSONObject(responseArray.getString(0));
		            	// The characters '$', ',' and '.' are stripped before parsing, so
		            	// "1.250.000" becomes 1250000.0, "12.50" becomes 1250.0, and an empty
		            	// result becomes 0.0.
		            	principal = Double.parseDouble(responseData.getString("angsuran_pokok").replaceAll("[$,.]", "").equalsIgnoreCase("") ? "0.0" : responseData.getString("angsuran_pokok").replaceAll("[$,.]", ""));
		            	interest = Double.parseDouble(responseData.getString("angsuran_bunga").replaceAll("[$,.]", "").equalsIgnoreCase("") ? "0.0" : responseData.getString("angsuran_bunga").replaceAll("[$,.]", ""));
		            	// The fee, provision and penalty keys are optional, and a missing key
		            	// yields 0.0.
		            	fee = Double.parseDouble(responseData.has("biaya") ? responseData.getString("biaya").replaceAll("[$,.]", "").equalsIgnoreCase("") ? "0.0" : responseData.getString("biaya").replaceAll("[$,.]", "") : "0.0");
		            	provision = Double.parseDouble(responseData.has("provisi") ? responseData.getString("provisi").replaceAll("[$,.]", "").equalsIgnoreCase("") ? "0.0" : responseData.getString("provisi").replaceAll("[$,.]", "") : "0.0");
		            	penalty = Double.parseDouble(responseData.has("penalty") ? responseData.getString("penalty").replaceAll("[$,.]", "").equalsIgnoreCase("") ? "0.0" : responseData.getString("penalty").replaceAll("[$,.]", "") : "0.0");
		                // 100 serves both as the success code and as a full progress bar.
		                resultCode = 100;
						publishProgress(100);
		                resultMessage = "Download list Kelolaan sukses.";
                	}else if(responseMessage.getString("responseCode").equals("02")){
                		resultCode = -4;
	                    publishProgress(-1);
		                resultMessage = responseMessage.getString("responseDesc");
                	} else{
                		resultCode = -1;
	                    publishProgress(-1);
		                resultMessage = responseMessage.getString("responseDesc");
                	}
				} else{
					// The no-network case skips the request entirely and uses a fixed message.
					resultCode = -5;
                    publishProgress(-1);
                    resultMessage = "Gagal Kririm Prakarsa.\nTidak Ada Koneksi Internet";
				}
			}catch (ProtocolException ex) {
                    resultCode = -1;
                    publishProgress(-1);
                    resultMessage = ex.getLocalizedMessage();
			}catch (MalformedURLException ex) {
                    resultCode = -1;
                    publishProgress(-1);
                    resultMessage = ex.getLocalizedMessage();
			}catch (IOException ex) {
                    resultCode = -1;
                    publishProgress(-1);
                    resultMessage = ex.getLocalizedMessage();
			}catch (JSONException ex) {
                    resultCode = -1;
                    publishProgress(-1);
                    resultMessage = ex.getLocalizedMessage();
			}catch (InterruptedException ex) {
                    resultCode = -1;
                    publishProgress(-1);
                    resultMessage = ex.getLocalizedMessage();
			}catch (Exception ex) {
                    resultCode = -1;
                    publishProgress(-1);
                    resultMessage = ex.getLocalizedMessage();
			}finally{
				if (con!=null) {
					con.disconnect();
				}
			}
			return resultCode;
		}

		protected void onProgressUpdate(Integer... progress) {
			int progressPercent = progress[0];
			progressBar.setProgress(progressPercent);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			try {
				if (result.equals(100)) {
					interestField.setText(NumberFormat.getNumberInstance().format(interest));
					principalField.setText(NumberFormat.getNumberInstance().format(principal));
					feeField.setText(NumberFormat.getNumberInstance().format(fee));
					provisionField.setText(NumberFormat.getNumberInstance().format(provision));
					penaltyField.setText(NumberFormat.getNumberInstance().format(penalty));
					progressBar.setProgress(result);
		        	if (kelolaanAdapter != null) kelolaanAdapter.notifyDataSetChanged();
					if (InstallmentSearchDialog.this.kelolaanAdapter != null) InstallmentSearchDialog.this.kelolaanAdapter.notifyDataSetChanged();
					Toast.makeText(activity, resultMessage, Toast.LENGTH_LONG).show();
				}else{
					progressBar.setProgress(0);
					Toast.makeText(activity, resultMessage, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				progressBar.setProgress(0);
			}
			dialog.dismiss();
		}
	}
}
