/*
 * Shows and edits the personal-data step of a visit report and captures a KTP photo for it.
 * onCreate loads a customer record and daily-activity records from the local database, using the
 * ids in the fragment arguments. onCreateView fills the form from them, choosing NIK or NPWP
 * fields from the attributes JSON, and shows any stored photo. The camera button writes a capture
 * to a fixed DCIM file, and onActivityResult copies it as a compressed JPEG into app storage; when
 * the storage permission is missing, that copy waits for a grant under code 102. The next button
 * validates the fields, writes them back to both records and asks the hosting LknsActivity for the
 * following page.
 */
package id.co.pelsavio.brispot.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import id.co.pelsavio.brispot.LknsActivity;
import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.CppRecord;
import id.co.pelsavio.brispot.model.DailyActivity2;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_OK;

/**
 * Form page for one customer; it must be created through newInstance so that onCreate finds its
 * arguments.
 */
public class DataPribadiLknFragment extends Fragment {

    /**
     * Index of this page in the host wizard, handed back to goToPageAfter when the form is saved.
     */
    private int position;
    EditText nama;
    ImageButton bfotoKtp;
    LinearLayout dataPribadi, dataDokumenPendukung, dataAssesment, dataRtlTanggapanAtasan, pribadiLayout, lnNik, lnNpwp;
    EditText tanggal, alamat, waktuKunjungan, noTelepon, email, nik, npwp;
    Button nextButton;
    private RadioButton rbIndividu, rbInstansi;

    private int maxLength = 10;

    ImageView imgKtp;
    private Uri imageUri;
    private SessionManager prefs;
    /**
     * Document type used as the stored photo's base name, giving ktp.jpg.
     */
    private String docType = "ktp";
    private String teleponInput = "";
    private String emailInput = "";
    private String nikInput = "";
    private String npwpInput;



    private int requestCode = 101;

    /**
     * customerData is loaded in onCreate and edited in place by the next button before being
     * written back.
     */
    private CppRecord selectedData = null, customerData, savedCustomerData;
    private String customerId;
    private String idDaily;
    DailyActivity2 pendingData;
    private DailyActivity2 dailyData;
    private String type = "";
    /**
     * Set true when a stored photo is found in onCreateView or a capture is saved in
     * onActivityResult, and false when decoding a capture yields no bitmap.
     */
    private Boolean hasImage = false;
    private DatabaseHelper dbHelper = null;
    /**
     * filePath holds the full app-storage path of the photo, rebuilt each time the path is
     * computed.
     */
    String customerCode = "", fileName, filePath = "";
    private Bitmap bitmap;
    File imageFile;

    public DataPribadiLknFragment() {
        // Required empty public constructor
    }

