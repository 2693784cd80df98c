/*
 * A form fragment for planning a visit appointment: the user picks a place on a map, a date, a
 * 24-hour time and a product from a popup, then adds notes and an optional reminder. On save, the
 * required fields are checked in order. The local record keyed by the appointment id is inserted
 * or updated, and a daily activity is built from that record plus session values. A background
 * task posts the activity to the service. On success the task stores it locally under the server's
 * id, clears the "pic" session value and closes the host activity. The appointment id comes from
 * the fragment arguments and is used both as the record key and as the reminder's request code.
 */
package id.co.pelsavio.brispot.fragment;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.BootReceiver;
import id.co.pelsavio.brispot.ListPengikutActivity;
import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.CppRecord;
import id.co.pelsavio.brispot.model.DailyActivity2;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.DatePickerBuilder;
import id.co.pelsavio.brispot.util.LoadingDialog;
import id.co.pelsavio.brispot.util.NetworkChecker;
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
import java.util.Calendar;
import java.util.Date;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class kanfasAppointmentFragment extends Fragment {

    private int position;
    private NetworkChecker networkChecker;
    /**
     * Holds the most recently started upload task; a new save replaces it.
     */
    private CreateAppointmentTask submitTask;
    /**
     * Local database helper, created in onCreateView, used for the record upsert and the
     * daily-activity count.
     */
    private DatabaseHelper appointmentDao;
    private SessionManager session;

    /**
     * Replaced in onCreate by the "id" argument; it keys the local record and the reminder's
     * PendingIntent.
     */
    private String appointmentId = "";
    /**
     * Set to "Y" or "N" on each successful validation in saveAppointment and passed into the daily
     * activity sent to the service.
     */
    private String alarmFlag = "";

    /**
     * Backs the product popup's adapter, so a popup row position is also an index into this array.
     */
    private String[] prodOptions = {"Simpanan", "Pinjaman"};
    private String selectedProd = "";
    private ListPopupWindow prodPopup;

    @Bind(R.id.alamat) EditText alamat;
    @Bind(R.id.lat) EditText lat;
    @Bind(R.id.lon) EditText lon;
    @Bind(R.id.tgl_plan) EditText tgl_plan;
    @Bind(R.id.jam_plan) EditText jam_plan;
    @Bind(R.id.prod) EditText prod;
    @Bind(R.id.ket) EditText ket;
    @Bind(R.id.cb) CheckBox cb;
    @Bind(R.id.pengikut) Button pengikut;
    @Bind(R.id.simpan) Button simpan;
    @Bind(R.id.map) Button map;

    /**
     * Stores the position and id as arguments, which onCreate reads back; creating the fragment
     * without these arguments would leave getArguments() null in onCreate.
     */
    public static kanfasAppointmentFragment newInstance(int position, String id){
        kanfasAppointmentFragment f = new kanfasAppointmentFragment();

        Bundle b = new Bundle();
        b.putInt("position", position);
        b.putString("id", id);
        f.setArguments(b);

        return f;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt("position");
        appointmentId = getArguments().getString("id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vw = inflater.inflate(R.layout.fragment_kanfas_appointment, container, false);

        // Must run before any listener is attached below, because every bound widget field is null
        // until this call.
        ButterKnife.bind(this, vw);

        appointmentDao = new DatabaseHelper(getActivity());
        session = new SessionManager(getActivity());
        networkChecker = new NetworkChecker(getActivity());

        map.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                try {

                    // Opens the place picker for result with request code 1; onActivityResult fills
                    // the address and coordinates from the pick.
                    com.google.android.gms.location.places.ui.PlacePicker.IntentBuilder builder = new com.google.android.gms.location.places.ui.PlacePicker.IntentBuilder();
                    // Request code 1 is the value onActivityResult checks for.
                    startActivityForResult(builder.build(getActivity()), 1);

                } catch (com.google.android.gms.common.GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (com.google.android.gms.common.GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The popup is anchored under the product field, is 500 pixels tall, and is modal so it
        // takes focus and a tap outside dismisses it.
        prodPopup = new ListPopupWindow(getActivity());
        prodPopup.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.lsit_item, prodOptions));
        prodPopup.setAnchorView(prod);
        prodPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
        prodPopup.setHeight(500);
        prodPopup.setModal(true);

        prodPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter was built from prodOptions, so the clicked row position indexes it
                // directly.
                prod.setText(prodOptions[position]);
                selectedProd = prodOptions[position];
                prodPopup.dismiss();
            }
        });

        prod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the soft keyboard first so it does not cover the popup.
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

                prodPopup.show();
            }
        });

        prod.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Swallow all key input; the product is chosen from the popup
                return true;

            }
        });

        tgl_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker allows dates from 100 years before today to 7 years after, starting
                // on today.
                Calendar minDate = Calendar.getInstance();

                minDate.add(Calendar.YEAR, -100);
                Calendar maxDate = Calendar.getInstance();
                maxDate.add(Calendar.YEAR, 7);

                Calendar calendar = Calendar.getInstance();
                new SimpleDateFormat("dd MM yyyy");
                Date current_date = calendar.getTime();

                new DatePickerBuilder(getActivity(), current_date, minDate.getTime(), maxDate.getTime()) {
                    @Override
                    public void onDateSet(Calendar calendar) {
                        // Stores the date as yyyy-MM-dd, the form saveAppointment joins with the
                        // time and parses when scheduling the reminder.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        tgl_plan.setText(dateFormat.format(calendar.getTime()));
                    }

                    @Override
                    public void onCancel() {

                    }
                }.show();
            }
        });

        jam_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

                // The time picker opens at the current hour and minute.
                android.icu.util.Calendar mcurrentTime = android.icu.util.Calendar.getInstance();
                int hour = mcurrentTime.get(android.icu.util.Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(android.icu.util.Calendar.MINUTE);
                TimePickerDialog mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Zero-pads both parts to two digits, so 9 and 5 give "09:05"; later this
                        // becomes "0905" in the daily activity and "09:05:00" when parsed for the
                        // reminder.
                        String temp_h = String.valueOf(selectedHour);
                        String temp_m = String.valueOf(selectedMinute);
                        if (selectedHour < 10)
                            temp_h = "0" + temp_h;
                        if (selectedMinute < 10)
                            temp_m = "0" + temp_m;

                        jam_plan.setText( temp_h + ":" + temp_m);
                    }
                }, hour, minute, true);//Yes 24 hour time
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();

            }
        });

        pengikut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the follower list with fixed id "1" and flag "new"; saveAppointment reads
                // the chosen followers from the "pic" session value rather than from a result
                // here.
                Intent intent = new Intent(getActivity(), ListPengikutActivity.class);
                Bundle b = new Bundle();
                b.putString("id", "1");
                b.putString("flag", "new");
                intent.putExtras(b);
                startActivity(intent);
            }
        });

        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAppointment();
            }
        });

        return vw;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a completed pick from the picker started above fills the fields, so a cancelled
        // pick leaves the address and coordinates as they were.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            com.google.android.gms.location.places.Place place = com.google.android.gms.location.places.ui.PlacePicker.getPlace(data, getActivity());
            com.google.android.gms.maps.model.LatLng latLng = place.getLatLng();
            alamat.setText(place.getAddress());
            lat.setText(String.valueOf(latLng.latitude));
            lon.setText(String.valueOf(latLng.longitude));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Validates the form, optionally schedules a reminder, upserts the local record, and starts
     * the upload task. Any exception thrown along the way, including a malformed "pic" JSON value,
     * ends the save and is shown as a toast.
     */
    private void saveAppointment() {
        try {
            String temp_alamat = alamat.getText().toString();
            String temp_lat = lat.getText().toString();
            String temp_lon = lon.getText().toString();
            String temp_tgl_plan = tgl_plan.getText().toString();
            String temp_jam_plan = jam_plan.getText().toString();
            String temp_prod = prod.getText().toString();
            String temp_ket = ket.getText().toString();

            // The checks stop at the first empty field, so only one error is set per attempt and
            // focus moves to that field; the notes field is not required.
            boolean cancel = false;
            View focusView = null;
            if (temp_alamat.equalsIgnoreCase("")) {
                cancel = true;
                focusView = alamat;
                alamat.setError("Inputan diperlukan.");
            } else if (temp_lat.equalsIgnoreCase("")) {
                cancel = true;
                focusView = lat;
                lat.setError("Inputan diperlukan.");
            } else if (temp_lon.equalsIgnoreCase("")) {
                cancel = true;
                focusView = lon;
                lon.setError("Inputan diperlukan.");
            } else if (temp_tgl_plan.equalsIgnoreCase("")) {
                cancel = true;
                focusView = tgl_plan;
                tgl_plan.setError("Inputan diperlukan.");
            } else if (temp_jam_plan.equalsIgnoreCase("")) {
                cancel = true;
                focusView = jam_plan;
                jam_plan.setError("Inputan diperlukan.");
            } else if (temp_prod.equalsIgnoreCase("")) {
                cancel = true;
                focusView = prod;
                prod.setError("Inputan diperlukan.");
            } else if (temp_prod.equalsIgnoreCase("")) {
                cancel = true;
                focusView = prod;
                prod.setError("Inputan diperlukan.");
            }

            if (!cancel) {
                // A reminder is scheduled only when the checkbox is ticked; otherwise the flag is
                // "N" and no existing alarm is touched.
                if (cb.isChecked()) {
                    alarmFlag = "Y";
                    AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                    Intent intent = new Intent(getActivity(), BootReceiver.class);
                    // The request code comes from the appointment's id, so each appointment keeps
                    // its own reminder.
                    PendingIntent pending = PendingIntent.getBroadcast(getActivity(), String.valueOf(appointmentId).hashCode(), intent, 0);

                    // For a plan time of 09:05, the parsed string ends in " 09:05:00" and the
                    // alarm lands at 08:35 the same day; a time of 00:10 moves it to 23:40 of the
                    // day before.
                    android.icu.util.Calendar calendar = android.icu.util.Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    try {
                        Date date = sdf.parse(tgl_plan.getText().toString() + " " + jam_plan.getText().toString() + ":00");
                        calendar.setTime(date);
                        // Reminder fires 30 minutes before the planned time
                        calendar.add(android.icu.util.Calendar.MINUTE, -30);

                        // Clears this appointment's earlier reminder before scheduling, so a new
                        // save replaces its old time.
                        alarmManager.cancel(pending);

                        // RTC does not wake a sleeping device, so the reminder is delivered when
                        // the device is next awake.
                        alarmManager.setExact(AlarmManager.RTC, calendar.getTimeInMillis(), pending);
                    }
                    catch (ParseException e1) {
                        e1.printStackTrace();
                    }

                } else {
                    alarmFlag = "N";
                }

                JSONObject json = new JSONObject();

                // Only the appointment id, address, notes, the fixed "p" value, longitude and
                // latitude are filled; every other positional field is empty, and the empty JSON
                // object goes last.
                CppRecord temp = new CppRecord(
                        appointmentId,
                        "", "", "", "", "", "", "", "", "", "", "", "", "",
                        "",
                        temp_alamat, "", "",
                        "", "", "", "", "", "", "", "",
                        "", temp_ket,
                        "", "", "", "", "p", temp_lon, temp_lat, "", json);

                // Counting rows with this id before writing makes a repeated save update the
                // existing record instead of adding a second one.
                if (appointmentDao.countCpp(appointmentId) > 0) {
                    appointmentDao.updateCpp(temp);
                }
                else {
                    appointmentDao.insertCpp(temp);
                }

                // The record is read back so the stored nik and debtor name can be used in the
                // daily activity.
                temp = appointmentDao.getCpp(appointmentId);



                String pic = session.getSessionString("pic");
                // An empty "pic" session value means no follower was chosen.
                JSONArray js_pic = pic.equals("") ? new JSONArray() : new JSONArray(pic);
                // The temporary id is the local daily-activity count plus one, so 4 stored
                // activities give "5"; on success the task replaces it with the server's id.
                String id = String.valueOf(appointmentDao.getDailyActivities().size() + 1);

                // The colon is stripped from the plan time, and the two marketing values are
                // fixed; user and branch come from the session values "pn" and "branch".
                DailyActivity2 activity = new DailyActivity2(
                        id,
                        "",
                        session.getSessionString("pn"),
                        session.getSessionString("branch"),
                        temp.getNik(),
                        temp.getNamaDebitur(),
                        temp.getLon(),
                        temp.getLat(),
                        temp_tgl_plan,
                        temp_jam_plan.replace(":",""),
                        temp_ket,
                        "",
                        "",
                        "",
                        "",
                        "",
                        "1_marketing",
                        "marketing",
                        js_pic,
                        alarmFlag,
                        "n",
                        "");

                // execute returns the AsyncTask itself, hence the cast; no parameters are passed
                // because doInBackground ignores them.
                submitTask = (CreateAppointmentTask) new CreateAppointmentTask(getActivity(), session, activity).execute();
            }
            else {
                // focusView is set in every branch that sets cancel, so it is non-null here.
                focusView.requestFocus();
            }
        }
        catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts one daily activity to the service. The result code is 100 on success, -4 when
     * responseCode is "02", -5 when offline, and -1 on any exception. Any other responseCode
     * leaves it at 0 with the server's description as the message.
     */
    public class CreateAppointmentTask extends AsyncTask<Integer, Integer, Integer> {
        /**
         * The daily activity built by saveAppointment; its id fields are overwritten with the host
         * id on success.
         */
        private DailyActivity2 submission;
        private DatabaseHelper appointmentDao;
        private SessionManager session;
        private Activity activity;
        private ProgressDialog progressDialog;
        /**
         * Filled in doInBackground and shown as a toast in onPostExecute, whatever the result.
         */
        private String message;
        /**
         * Set only when the response code is "00"; onPostExecute reads it only for result 100.
         */
        private String hostId;
        private ServiceUrls endpoints;


        public CreateAppointmentTask(Activity activity, SessionManager session, DailyActivity2 submission) {
            this.activity = activity;
            this.session = session;
            this.submission = submission;

            // The task opens its own helper on the activity rather than sharing the fragment's.
            appointmentDao = new DatabaseHelper(this.activity);

            endpoints = new ServiceUrls();
        }

        /**
         * Returns true when either the mobile or the Wi-Fi network reports CONNECTED.
         */
        public boolean isOnline() {
            boolean connected = false;
            try {
                ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                // A null info object is skipped; any failure here counts as offline.
                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                connected = (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
                return connected;
            }
            catch (Exception e) {
                return connected;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog may be null, so each later use checks for it.
            progressDialog = LoadingDialog.createDialog(activity);
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        /**
         * Builds an outer JSON object with the request method, the user and the branch, nests the
         * activity fields under "requestData", and posts it as the form field "request" with the
         * session token as a bearer header. It then reads the whole response and maps its
         * responseCode to the result.
         */
        @Override
        protected Integer doInBackground(Integer... integers) {
            // Progress values mark steps, with a 100 ms pause between steps.
            publishProgress(1);
            int result = 0;

            URL url;
            HttpURLConnection conn = null;
            String urlString= endpoints.getBaseUrl();

            try {
                if (isOnline()) {
                    publishProgress(5);
                    Thread.sleep(100);

                    url = new URL(urlString);

                    JSONObject jsonparam = new JSONObject();
                    jsonparam.put("requestMethod", "createDailyActivity");
                    jsonparam.put("user", session.getSessionString("pn"));
                    jsonparam.put("branch", session.getSessionString("branch"));

                    JSONObject dataParam = new JSONObject();
                    dataParam.put("nik", submission.getNik());
                    dataParam.put("nama_debitur", submission.getNamaDebitur());
                    dataParam.put("tipe", submission.getTipe());
                    dataParam.put("id_tipe", submission.getIdTipe());
                    dataParam.put("long_plan", submission.getLongPlan());
                    dataParam.put("lat_plan", submission.getLatPlan());
                    dataParam.put("tgl_plan", submission.getTglPlan());
                    dataParam.put("jam_plan", submission.getJamPlan());
                    dataParam.put("ket_plan", submission.getKetPlan());
                    dataParam.put("pic", submission.getPic());

                    jsonparam.put("requestData", dataParam);
                    // URL-encoding keeps characters such as & and = inside the JSON from splitting
                    // the form body.
                    String postdata = "request=" + URLEncoder.encode(jsonparam.toString(),"UTF-8");

                    publishProgress(6);
                    Thread.sleep(100);

                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    // Because the encoded body is plain ASCII, its byte length equals its
                    // character count whatever the default charset is, so the declared length
                    // matches what is written.
                    conn.setFixedLengthStreamingMode(postdata.getBytes().length);
                    conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
                    conn.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));

                    publishProgress(7);
                    Thread.sleep(100);

                    // Closing the writer finishes the fixed-length body; the response can only be
                    // read after that.
                    PrintWriter out = new PrintWriter(conn.getOutputStream());
                    out.print(postdata);
                    out.close();

                    publishProgress(10);
                    Thread.sleep(100);

                    Scanner sc = new Scanner(conn.getInputStream());
                    String jsonresponse = "";

                    publishProgress(11);
                    Thread.sleep(100);

                    while(sc.hasNextLine())
                    {
                        // Lines are joined without separators, which still parses as one JSON
                        // object.
                        jsonresponse += (sc.nextLine());
                    }

                    publishProgress(11);
                    Thread.sleep(100);

                    JSONObject json = new JSONObject(jsonresponse);

                    // getString throws JSONException when responseCode is missing, which leads to
                    // result -1.
                    if(json.getString("responseCode").equals("00"))
                    {
                        hostId=json.getString("id_host");
                        result = 100;
                        publishProgress(result);
                        message = json.getString("responseDesc");
                    }
                    else if(json.getString("responseCode").equals("02"))
                    {
                        result = -4;
                        publishProgress(-1);
                        message = json.getString("responseDesc");
                    }
                    else
                    {
                        // optString yields an empty string when responseDesc is absent, so this
                        // branch cannot throw on a missing description.
                        message = json.optString("responseDesc");
                    }

                }
                else {
                    result = -5;
                    publishProgress(-1);
                    message = "Gagal menghubungkan ke host.\nTidak Ada Koneksi Internet";
                }

            } catch (ProtocolException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            } catch (MalformedURLException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            } catch (IOException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            } catch (JSONException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            } catch (InterruptedException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            } catch (Exception e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            } finally {
                // conn stays null until it is opened, so an offline run or an earlier failure
                // skips disconnect.
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            try {
                if (result.equals(100)) {
                    // The activity is saved locally only on success, under the server's id_host as
                    // id and host id (as InputDailyActivity and the calendar download keep it), and
                    // then the host screen is closed.
                    submission.setId(hostId);
                    submission.setIdHost(hostId);
                    appointmentDao.insertDailyActivity(submission);
                    // The chosen followers are cleared once sent, so the next appointment starts
                    // with none; a failed upload keeps them for the retry.
                    session.saveString("pic", "");
                    session.applyChanges();

                    if (progressDialog != null) progressDialog.setProgress(result);
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    // Closes the activity that hosts the fragment, ending the form.
                    activity.finish();
                } else {
                    if (progressDialog != null) progressDialog.setProgress(0);
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
            }
            catch(Exception ex) {
                // A failure in the local insert or the session update is shown as a toast, and the
                // host activity stays open.
                Toast.makeText(activity, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
            finally {
                // The dialog is dismissed whatever happened above.
                if (progressDialog != null) {
                    progressDialog.hide();
                    progressDialog.dismiss();
                }
                // Clearing the reference means a later call cannot reuse a dismissed dialog.
                progressDialog = null;
            }



        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            values[0].intValue();
        }
    }
}
