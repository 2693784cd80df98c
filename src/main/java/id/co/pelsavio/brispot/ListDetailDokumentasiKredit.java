/*
 * Shows the stored photo captions of one document type for one credit application and lets the
 * user add more. The application id, the document type and the screen title arrive as intent
 * extras, and each list row opens the photo screen for that row's stored image id. The floating
 * button asks for a caption, saves a new record under a freshly generated id, and then opens the
 * photo screen for it. Because onResume reloads the list from the database, a record added on the
 * photo screen appears when the user comes back.
 */
package id.co.pelsavio.brispot;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import id.co.pelsavio.brispot.model.DokumentasiRecord;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.SessionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ListDetailDokumentasiKredit extends AppCompatActivity {
    private ListView listView;
    private Bundle extras;
    private SessionManager prefs;
    private ArrayAdapter<String> adapter;

    private String idPrakarsa, nama;
    private String[] labels;
    private int count;
    /**
     * Holds the records in the same order as labels, so a list position is also an index into this
     * list.
     */
    private ArrayList<DokumentasiRecord> items;
    private DokumentasiRecord newItem;
    private DatabaseHelper dbHelper;

    /**
     * judulGambar keeps the last caption entered in the dialog, and emptyString is passed as the
     * new record's third constructor value.
     */
    private String title, jenisFoto, judulGambar = "", emptyString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_detail_dokumentasi_kredit);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prefs = new SessionManager(this);
        dbHelper = new DatabaseHelper(this);

        extras = getIntent().getExtras();
        if (extras != null) {
            jenisFoto = extras.getString("jenis_foto");
            idPrakarsa = extras.getString("id_prakarsa");
            title = extras.getString("title");
            nama = extras.getString("nama");

            getSupportActionBar().setTitle(title);
        }

        listView = (ListView) findViewById(R.id.list_view);

        // Loads the records that match both the application id and the document type; an empty
        // result gives an empty list.
        items = dbHelper.getDokumentasiList(idPrakarsa, jenisFoto);
        count = items.size();
        labels = new String[count];

        for(int i = 0; i < count; i++) {
            DokumentasiRecord item = items.get(i);
            labels[i]=item.getJudulGambar();
        }

        // Rows are built from the caption strings alone, and each caption is placed in the
        // R.id.title view of the general_list_view row layout.
        adapter = new ArrayAdapter<>(this, R.layout.general_list_view, R.id.title, labels);
        listView.setAdapter(adapter);

        listView.setClipToPadding(false);
        listView.setDivider(null);
        // Converts 8 dp to pixels for the current screen density; at a density of 2.0 this gives
        // 16 px. With the divider drawable removed, this height becomes blank spacing between
        // rows.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        listView.setDividerHeight(margin);
        listView.setFadingEdgeLength(0);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("id_prakarsa", idPrakarsa);
                // The position indexes items directly, which holds only while items and the
                // adapter's labels come from the same load.
                bundle.putString("id_gambar", items.get(position).getIdGambar());
                bundle.putString("jenis_foto", jenisFoto);
                bundle.putString("title", title);
                bundle.putString("flag", "multiple");

                Intent intent = new Intent(ListDetailDokumentasiKredit.this, FotoDokumentasiKreditActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        ((FloatingActionButton) findViewById(R.id.fab)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(ListDetailDokumentasiKredit.this);
                alert.setTitle("Keterangan Foto");

                final EditText edittext = new EditText(ListDetailDokumentasiKredit.this);
                alert.setView(edittext);

                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // An empty caption is accepted as it is and is stored as the image title.
                        judulGambar = edittext.getText().toString();

                        // the stored record and the opened photo screen must share one id
                        String idGambar = generateId();
                        newItem = new DokumentasiRecord(idGambar, idPrakarsa, emptyString, jenisFoto, judulGambar);
                        dbHelper.insertDokumentasi(newItem);

                        Intent intent = new Intent(ListDetailDokumentasiKredit.this, FotoDokumentasiKreditActivity.class);
                        // Reuses the incoming extras, so the photo screen also receives
                        // id_prakarsa, jenis_foto, title and nama; these three keys are
                        // overwritten on each OK.
                        extras.putString("flag", "multiple");
                        extras.putString("judul_gambar", judulGambar);
                        extras.putString("id_gambar", idGambar);

                        intent.putExtras(extras);
                        startActivity(intent);
                    }
                });

                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });

                alert.show();
            }
        });
    }

    /**
     * Builds the id as "DOK", then the session value stored under "pn", then the current local
     * time as 14 digits from year down to second. Two ids made by the same user within the same
     * second are therefore identical.
     */
    public String generateId() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        Date now = new Date();
        String dateString = formatter.format(now);

        return "DOK" + prefs.getSessionString("pn") + dateString;
    }

    @Override
    public void onResume(){
        super.onResume();

        // Runs on every return to the foreground, and also on first start right after onCreate. It
        // replaces items and the adapter together so that row positions keep matching items.
        items = dbHelper.getDokumentasiList(idPrakarsa, jenisFoto);
        count = items.size();
        labels = new String[count];
        for(int i = 0; i < count; i++) {
            DokumentasiRecord item = items.get(i);
            labels[i]=item.getJudulGambar();
        }

        adapter = new ArrayAdapter<>(this, R.layout.general_list_view, R.id.title, labels);
        listView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes this screen and returns to whichever screen started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
