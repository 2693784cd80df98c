/*
 * Screen that searches a server for rows matching a typed keyword and lists them. A search button
 * (keyword of at least 3 characters) or a pull from the list's bottom starts searchKelolaan. That
 * method cancels any running LoadKelolaanTask, empties both the shared items list and the
 * DatabaseHelper store, and starts a new task. The task posts a JSON inquiry and writes each
 * returned row to the store, updating the progress bar as it goes. On success, onPostExecute
 * copies the stored rows into items and refreshes both adapters. Tapping a row opens
 * DetailKelolaanActivity with that row's id.
 */
package id.co.pelsavio.brispot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

import id.co.pelsavio.brispot.adapter.PreApproveListAdapter;
import id.co.pelsavio.brispot.model.KelolaanItem;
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

public class ListKelolaanActivity extends AppCompatActivity implements SwipyRefreshLayout.OnRefreshListener {

    /**
     * Filled by ButterKnife.bind in onCreate; these fields stay null until then.
     */
    @Bind(R.id.term) EditText term;
    @Bind(R.id.search_btn) TextView search_btn;
    @Bind(R.id.clear_btn) TextView clear_btn;
    @Bind(R.id.list_view) ListView listView;
    @Bind(R.id.linear_progress_bar) ProgressBar pb;
    @Bind(R.id.swipe_refresh_layout) SwipyRefreshLayout swipeRefreshLayout;

