/*
 * Shows a two-item action dialog for one stored CPP record, identified by the cppId given to the
 * constructor, and carries out the chosen action. showDialog inflates the dialog, binds ListBtn
 * and back through ButterKnife, and fills the list from buildActions through ActionAdapter wrapped
 * in a fade-in adapter. Choosing "Edit" opens TakeKTPActivity in edit mode for that id. Choosing
 * "Hapus" loads the record, asks for confirmation and then runs DeleteCppTask. The task sends the
 * record to the server as an inputCPP request, then uses the returned idcpp in a deleteCPP
 * request, removes the local row when both succeed, and reports the outcome in an alert dialog.
 */
package id.co.pelsavio.brispot.util;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.TakeKTPActivity;
import id.co.pelsavio.brispot.model.CppRecord;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom dialog for picking data drill-down action.
 *
 */
public class DialogActionList {

    /**
     * ButterKnife.bind in showDialog fills this field, so it is null until then, and all list
     * setup must follow that call.
     */
    @Bind(R.id.list_view)
    ListView ListBtn;

    @Bind(R.id.btn_back)
    Button back;

    private AlphaInAnimationAdapter animationAdapter;
    private ActionAdapter adapter;
    private List<ActionItem> actions;
    private Dialog dialog;
    private Context context;
    /**
     * Created in the constructor and used to load the record for "Hapus". DeleteCppTask replaces
     * it with a helper built from its activity before deleting the local row.
     */
    private DatabaseHelper database = null;
    /**
     * Holds the last task started by deleteCpp. Each confirmation starts a new task and overwrites
     * this reference.
     */
    private DeleteCppTask deleteTask = null;

    /**
     * Local id of the record acted on. It is passed to TakeKTPActivity as "id", used to load the
     * record, and used again to delete the local row after a successful server delete.
     */
    String cppId ="";

    /**
     * Only stores the arguments and opens a DatabaseHelper. No views exist until showDialog runs.
     */
    public DialogActionList(Context ctx, String cppId) {
        context = ctx;
        this.cppId = cppId;
        database = new DatabaseHelper(ctx);
    }

    /**
     * Caches the title view of one row, so getView can skip findViewById when a row view is
     * recycled.
     */
    private static class ActionViewHolder {

        public TextView title;

    }

    /**
     * One list entry, of which only the label is shown. Its position in the list, not the label,
     * decides the action in onItemClick.
     */
    private static class ActionItem {

        String label;
    }

    public static class ActionAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<ActionItem> actions;
        private SessionManager prefs;
        private Dialog dialog;

        public ActionAdapter(Context ctx, Dialog dialog, List<ActionItem> actions) {
            inflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            prefs = new SessionManager(ctx);
            this.actions = actions;
            this.dialog = dialog;
        }

        @Override
        public int getCount() {
            return actions.size();
        }

        @Override
        public Object getItem(int position) {
            return actions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. onItemClick switches on position, so ids are not needed to
            // tell rows apart.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ActionViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_dialog_btn_item, parent, false);
                holder = new ActionViewHolder();
                holder.title = (TextView)convertView.findViewById(R.id.title);
                convertView.setTag(holder);
            } else {
                holder = (ActionViewHolder) convertView.getTag();
            }

