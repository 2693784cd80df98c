/*
 * Shows a dialog that lists promos fetched from a remote service, narrows them by name as the user
 * types, and writes the chosen promo's name and code into two caller-supplied fields.
 * showSearchDialog builds the dialog, wires the text, item and clear listeners, and only then
 * starts PromoFetchTask. The task posts a form-encoded JSON request and builds a list that starts
 * with a "no promo" entry. On success it replaces allPromos and filteredPromos, which the
 * listeners share with it. The click listener indexes filteredPromos by list position, so every
 * adapter set here must be built over exactly that list.
 */
package id.co.pelsavio.brispot.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.adapter.NamedItemAdapter;
import id.co.pelsavio.brispot.model.PromoItem;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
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

public class PromoSearchDialog {
    private Context context;
    private EditText nameField;
    private EditText codeField;
    private EditText searchField;
    private ListView listView;
    private TextView clearButton;
    private ProgressBar progressBar;
    private PromoFetchTask fetchTask;
    private Dialog dialog;
    private ArrayList<PromoItem> allPromos = new ArrayList<>();
    /**
     * Null until the first keystroke or a successful fetch; whichever list the adapter shows, this
     * must hold the same items in the same order for the click handler's position lookup.
     */
    private ArrayList<PromoItem> filteredPromos;
    public PromoSearchDialog(Context context, EditText nameField, EditText codeField) {
        this.context = context;
        this.nameField = nameField;
        this.codeField = codeField;
    }
    public void showSearchDialog() {
        // The Dialog object is reused across calls, but setContentView replaces its views each
        // time, so the view lookups and listeners below are redone on every show.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.CustomDialogTheme);
        }
        dialog.setContentView(R.layout.activity_search_bars_light);
        dialog.setCancelable(true);
        dialog.show();
        searchField = dialog.findViewById(R.id.search_field);
        clearButton = dialog.findViewById(R.id.clear_btn);
        listView = dialog.findViewById(R.id.list_view);
        progressBar = dialog.findViewById(R.id.linear_progress_bar);
        // Each edit rebuilds the filtered list from the full list rather than narrowing the
        // previous result, so deleting characters widens the match again.
        searchField.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            @SuppressLint("DefaultLocale")
            public void afterTextChanged(Editable s) {
                // Trimmed, so " abc " filters like "abc"; an empty string is contained in every
                // name, so clearing the field shows every promo.
                String filter = s.toString().trim();
                filteredPromos = new ArrayList<>();
                // allPromos stays empty until the fetch succeeds with data, so typing before then
                // matches nothing.
                for (PromoItem item : allPromos) {
                    // Case-insensitive substring match using the default locale, for example
                    // filter "bri" matches "Promo BRI Guna".
                    if (item.getName().toLowerCase().contains(filter.toLowerCase())) {
                        filteredPromos.add(item);
                    }
                }
                // A fresh adapter over filteredPromos keeps adapter positions equal to indexes in
                // filteredPromos.
                listView.setAdapter(new NamedItemAdapter(context, filteredPromos));
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item is read first and compared with the "no promo" entry.
                PromoItem selected = filteredPromos.get(i);
                // the first entry of the full list is the "no promo" entry, which clears the fields
                if (selected == allPromos.get(0)) {
                    // The test above is a reference comparison, so only the exact default object
                    // inserted by the fetch matches, not a promo with equal fields; this branch
                    // leaves nameField's enabled state as it was.
                    nameField.setText("");
                    codeField.setText("");
                } else {
                    nameField.setText(selected.getName());
                    codeField.setText(selected.getCode());
                    nameField.setEnabled(true);
                }
                dialog.dismiss();
            }
        });
        // The clear button needs clearButton, which is only found after setContentView above.
        bindClearButton();
        // A new task is started on every show, after all listeners are attached; execute returns
        // the task itself, hence the cast.
        fetchTask = (PromoFetchTask) new PromoFetchTask(context, new SessionManager(context)).execute();
    }
    /**
     * Only re-enables nameField and closes the dialog; the name and code texts keep their current
     * values.
     */
    private void bindClearButton() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                nameField.setEnabled(true);
                dialog.dismiss();
            }
        });
    }
    /**
     * onPreExecute shows a loading dialog on the UI thread, doInBackground performs the request
     * off it, and onPostExecute reports back on the UI thread. The Integer result is always 1; the
     * outcome travels in success and message instead.
     */
    private class PromoFetchTask extends AsyncTask<Integer, Integer, Integer> {
        private Context context;
        private ServiceUrls urlConfig;
        private SessionManager prefs;
        private String message;
        private ArrayList<PromoItem> promos;
        private ProgressDialog progressDialog;
        /**
         * Set on every path of doInBackground, including each caught exception, before showResult
         * reads it.
         */
        private Boolean success;
        public PromoFetchTask(Context context, SessionManager prefs) {
            this.context = context;
            this.prefs = prefs;
            this.urlConfig = new ServiceUrls();
            this.promos = new ArrayList<>();
        }
        /**
         * Returns false when any lookup throws; a type for which getNetworkInfo has no entry and
         * returns null is skipped, and a lookup failure counts as offline.
         */
        public boolean isNetworkAvailable() {
            boolean isAvailable = false;
            try {
                // Uses the outer dialog's context, not this task's own field; both come from the
                // same constructor argument.
                ConnectivityManager manager = (ConnectivityManager) PromoSearchDialog.this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                        (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
                    isAvailable = true;
                }
            } catch (Exception ignored) {
            }
            return isAvailable;
        }
        @Override
        protected Integer doInBackground(Integer... noParams) {
            publishProgress(1);
            HttpURLConnection connection = null;
            String targetUrl = urlConfig.getBaseUrl();
            try {
                if (isNetworkAvailable()) {
                    publishProgress(5);
                    // Each Thread.sleep adds 100 ms, seven on the success path, about 700 ms in
                    // all; an interrupt ends in the InterruptedException branch.
                    Thread.sleep(100);
                    URL url = new URL(targetUrl);
                    JSONObject payload = new JSONObject();
                    payload.put("requestMethod", "inquiryPromoBriguna");
                    payload.put("user", prefs.getSessionString("pn"));
                    payload.put("branch", prefs.getSessionString("branch"));
                    // The whole JSON object is URL-encoded into one form field named request, so
                    // the body reads request=%7B%22requestMethod%22... .
                    String postData = "request=" + URLEncoder.encode(payload.toString(), "UTF-8");
                    Thread.sleep(100);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    // URL encoding leaves only ASCII characters, so the default-charset byte count
                    // equals postData's length and matches what the writer sends.
                    connection.setFixedLengthStreamingMode(postData.getBytes().length);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setRequestProperty("Authorization", "Bearer " + prefs.getSessionString("token"));
                    Thread.sleep(100);
                    // Closing the writer flushes and ends the fixed-length body; the response is
                    // read only after that.
                    PrintWriter writer = new PrintWriter(connection.getOutputStream());
                    writer.print(postData);
                    writer.close();
                    Thread.sleep(100);
                    String result = "";
                    // Lines are joined without separators, which leaves valid JSON text intact.
                    Scanner scanner = new Scanner(connection.getInputStream());
                    Thread.sleep(100);
                    while (scanner.hasNextLine()) {
                        result += scanner.nextLine();
                    }
                    Thread.sleep(100);
                    JSONObject response = new JSONObject(result);
                    // "00" is treated as success; any other code shows the server's responseDesc.
                    if (response.getString("responseCode").equals("00")) {
                        // responseData is compared as text with the empty string; a value that is
                        // not an array then makes getJSONArray throw, which lands in the
                        // JSONException branch.
                        if (!response.getString("responseData").equalsIgnoreCase("")) {
                            JSONArray dataArray = response.getJSONArray("responseData");
                            // Added before the server items, so it is always index 0 of the list
                            // that becomes allPromos and the click handler's "no promo" reference.
                            PromoItem defaultPromo = new PromoItem();
                            defaultPromo.setId("0");
                            defaultPromo.setCode("0");
                            defaultPromo.setName("TIDAK MENGGUNAKAN PROMO");
                            promos.add(defaultPromo);
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject item = dataArray.getJSONObject(i);
                                PromoItem promo = new PromoItem();
                                promo.setId(item.getString("ID_PROMO"));
                                promo.setCode(item.getString("KODE_PROMO"));
                                promo.setName(item.getString("PROMO"));
                                promos.add(promo);
                            }
                            prefs.getSessionString("token");
                            Thread.sleep(100);
                            success = true;
                        } else {
                            Thread.sleep(100);
                            success = false;
                            message = response.getString("responseDesc");
                        }
                    } else {
                        success = false;
                        message = response.getString("responseDesc");
                    }
                } else {
                    // No connection was opened, so it stays null and the finally block skips
                    // disconnect.
                    success = false;
                    message = "Offline (Tidak tersedia koneksi ke host)";
                    connection = null;
                }
            } catch (ProtocolException e) {
                // Each caught exception turns into a failure whose Toast text is the exception
                // message.
                success = false;
                message = e.getMessage();
            } catch (MalformedURLException e) {
                success = false;
                message = e.getMessage();
            } catch (UnsupportedEncodingException e) {
                success = false;
                message = e.getMessage();
            } catch (IOException e) {
                success = false;
                message = e.getMessage();
            } catch (JSONException e) {
                success = false;
                message = e.getMessage();
            } catch (InterruptedException e) {
                success = false;
                message = e.getMessage();
            } finally {
                // Runs on success and failure alike whenever a connection was opened.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return 1;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = LoadingDialog.createDialog(context);
            // LoadingDialog.createDialog may return null, so the dialog is shown only when one was
            // created.
            if (progressDialog != null) {
                progressDialog.show();
            }
        }
        @Override
        protected void onPostExecute(Integer result) {
            showResult(result);
        }
        /**
         * Runs on the UI thread. On success both shared lists become the same promos object, and
         * the full list is shown regardless of any text already typed in the search field.
         */
        protected void showResult(Integer result) {
            progressDialog.dismiss();
            if (success) {
                if (promos.size() > 0) {
                    filteredPromos = promos;
                    allPromos = promos;
                    listView.setAdapter(new NamedItemAdapter(PromoSearchDialog.this.context, promos));
                } else {
                    Toast.makeText(context, "Data tidak ditemukan di host", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
