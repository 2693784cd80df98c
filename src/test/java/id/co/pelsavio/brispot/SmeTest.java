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

    @Test
    public void explore() throws Exception {
        LknProspekActivity w = wizard("Rina Wijaya");
        View form = page(w, id.co.pelsavio.brispot.fragment.PrakarsaBaruSmeFragment.class);
        ((EditText) form.findViewById(R.id.hp)).setText("081234567899");
        form.findViewById(R.id.simpan).performClick();
        try { waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog); } catch (AssertionError e) {}
        printErrors(form);
        for (int id : new int[]{R.id.jenis_pekerjaan, R.id.alamat_dom, R.id.provinsi_dom, R.id.kota_dom, R.id.kode_pos_dom, R.id.kecamatan_dom, R.id.kelurahan_dom, R.id.tgl_mulai_usaha, R.id.status_gelar, R.id.bidang_usaha, R.id.dati2, R.id.kode_pos, R.id.kota, R.id.kecamatan, R.id.kelurahan, R.id.rw, R.id.rt, R.id.nama_ibu, R.id.tgl})
            System.out.println("F " + form.getResources().getResourceEntryName(id) + "='" + ((EditText) form.findViewById(id)).getText() + "' shown=" + form.findViewById(id).isShown());
        for (int id : new int[]{R.id.status_kepemilikan, R.id.trx_normal_harian}) { android.widget.Spinner sp = form.findViewById(id); System.out.println("S " + form.getResources().getResourceEntryName(id) + " " + (sp == null ? null : sp.getSelectedItemPosition() + " " + sp.getSelectedItem())); }
        printErrors(form);
        for (int id : new int[]{R.id.jenis_pekerjaan, R.id.alamat_dom, R.id.provinsi_dom, R.id.kota_dom, R.id.kode_pos_dom, R.id.kecamatan_dom, R.id.kelurahan_dom, R.id.tgl_mulai_usaha, R.id.status_gelar, R.id.bidang_usaha, R.id.dati2, R.id.kode_pos, R.id.kota, R.id.kecamatan, R.id.kelurahan, R.id.rw, R.id.rt, R.id.nama_ibu, R.id.tgl})
            System.out.println("F " + form.getResources().getResourceEntryName(id) + "='" + ((EditText) form.findViewById(id)).getText() + "' shown=" + form.findViewById(id).isShown());
        for (int id : new int[]{R.id.status_kepemilikan, R.id.trx_normal_harian}) { android.widget.Spinner sp = form.findViewById(id); System.out.println("S " + form.getResources().getResourceEntryName(id) + " " + (sp == null ? null : sp.getSelectedItemPosition() + " " + sp.getSelectedItem())); }
        System.out.println("after simpan toast " + ShadowToast.getTextOfLatestToast() + " dialog " + (ShadowDialog.getLatestDialog() == null ? null : dialogText()));
        for (int i = 0; i < 3; i++) next(w);
        View nf = page(w, id.co.pelsavio.brispot.fragment.NonFinansialFragment.class);
        ListView answers = nf.findViewById(R.id.list_jawaban);
        System.out.println("Q1 " + texts(nf) + "\nA:" + AnalysisTest.all(answers));
        nf.findViewById(R.id.simpan).performClick();
        System.out.println("no answer toast " + ShadowToast.getTextOfLatestToast());
        AnalysisTest.click(answers, "Baik");
        nf.findViewById(R.id.simpan).performClick();
        System.out.println("Q2 " + texts(nf) + "\nA:" + AnalysisTest.all(answers));
        AnalysisTest.click(answers, "Tertib");
        ShadowToast.reset();
        nf.findViewById(R.id.simpan).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        System.out.println("sent toast " + ShadowToast.getTextOfLatestToast() + " page " + ((android.support.v4.view.ViewPager) w.findViewById(R.id.content_pager)).getCurrentItem());
        next(w);
        View bank = page(w, id.co.pelsavio.brispot.fragment.BankListFragment.class);
        System.out.println("BANK " + texts(bank));
    }
}
