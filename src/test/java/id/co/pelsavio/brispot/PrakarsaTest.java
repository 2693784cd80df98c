/*
 * Robolectric tests that drive the loan-initiation screens through their own widgets and then
 * check toasts, colours, started activities and rows in the local database. Each test first calls
 * startApp, and the other helpers build on that. The first call in a JVM runs the splash download
 * and keeps a byte copy of the database; later calls write those bytes back and set the "online"
 * flag, so every test starts from the same downloaded lists. The helpers get an initiation's
 * step-menu intent once, then reopen that menu per step, click a list row or pick from a search
 * dialog, and read back the result with text, color and db.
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
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import id.co.pelsavio.brispot.model.CreditLimit;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.model.UsahaData;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.SessionManager;

/** Loan initiation and prescreening (individual and payroll loans). */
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
        // Sign-in runs on both paths, before the database file is touched.
        signIn(user, password);
        File db = RuntimeEnvironment.getApplication().getDatabasePath("MyBRISPOT");
        // A non-null snapshot means an earlier test in this JVM already reached Main. The saved
        // bytes replace the database file, so no second download happens. The snapshot is whatever
        // the first caller's download left, whichever user signs in later.
        if (downloadedLists != null) {
            // The databases directory may not exist yet if the app has not opened a database in
            // this run, and Files.write would fail without it.
            db.getParentFile().mkdirs();
            Files.write(db.toPath(), downloadedLists);
            SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
            // The splash, which normally sets this flag, is skipped on this path, so the flag is
            // set by hand.
            session.saveBoolean("online", true);
            session.applyChanges();
            return;
        }
        // The splash is opened with an explicit intent; from here it checks the version and
        // downloads the lists.
        open(SplashScreenActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        // A one-element array lets the lambda store the intent it polled.
        final Intent[] next = new Intent[1];
        waitUntil(() -> {
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // While nothing has started, the newest dialog the splash shows is confirmed so the
            // splash can carry on; the condition is then polled again.
            if (next[0] == null) confirmLatestDialog();
            // Each poll takes the next started intent off the queue, so any activity started
            // before Main is consumed and ignored.
            return next[0] != null && next[0].getComponent().getClassName().equals(MainActivity.class.getName());
        });
        // The copy is taken only once Main has started, after the splash has finished its work.
        downloadedLists = Files.readAllBytes(db.toPath());
    }

    /**
     * Takes the next started intent, fails unless it targets the expected class, and then creates
     * that activity from the same intent so its extras reach it.
     */
    static <T extends Activity> T openNext(Class<T> expected) {
        Intent next = nextStarted();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(expected, next);
    }

    /** The text of every row of the list, shown or not. */
    static String rows(ListView list) {
        // Texts of all rows are joined with no separator, so callers can only test for substrings.
        StringBuilder sb = new StringBuilder();
        // Rows come from the adapter, not from the ListView's children, because only laid-out rows
        // have child views. A null adapter gives an empty string.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row for position i, even if it is
            // off-screen.
            sb.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return sb.toString();
    }

    /** Clicks the row of the list (shown or not) that shows the text. */
    static void click(ListView list, String text) {
        // Rows are scanned in adapter order and the first whose text contains the given text wins,
        // so a short text that occurs in several rows clicks the earliest of them.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                // A laid-out child's index is the position minus the first visible position. For a
                // row that is not laid out this gives null, and the fresh view is clicked instead.
                View shown = list.getChildAt(i - list.getFirstVisiblePosition());
                // performItemClick calls the list's item-click listener with the row's position
                // and id, as a tap would.
                list.performItemClick(shown != null ? shown : row, i, list.getItemIdAtPosition(i));
                return;
            }
        }
        // The error lists every row so a failed run shows what the list held.
        throw new AssertionError("no row " + text + " in\n" + rows(list));
    }

    /** The search dialog shown last (a loading dialog may be shown after it). */
    static Dialog searchDialog() {
        // The scan runs from the newest shown dialog back. A later dialog without a search field,
        // such as a loading dialog, is skipped, and dismissed dialogs are ignored.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.search_field) != null) return shown.get(i);
        }
        throw new AssertionError("no search dialog");
    }

    /** In the search dialog shown last: types the term and picks the row that shows the text. */
    static void choose(String term, String row) {
        Dialog d = searchDialog();
        // An empty term leaves the filter as it is. Callers use this after waiting for the list to
        // load, as with the employer list.
        if (!term.isEmpty()) ((EditText) d.findViewById(R.id.search_field)).setText(term);
        // The row is clicked in the dialog's own list view, found by id inside the dialog.
        click(d.findViewById(R.id.list_view), row);
        // Picking a row must close the dialog; a dialog that stays open fails the test here.
        assertFalse(d.isShowing());
    }

    /**
     * Works for EditText fields too, since they are TextViews.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int color(Activity a, int id) {
        // The view's background must be a ColorDrawable, or the cast throws; the status icons on
        // the prescreening screens are read this way.
        return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
    }

    static int color(int res) {
        // Resolves a colour resource, so tests compare against the app's own palette rather than
        // literal values.
        return RuntimeEnvironment.getApplication().getResources().getColor(res);
    }

    static DatabaseHelper db() {
        // Each call builds a new helper over the app's database, so reads see whatever the screens
        // have saved.
        return new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /** Check-in menu, loan-initiation menu, the list of initiations (downloaded). */
    static ListPrakarsaBaru initiations() {
        // The marketing menu opens with no intent; its menu2 button leads to the initiation menu.
        MenuPemasaranActivity menu = open(MenuPemasaranActivity.class, null);
        menu.findViewById(R.id.menu2).performClick();
        MenuPrakarsaActivity prakarsa = openNext(MenuPrakarsaActivity.class);
        click(prakarsa.findViewById(R.id.list_view), "Prakarsa Baru");
        ListPrakarsaBaru list = openNext(ListPrakarsaBaru.class);
        ListView rows = list.findViewById(R.id.list_view);
        // The list fills only after its download completes, so this waits for at least one row. An
        // empty download would keep this condition false.
        waitUntil(() -> rows.getAdapter().getCount() > 0);
        return list;
    }

    /** The step menu of the debtor's initiation, opened from the list. */
    static Intent initiation(String debtor) {
        // The step menu is not opened here. Only its intent is returned, so a test can reopen the
        // menu with the same intent for each step.
        click(initiations().findViewById(R.id.list_view), debtor);
        Intent next = nextStarted();
        assertEquals(SubMenuPrakarsaActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    static <T extends Activity> T step(Intent initiation, String label, Class<T> screen) {
        // A fresh step menu is opened on every call, so it reflects what earlier steps saved, such
        // as a change of product.
        SubMenuPrakarsaActivity steps = open(SubMenuPrakarsaActivity.class, initiation);
        click(steps.findViewById(R.id.list_view), label);
        return openNext(screen);
    }

    /** Agus is married: his spouse, living at his address. */
    static void spouse(PrakarsaBaruActivity pribadi) {
        ((EditText) pribadi.findViewById(R.id.nama_pasangan)).setText("Rina Setiawati");
        ((EditText) pribadi.findViewById(R.id.nik_pasangan)).setText("3174074409820008");
        ((EditText) pribadi.findViewById(R.id.tgl_pasangan)).setText("1982-09-04");
        // Ticking this box stands for the spouse's address, which is not typed.
        pribadi.findViewById(R.id.cbSesuai_pasangan).performClick();
    }

    /** Data Pribadi as a payroll loan (Briguna 1) at the chosen employer, saved. */
    static PrakarsaBaruActivity payrollLoan(Intent initiation, String employer) {
        // The caller must click simpan; this helper fills the screen but does not save it.
        PrakarsaBaruActivity pribadi = step(initiation, "Data Pribadi", PrakarsaBaruActivity.class);
        ((Spinner) pribadi.findViewById(R.id.tp_produk)).setSelection(4);
        // Idling the main looper lets the spinner's selection callback run, which shows the
        // employer section; payrollLoanTakesTheEmployerAndTheBusinessData checks that it is
        // visible after this idle.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pribadi.findViewById(R.id.jenis_pekerjaan).performClick();
        choose("tetap", "Tetap");
        pribadi.findViewById(R.id.bidang_usaha).performClick();
        choose("eceran", "Perdagangan Eceran");
        spouse(pribadi);
        pribadi.findViewById(R.id.instansi).performClick();
        // The employer list in the search dialog loads asynchronously, so this waits for its
        // adapter before choosing.
        waitUntil(() -> searchDialog().<ListView>findViewById(R.id.list_view).getAdapter() != null);
        // An empty term picks from the unfiltered list.
        choose("", employer);
        return pribadi;
    }

    /** The payroll-loan business data, all but the salary. */
    static void prescoring(UsahaBRIGUNAActivity usaha) {
        ((Spinner) usaha.findViewById(R.id.transaksi_harian)).setSelection(1);
        ((EditText) usaha.findViewById(R.id.usia_mpp)).setText("58");
        ((EditText) usaha.findViewById(R.id.tgl_mulai_kerja)).setText("2010-01-04");
        ((EditText) usaha.findViewById(R.id.tgl_pensiun)).setText("2038-05-15");
        ((EditText) usaha.findViewById(R.id.potongan)).setText("500000");
        ((EditText) usaha.findViewById(R.id.angsuran_lain)).setText("0");
    }

    /** Agus Setiawan's payroll loan at Dinas Pendidikan, analysed with a salary of 6,000,000. */
    static Intent analysedPayrollLoan() throws Exception {
        // Sign-in, Data Pribadi as a payroll loan and its save all happen here, so callers start
        // at the recommendation step.
        startApp("00012345", "officer60");
        Intent agus = initiation("Agus Setiawan");
        payrollLoan(agus, "Dinas Pendidikan").findViewById(R.id.simpan).performClick();
        UsahaBRIGUNAActivity usaha = step(agus, "Analisa Pre-Scoring", UsahaBRIGUNAActivity.class);
        prescoring(usaha);
        ((EditText) usaha.findViewById(R.id.gaji)).setText("6000000");
        // Submitting saves the business data. Callers check the "Berhasil simpan usaha." toast
        // themselves.
        usaha.findViewById(R.id.submit).performClick();
        return agus;
    }

    @Test
    public void listsTheInitiationsAndOpensOnesSteps() throws Exception {
        startApp("00012345", "officer60");
        ListPrakarsaBaru list = initiations();
        ListView rows = list.findViewById(R.id.list_view);
        // The toast comes from the list download that initiations waited for.
        assertEquals("Download list prakarsa sukses.", ShadowToast.getTextOfLatestToast());
        String all = rows(rows);
        // Passing the joined rows as the message shows the whole list when a name is missing.
        assertTrue(all, all.contains("Dewi Lestari") && all.contains("Agus Setiawan") && all.contains("Hendra Gunawan"));

        ((EditText) list.findViewById(R.id.term)).setText("hen");
        // Typing filters the adapter with no button press or wait: one row is left for this term.
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(rows(rows).contains("Hendra Gunawan"));

        click(rows, "Hendra Gunawan");
        SubMenuPrakarsaActivity steps = openNext(SubMenuPrakarsaActivity.class);
        String labels = rows(steps.findViewById(R.id.list_view));
        // These six labels are checked for this initiation's product; the payroll product shows
        // other steps, as checked later.
        for (String label : new String[]{"Data Pribadi", "Status Pre-Screening", "Survey Tempat Tinggal", "Survey Agunan",
                "Rekomendasi Kredit", "Pembatalan Prakarsa Kredit"}) {
            // The labels only have to be present; their order is not checked.
            assertTrue(labels, labels.contains(label));
        }
    }

    @Test
    public void debtorDataIsCompletedFromTheDownloadedLists() throws Exception {
        startApp("00012345", "officer60");
        PrakarsaBaruActivity pribadi = step(initiation("Hendra Gunawan"), "Data Pribadi", PrakarsaBaruActivity.class);
        // The ID number and title come from the downloaded data with no input on this screen.
        assertEquals("3174061010780003", text(pribadi, R.id.nik));
        assertEquals("Tanpa Gelar", text(pribadi, R.id.status_gelar));

        // the downloaded data has no job type and a business field outside the list: both are required
        pribadi.findViewById(R.id.simpan).performClick();
        // Both errors are set by one save, so validation goes on past the first empty field
        // instead of stopping there.
        assertEquals("Inputan dibutuhkan", ((EditText) pribadi.findViewById(R.id.jenis_pekerjaan)).getError().toString());
        assertEquals("Inputan dibutuhkan", ((EditText) pribadi.findViewById(R.id.bidang_usaha)).getError().toString());
        // A failed save keeps the screen open.
        assertFalse(pribadi.isFinishing());

        pribadi.findViewById(R.id.jenis_pekerjaan).performClick();
        choose("kon", "Kontrak");
        pribadi.findViewById(R.id.bidang_usaha).performClick();
        choose("makan", "Industri Makanan");
        pribadi.findViewById(R.id.kode_pos).performClick();
        choose("12520", "12520");
        // Picking a postal code fills the village field from the same list.
        assertEquals("PASAR MINGGU", text(pribadi, R.id.kelurahan));
        pribadi.findViewById(R.id.status_gelar).performClick();
        choose("ekon", "Sarjana Ekonomi");

        pribadi.findViewById(R.id.simpan).performClick();
        assertEquals("Berhasil Update Data Pribadi", ShadowToast.getTextOfLatestToast());
        assertTrue(pribadi.isFinishing());
        PersonalData stored = db().getPersonalData("PK100102");
        // The stored values are list codes, not the labels shown: "Kontrak" becomes "2" and
        // "Sarjana Ekonomi" becomes "SE".
        assertEquals("2", stored.getJobTypeCode());
        assertEquals("1075", stored.getBusinessFieldCode());
        assertEquals("12520", stored.getPostalCode());
        assertEquals("SE", stored.getTitleStatusCode());
        // The product spinner was not touched here, so the downloaded product "10" survives the
        // save.
        assertEquals("10", db().getPrakarsa("PK100102").getTpProduk());
    }

    @Test
    public void payrollLoanTakesTheEmployerAndTheBusinessData() throws Exception {
        startApp("00012345", "officer60");
        Intent agus = initiation("Agus Setiawan");
        PrakarsaBaruActivity pribadi = step(agus, "Data Pribadi", PrakarsaBaruActivity.class);
        ((Spinner) pribadi.findViewById(R.id.tp_produk)).setSelection(4);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The employer section shows only after the looper runs the selection callback.
        assertEquals(View.VISIBLE, pribadi.findViewById(R.id.briguna_lo).getVisibility());
        pribadi.findViewById(R.id.jenis_pekerjaan).performClick();
        choose("tetap", "Tetap");
        pribadi.findViewById(R.id.bidang_usaha).performClick();
        choose("eceran", "Perdagangan Eceran");
        spouse(pribadi);
        pribadi.findViewById(R.id.simpan).performClick();
        // With the payroll product chosen, the employer becomes a required field as well.
        assertEquals("Inputan dibutuhkan", ((EditText) pribadi.findViewById(R.id.instansi)).getError().toString());

        pribadi.findViewById(R.id.instansi).performClick();
        waitUntil(() -> searchDialog().<ListView>findViewById(R.id.list_view).getAdapter() != null);
        String employers = rows(searchDialog().findViewById(R.id.list_view));
        assertTrue(employers, employers.contains("Dinas Pendidikan") && employers.contains("RSUD Pasar Minggu"));
        choose("rsud", "RSUD Pasar Minggu");
        // Choosing an employer fills its code into a separate field.
        assertEquals("MK002", text(pribadi, R.id.instansi_id));
        pribadi.findViewById(R.id.simpan).performClick();
        assertEquals("Berhasil Update Data Pribadi", ShadowToast.getTextOfLatestToast());
        assertEquals("1", db().getPrakarsa("BG5N8T3C").getTpProduk());
        // The employer code is stored inside the personal data's properties, not in a column of
        // its own.
        assertEquals("MK002", db().getPersonalData("BG5N8T3C").getProperties().getString("instansi_id"));

        // the step menu, rebuilt on return, now offers the payroll-loan steps
        SubMenuPrakarsaActivity steps = open(SubMenuPrakarsaActivity.class, agus);
        // Employer address and Pre-Scoring steps appear only after the saved product is the
        // payroll one.
        String labels = rows(steps.findViewById(R.id.list_view));
        assertTrue(labels, labels.contains("Isian Alamat Instansi") && labels.contains("Analisa Pre-Scoring"));
        click(steps.findViewById(R.id.list_view), "Analisa Pre-Scoring");
        UsahaBRIGUNAActivity usaha = openNext(UsahaBRIGUNAActivity.class);
        prescoring(usaha);
        usaha.findViewById(R.id.submit).performClick();
        // The missing salary is reported in an error text view, not as an error on the field.
        assertEquals("Inputan Gaji harus diisi", text(usaha, R.id.error_text));
        assertFalse(usaha.isFinishing());

        ((EditText) usaha.findViewById(R.id.gaji)).setText("6000000");
        usaha.findViewById(R.id.submit).performClick();
        assertEquals("Berhasil simpan usaha.", ShadowToast.getTextOfLatestToast());
        CreditLimit stored = db().getCreditLimit("BG5N8T3C");
        // The salary is kept as a string in the credit limit's detail JSON.
        assertEquals("6000000", new org.json.JSONObject(stored.getDetailJson()).getString("gaji"));
    }

    @Test
    public void aPayrollLoanOfProductTwoKeepsItsProductAndEmployer() throws Exception {
        startApp("00012345", "officer60");
        Intent agus = initiation("Agus Setiawan");
        payrollLoan(agus, "Dinas Pendidikan").findViewById(R.id.simpan).performClick();
        // product 2 has no row of its own in the product list
        db().getWritableDatabase().execSQL("UPDATE prakarsa SET tp_produk = '2' WHERE id = ?", new Object[]{"BG5N8T3C"});
        // Reopening reads the edited row, so the screen must still show the employer section and
        // employer for a product code the spinner has no row for.
        PrakarsaBaruActivity pribadi = step(agus, "Data Pribadi", PrakarsaBaruActivity.class);
        assertEquals(View.VISIBLE, pribadi.findViewById(R.id.briguna_lo).getVisibility());
        assertTrue(text(pribadi, R.id.instansi).startsWith("Dinas Pendidikan"));
        pribadi.findViewById(R.id.simpan).performClick();
        assertEquals("Berhasil Update Data Pribadi", ShadowToast.getTextOfLatestToast());
        // Saving must not put in the product of whatever spinner row is selected.
        assertEquals("2", db().getPrakarsa("BG5N8T3C").getTpProduk());
    }

    @Test
    public void homeAndEmployerAddressSurveysAreSaved() throws Exception {
        startApp("00012345", "officer60");
        Intent agus = initiation("Agus Setiawan");
        payrollLoan(agus, "Dinas Pendidikan").findViewById(R.id.simpan).performClick();
        assertEquals("Berhasil Update Data Pribadi", ShadowToast.getTextOfLatestToast());

        // The home-address step comes from the same step menu as the other steps.
        SurveyAlamatTinggal tinggal = step(agus, "Isian Alamat Tinggal", SurveyAlamatTinggal.class);
        ((EditText) tinggal.findViewById(R.id.alamat)).setText("Jl. Pejaten Raya No. 20");
        tinggal.findViewById(R.id.pos).performClick();
        // Only the postal code is picked; the regency code checked below comes with it.
        choose("12510", "12510");
        ((EditText) tinggal.findViewById(R.id.lama_menetap)).setText("7");
        tinggal.findViewById(R.id.simpan).performClick();
        assertEquals("Sukses survey tempat tinggal.", ShadowToast.getTextOfLatestToast());
        PersonalData home = db().getPersonalData("BG5N8T3C");
        assertEquals("Jl. Pejaten Raya No. 20", home.getAlamatDomisili());
        assertEquals("12510", home.getKodePosDomisili());
        // This code is stored from the postal-code choice and was never typed.
        assertEquals("0391", home.getDati2Domisili());
        assertEquals("7", home.getLamaMenetap());

        // This step exists only for the payroll product saved above.
        SurveyAlamatInstansi instansi = step(agus, "Isian Alamat Instansi", SurveyAlamatInstansi.class);
        ((EditText) instansi.findViewById(R.id.alamat)).setText("Jl. Prapanca Raya No. 9");
        ((EditText) instansi.findViewById(R.id.rt)).setText("001");
        ((EditText) instansi.findViewById(R.id.rw)).setText("002");
        instansi.findViewById(R.id.pos).performClick();
        choose("12520", "12520");
        instansi.findViewById(R.id.simpan).performClick();
        assertEquals("Sukses survey alamat instansi.", ShadowToast.getTextOfLatestToast());
        // The employer address is stored in the business data, not in the personal data.
        UsahaData work = db().getUsahaData("BG5N8T3C");
        assertEquals("Jl. Prapanca Raya No. 9", work.getAlamat());
        assertEquals("12520", work.getKodePos());
    }

    @Test
    public void prescreeningColoursTheResultsAndShowsSidAndSicd() throws Exception {
        startApp("00012345", "officer60");
        Intent hendra = initiation("Hendra Gunawan");
        PreScreeningActivity pre = step(hendra, "Status Pre-Screening", PreScreeningActivity.class);
        // Before a prescreening has run, tapping SID only shows a toast and starts nothing.
        pre.findViewById(R.id.sid_text).performClick();
        assertEquals("SID Belum Selesai", ShadowToast.getTextOfLatestToast());

        pre.findViewById(R.id.prescreen_reload).performClick();
        // The prescreening request runs asynchronously; its success toast marks the end of the
        // run.
        waitUntil(() -> "Prescreening berhasil".equals(ShadowToast.getTextOfLatestToast()));
        // For this debtor all four results come back red.
        int red = color(R.color.material_red_500);
        assertEquals(red, color(pre, R.id.icon_status1)); // SID
        assertEquals(red, color(pre, R.id.icon_status2)); // PSKRD
        assertEquals(red, color(pre, R.id.icon_status3)); // SICD
        assertEquals(red, color(pre, R.id.icon_status4)); // DHN

        pre.findViewById(R.id.sid_text).performClick();
        // After a run, the same SID tap opens the detail screen.
        DetailSIDActivity sid = openNext(DetailSIDActivity.class);
        String sidRows = rows(sid.findViewById(R.id.list_view));
        assertTrue(sidRows, sidRows.contains("Hendra Gunawan") && sidRows.contains("3174061010780003"));
        // ticking the shown row stores the answer as checked
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After the idle above, the list has laid-out children, so child 0 exists.
        ListView sidList = sid.findViewById(R.id.list_view);
        // The checkbox inside the first laid-out row is clicked, not the row itself.
        sidList.getChildAt(0).findViewById(R.id.cb).performClick();
        // Answers are kept under the id passed to the detail screen's intent; the first one must
        // now read "checked".
        assertEquals("checked", db().getAnswers(sid.getIntent().getStringExtra("id")).get(0).getStatus());
        pre.findViewById(R.id.sicd_text).performClick();
        DetailSICDActivity sicd = openNext(DetailSICDActivity.class);
        String sicdRows = rows(sicd.findViewById(R.id.list_view));
        // The SICD rows show an account code and its collectibility line.
        assertTrue(sicdRows, sicdRows.contains("HGN101078") && sicdRows.contains("KOLEK : 3"));
    }

    @Test
    public void aFailedPrescreeningBlocksTheLaterSteps() throws Exception {
        startApp("00012345", "officer60");
        Intent dewi = initiation("Dewi Lestari");
        PreScreeningActivity pre = step(dewi, "Status Pre-Screening", PreScreeningActivity.class);
        pre.findViewById(R.id.prescreen_reload).performClick();
        waitUntil(() -> "Prescreening berhasil".equals(ShadowToast.getTextOfLatestToast()));
        // A yellow SID and a green DHN do not block the later steps.
        assertEquals(color(R.color.material_yellow_500), color(pre, R.id.icon_status1));
        assertEquals(color(R.color.material_green_500), color(pre, R.id.icon_status4));
        SubMenuPrakarsaActivity steps = open(SubMenuPrakarsaActivity.class, dewi);
        click(steps.findViewById(R.id.list_view), "Survey Tempat Tinggal");
        // For this debtor the survey step starts its photo list.
        assertEquals(ListFotoTempatTinggal.class.getName(), nextStarted().getComponent().getClassName());

        Intent hendra = initiation("Hendra Gunawan");
        pre = step(hendra, "Status Pre-Screening", PreScreeningActivity.class);
        pre.findViewById(R.id.prescreen_reload).performClick();
        waitUntil(() -> "Prescreening berhasil".equals(ShadowToast.getTextOfLatestToast()));
        steps = open(SubMenuPrakarsaActivity.class, hendra);
        click(steps.findViewById(R.id.list_view), "Survey Tempat Tinggal");
        // For a debtor with red results the survey step starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Idling lets the refusal be shown before the window's texts are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The refusal text is looked for in the step menu's own window.
        assertTrue(texts(steps.getWindow().getDecorView()).contains("Pre Screening tidak memenuhi syarat."));
        click(steps.findViewById(R.id.list_view), "Data Pribadi");
        // Data Pribadi stays open to a debtor who failed prescreening.
        assertEquals(PrakarsaBaruActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void anInitiationIsCancelledWithARemark() throws Exception {
        startApp("00012345", "officer60");
        PembatalanPrakarsaActivity batal = step(initiation("Hendra Gunawan"), "Pembatalan Prakarsa Kredit", PembatalanPrakarsaActivity.class);
        // The cancel screen shows the debtor's name from the initiation.
        assertEquals("Hendra Gunawan", text(batal, R.id.nama));
        batal.findViewById(R.id.batal).performClick();
        // A cancel with no remark is refused with a field error.
        assertEquals("Input dibutuhkan", ((EditText) batal.findViewById(R.id.ket)).getError().toString());

        ((EditText) batal.findViewById(R.id.ket)).setText("Debitur membatalkan pengajuan");
        batal.findViewById(R.id.batal).performClick();
        // The cancel request is asynchronous; the toast signals its result.
        waitUntil(() -> "Pembatalan Prakarsa Berhasil.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(batal.isFinishing());
        // Cancelling stores "t" as the initiation's send status.
        assertEquals("t", db().getPrakarsa("PK100102").getSendStatus());
        // The cancel screen goes back to the list of initiations, which reloads.
        ListPrakarsaBaru list = openNext(ListPrakarsaBaru.class);
        ListView rows = list.findViewById(R.id.list_view);
        waitUntil(() -> rows.getAdapter().getCount() > 0);
        // a cancelled initiation opens the send overview, no longer its steps
        click(rows, "Hendra Gunawan");
        // Once cancelled, the row opens the send screen instead of the steps.
        assertEquals(AllSendBackEndActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aManagedAccountContinuesAsANewInitiation() throws Exception {
        startApp("00012345", "officer60");
        MenuPemasaranActivity menu = open(MenuPemasaranActivity.class, null);
        // menu1 leads to the marketing list, not the initiation menu.
        menu.findViewById(R.id.menu1).performClick();
        ListMenuPemasaraActivity marketing = openNext(ListMenuPemasaraActivity.class);
        click(marketing.findViewById(R.id.list_view), "Nasabah Kelolaan");
        ListKelolaanActivity kelolaan = openNext(ListKelolaanActivity.class);
        ((EditText) kelolaan.findViewById(R.id.term)).setText("joko");
        // Unlike the initiation list, this search runs only on the button.
        kelolaan.findViewById(R.id.search_btn).performClick();
        ListView found = kelolaan.findViewById(R.id.list_view);
        waitUntil(() -> found.getAdapter().getCount() > 0);
        click(found, "Joko Susilo");
        DetailKelolaanActivity detail = openNext(DetailKelolaanActivity.class);
        // Saving the account details opens a dialog for amount and period.
        detail.findViewById(R.id.simpan).performClick();
        Dialog lanjut = ShadowDialog.getLatestDialog();
        ((EditText) lanjut.findViewById(R.id.amount)).setText("75.000.000");
        lanjut.findViewById(R.id.periode).performClick();
        choose("36", "36 Bulan");
        lanjut.findViewById(R.id.btn_ok).performClick();
        // The result dialog replaces the input dialog as the latest dialog; this waits until it
        // appears.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        android.support.v7.app.AlertDialog done = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(done.getWindow().getDecorView()), texts(done.getWindow().getDecorView()).contains("Berhasil Input Data Prakarsa"));
        // The neutral button closes the result, and after the looper runs, the detail screen
        // finishes.
        done.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(detail.isFinishing());

        ListPrakarsaBaru list = initiations();
        // The new initiation is shown in the reloaded list.
        assertTrue(rows(list.findViewById(R.id.list_view)).contains("Joko Susilo"));
    }

    @Test
    public void aStaleSessionLeadsBackToLogin() throws Exception {
        startApp("00012345", "officer60");
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // A token the server will not accept stands for an expired session.
        session.saveString("token", "stale");
        session.applyChanges();
        MenuPemasaranActivity menu = open(MenuPemasaranActivity.class, null);
        menu.findViewById(R.id.menu2).performClick();
        MenuPrakarsaActivity prakarsa = openNext(MenuPrakarsaActivity.class);
        click(prakarsa.findViewById(R.id.list_view), "Prakarsa Baru");
        ListPrakarsaBaru list = openNext(ListPrakarsaBaru.class);
        // The failed download sends the user to login.
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("Download list prakarsa gagal.", ShadowToast.getTextOfLatestToast());
        assertTrue(list.isFinishing());
        // A failed download sets the "offline" flag.
        assertTrue(session.getSessionBoolean("offline"));
    }

    @Test
    public void installmentOfAPayrollLoanIsCalculated() throws Exception {
        Intent agus = analysedPayrollLoan();
        assertEquals("Berhasil simpan usaha.", ShadowToast.getTextOfLatestToast());

        RekomendasiKreditBrigunaActivity reko = step(agus, "Rekomendasi Kredit", RekomendasiKreditBrigunaActivity.class);
        ((EditText) reko.findViewById(R.id.bunga)).setText("12");
        ((EditText) reko.findViewById(R.id.jangka_waktu)).setText("240");
        reko.findViewById(R.id.hitung).performClick();
        // 240 months is over the 180-month maximum and is refused with a toast.
        assertEquals("Jangka Waktu Maks 180 bulan.", ShadowToast.getTextOfLatestToast());
        ((EditText) reko.findViewById(R.id.jangka_waktu)).setText("24");
        reko.findViewById(R.id.hitung).performClick();
        // 75 % of the net salary (6,000,000 - 500,000) a month, 24 months at 12 % a year
        assertEquals("4,125,000", text(reko, R.id.maksimum_angsuran_pinjaman));
        // 87,628,972 / 4,125,000 ≈ 21.243, which is (1 − 1.01^−24) / 0.01: the present value of 24
        // monthly payments at 1 % a month.
        assertEquals("87,628,972", text(reko, R.id.maksimum_plafon_pinjaman));
        ((EditText) reko.findViewById(R.id.plafon_pinjaman)).setText("100000000");
        // Typing a plafond over the maximum is checked at once, with no button press.
        assertEquals("Plafon usulan lebih besar dari Maksimum Plafon", ShadowToast.getTextOfLatestToast());
        ((EditText) reko.findViewById(R.id.plafon_pinjaman)).setText("50000000");
        // 50,000,000 / 21.243 ≈ 2,353,674, the monthly annuity on the same 24-month factor.
        assertEquals("2,353,674", text(reko, R.id.angsuran_pinjaman));

        reko.findViewById(R.id.promo).performClick();
        // Promotions load asynchronously into the search dialog.
        waitUntil(() -> searchDialog().<ListView>findViewById(R.id.list_view).getAdapter() != null);
        String promos = rows(searchDialog().findViewById(R.id.list_view));
        assertTrue(promos, promos.contains("Bunga spesial guru") && promos.contains("Bebas provisi tenaga kesehatan"));
        choose("", "Bunga spesial guru");
        // The chosen promotion's name is shown in the field that opened the dialog.
        assertEquals("Bunga spesial guru", text(reko, R.id.promo));
    }

    @Test
    public void aWorkingAndPensionPayrollLoanStoresBothMaximumPlafonds() throws Exception {
        startApp("00012345", "officer60");
        Intent agus = initiation("Agus Setiawan");
        payrollLoan(agus, "Dinas Pendidikan").findViewById(R.id.simpan).performClick();
        UsahaBRIGUNAActivity usaha = step(agus, "Analisa Pre-Scoring", UsahaBRIGUNAActivity.class);
        ((Spinner) usaha.findViewById(R.id.fitur_produk)).setSelection(3); // feature 4
        // Idling lets the feature change take effect before the salaries are entered.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        prescoring(usaha);
        ((EditText) usaha.findViewById(R.id.gaji)).setText("6000000");
        ((EditText) usaha.findViewById(R.id.gaji_pensiun)).setText("4000000");
        usaha.findViewById(R.id.submit).performClick();
        assertEquals("Berhasil simpan usaha.", ShadowToast.getTextOfLatestToast());

        RekomendasiKreditBrigunaActivity reko = step(agus, "Rekomendasi Kredit", RekomendasiKreditBrigunaActivity.class);
        ((EditText) reko.findViewById(R.id.bunga)).setText("12");
        ((EditText) reko.findViewById(R.id.jangka_waktu)).setText("180");
        // Hitung must run before the plafond is entered, as it sets the maximums.
        reko.findViewById(R.id.hitung).performClick();
        ((EditText) reko.findViewById(R.id.plafon_pinjaman)).setText("100000000");
        ((Spinner) reko.findViewById(R.id.sifat_bunga)).setSelection(1);
        ((EditText) reko.findViewById(R.id.baki)).setText("0");
        ((EditText) reko.findViewById(R.id.profisi)).setText("1");
        ((EditText) reko.findViewById(R.id.asuransi)).setText("BJS");
        reko.findViewById(R.id.sektor_ekonomi).performClick();
        choose("", "Perdagangan Eceran");
        reko.findViewById(R.id.sandi_stp).performClick();
        // sandi_stp opens a popup list, not a search dialog; its third item is picked.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(2);
        reko.findViewById(R.id.simpan).performClick();
        org.json.JSONObject stored = new org.json.JSONObject(db().getCreditLimit("BG5N8T3C").getDetailJson());
        // 180 months at 12 % a year: 4,125,000 a month working, 2,800,000 on the pension
        assertEquals(343701864, stored.getDouble("max_plafond_karya"), 1);
        // 233,300,659 / 2,800,000 ≈ 83.32, the same factor, now on the pension payment.
        assertEquals(233300659, stored.getDouble("max_plafond_pensiun"), 1);
    }

    @Test
    public void theLevel51StepMenuOpensTheIndividualDebtorsData() throws Exception {
        // A second user is signed in; the step menu differs for this user.
        startApp("00000640", "officer51");
        SubMenuPrakarsaActivity steps = open(SubMenuPrakarsaActivity.class, initiation("Joko Susilo"));
        // This user's menu has its own collateral-survey step.
        assertTrue(rows(steps.findViewById(R.id.list_view)).contains("Survey Agunan SME"));
        click(steps.findViewById(R.id.list_view), "Data Pribadi");
        assertEquals(PrakarsaBaruActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theLevel51StepMenuOpensCrossSellDocumentsCancellingAndSending() throws Exception {
        startApp("00000640", "officer51");
        Intent joko = initiation("Joko Susilo");
        SubMenuPrakarsaActivity steps = open(SubMenuPrakarsaActivity.class, joko);
        // Every click is made on one open menu; each nextStarted takes one intent off the queue.
        click(steps.findViewById(R.id.list_view), "Cross Sell");
        assertEquals(CrossSell.class.getName(), nextStarted().getComponent().getClassName());
        click(steps.findViewById(R.id.list_view), "Dokumentasi Kredit");
        assertEquals(ListFotoDokumentasiKredit.class.getName(), nextStarted().getComponent().getClassName());
        click(steps.findViewById(R.id.list_view), "Pembatalan Prakarsa Kredit");
        assertEquals(PembatalanPrakarsaActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(steps.findViewById(R.id.list_view), "Kirim");
        assertEquals(AllSendBackEndActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void payrollPrescreeningColoursTheEmployersNpl() throws Exception {
        startApp("00012345", "officer60");
        Intent agus = initiation("Agus Setiawan");
        // With this employer, the employer NPL check comes back red.
        payrollLoan(agus, "PT Sinar Niaga").findViewById(R.id.simpan).performClick();
        // The payroll product opens its own prescreening screen.
        PreScreeningBrigunaActivity pre = step(agus, "Status Pre-Screening", PreScreeningBrigunaActivity.class);
        pre.findViewById(R.id.prescreen_reload).performClick();
        waitUntil(() -> "Prescreening berhasil".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(color(R.color.material_green_500), color(pre, R.id.icon_status1)); // SID
        assertEquals(color(R.color.material_red_500), color(pre, R.id.icon_status6)); // employer NPL 4.1 %
        pre.findViewById(R.id.sid_text).performClick();
        // After a run, SID opens its detail here as well.
        assertEquals(DetailSIDActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void clearingTheRateThenEditingThePlafondKeepsThePayrollRecommendationOpen() throws Exception {
        // analysedPayrollLoan leaves the salary saved, so the step menu offers the recommendation.
        RekomendasiKreditBrigunaActivity reko = step(analysedPayrollLoan(), "Rekomendasi Kredit", RekomendasiKreditBrigunaActivity.class);
        ((EditText) reko.findViewById(R.id.bunga)).setText("12");
        ((EditText) reko.findViewById(R.id.jangka_waktu)).setText("24");
        reko.findViewById(R.id.hitung).performClick();
        ((EditText) reko.findViewById(R.id.plafon_pinjaman)).setText("50000000");
        // The installment is worked out as on the installment test above.
        assertEquals("2,353,674", text(reko, R.id.angsuran_pinjaman));

        ((EditText) reko.findViewById(R.id.bunga)).setText("");
        ((EditText) reko.findViewById(R.id.plafon_pinjaman)).setText("40000000");
        // The screen must stay open after the plafond is edited with no rate.
        assertFalse(reko.isFinishing());
    }
}
