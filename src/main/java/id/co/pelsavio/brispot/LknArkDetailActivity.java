/*
 * Shows a read-only summary of one prakarsa record and leads on to the LKN ARK form. onCreate
 * reads the record id, type and daily id from the launching intent. It loads the prakarsa and the
 * personal data for that same id from DatabaseHelper and fills the detail text views, while the
 * type, product and time suffix are fixed strings. The button passes the id and daily id on to
 * LknArkActivity.
 */
package id.co.pelsavio.brispot;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.util.DatabaseHelper;

public class LknArkDetailActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * Defaults to empty so the database lookups run with "" when the intent has no extras;
     * getString can still put null here when a key is missing.
     */
    private String recordId = "";
    private String recordType = "";
    private String dailyId = "";
    private DatabaseHelper dbHelper= null;
    private Prakarsa prakarsa;
    private PersonalData nasabah;

    TextView nameText;
    TextView addressText;
    TextView typeText;
    TextView productText;
    TextView timeText;
    Button lknButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_lkn_ark);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My Organizer");

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            recordId = extras.getString("id");
            recordType = extras.getString("type");
            dailyId = extras.getString("id_daily");
        }

        dbHelper = new DatabaseHelper(this);
        // Both lookups use the same recordId, so the name shown comes from the prakarsa row and
        // the address from the personal data row of one record.
        prakarsa = dbHelper.getPrakarsa(recordId);
         nasabah = dbHelper.getPersonalData(recordId);

        nameText=(TextView)findViewById(R.id.detail_nama);
        addressText=(TextView)findViewById(R.id.detail_alamat);
        typeText=(TextView)findViewById(R.id.detail_jenis);
        productText=(TextView)findViewById(R.id.detail_produk);
        timeText=(TextView)findViewById(R.id.detail_waktu);
        lknButton = (Button) findViewById(R.id.lkn_btn);

        nameText.setText(prakarsa.getNama());
        addressText.setText(nasabah.getAlamat());
        typeText.setText("LKN ARK");
        productText.setText("Pinjaman");
        // Appends a fixed time to the stored date, so a tanggal of X is shown as "X 08.00 AM".
        timeText.setText(prakarsa.getTanggal() + " 08.00 AM");

        lknButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LknArkDetailActivity.this,LknArkActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", recordId);
                // The incoming recordType is not forwarded; the next screen receives an empty
                // type.
                bundle.putString("type", "");
                bundle.putString("id_daily", dailyId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


    }
}
