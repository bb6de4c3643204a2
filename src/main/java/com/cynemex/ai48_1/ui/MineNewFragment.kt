/*
 * Drives the account tab: initClicks attaches every row listener once from initData, and
 * updateData redraws the login, VIP and account-action rows from the account state cached in
 * CacheUtils. updateData runs on each onResume and again from the main-thread EventBus handlers
 * when a payment, auto-login or account-deletion event reports success. Cancelling an account
 * passes through DialogCancel for text, a PublicDialog for confirmation, then a load dialog while
 * a LoginNet request runs, and onDeleteUser closes that load dialog. Login goes either to the
 * one-key helper or to LoginActivity, depending on AppUtils.isOneKeyLogin.
 */
package com.cynemex.ai48_1.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import onekey.OneKeyLoginHelper

import com.xxingjiari.aippt.R
import com.cynemex.ai48_1.database.entity.CreationListInfo
import com.cynemex.ai48_1.databinding.FragmentMineMainBinding
import com.cynemex.ai48_1.dialog.DialogCancel
import com.cynemex.ai48_1.dialog.PublicDialog
import com.cynemex.ai48_1.net.CacheUtils
import com.cynemex.ai48_1.net.InterfaceManager.LoginNet
import com.cynemex.ai48_1.net.constants.FeatureEnum
import com.cynemex.ai48_1.net.event.AutoLoginEvent
import com.cynemex.ai48_1.net.event.DeleteUserEvent
import com.cynemex.ai48_1.net.event.PayEvent
import com.cynemex.ai48_1.net.event.PayResultEvent
import com.cynemex.ai48_1.util.AppUtils
import com.cynemex.ai48_1.util.ToastUtils2

import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import config.AppConfig

/**
 * Account tab: shows login and VIP state and opens the settings pages. The event handlers below
 * refresh the view when pay, login or account-cancel events arrive.
 */
class MineNewFragment : BaseFragment<FragmentMineMainBinding>() {

    private var mOndestory: Boolean = false


    companion object {
        /**
         * Takes no arguments and returns a fresh instance on each call.
         */
        fun newFragments(): MineNewFragment {
            return MineNewFragment()
        }
    }

    override fun initData() {
        // initClicks reads viewBinding directly, so the binding must already exist when initData
        // runs.
        initClicks()


    }

    override fun onDestroy() {
        super.onDestroy()
        mOndestory = true
    }




