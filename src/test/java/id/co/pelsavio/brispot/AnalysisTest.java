/*
 * Drives the loan-initiation screens under Robolectric, signed in as officer 00012345, and checks
 * what each screen shows and what it writes to the local database or sends to the backend. Static
 * helpers chain the screens. start signs in and caches the downloaded parameter database.
 * initiation walks the menus to one debtor's submenu. step opens an entry of that submenu, and
 * pick, popup and recommend fill the forms. The tests then read results back through a fresh
 * DatabaseHelper, toasts, field errors or the notification text of the sending screen. Each test
 * starts from freshly loaded backend data, but the parameter lists in the static cache outlive a
 * single test.
 */
package id.co.pelsavio.brispot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import id.co.pelsavio.brispot.model.Agunan;
import id.co.pelsavio.brispot.model.AnalysisRecord;
import id.co.pelsavio.brispot.model.CreditLimit;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.SessionManager;
import stubs.BackendStub;

/**
 * As the level 60 user: non-financial analysis, credit recommendation with the debtor's accounts,
 * cross-selling, sending a whole initiation (CRS score, decision maker) and rejecting one. The
 * stand-in's initiations used: RK4D2W7A Dewi Lestari (two loans), RX3H9L5Q Bambang Wijaya (sent),
 * BG5N8T3C Agus Setiawan (scored below the cut-off, rejected), TB4K8W2N Yuliana Putri (product 12, backed by her savings).
 */
@RunWith(RobolectricTestRunner.class)
public class AnalysisTest extends AppTestBase {

    /** The stand-in from its data files again: each test starts from them (also after other classes). */
    @Before
    public void freshData() throws Exception {
        freshBackend();
    }

    /** The database as the splash left it after downloading the parameter lists (downloaded once per run). */
    private static byte[] lists;

    /** Signs in; the splash checks the version and downloads the parameter lists (later tests reuse them). */
    static void start(String user, String password) throws Exception {
        // Signs in before the database is touched, so the cached file is written for an already
        // signed-in session.
        signIn(user, password);
        File db = RuntimeEnvironment.getApplication().getDatabasePath("MyBRISPOT");
        // With a cached copy, the file is restored byte for byte and the session is marked online,
        // which puts the app where the splash would have left it.
        if (lists != null) {
            db.getParentFile().mkdirs();
            Files.write(db.toPath(), lists);
            SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
            session.saveBoolean("online", true);
            session.applyChanges();
            return;
        }
        open(SplashScreenActivity.class, null);
        // A one-slot array, because the lambda cannot assign a local variable; it carries the last
        // started intent out of each poll.
        final Intent[] next = new Intent[1];
        waitUntil(() -> {
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // While no activity has been started yet, the most recent dialog the splash shows
            // (version check or download prompts) is confirmed, so polling keeps it moving.
            if (next[0] == null) confirmLatestDialog();
            return next[0] != null && next[0].getComponent().getClassName().equals(MainActivity.class.getName());
        });
        // The snapshot is taken only after MainActivity was started, when the download has
        // finished writing the file.
        lists = Files.readAllBytes(db.toPath());
    }

    /**
     * Takes the intent the previous screen started, fails if it targets another class, and opens
     * the activity with that same intent so its extras reach the new screen.
     */
    static <T extends Activity> T openNext(Class<T> expected) {
        Intent next = nextStarted();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(expected, next);
    }

