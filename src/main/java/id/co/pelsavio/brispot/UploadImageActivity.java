/*
 * Lists prakarsa records from the local database so that one can be picked for document upload,
 * with a name filter and a pull-to-refresh from the bottom. displayedItems is the list the adapter
 * was built on. Loading, filtering, clearing and refreshing each clear and refill it, then notify
 * the animation wrapper. The filter reloads the search list from DatabaseHelper on each text
 * change and matches names without regard to case, while the first load and refresh use
 * getPrakarsaList. Tapping a row opens SendDokActivity with that record.
 */
package id.co.pelsavio.brispot;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import id.co.pelsavio.brispot.adapter.PrakarsaListAdapter;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.SessionManager;

import java.util.ArrayList;

public class UploadImageActivity extends android.support.v7.app.AppCompatActivity implements SwipyRefreshLayout.OnRefreshListener {

    @Bind(R.id.linear_progress_bar)
    ProgressBar pb;
    @Bind(R.id.term)
    EditText term;
    @Bind(R.id.clear_btn)
    TextView clear_btn;
    @Bind(R.id.swipe_refresh_layout)
    SwipyRefreshLayout swipeRefreshLayout;

    private ListView listView;
    private PrakarsaListAdapter prakarsaAdapter;
    private AlphaInAnimationAdapter listAdapter;
    private ListPrakarsaBaru.DownloadTask listener = null;
    private SessionManager helper;
    private Prakarsa selectedItem;
    private DatabaseHelper dbHelper= null;

    /**
     * This list object is passed to PrakarsaListAdapter once and afterwards only cleared and
     * refilled, never reassigned.
     */
    private ArrayList<Prakarsa> displayedItems = new ArrayList<Prakarsa>();
    /**
     * Reassigned on each load to the list DatabaseHelper returns; it feeds the filter and the
     * refills.
     */
    private ArrayList<Prakarsa> allItems = new ArrayList<Prakarsa>();
    static final String[] sampleNames = {"Budi Sudarsono", "Bima Sakti", "Bambang Pamungkas"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_image);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Upload Dokumentasi");

        ButterKnife.bind(this);

        helper = new SessionManager(this);
        dbHelper = new DatabaseHelper(this);
        listView=(ListView) findViewById(R.id.list_view);

        term.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @SuppressLint("DefaultLocale")
            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed so that surrounding spaces do not count; " bud " matches any name
                // containing "bud" in any case.
                String filterText = s.toString().trim();
                ArrayList<Prakarsa> matches = new ArrayList<Prakarsa>();

                // Reloaded from the database on each text change, so matches are taken from the
                // rows stored at that moment.
                allItems = dbHelper.getPrakarsaSearchList();
                for (Prakarsa d : allItems) {
                    // Lower-casing both sides makes the match case-insensitive; it uses the
                    // default locale, which is what the SuppressLint on this method silences.
                    if (d.getNama().toLowerCase().contains(filterText.toLowerCase())){
                        matches.add(d);
                    }
                }
                // An empty filter shows every item from the search list.
                if (filterText.isEmpty()) {
                    displayedItems.clear();
                    displayedItems.addAll(allItems);
                    listAdapter.notifyDataSetChanged();
                } else {
                    displayedItems.clear();
                    for (Prakarsa d : matches) {
                        displayedItems.add(d);
                    }
                    listAdapter.notifyDataSetChanged();
                }
            }
        });

        clear_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText triggers afterTextChanged, which fills the list first; the list is
                // then refilled below.
                term.setText("");
                // Unlike loadItems and onRefresh, this refill uses the search list rather than
                // getPrakarsaList.
                displayedItems.clear();
                allItems = dbHelper.getPrakarsaSearchList();
                for (Prakarsa d : allItems) {
                    displayedItems.add(d);
                }
                listAdapter.notifyDataSetChanged();
            }
        });


        prakarsaAdapter = new PrakarsaListAdapter(this, pb, displayedItems);
        // The AlphaInAnimationAdapter wrapper must be attached to the ListView before its
        // getViewAnimator() is used, and it is the adapter set on the list.
        listAdapter = new AlphaInAnimationAdapter(prakarsaAdapter);
        listAdapter.setAbsListView(listView);
        assert listAdapter.getViewAnimator() != null;
        // Rows fade in, starting after a 300 ms delay.
        listAdapter.getViewAnimator().setInitialDelayMillis(300);
        listView.setClipToPadding(false);
        listView.setDivider(null);
        // 8 dp converted to pixels for the screen density, so 8 dp becomes 16 px at density 2.0;
        // it spaces the rows because the divider itself is removed.
        final int listPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        listView.setDividerHeight(listPadding);
        listView.setFadingEdgeLength(0);
        listView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setAdapter(listAdapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        // A refresh starts when the user pulls up from the bottom of the list.
        swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position is read against displayedItems, so a tap while a filter is active picks
                // the filtered record.
                selectedItem = displayedItems.get(position);
                Intent sendDok = new Intent(UploadImageActivity.this, SendDokActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", selectedItem.getId());
                bundle.putString("nama", selectedItem.getNama());
                // The record travels whole under "obj" and also as its id and name; putExtra with
                // a Prakarsa requires the class to be Serializable or Parcelable.
                sendDok.putExtra("obj", selectedItem);
                sendDok.putExtras(bundle);
                startActivity(sendDok);
            }
        });

        // Runs after the adapter is set on the list, because loadItems notifies listAdapter.
        loadItems();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }


    /**
     * Fills the list from getPrakarsaList, which may differ from the search list the filter and
     * the clear button use.
     */
    private void loadItems() {
        displayedItems.clear();
        allItems = dbHelper.getPrakarsaList();
        for (Prakarsa d : allItems) {
            displayedItems.add(d);
        }
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // The spinner is shown and hidden within one call, since the reload runs on the main
        // thread without waiting.
        swipeRefreshLayout.setRefreshing(true);
        // Clearing the text fires the watcher, which fills the list before it is reloaded below.
        term.setText("");
        displayedItems.clear();
        allItems = dbHelper.getPrakarsaList();
        for (Prakarsa d : allItems) {
            displayedItems.add(d);
        }
        listAdapter.notifyDataSetChanged();
        swipeRefreshLayout.setRefreshing(false);

    }
}
