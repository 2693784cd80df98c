/*
 * Lets the user cancel one loan initiation, with a required remark. onCreate reads the prakarsa id
 * and name from the extras and wires the button to onCancelClick, which checks the network and the
 * remark before starting a CancelTask. The task posts the request in the background and updates
 * the local row only after a success reply. Its onPostExecute then uses the result code to choose
 * between returning to the list, sending the user to login, or showing the error. The task is an
 * inner class, so it writes straight into this activity's notif and batal views.
 */
package id.co.pelsavio.brispot;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.LoadingDialog;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;

import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Cancels one prakarsa (loan initiation), picked by the "id" and "nama" extras from the prakarsa
 * step menu. The remark is required; the cancellation is sent to the server as "tolakPrakarsa"
 * and, on a "00" reply, the local row gets status "t" and the prakarsa list opens again.
 */
public class PembatalanPrakarsaActivity extends AppCompatActivity {

    /**
     * Looked up in onCreate by plain findViewById. The task's onPostExecute uses notif and batal,
     * so they must be set before any task can finish.
     */
    TextView nama;
    EditText ket;
    Button batal;
    TextView notif;

    /**
     * Stays "" only when the intent has no extras at all. With extras but no "id" key,
     * Bundle.getString gives null, and that null is what the task receives as refNo.
     */
    private String id = "";
    private String namaPrakarsa = "";
    /**
     * The last task started, kept so that a new click can cancel one still running.
     */
    private CancelTask cancelTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pembatalan_prakarsa);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Pembatalan Prakarsa Kredit");

        nama = (TextView) findViewById(R.id.nama);
        ket = (EditText) findViewById(R.id.ket);
        batal = (Button) findViewById(R.id.batal);
        notif = (TextView) findViewById(R.id.notif);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id = extras.getString("id");
            namaPrakarsa = extras.getString("nama");
        }
        nama.setText(namaPrakarsa);

        // Wrapped in a listener so onCancelClick receives the clicked view, which the offline
        // Snackbar anchors to.
        batal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick(v);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * True when either the mobile or the Wi-Fi network reports CONNECTED. A network type with no
     * info counts as not connected, and any exception while asking yields false.
     */
    public boolean isNetworkAvailable() {
        boolean connected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                    (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {
                connected = true;
            }
        } catch (Exception e) {
        }
        return connected;
    }

    /**
     * Needs a network and a non-empty remark; an empty remark sets an error on ket and sends
     * nothing.
     */
    private void onCancelClick(View view) {
        // The network is checked before the remark, so being offline with an empty remark shows
        // only the Snackbar.
        if (!isNetworkAvailable()) {
            Snackbar.make(view, "Offline, silahkan koneksikan jaringan.", Snackbar.LENGTH_LONG).show();
            return;
        }
        String remark = ket.getText().toString();
        // Whitespace-only input counts as empty, but the remark that is sent keeps its original
        // spacing.
        if (remark.trim().equalsIgnoreCase("")) {
            ket.setError("Input dibutuhkan");
            ket.requestFocus();
            return;
        }
        // A task cancelled with cancel(true) does not reach onPostExecute, so only the new task
        // updates the screen.
        if (cancelTask != null && cancelTask.getStatus() != AsyncTask.Status.FINISHED) {
            cancelTask.cancel(true);
        }
        // execute() is called without parameters, which doInBackground does not read. The cast is
        // needed because execute returns the AsyncTask type.
        cancelTask = (CancelTask) new CancelTask(this, id, remark).execute();
    }

    /**
     * Posts "tolakPrakarsa" with the refno and remark. Returns 100 on success, -4 when the
     * session is no longer valid ("403") and -1 on any other failure.
     */
    public class CancelTask extends AsyncTask<Integer, Integer, Integer> {
        /**
         * activity is the screen to finish and the context for the dialog, toasts and intents.
         * message carries the text that onPostExecute shows.
         */
        private Activity activity;
        private String refNo;
        private String remark;
        private String message = "";
        private ProgressDialog progressDialog;
        private DatabaseHelper dbHelper;
        private SessionManager prefs;
        private ServiceUrls serviceUrls;

        /**
         * The helpers are built here on the calling thread, before execute, so doInBackground only
         * uses them.
         */
        public CancelTask(Activity activity, String refNo, String remark) {
            this.activity = activity;
            this.refNo = refNo;
            this.remark = remark;
            this.dbHelper = new DatabaseHelper(activity);
            this.prefs = new SessionManager(activity);
            this.serviceUrls = new ServiceUrls();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the request starts, and dismissed in onPostExecute
            // whatever the result.
            progressDialog = LoadingDialog.createDialog(activity);
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            HttpURLConnection connection = null;
            try {
                // Session values come from SessionManager under "uid", "pn" and "branch". refno is
                // the prakarsa id taken from the extras.
                JSONObject parameter = new JSONObject();
                parameter.put("requestMethod", "tolakPrakarsa");
                parameter.put("uid", prefs.getSessionString("uid"));
                parameter.put("user", prefs.getSessionString("pn"));
                parameter.put("branch", prefs.getSessionString("branch"));
                parameter.put("refno", refNo);
                parameter.put("keterangan", remark);

                // The whole JSON travels as one form field. For example, {"a":"b"} becomes
                // request=%7B%22a%22%3A%22b%22%7D.
                String requestData = "request=" + URLEncoder.encode(parameter.toString(), "UTF-8");

                connection = (HttpURLConnection) new URL(serviceUrls.getBaseUrl()).openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                // URL-encoding leaves only ASCII characters, so getBytes() counts one byte per
                // character and the fixed length matches what PrintWriter writes.
                connection.setFixedLengthStreamingMode(requestData.getBytes().length);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("Authorization", "Bearer " + prefs.getSessionString("token"));

                // Closing the writer flushes the body, which has to be sent before getInputStream
                // reads the reply.
                PrintWriter out = new PrintWriter(connection.getOutputStream());
                out.print(requestData);
                out.close();

                // Reply lines are joined with nothing between them, then parsed as a single JSON
                // object.
                String result = "";
                Scanner inStream = new Scanner(connection.getInputStream());
                while (inStream.hasNextLine()) {
                    result = result + inStream.nextLine();
                }

                JSONObject response = new JSONObject(result);
                // A missing responseCode throws, and the catch below turns that into -1.
                if (response.getString("responseCode").equals("00")) {
                    // Same local update as the reject on the send screen: only the id and the
                    // status "t" (the 34th argument) are set.
                    Prakarsa pra = new Prakarsa(refNo, "", "", "", "", "",
                            "", "", "", "", "", "", "", "",
                            "", "", "", "", "", "",
                            "", "", "", "", "", "", "", "", "", "",
                            "", "", "", "t", "", "", "", "", "");
                    // The local row changes only after the server has accepted the cancellation.
                    dbHelper.updatePrakarsa(pra);
                    message = "Pembatalan Prakarsa Berhasil.";
                    return 100;
                } else if (response.getString("responseCode").equals("403")) {
                    message = "Pembatalan Prakarsa gagal.";
                    return -4;
                } else {
                    message = response.getString("responseDesc");
                    return -1;
                }
            } catch (Exception e) {
                message = e.getLocalizedMessage();
                return -1;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // The message is shown in every case; only its colour and the follow-up step differ.
            notif.setText(message);
            // result is an Integer, so equals compares it by value against the boxed 100.
            if (result.equals(100)) {
                notif.setTextColor(getResources().getColor(R.color.material_green_500));
                // Disabled so the same prakarsa cannot be cancelled twice while the screen is
                // still visible.
                batal.setEnabled(false);
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                Intent intent = new Intent(activity, ListPrakarsaBaru.class);
                // Drops the step menu of the cancelled prakarsa from the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                activity.finish();
            } else if (result.equals(-4)) {
                // The offline flag is stored and applied before the screen is left for login.
                prefs.saveBoolean("offline", true);
                prefs.applyChanges();
                activity.finish();
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            } else {
                // Other failures keep the screen open in red, so the user can try again.
                notif.setTextColor(getResources().getColor(R.color.material_red_500));
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        }
    }
}
