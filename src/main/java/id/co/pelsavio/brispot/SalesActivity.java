/*
 * Shows a list of sales kit entries fetched from a remote service, and opens a preview screen for
 * the row the user taps. onCreate starts SalesKitLoader, an AsyncTask that POSTs a form-encoded
 * JSON request carrying the session's user and bearer token, then stores the parsed reply in the
 * shared response field. When the task finishes, onPostExecute runs on the main thread and calls
 * loadSalesKits, which turns that reply into SalesItem objects and adds them to the adapter behind
 * the animated list. Tapping a row passes that item's url, description and title to
 * SalesKitPreviewActivity as intent extras.
 */
package id.co.pelsavio.brispot;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.adapter.SalesAdapter;
import id.co.pelsavio.brispot.model.SalesItem;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesActivity extends AppCompatActivity {

    @Bind(R.id.list_view)
    ListView listView;

    private SalesAdapter adapter;

    /**
     * This is the backing list given to SalesAdapter, and the click listener reads items from it
     * by row position.
     */
    private ArrayList<SalesItem> salesKits = new ArrayList<>();

    private SessionManager session;
    /**
     * Written by SalesKitLoader on its background thread and read by loadSalesKits once the
     * loader has finished; stays null when the request never completed.
     */
    private JSONObject response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Sales Kit");

        ButterKnife.bind(this);
        session = new SessionManager(this);

        // The request runs in the background; the loader fills the list when it finishes.
        new SalesKitLoader(SalesActivity.this, session).execute();
        // The loader was started above, before adapter exists. Its onPostExecute is delivered
        // through the main thread, so it cannot run until onCreate has returned and this field is
        // assigned.
        adapter = new SalesAdapter(this, salesKits);
        // The list gets this fade-in wrapper rather than SalesAdapter itself, and setAbsListView
        // ties the wrapper's animator to this list.
        com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter animAdapter = new com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter(adapter);
        animAdapter.setAbsListView(listView);
        assert animAdapter.getViewAnimator() != null;
        animAdapter.getViewAnimator().setInitialDelayMillis(300);
        // Rows may draw into the 12 dp padding set below while scrolling, instead of being clipped
        // at its edge.
        listView.setClipToPadding(false);
        // Removing the divider drawable and then setting a height leaves an empty gap between rows
        // instead of a drawn line.
        listView.setDivider(null);
        Resources r = getResources();
        // Converts 8 dp to whole pixels. At density 2.0 this gives 16 px; at 1.33125 it gives
        // 10.65, which the cast truncates to 10.
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, r.getDisplayMetrics());
        listView.setDividerHeight(pixels);
        listView.setFadingEdgeLength(0);
        listView.setFitsSystemWindows(true);
        pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, r.getDisplayMetrics());
        listView.setPadding(pixels, pixels, pixels, pixels);
        listView.setScrollBarStyle(AdapterView.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setAdapter(animAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The position indexes salesKits directly, which holds only because the list shows
                // exactly that list with no header rows.
                SalesItem item = salesKits.get(position);

                // SalesKitPreviewActivity reads the url, desc and title extras under these same
                // keys, so renaming a key here means renaming it there as well.
                Intent intent = new Intent(SalesActivity.this, SalesKitPreviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("pos", position);
                bundle.putString("url", item.getUrl().toString());
                bundle.putString("desc", String.valueOf(item.getDescription()));
                bundle.putString("title",  item.getTitle());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        // Finishing and returning true for the action-bar home button makes the up arrow enabled
        // in onCreate act as back. Every other item falls through to the superclass.
        int id = item.getItemId();

        // Handle item selection
        if(id == android.R.id.home){
            this.finish();
            handled = true;
        }else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Returns an empty list on any JSON failure, and also when the response code is not "00".
     */
    private ArrayList<SalesItem> loadSalesKits() {
        // These are declared outside the loop and overwritten on each pass, and each SalesItem is
        // built from the values of its own iteration.
        String url = "", thumb = "", headline = "", desc = "";
        Spanned txtSpanned = null;

        ArrayList<SalesItem> retval = new ArrayList<>();

        try {
            // The outcome is judged from the shared response field the loader wrote.
            if (response != null && response.getString("responseCode").equals("00")) {
                JSONArray jsonArray = response.getJSONArray("responseData");

                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element is read back as a string and parsed again. For an object
                    // element, getString yields its JSON text, so this produces an equal
                    // JSONObject.
                    JSONObject jObj = new JSONObject(jsonArray.getString(i));

                    // A missing key here throws out of the loop to the catch, but items already
                    // added for earlier elements stay in retval and are returned.
                    headline = jObj.getString("headline");
                    thumb = ServiceUrls.fixedIp("http://203.0.113.10//portal//uploads//saleskit_sme//") + jObj.getString("thumbimgurl");
                    url = ServiceUrls.fixedIp("http://203.0.113.10//portal//uploads//saleskit_sme//") + jObj.getString("imgurl");
                    desc = jObj.getString("description");
                    String captionTxt = jObj.getString("caption");

                    // The caption may carry HTML markup, which fromHtml turns into styled text for
                    // the item.
                    txtSpanned = Html.fromHtml(captionTxt);
                    // The item id is the element's index as text, for example "0" for the first
                    // element and "2" for the third.
                    retval.add(new SalesItem(Integer.toString(i), url, desc, headline, txtSpanned, thumb));
                }

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retval;
    }

    /**
     * The result string is the retval code: "100" for responseCode "00", "-3" for "403", "-1" for
     * other codes or for most exceptions, "-2" when offline, and "0" if URL encoding fails.
     */
    private class SalesKitLoader extends AsyncTask<Integer, Integer, String> {

        private ProgressDialog progressDialog;
        private Context context;
        private ServiceUrls urlProvider;
        private SessionManager session;
        private String message;


        public SalesKitLoader(Context context, SessionManager session) {
            this.context = context;
            this.session = session;
            urlProvider = new ServiceUrls();
        }


        /**
         * Connected only when the mobile or Wi-Fi network reports CONNECTED; a missing network
         * type is skipped, and any exception yields false.
         */
        public boolean isOnline() {
            boolean connected = false;

            try {
                // This uses the enclosing activity's getSystemService, not the context stored in
                // the task.
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                connected = (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                        (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
            } catch (Exception e) {
            }
            return connected;
        }

        @Override
        protected String doInBackground(Integer... integers) {

            // Progress climbs through 1, 5, 10, 15, 25, 70, 80 and 100 as each step completes, and
            // -1 is published on failure. The seven 100 ms sleeps add about 700 ms to a successful
            // run.
            publishProgress(1);
            int retval = 0;
            String url = urlProvider.getBaseUrlSme();
            HttpURLConnection conn = null;

            try {
                if (isOnline()) {
                    publishProgress(5);
                    Thread.sleep(100);
                    java.net.URL url_ = new java.net.URL(url);
                    JSONObject request = new JSONObject();
                    request.put("requestMethod", "salesKit");
                    request.put("user", session.getSessionString("pn"));

                    // The body is a single form field holding the URL-encoded JSON, for example
                    // request=%7B%22requestMethod%22%3A%22salesKit%22 followed by the rest.
                    // URLEncoder output is ASCII, so its getBytes length equals what PrintWriter
                    // writes and matches the fixed length declared below.
                    String data = "request=" + URLEncoder.encode(request.toString(), "UTF-8");
                    publishProgress(10);
                    Thread.sleep(100);
                    conn = (HttpURLConnection) url_.openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    // The declared length must equal the number of bytes written to the output
                    // stream, because the connection sends exactly this Content-Length.
                    conn.setFixedLengthStreamingMode(data.getBytes().length);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));
                    publishProgress(15);
                    Thread.sleep(100);
                    PrintWriter out = new PrintWriter(conn.getOutputStream());
                    out.print(data);
                    out.close();
                    publishProgress(25);
                    Thread.sleep(100);
                    String responseString = "";
                    Scanner inStream = new Scanner(conn.getInputStream());
                    publishProgress(70);
                    Thread.sleep(100);
                    // Lines are joined without separators. JSON parsing is unaffected, since line
                    // breaks between tokens are only whitespace.
                    while (inStream.hasNextLine())
                        responseString += inStream.nextLine();
                    publishProgress(80);
                    Thread.sleep(100);
                    // A reply that is not valid JSON throws before this assignment and is reported
                    // as -1 with the parser's message.
                    response = new JSONObject(responseString);
                    if (response.getString("responseCode").equals("00")) {
                        publishProgress(80);
                        Thread.sleep(100);

                        retval = 100;
                    } else if (response.getString("responseCode").equals("403")) {
                        // -3 keeps the "403" code apart from other non-"00" codes; both branches
                        // store the server's responseDesc in message.
                        publishProgress(-1);
                        retval = -3;
                        message = response.getString("responseDesc");
                    } else {
                        publishProgress(-1);
                        retval = -1;
                        message = response.getString("responseDesc");
                    }
                    publishProgress(100);
                } else {
                    retval = -2;
                    message = "Offline";
                }
            } catch (ProtocolException e) {
                publishProgress(-1);
                retval = -1;
                message = e.getMessage();
            } catch (MalformedURLException e) {
                publishProgress(-1);
                retval = -1;
                message = e.getMessage();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                publishProgress(-1);
                retval = -1;
                message = e.getMessage();
            } catch (JSONException e) {
                publishProgress(-1);
                retval = -1;
                message = e.getMessage();
            } catch (InterruptedException e) {
                publishProgress(-1);
                retval = -1;
                message = e.getMessage();
            } finally {
                // This runs on every path, including the offline branch, where conn is still null.
                if (conn != null)
                    conn.disconnect();
            }
            return String.valueOf(retval);
        }

        @Override
        protected void onPostExecute(String result) {
            // The result is only passed to dismissDialog. loadSalesKits decides from the response
            // field itself, so a missing reply or a non-"00" code adds no items.
            dismissDialog(result);
            adapter.addAll(loadSalesKits());
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        protected void dismissDialog(String result) {
            if (progressDialog != null) {
                progressDialog.hide();
                progressDialog.dismiss();
            }

        }

        protected void updateProgress(Integer... values) {
            int progress = values[0];
        }


    }

}
