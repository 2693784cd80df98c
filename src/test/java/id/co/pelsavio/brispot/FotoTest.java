/*
 * Drives the app's photo screens end to end under Robolectric. Each test signs in, opens a
 * prakarsa's step menu, takes pictures through a simulated camera, and checks the resulting list
 * rows, the files under the app's files folder and the database records. The helpers chain
 * together: start signs in and marks the session online, prakarsa and step click list rows and
 * follow the started intent through openNext, photo taps a button and answers the camera request,
 * and open builds the screen again as the app's recreate does. The tests share the Robolectric
 * application's queues of started activities, toasts and dialogs, the session preferences, and the
 * static lastShot clock that puts each picture in a new second.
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
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import id.co.pelsavio.brispot.fragment.AccountFragment;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.SessionManager;
import stubs.BackendStub;

/** Photos of the home, the business and the credit documents; copy, upload, backup and download. */
@RunWith(RobolectricTestRunner.class)
public class FotoTest extends AppTestBase {

    @Before
    public void device() throws Exception {
        // Each test starts from freshBackend, then gets the media-store provider and the camera,
        // storage and fine-location permissions that the photo, backup and map paths ask for.
        freshBackend();
        // Registers MediaScanner under MediaStore.AUTHORITY, so content-resolver calls the app
        // makes to the media store reach it during the test.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    // ------------------------------------------------------------------ helpers

    private static <T extends Activity> T openNext(Class<T> expected) {
        // Takes the next started intent past any splash and checks that its target class is the
        // expected one. A mismatch fails with both class names. The intent is then used to build
        // that activity, so the screen receives the extras the app put on it.
        Intent next = next();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(expected, next);
    }

    /** The next screen the app starts (a login's own start of the splash is passed over). */
    private static Intent next() {
        Intent next;
        // Started intents come back in the order they were started. The loop consumes and drops
        // each splash intent until a different screen appears, so a login's restart of the splash
        // never counts as the screen under test.
        do next = nextStarted(); while (next.getComponent().getClassName().equals(SplashScreenActivity.class.getName()));
        return next;
    }

    /** The text of each row, as the list's adapter draws it. */
    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        // Each row is built fresh through getView with a null convertView. The string therefore
        // reflects the adapter's data as it is now, not the views on screen. The tests compare it
        // against strings such as "Gambar 1\nGambar 2\n", with each row's text ending in a
        // newline.
        for (int i = 0; i < list.getAdapter().getCount(); i++) sb.append(texts(list.getAdapter().getView(i, null, list)));
        return sb.toString();
    }

