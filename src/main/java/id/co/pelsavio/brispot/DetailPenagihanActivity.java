/*
 * Shows an account number handed in by the launching intent and lets the user look up its holder
 * name, currency and balance from a remote service. The next button forwards the intent's type,
 * name and nik values to InputDailyActivity. The cek button runs InquiryTask, an inner AsyncTask
 * that posts a JSON inquiry in the background using session values. On success the task writes
 * into the outer activity's fields and reveals the result panel. Starting a new inquiry cancels
 * any previous one still running, so inquiryTask always refers to the latest task.
 */
package id.co.pelsavio.brispot;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.util.LoadingDialog;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;

import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Scanner;

import org.json.JSONObject;

public class DetailPenagihanActivity extends android.support.v7.app.AppCompatActivity {
    @Bind(R.id.norek)
    EditText norek;
    @Bind(R.id.lay_res)
    LinearLayout lay_res;
    @Bind(R.id.nama)
    EditText nama;
    @Bind(R.id.curr)
    EditText curr;
    @Bind(R.id.saldo)
    EditText saldo;
    @Bind(R.id.cek)
    Button cek;
    @Bind(R.id.next)
    Button next;
    /**
     * Session store read by the task for the "pn", "branch" and "token" values sent with each
     * inquiry.
     */
    private SessionManager prefs;

    private String noRek;
    private String accountType = "";
    private String customerName;
    private String customerNik;

