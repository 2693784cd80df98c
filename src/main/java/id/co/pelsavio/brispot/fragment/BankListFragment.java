/*
 * Shows a loan application's bank mutation lists next to a non-financial analysis form, saves the
 * form to the local database and uploads it, together with the stored mutations, to a remote
 * service. onCreate loads the application's stored record and daily activity from DatabaseHelper
 * using the fragment arguments. onCreateView binds the views, fills the form from the record, and
 * wires buttons that open BankMutationDialog to add or edit mutations. Every dialog result calls
 * refreshLists, which rebuilds both ListViews from the database. The save button writes the record
 * locally, then starts InsertCharCapTask, which posts the record and mutations as form-encoded
 * JSON and reports the outcome back on the UI thread.
 */
package id.co.pelsavio.brispot.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.ResultCallback;
import id.co.pelsavio.brispot.model.BankMutation;
import id.co.pelsavio.brispot.model.DailyActivity2;
import id.co.pelsavio.brispot.model.NonfinancialRecord;
import id.co.pelsavio.brispot.util.BankMutationDialog;
import id.co.pelsavio.brispot.util.CurrencyTextWatcher;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.DialogLanjutAgunan;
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
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * View fields are only assigned in onCreateView, while the database, session, record and
 * application fields are set in onCreate, so the click handlers and refreshLists depend on both
 * having run first.
 */
public class BankListFragment extends Fragment {

    private ImageButton addBriButton, addOtherButton;

    private ListView listBri, listOther;

    private EditText ratasPenjualan, karakterInput, produksiInput, manajemenInput;
    private EditText pemasaranInput, persainganInput, perencanaanBisnisInput, kesimpulanInput;

    private LinearLayout layout1, lnList, lnList2;

    Button simpanButton;

    /**
     * Entry tapped most recently in either list; it is replaced on each item click and handed to
     * BankMutationDialog in edit mode.
     */
    private BankMutation selectedMutation = null;
    /**
     * Both mutation lists are replaced on every refreshLists call, and the item click handlers
     * index into them by list position, so they must be reloaded whenever the adapters are
     * rebuilt.
     */
    private ArrayList<BankMutation> bankMutationsBri;
    private ArrayList<BankMutation> bankMutationsLain;

    private int position;

    /**
     * Filled from the "id" argument; it keys the non-financial record and the mutations in the
     * database and is also sent to the service as refno.
     */
    private String applicationId = "";

    /**
     * Filled from the "id_daily" argument and used only to load the DailyActivity2 whose data JSON
     * holds the requested amount.
     */
    private String idDaily = "";

    private SessionManager session;

    /**
     * Request code compared in onActivityResult; only results carrying this value are handled
     * there.
     */
    private int requestCode = 101;

    private DatabaseHelper database = null;
    private InsertCharCapTask saveTask;

    /**
     * Parsed again from the application's data JSON on each save click.
     */
    private JSONObject responseJson = null;

    String ratasValue = "";

    /**
     * Null until a record exists for applicationId; after the first save inserts one it is read
     * back, so later saves take the update branch.
     */
    NonfinancialRecord record;

    private DailyActivity2 application;

    private String besarPengajuan;

    /**
     * Stays 0 when no amount is found, which sends the save down the branch without required
     * fields; because it is a field, a value parsed on an earlier click remains if a later parse
     * is skipped.
     */
    private double besarPengajuanAmount = 0;

    /**
     * Packs the arguments into the Bundle that onCreate reads back by the same keys, so the
     * fragment has to be built here or with the same keys or onCreate fails.
     */
    public static BankListFragment newInstance(int position, String id, String idDaily, String type) {
        BankListFragment fragment = new BankListFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("id", id);
        args.putString("id_daily", idDaily);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is dereferenced directly, so a fragment created without arguments throws
        // here.
        position = getArguments().getInt("position");
        applicationId = getArguments().getString("id");
        idDaily = getArguments().getString("id_daily");
        database = new DatabaseHelper(getActivity());
        session = new SessionManager(getActivity());
        // May return null when nothing has been saved yet for this application; onCreateView then
        // leaves the form empty and the first save inserts instead of updating.
        record = database.getNonfinancialRecord(applicationId);
        application = database.getDailyActivity(idDaily);
        Toast.makeText(getActivity(),"id",Toast.LENGTH_SHORT).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list_bank, container, false);

