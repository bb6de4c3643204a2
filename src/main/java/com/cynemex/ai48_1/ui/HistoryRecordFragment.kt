/*
 * Lists the current user's creation records, newest first, and opens HistoryDetailsActivity for a
 * tapped row. onResume and every RefreshHistoryEventBus event both run onRefreshData. That method
 * loads the user's records in a lifecycle coroutine, replaces each with the first record of its
 * groupId, sorts by time descending and hands the result to HistoryRecordAdapter. It posts
 * EventBusHistoRecordTab(1) when records exist, or (2) when there are none or no user name, and
 * toggles notDateLayout against the list.
 */
package com.cynemex.ai48_1.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.xxingjiari.aippt.R
import com.cynemex.ai48_1.database.DatabaseSingle
import com.cynemex.ai48_1.database.entity.CreationRecordInfo
import com.cynemex.ai48_1.databinding.FragmentHistoryRecordBinding
import com.cynemex.ai48_1.entity.EventBusHistoRecordTab
import com.cynemex.ai48_1.entity.RefreshHistoryEventBus
import com.cynemex.ai48_1.net.CacheUtils
import com.cynemex.ai48_1.ui.adapter.HistoryRecordAdapter
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HistoryRecordFragment : BaseFragment<FragmentHistoryRecordBinding>() {
    var historyAdapter: HistoryRecordAdapter? = null
    var list: MutableList<CreationRecordInfo> = ArrayList()

    override fun useEventBus(): Boolean {
        return true
    }

    override fun initData() {
        // The adapter starts empty; data arrives only through setData in onRefreshData.
        historyAdapter = HistoryRecordAdapter(requireActivity(), ArrayList())
        historyAdapter!!.setOnItemClickListener { info ->
            HistoryDetailsActivity.startActivity(
                requireActivity(),
                info
            )
        }
        viewBinding.recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        viewBinding.recyclerView.adapter = historyAdapter

        viewBinding.czText.setOnClickListener {
            (requireActivity() as MainActivity).selectTab(0)
        }

    }

    override fun onResume() {
        super.onResume()
        // Calls the subscriber directly with a fresh event, so the list reloads on every return to
        // the screen and not only when an event is posted.
        onRefreshData(RefreshHistoryEventBus())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshData(event: RefreshHistoryEventBus) {
        if (!TextUtils.isEmpty(CacheUtils.getUserPassword().userName)) {
            // The database reads run in lifecycleScope, so the work is cancelled when the
            // fragment's lifecycle ends.
            lifecycleScope.launch {
                list =
                    DatabaseSingle.getInstance().db.creationRecordInfoDao().getInfoInUserNameAll(CacheUtils.getUserPassword().userName).toMutableList()
                if (list.size <= 0) {
                    EventBus.getDefault().post(EventBusHistoRecordTab(2))
                    viewBinding.notDateLayout.visibility = View.VISIBLE
                    viewBinding.recyclerView.visibility = View.GONE
                    return@launch
                }
                EventBus.getDefault().post(EventBusHistoRecordTab(1))
                // Each record is swapped for the first row getInfoInTypeAll returns for its
                // groupId and user; first() throws NoSuchElementException if that query is empty.
                for (index in list.indices) {
                    list[index] =
                        DatabaseSingle.getInstance().db.creationRecordInfoDao().getInfoInTypeAll(list[index].groupId, CacheUtils.getUserPassword().userName)
                            .first()
                }
                // sortedByDescending returns a new list, so the adapter gets the sorted copy while
                // list keeps the query order.
                list.sortedByDescending { item -> item.time }
                    .let { sorted ->
                        historyAdapter?.setData(sorted)
                        viewBinding.notDateLayout.visibility = View.GONE
                        viewBinding.recyclerView.visibility = View.VISIBLE
                    }
            }
        } else {
            // With no user name the database is not queried and the empty state is shown.
            EventBus.getDefault().post(EventBusHistoRecordTab(2))
            viewBinding.notDateLayout.visibility = View.VISIBLE
            viewBinding.recyclerView.visibility = View.GONE
        }
    }


    override fun initContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): Int {
        return R.layout.fragment_history_record
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
