/*
 * Shows a collateral form whose view fields ButterKnife fills, optionally pre-fills it from the
 * database, and snapshots its text into String fields when the save button is tapped. onCreate
 * reads the id, id_agunan and action extras; when action is edit, it loads an Agunan through
 * DatabaseHelper and copies three of its values into the form. It then wires the fixed-choice
 * fields to ListPopupWindows over the option arrays, the postal-code field to an ItemSearchDialog
 * and the date field to a SpouseDateFragment. The save button runs saveForm, and any exception
 * from it is reported in a toast.
 */
package id.co.pelsavio.brispot;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.model.Agunan;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.ItemSearchDialog;
import id.co.pelsavio.brispot.util.SpouseDateFragment;

public class SurveyAgunanActivity extends AppCompatActivity{

    /**
     * Each popup is built once in onCreate, anchored under its field and reused on every tap.
     */
    private ListPopupWindow statusBuktiPopup, statusAgunanPopup, tipeAgunanPopup;
    Agunan agunan;
    DatabaseHelper dbHelper;
    /**
     * The first three values come from the intent extras in onCreate. The rest, from savedAgunanId
     * on, are written only by saveForm and hold the form's text as of the last save tap.
     */
    String extraId, agunanId, action, savedAgunanId, savedId, tipeAgunan, deskripsiAgunan,
    atasNama, statusBuktiKepemilikan, nomorSertifikat, tglBuktiKepemilikan, alamatAgunan,
    kelurahanValue, kecamatanValue, provinsiValue, kabupatenValue,kodeDati2,
    kodePos, nilaiPasarWajar, nilaiLikuidasi, luasTanah,
    keteranganValue, statusAgunan, idAgunanLas;
    String fallback = "";
    /**
     * Item-click handlers index these arrays with the clicked list position, so each handler must
     * use the same array that was given to its popup's adapter; rows show in array order.
     */
    private String[] statusBuktiOptions = {"Sertifikat Hak Milik", "Sertifikat Hak Guna Bangunan", "Sertifikat Hak Pakai", "Girik/Petok", "Lainnya"};
    private String[] statusAgunanOptions = {"TERSEDIA", "INDENT"};
    private String[] tipeAgunanOptions = {"TANAH", "TANAH RUMAH TINGGAL", "BANGUNAN", "PROPERTI KOMERSIAL", "KENDARAAN", "AGUNAN LAINNYA"};