        //Button
        addBriButton = (ImageButton) v.findViewById(R.id.tambah_bri);
        addOtherButton = (ImageButton) v.findViewById(R.id.tambah_lain);


        //ListView
        listBri = (ListView) v.findViewById(R.id.list_view_bri);
        listOther = (ListView) v.findViewById(R.id.list_view_lain);

        //EditText
        karakterInput = (EditText) v.findViewById(R.id.karakter);
        produksiInput = (EditText) v.findViewById(R.id.produksi);
        ratasPenjualan = (EditText) v.findViewById(R.id.ratas_penjualan);
        manajemenInput = (EditText) v.findViewById(R.id.manajemen);
        kesimpulanInput = (EditText) v.findViewById(R.id.kesimpulan);
        pemasaranInput = (EditText) v.findViewById(R.id.pemasaran);
        persainganInput = (EditText) v.findViewById(R.id.persaingan);
        perencanaanBisnisInput = (EditText) v.findViewById(R.id.perencanaan_bisnis);

        //Button
        simpanButton = (Button) v.findViewById(R.id.simpan);

        //Linear layout
        layout1 = (LinearLayout) v.findViewById(R.id.layout1);
        lnList = (LinearLayout) v.findViewById(R.id.ln_list);
        lnList2 = (LinearLayout) v.findViewById(R.id.ln_list2);

        // The watcher is attached before the stored value is set below, so the restored text also
        // passes through it.
        ratasPenjualan.addTextChangedListener(new CurrencyTextWatcher(ratasPenjualan));

        if (record != null) {
            ratasPenjualan.setText(record.getRatasPenjualanBri());
            karakterInput.setText(record.getAnalisaChar());
            produksiInput.setText(record.getAnalisaProduksi());
            manajemenInput.setText(record.getAnalisaManajemen());
            pemasaranInput.setText(record.getAnalisaPemasaran());
            persainganInput.setText(record.getAnalisaPersaingan());
            perencanaanBisnisInput.setText(record.getAnalisaPerencanaanBisnis());
        }

