package id.co.pelsavio.brispot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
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
    private SplashScreenActivity.SplashLoadTask loadTask = null;
    private SessionManager prefManager;
    private Handler handler = new Handler();
    private KenBurnsView kenBurnsView;
    private ImageView logoView;
    private String loadingMessage;
    private ProgressBar progressBar;
    private TextView statusText;

    // Checks the app's parameter versions against the server at startup.
    // Result codes: 100 up to date, -1 error, -2 offline, -3 outdated, -4 access refused.
    private class SplashLoadTask extends AsyncTask {
        private String errorMessage;
        private Context context;
        private TextView statusText;
        private ProgressBar progressBar;
        private ArrayList<PendingRequest> inquiryItems;
        private PendingRequest currentItem = null;
        private ArrayList<String> inquiryNames = new ArrayList<>();
        private Activity activity;
        private SessionManager prefManager;
        private ServiceUrls serverConfig;

        /**
         * Runs off the UI thread. Progress values 1 to 100 go to the bar, and -1 marks a failure.
         */
        protected Integer doInBackground2(Integer... params) {
            Integer returnResult = 0;
            this.publishProgress(new Integer[]{1});
            HttpURLConnection httpURLConnection = null;
            JSONObject requestJson = null;
            String requestUrl = this.serverConfig.getBaseUrl();

            try {
                this.publishProgress(new Integer[]{5});
                // The short sleeps spread the progress steps over time so the bar advances
                // visibly. They add about 1.4 s to a successful check.
                Thread.sleep(100L);
                if(SplashScreenActivity.this.isNetworkAvailable()) {
                    if(this.prefManager.getSessionBoolean("isSignIn")) {
                        URL url = new URL(requestUrl);
                        requestJson = new JSONObject();
                        requestJson.put("requestMethod", "cekversion");
                        // The JSON is sent as a single URL-encoded form field named "request",
                        // matching the form Content-Type set below.
                        String data = "request=" + URLEncoder.encode(requestJson.toString(), "UTF-8");
                        this.publishProgress(new Integer[]{10});
                        Thread.sleep(100L);
                        httpURLConnection = (HttpURLConnection)url.openConnection();
                        httpURLConnection.setDoOutput(true);
                        httpURLConnection.setRequestMethod("POST");
                        // The fixed length must equal the bytes actually written. data holds only
                        // URL-encoded ASCII, so its default-charset byte count matches what
                        // PrintWriter writes.
                        httpURLConnection.setFixedLengthStreamingMode(data.getBytes().length);
                        httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        this.publishProgress(new Integer[]{15});
                        Thread.sleep(100L);
                        PrintWriter responseReader = new PrintWriter(httpURLConnection.getOutputStream());
                        responseReader.print(data);
                        responseReader.close();
                        this.publishProgress(new Integer[]{25});
                        Thread.sleep(100L);
                        String responseText = "";
                        Scanner reader = new Scanner(httpURLConnection.getInputStream());
                        this.publishProgress(new Integer[]{30});
                        Thread.sleep(500L);

                        // Lines are joined without separators. JSON does not depend on newlines,
                        // so the parse below still works.
                        while(reader.hasNextLine()) {
                            responseText = responseText + reader.nextLine();
                        }

                        this.publishProgress(new Integer[]{70});
                        Thread.sleep(500L);
                        JSONObject responseJson = new JSONObject(responseText);
                        // Response codes are compared as strings, so "00" and "403" must arrive as
                        // JSON strings. A missing key throws JSONException, which is reported as
                        // -1.
                        if(responseJson.getString("responseCode").equals("00")) {
                            DatabaseHelper db = new DatabaseHelper(this.activity);
                            db.open();
                            this.inquiryItems = new ArrayList<>();
                            // An empty "responseData" skips the version check, so the result stays
                            // 0 and the result handler falls to its last branch, the same one used
                            // for -3.
                            if(!responseJson.getString("responseData").equalsIgnoreCase("")) {
                                JSONArray promoArray = responseJson.getJSONArray("responseData");
                                // Stays true unless some returned type's version differs from the
                                // stored one, so a response whose types all match, or an empty
                                // array, ends as 100.
                                boolean isEqual = true;

                                for(int i = 0; i < promoArray.length(); ++i) {
                                    JSONObject promoObject = new JSONObject(promoArray.getString(i));
                                    PendingRequest resp = db.getVersionByType(promoObject.getString("type"));
                                    if(resp != null) {
                                        // Versions are compared as case-insensitive strings with
                                        // no ordering, so any difference, older or newer, counts
                                        // as outdated.
                                        if(!promoObject.getString("version").equalsIgnoreCase(resp.getVersion())) {
                                            isEqual = false;
                                            // Only the most recent mismatch is kept in
                                            // currentItem. Every mismatch is added to inquiryItems
                                            // and inquiryNames.
                                            this.currentItem = new PendingRequest(promoObject.getString("type").toString(), promoObject.getString("version").toString());
                                            this.inquiryNames.add(promoObject.getString("type"));
                                            this.inquiryItems.add(this.currentItem);
                                        }
                                    } else {
                                        // A type with no stored row sets -1 but does not stop the
                                        // loop. After the loop, the match check overwrites that
                                        // result with 100 or -3, and only the error message is
                                        // kept.
                                        this.publishProgress(new Integer[]{-1});
                                        returnResult = Integer.valueOf(-1);
                                        this.errorMessage = "Version Type not found";
                                    }
                                }

                                if(isEqual) {
                                    this.publishProgress(new Integer[]{99});
                                    Thread.sleep(100L);
                                    returnResult = Integer.valueOf(100);
                                } else {
                                    this.publishProgress(new Integer[]{-1});
                                    Thread.sleep(100L);
                                    returnResult = Integer.valueOf(-3);
                                }
                            }
                        } else if(responseJson.getString("responseCode").equals("403")) {
                            this.publishProgress(new Integer[]{-1});
                            returnResult = Integer.valueOf(-4);
                            this.errorMessage = responseJson.getString("responseDesc");
                        } else {
                            this.publishProgress(new Integer[]{-1});
                            returnResult = Integer.valueOf(-1);
                            this.errorMessage = responseJson.getString("responseDesc");
                        }

                        // Runs after every server response that parses, including the error ones.
                        // onProgressUpdate2 then moves the bar to 100 even though -1 was published
                        // just before.
                        this.publishProgress(new Integer[]{100});
                    } else {
                        // Without a signed-in session the server is not contacted. The loop runs
                        // six times, for i from 0 to 5, giving about 600 ms of visible progress
                        // before reporting up to date.
                        int i = 0;

                        while(i <= 5) {
                            this.publishProgress(new Integer[]{99});
                            Thread.sleep(100L);
                            ++i;
                        }

                        returnResult = Integer.valueOf(100);
                    }
                } else {
                    returnResult = Integer.valueOf(-2);
                    this.errorMessage = "Offline";
                }
            } catch (ProtocolException protocolException) {
                this.publishProgress(new Integer[]{-1});
                returnResult = Integer.valueOf(-1);
                this.errorMessage = protocolException.getLocalizedMessage();
            } catch (MalformedURLException malformedUrlException) {
                this.publishProgress(new Integer[]{-1});
                returnResult = Integer.valueOf(-1);
                this.errorMessage = malformedUrlException.getLocalizedMessage();
            } catch (IOException ioException) {
                this.publishProgress(new Integer[]{-1});
                returnResult = Integer.valueOf(-1);
                this.errorMessage = ioException.getLocalizedMessage();
            } catch (JSONException jsonException) {
                this.publishProgress(new Integer[]{-1});
                returnResult = Integer.valueOf(-1);
                this.errorMessage = jsonException.getLocalizedMessage();
            } catch (InterruptedException interruptedException) {
                this.publishProgress(new Integer[]{-1});
                returnResult = Integer.valueOf(-1);
                this.errorMessage = interruptedException.getLocalizedMessage();
            } catch (Exception exception) {
                this.publishProgress(new Integer[]{-1});
                returnResult = Integer.valueOf(-1);
                this.errorMessage = exception.getLocalizedMessage();
            } finally {
                if(httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }

            }

            return returnResult;
        }

        /**
         * Runs on the UI thread with the code from doInBackground2. Any code not matched by the
         * branches below, including 0 and -3, shows the download prompt.
         */
        protected void handleStartupResult(Integer integer) {
            super.onPostExecute(integer);
            if(integer.equals(Integer.valueOf(-1))) {
                this.progressBar.setProgress(0);
                this.statusText.setText(this.errorMessage);
            } else if(integer.equals(Integer.valueOf(-2))) {
                this.progressBar.setProgress(0);
                this.statusText.setText(this.errorMessage);
                SplashScreenActivity.this.buildConfirmDialog((Activity)this.context, "Anda sedang Offline", "Lanjut?", "Ya", "Tidak").show();
            } else if(integer.equals(Integer.valueOf(-4))) {
                // A refused access sets the "offline" flag and sends the user to login instead of
                // the main screen.
                this.prefManager.saveBoolean("offline", Boolean.valueOf(true));
                this.prefManager.applyChanges();
                this.activity.finish();
                Intent intent = new Intent(this.context, LoginActivity.class);
                // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP, so any existing instance of the
                // target activity is reused and the activities above it are cleared.
                intent.addFlags(67108864);
                SplashScreenActivity.this.startActivity(intent);
            } else if(integer.equals(Integer.valueOf(100))) {
                // Only a fully successful check sets the "online" flag before opening
                // MainActivity.
                this.prefManager.saveBoolean("online", Boolean.valueOf(true));
                this.prefManager.applyChanges();
                this.progressBar.setProgress(integer.intValue());
                this.statusText.setText("Cek Version Success");
                this.activity.finish();
                Intent intent = new Intent(this.context, MainActivity.class);
                intent.addFlags(67108864);
                SplashScreenActivity.this.startActivity(intent);
            } else {
                this.progressBar.setProgress(0);
                this.statusText.setText("Downloading parameter");
                SplashScreenActivity.this.showConfirmDialog((Activity)this.context, "Version terlalu lama", "Download versi terbaru?", "Ya", "Tidak").show();
            }

        }

        /**
         * Setting the bar to -1 or other negative values clamps it to 0 on the standard
         * ProgressBar.
         */
        protected void onProgressUpdate2(Integer... values) {
            int val = values[0].intValue();
            this.progressBar.setProgress(val);
        }
    }
}
