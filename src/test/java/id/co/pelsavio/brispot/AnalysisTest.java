package id.co.pelsavio.brispot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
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

/** Issue 9: non-financial analysis, credit recommendation, cross-selling, CRS and sending to the decision maker. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisTest extends AppTestBase {

    /** The database as the splash left it after downloading the parameter lists (downloaded once per run). */
    private static byte[] lists;

    /** Signs in; the splash checks the version and downloads the parameter lists (later tests reuse them), then Main. */
    static void start(String user, String password) throws Exception {
        signIn(user, password);
        File db = RuntimeEnvironment.getApplication().getDatabasePath("MyBRISPOT");
        if (lists != null) {
            db.getParentFile().mkdirs();
            Files.write(db.toPath(), lists);
            SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
            session.saveBoolean("online", true);
            session.applyChanges();
            return;
        }
        open(SplashScreenActivity.class, null);
        final Intent[] next = new Intent[1];
        waitUntil(() -> {
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next[0] == null) confirmLatestDialog();
            return next[0] != null && next[0].getComponent().getClassName().equals(MainActivity.class.getName());
        });
        lists = Files.readAllBytes(db.toPath());
    }

    static <T extends Activity> T openNext(Class<T> expected) {
        Intent next = nextStarted();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(expected, next);
    }

    /** Clicks the row (visible or not) that shows the text. */
    static void click(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no row " + text + " in\n" + texts(list));
    }

    static String all(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) sb.append(texts(list.getAdapter().getView(i, null, list)));
        return sb.toString();
    }

    /** Check-in menu, loan-initiation menu, the downloaded list of initiations, then the debtor's initiation. */
    static SubMenuPrakarsaActivity initiation(String debtor) throws Exception {
        start("00012345", "brispot60");
        MenuPemasaranActivity menu = open(MenuPemasaranActivity.class, null);
        menu.findViewById(R.id.menu2).performClick();
        MenuPrakarsaActivity prakarsa = openNext(MenuPrakarsaActivity.class);
        click(prakarsa.findViewById(R.id.list_view), "Prakarsa Baru");
        ListPrakarsaBaru list = openNext(ListPrakarsaBaru.class);
        ListView lv = list.findViewById(R.id.list_view);
        waitUntil(() -> lv.getAdapter().getCount() >= 2 && all(lv).contains(debtor));
        click(lv, debtor);
        return openNext(SubMenuPrakarsaActivity.class);
    }

    static int getId(String name) { return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName()); }

    static <T extends Activity> T step(SubMenuPrakarsaActivity sub, String label, Class<T> expected) {
        click(sub.findViewById(R.id.list_view), label);
        return openNext(expected);
    }

    /** Picks the option with the given text in the search dialog the field opens. */
    static void pick(View field, String option) {
        field.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        click(d.findViewById(R.id.list_view), option);
    }

    @Test
    public void explore() throws Exception {
        SubMenuPrakarsaActivity sub = initiation("Dewi");
        PreScreeningActivity pre = step(sub, "Status Pre-Screening", PreScreeningActivity.class);
        pre.findViewById(R.id.prescreen_reload).performClick();
        waitUntil(() -> "Prescreening berhasil".equals(ShadowToast.getTextOfLatestToast()));
        AnalisisNonFinansialActivity a = step(sub, "Analisis Non Finansial", AnalisisNonFinansialActivity.class);
        pick(a.kepercayaan, "Cukup dikenal");
        pick(a.riwayat_hubungan, "Lancar");
        pick(a.prilaku_pribadi, "Baik dan");
        pick(a.pemasaran, "Pasar luas");
        pick(a.usaha_lainnya, "Tidak ada");
        a.simpan.performClick();
        // the business survey (Survey Tempat Usaha, financial page) done
        new id.co.pelsavio.brispot.util.DatabaseHelper(sub).save(new id.co.pelsavio.brispot.model.CreditLimit("RK4D2W7A", "30000000", "15000000", "3000000", "500000", "200000", "4000000", "300000", "0", "7000000", "0", "7000000", "0", "{\"omzet\":\"30000000\"}"));
        RekomendasiKreditActivity r = step(sub, "Rekomendasi Kredit", RekomendasiKreditActivity.class);
        System.out.println("REK:\n" + texts(r.findViewById(android.R.id.content)));
        ShadowToast.reset();
        r.check_rek_suplesi_btn.performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        System.out.println("EXIST:\n" + all(r.listExist));
        r.sektor_ekonomi.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("SEKTOR dialog " + all(d.findViewById(R.id.list_view)));
        click(d.findViewById(R.id.list_view), "Perdagangan");
        click(r.listExist, "095301000234508");
        r.jenis_penggunaan_kredit.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(0);
        r.sandi_stp.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(2);
        r.asuransi.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(0);
        r.plafon_pinjaman.setText("50000000");
        r.bunga.setText("12");
        r.jangka_waktu.performClick();
        d = ShadowDialog.getLatestDialog();
        System.out.println("JW dialog " + all(d.findViewById(R.id.list_view)) + " toast " + ShadowToast.getTextOfLatestToast());
        click(d.findViewById(R.id.list_view), "36");
        r.pola_angsuran.performClick();
        d = ShadowDialog.getLatestDialog();
        System.out.println("POLA dialog " + all(d.findViewById(R.id.list_view)));
        click(d.findViewById(R.id.list_view), "nuitas");
        r.grace.performClick();
        d = ShadowDialog.getLatestDialog();
        final Dialog gd = d;
        waitUntil(() -> ((ListView) gd.findViewById(R.id.list_view)).getAdapter() != null && ((ListView) gd.findViewById(R.id.list_view)).getAdapter().getCount() > 0);
        System.out.println("GRACE dialog " + all(d.findViewById(R.id.list_view)));
        click(d.findViewById(R.id.list_view), "0");
        waitUntil(() -> !r.profisi.getText().toString().isEmpty());
        System.out.println("REK4:\n" + texts(r.findViewById(android.R.id.content)));
        r.simpan.performClick();
        System.out.println("errors " + r.bunga.getError() + " " + r.sektor_ekonomi.getError() + r.baki.getError());
        id.co.pelsavio.brispot.model.Prakarsa p = new id.co.pelsavio.brispot.util.DatabaseHelper(r).getPrakarsa("RK4D2W7A");
        System.out.println("stored " + p.getPlafond() + " " + p.getJangkaWaktu() + " " + p.getSendStatus() + " " + p.getCrsScore());
        r.lanjut.performClick();
        AllSendBackEndActivity send = openNext(AllSendBackEndActivity.class);
        System.out.println("SEND:\n" + texts(send.findViewById(android.R.id.content)) + send.send.isEnabled());
        send.prakarsa_reload.performClick();
        waitUntil(() -> send.notif.getText().toString().contains("CRS") || send.notif.getCurrentTextColor() == send.getResources().getColor(R.color.material_red_500));
        System.out.println("SEND2:\n" + texts(send.findViewById(android.R.id.content)) + send.send.isEnabled());
        for (int i = 1; i <= 10; i++) { View w = send.findViewById(getId("icon_status" + i)); System.out.println(i + " " + ((ColorDrawable) w.getBackground()).getColor()); }
    }
}
