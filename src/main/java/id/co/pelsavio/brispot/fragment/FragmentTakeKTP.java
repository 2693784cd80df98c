/*
 * Takes a camera photo, shows it in img_ktp and keeps a compressed JPEG copy in app-private
 * storage. Tapping bfoto_ktp requests CAMERA if it is missing, or else starts ACTION_IMAGE_CAPTURE
 * with request code 101 and output to a fixed file in public DCIM. onActivityResult reads that
 * file through photoUri, displays it, writes ktp.jpg under files/BRISpot/ in a folder named by
 * folderName, and deletes the DCIM file. When WRITE_EXTERNAL_STORAGE is missing it asks with code
 * 102, and onRequestPermissionsResult replays the 101 result once that is granted.
 */
package id.co.pelsavio.brispot.fragment;

import android.Manifest;
import android.annotation.TargetApi;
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

import static android.app.Activity.RESULT_OK;

public class FragmentTakeKTP extends Fragment {

    /**
     * onCreate reads this key from the arguments. getInt gives 0 when the key is absent, but
     * missing arguments would throw.
     */
    private final static String ARG_POSITION = "position";

    private int position;
    @Bind(R.id.img_ktp) ImageView img_ktp;
    @Bind(R.id.bfoto_ktp) ImageButton bfoto_ktp;
    @Bind(R.id.next_btn) Button next_btn;

    private Uri imageUri = null;
    private String filePrefix = "ktp", suffix ="";
    private Bitmap bitmap;
    File photoFile;
    /**
     * Set when the capture starts and read in onActivityResult. It is the only link between the
     * two, so it must still be set when the result or the permission replay arrives.
     */
    private Uri photoUri;

    /**
     * After a save, filePath is the files directory plus /BRISpot/, folderName, / and ktp.jpg.
     */
    String filePath = "", fileName;
    private String folderName;
    /**
     * Becomes true only once the JPEG is written. It becomes false when decoding returns null or
     * any step throws.
     */
    private Boolean saved = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        position = getArguments().getInt(ARG_POSITION);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout.
        View rootView = inflater.inflate(R.layout.fragment_take_ktp, container, false);

        ButterKnife.bind(this, rootView);

        bfoto_ktp.setOnClickListener(new View.OnClickListener() {
            // The annotation adds no runtime version check, and Activity.checkSelfPermission needs
            // API 23.
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View view) {
                // onRequestPermissionsResult does nothing for a grant of code 101, so after
                // granting, the user taps again to take the photo.
                if(getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 101);
                } else {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    // Every capture uses the same file name, so a new photo replaces the previous
                    // one.
                    File newfile = new File(dir, "CameraContentDemo.jpeg");
                    photoUri = Uri.fromFile(newfile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(takePictureIntent, 101);
                }
            }
        });

        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        ViewCompat.setElevation(rootView, 50f);

        return rootView;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 101:
                if (resultCode == RESULT_OK) {

                    try {
                        // Without write permission the photo is read and saved once it is
                        // granted; break leaves the switch.
                        if(getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                            break;
                        }

                        // On the permission replay, data is null and unused, because the image is
                        // found only through photoUri.
                        bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), photoUri);
                        if(bitmap != null) {
                            img_ktp.setImageBitmap(bitmap);

                            /* SAVE START */
                            String PATH = getActivity().getApplicationContext().getFilesDir().toString();
                            File mydir = new File(PATH + "/BRISpot/" + folderName + "/");
                            // If the folder cannot be created, the FileOutputStream below throws
                            // and the catch reports the failure.
                            mydir.mkdirs();
                            fileName = filePrefix + ".jpg";
                            filePath = PATH + "/BRISpot/" + folderName + "/" + fileName;
                            photoFile = new File(mydir, fileName); // Create image file
                            FileOutputStream fos = new FileOutputStream(photoFile);
                            try {
                                // JPEG quality is on the 0–100 scale.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);

                                fos.flush();
                            } finally {
                                // The stream is closed even when compress or flush throws, and
                                // that exception still reaches the outer catch.
                                fos.close();
                            }
                            saved = true;
                            // The DCIM file is deleted only after the private copy is written, and
                            // the result of delete is not checked.
                            new File(photoUri.getPath()).delete();
                            Toast.makeText(getContext(), fileName, Toast.LENGTH_LONG).show();
                        } else {
                            saved = false;
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        saved = false;
                        Toast.makeText(getContext(), "Gagal menyimpan foto", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
        // Runs for every request code, including the replay from onRequestPermissionsResult.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for code 102 replays the handling with RESULT_OK and null data. A denial
        // leaves the photo unsaved in DCIM.
        if (requestCode == 102 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onActivityResult(101, RESULT_OK, null);
        }
    }
}