    /**
     * The argument keys must match the ones onCreate reads back: "position", "id", "type" and
     * "id_daily".
     */
    public static DataPribadiLknFragment newInstance(int position, String id, String idDaily, String type) {
        DataPribadiLknFragment fragment = new DataPribadiLknFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("id", id);
        args.putString("type", type);
        args.putString("id_daily", idDaily);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless newInstance set it, so these reads rely on that factory.
        position = this.getArguments().getInt("position");
        customerId = this.getArguments().getString("id");
        type = this.getArguments().getString("type");
        idDaily = this.getArguments().getString("id_daily");
        dbHelper = new DatabaseHelper(getActivity());
        prefs = new SessionManager(this.getActivity());

        // The customer record must exist, because its id number is read on the next line to find
        // the matching pending activity.
        customerData = dbHelper.getCppRecord(customerId);
        pendingData = dbHelper.getDailyActivityByIdNumber(customerData.getIdNumber());
        dailyData = dbHelper.getDailyActivity(idDaily);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Defines the xml file for the fragment
        View view = inflater.inflate(R.layout.fragment_data_pribadi_lkn, container, false);
        rbIndividu = (RadioButton) view.findViewById(R.id.individu);
        rbInstansi = (RadioButton) view.findViewById(R.id.instansi);
        tanggal = (EditText) view.findViewById(R.id.tanggal);
        nextButton = (Button) view.findViewById(R.id.next);
        nama = (EditText) view.findViewById(R.id.nama1);
        alamat = (EditText) view.findViewById(R.id.alamat);
        noTelepon = (EditText) view.findViewById(R.id.no_telepon);
        email = (EditText) view.findViewById(R.id.email);
        lnNik = (LinearLayout) view.findViewById(R.id.ln_nik);
        lnNpwp = (LinearLayout) view.findViewById(R.id.ln_npwp);
        nik = (EditText) view.findViewById(R.id.nik);
        waktuKunjungan = (EditText) view.findViewById(R.id.waktu_kunjungan);
        npwp = (EditText) view.findViewById(R.id.npwp);
        imgKtp = (ImageView) view.findViewById(R.id.img_ktp);
        dataPribadi = (LinearLayout) view.findViewById(R.id.data_pribadi);
        dataDokumenPendukung = (LinearLayout) view.findViewById(R.id.data_dokumen_pendukung);
        dataAssesment = (LinearLayout) view.findViewById(R.id.data_assesment);
        dataRtlTanggapanAtasan = (LinearLayout) view.findViewById(R.id.data_rtl_tanggapan_atasan);
        pribadiLayout = (LinearLayout) view.findViewById(R.id.pribadi_layout);
        bfotoKtp = (ImageButton) view.findViewById(R.id.bfoto_ktp);

        // Cached from the loaded record when the view is built.
        customerCode = customerData.getCode();



        // An empty attributes string skips both branches, leaving the radio buttons and NIK/NPWP
        // rows as the layout defines them. For {"jenis_nasabah_sme":"individu"} the NIK row shows
        // the stored id number; any other value shows it in the NPWP row. A missing key makes
        // getString throw, which is caught and only logged.
        if (!dailyData.getAttributes().equals("")) {

            try {
                JSONObject attr = new JSONObject(dailyData.getAttributes());
                if (attr.getString("jenis_nasabah_sme").equals("individu")) {
                    rbIndividu.setChecked(true);
                    rbInstansi.setChecked(false);
                    lnNpwp.setVisibility(View.GONE);
                    lnNik.setVisibility(View.VISIBLE);
                    nik.setText(customerData.getIdNumber());
                } else {
                    rbIndividu.setChecked(false);
                    rbInstansi.setChecked(true);
                    lnNpwp.setVisibility(View.VISIBLE);
                    lnNik.setVisibility(View.GONE);
                    npwp.setText(customerData.getIdNumber());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        nama.setText(dailyData.getName());
        alamat.setText(customerData.getAddress());
        email.setText(customerData.getEmail());
        noTelepon.setText(customerData.getPhone());
        waktuKunjungan.setText(dailyData.getVisitTime());
        tanggal.setText(dailyData.getDate());



        try {

            String root = getActivity().getFilesDir().toString();
            // The photo path is built from the app's files directory and the customer id, for
            // example files/BRISpot/42/ktp.jpg for id 42. It must match the path written in the
            // result handler, or a saved photo is not found again; the "Prakarsa" step takes the
            // KTP photo from the same BRISpot/<id>/ktp.jpg.
            File photoDirectory = new File(root + "/BRISpot/" + customerId + "/");
            fileName = docType + ".jpg";
            filePath = root + "/BRISpot/" + customerId + "/" + fileName;
            imageFile = new File(photoDirectory, fileName);

            // A photo is shown only when a previous capture was already copied to app storage.
            if (imageFile.exists()) {
                imageUri = Uri.fromFile(imageFile);
                // When the view is rebuilt, the earlier decoded bitmap is released before a new
                // one is loaded into the same field.
                if(bitmap != null){
                    bitmap.recycle();
                    bitmap = null;
                }
                bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imageUri);
                imgKtp.setImageBitmap(bitmap);

                hasImage = true;
            }


        } catch (IOException e) {
            e.printStackTrace();
        };

        bfotoKtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 23 and later a missing camera permission is only requested under code
                // 101. onRequestPermissionsResult acts only on code 102, so after granting the
                // camera permission the user taps again to open the camera.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (getActivity().checkSelfPermission(CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[] { CAMERA },
                                101);

                    } else {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Each capture goes to the same DCIM file, overwriting the last one;
                        // onActivityResult reads it back through the imageUri field, and the URI
                        // is also kept in the session preferences.
                        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                                "CameraContentDemo.jpeg");

                        imageUri = Uri.fromFile(photo);
                        prefs.saveString("imageUri", imageUri.toString());
                        prefs.applyChanges();
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(intent, 101);
                    }
                }else{
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                            "CameraContentDemo.jpeg");

                    imageUri = Uri.fromFile(photo);
                    prefs.saveString("imageUri", imageUri.toString());
                    prefs.applyChanges();
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, 101);
                }


            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each failing check sets an error on its field and records it as focusView, so
                // the last failing check decides which field gets focus.
                EditText focusView = null;
                teleponInput = noTelepon.getText().toString();
                emailInput = email.getText().toString();
                nikInput = nik.getText().toString();
                npwpInput = npwp.getText().toString();

                boolean cancel = false;
                // Phone is required. Email is checked only when it is not empty, and then only for
                // an '@'. Because of the else-if chain, an empty phone hides an email error until
                // the phone is filled.
                if ( teleponInput.equalsIgnoreCase("")) {
                    focusView = noTelepon;
                    cancel = true;
                    noTelepon.setError("Inputan dibutuhkan.");
                }
                else if ( (!emailInput.equalsIgnoreCase("") && !emailInput.contains("@")) ){
                    focusView = email;
                    cancel = true;
                    email.setError("Format Inputan tidak sesuai.");
                }
                else if ( !nikInput.contains("") ) {
                    focusView = nik;
                    cancel = true;
                    nik.setError("Inputan Dibutuhkan");
                }

                // The id number length is checked even when an earlier field failed
                if(!dailyData.getAttributes().equals("")) {
                    try {
                        JSONObject attr = new JSONObject(dailyData.getAttributes());
                        if(attr.getString("jenis_nasabah_sme").equals("individu")) {
                            // NIK or NPWP shorter than 15 characters is rejected: 14 digits fails
                            // and 16 passes. The type is read from the same attributes JSON that
                            // chose the visible row in onCreateView.
                            if (nikInput.length() < 15) {
                                focusView = nik;
                                cancel = true;
                                nik.setError("No KTP yang anda isi kurang lengkap");
                            }
                        }else{
                            if (npwpInput.length() < 15) {
                                focusView = npwp;
                                cancel = true;
                                npwp.setError("No NPWP yang anda isi kurang lengkap");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                if (cancel) {
                    // There was an error; focus the form field with the error.
                    focusView.requestFocus();

                } else {
                    // The id number comes from NIK when it is not empty, otherwise from NPWP; for
                    // example, an instance customer with an empty NIK field stores the NPWP text.
                    // The same value goes to the activity and the customer record.
                    dailyData.setIdNumber(nik.getText().toString().equals("") ? npwp.getText().toString() : nik.getText().toString());
                    customerData.setIdNumber(nik.getText().toString().equals("") ? npwp.getText().toString() : nik.getText().toString());
                    customerData.setAddress(alamat.getText().toString());
                    customerData.setPhone(noTelepon.getText().toString());
                    customerData.setEmail(email.getText().toString());
                    customerData.setName(nama.getText().toString());
                    // Both records are written before the page advances; the customer is then read
                    // back from the database by the same id.
                    dbHelper.updateDailyActivity(dailyData);
                    dbHelper.updateCppRecord(customerData);
                    savedCustomerData = dbHelper.getCppRecord(customerId);
                    ((LknsActivity)getActivity()).goToPageAfter(position);
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the camera request code 101 is handled here; any other code goes straight to super.
        switch (requestCode) {
            case 101:
                if (resultCode == RESULT_OK) {
                    try {

                        // On API 23 and later the storage permission is checked here. When it is
                        // missing, the request with code 102 is sent, and the captured photo is
                        // copied into app storage once it is granted.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // A missing storage permission leaves the capture in DCIM until
                            // onRequestPermissionsResult replays this call.
                            if (getActivity().checkSelfPermission(WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[] { WRITE_EXTERNAL_STORAGE },
                                        102);

                            }else{
                                // The photo is read from the imageUri field and not from data,
                                // which is null when the call is replayed after a permission
                                // grant; onActivityCreated restores the field if the fragment was
                                // recreated while the camera was open.
                                bitmap = MediaStore.Images.Media.getBitmap(this.getActivity().getContentResolver(), imageUri);
                                if (bitmap != null) {
                                    String root = this.getActivity().getFilesDir().toString();
                                    File photoDirectory = new File(root + "/BRISpot/" + customerId + "/");
                                    photoDirectory.mkdirs();
                                    fileName = docType + ".jpg";
                                    filePath = root + "/BRISpot/" + customerId + "/" + fileName;
                                    imageFile = new File(photoDirectory, fileName);
                                    FileOutputStream fos = new FileOutputStream(imageFile);
                                    try {
                                        // Saves at JPEG quality 60, replacing any earlier ktp.jpg
                                        // for this customer; the stream is closed in finally even
                                        // when compressing or flushing throws.
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 60 , fos);
                                        fos.flush();
                                    } finally {
                                        fos.close();
                                    }
                                    imgKtp.setImageBitmap(bitmap);
                                    // The temporary DCIM capture is deleted once its copy is in
                                    // app storage.
                                    new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "CameraContentDemo.jpeg").delete();




                                    hasImage = true;

                                    // Shows the stored path to confirm the save.
                                    Toast.makeText(this.getActivity(), filePath, Toast.LENGTH_LONG).show();
                                }
                                else
                                    hasImage = false;
                            }
                        }else{
                            // Below API 23 storage access is granted at install time, so the copy
                            // runs directly with the same steps as above.
                            bitmap = MediaStore.Images.Media.getBitmap(this.getActivity().getContentResolver(), imageUri);
                            if (bitmap != null) {
                                String root = this.getActivity().getFilesDir().toString();
                                File photoDirectory = new File(root + "/BRISpot/" + customerId + "/");
                                photoDirectory.mkdirs();
                                fileName = docType + ".jpg";
                                filePath = root + "/BRISpot/" + customerId + "/" + fileName;
                                imageFile = new File(photoDirectory, fileName);
                                FileOutputStream fos = new FileOutputStream(imageFile);
                                try {
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60 , fos);
                                    fos.flush();
                                } finally {
                                    fos.close();
                                }
                                imgKtp.setImageBitmap(bitmap);
                                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "CameraContentDemo.jpeg").delete();

                                hasImage = true;

                                Toast.makeText(this.getActivity(), filePath, Toast.LENGTH_LONG).show();
                            }
                            else
                                hasImage = false;
                        }






                    } catch (Exception e) {
                        // Any failure while decoding or writing the photo is logged and reported
                        // by a toast; hasImage keeps its previous value.
                        e.printStackTrace();
                        Toast.makeText(this.getActivity(), "Gagal menyimpan foto", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once storage is granted under code 102, the camera result is replayed as a successful
        // code 101 with no intent data.
        if (requestCode == 102 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onActivityResult(101, RESULT_OK, null);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the capture target saved in onSaveInstanceState, so a result arriving after
        // recreation can still find the photo.
        if (savedInstanceState != null && savedInstanceState.getParcelable("imageUri") != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the camera target survives the fragment being destroyed while the camera app is
        // in front.
        outState.putParcelable("imageUri", imageUri);
    }

}
