/*
 * Sends locally stored records for one reference number to a backend as a chain of background
 * tasks. Each task posts one JSON request and starts the next task only when its result is not -1.
 * ApplicationDataSendTask holds a CodeTwelveTask, which posts the credit recommendation. On
 * success CodeTwelveTask starts CrossSellSendTask, which posts the chosen cross-sell ids, and that
 * task in turn starts CrsSubmitTask. Every stage takes the user, branch and bearer token from
 * SessionManager and its records from DatabaseHelper. All stages write to the same status TextView
 * and color their own ProgressWheel red on -1 and green otherwise.
 */
package id.co.pelsavio.brispot;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import butterknife.Bind;
import id.co.pelsavio.brispot.model.CreditLimit;
import id.co.pelsavio.brispot.model.CrossSellItem2;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.model.UsahaData;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;
import id.co.pelsavio.brispot.view.ProgressWheel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tasks are non-static inner classes, so through the enclosing instance they reach its bound
 * progress wheels, its prod field and getResources() for the status colors.
 */
public class AllSendBackEndActivity extends android.support.v7.app.d {
    /**
     * Filled in when ButterKnife binds the views. CodeTwelveTask hands this wheel to
     * CrossSellSendTask, so binding must happen before that stage finishes.
     */
    @Bind(R.id.icon_status9)
    ProgressWheel icon_status9;
    /**
     * CrossSellSendTask hands this wheel to CrsSubmitTask, the last stage of the chain.
     */
    @Bind(R.id.icon_status10)
    ProgressWheel icon_status10;
    private String referenceNo = "";
    private DatabaseHelper api = null;
    private SessionManager preferences = null;
    private RefreshTask receiveTask = null;
    private AlamatSyncTask sendingAlamat = null;
    private IrsPbiSyncTask receiveIrsPbi = null;
    /**
     * CodeTwelveTask reads this field in its product-type check. When the local product's type is
     * neither "1" nor "2", this field must hold a Prakarsa; otherwise the check throws, and the
     * general catch reports -1 with the exception's message.
     */
    private Prakarsa prod = null;

    /**
     * Final stage of the chain. CrossSellSendTask.onPostExecute starts it after any result other
     * than -1.
     */
    public class CrsSubmitTask extends AsyncTask<Integer, Integer, Integer> {
        private DatabaseHelper apiDao = null;
        private Context context;

