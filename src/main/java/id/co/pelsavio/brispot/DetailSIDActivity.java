/*
 * Lists the SID answer entries stored for one record under the title Detail SLIK, and lets the
 * user submit one score for that record. onCreate takes the record id from the intent, loads its
 * entries through DatabaseHelper into an animated list, and wires the floating button. Pressing
 * the button rebuilds the shared selectedIds array from the entries marked checked and takes their
 * lowest score. It then saves an update request and the score in session preferences before
 * closing. When nothing is checked it asks for confirmation, and confirming saves the fixed score
 * 3.
 */
package id.co.pelsavio.brispot;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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

import id.co.pelsavio.brispot.adapter.SidFileAdapter;
import id.co.pelsavio.brispot.model.Answer;
import id.co.pelsavio.brispot.model.UpdateRequest;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.SessionManager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class DetailSIDActivity extends AppCompatActivity implements SwipyRefreshLayout.OnRefreshListener {
    @Bind(R.id.term)
    EditText term;
    @Bind(R.id.search_btn)
    TextView search_btn;
    @Bind(R.id.clear_btn)
    TextView clear_btn;
    @Bind(R.id.list_view)
    ListView ListLKN;
    @Bind(R.id.linear_progress_bar)
    ProgressBar pb;
    @Bind(R.id.swipe_refresh_layout)
    SwipyRefreshLayout swipeRefreshLayout;

    private DatabaseHelper database;
    private SessionManager preferences;

    private com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter animatedAdapter;
    private SidFileAdapter adapter;
    /**
     * Backing list handed to SidFileAdapter in onCreate; it is filled once there from the database
     * rows for recordId.
     */
    private ArrayList<Answer> customers = new ArrayList<>();
    private String sortOrder = "0";
    private Double minScore;

    /**
     * Comes from the intent extra "id" and keeps its empty default when the intent has no extras.
     * It keys every database read and the saved update request.
     */
    private String recordId = "";

    private List<Answer> items;

    /**
     * Kept as a field because the confirmation dialog's positive button serialises it too. It is
     * rebuilt on every press of the floating button.
     */
    private String[] selectedIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_sid);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Detail SLIK");

        // Binding has to follow setContentView so that the bound ids already exist in the layout.
        ButterKnife.bind(this);

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            recordId = bundle.getString("id");
        }

        preferences = new SessionManager(this);

        database = new DatabaseHelper(this);

        // The rows are copied into customers before the adapter is built, so the list starts with
        // exactly the entries stored for recordId.
        customers.clear();

        items = database.getSidItems(recordId);

        for (Answer customer : items) {
            customers.add(customer);
        }

        adapter = new SidFileAdapter(this, pb, customers);

        animatedAdapter = new com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter(adapter);
        // The list view must be attached before getViewAnimator is used; rows then fade in after a
        // 300 ms initial delay.
        animatedAdapter.setAbsListView(ListLKN);
        assert animatedAdapter.getViewAnimator() != null;
        animatedAdapter.getViewAnimator().setInitialDelayMillis(300);
        ListLKN.setClipToPadding(false);
        ListLKN.setDivider(null);
        // setDividerHeight takes pixels, so 8 dp is converted first; at a density of 2.0 that is
        // 16 px.
        int px = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        ListLKN.setDividerHeight(px);
        ListLKN.setFadingEdgeLength(0);
        ListLKN.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        ListLKN.setAdapter(animatedAdapter);

        swipeRefreshLayout.setOnRefreshListener(this);
        // Refresh is started only by pulling from the bottom edge.
        swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);

        ListLKN.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            }
        });

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset on every press; it stays 0.0 only when no entry is checked.
                minScore = 0.0;

                Boolean hasSelected = false;

                List<Answer> items = database.getSidItems(recordId);

                int totalSelected = database.countCheckedSid(recordId);

                // The array is sized by the database's checked count and filled from entries whose
                // status is "checked". Both must agree on which entries count as checked.
                selectedIds = new String[totalSelected];

                int selectIndex = 0;
                for (Answer record : items) {
                    if (record.getStatus().equalsIgnoreCase("checked")) {
                        hasSelected = true;
                        // the first checked entry sets the starting score
                        if (selectIndex == 0){
                            minScore = Double.parseDouble(record.getScore());
                        }

                        // Example: checked scores "3", "1" and "2" give 3.0, then 1.0, and it
                        // stays 1.0. There is no upper cap, so a single checked "5" yields 5.0.
                        // Every checked score must parse as a double.
                        if (Double.parseDouble(record.getScore()) < minScore){
                            minScore = Double.parseDouble(record.getScore());
                        }

                        selectedIds[selectIndex] = record.getId();

                        selectIndex++;
                    }
                }

                if (hasSelected) {
                    // The checked ids become a JSON array, for example ["a","b"], that travels
                    // with the update request.
                    JSONArray arrJson = new JSONArray(Arrays.asList(selectedIds));

                    // The request stores String.valueOf(minScore), so 1.0 is stored as "1.0" here,
                    // unlike the string saved to preferences below.
                    UpdateRequest updateScore = new UpdateRequest(recordId, "sid", "", "", "", "", "", String.valueOf(minScore), arrJson);
                    database.saveUpdateRequest(updateScore);

                    // Uses the US format with grouping commas removed, so the string does not
                    // depend on the device locale. For example, 1.0 becomes "1", and 1234.5
                    // becomes "1,234.5" and then "1234.5".
                    preferences.saveString("resSID", NumberFormat.getNumberInstance(Locale.US).format(minScore).replace(",", ""));
                    preferences.applyChanges();

                    finish();

                    Toast.makeText(DetailSIDActivity.this, "Sukses update SLIK",
                            Toast.LENGTH_LONG).show();
                } else {
                    // With nothing checked the user decides. Confirming saves the default score,
                    // and declining closes the screen without saving.
                    createConfirmDialog(DetailSIDActivity.this, "Mengupdate SLIK tanpa memilih nasabah", "Lanjut?", "Ya",
                            "Tidak").show();
                }
            }
        });
    }

    /**
     * Builds and shows the confirmation dialog. Both buttons end by closing this activity.
     */
    private AlertDialog createConfirmDialog(Activity activity, CharSequence exitTitle,
                                            CharSequence exitMessage, CharSequence okButtonText, CharSequence cancelButtonText) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(exitTitle);
        alertDialog.setMessage(exitMessage);

        // continuing without a selection stores the default score 3
        alertDialog.setPositiveButton(okButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Reads the array built by the latest button press. When the checked count was
                // zero it has length zero, so the request carries [].
                JSONArray arrJson = new JSONArray(Arrays.asList(selectedIds));

                // The score is the literal "3" in both the request and the preference.
                UpdateRequest updateScore = new UpdateRequest(recordId, "sid", "", "", "", "", "", "3", arrJson);
                database.saveUpdateRequest(updateScore);

                preferences.saveString("resSID", "3");
                preferences.applyChanges();

                finish();

                Toast.makeText(DetailSIDActivity.this, "Sukses update SID",
                        Toast.LENGTH_LONG).show();
            }

        });

        alertDialog.setNegativeButton(cancelButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancelling closes this screen.
                finish();
            }
        });

        return alertDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal;
        // The action-bar up arrow only closes this screen; every other item goes to the default
        // handling.
        switch (item.getItemId()){
            case android.R.id.home:
                retVal = true;

                finish();
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }
        return retVal;
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // refreshData runs synchronously, so the indicator is switched off again within the same
        // call.
        swipeRefreshLayout.setRefreshing(true);
        refreshData();
        swipeRefreshLayout.setRefreshing(false);
    }

    private void refreshData() {
    }
}
