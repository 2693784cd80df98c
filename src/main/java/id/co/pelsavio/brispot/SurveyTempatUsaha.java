/*
 * Two-page business survey wizard. Both pages are created with the survey id from the "id" extra.
 * The pager ignores touch and the activity's swipe flag is off, so the previous and next labels
 * are the only way to change pages. Every page move calls updateIndicator, which redraws a row of
 * dots marking the current page. When the activity restarts, it replaces itself with a new
 * instance that begins at page 0.
 */
package id.co.pelsavio.brispot;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import id.co.pelsavio.brispot.fragment.DataKeuangan;
import id.co.pelsavio.brispot.fragment.DataUsaha;

public class SurveyTempatUsaha extends android.support.v7.app.AppCompatActivity {

  private ViewPager viewPager;
  /**
   * Start page, read only once in onCreate to select page 0.
   */
  private int currentPage;
  private SharedPreferences mySess;

  private UsahaPagerAdapter usahaPagerAdapter;
  private TextView previous, next, possition;

  /**
   * Read by onTouchEvent. onCreate switches it off.
   */
  private boolean swipeEnabled = true;
  private String surveyId = "";

  @Override
  protected void onCreate(android.os.Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_survey_tempat_usaha_wizard);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle("Survey Usaha");

    Bundle inBundle = getIntent().getExtras();
    if (inBundle != null) {
      this.surveyId = inBundle.getString("id");
    }

    this.currentPage = 0;

    mySess = getSharedPreferences("mySess", Context.MODE_PRIVATE);

    this.viewPager = (ViewPager) findViewById(R.id.activity_wizard_universal_pager);
    this.previous = (TextView) findViewById(R.id.activity_wizard_universal_previous);
    this.next = (TextView) findViewById(R.id.activity_wizard_universal_next);
    this.possition = (TextView) findViewById(R.id.activity_wizard_universal_possition);

    this.usahaPagerAdapter = new UsahaPagerAdapter(getSupportFragmentManager());
    this.viewPager.setAdapter(usahaPagerAdapter);
    this.viewPager.setCurrentItem(currentPage);
    this.setSwipeEnabled(false);

    // Draws the dots for page 0 before any move happens.
    this.updateIndicator();

    this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrollStateChanged(int position) {

      }

      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      // Refreshes the dots whenever the pager reports a new position, whatever caused the move.
      @Override public void onPageSelected(int position) {
        updateIndicator();
      }
    });

    //explicitly disabling the scroll from ViewPager
    findViewById(R.id.activity_wizard_universal_pager).setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        return true;
      }
    });

    //Jumping one item back avoiding being stuck at the current item
    this.previous.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // On the first page the click leaves the pager where it is but still redraws the dots.
        if (viewPager.getCurrentItem() != 0) {
          viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
        updateIndicator();
      }
    });

    this.next.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // On the last index, which is getCount() minus 1 and so 1 for two pages, the pager does
        // not move and a Finish toast is shown instead.
        if (viewPager.getCurrentItem() != (viewPager.getAdapter().getCount() - 1)) {
          viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else {
          Toast.makeText(SurveyTempatUsaha.this, "Finish", Toast.LENGTH_SHORT).show();
        }
        updateIndicator();
      }
    });
  }

  /**
   * Selects the page after pagenum: goToPage(0) selects index 1.
   */
  public void goToPage(int pagenum) {
    viewPager.setCurrentItem(pagenum + 1);
    updateIndicator();

  }

  /**
   * Adds one glyph per page, the full one for the current index and the empty one otherwise, each
   * followed by two spaces. On page 1 of 2 that gives empty, two spaces, full, two spaces.
   */
  public void updateIndicator() {
    String dots = "";
    for (int i = 0; i < usahaPagerAdapter.getCount(); i++) {
      if (i == viewPager.getCurrentItem()) {
        dots += getString(R.string.material_icon_point_full) + "  ";
      } else {
        dots += getString(R.string.material_icon_point_empty) + "  ";
      }
    }
    possition.setText(dots);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // With swipe off, touches that reach the activity are reported as unhandled instead of being
    // passed to the superclass.
    return (swipeEnabled) ? super.onTouchEvent(event) : false;
  }

  public void setSwipeEnabled(boolean enabled) {
    this.swipeEnabled = enabled;
  }

  /**
   * Position 0 gives DataUsaha and every other position gives DataKeuangan. Both get their
   * position and the activity's surveyId, so surveyId must already be set when pages are created.
   * getCount() returns 2, which the dot loop and the next button use as the page count, and
   * getPageTitle returns null for every title.
   */
  public class UsahaPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    public UsahaPagerAdapter(android.support.v4.app.FragmentManager fm) {
      super(fm);
    }


    @Override public android.support.v4.app.Fragment getItem(int position) {
      return (position == 0) ? DataUsaha.newInstance(position, SurveyTempatUsaha.this.surveyId)
          : (position == 1) ? DataKeuangan.newInstance(position, SurveyTempatUsaha.this.surveyId)
              : DataKeuangan.newInstance(position, SurveyTempatUsaha.this.surveyId);
    }

    @Override public int getCount() {
      return 2;
    }

    @Override public CharSequence getPageTitle(int position) {
      return null;
    }
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean retVal = true;

    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        break;

      default:
        retVal = super.onOptionsItemSelected(item);
        break;
    }

    return retVal;
  }

  @Override
  public void onRestart() {
    super.onRestart();

    Intent intent = new Intent(this, SurveyTempatUsaha.class);
    intent.putExtra("id", surveyId);
    startActivity(intent);
    finish();
  }

  /**
   * Inflates the shared main menu. Returning true makes it shown.
   */
  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.main, menu);
    return true;
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
  }
}
