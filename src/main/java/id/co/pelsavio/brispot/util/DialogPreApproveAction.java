/*
 * Shows a dialog of pre-approval actions for one record and sends the chosen action to the server
 * in a background task. show() builds the list of actions, binds the views through ButterKnife and
 * wires clicks to sendExposure, sendTopUp or sendReject. Each of these reads the local pre-approve
 * row by oldId and preType, cancels any still-running PreApproveTask held in task, and starts a
 * new one with action "auto", "auto-topup" or "tolak". The task posts an updatePreapprove request;
 * for "auto" it also builds and posts an insertPrescreening request from locally stored screening
 * results. Back on the UI thread it shows the message and, for results other than -1 and -2,
 * updates or deletes local data and opens the next activity.
 */
package id.co.pelsavio.brispot.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.ListPreApproveActivity;
import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.SendPreApproveActivity;
import id.co.pelsavio.brispot.SplashScreenActivity;
import id.co.pelsavio.brispot.SubMenuPrakarsaActivity;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.model.PreApproveItem;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.model.ScreeningResult;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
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

public class DialogPreApproveAction {
    private Dialog dialog;
    private Context context;
    private List<ActionItem> actions;

    private PreApproveAdapter adapter;
    /**
     * Holds the last started task so that each send method can cancel one still running before it
     * starts the next. It is null until the first send.
     */
    private PreApproveTask task = null;

    private com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter animationAdapter;
    private DatabaseHelper dbHelper;
    private SessionManager sessionManager;

    /**
     * refNo is sent as refno and is the key for local screening, personal and prakarsa data. oldId
     * is the key for the pre-approve row. type picks the action list, and preType, derived in the
     * constructor, is passed to getPreApprove and to the next activity.
     */
    String refNo = "";
    String oldId = "";
    String type = "";
    String preType = "";

    /**
     * These are filled by the generated ViewBinder when show() calls ButterKnife.bind, so they are
     * null until show() has run.
     */
    @Bind(R.id.list_view)
    ListView ListBtn;
    @Bind(R.id.eksposur_lay)
    LinearLayout eksposur_lay;
    @Bind(R.id.topup_lay)
    LinearLayout topup_lay;
    @Bind(R.id.eksposur)
    EditText eksposur;
    @Bind(R.id.amount)
    EditText amount;
    @Bind(R.id.waktu)
    EditText waktu;
    @Bind(R.id.btn_send)
    Button btn_send;
    @Bind(R.id.btn_send_topup)
    Button btn_send_topup;
    @Bind(R.id.btn_back)
    Button back;

    public DialogPreApproveAction(Context con, String id, String root_id, String tipe) {
        context     = con;
        refNo       = id;
        oldId       = root_id;
        type        = tipe;

        // Maps the action type to the code used for the local pre-approve lookup: "auto" gives
        // "pre", "reguler" gives "rg", "topup" gives "lt", and any other value gives an empty
        // string. The switch matches case exactly, so "Auto" falls to the default, while
        // buildActions and the click handler compare type ignoring case. A null tipe makes the
        // String switch throw NullPointerException.
        switch (tipe){
            case "auto":
                preType = "pre";
                break;
            case "reguler":
                preType = "rg";
                break;
            case "topup":
                preType = "lt";
                break;
            default:
                preType = "";
                break;
        }

        dbHelper = new DatabaseHelper(con);
        sessionManager  = new SessionManager(con);
    }

    public void show() {
        // The Dialog object is reused across calls, but setContentView runs every time, so the
        // views are rebuilt and must be bound again below.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.CustomDialogTheme);
        }

        dialog.setContentView(R.layout.dialog_action);
        dialog.setCancelable(true);
        dialog.show();

        // Binding must follow setContentView, because the ids are looked up in the dialog's
        // current content.
        ButterKnife.bind(this, dialog);

        // The action list is rebuilt on every show(). Its order decides which position each click
        // handler case below refers to.
        actions = new ArrayList<ActionItem>();
        actions = buildActions(actions, "");
        adapter = new PreApproveAdapter(context, dialog, actions);

        // The plain adapter is wrapped in the library's alpha-in animation adapter, and the list
        // receives the wrapper instead of the plain adapter.
        animationAdapter = new com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter(adapter);

        // The list is attached to the animation adapter before its view animator is read just
        // below. The animator then holds the first rows for 300 ms before animating them.
        animationAdapter.setAbsListView(ListBtn);
        // This assert only runs when assertions are enabled. Otherwise a null from getViewAnimator() fails on
        // the next line instead.
        assert animationAdapter.getViewAnimator() != null;
        animationAdapter.getViewAnimator().setInitialDelayMillis(300);

        ListBtn.setClipToPadding(false);
        ListBtn.setDivider(null);