    /**
     * These stay null until ButterKnife.bind in onCreate runs the ViewBinder, which writes them
     * directly and so needs them package-visible.
     */
    @Bind(R.id.tipe_agunan) EditText tipe_agunan;
    @Bind(R.id.deskripsi_agunan) EditText deskripsi_agunan;
    @Bind(R.id.atas_nama) EditText atas_nama;
    @Bind(R.id.status_bukti_kepemilikan) EditText status_bukti_kepemilikan;
    @Bind(R.id.nomor_sertifikat) EditText nomor_sertifikat;
    @Bind(R.id.tgl_pasangan) EditText tgl_bukti_kepemilikan;
    @Bind(R.id.alamat_agunan) EditText alamat_agunan;
    @Bind(R.id.kelurahan) EditText kelurahan;
    @Bind(R.id.kecamatan) EditText kecamatan;
    @Bind(R.id.provinsi) EditText provinsi;
    @Bind(R.id.kabupaten) EditText kabupaten;
    @Bind(R.id.kode_dati2) EditText kode_dati2;
    @Bind(R.id.kode_pos) EditText kode_pos;
    @Bind(R.id.nilai_pasar_wajar) EditText nilai_pasar_wajar;
    @Bind(R.id.nilai_likuidasi) EditText nilai_likuidasi;
    @Bind(R.id.luas_tanah) EditText luas_tanah;
    @Bind(R.id.keterangan) EditText keterangan;
    @Bind(R.id.status_agunan) EditText status_agunan;
    @Bind(R.id.id_agunan_las) EditText id_agunan_las;
    @Bind(R.id.simpan) Button simpan;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_agunan);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Data Agunan");
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout, and it must precede every use of the fields below.
        ButterKnife.bind(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.extraId = extras.getString("id");
            this.agunanId = extras.getString("id_agunan");
            this.action = extras.getString("action");
        }

        // The literal is the receiver, so a null action, including the no-extras case, yields
        // false instead of throwing. The check ignores case, so EDIT or Edit also select edit
        // mode.
        if ("edit".equalsIgnoreCase(action)) {
            dbHelper = new DatabaseHelper(this);
            agunan = dbHelper.getAgunan(this.agunanId);
            // The helper is closed straight after the read, so no database handle stays open for
            // the life of the screen.
            dbHelper.closeDatabase();
            // Only type, description and owner name are pre-filled; the other fields keep whatever
            // the layout gives them.
            if (agunan != null) {
                tipe_agunan.setText(agunan.getTipeAgunan());
                deskripsi_agunan.setText(agunan.getDeskripsiAgunan());
                atas_nama.setText(agunan.getAtasNama());
            }

        } else {
            Toast.makeText(SurveyAgunanActivity.this, "Buat Baru", Toast.LENGTH_LONG).show();
        }

        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from saveForm is caught and shown in a long toast with its
                // message, so a failing save leaves the activity running.
                try {
                    saveForm();
                } catch (Exception ex) {
                    Toast.makeText(SurveyAgunanActivity.this, "Error " + ex.getMessage().toString(), Toast.LENGTH_LONG).show();
                }
            }
        });

        kode_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap. It is handed the postal-code field together
                // with the provinsi, kabupaten, kecamatan, kelurahan and kode_dati2 fields.
                ItemSearchDialog itemSearchDialog = new ItemSearchDialog(SurveyAgunanActivity.this, kode_pos, provinsi, kabupaten, kecamatan, kelurahan, kode_dati2);
                // The toast reads kode_dati2 before the dialog is shown, so it reports the value
                // left by an earlier pick, or whatever the layout starts with.
                Toast.makeText(SurveyAgunanActivity.this, "kode " + kode_dati2.getText().toString(), Toast.LENGTH_LONG).show();
                itemSearchDialog.show();
            }
        });

        tgl_bukti_kepemilikan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                // A fresh date picker fragment is shown on every tap, under the tag date picker,
                // through the support fragment manager.
                SpouseDateFragment datePicker = new SpouseDateFragment();
                datePicker.show(fm, "date picker");
            }
        });

        status_bukti_kepemilikan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The popup lists tipeAgunanOptions through the lsit_item row layout and opens under
        // tipe_agunan. It is as wide as its rows and 500 pixels tall. It is modal, so it holds
        // input focus until dismissed.
        tipeAgunanPopup = new ListPopupWindow(this);
        tipeAgunanPopup.setAdapter(new ArrayAdapter(this, R.layout.lsit_item, tipeAgunanOptions));
        tipeAgunanPopup.setAnchorView(tipe_agunan);
        tipeAgunanPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
        tipeAgunanPopup.setHeight(500);
        tipeAgunanPopup.setModal(true);
        tipeAgunanPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into the array; for example, position 2 writes
                // BANGUNAN. dismiss is needed because a ListPopupWindow stays open after an item
                // click.
                tipe_agunan.setText(tipeAgunanOptions[position]);
                tipeAgunanPopup.dismiss();
            }
        });

        tipe_agunan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipeAgunanPopup.show();
            }
        });

        statusBuktiPopup = new ListPopupWindow(this);
        statusBuktiPopup.setAdapter(new ArrayAdapter(this, R.layout.lsit_item, statusBuktiOptions));
        statusBuktiPopup.setAnchorView(status_bukti_kepemilikan);
        statusBuktiPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
        statusBuktiPopup.setHeight(500);
        statusBuktiPopup.setModal(true);
        statusBuktiPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, position 3 writes Girik/Petok into status_bukti_kepemilikan.
                status_bukti_kepemilikan.setText(statusBuktiOptions[position]);
                statusBuktiPopup.dismiss();
            }
        });

        status_bukti_kepemilikan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusBuktiPopup.show();
            }
        });

        statusAgunanPopup = new ListPopupWindow(this);
        statusAgunanPopup.setAdapter(new ArrayAdapter(this, R.layout.lsit_item, statusAgunanOptions));
        statusAgunanPopup.setAnchorView(status_agunan);
        statusAgunanPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
        // This popup is 200 pixels tall, against 500 for the other two, and lists the two
        // statusAgunanOptions; position 1 writes INDENT.
        statusAgunanPopup.setHeight(200);
        statusAgunanPopup.setModal(true);
        statusAgunanPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                status_agunan.setText(statusAgunanOptions[position]);
                statusAgunanPopup.dismiss();
            }
        });

        status_agunan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusAgunanPopup.show();
            }
        });
    }

    /**
     * The home item is the up arrow enabled in onCreate and closes the activity with finish. Every
     * other item goes to the superclass, whose answer is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            default: retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }

    // Copies the current form input into the activity's fields.
    private void saveForm() {
        new DatabaseHelper(this);
        // A missing id becomes an empty string, so savedAgunanId is never null, and agunanId
        // itself is overwritten too. extraId is copied as is, so savedId can be null.
        if (agunanId == null) {
            agunanId="";
        }
        savedAgunanId = agunanId;
        savedId = extraId;
        // Each value is a String snapshot of the field's text at the moment of the tap; an empty
        // field gives an empty string rather than null.
        tipeAgunan = tipe_agunan.getText().toString();
        deskripsiAgunan = deskripsi_agunan.getText().toString();
        atasNama = atas_nama.getText().toString();
        statusBuktiKepemilikan = status_bukti_kepemilikan.getText().toString();
        nomorSertifikat = nomor_sertifikat.getText().toString();
        tglBuktiKepemilikan = tgl_bukti_kepemilikan.getText().toString();
        alamatAgunan = alamat_agunan.getText().toString();
        kelurahanValue = kelurahan.getText().toString();
        kecamatanValue = kecamatan.getText().toString();
        provinsiValue = provinsi.getText().toString();
        kabupatenValue = kabupaten.getText().toString();
        kodeDati2 = kode_dati2.getText().toString();
        kodePos = kode_pos.getText().toString();
        nilaiPasarWajar = nilai_pasar_wajar.getText().toString();
        nilaiLikuidasi = nilai_likuidasi.getText().toString();
        luasTanah = luas_tanah.getText().toString();
        keteranganValue = keterangan.getText().toString();
        statusAgunan = status_agunan.getText().toString();
        idAgunanLas = id_agunan_las.getText().toString();
    }


}
