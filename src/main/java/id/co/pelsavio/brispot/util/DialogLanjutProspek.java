/*
 * Shows a follow-up dialog for a prospect visit with three choices, and for the third choice sends
 * the stored prospect to the server and turns it into a local prakarsa. show() builds the list,
 * binds the views through ButterKnife and stamps the local CppRecord before any choice is made.
 * Choice 0 or 1 opens a reschedule or cancel activity with the daily id, and choice 2 goes through
 * submitPrakarsa to SubmitPrakarsaTask. That task posts inputCPP, then releaseCPP with the
 * returned idcpp, then updateDailyActivityDone, and writes the local records and deletes the
 * CppRecord only after all three answer "00". Its integer result picks the dialog, navigation or
 * file handling on the UI thread, while UpdateDailyActivityTask posts the done-update alone and
 * saves a finished daily activity locally.
 */
package id.co.pelsavio.brispot.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.BatalLkn1Activity;
import id.co.pelsavio.brispot.LoginActivity;
import id.co.pelsavio.brispot.MainActivity;
import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.RescheduleLknActivity;
import id.co.pelsavio.brispot.model.AlamatPrakarsa;
import id.co.pelsavio.brispot.model.CppRecord;
import id.co.pelsavio.brispot.model.DailyActivity2;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.model.Prakarsa;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Time;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the ids passed in, the dialog with its list, and the two task references. One instance can
 * show its dialog again, because show() reuses the Dialog once it has been created.
 */
public class DialogLanjutProspek {
    /**
     * Feeds ActionItem labels into the dialog list, one row per item in list order. The row
     * position is what the click handler in show() switches on.
     */
    public static class ButtonListAdapter extends BaseAdapter {
        /**
         * Caches the row's title TextView in the row's tag, so a recycled row skips findViewById.
         */
        private static class ButtonViewHolder {
            public TextView title;
        }

        private Dialog dialog;
        private List<ActionItem> items;
        private LayoutInflater inflater;
        private SessionManager sessionManager;

        /**
         * Keeps the given list by reference rather than copying it. The inflater comes from the
         * context's layout inflater service.
         */
        public ButtonListAdapter(Context context, Dialog dialog, List<ActionItem> items) {
            this.inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            this.sessionManager = new SessionManager(context);
            this.items = items;
            this.dialog = dialog;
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
            // Every row reports id 0, so the click handler in show() goes by position, not by this
            // id.
            return 0;
        }

        /**
         * Inflates list_dialog_btn_item only when no recycled view is given; passing false uses
         * parent only for layout params and does not attach the row. Otherwise it reuses the
         * holder stored in the tag. Either way the row's title is set to the label of the item at
         * position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ButtonViewHolder itemViewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_dialog_btn_item, parent, false);
                itemViewHolder = new ButtonViewHolder();
                itemViewHolder.title = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(itemViewHolder);
            } else {
                itemViewHolder = (ButtonViewHolder) convertView.getTag();
            }

            final ActionItem item = items.get(position);

            itemViewHolder.title.setText(item.label);
            return convertView;
        }
    }
    /**
     * One menu entry, of which only the label is read, by getView.
     */
    private static class ActionItem{
        String label;
    }
    /**
     * Filled in by ButterKnife.bind in show() from the dialog's content view. All three stay null
     * until then and are set back to null by the view binder's unbind.
     */
    @Bind(R.id.list_view)
    ListView ListBtn;
    @Bind(R.id.ket)
    TextView ket;
    @Bind(R.id.title)
    TextView title;
    /**
     * prakarsaId, dailyId, hostId and dailyLabel come from the constructor. dailyId and hostId
     * travel to the activities and tasks started from the menu, and dailyLabel becomes the
     * record's amount in show().
     */
    String action = "", prakarsaId = "", produkId = "", dailyLabel = "", dailyId = "", hostId = "";
    CppRecord cppRecord = null;
    /**
     * Kept so submitPrakarsa can cancel a submit that is still pending or running before it starts
     * another.
     */
    private SubmitPrakarsaTask submitTask = null;
    private UpdateDailyActivityTask updateTask = null;
    /**
     * Shared bundle for the activities started from the menu. The reschedule branch adds to it as
     * it stands, while the cancel branches first replace it with a new Bundle.
     */
    Bundle extras = new Bundle();
    private Context context;
    private Dialog dialog;
    private List<ActionItem> menuItems;
    private SessionManager sessionManager;
    private ButtonListAdapter menuAdapter;
    private com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter animationAdapter;
    private DatabaseHelper database;

    /**
     * Stores the ids and creates the database and session helpers. No view or dialog exists until
     * show() is called.
     */
    public DialogLanjutProspek(Context context, String prakarsaId, String dailyId, String hostId, String dailyLabel) {
        this.context = context;
        this.database = new DatabaseHelper(context);
        this.produkId = produkId;
        this.dailyId = dailyId;
        this.hostId = hostId;
        this.dailyLabel = dailyLabel;
        this.prakarsaId = prakarsaId;
        this.sessionManager = new SessionManager(context);
    }

