/*
 * Shows a home screen with three parts: menu buttons that open other activities depending on the
 * session's "level_user" value, a four-page slider, and a sign-out button. onCreateView inflates
 * the layout, binds the buttons, builds the pager with its previous, next and dot-indicator
 * controls, and relabels or hides buttons by user level before wiring every click listener. A
 * Timer posts to a main-thread Handler to advance the slides until onDestroyView cancels both.
 * LogoutTask sends a JSON logout request carrying the session token and reduces the outcome to an
 * integer code in the background. Back on the UI thread, that code makes it clear the session and
 * open Login, show an offline dialog, or show a toast.
 */
package id.co.pelsavio.brispot.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.getbase.floatingactionbutton.FloatingActionButton;

import id.co.pelsavio.brispot.DailyActivity;
import id.co.pelsavio.brispot.ListAgunanSmeNewActivity;
import id.co.pelsavio.brispot.ListLknProspekActivity;
import id.co.pelsavio.brispot.LoginActivity;
import id.co.pelsavio.brispot.MainActivity;
import id.co.pelsavio.brispot.MarketingTindakLanjutProspek;
import id.co.pelsavio.brispot.MenuPemasaranActivity;
import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.ReminderActivity;
import id.co.pelsavio.brispot.SalesActivity;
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
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ProduktivFragment extends Fragment{

    /**
     * ButterKnife fills these fields during ButterKnife.bind in onCreateView and writes them
     * directly, so they stay null until that call has run.
     */
    @Bind(R.id.check_in) Button check_in;
    @Bind(R.id.presensi) Button presensi;
    @Bind(R.id.daily_act) Button daily_act;
    @Bind(R.id.prakarsa) Button prakarsa;
    @Bind(R.id.remind) Button remind;
    @Bind(R.id.sales_kit) Button sales_kit;
    @Bind(R.id.agunan_brins_nonbrins) Button agunanBrinsNonBrins;

    /**
     * Copied from the arguments bundle in onCreate.
     */
    private int position;

    private Context context;

    /**
     * Created in onCreateView. The click handlers read "level_user" from it at the moment of each
     * tap, not when the view is built.
     */
    private SessionManager session;

    private FloatingActionButton updateFab, signOutFab;
    /**
     * Kept so that a later sign-out tap can cancel a task that is still running before it starts a
     * new one.
     */
    private LogoutTask logoutTask;

    /**
     * The page index travels in the arguments bundle under "position", so it is still there when
     * the fragment is recreated and read back in onCreate(Bundle).
     */
    public static ProduktivFragment newInstance(int position) {
        ProduktivFragment f = new ProduktivFragment();
        Bundle b = new Bundle();
        b.putInt("position", position);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the bundle that newInstance attaches. getInt yields 0 when the key is missing
        // from that bundle.
        position = getArguments().getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here, because the fragment manager inserts the returned root
        // itself.
        View rootView = inflater.inflate(R.layout.header_fragment_produktif, container, false);
        // Must run before any use of the bound buttons below, which are all null until this call.
        ButterKnife.bind(this, rootView);

        context = rootView.getContext();
        session = new SessionManager(getActivity());

        viewPager = (ViewPager) rootView.findViewById(R.id.activity_wizard_universal_pager);
        previousButton = (TextView) rootView.findViewById(R.id.activity_wizard_universal_previous);
        nextButton = (TextView) rootView.findViewById(R.id.activity_wizard_universal_next);
        pageIndicator = (TextView) rootView.findViewById(R.id.activity_wizard_universal_possition);

        // The slides are nested inside this fragment, so they are managed by its child fragment
        // manager rather than by the activity's.
        pagerAdapter = new ProduktivPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        viewPager.setCurrentItem(currentPage);
        // Draws the dots once before any page change happens, so the indicator is right on first
        // display.
        updateIndicator();

        // Level "51" relabels three buttons and gives the collateral button the curvy_corner
        // background. Every other level keeps the default labels and hides the sales kit button.
        if(session.getSessionString("level_user").equalsIgnoreCase("51")){

            prakarsa.setText("Prakarsa");
            check_in.setText("Marketing");
            daily_act.setText("Organizer");
            agunanBrinsNonBrins.setBackground(getResources().getDrawable(R.drawable.curvy_corner));

        }else {

            // GONE also removes the button from the layout, so it takes up no space.
            sales_kit.setVisibility(View.GONE);

        }

        // Keeps the dots in step with swipes too. Button clicks and timer ticks also end up here
        // whenever the page actually changes.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                } else {
                    // Wraps from the first page to getCount(), which is 4, one past the last index 3;
                    // ViewPager clamps that, so the pager lands on the last page.
                    viewPager.setCurrentItem(viewPager.getAdapter().getCount());
                }
                updateIndicator();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last page (index getCount()-1 = 3) this wraps back to page 0 instead of
                // stopping.
                if (viewPager.getCurrentItem() != viewPager.getAdapter().getCount()-1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                } else {
                    viewPager.setCurrentItem(0);
                }
                updateIndicator();
            }
        });

        handler = new Handler();

        // Read once from the adapter, giving 4, and used as the wrap point by the slider runnable.
        pageCount = viewPager.getAdapter().getCount();

        // Auto-advances the slider, wrapping back to the first page after the last one
        sliderRunnable = new Runnable() {
            @Override
            public void run() {

                // slideIndex runs 0,1,2,3; at 4 (== pageCount) it resets to 0, so every tick
                // advances and the last page wraps straight to the first.
                if(slideIndex == pageCount){
                    slideIndex = 0;
                }
                // slideIndex tracks only the timer's own progress, not the visible page. If the
                // user moves to page 2 with the buttons while slideIndex is 1, the next tick
                // scrolls back to page 1.
                viewPager.setCurrentItem(slideIndex++, true);

            }
        };

        // The Timer thread never touches the ViewPager itself; it posts to handler, created on the
        // main thread, so the page change runs on the UI thread. The first tick is after 500 ms,
        // then every 7000 ms. onDestroyView cancels this Timer.
        sliderTimer = new Timer();
        sliderTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                handler.post(sliderRunnable);

            }
        }, 500, 7000);

        updateFab = (FloatingActionButton) rootView.findViewById(R.id.action_upd);
        updateFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This button only shows a snackbar.
                Snackbar.make(view, "Profile action.", Snackbar.LENGTH_LONG).setAction("Action", null).show();

            }
        });

        signOutFab = (FloatingActionButton) rootView.findViewById(R.id.action_signout);
        signOutFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Snackbar.make(view, "Sign Out action", Snackbar.LENGTH_LONG).setAction("Action", null).show();

                // A fresh SessionManager for the current activity, which is handed to the logout
                // task.
                SessionManager session = new SessionManager(getActivity());

                // cancel(true) interrupts a running task. Its Thread.sleep calls then throw
                // InterruptedException, and AsyncTask runs onCancelled instead of onPostExecute
                // for it.
                if(logoutTask != null && logoutTask.getStatus() != AsyncTask.Status.FINISHED){

                    logoutTask.cancel(true);

                }

                // execute returns the task itself, so the cast stores the same object that is now
                // running.
                logoutTask = (LogoutTask) new LogoutTask(getActivity(), session).execute();

            }
        });

        check_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Level "60" opens MenuPemasaranActivity. Every other level opens
                // MarketingTindakLanjutProspek with empty id, nama and tgl extras and jenis set to
                // "Marketing".
                if(session.getSessionString("level_user").equalsIgnoreCase("60")){

                    Intent intent = new Intent(getActivity(), MenuPemasaranActivity.class);
                    getActivity().startActivity(intent);

                }else {

                    Intent intent = new Intent(getActivity(), MarketingTindakLanjutProspek.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", "");
                    bundle.putString("nama", "");
                    bundle.putString("tgl", "");
                    bundle.putString("jenis", "Marketing");
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);

                }

            }
        });

        daily_act.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), DailyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("check","1");
                intent.putExtras(bundle);
                getActivity().startActivity(intent);

            }
        });

        agunanBrinsNonBrins.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

               // Only level "51" reacts, and a tap from any other level does nothing.
               if (session.getSessionString("level_user").equalsIgnoreCase("51")) {

                   Intent intent = new Intent(getActivity(), ListAgunanSmeNewActivity.class);

                   // Both flags are written and applied before the activity starts. The prakarsa
                   // button sets the same inquiry flag but stores is_agunan as false, so that
                   // value is what differs between the two entry points.
                   session.saveBoolean("inquiryPrakarsaSME", true);
                   session.saveBoolean("is_agunan", true);

                   session.applyChanges();
                   getActivity().startActivity(intent);

               }

            }
        });

        presensi.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

            }
        });

        remind.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                // Only level "60" opens the reminders, and for other levels the tap is ignored.
                if(session.getSessionString("level_user").equalsIgnoreCase("60")){

                    Intent intent = new Intent(getActivity(), ReminderActivity.class);
                    getActivity().startActivity(intent);

                }

            }
        });

        prakarsa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                // Level "51" only: it stores is_agunan as false, applies the change, and then
                // opens the prospect list.
                if (session.getSessionString("level_user").equalsIgnoreCase("51")) {

                    session.saveBoolean("inquiryPrakarsaSME", true);
                    session.saveBoolean("is_agunan", false);

                    session.applyChanges();

                    Intent intent = new Intent(getActivity(), ListLknProspekActivity.class);
                    getActivity().startActivity(intent);

                }
            }
        });

        sales_kit.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                // The button is visible only for level "51" anyway, because other levels hide it
                // in onCreateView; the check repeats that rule at click time.
                if (session.getSessionString("level_user").equalsIgnoreCase("51")) {

                    Intent intent = new Intent(getActivity(), SalesActivity.class);
                    getActivity().startActivity(intent);

                }
            }
        });

        // ViewCompat sets the elevation where the platform supports it and does nothing on older
        // versions.
        ViewCompat.setElevation(rootView, 50.0F);

        return rootView;

    }

    /**
     * The timer is cancelled first so that no new tick can post again. Only then are pending
     * runnables removed from the handler's queue. In the reverse order, a tick landing between the
     * two steps could still post one more page change against a destroyed view.
     */
    @Override
    public void onDestroyView() {
        if (sliderTimer != null) {
            sliderTimer.cancel();
            sliderTimer = null;
        }
        if (handler != null) {
            handler.removeCallbacks(sliderRunnable);
        }
        super.onDestroyView();
    }

    /**
     * Always has four pages. Every position, the default branch included, yields
     * SlideFragment.newInstance(position), and getPageTitle() returns no titles.
     */
    public class ProduktivPagerAdapter extends FragmentPagerAdapter {

        public ProduktivPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when its fragment manager holds no fragment for
         * that position yet, and it reuses existing instances after that.
         */
        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = SlideFragment.newInstance(position);
                    break;
                case 1:
                    fragment = SlideFragment.newInstance(position);
                    break;
                case 2:
                    fragment = SlideFragment.newInstance(position);
                    break;
                case 3:
                    fragment = SlideFragment.newInstance(position);
                    break;
                default:
                    fragment = SlideFragment.newInstance(position);
                    break;
            }

            return fragment;

        }

        @Override
        public int getCount() {
            // This count of 4 sets the number of indicator dots, the wrap points of the previous
            // and next buttons, and pageCount for the timer.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

    }

    /**
     * Builds one glyph per page: the full icon for the current page and the empty icon for every
     * other page, each followed by two spaces. With page 1 current out of 4, the text is empty,
     * full, empty, empty. It uses getActivity, so it must run while the fragment is attached.
     */
    public void updateIndicator() {
        String indicatorText = "";
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            if (i == viewPager.getCurrentItem()) {
                indicatorText += getActivity().getString(R.string.material_icon_point_full) + "  ";
            } else {
                indicatorText += getActivity().getString(R.string.material_icon_point_empty) + "  ";
            }
        }
        pageIndicator.setText(indicatorText);
    }

    private int pageCount;
    private int currentPage;
    private ViewPager viewPager;
    private TextView previousButton;
    private TextView nextButton;
    private TextView pageIndicator;
    private ProduktivPagerAdapter pagerAdapter;

    private Handler handler;
    private Runnable sliderRunnable;
    /**
     * Starts at 0, so the first tick after 500 ms shows page 0.
     */
    private int slideIndex = 0;
    private Timer sliderTimer;

    /**
     * Produces a result code: 100 for success, -3 for responseCode "403", -1 for other failures
     * and -2 when offline. The Integer parameters go unused, and the progress values only reach
     * onProgressUpdate.
     */
    private class LogoutTask extends AsyncTask<Integer, Integer, Integer> {

        private Context context;
        private SessionManager session;
        private ProgressDialog progressDialog;
        private ServiceUrls urlProvider;

        /**
         * context is the hosting activity, and onPostExecute casts it to Activity.
         */
        public LogoutTask(Context context, SessionManager session) {
            this.context = context;
            this.session = session;
            this.urlProvider = new ServiceUrls();
        }

        /**
         * Returns true when either the mobile or the wifi network reports CONNECTED. Any
         * exception, or neither network connected, yields false.
         */
        public boolean isOnline() {
            try {

                ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                        (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
                    return true;
                }
            }catch(Exception e){}
            return false;
        }

        /**
         * Returns null without showing anything while the activity is finishing, and
         * builder.show() has already displayed the dialog by the time it returns. Yes stores
         * online as false, finishes the activity and opens MainActivity with CLEAR_TOP. No ends
         * the whole process through System.exit.
         */
        private android.support.v7.app.AlertDialog createOfflineDialog(final Activity activity, CharSequence title, CharSequence message, CharSequence positiveText, CharSequence negativeText ){
            android.support.v7.app.AlertDialog alertDialog = null;

            if (!activity.isFinishing()){
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        session.saveBoolean("online", false);
                        session.applyChanges();

                        activity.finish();
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });

                builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        System.exit(0);
                    }
                });

                alertDialog = builder.show();
            }

            return alertDialog;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            publishProgress(1);

            int result = 0;
            HttpURLConnection connection = null;

            String serviceUrl = urlProvider.getBaseUrl();

            try {

                // The connectivity check comes before any URL or connection work, so offline ends
                // with -2 and no request is sent.
                if (!isOnline()) {
                    result = -2;
                    errorMessage = "Offline";
                } else {

                    publishProgress(5);
                    Thread.sleep(100);

                    URL url = new URL(serviceUrl);

                    String urlParameter = "";
                    JSONObject req = new JSONObject();
                    req.put("requestMethod", "logout");
                    req.put("user", session.getSessionString("pn"));

                    // The body is a single form field named "request", whose value is the
                    // URL-encoded JSON, for example {"requestMethod":"logout","user":<pn>}.
                    urlParameter = "request=" + URLEncoder.encode(req.toString(), "UTF-8");

                    publishProgress(10);
                    Thread.sleep(100);

                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    // Fixed-length streaming needs the exact byte count. URLEncoder output is pure
                    // ASCII, so the default-charset byte length equals the string length.
                    connection.setFixedLengthStreamingMode(urlParameter.getBytes().length);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // The bearer token is taken from the session's "token" entry.
                    connection.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));

                    publishProgress(15);
                    Thread.sleep(100);

                    PrintWriter out = new PrintWriter(connection.getOutputStream());
                    out.print(urlParameter);
                    out.close();

                    publishProgress(25);
                    Thread.sleep(100);

                    String response = "";
                    // Closing the writer sends the body, and getInputStream then waits for the
                    // reply. HttpURLConnection throws IOException here for HTTP error statuses, so
                    // those end as -1; only a JSON responseCode of "403" yields -3.
                    Scanner inStream = new Scanner(connection.getInputStream());
                    publishProgress(70);
                    Thread.sleep(100);

                    // Lines are joined without separators, which JSON parsing does not need.
                    while (inStream.hasNextLine())
                        response += (inStream.nextLine());
                    publishProgress(80);
                    Thread.sleep(100);

                    JSONObject jsonResponse = new JSONObject(response);

                    // getString throws JSONException when responseCode or responseDesc is missing,
                    // and that exception is caught below as -1.
                    if (jsonResponse.getString("responseCode").equals("00")) {
                        // Jika respon code == 00, berarti success
                        publishProgress(80);
                        Thread.sleep(100);

                        result = 100;

                    } else if (jsonResponse.getString("responseCode").equals("403")){
                        publishProgress(-1);
                        result = -3;
                        errorMessage = jsonResponse.getString("responseDesc");
                    } else {
                        publishProgress(-1);
                        result = -1;
                        errorMessage = jsonResponse.getString("responseDesc");
                    }

                    publishProgress(100);
                }

            } catch (ProtocolException e) {
                publishProgress(-1);
                result = -1;
                errorMessage = e.getMessage();
            } catch (MalformedURLException e) {
                publishProgress(-1);
                result = -1;
                errorMessage = e.getMessage();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                publishProgress(-1);
                result = -1;
                errorMessage = e.getMessage();
            } catch (JSONException e) {
                publishProgress(-1);
                result = -1;
                errorMessage = e.getMessage();
            } catch (InterruptedException e) {
                publishProgress(-1);
                result = -1;
                errorMessage = e.getMessage();
            } finally {
                // Runs on every path once a connection exists, including the offline case, where
                // connection is still null.
                if (connection != null)
                    connection.disconnect();
            }

            return result;
        }

        /**
         * Written on the background thread and read in onPostExecute. AsyncTask makes writes in
         * doInBackground visible there.
         */
        private String errorMessage;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog appears before doInBackground starts, and the null check allows
            // createDialog to return no dialog.
            progressDialog = LoadingDialog.createDialog(context);
            if (progressDialog != null)
                progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

            switch (values[0]) {
                case 100:

                    break;
                case -1:

                    break;
            }
        }

        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // A result of -1 skips every branch here, so only the progress dialog is closed. The
            // toast branch is reached by any code other than -1, -2, -3 and 100, such as 0.
            if (!result.equals(-1)) {

                if (result.equals(-2)) {

                    // create dialog
                    android.support.v7.app.AlertDialog offlineDialog = createOfflineDialog((Activity) context, "Anda Sedang Offline", "Lanjut?", "Ya", "Tidak");
                    if (offlineDialog != null)
                        offlineDialog.show();

                }else if(result.equals(-3) || result.equals(100)) {
                    // Success (100) also clears the session and opens Login, as AccountFragment does.
                    session.clearSession();

                    Intent intent = new Intent((Activity) context, LoginActivity.class);
                    ((Activity) context).finish();
                    context.startActivity(intent);

                } else {

                    Toast.makeText((Activity) context, "Terjadi kesalahan : " + errorMessage, Toast.LENGTH_LONG).show();

                }
            }

            // Runs for every result, so the loading dialog never stays open after the task ends.
            if (progressDialog != null) {
                progressDialog.hide();
                progressDialog.dismiss();
            }

        }

    }

}
