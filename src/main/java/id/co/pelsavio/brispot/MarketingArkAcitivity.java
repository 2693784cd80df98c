/*
 * Lets a user record a marketing visit as a draft daily activity. The screen collects customer
 * identity, an address with coordinates from a place picker, visit date and time, a category and a
 * KTP photo, then stores them through DatabaseHelper. onCreate binds the views, seeds the session
 * key pic with the current user, makes a fresh prospect id cppId and wires the listeners. Camera
 * and place-picker results come back through onActivityResult, which writes the photo under the
 * app's files folder keyed by cppId. Pressing draft runs saveForm, which validates the form,
 * optionally schedules a reminder alarm, saves or updates the record, clears pic and moves to the
 * list screen.
 */
package id.co.pelsavio.brispot;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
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

import com.google.android.gms.maps.model.LatLng;

import id.co.pelsavio.brispot.model.DailyActivity2;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.DatePickerBuilder;
import id.co.pelsavio.brispot.util.SearchDialog;
import id.co.pelsavio.brispot.util.SelectSearchDialog;
import id.co.pelsavio.brispot.util.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as View.OnClickListener only for the draft button; every other widget gets its own
 * anonymous listener in onCreate.
 */
public class MarketingArkAcitivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {
    /**
     * Session store read for pn, nama and branch; it also holds the pic JSON text that onCreate
     * seeds and saveForm reads and then clears.
     */
    private SessionManager prefs;
    private DatabaseHelper dbHelper;
    @Bind(R.id.map)
    Button map;
    @Bind(R.id.pic)
    Button pic;
    @Bind(R.id.draft)
    Button draft;

    @Bind(R.id.cbexistInd)
    CheckBox cbexistInd;

    @Bind(R.id.cbexistInst)
    CheckBox cbexistInst;

    @Bind(R.id.cbRem)
    CheckBox cbRem;

    @Bind(R.id.typeCust)
    EditText typeCust;

    @Bind(R.id.til_nik)
    TextInputLayout til_nik;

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

    @Bind(R.id.jenis_kegiatan)
    EditText jenis_kegiatan;

    @Bind(R.id.data_diri)
    Button data_diri;

    @Bind(R.id.img_ktp)
    ImageView img_ktp;

    @Bind(R.id.bfoto_ktp)
    ImageButton bfoto_ktp;

