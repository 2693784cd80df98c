/*
 * Captures a photo of the customer's business for a prakarsa, stores it as a compressed JPEG in
 * app-private storage and then moves on to the business survey. onCreate reads the prakarsa id and
 * name and shows an already saved photo from the prakarsa folder if one exists. The camera button
 * sends the capture to a temporary DCIM file through EXTRA_OUTPUT, and onActivityResult reads that
 * file, recompresses it into the prakarsa folder and deletes the temporary file. photoUri and
 * hasPhoto carry state between these steps, and the next button proceeds only once hasPhoto is
 * true, saving empty usaha and credit limit rows first.
 */
package id.co.pelsavio.brispot;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.model.CreditLimit;
import id.co.pelsavio.brispot.model.UsahaData;
import id.co.pelsavio.brispot.util.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class TakeUsahaActivity extends android.support.v7.app.AppCompatActivity {

    @Bind(R.id.img_ktp)
    ImageView img_ktp;
    @Bind(R.id.bfoto_ktp)
    ImageButton bfoto_ktp;
    @Bind(R.id.next_btn)
    Button next_btn;

    /**
     * Points to the temporary camera output after the camera button starts a capture, or to the
     * saved photo when onCreate found one; onActivityResult reads the bitmap through it.
     */
    private Uri photoUri;
    private Bitmap bitmap;
    /**
     * Base name of the stored file, giving "usaha.jpg" inside the prakarsa folder.
     */
    private String fileBaseName = "usaha";
    File photoFile;
    String fileName;
    String filePath = "";
    /**
     * Becomes true only when a photo has been loaded or written; the next button checks it.
     */
    private Boolean hasPhoto = false;

    private String prakarsaId = "";
    private String customerName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_usaha);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Foto Usaha");

        ButterKnife.bind(this);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getString returns null when the key is absent, which would make the path contain
            // "null".
            prakarsaId = extras.getString("id");
            customerName = extras.getString("nama");
            try {
                String docDir = getApplicationContext().getFilesDir().toString();

                // For prakarsa id "P1" the photo is expected at
                // <filesDir>/…/prakarsa/P1/usaha.jpg, the same path onActivityResult writes.
                File photoPath = new File(docDir + "/BRISpot/prakarsa/" + prakarsaId + "/");
                fileName = fileBaseName + ".jpg";
                filePath = docDir + "/BRISpot/prakarsa/" + prakarsaId + "/" + fileName;

                photoFile = new File(photoPath, fileName);
                // When no saved photo exists, the toast shows the full expected path and hasPhoto
                // stays false.
                if (photoFile.exists()) {
                    photoUri = Uri.fromFile(photoFile);
                    // getBitmap throws IOException if the file cannot be read; the catch only logs
                    // it, so hasPhoto stays false.
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);
                    img_ktp.setImageBitmap(bitmap);
                    hasPhoto = true;
                } else {
                    Toast.makeText(this, "File : " + filePath + " not exist.", Toast.LENGTH_LONG).show();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        bfoto_ktp.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                // The old photo is kept until a new capture overwrites it.
                // From API 23 the camera permission must be granted at runtime; the first tap only
                // requests it and the user must tap again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // This request uses code 101, but onRequestPermissionsResult reacts only
                        // to 102, so granting the camera permission starts nothing by itself.
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 101);
                    } else {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File photoDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        // The camera writes to one fixed file in the public DCIM folder; each
                        // capture overwrites it, and onActivityResult deletes it after copying.
                        File photo = new File(photoDir, "CameraContentDemo.jpeg");
                        photoUri = Uri.fromFile(photo);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        startActivityForResult(cameraIntent, 101);
                    }
                } else {
                    // Below API 23 permissions are granted at install time, so the capture starts
                    // at once.
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File photoDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    File photo = new File(photoDir, "CameraContentDemo.jpeg");
                    photoUri = Uri.fromFile(photo);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(cameraIntent, 101);
                }
            }
        });

        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasPhoto) {
                    // finish only schedules the close, so the saves and the start of the survey
                    // screen below still run; back from the survey screen will not return here.
                    TakeUsahaActivity.this.finish();
                    DatabaseHelper dbHelper = new DatabaseHelper(TakeUsahaActivity.this);
                    // Saves a usaha row whose first two fields are the prakarsa id and whose other
                    // text fields are empty, plus an empty JSON object, then a credit limit row
                    // that is empty apart from the id.
                    UsahaData usahaData = new UsahaData(prakarsaId, prakarsaId, "", "", "", "", "", "", "", "", "", "",
                            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                            new JSONObject());
                    dbHelper.saveUsahaData(usahaData);
                    CreditLimit creditLimit = new CreditLimit(prakarsaId, "", "", "", "", "", "", "", "", "",
                            "", "", "", "");
                    dbHelper.saveCreditLimit(creditLimit);
                    // Forwards the id and customer name under the same keys this screen read them
                    // from.
                    Intent surveyTempatUsaha = new Intent(TakeUsahaActivity.this, SurveyTempatUsaha.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", prakarsaId);
                    bundle.putString("nama", customerName);
                    surveyTempatUsaha.putExtras(bundle);
                    startActivity(surveyTempatUsaha);
                } else {
                    Snackbar.make(view, "Mohon mengambil foto usaha nasabah", Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // The action bar's up arrow just closes this screen.
            case android.R.id.home:
                finish();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            switch (requestCode) {
                // Only the camera request code is handled; other codes skip straight to super.
                case (101):
                    if (resultCode == RESULT_OK) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The capture sits in public external storage, so on API 23 and later
                            // it is read only once the storage permission is held.
                            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                // Without storage permission the captured image is copied once
                                // the user grants it.
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                            } else {
                                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);
                                if (bitmap != null) {
                                    img_ktp.setImageBitmap(bitmap);
                                    String docDir = getApplicationContext().getFilesDir().toString();

                                    File photoPath = new File(docDir + "/BRISpot/prakarsa/" + prakarsaId + "/");
                                    // mkdirs creates the prakarsa folder on the first capture; its
                                    // result is ignored, and a folder that could not be made shows
                                    // up as an exception from FileOutputStream, caught below.
                                    photoPath.mkdirs();
                                    fileName = fileBaseName + ".jpg";
                                    filePath = docDir + "/BRISpot/prakarsa/" + prakarsaId + "/" + fileName;

                                    photoFile = new File(photoPath, fileName);
                                    FileOutputStream fOut = new FileOutputStream(photoFile);
                                    try {
                                        // JPEG quality 60 keeps the file small; opening the stream
                                        // replaces any earlier usaha.jpg.
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fOut);
                                        fOut.flush();
                                    } finally {
                                        // The stream is closed even if compress or flush throws.
                                        fOut.close();
                                    }
                                    // Set only after the stream is closed, so an exception while
                                    // writing leaves hasPhoto as it was.
                                    hasPhoto = true;
                                    // Removes the temporary DCIM capture once it has been copied;
                                    // the result of delete is ignored.
                                    new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "CameraContentDemo.jpeg").delete();
                                    Toast.makeText(this, fileName, Toast.LENGTH_LONG).show();
                                } else {
                                    // A null bitmap clears hasPhoto even if an earlier photo was
                                    // saved, so the next button blocks again.
                                    hasPhoto = false;
                                }
                            }
                        } else {
                            // Below API 23 the same read, copy and delete runs without a
                            // permission check.
                            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);
                            if (bitmap != null) {
                                img_ktp.setImageBitmap(bitmap);
                                String docDir = getApplicationContext().getFilesDir().toString();

                                File photoPath = new File(docDir + "/BRISpot/prakarsa/" + prakarsaId + "/");
                                photoPath.mkdirs();
                                fileName = fileBaseName + ".jpg";
                                filePath = docDir + "/BRISpot/prakarsa/" + prakarsaId + "/" + fileName;

                                photoFile = new File(photoPath, fileName);
                                FileOutputStream fOut = new FileOutputStream(photoFile);
                                try {
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fOut);
                                    fOut.flush();
                                } finally {
                                    fOut.close();
                                }
                                hasPhoto = true;
                                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "CameraContentDemo.jpeg").delete();
                                Toast.makeText(this, fileName, Toast.LENGTH_LONG).show();
                            } else {
                                hasPhoto = false;
                            }
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Gambar Gagal Disimpan", Toast.LENGTH_LONG).show();
        }
        // Reached for every request code, after the capture has been handled.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a storage grant for code 102 replays the camera result, with RESULT_OK and null
        // data; this works because the image is read through photoUri, not from the intent.
        if (requestCode == 102 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onActivityResult(101, RESULT_OK, null);
        }
    }
}
