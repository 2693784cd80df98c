/*
 * Shows in-process loans as an animated list, filled from the local database or, when the session
 * is online, by a background download that saves the server's rows locally and then reloads them.
 * onCreate binds the views, builds the adapter around preapproveItems and calls loadData. The
 * download task and the pull-to-refresh handler both clear and refill that same list in place and
 * then notify the wrapping adapter, so the list object must never be replaced.
 */
package id.co.pelsavio.brispot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

import id.co.pelsavio.brispot.adapter.PreApproveLogoAdapter;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.model.PreApproveItem;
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

public class PinjamanDalamProsesActivity extends AppCompatActivity implements SwipyRefreshLayout.OnRefreshListener {

    private PreApproveItem selectedCustomer;
    private DatabaseHelper database = null;
    private SessionManager session;
    private AlphaInAnimationAdapter listAdapter;
    private DownloadPreapproveTask downloadTask = null;
    /**
     * Snapshot of every stored pre-approve row; each offline load or refresh replaces it and
     * copies its rows into preapproveItems.
     */
    private ArrayList<PreApproveItem> cachedItems = new ArrayList<>();
    private PreApproveLogoAdapter adapter;

    @Bind(R.id.linear_progress_bar)
    ProgressBar pb;
    @Bind(R.id.term)
    EditText term;
    @Bind(R.id.clear_btn)
    TextView clear_btn;
    @Bind(R.id.swipe_refresh_layout)
    SwipyRefreshLayout swipeRefreshLayout;
    @Bind(R.id.list_view)
    ListView lv;

