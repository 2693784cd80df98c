/*
 * Lets a surveyor edit the business address stored in a survey's UsahaData record. onCreate reads
 * the "id" extra, loads that record and fills the address fields. Tapping the postal-code field
 * opens an ItemSearchDialog, and the save button runs saveAlamat. saveAlamat builds a new
 * UsahaData from the current field text, updates the row if one exists and inserts one otherwise.
 * On success the screen closes; on failure or an exception it stays open and shows a toast.
 */
package id.co.pelsavio.brispot;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.model.UsahaData;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.ItemSearchDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class SurveyAlamatInstansi extends android.support.v7.app.AppCompatActivity {
    /**
     * Key used both to load and to save the record. It stays empty when the activity starts with
     * no extras. With extras but no "id" key, Bundle.getString makes it null.
     */
    private String surveyId = "";

    private DatabaseHelper dbHelper = null;
    /**
     * Holds the record loaded in onCreate and is used only to prefill the form. saveAlamat
     * declares its own local of the same name.
     */
    private UsahaData alamatData = null;
    private String catatan = "";
    private String jenisAlamat = "alamat instansi";
    private Uri imageUri = null;
    private String kodeStatus = "";
    private String kodeLokasi = "";

    @Bind(R.id.alamat)
    EditText alamat;
    @Bind(R.id.rt)
    EditText rt;
    @Bind(R.id.rw)
    EditText rw;
    @Bind(R.id.pos)
    EditText pos;
    @Bind(R.id.dati2_dom)
    EditText dati2_dom;
    @Bind(R.id.provinsi)
    EditText provinsi;
    @Bind(R.id.kota)
    EditText kota;
    @Bind(R.id.kecamatan)
    EditText kecamatan;
    @Bind(R.id.kelurahan)
    EditText kelurahan;
    @Bind(R.id.simpan)
    Button simpan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_alamat_instansi);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Survey Alamat Instansi");
        // Must run after setContentView so the views exist, and before any bound field is touched
        // below. Until then every @Bind field is null.
        ButterKnife.bind(this);

        Bundle bundle = getIntent().getExtras();
        dbHelper = new DatabaseHelper(this);
        if (bundle != null) {
            surveyId = bundle.getString("id");
            alamatData = dbHelper.getUsahaData(surveyId);

            // A null result leaves the form blank. Saving then takes the insert branch, unless a
            // row has appeared for this id in the meantime.
            if (alamatData != null) {
                alamat.setText(alamatData.getAlamat());
                rt.setText(alamatData.getRt());
                rw.setText(alamatData.getRw());
                pos.setText(alamatData.getKodePos());
                dati2_dom.setText(alamatData.getKota());
                provinsi.setText(alamatData.getProvinsi());
                kota.setText(alamatData.getKota());
                kecamatan.setText(alamatData.getKecamatan());
                kelurahan.setText(alamatData.getKelurahan());
            }
        }

        // The dialog receives the postal-code field and the region fields directly. Nothing is
        // read back from it here, so whatever it selects reaches saveAlamat only through the text
        // of those fields.
        pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ItemSearchDialog dialog = new ItemSearchDialog(SurveyAlamatInstansi.this, pos, provinsi, kota, kecamatan, kelurahan, dati2_dom);
                dialog.show();
            }
        });

        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAlamat();
            }
        });
    }

    /**
     * Reads the fields exactly as typed, with no validation, so an empty field is stored as an
     * empty string.
     */
    private void saveAlamat(){
        Date currentTime = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");
        String tanggal = df.format(currentTime);

        String alamatText = alamat.getText().toString();
        String rtText = rt.getText().toString();
        String rwText = rw.getText().toString();
        String posText = pos.getText().toString();
        String dati2Text = pos.getText().toString();

        String provinsiText = provinsi.getText().toString();
        String kotaText = kota.getText().toString();
        String kecamatanText = kecamatan.getText().toString();
        String kelurahanText = kelurahan.getText().toString();

        try {
            // The constructor is positional: surveyId fills the first two slots and the eight
            // address values sit together near the end. Every other slot is an empty string or an
            // empty JSONObject. Moving an argument moves it into another column.
            UsahaData alamatData = new UsahaData(surveyId,surveyId,"","","","","","",
                    "","","","","","","",
                    "","","",
                    "","","","","","","",
                    "","","","","","","",
                    "","","","","",
                    alamatText,rtText,rwText,posText,provinsiText,kotaText,kecamatanText,kelurahanText,
                    "","",new JSONObject());

            // update an existing record, otherwise insert a new one
            int updateValue = 0;
            // The row count is checked at save time rather than taken from the record loaded in
            // onCreate. This avoids inserting a second row when one already exists for surveyId.
            if (dbHelper.countUsahaData(surveyId) > 0){
                updateValue = dbHelper.updateUsahaData(alamatData);
            }
            else{
                dbHelper.insertUsahaData(alamatData);
                // The insert's result is not inspected, so an insert always counts as success
                // here; only an exception reaches the catch.
                updateValue = 1;
            }

            // On the update path, 0 affected rows means no row matched surveyId. The screen stays
            // open so the user can try again.
            if (updateValue > 0){
                Toast.makeText(this, "Sukses survey alamat instansi.",Toast.LENGTH_LONG).show();
                finish();
            }
            else{
                Toast.makeText(this, "Gagal update data alamat instansi.",Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e){
            // Any exception thrown while building or writing the record shows only its message,
            // and the activity is not finished.
            Toast.makeText(this, e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The action-bar home button closes the screen without saving. Every other item is passed to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }
}
