package id.co.pelsavio.brispot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.places.ui.PlacePicker;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import id.co.pelsavio.brispot.fragment.FragmentAlamatCPP;
import id.co.pelsavio.brispot.fragment.FragmentDataPribadiCPP;
import id.co.pelsavio.brispot.fragment.FragmentStatusCPP;
import id.co.pelsavio.brispot.model.CppRecord;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.SessionManager;

/** Prospective customers (CPP), pre-approved and light-touch loans, loans in process. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CppTest.DeviceToast.class)
public class CppTest extends AppTestBase {

    /** A toast of no text shows empty on the device (target SDK 23); Robolectric's own toast would fail on it. */
    @Implements(Toast.class)
    public static class DeviceToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            // Every toast the app makes in these tests passes through here; a null text is handed
            // on as "", so the toast is still recorded and getTextOfLatestToast gives an empty
            // string for it.
            return ShadowToast.makeText(context, text == null ? "" : text, duration);
        }
    }
    @Before
    public void device() throws Exception {
        freshBackend();
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    // ------------------------------------------------------------------ helpers

    private static <T extends Activity> T openNext(Class<T> expected) {
        // A screen other than the expected one fails here, at the hop, and not at some later
        // assertion; the screen is then built from the very intent the app started, so its extras
        // arrive.
        Intent next = next();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(expected, next);
    }

    /** The next screen the app starts (a login's own start of the splash is passed over). */
    private static Intent next() {
        Intent next;
        // After a sign-in the app starts the splash, so every splash intent is dropped until
        // another screen comes; if none comes, nextStarted times out after 90 seconds.
        do next = nextStarted(); while (next.getComponent().getClassName().equals(SplashScreenActivity.class.getName()));
        return next;
    }

    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        // Each row is built fresh through getView(i, null, list), so the text covers every adapter
        // item, not only rows already laid out on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) sb.append(texts(list.getAdapter().getView(i, null, list)));
        return sb.toString();
    }

    private static void click(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Matching is by substring on the row's whole text, so "Maya Sari" finds the row "Maya
            // Sari\nNIK : 3275014603880005", and the first matching row wins.
            if (texts(row).contains(text)) {
                // performItemClick calls the list's item click listener with the row, its position
                // and its id, as a tap would.
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no row " + text + " in\n" + rows(list));
    }

    private static ListView list(Activity a) {
        // Screens and dialogs in this app use the same list id, so this also serves lists found
        // inside a dialog.
        return a.findViewById(R.id.list_view);
    }

    private static DatabaseHelper db() {
        return new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /** Signs in, online as the splash leaves it, and opens the home screen. */
    private static MainActivity home(String user, String password) {
        // signIn waits for the stored session and the splash's start, but the splash itself is
        // never run; the online flag it would leave is written here by hand before the home screen
        // opens.
        signIn(user, password);
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.saveBoolean("online", true);
        session.applyChanges();
        return open(MainActivity.class, null);
    }

    /** Beranda, Check In, Data Nasabah, Data CPP: the list once the download is shown. */
    private static ListCPP cppList() {
        // The path is home, Check In, menu1 of the marketing menu, then the "Data CPP" entry; each
        // openNext checks that the expected screen came.
        home("00012345", "officer60").findViewById(R.id.check_in).performClick();
        openNext(MenuPemasaranActivity.class).findViewById(R.id.menu1).performClick();
        ListMenuPemasaraActivity menu = openNext(ListMenuPemasaraActivity.class);
        click(list(menu), "Data CPP");
        return downloaded(openNext(ListCPP.class));
    }

    private static ListCPP downloaded(ListCPP cpp) {
        // Any toast mentioning "CPP" ends the wait: "Download list CPP sukses" after a download
        // with records and "Tidak ada data CPP terbaru" after one with none both match.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("CPP"));
        return cpp;
    }

    /** Beranda, Check In, Prakarsa: one entry of the loan menu. */
    private static void prakarsaMenu(String entry) {
        home("00012345", "officer60").findViewById(R.id.check_in).performClick();
        // menu2 of the marketing menu leads to the loan (prakarsa) menu, where the given entry is
        // clicked.
        openNext(MenuPemasaranActivity.class).findViewById(R.id.menu2).performClick();
        click(list(openNext(MenuPrakarsaActivity.class)), entry);
    }

    /** Presses the positive or neutral button of the dialog shown last; its click goes through the main looper. */
    private static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A visible positive button is pressed first; only when none is there is the neutral
        // button pressed, and then the dialog is taken as either platform or support AlertDialog.
        if (!confirmLatestDialog()) {
            View ok = d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(Dialog.BUTTON_NEUTRAL)
                    : ((android.support.v7.app.AlertDialog) d).getButton(Dialog.BUTTON_NEUTRAL);
            ok.performClick();
        }
        // The click only posts its work; idling the main looper runs it before the caller looks at
        // the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a dialog other than the one shown last (and than a progress dialog) and gives its text. */
    private static String newDialog(Dialog before) {
        // The earlier dialog is compared by identity; a progress dialog may be the latest while a
        // request runs, so it is passed over to reach the result dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static <F extends Fragment> View page(InputCPPNewActivity form, Class<F> type) {
        // Idling first lets the pager attach its fragments; a page whose fragment is not yet
        // created fails with "no page".
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : form.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /**
     * The cast to TextView also takes EditText fields; the text is set directly, with no typing.
     */
    private static void set(View page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    // ------------------------------------------------------------------ CPP

    @Test
    public void prospectsAreDownloadedAndListed() {
        ListCPP cpp = cppList();
        assertEquals("Download list CPP sukses", ShadowToast.getTextOfLatestToast());
        // Rows read "name\nNIK : number", and exactly the signed-in marketer's two prospects are
        // expected.
        String shown = rows(list(cpp));
        assertTrue(shown, shown.contains("Rudi Hartono\nNIK : 3174052208920004"));
        assertTrue(shown, shown.contains("Maya Sari\nNIK : 3275014603880005"));
        assertFalse(shown, shown.contains("CV Maju Bersama"));   // another marketer's prospect
        assertEquals(2, list(cpp).getAdapter().getCount());
    }

    /** How many stored prospects share an id with another. */
    private static long repeatedCppIds() {
        // COUNT(*) counts every row while COUNT(DISTINCT id) counts each non-null id once: 902
        // rows over 900 distinct ids give 2, and a row with a null id also adds one, so 0 means
        // every stored id is present and unique.
        return android.database.DatabaseUtils.longForQuery(db().getReadableDatabase(), "SELECT COUNT(*) - COUNT(DISTINCT id) FROM cpp", null);
    }

    @Test
    public void downloadedProspectsGetIdsNoStoredProspectHas() {
        // All 900 ids CPP<yyyyMM>100 to CPP<yyyyMM>999 for this month are stored first, so a
        // downloaded prospect given any id in that series would repeat one and make the count
        // above zero.
        takeTheMonthsCppIds();
        cppList();
        assertEquals(0, repeatedCppIds());
    }

    /** Takes the ID card photo, tags the place and fills the three pages of the form up to the save dialog. */
    private static Dialog capture(ListCPP cpp, String nik, String nama) throws Exception {
        cpp.findViewById(R.id.fab).performClick();
        TakeKTPActivity ktp = openNext(TakeKTPActivity.class);
        // Started activities are cleared so the peek below sees only what next_btn starts; with no
        // photo taken it starts nothing and the screen shows the photo request instead.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ktp.next_btn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());   // no photo yet
        assertTrue(texts(ktp.getWindow().getDecorView()).contains("Mohon mengambil foto ktp nasabah"));
        ktp.bfoto_ktp.performClick();
        FotoTest.takePicture(ktp);

        ktp.tag_lokasi.performClick();
        // The tag button starts the place picker for a result; the test answers it with latitude
        // -6.2455 and longitude 106.8011, as the picker would.
        ShadowActivity.IntentForResult picker = shadowOf(ktp).getNextStartedActivityForResult();
        assertEquals(PlacePicker.ACTION_PICK_PLACE, picker.intent.getAction());
        // Cleared again so the openNext below reads the form's intent and not the picker's.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(ktp).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PlacePicker.EXTRA_LATITUDE, -6.2455).putExtra(PlacePicker.EXTRA_LONGITUDE, 106.8011));
        ktp.next_btn.performClick();
        InputCPPNewActivity form = openNext(InputCPPNewActivity.class);

        View pribadi = page(form, FragmentDataPribadiCPP.class);
        set(pribadi, R.id.nik_cpp, nik);
        set(pribadi, R.id.nama_cpp, nama);
        set(pribadi, R.id.klmn_cpp, "Perempuan");
        set(pribadi, R.id.klmn_cpp_hide, "p");
        set(pribadi, R.id.tmp_lhr_cpp, "Depok");
        set(pribadi, R.id.tgl_lahir, "1991-04-17");
        pribadi.findViewById(R.id.next_btn).performClick();

        View alamat = page(form, FragmentAlamatCPP.class);
        set(alamat, R.id.address_cpp, "Jl. Margonda Raya No. 10");
        set(alamat, R.id.rt_cpp, "004");
        set(alamat, R.id.rw_cpp, "006");
        set(alamat, R.id.pos_cpp, "16424");
        set(alamat, R.id.prov_cpp, "JAWA BARAT");
        set(alamat, R.id.kab_cpp, "DEPOK");
        set(alamat, R.id.kec_cpp, "BEJI");
        set(alamat, R.id.kel_cpp, "KEMIRI MUKA");
        alamat.findViewById(R.id.next_btn).performClick();
        // The form's pages sit in a ViewPager; after two next presses it stands at index 2, the
        // third page.
        assertEquals(2, form.<ViewPager>findViewById(R.id.content_pager).getCurrentItem());

        View status = page(form, FragmentStatusCPP.class);
        ((Spinner) status.findViewById(R.id.nikah_cpp)).setSelection(1);
        set(status, R.id.hp_cpp, "081311112222");
        set(status, R.id.email_cpp, "nina@mail.example");
        set(status, R.id.sektor_cpp, "Perdagangan eceran");
        set(status, R.id.sektor_cpp_hide, "47111");
        status.findViewById(R.id.next_btn).performClick();
        // The status page's next button opens the save dialog; capture fills its choice and remark
        // but leaves it unsent, so each test presses btn_ok itself.
        Dialog save = ShadowDialog.getLatestDialog();
        save.findViewById(R.id.alasan_2).performClick();
        set(save.getWindow().getDecorView(), R.id.keterangan, "Minat KUR");
        return save;
    }

    @Test
    public void aProspectIsCapturedWithItsIdCardAndPlaceAndSavedToTheServer() throws Exception {
        ListCPP cpp = cppList();
        Dialog save = capture(cpp, "3276015704910003", "Nina Kartika");
        save.findViewById(R.id.btn_ok).performClick();
        // The dialog after saving is the result dialog, not the save dialog passed in.
        assertTrue(newDialog(save).contains("Berhasil Input Data Prakarsa"));
        CppRecord saved = db().getCppByNik("3276015704910003");
        assertEquals("Nina Kartika", saved.getNama());
        assertEquals("JAWA BARAT", saved.getProvinsi());
        assertEquals("47111", saved.getSektorEkonomi());
        // The place comes back out of the record's location JSON as the string "-6.2455", the
        // latitude handed to the picker above.
        assertEquals("-6.2455", saved.getLocationJson().getString("latitude"));
        // The ID card photo is stored under the app's files directory, in BRISpot/<record
        // id>/ktp.jpg.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "BRISpot/" + saved.getId() + "/ktp.jpg").isFile());
        confirm();
        assertEquals(ListCPP.class.getName(), next().getComponent().getClassName());

        // the server keeps it: without the local copy, the list downloads it again
        db().deleteCpp(saved.getId());
        // Without the reset, the earlier "Download list CPP sukses" toast would end the wait in
        // downloaded() at once, before the new download.
        ShadowToast.reset();
        cpp = downloaded(open(ListCPP.class, null));
        assertTrue(rows(list(cpp)).contains("Nina Kartika\nNIK : 3276015704910003\nAlamat : Jl. Margonda Raya No. 10"));
    }

    @Test
    public void aCapturedProspectGetsAnIdNoStoredProspectHas() {
        takeTheMonthsCppIds();
        ListCPP cpp = cppList();
        cpp.findViewById(R.id.fab).performClick();
        // The assertion right after pressing the photo button checks whatever the screen has
        // stored by then, with every id of this month's series already taken.
        openNext(TakeKTPActivity.class).bfoto_ktp.performClick();
        assertEquals(0, repeatedCppIds());
    }

    @Test
    public void aProspectIsDeletedHereAndOnTheServer() {
        ListCPP cpp = cppList();
        click(list(cpp), "Maya Sari");
        // Tapping a prospect opens a dialog with its own list of actions; "Hapus" leads to a
        // confirmation dialog.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.list_view), "Hapus");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("Hapus Data CPP?"));
        confirm();
        assertTrue(newDialog(ask).contains("Berhasil Hapus Data CPP"));
        assertNull(db().getCppByNik("3275014603880005"));

        ShadowToast.reset();
        cpp = downloaded(open(ListCPP.class, null));
        assertEquals("Tidak ada data CPP terbaru", ShadowToast.getTextOfLatestToast());
        assertFalse(rows(list(cpp)).contains("Maya Sari"));
        assertEquals(1, list(cpp).getAdapter().getCount());
    }

    @Test
    public void aDownloadedProspectIsEditedFromItsStoredAddress() throws Exception {
        ListCPP cpp = cppList();
        click(list(cpp), "Rudi Hartono");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.list_view), "Edit");
        TakeKTPActivity ktp = openNext(TakeKTPActivity.class);
        ktp.bfoto_ktp.performClick();
        FotoTest.takePicture(ktp);
        ktp.next_btn.performClick();
        InputCPPNewActivity form = openNext(InputCPPNewActivity.class);
        View alamat = page(form, FragmentAlamatCPP.class);
        // The address page's view is taken before the first page's next button moves the pager to
        // it.
        page(form, FragmentDataPribadiCPP.class).findViewById(R.id.next_btn).performClick();

        // The domicile address is filled from the stored prospect, not typed in by the test.
        assertEquals("Jl. Pejaten Raya No. 20", ((TextView) alamat.findViewById(R.id.address_dom_cpp)).getText().toString());
        // The checkbox toggles the domicile block: the first click hides it, the second shows it
        // again.
        alamat.findViewById(R.id.cbSesuai_KTP).performClick();
        assertEquals(View.GONE, alamat.findViewById(R.id.dom_lo).getVisibility());
        alamat.findViewById(R.id.cbSesuai_KTP).performClick();
        assertEquals(View.VISIBLE, alamat.findViewById(R.id.dom_lo).getVisibility());
    }

    @Test
    public void theValueChainSearchPicksAProspectOfTheBranch() {
        home("00000640", "officer51").findViewById(R.id.check_in).performClick();
        MarketingTindakLanjutProspek plan = openNext(MarketingTindakLanjutProspek.class);
        plan.findViewById(R.id.data_diri).performClick();
        ListView found = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        // The adapter may be unset or still filling while the search request runs, so both cases
        // are waited through.
        waitUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() >= 3);
        String shown = rows(found);
        assertTrue(shown, shown.contains("Rudi Hartono") && shown.contains("Maya Sari") && shown.contains("CV Maju Bersama"));
        click(found, "CV Maju Bersama");
        assertEquals("CV Maju Bersama", plan.<EditText>findViewById(R.id.nama).getText().toString());
    }

    @Test
    public void aNikHeldByAnotherMarketerIsRefusedAndDroppedHere() throws Exception {
        ListCPP cpp = cppList();
        Dialog save = capture(cpp, "013456789012000", "CV Maju Bersama");
        save.findViewById(R.id.btn_ok).performClick();
        String refused = newDialog(save);
        assertTrue(refused, refused.contains("Perhatian !"));
        assertTrue(refused, refused.contains("sudah terdaftar sebagai CPP tenaga pemasar lain\nData akan dihapus"));
        assertNull(db().getCppByNik("013456789012000"));
    }

    @Test
    public void aStaleSessionOnTheProspectOrPreApprovedListLeadsBackToLogin() {
        signIn("00012345", "officer60");
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        String stale = session.getSessionString("token");
        // The token of the first sign-in is written back after the second, so the following
        // requests carry the older one.
        signIn("00012345", "officer60");
        session.saveString("token", stale);
        session.applyChanges();
        session.saveBoolean("online", true);
        session.applyChanges();
        ListCPP cpp = open(ListCPP.class, null);
        // The refused download sends the user to login, closes the list, shows the failure toast
        // and sets the offline flag.
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(cpp.isFinishing());
        assertEquals("Download list CPP gagal", ShadowToast.getTextOfLatestToast());
        assertTrue(session.getSessionBoolean("offline"));

        // The pre-approved list with type "auto" is checked the same way against the same token.
        ListPreApproveActivity loans = open(ListPreApproveActivity.class, new Intent().putExtra("type", "auto"));
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(loans.isFinishing());
        assertEquals("Download list preapprove gagal.", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ pre-approved loans

    /** Automated list, one loan's detail (the server opens its prakarsa) and its pre-screening. */
    private static PreScreeningPreActivity screened(String name) {
        prakarsaMenu("Perpanjangan / Suplesi");
        click(list(openNext(SubMenuSuplesiActivity.class)), "Automated");
        ListPreApproveActivity loans = openNext(ListPreApproveActivity.class);
        // Two automated loans are expected; the list fills once the download ends.
        waitUntil(() -> list(loans).getAdapter().getCount() == 2);
        click(list(loans), name);
        DetailPreApproveActivity detail = openNext(DetailPreApproveActivity.class);
        waitUntil(() -> detail.reff.getText().length() > 0);
        assertEquals(name, detail.nama.getText().toString());
        detail.next.performClick();
        PreScreeningPreActivity screening = openNext(PreScreeningPreActivity.class);
        screening.prescreen_reload.performClick();
        // The wait ends once prescreen_reload is enabled; if the screen disables it during the
        // request, this waits for that request to finish.
        waitUntil(() -> screening.prescreen_reload.isEnabled());
        return screening;
    }

    /** The actions after the pre-screening: AUTOMATED with the total exposure leads to the decision step. */
    private static SendPreApproveActivity automated(PreScreeningPreActivity screening, String eksposur) {
        screening.next.performClick();
        Dialog actions = ShadowDialog.getLatestDialog();
        // For automated loans the action dialog offers three entries in this order; the
        // light-touch list at 632 offers only two.
        assertEquals("AUTOMATED\nTOP UP\nCANCEL\n", rows(actions.findViewById(R.id.list_view)));
        click(actions.findViewById(R.id.list_view), "AUTOMATED");
        EditText total = actions.findViewById(R.id.eksposur);
        total.setText(eksposur);
        actions.findViewById(R.id.btn_send).performClick();
        // An empty exposure keeps the dialog open with an error on the field; 75000000 is then
        // sent, so both callers reach the decision step with that value.
        if (eksposur.isEmpty()) {
            assertEquals("Input dibutuhkan", total.getError().toString());
            assertTrue(actions.isShowing());
            total.setText("75000000");
            actions.findViewById(R.id.btn_send).performClick();
        }
        return openNext(SendPreApproveActivity.class);
    }

    @Test
    public void anAutomatedLoanIsDetailedScreenedAndSentToTheDecisionMaker() {
        SendPreApproveActivity send = automated(screened("Joko Susilo"), "75000000");
        send.send.performClick();
        // After sending, the app returns to the loan list and the notice text tells the outcome.
        assertEquals(ListPreApproveActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("Kirim Prakarsa Berhasil.", send.notif.getText().toString());
        // Once sent, the loan's stored pre-approved item is gone from the local database.
        assertNull(db().getPreApproveItem("095301000123507_pre", "pre"));
    }

    @Test
    public void anAutomatedLoanNeedsItsExposureAndCanBeRejected() {
        SendPreApproveActivity send = automated(screened("Rudi Hartono"), "");
        send.batal.performClick();
        waitUntil(() -> send.notif.getText().length() > 0);
        assertEquals("Kirim Tolak Prakarsa Berhasil.", send.notif.getText().toString());
        assertNull(db().getPreApproveItem("095301000456505_pre", "pre"));
    }

    @Test
    public void lightTouchLoansAreListedAndOneIsToppedUpAsAPrakarsa() {
        prakarsaMenu("Perpanjangan / Suplesi");
        click(list(openNext(SubMenuSuplesiActivity.class)), "Light Touch");
        ListLightTouchActivity loans = openNext(ListLightTouchActivity.class);
        waitUntil(() -> list(loans).getAdapter().getCount() == 2);
        assertTrue(rows(list(loans)).contains("Dewi Lestari") && rows(list(loans)).contains("Hendra Gunawan"));
        click(list(loans), "Dewi Lestari");
        DetailPreApproveActivity detail = openNext(DetailPreApproveActivity.class);
        waitUntil(() -> detail.reff.getText().length() > 0);
        String refno = detail.reff.getText().toString();
        assertEquals("Dewi Lestari", detail.nama.getText().toString());
        // The outstanding balance is shown with thousands separators, here 25,000,000.
        assertEquals("25,000,000", detail.baki.getText().toString());
        detail.next.performClick();
        PreScreeningPreActivity screening = openNext(PreScreeningPreActivity.class);
        screening.prescreen_reload.performClick();
        waitUntil(() -> screening.prescreen_reload.isEnabled());
        screening.next.performClick();
        Dialog actions = ShadowDialog.getLatestDialog();
        assertEquals("TOP UP\nCANCEL\n", rows(actions.findViewById(R.id.list_view)));
        click(actions.findViewById(R.id.list_view), "TOP UP");
        actions.findViewById(R.id.btn_send_topup).performClick();
        SubMenuPrakarsaActivity steps = openNext(SubMenuPrakarsaActivity.class);
        // A top-up opens the prakarsa steps for the same loan: the step menu's id extra equals the
        // reference number shown on the detail.
        assertEquals(refno, steps.getIntent().getStringExtra("id"));
        assertTrue(rows(list(steps)).contains("Data Pribadi"));
    }

    @Test
    public void loansInProcessAreListed() {
        prakarsaMenu("Pinjaman Dalam Proses");
        PinjamanDalamProsesActivity loans = openNext(PinjamanDalamProsesActivity.class);
        // Four loans are expected in process: the two automated and the two light-touch loans from
        // the lists above.
        waitUntil(() -> list(loans).getAdapter().getCount() == 4);
        String shown = rows(list(loans));
        for (String name : new String[]{"Joko Susilo", "Rudi Hartono", "Dewi Lestari", "Hendra Gunawan"}) {
            assertTrue(shown, shown.contains(name));
        }
    }
}
