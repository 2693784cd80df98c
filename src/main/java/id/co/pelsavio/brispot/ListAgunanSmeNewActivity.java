/*
 * Shows the locally stored prakarsa records as a searchable list and can refresh them from the
 * server first. onCreate wires the search box, the clear button, the bottom swipe and item clicks,
 * and each of these refills displayedList, the list the adapter reads, from
 * DatabaseHelper.getAllPrakarsa. When the session flag inquiryPrakarsaSME is set, the flag is
 * cleared and two AsyncTasks start. One stores new daily activities in the database. The other
 * passes each downloaded prakarsa that has a matching daily activity to ApplicationSyncer, may
 * purge local records the server did not return, and then refills displayedList. Tapping a record
 * opens ListAgunanSME only when a daily activity with non-empty JSON exists for its id.
 */
package id.co.pelsavio.brispot;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import id.co.pelsavio.brispot.adapter.PrakarsaListAdapter;
import id.co.pelsavio.brispot.model.DailyActivity2;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.util.ApplicationSyncer;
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
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListAgunanSmeNewActivity extends android.support.v7.app.AppCompatActivity implements SwipyRefreshLayout.OnRefreshListener {
    @Bind(R.id.linear_progress_bar)
    ProgressBar pb;
    @Bind(R.id.term)
    EditText term;
    @Bind(R.id.clear_btn)
    TextView clear_btn;

    /**
     * Looked up with findViewById rather than through ButterKnife.
     */
    private ListView listView;
    @Bind(R.id.swipe_refresh_layout)
    SwipyRefreshLayout swipeRefreshLayout;

    /**
     * Set on every item click from displayedList and read only within that click.
     */
    private Prakarsa selectedAgunan;
    private PrakarsaListAdapter agunanAdapter;
    private AlphaInAnimationAdapter listAdapter;
    /**
     * Reset to empty on each click before parsing, so a failed parse never carries over the value
     * of the record clicked before.
     */
    private String jenisNasabahSme = "";

    private SessionManager sessionManager;

    /**
     * At most one task of each kind is kept; the load methods cancel an unfinished earlier task
     * before replacing it.
     */
    private PrakarsaDownloadTask prakarsaTask = null;
    private DailyActivityDownloadTask dailyTask = null;
    private DatabaseHelper agunanDb = null;

    /**
     * selectedRecord holds the daily activity matched to the clicked prakarsa id, or null when the
     * database has none.
     */
    private DailyActivity2 selectedRecord = null, lastRecord = null;

    /**
     * The same list instance is handed to PrakarsaListAdapter and to PrakarsaDownloadTask; the
     * code only clears and refills it in place and never reassigns it.
     */
    private ArrayList<Prakarsa> displayedList = new ArrayList<>();
    /**
     * Reassigned from the database on every reload; PrakarsaDownloadTask receives whichever list
     * it refers to when the task is built.
     */
    private ArrayList<Prakarsa> allAgunan = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_agunan_sme_new);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("List Agunan Debitur");
        // Has to come after setContentView, because binding looks the ids up in the inflated
        // layout, and before any use of term, clear_btn, pb or swipeRefreshLayout below.
        ButterKnife.bind(this);

        sessionManager = new SessionManager(this);
        // One helper serves the whole activity; each download task creates its own.
        agunanDb = new DatabaseHelper(this);

        listView = (ListView) findViewById(R.id.list_view);

        term.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @SuppressLint("DefaultLocale")
            @Override
            public void afterTextChanged(Editable editable) {
                // Trimmed, so typing "  ani " searches for "ani".
                String search = editable.toString().trim();

                ArrayList<Prakarsa> processedList = new ArrayList<>();
                // The full set is read again from the database on every text change, so each
                // keystroke costs one full query.
                allAgunan = agunanDb.getAllPrakarsa();
                for (Prakarsa item : allAgunan) {
                    // Case-insensitive substring match on the debtor name: "ani" matches both
                    // "Rani" and "ANITA".
                    if (item.getNamaDebitur().toLowerCase().contains(search.toLowerCase())) {
                        processedList.add(item);
                    }
                }

                // An empty search term shows every record.
                if(search.isEmpty()) {
                    displayedList.clear();
                    displayedList.addAll(allAgunan);
                    listAdapter.notifyDataSetChanged();
                }else{
                    displayedList.clear();
                    for (Prakarsa item : processedList) {
                        displayedList.add(item);
                    }
                    listAdapter.notifyDataSetChanged();
                }
            }
        });

        // Resets the search and shows every stored record.
        clear_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText("") fires the watcher above, which already reloads the full list; the
                // lines below then reload it a second time.
                term.setText("");
                displayedList.clear();
                allAgunan = agunanDb.getAllPrakarsa();
                for (Prakarsa item : allAgunan) {
                    displayedList.add(item);
                }
                listAdapter.notifyDataSetChanged();
            }
        });

        // The adapter gets the progress bar and the displayedList instance, so later edits to that
        // list reach it through notifyDataSetChanged.
        agunanAdapter = new PrakarsaListAdapter(this, pb, displayedList);
        // agunanAdapter is wrapped in AlphaInAnimationAdapter, and notifyDataSetChanged is called on that wrapper
        // throughout.
        listAdapter = new AlphaInAnimationAdapter(agunanAdapter);
        // The animation wrapper has to know the list view before getViewAnimator is used on the
        // next lines.
        listAdapter.setAbsListView(listView);
        // The assert does nothing unless assertions are enabled, so a null getViewAnimator()
        // would fail on the next line.
        assert listAdapter.getViewAnimator() != null;
        // The items' first appearance animation starts after 300 ms.
        listAdapter.getViewAnimator().setInitialDelayMillis(300);
        listView.setClipToPadding(false);
        listView.setDivider(null);
        // Converts 8 dp to pixels for the current screen; at a density of 2.0 this gives 16 px
        // between items.
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        // The divider is null, so this height only adds empty space between items.
        listView.setDividerHeight(spacing);
        listView.setFadingEdgeLength(0);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setAdapter(listAdapter);

        swipeRefreshLayout.setOnRefreshListener(this);
        // A refresh is only triggered by swiping from the bottom edge; it calls onRefresh below.
        swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes displayedList, which is the list the adapter shows, so the two
                // have to stay in step.
                selectedAgunan = displayedList.get(position);
                // Looks the daily activity up by prakarsa id; null means the user has not done LKN
                // 2 for this record yet.
                selectedRecord = agunanDb.getDailyActivityByPrakarsaId(selectedAgunan.getId());
                // check available data
                if(selectedRecord == null) {
                    Toast.makeText(ListAgunanSmeNewActivity.this, "Anda belum melalukan LKN 2", Toast.LENGTH_SHORT).show();
                }else{
                    // An empty JSON string means the record is incomplete, and no screen is
                    // opened.
                    if(!selectedRecord.getJsonData().equalsIgnoreCase("")) {
                        jenisNasabahSme = "";
                        try {
                            JSONObject jsonObject = new JSONObject(selectedRecord.getJsonData());
                            // If the JSON cannot be parsed or has no such key, jenisNasabahSme
                            // stays "".
                            jenisNasabahSme = jsonObject.getString("jenis_nasabah_sme");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // continue to prakarsa
                        if(selectedRecord.getPrakarsaId().equals(selectedAgunan.getId())) {
                            Intent iPrakarsa = new Intent(ListAgunanSmeNewActivity.this, ListAgunanSME.class);
                            Bundle data = new Bundle();
                            // ListAgunanSME receives the prakarsa id, the fixed type "prospek",
                            // the daily activity id and the SME customer type, which may be empty.
                            data.putString("id", selectedRecord.getPrakarsaId());
                            data.putString("type_kegiatan", "prospek");
                            data.putString("id_daily", selectedRecord.getIdDaily());
                            data.putString("jenis_nasabah_sme", jenisNasabahSme);
                            iPrakarsa.putExtras(data);
                            startActivity(iPrakarsa);
                        }
                    }else{
                        Toast.makeText(ListAgunanSmeNewActivity.this, "Data Tidak Lengkap", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // The flag is consumed before the download starts, so only the first creation after it is
        // set reaches the server; later creations, including the recreate in onRestart, read the
        // local database.
        if (sessionManager.getSessionBoolean("inquiryPrakarsaSME")) {
            sessionManager.saveBoolean("inquiryPrakarsaSME", false);
            sessionManager.applyChanges();
            // Both loads start one after the other, and in online mode each shows its own
            // LoadingDialog.
            loadDailyActivity();
            loadPrakarsa();
        } else {
            // Without the flag, the list comes straight from the local database.
            displayedList.clear();
            allAgunan = agunanDb.getAllPrakarsa();
            for (Prakarsa item : allAgunan) {
                displayedList.add(item);
            }
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the local database when the session flag online is false; otherwise it downloads
     * prakarsa records from the server.
     */
    private void loadPrakarsa() {
        if(!sessionManager.getSessionBoolean("online")){
            displayedList.clear();
            allAgunan = agunanDb.getAllPrakarsa();
            for (Prakarsa item : allAgunan) {
                displayedList.add(item);
            }
            listAdapter.notifyDataSetChanged();
        }else {
            if (prakarsaTask != null && prakarsaTask.getStatus() != AsyncTask.Status.FINISHED) {
                // cancel(true) interrupts the running doInBackground, and a cancelled AsyncTask
                // gets onCancelled instead of onPostExecute, so the old task never refills the
                // list.
                prakarsaTask.cancel(true);
            }
            SessionManager newSession = new SessionManager(this);
            // The task keeps the displayedList and allAgunan instances as they are now, and it
            // refills displayedList when it succeeds.
            prakarsaTask = new PrakarsaDownloadTask(this, this.getApplicationContext(), displayedList, allAgunan, newSession, listAdapter);
            prakarsaTask.execute();
        }
    }

    /**
     * Downloads daily activities only when the session flag online is true; offline it refills the
     * list from the database just as loadPrakarsa does, so onCreate then reloads twice.
     */
    private void loadDailyActivity() {
        if(!sessionManager.getSessionBoolean("online")){
            displayedList.clear();
            allAgunan = agunanDb.getAllPrakarsa();
            for (Prakarsa item : allAgunan) {
                displayedList.add(item);
            }
            listAdapter.notifyDataSetChanged();
        }else {
            if (dailyTask != null && dailyTask.getStatus() != AsyncTask.Status.FINISHED) {
                dailyTask.cancel(true);
            }
            SessionManager newSession = new SessionManager(this);
            dailyTask = new DailyActivityDownloadTask(this, this.getApplicationContext(), newSession);
            dailyTask.execute();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        switch (item.getItemId()) {
            // The action bar's up arrow only closes this screen.
            case android.R.id.home:
                finish();
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }
        return retVal;
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
        // recreate runs onCreate again; the flag was already cleared, so returning to this screen
        // reloads from the local database and does not download.
        this.recreate();
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // The refresh reads only the local database, never the server, and the indicator is turned
        // off again before the method returns.
        swipeRefreshLayout.setRefreshing(true);
        // Clearing the term fires the search watcher, which also reloads the full list.
        term.setText("");
        displayedList.clear();
        allAgunan = agunanDb.getAllPrakarsa();
        for (Prakarsa item : allAgunan) {
            displayedList.add(item);
        }
        listAdapter.notifyDataSetChanged();
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Downloads the user's daily activities for the branch and inserts those whose id_host is not
     * yet stored. Results are 100 on success, -4 for response code 02, -5 with no connection, -1
     * on any exception, and 0 for any other response code.
     */
    public class DailyActivityDownloadTask extends AsyncTask<Integer, Integer, Integer> {

        private Activity activity;
        private Context context;
        private ProgressDialog progressDialog;
        private AlphaInAnimationAdapter adapter;

        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * write visible on the UI thread.
         */
        private String message;

        private DatabaseHelper agunanDb;
        private ServiceUrls urlProvider;

        private SessionManager session;

        public DailyActivityDownloadTask(Activity activity, Context context, SessionManager session) {
            this.activity = activity;
            this.context = context;
            this.session = session;

            // The task has its own helper, separate from the activity's agunanDb.
            this.agunanDb = new DatabaseHelper(activity);

            this.urlProvider = new ServiceUrls();
        }

        /**
         * getNetworkInfo can return null on devices without that network type. Such a type is
         * counted as not connected, and the other network type is still checked.
         */
        public boolean isConnected(){
            // Any exception during the lookup is swallowed, so the result stays false.
            boolean connected = false;
            try {
                // getSystemService belongs to the enclosing activity, reached because this is an
                // inner class.
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                connected = (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                        (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
            } catch (Exception e) { }
            return connected;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            Integer retval = 0;
            // Progress runs 1, 5, 6, 7, 10, 11 through the request steps, then 11 to 100 across
            // the records; -1 marks a failure.
            publishProgress(1);
            String baseUrl = urlProvider.getBaseUrl();
            HttpURLConnection connection = null;
            try {
                if (isConnected()) {
                    publishProgress(5);
                    // Each of the six fixed pauses adds 100 ms, and every record adds another 100
                    // ms, so n records take at least 600 + 100·n ms on top of network time.
                    Thread.sleep(100);
                    URL url = new URL(baseUrl);

                    JSONObject jsonRequest = new JSONObject();

                    jsonRequest.put("requestMethod", "inquiryListDailyActivity");
                    jsonRequest.put("user", session.getSessionString("pn"));
                    jsonRequest.put("branch", session.getSessionString("branch"));
                    // The JSON request is sent as one form field named request, URL-encoded as
                    // UTF-8.
                    String urlParameters = "request" + "="
                            + URLEncoder.encode(jsonRequest.toString(), "UTF-8");

                    publishProgress(6);
                    Thread.sleep(100);

                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    // The encoded body is plain ASCII, so its byte count equals its length and
                    // matches the fixed length declared here.
                    connection.setFixedLengthStreamingMode(urlParameters.getBytes().length);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // The session token goes in a Bearer Authorization header.
                    connection.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));

                    publishProgress(7);
                    Thread.sleep(100);

                    PrintWriter out = new PrintWriter(connection.getOutputStream());
                    out.print(urlParameters);
                    // Closing the writer flushes the whole body to the connection before the
                    // response is read.
                    out.close();

                    publishProgress(10);
                    Thread.sleep(100);

                    String jsonResponse = "";
                    // On an HTTP error status getInputStream throws IOException, which ends in the
                    // -1 branch below.
                    Scanner inStream = new Scanner(connection.getInputStream());

                    publishProgress(11);
                    Thread.sleep(100);

                    while (inStream.hasNextLine())
                        jsonResponse += (inStream.nextLine());

                    publishProgress(11);
                    Thread.sleep(100);

                    JSONObject parentObject = new JSONObject(jsonResponse);

                    // Only 00 and 02 are handled; any other code leaves retval at 0 and message
                    // unset.
                    if (parentObject.getString("responseCode").equals("00")) {
                        JSONArray parentArray = parentObject.getJSONArray("responseData");
                        // Spreads 90 progress points over the records; with 3 records rate is 30,
                        // giving 11, 41 and 71 before the final 100.
                        final Double rate = ((double) 90) / Double.parseDouble(String.valueOf(parentArray.length()));
                        for (int i = 0; i < parentArray.length(); i++) {
                            // An empty responseData skips this loop, so the infinite rate from
                            // dividing by zero is never used.
                            publishProgress(11 + (int) Math.floor(rate * i));
                            Thread.sleep(100);
                            JSONObject obj = new JSONObject(parentArray.getString(i));

                            JSONArray pictArray = new JSONArray();
                            String pic = obj.getString("pic");
                            // null, an empty string, [] and {}, with or without quotes, all leave
                            // an empty picture array; anything else has to parse as a JSON array.
                            if(pic == null || pic.equalsIgnoreCase("null") || pic.equalsIgnoreCase("") || pic.replace("\"", "").equalsIgnoreCase("[]") || pic.equalsIgnoreCase("{}") || pic.replace("\"", "").equalsIgnoreCase("{}")) {
                            } else {
                                pictArray = new JSONArray(obj.getString("pic"));
                            }
                            // id_host is passed as both of the first two constructor arguments.
                            DailyActivity2 daily = new DailyActivity2(
                                    obj.getString("id_host"),
                                    obj.getString("id_host"),
                                    session.getSessionString("pn"),
                                    session.getSessionString("branch"),
                                    obj.getString("nik"),
                                    obj.getString("nama_debitur"),
                                    obj.getString("long_plan"),
                                    obj.getString("lat_plan"),
                                    obj.getString("tgl_plan"),
                                    obj.getString("jam_plan"),
                                    obj.getString("ket_plan"),
                                    obj.getString("long_done"),
                                    obj.getString("lat_done"),
                                    obj.getString("tgl_done"),
                                    obj.getString("jam_done"),
                                    obj.getString("ket_done"),
                                    obj.getString("tipe"),
                                    obj.getString("id_tipe"),
                                    pictArray,
                                    obj.getString("is_reminder"),
                                    obj.getString("is_done"),
                                    obj.getString("lainnya")
                            );

                            // Records already stored are skipped, not updated, so a repeated
                            // download adds no duplicates.
                            if (agunanDb.getDailyActivityById(daily.getIdHost()) == null) {
                                agunanDb.insertDailyActivity(daily);
                            }
                        }
                        publishProgress(100);
                        retval = 100;
                        message = "Download list Daily Activity sukses.";
                    }else if (parentObject.getString("responseCode").equals("02")){
                        // A 02 code is only reported here, unlike PrakarsaDownloadTask, which
                        // sends the user to login on -4.
                        retval = -4;
                        publishProgress(-1);
                        message = parentObject.getString("responseDesc");
                    }
                } else {
                    // No connection means no request is made at all.
                    retval = -5;
                    publishProgress(-1);
                    message = "Gagal menghubungkan ke host.\nTidak Ada Koneksi Internet";
                }
            } catch (ProtocolException e) {
                // Every exception type gets the same result, -1, with its message shown to the
                // user.
                retval = -1;
                publishProgress(-1);
                message = e.getLocalizedMessage();
            } catch (MalformedURLException e) {
                retval = -1;
                publishProgress(-1);
                message = e.getLocalizedMessage();
            } catch (IOException e) {
                retval = -1;
                publishProgress(-1);
                message = e.getLocalizedMessage();
            } catch (JSONException e) {
                retval = -1;
                publishProgress(-1);
                message = e.getLocalizedMessage();
            } catch (InterruptedException e) {
                retval = -1;
                publishProgress(-1);
                message = e.getLocalizedMessage();
            } catch (Exception e) {
                retval = -1;
                publishProgress(-1);
                message = e.getLocalizedMessage();
            } finally {
                // The connection is released on every path, including failures.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return retval;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // createDialog may return null, so the dialog is shown only when it exists.
            progressDialog = LoadingDialog.createDialog(activity);
            if(progressDialog != null) progressDialog.show();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Both branches show message; any exception raised here only resets the progress to 0.
            try {
                if (result.equals(100)) {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    progressDialog.setProgress(result);
                    this.adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    progressDialog.setProgress(0);
                }
            }catch (Exception ex){
                progressDialog.setProgress(0);
            }

            // The dialog is hidden and dismissed whenever it exists, whatever the result.
            if(progressDialog != null){
                progressDialog.hide();
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... status) {
            // Receives the values published in doInBackground, -1 included.
            int progress = status[0].intValue();
            progressDialog.setProgress(progress);
        }
    }

    /**
     * Downloads prakarsa records, passes each one that has a daily activity with non-empty JSON
     * for its nik to ApplicationSyncer, and, if every save succeeded, deletes local records the
     * server did not return. Results are 100 on success, -4 for response code 403 and -1
     * otherwise. onPostExecute then refills the list, shows the error, or sends the user to login.
     */
    public class PrakarsaDownloadTask extends AsyncTask<Integer, Integer, Integer> {

        private Activity activity;
        private Context context;
        private ProgressDialog progressDialog;

        private AlphaInAnimationAdapter adapter;

        private String message;

        private ArrayList<Prakarsa> resultList;
        /**
         * prakarsaList is the activity's displayedList as passed by loadPrakarsa, and
         * onPostExecute refills it.
         */
        private ArrayList<Prakarsa> prakarsaList;
        private ArrayList<Prakarsa> fetchedList;

        private DatabaseHelper agunanDb;
        private ServiceUrls urlProvider;

        private SessionManager session;

        public PrakarsaDownloadTask(Activity activity, Context context,
                                    ArrayList<Prakarsa> prakarsaList, ArrayList<Prakarsa> resultList, SessionManager session, AlphaInAnimationAdapter adapter) {
            this.activity = activity;
            this.context = context;
            this.prakarsaList = prakarsaList;
            this.resultList = resultList;
            this.session = session;
            this.adapter = adapter;

            this.agunanDb = new DatabaseHelper(activity);

            this.urlProvider = new ServiceUrls();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            Integer retval = 0;
            publishProgress(1);
            String baseUrl = urlProvider.getBaseUrl();
            HttpURLConnection connection = null;
            try {

                publishProgress(5);
                Thread.sleep(100);
                URL url = new URL(baseUrl);

                JSONObject jsonRequestApplication = new JSONObject();

                jsonRequestApplication.put("requestMethod", "inquiryPrakarsa");
                jsonRequestApplication.put("user", session.getSessionString("pn"));
                jsonRequestApplication.put("branch", session.getSessionString("branch"));
                String urlParameters = "request" + "="
                        + URLEncoder.encode(jsonRequestApplication.toString(), "UTF-8");

                publishProgress(6);
                Thread.sleep(100);

                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setFixedLengthStreamingMode(urlParameters.getBytes().length);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("Authorization",
                        "Bearer " + session.getSessionString("token"));

                publishProgress(7);
                Thread.sleep(100);

                PrintWriter out = new PrintWriter(connection.getOutputStream());
                out.print(urlParameters);
                out.close();

                publishProgress(10);
                Thread.sleep(100);

                String jsonResponse = "";
                Scanner inStream = new Scanner(connection.getInputStream());

                publishProgress(11);
                Thread.sleep(100);

                while (inStream.hasNextLine())
                    jsonResponse += (inStream.nextLine());

                publishProgress(11);
                Thread.sleep(100);

                JSONObject parentObject = new JSONObject(jsonResponse);

                if (parentObject.getString("responseCode").equals("00")) {
                    JSONArray parentArray = parentObject.getJSONArray("responseData");
                    // Same spread as in the daily task: 90 points shared by the records, for
                    // example 45 each when there are 2.
                    Double rate = ((double) 90) / Double.parseDouble(String.valueOf(parentArray.length()));
                    ApplicationSyncer applicationSyncer;
                    boolean rslt = false;
                    boolean allSaved = true;
                    ArrayList<String> listPrakarsaId = new ArrayList<>();
                    for (int i = 0; i < parentArray.length(); i++) {
                        publishProgress(11 + (int) Math.floor(rate * i));
                        Thread.sleep(100);
                        JSONObject obj = new JSONObject(parentArray.getString(i));

                        // The daily activity is matched by the record's nik; records without one,
                        // or with empty JSON, are not saved and their refno is not recorded.
                        DailyActivity2 daily = agunanDb.getDailyActivityByNik(obj.getString("nik"));
                        if(daily != null && !daily.getJsonData().equalsIgnoreCase("")) {
                            JSONObject jsonObject = new JSONObject(daily.getJsonData());
                            // A missing key is treated as "" here, as in the click handler.
                            String jenisNasabahSme = jsonObject.has("jenis_nasabah_sme") ? jsonObject.getString("jenis_nasabah_sme") : "";
                            applicationSyncer = new ApplicationSyncer(activity, parentArray.getString(i),
                                    obj.getString("refno"),
                                    "",
                                    jenisNasabahSme);
                            // rslt keeps the result of the last saved record; allSaved records
                            // whether every save succeeded. Both decide whether the purge below runs.
                            rslt = applicationSyncer.simpanData();
                            allSaved = allSaved && rslt;
                            // Only refnos of records passed to ApplicationSyncer are collected, so
                            // a server record skipped above counts as absent during the purge.
                            listPrakarsaId.add(obj.getString("refno"));
                        }
                    }

                    // With no record saved, rslt stays false and nothing is deleted. If the server
                    // returns A and B, both save, and the device holds A, B, C and an id
                    // containing CPP, only C is removed.
                    if (rslt && allSaved) {
                        ArrayList<String> listPrakarsaIds = agunanDb.getPrakarsaIds();
                        for (String id : listPrakarsaIds) {
                            if (!listPrakarsaId.contains(id)) {
                                // Ids containing CPP are never purged.
                                if(!id.contains("CPP")) {
                                    // The prakarsa, its documents, credit, collateral and photos
                                    // are deleted together by the same id.
                                    agunanDb.deletePrakarsa(id);
                                    agunanDb.deleteDocuments(id);
                                    agunanDb.deleteCredit(id);
                                    agunanDb.deleteCollateral(id);
                                    agunanDb.deleteFoto(id);
                                }
                            }
                        }
                    }
                    publishProgress(100);
                    retval = 100;
                    message = "Download list prakarsa sukses.";
                }else if (parentObject.getString("responseCode").equals("403")){
                    retval = -4;
                    publishProgress(-1);
                    message = "Download list prakarsa gagal.";
                }else{
                    // Any other code returns -1 with the server's responseDesc as the message.
                    retval = -1;
                    publishProgress(-1);
                    message = parentObject.getString("responseDesc");
                }
            } catch (ProtocolException e) {
                retval = -1;
                publishProgress(-1);
                message = e.getLocalizedMessage();
            } catch (MalformedURLException e) {
                retval = -1;
                publishProgress(-1);
                message = e.getLocalizedMessage();
            } catch (IOException e) {
                retval = -1;
                publishProgress(-1);
                message = e.getLocalizedMessage();
            } catch (JSONException e) {
                retval = -1;
                publishProgress(-1);
                message = e.getLocalizedMessage();
            } catch (InterruptedException e) {
                retval = -1;
                publishProgress(-1);
                message = e.getLocalizedMessage();
            } catch (Exception e) {
                retval = -1;
                publishProgress(-1);
                message = e.getLocalizedMessage();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return retval;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = LoadingDialog.createDialog(activity);
            if(progressDialog != null) progressDialog.show();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            try {
                if (result.equals(-1)) {
                    progressDialog.setProgress(0);
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }else if (result.equals(-4)) {
                    // Saves offline as true, closes this screen and opens LoginActivity with
                    // FLAG_ACTIVITY_CLEAR_TOP.
                    session.saveBoolean("offline", true);
                    session.applyChanges();
                    activity.finish();
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }else {
                    progressDialog.setProgress(result);
                    // Refills the activity's list in place from the database, which now holds the
                    // synced records.
                    this.prakarsaList.clear();
                    this.adapter.notifyDataSetChanged();
                    fetchedList = agunanDb.getAllPrakarsa();
                    for (Prakarsa item : fetchedList) {
                        this.prakarsaList.add(item);
                    }
                    // This changes only the task's own field, not the activity's allAgunan.
                    this.resultList = this.prakarsaList;
                    this.adapter.notifyDataSetChanged();
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
            }catch (Exception ex){
                // Any exception while handling the result only resets the progress to 0.
                progressDialog.setProgress(0);
            }

            // The dialog is closed whenever it exists, including after the switch to login.
            if(progressDialog != null){
                progressDialog.hide();
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... status) {
            // Shows each value published in doInBackground, -1 included.
            int progress = status[0].intValue();
            progressDialog.setProgress(progress);
        }
    }
}
