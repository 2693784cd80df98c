/*
 * Shows a two-entry marketing menu in a list and opens the screen chosen. Each entry's position in
 * menuItems selects the activity started in the click handler, and the action-bar back arrow
 * closes the menu.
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
import android.widget.ListView;

public class ListMenuPemasaraActivity extends AppCompatActivity {
    private ListView listView;
    /**
     * The order here must match the switch below: index 0 opens ListCPP and index 1 opens
     * ListKelolaanActivity.
     */
    String[] menuItems = {"Data CPP", "Nasabah Kelolaan"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_menu_pemasara);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //Showing the back button in action bar
        getSupportActionBar().setTitle("Menu Pemasaran");

        listView = (ListView) findViewById(R.id.list_view);
        // Each row uses the general_list_view layout with the label placed in its title view.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.general_list_view, R.id.title, menuItems);

        listView.setAdapter(adapter);
        listView.setClipToPadding(false);
        listView.setDivider(null);
        // Converts 8 dp to pixels for the row gap, for example 16 px at density 2.0.
        final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        listView.setDividerHeight(margin);
        listView.setFadingEdgeLength(0);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int position, long _id) {
                // position follows menuItems order; any other position does nothing.
                switch (position) {
                    case 0:
                        Intent CPP = new Intent(ListMenuPemasaraActivity.this, ListCPP.class);
                        startActivity(CPP);
                        break;
                    case 1:
                        Intent kelolaan = new Intent(ListMenuPemasaraActivity.this, ListKelolaanActivity.class);
                        startActivity(kelolaan);
                        break;
                    default:
                        break;

                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // Only the home arrow is handled here; other items fall through to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
