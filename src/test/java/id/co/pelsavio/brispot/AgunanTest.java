package id.co.pelsavio.brispot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AgunanTest extends AppTestBase {

    private static <T extends Activity> T openNext(Class<T> expected) {
        Intent next = nextStarted();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(expected, next);
    }

    @Test
    public void explore() {
        signIn("00000640", "brispot51");
        open(SplashScreenActivity.class, null);
        waitUntil(AppTestBase::confirmLatestDialog);
        Intent n = null;
        for (int k = 0; k < 6 && n == null; k++) {
            try { n = nextStarted(); } catch (AssertionError e) { System.out.println("WAIT toast=" + ShadowToast.getTextOfLatestToast() + " dlg=" + org.robolectric.shadows.ShadowDialog.getLatestDialog()); confirmLatestDialog(); }
        }
        System.out.println("NEXT " + n);
        MainActivity main = open(MainActivity.class, n);
        main.findViewById(R.id.agunan_brins_nonbrins).performClick();
        ListAgunanSmeNewActivity list = openNext(ListAgunanSmeNewActivity.class);
        ListView lv = list.findViewById(R.id.list_view);
        try { waitUntil(() -> lv.getAdapter().getCount() > 0 && lv.getChildCount() > 0); } catch (AssertionError e) {
            System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
            throw e;
        }
        System.out.println("LIST\n" + texts(lv));
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        ListAgunanSME sme = openNext(ListAgunanSME.class);
        System.out.println("SME\n" + texts(sme.getWindow().getDecorView()));
        sme.findViewById(R.id.fab).performClick();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DIALOG\n" + texts(d.getWindow().getDecorView()));
    }
}
