/*
 * Uploads a loan application's non-financial analysis to a backend and shows each stage's outcome
 * as a chain of background tasks. DocumentSendTask reads the stored AnalysisRecord for goodId and
 * posts it as URL-encoded JSON, along with the session user, branch and bearer token. It then
 * shows the backend's description in a shared status TextView. On any result other than -1, each
 * stage's onPostExecute starts the next one: DocumentSendTask starts ApplicationDataSendTask on
 * icon_status6, which starts CodeTwelveTask on icon_status7. The tasks share the activity's
 * product field, its bound progress wheels and its color resources.
 */
package id.co.pelsavio.brispot;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import butterknife.Bind;

import id.co.pelsavio.brispot.model.AnalysisRecord;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.util.CodeValidator;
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

public class AllSendBackEndActivity extends AppCompatActivity {
    private String messageTxt = "";

    private FirstSubmitTask firstSubmitTask = null;
    private AlamatSyncTask secondSubmitTask = null;
    private RefreshTask finalSubmitTask = null;

    private DatabaseHelper db = null;
    private SessionManager sm = null;
    /**
     * Read by DocumentSendTask.doInBackground to decide whether to skip the upload. It must be
     * assigned before that task runs; otherwise the resulting exception is caught by the catch-all
     * and the stage ends as -1.
     */
    private Prakarsa product = null;

    /**
     * Bound by ButterKnife. The binding must be in place before a stage's onPostExecute passes
     * these wheels to the next task.
     */
    @Bind(R.id.icon_status6) ProgressWheel icon_status6;
    @Bind(R.id.icon_status7) ProgressWheel icon_status7;

    /**
     * Middle stage of the chain. Its completion colors the shared status text and, on success,
     * hands the same TextView to a CodeTwelveTask on icon_status7.
     */
    public class ApplicationDataSendTask extends AsyncTask<Integer, Integer, Integer> {
        private Context context;
        private ProgressWheel pw;
        private TextView statusText;
        private String message;
        private DatabaseHelper db = null;
        private String goodId = "";

        private CodeTwelveTask nextTask;

        @Override
        protected void onProgressUpdate(final Integer... values) {
            // The progress value is read and discarded, so publishProgress calls never change the
            // UI.
            int progress = values[0];
        }

        @Override
        protected void onPostExecute(final Integer success) {
            super.onPostExecute(success);
            pw.stop();
            statusText.setText(message);
            statusText.requestFocus();

            // Only -1 is treated as failure. Any other value, including 0, takes the green path
            // and starts the next stage.
            if (success.equals(-1)) {
                statusText.setTextColor(getResources().getColor(R.color.material_red_500));
                pw.setBackgroundColor(getResources().getColor(R.color.material_red_500));
            } else {
                statusText.setTextColor(getResources().getColor(R.color.material_green_500));
                pw.setBackgroundColor(getResources().getColor(R.color.material_green_500));

                // A follow-up this instance started earlier that is still pending or running is
                // cancelled with interruption before the reference is replaced. This leaves at
                // most one live follow-up per task.
                if (nextTask != null) {
                    if (nextTask.getStatus() != Status.FINISHED) {
                        nextTask.cancel(true);
                    }
                }
                // The cast requires that the context passed to the constructor is an Activity.
                nextTask = new CodeTwelveTask((Activity) context, icon_status7, goodId, statusText);
                nextTask.execute();
            }

        }
    }

    /**
     * First stage of the chain, which performs the actual network upload.
     */
    public class DocumentSendTask extends AsyncTask<Integer, Integer, Integer> {
        private Context context;
        private ProgressWheel pw;
        private TextView statusText;
        private String message;
        private DatabaseHelper db = null;
        private String goodId = "";
        private SessionManager sm;

        private ApplicationDataSendTask nextTask;
        private ServiceUrls su;

        /**
         * Each task builds its own DatabaseHelper, SessionManager and ServiceUrls from the given
         * Activity instead of sharing the activity's fields.
         */
        public DocumentSendTask(Activity context, ProgressWheel pw, String goodId, TextView statusText) {
            this.context = context;
            this.goodId = goodId;
            db = new DatabaseHelper(context);
            this.pw = pw;
            sm = new SessionManager(context);
            this.statusText = statusText;
            su = new ServiceUrls();
        }

