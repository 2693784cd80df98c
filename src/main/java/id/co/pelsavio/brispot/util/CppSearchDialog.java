/*
 * Shows a themed search dialog listing entries fetched from a server by a background POST. Picking
 * an entry writes its id and name into the two EditText fields given to the constructor and closes
 * the dialog. show() builds the views and wires the listeners, wraps allItems in cppAdapter, and
 * then starts CppDownloadTask. The task is handed that same allItems list and adapter, so when it
 * finishes it refills the list in place and notifies the adapter. The search watcher rebuilds
 * filteredItems, and the click listener resolves positions through it, so filteredItems must
 * always hold the rows of whichever adapter the list currently shows.
 */
package id.co.pelsavio.brispot.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import id.co.pelsavio.brispot.LoginActivity;
import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.adapter.SectorSearchAdapter;
import id.co.pelsavio.brispot.model.CppItem;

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

public class CppSearchDialog {
    private Context context;
    private TextView clearButton;
    private EditText nameField, idField, searchField;
    private ProgressBar progressBar;
    private ListView listView;
    private Dialog dialog;
    private CppDownloadTask downloadTask;
    /**
     * Click positions are read from this list. It is either the latest search result or the very
     * same object as allItems.
     */
    private ArrayList<CppItem> filteredItems = new ArrayList<>();
    /**
     * Filled only by the download task, which clears and refills this object in place. cppAdapter
     * and the task keep references to it, so it must never be reassigned.
     */
    private ArrayList<CppItem> allItems = new ArrayList<>();
    private SectorSearchAdapter cppAdapter;

    /**
     * context must be an Activity, because startDownload casts it and the task uses it for system
     * services, toasts and navigation.
     */
    public CppSearchDialog(Context context, EditText nameField, EditText idField) {
        this.context = context;
        this.nameField = nameField;
        this.idField = idField;
    }

