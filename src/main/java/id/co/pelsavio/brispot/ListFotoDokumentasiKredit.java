/*
 * Shows a fixed menu of seven photo document categories for one credit application and opens the
 * matching capture screen. Three parallel arrays give each row position its document type code,
 * its single or multiple flag, and its display title. If the application's code passes
 * CodeValidator, the titles are swapped for a set whose last entry reads "Foto SK". Single-photo
 * rows go straight to the photo screen, while multiple-photo rows go to the caption list screen.
 * Both screens get the same extras.
 */
package id.co.pelsavio.brispot;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.util.CodeValidator;
import id.co.pelsavio.brispot.util.DatabaseHelper;

public class ListFotoDokumentasiKredit extends AppCompatActivity {
    private ListView listView;
    private Button lanjutButton;
    private Prakarsa prakarsa;

    private String idPrakarsa, nama;
    /**
     * jenisFotoCodes, flags and titles must stay the same length and in the same order, because
     * the click handler indexes all three by row position.
     */
    private String[] jenisFotoCodes = {"debitur", "pasangan", "ijin_usaha", "kk", "npwp", "agunan", "lain"};
    private String[] flags = {"single", "single", "multiple", "single", "single", "multiple", "multiple"};
    private String[] titles = {"Foto Debitur", "Foto Istri/Suami", "Foto Ijin Usaha", "Foto Kartu Keluarga", "Foto NPWP", "Foto Bukti Kepemilikan Agunan", "Lain-Lain"};
    private DatabaseHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_foto_dokumentasi_kredit);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Dokumentasi Kredit");

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            idPrakarsa = extras.getString("id_prakarsa");
            nama = extras.getString("nama");

            // The database helper and application record are loaded only when extras are present.
            dbHelper = new DatabaseHelper(this);
            prakarsa = dbHelper.getPrakarsa(idPrakarsa);

            if (CodeValidator.isSpecialCode(prakarsa.getKode())) {
                // Only the displayed title of the last row changes here; its code stays "lain" and
                // its flag stays "multiple".
                titles = new String[] {"Foto Debitur", "Foto Istri/Suami", "Foto Ijin Usaha", "Foto Kartu Keluarga", "Foto NPWP", "Foto Bukti Kepemilikan Agunan", "Foto SK"};
            }
        }

        listView = (ListView) findViewById(R.id.list_view);
        lanjutButton = (Button) findViewById(R.id.lanjut_btn);

        // The adapter shows titles as they stand at this point, so the swap for the special code
        // has to happen before this line.
        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.general_list_view, R.id.title, titles);
        listView.setAdapter(adapter);

        listView.setClipToPadding(false);
        listView.setDivider(null);
        // Converts 8 dp to pixels for the display density and uses it as the blank gap between
        // rows, since the divider drawable is removed.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        listView.setDividerHeight(margin);
        listView.setFadingEdgeLength(0);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("id_prakarsa", idPrakarsa);
                bundle.putString("jenis_foto", jenisFotoCodes[position]);
                bundle.putString("title", titles[position]);
                // The flag tells the next screen whether the document type holds one photo or
                // several. The list screen sends "multiple" onward no matter what it received.
                bundle.putString("flag", flags[position]);

                Intent intent = new Intent(ListFotoDokumentasiKredit.this, FotoDokumentasiKreditActivity.class);
                intent.putExtras(bundle);

                Intent moreIntent = new Intent(ListFotoDokumentasiKredit.this, ListDetailDokumentasiKredit.class);
                moreIntent.putExtras(bundle);
                // single-photo entries open the photo screen, multi-photo entries open the list
                switch (position)  {
                    // The positions sent to the list screen, 2, 5 and 6, are the same ones marked
                    // "multiple" in flags. A new category needs a matching case here as well as an
                    // entry in each array.
                    case 0:
                        startActivity(intent);
                        break;
                    case 1:
                        startActivity(intent);
                        break;
                    case 2:
                        startActivity(moreIntent);
                        break;
                    case 3:
                        startActivity(intent);
                        break;
                    case 4:
                        startActivity(intent);
                        break;
                    case 5:
                        startActivity(moreIntent);
                        break;
                    case 6:
                        startActivity(moreIntent);
                        break;
                }
            }
        });

        lanjutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Lanjut" only closes this menu; nothing is saved here, because each photo screen
                // stores its own data.
                finish();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
