/*
 * Shows a month calendar whose days with planned activities are filled green, opens a per-day
 * detail screen when a day is tapped, and can pull the activity list from the server into the
 * local database. onCreate reads the optional "check" extra, builds the marked-date map from the
 * database through buildMarkedDates, and attaches the calendar fragment with a listener. When the
 * calendar reports a month change and "check" was "1", DownloadDailyTask posts one request,
 * inserts or updates each returned activity by host id, and reports progress and outcome through a
 * dialog and a toast. Coming back to the screen recreates it, so the marks are rebuilt from
 * whatever the database then holds.
 */
package id.co.pelsavio.brispot;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import id.co.pelsavio.brispot.model.DailyActivity2;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.LoadingDialog;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyActivity extends AppCompatActivity {
    private SessionManager session;
    /**
     * Empty by default, so starting without extras means month changes never download; it becomes
     * null when extras exist without a "check" key, which onMonthChanged tests for.
     */
    String checkFlag="";
    private DatabaseHelper dbHelper;

    private Calendar calendar;
    /**
     * dateFormat is shared by buildMarkedDates for parsing and by the day-tap handler for
     * formatting, so both use the same yyyy-MM-dd shape.
     */
    private SimpleDateFormat dateFormat, timeFormat, dateTimeFormat;

    /**
     * Replaced on every qualifying month change; earlier tasks are not cancelled and keep running
     * to completion.
     */
    private DownloadDailyTask downloadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily);
        // Binding must follow setContentView so the views it looks up already exist.
        ButterKnife.bind(this);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setTitle("Daily Activity");

        final CaldroidFragment caldroidFragment = new CaldroidFragment();

        // getString returns null when the key is absent, so checkFlag can be null here.
        Bundle bundle= getIntent().getExtras();
        if (bundle!=null){
            checkFlag=bundle.getString("check");
        }

        Bundle args = new Bundle();
        dbHelper=new DatabaseHelper(this);
        session=new SessionManager(this);
        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        timeFormat = new SimpleDateFormat("hhmmss");
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd hhmmss");

        // Calendar.MONTH counts from 0, so 1 is added to pass a 1-based month; January gives 1.
        args.putInt("month", calendar.get(Calendar.MONTH) + 1);
        args.putInt("year", calendar.get(Calendar.YEAR));

        // The marks are read from the database only here, so a finished download does not change
        // them until the activity is recreated.
        final Map<Date, Drawable> dates = buildMarkedDates();

        caldroidFragment.setArguments(args);

        final CaldroidListener listener = new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                // The tapped day is formatted as yyyy-MM-dd and passed under "tgl", the key
                // DetDailyActivity reads to choose which rows to list.
                Intent intent = new Intent(DailyActivity.this, DetDailyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tgl", dateFormat.format(date));
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onChangeMonth(int month, int year) {
                // The month and year are turned into strings but onMonthChanged does not use them;
                // any download fetches the whole list.
                onMonthChanged(String.valueOf(month), String.valueOf(year));
            }

            @Override
            public void onLongClickDate(Date date, View view) {

            }

            @Override
            public void onCaldroidViewCreated() {

            }

        };

        // Setup Caldroid
        caldroidFragment.setCaldroidListener(listener);
        // Only the dates present in the map get a background; every other day keeps the calendar's
        // default look.
        caldroidFragment.setBackgroundDrawableForDates(dates);

        FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
        t.replace(R.id.calendar1, caldroidFragment);
        t.commit();
    }

    @Override
    public void onRestart(){
        super.onRestart();
        recreate();
    }

    @Override
    public void onBackPressed() {

        // Only level "51" is sent to MainActivity, without finishing this screen; super is not
        // called, so for every other level the back press has no effect.
        if (session.getSessionString("level_user").equalsIgnoreCase("51")) {
            Intent intent = new Intent(DailyActivity.this, MainActivity.class);

            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;

        switch (item.getItemId())
        {
            case android.R.id.home:
                // Level "51" starts MainActivity on top of this screen; other levels finish this
                // screen and return to the previous one.
                if (session.getSessionString("level_user").equalsIgnoreCase("51")) {
                    Intent i = new Intent(DailyActivity.this, MainActivity.class);
                    startActivity(i);
                }  else {
                    this.finish();
                }
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    public void onMonthChanged(String month, String year) {
        // A download starts only when checkFlag is exactly "1"; the null test avoids a
        // NullPointerException when extras lacked the key. The empty Integer array makes the
        // varargs arrive in doInBackground as an Integer[].
        if(checkFlag != null){
            if(checkFlag.equals("1")){
                downloadTask = (DownloadDailyTask) new DownloadDailyTask(this,getApplicationContext(),session).execute(new Integer[0]);
            }
        }
    }

    /**
     * Level "51" marks its own activities and every other level marks the team's, both looked up
     * by the session "pn". A null list gives an empty map. Each plan date becomes a key parsed to
     * midnight, so several activities on one day share a single entry. A ParseException stops the
     * loop and returns the dates collected so far.
     */
    private Map<Date, Drawable> buildMarkedDates(){
        Map<Date, Drawable> dates = new HashMap<>();
        try {
            dates.clear();
            ArrayList<DailyActivity2> datas = new ArrayList<DailyActivity2>();
            if (session.getSessionString("level_user").equalsIgnoreCase("51")) {
                datas = dbHelper.getOwnDailyActivities(session.getSessionString("pn"));
            }
            else {
                datas = dbHelper.getTeamDailyActivities(session.getSessionString("pn"));
            }

            if (datas != null) {
                ColorDrawable white = new ColorDrawable(Color.WHITE);
                for (DailyActivity2 data : datas) {
                    // Plan dates that are empty or carry extra text such as a time fail this
                    // pattern and are skipped instead of reaching the parser.
                    if(data.getTglPlan().matches("\\d{4}-\\d{2}-\\d{2}")){
                        ColorDrawable green = new ColorDrawable(Color.GREEN);
                        dates.put(dateFormat.parse(data.getTglPlan()), green);
                    }

                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dates;
    }

    /**
     * Concatenates pn, year, zero-based month, 12-hour hour, minute and second with no padding;
     * with month 0, hour 3, minute 7, second 5 the tail is "0375". Different times can give the
     * same string: minute 1 with second 15 and minute 11 with second 5 both add "115".
     */
    public String buildActivityKey() {
        Calendar cal = Calendar.getInstance();
        int sec = cal.get(Calendar.SECOND);
        int mins = cal.get(Calendar.MINUTE);
        int hour = cal.get(Calendar.HOUR);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        String key = session.getSessionString("pn") + year + month + hour + mins + sec;
        return key;
    }

    /**
     * Non-static inner class, so isOnline can call the enclosing activity's getSystemService; its
     * own session and dbHelper fields hide the activity's fields of the same names.
     */
    public class DownloadDailyTask extends AsyncTask {

        private Activity activity;
        private Context context;

        private ProgressDialog progressDialog;

        private String message;

        private SessionManager session;
        private DatabaseHelper dbHelper;
        private AlphaInAnimationAdapter adapter;
        private ServiceUrls urlProvider;

        public DownloadDailyTask(Activity activity, Context context,SessionManager session) {
            this.activity = activity;
            this.context = context;
            this.session = session;
            this.dbHelper = new DatabaseHelper(this.activity);
            this.urlProvider = new ServiceUrls();
        }

        /**
         * Connected on network type 0 (mobile) or 1 (Wi-Fi) counts as online; a type the device
         * lacks returns null and is skipped, and any exception yields false.
         */
        public boolean isOnline() {
            try {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Runs on the background thread and returns 100 on success, -4 for server code "02", -5
         * when offline and -1 on any exception; any other response code leaves 0 with the server's
         * "responseDesc" as the message. Progress goes 1, 5, 6, 7, 10, 11, then per item, then
         * 100, or -1 on failure.
         */
        protected Integer downloadDailyList(Integer... params) {
            publishProgress(new Integer[]{1});
            int result = 0;
            HttpURLConnection connection = null;
            // Every request goes to the same base URL; the operation is named by "requestMethod"
            // inside the JSON body.
            String urlString = this.urlProvider.getBaseUrl();

            try {
                if (isOnline()) {
                    publishProgress(new Integer[]{5});
                    Thread.sleep(100L);
                    URL url = new URL(urlString);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("requestMethod", "inquiryListDailyActivity");
                    jsonObject.put("user", this.session.getSessionString("pn"));
                    jsonObject.put("branch", this.session.getSessionString("branch"));
                    // The body is one form field, "request", whose value is the URL-encoded JSON.
                    String urlParameters = "request=" + URLEncoder.encode(jsonObject.toString(), "UTF-8");
                    publishProgress(new Integer[]{6});
                    Thread.sleep(100L);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    // The encoded string contains only ASCII, so its byte count matches the bytes
                    // actually written and the fixed length holds.
                    connection.setFixedLengthStreamingMode(urlParameters.getBytes().length);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setRequestProperty("Authorization", "Bearer " + this.session.getSessionString("token"));
                    publishProgress(new Integer[]{7});
                    Thread.sleep(100L);
                    PrintWriter out = new PrintWriter(connection.getOutputStream());
                    out.print(urlParameters);
                    // Closing the writer flushes the body; it must finish before getInputStream,
                    // which completes the request.
                    out.close();
                    publishProgress(new Integer[]{10});
                    Thread.sleep(100L);
                    String response = "";
                    Scanner inStream = new Scanner(connection.getInputStream());
                    publishProgress(new Integer[]{11});
                    Thread.sleep(100L);

                    while (inStream.hasNextLine()) {
                        // Lines are joined without separators, which only removes whitespace
                        // between JSON tokens.
                        response = response + inStream.nextLine();
                    }

                    publishProgress(new Integer[]{11});
                    Thread.sleep(100L);
                    JSONObject json = new JSONObject(response);

                    if (json.getString("responseCode").equals("00")) {
                        JSONArray items = json.getJSONArray("responseData");
                        Double c = Double.parseDouble(String.valueOf(items.length()));
                        // Each item advances the bar by 90/n, starting from 11; with 3 items the
                        // steps are 11, 41, 71 and then 100. With 0 items the division gives
                        // Infinity, but the loop never runs and progress jumps to 100.
                        Double percentValue = 90.0D / c;
                        if (items.length() > 0) {
                            ;
                        }

                        for (int i = 0; i < items.length(); ++i) {
                            publishProgress(new Integer[]{Integer.valueOf((int) Math.floor(percentValue * (double) i) + 11)});
                            Thread.sleep(100L);
                            JSONObject activityJson = new JSONObject(items.getString(i));
                            buildActivityKey();
                            JSONArray listGambar = new JSONArray();
                            // "pic" is parsed as an array only when it is not the text "null",
                            // empty, "[]" or "{}" (quotes ignored for the last two checks);
                            // otherwise an empty array is stored. A "pic" value that is neither
                            // skipped nor a JSON array throws JSONException and fails the whole
                            // download with -1.
                            if(activityJson.getString("pic") != null && !activityJson.getString("pic").equalsIgnoreCase("null") && !activityJson.getString("pic").equalsIgnoreCase("") && !activityJson.getString("pic").replace("\"","").equalsIgnoreCase("[]") && !activityJson.getString("pic").equalsIgnoreCase("{}") && !activityJson.getString("pic").replace("\"","").equalsIgnoreCase("{}")){
                                listGambar = new JSONArray(activityJson.getString("pic"));
                            }
                            // The host "id_host" fills both the id and host-id fields; the user
                            // and branch come from the session, not from the response.
                            DailyActivity2 h = new DailyActivity2(activityJson.getString("id_host"), activityJson.getString("id_host"), session.getSessionString("pn"), session.getSessionString("branch"), activityJson.getString("nik"), activityJson.getString("nama_debitur"), activityJson.getString("long_plan"), activityJson.getString("lat_plan"), activityJson.getString("tgl_plan"), activityJson.getString("jam_plan"), activityJson.getString("ket_plan"), activityJson.getString("long_done"), activityJson.getString("lat_done"), activityJson.getString("tgl_done"), activityJson.getString("jam_done"), activityJson.getString("ket_done"), activityJson.getString("tipe"), activityJson.getString("id_tipe"), listGambar, activityJson.getString("is_reminder"), activityJson.getString("is_done"), activityJson.getString("lainnya"));
                            // A row already known by host id is updated rather than inserted, so
                            // repeated downloads do not duplicate rows; the update path writes an
                            // empty "lainnya" instead of the server value.
                            if (this.dbHelper.findDailyActivity(h.getIdHost()) == null) {
                                this.dbHelper.insertDailyActivity(h);
                            } else {
                                h = new DailyActivity2(activityJson.getString("id_host"), activityJson.getString("id_host"), session.getSessionString("pn"), session.getSessionString("branch"), activityJson.getString("nik"), activityJson.getString("nama_debitur"), activityJson.getString("long_plan"), activityJson.getString("lat_plan"), activityJson.getString("tgl_plan"), activityJson.getString("jam_plan"), activityJson.getString("ket_plan"), activityJson.getString("long_done"), activityJson.getString("lat_done"), activityJson.getString("tgl_done"), activityJson.getString("jam_done"), activityJson.getString("ket_done"), activityJson.getString("tipe"), activityJson.getString("id_tipe"), listGambar, activityJson.getString("is_reminder"), activityJson.getString("is_done"), "");
                                this.dbHelper.updateDailyActivity(h);
                            }
                        }

                        this.publishProgress(new Integer[]{100});
                        result = 100;
                        this.message = "Download list Daily Activity sukses.";
                    } else if (json.getString("responseCode").equals("02")) {
                        // For code "02" the server's "responseDesc" becomes the message shown to
                        // the user.
                        result = -4;
                        this.publishProgress(new Integer[]{-1});
                        this.message = json.getString("responseDesc");
                    } else {
                        this.message = json.optString("responseDesc");
                    }
                } else {
                    result = -5;
                    this.publishProgress(new Integer[]{-1});
                    this.message = "Gagal menghubungkan ke host.\nTidak Ada Koneksi Internet";
                }
            } catch (ProtocolException e) {
                this.publishProgress(new Integer[]{-1});
                result = -1;
                this.message = e.getLocalizedMessage();
            } catch (MalformedURLException e) {
                this.publishProgress(new Integer[]{-1});
                result = -1;
                this.message = e.getLocalizedMessage();
            } catch (IOException e) {
                this.publishProgress(new Integer[]{-1});
                result = -1;
                this.message = e.getLocalizedMessage();
            } catch (JSONException e) {
                this.publishProgress(new Integer[]{-1});
                result = -1;
                this.message = e.getLocalizedMessage();
            } catch (InterruptedException e) {
                this.publishProgress(new Integer[]{-1});
                result = -1;
                this.message = e.getLocalizedMessage();
            } catch (Exception e) {
                this.publishProgress(new Integer[]{-1});
                result = -1;
                this.message = e.getLocalizedMessage();
            } finally {
                // The connection is released on every path, including failures after it was
                // opened.
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return Integer.valueOf(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the download; the dialog may be null, so it is shown
            // only when created.
            progressDialog = LoadingDialog.createDialog(this.activity);
            if (progressDialog != null) {
                progressDialog.show();
            }

        }

        @Override
        protected Object doInBackground(Object... params) {
            // The cast holds because execute was given an Integer[], which becomes this varargs
            // array.
            return this.downloadDailyList((Integer[])params);
        }
        protected void showResult(Integer result) {
            super.onPostExecute(result);
            try {
                // Both outcomes show the task's message; any exception inside this block resets
                // the bar to 0 before the dialog is closed.
                if (result.equals(100)) {
                    Toast.makeText(this.activity, this.message, Toast.LENGTH_LONG).show();
                    this.progressDialog.setProgress(result.intValue());
                    this.adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(this.activity, this.message, Toast.LENGTH_LONG).show();
                    this.progressDialog.setProgress(0);
                }
            } catch (Exception e) {
                this.progressDialog.setProgress(0);
            }

            // The dialog is hidden and dismissed whether the download succeeded or failed.
            if (progressDialog != null) {
                progressDialog.hide();
                progressDialog.dismiss();
            }

        }
        @Override
        protected void onPostExecute(Object result) {
            this.showResult((Integer)result);
        }

        protected void updateProgress(Integer... values) {
            // publishProgress always sends a one-element array, so index 0 exists; -1 from a
            // failure is passed to the dialog unchanged.
            int progress = values[0].intValue();
            this.progressDialog.setProgress(progress);
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            this.updateProgress((Integer[])values);
        }
    }
}
