/*
 * Schedules a marketing visit or a follow-up on an existing prospect: the screen fills a form from
 * local records, validates it, checks that the chosen date and start time are free, and sends the
 * activity to the server. onCreate reads the intent extras, fills the form when a local prospect
 * exists, and wires every widget listener; the draft button's listener validates the form and
 * builds a DailyActivity2. The "jenis" extra picks the path: the Marketing path creates a new
 * prospect id and a CppRecord, and the follow-up path reuses the prakarsa id from the extras and
 * updates the stored customer record. SubmitTask then posts the activity and each PIC held under
 * the session key "pic", and on success opens DetDailyActivity for the scheduled date.
 * onActivityResult takes the place picker's address and coordinates and, for request 101, writes a
 * captured photo into the app's files directory.
 */
package id.co.pelsavio.brispot;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import id.co.pelsavio.brispot.model.AlamatPrakarsa;
import id.co.pelsavio.brispot.model.BusinessTypeInfo;
import id.co.pelsavio.brispot.model.CppRecord;
import id.co.pelsavio.brispot.model.DailyActivity2;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.util.CppSearchDialog;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.LoadingDialog;
import id.co.pelsavio.brispot.util.ProductSearchDialog;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener through onClick, which sends the draft button to saveDraft; the
 * listeners that onCreate wires are separate anonymous classes.
 */
public class MarketingTindakLanjutProspek extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {
    /**
     * Request code for the place picker. onActivityResult checks it after its switch, so it must
     * differ from 101, which the switch treats as a photo result.
     */
    private int placePickerRequest = 10;
	EditText alamatEdit;
    EditText tglEdit;
    EditText latEdit;
    EditText lonEdit;
    ImageView photoView;
    EditText nikEdit;
    EditText npwpEdit;
    EditText sekonEdit;
    EditText jamAwalEdit;
    EditText sekonHideEdit;
    EditText namaEdit;
    EditText contactEdit;
    EditText emailEdit;
    CheckBox individuCheckBox;
    CheckBox instansiCheckBox;
    CheckBox reminderCheckBox;
    Button picButton;
    Button mapButton;
    Button dataDiriButton;
    Button draftButton;
    private Bitmap photoBitmap;
    /**
     * Becomes the photo's file name, so with the default ktp the picture is stored as ktp.jpg.
     */
    private String idType = "ktp";
    /**
     * Customer kind taken from the extras or from the stored activity's JSON. The follow-up path
     * compares it with individu to choose which customer record to update.
     */
    private String jenisNasabahSme = "";
    /**
     * Customer kind chosen by the checkboxes, individu or instansi; the Marketing path writes it
     * into statusJson as jenis_nasabah_sme.
     */
    private String nasabahType ="";
    private JSONObject nasabahJson = null;
    private String lastId="";
    private String generatedId = "";
    private Uri photoUri ;
    private String pictureName ="";
    /**
     * Set true only after a photo result has been written completely to photoFile, and false when
     * the bitmap could not be loaded.
     */
    private Boolean photoSaved = false;
    private SessionManager prefs;
    /**
     * Reset to true on each draft press and cleared when any activity on the entered date has the
     * same start time.
     */
    private Boolean isSlotFree = true;
    LinearLayout npwpLayout;
    LinearLayout nikLayout;
    LinearLayout jamLayout;

    private DatabaseHelper dbHelper;
    private  String lastFlag = "";
    /**
     * Y or N from reminderCheckBox in saveDraft; the value is stored in the draft record.
     */
    private String reminderFlag ="";
    private String[] activityTypes = {"MARKETING","PEMBINAAN","PENAGIHAN"};
    private SubmitTask submitTask;
    private String activityTypeCode = "";
    /**
     * PIC list sent with the activity. It is replaced from the session key pic only when that
     * string is not empty; otherwise the previous array stays.
     */
    private JSONArray picList = new JSONArray();
    /**
     * Filled by the product search dialog's callback. The saved records read sekonHideEdit
     * instead.
     */
    String sekonCode = "";
    String customerNumber = "";
    String customerFolder ="";
    String prospectId = "";
    /**
     * pribadi pairs with the NIK field and usaha with the NPWP field. The value decides which
     * number is required, its minimum length, and which one becomes customerNumber.
     */
    String customerType = "pribadi";
    String photoPath ="";
    File photoFile;
    DailyActivity2 dailyActivity;
    PersonalData individuData = null;
    AlamatPrakarsa instansiData = null;
    private String extraId = "";
    private String extraNama  = "";
    private String extraJenis = "";
    private String extraTgl = "";
    private String extraIdPrakarsa = "";
    /**
     * Kept across button presses. put replaces existing keys, so a second submit overwrites the
     * status fields instead of duplicating them; the string form is the last DailyActivity2
     * argument and is sent as lainnya.
     */
    private  JSONObject statusJson = new JSONObject();
    Prakarsa prospectData = null;
    private String remarks = "";
    String fileName ;
    /**
     * Formats the picked date as yyyy-MM-dd, the text that the slot check and DetDailyActivity
     * later receive.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Shared by the date listener and the time picker. The picker opens at this calendar's hour
     * and minute, and picking a date changes only year, month and day.
     */
    Calendar calendar = Calendar.getInstance();

