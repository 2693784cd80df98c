/*
 * Runs the pre-screening step for one applicant: it shows six status indicators and refreshes them
 * from a remote service. onCreate loads the applicant's personal data, loan data and stored
 * screening rows from DatabaseHelper, then colours each indicator from its stored result. The
 * reload button calls reloadPrescreening, which starts CppSubmitTask for ids beginning with "CPP"
 * and PrescreeningTask for all other ids. PrescreeningTask posts a form-encoded JSON request,
 * rewrites the local screening rows from the response and recolours the indicators on the UI
 * thread. CppSubmitTask posts an input request and then a release request, and on success moves
 * stored photos to a folder named after the returned refno. The tasks read the session keys "pn",
 * "branch" and "token" and report each outcome as an integer code.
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
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.model.Answer;
import id.co.pelsavio.brispot.model.AccountItem;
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

/**
 * Keeps the applicant id taken from the launching intent and at most one running task of each
 * kind. Starting a reload cancels an unfinished task of the same kind before a new one is created,
 * so two requests for the same kind do not race to update the indicators.
 */
public class PreScreeningActivity extends AppCompatActivity {
    /**
     * This field is shared with CppSubmitTask, which replaces it with a new helper on the
     * background thread after a successful release. The same task also calls deletePrakarsa on it
     * for result -5, so whichever instance is current at that moment is the one used.
     */
    private DatabaseHelper dbHelper = null;
    private PersonalData personalData = null;
    private Prakarsa loanData = null;
    private List<ScreeningResult> screeningResults = null;
    /**
     * Starts as an empty string so that the startsWith check in reloadPrescreening has a value to
     * test even when no extras arrive. When extras are present it is replaced by the "id" extra.
     */
    private String applicantId = "";
    /**
     * Kept so that reloadPrescreening can cancel an unfinished run before it starts another one.
     */
    private PrescreeningTask prescreenTask = null;
    private CppSubmitTask cppTask = null;
    private InsertPrescreeningTask loanTypeTask = null;

    private SessionManager session;

    @Bind(R.id.prescreen_reload) ImageButton prescreen_reload;
    /**
     * Each indicator stands for one screening kind: icon_status1 for sid, icon_status2 for pskrd,
     * icon_status3 for sicd, icon_status4 for dhn, icon_status5 for kemen and icon_status6 for
     * sikp. Both onCreate and PrescreeningTask rely on this mapping.
     */
    @Bind(R.id.icon_status1) ProgressWheel icon_status1;
    @Bind(R.id.icon_status2) ProgressWheel icon_status2;
    @Bind(R.id.icon_status3) ProgressWheel icon_status3;
    @Bind(R.id.icon_status4) ProgressWheel icon_status4;
    @Bind(R.id.icon_status5) ProgressWheel icon_status5;
    @Bind(R.id.icon_status6) ProgressWheel icon_status6;
    @Bind(R.id.sid_text) TextView sid_text;
    @Bind(R.id.sicd_text) TextView sicd_text;
    @Bind(R.id.ijin) Button ijin;
    @Bind(R.id.sidlayout) LinearLayout sidlayout;
    @Bind(R.id.kemenlayout) LinearLayout kemenlayout;
    @Bind(R.id.pskrdlayout) LinearLayout pskrdlayout;
    @Bind(R.id.sicdlayout) LinearLayout sicdlayout;
    @Bind(R.id.dhnlayout) LinearLayout dhnlayout;
    @Bind(R.id.cbexist) CheckBox cbexist;
    /**
     * This layout is shown by default. When loan data exists, only product type "30" keeps it
     * visible.
     */
    @Bind(R.id.layout_sikp) LinearLayout layout_sikp;

