/*
 * Shows a searchable list of partner institutions fetched from the server, and copies the chosen
 * one into four fields the caller supplies. show() builds the dialog and its listeners, then
 * starts InquiryTask. The task posts an inquiry request off the main thread and parses the JSON
 * reply into InstansiItem objects. Back on the main thread, it installs them as both allItems and
 * filteredItems. The search watcher rebuilds filteredItems from allItems, and the click handler
 * indexes filteredItems by position, so whichever list backs the adapter must also be the one held
 * in filteredItems.
 */
package id.co.pelsavio.brispot.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import id.co.pelsavio.brispot.adapter.InstansiAdapter;
import id.co.pelsavio.brispot.model.InstansiItem;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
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

public class InquiryMitraSearchDialog {
	private Context context;
	private EditText nameField;
	private EditText codeField;
	private EditText nplField;
	private EditText scoringField;
	private Dialog dialog;
	private EditText searchField;
	private TextView clearButton;
	private ListView listView;
	private ProgressBar progressBar;
	private InquiryTask inquiryTask;
	/**
	 * Full result set of the last fetch; it is empty until the task finishes, so a search typed
	 * before then lists nothing.
	 */
	private ArrayList<InstansiItem> allItems;
	private ArrayList<InstansiItem> filteredItems;
	public InquiryMitraSearchDialog(Context ctx, EditText nameField, EditText codeField, EditText nplField, EditText scoringField) {
		this.context = ctx;
		this.nameField = nameField;
		this.codeField = codeField;
		this.nplField = nplField;
		this.scoringField = scoringField;
	}
	public void show() {
		// The dialog is created once and reused, but setContentView inflates the layout again on
		// each call, so the view lookups and listeners below bind to fresh views every time.
		if(dialog==null)
			dialog = new Dialog(context, R.style.CustomDialogTheme);
		dialog.setContentView(R.layout.activity_search_bars_light);
		dialog.setCancelable(true);
		dialog.show();
		
		searchField=(EditText)dialog.findViewById(R.id.search_field);
		clearButton=(TextView)dialog.findViewById(R.id.clear_btn);
		listView=(ListView)dialog.findViewById(R.id.list_view);
		progressBar=(ProgressBar)dialog.findViewById(R.id.linear_progress_bar);
		// Both lists are reset on each show, so results from an earlier fetch cannot be searched
		// or clicked while the new fetch runs.
		filteredItems = new ArrayList<>();
		allItems = new ArrayList<>();
		searchField.addTextChangedListener(new TextWatcher() {
			@SuppressLint("DefaultLocale")
			@Override
			public void afterTextChanged(Editable s) {
				String key = s.toString().trim();
				filteredItems = new ArrayList<>();
				for (InstansiItem item:allItems) {
					// Case-insensitive substring match on the name only; an empty key matches
					// every item, and "jaya" matches "Bank Jaya Utama".
					if (item.getNamaInstansi().toLowerCase().contains(key.toLowerCase())) {
						filteredItems.add(item);
					}
				}
				listView.setAdapter(new InstansiAdapter(context, filteredItems));
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The position indexes filteredItems because that list backs the adapter currently
				// shown.
				InstansiItem instansiItem = filteredItems.get(position);
				nameField.setText(instansiItem.getNamaInstansi());
				codeField.setText(instansiItem.getIdMitrakerja());
				// NPL and scoring are written as text, for example 2.5f becomes "2.5", and a field
				// missing from the reply shows "0".
				nplField.setText(instansiItem.getNpl().toString());
				scoringField.setText(instansiItem.getScoring().toString());
				nameField.setEnabled(true);
				dialog.dismiss();
			}
		});
		setupClearButton();
		SessionManager auth = new SessionManager(context);
		// The fetch starts only after the listeners are set, so its results land in an already
		// configured list; each show() starts a new task.
		inquiryTask = (InquiryTask) new InquiryTask(context, auth).execute(new Integer[0]);
	}
	private void setupClearButton() {
		clearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Closing leaves all four fields' text unchanged and only re-enables the name
				// field.
				nameField.setEnabled(true);
				dialog.dismiss();
			}
		});
	}
	/**
	 * Raw AsyncTask: doInBackground casts its arguments to Integer[], and onPostExecute casts the
	 * result to Integer. The outcome itself travels through success, message and results, not
	 * through the returned value.
	 */
	private class InquiryTask extends AsyncTask {
		private Context context;
		private SessionManager auth;
		private ServiceUrls urlProvider;
		private ProgressDialog progressDialog;
		/**
		 * Written by fetchInquiry on the worker thread and read by showResult on the main thread.
		 */
		private Boolean success;
		private String message;
		private ArrayList<InstansiItem> results;
		@Override
		protected Object doInBackground(Object[] params) {
			return this.fetchInquiry((Integer[])params);
		}
		@Override
		protected void onPostExecute(Object object) {
			this.showResult((Integer) object);
		}

		public InquiryTask(Context context, SessionManager auth) {
			this.context = context;
			this.auth = auth;
			this.urlProvider = new ServiceUrls();
			this.results = new ArrayList<>();
		}

		/**
		 * Returns false if either network lookup throws; a missing network type is skipped and
		 * counts as not connected.
		 */
		public boolean isOnline() {
			boolean connected = false;
			try {
				// Uses the enclosing dialog's context, which is the same context the task was
				// built with in show().
				ConnectivityManager cm =(ConnectivityManager) InquiryMitraSearchDialog.this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// A connected mobile network or a connected Wi-Fi network is enough.
				if((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) || (wifiInfo != null && wifiInfo.getState() ==NetworkInfo.State.CONNECTED)) {
					connected = true;
				} else {
					connected = false;
				}
			} catch (Exception e) {}
			return connected;
		}
		protected Integer fetchInquiry(Integer... params) {
			publishProgress(1);
			HttpURLConnection urlcon = null;
			String pesanHost = this.urlProvider.getBaseUrl();
			URL url;
			try {
				if(isOnline()) {
					publishProgress(5);
					Thread.sleep(100);
					url = new URL(pesanHost);
					JSONObject pesanInquiry = new JSONObject();
					pesanInquiry.put("requestMethod", "inquiryMitraBriguna");
					pesanInquiry.put("user", this.auth.getSessionString("pn"));
					pesanInquiry.put("branch", this.auth.getSessionString("branch"));
					// The body is a single form field: "request=" followed by the URL-encoded
					// JSON, so {"requestMethod":... becomes %7B%22requestMethod%22... Encoding
					// leaves only ASCII characters, so the byte count given on the next lines
					// equals what the PrintWriter writes.
					String data = "request" + "=" + URLEncoder.encode(pesanInquiry.toString(),"UTF-8");
					Thread.sleep(100);
					urlcon = (HttpURLConnection) url.openConnection();
					urlcon.setDoOutput(true);
					urlcon.setRequestMethod("POST");
					urlcon.setFixedLengthStreamingMode(data.getBytes().length);
					urlcon.setRequestProperty("Content-Type", "application/x-www-form-urlencoded"); 
					// The session token is sent as a bearer credential alongside the user and
					// branch in the body.
					urlcon.setRequestProperty("Authorization", "Bearer " + this.auth.getSessionString("token"));
					Thread.sleep(100);
					PrintWriter out = new PrintWriter(urlcon.getOutputStream());
					out.print(data);
					out.close();
					Thread.sleep(100);
					String content = "";
					// Lines are joined with no separator, which leaves a JSON document intact.
					Scanner inStream = new Scanner(urlcon.getInputStream());
					Thread.sleep(100);
					while(inStream.hasNextLine()) {
						content += inStream.nextLine();
					}
					Thread.sleep(100);
					JSONObject response = new JSONObject(content);
					// Only responseCode "00" is treated as success; any other code shows the
					// server's responseDesc.
					if(response.getString("responseCode").equals("00")) {
						// getString returns the JSON text of an array, so only an empty-string
						// value is rejected here. "[]" passes, yields no items, and showResult
						// reports it as not found. A non-array string makes getJSONArray throw
						// JSONException.
						if(!response.getString("responseData").equalsIgnoreCase("")) {
							JSONArray dataArray = response.getJSONArray("responseData");
							for(int i=0;i<dataArray.length();i++) {
								JSONObject item = dataArray.getJSONObject(i);
								// Entries without idMitrakerja are dropped entirely; the other
								// missing fields default to "" or 0.
								if(!item.isNull("idMitrakerja")) {
									InstansiItem instansi = new InstansiItem();
									instansi.setIdMitrakerja(item.getString("idMitrakerja").trim());
									if(!item.isNull("NAMA_INSTANSI")) {
										instansi.setNamaInstansi(item.getString("NAMA_INSTANSI").trim());
									} else {
										instansi.setNamaInstansi("");
									}
									if(!item.isNull("kode")) {
										instansi.setKode(item.getString("kode"));
									} else {
										instansi.setKode("");
									}
									if(!item.isNull("NPL")) {
										// NPL may carry a percent sign; "2.5 %" becomes 2.5. A
										// non-numeric value throws NumberFormatException, which
										// fails the whole fetch.
										instansi.setNpl(new Float(item.getString("NPL").replace("%", "").trim()));
									} else {
										instansi.setNpl(new Float(0));
									}
									if(!item.isNull("Scoring")) {
										// Scoring must be whole-number text: " 85 " gives 85,
										// while "85.5" throws NumberFormatException and fails the
										// fetch.
										instansi.setScoring(new Integer(item.getString("Scoring").trim()));
									} else {
										instansi.setScoring(new Integer(0));
									}
									if(!item.isNull("alamat_instansi")) {
										instansi.setAlamatInstansi(item.getString("alamat_instansi").trim());
									} else {
										instansi.setAlamatInstansi("");
									}
									this.results.add(instansi);
								} else {
									continue;
								}
							}
							auth.getSessionString("token");
							Thread.sleep(100);
							this.success = true;
						} else {
							Thread.sleep(100);
							this.success = false;
							this.message = response.getString("responseDesc");
						}
					} else {
						this.success = false;
						this.message = response.getString("responseDesc");	
					}
				} else {
					this.success = false;
					this.message = "Offline (Tidak tersedia koneksi ke host)";
					urlcon = null;
				}
			} catch (ProtocolException pe) {
				this.success = false;
				this.message = pe.getMessage();
			} catch (MalformedURLException mue) {
				this.success = false;
				this.message = mue.getMessage();
			} catch (UnsupportedEncodingException une) {
				this.success = false;
				this.message = une.getMessage();
			} catch (IOException ioe) {
				this.success = false;
				this.message = ioe.getMessage();
			} catch (JSONException je) {
				this.success = false;
				this.message = je.getMessage();
			} catch (InterruptedException ie) {
				this.success = false;
				this.message = ie.getMessage();
			} catch (NumberFormatException nfe) {
				this.success = false;
				this.message = nfe.getMessage();
			} finally {
				// Runs after success and after each caught failure; on the offline path urlcon is
				// null and nothing is disconnected.
				if(urlcon!=null) {
					urlcon.disconnect();
				}
			}
			return 1;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// createDialog may return null, so the dialog is shown only when one was created.
			this.progressDialog = LoadingDialog.createDialog(this.context);
			if(progressDialog!=null) {
				progressDialog.show();
			}
		}      
		protected void showResult(Integer taskResult) {
			progressDialog.dismiss();
			if(this.success) {
				if(results.size()>0) {
					// results becomes the list behind both search and clicks. Later searches
					// replace filteredItems with new lists, while allItems keeps pointing at
					// results.
					filteredItems=results;
					allItems=results;
					listView.setAdapter(new InstansiAdapter(InquiryMitraSearchDialog.this.context, results));
				} else {
					Toast.makeText(this.context, "Data tidak ditemukan di host", Toast.LENGTH_SHORT).show();
				}		
			} else {
				// message holds the server's responseDesc, the offline text, or the caught
				// exception's message.
				Toast.makeText(this.context,this.message, Toast.LENGTH_SHORT).show();
			}
		}	
	}
}
