/*
 * Drives the app from MainActivity through the feedback and report forms, the information and
 * policy pages, sharing and the paywall, and checks what each screen shows and what BackendServer
 * records. Each test starts MainActivity and picks a bottom page through tab. It then moves from
 * screen to screen with open, which taps a view and returns the activity that tap started. title
 * and loadedUrl read the header and the web page of whatever screen was reached. Submitted forms
 * are found again by searching BackendServer.FEEDBACK for an entry whose title, content and
 * contact all match.
 */
package com.cynemex.ai48_1;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cynemex.ai48_1.databinding.FragmentMineMainBinding;
import com.cynemex.ai48_1.dialog.DialogHintVip;
import com.cynemex.ai48_1.net.CacheUtils;
import com.cynemex.ai48_1.net.HttpUtils;
import com.cynemex.ai48_1.net.common.CommonApiService;
import com.cynemex.ai48_1.net.common.dto.UseCountDto;
import com.cynemex.ai48_1.net.constants.FeatureEnum;
import com.cynemex.ai48_1.ui.AboutMeActivity;
import com.cynemex.ai48_1.ui.CreationMainFragment;
import com.cynemex.ai48_1.ui.FeekCommitActivity;
import com.cynemex.ai48_1.ui.FormulaActivity;
import com.cynemex.ai48_1.ui.HowToUseActivity;
import com.cynemex.ai48_1.ui.HttpPrivacy3Activity;
import com.cynemex.ai48_1.ui.LoginActivity;
import com.cynemex.ai48_1.ui.MainAPPFragment;
import com.cynemex.ai48_1.ui.MainActivity;
import com.cynemex.ai48_1.ui.MineNewFragment;
import com.cynemex.ai48_1.ui.PPTMainActivity;
import com.cynemex.ai48_1.ui.PPTStyleActivity;
import com.cynemex.ai48_1.ui.PayActivity;
import com.cynemex.ai48_1.ui.ReportActivity;
import com.cynemex.ai48_1.ui.ShareAppActivity;
import com.cynemex.ai48_1.ui.WebActivity;
import com.cynemex.ai48_1.util.AppPrefs;
import com.xxingjiari.aippt.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6 (feedback and report forms), 7 (information pages) and 8 (membership), from MainActivity against the stand-ins. */
public class InfoJobsTest extends AppTest {

    /** Taps a bottom tab (0 home, 1 history, 2 mine) and returns that page's fragment. */
    static <F extends Fragment> F tab(MainActivity main, int pos, Class<F> type) {
        // pos 0 picks d, pos 1 picks e, and any other value picks f. Waiting until j's current
        // item equals pos means fragment is looked up only after the page switch has landed.
        tap(pos == 0 ? main.viewBinding.d : pos == 1 ? main.viewBinding.e : main.viewBinding.f);
        waitFor(() -> main.viewBinding.j.getCurrentItem() == pos);
        return fragment(main, type);
    }

    /** Taps the view and builds the activity the tap started, which must be of the given class. */
    static <A extends Activity> A open(Activity from, View tap, Class<A> type) {
        tap(tap);
        return follow(from, type);
    }

