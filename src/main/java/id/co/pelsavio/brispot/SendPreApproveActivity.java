/*
 * Shows one stored record's four score values, read from the local database, and lets the user
 * either submit or reject that record through the remote service. onCreate loads the record using
 * the ids passed in the launching intent and wires both buttons. Each click checks connectivity
 * and the session's sign-in flag, then starts an AsyncTask that posts a form-encoded JSON request
 * carrying a bearer token. On a "00" response code the task deletes the local record by the old
 * id, shows a toast and moves to ListPreApproveActivity. Any other outcome writes a message in red
 * into the shared notif view.
 */
package id.co.pelsavio.brispot;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.model.PreApproveItem;
import id.co.pelsavio.brispot.model.Prakarsa;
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

import org.json.JSONException;
import org.json.JSONObject;

import static java.lang.Thread.sleep;

public class SendPreApproveActivity extends AppCompatActivity {
    /**
     * preId keys the getPrakarsa lookup and is sent as refno. oldId keys getPreApproveItem and the
     * local delete after a successful reply. cutOff is sent as "override". All four stay empty
     * strings when the intent carries no extras.
     */
    private String preId = "", oldId = "", cutOff = "", preType = "";
    private DatabaseHelper dbHelper = null;
    private SessionManager session = null;
    /**
     * Supplies the text for the four fields and the cut-off value that is sent.
     */
    private Prakarsa preApprove = null;
    private PreApproveItem preApproveDetail = null;
    /**
     * ButterKnife.bind in onCreate fills these fields through the generated binder, which assigns
     * them directly; that is why they are not private. They are null until that call.
     */
    @Bind(R.id.crs)
    EditText crs;
    @Bind(R.id.crs_grade)
    EditText crs_grade;
    @Bind(R.id.crs_def)
    EditText crs_def;
    @Bind(R.id.cut_off) EditText cut_off;
    @Bind(R.id.notif)   TextView notif;
    @Bind(R.id.send)    Button send;
    @Bind(R.id.batal)   Button batal;
    /**
     * Keeps the last started task so that a second click can cancel one still running before a new
     * one starts.
     */
    private SendPreApproveTask sendTask;
    private RejectPreApproveTask rejectTask;

    /**
     * Returns true only when the mobile or wifi network reports CONNECTED. A network with no
     * info is skipped, and any exception counts as offline.
     */
    public boolean isOnline() {
        // Starts false, so any path that fails to reach the assignment below reports offline.
        boolean connected = false;
        try {
            // If getSystemService returns null, the next call throws and the catch reports
            // offline.
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Either network alone is enough; for example, wifi CONNECTED with mobile DISCONNECTED
            // gives true. A state such as CONNECTING counts as offline.
            if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                    (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
                connected = true;
            }
        } catch (Exception e) {
            connected = false;
        }
        return connected;
    }