    /**
     * Creates the Dialog only on the first call. It then sets the content view, shows the dialog,
     * binds the views and builds the menu on every call.
     */
    public void show() {
        if(dialog == null){
            this.dialog = new Dialog(context, R.style.CustomDialogTheme);
        }

        // Setting the content view again replaces the layout of a reused dialog, so the views
        // bound below belong to the current layout.
        this.dialog.setContentView(R.layout.dialog_action_wback);
        this.dialog.setCancelable(true);
        this.dialog.show();
        // Binding must follow setContentView because it looks up list_view, ket and title inside
        // the dialog, and ListBtn, title and ket are used right after. A layout missing any of
        // these ids makes the binder throw.
        ButterKnife.bind(this, dialog);
        // A fresh list on each call, so a repeated show() still lists three entries instead of
        // appending three more to the old list.
        menuItems = new ArrayList<>();
        menuItems = buildItems(menuItems, "");
        menuAdapter = new ButtonListAdapter(context, dialog, menuItems);
        // Wraps the plain adapter so rows fade in as they appear. setAbsListView hands the wrapper
        // the ListView, and the first row's animation then waits 300 ms.
        animationAdapter = new com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter(menuAdapter);
        animationAdapter.setAbsListView(ListBtn);
        assert animationAdapter.getViewAnimator() != null;
        animationAdapter.getViewAnimator().setInitialDelayMillis(300);
        this.ListBtn.setClipToPadding(false);
        this.ListBtn.setDivider(null);
        this.title.setText("Tindak Lanjut");
        this.ket.setText("Dari calon Debitur");

        // Converts 8 dp to pixels for the current screen and truncates to int. At a density of 1.5
        // this gives 12 px, and at 2.0 it gives 16 px.
        int dPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        this.ListBtn.setDividerHeight(dPx);

        this.ListBtn.setFadingEdgeLength(0);
        this.ListBtn.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        this.ListBtn.setClipToPadding(false);
        this.ListBtn.setDivider(null);
        this.ListBtn.setDividerHeight(dPx);
        this.ListBtn.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        // The list sees the animating wrapper, not menuAdapter directly; rows still come from
        // menuAdapter through it.
        this.ListBtn.setAdapter(animationAdapter);

        // Marking the stored record status "0" and stamping the amount and host id happens on every
        // show, before the user picks anything.
        cppRecord = database.getCppRecord(prakarsaId);
        // When the database has no record for prakarsaId, nothing is updated here, and choosing
        // Prakarsa later ends at the not-found toast in submitPrakarsa. dailyLabel is stored as
        // the amount, which the submit task later sends as amount.
        if (cppRecord != null){
            cppRecord.setAmount(dailyLabel);
            cppRecord.setStatus("0");
            cppRecord.setHostId(hostId);
            database.updateCppRecord(cppRecord);
        }


        // Every branch except Prakarsa dismisses the dialog first. Prakarsa leaves it open, and
        // the submit task dismisses it only on success.
        this.ListBtn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /**
                 * 0: reschedule
                 * 1: batal
                 * 2: prakarsa
                 * 3: edit
                 * */

                switch (position) {
                    case 0:
                        dismiss();
                        Intent intent1 = new Intent(context, RescheduleLknActivity.class);
                        // extras is the shared field, so id_daily is put into whatever bundle it
                        // holds at this point, including keys left by an earlier choice.
                        extras.putString("id_daily", dailyId);
                        intent1.putExtras(extras);
                        context.startActivity(intent1);
                        break;
                    case 1:
                        dismiss();
                        Intent intent2 = new Intent(context, BatalLkn1Activity.class);
                        // A new bundle here means the cancel activity receives only id_daily.
                        extras = new Bundle();
                        extras.putString("id_daily", dailyId);
                        intent2.putExtras(extras);
                        context.startActivity(intent2);
                        break;
                    // cppRecord is the record read in show(). hostId is passed as submitPrakarsa's
                    // ketDone argument, so the host id is what the done-update sends as ket_done.
                    case 2:
                        submitPrakarsa(cppRecord, hostId);
                        break;
                    default:
                        dismiss();
                        Toast.makeText(context, "Edit", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });

    }


    /**
     * Nothing is sent unless the session flag "online" is true. An application's ARK visit has no
     * prospect record to send.
     */
    public void submitPrakarsa(CppRecord record, String ketDone){
        // The record read in show() is null when the database had none for prakarsaId.
        if (record == null) {
            Toast.makeText(context, "Data prospek tidak ditemukan.", Toast.LENGTH_LONG).show();
            return;
        }
        Log.i("getData", record.getNama() + "");

        // When the flag reads false, nothing is sent and no message is shown.
        if(sessionManager.getSessionBoolean("online")){
            // A previous submit that is still pending or running is cancelled with interruption. A
            // cancelled AsyncTask runs onCancelled instead of onPostExecute, so its result dialog
            // does not appear. A step sleeping at that moment lands in the InterruptedException
            // catch.
            if (submitTask != null && submitTask.getStatus() != AsyncTask.Status.FINISHED) {
                submitTask.cancel(true);
            }
            // The cast requires context to be an Activity. The task copies the record's fields
            // now, so later changes to the record are not sent. doInBackground receives the empty
            // Integer array as its params.
            submitTask = (SubmitPrakarsaTask) new SubmitPrakarsaTask((Activity)context, record, ketDone, dailyId).execute(new Integer[0]);
        }
    }
    /**
     * Appends ReSchedule, Batal and Prakarsa, in that order, to the given list and returns that
     * same list. This order defines the positions the click handler switches on.
     */
    private List<ActionItem> buildItems(List<ActionItem> menuItems, String action){
        ActionItem reschedule = new ActionItem();
        reschedule.label = "ReSchedule";
        menuItems.add(reschedule);

        ActionItem batal = new ActionItem();
        batal.label = "Batal";
        menuItems.add(batal);

        ActionItem prakarsa = new ActionItem();
        prakarsa.label = "Prakarsa";
        menuItems.add(prakarsa);

        return menuItems;
    }
    /**
     * Dismisses the dialog built in show(). Calling it before show() has created the dialog throws
     * a NullPointerException.
     */
    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Runs the three-step submit off the UI thread and reports back through an Integer result. The
     * codes are 100 for success, -1 for an error, -2 for no network, -4 when release answers 403,
     * -5 for a response code 04, and -6 when release answers 02.
     */
    private class SubmitPrakarsaTask extends AsyncTask {
        private ProgressDialog progressDialog;
        private Context context;
        /**
         * Copies of the prospect fields, filled by the constructor. The empty defaults matter only
         * for fields the constructor does not set, such as idCpp and refNo, which stay empty until
         * the server returns them.
         */
        private String resultMessage, nik = "", nama = "", jenisKelamin = "", alamat = "", rt = "",
                rw = "", kodePos = "", provinsi = "", kecamatan = "", kelurahan = "", kota = "", tempatLahir = "", tanggalLahir = "",
                statusPernikahan = "", alamatDomisili = "", rtDomisili = "", rwDomisili = "", provinsiDomisili = "",
                kotaDomisili = "", kecamatanDomisili = "", sektorEkonomi = "", amount = "", periode = "",
                nomorHandphone = "", email = "", remark = "", idCpp = "", idDaily = "", recordId = "",
                status = "0",
                ketDone = "", refNo="";
        private SessionManager sessionManager;
        private final Calendar calendar;
        private DateFormat dateFormat;
        /**
         * locationData comes from the record and may be null. updateData starts empty and receives
         * status and jenis_nasabah_sme after a full success.
         */
        private JSONObject locationData = null, updateData = new JSONObject();

