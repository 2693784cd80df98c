/*
 * Drives a data-entry form: onCreate looks up every EditText, the checkbox, the photo button and
 * the action buttons by id after setting the layout, then attaches the listeners. Ticking the
 * checkbox copies the first address group into the domicile group and locks it. The date field
 * opens a DateResultFragment. The photo button starts the camera, and onActivityResult shows the
 * returned thumbnail. The save button opens a custom dialog from dialog_simpan_cpp.
 */
package id.co.pelsavio.brispot;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;

import id.co.pelsavio.brispot.util.DateResultFragment;

public class InputCPP extends AppCompatActivity {
    /**
     * Assigned in onCreate after setContentView. Each domicile field mirrors the matching field of
     * the first address group.
     */
    EditText nik, nama, alamat, rt, rw, provinsi, kota, kecamatan, kelurahan;
    EditText tempatLahir, tanggalLahir;
    EditText alamatDomisili, rtDomisili, rwDomisili, provinsiDomisili, kotaDomisili, kecamatanDomisili, kelurahanDomisili;
    EditText pekerjaan, sektorEkonomi, telp, email;
    private CheckBox sameAsKtp;
    private ImageButton fotoKtpButton;
    /**
     * okButton and cancelButton come from the save dialog each time it opens, not from the
     * activity layout.
     */
    Button lanjutButton, simpanButton, okButton, cancelButton;

    private ImageView imgKtp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_cpp);

        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("Input CPP");

        Spinner statusPerkawinanSPnr = (Spinner) findViewById(R.id.status_pernikahan);

        imgKtp = (ImageView) findViewById(R.id.img_ktp);

        nik = (EditText) findViewById(R.id.nik);
        fotoKtpButton = (ImageButton) findViewById(R.id.bfoto_ktp);

        nama = (EditText) findViewById(R.id.nama);
        alamat = (EditText) findViewById(R.id.alamat);
        rt = (EditText) findViewById(R.id.rt);
        rw = (EditText) findViewById(R.id.rw);
        provinsi = (EditText) findViewById(R.id.provinsi);
        kota = (EditText) findViewById(R.id.kota);
        kecamatan = (EditText) findViewById(R.id.kecamatan);
        kelurahan = (EditText) findViewById(R.id.kelurahan);

        tempatLahir = (EditText) findViewById(R.id.tempat_lahir);
        tanggalLahir = (EditText) findViewById(R.id.tgl);

        alamatDomisili = (EditText) findViewById(R.id.alamat_domisili);
        rtDomisili = (EditText) findViewById(R.id.rt_domisili);
        rwDomisili = (EditText) findViewById(R.id.rw_domisili);
        provinsiDomisili = (EditText) findViewById(R.id.provinsi_domisili);
        kotaDomisili = (EditText) findViewById(R.id.kota_domisili);
        kecamatanDomisili = (EditText) findViewById(R.id.kecamatan_domisili);
        kelurahanDomisili = (EditText) findViewById(R.id.kelurahan_domisili);
        sameAsKtp = (CheckBox) findViewById(R.id.cbSesuai_KTP);

        pekerjaan = (EditText) findViewById(R.id.pekerjaan);
        sektorEkonomi = (EditText) findViewById(R.id.sektor_ekonomi);
        telp = (EditText) findViewById(R.id.telp);
        email = (EditText) findViewById(R.id.email);

        lanjutButton = (Button) findViewById(R.id.lanjut);
        simpanButton = (Button) findViewById(R.id.simpan);

        // A CheckBox toggles its state before the click listener runs, so isChecked below already
        // gives the new state.
        sameAsKtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The values are copied on every click, including unchecking, so the domicile
                // fields keep the KTP values after the box is cleared.
                alamatDomisili.setText(alamat.getText().toString());
                rtDomisili.setText(rt.getText().toString());
                rwDomisili.setText(rw.getText().toString());
                provinsiDomisili.setText(provinsi.getText().toString());
                kotaDomisili.setText(kota.getText().toString());
                kecamatanDomisili.setText(kecamatan.getText().toString());
                kelurahanDomisili.setText(kelurahan.getText().toString());

                // While checked, the copied domicile fields are disabled so they stay equal to the
                // address group. Unchecking enables them again.
                if (sameAsKtp.isChecked()) {
                    alamatDomisili.setEnabled(false);
                    rtDomisili.setEnabled(false);
                    rwDomisili.setEnabled(false);
                    provinsiDomisili.setEnabled(false);
                    kotaDomisili.setEnabled(false);
                    kecamatanDomisili.setEnabled(false);
                    kelurahanDomisili.setEnabled(false);
                } else {
                    alamatDomisili.setEnabled(true);
                    rtDomisili.setEnabled(true);
                    rwDomisili.setEnabled(true);
                    provinsiDomisili.setEnabled(true);
                    kotaDomisili.setEnabled(true);
                    kecamatanDomisili.setEnabled(true);
                    kelurahanDomisili.setEnabled(true);
                }
            }
        });

        tanggalLahir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap shows a new DateResultFragment through the support FragmentManager
                // under the tag "date picker".
                FragmentManager datePicker = getSupportFragmentManager();
                DateResultFragment date = new DateResultFragment();
                date.show(datePicker, "date picker");
            }
        });

        fotoKtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });

        simpanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new Dialog is built on every tap, so earlier dialogs are not reused.
                final Dialog dialog = new Dialog(InputCPP.this);
                // A window feature must be requested before setContentView, or the dialog throws
                // at runtime.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The transparent window background lets only the layout's own background show,
                // without the default dialog frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_simpan_cpp);

                // These lookups search the dialog's layout for its buttons.
                okButton = (Button) dialog.findViewById(R.id.btn_ok);
                cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);


                dialog.setTitle("Pilih Alasan");

                dialog.show();
            }
        });

        lanjutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }


    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app handles image capture. The tap then does
        // nothing, and no message is shown.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // No EXTRA_OUTPUT is given, so the camera app returns only a small thumbnail Bitmap in
            // the result's "data" extra.
            startActivityForResult(takePictureIntent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 matches openCamera. A cancelled capture returns a result other than RESULT_OK and
        // is ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The thumbnail is read from the "data" extra, so its size is whatever the camera app
            // returns, not the full photo.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            imgKtp.setImageBitmap(photo);
        }
    }

    public void onRadioButtonClicked(View view) {
        ((RadioButton) view).isChecked();

        switch (view.getId()) {
            default:
                return;
        }
    }
}
