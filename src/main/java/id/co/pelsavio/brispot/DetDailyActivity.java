/*
 * Lists the activities stored for one date, received as the "tgl" extra, and routes taps by user
 * level. onCreate loads that day's rows from the database, for level "51" drops those whose
 * "lainnya" JSON has status "3", and feeds the rest to DailyListAdapter wrapped in AlphaInAnimationAdapter. Item taps
 * and the floating button open different screens for levels "51" and "60"; other levels get no
 * action. Coming back to the screen recreates it, reloading the list from the database.
 */
package id.co.pelsavio.brispot;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import id.co.pelsavio.brispot.adapter.DailyListAdapter;
import id.co.pelsavio.brispot.model.DailyActivity2;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.DialogActionDailyAct;
import id.co.pelsavio.brispot.util.DialogDailyDone;
import id.co.pelsavio.brispot.util.SessionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DetDailyActivity extends AppCompatActivity implements SwipyRefreshLayout.OnRefreshListener {

    @Bind(R.id.list_view)
    ListView ListDaily;
    @Bind(R.id.title_page)
    TextView title_page;

    private String selectedDate;
    private SimpleDateFormat dateFormat;
    private DatabaseHelper dbHelper;
    private SessionManager session;
    /**
     * Rewritten for every row in onCreate, so after loading it holds the last parsed row's value.
     */
    private String status = "";

    private AlphaInAnimationAdapter dataAdapter;
    private ArrayList<DailyActivity2> dailyItems=new ArrayList<>();
    private DailyListAdapter listAdapter;
    private JSONObject statusJson = null;

    @Bind(R.id.linear_progress_bar)
    ProgressBar pb;
    @Bind(R.id.swipe_refresh_layout)
    SwipyRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_det_daily);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setTitle("Detail Daily Activity");
        // Binding follows setContentView so the generated binder can find title_page and the other
        // views used just below.
        ButterKnife.bind(this);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dbHelper=new DatabaseHelper(this);
        session=new SessionManager(this);
        session.saveString("pic", "");
        session.applyChanges();
        Bundle bundle= getIntent().getExtras();
        if (bundle!=null){
            // selectedDate stays null when there are no extras, and the title is left unchanged.
            selectedDate=bundle.getString("tgl");
            title_page.setText(selectedDate);
        }

        dailyItems.clear();
        ArrayList<DailyActivity2> datas = dbHelper.getDailyActivitiesByDate(selectedDate);
        // The database is closed right after the single query; this screen reads nothing else from
        // it.
        dbHelper.closeDatabase();
        if (session.getSessionString("level_user").equalsIgnoreCase("51")) {
            for (DailyActivity2 data : datas) {
                status = "";
                try {
                    // When "lainnya" is not valid JSON or has no status, status is "" and the row
                    // is kept.
                    statusJson = new JSONObject(data.getLainnya());
                    status = statusJson.getString("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Level "51" never sees rows with status "3"; other levels get every row of the
                // day.
                if(!status.equals("3")){
                    dailyItems.add(data);
                }
            }
        } else {
            for (DailyActivity2 data : datas) {
                dailyItems.add(data);
            }
        }


        // The list adapter receives dailyItems itself, so click positions index that same list.
        listAdapter=new DailyListAdapter(this,pb,dailyItems);
        dataAdapter = new AlphaInAnimationAdapter(listAdapter);
        dataAdapter.setAbsListView(ListDaily);
        assert dataAdapter.getViewAnimator() != null;
        dataAdapter.getViewAnimator().setInitialDelayMillis(300);
        ListDaily.setClipToPadding(false);
        ListDaily.setDivider(null);
        // get value of 8dp
        int px = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        ListDaily.setDividerHeight(px);
        ListDaily.setFadingEdgeLength(0);
        ListDaily.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        ListDaily.setAdapter(dataAdapter);

        swipeRefreshLayout.setOnRefreshListener(this);
        // Refresh is triggered by pulling from the bottom of the list.
        swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
        ListDaily.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps do nothing for levels other than "51" and "60".
                if (session.getSessionString("level_user").equalsIgnoreCase("51")) {
                    final DailyActivity2 item = dailyItems.get(position);
                    String status = "";
                    String nasabahType = "";
                    try {
                        JSONObject lainnya = new JSONObject(item.getLainnya());
                        status = lainnya.getString("status");
                        nasabahType = lainnya.optString("jenis_nasabah_sme");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Status "1" opens the record as "marketing" and "2" as "prospek"; any other
                    // status, including an unreadable one, opens nothing.
                    if (status.equals("1")) {
                        Intent intent = new Intent(DetDailyActivity.this, DisplayDataLknActvity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.getIdTipe());
                        bundle.putString("type_kegiatan", "marketing");
                        bundle.putString("is_agunan", "n");
                        bundle.putString("id_daily", item.getId());
                        bundle.putString("jenis_nasabah_sme", nasabahType);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    else if (status.equals("2")) {
                        Intent intent = new Intent(DetDailyActivity.this, DisplayDataLknActvity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.getIdTipe());
                        bundle.putString("type_kegiatan", "prospek");
                        bundle.putString("is_agunan", "n");
                        bundle.putString("id_daily", item.getId());
                        bundle.putString("jenis_nasabah_sme", nasabahType);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                else if (session.getSessionString("level_user").equalsIgnoreCase("60")){
                    DailyActivity2 item = dailyItems.get(position);
                    // Finished items ("1") open the done dialog; all others open TLDailyActivity
                    // with the item id.
                    if(item.getIsDone().equalsIgnoreCase("1")){
                        new DialogDailyDone(DetDailyActivity.this, item.getId()).showDialog();
                    }else{
                        Intent intent = new Intent(DetDailyActivity.this,TLDailyActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.getId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }

        });

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Level "51" gets the action dialog for the selected date, level "60" opens
                // MapsPemasaranActivity, and other levels get nothing.
                if (session.getSessionString("level_user").equalsIgnoreCase("51")) {
                    new DialogActionDailyAct(DetDailyActivity.this, "daily", selectedDate, view).show();
                }
                else if (session.getSessionString("level_user").equalsIgnoreCase("60")) {
                    Intent intent = new Intent(DetDailyActivity.this,MapsPemasaranActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // The indicator is switched on and straight off, so the pull gesture reloads nothing.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onBackPressed() {
        // Only level "51" returns to a new DailyActivity; other levels get the default back
        // behaviour.
        if (session.getSessionString("level_user").equalsIgnoreCase("51")) {
            Intent i = new Intent(DetDailyActivity.this, DailyActivity.class);
            startActivity(i);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;
        switch (item.getItemId())
        {
            case android.R.id.home:
                if (session.getSessionString("level_user").equalsIgnoreCase("51")) {
                    Intent i = new Intent(DetDailyActivity.this, DailyActivity.class);
                    startActivity(i);
                }  else {
                    this.finish();
                }
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onRestart(){
        // recreate reruns onCreate, so rows changed on screens opened from here appear on return.
        super.onRestart();
        recreate();
    }
}
