/*
 * The main screen shows three pages in a ViewPager2 that change only through three bottom tabs. It
 * also shows a tip dialog on first launch, warns when there is no network, and asks for
 * confirmation before leaving on back. init builds the pages and adapter, wires the tabs, and then
 * selects tab 0. selectTab updates the icons, label colours and page together. Token events go to
 * NetManager, and onResume may reset the login date from cached preferences.
 */
package com.cynemex.ai48_1.ui

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.xxingjiari.aippt.R
import com.cynemex.ai48_1.databinding.ActivityMainBinding
import com.cynemex.ai48_1.dialog.DialogTipAiFirst
import com.cynemex.ai48_1.dialog.PublicDialog
import com.cynemex.ai48_1.net.CacheUtils
import com.cynemex.ai48_1.net.InterfaceManager.LoginNet
import com.cynemex.ai48_1.net.NetManager
import com.cynemex.ai48_1.net.common.dto.TokenDto
import com.cynemex.ai48_1.net.util.SharePreferenceUtils
import com.cynemex.ai48_1.util.AppPrefs
import com.cynemex.ai48_1.util.AppUtils
import com.cynemex.ai48_1.util.ClickUtils
import com.cynemex.ai48_1.util.ToastUtils2
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity<ActivityMainBinding>() {
    /**
     * Pages in tab order: index 0 to 2 match the positions passed to selectTab, and the adapter
     * reads this list.
     */
    private val mFragments: MutableList<Fragment> = ArrayList()

    private fun initTip(){
        // The flag is saved before the dialog is shown, so the tip appears only once even if it is
        // never dismissed.
        val tipShown = AppPrefs.get("Tip", false) as Boolean
        if (!tipShown){
            AppPrefs.put("Tip", true)
            DialogTipAiFirst.newInstance().show(supportFragmentManager, "DialogTipAiFirst")
        }
    }

    private fun tabClick() {
        viewBinding.d.setOnClickListener { selectTab(0) }
        viewBinding.e.setOnClickListener { selectTab(1) }
        viewBinding.f.setOnClickListener { selectTab(2) }
    }

    private fun viewPagerSet() {
        // The order of these adds sets which page each tab opens.
        mFragments.add(MainAPPFragment.newFragments())
        mFragments.add(AllHistoryFragment.newFragments())
        mFragments.add(MineNewFragment.newFragments())
        val myPagerAdapter = MyPagerAdapter(this)
        myPagerAdapter.fragmentList = mFragments
        viewBinding.j.adapter = myPagerAdapter
        // With three pages, a limit of 3 covers every page from any position, so fragments stay
        // alive when tabs switch.
        viewBinding.j.offscreenPageLimit = 3
        // Swiping is off, so pages change only through selectTab, which keeps the highlighted tab
        // matched to the page.
        viewBinding.j.isUserInputEnabled = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onToken(tokenDto: TokenDto?) {
        try {
            NetManager.logNetSingle(tokenDto!!.token, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun isUserEvent(): Boolean {
        return true
    }

    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_main
    }

    override fun init() {
        viewPagerSet()
        tabClick()
        initTip()
        //检查网络状态
        if (!AppUtils.isNetworkConnected(this)) {
            ToastUtils2.showToast(this, "无网络连接，请检查网络设置")
        }
        // Sets the first highlight and opens page 0 after the adapter and listeners exist.
        selectTab(0)
    }

    override fun onBackPressed() {
        try {
            val exitDialog = PublicDialog.createWithType(2)
            // Only the dialog's callback closes the activity; pressing back by itself just opens
            // the dialog.
            exitDialog.setCallback { finish() }
            exitDialog.show(supportFragmentManager, "MainDIAlog")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        // The reset needs both a non-empty cached user name and the stored value "1". An empty or
        // any other value does nothing.
        if (!TextUtils.isEmpty(CacheUtils.getUserPassword().userName)) {
            val EXTRA_FEATURE2 = SharePreferenceUtils.get("EXTRA_FEATURE2", "") as String
            if (!TextUtils.isEmpty(EXTRA_FEATURE2)) {
                if (EXTRA_FEATURE2 == "1") {
                    LoginNet.resetLoginDate()
                }
            }
        }
    }

    fun selectTab(pos: Int) {
        // This guard covers the whole update, so a rejected call changes neither the highlight nor
        // the page.
        if (!ClickUtils.isClickAllowed(100)) {
            return
        }
        // Each icon compares pos with its own index. For example, pos 1 selects only the second
        // icon, and the labels below follow the same rule.
        viewBinding.a.setImageResource(if (pos == 0) R.mipmap.maintab_1_s else R.mipmap.maintab_1_n)
        viewBinding.b.setImageResource(if (pos == 1) R.mipmap.maintab_2_s else R.mipmap.maintab_2_n)
        viewBinding.c.setImageResource(if (pos == 2) R.mipmap.maintab_3_s else R.mipmap.maintab_3_n)

        viewBinding.g.setTextColor(if (pos == 0) Color.parseColor("#008DF8") else Color.parseColor("#88A5BE"))
        viewBinding.h.setTextColor(if (pos == 1) Color.parseColor("#008DF8") else Color.parseColor("#88A5BE"))
        viewBinding.i.setTextColor(if (pos == 2) Color.parseColor("#008DF8") else Color.parseColor("#88A5BE"))

        viewBinding.j.offscreenPageLimit = 3
        // Passing false switches the page without the smooth-scroll animation.
        viewBinding.j.setCurrentItem(pos, false)
    }

    class MyPagerAdapter(fragmentActivity: FragmentActivity) :
        FragmentStateAdapter(fragmentActivity) {
        var fragmentList: List<Fragment>? = null

        override fun createFragment(position: Int): Fragment {
            // viewPagerSet assigns the list before attaching the adapter, so it is set by the time
            // pages are created.
            return fragmentList!![position]
        }

        override fun getItemCount(): Int {
            // Reports zero pages until a list is assigned.
            return fragmentList?.size ?: 0
        }
    }
}
