package id.co.pelsavio.brispot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import id.co.pelsavio.brispot.util.SessionManager;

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

    /** Signed in at level 51, online as the splash leaves it, on the home tab. */
    private static MainActivity quickHome() {
        signIn("00000640", "brispot51");
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.saveBoolean("online", true);
        session.applyChanges();
        return open(MainActivity.class, null);
    }

    private static void dump(String label, Activity a) {
        System.out.println("== " + label + " " + a.getClass().getSimpleName() + "\n" + texts(a.getWindow().getDecorView()));
    }

    private static void dumpDialog(String label) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("== dialog " + label + " " + d + "\n" + (d == null ? "" : texts(d.getWindow().getDecorView())));
    }

    static void takePicture(Activity activity) throws Exception {
        org.robolectric.shadows.ShadowActivity.IntentForResult request = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        java.io.File f = new java.io.File(((android.net.Uri) request.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
        f.getParentFile().mkdirs();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
        org.robolectric.Shadows.shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void exploreBusiness() throws Exception {
        org.robolectric.Robolectric.setupContentProvider(FotoTest.MediaScanner.class, android.provider.MediaStore.AUTHORITY);
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        long t0 = System.currentTimeMillis();
        MainActivity m = home();
        System.out.println("SPLASH ms " + (System.currentTimeMillis() - t0));
        MarketingTindakLanjutProspek plan = tap(m, R.id.check_in, MarketingTindakLanjutProspek.class);
        ((android.widget.CheckBox) plan.findViewById(R.id.cbexistInst)).setChecked(true);
        ((EditText) plan.findViewById(R.id.nama)).setText("CV Sinar Jaya");
        ((EditText) plan.findViewById(R.id.npwp)).setText("023456789012000");
        ((EditText) plan.findViewById(R.id.sekon)).setText("Perdagangan eceran");
        ((EditText) plan.findViewById(R.id.sekon_hide)).setText("47111");
        ((EditText) plan.findViewById(R.id.alamat)).setText("Jl. Tebet Raya No. 20");
        ((EditText) plan.findViewById(R.id.tgl)).setText("2031-03-02");
        ((EditText) plan.findViewById(R.id.jam_awal)).setText("10:00");
        plan.findViewById(R.id.draft).performClick();
        DetDailyActivity day = openNext(DetDailyActivity.class);
        ListView lv = day.findViewById(R.id.list_view);
        waitUntil(() -> lv.getChildCount() > 0);
        click(lv, "CV Sinar");
        DisplayDataLknActvity display = openNext(DisplayDataLknActvity.class);
        LknsActivity lkn = tap(display, R.id.lkn_btn, LknsActivity.class);
        dump("lkn", lkn);
        ((EditText) lkn.findViewById(R.id.no_telepon)).setText("0215550001");
        lkn.findViewById(R.id.bfoto_ktp).performClick();
        takePicture(lkn);
        lkn.findViewById(R.id.next).performClick();
        ((EditText) lkn.findViewById(R.id.besar_pengajuan)).setText("250000000");
        lkn.findViewById(R.id.simpan).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        waitUntil(() -> menu.getChildCount() == 3);
        ShadowToast.reset();
        click(menu, "Prakarsa");
        waitUntil(() -> "Berhasil Input Data Prakarsa".equals(ShadowToast.getTextOfLatestToast()));
        ListView fix = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        waitUntil(() -> fix.getChildCount() == 2);
        click(fix, "Lanjut");
        MarketingTindakLanjutProspek follow = openNext(MarketingTindakLanjutProspek.class);
        dump("follow", follow);
        ((EditText) follow.findViewById(R.id.tgl)).setText("2031-03-09");
        ((EditText) follow.findViewById(R.id.jam_awal)).setText("09:00");
        ((EditText) follow.findViewById(R.id.sekon)).setText("Perdagangan eceran");
        follow.findViewById(R.id.draft).performClick();
        DetDailyActivity day2 = openNext(DetDailyActivity.class);
        ListView lv2 = day2.findViewById(R.id.list_view);
        waitUntil(() -> lv2.getChildCount() > 0);
        click(lv2, "CV Sinar");
        DisplayDataLknActvity display2 = openNext(DisplayDataLknActvity.class);
        dump("display2", display2);
        LknProspekActivity wiz = tap(display2, R.id.lkn_btn, LknProspekActivity.class);
        dump("wiz", wiz);
        System.out.println("T ms " + (System.currentTimeMillis() - t0));
    }

    @Test
    public void exploreKanfas() {
        signIn("00012345", "brispot60");
        MainActivity main = open(MainActivity.class, null);
        MenuPemasaranActivity menu = tap(main, R.id.check_in, MenuPemasaranActivity.class);
        MapsPemasaranActivity maps = tap(menu, R.id.menu7, MapsPemasaranActivity.class);
        maps.findViewById(R.id.fab).performClick();
        dumpDialog("map");
        ListView choose = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        waitUntil(() -> choose.getChildCount() == 2);
        click(choose, "Kanfas Perorangan");
        KanfasingActivity kanfas = openNext(KanfasingActivity.class);
        dump("k0", kanfas);
        ((EditText) kanfas.findViewById(R.id.nik)).setText("3174056610920005");
        ((EditText) kanfas.findViewById(R.id.nama)).setText("Rina Marlina");
        ((EditText) kanfas.findViewById(R.id.sekon)).setText("Perdagangan");
        ((EditText) kanfas.findViewById(R.id.sekon_hide)).setText("47111");
        ((EditText) kanfas.findViewById(R.id.telp)).setText("0812");
        ((EditText) kanfas.findViewById(R.id.email)).setText("rina@mail.example");
        ((EditText) kanfas.findViewById(R.id.tgl_lahir)).setText("1992-10-26");
        ((EditText) kanfas.findViewById(R.id.tmp_lahir)).setText("Jakarta");
        kanfas.findViewById(R.id.simpan).performClick();
        android.support.v4.view.ViewPager pager = kanfas.findViewById(R.id.content_pager);
        System.out.println("PAGE " + pager.getCurrentItem());
        View page1 = null, page2 = null;
        for (android.support.v4.app.Fragment f : kanfas.getSupportFragmentManager().getFragments()) {
            if (f instanceof id.co.pelsavio.brispot.fragment.KanfasAlamatFragment) page1 = f.getView();
            if (f instanceof id.co.pelsavio.brispot.fragment.kanfasAppointmentFragment) page2 = f.getView();
        }
        System.out.println("P1\n" + texts(page1));
        int[] ids = {R.id.alamat, R.id.rt, R.id.rw, R.id.pos, R.id.dati, R.id.prov, R.id.kab, R.id.kec, R.id.kel};
        String[] vals = {"Jl. Tebet Raya 1", "001", "002", "12810", "0391", "DKI JAKARTA", "JAKARTA SELATAN", "TEBET", "TEBET TIMUR"};
        for (int k = 0; k < ids.length; k++) ((EditText) page1.findViewById(ids[k])).setText(vals[k]);
        page1.findViewById(R.id.simpan).performClick();
        System.out.println("PAGE " + pager.getCurrentItem());
        for (android.support.v4.app.Fragment f : kanfas.getSupportFragmentManager().getFragments()) {
            if (f instanceof id.co.pelsavio.brispot.fragment.kanfasAppointmentFragment) page2 = f.getView();
        }
        System.out.println("P2\n" + texts(page2));
        page2.findViewById(R.id.pengikut).performClick();
        ListPengikutActivity pic = openNext(ListPengikutActivity.class);
        ((EditText) pic.findViewById(R.id.term)).setText("00012346");
        pic.findViewById(R.id.search_btn).performClick();
        waitUntil(AppTestBase::confirmLatestDialog);
        waitUntil(() -> !new SessionManager(pic).getSessionString("pic").isEmpty());
        System.out.println("PIC " + new SessionManager(pic).getSessionString("pic"));
        int[] ids2 = {R.id.alamat, R.id.lat, R.id.lon, R.id.tgl_plan, R.id.jam_plan, R.id.prod, R.id.ket};
        String[] vals2 = {"Jl. Tebet Raya 1", "-6.23", "106.85", "2031-01-15", "10:00", "Pinjaman", "Kanfas"};
        for (int k = 0; k < ids2.length; k++) ((EditText) page2.findViewById(ids2[k])).setText(vals2[k]);
        ShadowToast.reset();
        page2.findViewById(R.id.simpan).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast() + " finishing " + kanfas.isFinishing());
        id.co.pelsavio.brispot.util.DatabaseHelper db = new id.co.pelsavio.brispot.util.DatabaseHelper(kanfas);
        for (id.co.pelsavio.brispot.model.DailyActivity2 d : db.getDailyActivities()) System.out.println("DAILY " + d.getId() + " " + d.getNik() + " " + d.getNamaDebitur() + " " + d.getTglPlan() + " " + d.getIdHost());
        System.out.println("CPP " + db.getCppRecord("").getNama() + " " + db.getCppRecord("").getAlamat());
    }

    @Test
    public void exploreProspek() {
        long t0 = System.currentTimeMillis();
        MainActivity m = home();
        System.out.println("SPLASH ms " + (System.currentTimeMillis() - t0));
        ListLknProspekActivity list = tap(m, R.id.prakarsa, ListLknProspekActivity.class);
        ListView lv = list.findViewById(R.id.list_view);
        waitUntil(() -> lv.getAdapter().getCount() > 0 && lv.getChildCount() > 0);
        click(lv, "Joko");
        DisplayDataLknActvity display = openNext(DisplayDataLknActvity.class);
        LknProspekActivity wiz = tap(display, R.id.lkn_btn, LknProspekActivity.class);
        dump("wiz0", wiz);
        for (int k = 1; k <= 4; k++) { wiz.findViewById(R.id.btn_next).performClick(); }
        dump("wiz4", wiz);
        android.support.v4.view.ViewPager pager = wiz.findViewById(R.id.content_pager);
        System.out.println("PAGE " + pager.getCurrentItem());
        View page = null;
        for (android.support.v4.app.Fragment f : wiz.getSupportFragmentManager().getFragments()) if (f instanceof id.co.pelsavio.brispot.fragment.ProspekFollowUpFragment) page = f.getView();
        System.out.println("FOLLOW\n" + texts(page));
        ((EditText) page.findViewById(R.id.riwayat_usaha)).setText("Sejak 2012");
        ((EditText) page.findViewById(R.id.besar_pengajuan)).setText("200000000");
        ((EditText) page.findViewById(R.id.obj_biaya)).setText("Modal kerja");
        ((EditText) page.findViewById(R.id.alasan_permohonan)).setText("Tambah stok");
        ((EditText) page.findViewById(R.id.tindak_lanjut)).setText("Survey");
        ShadowToast.reset();
        page.findViewById(R.id.simpan).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null || pager.getCurrentItem() == 5);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast() + " PAGE " + pager.getCurrentItem());
        display.findViewById(R.id.reschedule).performClick();
        RescheduleLknActivity res = openNext(RescheduleLknActivity.class);
        dump("res", res);
        ((EditText) res.findViewById(R.id.tgl)).setText("2024-07-10");
        ((EditText) res.findViewById(R.id.waktu_plan)).setText("09:30");
        ShadowToast.reset();
        res.findViewById(R.id.simpan).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        Intent n = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("NEXT " + n + " " + (n == null ? "" : n.getExtras()));
    }

    @Test
    public void exploreArk() {
        ListLknProspekActivity list = tap(quickHome(), R.id.prakarsa, ListLknProspekActivity.class);
        ListView lv = list.findViewById(R.id.list_view);
        waitUntil(() -> lv.getAdapter().getCount() > 0 && lv.getChildCount() > 0);
        MarketingArkAcitivity ark = open(MarketingArkAcitivity.class, new Intent());
        dump("ark", ark);
        ark.findViewById(R.id.data_diri).performClick();
        ListView pick = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        waitUntil(() -> pick.getChildCount() > 0);
        click(pick, "Joko");
        dump("ark2", ark);
        ((EditText) ark.findViewById(R.id.sekon)).setText("Perdagangan eceran");
        ((EditText) ark.findViewById(R.id.telp)).setText("0812");
        long t0 = System.currentTimeMillis();
        ark.findViewById(R.id.draft).performClick();
        System.out.println("ERR " + ((EditText) ark.findViewById(R.id.jam)).getError() + " T " + (System.currentTimeMillis() - t0));
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        LknArkListActivity arkList = openNext(LknArkListActivity.class);
        dump("arklist", arkList);
        ListView al = arkList.findViewById(R.id.list_view);
        waitUntil(() -> al.getChildCount() > 0);
        click(al, "Joko");
        LknArkDetailActivity det = openNext(LknArkDetailActivity.class);
        dump("det", det);
        LknArkActivity rep = tap(det, R.id.lkn_btn, LknArkActivity.class);
        dump("rep", rep);
        rep.findViewById(R.id.btn_next).performClick();
        dump("rep1", rep);
        rep.findViewById(R.id.btn_next).performClick();
        dump("rep2", rep);
        rep.findViewById(R.id.btn_next).performClick();
        dump("rep3", rep);
    }

    @Test
    public void explore() {
        MarketingTindakLanjutProspek plan = tap(quickHome(), R.id.check_in, MarketingTindakLanjutProspek.class);
        dump("plan", plan);
        ((EditText) plan.findViewById(R.id.nama)).setText("Rina Marlina");
        ((EditText) plan.findViewById(R.id.nik)).setText("3174056610920005");
        ((EditText) plan.findViewById(R.id.sekon)).setText("Perdagangan eceran");
        ((EditText) plan.findViewById(R.id.sekon_hide)).setText("47111");
        ((EditText) plan.findViewById(R.id.alamat)).setText("Jl. Mampang No. 3");
        ((EditText) plan.findViewById(R.id.tgl)).setText("2024-07-01");
        ((EditText) plan.findViewById(R.id.jam_awal)).setText("10:00");
        plan.findViewById(R.id.draft).performClick();
        DetDailyActivity day = openNext(DetDailyActivity.class);
        dump("day", day);
        ListView lv = day.findViewById(R.id.list_view);
        waitUntil(() -> lv.getChildCount() > 0);
        click(lv, "Rina");
        DisplayDataLknActvity display = openNext(DisplayDataLknActvity.class);
        dump("display", display);
        LknsActivity lkn = tap(display, R.id.lkn_btn, LknsActivity.class);
        dump("lkn", lkn);
        ((EditText) lkn.findViewById(R.id.no_telepon)).setText("081234567809");
        lkn.findViewById(R.id.next).performClick();
        dump("lkn2", lkn);
        ((EditText) lkn.findViewById(R.id.besar_pengajuan)).setText("50000000");
        ((EditText) lkn.findViewById(R.id.tindak_lanjut_txt)).setText("Kunjungan kedua");
        lkn.findViewById(R.id.simpan).performClick();
        dumpDialog("lanjut");
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        waitUntil(() -> menu.getChildCount() == 3);
        ShadowToast.reset();
        click(menu, "Prakarsa");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        dumpDialog("fix");
        ListView fix = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        waitUntil(() -> fix.getChildCount() == 2);
        click(fix, "Lanjut");
        MarketingTindakLanjutProspek follow = openNext(MarketingTindakLanjutProspek.class);
        dump("follow", follow);
        ((EditText) follow.findViewById(R.id.tgl)).setText("2024-07-02");
        ((EditText) follow.findViewById(R.id.jam_awal)).setText("11:00");
        ((EditText) follow.findViewById(R.id.sekon)).setText("Perdagangan eceran");
        follow.findViewById(R.id.draft).performClick();
        DetDailyActivity day2 = openNext(DetDailyActivity.class);
        dump("day2", day2);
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
