/*
 * Holds the business-photo page of the report flow and, from its next button, sends the stored
 * prospect record to the server in two steps. onCreate loads a CppRecord by the argument id.
 * SubmitPrakarsaTask copies the record's fields, then on a background thread posts an inputCPP
 * request and, once that is accepted, a releaseCPP request carrying the returned idcpp. On success
 * it stores a new Prakarsa and PersonalData keyed by the returned refno. onPostExecute turns the
 * integer result into dialogs that move or delete the ID-card photo, return to login, or offer
 * offline mode. Through its owner reference the task reads and replaces the fragment's dbHelper,
 * id and prakarsaData, and finishes the fragment's activity.
 */
package id.co.pelsavio.brispot;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import id.co.pelsavio.brispot.model.CppRecord;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.LoadingDialog;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class FotoUsahaArkFragment extends Fragment {


    private String id, type;
    Button nextButton;
    private int position;


    private String[] genderLabels = new String[]{"Laki - Laki", "Perempuan"};
    private String[] genderCodes = new String[]{"L","P"};

    /**
     * Only onActivityResult compares against this value.
     */
    private int requestCode = 101;

    private DatabaseHelper dbHelper = null;
    private SessionManager sessionManager;

    private SubmitPrakarsaTask submitTask = null;
    private CppRecord prakarsaData = null;

    /**
     * Uses the same three argument keys that onCreate reads.
     */
    public static FotoUsahaArkFragment newInstance(int position, String id, String type) {
        FotoUsahaArkFragment f = new FotoUsahaArkFragment();
        Bundle b = new Bundle();
        b.putInt("position", position);
        b.putString("id", id);
        b.putString("type", type);

        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt("position");
        id = getArguments().getString("id");
        type = getArguments().getString("type");

        dbHelper = new DatabaseHelper(getActivity());
        // The result may be null; the click handler checks for that before building a task from
        // it.
        prakarsaData= dbHelper.getCppRecord(id);
        sessionManager = new SessionManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fotousaha_ark, container, false);

        nextButton = (Button) view.findViewById(R.id.next);
        // The next button sends the prospect record on, as DialogLanjutProspek does for the LKN
        // report (online only; an application's ARK visit has no prospect record to send), then
        // asks the hosting LknArkActivity to move on; the cast fails if the fragment is hosted by
        // another activity.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In every branch moveToPage still runs. execute() returns at once, so the page
                // moves before the task's dialogs appear.
                if (prakarsaData == null) {
                    Toast.makeText(getActivity(), "Data prospek tidak ditemukan.", Toast.LENGTH_LONG).show();
                } else if (sessionManager.getSessionBoolean("online")) {
                    // execute() passes no parameters, so doInBackground gets an empty array;
                    // submitPrakarsa does not read it.
                    submitTask = (SubmitPrakarsaTask) new SubmitPrakarsaTask(getActivity(), prakarsaData).execute();
                }
                ((LknArkActivity) getActivity()).moveToPage(position);
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == this.requestCode) {
            intent.getStringExtra("date");
        }
    }

/**
 * A non-static inner class, so each task keeps its fragment alive until it ends. Result codes: 100
 * success, -1 error, -2 no network, -4 a 403 reply to the release step, -5 reply code 04. A result
 * of 0 comes from an UnsupportedEncodingException, and onPostExecute handles it in its generic
 * error branch.
 */
private class SubmitPrakarsaTask extends AsyncTask<Integer, Integer, Integer> {
        private Context context;

        private ProgressDialog progressDialog;
        private ServiceUrls urlProvider;
        private String message;
        private Calendar calendar;
        private DateFormat dateFormat;

        /**
         * Always "0"; sent as the request's status value.
         */
        private String status;
        /**
         * Set only from a successful release reply; names the folder the photo is copied to in
         * onPostExecute.
         */
        private String refNo;
        private String idCpp;
        /**
         * The source record's id; the photo is read from, and deleted under, this folder.
         */
        private String folderId;

