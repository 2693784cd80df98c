/*
 * Lists the CPP records kept in the local database. Each time the screen is created, or the list
 * is pulled up from the bottom, a background task posts an inquiryCPP request to the service and
 * stores each returned record whose NIK is not stored yet. The task then reads the whole table
 * back into the list. The activity and the task share items and the fading wrapper adapter; the
 * task changes them only from onPostExecute, on the UI thread. Starting a sync first cancels any
 * unfinished one, and a 403 reply marks the session offline and opens LoginActivity.
 */
package id.co.pelsavio.brispot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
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

import id.co.pelsavio.brispot.adapter.CppAdapter;
import id.co.pelsavio.brispot.model.CppRecord;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.DialogActionList;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListCPP extends android.support.v7.app.AppCompatActivity implements SwipyRefreshLayout.OnRefreshListener{
    @Bind(R.id.list_view) ListView ListLKN;
    @Bind(R.id.linear_progress_bar) ProgressBar pb;
    @Bind(R.id.swipe_refresh_layout) SwipyRefreshLayout swipeRefreshLayout;
    @Bind(R.id.term) EditText term;
    @Bind(R.id.search_btn) TextView search_btn;
    @Bind(R.id.clear_btn) TextView clear_btn;

    /**
     * This instance is shared with CppAdapter and with every CppSyncTask; it is only cleared and
     * refilled, never replaced.
     */
    private ArrayList<CppRecord> items = new ArrayList<CppRecord>();
    private DatabaseHelper dbHelper;
    private CppAdapter adapter;
    private SessionManager session;
    private com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter wrapperAdapter;
    /**
     * Stays null until the first startSync; after that it holds the latest task so it can be
     * cancelled.
     */
    private CppSyncTask syncTask = null;

    @Override
    protected void onCreate(Bundle savedBudleInstance) {
        super.onCreate(savedBudleInstance);
        setContentView(R.layout.activity_list_cpp);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("List CPP");

        ButterKnife.bind(this);
        session = new SessionManager(this);

        dbHelper = new DatabaseHelper(this);

        // Stored records are shown at once, before the sync started at the end of onCreate has
        // finished.
        items.clear();
        for (CppRecord e : dbHelper.getCppList()){
            items.add(e);
        }

        adapter = new CppAdapter(this, pb, items);
        wrapperAdapter = new com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter(adapter);

        wrapperAdapter.setAbsListView(ListLKN);
        assert wrapperAdapter.getViewAnimator() != null;
        wrapperAdapter.getViewAnimator().setInitialDelayMillis(300);

        ListLKN.setClipToPadding(false);
        ListLKN.setDivider(null);
        int px = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        ListLKN.setDividerHeight(px);

        ListLKN.setFadingEdgeLength(0);
        ListLKN.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        ListLKN.setAdapter(wrapperAdapter);
        this.swipeRefreshLayout.setOnRefreshListener(this);
        this.swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);

        ListLKN.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position indexes items directly, and only the record's id is passed on
                // to the action dialog.
                CppRecord e = items.get(i);
                new DialogActionList(ListCPP.this, e.getId()).showDialog();
            }
        });

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The floating button starts the KTP capture screen to begin a new record.
                Intent i = new Intent(ListCPP.this, TakeKTPActivity.class);
                ListCPP.this.startActivity(i);
            }
        });

        // Must come after the wrapper adapter is built, because the task receives wrapperAdapter
        // and would otherwise hold null.
        startSync();
    }

    private void startSync(){
        // An unfinished task is cancelled first. A cancelled AsyncTask does not get onPostExecute,
        // so its result never touches the list; cancel(true) may also interrupt one of its sleeps.
        if(syncTask != null && syncTask.getStatus() != AsyncTask.Status.FINISHED) {
            syncTask.cancel(true);
        }

        SessionManager mSession = new SessionManager(this);
        // execute() passes no parameters; the cast is needed because execute returns the plain
        // AsyncTask type.
        syncTask = (CppSyncTask) new CppSyncTask(this, pb, getApplicationContext(), items, mSession, wrapperAdapter).execute();
    }

    public void onRestart(){
        super.onRestart();
        // The running sync is cancelled before the screen is replaced by a fresh copy from the
        // same intent, and that copy starts its own sync in onCreate.
        if(syncTask != null && syncTask.getStatus() != AsyncTask.Status.FINISHED) {
            syncTask.cancel(true);
        }
        finish();
        startActivity(getIntent());
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction){
        // startSync only starts the task and returns, so the swipe indicator is switched off at
        // once; the progress bar shows the sync instead.
        swipeRefreshLayout.setRefreshing(true);
        startSync();
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        if(item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Downloads CPP records on a worker thread and reports progress on the UI thread as values 1
     * to 100, or -1 on failure. The result is 100 when the run ends normally (including offline
     * and "no new data"), -4 for a 403 reply and -1 for any exception. As an inner class it calls
     * the outer activity's startActivity.
     */
    public class CppSyncTask extends AsyncTask<Integer, Integer, Integer> {
        private Activity activity;
        private ProgressBar progressBar;
        private Context context;
        private SessionManager session;
        private String message;
        private DatabaseHelper dbHelper;
        private ServiceUrls urlProvider;
        private ArrayList<CppRecord> itemList;
        private ArrayList<CppRecord> resultList;
        private com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter wrapperAdapter;
        private CppRecord currentCpp;

        /**
         * itemList is the activity's items list, and wrapperAdapter is the adapter it feeds. The
         * task keeps its own DatabaseHelper and URL provider.
         */
        public CppSyncTask(Activity activity, ProgressBar progressBar, Context context, ArrayList<CppRecord> items, SessionManager session, com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter wrapperAdapter){
            this.activity = activity;
            this.progressBar = progressBar;
            this.context = context;
            this.itemList = items;
            this.session = session;
            this.wrapperAdapter = wrapperAdapter;
            dbHelper = new DatabaseHelper(this.activity);
            urlProvider = new ServiceUrls();
        }

        @Override
        protected Integer doInBackground(Integer... params){
            // Runs on the worker thread; the parameters are ignored.
            return downloadCpp();
        }

        @Override
        protected void onPostExecute(Integer result){
            // Runs on the UI thread once downloadCpp returns, and only if the task was not
            // cancelled.
            showResult(result);
        }

        @Override
        protected void onProgressUpdate(Integer... progress){
            // Runs on the UI thread for each value that downloadCpp publishes.
            updateProgress(progress);
        }

        /**
         * Only the mobile and Wi-Fi networks are checked; a type the device lacks is skipped, and
         * any exception is treated as no network.
         */
        public boolean isNetworkAvailable(){
            boolean valid = false;
            try{
                ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                    (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
                    valid = true;
                }
            }catch (Exception e){
                valid = false;
            }
            return valid;
        }

        private Integer downloadCpp(Integer... params){
            // Progress goes 1 at start, 5 to 7 while the request is built and sent, 10 and 11
            // while the reply is read, 11 and up per record, then 100 when done.
            int result = -2;
            publishProgress(new Integer[] {1});

            String urlLoc = urlProvider.getBaseUrl();
            HttpURLConnection urlConnection = null;
            try {
                if(isNetworkAvailable()) {
                    publishProgress(new Integer[] {5});
                    // Each 100 ms pause delays the next step. An interrupt during a pause, as
                    // cancel(true) can cause, lands in the InterruptedException branch.
                    Thread.sleep(100);

                    URL url = new URL(urlLoc);
                    JSONObject requestData = new JSONObject();
                    // The request is a JSON object naming the inquiryCPP method with the session's
                    // user "pn" and branch.
                    requestData.put("requestMethod", "inquiryCPP");
                    requestData.put("user", session.getSessionString("pn"));
                    requestData.put("branch", session.getSessionString("branch"));

                    // The JSON is sent URL-encoded as UTF-8 in a single form field named request.
                    String urlParameters = "request=" + URLEncoder.encode(requestData.toString(), "UTF-8");

                    publishProgress(new Integer[] {6});
                    Thread.sleep(100);
                    urlConnection = (HttpURLConnection) url.openConnection();

                    urlConnection.setDoOutput(true);
                    urlConnection.setRequestMethod("POST");
                    // The encoded string is plain ASCII, so its byte count equals what the
                    // PrintWriter writes, as fixed-length mode requires.
                    urlConnection.setFixedLengthStreamingMode(urlParameters.getBytes().length);

                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // The session token is sent as a Bearer token.
                    urlConnection.setRequestProperty("Authorization", "Bearer "+session.getSessionString("token"));

                    publishProgress(new Integer[] {7});
                    Thread.sleep(100);
                    // Closing the writer flushes the whole body; this must happen before the
                    // response is read.
                    PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
                    out.print(urlParameters);
                    out.close();

                    publishProgress(new Integer[]{10});
                    Thread.sleep(100);
                    String jsonResponse = "";
                    // HttpURLConnection throws IOException here for error statuses, which ends in
                    // the -1 branch.
                    Scanner inStream = new Scanner(urlConnection.getInputStream());
                    publishProgress(new Integer[]{11});
                    Thread.sleep(100);
                    // Lines are joined without separators, which still leaves valid JSON text to
                    // parse.
                    while (inStream.hasNextLine())
                        jsonResponse += (inStream.nextLine());
                    publishProgress(new Integer[] {11});
                    Thread.sleep(100);

                    JSONObject jsonResponseData = new JSONObject(jsonResponse);

                    // "00" marks success. A reply without responseCode throws JSONException and is
                    // reported as -1.
                    if (jsonResponseData.getString("responseCode").equals("00")) {
                        JSONArray jsonResponseClosingList = jsonResponseData.getJSONArray("responseData");

                        int j = 0;
                        // Spreads 90 progress points over the records, e.g. 30 records give a rate
                        // of 3, so i = 10 publishes 41 and the last record publishes 98. An empty
                        // array never enters the loop, so the division by zero is not used.
                        Double rate = 90/Double.parseDouble(String.valueOf(jsonResponseClosingList.length()));

                        if (jsonResponseClosingList.length() > 0) {
                            for (int i = 0; i < jsonResponseClosingList.length(); i++) {
                                 publishProgress(new Integer[]{(int)Math.floor(rate*i)+11});
                                 Thread.sleep(100);
                                // Each entry is read as a string and parsed, so it must hold a
                                // JSON object.
                                JSONObject pinjaman = new JSONObject(jsonResponseClosingList.getString(i));

                                // Only records whose NIK is not stored locally yet are added
                                if(dbHelper.getCppByNik(pinjaman.getString("nik")) == null) {
                                    Calendar c = Calendar.getInstance();
                                    // Locale.ENGLISH keeps the year and month in ASCII digits
                                    // whatever the device language.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM", Locale.ENGLISH);
                                    String prefix = sdf.format(c.getTime());
                                    // The new local id is "CPP", then year and month, then a
                                    // random part, e.g. "CPP202401" followed by 3 random
                                    // digits, drawn again one digit longer while the id is stored.
                                    String id;
                                    int digits = 3;
                                    do {
                                        id = "CPP"+prefix+TakeKTPActivity.generateRandomId(digits++);
                                    } while (dbHelper.countCpp(id) > 0);
                                    // Fields come from the reply in the order the constructor
                                    // takes them; the empty strings and the empty JSONObject fill
                                    // fields the reply does not supply. A missing key throws
                                    // JSONException, which stops the loop with -1 while records
                                    // already inserted stay stored.
                                    currentCpp = new CppRecord(
                                        id,
                                        pinjaman.getString("nik"),
                                        pinjaman.getString("nama"),
                                        pinjaman.getString("jenis_kelamin"),
                                        pinjaman.getString("alamat"),
                                        pinjaman.getString("rt"),
                                        pinjaman.getString("rw"),
                                        pinjaman.getString("provinsi"),
                                        pinjaman.getString("kota"),
                                        pinjaman.getString("kecamatan"),
                                        pinjaman.getString("kelurahan"),
                                        pinjaman.getString("kodepos"),
                                        pinjaman.getString("tempat_lahir"),
                                        pinjaman.getString("tanggal_lahir"),
                                        pinjaman.getString("status_pernikahan"),
                                        pinjaman.getString("alamat_domisili"),
                                        pinjaman.getString("rt_domisili"),
                                        pinjaman.getString("rw_domisili"),
                                        pinjaman.getString("provinsi_domisili"),
                                        pinjaman.getString("kota_domisili"),
                                        pinjaman.getString("kecamatan_domisili"),
                                        "",
                                        "",
                                        pinjaman.getString("sektor_ekonomi"),
                                        pinjaman.getString("nomor_handphone"),
                                        pinjaman.getString("email"),
                                        "",
                                        "",
                                        "",
                                        pinjaman.getString("updated"),
                                        pinjaman.getString("amount"),
                                        pinjaman.getString("periode"),
                                        "",
                                        "",
                                        "",
                                        "",
                                        new JSONObject()
                                    );
                                    dbHelper.insertCpp(currentCpp);
                                    // j counts only the records actually inserted, so a reply of
                                    // known NIKs ends as "no new data".
                                    j++;
                                }
                            }
                            // Both outcomes return 100 and let showResult reload the list; only
                            // the toast message differs.
                            if (j > 0){
                                result = 100;
                                message = "Download list CPP sukses";
                            }else{
                                result = 100;
                                message = "Tidak ada data CPP terbaru";
                            }
                        }else{
                            result = 100;
                            message = "Tidak ada data CPP terbaru";
                        }
                        publishProgress(new Integer[]{100});
                    }else if(jsonResponseData.getString("responseCode").equals("403")) {
                        publishProgress(new Integer[]{-1});
                        message = "Download list CPP gagal";
                        result = -4;
                    }else{
                        // Any other response code is treated as having no new data.
                        result = 100;
                        message = "Tidak ada data CPP terbaru";
                        publishProgress(new Integer[]{100});
                    }
                }else{
                    // Without a network the result is still 100, so showResult reloads the list
                    // from the database and shows "Offline".
                    result = 100;
                    message = "Offline";
                    publishProgress(new Integer[]{100});
                }
            }catch (ProtocolException ex){
                // Every exception branch resets the bar to -1, keeps the exception's localized
                // message for the toast and returns -1.
                publishProgress(new Integer[]{-1});
                message = ex.getLocalizedMessage();
                result = -1;
            }catch (MalformedURLException ex){
                publishProgress(new Integer[]{-1});
                message = ex.getLocalizedMessage();
                result = -1;
            }catch (IOException ex){
                publishProgress(new Integer[]{-1});
                message = ex.getLocalizedMessage();
                result = -1;
            }catch (JSONException ex){
                publishProgress(new Integer[]{-1});
                message = ex.getLocalizedMessage();
                result = -1;
            }catch (InterruptedException ex){
                publishProgress(new Integer[]{-1});
                message = ex.getLocalizedMessage();
                result = -1;
            }catch (Exception ex){
                publishProgress(new Integer[]{-1});
                message = ex.getLocalizedMessage();
                result = -1;
            }finally {
                // Runs on every path, so the connection is released even after an exception.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return result;
        }

        /**
         * Handles the three outcomes of downloadCpp on the UI thread: on -1 it resets the bar and
         * shows the error message, on -4 it ends the session's screen, and on any other value it
         * reloads the list.
         */
        protected void showResult(Integer result) {
            super.onPostExecute(result);
            try {
                if (result.equals(-1)) {
                    progressBar.setProgress(0);
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                } else if (result.equals(-4)) {
                    // Saves the offline flag in the session, closes this screen and opens
                    // LoginActivity with CLEAR_TOP, then shows the failure message.
                    session.saveBoolean("offline", true);
                    session.applyChanges();
                    activity.finish();
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                } else {
                    // Here result is 100, so the bar shows as full.
                    progressBar.setProgress(result);
                    // The list is emptied and the adapter notified before the table is read, then
                    // refilled from the database and notified again.
                    itemList.clear();
                    wrapperAdapter.notifyDataSetChanged();
                    resultList = dbHelper.getCppList();
                    for (CppRecord e : resultList) {
                        itemList.add(e);
                    }

                    wrapperAdapter.notifyDataSetChanged();
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
            }catch(Exception e){
                // Any exception while showing the result only resets the bar; no message is shown.
                progressBar.setProgress(0);
            }
        }

        protected void updateProgress(Integer... progress){
            // Only the first published value is used.
            int val = progress[0];
            this.progressBar.setProgress(val);
        }
    }
}
