/*
 * Presents a two-page LKN input flow in a ViewPager whose swiping is blocked, so pages move only
 * through the Previous and Next buttons or goToPageAfter. onCreate takes the customer id, type and
 * daily-activity id from the intent extras, and the adapter passes them to each page's fragment.
 * Every page move is followed by updatePageIndicator, which redraws a two-dot position marker.
 */
package id.co.pelsavio.brispot;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.fragment.AmountFollowUpFragment;
import id.co.pelsavio.brispot.fragment.DataPribadiLknFragment;

public class LknsActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * Not assigned anywhere in this class, so it stays 0 and the pager opens on the first page.
     */
    private int currentPosition;

    @Bind(R.id.content_pager) ViewPager content_pager;
    @Bind(R.id.btn_previous) TextView btn_previous;
    @Bind(R.id.btn_next) TextView btn_next;
    @Bind(R.id.btn_possition) TextView btn_possition;

    private LknsPagerAdapter pagerAdapter;
    /**
     * These keep their empty defaults when the intent carries no extras.
     */
    private String customerId = "", type = "", idDaily = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_input_cppnew);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Input LKN");

        ButterKnife.bind(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            customerId = extras.getString("id");
            type = extras.getString("type");
            idDaily = extras.getString("id_daily");
        }

        pagerAdapter = new LknsPagerAdapter(getSupportFragmentManager());
        content_pager.setAdapter(pagerAdapter);
        content_pager.setCurrentItem(this.currentPosition);
        updatePageIndicator();
        content_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updatePageIndicator();
            }
        });

        // freeze user from manual swipe
        findViewById(R.id.content_pager).setOnTouchListener(new View.OnTouchListener() {
            // Consuming every event means the ViewPager never handles touches itself, so only
            // setCurrentItem calls change the page.
            @Override
            public boolean onTouch(View v, MotionEvent arg1) {
                return true;
            }
        });

        btn_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On index 0 the button only shows a "First" toast.
                if(content_pager.getCurrentItem() != 0)
                    content_pager.setCurrentItem(content_pager.getCurrentItem()-1);
                else
                    Toast.makeText(LknsActivity.this, "First", Toast.LENGTH_SHORT).show();
                updatePageIndicator();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With two pages the last index is 1, where only a "Finish" toast appears.
                if((content_pager.getCurrentItem()) != (content_pager.getAdapter().getCount()-1)) {
                    // Each case, including default, advances by exactly one page.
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
                            break;
                    }
                }
                else
                    Toast.makeText(LknsActivity.this, "Finish", Toast.LENGTH_SHORT).show();
                updatePageIndicator();
            }
        });
    }

    /**
     * Shows the page after previousPosition. For example, 0 moves the pager to index 1.
     */
    public void goToPageAfter(int previousPosition) {
        content_pager.setCurrentItem(previousPosition+1);
        updatePageIndicator();
    }

    /**
     * Writes one icon per page, the full icon for the current index and the empty icon otherwise,
     * each followed by two spaces. On index 0 of two pages, that is full then empty.
     */
    public void updatePageIndicator() {
        String page_possition = "";
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            if (i == content_pager.getCurrentItem())
                page_possition += getString(R.string.material_icon_point_full) + "  ";
            else
                page_possition += getString(R.string.material_icon_point_empty) + "  ";
        }
        btn_possition.setText(page_possition);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // recreate rebuilds the activity on each return from the stopped state. onCreate then
        // re-reads the extras and the pager restarts at index 0.
        recreate();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public class LknsPagerAdapter extends FragmentPagerAdapter {
        public LknsPagerAdapter(FragmentManager fm) { super(fm); }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // Index 0 gets DataPribadiLkn, and any other index, in practice only 1, gets
            // AmountFollowUp.
            if(position == 0)
                fragment = DataPribadiLknFragment.newInstance(position, customerId, idDaily, type);
            else
                fragment = AmountFollowUpFragment.newInstance(position, customerId, idDaily, type);
            return fragment;
        }

        @Override
        public int getCount() { return 2; }

        @Override
        public CharSequence getPageTitle(int position) { return null; }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Both state hooks leave saving and restoring to the default handling.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