    /**
     * Builds a two-button dialog and returns it, already on screen through builder.show(). Yes
     * clears the session's "online" flag, finishes the given activity and opens LoginActivity. No
     * ends the whole process.
     */
    private AlertDialog showOfflineDialog(final Activity activity,
                                          CharSequence title, CharSequence message,
                                          CharSequence yes, CharSequence no) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                session.saveBoolean("online", false);
                session.applyChanges();
                activity.finish();
                Intent intent = new Intent(SendPreApproveActivity.this, LoginActivity.class);
                // If LoginActivity is already in the task, CLEAR_TOP closes the activities above
                // it and brings that instance forward instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Stops the process directly; no activity's finish or onDestroy is called first.
                System.exit(0);
            }
        });

        return builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_pre_approve);

        final ActionBar supportActionBar = getSupportActionBar();
        // Requires a theme with an action bar, since getSupportActionBar returns null otherwise.
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setTitle("Detail Automated");
        // Runs after setContentView so the views exist; a missing id makes the binder throw here.
        ButterKnife.bind(this);

        // Both helpers are created before the extras are read, because the extras are used at once
        // as keys for dbHelper and the click handlers need session.
        dbHelper = new DatabaseHelper(this);
        session = new SessionManager(this);

        Bundle bundle = getIntent().getExtras();
        // Without extras, the ids and cutOff keep their empty defaults and the four fields stay
        // blank; the buttons are still wired below.
        if (bundle != null) {
            preId = bundle.getString("id");
            oldId = bundle.getString("old_id");
            preType = bundle.getString("typePre");
            // cutOff is taken from the stored record, not from the cut_off field, so the send task
            // gets the stored value even if the user edits the field.
            preApprove = dbHelper.getPrakarsa(preId);
            // Looked up by oldId together with the type passed in the extras.
            preApproveDetail = dbHelper.getPreApproveItem(oldId, preType);
            cutOff = preApprove.getCutOff();
            crs.setText(preApprove.getCrs());
            crs_def.setText(preApprove.getCrsDef());
            crs_grade.setText(preApprove.getCrsGrade());
            cut_off.setText(preApprove.getCutOff());
        }

        // Both handlers pass the clicked view on, so the offline Snackbar can attach to it.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPreApprove(v);
            }
        });

        batal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rejectPreApprove(v);
            }
        });
    }

    /**
     * Shows the offline Snackbar when the device is offline. A signed-out session offers the
     * dialog that leads back to login or exits.
     */
    private void sendPreApprove(View view){
        // Checks connectivity first, then the "isSignIn" flag; only when both pass is a request
        // started.
        if(isOnline()){
            if(session.getSessionBoolean("isSignIn")) {
                // cancel(true) interrupts the earlier task's thread. A cancelled AsyncTask gets
                // onCancelled instead of onPostExecute, so its message, toast and navigation never
                // run.
                if (sendTask != null && sendTask.getStatus() != AsyncTask.Status.FINISHED) {
                    sendTask.cancel(true);
                }
                // An AsyncTask instance can execute only once, so each click builds a new one with
                // the ids and cutOff as they are at that moment.
                sendTask = new SendPreApproveTask(this, preId, oldId, notif, cutOff);
                sendTask.execute();
            }
            else {
                showOfflineDialog(this, "Your Offline", "Continue?", "Yes", "No").show();
            }
        }
        else {
            // Snackbar.make needs a view from which to find a parent layout; the clicked button
            // serves.
            Snackbar.make(view, "Offline, silahkan koneksikan jaringan.", Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * As with sending, a signed-out session here offers the dialog that leads back to login or
     * exits.
     */
    private void rejectPreApprove(View view){
        // Same checks as sendPreApprove, but no cut-off is passed, since the reject request
        // carries none.
        if(isOnline()){
            if(session.getSessionBoolean("isSignIn")) {
                // Cancelled the same way as the send task, so only the newest reject reaches
                // onPostExecute.
                if (rejectTask != null && rejectTask.getStatus() != AsyncTask.Status.FINISHED) {
                    rejectTask.cancel(true);
                }
                rejectTask = new RejectPreApproveTask(this, preId, oldId, notif);
                rejectTask.execute();
            }
            else {
                showOfflineDialog(this, "Your Offline", "Continue?", "Yes", "No").show();
            }
        }
        else {
            Snackbar.make(view, "Offline, silahkan koneksikan jaringan.", Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Runs the submit request off the UI thread. onPreExecute shows a loading dialog,
     * doInBackground posts and parses the request, and onPostExecute updates notif. On success
     * onPostExecute finishes this activity before opening the list screen. As a non-static inner
     * class it reaches the activity's resources and send button.
     */
    public class SendPreApproveTask extends AsyncTask<Integer, Integer, Integer> {

        private DatabaseHelper dbHelper = null;
        private ProgressDialog progressDialog;
        private Context context;
        private SessionManager session;
        private String refNo = "";
        private String oldId = "";
        /**
         * Set in doInBackground and shown in onPostExecute, which AsyncTask runs after
         * doInBackground returns. When a caught exception has no localized message it stays null.
         */
        private String resultMessage;
        private TextView notifView;
        private String cutOff;
        private ServiceUrls endpoint;

        /**
         * context must be an Activity, because onPostExecute casts it in order to call finish.
         */
        public SendPreApproveTask(Activity context, String ref_no, String old_id, TextView notif, String cut_off) {
            this.context = context;
            refNo = ref_no;
            oldId = old_id;
            dbHelper = new DatabaseHelper(context);
            session = new SessionManager(context);
            notifView = notif;
            cutOff = cut_off;
            endpoint = new ServiceUrls();
        }

        /**
         * Posts the "kirimPemutus" request to the service and returns
         * 0 on success or -1 on failure.
         */
        @Override
        protected Integer doInBackground(Integer... params) {
            publishProgress(1);

            // Stays 0 unless a failure branch sets it to -1.
            Integer result = 0;
            HttpURLConnection httpConnection = null;
            String baseUrls = endpoint.getBaseUrl();
            try {
                publishProgress(5);
                // Each of the six sleeps adds 100 ms, so a call takes at least about 600 ms. An
                // interrupt from cancel(true) raises InterruptedException at a sleep.
                sleep(100);
                // Create a URL for the desired page
                URL url = new URL(baseUrls);

                // The request carries uid, user (from the session's "pn"), branch, refno (preId)
                // and override (the stored cut-off).
                JSONObject jobj = new JSONObject();
                jobj.put("requestMethod", "kirimPemutus");
                jobj.put("uid", session.getSessionString("uid"));
                jobj.put("user", session.getSessionString("pn"));
                jobj.put("branch", session.getSessionString("branch"));
                jobj.put("refno", refNo);
                jobj.put("override", cutOff);

                // The whole JSON text is URL-encoded and sent as the single form field "request".
                String postString = "request=" + URLEncoder.encode(jobj.toString(), "UTF-8");

                publishProgress(6);
                sleep(100);
                // Open the connection
                httpConnection = (HttpURLConnection) url.openConnection();
                httpConnection.setDoOutput(true);

                httpConnection.setRequestMethod("POST");
                // URLEncoder output is pure ASCII, so getBytes().length equals the number of
                // characters PrintWriter writes. Fixed-length mode requires the body to match this
                // count exactly.
                httpConnection.setFixedLengthStreamingMode(postString.getBytes().length);


                httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The bearer token comes from the session's "token" string.
                httpConnection.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));

                publishProgress(7);
                sleep(100);
                //send the POST out
                PrintWriter out = new PrintWriter(httpConnection.getOutputStream());
                out.print(postString);
                out.close();

                publishProgress(10);
                sleep(100);
                // Read the response
                String response = "";
                // HttpURLConnection throws IOException here for HTTP error statuses of 400 and
                // above, which ends in the IOException catch with -1.
                Scanner inStream = new Scanner(httpConnection.getInputStream());

                publishProgress(11);
                sleep(100);
                //process the stuff coming back
                while (inStream.hasNextLine())
                    response += (inStream.nextLine());

                publishProgress(11);
                sleep(100);

                JSONObject jsonResponse = new JSONObject(response);

                // getString throws JSONException when responseCode is absent, which takes the
                // failure path.
                if (jsonResponse.getString("responseCode").equals("00")) {
                    // responseData must parse as a JSON object; if it does not, the JSONException
                    // path sets -1 before the local delete runs.
                    jobj = new JSONObject(jsonResponse.getString("responseData"));
                    resultMessage = "Kirim Prakarsa Berhasil.";

                    // The local record is removed only after a "00" reply, so a failed send leaves
                    // it in the database.
                    dbHelper.deletePreApprove(oldId);
                } else {
                    // "403" gets a fixed message, while any other code shows the server's
                    // responseDesc.
                    if (jsonResponse.getString("responseCode").equals("403")) {
                        result = -1;
                        publishProgress(-1);
                        resultMessage = "Kirim Prakarsa gagal.";
                    } else {
                        result = -1;
                        publishProgress(-1);
                        resultMessage = jsonResponse.getString("responseDesc");

                    }
                }


            } catch (ProtocolException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (MalformedURLException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (IOException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (JSONException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (InterruptedException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (Exception e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } finally {
                // Disconnects on every path once the connection has been opened; the reference is
                // null when the failure came before openConnection.
                if (httpConnection != null)
                    httpConnection.disconnect();
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The null check lets the task run on without a loading dialog if none is created.
            progressDialog = LoadingDialog.createDialog(context);
            if (progressDialog != null)
                progressDialog.show();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            notifView.setText(resultMessage);
            // -1 is autoboxed to an Integer, so the comparison is by value.
            if (result.equals(-1))
                notifView.setTextColor(SendPreApproveActivity.this.getResources().getColor(R.color.material_red_500));
            else {
                notifView.setTextColor(SendPreApproveActivity.this.getResources().getColor(R.color.material_green_500));
                // On success the send button is disabled, then this activity finishes and the list
                // screen opens with refno as "id" and an empty "nama".
                send.setEnabled(false);
                Toast.makeText(context, "Kirim Prakarsa Berhasil", Toast.LENGTH_LONG).show();
                ((Activity) context).finish();
                Intent intent = new Intent(context, ListPreApproveActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", refNo);
                //Add your data to bundle
                bundle.putString("nama", "");

                //Add the bundle to the intent
                intent.putExtras(bundle);

                SendPreApproveActivity.this.startActivity(intent);
            }
            // Runs last on both outcomes, so the loading dialog stays up until notif has been
            // updated.
            if (progressDialog != null) {
                progressDialog.hide();
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // progress steps are read but not displayed
            values[0].intValue();
        }
    }

    /**
     * Mirrors SendPreApproveTask, but uses "tolakPrakarsa" and sends no override field. Every code
     * other than "00" gets the same fixed message. onPostExecute also requests focus on notif and,
     * on success, starts the list screen before finishing this activity.
     */
    public class RejectPreApproveTask extends AsyncTask<Integer, Integer, Integer> {

        private DatabaseHelper dbHelper = null;
        private ProgressDialog progressDialog;
        private Context context;
        private SessionManager session;
        private String refNo = "";
        private String oldId = "";
        private String resultMessage;
        private TextView notifView;
        private ServiceUrls endpoint;

        /**
         * Unlike the send task, takes no cut-off value.
         */
        public RejectPreApproveTask(Activity context, String ref_no, String old_id, TextView notif) {
            this.context = context;
            refNo = ref_no;
            oldId = old_id;
            dbHelper = new DatabaseHelper(context);
            session = new SessionManager(context);
            notifView = notif;
            endpoint = new ServiceUrls();
        }

        /**
         * Posts the "tolakPrakarsa" request to the service and returns
         * 0 on success or -1 on failure.
         */
        @Override
        protected Integer doInBackground(Integer... params) {
            publishProgress(1);

            Integer result = 0;
            HttpURLConnection httpConnection = null;
            String baseUrls = endpoint.getBaseUrl();
            try {
                publishProgress(5);
                sleep(100);
                // Create a URL for the desired page
                URL url = new URL(baseUrls);

                JSONObject jobj = new JSONObject();
                // Same fields as the send request except override.
                jobj.put("requestMethod", "tolakPrakarsa");
                jobj.put("uid", session.getSessionString("uid"));
                jobj.put("user", session.getSessionString("pn"));
                jobj.put("branch", session.getSessionString("branch"));
                jobj.put("refno", refNo);

                String postString = "request=" + URLEncoder.encode(jobj.toString(), "UTF-8");

                publishProgress(6);
                sleep(100);
                // Open the connection
                httpConnection = (HttpURLConnection) url.openConnection();
                httpConnection.setDoOutput(true);

                httpConnection.setRequestMethod("POST");
                // Same ASCII byte count reasoning as in the send task: the encoded body length
                // equals its character count.
                httpConnection.setFixedLengthStreamingMode(postString.getBytes().length);


                httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                httpConnection.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));

                publishProgress(7);
                sleep(100);
                //send the POST out
                PrintWriter out = new PrintWriter(httpConnection.getOutputStream());
                out.print(postString);
                out.close();

                publishProgress(10);
                sleep(100);
                // Read the response
                String response = "";
                // Error statuses of 400 and above throw IOException here, just as in the send
                // task.
                Scanner inStream = new Scanner(httpConnection.getInputStream());

                publishProgress(11);
                sleep(100);
                //process the stuff coming back
                while (inStream.hasNextLine())
                    response += (inStream.nextLine());

                publishProgress(11);
                sleep(100);

                JSONObject jsonResponse = new JSONObject(response);

                if (jsonResponse.getString("responseCode").equals("00")) {
                    jobj = new JSONObject(jsonResponse.getString("responseData"));
                    resultMessage = "Kirim Tolak Prakarsa Berhasil.";

                    // As with sending, the local record is deleted only after a "00" reply.
                    dbHelper.deletePreApprove(oldId);
                } else {
                    // Both branches give the same message, so the server's responseDesc is never
                    // shown for a failed reject.
                    if (jsonResponse.getString("responseCode").equals("403")) {
                        result = -1;
                        publishProgress(-1);
                        resultMessage = "Kirim Tolak Prakarsa gagal.";
                    } else {
                        result = -1;
                        publishProgress(-1);
                        resultMessage = "Kirim Tolak Prakarsa gagal.";
                    }
                }


            } catch (ProtocolException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (MalformedURLException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (IOException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (JSONException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (InterruptedException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (Exception e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } finally {
                // Disconnects on every path once the connection has been opened.
                if (httpConnection != null)
                    httpConnection.disconnect();
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = LoadingDialog.createDialog(context);
            if (progressDialog != null)
                progressDialog.show();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            notifView.setText(resultMessage);
            // Moves focus to the notice only if the view accepts focus.
            notifView.requestFocus();
            if (result.equals(-1))
                notifView.setTextColor(SendPreApproveActivity.this.getResources().getColor(R.color.material_red_500));
            else {
                notifView.setTextColor(SendPreApproveActivity.this.getResources().getColor(R.color.material_green_500));
                // A successful reject also disables the send button, and context is finished only
                // after the list screen has been started.
                send.setEnabled(false);
                Toast.makeText(context, "Kirim Tolak Prakarsa Berhasil", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(context, ListPreApproveActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", refNo);
                //Add your data to bundle
                bundle.putString("nama", "");

                //Add the bundle to the intent
                intent.putExtras(bundle);

                SendPreApproveActivity.this.startActivity(intent);
                ((Activity) context).finish();
            }
            // Runs last on both outcomes, after notif is set.
            if (progressDialog != null) {
                progressDialog.hide();
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // progress steps are read but not displayed
            values[0].intValue();
        }
    }
}
