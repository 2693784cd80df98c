/*
 * Asks a backend for a credit risk score (the "inquiryCRS" request) for one prakarsa number, saves
 * the returned cutoff, grade, score and definisi to the local database, and shows the outcome on
 * screen. InquiryCrsTask builds a JSON request from the session's user, branch and token and posts
 * it on a background thread. It stores a successful reply through DatabaseHelper.updatePrakarsa.
 * Back on the UI thread it colours a message view and spinner, enables the activity's send button
 * and writes a flag into the crs view. The task reads the outer activity's bound send and crs
 * views, so they must be bound before a task finishes.
 */
package id.co.pelsavio.brispot;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;
import id.co.pelsavio.brispot.view.ProgressWheel;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class AllSendBackEndActivity extends AppCompatActivity {
    private String pesan = "";
    /**
     * Receives flgCrs after a successful inquiry: "Y" when the cutoff is "N", otherwise "N".
     */
    @Bind(R.id.crs)
    TextView crs;
    /**
     * Enabled by InquiryCrsTask whenever its result is anything but -1.
     */
    @Bind(R.id.send)
    Button send;
    private DatabaseHelper dh= null;
    private SessionManager pref=null;
    private AlamatSyncTask mSyncTask= null;
    private UploadTask mUploadTask = null;
    private Prakarsa currentPrakarsa=null;



    /**
     * Holds a prakarsa number, a target view, a spinner and its own DatabaseHelper, SessionManager
     * and ServiceUrls, all built from the activity passed in.
     */
    public class CrsSubmitTask extends AsyncTask<Integer,Integer,Integer> {
        private Context context;
        private DatabaseHelper db = null;
        private ProgressWheel progressSync;
        private String error_message;
        private TextView tv;
        private String no_prakarsa = "";
        private SessionManager pref;
        private InquiryCrsTask mInquiryCRS;
        private ServiceUrls serviceUrls;

        public CrsSubmitTask(Activity ctx, ProgressWheel progressSync, String no_prakarsa, TextView tv) {
            this.context = ctx;
            this.no_prakarsa = no_prakarsa;
            db = new  DatabaseHelper(ctx);
            this.progressSync = progressSync;
            pref = new SessionManager(ctx);
            this.tv = tv;
            serviceUrls = new ServiceUrls();
        }

    }
    /**
     * Result codes: -1 means failure, 101 means the record was updated with cutoff "N", 100 means
     * it was updated with any other cutoff, and 0 means the reply was "00" but no row was updated.
     */
    public class InquiryCrsTask extends AsyncTask<Integer,Integer,Integer> {
        private ServiceUrls serviceUrls;
        private Context context;
        private DatabaseHelper db = null;
        private ProgressWheel progressSync;
        private String error_message;
        private TextView tv;
        private String no_prakarsa = "";
        private String flgCrs = "";
        private SessionManager pref;

        /**
         * Builds its own DatabaseHelper and SessionManager from the activity, so it reads the same
         * session values as the activity.
         */
        public InquiryCrsTask(Activity ctx, ProgressWheel progressSync, String no_prakarsa, TextView tv) {
            this.context = ctx;
            this.no_prakarsa = no_prakarsa;
            db = new  DatabaseHelper(ctx);
            this.progressSync = progressSync;
            pref = new SessionManager(ctx);
            this.tv = tv;
            serviceUrls = new ServiceUrls();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // The numbers passed to publishProgress only mark stages; onProgressUpdate reads them
            // and does nothing else.
            publishProgress(1);
            Integer result = 0;

            HttpURLConnection conn=null;
            // Posts to the base URL itself; the operation is selected by the requestMethod field
            // inside the JSON body.
            String targetUrl = serviceUrls.getBaseUrl();
            try{
                publishProgress(5);
                Thread.sleep(100);
                URL url = new URL(targetUrl);
                JSONObject obj = new JSONObject();
                obj.put("requestMethod", "inquiryCRS");
                obj.put("user",pref.getSessionString("pn"));
                obj.put("branch",pref.getSessionString("branch"));
                obj.put("refno",no_prakarsa);
                StringBuilder bodyBuilder = new StringBuilder();
                // The body is a single form field, request=<URL-encoded JSON>, matching the
                // Content-Type set below.
                bodyBuilder.append("request=").append(URLEncoder.encode(obj.toString(), "UTF-8"));
                String body = bodyBuilder.toString();
                publishProgress(6);
                Thread.sleep(100);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                // URL-encoded text is pure ASCII, so its byte count under the default charset
                // equals its character count and matches the bytes printed later.
                conn.setFixedLengthStreamingMode(body.getBytes().length);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("Authorization", "Bearer " + pref.getSessionString("token"));
                publishProgress(7);
                Thread.sleep(100);
                // Closing the writer flushes and closes the request stream; this must happen
                // before getInputStream is read.
                PrintWriter out = new PrintWriter(conn.getOutputStream());
                out.print(body);
                out.close();
                publishProgress(10);
                Thread.sleep(100);
                String response = "";
                Scanner inStream = new Scanner(conn.getInputStream());
                publishProgress(11);
                Thread.sleep(100);
                // Lines are joined with no separator, which is harmless for JSON whitespace
                // between tokens.
                while(inStream.hasNextLine())
                    response+=(inStream.nextLine());
                publishProgress(11);
                Thread.sleep(100);
                JSONObject responseJson = new JSONObject(response);
                // responseData arrives as a string holding JSON, so it is parsed a second time.
                if(responseJson.getString("responseCode").equals("00")){
                    JSONObject responseDataJson = new JSONObject(responseJson.getString("responseData"));
                    // Only refno, cutoff, grade, score, definisi and a "d" value are filled; every
                    // other field is an empty string.
                    Prakarsa p = new Prakarsa(no_prakarsa, responseDataJson.getString("cutoff"),"","","","","","","","","",responseDataJson.getString("grade"),
                            "",responseDataJson.getString("score"),"","","","","","","","",
                            responseDataJson.getString("definisi"),"","","","","","","","","","","d","","","","","");
                    // If no row is updated, result stays 0 and error_message stays null, so
                    // onPostExecute shows empty text in green and still enables send.
                    if( db.updatePrakarsa(p) > 0 ){
                        error_message = "Inquiry CRS Berhasil. Score : "+responseDataJson.getString("score")+"\n"+"Grade : "+responseDataJson.getString("grade")+"\n"+"Definisi : "+responseDataJson.getString("definisi")+"\n"+"Silahkan melanjutkan prakarsa dengan mengirim atau membatalkan prakarsa kredit.";
                        // The comparison ignores case. For example, cutoff "n" gives result 101
                        // and crs "Y" in red, while cutoff "Y" gives 100 and crs "N" in green.
                        if(responseDataJson.getString("cutoff").equalsIgnoreCase("N")){
                            result = 101;
                            flgCrs = "Y";
                        }else{
                            result = 100;
                            flgCrs = "N";
                        }
                    }
                }else if(responseJson.getString("responseCode").equals("403")){
                    result = -1;
                    publishProgress(-1);
                    error_message="Inquiry CRS gagal.";
                }else {
                    result = -1;
                    publishProgress(-1);
                    error_message=responseJson.getString("responseDesc");
                }
            }catch (final ProtocolException ex){
                publishProgress(-1);
                result = -1;
                error_message = ex.getLocalizedMessage();
            } catch (final MalformedURLException ex) {
                publishProgress(-1);
                result = -1;
                error_message = ex.getLocalizedMessage();
            } catch (final IOException ex) {
                publishProgress(-1);
                result = -1;
                error_message = ex.getLocalizedMessage();
            } catch (final JSONException ex) {
                publishProgress(-1);
                result = -1;
                error_message = ex.getLocalizedMessage();
            } catch (final InterruptedException ex) {
                publishProgress(-1);
                result = -1;
                error_message = ex.getLocalizedMessage();
            } catch (final Exception ex) {
                publishProgress(-1);
                result = -1;
                error_message = ex.getLocalizedMessage();
            } finally {
                // conn is null when the failure happens before openConnection, for example a bad
                // URL.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the spinner is visible for the whole
            // request.
            progressSync.spin();
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
            int progress = values[0].intValue();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Runs on the UI thread, so views can be changed here.
            progressSync.stopSpinning();
            tv.setText(error_message);
            tv.requestFocus();
            // On -1 the send button and crs view are left unchanged; only the message turns red.
            if ((result) == -1) {
                // getResources comes from the enclosing activity, because this is a non-static
                // inner class.
                tv.setTextColor(getResources().getColor(R.color.material_red_500));
                progressSync.setBackgroundColor(getResources().getColor(R.color.material_red_500));
            }  else if ((result) == 101) {
                tv.setTextColor(getResources().getColor(R.color.material_red_500));
                progressSync.setBackgroundColor(getResources().getColor(R.color.material_red_500));
                send.setEnabled(true);
                crs.setText(flgCrs);
            } else {
                tv.setTextColor(getResources().getColor(R.color.material_green_500));
                progressSync.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                send.setEnabled(true);
                crs.setText(flgCrs);
            }
        }
    }


    }
