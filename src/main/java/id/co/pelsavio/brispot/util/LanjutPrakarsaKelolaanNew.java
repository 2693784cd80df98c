/*
 * Shows a dialog for entering the amount and period of an account's prakarsa kelolaan, prefilled
 * from a locally stored entry, and saves it to the server in a background task. The task first
 * posts an inquiryDetailDebitur request. Only when that returns responseCode "00" does it post
 * createPrakarsaKelolaan with the session fields, period and amount. Both requests go to the same
 * base URL as form-encoded JSON in a "request" field, with a bearer token. The result closes the
 * hosting Activity on success, sends the user to login on "403", and otherwise shows an error
 * dialog. show() must run first, because it binds the views and creates the dialog.
 */
package id.co.pelsavio.brispot.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.LoginActivity;
import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.KelolaanItem;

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

public class LanjutPrakarsaKelolaanNew {
    /**
     * These four views are filled by ButterKnife.bind in show() and stay null until then.
     */
    @Bind(R.id.amount)
    EditText amount;

    @Bind(R.id.periode)
    EditText periode;

    @Bind(R.id.btn_ok)
    Button simpan;

    @Bind(R.id.btn_cancel)
    Button batal;

    /**
     * The dialog is created on the first show() and reused on later calls.
     */
    private Dialog dialog;

    /**
     * Loaded in show(). It stays null when the store has no entry, and then save only shows a
     * toast.
     */
    private KelolaanItem prakarsa = null;
    private Context context;
    /**
     * This value is used only as the lookup key for the stored entry in show().
     */
    private String noRekening="";

    private DatabaseHelper store = null;
    private PrakarsaSubmitTask submitTask = null;

    public LanjutPrakarsaKelolaanNew(Context context,String noRekening){
        this.context = context;
        this.noRekening = noRekening;
    }

