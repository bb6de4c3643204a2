/*
 * Checks the rules under the membership, dialog and share screens directly. These are
 * PayUtil.ensureUse against FREE_TRIALS, NEED_PAY, per-user USE_NUMBER counts and VIP features,
 * the answers every PublicDialog type reports, and sharing the package file when no download
 * address is set. The settings helper writes a changed copy of the cached configs, so each case
 * changes only the keys it names and keeps the rest.
 */
package com.cynemex.ai48_1;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.cynemex.ai48_1.dialog.PublicDialog;
import com.cynemex.ai48_1.entity.IDialogCallBack2;
import com.cynemex.ai48_1.ext.PayUtil;
import com.cynemex.ai48_1.net.CacheUtils;
import com.cynemex.ai48_1.net.common.vo.LoginVO;
import com.cynemex.ai48_1.ui.MainActivity;
import com.cynemex.ai48_1.ui.ShareAppActivity;
import com.cynemex.ai48_1.util.AppPrefs;
import com.google.gson.Gson;
import com.xxingjiari.aippt.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the membership, dialog and share jobs rest on. */
public class InfoRulesTest extends AppTest {

    /** The backend's settings with some replaced (null removes one). */
    private static void settings(String... keyValues) {
        // keyValues holds key and value pairs. For example, settings("NEED_PAY", "true",
        // "FREE_TRIALS", "3") puts both keys, and an odd count of arguments throws
        // ArrayIndexOutOfBoundsException on the last key.
        Map<String, String> configs = new HashMap<>(CacheUtils.getLoginData().getConfigs());
        for (int i = 0; i < keyValues.length; i += 2) {
            if (keyValues[i + 1] == null) configs.remove(keyValues[i]);
            else configs.put(keyValues[i], keyValues[i + 1]);
        }
        CacheUtils.setConfigs(configs);
    }

    @Test
    public void ensureUseAllowsTheFreeTrialsOfEachUserThenOnlyVipOrNoPay() {
        startMain();
        // After start, the loaded settings give three free trials with payment required, which the
        // cases below rely on.
        assertEquals("3", CacheUtils.getConfig("FREE_TRIALS", null));
        assertEquals("true", CacheUtils.getConfig("NEED_PAY", null));
        // The count key is "USE_NUMBER" plus the logged-in user name, so each user's trials are
        // counted apart. At a count of 2 a use is still allowed, while at 3 it is refused.
        CacheUtils.setUserNamePassword("alice", "");
        assertTrue("no use yet", PayUtil.ensureUse());
        AppPrefs.put("USE_NUMBER" + "alice", 2);
        assertTrue("last free trial", PayUtil.ensureUse());
        AppPrefs.put("USE_NUMBER" + "alice", 3);
        assertFalse("trials used up", PayUtil.ensureUse());
        CacheUtils.setUserNamePassword("bob", "");
        assertTrue("another user's count is his own", PayUtil.ensureUse());
        CacheUtils.setUserNamePassword("alice", "");

        // Zero trials refuse even a count of 0, and a missing FREE_TRIALS also refuses, so the
        // missing key is not treated as unlimited.
        settings("FREE_TRIALS", "0");
        AppPrefs.put("USE_NUMBER" + "alice", 0);
        assertFalse("no free trials at all", PayUtil.ensureUse());
        settings("FREE_TRIALS", null);
        assertFalse("FREE_TRIALS missing", PayUtil.ensureUse());

        settings("NEED_PAY", "false");
        // With NEED_PAY set to false, even a count of 50 is allowed.
        AppPrefs.put("USE_NUMBER" + "alice", 50);
        assertTrue("nothing to pay", PayUtil.ensureUse());

        settings("NEED_PAY", "true", "FREE_TRIALS", "3");
        // NEED_PAY is back on and the count is still 50, over the three trials, so only the VIP
        // login below turns the answer to true.
        assertFalse(PayUtil.ensureUse());
        LoginVO vip = new Gson().fromJson("{\"token\":\"t\",\"features\":[\"AI_TOOL\"]}", LoginVO.class);
        // The configs are carried over, so swapping the login data changes only the features and
        // keeps the settings checked above.
        vip.setConfigs(CacheUtils.getLoginData().getConfigs());
        CacheUtils.setLoginData(vip);
        assertTrue("VIP", PayUtil.ensureUse());
    }

    /** What a tap on each button reports: every confirm "1", type 13's no "2", every other no nothing. */
    @Test
    public void publicDialogTypesReportOneTwoOrNothing() {
        MainActivity main = startMain();
        // Type 13 is the only one whose no button answers "2". Type 3 is listed last, after the
        // others.
        int[] types = {1, 2, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27,
                28, 91, 92, 102, 156, 3};
        for (int type : types) {
            for (int button : new int[]{R.id.tvClickYes, R.id.tvnoclicks}) {
                List<String> answers = new ArrayList<>();
                // setCallback returns the dialog, and answers::add collects every value the dialog
                // reports.
                PublicDialog dialog = PublicDialog.createWithType(type).setCallback(answers::add);
                tap(main, dialog, button);
                String expected = button == R.id.tvClickYes ? "[1]" : type == 13 ? "[2]" : "[]";
                assertEquals("type " + type, expected, answers.toString());
            }
        }
        // type 6 answers through callback2 when it has one: "" and cancel
        for (int button : new int[]{R.id.tvClickYes, R.id.tvnoclicks}) {
            List<String> answers = new ArrayList<>();
            PublicDialog dialog = PublicDialog.createWithType(6).setCallback(answers::add);
            dialog.setCallback2(new IDialogCallBack2() {
                public void ok(String txt) {
                    answers.add("ok:" + txt);
                }

                public void cancel() {
                    answers.add("cancel");
                }
            });
            tap(main, dialog, button);
            assertEquals(button == R.id.tvClickYes ? "[ok:]" : "[cancel]", answers.toString());
        }
    }

    private static void tap(MainActivity main, PublicDialog dialog, int button) {
        dialog.show(main.getSupportFragmentManager(), "PublicDialog");
        // The first idle lets the dialog be created before its button is looked up. The second
        // idle lets the dismissal run before isAdded is checked.
        shadowOf(Looper.getMainLooper()).idle();
        View view = dialog.requireDialog().findViewById(button);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("dismissed", dialog.isAdded());
    }

    /** Without a download address from the backend the app's package itself is shared. */
    @Test
    public void shareWithoutDownloadAddressSendsThePackage() {
        startMain();
        // Removing app_download_url makes ShareAppActivity fall back to sending the package file.
        settings("app_download_url", null);
        ShareAppActivity share = Robolectric.buildActivity(ShareAppActivity.class).setup().get();
        share.viewBinding.tvShare.performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        // If no chooser was started, the latest toast is put in the failure message to show what
        // the screen reported instead.
        assertNotNull("nothing shared: " + ShadowToast.getTextOfLatestToast(), chooser);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/vnd.android.package-archive", send.getType());
        // The package is shared through a content URI whose path ends in the app's .apk name. Read
        // permission is granted on the intent, so the receiving app can open it.
        Uri apk = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", apk.getScheme());
        assertTrue(apk.getPath().endsWith("AI PPT助手.apk"));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
