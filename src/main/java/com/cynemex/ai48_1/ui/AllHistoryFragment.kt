/*
 * Shows two history pages in a ViewPager2 that two tab layouts switch, with a right-side text
 * action that depends on the shown page. initData builds the page list, installs the adapter,
 * wires the tab clicks, selects tab 1, then registers a callback that keeps currentPage in step
 * with the pager. setTab maps tab 1 or 2 to page 0 or 1, restyles both tabs and moves the pager.
 * EventBus tab events show or hide the right text.
 */
package com.cynemex.ai48_1.ui

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Px
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.xxingjiari.aippt.R
import com.cynemex.ai48_1.databinding.FragmentMainBinding
import com.cynemex.ai48_1.entity.EventBusHistoRecordTab
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AllHistoryFragment : BaseFragment<FragmentMainBinding?>() {
    /**
     * Index of the shown page. Only onPageSelected writes it, and only the right-text click reads
     * it.
     */
    var currentPage: Int = 0
    private val mFragments: MutableList<Fragment> = ArrayList<Fragment>()
    var historyFragment: HistoryFragment? = null
    var recordFragment: HistoryRecordFragment? = null

    override fun initContentView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): Int {
        return R.layout.fragment_main
    }

    override fun initData() {
        super.initData()
        // currentPage 0 opens ManagerPPtActivity and currentPage 1 opens HistoryActivity. Other values do
        // nothing.
        viewBinding!!.clickRightText.setOnClickListener { v: View? ->
            if (currentPage == 0) {
                ManagerPPtActivity.startIntent(this.requireActivity())
            } else if (currentPage == 1) {
                HistoryActivity.startIntent(this.requireActivity())
            }
        }
        this.historyFragment = HistoryFragment.newFragments()
        // List order fixes each page index: HistoryFragment is page 0 and HistoryRecordFragment is
        // page 1. setTab relies on this order when it turns a tab number into an index.
        mFragments.add(this.historyFragment!!)
        this.recordFragment = HistoryRecordFragment()
        mFragments.add(this.recordFragment!!)

        val myPagerAdapter: MainActivity.MyPagerAdapter =
            MainActivity.MyPagerAdapter(this.requireActivity())
        myPagerAdapter.fragmentList = mFragments
        viewBinding!!.viewPager.setAdapter(myPagerAdapter)
        // With only two pages, a limit of 2 keeps both pages created while the other one is shown.
        viewBinding!!.viewPager.setOffscreenPageLimit(2)
        // Swiping is disabled, so pages change only through setTab and currentPage follows the tab taps.
        viewBinding!!.viewPager.isUserInputEnabled = false
        // Tab 2 selects page 1, and tab 1 selects page 0.
        viewBinding!!.zfbLayout.setOnClickListener { v: View? -> setTab(2) }
        viewBinding!!.wxLayout.setOnClickListener { v: View? -> setTab(1) }
        // The callback is registered only after this call, so currentPage keeps its initial 0, which
        // matches page 0.
        setTab(1)
        viewBinding!!.viewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, @Px positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Example: tapping zfbLayout runs setTab(2), and setCurrentItem(1) selects page 1,
                // so the right text then opens HistoryActivity.
                this@AllHistoryFragment.currentPage = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    /**
     * The current tab number, counted from 1. The shown calls only pass 1 or 2.
     */
    var mTag: Int = 1

    private fun setTab(tag: Int) {
        mTag = tag
        // The selected tab's text turns #008DF8, and the other tab's text turns #030F1A.
        viewBinding!!.wxText.setTextColor(if (mTag == 1) Color.parseColor("#008DF8") else Color.parseColor(
            "#030F1A"
        )
        )
        viewBinding!!.zfbText.setTextColor(if (mTag == 2) Color.parseColor("#008DF8") else Color.parseColor(
            "#030F1A"
        )
        )
        if (mTag == 1) {
            viewBinding!!.wxLayout.setBackgroundResource(R.mipmap.btnbg_item2)
            viewBinding!!.zfbLayout.setBackgroundResource(R.mipmap.btnbg_item1)
        } else {
            viewBinding!!.wxLayout.setBackgroundResource(R.mipmap.btnbg_item1)
            viewBinding!!.zfbLayout.setBackgroundResource(R.mipmap.btnbg_item2)
        }
        // Subtracting 1 turns the tab number into a page index, and false makes the pager jump
        // without a scroll animation.
        viewBinding!!.viewPager.setCurrentItem(mTag - 1, false)
    }

    /**
     * 启用EventBus订阅
     */
    override fun useEventBus(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHistoryTab(event: EventBusHistoRecordTab) {
        // Tag 1 shows the right text, and any other tag hides it. Because the event is delivered
        // on the main thread, this code can change the view directly.
        if (event.tag == 1) {
            setRightTextVisible(true)
        } else {
            setRightTextVisible(false)
        }
    }

    fun setRightTextVisible(visible: Boolean) {
        // Unlike INVISIBLE, GONE also frees the space the text takes in the layout.
        viewBinding!!.clickRightText.visibility = if (visible) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * 新建fragment
         */
        @JvmStatic
        fun newFragments(): AllHistoryFragment {
            return AllHistoryFragment()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