    /**
     * Order matters: the extras must be read before the title check and the prospect lookup, and
     * the views must be bound before the prefill block writes to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketing_tindak_lanjut);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Marketing");
        dbHelper = new DatabaseHelper(this);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        prefs = new SessionManager(this);

        // Replaces the VM policy with one that enables no checks, so VM-level StrictMode detection
        // no longer applies from here on.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Bundle extras = getIntent().getExtras();
        // Without extras, every extra keeps its empty initial value, so the title becomes Prakarsa
        // and the draft button later takes the follow-up path.
        if (extras!= null) {
            extraId = extras.getString("id");
            extraNama =extras.getString("nama");
            extraJenis = extras.getString("jenis");
            extraIdPrakarsa = extras.getString("id_prakarsa");
            extraTgl = extras.getString("tgl");
            jenisNasabahSme =extras.getString("jenis_nasabah_sme");
        }
        // Any jenis other than exactly Marketing sends the draft button down the follow-up path;
        // here it only changes the title.
        if(!extraJenis.equals("Marketing"))
            getSupportActionBar().setTitle("Prakarsa");

        // prospectData is the result of dbHelper.getPrakarsa for the extra id. When it is null the form
        // keeps its defaults and no stored customer data is loaded.
        prospectData = dbHelper.getPrakarsa(extraId);
        dataDiriButton = (Button) findViewById(R.id.data_diri);
        namaEdit = (EditText) findViewById(R.id.nama);
        alamatEdit = (EditText)findViewById(R.id.alamat);
        sekonEdit = (EditText)findViewById(R.id.sekon);
        tglEdit = (EditText)findViewById(R.id.tgl);
        individuCheckBox = (CheckBox)findViewById(R.id.cbexistInd);
        instansiCheckBox = (CheckBox)findViewById(R.id.cbexistInst);
        draftButton = (Button)findViewById(R.id.draft);
        jamAwalEdit = (EditText)findViewById(R.id.jam_awal);
        mapButton =(Button)findViewById(R.id.map);
        latEdit =(EditText)findViewById(R.id.lat);
        lonEdit =(EditText)findViewById(R.id.lon);
        jamLayout =(LinearLayout)findViewById(R.id.ln_jam);
        picButton =(Button)findViewById(R.id.pic);
        nikEdit = (EditText)findViewById(R.id.nik);
        npwpEdit=(EditText)findViewById(R.id.npwp);
        nikLayout = (LinearLayout)findViewById(R.id.ln_nik);
        npwpLayout = (LinearLayout)findViewById(R.id.ln_npwp);
        sekonHideEdit = (EditText)findViewById(R.id.sekon_hide);

        // Individual is the default. The checkbox listeners are attached further down, so these
        // calls do not run the toggle logic.
        individuCheckBox.setChecked(true);
        instansiCheckBox.setChecked(false);

        // Preset coordinates stay in the form until the place picker returns a location.
        latEdit.setText("-6.302964");
        lonEdit.setText("106.821766");
        nasabahType = "individu";
        // A null or empty tgl extra leaves the date blank, and validation then stops at the date
        // unless the user picks one.
        if(extraTgl==null||extraTgl.equals(""))
            tglEdit.setText("");
        else
            tglEdit.setText(extraTgl);

        // Both the personal and the business record are looked up with the prospect's getId() value.
        if(prospectData!=null) {
            individuData = dbHelper.getPersonalData(prospectData.getId());
            instansiData = dbHelper.getAlamatPrakarsa(prospectData.getId());

            // The personal record wins when both exist: its getNik() value selects dailyActivity, and
            // the business record's getNpwp() is used only when no personal record came back.
            if (individuData != null)
                dailyActivity = dbHelper.getDailyActivityByNik(individuData.getNik());
            else if (instansiData != null)
                dailyActivity = dbHelper.getDailyActivityByNik(instansiData.getNpwp());

            // The stored activity's getLainnya() string is JSON holding jenis_nasabah_sme, the key that
            // statusJson writes. Any value other than individu is shown as a business customer.
            if (dailyActivity != null)
            try {
                nasabahJson = new JSONObject(dailyActivity.getLainnya());
                jenisNasabahSme = nasabahJson.getString("jenis_nasabah_sme");


                // Mirrors the individu checkbox listener: the NIK row is shown, the NPWP row is
                // hidden, and customerType becomes pribadi.
                if (jenisNasabahSme.equals("individu")) {
                    individuCheckBox.setChecked(true);
                    instansiCheckBox.setChecked(false);
                    nikLayout.setVisibility(View.VISIBLE);
                    npwpLayout.setVisibility(View.GONE);
                    customerType = "pribadi";
                    if (individuData != null) {
                        namaEdit.setText(individuData.getNama());
                        nikEdit.setText(individuData.getNik());
                        // Only a non-empty code is looked up; if no BusinessTypeInfo comes back,
                        // the product field stays blank.
                        if (!individuData.getBidangUsaha().equalsIgnoreCase("")) {
                            BusinessTypeInfo businessTypeInfo = dbHelper.getBusinessTypeInfo(individuData.getBidangUsaha());

                            if (businessTypeInfo != null)
                                sekonEdit.setText(businessTypeInfo.getName());
                        }
                        alamatEdit.setText(individuData.getAlamat());


                    }
                } else {
                    // Business customer: the NPWP row replaces the NIK row, and customerType
                    // becomes usaha so that validation asks for 15 NPWP characters.
                    individuCheckBox.setChecked(false);
                    instansiCheckBox.setChecked(true);
                    nikLayout.setVisibility(View.GONE);
                    npwpLayout.setVisibility(View.VISIBLE);
                    customerType = "usaha";
                    if (instansiData != null) {
                        npwpEdit.setText(instansiData.getNpwp());
                        namaEdit.setText(instansiData.getNamaDebitur());
                        alamatEdit.setText(instansiData.getAlamat());
                        // Same lookup rule as the personal branch, using the business record's
                        // getBidangUsaha() code.
                        if (!instansiData.getBidangUsaha().equalsIgnoreCase("")) {
                            BusinessTypeInfo businessTypeInfo = dbHelper.getBusinessTypeInfo(instansiData.getBidangUsaha());
                            if (businessTypeInfo != null)
                                sekonEdit.setText(businessTypeInfo.getName());
                        }

                    }

                }
                // The stored activity's date replaces the tgl extra set above.
                tglEdit.setText(dailyActivity.getTglPlan());
            }catch(JSONException e){
                e.printStackTrace();
            }

        }

        // The field is tapped like a button: the keyboard is hidden first, then DatePickerFragment
        // is shown.
        tglEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v!=null){
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                android.support.v4.app.FragmentManager supportFragmentManager = getSupportFragmentManager();
                DatePickerFragment dialogFragment = new DatePickerFragment ();
                dialogFragment.show(supportFragmentManager, "date picker");
            }
        });

        dataDiriButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CppSearchDialog is given the name and NIK fields of this form.
                CppSearchDialog cd = new CppSearchDialog(MarketingTindakLanjutProspek.this, namaEdit, nikEdit);
                cd.show();
            }
        });
        // The dialog is given both sekonEdit and sekonHideEdit. The saved records read
        // sekonHideEdit, while the callback keeps the selection in sekonCode.
        sekonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductSearchDialog dialog = new ProductSearchDialog(MarketingTindakLanjutProspek.this, sekonEdit, sekonHideEdit);
                dialog.show();
                dialog.setSelectionListener(new ResultCallback() {
                    @Override
                    public void onResult(Object name) {
                        sekonCode = (String)name;
                    }
                });
            }
        });



        // On Android 6.0 and later, a missing fine-location permission is requested with code 102
        // and the picker is not opened, so the user must tap again after granting it. Older
        // versions open the picker directly.
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    102);

                        } else {
                            com.google.android.gms.location.places.ui.PlacePicker.IntentBuilder builder = new com.google.android.gms.location.places.ui.PlacePicker.IntentBuilder();
                            startActivityForResult(builder.build(MarketingTindakLanjutProspek.this), placePickerRequest);
                        }
                    } else {
                        com.google.android.gms.location.places.ui.PlacePicker.IntentBuilder builder = new com.google.android.gms.location.places.ui.PlacePicker.IntentBuilder();
                        startActivityForResult(builder.build(MarketingTindakLanjutProspek.this), placePickerRequest);
                    }
                } catch (com.google.android.gms.common.GooglePlayServicesRepairableException e) {
                    Toast.makeText(MarketingTindakLanjutProspek.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                } catch (com.google.android.gms.common.GooglePlayServicesNotAvailableException e) {
                    Toast.makeText(MarketingTindakLanjutProspek.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                } catch (Exception e) {
                    Toast.makeText(MarketingTindakLanjutProspek.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
        // Opens ListPengikutActivity with a freshly built id and flag new. At submit time the PIC
        // list is read from the session key pic, not from this id.
        picButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generatedId = buildGeneratedId();
                Intent intent =  new Intent(MarketingTindakLanjutProspek.this, ListPengikutActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id",generatedId);
                bundle.putString("flag","new");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Uses 24-hour mode. Values below 10 get a leading zero, so hour 9 and minute 5 become
        // 09:05, the text the slot check compares with stored times.
        jamAwalEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v!=null){
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                int jam = calendar.get(Calendar.HOUR_OF_DAY);
                int menit = calendar.get(Calendar.MINUTE);

                TimePickerDialog mTimePicker = new TimePickerDialog(MarketingTindakLanjutProspek.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {

                        String hourText = String.valueOf(hourOfDay);
                        String minuteText = String.valueOf(minute);
                        if (hourOfDay < 10)
                            hourText = "0" + hourText;
                        if (minute < 10)
                            minuteText = "0" + minuteText;

                        jamAwalEdit.setText(hourText + ":" + minuteText);
                    }
                }, jam, menit, true);
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });
        // setChecked on the other box fires its listener only when the state actually changes, so
        // the two listeners settle after one round. Trace for a user checking instansi: its
        // listener unchecks this box, then this listener's else branch sets customerType to usaha,
        // clears the NIK and shows the NPWP row, and its setChecked(true) on instansi changes
        // nothing, so no further callback runs.
        individuCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if(isChecked){
                    instansiCheckBox.setChecked(false);
                    namaEdit.setHint("Nama Individu");
                    nasabahType="individu";
                    customerType= "pribadi";
                    npwpEdit.setText("");
                    nikLayout.setVisibility(View.VISIBLE);
                    npwpLayout.setVisibility(View.GONE);

                }else{
                    instansiCheckBox.setChecked(true);
                    namaEdit.setHint("Nama Perusahaan");
                    nasabahType="instansi";
                    customerType="usaha";
                    nikEdit.setText("");
                    nikLayout.setVisibility(View.GONE);
                    npwpLayout.setVisibility(View.VISIBLE);


                }
            }
        });
        // This listener sets only the hint and nasabahType. customerType, clearing the other
        // number and row visibility all come from the individu listener it triggers.
        instansiCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if(isChecked){
                    individuCheckBox.setChecked(false);
                    namaEdit.setHint("Nama Perusahaan");
                    nasabahType="instansi";
                }else{
                    individuCheckBox.setChecked(true);
                    namaEdit.setHint("Nama Individu");
                    nasabahType="individu";
                }

            }
        });
        // Validation stops at the first failing field, in this order: name, NIK or NPWP present,
        // NIK at least 16 or NPWP at least 15 characters, product, address, date, start time. A
        // 15-character NIK for a pribadi customer therefore fails at the length check and never
        // reaches the product check.
        draftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nik = nikEdit.getText().toString();
                String npwp = npwpEdit.getText().toString();
                String nama = namaEdit.getText().toString();
                String sekon = sekonEdit.getText().toString();
                String alamat = alamatEdit.getText().toString();
                String lat = latEdit.getText().toString();
                String lon = lonEdit.getText().toString();
                String tgl = tglEdit.getText().toString();
                String jamAwal = jamAwalEdit.getText().toString();
                View focusView = null;

                boolean message = true;
                // Reset on every press so that a slot found busy earlier does not block a later
                // choice.
                isSlotFree = true;

                        // Only the first failing field gets an error and becomes focusView; the
                        // fields after it are not checked on this press.
                        if (nama.equalsIgnoreCase("")) {
                            message = false;
                            namaEdit.setError("Inputan dibutuhkan.");
                            focusView = namaEdit;

                        } else if(nik.equals("")&&customerType.equals("pribadi")){
                            message = false;
                            focusView = nikEdit;
                            nikEdit.setError("Inputan Dibutuhkan");
                        }
                        else if(npwp.equals("")&&customerType.equals("usaha")){
                            message = false;
                            focusView = npwpEdit;
                            npwpEdit.setError("Inputan Dibutuhkan");
                        }
                         else if(customerType.equals("pribadi")&&nik.length()<16) {
                            message = false;
                            focusView = nikEdit;
                            nikEdit.setError("No KTP yang anda isi kurang lengkap");
                        }else if(customerType.equals("usaha")&&npwp.length()<15){
                             message = false;
                             focusView = npwpEdit;
                             npwpEdit.setError("No NPWP yang anda isi kurang lengkap");
                         }
                        else if (sekon.equalsIgnoreCase("")) {
                            message = false;
                            focusView = sekonEdit;
                            sekonEdit.setError("Inputan dibutuhkan.");
                        } else if (alamat.equalsIgnoreCase("")) {
                            message = false;
                            focusView = alamatEdit;
                            alamatEdit.setError("Inputan dibutuhkan.");
                        }
                        else if (tgl.equalsIgnoreCase("")) {
                            message = false;
                            focusView = tglEdit;
                            tglEdit.setError("Inputan dibutuhkan.");
                        }
                        else if (jamAwal.equalsIgnoreCase("")) {
                            message = false;
                            focusView = jamAwalEdit;
                            jamAwalEdit.setError("Inputan dibutuhkan.");
                        }



                        if (message) {
                            // the slot is taken when an activity on that date already uses the same time
                            for (DailyActivity2 scheduled : dbHelper.getDailyActivitiesByDate(tgl)) {
                                // The match is on exact text, so the zero-padded time from the
                                // picker must equal the stored start time character for character.
                                if (scheduled.getJamPlan().equals(jamAwalEdit.getText().toString()))
                                    isSlotFree = false;
                            }
                            // Nothing is saved or sent unless validation passed and no activity on
                            // that date uses the same time.
                            if(isSlotFree) {
                                // The Marketing path builds a new prospect and activity; the else
                                // path follows up the prakarsa named in the extras.
                                if (extraJenis.equals("Marketing")) {
                                    // The session string holds the PIC selection as a JSON array;
                                    // an empty string keeps the current picList.
                                    String picStr = prefs.getSessionString("pic");
                                    try {


                                        // Status 1 goes with the new marketing entry, together
                                        // with the customer kind chosen on the checkboxes.
                                        statusJson.put("status", "1");
                                        statusJson.put("jenis_nasabah_sme", nasabahType);
                                        if (!picStr.equals(""))
                                            picList = new JSONArray(picStr);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // Local activity id built from the session pn and the current
                                    // time; the server's own id arrives later as idHost.
                                    String id = buildGeneratedId();
                                    JSONObject room = new JSONObject();
                                    Calendar c = Calendar.getInstance();
                                    DateFormat df = new SimpleDateFormat("yyyyMM", Locale.ENGLISH);
                                    // Prospect id: CPP, then the current year and month as six
                                    // digits, then three random digits from randomDigits between
                                    // 100 and 999, for 12 characters in all; an id already stored
                                    // is drawn again one digit longer. A submit that failed
                                    // keeps its id, so sending again saves over its record.
                                    int digits = 3;
                                    if (prospectId.equals("")) do {
                                        prospectId = "CPP" + df.format(c.getTime()) + randomDigits(digits++);
                                    } while (dbHelper.countCpp(prospectId) > 0);
                                    // usaha takes the NPWP and anything else takes the NIK, which
                                    // matches the field that validation required.
                                    customerNumber = customerType.equals("usaha") ? npwpEdit.getText().toString() : nikEdit.getText().toString();

                                    // Type MARKETING and the new prospectId identify this
                                    // activity; the session PIC list and the status JSON travel
                                    // with it.
                                    DailyActivity2 activity = new DailyActivity2(
                                            id,
                                            "",
                                            prefs.getSessionString("pn"),
                                            prefs.getSessionString("branch"),
                                            customerNumber,
                                            namaEdit.getText().toString(),
                                            lonEdit.getText().toString(),
                                            latEdit.getText().toString(),
                                            tglEdit.getText().toString(),
                                            jamAwalEdit.getText().toString(),
                                            "", "", "",
                                            tglEdit.getText().toString(),
                                            "", "",
                                            "MARKETING",
                                            prospectId,
                                            picList,
                                            "1",
                                            "0",
                                            statusJson.toString()
                                    );

                                    // The PIC selection is cleared right after it is copied into
                                    // the activity, so the next activity starts with none even if
                                    // this submit fails.
                                    prefs.saveString("pic", "");
                                    prefs.applyChanges();

                                    // The new prospect record carries the prospect id, customer
                                    // number, name, address, the code from sekonHideEdit and the
                                    // coordinates. All other columns are blank and room is an
                                    // empty JSON object.
                                    CppRecord cppRecord = new CppRecord(prospectId, customerNumber, namaEdit.getText().toString(),
                                            "", alamatEdit.getText().toString(), "", "", "", "", "", "", "", "",
                                            "", "", "", "", "", "", "", "", "", "", sekonHideEdit.getText().toString(),
                                            "", "", "", "", "", "", "", "", "", lonEdit.getText().toString(),
                                            latEdit.getText().toString(), "",
                                            room);
                                    dbHelper.saveCpp(cppRecord);

                                    // The task runs the network calls off the UI thread, and its
                                    // onPostExecute opens the detail screen on success.
                                    submitTask = new SubmitTask(MarketingTindakLanjutProspek.this, prefs, activity);
                                    submitTask.execute();
                                } else {
                                    if (dailyActivity != null)
                                    try {
                                        // Re-reads the customer kind from the stored activity, so
                                        // the checkboxes do not change which record is updated on
                                        // this path.
                                        JSONObject contactObject = new JSONObject(dailyActivity.getLainnya());
                                         jenisNasabahSme = contactObject.getString("jenis_nasabah_sme");

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    String picStr = prefs.getSessionString("pic");
                                    try {


                                        // Status 2 and the empty follow-up keys go into the status
                                        // JSON that is sent as lainnya.
                                        statusJson.put("status", "2");
                                        statusJson.put("jenis_nasabah_sme", jenisNasabahSme);
                                        statusJson.put("tindak_lanjut","");
                                        statusJson.put("riwayat_usaha","");
                                        statusJson.put("besar_pengajuan","");
                                        statusJson.put("objek","");
                                        statusJson.put("alasan","");

                                    if (!picStr.equals(""))
                                        picList = new JSONArray(picStr);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Same id and number rules as the Marketing path; the activity is
                                // tied to the prakarsa id instead of a new prospect id.
                                String id = buildGeneratedId();
                                JSONObject room = new JSONObject();
                                Calendar c = Calendar.getInstance();
                                DateFormat df = new SimpleDateFormat("yyyyMM", Locale.ENGLISH);
                                prospectId = "CPP" + df.format(c.getTime()) + randomDigits(3);
                                customerNumber = customerType.equals("usaha") ? npwpEdit.getText().toString() : nikEdit.getText().toString();

                                // Type prospek and extraIdPrakarsa link this activity to the
                                // existing prakarsa instead of a new prospect id.
                                DailyActivity2 activity = new DailyActivity2(
                                        id,
                                        "",
                                        prefs.getSessionString("pn"),
                                        prefs.getSessionString("branch"),
                                        customerNumber,
                                        namaEdit.getText().toString(),
                                        lonEdit.getText().toString(),
                                        latEdit.getText().toString(),
                                        tglEdit.getText().toString(),
                                        jamAwalEdit.getText().toString(),
                                        "", "", "",
                                        tglEdit.getText().toString(),
                                        "", "",
                                        "prospek",
                                        extraIdPrakarsa,
                                        picList,
                                        "1",
                                        "0",
                                        statusJson.toString()
                                );

                                // Only the record matching the stored customer kind is changed,
                                // and a missing record is skipped without error.
                                if("individu".equals(jenisNasabahSme)){
                                    customerType = "pribadi";
                                    if(individuData!=null){
                                        individuData.setAlamat(alamatEdit.getText().toString());
                                        individuData.setNik(nikEdit.getText().toString());
                                        individuData.setNama(namaEdit.getText().toString());
                                        individuData.setBidangUsaha(sekonHideEdit.getText().toString());
                                        dbHelper.updatePersonalData(individuData);
                                    }
                                }else{
                                    if(instansiData!=null){
                                        instansiData.setAlamat(alamatEdit.getText().toString());
                                        instansiData.setNpwp(npwpEdit.getText().toString());
                                        instansiData.setNamaDebitur(namaEdit.getText().toString());
                                        instansiData.setBidangUsaha(sekonHideEdit.getText().toString());
                                        dbHelper.updateAlamatPrakarsa(instansiData);
                                    }
                                }
                                prefs.saveString("pic", "");
                                prefs.applyChanges();

                                submitTask = new SubmitTask(MarketingTindakLanjutProspek.this, prefs,   activity);
                                submitTask.execute();
                            }
                        } else {

                                // Shown when the slot check found another activity at the same
                                // date and time; nothing is saved or sent.
                                Toast.makeText(MarketingTindakLanjutProspek.this, "Telah Melakukan penjadwalan", Toast.LENGTH_LONG).show();

                            }


                    } else {
                        // focusView is the field that got the error, so the cursor moves to the
                        // first invalid input.
                        focusView.requestFocus();
                    }




            }
        });
    }

    /**
     * The argument is not read. The date always comes from calendar, formatted with dateFormat.
     */
    private void updateDateField(String field) {

        tglEdit.setText(dateFormat.format(calendar.getTime()));

    }

