/*
 * Lets the user pick one theme from a fetched list shown in a two-column grid, and writes the pick
 * to the application object when they confirm. init loads the current theme, wires the adapter and
 * the confirm button, then calls netTheme. netTheme builds a StyleNetUtils once and calls
 * requestThemes, which shows the loading layout and waits for a result. Both StyleNetUtils
 * callbacks end in showThemes, which picks the initial selection and switches which layout is
 * visible. mFlagTagOndestory, set in onDestroy, makes any late callback return without touching
 * views.
 */
package com.cynemex.ai48_1.ui

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.xxingjiari.aippt.R
import com.cynemex.ai48_1.MyApplication
import com.cynemex.ai48_1.databinding.ActivityThemeSelectBinding
import com.cynemex.ai48_1.net.common.dto.ThemeDto
import com.cynemex.ai48_1.ui.adapter.DataListResetAdapter
import com.cynemex.ai48_1.util.KeyboardUtils
import com.cynemex.ai48_1.util.StyleNetUtils

class ThemeSelectActivity : BaseActivity<ActivityThemeSelectBinding>() {
    /**
     * Holds the theme that confirming will publish; each tap replaces it, and showThemes replaces
     * it with the fetched list's item at the chosen position.
     */
    var appTheme: ThemeDto? = null
    private var dataListAdapter: DataListResetAdapter? = null
    var mLoadingThemes = false
    private var styleNetUtils: StyleNetUtils? = null
    /**
     * Set in onDestroy; both network callbacks check it first, so a response that arrives after
     * the screen is gone changes nothing.
     */
    private var mFlagTagOndestory = false

    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_theme_select
    }

    override fun isUserADControl(): Boolean {
        return true
    }


    override fun init() {
        getCustomTitle2("重选模板")

        viewBinding . commitLayout.setOnClickListener { //确定按钮 onclick
            val text: CharSequence = viewBinding.confirmText.text
            // The button label doubles as state: showThemes writes this exact text when no themes
            // came back, so a press retries the fetch instead of confirming. Both strings must
            // stay identical.
            if (text == "暂无模板，点击刷新") {
                netTheme()
            } else {
                // This is the only place the screen writes selectedTheme, so leaving by any other
                // path keeps the stored theme.
                MyApplication.getInstance().selectedTheme = appTheme
                finish()
            }
        }
        // 设置 RecyclerView 的适配器和布局管理器
        dataListAdapter = DataListResetAdapter { position, oldPosition, data ->
            dataListAdapter!!.updateSelection(position, oldPosition)
            // The adapter passes the new and previous positions so updateSelection can redraw just
            // those two cells; appTheme then follows the tapped item.
            appTheme = data
            KeyboardUtils.hideSoftInput(this)
        }

        // Must be set before the adapter is attached below, because RecyclerView rejects this
        // change once the adapter has observers.
        dataListAdapter!!.setHasStableIds(true)
        val animator = viewBinding.recyclerView.getItemAnimator() as SimpleItemAnimator?
        animator!!.supportsChangeAnimations = false
        // With no animator, a change of selection redraws cells in place instead of running a
        // change animation.
        viewBinding.recyclerView.setItemAnimator(null)

        viewBinding.recyclerView.setAdapter(dataListAdapter)
        viewBinding.recyclerView.setLayoutManager(GridLayoutManager(this, 2))
        adControl.showBanner(viewBinding.adLayout,this)

        // Must be read before the fetch, because showThemes matches the fetched list against it.
        appTheme = MyApplication.getInstance().selectedTheme


        netTheme()
    }

    override fun onDestroy() {
        mFlagTagOndestory = true
        super.onDestroy()
    }

    private fun showThemes(list: List<ThemeDto>? = null) {
        // A null list and an empty list both go to the empty-state branch.
        if (list?.isNotEmpty() == true){
            // Defaults to 0, so with no match the first theme is selected. Example: if items 0 and
            // 2 of three match, the loop ends with 2.
            var mCurrentPosition = 0
            // the last theme matching the current one is selected
            for (i in list.indices) {
                // A match needs color, industry and style all equal to the current theme's.
                if (list.get(i).color.equals(appTheme!!.color) && list.get(i).industry.equals(appTheme!!.industry) && list.get(i).style.equals(appTheme!!.style)) {
                    mCurrentPosition = i
                }
            }
            dataListAdapter!!.setData(list, mCurrentPosition)
            // Replaces the old object with the fetched instance, so confirming without a tap
            // publishes the item from the new list.
            appTheme = list[mCurrentPosition]

            viewBinding.loadLayout.visibility = View.GONE
            viewBinding.recyclerView.visibility = View.VISIBLE
            viewBinding.notThemeLayout.visibility = View.GONE
            // Resets the label after a successful retry, so the next press confirms instead of
            // fetching again.
            viewBinding.confirmText.text = "确认"
            viewBinding.commitLayout.visibility = View.VISIBLE
        }else {
            viewBinding.loadLayout.visibility = View.GONE
            viewBinding.recyclerView.visibility = View.GONE
            viewBinding.notThemeLayout.visibility = View.VISIBLE
            viewBinding.confirmText.text = "暂无模板，点击刷新"
            viewBinding.commitLayout.visibility = View.VISIBLE
        }


    }

    private fun netTheme() {
        // Drops calls while a request is running; requestThemes sets the flag and only a delivered
        // result clears it.
        if (mLoadingThemes) return

        // Built once and reused for every retry.
        if (styleNetUtils == null) {
            styleNetUtils = StyleNetUtils(viewBinding.recyclerView1, viewBinding.recyclerView2, viewBinding.recyclerView3, supportFragmentManager, object :
                StyleNetUtils.IStyleNetUtilsCallBack {
                // Unlike the result path in requestThemes, this route does not switch to the UI
                // thread, does not call filterThemes and does not clear mLoadingThemes.
                override fun callback() {
                    if (mFlagTagOndestory) return
                    showThemes(MyApplication.getInstance().cachedThemes)
                }
            })

        }
        requestThemes()

    }


    private fun requestThemes() {
        mLoadingThemes = true
        viewBinding.loadLayout.visibility = View.VISIBLE
        viewBinding.recyclerView.visibility = View.GONE
        viewBinding.notThemeLayout.visibility = View.GONE
        // The confirm button stays hidden while loading, so it cannot be pressed until showThemes
        // makes it visible again.
        viewBinding.commitLayout.visibility = View.GONE

        styleNetUtils!!.net(object : StyleNetUtils.ISTYLEUTILS{
            override fun callBack(list: List<ThemeDto>?) {
                // The result may arrive on any thread, so views are touched only inside this
                // runnable.
                runOnUiThread(Runnable {
                    try {
                        if (mFlagTagOndestory) return@Runnable

                        mLoadingThemes = false
                        // Runs before cachedThemes is read, which is the list showThemes receives.
                        styleNetUtils!!.filterThemes()
                        showThemes(MyApplication.getInstance().cachedThemes)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                })
            }
        })
    }

}
