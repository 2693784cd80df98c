package id.co.pelsavio.brispot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import id.co.pelsavio.brispot.model.PendingRequest;
import id.co.pelsavio.brispot.model.RegionData;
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

public class SplashScreenActivity extends AppCompatActivity {
    private SplashLoadTask loadTask = null;
    private ImageView logoView;
    private TextView statusText;
    private ProgressBar progressBar;
    private KenBurnsView kenBurnsView;
    private String loadingMessage;
    private int retryCount = 0;

    /**
     * Downloads the province list, then the postcode rows for each province, and stores them
     * through DatabaseHelper. It returns 100 on success, -1 on failure, or -4 when the province
     * request is refused. On success it starts the next pending download or opens MainActivity.
     */
    public class KodeposSyncTask extends AsyncTask<Integer, Integer, Integer>{
        private Activity activity;
        private ProgressBar proggresbar;
        private Context context;
        private TextView status;
        private SessionManager session;
        private RegionData kodePos;
        private ServiceUrls getUrl;
        private ArrayList<PendingRequest> daftarRequest;
        private ArrayList<String> pendingKeys;
        private String statusMessage;
        private DatabaseHelper databaseHelper;
        private PekerjaanDownloadTask pekerjaanTask;
        private String progressMessage;

        public KodeposSyncTask(Activity activity, ProgressBar proggresbar, Context context, ArrayList<PendingRequest> daftarRequest, ArrayList<String> pendingKeys, SessionManager session, TextView status){
            this.activity = activity;
            this.proggresbar = proggresbar;
            this.context = context;
            this.daftarRequest = daftarRequest;
            this.pendingKeys = pendingKeys;
            this.session = session;
            this.status = status;
            this.getUrl = new ServiceUrls();
        }

