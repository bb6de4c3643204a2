/*
 * Handles sign-in from two sources, the form's login button and an EventRegister received on the
 * event bus, and also leads to registration, password reset and the two privacy pages. The button
 * path checks, in order, a non-empty account, account length 3 to 11, password length 6 to 16, no
 * listed special characters, and the consent state in mFlagIsCheck. The first failed check shows a
 * toast or dialog and stops. The bus path checks only that both fields are non-empty. Both paths
 * store their loading dialog in circleDialog, which onAutoLogin dismisses.
 */
package com.cynemex.ai48_1.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.mylhyl.circledialog.BaseCircleDialog
import com.xxingjiari.aippt.R
import com.cynemex.ai48_1.databinding.ActivityLoginBinding
import com.cynemex.ai48_1.dialog.PublicDialogSingle
import com.cynemex.ai48_1.net.CacheUtils
import com.cynemex.ai48_1.net.NetManager
import com.cynemex.ai48_1.net.constants.SysConfigEnum
import com.cynemex.ai48_1.net.event.AutoLoginEvent
import com.cynemex.ai48_1.net.event.EventRegister
import com.cynemex.ai48_1.util.KeyboardUtils
import com.cynemex.ai48_1.util.ToastUtils2
import java.util.regex.Pattern
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.Subscribe
import dialog.LoadingDialog

/**
 * Login screen. Both login paths show a loading dialog and call NetManager.logNet. The result
 * comes back as an AutoLoginEvent in onAutoLogin, which closes the dialog.
 */
class LoginActivity : BaseActivity<ActivityLoginBinding>() {
    /**
     * Each login start sets this, and onAutoLogin dismisses it. It is null until the first
     * attempt, so the ?. there handles a result that arrives when no dialog was shown.
     */
    var circleDialog: BaseCircleDialog? = null
    /**
     * Loaded from a string resource in init, because resources cannot be read while fields are
     * initialised at construction.
     */
    var emptyAccountMessage = ""
    private val emptyPasswordMessage = "密码不能为空"
    /**
     * Consent checkbox state, starting unchecked. Both checkLayout and checkImage flip it, and the
     * button path sends a request only while it is true.
     */
    var mFlagIsCheck = false

    interface IReCallBack{
        fun callBack(name:String?,password:String?)
    }

