/*
 * Shows the saved PPT history as a two-column grid, reloading it from AppUtils.loadHistory() on
 * every resume and listing it in reverse of the stored order. Each reload posts
 * EventBusHistoRecordTab(1) when entries exist, or (2) when the user name is empty or nothing is
 * stored, and swaps the grid with notDateLayout to match. Download results arrive as EventRefresh
 * events and are handled only while the fragment is resumed. A successful download writes the
 * file's path into both the adapter's items and the persisted history entries whose pptUrl matches
 * mBean. export() either shares mBean's URL or, after a confirmation dialog, deletes its history
 * entry.
 */
package com.cynemex.ai48_1.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.IntentUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xxingjiari.aippt.R
import com.cynemex.ai48_1.databinding.FragmentHistoryBinding
import com.cynemex.ai48_1.dialog.PublicDialog
import com.cynemex.ai48_1.entity.EventBusHistoRecordTab
import com.cynemex.ai48_1.entity.EventRefresh
import com.cynemex.ai48_1.entity.PPTBean
import com.cynemex.ai48_1.net.CacheUtils
import com.cynemex.ai48_1.util.AppUtils
import com.cynemex.ai48_1.util.DateUtil
import com.cynemex.ai48_1.util.FileOpener
import com.cynemex.ai48_1.util.ImageLoadUtil
import com.cynemex.ai48_1.util.ToastUtils2
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import java.io.File

class HistoryFragment : BaseFragment<FragmentHistoryBinding>() {
    /**
     * Downloaded file whose absolute path is recorded on success; it is read with !!, so it must
     * be set before an EVENTREFRESH26 event is handled.
     */
    private var file: File? = null
    private val adapter = RecyclerAdapterInner(R.layout.adapter_ppt_history)
    /**
     * Mode switch: 1 makes export() share the URL and lets a finished download be opened; any
     * other value makes export() offer deletion.
     */
    private var mTag = 0
    /**
     * Set in onResume and cleared in onPause, so onRefreshData ignores events while the fragment
     * is not in front.
     */
    private var mOnResume: Boolean = false
    /**
     * Entry that the pending download or export refers to; history rows are matched to it by
     * pptUrl.
     */
    private var mBean: PPTBean? = null

    companion object {
        @JvmStatic
        fun newFragments(): HistoryFragment {
            return HistoryFragment()
        }
    }

    override fun initData() {
        super.initData()
        viewBinding.recyclerView.layoutManager = GridLayoutManager(requireActivity(), 2)
        viewBinding.recyclerView.adapter = adapter
        // The empty-state button switches MainActivity to tab 0, so this fragment must be hosted
        // by MainActivity or the cast throws.
        viewBinding.czText.setOnClickListener {
            (requireActivity() as MainActivity).selectTab(0)
        }
    }