    override fun onResume() {
        super.onResume()
        // Any exception from the redraw is printed and swallowed, so a failed refresh leaves the
        // previous view state instead of ending onResume with a crash.
        try {
            updateData()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun initContentView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): Int {
        return R.layout.fragment_mine_main
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    var list: List<CreationListInfo> = ArrayList()

    private fun initClicks() {

        viewBinding.formulaLayout.setOnClickListener {
            startActivity(Intent(requireActivity(), FormulaActivity::class.java))
        }

        viewBinding.personalInfoLayout.setOnClickListener {
            HttpPrivacy3Activity.startIntent(requireActivity(), 3)
        }

        viewBinding.sdkListLayout.setOnClickListener {
            HttpPrivacy3Activity.startIntent(requireActivity(), 1001)
        }

        // The callback clears the cached login and redraws at once, since none of the event
        // handlers below reacts to a logout.
        viewBinding.exitLoginLayout.setOnClickListener {
            val dialog = PublicDialog.createWithType(12)
            dialog.setCallback {
                CacheUtils.exitLogin()
                updateData()
            }
            dialog.show(
                requireActivity().supportFragmentManager, "PublicDialog"
            )
        }

        viewBinding.cancelAccountLayout.setOnClickListener {
            // The dialog is built with 1 for one-key login and 0 otherwise, the same test used
            // again when the request is sent.
            val cancelDialog = DialogCancel.newInstance(if (AppUtils.isOneKeyLogin()) 1 else 0)
            cancelDialog.setCallback { txt ->
                // sentinel value from DialogCancel: nothing to do
                if ("-1!@" == txt) {
                    return@setCallback
                }
                // Empty text only shows a toast, and no confirmation dialog or request follows.
                if (TextUtils.isEmpty(txt)) {
                    ToastUtils2.show(requireActivity(), "请输入内容")
                } else {

                    val dialog = PublicDialog.createTransparent(
                        4, txt
                    )
                    dialog.setCallback {
                      // This load dialog stays open until onDeleteUser receives the DeleteUserEvent
                      // and hides it.
                      showLoadDialog(false)
                        // One-key accounts call logoutAccount2 without the typed text, while
                        // others send it, so typing "abc" leads to logoutAccount("abc").
                        if (AppUtils.isOneKeyLogin()) {
                            LoginNet.logoutAccount2()

                        } else {

                            LoginNet.logoutAccount(txt)
                        }

                    }
                    dialog.show(
                        requireActivity().supportFragmentManager, "PublicDialog"
                    )
                }
            }
            cancelDialog.show(requireActivity().supportFragmentManager, "DialogCancel")
        }



        // The avatar, the header row and the name text share one rule: they start login only when
        // the cached userName is empty, and tapping them while logged in does nothing.
        viewBinding.avatarImage.setOnClickListener {
            if (TextUtils.isEmpty(CacheUtils.getUserPassword().userName)) {
                startLogin()
            }
        }

        viewBinding.loginHeaderLayout.setOnClickListener {

            if (TextUtils.isEmpty(CacheUtils.getUserPassword().userName)) {
                startLogin()
            }
        }

        viewBinding.shareLayout.setOnClickListener {
            startActivity(Intent(requireActivity(), ShareAppActivity::class.java))
        }


        viewBinding.privacyPolicyLayout.setOnClickListener {
            HttpPrivacy3Activity.startIntent(requireActivity(), 2)
        }


        viewBinding.feedbackLayout.setOnClickListener {
            FeekCommitActivity.startIntent(requireActivity(), 2)
        }
        viewBinding.reportLayout.setOnClickListener {
            startActivity(Intent(requireActivity(), ReportActivity::class.java))
        }

        viewBinding.aboutLayout.setOnClickListener {
            startActivity(Intent(requireActivity(), AboutMeActivity::class.java))
        }

        viewBinding.userAgreementLayout.setOnClickListener {
            HttpPrivacy3Activity.startIntent(requireActivity(), 1)
        }

        viewBinding.userNameText.setOnClickListener {
            if (TextUtils.isEmpty(CacheUtils.getUserPassword().userName)) {
                startLogin()
            }
        }
        viewBinding.openVipLayout.setOnClickListener {
            // A logged-in user goes straight to PayActivity, while a logged-out user first sees a
            // dialog whose callback starts login, so payment is never opened without a userName.
            if (!TextUtils.isEmpty(CacheUtils.getUserPassword().userName)) {
                startActivity(Intent(requireActivity(), PayActivity::class.java))
            } else {
                val dialog = PublicDialog.createWithType(7)
                dialog.setCallback {
                    startLogin()
                }
                dialog.show(
                    requireActivity().supportFragmentManager, "PublicDialog"
                )
            }
        }
    }

    private fun startLogin() {
        if (AppUtils.isOneKeyLogin()) {
            // The helper is created on first use and reused by later logins.
            if (oneKeyLoginUtils == null) {
                oneKeyLoginUtils = OneKeyLoginHelper()
            }
            oneKeyLoginUtils!!.startLogin(requireActivity())
        } else {
            startActivity(Intent(requireActivity(), LoginActivity::class.java))
        }
    }

    private fun updateData() {
        // canUse is read once per redraw. When logged in with pay on (isPayEnabled or isNeedPay),
        // canUse true shows vipLayout and hides openVipLayout, and false does the reverse. With
        // pay off, both stay hidden. When logged out, vipLayout and accountActionsLayout are
        // hidden and openVipLayout follows the pay check alone. For example, a logged-out user
        // with pay on sees only openVipLayout.
        var canUse = CacheUtils.canUse(FeatureEnum.AI_TOOL)
        if (!TextUtils.isEmpty(CacheUtils.getUserPassword().userName)) {
            viewBinding.userNameText.text = CacheUtils.getUserPassword().userName
            if (AppConfig.isPayEnabled() || CacheUtils.isNeedPay()) {
                viewBinding.openVipLayout.visibility = if (canUse) View.GONE else View.VISIBLE
                viewBinding.vipLayout.visibility = if (canUse) View.VISIBLE else View.GONE
            } else {
                viewBinding.openVipLayout.visibility = View.GONE
                viewBinding.vipLayout.visibility = View.GONE
            }
            viewBinding.userTipText.text = "输入文字，一键生成PPT"
            viewBinding.accountActionsLayout.visibility = View.VISIBLE
        } else {
            viewBinding.userTipText.text = "登录享受更多精彩操作"
            viewBinding.userNameText.text = "登录 / 注册"
            viewBinding.accountActionsLayout.visibility = View.GONE
            viewBinding.vipLayout.visibility = View.GONE
            if (AppConfig.isPayEnabled() || CacheUtils.isNeedPay()) {
                viewBinding.openVipLayout.visibility = View.VISIBLE
            } else {
                viewBinding.openVipLayout.visibility = View.GONE
            }
        }

    }

    override fun useEventBus(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayResult(event: PayResultEvent?) {
        try {
            // A null event or a failed result leaves the view unchanged.
            if (event != null && event.isSuccess) {
                updateData()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPay(payEvent: PayEvent) {
        try {
            // This handler covers PayEvent, while onPayResult covers PayResultEvent, and both
            // redraw only on success.
            if (payEvent.isSucceed) {
                updateData()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAutoLogin(event: AutoLoginEvent?) {
        // Here the null and success check sits outside the try, so only the redraw itself is
        // guarded.
        if (event != null && event.isSuccess) {
            try {
                updateData()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteUser(event: DeleteUserEvent?) {
        // The load dialog opened in the cancel flow is hidden first, so it closes on success, on
        // failure and on a null event alike.
        hideLoadDialog()
        if (event != null) {
            if (event.isSuccess) {
                Toast.makeText(requireActivity(), "注销成功", Toast.LENGTH_SHORT).show()
                // After a successful deletion the redraw reads CacheUtils again, so the rows
                // switch to the logged-out layout only if the cache no longer holds a userName.
                updateData()
            } else {
                // A message carried by the event is preferred, and the fixed failure text is shown
                // only when that message is empty.
                if (!TextUtils.isEmpty(event.msg)) {
                    Toast.makeText(requireActivity(), event.msg, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(requireActivity(), "注销失败，请重试！", Toast.LENGTH_SHORT).show()
                }
            }
        }

    }


}