    public void show(){

        // Each call sets the content view again and rebinds below, so the fields point at the
        // views of the latest layout.
        if(dialog==null){dialog = new Dialog(this.context, R.style.CustomDialogTheme);}
        dialog.setContentView(R.layout.dialog_lanjut);
        dialog.setCancelable(true);
        dialog.show();

        //butterknife init
        ButterKnife.bind(this, dialog);
        //init connector
        store = new DatabaseHelper(context);
        // A new DatabaseHelper is made on every show() call.
        prakarsa=store.getPrakarsaKelolaan(noRekening);
        if(prakarsa!=null){
            amount.setText(prakarsa.getAmount());
            periode.setText(prakarsa.getPeriode());

        }

        // The period field opens PeriodSearchDialog, which gets this field for both of its field
        // arguments.
        periode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PeriodSearchDialog periodSearch = new PeriodSearchDialog(context, periode, periode);
                periodSearch.showSearchDialog();
            }
        });


        simpan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The account number comes from the stored entry, not the constructor argument
                // (a row id); without a stored entry there is no account to send.
                // The amount has '$', ',' and '.' stripped before sending, so "1.500.000" is sent
                // as "1500000".
                if (prakarsa == null) {
                    Toast.makeText(context, "Data tidak ditemukan", Toast.LENGTH_LONG).show();
                    return;
                }
                submit(prakarsa.getNoRekening(),periode.getText().toString(),amount.getText().toString().replaceAll("[$,.]",""));
            }
        });

        // Cancel only closes the dialog; nothing is saved or sent.
        batal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * execute() returns at once. The requests run off the UI thread, and the outcome is handled in
     * onPostExecute. No parameters are passed, and doInBackground does not read any.
     */
    public void submit(String noRekening,String periode, String amount){
        submitTask = (PrakarsaSubmitTask) new PrakarsaSubmitTask(context,noRekening,periode,amount).execute();
    }

    /**
     * Must follow show(), since the dialog is created there.
     */
    public void dismiss(){
        dialog.dismiss();
    }

    private class PrakarsaSubmitTask extends AsyncTask<Integer, Integer, Integer> {

        // == Attributes ===============================================

        private ProgressDialog progressDialog = null;
        /**
         * Set on each failure path, and shown as the message of the error dialog in onPostExecute.
         */
        private String errorMessage = null;
        private Context context = null;
        /**
         * Supplies pn, branch, uid, bibr and token for the requests, and stores the offline flag
         * on a "403" response.
         */
        private SessionManager session;
        private ServiceUrls endpoints;

        private String noRekening = "";
        private String periode="";
        private String amount="";

        // == Constructors =============================================
        public PrakarsaSubmitTask(Context context,String noRekening,String periode,String amount){
            this.context = context;
            session = new SessionManager(context);
            this.noRekening=noRekening;
            this.periode=periode;
            this.amount=amount;

            endpoints = new ServiceUrls();
        }
        // == Utils ===================================================
        public boolean hasInternetConnection() {
            boolean hasConnectivity = false;
            try {
                ConnectivityManager cm = (ConnectivityManager)
                        context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) {
                    hasConnectivity = true;
                } else if (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED) {
                    hasConnectivity = true;
                }
            } catch (Exception e) {
            }
            return hasConnectivity;
        }

        // == Asyntask ============================================
        @Override
        protected Integer doInBackground(Integer... params) {
            // Result codes: 100 is success, -1 is failure with errorMessage, -2 is no connection,
            // and -4 is a "403" responseCode. The value stays 0 only when
            // UnsupportedEncodingException is caught. The progress values go to onProgressUpdate,
            // which does nothing with them, and each sleep adds a 100 ms pause.
            publishProgress(1);
            Integer result = 0;
            String responseData = "";
            HttpURLConnection conn = null;
            HttpURLConnection inquiryConn = null;
            String API_URL = endpoints.getBaseUrl();
            URL endpoint = null;

            try {

                if (hasInternetConnection()){
                    publishProgress(5);
                    Thread.sleep(100);
                    endpoint = new URL(API_URL);

                    JSONObject httpRequestEditTransBody = new JSONObject();
                    httpRequestEditTransBody.put("requestMethod","inquiryDetailDebitur");
                    httpRequestEditTransBody.put("user",session.getSessionString("pn"));
                    httpRequestEditTransBody.put("no_rekening",noRekening);
                    // The JSON text is URL-encoded into a single "request" form field.
                    String payload = "request="+ URLEncoder.encode(httpRequestEditTransBody.toString(), "UTF-8");
                    publishProgress(10);
                    Thread.sleep(100);

                    // the inquiry connection is kept apart; both it and the create connection are disconnected below
                    inquiryConn = (HttpURLConnection) endpoint.openConnection();
                    inquiryConn.setDoOutput(true);
                    inquiryConn.setRequestMethod("POST");
                    // URLEncoder output is ASCII, so getBytes() in any default charset gives the
                    // exact byte count the fixed-length stream expects.
                    inquiryConn.setFixedLengthStreamingMode(payload.getBytes().length);
                    inquiryConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    inquiryConn.setRequestProperty("Authorization","Bearer "+session.getSessionString("token"));
                    publishProgress(15);
                    Thread.sleep(100);

                    PrintWriter out = new PrintWriter(inquiryConn.getOutputStream());
                    out.print(payload);
                    out.close();
                    publishProgress(25);
                    Thread.sleep(100);
                    // For an HTTP error status, getInputStream throws IOException, which ends as
                    // -1 with the exception message. The "403" checks below only see a
                    // responseCode inside the JSON body.
                    Scanner inStream = new Scanner(inquiryConn.getInputStream());
                    publishProgress(70);
                    Thread.sleep(100);
                    // Lines are joined without separators before the text is parsed as one JSON
                    // object.
                    while (inStream.hasNextLine()) {
                        responseData += inStream.nextLine();
                    }
                    publishProgress(80);
                    Thread.sleep(100);

                    JSONObject jsonData = new JSONObject(responseData);
                    // getString throws JSONException when responseCode is missing, and that ends
                    // as -1.
                    if(jsonData.getString("responseCode").equals("00")){
                        JSONObject httpRequestEntryTransBody = new JSONObject();
                        httpRequestEntryTransBody.put("requestMethod","createPrakarsaKelolaan");
                        httpRequestEntryTransBody.put("user",session.getSessionString("pn"));
                        httpRequestEntryTransBody.put("branch",session.getSessionString("branch"));
                        httpRequestEntryTransBody.put("uid",session.getSessionString("uid"));
                        httpRequestEntryTransBody.put("bibr",session.getSessionString("bibr"));
                        httpRequestEntryTransBody.put("no_rekening",noRekening);
                        httpRequestEntryTransBody.put("periode",periode);
                        httpRequestEntryTransBody.put("amount",amount);
                        payload = "request="+ URLEncoder.encode(httpRequestEntryTransBody.toString(), "UTF-8");
                        // Progress restarts at 10 for the second request.
                        publishProgress(10);
                        Thread.sleep(100);


                        conn = (HttpURLConnection) endpoint.openConnection();
                        conn.setDoOutput(true);
                        conn.setRequestMethod("POST");
                        conn.setFixedLengthStreamingMode(payload.getBytes().length);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        conn.setRequestProperty("Authorization","Bearer "+session.getSessionString("token"));

                        publishProgress(15);
                        Thread.sleep(100);

                        out = new PrintWriter(conn.getOutputStream());
                        out.print(payload);
                        out.close();
                        publishProgress(25);
                        Thread.sleep(100);
                        // Cleared so the second response is not appended to the first, which would
                        // make the JSON parse fail.
                        responseData = "";
                        inStream = new Scanner(conn.getInputStream());

                        publishProgress(70);
                        Thread.sleep(100);

                        while (inStream.hasNextLine()) {
                            responseData += inStream.nextLine();
                        }
                        publishProgress(80);
                        Thread.sleep(100);

                        jsonData = new JSONObject(responseData);

                        if(jsonData.getString("responseCode").equals("00")){
                            result=100;
                            publishProgress(99);
                            Thread.sleep(100);
                        }else if(jsonData.getString("responseCode").equals("403")){ // 403 goes to login
                            result = -4;
                        }else{
                            result = -1;
                            errorMessage = jsonData.getString("responseDesc");
                            publishProgress(-1);

                        }
                    }else if(jsonData.getString("responseCode").equals("403")){ // 403 goes to login
                        result = -4;
                    }else{
                        result = -1;
                        errorMessage = jsonData.getString("responseDesc");
                        publishProgress(-1);

                    }


                    // Reached after success and after JSON-level failures alike, but not after
                    // exceptions.
                    publishProgress(100);
                }else{
                    // onPostExecute shows this through its generic error branch.
                    result = -2;
                    errorMessage="Gagal Kririm Prakarsa.\nTidak Ada Koneksi Internet";
                }
            }catch (ProtocolException ex){
                // ProtocolException, MalformedURLException and UnsupportedEncodingException are
                // subclasses of IOException, so they must be caught before the IOException clause.
                result = -1;
                errorMessage = ex.getMessage();
                publishProgress(-1);

            }catch (MalformedURLException ex) {
                result = -1;
                errorMessage = ex.getMessage();
                publishProgress(-1);

            }catch (UnsupportedEncodingException ex) {
                // Java requires UTF-8 support, so this path leaves result at 0 and errorMessage
                // null only if that support were absent.
                ex.printStackTrace();
            } catch (IOException ex) {
                result = -1;
                errorMessage = ex.getMessage();
                publishProgress(-1);

            }catch (JSONException ex) {
                result = -1;
                errorMessage = ex.getMessage();
                publishProgress(-1);

            }catch (InterruptedException ex) {
                result = -1;
                errorMessage = ex.getMessage();
                publishProgress(-1);

            }catch (Exception ex){
                result = -1;
                errorMessage = ex.getMessage();
                publishProgress(-1);

            }finally {
                // Runs on every path and covers both connections; conn stays null when the
                // inquiry fails.
                if (inquiryConn != null) inquiryConn.disconnect();
                if (conn != null) conn.disconnect();
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // LoadingDialog may return null, which is why both show and dismiss are guarded.
            progressDialog = LoadingDialog.createDialog(context);
            if (progressDialog != null)progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Progress values are read and dropped, so no UI reflects them.
            values[0].intValue();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);

            final android.support.v7.app.AlertDialog alertDialog = builder.create();

            // The boxed Integer is compared by value, so the literal is autoboxed before the
            // check.
            if (result.equals(100)) {
                alertDialog.setTitle("Berhasil");
                alertDialog.setMessage("Berhasil Input Data Prakarsa");

                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // After OK, the Activity given to the outer constructor is finished. That
                        // context must be an Activity, or the cast fails.
                        dialog.dismiss();
                        ((Activity)LanjutPrakarsaKelolaanNew.this.context).finish();
                    }
                });
                alertDialog.show();
            }else if(result.equals(-4)){
                // On -4, the offline flag is saved, the current Activity is finished, and
                // LoginActivity starts with CLEAR_TOP.
                session.saveBoolean("offline",true);
                session.applyChanges();
                ((Activity)context).finish();
                Intent intent = new Intent(context, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity)context).startActivity(intent);
            }else{
                // This branch covers -1, -2 and 0. For 0 the message is null.
                alertDialog.setTitle("Error");
                alertDialog.setMessage(errorMessage);

                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }

            // The progress dialog is closed only after the result dialog has been shown or the
            // login screen started.
            if (progressDialog != null){
                progressDialog.hide();
                progressDialog.dismiss();
            }

        }
    }
}
