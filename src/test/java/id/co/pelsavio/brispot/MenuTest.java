/*
 * Robolectric tests that sign an officer in, open the home screen and walk through its menus by
 * tapping views and list rows, checking which screen each tap starts and what that screen shows.
 * The helpers work in a fixed order: tap clicks a view, next reads the next started intent and
 * passes over any splash start, and openNext asserts its class before opening it. rows waits for a
 * list to fill before texts or click read it. Each click in a test is followed by one read of the
 * next started intent, so later checks see the screen that click started.
 */
package id.co.pelsavio.brispot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import id.co.pelsavio.brispot.fragment.AccountFragment;
import id.co.pelsavio.brispot.fragment.NotifFragment;
import id.co.pelsavio.brispot.model.DailyActivity2;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.SessionManager;

/** The marketing (check-in) menu, managed accounts, coaching, collection, sales kit, notifications, profile. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends AppTestBase {

    /** Signs in and opens the home screen, as the splash does after a login. */
    private static MainActivity home(String user, String password) {
        // Signing in comes first so the home screen finds a session when it opens; the
        // stale-session test shows the home screen sending the user back to login when that
        // session is refused.
        signIn(user, password);
        return open(MainActivity.class, null);
    }

    /** Taps a view and opens the screen it starts. */
    private static <T extends Activity> T tap(Activity from, int viewId, Class<T> expected) {
        // The click runs at once, so the intent it starts is the next one openNext reads.
        from.findViewById(viewId).performClick();
        return openNext(expected);
    }

    private static <T extends Activity> T openNext(Class<T> expected) {
        Intent next = next();
        // Comparing class names before opening makes a wrong destination fail with both names
        // shown, not with a cast error later.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(expected, next);
    }

    /** The next screen the app starts (a login's own start of the splash is passed over). */
    private static Intent next() {
        Intent next;
        // The do-while reads at least one intent and skips any run of splash starts, so a
        // sign-in's own splash never counts as the tapped screen.
        do next = nextStarted(); while (next.getComponent().getClassName().equals(SplashScreenActivity.class.getName()));
        return next;
    }

    /** Waits for a list to hold n rows. */
    private static ListView rows(ListView list, int n) {
        // Lists fill only after their download returns, so this waits; the count must equal n
        // exactly, and a list that keeps more rows keeps the wait going.
        waitUntil(() -> list.getAdapter().getCount() == n);
        return list;
    }

    /** The text of each row, as the list's adapter draws it. */
    private static String texts(ListView list) {
        StringBuilder sb = new StringBuilder();
        // Each row is built fresh by passing a null convertView; the expected strings in the tests
        // show each row's text ending in a newline, so four rows give four lines.
        for (int i = 0; i < list.getAdapter().getCount(); i++) sb.append(texts(list.getAdapter().getView(i, null, list)));
        return sb.toString();
    }

    /** Taps the row showing the text. */
    private static void click(ListView list, String text) {
        // Rows are matched with contains, so the first row whose text includes the given text
        // wins, even if a later row also matches.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                // performItemClick with the row, its position and its id fires the list's item
                // listener as a real tap would.
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                return;
            }
        }
        // The failure message lists every row's text, which shows at once whether the list was
        // empty or the text differed.
        throw new AssertionError("no row " + text + " in\n" + texts(list));
    }

    private static String text(Activity a, int id) {
        // Fails with a ClassCastException if the id is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static MenuPemasaranActivity menu() {
        // The check-in menu tests share this account; its menu entries are asserted in the first
        // test below.
        MainActivity main = home("00012345", "officer60");
        return tap(main, R.id.check_in, MenuPemasaranActivity.class);
    }

    @Test
    public void checkInMenuShowsTheLevel60EntriesAndOpensEachScreen() {
        MenuPemasaranActivity menu = menu();
        // The menu shows or hides entries by the signed-in officer; seven entries must be visible
        // and three gone.
        int[] shown = {R.id.menu1, R.id.menu2, R.id.menu3, R.id.menu4, R.id.menu5, R.id.menu7, R.id.menu10};
        int[] hidden = {R.id.menu6, R.id.menu8, R.id.menu9};
        for (int id : shown) assertEquals(View.VISIBLE, menu.findViewById(id).getVisibility());
        for (int id : hidden) assertEquals(View.GONE, menu.findViewById(id).getVisibility());
        assertTrue(texts((View) menu.findViewById(R.id.menu4)).contains("List Penagihan"));

        // Each pair is a menu view id and the screen it should start. The loop checks only the
        // started intent without opening it, so the menu stays current for the next click.
        Object[][] entries = {{R.id.menu2, MenuPrakarsaActivity.class}, {R.id.menu3, ListPembinaanActivity.class},
                {R.id.menu4, ListPenagihanActivity.class}, {R.id.menu5, PengelolaanAgunanActivity.class},
                {R.id.menu7, MapsPemasaranActivity.class}};
        for (Object[] e : entries) {
            menu.findViewById((Integer) e[0]).performClick();
            assertEquals(((Class<?>) e[1]).getName(), next().getComponent().getClassName());
        }
        ListMenuPemasaraActivity sub = tap(menu, R.id.menu1, ListMenuPemasaraActivity.class);
        // The submenu has exactly two rows, and each starts its own list screen.
        ListView list = rows(sub.findViewById(R.id.list_view), 2);
        click(list, "Data CPP");
        assertEquals(ListCPP.class.getName(), next().getComponent().getClassName());
        click(list, "Nasabah Kelolaan");
        assertEquals(ListKelolaanActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void managedAccountsAreSearchedAndOneOpens() {
        ListMenuPemasaraActivity sub = tap(menu(), R.id.menu1, ListMenuPemasaraActivity.class);
        click(rows(sub.findViewById(R.id.list_view), 2), "Nasabah Kelolaan");
        ListKelolaanActivity kelolaan = openNext(ListKelolaanActivity.class);

        // A six-character term passes the three-letter minimum and returns four rows.
        kelolaan.term.setText("095301");
        kelolaan.search_btn.performClick();
        ListView list = rows(kelolaan.listView, 4);
        assertTrue(texts(list).contains("Joko Susilo"));
        assertTrue(texts(list).contains("Rekening : 095301000345506"));
        click(list, "Dewi Lestari");
        DetailKelolaanActivity detail = openNext(DetailKelolaanActivity.class);
        assertEquals("3174054507900002", text(detail, R.id.nik));
        assertEquals("095301000234508", text(detail, R.id.no_rek));
        assertEquals("Dewi Lestari", text(detail, R.id.nama));
        assertEquals("0217805678/081234567802", text(detail, R.id.telp));
        assertTrue(text(detail, R.id.alamat).startsWith("Jl."));
    }

    @Test
    public void managedAccountSearchNeedsThreeLettersAndFilters() {
        ListMenuPemasaraActivity sub = tap(menu(), R.id.menu1, ListMenuPemasaraActivity.class);
        click(rows(sub.findViewById(R.id.list_view), 2), "Nasabah Kelolaan");
        ListKelolaanActivity kelolaan = openNext(ListKelolaanActivity.class);

        kelolaan.term.setText("de");
        kelolaan.search_btn.performClick();
        // A two-letter term is refused with a toast before any search runs, so the list stays
        // empty.
        assertEquals("Kata pencarian minimal 3 huruf", ShadowToast.getTextOfLatestToast());
        assertEquals(0, kelolaan.listView.getAdapter().getCount());

        kelolaan.term.setText("dewi");
        kelolaan.search_btn.performClick();
        // The first line of the only row is the customer's name.
        assertEquals("Dewi Lestari", texts(rows(kelolaan.listView, 1)).split("\n")[0]);
        kelolaan.term.setText("tidak ada");
        kelolaan.search_btn.performClick();
        // Both conditions are checked together: the toast reports a successful download even with
        // no match, and the earlier single row must be cleared.
        waitUntil(() -> "Download list Kelolaan sukses.".equals(ShadowToast.getTextOfLatestToast())
                && kelolaan.listView.getAdapter().getCount() == 0);
    }

    @Test
    public void coachingListPlansAVisitForTheTappedCustomer() {
        ListPembinaanActivity pembinaan = tap(menu(), R.id.menu3, ListPembinaanActivity.class);
        ListView list = rows(pembinaan.listView, 4);
        // Tapping a row plans a visit: the input screen gets a type made of the prefix plus the
        // row's id, and the customer's name and NIK.
        click(list, "Hendra Gunawan");
        Intent plan = next();
        assertEquals(InputDailyActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals("pembinaan-KEL3", plan.getStringExtra("tipe"));
        assertEquals("Hendra Gunawan", plan.getStringExtra("nama"));
        assertEquals("3174061010780003", plan.getStringExtra("nik"));
    }

    @Test
    public void coachingSubmenuOpensTheSurveysAndTheNotesWithAReminder() {
        ListPembinaanActivity pembinaan = tap(menu(), R.id.menu3, ListPembinaanActivity.class);
        ListView list = rows(pembinaan.listView, 4);
        // The long-click listener is called directly for the second row, position 1 and id 1; the
        // survey extras below show it carries the id KEL2.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 1);
        SubMenuPembinaanActivity sub = openNext(SubMenuPembinaanActivity.class);
        ListView items = rows(sub.findViewById(R.id.list_view), 4);
        assertEquals("Data Pribadi\nSurvey Tempat Tinggal\nSurvey Tempat Usaha\nSurvey Agunan\n", texts(items));
        click(items, "Survey Tempat Tinggal");
        Intent survey = next();
        assertEquals(ListFotoTempatTinggal.class.getName(), survey.getComponent().getClassName());
        assertEquals("KEL2", survey.getStringExtra("param_pembinaan_id"));
        assertEquals("Dewi Lestari", survey.getStringExtra("param_pembinaan_nama"));

        sub.findViewById(R.id.save_btn).performClick();
        // ShadowDialog is used because this is a support-library dialog, which
        // ShadowAlertDialog.getLatestAlertDialog does not return.
        android.support.v7.app.AlertDialog choose = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = choose.getListView();
        // Idling the main looper lets the dialog set up its list before the five choices are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, choices.getAdapter().getCount());
        // Choosing the second item opens the notes screen with that category already filled in.
        choices.performItemClick(null, 1, 1);
        KeteranganPembinaanActivity notes = openNext(KeteranganPembinaanActivity.class);
        assertEquals("Pindah Lokasi", text(notes, R.id.kategori_et));

        CheckBox reminder = notes.findViewById(R.id.remainderCb);
        // Checking the reminder opens a date dialog; its positive button keeps the box checked and
        // puts the chosen date in its text.
        reminder.performClick();
        android.app.AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reminder.isChecked());
        // The expected text is today's date, so the dialog must open on today.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), reminder.getText().toString());
        // Unchecking sets the label back to Reminder; checking again and pressing the negative
        // button leaves the box unchecked.
        reminder.performClick();
        assertEquals("Reminder", reminder.getText().toString());
        reminder.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(reminder.isChecked());
    }

    @Test
    public void collectionShowsTheSavingsAccountAndPlansAVisit() {
        ListPenagihanActivity penagihan = tap(menu(), R.id.menu4, ListPenagihanActivity.class);
        // Each collection row shows the customer's name and then the savings account number.
        ListView list = rows(penagihan.listView, 3);
        assertTrue(texts(list).contains("Dewi Lestari\nRekening : 095301000567500"));
        click(list, "Hendra Gunawan");
        DetailPenagihanActivity detail = openNext(DetailPenagihanActivity.class);
        assertEquals("095301000678501", text(detail, R.id.norek));

        // The result area stays hidden until an inquiry succeeds, and the inquiry finishes after
        // the click, hence the wait.
        assertEquals(View.GONE, detail.lay_res.getVisibility());
        detail.cek.performClick();
        waitUntil(() -> detail.lay_res.getVisibility() == View.VISIBLE);
        assertEquals("Hendra Gunawan", text(detail, R.id.nama));
        assertEquals("IDR", text(detail, R.id.curr));
        // The balance is shown with comma thousands separators.
        assertEquals("1,200,000", text(detail, R.id.saldo));
        assertEquals("Inquiry Rekening sukses.", ShadowToast.getTextOfLatestToast());

        // Moving on closes the detail screen and starts the visit planner for the same customer.
        detail.next.performClick();
        assertTrue(detail.isFinishing());
        InputDailyActivity plan = openNext(InputDailyActivity.class);
        assertTrue(plan.judul.getText().toString().endsWith("Hendra Gunawan"));
        plan.keterangan.setText("Tagih tunggakan");
        plan.tgl.setText("2031-03-17");
        plan.jam.setText("16:45");
        plan.simpan.performClick();
        // Saving asks for confirmation; the visit is stored only after the dialog is confirmed.
        assertTrue(confirmLatestDialog());
        waitUntil(plan::isFinishing);
        DatabaseHelper db = new DatabaseHelper(plan);
        // The first daily activity in the database must be the visit just planned, with its type,
        // type id, NIK and planned date.
        DailyActivity2 saved = db.getDailyActivities().get(0);
        db.close();
        assertEquals("penagihan", saved.getTipe());
        assertEquals("PNG2", saved.getIdTipe());
        assertEquals("3174061010780003", saved.getNik());
        assertEquals("2031-03-17", saved.getTglPlan());
    }

    @Test
    public void collectionOfAClosedSavingsAccountShowsTheBackendsMessage() {
        ListPenagihanActivity penagihan = tap(menu(), R.id.menu4, ListPenagihanActivity.class);
        click(rows(penagihan.listView, 3), "Rudi Hartono");
        DetailPenagihanActivity detail = openNext(DetailPenagihanActivity.class);
        detail.cek.performClick();
        // The backend's message for an account it cannot find is shown as a toast, and the result
        // area stays hidden.
        waitUntil(() -> "Rekening 095301000789502 tidak ditemukan".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, detail.lay_res.getVisibility());
    }

    @Test
    public void salesKitListsTheKitsAndPreviewsOneWithItsImage() {
        // The sales kit tests sign in with another officer.
        MainActivity main = home("00000640", "officer51");
        SalesActivity sales = tap(main, R.id.sales_kit, SalesActivity.class);
        ListView list = rows(sales.listView, 2);
        assertTrue(texts(list).contains("Kredit Modal Kerja SME\nPlafond Rp 50 juta"));
        click(list, "Kredit Investasi SME");
        Intent next = next();
        // The image address is the app.ip system property followed by the kit's path.
        assertEquals(System.getProperty("app.ip") + "//portal//uploads//saleskit_sme//ki.png", next.getStringExtra("url"));
        SalesKitPreviewActivity preview = open(SalesKitPreviewActivity.class, next);
        assertEquals("Kredit Investasi SME", text(preview, R.id.titleprev));
        assertEquals("Pembiayaan pembelian mesin dan peralatan usaha", text(preview, R.id.desc));
        // ki.png (64 x 48) as the stand-in serves it in place of the fixed address
        waitUntil(() -> preview.image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) preview.image.getDrawable()).getBitmap().getWidth() == 64);
        // The height is checked only after the wait has seen a bitmap of the expected width.
        assertEquals(48, ((BitmapDrawable) preview.image.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void salesKitScreenOpensBeforeItsListIsDownloaded() {
        SalesActivity sales = tap(home("00000640", "officer51"), R.id.sales_kit, SalesActivity.class);
        // Right after opening, the list is still empty; it fills once the download returns.
        assertEquals(0, sales.listView.getAdapter().getCount());   // the download runs off the main thread
        assertTrue(texts(rows(sales.listView, 2)).contains("Kredit Investasi SME"));
    }

    @Test
    public void notificationOpensItsDetailAndTheScreenOfItsType() {
        MainActivity main = home("00012345", "officer60");
        // The notification list lives in a fragment of the home screen, so the test waits for it
        // to have a view.
        ListView list = rows(fragment(main, NotifFragment.class).getView().findViewById(R.id.list_view), 2);
        click(list, "Nasabah kelolaan baru");
        DetailNotifActivity detail = openNext(DetailNotifActivity.class);
        assertEquals("Nasabah kelolaan baru", text(detail, R.id.nama));
        assertEquals("kelo", text(detail, R.id.type));
        assertEquals("Dewi Lestari ditambahkan ke nasabah kelolaan Anda", text(detail, R.id.cond));
        DatabaseHelper db = new DatabaseHelper(detail);
        // Opening a notification changes its stored status to "r", while the one not opened keeps
        // "n".
        assertEquals("r", db.getNotif("N100002").getStatus());
        assertEquals("n", db.getNotif("N100001").getStatus());
        db.close();
        // The detail's button starts the screen that matches the notification's type.
        detail.simpan.performClick();
        assertEquals(ListKelolaanActivity.class.getName(), next().getComponent().getClassName());

        // The same list is used again after the first detail, and a second type leads to its own
        // screen.
        click(list, "Jadwal pembinaan");
        openNext(DetailNotifActivity.class).simpan.performClick();
        assertEquals(ListPembinaanActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void notificationsWithAStaleSessionLeadBackToLogin() {
        signIn("00012345", "officer60");
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // The first sign-in's token is kept and written back over the one the second sign-in left,
        // so the home screen sends a token the backend refuses.
        String stale = session.getSessionString("token");
        signIn("00012345", "officer60");
        session.saveString("token", stale);
        session.applyChanges();
        MainActivity main = open(MainActivity.class, null);
        // A refused notification download closes the home screen, starts login, shows a failure
        // toast and sets the offline flag.
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals("Download list notif gagal.", ShadowToast.getTextOfLatestToast());
        assertTrue(new SessionManager(main).getSessionBoolean("offline"));
    }

    @Test
    public void profileShowsTheSignedInOfficer() {
        MainActivity main = home("00012345", "officer60");
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3);
        // Idling after switching to the fourth page lets the pager create the account fragment.
        shadowOf(Looper.getMainLooper()).idle();
        AccountFragment account = fragment(main, AccountFragment.class);
        // The account fragment's list has exactly three rows, one of them Profile.
        click(rows(account.getView().findViewById(R.id.list_view), 3), "Profile");
        ProfileActivity profile = openNext(ProfileActivity.class);
        assertEquals("Andi Pratama", text(profile, R.id.nama));
        assertEquals("00012345", text(profile, R.id.pn));
        assertEquals("953", text(profile, R.id.branch));
        assertEquals("MIKRO", text(profile, R.id.segmen));
        assertEquals("Mantri", text(profile, R.id.jabatan));
    }

    private static <T extends Fragment> T fragment(MainActivity main, Class<T> cls) {
        // The one-element array carries the result out of the lambda, which can only use
        // effectively final locals.
        final Object[] found = new Object[1];
        waitUntil(() -> {
            // A fragment counts only once its view exists; if more than one matches, the last in
            // the manager's list is kept.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) if (cls.isInstance(f) && f.getView() != null) found[0] = f;
            return found[0] != null;
        });
        return cls.cast(found[0]);
    }
}
