/*
 * Home fragment that shows a sideways-scrolling grid of saved creations read from the database,
 * plus four option tiles that open PPTMainActivity with different mode numbers. initData binds the
 * grid to creationAdapter and calls loadCreations, which reads every row inside lifecycleScope and
 * then hands the list to the adapter on the UI thread. Tapping a cell opens CreationActivity for
 * that record. A scroll listener moves logoImage across headerLayout in step with the horizontal
 * scroll of scrollContainer.
 */
package com.cynemex.ai48_1.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewTreeObserver.OnScrollChangedListener
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xxingjiari.aippt.R
import com.cynemex.ai48_1.util.DensityUtils
import com.cynemex.ai48_1.database.DatabaseSingle
import com.cynemex.ai48_1.database.entity.CreationListInfo
import com.cynemex.ai48_1.databinding.FragmentMainPptBinding
import com.cynemex.ai48_1.net.AppExecutors
import kotlinx.coroutines.launch

class MainAPPFragment : BaseFragment<FragmentMainPptBinding>() {
    private var mOnResume = false

    companion object {
        @JvmStatic
        fun newFragments(): MainAPPFragment {
            return MainAPPFragment()
        }
    }

    var s = false
    /**
     * This list is replaced as a whole by loadCreations, never changed in place. It starts empty,
     * so the grid shows nothing until the query returns.
     */
    var creationList:List<CreationListInfo> = mutableListOf<CreationListInfo>()
    private val creationAdapter: RecyclerAdapterInner = RecyclerAdapterInner(R.layout.adapter_app_history)

    private fun getImageResourceId(imageName: String): Int {
        // item.image is treated as a drawable name. getIdentifier returns 0 when no drawable has
        // that name.
        return resources.getIdentifier(imageName, "drawable", requireActivity().packageName)
    }

    inner class RecyclerAdapterInner(layoutResId: Int) :
        BaseQuickAdapter<CreationListInfo, BaseViewHolder>(layoutResId) {
        override fun convert(holder: BaseViewHolder, item: CreationListInfo) {
            holder.setText(R.id.tvTitle, item.title)

            holder.setImageResource(R.id.imgRound,getImageResourceId(item.image))

            holder.getView<LinearLayout>(R.id.rootSearchHistory).setOnClickListener {
                openCreation(item)
            }
        }
    }

    private fun loadCreations(){
        // Database errors and adapter errors are caught and printed in separate blocks. A failure
        // in either one leaves the grid showing its previous contents.
        lifecycleScope.launch {
            try {
                val dao = DatabaseSingle.getInstance().db.creationListInfoDao()
                creationList = dao.getAll().toMutableList()
                AppExecutors.runOnUi {
                    try {
                        creationAdapter.setList(creationList)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun openCreation(info: CreationListInfo){
        CreationActivity.startActivity(requireActivity(),info)
    }

    override fun initData() {
        super.initData()

        // With HORIZONTAL orientation a span count of 2 means two rows that scroll sideways,
        // filled one column at a time.
        viewBinding.pptRecyclerView.layoutManager = GridLayoutManager(requireActivity(), 2, GridLayoutManager.HORIZONTAL, false)
        viewBinding.pptRecyclerView.adapter = creationAdapter
        loadCreations()

        viewBinding.optionLayout3.setOnClickListener {
        }

        // The tiles map to modes as follows: tile 4 gives 0, tile 3 gives 1, tile 2 gives 3 and
        // tile 1 gives 2.
        viewBinding.optionLayout4.setOnClickListener {
            PPTMainActivity.startIntent(requireActivity(),0)
        }

        viewBinding.optionLayout3.setOnClickListener {
            PPTMainActivity.startIntent(requireActivity(),1)
        }

        viewBinding.optionLayout2.setOnClickListener {
            PPTMainActivity.startIntent(requireActivity(),3)
        }

        viewBinding.optionLayout1.setOnClickListener {
            PPTMainActivity.startIntent(requireActivity(),2)
        }


        viewBinding.scrollContainer.viewTreeObserver.addOnScrollChangedListener(OnScrollChangedListener {
            // The logo's x is scrollX as a fraction of headerLayout's width, times the free space
            // beside the logo, minus 2dp. For example, with a width of 1000, a logo of 100 and a
            // scrollX of 500, the result is 0.5 × 900 = 450 px, less 2dp.
            viewBinding.logoImage.x = viewBinding.scrollContainer.scrollX.toFloat() / viewBinding.headerLayout.width *
                    (viewBinding.headerLayout.width.toFloat() - viewBinding.logoImage.width) - DensityUtils.dip2px(requireActivity(),2f)
        })

    }

    override fun onPause() {
        super.onPause()
        mOnResume = false
    }

    override fun onResume() {
        super.onResume()
        mOnResume = true
    }

    override fun initContentView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): Int {
        return R.layout.fragment_main_ppt
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