            final ActionItem action = actions.get(position);
            holder.title.setText(action.label);
            return convertView;
        }
    }

    /**
     * Calling this again reuses the same Dialog. It still sets the content view again, re-binds
     * the fields to the new views, and rebuilds the list and listeners.
     */
    public void showDialog() {
        if (dialog == null) {
            dialog = new Dialog(context,R.style.CustomDialogTheme);
        }

        dialog.setContentView(R.layout.dialog_action);
        dialog.setCancelable(true);
        dialog.show();

        // Must come after setContentView, because binding looks up list_view and btn_back inside
        // the dialog's current content, and ListBtn and back are used below.
        ButterKnife.bind(this, dialog);

        // buildActions appends to the list it is given and returns it, so actions holds Edit at
        // position 0 and Hapus at position 1.
        actions = new ArrayList<ActionItem>();
        actions = buildActions(actions,"");
        adapter = new DialogActionList.ActionAdapter(context,dialog,actions);
        // AlphaInAnimationAdapter wraps the plain adapter, and the ListView is given the wrapper, not the adapter
        // itself.
        animationAdapter = new AlphaInAnimationAdapter(adapter);
        animationAdapter.setAbsListView(ListBtn);

        assert animationAdapter.getViewAnimator() != null;
        // The assert is not enabled at run time on Android, so a null from getViewAnimator() surfaces here as a
        // NullPointerException.
        animationAdapter.getViewAnimator().setInitialDelayMillis(300);

        ListBtn.setClipToPadding(false);
        ListBtn.setDivider(null);
        // Converts 8 dp to pixels for the current screen and truncates to int. For example, a
        // density of 2.0 gives 16 px and 1.5 gives 12 px.
        final int listItemDividerHeight = (int) TypedValue.applyDimension(TypedValue
                .COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        ListBtn.setDividerHeight(listItemDividerHeight);
        ListBtn.setFadingEdgeLength(0);
        ListBtn.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);

        ListBtn.setClipToPadding(false);
        ListBtn.setDivider(null);
        ListBtn.setDividerHeight(listItemDividerHeight);
        ListBtn.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);

        ListBtn.setAdapter(animationAdapter);
        ListBtn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatches on position, in the order built by buildActions: 0 is Edit and 1 is
                // Hapus. Each branch dismisses the action dialog first.
                switch (position) {
                    case 0 : // Edit Data
                        dismiss();
                        // TakeKTPActivity receives the record id under "id" and the text "edit"
                        // under "type".
                        Intent editIntent = new Intent(context, TakeKTPActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", cppId);
                        bundle.putString("type", "edit");
                        editIntent.putExtras(bundle);
                        context.startActivity(editIntent);
                        break;
                    case 1 : // Hapus Data
                        dismiss();
                        // The record is loaded on the UI thread before any confirmation. If no
                        // record matches cppId, nothing more happens after the dismiss.
                        final CppRecord cppRecord = database.getCpp(cppId);
                        if (cppRecord != null) {
                            // The confirmation alert cannot be dismissed by back or by an outside
                            // touch. Only the Ya button leads to deleteCpp, which gets the record
                            // loaded above, while Tidak just cancels the alert.
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle("Konfirmasi");
                            builder.setMessage("Hapus Data CPP?")
                                    .setCancelable(false)
                                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            deleteCpp(cppRecord);
                                        }
                                    })
                                    .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                        break;
                    // Reached only if buildActions adds more than two entries. Such entries just
                    // dismiss the dialog and show a toast.
                    default :
                        dismiss();
                        Toast.makeText(context, "Edit", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });

        // The back button only closes the dialog, and no action runs.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * context is cast to Activity here, so the delete path needs a DialogActionList built with an
     * Activity. A plain Context throws ClassCastException once the user confirms.
     */
    public void deleteCpp(CppRecord cppRecord) {
        deleteTask = (DeleteCppTask) new DeleteCppTask((Activity) context,cppRecord).execute();
    }

    /**
     * Runs the server side of a delete off the UI thread and reports the outcome on it. Result
     * codes are 100 for success, -1 for a server refusal or an exception, and -2 for no
     * connection. The code stays 0 only when URL encoding fails.
     */
    public class DeleteCppTask extends AsyncTask<Integer, Integer, Integer> {

        private Activity activity;
        private String
                nik, nama, gender, address, rt, rw, extraData,
                province, city, district, village, resultMessage,
                birthPlace, birthDate, maritalStatus, domicileAddress, domicileRt, domicileRw, domicileProvince, domicileCity, domicileDistrict,
                economicSector, amount, period, phone, email, remark, statusCode, deleteStatus, deleteRemark;
        private SessionManager prefs;
        private ServiceUrls urlProvider;

        /**
         * Copies every record field into strings on the calling thread, so doInBackground works
         * from these copies and not from the record. statusCode is fixed at "0" for the inputCPP
         * request, while the record's own status and remark go into the deleteCPP request.
         */
        public DeleteCppTask(Activity activity, CppRecord cppRecord) {
            this.activity = activity;

            prefs = new SessionManager(activity);

            nik = cppRecord.getNik();
            nama = cppRecord.getNama();
            gender = cppRecord.getGender();
            address = cppRecord.getAddress();
            rt = cppRecord.getRt();
            rw = cppRecord.getRw();
            extraData = cppRecord.getExtraData();
            province = cppRecord.getProvince();
            city = cppRecord.getCity();
            district = cppRecord.getDistrict();
            village = cppRecord.getVillage();
            birthPlace = cppRecord.getBirthPlace();
            birthDate = cppRecord.getBirthDate();
            maritalStatus = cppRecord.getMaritalStatus();
            domicileAddress = cppRecord.getDomicileAddress();
            domicileRt = cppRecord.getDomicileRt();
            domicileRw = cppRecord.getDomicileRw();
            domicileProvince = cppRecord.getDomicileProvince();
            domicileCity = cppRecord.getDomicileCity();
            domicileDistrict = cppRecord.getDomicileDistrict();
            economicSector = cppRecord.getEconomicSector();
            amount = cppRecord.getAmount();
            period = cppRecord.getPeriod();
            phone = cppRecord.getPhone();
            email = cppRecord.getEmail();
            remark = cppRecord.getRemark();
            statusCode = "0";
            deleteStatus = cppRecord.getStatus();
            deleteRemark = cppRecord.getRemark();

            urlProvider = new ServiceUrls();
        }

        /**
         * Returns false on any exception; a null network info on devices without a mobile or
         * Wi-Fi radio is skipped.
         */
        public boolean hasInternetConnection() {
            try {
                ConnectivityManager cm = (ConnectivityManager)
                        context.getSystemService(Context.CONNECTIVITY_SERVICE);

                // Uses the outer dialog's context rather than activity. The method returns true
                // when either the mobile or the Wi-Fi network reports CONNECTED.
                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((mobileInfo != null && mobileInfo.getState() ==
                        NetworkInfo.State.CONNECTED) ||
                        (wifiInfo != null && wifiInfo.getState() ==
                                NetworkInfo.State.CONNECTED)) {
                    //we are connected to a network
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            HttpURLConnection connection = null;
            HttpURLConnection connection2 = null;
            Integer resultCode = 0;
            // Published values go 1, 5, 10, 15, 25, 70, 80, 99 for the first request and restart
            // at 10 for the second, so they do not rise steadily.
            publishProgress(1);
            String url = urlProvider.getBaseUrl();
            try {
                if (hasInternetConnection()) {
                    publishProgress(5);
                    Thread.sleep(100);
                    URL url_ = new URL(url);

                    // The envelope is an object with "requestMethod", "user" taken from the
                    // session key "pn", and "requestData". The deleteCPP request below uses the
                    // same shape.
                    JSONObject param1 = new JSONObject();
                    param1.put("requestMethod", "inputCPP");
                    param1.put("user", prefs.getSessionString("pn"));
                    JSONObject requestData1 = new JSONObject();

                    requestData1.put("branch","746");
                    requestData1.put("nik",nik);
                    requestData1.put("nama",nama);
                    requestData1.put("jenis_kelamin",gender);
                    requestData1.put("alamat",address);
                    requestData1.put("rt",rt);
                    requestData1.put("rw",rw);
                    requestData1.put("provinsi",province);
                    requestData1.put("kota",city);
                    requestData1.put("kecamatan",district);
                    requestData1.put("kelurahan",village);
                    requestData1.put("tempat_lahir", birthPlace);
                    requestData1.put("tanggal_lahir", birthDate);
                    requestData1.put("status_pernikahan", maritalStatus);
                    requestData1.put("alamat_domisili", domicileAddress);
                    requestData1.put("rt_domisili", domicileRt);
                    requestData1.put("rw_domisili", domicileRw);
                    requestData1.put("provinsi_domisili",domicileProvince);
                    requestData1.put("kota_domisili",domicileCity);
                    requestData1.put("kecamatan_domisili",domicileDistrict);
                    requestData1.put("sektor_ekonomi",economicSector);
                    requestData1.put("amount",amount);
                    requestData1.put("periode", period);
                    requestData1.put("nomor_handphone",phone);
                    requestData1.put("email",email);
                    requestData1.put("remark",remark);
                    requestData1.put("status",statusCode);
                    param1.put("requestData", requestData1);

                    // The whole JSON travels as one form field named request. URLEncoder output is
                    // plain ASCII, so the byte count given to setFixedLengthStreamingMode matches
                    // what PrintWriter writes.
                    String requestParam1 = "request=" + URLEncoder.encode(param1.toString(), "UTF-8");

                    publishProgress(10);
                    Thread.sleep(100);
                    connection = (HttpURLConnection) url_.openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST"); /**Method type is POST**/
                    connection.setFixedLengthStreamingMode(requestParam1.getBytes().length);
                    connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
                    // The bearer token is read from the session key "token" each time a request is
                    // built.
                    connection.setRequestProperty("Authorization", "Bearer "+prefs.getSessionString("token")); /**Set Key Header (Key){Value} **/

                    publishProgress(15);
                    Thread.sleep(100);
                    PrintWriter out = new PrintWriter(connection.getOutputStream());
                    out.print(requestParam1);
                    // Closing the writer completes the fixed-length body. Reading the input stream
                    // next gets the server's reply.
                    out.close();

                    publishProgress(25);
                    Thread.sleep(100);
                    String response = "";
                    // getInputStream throws IOException for HTTP error statuses, and the
                    // IOException handler turns that into resultCode -1 with the exception
                    // message.
                    Scanner in = new Scanner( connection.getInputStream() );
                    publishProgress(70);
                    Thread.sleep(100);
                    // Lines are joined without separators into one JSON string.
                    while(in.hasNextLine()) {	/**get JSON string **/
                        response += in.nextLine();
                    }

                    publishProgress(80);
                    Thread.sleep(100);
                    JSONObject json = new JSONObject(response);
                    // Any code other than "00" stops here with -1 and the server's responseDesc as
                    // the message. A missing key throws JSONException, which also gives -1.
                    if (json.getString("responseCode").equals("00")) {
                        publishProgress(99);
                        Thread.sleep(100);
                        // This local cppId holds the server's id and shadows the outer field. The
                        // local delete below reaches the outer field through
                        // DialogActionList.this.
                        String cppId = json.getString("idcpp");

                        JSONObject param2 = new JSONObject();
                        param2.put("requestMethod", "deleteCPP");
                        param2.put("user", prefs.getSessionString("pn"));
                        JSONObject requestData2 = new JSONObject();

                        requestData2.put("idcpp",cppId);
                        requestData2.put("remark",deleteRemark);
                        requestData2.put("status",deleteStatus);
                        param2.put("requestData", requestData2);
                        String requestParam2 = "request=" + URLEncoder.encode(param2.toString(), "UTF-8");

                        publishProgress(10);
                        Thread.sleep(100);
                        // Both connections are disconnected in finally.
                        connection2 = (HttpURLConnection) url_.openConnection();
                        connection2.setDoOutput(true);
                        connection2.setRequestMethod("POST"); /**Method type is POST**/
                        connection2.setFixedLengthStreamingMode(requestParam2.getBytes().length);
                        connection2.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
                        connection2.setRequestProperty("Authorization", "Bearer "+prefs.getSessionString("token")); /**Set Key Header (Key){Value} **/

                        publishProgress(15);
                        Thread.sleep(100);
                        PrintWriter out2 = new PrintWriter(connection2.getOutputStream());
                        out2.print(requestParam2);
                        out2.close();

                        publishProgress(25);
                        Thread.sleep(100);
                        Scanner in2 = new Scanner( connection2.getInputStream() );
                        publishProgress(70);
                        Thread.sleep(100);
                        String response2 = "";
                        while(in2.hasNextLine()) {	/**get JSON string **/
                            response2 += in2.nextLine();
                        }

                        publishProgress(80);
                        Thread.sleep(100);
                        JSONObject json2 = new JSONObject(response2);
                        if (json2.getString("responseCode").equals("00")) {
                            // A new helper is built from the task's activity and stored in the
                            // outer database field before the row is deleted by the outer cppId.
                            database = new DatabaseHelper(activity);
                            database.deleteCpp(DialogActionList.this.cppId);

                            publishProgress(99);
                            Thread.sleep(100);
                            resultCode = 100;
                            resultMessage = "Berhasil Hapus Data CPP";
                        } else {
                            publishProgress(-1);
                            resultCode = -1;
                            resultMessage = json2.getString("responseDesc");
                        }
                    } else {
                        publishProgress(-1);
                        resultCode = -1;
                        resultMessage = json.getString("responseDesc");
                    }
                    // Published on both the success path and the refused path, after the result is
                    // set.
                    publishProgress(100);
                } else {
                    // No request is sent. showResult treats -2 as an error and shows this message.
                    resultCode = -2;
                    resultMessage = "Gagal Hapus Data CPP.\nTidak Ada Koneksi Internet";
                }
            } catch (ProtocolException e) {
                publishProgress(-1);
                resultCode = -1;
                resultMessage = e.getMessage();
            } catch (MalformedURLException e) {
                publishProgress(-1);
                resultCode = -1;
                resultMessage = e.getMessage();
            } catch (UnsupportedEncodingException e) {
                // Only prints the trace, so resultCode stays 0 and resultMessage stays null.
                // showResult then takes the error branch with no message text.
                e.printStackTrace();
            } catch (IOException e) {
                publishProgress(-1);
                resultCode = -1;
                resultMessage = e.getMessage();
            } catch (JSONException e) {
                publishProgress(-1);
                resultCode = -1;
                resultMessage = e.getMessage();
            } catch (InterruptedException e) {
                publishProgress(-1);
                resultCode = -1;
                resultMessage = e.getMessage();
            } catch (Exception e) {
                publishProgress(-1);
                resultCode = -1;
                resultMessage = e.getMessage();
            } finally {
                // A connection that was never opened is skipped. For example, connection2 stays
                // null when the first reply is not "00".
                if (connection != null) {
                    connection.disconnect();
                }
                if (connection2 != null) {
                    connection2.disconnect();
                }
            }

            return resultCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer result) {
            showResult(result);
        }

        /**
         * The isFinishing checks keep an alert from being shown for an activity that is closing.
         * On 100, the OK button also finishes the outer context as an Activity. Every other code
         * shows resultMessage.
         */
        protected void showResult(Integer result) {
            super.onPostExecute(result);

            AlertDialog alertDialog = new AlertDialog.Builder(this.activity).create();
            // Compares against a boxed 100, so every other code, including 0, -1 and -2, takes the
            // error branch.
            if (result.equals(100)) {
                if (!activity.isFinishing()) {
                    alertDialog.setTitle("Berhasil");
                    alertDialog.setMessage("Berhasil Hapus Data CPP");
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ((Activity) context).finish();
                        }
                    });
                    alertDialog.show();
                }
            } else {
                if (!activity.isFinishing()) {
                    alertDialog.setTitle("Error");
                    alertDialog.setMessage(resultMessage);
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... state) {
            final int code = state[0];
        }
    }

    /**
     * Appends Edit and then Hapus to the given list and returns that same list. This order fixes
     * the positions handled in onItemClick.
     */
    private List<ActionItem> buildActions(List<ActionItem> actions, String status) {
        ActionItem e = new ActionItem();
        e.label = "Edit";
        actions.add(e);

        ActionItem h = new ActionItem();
        h.label = "Hapus";
        actions.add(h);

        return actions;
    }

    /**
     * Only showDialog creates dialog, so calling this before showDialog throws
     * NullPointerException.
     */
    public void dismiss() {
        dialog.dismiss();
    }
}
