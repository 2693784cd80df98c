/*
 * Drives the collateral screens end to end under Robolectric against a backend reached over HTTP
 * at the app.url system property. Helpers sign in, walk the menus to a collateral list, open a
 * form from the add button or a row's action dialog, fill it, send it and wait for it to finish;
 * tests then check the local database, the photo files and what the backend returns. The parameter
 * lists downloaded by the first startApp are kept as database bytes in a static field, and later
 * starts write them back instead of running the splash. Toasts, dialogs and started intents are
 * read from Robolectric's shadows.
 */
package id.co.pelsavio.brispot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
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

import id.co.pelsavio.brispot.model.Agunan;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.SessionManager;

/** Collateral lists, the survey of each kind, edit and delete, managed collateral and survey requests. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AgunanTest.DeviceToast.class)
public class AgunanTest extends AppTestBase {

    /** Joko Susilo's SME initiation (user 00000640); the backend keeps a vehicle and a plot of land for it. */
    static final String JOKO = "KD6E93IF", JOKO_NIK = "3174051203850001";

    // ------------------------------------------------------------------ the device

    /** A device shows a toast of no text (the surveys' upload tasks make one) as an empty toast; Robolectric's throws. */
    @Implements(android.widget.Toast.class)
    public static class DeviceToast extends ShadowToast {
        /**
         * Replaces a null text with an empty string before delegating, so a toast made without
         * text is recorded as empty and a test can wait for that empty text.
         */
        @Implementation
        protected static android.widget.Toast makeText(android.content.Context context, CharSequence text, int duration) {
            return ShadowToast.makeText(context, text == null ? "" : text, duration);
        }
    }

    /**
     * Runs before each test: registers MediaScanner under the MediaStore authority and grants
     * camera, storage and location permissions, so the forms' camera, file and location steps run
     * without a permission prompt.
     */
    @Before
    public void device() {
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    // ------------------------------------------------------------------ helpers

    /** The app database as the splash left it after downloading the parameter lists (first start only). */
    private static byte[] downloadedLists;

    /** Signs in and lets the splash download the parameter lists, up to Main (once; later starts reuse them). */
    static void startApp(String user, String password) {
        signIn(user, password);
        File db = RuntimeEnvironment.getApplication().getDatabasePath("MyBRISPOT");
        try {
            // On later starts the saved database bytes are written back and the online flag is set
            // by hand, because no splash runs.
            if (downloadedLists != null) {
                // The databases folder may not exist yet in a fresh test application, and
                // Files.write does not create it.
                db.getParentFile().mkdirs();
                Files.write(db.toPath(), downloadedLists);
                SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
                session.saveBoolean("online", true);
                // Without applyChanges the online flag would not be persisted for the activities
                // that read the session.
                session.applyChanges();
                return;
            }
            open(SplashScreenActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
            waitUntil(AppTestBase::confirmLatestDialog);   // the stored lists are older than the server's: download them
            assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
            // The bytes are saved only after Main was started, so a failed first download leaves
            // downloadedLists null and the next test tries the splash again.
            downloadedLists = Files.readAllBytes(db.toPath());
        } catch (java.io.IOException e) {
            // The checked IOException becomes an AssertionError, so callers and tests need not
            // declare it.
            throw new AssertionError(e);
        }
    }

    /**
     * Fails on the class name if another screen was started next, so a skipped or extra screen
     * shows up where it happens.
     */
    static <T extends Activity> T openNext(Class<T> expected) {
        Intent next = nextStarted();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(expected, next);
    }

    /**
     * Waits for an adapter with at least n rows and returns the same list, so a call can be
     * chained; n = 1 waits for any row.
     */
    static ListView rows(ListView list, int n) {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= n);
        return list;
    }

    /** The text of every row of the list, shown or not. */
    static String rowTexts(ListView list) {
        // Each position's row is built fresh from the adapter instead of read from the list's
        // children, so rows scrolled out of view are included.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            sb.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return sb.toString();
    }

    /** Clicks the row of the list (shown or not) that shows the text. */
    static void click(ListView list, String text) {
        // The first row whose text contains the text wins. The shown child is preferred; its index
        // is the position minus the first visible one (position 7 with 5 first visible is child
        // 2), and when the row is off screen the freshly built row is passed instead.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                View shown = list.getChildAt(i - list.getFirstVisiblePosition());
                list.performItemClick(shown != null ? shown : row, i, list.getItemIdAtPosition(i));
                return;
            }
        }
        // The message lists every row's text, so a missing row can be told from a misspelt one.
        throw new AssertionError("no row " + text + " in\n" + rowTexts(list));
    }

    /** The list of the dialog shown last (the app's list dialogs and the support AlertDialog's items). */
    static ListView dialogList() {
        // The looper is idled first so the dialog's list is filled before it is read; support
        // AlertDialogs expose their own list, the app's dialogs hold one under list_view.
        Dialog d = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        return rows(d instanceof android.support.v7.app.AlertDialog ? ((android.support.v7.app.AlertDialog) d).getListView()
                : (ListView) d.findViewById(R.id.list_view), 1);
    }

    /** Picks an option of the drop-down list shown last. */
    static void pick(String option) {
        // The first ListView found depth first in the latest popup's content is taken as the
        // drop-down's list.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(rows(find(content, ListView.class), 1), option);
    }

    /** In the search dialog shown last: types the term and picks the row that shows the text. */
    static void choose(String term, String row) {
        // The search term is typed before the row is clicked, and the dialog must be closed
        // afterwards, which the assertion checks.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.search_field)).setText(term);
        click(d.findViewById(R.id.list_view), row);
        assertFalse(d.isShowing());
    }

    /**
     * Depth first: the view itself if it matches, else the first match among its children in
     * order, else null.
     */
    static <V extends View> V find(View v, Class<V> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            V found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Types a value into every field of the form still empty (numbers and text alike take it). */
    static void fillTheRest(View v) {
        // Only enabled, empty fields get "10", so values set before and disabled fields are kept;
        // "10" parses as a number and is non-empty text, so numeric and text fields both pass.
        if (v instanceof EditText && v.isEnabled() && ((EditText) v).getText().length() == 0) ((EditText) v).setText("10");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) fillTheRest(((ViewGroup) v).getChildAt(i));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /** Tags the location picked on the map, takes a photo with the camera and takes the address of the ID card. */
    static void locateAndPhotograph(Activity form) throws Exception {
        // Answers the map request with fixed coordinates through receiveResult, then checks the
        // latitude shown on the form.
        form.findViewById(R.id.tag_lokasi).performClick();
        ShadowActivity.IntentForResult map = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MapsActivity.class.getName(), map.intent.getComponent().getClassName());
        shadowOf(form).receiveResult(map.intent, Activity.RESULT_OK,
                new Intent().putExtra("latitude", "-6.2925").putExtra("longitude", "106.8235"));
        assertEquals("-6.2925", text(form, R.id.vlatitude));

        form.findViewById(R.id.bCapture).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera intent's EXTRA_OUTPUT names the file, so a 40 by 30 JPEG is written there
        // before the OK result, which carries no data since the form is given the image by its
        // path.
        File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);

        CheckBox ktp = form.findViewById(R.id.cbSesuai_KTP);
        // Forms without the ID-card checkbox skip this step.
        if (ktp != null) ktp.setChecked(true);
    }

    /** The photos kept on the device for the collateral. */
    static String[] photos(String prakarsa, String agunan) {
        // File.list returns null when the folder is missing, so that case becomes an empty array
        // and a count of 0 can be asserted.
        String[] names = new File(RuntimeEnvironment.getApplication().getFilesDir(), "BRISpot/" + prakarsa + "/agunan/" + agunan).list();
        return names == null ? new String[0] : names;
    }

    /**
     * A new helper on each call reads whatever the activities have written so far.
     */
    static DatabaseHelper db() {
        return new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /** What the backend keeps, asked as the app asks it (a form post with the session's token). */
    static String backend(String path, String form) {
        // POSTs the form body to app.url plus the path with the session's bearer token and returns
        // the body as UTF-8; an I/O error, including getInputStream's exception on an error
        // status, fails the test.
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.url") + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Authorization", "Bearer " + new SessionManager(RuntimeEnvironment.getApplication()).getSessionString("token"));
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The collateral the backend keeps for the initiation under the app's local id. */
    static JSONObject kept(String refno, String localId) throws Exception {
        // Lists every initiation through inquiryPrakarsa, then looks only in the one whose refno
        // matches for collateral whose additional_content.id_lokal equals the local id.
        JSONArray initiations = new JSONObject(backend("/service_mobile",
                "request=" + URLEncoder.encode("{\"requestMethod\":\"inquiryPrakarsa\"}", "UTF-8"))).getJSONArray("responseData");
        for (int i = 0; i < initiations.length(); i++) {
            JSONArray collateral = initiations.getJSONObject(i).optJSONArray("content_dataagunan");
            // The loop condition also skips other refnos and initiations without
            // content_dataagunan, so neither throws.
            for (int j = 0; refno.equals(initiations.getJSONObject(i).getString("refno")) && collateral != null && j < collateral.length(); j++) {
                JSONObject added = collateral.getJSONObject(j).optJSONObject("additional_content");
                if (added != null && localId.equals(added.optString("id_lokal"))) return collateral.getJSONObject(j);
            }
        }
        throw new AssertionError("the backend keeps no collateral " + localId + " for " + refno);
    }

    /** The names of the photos the backend keeps for the debtor. */
    static String photosOnTheBackend(String nik) {
        // The raw response text is returned, and callers search it with contains.
        return backend("/restws_app/inquiry_list_image", "ktp=" + nik);
    }

    /** Level 51: signed in, Beranda. */
    static MainActivity smeHome() {
        startApp("00000640", "officer51");
        return open(MainActivity.class, null);
    }

    /** Beranda, Agunan: the worklist downloaded from the plan. */
    static ListAgunanSmeNewActivity smeWorklist(MainActivity home) {
        // Toasts are reset first so the wait below cannot match a success toast left by an earlier
        // download, as when a test opens the worklist twice.
        ShadowToast.reset();
        home.findViewById(R.id.agunan_brins_nonbrins).performClick();
        ListAgunanSmeNewActivity worklist = openNext(ListAgunanSmeNewActivity.class);
        waitUntil(() -> "Download list prakarsa sukses.".equals(ShadowToast.getTextOfLatestToast()));
        return worklist;
    }

    /** Level 51: Joko Susilo's collateral, opened from the worklist. */
    static ListAgunanSME jokosCollateral() {
        // The worklist row is matched by the debtor's name, and the collateral list of that debtor
        // opens next.
        click(smeWorklist(smeHome()).findViewById(R.id.list_view), "Joko Susilo");
        return openNext(ListAgunanSME.class);
    }

    /** Level 60: the initiation's step menu, Survey Agunan. */
    static ListAgunan collateralOf(String debtor) {
        // Walks the marketing menu, the initiation menu and the list of new initiations to the
        // step menu, then opens its collateral survey list.
        MenuPemasaranActivity menu = open(MenuPemasaranActivity.class, null);
        menu.findViewById(R.id.menu2).performClick();
        MenuPrakarsaActivity prakarsa = openNext(MenuPrakarsaActivity.class);
        click(prakarsa.findViewById(R.id.list_view), "Prakarsa Baru");
        ListPrakarsaBaru initiations = openNext(ListPrakarsaBaru.class);
        click(rows(initiations.findViewById(R.id.list_view), 1), debtor);
        SubMenuPrakarsaActivity steps = openNext(SubMenuPrakarsaActivity.class);
        click(steps.findViewById(R.id.list_view), "Survey Agunan");
        return openNext(ListAgunan.class);
    }

    /** The list's add button, the kind, then how: "Isi Sendiri" or "Request". */
    static <T extends Activity> T add(Activity list, String kind, String how, Class<T> screen) {
        // The add button shows two dialogs in turn: the kind of collateral, then how to handle it.
        list.findViewById(R.id.fab).performClick();
        click(dialogList(), kind);
        click(dialogList(), how);
        return openNext(screen);
    }

    /**
     * Clicking a row opens a dialog of actions; the chosen action must open the given screen.
     */
    static <T extends Activity> T action(ListView list, String row, String action, Class<T> screen) {
        click(list, row);
        click(dialogList(), action);
        return openNext(screen);
    }

    /**
     * A send counts as done when the form finishes, which waitUntil waits for while the send runs.
     */
    static void sent(Activity form, int button) {
        form.findViewById(button).performClick();
        waitUntil(form::isFinishing);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void smeWorklistFromThePlanOpensTheDebtorsCollateral() {
        MainActivity home = smeHome();
        smeWorklist(home);
        ListAgunanSmeNewActivity worklist = smeWorklist(home);   // downloaded a second time
        ListView debtors = worklist.findViewById(R.id.list_view);
        // rowTexts is passed as the message so a failure shows every row.
        assertTrue(rowTexts(debtors), rowTexts(debtors).contains("Joko Susilo") && rowTexts(debtors).contains("Agus Salim"));

        ((EditText) worklist.findViewById(R.id.term)).setText("jok");
        // Typing into the term field filters the list; "jok" leaves a single debtor.
        assertEquals(1, debtors.getAdapter().getCount());
        worklist.findViewById(R.id.clear_btn).performClick();
        assertTrue(rowTexts(debtors), rowTexts(debtors).contains("Agus Salim"));

        click(debtors, "Joko Susilo");
        ListAgunanSME list = openNext(ListAgunanSME.class);
        String rows = rowTexts(rows(list.findViewById(R.id.list_view), 2));
        assertTrue(rows, rows.contains("Atas Nama : Joko Susilo"));
        // each collateral the backend keeps is listed once
        assertEquals(rows, 1, rows.split("Deskripsi : Mobil boks Suzuki Carry 2019", -1).length - 1);
        assertEquals(rows, 1, rows.split("Deskripsi : Tanah kosong Jl. Kebagusan", -1).length - 1);
    }

    @Test
    public void eachKindIsSurveyedWithItsMapLocationAndPhotoAndSent() throws Exception {
        ListAgunanSME list = jokosCollateral();
        list.findViewById(R.id.fab).performClick();
        // The add dialog offers six kinds in this order.
        assertEquals("Rumah Tinggal\nKendaraan\nTanah\nBangunan\nProperti Komersial\nAgunan Brins\n", rowTexts(dialogList()));
        // Dismissed so the add in the loop reads a fresh dialog instead of this one.
        ShadowDialog.getLatestDialog().dismiss();

        // Each row is the label, the form's class and the type the backend stores; null marks the
        // one kind that is saved with simpan and not looked up on the backend.
        Object[][] kinds = {{"Rumah Tinggal", SurveyAgunanTanahRumahTinggalSMEActivity.class, "agunan_tanah_rumah_tinggal"},
                {"Kendaraan", SurveyAgunanKendaraanSMEActivity.class, "agunan_kendaraan"},
                {"Tanah", SurveyAgunanTanahSMEActivity.class, "agunan_tanah"},
                {"Bangunan", SurveyAgunanBangunanSMEActivity.class, "agunan_bangunan"},
                {"Properti Komersial", SurveyAgunanPropertiKomersialSMEActivity.class, "agunan_properti_komersial"},
                {"Agunan Brins", SurveyAgunanBrinsActivity.class, null}};
        for (Object[] kind : kinds) {
            @SuppressWarnings("unchecked")
            Activity form = add(list, (String) kind[0], "Isi Sendiri", (Class<Activity>) kind[1]);
            // The form's local id comes from its intent and is used to find the stored collateral
            // and its photos.
            String id = form.getIntent().getStringExtra("id_agunan");
            locateAndPhotograph(form);
            // The vehicle classification is a drop-down that fillTheRest cannot fill, so it is
            // picked first.
            if (kind[0].equals("Kendaraan")) {
                form.findViewById(R.id.klasifikasi_kendaraan).performClick();
                pick("Mobil Bekas");
            }
            fillTheRest(form.getWindow().getDecorView());
            sent(form, kind[2] == null ? R.id.simpan : R.id.kirim);

            Agunan stored = db().getAgunan(id);
            assertEquals(JOKO, stored.getIdPrakarsa());
            assertEquals("-6.2925", stored.getLocation().getString("latitude"));
            // Exactly one photo, the one taken by locateAndPhotograph.
            assertEquals(1, photos(JOKO, id).length);
            if (kind[2] != null) {
                assertTrue(db().getAgunan(id).getIdHost().startsWith("AG"));   // the backend's id for it
                assertEquals(kind[2], kept(JOKO, id).getString("tipe"));
                // The photos go up after the data, so this waits until the backend lists a photo
                // under the collateral's folder.
                waitUntil(() -> photosOnTheBackend(JOKO_NIK).contains("agunan/" + id + "/"));
            }
        }
    }

    @Test
    public void anSmeCollateralIsSentOnceThoughItsPhotosGoAfterTheData() throws Exception {
        SurveyAgunanBangunanSMEActivity building = add(jokosCollateral(), "Bangunan", "Isi Sendiri", SurveyAgunanBangunanSMEActivity.class);
        locateAndPhotograph(building);
        fillTheRest(building.getWindow().getDecorView());
        sent(building, R.id.kirim);
        waitUntil(() -> "".equals(ShadowToast.getTextOfLatestToast()));   // the photo upload's toast, after the data's
        // The count after the photo upload's toast is the baseline for any later toast.
        int shown = ShadowToast.shownToastCount();
        java.util.concurrent.FutureTask<Void> queuedSends = new java.util.concurrent.FutureTask<>(() -> null);
        // A no-op task on the serial executor runs only after every task queued before it, so get
        // returns once any send queued by the photo upload has run.
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(queuedSends);   // runs after any send the photo upload queued
        queuedSends.get();
        // Idling the main looper delivers the toasts such a send would post.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the data is not sent again", "", ShadowToast.getTextOfLatestToast());
        // Equal counts prove no toast was shown after the baseline.
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void aLoneDecimalPointTypedIntoAnSmeAreaWaitsForItsDigits() {
        SurveyAgunanBangunanSMEActivity building = add(jokosCollateral(), "Bangunan", "Isi Sendiri", SurveyAgunanBangunanSMEActivity.class);
        ((EditText) building.findViewById(R.id.harga_tanah_permeter)).setText("2000000");
        ((EditText) building.findViewById(R.id.luas_tanah)).setText(".");
        ((EditText) building.findViewById(R.id.luas_tanah)).setText(".5");
        // The lone "." is followed by ".5", so the land value is 0.5 × 2,000,000 = 1,000,000,
        // shown with grouping commas.
        assertEquals("1,000,000", text(building, R.id.npw_tanah));
    }

    @Test
    public void aLoneDecimalPointLeftInTheAreaCountsAsNoAreaWhenThePriceIsTyped() {
        SurveyAgunanTanahRumahTinggalSMEActivity home = add(jokosCollateral(), "Rumah Tinggal", "Isi Sendiri", SurveyAgunanTanahRumahTinggalSMEActivity.class);
        ((EditText) home.findViewById(R.id.luas_tanah)).setText(".");
        ((EditText) home.findViewById(R.id.harga_tanah_permeter)).setText("2000000");
        // The price is typed after the lone "."; the field reformats its own number with grouping
        // commas.
        assertEquals("2,000,000", text(home, R.id.harga_tanah_permeter));
        // The lone "." counts as area 0, so the land value is 0 × 2,000,000 = 0.
        assertEquals("0", text(home, R.id.npw_tanah));
    }

    @Test
    public void editOpensTheFormOfTheCollateralsKindAndDeleteRemovesIt() throws Exception {
        ListAgunanSME list = jokosCollateral();
        // Two rows are waited for, one per collateral the backend keeps for the debtor.
        ListView rows = rows(list.findViewById(R.id.list_view), 2);

        // Edit opens the form of the row's kind, filled from what is stored.
        SurveyAgunanKendaraanSMEActivity vehicle = action(rows, "Mobil boks", "Edit", SurveyAgunanKendaraanSMEActivity.class);
        assertEquals("Suzuki", text(vehicle, R.id.merk));
        assertEquals("Mobil Bekas", text(vehicle, R.id.klasifikasi_kendaraan));
        ((EditText) vehicle.findViewById(R.id.warna)).setText("Hitam");
        sent(vehicle, R.id.simpan);
        // The saved color is read from the stored details under the collateral's local id.
        assertEquals("Hitam", db().getAgunan("00000640-1717200000101").getDetails().getString("warna"));

        SurveyAgunanTanahSMEActivity land = action(rows, "Tanah kosong", "Edit", SurveyAgunanTanahSMEActivity.class);
        assertEquals("SHM 1234/Kebagusan", text(land, R.id.nomor_sertifikat));

        click(rows, "Tanah kosong");
        // Hapus removes the collateral from the local database.
        click(dialogList(), "Hapus");
        assertNull(db().getAgunan("00000640-1717200000102"));
        // The list is opened again with its own intent, so its rows are read afresh.
        String left = rowTexts(open(ListAgunanSME.class, list.getIntent()).findViewById(R.id.list_view));
        assertTrue(left, left.contains("Mobil boks") && !left.contains("Tanah kosong"));
    }

    @Test
    public void anInitiationsCollateralIsEditedInItsOwnFormAndDeleted() {
        // A level-60 officer reaches collateral through the initiation's step menu.
        startApp("00012345", "officer60");
        ListAgunan list = collateralOf("Dewi Lestari");
        ListView rows = rows(list.findViewById(R.id.list_view), 2);
        assertTrue(rowTexts(rows), rowTexts(rows).contains("Sepeda motor Honda Beat 2021") && rowTexts(rows).contains("Kios Pasar Kalibata Blok A2"));

        SurveyAgunanKendaraanActivity vehicle = action(rows, "Sepeda motor", "Edit", SurveyAgunanKendaraanActivity.class);
        // The vehicle's form gets the local id of the row edited.
        assertEquals("00012345-1717200000103", vehicle.getIntent().getStringExtra("id_agunan"));
        assertEquals("Honda", text(vehicle, R.id.merk));

        click(rows, "Kios Pasar");
        click(dialogList(), "Hapus");
        // The deleted kiosk is gone from the local database and, below, from the reopened list.
        assertNull(db().getAgunan("00012345-1717200000104"));
        String left = rowTexts(open(ListAgunan.class, list.getIntent()).findViewById(R.id.list_view));
        assertTrue(left, left.contains("Sepeda motor") && !left.contains("Kios Pasar"));
    }

    @Test
    public void savingsCollateralIsTakenFromTheAccountInquiry() throws Exception {
        startApp("00012345", "officer60");
        ListAgunan list = collateralOf("Yuliana Putri");   // her loan is backed by savings (product 12)
        list.findViewById(R.id.fab).performClick();
        // For a loan backed by savings only savings and deposits are offered.
        assertEquals("Simpanan\nDeposito\n", rowTexts(dialogList()));
        click(dialogList(), "Simpanan");
        SimpananActivity savings = openNext(SimpananActivity.class);

        // Saving before any inquiry is refused with a toast.
        savings.findViewById(R.id.simpan).performClick();
        assertEquals("Mohon inquiry rekening terlebih dahulu.", ShadowToast.getTextOfLatestToast());
        savings.findViewById(R.id.inquiry).performClick();
        // An inquiry with no account number sets an error on the field.
        assertEquals("Token cant be empty", error(savings, R.id.norek));
        ((EditText) savings.findViewById(R.id.norek)).setText("095301000999999");
        savings.findViewById(R.id.inquiry).performClick();
        // An account unknown to the backend is reported in a toast.
        waitUntil(() -> "Rekening 095301000999999 tidak ditemukan".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) savings.findViewById(R.id.norek)).setText("095301000812504");
        savings.findViewById(R.id.inquiry).performClick();
        waitUntil(() -> text(savings, R.id.nama).equals("Yuliana Putri"));
        // The inquiry fills the name and the balance.
        assertEquals("62000000", text(savings, R.id.bal));
        ((CheckBox) savings.findViewById(R.id.cbSesuai_KTP)).setChecked(true);
        savings.findViewById(R.id.status_bukti_kepemilikan).performClick();
        pick("Milik Sendiri");
        ((EditText) savings.findViewById(R.id.deskripsi_agunan)).setText("Tabungan Yuliana Putri");
        ((EditText) savings.findViewById(R.id.atas_nama)).setText("Yuliana Putri");
        sent(savings, R.id.simpan);

        Agunan stored = db().getAgunan(savings.getIntent().getStringExtra("id_agunan"));
        assertEquals("Simpanan", stored.getTipeAgunan());
        assertEquals("095301000812504", stored.getDetails().getString("rekening"));
        // The address was never typed, so it must have come from the account inquiry.
        assertEquals("Jl. Duren Tiga Raya No. 21", stored.getDetails().getString("alamat_agunan"));
        assertTrue(rowTexts(open(ListAgunan.class, list.getIntent()).findViewById(R.id.list_view)).contains("Tabungan Yuliana Putri"));
    }

    @Test
    public void aCollateralSurveyIsRequestedFromAnotherUnit() throws Exception {
        startApp("00012345", "officer60");
        RequestAgunanActivity request = add(collateralOf("Dewi Lestari"), "Rumah Tinggal", "Request", RequestAgunanActivity.class);
        // The request form is filled from the initiation: the type, its refno and the debtor's NIK
        // with name.
        assertEquals("agunan_tanah_rumah_tinggal", text(request, R.id.type));
        assertEquals("RK4D2W7A", text(request, R.id.reff));
        assertEquals("3174054507900002 - Dewi Lestari", text(request, R.id.nik_nama));
        request.findViewById(R.id.uker).performClick();
        // The unit is chosen in a search dialog, and its code is shown in the field.
        choose("kalibata", "KCP Jakarta Kalibata");
        assertEquals("746", text(request, R.id.uker));
        ((EditText) request.findViewById(R.id.keterangan)).setText("Mohon survey rumah Dewi");
        sent(request, R.id.simpan);
        // The toast names the unit the request went to.
        assertEquals("Permintaan survey agunan terkirim ke unit 746", ShadowToast.getTextOfLatestToast());

        // it is in that unit's list of collateral to manage
        JSONArray managed = new JSONObject(backend("/service_mobile", "request=" + URLEncoder.encode(
                "{\"requestMethod\":\"listKelolaanAgunan\",\"branch\":\"746\"}", "UTF-8"))).getJSONArray("responseData");
        // The branch's managed list must hold exactly this request; its refno, type and note are
        // joined by spaces so one comparison checks all three.
        assertEquals(1, managed.length());
        assertEquals("RK4D2W7A agunan_tanah_rumah_tinggal Mohon survey rumah Dewi", managed.getJSONObject(0).getString("refno") + " "
                + managed.getJSONObject(0).getString("tipe") + " " + managed.getJSONObject(0).getString("keterangan"));
    }

    @Test
    public void managedCollateralOfEachKindIsSurveyedAndSentToTheBranch() throws Exception {
        startApp("00012345", "officer60");
        // Each row is the request's note as shown in the managed list, the form it opens and the
        // local id under which its photos are stored on the backend.
        Object[][] requests = {{"Mohon survey agunan rumah tinggal", SurveyAgunanTanahRumahTinggalActivity.class, "L100001"},
                {"Mohon survey agunan kendaraan", SurveyAgunanKendaraanActivity.class, "L100002"},
                {"Mohon survey agunan tanah kosong", SurveyAgunanTanahActivity.class, "L100003"},
                {"Mohon survey agunan bangunan", SurveyAgunanBangunanActivity.class, "L100004"},
                {"Mohon survey agunan ruko", SurveyAgunanPropertiKomersialActivity.class, "L100005"}};
        for (Object[] r : requests) {
            // The menu is opened again for each request so the managed list is downloaded fresh.
            open(MenuPemasaranActivity.class, null).findViewById(R.id.menu5).performClick();
            ListView managed = openNext(PengelolaanAgunanActivity.class).findViewById(R.id.list_view);
            waitUntil(() -> rowTexts(managed).contains((String) r[0]));
            click(managed, (String) r[0]);
            @SuppressWarnings("unchecked")
            Activity form = openNext((Class<Activity>) r[1]);
            locateAndPhotograph(form);
            // The vehicle form's classification drop-down is picked by hand, as fillTheRest leaves
            // it empty.
            if (r[2].equals("L100002")) {
                form.findViewById(R.id.klasifikasi_kendaraan).performClick();
                pick("Mobil Bekas");
            }
            fillTheRest(form.getWindow().getDecorView());
            sent(form, R.id.simpan);
            assertEquals("Kirim Data Agunan sukses.", ShadowToast.getTextOfLatestToast());
            // The photos are looked up under the debtor's NIK and the request's local id.
            assertTrue(photosOnTheBackend(JOKO_NIK).contains("agunan/" + r[2] + "/"));
        }
        open(MenuPemasaranActivity.class, null).findViewById(R.id.menu5).performClick();
        ListView managed = openNext(PengelolaanAgunanActivity.class).findViewById(R.id.list_view);
        // A final download after all five sends must leave no request in the list.
        waitUntil(() -> "Download list Kelolaan sukses.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(rowTexts(managed), rowTexts(managed).contains("Mohon survey agunan"));
    }

    // ------------------------------------------------------------------ rules and errors

    @Test
    public void aSurveyIsNotSentUntilItsRequiredFieldsAreFilled() throws Exception {
        ListAgunanSME list = jokosCollateral();
        SurveyAgunanTanahSMEActivity land = add(list, "Tanah", "Isi Sendiri", SurveyAgunanTanahSMEActivity.class);
        // Sending the empty form sets an error on each required field.
        land.findViewById(R.id.kirim).performClick();
        assertEquals("Atas Nama harus diisi", error(land, R.id.atas_nama));
        assertEquals("Nomor Sertifikat harus diisi", error(land, R.id.nomor_sertifikat));
        assertEquals("Luas Tanah harus diisi", error(land, R.id.luas_tanah));
        // a typed postal code is refused: it must come from the list, which also fills the region code
        ((EditText) land.findViewById(R.id.kode_pos)).setText("12510");
        fillTheRest(land.getWindow().getDecorView());
        ((EditText) land.findViewById(R.id.kode_dati2)).setText("");
        // fillTheRest put "10" into the region code too; it is cleared so the typed postal code is
        // left without one.
        land.findViewById(R.id.kirim).performClick();
        assertEquals("Kode POS harus dipilih dari daftar", error(land, R.id.kode_pos));
        assertFalse(land.isFinishing());
        // The refused send neither closes the form nor stores anything.
        assertNull(db().getAgunan(land.getIntent().getStringExtra("id_agunan")));
        land.findViewById(R.id.kode_pos).performClick();
        // Choosing the postal code from the list fills the region code.
        choose("12520", "12520");
        assertEquals("0391", text(land, R.id.kode_dati2));
        sent(land, R.id.kirim);

        // a vehicle needs its classification and the date of its papers; it takes five photos at most
        SurveyAgunanKendaraanSMEActivity vehicle = add(list, "Kendaraan", "Isi Sendiri", SurveyAgunanKendaraanSMEActivity.class);
        vehicle.findViewById(R.id.kirim).performClick();
        // Sending the empty vehicle form flags the classification and the ownership paper's date.
        assertEquals("Klasifikasi kendaraan harus diisi", error(vehicle, R.id.klasifikasi_kendaraan));
        assertEquals("Tanggal Bukti Kepemilikan harus diisi", error(vehicle, R.id.tgl_pasangan));
        for (int i = 0; i < 5; i++) locateAndPhotograph(vehicle);
        // Five locate-and-photograph rounds keep five photos.
        assertEquals(5, photos(JOKO, vehicle.getIntent().getStringExtra("id_agunan")).length);
        while (shadowOf(vehicle).getNextStartedActivityForResult() != null) continue;
        // The loop above drained the requests already started, so the assertNull after this click
        // shows no camera was started for a sixth photo.
        vehicle.findViewById(R.id.bCapture).performClick();
        assertEquals("Foto agunan kendaraan tidak boleh lebih dari 5 buah", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(vehicle).getNextStartedActivityForResult());
    }

    @Test
    public void aStaleSessionLeadsBackToLogin() {
        MainActivity home = smeHome();
        click(smeWorklist(home).findViewById(R.id.list_view), "Joko Susilo");
        ListView rows = rows(openNext(ListAgunanSME.class).findViewById(R.id.list_view), 2);
        SurveyAgunanKendaraanSMEActivity vehicle = action(rows, "Mobil boks", "Edit", SurveyAgunanKendaraanSMEActivity.class);
        // The stale token is saved back into the session after a second sign-in, so the next send
        // uses a token the backend no longer accepts.
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        String stale = session.getSessionString("token");
        signIn("00000640", "officer51");   // the same user signs in elsewhere: this token goes stale
        session.saveString("token", stale);
        session.applyChanges();

        vehicle.findViewById(R.id.kirim).performClick();
        // The rejected send closes the form, opens login, shows the failure toast and marks the
        // session offline.
        waitUntil(vehicle::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Kirim Data Agunan gagal.", ShadowToast.getTextOfLatestToast());
        assertTrue(session.getSessionBoolean("offline"));

        // the worklist's download likewise
        home.findViewById(R.id.agunan_brins_nonbrins).performClick();
        ListAgunanSmeNewActivity worklist = openNext(ListAgunanSmeNewActivity.class);
        // The worklist's download is rejected the same way and also leads to login.
        waitUntil(worklist::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Download list prakarsa gagal.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savingsCollateralIsNotSavedForAnAccountNumberChangedAfterItsInquiry() throws Exception {
        startApp("00012345", "officer60");
        ListAgunan list = collateralOf("Yuliana Putri");
        list.findViewById(R.id.fab).performClick();
        click(dialogList(), "Simpanan");
        SimpananActivity savings = openNext(SimpananActivity.class);
        ((EditText) savings.findViewById(R.id.norek)).setText("095301000812504");
        savings.findViewById(R.id.inquiry).performClick();
        waitUntil(() -> text(savings, R.id.nama).equals("Yuliana Putri"));
        ((CheckBox) savings.findViewById(R.id.cbSesuai_KTP)).setChecked(true);
        savings.findViewById(R.id.status_bukti_kepemilikan).performClick();
        pick("Milik Sendiri");
        ((EditText) savings.findViewById(R.id.deskripsi_agunan)).setText("Tabungan Yuliana Putri");
        ((EditText) savings.findViewById(R.id.atas_nama)).setText("Yuliana Putri");

        // another account number typed after the inquiry: the name and balance shown are not its own
        ((EditText) savings.findViewById(R.id.norek)).setText("095301000999999");
        // The account number changed after the inquiry, so saving is refused as if no inquiry had
        // been made.
        savings.findViewById(R.id.simpan).performClick();
        assertEquals("Mohon inquiry rekening terlebih dahulu.", ShadowToast.getTextOfLatestToast());
        assertFalse(savings.isFinishing());
        // The refused save leaves the form open and stores nothing.
        assertNull(db().getAgunan(savings.getIntent().getStringExtra("id_agunan")));

        ((EditText) savings.findViewById(R.id.norek)).setText("095301000812504");   // the account asked for
        // Once the asked account number is typed back, the save goes through with it.
        sent(savings, R.id.simpan);
        assertEquals("095301000812504", db().getAgunan(savings.getIntent().getStringExtra("id_agunan")).getDetails().getString("rekening"));
    }

    @Test
    public void anEditedBuildingKeepsItsLandPriceLiquidationShareAndLocation() throws Exception {
        startApp("00012345", "officer60");
        ListAgunan list = collateralOf("Dewi Lestari");
        ListView rows = rows(list.findViewById(R.id.list_view), 2);

        // first edit: the kiosk's land part and its place are filled in and saved
        SurveyAgunanBangunanActivity kiosk = action(rows, "Kios Pasar", "Edit", SurveyAgunanBangunanActivity.class);
        // The kiosk's location and a photo are added so the saved location can be checked after a
        // second save.
        locateAndPhotograph(kiosk);
        ((EditText) kiosk.findViewById(R.id.harga_tanah_permeter)).setText("2000000");
        ((EditText) kiosk.findViewById(R.id.persentase_nilai_likuidasi_tanah)).setText("50");
        fillTheRest(kiosk.getWindow().getDecorView());
        sent(kiosk, R.id.simpan);
        String id = kiosk.getIntent().getStringExtra("id_agunan");
        // The price is stored as typed, without grouping commas.
        assertEquals("2000000", db().getAgunan(id).getDetails().getString("harga_tanah_permeter"));

        // opened again and saved unchanged: nothing is lost
        SurveyAgunanBangunanActivity again = action(rows(open(ListAgunan.class, list.getIntent()).findViewById(R.id.list_view), 2),
                "Kios Pasar", "Edit", SurveyAgunanBangunanActivity.class);
        // Opened again, the form shows the stored price with grouping commas.
        assertEquals("2,000,000", text(again, R.id.harga_tanah_permeter));
        assertEquals("50", text(again, R.id.persentase_nilai_likuidasi_tanah));
        sent(again, R.id.simpan);
        Agunan stored = db().getAgunan(id);
        assertEquals("2000000", stored.getDetails().getString("harga_tanah_permeter"));
        // The form's liquidation share is stored under persentase_likuidasi_tanah.
        assertEquals("50", stored.getDetails().getString("persentase_likuidasi_tanah"));
        assertEquals("-6.2925", stored.getLocation().getString("latitude"));
    }

    @Test
    public void anEditedBrinsCollateralKeepsItsBoundariesAreasStatusMarketAndInsurer() throws Exception {
        SurveyAgunanBrinsActivity brins = add(jokosCollateral(), "Agunan Brins", "Isi Sendiri", SurveyAgunanBrinsActivity.class);
        locateAndPhotograph(brins);
        // The postal code must be chosen from the list before fillTheRest fills the rest.
        brins.findViewById(R.id.kode_pos).performClick();
        choose("12520", "12520");
        fillTheRest(brins.getWindow().getDecorView());
        ((CheckBox) brins.findViewById(R.id.cb_DalamLokasiPasar)).setChecked(true);
        sent(brins, R.id.simpan);
        String id = brins.getIntent().getStringExtra("id_agunan");
        // The ticked market box is stored as "1".
        assertEquals("1", db().getAgunan(id).getDetails().getString("pasar"));

        // opened again in edit mode and saved with only its address typed again (the form keeps none): nothing is blanked;
        // the market box shows ticked, and unticked it is stored as not in a market
        SurveyAgunanBrinsActivity again = open(SurveyAgunanBrinsActivity.class, new Intent(brins.getIntent()).putExtra("action", "edit"));
        // "10" is what fillTheRest typed on the first save, read back into the boundary field.
        assertEquals("10", text(again, R.id.batas_utara));
        CheckBox market = again.findViewById(R.id.cb_DalamLokasiPasar);
        assertTrue(market.isChecked());
        // Unticked, the box must be stored as "0", checked below.
        market.setChecked(false);
        ((EditText) again.findViewById(R.id.lokasi_agunan)).setText("Jl. Kebagusan Raya");
        sent(again, R.id.simpan);
        JSONObject stored = db().getAgunan(id).getDetails();
        assertEquals("0", stored.getString("pasar"));
        // Every listed field still holds the "10" of the first save.
        for (String key : new String[]{"batas_utara", "batas_selatan", "luas_tanah", "luas_bangunan", "status_bukti_kepemilikan",
                "status_agunan", "nama_pasar", "nama_perusahaan_asuransi", "jenis_pengikatan", "kelas", "objek_okupasi"}) {
            assertEquals(key, "10", stored.getString(key));
        }
    }

    @Test
    public void smeWorklistIsListedAgainWhenTheOfficerComesBack() {
        smeWorklist(smeHome());
        // back from the debtor's collateral the worklist is recreated, its download flag used up
        ListAgunanSmeNewActivity again = open(ListAgunanSmeNewActivity.class, null);
        ListView debtors = again.findViewById(R.id.list_view);
        assertTrue(rowTexts(debtors), rowTexts(debtors).contains("Joko Susilo") && rowTexts(debtors).contains("Agus Salim"));
    }
}
