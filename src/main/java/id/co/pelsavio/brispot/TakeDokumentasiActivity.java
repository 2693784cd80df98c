/*
 * Captures a document photo with the system camera and keeps it as a JPEG in the app's internal
 * files directory under BRISpot/prakarsa/<id>/<jenis>.jpg. onCreate shows the file if it already
 * exists. The capture button launches the camera, which writes to a fixed file in public DCIM.
 * onActivityResult loads that file, deletes it, shows the bitmap and writes the internal copy, and
 * the save button writes the bitmap again and closes. imageUri and bitmap carry the state between
 * these steps.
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
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class TakeDokumentasiActivity extends AppCompatActivity {
    @Bind(R.id.foto)
    ImageView img_ktp;
    @Bind(R.id.bCapture)
    Button bfoto;
    @Bind(R.id.bSave)
    Button bSave;

    /**
     * Points at the camera's output file after a capture click, or at the existing internal file
     * loaded in onCreate.
     */
    private Uri imageUri;
    private Uri pendingUri = null;
    /**
     * The last image loaded; saveImage writes this bitmap and does nothing while it is null.
     */
    private Bitmap bitmap;
    /**
     * Replaced by the "jenis" extra whenever extras exist; if that extra is missing, the name
     * becomes "null.jpg".
     */
    private String documentType = "ktp";
    String fileName;
    private String pendingName = "";
    File imageFile;
    String filePath = "";
    /**
     * Set true after a successful write or when an existing file is loaded, and false when a
     * capture yields no bitmap.
     */
    private Boolean saved = false;
    private String prakarsaId = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_dokumentasi);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Ambil foto");

        ButterKnife.bind(this);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        Bundle extra = getIntent().getExtras();
        // Without extras, prakarsaId stays "" and the type stays "ktp", so the path becomes
        // BRISpot/prakarsa//ktp.jpg.
        if (extra != null) {
            prakarsaId = extra.getString("id");
            documentType = extra.getString("jenis");
            try {

                String path = this.getApplicationContext()
                        .getFilesDir()
                        .toString();
                // For id "12" and jenis "ktp", this gives <filesDir>/BRISpot/prakarsa/12/ktp.jpg.
                File outputDir = new File(path + "/BRISpot/prakarsa/" + prakarsaId + "/");
                fileName = documentType + ".jpg";
                filePath = path + "/BRISpot/prakarsa/" + prakarsaId + "/" + fileName;
                imageFile = new File(outputDir, fileName);
                if (imageFile.exists()) {
                    imageUri = Uri.fromFile(imageFile);
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                    img_ktp.setImageBitmap(bitmap);
                    saved = true;
                } else {
                    Toast.makeText(this, "File : " + filePath + " not exist.", Toast.LENGTH_LONG).show();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        bfoto.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            public void onClick(View v) {
                // Runtime permissions exist only from M on. There, a missing camera permission is
                // only requested with code 101 and no capture starts, so the user must tap again
                // because onRequestPermissionsResult handles only 102.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int cameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
                    if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 101);
                    } else {
                        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        // Every capture uses the same DCIM file name, so each new photo overwrites
                        // the previous one; code 101 is what onActivityResult expects.
                        File file = new File(folder, "CameraContentDemo.jpeg");
                        imageUri = Uri.fromFile(file);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(intent, 101);
                    }

                } else {
                    Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    File file = new File(folder, "CameraContentDemo.jpeg");
                    imageUri = Uri.fromFile(file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, 101);

                }
            }
        });

        bSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 101 with RESULT_OK is processed; a cancelled capture changes nothing.
        switch (requestCode) {
            case 101:
                if (resultCode == RESULT_OK) {
                    try {
                        // If write permission is missing, it is requested and this capture is
                        // copied once the user grants it.
                        int resultStorage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                ? checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                : PackageManager.PERMISSION_GRANTED;
                        if (resultStorage != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                        } else {
                            // Reads the captured file into memory, then deletes the DCIM copy so
                            // the internal JPEG becomes the only stored copy.
                            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                            deleteFile(new File(imageUri.getPath()));
                            if (bitmap != null) {
                                try {
                                    img_ktp.setImageBitmap(bitmap);
                                    String path = this.getApplicationContext()
                                            .getFilesDir()
                                            .toString();
                                    File outputDir = new File(path + "/BRISpot/prakarsa/" + prakarsaId + "/");
                                    // Creates the record's directory if it is missing, so the
                                    // stream below can open the file.
                                    outputDir.mkdirs();

                                    fileName = documentType + ".jpg";
                                    filePath = path + "/BRISpot/prakarsa/" + prakarsaId + "/" + fileName;
                                    imageFile = new File(outputDir, fileName);
                                    if (imageFile.exists()) {
                                        deleteFile(imageFile);
                                    }
                                    FileOutputStream fos = new FileOutputStream(imageFile);
                                    try {
                                        // JPEG at quality 60; the finally block closes the stream
                                        // even if compress or flush throws.
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                                        fos.flush();
                                    } finally {
                                        fos.close();
                                    }
                                    saved = true;
                                } catch (Exception e) {
                                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                saved = false;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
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
        // When storage permission is granted, the capture result is handled again with code 101
        // and RESULT_OK; the null data is fine because that path never reads it, and imageUri
        // still points at the captured file.
        if (requestCode == 102 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onActivityResult(101, RESULT_OK, null);
        }
    }

    /**
     * Writes the current bitmap to the internal file. The screen closes only after the write
     * succeeds. On an IO error it stays open and tells the user.
     */
    private void saveImage() {
        String path;
        File outputDir;

        // With nothing captured or loaded, the method returns silently and the screen stays open.
        if (bitmap == null) {
            return;
        }
        try {
            path = this.getApplicationContext()
                    .getFilesDir()
                    .toString();
            outputDir = new File(path + "/BRISpot/prakarsa/" + prakarsaId + "/");
            outputDir.mkdirs();
            fileName = documentType + ".jpg";
            filePath = path + "/BRISpot/prakarsa/" + prakarsaId + "/" + fileName;
            imageFile = new File(outputDir, fileName);

            if (imageFile.exists()) {
                deleteFile(imageFile);
            }

            FileOutputStream fos = new FileOutputStream(imageFile);

            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            saved = true;

            finish();
            // The toast shows only the file name, e.g. "ktp.jpg".
            Toast.makeText(this, fileName, Toast.LENGTH_LONG).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "Gambar Gagal Disimpan", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Gambar Gagal Disimpan", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Takes a File, unlike Context.deleteFile, which takes a name; the method acts only when the
     * file exists.
     */
    private void deleteFile(File file) {
        if (file.exists()) {
            file.delete();
        }
    }
}
