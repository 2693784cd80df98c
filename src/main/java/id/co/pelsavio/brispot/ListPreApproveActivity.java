/*
 * Shows the locally stored pre-approve items in an animated, filterable list and opens a detail
 * screen for a tapped item. displayedItems is the single list the row adapter draws from: every
 * path clears it, refills it in place and then calls notifyDataSetChanged on the animation
 * wrapper. Meanwhile allItems is re-read from the database rows tagged "pre". When the session is
 * offline the list comes straight from those rows; when online, PreApproveDownloadTask posts a
 * request to the service, rewrites the rows from the reply and refills the list on the main
 * thread. Typing filters by name, while the clear button and a bottom pull reload from the table.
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
 * Registered as the pull listener in onCreate, so a pull from the bottom edge arrives at
 * onRefresh.
 */
public class ListPreApproveActivity extends AppCompatActivity implements SwipyRefreshLayout.OnRefreshListener {
    private ListView listView;
    private SessionManager sessionManager;
    /**
     * Taken from the launching intent's "type" extra, forwarded to the detail screen and sent as
     * "tipe" in the download request. It stays "" when there are no extras, but becomes null if
     * extras exist without that key.
     */
    private String type = "";
    private PreApproveLogoAdapter itemAdapter;
    /**
     * Holds the latest download so that loadList can cancel one that is still running before
     * starting another.
     */
    private ListPreApproveActivity.PreApproveDownloadTask downloadTask = null;
    private DatabaseHelper databaseHelper = null;
    /**
     * Backing list shared with the row adapter; it is only cleared and refilled, never replaced,
     * so the adapter keeps seeing the same object.
     */
    private ArrayList<PreApproveItem> displayedItems = new ArrayList<>();
    /**
     * Snapshot of every stored "pre" item, replaced by a fresh list from the database on each
     * reload and on each keystroke in the filter.
     */
    private ArrayList<PreApproveItem> allItems = new ArrayList<>();
    private com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter animationAdapter;
    @Bind(R.id.linear_progress_bar)
    ProgressBar pb;
    @Bind(R.id.term)
    EditText term;
    @Bind(R.id.swipe_refresh_layout)
    SwipyRefreshLayout swipeRefreshLayout;
    @Bind(R.id.clear_btn)
    TextView clear_btn;
    /**
     * Item behind the last tapped row, looked up by its position in displayedItems.
     */
    private PreApproveItem selectedItem;

