package id.co.pelsavio.brispot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 7: visits (LKN), prospects and marketing follow-up, for the level-51 user. */
@RunWith(RobolectricTestRunner.class)
public class LknTest extends AppTestBase {

    /** Signs in and starts from the launcher: the splash checks the version, downloads the lists and opens Main. */
    private static MainActivity home() {
        signIn("00000640", "brispot51");
        open(SplashScreenActivity.class, null);
        final Intent[] next = new Intent[1];
        for (int k = 0; k < 6 && next[0] == null; k++) try { waitUntil(() -> {
            next[0] = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (next[0] == null && d != null && d.isShowing()) {
                System.out.println("== dialog\n" + texts(d.getWindow().getDecorView()));
                confirmLatestDialog();
            }
            return next[0] != null;
        }); } catch (AssertionError e) { System.out.println("T+" + k + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " dialog=" + org.robolectric.shadows.ShadowDialog.getLatestDialog()); }
        System.out.println("NEXT " + next[0]);
        return open(MainActivity.class, next[0]);
    }

    private static <T extends Activity> T tap(Activity from, int viewId, Class<T> expected) {
        from.findViewById(viewId).performClick();
        return openNext(expected);
    }

    private static <T extends Activity> T openNext(Class<T> expected) {
        Intent next = nextStarted();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(expected, next);
    }

    private static ListView rows(ListView list, int n) {
        waitUntil(() -> list.getAdapter().getCount() == n && list.getChildCount() == n);
        return list;
    }

    private static int row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return i;
        }
        throw new AssertionError("no row " + text + " in\n" + texts(list));
    }

    private static void click(ListView list, String text) {
        int i = row(list, text);
        list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void prospectsFromVisitsAreListedAndOneOpens() {
        ListLknProspekActivity list = tap(home(), R.id.prakarsa, ListLknProspekActivity.class);
        ListView lv = list.findViewById(R.id.list_view);
        waitUntil(() -> lv.getAdapter().getCount() > 0 && lv.getChildCount() > 0);
        System.out.println("LIST:\n" + texts(lv));
        click(lv, "Joko");
        DisplayDataLknActvity display = openNext(DisplayDataLknActvity.class);
        System.out.println("DISPLAY:\n" + texts(display.findViewById(android.R.id.content)));
    }
}
