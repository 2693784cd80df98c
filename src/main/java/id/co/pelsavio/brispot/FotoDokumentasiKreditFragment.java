/*
 * Lists fifteen credit documentation photo categories for one prakarsa. Tapping a row opens the
 * matching capture or list screen, and the lanjut button uploads every stored photo to the
 * document upload service. newInstance writes the page position, prakarsa id and daily id into the
 * arguments bundle, and onCreate requires them. Three parallel arrays, indexed by list row, supply
 * each row's title, folder key and single/multiple flag. UploadDokumentasiTask walks fixed
 * per-category folders under the app's internal files directory off the main thread, posting each
 * file through uploadFile, and on success asks the host LknProspekActivity to move past this page.
 */
package id.co.pelsavio.brispot;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import id.co.pelsavio.brispot.model.AlamatPrakarsa;
import id.co.pelsavio.brispot.model.DailyActivity2;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.LoadingDialog;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;
import id.co.pelsavio.brispot.util.Streams;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FotoDokumentasiKreditFragment extends Fragment {

    /**
     * Prakarsa id read from the arguments. It names the photo folder tree, is sent as refno, and
     * is handed to every opened screen as id_prakarsa.
     */
    private String idPrakarsa;
    /**
     * Parallel to jeniskelaminvalue by index: the label at index 0 pairs with code L, the label at
     * index 1 with code P.
     */
    private String[] jeniskelamin = { "Laki - Laki" ,"Perempuan"};
    private String[] jeniskelaminvalue = { "L" ,"P"};
    /**
     * This fragment's page index in the host's pager, from the arguments; onPostExecute passes it
     * to goToPageAfter. Inside onItemClick the parameter of the same name shadows it and holds the
     * tapped row instead.
     */
    private int position;
    private ListView Mlistview;
    Button lanjut;

    /**
     * The request code that onActivityResult compares incoming results against.
     */
    private int requestCode = 101;
    private String selectedTime = "";
    private String idDaily;
    private DatabaseHelper database = null;
    private SessionManager session;
    /**
     * The task most recently started by the lanjut button; each tap replaces it with a new task.
     */
    private UploadDokumentasiTask uploadTask;
    /**
     * Indexed by list row like infofoto and foto_title, fifteen entries each. Rows 0 to 13 are
     * single and row 14, Lain-Lain, is multiple; row 14 is also the one routed to
     * ListDetailDokumentasiKredit.
     */
    String[] boolfoto = {"single","single","single","single","single","single","single","single","single","single","single","single","single","single","multiple"};
    /**
     * Folder key per list row, sent as jenis_foto. The adapter's row index reads all three arrays,
     * so their order must match; the folder list in doInBackground is written out separately and
     * does not follow this array.
     */
    String[] infofoto = {"tempat_usaha","nasabah","ktp","agunan","akta_pendirian","sk_pendirian","akta_perubahan",
            "sk_perubahan","tdp","situ","siujik","ape","api","skud","lain_lain"};

    /**
     * Row titles shown by the adapter, in the same order as infofoto and boolfoto; adding a row
     * means adding an entry to all three arrays.
     */
    String[] foto_title = {"Foto Usaha","Foto Nasabah","Foto KTP","Foto Sertifikat Agunan","Foto Akta Pendirian Perusahaan","SK Kemenkumham Pendirian Perusahaan",
            "Foto Akta Perubahan Terakhir","SK Kemenkumham Perubahan Terakhir","Tanda Daftar Perusahaan (TDP)","Surat Ijin Tempat Usaha (SITU)",
            "Surat Ijin Usaha Jasa Konstruksi(SIUJIK)","Angka Pengenal Ekspor (APE)","Angka Pengenal Impor (API)","Surat Keterangan Domisili Usaha (SKUD)",
            "Lain-Lain"};

    /**
     * Stores position, id and id_daily in the arguments bundle, which survives fragment
     * recreation. onCreate reads these back, so a fragment created any other way has null
     * arguments and onCreate throws.
     */
    public static FotoDokumentasiKreditFragment newInstance(int position, String id, String idDaily) {
        FotoDokumentasiKreditFragment fragment  = new FotoDokumentasiKreditFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("id",id);
        args.putString("id_daily",idDaily);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs this public no-argument constructor to recreate the fragment; state then
     * comes back from the arguments bundle, not from constructor parameters.
     */
    public FotoDokumentasiKreditFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the arguments here, before onCreateView, means the click handlers and the upload
        // task always see the prakarsa id and the page position.
        position = getArguments().getInt("position");
        idPrakarsa = getArguments().getString("id");
        idDaily = getArguments().getString("id_daily");
        database = new DatabaseHelper(getActivity());
        session =  new SessionManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to container, because the fragment manager adds the returned
        // view itself.
        View v = inflater.inflate(R.layout.activity_list_foto_dokumentasi_kredit, container, false);

        lanjut = (Button)v.findViewById(R.id.lanjut);

        Mlistview = (ListView)v.findViewById(R.id.list_view);
        // Each string of foto_title is bound to the title view inside general_list_view, so the
        // clicked row index is also the index into infofoto and boolfoto.
        ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), R.layout.general_list_view, R.id.title, foto_title);

        Mlistview.setAdapter(adapter);
        Mlistview.setClipToPadding(false);

        // Removes the drawn divider but keeps an 8 dp gap between rows. For example, at density
        // 2.0 applyDimension gives 16.0 and the cast gives 16 px; a fractional result is
        // truncated.
        Mlistview.setDivider(null);
        int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,8,getResources().getDisplayMetrics());
        Mlistview.setDividerHeight(px);
        Mlistview.setFadingEdgeLength(0);
        Mlistview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Chooses the target screen by row. Rows 0, 3, 4 and 6 pass a jenis key, while the others
        // pass jenis_foto, title and flag from the parallel arrays.
        Mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Row 0 opens FotoAktaPendiriandanSk with jenis tempat_usaha, which is the same
                // folder name the upload pass reads for this category.
                if (position == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id_prakarsa",idPrakarsa);
                    bundle.putString("jenis","tempat_usaha");

                    Intent intent = new Intent(getActivity(), FotoAktaPendiriandanSk.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else if (position == 3) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id_prakarsa",idPrakarsa);
                    bundle.putString("jenis","sertifikatagunan");

                    Intent intent = new Intent(getActivity(), FotoAktaPendiriandanSk.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else if (position == 4) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id_prakarsa",idPrakarsa);
                    bundle.putString("jenis","aktapendirian");

                    Intent intent = new Intent(getActivity(), FotoAktaPendiriandanSk.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else if (position == 6) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id_prakarsa",idPrakarsa);
                    bundle.putString("jenis","aktaperubahan");

                    Intent intent = new Intent(getActivity(), FotoAktaPendiriandanSk.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else if (position == 14){
                    Bundle bundle = new Bundle();
                    bundle.putString("id_prakarsa", idPrakarsa);
                    bundle.putString("jenis_foto", infofoto[position]);
                    bundle.putString("title", foto_title[position]);
                    bundle.putString("flag",boolfoto[position]);

                    Intent intent = new Intent(getActivity(), ListDetailDokumentasiKredit.class);
                    intent.putExtras(bundle);
                    startActivity(intent);

                }else {
                    Bundle bundle = new Bundle();
                    bundle.putString("id_prakarsa", idPrakarsa);
                    bundle.putString("jenis_foto", infofoto[position]);
                    bundle.putString("title", foto_title[position]);
                    bundle.putString("flag", boolfoto[position]);

                    Intent intent = new Intent(getActivity(), FotoDokumentasiKreditActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        lanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts a new task for this prakarsa and keeps it in uploadTask. Whether
                // the pager moves on is decided later, in onPostExecute, from the returned code.
                uploadTask = (UploadDokumentasiTask) new UploadDokumentasiTask(getActivity(),idPrakarsa).execute();
            }
        });


        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results carrying request code 101 are handled; the date extra is read into a local
        // variable.
        if (requestCode == this.requestCode) {
            String dateString = data.getStringExtra("date");
        }
    }

    /**
     * Uploads every stored photo of one prakarsa, folder by folder, in one background pass, then
     * moves the pager on unless an upload failed. Each folder is optional: a missing directory is
     * skipped. Each file in a present directory is posted once per loop, with the same user, ktp
     * and refno and a tipe naming its folder.
     */
    public class UploadDokumentasiTask extends AsyncTask<Integer,Integer,Integer> {

        /**
         * The activity passed in at creation. It is used for the loading dialog, for this task's
         * own database and session helpers, and for the failure toast.
         */
        private Context context;
        private ProgressDialog progressDialog;
        /**
         * Shadows the fragment's idPrakarsa. When the task is started from lanjut, both fields
         * hold the same value.
         */
        private String idPrakarsa = "";
        /**
         * Filled from the info form JSON when prakarsaData is set and its form parses; otherwise
         * it stays empty.
         */
        private String jenisNasabahSme = "";
        private ServiceUrls urlProvider;
        private DailyActivity2 prakarsaData;
        /**
         * Checked in onPostExecute: after a successful run, if this task is set and not yet
         * finished, it is cancelled.
         */
        private AllSendBackEndActivity.CrsSubmitTask task;
        private SessionManager session;
        private DatabaseHelper database = null;
        /**
         * Text for the failure toast. uploadFile sets it from the server reply, the folder loops
         * overwrite it with a generic message on any failed file, and the catch blocks set it from
         * the exception.
         */
        private String errorMessage;
        /**
         * Identity number sent as the ktp field with every file; chosen once per run before any
         * folder is read.
         */
        private String ktpNumber = "";

        /**
         * Builds its own DatabaseHelper, SessionManager and ServiceUrls from the given activity
         * rather than reusing the fragment's instances.
         */
        public UploadDokumentasiTask(Activity context, String idPrakarsa) {
            this.context = context;
            this.idPrakarsa = idPrakarsa;
            database = new DatabaseHelper(context);
            session = new SessionManager(context);
            urlProvider = new ServiceUrls();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // LoadingDialog may return null, so both showing here and dismissing in onPostExecute
            // are guarded.
            progressDialog = LoadingDialog.createDialog(context);
            if(progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            this.publishProgress(1);
            Integer mResult = 0;
            HttpURLConnection connection = null;
            urlProvider.getBaseUrl();
            try {
                this.publishProgress(5);
                // The 100 ms pause can throw InterruptedException, which has its own catch below.
                Thread.sleep(100);

                // Both records are looked up by the prakarsa id; only their KTP values are used in
                // this method.
                PersonalData personalData = database.getPersonalData(idPrakarsa);
                AlamatPrakarsa alamatPrakarsa =database.getAlamatPrakarsa(idPrakarsa);

                if (prakarsaData != null){
                    JSONObject infoForm;
                    // When the info form string is non-empty, jenis_nasabah_sme is copied from it;
                    // malformed JSON or a missing key only logs, and the upload continues.
                    if (!prakarsaData.getInfoForm().equalsIgnoreCase("")){
                        try {
                            infoForm = new JSONObject(prakarsaData.getInfoForm());
                            jenisNasabahSme = infoForm.getString("jenis_nasabah_sme");
                        }catch (JSONException jsone) {
                            jsone.printStackTrace();
                        }
                    }
                }
                // KTP comes from personal data when that record exists, otherwise from the address
                // record. If both are absent, the null dereference goes to the generic catch and
                // the run returns -1 before any upload.
                if (personalData!= null ) {
                    ktpNumber = personalData.getKtp();
                }else{
                    ktpNumber =  alamatPrakarsa.getKtp();
                }

                prakarsaData = database.getDailyActivity2(idPrakarsa);



                // Path is the app's internal files directory, a fixed app folder, the prakarsa id,
                // then prakarsa. getActivity() is the fragment's; if the fragment is detached it
                // returns null, and the exception ends the run with -1.
                String pathPrakarsa = getActivity().getFilesDir().toString()+"/BRISpot/"+idPrakarsa+"/prakarsa/";
                File prakarsaDir = new File(pathPrakarsa);
                // exists() alone gates the loop, so whenever this path exists it must be a
                // directory for listFiles to return an array.
                if (prakarsaDir.exists()) {
                    File[] list_files = prakarsaDir.listFiles();
                    int file_size;

                    for (File file: list_files) {

                        file_size = (int) file.length();

                        Uri returnUri = Uri.fromFile(file);
                        // The display name and size read from the cursor stay inside this block;
                        // the form title below uses file.getName() instead.
                        Cursor returnCursor = getActivity().getContentResolver().query(returnUri, null, null, null, null, null);
                        if (returnCursor != null && returnCursor.moveToFirst()) {

                            String displayName = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                            String size = null;
                            if (!returnCursor.isNull(sizeIndex)) {
                                size = returnCursor.getString(sizeIndex);
                            }
                        }


                        String filepath = file.getPath();
                        // The capacity of 2 is only a starting size; the map grows to hold the
                        // five fields.
                        Map<String, String> postData = new HashMap<String, String>(2);

                        // user is the session value pn. The same user, ktp and refno go with every
                        // file in every folder; only title and tipe differ.
                        postData.put("user", session.getSessionString("pn"));
                        postData.put("ktp", ktpNumber);
                        postData.put("title", file.getName().toString());
                        postData.put("tipe", "prakarsa");
                        postData.put("refno", idPrakarsa);

                        // The path rebuilt from folder path plus name points at the same file as
                        // file. On failure the generic text replaces any server message uploadFile
                        // stored in errorMessage.
                        if (!uploadFile(urlProvider.getDocumentUploadUrl(), postData, pathPrakarsa+file.getName(), "image", "image/jpg")) {
                            mResult = -1;
                            errorMessage = "Failed upload file";
                        }

                    }
                }

                // Same steps as the prakarsa folder, for foto_dokumentasi_kredit/tempat_usaha,
                // posting with tipe tempat_usaha; photos saved by the row 0 screen land here.
                String pathTempatUsaha = getActivity().getFilesDir().toString()+"/BRISpot/"+idPrakarsa+"/foto_dokumentasi_kredit/tempat_usaha/";
                File tempatUsahaDir = new File(pathTempatUsaha);
                if (tempatUsahaDir.exists()) {
                    File[] list_files = tempatUsahaDir.listFiles();
                    int file_size;

                    for (File file: list_files) {

                        file_size = (int) file.length();

                        Uri returnUri = Uri.fromFile(file);
                        Cursor returnCursor = getActivity().getContentResolver().query(returnUri, null, null, null, null, null);
                        if (returnCursor != null && returnCursor.moveToFirst()) {

                            String displayName = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                            String size = null;
                            if (!returnCursor.isNull(sizeIndex)) {
                                size = returnCursor.getString(sizeIndex);
                            }
                        }


                        String filepath = file.getPath();
                        Map<String, String> postData = new HashMap<String, String>(2);

                        postData.put("user", session.getSessionString("pn"));
                        postData.put("ktp", ktpNumber);
                        postData.put("title", file.getName().toString());
                        postData.put("tipe", "tempat_usaha");
                        postData.put("refno", idPrakarsa);

                        if (!uploadFile(urlProvider.getDocumentUploadUrl(), postData, pathTempatUsaha+file.getName(), "image", "image/jpg")) {
                            mResult = -1;
                            errorMessage = "Failed upload file";
                        }

                    }
                }

                // Nasabah folder under foto_dokumentasi_kredit, posted with tipe nasabah; a
                // missing folder is skipped like the others.
                String pathNasabah = getActivity().getFilesDir().toString()+"/BRISpot/"+idPrakarsa+"/foto_dokumentasi_kredit/nasabah/";
                File nasabahDir = new File(pathNasabah);
                if (nasabahDir.exists()) {
                    File[] list_files = nasabahDir.listFiles();
                    int file_size;

                    for (File file: list_files) {

                        file_size = (int) file.length();

                        Uri returnUri = Uri.fromFile(file);
                        Cursor returnCursor = getActivity().getContentResolver().query(returnUri, null, null, null, null, null);
                        if (returnCursor != null && returnCursor.moveToFirst()) {

                            String displayName = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                            String size = null;
                            if (!returnCursor.isNull(sizeIndex)) {
                                size = returnCursor.getString(sizeIndex);
                            }
                        }


                        String filepath = file.getPath();
                        Map<String, String> postData = new HashMap<String, String>(2);

                        postData.put("user", session.getSessionString("pn"));
                        postData.put("ktp", ktpNumber);
                        postData.put("title", file.getName().toString());
                        postData.put("tipe", "nasabah");
                        postData.put("refno", idPrakarsa);

                        if (!uploadFile(urlProvider.getDocumentUploadUrl(), postData, pathNasabah+file.getName(), "image", "image/jpg")) {
                            mResult = -1;
                            errorMessage = "Failed upload file";
                        }

                    }
                }

                // sk_pendirian folder, posted with tipe sk_pendirian; the folder name equals
                // infofoto[5].
                String pathSkPendirian = getActivity().getFilesDir().toString()+"/BRISpot/"+idPrakarsa+"/foto_dokumentasi_kredit/sk_pendirian/";
                File sk_pendirianDir = new File(pathSkPendirian);
                if (sk_pendirianDir.exists()) {
                    File[] list_files = sk_pendirianDir.listFiles();
                    int file_size;


                    for (File file: list_files) {

                        file_size = (int) file.length();

                        Uri returnUri = Uri.fromFile(file);
                        Cursor returnCursor = getActivity().getContentResolver().query(returnUri, null, null, null, null, null);
                        if (returnCursor != null && returnCursor.moveToFirst()) {

                            String displayName = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                            String size = null;
                            if (!returnCursor.isNull(sizeIndex)) {
                                size = returnCursor.getString(sizeIndex);
                            }
                        }


                        String filepath = file.getPath();
                        Map<String, String> postData = new HashMap<String, String>(2);

                        postData.put("user", session.getSessionString("pn"));
                        postData.put("ktp", ktpNumber);
                        postData.put("title", file.getName().toString());
                        postData.put("tipe", "sk_pendirian");
                        postData.put("refno", idPrakarsa);

                        if (!uploadFile(urlProvider.getDocumentUploadUrl(), postData, pathSkPendirian+file.getName(), "image", "image/jpg")) {
                            mResult = -1;
                            errorMessage = "Failed upload file";
                        }

                    }
                }

                // sk_perubahan folder, posted with tipe sk_perubahan; the folder name equals
                // infofoto[7].
                String pathSkPerubahan = getActivity().getFilesDir().toString()+"/BRISpot/"+idPrakarsa+"/foto_dokumentasi_kredit/sk_perubahan/";
                File sk_perubahanDir = new File(pathSkPerubahan);
                if (sk_perubahanDir.exists()) {
                    File[] list_files = sk_perubahanDir.listFiles();
                    int file_size;

                    for (File file: list_files) {

                        file_size = (int) file.length();

                        Uri returnUri = Uri.fromFile(file);
                        Cursor returnCursor = getActivity().getContentResolver().query(returnUri, null, null, null, null, null);
                        if (returnCursor != null && returnCursor.moveToFirst()) {

                            String displayName = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                            String size = null;
                            if (!returnCursor.isNull(sizeIndex)) {
                                size = returnCursor.getString(sizeIndex);
                            }
                        }


                        String filepath = file.getPath();
                        Map<String, String> postData = new HashMap<String, String>(2);

                        postData.put("user", session.getSessionString("pn"));
                        postData.put("ktp", ktpNumber);
                        postData.put("title", file.getName().toString());
                        postData.put("tipe", "sk_perubahan");
                        postData.put("refno", idPrakarsa);

                        if (!uploadFile(urlProvider.getDocumentUploadUrl(), postData, pathSkPerubahan+file.getName(), "image", "image/jpg")) {
                            mResult = -1;
                            errorMessage = "Failed upload file";
                        }

                    }
                }

                // tdp folder, posted with tipe tdp; the folder name equals infofoto[8].
                String pathTdp = getActivity().getFilesDir().toString()+"/BRISpot/"+idPrakarsa+"/foto_dokumentasi_kredit/tdp/";
                File tdpDir = new File(pathTdp);
                if (tdpDir.exists()) {
                    File[] list_files = tdpDir.listFiles();
                    int file_size;

                    for (File file: list_files) {

                        file_size = (int) file.length();

                        Uri returnUri = Uri.fromFile(file);
                        Cursor returnCursor = getActivity().getContentResolver().query(returnUri, null, null, null, null, null);
                        if (returnCursor != null && returnCursor.moveToFirst()) {

                            String displayName = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                            String size = null;
                            if (!returnCursor.isNull(sizeIndex)) {
                                size = returnCursor.getString(sizeIndex);
                            }
                        }


                        String filepath = file.getPath();
                        Map<String, String> postData = new HashMap<String, String>(2);

                        postData.put("user", session.getSessionString("pn"));
                        postData.put("ktp", ktpNumber);
                        postData.put("title", file.getName().toString());
                        postData.put("tipe", "tdp");
                        postData.put("refno", idPrakarsa);

                        if (!uploadFile(urlProvider.getDocumentUploadUrl(), postData, pathTdp+file.getName(), "image", "image/jpg")) {
                            mResult = -1;
                            errorMessage = "Failed upload file";
                        }

                    }
                }

                // situ folder, posted with tipe situ; the folder name equals infofoto[9].
                String pathSitu = getActivity().getFilesDir().toString()+"/BRISpot/"+idPrakarsa+"/foto_dokumentasi_kredit/situ/";
                File situDir = new File(pathSitu);
                if (situDir.exists()) {
                    File[] list_files = situDir.listFiles();

                    int file_size;

                    for (File file: list_files) {

                        file_size = (int) file.length();

                        Uri returnUri = Uri.fromFile(file);
                        Cursor returnCursor = getActivity().getContentResolver().query(returnUri, null, null, null, null, null);
                        if (returnCursor != null && returnCursor.moveToFirst()) {

                            String displayName = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                            String size = null;
                            if (!returnCursor.isNull(sizeIndex)) {
                                size = returnCursor.getString(sizeIndex);
                            }
                        }


                        String filepath = file.getPath();
                        Map<String, String> postData = new HashMap<String, String>(2);

                        postData.put("user", session.getSessionString("pn"));
                        postData.put("ktp", ktpNumber);
                        postData.put("title", file.getName().toString());
                        postData.put("tipe", "situ");
                        postData.put("refno", idPrakarsa);

                        if (!uploadFile(urlProvider.getDocumentUploadUrl(), postData, pathSitu+file.getName(), "image", "image/jpg")) {
                            mResult = -1;
                            errorMessage = "Failed upload file";
                        }

                    }
                }

                // siujik folder, posted with tipe siujik; the folder name equals infofoto[10].
                String pathSiujik = getActivity().getFilesDir().toString()+"/BRISpot/"+idPrakarsa+"/foto_dokumentasi_kredit/siujik/";
                File siujikDir = new File(pathSiujik);
                if (siujikDir.exists()) {
                    File[] list_files = siujikDir.listFiles();
                    int file_size;

                    for (File file: list_files) {

                        file_size = (int) file.length();

                        Uri returnUri = Uri.fromFile(file);
                        Cursor returnCursor = getActivity().getContentResolver().query(returnUri, null, null, null, null, null);
                        if (returnCursor != null && returnCursor.moveToFirst()) {

                            String displayName = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                            String size = null;
                            if (!returnCursor.isNull(sizeIndex)) {
                                size = returnCursor.getString(sizeIndex);
                            }
                        }


                        String filepath = file.getPath();
                        Map<String, String> postData = new HashMap<String, String>(2);

                        postData.put("user", session.getSessionString("pn"));
                        postData.put("ktp", ktpNumber);
                        postData.put("title", file.getName().toString());
                        postData.put("tipe", "siujik");
                        postData.put("refno", idPrakarsa);

                        if (!uploadFile(urlProvider.getDocumentUploadUrl(), postData, pathSiujik+file.getName(), "image", "image/jpg")) {
                            mResult = -1;
                            errorMessage = "Failed upload file";
                        }

                    }
                }

                // ape folder, posted with tipe ape; the folder name equals infofoto[11].
                String pathApe = getActivity().getFilesDir().toString()+"/BRISpot/"+idPrakarsa+"/foto_dokumentasi_kredit/ape/";
                File apeDir = new File(pathApe);
                if (apeDir.exists()) {
                    File[] list_files = apeDir.listFiles();
                    int file_size;

                    for (File file: list_files) {

                        file_size = (int) file.length();

                        Uri returnUri = Uri.fromFile(file);
                        Cursor returnCursor = getActivity().getContentResolver().query(returnUri, null, null, null, null, null);
                        if (returnCursor != null && returnCursor.moveToFirst()) {

                            String displayName = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                            String size = null;
                            if (!returnCursor.isNull(sizeIndex)) {
                                size = returnCursor.getString(sizeIndex);
                            }
                        }


                        String filepath = file.getPath();
                        Map<String, String> postData = new HashMap<String, String>(2);

                        postData.put("user", session.getSessionString("pn"));
                        postData.put("ktp", ktpNumber);
                        postData.put("title", file.getName().toString());
                        postData.put("tipe", "ape");
                        postData.put("refno", idPrakarsa);

                        if (!uploadFile(urlProvider.getDocumentUploadUrl(), postData, pathApe+file.getName(), "image", "image/jpg")) {
                            mResult = -1;
                            errorMessage = "Failed upload file";
                        }

                    }
                }

                // api folder, posted with tipe api; the folder name equals infofoto[12].
                String pathApi = getActivity().getFilesDir().toString()+"/BRISpot/"+idPrakarsa+"/foto_dokumentasi_kredit/api/";
                File apiDir = new File(pathApi);
                if (apiDir.exists()) {
                    File[] list_files = apiDir.listFiles();
                    int file_size;

                    for (File file: list_files) {

                        file_size = (int) file.length();

                        Uri returnUri = Uri.fromFile(file);
                        Cursor returnCursor = getActivity().getContentResolver().query(returnUri, null, null, null, null, null);
                        if (returnCursor != null && returnCursor.moveToFirst()) {

                            String displayName = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                            String size = null;
                            if (!returnCursor.isNull(sizeIndex)) {
                                size = returnCursor.getString(sizeIndex);
                            }
                        }


                        String filepath = file.getPath();
                        Map<String, String> postData = new HashMap<String, String>(2);

                        postData.put("user", session.getSessionString("pn"));
                        postData.put("ktp", ktpNumber);
                        postData.put("title", file.getName().toString());
                        postData.put("tipe", "api");
                        postData.put("refno", idPrakarsa);

                        if (!uploadFile(urlProvider.getDocumentUploadUrl(), postData, pathApi+file.getName(), "image", "image/jpg")) {
                            mResult = -1;
                            errorMessage = "Failed upload file";
                        }

                    }
                }

                // skud folder, posted with tipe skud; the folder name equals infofoto[13].
                String pathSkud = getActivity().getFilesDir().toString()+"/BRISpot/"+idPrakarsa+"/foto_dokumentasi_kredit/skud/";
                File skudDir = new File(pathSkud);
                if (skudDir.exists()) {
                    File[] list_files = skudDir.listFiles();
                    int file_size;

                    for (File file: list_files) {

                        file_size = (int) file.length();

                        Uri returnUri = Uri.fromFile(file);
                        Cursor returnCursor = getActivity().getContentResolver().query(returnUri, null, null, null, null, null);
                        if (returnCursor != null && returnCursor.moveToFirst()) {

                            String displayName = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                            String size = null;
                            if (!returnCursor.isNull(sizeIndex)) {
                                size = returnCursor.getString(sizeIndex);
                            }
                        }


                        String filepath = file.getPath();
                        Map<String, String> postData = new HashMap<String, String>(2);

                        postData.put("user", session.getSessionString("pn"));
                        postData.put("ktp", ktpNumber);
                        postData.put("title", file.getName().toString());
                        postData.put("tipe", "skud");
                        postData.put("refno", idPrakarsa);

                        if (!uploadFile(urlProvider.getDocumentUploadUrl(), postData, pathSkud+file.getName(), "image", "image/jpg")) {
                            mResult = -1;
                            errorMessage = "Failed upload file";
                        }

                    }
                }

                // sertifikatagunan folder, the jenis the row 3 screen receives, posted with tipe
                // sertifikatagunan.
                String pathSertifikatAgunan = getActivity().getFilesDir().toString()+"/BRISpot/"+idPrakarsa+"/foto_dokumentasi_kredit/sertifikatagunan/";
                File sertifikatAgunanDir = new File(pathSertifikatAgunan);
                if (sertifikatAgunanDir.exists()) {
                    File[] list_files = sertifikatAgunanDir.listFiles();
                    int file_size;

                    for (File file: list_files) {

                        file_size = (int) file.length();

                        Uri returnUri = Uri.fromFile(file);
                        Cursor returnCursor = getActivity().getContentResolver().query(returnUri, null, null, null, null, null);
                        if (returnCursor != null && returnCursor.moveToFirst()) {

                            String displayName = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                            String size = null;
                            if (!returnCursor.isNull(sizeIndex)) {
                                size = returnCursor.getString(sizeIndex);
                            }
                        }


                        String filepath = file.getPath();
                        Map<String, String> postData = new HashMap<String, String>(2);

                        postData.put("user", session.getSessionString("pn"));
                        postData.put("ktp", ktpNumber);
                        postData.put("title", file.getName().toString());
                        postData.put("tipe", "sertifikatagunan");
                        postData.put("refno", idPrakarsa);

                        if (!uploadFile(urlProvider.getDocumentUploadUrl(), postData, pathSertifikatAgunan+file.getName(), "image", "image/jpg")) {
                            mResult = -1;
                            errorMessage = "Failed upload file";
                        }

                    }
                }

                // aktapendirian folder, the jenis the row 4 screen receives, posted with tipe
                // aktapendirian.
                String pathAktaPendirian = getActivity().getFilesDir().toString()+"/BRISpot/"+idPrakarsa+"/foto_dokumentasi_kredit/aktapendirian/";
                File aktapendirianDir = new File(pathAktaPendirian);
                if (aktapendirianDir.exists()) {
                    File[] list_files = aktapendirianDir.listFiles();
                    int file_size;

                    for (File file: list_files) {

                        file_size = (int) file.length();

                        Uri returnUri = Uri.fromFile(file);
                        Cursor returnCursor = getActivity().getContentResolver().query(returnUri, null, null, null, null, null);
                        if (returnCursor != null && returnCursor.moveToFirst()) {

                            String displayName = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                            String size = null;
                            if (!returnCursor.isNull(sizeIndex)) {
                                size = returnCursor.getString(sizeIndex);
                            }
                        }


                        String filepath = file.getPath();
                        Map<String, String> postData = new HashMap<String, String>(2);

                        postData.put("user", session.getSessionString("pn"));
                        postData.put("ktp", ktpNumber);
                        postData.put("title", file.getName().toString());
                        postData.put("tipe", "aktapendirian");
                        postData.put("refno", idPrakarsa);

                        if (!uploadFile(urlProvider.getDocumentUploadUrl(), postData, pathAktaPendirian+file.getName(), "image", "image/jpg")) {
                            mResult = -1;
                            errorMessage = "Failed upload file";
                        }

                    }
                }

                // aktaperubahan folder, the jenis the row 6 screen receives, posted with tipe
                // aktaperubahan.
                String pathAktaPerubahan = getActivity().getFilesDir().toString()+"/BRISpot/"+idPrakarsa+"/foto_dokumentasi_kredit/aktaperubahan/";
                File aktaPerubahanDir = new File(pathAktaPerubahan);
                if (aktaPerubahanDir.exists()) {
                    File[] list_files = aktaPerubahanDir.listFiles();
                    int file_size;

                    for (File file: list_files) {

                        file_size = (int) file.length();

                        Uri returnUri = Uri.fromFile(file);
                        Cursor returnCursor = getActivity().getContentResolver().query(returnUri, null, null, null, null, null);
                        if (returnCursor != null && returnCursor.moveToFirst()) {

                            String displayName = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                            String size = null;
                            if (!returnCursor.isNull(sizeIndex)) {
                                size = returnCursor.getString(sizeIndex);
                            }
                        }


                        String filepath = file.getPath();
                        Map<String, String> postData = new HashMap<String, String>(2);

                        postData.put("user", session.getSessionString("pn"));
                        postData.put("ktp", ktpNumber);
                        postData.put("title", file.getName().toString());
                        postData.put("tipe", "aktaperubahan");
                        postData.put("refno", idPrakarsa);

                        if (!uploadFile(urlProvider.getDocumentUploadUrl(), postData, pathAktaPerubahan+file.getName(), "image", "image/jpg")) {
                            mResult = -1;
                            errorMessage = "Failed upload file";
                        }

                    }
                }


                // lain_lain folder, filled through the row 14 list screen; this is the last folder
                // sent.
                String pathLainLain = getActivity().getFilesDir().toString()+"/BRISpot/"+idPrakarsa+"/foto_dokumentasi_kredit/lain_lain/";
                File lainlainDir = new File(pathLainLain);
                if (lainlainDir.exists()) {
                    File[] list_files = lainlainDir.listFiles();
                    int file_size;

                    for (File file: list_files) {

                        file_size = (int) file.length();

                        Uri returnUri = Uri.fromFile(file);
                        Cursor returnCursor = getActivity().getContentResolver().query(returnUri, null, null, null, null, null);
                        if (returnCursor != null && returnCursor.moveToFirst()) {

                            String displayName = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                            String size = null;
                            if (!returnCursor.isNull(sizeIndex)) {
                                size = returnCursor.getString(sizeIndex);
                            }
                        }


                        String filepath = file.getPath();
                        Map<String, String> postData = new HashMap<String, String>(2);

                        postData.put("user", session.getSessionString("pn"));
                        postData.put("ktp", ktpNumber);
                        postData.put("title", file.getName().toString());
                        // tipe here is lain, while the folder and the jenis_foto sent by row 14
                        // are lain_lain.
                        postData.put("tipe", "lain");
                        postData.put("refno", idPrakarsa);

                        if (!uploadFile(urlProvider.getDocumentUploadUrl(), postData, pathLainLain+file.getName(), "image", "image/jpg")) {
                            mResult = -1;
                            errorMessage = "Failed upload file";
                        }

                    }
                }


                // Reached only after every folder; mResult is still 0 only if no uploadFile call
                // returned false.
                return mResult;

            } catch (InterruptedException e) {
                // An interruption during the pause marks the run failed and keeps the exception's
                // message for the toast.
                this.publishProgress(-1);
                mResult = -1;
                errorMessage = e.getLocalizedMessage();
            } catch (Exception e) {
                // Any other exception, such as a null activity or a missing KTP record, ends the
                // pass; folders not yet reached are not sent, and files already uploaded stay on
                // the server.
                this.publishProgress(-1);
                mResult = -1;
                errorMessage = e.getLocalizedMessage();
            }finally {
                if (connection != null) { connection.disconnect(); }
            }

            // Reached only through the catch blocks, so the value here is always -1.
            return mResult;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            values[0].intValue();
        }

        @Override
        protected void onPostExecute(Integer res) {
            super.onPostExecute(res);
            // The other task is cancelled only after a successful run; a failed run leaves it
            // alone.
            if(!res.equals(-1)) {
                if(task != null) {
                    if(task.getStatus() != AsyncTask.Status.FINISHED) {
                        task.cancel(true);
                    }
                }
            }
            // The dialog is hidden and then dismissed; dismiss releases its window.
            if (progressDialog != null) {
                progressDialog.hide();
                progressDialog.dismiss();
            }
            // A failed run shows its message and stays on this page, so "lanjut" can send again.
            if (getActivity() != null) {
                // A null activity means the fragment is detached, so neither toast nor page change
                // happens. On success the host is cast to LknProspekActivity, so the fragment must
                // live there, and position is the fragment's page index.
                if (res.equals(-1)) {
                    Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                } else {
                    ((LknProspekActivity) getActivity()).goToPageAfter(position);
                }
            }
        }

        /**
         * Posts one file and the postData fields as multipart/form-data to requestURL and returns
         * true only for HTTP 200 with responseCode 001. Every failure, including a thrown
         * exception, returns false; only a non-001 reply sets errorMessage here.
         */
        public boolean uploadFile(String requestURL,Map<String, String> postData,String filePath, String params, String type)
        {

            boolean result = false;
            FileInputStream mFileInputStream = null;
            HttpURLConnection connection = null;
            DataOutputStream output = null;
            try
            {
                String lineEnd = "\r\n";
                String twoHyphens = "--";
                // The boundary is built from the current time; for example, at millis 1700 it is
                // *****1700*****. It must not appear inside the body, and the same string goes
                // into the header and each part separator.
                String boundary =  "*****"+Long.toString(System.currentTimeMillis())+"*****";
                // The last path segment becomes the part's filename; for example, .../tdp/a.jpg
                // gives a.jpg.
                String[] pathParts = filePath.split("/");
                int idx = pathParts.length - 1;

                File file = new File(filePath);
                // Opening the file before connecting means a missing file fails without any
                // network traffic.
                mFileInputStream = new FileInputStream(file);

                URL url = new URL(requestURL);
                // Output is enabled for the body, caching is off, and a keep-alive header is sent;
                // all headers must be set before getOutputStream is called.
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
                connection
                        .setRequestProperty("Content-Type", "multipart/form-data; boundary="+boundary);
                // The bearer token comes from the session key token and is read fresh for each
                // file.
                connection.setRequestProperty("Authorization", "Bearer "+session.getSessionString("token"));

                // All writes below go into this stream; the body is sent on the connection, and
                // the reply is awaited by getResponseCode.
                output = new DataOutputStream(connection.getOutputStream());

                // Upload POST Data
                output.writeBytes(twoHyphens + boundary + lineEnd);
                // The file part comes first, named by params (here image) with content type type
                // (here image/jpg); the empty line after its headers starts the raw bytes.
                output.writeBytes("Content-Disposition: form-data; name=\""+params+"\"; filename=\"" + pathParts[idx] +"\""+lineEnd);
                output.writeBytes("Content-Type: "+type+""+lineEnd);
                output.writeBytes("Content-Transfer-Encoding: binary"+lineEnd);

                output.writeBytes(lineEnd);

                // Chunk size is the smaller of available() and 360000. For a 500000-byte file, the
                // first read takes 360000 bytes and the second 140000; then available() is 0, read
                // with length 0 returns 0, and the loop ends. An empty file writes no bytes.
                int bytesAvailable = mFileInputStream.available();

                int maxBufferSize = 360000;
                int bufferSize = Math.min(bytesAvailable, maxBufferSize);
                byte[] buffer = new byte[bufferSize];

                int bytesRead = mFileInputStream.read(buffer, 0, bufferSize);

                while(bytesRead > 0)
                {
                    // Each pass writes the chunk just read and then sizes the next read from what
                    // is still available.
                    output.write(buffer,0,bufferSize);
                    bytesAvailable = mFileInputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = mFileInputStream.read(buffer,0,bufferSize);

                }
                // The line end closes the file part before the next separator.
                output.writeBytes(lineEnd);

                // Text fields follow the file part in HashMap iteration order, not insertion
                // order; each gets its own boundary line, name header, text/plain type and blank
                // line.
                Set keys = postData.keySet();
                Iterator keysIter = keys.iterator();
                while (keysIter.hasNext()) {
                    String key = (String) keysIter.next();
                    String value = postData.get(key);

                    output.writeBytes(twoHyphens + boundary + lineEnd);
                    output.writeBytes("Content-Disposition: form-data; name=\"" + key+ "\"" + lineEnd);
                    output.writeBytes("Content-Type: text/plain" + lineEnd);
                    output.writeBytes(lineEnd);
                    // writeBytes keeps only the low eight bits of each char, so each character of
                    // a value goes out as one byte.
                    output.writeBytes(value);
                    output.writeBytes(lineEnd);
                }


                // Send multipart form data necesssary after file data...
                output.writeBytes(twoHyphens + boundary+ twoHyphens +lineEnd);

                // Responses from the server (code and message)
                int serverResponseCode = connection.getResponseCode();
                // These reply details are read into locals; the check below fetches the code and
                // message again.
                String serverResponseMessage = connection.getResponseMessage();


                // Any status other than 200 throws, and the catch turns it into false without
                // touching errorMessage.
                if (HttpURLConnection.HTTP_OK != connection.getResponseCode()) {
                    throw new Exception("Failed to upload code:" + connection.getResponseCode() + " "
                            + connection.getResponseMessage());
                }

                InputStream responseStream = connection.getInputStream();

                // The whole reply body is read as one string and parsed as a JSON object; a body
                // that is not JSON throws and gives false.
                String responseString = readStream(responseStream);

                JSONObject res = new JSONObject(responseString);
                // responseCode 001 means success; fileCount is stored as a float under
                // file_upload, for example 3 gives 3.0. Each successful file overwrites the
                // previous count.
                if (res.getString("responseCode").equals("001")){
                    session.saveFloat("file_upload",Float.parseFloat(res.getString("fileCount")));
                    session.applyChanges();

                    result = true;
                }else{
                    // For other codes the message is built from the code and description, for
                    // example a code and its text joined by one space.
                    errorMessage = res.getString("responseCode")+" "+res.getString("responseDesc");
                    result = false;
                }


                // close streams
                mFileInputStream.close();
                // readStream already closed this stream in its finally block.
                responseStream.close();
                output.flush();
                output.close();

            }
            catch(Exception e)
            {
                // Any exception, whether from the file, the network, the JSON or the parse, ends
                // as false, and the stack trace is logged.
                result = false;
                e.printStackTrace();
            }
            finally
            {
                // Runs on success and failure alike: both streams are handed to
                // Streams.closeQuietly and the connection is disconnected.
                Streams.closeQuietly(mFileInputStream, output);
                if (connection != null) { connection.disconnect(); }
            }
            // True only on the 001 path; every other path leaves false.
            return result;
        }

        /**
         * Reads the reply line by line and joins the lines with no separator, so line breaks are
         * dropped; for JSON this keeps the value the same. An IOException is logged, and the text
         * read so far is returned.
         */
        private String readStream(InputStream is) {
            BufferedReader reader= new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;
            try {
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    // The stream is closed here whether reading succeeded or failed; a failure to
                    // close is only logged.
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return sb.toString();
        }
    }
}