        /**
         * Reads the stream line by line into one string and closes it.
         *
         * @param inputStream
         * @return
         */
        private String readStream(InputStream inputStream) {

            // InputStreamReader without an explicit charset decodes with the platform default
            // charset.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String nextLine = "";
            StringBuilder stringBuilder = new StringBuilder();
            try {

                // Lines are appended without separators, so a body of "a" and "b" on two lines
                // becomes "ab". This is harmless for JSON but would merge words in plain text.
                while ((nextLine = bufferedReader.readLine()) != null) {
                    stringBuilder.append(nextLine);
                }

            } catch (IOException e) {
                // On a read error the trace is printed and the text read so far is returned; the
                // exception is not rethrown.
                e.printStackTrace();
            } finally {
                try {
                    // Closing in finally releases the stream on both the normal and the failing
                    // path. A failure to close is only printed.
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return stringBuilder.toString();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int value = values[0];

        }

    }

    /**
     * Second stage of the chain. It posts the ids of the cross-sell items stored for the reference
     * number and, on any result other than -1, starts CrsSubmitTask.
     */
    public class CrossSellSendTask extends AsyncTask<Integer, Integer, Integer> {
        private Context context;
        private TextView sendsel_doc_order_status;
        private ProgressWheel progressWheel;
        private SessionManager preferences;
        private String messageResult;
        private DatabaseHelper api = null;
        private CrsSubmitTask requestingCRS;
        private String refNo = "";
        private ServiceUrls service;

        /**
         * The Activity is kept as a Context and cast back to Activity in onPostExecute when the
         * next stage is built, so callers must pass a real Activity.
         */
        public CrossSellSendTask(Activity act, ProgressWheel progressWheel, String referenceNumber, TextView sendsel_doc_order_status) {
            this.context = act;
            this.refNo = referenceNumber;
            this.api = new DatabaseHelper(act);
            this.progressWheel = progressWheel;
            this.preferences = new SessionManager(act);
            this.sendsel_doc_order_status = sendsel_doc_order_status;
            this.service = new ServiceUrls();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the wheel spins for the whole
            // request.
            progressWheel.spin();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // The result stays 0 when there are no cross-sell items. In that case no request is
            // sent and messageResult stays unset. onPostExecute treats 0 like success: it turns
            // the wheel green and still starts CrsSubmitTask.
            Integer result = 0;
            URL url = null;
            PrintWriter out = null;
            HttpURLConnection connection = null;
            String urlAddress = this.service.getBaseUrl();
            String urlParameters = "";

            try {
                publishProgress(1);
                // Items are selected by reference number together with the session's "pn" and
                // "branch" values.
                ArrayList<CrossSellItem2> listProds = this.api.getCrossSellItems(refNo, this.preferences.getSessionString("pn"), this.preferences.getSessionString("branch"));
                int arraySize = listProds.size();
                // The array has one slot per item, in list order. For example, three items give
                // three ids, and the ids keep that order in the JSON array below.
                String[] arrayIds = new String[arraySize];
                if (arraySize > 0) {
                    for (int i = 0; i < arraySize; i++) {
                        arrayIds[i] = listProds.get(i).getId();
                    }

                    publishProgress(5);
                    // Each pause runs on the worker thread. If cancel(true) interrupts it, the
                    // InterruptedException branch reports -1.
                    Thread.sleep(100);

                    url = new URL(urlAddress);
                    JSONObject request = new JSONObject();
                    JSONArray products = new JSONArray(Arrays.asList(arrayIds));
                    request.put("requestMethod", "insertCrossSelling");
                    request.put("user", this.preferences.getSessionString("pn"));
                    request.put("branch", this.preferences.getSessionString("branch"));
                    request.put("refno", this.refNo);
                    request.put("id_cross_selling", products);
                    // The form body has a single field named request, which holds the URL-encoded
                    // JSON. URL encoding outputs only ASCII, so the byte length used below equals
                    // the string length whatever the default charset is.
                    urlParameters = "request=" + URLEncoder.encode(request.toString(), "UTF-8");
                    publishProgress(6);
                    Thread.sleep(100);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    // Fixed-length streaming sends a Content-Length header. The bytes printed to
                    // the output stream must match this count exactly, otherwise the connection
                    // raises an IOException.
                    connection.setFixedLengthStreamingMode(urlParameters.getBytes().length);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // The bearer token comes from the session. An expired or missing token shows
                    // up only through the server's reply or status.
                    connection.setRequestProperty("Authorization", "Bearer " + this.preferences.getSessionString("token"));
                    publishProgress(7);
                    Thread.sleep(100);
                    out = new PrintWriter(connection.getOutputStream());
                    out.print(urlParameters);
                    out.close();
                    publishProgress(10);
                    Thread.sleep(100);

                    String response = "";
                    // HttpURLConnection.getInputStream throws an IOException for an error status
                    // such as 4xx or 5xx. That case lands in the IOException branch and reports
                    // -1.
                    Scanner inStream = new Scanner(connection.getInputStream());
                    publishProgress(11);
                    Thread.sleep(100);
                    while (inStream.hasNextLine()) {
                        response += (inStream.nextLine());
                    }

                    publishProgress(11);
                    Thread.sleep(100);
                    JSONObject responseJSON = new JSONObject(response);
                    // Only "00" counts as success and yields 100. Any other code yields -1 with a
                    // fixed failure message. A reply without responseCode throws JSONException and
                    // is reported through the catch branches.
                    if(responseJSON.getString("responseCode").equals("00")){
                        result = 100;
                        this.messageResult = "Kirim data Cross Sell sukses.";
                    }else{
                        result = -1;
                        publishProgress(-1);
                        this.messageResult = "Kirim data Cross Sell gagal.";
                    }

                }
            } catch (ProtocolException e) {
                // ProtocolException and MalformedURLException are subclasses of IOException, so
                // they must be caught before it. Every branch gives -1 and the exception's
                // localized message, which can be null and then shows as empty text.
                publishProgress(-1);
                result = -1;
                messageResult = e.getLocalizedMessage();
            } catch (MalformedURLException e) {
                publishProgress(-1);
                result = -1;
                messageResult = e.getLocalizedMessage();
            } catch (IOException e) {
                publishProgress(-1);
                result = -1;
                messageResult = e.getLocalizedMessage();
            } catch (JSONException e) {
                publishProgress(-1);
                result = -1;
                messageResult = e.getLocalizedMessage();
            } catch (InterruptedException e) {
                publishProgress(-1);
                result = -1;
                messageResult = e.getLocalizedMessage();
            } catch (Exception e) {
                publishProgress(-1);
                result = -1;
                messageResult = e.getLocalizedMessage();
            } finally {
                // The connection stays null if the work fails before openConnection; otherwise it
                // is released on every path.
                if (connection != null)
                    connection.disconnect();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Integer returnedValue) {
            super.onPostExecute(returnedValue);
            // Runs on the UI thread with the value returned by doInBackground; messageResult was
            // written on the worker thread.
            this.progressWheel.stopSpinning();
            this.sendsel_doc_order_status.setText(messageResult);
            this.sendsel_doc_order_status.requestFocus();

            // Only -1 counts as failure. A result of 0, from an empty item list, and 100 both take
            // the green branch and continue the chain.
            if (returnedValue.equals(-1)) {
                sendsel_doc_order_status.setTextColor(getResources().getColor(R.color.material_red_500));
                this.progressWheel.setBackgroundColor(getResources().getColor(R.color.material_red_500));
            } else {
                sendsel_doc_order_status.setTextColor(getResources().getColor(R.color.material_green_500));
                this.progressWheel.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                // An earlier CrsSubmitTask that is still pending or running is cancelled with an
                // interrupt before the field is replaced, so at most one is tracked per task.
                if (requestingCRS != null && requestingCRS.getStatus() != AsyncTask.Status.FINISHED) {
                    requestingCRS.cancel(true);
                }
                // The next stage gets icon_status10 but the same status TextView, so its message
                // replaces this stage's text when it finishes.
                requestingCRS = (CrsSubmitTask) new CrsSubmitTask((Activity) this.context, icon_status10, refNo, sendsel_doc_order_status).execute();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int value = values[0];
        }
    }

    /**
     * First network stage of the chain. It posts the credit recommendation built from the stored
     * business, product and personal records and, on any result other than -1, starts
     * CrossSellSendTask.
     */
    public class CodeTwelveTask extends AsyncTask<Integer, Integer, Integer> {
        private Context context;
        private TextView sendsel_doc_order_status;
        private ProgressWheel progressWheel;
        private SessionManager preferences;
        private String messageResult;
        private DatabaseHelper api = null;
        private CrossSellSendTask requestingCrossSelling;
        private String refNo = "";
        private ServiceUrls service;

        public CodeTwelveTask(Activity act, ProgressWheel progressWheel, String referenceNumber, TextView sendsel_doc_order_status) {
            this.context = act;
            this.refNo = referenceNumber;
            this.api = new DatabaseHelper(act);
            this.progressWheel = progressWheel;
            this.preferences = new SessionManager(act);
            this.sendsel_doc_order_status = sendsel_doc_order_status;
            this.service = new ServiceUrls();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            Integer result = 0;
            URL url = null;
            PrintWriter out = null;
            HttpURLConnection connection = null;
            String urlAddress = this.service.getBaseUrl();
            String urlParameters = "";

            try {
                publishProgress(1);
                // All three records are loaded by the same reference number. Only usaha is checked
                // for null; prod and peda are used directly below.
                UsahaData usaha = this.api.getUsahaData(refNo);
                Prakarsa prod = this.api.getPrakarsa(refNo);
                PersonalData peda = this.api.getPersonalData(refNo);
                // A missing business record is not treated as a failure. The task returns 100 with
                // a prompt to fill in the credit recommendation data, so onPostExecute shows it in
                // green and still starts the cross-sell stage.
                if (usaha == null) {
                    result = 100;
                    this.messageResult = "Mohon mengisi data Rekomendasi Kredit.";
                    publishProgress(100);
                } else {
                    publishProgress(5);
                    Thread.sleep(100);

                    url = new URL(urlAddress);
                    JSONObject request = new JSONObject();
                    // the last check reads the activity's product, not the one loaded above
                    if(prod.getJenisProduk().equalsIgnoreCase("1") || prod.getJenisProduk().equalsIgnoreCase("2") || AllSendBackEndActivity.this.prod.getJenisProduk().equalsIgnoreCase("28")){
                        CreditLimit crl = this.api.getCreditLimit(this.refNo);
                        // The credit limit's catatan is JSON text. If it cannot be parsed, or
                        // lacks id_promo or tujuan_buka_rekening_pinjaman, a JSONException ends
                        // the stage with -1.
                        JSONObject catatan = new JSONObject(crl.getCatatan());
                        request.put("requestMethod", "rekomendasiKreditBRIGUNA");
                        request.put("user", this.preferences.getSessionString("pn"));
                        request.put("branch", this.preferences.getSessionString("branch"));
                        request.put("refno", this.refNo);

                        JSONObject requestData = new JSONObject();
                        requestData.put("sektor_ekonomi_lbu",prod.getSektorEkonomiLbu());
                        requestData.put("sektor_ekonomi_sid",prod.getSektorEkonomiSid());
                        requestData.put("tgl_lahir",peda.getTglLahir());
                        requestData.put("penggunaan_kredit",prod.getProdukPenggunaanKredit());
                        requestData.put("tujuan_penggunaan_kredit",prod.getSektorEkonomi());
                        // An empty id_promo gives flag_promo "0" and any non-empty one gives "1".
                        // fid_promo copies id_promo in both cases.
                        if(catatan.getString("id_promo").equalsIgnoreCase("")){
                            requestData.put("flag_promo","0");
                        }else{
                            requestData.put("flag_promo","1");
                        }
                        requestData.put("fid_promo",catatan.getString("id_promo"));
                        requestData.put("agribisnis",prod.getProdukAgribisnis());
                        requestData.put("tujuan_buka_rek", catatan.getString("tujuan_buka_rekening_pinjaman"));
                        requestData.put("jenis_kredit_lbu", prod.getJenisKreditLbu());
                        // Several keys read the same getter: sifat_kredit_lbu uses getMasaPromo,
                        // plafon_induk and baki_debet both use getTotalEksposur, and penalty and
                        // denda both use getPenalty. Changing one of these getters changes every
                        // such key.
                        requestData.put("sifat_kredit_lbu", prod.getMasaPromo());
                        requestData.put("plafond_tambahan", prod.getPlafondTambahan());
                        requestData.put("plafon_induk", prod.getTotalEksposur());
                        requestData.put("maksimum_plafond", prod.getMaksimumPlafond());
                        requestData.put("loantype", prod.getProdukKode());
                        requestData.put("jangka_waktu", prod.getJangkaWaktu());
                        requestData.put("suku_bunga", prod.getSukuBunga());
                        requestData.put("sifat_kredit", prod.getSifatKredit());
                        requestData.put("provisi_kredit", prod.getProvisiKredit());
                        requestData.put("biaya_administrasi",prod.getBiayaAdministrasi());
                        requestData.put("penalty", prod.getPenalty());
                        requestData.put("kota_domisili", peda.getKotaDomisili());
                        requestData.put("sandi_stp", prod.getSandiStp());
                        requestData.put("dati2_usaha", peda.getDatiUsaha());
                        requestData.put("baki_debet", prod.getTotalEksposur());
                        // original_amount and kelonggaran_tarik are always sent as "0" in this
                        // branch.
                        requestData.put("original_amount", "0");
                        requestData.put("kelonggaran_tarik", "0");
                        requestData.put("denda", prod.getPenalty());
                        requestData.put("sumber_aplikasi",prod.getSumberAplikasi());
                        requestData.put("perusahaan_asuransi",prod.getNamaAsuransiSimulasi());
                        requestData.put("status_takeover", prod.getStatusTakeover());
                        requestData.put("bank_asal_takeover", prod.getBankTakeover());

                        requestData.put("jenis_penggunaan", prod.getJenisPenggunaan());
                        request.put("requestData", requestData);
                    }else{
                        request.put("requestMethod", "rekomendasiKredit");
                        request.put("user", this.preferences.getSessionString("pn"));
                        request.put("branch", this.preferences.getSessionString("branch"));
                        request.put("refno", this.refNo);

                        JSONObject requestData = new JSONObject();
                        requestData.put("loantype",prod.getProdukKode());
                        requestData.put("plafond_tambahan",prod.getPlafondTambahan());
                        requestData.put("tgl_lahir",peda.getTglLahir());
                        // When masaPromo is "0", only the term is sent. Otherwise the term and
                        // masaPromo are joined with a pipe, so a term of 12 and a masaPromo of 3
                        // give "12|3".
                        requestData.put("jangka_waktu",(prod.getMasaPromo().equalsIgnoreCase("0")? prod.getJangkaWaktu() : prod.getJangkaWaktu()+"|"+prod.getMasaPromo()));
                        requestData.put("suku_bunga",prod.getSukuBunga());
                        requestData.put("no_rekening",prod.getNomorRekening());
                        requestData.put("penggunaan_kredit",prod.getSektorEkonomi());
                        requestData.put("maksimum_plafond",prod.getMaksimumPlafond());
                        requestData.put("pola_angsuran",prod.getPolaAngsuran());
                        requestData.put("tujuan_penggunaan_kredit",prod.getProdukPenggunaanKredit());
                        requestData.put("status_takeover",prod.getStatusTakeover());
                        requestData.put("bank_asal_takeover",prod.getBankTakeover());
                        requestData.put("plafon_induk",prod.getPlafonInduk());
                        requestData.put("provisi_kredit",prod.getProvisiKredit());
                        requestData.put("biaya_administrasi",prod.getBiayaAdministrasi());
                        requestData.put("penalty",prod.getPenalty());
                        requestData.put("kota_domisili",peda.getKotaDomisili());
                        requestData.put("sandi_stp",prod.getSandiStp());
                        requestData.put("jenis_penggunaan",prod.getProdukPenggunaanKredit());
                        requestData.put("sektor_ekonomi_sid",prod.getSektorEkonomiSid());
                        requestData.put("sektor_ekonomi_lbu",prod.getSektorEkonomiLbu());
                        requestData.put("dati2_usaha",peda.getDatiUsaha());

                        requestData.put("perusahaan_asuransi",prod.getNamaAsuransiSimulasi());
                        requestData.put("total_eksposur",prod.getTotalEksposur());
                        requestData.put("angsuran_plafon",prod.getAngsuranPlafon());
                        requestData.put("angsuran_bunga",prod.getAngsuranBunga());
                        request.put("requestData", requestData);
                    }

                    // This uses the same ASCII-only form encoding as the cross-sell stage, so the
                    // fixed streaming length matches the printed bytes.
                    urlParameters = "request=" + URLEncoder.encode(request.toString(), "UTF-8");
                    publishProgress(6);
                    Thread.sleep(100);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setFixedLengthStreamingMode(urlParameters.getBytes().length);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setRequestProperty("Authorization", "Bearer " + this.preferences.getSessionString("token"));
                    publishProgress(7);
                    Thread.sleep(100);
                    out = new PrintWriter(connection.getOutputStream());
                    out.print(urlParameters);
                    out.close();
                    publishProgress(10);
                    Thread.sleep(100);

                    String response = "";
                    // An HTTP error status throws here and is reported as -1 through the
                    // IOException branch.
                    Scanner inStream = new Scanner(connection.getInputStream());
                    publishProgress(11);
                    Thread.sleep(100);
                    while (inStream.hasNextLine()) {
                        response += (inStream.nextLine());
                    }

                    publishProgress(11);
                    Thread.sleep(100);
                    JSONObject responseJSON = new JSONObject(response);
                    // There are three outcomes. "00" yields 100 with a success message, "403"
                    // yields -1 with a fixed failure message, and any other code yields -1 with
                    // the server's responseDesc.
                    if(responseJSON.getString("responseCode").equals("00")){
                        result = 100;
                        this.messageResult = "Kirim data Rekomendasi Kredit sukses.";
                    }else if(responseJSON.getString("responseCode").equals("403")){
                        result = -1;
                        publishProgress(-1);
                        this.messageResult = "Kirim data Rekomendasi Kredit gagal.";
                    }else{
                        result = -1;
                        publishProgress(-1);
                        // If responseDesc is absent, getString throws JSONException, and the
                        // message shown becomes that exception's text.
                        this.messageResult = responseJSON.getString("responseDesc");
                    }
                }

            } catch (ProtocolException e) {
                publishProgress(-1);
                result = -1;
                messageResult = e.getLocalizedMessage();
            } catch (MalformedURLException e) {
                publishProgress(-1);
                result = -1;
                messageResult = e.getLocalizedMessage();
            } catch (IOException e) {
                publishProgress(-1);
                result = -1;
                messageResult = e.getLocalizedMessage();
            } catch (JSONException e) {
                publishProgress(-1);
                result = -1;
                messageResult = e.getLocalizedMessage();
            } catch (InterruptedException e) {
                publishProgress(-1);
                result = -1;
                messageResult = e.getLocalizedMessage();
            } catch (Exception e) {
                publishProgress(-1);
                result = -1;
                messageResult = e.getLocalizedMessage();
            } finally {
                if (connection != null)
                    connection.disconnect();
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressWheel.spin();
        }

        @Override
        protected void onPostExecute(Integer returnedValue) {
            super.onPostExecute(returnedValue);
            this.progressWheel.stopSpinning();
            this.sendsel_doc_order_status.setText(messageResult);
            this.sendsel_doc_order_status.requestFocus();

            // As in the cross-sell stage, only -1 stops the chain. The 100 returned for a missing
            // business record also proceeds.
            if (returnedValue.equals(-1)) {
                sendsel_doc_order_status.setTextColor(getResources().getColor(R.color.material_red_500));
                this.progressWheel.setBackgroundColor(getResources().getColor(R.color.material_red_500));
            } else {
                sendsel_doc_order_status.setTextColor(getResources().getColor(R.color.material_green_500));
                this.progressWheel.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                // An earlier CrossSellSendTask that has not finished is cancelled before a new one
                // is started and stored.
                if (requestingCrossSelling != null && requestingCrossSelling.getStatus() != AsyncTask.Status.FINISHED) {
                    requestingCrossSelling.cancel(true);
                }
                // The cross-sell stage gets icon_status9 and reuses this stage's status TextView.
                requestingCrossSelling = (CrossSellSendTask) new CrossSellSendTask((Activity) this.context, icon_status9, refNo, sendsel_doc_order_status).execute();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int value = values[0];
        }
    }

    /**
     * Holds the stored records' sender for one reference number. Its field
     * requestingCreditRecommendation has the type of the credit recommendation stage that
     * continues the chain.
     */
    public class ApplicationDataSendTask extends AsyncTask<Integer, Integer, Integer> {
    	private Context context;
    	private TextView sendsel_doc_order_status;
    	private ProgressWheel progressWheel; 
    	private SessionManager preferences;
    	private String messageResult;
    	private DatabaseHelper api = null;
        private CodeTwelveTask requestingCreditRecommendation;
        private String refNo = "";
    	private ServiceUrls service;
        /**
         * Builds its own DatabaseHelper, SessionManager and ServiceUrls from the given Activity,
         * like the other stages, so each task opens its own helpers.
         */
        public ApplicationDataSendTask(Activity act, ProgressWheel progressWheel, String referenceNumber, TextView sendsel_doc_order_status){
        	this.context = act;
        	this.refNo = referenceNumber;
        	this.api = new DatabaseHelper(act);
        	this.progressWheel = progressWheel;
        	this.preferences = new SessionManager(act);
        	this.sendsel_doc_order_status = sendsel_doc_order_status;
        	this.service = new ServiceUrls();
        }
    }
}
