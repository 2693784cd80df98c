/*
 * Shows the prakarsa records stored in the local database as a list that can be filtered and
 * refreshed by pulling, and a tap opens either a report screen or a follow-up screen, chosen by
 * the daily activity stored for that record. Each reload, in the activity and in PrakarsaTask,
 * clears and refills the one displayItems list the adapter was built with and then notifies the
 * fade-in wrapper, while allItems is re-read from DatabaseHelper each time. When the session flag
 * inquiryPrakarsaSME is set and the session is marked online, onCreate runs DailyActivityTask and
 * then PrakarsaTask. Both post a form-encoded JSON request with a bearer token, store the reply
 * through DatabaseHelper, and PrakarsaTask then refills the list. SekonTujuanTask follows the same
 * request pattern for BusinessTypeInfo rows.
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
import android.support.v7.app.AppCompatActivity;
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

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import id.co.pelsavio.brispot.adapter.PrakarsaListAdapter;
import id.co.pelsavio.brispot.model.BusinessTypeInfo;
import id.co.pelsavio.brispot.model.DailyActivity2;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.util.ApplicationSyncer;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.LoadingDialog;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;

import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own pull-to-refresh listener, and onRefresh only re-reads the local database
 * without contacting the server.
 */
public class ListLknProspekActivity extends  AppCompatActivity implements SwipyRefreshLayout.OnRefreshListener{

    /**
     * Filled from the "lainnya" JSON of the tapped item's daily activity. If that JSON lacks the
     * key, the field is "", so that is what gets forwarded.
     */
    private String jenisNasabahSme = "";

    /**
     * Wraps the PrakarsaListAdapter so rows fade in, and notifyDataSetChanged is called on this
     * wrapper after each change to displayItems.
     */
    private com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter listAdapter;
    /**
     * The task references are kept so loadPrakarsaList and loadDailyList can cancel an unfinished
     * earlier run before they start a new one.
     */
    private PrakarsaTask prakarsaTask = null;
    private DailyActivityTask dailyTask = null;
    private SekonTujuanTask sekonTask = null;

    private DatabaseHelper dbHelper = null;
    /**
     * Holds the daily activity found for the last tapped row, and the nik lookup overwrites it
     * when the lookup by prakarsa id returns null.
     */
    private DailyActivity2 selectedDaily = null;
    private DailyActivity2 tempDaily = null;

    /**
     * This is the list object handed to the adapter in onCreate, so it is cleared and refilled in
     * place; assigning a new list here would leave the adapter showing the old one.
     */
    private ArrayList<Prakarsa> displayItems = new ArrayList<>();
    /**
     * Holds the latest full read of getAllPrakarsa and is reassigned on every reload, which is
     * safe because no adapter holds it.
     */
    private ArrayList<Prakarsa> allItems = new ArrayList<>();

    private ListView listView;
    @Bind(R.id.linear_progress_bar)
    ProgressBar pb;
    @Bind(R.id.swipe_refresh_layout)
    SwipyRefreshLayout swipeRefreshLayout;
    @Bind(R.id.term)
    EditText term;
    @Bind(R.id.clear_btn)
    TextView clear_btn;
    private SessionManager sessionPrefs;
    private Prakarsa selectedItem;

