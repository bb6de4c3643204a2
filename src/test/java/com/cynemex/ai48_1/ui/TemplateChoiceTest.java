/*
 * Drives the template choice end to end under Robolectric. Each test starts the main screen, logs
 * in, types text in mode 1 and presses create to reach CreationStyleFragment. It then taps the
 * style, colour and industry tab lists and checks which template ids stay in the theme list. The
 * chosen template is followed through the shared MyApplication.selectedTheme, the outline screen
 * and ThemeSelectActivity, which must mark the same id. One test swaps the signing secret in the
 * cached login configs so the template request is refused, and checks that the screen falls back
 * to its empty state.
 */
package com.cynemex.ai48_1.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.ai48_1.AppTest;
import com.cynemex.ai48_1.MyApplication;
import com.cynemex.ai48_1.net.CacheUtils;
import com.cynemex.ai48_1.net.common.dto.ThemeDto;
import com.cynemex.ai48_1.ui.adapter.DataListResetAdapter;
import com.xxingjiari.aippt.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.PptService;

import static com.cynemex.ai48_1.ui.PptInputTest.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: template choice (PPTStyleActivity with CreationStyleFragment, ThemeSelectActivity), StyleNetUtils' filter. */
public class TemplateChoiceTest extends AppTest {

    /** From the home tab: text mode, logged in, "create" -> the template screen, waited until it has loaded. */
    private static CreationStyleFragment templates(boolean badSignature) throws Exception {
        MainActivity main = startMain();
        login(main);
        // The configs are copied into a new HashMap, so the put changes no map held by the login
        // data. The change takes effect only through setConfigs, before the template screen makes
        // its request.
        if (badSignature) { // the app signs with a secret the PPT service doesn't know
            Map<String, String> configs = new HashMap<>(CacheUtils.getLoginData().getConfigs());
            configs.put("AITOOL_PPT_SECRET", "not-the-secret");
            CacheUtils.setConfigs(configs);
        }
        CreationMainFragment input = PptInputTest.openMode(main, 1);
        input.viewBinding.etText.setText("人工智能正在改变教育。它让学习更个性化。");
        PptInputTest.create(input);
        CreationStyleFragment f = fragment(follow(input.requireActivity(), PPTStyleActivity.class), CreationStyleFragment.class);
        // Once the loading view is gone, the template request has finished, with or without
        // results, so the assertions below read a settled list.
        waitFor(() -> f.viewBinding.loadingView.getVisibility() == View.GONE);
        return f;
    }

    /**
     * Reads the adapter's own themes list, so the ids are the ones the filters currently keep,
     * whether or not their rows are laid out.
     */
    private static List<String> shown(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (ThemeDto t : ((DataListResetAdapter) list.getAdapter()).themes) ids.add(t.templateIndexId);
        return ids;
    }

    /**
     * The marked template is the entry at the adapter's selectedPosition in its filtered themes,
     * e.g. position 1 of [T03, T05] gives T05.
     */
    private static String marked(RecyclerView list) {
        DataListResetAdapter adapter = (DataListResetAdapter) list.getAdapter();
        return adapter.themes.get(adapter.selectedPosition).templateIndexId;
    }

