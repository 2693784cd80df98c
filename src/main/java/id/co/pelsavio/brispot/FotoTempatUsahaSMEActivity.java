/*
 * Shows one stored photo for a record and lets the user retake or delete it. onCreate reads the
 * photo id, record id, position and name from the intent extras, loads the FotoItem through
 * DatabaseHelper.getFoto and decodes its JPEG from the app files directory under
 * BRISpot/<idPrakarsa>/foto_tempat_usaha_sme/. The edit button sends the camera to a fixed DCIM
 * file. onActivityResult decodes that file, writes it again as a new timestamped JPEG in the files
 * directory, passes saveFoto a FotoItem with the same photo id and the new name, and removes the
 * previous file. The delete button removes the record and file after a confirmation and opens
 * ListFotoTempatUsahaSME. onRestart relaunches the screen from its current extras.
 */
package id.co.pelsavio.brispot;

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
import android.support.v7.app.ActionBar;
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

public class FotoTempatUsahaSMEActivity extends AppCompatActivity {
    /**
     * Used only on the delete path; onCreate and onActivityResult each create their own
     * DatabaseHelper.
     */
    private DatabaseHelper dbHelper;

    @Bind(R.id.judul)
    TextView judul;
    @Bind(R.id.foto)
    ImageView foto;

    /**
     * Holds the last decoded image: set in onCreate from the stored file and replaced on each
     * successful capture.
     */
    private Bitmap bitmap;
    /**
     * fileName, filePath and photoFile describe the current stored photo and are moved to the new
     * file on each save; filePath is read only by the missing-file message.
     */
    String fileName;
    String filePath = "";
    File photoFile;

    /**
     * Loaded once in onCreate and not refreshed after a save. Edit does anything only while this
     * is non-null, and delete takes its file name from it.
     */
    private FotoItem photoData;

    private SessionManager session;

    /**
     * These empty defaults are replaced by Bundle.getString, which yields null for any missing
     * key.
     */
    private String idPrakarsa = "";
    private String idGambar = "";
    private String position = "";
    private String nama = "";

    @Bind(R.id.bEdit)
    Button edit;
    @Bind(R.id.bHapus)
    Button hapus;

    /**
     * Points at the internal file after onCreate, then at the DCIM camera target once edit is
     * tapped. onActivityResult decodes whatever it holds at that moment.
     */
    private Uri photoUri;

