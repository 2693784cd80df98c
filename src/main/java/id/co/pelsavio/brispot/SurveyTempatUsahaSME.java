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
import id.co.pelsavio.brispot.fragment.DataUsahaSME;

public class SurveyTempatUsahaSME extends android.support.v7.app.AppCompatActivity {
  private ViewPager viewPager;
  /**
   * Start page, read once in onCreate to select page 0.
   */
  private int currentPage;
  private SharedPreferences mySess;

  private UsahaSmePagerAdapter usahaPagerAdapter;
  private TextView previous, next, possition;

  /**
   * Read by onTouchEvent. onCreate turns it off.
   */
  private boolean swipeEnabled = true;
  private String surveyId = "";

  @Override
  protected void onCreate(android.os.Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_survey_tempat_usaha_sme);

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

    this.usahaPagerAdapter = new UsahaSmePagerAdapter(getSupportFragmentManager());
    this.viewPager.setAdapter(usahaPagerAdapter);
    this.viewPager.setCurrentItem(currentPage);
    this.setSwipeEnabled(false);

    // Draws the dots for page 0 before the user moves.
    this.updateIndicator();

    this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrollStateChanged(int position) {

      }

      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      // Keeps the dots in step with any position the pager reports.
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
        // At index 0 the click does nothing beyond redrawing the dots.
        if (viewPager.getCurrentItem() != 0) {
          viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
        updateIndicator();
      }
    });

    this.next.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // With getCount() returning 2, index 1 is last. There next shows a Finish toast instead
        // of moving.
        if (viewPager.getCurrentItem() != (viewPager.getAdapter().getCount() - 1)) {
          viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else {
          Toast.makeText(SurveyTempatUsahaSME.this, "Finish", Toast.LENGTH_SHORT).show();
        }
        updateIndicator();
      }
    });
  }

  /**
   * Builds the dot row: a full glyph at the current index, empty glyphs elsewhere, each followed
   * by two spaces. On page 0 of 2 that is full, two spaces, empty, two spaces.
   */
  /**
   * Selects the page after pagenum: goToPage(0) selects index 1 (DataUsahaSME moves on with it).
   */
  public void goToPage(int pagenum) {
    viewPager.setCurrentItem(pagenum + 1);
    updateIndicator();
  }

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
    // When swipe is off, touches reaching the activity are reported as unhandled and never passed
    // to the superclass.
    return (swipeEnabled) ? super.onTouchEvent(event) : false;
  }

  public void setSwipeEnabled(boolean enabled) {
    this.swipeEnabled = enabled;
  }

  /**
   * Position 0 gives DataUsahaSME and any other position gives DataKeuangan, each built with its
   * position and the activity's surveyId. getCount() returns 2, which sets the page count used
   * by the dots and the next button, and getPageTitle returns null for every title.
   */
  public class UsahaSmePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    public UsahaSmePagerAdapter(android.support.v4.app.FragmentManager fm) {
      super(fm);
    }


    @Override public android.support.v4.app.Fragment getItem(int position) {
      return (position == 0) ? DataUsahaSME.newInstance(position, SurveyTempatUsahaSME.this.surveyId)
          : (position == 1) ? DataKeuangan.newInstance(position, SurveyTempatUsahaSME.this.surveyId)
              : DataKeuangan.newInstance(position, SurveyTempatUsahaSME.this.surveyId);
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

    Intent intent = new Intent(this, SurveyTempatUsahaSME.class);
    intent.putExtras(getIntent());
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
