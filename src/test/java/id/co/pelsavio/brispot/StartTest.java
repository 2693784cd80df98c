/*
 * Robolectric tests of the app's start-up path: the launcher sending a signed-out user to login, a
 * signed-in start that downloads the lists and opens the main screen, login storing or refusing a
 * session, and both logout routes. Each test drives real activities through the AppTestBase
 * helpers and then checks three things: the next started Intent, the values SessionManager has
 * stored and the lists in DatabaseHelper. Tests that need a session call signIn before opening any
 * activity.
 */
package id.co.pelsavio.brispot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.SessionManager;

/** The start: launcher, login, main screen and logout. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void signedOutLauncherOpensLogin() {
        // The launcher is created and destroyed with no session stored, so the assertion below
        // holds only if LoginActivity is started during create, without waiting for any dialog.
        org.robolectric.Robolectric.buildActivity(SplashScreenActivity.class).create().destroy();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void signedInStartDownloadsTheListsAndOpensMainWithFourTabs() {
        signIn("00012345", "officer60");
        open(SplashScreenActivity.class, null);
        // the stored versions differ from the server's: the app asks to download the lists
        waitUntil(AppTestBase::confirmLatestDialog);
        // Main is started only after the download dialog is confirmed, so reading the next started
        // Intent earlier would miss it.
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // The stored inquiryBank version and a non-empty bank list show that the download wrote to
        // the local database, not just that the screen changed.
        assertEquals("1.0", db.getVersionByType("inquiryBank").getVersion());
        assertFalse(db.getNamaBankList().isEmpty());

        // Main is opened with the launcher's own Intent, so any extras it carries reach the
        // activity as in a real start.
        MainActivity activity = open(MainActivity.class, main);
        assertEquals(4, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
    }

    @Test
    public void aWifiOnlyDeviceSignsInAndStarts() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The mobile entry is cleared and only Wi-Fi is left connected, so this start passes only
        // if the app accepts a Wi-Fi connection alone.
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        signIn("00012345", "officer60");
        open(SplashScreenActivity.class, null);
        waitUntil(AppTestBase::confirmLatestDialog);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void loginStoresTheSessionAndGoesOn() {
        signIn("00000640", "officer51");
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertEquals("00000640", session.getSessionString("pn"));
        assertEquals("51", session.getSessionString("level_user"));
        // Only the presence of the token is checked, not its value.
        assertFalse(session.getSessionString("token").isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndEmptyFieldsSendNothing() {
        LoginActivity login = open(LoginActivity.class, null);
        login.pn.setText("00012345");
        login.password.setText("wrong");
        login.token.setText("000000");
        login.email_sign_in_button.performClick();
        // The login answer arrives asynchronously, so the test polls until a toast exists before
        // reading it.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        Toast toast = ShadowToast.getLatestToast();
        // The test asserts only that the toast text is non-empty, so any wording the server sends
        // passes.
        assertTrue(((TextView) toast.getView().findViewById(R.id.text)).getText().length() > 0);
        assertFalse(new SessionManager(login).isSignedIn());

        // The toast state is reset so that the empty-field check below starts from a clean slate.
        ShadowToast.reset();
        login.pn.setText("");
        login.email_sign_in_button.performClick();
        // An empty personal number is caught on the field itself, before any request is sent.
        assertEquals("Personal Number cant be empty", login.pn.getError().toString());
        // Reading the next started activity confirms that nothing was launched, neither after the
        // failed login nor after the empty-field click.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void logoutFromTheHomeTabEndsTheSession() {
        MainActivity main = signedInMain();
        main.findViewById(R.id.action_signout).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(new SessionManager(main).isSignedIn());
    }

    @Test
    public void logoutFromTheAccountTabEndsTheSession() {
        MainActivity main = signedInMain();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView list = null;
        // The list stays null if no AccountFragment is attached, and the assertNotNull below
        // reports that case.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof id.co.pelsavio.brispot.fragment.AccountFragment) list = (ListView) f.getView().findViewById(R.id.list_view);
        assertNotNull(list);
        // The test treats row 2, the third row, as sign-out; getChildAt(2) needs at least three
        // rows to be laid out.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(new SessionManager(main).isSignedIn());
    }

    /**
     * Signs in first, because the assertions in both logout tests depend on a stored session.
     */
    private MainActivity signedInMain() {
        signIn("00012345", "officer60");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        return open(MainActivity.class, intent);
    }
}