        @Override
        protected Integer doInBackground(final Integer... param) {
            publishProgress(1);
            // Every path below overwrites this with 100 for success or -1 for failure.
            int result = 0;

            HttpURLConnection httpConnection = null;
            String url = su.getBaseUrl();

            try
            {
                // Products with a special code skip the upload and count as done
                if(!CodeValidator.isSpecialCode(product.getProductCode())) {
                    // Progress steps through 5, 10, 15, 25, 70, 80 and 100, with 100 ms sleeps
                    // between them. Those sleeps are where cancel(true) surfaces as
                    // InterruptedException.
                    publishProgress(5);
                    Thread.sleep(100);
                    URL requestURL = new URL(url);

                    String requestMethod;
                    // If this record is null, the getter calls below throw, and the catch-all
                    // reports -1.
                    AnalysisRecord data = db.getAnalysisRecord(goodId);
                    JSONObject jsonParam = new JSONObject();
                    requestMethod = "insertDataNonFinansial";
                    jsonParam.put("requestMethod", requestMethod);
                    jsonParam.put("user", sm.getSessionString("pn"));
                    jsonParam.put("branch", sm.getSessionString("branch"));
                    jsonParam.put("refno", goodId);

                    JSONObject jsonNonFinansial = new JSONObject();
                    jsonNonFinansial.put("tingkat_kepercayaan", data.getTrustLevel());
                    jsonNonFinansial.put("riwayat_hub_bank", data.getBankHistory());
                    jsonNonFinansial.put("perilaku_pribadi", data.getPersonalBehavior());
                    jsonNonFinansial.put("pemasaran", data.getMarketing());
                    jsonNonFinansial.put("usaha_lain", data.getOtherBusiness());

                    jsonParam.put("requestData", jsonNonFinansial);

                    // The body is a single form field named request, whose value is the JSON text
                    // URL-encoded in UTF-8. This matches the form Content-Type set below.
                    String jsonParamStr = "request=" + URLEncoder.encode(jsonParam.toString(), "UTF-8");
                    publishProgress(10);
                    Thread.sleep(100);

                    httpConnection = (HttpURLConnection) requestURL.openConnection();
                    httpConnection.setDoOutput(true);
                    httpConnection.setRequestMethod("POST");

                    // Fixed-length mode needs the exact byte count. URLEncoder output and the
                    // request= prefix are plain ASCII, so the string length and the byte length
                    // agree.
                    httpConnection.setFixedLengthStreamingMode(jsonParamStr.getBytes().length);
                    httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    httpConnection.setRequestProperty("Authorization", "Bearer " + sm.getSessionString("token"));

                    publishProgress(15);
                    Thread.sleep(100);
                    // Closing the writer finishes the body. The request's response is then read
                    // through getInputStream. A non-success HTTP status makes that call throw
                    // IOException, which becomes a -1 result.
                    PrintWriter out = new PrintWriter(httpConnection.getOutputStream());
                    out.print(jsonParamStr);
                    out.close();

                    publishProgress(25);
                    Thread.sleep(100);
                    String results = "";
                    Scanner connInput = new Scanner(httpConnection.getInputStream());

                    publishProgress(70);
                    Thread.sleep(100);

                    // Lines are joined without separators, which is harmless for JSON.
                    while (connInput.hasNextLine()) {
                        results += connInput.nextLine();
                    }

                    publishProgress(80);
                    Thread.sleep(100);

                    JSONObject rslt = new JSONObject(results);
                    // A responseCode of 00 means success. For example,
                    // {"responseCode":"00","responseDesc":"OK"} gives result 100 and message OK.
                    // Any other code gives -1 with the server's description. A missing key throws
                    // JSONException, which also gives -1.
                    if (rslt.getString("responseCode").equals("00")) {
                        result = 100;
                        message = rslt.getString("responseDesc");
                    } else {
                        publishProgress(-1);
                        result = -1;
                        message = rslt.getString("responseDesc");
                    }
                }
                else{result = 100;message = "";}
                // Reached by both a successful upload and the special-code skip. On the skip path
                // the message is empty, so the status text is blanked before it turns green.
                publishProgress(100);

            } catch (ProtocolException e) {
                // Every failure type is handled the same way: result -1, with the exception's
                // localized message as the status text.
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
            } catch(Exception e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            } finally {
                // Runs on success and failure alike. It stays null on the skip path and when an
                // error occurs before the connection opens.
                if (httpConnection != null) {
                    httpConnection.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The wheel spins from here until onPostExecute stops it on the UI thread.
            pw.start();
        }

        @Override
        protected void onProgressUpdate(final Integer... values) {
            int progress = values[0];
        }

        @Override
        protected void onPostExecute(final Integer success) {
            super.onPostExecute(success);
            pw.stop();
            statusText.setText(message);
            statusText.requestFocus();

            if (success.equals(-1)) {
                statusText.setTextColor(getResources().getColor(R.color.material_red_500));
                pw.setBackgroundColor(getResources().getColor(R.color.material_red_500));
            } else {
                statusText.setTextColor(getResources().getColor(R.color.material_green_500));
                pw.setBackgroundColor(getResources().getColor(R.color.material_green_500));

                if (nextTask != null) {
                    if (nextTask.getStatus() != Status.FINISHED) {
                        nextTask.cancel(true);
                    }
                }
                // Success here starts the second stage on icon_status6, reusing the same goodId
                // and status text.
                nextTask = new ApplicationDataSendTask((Activity) context, icon_status6, goodId, statusText);
                nextTask.execute();
            }

        }
    }

    /**
     * Holds the same per-task helpers as DocumentSendTask, which its constructor builds from the
     * given Activity.
     */
    public class FinalSendTask extends AsyncTask<Integer, Integer, Integer> {
        private Context context;
        private ProgressWheel pw;
        private TextView statusText;
        private String message;
        private String detail = "";
        private DatabaseHelper db = null;
        private String goodId = "";
        private SessionManager sm;

        private DocumentSendTask otherCodeTask;
        private CodeTwelveTask codeTwelveTask;
        private ServiceUrls su;

        public FinalSendTask(Activity context, ProgressWheel pw, String goodId, TextView statusText) {
            this.context = context;
            this.goodId = goodId;
            db = new DatabaseHelper(context);
            this.pw = pw;
            sm = new SessionManager(context);
            this.statusText = statusText;
            su = new ServiceUrls();
        }
    }
}
