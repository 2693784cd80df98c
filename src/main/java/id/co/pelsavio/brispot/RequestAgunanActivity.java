/*
 * Builds a request for the agunan identified in the intent extras and posts it to the backend.
 * onCreate reads the category and ids from the extras, fills the summary fields from the local
 * PersonalData and Prakarsa records, and wires a date picker and a uker search dialog. Pressing
 * save cancels any unfinished submission and starts a SubmitAgunanTask, which sends a form-encoded
 * JSON request with the session token, shows a loading dialog meanwhile and toasts the server's
 * message. Only a successful response closes the screen.
 */
package id.co.pelsavio.brispot;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.DatePickerBuilder;
import id.co.pelsavio.brispot.util.LoadingDialog;
import id.co.pelsavio.brispot.util.ProductSearchDialog4;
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
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestAgunanActivity extends AppCompatActivity {

    private PersonalData personalData;
    private DatabaseHelper dbHelper;
    /**
     * These start as empty strings; the values read from the extras replace them.
     */
    private String prakarsaId="";
    private String agunanId="";
    private SessionManager session;
    private String kategori="";
    private String namaNasabah = "";
    private String nikNasabah = "";
    private String emptyField = "";
    @Bind(R.id.tanggal) EditText tanggal;
    @Bind(R.id.type) EditText type;
    @Bind(R.id.reff) EditText reff;
    @Bind(R.id.nik_nama) EditText nik_nama;
    @Bind(R.id.uker) EditText uker;
    @Bind(R.id.keterangan) EditText keterangan;
    @Bind(R.id.simpan) Button simpan;

    /**
     * Holds the last submission so a later press can cancel it while it is still running.
     */
    private SubmitAgunanTask submitTask = null;
    private Prakarsa prakarsa;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_agunan);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Request Survey Agunan");
        ButterKnife.bind(this);

        // Without extras, dbHelper, session and prakarsa stay null, and pressing save then fails
        // on prakarsa.getTpProd().
        Bundle b = getIntent().getExtras();
        if (b != null) {
            kategori = b.getString("kategori_agunan");
            agunanId = b.getString("id_agunan");
            // id_prakarsa is shown as the reference and is also the key for both local lookups
            // below.
            prakarsaId = b.getString("id_prakarsa");
            type.setText(kategori);
            reff.setText(prakarsaId);
            dbHelper = new DatabaseHelper(this);
            session = new SessionManager(this);
            personalData = dbHelper.getPersonalData(prakarsaId);
            prakarsa = dbHelper.getPrakarsa(prakarsaId);
            // A PersonalData record must exist for this id, since getNama and getNik are called on
            // it without a null check.
            namaNasabah = personalData.getNama();
            nikNasabah = personalData.getNik();
            nik_nama.setText(nikNasabah+" - "+namaNasabah);
        }

        tanggal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selectable range runs from 100 years before today to 7 years after, and the
                // picker opens on today.
                Calendar minCal = Calendar.getInstance();
                minCal.add(Calendar.YEAR, -100);

                Calendar maxCal = Calendar.getInstance();
                maxCal.add(Calendar.YEAR, 7);

                Calendar defaultCal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("dd MM yyyy");
                Date dateNow = defaultCal.getTime();
                DatePickerBuilder builder = new DatePickerBuilder(RequestAgunanActivity.this, dateNow, minCal.getTime(), maxCal.getTime()) {
                    @Override
                    public void onDateSet(Calendar selectedDate) {
                        // The chosen date is written back into the field as yyyy-MM-dd.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        tanggal.setText(format.format(selectedDate.getTime()));
                    }
                    @Override
                    public void onCancel() {
                    }
                };
                builder.show();
            }
        });

        uker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog receives the uker field itself; its text is read as uker_pic when
                // save is pressed.
                new ProductSearchDialog4(RequestAgunanActivity.this,uker).show();
            }
        });

        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both texts are read at click time, so edits made up to the press are included,
                // and empty fields go out as empty strings.
                String p_ukerpic = uker.getText().toString();
                String p_ket = keterangan.getText().toString();

                // cancel(true) interrupts a running task, so one sleeping in doInBackground takes
                // the InterruptedException path; AsyncTask then calls onCancelled instead of
                // onPostExecute for it, so only the new task's result is toasted.
                if (submitTask != null && submitTask.getStatus() != AsyncTask.Status.FINISHED)
                    submitTask.cancel(true);
                // The argument order maps prakarsaId to refNo, kategori to tipe and agunanId to
                // idLokal; tpProd comes from the local Prakarsa record.
                submitTask = (RequestAgunanActivity.SubmitAgunanTask) new RequestAgunanActivity.SubmitAgunanTask(RequestAgunanActivity.this,prakarsaId,kategori,p_ukerpic,agunanId,p_ket,prakarsa.getTpProd(), session).execute();

            }
        });


    }

    /**
     * Result codes: 100 when the server answers 00, -1 for any other answer or a caught failure,
     * -2 when neither mobile data nor Wi-Fi is connected, and 0 if URL encoding fails; message
     * carries the text toasted on completion.
     */
    private class SubmitAgunanTask extends AsyncTask<Integer, Integer, Integer> {

        private Context context;
        private SessionManager session;
        private ProgressDialog progressDialog;
        private ServiceUrls urlBuilder;
        private String message;
        private String refNo;
        private String tipe;
        private String ukerPic;
        private String idLokal;
        private String keterangan;
        private String tpProd;

        public SubmitAgunanTask(Context context,String refNo,String tipe,String ukerPic,String idLokal,String keterangan,String tpProd,SessionManager session){
            this.context = context;
            this.refNo = refNo;
            this.tipe = tipe;
            this.ukerPic = ukerPic;
            this.idLokal = idLokal;
            this.keterangan = keterangan;
            this.tpProd = tpProd;
            this.session = session;
            urlBuilder = new ServiceUrls();
        }
        /**
         * Checks mobile data first, then Wi-Fi; any other network type, or any exception such as a
         * missing service, counts as offline. getSystemService is called on the enclosing
         * activity.
         */
        public boolean isOnline() {
            try {
                ConnectivityManager cm =
                        (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (netInfo != null && netInfo.getState()==NetworkInfo.State.CONNECTED) {
                    return true;
                }
                netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (netInfo != null && netInfo.getState()==NetworkInfo.State.CONNECTED) {
                    return true;
                }
                return false;
            } catch(Exception e)
            {
                return false;
            }
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            HttpURLConnection conn = null;
            int result = 0;
            try {
                // Progress steps go to onProgressUpdate; together with the six 100 ms sleeps they
                // add about 600 ms to every online submission.
                publishProgress(1);
                String baseUrl = urlBuilder.getBaseUrl();
                if(isOnline()) {
                    publishProgress(5);
                    Thread.sleep(100);
                    URL url = new URL(baseUrl);
                    JSONObject jsonRequest = new JSONObject();
                    // The top level carries the method name, the user and branch from the session,
                    // and the reference number; the item details go in the nested requestData
                    // object.
                    jsonRequest.put("requestMethod", "kirimKelolaanAgunanKeUker");
                    jsonRequest.put("user", session.getSessionString("pn"));
                    jsonRequest.put("branch", session.getSessionString("branch"));
                    jsonRequest.put("refno", refNo);
                    JSONObject requestData = new JSONObject();
                    requestData.put("tipe",tipe);
                    requestData.put("uker_pic",ukerPic);
                    requestData.put("id_lokal",idLokal);
                    requestData.put("keterangan",keterangan);
                    requestData.put("tp_prod",tpProd);
                    jsonRequest.put("requestData", requestData);

                    // The whole JSON goes out as one form field named request. URLEncoder output
                    // is pure ASCII (a brace becomes %7B, three bytes), so its byte count equals
                    // its length in any default charset, which keeps the fixed streaming length
                    // exact.
                    String request = "request=" + URLEncoder.encode(jsonRequest.toString(), "UTF-8");
                    publishProgress(10);
                    Thread.sleep(100);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setFixedLengthStreamingMode(request.getBytes().length);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // The bearer token is read from the session on each request.
                    conn.setRequestProperty ("Authorization", "Bearer "+session.getSessionString("token"));
                    publishProgress(15);
                    Thread.sleep(100);
                    PrintWriter output = new PrintWriter(conn.getOutputStream());
                    output.print(request);
                    // Closing the writer flushes the body and completes it before the response is
                    // read.
                    output.close();
                    publishProgress(25);
                    Thread.sleep(100);

                    String strRes = "";
                    // getInputStream throws IOException for an HTTP error status, which lands in
                    // the IOException branch with result -1.
                    Scanner inStream = new Scanner(conn.getInputStream());
                    publishProgress(70);
                    Thread.sleep(100);
                    // Lines are joined without separators, which JSON parsing tolerates because
                    // line breaks between tokens are insignificant.
                    while (inStream.hasNextLine())
                        strRes += inStream.nextLine();
                    publishProgress(80);
                    Thread.sleep(100);
                    JSONObject jsonResponse = new JSONObject(strRes);
                    // responseDesc is toasted for both outcomes; a missing responseCode or
                    // responseDesc key raises JSONException and ends as -1 with that exception's
                    // message.
                    if(jsonResponse.getString("responseCode").equals("00")){
                        message = jsonResponse.getString("responseDesc");
                        result = 100;
                    } else {
                        publishProgress(-1);
                        result = -1;
                        message = jsonResponse.getString("responseDesc");
                    }

                    publishProgress(100);

                } else {
                    result = -2;
                    message = "Offline";
                }
            }  catch (ProtocolException e) {
                publishProgress(-1);
                result = -1;
                message = e.getMessage();
            } catch (MalformedURLException e) {
                publishProgress(-1);
                result = -1;
                message = e.getMessage();
            } catch (UnsupportedEncodingException e) {
                // Only this branch leaves result at 0 and message unset.
                e.printStackTrace();
            } catch (IOException e) {
                publishProgress(-1);
                result = -1;
                message = e.getMessage();
            } catch (JSONException e) {
                publishProgress(-1);
                result = -1;
                message = e.getMessage();
            } catch (InterruptedException e) {
                publishProgress(-1);
                result = -1;
                message = e.getMessage();
            } finally {
                // Runs on every path, including offline, where conn is still null.
                if(conn!=null)
                    conn.disconnect();
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown on the UI thread before doInBackground starts.
            progressDialog = LoadingDialog.createDialog(context);
            if(progressDialog!=null)
                progressDialog.show();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            try {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                if (progressDialog != null) {
                    // Only 100 closes the screen; after -1, -2 or 0 the form stays open for
                    // another try. context is the activity that created the task, so the cast
                    // holds.
                    if(result==100)
                        ((Activity) context).finish();
                    // Any exception while closing the dialog is swallowed, and the dialog
                    // reference is cleared in every case.
                    progressDialog.hide();
                    progressDialog.dismiss();
                }
            } catch (IllegalArgumentException ex) {
                progressDialog = null;
            } catch (Exception ex) {
                progressDialog = null;
            } finally {
                progressDialog = null;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int progress = values[0];
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // The action-bar up arrow closes this screen; other items go to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

}
