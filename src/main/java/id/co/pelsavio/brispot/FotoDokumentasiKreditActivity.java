/*
 * Shows, retakes, deletes and uploads one loan-documentation photo for an application (idPrakarsa)
 * and photo type (jenisFoto). onCreate reads the intent extras, looks up the stored
 * DokumentasiRecord through DatabaseHelper and loads the JPEG from app-private storage under
 * BRISpot/<idPrakarsa>/foto_dokumentasi_kredit/<jenisFoto>/. The edit button starts the camera
 * with a fixed output file in the public DCIM folder. onActivityResult reads that image back,
 * recompresses it into the private folder, and inserts or updates the record. Every private path
 * passes through dokumentasiDir and requireInside, which throw IOException when a path resolves
 * outside BRISpot, while PhotoUploadTask posts files as multipart requests off the main thread.
 */
package id.co.pelsavio.brispot;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.model.DokumentasiRecord;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;
import id.co.pelsavio.brispot.util.Streams;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FotoDokumentasiKreditActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * File name of the current photo inside the per-type folder, including ".jpg". It comes from
     * the stored record in onCreate, or from a generated name or idGambar after a capture.
     */
    String photoFileName;

    @Bind(R.id.judul)
    EditText judul;
    @Bind(R.id.foto)
    ImageView foto;
    @Bind(R.id.bEdit)
    Button edit;
    @Bind(R.id.bHapus)
    Button hapus;
    @Bind(R.id.bSend)
    Button send;

    private DatabaseHelper dbHelper;
    private SessionManager prefs;
    /**
     * Application id from the extras. It names a folder level in every private path and keys the
     * database lookups; the empty default applies only when the activity starts without extras.
     */
    private String idPrakarsa = "";
    private String jenisFoto = "";
    private String title = "";
    private String jenisDokumen = "";
    private String namaPemohon = "";
    /**
     * Record name of the photo. In "multiple" mode it comes from the extras, otherwise from the
     * loaded record. It is the key for title updates and deletes, and on API 23+ a non-empty value
     * replaces the generated file name so a retake reuses the same name.
     */
    private String idGambar = "";
    /**
     * Compared against "multiple" and "single". It decides whether the title field is shown, how
     * the record is looked up, and which fields the pre-API-23 capture path writes.
     */
    private String uploadFlag = "";
    private String catatan = "";
    /**
     * Current image location. onCreate points it at the private file, and the edit button repoints
     * it at the DCIM camera target, which onActivityResult then decodes.
     */
    private Uri photoUri;
    /**
     * Last upload started by the send button, kept so a still-running one can be cancelled before
     * a new one starts.
     */
    private PhotoUploadTask uploadTask;
    private Bundle extras;
    private DokumentasiRecord fotoRecord;
    private Bitmap photoBitmap;
    String photoPath = "";
    /**
     * Current private photo file. deleteFile does nothing while this is null, so the delete
     * button is a no-op on disk until a record has been loaded or a photo saved.
     */
    File photoFile;
    private Boolean isSaved = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foto_dokumentasi_kredit);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // An empty VM policy lets file:// URIs be handed to the camera app
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        ButterKnife.bind(this);

        prefs = new SessionManager(this);
        dbHelper = new DatabaseHelper(this);
        extras = getIntent().getExtras();
        // Only a session level_user equal to "51" (ignoring case) relabels the edit button; other
        // users keep the layout's text.
        if (prefs.getSessionString("level_user").equalsIgnoreCase("51")) {
            edit.setText("Ambil Foto");
        }
        // Without extras every id stays empty, no record is loaded and photoFile stays null.
        if (extras != null) {
            jenisFoto = extras.getString("jenis_foto");
            idPrakarsa = extras.getString("id_prakarsa");
            title = extras.getString("title");
            namaPemohon = extras.getString("nama");
            uploadFlag = extras.getString("flag");
            // In "multiple" mode the record is fetched by image id and its title is shown for
            // editing. Otherwise one record per application and photo type is fetched and the
            // title field is hidden.
            if (uploadFlag.equals("multiple")) {
                idGambar = extras.getString("id_gambar");
                judul.setVisibility(View.VISIBLE);
                fotoRecord = dbHelper.getFotoDokumentasiById(idGambar);
                if (fotoRecord != null) {
                    judul.setText(fotoRecord.getTitle());
                }
            } else {
                judul.setVisibility(View.GONE);
                fotoRecord = dbHelper.getFotoDokumentasi(idPrakarsa, jenisFoto);
            }
            getSupportActionBar().setTitle(title);
            if (fotoRecord != null) {
                // Adopting the record's name as idGambar makes later title saves, deletes and
                // retakes address this same record.
                idGambar = fotoRecord.getName();
                photoFileName = fotoRecord.getFileName();
                try {
                    String filesDir = getApplicationContext().getFilesDir().toString();
                    File photoDir = dokumentasiDir(filesDir);
                    // The same location as text, used here only in the missing-file toast.
                    photoPath = filesDir + "/BRISpot/" + idPrakarsa + "/foto_dokumentasi_kredit/"+jenisFoto+"/" + photoFileName;
                    // requireInside rejects a stored file name that would leave the folder. For
                    // example, "../x.jpg" canonicalizes to .../foto_dokumentasi_kredit/x.jpg,
                    // which lacks the .../<jenisFoto>/ prefix, so an IOException is thrown and
                    // caught below and no image is shown.
                    photoFile = requireInside(photoDir, new File(photoDir, photoFileName));

                    if (photoFile.exists()) {
                        photoUri = Uri.fromFile(photoFile);
                        photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
                                photoUri);
                        foto.setImageBitmap(photoBitmap);
                    } else
                        Toast.makeText(this, "File : " + photoPath + " not exist.", Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Tapping the title makes the cursor visible.
        judul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                judul.setCursorVisible(true);
            }
        });
        judul.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN saves once per key press instead of once on down and
                // again on up.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            // The title is saved under idGambar and jenisFoto. Afterwards, finish
                            // followed by startActivity(getIntent()) reopens the screen with the
                            // same extras, so onCreate reloads the record and shows the saved
                            // title.
                            DokumentasiRecord record = new DokumentasiRecord(idGambar, "", "", jenisFoto, judul.getText().toString());
                            dbHelper.updateFotoDokumentasi(record);
                            Toast.makeText(FotoDokumentasiKreditActivity.this, "Data berhasil diubah", Toast.LENGTH_SHORT).show();
                            finish();
                            startActivity(getIntent());
                            return true;
                        default:
                            break;
                    }
                }
                // Returning false for every other key leaves normal typing to the EditText.
                return false;
            }
        });
        edit.setOnClickListener(new View.OnClickListener() {
            @TargetApi(23)
            @Override
            public void onClick(View v) {
                // On API 23 and later a missing camera permission only triggers the request; the
                // camera opens on a later press once permission is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 101);
                    } else {
                        Intent photoCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File extStore = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        File photoFile = new File(extStore, "CameraContentDemo.jpeg");
                        photoUri = Uri.fromFile(photoFile);
                        photoCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        // Request code 101 is the case that onActivityResult handles.
                        startActivityForResult(photoCaptureIntent, 101);
                    }
                } else {
                    Intent photoCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File extStore = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    File photoFile = new File(extStore, "CameraContentDemo.jpeg");
                    photoUri = Uri.fromFile(photoFile);
                    photoCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(photoCaptureIntent, 101);
                }
            }
        });
        // Captured so the dialog builder inside the anonymous listener gets the activity, since
        // `this` there is the listener.
        final android.content.Context activity = this;
        hapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation dialog: the "Ya" listener deletes, and the "Tidak" listener only
                // cancels the dialog.
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
                builder.setTitle("Konfirmasi");
                builder.setMessage("Hapus Gambar?")
                        .setCancelable(false)
                        .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The database record is deleted first, regardless of the file.
                                // The file is removed and the screen closed only when a record was
                                // loaded in onCreate; otherwise the screen stays open.
                                dbHelper.deleteFotoDokumentasi(idGambar);
                                if (getApplicationContext().getFilesDir() != null) {
                                    String filesDir = getApplicationContext().getFilesDir().toString();
                                    File photoDir;
                                    try {
                                        photoDir = dokumentasiDir(filesDir);
                                        if (fotoRecord != null) {
                                            photoFileName = fotoRecord.getFileName();
                                            // Reassigning photoFile before the call lets
                                            // deleteFile's null check pass.
                                            photoFile = requireInside(photoDir, new File(photoDir, photoFileName));
                                            deleteFile(photoFile);
                                            Toast.makeText(FotoDokumentasiKreditActivity.this, "Gambar Berhasil Dihapus.", Toast.LENGTH_SHORT).show();
                                            finish();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        })
                        .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                builder.create().show();
            }
        });
        // The send button is hidden on every start, though its listener below stays attached.
        send.setVisibility(View.GONE);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel(true) interrupts a still-running upload before a replacement is started.
                if (uploadTask != null && uploadTask.getStatus() != AsyncTask.Status.FINISHED) {
                    uploadTask.cancel(true);
                }
                uploadTask = new PhotoUploadTask(FotoDokumentasiKreditActivity.this, idPrakarsa);
                // An Integer[] is passed because doInBackground casts its parameters to Integer[];
                // uploadFiles ignores their contents.
                uploadTask.execute(new Integer[0]);
            }
        });

    }

    @Override
    @TargetApi(23)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 101 with RESULT_OK is handled here; every result is also passed on to
        // super.
        switch (requestCode) {
            case 101:
                if (resultCode == RESULT_OK) {
                    try {
                        // menyalin file gambar dari sdcard ke database
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // If storage permission is missing, the request (code 102) is made,
                            // and this capture is copied once the permission is granted.
                            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                            } else {
                                photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
                                        photoUri);
                                if (photoBitmap != null) {
                                    // A retake keeps the existing record's name. For example,
                                    // idGambar "DOKabc" gives the file "DOKabc.jpg" instead of a
                                    // new timestamped name.
                                    String fileName = createPhotoName();
                                    if (!idGambar.equalsIgnoreCase("")) {
                                        fileName = idGambar;
                                    }

                                    String filesDir = getApplicationContext().getFilesDir().toString();
                                    File photoDir = dokumentasiDir(filesDir);
                                    // Creates the folder chain on the first capture; the false
                                    // result when it already exists is ignored.
                                    photoDir.mkdirs();
                                    photoFileName = fileName + ".jpg";
                                    photoPath = filesDir + "/BRISpot/" + idPrakarsa + "/foto_dokumentasi_kredit/" + jenisFoto + "/" + photoFileName;
                                    File oldFile = photoFile;
                                    photoFile = requireInside(photoDir, new File(photoDir, photoFileName));

                                    FileOutputStream out = new FileOutputStream(photoFile);
                                    // Re-encodes the camera image as JPEG at quality 60 into the
                                    // private file; the DCIM file is then removed.
                                    photoBitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                                    out.flush();
                                    out.close();
                                    isSaved = true;
                                    new File(photoUri.getPath()).delete();
                                    if (oldFile != null && !oldFile.equals(photoFile)) deleteFile(oldFile);

                                    DatabaseHelper dbHelper = new DatabaseHelper(this);

                                    // On this path the title field's text is stored as the record
                                    // title in both modes. An update is chosen when a record with
                                    // this name exists, and an insert
                                    // otherwise.
                                    DokumentasiRecord record = new DokumentasiRecord(fileName, idPrakarsa, photoFileName, jenisFoto, judul.getText().toString());
                                    if (dbHelper.getFotoDokumentasiById(fileName) != null) {
                                        dbHelper.updateFotoDokumentasi(record);
                                    } else {
                                        dbHelper.insertFotoDokumentasi(record);
                                    }

                                    foto.setImageBitmap(photoBitmap);
                                    Toast.makeText(this, "Gambar Berhasil Disimpan", Toast.LENGTH_LONG).show();
                                } else {
                                    isSaved = false;
                                }
                            }
                        } else {
                            // Below API 23 no permission is checked, and the file name is always
                            // freshly generated, even when idGambar is set.
                            photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
                                    photoUri);
                            if (photoBitmap != null) {
                                String fileName = createPhotoName();

                                String filesDir = getApplicationContext().getFilesDir().toString();
                                File photoDir = dokumentasiDir(filesDir);
                                photoDir.mkdirs();
                                photoFileName = fileName + ".jpg";
                                photoPath = filesDir + "/BRISpot/" + idPrakarsa + "/foto_dokumentasi_kredit/" + jenisFoto + "/" + photoFileName;
                                File oldFile = photoFile;
                                photoFile = requireInside(photoDir, new File(photoDir, photoFileName));

                                FileOutputStream out = new FileOutputStream(photoFile);
                                photoBitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                                out.flush();
                                out.close();
                                isSaved = true;
                                new File(photoUri.getPath()).delete();
                                if (oldFile != null && !oldFile.equals(photoFile)) deleteFile(oldFile);

                                DatabaseHelper dbHelper = new DatabaseHelper(this);

                                // "single" writes the full record with jenisFoto as its title. Any
                                // other flag writes a record keyed by idGambar, or by the new
                                // name when idGambar is empty, with an empty title.
                                if (uploadFlag.equals("single")) {
                                    DokumentasiRecord record = new DokumentasiRecord(fileName, idPrakarsa, photoFileName, jenisFoto, jenisFoto);
                                    if (dbHelper.countFotoDokumentasi(idPrakarsa, jenisFoto) > 0) {
                                        dbHelper.updateFotoDokumentasi(record);
                                    } else {
                                        dbHelper.insertFotoDokumentasi(record);
                                    }
                                } else {
                                    String recordName = idGambar.equalsIgnoreCase("") ? fileName : idGambar;
                                    DokumentasiRecord record = new DokumentasiRecord(recordName, idPrakarsa, photoFileName, jenisFoto, "");
                                    if (dbHelper.getFotoDokumentasiById(recordName) != null) {
                                        dbHelper.updateFotoDokumentasi(record);
                                    } else {
                                        dbHelper.insertFotoDokumentasi(record);
                                    }
                                }
                                foto.setImageBitmap(photoBitmap);
                                Toast.makeText(this, "Gambar Berhasil Disimpan", Toast.LENGTH_LONG).show();
                            } else {
                                isSaved = false;
                            }
                        }

                    } catch (Exception exc) {
                        exc.printStackTrace();
                        Toast.makeText(this, "Gambar Gagal Disimpan", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 102 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onActivityResult(101, RESULT_OK, null);
        }
    }

    /**
     * Builds "DOK" + session pn + year + month + day + hour + minute + second, each field after
     * the year padded to two digits, with no separators. MONTH is zero-based and HOUR_OF_DAY is
     * 24-hour, so with pn "77", month 0, day 7, hour 15, minute 5 and second 9 the text after the
     * year is "0007150509".
     */
    public String createPhotoName() {
        Calendar calendar = Calendar.getInstance();
        int sec = calendar.get(Calendar.SECOND);
        int min = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        String fileName = "DOK" +
                prefs.getSessionString("pn") +year+String.format(Locale.US, "%02d%02d%02d%02d%02d", month, day, hour, min, sec);

        return fileName;
    }

    /**
     * Deletes the file only while the photoFile field is non-null, so calls made before any photo
     * is known do nothing; the result of delete is ignored.
     */
    private void deleteFile(File file) {
        if (photoFile != null) {
            if (file.exists()) file.delete();
        }
    }

    /**
     * Builds the per-application, per-type folder and requires it to stay inside files/BRISpot.
     * For example, idPrakarsa ".." with jenisFoto "a" resolves to files/foto_dokumentasi_kredit/a,
     * which is outside and throws IOException.
     */
    private File dokumentasiDir(String filesDir) throws IOException {
        File dir = new File(filesDir + "/BRISpot/" + idPrakarsa + "/foto_dokumentasi_kredit/" + jenisFoto + "/");
        return requireInside(new File(filesDir, "BRISpot"), dir);
    }

    /**
     * Canonical paths resolve ".." and symbolic links. Adding the separator before the prefix test
     * keeps a sibling such as BRISpot2 from matching BRISpot and rejects the base itself. The
     * original, non-canonical file is returned so callers keep the path they built.
     */
    private static File requireInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Path outside " + base.getPath());
        }
        return file;
    }

    /**
     * Raw-typed AsyncTask: doInBackground casts its parameters to Integer[] and onPostExecute
     * casts the result to Integer, so execute must be given an Integer array and uploadFiles must
     * return an Integer.
     */
    public class PhotoUploadTask extends AsyncTask {

        private Context context;
        private SessionManager prefs;
        private ServiceUrls requestHelper;
        private String errorMessage;
        private DatabaseHelper dbHelper = null;
        /**
         * Application id whose folder is uploaded; it is also sent as the "refno" field.
         */
        private String refNo = "";

        public PhotoUploadTask(Activity context, String refNo) {
            this.context = context;
            this.refNo = refNo;
            this.dbHelper = new DatabaseHelper(context);
            this.prefs = new SessionManager(this.context);
            this.requestHelper = new ServiceUrls();
        }


        /**
         * Only forwards to AsyncTask's default onPostExecute, so the outcome is not shown; a
         * failure's text stays in errorMessage.
         */
        protected void handleResult(Integer result) {
            super.onPostExecute(result);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return uploadFiles((Integer[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((Integer) o);
        }

        protected void handleProgress(Integer... values) {
            int progress = values[0];
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            handleProgress((Integer[]) values);
        }

        /**
         * Runs on the background thread. It uploads every file in the "kk" photo-type folder of
         * refNo, tagged dokumentasi_kredit_kk. It returns -1 when an exception escapes, and 0
         * otherwise; a failed single upload also sets errorMessage.
         */
        protected Integer uploadFiles(Integer... params) {
            publishProgress(new Integer[]{1});
            HttpURLConnection conn = null;
            Integer result = 0;

            requestHelper.getBaseUrl();
            try {
                PersonalData personData = this.dbHelper.getPersonalData(refNo);
                String filesDir = getApplicationContext().getFilesDir().toString();
                String filePath = filesDir + "/BRISpot/" + this.refNo + "/foto_dokumentasi_kredit/kk/";
                // Keeps a crafted refNo from pointing the upload at a folder outside BRISpot.
                File targetDirector = requireInside(new File(filesDir, "BRISpot"), new File(filePath));
                // A missing folder sends nothing and leaves the result at 0.
                if (targetDirector.exists()) {

                    File[] files = targetDirector.listFiles();

                    for (File file : files) {
                        int fileSize = (int) file.length();
                        Uri fileUri = Uri.fromFile(file);
                        String displayName = null;
                        String size = null;
                        Cursor cursor = getContentResolver()
                                .query(fileUri, null, null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                            if (!cursor.isNull(sizeIndex)) {
                                size = cursor.getString(sizeIndex);
                            }
                        }

                        String fileName = file.getPath();

                        // Text fields sent with each file: session pn, the applicant's KTP from
                        // PersonalData, the file name as title, the fixed type and refNo.
                        Map<String, String> postData = new HashMap<String, String>(2);
                        postData.put("user", prefs.getSessionString("pn"));
                        postData.put("ktp", personData.getKtp());
                        postData.put("title", file.getName().toString());
                        postData.put("tipe", "dokumentasi_kredit_kk");
                        postData.put("refno", this.refNo);

                        // filePath already ends with "/", so appending the name gives the full
                        // path; the file goes in form field "image" as "image/jpg".
                        boolean upload = uploadMultipart(requestHelper.getDocumentUploadUrl(), postData, filePath + file.getName(), "image", "image/jpg");
                        if (!upload) {
                            errorMessage = "Failled upload file";
                            result = 0;
                        }
                    }
                }
            } catch (ProtocolException e) {
                publishProgress(new Integer[]{-1});
                result = -1;
                errorMessage = e.getLocalizedMessage();
            } catch (MalformedURLException e) {
                publishProgress(new Integer[]{-1});
                result = -1;
                errorMessage = e.getLocalizedMessage();
            } catch (IOException e) {
                publishProgress(new Integer[]{-1});
                result = -1;
                errorMessage = e.getLocalizedMessage();
            } catch (Exception e) {
                publishProgress(new Integer[]{-1});
                result = -1;
                errorMessage = e.getLocalizedMessage();
            } finally {
                // Release resources
                if (conn != null) conn.disconnect();
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Writes a multipart/form-data POST by hand: the file part first, then one text part per
         * entry of params, then the closing boundary, authorized with the session token as a
         * Bearer token. It returns false on any exception, including a status other than 200 or a
         * JSON responseCode other than "001". On success the response's fileCount is saved as
         * float "file_upload".
         */
        public boolean uploadMultipart(String url, Map<String, String> params, String filePath, String fileFieldname, String fileMimeType) {
            boolean success = true;
            FileInputStream fileInputStream = null;
            DataOutputStream request = null;
            try {
                // A timestamp between asterisks gives each request its own boundary string.
                String boundary = "*****" + Long.toString(System.currentTimeMillis()) + "*****";
                String[] lines = new String[0];
                String lineEnd = "\r\n";
                int lastIndex;

                // The last path segment becomes the part's filename. For example,
                // ".../kk/DOK77.jpg" yields "DOK77.jpg".
                lines = filePath.split("/");
                lastIndex = lines.length - 1;


                File file = new File(filePath);
                fileInputStream = new FileInputStream(file);


                HttpURLConnection httpConn = (HttpURLConnection) (new URL(url)).openConnection();

                // Allow Inputs & Outputs
                httpConn.setDoInput(true);
                httpConn.setDoOutput(true);
                httpConn.setUseCaches(false);

                // Set HTTP method to POST
                httpConn.setRequestMethod("POST");

                httpConn.setRequestProperty("Connection", "Keep-Alive");
                httpConn.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
                httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                httpConn.setRequestProperty("Authorization", "Bearer " + prefs.getSessionString("token"));
                // Because doOutput is true, opening the output stream makes this a request with a
                // body, which is sent once the response is asked for.
                request = new DataOutputStream(httpConn.getOutputStream());

                request.writeBytes("--" + boundary + lineEnd);
                request.writeBytes("Content-Disposition: form-data; name=\"" + fileFieldname + "\"; filename=\"" + lines[lastIndex] + "\"" + lineEnd);
                request.writeBytes("Content-Type: " + fileMimeType + lineEnd);
                request.writeBytes("Content-Transfer-Encoding: binary" + lineEnd);

                // The empty line (CRLF CRLF in total) separates the part headers from the raw file
                // bytes.
                request.writeBytes(lineEnd);

                // Create a buffer of maximum size
                int bytesAvailable = fileInputStream.available();
                int maxBufferSize = 1024 * 1024;
                // Chunks are at most 1 MiB and sized by available(). For example, a 2.5 MiB file
                // is read as 1 MiB, 1 MiB and 0.5 MiB; the loop ends when read returns 0 or -1.
                int bufferSize = Math.min(bytesAvailable, maxBufferSize);
                byte[] buffer = new byte[bufferSize];

                // Read file
                int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                while (bytesRead > 0) {
                    request.write(buffer, 0, bufferSize);
                    bytesAvailable = fileInputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                }
                // CRLF ends the file part before the next boundary line.
                request.writeBytes(lineEnd);

                // Parts follow HashMap iteration order, not the order in which the fields were
                // put.
                for (String key : params.keySet()) {
                    String value = params.get(key);

                    request.writeBytes("--" + boundary + lineEnd);
                    request.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"" + lineEnd);
                    request.writeBytes("Content-Type: text/plain" + lineEnd);
                    request.writeBytes(lineEnd);
                    request.writeBytes(value);
                    request.writeBytes(lineEnd);
                }

                // The trailing "--" marks the end of the multipart body.
                request.writeBytes("--" + boundary + "--" + lineEnd);

                // Asking for the status completes the request and waits for the server's reply.
                int responseCode = httpConn.getResponseCode();
                String responseMessage = httpConn.getResponseMessage();

                if (HttpURLConnection.HTTP_OK != httpConn.getResponseCode()) {
                    throw new Exception("Failed to upload code:" + httpConn.getResponseCode() + " " + httpConn.getResponseMessage());
                }

                InputStream inputStream = httpConn.getInputStream();
                String result = this.readStream(inputStream);

                JSONObject jsonObj = new JSONObject(result);

                // Even with HTTP 200, the body must be JSON whose "responseCode" is "001";
                // otherwise responseDesc is carried in the exception.
                if (!jsonObj.getString("responseCode").equals("001")) {
                    throw new Exception("Failed to upload code:" + jsonObj.getString("responseCode") + " " + jsonObj.getString("responseDesc"));
                }

                // A fileCount that is not a number throws here, so the method returns false even
                // though the server accepted the file.
                prefs.saveFloat("file_upload", Float.parseFloat(jsonObj.getString("fileCount")));
                prefs.applyChanges();


                inputStream.close();
                request.flush();
            } catch (Exception e) {
                success = false;
                e.printStackTrace();
            } finally {
                Streams.closeQuietly(fileInputStream, request);
            }

            return success;
        }

        /**
         * Concatenates lines without their line breaks, which is harmless for a JSON body. The
         * stream is closed in finally, and a read error returns whatever text was read before it.
         */
        private String readStream(InputStream is) {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));

            StringBuilder stringBuilder = new StringBuilder();
            String line = null;

            try {
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return stringBuilder.toString();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home/up item closes the screen; all other items go to the default handling.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