    /**
     * Last keyword accepted by the search button; onRefresh reuses it.
     */
    private String searchKeyword;
    private SessionManager session;
    private PreApproveListAdapter adapter;
    private AlphaInAnimationAdapter animatedAdapter;
    /**
     * Single list shared by PreApproveListAdapter and the click handler; only cleared and appended
     * in place, so the adapter keeps seeing the same object.
     */
    private ArrayList<KelolaanItem> items = new ArrayList<>();
    private KelolaanItem selectedItem;
    /**
     * Kept so a new search can cancel the previous task.
     */
    private LoadKelolaanTask loadTask = null;
    private DatabaseHelper store;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_kelolaan);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("List Nasabah Kelolaan");

        ButterKnife.bind(this);

        term.setHint("Kata Pencarian");

        session = new SessionManager(ListKelolaanActivity.this);
        store = new DatabaseHelper(ListKelolaanActivity.this);

        // Starts each screen with an empty list and store, so only rows loaded here are ever
        // shown.
        items.clear();
        store.clearKelolaan();

        adapter = new PreApproveListAdapter(ListKelolaanActivity.this, pb, items);
        // Wraps the plain adapter to fade rows in; the list view gets the wrapper, so both must be
        // notified when items change.
        animatedAdapter = new AlphaInAnimationAdapter(adapter);
        animatedAdapter.setAbsListView(listView);
        assert animatedAdapter.getViewAnimator() != null;
        animatedAdapter.getViewAnimator().setInitialDelayMillis(300);                                        //duration
        listView.setClipToPadding(false);
        listView.setDivider(null);
        // Converts 8 dp to pixels; at density 2.0 this gives a 16 px gap between rows, with no
        // divider drawn.
        int dividerHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        listView.setDividerHeight(dividerHeight);
        listView.setFadingEdgeLength(0);
        listView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_INSET);
        listView.setAdapter(animatedAdapter);

        // A refresh is triggered by pulling up at the bottom of the list, not down from the top.
        swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
        swipeRefreshLayout.setOnRefreshListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Position indexes items directly because the wrapped adapter shows that list in
                // order. Only the row's id is passed on.
                selectedItem = items.get(position);

                Intent i = new Intent(ListKelolaanActivity.this, DetailKelolaanActivity.class);
                Bundle extras = new Bundle();
                extras.putString("id", items.get(position).getId());
                i.putExtras(extras);
                ListKelolaanActivity.this.startActivity(i);
            }
        });

        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                searchKeyword = term.getText().toString();

                // For example, "ab" only shows a toast and sends no request; "abc" starts a
                // search.
                if (searchKeyword.length() < 3){
                    Toast.makeText(ListKelolaanActivity.this, "Kata pencarian minimal 3 huruf", Toast.LENGTH_SHORT).show();
                } else {
                    searchKelolaan(searchKeyword);
                }
            }
        });

        clear_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the text field is emptied; searchKeyword and the list stay, so a later
                // refresh repeats the previous search.
                term.setText("");
                term.setHint("Kata Pencarian");
            }
        });
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Repeats the last accepted search; with none yet, only the spinner is stopped.
        if (searchKeyword != null && searchKeyword.length() >= 3) {
            searchKelolaan(searchKeyword);
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The up arrow in the action bar closes this screen.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void searchKelolaan(String key) {
        try {
            // The store and the list must both be emptied before the task starts. onPostExecute
            // adds every stored row, so any leftover rows would be shown twice. An earlier task
            // still running is cancelled first, so it adds no rows of its own.
            if (loadTask != null) {
                // cancel(true) also interrupts the worker thread, so a pending Thread.sleep ends
                // it through InterruptedException.
                loadTask.cancel(true);
            }
            store.clearKelolaan();
            items.clear();
            adapter.notifyDataSetChanged();

            // execute returns the task itself, which is cast back and kept in loadTask for the
            // next cancel.
            loadTask = (LoadKelolaanTask) new LoadKelolaanTask(
                    ListKelolaanActivity.this,
                    pb,
                    getApplicationContext(),
                    key,
                    session,
                    animatedAdapter).execute();
            adapter.notifyDataSetChanged();
            animatedAdapter.notifyDataSetChanged();

        } catch (Exception e) {
        }
    }

    /**
     * Runs one inquiry for the keyword off the main thread and saves the returned rows through
     * DatabaseHelper. Result codes: 100 is success, -4 means the server answered "02", -5 means no
     * connection, -1 means an exception was thrown, and 0 means any other response code. For 0 the
     * message is the server's "responseDesc".
     */
    public class LoadKelolaanTask extends AsyncTask<Integer, Integer, Integer> {
        private Activity activity;
        private ProgressBar progressBar;
        private Context context;
        private SessionManager session;
        private String keyword;
        private DatabaseHelper store;
        private ServiceUrls serverConfig;
        /**
         * Replaced in onPostExecute by the rows read back from the store.
         */
        private ArrayList<KelolaanItem> items;
        /**
         * Written in doInBackground and shown as a toast in onPostExecute.
         */
        private String message;
        private String address;
        private AlphaInAnimationAdapter adapter;

        public LoadKelolaanTask(Activity activity,
                                ProgressBar progressBar,
                                Context context,
                                String keyword,
                                SessionManager session,
                                AlphaInAnimationAdapter adapter) {
            this.activity = activity;
            this.progressBar = progressBar;
            this.context = context;
            this.keyword = keyword;
            this.session = session;
            this.adapter = adapter;

            // A separate DatabaseHelper from the activity's store field; rows written here are
            // read back through it in onPostExecute.
            this.store = new DatabaseHelper(this.activity);
            this.serverConfig = new ServiceUrls();
        }

        /**
         * Returns true only when the mobile or Wi-Fi network reports CONNECTED; a missing network
         * type is skipped. Any exception gives false, so the task then reports no connection.
         */
        public boolean isConnected() {
            boolean connected = false;
            try {
                // getSystemService resolves to the enclosing activity, since this task is an inner
                // class.
                ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                        (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
                    return true;
                }
            } catch (Exception e) {
            }
            return connected;
        }

        @Override
        protected Integer doInBackground(Integer... arg0) {
            publishProgress(1);
            // Starts at 0, so a response code other than "00" or "02" returns 0.
            int status = 0;

            HttpURLConnection connection = null;
            String baseUrl = serverConfig.getBaseUrl();

            try {
                if (isConnected()) {
                    publishProgress(5);
                    // Each step pauses 100 ms, so the bar moves visibly; with n rows the loop adds
                    // another n × 100 ms.
                    Thread.sleep(100);

                    URL url = new URL(baseUrl);
                    JSONObject jObj = new JSONObject();
                    jObj.put("requestMethod", "inquiryListKelolaan");
                    // User, branch and bearer token come from the session keys "pn", "branch" and
                    // "token".
                    jObj.put("user", session.getSessionString("pn"));
                    jObj.put("branch", session.getSessionString("branch"));
                    jObj.put("keysearch", keyword);

                    // The JSON is URL-encoded into a single form field, so the body is plain ASCII
                    // and its byte count matches the fixed length declared below.
                    String postData = "request=" + (URLEncoder.encode(jObj.toString(), "UTF-8"));

                    publishProgress(6);
                    Thread.sleep(100);

                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setFixedLengthStreamingMode(postData.getBytes().length);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));

                    publishProgress(7);
                    Thread.sleep(100);
                    OutputStream os = connection.getOutputStream();
                    PrintWriter pw = new PrintWriter(os);
                    pw.print(postData);
                    pw.close();

                    publishProgress(10);
                    Thread.sleep(100);
                    String response = "";

                    // HttpURLConnection throws IOException here for an error HTTP status, which
                    // ends as status -1.
                    InputStream is = connection.getInputStream();
                    Scanner scanner = new Scanner(is);

                    publishProgress(11);
                    Thread.sleep(100);
                    // Lines are joined without separators before parsing; JSON does not need the
                    // line breaks.
                    while (scanner.hasNextLine()) {
                        response += scanner.nextLine();
                    }

                    publishProgress(11);
                    Thread.sleep(100);
                    JSONObject responseJson = new JSONObject(response);

                    // Only "00" saves rows. A code other than "00" and "02" leaves the status at
                    // 0, with the server's description as the message.
                    if (responseJson.getString("responseCode").equals("00")) {
                        JSONArray array = responseJson.getJSONArray("responseData");

                        // Spreads progress from 11 toward 100 over the rows. For 3 rows, step is
                        // 30, so the bar shows 11, 41 and 71, then 100. An empty array gives an
                        // infinite step, but the loop then never runs.
                        Double step = 90 / Double.parseDouble(String.valueOf(array.length()));
                        for (int i = 0; i < array.length(); i++) {
                            publishProgress(11 + (int) Math.floor(step * i));
                            Thread.sleep(100);

                            String arrayItemString = array.getString(i);
                            JSONObject arrayItemObject = new JSONObject(arrayItemString);

                            address = arrayItemObject.getString("ALAMAT") + ", "
                                            + arrayItemObject.getString("KELURAHAN") + ", "
                                            + arrayItemObject.getString("KECAMATAN");

                            // Row codes are numbered from 1 in response order, e.g. the first row
                            // gets "KEL1". Phone is "NOTELP/NOHP". Any missing key throws
                            // JSONException and the whole load reports -1.
                            KelolaanItem item = new KelolaanItem(
                                    "KEL" + (i + 1), //kode
                                    arrayItemObject.getString("NIK"), //nik
                                    arrayItemObject.getString("NAMA_NASABAH"), //nama
                                    arrayItemObject.getString("NO_REKENING"), //norek
                                    arrayItemObject.getString("NOTELP") + "/" + arrayItemObject.getString("NOHP"), //telp
                                    address, "", ""
                            );

                            store.addKelolaan(item);
                        }
                        publishProgress(100);
                        status = 100;
                        message = "Download list Kelolaan sukses.";
                    } else if (responseJson.getString("responseCode").equals("02")) {
                        status = -4;
                        publishProgress(-1);
                        message = responseJson.getString("responseDesc");
                    } else {
                        // optString gives an empty message instead of throwing when "responseDesc"
                        // is absent.
                        message = responseJson.optString("responseDesc");
                    }
                } else {
                    status = -5;
                    publishProgress(-1);
                    message = "Gagal Kririm Prakarsa.\nTidak Ada Koneksi Internet";
                }
            } catch (ProtocolException e) {
                publishProgress(-1);
                status = -1;
                message = e.getLocalizedMessage();
            } catch (MalformedURLException e) {
                publishProgress(-1);
                status = -1;
                message = e.getLocalizedMessage();
            } catch (IOException e) {
                publishProgress(-1);
                status = -1;
                message = e.getLocalizedMessage();
            } catch (JSONException e) {
                publishProgress(-1);
                status = -1;
                message = e.getLocalizedMessage();
            } catch (InterruptedException e) {
                publishProgress(-1);
                status = -1;
                message = e.getLocalizedMessage();
            } catch (Exception e) {
                publishProgress(-1);
                status = -1;
                message = e.getLocalizedMessage();
            } finally {
                // Runs on every path; connection is still null when the device had no network.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return status;
        }

        @Override
        protected void onPostExecute(Integer status) {
            super.onPostExecute(status);
            // Stops the refresh spinner whatever the outcome.
            swipeRefreshLayout.setRefreshing(false);

            try {
                // Status is boxed, so it is compared with equals against 100.
                if (status.equals(100)) {
                    progressBar.setProgress(status);
                    adapter.notifyDataSetChanged();

                    // Reads all stored rows; because searchKelolaan empties the store first, these
                    // are the rows from this response only.
                    items = store.getKelolaanList();

                    for (KelolaanItem item : items) {
                        ListKelolaanActivity.this.items.add(item);
                    }
                    ListKelolaanActivity.this.adapter.notifyDataSetChanged();
                    ListKelolaanActivity.this.animatedAdapter.notifyDataSetChanged();
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                } else {
                    // Every status other than 100 resets the bar and shows the message, for
                    // example the server's description for -4 or 0.
                    progressBar.setProgress(0);
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                progressBar.setProgress(0);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Update the progress bar
            int status = values[0];
            // ProgressBar clamps values to its range, so the -1 sent on failure shows as an empty
            // bar.
            this.progressBar.setProgress(status);
        }
    }
}
