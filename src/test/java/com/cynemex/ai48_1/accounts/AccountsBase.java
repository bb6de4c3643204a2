/*
 * Holds what the accounts tests share. After each test, every started screen is closed in
 * lifecycle order. Backend settings are changed and reloaded the way the app loads them. Dialog
 * views are tapped and read. Toasts are awaited, and unique user names are made. Direct calls to
 * CommonApiService let tests check the server side without going through a screen.
 */
package com.cynemex.ai48_1.accounts;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cynemex.ai48_1.AppTest;
import com.cynemex.ai48_1.net.CacheUtils;
import com.cynemex.ai48_1.net.HttpUtils;
import com.cynemex.ai48_1.net.InterfaceManager.LoginNet;
import com.cynemex.ai48_1.net.common.CommonApiService;
import com.cynemex.ai48_1.ui.LoginActivity;
import com.cynemex.ai48_1.ui.MainActivity;
import com.cynemex.ai48_1.ui.MineNewFragment;
import com.xxingjiari.aippt.R;

import org.junit.After;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** What the accounts tests share: screens closed after each test, dialog taps and texts, awaited toasts, settings. */
public abstract class AccountsBase extends AppTest {
    @After
    public void closeAll() {
        // Each controller goes through pause, stop and destroy in that order. Clearing the list
        // afterwards keeps the next test from destroying them a second time.
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        started.clear();
    }

    /** Changes a backend setting and loads the settings again as the app does at start; returns the old value. */
    static String setting(String key, String value) {
        // put returns the previous value, or null if the key was absent. The wait lasts until
        // CacheUtils reports the new value, so callers see it at once.
        String old = BackendServer.SETTINGS.put(key, value);
        LoginNet.loadConfigs();
        waitFor(() -> value.equals(CacheUtils.getConfig(key, null)));
        return old;
    }

    static void tap(DialogFragment dialog, int id) {
        tap(dialog.requireView().findViewById(id));
    }

    static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.requireView().findViewById(id)).getText().toString();
    }

    static void toast(String expected) {
        waitFor(() -> expected.equals(toast()));
    }

    static MineNewFragment mineTab(MainActivity main) {
        // Taps the view f, then returns the MineNewFragment.
        tap(main.findViewById(R.id.f));
        return fragment(main, MineNewFragment.class);
    }

    static LoginActivity loginScreen(MainActivity main) {
        tap(mineTab(main).viewBinding.loginHeaderLayout);
        return follow(main, LoginActivity.class);
    }

    static void tryLogin(LoginActivity login, String account, String password) {
        login.viewBinding.accountEdit.setText(account);
        login.viewBinding.passwordEdit.setText(password);
        // Clearing toasts first means a following toast(...) wait can only be met by a toast from
        // this attempt.
        ShadowToast.reset();
        tap(login.viewBinding.loginButton);
    }

    static String uniqueName() {
        // Taking nanoTime modulo 100000000 keeps the name to "u" plus at most eight digits, nine
        // characters in all.
        return "u" + System.nanoTime() % 100000000L;
    }

    static CommonApiService backend() {
        return HttpUtils.getInstance().getService(CommonApiService.class);
    }
}