    /**
     * Builds the screen and restores the indicator colours from whatever screening rows the
     * database already holds, so results from an earlier run appear without a new request. It also
     * wires up the reload button, the two detail links and the permit button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_screening);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Pre Screening");
        ButterKnife.bind(this);
        dbHelper = new DatabaseHelper(this);

        Bundle extras = getIntent().getExtras();

        // Created before the click listeners are attached, because the SID link reads the
        // "sidDone" flag from it.
        session = new SessionManager(PreScreeningActivity.this);
        layout_sikp.setVisibility(View.VISIBLE); 

        // With no extras, nothing is loaded and personalData stays null. A later reload then only
        // shows the "not found" toast.
        if (extras != null) {
            try {
                applicantId = extras.getString("id");
                // All three reads are keyed by the same applicant id. Any of them may return null,
                // and each null is checked before use.
                personalData = dbHelper.getPersonalData(applicantId);
                loanData = dbHelper.getPrakarsa(applicantId);
                screeningResults = dbHelper.getScreeningResults(applicantId);

                // Product type "12" hides the dhn, sicd, pskrd and sid rows. Product type "30"
                // shows the sikp row, and every other type hides it. Both checks are
                // case-insensitive string comparisons.
                if (loanData != null) {
                    if (loanData.getTpProduk().equalsIgnoreCase("12")) {
                        dhnlayout.setVisibility(View.GONE);
                        sicdlayout.setVisibility(View.GONE);
                        pskrdlayout.setVisibility(View.GONE);
                        sidlayout.setVisibility(View.GONE);
                    }
                    if (loanData.getTpProduk().equalsIgnoreCase("30")) {
                        layout_sikp.setVisibility(View.VISIBLE); 
                    }
                    else {
                        layout_sikp.setVisibility(View.GONE); 
                    }
                }

                // Each row colours the indicator that matches its jenis. Rows are handled in list
                // order, so when several rows have the same kind, the last one processed sets the
                // final colour.
                if (screeningResults != null){
                    // an empty result counts as 0.0
                    String score = "0.0";
                    for (ScreeningResult screeningResult : screeningResults) {
                        // Resetting the score for each row stops a result from an earlier row from
                        // being carried into a row whose own result is empty.
                        score = "0.0";
                        if (screeningResult.getJenis().equalsIgnoreCase("sid")) {
                            if (!screeningResult.getResult().equalsIgnoreCase(""))
                                score = screeningResult.getResult();

                            // The pattern accepts only unsigned decimals such as "2" or "2.5", so
                            // "-1" or a word goes to the word branch below. Numeric bands are: up
                            // to 1.0 gives red, up to 2.0 gives yellow, and anything above gives
                            // green. For example, "1.5" turns yellow, "3" and "4.2" turn green,
                            // and "0" leaves the colour unchanged.
                            if (score.trim().matches("\\d+(?:\\.\\d+)?")) {
                                Double sidScore = Double.parseDouble(score);
                                if (sidScore != 0.0) {
                                    if (sidScore <= 1.0)
                                        icon_status1.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                                    else if (sidScore <= 2.0)
                                        icon_status1.setBackgroundColor(getResources().getColor(R.color.material_yellow_500));
                                    else if (sidScore <= 3.0)
                                        icon_status1.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                                    else
                                        icon_status1.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                                }
                            }
                            else {
                                // Non-numeric results are matched case-insensitively: "green" or
                                // "hijau" gives green, and any other text, for example "red",
                                // gives red.
                                if (score.equalsIgnoreCase("green") || score.equalsIgnoreCase("hijau"))
                                    icon_status1.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                                else
                                    icon_status1.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                            }
                        }
                        // The sicd row follows the same numeric bands and word rule as sid,
                        // applied to icon_status3.
                        if (screeningResult.getJenis().equalsIgnoreCase("sicd")) {
                            if (!screeningResult.getResult().equalsIgnoreCase(""))
                                score = screeningResult.getResult();

                            if (score.trim().matches("\\d+(?:\\.\\d+)?")) {
                                Double sicdScore = Double.parseDouble(score);
                                if (sicdScore != 0.0) {
                                    if (sicdScore <= 1.0)
                                        icon_status3.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                                    else if (sicdScore <= 2.0)
                                        icon_status3.setBackgroundColor(getResources().getColor(R.color.material_yellow_500));
                                    else if (sicdScore <= 3.0)
                                        icon_status3.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                                    else
                                        icon_status3.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                                }
                            }
                            else {
                                if (score.equalsIgnoreCase("green") || score.equalsIgnoreCase("hijau"))
                                    icon_status3.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                                else
                                    icon_status3.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                            }
                        }
                        // The dhn row follows the same bands and word rule, applied to
                        // icon_status4.
                        if (screeningResult.getJenis().equalsIgnoreCase("dhn")) {
                            if (!screeningResult.getResult().equalsIgnoreCase(""))
                                score = screeningResult.getResult();

                            if (score.trim().matches("\\d+(?:\\.\\d+)?")) {
                                Double dhnScore = Double.parseDouble(score);
                                if (dhnScore != 0.0) {
                                    if (dhnScore <= 1.0)
                                        icon_status4.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                                    else if (dhnScore <= 2.0)
                                        icon_status4.setBackgroundColor(getResources().getColor(R.color.material_yellow_500));
                                    else if (dhnScore <= 3.0)
                                        icon_status4.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                                    else
                                        icon_status4.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                                }
                            }
                            else {
                                if (score.equalsIgnoreCase("green") || score.equalsIgnoreCase("hijau"))
                                    icon_status4.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                                else
                                    icon_status4.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                            }
                        }
                        // The kemen row follows the same bands and word rule, applied to
                        // icon_status5. Stored kemen values of "2" and "3" therefore show yellow
                        // and green, and "0" leaves the colour unchanged.
                        if (screeningResult.getJenis().equalsIgnoreCase("kemen")) {
                            if (!screeningResult.getResult().equalsIgnoreCase(""))
                                score = screeningResult.getResult();

                            if (score.trim().matches("\\d+(?:\\.\\d+)?")) {
                                Double kemenScore = Double.parseDouble(score);
                                if (kemenScore != 0.0) {
                                    if (kemenScore <= 1.0)
                                        icon_status5.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                                    else if (kemenScore <= 2.0)
                                        icon_status5.setBackgroundColor(getResources().getColor(R.color.material_yellow_500));
                                    else if (kemenScore <= 3.0)
                                        icon_status5.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                                    else
                                        icon_status5.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                                }
                            }
                            else {
                                if (score.equalsIgnoreCase("green") || score.equalsIgnoreCase("hijau"))
                                    icon_status5.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                                else
                                    icon_status5.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                            }
                        }
                        // The sikp row follows the same rules, applied to icon_status6.
                        // PrescreeningTask stores the raw sikp word, so the word branch is the one
                        // that normally applies here.
                        if (screeningResult.getJenis().equalsIgnoreCase("sikp")) {
                            if (!screeningResult.getResult().equalsIgnoreCase(""))
                                score = screeningResult.getResult();

                            if (score.trim().matches("\\d+(?:\\.\\d+)?")) {
                                Double sikpScore = Double.parseDouble(score);
                                if (sikpScore != 0.0) {
                                    if (sikpScore <= 1.0)
                                        icon_status6.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                                    else if (sikpScore <= 2.0)
                                        icon_status6.setBackgroundColor(getResources().getColor(R.color.material_yellow_500));
                                    else if (sikpScore <= 3.0)
                                        icon_status6.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                                    else
                                        icon_status6.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                                }
                            }
                            else {
                                if (score.equalsIgnoreCase("green") || score.equalsIgnoreCase("hijau"))
                                    icon_status6.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                                else
                                    icon_status6.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                            }
                        }
                        // The pskrd row follows the same rules, applied to icon_status2. The
                        // stored value is a word, so "hijau" turns green and any other word turns
                        // red.
                        if (screeningResult.getJenis().equalsIgnoreCase("pskrd")) {
                            if (!screeningResult.getResult().equalsIgnoreCase(""))
                                score = screeningResult.getResult();

                            if (score.trim().matches("\\d+(?:\\.\\d+)?")) {
                                Double pskrdScore = Double.parseDouble(score);
                                if (pskrdScore != 0.0) {
                                    if (pskrdScore <= 1.0)
                                        icon_status2.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                                    else if (pskrdScore <= 2.0)
                                        icon_status2.setBackgroundColor(getResources().getColor(R.color.material_yellow_500));
                                    else if (pskrdScore <= 3.0)
                                        icon_status2.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                                    else
                                        icon_status2.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                                }
                            }
                            else {
                                if (score.equalsIgnoreCase("green") || score.equalsIgnoreCase("hijau"))
                                    icon_status2.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                                else
                                    icon_status2.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                            }
                        }
                    }
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        prescreen_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadPrescreening();
            }
        });

        // The detail screen opens only once the session flag "sidDone" is true. PrescreeningTask
        // writes that flag after a run that ends without an error code, and sets it to false when
        // the server answered with code "04".
        sid_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.getSessionBoolean("sidDone")) {
                    Intent intent = new Intent(PreScreeningActivity.this, DetailSIDActivity.class);

                    Bundle extras = new Bundle();
                    extras.putString("id", applicantId);

                    intent.putExtras(extras);
                    startActivity(intent);
                } else {
                    Toast.makeText(PreScreeningActivity.this, "SID Belum Selesai", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Unlike the SID link, the SICD detail screen opens with no flag check and receives the
        // same applicant id.
        sicd_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PreScreeningActivity.this, DetailSICDActivity.class);

                Bundle extras = new Bundle();
                extras.putString("id", applicantId);

                intent.putExtras(extras);
                startActivity(intent);
            }
        });

        ijin.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                try {
                    DatabaseHelper dbhelper = new DatabaseHelper(PreScreeningActivity.this);
                    dbhelper.openDatabase();
                    dbhelper.countScreeningResults(personalData.getId(), "sid");       
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The action-bar up arrow closes this screen. Every other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Chooses the request flow by the applicant id and passes along the existing-account flag from
     * the checkbox. Without loaded personal data, no task starts and only a toast appears.
     */
    public void reloadPrescreening() {
        if (personalData != null) {
            // The checkbox sets the existing-account flag for the request: "1" when checked, "0"
            // otherwise.
            String existAccount = "0";
            if (cbexist.isChecked())
                existAccount = "1";
            // Ids starting with the case-sensitive prefix "CPP" take the two-step submit flow,
            // which uses a CppRecord instead of the loan data.
            if (applicantId.startsWith("CPP")) {
                CppRecord cpp = dbHelper.getCppRecord(applicantId);

                // cancel(true) may interrupt the background thread. On AsyncTask, a cancelled task
                // gets onCancelled instead of onPostExecute, so the old run does not recolour the
                // screen or show its dialogs.
                if (cppTask != null && cppTask.getStatus() != AsyncTask.Status.FINISHED)
                    cppTask.cancel(true);

                // The cast is needed because execute returns the AsyncTask base type.
                cppTask = (CppSubmitTask) new CppSubmitTask(this, cpp, existAccount).execute();
            } else {
                if (prescreenTask != null && prescreenTask.getStatus() != AsyncTask.Status.FINISHED)
                    prescreenTask.cancel(true);

                // The reload button is passed in so the task can disable it while the request runs
                // and enable it again in onPostExecute.
                prescreenTask = (PrescreeningTask) new PrescreeningTask(this, session, personalData, loanData, existAccount, prescreen_reload).execute();
            }
        } else {
            Toast.makeText(this, "Data Pribadi tidak ditemukan.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * When the screen comes back into view, results left in the session under "resSID" and
     * "resSCID" are applied. Each value is removed before it is parsed, so it is used only once. A
     * value that is not a number makes parseDouble throw here.
     */
    @Override
    public void onRestart() {
        super.onRestart();

        if (!session.getSessionString("resSID").equalsIgnoreCase("")) {
            String sid = session.getSessionString("resSID");
            session.removeSessionKey("resSID");
            showSidResult(Double.parseDouble(sid));
        }

        if (!session.getSessionString("resSCID").equalsIgnoreCase("")) {
            String scid = session.getSessionString("resSCID");
            session.removeSessionKey("resSCID");
            showSicdResult(Double.parseDouble(scid));
        }
    }

    /**
     * Only a positive score stops the spinner and sets a colour. Zero or a negative score leaves
     * icon_status1 as it is. Bands: 0.5 gives red, 2.0 gives yellow, and 2.01 or 5.0 gives green.
     */
    public void showSidResult(Double sid) {
        if (sid > 0.0) {
            icon_status1.stopSpinning();
            icon_status1.setProgress(400);
            if (sid <= 1.0)
                icon_status1.setBackgroundColor(getResources().getColor(R.color.material_red_500));
            else if (sid <= 2.0)
                icon_status1.setBackgroundColor(getResources().getColor(R.color.material_yellow_500));
            else if (sid <= 3.0)
                icon_status1.setBackgroundColor(getResources().getColor(R.color.material_green_500));
            else
                icon_status1.setBackgroundColor(getResources().getColor(R.color.material_green_500));
        }
    }

    /**
     * Uses the same positive-only rule and colour bands as showSidResult, applied to the sicd
     * indicator icon_status3.
     */
    public void showSicdResult(Double sicd) {
        if (sicd > 0.0) {
            icon_status3.stopSpinning();
            icon_status3.setProgress(400);
            if (sicd <= 1.0)
                icon_status3.setBackgroundColor(getResources().getColor(R.color.material_red_500));
            else if (sicd <= 2.0)
                icon_status3.setBackgroundColor(getResources().getColor(R.color.material_yellow_500));
            else if (sicd <= 3.0)
                icon_status3.setBackgroundColor(getResources().getColor(R.color.material_green_500));
            else
                icon_status3.setBackgroundColor(getResources().getColor(R.color.material_green_500));
        }
    }

    /**
     * Submits a CPP record in two requests: "inputCPP" returns an idcpp, and "releaseCPP" with
     * that id returns a refno. The result codes are 100 for success, -1 for a server or processing
     * failure, -2 when offline, -4 for a "403" release response and -5 for a "04" response. If an
     * encoding error stops the request, the code stays 0.
     */
    private class CppSubmitTask extends AsyncTask<Integer, Integer, Integer> {
        private Context context;

        private SessionManager session;

        private ServiceUrls serverConfig;

        /**
         * Holds the id returned by the first response. It is only used to build the release
         * request.
         */
        private String idCpp = "";
        private String nik;
        private String nama;
        private String jenisKelamin;
        private String alamat;
        private String rt;
        private String rw;
        private String kodePos;
        private String provinsi;
        private String kota;
        private String kecamatan;
        private String kelurahan;
        private String tempatLahir;
        private String tanggalLahir;
        private String statusPernikahan;
        private String alamatDomisili;
        private String rtDomisili;
        private String rwDomisili;
        private String provinsiDomisili;
        private String kotaDomisili;
        private String kecamatanDomisili;
        private String sektorEkonomi;
        private String amount;
        private String periode;
        private String nomorHandphone;
        private String email;
        private String remark;
        private String status;
        private String cppId = "";
        /**
         * Stays empty until a successful release. onPostExecute then uses it as the destination
         * folder name for the moved photos.
         */
        private String refno = "";
        /**
         * Holds the same local record id as cppId. It is used for the database update and delete
         * after a successful release.
         */
        private String localId = "";
        private String existingFlag = "";

        /**
         * Filled on the background thread and shown by onPostExecute in a toast or in the -5
         * dialog.
         */
        private String message;

        private ProgressDialog progressDialog;

        private final Calendar calendar;
        private DateFormat dateFormat;
        /**
         * Taken from the CppRecord. Only its latitude, longitude and note fields are forwarded,
         * and only when present.
         */
        private JSONObject locationData = null;

        /**
         * existingFlag receives the checkbox flag from reloadPrescreening. status always starts as
         * "0"; localId and cppId both hold the local record id.
         */
        public CppSubmitTask(Activity context, CppRecord cpp, String existingFlag) {
            this.context = context;

            session = new SessionManager(context);

            cppId = cpp.getId();
            nik = cpp.getNik();
            nama = cpp.getNama();
            jenisKelamin = cpp.getJenisKelamin();
            alamat = cpp.getAlamat();
            rt = cpp.getRt();
            rw = cpp.getRw();
            kodePos = cpp.getKodePos();
            provinsi = cpp.getProvinsi();
            kota = cpp.getKota();
            kecamatan = cpp.getKecamatan();
            kelurahan = cpp.getKelurahan();
            tempatLahir = cpp.getTempatLahir();
            tanggalLahir = cpp.getTanggalLahir();
            statusPernikahan = cpp.getStatusPernikahan();
            alamatDomisili = cpp.getAlamatDomisili();
            rtDomisili = cpp.getRtDomisili();
            rwDomisili = cpp.getRwDomisili();
            provinsiDomisili = cpp.getProvinsiDomisili();
            kotaDomisili = cpp.getKotaDomisili();
            kecamatanDomisili = cpp.getKecamatanDomisili();
            sektorEkonomi = cpp.getSektorEkonomi();
            amount = cpp.getAmount();
            periode = cpp.getPeriode();
            nomorHandphone = cpp.getNomorHandphone();
            email = cpp.getEmail();
            remark = cpp.getRemark();
            status = "0";

            calendar = Calendar.getInstance();
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

            localId = cpp.getId();

            serverConfig = new ServiceUrls();
            this.existingFlag = existingFlag;
            locationData = cpp.getLocation();
        }

        /**
         * Uses the enclosing activity's getSystemService, because the task itself is not a
         * Context.
         */
        public boolean isOnline() {
            boolean result = false;
            try {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                // Mobile and wifi are checked; a missing type is skipped and any exception counts
                // as offline.
                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((mobileInfo != null && mobileInfo.getState() == android.net.NetworkInfo.State.CONNECTED) ||
                        (wifiInfo != null && wifiInfo.getState() == android.net.NetworkInfo.State.CONNECTED)) {
                    result = true;
                }
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int percentage = values[0];

            switch (percentage) {
                default:
                    break;
            }
        }

        /**
         * The loading dialog comes from LoadingDialog and is only shown if one was created. It is
         * closed at the end of onPostExecute.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = LoadingDialog.createDialog(context);
            if (progressDialog != null)
                progressDialog.show();
        }

        /**
         * Runs on the UI thread with the code from doInBackground. A result of 100 moves the
         * photos and goes to the list screen, -4 goes back to the login screen, -5 deletes the
         * record behind a warning dialog, and any other code only shows the message.
         */
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            AlertDialog dialog = builder.create();

            // The success path copies photos from the folder named after the local id into a
            // folder named after the refno received from the release response.
            if (result.equals(100)) {
                try {
                    // All photo folders sit under the app's internal files directory, in an app
                    // folder and then one subfolder per record id.
                    String root = getApplicationContext().getFilesDir().toString();

                    // Each photo is decoded and re-encoded as JPEG at quality 60 under the refno
                    // folder, then the source file is deleted. If decoding fails, bitmap stays
                    // null and that file is skipped.
                    String rootFolder = root + "/BRISpot/" + cppId + "/foto_tempat_usaha/";
                    // The same move is repeated for seven folders: business place, residence, and
                    // the debtor, spouse, permit, family card and tax id documents. A folder that
                    // does not exist is skipped.
                    File fileUsha = new File(rootFolder);
                    if (fileUsha.exists()) {
                        File[] childUsaha = fileUsha.listFiles();
                        for (File child : childUsaha) {
                            Uri imageUri = Uri.fromFile(child);
                            Bitmap bitmap = null;
                            try {
                                bitmap = MediaStore.Images.Media.getBitmap(((Activity) context).getContentResolver(), imageUri);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            if (bitmap == null) continue;
                            String rootDir = root + "/BRISpot/" + refno + "/foto_tempat_usaha/";
                            File dir = new File(rootDir);
                            // mkdirs creates the whole nested path if needed and does nothing when
                            // the path already exists.
                            dir.mkdirs();
                            File file = new File(dir, child.getName());
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream);
                            fileOutputStream.flush();
                            fileOutputStream.close();
                            // The source file is deleted only after its copy has been written and
                            // closed. If an IOException occurs, it goes to the outer catch, so
                            // later files in that folder and the remaining folders are not moved.
                            child.delete();
                        }
                    }

                    rootFolder = root + "/BRISpot/" + cppId + "/foto_tempat_tinggal/";
                    File fileTinggal = new File(rootFolder);
                    if (fileTinggal.exists()) {
                        File[] childTinggal = fileTinggal.listFiles();
                        for (File child : childTinggal) {
                            Uri imageUri = Uri.fromFile(child);
                            Bitmap bitmap = null;
                            try {
                                bitmap = MediaStore.Images.Media.getBitmap(((Activity) context).getContentResolver(), imageUri);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            if (bitmap == null) continue;
                            String rootDir = root + "/BRISpot/" + refno + "/foto_tempat_tinggal/";
                            File dir = new File(rootDir);
                            dir.mkdirs();
                            File file = new File(dir, child.getName());
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream);
                            fileOutputStream.flush();
                            fileOutputStream.close();
                            child.delete();
                        }
                    }

                    rootFolder = root + "/BRISpot/" + cppId + "/foto_dokumentasi_kredit/debitur/";
                    File fileDebitur = new File(rootFolder);
                    if (fileDebitur.exists()) {
                        File[] childDebitur = fileDebitur.listFiles();
                        for (File child : childDebitur) {
                            Uri imageUri = Uri.fromFile(child);
                            Bitmap bitmap = null;
                            try {
                                bitmap = MediaStore.Images.Media.getBitmap(((Activity) context).getContentResolver(), imageUri);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            if (bitmap == null) continue;
                            String rootDir = root + "/BRISpot/" + refno + "/foto_dokumentasi_kredit/debitur/";
                            File dir = new File(rootDir);
                            dir.mkdirs();
                            File file = new File(dir, child.getName());
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream);
                            fileOutputStream.flush();
                            fileOutputStream.close();
                            child.delete();
                        }
                    }

                    rootFolder = root + "/BRISpot/" + cppId + "/foto_dokumentasi_kredit/pasangan/";
                    File filePasangan = new File(rootFolder);
                    if (filePasangan.exists()) {
                        File[] childPasangan = filePasangan.listFiles();
                        for (File child : childPasangan) {
                            Uri imageUri = Uri.fromFile(child);
                            Bitmap bitmap = null;
                            try {
                                bitmap = MediaStore.Images.Media.getBitmap(((Activity) context).getContentResolver(), imageUri);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            if (bitmap == null) continue;
                            // This destination path has no trailing slash. That makes no
                            // difference, because the file is created with new File(dir, name).
                            String rootDir = root + "/BRISpot/" + refno + "/foto_dokumentasi_kredit/pasangan";
                            File dir = new File(rootDir);
                            dir.mkdirs();
                            File file = new File(dir, child.getName());
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream);
                            fileOutputStream.flush();
                            fileOutputStream.close();
                            child.delete();
                        }
                    }

                    rootFolder = root + "/BRISpot/" + cppId + "/foto_dokumentasi_kredit/ijin_usaha/";
                    File fileIjin = new File(rootFolder);
                    if (fileIjin.exists()) {
                        File[] childIjin = fileIjin.listFiles();
                        for (File child : childIjin) {
                            Uri imageUri = Uri.fromFile(child);
                            Bitmap bitmap = null;
                            try {
                                bitmap = MediaStore.Images.Media.getBitmap(((Activity) context).getContentResolver(), imageUri);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            if (bitmap == null) continue;
                            String rootDir = root + "/BRISpot/" + refno + "/foto_dokumentasi_kredit/ijin_usaha/";
                            File dir = new File(rootDir);
                            dir.mkdirs();
                            File file = new File(dir, child.getName());
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream);
                            fileOutputStream.flush();
                            fileOutputStream.close();
                            child.delete();
                        }
                    }

                    rootFolder = root + "/BRISpot/" + cppId + "/foto_dokumentasi_kredit/kk/";
                    File fileKK = new File(rootFolder);
                    if (fileKK.exists()) {
                        File[] childKK = fileKK.listFiles();
                        for (File child : childKK) {
                            Uri imageUri = Uri.fromFile(child);
                            Bitmap bitmap = null;
                            try {
                                bitmap = MediaStore.Images.Media.getBitmap(((Activity) context).getContentResolver(), imageUri);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            if (bitmap == null) continue;
                            String rootDir = root + "/BRISpot/" + refno + "/foto_dokumentasi_kredit/kk/";
                            File dir = new File(rootDir);
                            dir.mkdirs();
                            File file = new File(dir, child.getName());
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream);
                            fileOutputStream.flush();
                            fileOutputStream.close();
                            child.delete();
                        }
                    }

                    rootFolder = root + "/BRISpot/" + cppId + "/foto_dokumentasi_kredit/npwp/";
                    File fileNPWP = new File(rootFolder);
                    if (fileNPWP.exists()) {
                        File[] childNPWP = fileNPWP.listFiles();
                        for (File child : childNPWP) {
                            Uri imageUri = Uri.fromFile(child);
                            Bitmap bitmap = null;
                            try {
                                bitmap = MediaStore.Images.Media.getBitmap(((Activity) context).getContentResolver(), imageUri);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            if (bitmap == null) continue;
                            String rootDir = root + "/BRISpot/" + refno + "/foto_dokumentasi_kredit/npwp/";
                            File dir = new File(rootDir);
                            dir.mkdirs();
                            File file = new File(dir, child.getName());
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream);
                            fileOutputStream.flush();
                            fileOutputStream.close();
                            child.delete();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    message = e.getMessage();
                }

                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                // Clearing the top brings the list screen forward and finishes the screens stacked
                // above it, including this one.
                Intent cpp = new Intent((Activity) context, ListPrakarsaBaru.class);
                cpp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(cpp);
            } else if (result.equals(-4)) {
                session.saveBoolean("offline", true);
                session.applyChanges();
                ((Activity) context).finish();
                Intent intent = new Intent((Activity) context, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else if (result.equals(-5)) {
                // The local prakarsa row is deleted at once, before the user confirms. The OK
                // button only removes the stored identity-card photo and closes the screen.
                dbHelper.deletePrakarsa(cppId);

                dialog.setTitle("Perhatian !");
                dialog.setMessage(message);
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only ktp.jpg is removed from the local id folder. If it is missing, the
                        // expected path is shown in a toast instead.
                        String root = ((Activity) context).getFilesDir().toString();
                        File dir = new File(root + "/BRISpot/" + cppId + "/");

                        String rootpath = root + "/BRISpot/" + cppId + "/ktp.jpg";
                        File fileTmp = new File(dir, "ktp.jpg");
                        if (fileTmp.exists()) {
                            fileTmp.delete();
                        } else {
                            Toast.makeText((Activity) context, "File : " + rootpath + " not exist.", Toast.LENGTH_LONG).show();
                        }

                        dialog.dismiss();
                        ((Activity) context).finish();
                    }
                });

                dialog.show();
            } else {
                // Codes -1, -2 and 0 reach this branch and only show the message.
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }

            // The dialog is dismissed after every branch above has run, so it stays visible while
            // photos are being re-encoded.
            if (progressDialog != null) {
                progressDialog.hide();
                progressDialog.dismiss();
            }
        }

        /**
         * Runs on a worker thread. It sends the record, and only if the server answers "00" it
         * sends the release request. Every failure is turned into a result code and a message, so
         * no exception escapes to onPostExecute.
         */
        @Override
        protected Integer doInBackground(Integer... params) {
            Integer result = 0;
            HttpURLConnection client = null;

            // The progress values publish nothing visible. Each Thread.sleep(100) adds a tenth of
            // a second, and an interrupt during one ends in the InterruptedException handler with
            // result -1.
            publishProgress(1);

            String urlString = serverConfig.getBaseUrl();

            try {
                // When offline, no connection is opened, and the result is -2 with a fixed
                // message.
                if (isOnline()) {
                    publishProgress(5);
                    Thread.sleep(100);
                    URL url = new URL(urlString);

                    final JSONObject rootObject = new JSONObject();

                    // The envelope carries the method name and the user from the session key "pn".
                    // The record fields go in a nested requestData object, together with the
                    // branch.
                    rootObject.put("requestMethod", "inputCPP");
                    rootObject.put("user", session.getSessionString("pn"));

                    JSONObject requestData = new JSONObject();
                    requestData.put("branch", session.getSessionString("branch"));
                    requestData.put("nik", nik);
                    requestData.put("nama", nama);
                    requestData.put("jenis_kelamin", jenisKelamin);
                    requestData.put("alamat", alamat);
                    requestData.put("rt", rt);
                    requestData.put("rw", rw);
                    requestData.put("provinsi", provinsi);
                    requestData.put("kota", kota);
                    requestData.put("kecamatan", kecamatan);
                    requestData.put("kelurahan", kelurahan);
                    requestData.put("tempat_lahir", tempatLahir);
                    requestData.put("tanggal_lahir", tanggalLahir);
                    requestData.put("status_pernikahan", statusPernikahan);
                    requestData.put("alamat_domisili", alamatDomisili);
                    requestData.put("rt_domisili", rtDomisili);
                    requestData.put("rw_domisili", rwDomisili);
                    requestData.put("provinsi_domisili", provinsiDomisili);
                    requestData.put("kota_domisili", kotaDomisili);
                    requestData.put("kecamatan_domisili", kecamatanDomisili);
                    requestData.put("sektor_ekonomi", sektorEkonomi);
                    requestData.put("amount", amount);
                    requestData.put("periode", periode);
                    requestData.put("nomor_handphone", nomorHandphone);
                    requestData.put("email", email);
                    requestData.put("remark", remark);
                    requestData.put("status", status);

                    // Location is added only when the object is not null and not empty. Each key
                    // is optional, and longlat_note is sent under the key "desc".
                    if (locationData != null && !locationData.toString().equalsIgnoreCase("{}")) {
                        if (locationData.has("latitude")) requestData.put("latitude", locationData.getString("latitude"));
                        if (locationData.has("longitude")) requestData.put("longitude", locationData.getString("longitude"));
                        if (locationData.has("longlat_note")) requestData.put("desc", locationData.getString("longlat_note"));
                    }

                    rootObject.put("requestData", requestData);

                    // The body is a single form field named "request" whose value is the
                    // URL-encoded JSON text.
                    String data = "request=" + URLEncoder.encode(rootObject.toString(), "UTF-8");

                    publishProgress(10);
                    Thread.sleep(100);

                    client = (HttpURLConnection) url.openConnection();
                    client.setDoOutput(true);
                    client.setRequestMethod("POST");
                    // URL encoding leaves only ASCII characters, so the byte count from getBytes
                    // equals the number of characters written by the PrintWriter below.
                    client.setFixedLengthStreamingMode(data.getBytes().length);
                    client.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // The bearer token is read from the session at send time. An empty token still
                    // produces the header.
                    client.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));

                    publishProgress(15);
                    Thread.sleep(100);

                    // Closing the writer flushes and ends the body. This must happen before
                    // getInputStream, which waits for the server's response.
                    PrintWriter out = new PrintWriter(client.getOutputStream());
                    out.print(data);
                    out.close();

                    publishProgress(25);
                    Thread.sleep(100);

                    String content = "";
                    // HttpURLConnection throws an IOException here for error status codes, so an
                    // HTTP failure becomes result -1 with the exception text.
                    Scanner inStream = new Scanner(client.getInputStream());

                    publishProgress(70);
                    Thread.sleep(100);

                    // Lines are joined without separators. That is harmless for JSON, whose line
                    // breaks are only whitespace.
                    while (inStream.hasNextLine()) {
                        content += inStream.nextLine();
                    }

                    publishProgress(80);
                    Thread.sleep(100);

                    JSONObject resultObject = new JSONObject(content);

                    // A "00" response goes on to the release step, "04" gives -5 with a note that
                    // the data will be removed, and any other code gives -1 with the server's
                    // description.
                    if (resultObject.getString("responseCode").equals("00")) {
                        publishProgress(99);
                        Thread.sleep(100);

                        idCpp = resultObject.getString("idcpp");
                        JSONObject kirimCpp = new JSONObject();
                        kirimCpp.put("requestMethod", "releaseCPP");
                        kirimCpp.put("user", session.getSessionString("pn"));
                        kirimCpp.put("idcpp", idCpp);
                        kirimCpp.put("branch", session.getSessionString("branch"));

                        data = "request=" + URLEncoder.encode(kirimCpp.toString(), "UTF-8");

                        publishProgress(10);
                        Thread.sleep(100);

                        // The release request uses a second connection to the same URL. It is
                        // disconnected right after its response is read, while the first
                        // connection is closed in the finally block.
                        HttpURLConnection client2 = (HttpURLConnection) url.openConnection();
                        client2.setDoOutput(true);
                        client2.setRequestMethod("POST");
                        client2.setFixedLengthStreamingMode(data.getBytes().length);
                        client2.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        client2.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));

                        publishProgress(15);
                        Thread.sleep(100);

                        PrintWriter out2 = new PrintWriter(client2.getOutputStream());
                        out2.print(data);
                        out2.close();

                        publishProgress(25);
                        Thread.sleep(100);

                        Scanner inStream2 = new Scanner(client2.getInputStream());

                        publishProgress(70);
                        Thread.sleep(100);

                        String result2 = "";
                        while (inStream2.hasNextLine()) {
                            result2 = result2 + inStream2.nextLine();
                        }
                        inStream2.close();
                        client2.disconnect();

                        publishProgress(80);
                        Thread.sleep(100);

                        JSONObject resultObject2 = new JSONObject(result2);

                        // The release response codes map to results: "00" gives 100, "403" gives
                        // -4, "04" gives -5, and anything else gives -1.
                        if (resultObject2.getString("responseCode").equals("00")) {
                            refno = resultObject2.getString("refno");

                            // The refno is first written against the local id, and then the local
                            // prakarsa row is deleted. The refno update must come first, because
                            // it is keyed by the same local id that the delete removes.
                            dbHelper = new DatabaseHelper(context);
                            dbHelper.updateCppRefno(refno, localId);

                            dbHelper.deletePrakarsa(localId);

                            publishProgress(99);
                            Thread.sleep(100);

                            result = 100;
                            message = "Berhasil Kirim Data Prakarsa";
                        } else if (resultObject2.getString("responseCode").equalsIgnoreCase("403")) {
                            publishProgress(-1);
                            result = -4;
                            // For "403" and "04" the message is taken from the release response.
                            message = resultObject2.getString("responseDesc");
                        } else if (resultObject2.getString("responseCode").equals("04")) {
                            publishProgress(-1);
                            result = -5;
                            message = resultObject2.getString("responseDesc") + "\nData akan dihapus";
                        } else {
                            publishProgress(-1);
                            result = -1;
                            message = resultObject2.getString("responseDesc");
                        }
                    } else if (resultObject.getString("responseCode").equals("04")) {
                        publishProgress(-1);
                        result = -5;
                        message = resultObject.getString("responseDesc") + "\nData akan dihapus";
                    } else {
                        publishProgress(-1);
                        result = -1;
                        message = resultObject.getString("responseDesc");
                    }

                    // Reached for every server answer, including the failure codes set above.
                    publishProgress(100);
                } else {
                    result = -2;
                    message = "Gagal Kririm Prakarsa.\nTidak Ada Koneksi Internet";
                }
            } catch (ProtocolException e) {
                publishProgress(-1);
                result = -1;
                message = e.getMessage();
            } catch (MalformedURLException e) {
                publishProgress(-1);
                result = -1;
                message = e.getMessage();
            } catch (UnsupportedEncodingException e) {
                // An encoding failure is only printed. The result stays 0 and message keeps its
                // earlier value, so onPostExecute takes its final branch.
                e.printStackTrace();
            } catch (IOException e) {
                publishProgress(-1);
                result = -1;
                message = e.getMessage();
            } catch (JSONException e) {
                publishProgress(-1);
                result = -1;
                message = e.getMessage();
            } catch (InterruptedException e) {
                publishProgress(-1);
                result = -1;
                message = e.getMessage();
            } catch (Exception e) {
                // This handler also catches runtime failures, such as a missing field in the
                // record, and reports them as -1 with the exception text.
                publishProgress(-1);
                result = -1;
                message = e.getMessage();
            } finally {
                // Only the first connection is disconnected here. The release connection is closed
                // where it is read.
                if (client != null) {
                    client.disconnect();
                }
            }

            return result;
        }

    }

