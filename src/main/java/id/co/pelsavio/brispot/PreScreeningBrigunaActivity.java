/*
 * Shows the pre-screening state of one application, named by the "id" intent extra, as six
 * progress wheels, and lets the user rerun screening from the reload button. Stored screening
 * results colour the wheels when the screen is created. A reload starts one of two tasks.
 * PrescreeningTask posts the person's data, replaces the stored SID answers, SICD accounts and
 * screening results with the reply, and recolours the wheels. For references starting with "CPP",
 * CppSubmitTask instead submits and then releases the stored record, and moves local data and
 * photos to the reference the server returns. Each task hands an integer outcome code to its
 * result method on the UI thread.
 */
package id.co.pelsavio.brispot;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.model.AccountItem;
import id.co.pelsavio.brispot.model.Answer;
import id.co.pelsavio.brispot.model.CppRecord;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.model.ScreeningResult;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.LoadingDialog;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;
import id.co.pelsavio.brispot.view.ProgressWheel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreScreeningBrigunaActivity extends android.support.v7.app.AppCompatActivity {

    //viewbind
    @Bind(R.id.prescreen_reload)
    ImageButton prescreen_reload;
    /**
     * Read only in submitPrescreening, where checked becomes existAccount "1" and unchecked
     * becomes "0". PrescreeningTask stores that value in each screening result it saves; it does
     * not put it in the request.
     */
    @Bind(R.id.cbexist)
    CheckBox cbexist;
    /**
     * The wheels map to result types as follows: icon_status1 to "sid", icon_status3 to "sicd",
     * icon_status4 to "dhn", icon_status5 to "kemen" and icon_status6 to "scoring". icon_status2
     * is only spun, stopped, and turned red by the task's failure paths.
     */
    @Bind(R.id.icon_status1)
    ProgressWheel icon_status1;
    @Bind(R.id.icon_status2)
    ProgressWheel icon_status2;
    @Bind(R.id.icon_status3)
    ProgressWheel icon_status3;
    @Bind(R.id.icon_status4)
    ProgressWheel icon_status4;
    @Bind(R.id.icon_status5)
    ProgressWheel icon_status5;
    @Bind(R.id.icon_status6)
    ProgressWheel icon_status6;
    /**
     * A click opens the SID detail screen only once the session flag "sidDone" is true, and
     * PrescreeningTask writes that flag after a successful run.
     */
    @Bind(R.id.sid_text)
    TextView sid_text;
    @Bind(R.id.sicd_text)
    TextView sicd_text;
    @Bind(R.id.dhnlayout)
    LinearLayout dhnlayout;
    @Bind(R.id.sicdlayout)
    LinearLayout sicdlayout;
    @Bind(R.id.skorlayout)
    LinearLayout skorlayout;
    @Bind(R.id.sidlayout)
    LinearLayout sidlayout;

    //other
    private SessionManager sessionPrefs;
    /**
     * Set in onCreate and read by submitPrescreening and CppSubmitTask. CppSubmitTask also
     * replaces it with a new helper after a successful release.
     */
    private DatabaseHelper database = null;
    private PersonalData personalData = null;
    private Prakarsa application = null;
    /**
     * Read only in onCreate to colour the wheels. A reload updates the database and the wheels but
     * not this list.
     */
    private List<ScreeningResult> screeningResults = null;
    /**
     * Filled from the "id" extra. It stays empty when the activity starts without extras;
     * personalData then stays null and a reload only shows a toast.
     */
    private String refNo = "";

    //Async Task
    private PrescreeningTask prescreeningTask = null;
    /**
     * Each task field keeps the last run of its kind, so submitPrescreening can cancel that run
     * before it starts another.
     */
    private CppSubmitTask cppSubmitTask = null;

    /**
     * Inflates the layout and binds the views. It then loads the person, application and screening
     * results for refNo, colours the wheels from those results, and attaches the three click
     * listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_screening_briguna);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Pre Screening");

        // Has to follow setContentView, because the binder looks views up in the inflated layout.
        // It also has to come before any use of the icon fields below.
        ButterKnife.bind(this);
        database = new DatabaseHelper(this);

        // With no extras, the whole load-and-colour step is skipped and every wheel keeps its
        // layout default.
        Bundle extras = getIntent().getExtras();
        sessionPrefs = new SessionManager(this);
        if (extras != null)
        {

            try {
                refNo = extras.getString("id");

                // All three reads use the same reference. A JSONException from any of them ends
                // this block at the catch below.
                personalData = database.getPersonalData(refNo);
                application = database.getPrakarsa(refNo);
                screeningResults = database.getScreeningResults(refNo);
                // an empty score keeps the value of the previous result
                String tempscore = "0.0";
                Double real_score;
                if (screeningResults != null)
                {
                    // Results are matched by type, ignoring case. A later result of the same type
                    // overwrites the colour an earlier one set.
                    for (ScreeningResult screeningResult : screeningResults)
                    {
                        if (screeningResult.getType().equalsIgnoreCase("sid"))
                        {
                            if (!screeningResult.getScore().equalsIgnoreCase(""))
                            {
                                tempscore = screeningResult.getScore();
                            }
                            // Accepts plain unsigned numbers such as "2" or "2.5". A sign or
                            // letters send the value to the text branch, so "-1" or "yellow" turns
                            // the wheel red.
                            if (tempscore.trim().matches("\\d+(?:\\.\\d+)?"))
                            {
                                real_score = Double.parseDouble(tempscore);
                                // A score of exactly 0 leaves the wheel's colour untouched.
                                if (real_score != 0.0)
                                {
                                    // Bands, traced: 0.5 and 1.0 give red, 1.5 and 2.0 give
                                    // yellow, 2.5 gives green, and anything above 3 is also green.
                                    if (real_score <= 1) {
                                        icon_status1.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                                    } else if (real_score <= 2) {
                                        icon_status1.setBackgroundColor(getResources().getColor(R.color.material_yellow_500));
                                    } else if (real_score <= 3) {
                                        icon_status1.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                                    } else {
                                        icon_status1.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                                    }
                                }
                            }
                            else
                            {
                                // Non-numeric scores are matched by word. "green" or "hijau" in
                                // any case turns the wheel green; any other text turns it red.
                                if (tempscore.equalsIgnoreCase("green") || tempscore.equalsIgnoreCase("hijau"))
                                {
                                    icon_status1.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                                }
                                else
                                {
                                    icon_status1.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                                }
                            }
                        }
                        // Same rules as the "sid" block, applied to icon_status3.
                        if (screeningResult.getType().equalsIgnoreCase("sicd"))
                        {
                            if (!screeningResult.getScore().equalsIgnoreCase(""))
                            {
                                tempscore = screeningResult.getScore();
                            }
                            if (tempscore.trim().matches("\\d+(?:\\.\\d+)?"))
                            {
                                real_score = Double.parseDouble(tempscore);
                                if (real_score != 0.0) {
                                    if (real_score <= 1) {
                                        icon_status3.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                                    } else if (real_score <= 2) {
                                        icon_status3.setBackgroundColor(getResources().getColor(R.color.material_yellow_500));
                                    } else if (real_score <= 3) {
                                        icon_status3.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                                    } else {
                                        icon_status3.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                                    }
                                }
                            }
                            else
                            {
                                if (tempscore.equalsIgnoreCase("green") || tempscore.equalsIgnoreCase("hijau"))
                                {
                                    icon_status3.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                                }
                                else
                                {
                                    icon_status3.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                                }
                            }
                        }
                        // Same rules as the "sid" block, applied to icon_status4.
                        if (screeningResult.getType().equalsIgnoreCase("dhn")) {
                            if (!screeningResult.getScore().equalsIgnoreCase(""))
                            {
                                tempscore = screeningResult.getScore();
                            }
                            if (tempscore.trim().matches("\\d+(?:\\.\\d+)?"))
                            {
                                real_score = Double.parseDouble(tempscore);
                                if (real_score != 0.0) {
                                    if (real_score <= 1) {
                                        icon_status4.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                                    } else if (real_score <= 2) {
                                        icon_status4.setBackgroundColor(getResources().getColor(R.color.material_yellow_500));
                                    } else if (real_score <= 3) {
                                        icon_status4.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                                    } else {
                                        icon_status4.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                                    }
                                }
                            }
                            else
                            {
                                if (tempscore.equalsIgnoreCase("green") || tempscore.equalsIgnoreCase("hijau"))
                                {
                                    icon_status4.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                                }
                                else
                                {
                                    icon_status4.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                                }
                            }
                        }
                        // Same rules, applied to icon_status5. PrescreeningTask stores "kemen"
                        // scores only as "0", "2" or "3", which give no colour, yellow and green.
                        if (screeningResult.getType().equalsIgnoreCase("kemen"))
                        {
                            if (!screeningResult.getScore().equalsIgnoreCase(""))
                            {
                                tempscore = screeningResult.getScore();
                            }
                            if (tempscore.trim().matches("\\d+(?:\\.\\d+)?"))
                            {
                                real_score = Double.parseDouble(tempscore);
                                if (real_score != 0.0){
                                    if (real_score <= 1) {
                                        icon_status5.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                                    } else if (real_score <= 2) {
                                        icon_status5.setBackgroundColor(getResources().getColor(R.color.material_yellow_500));
                                    } else if (real_score <= 3) {
                                        icon_status5.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                                    } else {
                                        icon_status5.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                                    }
                                }
                            }
                            else
                            {
                                if (tempscore.equalsIgnoreCase("green") || tempscore.equalsIgnoreCase("hijau"))
                                {
                                    icon_status5.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                                }
                                else
                                {
                                    icon_status5.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                                }
                            }
                        }
                        // Unlike the other types, this one has no zero skip and no yellow band. A
                        // stored value of 3 or less, including 0, turns icon_status6 green; a
                        // larger value or any text turns it red. PrescreeningTask stores the
                        // institution's instansi_npl as this score.
                        if (screeningResult.getType().equalsIgnoreCase("scoring"))
                        {
                            if (!screeningResult.getScore().equalsIgnoreCase(""))
                            {
                                tempscore = screeningResult.getScore();
                            }
                            if (tempscore.trim().matches("\\d+(?:\\.\\d+)?"))
                            {
                                real_score = Double.parseDouble(tempscore);
                                if (real_score <= 3) {
                                    icon_status6.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                                } else {
                                    icon_status6.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                                }
                            }
                            else
                            {
                                icon_status6.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // The stack trace is only printed. Wheels that were already coloured keep their
                // colour, and the listeners below are still attached.
                e.printStackTrace();
            }
        }
        prescreen_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new run; submitPrescreening decides which task handles it.
                submitPrescreening();
            }
        });

        sid_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // PrescreeningTask saves "sidDone" as false when the accepted reply code was "04"
              // and as true for other accepted replies. After a "04" run, a click therefore only
              // shows this toast.
              if (sessionPrefs.getSessionBoolean("sidDone")){
                    Intent detailSID = new Intent(PreScreeningBrigunaActivity.this, DetailSIDActivity.class);
                    Bundle args = new Bundle();
                    args.putString("id", refNo);
                    detailSID.putExtras(args);
                    startActivity(detailSID);
                }else{
                  Toast.makeText(PreScreeningBrigunaActivity.this, "SID Belum Selesai", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Unlike sid_text, the SICD detail screen opens without checking any session flag.
        sicd_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detailSICD = new Intent(PreScreeningBrigunaActivity.this, DetailSICDActivity.class);
                Bundle args = new Bundle();
                args.putString("id", refNo);
                detailSICD.putExtras(args);
                startActivity(detailSICD);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean theReturn;
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen rather than navigating to a parent. Every
            // other item goes to the default handling.
            case android.R.id.home:
                PreScreeningBrigunaActivity.this.finish();
                theReturn = true;
                break;
            default:
                theReturn = super.onOptionsItemSelected(item);
                break;
        }
        return theReturn;
    }

    /**
     * When a "resSID" or "resSCID" value is stored in the session, it is applied to the matching
     * wheel on return to this screen. Each key is removed before its value is parsed, so a value
     * is applied only once.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (!sessionPrefs.getSessionString("resSID").equalsIgnoreCase("")) {
            String n = sessionPrefs.getSessionString("resSID");
            sessionPrefs.removeSessionKey("resSID");
            showSidStatus(Double.parseDouble(n));
        }

        if (!sessionPrefs.getSessionString("resSCID").equalsIgnoreCase("")) {
            String n = sessionPrefs.getSessionString("resSCID");
            sessionPrefs.removeSessionKey("resSCID");
            showSicdStatus(Double.parseDouble(n));
        }
    }

    /**
     * Colours icon_status1 from a numeric SID score and stops its spinner. A value of 0 or below
     * changes nothing, so a spinning wheel keeps spinning. Otherwise the usual bands apply: 1.2
     * gives yellow and 3.0 gives green.
     */
    public void showSidStatus(Double n)
    {
        if (n > 0.0) {
            icon_status1.stopSpinning();
            // 400 is the progress value this class gives every wheel once it stops spinning.
            icon_status1.setProgress(400);
            if (n <= 1) {
                icon_status1.setBackgroundColor(getResources().getColor(R.color.material_red_500));
            } else if (n <= 2) {
                icon_status1.setBackgroundColor(getResources().getColor(R.color.material_yellow_500));
            } else if (n <= 3) {
                icon_status1.setBackgroundColor(getResources().getColor(R.color.material_green_500));
            } else {
                icon_status1.setBackgroundColor(getResources().getColor(R.color.material_green_500));
            }
        }
    }

    /**
     * Does for icon_status3 and SICD scores what showSidStatus does for icon_status1.
     */
    public void showSicdStatus(Double n)
    {
        if (n > 0.0) {
            icon_status3.stopSpinning();
            icon_status3.setProgress(400);
            if (n <= 1) {
                icon_status3.setBackgroundColor(getResources().getColor(R.color.material_red_500));
            } else if (n <= 2) {
                icon_status3.setBackgroundColor(getResources().getColor(R.color.material_yellow_500));
            } else if (n <= 3) {
                icon_status3.setBackgroundColor(getResources().getColor(R.color.material_green_500));
            } else {
                icon_status3.setBackgroundColor(getResources().getColor(R.color.material_green_500));
            }
        }
    }

    /**
     * Starts a background run for the current reference, first cancelling an unfinished task of
     * the same kind. Nothing starts while personalData is null, which is the case when no extras
     * were given or the database lookup returned null.
     */
    public void submitPrescreening(){
        if (personalData != null){
            String existAccount = null;
            // The checkbox state is captured here, at start time, so ticking it during a run does
            // not affect that run.
            if (cbexist.isChecked())
                existAccount = "1";
            else
                existAccount = "0";

            // References beginning with "CPP" go through CppSubmitTask, which submits the stored
            // record and re-keys it to the reference the server returns. All other references use
            // PrescreeningTask.
            if (refNo.startsWith("CPP")) {
                CppRecord cppRecord = database.getCppRecord(refNo);
                // cancel(true) interrupts a run in progress, and a sleeping run then throws
                // InterruptedException. A cancelled AsyncTask calls onCancelled instead of
                // onPostExecute, so the old run never updates the screen.
                if (cppSubmitTask != null && cppSubmitTask.getStatus() != AsyncTask.Status.FINISHED)
                    cppSubmitTask.cancel(true);
                // execute returns the task itself, and the cast is needed because the task extends
                // the raw AsyncTask type. The empty Integer array becomes the params that
                // doInBackground casts back to Integer[].
                cppSubmitTask = (CppSubmitTask) new CppSubmitTask(this, cppRecord, existAccount).execute(new Integer[0]);
            } else {
                if (prescreeningTask != null && prescreeningTask.getStatus() != AsyncTask.Status.FINISHED)
                    prescreeningTask.cancel(true);
                // The task receives the activity's own session, the application loaded in
                // onCreate, and the reload button, which it disables while running.
                prescreeningTask = (PrescreeningTask) new PrescreeningTask(this, sessionPrefs, personalData, application, existAccount, prescreen_reload).execute(new Integer[0]);
            }
        }else{
            Toast.makeText(PreScreeningBrigunaActivity.this, "Data Pribadi tidak ditemukan.", Toast.LENGTH_LONG).show();
        }
    }

    ////////////async task

    private class PrescreeningTask extends AsyncTask {

        /**
         * context is the activity that started the task. It is cast back to Activity when the
         * offline dialog is built.
         */
        private Context context;
        private DatabaseHelper database;
        private SessionManager sessionPrefs;
        private PersonalData personalData;
        private ImageButton reloadButton;
        private String resultMessage;
        private Prakarsa application;
        private ServiceUrls serviceUrls;
        /**
         * These scores are kept for showPrescreeningResult. Each stays 0.0 when its section of the
         * reply has no usable entry, which leaves that wheel stopped but uncoloured.
         */
        private Double sidScore = 0.0;
        private Double sidRawScore = 0.0;
        private Double sicdScore = 0.0;
        private Double dhnScore = 0.0;
        private Double kemenScore = 0.0;
        private Double instansiScore  = 0.0;
        private Double instansiNpl  = 0.0;
        private String existAccount = "";
        /**
         * Starts true and becomes false only when the accepted reply code is "04". It is written
         * to the session as "sidDone" after a successful run.
         */
        private boolean sidDone = true;

        /**
         * Runs on a worker thread. The cast holds because submitPrescreening passes an Integer
         * array to execute.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return sendPrescreening((Integer[]) params);
        }

        /**
         * Runs on the UI thread with the Integer array given to publishProgress.
         */
        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((Integer[]) values);
        }

        /**
         * Opens its own DatabaseHelper instead of sharing the activity's, and a new ServiceUrls
         * that supplies the endpoint.
         */
        public PrescreeningTask(Context context, SessionManager sessionPrefs, PersonalData personalData, Prakarsa application, String existAccount, ImageButton reloadButton) {
            this.context = context;
            this.database = new DatabaseHelper(this.context);
            this.sessionPrefs = sessionPrefs;
            this.personalData = personalData;
            this.existAccount = existAccount;
            this.reloadButton = reloadButton;
            this.serviceUrls = new ServiceUrls();
            this.application = application;
        }

        /**
         * Any failure counts as offline, and a type with no NetworkInfo counts as not connected.
         * Only mobile and Wi-Fi connections count.
         */
        public boolean isOnline() {
            try {
                // getSystemService here is the enclosing activity's method, not one called on
                // context.
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                        || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED))
                    return true;
                else
                    return false;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Shows a dialog with two choices. The positive one records "online" as false in the
         * session, closes the activity, and opens SplashScreenActivity with
         * FLAG_ACTIVITY_CLEAR_TOP. The negative one ends the whole process through System.exit.
         */
        private AlertDialog createOfflineDialog(final Activity activity, CharSequence title, CharSequence message,
                                                CharSequence yesString, CharSequence noString) {
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(yesString, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sessionPrefs.saveBoolean("online", false);
                    sessionPrefs.applyChanges();
                    activity.finish();
                    Intent intentActiveMainMenu = new Intent(activity, SplashScreenActivity.class);
                    intentActiveMainMenu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentActiveMainMenu);
                }
            });
            builder.setNegativeButton(noString, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            });
            return builder.show();
        }

        /**
         * Receives each value that sendPrescreening publishes. Every case only breaks, so the
         * wheels are driven by onPreExecute and showPrescreeningResult alone.
         */
        protected void updateProgress(Integer... progress) {

            switch (progress[0]) {
                case -1:
                    break;
                case 1:
                    break;
                case 5:
                    break;
                case 10:
                    break;
                case 15:
                    break;
                case 25:
                    break;
                case 70:
                    break;
                case 80:
                    break;
                case 99:
                    break;
                default:

                    break;
            }
        }

        /**
         * Sends one request and stores the reply in the database on the worker thread. It returns
         * 100 for an accepted reply, -3 for code "02", -2 when offline, and -1 for any other reply
         * code or a caught exception. The wheels change later, on the UI thread, from the fields
         * set here.
         */
        protected Integer sendPrescreening(Integer... progress) {

            // Published progress runs 1, 5, 10, 15, 25, 70, 80, then 100 after any parsed reply. A
            // failure publishes -1 instead.
            publishProgress(new Integer[]{1});
            Integer returnValue = 0;
            HttpURLConnection urlConnection = null;
            String urlString = serviceUrls.getBaseUrl();

            try {
                if (isOnline()) {

                    publishProgress(new Integer[]{5});
                    // Each short sleep is a point where cancel(true) takes effect: the interrupted
                    // sleep throws InterruptedException, which the catch below turns into -1.
                    Thread.sleep(100);

                    URL url = new URL(urlString);

                    // Read again from the database at send time. Its product type overwrites the
                    // one taken from the application captured in onCreate.
                    Prakarsa appLatest = database.getPrakarsa(personalData.getRefNo());

                    JSONObject job = new JSONObject();
                            // The request is a flat object: the method name; user, branch and bibr
                            // from the session; then the person's and spouse's identity fields.
                            // "alias" repeats the name.
                            job.put("requestMethod", "prescreeningBriguna");
                            job.put("user", this.sessionPrefs.getSessionString("pn"));
                            job.put("branch", this.sessionPrefs.getSessionString("branch"));
                            job.put("bibr", this.sessionPrefs.getSessionString("bibr"));
                            job.put("tp_produk", application.getProductType());
                            job.put("refno", personalData.getRefNo());
                            job.put("nik", personalData.getNik());
                            job.put("nama", personalData.getName());
                            job.put("alias", personalData.getName());
                            // gender is sent in lower case. A null gender throws here, and the
                            // catch-all ends the run with -1.
                            job.put("gender", personalData.getGender().toLowerCase());
                            job.put("tgllahir", personalData.getBirthDate());
                            job.put("nik_pasangan", personalData.getSpouseNik());
                            job.put("nama_pasangan", personalData.getSpouseName());
                            job.put("tgllahir_pasangan", personalData.getSpouseBirthDate());
                            // put replaces an existing key, so "tp_produk" ends up as appLatest's
                            // product type, not application's.
                            job.put("tp_produk", appLatest.getProductType());
                            if (personalData.getGender().equalsIgnoreCase("l")){
                            }
                            // The institution id is sent only when the stored instance data has
                            // "instansi_id". The same check decides below whether a "scoring"
                            // result is saved.
                            if (personalData.getInstansiData().has("instansi_id")){
                                job.put("id_instansi", personalData.getInstansiData().getString("instansi_id"));
                            }

                    String postdata = "";
                    String request = "request";
                    // The whole JSON text becomes the value of a single form field named
                    // "request". URL encoding leaves only ASCII characters, so
                    // postdata.getBytes().length equals the number of characters written.
                    String encoded_request = URLEncoder.encode(job.toString(), "UTF-8");
                    postdata = request + "=" + encoded_request;

                    publishProgress(new Integer[]{10});
                    Thread.sleep(100);

                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setDoOutput(true);
                    urlConnection.setRequestMethod("POST");
                    // Fixed-length streaming sends the byte count as Content-Length, so it has to
                    // match what the PrintWriter writes below. It does, because the body is pure
                    // ASCII.
                    urlConnection.setFixedLengthStreamingMode(
                            postdata.getBytes().length);
                    urlConnection.setRequestProperty(
                            "Content-Type", "application/x-www-form-urlencoded");
                    // The session's "token" is sent as a bearer token.
                    urlConnection.setRequestProperty(
                            "Authorization", "Bearer " + sessionPrefs.getSessionString("token"));

                    publishProgress(new Integer[]{15});
                    Thread.sleep(100);
                    //Send request
                    PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
                    out.print(postdata);
                    // Closing the writer flushes the body, and reading the input stream next
                    // completes the exchange.
                    out.close();

                    publishProgress(new Integer[]{25});
                    Thread.sleep(100);

                    // For an HTTP error status, getInputStream throws IOException, which ends the
                    // run with -1 and the exception message.
                    Scanner in = new Scanner(urlConnection.getInputStream());

                    publishProgress(new Integer[]{70});
                    Thread.sleep(100);

                    String responseString = "";
                    // Lines are joined without separators. A JSON reply stays parseable because a
                    // raw line break in it can only stand between tokens.
                    while (in.hasNextLine()) {
                        responseString += (in.nextLine());
                    }

                    publishProgress(new Integer[]{80});
                    Thread.sleep(100);

                    JSONObject jResponseString = new JSONObject(responseString);

                    // A reply is accepted only when its code is "00" or "04" and its responseDesc
                    // does not contain "tidak" (case-sensitive). So code "04" with any other
                    // description is stored like "00" but clears sidDone, while code "00" with
                    // "tidak" in the description falls through to the -1 branch.
                    if ((jResponseString.getString("responseCode").equals("00") || jResponseString.getString("responseCode").equals("04")) && !jResponseString.getString("responseDesc").contains("tidak")) {

                        if (jResponseString.getString("responseCode").equals("04"))
                        {
                            sidDone = false;
                        }

                        // The same empty array is passed as the selection of every screening
                        // result saved in this run.
                        JSONArray selected = new JSONArray();
                        // Everything stored for this person by earlier runs is cleared before the
                        // new reply is written. A failure part-way through therefore leaves only
                        // what this run has saved so far.
                        database.deleteSidAnswers(personalData.getId());
                        database.deleteSicdAccounts(personalData.getId());
                        database.deleteScreeningResults(personalData.getId());

                        JSONObject resData = new JSONObject(jResponseString.getString("responseData"));

                        JSONObject sidbi = new JSONObject(resData.getString("sidbi"));
                        // One attachment link from the SID section is stored with every answer,
                        // debtor or spouse.
                        String linkattachment = sidbi.getString("attachlink");
                        JSONArray debitur = new JSONArray(sidbi.getString("debitur"));
                        Double temp_score = 0.0;
                        Double temp_score2 = 0.0;

                        for (int n = 0; n < debitur.length(); n++) {
                            JSONObject dbt = new JSONObject(debitur.getString(n));

                            // An entry is skipped when it carries a "success" key or when its
                            // result is the text "null".
                            if (!(dbt.has("success")) && !dbt.getString("result").equalsIgnoreCase("null")) {
                                Answer answer = new Answer(
                                        personalData.getId(),
                                        dbt.getString("nama_debitur"),
                                        dbt.getString("no_identitas"),
                                        dbt.getString("tgl_lahir"),
                                        dbt.getString("alamat_debitur"),
                                        dbt.getString("kode_pos"),
                                        dbt.getString("dati2_debitur"),
                                        dbt.getString("result"),
                                        dbt.getString("filename"),
                                        linkattachment,
                                        dbt.getString("id")
                                );

                                // An empty result counts as 0.0. Any other non-numeric text throws
                                // NumberFormatException, which the catch-all turns into -1.
                                temp_score = dbt.getString("result").equalsIgnoreCase("") ? 0.0 : Double.parseDouble(dbt.getString("result"));

                                // Before the insert, an earlier answer with the same debtor name
                                // is removed, unless the name is the text "null". A name repeated
                                // within this reply therefore keeps only its last entry.
                                if (database.countSidAnswers(personalData.getId(), dbt.getString("nama_debitur")) > 0) {
                                    if (!dbt.getString("nama_debitur").equalsIgnoreCase("null")) {
                                        database.deleteSidAnswer(personalData.getId(), dbt.getString("nama_debitur"));
                                    }
                                }

                                database.insertAnswer(answer);

                                // without a valid spouse result the debtor score counts twice
                                temp_score2 = temp_score;
                                // The whole spouse list is read again inside each debtor pass, and
                                // its entries follow the same skip rule.
                                if (sidbi.has("pasangan")) {
                                    JSONArray sposes = new JSONArray(sidbi.getString("pasangan"));

                                    for (int m = 0; m < sposes.length(); m++) {
                                        JSONObject dbt_sposes = new JSONObject(sposes.getString(m));

                                        if (!(dbt_sposes.has("success")) && !dbt_sposes.getString("result").equalsIgnoreCase("null")) {
                                            // Spouse answers are stored under the person's id,
                                            // with the current debtor entry's "id" as their last
                                            // field.
                                            Answer answer_sposes = new Answer(
                                                    personalData.getId(),
                                                    dbt_sposes.getString("nama_debitur"),
                                                    dbt_sposes.getString("no_identitas"),
                                                    dbt_sposes.getString("tgl_lahir"),
                                                    dbt_sposes.getString("alamat_debitur"),
                                                    dbt_sposes.getString("kode_pos"),
                                                    dbt_sposes.getString("dati2_debitur"),
                                                    dbt_sposes.getString("result"),
                                                    dbt_sposes.getString("filename"),
                                                    linkattachment,
                                                    dbt.getString("id")
                                            );
                                            // The result of the last usable spouse entry replaces
                                            // the debtor's copy in temp_score2.
                                            temp_score2 = dbt_sposes.getString("result").equalsIgnoreCase("") ? 0.0 : Double.parseDouble(dbt_sposes.getString("result"));

                                            database.insertAnswer(answer_sposes);
                                        }
                                    }
                                }

                                // Traced: debtor 2.0 with spouse 4.0 gives 3.0, which is green.
                                // Debtor 1.0 with no usable spouse gives (1.0 + 1.0) / 2 = 1.0,
                                // which is red.
                                Double loop_score = (temp_score + temp_score2)/2;

                                ScreeningResult screeningResult = new ScreeningResult(
                                        personalData.getId(),
                                        "sid",
                                        personalData.getName(),
                                        personalData.getNik(),
                                        personalData.getBirthDate(),
                                        personalData.getMotherName(),
                                        existAccount,
                                        String.valueOf(loop_score),
                                        selected
                                );

                                // The first usable debtor inserts the "sid" result, because
                                // earlier ones were deleted above. Each later debtor updates it,
                                // so the last debtor's average is the one that stays stored.
                                if (database.countScreeningResults(personalData.getId(), "sid") > 0) {
                                    database.updateScreeningResult(screeningResult);
                                } else {
                                    database.insertScreeningResult(screeningResult);
                                }

                                // Only the last usable debtor's average reaches the wheel. With no
                                // usable debtor, the value stays 0.0.
                                sidRawScore = loop_score;
                            }
                        }

                        // DHN entries are used only for their result. Each one not equal to the
                        // text "null" is saved as the "dhn" screening result, and later ones
                        // update earlier ones.
                        JSONObject dhnbi = new JSONObject(resData.getString("dhn"));
                        JSONArray dhnbi_debitur = new JSONArray(dhnbi.getString("debitur"));

                        for (int t = 0; t < dhnbi_debitur.length(); t++) {
                            JSONObject dbt_dhn = new JSONObject(dhnbi_debitur.getString(t));

                            if (!dbt_dhn.getString("result").equalsIgnoreCase("null")) {
                                ScreeningResult screeningResult_dhn = new ScreeningResult(
                                        personalData.getId(),
                                        "dhn",
                                        personalData.getName(),
                                        personalData.getNik(),
                                        personalData.getBirthDate(),
                                        personalData.getMotherName(),
                                        existAccount,
                                        dbt_dhn.getString("result"),
                                        selected
                                );

                                if (database.countScreeningResults(personalData.getId(), "dhn") > 0) {
                                    database.updateScreeningResult(screeningResult_dhn);
                                } else {
                                    database.insertScreeningResult(screeningResult_dhn);
                                }

                                // The last saved result is the one shown. A non-numeric result
                                // throws here and ends the run with -1, after the database has
                                // already been written.
                                dhnScore = Double.parseDouble(dbt_dhn.getString("result"));
                            }
                        }

                        // Starts at 0.0, so the "sicd" result below is stored even when no account
                        // entry is usable.
                        Double sicd_score = 0.0;
                        JSONObject sicdbi = new JSONObject(resData.getString("sicd"));
                        JSONArray sicdbi_debitur = new JSONArray(sicdbi.getString("debitur"));

                        for (int s = 0; s < sicdbi_debitur.length(); s++) {
                            JSONObject dbt_sicd = new JSONObject(sicdbi_debitur.getString(s));

                            if (!dbt_sicd.getString("result").equalsIgnoreCase("null")) {
                                AccountItem accountItem = new AccountItem(
                                        personalData.getId(),
                                        dbt_sicd.getString("nama_debitur"),
                                        dbt_sicd.getString("tgl_lahir"),
                                        dbt_sicd.getString("no_identitas"),
                                        dbt_sicd.getString("alamat"),
                                        dbt_sicd.getString("cif"),
                                        dbt_sicd.getString("acctno"),
                                        dbt_sicd.getString("bikole"),
                                        dbt_sicd.getString("result"),
                                        dbt_sicd.getString("id")
                                );

                                // As with SID answers, an earlier account with the same debtor
                                // name is removed first, unless the name is the text "null".
                                if (!dbt_sicd.getString("nama_debitur").equalsIgnoreCase("null")) {
                                    if (database.countAccountItems(personalData.getId(), dbt_sicd.getString("nama_debitur")) > 0) {
                                        database.deleteAccountItem(personalData.getId(), dbt_sicd.getString("nama_debitur"));
                                    }
                                }

                                database.insertAccountItem(accountItem);
                                // Each usable account overwrites sicd_score, so the last one is
                                // both saved and shown.
                                sicd_score = Double.parseDouble(dbt_sicd.getString("result"));
                            }
                        }

                        ScreeningResult screeningResult_sicd = new ScreeningResult(
                                personalData.getId(),
                                "sicd",
                                personalData.getName(),
                                personalData.getNik(),
                                personalData.getBirthDate(),
                                personalData.getMotherName(),
                                existAccount,
                                String.valueOf(sicd_score),
                                selected
                        );

                        if (database.countScreeningResults(personalData.getId(), "sicd") > 0) {
                            database.updateScreeningResult(screeningResult_sicd);
                        } else {
                            database.insertScreeningResult(screeningResult_sicd);
                        }
                        sicdScore = sicd_score;

                        // Each "kemendagri" entry becomes a code: "success" true gives "0", false
                        // gives "2", and no "success" key gives "3". Only the last entry counts.
                        // An empty list leaves "0", which leaves the wheel uncoloured.
                        JSONObject kemenbi = new JSONObject(resData.getString("kemendagri"));
                        JSONArray kemenbi_debitur = new JSONArray(kemenbi.getString("debitur"));
                        String kemenResult = "0";

                        for (int f = 0; f < kemenbi_debitur.length(); f++) {
                            JSONObject dbt_kemen = new JSONObject(kemenbi_debitur.getString(f));
                            if (dbt_kemen.has("success")) {
                                if (dbt_kemen.getBoolean("success")) {
                                    kemenResult = "0";
                                } else {
                                    kemenResult = "2";
                                }
                            } else {
                                kemenResult = "3";
                            }
                        }

                        // Unlike the other results, this one is saved under the spouse's name, id
                        // number and birth date, together with the person's mother name.
                        ScreeningResult screeningResult_kemen = new ScreeningResult(
                                personalData.getId(),
                                "kemen",
                                personalData.getSpouseName(),
                                personalData.getSpouseNik(),
                                personalData.getSpouseBirthDate(),
                                personalData.getMotherName(),
                                existAccount,
                                kemenResult,
                                selected
                        );

                        if (database.countScreeningResults(personalData.getId(), "kemen") > 0) {
                            database.updateScreeningResult(screeningResult_kemen);
                        } else {
                            database.insertScreeningResult(screeningResult_kemen);
                        }

                        kemenScore = Double.parseDouble(kemenResult);

                        // The institution data comes from the stored personal record, not from the
                        // reply.
                        JSONObject instansiScoring = personalData.getInstansiData();
                        if (instansiScoring.has("instansi_id")){
                            // Both values have to parse as numbers, or the run ends with -1.
                            instansiNpl = Double.parseDouble(instansiScoring.getString("instansi_npl").toString());
                            instansiScore = Double.parseDouble(instansiScoring.getString("instansi_score").toString());
                            // Saved as the "scoring" result, with the institution's name and id in
                            // the name and id slots and its instansi_npl as the score. onCreate
                            // later reads that score for icon_status6.
                            ScreeningResult instansiCabang = new ScreeningResult(
                                    personalData.getId(),
                                    "scoring",
                                    instansiScoring.getString("instansi_name").toString(),
                                    instansiScoring.getString("instansi_id").toString(),
                                    "",
                                    "",
                                    "",
                                    instansiScoring.getString("instansi_npl").toString(),
                                    new JSONArray()
                            );
                            if (database.countScreeningResults(personalData.getId(), "scoring") > 0) {
                                database.updateScreeningResult(instansiCabang);
                            } else {
                                database.insertScreeningResult(instansiCabang);
                            }
                        }

                        // The reply's responseDesc becomes the toast text shown in
                        // showPrescreeningResult.
                        returnValue = 100;
                        resultMessage = jResponseString.getString("responseDesc");
                    } else if (jResponseString.getString("responseCode").equalsIgnoreCase("02")) {
                        publishProgress(new Integer[]{-1});
                        returnValue = -3;
                        resultMessage = jResponseString.getString("responseDesc");
                    } else {
                        publishProgress(new Integer[]{-1});
                        returnValue = -1;
                        resultMessage = jResponseString.getString("responseDesc");
                    }

                    // Published after every parsed reply, accepted or not. The offline path and
                    // the catches do not reach it.
                    publishProgress(new Integer[]{100});

                } else {
                    // No request is made; showPrescreeningResult answers -2 with the offline
                    // dialog.
                    returnValue = -2;
                    resultMessage = "Offline";
                }
            } catch (ProtocolException e) {
                publishProgress(new Integer[]{-1});
                returnValue = -1;
                resultMessage = e.getMessage();
            } catch (MalformedURLException e) {
                publishProgress(new Integer[]{-1});
                returnValue = -1;
                resultMessage = e.getMessage();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                publishProgress(new Integer[]{-1});
                returnValue = -1;
                resultMessage = e.getMessage();
            } catch (JSONException e) {
                publishProgress(new Integer[]{-1});
                returnValue = -1;
                resultMessage = e.getMessage();
            } catch (InterruptedException e) {
                publishProgress(new Integer[]{-1});
                returnValue = -1;
                resultMessage = e.getMessage();
            } catch (Exception e) {
                publishProgress(new Integer[]{-1});
                returnValue = -1;
                resultMessage = e.getMessage();
            } finally {
                // Runs on every exit, including after a caught exception, so the connection is
                // released whether or not a reply was read.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return returnValue;
        }

        /**
         * Runs on the UI thread before the worker starts. The reload button stays disabled until
         * showPrescreeningResult re-enables it, and all six wheels spin in the meantime.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            reloadButton.setEnabled(false);

            icon_status1.startSpinning();
            icon_status2.startSpinning();
            icon_status3.startSpinning();
            icon_status4.startSpinning();
            icon_status5.startSpinning();
            icon_status6.startSpinning();
        }

        @Override
        protected void onPostExecute(Object result) {
            // The background result is the Integer returned by sendPrescreening.
            showPrescreeningResult((Integer) result);
        }

        /**
         * Maps the outcome code to the wheels. -1 stops all six and turns them red; -2 shows the
         * offline dialog; -3 stops all six without changing colours; any other code stores sidDone
         * and colours the wheels from the kept scores. The reload button is re-enabled in every
         * case.
         */
        protected void showPrescreeningResult(Integer returnValue) {
            super.onPostExecute(returnValue);

            // resultMessage is the reply's description, "Offline", or an exception message,
            // depending on the path taken.
            Toast.makeText(context,resultMessage,Toast.LENGTH_LONG).show();
            reloadButton.setEnabled(true);

            if (returnValue.equals(-1)) {
                icon_status1.stopSpinning();
                icon_status2.stopSpinning();
                icon_status3.stopSpinning();
                icon_status4.stopSpinning();
                icon_status5.stopSpinning();
                icon_status6.stopSpinning();

                icon_status1.setProgress(400);
                icon_status1.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                icon_status2.setProgress(400);
                icon_status2.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                icon_status3.setProgress(400);
                icon_status3.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                icon_status4.setProgress(400);
                icon_status4.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                icon_status5.setProgress(400);
                icon_status5.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                icon_status6.setProgress(400);
                icon_status6.setBackgroundColor(getResources().getColor(R.color.material_red_500));
            }else if (returnValue.equals(-2)) {
                // On this path the wheels keep spinning. The dialog either restarts from the
                // splash screen or exits the process.
                createOfflineDialog((Activity) context, "Sedang Offline", "Lanjut?", "Ya", "Tidak").show();
            }else if (returnValue.equals(-3)) {
                icon_status1.stopSpinning();
                icon_status1.setProgress(400);
                icon_status2.stopSpinning();
                icon_status2.setProgress(400);
                icon_status3.stopSpinning();
                icon_status3.setProgress(400);
                icon_status4.stopSpinning();
                icon_status4.setProgress(400);
                icon_status5.stopSpinning();
                icon_status5.setProgress(400);
                icon_status6.stopSpinning();
                icon_status6.setProgress(400);
            }
            else {

                // Saved only on this path, so a failed run leaves the previous "sidDone" value in
                // place.
                sessionPrefs.saveBoolean("sidDone", this.sidDone);
                sessionPrefs.applyChanges();

                // Each block below stops its wheel and sets progress 400. A score of 0.0 leaves
                // the colour untouched; otherwise the usual bands apply, so for example a
                // sidRawScore of 2.0 turns icon_status1 yellow.
                if (sidRawScore >= 0.0)
                {
                    icon_status1.stopSpinning();
                    icon_status1.setProgress(400);
                    if (sidRawScore != 0.0) {
                        if (sidRawScore <= 1) {
                            icon_status1.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                        } else if (sidRawScore <= 2) {
                            icon_status1.setBackgroundColor(getResources().getColor(R.color.material_yellow_500));
                        } else if (sidRawScore <= 3) {
                            icon_status1.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                        } else {
                            icon_status1.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                        }
                    }
                }

                // Same rule, using sicdScore on icon_status3.
                if (sicdScore >= 0.0)
                {
                    icon_status3.stopSpinning();
                    icon_status3.setProgress(400);
                    if (sicdScore != 0.0) {
                        if (sicdScore <= 1) {
                            icon_status3.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                        } else if (sicdScore <= 2) {
                            icon_status3.setBackgroundColor(getResources().getColor(R.color.material_yellow_500));
                        } else if (sicdScore <= 3) {
                            icon_status3.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                        } else {
                            icon_status3.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                        }
                    }
                }

                // Same rule, using dhnScore on icon_status4.
                if (dhnScore >= 0.0)
                {
                    icon_status4.stopSpinning();
                    icon_status4.setProgress(400);
                    if (dhnScore != 0.0) {
                        if (dhnScore <= 1) {
                            icon_status4.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                        } else if (dhnScore <= 2) {
                            icon_status4.setBackgroundColor(getResources().getColor(R.color.material_yellow_500));
                        } else if (dhnScore <= 3) {
                            icon_status4.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                        } else {
                            icon_status4.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                        }
                    }
                }

                // kemenScore can only be 0, 2 or 3 here. 0 leaves icon_status5 uncoloured, 2 turns
                // it yellow and 3 turns it green.
                if (kemenScore >= -1.0)
                {
                    icon_status5.stopSpinning();
                    icon_status5.setProgress(400);
                    if (kemenScore != 0.0) {
                        if (kemenScore <= 1.0) {
                            icon_status5.setBackgroundColor(getResources().getColor(R.color.material_yellow_500));
                        } else if (kemenScore <= 2.0) {
                            icon_status5.setBackgroundColor(getResources().getColor(R.color.material_yellow_500));
                        } else if (kemenScore <= 3.0) {
                            icon_status5.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                        } else {
                            icon_status5.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                        }
                    }
                }

                // With no "instansi_id" in the stored data, instansiNpl stays 0.0 and icon_status6
                // turns green. Otherwise an NPL of 3 or less gives green and anything larger gives
                // red.
                if (instansiNpl >= 0.0)
                {
                    icon_status6.stopSpinning();
                    icon_status6.setProgress(400);
                    if (instansiNpl <= 3){
                        icon_status6.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                    }else{
                        icon_status6.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                    }
                }
            }
        }
    }

    /**
     * Submits a locally stored CPP record in two requests: "inputCPP", then "releaseCPP" with the
     * id the first reply returns. On success it re-keys local data to the reference the server
     * returns, deletes the CPP record, and moves the record's photo folders to the new reference.
     * Outcome codes are 100 for success, -1 for failure, -2 when offline, -4 for a "403" release
     * reply, and -5 for a "04" reply to either request.
     */
    private class CppSubmitTask extends AsyncTask {

        private Context context;
        private String cppId = "";
        /**
         * refNo and localRefNo both start as the record's reference. savedRefNo is filled from the
         * release reply and names the folders the photos are moved to.
         */
        private String refNo = "";
        private String savedRefNo = "";
        private String localRefNo = "";
        private String existAccount = "";
        private SessionManager sessionPrefs;
        private String resultMessage;
        private ServiceUrls serviceUrls;
        /**
         * Shown in onPreExecute and dismissed at the end of showCppResult, whatever the outcome.
         */
        private ProgressDialog progressDialog;

        //cpp data
        private String nik;
        private String name;
        private String gender;
        private String address;
        private String rt;
        private String rw;
        private String postalCode;
        private String province;
        private String city;
        private String district;
        private String subDistrict;
        private String birthPlace;
        private String birthDate;
        private String maritalStatus;
        private String domicileAddress;
        private String domicileRt;
        private String domicileRw;
        private String domicileProvince;
        private String domicileCity;
        private String domicileDistrict;
        private String economicSector;
        private String amount;
        private String period;
        private String phoneNumber;
        private String email;
        private String remark;
        private String status;

        private JSONObject locationData = null;

        private DateFormat dateFormat;

        private final Calendar calendar = Calendar.getInstance();

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((Integer[])values);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return submitCpp((Integer[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showCppResult((Integer)result);
        }

        /**
         * Copies every field of the record into the task at construction, and the background
         * request is built from these copies. status is always sent as "0".
         */
        public CppSubmitTask(Activity context, CppRecord cppRecord, String existAccount) {
            this.context = context;
            // The task uses its own SessionManager, built from the activity.
            this.sessionPrefs = new SessionManager(context);
            this.refNo = cppRecord.getRefNo();
            this.nik = cppRecord.getNik();
            this.name = cppRecord.getName();
            this.gender = cppRecord.getGender();
            this.address = cppRecord.getAddress();
            this.rt = cppRecord.getRt();
            this.rw = cppRecord.getRw();
            this.postalCode = cppRecord.getPostalCode();
            this.province = cppRecord.getProvince();
            this.city = cppRecord.getCity();
            this.district = cppRecord.getDistrict();
            this.subDistrict = cppRecord.getSubDistrict();
            this.birthPlace = cppRecord.getBirthPlace();
            this.birthDate = cppRecord.getBirthDate();
            this.maritalStatus = cppRecord.getMaritalStatus();
            this.domicileAddress = cppRecord.getDomicileAddress();
            this.domicileRt = cppRecord.getDomicileRt();
            this.domicileRw = cppRecord.getDomicileRw();
            this.domicileProvince = cppRecord.getDomicileProvince();
            this.domicileCity = cppRecord.getDomicileCity();
            this.domicileDistrict = cppRecord.getDomicileDistrict();
            this.economicSector = cppRecord.getEconomicSector();
            this.amount = cppRecord.getAmount();
            this.period = cppRecord.getPeriod();
            this.phoneNumber = cppRecord.getPhoneNumber();
            this.email = cppRecord.getEmail();
            this.remark = cppRecord.getRemark();
            this.status = "0";
            this.dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            this.localRefNo = cppRecord.getRefNo();
            this.serviceUrls = new ServiceUrls();
            this.existAccount = existAccount;
            // A null value or "{}" means no location fields are sent.
            this.locationData = cppRecord.getLocationData();
        }

        /**
         * Same connectivity test as PrescreeningTask.isOnline: a connected mobile or Wi-Fi network
         * counts as online, and any exception counts as offline.
         */
        public boolean isOnline() {
            try {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                        || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED))
                    return true;
                else
                    return false;
            } catch (Exception e) {
                return false;
            }
        }

        protected void updateProgress(Integer... progress) {

            switch (progress[0]) {
                case -1:
                    break;
                case 1:
                    break;
                case 5:
                    break;
                case 10:
                    break;
                case 15:
                    break;
                case 25:
                    break;
                case 70:
                    break;
                case 80:
                    break;
                case 99:
                    break;
                default:

                    break;
            }
        }

        /**
         * Sends inputCPP first, and sends releaseCPP over a second connection to the same URL only
         * if inputCPP's code is "00". Database changes happen only after the release reply is also
         * "00".
         */
        protected Integer submitCpp(Integer... progress) {

            String postdata = "";

            publishProgress(new Integer[]{1});
            Integer returnValue = 0;
            HttpURLConnection urlConnection = null;
            HttpURLConnection urlConnection2 = null;
            String urlString = serviceUrls.getBaseUrl();

            try {


                if (isOnline()) {

                    publishProgress(new Integer[]{5});
                    Thread.sleep(100);

                    URL url = new URL(urlString);

                    JSONObject job = new JSONObject();

                    // Unlike the prescreening request, only the method name and user sit at the
                    // top level; the record goes into a nested "requestData" object.
                    job.put("requestMethod", "inputCPP");
                    job.put("user", this.sessionPrefs.getSessionString("pn"));

                    JSONObject main_data = new JSONObject();

                    main_data.put("branch", this.sessionPrefs.getSessionString("branch"));
                    main_data.put("nik", nik);
                    main_data.put("nama", name);
                    main_data.put("jenis_kelamin", gender);
                    main_data.put("alamat", address);
                    main_data.put("rt", rt);
                    main_data.put("rw", rw);
                    main_data.put("provinsi", province);
                    main_data.put("kota", city);
                    main_data.put("kecamatan", district);
                    main_data.put("kelurahan", subDistrict);
                    main_data.put("tempat_lahir", birthPlace);
                    main_data.put("tanggal_lahir", birthDate);
                    main_data.put("status_pernikahan", maritalStatus);
                    main_data.put("alamat_domisili", domicileAddress);
                    main_data.put("rt_domisili", domicileRt);
                    main_data.put("rw_domisili", domicileRw);
                    main_data.put("provinsi_domisili", domicileProvince);
                    main_data.put("kota_domisili", domicileCity);
                    main_data.put("kecamatan_domisili", domicileDistrict);
                    main_data.put("sektor_ekonomi", economicSector);
                    main_data.put("amount", amount);
                    main_data.put("periode", period);
                    main_data.put("nomor_handphone", phoneNumber);
                    main_data.put("email", email);
                    main_data.put("remark", remark);
                    main_data.put("status", status);
                    // Each location field is added only when its key is present. "longlat_note" is
                    // sent under the name "desc".
                    if (locationData != null)
                    {
                        if (!locationData.toString().equalsIgnoreCase("{}"))
                        {
                            if ( locationData.has("latitude") ) {
                                main_data.put("latitude", locationData.getString("latitude"));
                            }
                            if ( locationData.has("longitude") ) {
                                main_data.put("longitude", locationData.getString("longitude"));
                            }
                            if ( locationData.has("longlat_note") ) {
                                main_data.put("desc", locationData.getString("longlat_note"));
                            }
                        }
                    }

                    job.put("requestData", main_data);

                    String request = "request";
                    String encoded_request = URLEncoder.encode(job.toString(), "UTF-8");
                    postdata = request + "=" + encoded_request;

                    publishProgress(new Integer[]{10});
                    Thread.sleep(100);

                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setDoOutput(true);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setFixedLengthStreamingMode(
                            postdata.getBytes().length);
                    urlConnection.setRequestProperty(
                            "Content-Type", "application/x-www-form-urlencoded");
                    urlConnection.setRequestProperty(
                            "Authorization", "Bearer " + sessionPrefs.getSessionString("token"));

                    publishProgress(new Integer[]{15});
                    Thread.sleep(100);
                    //Send request
                    PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
                    out.print(postdata);
                    out.close();

                    publishProgress(new Integer[]{25});
                    Thread.sleep(100);

                    Scanner in = new Scanner(urlConnection.getInputStream());

                    publishProgress(new Integer[]{70});
                    Thread.sleep(100);

                    String responseString = "";
                    while (in.hasNextLine()) {
                        responseString += (in.nextLine());
                    }

                    publishProgress(new Integer[]{80});
                    Thread.sleep(100);

                    JSONObject jResponseString = new JSONObject(responseString);

                    // Only "00" continues to the release request. "04" returns -5, and any other
                    // code returns -1.
                    if (jResponseString.getString("responseCode").equals("00")) {

                        publishProgress(new Integer[]{99});
                        Thread.sleep(100);

                        // The id returned by inputCPP is the only link between the two requests.
                        cppId = jResponseString.getString("idcpp");

                        JSONObject job2 = new JSONObject();

                        job2.put("requestMethod", "releaseCPP");
                        job2.put("user", this.sessionPrefs.getSessionString("pn"));
                        job2.put("idcpp", cppId);
                        job2.put("branch", this.sessionPrefs.getSessionString("branch"));

                        postdata = "";
                        String request2 = "request";
                        String encoded_request2 = URLEncoder.encode(job2.toString(), "UTF-8");
                        postdata = request2 + "=" + encoded_request2;

                        publishProgress(new Integer[]{10});
                        Thread.sleep(100);

                        // A separate connection, which the finally block disconnects along with
                        // the first.
                        urlConnection2 = (HttpURLConnection) url.openConnection();
                        urlConnection2.setDoOutput(true);
                        urlConnection2.setRequestMethod("POST");
                        urlConnection2.setFixedLengthStreamingMode(
                                postdata.getBytes().length);
                        urlConnection2.setRequestProperty(
                                "Content-Type", "application/x-www-form-urlencoded");
                        urlConnection2.setRequestProperty(
                                "Authorization", "Bearer " + sessionPrefs.getSessionString("token"));

                        publishProgress(new Integer[]{15});
                        Thread.sleep(100);
                        //Send request
                        PrintWriter out2 = new PrintWriter(urlConnection2.getOutputStream());
                        out2.print(postdata);
                        out2.close();

                        publishProgress(new Integer[]{25});
                        Thread.sleep(100);

                        Scanner in2 = new Scanner(urlConnection2.getInputStream());

                        publishProgress(new Integer[]{70});
                        Thread.sleep(100);

                        String responseString2 = "";
                        while (in2.hasNextLine()) {
                            responseString2 += (in2.nextLine());
                        }

                        publishProgress(new Integer[]{80});
                        Thread.sleep(100);

                        JSONObject jResponseString2 = new JSONObject(responseString2);

                        // The local records move from the CPP reference to the server's reference
                        // before the CPP record is deleted.
                        if (jResponseString2.getString("responseCode").equals("00")) {

                            savedRefNo = jResponseString2.getString("refno");

                            // This assigns the activity's database field, replacing the helper the
                            // activity created in onCreate.
                            database = new DatabaseHelper(this.context);
                            database.updateRefNo(savedRefNo, localRefNo);

                            database.deleteCppRecord(localRefNo);

                            publishProgress(new Integer[]{99});
                            Thread.sleep(100);

                            returnValue = 100;
                            resultMessage = "Berhasil Kirim Data Prakarsa";
                        } else if (jResponseString2.getString("responseCode").equalsIgnoreCase("403")) {
                            publishProgress(new Integer[]{-1});
                            returnValue = -4;
                            resultMessage = jResponseString2.getString("responseDesc");
                        } else if (jResponseString2.getString("responseCode").equals("04"))
                        {
                            // Code "04" on either request returns -5 and appends a notice line to
                            // the description. showCppResult then deletes the CPP record.
                            publishProgress(new Integer[]{-1});
                            returnValue = -5;
                            resultMessage = jResponseString2.getString("responseDesc")+"\nData akan dihapus";
                        } else {
                            publishProgress(new Integer[]{-1});
                            returnValue = -1;
                            resultMessage = jResponseString2.getString("responseDesc");
                        }
                    } else if (jResponseString.getString("responseCode").equals("04"))
                    {
                        publishProgress(new Integer[]{-1});
                        returnValue = -5;
                        resultMessage = jResponseString.getString("responseDesc")+"\nData akan dihapus";
                    }else {
                        publishProgress(new Integer[]{-1});
                        returnValue = -1;
                        resultMessage = jResponseString.getString("responseDesc");
                    }

                    publishProgress(new Integer[]{100});

                } else {
                    // No request is made. showCppResult has no branch for -2, so it only toasts
                    // this text.
                    returnValue = -2;
                    resultMessage = "Gagal Kririm Prakarsa.\nTidak Ada Koneksi Internet";
                }
            } catch (ProtocolException e) {
                publishProgress(new Integer[]{-1});
                returnValue = -1;
                resultMessage = e.getMessage();
            } catch (MalformedURLException e) {
                publishProgress(new Integer[]{-1});
                returnValue = -1;
                resultMessage = e.getMessage();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                publishProgress(new Integer[]{-1});
                returnValue = -1;
                resultMessage = e.getMessage();
            } catch (JSONException e) {
                publishProgress(new Integer[]{-1});
                returnValue = -1;
                resultMessage = e.getMessage();
            } catch (InterruptedException e) {
                publishProgress(new Integer[]{-1});
                returnValue = -1;
                resultMessage = e.getMessage();
            } catch (Exception e) {
                publishProgress(new Integer[]{-1});
                returnValue = -1;
                resultMessage = e.getMessage();
            } finally {
                // Both connections are released on every exit. The second one is null unless
                // inputCPP returned "00".
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (urlConnection2 != null) {
                    urlConnection2.disconnect();
                }
            }
            return returnValue;
        }

        /**
         * Creates and shows the loading dialog on the UI thread before the worker starts. Because
         * of the null check, the run goes ahead without a dialog when none is created.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Create a progressdialog
            progressDialog = LoadingDialog.createDialog(context);
            // Show progressdialog
            if (progressDialog != null)
                progressDialog.show();
        }

        /**
         * Runs on the UI thread with the outcome code. 100 moves the photos and opens
         * ListPrakarsaBaru; -4 marks the session offline and opens LoginActivity; -5 deletes the
         * CPP record and shows an alert; any other code only shows a toast. The loading dialog is
         * closed last in every case.
         */
        protected void showCppResult(Integer returnValue) {
            super.onPostExecute(returnValue);

            // Built for every outcome but shown only for -5.
            AlertDialog alert = new AlertDialog.Builder(context).create();

            if (returnValue.equals(100)) {

                try {

                    // Photos live under the app's files directory, in a folder named after the
                    // reference, with one subfolder per kind of photo.
                    String extrPath = PreScreeningBrigunaActivity.this.getApplicationContext().getFilesDir().toString();
                    // refNo is still the old CPP reference; savedRefNo is the reference returned
                    // by the release reply.
                    String imgFullFilePath = extrPath + "/BRISpot/" + refNo + "/foto_tempat_usaha/";

                    File folder = new File(imgFullFilePath);
                    Bitmap bitmap = null;
                    // A missing folder is skipped.
                    if (folder.exists()) {
                        for (File file : folder.listFiles()) {
                            Uri imageUri = Uri.fromFile(file);
                            try {
                                // The bitmap is null when a file cannot be read or decoded, and
                                // such a file is then skipped and left in place.
                                bitmap = MediaStore.Images.Media.getBitmap(((Activity) context).getContentResolver(), imageUri);
                            } catch (IOException e) {
                                e.printStackTrace();
                                bitmap = null;
                            }

                            if (bitmap == null) {
                                continue;
                            }
                            String imgSaved = extrPath + "/BRISpot/" + savedRefNo + "/foto_tempat_usaha/";

                            File storageDirectory = new File(imgSaved);
                            // create folder if not exist
                            storageDirectory.mkdirs();
                            // The copy keeps the file name but is re-encoded as JPEG at quality
                            // 60, whatever the original format, and it overwrites any file of the
                            // same name.
                            File outFile = new File(storageDirectory, file.getName());
                            FileOutputStream outStream = new FileOutputStream(outFile);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, outStream);
                            outStream.flush();
                            outStream.close();

                            // The original is deleted only after its copy has been written and
                            // closed.
                            file.delete();
                        }
                    }

                    // The same copy-and-delete steps repeat for this folder and then for the
                    // debitur, pasangan, ijin_usaha, kk and npwp folders under
                    // foto_dokumentasi_kredit.
                    imgFullFilePath = extrPath + "/BRISpot/" + refNo + "/foto_tempat_tinggal/";

                    folder = new File(imgFullFilePath);
                    if (folder.exists()) {
                        for (File file : folder.listFiles()) {
                            Uri imageUri = Uri.fromFile(file);
                            try {
                                bitmap = MediaStore.Images.Media.getBitmap(((Activity) context).getContentResolver(), imageUri);
                            } catch (IOException e) {
                                e.printStackTrace();
                                bitmap = null;
                            }
                            if (bitmap == null) {
                                continue;
                            }
                            String imgSaved = extrPath + "/BRISpot/" + savedRefNo + "/foto_tempat_tinggal/";

                            File storageDirectory = new File(imgSaved);
                            // create folder if not exist
                            storageDirectory.mkdirs();
                            File outFile = new File(storageDirectory, file.getName());
                            FileOutputStream outStream = new FileOutputStream(outFile);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, outStream);
                            outStream.flush();
                            outStream.close();

                            file.delete();
                        }
                    }

                    // Credit documentation photos sit one level deeper, in one folder per kind
                    // under foto_dokumentasi_kredit.
                    imgFullFilePath = extrPath + "/BRISpot/" + refNo + "/foto_dokumentasi_kredit/debitur/";

                    folder = new File(imgFullFilePath);
                    if (folder.exists()) {
                        for (File file : folder.listFiles()) {
                            Uri imageUri = Uri.fromFile(file);
                            try {
                                bitmap = MediaStore.Images.Media.getBitmap(((Activity) context).getContentResolver(), imageUri);
                            } catch (IOException e) {
                                e.printStackTrace();
                                bitmap = null;
                            }
                            if (bitmap == null) {
                                continue;
                            }
                            String imgSaved = extrPath + "/BRISpot/" + savedRefNo + "/foto_dokumentasi_kredit/debitur/";

                            File storageDirectory = new File(imgSaved);
                            // create folder if not exist
                            storageDirectory.mkdirs();
                            File outFile = new File(storageDirectory, file.getName());
                            FileOutputStream outStream = new FileOutputStream(outFile);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, outStream);
                            outStream.flush();
                            outStream.close();

                            file.delete();
                        }
                    }

                    imgFullFilePath = extrPath + "/BRISpot/" + refNo + "/foto_dokumentasi_kredit/pasangan/";

                    folder = new File(imgFullFilePath);
                    if (folder.exists()) {
                        for (File file : folder.listFiles()) {
                            Uri imageUri = Uri.fromFile(file);
                            try {
                                bitmap = MediaStore.Images.Media.getBitmap(((Activity) context).getContentResolver(), imageUri);
                            } catch (IOException e) {
                                e.printStackTrace();
                                bitmap = null;
                            }
                            if (bitmap == null) {
                                continue;
                            }
                            String imgSaved = extrPath + "/BRISpot/" + savedRefNo + "/foto_dokumentasi_kredit/pasangan";

                            File storageDirectory = new File(imgSaved);
                            // create folder if not exist
                            storageDirectory.mkdirs();
                            File outFile = new File(storageDirectory, file.getName());
                            FileOutputStream outStream = new FileOutputStream(outFile);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, outStream);
                            outStream.flush();
                            outStream.close();

                            file.delete();
                        }
                    }

                    imgFullFilePath = extrPath + "/BRISpot/" + refNo + "/foto_dokumentasi_kredit/ijin_usaha/";

                    folder = new File(imgFullFilePath);
                    if (folder.exists()) {
                        for (File file : folder.listFiles()) {
                            Uri imageUri = Uri.fromFile(file);
                            try {
                                bitmap = MediaStore.Images.Media.getBitmap(((Activity) context).getContentResolver(), imageUri);
                            } catch (IOException e) {
                                e.printStackTrace();
                                bitmap = null;
                            }
                            if (bitmap == null) {
                                continue;
                            }
                            String imgSaved = extrPath + "/BRISpot/" + savedRefNo + "/foto_dokumentasi_kredit/ijin_usaha/";

                            File storageDirectory = new File(imgSaved);
                            // create folder if not exist
                            storageDirectory.mkdirs();
                            File outFile = new File(storageDirectory, file.getName());
                            FileOutputStream outStream = new FileOutputStream(outFile);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, outStream);
                            outStream.flush();
                            outStream.close();

                            file.delete();
                        }
                    }

                    imgFullFilePath = extrPath + "/BRISpot/" + refNo + "/foto_dokumentasi_kredit/kk/";

                    folder = new File(imgFullFilePath);
                    if (folder.exists()) {
                        for (File file : folder.listFiles()) {
                            Uri imageUri = Uri.fromFile(file);
                            try {
                                bitmap = MediaStore.Images.Media.getBitmap(((Activity) context).getContentResolver(), imageUri);
                            } catch (IOException e) {
                                e.printStackTrace();
                                bitmap = null;
                            }
                            if (bitmap == null) {
                                continue;
                            }
                            String imgSaved = extrPath + "/BRISpot/" + savedRefNo + "/foto_dokumentasi_kredit/kk/";

                            File storageDirectory = new File(imgSaved);
                            // create folder if not exist
                            storageDirectory.mkdirs();
                            File outFile = new File(storageDirectory, file.getName());
                            FileOutputStream outStream = new FileOutputStream(outFile);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, outStream);
                            outStream.flush();
                            outStream.close();

                            file.delete();
                        }
                    }

                    imgFullFilePath = extrPath + "/BRISpot/" + refNo + "/foto_dokumentasi_kredit/npwp/";

                    folder = new File(imgFullFilePath);
                    if (folder.exists()) {
                        for (File file : folder.listFiles()) {
                            Uri imageUri = Uri.fromFile(file);
                            try {
                                bitmap = MediaStore.Images.Media.getBitmap(((Activity) context).getContentResolver(), imageUri);
                            } catch (IOException e) {
                                e.printStackTrace();
                                bitmap = null;
                            }
                            if (bitmap == null) {
                                continue;
                            }
                            String imgSaved = extrPath + "/BRISpot/" + savedRefNo + "/foto_dokumentasi_kredit/npwp/";

                            File storageDirectory = new File(imgSaved);
                            // create folder if not exist
                            storageDirectory.mkdirs();
                            File outFile = new File(storageDirectory, file.getName());
                            FileOutputStream outStream = new FileOutputStream(outFile);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, outStream);
                            outStream.flush();
                            outStream.close();

                            file.delete();
                        }
                    }

                } catch (IOException e) {
                    // An IOException stops the remaining folders, leaving their photos under the
                    // old reference, and its message replaces the success text in the toast. The
                    // list screen still opens.
                    e.printStackTrace();
                    resultMessage = e.getMessage();
                }

                Toast.makeText(context, resultMessage, Toast.LENGTH_LONG).show();
                // FLAG_ACTIVITY_CLEAR_TOP closes any screens above an existing ListPrakarsaBaru in
                // the task stack. This activity is not finished explicitly here.
                Intent listIntent = new Intent((Activity) context, ListPrakarsaBaru.class);
                listIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(listIntent);

            }else if (returnValue.equals(-4)) {
                // Stores "offline" as true in the session, closes this screen and opens
                // LoginActivity.
                sessionPrefs.saveBoolean("offline", true);
                sessionPrefs.applyChanges();
                ((Activity) context).finish();
                Intent loginIntent = new Intent((Activity) context, LoginActivity.class);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(loginIntent);
            }else if (returnValue.equals(-5)) {
                // The CPP record is deleted at once, before the user confirms the alert, using the
                // activity's database helper.
                database.deleteCppRecord(refNo);

                alert.setTitle("Perhatian !");
                alert.setMessage(resultMessage);
                alert.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only ktp.jpg in the reference's folder is removed; other files and
                        // subfolders stay. If that file is missing, a toast shows its path
                        // instead.
                        String extrPath = ((Activity) context).getFilesDir().toString();
                        File dir = new File(extrPath + "/BRISpot/" + refNo + "/");
                        String fullfilepath = extrPath + "/BRISpot/" + refNo + "/" + "ktp.jpg";
                        String file_name = "ktp.jpg";
                        File file = new File (dir, file_name);
                        if (file.exists() ) {
                            file.delete();
                        }else{
                            Toast.makeText((Activity)context, "File : "+fullfilepath+" not exist.", Toast.LENGTH_LONG).show();
                        }
                        dialog.dismiss();
                        ((Activity) context).finish();
                    }
                });
                alert.show();
            } else {
                // Covers -1, -2 and any other code not handled above.
                Toast.makeText(context, resultMessage, Toast.LENGTH_LONG).show();
            }

            // Calling hide and then dismiss closes the loading dialog on every path, including
            // after the -5 alert has been shown.
            if (progressDialog != null)
            {
                progressDialog.hide();
                progressDialog.dismiss();
            }
        }
    }
}
