/*
 * Drives the app's visit, prospect and canvassing screens end to end under Robolectric. Each test
 * clicks views, follows the intent each click started into the next activity, and checks what
 * lands in the local database, the session preferences, toasts and dialogs. Small helpers sign in,
 * open the next screen, fill EditTexts by id and wait for lists or dialogs that fill
 * asynchronously. Composite helpers chain these into a shared path: plan a visit, open its
 * summary, report on it, then send it on from the follow-up menu. State is read back through a
 * fresh DatabaseHelper or SessionManager each time, so every check sees what the app has written
 * by then.
 */
package id.co.pelsavio.brispot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import com.roomorama.caldroid.CaldroidFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import id.co.pelsavio.brispot.fragment.KanfasAlamatFragment;
import id.co.pelsavio.brispot.fragment.ProspekFollowUpFragment;
import id.co.pelsavio.brispot.fragment.kanfasAppointmentFragment;
import id.co.pelsavio.brispot.model.DailyActivity2;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.SessionManager;

/** Visits (LKN), prospects and their follow-up, canvassing. */
@RunWith(RobolectricTestRunner.class)
public class LknTest extends AppTestBase {

    /**
     * Runs before every test, so any photo button finds the camera and storage permissions granted
     * and a content provider registered under MediaStore.AUTHORITY; a test that needs a permission
     * refused revokes it itself afterwards.
     */
    @Before
    public void camera() {
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // ------------------------------------------------------------------ helpers

    /** Signed in at level 51 and online, as the splash leaves it after its downloads, on the home tab. */
    private static MainActivity home() {
        // This path skips the splash, so the session flags the splash would leave are written by
        // hand here.
        signIn("00000640", "officer51");
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // applyChanges must follow saveBoolean before Main is opened, or Main could read the
        // session without the online flag.
        session.saveBoolean("online", true);
        session.applyChanges();
        // A null intent opens Main as the launcher would, with no extras.
        return open(MainActivity.class, null);
    }

    /** From the launcher: the splash downloads the reference lists the prospect wizard reads, then Main. */
    private static MainActivity homeFromLauncher() {
        signIn("00000640", "officer51");
        open(SplashScreenActivity.class, null);
        // A one-element array lets the lambda below hand the started intent back out, because a
        // local captured by a lambda must be effectively final.
        final Intent[] next = new Intent[1];
        // The splash downloads its reference lists before it moves on, so this waits up to 120000
        // ms instead of the base wait's own limit.
        waitUntil(() -> {
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Each poll that finds no started activity yet accepts the latest dialog, so a prompt
            // such as the update question does not hold the splash up.
            if (next[0] == null) confirmLatestDialog();   // "Download versi terbaru?"
            return next[0] != null;
        }, 120000);
        // The splash must hand over to Main and nothing else; the same intent then opens Main so
        // its extras carry over.
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        return open(MainActivity.class, next[0]);
    }

    /**
     * Gives the base waitUntil a longer overall limit: the base wait signals a timeout with
     * AssertionError, so this keeps retrying until millis have passed and then rethrows the last
     * failure. The deadline is checked only after a failed try, so the total can run over by up to
     * one base wait.
     */
    private static void waitUntil(java.util.function.BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            try {
                AppTestBase.waitUntil(condition);
                return;
            } catch (AssertionError e) {
                if (System.currentTimeMillis() > end) throw e;
            }
        }
    }

    /**
     * Clicks a view and opens whatever activity the click started, failing if that is not an
     * instance of the expected class.
     */
    private static <T extends Activity> T tap(Activity from, int viewId, Class<T> expected) {
        from.findViewById(viewId).performClick();
        return openNext(expected);
    }

    /**
     * Takes the intent the app started last and checks its target class name. It then opens the
     * activity from that very intent, so extras such as ids and dates reach the new screen.
     */
    private static <T extends Activity> T openNext(Class<T> expected) {
        Intent next = nextStarted();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(expected, next);
    }

    /**
     * Waits for the adapter count and the laid-out children to both equal n. click() walks child
     * views, and rows exist as children only after layout, so the adapter count alone is not
     * enough.
     */
    private static ListView rows(ListView list, int n) {
        waitUntil(() -> list.getAdapter().getCount() == n && list.getChildCount() == n);
        return list;
    }

