/*
 * Shows a contact's stored data for review, lets the user take a photo that is kept as ktp.jpg in
 * a folder named after the contact id, and sends the record to a server. A submit click re-reads
 * the contact from DatabaseHelper and hands it to SubmitTask. That task posts an inputCPP request
 * and, when the reply code is "00", posts a releaseCPP request with the returned idcpp. On a
 * second "00" it stores a Prakarsa and a PersonalData row keyed by the returned refno and deletes
 * the contact. After the user confirms, the photo is moved to a refno/prakarsa folder. The
 * activity and task share contact_id, db, contacts and the session, and the camera flow needs
 * fileUri set before the capture result arrives.
 */
package id.co.pelsavio.brispot;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import id.co.pelsavio.brispot.model.CppRecord;
import id.co.pelsavio.brispot.model.DailyActivity2;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.LoadingDialog;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;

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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that reads its contact and daily-activity ids from the launching intent's "id" and
 * "id_daily" extras. Without extras both ids stay "-", da stays null, and onCreate's later reads
 * of contacts and da depend on those lookups returning records.
 */
public class LknActivity extends android.support.v7.app.AppCompatActivity {

    // Session Manager Class
    private SessionManager session;

    private TextView dateText, personalToggleText, followUpToggleText, responseToggleText;
    private EditText addressInput, villageInput, nameInput,
            phoneInput, emailInput, visitTimeInput;
    ImageButton photoButton;
    /**
     * Picker state for the date and time dialogs. month is zero-based as Calendar returns it, so
     * updateDate adds 1 before showing it.
     */
    private int year, month, day,hour,minute;
    /**
     * Points at the stored photo when onCreate finds one, and at the DCIM camera output file once
     * the photo button is pressed. onActivityResult reads the capture from this uri, so it must be
     * set before the camera is launched.
     */
    private Uri fileUri;
    private Bitmap frontImage;
    ImageView ktpImage;
    /**
     * prefix builds the saved file name "ktp.jpg" in onActivityResult, while onCreate and
     * SubmitTask spell out "ktp.jpg" themselves, so changing prefix alone would make those paths
     * look for a different file.
     */
    private String ktpImageString="", randomNumber="", prefix="ktp";
    /**
     * Set true after a capture is compressed and written, and false when the camera bitmap comes
     * back null.
     */
    private Boolean ktpImageSaved=false;
    private int successFlag=0;
    private String folderId="";
    private ArrayList<String> items = new ArrayList<>();

    LinearLayout dataPribadi, dataTindakan, dataTanggapan;
    LinearLayout contentDataPribadi, contentDataTindakan, contentDataTanggapan;
    Button submit;
    String mCurrentPhotoPath="";
    File imageFile;
    String imageFileName;
    ScrollView linear1;
    LinearLayout linear2;

    /**
     * These start values must match the layout's initial visibility, because each header click
     * flips its section based on the flag rather than on the view's actual state.
     */
    boolean dataPribadiVisible = true, dataTindakanVisible = false, dataTanggapanVisible = false;

    private CppRecord contact;
    private DailyActivity2 da;


