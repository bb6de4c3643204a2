/*
 * Walks through start, registration, SMS registration, one-key login, the mine page and password
 * reset, each starting from MainActivity. The screens are driven with AccountsBase's helpers, and
 * results are confirmed by calling the backend directly. Tests that switch a backend setting
 * restore the old value in a finally block, so later tests see the defaults. The reset test also
 * puts the seed user's password back.
 */
package com.cynemex.ai48_1.accounts;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cynemex.ai48_1.MyApplication;
import com.cynemex.ai48_1.database.DatabaseSingle;
import com.cynemex.ai48_1.net.CacheUtils;
import com.cynemex.ai48_1.net.DataResponse;
import com.cynemex.ai48_1.net.common.dto.FindUserPasswordByOrderDto;
import com.cynemex.ai48_1.net.common.dto.RegisterUserDto;
import com.cynemex.ai48_1.ui.LoginActivity;
import com.cynemex.ai48_1.ui.MainActivity;
import com.cynemex.ai48_1.ui.MineNewFragment;
import com.cynemex.ai48_1.ui.PasswordHelpActivity;
import com.cynemex.ai48_1.ui.RegisterActivity;
import com.cynemex.ai48_1.ui.RegisterSMSActivity;
import com.cynemex.ai48_1.ui.ResetPassWordActivity;
import com.cynemex.ai48_1.util.CredentialHasher;
import com.xxingjiari.aippt.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import stubserver.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-5 (start, account and password, one-key login, mine tab, password reset), each from MainActivity. */
public class AccountsJobsTest extends AccountsBase {
    @Test
    public void startShowsTabsTipOfflineToastAndAsksBeforeLeaving() {
        // Clearing the active network before MainActivity starts makes start show the offline
        // toast checked below.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = startMain();
        assertNotNull(MyApplication.getInstance());
        // Start leaves creation list entries in the database and loads the settings, here read
        // back as FREE_TRIALS.
        assertFalse(DatabaseSingle.getInstance().getDb().creationListInfoDao().getAll().isEmpty());
        assertEquals("3", CacheUtils.getConfig("FREE_TRIALS", null));
        assertEquals("无网络连接，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertNotNull(dialog(main, "DialogTipAiFirst"));

        // Each view in tabs is paired with the label in labels at the same index. Only the label
        // of the tapped view turns #008DF8, and the other two stay #88A5BE.
        int[] tabs = {R.id.d, R.id.e, R.id.f}, labels = {R.id.g, R.id.h, R.id.i};
        androidx.viewpager2.widget.ViewPager2 pager = main.findViewById(R.id.j);
        for (int t : new int[]{2, 1, 0}) {
            tap(main.findViewById(tabs[t]));
            assertEquals(t, pager.getCurrentItem());
            for (int l = 0; l < 3; l++)
                assertEquals(Color.parseColor(l == t ? "#008DF8" : "#88A5BE"), ((TextView) main.findViewById(labels[l])).getCurrentTextColor());
        }
        // the tip is shown on the first run only
        MainActivity again = open(MainActivity.class, null);
        waitFor(() -> true);
        assertNull(again.getSupportFragmentManager().findFragmentByTag("DialogTipAiFirst"));

        // Going back first asks in MainDIAlog, and the activity finishes only after yes is tapped.
        main.onBackPressed();
        DialogFragment leave = dialog(main, "MainDIAlog");
        assertEquals("是否确认退出应用？", text(leave, R.id.tvContext));
        assertFalse(main.isFinishing());
        tap(leave, R.id.tvClickYes);
        assertTrue(main.isFinishing());
    }

    @Test
    public void registerFromLoginScreenLogsIn() {
        MainActivity main = startMain();
        MineNewFragment mine = mineTab(main);
        assertEquals("登录 / 注册", mine.viewBinding.userNameText.getText().toString());
        LoginActivity login = loginScreen(main);
        tap(login.viewBinding.registerButton);
        RegisterActivity reg = follow(login, RegisterActivity.class);
        String name = uniqueName();
        reg.viewBinding.userNameEdit.setText(name);
        reg.viewBinding.passwordEdit.setText("abc12345");
        reg.viewBinding.confirmPasswordEdit.setText("abc12345");
        tap(reg.viewBinding.registerButton);
        // Registering also logs in, closing both RegisterActivity and the LoginActivity beneath
        // it.
        waitFor(login::isFinishing);
        assertTrue(reg.isFinishing());
        toast("登录成功");
        assertEquals(name, mine.viewBinding.userNameText.getText().toString());
        assertEquals(View.VISIBLE, mine.viewBinding.accountActionsLayout.getVisibility());
        // LoginActivity's rules, then the same name again is refused with the server's message
        reg = open(RegisterActivity.class, null);
        reg.viewBinding.userNameEdit.setText("xu");
        reg.viewBinding.passwordEdit.setText("abc@1234");
        reg.viewBinding.confirmPasswordEdit.setText("abc@1234");
        tap(reg.viewBinding.registerButton);
        toast("请输入3-11位的用户名");
        reg.viewBinding.userNameEdit.setText(name);
        tap(reg.viewBinding.registerButton);
        toast("密码只能输入字母和数字");
        reg.viewBinding.passwordEdit.setText("abc12345");
        reg.viewBinding.confirmPasswordEdit.setText("abc12345");
        tap(reg.viewBinding.registerButton);
        toast("用户名已存在");
        assertFalse(reg.isFinishing());
        // logged out, the account logs in again by hand
        tap(mine.viewBinding.exitLoginLayout);
        // Logging out goes through a PublicDialog confirmation before the login screen can be
        // opened again.
        tap(dialog(main, "PublicDialog"), R.id.tvClickYes);
        login = loginScreen(main);
        // The test taps checkLayout before it logs in by hand.
        tap(login.viewBinding.checkLayout);
        tryLogin(login, name, "abc12345");
        waitFor(login::isFinishing);
    }

    @Test
    public void registerWithSmsCodeWhenTheSettingIsOn() {
        MainActivity main = startMain();
        // With NEED_SMS_VERIFICATION_CODE on, the register button opens RegisterSMSActivity
        // instead of RegisterActivity.
        String old = setting("NEED_SMS_VERIFICATION_CODE", "true");
        try {
            MineNewFragment mine = mineTab(main);
            LoginActivity login = loginScreen(main);
            tap(login.viewBinding.registerButton);
            RegisterSMSActivity reg = follow(login, RegisterSMSActivity.class);
            // "139" plus eight zero-padded digits from nanoTime gives an 11-digit number unique to
            // this run.
            String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
            reg.viewBinding.phoneEdit.setText(phone);
            tap(reg.viewBinding.getCodeButton);
            toast("验证码已发送");
            // The code the app requested is read from BackendServer.SMS_CODES for this phone
            // number.
            reg.viewBinding.codeEdit.setText(BackendServer.SMS_CODES.get(phone));
            reg.viewBinding.passwordEdit.setText("abc12345");
            tap(reg.viewBinding.registerButton);
            waitFor(login::isFinishing);
            assertEquals(phone, mine.viewBinding.userNameText.getText().toString());
        } finally {
            setting("NEED_SMS_VERIFICATION_CODE", old);
        }
    }

    @Test
    public void oneKeyLoginFromMineTab() {
        MainActivity main = startMain();
        String old = setting("ONE_KEY_LOGIN", "true");
        try {
            MineNewFragment mine = mineTab(main);
            tap(mine.viewBinding.loginHeaderLayout);
            // With ONE_KEY_LOGIN on, tapping the login header starts no activity and logs in
            // directly, under the number the test expects.
            assertNull(shadowOf(main).getNextStartedActivity());
            waitFor(CacheUtils::isLogin);
            toast("登录成功");
            assertEquals("13800138000", mine.viewBinding.userNameText.getText().toString());
            assertEquals("13800138000", CacheUtils.getUserPassword().getUserName());
        } finally {
            setting("ONE_KEY_LOGIN", old);
        }
    }

    @Test
    public void mineTabShowsStateLogsOutAndCancelsTheAccount() {
        MainActivity main = startMain();
        MineNewFragment mine = mineTab(main);
        String name = login(main, "pass1234");
        waitFor(() -> name.equals(mine.viewBinding.userNameText.getText().toString()));
        // not paid: the open-VIP entry shows, the VIP badge doesn't
        assertEquals(View.VISIBLE, mine.viewBinding.openVipLayout.getVisibility());
        assertEquals(View.GONE, mine.viewBinding.vipLayout.getVisibility());

        tap(mine.viewBinding.exitLoginLayout);
        DialogFragment logout = dialog(main, "PublicDialog");
        assertEquals("是否退出账户？", text(logout, R.id.tvTitles));
        tap(logout, R.id.tvClickYes);
        assertFalse(CacheUtils.isLogin());
        assertEquals("登录 / 注册", mine.viewBinding.userNameText.getText().toString());
        assertEquals(View.GONE, mine.viewBinding.accountActionsLayout.getVisibility());

        String other = login(main, "pass5678");
        waitFor(() -> other.equals(mine.viewBinding.userNameText.getText().toString()));
        tap(mine.viewBinding.cancelAccountLayout);
        // Cancelling the account takes two steps: the password in DialogCancel, then a
        // PublicDialog confirmation.
        DialogFragment cancel = dialog(main, "DialogCancel");
        ((TextView) cancel.requireView().findViewById(R.id.password)).setText("pass5678");
        tap(cancel, R.id.tvClickYes);
        DialogFragment confirm = dialog(main, "PublicDialog");
        assertTrue(text(confirm, R.id.tvContext).startsWith("是否注销账号？"));
        tap(confirm, R.id.tvClickYes);
        toast("注销成功");
        assertFalse(CacheUtils.isLogin());
        assertEquals("登录 / 注册", mine.viewBinding.userNameText.getText().toString());
        // Both the name and the password are encoded with CredentialHasher before being sent. A
        // failed login here shows the cancelled account no longer exists on the server.
        DataResponse<?> again = backend().loginNew(new RegisterUserDto(CredentialHasher.encode(other), CredentialHasher.encode("pass5678")));
        assertEquals("用户名或密码错误", again.getMessage());
    }

    @Test
    public void resetPasswordByOrderNumberAndHelpPage() {
        MainActivity main = startMain();
        LoginActivity login = loginScreen(main);
        tap(login.viewBinding.forgotPasswordText);
        ResetPassWordActivity reset = follow(login, ResetPassWordActivity.class);

        tap(reset.findViewById(R.id.tvTitleRight));
        PasswordHelpActivity help = follow(reset, PasswordHelpActivity.class);
        // The help page opens on its lin1Wx panel, and tapping zfbLayout shows lin1Zfb in its
        // place.
        assertEquals(View.VISIBLE, help.viewBinding.lin1Wx.getVisibility());
        tap(help.viewBinding.zfbLayout);
        assertEquals(View.VISIBLE, help.viewBinding.lin1Zfb.getVisibility());
        assertEquals(View.GONE, help.viewBinding.lin1Wx.getVisibility());

        // An unknown order number is refused and the screen stays open.
        reset.viewBinding.etOrderNo.setText("209900000000");
        reset.viewBinding.etPassword.setText("newpass99");
        reset.viewBinding.etPasswordConfirm.setText("newpass99");
        tap(reset.findViewById(R.id.tvCommitNet));
        toast("订单号不存在");
        assertFalse(reset.isFinishing());
        try {
            reset.viewBinding.etOrderNo.setText(BackendServer.SEED_ORDER);
            tap(reset.findViewById(R.id.tvCommitNet));
            toast("重置成功");
            assertTrue(reset.isFinishing());
            // Logging in with the new password shows the reset reached the server.
            assertTrue(backend().loginNew(new RegisterUserDto(CredentialHasher.encode(BackendServer.SEED_USER),
                    CredentialHasher.encode("newpass99"))).success());
        } finally { // the seed user keeps its password for the other tests
            // Restores the seed password through the same order-number reset, whether or not the
            // checks above passed.
            backend().findUserPasswordByOrder(new FindUserPasswordByOrderDto(BackendServer.SEED_ORDER, CredentialHasher.encode(BackendServer.SEED_PASSWORD)));
        }
    }
}
