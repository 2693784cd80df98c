/*
 * Sends a credit application's locally stored financial data to a backend service as a
 * form-encoded POST, running in a background task inside an activity. The activity's prakarsa
 * picks the route. Product types that CodeValidator marks as special send a prescoring payload
 * built from stored records and the JSON additional content, with the request method chosen by
 * product type and fitur_produk. All other types send a profit-and-loss payload. Every record is
 * looked up by terjual, and the session supplies user, branch and bearer token; doInBackground
 * returns 100 on success or -1 on failure, always with a message.
 */
package id.co.pelsavio.brispot;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;
import id.co.pelsavio.brispot.model.AnalysisRecord;
import id.co.pelsavio.brispot.model.CreditApplication;
import id.co.pelsavio.brispot.model.CreditLimit;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.util.CodeValidator;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;
import id.co.pelsavio.brispot.view.ProgressWheel;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import org.json.JSONException;
import org.json.JSONObject;

public class AllSendBackEndActivity extends android.support.v7.app.d {

    private String pesan = "";

    private DatabaseHelper databaseHelper = null;
    private SessionManager sessionManager = null;

    private AllSendBackEndActivity.DaftarSektorAsync daftarSektorAsync = null;

    private AllSendBackEndActivity.AlamatSyncTask alamatSyncTask = null;

    private AllSendBackEndActivity.RefreshTask refreshTask = null;

    /**
     * The activity-level record whose product type decides which payload doInBackground builds. It
     * must be set before the task runs; if it is null, the call at the start of doInBackground
     * throws, and the general catch turns that into a -1 result.
     */
    private Prakarsa prakarsa = null;

    /**
     * Runs one send: onPreExecute starts the spinner on the UI thread, then doInBackground builds
     * and posts the request off the UI thread. The result is an Integer, 100 or -1, and the text
     * stays in message.
     */
    public class ApplicationDataSendTask extends AsyncTask<Integer, Integer, Integer> {

        /**
         * The task's own helper, which shadows the activity's field of the same name; every record
         * lookup in doInBackground goes through this one, so it must be assigned before execute.
         */
        private DatabaseHelper databaseHelper = null;
        private ServiceUrls serviceUrls;
        private TextView textView;
        private ProgressWheel progressWheel;
        /**
         * Reference number that keys every database lookup and is sent as refno. It starts empty,
         * so the caller must set it before the task runs or the lookups will be made with an empty
         * key.
         */
        private String terjual = "";

        private Context context;

        /**
         * Written on every return path of doInBackground, together with the result code, so the
         * outcome can be shown after the task finishes.
         */
        private String message;
        private FollowUpTask followUpTask;
        /**
         * Supplies the pn, branch, token and uid session strings used in the request; it shadows
         * the activity's sessionManager field.
         */
        private SessionManager sessionManager;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // progressWheel must already be assigned, because onPreExecute runs before any
            // background work and a null here would fail on the UI thread.
            progressWheel.startSpinning();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // Progress goes through the fixed steps 1, 5, 6, 7, 10, 11 and 11 on a full send.
            // Every failure path publishes -1 instead.
            publishProgress(1);
            int result;
            HttpURLConnection urlConnection = null;
            String url = serviceUrls.getBaseUrl();

