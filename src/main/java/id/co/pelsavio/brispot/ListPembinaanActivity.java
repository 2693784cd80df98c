/*
 * Shows a searchable list of records loaded from a remote service and opens a follow-up screen for
 * the chosen row. onCreate binds the views, wraps an adapter over the shared pembinaanItems list
 * in a fade-in adapter, wires the click, search and refresh handlers, and starts an initial search
 * with an empty keyword. Each search clears the list, cancels any running DownloadListTask and
 * starts a new one. The task posts a form-encoded JSON request off the main thread, parses the
 * response into its own list and reports progress to the bar. Only its result step, back on the
 * main thread, copies the rows into pembinaanItems and refreshes both adapters.
 */
package id.co.pelsavio.brispot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

import id.co.pelsavio.brispot.adapter.PreApproveTextAdapter;
import id.co.pelsavio.brispot.model.PembinaanItem;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
 * Acts as its own refresh listener, so pulling the list from the bottom reruns the last submitted
 * search.
 */
public class ListPembinaanActivity extends android.support.v7.app.AppCompatActivity implements SwipyRefreshLayout.OnRefreshListener {
    @Bind(R.id.term)
    EditText term;

    @Bind(R.id.search_btn)
    TextView search_btn;

    @Bind(R.id.clear_btn)
    TextView clear_btn;

    @Bind(R.id.list_view)
    ListView listView;


    @Bind(R.id.linear_progress_bar)
    ProgressBar pb;

    @Bind(R.id.swipe_refresh_layout)
    SwipyRefreshLayout swipeRefreshLayout;

    /**
     * Last text submitted with the search button. It stays null until the first press, so
     * onRefresh falls back to an empty keyword.
     */
    private String keyword;

    /**
     * Backing list for the adapter. The click handlers index it by row position, so they assume
     * rows follow this list's order. search clears it and showResult appends to it, both on the
     * main thread.
     */
    private ArrayList<PembinaanItem> pembinaanItems = new ArrayList<PembinaanItem>();

    private PembinaanItem selectedItem;

    private PreApproveTextAdapter adapter;
    private AlphaInAnimationAdapter animatedAdapter;