    /**
     * Builds an "insertPrescreening" request from the screening rows stored under refno. From
     * those rows it derives yes/no flags as "1"/"0" strings and a verdict text, and maps the
     * server reply to 100, -4 or -1.
     */
    public class InsertPrescreeningTask extends AsyncTask<Integer, Integer, Integer> {
        private String refno;
        private String debiturBaru;
        private String psKrd;
        private String daftarHitamBi;
        private String tunggakanBri;
        private String daftarHitamBri;
        private String lastResult;
        private String additionalFlag;
        private String hasilPrescreening;

        private String loanTypeMessage;

        private DatabaseHelper dbHelper;

        private SessionManager session;

        private ServiceUrls serverConfig;

        @Override
        protected void onProgressUpdate(Integer... values) {
            int percentage = values[0];

            switch (percentage) {
                default:
                    break;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            if (!result.equals(-1)) {
                if (result.equals(-4)) {
                }
            }
        }

        /**
         * Reads the stored rows and personal data for refno, derives the flags, posts them
         * together with every row, and sets loanTypeMessage from the response code.
         */
        @Override
        protected Integer doInBackground(Integer... params) {
            Integer result = 0;
            HttpURLConnection client = null;

            publishProgress(1);

            String urlString = serverConfig.getBaseUrl();

            try {
                publishProgress(5);
                Thread.sleep(100);
                URL url = new URL(urlString);

                JSONObject rootObject = new JSONObject();

                rootObject.put("requestMethod", "insertPrescreening");
                rootObject.put("user", session.getSessionString("pn"));
                rootObject.put("branch", session.getSessionString("branch"));
                rootObject.put("refno", refno);

                List<ScreeningResult> results = dbHelper.getScreeningResults(refno);
                PersonalData personalData = dbHelper.getPersonalData(refno);

                // Every flag starts at "1" and the verdict starts at "Ditolak". A flag only drops
                // to "0" when a matching row clears it in the loop below.
                psKrd = "1";
                daftarHitamBi = "1";
                tunggakanBri = "1";
                daftarHitamBri = "1";
                lastResult = "1";
                additionalFlag = "1";
                hasilPrescreening = "Ditolak";

                JSONArray screeningResults = new JSONArray();
                JSONObject screeningResult = new JSONObject();
                for (ScreeningResult x : results) {
                    screeningResult.put("id", x.getId());
                    screeningResult.put("jenis", x.getJenis());
                    screeningResult.put("nik", x.getNik());
                    screeningResult.put("nama", x.getNama());
                    screeningResult.put("tgl_lahir", x.getTglLahir());
                    screeningResult.put("tmp_lahir", x.getTmpLahir());
                    screeningResult.put("result", x.getResult());

                    screeningResults.put(screeningResult);

                    // For dhn, any result other than the string "1" clears the flag. A later dhn
                    // row with "1" does not set it back, so "1" followed by "0" gives "0".
                    if (x.getJenis().equalsIgnoreCase("dhn")) {
                        if (!x.getResult().equalsIgnoreCase("1"))
                            daftarHitamBri = "0";
                    }

                    // For sicd and sid, only the exact string "3" clears the flag. Any other
                    // result leaves it at "1".
                    if (x.getJenis().equalsIgnoreCase("sicd")) {
                        if (x.getResult().equalsIgnoreCase("3"))
                            tunggakanBri = "0";
                    }

                    if (x.getJenis().equalsIgnoreCase("sid")) {
                        if (x.getResult().equalsIgnoreCase("3"))
                            daftarHitamBi = "0";
                    }

                    // Only pskrd rows whose name matches the applicant's name count, and the last
                    // matching row sets the flag: "hijau" gives "0", anything else gives "1".
                    if (x.getJenis().equalsIgnoreCase("pskrd") && x.getNama().equalsIgnoreCase(personalData.getNama())) {
                        if (x.getResult().equalsIgnoreCase("hijau"))
                            psKrd = "0";
                        else
                            psKrd = "1";
                    }

                    lastResult = x.getResult();
                }

                // A pskrd flag of "1" resets the other three flags to "1" and rejects. Otherwise
                // any remaining flag of "1" rejects. For example, pskrd "0", dhn "0", sicd "0" and
                // sid "1" gives "Ditolak", and all four at "0" gives the accept text.
                if (psKrd.equalsIgnoreCase("1")) {
                    daftarHitamBi = "1";
                    tunggakanBri = "1";
                    daftarHitamBri = "1";
                    hasilPrescreening = "Ditolak";
                } else if (daftarHitamBri.equalsIgnoreCase("1")) {
                    hasilPrescreening = "Ditolak";
                } else if (tunggakanBri.equalsIgnoreCase("1")) {
                    hasilPrescreening = "Ditolak";
                } else if (daftarHitamBi.equalsIgnoreCase("1")) {
                    hasilPrescreening = "Ditolak";
                } else {
                    hasilPrescreening = "Dapat diproses lebih lanjut";
                }

                // The sid-derived flag is sent under two keys and the pskrd flag under three. All
                // the stored rows are attached as an array.
                JSONObject requestData = new JSONObject();
                requestData.put("ps_krd", psKrd);
                requestData.put("daftar_hitam_bi", daftarHitamBi);
                requestData.put("daftar_kredit_macet_bi", daftarHitamBi);
                requestData.put("daftar_hitam_bri", daftarHitamBri);
                requestData.put("tunggakan_di_bri", tunggakanBri);
                requestData.put("usaha_dihindari", psKrd);
                requestData.put("usaha_dilarang", psKrd);
                requestData.put("debitur_baru", debiturBaru);
                requestData.put("hasil_prescreening", hasilPrescreening);
                requestData.put("data_prescreening", screeningResults);

                rootObject.put("requestData", requestData);

                String data = "request=" + URLEncoder.encode(rootObject.toString(), "UTF-8");

                publishProgress(6);
                Thread.sleep(100);

                client = (HttpURLConnection) url.openConnection();
                client.setDoOutput(true);
                client.setRequestMethod("POST");
                client.setFixedLengthStreamingMode(data.getBytes().length);
                client.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                client.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));

                publishProgress(7);
                Thread.sleep(100);

                PrintWriter out = new PrintWriter(client.getOutputStream());
                out.print(data);
                out.close();

                publishProgress(10);
                Thread.sleep(100);

                String content = "";
                Scanner inStream = new Scanner(client.getInputStream());

                publishProgress(11);
                Thread.sleep(100);

                while (inStream.hasNextLine())
                    content += inStream.nextLine();

                publishProgress(11);
                Thread.sleep(100);

                JSONObject resultObject = new JSONObject(content);

                // "00" gives 100. "403" gives -4, kept apart from the other failures so that a
                // caller can tell an authorisation reply from any other failure.
                if (resultObject.getString("responseCode").equals("00")) {
                    result = 100;
                    loanTypeMessage = "Download loan type sukses.";
                } else {
                    if (resultObject.getString("responseCode").equals("403")) {
                        result = -4;
                        publishProgress(-1);
                        loanTypeMessage = "Download loan type gagal.";
                    } else {
                        result = -1;
                        publishProgress(-1);
                        loanTypeMessage = "Download loan type gagal.";
                    }
                }
            } catch (MalformedURLException e) {
                publishProgress(-1);
                result = -1;
                loanTypeMessage = e.getLocalizedMessage();
            } catch (IOException e) {
                publishProgress(-1);
                result = -1;
                loanTypeMessage = e.getLocalizedMessage();
            } catch (JSONException e) {
                publishProgress(-1);
                result = -1;
                loanTypeMessage = e.getLocalizedMessage();
            } catch (InterruptedException e) {
                publishProgress(-1);
                result = -1;
                loanTypeMessage = e.getLocalizedMessage();
            } catch (Exception e) {
                publishProgress(-1);
                result = -1;
                loanTypeMessage = e.getLocalizedMessage();
            } finally {
                if (client != null)
                    client.disconnect();
            }