    @Test
    public void pickedTemplateGoesToTheOutlineAndIsTheOneThemeSelectMarks() throws Exception {
        CreationStyleFragment f = templates(false);
        assertEquals("文本创建PPT", f.viewBinding.titleText.getText().toString());
        // With no tab chosen, all eight templates from the stub service are listed and the first,
        // T01, is marked.
        assertEquals(List.of("T01", "T02", "T03", "T04", "T05", "T06", "T07", "T08"), shown(f.viewBinding.themeRecycler));
        assertEquals("T01", marked(f.viewBinding.themeRecycler));

        // The colour filter narrows the list to T03 and T05. Tapping row 1 then picks T05, which
        // is written to MyApplication's selectedTheme as well as marked in the adapter.
        tapItem(f.viewBinding.recyclerView2, 2, R.id.tv); // colour 绿色
        assertEquals(List.of("T03", "T05"), shown(f.viewBinding.themeRecycler));
        tapItem(f.viewBinding.themeRecycler, 1, R.id.rootSearchHistory);
        assertEquals("T05", MyApplication.getInstance().selectedTheme.templateIndexId);
        assertEquals("T05", marked(f.viewBinding.themeRecycler));

        tap(f.viewBinding.actionButton);
        // The outline screen is started only after a delay, so the test waits for the started
        // intent before following it.
        waitFor(() -> shadowOf(f.requireActivity()).peekNextStartedActivity() != null);
        EditOutlineActivity outline = follow(f.requireActivity(), EditOutlineActivity.class);
        // Type 1 carries the text mode on to the outline screen, whose title matches the template
        // screen's.
        assertEquals(1, outline.getIntent().getIntExtra("type", -1));
        assertEquals("文本创建PPT", outline.viewBinding.titleText.getText().toString());

        tap(outline.viewBinding.rightText);
        ThemeSelectActivity select = follow(outline, ThemeSelectActivity.class);
        // The selection screen shows its list only when it is ready, so the test waits for it
        // before comparing the filtered ids and the mark.
        waitFor(() -> select.viewBinding.recyclerView.getVisibility() == View.VISIBLE);
        assertEquals(List.of("T03", "T05"), shown(select.viewBinding.recyclerView));
        assertEquals("T05", marked(select.viewBinding.recyclerView));
        tapItem(select.viewBinding.recyclerView3, 2, R.id.tv); // 教育培训 leaves T05 out: T03 is marked, and confirmed
        tap(select.viewBinding.commitLayout);
        // Confirming writes the newly marked T03 to the shared selectedTheme and closes the
        // selection screen.
        assertEquals("T03", MyApplication.getInstance().selectedTheme.templateIndexId);
        assertTrue(select.isFinishing());
    }

    @Test
    public void styleColourAndIndustryTabsFilterTogether() throws Exception {
        CreationStyleFragment f = templates(false);
        RecyclerView themes = f.viewBinding.themeRecycler;
        // The three filters combine, each narrowing what the others leave, and index 0 of a list
        // clears only that list's filter: 国风 alone keeps T04, and adding 绿色 keeps nothing.
        tapItem(f.viewBinding.recyclerView1, 5, R.id.tv); // 国风
        assertEquals(List.of("T04"), shown(themes));
        tapItem(f.viewBinding.recyclerView2, 2, R.id.tv); // + 绿色: nothing
        // An empty result shows the empty view with its retry text. The action button then only
        // toasts and starts no screen.
        assertEquals(View.VISIBLE, f.viewBinding.emptyView.getVisibility());
        assertEquals("请重新选择模板", f.viewBinding.stateText.getText().toString());
        tap(f.viewBinding.actionButton);
        assertEquals("请选择模板", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(f.requireActivity()).getNextStartedActivity());
        tapItem(f.viewBinding.recyclerView2, 3, R.id.tv); // 红色
        tapItem(f.viewBinding.recyclerView3, 3, R.id.tv); // 政务
        assertEquals(List.of("T04"), shown(themes));
        tapItem(f.viewBinding.recyclerView1, 0, R.id.tv); // 全部风格, still 红色 + 政务
        assertEquals(List.of("T04"), shown(themes));
        tapItem(f.viewBinding.recyclerView3, 2, R.id.tv); // 教育培训 is green, not red
        assertEquals(View.VISIBLE, f.viewBinding.emptyView.getVisibility());
        tapItem(f.viewBinding.recyclerView2, 0, R.id.tv); // 全部颜色
        // With the colour cleared, 政务 is swapped for 教育培训 and only T03 is left, and that single
        // remaining template becomes selectedTheme without a tap.
        assertEquals(List.of("T03"), shown(themes));
        assertEquals("T03", MyApplication.getInstance().selectedTheme.templateIndexId);
    }

    @Test
    public void refusedSignatureShowsNoTemplatesAndTabsStillWork() throws Exception {
        // received collects the paths the stub PPT service has been sent, so only the requests
        // made after this count are searched for the template-list call.
        int before = PptService.received.size();
        CreationStyleFragment f = templates(true);
        assertTrue(PptService.received.subList(before, PptService.received.size()).contains("/api/ppt/v2/template/list"));
        // The list request was made but refused, so the screen shows the same empty state as a
        // filter with no match.
        assertEquals(View.VISIBLE, f.viewBinding.emptyView.getVisibility());
        assertEquals("请重新选择模板", f.viewBinding.stateText.getText().toString());
        // Filtering an empty list keeps it empty, and create is still refused with a toast.
        tapItem(f.viewBinding.recyclerView1, 1, R.id.tv); // a tab after the refusal: still no templates
        assertEquals(View.VISIBLE, f.viewBinding.emptyView.getVisibility());
        tap(f.viewBinding.actionButton);
        assertEquals("请选择模板", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(f.requireActivity()).getNextStartedActivity());
    }
}