    private SessionManager userPrefs;
    private DatabaseHelper database;
    /**
     * Most recently started download, kept so that the next search can cancel it before starting
     * another.
     */
    private DownloadListTask currentTask = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_kelolaan);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("List Pembinaan");


        // The bound fields stay null until this runs, so it must come before any use of term,
        // listView or the other views.
        ButterKnife.bind(this);

        term.setHint("Kata Pencarian");

        userPrefs = new SessionManager(ListPembinaanActivity.this);
        database = new DatabaseHelper(ListPembinaanActivity.this);
        pembinaanItems.clear();
        database.reset();
        setupData();

        adapter = new PreApproveTextAdapter(this, pb, pembinaanItems);

        animatedAdapter = new AlphaInAnimationAdapter(adapter);
        // The view animator is created by setAbsListView, so this call must come before
        // getViewAnimator is used on the next line.
        animatedAdapter.setAbsListView(listView);
        assert animatedAdapter.getViewAnimator() != null;
        animatedAdapter.getViewAnimator().setInitialDelayMillis(300);

        listView.setClipToPadding(false);

        listView.setDivider(null);
        // Converts 8 dp to pixels for the screen density. For example, a density of 2.0 gives 16
        // px, and the cast truncates any fraction.
        int dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());

        listView.setDividerHeight(dividerHeight);
        listView.setFadingEdgeLength(0);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
        // The list holds the animated wrapper rather than the inner adapter, which is why later
        // data changes notify both of them.
        listView.setAdapter(animatedAdapter);


        // BOTTOM means the refresh fires when the user pulls up from the end of the list, not down
        // from the top.
        swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
        swipeRefreshLayout.setOnRefreshListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row position is used directly as the index into pembinaanItems.
                selectedItem = pembinaanItems.get(position);
                Intent pembinaanIntent = new Intent(ListPembinaanActivity.this, InputDailyActivity.class);
                Bundle bundle = new Bundle();
                // The type is the prefix plus the item code. Downloaded codes are KEL plus a
                // 1-based index, so the third row sends "pembinaan-KEL3".
                bundle.putString("tipe", "pembinaan-" + selectedItem.getCode());
                bundle.putString("nama", selectedItem.getName());
                bundle.putString("nik", selectedItem.getNik());
                pembinaanIntent.putExtras(bundle);
                startActivity(pembinaanIntent);
            }
        });

        // The coaching submenu takes one row's id and name (param_pembinaan_*), so a long press
        // on a row opens it; a tap plans the visit.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                selectedItem = pembinaanItems.get(position);
                Intent subMenuIntent = new Intent(ListPembinaanActivity.this, SubMenuPembinaanActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("param_pembinaan_id", selectedItem.getCode());
                bundle.putString("param_pembinaan_nama", selectedItem.getName());
                subMenuIntent.putExtras(bundle);
                startActivity(subMenuIntent);
                // Returning true consumes the long press, so the tap listener does not also open
                // InputDailyActivity.
                return true;
            }
        });

        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before searching, so it does not cover the results.
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                keyword = term.getText().toString();
                search(keyword);
            }
        });

        clear_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing only empties the field. It neither reruns the search nor resets
                // keyword, so a later refresh still uses the last submitted text.
                term.setText("");
                term.setHint("Kata Pencarian");
            }
        });

        search("");
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Repeats the last submitted keyword, not whatever is currently typed in the term field.
        search(keyword != null ? keyword : "");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setupData() {

    }

    /**
     * Clears the shown rows, cancels the previous task and starts a new download. Any exception
     * thrown here is swallowed, so a failed start leaves the list empty with no message.
     */
    public void search(String _keyword) {
        try {
            database.reset();
            pembinaanItems.clear();
            adapter.notifyDataSetChanged();
            if (currentTask != null) {
                // cancel(true) interrupts the worker thread, so its next Thread.sleep throws
                // InterruptedException. A cancelled AsyncTask never calls onPostExecute, so its
                // rows never reach the list.
                currentTask.cancel(true);
            }
            // execute returns the AsyncTask type, so the cast is needed to store the task. It runs
            // with no parameters.
            currentTask = (DownloadListTask) new DownloadListTask(
                    ListPembinaanActivity.this, pb, getApplicationContext(), _keyword, userPrefs, animatedAdapter).execute();
            // These notifications run before the download finishes, so they only reflect the
            // cleared list; the new rows appear in showResult.
            adapter.notifyDataSetChanged();
            animatedAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * Being an inner class, it reads the activity's swipeRefreshLayout, pembinaanItems,
     * animatedAdapter and getSystemService directly. It collects rows in downloaded_pembinaans on
     * the worker thread, so the adapter's list is only touched on the main thread.
     */
    public class DownloadListTask extends AsyncTask<Integer, Integer, Integer> {
        /**
         * Toast text, written by downloadList on the worker thread and read by showResult
         * afterwards.
         */
        private String message;
        private String address;

        private Activity activity;
        private String keyword;
        private Context appContext;
        private ProgressBar progressBar;
        private SessionManager userPrefs;
        private DatabaseHelper database;
        private ArrayList<PembinaanItem> downloaded_pembinaans;
        private ServiceUrls apiUrl;

        private AlphaInAnimationAdapter adapter;

        public DownloadListTask(Activity appActivity, ProgressBar appProgressBar,
                              Context appContext, String keyword, SessionManager userPrefs, AlphaInAnimationAdapter adapter) {
            this.activity = appActivity;
            this.progressBar = appProgressBar;
            this.appContext = appContext;
            this.keyword = keyword;
            this.userPrefs = userPrefs;
            this.adapter = adapter;
            database = new DatabaseHelper(activity);
            apiUrl = new ServiceUrls();
            downloaded_pembinaans = new ArrayList<PembinaanItem>();
        }

        /**
         * Counts only mobile or Wi-Fi as connected. A missing NetworkInfo for one of the types
         * is skipped; any exception is treated as offline.
         */
        public boolean isConnected() {
            try {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
                    return true;
                } else
                    return false;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Runs on the worker thread. It returns 100 on success, -4 when responseCode is "02", -5
         * with no network and -1 on any exception. Any other response code leaves result at 0 and
         * message unset, which showResult treats as a failure. Progress goes 1, 5, 6, 7, 10, 11,
         * then one step per item, and 100 at the end, or -1 on failure.
         */
        protected Integer downloadList(Integer... nilai) {
            Integer result = 0;
            publishProgress(1);
            HttpURLConnection httpConnection = null;
            String urlAddress = apiUrl.getBaseUrl();
            try {
                if (isConnected()) {
                    publishProgress(5);
                    Thread.sleep(100);

                    URL url = new URL(urlAddress);
                    JSONObject parameter = new JSONObject();
                    parameter.put("requestMethod", "inquiryListKelolaan");
                    parameter.put("user", userPrefs.getSessionString("pn"));
                    parameter.put("branch", userPrefs.getSessionString("branch"));
                    parameter.put("keysearch", this.keyword);
                    // The body is a single form field named request, whose value is the
                    // URL-encoded JSON.
                    String data = "request=" + URLEncoder.encode(parameter.toString(), "UTF-8");

                    publishProgress(6);
                    Thread.sleep(100);

                    //open a connection
                    httpConnection = (HttpURLConnection) url.openConnection();
                    //set the output to true
                    httpConnection.setDoOutput(true);
                    //set the request method to POST
                    httpConnection.setRequestMethod("POST");
                    //set the content length of the body
                    httpConnection.setFixedLengthStreamingMode(data.getBytes().length);
                    //set the content type of the body
                    httpConnection.setRequestProperty(
                            "Content-Type", "application/x-www-form-urlencoded");
                    // Adds the session token as a bearer credential.
                    httpConnection.setRequestProperty(
                            "Authorization", "Bearer " + userPrefs.getSessionString("token"));

                    publishProgress(7);
                    Thread.sleep(100);

                    //create an output stream to the server
                    OutputStream outputStream = httpConnection.getOutputStream();
                    //publish the output to the server
                    PrintWriter printWriter = new PrintWriter(outputStream);
                    printWriter.print(data);
                    // Closing the writer flushes and finishes the fixed-length body, which must
                    // happen before getInputStream reads the reply.
                    printWriter.close();

                    publishProgress(10);
                    Thread.sleep(100);

                    String serverResponse = "";
                    //get a response from the server
                    InputStream inputStream = httpConnection.getInputStream();
                    //place the response into a scanner object
                    Scanner scanner = new Scanner(inputStream);
                    publishProgress(11);
                    Thread.sleep(100);
                    //continuously read each line from the response
                    while (scanner.hasNextLine()) {
                        //append the line to the response
                        serverResponse += scanner.nextLine();
                    }
                    publishProgress(11);
                    Thread.sleep(100);
                    //create a new JSON object from the serverResponse variable
                    JSONObject jsonResponse = new JSONObject(serverResponse);

                    // getString throws JSONException if the key is absent, which ends the download
                    // with -1.
                    String responseCode = jsonResponse.getString("responseCode");

                    if (responseCode.equals("00")) {
                        JSONArray dataArray = jsonResponse.getJSONArray("responseData");
                        //spread the remaining 90% of the progress bar over the items
                        Double progress = Double.parseDouble(String.valueOf(100 - 10)) / Double.parseDouble(String.valueOf(dataArray.length()));

                        int j = 0;
                        for (int i = 0; i < dataArray.length(); i++) {
                            publishProgress((int) (Math.floor(progress * i) + 10) + 1);
                            Thread.sleep(100);
                            String dataString = dataArray.getString(i);
                            JSONObject dataObject = new JSONObject(dataString);
                            // Each getString throws if its key is missing, aborting the whole
                            // download rather than skipping one record.
                            this.address = dataObject.getString("ALAMAT") + ", " + dataObject.getString("KELURAHAN") + ", " + dataObject.getString("KECAMATAN");

                            // j is 1-based, so codes run KEL1, KEL2 and onward in response order,
                            // and they restart at KEL1 on every search.
                            j=i+1;
                            PembinaanItem pembinaanObj =
                                    new PembinaanItem(
                                            "KEL" + j,
                                            dataObject.getString("NIK"),
                                            dataObject.getString("NAMA_NASABAH"),
                                            dataObject.getString("NO_REKENING") ,
                                            dataObject.getString("NOTELP") + "/" + dataObject.getString("NOHP"),
                                            this.address,
                                            "",
                                            ""
                                    );

                            downloaded_pembinaans.add(pembinaanObj);
                        }
                        publishProgress(100);
                        result = 100;
                        message = "Download list Kelolaan sukses.";
                    } else if (responseCode.equals("02")) {
                        result = -4;
                        publishProgress(-1);
                        message = jsonResponse.getString("responseDesc");
                    }
                } else {
                    result = -5;
                    publishProgress(-1);
                    message = "Gagal Kririm Prakarsa.\nTidak Ada Koneksi Internet";
                }
            } catch (ProtocolException pEx) {
                publishProgress(-1);
                result = -1;
                message = pEx.getLocalizedMessage();
            } catch (MalformedURLException mUREx) {
                publishProgress(-1);
                result = -1;
                message = mUREx.getLocalizedMessage();
            } catch (IOException iOEx) {
                publishProgress(-1);
                result = -1;
                message = iOEx.getLocalizedMessage();
            } catch (JSONException jEx) {
                publishProgress(-1);
                result = -1;
                message = jEx.getLocalizedMessage();
            } catch (InterruptedException iEx) {
                publishProgress(-1);
                result = -1;
                message = iEx.getLocalizedMessage();
            } catch (Exception ex) {
                publishProgress(-1);
                result = -1;
                message = ex.getLocalizedMessage();
            } finally {
                if (httpConnection != null)
                    httpConnection.disconnect();
            }
            return result;
        }

        /**
         * Runs on the main thread through onPostExecute. The refresh spinner is stopped first,
         * whatever the result.
         */
        protected void showResult(Integer result) {
            super.onPostExecute(result);
            swipeRefreshLayout.setRefreshing(false);
            try {
                if (result.equals(100)) {
                    progressBar.setProgress(result);

                    adapter.notifyDataSetChanged();

                    // Rows are appended rather than replacing the list, which relies on search
                    // having already cleared pembinaanItems.
                    for (PembinaanItem it : downloaded_pembinaans) {
                        pembinaanItems.add(it);
                    }

                    ListPembinaanActivity.this.adapter.notifyDataSetChanged();
                    animatedAdapter.notifyDataSetChanged();
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

                } else {
                    progressBar.setProgress(0);
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // An exception while showing the result only resets the bar, with no toast.
                progressBar.setProgress(0);
            }
        }

        /**
         * Runs on the main thread. Failure steps of -1 are passed straight to setProgress, which
         * ProgressBar clamps to 0.
         */
        protected void updateProgress(Integer... nilai) {
            Integer status = nilai[0];
            progressBar.setProgress(status);
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // params is empty because search calls execute() without arguments.
            return downloadList(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            showResult(result);
        }

        @Override
        protected void onProgressUpdate(Integer... nilai) {
            updateProgress(nilai);
        }
    }
}
