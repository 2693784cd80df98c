/*
 * Shows the cross-sell products stored in the local database in an animated list, for the
 * reference number and customer name passed in the launching intent's extras. A nested AsyncTask
 * reads the items saved for that reference, session user and branch. It posts their ids as
 * form-encoded JSON, with a bearer token, to the service base URL. It then shows the result in a
 * toast on the UI thread. The task copies the activity's database helper and reference number when
 * it is constructed, so it must be created after onCreate has set them.
 */
package id.co.pelsavio.brispot;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import id.co.pelsavio.brispot.adapter.CrossSellAdapter;
import id.co.pelsavio.brispot.model.CrossSellItem2;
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
import java.util.Arrays;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrossSell extends AppCompatActivity implements SwipyRefreshLayout.OnRefreshListener {

    @Bind(R.id.list_view)              ListView listView;
    @Bind(R.id.linear_progress_bar)    ProgressBar pb;
    @Bind(R.id.swipe_refresh_layout)   SwipyRefreshLayout swipeRefreshLayout;
    @Bind(R.id.kirim)                  Button kirim;

    private DatabaseHelper dataStore;
    private ArrayList<id.co.pelsavio.brispot.model.CrossSell> products = new ArrayList<id.co.pelsavio.brispot.model.CrossSell>();
    private com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter animatedAdapter;

    /**
     * These start empty and are replaced in onCreate only when extras exist; Bundle.getString
     * returns null for a missing key, so either can become null.
     */
    private String refNo = "";
    private String customerName = "";

    private SendCrossSellTask sendTask = null;

    /*
     * Create Activity
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cross_sell);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Cross Sell");
        // Must follow setContentView, since the binder looks up the ids in the inflated layout and
        // throws if any is missing.
        ButterKnife.bind(CrossSell.this, CrossSell.this);

        dataStore = new DatabaseHelper(this);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            refNo = b.getString("id");
            customerName = b.getString("nama");
        }

        // Check if the list of products in DB is there
        products = dataStore.getCrossSellProducts();

        // When no product list comes back, no adapter or refresh listener is set and only a toast
        // is shown.
        if (products != null) {
            CrossSellAdapter adapter = new CrossSellAdapter(this, pb, products, refNo);

            // Wraps the product adapter so rows fade in; the wrapper needs the list view assigned
            // before its animator is configured.
            animatedAdapter = new com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter(adapter);
            animatedAdapter.setAbsListView(listView);
            assert animatedAdapter.getViewAnimator() != null;
            animatedAdapter.getViewAnimator().setInitialDelayMillis(300);

            listView.setClipToPadding(false);
            listView.setDivider(null);

            // Converts 8 dp to pixels for the screen density, e.g. 8 × 2.0 = 16 px on a density-2
            // display.
            int dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            listView.setDividerHeight(dividerHeight);

            listView.setFadingEdgeLength(0);
            listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            listView.setAdapter(animatedAdapter);

            swipeRefreshLayout.setOnRefreshListener(this);
            swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        } else {
            Toast.makeText(CrossSell.this, "Produk Cross Sell Tidak Ditemukan", Toast.LENGTH_LONG).show();
        }

        kirim.setVisibility(View.GONE);
        kirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home (up) button enabled in onCreate closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void removeAtomPayOnClickHandler(View v) {
        // The tag must hold a CrossSellAdapter, or the cast throws ClassCastException.
        CrossSellAdapter holder = (CrossSellAdapter) v.getTag();
        Toast.makeText(CrossSell.this, "remove?", Toast.LENGTH_LONG).show();
    }

    public void viewInfo(View v) {
        CrossSellAdapter holder = (CrossSellAdapter) v.getTag();

    }

    /**
     * Returns 100 when the server accepts the data, -1 on any failure and 0 when there are no
     * items to send; the message field carries the text for the toast.
     */
    public class SendCrossSellTask extends AsyncTask<Integer, Integer, Integer> {
        private String message;
        /**
         * These initializers run when the task is constructed, so dataStore and refNo hold the
         * activity's values at that moment.
         */
        private Context context = CrossSell.this;
        private SessionManager preferences = new SessionManager(CrossSell.this);
        private DatabaseHelper dataStore = CrossSell.this.dataStore;
        private String refNo = CrossSell.this.refNo;

        /**
         * Keeps a reference to the activity so that sendCrossSell reads its current refNo, not the
         * snapshot taken above.
         */
        CrossSell crossSell = CrossSell.this;

        @Override
        protected Integer doInBackground(Integer... integers) {
            // Runs off the UI thread; network and database work belong here.
            return this.sendCrossSell(integers);
        }

        @Override
        protected void onProgressUpdate(Integer... integers) {
            // Invoked on the UI thread for each publishProgress call in sendCrossSell.
            this.updateProgress(integers);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Invoked on the UI thread with the value returned by doInBackground, so showing a
            // toast is allowed here.
            this.showResult(result);
        }

        protected Integer sendCrossSell(Integer... integers) {
            // Progress values 1, 5, 6, 7, 10 and 11 mark successive steps, and -1 marks a failure.
            publishProgress(1);
            int status = 0;

            HttpURLConnection urlConnection = null;
            try {
                ArrayList<CrossSellItem2> list = dataStore.getCrossSellItems(this.crossSell.refNo, preferences.getSessionString("pn"), preferences.getSessionString("branch"));
                int size = list.size();
                // Returns 0 before any connection is opened; the finally block still runs but
                // finds urlConnection null.
                if (size <= 0) {
                    return status;
                }


                String[] cs_codes = new String[size];
                for (int i = 0; i < size; i++) {
                    // Collects only the item ids, e.g. items with ids A1 and B2 become the JSON
                    // array ["A1","B2"].
                    cs_codes[i] = list.get(i).getId();
                }

                publishProgress(5);
                Thread.sleep(100);

                URL url = new URL(new ServiceUrls().getBaseUrl());
                JSONObject jsonParam = new JSONObject();

                // convert java array to JSONArray
                JSONArray jsonArray = new JSONArray(Arrays.asList(cs_codes));

                jsonParam.put("requestMethod", "insertCrossSelling");
                jsonParam.put("user", preferences.getSessionString("pn"));
                jsonParam.put("branch", preferences.getSessionString("branch"));
                jsonParam.put("refno", this.refNo);
                jsonParam.put("id_cross_selling", jsonArray);

                // The JSON is sent as one URL-encoded form field named request; encoding leaves
                // only ASCII characters, so the byte count below equals the string length.
                String content = "request="+URLEncoder.encode(jsonParam.toString(), "UTF-8");

                publishProgress(6);
                Thread.sleep(100);

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                // The fixed length must equal the bytes written by the PrintWriter, or the stream
                // fails.
                urlConnection.setFixedLengthStreamingMode(content.getBytes().length);

                //set headers
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestProperty("Authorization", "Bearer " + preferences.getSessionString("token"));

                publishProgress(7);
                Thread.sleep(100);

                //send the POST out
                PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
                out.print(content);
                // Closing the writer flushes the body and finishes the request before the response
                // is read.
                out.close();

                publishProgress(10);
                Thread.sleep(100);

                //Read the response
                String result = "";
                Scanner inStream = new Scanner(urlConnection.getInputStream());

                publishProgress(11);
                Thread.sleep(100);

                while (inStream.hasNextLine()) {
                    // Joins lines without separators, which still yields valid JSON text.
                    result += (inStream.nextLine());
                }

                publishProgress(11);
                Thread.sleep(100);

                JSONObject json = new JSONObject(result);
                String responseCode = json.getString("responseCode");

                // Only the code "00" counts as success; any other code gives -1.
                if (responseCode.equals("00")) {
                    status = 100;
                    this.message = "Kirim data Cross Sell sukses.";
                } else {
                    status = -1;
                    publishProgress(-1);
                    this.message = "Kirim data Cross Sell gagal.";
                }

            } catch (ProtocolException e) {
                publishProgress(-1);
                status = -1;
                this.message = e.getLocalizedMessage();
            } catch (MalformedURLException e) {
                publishProgress(-1);
                status = -1;
                this.message = e.getLocalizedMessage();
            } catch (IOException e) {
                publishProgress(-1);
                status = -1;
                this.message = e.getLocalizedMessage();
            } catch (JSONException e) {
                publishProgress(-1);
                status = -1;
                this.message = e.getLocalizedMessage();
            } catch (InterruptedException e) {
                // Thrown if a Thread.sleep between steps is interrupted.
                publishProgress(-1);
                status = -1;
                this.message = e.getLocalizedMessage();
            } catch (Exception e) {
                publishProgress(-1);
                status = -1;
                this.message = e.getLocalizedMessage();
            } finally {
                // Releases the connection on every path, including error paths, once it has been
                // opened.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return status;
        }

        protected void updateProgress(Integer... integers) {
            integers[0].intValue();
        }

        protected void showResult(Integer result) {
            // Calls the base onPostExecute before showing the message saved by sendCrossSell.
            super.onPostExecute(result);
            Toast.makeText(context, this.message, Toast.LENGTH_LONG).show();
        }

    }

}
