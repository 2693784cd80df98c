package id.co.pelsavio.brispot;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start: runs the launcher against the backend stand-in and prints each screen the
 * app opens. Not part of the test suite (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent next = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SplashScreenActivity.class);
        for (int step = 0; step < 6 && next != null; step++) {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            org.robolectric.android.controller.ActivityController<? extends Activity> controller =
                    org.robolectric.Robolectric.buildActivity(cls, next).create();
            Activity screen = controller.get();
            // a screen that finishes in onCreate (the splash when signed out) is destroyed, as a device does
            if (screen.isFinishing()) controller.destroy();
            else controller.start().postCreate(null).resume().visible();
            print(screen);
            if (screen instanceof LoginActivity) {
                LoginActivity login = (LoginActivity) screen;
                System.out.println("-- signing in as " + System.getProperty("start.user", "00012345"));
                login.pn.setText(System.getProperty("start.user", "00012345"));
                login.password.setText(System.getProperty("start.password", "officer60"));
                login.token.setText(stubs.BackendStub.tokenCode(login.pn.getText().toString(), login.challengecode.getText().toString()));
                login.email_sign_in_button.performClick();
            }
            if (screen instanceof MainActivity) break;
            next = nextOrConfirm();
        }
    }

    /** The next screen; a dialog the app shows on the way is printed and confirmed. */
    private static Intent nextOrConfirm() {
        final Intent[] next = new Intent[1];
        waitUntil(() -> {
            next[0] = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Dialog d = ShadowDialog.getLatestDialog();
            if (next[0] == null && d != null && d.isShowing()) {
                String text = texts(d.getWindow().getDecorView());
                if (confirmLatestDialog()) System.out.println("== dialog, confirmed\n" + text);
            }
            return next[0] != null;
        });
        return next[0];
    }

    private static void print(Activity a) {
        System.out.println("== " + a.getClass().getSimpleName() + " (" + a.getTitle() + ")");
        System.out.println(texts(a.getWindow().getDecorView()));
    }
}
