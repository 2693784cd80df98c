/*
 * Collects a daily activity of type MARKETING together with a customer record and saves it either
 * as a draft or for sending. onCreate binds the views, fills defaults, draws a fresh cppId and
 * wires every control; camera, place-picker and permission results come back through
 * onActivityResult and onRequestPermissionsResult and update the shared fields photoUri,
 * photoBitmap, photoPath and the location texts. The draft and save buttons both run submit, which
 * checks the fields in a fixed order, builds a DailyActivity2 and a CppRecord, and inserts or
 * updates both in the local database. A draft then closes the screen; a save starts
 * SaveActivityTask, which posts the activity and its PIC entries to the server and, on success,
 * writes the records again with the returned id_host before closing.
 */
package id.co.pelsavio.brispot;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;

import id.co.pelsavio.brispot.model.CppRecord;
import id.co.pelsavio.brispot.model.DailyActivity2;
import id.co.pelsavio.brispot.util.CppSearchDialog;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.LoadingDialog;
import id.co.pelsavio.brispot.util.SearchDialog;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketingActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {
    @Bind(R.id.pot)
    Button pot;
    @Bind(R.id.map)
    Button map;
    @Bind(R.id.pic)
    Button pic;
    @Bind(R.id.draft)
    Button draft;
    @Bind(R.id.simpan)
    Button simpan;
    @Bind(R.id.cbexistInd)
    CheckBox cbexistInd;
    @Bind(R.id.cbexistInst)
    CheckBox cbexistInst;
    @Bind(R.id.cbRem)
    CheckBox cbRem;
    @Bind(R.id.typeCust) EditText typeCust;
    @Bind(R.id.til_nik) TextInputLayout til_nik;
    @Bind(R.id.lat)
    EditText lat;
    @Bind(R.id.lon)
    EditText lon;
    @Bind(R.id.sekon)
    EditText sekon;
    @Bind(R.id.sekon_hide)
    EditText sekon_hide;
    @Bind(R.id.alamat)
    EditText alamat;
    @Bind(R.id.tgl)
    EditText tgl;
    @Bind(R.id.jam)
    EditText jam;
    @Bind(R.id.type)
    EditText type;
    @Bind(R.id.nik)
    EditText nik;
    @Bind(R.id.nama)
    EditText nama;
    @Bind(R.id.telp)
    EditText telp;
    @Bind(R.id.email)
    EditText email;

    @Bind(R.id.img_ktp)
    ImageView img_ktp;
    @Bind(R.id.bfoto_ktp)
    ImageButton bfoto_ktp;
    /**
     * fileName, photoFile and photoPath say where the photo lives: onCreate points them at a
     * folder named after activityId, and a capture result points them at a folder named after
     * cppId.
     */
    String fileName;
    File photoFile;
    /**
     * Request code for the place picker; it differs from the camera code 101, so onActivityResult
     * can tell the two results apart.
     */
    private int placeRequestCode = 10;
    private String photoPrefix = "ktp";
    private String activityId = "";
    private String tglValue = "";
    /**
     * True once a photo was found on disk or written after a capture; a capture that yields no
     * bitmap sets it back to false.
     */
    private Boolean photoSaved = false;
    private String typeValue = "";
    /**
     * Set by submit to "1" or "0" from the reminder checkbox and passed into the saved activity.
     */
    private String reminderFlag = "";
    /**
     * Uri the camera is told to write to; onActivityResult reads the capture from it, so it has to
     * be set before the camera intent starts, as the click handler does.
     */
    private Uri photoUri;
    private ListPopupWindow typePopup;
    /**
     * Entries of the type popup, in order; a click at position 1 puts "PEMBINAAN" in the type
     * field.
     */
    private String[] typeOptions = {"MARKETING", "PEMBINAAN", "PENAGIHAN"};
    private Bitmap photoBitmap;
    private String selectedType = "";
    /**
     * Holds "jenis_nasabah_sme", kept in step with the two checkboxes as "individu" or "instansi",
     * and "status"; its text goes into the saved daily activity.
     */
    private JSONObject extraJson = new JSONObject();
    private DatabaseHelper database;
    private SessionManager session;
    /**
     * Customer id drawn in onCreate; it names the CppRecord, links the daily activity to it and
     * names the folder a new photo is written to.
     */
    String cppId = "";
    String photoPath = "";
    private String mode = "";
    /**
     * Last started send; submit replaces it on each save.
     */
    private SaveActivityTask saveTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_marketing);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Marketing");
        database = new DatabaseHelper(this);
        session = new SessionManager(this);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // Has to follow setContentView, because the binder looks the views up in the inflated
        // layout; every bound field is null before this call.
        ButterKnife.bind(this);

        // With extras the screen opens for a given id, type and date and looks for a stored photo;
        // without them the type and date fields stay empty and no photo is loaded.
        Bundle extras = getIntent().getExtras();
        if(extras!=null) {
            activityId = extras.getString("id");
            typeValue = extras.getString("type");
            tglValue = extras.getString("tgl");
            getSupportActionBar().setTitle(typeValue);
            type.setText(typeValue);
            tgl.setText(tglValue);
            try {
                // A stored photo is looked for as ktp.jpg in a folder named after activityId
                // inside the app's private files directory.
                String sdcardPath = getApplicationContext().getFilesDir().toString();
                File f = new File(sdcardPath + "/BRISpot/"+activityId+"/");
                fileName = photoPrefix+".jpg";
                photoPath = sdcardPath + "/BRISpot/"+activityId+"/"+fileName;
                photoFile = new File(f, fileName);

                if(photoFile.exists()){
                    photoUri = Uri.fromFile(photoFile);
                    // An earlier bitmap is recycled before the new one is loaded, so its pixel
                    // memory is released at once instead of waiting for garbage collection.
                    if (photoBitmap != null)
                    {
                        photoBitmap.recycle();
                        photoBitmap = null;
                    }
                    photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
                    img_ktp.setImageBitmap(photoBitmap);
                    if(mode.equalsIgnoreCase("detail")){
                        bfoto_ktp.setVisibility(View.GONE);
                    }
                    photoSaved = true;
                }
                else{
                    // The toast shows the full path that was looked for, which helps when the
                    // folder name and the id do not match.
                    Toast.makeText(this, "File : "+photoPath+" not exist.", Toast.LENGTH_LONG).show();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            database.prepare();
            activityId = generateActivityId();


        }
        // Fixed starting coordinates, so the lat and lon checks in submit pass even if no place is
        // picked; a picked place overwrites both.
        lat.setText("-6.302964");
        lon.setText("106.821766");
        Calendar cal = Calendar.getInstance();

        // "CPP" plus the six-digit year and month plus three random digits, for example a 482
        // suffix, drawn again one digit longer while a stored record has it. This id names both
        // the customer record and the folder the KTP photo is written to.
        int digits = 3;
        do {
            cppId = "CPP"+new SimpleDateFormat("yyyyMM", Locale.ENGLISH).format(cal.getTime())+String.valueOf(randomDigits(digits++));
        } while (database.countCpp(cppId) > 0);
        // The screen starts with the individual box on, matching the NIK hint, the "individu" text
        // and the value put into extraJson just below.
        cbexistInd.setChecked(true);
        cbexistInst.setChecked(false);
        til_nik.setHint("NIK");
        typeCust.setText("individu");
        try
        {
            extraJson.put("jenis_nasabah_sme", "individu");
            // "status" is set only here, to "1"; the checkbox listeners change only
            // "jenis_nasabah_sme".
            extraJson.put("status", "1");
        }catch(JSONException js)
        {
            js.printStackTrace();
        }
        Log.i("getIdCpp", ""+cppId);


        // The two boxes behave as a pair with exactly one on. Tapping the institution box while
        // the individual one is on: its listener unchecks individual, whose listener then checks
        // institution, which is already on and so fires nothing, and sets NPWP and "instansi"; the
        // outer listener then sets the same values. Unchecking a box directly checks the other, so
        // both can never be off.
        cbexistInd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    cbexistInst.setChecked(false);
                    til_nik.setHint("NIK");
                    typeCust.setText("individu");
                    try
                    {
                        extraJson.put("jenis_nasabah_sme", "individu");
                    }catch (JSONException js)
                    {
                        js.printStackTrace();
                    }
                }else{
                    cbexistInst.setChecked(true);
                    til_nik.setHint("NPWP");
                    typeCust.setText("instansi");
                    try
                    {
                        extraJson.put("jenis_nasabah_sme", "instansi");

                    }catch (JSONException js)
                    {
                        js.printStackTrace();
                    }
                }
            }
        });
        // Mirror of the listener above with the roles of the two boxes swapped.
        cbexistInst.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    cbexistInd.setChecked(false);
                    til_nik.setHint("NPWP");
                    typeCust.setText("instansi");
                    try
                    {
                        extraJson.put("jenis_nasabah_sme", "instansi");
                    }catch(JSONException js)
                    {
                        js.printStackTrace();
                    }
                }else{
                    cbexistInd.setChecked(true);
                    til_nik.setHint("NIK");
                    typeCust.setText("individu");
                    try
                    {
                        extraJson.put("jenis_nasabah_sme", "individu");

                    }catch(JSONException js)
                    {
                        js.printStackTrace();
                    }
                }
            }
        });

        map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // From API 23 location access is a runtime permission; without it only the
                    // request is made and the picker is not opened, so the user taps again after
                    // granting.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            // Code 102 is shared with the storage request in onActivityResult;
                            // onRequestPermissionsResult tells them apart by the permission name,
                            // so a location grant does not replay a photo save.
                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 102);
                        }else{
                            PlacePicker.IntentBuilder intentBuilder = new PlacePicker.IntentBuilder();
                            startActivityForResult(intentBuilder.build(MarketingActivity.this), placeRequestCode);
                        }
                    }else{
                        PlacePicker.IntentBuilder intentBuilder = new PlacePicker.IntentBuilder();
                        startActivityForResult(intentBuilder.build(MarketingActivity.this), placeRequestCode);
                    }

                } catch (com.google.android.gms.common.GooglePlayServicesRepairableException e) {
                    Toast.makeText(MarketingActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                } catch (com.google.android.gms.common.GooglePlayServicesNotAvailableException e) {
                    Toast.makeText(MarketingActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }catch (Exception e) {
                    Toast.makeText(MarketingActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
        pot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CppSearchDialog sd = new CppSearchDialog(MarketingActivity.this, nama, nik);
                sd.show();
            }
        });
        sekon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchDialog sd = new SearchDialog(MarketingActivity.this, sekon, sekon_hide,"");
                sd.show();
            }
        });


        jam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so it does not cover the dialog.
                if(v != null){
                    InputMethodManager imm = (InputMethodManager) getSystemService(MarketingActivity.this.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

                // The picker opens at the current hour and minute on a 24-hour clock, the last
                // constructor argument being true.
                android.icu.util.Calendar newCalendar = android.icu.util.Calendar.getInstance();
                int hour = newCalendar.get(android.icu.util.Calendar.HOUR_OF_DAY);
                int minute = newCalendar.get(android.icu.util.Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(MarketingActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        String hourS = String.valueOf(hour);
                        String minuteS = String.valueOf(minute);
                        // Both parts are padded to two digits so the text always has the HH:mm
                        // form; hour 9 and minute 5 become "09:05". submit relies on this form
                        // when it parses the reminder time and when it strips the colon to "0905".
                        if(hour<10)
                        {
                            hourS = "0"+hourS;
                        }
                        if(minute<10)
                        {
                            minuteS = "0"+minuteS;
                        }
                        jam.setText(hourS + ":" + minuteS);
                    }
                }, hour, minute, true);
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();

            }
        });
        pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MarketingActivity.this, ListPengikutActivity.class);
                Bundle b = new Bundle();
                b.putString("id",activityId);
                b.putString("flag","new");
                intent.putExtras(b);
                startActivity(intent);
            }
        });
        typePopup = new ListPopupWindow(this);
        typePopup.setAdapter(new ArrayAdapter<String>(this,R.layout.lsit_item,typeOptions));
        typePopup.setAnchorView(type);
        typePopup.setWidth(ListPopupWindow.WRAP_CONTENT);
        // Height is in pixels; the width follows the widest entry.
        typePopup.setHeight(500);
        // Modal, so a touch outside closes the popup and reaches nothing behind it.
        typePopup.setModal(true);
        typePopup.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long id) {
                // position indexes typeOptions directly because the adapter was built from the
                // same array.
                type.setText(typeOptions[position]);
                selectedType = typeOptions[position];
                typePopup.dismiss();
            }
        });
        type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v != null){
                    InputMethodManager imm = (InputMethodManager) getSystemService(MarketingActivity.this.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                typePopup.show();
            }
        });
        bfoto_ktp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23 the camera permission is requested at runtime; it reuses code 101,
                // but permission results and activity results arrive through different callbacks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 101);
                    } else {

                        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes the full-size image to a fixed file in the public DCIM
                        // folder; onActivityResult reads it back through photoUri and deletes it
                        // once the copy is written.
                        File photo = new File(android.os.Environment
                                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "CameraContentDemo.jpeg");
                        photoUri = Uri.fromFile(photo);

                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        startActivityForResult(cameraIntent, 101);
                    }
                } else {
                    Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    File photo = new File(android.os.Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "CameraContentDemo.jpeg");
                    photoUri = Uri.fromFile(photo);

                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(cameraIntent, 101);
                }

            }
        });

        // Returning true consumes every key event, so nothing can be typed into the type field;
        // its value comes only from the popup or the extras.
        type.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
        });

        // Both buttons go to this activity's onClick, which tells them apart by comparing the view
        // with each field.
        draft.setOnClickListener(this);
        simpan.setOnClickListener(this);
    }
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only camera results go through the switch; the place result is handled after it because
        // its code lives in the field placeRequestCode.
        switch(requestCode)
        {
            case 101:
                // The captured image is re-encoded as JPEG at quality 60 into the app's files
                // folder under cppId, always as "ktp.jpg", replacing any earlier one.
                if (resultCode == RESULT_OK) {
                    try{
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // If write permission is missing, the permission is requested, and
                            // this capture is saved once it is granted.
                            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                            }else{
                                // The image is read from photoUri, not from data, which is why
                                // onRequestPermissionsResult can call this method with null data.
                                photoBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);
                                if(photoBitmap != null)
                                {
                                    img_ktp.setImageBitmap(photoBitmap);

                                    String sdcardPath = getApplicationContext().getFilesDir().toString();
                                    File f = new File(sdcardPath + "/BRISpot/"+cppId+"/");
                                    // mkdirs creates the folder and any missing parents and its
                                    // result is ignored; if the folder cannot be made, opening the
                                    // stream below throws and the outer catch reports it.
                                    f.mkdirs();
                                    fileName = photoPrefix+".jpg";

                                    photoPath = sdcardPath + "/BRISpot/"+cppId+"/"+fileName;
                                    photoFile = new File(f, fileName);

                                    // The finally closes the stream even when compress or flush
                                    // fails, and that failure still reaches the outer catch.
                                    FileOutputStream fos = new FileOutputStream(photoFile);
                                    try {
                                        photoBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                                        fos.flush();
                                    } finally {
                                        fos.close();
                                    }
                                    photoSaved = true;
                                    // The temporary DCIM file is deleted only after the copy has
                                    // been written and closed.
                                    new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "CameraContentDemo.jpeg").delete();
                                    Toast.makeText(this,photoPath+fileName, Toast.LENGTH_LONG).show();
                                }else
                                {
                                    photoSaved = false;
                                }
                            }
                        }else{
                            // The same steps as above, without the runtime permission check that
                            // API 23 and later need.
                            photoBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);
                            if(photoBitmap != null)
                            {
                                img_ktp.setImageBitmap(photoBitmap);

                                String sdcardPath = getApplicationContext().getFilesDir().toString();
                                File f = new File(sdcardPath + "/BRISpot/"+cppId+"/");
                                f.mkdirs();
                                fileName = photoPrefix+".jpg";
                                photoPath = sdcardPath + "/BRISpot/"+cppId+"/"+fileName;
                                photoFile = new File(f, fileName);

                                FileOutputStream fos = new FileOutputStream(photoFile);
                                try {
                                    photoBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                                    fos.flush();
                                } finally {
                                    fos.close();
                                }
                                photoSaved = true;
                                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "CameraContentDemo.jpeg").delete();
                                Toast.makeText(this,fileName, Toast.LENGTH_LONG).show();
                            }else
                            {
                                photoSaved = false;
                            }
                        }
                    }catch (Exception ex){
                        // A failure while reading or writing leaves photoSaved as it was and shows
                        // a toast; the preview may already be showing the new bitmap.
                        ex.printStackTrace();
                        Toast.makeText(this, "Gagal menyimpan foto", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }

        // Kept apart from the switch; the codes differ (10 and 101), so one result never runs both
        // parts.
        if(requestCode==placeRequestCode)
        {
            if(resultCode==RESULT_OK)
            {
                // Address and coordinates both come from the chosen place; setSingleLine(false)
                // lets a long address wrap over several lines.
                Place place = PlacePicker.getPlace(data, this);
                LatLng latLng = place.getLatLng();
                alamat.setText(place.getAddress());
                alamat.setSingleLine(false);
                lat.setText(String.valueOf(latLng.latitude));
                lon.setText(String.valueOf(latLng.longitude));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage grant under code 102 re-runs the save.
        if (requestCode == 102 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
            // Replays the capture result without data: the camera has already written to photoUri,
            // so the save only needs that file to still be there.
            onActivityResult(101, RESULT_OK, null);
        }
    }
    @Override
    public void onClick(View v) {
        if(v==draft)
        {
            submit("draft");
        }
        else if(v==simpan)
        {
            submit("simpan");
        }
    }
    private void submit(String status)
    {
        try {
            String sNik        = nik.getText().toString();
            String sNama       = nama.getText().toString();
            String sKonsumenCd = sekon.getText().toString();
            String sAlamat     = alamat.getText().toString();
            String sLat        = lat.getText().toString();
            String sLon        = lon.getText().toString();
            String sTelp       = telp.getText().toString();
            String sEmail      = email.getText().toString();
            String sJam        = jam.getText().toString();
            String sTgl        = tgl.getText().toString();

            // The fields are checked one at a time in this order: NIK, name, sekon, address, lat,
            // lon, phone, email, time. Only the first failing field gets an error and the focus;
            // the ones after it are not looked at until it passes.
            boolean inputValid = true;
            EditText toFocus = null;

            if (sNik.equalsIgnoreCase("")) {
                toFocus = nik;
                nik.setError("Inputan dibutuhkan.");
                inputValid = false;
            } else if (sNik.length() != 15) {
                toFocus = nik;
                nik.setError("NIK yang anda masukan salah");
                inputValid = false;
            }else if (sNama.equalsIgnoreCase("")) {
                toFocus = nama;
                nama.setError("Inputan dibutuhkan.");
                inputValid = false;
            }else if (sKonsumenCd.equalsIgnoreCase("")) {
                toFocus = sekon;
                sekon.setError("Inputan dibutuhkan.");
                inputValid = false;
            }else if (sAlamat.equalsIgnoreCase("")) {
                toFocus = alamat;
                alamat.setError("Inputan dibutuhkan.");
                inputValid = false;
            }else if (sLat.equalsIgnoreCase("")) {
                toFocus = lat;
                lat.setError("Inputan dibutuhkan.");
                inputValid = false;
            }else if (sLon.equalsIgnoreCase("")) {
                toFocus = lon;
                lon.setError("Inputan dibutuhkan.");
                inputValid = false;
            }else if (sTelp.equalsIgnoreCase("")) {
                toFocus = telp;
                telp.setError("Inputan dibutuhkan.");
                inputValid = false;
            }else if (sEmail.equalsIgnoreCase("")) {
                toFocus = email;
                email.setError("Inputan dibutuhkan.");
                inputValid = false;
            }else if (!sEmail.contains("@")) {
                toFocus = email;
                email.setError("Format Inputan tidak sesuai.");
                inputValid = false;
            }
            else if (sJam.equalsIgnoreCase("")) {
                toFocus = jam;
                jam.setError("Inputan dibutuhkan.");
                inputValid = false;
            }
            if (inputValid) {
                // A new number built from the session "pn" and the current time to the second; two
                // saves within the same second get the same number, and the upserts below then
                // update the first row instead of adding one.
                String noAktivitas = generateActivityId();
                if (cbRem.isChecked()) {
                    reminderFlag = "1";
                    AlarmManager alarmMgr = (AlarmManager) this.getSystemService(ALARM_SERVICE);
                    PendingIntent alarmIntent = PendingIntent.getBroadcast(this, noAktivitas.hashCode(), new Intent(this, BootReceiver.class), 0);
                    android.icu.util.Calendar calendar = android.icu.util.Calendar.getInstance();
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        // tgl must read "yyyy-MM-dd" and jam "HH:mm" for this to parse. With jam
                        // "09:05" the alarm is set for 08:35 on that date. Any other form throws
                        // ParseException, which is caught: no alarm is set, yet reminderFlag stays
                        // "1".
                        Date d = sdf2.parse(tgl.getText().toString() + " " + jam.getText().toString() + ":00");
                        calendar.setTime(d);
                        // remind 30 minutes before the planned time
                        calendar.add(android.icu.util.Calendar.MINUTE, -30);
                        // The request code comes from the activity number, so each activity
                        // keeps its own reminder.
                        alarmMgr.cancel(alarmIntent);
                        // With RTC the alarm does not wake a sleeping device; it is delivered at
                        // the next wake-up.
                        alarmMgr.setExact(AlarmManager.RTC, calendar.getTimeInMillis(), alarmIntent);
                        Log.i("NOTIF", "Alarms set every two minutes.");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                } else {
                    reminderFlag = "0";
                }
                // The session key "pic" holds a JSON array as text, empty when nothing was chosen;
                // a non-empty value that is not valid JSON throws here, and the outer catch shows
                // it before anything is saved.
                String pic = session.getSessionString("pic");
                JSONArray picArray = new JSONArray();
                if(!pic.equals("")){
                    picArray = new JSONArray(pic);
                }

                JSONObject extra = new JSONObject();
                // The save and draft branches build the same two records and store them the same
                // way; only what happens afterwards differs.
                if(status.equalsIgnoreCase("simpan")){
                    DailyActivity2 da = new DailyActivity2(
                            noAktivitas,
                            "",
                            session.getSessionString("pn"),
                            session.getSessionString("branch"),
                            sNik,
                            sNama,
                            sLon,
                            sLat,
                            sTgl,
                            sJam.replace(":",""),
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "MARKETING",
                            cppId,
                            picArray,
                            reminderFlag,
                            "0",
                            extraJson.toString()
                    );
                    // The PIC list is cleared from the session once it has been copied into the
                    // activity, so the next activity starts with none.
                    session.saveString("pic","");
                    session.applyChanges();
                    CppRecord cpp = new CppRecord(
                            cppId,
                            sNik,
                            sNama,
                            "",
                            sAlamat,
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            sKonsumenCd,
                            sTelp,
                            sEmail,
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            sLon,
                            sLat,
                            "",
                            extra
                    );
                    // Upsert: the id is counted, then the row is updated if one exists, otherwise
                    // inserted; the customer record follows the same pattern.
                    int resCount = database.countDailyActivity(da.getId());
                    if(resCount > 0)
                    {
                        database.updateDailyActivity(da);
                    }else
                    {
                        database.insertDailyActivity(da);
                    }
                    resCount = database.countCpp(cpp.getId());
                    if(resCount > 0)
                    {
                        database.updateCpp(cpp);
                    }else
                    {
                        database.insertCpp(cpp);
                    }
                    // The records are stored locally before the send starts, so a failed send
                    // still leaves them in the database; showResult writes them again after a
                    // success.
                    saveTask = (SaveActivityTask) new SaveActivityTask(this, session, da, cpp).execute();
                }
                else if(status.equalsIgnoreCase("draft")){
                    DailyActivity2 da = new DailyActivity2(
                            noAktivitas,
                            "",
                            session.getSessionString("pn"),
                            session.getSessionString("branch"),
                            sNik,
                            sNama,
                            sLon,
                            sLat,
                            sTgl,
                            sJam.replace(":",""),
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "MARKETING",
                            cppId,
                            picArray,
                            reminderFlag,
                            "0",
                            extraJson.toString()
                    );
                    session.saveString("pic","");
                    session.applyChanges();
                    CppRecord cpp = new CppRecord(
                            cppId,
                            sNik,
                            sNama,
                            "",
                            sAlamat,
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            sKonsumenCd,
                            sTelp,
                            sEmail,
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            sLon,
                            sLat,
                            "",
                            extra
                    );
                    int resCount = database.countDailyActivity(da.getId());
                    if(resCount > 0)
                    {
                        database.updateDailyActivity(da);
                    }else
                    {
                        database.insertDailyActivity(da);
                    }
                    resCount = database.countCpp(cpp.getId());
                    if(resCount > 0)
                    {
                        database.updateCpp(cpp);
                    }else
                    {
                        database.insertCpp(cpp);
                    }
                    // A draft is only stored locally; no request is sent.
                    finish();
                }


            } else {
                // Every failing branch sets toFocus, so it is never null here.
                toFocus.requestFocus();
            }
        }catch (Exception e){
            // Any exception from reading fields, parsing the PIC JSON or the database ends submit
            // with a toast of its message; records written before the failure stay written.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Builds the activity number as the session "pn" followed by year, month, day, hour, minute
     * and second, with nothing in between and each part after the year padded to two digits.
     * Calendar.MONTH counts from 0 and HOUR_OF_DAY is the 24-hour clock. Example: month 0, day 4,
     * hour 15, minute 5 and second 7 add "0004150507" after the year.
     */
    public String generateActivityId(){
        Calendar calendar = Calendar.getInstance();
        int second = calendar.get(Calendar.SECOND);
        int minute = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        return session.getSessionString("pn")+year+String.format(Locale.ENGLISH, "%02d%02d%02d%02d%02d", month, day, hour, minute, second);
    }

    /**
     * Returns a number with exactly length digits and a nonzero first digit; length 3 gives a
     * value from 100 to 999. length must be at least 1, since chars[0] is always written, and from
     * 19 digits on the value can exceed Long.MAX_VALUE and parseLong throws.
     */
    public static  long randomDigits(int length) {
        Random r = new Random();
        char[] chars = new char[length];
        // nextInt(9) gives 0 to 8, so the first character is '1' to '9' and no leading zero
        // shortens the number.
        chars[0] = (char) (r.nextInt(9) + '1');
        for (int i = 1; i < length; i++)
        {
            chars[i] = (char) (r.nextInt(10) + '0');
        }
        return Long.parseLong(new String(chars));
    }

    /**
     * Inner class, so it calls the activity's getSystemService, findViewById and finish.
     * sendRequests runs on a background thread and showResult on the UI thread afterwards; the
     * fields idHost and message carry the outcome from one to the other. execute is called without
     * arguments, so params is empty.
     */
    public class SaveActivityTask extends AsyncTask<Integer, Integer, Integer> {
        private Activity activity;
        private SessionManager session;
        private DailyActivity2 dailyActivity;
        private CppRecord customer;
        private DatabaseHelper database;
        private ProgressDialog progressDialog;
        private ServiceUrls urlProvider;
        private String message;
        private String idHost;


        @Override
        protected Integer doInBackground(Integer... params) {
            return sendRequests(params);
        }
        @Override
        protected void onPostExecute(Integer result) {
            showResult(result);
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            reportProgress(values);
        }

        public SaveActivityTask(Activity activity, SessionManager session, DailyActivity2 dailyActivity, CppRecord customer) {
            this.activity = activity;
            this.session = session;
            this.dailyActivity = dailyActivity;
            this.customer = customer;
            // A DatabaseHelper of its own on the given activity, used only by showResult.
            this.database = new DatabaseHelper(this.activity);
            this.urlProvider = new ServiceUrls();
        }
        /**
         * A network type the device does not report is skipped; any exception while querying
         * connectivity is swallowed and counts as no network.
         */
        public boolean isNetworkAvailable() {
            boolean available = false;
            try
            {
                ConnectivityManager connec = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo mobileInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Either mobile or Wi-Fi in state CONNECTED counts; other network types are not
                // queried.
                if (
                        (
                                (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                                        ||
                                        (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED) )
                        )
                {
                    available = true;
                }
            }catch(Exception e){}

            return available;
        }
        /**
         * Result codes returned to showResult: 100 means the main request succeeded, -5 means no
         * network, -4 means responseCode "02", and -1 means any exception. It stays 0 for any
         * other responseCode, with that answer's responseDesc as message. The publishProgress
         * values are step markers only.
         */
        protected Integer sendRequests(Integer... params) {
            publishProgress(1);
            Integer result = 0;
            HttpURLConnection urlConnection = null;
            // Every request, main and PIC, goes to this one base URL; the requestMethod field
            // inside the JSON picks the operation.
            String url = urlProvider.getBaseUrl();
            try
            {
                if(isNetworkAvailable() == false) {
                    result = -5;
                    publishProgress(-1);
                    message = "Gagal menghubungkan ke host.\nTidak Ada Koneksi Internet";
                }else
                {
                    publishProgress(5);
                    // Each step sleeps 100 ms: six sleeps for the main request and five per PIC
                    // entry, so two PIC entries add 1.6 s of waiting alone. An interrupt during a
                    // sleep ends in result -1.
                    Thread.sleep(100);

                    URL post_url = new URL(url);
                    JSONObject field = new JSONObject();
                    field.put("requestMethod", "createDailyActivity");
                    field.put("user", session.getSessionString("pn"));
                    field.put("branch", session.getSessionString("branch"));

                    JSONObject requestData = new JSONObject();
                    requestData.put("nik", dailyActivity.getNik());
                    requestData.put("nama_debitur", dailyActivity.getNamaDebitur());
                    requestData.put("tipe", dailyActivity.getTipe());
                    requestData.put("id_tipe", dailyActivity.getIdTipe());
                    requestData.put("long_plan", dailyActivity.getLongPlan());
                    requestData.put("lat_plan", dailyActivity.getLatPlan());
                    requestData.put("tgl_plan", dailyActivity.getTglPlan());
                    requestData.put("jam_plan", dailyActivity.getJamPlan());
                    requestData.put("ket_plan", dailyActivity.getKetPlan());
                    requestData.put("pic", dailyActivity.getPic());
                    requestData.put("is_reminder", dailyActivity.getIsReminder());
                    requestData.put("lainnya", dailyActivity.getLainnya());

                    field.put("requestData", requestData);
                    // The whole JSON travels as one form field named request; the URL-encoded text
                    // is plain ASCII, so getBytes().length equals its length and matches the
                    // fixed-length streaming size.
                    String request_string = "request=" + URLEncoder.encode(field.toString(), "UTF-8");

                    publishProgress(6);
                    Thread.sleep(100);

                    urlConnection = (HttpURLConnection) post_url.openConnection();
                    urlConnection.setDoOutput(true);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setFixedLengthStreamingMode(request_string.getBytes().length);
                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    urlConnection.setRequestProperty("Authorization" , "Bearer "+session.getSessionString("token"));
                    publishProgress(7);
                    Thread.sleep(100);

                    PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
                    out.print(request_string);
                    out.close();

                    publishProgress(10);
                    Thread.sleep(100);
                    String response = "";
                    // Lines are joined without separators, which JSON parsing does not need. For
                    // an HTTP error status getInputStream throws IOException, which ends in result
                    // -1.
                    Scanner inStream = new Scanner(urlConnection.getInputStream());
                    publishProgress(11);
                    Thread.sleep(100);
                    while (inStream.hasNextLine()) {
                        response += (inStream.nextLine());
                    }
                    inStream.close();
                    publishProgress(11);
                    Thread.sleep(100);
                    JSONObject responseFrom = new JSONObject(response);
                    // getString throws when responseCode is missing, which lands in the
                    // JSONException catch with result -1.
                    if(responseFrom.getString("responseCode").equals("00")){
                        // id_host is needed both as id_parent of each PIC request and by
                        // showResult, which stores it on the local record.
                        idHost = responseFrom.getString("id_host");
                        JSONArray detailPic = dailyActivity.getPic();
                        String picError = null;
                        for(int i=0;i<detailPic.length();i++){
                            try {
                                JSONObject temp = detailPic.getJSONObject(i);
                                // Entries with an empty "pn" are not sent. A failing PIC response
                                // never changes result; its description is kept in picError and
                                // added to the message afterwards.
                                if(!temp.getString("pn").equalsIgnoreCase("")){
                                    JSONObject picData = new JSONObject();
                                    picData.put("requestMethod","createDailyActivityPIC");
                                    picData.put("user",session.getSessionString("pn"));
                                    picData.put("branch",session.getSessionString("branch"));

                                    JSONObject picRequestData = new JSONObject();
                                    picRequestData.put("id_parent",idHost);
                                    picRequestData.put("pernr_pic",temp.getString("pn"));
                                    picRequestData.put("branch_pic",temp.getString("branch"));
                                    picRequestData.put("nama_pic",temp.getString("nama"));
                                    picRequestData.put("is_reminder",dailyActivity.getIsReminder());

                                    picData.put("requestData",picRequestData);
                                    String request_string2 = "request=" + URLEncoder.encode(picData.toString(), "UTF-8");

                                    publishProgress(6);
                                    Thread.sleep(100);

                                    // Each PIC request opens a new connection to the same URL
                                    // after closing the previous one; the last one opened is
                                    // closed in finally.
                                    urlConnection.disconnect();
                                    urlConnection = (HttpURLConnection) post_url.openConnection();
                                    urlConnection.setDoOutput(true);
                                    urlConnection.setRequestMethod("POST");
                                    urlConnection.setFixedLengthStreamingMode(request_string2.getBytes().length);
                                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                    urlConnection.setRequestProperty("Authorization" , "Bearer "+session.getSessionString("token"));
                                    publishProgress(7);
                                    Thread.sleep(100);

                                    PrintWriter out2 = new PrintWriter(urlConnection.getOutputStream());
                                    out2.print(request_string2);
                                    out2.close();

                                    publishProgress(10);
                                    Thread.sleep(100);
                                    String resp = "";
                                    Scanner inStr = new Scanner(urlConnection.getInputStream());
                                    publishProgress(11);
                                    Thread.sleep(100);
                                    while (inStr.hasNextLine()) {
                                        resp += (inStr.nextLine());
                                    }
                                    inStr.close();
                                    publishProgress(11);
                                    Thread.sleep(100);
                                    JSONObject responseFrom2 = new JSONObject(resp);
                                    if(responseFrom2.getString("responseCode").equals("00")){
                                        publishProgress(100);
                                        message = responseFrom2.getString("responseDesc");
                                    }else{
                                        publishProgress(-1);
                                        picError = responseFrom2.getString("responseDesc");
                                    }
                                }
                            } catch (JSONException e) {
                                // a malformed PIC entry is skipped and reported, the rest are still sent
                                e.printStackTrace();
                                picError = String.valueOf(e.getLocalizedMessage());
                            }
                        }

                        publishProgress(100);
                        result = 100;
                        // The main reply's description replaces any message from a successful PIC
                        // reply; a PIC failure then replaces both.
                        message = responseFrom.getString("responseDesc");
                        if(picError != null){
                            message = "Gagal menambahkan PIC\n" + picError;
                        }
                    }else if(responseFrom.getString("responseCode").equals("02")){
                        result = -4;
                        publishProgress(-1);
                        message = responseFrom.getString("responseDesc");
                    }else{
                        // optString gives "" when responseDesc is absent, so this branch never
                        // throws and result stays 0.
                        message = responseFrom.optString("responseDesc");
                    }

                }

            }catch (ProtocolException e)
            {
                // Every catch below does the same: step -1, result -1 and the exception's message,
                // so their order does not change the outcome.
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            }
            catch (MalformedURLException e)
            {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            }
            catch (IOException e)
            {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            }
            catch (JSONException e)
            {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            }
            catch (InterruptedException e)
            {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            }
            catch (Exception e)
            {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            }
            finally
            {
                // Closes whichever connection was opened last, the main one or the last PIC one.
                if(urlConnection != null){
                    urlConnection.disconnect();
                }
            }

            return result;
        }
        /**
         * On success the same records are written to the local database again, the activity now
         * with the id_host of the answer, and the screen closes. On any other result the screen
         * stays open and a Snackbar shows the message.
         */
        protected void showResult(Integer result) {
            // Calls the base onPostExecute with the result, as a direct override would.
            super.onPostExecute(result);
            try
            {
                if(result.equals(100)){
                    // the local row keeps the id_host of the answer, so the next download finds it
                    dailyActivity.setIdHost(idHost);
                    int resCount = database.countDailyActivity(dailyActivity.getId());
                    if(resCount > 0){
                        database.updateDailyActivity(dailyActivity);
                    }else{
                        database.insertDailyActivity(dailyActivity);
                    }

                    resCount = database.countCpp(customer.getId());
                    if(resCount>0)
                    {
                        database.updateCpp(customer);
                    }
                    else
                    {
                        database.insertCpp(customer);
                    }
                    progressDialog.setProgress(result);
                    Toast.makeText(activity,message,Toast.LENGTH_LONG).show();
                    // finish closes the screen; the dialog clean-up below still runs after it.
                    finish();
                }else{
                    progressDialog.setProgress(0);
                    Snackbar.make(findViewById(android.R.id.content), "Gagal menambahkan Daily activity\n"+message, Snackbar.LENGTH_LONG).setAction("Action",null).show();
                }


                if(progressDialog != null){
                    // The dialog is hidden and dismissed, then the field cleared so no later call
                    // uses it again.
                    progressDialog.hide();
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }catch (Exception ex)
            {
                ex.printStackTrace();
                Toast.makeText(activity, ex.getMessage(), Toast.LENGTH_LONG).show();
                progressDialog = null;
            }finally {
                // Clears the field whatever happened above, including after the catch.
                progressDialog = null;
            }
        }
        protected void reportProgress(Integer... values) {
            int _step = values[0];
            switch (_step){
                case -5 : break;
                case -4 : break;
                case -1 : break;
                case 0 :  break;
                case 1 :  break;
                case 2 :  break;
                case 3 :  break;
                case 4 :  break;
                case 5 :  break;
                case 6 :  break;
                case 7 :  break;
                case 8 :  break;
                case 9 :  break;
                case 10: break;
                case 100: break;
                default :
                    break;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the dialog is up while the requests
            // run; when createDialog returns null, nothing is shown.
            progressDialog = LoadingDialog.createDialog(activity);
            if(progressDialog != null){
                progressDialog.show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow, enabled in onCreate, closes the screen just as back does.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