    override fun useEventBus(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshData(event: EventRefresh?) {
        // Any exception, including a null hit by the !! accesses, is printed and the loading
        // dialog is hidden so it does not stay on screen.
        try {
            if (mOnResume) {
                if (event!!.path == EventRefresh.EVENTREFRESH26) {
                    hideLoadDialog()
                    // Patches the adapter's current items by pptUrl so the rows in memory carry
                    // the new path.
                    for (item in adapter.data) {
                        if (item.pptUrl == mBean!!.pptUrl) {
                            item.downFilePath = file!!.absolutePath
                        }
                    }
                    // Then patches the persisted list the same way and saves it once for each
                    // matching entry.
                    val datas = AppUtils.loadHistory()
                    for (item in datas) {
                        if (item.pptUrl == mBean!!.pptUrl) {
                            item.downFilePath = file!!.absolutePath
                            AppUtils.saveHistory(datas)
                        }
                    }
                    // The file is opened as a PPT only when mTag is 1.
                    if (mTag == 1) {
                        FileOpener.open(requireActivity(), file, "application/vnd.ms-powerpoint")
                    }

                } else if (EventRefresh.EVENTREFRESH25 == event.path) {
                    ToastUtils2.showToast(requireActivity(), "下载PPT失败")
                    hideLoadDialog()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            hideLoadDialog()
        }
    }

    override fun onPause() {
        super.onPause()
        mOnResume = false
    }

    override fun onResume() {
        super.onResume()
        // showHistory can throw JSONException; it is caught here so a bad stored history does not
        // crash onResume.
        try {
            mOnResume = true
            showHistory()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Throws(JSONException::class)
    fun showHistory() {
        // A blank user name is treated like having no history, so the empty state is shown without
        // reading storage.
        if (!TextUtils.isEmpty(CacheUtils.getUserPassword().userName)) {
            val datas = AppUtils.loadHistory()
            if (datas != null && datas.size > 0) {
                // The stored order is reversed for display, e.g. stored [A, B, C] is listed C, B,
                // A.
                adapter.setList(datas.reversed())
                EventBus.getDefault().post(EventBusHistoRecordTab(1))
                viewBinding.recyclerView.visibility = View.VISIBLE
                viewBinding.notDateLayout.visibility = View.GONE
            } else {
                EventBus.getDefault().post(EventBusHistoRecordTab(2))
                viewBinding.recyclerView.visibility = View.GONE
                viewBinding.notDateLayout.visibility = View.VISIBLE
            }
        } else {
            EventBus.getDefault().post(EventBusHistoRecordTab(2))
            viewBinding.recyclerView.visibility = View.GONE
            viewBinding.notDateLayout.visibility = View.VISIBLE
        }
    }

    override fun initContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): Int {
        return R.layout.fragment_history
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Binds each PPTBean to a grid cell: title, click-through, time and cover image.
     */
    inner class RecyclerAdapterInner(@LayoutRes resId: Int) : BaseQuickAdapter<PPTBean, BaseViewHolder>(resId) {
        override fun convert(holder: BaseViewHolder, item: PPTBean) {
            // Title falls back from title2 to title to the local file's name (only if that file
            // exists); with none, INVISIBLE keeps the cell's height unchanged.
            if (!TextUtils.isEmpty(item.title2)) {
                holder.setText(R.id.tvTitle, item.title2)
                holder.getView<TextView>(R.id.tvTitle).visibility = View.VISIBLE
            } else if (!TextUtils.isEmpty(item.title)) {
                holder.setText(R.id.tvTitle, item.title)
                holder.getView<TextView>(R.id.tvTitle).visibility = View.VISIBLE
            } else if (!TextUtils.isEmpty(item.localPath) && File(item.localPath).exists()) {
                holder.setText(R.id.tvTitle, File(item.localPath).name)
                holder.getView<TextView>(R.id.tvTitle).visibility = View.VISIBLE
            } else {
                holder.getView<TextView>(R.id.tvTitle).visibility = View.INVISIBLE
            }
            val rootSearchHistory = holder.getView<LinearLayout>(R.id.rootSearchHistory)
            rootSearchHistory.setOnClickListener {
                // The title passed on click uses the same order but has no file-name fallback, so
                // it can be empty.
                var title = ""
                if (!TextUtils.isEmpty(item.title2)) {
                    title = item.title2
                } else if (!TextUtils.isEmpty(item.title)) {
                    title = item.title
                }
                PPTResultActivity.startIntent(requireActivity(), item.pptUrl, title)
            }
            // time is parsed by DateUtil.toDate and shown as month-day hour:minute.
            holder.setText(R.id.tvTime, DateUtil.format(DateUtil.toDate(item.time), "MM-dd HH:mm"))
            ImageLoadUtil.loadImage(requireActivity(), item.coverUrl, holder.getView<ImageView>(R.id.imgRound))
        }
    }

    /**
     * With mTag 1 shares mBean's pptUrl as plain text; otherwise asks through dialog type 9 and,
     * on confirmation, removes the first history entry with that URL.
     */
    fun export() {
        if (mTag == 1) {
            startActivity(IntentUtils.getShareTextIntent(mBean!!.pptUrl))
        } else {
            val dialog = PublicDialog.createWithType(9)
            dialog.setCallback {
                val datas = AppUtils.loadHistory()
                for (item in datas) {
                    if (item.pptUrl == mBean!!.pptUrl) {
                        // Removing from the list being iterated is safe only because break follows
                        // at once; continuing the loop would throw
                        // ConcurrentModificationException.
                        datas.remove(item)
                        AppUtils.saveHistory(datas)
                        if (datas.size > 0) {
                            adapter.setList(datas.reversed())
                            viewBinding.recyclerView.visibility = View.VISIBLE
                            viewBinding.notDateLayout.visibility = View.GONE
                        } else {
                            viewBinding.recyclerView.visibility = View.GONE
                            viewBinding.notDateLayout.visibility = View.VISIBLE
                        }
                        break
                    }

                }
            }
            dialog.show(requireActivity().supportFragmentManager, "publicDialog9")
        }
    }
}