        private String nik;
        private String nama;
        private String gender;
        private String address;
        private String rt;
        private String rw;
        private String postalCode;
        private String province;
        private String city;
        private String district;
        private String village ;
        private String birthPlace;
        private String birthDate;
        private String maritalStatus;
        private String domicileAddress;
        private String domicileRt;
        private String domicileRw;
        private String domicileProvince;
        private String domicileCity;
        private String domicileDistrict;

        private String phone;
        private String email;
        private String economicSector;

        private String period;
        private String amount;
        private String remark;

        /**
         * Optional; only its latitude, longitude and longlat_note keys are sent.
         */
        private JSONObject location;

        private SessionManager sessionManager;
        /**
         * Used to replace the fragment's dbHelper, read its id and prakarsaData, and finish its
         * activity.
         */
        private FotoUsahaArkFragment owner;

        /** Copies the record's fields at creation, as the LKN report's task does. */
        public SubmitPrakarsaTask(Activity context, CppRecord record) {
            this.context = context;
            this.owner = FotoUsahaArkFragment.this;
            this.sessionManager = new SessionManager(context);
            this.urlProvider = new ServiceUrls();
            // The time is captured here, so the stored Prakarsa date is the day the task was
            // created, not the day the reply arrived.
            this.calendar = Calendar.getInstance();
            // Locale.ENGLISH keeps Western digits in the yyyy-MM-dd string, whatever the device
            // locale.
            this.dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            this.status = "0";
            this.folderId = record.getId();
            this.nik = record.getNik();
            this.nama = record.getNama();
            this.gender = record.getJenisKelamin();
            this.address = record.getAlamat();
            this.rt = record.getRt();
            this.rw = record.getRw();
            this.postalCode = record.getKodePos();
            this.province = record.getProvinsi();
            this.city = record.getKota();
            this.district = record.getKecamatan();
            this.village = record.getKelurahan();
            this.birthPlace = record.getTempatLahir();
            this.birthDate = record.getTanggalLahir();
            this.maritalStatus = record.getStatusPernikahan();
            this.domicileAddress = record.getAlamatDomisili();
            this.domicileRt = record.getRtDomisili();
            this.domicileRw = record.getRwDomisili();
            this.domicileProvince = record.getProvinsiDomisili();
            this.domicileCity = record.getKotaDomisili();
            this.domicileDistrict = record.getKecamatanDomisili();
            this.phone = record.getNomorHandphone();
            this.email = record.getEmail();
            this.economicSector = record.getSektorEkonomi();
            this.period = record.getPeriode();
            this.amount = record.getAmount();
            this.remark = record.getRemark();
            this.location = record.getLocationData();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // Runs off the UI thread; its return value goes to onPostExecute on the UI thread.
            return submitPrakarsa(params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The null check covers createDialog returning no dialog; onPostExecute checks again
            // before dismissing.
            this.progressDialog = LoadingDialog.createDialog(this.context);
            if(this.progressDialog != null){
                this.progressDialog.show();
            }
        }

        /**
         * Reports true when either the mobile or the wifi network is CONNECTED; a null NetworkInfo
         * on devices without that radio counts as not connected, and any exception leaves the
         * result false.
         */
        public boolean isNetworkAvailable() {
            boolean result = false;

            try {
                ConnectivityManager cm =
                        (ConnectivityManager) context.getSystemService(
                                Context.CONNECTIVITY_SERVICE);

                NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                        (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {
                    result = true;
                }
            } catch (Exception e) {

            }

            return result;
        }

        protected Integer submitPrakarsa(Integer ... param) {
            // These progress values go only to onProgressUpdate. Each following Thread.sleep adds
            // about 100 ms to the submit.
            publishProgress(1);

            // Stays 0 unless a branch below sets it.
            int result =  0;
            String response = "";
            HttpURLConnection client = null;
            HttpURLConnection client2 = null;
            // Both requests go to this one URL; the requestMethod field in the body tells them
            // apart.
            String baseUrl = this.urlProvider.getBaseUrl();

            try {

                // Checked before any request is built; without a connected mobile or wifi network
                // the task ends with -2.
                if (isNetworkAvailable()) {
                    publishProgress(5);
                    Thread.sleep(100);
                    URL url = new URL(baseUrl);

                    // The envelope has requestMethod, the session's "pn" value as user, and a
                    // nested requestData object.
                    JSONObject request = new JSONObject();
                    request.put("requestMethod", "inputCPP");
                    request.put("user", sessionManager.getSessionString("pn"));

                    JSONObject requestData = new JSONObject();

                    requestData.put("branch", sessionManager.getSessionString("branch"));
                    requestData.put("nik", this.nik);
                    requestData.put("nama", this.nama);
                    requestData.put("jenis_kelamin", this.gender);
                    requestData.put("alamat", this.address);
                    requestData.put("rt", this.rt);
                    requestData.put("rw", this.rw);
                    requestData.put("provinsi", this.province);
                    requestData.put("kota", this.city);
                    requestData.put("kecamatan", this.district);
                    requestData.put("kelurahan", this.village);
                    requestData.put("tempat_lahir", this.birthPlace);
                    requestData.put("tanggal_lahir", this.birthDate);
                    requestData.put("status_pernikahan", this.maritalStatus);
                    requestData.put("alamat_domisili", this.domicileAddress);
                    requestData.put("rt_domisili", this.domicileRt);
                    requestData.put("rw_domisili", this.domicileRw);
                    requestData.put("provinsi_domisili", this.domicileProvince);
                    requestData.put("kota_domisili", this.domicileCity);
                    requestData.put("kecamatan_domisili", this.domicileDistrict);
                    requestData.put("sektor_ekonomi", this.economicSector);
                    requestData.put("amount", this.amount);
                    requestData.put("periode", this.period);
                    requestData.put("nomor_handphone", this.phone);
                    requestData.put("email", this.email);
                    requestData.put("remark", this.remark);
                    requestData.put("status", this.status);

                    // Location keys are added only for a non-empty object, and each key only when
                    // present. longlat_note goes out under the name desc.
                    if(this.location != null && !this.location.toString().equalsIgnoreCase("{}")){
                        if(this.location.has("latitude")) requestData.put("latitude", this.location.getString("latitude"));
                        if(this.location.has("longitude")) requestData.put("longitude", this.location.getString("longitude"));
                        if(this.location.has("longlat_note")) requestData.put("desc", this.location.getString("longlat_note"));
                    }

                    request.put("requestData", requestData);

                    // The whole JSON goes URL-encoded in UTF-8 as the single form field "request".
                    // Its percent-encoded output is ASCII, so its byte length equals its character
                    // count.
                    String data = "request=" + URLEncoder.encode(request.toString(), "UTF-8");
                    publishProgress(10);
                    Thread.sleep(100);

                    client = (HttpURLConnection) url.openConnection();
                    client.setDoOutput(true);
                    client.setRequestMethod("POST");
                    // Fixed-length mode requires exactly this many bytes written; the form string
                    // from the URL encoder meets that.
                    client.setFixedLengthStreamingMode(data.getBytes().length);
                    client.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // Sends the session's "token" value as a bearer token.
                    client.setRequestProperty("Authorization", "Bearer " + sessionManager.getSessionString("token"));

                    publishProgress(15);
                    Thread.sleep(100);
                    // Closing the writer sends the whole body before the response is read below.
                    PrintWriter out = new PrintWriter(client.getOutputStream());
                    out.print(data);
                    out.close();
                    publishProgress(25);
                    Thread.sleep(100);

                    // HttpURLConnection throws IOException here for HTTP error statuses, which the
                    // IOException catch maps to -1.
                    Scanner inStream = new Scanner(client.getInputStream());
                    publishProgress(70);
                    Thread.sleep(100);
                    // Lines are joined without separators, which leaves the JSON parse unaffected.
                    while (inStream.hasNextLine()) {
                        response +=(inStream.nextLine());
                    }
                    publishProgress(80);
                    Thread.sleep(100);

                    JSONObject resultObject = new JSONObject(response);
                    // A missing responseCode throws JSONException, which becomes -1.
                    String responseCode = resultObject.getString("responseCode");

                    // "00" accepts the record; the returned idcpp is then released in a second
                    // request.
                    if (responseCode.equals("00")) {
                        publishProgress(99);
                        Thread.sleep(100);
                        this.idCpp = resultObject.getString("idcpp");
                        JSONObject releaseRequest = new JSONObject();
                        releaseRequest.put("requestMethod", "releaseCPP");
                        releaseRequest.put("user", sessionManager.getSessionString("pn"));
                        releaseRequest.put("idcpp", this.idCpp);
                        releaseRequest.put("branch", sessionManager.getSessionString("branch"));

                        String data2 = "request=" + URLEncoder.encode(releaseRequest.toString(), "UTF-8");
                        // Progress restarts at 10 for the second request and climbs again.
                        publishProgress(10);
                        Thread.sleep(100);

                        // client2 is disconnected in the finally block, like the first
                        // connection.
                        client2 = (HttpURLConnection) url.openConnection();
                        client2.setDoOutput(true);
                        client2.setRequestMethod("POST");
                        client2.setFixedLengthStreamingMode(data2.getBytes().length);
                        client2.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        client2.setRequestProperty("Authorization", "Bearer " + sessionManager.getSessionString("token"));

                        publishProgress(15);
                        Thread.sleep(100);
                        PrintWriter out2 = new PrintWriter(client2.getOutputStream());
                        out2.print(data2);
                        out2.close();
                        publishProgress(25);
                        Thread.sleep(100);

                        Scanner inStream2 = new Scanner(client2.getInputStream());
                        publishProgress(70);
                        Thread.sleep(100);
                        String response2 = "";
                        while (inStream2.hasNextLine()) {
                            response2 +=(inStream2.nextLine());
                        }
                        inStream2.close();
                        publishProgress(80);
                        Thread.sleep(100);
                        JSONObject resultObject2 = new JSONObject(response2);
                        String responseCode2 = resultObject2.getString("responseCode");

                        if (responseCode2.equals("00")) {
                            // The refno keys both new local rows and the photo's destination
                            // folder.
                            this.refNo = resultObject2.getString("refno");
                            // Replaces the fragment's helper with one built from the task's
                            // context; the inserts below go through it.
                            owner.dbHelper = new DatabaseHelper(this.context);
                            // The refno leads the arguments, followed by nik, name, "0", amount
                            // and period. The date is today's yyyy-MM-dd string from the captured
                            // calendar. The other argument positions follow the Prakarsa
                            // constructor's order.
                            Prakarsa prakarsa = new Prakarsa(
                                    resultObject2.getString("refno"),
                                    this.nik,
                                    this.nama,
                                    "0",
                                    this.amount,
                                    this.period,
                                    "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                                    "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                                    this.dateFormat.format(this.calendar.getTime()),
                                    "",
                                    "",
                                    "",
                                    ""
                            );

                            owner.dbHelper.insertPrakarsa(prakarsa);

                            // refno fills both of the first two arguments, economicSector appears
                            // twice, and an empty JSONObject takes the place of location data.
                            PersonalData personalData = new PersonalData(
                                    resultObject2.getString("refno"),
                                    resultObject2.getString("refno"),
                                    this.nik,
                                    "",
                                    "",
                                    this.nama,
                                    this.birthDate,
                                    this.birthPlace,
                                    this.maritalStatus,
                                    "", "", "", "", "",
                                    this.economicSector,
                                    "",
                                    "",
                                    this.gender,
                                    "",
                                    this.address,
                                    this.rt,
                                    this.rw,
                                    this.village,
                                    this.district,
                                    this.city,
                                    this.postalCode,
                                    this.phone,
                                    "",
                                    this.email,
                                    "", "", "", "", "", "", "", "", "", "", "",
                                    "", "", "", "", "", "", "", "", "", "", "",
                                    this.economicSector,
                                    "", "", "", "", "", "",
                                    this.domicileAddress,
                                    this.domicileRt,
                                    this.domicileRw,
                                    "",
                                    "",
                                    this.domicileDistrict,
                                    this.domicileCity,
                                    this.domicileProvince,
                                    "", "", "", "", "", "", "", "", "", "", "", "",
                                    new JSONObject(),
                                    "",
                                    ""
                            );

                            // The new personal data is inserted first. The source record is then
                            // marked submitted under the argument id, and its personal-data id is
                            // set from the new row.
                            owner.dbHelper.insertPersonalData(personalData);
                            owner.dbHelper.markSubmitted(owner.id);
                            owner.dbHelper.findRecord(owner.id).setPersonalDataId(personalData.getId());

                            publishProgress(99);
                            Thread.sleep(100);
                            // 100 is set only here, after both replies are "00" and all local
                            // writes have run.
                            result = 100;
                            this.message = "Berhasil Kirim Data Prakarsa";
                        } else {
                            // On the release step, 403 maps to -4 (login) and 04 maps to -5
                            // (record dropped); any other code maps to -1 with the server's
                            // responseDesc.
                            if(resultObject2.getString("responseCode").equalsIgnoreCase("403") ) {
                                publishProgress(-1);
                                result = -4;
                                this.message = resultObject2.getString("responseDesc");
                            } else if(resultObject2.getString("responseCode").equals("04")){
                                publishProgress(-1);
                                result = -5;
                                this.message = resultObject2.getString("responseDesc") + "\nData akan dihapus";
                            } else {
                                publishProgress(-1);
                                result = -1;
                                this.message = resultObject2.getString("responseDesc");
                            }
                        }

                    } else {
                        // The first step has no 403 branch, so a 403 reply to inputCPP ends as -1.
                        if(resultObject.getString("responseCode").equals("04")){
                            publishProgress(-1);
                            result = -5;
                            this.message = resultObject.getString("responseDesc") + "\nData akan dihapus";
                        } else {
                            publishProgress(-1);
                            result = -1;
                            this.message = resultObject.getString("responseDesc");
                        }
                    }

                    // Reached after both success and server-error branches.
                    publishProgress(100);



                } else {
                    // No publishProgress(-1) here; onPostExecute turns -2 into the offline prompt.
                    result = -2;
                    this.message = "Gagal Kririm Prakarsa.\nTidak Ada Koneksi Internet";
                }
            } catch (ProtocolException pe) {
                // Each catch below sets -1 and takes the exception's message, which can be null.
                publishProgress(-1);
                result = -1;
                this.message = pe.getMessage();
            } catch (MalformedURLException me) {
                publishProgress(-1);
                result = -1;
                this.message = me.getMessage();
            } catch (UnsupportedEncodingException ue) {
                // Only prints, so result keeps its earlier value of 0.
                ue.printStackTrace();
            } catch (IOException ioe) {
                publishProgress(-1);
                result = -1;
                this.message = ioe.getMessage();
            } catch (JSONException je) {
                publishProgress(-1);
                result = -1;
                this.message = je.getMessage();
            } catch (InterruptedException ie) {
                publishProgress(-1);
                result = -1;
                this.message = ie.getMessage();
            } catch (Exception e) {
                publishProgress(-1);
                result = -1;
                this.message = e.getMessage();
            } finally {
                // client2 is non-null only when the first step succeeded.
                if (client != null) {
                    client.disconnect();
                }
                if (client2 != null) {
                    client2.disconnect();
                }
            }

            return result;
        }

        @Override
        protected void onProgressUpdate(Integer ... progress) {
            int value = progress[0];
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Built for every result; only the 100, -5 and generic branches show it.
            android.support.v7.app.AlertDialog confirmDialog = new android.support.v7.app.AlertDialog.Builder(this.context).create();
            // Integer.equals with an int literal compares values after autoboxing.
            if(result.equals(100)) {
                confirmDialog.setTitle("Berhasil");
                confirmDialog.setMessage("Berhasil Input Data Prakarsa");

                // On OK, the photo at <filesDir>/BRISpot/<folderId>/ktp.jpg is re-encoded as JPEG
                // at quality 60 into <filesDir>/BRISpot/<refNo>/prakarsa/ktp.jpg. For folderId
                // "A1" and refno "R9", A1/ktp.jpg becomes R9/prakarsa/ktp.jpg, the path
                // DataPribadiLknFragment reads for id "R9".
                confirmDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String file = "";
                        try {
                            File file2;
                            String file3;

                            Bitmap bitmap;
                            FileOutputStream stream;

                            file = ((Activity) context).getFilesDir().toString();
                            // file2 first names the source folder and then its ktp.jpg child;
                            // file3 holds the same path as a string for the toast and the delete.
                            file2 = new File(file + "/BRISpot/" + folderId + "/");
                            file3 = file + "/BRISpot/" + folderId + "/ktp.jpg";
                            file2 = new File(file2, "ktp.jpg");
                            if (file2.exists()) {

                                Uri imageUri = Uri.fromFile(file2);
                                bitmap = MediaStore.Images.Media.getBitmap(((Activity) context).getContentResolver(), imageUri);
                                file2 = new File(file + "/BRISpot/" + refNo + "/prakarsa/");
                                file2.mkdirs();
                                file2 = new File(file2, "ktp.jpg");
                                stream = new FileOutputStream(file2);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);

                                stream.flush();
                                stream.close();
                                // The source is deleted only after the copy's stream closes; an
                                // IOException earlier skips the delete, and the original stays.
                                file2 = new File(file3);

                                file2.delete();
                            } else {
                                Toast.makeText(((Activity) context), "File : " + file3 + " not exist.", Toast.LENGTH_LONG).show();
                            }
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                        }


                        dialogInterface.dismiss();
                        // The host activity finishes whether or not the photo was found or copied.
                        owner.getActivity().finish();
                    }
                });
                confirmDialog.show();

            } else if(result.equals(-4)) {
                // request rejected (403): back to login
                sessionManager.saveBoolean("offline", true);
                // The saved flag is committed before the activity finishes and LoginActivity
                // starts with CLEAR_TOP.
                sessionManager.applyChanges();
                ((Activity)this.context).finish();
                Intent i = new Intent((Activity)this.context, LoginActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity)this.context).startActivity(i);
            } else if(result.equals(-5)) {
                // rejected with code 04: the local record is dropped
                owner.dbHelper.markSubmitted(owner.prakarsaData.getId());
                // The record is marked submitted before the dialog shows. OK then deletes only the
                // source photo and finishes the activity.
                confirmDialog.setTitle("Perhatian !");
                confirmDialog.setMessage(this.message);

                confirmDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String file = "";

                        File file2;
                        String file3;
                        file = ((Activity) context).getFilesDir().toString();
                        // This path is the same source path as in the success branch.
                        file2 = new File(file + "/BRISpot/" + folderId + "/");
                        file3 = file + "/BRISpot/" + folderId + "/ktp.jpg";
                        file2 = new File(file2, "ktp.jpg");

                        if (file2.exists()) {
                            file2.delete();
                        } else {
                            Toast.makeText(((Activity)context), "File : " + file3 + " not exist.", Toast.LENGTH_LONG).show();
                        }


                        dialogInterface.dismiss();
                        owner.getActivity().finish();
                    }
                });
                confirmDialog.show();
            } else if(result.equals(-2)){
                //no internet connection
                this.progressDialog.setProgress(0);
                // The Yes and No behaviour is set in showConfirmDialog; its extra show() call acts
                // on a dialog that builder.show() has already shown.
                showConfirmDialog((Activity) this.context, "Anda sedang Offline", "Lanjut?", "Ya", "Tidak").show();
            } else {
                // This branch covers -1 and 0; the message may be null when it came from an
                // exception.
                confirmDialog.setTitle("Error");
                confirmDialog.setMessage(this.message);

                confirmDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                confirmDialog.show();
            }

            // Runs after every branch, including the login redirect, so the loading dialog never
            // outlives the task.
            if (this.progressDialog != null) {
                this.progressDialog.hide();
                this.progressDialog.dismiss();
            }
        }

        /**
         * builder.show() creates and shows the dialog. Yes saves "online" as false, finishes the
         * activity and opens MainActivity with CLEAR_TOP; No ends the whole process through
         * System.exit(0).
         */
        private AlertDialog showConfirmDialog(final Activity activity, CharSequence title, CharSequence message, CharSequence yes, CharSequence no) {

            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    sessionManager.saveBoolean("online", false);
                    sessionManager.applyChanges();
                    activity.finish();
                    Intent i = new Intent(activity, MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(i);
                }
            });

            builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    System.exit(0);
                }
            });

            return builder.show();
        }
    }
}
