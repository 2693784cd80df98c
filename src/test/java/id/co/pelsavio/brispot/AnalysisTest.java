package id.co.pelsavio.brispot;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import static org.robolectric.Shadows.shadowOf;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 9: non-financial analysis, credit recommendation, cross-selling, CRS and sending to the decision maker. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisTest extends AppTestBase {

    private static MainActivity start(String user, String password) {
        signIn(user, password);
        open(SplashScreenActivity.class, null);
        waitUntil(AppTestBase::confirmLatestDialog);
        long t = System.currentTimeMillis();
        final Intent[] next = new Intent[1];
        try { waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null); } catch (AssertionError e) {}
        try { waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null); } catch (AssertionError e) {}
        try { waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null); } catch (AssertionError e) {}
        System.out.println("download took " + (System.currentTimeMillis() - t) + " " + next[0]);
        return open(MainActivity.class, next[0]);
    }

    private static <T extends Activity> T openNext(Class<T> expected) {
        Intent next = nextStarted();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(expected, next);
    }

    private static void click(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no row " + text + " in\n" + texts(list));
    }

    /** Main, check-in menu, Prakarsa menu, the list of initiations, then the one of the given debtor. */
    private static SubMenuPrakarsaActivity initiation(String debtor) {
        MainActivity main = start("00012345", "brispot60");
        main.findViewById(R.id.check_in).performClick();
        MenuPemasaranActivity menu = openNext(MenuPemasaranActivity.class);
        menu.findViewById(R.id.menu2).performClick();
        MenuPrakarsaActivity prakarsa = openNext(MenuPrakarsaActivity.class);
        ListView menuList = prakarsa.findViewById(R.id.list_view);
        click(menuList, "Prakarsa Baru");
        ListPrakarsaBaru list = openNext(ListPrakarsaBaru.class);
        ListView lv = list.findViewById(R.id.list_view);
        waitUntil(() -> lv.getChildCount() >= 2 && texts(lv).contains(debtor));
        System.out.println("LIST:\n" + texts(lv));
        click(lv, debtor);
        return openNext(SubMenuPrakarsaActivity.class);
    }

    @Test
    public void explore() {
        long t = System.currentTimeMillis();
        SubMenuPrakarsaActivity sub = initiation("Dewi");
        System.out.println("took " + (System.currentTimeMillis() - t));
        System.out.println("SUB:\n" + texts(sub.findViewById(android.R.id.content)));
    }
}