            return result;
        }
    }

    /**
     * Sends one prescreening request and stores the sid, dhn, sicd, kemen, sikp and pskrd results
     * from the response. It then records the scores that onPostExecute turns into indicator
     * colours.
     */
    private class PrescreeningTask extends AsyncTask<Integer, Integer, Integer> {
        /**
         * Each score stays at 0.0 unless the response supplies one. In onPostExecute, 0.0 stops
         * the spinner but leaves the indicator's colour unchanged.
         */
        private Double sidScore = 0.0;
        private Double pskrdScore = 0.0;
        private Double sicdScore = 0.0;
        private Double sikpScore = 0.0;
        private Double dhnScore = 0.0;
        private Double kemenScore = 0.0;
        private String resultMessage;
        /**
         * Copied into every screening row this task writes: "1" when the checkbox was ticked, "0"
         * otherwise.
         */
        private String existAccount = "";

        /**
         * Becomes false only when the server answers with code "04". onPostExecute stores it as
         * "sidDone", which controls the SID detail link.
         */
        private boolean saveSidDone = true;

        private PersonalData personalData;

        private Prakarsa loanData;

        private ImageButton reloadButton;

        private Context context;

        private SessionManager session;

        private ServiceUrls serverConfig;

        private DatabaseHelper dbHelper;

        /**
         * Uses its own DatabaseHelper but the activity's SessionManager. The personal data and
         * loan data are the objects loaded in onCreate.
         */
        public PrescreeningTask(Context context, SessionManager session, PersonalData personalData, Prakarsa loanData, String existAccount, ImageButton reloadButton) {
            this.context = context;
            dbHelper = new DatabaseHelper(this.context);
            this.session = session;
            this.personalData = personalData;
            this.existAccount = existAccount;
            this.reloadButton = reloadButton;

            serverConfig = new ServiceUrls();
            this.loanData = loanData;
        }

        public boolean isOnline() {
            boolean result = false;
            try {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                        (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
                    result = true;
                }
            } catch (Exception e) {
            }
            return result;
        }

        /**
         * The positive button stores "online" as false, closes the activity and restarts at the
         * splash screen with clear-top. The negative button ends the whole process with
         * System.exit(0). builder.show() already displays the dialog it returns.
         */
        private AlertDialog buildOfflineDialog(final Activity activity, CharSequence title, CharSequence message,
                                               CharSequence okText, CharSequence cancelText) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title).setMessage(message).setPositiveButton(okText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    session.saveBoolean("online", false);
                    session.applyChanges();

                    activity.finish();

                    Intent intent = new Intent(activity, SplashScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }).setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            });

            return builder.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int percentage = values[0];

            switch (percentage) {
                default:
                    break;
            }
        }

        /**
         * The reload button is disabled and all six indicators spin until onPostExecute ends the
         * run. This stops a second reload from starting while this one is running.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            reloadButton.setEnabled(false);
            icon_status1.spin();
            icon_status2.spin();
            icon_status3.spin();
            icon_status4.spin();
            icon_status5.spin();
            icon_status6.spin();
        }

        /**
         * The toast shows resultMessage for every code. Then -1 turns all six indicators red, -2
         * asks whether to continue offline, and -3 stops the spinners without a colour. Any other
         * code saves "sidDone" and colours each indicator from its score.
         */
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            Toast.makeText(context, resultMessage, Toast.LENGTH_LONG).show();
            reloadButton.setEnabled(true);
            if (result.equals(-1)) {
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
            } else if (result.equals(-2)) {
                AlertDialog dialog = buildOfflineDialog(
                        (Activity) context, "Sedang Offline", "Lanjut?", "Ya", "Tidak");
                dialog.show();
            } else if (result.equals(-3)) {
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
            } else {
                session.saveBoolean("sidDone", saveSidDone);
                session.applyChanges();
                // A negative score would leave its indicator spinning. Parsed scores are normally
                // zero or positive, so this branch runs for sid, pskrd, sicd, dhn and sikp.
                if (sidScore >= 0.0) {
                    icon_status1.stopSpinning();
                    icon_status1.setProgress(400);
                    if (sidScore != 0.0) {
                        if (sidScore <= 1.0)
                            icon_status1.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                        else if (sidScore <= 2.0)
                            icon_status1.setBackgroundColor(getResources().getColor(R.color.material_yellow_500));
                        else if (sidScore <= 3.0)
                            icon_status1.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                        else
                            icon_status1.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                    }
                }

                // pskrdScore is 3.0 for "hijau" and 1.0 for anything else, so it shows green or
                // red. It stays 0.0 when the response has no debtor entry.
                if (pskrdScore >= 0.0) {
                    icon_status2.stopSpinning();
                    icon_status2.setProgress(400);
                    if (pskrdScore != 0.0) {
                        if (pskrdScore <= 1.0)
                            icon_status2.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                        else if (pskrdScore <= 2.0)
                            icon_status2.setBackgroundColor(getResources().getColor(R.color.material_yellow_500));
                        else if (pskrdScore <= 3.0)
                            icon_status2.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                        else
                            icon_status2.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                    }
                }

                if (sicdScore >= 0.0) {
                    icon_status3.stopSpinning();
                    icon_status3.setProgress(400);
                    if (sicdScore != 0.0) {
                        if (sicdScore <= 1.0)
                            icon_status3.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                        else if (sicdScore <= 2.0)
                            icon_status3.setBackgroundColor(getResources().getColor(R.color.material_yellow_500));
                        else if (sicdScore <= 3.0)
                            icon_status3.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                        else
                            icon_status3.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                    }
                }

                if (dhnScore >= 0.0) {
                    icon_status4.stopSpinning();
                    icon_status4.setProgress(400);
                    if (dhnScore != 0.0) {
                        if (dhnScore <= 1.0)
                            icon_status4.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                        else if (dhnScore <= 2.0)
                            icon_status4.setBackgroundColor(getResources().getColor(R.color.material_yellow_500));
                        else if (dhnScore <= 3.0)
                            icon_status4.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                        else
                            icon_status4.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                    }
                }


                // sikpScore is 3.0 for "green" and 1.0 for any other value, so the indicator shows
                // green or red.
                if (sikpScore >= 0.0) {
                    icon_status6.stopSpinning();
                    icon_status6.setProgress(400);
                    if (sikpScore != 0.0) {
                        if (sikpScore <= 1.0)
                            icon_status6.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                        else if (sikpScore <= 2.0)
                            icon_status6.setBackgroundColor(getResources().getColor(R.color.material_yellow_500));
                        else if (sikpScore <= 3.0)
                            icon_status6.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                        else
                            icon_status6.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                    }
                }

                // The kemen bands differ from the others: up to 2.0 gives yellow, and above gives
                // green. The task only produces 0, 2 or 3, so 0 keeps the current colour, 2 shows
                // yellow and 3 shows green.
                if (kemenScore >= -1.0) {
                    icon_status5.stopSpinning();
                    icon_status5.setProgress(400);
                    if (kemenScore != 0.0) {
                        if (kemenScore <= 1.0)
                            icon_status5.setBackgroundColor(getResources().getColor(R.color.material_yellow_500));
                        else if (kemenScore <= 2.0)
                            icon_status5.setBackgroundColor(getResources().getColor(R.color.material_yellow_500));
                        else if (kemenScore <= 3.0)
                            icon_status5.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                        else
                            icon_status5.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                    }
                }
            }
        }

        /**
         * Posts the request, then on an accepted answer replaces the applicant's local sid, sicd
         * and screening data with the response contents. Every failure becomes a result code and a
         * message for onPostExecute.
         */
        @Override
        protected Integer doInBackground(Integer... params) {
            Integer result = 0;
            HttpURLConnection client = null;

            publishProgress(1);

            String urlString = serverConfig.getBaseUrl();

            try {
                if (isOnline()) {
                    publishProgress(5);
                    Thread.sleep(100);
                    URL url = new URL(urlString);

                    Prakarsa prakarsa = dbHelper.getPrakarsa(personalData.getRefno());

                    JSONObject rootObject = new JSONObject();
                    rootObject.put("requestMethod", "prescreening");
                    rootObject.put("user", session.getSessionString("pn"));
                    rootObject.put("branch", session.getSessionString("branch"));
                    rootObject.put("bibr", session.getSessionString("bibr"));
                    rootObject.put("tp_produk", loanData.getTpProduk());
                    rootObject.put("refno", personalData.getRefno());
                    rootObject.put("nik", personalData.getNik());
                    rootObject.put("nama", personalData.getNama());
                    // The alias field is filled with the same name as nama.
                    rootObject.put("alias", personalData.getNama());
                    rootObject.put("gender", personalData.getGender().toLowerCase());
                    rootObject.put("tgllahir", personalData.getTglLahir());
                    rootObject.put("nik_pasangan", personalData.getNikPasangan());
                    rootObject.put("nama_pasangan", personalData.getNamaPasangan());
                    rootObject.put("tgllahir_pasangan", personalData.getTglLahirPasangan());

                    rootObject.put("tp_produk", prakarsa.getTpProduk());
 
                    if (personalData.getGender().equalsIgnoreCase("l")){
                    }

                    String data = "request=" + URLEncoder.encode(rootObject.toString(), "UTF-8");

                    publishProgress(10);
                    Thread.sleep(100);

                    client = (HttpURLConnection) url.openConnection();
                    client.setDoOutput(true);
                    client.setRequestMethod("POST");
                    client.setFixedLengthStreamingMode(data.getBytes().length);
                    client.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    client.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));

                    publishProgress(15);
                    Thread.sleep(100);

                    PrintWriter out = new PrintWriter(client.getOutputStream());
                    out.print(data);
                    out.close();

                    publishProgress(25);
                    Thread.sleep(100);

                    String content = "";
                    Scanner inStream = new Scanner(client.getInputStream());

                    publishProgress(70);
                    Thread.sleep(100);

                    while (inStream.hasNextLine()) {
                        content += inStream.nextLine();
                    }

                    publishProgress(80);
                    Thread.sleep(100);

                    JSONObject resultObject = new JSONObject(content);

                    // Codes "00" and "04" are both accepted. If the description contains the
                    // lower-case word "tidak", the run instead ends with -1 and the server's
                    // description.
                    if (resultObject.getString("responseCode").equals("00") || resultObject.getString("responseCode").equals("04")) {
                        if (!resultObject.getString("responseDesc").contains("tidak")) {
                            if (resultObject.getString("responseCode").equals("04"))
                                saveSidDone = false;

                            JSONArray photoArray = new JSONArray();

                            // All earlier sid, sicd and screening rows for the applicant are
                            // deleted before the response is parsed. A parse failure after this
                            // point leaves only the rows written so far.
                            dbHelper.deleteSidData(personalData.getId());
                            dbHelper.deleteSicdData(personalData.getId());
                            dbHelper.deleteScreeningResults(personalData.getId());

                            // Each section of responseData arrives as a JSON string and is parsed
                            // again into an object or array before use.
                            JSONObject responseData = new JSONObject(resultObject.getString("responseData"));

                            JSONObject sidbiResult = new JSONObject(responseData.getString("sidbi"));

                            String sidbiLink = sidbiResult.getString("attachlink");

                            JSONArray resultArray = new JSONArray(sidbiResult.getString("debitur"));
                            Double scoreResult = 0.0;

                            for (int index = 0; index < resultArray.length(); index++) {
                                JSONObject jo = new JSONObject(resultArray.getString(index));

                                // Debtor entries that carry a "success" key, or whose result is
                                // the text "null", are skipped without storing anything.
                                if (!jo.has("success") && !jo.getString("result").equalsIgnoreCase("null")) {

                                    Answer answer = new Answer(
                                            personalData.getId(),
                                            jo.getString("nama_debitur"),
                                            jo.getString("no_identitas"),
                                            jo.getString("tgl_lahir"),
                                            jo.getString("alamat_debitur"),
                                            jo.getString("kode_pos"),
                                            jo.getString("dati2_debitur"),
                                            jo.getString("result"),
                                            jo.getString("filename"),
                                            sidbiLink,
                                            jo.getString("id"));

                                    // An empty result counts as 0.0. Any other non-numeric text
                                    // throws NumberFormatException, which ends the run with -1.
                                    scoreResult = jo.getString("result").equalsIgnoreCase("") ? 0.0 : Double.parseDouble(jo.getString("result"));

                                    // An earlier row with the same debtor name is removed first so
                                    // the new answer replaces it. A name given as the text "null"
                                    // skips that removal.
                                    if (dbHelper.countSidDebitur(personalData.getId(), jo.getString("nama_debitur")) > 0 && !jo.getString("nama_debitur").equalsIgnoreCase("null"))
                                        dbHelper.deleteSidDebitur(personalData.getId(), jo.getString("nama_debitur"));

                                    dbHelper.insertAnswer(answer);
                                    Double score1;

                                    // score1 ends as the result of the last valid spouse entry.
                                    // Spouse answers are stored with the debtor entry's id. For
                                    // example, a debtor result of 3 with spouse results 2 and then
                                    // 1 gives score1 = 1 and a sid score of (3 + 1) / 2 = 2.0,
                                    // which shows yellow.
                                    if (sidbiResult.has("pasangan")) {
                                        JSONArray resultArray2 = new JSONArray(sidbiResult.getString("pasangan"));
                                        score1 = scoreResult;
                                        for (int index2 = 0; index2 < resultArray2.length(); index2++) {
                                            JSONObject jo2 = new JSONObject(resultArray2.getString(index2));
                                            if (!jo2.has("success") && !jo2.getString("result").equalsIgnoreCase("null")) {
                                                Answer answer1 = new Answer(
                                                        personalData.getId(),
                                                        jo2.getString("nama_debitur"),
                                                        jo2.getString("no_identitas"),
                                                        jo2.getString("tgl_lahir"),
                                                        jo2.getString("alamat_debitur"),
                                                        jo2.getString("kode_pos"),
                                                        jo2.getString("dati2_debitur"),
                                                        jo2.getString("result"),
                                                        jo2.getString("filename"),
                                                        sidbiLink,
                                                        jo.getString("id"));

                                                score1 = jo2.getString("result").equalsIgnoreCase("") ? 0.0 : Double.parseDouble(jo2.getString("result"));

                                                dbHelper.insertAnswer(answer1);
                                            }
                                        }
                                    } else {
                                        // With no spouse section, score1 equals the debtor's
                                        // result, so the average below is just the debtor's
                                        // result.
                                        score1 = scoreResult;
                                    }

                                    // average of the debtor's result and the last spouse result
                                    Double sidScoreResult = (scoreResult + score1) / 2;

                                    ScreeningResult screeningResult = new ScreeningResult(
                                            personalData.getId(),
                                            "sid",
                                            personalData.getNama(),
                                            personalData.getNik(),
                                            personalData.getTglLahir(),
                                            personalData.getTmpLahir(),
                                            existAccount,
                                            String.valueOf(sidScoreResult),
                                            photoArray);

                                    // The row is written as an upsert by kind: an existing sid row
                                    // is updated, otherwise a new one is inserted. With several
                                    // debtors, the last valid one sets sidScore.
                                    if (dbHelper.countScreeningResults(personalData.getId(), "sid") > 0) {
                                        dbHelper.updateScreeningResult(screeningResult);
                                    } else {
                                        dbHelper.insertScreeningResult(screeningResult);
                                    }

                                    sidScore = sidScoreResult;
                                }
                            }

                            Double sicdScoreResult = 0.0;
                            // Each dhn entry whose result is not the text "null" is upserted as
                            // the dhn row. The last such entry sets dhnScore, and a non-numeric
                            // result ends the run with -1.
                            JSONObject dhnObject = new JSONObject(responseData.getString("dhn"));
                            JSONArray jsonArray = new JSONArray(dhnObject.getString("debitur"));
                            for (int index = 0; index < jsonArray.length(); index++) {
                                JSONObject jo = new JSONObject(jsonArray.getString(index));

                                if (!jo.getString("result").equalsIgnoreCase("null")) {
                                    ScreeningResult screeningResult = new ScreeningResult(
                                            personalData.getId(),
                                            "dhn",
                                            personalData.getNama(),
                                            personalData.getNik(),
                                            personalData.getTglLahir(),
                                            personalData.getTmpLahir(),
                                            existAccount,
                                            jo.getString("result"),
                                            photoArray);

                                    if (dbHelper.countScreeningResults(personalData.getId(), "dhn") > 0) {
                                        dbHelper.updateScreeningResult(screeningResult);
                                    } else {
                                        dbHelper.insertScreeningResult(screeningResult);
                                    }

                                    dhnScore = Double.parseDouble(jo.getString("result"));
                                }
                            }

                            JSONObject sicdObject = new JSONObject(responseData.getString("sicd"));
                            JSONArray collectibilityArray = new JSONArray(sicdObject.getString("debitur"));
                            // Each valid sicd entry is stored as an AccountItem, after any earlier
                            // item with the same debtor name is removed. The last entry's numeric
                            // result becomes the sicd score.
                            for (int index = 0; index < collectibilityArray.length(); index++) {
                                JSONObject collectibilitysObject = new JSONObject(collectibilityArray.getString(index));

                                if (!collectibilitysObject.getString("result").equalsIgnoreCase("null")) {
                                    AccountItem request = new AccountItem(
                                            personalData.getId(),
                                            collectibilitysObject.getString("nama_debitur"),
                                            collectibilitysObject.getString("tgl_lahir"),
                                            collectibilitysObject.getString("no_identitas"),
                                            collectibilitysObject.getString("alamat"),
                                            collectibilitysObject.getString("cif"),
                                            collectibilitysObject.getString("acctno"),
                                            collectibilitysObject.getString("bikole"),
                                            collectibilitysObject.getString("result"),
                                            collectibilitysObject.getString("id"));

                                    if (!collectibilitysObject.getString("nama_debitur").equalsIgnoreCase("null") && dbHelper.countSicdDebitur(personalData.getId(), collectibilitysObject.getString("nama_debitur")) > 0)
                                        dbHelper.deleteSicdDebitur(personalData.getId(), collectibilitysObject.getString("nama_debitur"));

                                    dbHelper.insertAccountItem(request);
                                    sicdScoreResult = Double.parseDouble(collectibilitysObject.getString("result"));
                                }
                            }

                            // A sicd screening row is written even when no entry qualified; in
                            // that case its value is "0.0".
                            ScreeningResult sicdScreeningResult = new ScreeningResult(
                                    personalData.getId(),
                                    "sicd",
                                    personalData.getNama(),
                                    personalData.getNik(),
                                    personalData.getTglLahir(),
                                    personalData.getTmpLahir(),
                                    existAccount,
                                    String.valueOf(sicdScoreResult),
                                    photoArray);

                            if (dbHelper.countScreeningResults(personalData.getId(), "sicd") > 0) {
                                dbHelper.updateScreeningResult(sicdScreeningResult);
                            } else {
                                dbHelper.insertScreeningResult(sicdScreeningResult);
                            }

                            sicdScore = sicdScoreResult;

                            JSONObject kemenObject = new JSONObject(responseData.getString("kemendagri"));
                            JSONArray kemenArray = new JSONArray(kemenObject.getString("debitur"));
                            String kemenScoreResult = "0";
                            // The last kemen entry decides the result: success true gives "0",
                            // success false gives "2", and an entry with no "success" key gives
                            // "3". The row uses the spouse's name, id number and birth date, but
                            // the applicant's birth place.
                            for (int index = 0; index < kemenArray.length(); index++) {
                                JSONObject residentObject = new JSONObject(kemenArray.getString(index));

                                if (residentObject.has("success")) {
                                    kemenScoreResult = residentObject.getBoolean("success") ? "0" : "2";
                                } else {
                                    kemenScoreResult = "3";
                                }
                            }

                            ScreeningResult residentScreeningResult = new ScreeningResult(
                                    personalData.getId(),
                                    "kemen",
                                    personalData.getNamaPasangan(),
                                    personalData.getNikPasangan(),
                                    personalData.getTglLahirPasangan(),
                                    personalData.getTmpLahir(),
                                    existAccount,
                                    kemenScoreResult,
                                    photoArray);

                            if (dbHelper.countScreeningResults(personalData.getId(), "kemen") > 0) {
                                dbHelper.updateScreeningResult(residentScreeningResult);
                            } else {
                                dbHelper.insertScreeningResult(residentScreeningResult);
                            }

                            kemenScore = Double.parseDouble(kemenScoreResult);

                            // The sikp debtor value is stored as raw text, and its word sets the
                            // score used for the colour.
                            JSONObject sikpObject = new JSONObject(responseData.getString("sikp"));
                            ScreeningResult sikpScreeningResult = new ScreeningResult(
                                    personalData.getId(),
                                    "sikp",
                                    personalData.getNama(),
                                    personalData.getNik(),
                                    personalData.getTglLahir(),
                                    personalData.getTmpLahir(),
                                    existAccount,
                                    sikpObject.getString("debitur"),
                                    photoArray);

                            if (dbHelper.countScreeningResults(personalData.getId(), "sikp") > 0) {
                                dbHelper.updateScreeningResult(sikpScreeningResult);
                            } else {
                                dbHelper.insertScreeningResult(sikpScreeningResult);
                            }

                            if (sikpObject.getString("debitur").equalsIgnoreCase("green"))
                                sikpScore = 3.0;
                            else
                                sikpScore = 1.0;

                            JSONObject pskrdObject = new JSONObject(responseData.getString("pskrd"));

                            // When the response has no debtor key, no pskrd row is written and
                            // pskrdScore stays 0.0.
                            if (pskrdObject.has("debitur")) {
                                if (pskrdObject.getString("debitur").equalsIgnoreCase("hijau"))
                                    pskrdScore = 3.0;
                                else
                                    pskrdScore = 1.0;

                                ScreeningResult pskrdScreeningResult = new ScreeningResult(
                                        personalData.getId(),
                                        "pskrd",
                                        personalData.getNama(),
                                        personalData.getNik(),
                                        personalData.getTglLahir(),
                                        personalData.getTmpLahir(),
                                        existAccount,
                                        pskrdObject.getString("debitur"),
                                        photoArray);

                                if (dbHelper.countScreeningResults(personalData.getId(), "pskrd") > 0) {
                                    dbHelper.updateScreeningResult(pskrdScreeningResult);
                                } else {
                                    dbHelper.insertScreeningResult(pskrdScreeningResult);
                                }
                            }

                            // The spouse pskrd row is always inserted rather than upserted, with
                            // an empty birth place. It is skipped when the key is missing or holds
                            // the text "null".
                            if (pskrdObject.has("pasangan") && !pskrdObject.getString("pasangan").equalsIgnoreCase("null")) {
                                ScreeningResult coupleScreeningResult = new ScreeningResult(
                                        personalData.getId(),
                                        "pskrd",
                                        personalData.getNamaPasangan(),
                                        personalData.getNikPasangan(),
                                        personalData.getTglLahirPasangan(),
                                        "",
                                        existAccount,
                                        pskrdObject.getString("pasangan"),
                                        photoArray);

                                dbHelper.insertScreeningResult(coupleScreeningResult);
                            }

                            result = 100;
                            // The toast shows the server's description on success too, as on the Briguna screen.
                            resultMessage = resultObject.getString("responseDesc");
                        } else {
                            publishProgress(-1);
                            result = -1;
                            resultMessage = resultObject.getString("responseDesc");
                        }
                    } else {
                        // Code "02" gives -3, which stops the spinners without a colour. Every
                        // other code gives -1, which turns all indicators red.
                        if (resultObject.getString("responseCode").equalsIgnoreCase("02")) {
                            publishProgress(-1);
                            result = -3;
                            resultMessage = resultObject.getString("responseDesc");
                        } else {
                            publishProgress(-1);
                            result = -1;
                            resultMessage = resultObject.getString("responseDesc");
                        }
                    }

                    publishProgress(100);
                } else {
                    // When offline, no request is sent. The result -2 makes onPostExecute show the
                    // offline dialog.
                    result = -2;
                    resultMessage = "Offline";
                }
            } catch (ProtocolException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getMessage();
            } catch (MalformedURLException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getMessage();
            } catch (UnsupportedEncodingException e) {
                // An encoding failure is only printed. The result stays 0, so onPostExecute takes
                // its last branch with the default scores.
                e.printStackTrace();
            } catch (IOException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getMessage();
            } catch (JSONException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getMessage();
            } catch (InterruptedException e) {
                publishProgress(-1);
                result = -1;
                resultMessage = e.getMessage();
            } catch (Exception e) {
                // This handler also catches runtime failures, such as a NumberFormatException from
                // parseDouble, and reports them as -1.
                publishProgress(-1);
                result = -1;
                resultMessage = e.getMessage();
            } finally {
                if (client != null) {
                    client.disconnect();
                }
            }

            return result;
        }
    }
}
