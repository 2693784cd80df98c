package id.co.pelsavio.brispot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import id.co.pelsavio.brispot.util.SessionManager;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = AgunanTest.DeviceToast.class)
public class AgunanTest extends AppTestBase {

    /** A device shows a toast of null text as an empty toast (Robolectric's own shadow throws). */
    @org.robolectric.annotation.Implements(android.widget.Toast.class)
    public static class DeviceToast extends ShadowToast {
        @org.robolectric.annotation.Implementation
        protected static android.widget.Toast makeText(android.content.Context context, CharSequence text, int duration) {
            return ShadowToast.makeText(context, text == null ? "" : text, duration);
        }
    }

    private static <T extends Activity> T openNext(Class<T> expected) {
        Intent next = nextStarted();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(expected, next);
    }

    static ListView rows(ListView list, int n) {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= n);
        return list;
    }

    /** The text of every row of the list, shown or not. */
    static String rowTexts(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) sb.append(texts(list.getAdapter().getView(i, null, list)));
        return sb.toString();
    }

    /** Clicks the row of the list (shown or not) that shows the text. */
    static void click(ListView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                View shown = list.getChildAt(i - list.getFirstVisiblePosition());
                list.performItemClick(shown != null ? shown : row, i, list.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no row " + text + " in\n" + rowTexts(list));
    }

    static ListView dialogList() {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView lv = d instanceof android.support.v7.app.AlertDialog ? ((android.support.v7.app.AlertDialog) d).getListView()
                : (ListView) d.findViewById(R.id.list_view);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        lv.measure(0, 0); lv.layout(0, 0, 1000, 3000);
        return rows(lv, 1);
    }

    static void fill(View v) {
        if (v instanceof EditText && v.isEnabled() && ((EditText) v).getText().length() == 0) ((EditText) v).setText("10");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) fill(((ViewGroup) v).getChildAt(i));
    }

    /** The device's media scanner, which the platform asks to register a camera's file output. */
    public static class MediaScanner extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    static void locateAndPhotograph(Activity form) throws Exception {
        org.robolectric.Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        form.findViewById(R.id.tag_lokasi).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult map = shadowOf(form).getNextStartedActivityForResult();
        System.out.println("MAP " + map.intent);
        shadowOf(form).receiveResult(map.intent, Activity.RESULT_OK, new Intent().putExtra("latitude", "-6.2925").putExtra("longitude", "106.8235"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.findViewById(R.id.bCapture).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult cam = shadowOf(form).getNextStartedActivityForResult();
        System.out.println("CAM " + cam.intent);
        Uri out = cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        new File(out.getPath()).getParentFile().mkdirs();
        try (FileOutputStream f = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
        shadowOf(form).receiveResult(cam.intent, Activity.RESULT_OK, null);
        System.out.println("TOAST after cam " + ShadowToast.getTextOfLatestToast());
    }

    @BeforeClass
    public static void noOutsideNetwork() {
        // the static map images (maps.google.com) go to a closed local port instead of the network
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
    }

    static ListAgunanSME smeList() {
        signIn("00000640", "brispot51");
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.saveBoolean("online", true);
        session.applyChanges();
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.agunan_brins_nonbrins).performClick();
        ListAgunanSmeNewActivity list = openNext(ListAgunanSmeNewActivity.class);
        click(rows(list.findViewById(R.id.list_view), 1), "Joko Susilo");
        return openNext(ListAgunanSME.class);
    }

    /** Picks an option of the drop-down list the app shows last. */
    static void pick(String option) {
        android.widget.PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView lv = find(pw.getContentView(), ListView.class);
        lv.measure(0, 0); lv.layout(0, 0, 1000, 3000);
        click(rows(lv, 1), option);
    }

    static <V extends View> V find(View v, Class<V> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            V f = find(((ViewGroup) v).getChildAt(i), type);
            if (f != null) return f;
        }
        return null;
    }

    static Activity addSurvey(ListAgunanSME sme, String kind, Class<? extends Activity> cls) throws Exception {
        sme.findViewById(R.id.fab).performClick();
        click(dialogList(), kind);
        ListView how = dialogList();
        how.performItemClick(how.getChildAt(0), 0, 0);
        Activity form = openNext(cls);
        locateAndPhotograph(form);
        CheckBox ktp = form.findViewById(R.id.cbSesuai_KTP);
        if (ktp != null) ktp.setChecked(true);
        return form;
    }

    @Test
    public void explore() throws Exception {
        PrakarsaTest.startApp("00012345", "brispot60");
        Intent dewi = PrakarsaTest.initiation("Dewi Lestari");
        new id.co.pelsavio.brispot.util.DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
            .execSQL("UPDATE prakarsa SET tp_produk = '12' WHERE id = ?", new Object[]{"RK4D2W7A"});
        SubMenuPrakarsaActivity steps = open(SubMenuPrakarsaActivity.class, dewi);
        System.out.println("STEPS\n" + rowTexts(steps.findViewById(R.id.list_view)));
        click(steps.findViewById(R.id.list_view), "Survey Agunan");
        ListAgunan list = openNext(ListAgunan.class);
        for (String kind : new String[]{"Simpanan", "Deposito"}) {
            list.findViewById(R.id.fab).performClick();
            ListView kinds = dialogList();
            System.out.println("KINDS\n" + rowTexts(kinds));
            click(kinds, kind);
            SimpananActivity sa = openNext(SimpananActivity.class);
            System.out.println("SA\n" + texts(sa.getWindow().getDecorView()));
            sa.findViewById(R.id.simpan).performClick();
            System.out.println("T1 " + ShadowToast.getTextOfLatestToast());
            sa.findViewById(R.id.inquiry).performClick();
            System.out.println("E1 " + ((EditText) sa.findViewById(R.id.norek)).getError());
            ((EditText) sa.findViewById(R.id.norek)).setText("095301000999999");
            sa.findViewById(R.id.inquiry).performClick();
            waitUntil(() -> ShadowToast.getLatestToast() != null && !ShadowToast.getTextOfLatestToast().startsWith("Mohon"));
            System.out.println("T2 " + ShadowToast.getTextOfLatestToast());
            ((EditText) sa.findViewById(R.id.norek)).setText(kind.equals("Simpanan") ? "095301000567500" : "095301000987654");
            sa.findViewById(R.id.inquiry).performClick();
            waitUntil(() -> ((EditText) sa.findViewById(R.id.nama)).getText().length() > 0);
            ((CheckBox) sa.findViewById(R.id.cbSesuai_KTP)).setChecked(true);
            sa.findViewById(R.id.status_bukti_kepemilikan).performClick();
            pick("Milik Sendiri");
            fill(sa.getWindow().getDecorView());
            System.out.println("SA2\n" + texts(sa.getWindow().getDecorView()));
            sa.findViewById(R.id.simpan).performClick();
            System.out.println("finishing " + sa.isFinishing() + " " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        list = open(ListAgunan.class, list.getIntent());
        ListView lv = list.findViewById(R.id.list_view);
        System.out.println("LIST\n" + rowTexts(rows(lv, 2)));
        click(lv, "Atas Nama");
        ListView actions = dialogList();
        System.out.println("ACTIONS\n" + rowTexts(actions));
        click(actions, "Edit");
        Intent e = nextStarted();
        System.out.println("EDIT " + e + " " + e.getExtras());
        SimpananActivity sa = open(SimpananActivity.class, e);
        System.out.println("SAEDIT\n" + texts(sa.getWindow().getDecorView()));
        click(lv, "Atas Nama");
        click(dialogList(), "Hapus");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (id.co.pelsavio.brispot.model.Agunan a : new id.co.pelsavio.brispot.util.DatabaseHelper(sa).getAgunanList("RK4D2W7A"))
            System.out.println("DB " + a.getId() + " " + a.getTipeAgunan());
    }
}
