/*
 * Lets a user manage the PICs of one locally stored daily activity, whose id and mode arrive as
 * the "id" and "flag" intent extras. In edit mode the activity is read from DatabaseHelper and its
 * PIC JSON array is listed. A typed personal number goes to CheckPicTask, which asks the host;
 * after a confirm dialog, AddFollowerTask registers the PIC on the host, appends it to the stored
 * list and closes the screen. Tapping a row asks for a note and starts DeleteFollowerTask, which
 * removes that row locally only after the host accepts. The searchIdle flag lets one search run at
 * a time, and selectedIndex carries the tapped row to the delete task, while all three tasks post
 * a URL-encoded JSON request with the session token and turn the host's responseCode into a status
 * number.
 */
package id.co.pelsavio.brispot;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.InputType;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import id.co.pelsavio.brispot.model.DailyActivity2;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PICActivity extends android.support.v7.app.AppCompatActivity implements SwipyRefreshLayout.OnRefreshListener{

    /**
     * These views are filled by the generated ViewBinder when ButterKnife.bind runs in onCreate
     * and are null before that.
     */
    @Bind(R.id.term)
    EditText term;
    @Bind(R.id.search_btn)
    TextView search_btn;
    @Bind(R.id.clear_btn)
    TextView clear_btn;
    @Bind(R.id.linear_progress_bar)
    ProgressBar pb;

    /**
     * Id of the daily activity from the "id" extra, used to reload it from DatabaseHelper and as
     * the key of each local updatePicList call.
     */
    private String hostId;
    private String flag;
    private DatabaseHelper dbHelper;
    private ArrayList<DailyActivity2> pics = new ArrayList<DailyActivity2>();
    /**
     * Loaded only in edit mode and null for any other flag, which the add dialog checks before it
     * starts AddFollowerTask.
     */
    private DailyActivity2 dailyActivity = null;
    private CheckPicTask checkTask;
    private AddFollowerTask addTask;
    private DeleteFollowerTask deleteTask;
    private ListView listView;
    /**
     * PIC list currently shown, in the same order as listItems and the ListView rows, so a row
     * position is also an index into this array; it is null when the screen is not opened in edit
     * mode, until a confirmed add reloads it.
     */
    private JSONArray followers;
    /**
     * Row tapped last; DeleteFollowerTask copies it in its constructor, so a later tap does not
     * change which entry that task removes.
     */
    private int selectedIndex;
    /**
     * True while no search runs: cleared when a search starts and set back by searchPic on a self
     * search, by CheckPicTask after the response is read or on failure, and by the add dialog
     * buttons.
     */
    private boolean searchIdle = true;
    private SessionManager session;
    /**
     * Last term taken from the search button; the keyboard path searches without updating it.
     */
    private String searchTerm ;

    /**
     * Row texts built by showFollowers, one per entry of the array it was given.
     */
    String[] listItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_pengikut);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("List PIC");
        //assign
        ButterKnife.bind(this);
        session = new SessionManager(this);
        dbHelper = new DatabaseHelper(this);
        listView        = (ListView) findViewById(R.id.list_view);

        // When extras exist, "flag" must be present too, because equals is called on it; without
        // extras hostId stays null and the list stays empty.
        Bundle extras = getIntent().getExtras();
        if(extras !=null)
        {
            hostId = extras.getString("id");
            flag = extras.getString("flag");

            // Only "edit" loads data, reading the stored activity and showing its PIC array; any
            // other flag leaves dailyActivity and followers null.
            if(flag.equals("edit")){
                dailyActivity = dbHelper.getDailyActivity(hostId);
                followers = dailyActivity.getPicList();
                showFollowers(followers);
            }
        }

        // A tap opens a delete confirmation for the PIC at that position, with a text field whose
        // content is sent to the host as the note.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Toast.makeText(PICActivity.this, "pos"+position+"-", Toast.LENGTH_LONG).show();
                // These stay empty strings if the entry at the tapped position fails to parse, and
                // the dialog still opens with them.
                String idHost="";
                String pnPic = "";
                String name = "";
                String branch = "";

                selectedIndex = position;
                JSONArray followers = PICActivity.this.followers;
                final int length = followers.length();
                // Walks the whole array but copies fields only from the entry whose index equals
                // the tapped position.
                for (int i = 0; i < length; i++) {
                try {
                JSONObject jsonObject = followers.getJSONObject(i);
                if (i == position)
                {
                    idHost = jsonObject.getString("id_host");
                    pnPic = jsonObject.getString("pn");
                    name = jsonObject.getString("nama");
                    branch = jsonObject.getString("branch");
                }
                } catch (JSONException e) {
                e.printStackTrace();

                }
            }

            android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(PICActivity.this);
            dialog.setTitle("Hapus Pengikut ?");
            dialog.setMessage("PN : "+pnPic+"\nNama : "+name+"\n\nTambah keterangan :");

            // The text field is placed inside the dialog and read only when Ya is pressed.
            final EditText input = new EditText(PICActivity.this);
            input.setInputType(InputType.TYPE_CLASS_TEXT);

            dialog.setView(input);
            // Final copies let the button listener use the values picked above.
            final String pnFinal = pnPic;
            final String branchFinal = branch;
            final String hostIdFinal = idHost;

            // Ya starts DeleteFollowerTask with the row's pn, branch and id_host plus the note;
            // the list changes only in that task's onPostExecute.
            dialog.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                @Override
                @TargetApi(Build.VERSION_CODES.KITKAT)
                public void onClick(DialogInterface dialog, int which) {
                    //send to server
                    deleteTask = (DeleteFollowerTask) new DeleteFollowerTask(
                            PICActivity.this,
                            pb,
                            session,
                            pnFinal,
                            branchFinal,
                            hostIdFinal,
                            input.getText().toString()
                    ).execute();
                }
            });

            // Tidak only closes the dialog and leaves the list unchanged.
            dialog.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialog.show();

            }
        });

        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                searchTerm = term.getText().toString();
                // While a search runs, a press only shows a wait message and the term just read is
                // not searched.
                if(searchIdle) {
                    searchIdle = false;
                    searchPic(searchTerm);
                }
                else {
                    Snackbar.make(findViewById(android.R.id.content), "Mohon Tunggu, sedang menghubungkan ke host.", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();

                }
            }
        });

        clear_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing empties the text and restores the hint; it leaves searchIdle and the
                // list as they are.
                term.setText("");
                term.setHint("Input Personal Number");
            }
        });

        term.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Searches on a hardware Enter key-down or the IME Done action; other actions and
                // the Enter key-up fall through without a search.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN)
                        || (actionId == EditorInfo.IME_ACTION_DONE)) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    // The keyboard Enter/Done path uses the same searchIdle guard as the search
                    // button.
                    if(searchIdle) {
                        searchIdle = false;
                        searchPic(term.getText().toString());
                    }
                }
                // Returning false leaves the event to the default handling as well.
                return false;
            }
        });
    }

    @Override
    public void onRefresh(com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection direction) {
        super.onRestart();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen; any other item returns the superclass result.
        boolean handled = false;
        if(item.getItemId() == android.R.id.home){
            finish();
            handled=true;
        }
        else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Starts the host lookup unless the number is the logged-in user's own; only the typed side is
     * padded, e.g. "123" becomes "00000123" and is compared with the session "pn" value as stored.
     */
    public void searchPic(String pn){

        if(padPersonalNumber(pn).equals(session.getSessionString("pn")))
        {
            // The search ends here, so the flag is released at once.
            searchIdle = true;
            Snackbar.make(findViewById(android.R.id.content), "Tidak dapat menambahkan Anda sendiri", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();

        }
        else
        {
            // The task holds the ProgressBar and session and reports back through its
            // onPostExecute on the UI thread.
            checkTask = (CheckPicTask) new CheckPicTask(this, pb, getApplicationContext(),pn,session).execute();
        }
    }

    /**
     * Builds a new adapter with one row per entry, "pn" and "nama" on two lines; an entry that
     * fails to parse leaves a null row text. The array is not stored here, so callers set
     * followers themselves.
     */
    public void showFollowers(JSONArray followers){
        listItems = new String[followers.length()];
        for (int i = 0; i < followers.length(); i++) {
            try {
                JSONObject jsonObject = followers.getJSONObject(i);
                listItems[i] = jsonObject.getString("pn") + "\n"+ jsonObject.getString("nama") ;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Each row uses the general_list_view layout and writes its text into the view with id
        // title.
        ArrayAdapter adapter = new ArrayAdapter<String>(this,
                R.layout.general_list_view, R.id.title, listItems);
        listView.setAdapter(adapter);
        listView.setClipToPadding(false);
        listView.setDivider(null);
        // dividerHeight
        int dividerHeightInDp = 8;
        int dividerHeightInPx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dividerHeightInDp,
                getResources().getDisplayMetrics());
        listView.setDividerHeight(dividerHeightInPx);
        listView.setFadingEdgeLength(0);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    }

    // left-pads a personal number with zeros to eight digits
    public String padPersonalNumber(String pn)
    {
        // Only lengths 1 to 7 are padded, e.g. "4567" gives "00004567"; an empty string or one of
        // 8 or more characters comes back unchanged, and a null pn throws on length().
        switch (pn.length())
        {
            case 1:
                pn = "0000000"+pn;
                break;
            case 2:
                pn = "000000"+pn;
                break;
            case 3:
                pn = "00000"+pn;
                break;
            case 4:
                pn = "0000"+pn;
                break;
            case 5:
                pn = "000"+pn;
                break;
            case 6:
                pn = "00"+pn;
                break;
            case 7:
                pn = "0"+pn;
                break;
            default:
                break;
        }
        return pn;
    }

    /**
     * Looks up one personal number on the host with inquiryPicByPn and, when found, keeps the
     * PIC's PERNR, SNAME and BRANCH for the confirm dialog opened in onPostExecute.
     */
    public class CheckPicTask extends AsyncTask<Integer, Integer, Integer> {
        private Activity activity;
        private ProgressBar progressBar;
        private String message;
        private Context context;
        private DatabaseHelper dbHelper;
        private SessionManager session;
        private String pn;
        private ServiceUrls urlProvider;
        /**
         * Filled from the host response; when several results come back, each overwrites the
         * previous one, so the last result is kept.
         */
        private String picPn;
        private String picName;
        private String picBranch;


        public CheckPicTask(Activity activity, ProgressBar progressBar, Context context, String pn, SessionManager session) {
            this.activity = activity;
            this.progressBar = progressBar;
            this.context = context;
            this.pn = pn;
            this.session = session;
            // This task's own DatabaseHelper; the reload in the add dialog below uses this one,
            // not the activity's.
            this.dbHelper = new DatabaseHelper(this.activity);
            this.urlProvider = new ServiceUrls();
        }

        /**
         * Called on the background thread from runRequest and uses the activity's system service;
         * true when the mobile or the Wi-Fi network reports CONNECTED.
         */
        public boolean isNetworkAvailable() {
            try {
                ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                // A missing network type is skipped; any other error counts as no network.
                NetworkInfo mobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                        (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {
                    return true;
                }
                else{
                    return false;
                }

            } catch ( Exception localException ) {
                return false;
            }
        }

        /**
         * Returns 100 on success, -4 for response code "02" or an empty result, -5 when there is
         * no network or for any other response code, and -1 on any exception.
         */
        protected Integer runRequest(Integer... params) {
            // Progress steps 1, 5, 6, 7, 10 and 11 mark the request stages; six fixed 100 ms
            // pauses plus one per result add up, e.g. 900 ms for 3 results.
            publishProgress(1);

            int success = 0;

            HttpURLConnection urlConn = null;
            String baseUrl = this.urlProvider.getBaseUrl();

            try {
                if(isNetworkAvailable()) {
                    publishProgress(5);

                    Thread.sleep(100);
                    // There is one endpoint from ServiceUrls; the operation is chosen by the
                    // requestMethod value in the body.
                    URL url = new URL(baseUrl);

                    //pass request json
                    JSONObject request = new JSONObject();
                    request.put("requestMethod", "inquiryPicByPn");
                    request.put("user", session.getSessionString("pn"));
                    request.put("branch", session.getSessionString("branch"));
                    request.put("pn_pic", this.pn);

                    // The whole JSON text is sent as a single URL-encoded form field named
                    // request.
                    String data = "request=" + URLEncoder.encode(request.toString(), "UTF-8");

                    publishProgress(6);
                    Thread.sleep(100);
                    urlConn = (HttpURLConnection) url.openConnection();
                    urlConn.setDoOutput(true);
                    urlConn.setRequestMethod("POST");
                    // URL encoding leaves only ASCII characters, so getBytes().length equals the
                    // number of bytes PrintWriter writes; a different count would make the
                    // fixed-length stream fail.
                    urlConn.setFixedLengthStreamingMode(data.getBytes().length);
                    urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // The session token is sent as a bearer token on each request.
                    urlConn.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));

                    publishProgress(7);
                    Thread.sleep(100);
                    //send
                    PrintWriter out = new PrintWriter(urlConn.getOutputStream());
                    out.print(data);
                    out.close();

                    publishProgress(10);
                    Thread.sleep(100);

                    //response
                    String response = "";
                    // Lines are joined without separators, which still leaves one JSON object to
                    // parse.
                    Scanner inStream = new Scanner(urlConn.getInputStream());
                    publishProgress(11);
                    Thread.sleep(100);
                    //read server response
                    while(inStream.hasNextLine()){
                        response += (inStream.nextLine());

                    }
                    publishProgress(11);
                    Thread.sleep(100);

                    // Released on the background thread as soon as the response is in and before
                    // it is parsed; an exception earlier than this leaves it false until the
                    // failure branch of onPostExecute resets it.
                    searchIdle = true;

                    JSONObject json = new JSONObject(response);

                    // A missing responseCode or responseDesc throws JSONException, which the
                    // catches below turn into -1.
                    if(json.getString("responseCode").equals("00")){

                        JSONArray arr = json.getJSONArray("responseData");
                        if (arr.length() == 0) {
                            success = -4;
                            this.publishProgress(-1);
                            this.message = "Personal Number tidak ditemukan.";
                        } else {
                        // Spreads about 90 progress points over the results; for example, 3
                        // results step by 30 to give 11, 41 and 71.
                        Double each = 90 / Double.parseDouble(String.valueOf(arr.length()));


                        for (int i=0; i < arr.length(); i++) {

                            publishProgress( (int) Math.floor(each.doubleValue()*i) + 11 );
                            Thread.sleep(100);

                            // Each item is read as a string and parsed again, which gives a
                            // JSONObject whether the array holds objects or JSON text.
                            JSONObject object = new JSONObject(arr.getString(i));
                            this.picPn = object.getString("PERNR");
                            this.picName = object.getString("SNAME");
                            this.picBranch = object.getString("BRANCH");

                        }

                        this.publishProgress(100);

                        success = 100;
                        this.message = "Cek Personal Number sukses.";
                        }

                    }
                    else if(json.getString("responseCode").equals("02"))
                    {
                        success = -4;
                        this.publishProgress(-1);
                        this.message = json.getString("responseDesc");
                    }
                    else{
                        success = -5;
                        this.publishProgress(-1);
                        this.message = json.getString("responseDesc");
                    }

                }else{
                    success = -5;
                    this.publishProgress(-1);
                    this.message = "Gagal menghubungkan ke host.\nTidak Ada Koneksi Internet";
                }
            }
            catch (ProtocolException e){
                // Every exception type gets the same handling: -1 as result, the bar reset with
                // -1, and the exception text as message, which may be null.
                success = -1;
                this.publishProgress(-1);
                this.message = e.getLocalizedMessage();
            }
            catch (MalformedURLException e){
                success = -1;
                this.publishProgress(-1);
                this.message = e.getLocalizedMessage();
            }
            catch (IOException e){
                success = -1;
                this.publishProgress(-1);
                this.message = e.getLocalizedMessage();
            }
            catch(JSONException e){
                success = -1;
                this.publishProgress(-1);
                this.message = e.getLocalizedMessage();
            }
            catch(InterruptedException e){
                success = -1;
                this.publishProgress(-1);
                this.message = e.getLocalizedMessage();
            }
            catch(Exception e){
                success = -1;
                this.publishProgress(-1);
                this.message = e.getLocalizedMessage();
            }
            finally{
                // urlConn is still null when the network check failed or the error came before
                // openConnection.
                if(urlConn != null){
                    urlConn.disconnect();
                }
            }

            return success;
        }

        /**
         * Runs runRequest off the UI thread; the params are passed along and not read.
         */
        @Override
        protected Integer doInBackground(Integer... params) {
            return runRequest(params);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            try {
                // Only 100 opens the confirm dialog; searchIdle was already released in
                // runRequest, and both dialog buttons release it again.
                if (integer.equals(100)) {
                    this.progressBar.setProgress(integer.intValue());

                    try{
                        // The dialog is built on the activity rather than the stored application
                        // Context, because an AlertDialog needs an activity window.
                        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(PICActivity.this);
                        dialog.setTitle("Simpan Pengikut ?");
                        dialog.setMessage("PN : "+picPn+"\nNama : "+picName);

                        dialog.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // AddFollowerTask reads dailyActivity in its constructor, which
                                // dereferences it: opened with another flag than edit, there is
                                // no activity to add the PIC to and nothing is sent.
                                if (PICActivity.this.dailyActivity == null) {
                                    searchIdle = true;
                                    Snackbar.make(findViewById(android.R.id.content), "Mohon maaf, terjadi kesalahan pada system.", Snackbar.LENGTH_LONG)
                                            .setAction("Action", null).show();
                                    return;
                                }
                                // The task reads dailyActivity's reminder and PIC list in its
                                // constructor, and the PIC is added to the host and to that list
                                // only in its own onPostExecute.
                                addTask = (AddFollowerTask) new AddFollowerTask(
                                        PICActivity.this,
                                        progressBar,
                                        session,
                                        PICActivity.this.dailyActivity,
                                        picPn,
                                        picBranch,
                                        picName
                                ).execute();

                                // This reload runs right after execute returns, while
                                // AddFollowerTask is still working, so it shows the stored list as
                                // it was before the add; the task's onPostExecute later redraws
                                // the list and finishes the screen.
                                PICActivity.this.dailyActivity = dbHelper.getDailyActivity(hostId);
                                PICActivity.this.followers = dailyActivity.getPicList();

                                showFollowers(PICActivity.this.followers);
                                dialog.dismiss();
                                searchIdle = true;
                            }
                        });
                        // Tidak releases the search flag and closes the dialog without sending
                        // anything.
                        dialog.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                searchIdle = true;
                                dialog.dismiss();
                            }
                        });
                        dialog.show();

                    }
                    catch(Exception e){}

                } else {
                    // searchIdle may already be true from runRequest; setting it again covers
                    // errors thrown before that point. The message from runRequest is shown as a
                    // Toast.
                    searchIdle =true;
                    this.progressBar.setProgress(0);

                    Toast.makeText(this.activity,this.message,Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception e){
                // Any exception while showing the result only resets the bar.
                this.progressBar.setProgress(0);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int status = values[0].intValue();
            // setProgress keeps values within the bar's range, so the -1 used for failures shows
            // an empty bar; only the first value is read, and every call here passes one.
            this.progressBar.setProgress(status);
        }
    }

    /**
     * Registers one PIC for the current daily activity on the host with createDailyActivityPIC; on
     * success it appends the PIC to the stored list unless its padded pn is already there, then
     * closes the screen.
     */
    public class AddFollowerTask extends AsyncTask<Integer, Integer, Integer> {
        private Activity activity;
        private ProgressBar progressBar;
        private String message;
        /**
         * Same value as pn, kept for the duplicate check against stored padded numbers.
         */
        private String pnCheck;
        private SessionManager session;
        private ServiceUrls urlProvider;
        private DailyActivity2 dailyActivity;
        private String pn;
        private String branch;
        private String name;
        private String reminder;
        /**
         * The activity's PIC array as read at construction; null means the activity has no PICs
         * yet.
         */
        private JSONArray followerList;
        /**
         * id_host returned by the host on success, saved with the new list entry and later sent
         * back by DeleteFollowerTask.
         */
        private String newHostId;

        public AddFollowerTask(Activity activity, ProgressBar progressBar, SessionManager session, DailyActivity2 dailyActivity, String pn,String branch, String name) {
            this.activity = activity;
            this.progressBar = progressBar;
            this.session = session;
            this.dailyActivity = dailyActivity;
            // dailyActivity must be non-null, and its reminder value must be non-null too, because
            // runRequest calls equalsIgnoreCase on it.
            this.reminder = dailyActivity.getReminder();
            this.pn = pn;
            this.branch = branch;
            this.name = name;
            this.followerList = dailyActivity.getPicList();
            this.pnCheck = pn;
            // Replaces the activity's dbHelper, which onPostExecute then uses through the outer
            // class.
            PICActivity.this.dbHelper = new DatabaseHelper(this.activity);
            this.urlProvider = new ServiceUrls();
        }

        /**
         * Same check as in CheckPicTask: true when the mobile or the Wi-Fi network is connected.
         */
        public boolean isNetworkAvailable() {
            try {
                ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                        (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {
                    return true;
                }
                else{
                    return false;
                }

            } catch ( Exception localException ) {
                return false;
            }
        }

        /**
         * Same transport and response handling as CheckPicTask.runRequest, with the PIC fields
         * nested in requestData: 100 for "00", -4 for "02", -5 for other codes or no network, -1
         * on any exception.
         */
        protected Integer runRequest(Integer... params) {
            publishProgress(1);

            int success = 0;

            HttpURLConnection urlConn = null;
            String baseUrl = this.urlProvider.getBaseUrl();

            try {
                if(isNetworkAvailable()) {
                    publishProgress(5);

                    Thread.sleep(100);
                    URL url = new URL(baseUrl);

                    //pass request json
                    JSONObject request = new JSONObject();
                    request.put("user", session.getSessionString("pn"));
                    request.put("branch", session.getSessionString("branch"));
                    JSONObject requestData = new JSONObject();

                    request.put("requestMethod", "createDailyActivityPIC");
                    // id_parent ties the new PIC to the daily activity's own id.
                    requestData.put("id_parent", dailyActivity.getId());
                    requestData.put("pernr_pic", this.pn);
                    requestData.put("branch_pic", this.branch);
                    requestData.put("nama_pic", this.name);
                    // An empty reminder is sent as "0"; any other value is sent as it is.
                    requestData.put("is_reminder",dailyActivity.getReminder().equalsIgnoreCase("") ? "0":dailyActivity.getReminder());

                    request.put("requestData", requestData);

                    String data = "request=" + URLEncoder.encode(request.toString(), "UTF-8");

                    publishProgress(6);
                    Thread.sleep(100);
                    urlConn = (HttpURLConnection) url.openConnection();
                    urlConn.setDoOutput(true);
                    urlConn.setRequestMethod("POST");
                    urlConn.setFixedLengthStreamingMode(data.getBytes().length);
                    urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    urlConn.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));

                    publishProgress(7);
                    Thread.sleep(100);
                    //send
                    PrintWriter out = new PrintWriter(urlConn.getOutputStream());
                    out.print(data);
                    out.close();

                    publishProgress(10);
                    Thread.sleep(100);

                    //response
                    String response = "";
                    Scanner inStream = new Scanner(urlConn.getInputStream());
                    publishProgress(11);
                    Thread.sleep(100);
                    //read server response
                    while(inStream.hasNextLine()){
                        response += (inStream.nextLine());

                    }
                    publishProgress(11);
                    Thread.sleep(100);


                    JSONObject json = new JSONObject(response);

                    if(json.getString("responseCode").equals("00")){
                        // A response without a top-level id_host throws here, and the result
                        // becomes -1 even though the code was "00".
                        this.newHostId = json.getString("id_host");


                        // The bar goes back to empty on success too; onPostExecute does not set it
                        // to 100.
                        this.publishProgress(-1);

                        success = 100;
                        this.message = json.getString("responseDesc");

                    }
                    else if(json.getString("responseCode").equals("02"))
                    {
                        success = -4;
                        this.publishProgress(-1);
                        this.message = json.getString("responseDesc");
                    }
                    else{
                        success = -5;
                        this.publishProgress(-1);
                        this.message = json.getString("responseDesc");

                    }

                }else{
                    success = -5;
                    this.publishProgress(-1);
                    this.message = "Gagal menghubungkan ke host.\nTidak Ada Koneksi Internet";
                }
            }
            catch (ProtocolException e){
                success = -1;
                this.publishProgress(-1);
                this.message = e.getLocalizedMessage();
            }
            catch (MalformedURLException e){
                success = -1;
                this.publishProgress(-1);
                this.message = e.getLocalizedMessage();
            }
            catch (IOException e){
                success = -1;
                this.publishProgress(-1);
                this.message = e.getLocalizedMessage();
            }
            catch(JSONException e){
                success = -1;
                this.publishProgress(-1);
                this.message = e.getLocalizedMessage();
            }
            catch(InterruptedException e){
                success = -1;
                this.publishProgress(-1);
                this.message = e.getLocalizedMessage();
            }
            catch(Exception e){
                success = -1;
                this.publishProgress(-1);
                this.message = e.getLocalizedMessage();
            }
            finally{
                if(urlConn != null){
                    urlConn.disconnect();
                }
            }

            return success;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            return runRequest(params);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            try {
                if (integer.equals(100)) {

                    // With no list yet, a new array holding only this PIC is stored; the pn is
                    // padded to match how numbers are compared later.
                    if (this.followerList == null) //no followers yet
                    {
                        JSONArray mArray = new JSONArray();
                        JSONObject mObj = new JSONObject();
                        try {
                            mObj.put("pn", padPersonalNumber(this.pn));
                            mObj.put("nama", name);
                            mObj.put("branch", branch);
                            mObj.put("id_host",newHostId);
                            mArray.put(mObj);

                            // updatePicList gets an object that carries hostId and the new array;
                            // the remaining constructor arguments are empty strings.
                            DailyActivity2 temp = new DailyActivity2(hostId,"","","","","","","","","","","","","","","","","",mArray,"","","");
                            dbHelper.updatePicList(temp);

                            // The reload updates the outer dailyActivity field, while the list is
                            // drawn from the in-memory array.
                            dailyActivity = dbHelper.getDailyActivity(hostId);
                            this.followerList = dailyActivity.getPicList();
                            showFollowers(mArray);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        //check if a PIC already included

                        JSONArray followers = this.followerList;

                        boolean exist = false;

                        final int length = followers.length();
                        // Checks every stored entry and sets exist on any padded match, e.g. a
                        // search for "12345" matches a stored "00012345".
                        for (int i = 0; i < length; i++) {
                            try {
                                JSONObject jsonObject = followers.getJSONObject(i);
                                if (padPersonalNumber(this.pnCheck).equals(jsonObject.getString("pn")))
                                {
                                    exist = true;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                        }

                        // A duplicate is only reported locally: the host has already answered "00"
                        // at this point, and the stored list stays unchanged.
                        if (exist == true) {
                            Snackbar.make(findViewById(android.R.id.content), "Pengikut sudah terdaftar", Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        } else {

                            JSONArray followers2 = this.followerList;

                            JSONObject mObj = new JSONObject();
                            try {
                                mObj.put("pn", padPersonalNumber(this.pn));
                                mObj.put("nama", name);
                                mObj.put("branch", branch);
                                mObj.put("id_host",newHostId);
                                // followerList is the array taken from dailyActivity, so this put
                                // also changes that object's list in memory.
                                followers2.put(mObj);

                                DailyActivity2 temp = new DailyActivity2(hostId,"","","","","","","","","","","","","","","","","",followers2,"","","");
                                dbHelper.updatePicList(temp);

                                showFollowers(followers2);


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // A "00" response closes the screen whichever branch ran above, unless an
                    // exception reaches the outer catch.
                    Toast.makeText(this.activity,this.message,Toast.LENGTH_LONG).show();

                    PICActivity.this.finish();


                } else {
                    // On failure the screen stays open, the message is shown, and no local data
                    // changes.
                    this.progressBar.setProgress(0);

                    Snackbar.make(findViewById(android.R.id.content), this.message, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }
            catch (Exception e){
                // Exceptions while applying the result only reset the bar.
                this.progressBar.setProgress(0);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int status = values[0].intValue();
            this.progressBar.setProgress(status);
        }
    }

    /**
     * Sends deleteDailyActivityByParent for one PIC with the note typed in the confirm dialog. The
     * local list is changed only after the host confirms the delete.
     */
    public class DeleteFollowerTask extends AsyncTask<Integer, Integer, Integer> {
        private Activity activity;
        private ProgressBar progressBar;
        private String message;
        private SessionManager session;
        private ServiceUrls urlProvider;
        /**
         * The tapped row's id_host, sent in the request; the local update in onPostExecute keys on
         * the activity's hostId instead.
         */
        private String hostId;
        private String note;
        private String picPn;
        private String picBranch;
        /**
         * Row position copied from selectedIndex at construction and removed from followers on
         * success.
         */
        private int index;

        public DeleteFollowerTask(Activity activity, ProgressBar progressBar, SessionManager session, String picPn, String picBranch, String hostId, String note) {
            this.activity = activity;
            this.progressBar = progressBar;
            this.session = session;
            this.picPn=picPn;
            this.picBranch=picBranch;
            this.hostId = hostId;
            this.note = note;
            this.index = selectedIndex;
            // Replaces the activity's dbHelper, which onPostExecute uses again.
            PICActivity.this.dbHelper = new DatabaseHelper(this.activity);
            this.urlProvider = new ServiceUrls();
        }

        public boolean isNetworkAvailable() {
            try {
                ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                        (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {
                    return true;
                }
                else{
                    return false;
                }

            } catch ( Exception localException ) {
                return false;
            }
        }

        /**
         * Builds a deleteDailyActivityByParent request from the row's id_host, pn, branch and the
         * note, and returns the same codes as the other tasks: 100, -4, -5 or -1.
         */
        protected Integer runRequest(Integer... params) {
            publishProgress(1);

            int success = 0;

            HttpURLConnection urlConn = null;
            String baseUrl = this.urlProvider.getBaseUrl();

            try {
                if(isNetworkAvailable()) {
                    publishProgress(5);

                    Thread.sleep(100);
                    URL url = new URL(baseUrl);

                    //pass request json
                    JSONObject request = new JSONObject();
                    request.put("user", session.getSessionString("pn"));
                    request.put("branch", session.getSessionString("branch"));
                    JSONObject requestData = new JSONObject();
                    request.put("requestMethod", "deleteDailyActivityByParent");
                    requestData.put("id_host",this.hostId);
                    requestData.put("pn_pic",this.picPn);
                    requestData.put("branch_pic",this.picBranch);
                    // The note is sent as keterangan, as an empty string when nothing was typed.
                    requestData.put("keterangan", this.note);

                    request.put("requestData", requestData);

                    String data = "request=" + URLEncoder.encode(request.toString(), "UTF-8");

                    publishProgress(6);
                    Thread.sleep(100);
                    urlConn = (HttpURLConnection) url.openConnection();
                    urlConn.setDoOutput(true);
                    urlConn.setRequestMethod("POST");
                    urlConn.setFixedLengthStreamingMode(data.getBytes().length);
                    urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    urlConn.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));

                    publishProgress(7);
                    Thread.sleep(100);
                    //send
                    PrintWriter out = new PrintWriter(urlConn.getOutputStream());
                    out.print(data);
                    out.close();

                    publishProgress(10);
                    Thread.sleep(100);

                    //response
                    String response = "";
                    Scanner inStream = new Scanner(urlConn.getInputStream());
                    publishProgress(11);
                    Thread.sleep(100);
                    //read server response
                    while(inStream.hasNextLine()){
                        response += (inStream.nextLine());

                    }
                    publishProgress(11);
                    Thread.sleep(100);


                    JSONObject json = new JSONObject(response);

                    if(json.getString("responseCode").equals("00")){
                        // Success also resets the bar through -1.
                        this.publishProgress(-1);

                        success = 100;
                        this.message = json.getString("responseDesc");

                    }
                    else if(json.getString("responseCode").equals("02"))
                    {
                        success = -4;
                        this.publishProgress(-1);
                        this.message = json.getString("responseDesc");
                    }
                    else{
                        success = -5;
                        this.publishProgress(-1);
                        this.message = json.getString("responseDesc");

                    }

                }else{
                    success = -5;
                    this.publishProgress(-1);
                    this.message = "Gagal menghubungkan ke host.\nTidak Ada Koneksi Internet";
                }
            }
            catch (ProtocolException e){
                success = -1;
                this.publishProgress(-1);
                this.message = e.getLocalizedMessage();
            }
            catch (MalformedURLException e){
                success = -1;
                this.publishProgress(-1);
                this.message = e.getLocalizedMessage();
                // The fixed text replaces the exception text set just above; each later catch does
                // the same, while the ProtocolException branch keeps the exception's own message.
                this.message = "Mohon maaf, terjadi kesalahan pada system.";
            }
            catch (IOException e){
                success = -1;
                this.publishProgress(-1);
                this.message = e.getLocalizedMessage();
                this.message = "Mohon maaf, terjadi kesalahan pada system.";
            }
            catch(JSONException e){
                success = -1;
                this.publishProgress(-1);
                this.message = e.getLocalizedMessage();
                this.message = "Mohon maaf, terjadi kesalahan pada system.";
            }
            catch(InterruptedException e){
                success = -1;
                this.publishProgress(-1);
                this.message = e.getLocalizedMessage();
                this.message = "Mohon maaf, terjadi kesalahan pada system.";
            }
            catch(Exception e){
                success = -1;
                this.publishProgress(-1);
                this.message = e.getLocalizedMessage();
                this.message = "Mohon maaf, terjadi kesalahan pada system.";
            }
            finally{
                if(urlConn != null){
                    urlConn.disconnect();
                }
            }

            return success;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            return runRequest(params);
        }

        /**
         * JSONArray.remove(int) exists only from API 19, which the TargetApi annotation marks for
         * this method.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.KITKAT)
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            try {
                // On success the entry is removed and the local list saved, then the list is
                // reloaded from the database so the screen shows what was actually stored.
                if (integer.equals(100)) {
                    JSONArray followers = PICActivity.this.followers;
                    // Removes in place from the shared followers array at the index saved when the
                    // task was created, so the array must still be in the order shown when the row
                    // was tapped.
                    followers.remove(this.index);

                    // As in AddFollowerTask, the object carries only hostId and the shortened
                    // array; the other arguments are empty strings.
                    DailyActivity2 temp = new DailyActivity2(PICActivity.this.hostId,"","","","","","","","","","","","","","","","","",followers,"","","");
                    dbHelper.updatePicList(temp);

                    dailyActivity = dbHelper.getDailyActivity(PICActivity.this.hostId);
                    PICActivity.this.followers = dailyActivity.getPicList();

                    showFollowers(PICActivity.this.followers);
                    Toast.makeText(this.activity,this.message,Toast.LENGTH_LONG).show();

                } else {
                    // On failure the list and database stay unchanged and the host's or fixed
                    // message appears in a Snackbar.
                    this.progressBar.setProgress(0);
                    Snackbar.make(findViewById(android.R.id.content), this.message, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }
            catch (Exception e){
                // Any exception while applying the delete only resets the bar.
                this.progressBar.setProgress(0);

            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int status = values[0].intValue();
            this.progressBar.setProgress(status);
        }
    }
}
