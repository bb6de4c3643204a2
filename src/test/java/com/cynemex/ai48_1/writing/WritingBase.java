package com.cynemex.ai48_1.writing;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.webkit.*;
import android.widget.*;

import androidx.fragment.app.*;
import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.ai48_1.AppTest;
import com.cynemex.ai48_1.net.*;
import com.cynemex.ai48_1.net.common.CommonApiService;
import com.cynemex.ai48_1.net.common.dto.RegisterUserDto;
import com.cynemex.ai48_1.ui.MainActivity;
import com.cynemex.ai48_1.util.*;
import com.xxingjiari.aippt.R;

import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.lang.reflect.*;
import java.time.Duration;
import java.util.UUID;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the writing, history, picker and web tests. */
public abstract class WritingBase extends AppTest {
    static ActivityController<MainActivity> mainScreen;

    static MainActivity startMain() {
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> CacheUtils.getConfig("FREE_TRIALS", null) != null);
        return mainScreen.get();
    }

    /** Registers a new account and logs it in through the app's password login; returns the user name. */
    static String login(MainActivity main) {
        String name = "w" + UUID.randomUUID().toString().substring(0, 8);
        String[] done = new String[1];
        new Thread(() -> done[0] = HttpUtils.getInstance().getService(CommonApiService.class)
                .register(new RegisterUserDto(CredentialHasher.encode(name), CredentialHasher.encode("pw123456"))).getMessage()).start();
        waitFor(() -> done[0] != null);
        NetManager.logNet(name, "pw123456", main, false);
        waitFor(CacheUtils::isLogin);
        return name;
    }

    /** The user comes back to MainActivity from a screen it opened. */
    static void backToMain() {
        mainScreen.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View v) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
    }

    static android.content.Intent started(Activity from, Class<?> cls) {
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The fragment of this class in the activity (MainActivity's pager and its history tab's share tags). */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Taps the button of the dialog shown under tag (yes of a PublicDialog). */
    static void confirm(FragmentManager fm, String tag, int button) {
        click(fm.findFragmentByTag(tag).requireView().findViewById(button));
    }

    static void confirm(FragmentManager fm, String tag) {
        confirm(fm, tag, R.id.tvClickYes);
    }

    /** The item view at position, the list laid out. */
    static View item(RecyclerView list, int position) {
        int exactly = View.MeasureSpec.EXACTLY;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, exactly), View.MeasureSpec.makeMeasureSpec(4000, exactly));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static String text(View root, int id) { // the text of the view id in root
        return text(root.findViewById(id));
    }

    /** The latest toast's text; utilcode's ToastUtils shows its text in a view of its own. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : toast.getView() == null ? ShadowToast.getTextOfLatestToast() : text(toast.getView(), android.R.id.message);
    }

    /** The first view of this class in root's tree. */
    static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) return cls.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), cls);
            if (found != null) return found;
        }
        return null;
    }

    /** All-files access (Android 11+), as the system settings screen grants or refuses it. */
    static void allFilesAccess(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        int uid = app.getApplicationInfo().uid;
        ShadowEnvironment.addExternalDir("storage"); // Environment.isExternalStorageManager() reads the first one
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, app.getPackageName());
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage", uid,
                app.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** What a WebView reports when its page can't be reached (no outside network here). */
    static void failToLoad(WebView view, String url) {
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> m.getReturnType() == boolean.class
                        ? m.getName().equals("isForMainFrame") : m.getName().equals("getUrl") ? Uri.parse(url) : null);
        shadowOf(view).getWebViewClient().onReceivedError(view, request, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }
}
