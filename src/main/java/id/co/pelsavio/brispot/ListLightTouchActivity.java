/*
 * Shows a searchable list of pre-approve customers for one product code, read from the local
 * database and refreshed from the server first when the session is online. onCreate derives the
 * product code from the "type" extra, wires the search box, clear button and pull-up refresh, and
 * then calls loadList. loadList either reads the database directly or starts
 * DownloadPreApproveTask. The task posts the request, replaces the stored rows and refills
 * displayedItems, the list the adapter draws, back on the UI thread. Tapping a row opens the
 * detail screen with that row's id, name, account number and the type.
 */
package id.co.pelsavio.brispot;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

/**
 * Implements OnRefreshListener so the swipe layout can call onRefresh on this activity.
 */
public class ListLightTouchActivity extends AppCompatActivity implements SwipyRefreshLayout.OnRefreshListener {

    @Bind(R.id.linear_progress_bar)
    ProgressBar pb;

    @Bind(R.id.term)
    EditText term;

    @Bind(R.id.clear_btn)
    TextView clear_btn;

    @Bind(R.id.swipe_refresh_layout)
    SwipyRefreshLayout swipeRefreshLayout;

    private ListView listView;
    private PreApproveLogoAdapter adapter;
    private AlphaInAnimationAdapter animationAdapter;
    private SessionManager session;
    private PreApproveItem selectedItem;
    /**
     * Holds the latest download, if any, so loadList and onRestart can cancel an unfinished one
     * before starting another or rebuilding the screen.
     */
    private DownloadPreApproveTask downloadTask = null;
    private DatabaseHelper database = null;

