// The start command (README): starts the stand-in servers on 127.0.0.1, lets Robolectric create MyApplication and
// launch the manifest's launcher activity, prints what the first screen shows and writes target/start.png.
package stubserver;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric rather than on a device: the servers start once per JVM, since a
 * set backend.url marks them as started; then the launcher activity is set up, the main looper is
 * drained, visible non-empty texts are printed depth-first and the decor view is drawn to a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /** Starts both stand-ins once per run and points the app's settings at them. */
    public static void startServers() throws Exception {
        if (System.getProperty("backend.url") != null) return;
        System.setProperty("backend.url", "http://127.0.0.1:" + BackendServer.start(0).getAddress().getPort() + "/");
        System.setProperty("ppt.url", "http://127.0.0.1:" + PptService.start(0));
    }

    @BeforeClass
    public static void servers() throws Exception {
        startServers();
    }

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.xxingjiari.aippt");
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + activity.getClass().getSimpleName() + ", showing:");
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    private static void print(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