    /**
     * Reads the header text from tvTitle. A screen without that view makes findViewById return
     * null, and the cast then fails with a NullPointerException.
     */
    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.tvTitle)).getText().toString();
    }

    /**
     * Robolectric's WebView shadow only records the URL it was asked to load. This lets the test
     * compare addresses without any page being fetched.
     */
    static String loadedUrl(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void feedbackFromTheMineTabIsStored() {
        MainActivity main = startMain();
        login(main);
        // The test logs in before opening the form, then reaches it through feedbackLayout on the
        // mine page at position 2.
        FeekCommitActivity form = open(main, tab(main, 2, MineNewFragment.class).viewBinding.feedbackLayout, FeekCommitActivity.class);
        assertEquals("使用反馈", title(form));
        // nanoTime makes the content unique, so the FEEDBACK search at the end cannot be satisfied
        // by an entry left by another test or an earlier run.
        String content = "导出的PPT字体太小 " + System.nanoTime();
        form.viewBinding.contentEdit.setText(content);
        form.viewBinding.contactEdit.setText("13800000001");
        // The counter shows the typed length over a limit of 200; for example, 25 characters of
        // content would read "25/200".
        assertEquals(content.length() + "/200", form.viewBinding.countText.getText().toString());
        form.viewBinding.submitButton.performClick();
        // Waiting until the form is finishing gives the submission time to complete before the
        // toast and the stored entry are checked.
        waitFor(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Feedback and reports share the FEEDBACK list, and each entry's title is the page title.
        // That title is what tells the two kinds apart here.
        assertTrue(BackendServer.FEEDBACK.stream().anyMatch(m -> m.get("title").equals("使用反馈")
                && m.get("content").equals(content) && m.get("contact").equals("13800000001")));
    }

    /** The mine tab's report entry opens ReportActivity; its checks run in order. */
    @Test
    public void reportFormChecksThenStoresTheComplaint() {
        MainActivity main = startMain();
        ReportActivity report = open(main, tab(main, 2, MineNewFragment.class).viewBinding.reportLayout, ReportActivity.class);
        assertEquals("举报投诉", title(report));
        // The checks are exercised one per tap, in order. With both fields empty, only the contact
        // prompt appears.
        View submit = report.findViewById(R.id.tvCommitNet);
        submit.performClick();
        assertEquals("请输入您的联系方式", ShadowToast.getTextOfLatestToast());
        report.viewBinding.etContact.setText("qq 10086 ");
        // Content made only of spaces is refused in the same way as empty content, so the blank
        // check must trim before testing.
        report.viewBinding.etContent.setText("   ");
        submit.performClick();
        assertEquals("请输入举报内容", ShadowToast.getTextOfLatestToast());
        String content = "模板里有违规图片 " + System.nanoTime();
        report.viewBinding.etContent.setText(content);
        submit.performClick();
        // The login check comes only after both field checks pass. With valid fields and no
        // session, the form prompts for login and starts LoginActivity.
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
        // The same report form is tapped again without being reopened, so the form reads the login
        // state at the moment of submitting.
        login(main);
        submit.performClick();
        waitFor(report::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // The stored contact lacks the trailing space typed into etContact, so the contact is
        // trimmed before it is sent.
        assertTrue(BackendServer.FEEDBACK.stream().anyMatch(m -> m.get("title").equals("举报投诉")
                && m.get("content").equals(content) && m.get("contact").equals("qq 10086")));
    }

    @Test
    public void informationPagesOpen() throws Exception {
        MainActivity main = startMain();
        FragmentMineMainBinding mine = tab(main, 2, MineNewFragment.class).viewBinding;

        HttpPrivacy3Activity page = open(main, mine.userAgreementLayout, HttpPrivacy3Activity.class);
        assertEquals("用户协议", title(page));
        assertEquals("file:///android_asset/user_agreement.html", loadedUrl(page));
        // This confirms that the bundled asset named in the file URL exists and decodes as UTF-8
        // text containing its own title.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("user_agreement.html")) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("用户协议"));
        }
        page = open(main, mine.privacyPolicyLayout, HttpPrivacy3Activity.class);
        assertEquals("隐私政策", title(page));
        // The privacy policy URL carries the app name taken from resources, plus two fixed query
        // values.
        assertEquals("http://privacy.example/aitool.html?n=" + main.getString(R.string.app_name) + "&gs=星极AI工作室&qq=10001", loadedUrl(page));
        page = open(main, mine.personalInfoLayout, HttpPrivacy3Activity.class);
        assertEquals("个人信息收集清单", title(page));
        // For the personal-information and SDK lists, only the page and the start of the query are
        // checked.
        assertTrue(loadedUrl(page).startsWith("http://privacy.example/aitool_personal.html?"));
        page = open(main, mine.sdkListLayout, HttpPrivacy3Activity.class);
        assertEquals("第三方SDK共享清单", title(page));
        assertTrue(loadedUrl(page).startsWith("http://privacy.example/aitool_other_sdk.html?"));

        FormulaActivity formula = open(main, mine.formulaLayout, FormulaActivity.class);
        assertEquals("网信算备000000000000000000001号", formula.viewBinding.remarkNumText.getText().toString());
        WebActivity web = open(formula, formula.viewBinding.beianButton, WebActivity.class);
        assertEquals("app备案", title(web));
        // WebActivity's WebView has no id to find it by; it is reached as the first child of the
        // first child of webLayout.
        WebView webView = (WebView) ((android.view.ViewGroup) web.viewBinding.webLayout.getChildAt(0)).getChildAt(0);
        assertEquals("https://beian.miit.gov.cn", shadowOf(webView).getLastLoadedUrl());

        AboutMeActivity about = open(main, mine.aboutLayout, AboutMeActivity.class);
        assertEquals(main.getString(R.string.app_name), about.viewBinding.appNameText.getText().toString());
        assertEquals("版本号：1.0", about.viewBinding.versionText.getText().toString());

        ShareAppActivity share = open(main, mine.shareLayout, ShareAppActivity.class);
        // The share tap waits until the QR image has a drawable.
        waitFor(() -> share.viewBinding.ivQrCode.getDrawable() != null);
        share.viewBinding.tvShare.performClick();
        // The share tap starts a chooser, and the real ACTION_SEND intent travels inside it as its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text is the app name, a full-width colon, then the app_download_url value
        // from BackendServer.SETTINGS.
        assertEquals(main.getString(R.string.app_name) + "：" + BackendServer.SETTINGS.get("app_download_url"), send.getStringExtra(Intent.EXTRA_TEXT));

        PPTMainActivity ppt = open(main, tab(main, 0, MainAPPFragment.class).viewBinding.optionLayout4, PPTMainActivity.class);
        // tvHowToUse lives in the fragment placed in content, so the test waits for that fragment
        // before looking the view up.
        waitFor(() -> ppt.getSupportFragmentManager().findFragmentById(R.id.content) != null);
        View howTo = ppt.findViewById(R.id.tvHowToUse);
        assertEquals("如何使用", title(open(ppt, howTo, HowToUseActivity.class)));
    }

    /** Waits for the activity to start another one and returns its intent. */
    static Intent nextStarted(Activity from) {
        // A one-element array lets the lambda store a result, since it cannot assign to a local
        // variable. getNextStartedActivity removes the intent it returns, so the value must be
        // kept from the call that found it.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void trialsRunOutThenTheVipDialogLeadsToPaymentThatStaysUnpaid() {
        MainActivity main = startMain();
        String name = login(main);
        PPTMainActivity ppt = open(main, tab(main, 0, MainAPPFragment.class).viewBinding.optionLayout4, PPTMainActivity.class);
        waitFor(() -> ppt.getSupportFragmentManager().findFragmentById(R.id.content) != null);
        CreationMainFragment input = (CreationMainFragment) ppt.getSupportFragmentManager().findFragmentById(R.id.content);
        input.viewBinding.etTopic.setText("新能源汽车市场分析");
        // The loop runs once per free trial. With FREE_TRIALS set to "3", the counts seen are 0, 1
        // and 2, and the fourth tap is the one refused.
        int trials = Integer.parseInt(BackendServer.SETTINGS.get("FREE_TRIALS"));
        for (int use = 0; use < trials; use++) {
            tap(input.viewBinding.tvCreate);
            assertEquals(PPTStyleActivity.class.getName(), nextStarted(ppt).getComponent().getClassName());
            // The default of -1 tells a missing count apart from a stored 0.
            assertEquals("the count the backend gave", use, AppPrefs.get("USE_NUMBER" + name, -1));
            // the use as the outline screen counts it once the PPT service has made the outline
            HttpUtils.getInstance().getService(CommonApiService.class).addUseCount(new UseCountDto("CHAT_CONSTANTUIL"));
        }
        // Once the count reaches the trial limit, a tap on tvCreate opens the showVipDialog2
        // dialog. It does not start PPTStyleActivity.
        tap(input.viewBinding.tvCreate);
        waitFor(() -> ppt.getSupportFragmentManager().findFragmentByTag("showVipDialog2") != null);
        assertEquals(trials, AppPrefs.get("USE_NUMBER" + name, 0));
        assertNull(shadowOf(ppt).getNextStartedActivity());
        DialogHintVip vip = (DialogHintVip) ppt.getSupportFragmentManager().findFragmentByTag("showVipDialog2");
        PayActivity pay = open(ppt, vip.requireDialog().findViewById(R.id.tvok), PayActivity.class);
        assertEquals("开通会员", title(pay));
        pay.viewBinding.planYear.setChecked(true);
        pay.viewBinding.payButton.performClick();
        // Idling the main looper runs the work the pay tap posted, so the toast and the finishing
        // state are final when checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        // An unfinished payment leaves the AI_TOOL feature unavailable and keeps PayActivity open,
        // so the user can try again.
        assertFalse(CacheUtils.canUse(FeatureEnum.AI_TOOL));
        HttpPrivacy3Activity agreement = open(pay, pay.viewBinding.vipAgreementText, HttpPrivacy3Activity.class);
        assertEquals("会员服务协议", title(agreement));
        assertTrue(loadedUrl(agreement).startsWith("http://privacy.example/vip_agreement.html?"));
    }
}
