/*
 * Runs a chain of background submissions for one reference number, each step an AsyncTask that
 * spins its own ProgressWheel and writes its outcome to a shared status TextView. InsertUsahaTask
 * reads the business data and the Prakarsa for refNo from DatabaseHelper, posts them as a
 * form-encoded JSON request with the session's bearer token, and returns 100 or -1. On a result
 * other than -1, its showResult starts FinalSendTask on icon_status4. FinalSendTask's showResult
 * then starts either CodeTwelveTask on icon_status7 or DocumentSendTask on icon_status5. Each step
 * starts the next only after its own success, so the order is fixed and a failure stops the chain
 * at that step.
 */
package id.co.pelsavio.brispot;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import butterknife.Bind;
import id.co.pelsavio.brispot.b.Prakarsa;
import id.co.pelsavio.brispot.b.UsahaData;
import id.co.pelsavio.brispot.util.CodeValidator;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;
import id.co.pelsavio.brispot.view.ProgressWheel;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import org.json.JSONException;
import org.json.JSONObject;

public class AllSendBackEndActivity extends AppCompatActivity {

    private String pendingMessage = "";
    private DatabaseHelper dbHelper = null;
    private SessionManager session = null;

    private FirstSubmitTask loadTask = null;
    private RefreshTask fetchTask = null;
    private AlamatSyncTask submitTask = null;

    private Prakarsa prakarsa = null;

    /**
     * These wheels are filled by ButterKnife from their R ids, so they stay null until the views
     * are bound; the chained tasks read them from the outer activity when they start the next
     * step.
     */
    @Bind(R.id.icon_status4) ProgressWheel icon_status4;
    @Bind(R.id.icon_status5) ProgressWheel icon_status5;

    @Bind(R.id.icon_status7) ProgressWheel icon_status7;


    /**
     * Second step: runs send on the worker thread and, when the result is not -1, uses detail to
     * pick the third step. It keeps its predecessor's refNo and status view so every step reports
     * to the same TextView.
     */
    public class FinalSendTask extends AsyncTask {
        private DatabaseHelper apiHelper = null;

        private Context context;

        /**
         * detail starts as "" and the constructor does not set it, so as constructed the success
         * branch goes to DocumentSendTask; only a value equal to "12", ignoring case, selects
         * CodeTwelveTask.
         */
        private String refNo = "", detail = "";

        private ProgressWheel progressWheel;

        private TextView statusView;

        private DocumentSendTask otherCodeTask;
        private CodeTwelveTask codeTwelveTask;

        private String message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressWheel.startSpinning();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast holds because callers execute with new Integer[0]; an array of any other
            // element type would throw ClassCastException here.
            return send((Integer[]) params);
        }

        protected void updateProgress(Integer... params) {
            params[0].intValue();
        }

        protected void showResult(Integer result) {
            super.onPostExecute(result);

            progressWheel.stopSpinning();
            statusView.setText(message);
            statusView.requestFocus();

            // Any result other than -1 counts as success: the text and wheel turn green and the
            // next step is started.
            if (result.equals(-1)) {
                statusView.setTextColor(getResources().getColor(R.color.material_red_500));
                progressWheel.setBackgroundColor(getResources().getColor(R.color.material_red_500));
            } else {
                statusView.setTextColor(getResources().getColor(R.color.material_green_500));
                progressWheel.setBackgroundColor(getResources().getColor(R.color.material_green_500));

                // Mula Kirim Document lagi
                if (detail.equalsIgnoreCase("12")) {
                    // Panggil Code 12
                    if (codeTwelveTask != null) {
                        // An earlier CodeTwelveTask that has not finished is cancelled with
                        // interruption before the reference is replaced, so the field always
                        // points to the latest run.
                        if (codeTwelveTask.getStatus() != Status.FINISHED) {
                            codeTwelveTask.cancel(true);
                        }
                    }
                    // context was stored from an Activity in the constructor, so this cast cannot
                    // fail; the third step keeps the same refNo and status view but spins
                    // icon_status7.
                    codeTwelveTask = (CodeTwelveTask) new CodeTwelveTask((Activity) context, icon_status7, refNo, statusView).execute(new Integer[0]);
                } else {
                    // Panggil Kirim Document
                    if (otherCodeTask != null) {
                        if (otherCodeTask.getStatus() != Status.FINISHED) {
                            otherCodeTask.cancel(true);
                        }
                    }
                    otherCodeTask = (DocumentSendTask) new DocumentSendTask((Activity) context, icon_status5, refNo, statusView).execute(new Integer[0]);
                }

            }

        }

