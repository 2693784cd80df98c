/*
 * Runs the login screen, which collects a personal number, a password, a challenge code and a
 * token, and sends them to the service as one login request. The challenge code is generated when
 * the activity is created, and the last submitted personal number is kept in private preferences
 * so the form can prefill it next time. When the user taps the sign-in button, the input is
 * validated, any unfinished LoginTask is cancelled, and a new one is started. On the background
 * thread the task posts the data as JSON and, on response code "00", copies the returned user
 * profile into the SessionManager that it shares with the activity. Back on the UI thread, the
 * task shows an error toast or an offline dialog, or finishes the screen and opens
 * SplashScreenActivity.
 */
package id.co.pelsavio.brispot;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.util.LoadingDialog;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Scanner;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    /**
     * The bound fields are filled by ButterKnife.bind in onCreate through
     * LoginActivity$$ViewBinder, which assigns them directly, so they cannot be made private.
     */
    @Bind(R.id.pn)
    EditText pn;

    @Bind(R.id.password)
    EditText password;
    @Bind(R.id.challengecode)
    EditText challengecode ;
    @Bind(R.id.token) EditText token;
    @Bind(R.id.email_sign_in_button)
    Button email_sign_in_button;

    /**
     * The same SessionManager instance is handed to each LoginTask, so the empty "clientapps"
     * value saved here is the one the task later sends.
     */
    private SessionManager session;
    /**
     * Points at the preferences file "last_login_user", whose key of the same name holds the last
     * personal number for which a login was started.
     */
    private SharedPreferences prefs;
    /**
     * Set to an empty string and stored under "clientapps" before every request, and sent as the
     * client_apps field.
     */
    private String clientApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        // Must follow setContentView, because binding looks the views up in the layout that was
        // just inflated.
        ButterKnife.bind(this);
        session = new SessionManager(this);
        prefs = this.getSharedPreferences("last_login_user", Context.MODE_PRIVATE);
        // The empty default covers a first launch, in which case the personal number field stays
        // blank.
        String p_number = prefs.getString("last_login_user","");
        if(!p_number.equalsIgnoreCase("")){
            pn.setText(p_number.toString());
        }
        // attemptLogin declares checked exceptions, so the listener has to catch them and only
        // prints the stack trace.
        email_sign_in_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    attemptLogin();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        // A new code is produced each time onCreate runs, including when the activity is
        // recreated.
        challengecode.setText(this.generateChallengeCode());
    }

    /**
     * Builds an 8-character code by picking each character from a 36-symbol alphabet with
     * SecureRandom. nextInt(36) yields 0 to 35, so charAt always stays in range. For example,
     * index 0 gives 'A', 26 gives '1' and 35 gives '0'.
     */
    protected String generateChallengeCode(){
        final String characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        StringBuilder result=new StringBuilder();
        SecureRandom r = new SecureRandom();
        while(result.length()<8){
            result.append(characters.charAt(r.nextInt(characters.length())));
        }
        return result.toString();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval = true;

        int id = item.getItemId();

        // The home button finishes the screen and then calls System.exit(0), which ends the whole
        // process rather than just returning. Any other item is handled by the superclass.
        switch (id){
            case android.R.id.home :
                finish();
                System.exit(0);
                break;
            default :
                retval = super.onOptionsItemSelected(item);
        }

        return retval;

    }

    /**
     * Holds the most recent task so that a later attempt can cancel it while it is still running.
     */
    private LoginActivity.LoginTask loginTask;

    /**
     * The locals declared below shadow the bound fields, which is why the fields are reached
     * through this. Checks run in the order password, personal number, challenge code, token. Each
     * failure overwrites focusView, so focus lands on the last empty field in that order. For
     * example, if both the personal number and the token are empty, the token field gets focus.
     */
    private void attemptLogin() throws ExecutionException, InterruptedException {

        // Reset errors.
        pn.setError(null);
        password.setError(null);
        challengecode.setError(null);
        token.setError(null);


        // Store values at the time of the login attempt.
        String pn = this.pn.getText().toString();
        String password2 = this.password.getText().toString();
        String challengecode   = this.challengecode.getText().toString();
        String token   = this.token.getText().toString();
        // The stored number is read before it can be overwritten below, so the comparison uses the
        // previous login's value.
        prefs = this.getSharedPreferences("last_login_user", Context.MODE_PRIVATE);
        String p_number = prefs.getString("last_login_user","");

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(password2)) {
            password.setError("Invalid Password");
            focusView = password;
            cancel = true;
        }

        if (TextUtils.isEmpty(pn)) {
            this.pn.setError("Personal Number cant be empty");
            focusView = this.pn;
            cancel = true;
        }

        if (TextUtils.isEmpty(challengecode)) {
            this.challengecode.setError("Challenge Code cant be empty");
            focusView = this.challengecode;
            cancel = true;
        }

        if (TextUtils.isEmpty(token)) {
            this.token.setError("Token cant be empty");
            focusView = this.token;
            cancel = true;
        }


        // Every branch that sets cancel also sets focusView, so focusView is non-null here.
        if (cancel) {
            focusView.requestFocus();
        } else {
            // The value is saved and applied before the task is created because doInBackground
            // reads "clientapps" back from the session.
            clientApp = "";

            session.saveString("clientapps",clientApp);
            session.applyChanges();
            View currentFocus = this.getCurrentFocus();

            // Both branches hide the keyboard, cancel any unfinished task and start a new one.
            // Only a personal number that differs from the stored one is written to preferences
            // first.
            if (!pn.equals(p_number)) {

                if (currentFocus != null) {
                    // Hide the soft keyboard before starting the login request
                    InputMethodManager inputManager = (InputMethodManager)
                            this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);


                }

                // cancel(true) may interrupt the running request, and in AsyncTask a cancelled
                // task gets onCancelled instead of onPostExecute, so its result is never shown.
                if(loginTask != null && (!loginTask.getStatus().equals(AsyncTask.Status.FINISHED))){
                    loginTask.cancel(true);
                }

                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("last_login_user", pn);
                // commit writes synchronously, so the new number is stored before the request
                // starts.
                editor.commit();

                loginTask = new LoginActivity.LoginTask(this,pn,password2,challengecode,token,session);
                loginTask.execute();
            }else{
                if (currentFocus != null) {
                    // Hide the soft keyboard before starting the login request
                    InputMethodManager inputManager = (InputMethodManager)
                            this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);


                }
                if(loginTask != null && !loginTask.getStatus().equals(AsyncTask.Status.FINISHED)){
                    loginTask.cancel(true);
                }
                loginTask = new LoginActivity.LoginTask(this,pn,password2,challengecode,token,session);
                loginTask.execute();
            }
        }


    }

    /**
     * Inner, non-static task, so onPostExecute can call the activity's getLayoutInflater,
     * findViewById and getResources. doInBackground returns 100 on success, -1 on a failure with
     * errorMessage set, and -2 when no network is connected.
     */
    private class LoginTask extends AsyncTask<Integer,Integer,Integer>{
        private ProgressDialog progressDialog;

        private String errorMessage;
        private ServiceUrls urls;
        private Context context;

        private String username;
        private String password;
        private String challengeCode;
        private String token;
        private SessionManager session;

        /**
         * The context is expected to be an Activity, because onPostExecute casts it to one to
         * finish it and to build the offline dialog.
         */
        public LoginTask(Context context,String username, String password,String challengecode,String token ,SessionManager session) {
            this.context = context;
            this.username = username;
            this.password = password;
            this.challengeCode = challengecode;
            this.token = token;
            this.session = session;
            urls = new ServiceUrls();
        }

        /**
         * Reports online only if the mobile or Wi-Fi network is CONNECTED; a network type the
         * device lacks is skipped, and any exception counts as offline.
         */
        public boolean isOnline() {
            boolean result = false;
            try{
                ConnectivityManager cm =
                        (ConnectivityManager)this.context.getSystemService(context.CONNECTIVITY_SERVICE);
                if((cm.getNetworkInfo(cm.TYPE_MOBILE) != null && cm.getNetworkInfo(cm.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                        (cm.getNetworkInfo(cm.TYPE_WIFI) != null && cm.getNetworkInfo(cm.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)){
                    result = true;
                }else{
                    result = false;
                }
            }catch (Exception e){
                result = false;
            }
            return result;
        }

        /**
         * Both buttons call System.exit(0), so either choice ends the process. The dialog returned
         * is already showing because builder.show() displays it.
         */
        private android.support.v7.app.AlertDialog buildOfflineDialog(Activity callerActivity,
                                                             CharSequence title,
                                                             CharSequence body,
                                                             CharSequence confirm,
                                                             CharSequence cancel){

            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(callerActivity);

            builder.setTitle(title);
            builder.setMessage(body);
            builder.setPositiveButton(confirm, new DialogInterface.OnClickListener(){

                // kondisi jika tombol ok di click
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);

                }
            });

            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener(){

                // kondisi jika tombol cancel di click
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            });
            return builder.show();


        }

        /**
         * Each step publishes a progress value and sleeps 100 ms. The successful path sleeps seven
         * times, which adds about 0.7 s to every login.
         */
        @Override
        protected Integer doInBackground(Integer... integers) {
            Integer retval = 0;


            publishProgress(1);
            HttpURLConnection connection = null;
            String urlString = this.urls.getBaseUrl();
            try {
                if(isOnline()){
                    publishProgress(5);
                    Thread.sleep(100);
                    URL url = new URL(urlString);
                    String jsonInString = "";

                    // The request is a JSON object carrying the credentials and client_apps. It is
                    // sent as a single form field, request=<URL-encoded JSON>.
                    JSONObject object = new JSONObject();

                    object.put("requestMethod", "login");
                    object.put("user", username);
                    object.put("password", password);
                    object.put("challengecode",challengeCode);
                    object.put("tokencode",token);
                    object.put("client_apps",session.getSessionString("clientapps"));
                    jsonInString = object.toString();
                    String urlParameters = "request=" + URLEncoder.encode(jsonInString, "UTF-8");
                    publishProgress(10);
                    Thread.sleep(100);
                    connection = (HttpURLConnection)url.openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    // URLEncoder output is pure ASCII, so the default-charset byte count equals
                    // the character count, and the fixed length matches the body that is printed.
                    connection.setFixedLengthStreamingMode(
                            urlParameters.getBytes().length);
                    connection.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");
                    publishProgress(15);
                    Thread.sleep(100);
                    // Closing the writer flushes and sends the body before the response is read.
                    PrintWriter out = new PrintWriter(connection.getOutputStream());
                    out.print(urlParameters);
                    out.close();
                    publishProgress(25);
                    Thread.sleep(100);
                    String text = "";
                    Scanner inStream = new Scanner(connection.getInputStream());
                    publishProgress(70);
                    Thread.sleep(100);
                    // Lines are concatenated without separators, which is harmless for JSON but
                    // drops the line breaks.
                    while(inStream.hasNextLine()){
                        text+=(inStream.nextLine());
                    }
                    publishProgress(80);
                    Thread.sleep(100);
                    JSONObject result = new JSONObject(text);

                    // Only "00" counts as success. Within it, an empty responseData string is
                    // still treated as a failure that reports responseDesc.
                    if(result.getString("responseCode").equals("00")){

                        if(!result.getString("responseData").equalsIgnoreCase("")){
                            JSONObject json = result.getJSONObject("responseData");
                            // Each profile value is copied into the session under its own key,
                            // with some keys renamed (htext to jabatan, hilfm to level_id,
                            // kode_cabang to kodescreening). tipe_uker is stored twice, under
                            // level_uker and tipeuker. getString throws JSONException if a key is
                            // missing, which sends the attempt to the -1 path.
                            session.saveString("token",json.getString("token"));
                            session.saveString("pn",json.getString("pn"));
                            session.saveString("nama",json.getString("nama"));
                            session.saveString("segmen",json.getString("segmen"));
                            session.saveString("branch",json.getString("branch"));
                            session.saveString("userid",json.getString("userid"));
                            session.saveString("jabatan",json.getString("htext"));
                            session.saveString("level_id",json.getString("hilfm"));
                            session.saveString("level_uker",json.getString("tipe_uker"));
                            session.saveString("bibr",json.getString("bibr"));
                            session.saveString("uid",json.getString("uid"));
                            session.saveString("kodescreening",json.getString("kode_cabang"));
                            session.saveString("tipeuker",json.getString("tipe_uker"));
                            // level_user becomes "60" when akses is absent or equals "-", and
                            // otherwise the akses value, so akses "5" stores "5".
                            session.saveString("level_user",json.has("akses")? (!json.getString("akses").equalsIgnoreCase("-") ? json.getString("akses") : "60") : "60");
                            session.saveBoolean("isSignIn",true);
                            session.applyChanges();
                            session.getSessionString("token");
                            retval = 100;
                            publishProgress(99);
                            Thread.sleep(100);
                        }else{
                            retval = -1;
                            this.errorMessage = result.getString("responseDesc");
                            publishProgress(99);
                            Thread.sleep(100);
                        }

                    }else{
                        // A non-"00" code publishes -1 and stores the server's responseDesc as the
                        // message for the toast.
                        retval = -1;
                        publishProgress(-1);
                        this.errorMessage = result.getString("responseDesc");
                    }
                    publishProgress(100);
                }else{
                    retval = -2;
                    this.errorMessage = "Offline";
                }

            }catch (ProtocolException e){
                publishProgress(-1);
                retval = -1;
                this.errorMessage = e.getMessage();
            }catch (MalformedURLException e){
                publishProgress(-1);
                retval = -1;
                this.errorMessage = e.getMessage();
            }catch (UnsupportedEncodingException e1){
                e1.printStackTrace();
            }catch (IOException e){
                publishProgress(-1);
                retval = -1;
                this.errorMessage = e.getMessage();
            }catch (JSONException e){
                publishProgress(-1);
                this.errorMessage = e.getMessage();
                retval = -1;
            }catch (InterruptedException e){
                publishProgress(-1);
                retval = -1;
                this.errorMessage = e.getMessage();
            }
            finally {
                // Disconnects on every path, including failures after the connection was opened.
                if(connection !=null){
                    connection.disconnect();
                }
            }

            return retval;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // LoadingDialog may hand back null, so the dialog is shown and later dismissed only
            // when it exists.
            progressDialog = LoadingDialog.createDialog(context);

            if(progressDialog!=null){
                progressDialog.show();

            }
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);

            // A result of -1 shows a red custom toast with errorMessage across the bottom of the
            // screen.
            if (integer.equals(-1)) {
                final LayoutInflater inflater = getLayoutInflater();
                final View layout = inflater.inflate(R.layout.alert_toast,
                        (ViewGroup) findViewById(R.id.custom_toast_container));

                final RelativeLayout toastLayout = (RelativeLayout) layout.findViewById(R.id.custom_toast_container);
                TextView text = (TextView) layout.findViewById(R.id.text);
                text.setText(this.errorMessage);
                toastLayout.setBackgroundColor(getResources().getColor(R.color.cpb_red_dark));

                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(layout);
                toast.show();

            } else if (integer.equals(-2)) {
                // A result of -2 shows the offline dialog, where either button exits the app.
                this.buildOfflineDialog((Activity)context,"Anda Sedang Offline","Lanjut?","Ya","Tidak").show();

            } else {

                ((Activity)context).finish();

                // In the success path, the activity has already been finished above. A green toast
                // is shown, isSignIn is saved again, and SplashScreenActivity is started from the
                // still-valid context.
                final LayoutInflater inflater = getLayoutInflater();
                final View layout = inflater.inflate(R.layout.alert_toast,
                        (ViewGroup) findViewById(R.id.custom_toast_container));

                final RelativeLayout toastLayout = (RelativeLayout) layout.findViewById(R.id.custom_toast_container);
                TextView text = (TextView) layout.findViewById(R.id.text);
                text.setText("Log In Success.");
                toastLayout.setBackgroundColor(getResources().getColor(R.color.cpb_green_dark));

                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(layout);
                toast.show();
                session.saveBoolean("isSignIn",true);
                session.applyChanges();
                Intent i = new Intent(context, SplashScreenActivity.class);
                context.startActivity(i);

            }

            // Dismissing can throw if the dialog's window is no longer attached, for example after
            // finish. Such errors are swallowed, and the reference is always cleared in finally.
            try{
                if(progressDialog!=null){
                progressDialog.hide();
                progressDialog.dismiss();
            }

            }catch(IllegalArgumentException e){
                this.progressDialog = null;
            }
            catch (final Exception e) {

                this.progressDialog = null;
            } finally {
                this.progressDialog = null;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int progress = values[0].intValue();



        }
    }
}