        // A new BRI mutation needs an average sales value first, because the dialog is opened in
        // mode 0 with applicationId and the current sales text rather than an existing mutation.
        addBriButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean cancel = false;
                View focusView = null;
                if (ratasPenjualan.getText().toString().equalsIgnoreCase("")) {
                    ratasPenjualan.setError("Inputan dibutuhkan.");
                    cancel = true;
                    focusView = ratasPenjualan;
                }
                if (cancel == false) {
                    BankMutationDialog bmd = new BankMutationDialog(getContext(), applicationId, "bri", 0, ratasPenjualan.getText().toString());
                    bmd.show();
                    bmd.setListener(new ResultCallback() {
                        @Override
                        public void onResult(Object result) {

                            // The list container grows by 180 pixels for every added entry,
                            // computed from its current measured size; the new params replace the
                            // ones from the layout.
                            lnList.setLayoutParams(new LinearLayout.LayoutParams(lnList.getWidth(), lnList.getHeight() + 180));
                            layout1.invalidate();
                            lnList.invalidate();

                            listBri.invalidateViews();

                            // The dialog saves to the database, so reloading from it is what makes
                            // the new entry appear in the list.
                            refreshLists();
                        }
                    });
                } else {
                    focusView.requestFocus();
                }
            }
        });
        // Same flow as the BRI button but tagged "lain" and resizing the second container; on
        // missing sales input it also shows a toast before moving focus.
        addOtherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean cancel = false;
                View focusView = null;
                if (ratasPenjualan.getText().toString().equalsIgnoreCase("")) {
                    ratasPenjualan.setError("Inputan dibutuhkan.");
                    cancel = true;
                    focusView = ratasPenjualan;
                }
                if (cancel == false) {
                    BankMutationDialog bmd = new BankMutationDialog(getContext(), applicationId, "lain", 0, ratasPenjualan.getText().toString());
                    bmd.show();
                    bmd.setListener(new ResultCallback() {
                        @Override
                        public void onResult(Object result) {

                            lnList2.setLayoutParams(new LinearLayout.LayoutParams(lnList2.getWidth(), lnList2.getHeight() + 180));
                            layout1.invalidate();
                            lnList2.invalidate();

                            listOther.invalidateViews();

                            refreshLists();
                        }
                    });
                } else {
                    Toast.makeText(getActivity(), "Silahkan isi Ratas penjualan terlebih dahulu", Toast.LENGTH_LONG).show();
                    focusView.requestFocus();
                }
            }
        });

        // Populates both lists before the item click listeners below are attached, so those
        // listeners always have a non-null list to index.
        refreshLists();

        listBri.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight to an index because refreshLists keeps one row per
                // mutation in the same order.
                selectedMutation = bankMutationsBri.get(position);
                BankMutationDialog bmd = new BankMutationDialog(getContext(), selectedMutation, "bri", 1, ratasPenjualan.getText().toString());
                bmd.show();
                bmd.setListener(new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        // The dialog's result is cast to String; a non-empty result shrinks the
                        // container by 180 pixels, undoing one add, while an empty result only
                        // reloads the lists.
                        String apa = (String) result;
                        if (!apa.equals("")) {
                            lnList.setLayoutParams(new LinearLayout.LayoutParams(lnList.getWidth(), lnList.getHeight() - 180));
                            layout1.invalidate();
                            lnList.invalidate();
                            listBri.invalidateViews();
                        }
                        refreshLists();
                    }


                });
            }
        });

        listOther.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Edits an entry of the other-bank list in mode 1, indexing bankMutationsLain from
                // the latest refresh.
                selectedMutation = bankMutationsLain.get(position);
                BankMutationDialog bmd = new BankMutationDialog(getContext(), selectedMutation, "lain", 1, ratasPenjualan.getText().toString());
                bmd.show();
                bmd.setListener(new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        String apa = (String) result;
                        if (!apa.equals("")) {
                            lnList2.setLayoutParams(new LinearLayout.LayoutParams(lnList2.getWidth(), lnList2.getHeight() - 180));
                            layout1.invalidate();
                            lnList2.invalidate();
                            listOther.invalidateViews();
                        }
                        refreshLists();
                    }


                });
            }
        });

        // Validates the analysis fields, reads the requested amount from the daily activity, then
        // saves locally and uploads; the validation result only blocks saving when the amount is
        // above the limit below.
        simpanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean cancel = false;
                View focusView = null;
                // Each later check overwrites focusView, so focus goes to the last empty field in
                // this order; for example, with karakter and persaingan both empty, persaingan
                // gets focus.
                if (karakterInput.getText().toString().equalsIgnoreCase("")) {
                    cancel = true;
                    focusView = karakterInput;
                }
                if (produksiInput.getText().toString().equalsIgnoreCase("")) {
                    cancel = true;
                    focusView = produksiInput;
                }

                if (manajemenInput.getText().toString().equalsIgnoreCase("")) {
                    cancel = true;
                    focusView = manajemenInput;
                }

                if (pemasaranInput.getText().toString().equalsIgnoreCase("")) {
                    cancel = true;
                    focusView = pemasaranInput;
                }
                if (persainganInput.getText().toString().equalsIgnoreCase("")) {
                    cancel = true;
                    focusView = persainganInput;
                }

                if (perencanaanBisnisInput.getText().toString().equalsIgnoreCase("")) {
                    cancel = true;
                    focusView = perencanaanBisnisInput;
                }


                try {
                    // A JSONException is only logged, leaving besarPengajuan at whatever it held
                    // before, possibly from an earlier click.
                    responseJson = new JSONObject(application.getDataJson());
                    besarPengajuan = responseJson.getString("besar_pengajuan");
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                if (besarPengajuan != null && !besarPengajuan.equalsIgnoreCase("")) {
                    besarPengajuan = besarPengajuan.replace(".", "");
                    besarPengajuan = besarPengajuan.replace(",", "");
                    besarPengajuanAmount = Double.parseDouble(besarPengajuan);
                }

                // The analysis fields are only required for amounts above this limit
                if (besarPengajuanAmount > 2000000000) {
                    // Only in this branch does an empty analysis field stop the save and move
                    // focus instead.
                    if (cancel == false) {
                        // The sales figure is stored without separators; for example "1.250.000"
                        // is saved as "1250000".
                        ratasValue = ratasPenjualan.getText().toString().replace(".", "");
                        ratasValue = ratasValue.replace(",", "");

                        // The insert path runs when no record was loaded or saved yet; otherwise
                        // the loaded record is changed in place and updated.
                        if (record == null) {
                            NonfinancialRecord newRecord = new NonfinancialRecord();
                            newRecord.setApplicationId(applicationId);
                            newRecord.setRatasPenjualanBri(ratasValue);
                            // The single sales input is stored as both the BRI and the other-bank
                            // average, and both are sent to the service.
                            newRecord.setRatasPenjualanLain(ratasValue);
                            newRecord.setAnalisaChar(karakterInput.getText().toString());
                            newRecord.setAnalisaProduksi(produksiInput.getText().toString());
                            newRecord.setAnalisaManajemen(manajemenInput.getText().toString());
                            newRecord.setAnalisaPemasaran(pemasaranInput.getText().toString());
                            newRecord.setAnalisaPersaingan(persainganInput.getText().toString());
                            newRecord.setAnalisaPerencanaanBisnis(perencanaanBisnisInput.getText().toString());
                            database.insertNonfinancialRecord(newRecord);
                            // Reading the record back makes the next save on this screen update
                            // the stored row instead of inserting again.
                            record = database.getNonfinancialRecord(applicationId);
                            // The task receives the object built above, not the one just read
                            // back; both carry the same form values.
                            saveTask = (InsertCharCapTask) new InsertCharCapTask(getActivity(), session, applicationId, newRecord).execute();
                        } else {
                            record.setRatasPenjualanBri(ratasValue);
                            record.setRatasPenjualanLain(ratasValue);
                            record.setAnalisaChar(karakterInput.getText().toString());
                            record.setAnalisaProduksi(produksiInput.getText().toString());
                            record.setAnalisaManajemen(manajemenInput.getText().toString());
                            record.setAnalisaPemasaran(pemasaranInput.getText().toString());
                            record.setAnalisaPersaingan(persainganInput.getText().toString());
                            record.setAnalisaPerencanaanBisnis(perencanaanBisnisInput.getText().toString());
                            database.updateNonfinancialRecord(record);
                            saveTask = (InsertCharCapTask) new InsertCharCapTask(getActivity(), session, applicationId, record).execute();

                        }


                    } else {
                        focusView.requestFocus();
                    }
                } else {
                    ratasValue = ratasPenjualan.getText().toString().replace(".", "");
                    ratasValue = ratasValue.replace(",", "");

                    if (record == null) {
                        NonfinancialRecord newRecord = new NonfinancialRecord();
                        newRecord.setApplicationId(applicationId);
                        newRecord.setRatasPenjualanBri(ratasValue);
                        newRecord.setRatasPenjualanLain(ratasValue);
                        newRecord.setAnalisaChar(karakterInput.getText().toString());
                        newRecord.setAnalisaProduksi(produksiInput.getText().toString());
                        newRecord.setAnalisaManajemen(manajemenInput.getText().toString());
                        newRecord.setAnalisaPemasaran(pemasaranInput.getText().toString());
                        newRecord.setAnalisaPersaingan(persainganInput.getText().toString());
                        newRecord.setAnalisaPerencanaanBisnis(perencanaanBisnisInput.getText().toString());
                        database.insertNonfinancialRecord(newRecord);
                        record = database.getNonfinancialRecord(applicationId);
                        saveTask = (InsertCharCapTask) new InsertCharCapTask(getActivity(), session, applicationId, newRecord).execute();
                    } else {
                        record.setRatasPenjualanBri(ratasValue);
                        record.setRatasPenjualanLain(ratasValue);
                        record.setAnalisaChar(karakterInput.getText().toString());
                        record.setAnalisaProduksi(produksiInput.getText().toString());
                        record.setAnalisaManajemen(manajemenInput.getText().toString());
                        record.setAnalisaPemasaran(pemasaranInput.getText().toString());
                        record.setAnalisaPersaingan(persainganInput.getText().toString());
                        record.setAnalisaPerencanaanBisnis(perencanaanBisnisInput.getText().toString());
                        database.updateNonfinancialRecord(record);
                        saveTask = (InsertCharCapTask) new InsertCharCapTask(getActivity(), session, applicationId, record).execute();

                    }

                }
            }

        });
        return v;
    }

    /**
     * Reloads both mutation lists from the database for applicationId and rebuilds each ListView's
     * adapter from scratch; it is called once when the view is built and after every dialog
     * result.
     */
    private void refreshLists() {
        bankMutationsBri = database.getBriMutations(applicationId);
        bankMutationsLain = database.getOtherBankMutations(applicationId);

        if (bankMutationsBri.size() >= 0) {

            // The array is sized to the full list and entries with a null bank name are shown
            // as empty rows, so list positions match bankMutationsBri indexes used by the click
            // handler.
            String[] itemsBri = new String[bankMutationsBri.size()];
            int index = 0;
            for (BankMutation bm : bankMutationsBri) {
                if (bm.getBankName() != null) {
                    itemsBri[index++] = bm.getBankName();
                } else {
                    itemsBri[index++] = "";
                }
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.general_list_view, R.id.title,
                    itemsBri);
            listBri.setAdapter(adapter);
            listBri.setClipToPadding(false);
            listBri.setDivider(null);
            // The 8 dp gap is converted to pixels for the screen; at a density of 2.0 it becomes
            // 16 pixels.
            int dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    8, getResources().getDisplayMetrics());
            listBri.setDividerHeight(dividerHeight);
            listBri.setFadingEdgeLength(0);
            listBri.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        }

        if (bankMutationsLain.size() >= 0) {

            // Other-bank rows are built the same way, one per entry with a blank for a missing
            // bank name, so the second list's positions line up with bankMutationsLain.
            String[] itemsLain = new String[bankMutationsLain.size()];
            int index = 0;
            for (BankMutation bm : bankMutationsLain) {
                if (bm.getBankName() != null) {
                    itemsLain[index++] = bm.getBankName();
                } else {
                    itemsLain[index++] = "";
                }

            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.general_list_view, R.id.title,
                    itemsLain);
            listOther.setAdapter(adapter);
            listOther.setClipToPadding(false);
            listOther.setDivider(null);
            int dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    8, getResources().getDisplayMetrics());
            listOther.setDividerHeight(dividerHeight);
            listOther.setFadingEdgeLength(0);
            listOther.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 101 are read, taking the "date" extra from the returned
        // intent.
        if (requestCode == this.requestCode) {
            String date = data.getStringExtra("date");
        }
    }

    /**
     * Inner, non-static task that uploads one non-financial record with the application's
     * mutations; because it is inner it reads applicationId and getActivity from the enclosing
     * fragment. Its result codes are 100 for success, -4 for response code "02", -5 for no
     * network, -1 for any exception and 0 for any other response code.
     */
    public class InsertCharCapTask extends AsyncTask<Integer, Integer, Integer> {

        private Activity activity;
        private ProgressDialog progressDialog;
        private SessionManager session;
        private ServiceUrls apiConfig;
        private DatabaseHelper database;

        NonfinancialRecord record;
        /**
         * Sent as the request's refno; the fragment passes applicationId here, so it matches the
         * key used to read the mutations.
         */
        private String refno = "";

        private String responseDesc;

        public InsertCharCapTask(Activity hostActivity, SessionManager sessionManager, String refNumber, NonfinancialRecord charCapRecord) {
            super();
            activity = hostActivity;
            session = sessionManager;
            refno = refNumber;
            record = charCapRecord;
            // Builds its own DatabaseHelper from the host activity instead of sharing the
            // fragment's instance.
            database = new DatabaseHelper(activity);
            apiConfig = new ServiceUrls();
        }

        /**
         * A network type the device lacks is skipped; any other failure yields false, so the
         * upload reports no connection instead of crashing.
         */
        public boolean isNetworkAvailable() {
            // Connectivity is looked up through the enclosing fragment's activity rather than the
            // activity field, and only the mobile and Wi-Fi network types are checked; a
            // connection of any other type yields false.
            boolean result = false;
            try {
                ConnectivityManager cm =
                        (ConnectivityManager) BankListFragment.this.getActivity().getSystemService(
                                Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                result =
                        (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                                || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
            } catch (Exception ex) {
            }
            return result;
        }

        /**
         * Runs off the UI thread: builds the request from the database and the record, posts it,
         * and maps the outcome to an integer plus responseDesc, which showResult reads after
         * completion.
         */
        protected Integer doInBackground(Integer... v) {
            Integer result = 0;
            this.publishProgress(1);
            // Endpoint comes from ServiceUrls; a malformed value fails at new URL below and ends
            // with result -1.
            String rawServiceUrl = apiConfig.getBaseUrlSme();
            HttpURLConnection serviceConnection = null;
            try {
                // Without mobile or Wi-Fi connectivity no request is built and the else branch
                // sets result -5 with a fixed message.
                if (isNetworkAvailable()) {
                    this.publishProgress(5);
                    // Six 100 ms pauses in this path add at least 600 ms to every upload.
                    Thread.sleep(100L);
                    URL serviceUrl = new URL(rawServiceUrl);
                    String requestJson = "";
                    String httpReponseJson = "";
                    JSONArray mutationBriJson = new JSONArray();
                    JSONArray mutationOtherJson = new JSONArray();
                    String requestBody = "";
                    // Mutations are read again from the database at run time, so the request
                    // carries what is stored then, not the fragment's lists.
                    ArrayList<BankMutation> briMutations = database.getBriMutations(applicationId);
                    for (BankMutation mutation : briMutations) {
                        JSONObject bmJson = new JSONObject();
                        // BRI entries carry the literal bank "BRI", other entries their stored
                        // bank name; both kinds put the account number under the "norek_bri" key.
                        bmJson.put("bank", "BRI");
                        bmJson.put("norek_bri", mutation.getAccountNumber());
                        bmJson.put("mutasi_kredit", mutation.getMutasiKredit());
                        bmJson.put("prct_kredit", mutation.getPrctKredit());
                        mutationBriJson.put(bmJson);
                    }
                    ArrayList<BankMutation> otherMutations = database.getOtherBankMutations(applicationId);
                    for (BankMutation mutation : otherMutations) {
                        JSONObject bmJson = new JSONObject();
                        bmJson.put("bank", mutation.getBankName());
                        bmJson.put("norek_bri", mutation.getAccountNumber());
                        bmJson.put("mutasi_kredit", mutation.getMutasiKredit());
                        bmJson.put("prct_kredit", mutation.getPrctKredit());
                        mutationOtherJson.put(bmJson);
                    }
                    JSONObject requestDataJson = new JSONObject();
                    requestDataJson.put("ratas_penjualan_bank_bri", record.getRatasPenjualanBri());
                    requestDataJson.put("ratas_penjualan_bank_lain", record.getRatasPenjualanLain());
                    requestDataJson.put("mutasi_bank_bri", mutationBriJson);
                    requestDataJson.put("mutasi_bank_lainya", mutationOtherJson);
                    requestDataJson.put("analisa_char", record.getAnalisaChar());
                    requestDataJson.put("analisa_produksi", record.getAnalisaProduksi());
                    requestDataJson.put("analisa_manajemen", record.getAnalisaManajemen());
                    requestDataJson.put("analisa_pemasaran", record.getAnalisaPemasaran());
                    requestDataJson.put("analisa_persaingan", record.getAnalisaPersaingan());
                    requestDataJson.put("analisa_perencanaan_bisnis", record.getAnalisaPerencanaanBisnis());
                    JSONObject requestInput = new JSONObject();
                    requestInput.put("requestMethod", "insertCharCap");
                    // User, branch and, below, the bearer token are read from SessionManager under
                    // the keys "pn", "branch" and "token".
                    requestInput.put("user", session.getSessionString("pn"));
                    requestInput.put("branch", session.getSessionString("branch"));
                    requestInput.put("refno", refno);
                    requestInput.put("requestData", requestDataJson);
                    requestJson = requestInput.toString();

                    // The JSON is URL-encoded into a single "request" form field; URL-encoded
                    // output is plain ASCII, so the byte count used for fixed-length streaming
                    // equals the character count.
                    requestBody = "request=" + URLEncoder.encode(requestJson, "UTF-8");

                    this.publishProgress(6);
                    Thread.sleep(100L);
                    serviceConnection = (HttpURLConnection)serviceUrl.openConnection();
                    serviceConnection.setDoOutput(true);
                    serviceConnection.setRequestMethod("POST");
                    // Fixed-length mode needs this exact byte count; writing a body of a different
                    // length makes the connection fail with an IOException.
                    serviceConnection.setFixedLengthStreamingMode(requestBody.getBytes().length);
                    serviceConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    serviceConnection.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));

                    this.publishProgress(7);
                    Thread.sleep(100L);
                    PrintWriter out = new PrintWriter(serviceConnection.getOutputStream());
                    out.print(requestBody);
                    out.close();

                    this.publishProgress(10);
                    Thread.sleep(100L);
                    String responseBody = "";
                    // An HTTP error status makes getInputStream throw an IOException, which ends
                    // in result -1 with that exception's message.
                    Scanner inStream = new Scanner(serviceConnection.getInputStream());

                    this.publishProgress(11);
                    Thread.sleep(100L);
                    // Lines are joined without separators, which is enough for a JSON body but
                    // drops any newlines inside string values.
                    while (inStream.hasNextLine()) {
                        responseBody += (inStream.nextLine());
                    }
                    this.publishProgress(11);
                    Thread.sleep(100L);
                    httpReponseJson = responseBody.toString();

                    // This local responseJson shadows the fragment field of the same name, which
                    // is left untouched by the upload.
                    JSONObject responseJson = new JSONObject(httpReponseJson);
                    // Only "00" and "02" set a result; any other code keeps result 0, which
                    // showResult treats as a failure with the server's responseDesc.
                    if (responseJson.getString("responseCode").equals("00")) {
                        result = 100;
                        this.publishProgress(100);
                        responseDesc = responseJson.getString("responseDesc");
                        Log.i("sukses", "yeyy");
                    } else if (responseJson.getString("responseCode").equals("02")) {

                        // Response code "02" yields -4 with the server's message, and any other
                        // non-success path ends in showResult's failure branch.
                        result = -4;
                        Log.i("sukses", "gagal");
                        this.publishProgress(-1);
                        responseDesc = responseJson.getString("responseDesc");
                    } else {
                        responseDesc = responseJson.optString("responseDesc");
                    }
                } else {
                    Log.i("sukses", "gagal");
                    result = -5;
                    this.publishProgress(-1);
                    this.responseDesc = "Gagal menghubungkan ke host." + "\n" + "Tidak Ada Koneksi Internet";
                }
            } catch (ProtocolException ex) {
                Log.i("sukses", "gagal");
                result = -1;
                this.publishProgress(-1);
                responseDesc = ex.getLocalizedMessage();
            } catch (MalformedURLException ex) {
                Log.i("sukses", "gagal");
                result = -1;
                this.publishProgress(-1);
                responseDesc = ex.getLocalizedMessage();
            } catch (IOException ex) {
                Log.i("sukses", "gagal");
                result = -1;
                this.publishProgress(-1);
                responseDesc = ex.getLocalizedMessage();
            } catch (JSONException ex) {
                Log.i("sukses", "gagal");
                result = -1;
                this.publishProgress(-1);
                responseDesc = ex.getLocalizedMessage();
            } catch (InterruptedException ex) {
                Log.i("sukses", "gagal");
                result = -1;
                this.publishProgress(-1);
                responseDesc = ex.getLocalizedMessage();
            } catch (Exception ex) {
                Log.i("sukses", "gagal");
                result = -1;
                this.publishProgress(-1);
                responseDesc = ex.getLocalizedMessage();
            } finally {
                // The connection is released on every path, including after exceptions, once it
                // has been opened.
                if (serviceConnection != null) {
                    serviceConnection.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog is shown before doInBackground starts; LoadingDialog may return
            // null, in which case nothing is shown.
            progressDialog = LoadingDialog.createDialog(activity);
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Completion is routed to showResult, which also calls the superclass onPostExecute.
            showResult(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        /**
         * Receives each value published from doInBackground on the UI thread, reading only the
         * first one.
         */
        protected void updateProgress(Integer... values) {
            int progressValue = values[0];
        }

        /**
         * Only result 100 counts as success: it shows the server message and opens
         * DialogLanjutAgunan for applicationId. Every other code (0, -1, -4, -5) shows a Snackbar
         * on the activity's content view with responseDesc appended.
         */
        protected void showResult(Integer result) {
            super.onPostExecute(result);
            try {
                if (result.equals(100)) {
                    progressDialog.setProgress(result);
                    Toast.makeText(activity, responseDesc, Toast.LENGTH_LONG).show();
                    DialogLanjutAgunan lanjutAgunan = new DialogLanjutAgunan(activity, applicationId);
                    lanjutAgunan.show();

                } else {
                    progressDialog.setProgress(0);
                    Snackbar.make(activity.findViewById(android.R.id.content), "Gagal menambahkan Data Nonfinansial\n" + responseDesc, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
                // The dialog is hidden and dismissed, and the finally block clears the reference
                // whether or not an exception occurred.
                if (progressDialog != null) {
                    progressDialog.hide();
                    progressDialog.dismiss();
                }
            } catch (Exception ex) {
                progressDialog = null;
            } finally {
                progressDialog = null;
            }
        }
    }
}