    /**
     * Loaded in onCreate and read again by SubmitTask.onPostExecute, which deletes this contact's
     * row on a -5 result.
     */
    private CppRecord contacts=null;
    /**
     * "-" until onCreate reads the intent extras. contact_id also names the photo folder and the
     * row SubmitTask deletes on success.
     */
    private String contact_id="-", id_daily="-";
    /**
     * Shared with SubmitTask, which replaces it with a new DatabaseHelper before inserting the
     * server records.
     */
    private DatabaseHelper db=null;
    /**
     * Holds the latest submit task so a second submit can cancel one that is still running.
     */
    private LknActivity.SubmitTask st = null;
    /**
     * Stores the picked hour and minute in the fields and rewrites the visit-time text through
     * updateTime.
     */
    private TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
            hour = hourOfDay;
            minute = minuteOfHour;
            updateTime();
        }
    };
    /**
     * Stores the picked date in the fields and rewrites the date text through updateDate.
     */
    private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int yearSelected, int monthOfYear, int dayOfMonth) {
            year = yearSelected;
            month = monthOfYear;
            day = dayOfMonth;
            updateDate();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lkn);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("LKN");

        ktpImage = (ImageView) findViewById(R.id.img_ktp);

        // The extras carry the contact id under "id" and the daily-activity id under "id_daily".
        Bundle extras = getIntent().getExtras();
        db = new DatabaseHelper(this);
        if (extras != null) {
            contact_id = extras.getString("id");
            id_daily = extras.getString("id_daily");
            contact = db.getContact(contact_id);
            da = db.getDailyActivity(id_daily);
            // Builds filesDir/BRISpot/<contact_id>/ktp.jpg, the same path that onActivityResult
            // writes and SubmitTask later moves. For contact id 42 that is
            // filesDir/BRISpot/42/ktp.jpg.
            try{
                String pathFile = getApplicationContext().getFilesDir().toString();
                File file = new File(pathFile + "/BRISpot/"+contact_id+"/");
                imageFileName = "ktp.jpg";
                mCurrentPhotoPath = pathFile + "/BRISpot/"+contact_id+"/"+imageFileName;
                imageFile = new File(file,imageFileName);

                if (imageFile.exists()) {
                    fileUri = Uri.fromFile(imageFile);
                    frontImage = MediaStore.Images.Media.getBitmap(getContentResolver(), fileUri);
                    // Shows a thumbnail at one third of the stored size. For a 1200x900 photo that
                    // is 400x300.
                    Bitmap thumb = ThumbnailUtils.extractThumbnail(frontImage, frontImage.getWidth()/3, frontImage.getHeight()/3);
                    ktpImage.setImageBitmap(thumb);
                } else {
                    // No photo has been stored for this contact yet, so the full expected path is
                    // shown in a toast instead.
                    Toast.makeText(this,"File : "+mCurrentPhotoPath+" not exist.", Toast.LENGTH_LONG).show();
                }

            }catch(IOException e){
                e.printStackTrace();
            }
        }

        session = new SessionManager(this);

        linear1 = (ScrollView) findViewById(R.id.linear1);
        linear2 = (LinearLayout) findViewById(R.id.linear2);
        dateText = (TextView) findViewById(R.id.tgl);
        addressInput = (EditText) findViewById(R.id.alamat);
        personalToggleText = (TextView) findViewById(R.id.tx_pribadi);
        followUpToggleText = (TextView) findViewById(R.id.tx_lanjut);
        responseToggleText = (TextView) findViewById(R.id.tx_tanggapan);
        villageInput = (EditText) findViewById(R.id.kelurahan);
        submit = (Button) findViewById(R.id.simpan);
        nameInput = (EditText) findViewById(R.id.nama);
        phoneInput = (EditText) findViewById(R.id.no_telepon);
        emailInput = (EditText) findViewById(R.id.email);
        visitTimeInput = (EditText) findViewById(R.id.waktu_kunjungan);
        dataPribadi = (LinearLayout) findViewById(R.id.data_pribadi);
        dataTindakan = (LinearLayout) findViewById(R.id.data_tindak_lanjut);
        dataTanggapan = (LinearLayout) findViewById(R.id.data_tanggapan_atasan);
        contentDataPribadi = (LinearLayout) findViewById(R.id.pribadi_layout);
        contentDataTindakan = (LinearLayout) findViewById(R.id.tindak_lanjut_layout);
        contentDataTanggapan = (LinearLayout) findViewById(R.id.tanggapan_layout);

        photoButton = (ImageButton) findViewById(R.id.bfoto_ktp);
        // The name, address, phone and email inputs are pre-filled from this record, and the date
        // text from the daily activity.
        contacts = db.getContact(contact_id);

        nameInput.setText(contacts.getNama());
        addressInput.setText(contacts.getAlamat());
        phoneInput.setText(contacts.getNomorHandphone());
        emailInput.setText(contacts.getEmail());
        dateText.setText(da.getDate());

        // The three section headers each toggle their content in the same way: hide it with a grey
        // header and a plus icon, or show it with a blue header and a minus icon.
        dataPribadi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dataPribadiVisible) {
                    contentDataPribadi.setVisibility(View.GONE);
                    dataPribadi.setBackgroundColor(getResources().getColor(R.color.material_grey_400));
                    personalToggleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_plus,0,0,0);
                    dataPribadiVisible = false;
                } else {
                    contentDataPribadi.setVisibility(View.VISIBLE);
                    dataPribadi.setBackgroundColor(getResources().getColor(R.color.material_light_blue_800));
                    personalToggleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_minus,0,0,0);
                    dataPribadiVisible = true;
                }
            }
        });

        dataTindakan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dataTindakanVisible) {
                    contentDataTindakan.setVisibility(View.GONE);
                    dataTindakan.setBackgroundColor(getResources().getColor(R.color.material_grey_400));
                    followUpToggleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_plus,0,0,0);
                    dataTindakanVisible = false;
                } else {
                    contentDataTindakan.setVisibility(View.VISIBLE);
                    dataTindakan.setBackgroundColor(getResources().getColor(R.color.material_light_blue_800));
                    followUpToggleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_minus,0,0,0);
                    dataTindakanVisible = true;
                }
            }
        });

        dataTanggapan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dataTanggapanVisible) {
                    contentDataTanggapan.setVisibility(View.GONE);
                    dataTanggapan.setBackgroundColor(getResources().getColor(R.color.material_grey_400));
                    responseToggleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_plus,0,0,0);
                    dataTanggapanVisible = false;
                } else {
                    contentDataTanggapan.setVisibility(View.VISIBLE);
                    dataTanggapan.setBackgroundColor(getResources().getColor(R.color.material_light_blue_800));
                    responseToggleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_minus,0,0,0);
                    dataTanggapanVisible = true;
                }
            }
        });
        // The task is built from the database copy of the contact, so edits typed into the inputs
        // on this screen are not part of what is sent.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitData(db.getContact(contact_id));
            }
        });

        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Id 0 goes to onCreateDialog's date case. showDialog creates a managed dialog
                // once per id and reuses it, so the picker's starting date is fixed the first time
                // it opens.
                showDialog(0);

            }
        });
        // get the current date
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        visitTimeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(1);
            }
        });
        // Seeds the time picker with the current time and writes it into the visit-time input
        // straight away.
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        updateTime();

        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From API 23 the camera permission is checked at run time. If it is missing, this
                // tap only requests it, and the user must tap again because
                // onRequestPermissionsResult handles only request 102.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 101);
                    }else{
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes its full-size output to DCIM/CameraContentDemo.jpeg.
                        // Request code 101 is the case onActivityResult handles.
                        File f = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        File file = new File(f, "CameraContentDemo.jpeg");
                        fileUri = Uri.fromFile(file);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                        startActivityForResult(cameraIntent, 101);
                    }
                } else {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File f = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    File file = new File(f, "CameraContentDemo.jpeg");
                    fileUri = Uri.fromFile(file);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    startActivityForResult(cameraIntent, 101);
                }
            }
        });
    }

    /**
     * Builds a year-month-day text without zero padding and with a trailing space. Month index 2
     * and day 5 give "-3-5 " after the year.
     */
    private void updateDate() {
        dateText.setText(year + "-"
                + (month + 1) + "-"
                + day + " ");

    }

    /*
    * Display the selected time
    * */
    private void updateTime() {
        visitTimeInput.setText(
                padTwo(hour) +
                ":" +
                padTwo(minute)
        );
    }

    /*
    * Prefix a 0 to numbers below 10
    * and return value as String
    * @param number Integer to pad
    * @return String
    * */
    private static String padTwo(int number) {
        // Pads one-digit values only. 7 becomes "07", while 10 and above are returned unchanged.
        return number >= 10 ? String.valueOf(number) : "0" + String.valueOf(number);
    }

    /**
     * When the session's "online" flag is false the screen just closes and nothing is sent.
     */
    public void submitData(CppRecord cr){
        Log.i("getData",""+cr.getNama());
        if(!session.getSessionBoolean("online")){
            finish();
        }else {
            // Cancels a previous task that has not finished so that two submits do not run side by
            // side.
            if(st != null && st.getStatus() != AsyncTask.Status.FINISHED){
                st.cancel(true);
            }
            st = (LknActivity.SubmitTask) new LknActivity.SubmitTask(this, cr).execute();
        }
    }

    /**
     * Handles the camera result for request 101. Both the API 23+ branch and the older branch copy
     * the capture into internal storage as ktp.jpg and then delete the DCIM file.
     */
    @TargetApi(23)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 101:
                if(resultCode == RESULT_OK){
                    try {
                        // Without write permission the method only requests it as 102 and returns.
                        // onRequestPermissionsResult then calls this method again with a null
                        // intent, which is never read, and fileUri is still set from the camera
                        // launch.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Without write permission the request is made and the captured photo
                            // is saved once the user grants it.
                            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                            }else {
                                frontImage = MediaStore.Images.Media.getBitmap(getContentResolver(), fileUri);
                                if (frontImage != null) {
                                    ktpImage.setImageBitmap(frontImage);
                                    // mkdirs creates BRISpot/<contact_id> under the app's files
                                    // dir when it is missing. The photo is written there so that
                                    // onCreate and SubmitTask find it.
                                    String folder_bris = getApplicationContext().getFilesDir().toString();
                                    File ktpPhoto = new File(folder_bris + "/BRISpot/" + contact_id + "/");
                                    ktpPhoto.mkdirs();
                                    imageFileName = prefix + ".jpg";
                                    mCurrentPhotoPath = folder_bris + "/BRISpot/" + contact_id + "/" + imageFileName;
                                    imageFile = new File(ktpPhoto, imageFileName);
                                    FileOutputStream fos = new FileOutputStream(imageFile);

                                    // Writes JPEG at quality 60 and replaces any earlier ktp.jpg
                                    // for this contact.
                                    frontImage.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                                    fos.flush();
                                    fos.close();
                                    ktpImageSaved = true;
                                    // The DCIM copy is removed only after the internal copy has
                                    // been written and closed.
                                    new File(fileUri.getPath()).delete();
                                    Toast.makeText(this, imageFileName, Toast.LENGTH_LONG).show();
                                } else {
                                    ktpImageSaved = false;
                                }
                            }
                        } else {
                            // Devices below API 23 grant storage permission at install, so the
                            // capture is saved at once.
                            frontImage = MediaStore.Images.Media.getBitmap(getContentResolver(), fileUri);

                            if (frontImage != null) {
                                ktpImage.setImageBitmap(frontImage);
                                String folder_bris = getApplicationContext().getFilesDir().toString();

                                File ktpPhoto = new File(folder_bris + "/BRISpot/" + contact_id + "/");
                                ktpPhoto.mkdirs();
                                imageFileName = prefix + ".jpg";
                                mCurrentPhotoPath = folder_bris + "/BRISpot/" + contact_id + "/" + imageFileName;
                                imageFile = new File(ktpPhoto, imageFileName);
                                FileOutputStream fos = new FileOutputStream(imageFile);

                                frontImage.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                                fos.flush();
                                fos.close();
                                ktpImageSaved = true;
                                new File(fileUri.getPath()).delete();
                                Toast.makeText(this, imageFileName, Toast.LENGTH_LONG).show();
                            } else {
                                ktpImageSaved = false;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Gagal menyimpan foto", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            default:
                break;
        }
        // super is called for every request code, including codes this activity does not handle.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted write permission, request 102, is acted on. It replays the saved-capture
        // path as if the camera had just returned.
        if (requestCode == 102 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onActivityResult(101, RESULT_OK, null);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {

            case 0:
                return new DatePickerDialog(this, dateListener, year, month, day);
            case 1:
                return new TimePickerDialog(this, timeListener, hour, minute, false);
        }
        return null;
    }

    /**
     * Sends the contact and, when both calls succeed, stores the server's result locally.
     * doInBackground returns 100 on success, -1 on a server or exception error, -2 when offline,
     * -4 when release answers "403" and -5 when either call answers "04". onPostExecute chooses
     * the dialog and cleanup from that code.
     */
    private class SubmitTask extends AsyncTask<Object, Integer, Object> {
        private Context context;
        private ProgressDialog progress;
        /**
         * message is set in doInBackground and read in onPostExecute. idcpp holds the id that
         * inputCPP returns and releaseCPP sends back.
         */
        private String message, idcpp = "";
        private JSONObject requestData = null;

        /**
         * Taken when the task is built, then formatted as yyyy-MM-dd to date the stored Prakarsa.
         */
        private final Calendar calendar;
        private DateFormat format;

        private String contactId="",fullName="",gender="",address="",rt="",rw="",
                jenisKerja="",provinsi="",kota="",kecamatan="",kelurahan="",tempatLahir="",
                tanggalLahir="", statusPernikahan="", alamatDomisili="", rtDomisili="",
                rwDomisili="",provinsiDomisili="", kotaDomisili="", kecamatanDomisili="", sektorEkonomi="",
        // prakarsa
                amount="", periode="", nomorHandphone="", email="", remark="", status="", nik="";
        /**
         * The refno from a successful release. onPostExecute uses it to name the folder that
         * receives the photo.
         */
        private String refNo = "";


        private SessionManager session;
        private ServiceUrls url;

        /**
         * "Yes" clears the session's online flag, closes the activity and opens MainActivity with
         * CLEAR_TOP. "No" ends the process through System.exit.
         */
        private AlertDialog showOfflineDialog(final Activity activity, CharSequence title, CharSequence message, CharSequence yesButton, CharSequence noButton){
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(message);

            builder.setPositiveButton(yesButton, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                    session.saveBoolean("online", false);
                    session.applyChanges();
                    activity.finish();
                    Intent loginIntent = new Intent(activity, MainActivity.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(loginIntent);
                }
            });
            builder.setNegativeButton(noButton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    System.exit(0);
                }
            });
            return builder.show();
        }

        /**
         * Copies every field it sends from the record on the calling thread, so doInBackground
         * reads only these copies and not the CppRecord.
         */
        public SubmitTask(Activity activity, CppRecord cr) {
            this.context = activity;
            this.session = new SessionManager(activity);

            contactId = cr.getId();
            nik = cr.getNik();
            fullName = cr.getNama();
            gender = cr.getJenisKelamin();
            address = cr.getAlamat();
            rt = cr.getRt();
            rw = cr.getRw();
            jenisKerja = cr.getJenisKerja();
            provinsi = cr.getProvinsi();
            kota = cr.getKota();
            kecamatan = cr.getKecamatan();
            kelurahan = cr.getKelurahan();
            tempatLahir = cr.getTempatLahir();
            tanggalLahir = cr.getTanggalLahir();
            statusPernikahan = cr.getStatusPernikahan();
            alamatDomisili = cr.getAlamatDomisili();
            rtDomisili = cr.getRtDomisili();
            rwDomisili = cr.getRwDomisili();
            provinsiDomisili = cr.getProvinsiDomisili();
            kotaDomisili = cr.getKotaDomisili();
            kecamatanDomisili = cr.getKecamatanDomisili();
            sektorEkonomi = cr.getSektorEkonomi();

            amount = cr.getAmount();
            periode = cr.getPeriode();
            nomorHandphone = cr.getNomorHandphone();
            email = cr.getEmail();
            remark = cr.getRemark();
            // Every submission is sent with status "0".
            status = "0";

            calendar = Calendar.getInstance();
            format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            url = new ServiceUrls();
            // May be null or an empty object. doInBackground checks both before copying
            // coordinates.
            requestData = cr.getLongLat();
        }

        @Override
        protected Object doInBackground(Object... objects) {

            publishProgress(1);
            int responseCode=0;
            // Both requests go to this one base URL. The requestMethod field in the JSON tells
            // them apart.
            String urlBefore = url.getBaseUrl();
            HttpURLConnection connection = null;

            try {
                // The offline case skips all network work and returns -2 with a no-connection
                // message.
                if(isOnline()) {
                    publishProgress(5);
                    Thread.sleep(100);
                    URL url = new URL(urlBefore);
                    // The envelope holds requestMethod, the session's "pn" value as user, and the
                    // contact data nested under requestData.
                    JSONObject jsonParam = new JSONObject();
                    jsonParam.put("requestMethod", "inputCPP");
                    jsonParam.put("user", session.getSessionString("pn"));

                    JSONObject jsonRequestData = new JSONObject();
                    jsonRequestData.put("branch", session.getSessionString("branch"));
                    jsonRequestData.put("nik", this.nik);
                    jsonRequestData.put("nama", this.fullName);
                    jsonRequestData.put("jenis_kelamin", this.gender);
                    jsonRequestData.put("alamat", this.address);
                    jsonRequestData.put("rt", this.rt);
                    jsonRequestData.put("rw", this.rw);
                    jsonRequestData.put("provinsi", this.provinsi);
                    jsonRequestData.put("kota", this.kota);

                    jsonRequestData.put("kecamatan", this.kecamatan);
                    jsonRequestData.put("kelurahan", this.kelurahan);
                    jsonRequestData.put("tempat_lahir", this.tempatLahir);
                    jsonRequestData.put("tanggal_lahir", this.tanggalLahir);
                    jsonRequestData.put("status_pernikahan", this.statusPernikahan);
                    jsonRequestData.put("alamat_domisili", this.alamatDomisili);
                    jsonRequestData.put("rt_domisili", this.rtDomisili);
                    jsonRequestData.put("rw_domisili", this.rwDomisili);
                    jsonRequestData.put("provinsi_domisili", this.provinsiDomisili);
                    jsonRequestData.put("kota_domisili", this.kotaDomisili);

                    jsonRequestData.put("kecamatan_domisili", this.kecamatanDomisili);
                    jsonRequestData.put("sektor_ekonomi", this.sektorEkonomi);

                    jsonRequestData.put("amount", this.amount);
                    jsonRequestData.put("periode", this.periode);
                    jsonRequestData.put("nomor_handphone", this.nomorHandphone);
                    jsonRequestData.put("email", this.email);
                    jsonRequestData.put("remark", this.remark);
                    jsonRequestData.put("status", this.status);

                    // Latitude and longitude are copied only when present, and longlat_note is
                    // sent under the key "desc". Nothing is added for a null or "{}" object.
                    if(this.requestData != null && !this.requestData.toString().equalsIgnoreCase("{}")){
                        if(this.requestData.has("latitude")){
                            jsonRequestData.put("latitude", this.requestData.getString("latitude"));
                        }
                        if(this.requestData.has("longitude")){
                            jsonRequestData.put("longitude", this.requestData.getString("longitude"));
                        }
                        if(this.requestData.has("longlat_note")){
                            jsonRequestData.put("desc", this.requestData.getString("longlat_note"));
                        }
                    }

                    jsonParam.put("requestData", jsonRequestData);
                    // The body is a single form field named "request" whose value is the
                    // URL-encoded JSON text.
                    String param = "request=" + URLEncoder.encode(jsonParam.toString(), "UTF-8");
                    publishProgress(10);
                    Thread.sleep(100);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    // The URL-encoded text is plain ASCII, so its byte count equals its length
                    // under any default charset, and the fixed-length streaming header stays
                    // exact.
                    connection.setFixedLengthStreamingMode(param.getBytes().length);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // Both requests carry the session token as a bearer credential.
                    connection.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));

                    publishProgress(15);
                    Thread.sleep(100);

                    // Closing the writer flushes the body so the server can answer. getInputStream
                    // then waits for the reply.
                    PrintWriter out = new PrintWriter(connection.getOutputStream());
                    out.print(param);
                    out.close();

                    publishProgress(25);
                    Thread.sleep(100);

                    String contentText = "";
                    // Reads the whole reply and joins its lines without newlines before parsing it
                    // as JSON.
                    Scanner scan = new Scanner(connection.getInputStream());
                    publishProgress(70);
                    Thread.sleep(100);
                    while (scan.hasNextLine()) {
                        contentText = contentText + scan.nextLine();
                    }
                    scan.close();
                    publishProgress(80);
                    Thread.sleep(100);

                    JSONObject jsonResult = new JSONObject(contentText);

                    // Only "00" goes on to release. "04" and other codes stop here with the
                    // server's responseDesc as the message.
                    if (jsonResult.getString("responseCode").equals("00")) {
                        publishProgress(99);
                        Thread.sleep(100);
                        idcpp = jsonResult.getString("idcpp");


                        // The release request reuses the same URL and token and sends the idcpp
                        // just returned with the branch.
                        JSONObject jsonParam1 = new JSONObject();
                        jsonParam1.put("requestMethod", "releaseCPP");
                        jsonParam1.put("user", session.getSessionString("pn"));
                        jsonParam1.put("idcpp", idcpp);
                        jsonParam1.put("branch", session.getSessionString("branch"));
                        String param1 = "request=" + URLEncoder.encode(jsonParam1.toString(), "UTF-8");
                        publishProgress(10);
                        Thread.sleep(100);
                        HttpURLConnection connection1 = (HttpURLConnection) url.openConnection();
                        connection1.setDoOutput(true);
                        connection1.setRequestMethod("POST");
                        connection1.setFixedLengthStreamingMode(param1.getBytes().length);
                        connection1.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        connection1.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));

                        publishProgress(15);
                        Thread.sleep(100);
                        PrintWriter out1 = new PrintWriter(connection1.getOutputStream());
                        out1.print(param1);
                        out1.close();

                        publishProgress(25);
                        Thread.sleep(100);
                        Scanner scan1 = new Scanner(connection1.getInputStream());
                        publishProgress(70);
                        Thread.sleep(100);
                        String content="";
                        while (scan1.hasNextLine()) {
                            content = content + scan1.nextLine();
                        }
                        scan1.close();
                        connection1.disconnect();
                        publishProgress(80);
                        Thread.sleep(100);
                        JSONObject jsonResult1 = new JSONObject(content);
                        // On a second "00" the refno keys both local rows. For example, refno R1
                        // becomes the Prakarsa id and both id fields of the PersonalData row.
                        if (jsonResult1.getString("responseCode").equals("00")) {
                            refNo = jsonResult1.getString("refno");
                            db = new DatabaseHelper(context);
                            // Only the reference, nik, name, a "0" flag, amount, periode and
                            // today's date are filled; the remaining arguments are blank strings.
                            Prakarsa prakarsa = new Prakarsa(jsonResult1.getString("refno"),nik,fullName,"0",amount,periode,
                                    "","","","","","","","","","","","",
                                    "","","","","","","","","","","","","",
                                    "","","",format.format(calendar.getTime()),"","","","");
                            db.insertPrakarsa(prakarsa);

                            PersonalData pd = new PersonalData(
                                    jsonResult1.getString("refno"), jsonResult1.getString("refno"), nik, "", "", fullName,
                                    tanggalLahir, tempatLahir, statusPernikahan, "", "","","","",
                                    sektorEkonomi, "","",gender, "", address, rt, rw, kelurahan , kecamatan, kota, jenisKerja, nomorHandphone,
                                    "", email, "", "", "", "", "", "", "",
                                    "", "", "", "", "", "", "", "", "", "", "", "", "",
                                    "", "", sektorEkonomi, "", "", "", "", "", "",
                                    alamatDomisili, rtDomisili, rwDomisili, "", "",
                                    kecamatanDomisili, kotaDomisili, provinsiDomisili, "", "", "", "", "", "", "", "", "", "", "",
                                    ""
                            , new JSONObject(), "", ""
                            );
                            db.insertPersonalData(pd);

                            // Removes the pending contact by the activity's contact_id once its
                            // data lives on as Prakarsa and PersonalData rows.
                            db.deleteContact(contact_id);
                            publishProgress(99);
                            Thread.sleep(100);
                            responseCode=100;
                            message = "Berhasil Kirim Data Prakarsa";
                        } else {
                            // "403" is compared without case and maps to -4, which sends the user
                            // to login. "04" maps to -5, and its message gains a second line
                            // before onPostExecute deletes the contact.
                            if(jsonResult1.getString("responseCode").equalsIgnoreCase("403")){
                                publishProgress(-1);
                                responseCode=-4;
                                message = jsonResult1.getString("responseDesc");
                            }else if(jsonResult1.getString("responseCode").equals("04")){
                                publishProgress(-1);
                                responseCode=-5;
                                message = jsonResult1.getString("responseDesc")+"\nData akan dihapus";
                            }else{
                                publishProgress(-1);
                                responseCode=-1;
                                message = jsonResult1.getString("responseDesc");
                            }
                        }
                    }else if(jsonResult.getString("responseCode").equals("04")){
                        publishProgress(-1);
                        responseCode=-5;
                        message = jsonResult.getString("responseDesc")+"\nData akan dihapus";
                    }else {
                        publishProgress(-1);
                        responseCode=-1;
                        message = jsonResult.getString("responseDesc");
                    }
                    publishProgress(100);
                }else{
                    responseCode=-2;
                    message = "Gagal Kririm Prakarsa.\nTidak Ada Koneksi Internet";
                }

            }catch (ProtocolException e){
                publishProgress(-1);
                responseCode=-1;
                message = e.getMessage();
            }catch (MalformedURLException e) {
                publishProgress(-1);
                responseCode=-1;
                message = e.getMessage();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }catch (IOException e) {
                publishProgress(-1);
                responseCode=-1;
                message = e.getMessage();
            }catch (JSONException e){
                publishProgress(-1);
                responseCode=-1;
                message = e.getMessage();
            }catch (InterruptedException e) {
                publishProgress(-1);
                responseCode=-1;
                message = e.getMessage();
            }catch (Exception e){
                publishProgress(-1);
                responseCode=-1;
                message = e.getMessage();
            }finally {
                // Disconnects the inputCPP connection on every path. The release connection is
                // disconnected right after its reply is read.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return responseCode;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // LoadingDialog may return null, so the dialog is shown and later dismissed only when
            // one exists.
            progress = LoadingDialog.createDialog(context);
            if (progress != null) {
                progress.show();
            }

        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(context).create();

            // result is the boxed int from doInBackground, so equals(100) compares it with an
            // autoboxed Integer.
            if(result.equals(100)){
                dialog.setTitle("Berhasil");
                dialog.setMessage("Berhasil Input Data Prakarsa");
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    public  void onClick(DialogInterface dInterface, int i) {

                        try{
                            // Moves the photo from BRISpot/<contactId>/ktp.jpg to
                            // BRISpot/<refNo>/prakarsa/ktp.jpg. It decodes the source, writes it
                            // again at quality 60 and deletes the source.
                            String folder_bris = ((Activity) context).getFilesDir().toString();
                            File f = new File(folder_bris + "/BRISpot/" + contactId  + "/");
                            final String ktp_path = folder_bris + "/BRISpot/" + contactId + "/ktp.jpg";
                            File m = new File(f,"ktp.jpg");

                            if (m.exists()) {

                                Uri frontImageUri = Uri.fromFile(m);
                                Bitmap frontBitmap = MediaStore.Images.Media.getBitmap(((Activity) context).getContentResolver(),frontImageUri);
                                File ktpPhoto = new File(folder_bris + "/BRISpot/" + refNo  + "/prakarsa/");
                                ktpPhoto.mkdirs();
                                final File ktpPhotoFile = new File(ktpPhoto,"ktp.jpg");
                                FileOutputStream fos = new FileOutputStream(ktpPhotoFile);

                                frontBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                                fos.flush();
                                fos.close();

                                m.delete();
                            } else {
                                Toast.makeText((Activity) context,"File : "+ktp_path+" not exist.", Toast.LENGTH_LONG).show();
                            }
                        }catch(IOException e){
                            e.printStackTrace();
                        }

                        dInterface.dismiss();
                        // Closes the outer LknActivity after the OK button, whether or not the
                        // photo was moved.
                        finish();

                    }
                });
                dialog.show();
            }else if(result.equals(-4)){
                // A "403" from release stores "offline" as true, a key separate from "online",
                // then closes this screen and opens LoginActivity with CLEAR_TOP.
                session.saveBoolean("offline",true);
                session.applyChanges();
                ((Activity) context).finish();
                Intent loginIntent = new Intent((Activity) context, LoginActivity.class);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity) context).startActivity(loginIntent);

            } else if(result.equals(-5)){
                // The contact row is deleted before the dialog appears, and the stored photo is
                // deleted only when the user presses OK.
                db.deleteContact(contacts.getId());

                dialog.setTitle("Perhatian !");
                dialog.setMessage(message);
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    public  void onClick(DialogInterface dInterface, int i) {
                        String folder_bris = ((Activity) context).getFilesDir().toString();
                        File f = new File(folder_bris + "/BRISpot/" + contactId  + "/");
                        final String ktp_path = folder_bris + "/BRISpot/" + contactId + "/ktp.jpg";
                        File m = new File(f,"ktp.jpg");

                        if (m.exists()) {
                            m.delete();
                        } else {
                            Toast.makeText((Activity) context,"File : "+ktp_path+" not exist.", Toast.LENGTH_LONG).show();
                        }

                        dInterface.dismiss();
                        finish();
                    }
                });
                dialog.show();
            } else if(result.equals(-2)){
                // Offline result: the progress value is reset and the dialog offers to switch to
                // offline mode or exit.
                progress.setProgress(0);
                showOfflineDialog((Activity) context, "Anda sedang Offline", "Lanjut?", "Ya", "Tidak").show();
            }else{
                // Handles -1 and any other code, showing message in a dialog that only closes
                // itself and leaves the screen open so the user can resubmit.
                dialog.setTitle("Error");
                dialog.setMessage(message);
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    public  void onClick(DialogInterface dInterface, int i) {
                        dInterface.dismiss();
                    }
                });
                dialog.show();
            }
            // The progress dialog is dismissed after the result dialog is built, for every result
            // code.
            if (progress != null) {
                progress.hide();
                progress.dismiss();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int progressVal = values[0];
        }
        /**
         * Reports online when either the mobile or wifi network is CONNECTED; a network type
         * missing on the device is skipped, and any exception counts as offline.
         */
        public boolean isOnline() {
            try {
                // Asks for the mobile and wifi networks one type at a time and checks whether
                // either state is CONNECTED.
                ConnectivityManager conMgr =  (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo mobileInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                        (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
    }

}
