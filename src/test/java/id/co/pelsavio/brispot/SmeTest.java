package id.co.pelsavio.brispot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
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

    /** Fills the board-member dialog shown last and saves it. */
    static void boardMember(String nama, String nik, String npwp, String tgl) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.nama)).setText(nama);
        ((EditText) d.findViewById(R.id.nik)).setText(nik);
        ((EditText) d.findViewById(R.id.npwp)).setText(npwp);
        d.findViewById(R.id.tgl).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("picker " + ShadowDialog.getLatestDialog());
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] ymd = tgl.split("-");
        picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("tgl now '" + ((EditText) d.findViewById(R.id.tgl)).getText() + "' vis " + d.findViewById(R.id.tgl).isShown() + " picker showing " + picker.isShowing());
        d.findViewById(R.id.jenis_kel).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(0);
        System.out.println("tgl=" + ((EditText) d.findViewById(R.id.tgl)).getText());
        d.findViewById(R.id.jabatan).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(0);
        System.out.println("tgl=" + ((EditText) d.findViewById(R.id.tgl)).getText());
        ((EditText) d.findViewById(R.id.alamat)).setText("Jl. Pancoran Barat No. 3");
        d.findViewById(R.id.kode_pos).performClick();
        Dialog kp = ShadowDialog.getLatestDialog();
        ((EditText) kp.findViewById(R.id.search_field)).setText("12760");
        AnalysisTest.click(kp.findViewById(R.id.list_view), "12760");
        System.out.println("tgl=" + ((EditText) d.findViewById(R.id.tgl)).getText());
        ((EditText) d.findViewById(R.id.share_kepemilikan)).setText("50");
        System.out.println("tgl=" + ((EditText) d.findViewById(R.id.tgl)).getText());
        System.out.println("PENGURUS DLG:\n" + texts(d.getWindow().getDecorView()));
        d.findViewById(R.id.btn_simpan).performClick();
        View f = d.getCurrentFocus();
        System.out.println("focus " + (f == null ? null : f.getResources().getResourceEntryName(f.getId())));
    }

    @Test
    public void explore() throws Exception {
        LknProspekActivity w = wizard("PT Karya Mandiri");
        w.findViewById(R.id.btn_next).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View p = page(w, id.co.pelsavio.brispot.fragment.PengurusListFragment.class);
        p.findViewById(R.id.tambah).performClick();
        boardMember("Budi Santoso", "3174011203750001", "098765432101000", "1975-03-12");
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        p.findViewById(R.id.tambah).performClick();
        boardMember("Sari Dewi", "3174014508800002", "098765432102000", "1980-08-05");
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        System.out.println("LIST:\n" + AnalysisTest.all(p.findViewById(R.id.list_view)));
        ShadowToast.reset();
        p.findViewById(R.id.lanjut).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
    }
}
