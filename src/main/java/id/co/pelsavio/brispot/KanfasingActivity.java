/*
 * Drives a three-page kanfas input flow in a ViewPager whose fragments are created with the "id"
 * extra of the launching Intent. The pager ignores touch, so pages change only through the
 * previous and next buttons or moveToPageAfter, each followed by updatePageIndicator redrawing the
 * markers in btn_possition. kanfasId must be read before the adapter is built because every page
 * is created with it. The home item simply finishes the activity.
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

import id.co.pelsavio.brispot.fragment.KanfasAlamatFragment;
import id.co.pelsavio.brispot.fragment.KanfasFragment;
import id.co.pelsavio.brispot.fragment.kanfasAppointmentFragment;

public class KanfasingActivity extends android.support.v7.app.AppCompatActivity {
    private KanfasingPagerAdapter pagerAdapter;
    /**
     * Not assigned in this class, so the first page is always the starting one.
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
     * Empty by default; Bundle.getString yields null for a missing key when extras are present.
     */
    private String kanfasId = "";
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kanfasing);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Input Kanfas");

        // Binding must come after setContentView because the views are found in the layout just
        // set.
        ButterKnife.bind(this);

        // get intent data
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            kanfasId = extras.getString("id");
            type = extras.getString("type");
        }

        // Built only after kanfasId is read, since each page captures it at creation.
        pagerAdapter = new KanfasingPagerAdapter(getSupportFragmentManager());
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
                // Redraws the markers from content_pager's current item.
                updatePageIndicator();
            }
        });

        // block swiping, pages change only through the buttons
        findViewById(R.id.content_pager).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // Returning true marks every touch as consumed, which keeps the pager from
                // handling it.
                return true;
            }
        });

        // button action
        btn_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the first page the move is replaced by a "First" toast.
                if(content_pager.getCurrentItem() != 0) {
                    content_pager.setCurrentItem(content_pager.getCurrentItem() - 1);
                }else {
                    Toast.makeText(KanfasingActivity.this, "First", Toast.LENGTH_SHORT).show();
                }

                updatePageIndicator();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last index is count minus one, which is 2 here; on that item the button
                // shows "Finish" rather than advancing.
                if (content_pager.getCurrentItem() != content_pager.getAdapter().getCount() - 1) {
                    // Each branch performs the same single-step advance.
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
                    Toast.makeText(KanfasingActivity.this, "Finish", Toast.LENGTH_SHORT).show();

                }

                updatePageIndicator();
            }
        });
    }

    // pager adapter
    public class KanfasingPagerAdapter extends FragmentPagerAdapter {
        public KanfasingPagerAdapter(FragmentManager childFragmentManager) {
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
                return KanfasFragment.newInstance(position, kanfasId);

            } else if (position == 1) {
                return KanfasAlamatFragment.newInstance(position, kanfasId);

            } else {
                return kanfasAppointmentFragment.newInstance(position, kanfasId);
            }
        }
    }



    // ----------------- function indicator ----------------------
    public void moveToPageAfter(int currentPage) {
        content_pager.setCurrentItem(currentPage + 1);
        updatePageIndicator();
    }

    public void updatePageIndicator() {
        // Builds the marker row with one entry per page, full where the index equals the current
        // item and empty otherwise, two spaces after each; on item 0 it reads full, empty, empty.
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

        // Recreates the activity whenever it is restarted after being stopped, so every page is
        // built again.
        recreate();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home closes the screen without any database call.
            finish();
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

        // Nothing beyond the default state is saved; kanfasId and type come back from the Intent
        // on recreation.
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
    }
}