    private InquiryTask inquiryTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail_penagihan);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Detail Penagihan");
        prefs = new SessionManager(this);
        ButterKnife.bind(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // All four values come from the extras. Without extras noRek, customerName and
            // customerNik stay null and accountType stays empty; with extras, a missing key yields
            // null.
            noRek = extras.getString("no_rek");
            norek.setText(noRek);
            accountType = extras.getString("tipe");
            customerName = extras.getString("nama");
            customerNik = extras.getString("nik");
        }

        cek.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                performInquiry();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next does not wait for an inquiry. It passes on the values taken from the
                // intent, and the finish call below removes this screen, so back from the next
                // screen skips it.
                Intent intent = new Intent(DetailPenagihanActivity.this, InputDailyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tipe", accountType);
                bundle.putString("nama", customerName);
                bundle.putString("nik", customerNik);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();

            }
        });
    }

    /**
     * Cancels the earlier task unless it has finished. cancel(true) may interrupt its thread,
     * which ends a pending Thread.sleep with InterruptedException. A fresh task is created every
     * time because an AsyncTask instance can execute only once.
     */
    private void performInquiry() {
        if (inquiryTask != null) {
            if (inquiryTask.getStatus() != android.os.AsyncTask.Status.FINISHED){
                inquiryTask.cancel(true);
            }
        }
        // The activity is passed both as the Activity, used for the dialog and toasts, and as the
        // Context.
        inquiryTask = (InquiryTask) new InquiryTask(this, this, noRek, prefs).execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == android.R.id.home){
            finish();
            result = true;
        }else{
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * doInBackground returns one of these codes: 100 on success, -4 when the service answers "02",
     * -5 when offline, -1 for any exception, and 0 for any other response code. name, currency and
     * balance are assigned only on the success path.
     */
    public class InquiryTask extends android.os.AsyncTask<Integer, Integer, Integer> {

        private Context context;
        private Activity activity;

        private SessionManager prefs;
        private ProgressDialog progressDialog;
        private ServiceUrls apiConfig;
        private String message;
        private String noRek;

        private String name;
        private String currency;
        private String balance;

        public InquiryTask(Activity activity, Context ctx, String noRek, SessionManager prefs) {
            this.activity = activity;
            this.context = ctx;
            this.noRek = noRek;
            this.prefs = prefs;

            apiConfig = new ServiceUrls();
        }

        /**
         * True if either the mobile or the wifi network reports CONNECTED; a missing network type
         * counts as not connected, and any exception yields false.
         */
        public boolean isOnline() {
            boolean result = false;
            try {
                // getSystemService resolves to the enclosing activity's method, since the task
                // itself is not a Context.
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) ||
                        (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
                    result = true;
                }
            }catch(Exception ex){
            }
            return result;
        }

        /**
         * Removes commas, parses the rest as a double and reformats it with English grouping. For
         * example, "1500000.5" becomes "1,500,000.5", and an empty string becomes "0". The default
         * number instance keeps at most three fraction digits, so "12.34567" becomes "12.346". A
         * non-numeric value throws NumberFormatException, which reaches the outer catch in
         * onPostExecute.
         */
        String formatAmount(String amount) {
            String resultString = "";
            if (!amount.equalsIgnoreCase("")) {
                NumberFormat myFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
                double inputValue = Double.parseDouble(amount.replace(",", ""));
                resultString = myFormat.format(inputValue);
            } else {
                NumberFormat myFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
                double inputValue = Double.parseDouble("0.0");
                resultString = myFormat.format(inputValue);
            }
            return resultString;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown only when createDialog returned one.
            progressDialog = LoadingDialog.createDialog(activity);
            if (progressDialog != null)
                progressDialog.show();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // The publishProgress values are step markers for the dialog rather than measured
            // work: 100 marks success and -1 marks failure.
            publishProgress(1);
            Integer result = 0;
            HttpURLConnection conn = null;
            String connUrl = apiConfig.getBaseUrl();

            try {
                // Connectivity is checked before any URL or connection is built, so having no
                // network yields -5 without a request.
                if(isOnline()) {
                    publishProgress(5);
                    Thread.sleep(100);
                    URL url = new URL(connUrl);

                    JSONObject obj = new JSONObject();
                    obj.put("requestMethod", "inquirySA");
                    obj.put("user", prefs.getSessionString("pn"));
                    obj.put("branch", prefs.getSessionString("branch"));
                    obj.put("norek", noRek);
                    // The JSON goes as a single form field named request, URL-encoded in UTF-8.
                    // For example, {"a":"b"} is sent as request=%7B%22a%22%3A%22b%22%7D.
                    String body = "request=" + URLEncoder.encode(obj.toString(), "UTF-8");
                    publishProgress(6);
                    Thread.sleep(100);

                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    // Fixed-length streaming needs the exact byte count. The body is pure ASCII
                    // after URL-encoding, so the default-charset getBytes gives that count.
                    conn.setFixedLengthStreamingMode(body.getBytes().length);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // The session token is sent as a Bearer credential with each inquiry.
                    conn.setRequestProperty("Authorization", "Bearer "+ prefs.getSessionString("token"));

                    publishProgress(7);
                    Thread.sleep(100);

                    // Closing the writer flushes the body. The bytes written must match the fixed
                    // length declared above.
                    PrintWriter out = new PrintWriter(conn.getOutputStream());
                    out.print(body);
                    out.close();

                    publishProgress(10);
                    Thread.sleep(100);
                    String response = "";
                    Scanner in = new Scanner(conn.getInputStream());
                    publishProgress(11);
                    Thread.sleep(100);
                    while (in.hasNextLine()) {
                        // Lines are joined without separators. This is harmless for a JSON body,
                        // whose line breaks can only be whitespace.
                        response += in.nextLine();
                    }
                    publishProgress(11);
                    Thread.sleep(100);
                    JSONObject responseJson = new JSONObject(response);

                    if (responseJson.getString("responseCode").equals("00")) {
                        // responseData arrives as a JSON string, so it is parsed a second time
                        // into an object before its fields are read.
                        JSONObject responseData = new JSONObject(responseJson.getString("responseData"));

                        this.name = responseData.getString("nama");
                        this.currency = responseData.getString("curr");
                        this.balance = responseData.getString("saldo");

                        result = 100;
                        publishProgress(100);
                        message = "Inquiry Rekening sukses.";

                    } else if (responseJson.getString("responseCode").equals("02")) {
                        // Code "02" is a service-side rejection whose responseDesc becomes the
                        // toast text. Any other code leaves result at 0 and message unassigned.
                        result = -4;
                        publishProgress(-1);
                        message = responseJson.getString("responseDesc");
                    }

                }else{
                    result = -5;
                    publishProgress(-1);
                    message = "Gagal Inquiry Rekening.\nTidak Ada Koneksi Internet";
                }
            }catch (ProtocolException connEx){
                // Every catch, the specific ones and the final Exception alike, maps the failure
                // to -1 with the exception's localized message.
                publishProgress(-1);
                result = -1;
                message = connEx.getLocalizedMessage();
            }catch (java.net.MalformedURLException malEx) {
                publishProgress(-1);
                result = -1;
                this.message = malEx.getLocalizedMessage();
            } catch (java.io.IOException ioEx) {
                publishProgress(-1);
                result = -1;
                this.message = ioEx.getLocalizedMessage();
            } catch (org.json.JSONException jsonEx) {
                publishProgress(-1);
                result = -1;
                this.message = jsonEx.getLocalizedMessage();
            } catch (InterruptedException terrupterEx) {
                publishProgress(-1);
                result = -1;
                this.message = terrupterEx.getLocalizedMessage();
            } catch (Exception ex) {
                publishProgress(-1);
                result = -1;
                this.message = ex.getLocalizedMessage();
            } finally {
                // Disconnects on every path once a connection object exists, success included.
                if (conn != null)  conn.disconnect();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            try {
                if (result.equals(100)) {
                    lay_res.setVisibility(View.VISIBLE);
                    nama.setText(name);
                    saldo.setText(formatAmount(balance));
                    curr.setText(currency);

                    progressDialog.setProgress(result);
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

                } else {
                    progressDialog.setProgress(0);
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
                // Hides, then dismisses the dialog. Whatever either call throws, the finally block
                // clears the reference.
                try {
                    if (progressDialog != null) {
                        progressDialog.hide();
                        progressDialog.dismiss();
                    }
                } catch (IllegalArgumentException e) {
                    progressDialog = null;
                } catch (Exception ex) {
                    progressDialog = null;
                } finally {
                    progressDialog = null;
                }
            }catch(Exception e){
                // Reached when filling the views throws, for example when formatAmount cannot
                // parse the balance; the dialog is still dismissed and dropped.
                progressDialog.setProgress(0);
                progressDialog.dismiss();
                progressDialog = null;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // values[0] is the step marker published by doInBackground, applied to the dialog on
            // the UI thread.
            int progress = values[0];
            progressDialog.setProgress(progress);
        }
    }
}
