/*
 * Runs a three-page input form in a ViewPager whose page fragments are built from the "id" and
 * "type" extras of the launching Intent. Touch on the pager is consumed, so pages move only
 * through the previous and next buttons or moveToPageAfter, and each move is followed by
 * updatePageIndicator, which redraws a row of markers in btn_possition. The adapter reads cppId
 * and type when it builds a page, so onCreate reads the extras before creating it. The home item
 * passes the same cppId to DatabaseHelper.exitCppInput.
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

import id.co.pelsavio.brispot.fragment.FragmentAlamatCPP;
import id.co.pelsavio.brispot.fragment.FragmentDataPribadiCPP;
import id.co.pelsavio.brispot.fragment.FragmentStatusCPP;
import id.co.pelsavio.brispot.util.DatabaseHelper;

public class InputCPPNewActivity extends android.support.v7.app.AppCompatActivity {
    private InputCPPPagerAdapter pagerAdapter;
    /**
     * Never assigned in this class, so it stays 0 and the pager always opens on the first page.
     */
    private int position;
    @Bind(R.id.content_pager)
    ViewPager content_pager;
    @Bind(R.id.btn_previous)
    TextView btn_previous;
    @Bind(R.id.btn_next)
    TextView btn_next;
    @Bind(R.id.btn_possition)
    TextView btn_possition;
    /**
     * Both start empty and stay so when the Intent has no extras; if extras exist without the key,
     * Bundle.getString gives null instead.
     */
    private String cppId = "";
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_cppnew);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Input CPP");

        // Must follow setContentView, since the bound views are looked up in the inflated layout,
        // and must precede any use of the four bound fields.
        ButterKnife.bind(this);

        // get intent data
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            cppId = extras.getString("id");
            type = extras.getString("type");
        }

        // Created after cppId and type are set because each page fragment receives them when the
        // adapter builds it.
        pagerAdapter = new InputCPPPagerAdapter(getSupportFragmentManager());
        content_pager.setAdapter(pagerAdapter);
        content_pager.setCurrentItem(position);
        updatePageIndicator();
        content_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPix) {

            }

            @Override
            public void onPageSelected(int position) {
                updatePageIndicator();
            }
        });

        // block swiping, pages change only through the buttons
        findViewById(R.id.content_pager).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // Returning true for every event means the pager's own touch handling never runs.
                return true;
            }
        });

        // button action
        btn_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Item 0 has no previous page, so a "First" toast is shown instead of moving.
                if(content_pager.getCurrentItem() != 0) {
                    content_pager.setCurrentItem(content_pager.getCurrentItem() - 1);
                }else {
                    Toast.makeText(InputCPPNewActivity.this, "First", Toast.LENGTH_SHORT).show();
                }

                updatePageIndicator();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares with the last index, count minus one: with three pages, items 0 and 1
                // advance one step, while item 2 shows "Finish" and stays put.
                if (content_pager.getCurrentItem() != content_pager.getAdapter().getCount() - 1) {
                    // Every case advances by exactly one page, so the result is the same whichever
                    // page is current.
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


                }else {
                    Toast.makeText(InputCPPNewActivity.this, "Finish", Toast.LENGTH_SHORT).show();

                }

                updatePageIndicator();
            }
        });
    }

    // pager adapter
    public class InputCPPPagerAdapter extends FragmentPagerAdapter {
        public InputCPPPagerAdapter(FragmentManager childFragmentManager) {
            super(childFragmentManager);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return FragmentDataPribadiCPP.newInstance(position, cppId, type);

            } else if (position == 1) {
                return FragmentAlamatCPP.newInstance(position, cppId, type);

            } else {
                // Any position other than 0 or 1 falls through to FragmentStatusCPP.
                return FragmentStatusCPP.newInstance(position, cppId, type);
            }
        }
    }



    // ----------------- function indicator ----------------------
    public void moveToPageAfter(int currentPage) {
        content_pager.setCurrentItem(currentPage + 1);
        updatePageIndicator();
    }

    public void updatePageIndicator() {
        // Appends one marker per page, the full one at the current item and the empty one
        // elsewhere, each followed by two spaces; with three pages on item 1 the text reads empty,
        // full, empty.
        String indicator = "";

        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            if (i == content_pager.getCurrentItem()) {
                indicator = indicator + getString(R.string.material_icon_point_full) + "  ";

            } else {
                indicator = indicator + getString(R.string.material_icon_point_empty) + "  ";
            }
        }

        btn_possition.setText(indicator);
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // Rebuilds the whole activity each time it returns from the stopped state, so the pages
        // are created again from the same Intent extras.
        recreate();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            DatabaseHelper dbHelper = new DatabaseHelper(this);
            // Hands cppId to exitCppInput; returning true marks the item handled, so the
            // superclass handler is skipped.
            dbHelper.exitCppInput(cppId);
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

        // position, cppId and type are not written to outState; on recreation the id and type come
        // back from the Intent.
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
    }
}
