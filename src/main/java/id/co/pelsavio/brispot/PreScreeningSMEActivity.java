/*
 * Runs a pre-screening of one loan applicant, either a single person or an institution, shows the
 * outcome as coloured progress wheels, and sends the final result onward. onCreate reads the
 * stored records for the "id" extra from DatabaseHelper, repaints the wheels from any stored
 * CreditCheck and answers, and attaches the button handlers. ScreeningTask posts the persons to
 * the SME service, then replaces the stored answers, CreditCheck and ColorResult and repaints.
 * SubmitPrescreeningTask reads that CreditCheck back together with the ids of the checked answers
 * and posts them. The inner tasks share the activity's refNumber, customerType and dbHelper, and
 * each numeric result maps to a colour the same way: up to 1 is red, up to 2 is yellow, above that
 * is green, and 0 leaves the colour as it is.
 */
package id.co.pelsavio.brispot;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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

import id.co.pelsavio.brispot.model.AlamatPrakarsa;
import id.co.pelsavio.brispot.model.Answer;
import id.co.pelsavio.brispot.model.BidangUsaha;
import id.co.pelsavio.brispot.model.ColorResult;
import id.co.pelsavio.brispot.model.CreditCheck;
import id.co.pelsavio.brispot.model.CrossSellItem;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.model.Pengurus;
import id.co.pelsavio.brispot.model.ScreeningResult;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.DialogPrescreenSME;
import id.co.pelsavio.brispot.util.LoadingDialog;
import id.co.pelsavio.brispot.util.PrescreeningEvaluator;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;
import id.co.pelsavio.brispot.view.ProgressWheel;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreScreeningSMEActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * Created in onCreate. Every lookup on this screen is keyed by refNumber or customerIdentity,
     * and onCreate fills both from the same "id" extra.
     */
    private DatabaseHelper dbHelper = null;
    private PersonalData personData = null;
    private Prakarsa customerData = null;
    /**
     * Loaded in onCreate. ScreeningTask reads its own copy through customerData.getId() and does
     * not use this one.
     */
    private AlamatPrakarsa applicantInfo = null;
    private List<ScreeningResult> screeningResults = null;
    /**
     * Filled once by loadKrdRules in onCreate and handed to the checklist dialog that
     * prescreen_reload2 opens.
     */
    private ArrayList<CrossSellItem> krdRules = new ArrayList<CrossSellItem>();
    /**
     * Rebuilt by loadSidRules when info_ps finds a red or yellow resPS. For any higher value the
     * list keeps whatever it held before, which is empty if info_ps has never resolved red or
     * yellow.
     */
    private ArrayList<CrossSellItem> sidRules = new ArrayList<CrossSellItem>();
    /**
     * Read in onCreate and read again at the end of a successful screening. The info_ps handler
     * parses this field and not a fresh database read, so it sees the record from the latest
     * successful run.
     */
    private CreditCheck prescreenResult = null;
    private String customerIdentity = "";
    /**
     * Chooses both the request payload and the reload guard. Only "individu" and "instansi" are
     * handled, compared ignoring case, and any other value makes prescreen_reload do nothing.
     */
    private String customerType = "";
    /**
     * When extras are present, onCreate replaces this with the "id" extra. It then keys the
     * CreditCheck, the answers and the ColorResult, and is sent as "refno" by both tasks.
     */
    private String refNumber = "KDJTW8YA";

    /**
     * The bound fields are package-visible so that the generated ViewBinder can assign them. They
     * are null until ButterKnife.bind runs in onCreate.
     */
    @Bind(R.id.prescreen_reload)
    ImageButton prescreen_reload;
    @Bind(R.id.prescreen_reload2)
    ImageButton prescreen_reload2;
    @Bind(R.id.info_ps)
    ImageButton info_ps;
    @Bind(R.id.info_sid)
    ImageButton info_sid;
    @Bind(R.id.cbexist)
    CheckBox cbexist;
    /**
     * The wheels spin while a screening runs. Wheel 1 shows the SID answer result, wheel 2 the
     * resPS result, wheel 3 the value passed to showSicdResult, and wheel 4 the DHN result. Wheels
     * 5 and 6 are only spun, stopped or turned red.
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
    @Bind(R.id.ijin)
    Button ijin;
    @Bind(R.id.kirim)
    Button kirim;
    @Bind(R.id.sid_text)
    TextView sid_text;
    @Bind(R.id.sicd_text)
    TextView sicd_text;
    @Bind(R.id.layout_sikp)
    LinearLayout layout_sikp;
    @Bind(R.id.kemenlayout)
    LinearLayout kemenlayout;
    @Bind(R.id.dhnlayout)
    LinearLayout dhnlayout;
    @Bind(R.id.sicdlayout)
    LinearLayout sicdlayout;
    @Bind(R.id.pskrdlayout)
    LinearLayout pskrdlayout;
    @Bind(R.id.sidlayout)
    LinearLayout sidlayout;
    /**
     * Shows the text returned by PrescreeningEvaluator or by a dialog callback. The last word of
     * that text is compared with "prinsip".
     */
    @Bind(R.id.hasil_krd)
    TextView hasil_krd;
    @Bind(R.id.hasil_ps)
    TextView hasil_ps;

    private SessionManager sessionManager;


    /**
     * Each task is kept in a field so that starting a new run can cancel one that is still
     * unfinished.
     */
    private ScreeningTask screeningTask = null;
    private SubmitPrescreeningTask submitTask = null;
    private DailyActivitySubmitTask dailyActivityTask = null;
    private DailyActivity dailyActivityScreen = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because the binder looks every view up
        // in the inflated content and fails on any id it cannot find.
        setContentView(R.layout.activity_pre_screening_sme);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Pre Screening");
        ButterKnife.bind(this);
        dbHelper = new DatabaseHelper(this);
        final Bundle bundle = getIntent().getExtras();

        sessionManager = new SessionManager(this);

        // Starts hidden. None of the handlers below ever makes it visible.
        ijin.setVisibility(View.GONE);

        // Runs before the bundle check, so the KRD checklist is ready before any click handler can
        // open it.
        loadKrdRules();

        // Without extras nothing is loaded and no click handlers are attached. The only effect is
        // the toast at the end.
        if (bundle != null) {
            try {
                // The same extra fills refNumber and customerIdentity. From here on, lookups by
                // either key read the same records.
                refNumber = bundle.getString("id");

                customerIdentity = bundle.getString("id");
                customerType = bundle.getString("jenis_nasabah");
                personData = dbHelper.getPersonalData(customerIdentity);
                applicantInfo = dbHelper.getAlamatPrakarsa(customerIdentity);
                customerData = dbHelper.getPrakarsa(customerIdentity);
                screeningResults = dbHelper.getScreeningResults(customerIdentity);
                prescreenResult = dbHelper.getCreditCheck(refNumber);

                // The screen is repainted from storage only when an earlier screening left a
                // CreditCheck for this reference. On a first visit the wheels keep their layout
                // defaults.
                if (prescreenResult != null) {
                    PrescreeningEvaluator pEvaluator = new PrescreeningEvaluator(this, refNumber);
                    String pResult = pEvaluator.evaluate();
                    hasil_krd.setText(pResult.toString());
                    // Takes the text after the last space. For "Dapat Diproses dengan Ijin
                    // Prinsip" this yields "Prinsip", which matches ignoring case. With no space,
                    // lastIndexOf returns -1, so the whole string is compared.
                    if (pResult.substring(pResult.lastIndexOf(" ") + 1).equalsIgnoreCase("prinsip"))
                        ijin.setVisibility(View.GONE);
                    else
                        ijin.setVisibility(View.GONE);

                    // With no stored answers the SID wheel spins, which marks that no SLIK result
                    // exists yet. info_sid is still made visible, and its handler shows a toast in
                    // that case.
                    if (dbHelper.getAnswers(refNumber).size() == 0)
                        icon_status1.startSpinning();
                    info_sid.setVisibility(View.VISIBLE);
                    List<Answer> answers = dbHelper.getAnswers(refNumber);
                    if(answers.size()>0){
                        JSONArray arra = new JSONArray();
                        // Starts above every colour band, so the first checked numeric result
                        // replaces it. If no answer is marked "checked", it stays at 10 and falls
                        // into the last branch below: the wheel spins and turns green.
                        Double absSID = 10.0;
                        // Lowest score among the checked SID results decides the colour
                        for(Answer a:answers){
                            // Only rows whose check status is "checked" count. Unchecked answers
                            // affect neither the colour nor the collected results.
                            if(a.getCheckStatus().equalsIgnoreCase("checked")) {
                                if (Double.valueOf(a.getResult()) < absSID) {
                                    absSID = Double.valueOf(a.getResult());
                                }
                                arra.put(a.getResult());
                            }
                        }
                        // Worked bands: 0.5 gives red, 1.5 gives yellow and 3 gives green. Any
                        // value above 4, including the untouched 10.0, gives green while spinning.
                        // A value of 0 leaves the wheel's colour unchanged.
                        if (absSID!=0) {
                            if (absSID <= 1) {
                                icon_status1.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                            } else if (absSID <= 2) {
                                icon_status1.setBackgroundColor(getResources().getColor(R.color.material_yellow_500));
                            } else if (absSID <= 4) {
                                icon_status1.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                            } else if (absSID > 4) {
                                icon_status1.startSpinning();
                                icon_status1.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                            }
                        }
                    }else{
                        icon_status1.startSpinning();
                    }
                    // An empty result JSON skips both stored colours. Malformed JSON throws
                    // JSONException, which the catch below absorbs, and the DHN wheel is then left
                    // unpainted because its block comes after this one in the same try.
                    if(!prescreenResult.getResultJson().equalsIgnoreCase("")) {
                        JSONObject resultPs = new JSONObject(prescreenResult.getResultJson());
                        // This check runs after the answer-based colouring, so a non-zero stored
                        // resSID overrides the colour chosen from the answers.
                        if (resultPs.has("resSID")) {
                            Double resultSid = Double.parseDouble(resultPs.getString("resSID"));
                            if (resultSid!=0) {
                                if (resultSid <= 1) {
                                    icon_status1.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                                } else if (resultSid <= 2) {
                                    icon_status1.setBackgroundColor(getResources().getColor(R.color.material_yellow_500));
                                } else if (resultSid <= 3) {
                                    icon_status1.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                                } else {
                                    icon_status1.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                                }
                            }
                        }
                        // Besides the colour, resPS decides whether info_ps is shown. At 2 or
                        // below the rule dialog is offered, above 2 it is hidden. A value of 0
                        // changes neither.
                        if (resultPs.has("resPS")) {
                            Double resultPS = Double.parseDouble(resultPs.getString("resPS"));
                            if(resultPS!=0) {
                                if (resultPS <= 1) {
                                    info_ps.setVisibility(View.VISIBLE);
                                    icon_status2.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                                } else if (resultPS <= 2) {
                                    info_ps.setVisibility(View.VISIBLE);
                                    icon_status2.setBackgroundColor(getResources().getColor(R.color.material_yellow_500));
                                } else if (resultPS <= 3) {
                                    info_ps.setVisibility(View.GONE);
                                    icon_status2.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                                } else {
                                    info_ps.setVisibility(View.GONE);
                                    icon_status2.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                                }
                            }
                        }
                    }
                    // The DHN result is stored as a plain numeric string and not inside the result
                    // JSON. Empty means no DHN check was stored.
                    if (!prescreenResult.getDhnResult().equalsIgnoreCase("")) {
                        Double resultDhn = Double.parseDouble(prescreenResult.getDhnResult());
                        if(resultDhn!=0) {
                            if (resultDhn <= 1) {
                                icon_status4.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                            } else if (resultDhn <= 2) {
                                icon_status4.setBackgroundColor(getResources().getColor(R.color.material_yellow_500));
                            } else if (resultDhn <= 3) {
                                icon_status4.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                            } else {
                                icon_status4.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                            }
                        }
                    }
                }
            }catch (JSONException e1) {
                // Only the painting steps after the failing parse are lost. The handlers below are
                // attached outside the try, so the buttons still work.
                e1.printStackTrace();
            }
            // Opens the KRD checklist dialog in mode 1 for this reference. It needs a stored
            // CreditCheck, which exists only after a successful screening.
            prescreen_reload2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dbHelper.getCreditCheck(refNumber)!=null) {
                        DialogPrescreenSME showDetail = new DialogPrescreenSME(PreScreeningSMEActivity.this, krdRules, 1, refNumber);
                        showDetail.show();
                        // The callback is attached after show. It receives the dialog's result
                        // text, which then replaces hasil_krd.
                        showDetail.setCallback(new ResultCallback() {
                            @Override
                            public void onResult(Object object) {
                                String pResult = object.toString();
                                hasil_krd.setText(pResult);
                                if (pResult.substring(pResult.lastIndexOf(" ") + 1).equalsIgnoreCase("prinsip"))
                                    ijin.setVisibility(View.GONE);
                                else
                                    ijin.setVisibility(View.GONE);
                            }
                        });
                    }else {
                        Toast.makeText(PreScreeningSMEActivity.this, "Belum Pre Screening Pasar Sasaran", Toast.LENGTH_LONG).show();
                    }

                }
            });
            // Starting a new run replaces the stored CreditCheck, because a successful
            // ScreeningTask deletes it before inserting the new one. For that reason the user is
            // asked to confirm whenever one already exists.
            prescreen_reload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (customerType.equalsIgnoreCase("instansi")) {
                        // An institution is screened through its Pengurus records, so a run with
                        // none of them is refused with a toast and no request is made.
                        if (dbHelper.getPengurusList(customerIdentity).size() > 0) {
                            if (dbHelper.getCreditCheck(refNumber)!=null) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(PreScreeningSMEActivity.this);
                                builder.setTitle("Peringatan !");
                                builder.setMessage("Data Prescreening sebelumnya akan dihapus.");
                                builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // startScreening runs before the dismiss, so the
                                        // confirmation dialog is still open while the task's
                                        // onPreExecute disables the button and spins the wheels.
                                        startScreening();
                                        dialog.dismiss();
                                    }
                                });
                                builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            } else
                                startScreening();
                        } else
                            Toast.makeText(PreScreeningSMEActivity.this, "Tidak ada data pengurus", Toast.LENGTH_LONG).show();

                    } else if (customerType.equalsIgnoreCase("individu")) {
                        // Individual applicants need no Pengurus check. Only the overwrite
                        // confirmation applies.
                        if(dbHelper.getCreditCheck(refNumber)!=null){
                            AlertDialog.Builder builder = new AlertDialog.Builder(PreScreeningSMEActivity.this);
                            builder.setTitle("Peringatan !");
                            builder.setMessage("Data Prescreening sebelumnya akan dihapus.");
                            builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startScreening();
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        }else{
                            startScreening();
                        }
                    }

                }
            });
            // Opens the red or yellow rule dialog in mode 2 for the stored resPS. It does nothing
            // while prescreenResult is null, meaning no screening has been stored yet.
            info_ps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CreditCheck cc = prescreenResult;
                    try {
                        if (cc != null) {
                            JSONObject ccData = new JSONObject(prescreenResult.getResultJson());
                            if (ccData.has("resPS")) {
                                try {
                                   // With resPS at 1 or below the red rules load; at 2 or below,
                                   // the yellow rules. A default ColorResult is inserted only if
                                   // none exists, so selections already saved for this reference
                                   // are kept. Above 2 neither branch runs, and the dialog opens
                                   // with the previous sidRules.
                                   Double absPS = Double.parseDouble(ccData.get("resPS").toString());
                                    if (absPS <= 1) {
                                        loadSidRules("merah");
                                        if (dbHelper.getColorResult(refNumber)==null) {
                                            ColorResult cr = new ColorResult(refNumber, "1", "1", "1", "1", "1", "1", "1", "1", "1", "1","1", "merah");
                                            dbHelper.insertColorResult(cr);
                                        }
                                    } else if (absPS <= 2) {
                                        loadSidRules("kuning");
                                        if (dbHelper.getColorResult(refNumber)==null) {
                                            ColorResult cr = new ColorResult(refNumber, "1", "1", "1", "1", "1", "1", "1", "1", "1", "1","1", "kuning");
                                            dbHelper.insertColorResult(cr);
                                        }

                                    }
                                    // Mode 2 passes the colour rule list. The callback then
                                    // replaces hasil_krd the same way the KRD dialog does.
                                    DialogPrescreenSME showDetail = new DialogPrescreenSME(PreScreeningSMEActivity.this, sidRules, 2, refNumber);
                                    showDetail.show();
                                    showDetail.setCallback(new ResultCallback() {
                                        @Override
                                        public void onResult(Object object) {
                                            hasil_krd.setText(object.toString());
                                            if (object.toString().substring(object.toString().lastIndexOf(" ") + 1).equalsIgnoreCase("prinsip"))
                                                ijin.setVisibility(View.GONE);
                                            else
                                                ijin.setVisibility(View.GONE);
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {

                                Toast.makeText(PreScreeningSMEActivity.this, "", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Lets the user review the stored SLIK answers. When there are none, a toast is shown
            // and no dialog opens.
            info_sid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Answer> answers = dbHelper.getAnswers(refNumber);
                    if(answers.size()>0){
                        // The answers are copied into an ArrayList to match the DialogPrescreenSME
                        // constructor that takes an answer list and refNumber.
                        ArrayList<Answer> answerList = new ArrayList<Answer>();
                        for(Answer a: answers){
                            answerList.add(a);
                        }
                        DialogPrescreenSME showSID = new DialogPrescreenSME(PreScreeningSMEActivity.this,answerList,refNumber);
                        showSID.show();
                        showSID.setCallback(new ResultCallback() {
                            @Override
                            public void onResult(Object object) {
                                try {
                                    // The callback carries a JSON string. Its "sid" entry repaints
                                    // wheel 1 using the same bands as onCreate, for example 2
                                    // gives yellow. Its "all" entry replaces hasil_krd. A
                                    // malformed string only prints the stack trace.
                                    JSONObject sidResult = new JSONObject(object.toString());
                                    if (sidResult.has("sid")) {
                                        Double sidAbs = Double.valueOf(sidResult.getString("sid").toString());
                                        // The spin is stopped and the progress filled before
                                        // colouring, so the wheel shows a finished state. Only
                                        // values above 4 start it spinning again.
                                        icon_status1.stopSpinning();
                                        icon_status1.setProgress(400);
                                        if (sidAbs!=0) {
                                        if (sidAbs <= 1) {
                                            icon_status1.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                                        } else if (sidAbs <= 2) {
                                            icon_status1.setBackgroundColor(getResources().getColor(R.color.material_yellow_500));
                                        } else if (sidAbs <= 4) {
                                            icon_status1.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                                        } else if (sidAbs > 4) {
                                            icon_status1.startSpinning();
                                            icon_status1.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                                        }
                                        }
                                    }
                                    if(sidResult.has("all")){
                                        String result = sidResult.getString("all").toString();
                                        hasil_krd.setText(result);
                                        if (result.substring(result.lastIndexOf(" ") + 1).equalsIgnoreCase("prinsip"))
                                            ijin.setVisibility(View.GONE);
                                        else
                                            ijin.setVisibility(View.GONE);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }else
                        Toast.makeText(PreScreeningSMEActivity.this, "Hasil SLIK belum muncul", Toast.LENGTH_LONG).show();
                }
            });
            ijin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });


            // Sending is separate from screening. sendPrescreening checks its own preconditions
            // before any request is made.
            kirim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendPrescreening();
                }
            });

        } else {

            // Shown when the activity was started without extras. The screen then stays inert,
            // because no handlers were attached.
            Toast.makeText(this, "Data Tidak Ditemukan\nTidak bisa melakukan Pre Screening", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean stat;
        int id = item.getItemId();

        // The action-bar up arrow simply closes this activity. Every other item goes to the
        // default handling.
        if (id == android.R.id.home) {
            finish();// back button
            stat = true;
        } else {
            stat = super.onOptionsItemSelected(item);
        }
        return stat;
    }
    /**
     * Clears the list first, so repeated calls never duplicate items. It then adds ten rules
     * numbered "1" to "10", all in group "KRD". Their keys are the same keys
     * SubmitPrescreeningTask fills from the stored CreditCheck, so the rule order here matches
     * that payload.
     */
    public void loadKrdRules(){

        krdRules.clear();
        CrossSellItem item1 = new CrossSellItem(String.valueOf(1),
                "Termasuk dalam daftar kredit macet BI","KRD","daftar_kredit_macet_bi");
        krdRules.add(item1);
        CrossSellItem item2 = new CrossSellItem(String.valueOf(2),
                "Termasuk dalam daftar hitam BANKCO","KRD","daftar_hitam_bri");
        krdRules.add(item2);
        CrossSellItem item3 = new CrossSellItem(String.valueOf(3),
                "Usaha telah berjalan kurang dari 2 tahun berturut-turut tanpa putus","KRD","blm_2_thn");
        krdRules.add(item3);
        CrossSellItem item4 = new CrossSellItem(String.valueOf(4),
                "Mayoritas pemilik dan atau pengurus telah berpengalaman dalam perusahaan yang akan dibiayai kurang dari 2 tahun","KRD","pengalaman_blm_2_thn");
        krdRules.add(item4);
        CrossSellItem item5 = new CrossSellItem(String.valueOf(5),
                "Usaha telah memperoleh laba bersih pada 1 (satu) tahun terakhir","KRD","laba_1_thn");
        krdRules.add(item5);
        CrossSellItem item6 = new CrossSellItem(String.valueOf(6),
                "Untuk usaha-usaha yang mengganggu atau menyebabkan kerusakan lingkungan hidup belum memiliki AMDAL","KRD","amdal");
        krdRules.add(item6);
        CrossSellItem item7 = new CrossSellItem(String.valueOf(7),
                "Debt to Equity Ratio > 150 %","KRD","equity_ratio");
        krdRules.add(item7);
        CrossSellItem item8 = new CrossSellItem(String.valueOf(8),
                "Interest Coverage Ratio < 150%","KRD","coverage_ratio");
        krdRules.add(item8);
        CrossSellItem item9 = new CrossSellItem(String.valueOf(9),
                "Current Ratio < 140%","KRD","current_ratio");
        krdRules.add(item9);
        CrossSellItem item10 = new CrossSellItem(String.valueOf(10),
                "Termasuk usaha yang tertutup/dilarang pemerintah /BKPM berdasarkan peraturan perundang-undangan","KRD","usaha_dilarang");
        krdRules.add(item10);

    }
    /**
     * "kuning", compared ignoring case, loads the five yellow rules. Any other id, including
     * "merah", loads the five red rules. The two sets differ only in their key prefix and in the
     * percentage limits in the rule texts, and the list is cleared first in both cases.
     */
    public void loadSidRules(String id){

        sidRules.clear();
        if(id.equalsIgnoreCase("kuning")) {

            CrossSellItem item12 = new CrossSellItem(String.valueOf(1),
                    "Sektor Ekonomi Mayoritas (Kontribusi sektor ekonomi > 25% dari Pendapatan Daerah)", "kuning_1a","kuning");
            sidRules.add(item12);
            CrossSellItem item22 = new CrossSellItem(String.valueOf(2),
                    "NPL Kanwil Khusus Sektor Ekonomi terkait dibawah 5%", "kuning_1b","kuning");
            sidRules.add(item22);
            CrossSellItem item32 = new CrossSellItem(String.valueOf(3),
                    "Mayoritas transaksi bisnis debitur melalui BANKCO", "kuning_1c","kuning");
            sidRules.add(item32);
            CrossSellItem item42 = new CrossSellItem(String.valueOf(4),
                    "Memenuhi Seluruh KRD tanpa mekanisme Ijin Prinsip", "kuning_2a","kuning");
            sidRules.add(item42);
            CrossSellItem item52 = new CrossSellItem(String.valueOf(5),
                    "Coverage Agunan minimal 100% dari total pinjaman", "kuning_2b","kuning");
            sidRules.add(item52);
        }else{

            CrossSellItem item12 = new CrossSellItem(String.valueOf(1),
                    "Sektor Ekonomi Mayoritas (Kontribusi sektor ekonomi > 25% dari Pendapatan Daerah)", "merah_1a","merah");
            sidRules.add(item12);
            CrossSellItem item22 = new CrossSellItem(String.valueOf(2),
                    "NPL Kanwil Khusus Sektor Ekonomi terkait dibawah 3%", "merah_1b","merah");
            sidRules.add(item22);
            CrossSellItem item32 = new CrossSellItem(String.valueOf(3),
                    "Mayoritas transaksi bisnis debitur melalui BANKCO", "merah_1c","merah");
            sidRules.add(item32);
            CrossSellItem item42 = new CrossSellItem(String.valueOf(4),
                    "Memenuhi Seluruh KRD tanpa mekanisme Ijin Prinsip", "merah_2a","merah");
            sidRules.add(item42);
            CrossSellItem item52 = new CrossSellItem(String.valueOf(5),
                    "Coverage Agunan minimal 120% dari total pinjaman", "merah_2b","merah");
            sidRules.add(item52);
        }
    }


    /**
     * Reads the existing-customer checkbox, replaces any unfinished screening run and starts a new
     * one on the current state.
     */
    public void startScreening() {

        String custExist = "0";

        if (cbexist.isChecked()) {
            // Sent to the task as custExist: "1" when the box is ticked, "0" otherwise.
            custExist = "1";
        }

        if ( screeningTask != null && screeningTask.getStatus() != AsyncTask.Status.FINISHED) {
            // Cancelling an AsyncTask means its onPostExecute is not called, so only the new run
            // repaints the wheels and writes results. cancel(true) also interrupts the worker, so
            // an older run sleeping between steps leaves through the InterruptedException catch.
            screeningTask.cancel(true);
        }

        // The task gets personData and customerData as loaded in onCreate. Changes made to them
        // elsewhere since then are not reread. Its constructor dereferences customerData, so a
        // missing Prakarsa record fails here on the main thread.
        screeningTask = (ScreeningTask) new ScreeningTask(
                PreScreeningSMEActivity.this,
                sessionManager,
                personData,
                customerData,
                custExist,
                prescreen_reload
        ).execute(new Integer[0]);
    }


    /**
     * Sends the stored pre-screening result, but only once a personal record, a CreditCheck and at
     * least one checked SLIK answer all exist. Each missing piece gets its own toast instead of a
     * request.
     */
    public void sendPrescreening() {
        if (personData != null) {
            if (submitTask != null && submitTask.getStatus() != AsyncTask.Status.FINISHED) {
                submitTask.cancel(true);
            }
            CreditCheck prescreeningData = dbHelper.getCreditCheck(refNumber);

            // The stored value is parsed as a Double, so "1" and "1.0" both count as rejected and
            // nothing is sent. A stored "2.0" passes on to the submit.
            if (prescreeningData != null && Double.valueOf(prescreeningData.getPsKrd()).equals(1.0)) {
                Toast.makeText(this, "Hasil Prescreening Ditolak",
                        Toast.LENGTH_SHORT).show();
            } else {
                // Loaded by refNumber, which onCreate set to the same "id" value as
                // customerIdentity.
                Prakarsa ptData = dbHelper.getPrakarsa(refNumber);
                List<Answer> answerList = dbHelper.getAnswers(refNumber);
                JSONArray a = new JSONArray();
                // Only the ids of answers marked "checked" are sent. An answer list with none
                // checked leaves the array empty, and the submit is then refused below.
                if(answerList.size()>0){
                    for(Answer answer:answerList){
                        if(answer.getCheckStatus().equalsIgnoreCase("checked")) {
                            a.put(answer.getSidId().toString());
                        }
                    }
                }
                if (prescreeningData!=null) {
                    if (a.length()>0) {
                        // A new submission replaces an unfinished one, which was cancelled above
                        // before the record was read.
                        submitTask = (SubmitPrescreeningTask) new SubmitPrescreeningTask(
                                PreScreeningSMEActivity.this,
                                sessionManager,
                                prescreeningData,
                                ptData,
                                a
                        ).execute(new Integer[0]);
                    }else{
                        Toast.makeText(this, "Data Hasil SID belum lengkap",
                                Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(this, "Data Hasil KRD belum lengkap",
                            Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(this, "Data Pribadi tidak ditemukan.",
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Picks up SID and SICD scores left in the session while another screen was in front. Each key
     * is removed before its value is shown, so a later restart does not repaint the same value
     * again.
     */
    @Override
    public void onRestart() {
        super.onRestart();

        if (!sessionManager.getSessionString("resSID").equalsIgnoreCase("")) {
            String absSid = sessionManager.getSessionString("resSID");
            sessionManager.removeSessionKey("resSID");
            // parseDouble throws on a non-numeric value. Only non-empty values reach this call.
            showSidResult(Double.parseDouble(absSid));
        }
        if (!sessionManager.getSessionString("resSCID").equalsIgnoreCase("")) {
            String absSicd = sessionManager.getSessionString("resSCID");
            sessionManager.removeSessionKey("resSCID");
            showSicdResult(Double.parseDouble(absSicd));
        }
    }

    /**
     * Paints the SID wheel from a score. Zero or negative scores are ignored, and the wheel then
     * keeps its current state. For example, 2 gives yellow and 3.5 gives green.
     */
    public void showSidResult(Double res)
    {

        if(res>0) {
            icon_status1.stopSpinning();
            icon_status1.setProgress(400);

            if (res <= 1) {
                icon_status1.setBackgroundColor(getResources().getColor(R.color.material_red_500));
            } else if (res <= 2) {
                icon_status1.setBackgroundColor(getResources().getColor(R.color.material_yellow_500));
            }else if (res <= 3) {
                icon_status1.setBackgroundColor(getResources().getColor(R.color.material_green_500));
            } else {
                icon_status1.setBackgroundColor(getResources().getColor(R.color.material_green_500));
            }
        }
    }

    /**
     * The same banding as showSidResult, applied to wheel 3. For example, a score of 1 stops the
     * spin and turns the wheel red.
     */
    public void showSicdResult(Double res)
    {

        if(res>0) {
            icon_status3.stopSpinning();
            icon_status3.setProgress(400);

            if (res <= 1) {
                icon_status3.setBackgroundColor(getResources().getColor(R.color.material_red_500));
            } else if (res <= 2) {
                icon_status3.setBackgroundColor(getResources().getColor(R.color.material_yellow_500));
            }else if (res <= 3) {
                icon_status3.setBackgroundColor(getResources().getColor(R.color.material_green_500));
            } else {
                icon_status3.setBackgroundColor(getResources().getColor(R.color.material_green_500));
            }
        }
    }
    /**
     * Posts the persons to be screened to the SME endpoint off the main thread and returns a
     * status code. On success, onPostExecute replaces the stored answers, CreditCheck and
     * ColorResult and repaints the wheels. Being an inner class, it reads customerType,
     * customerIdentity and refNumber straight from the activity.
     */
    private class ScreeningTask extends AsyncTask
    {
        private Context context;
        private DatabaseHelper dbHelper;
        private SessionManager prefs;
        private ImageButton triggerButton;
        /**
         * Holds the server's responseDesc or an exception message. It is shown as the message of
         * the result dialog.
         */
        private String responseDesc;

        /**
         * Set only when the response stored no SLIK answers. It is appended below responseDesc in
         * the success dialog.
         */
        private String warningText = "";
        private String productType = "";
        /**
         * Counts the answers actually inserted in this run. Entries skipped for a non-numeric
         * result are not counted.
         */
        private int sidCount = 0;

        private PersonalData personData;
        private Prakarsa customerData;
        private AlamatPrakarsa applicantInfo;
        /**
         * resultPs and resultDhn default to 3.0, which is green. If the response has no
         * "pasar_sasaran" or "dhn" key, those wheels turn green and the CreditCheck stores "3.0".
         */
        private Double resultSicd = 3.0;
        private Double resultPs = 3.0;
        private Double resultKemen = 0.0;
        private Double resultSikp = 0.0;
        private Double resultDhn = 3.0;
        private Double resultKrd = 0.0;
        /**
         * Raw "result" string of the lowest pasar sasaran entry. It is stored as "warna_ps" and
         * later sent as "warna".
         */
        private String warnColor = "";
        private String customerFlag = "";
        /**
         * Cleared when the server answers with code "04". onPostExecute saves it in preferences
         * under "sidDone".
         */
        private boolean sidDone = true;

        private ServiceUrls config;

        private ArrayList<Answer> sidList = new ArrayList<>();


        /**
         * Runs on the main thread when startScreening creates the task. It reads applicantInfo
         * through customerData.getId(), so customerData must not be null.
         */
        public ScreeningTask(Context context, SessionManager prefs, PersonalData personData, Prakarsa customerData, String custExist, ImageButton triggerButton) {
            this.context = context;
            dbHelper = new DatabaseHelper(this.context);
            this.prefs = prefs;
            this.personData = personData;
            this.customerFlag = custExist;
            this.triggerButton = triggerButton;
            this.config = new ServiceUrls();
            this.customerData = customerData;
            this.applicantInfo = dbHelper.getAlamatPrakarsa(this.customerData.getId());

        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        protected Object doInBackground(Object[] params) {
            publishProgress(new Integer[]{1});
            Integer ret = 0;
            String baseUrl = config.getBaseUrlSme();
            HttpURLConnection conn = null;

            try {
                // When offline no connection is opened. The task returns -2 with a fixed message.
                if (isOnline()) {
                    publishProgress(new Integer[]{5});
                    Thread.sleep(100);
                    URL url = new URL(baseUrl);
                    JSONArray nasabah = new JSONArray();
                    JSONObject applicantData = new JSONObject();

                    // An individual is sent as one person entry. A second entry for the spouse is
                    // added when the marital status is "2".
                    if (customerType.equalsIgnoreCase("individu")) {
                        productType = customerData.getProductType();
                        JSONObject nasabahData = new JSONObject();
                        nasabahData.put("nik", personData.getNik());
                        nasabahData.put("nama", personData.getNama());
                        nasabahData.put("alias", personData.getAlias());
                        nasabahData.put("gender", personData.getGender());
                        nasabahData.put("tgllahir", personData.getTglLahir());
                        nasabahData.put("kode_pasar_sasaran", personData.getKodePasarSasaran().equalsIgnoreCase("") ? "" : personData.getKodePasarSasaran());
                        nasabahData.put("kode_bkpm", "3110");
                        nasabah.put(nasabahData);

                        // Status "2" adds the spouse as a second person to screen
                        if (personData.getMaritalStatus().equalsIgnoreCase("2")) {
                            JSONObject pasangan = new JSONObject();
                            pasangan.put("nik", personData.getSpouseNik());
                            pasangan.put("nama", personData.getSpouseName());
                            pasangan.put("alias", personData.getSpouseName());
                            // The spouse gets the opposite gender value of the applicant: "l" when
                            // that is "p", and "p" otherwise. The spouse name also serves as alias.
                            pasangan.put("gender", personData.getGender().equalsIgnoreCase("p")?"l":"p");
                            pasangan.put("tgllahir", personData.getSpouseTglLahir());
                            pasangan.put("kode_pasar_sasaran", personData.getKodePasarSasaran().equalsIgnoreCase("") ? "" : personData.getKodePasarSasaran());
                            pasangan.put("kode_bkpm", "3110");
                            nasabah.put(pasangan);
                        }
                    } else if (customerType.equalsIgnoreCase("instansi")) {
                            // An institution is sent as its Pengurus list. Only managers whose
                            // detail JSON is non-empty and has "jenis_kelamin" are included, with
                            // that value lowercased, so "P" becomes "p". Managers without it are
                            // skipped without notice.
                            productType = applicantInfo.getProductType();
                            List<Pengurus> managers = dbHelper.getPengurusList(customerIdentity);
                            for (Pengurus m : managers) {
                                if(!m.getDetailJson().equalsIgnoreCase("")) {
                                    JSONObject data = new JSONObject(m.getDetailJson());
                                    if (data.has("jenis_kelamin")) {
                                        JSONObject pengurus = new JSONObject();
                                        pengurus.put("nik", m.getNik());
                                        pengurus.put("nama", m.getNama());
                                        pengurus.put("alias", m.getNama());
                                        pengurus.put("gender", data.getString("jenis_kelamin").toLowerCase());
                                        pengurus.put("tgllahir", m.getTglLahir());
                                        pengurus.put("kode_pasar_sasaran", applicantInfo.getKodePasarSasaran().equalsIgnoreCase("") ? "" : applicantInfo.getKodePasarSasaran());
                                        pengurus.put("kode_bkpm", "3110");
                                        nasabah.put(pengurus);
                                    }
                                }
                        }
                    }
                    // The request envelope: method name, session user, branch and bibr, product
                    // type, reference, and the person array built above.
                    applicantData = new JSONObject();
                    applicantData.put("requestMethod", "prescreeningSME");
                    applicantData.put("user", prefs.getSessionString("pn"));
                    applicantData.put("branch", prefs.getSessionString("branch"));
                    applicantData.put("bibr", prefs.getSessionString("bibr"));
                    applicantData.put("tp_produk", productType);
                    applicantData.put("refno", refNumber);
                    applicantData.put("person", nasabah);

                    String data = applicantData.toString();
                    // The JSON is sent as one form field named "request" and URL-encoded as UTF-8.
                    String urlParameters = "request=" + URLEncoder.encode(data, "UTF-8");

                    publishProgress(new Integer[]{10});
                    Thread.sleep(100);

                    conn = (HttpURLConnection) url.openConnection();

                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    // The URL-encoded body is pure ASCII, so its byte length equals its length in
                    // characters, and the fixed-length mode matches what the PrintWriter writes.
                    conn.setFixedLengthStreamingMode(urlParameters.getBytes().length);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // The session token authorises the call. An empty token still sends the header
                    // with an empty bearer value.
                    conn.setRequestProperty("Authorization", "Bearer " + prefs.getSessionString("token"));

                    publishProgress(new Integer[]{15});
                    Thread.sleep(100);

                    PrintWriter out = new PrintWriter(conn.getOutputStream());
                    out.print(urlParameters);
                    out.close();

                    publishProgress(new Integer[]{25});
                    Thread.sleep(100);

                    String fetchedJson = "";
                    Scanner inStream = new Scanner(conn.getInputStream());

                    publishProgress(new Integer[]{70});
                    Thread.sleep(100);

                    // Lines are joined without separators. This keeps the JSON valid, because JSON
                    // needs no newlines between tokens.
                    while(inStream.hasNextLine())
                    {
                        fetchedJson += inStream.nextLine();
                    }

                    publishProgress(new Integer[]{80});
                    Thread.sleep(100);

                    JSONObject result = new JSONObject(fetchedJson);

                    // Both "00" and "04" count as answered. "04" only marks the SID step as not
                    // done.
                    if (result.getString("responseCode").equals("00") || result.getString("responseCode").equals("04"))
                    {
                        // A responseDesc containing "tidak" is treated as a failure even when the
                        // code is "00" or "04". The run then ends as -1 and shows that
                        // description.
                        if (result.getString("responseDesc").contains("tidak")){
                            publishProgress(new Integer[]{-1});
                            ret = -1;
                            responseDesc = result.getString("responseDesc");

                        }else{
                            if(result.getString("responseCode").equals("04"))
                                sidDone = false;

                            // responseData arrives as a JSON string and has to be parsed a second
                            // time.
                            JSONObject screeningResult = new JSONObject(result.getString("responseData"));
                            JSONObject managerResult = new JSONObject();
                            JSONArray pastarSasaranResult = new JSONArray();

                            if (screeningResult.has("pasar_sasaran")) {
                                pastarSasaranResult = new JSONArray(screeningResult.getString("pasar_sasaran"));
                                // Starts at 5.0, above any red, yellow or green band. If every
                                // entry is "null" or has no usable result, resultPs ends as 5.0,
                                // not the default 3.0, and still shows green. For results "2" and
                                // "1", the value ends at 1.0 and warnColor at "1".
                                Double tempPs = 5.0;
                                String ps = "";
                                // Keep the lowest result over all persons
                                for (int i = 0; i < pastarSasaranResult.length(); i++) {
                                    JSONObject obj = new JSONObject(pastarSasaranResult.getString(i));
                                    Iterator<String> iter = obj.keys();
                                    // Each array element is an object keyed by person. Only the
                                    // value of the last key survives the loop, so each element is
                                    // expected to hold a single key.
                                    while (iter.hasNext()) {
                                         String key = iter.next();
                                         ps = obj.get(key).toString();
                                    }
                                    // A person with no pasar sasaran data comes back as the text
                                    // "null" and is skipped, not parsed.
                                    if(!ps.equalsIgnoreCase("null")) {
                                        JSONObject psObj = new JSONObject(ps);
                                        if(psObj.has("result")&&!psObj.getString("result").equalsIgnoreCase("")){
                                            if(Double.valueOf(psObj.getString("result")) < tempPs) {
                                                tempPs = Double.valueOf(psObj.getString("result"));
                                                warnColor = psObj.getString("result");
                                            }
                                        }
                                    }
                                }
                                resultPs = tempPs;
                            }
                            String entryJson = "";
                            if(screeningResult.has("sid")){
                                // The stored answers for this reference are wiped before any new
                                // ones are parsed. Each successful SID response therefore replaces
                                // the whole list, and a response with an empty SID array leaves
                                // none.
                                dbHelper.deleteAnswers(refNumber);
                                JSONArray sidResult = new JSONArray(screeningResult.getString("sid"));
                                for (int i = 0; i < sidResult.length(); i++) {
                                    JSONObject obj = new JSONObject(sidResult.getString(i));
                                    Iterator<String> iter = obj.keys();
                                    JSONArray sidDetail = new JSONArray();
                                    while (iter.hasNext()) {
                                        String key = iter.next();
                                        sidDetail.put(obj.get(key));
                                        entryJson = obj.get(key).toString();
                                    }
                                    // The last key's value in each element is parsed as an array
                                    // of SLIK rows for that person.
                                    JSONArray data2 = new JSONArray(entryJson);
                                    if(data2.length()>0) {
                                        for (int p = 0; p < data2.length(); p++) {
                                            Answer sidHistory;
                                            JSONObject jsbObject = data2.getJSONObject(p);
                                            // Only rows with a numeric "result" become answers.
                                            // Others are dropped without notice and do not raise
                                            // sidCount.
                                            if (jsbObject.has("result") && jsbObject.getString("result") != null && isNumeric(jsbObject.getString("result"))) {
                                                sidHistory = new Answer(
                                                        refNumber,
                                                        jsbObject.getString("nama_debitur"),
                                                        jsbObject.getString("no_identitas"),
                                                        jsbObject.getString("tgl_lahir"),
                                                        jsbObject.getString("alamat_debitur"),
                                                        jsbObject.getString("kode_pos"),
                                                        jsbObject.getString("dati2_debitur"),
                                                        jsbObject.getString("result"),
                                                        jsbObject.getString("filename"),
                                                        "http://docs.example/skpp_concept/docs/SID/",
                                                        jsbObject.getString("id"));
                                                // An existing answer with the same name and identity
                                                // number is deleted before the insert, so repeated
                                                // rows do not stack. A name that is the text "null"
                                                // skips this delete.
                                                if (dbHelper.countAnswers(refNumber, jsbObject.getString("nama_debitur"), jsbObject.getString("no_identitas")) > 0 && !jsbObject.getString("nama_debitur").equalsIgnoreCase("null"))
                                                    dbHelper.deleteAnswer(refNumber, jsbObject.getString("nama_debitur"), jsbObject.getString("no_identitas"));
                                                dbHelper.insertAnswer(sidHistory);
                                                sidCount++;
                                            }
                                        }
                                    }
                                }
                            }
                            // With no inserted answers, the success dialog adds this line and
                            // onPostExecute leaves info_sid hidden.
                            if (sidCount == 0)
                                warningText = "Hasil SLIK belum Muncul";
                            if (screeningResult.has("dhn")) {
                                JSONArray dhnResult = new JSONArray(screeningResult.getString("dhn"));
                                // Only numeric results below 3.0 replace the start value. DHN
                                // results "2" and "1" give 1.0, and an array with no numeric
                                // result leaves 3.0.
                                Double tempDhn = 3.0;
                                for (int i = 0; i < dhnResult.length(); i++) {
                                    JSONObject obj = new JSONObject(dhnResult.getString(i));
                                    Iterator<String> iter = obj.keys();
                                    while (iter.hasNext()) {
                                        String key = iter.next();
                                        entryJson = obj.get(key).toString();
                                    }
                                    JSONObject dhn = new JSONObject(entryJson);
                                    if(dhn.has("result") && isNumeric(dhn.getString("result")) && Double.valueOf(dhn.getString("result")) < tempDhn) {
                                        tempDhn = Double.valueOf(dhn.getString("result"));
                                    }
                                }
                                resultDhn = tempDhn;
                            }

                            // 100 marks a parsed success. onPostExecute treats every code other
                            // than -1, -2 and -3 this way.
                            ret = 100;
                            responseDesc = result.getString("responseDesc");
                        }

                    }
                    else if(result.getString("responseCode").equalsIgnoreCase("02")){
                        publishProgress(new Integer[]{-1});
                        ret = -3;
                        responseDesc = result.getString("responseDesc");
                    }
                    else
                    {
                        publishProgress(new Integer[]{-1});
                        ret = -1;
                        responseDesc = result.getString("responseDesc");
                    }
                    publishProgress(new Integer[]{100});
                }else{
                    ret = -2;
                    responseDesc = "Anda Sedang Offline";
                }

            }
            catch (ProtocolException exception) {
                publishProgress(new Integer[]{-1});
                ret = -1;
                responseDesc = exception.getMessage();
            }
            catch (MalformedURLException exception) {
                publishProgress(new Integer[]{-1});
                ret = -1;
                responseDesc = exception.getMessage();
            }
            catch (UnsupportedEncodingException exception) {
                // Here ret keeps its initial 0 and responseDesc is not set. Because 0 is none of
                // -1, -2 or -3, onPostExecute then takes its success branch with the default
                // results.
                exception.printStackTrace();
            }
            catch (IOException exception) {
                publishProgress(new Integer[]{-1});
                ret = -1;
                responseDesc = exception.getMessage();

            }
            catch (JSONException exception) {
                publishProgress(new Integer[]{-1});
                ret = -1;
                responseDesc = exception.getMessage();
            }
            catch (InterruptedException exception) {
                publishProgress(new Integer[]{-1});
                ret = -1;
                responseDesc = exception.getMessage();
            }
            catch (Exception exception) {
                publishProgress(new Integer[]{-1});
                ret = -1;
                responseDesc = exception.getMessage();
            }finally {
                // The connection is released on every path, including failures, as long as it was
                // opened.
                if (conn != null) {
                    conn.disconnect();
                }
            }

            // Codes: 100 success, -1 failure (also on any exception), -2 offline, -3 server code
            // "02", and 0 only after the encoding exception above.
            return ret;
        }

        /**
         * Returns true if mobile or Wi-Fi is connected. A network type missing on the device counts
         * as not connected, and any exception counts as offline.
         */
        public boolean isOnline()
        {
            boolean stat = false;

            try {
                ConnectivityManager cm = (ConnectivityManager) PreScreeningSMEActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                        (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
                    stat = true;
                }
            }
            catch (Exception ex) {}

            return stat;
        }

        /**
         * True whenever Double.parseDouble accepts the text, which includes "1e3", " 2 " and
         * "NaN". "abc" and "" give false.
         */
        public  boolean isNumeric(String str)
        {
            boolean stat = false;

            try
            {
                Double.parseDouble(str);
                stat = true;
            }
            catch(NumberFormatException ex) {}

            return stat;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The trigger button stays disabled until onPostExecute, which blocks a second run
            // from the same button. A cancelled run never reaches onPostExecute and so never
            // re-enables it.
            this.triggerButton.setEnabled(false);

            icon_status1.startSpinning();
            icon_status2.startSpinning();
            icon_status3.startSpinning();
            icon_status4.startSpinning();
            icon_status5.startSpinning();
            icon_status6.startSpinning();
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            int progress = ((Integer[]) values)[0].intValue();
        }

        /**
         * Runs on the main thread with doInBackground's code. It always re-enables the button,
         * then paints one of four outcomes and shows a dialog.
         */
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            Integer intResult = (Integer) result;
            triggerButton.setEnabled(true);

            // A failure marks all six wheels finished and red, then shows the error text.
            if (intResult.equals(-1)) {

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

                AlertDialog.Builder builder = new AlertDialog.Builder(PreScreeningSMEActivity.this);
                builder.setTitle("Gagal Prescreening");
                builder.setMessage(responseDesc);
                builder.setPositiveButton("Tutup", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create();
                builder.show();


            } else if (intResult.equals(-2)){

                // When offline the wheels stop but keep their colours, and only the offline
                // message is shown.
                icon_status1.stopSpinning();
                icon_status2.stopSpinning();
                icon_status3.stopSpinning();
                icon_status4.stopSpinning();
                icon_status5.stopSpinning();
                icon_status6.stopSpinning();

                AlertDialog.Builder builder = new AlertDialog.Builder(PreScreeningSMEActivity.this);
                builder.setTitle("Gagal Prescreening");
                builder.setMessage(responseDesc);
                builder.setPositiveButton("Tutup", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create();
                builder.show();

            } else if (intResult.equals(-3)){

                // For server code "02" the wheels are filled without any colour change before the
                // server's description is shown.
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

                AlertDialog.Builder builder = new AlertDialog.Builder(PreScreeningSMEActivity.this);
                builder.setTitle("Gagal Prescreening");
                builder.setMessage(responseDesc);
                builder.setPositiveButton("Tutup", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create();
                builder.show();

            }  else {

                // Keeps the pasar sasaran result and its raw colour value as JSON in the new
                // CreditCheck. SubmitPrescreeningTask later reads "warna_ps" from the record's
                // result JSON.
                JSONObject ccData = new JSONObject();

                try {
                    ccData.put("resPS", resultPs.toString());
                    ccData.put("warna_ps", warnColor);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The earlier record is removed before the insert, so each reference has one
                // CreditCheck, from the latest successful run.
                if (dbHelper.getCreditCheck(refNumber)!=null) {
                    dbHelper.deleteCreditCheck(refNumber);
                }

                CreditCheck cc = new CreditCheck(refNumber,resultDhn.toString(),
                        "1",
                        "1",
                        "1",
                        "1",
                        "1",
                        "1",
                        "1",
                        "1",
                        "1",
                        "1",
                        "1",
                        "1",
                        resultPs.toString(),
                        "0",
                        ccData.toString());

                dbHelper.insertCreditCheck(cc);
                // A red or yellow result resets the stored colour selection to all "1" values with
                // warna "merah" for 1 or "kuning" for 2. A fractional value such as 1.5 stores an
                // empty warna.
                if (resultPs <= 2) {
                    String warna = "";
                    if(resultPs.doubleValue() == 1) warna = "merah";
                    else if (resultPs.doubleValue() == 2) warna = "kuning";
                    info_ps.setVisibility(View.VISIBLE);
                    if(dbHelper.getColorResult(refNumber) != null){
                        dbHelper.deleteColorResult(refNumber);
                    }

                    ColorResult cr = new ColorResult(refNumber, "1", "1", "1", "1", "1", "1","1","1","1","1","1",warna);
                    dbHelper.insertColorResult(cr);
                }


                // info_sid is offered only when this run left stored answers.
                if(dbHelper.getAnswers(refNumber).size()>0){
                    info_sid.setVisibility(View.VISIBLE);
                }else{
                    resultSicd = 3.0;
                }

                // Persisted so that the SID status outlives this screen. applyChanges is called
                // right after the save.
                prefs.saveBoolean("sidDone", Boolean.valueOf(sidDone));
                prefs.applyChanges();

                // Above 2, info_ps is hidden again. At 2 or below it stays visible as set above,
                // and 0 keeps the wheel's colour.
                if(resultPs>=0)
                {
                    icon_status2.stopSpinning();
                    icon_status2.setProgress(400);
                    if(resultPs!=0) {
                        if (resultPs <= 1) {
                            icon_status2.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                        } else if (resultPs <= 2) {
                            icon_status2.setBackgroundColor(getResources().getColor(R.color.material_yellow_500));
                        } else if (resultPs <= 3) {
                            info_ps.setVisibility(View.GONE);
                            icon_status2.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                        } else {
                            info_ps.setVisibility(View.GONE);
                            icon_status2.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                        }
                    }
                }

                if(resultDhn>=0)
                {
                    icon_status4.stopSpinning();
                    icon_status4.setProgress(400);
                    if(resultDhn!=0) {

                        if (resultDhn <= 1) {
                            icon_status4.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                        } else if (resultDhn <= 2) {
                            icon_status4.setBackgroundColor(getResources().getColor(R.color.material_yellow_500));
                        } else if (resultDhn <= 3) {
                            icon_status4.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                        } else {
                            icon_status4.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                        }
                    }
                }
                // Runs after the new CreditCheck and ColorResult are inserted. It is given only
                // the activity and refNumber, and its text replaces hasil_krd.
                PrescreeningEvaluator pEvaluator = new PrescreeningEvaluator(PreScreeningSMEActivity.this, refNumber);
                String pResult = pEvaluator.evaluate();
                hasil_krd.setText(pResult.toString());
                if (pResult.substring(pResult.lastIndexOf(" ") + 1).equalsIgnoreCase("prinsip"))
                    ijin.setVisibility(View.GONE);
                else
                    ijin.setVisibility(View.GONE);

                // Refreshes the field the info_ps handler reads, so that handler uses the record
                // just stored.
                prescreenResult = dbHelper.getCreditCheck(refNumber);
                AlertDialog.Builder builder = new AlertDialog.Builder(PreScreeningSMEActivity.this);
                builder.setTitle("Hasil Prescreening");
                builder.setMessage(responseDesc+"\n"+warningText);
                builder.setPositiveButton("Tutup", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create();
                builder.show();

            }
        }

    }


    /**
     * Posts the stored pre-screening verdict for refNumber, with the checked SLIK ids, to the SME
     * endpoint. A loading dialog is shown meanwhile, and the outcome is shown as a toast.
     */
    public class SubmitPrescreeningTask extends AsyncTask {

        private Context context;
        private SessionManager prefs;
        private DatabaseHelper dbHelper;
        private ServiceUrls config;
        private ProgressDialog progressDialog;
        private String resultMessage;
        private String ruleKreditMacet = "1";
        private String ruleHitamBri = "1";
        private String ruleBlm2Thn = "1";
        private String rulePengalaman = "1";
        private String ruleLaba = "1";
        private String ruleAmdal = "1";
        private String finalResult = "Ditolak";
        private String productSector = "";
        private CreditCheck prescreenData = null;
        private PersonalData personData = null;
        private Prakarsa customerData = null;
        private JSONArray sidIds = new JSONArray();
        private BidangUsaha sectorData = null;
        private AlamatPrakarsa applicantInfo = null;


        /**
         * Personal data and applicant info are not taken here. doInBackground loads them by
         * refNumber.
         */
        public SubmitPrescreeningTask(Context context, SessionManager prefs,
                                      CreditCheck prescreenData, Prakarsa customerData, JSONArray sidIds) {
            this.context = context;
            this.prefs = prefs;
            this.prescreenData = prescreenData;
            this.customerData = customerData;
            this.sidIds = sidIds;
            this.dbHelper = new DatabaseHelper(context);
            this.config = new ServiceUrls();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            publishProgress(new Integer[]{1});
            Integer ret = 0;
            String baseUrl = config.getBaseUrlSme();
            HttpURLConnection conn = null;

            try {
                    publishProgress(new Integer[]{5});
                    Thread.sleep(100);
                    URL url = new URL(baseUrl);

                    JSONObject applicantData = new JSONObject();
                    applicantData.put("requestMethod", "insertPrescreeningRitkom");
                    applicantData.put("user", prefs.getSessionString("pn"));
                    applicantData.put("branch", prefs.getSessionString("branch"));
                    applicantData.put("refno", refNumber);
                    personData = dbHelper.getPersonalData(refNumber);
                    applicantInfo = dbHelper.getAlamatPrakarsa(refNumber);
                    // An institution with applicant info sends that record's sector code. Every
                    // other case uses personData, so a missing personal record throws here, is
                    // caught by the generic catch, and ends as -1.
                    if (applicantInfo != null && customerType.equalsIgnoreCase("instansi")) {
                        productSector = applicantInfo.getKodePasarSasaran();
                        sectorData = dbHelper.getBidangUsaha(applicantInfo.getKodePasarSasaran());
                    } else {
                        productSector = personData.getKodePasarSasaran();
                        sectorData = dbHelper.getBidangUsaha(personData.getKodePasarSasaran());
                    }
                    ruleKreditMacet = "1";
                    ruleHitamBri = "1";
                    ruleBlm2Thn = "1";
                    rulePengalaman = "1";
                    ruleLaba = "1";
                    ruleAmdal = "1";
                    finalResult = "Ditolak";
                    // The stored value picks the verdict text: 1.0 gives "Ditolak", 2.0 the Ijin
                    // Prinsip text, 3.0 "Dapat Diproses Lebih Lanjut", and anything else, for
                    // example 5.0, "Tidak Ada Hasil Prescreening".
                    Double tempPs =  Double.valueOf(prescreenData.getPsKrd());
                    // Parsed before any request is built. A record with empty or malformed result
                    // JSON fails here and returns -1.
                    JSONObject ccData = new JSONObject(prescreenData.getResultJson());
                    if (tempPs.equals(1.0)) {
                        finalResult = "Ditolak";
                    } else if (tempPs.equals(2.0)) {
                        finalResult = "Dapat Diproses dengan Ijin Prinsip";
                    }else if (tempPs.equals(3.0)) {
                        finalResult = "Dapat Diproses Lebih Lanjut";
                    }else {
                        finalResult = "Tidak Ada Hasil Prescreening";
                    }

                    JSONObject dataCheck = new JSONObject();
                    // "daftar_hitam_bi" is always sent as "1". The other checklist keys come from
                    // the stored CreditCheck and match the keys in loadKrdRules.
                    dataCheck.put("daftar_hitam_bi", "1");
                    dataCheck.put("daftar_kredit_macet_bi", prescreenData.getDaftarKreditMacetBi());
                    dataCheck.put("daftar_hitam_bri", prescreenData.getDaftarHitamBri());
                    dataCheck.put("blm_2_thn", prescreenData.getBlm2Thn());
                    dataCheck.put("pengalaman_blm_2_thn", prescreenData.getPengalamanBlm2Thn());
                    dataCheck.put("laba_1_thn", prescreenData.getLaba1Thn());
                    dataCheck.put("amdal", prescreenData.getAmdal());
                    dataCheck.put("equity_ratio", prescreenData.getEquityRatio());
                    dataCheck.put("coverage_ratio", prescreenData.getCoverageRatio());
                    dataCheck.put("current_ratio", prescreenData.getCurrentRatio());
                    dataCheck.put("usaha_dilarang", prescreenData.getUsahaDilarang());

                    dataCheck.put("desc4_sektor_ekonomi", productSector);
                    dataCheck.put("sektor_ekonomi", sectorData != null ? sectorData.getSektorEkonomi() : "");
                    // Drops a trailing ".0", so "2.0" is sent as "2". A raw colour such as "1"
                    // passes unchanged.
                    dataCheck.put("ps_krd", prescreenData.getPsKrd().replace(".0",""));
                    dataCheck.put("warna", ccData.getString("warna_ps").replace(".0",""));
                    dataCheck.put("id_sid", sidIds);
                    dataCheck.put("hasil_prescreening", finalResult);

                    applicantData.put("requestData", dataCheck);

                    String data = applicantData.toString();
                    String urlParameters = "request=" + URLEncoder.encode(data, "UTF-8");

                    publishProgress(new Integer[]{6});
                    Thread.sleep(100);

                    conn = (HttpURLConnection) url.openConnection();

                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setFixedLengthStreamingMode(urlParameters.getBytes().length);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setRequestProperty("Authorization", "Bearer " + prefs.getSessionString("token"));

                    publishProgress(new Integer[]{7});
                    Thread.sleep(100);

                    PrintWriter out = new PrintWriter(conn.getOutputStream());
                    out.print(urlParameters);
                    out.close();

                    publishProgress(new Integer[]{10});
                    Thread.sleep(100);

                    String fetchedJson = "";
                    Scanner inStream = new Scanner(conn.getInputStream());

                    publishProgress(new Integer[]{11});
                    Thread.sleep(100);

                    while(inStream.hasNextLine())
                    {
                        fetchedJson += inStream.nextLine();
                    }

                    publishProgress(new Integer[]{11});
                    Thread.sleep(100);

                    JSONObject result = new JSONObject(fetchedJson);

                    // "00" is success. "403" gets a fixed failure text instead of the server's
                    // description, and every other code shows responseDesc.
                    if (result.getString("responseCode").equals("00"))
                    {
                        ret = 100;
                        resultMessage = result.getString("responseDesc");
                    }
                    else if(result.getString("responseCode").equals("403")) {
                        ret = -4;
                        publishProgress(new Integer[]{-1});
                        resultMessage = "Kirim Data Prescreening gagal.";

                    } else
                    {
                        ret = -1;
                        publishProgress(new Integer[]{-1});
                        resultMessage = result.getString("responseDesc");
                    }

            }
            catch (ProtocolException exception) {
                publishProgress(new Integer[]{-1});
                ret = -1;
                resultMessage = exception.getLocalizedMessage();
            }
            catch (MalformedURLException exception) {
                publishProgress(new Integer[]{-1});
                ret = -1;
                resultMessage = exception.getLocalizedMessage();
            }
            catch (IOException exception) {
                publishProgress(new Integer[]{-1});
                ret = -1;
                resultMessage = exception.getLocalizedMessage();
            }
            catch (JSONException exception) {
                publishProgress(new Integer[]{-1});
                ret = -1;
                resultMessage = exception.getLocalizedMessage();
            }
            catch (InterruptedException exception) {
                publishProgress(new Integer[]{-1});
                ret = -1;
                resultMessage = exception.getLocalizedMessage();
            }
            catch (Exception exception) {
                publishProgress(new Integer[]{-1});
                ret = -1;
                resultMessage = exception.getLocalizedMessage();
            }
            finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return ret;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown only if LoadingDialog returns one. onPostExecute uses the same
            // null check before closing it.
            progressDialog = LoadingDialog.createDialog(context);
            if(progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            int progress = ((Integer[]) values)[0].intValue();
        }

        /**
         * The same toast is shown for success and failure, with resultMessage holding either the
         * server text or the exception message. The loading dialog is closed afterwards.
         */
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            Integer intResult = (Integer) result;

            if (intResult.equals(100))
            {
                Toast.makeText(context,resultMessage,Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(context,resultMessage,Toast.LENGTH_SHORT).show();

            }

            if(progressDialog != null) {
                progressDialog.hide();
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Posts a "daily activity done" update to the base URL. The AsyncTask callbacks are passed to
     * named methods so that the work and the result handling can be read separately.
     */
    private class DailyActivitySubmitTask extends AsyncTask
    {
        private Context context;
        private SessionManager prefs;
        private ProgressDialog progressDialog;
        private String responseDesc;
        private String hostId;
        private String longitude;
        private String latitude;
        private String doneDate;
        private String doneTime;
        private String doneNote;
        private ServiceUrls config;

        @Override
        protected Integer doInBackground(Object[] params) {
         return sendDailyActivity((Integer[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onSendFinished((Integer) result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            reportProgress((Integer[]) values);
        }

        /**
         * Same connectivity test as in ScreeningTask, but it uses this task's context instead of
         * the activity. A missing network type counts as not connected, and any exception counts
         * as offline.
         */
        public boolean isOnline()
        {
            boolean stat = false;

            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                        (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
                    stat = true;
                }
            }
            catch (Exception ex) {}

            return stat;
        }

        /**
         * Returns 100 when the server answers "00", -1 on any other code or exception, -2 when
         * offline, and 0 if URL encoding fails.
         */
        protected Integer sendDailyActivity(Integer... params) {
            HttpURLConnection connection = null;
            String baseUrl = null;
            String data = "";
            String urlParameters = "";
            URL url;
            PrintWriter out;
            JSONObject dataObj;
            String fetchedJson;
            Scanner inStream;
            JSONObject result;

            int ret = 0;

            publishProgress(new Integer[]{1});

            baseUrl = config.getBaseUrl();

            try {
                if (isOnline()) {
                    publishProgress(new Integer[]{5});
                    Thread.sleep(100);

                    url = new URL(baseUrl);

                    dataObj = new JSONObject();
                    dataObj.put("requestMethod", "updateDailyActivityDone");
                    dataObj.put("user", prefs.getSessionString("pn"));
                    dataObj.put("branch", prefs.getSessionString("branch"));

                    // The completion fields are sent exactly as held by the task. reschedule is
                    // always "0".
                    JSONObject doneData = new JSONObject();
                    doneData.put("id_host", this.hostId);
                    doneData.put("long_done", this.longitude);
                    doneData.put("lat_done", this.latitude);
                    doneData.put("tgl_done", this.doneDate);
                    doneData.put("jam_done", this.doneTime);
                    doneData.put("ket_done", this.doneNote);
                    doneData.put("reschedule", "0");

                    dataObj.put("requestData", doneData);

                    data = dataObj.toString();
                    urlParameters = "request=" + URLEncoder.encode(data, "UTF-8");

                    publishProgress(new Integer[]{10});
                    Thread.sleep(100);

                    connection = (HttpURLConnection) url.openConnection();

                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setFixedLengthStreamingMode(urlParameters.getBytes().length);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setRequestProperty("Authorization", "Bearer " + prefs.getSessionString("token"));

                    publishProgress(new Integer[]{15});
                    Thread.sleep(100);

                    out = new PrintWriter(connection.getOutputStream());
                    out.print(urlParameters);
                    out.close();

                    publishProgress(new Integer[]{25});
                    Thread.sleep(100);

                    fetchedJson = "";
                    inStream = new Scanner(connection.getInputStream());

                    publishProgress(new Integer[]{70});
                    Thread.sleep(100);

                    while(inStream.hasNextLine())
                    {
                        fetchedJson += inStream.nextLine();
                    }

                    publishProgress(new Integer[]{80});
                    Thread.sleep(100);

                    result = new JSONObject(fetchedJson);

                    if (result.getString("responseCode").equals("00"))
                    {
                        publishProgress(new Integer[]{99});
                        Thread.sleep(100);
                        this.responseDesc = result.getString("responseDesc");
                        ret = 100;
                    }
                    else
                    {
                        publishProgress(new Integer[]{-1});
                        ret = -1;
                        this.responseDesc = result.getString("responseDesc");
                    }

                    publishProgress(new Integer[]{100});


                } else {
                    ret = -2;
                    this.responseDesc = "Gagal Simpan Daily Activity.\nTidak Ada Koneksi Internet";
                }

            } catch (ProtocolException exception) {
                publishProgress(new Integer[]{-1});
                ret = -1;
                this.responseDesc = exception.getMessage();

            } catch (MalformedURLException exception) {
                publishProgress(new Integer[]{-1});
                ret = -1;
                this.responseDesc = exception.getMessage();

            } catch (UnsupportedEncodingException exception) {
                exception.printStackTrace();
            } catch (IOException exception) {
                publishProgress(new Integer[]{-1});
                ret = -1;
                this.responseDesc = exception.getMessage();

            } catch (JSONException exception) {
                publishProgress(new Integer[]{-1});
                ret = -1;
                this.responseDesc = exception.getMessage();
            } catch (InterruptedException exception) {
                publishProgress(new Integer[]{-1});
                ret = -1;
                this.responseDesc = exception.getMessage();
            } catch (Exception exception) {
                publishProgress(new Integer[]{-1});
                ret = -1;
                this.responseDesc = exception.getMessage();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return ret;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = LoadingDialog.createDialog(context);

            if(progressDialog != null) {
                progressDialog.show();
            }
        }

        /**
         * Calls the base onPostExecute and then closes the loading dialog if one was created. No
         * result message is shown.
         */
        protected void onSendFinished(Integer result) {
            super.onPostExecute(result);

            if(progressDialog != null) {
                progressDialog.hide();
                progressDialog.dismiss();
            }
        }

        protected void reportProgress(Integer... values)
        {
            int progress = values[0].intValue();
        }
    }
}
