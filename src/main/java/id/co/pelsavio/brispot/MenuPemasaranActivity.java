/*
 * Shows the check-in menu and opens a different screen for each of six entries. Which of the ten
 * entries are visible depends on the level_user value in the session. Level 60 shows seven entries
 * and level 51 shows three; any other level leaves the visibility the layout declares.
 */
package id.co.pelsavio.brispot;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import id.co.pelsavio.brispot.util.SessionManager;

public class MenuPemasaranActivity extends android.support.v7.app.AppCompatActivity {
    LinearLayout menuItem1;
    LinearLayout menuItem10;
    LinearLayout menuItem2;
    LinearLayout menuItem3;
    LinearLayout menuItem4;
    LinearLayout menuItem5;
    LinearLayout menuItem6;
    LinearLayout menuItem7;
    LinearLayout menuItem8;
    LinearLayout menuItem9;
    private SessionManager prefs;
    /**
     * Shared by all listeners; each click overwrites it with the intent for its own screen before
     * starting it.
     */
    Intent intent = null;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_menu_pemasaran);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Menu Check In");
        // Session values read below decide which entries appear.
        this.prefs = new SessionManager(this);
        this.menuItem1 = (LinearLayout) findViewById(R.id.menu1);
        this.menuItem2 = (LinearLayout) findViewById(R.id.menu2);
        this.menuItem3 = (LinearLayout) findViewById(R.id.menu3);
        this.menuItem4 = (LinearLayout) findViewById(R.id.menu4);
        this.menuItem5 = (LinearLayout) findViewById(R.id.menu5);
        this.menuItem6 = (LinearLayout) findViewById(R.id.menu6);
        this.menuItem7 = (LinearLayout) findViewById(R.id.menu7);
        this.menuItem8 = (LinearLayout) findViewById(R.id.menu8);
        this.menuItem9 = (LinearLayout) findViewById(R.id.menu9);
        this.menuItem10 = (LinearLayout) findViewById(R.id.menu10);
        // Levels are compared as strings, ignoring case. A level other than 60 or 51 changes no
        // visibility, so each entry keeps what the layout declares.
        if (this.prefs.getSessionString("level_user").equalsIgnoreCase("60")) {
            this.menuItem1.setVisibility(View.VISIBLE);
            this.menuItem2.setVisibility(View.VISIBLE);
            this.menuItem3.setVisibility(View.VISIBLE);
            this.menuItem4.setVisibility(View.VISIBLE);
            this.menuItem5.setVisibility(View.VISIBLE);
            // Hidden entries use GONE, so they take no space.
            this.menuItem6.setVisibility(View.GONE);
            this.menuItem7.setVisibility(View.VISIBLE);
            this.menuItem8.setVisibility(View.GONE);
            this.menuItem9.setVisibility(View.GONE);
            this.menuItem10.setVisibility(View.VISIBLE);
        } else if (this.prefs.getSessionString("level_user").equalsIgnoreCase("51")) {
            this.menuItem1.setVisibility(View.VISIBLE);
            this.menuItem2.setVisibility(View.VISIBLE);
            this.menuItem3.setVisibility(View.GONE);
            this.menuItem4.setVisibility(View.GONE);
            this.menuItem5.setVisibility(View.GONE);
            this.menuItem6.setVisibility(View.GONE);
            this.menuItem7.setVisibility(View.VISIBLE);
            this.menuItem8.setVisibility(View.GONE);
            this.menuItem9.setVisibility(View.GONE);
            this.menuItem10.setVisibility(View.GONE);
        }
        // Listeners are attached even to entries hidden for the user's level. A GONE view cannot
        // be tapped, so a listener fires only while its entry is visible.
        this.menuItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MenuPemasaranActivity.this.intent = new Intent(MenuPemasaranActivity.this, ListMenuPemasaraActivity.class);
                MenuPemasaranActivity.this.startActivity(MenuPemasaranActivity.this.intent);
            }
        });
        this.menuItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MenuPemasaranActivity.this.intent = new Intent(MenuPemasaranActivity.this, MenuPrakarsaActivity.class);
                MenuPemasaranActivity.this.startActivity(MenuPemasaranActivity.this.intent);
            }
        });
        this.menuItem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MenuPemasaranActivity.this.intent = new Intent(MenuPemasaranActivity.this, ListPembinaanActivity.class);
                MenuPemasaranActivity.this.startActivity(MenuPemasaranActivity.this.intent);
            }
        });
        this.menuItem4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MenuPemasaranActivity.this.intent = new Intent(MenuPemasaranActivity.this, ListPenagihanActivity.class);
                MenuPemasaranActivity.this.startActivity(MenuPemasaranActivity.this.intent);
            }
        });
        this.menuItem5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MenuPemasaranActivity.this.intent = new Intent(MenuPemasaranActivity.this, PengelolaanAgunanActivity.class);
                MenuPemasaranActivity.this.startActivity(MenuPemasaranActivity.this.intent);
            }
        });
        this.menuItem7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entry 7 opens the radius map and is visible to both levels handled above.
                MenuPemasaranActivity.this.intent = new Intent(MenuPemasaranActivity.this, MapsPemasaranActivity.class);
                MenuPemasaranActivity.this.startActivity(MenuPemasaranActivity.this.intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow enabled in onCreate closes this menu.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
