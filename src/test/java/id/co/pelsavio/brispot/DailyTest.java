/*
 * Drives the daily-activity screens end to end under Robolectric, each test starting from the
 * level-60 sign-in with location allowed and a last known position set. The helpers move from
 * screen to screen by rebuilding the activity each screen started, so the extras travel with it.
 * They also wait for lists, maps, dialogs and toasts that fill in through the main looper. Results
 * are then read back from the local DatabaseHelper store, the SessionManager values and the shadow
 * AlarmManager. The session and the local store are shared by every screen a test opens, so
 * calendar() must download the plans before a day's list shows them, and tests that depend on
 * server-side followers call freshBackend and sign in again first.
 */
package id.co.pelsavio.brispot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.roomorama.caldroid.CaldroidFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import id.co.pelsavio.brispot.model.CppRecord;
import id.co.pelsavio.brispot.model.DailyActivity2;
import id.co.pelsavio.brispot.util.AlarmService;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.SessionManager;

/**
 * Daily activity plans, reminders and the people who follow them, as the level-60 user
 * 00012345 sees them (plans 200001 and 200005 on 2024-06-03, 200006 on 2030-05-20 with a follower
 * and a reminder, 200007 on 2024-06-10, 200008 on 2024-06-11 in the stand-in's data).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class DailyTest extends AppTestBase {

    /**
     * Runs before each test: the signed-in user, the granted location permissions and a network
     * fix at -6.29, 106.827, the same centre nearby() sends and the first map marker the radius
     * test expects.
     */
    @Before
    public void signInWithLocation() {
        signIn("00012345", "officer60");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The fix is placed on the network provider only, as the location the screens read when
        // they open their maps.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(-6.2900);
        here.setLongitude(106.8270);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    // ------------------------------------------------------------------ helpers

    private static <T extends Activity> T openNext(Class<T> expected) {
        // Takes the latest started intent and fails with both class names if the step before
        // opened some other screen; the new screen is then built from that same intent so its
        // extras reach it.
        Intent next = nextStarted();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(expected, next);
    }

    /**
     * Both counts must reach n, because the adapter can hold rows before the ListView has laid out
     * children, and click() and texts() walk the children; a list that settles on another count
     * keeps the wait going.
     */
    private static ListView rows(Activity a, int n) {
        ListView list = a.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter().getCount() == n && list.getChildCount() == n);
        return list;
    }

    /** The nearby list once downloaded (at least n rows: other tests may add customers nearby). */
    private static ListView nearbyRows(Activity a, int n) {
        ListView list = a.findViewById(R.id.list_view);
        // At least n rows are accepted, but every adapter row must also be laid out as a child so
        // that a wanted name further down can be found and clicked.
        waitUntil(() -> list.getAdapter().getCount() >= n && list.getChildCount() == list.getAdapter().getCount());
        return list;
    }

    /**
     * Matches a row when its text contains the given text, so the first matching row wins;
     * performItemClick passes position and id the way a real tap would reach the screen's item
     * listener.
     */
    private static void click(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                return;
            }
        }
        // The failure lists every row's text, which shows what the screen held instead.
        throw new AssertionError("no row " + text + " in\n" + texts(list));
    }

    /** The in-memory map of the screen's map fragment (GMS stand-in), once the screen has it. */
    private static GoogleMap map(Activity a) {
        // A one-element array lets the callback lambda store the map; getMapAsync may answer later
        // on the main looper, hence the wait.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((AppCompatActivity) a).getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(m -> map[0] = m);
        waitUntil(() -> map[0] != null);
        return map[0];
    }

    private static String screen(Activity a) {
        // Idling the main looper first lets posted updates such as field errors or messages reach
        // the view tree before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        return texts(a.findViewById(android.R.id.content));
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns an empty string when there is no dialog or it was dismissed, so contains-checks
        // simply fail instead of throwing.
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }

    private static void waitForDialog(String text) {
        waitUntil(() -> dialogText().contains(text));
    }

    private static void waitForToast(String text) {
        // Only the latest toast counts, and it must match exactly; a matching toast already
        // replaced by another one is not seen.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static DatabaseHelper db() {
        // A new helper on each call, so every read sees what the screens have stored up to that
        // moment.
        return new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    private static DailyActivity2 planOn(String date) {
        // Returns the first stored plan on that date, or null when none is stored, which the
        // failed-save test relies on.
        for (DailyActivity2 d : db().getDailyActivities()) if (date.equals(d.getTglPlan())) return d;
        return null;
    }

    private static long time(String dateTime) throws Exception {
        // Parses in the default time zone to epoch milliseconds, the unit of ShadowAlarmManager's
        // triggerAtTime, so an "HH:mm" time can be compared with a scheduled alarm.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateTime).getTime();
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /** Home → Daily Activity: the calendar, once it has downloaded the plans. */
    private static DailyActivity calendar() {
        // The calendar opens from the home screen's daily-activity button; waiting for the success
        // toast means the downloaded plans are in the local store before any day is opened.
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.daily_act).performClick();
        DailyActivity calendar = openNext(DailyActivity.class);
        waitForToast("Download list Daily Activity sukses.");
        return calendar;
    }

    /** A tap on a day of the calendar: that day's plans. */
    private static DetDailyActivity day(DailyActivity calendar, String date) throws Exception {
        CaldroidFragment caldroid = (CaldroidFragment) calendar.getSupportFragmentManager().findFragmentById(R.id.calendar1);
        // Calls the Caldroid listener directly rather than tapping a cell, with no view, which is
        // enough for the screen to open the chosen day.
        caldroid.getCaldroidListener().onSelectDate(new SimpleDateFormat("yyyy-MM-dd").parse(date), null);
        return openNext(DetDailyActivity.class);
    }

    /** A day's plan → its follow-up screen. */
    private static TLDailyActivity followUp(String date, int plans, String name) throws Exception {
        // Goes home, to the calendar, to the day, expects exactly that many plans and taps the
        // named one.
        click(rows(day(calendar(), date), plans), name);
        return openNext(TLDailyActivity.class);
    }

    /** The nearby list as the map screen opens it for a 3 km radius around the user. */
    private static ListDailyActivity nearby() {
        // The extras are strings, radius in metres and coordinates in degrees, in the form the map
        // screen sends them, as the radius test checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListDailyActivity.class)
                .putExtra("radius", "3000").putExtra("lat", "-6.29").putExtra("long", "106.827");
        ListDailyActivity list = open(ListDailyActivity.class, intent);
        waitForToast("Download list Koordinat Nasabah sukses.");
        return list;
    }

    private static InputDailyActivity planFor(String name) {
        // Requires at least five nearby customers, the number seeded near the user's position.
        click(nearbyRows(nearby(), 5), name);
        return openNext(InputDailyActivity.class);
    }

    /** Looks a PN up on a follower screen and answers Ya to "Simpan Pengikut ?". */
    private static void addFollower(Activity screen, EditText term, String pn) {
        term.setText(pn);
        screen.findViewById(R.id.search_btn).performClick();
        waitForDialog("Simpan Pengikut ?");
        assertTrue(confirmLatestDialog());
    }

    /** Level 51: Organizer, a day, add, then the chooser's entry of this name. */
    private static <T extends Activity> T organizerAdd(String date, String entry, Class<T> screen) throws Exception {
        // Signs in as the level-51 organizer, replacing the @Before session; the day screen's add
        // button then opens a chooser dialog, and its four entries must be laid out before one is
        // tapped.
        signIn("00000640", "officer51");
        day(calendar(), date).findViewById(R.id.fab).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        waitUntil(() -> choices.getChildCount() == 4);
        click(choices, entry);
        return openNext(screen);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void calendarMarksThePlannedDaysAndADayListsItsPlansWithTheirDetails() throws Exception {
        DailyActivity calendar = calendar();
        // the marks are read from the store when the calendar is shown again
        calendar = open(DailyActivity.class, calendar.getIntent());
        CaldroidFragment caldroid = (CaldroidFragment) calendar.getSupportFragmentManager().findFragmentById(R.id.calendar1);
        // The marked days are compared through the text of the map's key set, so only a substring
        // check on each date is made.
        String marks = caldroid.getBackgroundForDateTimeMap().keySet().toString();
        assertTrue(marks, marks.contains("2024-06-03") && marks.contains("2024-06-10") && marks.contains("2030-05-20"));

        DetDailyActivity day = day(calendar, "2024-06-03");
        assertEquals("2024-06-03", ((TextView) day.findViewById(R.id.title_page)).getText().toString());
        // Each row reads name, description, time as hhmm without a colon, then the type label, one
        // per line.
        ListView list = rows(day, 2);
        String shown = texts(list);
        assertTrue(shown, shown.contains("Rudi Hartono\nKunjungan penawaran kredit\n0900\nCPP"));
        assertTrue(shown, shown.contains("Dewi Lestari\nPenagihan angsuran\n1300\nPenagihan"));

        click(list, "Dewi Lestari");   // done: its plan and what was done
        String details = dialogText();
        assertTrue(details, details.contains("Tanggal/Jam :2024-06-03 (13:00) \nPenagihan angsuran"));
        assertTrue(details, details.contains("Tanggal/Jam :2024-06-03 (13:15) \nAngsuran dibayar"));
        // A finished plan shows only its details dialog; nothing is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        click(list, "Rudi Hartono");   // still open: its follow-up screen
        Intent next = nextStarted();
        assertEquals(TLDailyActivity.class.getName(), next.getComponent().getClassName());
        // The open plan's follow-up screen receives the plan id in the "id" extra.
        assertEquals("200001", next.getStringExtra("id"));
    }

    @Test
    public void aRowShownAgainForAPlanWithoutATypeLosesTheLastLabel() throws Exception {
        DailyActivity calendar = calendar();
        // The plan without a type is written straight into the local store after the download, so
        // the day list shows three rows.
        db().insertDailyActivity(new DailyActivity2("900001", "900001", "00012345", "", "", "Agus Setiawan", "", "", "2024-06-03",
                "1500", "Kunjungan", "", "", "", "", "", "", "", new JSONArray(), "0", "0", "{}"));
        ListView list = rows(day(calendar, "2024-06-03"), 3);
        assertTrue(texts(list.getChildAt(0)).endsWith("CPP\n"));
        // a scroll hands the CPP plan's row to the plan without a type
        View row = list.getAdapter().getView(2, list.getChildAt(0), list);
        assertEquals("Agus Setiawan\nKunjungan\n1500\n", texts(row));
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) row.findViewById(R.id.flag_done).getBackground()).getColor());
    }

    @Test
    public void plansNearTheUsersPlaceAreListedForTheChosenRadius() {
        DetDailyActivity day = open(DetDailyActivity.class, new Intent(RuntimeEnvironment.getApplication(), DetDailyActivity.class).putExtra("tgl", "2024-06-03"));
        day.findViewById(R.id.fab).performClick();
        MapsPemasaranActivity maps = openNext(MapsPemasaranActivity.class);
        GoogleMap map = map(maps);
        // The map starts with one marker at the user's last known position.
        assertEquals(new LatLng(-6.29, 106.827), map.getMarkers().get(0).getPosition());

        maps.findViewById(R.id.btn_kirim).performClick();   // no radius yet
        assertTrue(screen(maps).contains("Anda belum mengisi radius."));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The tapped point replaces the user's position as the centre that is sent.
        map.performClick(new LatLng(-6.2890, 106.8260));
        ((SeekBar) maps.findViewById(R.id.seekBar1)).setProgress(25);
        // Progress counts tenths of a kilometre out of 10 km: 25 gives 2.5 km, sent below as
        // "2500" metres.
        assertEquals("Radius: 2.5/10 km", ((TextView) maps.findViewById(R.id.textView1)).getText().toString());
        maps.findViewById(R.id.btn_kirim).performClick();
        Intent next = nextStarted();
        assertEquals("2500", next.getStringExtra("radius"));
        // The latitude is sent as a number string, so -6.2890 arrives as "-6.289" without the
        // trailing zero.
        assertEquals("-6.289", next.getStringExtra("lat"));
        assertEquals("106.826", next.getStringExtra("long"));

        ListDailyActivity list = open(ListDailyActivity.class, next);
        waitForToast("Download list Koordinat Nasabah sukses.");
        String shown = texts(nearbyRows(list, 5));
        for (String s : new String[]{"Joko Susilo", "Dewi Lestari", "Hendra Gunawan", "Rudi Hartono", "CV Maju Bersama",
                "Nasabah CPP", "Nasabah Prakarsa", "NIK : 3174051203850001"}) {
            assertTrue(shown, shown.contains(s));
        }
        assertFalse(shown, shown.contains("Agus Setiawan"));   // 4 km away
        assertFalse(shown, shown.contains("Maya Sari"));   // in Bekasi
    }

    @Test
    public void aNewPlanIsSavedWithItsPlaceFollowersAndReminder() throws Exception {
        InputDailyActivity input = planFor("Joko Susilo");
        // The title puts the customer's type label in brackets before the name.
        assertEquals("[Prakarsa] Joko Susilo", input.judul.getText().toString());

        input.pengikut.performClick();
        ListPengikutActivity followers = openNext(ListPengikutActivity.class);
        // A short PN is padded to eight digits: 12346 is listed as 00012346 and 640 as 00000640.
        addFollower(followers, followers.term, "12346");
        addFollower(followers, followers.term, "640");
        String shown = texts(rows(followers, 2));
        assertTrue(shown, shown.contains("00012346\nRina Kusuma") && shown.contains("00000640\nSari Wulandari"));

        input.keterangan.setText("Tawarkan kredit modal kerja");
        input.tgl.performClick();
        // Idling lets the date picker dialog show so it is the latest dialog when it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2031, 2, 10);
        assertTrue(confirmLatestDialog());
        shadowOf(Looper.getMainLooper()).idle();
        input.jam.performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(12, 30);
        assertTrue(confirmLatestDialog());
        shadowOf(Looper.getMainLooper()).idle();
        // The screen shows the time with a colon; it is stored below without one, 12:30 as "1230".
        assertEquals("2031-03-10 12:30", input.tgl.getText() + " " + input.jam.getText());
        input.cb.setChecked(true);
        map(input).performClick(new LatLng(-6.2930, 106.8240));
        input.simpan.performClick();
        // A successful save finishes the input screen.
        waitUntil(input::isFinishing);

        DailyActivity2 plan = planOn("2031-03-10");
        assertEquals("1230", plan.getJamPlan());
        assertEquals("Joko Susilo", plan.getNamaDebitur());
        assertEquals("data_debitur", plan.getTipe());
        assertEquals("-6.293", plan.getLatPlan());
        // Both followers chosen above are stored on the plan as a JSON array.
        assertEquals(2, plan.getPic().length());
        assertFalse(plan.getIdHost().isEmpty());
        assertEquals(plan.getIdHost(), plan.getId());   // the follow-up screens send the id as id_host
        assertEquals("", new SessionManager(input).getSessionString("pic"));   // the next plan starts without them
        // The reminder fires 30 minutes before the planned time: 12:30 gives 12:00.
        assertEquals(time("2031-03-10 12:00"), alarms().getNextScheduledAlarm().triggerAtTime);   // a noon plan too
    }

    @Test
    public void aPlanNeedsItsFieldsAndAFreeTimeSlot() {
        InputDailyActivity input = planFor("Dewi Lestari");
        input.simpan.performClick();
        // Each empty required field gets its own error, and a general message is shown on screen.
        assertEquals("Inputan dibutuhkan", input.keterangan.getError().toString());
        assertEquals("Inputan dibutuhkan", input.tgl.getError().toString());
        assertEquals("Inputan dibutuhkan", input.jam.getError().toString());
        assertTrue(screen(input).contains("Periksa kembali isian anda"));

        input.keterangan.setText("Kunjungan");
        input.tgl.setText("2030-05-20");
        input.jam.setText("08:00");   // plan 200006 holds this slot
        input.simpan.performClick();
        // With no followers chosen, the screen asks for confirmation before it saves.
        assertTrue(dialogText().contains("Simpan Daily Activity Tanpa PIC?"));
        assertTrue(confirmLatestDialog());
        // The refusal quotes the slot with the time as stored, 08:00 as 0800; the screen stays
        // open and nothing is stored for that day.
        waitUntil(() -> screen(input).contains("Gagal menambahkan Daily activity\nTelah Melakukan penjadwalan pada tanggal 2030-05-20 jam 0800"));
        assertFalse(input.isFinishing());
        assertNull(planOn("2030-05-20"));
    }

    @Test
    public void followersAreCheckedWhenChosenAndCanBeRemoved() {
        InputDailyActivity input = planFor("Hendra Gunawan");
        input.pengikut.performClick();
        ListPengikutActivity followers = openNext(ListPengikutActivity.class);

        followers.term.setText("12345");   // the user himself
        followers.search_btn.performClick();
        // The user's own PN is refused on the screen itself, while an unknown PN is reported by a
        // toast.
        assertTrue(screen(followers).contains("Tidak dapat menambahkan Anda sendiri"));

        followers.term.setText("99999999");
        followers.search_btn.performClick();
        waitForToast("PN 99999999 tidak ditemukan");

        addFollower(followers, followers.term, "12346");
        // The same PN typed padded or unpadded counts as one follower, so the second add is
        // refused as already listed.
        addFollower(followers, followers.term, "00012346");
        assertTrue(screen(followers).contains("Pengikut sudah terdaftar"));
        click(rows(followers, 1), "Rina Kusuma");
        waitForDialog("Hapus Pengikut ?");
        assertTrue(confirmLatestDialog());
        waitForToast("Berhasil menghapus pengikut");
        // After the last follower is removed the session keeps an empty JSON array, not an empty
        // string.
        assertEquals("[]", new SessionManager(followers).getSessionString("pic"));
        assertEquals(0, rows(followers, 0).getCount());
    }

    @Test
    public void aFollowerTappedInAPlansListIsTheOneNamedAndRemoved() throws Exception {
        // A fresh backend restores plan 200006 with its follower, which other tests remove.
        freshBackend();
        signIn("00012345", "officer60");
        calendar();
        ListPengikutActivity followers = open(ListPengikutActivity.class, new Intent(RuntimeEnvironment.getApplication(), ListPengikutActivity.class)
                .putExtra("id", "200006").putExtra("flag", "edit"));
        click(rows(followers, 1), "Rina Kusuma");
        waitForDialog("Hapus Pengikut ?");
        // The removal dialog names the PN and name of the row that was tapped.
        assertTrue(dialogText(), dialogText().contains("PN : 00012346\nNama : Rina Kusuma"));
        assertTrue(confirmLatestDialog());
        waitForToast("Berhasil menghapus pengikut");
        assertEquals("[]", new SessionManager(followers).getSessionString("pic"));
    }

    @Test
    public void aPlanIsMarkedDoneWithThePlaceAndANote() throws Exception {
        TLDailyActivity followUp = followUp("2024-06-10", 1, "Rudi Hartono");
        assertEquals("CPP", followUp.type.getText().toString());
        // The tapped point becomes the place where the plan was done.
        map(followUp).performClick(new LatLng(-6.2891, 106.8262));
        followUp.simpan.performClick();
        // The finish step opens a dialog that takes the note; its OK button sends the result.
        Dialog finish = ShadowDialog.getLatestDialog();
        ((EditText) finish.findViewById(R.id.catatan)).setText("Usaha disurvei");
        finish.findViewById(R.id.btn_ok).performClick();
        waitForDialog("Daily activity selesai");
        assertTrue(dialogText().contains("Berhasil"));

        DailyActivity2 plan = db().getDailyActivity("200007");
        assertEquals("1", plan.getIsDone());
        assertEquals("Usaha disurvei", plan.getDoneNote());
        // The done latitude keeps the tapped value's four decimals.
        assertEquals("-6.2891", plan.getLatDone());
        Calendar now = Calendar.getInstance();
        // The done date is built from Calendar fields without zero padding, so a single-digit
        // month or day has no leading zero; MONTH is zero-based, hence the +1.
        assertEquals(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH), plan.getDoneDate());
    }

    @Test
    public void resetIsIgnoredUntilTheMapIsReady() throws Exception {
        // the screens are resumed but not yet drawn: the map comes later, through the main looper
        click(rows(day(calendar(), "2024-06-10"), 1), "Rudi Hartono");
        // The screen is only created, started and resumed, never made visible, so its map is not
        // ready yet and the first reset must do nothing.
        TLDailyActivity followUp = Robolectric.buildActivity(TLDailyActivity.class, nextStarted()).create().start().resume().get();
        followUp.reset.performClick();
        GoogleMap map = map(followUp);
        map.performClick(new LatLng(-6.2800, 106.8200));
        followUp.reset.performClick();   // once it is there, reset brings back the planned place
        assertEquals(1, map.getMarkers().size());
        // After reset a single marker stands at the plan's latitude again, replacing the tapped
        // point.
        assertEquals(-6.2890, map.getMarkers().get(0).getPosition().latitude, 0);

        click(nearbyRows(nearby(), 5), "Dewi Lestari");
        InputDailyActivity input = Robolectric.buildActivity(InputDailyActivity.class, nextStarted()).create().start().resume().get();
        input.reset.performClick();
        // On the input screen too, a reset before the map exists leaves a single marker once it
        // comes.
        assertEquals(1, map(input).getMarkers().size());
    }

    @Test
    public void aStaleSessionLeadsBackToLogin() throws Exception {
        TLDailyActivity followUp = followUp("2024-06-03", 2, "Rudi Hartono");
        followUp.simpan.performClick();
        Dialog finish = ShadowDialog.getLatestDialog();
        // The old token is saved, a new sign-in makes the server issue another, and the old one is
        // written back so the next request is sent with a stale token.
        SessionManager session = new SessionManager(followUp);
        String token = session.getSessionString("token");
        signIn("00012345", "officer60");   // the same user signs in elsewhere: this token goes stale
        session.saveString("token", token);
        session.applyChanges();

        finish.findViewById(R.id.btn_ok).performClick();
        // The stale token sends the user to the login screen and finishes the follow-up screen;
        // the plan stays open ("0").
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(followUp.isFinishing());
        assertEquals("0", db().getDailyActivity("200001").getIsDone());
    }

    @Test
    public void aPlanIsRescheduled() throws Exception {
        TLDailyActivity followUp = followUp("2024-06-11", 1, "Joko Susilo");
        followUp.reschedule.performClick();
        RescheduleDailyActivity reschedule = openNext(RescheduleDailyActivity.class);
        assertEquals("[Prakarsa] Joko Susilo", reschedule.judul.getText().toString());
        // The reschedule screen is filled from the plan: description, date and time.
        assertEquals("Kunjungan prakarsa 2024-06-11 10:00",
                reschedule.keterangan.getText() + " " + reschedule.tgl.getText() + " " + reschedule.jam.getText());

        reschedule.tgl.setText("2031-04-01");
        reschedule.jam.setText("12:15");
        reschedule.cb.setChecked(true);
        reschedule.simpan.performClick();
        waitForToast("Berhasil Reschedule");

        DailyActivity2 old = db().getDailyActivity("200008");
        // The old plan is closed with the "[reschedule]" note, and a new plan with the same
        // description and customer carries the new slot.
        assertEquals("1", old.getIsDone());
        assertEquals("[reschedule]", old.getDoneNote());
        DailyActivity2 moved = planOn("2031-04-01");
        assertEquals("1215", moved.getJamPlan());
        assertEquals("Kunjungan prakarsa", moved.getKetPlan());
        assertEquals("Joko Susilo", moved.getNamaDebitur());
        assertEquals(moved.getIdHost(), moved.getId());
        // 12:15 minus 30 minutes gives the 11:45 alarm.
        assertEquals(time("2031-04-01 11:45"), alarms().getNextScheduledAlarm().triggerAtTime);   // the same noon day
    }

    @Test
    public void followersOfAPlanAreAddedAndRemoved() throws Exception {
        TLDailyActivity followUp = followUp("2030-05-20", 1, "Hendra Gunawan");
        followUp.pic.performClick();
        PICActivity pic = openNext(PICActivity.class);
        // The follower screen starts from the plan's stored follower.
        assertTrue(texts(rows(pic, 1)).contains("00012346\nRina Kusuma"));
        addFollower(pic, pic.term, "640");
        // Adding a follower here saves it to the plan and closes the screen.
        waitUntil(pic::isFinishing);
        assertEquals(2, db().getDailyActivity("200006").getPic().length());

        followUp.pic.performClick();
        pic = openNext(PICActivity.class);
        click(rows(pic, 2), "Rina Kusuma");
        waitForDialog("Hapus Pengikut ?");
        assertTrue(confirmLatestDialog());
        waitForToast("Berhasil menghapus pengikut");
        JSONArray left = db().getDailyActivity("200006").getPic();
        assertEquals(1, left.length());
        // The remaining follower is the one added above, read from the "pn" field of the stored
        // JSON.
        assertEquals("00000640", left.getJSONObject(0).getString("pn"));
        assertTrue(texts(rows(pic, 1)).contains("Sari Wulandari"));
    }

    @Test
    public void aFollowerIsNotAddedWhereTheScreenHasNoPlan() {
        // Plan id "1" with the "new" flag names a plan the server does not know, so the add fails
        // with a system error and the screen stays open.
        PICActivity pic = open(PICActivity.class, new Intent(RuntimeEnvironment.getApplication(), PICActivity.class)
                .putExtra("id", "1").putExtra("flag", "new"));
        addFollower(pic, pic.term, "640");
        assertTrue(screen(pic).contains("Mohon maaf, terjadi kesalahan pada system."));
        assertFalse(pic.isFinishing());
    }

    @Test
    public void remindersOfADayAreListedAndOneOpens() {
        calendar();
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.remind).performClick();
        ReminderActivity reminder = openNext(ReminderActivity.class);
        EditText date = reminder.findViewById(R.id.tgl);
        // The reminder date starts at today's date in yyyy-MM-dd form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), date.getText().toString());

        date.setText("2024-06-03");
        reminder.findViewById(R.id.search_btn).performClick();
        ListView list = rows(reminder, 2);
        assertTrue(texts(list).contains("Rudi Hartono"));
        click(list, "Dewi Lestari");
        Intent next = nextStarted();
        assertEquals(TLDailyActivity.class.getName(), next.getComponent().getClassName());
        // Tapping a reminder opens that plan's follow-up screen with its id.
        assertEquals("200005", next.getStringExtra("id"));
    }

    @Test
    public void theReminderIsRaisedAtItsTimeAndSetAgainAfterAReboot() throws Exception {
        calendar();
        // Downloading the calendar schedules no alarm; only the boot broadcast sets the reminders
        // again.
        assertNull(alarms().getNextScheduledAlarm());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // The 08:00 plan gives 07:30, 30 minutes earlier.
        assertEquals(time("2030-05-20 07:30"), alarm.triggerAtTime);   // plan 200006, 30 minutes before

        // Sending the PendingIntent fires the alarm, which starts AlarmService; the service is
        // then run by hand, since a started service is only recorded.
        alarm.operation.send();   // the alarm goes off
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AlarmService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(AlarmService.class, service).create().handleIntent();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Tes", shadowOf(n).getContentTitle().toString());
        // The notification's content intent opens the home screen.
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aMarketingPlanOfTheOrganizerKeepsItsPlace() throws Exception {
        MarketingTindakLanjutProspek plan = organizerAdd("2031-07-07", "Marketing", MarketingTindakLanjutProspek.class);
        ((EditText) plan.findViewById(R.id.nama)).setText("Budi Santoso");
        ((EditText) plan.findViewById(R.id.nik)).setText("3174050101800009");
        ((EditText) plan.findViewById(R.id.sekon)).setText("Perdagangan eceran");
        ((EditText) plan.findViewById(R.id.sekon_hide)).setText("47111");
        ((EditText) plan.findViewById(R.id.alamat)).setText("Jl. Tebet Raya No. 21");
        ((EditText) plan.findViewById(R.id.jam_awal)).setText("10:00");
        // The draft button saves the prospect and returns to the day's list.
        plan.findViewById(R.id.draft).performClick();
        openNext(DetDailyActivity.class);
        DailyActivity2 sent = planOn("2031-07-07");   // as sent in long_plan and lat_plan
        // The plan and its prospect record are compared as "longitude latitude"; both must carry
        // the same coordinates.
        assertEquals("106.821766 -6.302964", sent.getLongPlan() + " " + sent.getLatPlan());
        CppRecord prospect = db().getCppRecord(sent.getIdTipe());
        assertEquals("106.821766 -6.302964", prospect.getLon() + " " + prospect.getLat());
    }

    @Test
    public void aCoachingPlanOfTheOrganizerIsListedOnceAfterTheNextDownload() throws Exception {
        MarketingActivity plan = organizerAdd("2031-07-08", "Pembinaan", MarketingActivity.class);
        ((EditText) plan.findViewById(R.id.nik)).setText("317405010180001");
        ((EditText) plan.findViewById(R.id.nama)).setText("Siti Aminah");
        ((EditText) plan.findViewById(R.id.sekon)).setText("Perdagangan eceran");
        ((EditText) plan.findViewById(R.id.alamat)).setText("Jl. Tebet Raya No. 22");
        ((EditText) plan.findViewById(R.id.telp)).setText("081234567810");
        ((EditText) plan.findViewById(R.id.email)).setText("siti@example.com");
        ((EditText) plan.findViewById(R.id.jam)).setText("11:00");
        plan.findViewById(R.id.simpan).performClick();
        waitUntil(plan::isFinishing);
        // Clearing the toasts keeps the earlier download toast from satisfying calendar()'s wait
        // before the new download ends.
        ShadowToast.reset();
        ListView list = day(calendar(), "2031-07-08").findViewById(R.id.list_view);
        waitUntil(() -> list.getChildCount() == list.getAdapter().getCount());
        // The coaching plan stored on save and the one downloaded again must make a single row.
        assertEquals(texts(list), 1, list.getAdapter().getCount());
    }

    @Test
    public void aPlanOfTheOrganizerGetsIdsNoStoredProspectHas() throws Exception {
        takeTheMonthsCppIds();
        MarketingActivity plan = organizerAdd("2031-07-09", "Pembinaan", MarketingActivity.class);
        // The id extra names the one stored prospect of the daily activity.
        assertEquals(1, db().countCpp(plan.getIntent().getStringExtra("id")));   // the daily activity's prospect
        // The coaching plan's own customer id must match no stored prospect.
        assertEquals(0, db().countCpp(plan.cppId));   // the coaching plan's own customer id
    }

    @Test
    public void aPlaceIsPickedOnTheMapOnceTheLocationPermissionIsGranted() {
        // Location is refused first, so the map screen has to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        DetDailyActivity day = open(DetDailyActivity.class, new Intent(RuntimeEnvironment.getApplication(), DetDailyActivity.class).putExtra("tgl", "2024-06-03"));
        day.findViewById(R.id.fab).performClick();
        MapsPemasaranActivity maps = openNext(MapsPemasaranActivity.class);
        GoogleMap map = map(maps);

        // the user allows the location in the dialog the screen asked with
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The grant result 0 is PackageManager.PERMISSION_GRANTED; after it the screen takes map
        // taps as the chosen place.
        maps.onRequestPermissionsResult(99, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        map.performClick(new LatLng(-6.2890, 106.8260));
        ((SeekBar) maps.findViewById(R.id.seekBar1)).setProgress(25);
        maps.findViewById(R.id.btn_kirim).performClick();
        Intent next = nextStarted();
        assertEquals("-6.289", next.getStringExtra("lat"));
        assertEquals("106.826", next.getStringExtra("long"));
    }

    @Test
    public void aFollowerStaysOnThePlanWhenHisRemovalIsRefused() throws Exception {
        // A fresh backend and sign-in make sure plan 200006 still has its follower before the
        // removal is tried.
        freshBackend();
        signIn("00012345", "officer60");
        TLDailyActivity followUp = followUp("2030-05-20", 1, "Hendra Gunawan");
        followUp.pic.performClick();
        PICActivity pic = openNext(PICActivity.class);
        SessionManager session = new SessionManager(pic);
        String token = session.getSessionString("token");
        signIn("00012345", "officer60");   // the same user signs in elsewhere: this token goes stale
        session.saveString("token", token);
        session.applyChanges();

        click(rows(pic, 1), "Rina Kusuma");
        waitForDialog("Hapus Pengikut ?");
        assertTrue(confirmLatestDialog());
        // With the stale token the removal is refused with a session-expired message, and both the
        // store and the list keep the follower.
        waitUntil(() -> screen(pic).contains("Sesi anda telah berakhir"));
        assertEquals(1, db().getDailyActivity("200006").getPic().length());
        assertTrue(texts(rows(pic, 1)).contains("00012346\nRina Kusuma"));
    }

    @Test
    public void aPlanSavedWithoutFollowersAfterAFailedSaveHasNone() {
        InputDailyActivity input = planFor("Dewi Lestari");
        input.pengikut.performClick();
        ListPengikutActivity followers = openNext(ListPengikutActivity.class);
        addFollower(followers, followers.term, "12346");
        // The follower must be in the session before the failing save, so the second save tests
        // what happens to it afterwards.
        waitUntil(() -> new SessionManager(input).getSessionString("pic").contains("12346"));
        input.keterangan.setText("Kunjungan");
        input.tgl.setText("2030-05-20");
        input.jam.setText("08:00");   // plan 200006 holds this slot: this save fails
        input.simpan.performClick();
        waitUntil(() -> screen(input).contains("Gagal menambahkan Daily activity"));

        input.jam.setText("16:40");   // the follower was let go; the user saves without one
        input.simpan.performClick();
        // The no-follower question shows that the failed save cleared the chosen follower.
        assertTrue(dialogText().contains("Simpan Daily Activity Tanpa PIC?"));
        assertTrue(confirmLatestDialog());
        waitUntil(input::isFinishing);
        DailyActivity2 plan = null;
        // Matched on date and time, because plan 200006 already holds another slot on the same
        // day.
        for (DailyActivity2 d : db().getDailyActivities()) if ("2030-05-20".equals(d.getTglPlan()) && "1640".equals(d.getJamPlan())) plan = d;
        assertEquals(0, plan.getPic().length());
    }
}
