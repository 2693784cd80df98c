/*
 * Robolectric tests that drive the loan-initiation screens for SME prospects end to end, both for
 * a person prospect and for a company prospect, and check what the screens show, what lands in the
 * local database and what the backend keeps. Static helpers reach each screen the way a user
 * would. wizard signs in and walks from the home tile through the prospect list to the prospect
 * wizard. initiation goes through the marketing menus to an initiation's sub-menu, and survey adds
 * a photo before opening the business survey. The page helpers then find a page's fragment view,
 * and set, boardMember and the toast and dialog helpers fill and read it. Each test starts from
 * device, and results are read back through db() and initiations().
 */
package id.co.pelsavio.brispot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.File;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import id.co.pelsavio.brispot.fragment.BankListFragment;
import id.co.pelsavio.brispot.fragment.NonFinansialFragment;
import id.co.pelsavio.brispot.fragment.PengurusListFragment;
import id.co.pelsavio.brispot.fragment.PrakarsaBaruSmeFragment;
import id.co.pelsavio.brispot.fragment.PreScreeningFragment;
import id.co.pelsavio.brispot.model.ParameterNonFinansial;
import id.co.pelsavio.brispot.model.Pengurus;
import id.co.pelsavio.brispot.util.DatabaseHelper;

/**
 * As the SME officer 00000651 (level 51): the prospect wizard of an SME initiation for a
 * person (SM2R7K4P Rina Wijaya) and for a company (KM5T8R2D PT Karya Mandiri): debtor data, board
 * members, prescreening, non-financial answers, bank mutations.
 */
@RunWith(RobolectricTestRunner.class)
public class SmeTest extends AppTestBase {

