/*
 * Lists nearby customers for a latitude, longitude and radius taken from the intent. onCreate
 * empties the stored nearby list and starts KoordinatDownloadTask. The task posts a JSON inquiry
 * in the background, saves each returned record to the database and reports progress to the bar.
 * On success it refills displayedItems from the database and refreshes the list. displayedItems is
 * shared by the adapter, the activity and the inner task, and is always refilled in place. Tapping
 * a row opens InputDailyActivity with that row's data and the same search values. Pulling up from
 * the bottom starts a new download and at once reloads what is stored.
 */
package id.co.pelsavio.brispot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import id.co.pelsavio.brispot.adapter.DailyHostAdapter;
import id.co.pelsavio.brispot.model.DailyActivity2;
import id.co.pelsavio.brispot.model.DailyHostItem;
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
import java.util.Calendar;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListDailyActivity extends android.support.v7.app.AppCompatActivity implements SwipyRefreshLayout.OnRefreshListener {
    @Bind(R.id.list_view)
    ListView ListDaily;
    private com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter wrapperAdapter;
    private DatabaseHelper db = null;
    private DailyHostAdapter nasabahAdapter;
    private ArrayList<DailyActivity2> nasabahList = new ArrayList<DailyActivity2>();
    /**
     * The adapter's own list: onRefresh and showResult clear and refill it rather than replace it.
     */
    private ArrayList<DailyHostItem> displayedItems = new ArrayList<DailyHostItem>();
    /**
     * Replaced by each getNearbyList result and then copied into displayedItems.
     */
    private ArrayList<DailyHostItem> loadedItems = new ArrayList<DailyHostItem>();

    /**
     * Null unless the intent extras carry "radius", "long" and "lat"; these values are sent to the
     * task and forwarded when a row is tapped.
     */
    private String radius, longitude, latitude;
    /**
     * Holds the latest task; startDownload cancels an unfinished one before starting the next.
     */
    private KoordinatDownloadTask downloadTask;
    private SessionManager prefs;

    @Bind(R.id.linear_progress_bar)
    ProgressBar pb;
    @Bind(R.id.title_page)
    TextView tp;
    @Bind(R.id.swipe_refresh_layout)
    SwipyRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_daily);
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("List Nasabah Terdekat");
        tp.setVisibility(View.GONE);
        prefs = new SessionManager(this);

        // clear the saved "pic" value in the session, where the PIC screens keep it
        prefs.saveString("pic", "");
        prefs.applyChanges();

        Bundle extras = getIntent().getExtras();
        if(extras !=null)
        {
            radius = extras.getString("radius");
            longitude = extras.getString("long");
            latitude = extras.getString("lat");
        }

        db = new DatabaseHelper(this);
        // Empties the stored nearby list before the first download, and displayedItems is cleared
        // to match.
        db.clearNearbyList();
        displayedItems.clear();
        nasabahAdapter = new DailyHostAdapter(this, pb, displayedItems);

        wrapperAdapter = new com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter(nasabahAdapter);
        wrapperAdapter.setAbsListView(ListDaily);
        assert wrapperAdapter.getViewAnimator() != null;
        wrapperAdapter.getViewAnimator().setInitialDelayMillis(300);

        ListDaily.setClipToPadding(false);
        ListDaily.setDivider(null);
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        ListDaily.setDividerHeight(px);
        ListDaily.setFadingEdgeLength(0);
        ListDaily.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        ListDaily.setAdapter(wrapperAdapter);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);

        ListDaily.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used as an index into displayedItems, the list the adapter was built
                // with.
                DailyHostItem nasabahData = displayedItems.get(position);
                Intent i = new Intent(ListDailyActivity.this, InputDailyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("radius", radius);
                bundle.putString("nama", nasabahData.getNama());
                bundle.putString("nik", nasabahData.getNik());
                bundle.putString("tipe", nasabahData.getTipe());
                bundle.putString("id", nasabahData.getId());
                bundle.putString("long", longitude);
                bundle.putString("lat", latitude);
                i.putExtras(bundle);
                startActivity(i);
            }
        });

        // fetch nasabah terdekat
        startDownload(latitude, longitude, radius);
    }

    /**
     * Keeps at most one download running. cancel(true) may interrupt the old task's thread, and
     * its Thread.sleep calls then throw InterruptedException, which is caught. A cancelled
     * AsyncTask does not get onPostExecute, so only the new task updates the list.
     */
    private void startDownload(String lat, String lng, String rad) {
        if(downloadTask != null && downloadTask.getStatus() != AsyncTask.Status.FINISHED) {
            downloadTask.cancel(true);
        }
        downloadTask = new KoordinatDownloadTask(ListDailyActivity.this, pb, getApplicationContext(),
                lat, lng, rad, wrapperAdapter, prefs);
        // Runs with no parameters; downloadKoordinat uses only the values passed to the
        // constructor.
        downloadTask.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // The new download is only started here; the reload below reads what is already stored,
        // and rows from this download appear later, when showResult runs.
        startDownload(latitude, longitude, radius);
        swipeRefreshLayout.setRefreshing(true);

        displayedItems.clear();
        loadedItems = db.getNearbyList();
        for (DailyHostItem s : loadedItems) {
            displayedItems.add(s);
        }

        wrapperAdapter.notifyDataSetChanged();
        // The indicator is switched on and off within this one call, so it does not stay shown
        // while the download runs.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Async task that downloads the nearby debtor coordinates and stores them locally.
     */
    public class KoordinatDownloadTask extends AsyncTask<Integer, Integer, Integer> {
        private Activity activity;
        private Context context;
        private ProgressBar progressBar;
        /**
         * These fields shadow the activity's fields of the same names inside the task.
         */
        private String message, radius, latitude, longitude;
        /**
         * A separate DatabaseHelper that the task uses both to save records and to read them back.
         */
        private DatabaseHelper db;
        private com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter adapter;
        private ServiceUrls urlProvider;
        private SessionManager prefs;

        public KoordinatDownloadTask(Activity activity, ProgressBar progressBar, Context context,
                               String lat, String lng, String radius, com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter adapter,
                               SessionManager sm) {
            this.activity = activity;
            this.progressBar = progressBar;
            this.context = context;
            this.latitude = lat;
            this.longitude = lng;
            this.radius = radius;
            this.prefs = sm;
            this.adapter = adapter;
            db = new DatabaseHelper(this.activity);
            urlProvider = new ServiceUrls();
        }

        /**
         * True only when the mobile or wifi network reports CONNECTED; a network type the device
         * lacks counts as not connected, and any exception gives false.
         */
        public boolean isOnline() {
            boolean result = false;
            try {
                // getSystemService belongs to the outer activity, since the task class has no such
                // method.
                ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                        || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED))
                    result = true;
            } catch(Exception e) {
                result = false;
            }
            return result;
        }

        /**
         * Returns 100 on code "00" or "02", -5 when offline, -1 on any exception and 0 for any
         * other responseCode. On success, progress steps through 1, 5, 6, 7, 10 and 11, then one
         * step per record, then 100. Every failure path publishes -1.
         */
        protected Integer downloadKoordinat(Integer... params) {
            this.publishProgress(1);
            Integer result = 0;
            HttpURLConnection urlConnection = null;
            String urlApi = urlProvider.getBaseUrl();

            try {
                if(this.isOnline()) {
                    this.publishProgress(5);
                    Thread.sleep(100);

                    // create connection
                    URL url = new URL(urlApi);
                    // The body has the form
                    // {"requestMethod":"inquiryKoordinatDebitur","user":pn,"branch":branch,"requestData":{"latitude","longitude","radius"}}.
                    JSONObject postData = new JSONObject();
                    postData.put("requestMethod", "inquiryKoordinatDebitur");
                    postData.put("user", prefs.getSessionString("pn"));
                    postData.put("branch", prefs.getSessionString("branch"));

                    JSONObject reqData = new JSONObject();
                    reqData.put("latitude", latitude);
                    reqData.put("longitude", longitude);
                    reqData.put("radius", radius);
                    postData.put("requestData", reqData);

                    // The whole JSON text is sent as one form field; for example, {"a":1} becomes
                    // request=%7B%22a%22%3A1%7D.
                    String postDataParams = "request=" + URLEncoder.encode(postData.toString(), "UTF-8");
                    this.publishProgress(6);
                    Thread.sleep(100);

                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setDoOutput(true);
                    urlConnection.setRequestMethod("POST");
                    // URLEncoder output is all ASCII, so the byte count equals the character count
                    // whatever the default charset.
                    urlConnection.setFixedLengthStreamingMode(postDataParams.getBytes().length);
                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    urlConnection.setRequestProperty("Authorization", "Bearer " + prefs.getSessionString("token"));

                    this.publishProgress(7);
                    Thread.sleep(100);

                    // Closing the writer flushes the body, which must finish before getInputStream
                    // reads the response.
                    PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
                    out.print(postDataParams);
                    out.close();

                    this.publishProgress(10);
                    Thread.sleep(100);

                    String json = "";
                    // HttpURLConnection throws IOException here for an error status, and that ends
                    // in the -1 result.
                    Scanner inStream = new Scanner(urlConnection.getInputStream());

                    this.publishProgress(11);
                    Thread.sleep(100);

                    // read the response
                    while (inStream.hasNextLine()) {
                        // Lines are joined with no separator, which is harmless for JSON.
                        json += inStream.nextLine();
                    }

                    this.publishProgress(11);
                    Thread.sleep(100);

                    JSONObject respob = new JSONObject(json);
                    if (respob.getString("responseCode").equals("00")) {
                        JSONArray data = respob.getJSONArray("responseData");
                        // Spreads the record steps over 11 to 100. With 4 records spc is 22.5 and
                        // progress goes 11, 33, 56, 78, then 100. With 0 records spc is Infinity,
                        // the loop does not run, and the result is still success.
                        Double spc = 90.0 / Double.parseDouble(String.valueOf(data.length()));
                        for (int i = 0; i < data.length(); i++) {
                            this.publishProgress((int)Math.floor(spc * i) + 11);
                            Thread.sleep(100);

                            // Each array element is turned into text and parsed again as an
                            // object, so a non-object element throws JSONException.
                            JSONObject dataTmp = new JSONObject(data.getString(i));
                            String reKey = buildRequestId();
                            // The type is tipe1, a dash, then id_tipe, or "0" when id_tipe is
                            // empty; for example, tipe1 "A" with id_tipe "" gives "A-0".
                            DailyHostItem ci = new DailyHostItem(reKey, dataTmp.getString("nik"),
                                    dataTmp.getString("nama"), dataTmp.getString("tipe1") + "-" +
                                    (!dataTmp.getString("id_tipe").equals("") ? dataTmp.getString("id_tipe") : "0"),
                                    dataTmp.getString("longitude"),
                                    dataTmp.getString("latitude"));
                            db.saveDailyItem(ci);
                        }

                        this.publishProgress(100);
                        result = 100;
                        message = "Download list Koordinat Nasabah sukses.";
                    } else if (respob.getString("responseCode").equals("02")) {
                        result = 100;
                        this.publishProgress(-1);
                        message = respob.getString("responseDesc");
                    }
                } else {
                    result = -5;
                    this.publishProgress(-1);
                    message = "Gagal menghubungkan ke host.\nTidak Ada Koneksi Internet";
                }
            } catch (ProtocolException e) {
                this.publishProgress(-1);
                message = e.getLocalizedMessage();
                result = -1;
            } catch (MalformedURLException e) {
                this.publishProgress(-1);
                message = e.getLocalizedMessage();
                result = -1;
            } catch (IOException e) {
                this.publishProgress(-1);
                message = e.getLocalizedMessage();
                result = -1;
            } catch (JSONException e) {
                this.publishProgress(-1);
                message = e.getLocalizedMessage();
                result = -1;
            } catch (InterruptedException e) {
                this.publishProgress(-1);
                message = e.getLocalizedMessage();
                result = -1;
            } catch (Exception e) {
                this.publishProgress(-1);
                message = e.getLocalizedMessage();
                result = -1;
            } finally {
                // Runs on every path, including failures after the connection was opened.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return result;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            return downloadKoordinat(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            showResult(result);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            updateProgress(progress);
        }

        protected void showResult(Integer value) {
            super.onPostExecute(value);
            try {
                // Only 100 reloads the list; -5, -1 and 0 reset the bar and just show the message.
                if (value.equals(100)) {
                    progressBar.setProgress(value);

                    // The inner class refills the activity's own displayedItems, and adapter here
                    // is the wrapperAdapter that startDownload passed in.
                    displayedItems.clear();
                    loadedItems = db.getNearbyList();
                    for (DailyHostItem s : loadedItems) {
                        displayedItems.add(s);
                    }

                    adapter.notifyDataSetChanged();

                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                } else {
                    progressBar.setProgress(0);
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
            } catch(Exception e) {
                // If anything above throws, the bar is reset and no toast is shown.
                progressBar.setProgress(0);
            }
        }

        protected void updateProgress(Integer... value) {
            // Only the first published value is used.
            final int progress = value[0];
            progressBar.setProgress(progress);
        }
    }

    /* build request number by pn and timestamp */
    public String buildRequestId() {
        // Joins pn, year, month, hour, minutes and seconds without padding. Calendar.MONTH counts
        // from 0 and HOUR is on a 12-hour clock, so month 2, hour 9, minute 5 and second 7 add
        // "2957" after pn and the year.
        Calendar c = Calendar.getInstance();
        int seconds = c.get(Calendar.SECOND);
        int minutes = c.get(Calendar.MINUTE);
        int hour = c.get(Calendar.HOUR);
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);
        return prefs.getSessionString("pn") + year + month + hour + minutes + seconds;
    }
}
