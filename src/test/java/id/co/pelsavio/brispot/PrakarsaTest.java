package id.co.pelsavio.brispot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrakarsaTest extends AppTestBase {

    /** Signs in and lets the splash check the version and download the parameter lists, up to Main. */
    static void startApp(String user, String password) {
        signIn(user, password);
        open(SplashScreenActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        final Intent[] next = new Intent[1];
        waitUntil(() -> {
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next[0] == null) confirmLatestDialog();
            return next[0] != null && next[0].getComponent().getClassName().equals(MainActivity.class.getName());
        });
    }

    @Test
    public void explore() {
        long t=System.currentTimeMillis();
        startApp("00012345", "brispot60");
        System.out.println("START " + (System.currentTimeMillis()-t));
        MenuPemasaranActivity menu = open(MenuPemasaranActivity.class, null);
        menu.findViewById(R.id.menu2).performClick();
        Intent i = nextStarted();
        MenuPrakarsaActivity mp = open(MenuPrakarsaActivity.class, i);
        ListView lv = mp.findViewById(R.id.list_view);
        shadowOf(lv).performItemClick(0);
        ListPrakarsaBaru list = open(ListPrakarsaBaru.class, nextStarted());
        ListView rows = list.findViewById(R.id.list_view);
        waitUntil(() -> rows.getAdapter().getCount() > 0);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        System.out.println(texts(list.getWindow().getDecorView()));
    }
}
