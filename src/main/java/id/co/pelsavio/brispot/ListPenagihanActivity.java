/*
 * Shows a list of PembinaanItem rows fetched from the service at ServiceUrls' base URL, and opens
 * DetailPenagihanActivity for a tapped row. onCreate binds the views, wraps a
 * PreApproveTextAdapter over the shared items list in an AlphaInAnimationAdapter, and then starts
 * the first load. The same load runs again on a bottom pull gesture and on the search button. Each
 * load is a LoadPenagihanTask: it posts a form-encoded JSON request built from session values,
 * parses the reply into its own list while driving the progress bar, and on success copies that
 * list into the activity's items. Only the latest task is tracked, and a running one is cancelled
 * before a new one starts.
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

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import id.co.pelsavio.brispot.adapter.PreApproveTextAdapter;
import id.co.pelsavio.brispot.model.PembinaanItem;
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
 * The activity is its own refresh listener, so the pull gesture on the refresh layout calls
 * onRefresh below.
 */
public class ListPenagihanActivity extends android.support.v7.app.AppCompatActivity implements SwipyRefreshLayout.OnRefreshListener {
    /**
     * These view fields are filled by ButterKnife.bind in onCreate and stay null until that call.
     */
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
     * The ListView and every task use the animation adapter that wraps this one. Both are notified
     * after the items list changes.
     */
    private PreApproveTextAdapter adapter;
    private com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter animationAdapter;
    private DatabaseHelper dbHelper;

    /**
     * This list is only ever changed in place, cleared and refilled in showResult on the UI
     * thread. The item click handler reads it by list position.
     */
    private ArrayList<PembinaanItem> items = new ArrayList<PembinaanItem>();

    /**
     * This holds the most recent task. Each new load cancels it first if its status is not
     * FINISHED, so an older download cannot overwrite a newer one.
     */
    private LoadPenagihanTask searchTask = null;

