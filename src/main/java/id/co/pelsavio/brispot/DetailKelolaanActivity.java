/*
 * Shows one managed customer record, read from the local database by the id passed in the
 * launching intent. Its button opens a follow-up dialog for that same id. onCreate inflates the
 * layout before ButterKnife binds the fields. It then fills the five text views from the
 * KelolaanItem, or shows a "Data tidak ditemukan" toast when the lookup returns null.
 */
package id.co.pelsavio.brispot;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.model.KelolaanItem;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.LanjutPrakarsaKelolaanNew;

public class DetailKelolaanActivity extends android.support.v7.app.AppCompatActivity {
    @Bind(R.id.nik)
    TextView nik;
    @Bind(R.id.no_rek)
    TextView rek;
    @Bind(R.id.nama)
    TextView nama;
    @Bind(R.id.telp)
    TextView telp;
    @Bind(R.id.alamat)
    TextView alamat;
    @Bind(R.id.simpan)
    Button lanjut;

    private DatabaseHelper dataManager;
    private KelolaanItem kelolaan;
    /**
     * Runs as a field initializer, that is, during construction, before onCreate.
     */
    private FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Keeps its empty default when the intent carries no extras, and the button then passes that
     * empty id on.
     */
    private String nasabahId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail_kelolaan);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Detail Nasabah Kelolaan");
        // Binding must follow setContentView, since the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        dataManager = new DatabaseHelper(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getString returns null when there is no "id" extra, so nasabahId can become
            // null here rather than staying empty.
            nasabahId = extras.getString("id");
            kelolaan = dataManager.getKelolaan(nasabahId);
            if(kelolaan != null){
                nik.setText(kelolaan.getNik());
                nama.setText(kelolaan.getNama());
                rek.setText(kelolaan.getNoRek());
                telp.setText(kelolaan.getTelp());
                alamat.setText(kelolaan.getAlamat());
            }else{
                Toast.makeText(this, "Data tidak ditemukan", Toast.LENGTH_LONG).show();
            }

        }


        // The listener is attached whether or not a record was found, so the dialog always
        // receives whatever nasabahId holds.
        lanjut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new LanjutPrakarsaKelolaanNew(DetailKelolaanActivity.this, nasabahId).show();
            }
        });
    }

    /**
     * The action bar's up arrow (android.R.id.home) closes this screen; other items fall through
     * to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == android.R.id.home){
            finish();
            result = true;
        }else{
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
