/*
 * Lists the daily-activity entries stored locally for one date, and lets the user change that
 * date, reset it, or open a row. onCreate formats today as yyyy-MM-dd, writes it into the term
 * field and loads the matching DailyActivity2 rows from DatabaseHelper into reminders. That list
 * is given to a ReminderAdapter wrapped in a fade-in AlphaInAnimationAdapter. The search and clear
 * handlers empty and refill the same list, then notify the wrapper. Tapping a row starts
 * TLDailyActivity with that row's id.
 */
package id.co.pelsavio.brispot;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import id.co.pelsavio.brispot.adapter.ReminderAdapter;
import id.co.pelsavio.brispot.model.DailyActivity2;
import id.co.pelsavio.brispot.util.BirthDateFragment;
import id.co.pelsavio.brispot.util.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ReminderActivity extends AppCompatActivity implements SwipyRefreshLayout.OnRefreshListener {

    @Bind(R.id.list_view) ListView ListDaily;
    @Bind(R.id.tgl) EditText term;
    @Bind(R.id.linear_progress_bar) ProgressBar pb;
    @Bind(R.id.swipe_refresh_layout) SwipyRefreshLayout swipeRefreshLayout;
    @Bind(R.id.search_btn) TextView search_btn;
    @Bind(R.id.clear_btn) TextView clear_btn;
    private DatabaseHelper dbHelper;
    /**
     * Never reassigned: every handler clears and refills this one list and then notifies the
     * adapter built from it.
     */
    private ArrayList<DailyActivity2> reminders = new ArrayList<DailyActivity2>();
    /**
     * Set once in onCreate and never advanced, so it keeps the moment the screen was opened.
     */
    private Calendar calendar;
    private SimpleDateFormat dateFormat;
    private String selectedDate;
    private AlphaInAnimationAdapter adapter;
    private ReminderAdapter listAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Reminder");

        ButterKnife.bind(this);

        dateFormat = new SimpleDateFormat("yyyy-M-dd");
        dbHelper  = new DatabaseHelper(this);


        if (getIntent().getExtras() != null) {

        }
        calendar = Calendar.getInstance();
        // This pattern replaces the one set above before any date is formatted, so months and days
        // are written with two digits; the same string is the lookup key passed to getDailyByDate.
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        selectedDate = this.dateFormat.format(calendar.getTimeInMillis());
        this.term.setText(selectedDate);

        // Rows are loaded before the adapter exists; the adapter is built further down from this
        // already filled list.
        reminders.clear();
        for(DailyActivity2 i : dbHelper.getDailyByDate(selectedDate)){
            reminders.add(i);
        }

        term.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FragmentManager fragmentManager = getSupportFragmentManager();
                new BirthDateFragment().show(fragmentManager, "date picker");

            }
        });

        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Search takes whatever text term holds, typed or set from the picker, and passes
                // it unchanged to getDailyByDate.
                reminders.clear();
                adapter.notifyDataSetChanged();
                selectedDate = term.getText().toString();
                for(DailyActivity2 i : dbHelper.getDailyByDate(selectedDate)){
                    reminders.add(i);
                }
                adapter.notifyDataSetChanged();

            }
        });


        clear_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reminders.clear();
                adapter.notifyDataSetChanged();
                // Reset formats the calendar captured in onCreate, not a fresh clock reading, so
                // after midnight it still returns to the day the screen was opened.
                selectedDate = dateFormat.format(calendar.getTimeInMillis());
                term.setText(selectedDate);
                for(DailyActivity2 i : dbHelper.getDailyByDate(selectedDate)){
                    reminders.add(i);
                }
                adapter.notifyDataSetChanged();
            }
        });


        // The click handlers above use adapter, which is only assigned here; they run on clicks
        // after onCreate returns, so it is set by then.
        listAdapter = new ReminderAdapter(this, pb,reminders);
        adapter = new AlphaInAnimationAdapter(listAdapter);
        adapter.setAbsListView(ListDaily);
        assert adapter.getViewAnimator() != null;
        // Rows fade in after an initial 300 ms delay.
        adapter.getViewAnimator().setInitialDelayMillis(300);



        ListDaily.setClipToPadding(false);

        ListDaily.setDivider(null);

        // 8 dp converted to pixels for the screen density and truncated to int; at density 2.0 the
        // gap between rows is 16 px.
        int dividerHeight =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                        getResources().getDisplayMetrics());
        ListDaily.setDividerHeight(dividerHeight);
        ListDaily.setFadingEdgeLength(0);
        ListDaily.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        ListDaily.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(this);
        // Only a pull from the bottom edge of the list triggers onRefresh.
        swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);

        ListDaily.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){

                // position indexes reminders directly, so the list must stay in the same order as
                // the rows for the right id to be sent.
                String selectedId = reminders.get(position).getId();
                Intent intent = new Intent(ReminderActivity.this, TLDailyActivity.class);
                Bundle b = new Bundle();
                b.putString("id", selectedId);
                b.putString("type", "lanjut");
                intent.putExtras(b);
                startActivity(intent);
            }
        });



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // The action-bar up arrow closes this screen; other items go to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    // Pull-to-refresh is registered but does nothing.
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {

    }
}
