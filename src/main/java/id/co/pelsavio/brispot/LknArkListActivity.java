/*
 * Shows the daily activity records that point at a locally stored prakarsa, under a title taken
 * from the launching intent's "tgl" extra. onCreate binds the views, reads both lists from
 * DatabaseHelper, filters the dailies into items and wraps DailyListAdapter in a fade-in animation
 * adapter for the list. Tapping a row opens LknArkDetailActivity for users at session level "51".
 * onRestart recreates the screen, so the list is reloaded from the database.
 */
package id.co.pelsavio.brispot;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import id.co.pelsavio.brispot.adapter.DailyListAdapter;
import id.co.pelsavio.brispot.model.DailyActivity2;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.SessionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class LknArkListActivity extends android.support.v7.app.AppCompatActivity implements SwipyRefreshLayout.OnRefreshListener {
    @Bind(R.id.list_view)
    ListView ListDaily;
    @Bind(R.id.title_page)
    TextView title_page;
    @Bind(R.id.swipe_refresh_layout)
    SwipyRefreshLayout swipeRefreshLayout;
    /**
     * Rows behind the adapter; the click handler indexes this same list by position, so it must
     * stay in step with what the adapter shows.
     */
    private ArrayList<DailyActivity2> items;
    @Bind(R.id.linear_progress_bar)
    ProgressBar pb;
    private SimpleDateFormat dateFormat;
    private String date;
    private DailyListAdapter listAdapter;
    private com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter animationAdapter;
    private DatabaseHelper dataHelper;
    private SessionManager session;

    public LknArkListActivity() {
        items = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_list_lkn_ark);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("List LKN ARK");

        // Binding must follow setContentView, since the generated binder looks the ids up in the
        // inflated layout; title_page and the list are null before this.
        ButterKnife.bind(this);

        dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        dataHelper = new DatabaseHelper(this);
        session = new SessionManager(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            date = extras.getString("tgl");
            title_page.setText(date);
            Toast.makeText(this, date, Toast.LENGTH_LONG).show();
        }

        items.clear();
        ArrayList<DailyActivity2> dailys = dataHelper.getDailyList();

        ArrayList<Prakarsa> prakarsas = dataHelper.getPrakarsaList();
        // keep only the dailies that belong to a stored prakarsa
        for (DailyActivity2 daily : dailys) {
            // A daily is added once for each prakarsa with an equal id, so two stored prakarsa
            // sharing an id would list it twice, and the order follows the daily list.
            // getPrakarsaId() must be non-null, as equals is called on it.
            for (Prakarsa prakarsa : prakarsas) {
                if (daily.getPrakarsaId().equals(prakarsa.getId())) {
                    items.add(daily);
                }
            }
        }

        listAdapter = new id.co.pelsavio.brispot.adapter.DailyListAdapter(this, pb, items);
        animationAdapter = new com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter(listAdapter);
        // setAbsListView must come before getViewAnimator, which the assert expects to be
        // non-null; the 300 ms delay postpones the first rows' fade-in.
        animationAdapter.setAbsListView(ListDaily);
        assert animationAdapter.getViewAnimator() != null;
        animationAdapter.getViewAnimator().setInitialDelayMillis(300);

        ListDaily.setClipToPadding(false);
        ListDaily.setDivider(null);
        // Converts 8 dp to pixels for the gap between rows; at a density of 2.0 this gives 16 px,
        // at 1.5 it gives 12 px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        ListDaily.setDividerHeight(px);
        ListDaily.setFadingEdgeLength(0);
        ListDaily.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        ListDaily.setAdapter(animationAdapter);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
        ListDaily.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // Taps from any other level do nothing. pos indexes items directly, which holds
                // because the adapter was built over that list.
                if (session.getSessionString("level_user").equalsIgnoreCase("51")) {
                    DailyActivity2 dailyActivity = items.get(pos);
                    Intent intent = new Intent(LknArkListActivity.this, LknArkDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The detail screen gets the parent prakarsa id under "id" and the daily's own
                    // id under "id_daily".
                    bundle.putString("id", dailyActivity.getPrakarsaId());
                    bundle.putString("id_daily", dailyActivity.getId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Setting refreshing on and straight off ends the bottom pull's spinner without reloading
        // anything; new data arrives only through onRestart.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setRefreshing(false);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = false;

        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            retValue = true;
        } else {
            retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Recreating runs onCreate again, so coming back from the detail screen re-reads the
        // database and rebuilds the list with any changes.
        recreate();
    }
}