    /**
     * Backing list of the adapter; loaders refill this one instance so the adapter always reads
     * the current rows.
     */
    private ArrayList<PreApproveItem> preapproveItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinjaman_dalam_proses);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Pinjaman Dalam Proses");

        ButterKnife.bind(this);

        session = new SessionManager(this);
        database = new DatabaseHelper(this);

        if (getIntent().getExtras() != null) {

        }

        // The logo adapter gets the progress bar and the shared list; AlphaInAnimationAdapter
        // wraps it to fade rows in, so change notifications go to the wrapper.
        adapter = new PreApproveLogoAdapter(this, pb, preapproveItems);
        listAdapter = new AlphaInAnimationAdapter(adapter);

        // The wrapper is given the list view before its view animator is configured; the first
        // rows then start fading in after 300 ms.
        listAdapter.setAbsListView(lv);
        assert listAdapter.getViewAnimator() != null;
        listAdapter.getViewAnimator().setInitialDelayMillis(300);

        lv.setClipToPadding(false);
        lv.setDivider(null);

        // Converts 8 dp to pixels for the gap between rows, e.g. 16 px at a density of 2.0; the
        // cast drops any fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());

        lv.setDividerHeight(padding);
        lv.setFadingEdgeLength(0);
        lv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);

        lv.setAdapter(listAdapter);

        swipeRefreshLayout.setOnRefreshListener(this);
        // A refresh is started by pulling up from the bottom of the list, not down from the top.
        swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectedCustomer = preapproveItems.get(position);

                // Rows with an empty progress string are ignored; any other value must parse as an
                // integer.
                if(!selectedCustomer.getProgress().equalsIgnoreCase("")){

                    int progress = Integer.parseInt(selectedCustomer.getProgress());

                    // Only progress from 4 to 100 inclusive opens the detail screen: "50" opens
                    // it, "3" does nothing. No row data goes into the intent.
                    if(progress <= 100 && progress >= 4){
                        Intent intent = new Intent(PinjamanDalamProsesActivity.this, DetailPinjamanBerjalanActivity.class);

                        startActivity(intent);
                    }

                }

            }

        });

        loadData();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Reloads from the local database only, never the network: it clears the search term, rebuilds
     * the list from every stored row and stops the spinner once the synchronous copy ends.
     */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {

        swipeRefreshLayout.setRefreshing(true);
        term.setText("");
        preapproveItems.clear();

        cachedItems = database.getPreApproveItems();

        for(PreApproveItem item : cachedItems){
            preapproveItems.add(item);
        }

        listAdapter.notifyDataSetChanged();
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The session flag "online" picks the source: when false, rows are copied from the database on
     * the UI thread; otherwise a new download task starts.
     */
    private void loadData() {

        if (!session.getSessionBoolean("online")) {

            preapproveItems.clear();

            cachedItems = database.getPreApproveItems();

            for(PreApproveItem item : cachedItems){
                preapproveItems.add(item);
            }

            listAdapter.notifyDataSetChanged();
        }
        else {
            // A pending or running task is cancelled with interruption first; AsyncTask skips
            // onPostExecute for a cancelled task, so only the newest task refills the list.
            if (downloadTask != null && downloadTask.getStatus() != AsyncTask.Status.FINISHED){
                downloadTask.cancel(true);
            }

            final SessionManager newSessionManager = new SessionManager(this);
            // The empty string is sent as the request's tipe, and the shared preapproveItems list
            // becomes targetList for the task to refill.
            downloadTask = new DownloadPreapproveTask(this, pb, getApplicationContext(), preapproveItems, cachedItems, newSessionManager, listAdapter, "");
            downloadTask.execute();
        }
    }

    /**
     * Posts the inquiry off the UI thread and saves each returned row locally while moving the
     * progress bar. Back on the UI thread it reports an error, returns to login, or reloads the
     * saved rows. As a non-static inner class, its startActivity call runs on the enclosing
     * activity.
     */
    public class DownloadPreapproveTask extends AsyncTask<Integer, Integer, Integer> {

        private Activity activity;
        private ProgressBar progressBar;
        private Context appContext;
        private ArrayList<PreApproveItem> targetList;
        private ArrayList<PreApproveItem> resultList;
        private ArrayList<PreApproveItem> loadedItems;
        private SessionManager sessionManager;
        private AlphaInAnimationAdapter listAdapter;
        private ServiceUrls urlProvider;
        private DatabaseHelper databaseHelper;
        private String message;
        private String tipe;

        public DownloadPreapproveTask(Activity activity, ProgressBar pb, Context appContext, ArrayList<PreApproveItem> targetList, ArrayList<PreApproveItem> resultList, SessionManager sm, AlphaInAnimationAdapter listAdapter, String tipe) {
            this.activity = activity;
            this.progressBar = pb;
            this.appContext = appContext;
            this.targetList = targetList;
            this.resultList = resultList;
            this.sessionManager = sm;
            this.listAdapter = listAdapter;
            this.tipe = tipe;
            this.databaseHelper = new DatabaseHelper(this.activity);
            this.urlProvider = new ServiceUrls();
        }

        @Override
        protected Integer doInBackground(Integer... param) {

            // Steps 1, 5, 6, 7, 10 and 11, each followed by a 100 ms pause, mark the request
            // stages; an interrupt during a pause ends the task with -1.
            publishProgress(1);

            // Stays 0 when the response code is neither "00" nor "403", and message is then left
            // unset.
            Integer result = 0;
            HttpURLConnection objConn = null;
            String targetUrl = urlProvider.getBaseUrl();

            try {

                publishProgress(5);
                Thread.sleep(100);

                URL url = new URL(targetUrl);

                JSONObject requestJSON = new JSONObject();
                requestJSON.put("requestMethod", "inquiryListPreapprove");
                requestJSON.put("user", sessionManager.getSessionString("pn"));
                requestJSON.put("branch", sessionManager.getSessionString("branch"));
                requestJSON.put("tipe", tipe);

                String request = "request=" + URLEncoder.encode(requestJSON.toString(), "UTF-8");

                publishProgress(6);
                Thread.sleep(100);

                objConn = (HttpURLConnection) url.openConnection();
                objConn.setDoOutput(true);
                objConn.setRequestMethod("POST");
                // The URL-encoded body is plain ASCII, so its byte count in the default charset
                // equals the bytes PrintWriter writes.
                objConn.setFixedLengthStreamingMode(request.getBytes().length);
                objConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                objConn.setRequestProperty("Authorization", "Bearer " + sessionManager.getSessionString("token"));

                publishProgress(7);
                Thread.sleep(100);

                PrintWriter out = new PrintWriter(objConn.getOutputStream());
                out.print(request);
                out.close();

                publishProgress(10);
                Thread.sleep(100);

                String responseString = "";
                Scanner inStream = new Scanner(objConn.getInputStream());

                publishProgress(11);
                Thread.sleep(100);

                // Lines are joined without separators; the JSON still parses because line breaks
                // between tokens carry no meaning.
                while (inStream.hasNextLine())
                    responseString += (inStream.nextLine());

                publishProgress(11);
                Thread.sleep(100);

                JSONObject responseJSON = new JSONObject(responseString);

                // On code "00", responseData is read as text and parsed again, as is each element.
                if (responseJSON.getString("responseCode").equals("00")) {

                    JSONArray jsonArray = new JSONArray(responseJSON.getString("responseData"));

                    // spreads the remaining progress (11..100) over the received items
                    Double multiplier = 90.0 / Double.parseDouble(String.valueOf(jsonArray.length()));

                    for(int i = 0; i < jsonArray.length(); i++){

                        // With 3 items the multiplier is 30, giving 11, 41 and 71 before the final
                        // 100; with no items the loop body never runs.
                        publishProgress(11 + (int) Math.floor(multiplier * i));

                        JSONObject jsonObject = new JSONObject(jsonArray.getString(i));

                        // Each row is saved under its account number plus "_his", and its last
                        // argument is "his", the value onPostExecute passes to
                        // getPreApproveItemsByType.
                        PreApproveItem newItem = new PreApproveItem(jsonObject.getString("NO_REKENING")+"_his", "", jsonObject.getString("NAMA_NASABAH"), "", "", "", "", "", "", "", "", "", "", "", "", jsonObject.getString("NO_REKENING"), jsonObject.getString("PLAFON"), "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "his");
                        databaseHelper.savePreApproveItem(newItem);


                        // A matching personal-data record, keyed by the loop index plus "_his"
                        // (for example "0_his"), holds only the customer name.
                        PersonalData pd = new PersonalData(String.valueOf(i)+"_his", String.valueOf(i)+"_his", "", "", "",
                                jsonObject.getString("NAMA_NASABAH"), "", "", "", "",
                                "", "", "", "", "",
                                "", "", "", "", "", "", "", "", "", "",
                                "", "", "", "", "", "", "", "", "", "",
                                "", "", "", "", "", "", "", "", "", "",
                                "", "", "", "", "", "", "", "", "", "",
                                "", "", "", "", "", "", "", "", "", "",
                                "", "", "", "", "", "",
                                "", "", "", "", "", "", "", new JSONObject(), "", "");

                        // The existence check uses the same "_his" key as the record saved.
                        if(databaseHelper.countPersonalData(String.valueOf(i)+"_his") > 0){
                            databaseHelper.updatePersonalData(pd);
                        }
                        else{
                            databaseHelper.insertPersonalData(pd);
                        }

                    }

                    publishProgress(100);
                    result = 100;
                    message = "Download list preapprove sukses.";
                } else if(responseJSON.getString("responseCode").equals("403")){
                    // A "403" code yields -4, which onPostExecute turns into a return to the login
                    // screen.
                    result = -4;
                    publishProgress(-1);
                    message = "Download list preapprove gagal.";
                }
            } catch (ProtocolException e) {
                result = -1;
                message = e.getLocalizedMessage();
                publishProgress(-1);
            } catch (MalformedURLException e) {
                result = -1;
                message = e.getLocalizedMessage();
                publishProgress(-1);
            } catch (IOException e) {
                result = -1;
                message = e.getLocalizedMessage();
                publishProgress(-1);
            } catch (JSONException e) {
                result = -1;
                message = e.getLocalizedMessage();
                publishProgress(-1);
            } catch (InterruptedException e) {
                result = -1;
                message = e.getLocalizedMessage();
                publishProgress(-1);
            } catch(Exception e){
                result = -1;
                message = e.getLocalizedMessage();
                publishProgress(-1);
            } finally{
                if (objConn != null) objConn.disconnect();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            try {
                if(result.equals(-1)){
                    progressBar.setProgress(0);
                    Toast.makeText(this.activity, message, Toast.LENGTH_LONG).show();
                } else if(result.equals(-4)){
                    // The session is marked offline and applied before this screen finishes and
                    // login opens with FLAG_ACTIVITY_CLEAR_TOP.
                    sessionManager.saveBoolean("offline", true);
                    sessionManager.applyChanges();

                    this.activity.finish();
                    Intent loginIntent = new Intent(this.appContext, LoginActivity.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(loginIntent);
                    Toast.makeText(this.activity, message, Toast.LENGTH_LONG).show();
                } else{
                    progressBar.setProgress(result);

                    // The list is emptied and the adapter notified before the database read, then
                    // refilled in place with the rows returned for "his".
                    targetList.clear();
                    listAdapter.notifyDataSetChanged();

                    loadedItems = databaseHelper.getPreApproveItemsByType("his");

                    for (PreApproveItem item : loadedItems) {
                        targetList.add(item);
                    }

                    resultList = targetList;

                    listAdapter.notifyDataSetChanged();

                    Toast.makeText(this.activity, message, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e){
                progressBar.setProgress(0);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread for each publishProgress call; only the first value is used,
            // so the -1 from the error paths goes straight to the bar.
            int progressValue = values[0];
            progressBar.setProgress(progressValue);
        }

    }

}
