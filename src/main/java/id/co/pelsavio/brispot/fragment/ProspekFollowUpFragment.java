/*
 * Edits the follow-up details of one daily activity for a prospect: business history, requested
 * amount, financing object, reason and follow-up note, prefilled from the JSON detail stored on
 * the activity record. On save the fields are checked in order, the detail JSON is rebuilt and
 * written to the local database, and UpdateAmountTask then posts amount, object, reason and
 * history to the SME service. On success the host LknProspekActivity moves to the page after this
 * fragment's position. The inner task reads the fragment's idProspek, position and getActivity(),
 * so it relies on the fragment still being attached when it runs and finishes.
 */
package id.co.pelsavio.brispot.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import id.co.pelsavio.brispot.LknProspekActivity;
import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.AlamatPrakarsa;
import id.co.pelsavio.brispot.model.CppRecord;
import id.co.pelsavio.brispot.model.DailyActivity2;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.util.CurrencyTextWatcher;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.LoadingDialog;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProspekFollowUpFragment extends Fragment {
	private int position;
	private String idProspek;
	private String type;
	private String idDaily;
	private SessionManager session;


	private String[] genderLabels = new String[] { "Laki - Laki", "Perempuan"};
	private String[] genderCodes = new String[] { "L", "P" };
	private int requestCode = 101;

	private DatabaseHelper dbHelper = null;
	private CppRecord prospek = null;
	private AlamatPrakarsa pengajuan;
	private PersonalData nasabah;
	/**
	 * Activity record loaded by the daily id; its detail is parsed when the view is built and
	 * replaced on every save.
	 */
	private DailyActivity2 tindakLanjut;
	private Prakarsa prospekInfo;

	private UpdateAmountTask updateTask;

	EditText objectInput;
	EditText reasonInput;
	EditText historyInput;
	EditText amountInput;
	EditText followUpInput;
	Button saveButton;

	/**
	 * A single object kept across saves, so a second save overwrites the same keys instead of
	 * starting from a new object.
	 */
	private JSONObject requestJson = new JSONObject();
	private JSONArray picArray = new JSONArray();
	/**
	 * Starts as an empty object and stays empty if the stored detail cannot be parsed; opt() on it
	 * then returns null for status and jenis_nasabah_sme.
	 */
	private JSONObject detailJson = new JSONObject();

	public static ProspekFollowUpFragment newInstance(int position, String id, String id_daily, String type) {
		ProspekFollowUpFragment fragment = new ProspekFollowUpFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putString("id", id);
		args.putString("id_daily", id_daily);
		args.putString("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		position = getArguments().getInt("position");
		idProspek = getArguments().getString("id");
		idDaily = getArguments().getString("id_daily");
		type = getArguments().getString("type");

		dbHelper = new DatabaseHelper(getActivity());
		prospek = dbHelper.getCppRecord(idProspek);
		nasabah = dbHelper.getPersonalData(idProspek);
		pengajuan = dbHelper.getAlamatPrakarsa(idProspek);
		prospekInfo = dbHelper.getPrakarsa(idProspek);
		tindakLanjut = dbHelper.getDailyActivity2(idDaily);
		session = new SessionManager(getActivity());
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_tindaklanjut_prospek, container, false);
		saveButton = (Button) view.findViewById(R.id.simpan);

		amountInput = (EditText) view.findViewById(R.id.besar_pengajuan);
		objectInput = (EditText) view.findViewById(R.id.obj_biaya);
		reasonInput = (EditText) view.findViewById(R.id.alasan_permohonan);
		historyInput = (EditText) view.findViewById(R.id.riwayat_usaha);

		amountInput.addTextChangedListener(new CurrencyTextWatcher(amountInput));

		followUpInput = (EditText) view.findViewById(R.id.tindak_lanjut);
		try{
			// Keys are read in order; a missing key throws at that point, so fields before it are
			// filled and those after it stay empty, while detailJson keeps the parsed object.
			detailJson = new JSONObject(tindakLanjut.getDetail());
			followUpInput.setText(detailJson.getString("tindak_lanjut"));
			historyInput.setText(detailJson.getString("riwayat_usaha"));
			amountInput.setText(detailJson.getString("besar_pengajuan"));
			objectInput.setText(detailJson.getString("objek"));
			reasonInput.setText(detailJson.getString("alasan"));
		}catch (JSONException e){
			e.printStackTrace();
		}

		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String amount = amountInput.getText().toString();
				String object = objectInput.getText().toString();
				String reason = reasonInput.getText().toString();
				String history = historyInput.getText().toString();
				String followUp = followUpInput.getText().toString();
				View focusView = null;
				boolean cancel = false;

				// Only the first empty field, in the order history, amount, object, reason, gets
				// the error and focus; the follow-up note may be empty.
				if(history.equalsIgnoreCase("")){
					historyInput.setError("Inputan dibutuhkan.");
					focusView = historyInput;
					cancel = true;
				}else if(amount.equalsIgnoreCase("")){
					amountInput.setError("Inputan dibutuhkan.");
					focusView = amountInput;
					cancel = true;
				}else if(object.equalsIgnoreCase("")){
					objectInput.setError("Inputan dibutuhkan.");
					focusView = objectInput;
					cancel = true;
				}else if(reason.equalsIgnoreCase("")){
					reasonInput.setError("Inputan dibutuhkan.");
					focusView = reasonInput;
					cancel = true;
				}

				if (!cancel) {
					String pic = session.getSessionString("pic");
					try {

						// status and jenis_nasabah_sme are copied from the stored detail so
						// rewriting it keeps them; a key missing there stays absent and the
						// later fields are still written.
						requestJson.put("status", detailJson.opt("status"));
						requestJson.put("jenis_nasabah_sme", detailJson.opt("jenis_nasabah_sme"));
						requestJson.put("tindak_lanjut", followUp);
						requestJson.put("riwayat_usaha", history);
						requestJson.put("besar_pengajuan", amount);
						requestJson.put("objek", object);
						requestJson.put("alasan", reason);
						// An empty session value leaves picArray as it was; a malformed value
						// throws after every put above, so the detail is still complete.
						if(!pic.equals("")){
							picArray = new JSONArray(pic);
						}
					}catch (JSONException e){
						e.printStackTrace();
					}

					// The local record is updated before the upload and whatever its outcome, so
					// the edits stay stored even when the server call fails.
					tindakLanjut.setDetail(requestJson.toString());

					dbHelper.updateDailyActivity(tindakLanjut);

					// execute() returns the task itself, which is why the cast holds.
					updateTask = (UpdateAmountTask) new UpdateAmountTask(
							getActivity(),
							session,
							amount,
							object,
							reason,
							history
					).execute();
				} else {
					focusView.requestFocus();
				}
			}
		});

		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == this.requestCode) {
			String date = data.getStringExtra("date");
		}
	}

	/**
	 * Returns 100 on success, -4 when the server answers code "02", -5 with no network and -1 on
	 * any exception; any other response code leaves it at 0, which is handled as a failure with
	 * the server's description.
	 */
	public class UpdateAmountTask extends AsyncTask<Integer, Integer, Integer> {

		private Activity activity;
		private SessionManager session;
		private DatabaseHelper dbHelper;
		private ProgressDialog progressDialog;
		private ServiceUrls apiConfig;

		/**
		 * Set in doInBackground and read in onPostExecute; AsyncTask makes the background write
		 * visible on the UI thread.
		 */
		private String responseMessage;

		String amount;
		String objectValue = "";
		String reason = "";
		String history = "";

		public UpdateAmountTask(
				Activity activity,
				SessionManager session,
				String amount,
				String objectValue,
				String reason,
				String history
		) {
			this.activity = activity;
			this.session = session;
			this.amount = amount;
			this.objectValue = objectValue;
			this.reason = reason;
			this.history = history;
			this.dbHelper = new DatabaseHelper(this.activity);
			this.apiConfig = new ServiceUrls();
		}

		/**
		 * A null NetworkInfo for a missing radio is skipped; any failure in the lookup counts as
		 * offline.
		 */
		public boolean isNetworkAvailable() {
			boolean isConnected = false;

			try {
				// Uses the fragment's getActivity(); when the fragment is detached this is null,
				// and the caught exception reports the device as offline.
				ConnectivityManager connectivityManager =
						(ConnectivityManager) getActivity().getSystemService(
								Context.CONNECTIVITY_SERVICE);

				NetworkInfo mobile = connectivityManager.getNetworkInfo(
						ConnectivityManager.TYPE_MOBILE);

				NetworkInfo wifi = connectivityManager.getNetworkInfo(
						ConnectivityManager.TYPE_WIFI);

				if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
						(wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {
					isConnected = true;
				}
			} catch (Exception e) {
				isConnected = false;
			}
			return isConnected;
		}

		@Override
		protected Integer doInBackground(Integer... arg0) {
			// Stays 0 when the server answers with a code other than "00" or "02".
			Integer result = 0;
			HttpURLConnection conn = null;
			String url_server = apiConfig.getBaseUrlSme();

			try {
				publishProgress(1);

				if (isNetworkAvailable()) {
					publishProgress(5);
					// Six 100 ms sleeps on the success path add about 0.6 s before the result is
					// known.
					Thread.sleep(100);

					URL url = new URL(url_server);
					JSONObject request = new JSONObject();
					request.put("requestMethod", "updatePengajuanSME");
					request.put("user", session.getSessionString("pn"));
					request.put("branch", session.getSessionString("branch"));
					request.put("refno", idProspek);
					request.put("amount", amount);
					request.put("periode", "0");
					request.put("obyek", objectValue);
					request.put("alasan", reason);
					request.put("riwayat_usaha", history);

					// The whole JSON goes in one form field named request, matching the form
					// content type set below.
					String requestString = "request=" + URLEncoder.encode(request.toString(),"UTF-8");

					publishProgress(6);
					Thread.sleep(100);

					conn = (HttpURLConnection) url.openConnection();
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					// URLEncoder output and the prefix are ASCII, so the byte count equals the
					// characters PrintWriter writes and the fixed length matches the body.
					conn.setFixedLengthStreamingMode(requestString.getBytes().length);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					conn.setRequestProperty ("Authorization", "Bearer " + session.getSessionString("token"));

					publishProgress(7);
					Thread.sleep(100);

					PrintWriter out = new PrintWriter(conn.getOutputStream());
					out.print(requestString);
					// Closing flushes the buffered body; without it the server would not receive
					// the declared number of bytes.
					out.close();

					publishProgress(10);
					Thread.sleep(100);

					String lines = "";

					// For an HTTP error status getInputStream throws IOException, which ends in
					// result -1 below.
					Scanner inStream = new Scanner(conn.getInputStream());
					publishProgress(11);
					Thread.sleep(100);

					// Lines are joined without separators, which leaves the JSON intact.
					while (inStream.hasNextLine())
						lines += inStream.nextLine();

					publishProgress(11);
					Thread.sleep(100);

					JSONObject response = new JSONObject(lines);
					if(response.getString("responseCode").equals("00")){
						result = 100;
						publishProgress(result);
						responseMessage = response.getString("responseDesc");
					}else if(response.getString("responseCode").equals("02")){

						result = -4;
						publishProgress(-1);
						responseMessage = response.getString("responseDesc");
					}else{
						// optString returns an empty string instead of throwing when responseDesc
						// is missing, so the code 0 result still reaches onPostExecute.
						responseMessage = response.optString("responseDesc");
					}
				} else {

					result = -5;
					publishProgress(-1);
					responseMessage = "Gagal menghubungkan ke host.\nTidak Ada Koneksi Internet";
				}
			} catch (ProtocolException e) {

				result = -1;
				publishProgress(-1);
				responseMessage = e.getLocalizedMessage();
			} catch (MalformedURLException e) {

				result = -1;
				publishProgress(-1);
				responseMessage = e.getLocalizedMessage();
			} catch (IOException e) {

				result = -1;
				publishProgress(-1);
				responseMessage = e.getLocalizedMessage();
			} catch (JSONException e) {

				result = -1;
				publishProgress(-1);
				responseMessage = e.getLocalizedMessage();
			} catch (InterruptedException e) {

				result = -1;
				publishProgress(-1);
				responseMessage = e.getLocalizedMessage();
			} catch(Exception e) {

				result = -1;
				publishProgress(-1);
				responseMessage = e.getLocalizedMessage();
			} finally {
				// Runs on every path, including exceptions, once a connection was opened.
				if (conn != null)
					conn.disconnect();
			}

			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// LoadingDialog may return null, so show and dismiss are both guarded.
			progressDialog = LoadingDialog.createDialog(activity);
			if (progressDialog != null) {
				progressDialog.show();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			values[0].intValue();
		}

		@Override
		protected void onPostExecute(final Integer result) {
			super.onPostExecute(result);

			// Any exception in this block, such as a host that is not LknProspekActivity or a null
			// getActivity(), is swallowed so the dialog below is still dismissed.
			try {
				// equals(100) autoboxes the literal, comparing values rather than Integer
				// identity.
				if (result.equals(100)){
					Toast.makeText(activity, responseMessage, Toast.LENGTH_LONG).show();
					((LknProspekActivity)getActivity()).goToPageAfter(position);
				}else{
					// Codes 0, -4, -5 and -1 all end here, with the server's or the exception's
					// message appended.
					Snackbar.make(activity.findViewById(android.R.id.content), "Gagal Update Besar Pengajuan\n" + responseMessage, Snackbar.LENGTH_LONG)
							.setAction("Action", null).show();
					progressDialog.setProgress(100);
				}
			} catch(Exception e) {}
			//Finish the asyncdialog
			if (progressDialog != null) {
				progressDialog.hide();
				progressDialog.dismiss();
			}
		}
	}
}