    public void show() {
        // Use themed dialog
        if (dialog == null) {
            dialog = new Dialog(context, R.style.CustomDialogTheme);
        }

        // Setting the content view on each show() replaces the views, so the lookups and listeners
        // below are rebuilt every time and must come after this call.
        dialog.setContentView(R.layout.activity_search_bars_light);
        dialog.setCancelable(true);
        dialog.show();

        searchField = dialog.findViewById(R.id.search_field);
        clearButton = dialog.findViewById(R.id.clear_btn);
        listView = dialog.findViewById(R.id.list_view);
        progressBar = dialog.findViewById(R.id.linear_progress_bar);

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @SuppressLint("DefaultLocale")
            @Override
            public void afterTextChanged(Editable s) {
                String searchTerm = s.toString().trim();

                // A fresh list is built on every keystroke, so the click listener always reads
                // positions from the list backing the current adapter. Name and id are matched
                // case-insensitively, and an item matching both is listed once.
                filteredItems = new ArrayList<>();

                for (CppItem item : allItems) {
                    // An empty term is contained in every string, so an empty search would match
                    // all items. The branch below then swaps in the shared list anyway.
                    if (item.getName().toLowerCase().contains(searchTerm.toLowerCase())) {
                        filteredItems.add(item);
                    } else if (item.getId().toLowerCase().contains(searchTerm.toLowerCase())) {
                        filteredItems.add(item);
                    }
                }

                // Empty or whitespace-only input shows the full list again, through the adapter
                // the download refills.
                if (searchTerm.isEmpty()) {
                    // Aliasing allItems here keeps click positions in step with cppAdapter, which
                    // shows that same list, including any rows the download adds later.
                    filteredItems = allItems;
                    listView.setAdapter(cppAdapter);
                } else {
                    listView.setAdapter(new SectorSearchAdapter(context, filteredItems));
                }
            }
        });

        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Valid only while filteredItems matches the adapter's rows, which the search watcher
            // and show() both ensure.
            CppItem selectedItem = filteredItems.get(position);
            idField.setText(selectedItem.getId());
            nameField.setText(selectedItem.getName());
            dialog.dismiss();
        });

        setupClearButton();

        // The adapter starts over whatever allItems holds: empty on the first show, or the
        // previous download's rows on a later one, until the new download replaces them.
        cppAdapter = new SectorSearchAdapter(context, allItems);
        listView.setAdapter(cppAdapter);
        // Must follow the adapter and progress bar setup, because the task captures both when it
        // is constructed.
        startDownload();
        // This runs right after execute(), but onPostExecute runs later on the UI thread, so until
        // the user types, clicks resolve through allItems.
        filteredItems = allItems;
    }

    private void setupClearButton() {
        // Only closes the dialog. Neither target field is changed.
        clearButton.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    private void startDownload() {
        ArrayList<CppItem> cppList = new ArrayList<>();
        // A still-running earlier task is cancelled so it cannot refill allItems alongside the new
        // one. A cancelled AsyncTask does not reach onPostExecute.
        if (downloadTask != null) {
            if (downloadTask.getStatus() != AsyncTask.Status.FINISHED) {
                downloadTask.cancel(true);
            }
        }
        // execute() is called with no arguments, so param in downloadList is empty and is not
        // read.
        downloadTask = (CppDownloadTask) new CppDownloadTask((Activity) context, progressBar, allItems, cppAdapter).execute();
    }

    /**
     * Runs the request in doInBackground and reports progress through publishProgress to
     * updateProgress. It returns 100 for any handled outcome, -1 for an exception and -4 for a
     * "403" response code. showResult then applies that code on the UI thread. Parsed rows collect
     * in results off the UI thread and are copied into displayItems only in showResult, so the
     * adapter's list changes only on the UI thread.
     */
    public class CppDownloadTask extends AsyncTask<Integer, Integer, Integer> {
        private Activity activity;
        private String message;
        /**
         * displayItems is the dialog's allItems. results is private to this task.
         */
        private ArrayList<CppItem> displayItems, results;
        private ProgressBar progressBar;
        private CppItem currentItem;
        private ServiceUrls endpointConfig;
        private SessionManager sessionHelper;
        private SectorSearchAdapter adapter;

        public CppDownloadTask(Activity activity, ProgressBar progressBar, ArrayList<CppItem> displayItems, SectorSearchAdapter adapter) {
            this.activity = activity;
            this.progressBar = progressBar;
            this.displayItems = displayItems;
            this.sessionHelper = new SessionManager(activity);
            this.adapter = adapter;
            this.results = new ArrayList<>();
            endpointConfig = new ServiceUrls();
        }

        /**
         * Returns true only if the mobile or wifi network reports CONNECTED. A missing network
         * type is skipped; any exception counts as offline.
         */
        public boolean isNetworkAvailable() {
            boolean available = false;
            try {
                ConnectivityManager connectivitymanager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobileInfo = connectivitymanager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = connectivitymanager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED))
                    available = true;
            } catch (Exception e) {
                available = false;
            }

            return available;
        }

        @Override
        protected Integer doInBackground(Integer... param) {
            return downloadList(param);
        }

        protected Integer downloadList(Integer... param) {
            // Stays 0 only if no branch below assigns it.
            Integer resultData = 0;
            publishProgress(1);
            HttpURLConnection urlConnection = null;
            String urlStr = endpointConfig.getBaseUrlSme();

            try {
                if (isNetworkAvailable()) {
                    publishProgress(5);
                    Thread.sleep(100);
                    URL url = new URL(urlStr);

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("requestMethod", "inquiryValueChain");
                    jsonObject.put("user", sessionHelper.getSessionString("pn"));
                    jsonObject.put("branch", sessionHelper.getSessionString("branch"));

                    JSONObject reqData = new JSONObject();
                    reqData.put("nama", "");
                    jsonObject.put("requestData", reqData);

                    String dataSend = "request=" + URLEncoder.encode(jsonObject.toString(), "UTF-8");
                    publishProgress(6);
                    Thread.sleep(100);

                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setDoOutput(true);
                    urlConnection.setRequestMethod("POST");
                    // After URL encoding the body is pure ASCII, so its byte count matches what
                    // PrintWriter sends and fits the fixed length.
                    urlConnection.setFixedLengthStreamingMode(dataSend.getBytes().length);
                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    urlConnection.setRequestProperty("Authorization", "Bearer " + sessionHelper.getSessionString("token"));

                    publishProgress(7);
                    Thread.sleep(100);
                    PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
                    out.print(dataSend);
                    // Closing the writer flushes and sends the body. This must happen before
                    // getInputStream reads the reply.
                    out.close();

                    publishProgress(10);
                    Thread.sleep(100);
                    String webData = "";
                    Scanner inStream = new Scanner(urlConnection.getInputStream());
                    publishProgress(11);
                    Thread.sleep(100);

                    while (inStream.hasNextLine()) {
                        // Lines are joined with no separator, which is harmless for JSON.
                        webData += inStream.nextLine();
                    }

                    publishProgress(11);
                    Thread.sleep(100);
                    JSONObject response = new JSONObject(webData);

                    // A missing responseCode throws JSONException, which is caught below and ends
                    // as -1.
                    if (response.getString("responseCode").equals("00")) {
                        JSONArray jsonArray = response.getJSONArray("responseData");

                        // Remaining 90% of the progress bar is spread over the items
                        double percent = 90 / Double.parseDouble(String.valueOf(jsonArray.length()));

                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                int percentageResult = (int) Math.floor(percent * i) + 11;
                                publishProgress(percentageResult);
                                Thread.sleep(100);

                                // Each element is re-parsed from its string form and must contain
                                // idcpp, nik and nama. A missing key throws, the result becomes
                                // -1, and the rows already parsed are never shown.
                                JSONObject jObj = new JSONObject(jsonArray.getString(i));
                                currentItem = new CppItem(jObj.getString("idcpp"), jObj.getString("nik"), jObj.getString("nama"));
                                results.add(currentItem);
                            }
                        }

                        resultData = 100;
                        publishProgress(100);
                    } else if (response.getString("responseCode").equals("403")) {
                        // Progress is shown as -1 while the result is -4, so showResult takes the
                        // login branch rather than the error branch.
                        resultData = -4;
                        publishProgress(-1);
                        message = "Download list CPP gagal";
                    } else {
                        // Any other code still returns 100. showResult then empties the list,
                        // because results is empty, and toasts responseDesc.
                        resultData = 100;
                        publishProgress(100);
                        message = response.getString("responseDesc");
                    }
                } else {
                    // Offline also returns 100, so the visible list is emptied and "Offline" is
                    // toasted.
                    message = "Offline";
                    resultData = 100;
                    publishProgress(100);
                }
            } catch (ProtocolException e) {
                resultData = -1;
                publishProgress(-1);
                message = e.getLocalizedMessage();
            } catch (MalformedURLException e) {
                resultData = -1;
                publishProgress(-1);
                message = e.getLocalizedMessage();
            } catch (IOException e) {
                resultData = -1;
                publishProgress(-1);
                message = e.getLocalizedMessage();
            } catch (JSONException e) {
                resultData = -1;
                publishProgress(-1);
                message = e.getLocalizedMessage();
            } catch (InterruptedException e) {
                resultData = -1;
                publishProgress(-1);
                message = e.getLocalizedMessage();
            } catch (Exception e) {
                resultData = -1;
                publishProgress(-1);
                message = e.getLocalizedMessage();
            } finally {
                // Disconnects whether the request succeeded or threw.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return resultData;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            updateProgress(progress);
        }

        @Override
        protected void onPostExecute(Integer result) {
            showResult(result);
        }

        protected void showResult(Integer result) {
            super.onPostExecute(result);

            try {
                if (result.equals(-1)) {
                    // The -1 path leaves displayItems untouched, so the previous rows stay listed.
                    progressBar.setProgress(0);
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                } else if (result.equals(-4)) {
                    // Session rejected: mark offline and return to login
                    sessionHelper.saveBoolean("offline", true);
                    sessionHelper.applyChanges();
                    // The current activity is finished before the login screen is started with
                    // CLEAR_TOP.
                    activity.finish();

                    Intent loginIntent = new Intent(activity, LoginActivity.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(loginIntent);

                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                } else {
                    progressBar.setProgress(result);
                    // The list is cleared and refilled in place so cppAdapter picks up the change.
                    // If a search is active, the list shows a separate filtered adapter, and the
                    // new rows appear only after the search text changes.
                    displayItems.clear();
                    adapter.notifyDataSetChanged();

                    for (CppItem item : results) {
                        displayItems.add(item);
                    }

                    adapter.notifyDataSetChanged();
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // A failure while showing the result only resets the progress bar.
                progressBar.setProgress(0);
            }
        }

        protected void updateProgress(Integer... number) {
            // Each publishProgress call passes a single value, so only the first element is read.
            int percentageCount = number[0];
            progressBar.setProgress(percentageCount);
        }
    }
}
