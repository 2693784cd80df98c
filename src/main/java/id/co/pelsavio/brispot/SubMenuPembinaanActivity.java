/*
 * Shows a fixed four-entry menu for one pembinaan record, plus a save button that offers five
 * categories. onCreate reads the id and name from the intent extras into fields. Each menu tap
 * passes both values, under the same keys, to the screen that matches the tapped label. A category
 * picked in the save dialog goes through openKeterangan, which passes only the category text and
 * not the id or name. The up arrow in the action bar closes the screen.
 */
package id.co.pelsavio.brispot;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import id.co.pelsavio.brispot.adapter.GeneralListAdapter;
import id.co.pelsavio.brispot.util.DatabaseHelper;

public class SubMenuPembinaanActivity extends AppCompatActivity {
    /**
     * Both fields stay empty strings when the intent has no extras. If extras exist but lack a
     * key, getString returns null, and that null is passed on to the next screens unchanged.
     */
    private String pembinaanId = "";
    private String pembinaanNama = "";
    private DatabaseHelper dbHelper;
    private View saveButton;

    /**
     * These are the labels shown in the list. The click handler matches these exact literals, so a
     * label changed here must also be changed in the handler, or its tap falls through to the
     * toast.
     */
    static final String[] menuItems = {
            "Data Pribadi",
            "Survey Tempat Tinggal",
            "Survey Tempat Usaha",
            "Survey Agunan"
    };

    private GeneralListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_menu_pembinaan);

        // Showing the back button in action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        getSupportActionBar().setTitle( "Pembinaan" );

        final Bundle extras = getIntent().getExtras();
        this.dbHelper = new DatabaseHelper(this);

        // Get the data from extras
        if (null != extras) {
            this.pembinaanId = extras.getString("param_pembinaan_id");
            this.pembinaanNama = extras.getString("param_pembinaan_nama");
        }

        ListView listView = findViewById(R.id.list_view);
        this.saveButton = findViewById(R.id.save_btn);

        // The button opens a list dialog rather than saving directly. Tapping an entry closes the
        // dialog and opens the detail screen for that category.
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CharSequence[] choices = {"Ganti Usaha", "Pindah Lokasi", "Lorem Ipsum 1", "Lorem Ipsum 2", "Lorem Ipsum 3"};
                AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuPembinaanActivity.this);
                builder.setItems(choices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The index is the position in choices, and each case passes the same text
                        // that was shown. For example, which 1 gives "Pindah Lokasi". A new choice
                        // needs a matching case, or picking it only closes the dialog.
                        switch (which){
                            case 0:
                                openKeterangan("Ganti Usaha");
                                break;

                            case 1:
                                openKeterangan("Pindah Lokasi");
                                break;

                            case 2:
                                openKeterangan("Lorem Ipsum 1");
                                break;

                            case 3:
                                openKeterangan("Lorem Ipsum 2");
                                break;

                            case 4:
                                openKeterangan("Lorem Ipsum 3");
                                break;
                        }
                    }
                });

                builder.show();
            }
        });

        adapter = new GeneralListAdapter(this, menuItems, "menu_prakarsa", "detail");
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight into menuItems because this list has no header view.
                String itemValue = adapter.getItem(position);

                // The == test compares string identity, so it matches only when getItem returns
                // the same literal object stored in menuItems, not an equal copy.
                if (itemValue == "Data Pribadi"){
                    Intent intent = new Intent(SubMenuPembinaanActivity.this, PrakarsaBaruActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("param_pembinaan_id", pembinaanId);
                    bundle.putString("param_pembinaan_nama", pembinaanNama);
                    intent.putExtras(bundle);

                    startActivity(intent);
                }else if (itemValue == "Survey Tempat Tinggal"){
                    Intent intent = new Intent(SubMenuPembinaanActivity.this, ListFotoTempatTinggal.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("param_pembinaan_id", pembinaanId);
                    bundle.putString("param_pembinaan_nama", pembinaanNama);
                    intent.putExtras(bundle);

                    startActivity(intent);
                } else if (itemValue == "Survey Tempat Usaha"){
                    Intent intent = new Intent(SubMenuPembinaanActivity.this, ListFotoTempatUsaha.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("param_pembinaan_id", pembinaanId);
                    bundle.putString("param_pembinaan_nama", pembinaanNama);
                    intent.putExtras(bundle);

                    startActivity(intent);
                } else if (itemValue == "Survey Agunan"){
                    Intent intent = new Intent(SubMenuPembinaanActivity.this, ListAgunan.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("param_pembinaan_id", pembinaanId);
                    bundle.putString("param_pembinaan_nama", pembinaanNama);
                    intent.putExtras(bundle);

                    startActivity(intent);
                } else {
                    // This is reached only for a label with no branch above; the toast shows the
                    // label itself.
                    Toast.makeText(SubMenuPembinaanActivity.this, itemValue, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Starts the detail screen with only the chosen category, under
     * "_param_submenu_pembinaan_category". The pembinaan id and name are not passed on.
     */
    private void openKeterangan(String category) {
        Intent intent = new Intent(SubMenuPembinaanActivity.this, KeteranganPembinaanActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("_param_submenu_pembinaan_category", category);
        intent.putExtras(bundle);

        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;

        // The up arrow enabled in onCreate arrives as android.R.id.home. Finishing returns to the
        // screen that started this one. Every other item goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            returnValue = true;
        } else {
            returnValue = super.onOptionsItemSelected(item);
        }

        return returnValue;
    }
}