    /** The stand-in from its data files (each test starts from them), a camera allowed. */
    @Before
    public void device() throws Exception {
        // Runs before every test so each one sees the same initial prospects and initiations,
        // which counts such as the initiation total in the first test rely on.
        freshBackend();
        // Registers a MediaScanner provider under the MediaStore authority so the app's MediaStore
        // calls during the photo step have a provider to reach.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        // Granted up front so the app's permission checks before the camera and file steps pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Delegates to AnalysisTest.openNext with the expected activity class.
     */
    static <T extends Activity> T openNext(Class<T> expected) {
        return AnalysisTest.openNext(expected);
    }

    /**
     * Opens a new DatabaseHelper on the application context for each read instead of keeping one
     * across a test.
     */
    static DatabaseHelper db() {
        return new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs every task queued on the main looper, so clicks, pager moves and fragment transactions
     * posted by the app are finished before the next step.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Home "Prakarsa" (level 51): the prospects, then the visit of the given one and its wizard. */
    static LknProspekActivity wizard(String name) throws Exception {
        // Signs in as the level-51 officer before any screen opens, since the screens that follow
        // are reached under that login.
        AnalysisTest.start("00000651", "officer51");
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.prakarsa).performClick();
        ListLknProspekActivity list = openNext(ListLknProspekActivity.class);
        ListView lv = list.findViewById(R.id.list_view);
        // The prospect list fills after the screen opens, so this polls until both prospects are
        // listed before clicking one by name.
        waitUntil(() -> lv.getAdapter().getCount() == 2);
        AnalysisTest.click(lv, name);
        DisplayDataLknActvity visit = openNext(DisplayDataLknActvity.class);
        // The visit screen's button leads into the prospect wizard, which callers then page
        // through.
        visit.findViewById(R.id.lkn_btn).performClick();
        return openNext(LknProspekActivity.class);
    }

    /** Check-in menu, loan-initiation menu, the downloaded list of initiations, then the debtor's (level 51). */
    static SubMenuPrakarsaActivity initiation(String debtor) throws Exception {
        AnalysisTest.start("00000651", "officer51");
        MenuPemasaranActivity menu = open(MenuPemasaranActivity.class, null);
        // menu2 opens the loan-initiation menu, whose entry with that label leads on to the
        // downloaded initiations.
        menu.findViewById(R.id.menu2).performClick();
        MenuPrakarsaActivity prakarsa = openNext(MenuPrakarsaActivity.class);
        AnalysisTest.click(prakarsa.findViewById(R.id.list_view), "Prakarsa Baru");
        ListPrakarsaBaru list = openNext(ListPrakarsaBaru.class);
        ListView lv = list.findViewById(R.id.list_view);
        // Polls on the list text rather than a count, because only the wanted debtor's presence
        // matters before clicking it.
        waitUntil(() -> AnalysisTest.all(lv).contains(debtor));
        AnalysisTest.click(lv, debtor);
        return openNext(SubMenuPrakarsaActivity.class);
    }

    /** The camera: writes a picture where the app asked for it and hands the result back. */
    static void takePicture(Activity activity) throws Exception {
        // Takes the activity the app started for a result; it must be an image-capture request.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        // Clears the application's queue of started activities so a later openNext does not return
        // the camera intent.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The app chooses the output path through EXTRA_OUTPUT; its directory may not exist yet,
        // hence the mkdirs before writing.
        File f = new File(((Uri) request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        f.getParentFile().mkdirs();
        // A blank 64 by 48 RGB image encoded as JPEG through the JVM's ImageIO, so a real image
        // file sits at that path.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
        // RESULT_OK with an empty Intent, since the picture is already at the path the app gave.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
    }

    /** Survey Tempat Usaha SME of Rina Wijaya: a photo of the business taken, then the survey's pages. */
    static SurveyTempatUsahaSME survey() throws Exception {
        // AnalysisTest.step opens the named entry of the initiation's sub-menu and returns the
        // photo list screen.
        ListFotoTempatUsahaSME photos = AnalysisTest.step(initiation("Rina Wijaya"), "Survey Tempat Usaha SME", ListFotoTempatUsahaSME.class);
        photos.findViewById(R.id.action_foto).performClick();
        takePicture(photos);
        // A fresh instance built from the same intent; its Lanjut button then opens the survey.
        photos = open(ListFotoTempatUsahaSME.class, photos.getIntent());
        photos.findViewById(R.id.lanjut_btn).performClick();
        return openNext(SurveyTempatUsahaSME.class);
    }

    /** A page of the business survey. */
    static View page(SurveyTempatUsahaSME survey, Class<? extends Fragment> cls) {
        // Idles first so pending fragment transactions are committed before the search. The first
        // fragment of the class wins, and when none is held an AssertionError is thrown.
        idle();
        for (Fragment f : survey.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f.getView();
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    /** The wizard's next page. */
    static View page(LknProspekActivity wizard, int next, Class<? extends Fragment> cls) {
        // Clicks Next the given number of times from wherever the wizard stands, idling after each
        // click so the page change completes. With zero it only searches.
        for (int i = 0; i < next; i++) {
            wizard.findViewById(R.id.btn_next).performClick();
            idle();
        }
        // The search covers every fragment the manager holds, not only the visible page. That is
        // why a page beside the current one is found with zero clicks, as the last test does.
        for (Fragment f : wizard.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f.getView();
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    /** The initiations the stand-in keeps for the signed-in officer. */
    static JSONArray initiations() throws Exception {
        // Posts a form field named request holding URL-encoded JSON that asks for inquiryPrakarsa,
        // then returns the responseData array. It only reads, so tests can call it before and
        // after a save to compare.
        return new JSONObject(AgunanTest.backend("/service_mobile", "request="
                + URLEncoder.encode("{\"requestMethod\":\"inquiryPrakarsa\"}", "UTF-8"))).getJSONArray("responseData");
    }

    static String dialogText() {
        // Joins the texts of the latest dialog's whole view tree, so title, message and buttons
        // are all covered.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    static void waitForToast(String text) {
        // Polls the latest toast. Tests reset ShadowToast first whenever an earlier toast could
        // already carry the same text.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void set(Object root, int id, String value) {
        // Dialog is not a View, hence the two lookups. The target must be an EditText, or the cast
        // fails.
        View v = root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id);
        ((EditText) v).setText(value);
    }

    /** The board-member dialog shown last, filled through its pickers, then saved. */
    static void boardMember(String nama, String nik, String npwp, int year, int month, int day) {
        // Captured before the date picker and postcode dialogs open, because the latest dialog
        // changes with each of them while the member dialog stays the one to save.
        Dialog d = ShadowDialog.getLatestDialog();
        set(d, R.id.nama, nama);
        set(d, R.id.nik, nik);
        set(d, R.id.npwp, npwp);
        d.findViewById(R.id.tgl).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so month 3 passed in becomes 2, which is March.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Picks the first entry of both the gender popup and the position popup. The board test
        // shows the position stored as 01.
        AnalysisTest.popup(d.findViewById(R.id.jenis_kel), 0);
        AnalysisTest.popup(d.findViewById(R.id.jabatan), 0);
        set(d, R.id.alamat, "Jl. Pancoran Barat No. 3");
        d.findViewById(R.id.kode_pos).performClick();
        // The postcode dialog filters on its search field before the matching row can be clicked.
        Dialog postcodes = ShadowDialog.getLatestDialog();
        set(postcodes, R.id.search_field, "12760");
        AnalysisTest.click(postcodes.findViewById(R.id.list_view), "12760");
        set(d, R.id.share_kepemilikan, "50");
        // Does not wait for the result; callers check the toast or the stored rows themselves.
        d.findViewById(R.id.btn_simpan).performClick();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void personsInitiationIsSavedAndSent() throws Exception {
        LknProspekActivity wizard = wizard("Rina Wijaya");
        // Counted before saving so that the count afterwards shows the save updated the prospect's
        // existing initiation instead of adding one.
        int initiations = initiations().length();
        View form = page(wizard, 0, PrakarsaBaruSmeFragment.class);
        assertEquals("Rina Wijaya", ((EditText) form.findViewById(R.id.nama)).getText().toString());
        set(form, R.id.hp, "081234567899");
        AnalysisTest.pick(form.findViewById(R.id.nama_bank), "Bank Mandiri");
        AnalysisTest.pick(form.findViewById(R.id.jenis_pekerjaan), "Usaha Sendiri");
        AnalysisTest.pick(form.findViewById(R.id.bidang_usaha), "Perdagangan Eceran");
        ((Spinner) form.findViewById(R.id.status_kepemilikan)).setSelection(1);
        ((Spinner) form.findViewById(R.id.trx_normal_harian)).setSelection(1);
        idle();
        form.findViewById(R.id.simpan).performClick();
        // The support AlertDialog signals the save result, so polling for its type lets the
        // backend call finish first.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        assertTrue(dialogText(), dialogText().contains("Berhasil"));
        // The phone is checked in the local database under the prospect's refno before the backend
        // copy is checked.
        assertEquals("081234567899", db().getPersonalData("SM2R7K4P").getNoHp());
        // the prospect's own initiation gets the phone, and no new one is opened
        JSONArray kept = initiations();
        assertEquals(initiations, kept.length());
        // Only the backend entry with the prospect's refno is checked.
        for (int i = 0; i < kept.length(); i++)
            if (kept.getJSONObject(i).getString("refno").equals("SM2R7K4P"))
                assertEquals("081234567899", kept.getJSONObject(i).getJSONObject("content_datapribadi").getString("no_hp"));
    }

    @Test
    public void aDomicileProvinceOtherThanTheKtpOneIsKeptAndSent() throws Exception {
        LknProspekActivity wizard = wizard("Rina Wijaya");
        View form = page(wizard, 0, PrakarsaBaruSmeFragment.class);
        AnalysisTest.pick(form.findViewById(R.id.nama_bank), "Bank Mandiri");
        AnalysisTest.pick(form.findViewById(R.id.jenis_pekerjaan), "Usaha Sendiri");
        AnalysisTest.pick(form.findViewById(R.id.bidang_usaha), "Perdagangan Eceran");
        ((Spinner) form.findViewById(R.id.status_kepemilikan)).setSelection(1);
        ((Spinner) form.findViewById(R.id.trx_normal_harian)).setSelection(1);
        set(form, R.id.provinsi, "DKI JAKARTA");
        set(form, R.id.provinsi_dom, "JAWA BARAT");
        idle();
        form.findViewById(R.id.simpan).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        JSONArray kept = initiations();
        for (int i = 0; i < kept.length(); i++)
            if (kept.getJSONObject(i).getString("refno").equals("SM2R7K4P")) {
                JSONObject sent = kept.getJSONObject(i).getJSONObject("content_datapribadi");
                // Both provinces are joined into one string so a single assertion reports both if
                // either is wrong.
                assertEquals("DKI JAKARTA JAWA BARAT", sent.getString("provinsi") + " " + sent.getString("provinsi_domisili"));
            }
        // and the form opened again shows it
        View again = page(open(LknProspekActivity.class, wizard.getIntent()), 0, PrakarsaBaruSmeFragment.class);
        assertEquals("JAWA BARAT", ((EditText) again.findViewById(R.id.provinsi_dom)).getText().toString());
    }

    @Test
    public void boardMembersAreAddedListedAndSent() throws Exception {
        // For the company prospect, one Next from the form reaches the board list.
        View board = page(wizard("PT Karya Mandiri"), 1, PengurusListFragment.class);
        board.findViewById(R.id.tambah).performClick();
        boardMember("Budi Santoso", "3174011203750001", "098765432101000", 1975, 3, 12);
        waitForToast("Data berhasil disimpan");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // ids are numbered by the second
        board.findViewById(R.id.tambah).performClick();
        boardMember("Sari Dewi", "3174014508800002", "098765432102000", 1980, 8, 5);
        // Both members are listed in the order they were added.
        assertEquals("Budi Santoso\nSari Dewi\n", AnalysisTest.all(board.findViewById(R.id.list_view)));
        ArrayList<Pengurus> stored = db().getPengurusByRefNo("KM5T8R2D");
        // The picked date 1975, 3, 12 is stored as 1975-03-12, together with the first position
        // entry as 01.
        assertEquals("1975-03-12 01", stored.get(0).getTgl() + " " + stored.get(0).getJabatan());

        // Cleared so the wait below cannot match a toast left over from the member saves.
        ShadowToast.reset();
        board.findViewById(R.id.lanjut).performClick();
        // Lanjut on the board list reports with its own toast, distinct from the per-member one.
        waitForToast("Data pengurus berhasil disimpan");
    }

    @Test
    public void smePrescreeningShowsTheDebtorsResultAndIsSent() throws Exception {
        // For the person prospect, one Next from the form reaches the prescreening page, whose
        // info button opens the prescreening screen.
        View screening = page(wizard("Rina Wijaya"), 1, PreScreeningFragment.class);
        screening.findViewById(R.id.info).performClick();
        PreScreeningSMEActivity pre = openNext(PreScreeningSMEActivity.class);
        pre.findViewById(R.id.prescreen_reload).performClick();
        // Waits for the result dialog that carries its title, since a support dialog of another
        // kind may show first.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && dialogText().contains("Hasil Prescreening"));
        assertTrue(dialogText(), dialogText().contains("Prescreening berhasil"));
        // Dismissed so that the latest dialog afterwards is the SID one opened below.
        ShadowDialog.getLatestDialog().dismiss();

        // the SLIK (SID) result of the debtor, taken into the result
        pre.findViewById(R.id.info_sid).performClick();
        Dialog sid = ShadowDialog.getLatestDialog();
        // Idles so the list rows exist before getChildAt reads the first one.
        idle();
        ListView rows = sid.findViewById(R.id.list_view_pertanyaan);
        assertTrue(AnalysisTest.all(rows), AnalysisTest.all(rows).contains("Rina Wijaya\nNIK : 3174085509870008"));
        // Ticking the first row's checkbox and then closing the dialog stores that answer, as the
        // status read next shows.
        rows.getChildAt(0).findViewById(R.id.cb).performClick();
        sid.findViewById(R.id.close).performClick();
        assertEquals("checked", db().getAnswers("SM2R7K4P").get(0).getStatus());
        // Once the SID answer is checked, icon_status1 shows green.
        assertEquals(pre.getResources().getColor(R.color.material_green_500),
                ((android.graphics.drawable.ColorDrawable) pre.findViewById(R.id.icon_status1).getBackground()).getColor());
        String shown = ((android.widget.TextView) pre.findViewById(R.id.hasil_krd)).getText().toString();
        assertEquals("Hasil : \nDapat Diproses Lebih Lanjut", shown);

        // Cleared so the wait below cannot match an earlier save toast.
        ShadowToast.reset();
        pre.findViewById(R.id.kirim).performClick();
        waitForToast("Data berhasil disimpan");
        // Kirim sends the result the screen shows
        JSONArray kept = initiations();
        for (int i = 0; i < kept.length(); i++)
            if (kept.getJSONObject(i).getString("refno").equals("SM2R7K4P"))
                assertEquals(shown, "Hasil : \n" + kept.getJSONObject(i).getJSONObject("content_dataprescreening").getString("hasil_prescreening"));
    }

    @Test
    public void aBoardMembersBlacklistHitIsStoredAndShown() throws Exception {
        LknProspekActivity wizard = wizard("PT Karya Mandiri");
        page(wizard, 1, PengurusListFragment.class).findViewById(R.id.tambah).performClick();
        boardMember("Hendra Gunawan", "3174061010780003", "098765432103000", 1978, 10, 10);   // red on the DHN
        waitForToast("Data berhasil disimpan");
        // One Next from the board list reaches the company's prescreening page.
        page(wizard, 1, PreScreeningFragment.class).findViewById(R.id.info).performClick();
        PreScreeningSMEActivity pre = openNext(PreScreeningSMEActivity.class);
        pre.findViewById(R.id.prescreen_reload).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && dialogText().contains("Hasil Prescreening"));
        // The hit is stored as the DHN result 1.0 in the credit check of the company's refno.
        assertEquals("1.0", db().getCreditCheck("KM5T8R2D").getDhnResult());
        // The fourth status icon shows red for that hit.
        assertEquals(pre.getResources().getColor(R.color.material_red_500),
                ((android.graphics.drawable.ColorDrawable) pre.findViewById(R.id.icon_status4).getBackground()).getColor());
    }

    @Test
    public void nonFinancialAnswersAreStoredAndSent() throws Exception {
        LknProspekActivity wizard = wizard("Rina Wijaya");
        // Three Next clicks from the form reach the non-financial questions.
        View answers = page(wizard, 3, NonFinansialFragment.class);
        ListView options = answers.findViewById(R.id.list_jawaban);
        assertEquals("Karakter", ((EditText) answers.findViewById(R.id.pertanyaan)).getText().toString());
        // The expected string shows the options listed one per line.
        assertEquals("Baik\nKurang baik\n", AnalysisTest.all(options));
        answers.findViewById(R.id.simpan).performClick();
        // Saving without a choice only shows a toast and keeps the same question.
        assertEquals("Jawaban belum dipilih", ShadowToast.getTextOfLatestToast());

        AnalysisTest.click(options, "Baik");
        answers.findViewById(R.id.simpan).performClick();
        // A saved answer moves on to the next question within the same page.
        assertEquals("Manajemen", ((EditText) answers.findViewById(R.id.pertanyaan)).getText().toString());
        AnalysisTest.click(options, "Tidak ada pembukuan");
        ShadowToast.reset();
        answers.findViewById(R.id.simpan).performClick();
        waitForToast("Data berhasil disimpan");
        // Answering the last question moves the pager from item 3 to item 4.
        assertEquals(4, ((ViewPager) wizard.findViewById(R.id.content_pager)).getCurrentItem());
        ArrayList<ParameterNonFinansial> stored = db().getNonFinansialByRefNo("SM2R7K4P");
        // Stored in the order answered: Baik as 3 for karakter, and Tidak ada pembukuan as 1 for
        // manajemen.
        assertEquals("karakter 3, manajemen 1", stored.get(0).getParamDb() + " " + stored.get(0).getNilai() + ", "
                + stored.get(1).getParamDb() + " " + stored.get(1).getNilai());
    }

    @Test
    public void nonFinancialAnswersPastTheStoredOnesAreAdded() throws Exception {
        LknProspekActivity wizard = wizard("Rina Wijaya");
        View answers = page(wizard, 3, NonFinansialFragment.class);
        AnalysisTest.click(answers.findViewById(R.id.list_jawaban), "Baik");
        answers.findViewById(R.id.simpan).performClick();

        // the wizard ended in the background and reopened from its saved state, Karakter alone stored
        android.os.Bundle state = new android.os.Bundle();
        // Instrumentation fills the bundle the way the system does before an activity is stopped.
        new android.app.Instrumentation().callActivityOnSaveInstanceState(wizard, state);
        wizard.finish();
        // setup(state) builds a new wizard restored from the bundle. It lands back on the answers
        // page, so zero clicks are needed.
        answers = page(Robolectric.buildActivity(LknProspekActivity.class, wizard.getIntent()).setup(state).get(), 0, NonFinansialFragment.class);
        ListView options = answers.findViewById(R.id.list_jawaban);
        // The restored page asks Karakter again, and Kurang baik replaces the stored Baik.
        AnalysisTest.click(options, "Kurang baik");
        answers.findViewById(R.id.simpan).performClick();
        AnalysisTest.click(options, "Tidak ada pembukuan");
        ShadowToast.reset();
        answers.findViewById(R.id.simpan).performClick();
        waitForToast("Data berhasil disimpan");
        ArrayList<ParameterNonFinansial> stored = db().getNonFinansialByRefNo("SM2R7K4P");
        assertEquals("karakter 1, manajemen 1", stored.get(0).getParamDb() + " " + stored.get(0).getNilai() + ", "
                + stored.get(1).getParamDb() + " " + stored.get(1).getNilai());
        // Only two rows: the repeated Karakter answer updated its row instead of adding a third.
        assertEquals(2, stored.size());
    }

    @Test
    public void bankMutationsAreListedAndSentWithTheAnalysis() throws Exception {
        View bank = page(wizard("Rina Wijaya"), 5, BankListFragment.class);
        bank.findViewById(R.id.tambah_lain).performClick();
        // Adding another bank's mutation is refused with a toast until ratas penjualan is filled.
        assertEquals("Silahkan isi Ratas penjualan terlebih dahulu", ShadowToast.getTextOfLatestToast());

        set(bank, R.id.ratas_penjualan, "20000000");
        // Two accounts, each with 1,000,000 of debit, one crediting 15,000,000 and the other
        // 5,000,000.
        for (String[] m : new String[][]{{"0230010001234567", "15000000"}, {"0230010007654321", "5000000"}}) {
            bank.findViewById(R.id.tambah_bri).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            set(d, R.id.norek, m[0]);
            set(d, R.id.mutasi_debit, "1000000");
            set(d, R.id.mutasi_kredit, m[1]);
            d.findViewById(R.id.btn_simpan).performClick();
        }
        assertEquals("BRI\nBRI\n", AnalysisTest.all(bank.findViewById(R.id.list_view_bri)));
        // The share is credit over ratas. For the first account that is 15,000,000 / 20,000,000 ×
        // 100 = 75.0.
        assertEquals("75.0", db().getBriMutations("SM2R7K4P").get(0).getPercentage());
        // a row edited while the ratas is empty is not stored against a base of nothing
        set(bank, R.id.ratas_penjualan, "");
        ListView bri = bank.findViewById(R.id.list_view_bri);
        // Clicking a row opens its edit dialog.
        bri.performItemClick(bri.getChildAt(0), 0, 0);
        Dialog edit = ShadowDialog.getLatestDialog();
        set(edit, R.id.mutasi_kredit, "1000000");
        edit.findViewById(R.id.btn_simpan).performClick();
        // The stored share stays 75.0. Ratas is set back just after, so the save below has its
        // base again.
        assertEquals("75.0", db().getBriMutations("SM2R7K4P").get(0).getPercentage());
        set(bank, R.id.ratas_penjualan, "20000000");

        // Fills all six non-financial analysis fields with the same text.
        for (int id : new int[]{R.id.karakter, R.id.produksi, R.id.manajemen, R.id.pemasaran, R.id.persaingan, R.id.perencanaan_bisnis}) {
            set(bank, id, "Baik");
        }
        ShadowToast.reset();
        bank.findViewById(R.id.simpan).performClick();
        // The app may show a toast reading id first; this waits past it for the save result.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && !"id".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Data berhasil disimpan", ShadowToast.getTextOfLatestToast());
        // The dialog shown after saving names Agunan.
        assertTrue(dialogText(), dialogText().contains("Agunan"));

        // a second Simpan updates the stored analysis, no second one is added
        ShadowDialog.getLatestDialog().dismiss();
        set(bank, R.id.karakter, "Sangat baik");
        ShadowToast.reset();
        bank.findViewById(R.id.simpan).performClick();
        waitForToast("Data berhasil disimpan");
        assertEquals("Sangat baik", db().getNonfinancialRecord("SM2R7K4P").getAnalisaChar());
        // queryNumEntries counts every row of the table, not only this prospect's rows.
        assertEquals(1, android.database.DatabaseUtils.queryNumEntries(db().getReadableDatabase(), "nonfinancial_record"));
    }

    @Test
    public void businessIdentityAndFinancialFiguresAreSurveyed() throws Exception {
        SurveyTempatUsahaSME survey = survey();
        idle();
        // The survey's pages sit in this pager, and its current item tells which page is active.
        ViewPager pages = survey.findViewById(R.id.activity_wizard_universal_pager);

        // business identity: the licence of the chosen kind, the address copied from the owner's
        View identity = page(survey, id.co.pelsavio.brispot.fragment.DataUsahaSME.class);
        // Popup entry 1 picks SIUP as the licence kind, as the stored identity confirms.
        AnalysisTest.popup(identity.findViewById(R.id.identitas_usaha), 1);
        set(identity, R.id.ed_siup, "SIUP-503/2015");
        set(identity, R.id.tgl_usaha, "2014-03-01");
        ((android.widget.CheckBox) identity.findViewById(R.id.cbSesuai_KTP)).setChecked(true);
        assertEquals("Jl. Tebet Barat No. 9", ((EditText) identity.findViewById(R.id.address_usaha)).getText().toString());
        identity.findViewById(R.id.next_btn).performClick();
        // Next stores the identity and moves the pager to item 1.
        assertEquals(1, pages.getCurrentItem());
        assertEquals("SIUP SIUP-503/2015", db().getUsaha("SM2R7K4P").getIdentitas() + " " + db().getUsaha("SM2R7K4P").getSiup());

        // the monthly figures: net income (turnover less costs, 2 workers at 1,500,000), profit with the
        // side income, repayment capacity (75% of the profit)
        View figures = page(survey, id.co.pelsavio.brispot.fragment.DataKeuangan.class);
        ((Spinner) figures.findViewById(R.id.trx_harian)).setSelection(1);
        String[][] values = {{"omzet_non_tani", "30000000"}, {"biaya_hpp_non_tani", "15000000"}, {"biaya_pajak_non_tani", "200000"},
                {"biaya_pertenaga_non_tani", "1500000"}, {"jml_tenaga_non_tani", "2"}, {"biaya_sewa_tempat_usaha_non_tani", "1000000"},
                {"biaya_listrik_non_tani", "500000"}, {"biaya_rumah_tangga_non_tani", "4000000"}, {"angsuran_pinjaman_non_tani", "0"},
                {"biaya_lain_non_tani", "300000"}, {"pendapatan_sampingan_non_tani", "1000000"}};
        // Field ids are looked up by resource name, so the table above pairs names with values.
        for (String[] v : values) set(figures, RuntimeEnvironment.getApplication().getResources().getIdentifier(v[0], "id", RuntimeEnvironment.getApplication().getPackageName()), v[1]);
        figures.findViewById(R.id.bHitung).performClick();
        // Net income is 30,000,000 less 15,000,000, 200,000, 2 × 1,500,000, 1,000,000, 500,000,
        // 4,000,000, 0 and 300,000, which is 6,000,000. Adding the 1,000,000 side income gives
        // 7,000,000, and 75% of that is 5,250,000.
        assertEquals("6,000,000", ((android.widget.TextView) figures.findViewById(R.id.pendapatan_netto_non_tani)).getText().toString());
        assertEquals("7,000,000", ((android.widget.TextView) figures.findViewById(R.id.laba_rugi_non_tani)).getText().toString());
        assertEquals("5,250,000", ((android.widget.TextView) figures.findViewById(R.id.rpc_non_tani)).getText().toString());
        // The screen shows grouped figures, but the profit is stored as plain digits.
        assertEquals("7000000", db().getCreditLimit("SM2R7K4P").getLabaRugi());
        // Hitung also ends the survey activity.
        assertTrue(survey.isFinishing());
    }

    @Test
    public void aFarmAnalysisStoresItsComputedTotalAndNetIncome() throws Exception {
        View figures = page(survey(), id.co.pelsavio.brispot.fragment.DataKeuangan.class);
        ((Spinner) figures.findViewById(R.id.jenis_analisa_finansial)).setSelection(3);   // tani
        ((Spinner) figures.findViewById(R.id.trx_harian)).setSelection(1);
        // Idles so the spinner's change swaps in the farm fields before they are filled.
        idle();
        // 2 × 5,000 = 10,000 produced, sold at 4,000: 40,000,000, less 25,000,000 of costs
        set(figures, R.id.luas_lahan_jaf_tani, "2");
        set(figures, R.id.produksi_jaf_tani, "5000");
        set(figures, R.id.harga_jual_tani_jaf_tani, "4000");
        set(figures, R.id.total_biaya_jaf_tani, "25000000");
        figures.findViewById(R.id.bHitung_tani).performClick();
        id.co.pelsavio.brispot.model.CreditLimit stored = db().getCreditLimit("SM2R7K4P");
        // Stored as plain digits, like the profit in the test above.
        assertEquals("15000000", stored.getPendapatanNetto());
        // The detail JSON keeps the production total, 2 × 5,000.
        assertEquals("10000", new JSONObject(stored.getDetailJson()).getString("total_produksi"));
    }

    @Test
    public void aSituLicenceIsStoredWithItsDates() throws Exception {
        View identity = page(survey(), id.co.pelsavio.brispot.fragment.DataUsahaSME.class);
        // Popup entry 2 picks SITU, whose number, expiry and next dates are filled next.
        AnalysisTest.popup(identity.findViewById(R.id.identitas_usaha), 2);
        set(identity, R.id.ed_situ, "SITU-118/2016");
        set(identity, R.id.ed_exp_situ, "2026-05-01");
        set(identity, R.id.ed_next_situ, "2026-02-01");
        set(identity, R.id.tgl_usaha, "2014-03-01");
        ((android.widget.CheckBox) identity.findViewById(R.id.cbSesuai_KTP)).setChecked(true);
        identity.findViewById(R.id.next_btn).performClick();
        id.co.pelsavio.brispot.model.UsahaData stored = db().getUsaha("SM2R7K4P");
        // Kind, number, expiry and next date are joined into one string for a single assertion.
        assertEquals("SITU SITU-118/2016 2026-05-01 2026-02-01", stored.getIdentitas() + " " + stored.getSitu() + " "
                + stored.getSituExp() + " " + stored.getSituNext());
    }

    @Test
    public void tradeItemsOfADailyAnalysisAreStoredEachWithItsTypeAndValue() throws Exception {
        SurveyTempatUsahaSME survey = survey();
        View figures = page(survey, id.co.pelsavio.brispot.fragment.DataKeuangan.class);
        ((Spinner) figures.findViewById(R.id.jenis_analisa_finansial)).setSelection(2);   // JAFD
        ((Spinner) figures.findViewById(R.id.trx_harian)).setSelection(1);
        idle();
        // det_dagang opens the dialog for one trade item.
        figures.findViewById(R.id.det_dagang).performClick();
        Dialog item = ShadowDialog.getLatestDialog();
        set(item, R.id.jenis_dagangan_jafd, "Beras");
        set(item, R.id.jml_dagangan_jafd, "100");
        set(item, R.id.harga_jual_jafd, "12000");
        set(item, R.id.hpp_jual_jafd, "10000");
        item.findViewById(R.id.btn_simpan).performClick();
        set(figures, R.id.jml_tenaga_non_tani, "1");
        figures.findViewById(R.id.bHitung).performClick();
        JSONObject items = new JSONObject(db().getCreditLimit("SM2R7K4P").getDetailJson()).getJSONObject("detail_dagang");
        // The first item's keys end in _0, and nilai holds the 10000 typed into the hpp field.
        assertEquals("Beras 12000 10000", items.getString("jenis_0") + " " + items.getString("harga_0") + " " + items.getString("nilai_0"));
        // As in the identity test, Hitung ends the survey.
        assertTrue(survey.isFinishing());
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void boardMembersNeedAFullNikAndNpwpOnceEachAndPrescreeningNeedsThem() throws Exception {
        LknProspekActivity wizard = wizard("PT Karya Mandiri");
        View board = page(wizard, 1, PengurusListFragment.class);
        board.findViewById(R.id.tambah).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Saving the empty dialog gives the general check-your-entries toast.
        d.findViewById(R.id.btn_simpan).performClick();
        assertEquals("Periksa kembali isian Anda", ShadowToast.getTextOfLatestToast());

        // The 12-digit NIK is refused, and the dialog stays open with the other fields filled.
        boardMember("Budi Santoso", "317401120375", "098765432101000", 1975, 3, 12);
        assertEquals("NIK harus 16 digit", ShadowToast.getTextOfLatestToast());
        set(d, R.id.nik, "3174011203750001");
        set(d, R.id.npwp, "0987654321");
        d.findViewById(R.id.btn_simpan).performClick();
        assertEquals("NPWP harus 15 digit", ShadowToast.getTextOfLatestToast());
        // None of the refused saves stored a member.
        assertTrue(db().getPengurusByRefNo("KM5T8R2D").isEmpty());

        // without a board the company cannot be prescreened
        View screening = page(wizard, 1, PreScreeningFragment.class);
        screening.findViewById(R.id.info).performClick();
        PreScreeningSMEActivity pre = openNext(PreScreeningSMEActivity.class);
        pre.findViewById(R.id.prescreen_reload).performClick();
        // Prescreening the company without any board member is refused with a toast.
        assertEquals("Tidak ada data pengurus", ShadowToast.getTextOfLatestToast());

        // Zero clicks: the board page is still among the fragments held, next to prescreening.
        View again = page(wizard, 0, PengurusListFragment.class);
        again.findViewById(R.id.tambah).performClick();
        boardMember("Budi Santoso", "3174011203750001", "098765432101000", 1975, 3, 12);
        // Advances the clock one second before the second add, as in the board test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        again.findViewById(R.id.tambah).performClick();
        boardMember("Budi S.", "3174011203750001", "098765432101000", 1975, 3, 12);
        // The same NIK under another name is refused, and only the first member stays stored.
        assertEquals("NIK sudah terdaftar", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db().getPengurusByRefNo("KM5T8R2D").size());
    }
}