        private DailyActivity2 dailyActivity = null;
        private Prakarsa prakarsa = null;
        private ServiceUrls serviceUrls;
        private String jenisNasabahSme ="";
        /**
         * Reads every field from the record once, here on the calling thread. status is set to "0"
         * whatever the record holds. The Activity is kept as context for the dialogs and file
         * paths used later.
         */
        public SubmitPrakarsaTask(Activity context, CppRecord record, String ketDone, String idDaily) {
            this.context = context;
            this.sessionManager = new SessionManager(context);
            recordId = record.getId();
            nik = record.getNik();
            nama = record.getNama();
            jenisKelamin = record.getJenisKelamin();
            alamat = record.getAlamat();
            rt = record.getRt();
            rw = record.getRw();
            kodePos = record.getKodePos();
            provinsi = record.getProvinsi();
            kota = record.getKota();
            kecamatan = record.getKecamatan();
            kelurahan = record.getKelurahan();
            tempatLahir = record.getTempatLahir();
            tanggalLahir = record.getTanggalLahir();
            statusPernikahan = record.getStatusPernikahan();
            alamatDomisili = record.getAlamatDomisili();
            rtDomisili = record.getRtDomisili();
            rwDomisili = record.getRwDomisili();
            provinsiDomisili = record.getProvinsiDomisili();
            kotaDomisili = record.getKotaDomisili();
            kecamatanDomisili = record.getKecamatanDomisili();
            sektorEkonomi = record.getSektorEkonomi();
            amount = record.getAmount();
            periode = record.getPeriode();
            nomorHandphone = record.getNomorHandphone();
            email = record.getEmail();
            remark = record.getRemark();
            status = "0";
            calendar = Calendar.getInstance();
            // The pattern gives a four-digit year and two-digit month and day, and Locale.ENGLISH
            // fixes the digit style. It formats the creation date of the local Prakarsa.
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            this.serviceUrls = new ServiceUrls();
            locationData = record.getLocationData();
            this.ketDone = ketDone;
            this.idDaily = idDaily;
        }

