/*
 * Offers three routes for renewing or topping up a loan and opens the list screen for the chosen
 * one, telling it the route through a "type" extra. "Automated" goes to the pre-approved list with
 * "auto". "Light Touch" and "Reguler" share ListLightTouchActivity and are told apart only by
 * "topup" or "reguler".
 */
package id.co.pelsavio.brispot;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import id.co.pelsavio.brispot.adapter.GeneralListAdapter;

public class SubMenuSuplesiActivity extends AppCompatActivity {
    /**
     * The click handler matches taps against these exact strings, so renaming an entry here needs
     * the same change in its branch below.
     */
    static final String[] menuItems = {"Automated", "Light Touch", "Reguler"};
    private GeneralListAdapter menuAdapter;

    private String prakarsaId = "";
    private String customerName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_prakarsa);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Perpanjangan / Suplesi");

        Bundle extras = getIntent().getExtras();

        ListView listView = (ListView) findViewById(R.id.list_view);

        menuAdapter =
                new GeneralListAdapter(this, menuItems, "menu_prakarsa", "detail");

        listView.setAdapter(menuAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header is added to this list, so the tapped position indexes the adapter
                // directly.
                String itemValue = (String) menuAdapter.getItem(position);

                if (itemValue == "Automated") {
                    Intent intent = new Intent(SubMenuSuplesiActivity.this, ListPreApproveActivity.class);
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("type", "auto");
                    intent.putExtras(dataBundle);
                    startActivity(intent);
                } else if (itemValue == "Light Touch") {
                    Intent intent = new Intent(SubMenuSuplesiActivity.this, ListLightTouchActivity.class);
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("type", "topup");
                    intent.putExtras(dataBundle);
                    startActivity(intent);
                } else if (itemValue == "Reguler") {
                    Intent intent = new Intent(SubMenuSuplesiActivity.this, ListLightTouchActivity.class);
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("type", "reguler");
                    intent.putExtras(dataBundle);
                    startActivity(intent);
                } else
                    Toast.makeText(SubMenuSuplesiActivity.this, itemValue, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}