    private SessionManager prefs;
    private PembinaanItem selectedItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_penagihan);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("List Penagihan");
        ButterKnife.bind(this);
        term.setHint("Kata Pencarian");
        prefs = new SessionManager(this);
        dbHelper = new DatabaseHelper(ListPenagihanActivity.this);
        items.clear();
        // The database opened here is closed in onDestroy.
        dbHelper.open();

        adapter = new PreApproveTextAdapter(this, pb, items);
        animationAdapter = new com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter(adapter);

        animationAdapter.setAbsListView(listView);

        assert animationAdapter.getViewAnimator() != null;
        // Rows fade in after an initial 300 ms delay.
        animationAdapter.getViewAnimator().setInitialDelayMillis(300);

        listView.setClipToPadding(false);
        listView.setDivider(null);

        // This converts 8 dp to pixels for the screen density, for example 16 px at density 2.0.
        // With the divider drawable set to null, this height appears as blank spacing between
        // rows.
        int listPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        listView.setDividerHeight(listPadding);
        listView.setFadingEdgeLength(0);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        listView.setAdapter(animationAdapter);

        // the task keeps the animation adapter, so it is started once the adapters exist
        loadPenagihanList();

        // With BOTTOM direction, the refresh is triggered by pulling up at the end of the list
        // rather than down at the top.
        swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
        swipeRefreshLayout.setOnRefreshListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // The click position is used directly as an index into items, the list the adapter
                // was built with.
                selectedItem = items.get(position);
                Intent intent = new Intent(ListPenagihanActivity.this, DetailPenagihanActivity.class);

                // binding the selected item to the intent through Extras
                Bundle b = new Bundle();
                // The detail screen gets the item id with the prefix "penagihan-", along with the
                // name, NIK and account number.
                b.putString("tipe", "penagihan-"+selectedItem.getId());
                b.putString("nama", selectedItem.getNama());
                b.putString("nik", selectedItem.getNik());
                b.putString("no_rek", selectedItem.getNoRek());
                intent.putExtras(b);

                // Starting detail activity
                startActivity(intent);
            }
        });

        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked button's window token is used to hide the soft keyboard.
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // The request built in downloadList does not include the text in term. This
                // handler reloads the full list in the same way as loadPenagihanList.
                if (searchTask != null && searchTask.getStatus() != AsyncTask.Status.FINISHED) {
                    searchTask.cancel(true);
                }
                searchTask = (LoadPenagihanTask) new LoadPenagihanTask(ListPenagihanActivity.this, pb, getApplicationContext(), "", prefs, animationAdapter).execute(new Integer[0]);
            }
        });

        clear_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing resets only the input field; the list stays as it is until the next
                // load.
                term.setText("");
                term.setHint("Kata Pencarian");
            }
        });
    }

    @Override
    protected void onDestroy() {
        dbHelper.close();
        super.onDestroy();
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        loadPenagihanList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up arrow simply finishes this activity.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * cancel(true) interrupts the old task's thread, so its next sleep throws
     * InterruptedException. A cancelled AsyncTask gets neither onPostExecute nor further progress
     * updates, so only the new task can change the list. The empty Integer array is passed through
     * but never read.
     */
    public void loadPenagihanList(){
        if (this.searchTask != null && this.searchTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.searchTask.cancel(true);
        }
        this.searchTask = (LoadPenagihanTask) new LoadPenagihanTask(ListPenagihanActivity.this, pb, getApplicationContext(), "", prefs, animationAdapter).execute(new Integer[0]);
    }

    /**
     * This is a raw inner AsyncTask, so it can reach the activity's getSystemService,
     * swipeRefreshLayout, items and animationAdapter. Its result is an Integer status code
     * produced by downloadList.
     */
    public class LoadPenagihanTask extends AsyncTask {

        private Activity activity;
        private ProgressBar progressBar;
        private Context context;
        private ServiceUrls apiConfig;
        private String address;
        private DatabaseHelper dbHelper;
        private String keyword;
        private com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter adapter;
        /**
         * The task fills its own list on the background thread. The activity's list is changed
         * only in showResult, on the UI thread.
         */
        private ArrayList<PembinaanItem> items;
        /**
         * The text set in the background is shown as a Toast in showResult for both success and
         * failure.
         */
        private String message;

        private SessionManager prefs;

        @Override
        protected Object doInBackground(Object[] objects) {
            // The cast works because execute and publishProgress are always given Integer arrays,
            // which raw varargs pass through unchanged.
            return downloadList((Integer[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showResult((Integer) o);
        }

        @Override
        protected void onProgressUpdate(Object[] objects) {
            updateProgress((Integer[]) objects);
        }

        public LoadPenagihanTask(Activity activity, ProgressBar progressBar, Context context, String keyword, SessionManager prefs, com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter adapter){
            this.activity = activity;
            this.progressBar = progressBar;
            this.context = context;
            this.keyword = keyword;
            this.prefs = prefs;
            this.adapter = adapter;
            this.dbHelper = new DatabaseHelper(this.activity);
            this.apiConfig = new ServiceUrls();
            this.items = new ArrayList<PembinaanItem>();
        }

        /**
         * The device counts as online when either the mobile or the Wi-Fi network reports
         * CONNECTED. Any exception while querying leaves the result false.
         */
        public boolean isOnline() {
            boolean connected = false;

            try {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((mobileInfo == null || mobileInfo.getState() != NetworkInfo.State.CONNECTED)
                        && (wifiInfo == null || wifiInfo.getState() != NetworkInfo.State.CONNECTED)) {
                    return false;
                }
                connected = true;
            }
            catch(Exception e){

            }

            return connected;
        }


        /**
         * This runs on the background thread. It reports progress in steps 1, 5, 6, 7, 10 and 11,
         * then from 11 up to 100 while parsing. The six fixed 100 ms sleeps plus one per row add
         * about 0.6 s + 0.1 s × rows. It returns 100 on success, -4 for response code "02", -5
         * when offline, -1 on any exception, and 0 for any other response code.
         */
        protected Integer downloadList(Integer... params){
            URL url;
            publishProgress(new Integer[]{1});
            HttpURLConnection urlConnection = null;
            Integer result = 0;
            String baseUrl = apiConfig.getBaseUrl();

            try {
                if(isOnline()) {
                    publishProgress(new Integer[]{5});
                    Thread.sleep(100L);
                    url = new URL(baseUrl);

                    JSONObject requestContent = new JSONObject();
                    requestContent.put("requestMethod", "inquiryListPenagihan");
                    requestContent.put("user", prefs.getSessionString("pn"));
                    requestContent.put("branch", prefs.getSessionString("branch"));

                    String strParameterJson = requestContent.toString();
                    // The body is a single form field named "request" that holds the URL-encoded
                    // JSON.
                    String urlParameters = "request=" + URLEncoder.encode(strParameterJson, "UTF-8");

                    publishProgress(new Integer[]{6});
                    Thread.sleep(100L);
                    urlConnection = (HttpURLConnection) url.openConnection();

                    // Indicate that we have a request body
                    urlConnection.setDoOutput(true);
                    urlConnection.setRequestMethod("POST");

                    // Optimize for a known request body length
                    urlConnection.setFixedLengthStreamingMode(urlParameters.getBytes().length);
                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // The bearer token comes from the session, as do the user and branch fields in
                    // the body.
                    urlConnection.setRequestProperty("Authorization", "Bearer "+prefs.getSessionString("token"));
                    publishProgress(new Integer[]{7});
                    Thread.sleep(100L);

                    PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
                    out.print(urlParameters);
                    // Closing the writer flushes the body, which must happen before getInputStream
                    // sends the request. An HTTP error status makes getInputStream throw an
                    // IOException, which gives a result of -1.
                    out.close();
                    publishProgress(new Integer[]{10});
                    Thread.sleep(100L);

                    String strResponse = "";
                    Scanner inStream = new Scanner(urlConnection.getInputStream());
                    publishProgress(new Integer[]{11});
                    Thread.sleep(100L);

                    while (inStream.hasNextLine()) {
                        // nextLine drops the line terminators, so a reply spread over several
                        // lines is joined into one string before being parsed as JSON.
                        strResponse += (inStream.nextLine());
                    }
                    publishProgress(new Integer[]{11});
                    Thread.sleep(100L);
                    JSONObject jsResponse  = new JSONObject(strResponse);

                    // 00 for transaction success, others for failed
                    if (jsResponse.getString("responseCode").equals("00")) {
                        // A missing responseCode or responseData throws JSONException, which gives
                        // a result of -1.
                        JSONArray respData = jsResponse.getJSONArray("responseData");
                        // The step spreads 90 points over the rows. For example, 3 rows give 30.0,
                        // so progress goes 11, 41, 71 and then 100. An empty array gives Infinity,
                        // but the loop does not run, so the bar jumps straight to 100 with an
                        // empty list.
                        Double percentage = 90.0/Double.parseDouble(String.valueOf(respData.length()));;
                        for(int i=0;i<respData.length();i++){
                            publishProgress(new Integer[]{11+(int) Math.floor(percentage*i)});
                            Thread.sleep(100L);
                            JSONObject json = new JSONObject(respData.getString(i));
                            JSONObject content = new JSONObject(json.getString("content"));
                            // The address joins the three content fields with ", ".
                            address= content.getString("ALAMAT_DOMISILI")+", "+content.getString("KELURAHAN_DOMISILI")+", "+content.getString("KODEPOS_DOMISILI");
                            String colMessage = "0";
                            // For codes "1" to "5", the text comes from the field for that code.
                            // Any other value keeps "0".
                            switch (json.getString("kolektibilitas")){
                                case "1":
                                    colMessage = json.getString("kolektibilitas_lancar");
                                    break;
                                case "2":
                                    colMessage = json.getString("kolektibilitas_DPK");
                                    break;
                                case "3":
                                    colMessage = json.getString("kolektibilitas_KL");
                                    break;
                                case "4":
                                    colMessage = json.getString("kolektibilitas_diragukan");
                                    break;
                                case "5":
                                    colMessage = json.getString("kolektibilitas_macet");
                                    break;
                                default:
                                    break;
                            }
                            // The first argument numbers rows from 1 in response order, giving
                            // "PNG1", "PNG2" and so on. The other fields come from either the
                            // nested content object or the outer row.
                            PembinaanItem pembinaanItem = new PembinaanItem("PNG"+(i+1), content.getString("NO_ID"),
                                    content.getString("Nama_Debitur"),
                                    json.getString("SAVING_ACC"),
                                    json.getString("PLAFON"),
                                    address, json.getString("kolektibilitas"), colMessage);

                            items.add(pembinaanItem);
                        }
                        publishProgress(new Integer[]{100});
                        result = 100;
                        message = "Download list Kelolaan sukses.";
                    }
                    else if (jsResponse.getString("responseCode").equals("02")) {
                        // For code "02", the server's responseDesc becomes the message shown to
                        // the user.
                        result = -4;
                        publishProgress(new Integer[]{-1});
                        message = jsResponse.getString("responseDesc");
                    }
                }

                else {
                    // When offline, no connection is attempted and the result is -5.
                    result = -5;
                    publishProgress(new Integer[]{-1});
                    message = "Gagal Kririm Prakarsa.\nTidak Ada Koneksi Internet";
                }
            }
            catch (ProtocolException e) {
                // Every failure path publishes -1, which ProgressBar clamps to 0, and keeps the
                // exception's localized message for the Toast.
                publishProgress(new Integer[]{-1});
                result = -1;
                message = e.getLocalizedMessage();
            }
            catch (MalformedURLException e) {
                publishProgress(new Integer[]{-1});
                result = -1;
                message = e.getLocalizedMessage();
            }
            catch (IOException e) {
                publishProgress(new Integer[]{-1});
                result = -1;
                message = e.getLocalizedMessage();
            }

            // For json exception
            catch (JSONException e) {
                publishProgress(new Integer[]{-1});
                result = -1;
                message = e.getLocalizedMessage();
            }

            // For thread sleep exception
            catch (InterruptedException e) {
                // A cancel(true) from a newer load arrives here while the task is in one of its
                // sleeps.
                publishProgress(new Integer[]{-1});
                result = -1;
                message = e.getLocalizedMessage();
            }
            // For other exception
            catch (Exception e) {
                publishProgress(new Integer[]{-1});
                result = -1;
                message = e.getLocalizedMessage();
            }
            finally {
                if (urlConnection != null) {
                    // The connection is disconnected on every path, including failures, as long as
                    // it was opened.
                    urlConnection.disconnect();
                }
            }

            return result;
        }

        /**
         * This runs on the UI thread with downloadList's result, and it stops the refresh spinner
         * for every outcome.
         */
        protected void showResult(Integer result) {
            super.onPostExecute(result);
            swipeRefreshLayout.setRefreshing(false);

            // Successful transaction
            try {
                if (result.equals(100)) {
                    progressBar.setProgress(result);
                    // The adapter field is the same AlphaInAnimationAdapter instance as
                    // animationAdapter, because both load paths pass that object to the task.
                    adapter.notifyDataSetChanged();
                    // The activity's list is emptied before the copy, so a refresh replaces the
                    // rows instead of appending duplicates.
                    ListPenagihanActivity.this.items.clear();
                    ListPenagihanActivity.this.adapter.notifyDataSetChanged();
                    animationAdapter.notifyDataSetChanged();
                    for (PembinaanItem i:this.items){
                        ListPenagihanActivity.this.items.add(i);
                    }
                    ListPenagihanActivity.this.adapter.notifyDataSetChanged();
                    animationAdapter.notifyDataSetChanged();
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
                // Failed transaction
                else {
                    // Every non-100 code, including 0, -1, -4 and -5, resets the bar and shows the
                    // stored message.
                    progressBar.setProgress(0);
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception e) {
                // Any exception while updating the UI only resets the bar, and no message is
                // shown.
                progressBar.setProgress(0);
            }
        }

        protected void updateProgress(Integer... values) {
            // Only the first value is used. downloadList always publishes exactly one value, from
            // 1 to 100 or -1.
            final int progress = values[0];
            progressBar.setProgress(progress);
        }

    }
}