    /**
     * Both stay empty when the activity is started without extras, so the database is then queried
     * with an empty product code.
     */
    private String listType = "", productCode = "";
    /**
     * This same instance is handed to the adapter and to the download task, so it is only ever
     * changed in place (clear and add); replacing the reference would leave the adapter drawing
     * the old list.
     */
    private ArrayList<PreApproveItem> displayedItems = new ArrayList<>();
    /**
     * Holds the last snapshot read from the database; each reload replaces the reference instead
     * of editing the old list.
     */
    private ArrayList<PreApproveItem> allItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_pre_approve);

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            listType = extras.getString("type");
            // Only "topup" (any case) maps to "lt"; every other type, including "reguler", maps to
            // "rg".
            if(listType.equalsIgnoreCase("topup"))
                productCode = "lt";
            else
                productCode = "rg";
        }

        // Only "reguler" gets its own title; any other value, including an empty type, is titled
        // as Light Touch.
        if(listType.equalsIgnoreCase("reguler"))
            getSupportActionBar().setTitle("List Reguler");
        else
            getSupportActionBar().setTitle("List Light Touch");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Fills pb, term, clear_btn and swipeRefreshLayout through the generated binder; it must
        // run before any of them is used below, or they are still null.
        ButterKnife.bind(this);

        session = new SessionManager(this);
        database = new DatabaseHelper(this);

        listView = (ListView) findViewById(R.id.list_view);

        // The watcher uses animationAdapter, which is assigned further down in onCreate, so it
        // must exist before the first text change reaches here.
        term.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            @SuppressLint("DefaultLocale")
            public void afterTextChanged(Editable s) {
                // The trimmed text means "  ani " filters like "ani"; this local name hides the
                // term field.
                String term = s.toString().trim();
                ArrayList<PreApproveItem> result = new ArrayList<>();

                // The database is read again on every edit, so the filter always runs against the
                // currently stored rows, not a cached copy.
                allItems = database.getPreApproveItems(productCode);

                for (PreApproveItem activityItem : allItems) {
                    // Case-insensitive substring match on the name in the default locale: "ani"
                    // matches both "Dani" and "ANITA".
                    if (activityItem.getName().toLowerCase().contains(term.toLowerCase()))
                        result.add(activityItem);
                }

                // An empty or whitespace-only term shows every item.
                if (term.isEmpty()) {
                    displayedItems.clear();
                    displayedItems.addAll(allItems);
                    animationAdapter.notifyDataSetChanged();
                } else {
                    displayedItems.clear();
                    for (PreApproveItem aresult : result) {
                        displayedItems.add(aresult);
                    }
                    animationAdapter.notifyDataSetChanged();
                }
            }
        });

        clear_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling setText("") triggers afterTextChanged, which fills the list first. The
                // full list is then refilled below.
                term.setText("");

                displayedItems.clear();
                allItems = database.getPreApproveItems(productCode);

                for (PreApproveItem activityItem : allItems) {
                    displayedItems.add(activityItem);
                }
                animationAdapter.notifyDataSetChanged();
            }
        });

        // The adapter gets displayedItems itself, so in-place changes followed by
        // notifyDataSetChanged on the wrapping animationAdapter redraw the list.
        adapter = new PreApproveLogoAdapter(this, pb, displayedItems);
        animationAdapter = new AlphaInAnimationAdapter(adapter);
        // The fade-in wrapper is given the ListView it animates before it is set as the list's
        // adapter.
        animationAdapter.setAbsListView(listView);

        assert animationAdapter.getViewAnimator() != null;
        // Sets the delay between successive row animations to 300 ms.
        animationAdapter.getViewAnimator().setAnimationDelayMillis(300);
        listView.setClipToPadding(false);

        listView.setDivider(null);
        // Converts 8 dp to whole pixels for the gap between rows; on a screen with density 2.0
        // this gives 16 px.
        final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        listView.setDividerHeight(margin);
        listView.setFadingEdgeLength(0);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setAdapter(animationAdapter);

        swipeRefreshLayout.setOnRefreshListener(this);
        // A refresh is triggered by pulling up at the bottom of the list, not down from the top.
        swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes displayedItems because that is the list behind the adapter, so
                // a filtered list yields the filtered item.
                selectedItem = displayedItems.get(position);
                Intent intent = new Intent(ListLightTouchActivity.this, DetailPreApproveActivity.class);
                Bundle b = new Bundle();
                b.putString("id", selectedItem.getId());
                b.putString("nama", selectedItem.getName());
                b.putString("acct", selectedItem.getAccountNumber());
                // The raw type extra is passed on, not the derived productCode.
                b.putString("type", listType);
                intent.putExtras(b);
                startActivity(intent);
            }
        });

        // Runs last, after the adapter and listeners exist, since both branches of loadList notify
        // animationAdapter.
        loadList();
    }

    private void loadList(){

        // When the "online" flag is false, only the stored rows are shown and no request is made.
        if(!session.getSessionBoolean("online")){

            displayedItems.clear();
            allItems = database.getPreApproveItems(productCode);

            for (PreApproveItem preapproveitem : allItems) {
                displayedItems.add(preapproveitem);
            }
            animationAdapter.notifyDataSetChanged();
        }else{
            // Cancelling an unfinished earlier task means AsyncTask calls its onCancelled instead
            // of onPostExecute, so it does not refill the list after the new one.
            if (downloadTask != null && downloadTask.getStatus() != AsyncTask.Status.FINISHED)
                downloadTask.cancel( true );

            // A fresh SessionManager is built here and hides the field of the same name.
            SessionManager session = new SessionManager(this);
            // execute() takes no params; the task reads its request fields from session and
            // listType, and uses the application context only to build the login Intent.
            downloadTask = (DownloadPreApproveTask) new DownloadPreApproveTask(
                    this,
                    pb,
                    getApplicationContext(),
                    displayedItems,
                    allItems,
                    session,
                    animationAdapter,
                    listType
            ).execute();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // The action-bar back arrow just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Coming back to this screen rebuilds it: the running download is cancelled, then the
        // activity finishes and restarts with the same intent, so onCreate and loadList run again
        // and download again when online.
        if (downloadTask != null && downloadTask.getStatus() != AsyncTask.Status.FINISHED)
            downloadTask.cancel( true );
        finish();
        startActivity(getIntent());
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Refresh only rereads the local database and never calls the server; the spinner is
        // switched off again at the end of this same call.
        swipeRefreshLayout.setRefreshing(true);
        // Clearing the text also fires afterTextChanged, which shows every item before the list is
        // filled again below.
        term.setText("");

        displayedItems.clear();
        allItems = database.getPreApproveItems(productCode);

        for (PreApproveItem activityItem : allItems) {
            displayedItems.add(activityItem);
        }
        animationAdapter.notifyDataSetChanged();
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Downloads the pre-approve list, replaces the stored rows for productCode, and refreshes the
     * shared list. Results are 100 (done), -1 (exception or other response code) or -4 (code 403).
     */
    public class DownloadPreApproveTask
            extends AsyncTask<Integer, Integer, Integer>
    {
        private Activity activity;
        private Context context;
        private ProgressBar progressBar;
        private String message;

        /**
         * items is the activity's displayedItems, refilled in place after a successful download;
         * resultItems receives the rows read back from the database.
         */
        private ArrayList<PreApproveItem> items;
        private ArrayList<PreApproveItem> resultItems;
        private ArrayList<PreApproveItem> allItems;

        private AlphaInAnimationAdapter adapter;
        private SessionManager session;
        private DatabaseHelper database;
        private ServiceUrls apiUrlProvider;

        private String listType;

        public DownloadPreApproveTask(
                Activity callerActivity,
                ProgressBar progressBar,
                Context context,
                ArrayList<PreApproveItem> resultItems,
                ArrayList<PreApproveItem> allItems,
                SessionManager session,
                AlphaInAnimationAdapter adapter,
                String listType) {

            this.activity = callerActivity;
            this.progressBar = progressBar;
            this.context = context;
            this.items = resultItems;
            this.allItems = allItems;
            this.session = session;
            this.adapter = adapter;
            this.listType = listType;

            // A separate database helper on the calling activity is used for all writes from the
            // background thread.
            this.database = new DatabaseHelper(this.activity);
            this.apiUrlProvider = new ServiceUrls();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            publishProgress(1);
            Integer result = 0;
            HttpURLConnection con = null;
            // The request goes to the base URL; the operation is named inside the JSON body
            // instead.
            String sURL = apiUrlProvider.getBaseUrl();

            try
            {
                publishProgress(5);
                // Each short sleep holds the bar at the new step for 100 ms. An interrupt here
                // ends in the InterruptedException branch with result -1.
                Thread.sleep(100);

                URL url = new URL(sURL);

                JSONObject jsonParam = new JSONObject();
                jsonParam.put("requestMethod", "inquiryListPreapprove");
                jsonParam.put("user", session.getSessionString("pn"));
                jsonParam.put("branch", session.getSessionString("branch"));
                jsonParam.put("tipe", listType);
                // The JSON is URL-encoded as the value of the request form field; for example
                // {"a":"b"} becomes request=%7B%22a%22%3A%22b%22%7D.
                String data = "request=" + URLEncoder.encode(jsonParam.toString(), "UTF-8");

                publishProgress(6);
                Thread.sleep(100);

                con = (HttpURLConnection) url.openConnection();

                con.setDoOutput(true);
                con.setRequestMethod("POST");
                // The encoded body is plain ASCII, so its byte count equals its length and the
                // fixed length matches what the PrintWriter writes.
                con.setFixedLengthStreamingMode(data.getBytes().length);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                con.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));

                publishProgress(7);
                Thread.sleep(100);

                PrintWriter out = new PrintWriter(con.getOutputStream());
                out.print(data);
                out.close();

                publishProgress(10);
                Thread.sleep(100);

                String content = "";

                // An HTTP error status makes getInputStream throw, which ends in the IOException
                // branch with result -1. The 403 handled below is the responseCode field in the
                // JSON body, not the HTTP status.
                Scanner inStream = new Scanner(con.getInputStream());
                publishProgress(11);
                Thread.sleep(100);

                while (inStream.hasNextLine())
                    content += (inStream.nextLine());

                publishProgress(11);
                Thread.sleep(100);

                JSONObject response = new JSONObject(content);
                String responseCode = response.getString("responseCode");

                // Only "00" stores data and only "403" forces logout. Any other code is reported
                // as a failure with result -1.
                if (responseCode.equals("00")) {

                    // responseData holds the array as a string, so it is parsed a second time.
                    JSONArray records = new JSONArray(response.getString("responseData"));

                    // Every row is parsed once before the stored items for this product code are
                    // deleted, so a malformed row leaves the stored list untouched.
                    for (int j = 0; j < records.length(); j++) {
                        JSONObject record = new JSONObject(records.getString(j));
                        record.getString("NO_REKENING");
                        record.getString("NAMA_NASABAH");
                        record.getString("PLAFON");
                    }
                    // productCode here is the enclosing activity's field, since this task is an
                    // inner class.
                    database.deletePreApproveItems(productCode);

                    // spreads the remaining progress (from 11 upwards) over the received rows
                    Double step = 90.0 / Double.parseDouble(String.valueOf(records.length()));
                    for(int i = 0; i < records.length(); i++){
                        publishProgress((int) Math.floor((step * i)) + 11);

                        JSONObject record = new JSONObject(records.getString(i));
                        // Insert data preapprove to db
                        PreApproveItem activityItem = new PreApproveItem(record.getString("NO_REKENING") + "_pre",
                                "",
                                record.getString("NAMA_NASABAH"),
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                record.getString("NO_REKENING"),
                                record.getString("PLAFON"),
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                productCode);
                        database.insertPreApproveItem(activityItem);

                        //Insert default data personal data

                        PersonalData personal = new PersonalData(record.getString("NO_REKENING") + "_pre", record.getString("NO_REKENING") + "_pre", "", "", "", record.getString("NAMA_NASABAH"),
                                "", "", "", "", "", "", "", "", "",
                                "", "", "", "", "", "", "", "", "",
                                "", "", "", "", "", "", "", "", "",
                                "", "", "", "", "", "", "", "", "",
                                "", "", "", "", "", "", "", "", "",
                                "", "", "", "", "", "", "", "", "",
                                "", "", "", "", "", "", "", "", "",
                                "", "", "", "", "", "", "", "", "",
                                new JSONObject(), "", "");

                        // Updates an existing personal data row for this id instead of inserting a
                        // second one, so repeated downloads keep one row per account.
                        if (database.countPersonalData(record.getString("NO_REKENING") + "_pre") > 0) {
                            database.updatePersonalData(personal);
                        } else {
                            database.insertPersonalData(personal);
                        }

                    }

                    publishProgress(100);
                    result = 100;
                    message = "Download list preapprove sukses.";
                }else if(responseCode.equals("403")){
                    // A "403" response code returns -4, which onPostExecute turns into a forced
                    // logout.
                    result = -4;
                    publishProgress(-1);
                    message = "Download list preapprove gagal.";
                }else{
                    result = -1;
                    publishProgress(-1);
                    message = "Download list preapprove gagal.";
                }
            }
            catch (ProtocolException e){
                // Every catch branch does the same: the bar gets -1, the result is -1 and the
                // exception's message becomes the toast text.
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            }catch (MalformedURLException e){
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            }catch (IOException e){
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            }catch (JSONException e){
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            }catch (InterruptedException e){
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            }catch (Exception e){
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            }
            finally
            {
                // The connection is released on success and on every failure branch.
                if (con != null) con.disconnect();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            try {
                // Every path through doInBackground sets 100, -4 or -1, so the last branch below
                // handles only success.
                if(result.equals(-1)){
                    progressBar.setProgress(0);
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }else if (result.equals(-4)){
                    // Marks the session offline, closes this screen and opens login with
                    // CLEAR_TOP; the toast is shown after finish.
                    session.saveBoolean("offline", true);
                    session.applyChanges();
                    activity.finish();

                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // This is the enclosing activity's startActivity, reached because the task is
                    // an inner class.
                    startActivity(intent);

                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }else{
                    progressBar.setProgress(result);

                    //load data
                    items.clear();
                    // Empties the shared list and redraws it before refilling it from the freshly
                    // stored rows.
                    adapter.notifyDataSetChanged();

                    resultItems = database.getPreApproveItems(productCode);

                    for (PreApproveItem activityItem : resultItems) {
                        items.add(activityItem);
                    }

                    allItems = items;
                    adapter.notifyDataSetChanged();

                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }

            }catch (Exception e){
                // Any exception while updating the UI only resets the bar.
                progressBar.setProgress(0);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            int currentProgress = progress[0];
            // Failures publish -1; ProgressBar clamps values to its range, so the bar then shows
            // empty.
            progressBar.setProgress(currentProgress);
        }
    }
}