    private PrakarsaListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_prakarsa);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("List Prakarsa Baru");

        // Binding has to come after setContentView because ButterKnife finds pb, term, clear_btn
        // and swipeRefreshLayout in the inflated layout, and those fields stay null until this
        // call.
        ButterKnife.bind(this);

        sessionPrefs = new SessionManager(this);
        dbHelper = new DatabaseHelper(this);
        listView = (ListView) findViewById(R.id.list_view);
        // Re-filters on every edit, including the setText("") calls made by the clear button and
        // by onRefresh.
        term.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s,  int start,  int before,  int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,  int count,  int after) {

            }
            @SuppressLint("DefaultLocale")
            @Override
            public void afterTextChanged( Editable s) {
                // The term is trimmed and matched as a case-insensitive substring of each name, so
                // " budi " matches "Budi Santoso"; toLowerCase uses the device's default locale,
                // which is what the DefaultLocale suppression covers.
                String text = s.toString().trim();
                ArrayList<Prakarsa> temp = new ArrayList<>();

                // Reloads from the database on every keystroke, so rows stored since the last
                // reload are included in the filter.
                allItems = dbHelper.getAllPrakarsa();

                for(Prakarsa item : allItems){
                    // A term made only of spaces trims to "", and contains("") is true for every
                    // name, so that case and the empty branch below give the same rows.
                    if(item.getNama().toLowerCase().contains(text.toLowerCase()))
                        temp.add(item);
                }

                // An empty term shows every row.
                if(text.isEmpty()){
                    displayItems.clear();
                    displayItems.addAll(allItems);
                    listAdapter.notifyDataSetChanged();
                }
                else {
                    displayItems.clear();
                    for(Prakarsa item:temp)
                        displayItems.add(item);
                    listAdapter.notifyDataSetChanged();
                }
            }
        });
        // The clear button empties the search box and then shows every stored record.
        clear_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") triggers afterTextChanged, which fills displayItems; the refill below
                // comes after this call.
                term.setText("");
                displayItems.clear();
                allItems = dbHelper.getAllPrakarsa();
                for(Prakarsa item : allItems){
                    displayItems.add(item);
                }
                listAdapter.notifyDataSetChanged();
            }
        });
        // The adapter receives displayItems itself, so what it shows is whatever that list holds
        // when notifyDataSetChanged is called.
        adapter = new PrakarsaListAdapter(this,pb,displayItems);
        listAdapter = new com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter(adapter);
        listAdapter.setAbsListView(listView);
        // The assert states the expectation that a view animator exists once the list view is set,
        // and rows then fade in after an initial delay of 300 ms.
        assert listAdapter.getViewAnimator() != null;
        listAdapter.getViewAnimator().setInitialDelayMillis(300);
        listView.setClipToPadding(false);
        listView.setDivider(null);
        // Converts 8 dp to whole pixels for the gap between rows: at density 2.0 this is 16 px,
        // and at density 1.33 the value 10.64 is cut to 10 by the int cast.
        int eightDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        listView.setDividerHeight(eightDp);
        listView.setFadingEdgeLength(0);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        listView.setAdapter(listAdapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Only a pull from the bottom edge calls onRefresh.
        swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes displayItems, the list the adapter shows, so a tap in a
                // filtered view still picks the matching record.
                selectedItem = displayItems.get(position);
                // First looks for a daily activity linked to this prakarsa id; when none exists,
                // the else branch below tries a match by the record's nik.
                selectedDaily= dbHelper.getDailyActivityByPrakarsa(selectedItem.getId());
                if(selectedDaily!= null){
                    // When lainnya is empty, the tap only shows the "Data Tidak Lengkap" toast and
                    // no screen is opened.
                    if(!selectedDaily.getLainnya().equalsIgnoreCase("")){
                        // Reset before parsing so that a value left from an earlier tap is not
                        // forwarded when this daily's JSON is malformed or lacks the key.
                        jenisNasabahSme = "";
                        try{
                            JSONObject lainnya = new JSONObject(selectedDaily.getLainnya());
                            // getString throws when the key is missing. The exception is printed
                            // and jenisNasabahSme stays "".
                            jenisNasabahSme = lainnya.getString("jenis_nasabah_sme");
                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                        // When the daily's idTipe equals the prakarsa id, the report screen opens
                        // with the daily's own id as id_daily; otherwise the follow-up screen
                        // opens for the prakarsa.
                        if(selectedDaily.getIdTipe().equals(selectedItem.getId())){
                            Intent i = new Intent(ListLknProspekActivity.this, DisplayDataLknActvity.class);
                            Bundle extra = new Bundle();
                            extra.putString("id",selectedDaily.getIdTipe());
                            extra.putString("type_kegiatan","prospek");
                            extra.putString("id_daily",selectedDaily.getId());
                            extra.putString("jenis_nasabah_sme",jenisNasabahSme);
                            i.putExtras(extra);
                            startActivity(i);
                        }else{
                            // id and id_prakarsa carry the same prakarsa id, and jenis is fixed to
                            // "Prospek".
                            Intent i = new Intent(ListLknProspekActivity.this, MarketingTindakLanjutProspek.class);
                            Bundle extra = new Bundle();
                            extra.putString("id",selectedItem.getId());
                            extra.putString("nama",selectedItem.getNama());
                            extra.putString("jenis_nasabah_sme",jenisNasabahSme);
                            extra.putString("id_prakarsa", selectedItem.getId());
                            extra.putString("jenis","Prospek");
                            i.putExtras(extra);
                            startActivity(i);
                        }
                    }else{
                        Toast.makeText(ListLknProspekActivity.this, "Data Tidak Lengkap", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // On the nik path, a match opens the follow-up screen without checking lainnya
                    // and without sending jenis_nasabah_sme.
                    selectedDaily= dbHelper.getDailyActivityByNik(selectedItem.getNik());

                    if(selectedDaily != null){
                        Intent i = new Intent(ListLknProspekActivity.this, MarketingTindakLanjutProspek.class);
                        Bundle extra = new Bundle();
                        extra.putString("id",selectedItem.getId());
                        extra.putString("nama",selectedItem.getNama());
                        extra.putString("id_prakarsa", selectedItem.getId());
                        extra.putString("jenis","Prospek");
                        i.putExtras(extra);
                        startActivity(i);
                    }else{
                        Toast.makeText(ListLknProspekActivity.this, "Tidak ada Data Daily Activity", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        // The flag is cleared and saved before the downloads start, so a later onCreate, including
        // the one that recreate() runs from onRestart, shows only local rows unless the flag is
        // set again.
        if(sessionPrefs.getSessionBoolean("inquiryPrakarsaSME")){
            sessionPrefs.saveBoolean("inquiryPrakarsaSME",false);
            sessionPrefs.applyChanges();
            // The order matters because PrakarsaTask keeps only server rows whose nik already has
            // a local daily activity, and AsyncTask.execute runs tasks one after another on the
            // default serial executor, so the daily download finishes before the prakarsa download
            // begins.
            loadDailyList();
            loadPrakarsaList();
        }else{
            // Without the flag, only the local database is read.
            displayItems.clear();
            allItems = dbHelper.getAllPrakarsa();
            for(Prakarsa item : allItems){
                displayItems.add(item);
            }
            listAdapter.notifyDataSetChanged();
        }

    }

    private void loadPrakarsaList(){
        // The saved "online" session flag, not the live network state, decides between showing
        // local rows and starting a download.
        if (!sessionPrefs.getSessionBoolean("online")) {
            displayItems.clear();
            allItems = dbHelper.getAllPrakarsa();
            for(Prakarsa item : allItems){
                displayItems.add(item);
            }
            listAdapter.notifyDataSetChanged();
        }
        else{
            // A previous task that is still pending or running is cancelled with interruption; an
            // interrupted Thread.sleep inside it raises InterruptedException, which becomes result
            // -1, and AsyncTask calls onCancelled for that task instead of onPostExecute.
            if (prakarsaTask != null && prakarsaTask.getStatus() != AsyncTask.Status.FINISHED)
                prakarsaTask.cancel(true);

            SessionManager session = new SessionManager(this);

            // The task receives the activity's own displayItems, allItems and listAdapter, so its
            // onPostExecute refills the list that is on screen.
            prakarsaTask =  new PrakarsaTask(this, getApplicationContext(), displayItems,allItems, session, listAdapter);

            prakarsaTask.execute();
        }
    }

    private void loadDailyList(){
        if (!sessionPrefs.getSessionBoolean("online")) {
            displayItems.clear();
            allItems = dbHelper.getAllPrakarsa();
            for(Prakarsa item : allItems){
                displayItems.add(item);
            }
            listAdapter.notifyDataSetChanged();
        }
        else{
            if (dailyTask != null && dailyTask.getStatus() != AsyncTask.Status.FINISHED)
                dailyTask.cancel(true);

            SessionManager session = new SessionManager(this);

            // The daily task changes no list; it only stores rows that PrakarsaTask and the item
            // click handler later read from the database.
            dailyTask =  new DailyActivityTask(this, getApplicationContext(), session);

            dailyTask.execute();
        }
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        boolean ret = false;

        int id = item.getItemId();

        // The home arrow enabled in onCreate closes this screen, and every other item is passed to
        // the superclass.
        if (id == android.R.id.home) {
            finish();
            ret = true;
        } else
            ret = super.onOptionsItemSelected(item);

        return ret;
    }


    @Override
    public void onRestart() {
        super.onRestart();
        // recreate() runs onCreate again, so coming back to this screen reloads the rows from the
        // database.
        recreate();
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Refresh happens within this call and uses only local data, so the spinner is shown and
        // hidden here; setText("") already refills the list through the text watcher before the
        // refill that follows.
        swipeRefreshLayout.setRefreshing(true);
        term.setText("");
        displayItems.clear();
        allItems = dbHelper.getAllPrakarsa();
        for(Prakarsa item : allItems){
            displayItems.add(item);
        }
        listAdapter.notifyDataSetChanged();
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Downloads prakarsa records for the session user and branch, stores the accepted ones, and
     * then replaces the displayed rows with the full local list. Results are 100 for success, -4
     * for response code "403", which sends the user to login, and -1 for any other code or any
     * exception.
     */
    public class PrakarsaTask extends AsyncTask<Integer, Integer, Integer> {
        private com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter adapter;
        private Activity activity;
        private Context context;
        /**
         * Created in onPreExecute and then set to each progress value published from the
         * background thread, from 1 up to 100, or -1 on failure.
         */
        private ProgressDialog progressDialog;
        private ArrayList<Prakarsa> prakarsaList;
        private ArrayList<Prakarsa> displayedList;
        private ArrayList<Prakarsa> allList;
        private String message;

        private DatabaseHelper dbHelper;
        private SessionManager sessionPrefs;
        private ServiceUrls urlServers;

        /**
         * displayedList and allList are assigned the caller's list objects directly, so changes to
         * displayedList change the activity's displayItems.
         */
        public PrakarsaTask(Activity act,
                                      Context context,
                                      ArrayList<Prakarsa> displayedList,
                                      ArrayList<Prakarsa> allList,
                                      SessionManager sessionPrefs,
                                      com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter adapter){
            this.activity = act;
            this.context = context;
            this.displayedList = displayedList;
            this.allList = allList;
            this.sessionPrefs = sessionPrefs;
            this.adapter = adapter;
            this.dbHelper = new DatabaseHelper(act);
            this.urlServers = new ServiceUrls();
        }

        /**
         * Runs on the background thread. Progress goes 1, 5, 6, 7, 10 and 11 with 100 ms pauses
         * between the network steps, then 11 + floor(step × i) for each row, and 100 at the end.
         */
        protected Integer downloadPrakarsaList(Integer... params){
            publishProgress(1);
            Integer result = 0;
            HttpURLConnection conn = null;
            String serviceUrl = this.urlServers.getBaseUrl();
            try {
                publishProgress(5);
                Thread.sleep(100);
                URL url = new URL(serviceUrl);
                JSONObject requestObj = new JSONObject();
                requestObj.put("requestMethod", "inquiryPrakarsa");
                requestObj.put("user", sessionPrefs.getSessionString("pn"));
                requestObj.put("branch", sessionPrefs.getSessionString("branch"));
                // The JSON is URL-encoded into a single form field named request, and the encoded
                // body is plain ASCII, so its byte count, used for fixed-length streaming, equals
                // its character count.
                String request = "request=" + URLEncoder.encode(requestObj.toString(), "UTF-8");
                publishProgress(6);
                Thread.sleep(100);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setFixedLengthStreamingMode(request.getBytes().length);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The session token is sent as a Bearer Authorization header.
                conn.setRequestProperty("Authorization", "Bearer "+sessionPrefs.getSessionString("token"));
                publishProgress(7);
                Thread.sleep(100);
                // Closing the writer completes the fixed-length body before the response stream is
                // opened.
                PrintWriter out = new PrintWriter(conn.getOutputStream());
                out.print(request);
                out.close();
                publishProgress(10);
                Thread.sleep(100);
                String response = "";
                Scanner inStream = new Scanner(conn.getInputStream());
                publishProgress(11);
                Thread.sleep(100);
                // Lines are joined without separators, which JSON parsing does not need because
                // JSON strings cannot contain raw line breaks.
                while (inStream.hasNextLine())
                    response += (inStream.nextLine());
                publishProgress(11);
                Thread.sleep(100);
                JSONObject responseObj = new JSONObject(response);
                if (responseObj.getString("responseCode").equals("00")) {

                    JSONArray responseData = responseObj.getJSONArray("responseData");
                    // step spreads 90 percentage points over the rows: with 30 rows, step is 3.0
                    // and the last row reports 11 + 87 = 98 before the final 100. With 0 rows,
                    // step is Infinity, but the loop body never runs.
                    Double step = 90.0 / Double.parseDouble(String.valueOf(responseData.length()));
                    ArrayList<String> data = new ArrayList<>();
                    for (int i = 0; i < responseData.length(); i++) {
                        publishProgress(11 + (int) Math.floor(step * i));
                        Thread.sleep(100);
                        JSONObject row = new JSONObject(responseData.getString(i));
                        // A server row is stored only when a local daily activity has the same nik
                        // and a non-empty lainnya; other rows are skipped without any message.
                        DailyActivity2 nikDaily = dbHelper.getDailyActivityByNik(row.getString("nik"));
                        if(nikDaily!= null) {
                            if (!nikDaily.getLainnya().equalsIgnoreCase("")) {

                                JSONObject lainnya = new JSONObject(nikDaily.getLainnya());

                                String jenisNasabahSme = "";
                                // Unlike the item click handler, this code tests for a missing key
                                // with has(), so the value is "" and no exception is thrown.
                                if(lainnya.has("jenis_nasabah_sme"))
                                    jenisNasabahSme = lainnya.getString("jenis_nasabah_sme");
                                ApplicationSyncer syncerPrakarsa = new ApplicationSyncer(activity,responseData.getString(i),row.getString("refno"),"",jenisNasabahSme);
                                syncerPrakarsa.simpanData();
                                data.add(row.getString("refno"));
                            }
                        }
                    }
                    publishProgress(100);
                    result = 100;
                    message = "Download list prakarsa sukses.";
                } else if (responseObj.getString("responseCode").equals("403")){
                    // Code "403" gives -4, which onPostExecute handles by sending the user back to
                    // the login screen.
                    result = -4;
                    publishProgress(-1);
                    message = "Download list prakarsa gagal.";
                }
                else{
                    result = -1;
                    publishProgress(-1);
                    // For any other code, the server's responseDesc becomes the toast text.
                    message = responseObj.getString("responseDesc");
                }
            } catch (java.net.ProtocolException e) {
                // Every failure path reports -1 with the exception's message, and the finally
                // block disconnects whether or not the request completed.
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            } catch (java.net.MalformedURLException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            } catch (java.io.IOException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            } catch (JSONException e) {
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
                if (conn != null)
                    conn.disconnect();
            }

            return result;
        }

        @Override
        protected Integer doInBackground( Integer... params) {
            return downloadPrakarsaList(params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The null check allows LoadingDialog.createDialog to return null.
            progressDialog = LoadingDialog.createDialog(activity);

            if (progressDialog != null)
                progressDialog.show();
        }

        @Override
        protected void onPostExecute( Integer result) {
            super.onPostExecute(result);

            try {
                if (result.equals(-1)) {
                    progressDialog.setProgress(0);
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
                else if (result.equals(-4)) {
                    // For -4, the session is marked "offline", this activity is finished, and
                    // LoginActivity is opened with FLAG_ACTIVITY_CLEAR_TOP; startActivity here is
                    // the enclosing activity's method, which PrakarsaTask can call because it is
                    // an inner class.
                    sessionPrefs.saveBoolean("offline", true);
                    sessionPrefs.applyChanges();
                    activity.finish();
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }

                else {
                    progressDialog.setProgress(result);
                    // Refills displayedList, which is the activity's displayItems, in place from
                    // the database, so rows saved by downloadPrakarsaList appear together with
                    // older ones.
                    displayedList.clear();
                    adapter.notifyDataSetChanged();
                    prakarsaList = dbHelper.getAllPrakarsa();
                    for (Prakarsa pr : prakarsaList) {
                        displayedList.add(pr);
                    }
                    allList = displayedList;
                    adapter.notifyDataSetChanged();
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception e){
                // An exception while updating the UI only resets the progress, and the dialog is
                // still closed below.
                progressDialog.setProgress(0);
            }

            if (progressDialog != null) {
                progressDialog.hide();
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onProgressUpdate( Integer... values) {
            // Values come from publishProgress calls on the background thread and are applied here
            // on the UI thread.
            int progressIndicator = values[0];
            progressDialog.setProgress(progressIndicator);
        }
    }

    /**
     * Downloads the user's daily activities and inserts the ones not yet stored, without changing
     * any list itself. Results are 100 for success, -4 for code "02", -5 when no network is
     * connected, -1 for exceptions, and 0 for any other response code.
     */
    public class DailyActivityTask extends AsyncTask<Integer, Integer, Integer> {
        private com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter adapter;
        private Activity activity;
        private Context context;
        private ProgressDialog progressDialog;
        private String message;


        private DatabaseHelper dbHelper;
        private SessionManager sessionPrefs;
        private ServiceUrls urlServers;

        public DailyActivityTask(Activity act,
                                      Context context,
                                      SessionManager sessionPrefs){
            this.activity = act;
            this.context = context;
            this.sessionPrefs = sessionPrefs;
            this.dbHelper = new DatabaseHelper(act);
            this.urlServers = new ServiceUrls();
        }

        /**
         * Returns true if the mobile or wifi network is CONNECTED. A network type with no info
         * counts as not connected, and any exception gives false.
         */
        public boolean isOnline() {
            try {
                // getSystemService here belongs to the enclosing activity.
                ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                        (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Follows the same request and progress flow as PrakarsaTask, but with requestMethod
         * inquiryListDailyActivity and a connectivity check first.
         */
        protected Integer downloadDailyList(Integer... params){
            publishProgress(1);
            Integer result = 0;
            HttpURLConnection conn = null;
            String serviceUrl = this.urlServers.getBaseUrl();
            try {
                // Without a connected network, the task returns -5 and sends nothing.
                if (isOnline()) {
                    publishProgress(5);
                    Thread.sleep(100);
                    URL url = new URL(serviceUrl);
                    JSONObject requestObj = new JSONObject();
                    requestObj.put("requestMethod", "inquiryListDailyActivity");
                    requestObj.put("user", sessionPrefs.getSessionString("pn"));
                    requestObj.put("branch", sessionPrefs.getSessionString("branch"));
                    String request = "request=" + URLEncoder.encode(requestObj.toString(), "UTF-8");
                    publishProgress(6);
                    Thread.sleep(100);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setFixedLengthStreamingMode(request.getBytes().length);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setRequestProperty("Authorization", "Bearer "+sessionPrefs.getSessionString("token"));
                    publishProgress(7);
                    Thread.sleep(100);
                    PrintWriter out = new PrintWriter(conn.getOutputStream());
                    out.print(request);
                    out.close();
                    publishProgress(10);
                    Thread.sleep(100);
                    String response = "";
                    Scanner inStream = new Scanner(conn.getInputStream());
                    publishProgress(11);
                    Thread.sleep(100);
                    while (inStream.hasNextLine())
                        response += (inStream.nextLine());
                    publishProgress(11);
                    Thread.sleep(100);
                    JSONObject responseObj = new JSONObject(response);
                    if (responseObj.getString("responseCode").equals("00")) {

                        JSONArray responseData = responseObj.getJSONArray("responseData");
                        // Uses the same 90-point progress spread as PrakarsaTask: 30 rows give
                        // step 3.0.
                        Double step = 90.0 / Double.parseDouble(String.valueOf(responseData.length()));
                        if(responseData.length() >0){
                        }
                        for (int i = 0; i < responseData.length(); i++) {
                            publishProgress(11 + (int) Math.floor(step * i));
                            Thread.sleep(100);
                            JSONObject row = new JSONObject(responseData.getString(i));
                            JSONArray picArray = new JSONArray();
                            String pic = row.getString("pic");
                            // A pic value of "null", "", "[]" or "{}", also with quotes stripped,
                            // leaves picArray empty; any other value must parse as a JSON array,
                            // or the JSONException ends the whole download with -1.
                            if (pic != null && !pic.equalsIgnoreCase("null") && !pic.equalsIgnoreCase("") && !pic.replace("\"", "").equalsIgnoreCase("[]") && !pic.equalsIgnoreCase("{}") && !pic.replace("\"", "").equalsIgnoreCase("{}")) {
                                picArray = new JSONArray(row.getString("pic"));
                            }
                            // id_host fills both of the first two constructor arguments, and user
                            // and branch come from the session rather than from the row.
                            DailyActivity2 daily = new DailyActivity2(row.getString("id_host"), row.getString("id_host"), sessionPrefs.getSessionString("pn"), sessionPrefs.getSessionString("branch"), row.getString("nik"), row.getString("nama_debitur"), row.getString("long_plan"), row.getString("lat_plan"), row.getString("tgl_plan"), row.getString("jam_plan"), row.getString("ket_plan"), row.getString("long_done"), row.getString("lat_done"), row.getString("tgl_done"), row.getString("jam_done"), row.getString("ket_done"), row.getString("tipe"), row.getString("id_tipe"), picArray, row.getString("is_reminder"), row.getString("is_done"), row.getString("lainnya"));

                            // Rows whose id_host is already stored are skipped, so repeating the
                            // download does not insert duplicates or change existing dailies.
                            if(dbHelper.getDailyActivityByIdHost(daily.getIdHost()) == null) {
                                dbHelper.insertDailyActivity(daily);
                            }
                        }

                        publishProgress(100);
                        result = 100;
                        message = ("Download list Daily Activity sukses.");
                    } else if (responseObj.getString("responseCode").equals("02")) {
                        // Code "02" gives -4 with the server's responseDesc, which onPostExecute
                        // only shows as a toast.
                        result = -4;
                        publishProgress(-1);
                        message = responseObj.getString("responseDesc");
                    }
                } else {
                    // -5 is returned only when isOnline reports no connected mobile or wifi
                    // network.
                    result = -5;
                    publishProgress(-1);
                    message = "Gagal menghubungkan ke host.\nTidak Ada Koneksi Internet";
                }
            } catch (java.net.ProtocolException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            } catch (java.net.MalformedURLException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            } catch (java.io.IOException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            } catch (JSONException e) {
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
                if (conn != null)
                    conn.disconnect();
            }

            return result;
        }

        @Override
        protected Integer doInBackground( Integer... params) {
            return downloadDailyList(params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = LoadingDialog.createDialog(activity);

            if (progressDialog != null)
                progressDialog.show();
        }

        @Override
        protected void onPostExecute( Integer result) {
            super.onPostExecute(result);

            try {
                // Only 100 counts as success; every other result, including -4 and -5, shows
                // message as a toast and resets the progress.
                if (result.equals(100)) {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    progressDialog.setProgress(result);
                    adapter.notifyDataSetChanged();

                }
                else {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    progressDialog.setProgress(0);
                }
            }
            catch (Exception e){
                progressDialog.setProgress(0);
            }

            if (progressDialog != null) {
                progressDialog.hide();
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onProgressUpdate( Integer... values) {
            int progressIndicator = values[0];
            progressDialog.setProgress(progressIndicator);
        }
    }

    /**
     * Downloads BusinessTypeInfo rows for the session user, inserts each one through dbHelper, and
     * then calls finishSekonTujuanInsert.
     */
    public class SekonTujuanTask extends AsyncTask<Integer, Integer, Integer> {
        private com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter adapter;
        private Activity activity;
        private Context context;
        private ProgressDialog progressDialog;
        private ArrayList<Prakarsa> sekonList;
        private ArrayList<Prakarsa> sekonListTemp;
        private ArrayList<Prakarsa> sekonListCopy;
        private BusinessTypeInfo sekonTujuan;
        private String message;

        private DatabaseHelper dbHelper;
        private SessionManager sessionPrefs;
        private ServiceUrls urlServers;
        ListLknProspekActivity activity2;

        /**
         * Its request sends only the user, not the branch.
         */
        protected Integer downloadSekonTujuan(Integer... params){
            publishProgress(1);
            Integer result = 0;
            HttpURLConnection conn = null;
            String serviceUrl = this.urlServers.getBaseUrl();
            try {
                publishProgress(5);
                Thread.sleep(100);
                URL url = new URL(serviceUrl);
                JSONObject requestObj = new JSONObject();
                requestObj.put("requestMethod", "inquirySekonTujuanPenggunaanSME");
                requestObj.put("user", sessionPrefs.getSessionString("pn"));
                String request = "request=" + URLEncoder.encode(requestObj.toString(), "UTF-8");
                publishProgress(6);
                Thread.sleep(100);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setFixedLengthStreamingMode(request.getBytes().length);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("Authorization", "Bearer "+sessionPrefs.getSessionString("token"));
                publishProgress(7);
                Thread.sleep(100);
                PrintWriter out = new PrintWriter(conn.getOutputStream());
                out.print(request);
                out.close();
                publishProgress(10);
                Thread.sleep(100);
                String response = "";
                Scanner inStream = new Scanner(conn.getInputStream());
                publishProgress(11);
                Thread.sleep(100);
                while (inStream.hasNextLine())
                    response += (inStream.nextLine());
                publishProgress(11);
                Thread.sleep(100);
                JSONObject responseObj = new JSONObject(response);
                if (responseObj.getString("responseCode").equals("00")) {
                    // The DatabaseHelper is created only on a "00" response, just before the
                    // inserts.
                    dbHelper = new DatabaseHelper(activity);
                    JSONArray responseData = responseObj.getJSONArray("responseData");
                    Double step = 90.0 / Double.parseDouble(String.valueOf(responseData.length()));
                    for (int i = 0; i < responseData.length(); i++) {
                        publishProgress(11 + (int) Math.floor(step * i));
                        // Pauses only 1 ms per row: 100 rows cost 0.1 s here, compared with 10 s
                        // at the 100 ms used by the other tasks.
                        Thread.sleep(1);
                        JSONObject row = new JSONObject(responseData.getString(i));
                        // Each row maps DESC1 to DESC4 and the two WARNA fields into one
                        // BusinessTypeInfo.
                        sekonTujuan = new BusinessTypeInfo(row.getString("DESC1").toString(),
                                            row.getString("DESC2").toString(),
                                            row.getString("DESC3").toString(),
                                            row.getString("DESC4").toString(),
                                            row.getString("WARNA_MENENGAH").toString(),
                                            row.getString("WARNA_RITKOM").toString());
                        dbHelper.insertSekonTujuan(sekonTujuan);

                    }
                    // Called once, after every row in responseData has been inserted.
                    dbHelper.finishSekonTujuanInsert();
                    result = 100;
                } else if (responseObj.getString("responseCode").equals("403")){
                    // Code "403" gives -4 without setting message.
                    result = -4;
                    publishProgress(-1);
                }
            } catch (java.net.ProtocolException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            } catch (java.net.MalformedURLException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            } catch (java.io.IOException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            } catch (JSONException e) {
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
                if (conn != null)
                    conn.disconnect();
            }

            return result;
        }

        @Override
        protected Integer doInBackground( Integer... params) {
            return downloadSekonTujuan(params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = LoadingDialog.createDialog(activity);

            if (progressDialog != null)
                progressDialog.show();
        }

        @Override
        protected void onPostExecute( Integer result) {
            super.onPostExecute(result);

            try {
                if (result.equals(-1)) {
                    progressDialog.setProgress(0);
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
                else if (result.equals(-4)) {
                    sessionPrefs.saveBoolean("offline", true);
                    sessionPrefs.applyChanges();
                    activity.finish();
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Unlike PrakarsaTask, this task starts the login screen through activity2.
                    activity2.startActivity(intent);
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }

                else {
                    // On success, sekonList is cleared and refilled from getAllPrakarsa, and
                    // sekonListCopy is then pointed at that same list.
                    progressDialog.setProgress(result);
                    sekonList.clear();
                    adapter.notifyDataSetChanged();
                    sekonListTemp = dbHelper.getAllPrakarsa();
                    for (Prakarsa s : sekonListTemp) {
                        sekonList.add(s);
                    }
                    sekonListCopy = sekonList;
                    adapter.notifyDataSetChanged();
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception e){
                progressDialog.setProgress(0);
            }

            if (progressDialog != null) {
                progressDialog.hide();
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onProgressUpdate( Integer... values) {
            int progressIndicator = values[0];
            progressDialog.setProgress(progressIndicator);
        }
    }
}
