package com.cynemex.ai48_1.writing;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.ai48_1.AppTest;
import com.cynemex.ai48_1.net.CacheUtils;
import com.cynemex.ai48_1.net.HttpUtils;
import com.cynemex.ai48_1.net.NetManager;
import com.cynemex.ai48_1.net.common.CommonApiService;
import com.cynemex.ai48_1.net.common.dto.RegisterUserDto;
import com.cynemex.ai48_1.ui.MainActivity;
import com.cynemex.ai48_1.util.CredentialHasher;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the writing/history/picker/web tests: start the app, log in, click, follow screens. */
public abstract class WritingBase extends AppTest {

    @Before
    public void freshEventBus() throws Exception {
        // the app's screens of earlier tests stay registered on the static default bus
        java.lang.reflect.Field f = EventBus.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    static ActivityController<MainActivity> mainScreen;

    static MainActivity startMain() {
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        waitFor(() -> CacheUtils.getConfig("FREE_TRIALS", null) != null);
        return main;
    }

    /** Registers a new account and logs it in through the app's password login; returns the user name. */
    static String login(MainActivity main) {
        String name = "w" + UUID.randomUUID().toString().substring(0, 8);
        String[] ok = new String[1];
        new Thread(() -> ok[0] = HttpUtils.getInstance().getService(CommonApiService.class)
                .register(new RegisterUserDto(CredentialHasher.encode(name), CredentialHasher.encode("pw123456"))).getMessage()).start();
        waitFor(() -> ok[0] != null);
        NetManager.logNet(name, "pw123456", main, false);
        waitFor(CacheUtils::isLogin);
        return name;
    }

    /** The user comes back to MainActivity from a screen it opened. */
    static void backToMain() {
        mainScreen.pause().stop().restart().start().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void click(View v) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertTrue(v.performClick());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The fragment of this class the activity shows (the pagers of MainActivity and its history tab share tags). */
    static <T extends Fragment> T fragment(androidx.fragment.app.FragmentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The item view at position of a RecyclerView, laid out. */
    static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no item " + position, holder);
        return holder.itemView;
    }

    /** All-files access (Android 11+) as the system settings screen would grant or refuse it. */
    static void allFilesAccess(boolean granted) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        int uid = app.getApplicationInfo().uid;
        ShadowEnvironment.addExternalDir("storage"); // Environment.isExternalStorageManager() reads the first external dir
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, app.getPackageName());
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage", uid,
                app.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** The content view of the dialog shown under tag. */
    static View dialog(androidx.fragment.app.FragmentActivity activity, String tag) {
        androidx.fragment.app.DialogFragment d = (androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, d);
        return d.requireView();
    }

    /** What a WebView reports when the main page of url can't be reached (no outside network here). */
    static void failToLoad(android.webkit.WebView view, String url) {
        android.webkit.WebResourceRequest request = new android.webkit.WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return java.util.Map.of(); }
        };
        android.webkit.WebResourceError error = new android.webkit.WebResourceError() {
            public int getErrorCode() { return android.webkit.WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        shadowOf(view).getWebViewClient().onReceivedError(view, request, error);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
