package com.cynemex.ai48_1.accounts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cynemex.ai48_1.AppTest;
import com.cynemex.ai48_1.net.CacheUtils;
import com.cynemex.ai48_1.net.HttpUtils;
import com.cynemex.ai48_1.net.InterfaceManager.LoginNet;
import com.cynemex.ai48_1.net.NetManager;
import com.cynemex.ai48_1.net.common.CommonApiService;
import com.cynemex.ai48_1.net.common.dto.RegisterUserDto;
import com.cynemex.ai48_1.ui.MainActivity;
import com.cynemex.ai48_1.ui.MineNewFragment;
import com.cynemex.ai48_1.util.CredentialHasher;
import com.xxingjiari.aippt.R;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** What the accounts tests share: screens opened and closed, taps, dialogs, toasts, settings and accounts. */
public abstract class AccountsBase extends AppTest {
    static final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void closeAll() {
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        started.clear();
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        return c.get();
    }

    /** The launcher screen, once the settings MyApplication asked the backend for have arrived. */
    static MainActivity startMain() {
        MainActivity main = open(MainActivity.class, null);
        waitFor(() -> CacheUtils.getConfig("FREE_TRIALS", null) != null);
        return main;
    }

    /** Changes a backend setting and loads the settings again as the app does at start; returns the old value. */
    static String setting(String key, String value) {
        String old = BackendServer.SETTINGS.put(key, value);
        LoginNet.loadConfigs();
        waitFor(() -> value.equals(CacheUtils.getConfig(key, null)));
        return old;
    }

    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    static void tap(View v) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertTrue(v.performClick());
        waitFor(() -> true);
    }

    static void tap(DialogFragment dialog, int id) {
        tap(dialog.requireView().findViewById(id));
    }

    static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.requireView().findViewById(id)).getText().toString();
    }

    static DialogFragment dialog(FragmentActivity activity, String tag) {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static void toast(String expected) {
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    static MineNewFragment mineTab(MainActivity main) {
        tap(main.findViewById(R.id.f));
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof MineNewFragment) return (MineNewFragment) f;
        throw new AssertionError("mine tab not shown");
    }

    static String uniqueName() {
        return "u" + System.nanoTime() % 100000000L;
    }

    static CommonApiService backend() {
        return HttpUtils.getInstance().getService(CommonApiService.class);
    }

    /** A fresh account on the backend, logged in the way LoginActivity logs in. */
    static String loggedInUser(MainActivity main, String password) {
        String name = uniqueName();
        assertTrue(backend().register(new RegisterUserDto(CredentialHasher.encode(name), CredentialHasher.encode(password))).success());
        NetManager.logNet(name, password, main, false);
        waitFor(CacheUtils::isLogin);
        return name;
    }
}
