/*
 * Shows the account menu (Profile, Back Up, Log Out) as a list and acts on taps. Profile and Back
 * Up open their activities, and Log Out starts a LogoutTask. The task shows a loading dialog,
 * posts a logout request with the session's user id and token on a background thread, and maps the
 * server reply to a result code. Back on the main thread, that code decides the next step: a
 * cleared session and the login screen, an offline dialog, or staying put on error. ButterKnife
 * fills the list and progress bar fields through the matching ViewBinder.
 */
package id.co.pelsavio.brispot.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.BackUpActivity;
import id.co.pelsavio.brispot.LoginActivity;
import id.co.pelsavio.brispot.MainActivity;
import id.co.pelsavio.brispot.ProfileActivity;
import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.adapter.GeneralListAdapter;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.LoadingDialog;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountFragment extends Fragment{

    /**
     * Menu labels in display order; the click handler matches taps against these exact strings.
     */
    static final String[] items = new String[] {"Profile","Back Up", "Log Out"};

    /**
     * Page index read from the arguments in onCreate.
     */
    private int position;

    private GeneralListAdapter menuAdapter;

    @Bind(R.id.list_view)
    ListView listV;
    @Bind(R.id.linear_progress_bar)
    ProgressBar pb;
    private DatabaseHelper dbHelper;
    private SessionManager sessionManager;
    /**
     * Most recently started logout task, kept so a later tap can cancel it if it is still running.
     */
    private LogoutTask logoutTask;
    // newInstance factory for creating fragment with arguments
    public static AccountFragment newInstance(int page) {
        // Stores the page under the "position" key that onCreate reads back.
        AccountFragment fragmentFirst = new AccountFragment();
        Bundle args = new Bundle();
        args.putInt("position", page);
       fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    // Store instance variables based on arguments passed
    @Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
        // Requires the arguments bundle set by newInstance, because getArguments is used without a
        // null check.
        position = getArguments().getInt("position");
    }

    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuses the fragment_notif layout, which must contain list_view and linear_progress_bar
        // for the binding below to succeed.
        View view = inflater.inflate(R.layout.fragment_notif, container, false);
        // Fills listV and pb, so it must run before the adapter and listener are set on listV.
        ButterKnife.bind(this,view);

        dbHelper = new DatabaseHelper(getActivity());
        sessionManager = new SessionManager(getActivity());
        menuAdapter = new GeneralListAdapter(getActivity(),items,"menu_prakarsa","detail");

        listV.setAdapter(menuAdapter);
        listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The label at the tapped position selects the action, and each entry in items has
                // its own branch below.
                String item = (String) menuAdapter.getItem(position);
                if(item == "Log Out"){
                    Snackbar.make(view, "Log Out action", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    // A fresh SessionManager goes to the task, which reads the token and user id
                    // from it and later clears or updates the session.
                    SessionManager sessionManager = new SessionManager(getActivity());
                    // A cancelled AsyncTask skips onPostExecute, so only the newest tap's result
                    // changes the session and navigation.
                    if (logoutTask != null && logoutTask.getStatus() != AsyncTask.Status.FINISHED) {
                        logoutTask.cancel(true);
                    }
                    // execute takes no arguments, and doInBackground does not read its params.
                    logoutTask = (LogoutTask) new LogoutTask(getActivity(), sessionManager).execute();
                }else if(item == "Back Up") {
                    Intent intent = new Intent(getActivity(), BackUpActivity.class);
                    startActivity(intent);
                }else if(item == "Profile") {
                    Intent intent = new Intent(getActivity(), ProfileActivity.class);
                    startActivity(intent);
                }
            }
        });

        return view;
    }


    /**
     * Runs the logout off the main thread. onPreExecute shows a loading dialog, and doInBackground
     * returns a code: 100 for success, -1 for an error, -2 when offline and -3 for a server 403.
     * It also leaves a message in errorMessage. onPostExecute then passes the code to
     * handleResult.
     */
    private class LogoutTask extends AsyncTask<Integer, Integer, Integer> {

        private Context context;
        private ProgressDialog progressDialog;
        private ServiceUrls urlProvider;
        /**
         * Set together with the failure codes, from the server's responseDesc, an exception
         * message, or "Offline".
         */
        private String errorMessage;
        private SessionManager sessionManager;

        public LogoutTask(Context context, SessionManager sessionManager) {
            this.context = context;
            this.sessionManager = sessionManager;
            this.urlProvider = new ServiceUrls();
        }

        /**
         * Checks mobile and wifi only. A missing network entry is skipped, and any failure
         * counts as offline.
         */
        public boolean isOnline() {
            boolean isOnline = false;
            try {
                // Uses the fragment's activity rather than the task's context, so a detached
                // fragment makes getActivity return null and the resulting exception is caught as
                // offline.
                ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                        (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
                    //we are connected to a network
                    isOnline = true;
                }
            }
            catch (Exception e) {
                // treated as offline
            }
            return isOnline;
        }

        /**
         * Builds and shows a two-button dialog unless the activity is finishing, in which case it
         * returns null. The positive button marks the session offline, finishes the activity and
         * opens MainActivity. The negative button ends the whole process with System.exit.
         */
        private AlertDialog buildDialog(Activity activity, final CharSequence title, final CharSequence message, final CharSequence positiveButton,
                                                final CharSequence negativeButton) {
            AlertDialog dialog = null;
            if (!activity.isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton(positiveButton,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        sessionManager.saveBoolean("online",false);
                        sessionManager.applyChanges();
                        activity.finish();
                        Intent intent = new Intent(activity, MainActivity.class);
                        // CLEAR_TOP brings an existing MainActivity forward and removes the
                        // activities above it instead of stacking another copy.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.exit(0);
                    }
                });
                dialog = builder.show();
            }
            return dialog;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // Progress values rise through 1, 5, 10, 15, 25, 70, 80 and 100 as the request
            // advances, and -1 marks a failure.
            publishProgress(1);
            int MAX_PROGRESS = 100;
            int INCREMENT_1 = 5;
            int INCREMENT_2 = 10;

            int INCREMENT_3 = 15;
            int INCREMENT_4 = 25;

            int result = 0;

            // Posts to the base URL itself; the requestMethod field in the body names the logout
            // action.
            String httpUrl = urlProvider.getBaseUrl();
            HttpURLConnection urlConnection = null;
            try {
                // send logout request to server
                if (isOnline()) {
                    publishProgress(INCREMENT_1);
                    // Each sleep spaces the progress steps about 100 ms apart. An interruption
                    // from cancel(true) surfaces here as InterruptedException.
                    Thread.sleep(100);
                    URL url = new URL(httpUrl);
                    JSONObject req = new JSONObject();
                    req.put("requestMethod", "logout");
                    req.put("user", sessionManager.getSessionString("pn"));
                    // URL-encoding keeps the body ASCII, so the byte count passed to
                    // setFixedLengthStreamingMode matches what the PrintWriter writes.
                    String jsonInputString = "request=" + URLEncoder.encode(req.toString(), "UTF-8");
                    publishProgress(INCREMENT_2);
                    Thread.sleep(100);
                    urlConnection = (HttpURLConnection)url.openConnection();
                    urlConnection.setDoOutput(true);
                    urlConnection.setRequestMethod("POST");
                    // Fixed-length streaming sends a Content-Length equal to the body size instead
                    // of buffering, so the bytes written must match this count exactly.
                    urlConnection.setFixedLengthStreamingMode(jsonInputString.getBytes().length);
                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // The session's token goes in the Bearer header, and the pn session value goes
                    // in the body as the user.
                    urlConnection.setRequestProperty("Authorization", "Bearer " + sessionManager.getSessionString("token"));
                    publishProgress(INCREMENT_3);
                    Thread.sleep(100);
                    PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
                    out.print(jsonInputString);
                    // Closing the writer flushes the full body before the response stream is
                    // opened.
                    out.close();
                    publishProgress(INCREMENT_4);
                    Thread.sleep(100);

                    String jsonString = "";
                    Scanner inStream = new Scanner(urlConnection.getInputStream());
                    publishProgress(70);
                    Thread.sleep(100);
                    while (inStream.hasNextLine()) {
                        // Lines are joined without separators, which keeps the JSON valid because
                        // line breaks between tokens are only whitespace.
                        jsonString += (inStream.nextLine());
                    }
                    publishProgress(80);
                    Thread.sleep(100);

                    JSONObject jsonObject = new JSONObject(jsonString);

                    // responseCode "00" gives 100. "403" gets its own code, -3, and any other code
                    // is a general failure that keeps responseDesc as the message.
                    if (jsonObject.getString("responseCode").equals("00")) {
                        publishProgress(80);
                        Thread.sleep(100);
                        result = MAX_PROGRESS;
                    }
                    else if (jsonObject.getString("responseCode").equals("403")) {
                        publishProgress(-1);
                        result = -3;
                        errorMessage = jsonObject.getString("responseDesc");
                    }
                    else {
                        publishProgress(-1);
                        result = -1;
                        errorMessage = jsonObject.getString("responseDesc");
                    }

                    publishProgress(100);
                }
                else {
                    // No request is sent while offline; -2 makes handleResult offer the offline
                    // dialog.
                    result = -2;
                    errorMessage = "Offline";
                }
            } catch (ProtocolException e) {
                publishProgress(-1);
                result = -1;
                errorMessage = e.getMessage();
            } catch (MalformedURLException e) {
                publishProgress(-1);
                result = -1;
                errorMessage = e.getMessage();
            } catch (UnsupportedEncodingException e) {
                // Here result stays 0, and handleResult sends that through its final branch, the
                // same path as 100.
                e.printStackTrace();
            } catch (IOException e) {
                publishProgress(-1);
                result = -1;
                errorMessage = e.getMessage();
            } catch (JSONException e) {
                errorMessage = e.getMessage();
                result = -1;
                publishProgress(-1);
            }catch (InterruptedException e){
                result = -1;
                errorMessage = e.getMessage();
                publishProgress(-1);
            } finally{
                // Disconnecting in finally releases the connection both on success and after every
                // caught failure.
                if(urlConnection != null) urlConnection.disconnect();
            }

            return result;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown only when createDialog returns one, and handleResult dismisses
            // it at the end.
            progressDialog = LoadingDialog.createDialog(context);
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            handleResult(result);
        }

        /**
         * Dispatches on the code. -1 only closes the loading dialog, -2 offers the offline dialog,
         * and -3 and every other value clear the session, finish the activity and open
         * LoginActivity. For example, a "00" reply gives 100 and lands in the last branch.
         */
        protected void handleResult(Integer result) {
            super.onPostExecute(result);
            if(!result.equals(-1)){
                if(result.equals(-2)){
                  // Assumes context is an Activity; a finishing activity makes buildDialog
                  // return null and nothing is shown.
                  AlertDialog offlineDialog = buildDialog(((Activity) context),"Anda Sedang Offline","Lanjut?","Ya","Tidak");
                  if (offlineDialog != null) {
                      offlineDialog.show();
                  }
                }else if(result.equals(-3)){
                    // The cast to Activity relies on the task being created with getActivity() in
                    // the click handler.
                    sessionManager.clearSession();
                    Intent intent = new Intent(context, LoginActivity.class);
                    ((Activity) context).finish();
                    context.startActivity(intent);
                }else{
                    sessionManager.clearSession();
                    Intent intent = new Intent(context, LoginActivity.class);
                    ((Activity) context).finish();
                    context.startActivity(intent);
                }
            }

            // Runs after every outcome, including -1, so the loading dialog never outlives the
            // task.
            if (progressDialog != null) {
                progressDialog.hide();
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            reportProgress(values);
        }

        protected void reportProgress(Integer... values) {
            // values[0] is the single number passed to the matching publishProgress call.
            int progress = values[0];
        }

    }
}