            try {

                // At this point prakarsa still means the activity's field, because the local
                // variable of the same name is declared only inside the branch below. A true
                // result selects the prescoring routes, and false selects the profit-and-loss
                // route.
                boolean generateRefNo = CodeValidator.isSpecialCode(prakarsa.getProductType());

                if (generateRefNo == true) {

                    // From here to the end of this branch, prakarsa means this stored record,
                    // which feeds the payload fields. The activity's field is reached only through
                    // AllSendBackEndActivity.this.
                    Prakarsa prakarsa = databaseHelper.getPrakarsa(terjual);
                    CreditApplication creditApplication = databaseHelper.getCreditApplication(terjual);
                    CreditLimit creditLimit = databaseHelper.getCreditLimit(terjual);
                    AnalysisRecord analysisRecord = databaseHelper.getAnalysisRecord(terjual);
                    // Only creditLimit and analysisRecord are checked here. A null prakarsa or
                    // creditApplication is not caught at this step and surfaces later as an
                    // exception in the general catch.
                    if (creditLimit != null && analysisRecord != null) {

                        publishProgress(5);
                        // Each of these 100 ms sleeps can throw InterruptedException, which is
                        // caught below. A full prescoring send sleeps six times, adding 600 ms
                        // before the response is parsed.
                        Thread.sleep(100);
                        URL urlObject = new URL(url);

                        JSONObject jsonParam = new JSONObject();
                        JSONObject data = new JSONObject();

                        // The additional content must be the text of a JSON object, or the
                        // constructor throws JSONException and the task ends with -1 and the
                        // parser's message.
                        JSONObject jsonObject = new JSONObject(creditLimit.getAdditionalContent());

                        // Without fitur_produk none of the prescoring routes can be chosen, so a
                        // missing key ends the send before any connection is opened.
                        if (jsonObject.has("fitur_produk")) {

                            // Product type is checked on the activity's prakarsa, the payload uses the stored one
                            if (AllSendBackEndActivity.this.prakarsa.getProductType().equalsIgnoreCase("28") || AllSendBackEndActivity.this.prakarsa.getProductType().equalsIgnoreCase("1") && (
                                    jsonObject.getString("fitur_produk").equalsIgnoreCase("1") ||
                                            jsonObject.getString("fitur_produk").equalsIgnoreCase("2") ||
                                            jsonObject.getString("fitur_produk").equalsIgnoreCase("3"))) {

                                // Given the && and || precedence in the condition above, this
                                // route is taken for product type 28 with any fitur_produk, and
                                // for type 1 only when fitur_produk is 1, 2 or 3.
                                jsonParam.put("requestMethod", "insertPrescoringBriguna");
                                jsonParam.put("user", sessionManager.getSessionString("pn"));
                                jsonParam.put("branch", sessionManager.getSessionString("branch"));
                                jsonParam.put("refno", terjual);
                                jsonParam.put("tp_produk", prakarsa.getProductType());

                                // Each getString throws JSONException if its key is absent from
                                // the additional content, so every key read here must be present.
                                data.put("fitur_produk", jsonObject.getString("fitur_produk"));
                                data.put("rpc", jsonObject.getString("rpc_percent"));
                                data.put("dokumen", jsonObject.getString("dokumen"));
                                data.put("tgl_pensiun", jsonObject.getString("tgl_pensiun"));
                                data.put("payroll", jsonObject.getString("payroll"));
                                // Empty amounts are replaced by "0", and other values pass through
                                // unchanged. For example, gaji "" is sent as "0" and gaji
                                // "4500000" is sent as "4500000". pendapatan_bersih below gets no
                                // such default.
                                data.put("gaji_per_bulan", jsonObject.getString("gaji").equalsIgnoreCase("") ? "0" : jsonObject.getString("gaji"));
                                data.put("pendapatan_profesi", jsonObject.getString("pendapatan_profesi").equalsIgnoreCase("") ? "0" : jsonObject.getString("pendapatan_profesi"));
                                data.put("potongan_per_bulan", jsonObject.getString("potongan").equalsIgnoreCase("") ? "0" : jsonObject.getString("potongan"));
                                data.put("angsuran_lainnya", jsonObject.getString("angsuran_lain").equalsIgnoreCase("") ? "0" : jsonObject.getString("angsuran_lain"));
                                data.put("plafond_briguna_eks", jsonObject.getString("plafon_briguna_eks").equalsIgnoreCase("") ? "0" : jsonObject.getString("plafon_briguna_eks"));
                                data.put("angsuran_briguna_eks", jsonObject.getString("angsuran_briguna_eks").equalsIgnoreCase("") ? "0" : jsonObject.getString("angsuran_briguna_eks"));
                                data.put("pendapatan_bersih", jsonObject.getString("pendapatan_bersih"));
                                // On this route the maximum installment and maximum plafond come
                                // from the stored Prakarsa. The BRIGUNA Umum route takes them from
                                // the additional content instead.
                                data.put("maksimum_angsuran", prakarsa.getMaxInstallment());
                                data.put("suku_bunga", prakarsa.getInterestRate());
                                data.put("sifat_suku_bunga", prakarsa.getInterestRateType());
                                data.put("jangka_waktu", prakarsa.getTerm());
                                data.put("maksimum_plafond", prakarsa.getMaxPlafond());
                                data.put("baki_debet", prakarsa.getOutstandingBalance());
                                data.put("plafond_usulan", prakarsa.getProposedPlafond());
                                data.put("angsuran_usulan", prakarsa.getProposedInstallment());
                                data.put("permohonan_kredit", creditApplication.getCreditRequest());
                                data.put("rek_simpanan_bri", analysisRecord.getSavingsAccount());
                                data.put("riwayat_pinjaman", analysisRecord.getLoanHistory());
                                data.put("cash_flow", analysisRecord.getCashFlow());

                                // Sets the two flags from the activity's product type and
                                // fitur_produk. On this route, type 1 with fitur 2 gives smart 1
                                // and profesi 0, type 1 with fitur 3 gives smart 0 and profesi 1,
                                // type 28 with fitur 2 gives smart 1, and every other case, such
                                // as type 1 with fitur 1, gives both 0.
                                if (AllSendBackEndActivity.this.prakarsa.getProductType().equalsIgnoreCase("1") && (jsonObject.getString("fitur_produk").equalsIgnoreCase("2") || jsonObject.getString("fitur_produk").equalsIgnoreCase("5")))
                                {
                                    data.put("briguna_smart", "1");
                                    data.put("briguna_profesi", "0");
                                }
                                else if(AllSendBackEndActivity.this.prakarsa.getProductType().equalsIgnoreCase("1") && (jsonObject.getString("fitur_produk").equalsIgnoreCase("3") || jsonObject.getString("fitur_produk").equalsIgnoreCase("6")))
                                {
                                    data.put("briguna_smart", "0");
                                    data.put("briguna_profesi", "1");
                                }
                                else if(AllSendBackEndActivity.this.prakarsa.getProductType().equalsIgnoreCase("28") && jsonObject.getString("fitur_produk").equalsIgnoreCase("2"))
                                {
                                    data.put("briguna_smart", "1");
                                    data.put("briguna_profesi", "0");
                                }
                                else {
                                    data.put("briguna_smart", "0");
                                    data.put("briguna_profesi", "0");
                                }

                                jsonParam.put("requestData", data);

                                // The whole JSON request travels as one URL-encoded form field
                                // named request, so the server reads a single parameter.
                                String query = "request=" + URLEncoder.encode(jsonParam.toString(), "UTF-8");

                                publishProgress(6);
                                Thread.sleep(100);

                                urlConnection = (HttpURLConnection) urlObject.openConnection();
                                urlConnection.setDoOutput(true);
                                urlConnection.setRequestMethod("POST");
                                // The URL-encoded query holds only ASCII characters, so its byte
                                // count matches what the PrintWriter writes under an
                                // ASCII-compatible default charset. Fixed-length mode must be set
                                // before getOutputStream, and writing a different number of bytes
                                // makes the stream throw.
                                urlConnection.setFixedLengthStreamingMode(query.getBytes().length);
                                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                // The session token is sent as a bearer credential.
                                urlConnection.setRequestProperty("Authorization", "Bearer " + sessionManager.getSessionString("token"));

                                publishProgress(7);
                                Thread.sleep(100);
                                // Opening the output stream starts the request. Closing the writer
                                // flushes the query so that the response can be read.
                                PrintWriter out = new PrintWriter(urlConnection.getOutputStream());

                                out.print(query);

                                out.close();
                                publishProgress(10);
                                Thread.sleep(100);
                                String responseLogin = "";
                                // For an HTTP error status, getInputStream throws an IOException,
                                // which ends in the IOException catch with -1.
                                Scanner inStreamLogin = new Scanner(urlConnection.getInputStream());
                                publishProgress(11);
                                Thread.sleep(100);

                                // Lines are joined without separators, which is harmless for JSON
                                // because newlines between tokens carry no meaning.
                                while (inStreamLogin.hasNextLine())
                                    responseLogin += (inStreamLogin.nextLine());

                                publishProgress(11);
                                Thread.sleep(100);
                                JSONObject loginObj = new JSONObject(responseLogin);

                                // Only "00" counts as success. "403" gives a fixed failure
                                // message, and any other code appends responseDesc. If
                                // responseDesc is absent, getString throws and the parser's
                                // message is reported instead.
                                if (loginObj.getString("responseCode").equals("00")) {
                                    result = 100;
                                    message = "Kirim data Finansial sukses.";
                                } else if(loginObj.getString("responseCode").equals("403")) {
                                    result = -1;
                                    publishProgress(-1);
                                    message = "Kirim data Finansial gagal.";
                                } else {
                                    result = -1;
                                    publishProgress(-1);
                                    message = "Kirim data Finansial gagal. " + loginObj.getString("responseDesc");
                                }

                            } else if (AllSendBackEndActivity.this.prakarsa.getProductType().equalsIgnoreCase("1")) {

                                // BRIGUNA Umum route for product type 1 with fitur_produk 4, 5 or
                                // 6. Type 1 with any other fitur, for example 7, falls to the
                                // unsupported message below.
                                if (jsonObject.getString("fitur_produk").equalsIgnoreCase("4") ||
                                        jsonObject.getString("fitur_produk").equalsIgnoreCase("5") || jsonObject.getString("fitur_produk").equalsIgnoreCase("6")) {
                                    jsonParam.put("requestMethod", "insertPrescoringBrigunaUmum");
                                    jsonParam.put("user", sessionManager.getSessionString("pn"));
                                    jsonParam.put("branch", sessionManager.getSessionString("branch"));
                                    jsonParam.put("refno", terjual);
                                    jsonParam.put("tp_produk", prakarsa.getProductType());

                                    data.put("fitur_produk", jsonObject.getString("fitur_produk"));
                                    data.put("rpc", jsonObject.getString("rpc_percent"));
                                    data.put("dokumen", jsonObject.getString("dokumen"));
                                    data.put("tgl_pensiun", jsonObject.getString("tgl_pensiun"));
                                    data.put("payroll", jsonObject.getString("payroll"));
                                    data.put("gaji_per_bulan", jsonObject.getString("gaji").equalsIgnoreCase("") ? "0" : jsonObject.getString("gaji"));
                                    data.put("pendapatan_profesi", jsonObject.getString("pendapatan_profesi").equalsIgnoreCase("") ? "0" : jsonObject.getString("pendapatan_profesi"));
                                    data.put("potongan_per_bulan", jsonObject.getString("potongan").equalsIgnoreCase("") ? "0" : jsonObject.getString("potongan"));
                                    data.put("angsuran_lainnya", jsonObject.getString("angsuran_lain").equalsIgnoreCase("") ? "0" : jsonObject.getString("angsuran_lain"));
                                    data.put("plafond_briguna_eks", jsonObject.getString("plafon_briguna_eks").equalsIgnoreCase("") ? "0" : jsonObject.getString("plafon_briguna_eks"));
                                    data.put("angsuran_briguna_eks", jsonObject.getString("angsuran_briguna_eks").equalsIgnoreCase("") ? "0" : jsonObject.getString("angsuran_briguna_eks"));
                                    data.put("pendapatan_bersih", jsonObject.getString("pendapatan_bersih"));
                                    // Here the maximum installment and maximum plafond are read
                                    // from the karya keys of the additional content rather than
                                    // from Prakarsa.
                                    data.put("maksimum_angsuran", jsonObject.getString("max_angsuran_karya"));
                                    data.put("suku_bunga", prakarsa.getInterestRate());
                                    data.put("sifat_suku_bunga", prakarsa.getInterestRateType());
                                    data.put("jangka_waktu", prakarsa.getTerm());
                                    data.put("maksimum_plafond", jsonObject.getString("max_plafond_karya"));
                                    data.put("baki_debet", prakarsa.getOutstandingBalance());
                                    data.put("plafond_usulan", prakarsa.getProposedPlafond());
                                    data.put("angsuran_usulan", prakarsa.getProposedInstallment());
                                    data.put("permohonan_kredit", creditApplication.getCreditRequest());
                                    data.put("rek_simpanan_bri", analysisRecord.getSavingsAccount());
                                    data.put("riwayat_pinjaman", analysisRecord.getLoanHistory());
                                    data.put("cash_flow", analysisRecord.getCashFlow());

                                    // On this route the type is always 1 and fitur is 4, 5 or 6.
                                    // So fitur 5 gives smart 1, fitur 6 gives profesi 1, and fitur
                                    // 4 leaves both at 0; the type 28 test can never match here.
                                    if (AllSendBackEndActivity.this.prakarsa.getProductType().equalsIgnoreCase("1") && (jsonObject.getString("fitur_produk").equalsIgnoreCase("2") || jsonObject.getString("fitur_produk").equalsIgnoreCase("5")))
                                    {
                                        data.put("briguna_smart", "1");
                                        data.put("briguna_profesi", "0");
                                    }
                                    else if(AllSendBackEndActivity.this.prakarsa.getProductType().equalsIgnoreCase("1") && (jsonObject.getString("fitur_produk").equalsIgnoreCase("3") || jsonObject.getString("fitur_produk").equalsIgnoreCase("6")))
                                    {
                                        data.put("briguna_smart", "0");
                                        data.put("briguna_profesi", "1");
                                    }
                                    else if(AllSendBackEndActivity.this.prakarsa.getProductType().equalsIgnoreCase("28") && jsonObject.getString("fitur_produk").equalsIgnoreCase("2"))
                                    {
                                        data.put("briguna_smart", "1");
                                        data.put("briguna_profesi", "0");
                                    }
                                    else {
                                        data.put("briguna_smart", "0");
                                        data.put("briguna_profesi", "0");
                                    }

                                    // Pension fields are copied raw without the empty-to-"0"
                                    // default, reusing pendapatan_profesi and potongan. The net
                                    // pension salary is always sent as "0".
                                    data.put("gaji_per_bulan_pensiun", jsonObject.getString("gaji_pensiun"));
                                    data.put("pendapatan_profesi_pensiun", jsonObject.getString("pendapatan_profesi"));
                                    data.put("potongan_per_bulan_pensiun", jsonObject.getString("potongan"));
                                    data.put("gaji_bersih_per_bulan_pensiun", "0");
                                    data.put("maksimum_plafond_pensiun", jsonObject.getString("max_plafond_pensiun"));
                                    data.put("maksimum_angsuran_pensiun", jsonObject.getString("max_angsuran_pensiun"));
                                    // The granted maximum plafond still comes from the stored
                                    // Prakarsa, alongside the content-derived maximum_plafond
                                    // above.
                                    data.put("maksimum_plafond_diberikan", prakarsa.getMaxPlafond());
                                    data.put("fid_uid", sessionManager.getSessionString("uid"));
                                } else {
                                    // Returning here happens before any connection is opened, so
                                    // the finally block sees a null connection and skips
                                    // disconnect.
                                    result = -1;
                                    publishProgress(-1);
                                    message = "Produk ini belum dapat disupport.";
                                    return result;
                                }

                                jsonParam.put("requestData", data);

                                String query = "request=" + URLEncoder.encode(jsonParam.toString(), "UTF-8");

                                publishProgress(6);
                                Thread.sleep(100);

                                urlConnection = (HttpURLConnection) urlObject.openConnection();
                                urlConnection.setDoOutput(true);
                                urlConnection.setRequestMethod("POST");
                                urlConnection.setFixedLengthStreamingMode(query.getBytes().length);
                                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                urlConnection.setRequestProperty("Authorization", "Bearer " + sessionManager.getSessionString("token"));

                                publishProgress(7);
                                Thread.sleep(100);
                                PrintWriter out = new PrintWriter(urlConnection.getOutputStream());

                                out.print(query);

                                out.close();
                                publishProgress(10);
                                Thread.sleep(100);
                                String responseLogin = "";
                                Scanner inStreamLogin = new Scanner(urlConnection.getInputStream());
                                publishProgress(11);
                                Thread.sleep(100);

                                while (inStreamLogin.hasNextLine())
                                    responseLogin += (inStreamLogin.nextLine());

                                publishProgress(11);
                                Thread.sleep(100);
                                JSONObject loginObj = new JSONObject(responseLogin);

                                if (loginObj.getString("responseCode").equals("00")) {
                                    result = 100;
                                    message = "Kirim data Finansial sukses.";
                                } else if(loginObj.getString("responseCode").equals("403")) {
                                    result = -1;
                                    publishProgress(-1);
                                    message = "Kirim data Finansial gagal.";
                                } else {
                                    result = -1;
                                    publishProgress(-1);
                                    message = "Kirim data Finansial gagal. " + loginObj.getString("responseDesc");
                                }
                            } else {
                                // Reached only when the activity's product type is neither 28 nor
                                // 1 but is still a special code.
                                result = -1;
                                publishProgress(-1);
                                message = "Produk ini belum dapat disupport.";
                                return result;
                            }
                        } else {
                            // Reached when the additional content lacks fitur_produk.
                            result = -1;
                            publishProgress(-1);
                            message = "Mohon mengisi fitur produk.";
                            return result;
                        }

                    } else {
                        // Reached when either the credit limit or the analysis record is missing
                        // for terjual.
                        result = -1;
                        publishProgress(-1);
                        message = "Mohon mengisi data Finansial dan Non "
                                + "Finansial.";
                        return result;
                    }
                } else {

                    // The profit-and-loss route requires only a credit limit. A null prakarsa is
                    // not checked and would throw when tp_produk is read.
                    CreditLimit creditLimit = databaseHelper.getCreditLimit(terjual);
                    Prakarsa prakarsa = databaseHelper.getPrakarsa(terjual);
                    if (creditLimit != null) {
                        publishProgress(5);
                        Thread.sleep(100);
                        URL urlObject = new URL(url);

                        JSONObject jsonParam = new JSONObject();
                        JSONObject data = new JSONObject();

                        // Every figure is copied from the CreditLimit getters as stored, with no
                        // empty-to-"0" defaulting on this route.
                        jsonParam.put("requestMethod", "insertUpdateRugiLaba");
                        jsonParam.put("user", sessionManager.getSessionString("pn"));
                        jsonParam.put("branch", sessionManager.getSessionString("branch"));
                        jsonParam.put("refno", terjual);
                        jsonParam.put("tp_produk", prakarsa.getProductType());

                        data.put("omzet_penjualan", creditLimit.getSalesTurnover());
                        data.put("hpp", creditLimit.getCostOfGoodsSold());
                        data.put("upah_tng_kerja", creditLimit.getLaborCost());
                        data.put("listrik", creditLimit.getElectricityCost());
                        data.put("pajak", creditLimit.getTaxCost());
                        data.put("biaya_rmh_tangga", creditLimit.getHouseholdCost());
                        data.put("lainlain", creditLimit.getOtherCost());
                        data.put("jmlh_pengeluaran", creditLimit.getTotalExpenses());
                        data.put("pendapatan_netto", creditLimit.getNetIncome());
                        data.put("pendapatan_smpg_netto", creditLimit.getSideNetIncome());
                        data.put("jmlh_laba_rugi", creditLimit.getProfitLoss());

                        jsonParam.put("requestData", data);
                        // Here the additional content sits at the top level of the request as a
                        // nested object, not inside requestData. Invalid JSON text throws
                        // JSONException before any connection is made.
                        jsonParam.put("additional_content", new JSONObject(creditLimit.getAdditionalContent()));

                        String query = "request=" + URLEncoder.encode(jsonParam.toString(), "UTF-8");

                        publishProgress(6);
                        Thread.sleep(100);

                        urlConnection = (HttpURLConnection) urlObject.openConnection();
                        urlConnection.setDoOutput(true);
                        urlConnection.setRequestMethod("POST");
                        urlConnection.setFixedLengthStreamingMode(query.getBytes().length);
                        urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        urlConnection.setRequestProperty("Authorization", "Bearer " + sessionManager.getSessionString("token"));

                        publishProgress(7);
                        Thread.sleep(100);
                        PrintWriter out = new PrintWriter(urlConnection.getOutputStream());

                        out.print(query);

                        out.close();
                        publishProgress(10);
                        Thread.sleep(100);
                        String responseLogin = "";
                        Scanner inStreamLogin = new Scanner(urlConnection.getInputStream());
                        publishProgress(11);
                        Thread.sleep(100);

                        while (inStreamLogin.hasNextLine())
                            responseLogin += (inStreamLogin.nextLine());

                        publishProgress(11);
                        Thread.sleep(100);
                        JSONObject loginObj = new JSONObject(responseLogin);

                        // Same response handling as the prescoring routes: "00" means success,
                        // "403" gives a fixed failure message, and any other code appends
                        // responseDesc.
                        if (loginObj.getString("responseCode").equals("00")) {
                            result = 100;
                            message = "Kirim data Finansial sukses.";
                        } else if(loginObj.getString("responseCode").equals("403")) {
                            result = -1;
                            publishProgress(-1);
                            message = "Kirim data Finansial gagal.";
                        } else {
                            result = -1;
                            publishProgress(-1);
                            message = "Kirim data Finansial gagal. " + loginObj.getString("responseDesc");
                        }

                    } else {
                        result = -1;
                        publishProgress(-1);
                        message = "Mohon mengisi data Finansial.";
                        return result;
                    }
                }

                // Every path that reaches this line has assigned result in one of the response
                // branches above, so the value is always 100 or -1.
                return result;

            } catch (ProtocolException exception) {
                publishProgress(-1);
                result = -1;
                message = exception.getLocalizedMessage();
                return result;
            } catch (MalformedURLException exception) {
                publishProgress(-1);
                result = -1;
                message = exception.getLocalizedMessage();
                return result;
            } catch (IOException exception) {
                publishProgress(-1);
                result = -1;
                message = exception.getLocalizedMessage();
                return result;
            } catch (JSONException exception) {
                publishProgress(-1);
                result = -1;
                message = exception.getLocalizedMessage();
                return result;
            } catch (InterruptedException exception) {
                publishProgress(-1);
                result = -1;
                message = exception.getLocalizedMessage();
                return result;
            } catch (Exception exception) {
                publishProgress(-1);
                result = -1;
                message = exception.getLocalizedMessage();
                return result;
            } finally {
                // Disconnect runs on every exit, including early returns and exceptions, but only
                // when the connection was actually opened.
                if (urlConnection != null)
                    urlConnection.disconnect();
            }

        }

    }
}
