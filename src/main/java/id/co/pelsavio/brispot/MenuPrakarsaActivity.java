package id.co.pelsavio.brispot;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import id.co.pelsavio.brispot.adapter.GeneralListAdapter;

/**
 * Loan-initiation (prakarsa) menu opened from the check-in menu. Each entry opens a list screen:
 * the new prakarsa list, the extension / top-up menu and the loans still in process.
 */
public class MenuPrakarsaActivity extends AppCompatActivity {
    /**
     * Positions are used in the click handler; reordering this array changes which screen each
     * row opens.
     */
    static final String[] menuItems = {"Prakarsa Baru", "Perpanjangan / Suplesi", "Pinjaman Dalam Proses"};
    private GeneralListAdapter menuAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_prakarsa);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Menu Prakarsa");

        ListView listView = (ListView) findViewById(R.id.list_view);

        menuAdapter = new GeneralListAdapter(this, menuItems, "menu_prakarsa", "detail");

        listView.setAdapter(menuAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                switch (position) {
                    case 0:
                        intent = new Intent(MenuPrakarsaActivity.this, ListPrakarsaBaru.class);
                        break;
                    case 1:
                        intent = new Intent(MenuPrakarsaActivity.this, SubMenuSuplesiActivity.class);
                        break;
                    case 2:
                        intent = new Intent(MenuPrakarsaActivity.this, PinjamanDalamProsesActivity.class);
                        break;
                    default:
                        break;
                }
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow only finishes this activity, returning to the check-in menu.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}
