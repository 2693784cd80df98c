/*
 * Shows one stored photo for a record, chosen by a position index. newInstance puts the index and
 * the id into the arguments, and onCreate reads them back. onCreateView turns the index into a
 * title and a file name, then loads type.jpg from BRISpot/prakarsa/id/ under the app's files
 * directory into the image view if that file exists, or shows a toast with the path if not. The
 * fragment must be created through newInstance, because onCreate reads both values from the
 * arguments bundle.
 */
package id.co.pelsavio.brispot.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.DokumentasiKreditActivity;
import id.co.pelsavio.brispot.R;

import java.io.File;
import java.io.IOException;

public class DokumentasiKredit extends Fragment {
    private static final String KEY_POSITION = "position";
    private SharedPreferences prefs;
    private Uri selectedUri = null;

    /**
     * Replaced in every branch of onCreateView before it is used to name the file.
     */
    private String photoType = "ktp";
    private String photoLabel = "";
    String photoPath = "";
    /**
     * Set true only after the bitmap has been loaded and shown; nothing here sets it back.
     */
    private Boolean hasPhoto = false;

    File photoFile;
    private int position;
    private Uri photoUri;
    private Bitmap photoBitmap;
    private String prakarsaId;

    @Bind(R.id.bCapture)
    Button bfoto;

    @Bind(R.id.foto)
    ImageView img;

    private TextView titleView;
    private Context appContext;

    String photoFileName;

    public static DokumentasiKredit newInstance(int position, String prakarsa) {
        DokumentasiKredit f = new DokumentasiKredit();
        Bundle b = new Bundle();
        b.putInt(KEY_POSITION, position);
        b.putString("id", prakarsa);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        position = getArguments().getInt(KEY_POSITION);
        prakarsaId = getArguments().getString("id");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dokumentasi_kredit, parent,false);
        // Must run before img and bfoto are used below, since this call is what fills those two
        // fields.
        ButterKnife.bind(this, view);

        appContext = DokumentasiKreditActivity.getAppContext();

        titleView = (TextView) view.findViewById(R.id.title);

        // Positions 0 to 4 each pick a title and a type. Any other value, including a negative
        // one, falls back to the same pair as 0. For example, position 4 gives npwp.jpg.
        if (position == 0) {
            titleView.setText("Foto Debitur");
            photoType = "debitur";
        } else if (position == 1) {
            titleView.setText("Foto Istri/Suami");
            photoType = "pasangan";
        } else if (position == 2) {
            titleView.setText("Foto Ijin Usaha");
            photoType = "ijim usaha";
        } else if (position == 3) {
            titleView.setText("Foto Kartu Keluarga");
            photoType = "kk";
        } else if (position == 4) {
            titleView.setText("Foto NPWP");
            photoType = "npwp";
        }
        else {
            titleView.setText("Foto Debitur");
            photoType = "debitur";
        }

        try {
            final File dirKredit = appContext.getApplicationContext().getFilesDir();
            String fileLoc = dirKredit.toString();
            final File dir = new File(fileLoc + "/BRISpot/prakarsa/" + this.prakarsaId + "/");


            photoFileName = photoType + ".jpg";
            // Built from the same parts as dir plus photoFileName, so it matches photoFile's path.
            // Here it feeds the toast text.
            photoPath = fileLoc + "/BRISpot/prakarsa/" + this.prakarsaId + "/" + photoFileName;
            photoFile = new File(dir, photoFileName);

            if (photoFile.exists()) {
                photoUri = Uri.fromFile(photoFile);
                photoBitmap = MediaStore.Images.Media.getBitmap(appContext.getContentResolver(),
                        photoUri);

                img.setImageBitmap(photoBitmap);
                hasPhoto = true;
            } else {
                Toast.makeText(getActivity(), "File : " + photoPath + " not exist.", Toast.LENGTH_LONG).show();
            }


        } catch (IOException e) {
            // Only a failed bitmap read lands here. The error is printed and the method carries
            // on, so the click listener and preferences are still set up.
            e.printStackTrace();
        }

        bfoto.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {

            }
        });

        prefs = getActivity().getSharedPreferences("mySess", Context.MODE_PRIVATE);
        ViewCompat.setElevation(view, 50);
        return view;
    }


}
