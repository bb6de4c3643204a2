package com.cynemex.ai48_1;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cynemex.ai48_1.net.CacheUtils;
import com.cynemex.ai48_1.net.HttpUtils;
import com.cynemex.ai48_1.net.NetManager;
import com.cynemex.ai48_1.net.common.CommonApiService;
import com.cynemex.ai48_1.net.common.dto.RegisterUserDto;
import com.cynemex.ai48_1.ui.MainActivity;
import com.cynemex.ai48_1.util.ClickUtils;
import com.cynemex.ai48_1.util.CredentialHasher;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import stubserver.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the tests: the stand-in servers run on 127.0.0.1 and the app's settings point at them; the helpers the tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** The screens brought up through open, oldest first (AccountsBase closes them after each test). */
    protected static final List<ActivityController<?>> started = new ArrayList<>();
    /** The MainActivity startMain brought up last. */
    protected static ActivityController<MainActivity> mainScreen;

    @BeforeClass
    public static void servers() throws Exception {
        StartApp.startServers();
    }

    /** Each test is a fresh process: no screen of an earlier test on the static bus or in started, no last tap, no file roots. */
    @Before
    public void freshProcess() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClick", 0L);
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        started.clear();
    }

    /** Runs the main looper until the condition holds, while background threads answer; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        return c.get();
    }

    /** The launcher screen, once the settings MyApplication asked the backend for have arrived. */
    public static MainActivity startMain() {
        started.add(mainScreen = Robolectric.buildActivity(MainActivity.class).setup());
        waitFor(() -> CacheUtils.getConfig("FREE_TRIALS", null) != null);
        return mainScreen.get();
    }

    /** Registers a fresh account on the backend and logs it in as LoginActivity does; returns its name. */
    public static String login(FragmentActivity activity, String password) {
        String name = "u" + UUID.randomUUID().toString().substring(0, 8);
        assertTrue(HttpUtils.getInstance().getService(CommonApiService.class)
                .register(new RegisterUserDto(CredentialHasher.encode(name), CredentialHasher.encode(password))).success());
        NetManager.logNet(name, password, activity, false);
        waitFor(() -> CacheUtils.isLogin() && name.equals(CacheUtils.getUserPassword().getUserName()));
        return name;
    }

    public static String login(FragmentActivity activity) {
        return login(activity, "pw123456");
    }

    /** A user's tap, a second after the last one so that ClickUtils' repeat filter lets it through. */
    public static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity `from` started, checked to be `cls`, brought up. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    /** The fragment of this class in the activity (MainActivity's pager and its history tab's share tags). */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The dialog shown under tag, laid out (some fill their views a moment after they show). */
    public static DialogFragment dialog(FragmentActivity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Fragment[] f = new Fragment[1];
        waitFor(() -> (f[0] = activity.getSupportFragmentManager().findFragmentByTag(tag)) != null && f[0].getView() != null);
        return (DialogFragment) f[0];
    }

    public static String text(View root, int id) { // the text of the view id in root
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The latest toast's text; utilcode's ToastUtils shows its text in a view of its own. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        TextView view = toast == null || toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
        return view == null ? ShadowToast.getTextOfLatestToast() : view.getText().toString();
    }

    /** All-files access (Android 11+), as the system settings screen grants or refuses it. */
    public static void allFilesAccess(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        int uid = app.getApplicationInfo().uid;
        ShadowEnvironment.addExternalDir("storage"); // Environment.isExternalStorageManager() reads the first one
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, app.getPackageName());
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage", uid,
                app.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }
}
