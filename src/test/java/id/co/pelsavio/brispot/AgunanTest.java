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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import id.co.pelsavio.brispot.util.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class AgunanTest extends AppTestBase {

    private static <T extends Activity> T openNext(Class<T> expected) {
        Intent next = nextStarted();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(expected, next);
    }

    static ListView rows(ListView list, int n) {
        waitUntil(() -> list.getAdapter().getCount() >= n && list.getChildCount() >= n);
        return list;
    }

    static void click(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no row " + text + " in\n" + texts(list));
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

    static void locateAndPhotograph(Activity form) throws Exception {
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

    @Test
    public void explore() throws Exception {
        signIn("00000640", "brispot51");
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.saveBoolean("online", true);
        session.applyChanges();
        long t0 = System.currentTimeMillis();
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.agunan_brins_nonbrins).performClick();
        ListAgunanSmeNewActivity list = openNext(ListAgunanSmeNewActivity.class);
        ListView lv = rows(list.findViewById(R.id.list_view), 1);
        System.out.println("T sync " + (System.currentTimeMillis() - t0));
        click(lv, "Joko Susilo");
        ListAgunanSME sme = openNext(ListAgunanSME.class);
        sme.findViewById(R.id.fab).performClick();
        ListView kinds = dialogList();
        System.out.println("KINDS\n" + texts(kinds));
        click(kinds, "Tanah");
        ListView how = dialogList();
        System.out.println("HOW\n" + texts(how));
        how.performItemClick(how.getChildAt(0), 0, 0);
        SurveyAgunanTanahSMEActivity form = openNext(SurveyAgunanTanahSMEActivity.class);
        locateAndPhotograph(form);
        ((CheckBox) form.findViewById(R.id.cbSesuai_KTP)).setChecked(true);
        fill(form.getWindow().getDecorView());
        System.out.println("FORM\n" + texts(form.getWindow().getDecorView()));
        form.findViewById(R.id.kirim).performClick();
        waitUntil(() -> form.isFinishing());
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
    }
}
