/*
 * Runs an applicant's pre-screening. It loads the applicant and a pre-approve item from the local
 * database, sends identity data to the screening service, stores the per-check results it gets
 * back, colours six status wheels from them, and later submits a summary. The reload button starts
 * PreScreeningTask, which posts applicant and spouse data, rewrites the applicant's answers,
 * account items and screening results, and then maps each score to a wheel colour on the UI
 * thread. The next button either opens DialogPreApproveAction or starts InsertPrescreeningTask,
 * which reads the stored results back, derives the flags and status, posts them, and on success
 * moves to SendPreApproveActivity. Both tasks are inner classes that use the activity's views,
 * resources and service lookups directly.
 */
package id.co.pelsavio.brispot;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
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

import id.co.pelsavio.brispot.model.AccountItem;
import id.co.pelsavio.brispot.model.Answer;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.model.PreApproveItem;
import id.co.pelsavio.brispot.model.ScreeningResult;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.DialogPreApproveAction;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;
import com.balysv.materialripple.MaterialRippleLayout;
import id.co.pelsavio.brispot.view.ProgressWheel;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreScreeningPreActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * These views are injected by the generated ViewBinder when onCreate calls ButterKnife.bind.
     * They stay null before that call.
     */
    @Bind(R.id.next)
    Button next;
    @Bind(R.id.prescreen_reload)
    ImageButton prescreen_reload;
    @Bind(R.id.cbexist)
    CheckBox cbexist;
    @Bind(R.id.cb_layout)
    MaterialRippleLayout cb_layout;
    /**
     * The six wheels show, in order, the SID, PSKRD, SICD, DHN, Kemendagri and SIKP results, as
     * coloured in PreScreeningTask.handleResult.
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
    @Bind(R.id.sid_text)
    TextView sid_text;
    @Bind(R.id.sicd_text)
    TextView sicd_text;
    @Bind(R.id.layout_sikp)
    LinearLayout layout_sikp;

    /**
     * These references let reload and submitPreScreening cancel a task that is still running
     * before they start another. Each click replaces the reference.
     */
    private PreScreeningPreActivity.PreScreeningTask preScreeningTask = null;
    private PreScreeningPreActivity.InsertPrescreeningTask insertTask = null;
    private DatabaseHelper database = null;
    private SessionManager session = null;
    /**
     * Loaded in onCreate from the "reff" extra. With no extras it stays null, and reload then only
     * shows the "not found" toast.
     */
    private PersonalData applicant = null;
    /**
     * Looked up by screeningId together with the code derived from screeningType. If it is null,
     * the next button goes straight to the action dialog.
     */
    private PreApproveItem screening = null;

    /**
     * These start as empty strings but are overwritten from the intent extras. Bundle.getString
     * returns null for an absent key, so a missing extra leaves null here.
     */
    private String screeningId = "";
    private String screeningType = "";
    private String screeningCode = "";
    private String lastError = "";
    private String refId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_screening_pre);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Pre Screening");

        ButterKnife.bind(this);

        // The checkbox row is hidden from the start, yet cbexist's checked state still decides the
        // status code that reload sends.
        cb_layout.setVisibility(View.GONE);

        session = new SessionManager(this);
        database = new DatabaseHelper(this);

        Bundle mExtras = getIntent().getExtras();
        if(mExtras!=null) {
            screeningId = mExtras.getString("id");
            screeningType = mExtras.getString("type");
            // Maps the intent's type to the short code the database uses for pre-approve items:
            // "topup" becomes "lt", "auto" becomes "pre", "reguler" becomes "rg", and anything
            // else becomes an empty code.
            switch (screeningType) {
                case "topup":
                    screeningCode = "lt";
                    break;
                case "auto":
                    screeningCode = "pre";
                    break;
                case "reguler":
                    screeningCode = "rg";
                    break;
                default:
                    screeningCode = "";
                    break;
            }

            refId = mExtras.getString("reff");

            // Both lookups depend on the extras: the applicant is found by reference id, and the
            // pre-approve item by screening id plus code.
            applicant = database.getPersonalData(refId);
            screening = database.getPreApproveItem(screeningId, screeningCode);
        }

        prescreen_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored item with a non-empty prescreening status is submitted to the service.
                // A missing item or an empty status opens DialogPreApproveAction instead, with the
                // same reference id, screening id and type.
                if(screening != null) {
                    if (!screening.getPrescreeningStatus().equalsIgnoreCase("")) {
                        submitPreScreening();
                    } else {
                        (new DialogPreApproveAction(PreScreeningPreActivity.this, refId, screeningId, screeningType)).show();
                    }
                } else {
                    (new DialogPreApproveAction(PreScreeningPreActivity.this, refId, screeningId, screeningType)).show();
                }
            }
        });

        sid_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both detail screens receive only the screening id, under the key "id".
                Intent nextIntent = new Intent(PreScreeningPreActivity.this, DetailSIDActivity.class);

                Bundle b = new Bundle();
                b.putString("id", screeningId);

                nextIntent.putExtras(b);

                startActivity(nextIntent);
            }
        });

        sicd_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nextIntent = new Intent(PreScreeningPreActivity.this, DetailSICDActivity.class);

                Bundle b = new Bundle();
                b.putString("id", screeningId);

                nextIntent.putExtras(b);

                startActivity(nextIntent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean result = false;

        // Home in the action bar finishes this activity instead of navigating up, the same as the
        // back key handling below.
        if(id == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        // The back key finishes the activity directly and reports the event as handled. Every
        // other key goes to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * Starts a fresh screening request for the loaded applicant. The status code is "1" when
     * cbexist is checked and "0" otherwise; it is stored in every ScreeningResult and later sent
     * as debitur_baru. An unfinished task is cancelled first, so only the newest request reaches
     * handleResult.
     */
    public void reload() {
        if(applicant != null) {
            String statusCode = "0";

            if(cbexist.isChecked() == true) {
                statusCode = "1";
            }

            if(preScreeningTask != null && preScreeningTask.getStatus() != AsyncTask.Status.FINISHED) {
                preScreeningTask.cancel(true);
            }

            // The empty Integer array becomes the task's params, which sendRequest does not read.
            preScreeningTask = (PreScreeningPreActivity.PreScreeningTask) new PreScreeningPreActivity.PreScreeningTask(this, session, applicant, statusCode, prescreen_reload).execute(new Integer[0]);
        } else {
            Toast.makeText(this, "Data Pribadi tidak ditemukan.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Cancels an unfinished submission before starting a new one, so only the latest
     * InsertPrescreeningTask delivers its result.
     */
    private void submitPreScreening() {
        if(insertTask != null && insertTask.getStatus() != AsyncTask.Status.FINISHED) {
            insertTask.cancel(true);
        }

        // refId is passed as the task's refNo. Its database reads and the extras it later passes
        // to SendPreApproveActivity therefore all use the reference id.
        insertTask = (PreScreeningPreActivity.InsertPrescreeningTask) new PreScreeningPreActivity.InsertPrescreeningTask(this, refId).execute(new Integer[0]);
    }

    /**
     * A raw AsyncTask whose background step returns an Integer code. The codes are 100 for
     * success, -1 for failure, -2 for offline, and 0 when URL encoding fails. onPostExecute
     * unboxes the code and handleResult colours the wheels. The score fields are written on the
     * background thread and read on the UI thread only after completion.
     */
    private class PreScreeningTask extends AsyncTask {
        private Context context = null;
        private String errorMessage = null;
        private DatabaseHelper database = null;
        private SessionManager session = null;
        private ImageButton button = null;

        /**
         * Each score starts at 0.0 and keeps that value when its section gives nothing. A score of
         * 0.0 stops its wheel without colouring it.
         */
        private Double sidScore = 0.0;
        private Double pskrdScore = 0.0;
        private Double sicdScore = 0.0;
        private Double sikpScore = 0.0;
        private Double dhnScore = 0.0;
        private Double kemendagriScore = 0.0;
        private String statusCode = "";
        private PersonalData applicant = null;
        /**
         * Set to false when the service answers "04". handleResult saves it to the session as
         * "sidDone".
         */
        private boolean sidDone = true;

        private ServiceUrls urlProvider;

        /**
         * Returns true only if the mobile or wifi network reports CONNECTED. A network type with
         * no info is skipped, and any exception counts as offline.
         */
        public boolean isOnline() {
            boolean result = false;

            try {
                ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);

                NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                        || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
                    result = true;
                }
            } catch(Exception ex) {}

            return result;
        }

        /**
         * Builds and shows the offline dialog. The first button stores "online" as false, finishes
         * the activity and opens SplashScreenActivity with CLEAR_TOP. The second button ends the
         * whole process through System.exit(0). builder.show() displays the dialog before it is
         * returned.
         */
        private android.support.v7.app.AlertDialog buildOfflineDialog(final Activity activity, CharSequence title, CharSequence message, CharSequence optionOne, CharSequence optionTwo) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);

            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    session.saveBoolean("online", false);
                    session.applyChanges();

                    activity.finish();
                    Intent nextIntent = new Intent(activity, SplashScreenActivity.class);

                    nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(nextIntent);
                }
            };

            DialogInterface.OnClickListener stopListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            };

            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(optionOne, listener);
            builder.setNegativeButton(optionTwo, stopListener);

            return(builder.show());
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return(sendRequest((Integer[]) params));
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            handleProgress((Integer[]) values);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The cast is safe because sendRequest always returns a non-null Integer.
            int resultInt = ((Integer)result).intValue();

            this.handleResult(resultInt);
        }

        /**
         * The task creates its own DatabaseHelper and ServiceUrls. The applicant and status code
         * stay fixed for the whole run.
         */
        public PreScreeningTask(Context ctx, SessionManager ses, PersonalData appl, String status, ImageButton button) {
            this.context = ctx;
            this.session = ses;
            this.applicant = appl;
            this.statusCode = status;
            this.button = button;
            this.database = new DatabaseHelper(ctx);

            urlProvider = new ServiceUrls();
        }

        /**
         * Runs on the background thread. It checks connectivity, posts one form-encoded request,
         * and on an accepted reply rewrites the applicant's local data section by section: SIDBI,
         * DHN, SICD, Kemendagri, SIKP, then PSKRD. If any section throws, the run stops there with
         * -1, and the sections written before it stay in the database.
         */
        protected Integer sendRequest(Integer ... params) {
            publishProgress(new Integer[]{1});

            Integer result = 0;
            URL target = null;
            HttpURLConnection connection = null;
            Scanner scanner = null;
            PrintWriter writer = null;
            String urlParameters = "";
            String response = "";
            // The same base URL serves both this request and insertPrescreening. The requestMethod
            // field in the JSON selects which one runs.
            String baseUrl = urlProvider.getBaseUrl();

            try {
                if (isOnline()) {
                    publishProgress(new Integer[]{5});
                    Thread.sleep(100);

                    String charset = "UTF-8";
                    target = new URL(baseUrl);

                    JSONObject obj = new JSONObject();
                    obj.put("requestMethod", "prescreening");
                    obj.put("user", session.getSessionString("pn"));
                    obj.put("branch", session.getSessionString("branch"));
                    obj.put("bibr", session.getSessionString("bibr"));
                    obj.put("refno", applicant.getRefNo());

                    obj.put("nik", applicant.getNik());
                    obj.put("nama", applicant.getName());
                    // The alias field carries the applicant's name.
                    obj.put("alias", applicant.getName());
                    obj.put("gender", applicant.getGender().toLowerCase());
                    obj.put("tgllahir", applicant.getBirthDate());

                    obj.put("nik_pasangan", applicant.getSpouseNik());
                    obj.put("nama_pasangan", applicant.getSpouseName());
                    obj.put("tgllahir_pasangan", applicant.getSpouseBirthDate());

                    // The spouse gender is the opposite letter of the applicant's. "l" in any case
                    // gives "p", and any other value, for example "p", gives "l".
                    String spouseGender = "p";
                    if (applicant.getGender().equalsIgnoreCase("l")) {
                        spouseGender = "p";
                    } else {
                        spouseGender = "l";
                    }

                    obj.put("gender_pasangan", spouseGender);

                    // Encode and format data
                    urlParameters = "request=" + URLEncoder.encode(obj.toString(), charset);
                    publishProgress(new Integer[]{10});
                    Thread.sleep(100);

                    // Create connection
                    connection = (HttpURLConnection) target.openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    // The body is URL-encoded, so it is pure ASCII. getBytes().length therefore
                    // equals the number of bytes the PrintWriter writes, whatever the default
                    // charset, and the declared fixed length matches the body.
                    connection.setFixedLengthStreamingMode(urlParameters.getBytes().length);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // The session token is sent as a Bearer credential.
                    connection.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));

                    // Submit request
                    publishProgress(new Integer[]{15});
                    Thread.sleep(100);
                    writer = new PrintWriter(connection.getOutputStream());
                    writer.print(urlParameters);
                    // Closing the writer flushes the body. The response is read only after the
                    // full declared length has been written.
                    writer.close();

                    // Get response
                    publishProgress(new Integer[]{25});
                    Thread.sleep(100);
                    scanner = new Scanner(connection.getInputStream());
                    publishProgress(new Integer[]{70});
                    Thread.sleep(100);

                    // Lines are joined without separators. This is harmless for JSON, where line
                    // breaks only appear as whitespace between tokens.
                    while (scanner.hasNextLine()) {
                        response += scanner.nextLine();
                    }

                    // Handle response
                    publishProgress(new Integer[]{80});
                    Thread.sleep(100);
                    JSONObject jObject = new JSONObject(response);

                    // Both "00" and "04" count as an answer with data, and "04" also marks SID as
                    // not done. Any other code gives -1, with the service's responseDesc as the
                    // message.
                    if (jObject.getString("responseCode").equals("00") || jObject.getString("responseCode").equals("04")) {
                        // Prescreen result
                        if (jObject.getString("responseCode").equals("04")) {
                            sidDone = false;
                        }


                        // This array is never filled. Every ScreeningResult built below receives
                        // this same empty array.
                        JSONArray screeningRawData = new JSONArray();
                        // The applicant's old answers, account items and screening results are
                        // cleared before the sections below write new ones.
                        database.clearAnswers(applicant.getId());
                        database.clearAccountItems(applicant.getId());
                        database.clearScreeningResults(applicant.getId());

                        // responseData is itself a JSON string that is parsed again, and each
                        // section inside it is a string parsed once more. A missing section throws
                        // JSONException, and the run ends with -1.
                        JSONObject jAnswerObj = new JSONObject(jObject.getString("responseData"));

                        // SIDBI
                        JSONObject sidjData = new JSONObject(jAnswerObj.getString("sidbi"));

                        // The section's attachlink is stored on both the debtor answers and the
                        // spouse answers.
                        String uploadId = sidjData.getString("attachlink");
                        JSONArray jsonSidbiDebiturArray = new JSONArray(sidjData.getString("debitur"));

                        Double sidbiValue = 0.0;
                        Double sidbiBiroValue = 0.0;
                        for (int j = 0; j < jsonSidbiDebiturArray.length(); j++) {
                            JSONObject tempObj = new JSONObject(jsonSidbiDebiturArray.getString(j));

                            // Entries that carry a "success" key, and entries whose result is the
                            // text "null", are skipped. They store no answer and leave sidScore
                            // unchanged.
                            if(!tempObj.has("success")) {
                            if (!tempObj.getString("result").equalsIgnoreCase("null")) {
                                Answer tempAnswer = new Answer(applicant.getId(), tempObj.getString("nama_debitur"), tempObj.getString("no_identitas"), tempObj.getString("tgl_lahir"),
                                        tempObj.getString("alamat_debitur"), tempObj.getString("kode_pos"), tempObj.getString("dati2_debitur"),
                                        tempObj.getString("result"), tempObj.getString("filename"), uploadId, tempObj.getString("id"));

                                Double resultVal = 0.0;
                                // An empty result counts as 0.0. Any other non-numeric text makes
                                // parseDouble throw, and the generic handler turns that into -1.
                                if (tempObj.getString("result").equalsIgnoreCase("")) {
                                    resultVal = 0.0;
                                } else {
                                    resultVal = Double.parseDouble(tempObj.getString("result"));
                                }


                                // An existing answer for the same debtor name is removed first,
                                // unless the name is the text "null".
                                if (database.countAnswers(applicant.getId(), tempObj.getString("nama_debitur")) > 0 && !tempObj.getString("nama_debitur").equalsIgnoreCase("null")) {
                                    database.deleteAnswer(applicant.getId(), tempObj.getString("nama_debitur"));
                                }

                                database.insertAnswer(tempAnswer);

                                sidbiBiroValue = resultVal;
                                // Without a spouse result the debtor's own value counts twice in the average
                                sidbiValue = resultVal;

                                // The spouse array is reread for each accepted debtor entry. Every
                                // spouse entry without "success" is stored and overwrites
                                // sidbiValue, so the last such entry decides the spouse half of
                                // the average.
                                if (sidjData.has("pasangan")) {
                                    JSONArray pasanganAnswer = new JSONArray(sidjData.getString("pasangan"));

                                    for (int k = 0; k < pasanganAnswer.length(); k++) {
                                        JSONObject tempPasanganObj = new JSONObject(pasanganAnswer.getString(k));

                                        if (!tempPasanganObj.has("success")) {
                                            Answer tempPasanganAnswer = new Answer(applicant.getId(), tempPasanganObj.getString("nama_debitur"), tempPasanganObj.getString("no_identitas"), tempPasanganObj.getString("tgl_lahir"),
                                                    tempPasanganObj.getString("alamat_debitur"), tempPasanganObj.getString("kode_pos"), tempPasanganObj.getString("dati2_debitur"),
                                                    tempPasanganObj.getString("result"), tempPasanganObj.getString("filename"), uploadId, tempObj.getString("id"));

                                            if (tempPasanganObj.getString("result").equalsIgnoreCase("")) {
                                                sidbiValue = 0.0;
                                            } else {
                                                sidbiValue = Double.parseDouble(tempPasanganObj.getString("result"));
                                            }

                                            database.insertAnswer(tempPasanganAnswer);
                                        }
                                    }

                                }

                                // Example: debtor 3 and spouse 1 give (3 + 1) / 2 = 2.0, which
                                // colours the wheel yellow. Debtor 3 with an empty spouse result
                                // gives (3 + 0) / 2 = 1.5.
                                Double averageSidbi = (sidbiBiroValue + sidbiValue) / 2;

                                // Stored as type "sid" with the average as text, for example
                                // "2.0". When there are several debtor entries, the later ones go
                                // to updateScreeningResult, and sidScore keeps the last average.
                                ScreeningResult sidbiResult = new ScreeningResult(applicant.getId(), "sid", applicant.getName(), applicant.getNik(), applicant.getBirthDate(),
                                        applicant.getBirthPlace(), statusCode, String.valueOf(averageSidbi), screeningRawData);

                                if (database.countScreeningResults(applicant.getId(), "sid") > 0) {
                                    database.updateScreeningResult(sidbiResult);
                                } else {
                                    database.insertScreeningResult(sidbiResult);
                                }

                                sidScore = averageSidbi;
                            }

                            }

                        }

                        // DHN
                        JSONObject dhnData = new JSONObject(jAnswerObj.getString("dhn"));
                        JSONArray jsonDhnDebiturArray = new JSONArray(dhnData.getString("debitur"));

                        // After the first DHN entry is inserted, the count check sends every later
                        // entry to updateScreeningResult. dhnScore holds the last entry's result
                        // parsed as a number.
                        for (int j = 0; j < jsonDhnDebiturArray.length(); j++) {
                            JSONObject tempObj = new JSONObject(jsonDhnDebiturArray.getString(j));

                            ScreeningResult dhnResult = new ScreeningResult(applicant.getId(), "dhn", applicant.getName(), applicant.getNik(), applicant.getBirthDate(),
                                    applicant.getBirthPlace(), statusCode, tempObj.getString("result"), screeningRawData);

                            if (database.countScreeningResults(applicant.getId(), "dhn") > 0) {
                                database.updateScreeningResult(dhnResult);
                            } else {
                                database.insertScreeningResult(dhnResult);
                            }

                            dhnScore = Double.parseDouble(tempObj.getString("result"));
                        }

                        // SICD
                        Double sicdValue = 0.0;
                        JSONObject sicdData = new JSONObject(jAnswerObj.getString("sicd"));
                        JSONArray jsonSicdDebiturArray = new JSONArray(sicdData.getString("debitur"));

                        for (int j = 0; j < jsonSicdDebiturArray.length(); j++) {
                            JSONObject tempObj = new JSONObject(jsonSicdDebiturArray.getString(j));

                            AccountItem sicdItem = new AccountItem(applicant.getId(), tempObj.getString("nama_debitur"), tempObj.getString("tgl_lahir"), tempObj.getString("no_identitas"),
                                    tempObj.getString("alamat"), tempObj.getString("cif"), tempObj.getString("acctno"), tempObj.getString("bikole"),
                                    tempObj.getString("result"), tempObj.getString("id"));

                            // A prior account item with the same debtor name is deleted before the
                            // insert. When the name is the text "null", the item is inserted
                            // without removing anything.
                            if(!tempObj.getString("nama_debitur").equalsIgnoreCase("null")) {
                                if (database.countAccountItems(applicant.getId(), tempObj.getString("nama_debitur")) > 0) {
                                    database.deleteAccountItem(applicant.getId(), tempObj.getString("nama_debitur"));
                                }
                            }

                            database.insertAccountItem(sicdItem);

                            // parseDouble throws on an empty result, which ends the run with -1.
                            // sicdValue keeps the last entry's value, and an empty array leaves it
                            // at 0.0, stored as "0.0".
                            sicdValue = Double.parseDouble(tempObj.getString("result"));
                        }

                        ScreeningResult sicdResult = new ScreeningResult(applicant.getId(), "sicd", applicant.getName(), applicant.getNik(), applicant.getBirthDate(),
                                applicant.getBirthPlace(), statusCode, String.valueOf(sicdValue), screeningRawData);

                        if (database.countScreeningResults(applicant.getId(), "sicd") > 0) {
                            database.updateScreeningResult(sicdResult);
                        } else {
                            database.insertScreeningResult(sicdResult);
                        }

                        sicdScore = sicdValue;

                        // Kemendagri
                        JSONObject kemendagriData = new JSONObject(jAnswerObj.getString("kemendagri"));
                        JSONArray kemendagriArray = new JSONArray(kemendagriData.getString("debitur"));
                        // The status starts at "0". An entry without "success" sets it to "3", a
                        // later entry with success true sets it back to "0", and success false
                        // leaves it unchanged. For example, entries [no key, success false] end at
                        // "3", while [no key, success true] end at "0".
                        String kemendagriStatus = "0";

                        for (int j = 0; j < kemendagriArray.length(); j++) {
                            JSONObject tempObj = new JSONObject(kemendagriArray.getString(j));

                            if (tempObj.has("success")) {
                                if (tempObj.getBoolean("success") == true) {
                                    kemendagriStatus = "0";
                                }
                            } else {
                                kemendagriStatus = "3";
                            }
                        }

                        // This row carries the spouse's name, NIK and birth date, but the
                        // applicant's birth place.
                        ScreeningResult kemendagriResult = new ScreeningResult(applicant.getId(), "kemen", applicant.getSpouseName(), applicant.getSpouseNik(), applicant.getSpouseBirthDate(),
                                applicant.getBirthPlace(), statusCode, kemendagriStatus, screeningRawData);

                        if (database.countScreeningResults(applicant.getId(), "kemen") > 0) {
                            database.updateScreeningResult(kemendagriResult);
                        } else {
                            database.insertScreeningResult(kemendagriResult);
                        }

                        // kemendagriScore can only be 0.0 or 3.0. A score of 3.0 colours its wheel
                        // green, and 0.0 leaves it uncoloured.
                        kemendagriScore = Double.parseDouble(kemendagriStatus);

                        // SIKP
                        JSONObject sikpData = new JSONObject(jAnswerObj.getString("sikp"));
                        ScreeningResult sikpResult = new ScreeningResult(applicant.getId(), "sikp", applicant.getName(), applicant.getNik(), applicant.getBirthDate(),
                                applicant.getBirthPlace(), statusCode, sikpData.getString("debitur"), screeningRawData);

                        if (database.countScreeningResults(applicant.getId(), "sikp") > 0) {
                            database.updateScreeningResult(sikpResult);
                        } else {
                            database.insertScreeningResult(sikpResult);
                        }

                        // Only "green", in any case, scores 3.0. Every other SIKP value, including
                        // an empty one, scores 1.0, which colours the wheel red.
                        if(sikpData.getString("debitur").equalsIgnoreCase("green")) {
                            sikpScore = 3.0;
                        } else {
                            sikpScore = 1.0;
                        }

                        // PSKRD
                        JSONObject pskrdData = new JSONObject(jAnswerObj.getString("pskrd"));
                        // Without a "debitur" key, no pskrd row is written for the applicant and
                        // pskrdScore stays 0.0. InsertPrescreeningTask then reports PSKRD as
                        // missing, unless the spouse row below was written, because that row also
                        // has type "pskrd".
                        if (pskrdData.has("debitur")) {
                            if(pskrdData.getString("debitur").equalsIgnoreCase("hijau")) {
                                pskrdScore = 3.0;
                            } else {
                                pskrdScore = 1.0;
                            }

                            ScreeningResult pskrdResult = new ScreeningResult(applicant.getId(), "pskrd", applicant.getName(), applicant.getNik(), applicant.getBirthDate(),
                                    applicant.getBirthPlace(), statusCode, pskrdData.getString("debitur"), screeningRawData);


                            if (database.countScreeningResults(applicant.getId(), "pskrd") > 0) {
                                database.updateScreeningResult(pskrdResult);
                            } else {
                                database.insertScreeningResult(pskrdResult);
                            }
                        }

                        if (pskrdData.has("pasangan")) {
                            if(!pskrdData.getString("pasangan").equalsIgnoreCase("null")) {
                                ScreeningResult pskrdPasanganResult = new ScreeningResult(applicant.getId(), "pskrd", applicant.getSpouseName(), applicant.getSpouseNik(), applicant.getSpouseBirthDate(),
                                        "", statusCode, pskrdData.getString("pasangan"), screeningRawData);

                                // The spouse row is always inserted, never updated, and its birth
                                // place is empty.
                                database.insertScreeningResult(pskrdPasanganResult);
                            }
                        }

                        // Reached only after every section has parsed. The value 100 selects the
                        // colouring branch in handleResult.
                        result = 100;
                    } else {
                        publishProgress(new Integer[]{-1});
                        result = -1;

                        errorMessage = jObject.getString("responseDesc");
                    }

                    publishProgress(new Integer[]{100});
                } else {
                    result = -2;
                    errorMessage = "Offline";
                }
            } catch (ProtocolException ex) {
                publishProgress(new Integer[]{-1});
                result = -1;
                errorMessage = ex.getMessage();
            } catch (MalformedURLException ex) {
                publishProgress(new Integer[]{-1});
                result = -1;
                errorMessage = ex.getMessage();
            } catch (UnsupportedEncodingException ex) {
                // An encoding failure only prints the stack trace. result stays 0 and errorMessage
                // stays null, so handleResult takes its colouring branch.
                ex.printStackTrace();
            } catch (IOException ex) {
                publishProgress(new Integer[]{-1});
                result = -1;
                errorMessage = ex.getMessage();
            } catch (JSONException ex) {
                publishProgress(new Integer[]{-1});
                result = -1;
                errorMessage = ex.getMessage();
            } catch (InterruptedException ex) {
                publishProgress(new Integer[]{-1});
                result = -1;
                errorMessage = ex.getMessage();
            } catch (Exception ex) {
                publishProgress(new Integer[]{-1});
                result = -1;
                errorMessage = ex.getMessage();
            } finally {
                // The connection is released on every path. On the offline path it was never
                // opened and is still null.
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return(result);
        }

        /**
         * Runs on the UI thread before the request. Wheels 1 to 5 start spinning, and the reload
         * button stays disabled until handleResult re-enables it. Wheel 6 is not started here, but
         * it is stopped and coloured like the others.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            icon_status1.startSpinning();
            icon_status2.startSpinning();
            icon_status3.startSpinning();
            icon_status4.startSpinning();
            icon_status5.startSpinning();

            button.setEnabled(false);
        }

        /**
         * Runs on the UI thread with the code from sendRequest. errorMessage is toasted and the
         * reload button re-enabled before the branch, whatever the code. -1 turns all six wheels
         * red, -2 opens the offline dialog, and any other code saves sidDone and colours each
         * wheel from its score.
         */
        protected void handleResult(Integer resp) {
            super.onPostExecute(resp);

            Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
            button.setEnabled(true);

            if(resp.equals(-1)) {
                icon_status1.stopSpinning();
                icon_status2.stopSpinning();
                icon_status3.stopSpinning();
                icon_status4.stopSpinning();
                icon_status5.stopSpinning();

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
            } else if(resp.equals(-2)) {
                android.support.v7.app.AlertDialog finishDialog = buildOfflineDialog((Activity)context, "Your Offline", "Continue?", "Yes", "No");

                finishDialog.show();
            } else {

                session.saveBoolean("sidDone", sidDone);
                session.applyChanges();

                // Scores map to colours by upper bound: up to 1 is red, above 1 up to 2 is yellow,
                // and above 2 is green. Exactly 0.0 stops the wheel without changing its colour.
                // For example, 2.0 gives yellow and 2.5 gives green. The PSKRD, SICD, DHN and SIKP
                // wheels below use the same thresholds.
                if(sidScore >= 0.0) {
                    icon_status1.stopSpinning();
                    icon_status1.setProgress(400);

                    if(sidScore != 0.0) {
                        if (sidScore <= 1) {
                            icon_status1.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                        } else if (sidScore <= 2) {
                            icon_status1.setBackgroundColor(getResources().getColor(R.color.material_yellow_500));
                        } else if (sidScore <= 3) {
                            icon_status1.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                        } else {
                            icon_status1.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                        }
                    }
                }

                if(pskrdScore >= 0.0) {
                    icon_status2.stopSpinning();
                    icon_status2.setProgress(400);

                    if(pskrdScore != 0.0) {
                        if (pskrdScore <= 1) {
                            icon_status2.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                        } else if (pskrdScore <= 2) {
                            icon_status2.setBackgroundColor(getResources().getColor(R.color.material_yellow_500));
                        } else if (pskrdScore <= 3) {
                            icon_status2.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                        } else {
                            icon_status2.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                        }
                    }
                }

                if(sicdScore >= 0.0) {
                    icon_status3.stopSpinning();
                    icon_status3.setProgress(400);

                    if(sicdScore != 0.0) {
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

                if(dhnScore >= 0.0) {
                    icon_status4.stopSpinning();
                    icon_status4.setProgress(400);

                    if(dhnScore != 0.0) {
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

                if(sikpScore >= 0.0) {
                    icon_status6.stopSpinning();
                    icon_status6.setProgress(400);

                    if(sikpScore != 0.0) {
                        if (sikpScore <= 1) {
                            icon_status6.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                        } else if (sikpScore <= 2) {
                            icon_status6.setBackgroundColor(getResources().getColor(R.color.material_yellow_500));
                        } else if (sikpScore <= 3) {
                            icon_status6.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                        } else {
                            icon_status6.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                        }
                    }
                }



                // Every Kemendagri score passes this test because it is 0.0 or 3.0. Unlike the
                // other wheels, a score up to 1 would be yellow rather than red.
                if(kemendagriScore >= -1.0) {
                    icon_status5.stopSpinning();
                    icon_status5.setProgress(400);

                    if(kemendagriScore != 0.0) {
                        if (kemendagriScore <= 1) {
                            icon_status5.setBackgroundColor(getResources().getColor(R.color.material_yellow_500));
                        } else if (kemendagriScore <= 2) {
                            icon_status5.setBackgroundColor(getResources().getColor(R.color.material_yellow_500));
                        } else if (kemendagriScore <= 3) {
                            icon_status5.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                        } else {
                            icon_status5.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                        }
                    }
                }
            }
        }

        /**
         * Receives each published progress value on the UI thread. The wheels themselves are
         * driven only by onPreExecute and handleResult.
         */
        protected void handleProgress(Integer ... params) {
            int progress = params[0];

        }
    }

    /**
     * A raw AsyncTask that rebuilds a summary from the stored screening results and posts it as
     * insertPrescreening. It returns 100 when the service answers "00" and -1 on failures, and
     * handleResult acts on that code.
     */
    private class InsertPrescreeningTask extends AsyncTask {
        private Context context = null;
        private String resultMessage = null;
        private DatabaseHelper database = null;
        private ServiceUrls urlProvider = null;

        private String refNo = "";
        private SessionManager session = null;

        /**
         * In the checks below, "1" is the failing value and "0" the passing one. All flags are
         * reset at the start of each run.
         */
        private String pskrdFlag = "1";
        private String bankBlacklistFlag = "1";
        private String tunggakanFlag = "1";
        private String daftarHitamBriFlag = "1";
        private String daftarKreditMacetBI = "1";
        private String lastResultFlag = "1";
        /**
         * Ends as either "Ditolak" or "Dapat diproses lebih lanjut", and is sent as
         * hasil_prescreening.
         */
        private String resultStatus = "Ditolak";

        @Override
        protected void onProgressUpdate(Object[] values) {
            int progress = ((Integer[])values)[0];

            handleProgress(progress);
        }

        @Override
        protected void onPostExecute(Object result) {
            int resultInt = ((Integer)result).intValue();

            this.handleResult(resultInt);
        }

        /**
         * Creates its own DatabaseHelper and SessionManager from the activity instead of sharing
         * the activity's instances.
         */
        public InsertPrescreeningTask(Activity ctx, String refNo) {
            this.context = ctx;

            this.refNo = refNo;

            database = new DatabaseHelper(ctx);
            session = new SessionManager(ctx);

            urlProvider = new ServiceUrls();
        }

        protected Integer submitPrescreening(Integer ... params) {
            publishProgress(new Integer[]{1});

            Integer result = 0;
            URL target = null;
            HttpURLConnection connection = null;
            Scanner scanner = null;
            PrintWriter writer = null;
            String urlParameters = "";
            String response = "";
            JSONObject obj = null;
            String baseUrl = urlProvider.getBaseUrl();

            try {
                publishProgress(new Integer[]{5});
                Thread.sleep(100);

                String charset = "UTF-8";
                target = new URL(baseUrl);

                obj = new JSONObject();
                obj.put("requestMethod", "insertPrescreening");
                obj.put("user", session.getSessionString("pn"));
                obj.put("branch", session.getSessionString("branch"));
                obj.put("refno", refNo);

                // Results are read by refNo, the reference id passed in from the activity. The
                // applicant's name decides which pskrd row sets pskrdFlag.
                List<ScreeningResult> results = database.getScreeningResults(refNo);
                PersonalData applicant = database.getPersonalData(refNo);
                database.getMemberData(refNo);

                pskrdFlag = "1";
                bankBlacklistFlag = "1";
                tunggakanFlag = "1";
                daftarHitamBriFlag = "1";
                lastResultFlag = "1";
                daftarKreditMacetBI = "1";
                resultStatus = "Ditolak";

                JSONArray screeningRawData = new JSONArray();
                JSONObject tempObj = new JSONObject();

                String newDebitur = "0";
                boolean dhnSet = false;
                boolean sicdSet = false;
                boolean sidSet = false;
                boolean pskrdSet = false;

                // Every stored result is copied into data_prescreening. newDebitur and
                // lastResultFlag end with the last row's status code and result.
                for (ScreeningResult elem : results) {
                    newDebitur = elem.getStatusCode();

                    JSONObject resultObj = new JSONObject();
                    resultObj.put("id", elem.getId());
                    resultObj.put("jenis", elem.getType());
                    resultObj.put("nik", elem.getNik());
                    resultObj.put("nama", elem.getName());
                    resultObj.put("tgl_lahir", elem.getBirthDate());
                    resultObj.put("tmp_lahir", elem.getBirthPlace());
                    resultObj.put("result", elem.getResult());

                    screeningRawData.put(resultObj);

                    // DHN passes unless its result is exactly "1". SICD and SID pass only when
                    // their result is exactly "3". These are text comparisons, not numeric ones.
                    if (elem.getType().equalsIgnoreCase("dhn")) {
                        if (!elem.getResult().equalsIgnoreCase("1")) {
                            daftarHitamBriFlag = "0";
                        }
                        dhnSet = true;
                    }

                    if (elem.getType().equalsIgnoreCase("sicd")) {
                        if (elem.getResult().equalsIgnoreCase("3")) {
                            tunggakanFlag = "0";
                        }
                        sicdSet = true;
                    }

                    if (elem.getType().equalsIgnoreCase("sid")) {
                        if (elem.getResult().equalsIgnoreCase("3")) {
                            bankBlacklistFlag = "0";
                        }
                        sidSet = true;
                    }

                    // Only the pskrd row whose name matches the applicant's, ignoring case, sets
                    // the flag: "0" for "hijau" and "1" otherwise. A spouse row only marks PSKRD
                    // as present.
                    if (elem.getType().equalsIgnoreCase("pskrd")) {
                        if (elem.getName().equalsIgnoreCase(applicant.getName())) {
                            if (elem.getResult().equalsIgnoreCase("hijau")) {
                                pskrdFlag = "0";
                            } else {
                                pskrdFlag = "1";
                            }
                        }
                        pskrdSet = true;
                    }

                    lastResultFlag = elem.getResult();
                }

                // Checks presence in the fixed order SID, DHN, SICD, PSKRD. The first missing type
                // is reported without contacting the service.
                if (!sidSet) {
                    publishProgress(new Integer[]{-1});
                    result = -1;
                    resultMessage = "Data SID tidak ditemukan.";
                } else if (!dhnSet) {
                    publishProgress(new Integer[]{-1});
                    result = -1;
                    resultMessage = "Data DHN tidak ditemukan.";
                } else if (!sicdSet) {
                    publishProgress(new Integer[]{-1});
                    result = -1;
                    resultMessage = "Data SICD tidak ditemukan.";
                } else if (!pskrdSet) {
                    publishProgress(new Integer[]{-1});
                    result = -1;
                    resultMessage = "Data PSKRD tidak ditemukan.";
                } else {
                    // A failing PSKRD forces the other three flags to "1" and the status to
                    // Ditolak. Otherwise the status is Ditolak if any of DHN, SICD or SID failed.
                    // For example, pskrd "hijau", dhn "0", sicd "3" and sid "3" make every flag
                    // "0" and give "Dapat diproses lebih lanjut"; the same with dhn "1" gives
                    // Ditolak.
                    if (pskrdFlag.equalsIgnoreCase("1")) {
                        bankBlacklistFlag = "1";
                        tunggakanFlag = "1";
                        daftarHitamBriFlag = "1";
                        resultStatus = "Ditolak";
                    } else {
                        if (daftarHitamBriFlag.equalsIgnoreCase("1")) {
                            resultStatus = "Ditolak";
                        } else if (tunggakanFlag.equalsIgnoreCase("1")) {
                            resultStatus = "Ditolak";
                        } else if (bankBlacklistFlag.equalsIgnoreCase("1")) {
                            resultStatus = "Ditolak";
                        } else {
                            resultStatus = "Dapat diproses lebih lanjut";
                        }
                    }

                    // daftar_kredit_macet_bi reuses bankBlacklistFlag, and both usaha fields reuse
                    // pskrdFlag. debitur_baru carries the status code of the last stored result.
                    JSONObject prescreenData = new JSONObject();
                    prescreenData.put("ps_krd", pskrdFlag);
                    prescreenData.put("daftar_hitam_bi", bankBlacklistFlag);
                    prescreenData.put("daftar_kredit_macet_bi", bankBlacklistFlag);
                    prescreenData.put("daftar_hitam_bri", daftarHitamBriFlag);
                    prescreenData.put("tunggakan_di_bri", tunggakanFlag);
                    prescreenData.put("usaha_dihindari", pskrdFlag);
                    prescreenData.put("usaha_dilarang", pskrdFlag);
                    prescreenData.put("debitur_baru", newDebitur);
                    prescreenData.put("hasil_prescreening", resultStatus);
                    prescreenData.put("data_prescreening", screeningRawData);

                    obj.put("requestData", prescreenData);

                    // Encode and format data
                    urlParameters = "request=" + URLEncoder.encode(obj.toString(), charset);
                    publishProgress(new Integer[]{6});
                    Thread.sleep(100);

                    // Create connection
                    connection = (HttpURLConnection) target.openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setFixedLengthStreamingMode(urlParameters.getBytes().length);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));

                    // Submit request
                    publishProgress(new Integer[]{7});
                    Thread.sleep(100);
                    writer = new PrintWriter(connection.getOutputStream());
                    writer.print(urlParameters);
                    writer.close();

                    // Get response
                    publishProgress(new Integer[]{10});
                    Thread.sleep(100);
                    scanner = new Scanner(connection.getInputStream());
                    publishProgress(new Integer[]{11});
                    Thread.sleep(100);

                    while (scanner.hasNextLine()) {
                        response += scanner.nextLine();
                    }

                    // Handle response
                    publishProgress(new Integer[]{11});
                    Thread.sleep(100);
                    JSONObject jObject = new JSONObject(response);

                    // Only "00" succeeds. "403" and every other code produce the same failure
                    // message.
                    if (jObject.getString("responseCode").equals("00")) {
                        result = 100;
                        resultMessage = "Kirim Pre Screening sukses.";
                    } else if (jObject.getString("responseCode").equals("403")) {
                        publishProgress(new Integer[]{-1});
                        result = -1;

                        resultMessage = "Kirim Pre Screening gagal.";
                    } else {
                        publishProgress(new Integer[]{-1});
                        result = -1;

                        resultMessage = "Kirim Pre Screening gagal.";
                    }
                }
            } catch (ProtocolException ex) {
                publishProgress(new Integer[]{-1});
                result = -1;
                resultMessage = ex.getMessage();
            } catch (MalformedURLException ex) {
                publishProgress(new Integer[]{-1});
                result = -1;
                resultMessage = ex.getMessage();
            } catch (UnsupportedEncodingException ex) {
                // As in PreScreeningTask, an encoding failure leaves result at 0, so handleResult
                // takes its non-failure branch.
                ex.printStackTrace();
            } catch (IOException ex) {
                publishProgress(new Integer[]{-1});
                result = -1;
                resultMessage = ex.getMessage();
            } catch (JSONException ex) {
                publishProgress(new Integer[]{-1});
                result = -1;
                resultMessage = ex.getMessage();
            } catch (InterruptedException ex) {
                publishProgress(new Integer[]{-1});
                result = -1;
                resultMessage = ex.getMessage();
            } catch (Exception ex) {
                publishProgress(new Integer[]{-1});
                result = -1;
                resultMessage = ex.getMessage();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return(submitPrescreening((Integer[]) params));
        }

        /**
         * Only -1 is treated as failure, and it is shown as a toast. Any other code finishes the
         * activity and starts SendPreApproveActivity with refId as "id" and refNo as "old_id".
         * These are the same reference id, because the activity creates the task with refId.
         */
        protected void handleResult(Integer resp) {
            super.onPostExecute(resp);

            if(resp.equals(-1)) {
                Toast.makeText(context, resultMessage, Toast.LENGTH_LONG).show();
            } else {
                ((Activity)context).finish();

                Intent nextIntent = new Intent(PreScreeningPreActivity.this, SendPreApproveActivity.class);

                Bundle b = new Bundle();
                b.putString("id", refId);
                b.putString("old_id", refNo);

                nextIntent.putExtras(b);

                startActivity(nextIntent);
            }
        }

        /**
         * Receives each published progress value on the UI thread. Nothing on screen is driven by
         * it.
         */
        protected void handleProgress(Integer ... params) {
            int progress = params[0];

        }
    }
}
