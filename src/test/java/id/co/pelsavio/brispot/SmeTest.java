package id.co.pelsavio.brispot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import id.co.pelsavio.brispot.util.DatabaseHelper;

/** Issue 10: SME loans (level 51): initiation, business and financial data, board members, prescreening. */
@RunWith(RobolectricTestRunner.class)
public class SmeTest extends AppTestBase {

    static <T extends Activity> T openNext(Class<T> expected) {
        return AnalysisTest.openNext(expected);
    }

    /** Home "Prakarsa" (level 51): the prospects, then the visit of the given one and its wizard. */
    static LknProspekActivity wizard(String name) throws Exception {
        AnalysisTest.start("00000651", "brispot51");
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.prakarsa).performClick();
        ListLknProspekActivity list = openNext(ListLknProspekActivity.class);
        ListView lv = list.findViewById(R.id.list_view);
        try { waitUntil(() -> lv.getAdapter().getCount() == 2); } finally { System.out.println("LIST " + lv.getAdapter().getCount() + "\n" + AnalysisTest.all(lv) + " toast " + ShadowToast.getTextOfLatestToast()); }
        AnalysisTest.click(lv, name);
        DisplayDataLknActvity visit = openNext(DisplayDataLknActvity.class);
        visit.findViewById(R.id.lkn_btn).performClick();
        return openNext(LknProspekActivity.class);
    }

    static View page(LknProspekActivity a, Class<? extends Fragment> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f.getView();
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    @Test
    public void explore() throws Exception {
        LknProspekActivity w = wizard("PT Karya Mandiri");
        for (Fragment f : w.getSupportFragmentManager().getFragments()) System.out.println("PAGE " + f.getClass().getSimpleName() + ":\n" + texts(f.getView()));
        w.findViewById(R.id.btn_next).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment f : w.getSupportFragmentManager().getFragments()) System.out.println("PAGE " + f.getClass().getSimpleName() + ":\n" + texts(f.getView()));
    }
}