    /** Taps the row showing the text. */
    private static void click(ListView list, String text) {
        // Rows are built the same way as in rows(). The first row whose text contains the argument
        // wins, so this is a substring match: a label such as "Gambar 1" would also match a later
        // "Gambar 10".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                // performItemClick passes the built row, its position and its id to the list's
                // OnItemClickListener, the same as a real tap does.
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                return;
            }
        }
        // The message lists the text of every row, so a missing label shows what the list held
        // instead.
        throw new AssertionError("no row " + text + " in\n" + rows(list));
    }

    private static DatabaseHelper db() {
        // A new helper on each call, so every assertion reads what the app has written by that
        // point.
        return new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    private static File files(String path) {
        // Tests pass paths made of the app folder, the prakarsa id and the photo kind, all
        // relative to the application's internal files directory.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), path);
    }

    /** Signs in, online as the splash leaves it. */
    private static void start(String user, String password) {
        signIn(user, password);
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // Sets the session's "online" flag to true after sign-in, and applyChanges writes it so
        // the screens opened next read it.
        session.saveBoolean("online", true);
        session.applyChanges();
    }

    /** The prakarsa list (downloaded from the stand-in) and the step menu of one of them. */
    private static SubMenuPrakarsaActivity prakarsa(String name) {
        ListPrakarsaBaru list = open(ListPrakarsaBaru.class, null);
        ListView lv = list.findViewById(R.id.list_view);
        // The list is filled asynchronously after the screen opens, so the click waits until the
        // adapter holds at least one row.
        waitUntil(() -> lv.getAdapter().getCount() > 0);
        click(lv, name);
        // A tap on the named row must start the prakarsa's step menu, which is opened from that
        // intent and returned.
        return openNext(SubMenuPrakarsaActivity.class);
    }

    /** Opens one step of a prakarsa's menu. */
    private static <T extends Activity> T step(SubMenuPrakarsaActivity menu, String label, Class<T> expected) {
        // Clicks the menu row with the label and expects that step's screen class to start next.
        click(menu.findViewById(R.id.list_view), label);
        return openNext(expected);
    }

    /** The camera: writes a picture where the app asked for it and hands the result back. */
    static void takePicture(Activity activity) throws Exception {
        // Reads the request the screen started for a result and checks that it is an image
        // capture.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        // Clears the application's queue of started activities, so a later next() or openNext does
        // not return this camera intent.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The file goes to the path in the request's EXTRA_OUTPUT URI. Parent folders are created
        // first, because the app may name a folder that does not yet exist.
        File f = new File(((Uri) request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        f.getParentFile().mkdirs();
        // Writes a 64 by 48 RGB JPEG through the JVM's ImageIO, so the file decodes as a real
        // image when a screen draws it.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
        // Answers with RESULT_OK and an empty intent, as a camera does once it has written to the
        // requested output. This runs the screen's onActivityResult.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
    }

    /**
     * Wall-clock milliseconds of the last picture. It is static, so it carries over between tests
     * in the same JVM, and it starts at 0.
     */
    private static long lastShot;

    /** The app names photos and documents by the second they are made: the next one waits for a new second. */
    private static void nextSecond() throws InterruptedException {
        while (System.currentTimeMillis() / 1000 == lastShot / 1000) Thread.sleep(20);
        // Worked example: with lastShot at 12 345 ms and the clock at 12 980 ms, both divide to
        // 12, so the loop sleeps in 20 ms steps until the clock passes 13 000. It then records the
        // new time.
        lastShot = System.currentTimeMillis();
    }

    /**
     * Taps a photo button and takes the picture; the screen is opened again as the app's recreate() does.
     */
    private static <T extends Activity> T photo(T screen, int button) throws Exception {
        nextSecond();
        // Resets the toasts, so the toast checked below can only come from this picture.
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        takePicture(screen);
        lastShot = System.currentTimeMillis();   // the app names the file as it takes the picture
        // The success toast shows that the app stored the picture the simulated camera wrote.
        assertEquals("Gambar Berhasil Disimpan", ShadowToast.getTextOfLatestToast());
        // The runtime class of screen is T or a subclass of it, so the cast holds.
        @SuppressWarnings("unchecked") Class<T> cls = (Class<T>) screen.getClass();
        // Returns a new instance built from the same intent. Callers must use the returned screen,
        // because the old one still shows the rows from before the picture; this is why tests
        // reassign the variable.
        return open(cls, screen.getIntent());
    }

    /** "Tag lokasi": the map screen the app opens, a tap on the map and its save button. */
    private static void pickLocation(Activity screen, double lat, double lng) {
        // "Tag lokasi" must start MapsActivity for a result. The application queue is cleared
        // afterward, so the map intent is not seen by a later next().
        screen.findViewById(R.id.tag_lokasi).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MapsActivity.class.getName(), request.intent.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The map is opened from the request's own intent. A tap at the given coordinates and its
        // save button then set the map's result code and data.
        MapsActivity map = open(MapsActivity.class, request.intent);
        map.onMapClick(new LatLng(lat, lng));
        map.findViewById(R.id.buttonSave).performClick();
        // Hands the map's result code and data back to the screen's onActivityResult, completing
        // the round trip a real map screen would make.
        shadowOf(screen).receiveResult(request.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
    }

    private static ListView list(Activity a) {
        // Each list screen and dialog in these tests shows its rows in a view with the id
        // list_view.
        return a.findViewById(R.id.list_view);
    }

    /** Presses the positive button of the dialog shown last (its click goes through the main looper). */
    private static void confirm() {
        // Presses the positive button of the latest dialog. That dialog must be a support
        // AlertDialog, or the cast in alert() fails.
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's click handling is posted to the main looper, so the looper is idled for its
        // effects to be visible to the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog alert() {
        // ShadowDialog keeps the dialog shown last, whether it is a confirmation or a folder
        // picker.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void homePhotosAreTakenListedShownAndSurveyedWithTheirMapPosition() throws Exception {
        start("00012345", "officer60");
        SubMenuPrakarsaActivity menu = prakarsa("Dewi Lestari");
        ListFotoTempatTinggal home = step(menu, "Survey Tempat Tinggal", ListFotoTempatTinggal.class);
        // Each call takes one picture and returns the screen built again. After two calls the list
        // holds the location header and two photo rows.
        home = photo(home, R.id.action_foto);
        home = photo(home, R.id.action_foto);
        assertEquals(3, list(home).getAdapter().getCount());   // the location header and two photos
        assertTrue(rows(list(home)).endsWith("Gambar 1\nGambar 2\n"));
        // Each picture is one file in the prakarsa's home-photo folder, so two pictures give two
        // files.
        assertEquals(2, files("BRISpot/RK4D2W7A/foto_tempat_tinggal").list().length);

        // Tapping a photo row opens its viewer, which shows that row's title and draws the stored
        // file.
        click(list(home), "Gambar 2");
        FotoTempatTinggalActivity shown = openNext(FotoTempatTinggalActivity.class);
        assertEquals("Gambar 2", shown.judul.getText().toString());
        assertNotNull(shown.foto.getDrawable());

        // The picked coordinates are stored in the prakarsa's personal data as location JSON and
        // also shown on the list screen.
        pickLocation(home, -6.2601, 106.8412);
        assertEquals("-6.2601", db().getPersonalData("RK4D2W7A").getLocationJson().getString("latitude"));
        assertEquals("106.8412", home.<TextView>findViewById(R.id.vlongitude).getText().toString());

        // Continuing from the photo list leads to the home survey form. Its fields are filled
        // directly before simulating the save.
        home.findViewById(R.id.lanjut_btn).performClick();
        SurveyTempatTinggal survey = openNext(SurveyTempatTinggal.class);
        survey.alamat.setText("Jl. Kalibata Raya No. 7");
        survey.rt.setText("001");
        survey.rw.setText("002");
        survey.lama_menetap.setText("5");
        // The assertion below expects position 2 of the ownership spinner to be stored as "1".
        survey.status_kepemilikan.setSelection(2);
        survey.simpan.performClick();
        assertEquals("Sukses survey tempat tinggal.", ShadowToast.getTextOfLatestToast());
        assertEquals("Jl. Kalibata Raya No. 7", db().getPersonalData("RK4D2W7A").getAlamatDomisili());
        assertEquals("1", db().getPersonalData("RK4D2W7A").getStatusKepemilikan());
        // The location picked earlier survives the survey save, which writes the address into the
        // same personal-data record.
        assertEquals("-6.2601", db().getPersonalData("RK4D2W7A").getLocationJson().getString("latitude"));
        assertEquals("0391 12520", db().getPersonalData("RK4D2W7A").getDati2Domisili() + " " + survey.pos.getText());   // the district, not the postcode
    }

    @Test
    public void businessPhotosAreTakenShownDeletedAndSurveyed() throws Exception {
        start("00012345", "officer60");
        SubMenuPrakarsaActivity menu = prakarsa("Dewi Lestari");
        ListFotoTempatUsaha usaha = step(menu, "Survey Tempat Usaha", ListFotoTempatUsaha.class);
        usaha = photo(usaha, R.id.action_foto);
        usaha = photo(usaha, R.id.action_foto);
        assertTrue(rows(list(usaha)).endsWith("Gambar 1\nGambar 2\n"));

        click(list(usaha), "Gambar 1");
        FotoTempatUsahaActivity shown = openNext(FotoTempatUsahaActivity.class);
        assertNotNull(shown.foto.getDrawable());
        // Deleting goes through a confirmation dialog. After it the app reports the deletion and
        // starts the business photo list again.
        shown.hapus.performClick();
        confirm();
        assertEquals("Gambar Berhasil Dihapus.", ShadowToast.getTextOfLatestToast());
        usaha = openNext(ListFotoTempatUsaha.class);
        // The photo that was "Gambar 2" is now listed as "Gambar 1", so titles follow each photo's
        // position in the list, not the photo itself. Only one file remains in the folder.
        assertTrue(rows(list(usaha)).endsWith("Gambar 1\n"));
        assertEquals(1, files("BRISpot/RK4D2W7A/foto_tempat_usaha").list().length);

        pickLocation(usaha, -6.2611, 106.8422);
        // The business location is stored in the prakarsa's business record, read here through
        // getUsahaData.
        assertEquals("106.8422", db().getUsahaData("RK4D2W7A").getLocationJson().getString("longitude"));

        usaha.findViewById(R.id.lanjut_btn).performClick();
        SurveyTempatUsaha survey = openNext(SurveyTempatUsaha.class);
        // Idles the main looper, so the wizard's pager attaches its page fragments before
        // getFragments is read.
        shadowOf(Looper.getMainLooper()).idle();
        View page = survey.getSupportFragmentManager().getFragments().get(0).getView();
        page.<EditText>findViewById(R.id.identitas_usaha).setText("SKU");
        page.<EditText>findViewById(R.id.surat_ket).setText("SKU-123/2024");
        page.<EditText>findViewById(R.id.tgl_usaha).setText("2015-02-01");
        page.<EditText>findViewById(R.id.address_usaha).setText("Jl. Kalibata Raya No. 9");
        page.<EditText>findViewById(R.id.rt_usaha).setText("001");
        page.<EditText>findViewById(R.id.rw_usaha).setText("002");
        page.<EditText>findViewById(R.id.pos_usaha).setText("12750");
        page.<EditText>findViewById(R.id.prov_usaha).setText("DKI JAKARTA");
        page.<EditText>findViewById(R.id.dati_usaha).setText("JAKARTA SELATAN");
        page.<EditText>findViewById(R.id.kec_usaha).setText("PANCORAN");
        page.<EditText>findViewById(R.id.kel_usaha).setText("KALIBATA");
        // The next button moves the pager to page 1 and saves the identity page. The business
        // record then carries the typed address and letter number.
        page.findViewById(R.id.next_btn).performClick();
        assertEquals(1, survey.<ViewPager>findViewById(R.id.activity_wizard_universal_pager).getCurrentItem());
        assertEquals("Jl. Kalibata Raya No. 9", db().getDataUsaha("RK4D2W7A").getAlamatUsaha());
        assertEquals("SKU-123/2024", db().getDataUsaha("RK4D2W7A").getSuratKeterangan());

        // the list was opened four times (each writes the business record): the finance page still saves and closes
        View figures = survey.getSupportFragmentManager().getFragments().get(1).getView();
        ((android.widget.Spinner) figures.findViewById(R.id.trx_harian)).setSelection(1);
        // All eleven finance fields get "1", after the daily-transaction spinner is set to
        // position 1.
        for (int id : new int[]{R.id.omzet_non_tani, R.id.biaya_hpp_non_tani, R.id.biaya_pajak_non_tani, R.id.biaya_pertenaga_non_tani,
                R.id.jml_tenaga_non_tani, R.id.biaya_sewa_tempat_usaha_non_tani, R.id.biaya_listrik_non_tani, R.id.biaya_rumah_tangga_non_tani,
                R.id.angsuran_pinjaman_non_tani, R.id.biaya_lain_non_tani, R.id.pendapatan_sampingan_non_tani}) {
            figures.<EditText>findViewById(id).setText("1");
        }
        figures.findViewById(R.id.bHitung).performClick();
        // bHitung saves the finance page and closes the wizard, which the test sees as the
        // activity finishing.
        assertTrue(survey.isFinishing());
    }

    @Test
    public void smeBusinessPhotosAreTakenShownAndPlaced() throws Exception {
        // A different officer whose prakarsa has the SME business step. The photos go to a folder
        // of their own under that prakarsa.
        start("00000640", "officer51");
        SubMenuPrakarsaActivity menu = prakarsa("Joko Susilo");
        ListFotoTempatUsahaSME usaha = step(menu, "Survey Tempat Usaha SME", ListFotoTempatUsahaSME.class);
        usaha = photo(usaha, R.id.action_foto);
        usaha = photo(usaha, R.id.action_foto);
        assertTrue(rows(list(usaha)).endsWith("Gambar 1\nGambar 2\n"));
        assertEquals(2, files("BRISpot/KD6E93IF/foto_tempat_usaha_sme").list().length);

        click(list(usaha), "Gambar 2");
        FotoTempatUsahaSMEActivity shown = openNext(FotoTempatUsahaSMEActivity.class);
        assertNotNull(shown.foto.getDrawable());

        pickLocation(usaha, -6.2621, 106.8432);
        // For SME business the location is read from the record returned by getUsaha.
        assertEquals("-6.2621", db().getUsaha("KD6E93IF").getLocationJson().getString("latitude"));
        usaha.findViewById(R.id.lanjut_btn).performClick();
        SurveyTempatUsahaSME survey = openNext(SurveyTempatUsahaSME.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The SME survey screen is recognised by its "Survey Usaha" text once the looper has run.
        assertTrue(texts(survey.getWindow().getDecorView()).contains("Survey Usaha"));
    }

    @Test
    public void aCancelledRetakeKeepsTheSmeBusinessPhoto() throws Exception {
        start("00000640", "officer51");
        ListFotoTempatUsahaSME usaha = step(prakarsa("Joko Susilo"), "Survey Tempat Usaha SME", ListFotoTempatUsahaSME.class);
        usaha = photo(usaha, R.id.action_foto);
        click(list(usaha), "Gambar 1");
        FotoTempatUsahaSMEActivity shown = openNext(FotoTempatUsahaSMEActivity.class);

        // The edit button starts a camera request again. The test answers it with RESULT_CANCELED
        // and writes no file.
        shown.edit.performClick();
        ShadowActivity.IntentForResult camera = shadowOf(shown).getNextStartedActivityForResult();
        shadowOf(shown).receiveResult(camera.intent, Activity.RESULT_CANCELED, new Intent());
        // After the cancelled retake the folder still holds its one file, and a fresh viewer still
        // draws it.
        assertEquals(1, files("BRISpot/KD6E93IF/foto_tempat_usaha_sme").list().length);
        assertNotNull(open(FotoTempatUsahaSMEActivity.class, shown.getIntent()).foto.getDrawable());
    }

    @Test
    public void creditDocumentsArePhotographedByKindAndTitled() throws Exception {
        start("00012345", "officer60");
        SubMenuPrakarsaActivity menu = prakarsa("Dewi Lestari");
        ListFotoDokumentasiKredit kinds = step(menu, "Dokumentasi Kredit", ListFotoDokumentasiKredit.class);
        // The document kinds list shows seven rows before any picture is taken.
        assertEquals(7, list(kinds).getAdapter().getCount());

        click(list(kinds), "Foto Debitur");
        FotoDokumentasiKreditActivity debitur = openNext(FotoDokumentasiKreditActivity.class);
        // On this screen the picture is taken with bEdit. The screen returned is not kept, because
        // the check below opens a new one from the same intent.
        photo(debitur, R.id.bEdit);
        assertEquals(1, files("BRISpot/RK4D2W7A/foto_dokumentasi_kredit/debitur").list().length);
        assertNotNull(open(FotoDokumentasiKreditActivity.class, debitur.getIntent()).foto.getDrawable());

        click(list(kinds), "Foto Ijin Usaha");
        // The intent of the titled-document list is read once, so each loop pass and the check
        // after it reopen the same list.
        Intent detail = next();
        for (String title : new String[]{"SIUP", "TDP"}) {
            ListDetailDokumentasiKredit titled = open(ListDetailDokumentasiKredit.class, detail);
            // The title dialog and the picture both happen in this pass, so the pass moves to a
            // new second first and each document gets its own second.
            nextSecond();
            titled.findViewById(R.id.fab).performClick();
            // The title is typed into the first EditText inside the dialog the fab shows.
            // Confirming it opens the photo screen with that title.
            find(alert().getWindow().getDecorView(), EditText.class).setText(title);
            confirm();
            FotoDokumentasiKreditActivity one = openNext(FotoDokumentasiKreditActivity.class);
            assertEquals(title, one.judul.getText().toString());
            photo(one, R.id.bEdit);
        }
        ListDetailDokumentasiKredit titled = open(ListDetailDokumentasiKredit.class, detail);
        // Both titles are listed in the order they were made, each as one row, and each picture is
        // one file in the kind's folder.
        assertEquals("SIUP\nTDP\n", rows(list(titled)));
        assertEquals(2, files("BRISpot/RK4D2W7A/foto_dokumentasi_kredit/ijin_usaha").list().length);
        click(list(titled), "SIUP");
        FotoDokumentasiKreditActivity siup = openNext(FotoDokumentasiKreditActivity.class);
        assertEquals("SIUP", siup.judul.getText().toString());
        assertNotNull(siup.foto.getDrawable());
    }

    /** The documents page of Joko's visit report, as a level-51 officer reaches it from Main. */
    private static FotoDokumentasiKreditFragment jokosDocumentsPage() {
        start("00000640", "officer51");
        // Main is opened with no intent, and its prakarsa button starts the prospect list.
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.prakarsa).performClick();
        ListLknProspekActivity prospects = openNext(ListLknProspekActivity.class);
        // The prospect list also fills asynchronously, so the click waits for its first row.
        waitUntil(() -> list(prospects).getAdapter().getCount() > 0);
        click(list(prospects), "Joko");
        DisplayDataLknActvity visit = openNext(DisplayDataLknActvity.class);
        // The visit screen's button starts the wizard whose pages include the documents fragment.
        visit.findViewById(R.id.lkn_btn).performClick();
        LknProspekActivity wizard = openNext(LknProspekActivity.class);
        ViewPager pages = wizard.findViewById(R.id.content_pager);
        FotoDokumentasiKreditFragment documents = null;
        // Visits pages in order and idles after each, so the pager attaches that page's fragment.
        // The walk stops at the first documents fragment found; if no page holds one, null is
        // returned.
        for (int i = 0; documents == null && i < pages.getAdapter().getCount(); i++) {
            pages.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            for (android.support.v4.app.Fragment f : wizard.getSupportFragmentManager().getFragments()) {
                if (f instanceof FotoDokumentasiKreditFragment) documents = (FotoDokumentasiKreditFragment) f;
            }
        }
        return documents;
    }

    @Test
    public void deedPhotosAreTakenViewedInAPagerAndDeleted() throws Exception {
        FotoDokumentasiKreditFragment documents = jokosDocumentsPage();
        click(documents.getView().findViewById(R.id.list_view), "Foto Akta Pendirian Perusahaan");
        FotoAktaPendiriandanSk deed = openNext(FotoAktaPendiriandanSk.class);
        // With no deed pictures taken, the delete button is hidden.
        assertEquals(View.GONE, deed.btnHapus.getVisibility());
        for (int i = 0; i < 2; i++) {
            deed.bfoto.performClick();
            // Each picture is answered directly with takePicture, and the pager grows by one page
            // per picture.
            takePicture(deed);
        }
        assertEquals(2, deed.pager.getAdapter().getCount());
        // The prakarsaId of the deed screen builds the folder path, and both pictures are files
        // there.
        assertEquals(2, files("BRISpot/" + deed.prakarsaId + "/foto_dokumentasi_kredit/aktapendirian").list().length);
        // opened again as when the officer comes back to it: its pages are built from the folder as it is now
        deed = open(FotoAktaPendiriandanSk.class, deed.getIntent());
        // Moves to page 1 and idles, so the pager builds that page before its image view is read.
        deed.pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((ImageView) deed.pager.findViewById(R.id.imageView)).getDrawable());

        deed.btnHapus.performClick();
        confirm();
        assertEquals("Berhasil menghapus foto", ShadowToast.getTextOfLatestToast());
        // After the confirmed deletion the pager holds one page, and the success toast is shown.
        assertEquals(1, deed.pager.getAdapter().getCount());
    }

    @Test
    public void aDocumentUploadThatFailsIsShownAndStaysOnItsPage() throws Exception {
        FotoDokumentasiKreditFragment documents = jokosDocumentsPage();
        ViewPager pages = documents.getActivity().findViewById(R.id.content_pager);
        click(documents.getView().findViewById(R.id.list_view), "Foto Nasabah");
        photo(openNext(FotoDokumentasiKreditActivity.class), R.id.bEdit);
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // The upload below is then made with a token the server does not accept.
        session.saveString("token", "expired");   // the server turns the upload down
        session.applyChanges();

        // The page is recorded before continuing, so the test can check the wizard did not move.
        int page = pages.getCurrentItem();
        documents.lanjut.performClick();
        // The dialog shown right after the click is the upload's progress dialog. The test waits
        // for it to close before reading the failure toast.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil(() -> !progress.isShowing());
        assertEquals("Failed upload file", ShadowToast.getTextOfLatestToast());
        assertEquals(page, pages.getCurrentItem());
    }

    @Test
    public void businessPhotosAreCopiedToTheHomePhotos() throws Exception {
        start("00012345", "officer60");
        SubMenuPrakarsaActivity menu = prakarsa("Dewi Lestari");
        ListFotoTempatUsaha usaha = step(menu, "Survey Tempat Usaha", ListFotoTempatUsaha.class);
        usaha = photo(usaha, R.id.action_foto);
        // The second picture's returned screen is not kept, because the home list is opened next
        // from the menu.
        photo(usaha, R.id.action_foto);

        ListFotoTempatTinggal home = step(menu, "Survey Tempat Tinggal", ListFotoTempatTinggal.class);
        // The copy action shows a dialog listing sources. Choosing "Dari Usaha" copies both
        // business photos into the home photos and reports the count, 2.
        home.findViewById(R.id.action_copy).performClick();
        ListView from = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        click(from, "Dari Usaha");
        assertEquals("Berhasil menyalin 2 gambar.", ShadowToast.getTextOfLatestToast());
        // Reopened so the rows reflect the copied photos, which appear as Gambar 1 and Gambar 2
        // with two files in the folder.
        home = open(ListFotoTempatTinggal.class, home.getIntent());
        assertTrue(rows(list(home)).endsWith("Gambar 1\nGambar 2\n"));
        assertEquals(2, files("BRISpot/RK4D2W7A/foto_tempat_tinggal").list().length);
    }

    /** Akun Saya, Back Up. */
    private static BackUpActivity backUp() {
        MainActivity main = open(MainActivity.class, null);
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only the AccountFragment's list is clicked, on its "Back Up" row.
            if (f instanceof AccountFragment) click(f.getView().findViewById(R.id.list_view), "Back Up");
        }
        return openNext(BackUpActivity.class);
    }

    @Test
    public void photosAreUploadedAndComeBackFromTheServer() throws Exception {
        start("00012345", "officer60");
        SubMenuPrakarsaActivity menu = prakarsa("Hendra Gunawan");
        ListFotoTempatTinggal home = step(menu, "Survey Tempat Tinggal", ListFotoTempatTinggal.class);
        home = photo(home, R.id.action_foto);
        photo(home, R.id.action_foto);
        // Two home pictures and one business picture make the three photos the send notice counts.
        photo(step(menu, "Survey Tempat Usaha", ListFotoTempatUsaha.class), R.id.action_foto);

        BackUpActivity backUp = backUp();
        backUp.uploadimg.performClick();
        UploadImageActivity pick = openNext(UploadImageActivity.class);
        // More than one prakarsa is offered, so the filter below has rows to remove.
        int all = list(pick).getAdapter().getCount();
        assertTrue(all > 1);
        // a term narrows the list; clearing it shows every row again
        pick.term.setText("hen");
        // The term "hen" leaves exactly one row, and an empty term shows every row again.
        assertEquals(1, list(pick).getAdapter().getCount());
        pick.term.setText("");
        assertEquals(all, list(pick).getAdapter().getCount());
        click(list(pick), "Hendra Gunawan");
        SendDokActivity send = openNext(SendDokActivity.class);
        assertEquals("Hendra Gunawan", send.nama.getText().toString());
        send.kirim.performClick();
        // Sending runs in the background, so the test waits until the notice text is set.
        waitUntil(() -> send.notif.getText().length() > 0);
        assertEquals("Kirim dokumentasi berhasil. 3 foto terkirim.", send.notif.getText().toString());

        // a new phone: the photos are gone here and come back from the server
        DatabaseHelper db = db();
        // Removes the prakarsa's home-photo rows, its foto record and its files, so only the
        // server holds the photos.
        for (id.co.pelsavio.brispot.model.HomePhoto p : db.getHomePhotos("PK100102")) db.deleteHomePhoto(p.getId());
        db.deleteFoto("PK100102");
        for (File f : files("BRISpot/PK100102/foto_tempat_tinggal").listFiles()) f.delete();
        backUp.downloadimg.performClick();
        // Waits for any toast that starts with "Download", then checks that it reports success.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Download"));
        assertEquals("Download list prakarsa sukses.", ShadowToast.getTextOfLatestToast());
        home = open(ListFotoTempatTinggal.class, home.getIntent());
        assertTrue(rows(list(home)).endsWith("Gambar 1\nGambar 2\n"));
        assertEquals(2, files("BRISpot/PK100102/foto_tempat_tinggal").list().length);
        // After the download both files and both rows are back, and one foto record exists for the
        // prakarsa.
        assertEquals(1, db.getFotoList("PK100102").size());
    }

    @Test
    public void photosAreBackedUpToAFolderAndRestored() throws Exception {
        start("00012345", "officer60");
        SubMenuPrakarsaActivity menu = prakarsa("Dewi Lestari");
        photo(step(menu, "Survey Tempat Tinggal", ListFotoTempatTinggal.class), R.id.action_foto);
        // The backup target is a "Cadangan" folder on external storage. It is made beforehand so
        // the folder dialog lists it.
        File folder = new File(android.os.Environment.getExternalStorageDirectory(), "Cadangan");
        folder.mkdirs();
        // The photo file is noted before the backup, so its return after the restore can be
        // checked.
        File photo = files("BRISpot/RK4D2W7A/foto_tempat_tinggal").listFiles()[0];

        BackUpActivity backUp = backUp();
        backUp.backimg.performClick();
        // The folder dialog lists directories with a trailing slash. Choosing "Cadangan/" and
        // confirming writes brispot.zip into it.
        click(alert().findViewById(R.id.lvDirectories), "Cadangan/");
        confirm();
        assertTrue(new File(folder, "brispot.zip").isFile());

        photo.delete();
        backUp.restoreimg.performClick();
        // For a restore the dialog enters the folder first and then selects the zip file before
        // confirming.
        click(alert().findViewById(R.id.lvDirectories), "Cadangan/");
        click(alert().findViewById(R.id.lvDirectories), "brispot.zip");
        confirm();
        assertTrue(photo.isFile());
    }

    @Test
    public void aBackupThatBreaksOffIsReportedOnRestore() throws Exception {
        start("00012345", "officer60");
        photo(step(prakarsa("Dewi Lestari"), "Survey Tempat Tinggal", ListFotoTempatTinggal.class), R.id.action_foto);
        File folder = new File(android.os.Environment.getExternalStorageDirectory(), "Cadangan");
        folder.mkdirs();
        BackUpActivity backUp = backUp();
        backUp.backimg.performClick();
        click(alert().findViewById(R.id.lvDirectories), "Cadangan/");
        confirm();
        try (RandomAccessFile zip = new RandomAccessFile(new File(folder, "brispot.zip"), "rw")) {
            // Halving the length cuts the archive inside its data, so reading it back fails.
            zip.setLength(zip.length() / 2);   // the copy to the card broke off halfway
        }

        backUp.restoreimg.performClick();
        click(alert().findViewById(R.id.lvDirectories), "Cadangan/");
        click(alert().findViewById(R.id.lvDirectories), "brispot.zip");
        confirm();
        // showedToast checks every toast shown so far, not only the latest one.
        assertTrue(ShadowToast.showedToast("Restore gambar gagal"));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void homePhotosNeedOneToGoOnAtMostFiveAndTheNetworkToMoveTheLocation() throws Exception {
        start("00012345", "officer60");
        ListFotoTempatTinggal home = step(prakarsa("Dewi Lestari"), "Survey Tempat Tinggal", ListFotoTempatTinggal.class);
        // With no photos, continuing shows the app's own toast and starts no screen.
        home.findViewById(R.id.lanjut_btn).performClick();
        assertEquals("Foto Tempat Tinggal Belum Ditambahkan.", toastText());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Five pictures reach the limit. Each is taken through photo(), which also reopens the
        // screen.
        for (int i = 0; i < 5; i++) home = photo(home, R.id.action_foto);
        // Clears leftover starts, so the checks after the sixth tap concern only that tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        home.findViewById(R.id.action_foto).performClick();
        assertEquals("Foto Tempat Tinggal Maksimal 5.", toastText());
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        // Turns the network off, so moving the location is refused with a toast and no map is
        // started.
        offline();
        home.findViewById(R.id.tag_lokasi).performClick();
        assertEquals("Anda harus terkoneksi ke internet untuk mengubah lokasi.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }

    @Test
    public void aStaleSessionOnUploadOrDownloadLeadsBackToLogin() throws Exception {
        start("00012345", "officer60");
        SubMenuPrakarsaActivity menu = prakarsa("Dewi Lestari");
        photo(step(menu, "Survey Tempat Tinggal", ListFotoTempatTinggal.class), R.id.action_foto);
        BackUpActivity backUp = backUp();
        backUp.uploadimg.performClick();
        UploadImageActivity pick = openNext(UploadImageActivity.class);
        click(list(pick), "Dewi Lestari");
        SendDokActivity send = openNext(SendDokActivity.class);
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // Keeps the current token, signs in again so the server issues another, then writes the
        // old token back. The app is left holding a token that is no longer current.
        String stale = session.getSessionString("token");
        signIn("00012345", "officer60");   // the same user signs in elsewhere: this token goes stale
        session.saveString("token", stale);
        session.applyChanges();

        send.kirim.performClick();
        // A send made with the old token starts the login screen, finishes the send screen and
        // sets the session's "offline" flag.
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(send.isFinishing());
        assertTrue(session.getSessionBoolean("offline"));

        backUp.downloadimg.performClick();
        // Download with the same token also leads to login and closes the backup screen, with a
        // failure toast.
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(backUp.isFinishing());
        assertEquals("Download list prakarsa gagal.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCancelledRetakeKeepsTheCreditDocumentPhoto() throws Exception {
        start("00012345", "officer60");
        SubMenuPrakarsaActivity menu = prakarsa("Dewi Lestari");
        ListFotoDokumentasiKredit kinds = step(menu, "Dokumentasi Kredit", ListFotoDokumentasiKredit.class);
        click(list(kinds), "Foto Debitur");
        // photo() returns the screen built again after the first picture, and the retake is tried
        // on that instance.
        FotoDokumentasiKreditActivity debitur = photo(openNext(FotoDokumentasiKreditActivity.class), R.id.bEdit);

        debitur.findViewById(R.id.bEdit).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(debitur).getNextStartedActivityForResult();
        shadowOf(debitur).receiveResult(camera.intent, Activity.RESULT_CANCELED, new Intent());
        // After the cancelled retake the debtor folder still holds one file, and a fresh screen
        // still draws it.
        assertEquals(1, files("BRISpot/RK4D2W7A/foto_dokumentasi_kredit/debitur").list().length);
        assertNotNull(open(FotoDokumentasiKreditActivity.class, debitur.getIntent()).foto.getDrawable());
    }

    @Test
    public void theFolderDialogGoesUpAndRestoresFromAFolderEnteredAgain() throws Exception {
        start("00012345", "officer60");
        SubMenuPrakarsaActivity menu = prakarsa("Dewi Lestari");
        photo(step(menu, "Survey Tempat Tinggal", ListFotoTempatTinggal.class), R.id.action_foto);
        new File(android.os.Environment.getExternalStorageDirectory(), "Cadangan").mkdirs();
        File photo = files("BRISpot/RK4D2W7A/foto_tempat_tinggal").listFiles()[0];

        BackUpActivity backUp = backUp();
        backUp.backimg.performClick();
        click(alert().findViewById(R.id.lvDirectories), "Cadangan/");
        confirm();

        photo.delete();
        backUp.restoreimg.performClick();
        // The same ListView is kept across clicks, so entering "Cadangan/", going up with "..."
        // and entering it again all happen in one dialog's list.
        ListView folders = alert().findViewById(R.id.lvDirectories);
        click(folders, "Cadangan/");
        click(folders, "...");
        click(folders, "Cadangan/");
        click(folders, "brispot.zip");
        confirm();
        assertTrue(photo.isFile());
    }

    /** Mobile data and wifi off. */
    private static void offline() {
        // The connectivity service is shadowed by Robolectric, so its network state can be set
        // directly.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Mobile and wifi are both marked disconnected, and the active network is removed. Code
        // that checks either the type entries or the active network therefore sees no connection.
        for (int type : new int[]{android.net.ConnectivityManager.TYPE_MOBILE, android.net.ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    android.net.NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, android.net.NetworkInfo.State.DISCONNECTED));
        }
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** The text of the app's own toast view (alert_toast) or of a plain toast. */
    private static String toastText() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // Toasts built with a custom view carry their text in R.id.text. For a plain toast getView
        // may be null, or the view may lack that id.
        TextView v = t.getView() == null ? null : t.getView().findViewById(R.id.text);
        // Falls back to ShadowToast's text when no custom text view is found.
        return v != null ? v.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private static <V extends View> V find(View root, Class<V> type) {
        // A depth-first search in pre-order: the root is checked first, then each child subtree in
        // child order. The first match is returned, and null if there is none.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                V v = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }
}
