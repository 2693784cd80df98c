/*
 * Shows a list of collateral entries fetched from the server and opens a survey screen for the
 * entry the user taps. onCreate binds the views, wraps CollateralAdapter in a fade-in
 * AlphaInAnimationAdapter, wires the click handler and calls loadData. loadData empties the shared
 * items list and starts KelolaanLoadTask. The task POSTs a JSON request on a background thread,
 * builds AgunanItem objects into its own list and drives the progress bar through publishProgress.
 * On success, onPostExecute copies those items into items and notifies the adapters on the main
 * thread.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import id.co.pelsavio.brispot.adapter.CollateralAdapter;
import id.co.pelsavio.brispot.model.AgunanItem;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;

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

public class PengelolaanAgunanActivity extends android.support.v7.app.AppCompatActivity implements SwipyRefreshLayout.OnRefreshListener{

    private KelolaanLoadTask loadTask = null;
    @Bind(R.id.list_view)
    ListView ListAgunan;
    /**
     * Backing list handed to CollateralAdapter. It is only changed on the main thread: cleared in
     * onCreate and loadData, and filled in showResult.
     */
    private ArrayList<AgunanItem> items = new ArrayList<>();
    private CollateralAdapter adapter;
    private AlphaInAnimationAdapter animationAdapter;
    private String pageOffset = "0";

    @Bind(R.id.swipe_refresh_layout)
    SwipyRefreshLayout swipeRefreshLayout;
    @Bind(R.id.linear_progress_bar)
    ProgressBar pb;
    private DatabaseHelper dbHelper;
    private SessionManager session;
    /**
     * Read from the "id" extra; it stays empty when the intent carries no extras.
     */
    private String requestId = "";
    private Prakarsa kelolaanData;
    private View rootView;
    /**
     * Overwritten on each item click with the tapped entry's type.
     */
    private String agunanType = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pengelolaan_agunan);
        rootView = findViewById(R.id.root_dialog);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("List Kelolaan Agunan");
        // Must run before ListAgunan, pb and swipeRefreshLayout are used below, because the
        // generated binder is what assigns them.
        ButterKnife.bind(this);
        Bundle extras = getIntent().getExtras();
        // getParcelableExtra gives null when the intent has no "obj" extra.
        kelolaanData = getIntent().getParcelableExtra("obj");
        if(extras != null) {
            requestId = extras.getString("id");
        }
        session = new SessionManager(PengelolaanAgunanActivity.this);
        dbHelper = new DatabaseHelper(PengelolaanAgunanActivity.this);
        items.clear();
        // The adapter gets the same items list, so later changes to items are what the list shows
        // once it is notified.
        adapter = new CollateralAdapter(PengelolaanAgunanActivity.this,pb,items);
        animationAdapter = new AlphaInAnimationAdapter(adapter);
        // The list is attached to the animation adapter before its view animator is configured and
        // before the list's adapter is set.
        animationAdapter.setAbsListView(ListAgunan);
        assert animationAdapter.getViewAnimator() != null;
        // 300 is passed to the view animator's setInitialDelayMillis as given.
        animationAdapter.getViewAnimator().setInitialDelayMillis(300);
        ListAgunan.setClipToPadding( false );
        ListAgunan.setDivider(null);
        // 8dp gap between list items
        int dividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        // The cast truncates the pixel value; for example, 8dp at density 2.0 gives 16px.
        ListAgunan.setDividerHeight(dividerPadding);
        ListAgunan.setFadingEdgeLength(0);
        ListAgunan.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        ListAgunan.setAdapter(animationAdapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        // With BOTTOM, the refresh gesture is a pull up from the end of the list.
        swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);

        ListAgunan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as an index into items, the list the adapter displays.
                AgunanItem data = items.get(position);
                agunanType = data.getAgunanType();
                Intent intent;
                Bundle params;
                String idPrakarsa,idHost,idAgunan,nik,tpProd;
                idPrakarsa = data.getIdPrakarsa();
                idAgunan = data.getIdAgunan();
                idHost = data.getIdHost();
                tpProd = data.getTpProd();
                nik = data.getNik();
                params = new Bundle();

                // Each of the five known types opens its own survey activity with the same six
                // extras plus a category label. Any other type matches no case, and the click does
                // nothing.
                switch (agunanType){
                    case "agunan_tanah_rumah_tinggal":
                        intent = new Intent(PengelolaanAgunanActivity.this, SurveyAgunanTanahRumahTinggalActivity.class);
                        params.putString("id_prakarsa",idPrakarsa);
                        // action is sent as an empty string for every collateral type.
                        params.putString("action","");
                        params.putString("id_agunan",idAgunan);
                        params.putString("id_host",idHost);
                        params.putString("tp_prod",tpProd);
                        params.putString("nik",nik);
                        params.putString("kategori_agunan","RumahTempatTinggal");
                        intent.putExtras(params);
                        startActivity(intent);
                        break;
                    case "agunan_kendaraan":
                        intent = new Intent(PengelolaanAgunanActivity.this, SurveyAgunanKendaraanActivity.class);
                        params.putString("id_prakarsa",idPrakarsa);
                        params.putString("action","");
                        params.putString("id_agunan",idAgunan);
                        params.putString("id_host",idHost);
                        params.putString("tp_prod",tpProd);
                        params.putString("nik",nik);
                        params.putString("kategori_agunan","Kendaraan");
                        intent.putExtras(params);
                        startActivity(intent);
                        break;
                    case "agunan_tanah":
                        intent = new Intent(PengelolaanAgunanActivity.this, SurveyAgunanTanahActivity.class);
                        params.putString("id_prakarsa",idPrakarsa);
                        params.putString("action","");
                        params.putString("id_agunan",idAgunan);
                        params.putString("id_host",idHost);
                        params.putString("tp_prod",tpProd);
                        params.putString("nik",nik);
                        params.putString("kategori_agunan","Tanah");
                        intent.putExtras(params);
                        startActivity(intent);
                        break;
                    case "agunan_bangunan":
                        intent = new Intent(PengelolaanAgunanActivity.this, SurveyAgunanBangunanActivity.class);
                        params.putString("id_prakarsa",idPrakarsa);
                        params.putString("action","");
                        params.putString("id_agunan",idAgunan);
                        params.putString("id_host",idHost);
                        params.putString("tp_prod",tpProd);
                        params.putString("nik",nik);
                        params.putString("kategori_agunan","Bangunan");
                        intent.putExtras(params);
                        startActivity(intent);
                        break;
                    case "agunan_properti_komersial":
                        intent = new Intent(PengelolaanAgunanActivity.this, SurveyAgunanPropertiKomersialActivity.class);
                        params.putString("id_prakarsa",idPrakarsa);
                        params.putString("action","");
                        params.putString("id_agunan",idAgunan);
                        params.putString("id_host",idHost);
                        params.putString("tp_prod",tpProd);
                        params.putString("nik",nik);
                        params.putString("kategori_agunan","PropertiKomersial");
                        intent.putExtras(params);
                        startActivity(intent);
                        break;
                }
            }
        });
        // Called last, after the adapters and the click listener exist, because loadData uses
        // adapter and animationAdapter.
        loadData();
    }

    // Reload the whole screen when coming back to it
    @Override
    public void onRestart() {
        super.onRestart();
        // The new instance gets the same intent and extras, so onCreate runs again and fetches the
        // list afresh.
        finish();
        startActivity(getIntent());
    }

    // Pulling only flashes the indicator; no further data is loaded
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {

        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Matches the up arrow enabled in onCreate.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void loadData() {
        try {
            items.clear();
            // Notifying right after the clear empties the visible list before the new fetch
            // starts.
            adapter.notifyDataSetChanged();
            // execute returns the task itself, hence the cast. The empty Integer array arrives as
            // the params array in doInBackground. The notifications after it run at once, before
            // the background work ends; new rows appear only through showResult.
            loadTask = (KelolaanLoadTask) new KelolaanLoadTask(PengelolaanAgunanActivity.this, pb, getApplicationContext(), session,animationAdapter).execute(new Integer[0]);
            adapter.notifyDataSetChanged();
            animationAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * Raw AsyncTask: params, progress and result are typed as Object and cast back to Integer
     * where they are used.
     */
    public class KelolaanLoadTask extends AsyncTask {
        private Activity activity;
        private SessionManager session;
        private ProgressBar progressBar;
        private DatabaseHelper dbHelper;
        private Context context;
        private ServiceUrls urlProvider;
        private String message;
        private AlphaInAnimationAdapter animAdapter;
        /**
         * Filled on the background thread and read only in showResult, which runs after
         * doInBackground has returned.
         */
        private ArrayList<AgunanItem> fetched = new ArrayList<>();

        public KelolaanLoadTask(Activity activity, ProgressBar progressBar, Context context, SessionManager session, AlphaInAnimationAdapter adapter) {
            this.activity = activity;
            this.progressBar = progressBar;
            this.context = context;
            this.session = session;
            this.animAdapter = adapter;
            this.dbHelper = new DatabaseHelper(activity);
            this.urlProvider = new ServiceUrls();
        }

        public boolean isNetworkAvailable() {
            try {
                // Uses the enclosing activity's getSystemService.
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                // Counts only mobile or Wi-Fi as connected; a missing network type counts as not
                // connected, and any exception is reported as offline.
                NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                        (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Result codes: 100 on success, -4 for response code "02", -5 without a network, -1 for
         * any exception, and 0 for any other response code. Progress moves through 1, 5, 6, 7, 10
         * and 11, then across the items to 100, with a 100 ms pause after most steps.
         */
        protected Integer fetchKelolaan(Integer... integers) {
            URL url;
            Integer resultCode = 0;
            JSONObject requestData;
            JSONArray responseData;
            HttpURLConnection http = null;
            String url_address = urlProvider.getBaseUrl(), response, query;
            PrintWriter pw;
            Scanner scan;
            // 1 is published before the connectivity check, so it shows even when the fetch ends
            // with -5.
            publishProgress(new Integer[]{1});
            try {
                if (isNetworkAvailable()) {
                    publishProgress(new Integer[]{5});
                    Thread.sleep(100);
                    url = new URL(url_address);
                    requestData = new JSONObject();
                    requestData.put("requestMethod","listKelolaanAgunan");
                    requestData.put("user",session.getSessionString("pn"));
                    requestData.put("branch",session.getSessionString("branch"));
                    // The body is a single form field named request holding the URL-encoded JSON;
                    // user and branch come from the session.
                    query = "request=" + URLEncoder.encode(requestData.toString(), "UTF-8");
                    response = "";
                    publishProgress(new Integer[]{6});
                    Thread.sleep(100);
                    http = (HttpURLConnection) url.openConnection();
                    http.setDoOutput(true);
                    http.setRequestMethod("POST");
                    // URLEncoder output is plain ASCII, so this byte count equals the number of
                    // characters printed below.
                    http.setFixedLengthStreamingMode(query.getBytes().length);
                    http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    http.setRequestProperty("Authorization","Bearer "+session.getSessionString("token"));
                    publishProgress(new Integer[]{7});
                    Thread.sleep(100);
                    pw = new PrintWriter(http.getOutputStream());
                    pw.print(query);
                    // Closing the writer finishes sending the fixed-length body before the
                    // response is read.
                    pw.close();
                    publishProgress(new Integer[]{10});
                    Thread.sleep(100);
                    scan = new Scanner(http.getInputStream());
                    Integer progress = 11;
                    publishProgress(new Integer[]{progress});
                    Thread.sleep(100);
                    while (scan.hasNextLine()) {
                        // Lines are joined without separators, which is enough for JSON parsing.
                        response += scan.nextLine();
                    }
                    publishProgress(new Integer[]{progress});
                    Thread.sleep(100);

                    requestData = new JSONObject(response);
                    // A response without responseCode throws JSONException, which ends in the -1
                    // branch.
                    if (requestData.getString("responseCode").equals("00")) {
                        responseData = requestData.getJSONArray("responseData");
                        // Items share the progress range from 11 to 100
                        Double count = 90.0 / Double.parseDouble(String.valueOf(responseData.length()));
                        for (int i = 0; i < responseData.length(); i++) {
                            Double pos = Math.floor(count * i);
                            progress = 11 + pos.intValue();
                            publishProgress(new Integer[]{progress});
                            Thread.sleep(100);
                            // Items are collected on the background thread and handed to the list
                            // the adapter reads in onPostExecute, which then notifies the adapter.
                            JSONObject obj = new JSONObject(responseData.getString(i));
                            // Every key except tp_prod must be present, or getString throws. Items
                            // collected before the failure stay in fetched but are never shown,
                            // because the result is then -1.
                            AgunanItem item = new AgunanItem(
                                    obj.getString("id"),
                                    obj.getString("refno"),
                                    obj.getString("nama_debitur"),
                                    obj.getString("nik_debitur"),
                                    obj.getString("keterangan"),
                                    obj.getString("tipe"),
                                    obj.getString("uker_asal"),
                                    obj.getString("uker_pic"),
                                    obj.getString("pn_asal"),
                                    obj.getString("pn_pic"),
                                    obj.getString("id_lokal"),
                                    obj.getString("data"),
                                    obj.has("tp_prod")? obj.getString("tp_prod"):""
                            );
                            fetched.add(item);
                        }
                        publishProgress(new Integer[]{100});
                        resultCode = 100;
                        message = "Download list Kelolaan sukses.";
                    } else if (requestData.getString("responseCode").equals("02")) {
                        resultCode = -4;
                        // -1 is published as the progress value on every failure path.
                        publishProgress(new Integer[]{-1});
                        message = requestData.getString("responseDesc");
                    }
                } else {
                    resultCode = -5;
                    publishProgress(new Integer[]{-1});
                    message = "Gagal Kririm Prakarsa.\nTidak Ada Koneksi Internet";
                }

            } catch (ProtocolException ex) {
                publishProgress(new Integer[]{-1});
                resultCode = -1;
                message = ex.getLocalizedMessage();
            } catch (MalformedURLException ex) {
                publishProgress(new Integer[]{-1});
                resultCode = -1;
                message = ex.getLocalizedMessage();
            } catch (IOException ex) {
                publishProgress(new Integer[]{-1});
                resultCode = -1;
                message = ex.getLocalizedMessage();
            } catch (JSONException ex) {
                publishProgress(new Integer[]{-1});
                resultCode = -1;
                message = ex.getLocalizedMessage();
            } catch (InterruptedException ex) {
                publishProgress(new Integer[]{-1});
                resultCode = -1;
                message = ex.getLocalizedMessage();
            } catch (Exception e) {
                publishProgress(new Integer[]{-1});
                resultCode = -1;
                message = e.getLocalizedMessage();
            } finally {
                // Runs on success and on every failure; http is still null if the failure came
                // before openConnection.
                if (http != null)
                    http.disconnect();
            }
            return resultCode;
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            // The cast holds because every publishProgress call passes an Integer[].
            updateProgress((Integer[]) values);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast holds because loadData executes with an Integer[] argument.
            return fetchKelolaan((Integer[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((Integer) result);
        }

        protected void showResult(Integer result) {
            super.onPostExecute(result);
            try {
                // The Integer result is compared by value against the boxed 100.
                if (result.equals(100)) {
                    progressBar.setProgress(result);
                    // Appending to items is what makes the fetched rows visible. animAdapter is
                    // the same object as animationAdapter when the task is started from loadData.
                    items.addAll(fetched);
                    animAdapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                    animationAdapter.notifyDataSetChanged();
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                } else {
                    // Failure codes 0, -1, -4 and -5 all reset the bar and show the stored
                    // message.
                    progressBar.setProgress(0);
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // Any exception while showing the result still resets the bar.
                progressBar.setProgress(0);
            }
        }

        protected void updateProgress(Integer... values) {
            // Only the first published value is used; each call publishes exactly one.
            int p = values[0];
            progressBar.setProgress(p);
        }

    }
}