        @Override
        protected Integer doInBackground(Integer... params){
            int progressCount, result;
            progressCount = 0;
            result = 0;
            // publishProgress posts to the UI thread. That thread reads progressMessage when it
            // runs, so the text shown may be the message set just before or just after each call.
            this.publishProgress(1);
            this.progressMessage ="Downloading kodepos 1%";
            HttpURLConnection produrl = null;
            String strURL = getUrl.getServiceUrl();
            try{
                this.publishProgress(5);
                progressMessage = "Downloading provinsi 5%";
                Thread.sleep(100);
                URL url = new URL(strURL);
                JSONObject postDataParams = new JSONObject();
                postDataParams.put("requestMethod", "inquiryProvinsi");
                postDataParams.put("user", session.get("pn"));
                String data = "request=" + URLEncoder.encode(postDataParams.toString(), "UTF-8");

                this.publishProgress(6);
                progressMessage = "Downloading provinsi 6%";
                Thread.sleep(100);
                produrl = (HttpURLConnection) url.openConnection();
                produrl.setDoOutput(true);
                produrl.setRequestMethod("POST");
                // The fixed length must equal the bytes written below. data is URL-encoded and so
                // is plain ASCII, which gives the same count in the default charset PrintWriter
                // uses.
                produrl.setFixedLengthStreamingMode(data.getBytes().length);
                produrl.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                produrl.setRequestProperty("Authorization", "Bearer " + session.get("token"));

                this.publishProgress(7);
                progressMessage = "Downloading provinsi 7%";
                Thread.sleep(100);
                PrintWriter out = new PrintWriter(produrl.getOutputStream());
                out.print(data);
                out.close();

                this.publishProgress(10);
                progressMessage = "Downloading provinsi 10%";
                Thread.sleep(100);
                String response = "";
                Scanner inStream = new Scanner(produrl.getInputStream());
                this.publishProgress(11);
                Thread.sleep(100);
                // Scanner drops line terminators, so the response is joined without newlines. That
                // is harmless for the JSON parsed below.
                while (inStream.hasNextLine())
                    response += (inStream.nextLine());
                this.publishProgress(11);
                progressMessage = "Downloading provinsi 11%";
                Thread.sleep(100);

                JSONObject jsonObject = new JSONObject(response);
                // The first connection is released here because produrl is reassigned for each
                // province. The finally block only disconnects the last one.
                if(produrl != null){
                    produrl.disconnect();
                }

                if (jsonObject.getString("responseCode").equals("00"))
                {
                    JSONArray jsonArray = jsonObject.getJSONArray("responseData");
                    databaseHelper = new DatabaseHelper(activity);
                    // Existing region rows are cleared before the first province is fetched. A
                    // failure or break later leaves the table holding only the rows inserted up to
                    // that point.
                    databaseHelper.clearRegionData();
                    for (int x = 0; x < jsonArray.length(); x++)
                    {
                        // Each array element is read as a string and parsed again. Elements must
                        // be JSON objects or their string form.
                        JSONObject provinsi = new JSONObject(jsonArray.getString(x));

                        this.publishProgress(5);
                        progressMessage = "Downloading kodepos 5% prov " + provinsi.getString("provinsi");
                        Thread.sleep(100);
                        url = new URL(strURL);
                        postDataParams = new JSONObject();
                        postDataParams.put("requestMethod", "inquiryDati2");
                        postDataParams.put("user", session.get("pn"));
                        postDataParams.put("provinsi", provinsi.getString("provinsi"));
                        data = "request=" + URLEncoder.encode(postDataParams.toString(), "UTF-8");

                        this.publishProgress(6);
                        progressMessage = "Downloading kodepos 6% prov " + provinsi.getString("provinsi");
                        Thread.sleep(100);
                        produrl = (HttpURLConnection) url.openConnection();
                        produrl.setDoOutput(true);
                        produrl.setRequestMethod("POST");
                        produrl.setFixedLengthStreamingMode(data.getBytes().length);
                        produrl.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        produrl.setRequestProperty("Authorization", "Bearer " + session.get("token"));

                        this.publishProgress(7);
                        progressMessage = "Downloading kodepos 7% prov " + provinsi.getString("provinsi");
                        Thread.sleep(100);
                        out = new PrintWriter(produrl.getOutputStream());
                        out.print(data);
                        out.close();

                        this.publishProgress(10);
                        progressMessage = "Downloading kodepos 10% prov " + provinsi.getString("provinsi");
                        Thread.sleep(100);
                        response = "";
                        inStream = new Scanner(produrl.getInputStream());
                        this.publishProgress(11);
                        Thread.sleep(100);
                        while (inStream.hasNextLine())
                            response += (inStream.nextLine());
                        this.publishProgress(11);
                        progressMessage = "Downloading kodepos 11% prov " + provinsi.getString("provinsi");
                        Thread.sleep(100);

                        jsonObject = new JSONObject(response);
                        if (jsonObject.getString("responseCode").equals("00"))
                        {
                            JSONArray jsonArrayKabupaten = jsonObject.getJSONArray("responseData");
                            // inserting spreads the progress over 11% to 100%
                            Double progressStep = 90.0 / (Double.parseDouble(String.valueOf(jsonArrayKabupaten.length())));
                            for (int y = 0; y < jsonArrayKabupaten.length(); y++)
                            {
                                int progressInsertCount = (int) Math.floor(progressStep * y);
                                this.publishProgress(11 + progressInsertCount);
                                progressMessage = "Inserting kodepos " + (11 + progressInsertCount) + " % prov " + provinsi.getString("provinsi") + "\n" + (y + 1) + " from " + jsonArrayKabupaten.length();
                                Thread.sleep(1);
                                JSONObject kabupaten = new JSONObject(jsonArrayKabupaten.getString(y));
                                // dati2 is passed in both the fourth and seventh positions. Any
                                // missing key throws JSONException, which ends the whole sync with
                                // -1.
                                kodePos = new RegionData(
                                        kabupaten.getString("kode_pos").toString(),
                                        kabupaten.getString("kode_dati2").toString(),
                                        kabupaten.getString("kode_sikp").toString(),
                                        kabupaten.getString("dati2").toString(),
                                        kabupaten.getString("kelurahan").toString(),
                                        kabupaten.getString("kecamatan").toString(),
                                        kabupaten.getString("dati2").toString(),
                                        kabupaten.getString("PROPINSI").toString()
                                );
                                databaseHelper.insertRegionData(kodePos);
                            }
                            this.progressMessage = "Update kodepos 100% prov " + provinsi.getString("provinsi");
                            result = 100;
                        }else if (jsonObject.getString("responseCode").equals("403")){
                            result = -4;
                            this.publishProgress(-1);
                            this.statusMessage = "Unduh Kodepos sukses.";
                            break;
                        }

                        // Disconnects this province's connection before the next iteration opens a
                        // new one.
                        if(produrl != null){
                            produrl.disconnect();
                        }
                    }
                    // result is set only by the per-province branches. When the loop ends without
                    // a break, it holds the value from the last province that answered 00.
                    if(result == 100) {
                        progressCount = 100;
                        this.statusMessage = "Unduh Kodepos sukses.";
                    }else {
                        progressCount = -1;
                        this.statusMessage = "Unduh Kodepos gagal.";
                    }
                } else{
                    // -4 is returned only when the province list itself is refused. onPostExecute
                    // turns it into offline mode and goes back to login. A 403 on a province ends
                    // with -1 instead, because result is not 100 there.
                    progressCount = -4;
                    this.statusMessage = "Unduh Kodepos gagal.";
                }
            }catch (ProtocolException e){
                this.publishProgress(-1);
                progressCount = -1;
                this.statusMessage = e.getLocalizedMessage();
            }catch (MalformedURLException e){
                this.publishProgress(-1);
                progressCount = -1;
                this.statusMessage = e.getLocalizedMessage();
            }catch (IOException e){
                this.publishProgress(-1);
                progressCount = -1;
                this.statusMessage = e.getLocalizedMessage();
            }catch (JSONException e){
                this.publishProgress(-1);
                progressCount = -1;
                this.statusMessage = e.getLocalizedMessage();
            }catch (InterruptedException e){
                this.publishProgress(-1);
                progressCount = -1;
                this.statusMessage = e.getLocalizedMessage();
            }catch (Exception e){
                this.publishProgress(-1);
                progressCount = -1;
                this.statusMessage = e.getLocalizedMessage();
            }
            finally {
                if(produrl != null){
                    produrl.disconnect();
                }
            }
            final int progress = progressCount;
            return progress;
        }