    /**
     * Picks the first visible row whose rendered text contains the given substring. For example,
     * with rows "Prakarsa", "Lanjut" and "Batal", the text "Lanjut" matches row 1 and clicks it
     * with that row's adapter id.
     */
    private static void click(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                return;
            }
        }
        // The failure lists the text of every row, so a wrong label shows what the list did hold.
        throw new AssertionError("no row " + text + " in\n" + texts(list));
    }

    /** The list of the menu dialog shown last, once it holds n entries. */
    private static ListView menu(int n) {
        // Reads list_view from the dialog shown last, so this must be called after the action that
        // opened the menu.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        return rows(list, n);
    }

    private static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    private static String dialogText() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** A view of a screen or of one of its pages. */
    private static View find(Object root, int id) {
        // Lets one helper work both on a whole screen and on the root view of a fragment page
        // inside a pager.
        return root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
    }

    /**
     * Throws ClassCastException if the id is not an EditText.
     */
    private static void set(Object root, int id, String value) {
        ((EditText) find(root, id)).setText(value);
    }

    /**
     * Returns null when no error is set, so assertEquals against a message fails clearly instead
     * of throwing NullPointerException.
     */
    private static String error(Object root, int id) {
        CharSequence e = ((TextView) find(root, id)).getError();
        return e == null ? null : e.toString();
    }

    /**
     * Returns the view of the first attached support fragment that is an instance of cls. Pager
     * pages reuse ids such as simpan or alamat, so a search scoped to the page picks the right
     * field.
     */
    private static <T extends Fragment> View page(android.support.v4.app.FragmentActivity a, Class<T> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f.getView();
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    private static void waitForToast(String text) {
        waitUntil(() -> ShadowToast.showedToast(text));
    }

    /**
     * A new helper on each call, so every read reflects what the app has stored so far.
     */
    private static DatabaseHelper db() {
        return new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /** Home "Marketing": plans a visit to a new individual (NIK) or business (NPWP) and opens the day it lands on. */
    private static DetDailyActivity planVisit(MainActivity home, String name, String number, boolean business,
                                              String date, String time) {
        // For this level-51 officer, check_in on home opens the plan screen directly; the level-60
        // officer in the canvassing test gets a menu instead.
        MarketingTindakLanjutProspek plan = tap(home, R.id.check_in, MarketingTindakLanjutProspek.class);
        // Checking the box makes the plan a business, whose number goes in the NPWP field instead
        // of the NIK field.
        if (business) ((CheckBox) plan.findViewById(R.id.cbexistInst)).setChecked(true);
        set(plan, R.id.nama, name);
        set(plan, business ? R.id.npwp : R.id.nik, number);
        set(plan, R.id.sekon, "Perdagangan eceran");     // what the product picker fills
        set(plan, R.id.sekon_hide, "47111");
        set(plan, R.id.alamat, "Jl. Tebet Raya No. 20");
        set(plan, R.id.tgl, date);
        set(plan, R.id.jam_awal, time);
        // Saving the draft sends the plan. On success the app opens the day the visit lands on,
        // which openNext checks.
        plan.findViewById(R.id.draft).performClick();
        return openNext(DetDailyActivity.class);
    }

    /** A day's row opens the visit summary. */
    private static DisplayDataLknActvity visit(DetDailyActivity day, String name) {
        // A day's list fills asynchronously, so this waits for at least one row before searching
        // it by name.
        ListView list = day.findViewById(R.id.list_view);
        waitUntil(() -> list.getChildCount() > 0);
        click(list, name);
        return openNext(DisplayDataLknActvity.class);
    }

    /** The camera: writes a picture where the app asked for it and hands the result back. */
    private static void takePicture(Activity activity) throws Exception {
        // Takes the capture request the photo button started and checks that it is
        // ACTION_IMAGE_CAPTURE.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        // Clears the started activities so that a later nextStarted() does not pick up the camera
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The app chose the output file through EXTRA_OUTPUT. Its parent directories are created
        // because the camera, not the app, would normally write there.
        File f = new File(((Uri) request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        f.getParentFile().mkdirs();
        // Writes a small 64x48 black JPEG with the desktop ImageIO, which the JVM that Robolectric
        // runs on provides.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
        // RESULT_OK with an empty intent is what a camera returns when the picture went to
        // EXTRA_OUTPUT; the app reads the file itself.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
    }

    /** The visit report of a planned visit: personal data with the ID-card photo, then the amount; opens the follow-up menu. */
    private static LknsActivity report(DisplayDataLknActvity visit, String phone, String amount) throws Exception {
        // Page 0 takes the phone number and the ID-card photo; next moves to page 1, which takes
        // the amount and the follow-up note. Saving opens the follow-up menu, whose title the
        // tests find as "Tindak Lanjut".
        LknsActivity lkn = tap(visit, R.id.lkn_btn, LknsActivity.class);
        set(lkn, R.id.no_telepon, phone);
        lkn.findViewById(R.id.bfoto_ktp).performClick();
        takePicture(lkn);
        // The photo must be in place before next, since page 0's checks run on this click.
        lkn.findViewById(R.id.next).performClick();
        set(lkn, R.id.besar_pengajuan, amount);
        set(lkn, R.id.tindak_lanjut_txt, "Ajukan prakarsa");
        lkn.findViewById(R.id.simpan).performClick();
        return lkn;
    }

    /** The follower button of a plan: looks the colleague up by personal number and keeps him. */
    private static void addFollower(Object plan, int button, String pn) {
        // The button opens the follower search. After a search by personal number the app asks for
        // confirmation, and the confirmed follower shows up in the session's "pic" string.
        find(plan, button).performClick();
        ListPengikutActivity followers = openNext(ListPengikutActivity.class);
        set(followers, R.id.term, pn);
        followers.findViewById(R.id.search_btn).performClick();
        // The confirmation dialog may appear only after the search has answered, so confirming is
        // retried until it succeeds.
        waitUntil(AppTestBase::confirmLatestDialog);   // "Simpan Pengikut ?"
        // Waits until the kept follower shows up in the session, because the plan reads its
        // followers from there when it is saved.
        waitUntil(() -> new SessionManager(followers).getSessionString("pic").contains(pn));
    }

    /** Fills every empty field of a form. */
    private static void fill(View v) {
        // Only enabled EditTexts that are still empty get "10", so fields that are prefilled or
        // locked keep their values. This is why a business form filled here stores "10" as its
        // SIUP number.
        if (v instanceof EditText && v.isEnabled() && ((EditText) v).getText().length() == 0) ((EditText) v).setText("10");
        // Recurses through every ViewGroup, so nested layouts and pages inside the root are filled
        // too.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) fill(((ViewGroup) v).getChildAt(i));
    }

    /** A business prospect visited and reported on, its initiation made, and its follow-up plan opened. */
    private static MarketingTindakLanjutProspek businessFollowUp(String name, String npwp, String day, String time, String phone) throws Exception {
        // Starts from the launcher because the business wizard reads reference lists that only the
        // splash downloads. The visit is planned as a business and reported with an amount of
        // 250000000.
        report(visit(planVisit(homeFromLauncher(), name, npwp, true, day, time), name), phone, "250000000");
        // The follow-up menu has three entries; "Prakarsa" sends the prospect on as an initiation,
        // and the toast confirms it.
        click(menu(3), "Prakarsa");
        waitForToast("Berhasil Input Data Prakarsa");
        // After sending, a two-entry menu offers "Lanjut", which opens the plan for the next
        // visit.
        click(menu(2), "Lanjut");
        return openNext(MarketingTindakLanjutProspek.class);
    }

    /**
     * Returns the first stored initiation whose name matches, and fails if there is none.
     */
    private static Prakarsa storedPrakarsa(String name) {
        for (Prakarsa p : db().getAllPrakarsa()) if (name.equals(p.getNama())) return p;
        throw new AssertionError("no prakarsa " + name);
    }

    /** The initiation the stand-in keeps under this refno, asked as the app asks it. */
    private static JSONObject keptInitiation(String refno) throws Exception {
        // SmeTest.initiations() gives what the server keeps; the one whose refno matches is the
        // entry the app's initiation was stored under.
        JSONArray all = SmeTest.initiations();
        for (int i = 0; i < all.length(); i++) if (refno.equals(all.getJSONObject(i).getString("refno"))) return all.getJSONObject(i);
        throw new AssertionError("the stand-in keeps no initiation " + refno);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void prospectsFromVisitsAreListedAndEachOpensItsNextStep() {
        // The prakarsa button lists the officer's prospects, which are downloaded into two rows.
        ListLknProspekActivity prospects = tap(home(), R.id.prakarsa, ListLknProspekActivity.class);
        ListView list = rows(prospects.findViewById(R.id.list_view), 2);
        assertTrue(texts(list).contains("Joko Susilo") && texts(list).contains("Agus Salim"));

        // a prospect with its own visit opens that visit's summary
        click(list, "Joko Susilo");
        DisplayDataLknActvity visit = openNext(DisplayDataLknActvity.class);
        // The summary shows name, address, visit type, then the date and the time as four digits,
        // "1000".
        assertTrue(screen(visit), screen(visit).contains("Joko Susilo\nJl. Raya Pasar Minggu No. 12\nPrakarsa\n2024-06-05 1000\n"));

        // one reached only by an earlier marketing visit opens the plan of its next visit, filled in
        click(list, "Agus Salim");
        // This prospect has no visit of its own, so its row opens the plan screen under the
        // "Prakarsa" title, with name and NIK already filled.
        MarketingTindakLanjutProspek plan = openNext(MarketingTindakLanjutProspek.class);
        assertEquals("Prakarsa", plan.getSupportActionBar().getTitle());
        assertEquals("Agus Salim", ((EditText) plan.findViewById(R.id.nama)).getText().toString());
        assertEquals("3174050101800006", ((EditText) plan.findViewById(R.id.nik)).getText().toString());
    }

    @Test
    public void followUpVisitIsPlannedForAProspect() {
        // Starts from the prospect that has no visit of its own, so its row opens a prefilled
        // plan.
        ListLknProspekActivity prospects = tap(home(), R.id.prakarsa, ListLknProspekActivity.class);
        click(rows(prospects.findViewById(R.id.list_view), 2), "Agus Salim");
        MarketingTindakLanjutProspek plan = openNext(MarketingTindakLanjutProspek.class);
        set(plan, R.id.sekon, "Reparasi kendaraan");
        // The follower is kept before saving, so the stored plan carries his personal number.
        addFollower(plan, R.id.pic, "00012346");
        set(plan, R.id.tgl, "2032-01-12");
        set(plan, R.id.jam_awal, "13:15");
        plan.findViewById(R.id.draft).performClick();

        DetDailyActivity day = openNext(DetDailyActivity.class);
        // The day screen's title is the planned date taken from the plan.
        assertEquals("2032-01-12", ((TextView) day.findViewById(R.id.title_page)).getText().toString());
        DisplayDataLknActvity visit = visit(day, "Agus Salim");
        assertTrue(screen(visit), screen(visit).contains("Prakarsa\n2032-01-12 13:15"));
        DailyActivity2 stored = db().getDailyActivitiesByDate("2032-01-12").get(0);
        // The stored visit keeps the type id the plan was saved with.
        assertEquals("PX7Q2M4B", stored.getIdTipe());
        // A non-empty host id means the server answered the send and gave the visit its number.
        assertFalse(stored.getIdHost().isEmpty());   // the stand-in numbered it
        // pic is a JSON array; the first follower's "pn" must be the personal number that was
        // searched.
        assertEquals("00012346", stored.getPic().optJSONObject(0).optString("pn"));
    }

    @Test
    public void visitReportWithPhotoIsSentOnAsANewLoanInitiation() throws Exception {
        // An individual prospect identified by NIK; false keeps the NIK field.
        DetDailyActivity day = planVisit(home(), "Rina Marlina", "3174056610920005", false, "2032-01-05", "10:00");
        DisplayDataLknActvity visit = visit(day, "Rina Marlina");
        assertTrue(screen(visit).contains("Rina Marlina\nJl. Tebet Raya No. 20\nMarketing\n2032-01-05 10:00"));

        report(visit, "081234567809", "50000000");
        assertTrue(dialogText().contains("Tindak Lanjut"));
        // After the report the prospect is kept locally under its NIK, ready to be sent.
        assertNotNull(db().getCppByNik("3174056610920005"));
        // Resetting clears earlier toasts, so waitForToast only succeeds on one shown by this
        // send.
        ShadowToast.reset();
        click(menu(3), "Prakarsa");
        waitForToast("Berhasil Input Data Prakarsa");
        // the prospect sent on is no longer kept to be sent again
        assertNull(db().getCppByNik("3174056610920005"));

        // the stand-in made it a loan initiation; it is stored with the visit's ID-card photo
        Prakarsa p = storedPrakarsa("Rina Marlina");
        assertEquals("3174056610920005", p.getNik());
        assertEquals("081234567809", db().getPersonalData(p.getId()).getPhone());
        // The ID-card photo of the visit report is copied into a folder named after the initiation
        // id under the app's files dir.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "BRISpot/" + p.getId() + "/prakarsa/ktp.jpg").isFile());
        // The server may keep the amount formatted with separators, so commas and dots are
        // stripped first: "50.000.000" becomes "50000000".
        assertEquals("50000000", keptInitiation(p.getId()).getJSONObject("content_datapengajuan").getString("amount").replaceAll("[,.]", ""));

        // The sent initiation leaves a "Data telah tersimpan." dialog, whose two-entry menu then
        // offers "Lanjut".
        assertTrue(dialogText().contains("Data telah tersimpan."));
        click(menu(2), "Lanjut");
        MarketingTindakLanjutProspek next = openNext(MarketingTindakLanjutProspek.class);
        // The next plan is tied to the new initiation through its id_prakarsa extra.
        assertEquals(p.getId(), next.getIntent().getStringExtra("id_prakarsa"));
        assertEquals("Rina Marlina", ((EditText) next.findViewById(R.id.nama)).getText().toString());
    }

    @Test
    public void theOlderVisitReportKeepsAnIdCardPhotoTakenBeforeStorageIsAllowed() throws Exception {
        DisplayDataLknActvity visit = visit(planVisit(home(), "Rina Marlina", "3174056610920005", false, "2032-01-05", "10:00"), "Rina Marlina");
        // The summary's report button starts a report screen. Its intent is redirected to the
        // older LknActivity so that screen is exercised with the same extras.
        visit.findViewById(R.id.lkn_btn).performClick();
        LknActivity lkn = open(LknActivity.class, nextStarted().setClass(visit, LknActivity.class));
        // Storage is refused before the photo comes back, so the screen must ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        lkn.findViewById(R.id.bfoto_ktp).performClick();
        takePicture(lkn);

        // the officer allows storage when asked
        ShadowActivity.PermissionsRequest asked = shadowOf(lkn).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        lkn.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        String id = lkn.getIntent().getStringExtra("id");
        // Once storage is allowed, the photo taken earlier is saved under the visit's own id.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "BRISpot/" + id + "/ktp.jpg").isFile());
    }

    @Test
    public void businessProspectGetsItsBusinessDataAndAmountFollowedUp() throws Exception {
        // The prospect has been reported on and sent on, and its next plan is open.
        MarketingTindakLanjutProspek plan = businessFollowUp("CV Sinar Jaya", "023456789012000", "2032-02-02", "10:30", "0215550001");
        // The NPWP given at the first plan carries over into the follow-up plan.
        assertEquals("023456789012000", ((EditText) plan.findViewById(R.id.npwp)).getText().toString());
        set(plan, R.id.sekon, "Perdagangan eceran");
        set(plan, R.id.tgl, "2032-02-09");
        set(plan, R.id.jam_awal, "09:00");
        plan.findViewById(R.id.draft).performClick();

        // the prospect's visit opens the business form, which finds the ID-card photo of the visit report
        LknProspekActivity wizard = tap(visit(openNext(DetDailyActivity.class), "CV Sinar Jaya"), R.id.lkn_btn, LknProspekActivity.class);
        View form = page(wizard, ProspekFormFragment.class);
        // The company name comes from the stored prospect, not from typing.
        assertEquals("CV Sinar Jaya", ((EditText) form.findViewById(R.id.nama_perusahaan)).getText().toString());
        set(form, R.id.email, "admin@sinarjaya.example");
        // An explicit e-mail is set first, because fill only touches empty fields and "10" would
        // not pass as an e-mail address.
        fill(form);
        form.findViewById(R.id.lanjut).performClick();
        // Saving the form answers with an AlertDialog once the server replies, so this waits for
        // that dialog type and text.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && dialogText().contains("Berhasil Input Data Prakarsa"));
        String refno = storedPrakarsa("CV Sinar Jaya").getId();
        // "10" is the value fill put into the empty SIUP field, which shows the form was stored
        // under the initiation's refno.
        assertEquals("10", db().getAlamatPrakarsa(refno).getNoSiup());

        // amount, object, reason, history and next plan of the loan
        ViewPager pages = wizard.findViewById(R.id.content_pager);
        // Five clicks on next move the pager from the form page to the follow-up page.
        for (int i = 0; i < 5; i++) wizard.findViewById(R.id.btn_next).performClick();
        View followUp = page(wizard, ProspekFollowUpFragment.class);
        set(followUp, R.id.riwayat_usaha, "Usaha sejak 2015");
        set(followUp, R.id.besar_pengajuan, "250000000");
        set(followUp, R.id.obj_biaya, "Modal kerja");
        set(followUp, R.id.alasan_permohonan, "Tambah stok");
        set(followUp, R.id.tindak_lanjut, "Survey tempat usaha");
        ShadowToast.reset();
        followUp.findViewById(R.id.simpan).performClick();
        // Saving the follow-up moves the pager to page 6. The wait holds the reads below until the
        // save has finished.
        waitUntil(() -> pages.getCurrentItem() == 6);
        // The visit planned on the follow-up's new date keeps the follow-up fields as a JSON
        // detail string.
        JSONObject detail = new JSONObject(db().getDailyActivitiesByDate("2032-02-09").get(0).getDetail());
        assertEquals("Survey tempat usaha", detail.getString("tindak_lanjut"));
        assertEquals("Usaha sejak 2015", detail.getString("riwayat_usaha"));
    }

    @Test
    public void visitIsRescheduledAndAnotherCancelled() throws Exception {
        MainActivity home = home();
        ListLknProspekActivity prospects = tap(home, R.id.prakarsa, ListLknProspekActivity.class);
        click(rows(prospects.findViewById(R.id.list_view), 2), "Joko Susilo");
        RescheduleLknActivity reschedule = tap(openNext(DisplayDataLknActvity.class), R.id.reschedule, RescheduleLknActivity.class);
        // An empty save is refused with an error on the date field, before any time check.
        reschedule.findViewById(R.id.simpan).performClick();
        assertEquals("Inputan dibutuhkan.", error(reschedule, R.id.tgl));
        // today: only a time still to come is allowed
        set(reschedule, R.id.tgl, new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        set(reschedule, R.id.waktu_plan, "00:00");
        reschedule.findViewById(R.id.simpan).performClick();
        assertEquals("tidak bisa", ShadowToast.getTextOfLatestToast());
        set(reschedule, R.id.tgl, "2032-03-03");
        set(reschedule, R.id.waktu_plan, "09:30");
        // A future date and time is accepted. The app then opens the new day, passing it as the
        // "tgl" extra, and the visit is stored under that date.
        reschedule.findViewById(R.id.simpan).performClick();
        waitForToast("Berhasil Reschedule");
        Intent day = nextStarted();
        assertEquals("2032-03-03", day.getStringExtra("tgl"));
        assertEquals("Joko Susilo", db().getDailyActivitiesByDate("2032-03-03").get(0).getNamaDebitur());

        // a marketing visit cancelled from its report's follow-up menu
        DisplayDataLknActvity visit = visit(planVisit(home, "Budi Santoso", "3174051707850007", false, "2032-03-04", "11:00"),
                "Budi Santoso");
        report(visit, "081234567810", "10000000");
        // "Batal" is one of the three entries of the follow-up menu and opens the cancel screen.
        click(menu(3), "Batal");
        BatalLkn1Activity cancel = openNext(BatalLkn1Activity.class);
        cancel.findViewById(R.id.simpan).performClick();
        // The result arrives as an AlertDialog with "Berhasil" once the server answers; its
        // neutral button closes it.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && dialogText().contains("Berhasil"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idling the main looper runs the work the button click posted, so the started calendar
        // screen can be checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DailyActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The cancelled visit is kept but marked done with "1".
        assertEquals("1", db().getDailyActivitiesByDate("2032-03-04").get(0).getIsDone());
    }

    @Test
    public void canvassingRecordsANewProspectWithAddressAndAppointment() {
        // A level-60 officer, whose check_in opens the marketing menu rather than the plan screen.
        signIn("00012345", "officer60");
        MenuPemasaranActivity menu = tap(open(MainActivity.class, null), R.id.check_in, MenuPemasaranActivity.class);
        MapsPemasaranActivity map = tap(menu, R.id.menu7, MapsPemasaranActivity.class);
        // The map's button opens a two-entry menu for choosing the kind of canvassing.
        map.findViewById(R.id.fab).performClick();
        click(menu(2), "Kanfas Perorangan");
        KanfasingActivity kanfas = openNext(KanfasingActivity.class);
        ViewPager pages = kanfas.findViewById(R.id.content_pager);

        // Saving the first page with nothing entered sets an error on NIK and keeps the pager on
        // page 0.
        kanfas.findViewById(R.id.simpan).performClick();
        assertEquals("Inputan diperlukan.", error(kanfas, R.id.nik));
        assertEquals(0, pages.getCurrentItem());
        set(kanfas, R.id.nik, "3174056610920005");
        set(kanfas, R.id.nama, "Rina Marlina");
        set(kanfas, R.id.sekon, "Perdagangan eceran");
        set(kanfas, R.id.sekon_hide, "47111");
        set(kanfas, R.id.telp, "081234567811");
        set(kanfas, R.id.email, "rina@mail.example");
        set(kanfas, R.id.tgl_lahir, "1992-10-26");
        set(kanfas, R.id.tmp_lahir, "Jakarta");
        // With the personal fields set, saving moves the pager to page 1, the address.
        kanfas.findViewById(R.id.simpan).performClick();
        assertEquals(1, pages.getCurrentItem());

        View address = page(kanfas, KanfasAlamatFragment.class);
        // The ids and values are paired by index, so both arrays must keep the same length and
        // order.
        int[] ids = {R.id.alamat, R.id.rt, R.id.rw, R.id.pos, R.id.dati, R.id.prov, R.id.kab, R.id.kec, R.id.kel};
        String[] values = {"Jl. Tebet Timur No. 4", "001", "002", "12820", "0391", "DKI JAKARTA", "JAKARTA SELATAN", "TEBET", "TEBET TIMUR"};
        for (int i = 0; i < ids.length; i++) set(address, ids[i], values[i]);
        address.findViewById(R.id.simpan).performClick();
        assertEquals(2, pages.getCurrentItem());

        View appointment = page(kanfas, kanfasAppointmentFragment.class);
        // The follower is kept before the appointment is saved, so the stored plan carries him.
        addFollower(appointment, R.id.pengikut, "00012346");
        int[] ids2 = {R.id.alamat, R.id.lat, R.id.lon, R.id.tgl_plan, R.id.jam_plan, R.id.prod, R.id.ket};
        String[] values2 = {"Jl. Tebet Timur No. 4", "-6.2330", "106.8560", "2032-05-06", "10:45", "Pinjaman", "Kanfas warung"};
        for (int i = 0; i < ids2.length; i++) set(appointment, ids2[i], values2[i]);
        ShadowToast.reset();
        appointment.findViewById(R.id.simpan).performClick();
        // A successful save finishes the canvassing screen, and the checks below wait for that.
        waitUntil(kanfas::isFinishing);

        DailyActivity2 planned = db().getDailyActivitiesByDate("2032-05-06").get(0);
        assertEquals("Rina Marlina", planned.getNamaDebitur());
        assertEquals("3174056610920005", planned.getNik());
        // The plan time "10:45" is stored without its colon, as "1045".
        assertEquals("1045", planned.getJamPlan());
        assertEquals("00012346", planned.getPic().optJSONObject(0).optString("pn"));
        assertEquals("Jl. Tebet Timur No. 4", db().getCppRecord("").getAlamat());

        // another plan, saved without a follower (the save left none), is kept too
        ShadowToast.reset();
        set(appointment, R.id.jam_plan, "11:45");
        appointment.findViewById(R.id.simpan).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The second save is kept even though no follower is left in the session.
        assertEquals("Daily activity berhasil disimpan", ShadowToast.getTextOfLatestToast());
        // the calendar's download finds both plans already kept: one row each
        tap(open(MainActivity.class, null), R.id.daily_act, DailyActivity.class);
        waitForToast("Download list Daily Activity sukses.");
        assertEquals(2, db().getDailyActivitiesByDate("2032-05-06").size());
    }

    @Test
    public void aPlannedVisitGetsAProspectIdNoStoredProspectHas() {
        // takeTheMonthsCppIds runs before the plan, so the id the new prospect gets is checked
        // against ids already in use.
        takeTheMonthsCppIds();
        planVisit(home(), "Rina Marlina", "3174056610920005", false, "2032-01-06", "10:00");
        // countCpp returns 1 when exactly one stored prospect has the new prospect's id.
        assertEquals(1, db().countCpp(db().getCppByNik("3174056610920005").getId()));
    }

    @Test
    public void aPlanSentAgainAfterANetworkFailureKeepsOneProspect() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The mobile NetworkInfo is saved so it can be restored after the simulated outage.
        android.net.NetworkInfo mobile = cm.getNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE);
        MarketingTindakLanjutProspek plan = tap(home(), R.id.check_in, MarketingTindakLanjutProspek.class);
        set(plan, R.id.nama, "Rina Marlina");
        set(plan, R.id.nik, "3174056610920005");
        set(plan, R.id.sekon, "Perdagangan eceran");
        set(plan, R.id.sekon_hide, "47111");
        set(plan, R.id.alamat, "Jl. Tebet Raya No. 20");
        set(plan, R.id.tgl, "2032-01-06");
        set(plan, R.id.jam_awal, "10:00");
        // With no mobile network, the first send fails and the plan screen shows "Tidak Ada
        // Koneksi Internet".
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, null);
        plan.findViewById(R.id.draft).performClick();
        waitUntil(() -> screen(plan).contains("Tidak Ada Koneksi Internet"));
        // Restoring the network lets the same screen send the plan again without being refilled.
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, mobile);
        plan.findViewById(R.id.draft).performClick();   // sent again, as the failure invites
        openNext(DetDailyActivity.class);
        // Two sends of one plan must leave a single prospect with this NIK.
        assertEquals(1, db().getCppList().stream().filter(p -> "3174056610920005".equals(p.getNik())).count());
    }

    @Test
    public void canvassingAppointmentTakesThePickedPlace() {
        signIn("00012345", "officer60");
        KanfasingActivity kanfas = open(KanfasingActivity.class, null);
        // Two clicks on next move from the first page to the appointment page without saving the
        // earlier pages.
        kanfas.findViewById(R.id.btn_next).performClick();
        kanfas.findViewById(R.id.btn_next).performClick();
        View appointment = page(kanfas, kanfasAppointmentFragment.class);
        // The map button starts a picker for a result. The test answers it with an address and a
        // latitude and longitude as doubles.
        appointment.findViewById(R.id.map).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(kanfas).getNextStartedActivityForResult();
        shadowOf(kanfas).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("address", "Jl. Tebet Barat No. 7")
                .putExtra("latitude", -6.2345).putExtra("longitude", 106.8501));
        assertEquals("Jl. Tebet Barat No. 7", ((EditText) appointment.findViewById(R.id.alamat)).getText().toString());
        // The doubles are shown as plain text: -6.2345 reads "-6.2345".
        assertEquals("-6.2345", ((EditText) appointment.findViewById(R.id.lat)).getText().toString());
        assertEquals("106.8501", ((EditText) appointment.findViewById(R.id.lon)).getText().toString());
    }

    @Test
    public void arkVisitOfAnApplicantIsListedDetailedAndReported() throws Exception {
        // freshBackend gives the server the officer's two applications.
        freshBackend();   // the officer's two applications of the data files
        MainActivity home = home();
        ListLknProspekActivity prospects = tap(home, R.id.prakarsa, ListLknProspekActivity.class);
        // Listing the prospects stores the officer's applications, which the ARK plan later offers
        // to choose from.
        rows(prospects.findViewById(R.id.list_view), 2);   // the officer's applications, now stored
        DailyActivity calendar = tap(home, R.id.daily_act, DailyActivity.class);
        ((CaldroidFragment) calendar.getSupportFragmentManager().findFragmentById(R.id.calendar1)).getCaldroidListener()
                .onSelectDate(new java.text.SimpleDateFormat("yyyy-MM-dd").parse("2032-08-10"), null);
        DetDailyActivity day = openNext(DetDailyActivity.class);
        day.findViewById(R.id.fab).performClick();
        // The day's button opens a menu of four kinds of visit.
        click(menu(4), "Marketing ARK");
        MarketingArkAcitivity plan = openNext(MarketingArkAcitivity.class);
        // The plan's date comes from the selected day.
        assertEquals("2032-08-10", ((EditText) plan.findViewById(R.id.tgl)).getText().toString());

        // the applicant is chosen from the stored applications; his data fill the plan
        plan.findViewById(R.id.data_diri).performClick();
        ListView applicants = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        // Choosing a stored application fills the NIK and sets the activity type to "PRAKARSA
        // ARK".
        click(rows(applicants, 2), "Joko Susilo");
        assertEquals("3174051203850001", ((EditText) plan.findViewById(R.id.nik)).getText().toString());
        assertEquals("PRAKARSA ARK", ((EditText) plan.findViewById(R.id.jenis_kegiatan)).getText().toString());
        set(plan, R.id.sekon, "Perdagangan eceran");     // what the product picker fills
        set(plan, R.id.telp, "081234567813");
        set(plan, R.id.email, "joko.mail.example");
        plan.findViewById(R.id.draft).performClick();
        // An address without "@" is refused with an error on the e-mail field, and the plan is not
        // saved.
        assertEquals("Format Inputan tidak sesuai.", error(plan, R.id.email));
        set(plan, R.id.email, "joko@mail.example");
        plan.findViewById(R.id.draft).performClick();

        LknArkListActivity list = openNext(LknArkListActivity.class);
        ListView ark = list.findViewById(R.id.list_view);
        // Two entries: the applicant's earlier visit and the new plan, which is at position 1.
        waitUntil(() -> ark.getAdapter().getCount() == 2);   // his earlier visit, then this plan
        // performItemClick with a null view still reaches the list's item listener with position
        // and id.
        ark.performItemClick(null, 1, ark.getItemIdAtPosition(1));
        LknArkDetailActivity detail = openNext(LknArkDetailActivity.class);
        // No time was typed, so the plan stores "08.00".
        assertEquals("08.00", db().getDailyActivity(detail.getIntent().getStringExtra("id_daily")).getJamPlan());
        assertTrue(screen(detail), screen(detail).contains("Joko Susilo\nJl. Raya Pasar Minggu No. 12\nLKN ARK\nPinjaman"));

        // the report: personal data, business photo, agreement, then amount and follow-up
        LknArkActivity report = tap(detail, R.id.lkn_btn, LknArkActivity.class);
        assertEquals("Joko Susilo", ((EditText) page(report, DataPribadiLknFragment.class).findViewById(R.id.nama1)).getText().toString());
        report.findViewById(R.id.btn_next).performClick();
        // the photo page's button sends on a prospect record only; an application has none
        page(report, FotoUsahaArkFragment.class).findViewById(R.id.next).performClick();
        assertEquals("Data prospek tidak ditemukan.", ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.btn_next).performClick();
        View amount = page(report, id.co.pelsavio.brispot.fragment.AmountFollowUpFragment.class);
        set(amount, R.id.besar_pengajuan, "75000000");
        set(amount, R.id.tindak_lanjut_txt, "Kunjungan ulang");
        amount.findViewById(R.id.simpan).performClick();
        // Choosing "Prakarsa" from the follow-up menu gives the same toast, so an application is
        // not sent on again.
        click(menu(3), "Prakarsa");   // an application is not sent on again as a new one
        assertEquals("Data prospek tidak ditemukan.", ShadowToast.getTextOfLatestToast());
        // The menu stays open after that refusal, and "ReSchedule" opens the reschedule screen for
        // this visit.
        click(menu(3), "ReSchedule");
        RescheduleLknActivity reschedule = openNext(RescheduleLknActivity.class);
        assertEquals("Joko Susilo", db().getDailyActivity(reschedule.getIntent().getStringExtra("id_daily")).getNamaDebitur());
    }

    @Test
    public void anArkVisitGetsAnIdNoStoredProspectHas() throws Exception {
        // takeTheMonthsCppIds runs first, so the check below sees the ids already in use.
        takeTheMonthsCppIds();
        DailyActivity calendar = tap(home(), R.id.daily_act, DailyActivity.class);
        ((CaldroidFragment) calendar.getSupportFragmentManager().findFragmentById(R.id.calendar1)).getCaldroidListener()
                .onSelectDate(new java.text.SimpleDateFormat("yyyy-MM-dd").parse("2032-08-11"), null);
        openNext(DetDailyActivity.class).findViewById(R.id.fab).performClick();
        click(menu(4), "Marketing ARK");
        // cppId is the id the ARK plan gives its visit; a count of 0 means no stored prospect
        // already has it.
        assertEquals(0, db().countCpp(openNext(MarketingArkAcitivity.class).cppId));
    }

    @Test
    public void prospectContinuedOfflineIsSentOnFromItsArkVisitOnceOnline() throws Exception {
        freshBackend();
        // the level-60 officer's device has no connection: the splash offers offline mode, where the
        // CPP form's Save keeps a new prospect's initiation under the prospect's own id
        signIn("00012345", "officer60");
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo mobile = cm.getNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE);
        // The network is removed before the splash opens, so it offers offline mode instead of
        // downloading.
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, null);
        open(SplashScreenActivity.class, null);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && dialogText().contains("Anda sedang Offline"));
        // Confirming the offline prompt lets the splash go on to Main.
        confirmLatestDialog();   // "Lanjut?"
        MenuPemasaranActivity menu = tap(openNext(MainActivity.class), R.id.check_in, MenuPemasaranActivity.class);
        ListMenuPemasaraActivity lists = tap(menu, R.id.menu1, ListMenuPemasaraActivity.class);
        click(rows(lists.findViewById(R.id.list_view), 2), "Data CPP");
        TakeKTPActivity ktp = tap(openNext(ListCPP.class), R.id.fab, TakeKTPActivity.class);
        // The photo button and the next button are reached as fields of the activity, not through
        // findViewById.
        ktp.bfoto_ktp.performClick();
        takePicture(ktp);
        ktp.next_btn.performClick();
        InputCPPNewActivity form = openNext(InputCPPNewActivity.class);
        View person = page(form, id.co.pelsavio.brispot.fragment.FragmentDataPribadiCPP.class);
        set(person, R.id.nik_cpp, "3276015704910003");
        set(person, R.id.nama_cpp, "Nina Kartika");
        set(person, R.id.klmn_cpp_hide, "P");
        person.findViewById(R.id.next_btn).performClick();
        View address = page(form, id.co.pelsavio.brispot.fragment.FragmentAlamatCPP.class);
        set(address, R.id.address_cpp, "Jl. Margonda Raya No. 10");
        address.findViewById(R.id.next_btn).performClick();
        View status = page(form, id.co.pelsavio.brispot.fragment.FragmentStatusCPP.class);
        set(status, R.id.hp_cpp, "081311112222");
        set(status, R.id.email_cpp, "nina@mail.example");
        set(status, R.id.sektor_cpp_hide, "47111");
        // Saving the form opens a dialog that asks for the amount and the period in months.
        status.findViewById(R.id.save_btn).performClick();
        android.app.Dialog go = ShadowDialog.getLatestDialog();
        ((EditText) go.findViewById(R.id.amount)).setText("25000000");
        ((EditText) go.findViewById(R.id.periode)).setText("24");
        go.findViewById(R.id.btn_ok).performClick();
        String id = db().getCppByNik("3276015704910003").getId();
        // While offline, the initiation is kept under the prospect's own id, so both ids match.
        assertEquals(id, storedPrakarsa("Nina Kartika").getId());

        // back online (the splash at the next sign-in), the level-51 officer plans an ARK visit for it
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, mobile);
        MainActivity home = homeFromLauncher();
        assertTrue(new SessionManager(home).getSessionBoolean("online"));
        DailyActivity calendar = tap(home, R.id.daily_act, DailyActivity.class);
        ((CaldroidFragment) calendar.getSupportFragmentManager().findFragmentById(R.id.calendar1)).getCaldroidListener()
                .onSelectDate(new java.text.SimpleDateFormat("yyyy-MM-dd").parse("2032-08-11"), null);
        openNext(DetDailyActivity.class).findViewById(R.id.fab).performClick();
        click(menu(4), "Marketing ARK");
        MarketingArkAcitivity plan = openNext(MarketingArkAcitivity.class);
        plan.findViewById(R.id.data_diri).performClick();
        // One application is stored, the prospect that was kept offline.
        click(rows(ShadowDialog.getLatestDialog().findViewById(R.id.list_view), 1), "Nina Kartika");
        set(plan, R.id.sekon, "Perdagangan eceran");
        set(plan, R.id.telp, "081311112222");
        plan.findViewById(R.id.draft).performClick();
        ListView ark = openNext(LknArkListActivity.class).findViewById(R.id.list_view);
        waitUntil(() -> ark.getAdapter().getCount() == 1);
        ark.performItemClick(null, 0, ark.getItemIdAtPosition(0));
        LknArkActivity report = tap(openNext(LknArkDetailActivity.class), R.id.lkn_btn, LknArkActivity.class);
        report.findViewById(R.id.btn_next).performClick();

        // the photo page's button sends the prospect on as a new initiation
        page(report, FotoUsahaArkFragment.class).findViewById(R.id.next).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && dialogText().contains("Berhasil Input Data Prakarsa"));
        String refno = null;
        // The new initiation has the same NIK but an id different from the offline one.
        for (Prakarsa p : db().getAllPrakarsa()) if (!p.getId().equals(id) && "3276015704910003".equals(p.getNik())) refno = p.getId();
        assertEquals("3276015704910003", keptInitiation(refno).getString("nik"));
        // Once sent on, the prospect record is marked "submitted".
        assertEquals("submitted", db().getCppRecord(id).getStatus());
    }

    // ------------------------------------------------------------------ rules and errors

    @Test
    public void planAndVisitReportFieldsAreChecked() throws Exception {
        MainActivity home = home();
        MarketingTindakLanjutProspek plan = tap(home, R.id.check_in, MarketingTindakLanjutProspek.class);
        // An empty plan fails first on the name field.
        plan.findViewById(R.id.draft).performClick();
        assertEquals("Inputan dibutuhkan.", error(plan, R.id.nama));
        set(plan, R.id.nama, "Dedi");
        set(plan, R.id.nik, "317405");
        plan.findViewById(R.id.draft).performClick();
        assertEquals("No KTP yang anda isi kurang lengkap", error(plan, R.id.nik));
        ((CheckBox) plan.findViewById(R.id.cbexistInst)).setChecked(true);
        set(plan, R.id.npwp, "0234567");
        plan.findViewById(R.id.draft).performClick();
        assertEquals("No NPWP yang anda isi kurang lengkap", error(plan, R.id.npwp));

        // a second plan at the same day and hour is refused
        DisplayDataLknActvity visit = visit(planVisit(home, "Dedi Kurnia", "3174050505900008", false, "2032-06-07", "08:30"),
                "Dedi Kurnia");
        MarketingTindakLanjutProspek again = tap(home, R.id.check_in, MarketingTindakLanjutProspek.class);
        set(again, R.id.nama, "Lina");
        set(again, R.id.nik, "3174054404910009");
        set(again, R.id.sekon, "Perdagangan eceran");
        set(again, R.id.alamat, "Jl. Lain");
        set(again, R.id.tgl, "2032-06-07");
        set(again, R.id.jam_awal, "08:30");
        // The first plan took this date and time, so a second plan for the same slot is refused
        // with a toast.
        again.findViewById(R.id.draft).performClick();
        assertEquals("Telah Melakukan penjadwalan", ShadowToast.getTextOfLatestToast());

        // the visit report asks for a phone, a well-formed e-mail, then the amount
        LknsActivity lkn = tap(visit, R.id.lkn_btn, LknsActivity.class);
        ViewPager pages = lkn.findViewById(R.id.content_pager);
        // The first page needs a phone before next moves on.
        lkn.findViewById(R.id.next).performClick();
        assertEquals("Inputan dibutuhkan.", error(lkn, R.id.no_telepon));
        set(lkn, R.id.no_telepon, "0812");
        set(lkn, R.id.email, "dedi.mail.example");
        lkn.findViewById(R.id.next).performClick();
        // A malformed e-mail is refused and the pager stays on page 0.
        assertEquals("Format Inputan tidak sesuai.", error(lkn, R.id.email));
        assertEquals(0, pages.getCurrentItem());
        set(lkn, R.id.email, "dedi@mail.example");
        lkn.findViewById(R.id.next).performClick();
        assertEquals(1, pages.getCurrentItem());
        // On page 1, saving without an amount sets an error on the amount field.
        lkn.findViewById(R.id.simpan).performClick();
        assertEquals("Inputan dibutuhkan.", error(lkn, R.id.besar_pengajuan));
    }

    @Test
    public void prospectHeldByAnotherOfficerIsRefusedWithTheServersMessage() throws Exception {
        // 3174052208920004 is a CPP of officer 00012345 at the stand-in
        DisplayDataLknActvity visit = visit(planVisit(home(), "Rudi Hartono", "3174052208920004", false, "2032-07-08", "14:00"),
                "Rudi Hartono");
        // The NIK given here is already held by another officer at the server.
        report(visit, "081234567812", "20000000");
        click(menu(3), "Prakarsa");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && dialogText().contains("Perhatian"));
        // The server's own message is shown, and the refused data are dropped from the device.
        assertTrue(dialogText(), dialogText().contains("NIK 3174052208920004 sudah terdaftar sebagai CPP tenaga pemasar lain\nData akan dihapus"));
        assertTrue(db().getAllPrakarsa().isEmpty());
    }

    @Test
    public void staleSessionLeadsBackToLogin() {
        MainActivity home = home();
        SessionManager session = new SessionManager(home);
        String stale = session.getSessionString("token");
        // Signing in again gives the session a new token. Writing the old one back makes the next
        // request use a token the server no longer accepts.
        signIn("00000640", "officer51");   // the same user signs in elsewhere: this token goes stale
        session.saveString("token", stale);
        session.applyChanges();
        // The list's download fails on the old token. The app then goes to login, finishes the
        // list screen, sets the offline flag and shows a failure toast.
        ListLknProspekActivity prospects = tap(home, R.id.prakarsa, ListLknProspekActivity.class);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(prospects.isFinishing());
        assertTrue(session.getSessionBoolean("offline"));
        assertEquals("Download list prakarsa gagal.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void prospectsAreListedAgainWhenTheOfficerComesBack() {
        ListLknProspekActivity prospects = tap(home(), R.id.prakarsa, ListLknProspekActivity.class);
        // The first visit to the list downloads and stores the prospects.
        rows(prospects.findViewById(R.id.list_view), 2);
        // back from a prospect's visit the list is recreated, its download flag used up
        ListLknProspekActivity again = open(ListLknProspekActivity.class, null);
        ListView list = again.findViewById(R.id.list_view);
        // The count is read with no wait, so the recreated screen fills its adapter as it is
        // created.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void businessFormShowsAndKeepsItsStoredDatesWorkerCountAndEmail() throws Exception {
        MarketingTindakLanjutProspek plan = businessFollowUp("CV Tunas Baru", "034567890123000", "2032-02-03", "11:30", "0215550002");
        set(plan, R.id.sekon, "Perdagangan eceran");
        set(plan, R.id.tgl, "2032-02-10");
        set(plan, R.id.jam_awal, "09:30");
        plan.findViewById(R.id.draft).performClick();

        // what an earlier save of the business form left for this prospect
        String refno = storedPrakarsa("CV Tunas Baru").getId();
        // The stored business data are changed by hand, as an earlier save of the form would leave
        // them.
        id.co.pelsavio.brispot.model.AlamatPrakarsa stored = db().getAlamatPrakarsa(refno);
        stored.setJmlTenagaKerja("12");
        stored.setTglKadaluarsaSiup("2033-01-31");
        stored.setTglTerbitTdp("2019-03-01");
        stored.setTglKadaluarsaTdp("2034-02-28");
        db().saveAlamatPrakarsa(stored);

        LknProspekActivity wizard = tap(visit(openNext(DetDailyActivity.class), "CV Tunas Baru"), R.id.lkn_btn, LknProspekActivity.class);
        View form = page(wizard, ProspekFormFragment.class);
        // The form shows the stored worker count and expiry dates when it opens.
        assertEquals("12", ((EditText) form.findViewById(R.id.jml_tenaga_kerja)).getText().toString());
        assertEquals("2033-01-31", ((EditText) form.findViewById(R.id.tgl_kadaleluarsa_siup)).getText().toString());
        assertEquals("2034-02-28", ((EditText) form.findViewById(R.id.tgl_kadaleluarsa_tdp)).getText().toString());

        set(form, R.id.email, "admin@tunasbaru.example");
        // fill only touches empty fields, so the stored dates and count survive the save and are
        // checked again below.
        fill(form);
        form.findViewById(R.id.lanjut).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && dialogText().contains("Berhasil Input Data Prakarsa"));
        id.co.pelsavio.brispot.model.AlamatPrakarsa saved = db().getAlamatPrakarsa(refno);
        assertEquals("12", saved.getJmlTenagaKerja());
        assertEquals("2033-01-31", saved.getTglKadaluarsaSiup());
        assertEquals("2034-02-28", saved.getTglKadaluarsaTdp());
        assertEquals("admin@tunasbaru.example", saved.getEmail());
    }

    @Test
    public void arkVisitOfACustomerTypedInIsSaved() throws Exception {
        // A visit for a customer typed in by hand, without choosing a stored application.
        DailyActivity calendar = tap(home(), R.id.daily_act, DailyActivity.class);
        ((CaldroidFragment) calendar.getSupportFragmentManager().findFragmentById(R.id.calendar1)).getCaldroidListener()
                .onSelectDate(new java.text.SimpleDateFormat("yyyy-MM-dd").parse("2032-08-12"), null);
        openNext(DetDailyActivity.class).findViewById(R.id.fab).performClick();
        click(menu(4), "Marketing ARK");
        MarketingArkAcitivity plan = openNext(MarketingArkAcitivity.class);
        set(plan, R.id.nama, "Siti Aminah");
        set(plan, R.id.sekon, "Perdagangan eceran");
        set(plan, R.id.alamat, "Jl. Kemang Raya No. 7");
        set(plan, R.id.telp, "081234567814");
        set(plan, R.id.email, "siti@mail.example");
        set(plan, R.id.jam, "09:00");
        plan.findViewById(R.id.draft).performClick();
        openNext(LknArkListActivity.class);
        // Saving opens the ARK list, and the plan is stored under the day chosen on the calendar.
        assertEquals("Siti Aminah", db().getDailyActivitiesByDate("2032-08-12").get(0).getNamaDebitur());
    }
}
