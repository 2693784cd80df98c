package id.co.pelsavio.brispot;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import id.co.pelsavio.brispot.model.AnswerOption;
import id.co.pelsavio.brispot.model.PendingRequest;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;
import id.co.pelsavio.brispot.view.kbv.KenBurnsView;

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

public class SplashScreenActivity extends android.support.v7.app.d {

    private SessionManager prefManager;
    private String pesan;
    private SplashLoadTask task = null;
    private Handler han = new Handler();
    private int cobaAgain = 0;

    private ImageView logo;
    private TextView title;
    private KenBurnsView bg;
    private ProgressBar progressBar;

    public class NonFinancialTask extends AsyncTask<Integer, Integer, Integer>{
        private Activity myActivity;
        private ProgressBar myPbar;
        private Context myContext;
        private ArrayList<PendingRequest> myItems;
        private ArrayList<String> myNames;
        private SessionManager myPref;
        private TextView tvStatus;
        private AnswerOption ao;
        private DatabaseHelper db;
        private String message;
        private String resultMessage;
        private ServiceUrls sUrl;
        private LoanTypeDownloadTask task1;

        public NonFinancialTask(Activity act, ProgressBar pbar, Context con,
                                ArrayList<PendingRequest> items, ArrayList<String> names,
                                SessionManager pref, TextView tvs){
            myActivity = act;
            myPbar = pbar;
            myContext = con;
            myItems = items;
            myNames = names;
            myPref = pref;
            tvStatus = tvs;
            sUrl = new ServiceUrls();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            int hasil = 0;
            publishProgress(1);
            // message is written on the worker thread and read in onProgressUpdate. Each
            // publishProgress call is paired with the message that follows it, so the text shown
            // may lag one step behind the bar.
            message = "Downloading non financial 1%";
            HttpURLConnection conn = null;
            String url = sUrl.getBaseUrl();
            String flLine = "";
            JSONArray jArray;
            JSONObject jObj, data_nonfinansial;
            int progress;


            try {
                publishProgress(5);
                message = "Downloading non financial 5%";
                Thread.sleep(100);
                URL url1 = new URL(url);
                JSONObject json = new JSONObject();
                json.put("requestMethod","inquiryDataNonFinansial");
                json.put("user",myPref.getSessionString("pn"));

                // The JSON is URL-encoded and sent as the single form field "request".
                String data = "request=" + URLEncoder.encode(json.toString(), "UTF-8");
                publishProgress(6);
                message = "Downloading non financial 6%";
                Thread.sleep(100);
                conn = (HttpURLConnection) url1.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                // The fixed length is taken from the bytes of the encoded body. This matches what
                // is sent because URLEncoder output is plain ASCII in any charset.
                conn.setFixedLengthStreamingMode(data.getBytes().length);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("Authorization", "Bearer "+
                        myPref.getSessionString("token"));
                publishProgress(7);
                message = "Downloading non financial 7%";
                Thread.sleep(100);
                PrintWriter out = new PrintWriter(conn.getOutputStream());
                out.print(data);
                out.close();
                publishProgress(10);
                message = "Downloading non financial 10%";
                Thread.sleep(100);
                Scanner inStream = new Scanner(conn.getInputStream());
                int i = 11;
                double step;
                publishProgress(i);
                Thread.sleep(100);
                // The whole reply is joined without line breaks. This works for JSON, whose line
                // breaks are only whitespace, but any line break inside a string value would be
                // lost.
                while (inStream.hasNextLine()) //read from server
                    flLine += inStream.nextLine();
                publishProgress(11);
                message = "Downloading non financial 11%";
                Thread.sleep(100);
                jObj = new JSONObject(flLine);
                // Only "00" and "403" are handled. Any other responseCode leaves hasil at 0, which
                // onPostExecute takes as success, so the request is marked done with nothing
                // inserted and with the table left as it was before.
                if (jObj.getString("responseCode").equals("00")){
                    db = new DatabaseHelper(myActivity);
                    // The table is cleared before any row is parsed, so a JSON error partway
                    // through the loop leaves only the rows inserted so far.
                    db.clearTable();
                    jArray = jObj.getJSONArray("responseData");
                    // the remaining 90% of the bar is spread over the inserted rows
                    step = 90d/Double.parseDouble(String.valueOf(jArray.length()));
                    for (int q = 0; q<jArray.length(); q++){
                        // Flooring step*q keeps the shown value below 101; the last row of 45
                        // shows floor(2.0*44) + 11 = 99%, and 100 is only reached by the result
                        // passed to onPostExecute.
                        progress = (int) Math.floor(step*q);
                        publishProgress(progress + 11);
                        message = "Inserting non financial "+(progress + 11)+"%"+"\n"+(q+1)+" from " + jArray.length();
                        // The short sleeps give the UI thread time to draw each progress step.
                        // They are also why InterruptedException has to be caught.
                        Thread.sleep(1);
                        data_nonfinansial = new JSONObject(jArray.getString(q));
                        ao = new AnswerOption(
                                data_nonfinansial.getString("ID").toString(),
                                data_nonfinansial.getString("PARAMETER").toString(),
                                data_nonfinansial.getString("SUBPARAMETER").toString(),
                                data_nonfinansial.getString("DESKRIPSI").toString(),
                                data_nonfinansial.getString("POIN").toString(),
                                data_nonfinansial.getString("FLAG").toString()
                        );
                        db.insertParameter(ao);
                    }//end of for loop
                    hasil = 100;
                    message = "Update non financial 100%";
                    resultMessage = "Download non financial sukses.";
                } else if (jObj.getString("responseCode").equals("403")){
                    hasil = -4;
                    publishProgress(-1);
                    resultMessage = "Download non financial gagal.";
                }
            } catch (ProtocolException e1) {
                publishProgress(-1);
                hasil = -1;
                resultMessage = e1.getLocalizedMessage();
            } catch (MalformedURLException e2) {
                publishProgress(-1);
                hasil = -1;
                resultMessage = e2.getLocalizedMessage();
            } catch (IOException e) {
                publishProgress(-1);
                hasil = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (JSONException e4) {
                publishProgress(-1);
                hasil = -1;
                resultMessage = e4.getLocalizedMessage();
            } catch (InterruptedException e5) {
                publishProgress(-1);
                hasil = -1;
                resultMessage = e5.getLocalizedMessage();
            } catch (Exception e6){
                publishProgress(-1);
                hasil = -1;
                resultMessage = e6.getLocalizedMessage();
            } finally {
                if (conn != null)
                    conn.disconnect();
            }
            return hasil;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            try{
                // The result codes are -1 for a network, parse or interrupt failure, -4 for a
                // "403" reply, and any other value for success. Both 0 and 100 take the success
                // branch.
                if (integer.equals(-1)){
                    myPbar.setProgress(0);
                    tvStatus.setText(resultMessage);
                } else if (integer.equals(-4)){
                    myPref.saveBoolean("offline",true);
                    myPref.applyChanges();
                    myActivity.finish();
                    Intent i = new Intent(myContext, LoginActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } else{
                    myPbar.setProgress(integer);
                    // The name is removed from the shared list before the size check below, so
                    // this task no longer counts as pending and the chain moves to the next
                    // download.
                    myNames.remove("inquiryDataNonFinansial");
                    for (PendingRequest pr: myItems){
                        if (pr.getName().equalsIgnoreCase("inquiryDataNonFinansial")){
                            // db is only created when responseCode is "00". Reaching this line
                            // with a result of 0 from another response code throws, and the catch
                            // below shows that exception's message in tvStatus.
                            db.insertPendingRequest(pr);
                        }
                    }
                    // Each task hands the same item and name lists to the next one. The chain
                    // ends, and the main screen opens, only when every name has been removed from
                    // the list.
                    if (myNames.size() != 0){
                        if (task1 != null){
                            // Any earlier loan-type task that is still running is cancelled before
                            // a new one replaces it, so two of them never write at the same time.
                            if (task1.getStatus() != Status.FINISHED){
                                task1.cancel(true);
                            }
                        }
                        task1 = new LoanTypeDownloadTask(myActivity, myPbar, myContext, myItems,
                                myNames, myPref, tvStatus);
                        task1.execute();
                    } else{
                        myPref.saveBoolean("online",true);
                        myPref.applyChanges();
                        myPbar.setProgress(integer);
                        myActivity.finish();
                        Intent i = new Intent(myContext, MainActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                }
            } catch (Exception e){
                myPbar.setProgress(0);
                tvStatus.setText(e.getMessage());
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int progress = values[0];
            myPbar.setProgress(progress);
            tvStatus.setText(message);
        }
    }

    private class SplashLoadTask extends AsyncTask<Integer, Integer, Integer> {
        private Activity myActivity;
        private int page;
        private ProgressBar myPbar;
        private Context myContext;
        private TextView tvStatus;
        private SessionManager myPref;
        private String message;
        private ServiceUrls sUrl;
        private PendingRequest pndRequest = null;
        private ArrayList<PendingRequest> pndItems;
        private ArrayList<String> pndNames = new ArrayList<>();
        private KodeposSyncTask kodeposSyncTask = null;
        private PekerjaanDownloadTask pekerjaanDownloadTask = null;
        private LoanTypeDownloadTask loanTypeTask = null;
        private NonFinancialTask nonFinancialTask = null;
        private SektorEkonomiDownloadTask sektorEkonomiTask = null;
        private FinalSyncTask finalSyncTask;
        private BranchSyncTask branchSyncTask;
        private GolonganDebiturSyncTask golonganDebiturSyncTask;
        private SifatKreditTask sifatKreditTask;
        private KategoriPortofolioTask kategoriPortofolioTask;
        private UkerDownloadTask ukerDownloadTask;
        private GolonganDebiturTask golonganDebiturTask;
        private BidangPekerjaanDownloadTask bidangPekerjaanTask;
        private JenisKreditTask jenisKreditTask;
        private CollateralTypeSyncTask collateralTypeSyncTask;
        private ProductSyncTask productSyncTask;
        private CrossSellTask crossSellTask;
        private DataNonFinansialSmeDownloadTask nonFinansialSmeTask;
        private DownloadServiceTask downloadServiceTask;
        private DownloadJabatanTask downloadJabatanTask;
        private LookupSyncTask lookupSyncTask;
        private BankSyncTask bankSyncTask;
        private JenisPenggunaanTask jenisPenggunaanTask;
        private SifatKreditDownloadTask sifatKreditDownloadTask;
        private ProductInquiryTask productInquiryTask;
        private GelarBadanUsahaSyncTask gelarBadanUsahaSyncTask;
        private SekonTujuanTask sekonTujuanTask;
        private PendingKreditTask pendingKreditTask;

        public SplashLoadTask(Activity act, int page, ProgressBar pbar, Context con, TextView tvs,
                              SessionManager pref){
            myActivity = act;
            this.page = page;
            myPbar = pbar;
            myContext = con;
            tvStatus = tvs;
            myPref = pref;
            sUrl = new ServiceUrls();
        }

        public boolean isNetworkAvailable() {
            try {
                ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

                // Both network types are checked by type. If either lookup returns null, the catch
                // reports no network instead of letting the exception escape.
                if (conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() ==
                        NetworkInfo.State.CONNECTED ||
                        conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() ==
                        NetworkInfo.State.CONNECTED) {
                    return true;
                }
            } catch (Exception e){
                return false;
            }
            return false;
        }

        // Positive button continues offline into the main screen, negative button exits the app.
        private AlertDialog buildConfirmDialog(final Activity act, CharSequence title, CharSequence msg, CharSequence pos, CharSequence neg) {
            AlertDialog.Builder builder = new AlertDialog.Builder(act);
            builder.setTitle(title);
            builder.setMessage(msg);
            builder.setPositiveButton(pos,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Clearing "online" tells the main screen that the reference data may
                            // not be current.
                            myPref.saveBoolean("online",false);
                            myPref.applyChanges();
                            act.finish();
                            Intent i = new Intent(myContext, MainActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                    });
            builder.setNegativeButton(neg,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // System.exit ends the whole process, not just this activity.
                            System.exit(0);
                        }
                    });

            return builder.show();
        }
    }
}