    /**
     * Request code for the place picker; onActivityResult compares against it, and it must differ
     * from 101, which the camera uses.
     */
    private int placePickerRequest = 10;
    private Uri     imageUri; // file url of the captured or loaded KTP image
    private String imageBaseName = "ktp";
    private Bitmap photoBitmap;
    private String extraId = "", extraTgl = "";
    /**
     * Set true after the photo file is written and false when the camera returns no bitmap; a
     * failed write leaves it unchanged.
     */
    private Boolean imageSaved = false;
    File imageFile;
    private String extraType = "";
    private String reminderFlag = "";
    private ListPopupWindow categoryPopup;
    /**
     * The popup lists these in this order, and its click handler maps a position straight back
     * into this array.
     */
    private String[] categories = {"MARKETING","PEMBINAAN","PENAGIHAN"};
    private String selectedCategory = "";
    /**
     * Prospect id built in onCreate; it names the photo folder and is stored with the draft when
     * no existing customer was picked.
     */
    String cppId = "";
    String fileName;
    String imagePath = "";
    /**
     * Null until an existing prospect is picked through data_diri; once set, saveForm stores its
     * id in place of cppId.
     */
    Prakarsa selectedCustomer = null;
    private String emptyText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketing_ark);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Marketing");
        dbHelper = new DatabaseHelper(this);
        prefs = new SessionManager(this);
        // Cleared first, so pic never carries a list from an earlier form. If building the JSON
        // below fails, pic stays an empty string, which org.json cannot parse as an array, so
        // saveForm would later end in its error toast.
        prefs.saveString("pic", "");
        prefs.applyChanges();

        try {
            // Builds a one-entry array holding the session user's pn and nama, stored as JSON text
            // such as [{"pn":"P1","nama":"N"}].
            JSONArray pics = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("pn", prefs.getSessionString("pn"));
            object.put("nama", prefs.getSessionString("nama"));
            pics.put(object);
            prefs.saveString("pic", pics.toString());
            prefs.applyChanges();
        }catch (JSONException je){
            je.printStackTrace();
        }
        // Must run before any bound field is used; until it does, type, tgl and the other bound
        // fields are still null.
        ButterKnife.bind(this);
        Bundle extras = getIntent().getExtras();
        // Runs only when the activity was launched with extras. type and tgl are prefilled from
        // them, and the id extra is read but then replaced by a generated id, which the pic button
        // passes on.
        if(extras != null){
            extraId = extras.getString("id");
            extraType = extras.getString("type");
            extraTgl = extras.getString("tgl");
            type.setText(extraType);
            tgl.setText(extraTgl);
            dbHelper.prepareDatabase();
            extraId = generateId();
        }
        Calendar today = Calendar.getInstance();
        // Prakarsa ID from the current month and three random digits, drawn again one digit
        // longer while a stored prospect has it, as the KTP photo is written to the id's folder
        int digits = 3;
        do {
            // For example, the first try is CPP, the six year-and-month digits and a number from
            // 100 to 999; a clash retries with 1000 to 9999.
            cppId = "CPP"+ new SimpleDateFormat("yyyyMM", Locale.ENGLISH).format(today.getTime()) + randomDigits(digits++);
        } while (dbHelper.countCpp(cppId) > 0);

        // Starts in individual mode, with the NIK hint and typeCust set to individu, matching the
        // state the checkbox listeners maintain.
        cbexistInd.setChecked(true);
        cbexistInst.setChecked(false);
        til_nik.setHint("NIK");
        typeCust.setText("individu");
        Log.i("getIdCpp", cppId + "");
        // The two checkboxes act as one switch. Changing one sets the other to the opposite value,
        // which fires the other listener; that listener sets this box to the value it already has,
        // and setChecked does not notify when nothing changes, so the exchange stops after one
        // bounce. Individual means the NIK hint and individu; institution means the NPWP hint and
        // instansi.
        cbexistInd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    cbexistInst.setChecked(false);
                    til_nik.setHint("NIK");
                    typeCust.setText("individu");
                }else{
                    cbexistInst.setChecked(true);
                    til_nik.setHint("NPWP");
                    typeCust.setText("instansi");
                }
            }
        });
        // Mirror of the listener above, so either box can drive the switch.
        cbexistInst.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    cbexistInd.setChecked(false);
                    til_nik.setHint("NPWP");
                    typeCust.setText("instansi");
                }else{
                    cbexistInd.setChecked(true);
                    til_nik.setHint("NIK");
                    typeCust.setText("individu");
                }
            }
        });

        map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // On a first tap without location permission, this only asks for it. The user
                    // has to tap again after granting to open the place picker, because request
                    // code 102 is handled here only for the storage permission.
                    if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                102);
                    }else {
                        // Building the picker intent can throw the Play services exceptions caught
                        // below; each case, like any other exception here, only shows the
                        // exception's message.
                        com.google.android.gms.location.places.ui.PlacePicker.IntentBuilder builder = new com.google.android.gms.location.places.ui.PlacePicker.IntentBuilder();
                        startActivityForResult(builder.build(MarketingArkAcitivity.this), placePickerRequest);
                    }

                } catch (com.google.android.gms.common.GooglePlayServicesRepairableException e) {
                    Toast.makeText(MarketingArkAcitivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                } catch (com.google.android.gms.common.GooglePlayServicesNotAvailableException e) {
                    Toast.makeText(MarketingArkAcitivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }catch (Exception e) {
                    Toast.makeText(MarketingArkAcitivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });

        sekon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchDialog dialog = new SearchDialog(MarketingArkAcitivity.this, sekon, sekon_hide, "");
                dialog.show();

            }
        });

        data_diri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is set after show(). The chosen item arrives in onResult, which
                // fills the form from that prospect's stored personal data.
                SelectSearchDialog dialog = new SelectSearchDialog(MarketingArkAcitivity.this, sekon, sekon_hide);
                dialog.show();
                dialog.setCallback(new ResultCallback() {
                    @Override
                    public void onResult(Object obj) {
                        // The result is cast to Prakarsa, so the dialog must hand back that type;
                        // the personal data is then looked up by the prospect's id.
                        selectedCustomer = ((Prakarsa) obj);
                        PersonalData personal = dbHelper.getPersonalData(selectedCustomer.getId());
                        tgl.setText(selectedCustomer.getTgl());
                        alamat.setText(personal.getAlamat());
                        nik.setText(personal.getNik());
                        nama.setText(personal.getNama());
                        sekon.setText(personal.getSekon());
                        telp.setText(personal.getTelp());
                        email.setText(personal.getEmail());
                        // Fixed values for a prospect visit. The time text uses a dot here, not
                        // the HH:mm form that the time picker writes.
                        jam.setText("08.00");
                        type.setText("MARKETING");
                        jenis_kegiatan.setText("PRAKARSA ARK");
                        try {
                            String pathPhoto    = getApplicationContext().getFilesDir().toString();
                            // The picked prospect's KTP image is expected at
                            // files/BRISpot/<id>/prakarsa/ktp.jpg; mkdirs creates that folder even
                            // when no photo is found.
                            File folderPhoto    = new File(pathPhoto + "/BRISpot/"+selectedCustomer.getId()+"/prakarsa/");
                            folderPhoto.mkdirs();
                            File ktpFile = new File(folderPhoto, "ktp.jpg");

                            if (ktpFile.exists()) {

                                imageUri = Uri.fromFile(ktpFile);
                                photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                                // Shows a thumbnail at a third of each side, so a 1200x900 photo
                                // becomes 400x300, while photoBitmap keeps the full image.
                                Bitmap thumbnailBitmap = ThumbnailUtils.extractThumbnail(photoBitmap, photoBitmap.getWidth() / 3, photoBitmap.getHeight() / 3);
                                img_ktp.setImageBitmap(thumbnailBitmap);
                            } else {
                                Toast.makeText(getBaseContext()
                                        , "File" + (" : not exist.")
                                        , Toast.LENGTH_LONG).show();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        tgl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date picker opens on today and allows dates from 100 years back to 7 years
                // ahead.
                Calendar minDate = Calendar.getInstance();
                minDate.add(Calendar.YEAR, -100);
                Calendar maxDate= Calendar.getInstance();
                maxDate.add(Calendar.YEAR, 7);

                Date dateToSelect;
                Calendar dateSelected = Calendar.getInstance();
                SimpleDateFormat simpleFormat = new SimpleDateFormat("dd MM yyyy");
                dateToSelect = dateSelected.getTime();
                final DatePickerBuilder datePickerDialog = new DatePickerBuilder(MarketingArkAcitivity.this, dateToSelect, minDate.getTime(), maxDate.getTime()) {

                    @Override
                    public void onDateSet(Calendar date) {
                        // tgl is written as yyyy-MM-dd because saveForm's reminder parses it in
                        // that form.
                        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd");
                        tgl.setText(simpleFormat.format(date.getTime()));
                    }

                    @Override
                    public void onCancel() {
                    }
                };
                datePickerDialog.show();
            }
        });

        jam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard so that jam is only edited through the time dialog.
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                }
                // android.icu.util.Calendar exists only from Android API level 24; the dialog
                // opens on the current hour and minute.
                android.icu.util.Calendar mcurrentTime = android.icu.util.Calendar.getInstance();
                int hour = mcurrentTime.get(android.icu.util.Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(android.icu.util.Calendar.MINUTE);

                TimePickerDialog timePickerDialog = new TimePickerDialog(MarketingArkAcitivity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                                String newHour;
                                String newMinute;
                                newHour = String.valueOf(hour);
                                newMinute = String.valueOf(minute);
                                if(hour < 10){
                                    newHour = "0"+String.valueOf(hour);
                                }
                                if(minute < 10){
                                    newMinute = "0"+String.valueOf(minute);
                                }
                        jam.setText( newHour + ":" + newMinute);
                    }
                }, hour, minute, true);//Yes 24 hour time
                timePickerDialog.setTitle("Select Time");
                timePickerDialog.show();
            }
        });

        pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MarketingArkAcitivity.this, ListPengikutActivity.class);
                Bundle bundle = new Bundle();
                // Passes extraId, which is a generated id only when the activity was launched with
                // extras and an empty string otherwise.
                bundle.putString("id", extraId);
                bundle.putString("flag", "new");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Popup for the three categories, anchored under type and 500 pixels high; being modal, it
        // takes focus and an outside tap dismisses it.
        categoryPopup = new ListPopupWindow(this);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,R.layout.lsit_item, categories);
        categoryPopup.setAdapter(adapter);
        categoryPopup.setAnchorView(type);
        categoryPopup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        categoryPopup.setHeight(500);
        categoryPopup.setModal(true);
        categoryPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes categories directly because the adapter was built from the same
                // array.
                type.setText(categories[position]);
                selectedCategory = categories[position];
                categoryPopup.dismiss();
            }
        });

        type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                }
                categoryPopup.show();
            }
        });

        bfoto_ktp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // The camera writes the full-size shot to a fixed DCIM file. Each capture
                // overwrites the previous one, and onActivityResult reads it back through
                // imageUri and then removes it.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    if (checkSelfPermission(Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Without the camera permission, this tap only asks for it. Code 101 has
                        // no branch in onRequestPermissionsResult, so the user taps again after
                        // granting.
                        requestPermissions(new String[]{Manifest.permission.CAMERA},
                                101);
                    }else {
                        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        final File photoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "CameraContentDemo.jpeg");
                        imageUri = Uri.fromFile(photoFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(intent,101);
                    }
                }else {
                    // Before API level 23, permissions are granted at install, so capture starts
                    // at once.
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    final File photoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "CameraContentDemo.jpeg");
                    imageUri = Uri.fromFile(photoFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent,101);
                }
            }
        });

        // Consuming every key event keeps type from being typed into, so it can only be set
        // through the category popup.
        type.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
        });
        draft.setOnClickListener(this);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the camera code has a case. It also runs when onRequestPermissionsResult calls in
        // with null data, which this branch never reads because the photo comes from imageUri.
        switch (requestCode) {

            case 101:
                // A cancelled capture leaves the earlier image and imageSaved untouched.
                if (resultCode == Activity.RESULT_OK) {
                    try {

                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                            // Without storage permission, this result triggers the permission
                            // request, and the photo is saved once it is granted.
                            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        102);
                            }else {
                                // Reads the full-size shot from the DCIM file that imageUri names,
                                // then deletes that file; the bitmap held in memory is what gets
                                // shown and saved.
                                photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "CameraContentDemo.jpeg").delete();
                                if (photoBitmap != null) {
                                    img_ktp.setImageBitmap(photoBitmap);
                                    // Writes to the app's files folder as BRISpot/<cppId>/ktp.jpg,
                                    // replacing any earlier photo for this form. JPEG quality 60
                                    // trades file size for detail.
                                    String pathPhoto = getApplicationContext().getFilesDir().toString();
                                    File folderPhoto = new File(pathPhoto + "/BRISpot/" + cppId + "/");
                                    folderPhoto.mkdirs();
                                    fileName = imageBaseName + ".jpg";
                                    imagePath = pathPhoto + "/BRISpot/" + cppId + "/" + fileName;
                                    imageFile = new File(folderPhoto, fileName);

                                    FileOutputStream stream = new FileOutputStream(imageFile);
                                    try {
                                        photoBitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
                                        stream.flush();
                                    } finally {
                                        // If compress or flush throws, the stream is still closed
                                        // and imageSaved keeps its previous value.
                                        stream.close();
                                    }
                                    imageSaved = true;
                                    Toast.makeText(this, imagePath + fileName, Toast.LENGTH_LONG).show();
                                } else {
                                    imageSaved = false;
                                }
                            }
                        }else {
                            // Same steps as the API 23 branch, but with no runtime storage check.
                            photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                            new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "CameraContentDemo.jpeg").delete();
                            if (photoBitmap != null) {
                                img_ktp.setImageBitmap(photoBitmap);
                                String pathPhoto = getApplicationContext().getFilesDir().toString();
                                File folderPhoto = new File(pathPhoto + "/BRISpot/" + cppId + "/");
                                folderPhoto.mkdirs();
                                fileName = imageBaseName + ".jpg";
                                imagePath = pathPhoto + "/BRISpot/" + cppId + "/" + fileName;
                                imageFile = new File(folderPhoto, fileName);

                                FileOutputStream stream = new FileOutputStream(imageFile);
                                try {
                                    photoBitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
                                    stream.flush();
                                } finally {
                                    stream.close();
                                }
                                imageSaved = true;
                                Toast.makeText(this, fileName, Toast.LENGTH_LONG).show();
                            } else {
                                imageSaved = false;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Gambar Gagal Disimpan", Toast.LENGTH_LONG).show();
                    }
                }
        }
        // Runs after the switch for any request code. Only the picker's code 10 with a positive
        // result passes, so the camera path and the replay from the permission callback skip it.
        if (requestCode == placePickerRequest && resultCode == Activity.RESULT_OK) {
            com.google.android.gms.location.places.Place place = com.google.android.gms.location.places.ui.PlacePicker.getPlace(data, this);
            LatLng latLng = place.getLatLng();
            alamat.setText(place.getAddress());
            // Lets a long address wrap instead of staying on one line.
            alamat.setSingleLine(false);
            lat.setText(String.valueOf(latLng.latitude));
            lon.setText(String.valueOf(latLng.longitude));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted storage request resumes the pending photo save. The permissions[0] check
        // keeps the location request, which also uses code 102, from triggering it.
        if (requestCode == 102 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
            // Replays the camera result, which relies on imageUri still pointing at the captured
            // file.
            onActivityResult(101, Activity.RESULT_OK, null);
        }
    }

    @Override
    public void onClick(View v) {
        // Only draft is registered with this listener.
        if(v == draft){
            saveForm("draft");
        }
    }

    /**
     * Checks fields in the order nama, sekon, alamat, telp, email, email containing @, jam. Only
     * the first failure gets an error and focus, so a form missing both nama and telp shows just
     * the nama error. nik and tgl are not required. Any exception, including JSON or database
     * errors, is shown as a toast and the screen stays open.
     */
    private void saveForm(String jenis) {
        try{
            String nik_str = "";
            String nama_str = "";
            String sekon_str = "";
            String alamat_str = "";
            String lat_str = "";
            String lon_str = "";
            String telp_str = "";
            String email_str = "";
            String jam_str = "";
            String tgl_str = "";
            nik_str = nik.getText().toString();
            nama_str = nama.getText().toString();
            sekon_str = sekon.getText().toString();
            alamat_str = alamat.getText().toString();
            lat_str = lat.getText().toString();
            lon_str = lon.getText().toString();
            telp_str = telp.getText().toString();
            email_str = email.getText().toString();
            jam_str = jam.getText().toString();
            tgl_str = tgl.getText().toString();
            View focusView = null;
            boolean canSave = true;

            if (nama_str.equalsIgnoreCase("")) {
                canSave = false;
                focusView = nama;
                nama.setError("Inputan dibutuhkan.");
            }else if (sekon_str.equalsIgnoreCase("")) {
                canSave = false;
                focusView = sekon;
                sekon.setError("Inputan dibutuhkan.");
            }
            else if (alamat_str.equalsIgnoreCase("")) {
                canSave = false;
                focusView = alamat;
                alamat.setError("Inputan dibutuhkan.");
            }
            else if (telp_str.equalsIgnoreCase("")) {
                canSave = false;
                focusView = telp;
                telp.setError("Inputan dibutuhkan.");
            }
            else if (email_str.equalsIgnoreCase("")) {
                canSave = false;
                focusView = email;
                email.setError("Inputan dibutuhkan.");
            }else if (!email_str.contains("@")) {
                canSave = false;
                focusView = email;
                email.setError("Format Inputan tidak sesuai.");
            }
            else if (jam_str.equalsIgnoreCase("")) {
                canSave = false;
                focusView = jam;
                jam.setError("Inputan dibutuhkan.");
            }

            if (canSave) {

                // A fresh id on each save, built from pn and the current time to the second. Two
                // saves in the same second produce the same id, which the count check below turns
                // into an update.
                String activityId = generateId();
                // The reminder's PendingIntent request code comes from the activity id, so each
                // saved activity keeps its own alarm.
                if (cbRem.isChecked()){
                    reminderFlag = "Y";
                    AlarmManager alarmMgr = (AlarmManager)getSystemService(ALARM_SERVICE);
                    Intent intent = new Intent(MarketingArkAcitivity.this, BootReceiver.class);
                    // cancel followed by setExact replaces any alarm already registered under the
                    // same request code. An RTC alarm does not wake a sleeping device; it is
                    // delivered when the device next wakes.
                    PendingIntent alarmIntent = PendingIntent.getBroadcast(MarketingArkAcitivity.this, activityId.hashCode(), intent, 0);

                    android.icu.util.Calendar dateTime = android.icu.util.Calendar.getInstance();
                    SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        // Needs tgl as yyyy-MM-dd and jam as HH:mm; for example, 09:00 gives an
                        // alarm at 08:30 that day. Text in any other form throws ParseException,
                        // which is only logged, so no alarm is set while reminderFlag stays Y.
                        Date date = simpleDate.parse(tgl.getText().toString() +" " +jam.getText().toString() +":00");
                        dateTime.setTime(date);
                        // remind 30 minutes before the scheduled time
                        dateTime.add(android.icu.util.Calendar.MINUTE, -30);
                        alarmMgr.cancel(alarmIntent);
                        alarmMgr.setExact(AlarmManager.RTC, dateTime.getTimeInMillis(),alarmIntent);

                        Log.i("NOTIF", "Alarms set every two minutes.");
                    }catch (ParseException pe){
                        pe.printStackTrace();
                    }
                }else {
                    reminderFlag = "N";
                }
                String picJson = prefs.getSessionString("pic");
                // The array seeded in onCreate is parsed here and stored with the record; the key
                // is cleared once the record is built.
                JSONArray pic = new JSONArray(picJson);

                JSONObject object = new JSONObject();
                if(jenis.equalsIgnoreCase("draft")) {
                    // Positional arguments: id, an empty slot, pn, branch, nik, nama, then lon
                    // before lat, tgl, jam without its colon, six empty slots, the fixed MARKETING
                    // text, the prospect id, pic, the reminder flag, n, and the prospect id again.
                    DailyActivity2 activity = new DailyActivity2(
                            activityId,
                            "",
                            prefs.getSessionString("pn"),
                            prefs.getSessionString("branch"),
                            nik_str,
                            nama_str,
                            lon_str,
                            lat_str,
                            tgl_str,
                            jam_str.replace(":",""),
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "MARKETING",
                            selectedCustomer != null ? selectedCustomer.getId() : cppId,
                            pic,
                            reminderFlag,
                            "n",
                            selectedCustomer != null ? selectedCustomer.getId() : cppId
                    );
                    prefs.saveString("pic", "");
                    prefs.applyChanges();
                    // Updates the row when a record with this id already exists, otherwise inserts
                    // a new one.
                    if(dbHelper.countDailyActivity(activity.getId())>0){
                        dbHelper.updateDailyActivity(activity);
                    }else {
                        dbHelper.insertDailyActivity(activity);
                    }
                    // Opens the list screen and finishes this one, so going back does not return
                    // to the saved form.
                    startActivity(new Intent(this, LknArkListActivity.class));

                    finish();

                }
            } else {
                // focusView is never null here, since every failing check sets it.
                focusView.requestFocus();
            }

        }
        catch (Exception e){
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    // pn followed by year, then month, day, hour of day, minute and second, each padded to two digits
    public String generateId(){
        String pn = "";
        int second = 0;
        int minute = 0;
        int hour = 0;
        int month = 0;
        int year = 0;

        Calendar calendar = Calendar.getInstance();
        second = calendar.get(Calendar.SECOND);
        minute = calendar.get(Calendar.MINUTE);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);

        pn = prefs.getSessionString("pn");

        // Calendar.MONTH counts from zero, so January gives 00. For example, pn P1 at 09:05:07 on
        // day 3 with a MONTH value of 4 gives P1, the four-digit year, then 0403090507.
        pn = pn + year + String.format(Locale.ENGLISH, "%02d%02d%02d%02d%02d", month, calendar.get(Calendar.DAY_OF_MONTH), hour, minute, second);

        return pn;
    }

    /**
     * Returns an n-digit number whose first digit is 1 to 9, so n of 3 gives a value from 100 to
     * 999. n must be at least 1, or digits[0] throws. Up to 18 digits always fit in a long, while
     * 19 digits can exceed Long.MAX_VALUE and fail to parse.
     */
    public static long randomDigits(int n) {
        Random r = new Random();
        char[] digits = new char[n];
        digits[0] = (char) (r.nextInt(9) + '1');  // first digit should not be 0
        for (int i = 1; i < n; i++) {
            digits[i] = (char) (r.nextInt(10) + '0');
        }
        return Long.parseLong(new String(digits));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes the screen without saving.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
