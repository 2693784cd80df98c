/*
 * Shows the picture of one FotoItem record and lets the user replace it with a camera shot or
 * delete it. onCreate loads the record for the id_gambar extra and shows its JPEG from
 * BRISpot/<prakarsa id>/foto_tempat_usaha/ in the app's files directory. The edit button sends the
 * camera to a fixed DCIM file; onActivityResult decodes it, removes it, saves a JPEG under a
 * timestamped name, updates the record and deletes the previous file. A storage grant arriving
 * after the capture re-enters onActivityResult through onRequestPermissionsResult, and deleting
 * returns to ListFotoTempatUsaha.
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

import id.co.pelsavio.brispot.model.FotoItem;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

public class FotoTempatUsahaActivity extends AppCompatActivity{

    private SessionManager session;
    private DatabaseHelper dbHelper;
    /**
     * Record for id_gambar, or null when none is stored; edit is ignored and the delete handler
     * skips the file while it is null.
     */
    private FotoItem photoData;
    @Bind(R.id.judul)
    TextView judul;
    @Bind(R.id.foto)
    ImageView foto;
    @Bind(R.id.bEdit)
    Button edit;
    @Bind(R.id.bHapus)
    Button hapus;

    /**
     * Holds the shown file after onCreate, then the DCIM capture file once the camera opens; the
     * save path decodes from it rather than from the result intent.
     */
    private Uri photoUri;
    private Bitmap photoBitmap;
    /**
     * Taken from the intent extras, empty strings when there are none; onRestart puts them back
     * into the intent for the replacement screen.
     */
    private String prakarsaId = "";
    private String gambarId = "";
    private String position = "";
    private String itemName = "";
    /**
     * fileName stays the empty string when no record exists; photoPath and photoFile follow the
     * current JPEG and are reassigned on each successful save.
     */
    String photoPath = "", fileName = "";
    File photoFile;
    private Boolean photoSaved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foto_tempat_usaha);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Foto Tempat Usaha");

        // allow passing file:// uris to the camera app
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // Has to follow setContentView, since the binder looks up the four views in the layout
        // just set.
        ButterKnife.bind(this);
        session = new SessionManager(this);
        dbHelper = new DatabaseHelper(this);

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            position = extras.getString("position");
            gambarId = extras.getString("id_gambar");
            prakarsaId = extras.getString("id_prakarsa");
            itemName = extras.getString("nama");
            DatabaseHelper db = new DatabaseHelper(this);

            photoData = db.getFotoItem(gambarId);
            judul.setText("Gambar "+position);
            // Without a record fileName keeps its empty default, so the path below ends at the
            // directory itself.
            if(photoData != null){
                fileName = photoData.getFileName();
            }
        }

        // This directory must match the one the save path writes into and the delete handler reads
        // from.
        try {
            String appPath = this.getApplicationContext().getFilesDir().toString();
            File photoDirectory = new File(appPath + "/BRISpot/" + prakarsaId + "/" + "foto_tempat_usaha/");
            photoPath = appPath + "/BRISpot/" + prakarsaId + "/" + "foto_tempat_usaha/" + fileName;
            photoFile = new File(photoDirectory, fileName);
            // A missing file only shows a long toast with the full path; an IOException during
            // decoding is printed and the ImageView stays empty.
            if(photoFile.exists()){
                photoUri = Uri.fromFile(photoFile);
                photoBitmap = MediaStore.Images.Media.getBitmap(FotoTempatUsahaActivity.this.getContentResolver(), photoUri);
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
                if(photoData != null) {
                    // The old file is deleted only after a new capture has been saved.
                    if (Build.VERSION.SDK_INT >= 23) {
                        // On API 23 and later both permissions must already be granted; a missing
                        // one only triggers a request under code 101, which
                        // onRequestPermissionsResult does not act on, so edit must be tapped
                        // again.
                        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                                || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                        }else{
                            // The camera writes to the fixed DCIM/CameraContentDemo.jpeg,
                            // overwriting any earlier temporary capture; photoUri keeps that
                            // location for onActivityResult.
                            Intent imageCaptureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                            File defaultDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                            File albums = new File(defaultDir, "CameraContentDemo.jpeg");
                            photoUri = Uri.fromFile(albums);
                            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                            startActivityForResult(imageCaptureIntent, 101);
                        }
                    } else {
                        // Below API 23 permissions come with installation, so the camera is
                        // started straight away with the same output file.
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

        // Lets the anonymous listener hand the activity to the dialog builder as its context.
        final FotoTempatUsahaActivity activity = this;
        hapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With setCancelable(false) only the Ya or Tidak button closes the dialog.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                alertDialog.setTitle("Konfirmasi"); // Setting Dialog Title
                alertDialog.setMessage("Hapus Gambar?") // Setting Dialog Message
                        .setCancelable(false)
                        .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The database row is deleted whether or not a record was loaded.
                                dbHelper.deleteFotoItem(gambarId);

                                String appPath = getApplicationContext().getFilesDir().toString();
                                File photoDirectory = new File(appPath + "/BRISpot/" + prakarsaId + "/" + "foto_tempat_usaha/");

                                // The file is removed only when a record exists.
                                if (photoData != null) {
                                    fileName = photoData.getFileName();
                                    photoFile = new File(photoDirectory, fileName);
                                    deletePhotoFile(photoFile);
                                }
                                Toast.makeText(FotoTempatUsahaActivity.this, "Gambar Berhasil Dihapus.", Toast.LENGTH_SHORT).show();
                                finish();
                                // After finishing, the list screen is opened with the prakarsa id
                                // under "id" and the item name under "nama".
                                Intent in = new Intent(FotoTempatUsahaActivity.this, ListFotoTempatUsaha.class);
                                Bundle b = new Bundle();
                                b.putString("id", prakarsaId);
                                b.putString("nama", itemName);
                                in.putExtras(b);
                                startActivity(in);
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
    public void onRestart() {
        // Every restart from the stopped state, such as returning from the camera, finishes this
        // instance and launches a copy from the same intent, which reloads record and image.
        super.onRestart();
        finish();

        // putExtras merges into the existing extras, replacing these four keys with the current
        // field values.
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
        // The local copy is stored in the record; the directory path reads the field, which holds
        // the same value.
        final String prakarsaId = this.prakarsaId;
        switch (requestCode) {
            case 101:
                // A cancelled capture changes nothing.
                if (resultCode == RESULT_OK) {
                    try {
                        if (Build.VERSION.SDK_INT >= 23) {
                            // The edit button asks for write permission before the camera opens:
                            // onRestart finishes this screen as the camera returns, so a grant
                            // asked for only here would come back to no screen.
                            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                            }else {
                                // Decodes from photoUri, so this path also works when
                                // onRequestPermissionsResult replays it with null data.
                                photoBitmap = MediaStore.Images.Media.getBitmap(FotoTempatUsahaActivity.this.getContentResolver(), photoUri);
                                // The temporary DCIM capture is deleted right after decoding,
                                // before the null check, so it is removed even when no bitmap came
                                // back.
                                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "CameraContentDemo.jpeg").delete();
                                if (photoBitmap != null) {
                                    String newName = generateFileName();
                                    String appPath = getApplicationContext().getFilesDir().toString();
                                    File photoFileDirectory = new File(appPath + "/BRISpot/" + this.prakarsaId + "/" + "foto_tempat_usaha/");
                                    // The bitmap is saved at its decoded size, without scaling;
                                    // mkdirs creates the per-prakarsa directory on the first save
                                    // and its result is not checked.
                                    photoFileDirectory.mkdirs();
                                    fileName = newName + ".jpg";
                                    photoPath = appPath + "/BRISpot/" + this.prakarsaId + "/" + "foto_tempat_usaha/" + fileName;
                                    // The previously shown file is removed only after the new one
                                    // is written and the record updated.
                                    File oldPhotoFile = photoFile;
                                    photoFile = new File(photoFileDirectory, fileName);

                                    // JPEG quality 60; a write failure skips the record update and
                                    // old-file deletion, leaving the previous photo in place.
                                    FileOutputStream fos = new FileOutputStream(photoFile);
                                    photoBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                                    fos.flush();
                                    fos.close();
                                    photoSaved = true;

                                    // The record is written with the existing gambarId and the new
                                    // file name.
                                    DatabaseHelper dataFotoTempatUsaha = new DatabaseHelper(this);
                                    dataFotoTempatUsaha.saveFotoItem(new FotoItem(gambarId, prakarsaId, fileName));
                                    // The null check covers a photoFile never assigned; equal
                                    // paths mean a same-second name, where the old path now holds
                                    // the new photo and must be kept.
                                    if (oldPhotoFile != null && !oldPhotoFile.equals(photoFile)) deletePhotoFile(oldPhotoFile);

                                    foto.setImageBitmap(photoBitmap);

                                    Toast.makeText(FotoTempatUsahaActivity.this, "Gambar Berhasil Disimpan", Toast.LENGTH_LONG).show();
                                } else {
                                    // A null decode leaves the record and the stored file
                                    // unchanged.
                                    photoSaved = false;
                                }
                            }
                        } else {
                            // Below API 23 the same save sequence runs without any permission
                            // check.
                            photoBitmap = MediaStore.Images.Media.getBitmap(FotoTempatUsahaActivity.this.getContentResolver(), photoUri);
                            new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "CameraContentDemo.jpeg").delete();
                            if (photoBitmap != null) {
                                String newName = generateFileName();
                                String appPath = getApplicationContext().getFilesDir().toString();
                                File photoFileDirectory = new File(appPath + "/BRISpot/" + this.prakarsaId + "/" + "foto_tempat_usaha/");
                                photoFileDirectory.mkdirs();
                                fileName = newName + ".jpg";
                                photoPath = appPath + "/BRISpot/" + this.prakarsaId + "/" + "foto_tempat_usaha/" + fileName;
                                File oldPhotoFile = photoFile;
                                photoFile = new File(photoFileDirectory, fileName);
                                FileOutputStream fos = new FileOutputStream(photoFile);
                                photoBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                                fos.flush();
                                fos.close();
                                photoSaved = true;

                                DatabaseHelper dataFotoTempatUsaha = new DatabaseHelper(this);
                                dataFotoTempatUsaha.saveFotoItem(new FotoItem(gambarId, prakarsaId, fileName));
                                if (oldPhotoFile != null && !oldPhotoFile.equals(photoFile)) deletePhotoFile(oldPhotoFile);

                                foto.setImageBitmap(photoBitmap);

                                Toast.makeText(FotoTempatUsahaActivity.this, "Gambar Berhasil Disimpan", Toast.LENGTH_LONG).show();
                            } else {
                                photoSaved = false;
                            }

                        }
                    } catch (Exception e) {
                        // Decode, write and database failures all end here with a failure toast;
                        // steps already completed are not undone.
                        e.printStackTrace();
                        Toast.makeText(FotoTempatUsahaActivity.this, "Gambar Gagal Disimpan", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
        // super is called for every request code once the capture result is handled.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted 102 request, made by the save path when storage write was missing,
        // replays the save as a successful capture with null data; results for 101 and denials
        // reach only super.
        if (requestCode == 102 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onActivityResult(101, RESULT_OK, null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow in the action bar just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //Generate filename to save image
    public String generateFileName(){
        // Produces the prefix FTU, the session string under "pn", and a 14-digit local timestamp
        // in year, month, day, hour, minute, second order.
        Calendar calendar = Calendar.getInstance();
        int second = calendar.get(Calendar.SECOND);
        int minute = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March appears as 02; each part is zero-padded, e.g.
        // hour 7 as 07, and two calls in the same second return the same name.
        String fileID = "FTU"+session.getSessionString("pn")+String.format(Locale.US, "%04d%02d%02d%02d%02d%02d", year, month, day, hour, minute, second);

        return fileID;
    }

    private void deletePhotoFile(File deletedFile){
        // Removes deletedFile when it exists, but only while the photoFile field is non-null; the
        // outcome of delete is not checked.
        if(photoFile != null){
            if(deletedFile.exists()){
                deletedFile.delete();
            }
        }
    }

}