    /**
     * method-method kehidupan activity
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_pre_approve);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("List Automated");

        // Binding must follow setContentView so that the bound views exist; the listeners set up
        // below use term, clear_btn and swipeRefreshLayout.
        ButterKnife.bind(this);

        sessionManager = new SessionManager(ListPreApproveActivity.this);

        databaseHelper = new DatabaseHelper(ListPreApproveActivity.this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getString("type");
        }

        listView = (ListView) findViewById(R.id.list_view);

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
                // The filter runs after every edit. The keyword is trimmed, the table is re-read,
                // and an item is kept when its lowercased name contains the lowercased keyword;
                // for example "  budi " becomes "budi" and keeps "SITI BUDIMAN".
                String keyword = s.toString().trim();

                ArrayList<PreApproveItem> filteredAllItems = new ArrayList<>();
                allItems = databaseHelper.getPreApproveItems("pre");
                for (PreApproveItem item : allItems) {
                    if (item.getName().toLowerCase().contains(keyword.toLowerCase())) {
                        filteredAllItems.add(item);
                    }
                }

                // An empty or all-space keyword shows every item.
                if (keyword.isEmpty()) {

                    displayedItems.clear();
                    displayedItems.addAll(allItems);
                    animationAdapter.notifyDataSetChanged();

                } else {

                    displayedItems.clear();
                    for (PreApproveItem detailItem : filteredAllItems) {

                        displayedItems.add(detailItem);

                    }
                    animationAdapter.notifyDataSetChanged();
                }
            }
        });

        clear_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the text to "" fires afterTextChanged, which fills the list; it is
                // refilled here afterwards.
                term.setText("");

                displayedItems.clear();
                allItems = databaseHelper.getPreApproveItems("pre");
                for (PreApproveItem detailItem : allItems) {

                    displayedItems.add(detailItem);

                }
                animationAdapter.notifyDataSetChanged();
            }
        });

        // The row adapter receives the displayedItems object itself, together with the progress
        // bar.
        itemAdapter = new PreApproveLogoAdapter(ListPreApproveActivity.this, pb, displayedItems);

        animationAdapter = new com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter(itemAdapter);
        animationAdapter.setAbsListView(listView);
        // The assert is not checked at runtime on Android, so a null from getViewAnimator() would
        // still throw at the next line.
        assert animationAdapter.getViewAnimator() != null;
        // Delays the first row's fade-in by 300 ms.
        animationAdapter.getViewAnimator().setInitialDelayMillis(300);

        listView.setClipToPadding(false);
        // Removing the divider drawable resets the divider height to zero, so the height is set
        // only after it; with no drawable the height shows as a blank gap between rows.
        listView.setDivider(null);
        // Converts 8 dp to pixels using the screen density; at density 2.0 that gives 16 px, and
        // the int cast drops any fraction.
        int margin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                8,
                getResources().getDisplayMetrics());
        listView.setDividerHeight(margin);

        listView.setFadingEdgeLength(0);
        listView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);

        listView.setAdapter(animationAdapter);

        this.swipeRefreshLayout.setOnRefreshListener(this);
        // Pulls are taken from the bottom edge of the list.
        this.swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes displayedItems, which matches the rows on screen even while a
                // filter is active.
                selectedItem = displayedItems.get(i);

                Intent intent = new Intent(ListPreApproveActivity.this, DetailPreApproveActivity.class);
                Bundle bundle = new Bundle();

                // The detail screen receives the item's id, name and account number, plus the type
                // this screen was opened with.
                bundle.putString("id", selectedItem.getId());
                bundle.putString("nama", selectedItem.getName());
                bundle.putString("acct", selectedItem.getAccountNumber());
                bundle.putString("type", type);
                intent.putExtras(bundle);

                startActivity(intent);
            }
        });

        // Runs after the adapter is attached, because loadList notifies animationAdapter.
        this.loadList();
    }

    /**
     * Fills the list from the local table when the "online" session flag is false. Otherwise it
     * starts a download that rewrites the table and refills the list when it finishes.
     */
    private void loadList() {
        if (!sessionManager.getSessionBoolean("online")) {
            displayedItems.clear();
            allItems = databaseHelper.getPreApproveItems("pre");
            for (PreApproveItem item : allItems) {
                displayedItems.add(item);
            }
            animationAdapter.notifyDataSetChanged();

        } else {

            // A previous task that has not finished is cancelled before a new one takes its place
            // in downloadTask.
            if (downloadTask != null && downloadTask.getStatus() != AsyncTask.Status.FINISHED) {
                downloadTask.cancel(true);
            }

            // The task receives its own SessionManager instance rather than the field.
            SessionManager sessionManager = new SessionManager(ListPreApproveActivity.this);
            // The task shares displayedItems and the animation wrapper with this activity, so its
            // onPostExecute refills the list that is on screen.
            downloadTask = new ListPreApproveActivity.PreApproveDownloadTask(
                    ListPreApproveActivity.this,
                    this.pb,
                    getApplicationContext(),
                    this.displayedItems,
                    this.allItems,
                    sessionManager,
                    animationAdapter,
                    type);

            // execute passes no arguments; the task works only from the values given to its
            // constructor.
            downloadTask.execute();

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * On returning to this screen, for example from the detail screen, it finishes and starts
     * again with the same intent. onCreate then runs anew and the list reloads, downloading again
     * when online.
     */
    @Override
    public void onRestart() {
        super.onRestart();

        finish();
        Intent intent = getIntent();
        startActivity(intent);
    }

    /**
     * A pull only reloads from the local table, with no network call; the filter text is cleared
     * first, and its listener fills the list before the refill.
     */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Both calls to setRefreshing run in the same main-thread pass, so the spinner is hidden
        // as soon as the table has been re-read.
        swipeRefreshLayout.setRefreshing(true);
        term.setText("");
        displayedItems.clear();
        allItems = databaseHelper.getPreApproveItems("pre");
        for (PreApproveItem item : allItems) {
            displayedItems.add(item);
        }
        animationAdapter.notifyDataSetChanged();
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * inner class untuk memproses async task
     */
    public class PreApproveDownloadTask extends AsyncTask<Integer, Integer, Integer> {

        /**
         * activity and context are used for the toasts, for the finish on a "403" reply and for
         * building the login intent.
         */
        private Activity activity = null;
        private ProgressBar progressBar = null;
        private Context context = null;
        /**
         * displayedList is the activity's displayedItems object and adapter is its animation
         * wrapper; refilling the first and notifying the second is what updates the visible list.
         */
        private ArrayList<PreApproveItem> displayedList = null;
        private ArrayList<PreApproveItem> refreshedItems = null;
        private ArrayList<PreApproveItem> resultList = null;
        private SessionManager sessionManager = null;
        private DatabaseHelper databaseHelper = null;
        private com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter adapter = null;
        private String message;
        private ServiceUrls urlProvider = null;
        private String type = "";

        public PreApproveDownloadTask(Activity a, ProgressBar p, Context context, ArrayList<PreApproveItem> displayedList, ArrayList<PreApproveItem> resultList, SessionManager sessionManager, com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter adapter, String type) {
            this.activity = a;
            this.progressBar = p;
            this.context = context;
            this.displayedList = displayedList;
            this.resultList = resultList;
            this.sessionManager = sessionManager;
            this.adapter = adapter;
            this.type = type;

            // The task opens its own DatabaseHelper on the activity, which doInBackground uses
            // from the background thread.
            this.databaseHelper = new DatabaseHelper(this.activity);
            this.urlProvider = new ServiceUrls();
        }

        /**
         * Posts one form-encoded request and, on a "00" reply, replaces the stored "pre" items and
         * their personal-data rows. It returns 100 on success, -4 for a "403" response code, and
         * -1 for any other code or any exception, setting message for the toast. Progress steps 1,
         * 5, 6, 7, 10 and 11 are each followed by a 100 ms sleep.
         */
        @Override
        protected Integer doInBackground(Integer... integers) {
            int result = 0;
            publishProgress(1);
            HttpURLConnection connection = null;
            String callback = urlProvider.getBaseUrl();

            try {
                publishProgress(5);
                Thread.sleep(100);

                URL url = new URL(callback);
                // The request body is a JSON object naming the remote operation, the user from
                // session key "pn", the branch and the type. It is URL-encoded into a single form
                // field named "request".
                JSONObject json = new JSONObject();
                json.put("requestMethod", "inquiryListPreapprove");
                json.put("user", sessionManager.getSessionString("pn"));
                json.put("branch", sessionManager.getSessionString("branch"));
                json.put("tipe", this.type);
                String request = URLEncoder.encode(json.toString(), "UTF-8");
                String query = "request=" + request;
                publishProgress(6);
                Thread.sleep(100);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                // URLEncoder output is plain ASCII, so the byte count of query matches what the
                // PrintWriter writes.
                connection.setFixedLengthStreamingMode(query.getBytes().length);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // Authorizes with the token stored in the session, sent as a bearer token.
                connection.setRequestProperty("Authorization", "Bearer " + sessionManager.getSessionString("token"));
                publishProgress(7);
                Thread.sleep(100);
                PrintWriter out = new PrintWriter(connection.getOutputStream());
                out.print(query);
                // Closing the writer flushes and ends the request body; the response is read only
                // after this.
                out.close();
                publishProgress(10);
                Thread.sleep(100);
                String responseString = "";
                Scanner responseScanner = new Scanner(connection.getInputStream());
                publishProgress(11);
                Thread.sleep(100);
                // Lines are joined without separators, which the JSON parser accepts because line
                // breaks are only whitespace between tokens.
                while (responseScanner.hasNextLine()) {
                    responseString += responseScanner.nextLine();
                }
                publishProgress(11);
                Thread.sleep(100);
                json = new JSONObject(responseString);
                if (json.getString("responseCode").equals("00")) {
                    // responseData is read as a string and parsed again. Each element is also read
                    // with getString and reparsed, so elements may arrive either as objects or as
                    // JSON text.
                    JSONArray records = new JSONArray(json.getString("responseData"));
                    // This first pass only checks that every record has the three keys used below.
                    // getString throws JSONException on a missing key, which ends the task with -1
                    // before any stored item is deleted.
                    for (int i = 0; i < records.length(); i++) {
                        JSONObject record = new JSONObject(records.getString(i));
                        record.getString("NO_REKENING");
                        record.getString("NAMA_NASABAH");
                        record.getString("PLAFON");
                    }
                    // Old "pre" items are deleted only after every record has passed that check,
                    // and are then re-added from the reply.
                    databaseHelper.deletePreApproveItems("pre");
                    // Spreads progress from 11 toward 100 across the records. With 3 records the
                    // step is 30, giving 11, 41 and 71 before the final 100. With zero records the
                    // division gives Infinity, but the loop does not run and the table is left
                    // empty.
                    Double divider = 90 / Double.parseDouble(String.valueOf(records.length()));
                    for (int i = 0; i < records.length(); i++) {
                        publishProgress(((int) Math.floor(divider * i)) + 11);
                        json = new JSONObject(records.getString(i));

                        // The stored id is the account number plus "_pre", so account "123"
                        // becomes "123_pre". The account number and plafond are also kept in their
                        // own fields, and the item is tagged "pre".
                        PreApproveItem item = new PreApproveItem(
                                json.getString("NO_REKENING")+"_pre",
                                "",
                                json.getString("NAMA_NASABAH"),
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
                                json.getString("NO_REKENING"),
                                json.getString("PLAFON"),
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
                                "pre"
                        );

                        databaseHelper.addPreApproveItem(item);

                        // Personal data is keyed by the record's position in the reply, not by its
                        // account; for example, the third record always writes "2_pre".
                        PersonalData personal = new PersonalData(
                                String.valueOf(i)+"_pre",
                                String.valueOf(i)+"_pre",
                                "","","",
                                json.getString("NAMA_NASABAH"),
                                "","","","",
                                "","","","",
                                "","","","",
                                "","","","",
                                "","","","",
                                "","","","",
                                "","","","",
                                "","","","",
                                "","","","",
                                "","","","",
                                "","","","",
                                "","","","",
                                "","","","",
                                "","","","",
                                "","","","",
                                "","","","",
                                "","","","",
                                "","","","",
                                new JSONObject(),"",""
                        );

                        // Updates the row when one with this key already exists and inserts it
                        // otherwise, so repeated downloads overwrite rows by position.
                        if (databaseHelper.countPersonalData(String.valueOf(i)+"_pre") > 0) {
                            databaseHelper.updatePersonalData(personal);
                        } else {
                            databaseHelper.addPersonalData(personal);
                        }

                    }
                    publishProgress(100);
                    result = 100;
                    message = "Download list preapprove sukses.";
                } else if (json.getString("responseCode").equals("403")) {
                    result = -4;
                    publishProgress(-1);
                    message = "Download list preapprove gagal.";
                } else {
                    result = -1;
                    publishProgress(-1);
                    message = "Download list preapprove gagal.";
                }
            } catch (ProtocolException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            } catch (MalformedURLException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            } catch (IOException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            } catch (JSONException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            } catch (InterruptedException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            } catch (Exception e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return result;
        }

        /**
         * Runs on the main thread; the -1 sent on failure is clamped by ProgressBar to 0.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            int progress = values[0];
            progressBar.setProgress(progress);
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            try {
                if (result.equals(-1)) {
                    progressBar.setProgress(0);
                    Toast.makeText(
                            this.activity,
                            message,
                            Toast.LENGTH_LONG).show();
                } else if (result.equals(-4)) {
                    // Marks the session offline, closes this screen and opens the login screen
                    // with CLEAR_TOP, then shows the failure text.
                    sessionManager.saveBoolean("offline", true);
                    sessionManager.applyChanges();
                    activity.finish();

                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                    Toast.makeText(
                            this.activity,
                            message,
                            Toast.LENGTH_LONG).show();
                } else {
                    // Reached after a successful download, when the stored list was rewritten.
                    progressBar.setProgress(result);

                    // The displayed list is emptied and notified, then refilled from the rows that
                    // doInBackground just wrote.
                    this.displayedList.clear();
                    this.adapter.notifyDataSetChanged();

                    this.refreshedItems = databaseHelper.getPreApproveItems("pre");
                    for (PreApproveItem item : this.refreshedItems) {
                        this.displayedList.add(item);
                    }
                    this.resultList = this.displayedList;
                    this.adapter.notifyDataSetChanged();

                    Toast.makeText(
                            this.activity,
                            message,
                            Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // Any error while updating the screen only resets the progress bar.
                progressBar.setProgress(0);
            }
        }
    }

}
