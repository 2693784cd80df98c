/*
 * Shows the Agunan records stored locally for one id in a list that fades rows in and refreshes
 * when pulled up from the bottom. onCreate reads the records from DatabaseHelper into agunanItems,
 * which the adapter shares, and reloadAgunan refills that same list in place and notifies both
 * adapters. Tapping a row opens an action dialog for that record. The floating button opens a type
 * dialog with a new request id. Coming back to the screen recreates the activity, so the list is
 * read again from the database.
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
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import id.co.pelsavio.brispot.adapter.AgunanAdapter;
import id.co.pelsavio.brispot.model.Agunan;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.DialogActionAgunanList;
import id.co.pelsavio.brispot.util.DialogJenisAgunan;
import id.co.pelsavio.brispot.util.SessionManager;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class ListCopyFoto extends android.support.v7.app.AppCompatActivity implements SwipyRefreshLayout.OnRefreshListener {
    @Bind(R.id.list_view)
    ListView ListAgunan;

    private DatabaseHelper agunanDb;
    private SessionManager prefs;
    private AgunanAdapter agunanAdapter;
    private com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter wrapperAdapter;
    private Agunan selectedAgunan;

    /**
     * Filled only by clear-and-add, never reassigned, because the adapter was built with this
     * exact list object.
     */
    private ArrayList<Agunan> agunanItems = new ArrayList<Agunan>();

    private String defaultValue = "0";
    /**
     * Stays empty when the intent has no extras, and becomes null if there are extras but no "id"
     * key; it selects the records getAgunanList returns and is passed to both dialogs.
     */
    private String agunanId = "";
    private String selectedCode = "";

    /**
     * Found by R.id.root_dialog in the layout and handed to the action dialog.
     */
    private View rootView;

    @Bind(R.id.term)
    EditText term;
    @Bind(R.id.linear_progress_bar)
    ProgressBar pb;
    @Bind(R.id.search_btn)
    TextView search_btn;
    @Bind(R.id.clear_btn)
    TextView clear_btn;
    @Bind(R.id.swipe_refresh_layout)
    SwipyRefreshLayout swipeRefreshLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_agunan);
        rootView = findViewById(R.id.root_dialog);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("List Agunan");

        // Must run before the @Bind fields are used below, or ListAgunan, pb and
        // swipeRefreshLayout would still be null.
        ButterKnife.bind(this);

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            agunanId=extras.getString("id");
        }
        prefs = new SessionManager(this);

        agunanDb = new DatabaseHelper(this);
        agunanItems.clear();
        for(Agunan s : agunanDb.getAgunanList(agunanId)) {
            agunanItems.add(s);
        }
        // The adapter gets the progress bar and the list that reloadAgunan refills later.
        agunanAdapter = new AgunanAdapter(this, pb, agunanItems);

        // The list view is given this wrapper, not agunanAdapter directly, so changes must be
        // announced to both (see reloadAgunan).
        wrapperAdapter = new com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter(agunanAdapter);
        wrapperAdapter.setAbsListView(ListAgunan);
        // Assertions are normally off on Android, so this line does not stop a null from
        // getViewAnimator() reaching the next call.
        assert wrapperAdapter.getViewAnimator() != null;
        // The first rows start fading in after 300 ms.
        wrapperAdapter.getViewAnimator().setInitialDelayMillis(300);

        ListAgunan.setClipToPadding(false);
        ListAgunan.setDivider(null);
        // Converts 8 dp to pixels for the gap between rows; for example, at density 2.0 this gives
        // 16 px, with any fraction cut off by the cast.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        ListAgunan.setDividerHeight(px);
        ListAgunan.setFadingEdgeLength(0);
        ListAgunan.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        ListAgunan.setAdapter(wrapperAdapter);

        swipeRefreshLayout.setOnRefreshListener(this);
        // BOTTOM means the refresh starts when the user pulls up past the end of the list.
        swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);

        ListAgunan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is taken as an index into agunanItems, the list the adapter was built
                // with.
                Agunan agunanData = agunanItems.get(position);
                selectedCode = agunanData.getCode();
                // The record's code comes first and its category last.
                DialogActionAgunanList dialog = new DialogActionAgunanList(ListCopyFoto.this, selectedCode, rootView, agunanId, agunanData.getCategory());
                dialog.show();
            }
        });

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long millis = Calendar.getInstance().getTimeInMillis();
                // Joins the session "pn" value and the current time in milliseconds with a dash;
                // for example, pn "P1" at millis 42 gives "P1-42".
                String requestId = prefs.getSessionString("pn") + "-" + Math.abs(millis);

                DialogJenisAgunan dialog = new DialogJenisAgunan(ListCopyFoto.this, agunanId, requestId);
                dialog.show();
            }
        });
    }

    @Override
    public void onRestart() {
        super.onRestart();
        finish();
        startActivity(getIntent());
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // The reload runs on the calling thread, so the indicator is turned off as soon as
        // reloadAgunan returns.
        swipeRefreshLayout.setRefreshing(true);
        reloadAgunan();
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves one Agunan record, then reloads every record for agunanId into the shared list.
     */
    private void reloadAgunan() {
        try {
            agunanItems.clear();

            JSONObject objAgunan = new JSONObject();
            JSONObject params = new JSONObject();

            // Built from fixed strings and two empty JSON objects, and saved before the list is
            // read, so it is written on every refresh.
            selectedAgunan = new Agunan("2", "2", "TANAH",
                    "Rumah Tinggal", "Sari", "", objAgunan, params);
            agunanDb.saveAgunan(selectedAgunan);

            for (Agunan agunan : agunanDb.getAgunanList(agunanId)) {
                agunanItems.add(agunan);
            }
            // Both the inner adapter and the fading wrapper are notified, because the list view
            // reads through the wrapper.
            agunanAdapter.notifyDataSetChanged();
            wrapperAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            // Any exception ends in a long toast with its message, and agunanItems may stay empty
            // because it was cleared first.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
