/*
 * Walks the user through a fixed sequence of prospect-entry fragments in a ViewPager whose own
 * swiping is blocked, so pages move only through the Previous and Next buttons or goToPageAfter.
 * onCreate reads the customer id, type and daily-activity id from the launching intent, loads that
 * daily activity from the local database and takes the customer segment from its JSON. The segment
 * picks the page set: six pages for "individu" and seven for any other value. After each page
 * move, updatePageIndicator redraws a row of dot icons marking the current page.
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

import id.co.pelsavio.brispot.fragment.PrakarsaBaruSmeFragment;
import id.co.pelsavio.brispot.fragment.PreScreeningFragment;
import id.co.pelsavio.brispot.model.ParameterNonFinansial;
import id.co.pelsavio.brispot.model.DailyActivity2;
import id.co.pelsavio.brispot.util.DatabaseHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LknProspekActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * Not assigned anywhere in this class, so it keeps its default of 0 and the pager opens on the
     * first page.
     */
    private int currentPosition;

    @Bind(R.id.content_pager) ViewPager content_pager;
    @Bind(R.id.btn_previous) TextView btn_previous;
    @Bind(R.id.btn_next) TextView btn_next;
    @Bind(R.id.btn_possition) TextView btn_possition;

    private ProspekPagerAdapter pagerAdapter;
    /**
     * Filled from the intent extras and the stored JSON. The empty defaults remain when no extras
     * arrive, and an empty segment selects the seven-page layout.
     */
    private String customerId = "", type = "", idDaily = "", customerSegment = "";
    private DatabaseHelper dbHelper;
    private DailyActivity2 prospekRecord;
    private JSONObject prospekJson = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_input_cppnew);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Prakarsa");

        ButterKnife.bind(this);

        dbHelper = new DatabaseHelper(LknProspekActivity.this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            customerId = extras.getString("id");
            type = extras.getString("type");
            idDaily = extras.getString("id_daily");

            // The daily-activity id from the intent picks the stored record, and the record's JSON
            // text supplies the segment.
            prospekRecord = dbHelper.getDailyActivity(idDaily);
            try {
                prospekJson = new JSONObject(prospekRecord.getJsonData());
                // getString throws JSONException when the key is absent. The catch then leaves
                // customerSegment empty, which the adapter treats as a non-individu customer.
                customerSegment = prospekJson.getString("jenis_nasabah_sme");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // customerSegment has to be settled before the adapter is created, because getCount and
        // getItem read it on every call.
        pagerAdapter = new ProspekPagerAdapter(getSupportFragmentManager());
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

            // Consuming every event here means the ViewPager's own touch handling never runs, so
            // only setCurrentItem calls change the page.
            @Override
            public boolean onTouch(View v, MotionEvent arg1) {
                return true;
            }
        });

        btn_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 has no page before it, so the button only shows a "First" toast there.
                if(content_pager.getCurrentItem() != 0)
                    content_pager.setCurrentItem(content_pager.getCurrentItem()-1);
                else
                    Toast.makeText(LknProspekActivity.this, "First", Toast.LENGTH_SHORT).show();
                updatePageIndicator();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last index is the count minus one, for example 5 of 6 for an individu
                // customer. On that page only a "Finish" toast appears.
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
                    Toast.makeText(LknProspekActivity.this, "Finish", Toast.LENGTH_SHORT).show();
                updatePageIndicator();
            }
        });
    }

    /**
     * Shows the page after previousPosition. For example, 2 moves the pager to index 3.
     */
    public void goToPageAfter(int previousPosition) {
        content_pager.setCurrentItem(previousPosition+1);
        updatePageIndicator();
    }

    /**
     * Builds one icon per adapter page: the full icon at the current index and the empty icon
     * everywhere else, each followed by two spaces. With six pages and index 2 current, the
     * sequence is empty, empty, full, empty, empty, empty.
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
        // recreate rebuilds the activity on every return from the stopped state. onCreate then
        // runs again, re-reading the extras and the stored record and resetting the pager to its
        // first page.
        recreate();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow, enabled in onCreate, closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps a pager index to the fragment for that step, using the customer segment to choose one
     * of two page orders.
     */
    public class ProspekPagerAdapter extends FragmentPagerAdapter {

        public ProspekPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // The individu order is PrakarsaBaruSme, PreScreening with "individu",
            // FotoDokumentasiKredit, NonFinansial and ProspekFollowUp, with BankList taking index
            // 5.
            if (customerSegment.equalsIgnoreCase("individu")) {
                if (position == 0) {
                    fragment = PrakarsaBaruSmeFragment.newInstance(position, customerId, type);
                } else if (position == 1) {
                    fragment = PreScreeningFragment.newInstance(position, customerId, type, "individu");
                } else if (position == 2) {
                    fragment = FotoDokumentasiKreditFragment.newInstance(position, customerId, type);
                } else if (position == 3) {
                    ArrayList<ParameterNonFinansial> list_nonfinansial = dbHelper.getParameterNonFinansialList(customerId);

                    // If fewer than 18 parameter rows are stored for the customer, all of them are
                    // deleted before the fragment is built, so the page starts with none. A set of
                    // 18 or more rows is kept.
                    if(list_nonfinansial.size() < 18){
                        for (ParameterNonFinansial param : list_nonfinansial)
                            dbHelper.deleteParameterNonFinansial(param.getId().toString());
                    }

                    fragment = id.co.pelsavio.brispot.fragment.NonFinansialFragment.newInstance(position, customerId, type);
                } else if (position == 4) {
                    fragment = id.co.pelsavio.brispot.fragment.ProspekFollowUpFragment.newInstance(position, customerId, idDaily, type);
                } else {
                    fragment = id.co.pelsavio.brispot.fragment.BankListFragment.newInstance(position, customerId, idDaily, type);
                }
            } else {
                // Other segments insert PengurusList at index 1 and pass "instansi" to
                // PreScreening. This pushes the remaining pages one place later, so BankList sits
                // at index 6.
                if (position == 0) {
                    fragment = ProspekFormFragment.newInstance(position, customerId, type);
                } else if (position == 1) {
                    fragment = id.co.pelsavio.brispot.fragment.PengurusListFragment.newInstance(position, customerId, type);
                } else if (position == 2) {
                    fragment = id.co.pelsavio.brispot.fragment.PreScreeningFragment.newInstance(position, customerId, type, "instansi");
                } else if (position == 3) {
                    fragment = FotoDokumentasiKreditFragment.newInstance(position, customerId, type);
                } else if (position == 4) {
                    ArrayList<ParameterNonFinansial> list_nonfinansial = dbHelper.getParameterNonFinansialList(customerId);

                    // This applies the same rule as the individu branch: under 18 stored rows,
                    // every row is removed.
                    if(list_nonfinansial.size() < 18){
                        for (ParameterNonFinansial param : list_nonfinansial)
                            dbHelper.deleteParameterNonFinansial(param.getId().toString());
                    }

                    fragment = id.co.pelsavio.brispot.fragment.NonFinansialFragment.newInstance(position, customerId, type);
                } else if (position == 5) {
                    fragment = id.co.pelsavio.brispot.fragment.ProspekFollowUpFragment.newInstance(position, customerId, idDaily, type);
                } else {
                    fragment = id.co.pelsavio.brispot.fragment.BankListFragment.newInstance(position, customerId, idDaily, type);
                }
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // The count must agree with getItem. Six covers indices 0 to 5 for individu, and seven
            // covers 0 to 6 otherwise, where the final else branches serve the last index.
            int count;
            if(customerSegment.equalsIgnoreCase("individu"))
                count = 6;
            else
                count = 7;
            return count;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No page titles are used, so every position gets null.
            return null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the inflated menu be shown.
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
