/*
 * Lets the user back up and restore the app's local data. Three buttons open chooseFolder, a
 * browser over external storage whose OK handler passes the shown path to one action.
 * backupDatabase copies the MyBRISPOT database file, zipBrispotData builds brispot.zip from the
 * image tree under <filesDir>/BRISpot/, and restoreImages extracts a chosen zip back into that
 * tree. addFilesToZip and unzip share one layout, with entry names relative to BRISpot, so an
 * archive made here restores to the same paths. Another button runs DownloadTask, which fetches
 * each stored applicant's images into that same tree, and the last opens UploadImageActivity.
 */
package id.co.pelsavio.brispot;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.model.FotoItem;
import id.co.pelsavio.brispot.model.HomePhoto;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.LoadingDialog;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;

import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ButterKnife injects the Button fields in onCreate, so they are null until that call and their
 * IDs must stay present in activity_back_up.
 */
public class BackUpActivity extends AppCompatActivity {

    @Bind(R.id.backdb)
    Button backdb;
    @Bind(R.id.backimg)
    Button backimg;
    @Bind(R.id.restoreimg)
    Button restoreimg;
    @Bind(R.id.downloadimg)
    Button downloadimg;
    @Bind(R.id.uploadimg)
    Button uploadimg;

    /**
     * Shared by zipBrispotData and restoreImages; each creates a fresh dialog and sets this back
     * to null in its finally block, while DownloadTask keeps a separate dialog of its own.
     */
    private ProgressDialog progressDialog;
    private DatabaseHelper dbHelper;
    /**
     * Kept so that a later click can cancel a download that has not finished.
     */
    private DownloadTask downloadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_up);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Prakarsa Baru");
        // Must run after setContentView so the bound IDs exist in the inflated layout, and before
        // the listeners below, which dereference the injected buttons.
        ButterKnife.bind(BackUpActivity.this);
        dbHelper = new DatabaseHelper(BackUpActivity.this);

        backdb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key passed here is what the OK handler in chooseFolder switches on, so the
                // three keys must match its case labels exactly.
                chooseFolder("db");
            }
        });

        backimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseFolder("img");
            }
        });

        restoreimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseFolder("restoreimg");
            }
        });

        downloadimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No folder dialog is involved; downloaded images go straight into the app's own
                // files directory.
                downloadPrakarsaImages();
            }
        });

        uploadimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uploading is handled by UploadImageActivity; this screen only opens it.
                Intent intent = new Intent(BackUpActivity.this, UploadImageActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * The TextView tvJamesBond is the only record of the current selection: navigation rewrites it
     * and the OK handler reads it back. An action key with no matching case makes OK do nothing.
     */
    public void chooseFolder(final String action) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Choose folder to save profile");
        LayoutInflater inflate = getLayoutInflater();
        final View dialogView = inflate.inflate(R.layout.dialog_selectfolder, null);

        final ListView lv = (ListView) dialogView.findViewById(R.id.lvDirectories);
        String dir = Environment.getExternalStorageDirectory().toString();
        final TextView tvJamesBond = (TextView) dialogView.findViewById(R.id.tvJamesBond);
        tvJamesBond.setText(dir);
        // dirs is the adapter's backing list; the click handler clears and refills this same
        // object and then notifies the adapter, so it must not be replaced.
        final ArrayList<String> dirs = listFolder(dir);

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, dirs);


        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int pos,
                                    long id) {
                ListView lv = (ListView) dialogView.findViewById(R.id.lvDirectories);
                String selectedItem = lv.getItemAtPosition(pos).toString().trim();
                // listFolder marks directories with a trailing '/' and the parent with '...', so
                // this branch navigates, while anything else is a plain file.
                if (selectedItem.contains("/") || selectedItem.compareTo("...") == 0) {
                    String path;
                    if (selectedItem.compareTo("...") == 0) {
                        //naik satu level direktori
                        String current = tvJamesBond.getText().toString();
                        // Dropping a trailing slash first makes lastIndexOf find the parent's
                        // separator: '/storage/emulated/0/DCIM/' becomes
                        // '/storage/emulated/0/DCIM', then '/storage/emulated/0'.
                        if (current.endsWith("/")) {
                            current = current.substring(0, current.length() - 1);
                        }
                        int index = current.lastIndexOf("/");
                        path = current.substring(0, index);
                    } else {
                        String current = tvJamesBond.getText().toString();
                        // Directory items already end in '/', so with current
                        // '/storage/emulated/0' and item 'DCIM/' the new path is
                        // '/storage/emulated/0/DCIM/'.
                        path = current + (current.endsWith("/") ? "" : "/") + selectedItem;
                    }
                    dirs.clear();
                    dirs.addAll(listFolder(path));
                    // An unreadable folder still becomes the current path, with only '...' listed,
                    // because listFolder returns early for it.
                    tvJamesBond.setText(path);
                    adapter.notifyDataSetChanged();
                } else {
                    // Picking a file leaves the list unchanged and makes the file's path the
                    // selection, which restoreImages then opens as the zip to extract.
                    String current = tvJamesBond.getText().toString();
                    String path = current + (current.endsWith("/") ? "" : "/") + selectedItem;
                    tvJamesBond.setText(path);
                }

            }
        });
        lv.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        builder.setView(dialogView);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

                // zipBrispotData is the only action that can throw IOException here, from closing
                // its zip stream; it is printed and the dialog still closes.
                try {
                    switch (action) {
                        case "db":
                            backupDatabase(((TextView) dialogView.findViewById(R.id.tvJamesBond)).getText().toString());
                            break;

                        case "img":
                            zipBrispotData(((TextView) dialogView.findViewById(R.id.tvJamesBond)).getText().toString());
                            break;

                        case "restoreimg":
                            restoreImages(((TextView) dialogView.findViewById(R.id.tvJamesBond)).getText().toString());
                            break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Cancel only shows a toast; none of the action methods run.
                Toast.makeText(getApplicationContext(), "Nothing saved", Toast.LENGTH_SHORT).show();
            }
        });
        builder.create().show();

    }

    /**
     * '...' is added for every folder except the external storage root, compared as an exact
     * string, so the list offers no way above the root. With the root itself, e.g.
     * '/storage/emulated/0', no parent entry appears, but the same path with a trailing slash
     * would still get one.
     */
    public ArrayList<String> listFolder(String dirPath) {
        ArrayList<String> myData = new ArrayList<String>();
        File f = new File(dirPath);
        File[] files = f.listFiles();

        Log.d("TEST PATH1", dirPath);
        Log.d("TEST PATH1", Environment.getExternalStorageDirectory().toString());

        if (dirPath.compareTo(Environment.getExternalStorageDirectory().toString()) != 0) {
            myData.add("...");
        }

        //direktori yang tidak bisa dibaca menghasilkan null
        if (files == null) {
            return myData;
        }

        // File.listFiles gives no guaranteed order, so the list order can differ between devices.
        for (File inFile : files) {
            if (inFile.isDirectory()) {
                myData.add(inFile.getName() + "/");
            } else {
                myData.add(inFile.getName());
            }
        }
        return myData;
    }

    /**
     * Copies the MyBRISPOT database file byte for byte into backupname.dbst in the chosen folder,
     * replacing any earlier copy there. When the database file does not exist nothing is written
     * and no message appears. An unwritable folder gets a toast, and any exception is logged and
     * reported with a toast.
     */
    public void backupDatabase(String pathToBackUpp) {
        try {
            File backupDirec = new File(pathToBackUpp);
            File sd = Environment.getDataDirectory();
            if (backupDirec.canWrite()) {
                // getDataDirectory() is /data and File collapses the doubled separators, so this
                // resolves to /data/data/<package>/databases/MyBRISPOT.
                String currentDBPath = "//data//" + getPackageName() + "//databases//MyBRISPOT";
                File pathToDB = new File(sd, currentDBPath);
                File backupDB = new File(backupDirec, "backupname" + ".dbst");

                String password = "PLACEHOLDER_KEY_";

                SecretKeySpec secretSpec = new SecretKeySpec(password.getBytes(), "AES");

                if (pathToDB.exists()) {
                    FileChannel src = new FileInputStream(pathToDB).getChannel();
                    try {
                        FileChannel dst = new FileOutputStream(backupDB).getChannel();
                        try {
                            // Copies src.size() bytes into the destination from position 0; the
                            // nested finally blocks close both channels even when the copy throws.
                            dst.transferFrom(src, 0, src.size());
                        } finally {
                            dst.close();
                        }
                    } finally {
                        src.close();
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), "Folder tidak dapat ditulis", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e("Error : ", "Backup database gagal", e);
            Toast.makeText(getApplicationContext(), "Backup database gagal", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds brispot.zip in the chosen folder from the entries under <filesDir>/BRISpot/.
     * Top-level entries whose names contain 'files' or 'BRISpot' are not walked but deleted with
     * their contents. Other directories are walked three levels here and deeper through
     * addFilesToZip's recursion. The dialog is shown and dismissed on the calling thread, and the
     * declared IOException can only come from closing the stream in finally.
     */
    public void zipBrispotData(String pathToBackUpp) throws IOException {
        ZipOutputStream s = null;
        boolean failed = false;
        progressDialog = LoadingDialog.createDialog(this);

        try {
            if (progressDialog != null) {
                progressDialog.show();
            }

            String password = "PLACEHOLDER_KEY_";
            SecretKeySpec secretSpec = new SecretKeySpec(password.getBytes(), "AES");
            File backupDirec = new File(pathToBackUpp);
            File sd = Environment.getDataDirectory();

            // The earlier archive is removed before the new one is opened, and a failed run
            // deletes the partial one, so a failure leaves no brispot.zip in the folder.
            File zip = new File(pathToBackUpp + "/brispot.zip");
            if (zip.exists()) {
                zip.delete();
            }
            // The stream is opened before the canWrite check, so an unwritable folder normally
            // fails here with an exception that reaches the catch block and its toast.
            s = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(pathToBackUpp + "/brispot.zip")));
            if (backupDirec.canWrite()) {
                String currentImgPath = getApplicationContext().getFilesDir().toString();
                // File drops the trailing slash, so getParent() below is the files directory
                // itself; its length lets addFilesToZip cut paths down to names relative to
                // BRISpot.
                File pathToImg = new File(currentImgPath + "/BRISpot/"); //images

                if (pathToImg.exists()) {
                    File[] bridir = (pathToImg.listFiles());
                    for (File brifile : bridir) {
                        String brifileName = brifile.getName();
                        // contains is a substring test, so a top-level name such as 'myfiles' is
                        // also taken down the deleting branch.
                        if (!brifileName.contains("files") && !brifileName.contains("BRISpot")) {
                            //percabangan ini memfilter file yang bukan files dan BRISpot untuk dimasukkan ke zip
                            if (brifile.isDirectory()) { //jika file adalah direktori
                                File prkrsdir = new File(backupDirec, brifileName + "/");

                                File[] prkrs = brifile.listFiles();
                                for (File file : prkrs) {
                                    String prkrsName = file.getName();
                                    if (file.isDirectory()) {
                                        File dokdir = new File(prkrsdir, prkrsName + "/");
                                        File[] adkdir = file.listFiles();
                                        for (File file1 : adkdir) {
                                            String dok = file1.getName();
                                            if (file1.isDirectory()) { // jika direktori
                                                File subDir = new File(dokdir, dok + "/");
                                                File[] dokfiles = file1.listFiles();
                                                for (File file2 : dokfiles) {
                                                    String dokName = file2.getName();
                                                    if (file2.isDirectory()) {
                                                        new File(subDir, dokName);
                                                        // A directory at this fourth level is handed over
                                                        // whole and walked recursively by addFilesToZip.
                                                        addFilesToZip(file2.listFiles(), pathToBackUpp + "/brispot.zip", pathToImg.getParent().length(), s);
                                                    } else {
                                                        // For a plain file the whole dokfiles array is
                                                        // passed, so a folder of 3 files offers them 3
                                                        // times; each repeat has a name already in the
                                                        // archive, which addFilesToZip catches as
                                                        // ZipException and skips.
                                                        addFilesToZip(dokfiles, pathToBackUpp + "/brispot.zip", pathToImg.getParent().length(), s);
                                                    }
                                                }
                                            } else { // jika bukan direktori
                                                addFilesToZip(adkdir, pathToBackUpp + "/brispot.zip", pathToImg.getParent().length(), s);
                                            }
                                        }
                                    } else {
                                        addFilesToZip(prkrs, pathToBackUpp + "/brispot.zip", pathToImg.getParent().length(), s);
                                    }
                                }
                            } else { //jika bukan direktori
                                addFilesToZip(bridir, pathToBackUpp + "/brispot.zip", pathToImg.getParent().length(), s);
                            }
                        } else if (brifile.isDirectory()) {
                            //file dan direktori bernama files atau BRISpot dihapus
                            File prkrsdir = new File(backupDirec, brifileName + "/");

                            // Contents are removed bottom-up, files before their folders, because
                            // File.delete only removes a directory once it is empty.
                            for (File file : brifile.listFiles()) {
                                String prkrsName = file.getName();
                                if (file.isDirectory()) {
                                    File dokdir = new File(prkrsdir, prkrsName + "/");
                                    for (File file1 : file.listFiles()) {
                                        String dok = file1.getName();
                                        if (file1.isDirectory()) { // jika direktori
                                            new File(dokdir, dok + "/");
                                            for (File file2 : file1.listFiles()) {
                                                file2.getName();
                                                if (!file2.isDirectory()) {
                                                    file2.delete();
                                                }
                                            }
                                            file1.delete();
                                        } else { //jika bukan direktori
                                            file1.delete();
                                        }
                                    }
                                    file.delete();
                                } else {
                                    file.delete();
                                }
                            }
                            brifile.delete();
                        } else { //jika bukan direktori
                            brifile.delete();
                        }
                    }
                }

            }

            if (progressDialog != null) {
                progressDialog.hide();
                progressDialog.dismiss();
            }

        } catch (Exception e) {
            failed = true;
            Log.e("Error : ", "Backup gambar gagal", e);
            Toast.makeText(getApplicationContext(), "Backup gambar gagal", Toast.LENGTH_LONG).show();
        } finally {
            // Runs on both paths: dismisses the dialog, closes the stream, which writes the zip's
            // central directory, and removes the output when any step failed.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (s != null) {
                s.close();
            }
            if (failed) {
                new File(pathToBackUpp + "/brispot.zip").delete();
            }
            progressDialog = null;
        }
    }

    /**
     * Add files to a ZIP file
     *
     * @param files        : source files
     * @param zipPath      : output file
     * @param prefixLength : remove directory from the file path
     * @param s            : object of ZipOutputStream
     * @throws IOException
     */
    public static void addFilesToZip(File[] files, String zipPath, int prefixLength, ZipOutputStream s) throws IOException {
        // Each entry name is the file path minus its first prefixLength + 9 characters. With
        // prefixLength 8 for '/a/files', '/a/files/BRISpot/7/prakarsa/1.jpg' becomes entry
        // '7/prakarsa/1.jpg', so every file passed must lie under that BRISpot directory. Entries
        // go to s, which the caller owns and closes.
        int BUFFER_SIZE = 2048;
        byte b[] = new byte[BUFFER_SIZE];

        for (File file : files) {

            // Directories produce no entries of their own, so empty folders do not appear in the
            // archive.
            if (file.isDirectory()) {
                addFilesToZip(file.listFiles(), zipPath, prefixLength, s);

            } else {
                // 9 = panjang "/BRISpot/"
                String name = file.getPath().substring((prefixLength + 9));

                FileInputStream fin = new FileInputStream(file.getPath());
                BufferedInputStream in = new BufferedInputStream(fin, BUFFER_SIZE);
                try {
                    ZipEntry entry = new ZipEntry(name);
                    // putNextEntry closes the previous entry itself and throws ZipException for a
                    // name already written to this archive.
                    s.putNextEntry(entry);
                    int count;
                    // Copies in 2048-byte chunks until read returns -1 at the end of the file.
                    while ((count = in.read(b, 0, BUFFER_SIZE)) != -1) {
                        s.write(b, 0, count);
                    }

                } catch (ZipException e) {
                    // entri yang sudah ada di zip dilewati
                } catch (IOException e) {
                    // Other I/O failures propagate so the caller stops and deletes the partial
                    // zip, while any remaining exception type is ignored and the next file is
                    // tried.
                    throw e;
                } catch (Exception e) {
                } finally {
                    // Runs on every path, including a skipped duplicate, so no input stream stays
                    // open.
                    in.close();
                }
            }
        }
    }

    /**
     * Extracts the chosen zip into <filesDir>/BRISpot/, overwriting files with the same relative
     * paths and leaving other files in place. unzip signals failure by returning false, which
     * becomes a toast. Exceptions raised here are swallowed, and the dialog reference is cleared
     * either way.
     */
    public void restoreImages(String pathToBackUpp) {
        progressDialog = LoadingDialog.createDialog(this);
        try {
            if (progressDialog != null) {
                progressDialog.show();
            }

            // Same root that zipBrispotData archives from, so an entry such as '7/prakarsa/1.jpg'
            // lands back at its original path.
            String currentImgPath = getApplicationContext().getFilesDir().toString() + "/BRISpot/";
            File img = new File(pathToBackUpp);

            if (!unzip(pathToBackUpp, currentImgPath)) {
                Toast.makeText(getApplicationContext(), "Restore gambar gagal", Toast.LENGTH_LONG).show();
            }

            if (progressDialog != null) {
                progressDialog.hide();
                progressDialog.dismiss();
            }

        } catch (Exception e) {
            e.getMessage();
        } finally {
            progressDialog = null;
        }
    }


    /**
     * Returns true only when the whole archive was read without an exception. Failing to prepare
     * the target folder or open zipFile returns false before any entry is read. Existing files are
     * overwritten, not appended to.
     */
    public static boolean unzip(String zipFile, String location) {
        int size;
        int BUFFER_SIZE = 2048;

        byte[] buffer = new byte[BUFFER_SIZE];
        ZipInputStream zip;
        String basePath;

        try {
            // The trailing separator lets entry names be appended directly: 'x/BRISpot' plus
            // '7/a.jpg' would otherwise give 'x/BRISpot7/a.jpg'.
            if (!location.endsWith(File.separator)) {
                location += File.separator;
            }
            File editDir = new File(location);
            if (!editDir.isDirectory() && !editDir.exists()) {
                editDir.mkdirs();
            }
            // The canonical form resolves '..' segments and links, so it can be compared with each
            // entry's canonical path below.
            basePath = editDir.getCanonicalPath();

            zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile), 2048));
        } catch (Exception e) {
            Log.e("Error : ", "Unzip exception", e);
            return false;
        }

        try {
            try {
                ZipEntry zipEntry = null;

                while (true) {

                    zipEntry = zip.getNextEntry();
                    if (zipEntry == null) break;
                    String path = location + zipEntry.getName();
                    File unzipFile = new File(path);
                    String unzipPath = unzipFile.getCanonicalPath();
                    // An entry whose resolved path is neither the base folder nor inside it is
                    // skipped: with base '/d/BRISpot', the name '../x.jpg' resolves to '/d/x.jpg'
                    // and is not written. Appending the separator keeps '/d/BRISpotOld/x' from
                    // matching as a prefix.
                    if (!unzipPath.equals(basePath) && !unzipPath.startsWith(basePath + File.separator)) {
                        continue;
                    }

                    if (zipEntry.isDirectory()) {
                        if (!unzipFile.isDirectory()) {
                            unzipFile.mkdirs();
                        }
                    } else {

                        // Parent folders are created for file entries as well, because an archive
                        // may hold files with no entry for their folder, as zipBrispotData's
                        // archives do.
                        File parentFolder = unzipFile.getParentFile();
                        if (null != parentFolder && !parentFolder.isDirectory()) {

                            parentFolder.mkdirs();
                        }

                        FileOutputStream fout = new FileOutputStream(unzipFile, false);
                        BufferedOutputStream bufferOutStream = new BufferedOutputStream(fout, BUFFER_SIZE);

                        try {
                            while ((size = zip.read(buffer, 0, BUFFER_SIZE)) != -1) {
                                bufferOutStream.write(buffer, 0, size);
                            }
                            // When the copy throws, closeEntry is skipped; the outer catch then
                            // returns false and finally closes the whole stream.
                            zip.closeEntry();
                        } finally {
                            bufferOutStream.flush();
                            bufferOutStream.close();
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("Error : ", "Unzip exception", e);
                return false;
            } finally {

                // Runs on every way out of the entry loop, including the early false return; an
                // exception from close itself reaches the outer catch and also returns false.
                zip.close();
            }
        } catch (Exception e) {
            Log.e("Error : ", "Unzip exception", e);
            return false;
        }
        return true;
    }

    /**
     * Starts a new DownloadTask over every applicant stored in the database. An unfinished earlier
     * task is first cancelled with interruption, which ends it at one of its sleeps. AsyncTask
     * then calls onCancelled instead of onPostExecute for it, so that task shows no toast.
     */
    private void downloadPrakarsaImages() {
        List<Prakarsa> applicants = dbHelper.getPrakarsaList();
        // cancel any previous task if running
        if (downloadTask != null && downloadTask.getStatus() != AsyncTask.Status.FINISHED) {
            downloadTask.cancel(true);
        }

        downloadTask = (DownloadTask) new DownloadTask(BackUpActivity.this, applicants).execute();
    }


    /**
     * For each Prakarsa it posts the KTP and the session's 'pn' value to the image-list URL. Then,
     * for each listed name, it posts again to the download URL, decodes the reply as a bitmap, and
     * saves it as JPEG in a folder chosen from that name. Two kinds of image are also recorded in
     * the database. result and message carry the outcome to onPostExecute: 100 on success, -4 for
     * a '403' reply, -1 for any exception.
     */
    public class DownloadTask extends AsyncTask<Integer, Integer, Integer> {

        private Activity activity;
        private ProgressDialog progressDialog;
        private List<Prakarsa> applicants;
        private SessionManager session;
        private String baseName;
        private DatabaseHelper dbHelper;
        private ServiceUrls serverConfig;
        private String savedText;
        private String message;

        /**
         * Reused for every image, so it only ever holds the most recently decoded bitmap.
         */
        private android.graphics.Bitmap bitmap = null;

        public DownloadTask(Activity act, List<Prakarsa> apps) {
            activity = act;
            this.baseName = baseName;
            // The task builds its own DatabaseHelper and SessionManager from the given activity,
            // separate from the outer activity's helper.
            dbHelper = new DatabaseHelper(this.activity);
            session = new SessionManager(this.activity);
            applicants = apps;
            savedText = baseName;
            serverConfig = new ServiceUrls();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = LoadingDialog.createDialog(activity);
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            publishProgress(1);
            Integer result = 0;
            HttpURLConnection conn = null;
            String urlListImg = serverConfig.getImageListUrl();
            String urlDownloadImg = serverConfig.getImageDownloadUrl();
            try {
                for (Prakarsa prakarsa : applicants) {
                    // onProgressUpdate discards the published values, so these calls and the 100
                    // ms sleeps only pace the work. Each sleep is also a point where cancel(true)
                    // interrupts the task.
                    publishProgress(5);
                    Thread.sleep(100);
                    URL urlListImgObj = new URL(urlListImg);

                    // Both form values are URL-encoded, so the body is plain ASCII and its byte
                    // count matches the fixed streaming length set below.
                    String dataListImg = "ktp=" + URLEncoder.encode(prakarsa.getKtp(), "UTF-8")
                            + "&user=" + URLEncoder.encode(session.getSessionString("pn"), "UTF-8");

                    publishProgress(6);
                    Thread.sleep(100);

                    conn = (HttpURLConnection) urlListImgObj.openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setFixedLengthStreamingMode(dataListImg.getBytes().length);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // The token is read from the session for each request, so every call sends the
                    // currently stored value.
                    conn.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));

                    publishProgress(7);
                    Thread.sleep(100);

                    PrintWriter out = new PrintWriter(conn.getOutputStream());
                    out.print(dataListImg);
                    out.close();

                    publishProgress(10);
                    Thread.sleep(100);

                    String response = "";
                    // Lines are joined without separators, which JSON parsing tolerates;
                    // getInputStream throws for error statuses, which ends the loop over
                    // applicants with result -1.
                    Scanner inStream = new Scanner(conn.getInputStream());
                    publishProgress(11);
                    Thread.sleep(100);
                    while (inStream.hasNextLine()) {
                        response += (inStream.nextLine());
                    }
                    inStream.close();
                    conn.disconnect();
                    publishProgress(11);
                    Thread.sleep(100);

                    JSONObject resObjListImg = new JSONObject(response);

                    // responseCode is compared as a string. '001' processes the list, and '403'
                    // sends the user to log in again. Any other code leaves result and message as
                    // the previous applicant set them.
                    if (resObjListImg.getString("responseCode").equals("001")) {
                        // getString returns the value's text form, so this only checks that
                        // responseData is present and non-empty; a value that is not an array then
                        // makes getJSONArray throw JSONException.
                        if (resObjListImg.has("responseData") && !resObjListImg.getString("responseData").equalsIgnoreCase("")) {
                            JSONArray images = resObjListImg.getJSONArray("responseData");

                            for (int i = 0; i < images.length(); i++) {
                                // Each element is re-parsed from its string form, and elements
                                // without a 'name' key are skipped.
                                JSONObject objImg = new JSONObject(images.getString(i));

                                if (objImg.has("name")) {
                                    String tokenStr = session.getSessionString("token");

                                    publishProgress(5);
                                    Thread.sleep(100);

                                    URL urlDownloadImgObj = new URL(urlDownloadImg);
                                    String dataDownloadImg = "ktp=" + URLEncoder.encode(prakarsa.getKtp(), "UTF-8")
                                            + "&user=" + URLEncoder.encode(session.getSessionString("pn"), "UTF-8") + "&filepath=" + URLEncoder.encode(objImg.getString("name"), "UTF-8");

                                    publishProgress(6);
                                    Thread.sleep(100);

                                    HttpURLConnection conn2 = (HttpURLConnection) urlDownloadImgObj.openConnection();
                                    conn2.setDoOutput(true);
                                    conn2.setRequestMethod("POST");
                                    conn2.setFixedLengthStreamingMode(dataDownloadImg.getBytes().length);
                                    conn2.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                    conn2.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));

                                    publishProgress(7);
                                    Thread.sleep(100);

                                    PrintWriter out2 = new PrintWriter(conn2.getOutputStream());
                                    out2.print(dataDownloadImg);
                                    out2.close();

                                    publishProgress(10);
                                    Thread.sleep(100);

                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    // RGB_565 stores two bytes per pixel and no alpha, half the
                                    // memory of the default ARGB_8888.
                                    options.inPreferredConfig = Bitmap.Config.RGB_565;

                                    // decodeStream returns null for data it cannot decode, and the
                                    // save below is then skipped for this image.
                                    bitmap = BitmapFactory.decodeStream(conn2.getInputStream(), null, options);
                                    conn2.disconnect();

                                    publishProgress(54);
                                    Thread.sleep(100);

                                    //simpan ke direktori sesuai jenis gambar
                                    String dir = activity.getApplicationContext().getFilesDir().toString();
                                    File direktori = null;

                                    // The first matching pattern wins, and a name matching none
                                    // leaves direktori null so the image is not saved. For
                                    // example, a name ending in 'dokumentasi/tempat_usaha/12.jpg'
                                    // goes to <filesDir>/BRISpot/<id>/foto_tempat_usaha/.
                                    if (objImg.getString("name").contains("dokumentasi/prakarsa/")) {
                                        direktori = new File(dir + "/BRISpot/" + prakarsa.getId() + "/prakarsa/");
                                    } else if (objImg.getString("name").contains("dokumentasi/tempat_usaha")) {
                                        direktori = new File(dir + "/BRISpot/" + prakarsa.getId() + "/foto_tempat_usaha/");
                                    } else if (objImg.getString("name").contains("dokumentasi/tempat_tinggal")) {
                                        direktori = new File(dir + "/BRISpot/" + prakarsa.getId() + "/foto_tempat_tinggal/");
                                    } else if (objImg.getString("name").contains("agunan/")) {
                                        // Collateral images get a further subfolder named by the
                                        // entry's attribut_2 value, which must be present or
                                        // getString throws JSONException.
                                        direktori = new File(dir + "/BRISpot/" + prakarsa.getId() + "/agunan/" + objImg.getString("attribut_2") + "/");
                                    } else if (objImg.getString("name").contains("dokumentasi/dokumentasi_kredit_jenis_usaha/")) {
                                        direktori = new File(dir + "/BRISpot/" + prakarsa.getId() + "/foto_dokumentasi_kredit/ijin_usaha/");
                                    } else if (objImg.getString("name").contains("dokumentasi/dokumentasi_kredit_pasangan")) {
                                        direktori = new File(dir + "/BRISpot/" + prakarsa.getId() + "/foto_dokumentasi_kredit/pasangan/");
                                    } else if (objImg.getString("name").contains("dokumentasi/dokumentasi_kredit_debitur")) {
                                        direktori = new File(dir + "/BRISpot/" + prakarsa.getId() + "/foto_dokumentasi_kredit/debitur/");
                                    } else if (objImg.getString("name").contains("dokumentasi/dokumentasi_kredit_npwp")) {
                                        direktori = new File(dir + "/BRISpot/" + prakarsa.getId() + "/foto_dokumentasi_kredit/npwp/");
                                    } else if (objImg.getString("name").contains("dokumentasi/dokumentasi_kredit_kk")) {
                                        direktori = new File(dir + "/BRISpot/" + prakarsa.getId() + "/foto_dokumentasi_kredit/kk/");
                                    } else if (objImg.getString("name").contains("dokumentasi/dokumentasi_kredit_lain")) {
                                        direktori = new File(dir + "/BRISpot/" + prakarsa.getId() + "/foto_dokumentasi_kredit/lain/");
                                    }

                                    if (direktori != null && bitmap != null) {
                                        //jika direktori tersedia maka simpan image kedalam direktori tsb
                                        direktori.mkdirs();//membuat direktori sesuai dengan kode
                                        publishProgress(76);
                                        Thread.sleep(100);

                                        // The last segment of the server path becomes the local
                                        // file name, and its part before the first dot becomes the
                                        // record ID, so '12.jpg' gives ID '12'.
                                        String[] names = objImg.getString("name").split("/");

                                        if (objImg.getString("name").contains("dokumentasi/tempat_usaha")) {
                                            String[] idtmp = names[names.length - 1].split("\\.");
                                            FotoItem fotoItem = new FotoItem(idtmp[0], prakarsa.getId(), names[names.length - 1]);
                                            // Only business-site and home photos get database
                                            // rows; every other kind is only written to disk.
                                            dbHelper.saveFotoItem(fotoItem);
                                        }

                                        if (objImg.getString("name").contains("dokumentasi/tempat_tinggal")) {
                                            String[] idtmp = names[names.length - 1].split("\\.");
                                            HomePhoto p = new HomePhoto(idtmp[0], prakarsa.getId(), names[names.length - 1]);
                                            dbHelper.saveHomePhoto(p);
                                        }

                                        // An existing file with this name is overwritten, and the
                                        // bitmap is re-encoded as JPEG at quality 75 whatever its
                                        // original format, so the saved bytes differ from the
                                        // server's.
                                        File sd = new File(direktori, names[names.length - 1]);
                                        FileOutputStream out3 = new FileOutputStream(sd);

                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out3);

                                        publishProgress(90);
                                        Thread.sleep(100);

                                        out3.flush();
                                        out3.close();

                                        // Asks the media scanner to index the new file; with a
                                        // null callback the task does not wait for the scan.
                                        MediaScannerConnection.scanFile(activity,
                                                new String[]{sd.getPath()},
                                                new String[]{"image/jpeg"}, null);
                                    }
                                }
                            }
                        }
                        // Reached for every '001' reply, even when no image was saved.
                        publishProgress(100); //sukses
                        result = 100;
                        message = "Download list prakarsa sukses.";
                    } else if (resObjListImg.getString("responseCode").equals("403")) {
                        result = -4;
                        publishProgress(-1);
                        message = "Download list prakarsa gagal.";
                    }
                }
            } catch (ProtocolException e) {
                // Every exception type is handled the same way: the loop stops, so later
                // applicants are not processed, and onPostExecute shows the exception's message.
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            } catch (MalformedURLException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            } catch (IOException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            } catch (JSONException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            } catch (InterruptedException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            } catch (Exception e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            } finally {
                // Covers a list request that fails before its own disconnect call inside the loop.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // progres tidak ditampilkan
            progress[0].intValue();
        }

        /**
         * Runs on the UI thread with doInBackground's result. With no applicants, result stays 0
         * and message stays null, so the last toast branch runs.
         */
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            try {
                if (result.equals(-1)) {
                    //pesan eror
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                } else {
                    if (result.equals(-4)) {
                        // A '403' reply marks the session offline, closes this screen and opens
                        // LoginActivity; CLEAR_TOP removes any activities above an existing
                        // LoginActivity in the task.
                        session.saveBoolean("offline", true);
                        session.applyChanges();
                        activity.finish();
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    }
                }

                // The dialog is dismissed after the toasts, so an exception from them skips this
                // and only the reference is cleared in finally.
                if (progressDialog != null) {
                    progressDialog.hide();
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
            } finally {
                progressDialog = null;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and simply closes this
        // screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