    /** Clicks the row (shown or not) that shows the text. */
    static void click(ListView list, String text) {
        // A row is built fresh from the adapter for each position, so rows scrolled out of view
        // can be matched too; the first row whose text contains the given text wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                // If the list is on screen but the row has no child view, the list scrolls to it
                // and the main looper is idled so the layout creates that child before the click.
                if (list.isShown() && list.getChildAt(i - list.getFirstVisiblePosition()) == null) {
                    list.setSelection(i);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                View shown = list.getChildAt(i - list.getFirstVisiblePosition());
                // Clicks the laid-out child when there is one; otherwise a detached row view is
                // passed, which still carries the right position and id to the listener.
                list.performItemClick(shown != null ? shown : row, i, list.getItemIdAtPosition(i));
                return;
            }
        }
        // No match fails the test, and the message includes every row's text.
        throw new AssertionError("no row " + text + " in\n" + all(list));
    }

    /** The text of every row of a list, shown or not. */
    static String all(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) sb.append(texts(list.getAdapter().getView(i, null, list)));
        return sb.toString();
    }

    /**
     * A new helper on every call, so each read sees what the activities have written so far.
     */
    static DatabaseHelper db() {
        return new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /** Check-in menu, loan-initiation menu, the downloaded list of initiations, then the debtor's. */
    static SubMenuPrakarsaActivity initiation(String debtor) throws Exception {
        start("00012345", "officer60");
        MenuPemasaranActivity menu = open(MenuPemasaranActivity.class, null);
        menu.findViewById(R.id.menu2).performClick();
        MenuPrakarsaActivity prakarsa = openNext(MenuPrakarsaActivity.class);
        click(prakarsa.findViewById(R.id.list_view), "Prakarsa Baru");
        ListPrakarsaBaru list = openNext(ListPrakarsaBaru.class);
        ListView lv = list.findViewById(R.id.list_view);
        // The list of initiations arrives after the activity opens, so this polls until the debtor
        // appears rather than clicking at once.
        waitUntil(() -> all(lv).contains(debtor));
        click(lv, debtor);
        return openNext(SubMenuPrakarsaActivity.class);
    }

    /**
     * Clicks an entry of the initiation submenu and asserts which activity it starts.
     */
    static <T extends Activity> T step(SubMenuPrakarsaActivity sub, String label, Class<T> expected) {
        click(sub.findViewById(R.id.list_view), label);
        return openNext(expected);
    }

    /** Picks the option with the given text in the search dialog the field opens. */
    static void pick(View field, String option) {
        field.performClick();
        // Reads the dialog opened by the click just above; the option must be in that dialog's
        // list_view.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.list_view), option);
    }

    /** Picks an entry of the popup list the field opens. */
    static void popup(View field, int position) {
        field.performClick();
        // The position is the entry's index in the popup list, not its text, so a reordered
        // parameter list changes what is picked.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(position);
    }

    static String screen(Activity a) {
        // Idles the main looper first, so messages and text updates posted by background results
        // are on screen before the texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        return texts(a.getWindow().getDecorView());
    }

    /** The five answers of the non-financial analysis, saved. */
    static AnalisisNonFinansialActivity analyse(SubMenuPrakarsaActivity sub) {
        AnalisisNonFinansialActivity a = step(sub, "Analisis Non Finansial", AnalisisNonFinansialActivity.class);
        pick(a.kepercayaan, "Cukup dikenal");
        pick(a.riwayat_hubungan, "Lancar selama menjadi nasabah");
        pick(a.prilaku_pribadi, "Baik dan tidak berjudi");
        pick(a.pemasaran, "Pasar luas dan tetap");
        pick(a.usaha_lainnya, "Tidak ada");
        // Saving right after the five picks; the tests then expect the activity to be finishing.
        a.simpan.performClick();
        return a;
    }

    /** The business survey's financial page done (Survey Tempat Usaha): what the recommendation needs first. */
    static void businessSurveyed(String refno) {
        // Writes the survey's credit-limit record straight to the database, so the recommendation
        // screen finds it without going through the survey screens.
        db().save(new CreditLimit(refno, "30000000", "15000000", "3000000", "500000", "200000", "4000000", "300000",
                "0", "7000000", "0", "7000000", "0", "{\"omzet\":\"30000000\"}"));
    }

    /** Survey Agunan: Yuliana Putri's savings account, inquired and pledged (what a loan of product 12 needs first). */
    static void savingsPledged(String refno, String balance) throws Exception {
        // The balance argument goes into the pledged account's JSON and is the figure the
        // recommendation caps the loan against.
        db().addAgunan(new Agunan("00012345-1718300000001", refno, "", "Simpanan", "Yuliana Putri", "Tabungan Yuliana Putri",
                new JSONObject().put("rekening", "095301000812504").put("balance", balance).put("bilyet", "").put("status_bukti_kepemilikan", "Milik Sendiri")
                        .put("alamat_agunan", "Jl. Duren Tiga Raya No. 21").put("kelurahan", "Duren Tiga").put("kecamatan", "Pancoran").put("kode_dati2", "0391"),
                new JSONObject()));
    }

    /** Fills the recommendation through its pickers (working capital, 50,000,000 at 12% for 36 months, annuity). */
    static void recommend(RekomendasiKreditActivity r) {
        pick(r.sektor_ekonomi, "Perdagangan Eceran");
        popup(r.jenis_penggunaan_kredit, 0);
        popup(r.sandi_stp, 2);
        popup(r.asuransi, 0);
        r.plafon_pinjaman.setText("50000000");
        r.bunga.setText("12");
        pick(r.jangka_waktu, "36 Bulan");
        pick(r.pola_angsuran, "Anuitas");
        r.grace.performClick();
        // The grace choice opens its own dialog, which is fetched right after the click so the
        // 0-month row is picked from the correct list.
        Dialog grace = ShadowDialog.getLatestDialog();
        click(grace.findViewById(R.id.list_view), "0 Bulan");
        // The penalty is filled only after grace is chosen, so this waits for it before saving.
        waitUntil(() -> !r.penalty.getText().toString().isEmpty());
        r.simpan.performClick();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void nonFinancialAnalysisIsStoredForTheInitiation() throws Exception {
        SubMenuPrakarsaActivity sub = initiation("Dewi Lestari");
        AnalisisNonFinansialActivity a = step(sub, "Analisis Non Finansial", AnalisisNonFinansialActivity.class);
        a.kepercayaan.performClick();
        String options = all(ShadowDialog.getLatestDialog().findViewById(R.id.list_view));
        // Rows alternate between an answer's code and its label, so Cukup dikenal is stored as 2.
        assertEquals("3\nDikenal baik di lingkungan usaha\n2\nCukup dikenal\n1\nKurang dikenal\n", options);
        // Closes the inspected dialog without choosing, so nothing is picked before analyse fills
        // the form again.
        ShadowDialog.getLatestDialog().dismiss();

        a = analyse(sub);
        assertTrue(a.isFinishing());
        AnalysisRecord stored = db().getAnalysisRecord("RK4D2W7A");
        // The stored answers are the option codes, in the order kepercayaan, riwayat_hubungan,
        // prilaku_pribadi, pemasaran, usaha_lainnya.
        assertEquals("2 3 3 3 1", stored.getFirstAnswer() + " " + stored.getSecondAnswer() + " " + stored.getThirdAnswer()
                + " " + stored.getFourthAnswer() + " " + stored.getFifthAnswer());

        // Reopening the analysis fills every picker from the stored record.
        AnalisisNonFinansialActivity again = step(sub, "Analisis Non Finansial", AnalisisNonFinansialActivity.class);
        assertEquals("Cukup dikenal", again.kepercayaan.getText().toString());
        assertEquals("Tidak ada", again.usaha_lainnya.getText().toString());
    }

    @Test
    public void crossSellChoicesAreKeptForTheInitiation() throws Exception {
        SubMenuPrakarsaActivity sub = initiation("Dewi Lestari");
        CrossSell cs = step(sub, "Cross Sell", CrossSell.class);
        // The checkbox row text is stripped so that only product names remain.
        assertEquals("Tabungan\nKartu Debit\nAsuransi Jiwa Kredit\nTabungan Berjangka\n", all(cs.listView).replace("Cb\n", ""));
        // Checking a box writes to the database at once, with no save button; positions 1 and 3
        // are stored as ids 2 and 4.
        for (int i : new int[]{1, 3}) ((CheckBox) cs.listView.getAdapter().getView(i, null, cs.listView).findViewById(R.id.cb)).setChecked(true);
        assertEquals("00012345", db().getCrossSell("2", "RK4D2W7A").getPn());
        assertEquals("00012345", db().getCrossSell("4", "RK4D2W7A").getPn());

        CrossSell again = step(sub, "Cross Sell", CrossSell.class);
        CheckBox debit = again.listView.getAdapter().getView(1, null, again.listView).findViewById(R.id.cb);
        assertTrue(debit.isChecked());
        // Unchecking removes that product's record and leaves the other one in place.
        debit.setChecked(false);
        assertNull(db().getCrossSell("2", "RK4D2W7A"));
        assertEquals("4", db().getCrossSell("4", "RK4D2W7A").getId());
    }

    @Test
    public void recommendationShowsTheDebtorsAccountsAndIsSaved() throws Exception {
        SubMenuPrakarsaActivity sub = initiation("Dewi Lestari");
        businessSurveyed("RK4D2W7A");
        RekomendasiKreditActivity r = step(sub, "Rekomendasi Kredit", RekomendasiKreditActivity.class);
        // The list of existing accounts stays hidden until the check button is pressed.
        assertFalse(r.layout_exist.isShown());
        r.check_rek_suplesi_btn.performClick();
        waitUntil(() -> r.layout_exist.isShown());
        assertEquals("3174054507900002\nAcct : 095301000234508\nBaki Debet : 60200000\nSuplesi : N\n"
                + "3174054507900002\nAcct : 074601000456502\nBaki Debet : 12500000\nSuplesi : Y\n", all(r.listExist));
        // Choosing an account copies its outstanding balance with thousands separators (60200000
        // becomes 60,200,000) and hides the list again.
        click(r.listExist, "095301000234508");
        assertEquals("60,200,000", r.baki.getText().toString());
        assertFalse(r.layout_exist.isShown());

        recommend(r);
        assertTrue(screen(r), screen(r).contains("Berhasil simpan data."));
        Prakarsa p = db().getPrakarsa("RK4D2W7A");
        // A207 comes from popup position 2 of sandi_stp, and the account number is the one chosen
        // above.
        assertEquals("50000000 36 Anuitas A207 095301000234508", p.getPlafond() + " " + p.getJangkaWaktu() + " "
                + p.getPolaAngsuran() + " " + p.getSandiStp() + " " + p.getNomorRekening());
    }

    @Test
    public void aLoanBackedBySavingsIsRecommendedWithinTheBalance() throws Exception {
        SubMenuPrakarsaActivity sub = initiation("Yuliana Putri");   // product 12
        savingsPledged("TB4K8W2N", "62000000");
        RekomendasiKreditActivity r = step(sub, "Rekomendasi Kredit", RekomendasiKreditActivity.class);
        r.check_rek_suplesi_btn.performClick();   // a new debtor: nothing owed
        // No accounts for this debtor: the toast is the signal to wait for before filling the
        // form.
        waitUntil(() -> "Debitur tidak ditemukan".equals(ShadowToast.getTextOfLatestToast()));
        recommend(r);
        assertTrue(screen(r), screen(r).contains("Berhasil simpan data."));
        // At 12%, three months' interest on 62,000,000 is 1,860,000, which leaves 60,140,000.
        assertEquals("60,140,000", r.maksimum_plafon.getText().toString());   // the balance less three months' interest
        Prakarsa p = db().getPrakarsa("TB4K8W2N");
        assertEquals("12 50000000 36 Anuitas", p.getTpProduk() + " " + p.getPlafond() + " " + p.getJangkaWaktu() + " " + p.getPolaAngsuran());
        r.lanjut.performClick();
        AllSendBackEndActivity send = openNext(AllSendBackEndActivity.class);
        // This initiation has no non-financial analysis, yet the CRS inquiry still succeeds and
        // sending is enabled.
        send.prakarsa_reload.performClick();   // no non-financial analysis: its own last step
        waitUntil(() -> send.notif.getText().toString().startsWith("Inquiry CRS Berhasil."));
        assertTrue(send.send.isEnabled());
    }

    @Test
    public void aCollateralOfAKindWithoutARequestIsNotSentInPlaceOfAnother() throws Exception {
        SubMenuPrakarsaActivity sub = initiation("Yuliana Putri");   // product 12
        // A BRINS collateral record with empty JSON is stored next to the pledged savings; the CRS
        // inquiry must still succeed rather than fail.
        db().addAgunan(new Agunan("00012345-1718300000000", "TB4K8W2N", "", "BRINS", "Yuliana Putri", "Asuransi jiwa",
                new JSONObject(), new JSONObject()));   // the BRINS survey's record: no request of its own
        savingsPledged("TB4K8W2N", "62000000");
        RekomendasiKreditActivity r = step(sub, "Rekomendasi Kredit", RekomendasiKreditActivity.class);
        recommend(r);
        r.lanjut.performClick();
        AllSendBackEndActivity send = openNext(AllSendBackEndActivity.class);
        send.prakarsa_reload.performClick();
        int red = send.getResources().getColor(R.color.material_red_500);
        // The wait also ends when the notification turns red, so a failure ends the poll and the
        // assertion below shows the error text.
        waitUntil(() -> send.notif.getText().toString().startsWith("Inquiry CRS Berhasil.") || send.notif.getCurrentTextColor() == red);
        assertTrue(send.notif.getText().toString(), send.notif.getText().toString().startsWith("Inquiry CRS Berhasil."));
    }

    @Test
    public void wholeInitiationIsSentScoredAndPassedToTheDecisionMaker() throws Exception {
        SubMenuPrakarsaActivity sub = initiation("Bambang Wijaya");
        // Pre-screening runs first in this full path, before the analysis and the recommendation.
        PreScreeningActivity pre = step(sub, "Status Pre-Screening", PreScreeningActivity.class);
        pre.findViewById(R.id.prescreen_reload).performClick();
        waitUntil(() -> "Prescreening berhasil".equals(ShadowToast.getTextOfLatestToast()));
        analyse(sub);
        businessSurveyed("RX3H9L5Q");
        RekomendasiKreditActivity r = step(sub, "Rekomendasi Kredit", RekomendasiKreditActivity.class);
        r.check_rek_suplesi_btn.performClick();   // a new debtor: no accounts, nothing owed
        waitUntil(() -> "Debitur tidak ditemukan".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", r.baki.getText().toString());
        recommend(r);
        r.lanjut.performClick();

        AllSendBackEndActivity send = openNext(AllSendBackEndActivity.class);
        // Sending stays disabled until the CRS inquiry has filled the notification.
        assertFalse(send.send.isEnabled());
        send.prakarsa_reload.performClick();
        waitUntil(() -> send.notif.getText().toString().startsWith("Inquiry CRS Berhasil."));
        assertTrue(send.notif.getText().toString(), send.notif.getText().toString().startsWith("Inquiry CRS Berhasil. Score : 820\nGrade : A\nDefinisi : Sangat Baik"));
        // A score of 820 sets the flag to N; in the rejection test, 520 sets it to Y.
        assertEquals("N", send.crs.getText().toString());
        assertEquals("820", db().getPrakarsa("RX3H9L5Q").getCrsScore());

        send.ket.setText("Usaha layak dibiayai");
        send.send.performClick();
        waitUntil(() -> "Kirim Prakarsa Berhasil".equals(ShadowToast.getTextOfLatestToast()));
        // A successful send starts the initiation list again, finishes this screen and marks the
        // initiation s.
        assertEquals(ListPrakarsaBaru.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(send.isFinishing());
        assertEquals("s", db().getPrakarsa("RX3H9L5Q").getSendStatus());
    }

    @Test
    public void anInitiationScoredBelowTheCutOffIsRejectedWithARemark() throws Exception {
        SubMenuPrakarsaActivity sub = initiation("Agus Setiawan");
        businessSurveyed("BG5N8T3C");
        RekomendasiKreditActivity r = step(sub, "Rekomendasi Kredit", RekomendasiKreditActivity.class);
        // Nothing is filled in the recommendation before moving on.
        r.lanjut.performClick();
        AllSendBackEndActivity send = openNext(AllSendBackEndActivity.class);
        // The CRS result is checked right after opening, without a reload click or a wait.
        assertEquals("Inquiry CRS Berhasil. Score : 520\nGrade : D\nDefinisi : Kurang", send.notif.getText().toString());
        assertEquals("Y", send.crs.getText().toString());   // below the cut-off: sending asks for an override

        // Rejecting without a remark sets an error on ket and leaves the send status empty.
        send.batal.performClick();
        assertEquals("Input dibutuhkan", send.ket.getError().toString());
        assertEquals("", db().getPrakarsa("BG5N8T3C").getSendStatus());

        send.ket.setText("Debitur membatalkan pengajuan");
        send.batal.performClick();
        waitUntil(() -> "Kirim Tolak Prakarsa Berhasil".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ListPrakarsaBaru.class.getName(), nextStarted().getComponent().getClassName());
        // A rejection marks the initiation t, where a send marks it s.
        assertEquals("t", db().getPrakarsa("BG5N8T3C").getSendStatus());
    }

    // ------------------------------------------------------------------ rules and errors

    @Test
    public void everyNonFinancialAnswerIsRequired() throws Exception {
        SubMenuPrakarsaActivity sub = initiation("Dewi Lestari");
        AnalisisNonFinansialActivity a = step(sub, "Analisis Non Finansial", AnalisisNonFinansialActivity.class);
        pick(a.kepercayaan, "Cukup dikenal");
        // Only two of the five answers are picked; the unanswered fields get errors and nothing is
        // saved.
        pick(a.pemasaran, "Pasar terbatas");
        a.simpan.performClick();
        assertEquals("Riwayat Hubungan Harus dipilih", a.riwayat_hubungan.getError().toString());
        assertEquals("Usaha Lainnya Harus dipilih", a.usaha_lainnya.getError().toString());
        assertNull(a.kepercayaan.getError());
        assertFalse(a.isFinishing());
        assertNull(db().getAnalysisRecord("RK4D2W7A"));
    }

    @Test
    public void aStaleSessionIsRefusedWhenSending() throws Exception {
        SubMenuPrakarsaActivity sub = initiation("Agus Setiawan");
        businessSurveyed("BG5N8T3C");
        RekomendasiKreditActivity r = step(sub, "Rekomendasi Kredit", RekomendasiKreditActivity.class);
        r.lanjut.performClick();
        AllSendBackEndActivity send = openNext(AllSendBackEndActivity.class);
        // the same user signs in elsewhere: this session's token goes stale
        SessionManager session = new SessionManager(send);
        // Keeps this session's token, signs in again so the backend issues a new one, then writes
        // the old token back, which leaves the app holding a token the backend no longer takes.
        String token = session.getSessionString("token");
        signIn("00012345", "officer60");
        session.saveString("token", token);
        session.applyChanges();

        send.send.performClick();
        // The refusal shows as red notification text, and the screen stays open with the send
        // status still empty.
        waitUntil(() -> "Kirim Prakarsa gagal.".equals(send.notif.getText().toString()));
        assertEquals(send.getResources().getColor(R.color.material_red_500), send.notif.getCurrentTextColor());
        assertFalse(send.isFinishing());
        assertEquals("", db().getPrakarsa("BG5N8T3C").getSendStatus());
    }

    @Test
    public void graceWithoutARateMarksTheFieldsInsteadOfCrashing() throws Exception {
        SubMenuPrakarsaActivity sub = initiation("Dewi Lestari");
        businessSurveyed("RK4D2W7A");
        RekomendasiKreditActivity r = step(sub, "Rekomendasi Kredit", RekomendasiKreditActivity.class);
        pick(r.sektor_ekonomi, "Perdagangan Eceran");
        popup(r.jenis_penggunaan_kredit, 0);
        r.plafon_pinjaman.setText("50000000");
        r.bunga.setText("12");
        pick(r.jangka_waktu, "36 Bulan");
        pick(r.pola_angsuran, "Anuitas");
        // The rate is cleared after the form is filled, so choosing grace runs without a rate; the
        // error then shows on plafon_pinjaman and the activity keeps running.
        r.bunga.setText("");
        r.grace.performClick();
        assertEquals("Dibutuhkan", r.plafon_pinjaman.getError().toString());
        assertFalse(r.isFinishing());
    }
}
