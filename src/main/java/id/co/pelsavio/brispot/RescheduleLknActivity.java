/*
 * Lets the user move a planned daily activity to a new date and time, then reports the change to a
 * web service and mirrors it in the local database. onCreate loads the existing plan by the
 * "id_daily" extra and wires the date field, time picker, checkbox and buttons. The save button
 * checks the inputs and builds a replacement record with a new id from generateId. It then starts
 * RescheduleTask, which posts two requests in order: first it marks the old plan done, and only if
 * that succeeds it creates the new plan. On success the task updates the local database and opens
 * the day view for the new date; on an authorization failure it sends the user back to login.
 */
package id.co.pelsavio.brispot;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.ButterKnife;

import id.co.pelsavio.brispot.model.DailyActivity2;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.LoadingDialog;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Time;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RescheduleLknActivity extends android.support.v7.app.AppCompatActivity {

    private static final DateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    LinearLayout tanggapanLayout;
    private SimpleDateFormat dateFormat;
    private EditText dateEdit, timeEdit;
    private DatabaseHelper dbHelper;
    private int year;
    private int month;
    private int day;
    CheckBox otherCheckBox;
    Calendar calendar = Calendar.getInstance();
    //hour and minute
    Integer selectedHour = 0;
    Integer selectedMinute = 0;
    private int hour;
    private int minute;
    /**
     * Set once in onCreate from the clock, so the same-day check in the save handler compares
     * against the moment the screen opened, not the moment Save is tapped.
     */
    Integer currentHour = 0;
    Integer currentMinute = 0;
    String hourText = "", minuteText = "";

    Button simpanBtn, cancelBtn;
    private SessionManager session;
    private RescheduleTask rescheduleTask;
    private DailyActivity2 plan;
    private String tglText = "";
    private String jamText = "";
    private String ketText = "";
    private String idDaily = "";
    private ArrayList<String> send_pending_list = new ArrayList<>();
    private JSONArray send_new_pending_list = new JSONArray();
    private int pendingCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reschedule_lkn);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Reschedule");
        dbHelper     = new DatabaseHelper(this);
        dateEdit = (EditText) findViewById(R.id.tgl);
        timeEdit = (EditText) findViewById(R.id.waktu_plan);
        cancelBtn = (Button) findViewById(R.id.cancel);
        simpanBtn = (Button) findViewById(R.id.simpan);
        otherCheckBox = (CheckBox) findViewById(R.id.lainnya);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        tanggapanLayout = (LinearLayout) findViewById(R.id.tanggapan_layout2);

        session = new SessionManager(this);

        ButterKnife.bind(this);

        // If the extra is absent, idDaily keeps its empty initial value and that empty string is
        // what gets looked up.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            idDaily = bundle.getString("id_daily");
        }

        // Loaded once; its fields are copied into the replacement record and the same object is
        // later sent as the plan to mark done.
        plan = dbHelper.getDailyActivity(idDaily);

        dateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view != null) {
                    // Hides the soft keyboard that a tap on the EditText would raise, so it does
                    // not stay over the picker dialog.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                FragmentManager fragmentManager = getSupportFragmentManager();
                DatePickerFragment newFragment = new DatePickerFragment();
                newFragment.show(fragmentManager,"date picker");

            }
        });

        // The extra layout is shown only while the checkbox is ticked; each click syncs visibility
        // to the new checked state.
        otherCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!otherCheckBox.isChecked()) {
                    tanggapanLayout.setVisibility(View.GONE);
                } else {
                    tanggapanLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        final Calendar c = Calendar.getInstance();
        year  = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day   = c.get(Calendar.DAY_OF_MONTH);


        Calendar nowCalendar = Calendar.getInstance();
        Date date = new Date();
        nowCalendar.setTime(date);
        currentHour = nowCalendar.get(Calendar.HOUR_OF_DAY);
        currentMinute = nowCalendar.get(Calendar.MINUTE);

        timeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // The picker starts at the hour and minute held by the calendar field, which was
                // created with the activity, so it does not reopen at a previously chosen time.
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);

                TimePickerDialog timePickerDialog = new TimePickerDialog(RescheduleLknActivity.this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            // selectedHour and selectedMinute keep the raw numbers for the
                            // same-day comparison, while the text field gets a zero-padded HH:mm
                            // form.
                            selectedHour = hourOfDay;
                            selectedMinute = minute;
                                hourText = String.valueOf(hourOfDay);
                                minuteText  = String.valueOf(minute);
                                // Pads single digits so the field always has two digits on each
                                // side, for example 9 and 5 become "09:05"; the save handler later
                                // strips the colon to "0905".
                                if(hourOfDay < 10) {
                                    hourText = "0"+hourText;
                                }
                                if(minute < 10) {
                                    minuteText = "0"+minuteText;
                                }

                                timeEdit.setText(hourText+":"+minuteText);

                        }
                    },hour,minute,true);//Yes 24 hour time
                timePickerDialog.setTitle("Select Time");
                timePickerDialog.show();
                }

        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        simpanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean cancel = false;
                View focusView = null;

                String tgl  = dateEdit.getText().toString();
                String wt_plan = timeEdit.getText().toString();

                // The date is checked before the time, so when both are empty only the date field
                // shows the error.
                if(tgl.equalsIgnoreCase("")) {
                    dateEdit.setError("Inputan dibutuhkan.");
                    cancel = true;
                    focusView = dateEdit;
                } else if(wt_plan.equalsIgnoreCase("")) {
                    timeEdit.setError("Inputan dibutuhkan.");
                    cancel = true;
                    focusView = timeEdit;
                }

                if(!cancel) {

                    // compare against today's date, so a time already past today is refused.
                    if(dateEdit.getText().toString().equals(dateFormat.format(new Date()))) {

                        // Requires a strictly later time than the one captured in onCreate. With a
                        // current time of 14:30, picking 14:45 or 15:00 passes, while 14:30 or
                        // 14:10 shows the refusal toast. The time-of-day values come from the last
                        // picker choice, and they are still 0 if the field was filled some other
                        // way.
                        if(selectedHour > currentHour || (selectedHour == currentHour && selectedMinute > currentMinute) ) {

                            // tampung hasil edit ke daily activity baru
                            String genId = generateId();

                            // Copies the borrower, location, type and remark from the loaded plan,
                            // takes user and branch from the session, and uses the new date plus
                            // the time with its colon removed. The second argument is empty and
                            // the last three are "1", "0" and the remark. In onPostExecute these
                            // same positions are filled from idHost, getRescheduleFlag and
                            // getDoneFlag.
                            DailyActivity2 new_data = new DailyActivity2(genId,"",session.getSessionString("pn"),session.getSessionString("branch"),
                                    plan.getNik(),plan.getNamaDebitur(),
                                    plan.getLongPlan(), plan.getLatPlan(), dateEdit.getText().toString(), timeEdit.getText().toString().replace(":", ""), "Reschedule","","","","","",
                                    plan.getTipe(), plan.getIdTipe(),plan.getTipeName(),"1","0",plan.getRemark());

                            // The task runs asynchronously. Its onPostExecute opens the day view
                            // when the task succeeds.
                            rescheduleTask = (RescheduleTask) new RescheduleTask(RescheduleLknActivity.this, plan,new_data).execute(new Integer[]{});
                        } else {

                            // Shown when the chosen time today is not after the time the screen
                            // opened; nothing is sent and the screen stays open.
                            Toast.makeText(RescheduleLknActivity.this,"tidak bisa",Toast.LENGTH_LONG).show();

                        }

                    } else {
                        // tampung hasil edit ke daily activity baru
                        String genId = generateId();

                        // Any date text that differs from today's yyyy-MM-dd form, earlier or
                        // later, takes this path and is sent without a time check. The record is
                        // built exactly as in the same-day branch.
                        DailyActivity2 new_data = new DailyActivity2(genId,"",session.getSessionString("pn"),session.getSessionString("branch"),
                                plan.getNik(),plan.getNamaDebitur(),
                                plan.getLongPlan(), plan.getLatPlan(), dateEdit.getText().toString(), timeEdit.getText().toString().replace(":", ""), "Reschedule","","","","","",
                                plan.getTipe(), plan.getIdTipe(),plan.getTipeName(),"1","0",plan.getRemark());

                        rescheduleTask = (RescheduleTask) new RescheduleTask(RescheduleLknActivity.this, plan,new_data).execute(new Integer[]{});

                    }


                }
            }
        });

        // These fields take the hour and minute of the same snapshot c used for the date fields
        // above.
        hour  = c.get(Calendar.HOUR_OF_DAY);
        minute   = c.get(Calendar.MINUTE);
    }

    /**
     * Builds an id from the session "pn" followed by year, zero-based month, day, 24-hour hour,
     * minute and second. Every part after the year is padded to two digits.
     */
    public String generateId() {
        Calendar calendar = Calendar.getInstance();
        int sec = calendar.get(Calendar.SECOND);
        int minute = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        // Each part after the year is formatted with %02d, so with month index 2, day 5, hour 9,
        // minute 7 and second 3 the id is the pn value, then the year digits, then "0205090703".
        // Two calls within the same second by the same user give the same id.
        return session.getSessionString("pn")+String.format("%d%02d%02d%02d%02d%02d", year, month, day, hour, minute, sec);
    }

    /**
     * Runs the two-step reschedule against the service. The work happens in doInBackground; the
     * outcome code then drives onPostExecute, which uses the outer activity's dbHelper and starts
     * activities from it. Result codes are 100 for success, -1 for a failed response or exception,
     * -2 when offline, -4 for a "403" response code and -5 for "04".
     */
    private class RescheduleTask extends AsyncTask<Integer, Integer, Integer> {
        private Context context;
        private SessionManager session;
        private ProgressDialog progressDialog;
        private DailyActivity2 donePlan;
        private DailyActivity2 reschedulePlan;
        private String resultMsg;
        private ServiceUrls apiEndpoint;

        Calendar calendar = Calendar.getInstance();
        int min = calendar.get(Calendar.MINUTE);

        /**
         * Together with min, this hour is read from the clock when the task object is created,
         * because field initializers run before the constructor body.
         */
        int jam = new Time(System.currentTimeMillis()).getHours();

        int day, month, year;
        String timeText;

        private String idHost;

        /**
         * Keeps the plan to close and the replacement plan. It also fixes the date parts and
         * timeText from the calendar captured at construction, so the done time sent is the time
         * Save was handled, not the time the request goes out.
         */
        public RescheduleTask(Activity context, DailyActivity2 plan, DailyActivity2 reschedule) {
            this.context = context;
            this.session = new SessionManager(context);
            this.donePlan = plan;
            this.reschedulePlan = reschedule;
            apiEndpoint = new ServiceUrls();

            day = calendar.get(Calendar.DATE);
            month = calendar.get(Calendar.MONTH);
            year = calendar.get(Calendar.YEAR);

            // Pads hour and minute to two digits and joins them with no separator, for example 9
            // and 5 become "0905" and 14 and 30 become "1430", the same form as the reschedule's
            // jam_plan.
            timeText = (jam < 10 ? "0"+jam : jam)+""+(min < 10 ? "0"+min : min);
        }

        public boolean isOnline() {
            boolean state = false;
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                        (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
                    state = true;
                }
            } catch (Exception e) {}

            return state;
        }

        /**
         * The second request is sent only after the first returns "00". If the first succeeds and
         * the second fails, the service has already marked the old plan done, while the local
         * database is left unchanged because onPostExecute only writes on 100.
         */
        protected Integer doInBackground(Integer... params) {
            int res = 0;
            HttpURLConnection conn = null;
            HttpURLConnection conn2 = null;
            String urlString = apiEndpoint.getBaseUrl();
            try {
                publishProgress(1);


                // Only mobile and wifi networks are checked. If the connectivity lookup throws,
                // isOnline reports offline and the task returns -2 without any request.
                if(isOnline() == true) {
                    publishProgress(5);
                    Thread.sleep(100);
                    URL url = new URL(urlString);

                    JSONObject json = new JSONObject();
                    json.put("requestMethod", "updateDailyActivityDone");

                    json.put("user",session.getSessionString("pn"));
                    json.put("branch",session.getSessionString("branch"));

                    JSONObject sub_obj = new JSONObject();
                    sub_obj.put("id_host",donePlan.getIdHost());
                    sub_obj.put("long_done",donePlan.getLongPlan());
                    sub_obj.put("lat_done",donePlan.getLatPlan());
                    // The date parts are joined without padding, as the other screens send them,
                    // with one added to the zero-based month. For example, the 5th day of the
                    // third month is sent as year + "-3-5".
                    sub_obj.put("tgl_done",year+"-"+(month+1)+"-"+day);
                    sub_obj.put("jam_done",timeText);
                    sub_obj.put("ket_done","[reschedule]");
                    sub_obj.put("reschedule","1");

                    json.put("requestData", sub_obj);
                    // The body is a single form field, "request", whose value is the URL-encoded
                    // JSON. After encoding the string is plain ASCII, so the byte length below
                    // matches the characters sent.
                    String data = "request=" + URLEncoder.encode(json.toString(), "UTF-8");

                    publishProgress(10);
                    Thread.sleep(100);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setFixedLengthStreamingMode(data.getBytes().length);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // Both requests carry the session token as a bearer token; a rejected token is
                    // expected to come back as responseCode "403" on the second call.
                    conn.setRequestProperty("Authorization", "Bearer "+session.getSessionString("token"));

                    publishProgress(15);
                    Thread.sleep(100);
                    PrintWriter out = new PrintWriter(conn.getOutputStream());
                    out.print(data);
                    out.close();

                    publishProgress(25);
                    Thread.sleep(100);
                    // HttpURLConnection throws IOException here for an HTTP error status, which
                    // the catch below turns into result -1 with the exception message.
                    Scanner inStream = new Scanner(conn.getInputStream());

                    publishProgress(70);
                    Thread.sleep(100);

                    String resBody = "";
                    // Lines are joined with no separator, which leaves a JSON body intact because
                    // line breaks between JSON tokens are not significant.
                    while(inStream.hasNextLine()) {
                        resBody += inStream.nextLine();
                    }

                    publishProgress(80);
                    Thread.sleep(100);
                    JSONObject object = new JSONObject(resBody);

                    // getString throws JSONException when responseCode is missing, which also ends
                    // as -1.
                    if(object.getString("responseCode").equals("00")) {

                        publishProgress(99);
                        Thread.sleep(100);


                        //inserting replacement reschedule action daily activity
                        JSONObject json2 = new JSONObject();
                        json2.put("requestMethod", "createDailyActivity");

                        json2.put("user",session.getSessionString("pn"));
                        json2.put("branch",session.getSessionString("branch"));

                        JSONObject sub_obj2 = new JSONObject();
                        JSONObject obj_PIC  = new JSONObject();

                        sub_obj2.put("nik",reschedulePlan.getNik());
                        sub_obj2.put("nama_debitur",reschedulePlan.getNamaDebitur());
                        sub_obj2.put("tipe",reschedulePlan.getTipe());
                        sub_obj2.put("id_tipe",reschedulePlan.getIdTipe());
                        sub_obj2.put("long_plan",reschedulePlan.getLongPlan());
                        sub_obj2.put("lat_plan",reschedulePlan.getLatPlan());
                        sub_obj2.put("tgl_plan",reschedulePlan.getTglPlan());
                        sub_obj2.put("jam_plan",reschedulePlan.getJamPlan());
                        sub_obj2.put("ket_plan",reschedulePlan.getKetPlan());
                        // The PIC field is sent as the text of an empty JSON object, "{}", not as
                        // a nested object.
                        sub_obj2.put("pic",obj_PIC.toString());

                        // The replacement's tgl_plan is sent as the date text, and jam_plan as the
                        // time with its colon removed.
                        json2.put("requestData", sub_obj2);
                        String data2 = "request=" + URLEncoder.encode(json2.toString(), "UTF-8");

                        publishProgress(10);
                        Thread.sleep(100);
                        conn2 = (HttpURLConnection) url.openConnection();
                        conn2.setDoOutput(true);
                        conn2.setRequestMethod("POST");
                        conn2.setFixedLengthStreamingMode(data2.getBytes().length);
                        conn2.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        conn2.setRequestProperty("Authorization", "Bearer "+session.getSessionString("token"));

                        publishProgress(15);
                        Thread.sleep(100);
                        PrintWriter out2 = new PrintWriter(conn2.getOutputStream());
                        out2.print(data2);
                        out2.close();

                        publishProgress(25);
                        Thread.sleep(100);
                        Scanner inStream2 = new Scanner(conn2.getInputStream());

                        publishProgress(70);
                        Thread.sleep(100);

                        String resBody2 = "";
                        while(inStream2.hasNextLine()) {
                            resBody2 += inStream2.nextLine();
                        }

                        publishProgress(80);
                        Thread.sleep(100);
                        JSONObject object2 = new JSONObject(resBody2);

                        if(object2.getString("responseCode").equals("00")) {

                            // The host id the service assigned to the new plan is kept in a field
                            // so onPostExecute can store it in the local record.
                            idHost = object2.getString("id_host");
                            publishProgress(99);
                            Thread.sleep(100);
                            res = 100;
                            resultMsg = "Berhasil Reschedule";
                        } else if(object2.getString("responseCode").equalsIgnoreCase("403")) {
                            publishProgress(-1);
                            res = -4;
                            resultMsg = object2.getString("responseDesc");

                        } else if (object2.getString("responseCode").equals("04")) {
                            // antisipasi duplikasi tanggal
                            publishProgress(-1);
                            res = -5;
                            resultMsg   = object2.getString("responseDesc");
                        } else {
                            publishProgress(-1);
                            res = -1;
                            resultMsg = object2.getString("responseDesc");
                        }

                    } else if (object.getString("responseCode").equals("04")) {
                        // antisipasi duplikasi tanggal
                        publishProgress(-1);
                        res = -5;
                        resultMsg   = object.getString("responseDesc");
                    } else {
                        publishProgress(-1);
                        res = -1;
                        resultMsg = object.getString("responseDesc");
                    }

                    // Reached after any parsed response, success or failure, but not after an
                    // exception or when offline.
                    publishProgress(100);
                } else {
                    // Neither request is made. The message is shown by the final branch in
                    // onPostExecute.
                    res = -2;
                    resultMsg = "Gagal Kririm Prakarsa.\nTidak Ada Koneksi Internet";


                }
            } catch (ProtocolException pe) {
                publishProgress(-1);
                res = -1;
                resultMsg = pe.getMessage();
            } catch (MalformedURLException mue) {
                publishProgress(-1);
                res = -1;
                resultMsg = mue.getMessage();
            } catch (UnsupportedEncodingException e) {
                // This path sets neither res nor resultMsg, so the task returns 0 and
                // onPostExecute takes its final branch.
                e.printStackTrace();
            } catch (IOException e) {
                publishProgress(-1);
                res = -1;
                resultMsg = e.getMessage();
            } catch (JSONException je) {
                publishProgress(-1);
                res = -1;
                resultMsg = je.getMessage();
            } catch (InterruptedException ie) {
                publishProgress(-1);
                res = -1;
                resultMsg = ie.getMessage();
            }catch (Exception e) {
                publishProgress(-1);
                res = -1;
                resultMsg = e.getMessage();
            } finally {
                // Both connections are released here.
                if(conn != null) {
                    conn.disconnect();
                }
                if(conn2 != null) {
                    conn2.disconnect();
                }
            }

            return res;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before doInBackground, so the loading dialog is visible for
            // the whole network exchange; onPostExecute closes it on every outcome.
            progressDialog = LoadingDialog.createDialog(context);
            if(progressDialog != null) progressDialog.show();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Success first marks the old plan done locally, then stores the replacement under its
            // generated id along with the host id from the service. The old plan is updated before
            // the new one is inserted.
            if(result.equals(100)) {
                donePlan.setDoneFlag("1");
                dbHelper.updateDailyActivity(donePlan);

                // Rebuilds the replacement record field by field, with idHost in the second
                // position where the pre-request copy held an empty string.
                DailyActivity2 new_data = new DailyActivity2(reschedulePlan.getId(),idHost,reschedulePlan.getUser(),reschedulePlan.getBranch(),
                        reschedulePlan.getNik(),reschedulePlan.getNamaDebitur(),
                        reschedulePlan.getLongPlan(), reschedulePlan.getLatPlan(), reschedulePlan.getTglPlan(), reschedulePlan.getJamPlan(),
                        reschedulePlan.getKetPlan(),"","","","","",
                        reschedulePlan.getTipe(), reschedulePlan.getIdTipe(),reschedulePlan.getTipeName(),reschedulePlan.getRescheduleFlag(),reschedulePlan.getDoneFlag(),reschedulePlan.getRemark());

                dbHelper.insertDailyActivity(new_data);

                // Opens the day view for the new plan's date. This screen is not finished here, so
                // it remains in the back stack.
                Intent i = new Intent(RescheduleLknActivity.this, DetDailyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tgl", reschedulePlan.getTglPlan());
                i.putExtras(bundle);
                startActivity(i);

                Toast.makeText(context, resultMsg, Toast.LENGTH_LONG).show();

            } else if (result.equals(-4)) {
                Toast.makeText(context, resultMsg, Toast.LENGTH_LONG).show();
                // A "403" from the create call marks the session offline, closes this screen and
                // opens login with FLAG_ACTIVITY_CLEAR_TOP.
                session.saveBoolean("offline",true);
                session.applyChanges();
                ((Activity) context).finish();
                Intent intent = new Intent((Activity) context, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity) context).startActivity(intent);
            } else if(result.equals(-5)) {

                Toast.makeText(context, resultMsg, Toast.LENGTH_LONG).show();
            }  else {
                Toast.makeText(context, resultMsg, Toast.LENGTH_LONG).show();
            }

            // Both hide and dismiss are called so the dialog is removed whichever branch ran
            // above.
            if(progressDialog != null) {
                progressDialog.hide();
                progressDialog.dismiss();
            }

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int status = values[0];
        }
    }

}