    private Boolean saved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foto_tempat_usaha_sme);
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("Foto Tempat Usaha SME");
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        ButterKnife.bind(this);

        session = new SessionManager(this);
        dbHelper = new DatabaseHelper(FotoTempatUsahaSMEActivity.this);

        Bundle extras = getIntent().getExtras();
        // Without extras the ids keep their empty defaults and photoData stays null, yet the next
        // block reads its file name, so this screen must be started with these four extras.
        if(extras!=null){
            position = extras.getString("position");
            idGambar = extras.getString("id_gambar");
            idPrakarsa = extras.getString("id_prakarsa");
            nama = extras.getString("nama");
            DatabaseHelper db = new DatabaseHelper(this);
            photoData = db.getFoto(idGambar);
            judul.setText("Gambar " + position);
        }

        fileName = photoData.getFileName();
        try {
            String root = getApplicationContext().getFilesDir().toString();
            // The folder is per record id, e.g. idPrakarsa "P1" gives
            // <filesDir>/BRISpot/P1/foto_tempat_usaha_sme/ plus the stored file name.
            File f = new File(root + "/BRISpot/" + idPrakarsa + "/foto_tempat_usaha_sme/");
            filePath = root + "/BRISpot/" + idPrakarsa + "/foto_tempat_usaha_sme/"+fileName;
            photoFile = new File(f, fileName);
            // A record whose file is gone only shows the full path in a toast, and the image view
            // stays empty.
            if(photoFile.exists()){
                photoUri = Uri.fromFile(photoFile);
                // The image is decoded through the content resolver from a file URI. An
                // IOException is only printed, so the image view stays empty.
                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);
                foto.setImageBitmap(bitmap);
            }
            else{
                Toast.makeText(FotoTempatUsahaSMEActivity.this,"File : "+filePath+" not exist.",Toast.LENGTH_LONG).show();
            }
        } catch (IOException e) {
            e.printStackTrace();

        }

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onClick(View v) {
                // The old file is deleted only after a new capture has been saved.
                if(photoData!=null){
                    // Runtime permission checks exist from API 23. Older versions hold both
                    // permissions from install and go straight to the camera intent.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                                || checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Only the permissions are requested here; after they are granted the
                            // user has to tap the edit button again to launch the camera.
                            requestPermissions(new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                        } else {
                            Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera writes its full-size image to one fixed DCIM file, and
                            // each edit reuses that name. photoUri is switched to it so
                            // onActivityResult can decode the capture from there.
                            File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                            file = new File(file, "CameraContentDemo.jpeg");
                            photoUri = Uri.fromFile(file);
                            in.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                            // Code 101 is the case onActivityResult handles.
                            startActivityForResult(in, 101);
                        }
                    } else {
                        Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        file = new File(file, "CameraContentDemo.jpeg");
                        photoUri = Uri.fromFile(file);
                        in.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        startActivityForResult(in, 101);
                    }
                }
            }
        });

        // Captured so the dialog builder inside the listener gets the activity, not the listener,
        // as its context.
        final FotoTempatUsahaSMEActivity activity = this;
        hapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Konfirmasi");
                builder.setMessage("Hapus Gambar?")
                        .setCancelable(false).setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // The database row is removed first and then the file. The file name comes
                        // from the record loaded in onCreate.
                        dbHelper.deleteFoto(idGambar);

                        String root = getApplicationContext().getFilesDir().toString();
                        File f = new File(root + "/BRISpot/" + idPrakarsa + "/foto_tempat_usaha_sme/");
                        fileName = photoData.getFileName();
                        photoFile = new File(f, fileName);
                        deletePhotoFile(photoFile);

                        Toast.makeText(FotoTempatUsahaSMEActivity.this,"Gambar Berhasil Dihapus.",Toast.LENGTH_SHORT).show();
                        // This instance is finished and the list screen is opened with the record
                        // id and name extras.
                        finish();
                        Intent intent = new Intent(FotoTempatUsahaSMEActivity.this, ListFotoTempatUsahaSME.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", idPrakarsa);
                        bundle.putString("nama",nama);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }).setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                builder.create().show();

            }
        });

    }

    /**
     * On any return to this stopped screen, such as coming back from another activity, this
     * instance finishes and a new one starts from the same intent. The fields are merged back in
     * as extras, so the new instance reloads the record and file from storage.
     */
    @Override
    public void onRestart()
    {
        super.onRestart();
        finish();
        Bundle bundle = new Bundle();
        bundle.putString("position",position);
        bundle.putString("id_gambar",idGambar);
        bundle.putString("id_prakarsa",idPrakarsa);
        bundle.putString("nama",nama);
        getIntent().putExtras(bundle);
        startActivity(getIntent());
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Final local copy of the record id that goes into the saved FotoItem.
        final String prakarsa = idPrakarsa;
        switch (requestCode) {
            case 101:
                // A cancelled or failed capture does nothing here.
                if (resultCode == RESULT_OK) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The edit button asks for write permission before the camera opens:
                            // onRestart finishes this screen as the camera returns, so a grant
                            // asked for only here would come back to no screen.
                            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(
                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                                break;
                            }
                            // The capture is decoded from photoUri, and the data intent is never
                            // read. This is why onRequestPermissionsResult can replay this method
                            // with null data.
                            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);
                            if (bitmap != null) {
                                // A new name is made each time, e.g. "FTU" + pn +
                                // "20240203140509"; ".jpg" is appended below.
                                String id = generateFileName();

                                String root = getApplicationContext().getFilesDir().toString();
                                File f = new File(root + "/BRISpot/" + idPrakarsa + "/foto_tempat_usaha_sme/");
                                // Creates the record folder on the first save. If it already
                                // exists, mkdirs just returns false.
                                f.mkdirs();

                                fileName = id + ".jpg";
                                filePath = root + "/BRISpot/" + idPrakarsa + "/foto_tempat_usaha_sme/"+fileName;
                                // The previous file is kept until saveFoto has run. An exception
                                // before that leaves the old photo on disk.
                                File oldPhotoFile = photoFile;
                                photoFile = new File(f, fileName);
                                FileOutputStream fos;

                                // The finally block closes the stream even if compress throws. The
                                // exception then reaches the outer catch and the failure toast.
                                fos = new FileOutputStream(photoFile);
                                try {
                                    // Re-encodes at JPEG quality 60 (range 0 to 100), so the
                                    // stored file is usually smaller than the camera's output.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                                    fos.flush();
                                } finally {
                                    fos.close();
                                }

                                saved = true;
                                // The DCIM camera file is no longer needed once its image sits in
                                // the files directory.
                                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "CameraContentDemo.jpeg").delete();

                                FotoItem photo = new FotoItem(idGambar, prakarsa , fileName);
                                DatabaseHelper db = new DatabaseHelper(this);
                                db.saveFoto(photo);
                                // Two captures in the same second give the same name, e.g.
                                // FTU…140509.jpg twice. The file was then just overwritten and
                                // must not be deleted, so the equals check skips it.
                                if (oldPhotoFile != null && !oldPhotoFile.equals(photoFile)) deletePhotoFile(oldPhotoFile);

                                foto.setImageBitmap(bitmap);
                                Toast.makeText(FotoTempatUsahaSMEActivity.this, "Gambar Berhasil Disimpan", Toast.LENGTH_LONG).show();
                            } else {
                                saved = false;
                            }
                        } else {
                            // Below API 23 the same save steps run without the write-permission
                            // check.
                            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);
                            if (bitmap != null) {
                                String id = generateFileName();

                                String root = getApplicationContext().getFilesDir().toString();
                                File f = new File(root + "/BRISpot/" + idPrakarsa + "/foto_tempat_usaha_sme/");
                                f.mkdirs();

                                fileName = id + ".jpg";
                                filePath = root + "/BRISpot/" + idPrakarsa + "/foto_tempat_usaha_sme/"+fileName;
                                File oldPhotoFile = photoFile;
                                photoFile = new File(f, fileName);
                                FileOutputStream fos;

                                fos = new FileOutputStream(photoFile);
                                try {
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                                    fos.flush();
                                } finally {
                                    fos.close();
                                }

                                saved = true;
                                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "CameraContentDemo.jpeg").delete();

                                FotoItem photo = new FotoItem(idGambar, prakarsa , fileName);
                                DatabaseHelper db = new DatabaseHelper(this);
                                db.saveFoto(photo);
                                if (oldPhotoFile != null && !oldPhotoFile.equals(photoFile)) deletePhotoFile(oldPhotoFile);

                                foto.setImageBitmap(bitmap);
                                Toast.makeText(FotoTempatUsahaSMEActivity.this, "Gambar Berhasil Disimpan", Toast.LENGTH_LONG).show();
                            } else {
                                saved = false;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(FotoTempatUsahaSMEActivity.this, "Gambar Gagal Disimpan", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 102 is handled. That request asks for a single permission, so grantResults[0]
        // is its result.
        if (requestCode == 102 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Replays the save as if the camera had just returned, reading the capture again from
            // photoUri.
            onActivityResult(101, RESULT_OK, null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // The action bar's up arrow only finishes this screen; no list screen is opened.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Builds "FTU" + session "pn" + year + month + day + hour + minute + second, each field after
     * the year padded to two digits. MONTH is zero-based and HOUR_OF_DAY is 24-hour, so 14:05:09
     * on 3 March gives e.g. "FTU" + pn + "2024" + "02" + "03" + "14" + "05" + "09". Two captures
     * in the same second get the same name.
     */
    public String generateFileName(){
        Calendar cal = Calendar.getInstance();
        int second = cal.get(Calendar.SECOND);
        int minute = cal.get(Calendar.MINUTE);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        String pn = session.getSessionString("pn");
        // Locale.US keeps ASCII digits in the name whatever the device language; %04d and %02d
        // zero-pad, e.g. minute 5 becomes "05".
        String id = "FTU" + pn + String.format(Locale.US, "%04d%02d%02d%02d%02d%02d", year, month, day, hour, minute, second);

        return id;
    }

    private void deletePhotoFile(File file) {
        // Only the photoFile field is null-checked while the argument is used, so callers pass a
        // non-null file.
        if (photoFile != null && file.exists()) {
            // File.delete returns false rather than throwing when it cannot remove the file, and
            // that result is not used here.
            file.delete();
        }
    }
}