        // Converts 8 dp to pixels for the gap between rows. At a density of 2.0 this gives 16 px.
        // The int cast drops any fraction, so 1.5 x 8 gives exactly 12 while 1.33 x 8 = 10.64
        // becomes 10.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources()
                .getDisplayMetrics());
        ListBtn.setDividerHeight(px);
        ListBtn.setFadingEdgeLength(0);
        ListBtn.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        ListBtn.setClipToPadding(false);
        ListBtn.setDivider(null);
        ListBtn.setDividerHeight(px);
        ListBtn.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        ListBtn.setAdapter(animationAdapter);

        // Positions follow buildActions. For "auto" the rows are AUTOMATED, TOP UP and CANCEL, so
        // 0 shows the exposure form, 1 shows the top-up form and 2 rejects. For other types
        // AUTOMATED is absent and each action moves up one, so 0 is TOP UP and 1 is CANCEL.
        // Showing a form keeps the dialog open; rejecting closes the dialog first and then starts
        // the task.
        ListBtn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(type.equalsIgnoreCase("auto")){
                    switch (position){
                        case 0:
                            eksposur_lay.setVisibility(View.VISIBLE);
                            topup_lay.setVisibility(View.GONE);
                            break;
                        case 1:
                            eksposur_lay.setVisibility(View.GONE);
                            topup_lay.setVisibility(View.VISIBLE);
                            Toast.makeText(context, "TOP UP", Toast.LENGTH_LONG).show();
                            break;
                        case 2:
                            eksposur_lay.setVisibility(View.GONE);
                            topup_lay.setVisibility(View.GONE);
                            // The dialog closes before sendReject starts the task, so the task's
                            // toast and any next screen appear over the underlying activity.
                            dismissDialog();
                            sendReject();
                            Toast.makeText(context, "CANCEL", Toast.LENGTH_LONG).show();
                            break;
                        default:
                            dismissDialog();
                            Toast.makeText(context, "Edit", Toast.LENGTH_LONG).show();
                            break;
                    }
                }else{
                    switch (position){
                        case 0:
                            eksposur_lay.setVisibility(View.GONE);
                            topup_lay.setVisibility(View.VISIBLE);
                            Toast.makeText(context, "TOP UP", Toast.LENGTH_LONG).show();
                            break;
                        case 1:
                            eksposur_lay.setVisibility(View.GONE);
                            topup_lay.setVisibility(View.GONE);
                            dismissDialog();
                            sendReject();
                            Toast.makeText(context, "CANCEL", Toast.LENGTH_LONG).show();
                            break;
                        default:
                            dismissDialog();
                            Toast.makeText(context, "Edit", Toast.LENGTH_LONG).show();
                            break;
                    }
                }
            }
        });

        // Tapping the period field opens PeriodSearchDialog, passing waktu as both of its view
        // arguments.
        waktu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PeriodSearchDialog(context, waktu, waktu).showSearchDialog();
            }
        });

        // Both amount fields get a CurrencyTextWatcher. sendExposure later removes '$', ',' and
        // '.' from the exposure text, so the value sent is what remains of the field after those
        // characters are stripped.
        eksposur.addTextChangedListener(new CurrencyTextWatcher(eksposur));
        amount.addTextChangedListener(new CurrencyTextWatcher(amount));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        // btn_send belongs to the exposure form and btn_send_topup to the top-up form, and each
        // starts a task with a different action.
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendExposure();
            }
        });

        btn_send_topup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTopUp();
            }
        });
    }

    private void sendExposure(){
        // Strips '$', ',' and '.' (all literals inside the character class), so "1.500.000"
        // becomes "1500000". An entry made only of separators, such as ".", also ends up empty and
        // is treated as missing.
        String jml_eksposur = eksposur.getText().toString().replaceAll("[$,.]", "");

        if(jml_eksposur.equalsIgnoreCase("")){
            eksposur.requestFocus();
            eksposur.setError("Input dibutuhkan");
        }else{
            // On valid input the dialog closes first. The stripped string then goes to the task as
            // totalExposure with action "auto".
            dismissDialog();

            // The local pre-approve row, found by oldId and preType, is read here only for its
            // account number, which the request sends as no_rekening.
            PreApproveItem item = dbHelper.getPreApprove(oldId, preType);
            // cancel(true) interrupts a still-running task, whose Thread.sleep calls then throw
            // into the InterruptedException catch. AsyncTask calls onCancelled instead of
            // onPostExecute for a cancelled task, so its result is never handled.
            if (this.task != null && this.task.getStatus() != AsyncTask.Status.FINISHED) {
                this.task.cancel(true);
            }
            // execute runs doInBackground on AsyncTask's worker thread and onPostExecute back on
            // the UI thread.
            this.task = (PreApproveTask) new PreApproveTask(this.context, sessionManager, "auto", oldId, refNo, jml_eksposur, item.getAccountNumber()).
                    execute(new Integer[0]);

            Toast.makeText(context, "AUTOMATED", Toast.LENGTH_LONG).show();
        }
    }

    private void sendTopUp(){
        // A top-up sends action "auto-topup" with an empty totalExposure. Unlike sendExposure,
        // this method does not dismiss the dialog.
        PreApproveItem item = dbHelper.getPreApprove(oldId, preType);
        if (this.task != null && this.task.getStatus() != AsyncTask.Status.FINISHED) {
            this.task.cancel(true);
        }
        this.task = (PreApproveTask) new PreApproveTask(this.context, sessionManager, "auto-topup", oldId, refNo, "", item.getAccountNumber()).
                execute(new Integer[0]);
    }

    private void sendReject(){
        // A rejection sends action "tolak". For a result other than -1 or -2, handleResult deletes
        // the local data kept under refNo and oldId.
        PreApproveItem item = dbHelper.getPreApprove(oldId, preType);
        if (this.task != null && this.task.getStatus() != AsyncTask.Status.FINISHED) {
            this.task.cancel(true);
        }
        this.task = (PreApproveTask) new PreApproveTask(this.context, sessionManager, "tolak", oldId, refNo, "", item.getAccountNumber()).
                execute(new Integer[0]);
    }

    /**
     * Appends the labels in display order to the given list, which is also returned. Type "auto",
     * in any case, gets three items; every other type gets two.
     */
    private List<ActionItem> buildActions(List<ActionItem> actionList, String initLabel) {
        if(type.equalsIgnoreCase("auto")){
            ActionItem auto = new ActionItem();
            auto.label = "AUTOMATED";
            actionList.add(auto);
        }

        ActionItem topup = new ActionItem();
        topup.label = "TOP UP";
        actionList.add(topup);

        ActionItem cancel = new ActionItem();
        cancel.label = "CANCEL";
        actionList.add(cancel);

        return actionList;
    }

    /**
     * Requires show() to have run first, since dialog is only created there.
     */
    public void dismissDialog(){
        dialog.dismiss();
    }

    private static class ActionItem {
        String label;
    }

    /**
     * List adapter over the action labels, with each row inflated from list_dialog_btn_item.
     */
    public static class PreApproveAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<ActionItem> items;
        private SessionManager sessionManager;
        private Dialog dialog;

        public PreApproveAdapter(Context context, Dialog diag, List<ActionItem> listItems) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            sessionManager = new SessionManager(context);
            this.items = listItems;
            this.dialog = diag;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * A recycled row keeps its ViewHolder in the view tag, so findViewById runs only when a
         * row is first inflated. The title is set on every call because a recycled row may still
         * show another label.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_dialog_btn_item, parent, false);
                holder = new ViewHolder();

                holder.title        = (TextView) convertView.findViewById(R.id.title);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ActionItem item = items.get(position);
            holder.title.setText(item.label);

            return convertView;
        }

        private static class ViewHolder {
            public TextView title;
        }
    }

    /**
     * Runs one server action for the dialog. As an inner class it reads preType from the enclosing
     * dialog and uses that dialog's context for the top-up intent. Result codes set here are 100
     * for success, -1 for an error with the reason in message, and -2 for offline or a 403 reply
     * to the prescreening call.
     */
    private class PreApproveTask extends AsyncTask<Integer, Integer, Integer> {
        private Context context;
        private SessionManager sessionManager;
        private String actionType;
        private String refNo;
        private String oldId;
        private String totalExposure;
        private String accountNumber;
        private String applicationId;
        private String message;
        private ServiceUrls serviceUrls;
        private DatabaseHelper dbHelper;

        /**
         * Creates its own DatabaseHelper and ServiceUrls. The session manager is shared with the
         * dialog and supplies user, branch and token for each request.
         */
        public PreApproveTask(Context context, SessionManager session, String type, String oldId, String id, String totalExposure, String accountNumber) {
            this.context          = context;
            this.sessionManager   = session;
            this.actionType       = type;
            this.oldId            = oldId;
            this.refNo            = id;
            this.totalExposure    = totalExposure;
            this.accountNumber    = accountNumber;
            this.dbHelper         = new DatabaseHelper(context);
            this.serviceUrls      = new ServiceUrls();
        }

        /**
         * Only mobile or Wi-Fi counts as online. A missing network type that returns null is
         * skipped; any exception is treated as offline.
         */
        public boolean isOnline() {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                        (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
            } catch (Exception e) {
                return false;
            }
        }

        private android.support.v7.app.AlertDialog showOfflineDialog(final Activity activity, CharSequence title, CharSequence msg,
                                                                     CharSequence btnMessage, CharSequence btnCancel) {

            // Yes clears the "online" flag and restarts from the splash screen; No ends the
            // process.
            android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(activity);
            dialogBuilder.setTitle(title);

            dialogBuilder.setMessage(msg);
            dialogBuilder.setPositiveButton(btnMessage, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int id) {
                    sessionManager.saveBoolean("online", false);
                    sessionManager.applyChanges();

                    activity.finish();
                    Intent intent = new Intent(activity, SplashScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
            });

            dialogBuilder.setNegativeButton(btnCancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int id) {
                    System.exit(0);
                }
            });

            // create alert dialog
            return dialogBuilder.show();
        }

        /**
         * Posts the updatePreapprove request to the base URL. For action "auto", when the reply
         * carries an application id, it also posts an insertPrescreening request to the same URL.
         * The publishProgress values are step markers reported to the UI thread, each followed by
         * a 100 ms sleep. handleResult reads the returned code and message.
         */
        protected Integer runInBackground(final Integer... params) {
            publishProgress(new Integer[]{Integer.valueOf(1)});
            int result = 0;
            HttpURLConnection conn = null;
            String url = this.serviceUrls.getBaseUrl();

            try {
                // When isOnline is false, no request is made and the task returns -2 with message
                // "Offline".
                if (isOnline()) {
                    publishProgress(new Integer[]{Integer.valueOf(5)});
                    Thread.sleep(100L);
                    URL serviceUrl = new URL(url);

                    // membuat JSON request
                    JSONObject preparedData = new JSONObject();

                    // All request fields go into one JSON object, which is sent as a single form
                    // field named request.
                    preparedData.put("requestMethod", "updatePreapprove");
                    preparedData.put("user", sessionManager.getSessionString("pn"));
                    preparedData.put("branch", sessionManager.getSessionString("branch"));
                    preparedData.put("tipe", this.actionType);
                    preparedData.put("refno", refNo);
                    preparedData.put("no_rekening", this.accountNumber);
                    preparedData.put("total_eksposur", this.totalExposure);

                    // URL-encoding turns the body into plain ASCII, so the byte count used for
                    // fixed-length streaming equals the string length whatever the default
                    // charset. For example, a space becomes '+' and '{' becomes "%7B".
                    String data = "request=" + URLEncoder.encode(preparedData.toString(), "UTF-8");

                    publishProgress(new Integer[]{Integer.valueOf(10)});
                    Thread.sleep(100L);
                    conn = (HttpURLConnection) serviceUrl.openConnection();

                    // The request is configured before getOutputStream is called. With
                    // fixed-length mode the body must then be exactly that many bytes.
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setFixedLengthStreamingMode(data.getBytes().length);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setRequestProperty("Authorization", "Bearer "+sessionManager.getSessionString("token"));
                    publishProgress(new Integer[]{Integer.valueOf(15)});

                    Thread.sleep(100L);
                    // Closing the writer flushes and closes the output stream, which completes the
                    // body. getInputStream then waits for the reply and throws IOException on an
                    // HTTP error status, which the IOException catch turns into -1.
                    PrintWriter out = new PrintWriter(conn.getOutputStream());
                    out.print(data);
                    out.close();

                    publishProgress(new Integer[]{Integer.valueOf(25)});
                    Thread.sleep(100L);

                    // Lines are joined without separators, which leaves a JSON body intact.
                    String response = "";
                    // mengirim ke server
                    Scanner inStream = new Scanner(conn.getInputStream());

                    publishProgress(new Integer[]{Integer.valueOf(70)});
                    Thread.sleep(100L);

                    // membaca respon
                    while (inStream.hasNextLine())
                        response += (inStream.nextLine());

                    publishProgress(new Integer[]{Integer.valueOf(80)});
                    Thread.sleep(100L);

                    // A body that is not JSON, or that lacks responseCode or responseDesc, throws
                    // JSONException and ends with -1 and the parser's message. Only responseCode
                    // "00" counts as accepted.
                    JSONObject parser = new JSONObject(response);
                    if (parser.getString("responseCode").equals("00")) {
                        this.message = parser.getString("responseDesc");

                        // For "auto" without id_aplikasi in the reply, or when the local update
                        // changes no rows, the prescreening call is skipped. The check after this
                        // branch then still reports 100 with the first reply's description.
                        if(this.actionType.equalsIgnoreCase("auto")){
                            if (parser.has("id_aplikasi")) {
                                this.applicationId = parser.getString("id_aplikasi");

                                // Builds a record keyed by oldId that carries only the exposure
                                // and the new application id, with every other field an empty
                                // string. The prescreening steps run only if updatePreApprove
                                // returns more than zero.
                                PreApproveItem preApproveData = new PreApproveItem(oldId, "", "", "", "", "", "", "", "", "",
                                        "", "", "", "", "", "", "", "", "", "",
                                        "", "", "", "", "", "", "", "", "", totalExposure,
                                        "", "", this.applicationId);

                                int update = this.dbHelper.updatePreApprove(preApproveData);
                                if (update > 0) {
                                    // create JSON data
                                    JSONObject json_prescreening = new JSONObject();

                                    json_prescreening.put("requestMethod", "insertPrescreening");
                                    json_prescreening.put("user", sessionManager.getSessionString("pn"));
                                    json_prescreening.put("branch", sessionManager.getSessionString("branch"));
                                    json_prescreening.put("refno", refNo);

                                    // get SID, SICD, PSKRD, DHN
                                    List<ScreeningResult> results = this.dbHelper.getScreeningResults(refNo);
                                    // Screening rows and personal data are read by refNo. model
                                    // supplies the name that selects the deciding PSKRD row below.
                                    PersonalData model = this.dbHelper.getPersonalData(refNo);
                                    this.dbHelper.getNewCustomer(refNo);

                                    // The booleans record whether at least one row of each kind
                                    // exists, and a missing kind stops the send with a "tidak
                                    // ditemukan" message. Each flag starts at "1" and is changed
                                    // by the rules below.
                                    boolean sid = false;
                                    boolean sicd = false;
                                    boolean dhn = false;
                                    boolean pskrd = false;

                                    String sidFlag = "1";
                                    String sicdFlag = "1";
                                    String dhnFlag = "1";
                                    String pskrdFlag = "1";

                                    JSONArray list_prescreening = new JSONArray();
                                    JSONObject tempData = new JSONObject();

                                    // debitur baru
                                    String debitur_baru = "0";

                                    // Each row is copied into list_prescreening as it is sent.
                                    // debitur_baru takes the last row's value, so it stays "0"
                                    // when there are no rows, and in that case the SID check then
                                    // fails.
                                    for (ScreeningResult items : results) {
                                        // debitur baru
                                        debitur_baru = items.getDebiturBaru();

                                        tempData = new JSONObject();

                                        tempData.put("id", items.getId());
                                        tempData.put("jenis", items.getJenis());
                                        tempData.put("nik", items.getNik());
                                        tempData.put("nama", items.getNama());
                                        tempData.put("tgl_lahir", items.getTglLahir());
                                        tempData.put("tmp_lahir", items.getTmpLahir());
                                        tempData.put("result", items.getResult());

                                        list_prescreening.put(tempData);

                                        if (items.getJenis().equalsIgnoreCase("dhn")) {
                                            // For DHN, a result of "1" keeps the current value and
                                            // anything else clears it. Once dhnFlag is "0", it
                                            // stays "0".
                                            String dhnResult = (items.getResult().equalsIgnoreCase("1")) ? dhnFlag : "0";
                                            dhn = true;

                                            dhnFlag = dhnResult;
                                        }

                                        if (items.getJenis().equalsIgnoreCase("sicd")) {
                                            // For SICD and SID, a result of "3" sets the flag to
                                            // "0" and any other result keeps it, so once the flag
                                            // is "0" it stays "0". Rows "2" then "3" give "0";
                                            // rows "2" then "2" leave "1".
                                            String sicdResult = (items.getResult().equalsIgnoreCase("3")) ? "0" : sicdFlag;
                                            sicd = true;

                                            sicdFlag = sicdResult;
                                        }

                                        if (items.getJenis().equalsIgnoreCase("sid")) {
                                            String sidResult = (items.getResult().equalsIgnoreCase("3")) ? "0" : sidFlag;
                                            sid = true;

                                            sidFlag = sidResult;
                                        }

                                        if (items.getJenis().equalsIgnoreCase("pskrd")) {
                                            String pskrdResult;

                                            // Only the PSKRD row whose name matches the personal
                                            // data decides the outcome. "hijau" gives "0",
                                            // anything else gives "1". Rows for other names leave
                                            // pskrdFlag unchanged. If model is null, this line
                                            // throws.
                                            if(items.getNama().equalsIgnoreCase(model.getNama())) {
                                                pskrdResult = (items.getResult().equalsIgnoreCase("hijau")) ? "0" : "1";
                                            } else {
                                                pskrdResult = pskrdFlag;
                                            }

                                            // pskrd becomes true for any PSKRD row, even one whose
                                            // name does not match. With no matching row, pskrdFlag
                                            // keeps its starting "1".
                                            pskrd = true;
                                            pskrdFlag = pskrdResult;
                                        }
                                    }

                                    // All four kinds must be present. The checks nest in the order
                                    // SID, DHN, SICD, PSKRD, so when several are missing the
                                    // message names the first of these.
                                    if (sid) {
                                        if (dhn) {
                                            if (sicd) {
                                                if (pskrd) {
                                                    String ps_krd, daftar_hitam_bi, debitur_macet, daftar_hitam_bri, tunggakan_di_bri, usaha_dihindari, usaha_dilarang, hasil_prescreening;

                                                    // pskrdFlag "1" rejects and sets all seven fields to
                                                    // "1". Otherwise the result is "Ditolak" if dhnFlag,
                                                    // sicdFlag or sidFlag is "1", checked in that order,
                                                    // and "Dapat diproses lebih lanjut" only when all
                                                    // four flags are "0". In every case other than the
                                                    // PSKRD one, the seven fields are filled from the
                                                    // flags the same way. Example: SID "3", SICD "3",
                                                    // DHN "2" and a matching PSKRD "hijau" give four "0"
                                                    // flags and the proceed result.
                                                    if (pskrdFlag.equalsIgnoreCase("1")) {
                                                        hasil_prescreening = "Ditolak";

                                                        ps_krd = "1";
                                                        daftar_hitam_bi = "1";
                                                        debitur_macet = "1";
                                                        daftar_hitam_bri = "1";
                                                        tunggakan_di_bri = "1";
                                                        usaha_dihindari = "1";
                                                        usaha_dilarang = "1";
                                                    } else {
                                                        if (dhnFlag.equalsIgnoreCase("1")) {
                                                            hasil_prescreening = "Ditolak";

                                                            ps_krd = pskrdFlag;
                                                            daftar_hitam_bi = sidFlag;
                                                            debitur_macet = sidFlag;
                                                            daftar_hitam_bri = dhnFlag;
                                                            tunggakan_di_bri = sicdFlag;
                                                            usaha_dihindari = pskrdFlag;
                                                            usaha_dilarang = pskrdFlag;
                                                        } else {
                                                            if (sicdFlag.equalsIgnoreCase("1")) {
                                                                hasil_prescreening = "Ditolak";

                                                                ps_krd = pskrdFlag;
                                                                daftar_hitam_bi = sidFlag;
                                                                debitur_macet = sidFlag;
                                                                daftar_hitam_bri = dhnFlag;
                                                                tunggakan_di_bri = sicdFlag;
                                                                usaha_dihindari = pskrdFlag;
                                                                usaha_dilarang = pskrdFlag;
                                                            } else {
                                                                if (sidFlag.equalsIgnoreCase("1")) {
                                                                    hasil_prescreening = "Ditolak";

                                                                    ps_krd = pskrdFlag;
                                                                    daftar_hitam_bi = sidFlag;
                                                                    debitur_macet = sidFlag;
                                                                    daftar_hitam_bri = dhnFlag;
                                                                    tunggakan_di_bri = sicdFlag;
                                                                    usaha_dihindari = pskrdFlag;
                                                                    usaha_dilarang = pskrdFlag;
                                                                } else {
                                                                    hasil_prescreening = "Dapat diproses lebih lanjut";

                                                                    ps_krd = pskrdFlag;
                                                                    daftar_hitam_bi = sidFlag;
                                                                    debitur_macet = sidFlag;
                                                                    daftar_hitam_bri = dhnFlag;
                                                                    tunggakan_di_bri = sicdFlag;
                                                                    usaha_dihindari = pskrdFlag;
                                                                    usaha_dilarang = pskrdFlag;
                                                                }
                                                            }
                                                        }
                                                    }

                                                    // The seven fields, debitur_baru, the result text
                                                    // and the full row list go under requestData.
                                                    // debitur_macet is sent under the key
                                                    // daftar_kredit_macet_bi.
                                                    JSONObject data_prescreening = new JSONObject();

                                                    data_prescreening.put("ps_krd", ps_krd);
                                                    data_prescreening.put("daftar_hitam_bi", daftar_hitam_bi);
                                                    data_prescreening.put("daftar_kredit_macet_bi", debitur_macet);
                                                    data_prescreening.put("daftar_hitam_bri", daftar_hitam_bri);
                                                    data_prescreening.put("tunggakan_di_bri", tunggakan_di_bri);
                                                    data_prescreening.put("usaha_dihindari", usaha_dihindari);
                                                    data_prescreening.put("usaha_dilarang", usaha_dilarang);
                                                    data_prescreening.put("debitur_baru", debitur_baru);
                                                    data_prescreening.put("hasil_prescreening", hasil_prescreening);
                                                    data_prescreening.put("data_prescreening", list_prescreening);

                                                    json_prescreening.put("requestData", data_prescreening);

                                                    // Encoded the same way as the first request, so its
                                                    // byte length also equals its string length.
                                                    String data_prescreening_string = "request=" + URLEncoder.encode(json_prescreening.toString(), "UTF-8");

                                                    publishProgress(new Integer[]{Integer.valueOf(6)});
                                                    Thread.sleep(100L);
                                                    // send
                                                    inStream.close();
                                                    conn.disconnect();
                                                    conn = (HttpURLConnection) serviceUrl.openConnection();

                                                    conn.setDoOutput(true);
                                                    conn.setRequestMethod("POST");
                                                    conn.setFixedLengthStreamingMode(data_prescreening_string.getBytes().length);
                                                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                                    conn.setRequestProperty("Authorization", "Bearer "+sessionManager.getSessionString("token"));
                                                    publishProgress(new Integer[]{Integer.valueOf(7)});

                                                    Thread.sleep(100L);
                                                    PrintWriter out_prescreening = new PrintWriter(conn.getOutputStream());
                                                    out_prescreening.print(data_prescreening_string);
                                                    out_prescreening.close();

                                                    publishProgress(new Integer[]{Integer.valueOf(10)});
                                                    Thread.sleep(100L);
                                                    String response_prescreening = "";
                                                    // mengirim ke server
                                                    Scanner inStream_prescreening = new Scanner(conn.getInputStream());

                                                    publishProgress(new Integer[]{Integer.valueOf(11)});
                                                    Thread.sleep(100L);
                                                    // membaca respon
                                                    while (inStream_prescreening.hasNextLine())
                                                        response_prescreening += (inStream_prescreening.nextLine());

                                                    publishProgress(new Integer[]{Integer.valueOf(11)});
                                                    Thread.sleep(100L);
                                                    // convert to JSON data
                                                    parser = new JSONObject(response_prescreening);

                                                    // For the second reply, "00" leads to a local update
                                                    // and 100, "403" gives -2 so handleResult shows the
                                                    // offline dialog, and any other code gives -1.
                                                    if (parser.getString("responseCode").equals("00")) {
                                                        // ubah prakarsa state
                                                        PreApproveItem preApprove = new PreApproveItem(oldId, "","","","","",
                                                                "","","","","","","",
                                                                "","y","","","","","",
                                                                "","","","","","",
                                                                "","","","","","","");

                                                        int upd = this.dbHelper.updatePreApprove(preApprove);
                                                        if (upd > 0) {
                                                            result = 100;
                                                            this.message = "Kirim Pre Screening sukses.";
                                                        } else {
                                                            result = -1;
                                                            publishProgress(new Integer[]{Integer.valueOf(-1)});
                                                            this.message = "Update Pre Screening gagal.";
                                                        }
                                                    } else if(parser.getString("responseCode").equals("403")) {
                                                        result = -2;
                                                        publishProgress(new Integer[]{Integer.valueOf(-1)});
                                                        this.message = "Offline.";
                                                    }else{
                                                        result = -1;
                                                        publishProgress(new Integer[]{Integer.valueOf(-1)});
                                                        this.message = "Kirim Pre Screening gagal.";
                                                    }
                                                } else {
                                                    result = -1;
                                                    publishProgress(new Integer[]{Integer.valueOf(-1)});
                                                    this.message = "Data PSKRD tidak ditemukan.";
                                                }
                                            } else {
                                                result = -1;
                                                publishProgress(new Integer[]{Integer.valueOf(-1)});
                                                this.message = "Data SICD tidak ditemukan.";
                                            }
                                        } else {
                                            result = -1;
                                            publishProgress(new Integer[]{Integer.valueOf(-1)});
                                            this.message = "Data DHN tidak ditemukan.";
                                        }
                                    } else {
                                        result = -1;
                                        publishProgress(new Integer[]{Integer.valueOf(-1)});
                                        this.message = "Data SID tidak ditemukan.";
                                    }
                                }
                            }
                            // After the auto branch, result and message are set unless a
                            // prescreening step has failed. Any -1 or -2 from the prescreening
                            // steps is kept together with its message.
                            if (result >= 0) {
                                // When the prescreening call succeeded, parser holds its reply, so
                                // the success message set above is replaced by that reply's
                                // responseDesc.
                                result = 100;
                                this.message = parser.getString("responseDesc");
                            }
                        }else if(this.actionType.equalsIgnoreCase("auto-topup")){
                            // Top-up and reject need only the first reply to be "00", and its
                            // description becomes the message.
                            result = 100;
                            this.message = parser.getString("responseDesc");
                        }else if(this.actionType.equalsIgnoreCase("tolak")){
                            result = 100;
                            this.message = parser.getString("responseDesc");
                        }
                    } else {
                        // Any responseCode other than "00" on the first request gives -1 with the
                        // server's description.
                        publishProgress(new Integer[]{Integer.valueOf(-1)});
                        result = -1;
                        this.message = parser.getString("responseDesc");
                    }

                    // 100 is published at the end of every run that got a parsed reply, whatever
                    // its result code.
                    publishProgress(new Integer[]{Integer.valueOf(100)});
                } else {
                    result = -2;
                    this.message = "Offline";
                }
            } catch (ProtocolException e) {
                publishProgress(new Integer[]{Integer.valueOf(-1)});
                result = -1;
                this.message = e.getMessage();
            } catch (MalformedURLException e) {
                publishProgress(new Integer[]{Integer.valueOf(-1)});
                result = -1;
                this.message = e.getMessage();
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset that every Java platform must support, so this branch is not
                // expected to run.
                e.printStackTrace();
            } catch (IOException e) {
                publishProgress(new Integer[]{Integer.valueOf(-1)});
                result = -1;
                this.message = e.getMessage();
            } catch (JSONException e) {
                publishProgress(new Integer[]{Integer.valueOf(-1)});
                result = -1;
                this.message = e.getMessage();
            } catch (InterruptedException e) {
                publishProgress(new Integer[]{Integer.valueOf(-1)});
                result = -1;
                this.message = e.getMessage();
            } catch (Exception e) {
                publishProgress(new Integer[]{Integer.valueOf(-1)});
                result = -1;
                this.message = e.getMessage();
            } finally {
                // Disconnects whichever connection conn holds last, also when an exception was
                // thrown partway through a request.
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return result;
        }

        @Override
        protected Integer doInBackground(final Integer... params) {
            // Runs on AsyncTask's worker thread, so nothing on this path touches views; all UI
            // work is left to handleResult.
            return runInBackground(params);
        }

        protected void handleProgress(final Integer... values) {
            switch (values[0]) {
                case -1:
                    break;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Called on the UI thread for each publishProgress call made by runInBackground.
            handleProgress(progress);
        }

        @Override
        protected void onPreExecute() {
            // run 1st
            super.onPreExecute();
        }

        /**
         * Runs on the UI thread with the code returned by runInBackground. Every result first
         * shows message as a toast. -1 stops there, -2 opens the offline dialog, and any other
         * value acts on actionType. context is cast to Activity for the offline dialog, the top-up
         * and the reject paths, so the dialog must be built with an Activity context.
         */
        protected void handleResult(final Integer value) {
            // run last
            super.onPostExecute(value);

            Toast.makeText(context, this.message, Toast.LENGTH_LONG).show();

            if (!value.equals(-1)) {
                if (value.equals(-2)) {
                    showOfflineDialog((Activity) context, "Your Offline", "Continue?", "Yes", "No").show();
                } else {
                    // For "auto", SendPreApproveActivity is opened with refNo, oldId and the
                    // enclosing dialog's preType, and no local data is removed.
                    if(this.actionType.equalsIgnoreCase("auto")){
                        Intent i = new Intent(this.context, SendPreApproveActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", refNo);
                        bundle.putString("old_id", oldId);
                        bundle.putString("typePre", preType);
                        i.putExtras(bundle);
                        context.startActivity(i);
                    }else if(this.actionType.equalsIgnoreCase("auto-topup")){
                        // Top-up removes the pre-approve row for oldId and saves a new prakarsa
                        // keyed by refNo with one field set to "n". It then opens
                        // SubMenuPrakarsaActivity with an empty name and finishes the current
                        // activity.
                        dbHelper.deletePreApprove(oldId);

                        // create new prakarsa
                        Prakarsa pra = new Prakarsa(refNo,"","","","","",
                                "","","","","","","",
                                "","","", "","", "","","",
                                "","","","","", "","","","","","",
                                "", "","n", "","","","","");
                        dbHelper.savePrakarsa(pra);

                        Intent i = new Intent(DialogPreApproveAction.this.context, SubMenuPrakarsaActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", refNo);
                        bundle.putString("nama", "");
                        i.putExtras(bundle);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        ((Activity) context).startActivity(i);
                        ((Activity) context).finish();
                    }else if(this.actionType.equalsIgnoreCase("tolak")){
                        // Reject deletes the pre-approve row and every local table listed here for
                        // refNo. It then returns to ListPreApproveActivity with both ids and
                        // finishes the current activity.
                        dbHelper.deletePreApprove(oldId);

                        dbHelper.deletePrakarsa(refNo);
                        dbHelper.deletePersonalData(refNo);
                        dbHelper.deleteScreeningResults(refNo);
                        dbHelper.deleteCollateral(refNo);
                        dbHelper.deleteBusinessData(refNo);
                        dbHelper.deleteFinancialData(refNo);
                        dbHelper.deleteDocuments(refNo);
                        dbHelper.deleteSurvey(refNo);

                        Intent i = new Intent(context, ListPreApproveActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", refNo);
                        bundle.putString("old_id", oldId);
                        i.putExtras(bundle);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(i);
                        ((Activity) context).finish();
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(final Integer status) {
            // Not called for a cancelled task, so a task replaced by a newer send never reaches
            // handleResult.
            handleResult(status);
        }
    }
}
