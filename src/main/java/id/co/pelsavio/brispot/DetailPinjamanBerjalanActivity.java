/*
 * Shows a static screen for an in-process loan under the title "Detail Pinjaman Dalam Proses",
 * with the up arrow enabled.
 */
package id.co.pelsavio.brispot;

import android.os.Bundle;
import android.view.MenuItem;

public class DetailPinjamanBerjalanActivity extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail_pinjaman_berjalan);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Detail Pinjaman Dalam Proses");
    }

    /**
     * The up arrow finishes the screen; other menu items are left to the superclass.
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
