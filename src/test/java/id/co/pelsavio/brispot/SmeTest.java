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
        System.out.println("after simpan toast " + ShadowToast.getTextOfLatestToast());
    }

    static void printErrors(View v) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getError() != null) System.out.println("ERR " + v.getResources().getResourceEntryName(v.getId()) + " " + ((android.widget.TextView) v).getError() + " text='" + ((android.widget.TextView) v).getText() + "'");
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) printErrors(((android.view.ViewGroup) v).getChildAt(i));
    }

    static void next(LknProspekActivity w) {
        w.findViewById(R.id.btn_next).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String dialogText() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    static void pickIn(View field, String option) {
        field.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("OPTIONS " + AnalysisTest.all(d.findViewById(R.id.list_view)).replace("\n", "|"));
        AnalysisTest.click(d.findViewById(R.id.list_view), option);
    }

    @Test
    public void explore() throws Exception {
        LknProspekActivity w = wizard("Rina Wijaya");
        View form = page(w, id.co.pelsavio.brispot.fragment.PrakarsaBaruSmeFragment.class);
        pickIn(form.findViewById(R.id.nama_bank), "B");
        pickIn(form.findViewById(R.id.jenis_pekerjaan), "");
        pickIn(form.findViewById(R.id.bidang_usaha), "");
        ((android.widget.Spinner) form.findViewById(R.id.status_kepemilikan)).setSelection(1);
        ((android.widget.Spinner) form.findViewById(R.id.trx_normal_harian)).setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowToast.reset();
        form.findViewById(R.id.simpan).performClick();
        try { waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog); } catch (AssertionError e) {}
        printErrors(form);
        System.out.println("after simpan toast " + ShadowToast.getTextOfLatestToast() + " dialog " + (ShadowDialog.getLatestDialog() == null ? null : dialogText()));
        next(w);
        View ps = page(w, id.co.pelsavio.brispot.fragment.PreScreeningFragment.class);
        ps.findViewById(R.id.info).performClick();
        PreScreeningSMEActivity pre = openNext(PreScreeningSMEActivity.class);
        pre.findViewById(R.id.prescreen_reload).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog && dialogText().contains("Prescreening"));
        System.out.println("PRESCREEN dialog " + dialogText());
        System.out.println("PRESCREEN screen " + texts(pre.getWindow().getDecorView()));
        ShadowDialog.getLatestDialog().dismiss();
        pre.findViewById(R.id.info_sid).performClick();
        Dialog sid = ShadowDialog.getLatestDialog();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView sl = sid.findViewById(R.id.list_view_pertanyaan);
        System.out.println("SID rows " + sl.getChildCount() + " " + AnalysisTest.all(sl).replace("\n", "|"));
        sl.getChildAt(0).findViewById(R.id.cb).performClick();
        sid.findViewById(R.id.close).performClick();
        id.co.pelsavio.brispot.model.CreditCheck cc = new DatabaseHelper(pre).getCreditCheck("SM2R7K4P");
        System.out.println("CC json=" + cc.getResultJson() + " manual=" + cc.getManualSid() + " c1=" + cc.getCriterion1() + " base=" + cc.getBaseFlag() + " warn=" + cc.getWarningFlag() + " rej=" + cc.getRejectFlag());
        for (id.co.pelsavio.brispot.model.Answer an : new DatabaseHelper(pre).getAnswers("SM2R7K4P")) System.out.println("ANS status=" + an.getStatus() + " score=" + an.getScore() + " value=" + an.getValue() + " result=" + an.getResult());
        System.out.println("PRESCREEN screen2 " + texts(pre.getWindow().getDecorView()).replace("\n", "|"));
        ShadowToast.reset();
        pre.findViewById(R.id.kirim).performClick();
        try { waitUntil(() -> ShadowToast.getTextOfLatestToast() != null); } catch (AssertionError e) {}
        System.out.println("kirim toast " + ShadowToast.getTextOfLatestToast());
    }
}
