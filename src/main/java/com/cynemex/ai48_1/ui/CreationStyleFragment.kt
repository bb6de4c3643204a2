/*
 * Shows presentation themes in a two-column grid, lets the user pick one, and then opens the
 * outline editor after login, network, usage-count and payment checks. initData sets the title
 * from the "mType" argument, resets the global filters and calls themeInit. themeInit builds the
 * adapter and then starts the load through a lazily created StyleNetUtils. Results are read back
 * from MyApplication's theme lists and rendered by showThemes, which also writes the shared
 * selectedTheme. mLoadingThemes and mFlagTagOndestory guard against overlapping requests and
 * against callbacks that arrive after destruction, and the action button's behaviour depends on
 * the current stateText label.
 */
package com.cynemex.ai48_1.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import onekey.OneKeyLoginHelper
import com.xxingjiari.aippt.R
import com.cynemex.ai48_1.MyApplication
import com.cynemex.ai48_1.databinding.FragmentStyleBinding
import com.cynemex.ai48_1.dialog.PublicDialog
import com.cynemex.ai48_1.entity.EventRefresh
import com.cynemex.ai48_1.ext.ensureUsePay
import com.cynemex.ai48_1.ext.getAiUseCount
import com.cynemex.ai48_1.net.CacheUtils
import com.cynemex.ai48_1.net.common.dto.ThemeDto
import com.cynemex.ai48_1.ui.adapter.DataListResetAdapter
import com.cynemex.ai48_1.util.AppUtils
import com.cynemex.ai48_1.util.ClickUtils
import com.cynemex.ai48_1.util.KeyboardUtils
import com.cynemex.ai48_1.util.StyleNetUtils
import com.cynemex.ai48_1.util.ToastUtils2
import pptapi.ApiClient
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CreationStyleFragment : BaseFragment<FragmentStyleBinding>() {
    /**
     * Created in adapterTheme; the later !! uses depend on themeInit calling adapterTheme before
     * any load can finish.
     */
    private var dataListAdapter: DataListResetAdapter? = null
    /**
     * Set only in onDestroy and checked by both load callbacks, so they skip touching views after
     * destruction.
     */
    private var mFlagTagOndestory = false
    /**
     * Built once in netTheme and reused by every later retry.
     */
    private var styleNetUtils: StyleNetUtils? = null
    private var client: ApiClient? = null
    // Set while a theme request is running, so a second one is not started
    var mLoadingThemes: Boolean = false
    /**
     * Overwritten in initData from the arguments, with 0 used when the key is missing, and passed
     * on to EditOutlineActivity.
     */
    var type: Int = 1

    private fun adapterTheme() {
        // On a tap the adapter is given the new and previous positions so it can redraw both
        // cells, and the picked theme becomes the global selection.
        dataListAdapter = DataListResetAdapter { position, previousPosition, theme ->
            dataListAdapter!!.updateSelection(position, previousPosition)
            MyApplication.getInstance().selectedTheme = theme
            KeyboardUtils.hideSoftInput(requireActivity())
        }
        // Stable ids must be turned on before the adapter is attached below, because
        // RecyclerView rejects setHasStableIds once the adapter has observers.
        dataListAdapter!!.setHasStableIds(true)
        (viewBinding.themeRecycler.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        viewBinding.themeRecycler.itemAnimator = null
        viewBinding.themeRecycler.adapter = dataListAdapter
        viewBinding.themeRecycler.layoutManager = GridLayoutManager(requireActivity(), 2)
    }

    /**
     * A non-empty list preselects index 0 in both the adapter and MyApplication, so "next" works
     * without a tap; for example, three themes leave position 0 highlighted and selectedTheme =
     * themes[0]. A null or empty list shows the empty view instead.
     */
    private fun showThemes(themes: List<ThemeDto?>? = null) {
        if (themes != null && themes.isNotEmpty()) {
            dataListAdapter!!.setData(themes, 0)
            MyApplication.getInstance().selectedTheme = themes[0]
            viewBinding.loadingView.visibility = View.GONE
            viewBinding.themeRecycler.visibility = View.VISIBLE
            viewBinding.emptyView.visibility = View.GONE
            viewBinding.stateText.text = "下一步"
            viewBinding.actionButton.visibility = View.VISIBLE
        } else {
            viewBinding.loadingView.visibility = View.GONE
            viewBinding.themeRecycler.visibility = View.GONE
            viewBinding.emptyView.visibility = View.VISIBLE
            viewBinding.stateText.text = "请重新选择模板"
            viewBinding.actionButton.visibility = View.VISIBLE
        }
    }

    private fun netTheme() {
        // A request is already running, so a second one is not started.
        if (mLoadingThemes) return
        // The callback given here renders cachedThemes unless the fragment is already destroyed.
        if (styleNetUtils == null) {
            val callback = object : StyleNetUtils.IStyleNetUtilsCallBack {
                override fun callback() {
                    if (mFlagTagOndestory) {
                        return
                    }
                    showThemes(themes = MyApplication.getInstance().cachedThemes)
                }
            }
            styleNetUtils = StyleNetUtils(viewBinding.recyclerView1,viewBinding.recyclerView2,viewBinding.recyclerView3, childFragmentManager, callback)
        }
        requestThemes()
    }

    private fun requestThemes() {
        // The offline branch never sets mLoadingThemes, so tapping the retry label can start a new
        // request right away.
        if (!AppUtils.isNetworkConnected(requireActivity())) {
            viewBinding.loadingView.visibility = View.GONE
            viewBinding.themeRecycler.visibility = View.GONE
            viewBinding.emptyView.visibility = View.VISIBLE
            viewBinding.stateText.text = "暂无模板，点击刷新"
            viewBinding.actionButton.visibility = View.VISIBLE
            return
        }
        // Set before the network call so a repeated netTheme call during the load returns early.
        mLoadingThemes = true
        viewBinding.loadingView.visibility = View.VISIBLE
        viewBinding.themeRecycler.visibility = View.GONE
        viewBinding.emptyView.visibility = View.GONE
        viewBinding.actionButton.visibility = View.GONE
        styleNetUtils!!.net(object : StyleNetUtils.ISTYLEUTILS {
            override fun callBack(themes: List<ThemeDto>?) {
                // Guards the !! on activity; if the fragment is detached, the result is dropped
                // and mLoadingThemes stays true.
                if (activity != null && isAdded) {
                    activity!!.runOnUiThread {
                        try {
                            // This is checked again inside the posted block, because onDestroy can
                            // run between posting and execution. On that path mLoadingThemes is not
                            // cleared.
                            if (mFlagTagOndestory) {
                                return@runOnUiThread
                            }
                            mLoadingThemes = false
                            // The list is read from MyApplication's fetchedThemes, not from the
                            // callback's themes argument.
                            showThemes(MyApplication.getInstance().fetchedThemes)
                        } catch (e: Exception) {
                            // Any failure while rendering is only printed, so the view can stay on
                            // the loading state.
                            e.printStackTrace()
                        }
                    }
                }
            }
        })
    }

    private fun themeInit() {
        // Order matters: showThemes dereferences dataListAdapter, so it must exist before a load
        // can complete.
        adapterTheme()
        netTheme()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initData() {
        // Values outside 0–3 leave the title text as laid out.
        type = requireArguments().getInt("mType", 0)
        when (type) {
            0 -> viewBinding.titleText.text = "主题创建PPT"
            1 -> viewBinding.titleText.text = "文本创建PPT"
            2 -> viewBinding.titleText.text = "文档创建PPT"
            3 -> viewBinding.titleText.text = "大纲创建PPT"
        }
        Glide.with(requireActivity()).asGif().load(R.drawable.load_ai_message).into(viewBinding.loadImage)
        viewBinding.actionButton.setOnClickListener { button ->
            if (!ClickUtils.isClickAllowed()) {
                return@setOnClickListener
            }
            // The label text doubles as the button's mode. "暂无模板，点击刷新" (set offline in requestThemes)
            // means retry the load, and "请重新选择模板" (set by showThemes on an empty list) means nothing
            // can be picked. These literals must stay in step with those setters.
            if (viewBinding.stateText.text == "暂无模板，点击刷新") {
                netTheme()
                return@setOnClickListener
            }
            if (viewBinding.stateText.text == "请重新选择模板") {
                ToastUtils2.show(requireActivity(), "请选择模板")
                return@setOnClickListener
            }
            // Only reached when themes were shown, since both non-theme labels returned above.
            if (!AppUtils.isNetworkConnected(requireActivity())) {
                ToastUtils2.show(requireActivity(), "无网络连接，请检查网络设置")
                return@setOnClickListener
            }
            // An empty user name counts as logged out. Dialog type 7 is shown, and its callback
            // ignores which and starts either the one-key login helper, created once and reused,
            // or LoginActivity.
            if (TextUtils.isEmpty(CacheUtils.getUserPassword().userName)) {
                val publicDialog = PublicDialog.createWithType(7)
                publicDialog.setCallback { which ->
                    if (AppUtils.isOneKeyLogin()) {
                        if (oneKeyLoginUtils == null) {
                            oneKeyLoginUtils = OneKeyLoginHelper()
                        }
                        oneKeyLoginUtils!!.startLogin(requireActivity())
                    } else {
                        startActivity(Intent(requireActivity(), LoginActivity::class.java))
                    }
                }
                publicDialog.show(childFragmentManager, "PublicDialog")
                return@setOnClickListener
            }
            // The editor opens only if getAiUseCount invokes its block and ensureUsePay then
            // invokes its own.
            requireActivity().getAiUseCount {
                requireActivity().ensureUsePay {
                    EditOutlineActivity.startIntent(requireActivity(), type)
                }
            }
        }
        // The filters are reset to their "all" values before the first load, so the themes are not
        // narrowed by choices made on an earlier visit.
        MyApplication.getInstance().styleFilter = "全部风格"
        MyApplication.getInstance().colorFilter = "全部颜色"
        MyApplication.getInstance().industryFilter = "全部行业"
        themeInit()
        viewBinding.backButton.setOnClickListener {
            requireActivity().finish()
        }
    }

    override fun initContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): Int {
        return R.layout.fragment_style
    }

    override fun useEventBus(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshData(event: EventRefresh) {
        if (event.path == EventRefresh.EVENTREFRESH1) {
            hideLoadDialog()
        } else if (event.path == EventRefresh.EVENTREFRESH15_FINISH2) {
            requireActivity().finish()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Set before super.onDestroy so any callback that runs afterwards sees it and returns.
        mFlagTagOndestory = true
        client?.cancel()
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun newFragments(type:Int): CreationStyleFragment {
            val args = Bundle()
            args.putInt("mType", type)
            val fragment = CreationStyleFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
