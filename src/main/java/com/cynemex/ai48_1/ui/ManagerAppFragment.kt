/*
 * Shows the current user's creation history as a selectable list whose chosen groups can be
 * deleted after a confirmation dialog. onResume and the EventBus subscriber both reload records
 * from the database, swap each one for its group's first record, sort them newest first and pass
 * them to the adapter. The adapter holds the selection. The select-all label, delete count and
 * delete bar are recomputed from it after each item click, select-all toggle and deletion. The
 * activity finishes once no records remain.
 */
package com.cynemex.ai48_1.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.xxingjiari.aippt.R
import com.cynemex.ai48_1.database.DatabaseSingle
import com.cynemex.ai48_1.database.entity.CreationRecordInfo
import com.cynemex.ai48_1.databinding.FragmentManagerPptBinding
import com.cynemex.ai48_1.dialog.PublicDialog
import com.cynemex.ai48_1.entity.RefreshHistoryEventBus
import com.cynemex.ai48_1.net.CacheUtils
import com.cynemex.ai48_1.ui.adapter.HistoryManagerAppAdapter
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ManagerAppFragment : BaseFragment<FragmentManagerPptBinding>() {

    var recordAdapter:HistoryManagerAppAdapter?=null
    /**
     * Rebuilt on each refresh; the adapter receives a sorted copy rather than this list itself.
     */
    var list  = mutableListOf<CreationRecordInfo>()

    override fun initData() {
        viewBinding.backButton.setOnClickListener {
            requireActivity().finish()
        }
        recordAdapter = HistoryManagerAppAdapter(requireActivity(),mutableListOf())
        recordAdapter!!.setOnItemClickListener {
            // The label reads "反选" only when every row is selected, e.g. 3 of 3; with 2 of 3 it
            // stays "全选". The delete bar hides when nothing is selected.
            viewBinding.selectAllText.text = if (recordAdapter!!.selectedRecords.size ==recordAdapter!!.itemCount) "反选" else "全选"
            viewBinding.deleteText.text = "删除（" + recordAdapter!!.selectedRecords.size + "条）"
            viewBinding.deleteLayout.visibility = if (recordAdapter!!.selectedRecords.isNotEmpty()) View.VISIBLE else View.GONE
        }
        viewBinding.recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        viewBinding.recyclerView.adapter = recordAdapter
        viewBinding.selectAllText.setOnClickListener {
            // The button label doubles as the selection state: "全选" means not everything is
            // selected, so it must stay in step with the item click listener above.
            if(viewBinding.selectAllText.text.toString() == "全选"){
                viewBinding.selectAllText.text = "反选"
                recordAdapter!!.selectAll()
                viewBinding.deleteText.text = "删除（"+recordAdapter!!.selectedRecords.size+"条）"
                viewBinding.deleteLayout.visibility = View.VISIBLE
            }else{
                viewBinding.selectAllText.text = "全选"
                recordAdapter!!.clearSelection()
                viewBinding.deleteText.text = "删除"
                viewBinding.deleteLayout.visibility = View.GONE
            }
        }
        viewBinding.deleteLayout.setOnClickListener {
            // Keeps the dialog from opening when there is nothing to delete.
            if (recordAdapter!!.selectedRecords.isEmpty()) return@setOnClickListener
            PublicDialog.createWithType(22).apply {
                setCallback{
                    deleteSelectedDatas()
                    // If no rows are left after deletion the activity closes; otherwise the label,
                    // count and bar are recomputed from the remaining selection.
                    if(recordAdapter!!.itemCount ==0){
                        requireActivity().finish()
                    }else{
                        viewBinding.selectAllText.text = if (recordAdapter!!.selectedRecords.size ==recordAdapter!!.itemCount) "反选" else "全选"
                        viewBinding.deleteText.text = "删除（" + recordAdapter!!.selectedRecords.size + "条）"
                        viewBinding.deleteLayout.visibility = if (recordAdapter!!.selectedRecords.isNotEmpty()) View.VISIBLE else View.GONE
                        viewBinding.selectAllText.visibility = View.VISIBLE
                    }
                }
                show(this@ManagerAppFragment.childFragmentManager, "PublicDialog22")
            }
        }
    }

    /**
     * Delivered on the main thread, so the view updates inside the coroutine run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshData(event: RefreshHistoryEventBus) {
        lifecycleScope.launch{
            // An empty result for this user name closes the activity before the adapter is
            // touched.
            list =  DatabaseSingle.getInstance().db.creationRecordInfoDao().getInfoInUserNameAll(CacheUtils.getUserPassword().userName).toMutableList()
            if(list.size<=0){
                requireActivity().finish()
                return@launch
            }
            // replace each record with the first record stored for its group
            for (index in list.indices) {
                // first() needs at least one row for the group and user; an empty result throws
                // NoSuchElementException.
                list[index] =  DatabaseSingle.getInstance().db.creationRecordInfoDao().getInfoInTypeAll(list[index].groupId,CacheUtils.getUserPassword().userName).first()
            }
            // Newest first: times 100, 300, 200 become 300, 200, 100.
            val sortedList = list.sortedByDescending { it.time }
            recordAdapter?.setData(sortedList)
        }
    }

    private fun deleteSelectedDatas(){
        // Each selected group gets its own coroutine that deletes all of its rows for the user.
        // The adapter drops the rows at once, without waiting for these deletes.
        for (item in recordAdapter!!.selectedRecords) {
            lifecycleScope.launch {
                DatabaseSingle.getInstance().db.creationRecordInfoDao().delete(item.groupId,CacheUtils.getUserPassword().userName)
            }
        }
        recordAdapter!!.deleteSelected()
    }

    override fun initContentView(inflater: LayoutInflater?,container: ViewGroup?,savedInstanceState: Bundle?): Int {
        return R.layout.fragment_manager_ppt
    }

    override fun onResume() {
        super.onResume()
        // Calls the subscriber directly with a new event, so the list reloads on every resume even
        // when no event is posted.
        onRefreshData(RefreshHistoryEventBus())
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun useEventBus(): Boolean {
        return true
    }

}
