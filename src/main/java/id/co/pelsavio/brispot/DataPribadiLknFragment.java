/*
 * Shows one page of a paged report flow, filled from stored data for the id passed in the
 * fragment's arguments. onCreate loads a PersonalData and a Prakarsa record for that id, so it
 * must run before onCreateView, which reads both without null checks. onCreateView fills the name,
 * date, address, email and phone fields, sets a fixed visit time and shows a one-third-size
 * thumbnail of the ID-card photo stored for that id. The next button passes this page's position
 * back to the hosting LknArkActivity.
 */
package id.co.pelsavio.brispot;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import id.co.pelsavio.brispot.model.CppRecord;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.SessionManager;

import java.io.File;
import java.io.IOException;

public class DataPribadiLknFragment extends Fragment {

    EditText dateField;
    Button nextButton;
    private int position;


    private SessionManager sessionManager;
    private String id, type;
    private Uri ktpUri;
    private PersonalData personalData;
    private Prakarsa applicant;
    private Bitmap ktpBitmap;

    ImageView ktpImage;

    private String[] genderLabels = new String[]{"Laki - Laki", "Perempuan"};
    private String[] genderCodes = new String[]{"L", "P"};

    private int requestCode = 101;
    private CppRecord prakarsaData = null;
    private DatabaseHelper dbHelper = null;

    /**
     * The three values travel in the arguments Bundle, so the framework can restore them when it
     * recreates the fragment; onCreate reads them back under the same keys.
     */
    public static DataPribadiLknFragment newInstance(int position, String id, String type) {
        DataPribadiLknFragment f = new DataPribadiLknFragment();
        Bundle b = new Bundle();
        b.putInt("position", position);
        b.putString("id", id);
        b.putString("type", type);

        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was built without newInstance, so these reads
        // depend on that factory.
        position = getArguments().getInt("position");
        id = getArguments().getString("id");
        type = getArguments().getString("type");

        dbHelper = new DatabaseHelper(getActivity());
        sessionManager = new SessionManager(getActivity());
        // Both lookups use the same id, and onCreateView dereferences both results.
        personalData = dbHelper.getPersonalData(id);
        applicant = dbHelper.getPrakarsa(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_data_pribadi_lkn, container, false);

        // init view
        dateField = (EditText) view.findViewById(R.id.tanggal);
        nextButton = (Button) view.findViewById(R.id.next);
        namaField = (EditText) view.findViewById(R.id.nama1);
        addressField = (EditText) view.findViewById(R.id.alamat);
        phoneField = (EditText) view.findViewById(R.id.no_telepon);
        emailField = (EditText) view.findViewById(R.id.email);
        visitTimeField = (EditText) view.findViewById(R.id.waktu_kunjungan);
        ktpImage = (ImageView) view.findViewById(R.id.img_ktp);
        personalLayout = (LinearLayout) view.findViewById(R.id.data_pribadi);
        documentLayout = (LinearLayout) view.findViewById(R.id.data_dokumen_pendukung);
        assessmentLayout = (LinearLayout) view.findViewById(R.id.data_assesment);
        followUpLayout = (LinearLayout) view.findViewById(R.id.data_rtl_tanggapan_atasan);
        pribadiLayout = (LinearLayout) view.findViewById(R.id.pribadi_layout);


        // fill info
        namaField.setText(applicant.getNama());
        addressField.setText(personalData.getAlamat());
        emailField.setText(personalData.getEmail());
        phoneField.setText(personalData.getPhone());
        // The visit time always starts at this fixed value; no stored record supplies it.
        visitTimeField.setText("08.00");

        dateField.setText(applicant.getTanggal());

        String file = "";
        try {
            file = getActivity().getFilesDir().toString();
            // For id "A1" the photo is read from <filesDir>/BRISpot/A1/prakarsa/ktp.jpg. mkdirs
            // only creates the folder when it is missing. FotoUsahaArkFragment writes its photo
            // copy to this layout, keyed by the returned refno.
            File fileDir = new File(file + "/BRISpot/" + id + "/prakarsa/");
            fileDir.mkdirs();

            File file2 = new File(fileDir, "ktp.jpg");
            if (file2.exists()) {
                ktpUri = Uri.fromFile(file2);
                ktpBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), ktpUri);
                // Integer division sets the thumbnail size: a 1200x900 photo gives 400x300.
                // extractThumbnail scales the image and crops it to that size.
                Bitmap bitmap = ThumbnailUtils.extractThumbnail(
                        ktpBitmap,
                        ktpBitmap.getWidth() / 3,
                        ktpBitmap.getHeight() / 3
                );
                ktpImage.setImageBitmap(bitmap);
            } else {
                // A missing photo only triggers a toast; the text fields and button still work.
                Toast.makeText(this.getActivity(), "File : not exist.", Toast.LENGTH_LONG).show();
            }


        } catch (IOException ioe) {
            // A decode failure is only printed, and the image view stays empty.
            ioe.printStackTrace();
        }

        // The cast requires LknArkActivity as host; the activity maps the position to the next
        // page.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LknArkActivity) getActivity()).moveToPage(position);
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == this.requestCode) {
            intent.getStringExtra("date");
        }
    }

    /**
     * These view references are assigned in onCreateView and stay null until it has run.
     */
    EditText namaField;
    EditText addressField;
    EditText phoneField;
    EditText emailField;
    EditText visitTimeField;
    LinearLayout personalLayout;
    LinearLayout documentLayout;
    LinearLayout assessmentLayout;
    LinearLayout followUpLayout;
    LinearLayout pribadiLayout;
}
