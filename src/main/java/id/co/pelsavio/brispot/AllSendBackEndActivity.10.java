/*
 * Submits a personal debtor's credit application to the back end as the first step of a chain of
 * background tasks. FirstSubmitTask reads the header, personal, business and credit-limit records
 * for one reference number from DatabaseHelper. It adds session values from SessionManager to
 * build a JSON request, then POSTs it form-encoded to the ServiceUrls base URL with a bearer
 * token. The server's responseCode decides the outcome. On success onPostExecute turns the status
 * views green and starts InsertUsahaTask or DataPollTask, chosen by product code, each on its own
 * ProgressWheel; any failure ends with -1 and a message shown in red.
 */
package id.co.pelsavio.brispot;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import butterknife.Bind;

import id.co.pelsavio.brispot.b.Prakarsa;
import id.co.pelsavio.brispot.b.PersonalData;
import id.co.pelsavio.brispot.b.UsahaData;
import id.co.pelsavio.brispot.b.CreditLimit;
import id.co.pelsavio.brispot.util.CodeValidator;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;
import id.co.pelsavio.brispot.view.ProgressWheel;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import org.json.JSONException;
import org.json.JSONObject;

public class AllSendBackEndActivity extends android.support.v7.app.d {

	/**
	 * The wheel handed to DataPollTask when the first submission succeeds for any product code
	 * other than the one tested in onPostExecute.
	 */
	@Bind(R.id.icon_status2)
	ProgressWheel icon_status2;
	/**
	 * The wheel handed to InsertUsahaTask when the submitted product code matches the one tested
	 * in onPostExecute.
	 */
	@Bind(R.id.icon_status3)
	ProgressWheel icon_status3;
	
	private String errorMessage = "";
	private DatabaseHelper dbHelper = null;
	private SessionManager prefs = null;
	private  FirstSubmitTask loadTask = null;
	private AlamatSyncTask submitTask = null;
	private RefreshTask fetchTask = null;
	private Prakarsa selectedProduct = null;
	/**
	 * Runs the submission off the UI thread. doInBackground returns 100 on a server success or -1
	 * on any failure and leaves the text to show in statusMessage. onPostExecute then runs on the
	 * UI thread and starts the next step only on success. As an inner class it reads the
	 * activity's icon_status2, icon_status3 and getResources().
	 */
	private class FirstSubmitTask extends AsyncTask<Integer, Integer, Integer> {
		private Context context;
		private ProgressWheel wheel;
		private TextView statusView;
		/**
		 * Keys every DatabaseHelper lookup, is sent as refno, and is passed on unchanged to the
		 * follow-up task.
		 */
		private String refNo ="";
		/**
		 * Filled only once all required records are found, and read only after a success, so its
		 * empty default is never acted on.
		 */
		private String prodCode = "";
		private SessionManager prefs;
		private ServiceUrls serverConfig;
		/**
		 * The follow-up tasks are kept so that an unfinished earlier instance can be cancelled
		 * before a new one starts.
		 */
		private DataPollTask statusTwoTask;
		private InsertUsahaTask statusThreeTask;
		private DatabaseHelper database = null;
		/**
		 * Set on every path before doInBackground returns: from the server's responseDesc, a fixed
		 * prompt, or an exception message.
		 */
		private String statusMessage;

		/**
		 * ctx must be an Activity because onPostExecute casts the stored context back to Activity
		 * when it builds the follow-up task.
		 */
		public FirstSubmitTask(Activity ctx, ProgressWheel pw, String refNo_ , TextView tv) {
			context = ctx;
			refNo = refNo_;
			database = new DatabaseHelper(ctx);
			wheel = pw;
			prefs = new SessionManager(ctx);
			statusView = tv;
			serverConfig = new ServiceUrls();
		}

