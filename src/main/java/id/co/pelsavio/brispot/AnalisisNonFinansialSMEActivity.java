/*
 * Shows the non-financial analysis as three KanfasFragment pages in a ViewPager, which the user
 * moves through only with the previous and next buttons because touches on the pager are consumed.
 * After each move, whether from a button or from the pager's page-selected callback,
 * updatePageIndicator rewrites btn_possition as a row of dots that marks the current page.
 * ButterKnife.bind must run in onCreate before any bound view is touched. The adapter must also be
 * set before the first indicator update, because the indicator asks the adapter for its page
 * count.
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

import id.co.pelsavio.brispot.fragment.KanfasFragment;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.SessionManager;

public class AnalisisNonFinansialSMEActivity extends android.support.v7.app.AppCompatActivity {

    private SessionManager sessionManager;
    private DatabaseHelper dbHelper;
    @Bind(R.id.content_pager)
    ViewPager content_pager;
    @Bind(R.id.btn_previous)
    TextView btn_previous;
    @Bind(R.id.btn_next)
    TextView btn_next;
    @Bind(R.id.btn_possition)
    TextView btn_possition;
    private ContentPagerAdapter pagerAdapter;
    /**
     * Nothing in this class assigns a value, so it keeps its default 0 and the pager opens on the
     * first page.
     */
    private int currentPage;
    /**
     * Passed unchanged to every fragment the adapter creates; this class never changes it from the
     * empty string.
     */
    private String kanfasType = "";
    private String label = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analisis_non_finansial_sme);
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Analisa Non Finansial");
        dbHelper = new DatabaseHelper(this);
        sessionManager = new SessionManager(this);

        pagerAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        // The adapter is attached before updatePageIndicator runs, since that method loops over
        // pagerAdapter.getCount() and would fail if pagerAdapter were still null.
        content_pager.setAdapter(pagerAdapter);
        content_pager.setCurrentItem(currentPage);
        updatePageIndicator();
        content_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the dots in step with any page change made through setCurrentItem,
                // including changes from the buttons.
                updatePageIndicator();
            }
        });
        // swiping is disabled; pages change only through the buttons
        findViewById(R.id.content_pager).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true marks every touch event as handled, so the pager never receives a
                // drag and cannot be swiped.
                return true;
            }
        });

        btn_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On page 0 there is no earlier page, so a "First" toast is shown and the pager
                // stays where it is.
                if(content_pager.getCurrentItem() != 0){
                    content_pager.setCurrentItem(content_pager.getCurrentItem() - 1);
                } else {
                    Toast.makeText(AnalisisNonFinansialSMEActivity.this, "First", Toast.LENGTH_SHORT).show();
                }
                updatePageIndicator();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With 3 pages the last index is 2. On pages 0 and 1 every switch branch advances
                // by one; on page 2 the click only shows "Finish" and nothing is saved or closed.
                if(content_pager.getCurrentItem() != content_pager.getAdapter().getCount()-1) {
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
                } else {
                    Toast.makeText(AnalisisNonFinansialSMEActivity.this, "Finish", Toast.LENGTH_SHORT).show();
                }
                updatePageIndicator();
            }
        });
    }

    /**
     * Builds one icon string per page, using the full point for the current index and the empty
     * point for the rest, each followed by two spaces. For example, on page 1 of 3 the text is
     * empty, full, empty.
     */
    public void updatePageIndicator(){
        String p = "";
        for(int i = 0; i < pagerAdapter.getCount(); i++){
            if(i == content_pager.getCurrentItem()){
                p = p + getString(R.string.material_icon_point_full) + "  ";
            } else {
                p = p + getString(R.string.material_icon_point_empty) + "  ";
            }
        }

        btn_possition.setText(p);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Every return from the stopped state rebuilds the activity through onCreate, which
        // creates a new adapter and binds the views again.
        recreate();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The up arrow in the action bar closes this screen and does not navigate to a parent
            // activity.
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated main menu show in the action bar.
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Supplies a fixed set of three pages. FragmentPagerAdapter calls getItem only when the
     * fragment manager holds no fragment yet for that position, so each call builds a fresh
     * KanfasFragment from the position and kanfasType.
     */
    public class ContentPagerAdapter extends FragmentPagerAdapter {

        public ContentPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returning null means no page has a title.
            return null;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            return KanfasFragment.newInstance(position, kanfasType);
        }
    }
}