        /**
         * The activity is kept as context for the cast in showResult and for building this task's
         * own DatabaseHelper; the wheel and status view are passed in so each step can drive a
         * different indicator.
         */
        public FinalSendTask(Activity activity, ProgressWheel progress, String refNo, TextView status) {
            context = activity;

            this.refNo = refNo;

            apiHelper = new DatabaseHelper(context);

            progressWheel = progress;

            statusView = status;
        }
    }

    // Sends the business identity data, then starts FinalSendTask on success
    private class InsertUsahaTask extends AsyncTask {
        private ServiceUrls urlProvider;
        private SessionManager session;
        /**
         * These fields shadow the activity's dbHelper and session; inside this class they refer to
         * the task's own instances built in the constructor.
         */
        private DatabaseHelper dbHelper = null;

        private Context context;

        private String refNo = "";

        private ProgressWheel progressWheel;

        private TextView statusView;

        private FinalSendTask nextTask;

        private String message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressWheel.startSpinning();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return insertUsaha((Integer[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((Integer) result);
        }

        @Override
        protected void onProgressUpdate(Object[] params) {
            updateProgress((Integer[]) params);
        }

        /**
         * Returns 100 on success or when the Prakarsa code is special, and -1 on every failure,
         * with message set on each path for showResult. All exceptions are caught here, so nothing
         * is thrown out of doInBackground.
         */
        protected Integer insertUsaha(Integer... params) {
            Integer success = 0;

            // The values are step markers delivered to onProgressUpdate; -1 is published on every
            // failure path before returning.
            publishProgress(new Integer[]{1});
            success = 0;

            String apiAddress = urlProvider.getBaseUrl();

            HttpURLConnection urlConnection = null;


            try {
                publishProgress(new Integer[]{5});
                // sleep throws InterruptedException when cancel(true) interrupts the worker, which
                // ends in -1 below; a cancelled AsyncTask calls onCancelled instead of
                // onPostExecute, so showResult does not run then.
                Thread.sleep(100);

                // The URL is built before the special-code check, so a malformed base URL fails
                // this step even for special codes.
                URL url = new URL(apiAddress);

                UsahaData inputUsaha = dbHelper.getUsahaData(refNo);

                // The Prakarsa is dereferenced right away; a null lands in the generic Exception
                // catch and yields -1.
                Prakarsa selectedPrakarsa = dbHelper.getPrakarsa(refNo);

                boolean isSpesial = CodeValidator.isSpecialCode(selectedPrakarsa.getCode());

                // Special codes skip the network entirely and still report success, which starts
                // FinalSendTask.
                if (isSpesial) {
                    success = 100;
                    message = "Insert sukses.";
                } else {
                    if (inputUsaha != null) {
                        JSONObject jsonRequest = new JSONObject();
                        jsonRequest.put("requestMethod", "insertUpdateIdentitasUsaha");
                        jsonRequest.put("user", session.getSessionString("pn"));
                        jsonRequest.put("branch", session.getSessionString("branch"));
                        jsonRequest.put("refno", refNo);

                        JSONObject jsonData = new JSONObject();
                        jsonData.put("jenis_surat", inputUsaha.getJenisSurat());
                        jsonData.put("surat_keterangan", inputUsaha.getSuratKeterangan());
                        jsonData.put("siup", inputUsaha.getSiup());

                        // Tambahan
                        jsonData.put("perijinan_lain", inputUsaha.getPerijinanLain());
                        jsonData.put("npwp", inputUsaha.getNpwp());
                        jsonData.put("jml_tenaker", inputUsaha.getJmlTenaker());

                        // Location is sent only when it is present and is not the empty object
                        // "{}". Each key is copied independently, so a location holding only
                        // latitude sends just latitude, and longlat_note goes out under the name
                        // desc.
                        if (inputUsaha.getLocation() != null
                                && !inputUsaha.getLocation().toString().equalsIgnoreCase("{}")) {
                            if (inputUsaha.getLocation().has("latitude")) {
                                jsonData.put("latitude", inputUsaha.getLocation().getString("latitude"));
                            }

                            if (inputUsaha.getLocation().has("longitude")) {
                                jsonData.put("longitude", inputUsaha.getLocation().getString("longitude"));
                            }

                            if (inputUsaha.getLocation().has("longlat_note")) {
                                jsonData.put("desc", inputUsaha.getLocation().getString("longlat_note"));
                            }
                        }

                        jsonRequest.put("requestData", jsonData);

                        // The body is a single form field, request, holding the URL-encoded JSON;
                        // after encoding it is all ASCII, so getBytes().length equals the bytes
                        // the PrintWriter writes, as setFixedLengthStreamingMode requires.
                        String data = "request="
                                + URLEncoder.encode(jsonRequest.toString(), "UTF-8");

                        publishProgress(new Integer[]{6});
                        Thread.sleep(100);
                        urlConnection = (HttpURLConnection) url.openConnection();

                        urlConnection.setDoOutput(true);
                        urlConnection.setRequestMethod("POST");
                        urlConnection.setFixedLengthStreamingMode(data.getBytes().length);

                        // Set header untuk post
                        urlConnection.setRequestProperty("Content-Type",
                                "application/x-www-form-urlencoded");
                        // Headers must be set before getOutputStream below, which opens the
                        // connection.
                        urlConnection.setRequestProperty("Authorization", "Bearer "
                                + session.getSessionString("token"));

                        publishProgress(new Integer[]{7});
                        Thread.sleep(100);
                        // Send request
                        PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
                        out.print(data);
                        // Closing the writer flushes the body; with fixed-length streaming,
                        // sending fewer bytes than declared would fail the request.
                        out.close();

                        // Dapatkan respon
                        publishProgress(new Integer[]{10});
                        Thread.sleep(100);

                        String response = "";
                        Scanner inStream = new Scanner(urlConnection.getInputStream());
                        publishProgress(new Integer[]{11});
                        Thread.sleep(100);

                        // Tambahkan respon dalam buffer string
                        while (inStream.hasNextLine()) {
                            // Lines are joined without separators; JSONObject still parses the
                            // result because raw line breaks in JSON can only be whitespace
                            // between tokens.
                            response += (inStream.nextLine());
                        }
                        publishProgress(new Integer[]{11});
                        Thread.sleep(100);

                        JSONObject result = new JSONObject(response);

                        // For example, {"responseCode":"00"} gives 100; "403" gives -1 with a
                        // fixed message; any other code gives -1 with responseDesc as the message.
                        // A missing responseCode or responseDesc throws JSONException and also
                        // ends in -1.
                        if (result.getString("responseCode").equals("00")) {
                            success = 100;
                            message = "Insert sukses.";
                        } else if (result.getString("responseCode").equals("403")) {
                            success = -1;
                            publishProgress(new Integer[]{-1});
                            message = "Insert usaha gagal.";
                        } else {
                            success = -1;
                            publishProgress(new Integer[]{-1});
                            message = result.getString("responseDesc");
                        }
                    } else {
                        // With no stored business data, nothing is sent and the user is asked to
                        // fill it in first.
                        success = -1;
                        publishProgress(new Integer[]{-1});
                        message = "Mohon mengisi data Usaha terlebih dahulu.";
                    }
                }
            } catch (ProtocolException e) {
                // Every catch maps to -1 with the exception's message; only the encoding case also
                // prints the stack trace.
                success = -1;
                publishProgress(new Integer[]{-1});
                message = e.getMessage();
            } catch (MalformedURLException e) {
                success = -1;
                publishProgress(new Integer[]{-1});
                message = e.getMessage();
            } catch (UnsupportedEncodingException e) {
                success = -1;
                publishProgress(new Integer[]{-1});
                message = e.getMessage();
                e.printStackTrace();
            } catch (IOException e) {
                success = -1;
                publishProgress(new Integer[]{-1});
                message = e.getMessage();
            } catch (JSONException e) {
                success = -1;
                publishProgress(new Integer[]{-1});
                message = e.getMessage();
            } catch (InterruptedException e) {
                success = -1;
                publishProgress(new Integer[]{-1});
                message = e.getMessage();
            } catch (Exception e) {
                success = -1;
                publishProgress(new Integer[]{-1});
                message = e.getMessage();
            } finally {
                // Tutup koneksi jika diperlukan
                if (urlConnection != null) {
                    // Runs on every path; on the special-code path and on failures before
                    // openConnection, urlConnection is still null and nothing is disconnected.
                    urlConnection.disconnect();
                }
            }

            return success;
        }

        protected void updateProgress(Integer... params) {
            params[0].intValue();
        }

        protected void showResult(Integer result) {
            super.onPostExecute(result);

            progressWheel.stopSpinning();
            statusView.setText(message);
            statusView.requestFocus();

            // Only -1 is treated as failure; the chain stops here and the status stays red.
            if (result.equals(-1)) {
                statusView.setTextColor(getResources().getColor(R.color.material_red_500));
                progressWheel.setBackgroundColor(getResources().getColor(R.color.material_red_500));
            } else {
                statusView.setTextColor(getResources().getColor(R.color.material_green_500));
                progressWheel.setBackgroundColor(getResources().getColor(R.color.material_green_500));

                // Mula Final Kirim
                if (nextTask != null) {
                    // An unfinished FinalSendTask from this object is cancelled before a new one
                    // replaces the reference.
                    if (nextTask.getStatus() != Status.FINISHED) {
                        nextTask.cancel(true);
                    }
                }
                // The next step spins icon_status4 from the outer activity rather than this task's
                // wheel, so each stage shows on its own indicator while sharing statusView.
                nextTask = (FinalSendTask) new FinalSendTask((Activity) context, icon_status4, refNo, statusView).execute(new Integer[0]);
            }

        }

        /**
         * Each task builds its own DatabaseHelper, SessionManager and ServiceUrls from the
         * activity; user, branch and token are read from the session only when the request is
         * built on the worker thread.
         */
        public InsertUsahaTask(Activity activity, ProgressWheel progress, String refNo,
                               TextView status) {
            context = activity;

            this.refNo = refNo;
            this.dbHelper = new DatabaseHelper(activity);

            progressWheel = progress;
            session = new SessionManager(activity);

            statusView = status;

            urlProvider = new ServiceUrls();
        }
    }
}
