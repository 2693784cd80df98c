/*
 * Lists the pengurus rows stored locally for one reference number, lets the user add or edit a row
 * through DialogInputPengurus, and uploads every row for that reference to the SME service. Each
 * save in a dialog calls loadPengurus, which re-reads the rows from DatabaseHelper, replaces
 * pengurusList and rebuilds the adapter, so the field and the visible list stay in step. Row
 * clicks and the submit button both read pengurusList as the most recent reload left it.
 * SubmitPengurusTask does the upload off the main thread, moves a progress dialog through fixed
 * checkpoints and reports the outcome in a toast.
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
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.ResultCallback;
import id.co.pelsavio.brispot.model.Pengurus;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.DialogInputPengurus;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PengurusListFragment extends Fragment {
    /**
     * Bundle keys that newInstance writes and onCreate reads back; they must match on both sides
     * or the reads fall back to 0 and null.
     */
    private static final String ARGUMENT_PAGE_NUMBER = "position";
    private static final String ARGUMENT_PAGE_REF = "id";
    private static final String ARGUMENT_PAGE_TYPE = "type";
    private ImageButton addButton;
    private int position;
    /**
     * Set on each row click to the Pengurus behind that row and handed to the edit dialog.
     */
    private Pengurus selectedPengurus=null;
    private String refNo = "";
    private SessionManager prefs;
    Button nextButton;
    private ListView listView;
    private ArrayList<Pengurus> pengurusList;
    private int requestCode = 101;
    private DatabaseHelper dbHelper=null;
    private SubmitPengurusTask submitTask=null;


    /**
     * Arguments go through setArguments rather than a constructor so the framework can restore
     * them when it recreates the fragment.
     */
    public static PengurusListFragment newInstance(final int pageNumber,String refNo,String type) {
        final PengurusListFragment f = new PengurusListFragment();
        final Bundle args = new Bundle();
        args.putInt(ARGUMENT_PAGE_NUMBER, pageNumber);
        args.putString(ARGUMENT_PAGE_REF,refNo);
        args.putString(ARGUMENT_PAGE_TYPE,type);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes the fragment was built through newInstance; without arguments getArguments()
        // returns null and these reads throw.
        position = getArguments().getInt(ARGUMENT_PAGE_NUMBER);
        refNo = getArguments().getString(ARGUMENT_PAGE_REF);

        // Both helpers live for the fragment's lifetime; loadPengurus reads through dbHelper and
        // the submit task reads session values through prefs.
        dbHelper = new DatabaseHelper(getActivity());
        prefs = new SessionManager(getActivity());
        Toast.makeText(getActivity(),"id",Toast.LENGTH_SHORT).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_pengurus,container,false);

        addButton = (ImageButton) view.findViewById(R.id.tambah);
        listView = (ListView) view.findViewById(R.id.list_view);
        nextButton = (Button) view.findViewById(R.id.lanjut);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add path passes the reference number with 0, where the row click passes an
                // existing Pengurus with 1.
                DialogInputPengurus dialog = new DialogInputPengurus(getContext(),refNo,0);
                dialog.show();
                // The listener is attached after show(); on save the whole list is reloaded from
                // the database instead of patched.
                dialog.setOnSavedListener(new ResultCallback() {
                    @Override
                    public void onResult(Object param) {
                        loadPengurus();
                    }
                });
            }
        });

        // Runs after listView is found, since loadPengurus sets the adapter on it.
        loadPengurus();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows with a null name are left out of the display array, so the click position
                // is mapped back to the matching named row in pengurusList.
                selectedPengurus = getDisplayedPengurus(position);
                DialogInputPengurus dialog = new DialogInputPengurus(getContext(),selectedPengurus,1);
                dialog.show();
                dialog.setOnSavedListener(new ResultCallback() {
                    @Override
                    public void onResult(Object param) {
                        loadPengurus();
                    }
                });
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task receives the list as it stands at click time, including rows whose name
                // is null, and all of them are sent; it reads refNo from the fragment because it
                // is an inner class.
                submitTask = (SubmitPengurusTask) new SubmitPengurusTask(getActivity(), prefs, pengurusList).execute();
            }
        });

        return view;
    }

    /**
     * Counts only named rows, mirroring loadPengurus. With rows [A, unnamed, B], position 1 skips
     * the unnamed row, so index 0 is A and index 1 is B, and B is returned. A position beyond the
     * named rows returns null.
     */
    private Pengurus getDisplayedPengurus(int position){
        int index = 0;
        for (Pengurus pengurus:pengurusList){
            if (pengurus.getNama() != null) {
                if (index == position) return pengurus;
                ++index;
            }
        }
        return null;
    }

    private void loadPengurus(){
        // The field is replaced, not cleared, so a task already running keeps the list it was
        // given.
        pengurusList = dbHelper.getPengurusByRefNo(refNo);

        // Sized to the full list, then trimmed to the named rows so null names never become
        // list rows.
        String [] array = new String[pengurusList.size()];
        int index = 0;
        for (Pengurus pengurus:pengurusList){
            if (pengurus.getNama() != null) {
                array[index] = pengurus.getNama(); ++index;
            }
        }
        // With three rows of which one has no name, the array has length 3 with index ending at 2,
        // and the copy keeps the first two slots.
        array = Arrays.copyOf(array, index);

        // Each name is bound into the R.id.title view of the general_list_view row layout.
        ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), R.layout.general_list_view, R.id.title, array);
        listView.setAdapter(adapter);
        listView.setClipToPadding(false);
        listView.setDivider(null);
        // Converts 8dp to pixels for the row spacing; at density 2.0 this is 16, and the cast
        // drops any fraction.
        int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        listView.setDividerHeight(pixel);
        listView.setFadingEdgeLength(0);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode){
            data.getStringExtra("date");
        }
    }

    /**
     * Posts all pengurus rows for refNo as one form-encoded request. Results: 100 for response
     * code "00", -4 for "02", -5 with no network, -1 on any exception, and 0 for any other
     * response code, with the server's description as the message.
     */
    public class SubmitPengurusTask extends AsyncTask<Integer,Integer,Integer>
    {
        /**
         * Separate from the fragment's field of the same name; this is the list doInBackground
         * serialises.
         */
        private ArrayList<Pengurus> pengurusList = null;

        private Activity activity;
        private SessionManager prefs;
        private ServiceUrls apiUrls;
        private ProgressDialog progressDialog;
        private com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter adapter;

        /**
         * Written on the background thread and shown by onPostExecute on the UI thread.
         */
        private String message;

        public SubmitPengurusTask(Activity activity,
                             SessionManager prefs,ArrayList<Pengurus> pengurusList)
        {
            this.activity = activity;
            this.prefs = prefs;
            this.apiUrls = new ServiceUrls();
            this.pengurusList = pengurusList;
        }

        /**
         * Counts the device as online when either the mobile or the Wi-Fi network reports
         * CONNECTED. It uses the fragment's getActivity(), so a fragment that is no longer
         * attached gives null and the catch returns false.
         */
        public boolean isNetworkAvailable(){
            boolean isConnected = false;
            try{
                // A null NetworkInfo on devices without a mobile radio is skipped; any other
                // failure here counts as not connected.
                ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)){
                    isConnected = true;
                }
            } catch (Exception e) {
                isConnected = false;
            }
            return isConnected;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Shown only when LoadingDialog returns one.
            progressDialog = LoadingDialog.createDialog(this.activity);
            if (progressDialog != null)
                progressDialog.show();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // Progress moves through fixed checkpoints 1, 5, 6, 7, 10, 11 and 100, or -1 on
            // failure.
            this.publishProgress(1);
            int result = 0;
            HttpURLConnection urlConnection = null;
            String url = apiUrls.getBaseUrlSme();
            try
            {
                // With no network the result is -5 and no connection is opened.
                if (isNetworkAvailable()) {
                    publishProgress(5);
                    Thread.sleep(100);
                    URL endpoint = new URL(url);
                    JSONObject request = new JSONObject();

                    request.put("requestMethod", "insertDataPengurusSME");
                    // User and branch come from the session keys "pn" and "branch".
                    request.put("user", this.prefs.getSessionString("pn"));
                    request.put("branch", this.prefs.getSessionString("branch"));
                    request.put("refno", refNo);
                    JSONArray pengurusArray = new JSONArray();

                    for (Pengurus pengurus : pengurusList) {
                        // A detail string that is not valid JSON throws JSONException, which ends
                        // the whole upload with -1 before anything is sent.
                        JSONObject detail = new JSONObject(pengurus.getDetailJson());
                        JSONObject tempObject = new JSONObject();
                        tempObject.put("jabatan",pengurus.getJabatan());
                        tempObject.put("nama_pengurus",pengurus.getNama());
                        // Missing detail keys become empty strings; jenis_kelamin is also
                        // lower-cased.
                        tempObject.put("jenis_kelamin",detail.has("jenis_kelamin")?detail.getString("jenis_kelamin").toLowerCase():"");
                        tempObject.put("npwp",detail.has("npwp")?detail.getString("npwp"):"");
                        tempObject.put("pangsa",pengurus.getPangsa());
                        tempObject.put("alamat_pengurus",detail.has("alamat_pengurus")?detail.getString("alamat_pengurus"):"");
                        tempObject.put("kelurahan",detail.has("kelurahan")?detail.getString("kelurahan"):"");
                        tempObject.put("kecamatan",detail.has("kecamatan")?detail.getString("kecamatan"):"");
                        tempObject.put("lokasi_dati2",detail.has("lokasi_dati2")?detail.getString("lokasi_dati2"):"");
                        tempObject.put("no_id_pengurus",pengurus.getNoIdPengurus());

                        pengurusArray.put(tempObject);
                    }

                    // Final shape: requestMethod, user, branch, refno, and requestData holding
                    // data_pengurus as an array with one object per row.
                    JSONObject finalObject = new JSONObject();
                    finalObject.put("data_pengurus",pengurusArray);
                    request.put("requestData",finalObject);
                    // The whole JSON travels as a single form field named request.
                    String requestString = "request=" + URLEncoder.encode(request.toString(), "UTF-8");

                    publishProgress(6);
                    Thread.sleep(100);

                    urlConnection = (HttpURLConnection) endpoint.openConnection();
                    urlConnection.setDoOutput(true);
                    urlConnection.setRequestMethod("POST");

                    // URLEncoder output is pure ASCII, so the byte count equals the string length
                    // whatever the default charset is.
                    urlConnection.setFixedLengthStreamingMode(requestString.getBytes().length);
                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // The bearer token is read from the session key "token".
                    urlConnection.setRequestProperty ("Authorization", "Bearer " + this.prefs.getSessionString("token"));

                    publishProgress(7);
                    Thread.sleep(100);
                    // Closing the PrintWriter flushes and closes the output stream, so the body is
                    // fully sent before the response is read.
                    PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
                    out.print(requestString);
                    out.close();

                    publishProgress(10);
                    Thread.sleep(100);
                    String response = "";
                    // HttpURLConnection throws IOException here for error statuses such as 404 or
                    // 500, which leads to result -1.
                    Scanner inStream = new Scanner(urlConnection.getInputStream());

                    publishProgress(11);
                    Thread.sleep(100);
                    // Lines are joined without separators, which JSON parsing tolerates.
                    while (inStream.hasNextLine()){
                        response += inStream.nextLine();
                    }
                    publishProgress(11);
                    Thread.sleep(100);

                    JSONObject jsonObject = new JSONObject(response);

                    // getString throws when responseCode is absent, so a reply without it ends as
                    // -1 rather than 0.
                    if (jsonObject.getString("responseCode").equals("00")) {
                        publishProgress(100);
                        result = 100;
                        message = jsonObject.getString("responseDesc");
                    }
                    else if (jsonObject.getString("responseCode").equals("02")) {
                        result = -4;
                        publishProgress(-1);
                        message = jsonObject.getString("responseDesc");
                    }
                    else {
                        // Any other code leaves result at 0; optString gives an empty message if
                        // responseDesc is missing.
                        message = jsonObject.optString("responseDesc");
                    }
                } else {
                    result = -5;
                    publishProgress(-1);
                    message = "Gagal menghubungkan ke host.\nTidak Ada Koneksi Internet";
                }
            }
            catch (ProtocolException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            }
            catch (MalformedURLException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            }
            catch (IOException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            }
            catch (JSONException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            }
            catch (InterruptedException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            }
            catch (Exception e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            }
            finally {
                // Runs on every path, so a connection opened before an exception is still
                // released.
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // set progress
            int progression = values[0];

            // Runs on the UI thread with the latest checkpoint; -1 is passed to the dialog
            // unchanged.
            progressDialog.setProgress(progression);
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            try
            {
                // On 100 the server's message is toasted before the adapter refresh; any exception
                // in either branch is caught and only resets the progress to 0.
                if (result.equals(100))
                {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    progressDialog.setProgress(result);
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    progressDialog.setProgress(0);
                }
            }
            catch (Exception e) {
                progressDialog.setProgress(0);
            }
            finally {
                // Runs on every outcome, so the loading dialog is always closed once the task
                // ends.
                if (progressDialog != null) {
                    progressDialog.hide();
                    progressDialog.dismiss();
                }
            }
        }
    }
}