    /**
     * monthOfYear is zero-based like Calendar.MONTH, so it is set directly. Only year, month and
     * day change, and hour and minute stay as they were.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateDateField("awal");
        }
    };

    /**
     * The switch handles request 101, a photo; the place picker is checked separately after it,
     * and super runs last for every request code.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        switch (requestCode) {

            case 101:
                if(resultCode==RESULT_OK){// activity result ok
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // If storage permission is missing, it is requested with code 102 and
                            // this result is dropped, so nothing is saved until the next capture.
                            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        102);
                            }else{
                                // The bitmap is read from photoUri. A null bitmap only sets
                                // photoSaved to false and nothing is written.
                                photoBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);
                                if(photoBitmap !=null){
                                    photoView.setImageBitmap(photoBitmap);
                                    // Files go under the app-private files directory in a folder
                                    // named by customerFolder. mkdirs does nothing when the folder
                                    // already exists.
                                    String root = getApplicationContext().getFilesDir().toString();
                                    File myDir = new File(root + "/BRISpot/"+customerFolder+"/");

                                    myDir.mkdirs();
                                    // The name depends only on idType, so a second capture for the
                                    // same folder replaces the first file.
                                    fileName = idType+ ".jpg";

                                    photoPath = root + "/BRISpot/"+customerFolder+"/"+fileName;


                                    photoFile = new File(myDir, fileName);

                                    FileOutputStream out = new FileOutputStream(photoFile);
                                    // JPEG quality 60 keeps files small. The stream is flushed and
                                    // closed before photoSaved is set, so the flag turns true only
                                    // after a complete write.
                                    photoBitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                                    out.flush();
                                    out.close();
                                    photoSaved = true;
                                    Toast.makeText(this, photoPath+fileName, Toast.LENGTH_LONG).show();
                                }else{
                                    photoSaved = false;
                                }
                            }
                        }else {

                            photoBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);
                            if(photoBitmap !=null){
                                photoView.setImageBitmap(photoBitmap);
                                String root = getApplicationContext().getFilesDir().toString();
                                File myDir = new File(root + "/BRISpot/"+customerFolder+"/");

                                myDir.mkdirs();
                                fileName = idType+ ".jpg";

                                photoPath = root + "/BRISpot/"+customerFolder+"/"+fileName;


                                photoFile = new File(myDir, fileName);

                                FileOutputStream out = new FileOutputStream(photoFile);
                                photoBitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                                out.flush();
                                out.close();
                                photoSaved = true;
                                Toast.makeText(this, fileName, Toast.LENGTH_LONG).show();
                            }else{
                                photoSaved = false;
                            }
                        }




                    }catch (Exception e){

                        e.printStackTrace();
                    }

                }
                break;
        }
        // The picker's address replaces the address text and may wrap over several lines; its two
        // coordinates fill the lat and lon fields as plain decimal text.
        if (requestCode == placePickerRequest) {
            if (resultCode == Activity.RESULT_OK) {
                final com.google.android.gms.location.places.Place place = com.google.android.gms.location.places.ui.PlacePicker.getPlace(intent, this);
                LatLng latLng = place.getLatLng();
                alamatEdit.setText(place.getAddress());
                alamatEdit.setSingleLine(false);
                latEdit.setText(String.valueOf(latLng.latitude));
                lonEdit.setText(String.valueOf(latLng.longitude));
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View view) {
        if (view == draftButton) {
            saveDraft("draft");

        }
    }
    /**
     * Validates name, product, address, contact and an email containing @, then stores a MARKETING
     * draft locally and goes to LknArkListActivity; this path sends nothing to the server.
     * Everything runs inside one try, so any exception, including a parse failure, ends as a
     * toast.
     */
    private void saveDraft(String action) {
        try{
        String nik = nikEdit.getText().toString();
        String nama = namaEdit.getText().toString();
        String sekon = sekonEdit.getText().toString();
        String alamat = alamatEdit.getText().toString();
        String lat = latEdit.getText().toString();
        String lon = lonEdit.getText().toString();
        String contact = contactEdit.getText().toString();
        String email = emailEdit.getText().toString();


        View focusView = null;

        boolean success = true;

        // Same first-failure rule as the draft button: one error and one focus target per attempt.
        if (nama.equalsIgnoreCase("")) {
            success = false;
            focusView = namaEdit;
            namaEdit.setError("Inputan dibutuhkan.");

        } else if (sekon.equalsIgnoreCase("")) {
            success = false;
            focusView = sekonEdit;
            sekonEdit.setError("Inputan dibutuhkan.");
        } else if (alamat.equalsIgnoreCase("")) {
            success = false;
            focusView = alamatEdit;
            alamatEdit.setError("Inputan dibutuhkan.");
        }
        else if (contact.equalsIgnoreCase("")) {
            success = false;
            focusView = contactEdit;
            contactEdit.setError("Inputan dibutuhkan.");
        }
        else if (email.equalsIgnoreCase("")) {
            success = false;
            focusView = emailEdit;
            emailEdit.setError("Inputan dibutuhkan.");
        }
        else if (!email.contains("@")) {
            success = false;
            focusView = emailEdit;
            emailEdit.setError("Format Inputan tidak sesuai.");
        }

        if (success) {
            // reminderFlag becomes Y when the reminder box is checked and N otherwise, and it is
            // stored in the draft.
            if (reminderCheckBox.isChecked()) {
                reminderFlag = "Y";
                AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, BootReceiver.class), 0);
                android.icu.util.Calendar calendar = android.icu.util.Calendar.getInstance();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            }else
                reminderFlag = "N";
            String picStr = prefs.getSessionString("pic");
            // An empty session value makes this constructor throw a JSONException. The outer catch
            // turns it into a toast and no draft is stored.
            JSONArray picArr = new JSONArray(picStr);
            String id = buildGeneratedId();

            // room stays an empty JSON object here.
            JSONObject room = new JSONObject();
            if (action.equalsIgnoreCase("draft")) {
                // The draft uses the fixed type id 123 and carries prospectData's getId() value in the
                // last slot.
                DailyActivity2 activity = new DailyActivity2(
                        id,
                        "",
                        prefs.getSessionString("pn"),
                        prefs.getSessionString("branch"),
                        "",
                        nama,
                        lon,
                        lat,
                        "",
                        "",
                        "",
                        "","",
                        "",
                        "",
                        "",
                        "MARKETING",
                        "123",
                        picArr,
                        reminderFlag,
                        "n",
                        prospectData.getId()
                );
                prefs.saveString("pic", "");
                prefs.applyChanges();

                if(dbHelper.countDailyActivity(activity.getId())>0)
                    dbHelper.updateDailyActivity(activity);
                else
                    dbHelper.insertDailyActivity(activity);

                // After the draft is stored, LknArkListActivity opens and finish removes this form
                // from the back stack.
                Intent listIntent = new Intent(this, LknArkListActivity.class);
                startActivity(listIntent);
                finish();

            }
        }
            else {
                focusView.requestFocus();
            }
        }catch(Exception e){
            Toast.makeText(MarketingTindakLanjutProspek.this,e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }




    /**
     * Concatenates the session pn with year, then month, day, 24-hour hour, minute and second,
     * each padded to two digits; Calendar.MONTH is zero-based. With month index 2, day 4, hour 3,
     * minute 5 and second 7, the text after pn and the year reads 0204030507.
     */
    public String buildGeneratedId() {

        Calendar fedTime = Calendar.getInstance();


        int second = fedTime.get(Calendar.SECOND);
        int minute = fedTime.get(Calendar.MINUTE);
        int hour = fedTime.get(Calendar.HOUR_OF_DAY);
        int day = fedTime.get(Calendar.DAY_OF_MONTH);
        int month = fedTime.get(Calendar.MONTH);
        int year = fedTime.get(Calendar.YEAR);

        return prefs.getSessionString("pn")+year+String.format(Locale.ENGLISH, "%02d%02d%02d%02d%02d", month, day, hour, minute, second) ;

    }

    /**
     * For digitsLength 3 the result lies between 100 and 999. digitsLength must be at least 1, and
     * 19 or more digits can exceed Long.MAX_VALUE, which makes Long.parseLong throw
     * NumberFormatException.
     */
    public static long  randomDigits(int digitsLength ){
        //create a char array of given size
        char[] chars = new char[ digitsLength ];

        //put random digits in the array
        Random r = new Random();
        //ensure that the leftmost digit is not 0
        chars[0] = (char)(r.nextInt(9) + '1');
        for( int i = 1; i < digitsLength; i++ ) {
            chars[i] = (char)(r.nextInt(10) + '0');
        }

        //one-liner to convert char[] to long
        return Long.parseLong(new String(chars));
    }

    /**
     * The home button closes the screen without saving.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Result codes: 100 once the server has created the activity, -4 when the server answers 02,
     * -5 for no connection, -1 for any exception, and 0 when the first answer is neither 00 nor 02.
     * onPostExecute treats only 100 as success.
     */
    public class SubmitTask extends AsyncTask<Integer, Integer, Integer> {

        private Activity activity;
        private ProgressDialog progressDialog;
        private SessionManager prefs;
        private String resultMessage;
        /**
         * Shadows the activity's own dailyActivity, so inside the task the name always refers to
         * the record being submitted.
         */
        private DailyActivity2 dailyActivity;
        private DatabaseHelper dbHelper;
        private ServiceUrls urlProvider;
        /**
         * Server id of the created activity. It is set from the first response, sent as the parent
         * of each PIC, and placed in the locally stored copy.
         */
        private String idHost;
        /**
         * Description of the first PIC answer other than 00, shown after the detail screen opens.
         */
        private String picFailMessage;

        public SubmitTask( Activity activity, SessionManager prefs, DailyActivity2 dailyActivity) {

            this.activity = activity;

            this.prefs = prefs;
            this.dailyActivity = dailyActivity;

            // The task opens its own DatabaseHelper with the given activity as context.
            this.dbHelper = new DatabaseHelper(this.activity);
            this.urlProvider = new ServiceUrls();


        }

        /**
         * Counts the device as online only when the mobile or Wi-Fi network is connected. Other
         * network types, or any exception during the check, give false.
         */
        public boolean isOnline() {
            boolean online = false;

            try {
                ConnectivityManager conMgr = (ConnectivityManager)
                        getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo mobileInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Either network being connected is enough; a type the device lacks is not connected.
                if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                        || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
                    online = true;
                }

            } catch (Exception e) { }

            return online;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog may be null, so showing and dismissing it are both guarded.
            progressDialog = LoadingDialog.createDialog(this.activity);
            if(progressDialog!=null){
                progressDialog.show();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // The value is read and dropped, so the progress steps have no visible effect.
            int progress = values[0].intValue();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            try {
                // On success, a copy of the submitted record is built with idHost in the second
                // slot and five fields cleared, passed to dbHelper.insertDailyActivity, and the detail screen opens
                // for the scheduled date.
                if (result.equals(100)) {
                    DailyActivity2 activity = new DailyActivity2(dailyActivity.getId(), idHost, dailyActivity.getPn(),
                            dailyActivity.getBranch(), dailyActivity.getNik(), dailyActivity.getNamaDebitur(), dailyActivity.getLongPlan(), dailyActivity.getLatPlan(),
                            dailyActivity.getTglPlan(), dailyActivity.getJamPlan(), dailyActivity.getKetPlan(), "", "", "", "", "", dailyActivity.getTipe(),
                            dailyActivity.getIdTipe(), dailyActivity.getPic(), dailyActivity.getIsReminder(), dailyActivity.getIsDone(), dailyActivity.getLainnya());

                    dbHelper.insertDailyActivity(activity);
                    // the next submit from this form is a new prospect
                    prospectId = "";

                    // The bundle carries only the date, so the detail screen gets no activity id.
                    if(progressDialog!=null)
                        progressDialog.setProgress(result);
                    Intent detIntent = new Intent(MarketingTindakLanjutProspek.this, DetDailyActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("tgl", dailyActivity.getTglPlan());
                    detIntent.putExtras(bundle);
                    startActivity(detIntent);
                    if (picFailMessage != null)
                        Toast.makeText(MarketingTindakLanjutProspek.this, picFailMessage, Toast.LENGTH_LONG).show();
                } else {
                    // On failure the user stays on the form with a snackbar showing resultMessage,
                    // so the input can be corrected and sent again.
                    Snackbar.make(MarketingTindakLanjutProspek.this.findViewById(android.R.id.content), "Gagal menambahkan Daily activity\n" + resultMessage, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    if(progressDialog!=null)
                        progressDialog.setProgress(100);
                }

            }catch ( Exception e) {
                e.printStackTrace();
                Toast.makeText(MarketingTindakLanjutProspek.this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
            // Runs after the try so the dialog is closed whether or not the block above threw.
            if(progressDialog!=null){
                progressDialog.hide();
                progressDialog.dismiss();
            }
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // Starts at 0, the value returned when the first answer is neither 00 nor 02.
            int result = 0;
            HttpURLConnection connection = null;
            String url = urlProvider.getBaseUrl();

            try {
                publishProgress(1);
                if (isOnline()) {
                    publishProgress(5);

                    // The short sleeps between steps only pace the progress updates.
                    Thread.sleep(100);
                    URL localURL = new URL(url);
                    JSONObject rootObject = new JSONObject();

                    // Envelope: requestMethod names the operation, user and branch come from the
                    // session, and requestData carries the activity fields.
                    rootObject.put("requestMethod", "createDailyActivity");
                    rootObject.put("user", prefs.getSessionString("pn"));
                    rootObject.put("branch", prefs.getSessionString("branch"));
                    JSONObject requestData = new JSONObject();

                    requestData.put("nik", dailyActivity.getNik());
                    requestData.put("nama_debitur", dailyActivity.getNamaDebitur());
                    requestData.put("tipe", dailyActivity.getTipe());
                    requestData.put("id_tipe",dailyActivity.getIdTipe());
                    requestData.put("long_plan", dailyActivity.getLongPlan());
                    requestData.put("lat_plan", dailyActivity.getLatPlan());
                    requestData.put("tgl_plan", dailyActivity.getTglPlan());
                    requestData.put("jam_plan", dailyActivity.getJamPlan());
                    requestData.put("ket_plan", dailyActivity.getKetPlan());
                    requestData.put("pic",dailyActivity.getPic());
                    // lainnya carries the status JSON string, including status and
                    // jenis_nasabah_sme.
                    requestData.put("lainnya",dailyActivity.getLainnya());

                    rootObject.put("requestData", requestData);
                    // The whole JSON travels as one URL-encoded form field named request.
                    String urlParameters = "request=" + URLEncoder.encode(rootObject.toString(), "UTF-8");



                    publishProgress(6);
                    Thread.sleep(100);
                    connection = (HttpURLConnection) localURL.openConnection();

                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    // URL encoding leaves only ASCII characters, so the byte count matches what
                    // the PrintWriter writes and the fixed length stays exact.
                    connection.setFixedLengthStreamingMode(urlParameters.getBytes().length);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // The session token goes out as a bearer token on every request.
                    connection.setRequestProperty("Authorization", "Bearer " + prefs.getSessionString("token"));

                    publishProgress(7);
                    Thread.sleep(100);
                    PrintWriter out = new PrintWriter(connection.getOutputStream());
                    out.print(urlParameters);
                    out.close();

                    publishProgress(10);
                    Thread.sleep(100);
                    String response = "";
                    Scanner inStream = new Scanner(connection.getInputStream());

                    publishProgress(11);
                    Thread.sleep(100);
                    // Lines are concatenated without separators before parsing.
                    while (inStream.hasNextLine()) {
                        response += inStream.nextLine();
                    }
                    inStream.close();
                    publishProgress(11);
                    Thread.sleep(100);
                    JSONObject data_base_object = new JSONObject(response);
                    // Only 00 continues to the PIC requests. 02 maps to -4 below, and any other
                    // code leaves result at 0.
                    if (data_base_object.getString("responseCode").equals("00")) {
                        idHost = data_base_object.getString("id_host");
                        // The activity now exists on the server, so the result is 100 from here on.
                        result = 100;

                        JSONArray picList  = dailyActivity.getPic();
                        // With PICs, the result stays 100 and the first PIC answer other than 00
                        // is kept in picFailMessage. Without PICs, the activity answer alone gives
                        // 100.
                        if(picList.length()>0){

                            // register every PIC under the newly created activity; a JSON error skips that PIC
                            for(int x =0; x< picList.length();x++){
                                try {
                                // Each PIC entry must hold pn, branch and nama; a missing key
                                // throws JSONException and is handled by the inner catch.
                                JSONObject picData = picList.getJSONObject(x);
                                String pernrPic = picData.getString("pn");
                                String branchPic = picData.getString("branch");
                                JSONObject rootObject2 = new JSONObject();

                                rootObject2.put("requestMethod", "createDailyActivityPIC");
                                rootObject2.put("user", prefs.getSessionString("pn"));
                                rootObject2.put("branch", prefs.getSessionString("branch"));
                                JSONObject picRequestData = new JSONObject();
                                // id_parent links each PIC to the activity the server just
                                // created.
                                picRequestData.put("id_parent",idHost);
                                picRequestData.put("pernr_pic", pernrPic);
                                picRequestData.put("branch_pic", branchPic);
                                picRequestData.put("nama_pic", picData.getString("nama"));
                                picRequestData.put("is_reminder",dailyActivity.getIsReminder());


                                rootObject2.put("requestData", picRequestData);
                                String urlParameters2 = "request=" + URLEncoder.encode(rootObject2.toString(), "UTF-8");



                                publishProgress(6);
                                Thread.sleep(100);
                                // Each PIC opens a new connection to the same URL with the same
                                // headers and content type.
                                connection.disconnect();
                                connection = (HttpURLConnection) localURL.openConnection();

                                connection.setDoOutput(true);
                                connection.setRequestMethod("POST");
                                connection.setFixedLengthStreamingMode(urlParameters2.getBytes().length);
                                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                connection.setRequestProperty("Authorization", "Bearer " + prefs.getSessionString("token"));

                                publishProgress(7);
                                Thread.sleep(100);
                                PrintWriter out2 = new PrintWriter(connection.getOutputStream());
                                out2.print(urlParameters2);
                                out2.close();

                                publishProgress(10);
                                Thread.sleep(100);
                                String response2 = "";
                                Scanner inStream2 = new Scanner(connection.getInputStream());

                                publishProgress(11);
                                Thread.sleep(100);
                                while (inStream2.hasNextLine()) {
                                    response2 += inStream2.nextLine();
                                }
                                inStream2.close();
                                publishProgress(11);
                                Thread.sleep(100);
                                JSONObject data_base_object2 = new JSONObject(response2);
                                // A PIC answer other than 00 leaves the result at 100, since the
                                // activity already exists; the first such description is kept.
                                if (data_base_object2.getString("responseCode").equals("00")) {
                                    publishProgress(100);
                                    result = 100;
                                    resultMessage = data_base_object2.getString("responseDesc");
                                }else if(data_base_object2.getString("responseCode").equals("02")){
                                    publishProgress(-1);
                                    if (picFailMessage == null)
                                        picFailMessage = data_base_object2.getString("responseDesc");

                                }else{
                                    publishProgress(-1);
                                    if (picFailMessage == null)
                                        picFailMessage = data_base_object2.getString("responseDesc");
                                }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }else{
                            // No PICs means the activity answer alone decides success.
                            publishProgress(100);
                            result = 100;
                            resultMessage = data_base_object.getString("responseDesc");
                            }
                    }else if(data_base_object.getString("responseCode").equals("02")){
                        result = -4;
                        publishProgress(-1);
                        resultMessage = data_base_object.getString("responseDesc");

                    }else{
                        resultMessage = data_base_object.optString("responseDesc");
                    }

                } else {
                    // -5 with a fixed message when neither mobile nor Wi-Fi is connected; no
                    // request is attempted.
                    result = -5;
                    publishProgress(-1);
                    resultMessage = "Gagal menghubungkan ke host.\nTidak Ada Koneksi Internet";
                }


            }catch (ProtocolException e) {

                // Every exception type gets the same -1 and its localized message, which the
                // snackbar shows.
                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (MalformedURLException e) {

                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (IOException e) {

                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (JSONException e) {

                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (InterruptedException e) {

                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (Exception e) {

                publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            }
            finally {
                // Disconnects whichever connection the variable last held, on success or failure.
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return result;
        }

    }

}