		@Override
		protected Integer doInBackground(Integer... args) {
			// Progress is published at each stage, with -1 marking failure; the short sleeps only
			// space out these updates.
			publishProgress(1);
			Integer resultCode = 0;
			HttpURLConnection conn = null;
			
			// Every request goes to the same base URL; the requestMethod field, not the path,
			// selects the operation.
			String urlString = serverConfig.getBaseUrl();
			try {

				publishProgress(5);
				Thread.sleep(100);

				URL url = new URL(urlString);
				// All four records are read up front, but only the header, personal and business
				// records are required; the credit limit is used only for special product codes.
				PersonalData data = database.getPersonalData(refNo);
				Prakarsa headerData = database.getPrakarsa(refNo);
				CreditLimit creditLimit = database.getCreditLimit(refNo);
				UsahaData usahaData = database.getUsahaData(refNo);
				
				// Checked in this order, so a missing header is reported before missing personal
				// data, and that before missing business data. Each gap returns -1 with a prompt
				// asking the user to complete that section and tap save.
				if (headerData != null) {
					if (data != null) {
						if (usahaData != null) {
							// extract request data from database
							prodCode = headerData.getProductCode();

							// build JSON format for request to server
							JSONObject requestData = new JSONObject();
							requestData.put("requestMethod", "insertDataDebtPerorangan");
							requestData.put("user", prefs.getSessionString("pn"));
							requestData.put("bibr", prefs.getSessionString("bibr"));
							requestData.put("uid", prefs.getSessionString("uid"));
							requestData.put("refno", refNo);

							// prepare data for request
							JSONObject debtorData = new JSONObject();
							debtorData.put("tp_produk", headerData.getProductCode());
							debtorData.put("uid", prefs.getSessionString("uid"));
							debtorData.put("branch", prefs.getSessionString("branch"));
							debtorData.put("no_ktp", data.getNoKtp());
							debtorData.put("nama_debitur", data.getNamaDebitur());
							debtorData.put("agama", data.getAgama());
							debtorData.put("tgl_lahir", data.getTglLahir());
							debtorData.put("tempat_lahir", data.getTempatLahir());
							debtorData.put("status_perkawinan", data.getStatusPerkawinan());
							debtorData.put("nama_pasangan", data.getNamaPasangan());
							debtorData.put("tgl_lahir_pasangan", data.getTglLahirPasangan());
							debtorData.put("no_ktp_pasangan", data.getNoKtpPasangan());
							debtorData.put("perjanjian_pisah_harta", data.getPerjanjianPisahHarta());
							debtorData.put("jumlah_tanggungan", data.getJumlahTanggungan());
							debtorData.put("status_gelar", data.getStatusGelar());
							debtorData.put("keterangan_status_gelar", data.getKeteranganStatusGelar());
							debtorData.put("jenis_kelamin", data.getJenisKelamin());
							debtorData.put("nama_ibu", data.getNamaIbu());
							debtorData.put("alamat", data.getAlamat());
							debtorData.put("rt", data.getRt());
							debtorData.put("rw", data.getRw());
							debtorData.put("kelurahan", data.getKelurahan());
							debtorData.put("kecamatan", data.getKecamatan());
							debtorData.put("kabupaten", data.getKabupaten());
							debtorData.put("dati2", data.getDati2());
							debtorData.put("provinsi", data.getProvinsi());
							debtorData.put("kode_pos", data.getKodePos());
							debtorData.put("alamat_domisili", data.getAlamatDomisili());
							debtorData.put("rt_domisili", data.getRtDomisili());
							debtorData.put("rw_domisili", data.getRwDomisili());
							debtorData.put("kodepos_domisili", data.getKodePosDomisili());
							debtorData.put("kelurahan_domisili", data.getKelurahanDomisili());
							debtorData.put("kecamatan_domisili", data.getKecamatanDomisili());
							debtorData.put("kota_domisili", data.getKotaDomisili());
							debtorData.put("dati2_domisili", data.getDati2Domisili());
							debtorData.put("provinsi_domisili", data.getProvinsi());
							debtorData.put("fixed_line", data.getNoHp());
							debtorData.put("no_hp", data.getNoHp());
							debtorData.put("lama_menetap", data.getLamaMenetap());
							debtorData.put("email", data.getEmail());
							debtorData.put("kepemilikan_tempat_tinggal", data.getKepemilikanTempatTinggal());
							debtorData.put("tgl_mulai_debitur", data.getTglLahir());
							debtorData.put("jenis_rekening", data.getJenisRekening());
							debtorData.put("nama_bank_lain", data.getNamaBankLain());
							debtorData.put("pekerjaan_debitur", data.getPekerjaanDebitur());
							debtorData.put("alamat_usaha", usahaData.getAlamatUsaha());
							debtorData.put("nama_perusahaan", data.getNamaPerusahaan());
							debtorData.put("tgl_mulai_usaha", usahaData.getTglMulaiUsaha());
							debtorData.put("bidang_usaha", data.getBidangUsaha());
							debtorData.put("jenis_pekerjaan", data.getJenisPekerjaan());
							debtorData.put("jabatan", "61");
							debtorData.put("kelurahan_usaha", usahaData.getKelurahanUsaha());
							debtorData.put("kecamatan_usaha", usahaData.getKecamatanUsaha());
							debtorData.put("kodepos_usaha", usahaData.getKodePosUsaha());
							debtorData.put("kota_usaha", usahaData.getKotaUsaha());
							debtorData.put("provinsi_usaha", usahaData.getProvinsiUsaha());
							debtorData.put("tujuan_membuka_rekening", data.getTujuanMembukaRekening());
							debtorData.put("ket_buka_rekening", "ZZ");
							debtorData.put("penghasilan_per_bulan", data.getPenghasilanPerBulan());
							debtorData.put("resident_flag", data.getResidentFlag());
							debtorData.put("pernah_pinjam", data.getPernahPinjam());
							debtorData.put("transaksi_normal_harian", usahaData.getTransaksiNormalHarian());
							debtorData.put("alias", data.getAlias());

							// Location fields are copied only when optional data exists and is not
							// an empty object. Each key is copied independently, so a record with
							// latitude but no longitude sends only latitude. The longlat_note
							// value travels under the key desc.
							if(data.getOptionalData() != null && !data.getOptionalData().toString().equalsIgnoreCase("{}")){
								if (data.getOptionalData().has("latitude"))
									debtorData.put("latitude", data.getOptionalData().getString("latitude"));
								if (data.getOptionalData().has("longitude"))
									debtorData.put("longitude", data.getOptionalData().getString("longitude"));
								if (data.getOptionalData().has("longlat_note"))
									debtorData.put("desc", data.getOptionalData().getString("longlat_note"));
							}

							debtorData.put("bidang_usaha_lain", data.getBidangUsahaLain());

							// check if product code is "special" code
							if (CodeValidator.isSpecialCode(headerData.getProductCode())) {
								if(!data.getOptionalData().toString().equalsIgnoreCase("")) {
									JSONObject optionalObj = data.getOptionalData();
									JSONObject dataLimitMPP = new JSONObject(creditLimit.getLimitData());

									if(dataLimitMPP.has("usia_mpp"))
										debtorData.put("usia_mpp", dataLimitMPP.getString("usia_mpp"));

									if(optionalObj.has("instansi_id")){
										debtorData.put("id_instansi", optionalObj.getString("instansi_id"));
									}
								}
							}

							// Debtor fields travel nested under requestData, while the session
							// identifiers and refno sit at the top level.
							requestData.put("requestData", debtorData);

							// The whole JSON becomes one form field named request, URL-encoded as
							// UTF-8; for example {"a":1} is sent as request=%7B%22a%22%3A1%7D.
							String urlParameters = "request=" + URLEncoder.encode(requestData.toString(), "UTF-8");

							publishProgress(10);
							Thread.sleep(100);

							// POST request to server
							conn = (HttpURLConnection) url.openConnection();
					        conn.setDoOutput(true);
					        conn.setRequestMethod("POST");
					        // Fixed-length streaming needs the exact body size. The URL-encoded
					        // string is pure ASCII, so its byte count equals the number of
					        // characters PrintWriter writes.
					        conn.setFixedLengthStreamingMode(urlParameters.getBytes().length);
					        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					        conn.setRequestProperty("Authorization", "Bearer " + prefs.getSessionString("token"));

					        publishProgress(15);
							Thread.sleep(100);

					        // Closing the writer flushes the body and completes the fixed-length
					        // upload before the response is read.
					        PrintWriter out = new PrintWriter( conn.getOutputStream() );
					        out.print(urlParameters);
					        out.close();

					        publishProgress(25);
							Thread.sleep(100);

					        // get response from server
					        String response = "";

					        // getInputStream throws IOException on HTTP error statuses, which the
					        // IOException handler turns into -1. Response lines are joined without
					        // separators, which leaves the JSON intact.
					        Scanner in = new Scanner(conn.getInputStream());
					        publishProgress(70);
							Thread.sleep(100);
					        while( in.hasNextLine() )
					        {
					            response += in.nextLine();
					        }

							publishProgress(80);
							Thread.sleep(100);

					        // parse response
					        JSONObject jr = new JSONObject(response);

					        // Only responseCode "00" counts as success and yields 100. Any other
					        // code returns -1 with the server's responseDesc, and a missing key
					        // throws JSONException, which also ends in -1.
					        if (jr.getString("responseCode").equals("00")) {
								resultCode = 100;
								statusMessage = jr.getString("responseDesc");
							} else {
								publishProgress(-1);
								resultCode = -1;
								statusMessage = jr.getString("responseDesc");
							}


							publishProgress(100);

						} else {
							publishProgress(-1);
							resultCode = -1;
							statusMessage = "Mohon melengkapi data usaha dan klik simpan.";
						}
					} else {
						publishProgress(-1);
						resultCode = -1;
						statusMessage = "Mohon melengkapi data pribadi dan klik simpan.";
					}
				} else {
					publishProgress(-1);
					resultCode = -1;
					statusMessage = "Mohon memilih jenis pinjaman di data pribadi dan klik simpan.";
				}

				return resultCode;
			} catch (ProtocolException e) {
				publishProgress(-1);
				resultCode = -1;
				statusMessage = e.getMessage();
				return resultCode;
			} catch (MalformedURLException e) {
				publishProgress(-1);
				resultCode = -1;
				statusMessage = e.getMessage();
				return resultCode;
			} catch (UnsupportedEncodingException e) {
				publishProgress(-1);
				resultCode = -1;
				statusMessage = e.getMessage();
				return resultCode;
			} catch (IOException e) {
				publishProgress(-1);
				resultCode = -1;
				statusMessage = e.getMessage();
				return resultCode;
			} catch (JSONException e){
				publishProgress(-1);
				resultCode = -1;
				statusMessage = e.getMessage();
				return resultCode;
			} catch (InterruptedException e) {
				publishProgress(-1);
				resultCode = -1;
				statusMessage = e.getMessage();
				return resultCode;
			} catch (Exception e) {
				publishProgress(-1);
				resultCode = -1;
				statusMessage = e.getMessage();
				return resultCode;
			} finally {
				if (conn != null)
					conn.disconnect();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The wheel spins indeterminately until onPostExecute stops it; the published progress
			// values do not drive it.
			wheel.startSpinning();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			wheel.stopSpinning();
			statusView.setText(statusMessage);
			statusView.requestFocus();

			// Only -1 means failure. The result is a boxed Integer, so it is compared with equals
			// rather than ==.
			if (result.equals(-1)) {
				statusView.setTextColor(getResources().getColor(R.color.material_red_500));
				wheel.setBackgroundColor(getResources().getColor(R.color.material_red_500));
			} else {
				statusView.setTextColor(getResources().getColor(R.color.material_green_500));
				wheel.setBackgroundColor(getResources().getColor(R.color.material_green_500));

				// The product code picks the next step: for "12", InsertUsahaTask runs on
				// icon_status3, and for any other code DataPollTask runs on icon_status2. Both get
				// the same refNo and status view.
				if(prodCode.equalsIgnoreCase("12")) {
					// An earlier instance that is still pending or running is cancelled with
					// interruption first, so this task never leaves two follow-ups of the same
					// kind running.
					if(statusThreeTask != null && statusThreeTask.getStatus() != Status.FINISHED) {
						statusThreeTask.cancel(true);
					}

					statusThreeTask = (InsertUsahaTask) new InsertUsahaTask((Activity) context, icon_status3,
							refNo, statusView).execute();
				} else {
					if(statusTwoTask != null && statusTwoTask.getStatus() != Status.FINISHED) {
						statusTwoTask.cancel(true);
					}

					statusTwoTask = (DataPollTask) new DataPollTask((Activity) context, icon_status2,
							refNo, statusView).execute();
				}
			}
		}

		/**
		 * Receives the values doInBackground published, from 1 up to 100, or -1 on failure, in the
		 * order they were sent.
		 */
		@Override
		protected void onProgressUpdate(Integer... progress) {
			// progress values are read but not displayed
			progress[0].intValue();
		}
	}

}
