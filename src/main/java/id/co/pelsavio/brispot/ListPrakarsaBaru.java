/*
 * Shows saved prakarsa records from the local database in an animated list, filters them by name
 * as the user types, and opens a detail screen for the record tapped. When the session's "online"
 * flag is set, onCreate starts DownloadTask, which posts an inquiry to the server, saves every
 * returned record, deletes local records the server dropped, and then refills the list on the UI
 * thread. Otherwise the list is filled straight from the database. The activity, the adapter and
 * the task all share one displayedItems instance, and every path changes it in place before
 * notifying the adapter.
 */
package id.co.pelsavio.brispot;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import id.co.pelsavio.brispot.adapter.PrakarsaListAdapter;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.util.ApplicationSaver;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListPrakarsaBaru extends AppCompatActivity implements SwipyRefreshLayout.OnRefreshListener {

    static final String[] names = new String[]{ "Andi Wijaya", "Sari Lestari", "Joko Santoso"};

    /**
     * These four fields are filled by the generated binder when ButterKnife.bind runs in onCreate,
     * and are null before that.
     */
    @Bind(R.id.linear_progress_bar)
    ProgressBar pb;
    @Bind(R.id.term)
    EditText term;
    @Bind(R.id.clear_btn)
    TextView clear_btn;
    @Bind(R.id.swipe_refresh_layout)
    SwipyRefreshLayout swipeRefreshLayout;

    /**
     * Kept so that loadPrakarsa and onRestart can cancel a download still in progress before
     * starting over.
     */
    private ListPrakarsaBaru.DownloadTask downloadTask = null;
    private DatabaseHelper database = null;

    private SessionManager prefs;

    private PrakarsaListAdapter prakarsaAdapter;
    private ListView listView;
    private com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter animatedAdapter;
    private Prakarsa selectedItem;

    /**
     * The adapter is built over this exact instance, so the activity only clears and refills it
     * and never reassigns it, then calls notifyDataSetChanged.
     */
    private ArrayList<Prakarsa> displayedItems = new ArrayList<Prakarsa>();
    /**
     * A snapshot of the database rows; each filter, reset or refresh reads it again rather than
     * reusing the old copy.
     */
    private ArrayList<Prakarsa> allItems = new ArrayList<Prakarsa>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_prakarsa);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("List Prakarsa Baru");
        // Must run before the listeners below, which dereference term, clear_btn and
        // swipeRefreshLayout.
        ButterKnife.bind(this);
        prefs = new SessionManager(this);
        this.database = new DatabaseHelper(this);
        listView = (ListView) findViewById(R.id.list_view);

        term.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("DefaultLocale")
            @Override
            public void afterTextChanged(Editable editable) {

                // An empty or whitespace-only query shows everything.
                String text = editable.toString().trim();

                ArrayList<Prakarsa> filteredList = new ArrayList<Prakarsa>();

                // Every keystroke rereads the whole table, so the filter always matches against
                // the current rows.
                allItems = database.getPrakarsaList();

                for(Prakarsa nextItem : allItems){
                    // Case-insensitive substring match on the name; for example, typing "ab" keeps
                    // a record named "Kabar".
                    if(nextItem.getName().toLowerCase().contains(text.toLowerCase())){
                        filteredList.add(nextItem);
                    }
                }

                // An empty query shows every row; otherwise only the matches are shown.
                if(text.isEmpty()) {
                    displayedItems.clear();
                    displayedItems.addAll(allItems);
                    animatedAdapter.notifyDataSetChanged();
                }
                else{
                    displayedItems.clear();

                    for(Prakarsa nextItem : filteredList){
                        displayedItems.add(nextItem);
                    }

                    animatedAdapter.notifyDataSetChanged();
                }
            }
        });

        clear_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Setting the text to "" fires afterTextChanged, which fills the list first. The
                // loop below then refills it with every record.
                term.setText("");

                displayedItems.clear();

                allItems = database.getPrakarsaList();

                for(Prakarsa nextItem : allItems){
                    displayedItems.add(nextItem);
                }

                animatedAdapter.notifyDataSetChanged();
            }
        });

        // Gets displayedItems itself, so in-place edits to that list reach the screen through
        // notifyDataSetChanged.
        prakarsaAdapter = new PrakarsaListAdapter(ListPrakarsaBaru.this,pb,displayedItems);

        animatedAdapter = new com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter(prakarsaAdapter);

        // The wrapper must be attached to the list before getViewAnimator() is read and before it
        // is set as the ListView adapter.
        animatedAdapter.setAbsListView(listView);

        assert animatedAdapter.getViewAnimator() != null;

        // The first rows fade in after a 300 ms delay.
        animatedAdapter.getViewAnimator().setInitialDelayMillis(300);

        listView.setClipToPadding(false);
        listView.setDivider(null);
        // Converts 8 dp to pixels for the screen density; at density 2.0 that is 16 px. With no
        // divider drawable, this height is just empty space between rows.
        int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        listView.setDividerHeight(margin);
        listView.setFadingEdgeLength(0);
        listView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setAdapter(animatedAdapter);

        swipeRefreshLayout.setOnRefreshListener(this);
        // A pull from the bottom calls onRefresh, which reloads from the local database only and
        // does not contact the server.
        swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes displayedItems because the wrapped adapter is built over
                // that list.
                selectedItem = displayedItems.get(position);
                // Message and description are blanked on the shared object before it goes into the
                // intent, so the next screen receives them empty.
                selectedItem.setMessage("");
                selectedItem.setDescription("");

                // Items already sent to the back end open the send overview instead of the sub menu
                Intent i;
                // A non-empty send status marks a record already sent.
                if(!selectedItem.getSendStatus().equalsIgnoreCase("")){
                    i = new Intent(ListPrakarsaBaru.this, AllSendBackEndActivity.class);
                } else {
                    i = new Intent(ListPrakarsaBaru.this, SubMenuPrakarsaActivity.class);
                }

                Bundle b = new Bundle();
                b.putString("id", selectedItem.getId());
                b.putString("nama", selectedItem.getName());
                // The whole record travels as the "obj" extra; id and name are also sent as
                // separate string extras.
                i.putExtra("obj", selectedItem);
                i.putExtras(b);

                startActivity(i);
            }
        });

        loadPrakarsa();
    }

    private void loadPrakarsa(){

        // The session's "online" flag chooses between a server download and a purely local load.
        if(prefs.getSessionBoolean("online")){

            // cancel(true) interrupts the old task's Thread.sleep calls, and a cancelled AsyncTask
            // skips onPostExecute, so only the new task refreshes the list.
            if (downloadTask != null) {
                if (downloadTask.getStatus() != AsyncTask.Status.FINISHED)
                    downloadTask.cancel(true);
            }

            SessionManager ss = new SessionManager(this);
            // The task gets the same list and adapter instances that the activity uses, so its
            // onPostExecute updates this screen directly.
            downloadTask = new ListPrakarsaBaru.DownloadTask(this,pb,getApplicationContext(),displayedItems,allItems,ss,animatedAdapter);
            downloadTask.execute();

        } else {

            displayedItems.clear();
            allItems = database.getPrakarsaList();

            for(Prakarsa nextItem : allItems){
                displayedItems.add(nextItem);
            }

            animatedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The action-bar up arrow closes this screen.
            case android.R.id.home:
                this.finish();
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (downloadTask != null && downloadTask.getStatus() != AsyncTask.Status.FINISHED)
            downloadTask.cancel(true);
        // Recreating runs onCreate again, so returning from a detail screen reloads or
        // re-downloads the list.
        this.recreate();
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Update your data and call setRefreshing(false)
        swipeRefreshLayout.setRefreshing(true);

        // Clearing the query fires afterTextChanged, which fills the list once; the loop below
        // then fills it again from the database.
        term.setText("");

        displayedItems.clear();

        allItems = database.getPrakarsaList();

        for(Prakarsa nextItem : allItems){
            displayedItems.add(nextItem);
        }

        animatedAdapter.notifyDataSetChanged();

        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * An inner class, so startActivity in onPostExecute runs on the enclosing activity. Progress
     * runs 1 to 11 during the request, then 11 to 101 across the records, then 100; -1 marks
     * failure.
     */
    public class DownloadTask extends AsyncTask<Integer,Integer,Integer> {

        private ProgressBar progressBar;
        private Activity activity;
        private Context context;
        /**
         * Written in doInBackground and shown as a Toast in onPostExecute.
         */
        private String message;
        private SessionManager prefs;
        private DatabaseHelper database;
        private ArrayList<Prakarsa> fetchedItems;
        private ArrayList<Prakarsa> displayedItems;
        private ArrayList<Prakarsa> allItems;
        private com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter listAdapter;

        private ServiceUrls urlProvider;

        public DownloadTask(Activity activity, ProgressBar progressBar, Context context, ArrayList<Prakarsa> displayedItems, ArrayList<Prakarsa> allItems, SessionManager prefs, com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter listAdapter){
            this.activity = activity;
            this.progressBar = progressBar;
            this.context = context;
            this.displayedItems = displayedItems;
            this.allItems = allItems;
            this.prefs = prefs;
            this.listAdapter = listAdapter;

            // Uses its own database helper for the writes and deletes made off the UI thread.
            this.database = new DatabaseHelper(activity);

            this.urlProvider = new ServiceUrls();
        }

        @Override
        protected Integer doInBackground(Integer[] params) {

            String response = "";

            // Progress values 1 to 11 mark request stages, and each short sleep keeps a step
            // visible on the bar.
            publishProgress(1);

            HttpURLConnection connection = null;

            String baseUrl = urlProvider.getBaseUrl();

            try {
                publishProgress(5);
                Thread.sleep(100);
                URL url = new URL(baseUrl);

                JSONObject requestJson = new JSONObject();

                requestJson.put("requestMethod", "inquiryPrakarsa");
                requestJson.put("user", prefs.getSessionString("pn"));
                requestJson.put("branch", prefs.getSessionString("branch"));

                // The JSON is URL-encoded into a single form field, so the body is plain ASCII.
                String urlParameters = "request=" + URLEncoder.encode(requestJson.toString(),"UTF-8");

                publishProgress(6);
                Thread.sleep(100);

                connection = (HttpURLConnection) url.openConnection();

                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                // The fixed length must equal the bytes actually written; because URL-encoded text
                // is ASCII, the default-charset byte count matches what PrintWriter sends.
                connection.setFixedLengthStreamingMode(urlParameters.getBytes().length);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                connection.setRequestProperty("Authorization", "Bearer " + prefs.getSessionString("token"));

                publishProgress(7);
                Thread.sleep(100);

                PrintWriter out = new PrintWriter(connection.getOutputStream());

                out.print(urlParameters);

                // Closing the writer flushes the body, and the response is read after that.
                out.close();

                publishProgress(10);
                Thread.sleep(100);

                // HttpURLConnection throws IOException here for error statuses such as 500, which
                // leads to the -1 branch.
                InputStream inStream = connection.getInputStream();

                Scanner inStream2 = new Scanner(inStream);

                publishProgress(11);
                Thread.sleep(100);

                // Lines are joined without separators, which a JSON parser tolerates.
                while(inStream2.hasNextLine())
                    response+=(inStream2.nextLine());

                publishProgress(11);
                Thread.sleep(100);

                JSONObject jObject = new JSONObject(response);

                // Code "00" means success, "403" leads to a forced logout, and any other code
                // returns the server's responseDesc as the message.
                if(jObject.getString("responseCode").equals("00")) {

                    JSONArray dataArray = jObject.getJSONArray("responseData");
                    Double Taken = 90.00;
                    // Splits 90 progress points across the records; for 45 records the step is
                    // 2.0, so record 10 reports floor(20)+11 = 31. With zero records the step is
                    // infinite, but the loop does not run.
                    Double SubStep = Taken / Double.parseDouble(String.valueOf(dataArray.length()));
                    ArrayList<String> serverRefNos = new ArrayList<>();
                    Boolean saveData = false;

                    for (int i = 0; i < dataArray.length(); i++) {

                        publishProgress((int) Math.floor((SubStep * i)) + 11);

                        Thread.sleep(100);

                        JSONObject prakarsaObj = new JSONObject(dataArray.getString(i));

                        // Each call overwrites saveData, so only the last record's save result
                        // decides whether the pruning below runs.
                        ApplicationSaver saveIt = new ApplicationSaver(activity, dataArray.getString(i), prakarsaObj.getString("refno"),"");
                        saveData = saveIt.save();
                        // Stores the customer type (jenis_nasabah_sme), which the level-51 step menu
                        // reads.
                        database.updatePrakarsa(new Prakarsa(prakarsaObj.getString("refno"), "", "", "", "", "", "", "", "", "",
                                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                                prakarsaObj.optString("jenis_nasabah_sme"), "", "", "", "", "", "", "", ""));
                        // Collects the refnos the server returned, which the pruning below
                        // compares against the local refnos.
                        serverRefNos.add(prakarsaObj.getString("refno"));

                    }

                    // Remove local prakarsa that the server no longer returns, except CPP entries
                    if (saveData) {
                        List<String> localRefNos = database.getPrakarsaRefNos();

                        for (String nextData : localRefNos) {
                            if (!serverRefNos.contains(nextData) && !nextData.contains("CPP")) {
                                // A dropped refno is removed from six tables: the header, detail,
                                // form, document, attachment and status rows.
                                database.deletePrakarsa(nextData);
                                database.deletePrakarsaDetail(nextData);
                                database.deletePrakarsaForm(nextData);
                                database.deletePrakarsaDocument(nextData);
                                database.deletePrakarsaAttachment(nextData);
                                database.deletePrakarsaStatus(nextData);
                            }
                        }
                    }

                    publishProgress(100);

                    message = "Download list prakarsa sukses.";

                    return 100;
                }
                else if(jObject.getString("responseCode").equals("403")){
                    publishProgress(-1);
                    message = "Download list prakarsa gagal.";
                    // -4 tells onPostExecute to log the user out.
                    return -4;
                }  else {
                    publishProgress(-1);
                    message = jObject.getString("responseDesc");
                    return -1;
                }
            } catch (ProtocolException e) {
                publishProgress(-1);
                message = e.getLocalizedMessage();
                return -1;
            } catch (MalformedURLException e) {
                publishProgress(-1);
                message = e.getLocalizedMessage();
                return -1;
            } catch (IOException e) {
                publishProgress(-1);
                message = e.getLocalizedMessage();
                return -1;
            } catch (JSONException e) {
                publishProgress(-1);
                message = e.getLocalizedMessage();
                return -1;
            } catch (InterruptedException e) {
                publishProgress(-1);
                message = e.getLocalizedMessage();
                return -1;
            } catch (Exception e) {
                publishProgress(-1);
                message = e.getLocalizedMessage();
                return -1;
            }  finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... parameters) {
            int progress = parameters[0];

            // ProgressBar clamps values to its range, so -1 shows an empty bar.
            progressBar.setProgress(progress);
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            try {

                // A failure resets the bar and shows the message; the list is left as it was.
                if (result.equals(-1)) {
                    progressBar.setProgress(0);
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
                else if (result.equals(-4)) {
                    // On -4, "offline" is saved, this screen closes, and the login screen is
                    // started with CLEAR_TOP.
                    prefs.saveBoolean("offline", true);
                    prefs.applyChanges();

                    activity.finish();
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
                else {
                    progressBar.setProgress(result);

                    // Clearing the list and notifying first keeps the adapter from showing rows
                    // that are being replaced.
                    displayedItems.clear();
                    listAdapter.notifyDataSetChanged();

                    // The list is refilled from the database rather than from the response, so
                    // saved and pruned rows show as stored.
                    fetchedItems = database.getPrakarsaList();

                    for (Prakarsa p : fetchedItems){
                        displayedItems.add(p);
                    }

                    allItems = displayedItems;

                    listAdapter.notifyDataSetChanged();

                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception ex) {
                // Any exception while updating the UI only resets the bar, and no message is
                // shown.
                progressBar.setProgress(0);
            }
        }
    }
}
