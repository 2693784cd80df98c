/*
 * Captures one photo with the device camera and stores a compressed copy in the app's private
 * files area, separately for each user. A tap on the capture button first checks the camera
 * permission. If it is held, the tap points the camera at a fixed DCIM file through photoUri and
 * starts the capture with request code 101. onActivityResult matches that same code, decodes the
 * photo from photoUri, shows it in img_id and writes it as a JPEG under a folder named by userId.
 * photoUri is the state the two steps share, so the capture launch must come before the result is
 * handled.
 */
package id.co.pelsavio.brispot.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;

import java.io.File;
import java.io.FileOutputStream;

public class FotoTempatUsaha extends Fragment{
    private int position;
    /**
     * Read in onCreate from the "id" key; it names the per-user subfolder that the JPEG is
     * written into.
     */
    private String userId;
    @Bind(R.id.foto)
    ImageView img_id;
    @Bind(R.id.next_btn)
    Button next_btn;
    @Bind(R.id.bCapture)
    ImageButton bfoto_id;
    /**
     * Base of the saved file name, which becomes usaha.jpg.
     */
    private String filePrefix = "usaha";
    private Bitmap photoBitmap;
    /**
     * Set when the camera is launched and read back in onActivityResult to decode the captured
     * image; it stays null until the first launch.
     */
    private Uri photoUri;
    private String label = "";
    String photoPath = "";
    String fileName;
    File photoFile;
    /**
     * True after a decoded bitmap has been written out, false when decoding gives null; an
     * exception also sets it false.
     */
    private Boolean photoSaved = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt("position");
        userId = getArguments().getString("id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_foto_tempat_usaha, container, false);
        ButterKnife.bind(FotoTempatUsaha.this, view);
        bfoto_id.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onClick(View view) {
                // Without camera permission the tap only asks for it, and the camera opens on a
                // later tap once permission is granted.
                if(getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 101);
                }else{
                    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // give a name to the photo
                    File dirDest = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    // Every capture names this same file in DCIM.
                    final File newFile = new File(dirDest, "CameraContentDemo.jpeg");
                    //photoUri point to the location where the photo will be stored
                    photoUri = Uri.fromFile(newFile);
                    camera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    // Uses the same code, 101, as the permission request; onActivityResult acts
                    // only on 101.
                    startActivityForResult(camera, 101);
                }
            }
        });
        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        ViewCompat.setElevation(view, 50);
        return view;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // The photo is read only when write permission is already held; otherwise
                        // this pass requests it and the capture is loaded once it is granted.
                        if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                        } else {
                            photoBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(),photoUri);
                            if(photoBitmap != null){
                                img_id.setImageBitmap(photoBitmap);

                                ContextWrapper cw = new ContextWrapper(getActivity().getApplicationContext());
                                // The path is filesDir plus a fixed subfolder plus userId; mkdirs
                                // creates any missing levels and does no harm if they already
                                // exist.
                                File directory = new File(cw.getFilesDir().toString()+"/BRISpot/"+userId+"/");
                                directory.mkdirs();

                                fileName = filePrefix+".jpg";
                                // For userId u1 this yields a path ending in /u1/usaha.jpg, the
                                // same file as photoFile, so each user keeps one photo that a
                                // later save overwrites.
                                photoPath = cw.getFilesDir().toString()+"/BRISpot/"+userId+"/"+fileName;
                                photoFile = new File(directory, fileName);

                                FileOutputStream fos = new FileOutputStream(photoFile);
                                try {
                                    // Quality 60 on the 0–100 JPEG scale trades file size for detail.
                                    photoBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);

                                    fos.flush();
                                } finally {
                                    fos.close();
                                }
                                // Set only after the stream has been flushed and closed.
                                photoSaved = true;
                                new File(photoUri.getPath()).delete();
                                Toast.makeText(getContext(), fileName, Toast.LENGTH_LONG).show();
                            }else{
                                photoSaved = false;
                            }
                        }


                    } catch (Exception e) {
                        // Any failure, such as a missing file or a decode or write error, is
                        // logged, marks the photo as not saved and is shown to the user.
                        e.printStackTrace();
                        photoSaved = false;
                        Toast.makeText(getContext(), "Gambar Gagal Disimpan", Toast.LENGTH_LONG).show();
                    }

                }
                break;

        }
        // Called for every request code, after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 102 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onActivityResult(101, Activity.RESULT_OK, null);
        }
    }
}
