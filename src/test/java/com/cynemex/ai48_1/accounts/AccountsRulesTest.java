/*
 * Robolectric tests that drive the login screen and the account-cancel dialog through taps, then
 * read toasts, dialog tags and the cached login state to check the rules those screens enforce.
 * Each test starts from startMain and reaches the screens through helpers inherited from
 * AccountsBase. The login cached in CacheUtils carries over from one step of a test to the next,
 * so later steps depend on earlier ones. The unreachable-server test stops BackendServer and, in a
 * finally block, starts it again on the port taken from HttpUtils.BASE_URL, so later tests still
 * reach it at the address the app calls.
 */
package com.cynemex.ai48_1.accounts;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cynemex.ai48_1.net.CacheUtils;
import com.cynemex.ai48_1.net.HttpUtils;
import com.cynemex.ai48_1.ui.LoginActivity;
import com.cynemex.ai48_1.ui.MainActivity;
import com.cynemex.ai48_1.ui.MineNewFragment;
import com.xxingjiari.aippt.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;

import stubserver.BackendServer;

import static org.junit.Assert.*;

/** The rules the account jobs rest on: LoginActivity's checks, DialogCancel's checks, refusals and errors. */
public class AccountsRulesTest extends AccountsBase {

    @Test
    public void loginChecksFieldsInOrderThenTheAgreementThenTheServer() {
        MainActivity main = startMain();
        LoginActivity login = loginScreen(main);
        // Each row is username, password and the expected toast. The rows follow the order of the
        // checks: an empty name, then name length 3–11 (2 and 12 characters fail), then password
        // length 6–16 (5 and 17 characters fail), then the character rule. A row reaches the check
        // it targets only because it passes every earlier one.
        String[][] cases = {
                {"", "1", "用户名不能为空"},
                {"ab", "1", "请输入3-11位的用户名"},
                {"abcdefghijkl", "abc12345", "请输入3-11位的用户名"},
                {"abc", "12345", "请输入6-16位的密码"},
                {"abc", "12345678901234567", "请输入6-16位的密码"},
                {"abc", "abc!1234", "密码只能输入字母和数字"},
        };
        for (String[] c : cases) {
            tryLogin(login, c[0], c[1]);
            // The pair is the assertion message, so a failing row names itself.
            assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
        }
        // Valid credentials with the agreement box still unticked bring up the agreement dialog.
        // Confirming that dialog must not start a request, so there is no LoadingDialog and no
        // login.
        tryLogin(login, BackendServer.SEED_USER, BackendServer.SEED_PASSWORD);
        DialogFragment agree = dialog(login, "PublicDialog");
        assertEquals("请先阅读并勾选同意《用户协议》和《隐私政策》", text(agree, R.id.tvContext));
        tap(agree, R.id.tvClickYes);
        assertNull(login.getSupportFragmentManager().findFragmentByTag("LoadingDialog"));
        assertFalse(CacheUtils.isLogin());

        // Ticking the agreement lets the next attempt reach the server, which refuses the wrong
        // password while the screen stays open.
        tap(login.viewBinding.checkLayout);
        tryLogin(login, BackendServer.SEED_USER, "wrong123");
        toast("用户名或密码错误");
        assertFalse(login.isFinishing());
        assertFalse(CacheUtils.isLogin());
        assertNull(login.getSupportFragmentManager().findFragmentByTag("LoadingDialog"));

        tryLogin(login, BackendServer.SEED_USER, BackendServer.SEED_PASSWORD);
        // The reply arrives asynchronously, so the test polls until success finishes the login
        // screen.
        waitFor(login::isFinishing);
        assertTrue(CacheUtils.isLogin());
        assertEquals(BackendServer.SEED_USER, CacheUtils.getUserPassword().getUserName());
    }

    @Test
    public void cancelDialogChecksPasswordOrPhone() {
        MainActivity main = startMain();
        MineNewFragment mine = mineTab(main);
        // Signs in an account with this password, so the cancel dialog then asks for the password.
        login(main, "pass1234");
        // password account: the password is asked, a wrong one is refused with the server's message
        tap(mine.viewBinding.cancelAccountLayout);
        DialogFragment cancel = dialog(main, "DialogCancel");
        tap(cancel, R.id.tvClickYes);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        ((TextView) cancel.requireView().findViewById(R.id.password)).setText("nope1234");
        tap(cancel, R.id.tvClickYes);
        // A second, confirming PublicDialog comes after the cancel dialog and before anything is
        // sent.
        tap(dialog(main, "PublicDialog"), R.id.tvClickYes);
        toast("密码错误");
        // A refused cancel leaves the user signed in.
        assertTrue(CacheUtils.isLogin());

        // one-key account: the phone number is asked and must be the current one
        String old = setting("ONE_KEY_LOGIN", "true");
        try {
            CacheUtils.exitLogin();
            tap(mine.viewBinding.loginHeaderLayout);
            // With one-key login on, tapping the header signs in under this phone number without
            // the login screen.
            waitFor(() -> "13800138000".equals(CacheUtils.getUserPassword().getUserName()) && CacheUtils.isLogin());
            tap(mine.viewBinding.cancelAccountLayout);
            DialogFragment phone = dialog(main, "DialogCancel");
            TextView input = phone.requireView().findViewById(R.id.password);
            tap(phone, R.id.tvClickYes);
            assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
            input.setText("13800138001");
            tap(phone, R.id.tvClickYes);
            assertEquals("手机号码不正确，请输入当前手机号", ShadowToast.getTextOfLatestToast());
            input.setText("1380013800099"); // cut to 11 digits as typed
            assertEquals("13800138000", input.getText().toString());
            tap(phone, R.id.tvClickYes);
            tap(dialog(main, "PublicDialog"), R.id.tvClickYes);
            toast("注销成功");
            assertFalse(CacheUtils.isLogin());
        } finally {
            setting("ONE_KEY_LOGIN", old);
        }
    }

    @Test
    public void unreachableServerGivesAMessage() throws Exception {
        MainActivity main = startMain();
        LoginActivity login = loginScreen(main);
        tap(login.viewBinding.checkLayout);
        // With the server stopped, the request fails at connection and the app shows its network
        // message, not a login error.
        BackendServer.stop();
        try {
            tryLogin(login, BackendServer.SEED_USER, BackendServer.SEED_PASSWORD);
            toast("网络连接失败，请稍后再试");
            assertFalse(login.isFinishing());
            assertFalse(CacheUtils.isLogin());
        } finally { // the same port again, with the stand-in's starting data
            BackendServer.start(URI.create(HttpUtils.BASE_URL).getPort());
        }
    }
}