    companion object {
        /**
         * Returns true if any single listed character appears anywhere in str. Both ASCII and
         * full-width punctuation are listed. Characters outside the class, such as space, '-' and '_',
         * pass. RegisterActivity checks new passwords by the same rule.
         */
        @JvmStatic fun hasSpecialCharacter(str:String) :Boolean{
            // The pattern is compiled on every call, and find() matches anywhere in the string.
            // For example "abc1!" returns true at '!', while "abc_1" returns false.
            val patternCompile = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]")
            val matcher = patternCompile.matcher(str)
            return matcher.find()
        }
    }

    /**
     * Runs on the main thread so it can show toasts and the dialog directly. Nothing happens when
     * event.name is null. Unlike the button path, this path applies no length, character or
     * consent check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRegister(event: EventRegister) {
        if (event.name != null) {
            if (TextUtils.isEmpty(event.name)) {
                ToastUtils2.showToast(this, emptyAccountMessage, Toast.LENGTH_SHORT)
                return
            }
            if (TextUtils.isEmpty(event.password)) {
                ToastUtils2.showToast(this, emptyPasswordMessage, Toast.LENGTH_SHORT)
                return
            }
            circleDialog = LoadingDialog.Builder()
                .setWidth(0.5f)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .setProgressText("正在登录...")
                .setProgressStyle(1)
                .show(this.supportFragmentManager)
            NetManager.logNet(event.name,event.password,this,true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAutoLogin(event: AutoLoginEvent?) {
        // The dialog is dismissed before the null check, so even a null event closes it.
        circleDialog?.dismiss()
        if (event != null) {
            if (!event.isSuccess) {
                // Appending "" turns a null msg into the text "null" instead of failing. On
                // failure the activity stays open so the user can try again.
                showMessage(event.msg+"")
            } else {
                finish()
            }
        }
    }

    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_login
    }

    override fun isUserEvent(): Boolean {
        return true
    }

    override fun init() {
        // The account-empty message comes from resources, while the password-empty message is a
        // literal.
        emptyAccountMessage = resources.getString(R.string.yhmbnwk)
        val tvSetLine = findViewById<TextView>(R.id.tvSetLine)
        tvSetLine.paint.isUnderlineText = true
        findViewById<View>(R.id.imgClickFinish).setOnClickListener { finish() }

        viewBinding.registerButton.setOnClickListener {
            // The SMS flag defaults to false when it is absent from the cached config, and it
            // decides which register screen opens.
            if (CacheUtils.getConfigBoolean(SysConfigEnum.NEED_SMS_VERIFICATION_CODE.keyName,false)){
                startActivity(Intent(this@LoginActivity, RegisterSMSActivity::class.java))
            }else{
                startActivity(Intent(this@LoginActivity, RegisterActivity::class.java))
            }

        }

        viewBinding.privacyLink1.setOnClickListener {
            // Both privacy links open the same activity and differ only by the number passed in.
            HttpPrivacy3Activity.startIntent(this@LoginActivity,1)
        }

        viewBinding.privacyLink2.setOnClickListener {
            HttpPrivacy3Activity.startIntent(this@LoginActivity,2)
        }

        // The row and the image each toggle the same flag and redraw the same icon, so tapping
        // either one behaves the same way.
        viewBinding.checkLayout.setOnClickListener {
            mFlagIsCheck = !mFlagIsCheck
            viewBinding.checkImage.setImageResource(if (mFlagIsCheck) R.mipmap.check_c2new else R.mipmap.check_n2)
        }
        viewBinding.checkImage.setOnClickListener {
            mFlagIsCheck = !mFlagIsCheck
            viewBinding.checkImage.setImageResource(if (mFlagIsCheck) R.mipmap.check_c2new else R.mipmap.check_n2)
        }


        viewBinding.loginButton.setOnClickListener {
            // The keyboard is hidden first so that any toast below it is not covered.
            KeyboardUtils.hideSoftInput(this)
            if (TextUtils.isEmpty(viewBinding.accountEdit.text.toString())) {
                ToastUtils2.showToast(this, emptyAccountMessage,Toast.LENGTH_SHORT)
                return@setOnClickListener
            }

            // Lengths count UTF-16 units of the raw text with no trimming, so spaces count: " ab"
            // has length 3 and passes.
            if (viewBinding.accountEdit.text.toString().length>=3 && viewBinding.accountEdit.text.toString().length<=11){

            }else{
                ToastUtils2.showToast(this, "请输入3-11位的用户名")
                return@setOnClickListener
            }

            if (viewBinding.passwordEdit.text.toString().length>=6 && viewBinding.passwordEdit.text.toString().length<=16){

            }else{
                ToastUtils2.showToast(this, "请输入6-16位的密码")
                return@setOnClickListener
            }

            // Runs after the length check, so a 6 to 16 character password that contains, for
            // example, '@' is rejected here.
            if (hasSpecialCharacter(viewBinding.passwordEdit.text.toString())) {
                ToastUtils2.showToast(this, "密码只能输入字母和数字")
                return@setOnClickListener
            }

            if (!mFlagIsCheck){
                // The callback passed here does nothing, and the handler returns, so the user must
                // tick the box and press login again.
                val dialogSingle = PublicDialogSingle.newInstance(3)
                dialogSingle.setCallback({
                })
                dialogSingle.show(supportFragmentManager, "PublicDialog")
                return@setOnClickListener
            }
            // The dialog cannot be cancelled by the user; onAutoLogin is what dismisses it.
            circleDialog = LoadingDialog.Builder()
                .setWidth(0.5f)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .setProgressText("正在登录...")
                .setProgressStyle(1)
                .show(this.supportFragmentManager)
            // The account and password are read from the fields again here and sent unchanged.
            NetManager.logNet(viewBinding.accountEdit.text.toString(),viewBinding.passwordEdit.text.toString(),this,true)
        }
        viewBinding.forgotPasswordText.setOnClickListener {
            startActivity(Intent(this@LoginActivity, ResetPassWordActivity::class.java))
        }

    }

    fun showMessage(message:String){
        ToastUtils2.showToast(this, message, Toast.LENGTH_SHORT)
    }
}
