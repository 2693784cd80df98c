package id.co.pelsavio.brispot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import java.io.File;
import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import id.co.pelsavio.brispot.util.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class FotoTest extends AppTestBase {

    @BeforeClass
    public static void noMapDownloads() throws Exception {
        int dead;
        try (ServerSocket s = new ServerSocket(0)) { dead = s.getLocalPort(); }
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(dead));
    }

    /** The device's media scanner, which the platform asks when a file:// output is handed to the camera. */
    public static class MediaScanner extends android.content.ContentProvider {
        @Override public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    private static <T extends Activity> T openNext(Class<T> expected) {
        Intent next = nextStarted();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(expected, next);
    }

    /** The camera: writes a picture where the app asked for it and hands the result back. */
    static void takePicture(Activity activity) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        Uri out = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File f = new File(out.getPath());
        f.getParentFile().mkdirs();
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(img, "jpg", f);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void explore() throws Exception {
        long t0 = System.currentTimeMillis();
        signIn("00000640", "brispot51");
        System.out.println("SIGNED IN " + (System.currentTimeMillis() - t0));
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.saveBoolean("online", true);
        session.applyChanges();
        org.robolectric.Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ListPrakarsaBaru list = open(ListPrakarsaBaru.class, null);
        ListView lv = list.findViewById(R.id.list_view);
        try { waitUntil(() -> lv.getAdapter().getCount() > 0 && lv.getChildCount() > 0); } catch (AssertionError e) {
            System.out.println("TOAST " + ShadowToast.getTextOfLatestToast() + " count " + lv.getAdapter().getCount() + " db " + new id.co.pelsavio.brispot.util.DatabaseHelper(list).getPrakarsaList().size());
            for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                System.out.println("THREAD " + t.getKey().getName());
                for (int i = 0; i < Math.min(12, t.getValue().length); i++) System.out.println("    " + t.getValue()[i]);
            }
            throw e;
        }
        System.out.println("LIST\n" + texts(lv));
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        SubMenuPrakarsaActivity menu = openNext(SubMenuPrakarsaActivity.class);
        ListView mv = menu.findViewById(R.id.list_view);
        System.out.println("MENU\n" + texts(mv));
        mv.performItemClick(mv.getChildAt(2), 2, 0);
        ListFotoTempatTinggal fotos = openNext(ListFotoTempatTinggal.class);
        System.out.println("FOTOS\n" + texts(fotos.getWindow().getDecorView()));
        fotos.findViewById(R.id.action_foto).performClick();
        takePicture(fotos);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        System.out.println("FOTOS\n" + texts(fotos.getWindow().getDecorView()));
    }
}