        /**
         * Builds and shows a two-button dialog and returns the dialog already shown. Yes clears
         * the online flag, finishes the activity and opens MainActivity with CLEAR_TOP. No ends
         * the whole process with System.exit(0).
         */
        private AlertDialog showConfirmDialog(final Activity context, CharSequence title, CharSequence message, CharSequence yesBtn, CharSequence noBtn) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(yesBtn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    sessionManager.saveBoolean("online", false);
                    sessionManager.applyChanges();
                    context.finish();
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            });
            builder.setNegativeButton(noBtn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    System.exit(0);
                }
            });

            return builder.show();

        }
        /**
         * Any failure counts as offline; a device with no mobile or Wi-Fi network info, where
         * getNetworkInfo returns null, has that network skipped.
         */
        public boolean isConnected() {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // A single connected network, mobile or Wi-Fi, is enough for true.
                if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                        || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED))
                    return true;
                else
                    return false;
            } catch (Exception e) {

                return false;
            }
        }
        /**
         * Posts inputCPP, then releaseCPP with the returned idcpp, then updateDailyActivityDone
         * for the daily activity. Each request uses its own connection to the same base URL and
         * carries the bearer token from the session. Each later step runs only when the previous
         * response code is "00", and local writes come only after the third "00".
         */
        protected Integer performSubmit(Integer... data) {
            // Progress values are rough percentages. Each request publishes 10, 15, 25, 70 and 80
            // as it goes; the first also publishes 1 and 5, and 99 after a "00". A value of -1
            // marks a failure, and handleProgress does not display any of them.
            publishProgress(new Integer[]{1}); //percent

            Integer result = 0;
            HttpURLConnection urlConnection = null, releaseConnection = null, updateConnection = null;
            String mUrl = this.serviceUrls.getBaseUrl();

            try {
                // The network check comes first. With no connection, no request is built and the
                // result is -2.
                if (isConnected()) {
                    publishProgress(new Integer[]{5});
                    // Each Thread.sleep adds 100 ms. A full success passes 18 of them, so it takes
                    // at least 1.8 s on top of the network time.
                    Thread.sleep(100);

                    URL url = new URL(mUrl);

                    //body request start
                    JSONObject bodyRequest = new JSONObject();
                    // Every request body has requestMethod and user, taken from the session's pn.
                    // The branch goes inside requestData here, but at the top level for releaseCPP
                    // and the done-update.
                    bodyRequest.put("requestMethod", "inputCPP");
                    bodyRequest.put("user", this.sessionManager.getSessionString("pn"));

                    JSONObject requestData = new JSONObject();
                    requestData.put("branch", this.sessionManager.getSessionString("branch"));
                    requestData.put("nik", nik);
                    requestData.put("nama", nama);
                    requestData.put("jenis_kelamin", jenisKelamin);
                    requestData.put("alamat", alamat);
                    requestData.put("rt", rt);
                    requestData.put("rw", rw);
                    requestData.put("provinsi", provinsi);
                    requestData.put("kota", kota);
                    requestData.put("kecamatan", kecamatan);
                    requestData.put("kelurahan", kelurahan);
                    requestData.put("tempat_lahir", tempatLahir);
                    requestData.put("tanggal_lahir", tanggalLahir);
                    requestData.put("status_pernikahan", statusPernikahan);
                    requestData.put("alamat_domisili", alamatDomisili);
                    requestData.put("rt_domisili", rtDomisili);
                    requestData.put("rw_domisili", rwDomisili);
                    requestData.put("provinsi_domisili", provinsiDomisili);
                    requestData.put("kota_domisili", kotaDomisili);
                    requestData.put("kecamatan_domisili", kecamatanDomisili);
                    requestData.put("sektor_ekonomi", sektorEkonomi);
                    requestData.put("amount", amount);
                    requestData.put("periode", periode);
                    requestData.put("nomor_handphone", nomorHandphone);
                    requestData.put("email", email);
                    requestData.put("remark", remark);
                    // status is the "0" fixed in the constructor, not the record's own value.
                    requestData.put("status", status);
                    // An empty JSON object serializes as "{}", so this test skips both a missing
                    // and an empty location. Each key present is copied as a string, and
                    // longlat_note is sent under the name desc.
                    if (locationData != null && !locationData.toString().equalsIgnoreCase("{}")) {
                        if (locationData.has("latitude"))
                            requestData.put("latitude", locationData.getString("latitude"));
                        if (locationData.has("longitude"))
                            requestData.put("longitude", locationData.getString("longitude"));
                        if (locationData.has("longlat_note"))
                            requestData.put("desc", locationData.getString("longlat_note"));
                    }
                    bodyRequest.put("requestData", requestData);
                    //body request end

                    String content = "request=" + URLEncoder.encode(bodyRequest.toString(), "UTF-8");

                    publishProgress(new Integer[]{10});
                    Thread.sleep(100);

                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setDoOutput(true);
                    urlConnection.setRequestMethod("POST");
                    // The body is the form field request holding URL-encoded JSON, so it is plain
                    // ASCII. Its getBytes().length therefore equals its character count whatever
                    // the default charset, and the fixed length matches what the writer sends.
                    urlConnection.setFixedLengthStreamingMode(content.getBytes().length);
                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // Authorization carries the session token as a bearer token, read again for
                    // each of the three requests.
                    urlConnection.setRequestProperty("Authorization", "Bearer " + this.sessionManager.getSessionString("token"));


                    publishProgress(new Integer[]{15});
                    Thread.sleep(100);

                    //send the POST out
                    PrintWriter writer = new PrintWriter(urlConnection.getOutputStream());
                    // Closing the writer flushes and closes the request body. The response cannot
                    // be read until the full fixed-length body has been written.
                    writer.print(content);
                    writer.close();

                    publishProgress(new Integer[]{25});
                    Thread.sleep(100);

                    String response = "";
                    // getInputStream throws an IOException for an HTTP error status, which ends
                    // the task with -1.
                    InputStream in = urlConnection.getInputStream();
                    Scanner s = new Scanner(in);

                    publishProgress(new Integer[]{70});
                    Thread.sleep(100);

                    // Lines are joined without separators. A JSON body tolerates this, but a
                    // multi-line string value would lose its line breaks.
                    while (s.hasNextLine()) {
                        response += s.nextLine();
                    }

                    publishProgress(new Integer[]{80});
                    Thread.sleep(100);

                    // A body that is not a JSON object, or that lacks responseCode or responseDesc
                    // where they are read, throws JSONException and gives -1.
                    JSONObject responseObject = new JSONObject(response);
                    // Only code "00" continues. "04" gives -5 and any other code gives -1, each
                    // with the server's responseDesc as the message.
                    if (responseObject.getString("responseCode").equals("00")) {
                        publishProgress(new Integer[]{99});
                        Thread.sleep(100);
                        // idcpp is the server's id for the prospect just sent, and it is the only
                        // prospect data the release request carries.
                        idCpp = responseObject.getString("idcpp");

                        // bodyRequest, content, writer, in and s are reused for the next request,
                        // and url stays the same base URL.
                        bodyRequest = new JSONObject();
                        bodyRequest.put("requestMethod", "releaseCPP");
                        bodyRequest.put("user", this.sessionManager.getSessionString("pn"));
                        bodyRequest.put("idcpp", idCpp);
                        bodyRequest.put("branch", this.sessionManager.getSessionString("branch"));

                        content = "request=" + URLEncoder.encode(bodyRequest.toString(), "UTF-8");

                        publishProgress(new Integer[]{10});
                        Thread.sleep(100);

                        // The release and update connections are disconnected in finally, like
                        // urlConnection.
                        releaseConnection = (HttpURLConnection) url.openConnection();
                        releaseConnection.setDoOutput(true);
                        releaseConnection.setRequestMethod("POST");
                        releaseConnection.setFixedLengthStreamingMode(content.getBytes().length);
                        releaseConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        releaseConnection.setRequestProperty("Authorization", "Bearer " + this.sessionManager.getSessionString("token"));


                        publishProgress(new Integer[]{15});
                        Thread.sleep(100);

                        //send the POST out
                        writer = new PrintWriter(releaseConnection.getOutputStream());
                        writer.print(content);
                        writer.close();

                        publishProgress(new Integer[]{25});
                        Thread.sleep(100);

                        in = releaseConnection.getInputStream();
                        s = new Scanner(in);

                        publishProgress(new Integer[]{70});
                        Thread.sleep(100);

                        response = "";
                        while (s.hasNextLine()) {
                            response += s.nextLine();
                        }

                        publishProgress(new Integer[]{80});
                        Thread.sleep(100);

                        JSONObject releaseResponse = new JSONObject(response);
                        // releaseCPP success leads to the remote update. The local daily activity
                        // is marked done ("1") only after that update succeeds.
                        if (releaseResponse.getString("responseCode").equals("00")) {
                            // dailyActivity must exist for idDaily. A null here throws and is caught
                            // below as -1.
                            dailyActivity = database.getDailyActivityById(idDaily); // get by daily id
                            // refno becomes the key for every local record written below. It is
                            // also the folder name for the copied KTP photo in handleResult.
                            refNo = releaseResponse.getString("refno");

                            /*###################################*/
                            /*###### updateDailyActivityDone ######*/
                            /*###################################*/
                            Calendar c = Calendar.getInstance();
                            // getHours on java.sql.Time gives the hour of the local time, the same
                            // value as Calendar.HOUR_OF_DAY. month adds 1 because Calendar months
                            // start at 0.
                            int minute = c.get(Calendar.MINUTE), hour = new Time(System.currentTimeMillis()).getHours(), day = c.get(Calendar.DAY_OF_MONTH), month = c.get(Calendar.MONTH) + 1;
                            // tgl is not zero-padded, so a single-digit month or day stays one
                            // digit. jam pads both parts to HHmm with no separator; for example,
                            // hour 9 and minute 5 give "0905".
                            String tgl = c.get(Calendar.YEAR) + "-" + month + "-" + day,
                                    jam = (hour < 10 ? "0" + hour : hour) + "" + (minute < 10 ? "0" + minute : minute);

                            bodyRequest = new JSONObject();
                            bodyRequest.put("requestMethod", "updateDailyActivityDone");
                            bodyRequest.put("user", this.sessionManager.getSessionString("pn"));
                            bodyRequest.put("branch", this.sessionManager.getSessionString("branch"));

                            requestData = new JSONObject();
                            // The host id and done coordinates come from the local daily activity,
                            // not from the prospect record.
                            requestData.put("id_host", dailyActivity.getIdHost());
                            requestData.put("long_done", dailyActivity.getLongitude());
                            requestData.put("lat_done", dailyActivity.getLatitude());
                            requestData.put("tgl_done", tgl);
                            requestData.put("jam_done", jam);
                            requestData.put("ket_done", ketDone);
                            requestData.put("reschedule", "0");


                            bodyRequest.put("requestData", requestData);

                            content = "request=" + URLEncoder.encode(bodyRequest.toString(), "UTF-8");

                            publishProgress(new Integer[]{10});
                            Thread.sleep(100);

                            updateConnection = (HttpURLConnection) url.openConnection();
                            updateConnection.setDoOutput(true);
                            updateConnection.setRequestMethod("POST");
                            updateConnection.setFixedLengthStreamingMode(content.getBytes().length);
                            updateConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                            updateConnection.setRequestProperty("Authorization", "Bearer " + this.sessionManager.getSessionString("token"));

                            publishProgress(new Integer[]{15});
                            Thread.sleep(100);

                            //send the POST out
                            writer = new PrintWriter(updateConnection.getOutputStream());
                            writer.print(content);
                            writer.close();

                            publishProgress(new Integer[]{25});
                            Thread.sleep(100);

                            response = ""; in = updateConnection.getInputStream();
                            s = new Scanner(in);

                            publishProgress(new Integer[]{70});
                            Thread.sleep(100);

                            while (s.hasNextLine()) {
                                response += s.nextLine();
                            }

                            publishProgress(new Integer[]{80});
                            Thread.sleep(100);

                            JSONObject updateResponse = new JSONObject(response);
                            // Everything below runs only after all three server calls answered
                            // "00". An exception from a local write still falls into the catches
                            // below as -1, even though the server has already recorded all three
                            // steps.
                            if (updateResponse.getString("responseCode").equals("00")) {
                                // database here is the outer DialogLanjutProspek field, replaced
                                // with a new helper built on the task's context.
                                database = new DatabaseHelper(context);
                                dailyActivity.setStatus("1");
                                database.updateDailyActivity(dailyActivity);

                                // The new Prakarsa uses refno as its id, with nik, nama, status
                                // "0", amount and periode from the prospect and today's date from
                                // dateFormat. All other fields are empty strings.
                                Prakarsa prakarsa = new Prakarsa(
                                        releaseResponse.getString("refno"), nik, nama, "0", amount, periode, "", "", "", "", "", "", "", "",
                                        "", "", "", "", "", "", "", "", "", "", "", "",
                                        "", "", "", "", "", "", "", "", dateFormat.format(c.getTime()), "", "", "", ""
                                );

                                database.insertPrakarsa(prakarsa);

                                // Both profile objects are built, but only one is stored, as
                                // chosen below. Each is keyed by refno in its first two fields.
                                PersonalData profiling = new PersonalData(releaseResponse.getString("refno"), releaseResponse.getString("refno"),
                                        nik, "", "", nama, tanggalLahir, tempatLahir, this.statusPernikahan, "",
                                        "", "", "", "", sektorEkonomi, "", "",
                                        jenisKelamin, "", alamat, rt, rw, kelurahan, kecamatan,
                                        kota, kodePos, nomorHandphone, "", email, "", "",
                                        "", "", "", "", "", "", "", "", "",
                                        "", "", "", "", "", "", "", "", "", "",
                                        "", sektorEkonomi, "", "", "", "", "", "", alamatDomisili, rtDomisili, rwDomisili,
                                        "", "", kecamatanDomisili, kotaDomisili, provinsiDomisili, "", "", "", "",
                                        "", "", "", "", "", "", "", "", new JSONObject(), "", "");

                                // The non-individual record takes the visit coordinates from the
                                // daily activity.
                                AlamatPrakarsa ap = new AlamatPrakarsa(releaseResponse.getString("refno"), releaseResponse.getString("refno"),
                                        nik, "", "", "", "", nama, "", "", sektorEkonomi, "", "", "", "", "", "", "", alamat, "",
                                        "", "", "", "", "", "", "", nomorHandphone, "", "", "", "",
                                        "", "", "", "", "", "", "", "", "", "", "", "",
                                        "", "", "", "", "", "", "", "", "", "", "", "",
                                        "", "", "", "", "", "", "", "", "", "", "", "",
                                        "", email, "", "", "", "", dailyActivity.getLatitude(), dailyActivity.getLongitude(), "", "",
                                        new JSONObject());

                                // The customer type comes from the daily activity's JSON. If that
                                // JSON cannot be parsed or has no jenis_nasabah_sme key, the value
                                // stays "" and the record goes to insertAlamatPrakarsa.
                                try {
                                      jenisNasabahSme = new JSONObject(dailyActivity.getDataJson()).getString("jenis_nasabah_sme");
                                  } catch (JSONException e) {
                                      e.printStackTrace();
                                  }
                                  // The match ignores case, so "individu" or "INDIVIDU" stores the
                                  // PersonalData, and anything else stores the AlamatPrakarsa.
                                  if(jenisNasabahSme.equalsIgnoreCase("individu")){
                                      database.insertPersonalData(profiling);
                                  }else{
                                      database.insertAlamatPrakarsa(ap);
                                  }

                                    // updateData is a field of this task and receives status "3"
                                    // together with the customer type.
                                    try {
                                        updateData.put("status","3");
                                        updateData.put("jenis_nasabah_sme", jenisNasabahSme);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                // The delete is keyed by the local record id.
                                database.deleteCpp(recordId);

                                // 100 is the success code that handleResult checks. The closing
                                // progress value of 100 below is published as well.
                                result = 100;
                                publishProgress(new Integer[]{99});
                                Thread.sleep(100);
                                resultMessage = "Berhasil Kirim Data Prakarsa";
                            } else {
                                // When the done-update fails, the local daily activity and
                                // CppRecord stay untouched, although inputCPP and releaseCPP have
                                // already succeeded.
                                result = -1;
                                publishProgress(new Integer[]{-1});
                                resultMessage = updateResponse.getString("responseDesc");
                            }
                        }else if (releaseResponse.getString("responseCode").equalsIgnoreCase("403")) {
                            // A 403 code is matched on the release response only, and handleResult
                            // then sends the user to LoginActivity.
                            result = -4;
                            publishProgress(new Integer[]{-1});
                            resultMessage = releaseResponse.getString("responseDesc");
                        }
                        else if (releaseResponse.getString("responseCode").equals("04")) {
                            // Code 04 on the release response gets the same -5 and appended note
                            // as code 04 on the input response.
                            result = -5;
                            publishProgress(new Integer[]{-1});
                            resultMessage = releaseResponse.getString("responseDesc")+ "\nData akan dihapus";
                        }
                        else if (releaseResponse.getString("responseCode").equals("02")) {
                            // -6 makes handleResult offer the cancel screen for this daily id.
                            result = -6;
                            publishProgress(new Integer[]{-1});
                            resultMessage = releaseResponse.getString("responseDesc");
                        }
                        else {
                            result = -1;
                            publishProgress(new Integer[]{-1});
                            resultMessage = releaseResponse.getString("responseDesc");
                        }
                    } else if (responseObject.getString("responseCode").equals("04")) {
                        result = -5;
                        publishProgress(new Integer[]{-1});
                        resultMessage = responseObject.getString("responseDesc")+ "\nData akan dihapus";
                    }
                    else {
                        result = -1;
                        publishProgress(new Integer[]{-1});
                        resultMessage = responseObject.getString("responseDesc");
                    }

                    // Published on every connected path, success or failure, once the response
                    // handling has finished.
                    publishProgress(new Integer[]{100});
                } else {
                    // No progress is published for -2, and handleResult shows the offline
                    // question.
                    result = -2;
                    resultMessage = "Gagal Kirim Prakarsa.\nTidak Ada Koneksi Internet";
                }
            } catch (ProtocolException e) {
                // ProtocolException, MalformedURLException and UnsupportedEncodingException are
                // subclasses of IOException, so their catches must come before the IOException
                // catch for the code to compile. The catches that set a result use -1 with the
                // exception's message.
                result = -1;
                publishProgress(new Integer[]{-1});
                resultMessage = e.getMessage();
            } catch (MalformedURLException e) {
                result = -1;
                publishProgress(new Integer[]{-1});
                resultMessage = e.getMessage();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                result = -1;
                publishProgress(new Integer[]{-1});
                resultMessage = e.getMessage();
            } catch (JSONException e) {
                result = -1;
                publishProgress(new Integer[]{-1});
                resultMessage = e.getMessage();
            } catch (InterruptedException e) {
                result = -1;
                publishProgress(new Integer[]{-1});
                resultMessage = e.getMessage();
            } catch (Exception e) {
                result = -1;
                publishProgress(new Integer[]{-1});
                resultMessage = e.getMessage();
            } finally {
                // Each connection that was opened is disconnected, whichever step failed. A
                // connection that was never opened is still null here and is skipped.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (releaseConnection != null) {
                    releaseConnection.disconnect();
                }
                if (updateConnection != null) {
                    updateConnection.disconnect();
                }
            }

            return result;
        }

        /**
         * Runs on the UI thread before doInBackground. The null check lets a null from
         * LoadingDialog.createDialog pass, in which case no loading dialog is shown.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = LoadingDialog.createDialog(context);
            if (progressDialog != null)
                progressDialog.show();
        }

        /**
         * The raw AsyncTask passes Object[]. submitPrakarsa calls execute with an Integer[], so
         * the cast holds.
         */
        @Override
        protected Integer doInBackground (Object[]params){
            return performSubmit((Integer[]) params);
        }

        /**
         * Runs on the UI thread once for each publishProgress call.
         */
        @Override
        protected void onProgressUpdate (Object[]values){
            handleProgress((Integer[]) values);
        }

        /**
         * doInBackground returns an Integer, so this cast holds.
         */
        @Override
        protected void onPostExecute (Object o){
            handleResult((Integer) o);
        }

        /**
         * Reads the first published value without storing or displaying it.
         */
        protected void handleProgress (Integer... progress){
            progress[0].intValue();
        }

        /**
         * Runs on the UI thread and acts on the result code. The loading dialog is dismissed at
         * the end for every code.
         */
        protected void handleResult (Integer result){
            super.onPostExecute(result);

            // One AlertDialog is created up front and is set up only by the branches that show it.
            android.support.v7.app.AlertDialog.Builder ad = new android.support.v7.app.AlertDialog.Builder(context);
            android.support.v7.app.AlertDialog alert = ad.create();

            // On success, the KTP photo saved under the local record id is saved again under the
            // new refNo. This dialog then closes and the fix-prospect dialog opens for refNo.
            if (result.equals(100)) {
                Toast.makeText(context, "Berhasil Input Data Prakarsa", Toast.LENGTH_LONG).show();
                try {
                    // directory to retrieve ktp.jpg
                    String mPath = ((Activity) context).getFilesDir().toString();
                    // The path is the app's files dir, then BRISpot, then the local record id. The
                    // new copy goes to BRISpot/<refNo>/prakarsa/ktp.jpg under the same files dir.
                    File ktpDir = new File(mPath+"/BRISpot/"+recordId+"/");
                    String mPathKtp = mPath+"/BRISpot/"+recordId+"/ktp.jpg";
                    File fEphoto = new File(ktpDir, "ktp.jpg");
                    if (fEphoto.exists()) {
                        //copy data to directory prakarsa of each prakarsa
                        Uri mPhotoUri = Uri.fromFile(fEphoto);
                        // The photo is decoded through the content resolver, from a file Uri, into
                        // a full Bitmap in memory.
                        Bitmap ktp = MediaStore.Images.Media.getBitmap(((Activity)context).getContentResolver(), mPhotoUri);
                        //now, copy data to prakarsa/ directory
                        File prakarsa = new File(mPath + "/BRISpot/" + refNo + "/prakarsa/");
                        // mkdirs creates the refNo and prakarsa folders along with any missing
                        // parents. If they cannot be made, opening the stream throws the
                        // IOException caught below.
                        prakarsa.mkdirs();

                        File fKtpPrakarsa = new File(prakarsa, "ktp.jpg");
                        FileOutputStream outputS = new FileOutputStream(fKtpPrakarsa);

                        // Re-encodes the image as JPEG at quality 60, so the copy is not
                        // byte-identical to the original.
                        ktp.compress(Bitmap.CompressFormat.JPEG, 60, outputS);
                        outputS.flush();
                        outputS.close();

                        // The original is deleted only after the copy has been written and closed.
                        fEphoto.delete();
                    }
                    else{
                        Toast.makeText(context, "File : "+mPathKtp+" not exist.", Toast.LENGTH_LONG).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // This calls the outer dialog's dismiss from inside the task, and it runs even
                // when the photo copy failed.
                dismiss();
                // The outer context is named explicitly because the task has its own context
                // field.
                new DialogLanjutFixProspek(DialogLanjutProspek.this.context, refNo).show();
            } else if (result.equals(-4)) {
                // Sets the offline flag to true, ends the activity and starts LoginActivity with
                // CLEAR_TOP.
                sessionManager.saveBoolean("offline", true);
                sessionManager.applyChanges();
                ((Activity) context).finish();
                Intent intent = new Intent(context, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity) context).startActivity(intent);
            }else if (result.equals(-5)) {

                // -5 keeps the CppRecord, and OK deletes only the stored KTP photo for this record
                // id.
                alert.setTitle("Perhatian !");
                alert.setMessage(resultMessage);
                alert.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // directory to retrieve ktp.jpg
                        String mPath = ((Activity)context).getFilesDir().toString();
                        File ktpDir = new File(mPath+"/BRISpot/"+recordId+"/");
                        String mPathKtp = mPath+"/BRISpot/"+recordId+"/ktp.jpg";
                        File fEphoto = new File(ktpDir, "ktp.jpg");
                        if(fEphoto.exists()) {
                            fEphoto.delete();
                        }
                        else{
                            Toast.makeText(context, "File : "+mPathKtp+" not exist.", Toast.LENGTH_LONG).show();
                        }
                        dialog.dismiss();
                    }
                });
                alert.show();
            }else if (result.equals(-6)) {

                // For -6, OK opens BatalLkn1Activity with the daily id and replaces the outer
                // extras bundle.
                alert.setTitle("Perhatian !");
                alert.setMessage(resultMessage);
                alert.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(DialogLanjutProspek.this.context, BatalLkn1Activity.class);
                        extras = new Bundle();
                        extras.putString("id_daily", idDaily);
                        intent.putExtras(extras);
                        DialogLanjutProspek.this.context.startActivity(intent);
                        dialog.dismiss();
                    }
                });
                alert.show();
            }else if (result.equals(-2)) {
                // The progress is reset to 0 before the offline question. showConfirmDialog
                // already shows the dialog it returns.
                progressDialog.setProgress(0);
                showConfirmDialog((Activity) context, "Anda sedang Offline", "Lanjut?", "Ya", "Tidak").show();
            }
            else {
                // -1 and every code not matched above show the server or exception message under
                // the title Error.
                alert.setTitle("Error");
                alert.setMessage(resultMessage);
                alert.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            }

            // Reached after every branch, including those that finish the activity.
            if (progressDialog != null) {
                progressDialog.hide();
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Posts only updateDailyActivityDone, built from this task's fields, and on success saves the
     * daily activity locally as done. parent, context, sessionManager, serviceUrls and the six
     * request values have no initializer, so they must be assigned before execute.
     */
    private class UpdateDailyActivityTask extends AsyncTask {
        DialogLanjutProspek parent;
        private ProgressDialog progressDialog;
        private Context context;
        private String resultMessage;
        /**
         * These six values go straight into requestData, and hostId also selects the local record
         * read on success.
         */
        private String hostId, ketDone, longDone, latDone,
                tglDone, jamDone;


        private SessionManager sessionManager;

        private ServiceUrls serviceUrls;

        /**
         * Follows the same request pattern as each step of the submit task: a form field named
         * request holding URL-encoded JSON, a bearer token, and response lines joined into one
         * JSON string. The result is 100 on "00" with responseDesc as the message, -1 on any other
         * code or on an exception, and -2 without a network.
         */
        protected Integer performUpdate(Integer ... data) {
            publishProgress(new Integer[]{1}); //percent

            Integer result = 0;
            HttpURLConnection urlConnection = null;
            String mUrl = this.serviceUrls.getBaseUrl();

            try {
                // Uses this task's own isConnected, which applies the same mobile or Wi-Fi rule.
                if(isConnected()) {
                    publishProgress(new Integer[]{5});
                    Thread.sleep(100);

                    URL url = new URL(mUrl);

                    //body request start
                    JSONObject bodyRequest = new JSONObject();
                    // Unlike the submit task, the host id and the done coordinates, date and time
                    // come from this task's fields, not from a stored daily activity.
                    bodyRequest.put("requestMethod", "updateDailyActivityDone");
                    bodyRequest.put("user", this.sessionManager.getSessionString("pn"));
                    bodyRequest.put("branch", this.sessionManager.getSessionString("branch"));


                    JSONObject requestData = new JSONObject();
                    requestData.put("id_host", hostId);
                    requestData.put("long_done", longDone);
                    requestData.put("lat_done", latDone);
                    requestData.put("tgl_done", tglDone);
                    requestData.put("jam_done", jamDone);
                    requestData.put("ket_done", ketDone);
                    requestData.put("reschedule", "0");



                    bodyRequest.put("requestData", requestData);
                    //body request end
                    String content = "request=" + URLEncoder.encode(bodyRequest.toString(), "UTF-8");

                    publishProgress(new Integer[]{10});
                    Thread.sleep(100);

                    urlConnection = (HttpURLConnection)url.openConnection();
                    urlConnection.setDoOutput(true);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setFixedLengthStreamingMode(content.getBytes().length);
                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    urlConnection.setRequestProperty("Authorization", "Bearer " + this.sessionManager.getSessionString("token"));

                    publishProgress(new Integer[]{15});
                    Thread.sleep(100);

                    //send the POST out
                    PrintWriter writer = new PrintWriter(urlConnection.getOutputStream());
                    writer.print(content);
                    writer.close();

                    publishProgress(new Integer[]{25});
                    Thread.sleep(100);

                    String response = "";
                    InputStream in = urlConnection.getInputStream();
                    Scanner s = new Scanner(in);

                    publishProgress(new Integer[]{70});
                    Thread.sleep(100);

                    while (s.hasNextLine()) {
                        response += s.nextLine();
                    }

                    publishProgress(new Integer[]{80});
                    Thread.sleep(100);

                    JSONObject responseObject = new JSONObject(response);
                    if (responseObject.getString("responseCode").equals("00")) {
                        publishProgress(new Integer[]{99});
                        Thread.sleep(100);


                        result = 100;
                        resultMessage = responseObject.getString("responseDesc");
                    } else {
                        result = -1;
                        publishProgress(new Integer[]{-1});
                        resultMessage = responseObject.getString("responseDesc");
                    }

                    publishProgress(new Integer[]{100});
                } else {
                    // No request is made, and handleResult shows this message under the Gagal
                    // Simpan title.
                    result = -2;
                    resultMessage = "Gagal Simpan Daily Activity.\nTidak Ada Koneksi Internet";
                }
            } catch(ProtocolException e) {
                result = -1;
                publishProgress(new Integer[]{-1});
                resultMessage = e.getMessage();
            } catch(MalformedURLException e) {
                result = -1;
                publishProgress(new Integer[]{-1});
                resultMessage = e.getMessage();
            } catch(UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch(IOException e) {
                result = -1;
                publishProgress(new Integer[]{-1});
                resultMessage = e.getMessage();
            }catch(JSONException e) {
                result = -1;
                publishProgress(new Integer[]{-1});
                resultMessage = e.getMessage();
            } catch(InterruptedException e) {
                result = -1;
                publishProgress(new Integer[]{-1});
                resultMessage = e.getMessage();
            } catch(Exception e) {
                result = -1;
                publishProgress(new Integer[]{-1});
                resultMessage = e.getMessage();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return result;
        }

        /**
         * Same as in the submit task: the loading dialog is shown only when createDialog returns
         * one.
         */
        @Override
        protected void onPreExecute ()
        {
            super.onPreExecute();
            progressDialog = LoadingDialog.createDialog(context);
            if (progressDialog != null)
                progressDialog.show();
        }

        /**
         * Same check as SubmitPrakarsaTask.isConnected: true when mobile or Wi-Fi reports
         * CONNECTED, and false otherwise or on any exception.
         */
        public boolean isConnected() {
            try {
                ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((mobileInfo != null && mobileInfo.getState()==NetworkInfo.State.CONNECTED) ||
                        (wifiInfo != null && wifiInfo.getState()==NetworkInfo.State.CONNECTED))
                    return true;
                else
                    return false;
            } catch (Exception e) {

                return false;
            }
        }

        /**
         * The Object[] from the raw AsyncTask is cast to Integer[], which requires execute to be
         * given an Integer array.
         */
        @Override
        protected Integer doInBackground(Object[] data)
        {
            return performUpdate((Integer[])data);
        }

        @Override
        protected void onProgressUpdate(Object[] values)
        {
            handleProgress((Integer[])values);
        }

        @Override
        protected void onPostExecute(Object o)
        {
            handleResult((Integer)o);
        }

        /**
         * Reads the first published value without storing or displaying it.
         */
        protected void handleProgress(Integer ... progress)
        {
            progress[0].intValue();
        }

        /**
         * Only 100 is handled as success, while -1 and -2 both reach the Gagal Simpan alert.
         */
        protected void handleResult(Integer result)
        {
            super.onPostExecute(result);

            android.support.v7.app.AlertDialog.Builder ad = new android.support.v7.app.AlertDialog.Builder(context);
            final android.support.v7.app.AlertDialog alert = ad.create();
            if (result.equals(100)){
                // The existing record is read only for its extra info. It must exist for hostId,
                // since getExtraInfo is called on it.
                DailyActivity2 d = parent.database.getDailyActivityByHostId(hostId);
                // The new record repeats hostId in its first two fields and carries the done
                // values from this task, the old extra info and the string "1". Every other field
                // is empty, and only extra info is copied over from d.
                DailyActivity2 d2 = new DailyActivity2(hostId, hostId, "", "", "", "", "", "",
                        "", "", "", longDone, latDone, tglDone, jamDone, ketDone, "",
                        "",d.getExtraInfo(),"","1","");
                parent.database.saveDailyActivity(d2);

                alert.setTitle("Berhasil");
                alert.setMessage(resultMessage);
                // OK closes the alert and finishes the parent's activity, so parent.context must
                // be an Activity.
                alert.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((Activity)parent.context).finish();
                    }
                });
                alert.show();
            } else
            if (result.equals(-4)) {
                // Same logout path as in the submit task: the offline flag is set, the activity
                // ends and LoginActivity starts with CLEAR_TOP.
                sessionManager.saveBoolean("offline", true);
                sessionManager.applyChanges();
                ((Activity) context).finish();
                Intent intent = new Intent(context, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity) context).startActivity(intent);
            } else {
                // Shows the server's responseDesc, or the exception message or the no-connection
                // text set in performUpdate.
                alert.setTitle("Gagal Simpan");
                alert.setMessage(resultMessage);
                alert.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            }

            // Runs after every branch, so the loading dialog closes whatever the result.
            if (progressDialog != null) {
                progressDialog.hide();
                progressDialog.dismiss();
            }
        }
    }

}
