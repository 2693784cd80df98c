/*
 * Shows a form for one Agunan record: it loads a stored record from the local database, lets the
 * user look up an account number on a remote service, and saves the form back as a JSON-backed
 * record. onCreate reads id_prakarsa, id_agunan and kategori_agunan from the intent and fills the
 * form from the stored record's JSON. It also wires the buttons, the ownership popup, the postcode
 * dialog and the checkbox that copies the personal-data address. The inquiry button starts
 * InquiryTask, which POSTs the number off the main thread and, on success, fills the detail fields
 * and records the inquired number in inquiryDone and inquiredNorek. The save button calls
 * saveAgunan only while that number still matches the field. saveAgunan checks thirteen fields for
 * emptiness, then updates or inserts the record and closes the screen.
 */
package id.co.pelsavio.brispot;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.model.Agunan;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.ItemSearchDialog;
import id.co.pelsavio.brispot.util.LoadingDialog;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpananActivity extends AppCompatActivity {

    /**
     * The stored record loaded in onCreate by idAgunan. It only seeds the form; saveAgunan builds
     * a new Agunan instead of changing this one.
     */
    private Agunan agunan;

    @Bind(R.id.norek)
    EditText norek;
    @Bind(R.id.nama)
    EditText nama;
    @Bind(R.id.curr)
    EditText curr;
    @Bind(R.id.tgl_open)
    EditText tgl_open;
    @Bind(R.id.tgl_jth_tempo)
    EditText tgl_jth_tempo;
    @Bind(R.id.bal)
    EditText bal;
    @Bind(R.id.tipe)
    EditText tipe;
    @Bind(R.id.no_bukti_milik)
    EditText no_bukti_milik;
    @Bind(R.id.deskripsi_agunan)
    EditText deskripsi_agunan;
    @Bind(R.id.atas_nama)
    EditText atas_nama;
    @Bind(R.id.status_bukti_kepemilikan)
    EditText status_bukti_kepemilikan;
    @Bind(R.id.alamat_agunan)
    EditText alamat_agunan;
    @Bind(R.id.kode_pos)
    EditText kode_pos;
    @Bind(R.id.dati2)
    EditText dati2;
    @Bind(R.id.provinsi)
    EditText provinsi;
    @Bind(R.id.kabupaten)
    EditText kabupaten;
    @Bind(R.id.kecamatan)
    EditText kecamatan;
    @Bind(R.id.kelurahan)
    EditText kelurahan;
    @Bind(R.id.kode_dati2)
    EditText kode_dati2;
    @Bind(R.id.cbSesuai_KTP)
    CheckBox cbSesuai_KTP;
    @Bind(R.id.detail_rek)
    LinearLayout detail_rek;
    @Bind(R.id.layout_no_bukti)
    LinearLayout layout_no_bukti;
    @Bind(R.id.inquiry)
    Button inquiry;
    @Bind(R.id.simpan)
    Button simpan;
    /**
     * The latest inquiry that was started. It is kept so that a new inquiry can cancel one that is
     * still running.
     */
    private InquiryTask inquiryTask = null;
    private SessionManager session;
    private DatabaseHelper dbHelper;
    private List<Agunan> agunanList = null;
    private String cif;
    private String idPrakarsa;
    private String idAgunan;
    /**
     * Row count returned by updateAgunan. A value of zero keeps the screen open with an error
     * toast.
     */
    private int updateCount;
    private PersonalData personalData;
    /**
     * The category from the intent. The value "Simpanan" hides the layout_no_bukti row. saveAgunan
     * stores the value on the record unchanged.
     */
    private String kategoriAgunan = "";
    private ListPopupWindow popupWindow;
    /**
     * Backs the ownership popup's adapter. onItemClick indexes this same array with the clicked
     * position, so the two stay aligned because the adapter is built from it.
     */
    private String[] ownershipOptions = {"Milik Sendiri", "Milik Orang Lain"};
    /**
     * A reopened screen starts with these unset. A stored record therefore needs a fresh inquiry
     * before it can be saved again, even though its rekening value is restored into norek.
     */
    private boolean inquiryDone = false;
    private String inquiredNorek = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind, because the binder looks the views up
        // in the inflated layout.
        setContentView(R.layout.activity_simpanan);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Agunan Kas");
        ButterKnife.bind(this);
        Bundle extras = getIntent().getExtras();
        dbHelper = new DatabaseHelper(this);

        // Without extras nothing is loaded: idPrakarsa, idAgunan and personalData stay null, and
        // kategoriAgunan keeps its "" default.
        if (extras != null) {
            idPrakarsa = extras.getString("id_prakarsa");
            idAgunan = extras.getString("id_agunan");
            // personalData later feeds the cbSesuai_KTP checkbox. The null check below on agunan
            // covers the case where getAgunan returns null.
            personalData = dbHelper.getPersonalData(idPrakarsa);
            agunan = dbHelper.getAgunan(idAgunan);
            kategoriAgunan = extras.getString("kategori_agunan");
            // equalsIgnoreCase is called on the extra directly, so kategori_agunan must be present
            // whenever extras exist. For "Simpanan" the row is hidden and the field is set to "0",
            // which passes saveAgunan's non-empty check. A stored bilyet value read below then
            // replaces it.
            if (kategoriAgunan.equalsIgnoreCase("Simpanan")) {
                layout_no_bukti.setVisibility(View.GONE);
                this.no_bukti_milik.setText("0");
            }

            if (agunan != null) {
                // Comparing the serialized text skips records whose JSON is empty text or an empty
                // object. For example, a record whose JSON prints as "{}" fills nothing.
                if (!agunan.getJsonData().toString().equalsIgnoreCase("") && !agunan.getJsonData().toString().equalsIgnoreCase("{}")) {
                    try {
                        // getString throws for a missing key, so fields are filled in this order
                        // up to the first absent key. For example, a record lacking kode_pos keeps
                        // status_bukti_kepemilikan and alamat_agunan filled, but leaves kode_pos,
                        // every field after it, and the description and name untouched. These are
                        // the keys that saveAgunan writes.
                        JSONObject jsonObject = agunan.getJsonData();
                        status_bukti_kepemilikan.setText(jsonObject.getString("status_bukti_kepemilikan"));
                        alamat_agunan.setText(jsonObject.getString("alamat_agunan"));
                        kode_pos.setText(jsonObject.getString("kode_pos"));
                        kode_dati2.setText(jsonObject.getString("kode_dati2"));
                        provinsi.setText(jsonObject.getString("provinsi"));
                        kabupaten.setText(jsonObject.getString("kabupaten"));
                        kecamatan.setText(jsonObject.getString("kecamatan"));
                        kelurahan.setText(jsonObject.getString("kelurahan"));
                        no_bukti_milik.setText(jsonObject.getString("bilyet"));
                        // rekening is read only when it is present, so its absence does not stop
                        // the description and name from loading.
                        if (agunan.getJsonData().has("rekening")) {
                            norek.setText(agunan.getJsonData().getString("rekening"));
                        }
                        if (!agunan.getDeskripsiAgunan().equalsIgnoreCase("")) {
                            deskripsi_agunan.setText(agunan.getDeskripsiAgunan());
                        }
                        if (!agunan.getAtasNama().equalsIgnoreCase("")) {
                            atas_nama.setText(agunan.getAtasNama());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        //init value
        session = new SessionManager(this);
        dbHelper = new DatabaseHelper(this);
        inquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inquiryRekening();
            }
        });
        kode_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The postcode field, the four region fields and kode_dati2 are all handed to
                // ItemSearchDialog. The toast shows the text kode_dati2 has before the dialog
                // opens.
                ItemSearchDialog dialog = new ItemSearchDialog(SimpananActivity.this, kode_pos, provinsi, kabupaten, kecamatan, kelurahan, kode_dati2);
                Toast.makeText(SimpananActivity.this, "kode " + kode_dati2.getText().toString(), Toast.LENGTH_LONG).show();
                dialog.show();
            }
        });

        // The popup takes the place of typing in status_bukti_kepemilikan. It is anchored under
        // that field, it is modal, and it is 500 pixels high.
        popupWindow = new ListPopupWindow(this);
        popupWindow.setAdapter(new ArrayAdapter<String>(this,R.layout.lsit_item, ownershipOptions));
        popupWindow.setAnchorView(status_bukti_kepemilikan);
        popupWindow.setWidth(ListPopupWindow.WRAP_CONTENT);
        popupWindow.setHeight(500);
        popupWindow.setModal(true);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                status_bukti_kepemilikan.setText(ownershipOptions[position]);
                popupWindow.dismiss();
            }
        });
        status_bukti_kepemilikan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so it does not cover the list shown under the
                // field.
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                popupWindow.show();
            }
        });
        cbSesuai_KTP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box copies personalData's address into the seven address fields; if
                // personalData is null, the fields keep their text. Unchecking clears the same
                // seven fields, even when their text was typed by hand or loaded from the record.
                if (isChecked) {
                    if (personalData != null) {
                        alamat_agunan.setText(personalData.getAlamat());
                        kode_pos.setText(personalData.getKodePos());
                        provinsi.setText(personalData.getProvinsi());
                        kabupaten.setText(personalData.getKabupaten());
                        kecamatan.setText(personalData.getKecamatan());
                        kelurahan.setText(personalData.getKelurahan());
                        kode_dati2.setText(personalData.getKodeDati2());
                    }
                } else {
                    alamat_agunan.setText("");
                    kode_pos.setText("");
                    provinsi.setText("");
                    kabupaten.setText("");
                    kecamatan.setText("");
                    kelurahan.setText("");
                    kode_dati2.setText("");
                }
            }
        });
        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving is allowed only after an inquiry has succeeded for the account number
                // currently in the field. inquiryDone and inquiredNorek are set only in
                // InquiryTask's success branch.
                if (inquiryDone && inquiredNorek.equals(norek.getText().toString())) {
                    saveAgunan();
                } else {
                    // For example, inquiring "123" and then editing the field to "1234" lands here
                    // until "1234" has been inquired.
                    Toast.makeText(SimpananActivity.this, "Mohon inquiry rekening terlebih dahulu.", Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    /**
     * Checks that norek is not empty, then starts a new InquiryTask with the current text and the
     * views it should fill. On empty input it marks norek with an error and moves focus there
     * instead.
     */
    private void inquiryRekening() {
        String norekString = norek.getText().toString();
        boolean cancel = false;
        View focusView = null;
        if (TextUtils.isEmpty(norekString)) {
            norek.setError("Token cant be empty");
            focusView = norek;
            cancel = true;
        }
        View view = getCurrentFocus();
        if (!cancel) {
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            // A task that is still pending or running is cancelled with interruption first.
            // AsyncTask calls onCancelled rather than onPostExecute for a cancelled task, so an
            // older response cannot mark the newer number as inquired.
            if (inquiryTask != null && inquiryTask.getStatus() != AsyncTask.Status.FINISHED) {
                inquiryTask.cancel(true);
            }
            // The number is captured at this point, so later edits do not change what the task
            // sends. This is why simpan compares the field against inquiredNorek.
            inquiryTask = new InquiryTask(this, agunanList, norekString, nama, curr, tgl_open, tgl_jth_tempo, bal, tipe, detail_rek);
            inquiryTask.execute();

        } else {
            focusView.requestFocus();
        }
    }

    /**
     * Reads every form field, checks thirteen of them for emptiness and, when all pass, writes one
     * Agunan row built from the text. curr, tgl_open, tgl_jth_tempo and tipe are saved as they
     * are, without checks. Any exception, such as a JSONException from put, shows up as a toast
     * and the screen stays open.
     */
    private void saveAgunan() {
        try {
            String noBukti = no_bukti_milik.getText().toString();
            String deskripsiAgunan = deskripsi_agunan.getText().toString();
            String atasNama = atas_nama.getText().toString();
            String statusBuktiKepemilikan = status_bukti_kepemilikan.getText().toString();
            String alamatAgunan = alamat_agunan.getText().toString();
            String kodePos = kode_pos.getText().toString();
            String kodeDati2 = kode_dati2.getText().toString();
            String Provinsi = provinsi.getText().toString();
            String Kabupaten = kabupaten.getText().toString();
            String kecamatanText = kecamatan.getText().toString();
            String Kelurahan = kelurahan.getText().toString();

            String rekening = norek.getText().toString();
            String balance = bal.getText().toString();
            String nCurr = curr.getText().toString();
            String tglOpen = tgl_open.getText().toString();
            String tglJatuhTempo = tgl_jth_tempo.getText().toString();
            String tipeacct = tipe.getText().toString();
            boolean cancel = false;
            View focusView = null;

            // Every check runs, so each empty field gets its own error, and focusView ends on the
            // last failing field in this order. For example, with both no_bukti_milik and bal
            // empty, both show errors and focus goes to bal.
            if (TextUtils.isEmpty(noBukti)) {
                no_bukti_milik.setError("Invalid format");
                focusView = no_bukti_milik;
                cancel = true;
            }
            if (TextUtils.isEmpty(deskripsiAgunan)) {
                deskripsi_agunan.setError("Invalid format");
                focusView = deskripsi_agunan;
                cancel = true;
            }
            if (TextUtils.isEmpty(atasNama)) {
                atas_nama.setError("Invalid format");
                focusView = atas_nama;
                cancel = true;
            }
            if (TextUtils.isEmpty(statusBuktiKepemilikan)) {
                status_bukti_kepemilikan.setError("Invalid format");
                focusView = status_bukti_kepemilikan;
                cancel = true;
            }
            if (TextUtils.isEmpty(alamatAgunan)) {
                alamat_agunan.setError("Invalid format");
                focusView = alamat_agunan;
                cancel = true;
            }
            if (TextUtils.isEmpty(kodePos)) {
                kode_pos.setError("Invalid format");
                focusView = kode_pos;
                cancel = true;
            }
            if (TextUtils.isEmpty(kodeDati2)) {
                kode_dati2.setError("Invalid format");
                focusView = kode_dati2;
                cancel = true;
            }
            if (TextUtils.isEmpty(Provinsi)) {
                provinsi.setError("Invalid format");
                focusView = provinsi;
                cancel = true;
            }
            if (TextUtils.isEmpty(Kabupaten)) {
                kabupaten.setError("Invalid format");
                focusView = kabupaten;
                cancel = true;
            }
            if (TextUtils.isEmpty(kecamatanText)) {
                kecamatan.setError("Invalid format");
                focusView = kecamatan;
                cancel = true;
            }
            if (TextUtils.isEmpty(Kelurahan)) {
                kelurahan.setError("Invalid format");
                focusView = kelurahan;
                cancel = true;
            }
            if (TextUtils.isEmpty(rekening)) {
                norek.setError("Invalid format");
                focusView = norek;
                cancel = true;
            }
            if (TextUtils.isEmpty(balance)) {
                bal.setError("Invalid format");
                focusView = bal;
                cancel = true;
            }

            if (!cancel) {
                // These are the keys onCreate reads back, so a saved record reloads into the same
                // fields. The balance, the dates and tipeAcct are stored but not put back into the
                // form.
                JSONObject njsonData = new JSONObject();
                njsonData.put("status_bukti_kepemilikan", statusBuktiKepemilikan);
                njsonData.put("alamat_agunan", alamatAgunan);
                njsonData.put("kode_pos", kodePos);
                njsonData.put("kode_dati2", kodeDati2);
                njsonData.put("provinsi", Provinsi);
                njsonData.put("kabupaten", Kabupaten);
                njsonData.put("kecamatan", kecamatanText);
                njsonData.put("kelurahan", Kelurahan);
                njsonData.put("rekening", rekening);
                njsonData.put("bilyet", noBukti);
                njsonData.put("balance", balance);
                njsonData.put("tgl_open", tglOpen);
                njsonData.put("tgl_jatuh_tempo", tglJatuhTempo);
                njsonData.put("tgl_jatuh_tempo", tglJatuhTempo);
                njsonData.put("tipeAcct", tipeacct);

                //geodata
                JSONObject njsonGeoData = new JSONObject();
                // The geo data is stored with every value empty.
                njsonGeoData.put("latitude", "");
                njsonGeoData.put("longitude", "");
                njsonGeoData.put("longlat_note", "");
                njsonGeoData.put("last_update", "");


                // cif is stored as an empty string. The new Agunan reuses the ids from the intent,
                // so countAgunan and updateAgunan look up the same idAgunan that was loaded in
                // onCreate.
                this.cif = "";
                final Agunan agunan = new Agunan(idAgunan, idPrakarsa, cif, kategoriAgunan, atasNama, deskripsiAgunan,
                        njsonData, njsonGeoData);
                // A positive count chooses an update over an insert. After an update the screen
                // closes only if a row changed; after an insert it closes without looking at any
                // result.
                if (dbHelper.countAgunan(idAgunan) > 0) {
                    updateCount = dbHelper.updateAgunan(agunan);
                    if (updateCount > 0) {
                        finish();
                    } else {
                        Toast.makeText(this, "Gagal Update Data Agunan.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    //add the agunan
                    dbHelper.addAgunan(agunan);
                    finish();
                }
            } else {
                focusView.requestFocus();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The home button, enabled in onCreate, closes the screen. Any other item goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

    /**
     * Asynchronous task that inquires the details of a savings account from the server
     */
    public class InquiryTask extends AsyncTask<Integer, Integer, Integer> {
        private List<Agunan> agunanList;
        private ProgressDialog progressDialog;
        private Activity activity;
        private DatabaseHelper dbHelper;
        private String accountNumber;
        /**
         * Response values are stored here on the background thread. They are copied into the views
         * only in showResult, because views may only be touched from the main thread.
         */
        private String customerName;
        private String resultMessage;
        private ServiceUrls serverConfig;
        private SessionManager session;
        private EditText namaView;
        private EditText currencyView;
        private EditText openDateView;
        private EditText dueDateView;
        private EditText balanceView;
        private EditText tipeView;

        private String currency;
        private String openDate;
        private String dueDate;
        private String balance;
        private String accountType;
        private LinearLayout detailLayout;

        /**
         * Stores the number and the views to fill, and builds its own DatabaseHelper,
         * SessionManager and ServiceUrls from activity. As a non-static inner class it also writes
         * the enclosing activity's inquiryDone and inquiredNorek in showResult.
         */
        public InquiryTask(Activity act, List<Agunan> agunanList, String norek, EditText nama, EditText curr, EditText tgl_open, EditText tgl_jth_tempo, EditText bal, EditText tipe, LinearLayout detailLayout) {
            activity = act;
            accountNumber = norek;
            dbHelper = new DatabaseHelper(activity);
            session = new SessionManager(activity);
            this.agunanList = agunanList;
            serverConfig = new ServiceUrls();
            namaView = nama;
            currencyView = curr;
            openDateView = tgl_open;
            dueDateView = tgl_jth_tempo;
            balanceView = bal;
            tipeView = tipe;
            this.detailLayout = detailLayout;
        }

        /**
         * Returns 100 when responseCode is "00" and -4 when it is "403". It returns -1 for any
         * other code and for any exception, with resultMessage set on each failure path. The
         * published progress values are fixed milestones, not a measure of bytes transferred.
         */
        protected Integer requestInquiry(Integer... params) {
            int progress = 1;
            publishProgress(progress);
            Integer returnValue = 0;

            String base_url = serverConfig.getBaseUrl();

            HttpURLConnection connection = null;
            Scanner inStream = null;
            try {
                progress = 5;
                publishProgress(progress);
                // Each sleep is a point where cancel(true) interrupts the thread, which ends in
                // the InterruptedException branch.
                Thread.sleep(100);

                URL url = new URL(base_url);
                JSONObject requestData = new JSONObject();
                requestData.put("requestMethod", "inquirySA");
                requestData.put("user", session.getSessionString("pn"));
                requestData.put("branch", session.getSessionString("branch"));
                requestData.put("norek", accountNumber);
                requestData.put("client_apps", session.getSessionString("clientapps"));

                // The JSON is sent as a single URL-encoded form field named request. URL encoding
                // leaves only ASCII, so getBytes().length equals the character count PrintWriter
                // writes, which the fixed-length streaming mode requires.
                String urlParameters = "request=" + URLEncoder.encode(requestData.toString(), "UTF-8");
                progress = 6;
                publishProgress(progress);
                Thread.sleep(100);

                connection = (HttpURLConnection) url.openConnection();

                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setFixedLengthStreamingMode(urlParameters.getBytes().length);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty ("Authorization", "Bearer " + session.getSessionString("token"));

                progress = 7;
                publishProgress(progress);
                Thread.sleep(100);

                // Closing the writer flushes the body. getInputStream then waits for the reply and
                // throws IOException for an HTTP error status, which leads to the -1 result.
                PrintWriter out = new PrintWriter(connection.getOutputStream());
                out.print(urlParameters);
                out.close();

                progress = 10;
                publishProgress(progress);
                Thread.sleep(100);

                String content = "";
                inStream = new Scanner(connection.getInputStream());
                progress = 11;
                publishProgress(progress);
                Thread.sleep(100);

                // Lines are joined without separators, which JSON parsing tolerates because line
                // breaks are only whitespace between its tokens.
                while (inStream.hasNextLine()) {
                    content += inStream.nextLine();
                }
                progress = 11;
                publishProgress(progress);
                Thread.sleep(100);

                JSONObject respond = new JSONObject(content);

                // This code is read from the JSON body, not from the HTTP status. Only this field
                // produces the -4 result that sends the user back to login.
                if (respond.getString("responseCode").equals("00")) {
                    JSONObject data = respond.getJSONObject("responseData");


                    // getString throws if any of these six keys is missing, which turns an
                    // otherwise successful response into -1 with the JSON error message.
                    customerName = data.getString("nama");
                    currency = data.getString("curr");
                    openDate = data.getString("tgl_buka_rek");
                    dueDate = data.getString("tgl_jatuh_tempo");
                    balance = data.getString("saldo");
                    accountType = data.getString("tipe_kas");

                    progress = 100;
                    returnValue = progress;
                    publishProgress(progress);
                    resultMessage = "Download list prakarsa sukses.";
                } else if (respond.getString("responseCode").equals("403")) {
                    returnValue = -4;
                    publishProgress(-1);
                    resultMessage = "Download list prakarsa gagal.";
                } else {
                    returnValue = -1;
                    publishProgress(-1);
                    resultMessage = respond.getString("responseDesc");
                }

            } catch (ProtocolException ex) {
                returnValue = -1;
                publishProgress(-1);
                resultMessage = ex.getLocalizedMessage();
            } catch (MalformedURLException ex) {
                returnValue = -1;
                publishProgress(-1);
                resultMessage = ex.getLocalizedMessage();
            } catch (IOException ex) {
                returnValue = -1;
                publishProgress(-1);
                resultMessage = ex.getLocalizedMessage();
            } catch (JSONException ex) {
                returnValue = -1;
                publishProgress(-1);
                resultMessage = ex.getLocalizedMessage();
            } catch (InterruptedException ex) {
                returnValue = -1;
                publishProgress(-1);
                resultMessage = ex.getLocalizedMessage();
            } catch (Exception ex) {
                returnValue = -1;
                publishProgress(-1);
                resultMessage = ex.getLocalizedMessage();
            } finally {
                if (inStream != null) {
                    inStream.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return returnValue;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created on the main thread before doInBackground starts, and
            // showResult closes it.
            progressDialog = LoadingDialog.createDialog(activity);
            if (progressDialog != null)
                progressDialog.show();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            return requestInquiry(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            showResult(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        protected void updateProgress(Integer... values) {
            switch (values[0]) {
                case -1:
                    break;
                case 1:
                    break;

            }
        }

        /**
         * Runs on the main thread with requestInquiry's result. -1 shows the message. -4 sets the
         * session's offline flag, closes this screen and opens LoginActivity with
         * FLAG_ACTIVITY_CLEAR_TOP. Any other value, which in practice is 100, fills the detail
         * views, shows detail_rek and records the inquired number.
         */
        protected void showResult(Integer result) {
            super.onPostExecute(result);
            try {
                if (result.equals(-1)) {
                    Toast.makeText(activity, this.resultMessage, Toast.LENGTH_LONG).show();
                } else if (result.equals(-4)) {
                    session.saveBoolean("offline", true);
                    session.applyChanges();
                    activity.finish();
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    Toast.makeText(activity, this.resultMessage, Toast.LENGTH_LONG).show();
                } else {
                    namaView.setText(customerName);
                    currencyView.setText(currency);
                    openDateView.setText(openDate);
                    dueDateView.setText(dueDate);
                    balanceView.setText(balance);
                    tipeView.setText(accountType);

                    detailLayout.setVisibility(View.VISIBLE);
                    inquiryDone = true;
                    inquiredNorek = accountNumber;
                }
                // The dialog is hidden and dismissed after all three outcomes, including the -4
                // path that has already finished the activity.
                if (this.progressDialog != null) {
                    progressDialog.hide();
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            } catch (Exception e) {
                progressDialog = null;
            } finally {
                progressDialog = null;
            }

        }

    }
}
