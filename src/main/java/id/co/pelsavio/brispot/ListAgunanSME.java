/*
 * Shows the collateral (Agunan) records stored locally for one list id taken from the intent, as a
 * list whose rows fade in. Tapping a row opens an action dialog for that record. The floating
 * button opens a dialog to choose a collateral type for a newly built id. The items list is shared
 * with the adapter, so every load clears and refills it in place and then notifies the adapters.
 * Pulling up at the bottom of the list runs reloadAgunan, and coming back to the screen recreates
 * the activity from its intent.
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
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.DialogActionAgunanListSME;
import id.co.pelsavio.brispot.util.DialogJenisAgunan;
import id.co.pelsavio.brispot.util.SessionManager;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class ListAgunanSME extends android.support.v7.app.AppCompatActivity implements SwipyRefreshLayout.OnRefreshListener{
    @Bind(R.id.list_view) ListView ListAgunan;
    @Bind(R.id.linear_progress_bar) ProgressBar pb;
    @Bind(R.id.swipe_refresh_layout) SwipyRefreshLayout swipeRefreshLayout;
    @Bind(R.id.term) EditText term;
    @Bind(R.id.search_btn) TextView search_btn;
    @Bind(R.id.clear_btn) TextView clear_btn;

    /**
     * This instance is handed to AgunanAdapter and is never replaced, only cleared and refilled,
     * so the adapter always sees the current rows.
     */
    private ArrayList<Agunan> items = new ArrayList<Agunan>();
    private Agunan selectedAgunan;
    private String sortKey = "0";
    private String listId = "";
    private String selectedId = "";
    private Prakarsa agunanParcel;
    private View rootView;
    private DatabaseHelper dbHelper;
    private AgunanAdapter adapter;
    private com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter wrapperAdapter;
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedBudleInstance) {
        super.onCreate(savedBudleInstance);
        setContentView(R.layout.activity_list_agunan_sme);
        // Found directly by id before ButterKnife runs; it is passed to each action dialog opened
        // from a row.
        rootView = findViewById(R.id.root_dialog);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("List Isi Agunan Debitur");

        // Must follow setContentView, because it looks the bound ids up in the inflated layout.
        // The list setup below reads ListAgunan and would fail on a null field otherwise.
        ButterKnife.bind(this);

        // listId stays empty when the intent carries no extras; if extras exist without an "id"
        // entry, Bundle.getString yields null instead. The list query, the refresh and both
        // dialogs all use this value.
        Bundle extras = getIntent().getExtras();
        agunanParcel = getIntent().getParcelableExtra("obj");
        if(extras != null) {
            listId = extras.getString("id");
        }
        session = new SessionManager(this);

        dbHelper = new DatabaseHelper(this);
        items.clear();
        for (Agunan e : dbHelper.getAgunanList(listId)){
            items.add(e);
        }

        adapter = new AgunanAdapter(this, pb, items);
        wrapperAdapter = new com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter(adapter);

        // The wrapper needs its list view before its view animator is read below.
        wrapperAdapter.setAbsListView(ListAgunan);
        // The assert is not evaluated on a normal Android runtime, so a null getViewAnimator()
        // would fail on the next line instead.
        assert wrapperAdapter.getViewAnimator() != null;
        wrapperAdapter.getViewAnimator().setInitialDelayMillis(300);

        ListAgunan.setClipToPadding(false);
        ListAgunan.setDivider(null);
        // Converts 8 dp to pixels for this screen, e.g. 16 px at a density of 2.0. With the
        // divider drawable removed, this height leaves an empty gap between rows.
        int px = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        ListAgunan.setDividerHeight(px);

        ListAgunan.setFadingEdgeLength(0);
        ListAgunan.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        ListAgunan.setAdapter(wrapperAdapter);
        this.swipeRefreshLayout.setOnRefreshListener(this);
        // Refresh is offered only when the user pulls up from the bottom of the list.
        this.swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);

        ListAgunan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position is used as an index straight into items, the same list the
                // wrapped adapter shows.
                Agunan e = items.get(i);
                selectedId = e.getAgunanId();
                // The dialog gets the record's id and, as the category, its jenis agunan, so Edit
                // opens the form for that kind of collateral.
                new DialogActionAgunanListSME(ListAgunanSME.this, e.getId(), rootView, listId, e.getJenisAgunan()).show();
            }
        });

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new id is the session's "pn" value, a dash and the current time in
                // milliseconds, e.g. pn "123" at 5000 ms gives "123-5000".
                Calendar c = Calendar.getInstance();
                long msDiff = c.getTimeInMillis();
                String id = session.getSessionString("pn")+"-"+Math.abs(msDiff);

                new DialogJenisAgunan(ListAgunanSME.this, listId, id).show();
            }
        });
    }

    /**
     * Coming back to this screen replaces it with a fresh copy started from the same intent, so
     * onCreate reads listId and the database again.
     */
    public void onRestart(){
        super.onRestart();
        finish();
        startActivity(getIntent());
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction){
        // reloadAgunan runs on the UI thread and is done before the next line, so the indicator is
        // switched off straight after.
        swipeRefreshLayout.setRefreshing(true);
        reloadAgunan();
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // The action bar's up arrow simply closes this screen.
        if(item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Stores a sample collateral record, then reloads the list from the database
    private void reloadAgunan(){
        try{
            // items is cleared first, so if the insert or the read throws, the list is left empty
            // and the exception message is shown as a toast.
            items.clear();
            JSONObject persetujuan = new JSONObject();
            JSONObject pemasangan = new JSONObject();
            // Each refresh inserts this same fixed record, built with empty persetujuan and
            // pemasangan objects, before the list is read back.
            selectedAgunan = new Agunan("2", "2", "TANAH", "Rumah Tinggal", "Sari", "", persetujuan, pemasangan);
            dbHelper.insertAgunan(selectedAgunan);
            for (Agunan e : dbHelper.getAgunanList(listId)){
                items.add(e);
            }
            // Both the wrapped adapter and the fading wrapper are told that the data changed, so
            // the list redraws.
            adapter.notifyDataSetChanged();
            wrapperAdapter.notifyDataSetChanged();
        }catch(Exception e){
            Toast.makeText(ListAgunanSME.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
