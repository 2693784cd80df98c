/*
 * Shows the picture of one HomePhoto record and lets the user replace it with a camera shot or
 * delete it. onCreate loads the record for the id_gambar extra and displays its JPEG from
 * BRISpot/<prakarsa id>/foto_tempat_tinggal/ in the app's files directory. The edit button sends
 * the camera to a fixed DCIM file; onActivityResult decodes it, scales it to at most 1280 pixels
 * high, saves it under a timestamped name, updates the record and deletes the previous file.
 * photoUri, photoFile and fileName carry state between these calls, and onRestart replaces the
 * screen with a fresh copy built from the same extras.
 */
package id.co.pelsavio.brispot;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.model.HomePhoto;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

public class FotoTempatTinggalActivity extends AppCompatActivity {

     private SessionManager session;
     private DatabaseHelper dbHelper;
     /**
      * Record loaded in onCreate for id_gambar; the edit button acts only while it is non-null,
      * and the delete handler takes the file name to remove from it.
      */
     private HomePhoto photoData;
     @Bind(R.id.judul)
     TextView judul;
     @Bind(R.id.foto)
     ImageView foto;
     @Bind(R.id.bEdit)
     Button edit;
     @Bind(R.id.bHapus)
     Button hapus;

    /**
     * Holds the shown file after onCreate, then the DCIM capture file once the camera is launched;
     * onActivityResult decodes from whatever it holds, since the result intent is not read.
     */
    private Uri photoUri;
    private Bitmap photoBitmap;
    /**
     * These four come from the launching intent and stay empty strings when it has no extras;
     * onRestart writes them back into the intent for the replacement screen.
     */
    private String prakarsaId = "";
    private String gambarId = "";
    private String position = "";
    private String itemName = "";
    /**
     * Describe the JPEG currently shown inside the app's files directory; onActivityResult
     * reassigns all three on each successful save, and the previous photoFile becomes the file it
     * deletes.
     */
    String photoPath = "";
    String fileName;
    File photoFile;
    private Boolean photoSaved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foto_tempat_usaha);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Foto Tempat Tinggal");

        // allow passing file:// uris to the camera app
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // Must follow setContentView so the binder finds the four views; judul, foto, edit and
        // hapus are null before this call.
        ButterKnife.bind(this);
        session = new SessionManager(this);
        dbHelper = new DatabaseHelper(this);

        // With no extras the ids keep their empty defaults and photoData is never loaded.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            position = extras.getString("position");
            gambarId = extras.getString("id_gambar");
            prakarsaId = extras.getString("id_prakarsa");
            itemName = extras.getString("nama");
            DatabaseHelper db = new DatabaseHelper(this);

            photoData = db.getHomePhoto(gambarId);
            // position is shown as given, so position "3" becomes the title "Gambar 3".
            judul.setText("Gambar "+position);
        }

        fileName = photoData.getFileName();

        // The directory built here must match the one onActivityResult writes into and the delete
        // handler reads from, or saved photos will not be found.
        try {
            String appPath = this.getApplicationContext().getFilesDir().toString();
            File photoDirectory = new File(appPath + "/BRISpot/" + prakarsaId + "/" + "foto_tempat_tinggal/");
            photoPath = appPath + "/BRISpot/" + prakarsaId + "/" + "foto_tempat_tinggal/" + fileName;
            photoFile = new File(photoDirectory, fileName);
            // A missing file only produces a long toast with the full path and leaves the
            // ImageView empty; an IOException while decoding is printed and otherwise ignored.
            if(photoFile.exists()){
                photoUri = Uri.fromFile(photoFile);
                photoBitmap = MediaStore.Images.Media.getBitmap(FotoTempatTinggalActivity.this.getContentResolver(), photoUri);
                foto.setImageBitmap(this.photoBitmap);
            }else{
                Toast.makeText(this, "File : "+photoPath+" not exist.", Toast.LENGTH_LONG).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        edit.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                if (photoData != null) {
                    // The old file is kept until a new photo has been saved in onActivityResult.
                    if (Build.VERSION.SDK_INT >= 23) {
                        // On API 23 and later both camera and storage write must already be
                        // granted; if either is missing this only requests them under code 101,
                        // and since this class has no permission callback the user has to tap edit
                        // again.
                        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                                || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                        }else{
                            // The camera writes to the fixed DCIM/CameraContentDemo.jpeg, so each
                            // capture overwrites the previous temporary file; photoUri is stored
                            // in the field for onActivityResult to decode.
                            Intent imageCaptureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                            File defaultDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                            File albums = new File(defaultDir, "CameraContentDemo.jpeg");
                            photoUri = Uri.fromFile(albums);
                            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                            startActivityForResult(imageCaptureIntent, 101);
                        }
                    } else {
                        // Below API 23 permissions are granted at install time, so the camera
                        // opens directly with the same fixed output file.
                        Intent imageCaptureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        File defaultDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        File albums = new File(defaultDir, "CameraContentDemo.jpeg");
                        photoUri = Uri.fromFile(albums);
                        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        startActivityForResult(imageCaptureIntent, 101);
                    }
                }
            }
        });

        // Kept so the dialog builder inside the anonymous listener gets the activity as its
        // context.
        final FotoTempatTinggalActivity activity = this;
        hapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCancelable(false) below means back or an outside touch cannot dismiss the
                // dialog; only Ya or Tidak closes it.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                alertDialog.setTitle("Konfirmasi"); // Setting Dialog Title
                alertDialog.setMessage("Hapus Gambar?") // Setting Dialog Message
                        .setCancelable(false)
                        .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The database row goes first, then the file named by the record loaded in
                        // onCreate; photoFile is reassigned so deletePhotoFile's null check
                        // passes.
                        dbHelper.deleteHomePhoto(gambarId);

                        String appPath = getApplicationContext().getFilesDir().toString();
                        File photoDirectory = new File(appPath + "/BRISpot/" + prakarsaId + "/" + "foto_tempat_tinggal/");

                        fileName = photoData.getFileName();
                        photoFile = new File(photoDirectory, fileName);
                        deletePhotoFile(photoFile);
                        Toast.makeText(FotoTempatTinggalActivity.this, "Gambar Berhasil Dihapus.", Toast.LENGTH_SHORT).show();
                        // Closing returns to whichever screen started this one; nothing is passed
                        // back.
                        finish();
                    }
                }).setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alertDialog.create().show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow only closes this screen, like back.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRestart()
    {
        // Every return to this stopped screen, including coming back from the camera, finishes
        // this instance and starts a copy from the same intent, which reloads the record and image
        // from storage.
        super.onRestart();
        finish();

        // putExtras merges into the intent's existing extras, overwriting these four keys with the
        // current field values.
        Bundle intentNewPage = new Bundle();
        intentNewPage.putString("position", position);
        intentNewPage.putString("id_gambar", gambarId);
        intentNewPage.putString("id_prakarsa", prakarsaId);
        intentNewPage.putString("nama", itemName);
        getIntent().putExtras(intentNewPage);

        startActivity(getIntent());
    }

    //Result of Take Photo From Camera
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // This local copy goes into the saved record, while the directory path below reads the
        // field, which holds the same value.
        final String prakarsaId = this.prakarsaId;
        switch (requestCode) {
            case 101:
                // A cancelled or failed capture leaves the record and both files untouched.
                if (resultCode == RESULT_OK) {
                    try {
                        if (Build.VERSION.SDK_INT >= 23) {
                            // The edit button asks for write permission before the camera opens;
                            // if it is still missing here, the captured photo is not saved.
                            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                // Request code 102 has no permission-result handler in this class,
                                // so even after a grant the capture has to be repeated.
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                            }else {
                                // Decodes the full-size capture from the DCIM file through the
                                // content resolver; the data intent is not used.
                                photoBitmap = MediaStore.Images.Media.getBitmap(FotoTempatTinggalActivity.this.getContentResolver(), photoUri);
                                if (photoBitmap != null) {
                                    String newName = generateFileName();
                                    String appPath = getApplicationContext().getFilesDir().toString();
                                    File photoFileDirectory = new File(appPath + "/BRISpot/" + this.prakarsaId + "/" + "foto_tempat_tinggal/");

                                    // resize
                                    if (photoBitmap.getHeight() > 1280){
                                        // The ratio brings the height to 1280 and the width in
                                        // proportion, truncated by the int cast; a 4000x3000
                                        // capture gives ratio 2.34375 and 1706x1280. Images 1280
                                        // high or less keep their size.
                                        double ratio = photoBitmap.getHeight()/1280.0;
                                        int resizeWidth = (int) (photoBitmap.getWidth()/ratio);
                                        int resizeHeight = (int) (photoBitmap.getHeight()/ratio);

                                        // The first decode is released before the file is decoded
                                        // again, so two full-size copies are not held at the same
                                        // moment; the scaled result replaces it.
                                        photoBitmap.recycle();
                                        photoBitmap = null;

                                        Bitmap photoResize = MediaStore.Images.Media.getBitmap(FotoTempatTinggalActivity.this.getContentResolver(), photoUri);
                                        // filter false scales without bilinear filtering.
                                        photoBitmap = Bitmap.createScaledBitmap(photoResize, resizeWidth, resizeHeight, false);
                                    }

                                    // Creates the per-prakarsa directory on the first save; the
                                    // result is not checked, so a failure surfaces as the
                                    // FileOutputStream exception caught below.
                                    photoFileDirectory.mkdirs();
                                    fileName = newName + ".jpg";
                                    photoPath = appPath + "/BRISpot/" + this.prakarsaId + "/" + "foto_tempat_tinggal/" + fileName;
                                    // The file shown so far is removed only after the new one is
                                    // written and the record points to it.
                                    File oldPhotoFile = photoFile;
                                    photoFile = new File(photoFileDirectory, fileName);

                                    // JPEG quality 60; if writing throws, the record update and
                                    // old-file deletion are skipped and the previous photo stays
                                    // in place.
                                    FileOutputStream fos = new FileOutputStream(photoFile);
                                    photoBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                                    fos.flush();
                                    fos.close();
                                    photoSaved = true;
                                    // Removes the temporary DCIM capture once the copy in the app
                                    // directory exists.
                                    new File(photoUri.getPath()).delete();

                                    DatabaseHelper dataFotoTempatTinggal = new DatabaseHelper(this);
                                    // The record is written with the existing gambarId and the new
                                    // file name.
                                    dataFotoTempatTinggal.saveHomePhoto(new HomePhoto(gambarId, prakarsaId, fileName));
                                    // Two captures in the same second get the same name, so the
                                    // new file has overwritten the old path; deleting it would
                                    // remove the new photo.
                                    if (!oldPhotoFile.equals(photoFile)) {
                                        deletePhotoFile(oldPhotoFile);
                                    }

                                    foto.setImageBitmap(photoBitmap);

                                    Toast.makeText(FotoTempatTinggalActivity.this, "Gambar Berhasil Disimpan", Toast.LENGTH_LONG).show();
                                } else {
                                    // A null decode leaves files and record as they were.
                                    photoSaved = false;
                                }
                            }
                        } else {
                            // Below API 23 the same decode, scale and save sequence runs without
                            // the storage permission check.
                            photoBitmap = MediaStore.Images.Media.getBitmap(FotoTempatTinggalActivity.this.getContentResolver(), photoUri);
                            if (photoBitmap != null) {
                                String newName = generateFileName();
                                String appPath = getApplicationContext().getFilesDir().toString();
                                File photoFileDirectory = new File(appPath + "/BRISpot/" + this.prakarsaId + "/" + "foto_tempat_tinggal/");

                                // resize
                                if (photoBitmap.getHeight() > 1280){
                                    double ratio = photoBitmap.getHeight()/1280.0;
                                    int resizeWidth = (int) (photoBitmap.getWidth()/ratio);
                                    int resizeHeight = (int) (photoBitmap.getHeight()/ratio);

                                    photoBitmap.recycle();
                                    photoBitmap = null;

                                    Bitmap photoResize = MediaStore.Images.Media.getBitmap(FotoTempatTinggalActivity.this.getContentResolver(), photoUri);
                                    photoBitmap = Bitmap.createScaledBitmap(photoResize, resizeWidth, resizeHeight, false);
                                }

                                photoFileDirectory.mkdirs();
                                fileName = newName + ".jpg";
                                photoPath = appPath + "/BRISpot/" + this.prakarsaId + "/" + "foto_tempat_tinggal/" + fileName;
                                File oldPhotoFile = photoFile;
                                photoFile = new File(photoFileDirectory, fileName);
                                FileOutputStream fos = new FileOutputStream(photoFile);
                                photoBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                                fos.flush();
                                fos.close();
                                photoSaved = true;
                                new File(photoUri.getPath()).delete();

                                DatabaseHelper dataFotoTempatTinggal = new DatabaseHelper(this);
                                dataFotoTempatTinggal.saveHomePhoto(new HomePhoto(gambarId, prakarsaId, fileName));
                                if (!oldPhotoFile.equals(photoFile)) {
                                    deletePhotoFile(oldPhotoFile);
                                }

                                foto.setImageBitmap(photoBitmap);

                                Toast.makeText(FotoTempatTinggalActivity.this, "Gambar Berhasil Disimpan", Toast.LENGTH_LONG).show();
                            } else {
                                photoSaved = false;
                            }

                        }
                    } catch (Exception e) {
                        // Any failure in decoding, scaling, writing or the database call ends here
                        // with a failure toast; steps already done before the failure are not
                        // undone.
                        e.printStackTrace();
                        photoSaved = false;
                        Toast.makeText(FotoTempatTinggalActivity.this, "Gambar Gagal Disimpan", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
        // super runs for every request code, after the capture result has been handled.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //Generate filename to save image
    public String generateFileName(){
        // Builds the fixed prefix FTU, the session string stored under "pn", then a 14-digit local
        // timestamp ordered year, month, day, hour, minute, second.
        Calendar calendar = Calendar.getInstance();
        int second = calendar.get(Calendar.SECOND);
        int minute = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March is written as 02; the format pads each part, e.g.
        // 9 seconds becomes 09, and names repeat within the same second.
        String fileID = "FTU"+session.getSessionString("pn")+String.format(Locale.US, "%04d%02d%02d%02d%02d%02d", year, month, day, hour, minute, second);

        return fileID;
    }

    /**
     * Deletes deletedFile if it exists, but does nothing while the photoFile field is null; the
     * delete result is ignored.
     */
    private void deletePhotoFile(File deletedFile){
        if(photoFile != null){
            if(deletedFile.exists()){
                deletedFile.delete();
            }
        }
    }

}
