/*
 * Lists the Agunan records stored for the customer id passed in the Intent, reading them from
 * DatabaseHelper into agunanList, which backs AgunanAdapter inside an animating wrapper. Tapping a
 * row opens DialogActionAgunanList for that record, and the floating button opens
 * DialogJenisAgunan with a new key made of the session "pn" value and the current time. A refresh
 * gesture runs loadAgunanList, which inserts an Agunan built from constant values and reloads the
 * list. onRestart relaunches the screen with the same Intent so the list is read again.
 */
package id.co.pelsavio.brispot;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import id.co.pelsavio.brispot.adapter.AgunanAdapter;
import id.co.pelsavio.brispot.model.Agunan;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.DialogActionAgunanList;
import id.co.pelsavio.brispot.util.DialogJenisAgunan;
import id.co.pelsavio.brispot.util.SessionManager;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class ListAgunan extends android.support.v7.app.AppCompatActivity implements SwipyRefreshLayout.OnRefreshListener {
    // layout view
    @Bind(R.id.list_view)
    ListView listView;
    @Bind(R.id.term)
    EditText term;
    @Bind(R.id.search_btn)
    TextView search_btn;
    @Bind(R.id.clear_btn)
    TextView clear_btn;
    @Bind(R.id.linear_progress_bar)
    ProgressBar progressBar;

    @Bind(R.id.swipe_refresh_layout)
    SwipyRefreshLayout swipeRefreshLayout;

    // adapter
    private AgunanAdapter agunanAdapter;
    private com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter animationAdapter;

    // Parcelable
    private Prakarsa agunanParcel;

    // data
    private ArrayList<Agunan> agunanList = new ArrayList<>();
    private Agunan currentAgunan;

    // string
    private String pageOffset = "0";
    private String customerId = "";
    private String selectedAgunanId = "";

    // dialog
    private View rootDialogView;

    // database helper
    private DatabaseHelper agunanDataManager;

    // generated key
    private SessionManager idGenerator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_agunan);

        // Found with findViewById rather than @Bind and passed to both dialogs.
        rootDialogView = findViewById(R.id.root_dialog);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("List Agunan");

        ButterKnife.bind(this);

        // get customer id
        Bundle extras = getIntent().getExtras();
        agunanParcel = getIntent().getParcelableExtra("obj");
        if (extras != null) {
            customerId = extras.getString("id");
        }

        // generated key
        idGenerator = new SessionManager(this);

        // init
        agunanDataManager = new DatabaseHelper(this);
        // Copies the stored records for customerId into the existing list, keeping the reference
        // the adapter holds.
        agunanList.clear();
        for(Agunan agunan : agunanDataManager.getAgunanList(customerId)) {
            agunanList.add(agunan);
        }

        // attach adapter
        agunanAdapter = new AgunanAdapter(this, progressBar, agunanList);
        animationAdapter = new com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter(agunanAdapter);

        // set animation adapter
        animationAdapter.setAbsListView(listView);
        assert animationAdapter.getViewAnimator() != null;
        animationAdapter.getViewAnimator().setInitialDelayMillis(300);

        // attach listView
        listView.setClipToPadding(false);
        listView.setDivider(null);

        // Converts 8dp to pixels for the current screen; at a density of 2.0 this gives 16, and
        // the int cast truncates any fraction.
        int px = ( int ) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics() );
        listView.setDividerHeight(px);
        listView.setFadingEdgeLength(0);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setAdapter(animationAdapter);

        // swipe pager set listener
        swipeRefreshLayout.setOnRefreshListener(this);
        // The refresh gesture is set to the bottom edge, and this activity receives it through
        // onRefresh(direction).
        swipeRefreshLayout.setDirection(com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection.BOTTOM);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                // The click index is used directly on agunanList, so the list and the adapter must
                // hold the same items in the same order.
                Agunan selectedAgunan = agunanList.get(index);
                selectedAgunanId = selectedAgunan.getAgunanId();

                // Passes the record's id and jenis agunan together with customerId so the dialog
                // can act on that one record: Edit opens the form for its jenis agunan and Hapus
                // deletes it.
                new DialogActionAgunanList(ListAgunan.this, selectedAgunanId, rootDialogView, customerId, selectedAgunan.getJenisAgunan()).show();
            }
        });

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // generated key
                Calendar c = Calendar.getInstance();
                // The key is the "pn" session value, a hyphen, then the millisecond count.
                long millis = c.getTimeInMillis();
                String generate = idGenerator.getSessionString("pn") + "-" + Math.abs(millis);

                DialogJenisAgunan dialogJenisAgunan = new DialogJenisAgunan(ListAgunan.this, customerId, generate);
                dialogJenisAgunan.show();
            }
        });
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Finishing and starting the same Intent reruns onCreate with the original extras, which
        // re-reads the database.
        finish();
        startActivity(getIntent());
    }

    @Override
    public void onRefresh(com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection direction) {
        // loadAgunanList runs synchronously between the two calls, so the spinner is cleared as
        // soon as it returns.
        swipeRefreshLayout.setRefreshing(true);

        loadAgunanList();

        swipeRefreshLayout.setRefreshing(false);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Inserts one record, then rebuilds agunanList from the database for customerId; any exception
     * is shown as its message in a long toast.
     */
    private void loadAgunanList() {
        try {
            agunanList.clear();

            JSONObject json = new JSONObject();
            JSONObject json2 = new JSONObject();

            // Both JSON fields are empty objects; the other fields are constants.
            currentAgunan = new Agunan("2", "2", "TANAH", "Rumah Tinggal", "Budi", "", json, json2);

            // save to local database
            agunanDataManager.insertAgunan(currentAgunan);

            for(Agunan agunan : agunanDataManager.getAgunanList(customerId)) {
                agunanList.add(agunan);
            }

            // Both the inner adapter and the animating wrapper around it are notified.
            agunanAdapter.notifyDataSetChanged();
            animationAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();

        }
    }
}
