/*
 * Hosts a four-page input flow in a pager. Its pages change only through the previous and next
 * buttons or through moveToPage, never by swiping. Each page is a fragment built from the id and
 * type in the launching intent, and the last page also uses the daily id. After every page change,
 * a row of dot glyphs in btn_possition marks the current page. Leaving through the Up button calls
 * exitLkn on the database with that same id.
 */
package id.co.pelsavio.brispot;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.fragment.AmountFollowUpFragment;
import id.co.pelsavio.brispot.util.DatabaseHelper;

public class LknArkActivity extends AppCompatActivity {

    private LknPagerAdapter pagerAdapter;
    /**
     * Not assigned anywhere in this class, so it stays 0 and the pager opens on the first page.
     */
    private int initialPage;
    private String lknNumber = "";
    private String type = "";
    private String dailyId = "";

    @Bind(R.id.content_pager)
    ViewPager content_pager;
    @Bind(R.id.btn_previous)
    TextView btn_previous;
    @Bind(R.id.btn_next)
    TextView btn_next;
    @Bind(R.id.btn_possition)
    TextView btn_possition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_input_cppnew);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Input LKN");

        ButterKnife.bind(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // This id is also the key passed to exitLkn when leaving through Up.
            lknNumber = extras.getString("id");
            type = extras.getString("type");
            dailyId = extras.getString("id_daily");
        }

        pagerAdapter = new LknPagerAdapter(getSupportFragmentManager());
        content_pager.setAdapter(pagerAdapter);
        content_pager.setCurrentItem(this.initialPage);
        // Drawn once here because the page-change listener is attached only afterwards.
        updateIndicator();
        content_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });

        // swallow touches so pages change only through the buttons
        findViewById(R.id.content_pager).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so the pager never receives swipe gestures.
                return true;
            }
        });

        btn_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first page nothing moves and a "First" toast appears; the indicator is
                // redrawn either way.
                if (content_pager.getCurrentItem() != 0) {
                    content_pager.setCurrentItem(content_pager.getCurrentItem() - 1);
                } else {
                    Toast.makeText(LknArkActivity.this, "First", Toast.LENGTH_SHORT).show();
                }
                updateIndicator();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advances one page unless the pager is on the last one, index 3 of four, where a
                // "Finish" toast appears instead. Every switch case takes the same one-page step.
                if (!(content_pager.getCurrentItem() == (content_pager.getAdapter().getCount() - 1))) {
                    switch (content_pager.getCurrentItem()) {
                        case 0:
                            content_pager.setCurrentItem(content_pager.getCurrentItem() + 1);
                            break;
                        case 1:
                            content_pager.setCurrentItem(content_pager.getCurrentItem() + 1);
                            break;
                        case 2:
                            content_pager.setCurrentItem(content_pager.getCurrentItem() + 1);
                            break;
                        default:
                            content_pager.setCurrentItem(content_pager.getCurrentItem() + 1);
                    }
                } else {
                    Toast.makeText(LknArkActivity.this, "Finish", Toast.LENGTH_SHORT).show();
                }
                updateIndicator();
            }
        });
    }

    public class LknPagerAdapter extends FragmentPagerAdapter {

        public LknPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Fixed at four pages; both updateIndicator and the next button's last-page check read
            // this count.
            return 4;
        }

        @Override
        public Fragment getItem(int position) {
            // Pages 0 to 2 take the position, id and type. Any other position, here only 3, builds
            // the follow-up fragment, which also needs the daily id.
            if (position == 0) {
                return DataPribadiLknFragment.newInstance(position, lknNumber, type);
            } else if (position == 1) {
                return FotoUsahaArkFragment.newInstance(position, lknNumber, type);
            } else if(position == 2){
                return AgreementFragment.newInstance(position, lknNumber, type);
            } else {
                return AmountFollowUpFragment.newInstance(position, lknNumber, dailyId, type);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No page titles are supplied.
            return null;
        }
    }

    /**
     * Moves to the page after nextPage, so moveToPage(1) shows page 2. ViewPager clamps an index
     * past the last page to the last page.
     */
    public void moveToPage(int nextPage){
        content_pager.setCurrentItem(nextPage + 1);
        updateIndicator();
    }

    /**
     * Builds one glyph per page, a full dot for the current page and an empty one for the others,
     * each followed by two spaces; on page 1 that reads empty, full, empty, empty.
     */
    public void updateIndicator() {
        String indicator = "";
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            if (i == content_pager.getCurrentItem()) {
                indicator += getString(R.string.material_icon_point_full)+"  ";
            } else {
                indicator += getString(R.string.material_icon_point_empty)+"  ";
            }
        }
        btn_possition.setText(indicator);
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // recreate destroys and rebuilds this activity whenever it comes back into view, running
        // onCreate again with the same intent.
        recreate();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {

            // Up calls exitLkn with the id and consumes the press; this method does not call
            // finish itself.
            new DatabaseHelper(LknArkActivity.this).exitLkn(lknNumber);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Adds nothing to the default saved state.
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

}
