/*
 * Shows a list of people stored as a JSON array string under the session key "pic", and adds to it
 * by asking a server about a typed pn. The ListView is filled from that string. In "edit" mode it
 * comes from a database record, and otherwise from the session as it stands. Tapping a row offers
 * to remove that entry. Searching runs InquiryTask, whose save dialog appends the person it found.
 * Each removal or addition writes the whole array back to the session, then rebuilds the adapter
 * from the stored string. The searchIdle flag is shared by the search button, the keyboard action
 * and the task, and it stops a new inquiry from starting while it is false.
 */
package id.co.pelsavio.brispot;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import id.co.pelsavio.brispot.model.DailyActivity2;
import id.co.pelsavio.brispot.util.DatabaseHelper;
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
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListPengikutActivity extends android.support.v7.app.AppCompatActivity implements SwipyRefreshLayout.OnRefreshListener {

    private ListView listView;
    private JSONArray picArray;
    private DatabaseHelper repository;
    private String picId;
    private String flag;
    private String picJson;
    private DailyActivity2 selectedPic = null;
    /**
     * Row position saved when a row is tapped. The removal dialog uses this value later, not the
     * click argument.
     */
    private int selectedIndex;
    /**
     * Text of each row, rebuilt on every populateList call.
     */
    String[] items;

    /**
     * Holds the most recent inquiry task started by addFollower.
     */
    private InquiryTask currentTask;
    /**
     * True when a search may start. addFollower's callers set it to false, and it is set back to
     * true by the self-check, by the task, or by one of the save dialog's buttons.
     */
    private boolean searchIdle = true;
    private String searchTerm;
    private ArrayList<DailyActivity2> pengikutList = new ArrayList<>();

    /**
     * These view fields are filled by ButterKnife.bind in onCreate and are null until that call.
     */
    @Bind(R.id.term)
    EditText term;
    @Bind(R.id.search_btn)
    TextView search_btn;
    @Bind(R.id.clear_btn)
    TextView clear_btn;
    @Bind(R.id.linear_progress_bar)
    ProgressBar pb;

    private SessionManager prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_pengikut);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("List PIC");

        // Must run before the listeners further down are attached to term, search_btn and
        // clear_btn, because those fields are null until it does.
        ButterKnife.bind(this);
        prefs = new SessionManager(this);
        repository = new DatabaseHelper(this);
        listView = (ListView) findViewById(R.id.list_view);

        // With no extras, nothing is listed until an addition rebuilds the list.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            picId = bundle.getString("id");
            flag = bundle.getString("flag");

            if (flag.equals("edit")) {
                selectedPic = repository.getDailyActivity(picId);
                picArray = selectedPic.getPicArray();
                // The list being edited becomes the session's "pic" list, which the rows, the
                // removal and the addition below all work on.
                prefs.saveString("pic", picArray.toString());
                prefs.applyChanges();
                populateList(picArray);

            } else {
                PreferenceManager.getDefaultSharedPreferences(this);
                picJson = this.prefs.getSessionString("pic");
                // The session string must parse as a JSON array. If it does not, the exception is
                // printed and the list stays empty.
                try {
                    JSONArray array = new JSONArray(picJson);
                    populateList(array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }




        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // The tapped row is looked up in the session's "pic" list, the list the rows show
                // (in "edit" mode it was filled from picArray when the screen opened).
                picJson = prefs.getSessionString("pic");
                selectedIndex = position;
                String pn = "";
                String nama = "";
                try {
                    JSONArray array = new JSONArray(picJson);
                    // Walks the whole array but keeps only the entry at the tapped position. If
                    // that entry cannot be read, pn and nama stay "" and the dialog shows them
                    // blank.
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            JSONObject object = array.getJSONObject(i);
                            if (i == position) {
                                pn = object.getString("pn");
                                nama = object.getString("nama");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(ListPengikutActivity.this);
                builder.setTitle("Hapus Pengikut ?");
                builder.setMessage("PN : " + pn +"\n" +"Nama : " + nama);
                builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    // JSONArray.remove(int) exists only from API 19, which is why this method
                    // carries the KITKAT annotation.
                    @TargetApi(Build.VERSION_CODES.KITKAT)
                    public void onClick(DialogInterface dialog, int id) {
                        picJson = prefs.getSessionString("pic");
                        try {
                            JSONArray array = new JSONArray(picJson);
                            // The stored array and the rows share the same order because both come
                            // from the same session string, so removing selectedIndex removes the
                            // tapped row.
                            array.remove(selectedIndex);
                            prefs.saveString("pic", array.toString());
                            prefs.applyChanges();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(ListPengikutActivity.this, "Berhasil menghapus pengikut", Toast.LENGTH_LONG).show();

                        // The list is redrawn from the session string as re-read after the save,
                        // so it shows exactly what was stored.
                        picJson = prefs.getSessionString("pic");
                        try {
                            JSONArray array = new JSONArray(picJson);
                            populateList(array);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                builder.show();
            }
        });

        // Hides the keyboard before starting the search. While a search is running, the button
        // only shows a waiting Snackbar.
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                // searchTerm is updated on every press, even when the search is then refused.
                searchTerm = term.getText().toString();
                if(searchIdle) {
                    searchIdle = false;
                    addFollower(searchTerm);
                }else
                    Snackbar.make(findViewById(android.R.id.content), "Mohon Tunggu, sedang menghubungkan ke host.", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
            }
        });

        // Empties the input and puts the hint back. The list is not touched.
        clear_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                term.setText("");

                term.setHint("Input Personal Number");
            }
        });

        term.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to an Enter key-down from a hardware keyboard or to the IME Done action.
                // Enter key-up events and other actions are ignored.
                if((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) || (actionId == EditorInfo.IME_ACTION_DONE)){

                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    // The keyboard path uses the same searchIdle gate as the search button.
                    if(searchIdle) {
                        searchIdle = false;
                        addFollower(term.getText().toString());
                    }
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
    }


    @Override
    public void onRefresh(com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection direction) {
        super.onRestart();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The action bar's up arrow closes this screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void addFollower(String nopen){
        // The typed value is padded before the comparison, so "123" matches a session pn of
        // "00000123". The unpadded value is what InquiryTask receives.
        if(padPersonalNumber(nopen).equals(prefs.getSessionString("pn"))){
            // No task will run on this path, so the gate is reopened here.
            searchIdle = true;
            Snackbar.make(findViewById(android.R.id.content), "Tidak dapat menambahkan Anda sendiri", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }else {
            // searchIdle stays false from here until the task or its dialog sets it back to true.
            currentTask = new InquiryTask(this, pb, getApplicationContext(), nopen, prefs);
            currentTask.execute();
        }
    }

    public void populateList(JSONArray array){
            // The items array has one slot per entry in the given array, and the adapter shows
            // them in the same order.
            items = new String[array.length()];

            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject object = array.getJSONObject(i);
                    // Each row shows pn and nama on two lines. An entry missing either key throws,
                    // the exception is printed, and that slot is left unset.
                    items[i] = object.getString("pn")+ "\n" + object.getString("nama");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A new adapter is made on every call, so the list always reflects exactly the array
            // passed in.
            final ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.general_list_view, R.id.title, items);
            listView.setAdapter(adapter);
            listView.setClipToPadding(false);
            listView.setDivider(null);
            // Converts 8 dp to pixels for the current screen. For example, at density 2.0 this
            // gives 16 px.
            int dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            listView.setDividerHeight(dividerHeight);
            listView.setFadingEdgeLength(0);
            listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    }

    // Left-pads a personal number shorter than eight characters with zeros
    public String padPersonalNumber(String pn){
        // For example, "12345" has length 5 and becomes "00012345". An empty string and any value
        // of eight or more characters fall to default and come back unchanged, so "123456789"
        // stays nine characters.
        switch(pn.length()){
            case 1:
                pn = "0000000"+pn;
                break;
            case 2:
                pn = "000000"+pn;
                break;
            case 3:
                pn = "00000"+pn;
                break;
            case 4:
                pn = "0000"+pn;
                break;
            case 5:
                pn = "000"+pn;
                break;
            case 6:
                pn = "00"+pn;
                break;
            case 7:
                pn = "0"+pn;
                break;
            default:
                break;
        }

        return pn;
    }

    /**
     * Non-static inner class, so it reads and writes the activity's searchIdle and picJson fields
     * and calls populateList and padPersonalNumber. doInBackground runs off the main thread, while
     * onProgressUpdate and onPostExecute run on it. Result codes are 100 for a person found, -4
     * for not found or server code "02", -5 for no network, and -1 for any other failure.
     */
    public class InquiryTask extends AsyncTask<Integer, Integer, Integer> {
        private Activity activity;
        private ProgressBar progressBar;
        private Context context;
        /**
         * pn, nama and branch are set by doInBackground and read by the save dialog. message holds
         * the toast text shown for any result other than 100.
         */
        private String pnInput, message, pn, nama, branch;
        private SessionManager prefs;
        private DatabaseHelper repository;
        private ServiceUrls apiUrl;


        public InquiryTask(Activity activity, ProgressBar progressBar, Context context, String pnInput, SessionManager prefs) {
            this.activity = activity;
            this.progressBar = progressBar;
            this.context = context;
            this.pnInput = pnInput;
            this.prefs = prefs;
            repository = new DatabaseHelper(activity);
            apiUrl = new ServiceUrls();
        }

        /**
         * A missing mobile or Wi-Fi interface, where getNetworkInfo returns null, is skipped;
         * any other failure is reported as offline.
         */
        public boolean isNetworkAvailable() {
            try {
                // Calls the enclosing activity's getSystemService.
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                return (mobileNetwork != null && mobileNetwork.getState() == NetworkInfo.State.CONNECTED) || (wifiNetwork != null && wifiNetwork.getState() == NetworkInfo.State.CONNECTED);
            } catch (final Exception e) {
                return false;
            }
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            int resultCode = 0;
            HttpURLConnection connection = null;
            String response = "";
            String basicUrl = apiUrl.getBaseUrl();
            Scanner input;
            try {
                // Progress runs 1 at start, 5 when online, 6 once the body is built, 7 once the
                // connection is set up, 10 after sending, and 11 after the response is read.
                // Values from 11 up to 100 are then reported per row, and -1 on failure. Each step
                // is followed by a 100 ms sleep.
                publishProgress(1);
                if (isNetworkAvailable()) {
                    publishProgress(5);
                    Thread.sleep(100);
                    URL url = new URL(basicUrl);

                    // The request names the server method and carries the session's pn and branch,
                    // plus the pn as typed, without padding.
                    JSONObject json = new JSONObject();
                    json.put("requestMethod", "inquiryPicByPn");
                    json.put("user", prefs.getSessionString("pn"));
                    json.put("branch", prefs.getSessionString("branch"));
                    json.put("pn_pic", pnInput);

                    // The body is a single form field, request, whose value is the URL-encoded
                    // JSON text.
                    String postData = "request=" + URLEncoder.encode(json.toString(), "UTF-8");
                    publishProgress(6);
                    Thread.sleep(100);
                    // Send request
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    // After URL-encoding, postData is plain ASCII, so its byte count equals the
                    // number of characters the PrintWriter writes.
                    connection.setFixedLengthStreamingMode(postData.getBytes().length);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // The bearer token is read from the session key "token" on each request.
                    connection.setRequestProperty("Authorization", "Bearer " + prefs.getSessionString("token"));
                    publishProgress(7);
                    Thread.sleep(100);

                    // Send the request data
                    PrintWriter out = new PrintWriter(connection.getOutputStream());
                    out.print(postData);
                    // Closing the writer flushes the body. It must be complete before
                    // getInputStream is called for the response.
                    out.close();


                    publishProgress(10);
                    Thread.sleep(100);

                    // Get Response
                    input = new Scanner(connection.getInputStream());
                    publishProgress(11);
                    Thread.sleep(100);


                    // Lines are joined without separators, which is harmless for JSON text.
                    while (input.hasNextLine()) {
                        response += input.nextLine();
                    }
                    publishProgress(11);
                    Thread.sleep(100);

                    // The gate reopens as soon as a response has been read. Failures before this
                    // point leave it to onPostExecute to reopen it.
                    searchIdle = true;
                    JSONObject object = new JSONObject(response);
                    // Codes other than "00" and "02" are reported as a failure with the server's
                    // description when it has one.
                    if (object.getString("responseCode").equals("00")) {
                        JSONArray array = object.getJSONArray("responseData");
                        String rowCount = String.valueOf(array.length());
                        // Spreads 90 progress points over the rows, from 11 up toward 100. With an
                        // empty array, step is infinite, but the loop body never runs.
                        Double step = 90/Double.parseDouble(rowCount);
                        // Each pass overwrites pn, nama and branch, so only the last row of
                        // responseData reaches the confirmation dialog; with an empty array pn
                        // stays null and the number is reported as not found.
                        for (int i=0; i < array.length(); i++){
                            // For example, with 3 rows step is 30, so progress goes 11, 41, 71,
                            // and then 100 after the loop.
                            int p = (int) Math.floor(step*i);
                            publishProgress(11+p);
                            Thread.sleep(100);
                            // Each element is read as a string and parsed again as an object. A
                            // missing PERNR, SNAME or BRANCH key throws JSONException and gives
                            // -1.
                            object = new JSONObject(array.getString(i));
                            pn = object.getString("PERNR");
                            nama = object.getString("SNAME");
                            branch = object.getString("BRANCH");
                        }
                        if (pn == null) {
                            publishProgress(-1);
                            resultCode = -4;
                            message = "Personal Number tidak ditemukan";
                        } else {
                            publishProgress(100);
                            resultCode = 100;
                            message = "Download list Kelolaan sukses.";
                        }
                    } else if (object.getString("responseCode").equals("02")) {
                        publishProgress(-1);
                        resultCode = -4;
                        message = object.getString("responseDesc");
                    } else {
                        publishProgress(-1);
                        resultCode = -1;
                        message = object.optString("responseDesc", "Gagal menghubungkan ke host.");
                    }
                } else {
                    publishProgress(-1);
                    resultCode = -5;
                    message = "Gagal menghubungkan ke host.\n" + "Tidak Ada Koneksi Internet";
                }
            }catch (ProtocolException e){
                // Every handler below gives -1 and shows the exception's localized message. Only
                // the catch order differs.
                publishProgress(-1);
                resultCode = -1;
                message = e.getLocalizedMessage();
            }catch (MalformedURLException e){
                publishProgress(-1);
                resultCode = -1;
                message = e.getLocalizedMessage();
            }catch (IOException e){
                publishProgress(-1);
                resultCode = -1;
                message = e.getLocalizedMessage();
            }catch (JSONException e){
                publishProgress(-1);
                resultCode = -1;
                message = e.getLocalizedMessage();
            }catch (InterruptedException e){
                publishProgress(-1);
                resultCode = -1;
                message = e.getLocalizedMessage();
            }catch (Exception e){
                publishProgress(-1);
                resultCode = -1;
                message = e.getLocalizedMessage();
            }finally {
                // connection is non-null only once openConnection was reached, so earlier failures
                // skip the disconnect.
                if (connection != null)
                    connection.disconnect();
            }
            return resultCode;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Only the first value of each publishProgress call is used.
            this.progressBar.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            try {
                // Only 100 opens the save dialog. Every other code goes to the toast branch.
                if(result.equals(100)) {
                    progressBar.setProgress(result);
                    try {
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(ListPengikutActivity.this);
                        builder.setTitle("Simpan Pengikut ?");
                        // Shows the pn and nama kept from the last row of responseData.
                        builder.setMessage("PN : " + pn +"\n" +"Nama : " + nama);
                        builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                picJson = prefs.getSessionString("pic");
                                // An empty session string means no list has been stored yet, so a
                                // new array with one entry is started.
                                if(picJson.equals("")) {

                                    JSONArray array = new JSONArray();
                                    JSONObject object = new JSONObject();
                                    try {
                                        // The stored pn is padded, so later duplicate checks,
                                        // which pad the found pn, compare like with like.
                                        object.put("pn", padPersonalNumber(pn));
                                        object.put("nama", nama);
                                        object.put("branch", branch);
                                        array.put(object);
                                        prefs.saveString("pic", array.toString());
                                        prefs.applyChanges();
                                        Toast.makeText(ListPengikutActivity.this, "Berhasil menambahkan pengikut", Toast.LENGTH_LONG).show();
                                        picJson = prefs.getSessionString("pic");
                                        try {
                                            JSONArray array2 = new JSONArray(picJson);
                                            populateList(array2);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        dialog.dismiss();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {

                                    try {
                                        JSONArray temp = new JSONArray(picJson);
                                        try {
                                            temp = new JSONArray(picJson);
                                            boolean exist = false;
                                            for (int i = 0; i < temp.length(); i++) {
                                                try {
                                                    JSONObject object = temp.getJSONObject(i);
                                                    String currentPenginusPn = object.getString("pn");
                                                    // The padded found pn is compared with each stored
                                                    // "pn" string as stored, and any single match counts
                                                    // as a duplicate.
                                                    if (padPersonalNumber(pn).equals(currentPenginusPn)) {
                                                        exist = true;
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            // On a duplicate, the dialog closes and nothing is
                                            // stored.
                                            if (exist) {
                                                dialog.dismiss();
                                                Snackbar.make(findViewById(android.R.id.content), "Pengikut sudah terdaftar", Snackbar.LENGTH_LONG)
                                                        .setAction("Action", null).show();
                                            } else {
                                                JSONArray array = new JSONArray(picJson);
                                                JSONObject object = new JSONObject();

                                                try {
                                                    object.put("pn", padPersonalNumber(pn));
                                                    object.put("nama", nama);
                                                    object.put("branch", branch);
                                                    array.put(object);
                                                    prefs.saveString("pic", array.toString());
                                                    prefs.applyChanges();
                                                    Toast.makeText(ListPengikutActivity.this, "Berhasil menambahkan pengikut", Toast.LENGTH_LONG).show();

                                                    picJson = prefs.getSessionString("pic");
                                                    try {
                                                        JSONArray array2 = new JSONArray(picJson);
                                                        populateList(array2);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    dialog.dismiss();
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Reached after both the new-list and existing-list branches, so
                                // either outcome of "Ya" reopens the gate.
                                searchIdle = true;
                            }
                        });

                        builder.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Declining also reopens the gate, so another search can start.
                                searchIdle = true;
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } catch (Exception e) {
                    }
                }else{
                    // For any failure code, the gate reopens, the bar goes back to 0, and message
                    // is shown as a toast.
                    searchIdle = true;
                    progressBar.setProgress(0);
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
            }catch (Exception e){
                progressBar.setProgress(0);
            }
        }
    }
}
