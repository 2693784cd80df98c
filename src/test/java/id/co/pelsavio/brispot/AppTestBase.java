package id.co.pelsavio.brispot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import id.co.pelsavio.brispot.util.SessionManager;
import stubs.BackendStub;

/** Starts the backend stand-in once on a free port and points the app's URLs at it. */
public abstract class AppTestBase {
    static int port;

    @BeforeClass
    public static void startBackend() throws Exception {
        // no test reaches outside this machine: the screens' static map images go to a closed local port
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        if (System.getProperty("app.url") == null) {
            port = BackendStub.start(0);
            System.setProperty("app.url", "http://127.0.0.1:" + port);
            System.setProperty("app.ip", "http://127.0.0.1:" + port + "/ip");
        } else {
            // each class starts from the stand-in's data files, whatever classes ran before it in this JVM
            freshBackend();
        }
    }

    /** The stand-in starts again from its data files on the same port. */
    static void freshBackend() throws Exception {
        BackendStub.start(Integer.parseInt(System.getProperty("app.url").replaceAll(".*:", "")));
    }

    /** The device's media scanner, which the platform asks when a file:// output is handed to the camera. */
    public static class MediaScanner extends android.content.ContentProvider {
        @Override public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(android.content.Intent.EXTRA_STREAM, android.net.Uri.fromFile(new java.io.File(arg)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(android.net.Uri u) { return null; }
        @Override public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri u, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /** Runs the main looper until the condition holds (AsyncTasks run on real threads). */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 90000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
        throw new AssertionError("timed out");
    }

    /** Waits for the next activity the app starts and returns its intent. */
    static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Signs in against the stand-in through the app's own login screen. */
    static void signIn(String user, String password) {
        LoginActivity login = open(LoginActivity.class, null);
        login.pn.setText(user);
        login.password.setText(password);
        login.token.setText(BackendStub.tokenCode(user, login.challengecode.getText().toString()));
        login.email_sign_in_button.performClick();
        waitUntil(() -> new SessionManager(login).isSignedIn());
        assertEquals(SplashScreenActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Presses the positive button of the dialog the app shows last (platform or support AlertDialog). */
    static boolean confirmLatestDialog() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View button = null;
        if (d instanceof android.app.AlertDialog) button = ((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE);
        if (d instanceof android.support.v7.app.AlertDialog) button = ((android.support.v7.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE);
        if (button == null || !d.isShowing() || button.getVisibility() != View.VISIBLE) return false;
        button.performClick();
        return true;
    }

    /** Stores a prospect under each of this month's 900 three-digit CPP ids, in one transaction. */
    static void takeTheMonthsCppIds() {
        String month = new java.text.SimpleDateFormat("yyyyMM", java.util.Locale.ENGLISH).format(new java.util.Date());
        android.database.sqlite.SQLiteDatabase store = new id.co.pelsavio.brispot.util.DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        store.beginTransaction();
        for (int i = 100; i < 1000; i++) store.execSQL("INSERT INTO cpp (id) VALUES (?)", new Object[]{"CPP" + month + i});
        store.setTransactionSuccessful();
        store.endTransaction();
    }

    /** The visible text of a screen, one line per TextView. */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}
