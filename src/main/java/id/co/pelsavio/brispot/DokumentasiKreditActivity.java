/*
 * Hosts a five-page wizard in which every page is a DokumentasiKredit fragment built from its
 * index and the "id" extra. The pager ignores swipes, so the previous and next text buttons are
 * the only way to move between pages. Each button press, and each page-selected event, redraws a
 * row of dot icons that marks the current page. The starting page comes from the "position" extra,
 * which onRestart fills in when it relaunches the activity, so the page is kept across a return to
 * this screen. The application context is kept in a static field for other code to read.
 */
package id.co.pelsavio.brispot;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import id.co.pelsavio.brispot.fragment.DokumentasiKredit;

public class DokumentasiKreditActivity extends android.support.v7.app.AppCompatActivity {

	/**
	 * Set in every onCreate; getAppContext returns null until the first instance has been created.
	 */
	public static Context						appContext;
	private DokumentasiKreditPagerAdapter		pagerAdapter;
	private ViewPager							viewPager;
	private TextView							previousButton;
	private TextView							nextButton;
	private TextView							positionIndicator;
	private int									currentPosition;
	private SharedPreferences					sessionPrefs;
	private boolean touchEnabled = true;
	/**
	 * Passed to every page fragment. It stays empty when the intent has no extras, but becomes
	 * null when extras exist without an "id" key, since Bundle.getString returns null for a
	 * missing key.
	 */
	private String dataId ="";
	private String userName ="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dokumentasi_kredit);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Dokumentasi Kredit");

		DokumentasiKreditActivity.appContext = getApplicationContext();

		Bundle extras = getIntent().getExtras();

		if(extras != null) {
			dataId = extras.getString("id");
			userName = extras.getString("nama");
		}

		// Defaults to 0, the first page; onRestart supplies the page that was showing before the
		// relaunch.
		currentPosition = getIntent().getIntExtra("position", 0);
		sessionPrefs = getSharedPreferences("mySess", Context.MODE_PRIVATE);
		viewPager = (ViewPager) findViewById(R.id.activity_wizard_universal_pager);
		previousButton = (TextView) findViewById(R.id.activity_wizard_universal_previous);
		nextButton = (TextView) findViewById(R.id.activity_wizard_universal_next);
		positionIndicator = (TextView) findViewById(R.id.activity_wizard_universal_possition);

		pagerAdapter = new DokumentasiKreditPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentPosition);

		// With touch disabled, onTouchEvent reports any touch that no child view consumed as
		// unhandled.
		setTouchEnabled(false);
		updatePageIndicator();

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				updatePageIndicator();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Returning true consumes every touch before the pager can use it, so swipes never change
		// the page; only the setCurrentItem calls from the buttons do.
		findViewById(R.id.activity_wizard_universal_pager).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		previousButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the first page nothing moves, and a "First" toast appears instead.
				if (viewPager.getCurrentItem() != 0) {
					viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
				} else {
					Toast.makeText(DokumentasiKreditActivity.this, "First", Toast.LENGTH_SHORT).show();
				}
				// Redraws the dots after every press, whether or not the page changed.
				updatePageIndicator();
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The last index is getCount() - 1, which is 4 with five pages. On that page the
				// button only shows "Finish" and leaves the activity open.
				if (viewPager.getCurrentItem() != viewPager.getAdapter().getCount() - 1) {
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				} else {
					Toast.makeText(DokumentasiKreditActivity.this, "Finish", Toast.LENGTH_SHORT).show();
				}
				updatePageIndicator();
			}
		});
	}
	public static Context getAppContext() {
		return DokumentasiKreditActivity.appContext;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Non-static inner class, so getItem reads the activity's dataId when a page is first built.
	 * FragmentPagerAdapter keeps built fragments in the fragment manager and calls getItem only
	 * for positions that have none yet.
	 */
	public class DokumentasiKreditPagerAdapter extends FragmentPagerAdapter {

		public DokumentasiKreditPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return DokumentasiKredit.newInstance(position,dataId);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}

		@Override
		public int getCount() {
			// Fixed page count; the next button, the dot indicator and the pager all take their
			// bounds from it.
			return 5;
		}
	}

	/**
	 * Builds one icon per page, full for the current page and empty for the rest, each followed by
	 * two spaces. With five pages on index 2, the text reads empty, empty, full, empty, empty.
	 */
	public void updatePageIndicator() {
		String tmp = "";
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			if (i == viewPager.getCurrentItem()) {
				tmp += getString(R.string.material_icon_point_full) + "  ";
			} else {
				tmp += getString(R.string.material_icon_point_empty) + "  ";
			}
		}
		positionIndicator.setText(tmp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!touchEnabled)
			return false;
		return super.onTouchEvent(ev);
	}

	public void setTouchEnabled(boolean value) {
		touchEnabled = value;
	}

	/**
	 * Every restart launches a fresh copy of this activity and closes this one. The new intent
	 * carries the original extras and the current page, so the new copy keeps id, name and page.
	 */
	@Override
	public void onRestart() {
		super.onRestart();
		Intent decIntent = new Intent(this, DokumentasiKreditActivity.class);
		decIntent.putExtras(getIntent());
		decIntent.putExtra("position", viewPager.getCurrentItem());
		startActivity(decIntent);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		int i = item.getItemId();
		// The action-bar up arrow closes the activity.
		if (i == android.R.id.home) {
			finish();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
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
}
