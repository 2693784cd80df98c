package id.co.pelsavio.brispot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import id.co.pelsavio.brispot.util.SessionManager;

/** Issue 8: loan initiation and prescreening (individual and payroll loans). */
@RunWith(RobolectricTestRunner.class)
public class PrakarsaTest extends AppTestBase {

    /** The app database as the splash left it after downloading the parameter lists (first start only). */
    private static byte[] downloadedLists;

    /**
     * Signs in and lets the splash check the version and download the parameter lists, up to Main.
     * The download runs once; later tests start from the database it left and the "online" flag
     * the splash sets.
     */
    static void startApp(String user, String password) throws Exception {
        signIn(user, password);
        File db = RuntimeEnvironment.getApplication().getDatabasePath("MyBRISPOT");
        if (downloadedLists != null) {
            db.getParentFile().mkdirs();
            Files.write(db.toPath(), downloadedLists);
            SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
            session.saveBoolean("online", true);
            session.applyChanges();
            return;
        }
        open(SplashScreenActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        final Intent[] next = new Intent[1];
        waitUntil(() -> {
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next[0] == null) confirmLatestDialog();
            return next[0] != null && next[0].getComponent().getClassName().equals(MainActivity.class.getName());
        });
        downloadedLists = Files.readAllBytes(db.toPath());
    }

    static <T extends Activity> T openNext(Class<T> expected) {
        Intent next = nextStarted();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(expected, next);
    }

    /** Clicks the row of the list (visible or not) that shows the text. */
    static void click(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no row " + text + " in\n" + texts(list));
    }

    /** Check-in menu, loan-initiation menu, the list of initiations (downloaded). */
    static ListPrakarsaBaru initiations() {
        MenuPemasaranActivity menu = open(MenuPemasaranActivity.class, null);
        menu.findViewById(R.id.menu2).performClick();
        MenuPrakarsaActivity prakarsa = openNext(MenuPrakarsaActivity.class);
        click(prakarsa.findViewById(R.id.list_view), "Prakarsa Baru");
        ListPrakarsaBaru list = openNext(ListPrakarsaBaru.class);
        ListView rows = list.findViewById(R.id.list_view);
        waitUntil(() -> rows.getChildCount() > 0);
        return list;
    }

    static SubMenuPrakarsaActivity initiation(String debtor) {
        ListPrakarsaBaru list = initiations();
        click(list.findViewById(R.id.list_view), debtor);
        return openNext(SubMenuPrakarsaActivity.class);
    }

    @Test
    public void explore() throws Exception {
        long t = System.currentTimeMillis();
        startApp("00012345", "brispot60");
        System.out.println("START " + (System.currentTimeMillis() - t));
        SubMenuPrakarsaActivity sub = initiation("Agus Setiawan");
        ListView steps = sub.findViewById(R.id.list_view);
        System.out.println("SUB\n" + texts(steps));
        click(steps, "Data Pribadi");
        PrakarsaBaruActivity pribadi = openNext(PrakarsaBaruActivity.class);
        System.out.println("PRIBADI\n" + texts(pribadi.getWindow().getDecorView()));
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void explore2() throws Exception {
        long t = System.currentTimeMillis();
        startApp("00012345", "brispot60");
        System.out.println("START2 " + (System.currentTimeMillis() - t));
        SubMenuPrakarsaActivity sub = initiation("Hendra");
        ListView steps = sub.findViewById(R.id.list_view);
        click(steps, "Status Pre-Screening");
        PreScreeningActivity pre = openNext(PreScreeningActivity.class);
        pre.findViewById(R.id.prescreen_reload).performClick();
        waitUntil(() -> pre.findViewById(R.id.prescreen_reload).isEnabled() && ShadowToast.getTextOfLatestToast() != null);
        System.out.println("PRE TOAST " + ShadowToast.getTextOfLatestToast());
        System.out.println("PRE\n" + texts(pre.getWindow().getDecorView()));
    }
}