        @Override
        protected void onProgressUpdate(Integer... values){
            int progress = values[0];
            this.proggresbar.setProgress(progress);
            this.status.setText(this.progressMessage);
        }

        @Override
        protected void onPostExecute(Integer result){
            super.onPostExecute(result);
            // result is boxed, so equals() compares values rather than references.
            if (result.equals(-1)){
                this.proggresbar.setProgress(0);
                this.status.setText(this.statusMessage);
            } else if(result.equals(-4)){
                // continue in offline mode and go back to the login screen
                session.put("offline", true);
                session.commit();
                activity.finish();
                Intent intent = new Intent(context, LoginActivity.class);
                // CLEAR_TOP removes activities above an existing LoginActivity in the stack
                // instead of stacking a new one on top of them.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }else{
                this.proggresbar.setProgress(result);
                // pendingKeys and daftarRequest are shared with the next task. Removing "kodepos"
                // here marks this step done, so the chain does not repeat it.
                pendingKeys.remove("kodepos");
                for (PendingRequest pr :daftarRequest) {
                    if(pr.getType().equalsIgnoreCase("kodepos")){
                        // databaseHelper is set only in doInBackground after a 00 province
                        // response. On this branch result is 100, which happens only after that
                        // assignment.
                        databaseHelper.updatePendingRequest(pr);
                    }
                }

                if(pendingKeys.size() != 0){
                    // An earlier download task still running is cancelled so two tasks do not
                    // update the same bar and status text.
                    if (this.pekerjaanTask != null && this.pekerjaanTask.getStatus() != Status.FINISHED) {
                        this.pekerjaanTask.cancel(true);
                    }
                    // The next task receives the same views, lists and session so it continues
                    // where this one stopped.
                    this.pekerjaanTask = (PekerjaanDownloadTask) new PekerjaanDownloadTask(activity, proggresbar, context, daftarRequest, pendingKeys, session, status).execute(new Integer[0]);
                }else{
                    // When no downloads are pending, the session is marked online and committed
                    // before MainActivity starts.
                    session.put("online", true);
                    session.commit();
                    this.proggresbar.setProgress(result);
                    activity.finish();
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        }
    }
}
