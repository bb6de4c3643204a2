/*
 * Shows the outcome of one creation request: it takes a prompt and a CreationListInfo from intent
 * extras, optionally runs a text audit, then streams the AI reply onto the screen. Success
 * callbacks with code 0 or 1 append text, while any other success code is treated as the final
 * reply. The final reply is stored as a CreationRecordInfo, marks the list entry as history and
 * posts refresh events. mResultState links these steps: it decides whether leaving asks for
 * confirmation and whether EventRefresh is posted. Share and copy use mData, while save writes
 * info.result to a .txt file after getting storage access in a way that depends on the Android
 * version.
 */
package com.cynemex.ai48_1.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.IntentUtils
import com.bumptech.glide.Glide
import com.xxingjiari.aippt.R
import com.cynemex.ai48_1.database.DatabaseSingle
import com.cynemex.ai48_1.database.entity.CreationListInfo
import com.cynemex.ai48_1.database.entity.CreationRecordInfo
import com.cynemex.ai48_1.databinding.ActivityCreationResultBinding
import com.cynemex.ai48_1.dialog.CarmeraDialog
import com.cynemex.ai48_1.dialog.DialogTipAi3
import com.cynemex.ai48_1.dialog.PublicDialog
import com.cynemex.ai48_1.entity.EventRefresh
import com.cynemex.ai48_1.entity.IDialogCallBack
import com.cynemex.ai48_1.entity.IDialogCallBack2
import com.cynemex.ai48_1.entity.RefreshHistoryEventBus
import com.cynemex.ai48_1.ext.toast
import com.cynemex.ai48_1.net.CacheUtils
import com.cynemex.ai48_1.net.ai.AiInterface
import com.cynemex.ai48_1.net.constants.SysConfigEnum
import com.cynemex.ai48_1.net.util.SharePreferenceUtils
import com.cynemex.ai48_1.util.AppUtils
import com.cynemex.ai48_1.util.DateUtil
import com.cynemex.ai48_1.util.PermissionUtils
import com.cynemex.ai48_1.util.ToastUtils2
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date
import kotlinx.coroutines.launch
import okhttp3.Call
import org.greenrobot.eventbus.EventBus

class CreationResultActivity: BaseActivity<ActivityCreationResultBinding>() {

    /**
     * The prompt from the EXTRA_DATA extra; it is sent to the audit and the request and shown as
     * the sent content.
     */
    var mSendData = ""
    /**
     * Text of the latest onSucceed callback; share and copy use it, so during streaming it holds
     * only the last chunk, not the whole reply.
     */
    private var mData = ""
    var mCall: Call? = null
    /**
     * The list entry passed in by startActivity; it gives the id, title and image for the stored
     * record and is updated to mark it as history.
     */
    private lateinit var mBean: CreationListInfo
    /**
     * Set only when the final reply arrives; save reads its title and result, so it must be
     * initialised before save runs.
     */
    private lateinit var info: CreationRecordInfo
    /**
     * Target .txt file, created in init from the entry title and re-created by save if it no
     * longer exists.
     */
    var file: File? = null
    /**
     * Concatenation of all streamed chunks, shown while code 0 or 1 callbacks arrive.
     */
    private var resultData = ""
    private var mResultState: Int = 0

    companion object {
        /**
         * The extra keys must match those read in init, where both extras are required.
         */
        fun startActivity(context: Context, prompt: String, info: CreationListInfo) {
            val intent = Intent(context, CreationResultActivity::class.java)
            intent.putExtra("EXTRA_DATA",prompt)
            intent.putExtra("EXTRA_DATA_CHAT_STR",info)
            context.startActivity(intent)
        }
    }

    /**
     * Returns from the all-files access settings screen; it saves only on Android R or later and
     * only if access is now granted.
     */
    private val myExportActivityLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                toast(if (save().isEmpty()) "保存失败" else "保存成功")
            }
        }
    }

    private val mySaveActivityLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The result is checked but not acted upon
            Environment.isExternalStorageManager()
        }
    }

    /**
     * Set when the user chooses to leave, so a late onError neither toasts nor calls onBackPressed
     * again.
     */
    var isExiting = false
    @SuppressLint("SetTextI18n")
    private fun initData() {
        // When the text-censor config flag is on, the request waits for the audit result;
        // otherwise it starts at once.
        if (CacheUtils.getConfigBoolean(
                SysConfigEnum.AITOOL_ENABLE_TEXTCENSOR.keyName,
                false
            )
        ) {
            AiInterface.contextAudit(mSendData) { results ->
                runOnUiThread {
                    // -2 and 1 both go on to the request, and -1 blocks it behind a dialog; any
                    // other value starts no request.
                    when (results) {
                        -2 -> {
                            requestNet()

                        }

                        1 ->
                            requestNet()

                        -1 -> {
                            val dialogTipAi = DialogTipAi3.newInstance()
                            dialogTipAi.setCallback {
                                isExiting = true
                                // Setting mResultState to 3 first makes the following onBackPressed finish
                                // directly, without asking for confirmation.
                                mResultState = 3
                                onBackPressed()
                            }
                            dialogTipAi.show(supportFragmentManager, "DialogTipAiFirst222")
                        }
                    }
                }
            }
        } else {
            requestNet()
        }
        // Shown right away; the success path sets it again from the stored record.
        viewBinding.tvSendContent.text = mSendData
        try {
            val today = DateUtil.format(
                DateUtil.millisToDate(System.currentTimeMillis()),
                "yyyy-MM-dd"
            )
            val nowStr = DateUtil.format(
                DateUtil.millisToDate(System.currentTimeMillis()),
                "yyyy-MM-dd"
            )
            // nowStr and today are both today's date, so this check is always true and the today
            // format is used.
            val timeStr = if (DateUtil.isSameDay(nowStr, today!!)) {
                AppUtils.formatToday(
                    System.currentTimeMillis(),
                    DateUtil.format(Date(), "HH:mm")
                )
            } else {
                DateUtil.format(
                    DateUtil.millisToDate(System.currentTimeMillis()),
                    "MM-dd HH:mm"
                )
            }
            viewBinding.tvTime.text = timeStr
        } catch (ex: Exception) {
            // A formatting failure is only logged, which leaves tvTime unset.
            ex.printStackTrace()
        }
    }

    /**
     * Sends the prompt through AiInterface.requestResponse3 with an empty second argument; the
     * listener below drives the whole screen state.
     */
    private fun requestNet() {
        AiInterface.requestResponse3(this, mSendData, "", object : AiInterface.Listener4 {
            override fun onToLongError() {}
            override fun onComplete() {}
            override fun onError(code: Int, data: String) {
                if (!isExiting) {
                    // A message containing "connection" is reported as a network break; any other
                    // message is shown with its text.
                    if (data.contains("connection")) {
                        ToastUtils2.showToast(this@CreationResultActivity, "网络中断，请检查网络后稍后重试!")
                    } else {
                        ToastUtils2.showToast(this@CreationResultActivity, "生成失败：$data")
                    }
                    mResultState = 3
                    onBackPressed()
                }
            }

            override fun onSucceed(
                code: Int,
                data: String,
            ) {
                // Callbacks that arrive after the activity has begun finishing are dropped, so no
                // view is touched and no record is stored.
                if (isFinishing) return
                // Codes 0 and 1 are streamed chunks, and any other code is taken as the final
                // reply. Example: chunks "Hel" then "lo" give resultData "Hello" and leave mData
                // as "lo", and a final call with code 2 shows its own data and saves it.
                if (code != 0 && code != 1) {
                    mData = data
                    // The final branch shows data itself rather than resultData, reveals the
                    // action buttons and hides loading and cancel.
                    viewBinding.tvResult.text = mData
                    viewBinding.layoutResultActions.visibility = View.VISIBLE
                    viewBinding.scrollResult.visibility = View.VISIBLE
                    viewBinding.layoutLoading.visibility = View.GONE
                    viewBinding.btnCancel.visibility = View.GONE
                    lifecycleScope.launch {
                        info = CreationRecordInfo(
                            mBean.id,
                            mBean.title,
                            mSendData,
                            data,
                            System.currentTimeMillis(),
                            CacheUtils.getUserPassword().userName,
                            mBean.image
                        )

                        DatabaseSingle.getInstance().db.creationRecordInfoDao()
                            .insert(info)
                        // Marks the list entry as having history with this prompt and time, then
                        // RefreshHistoryEventBus tells listeners to reload.
                        mBean.history = true
                        mBean.messageContent = mSendData
                        mBean.historyTime = System.currentTimeMillis()
                        DatabaseSingle.getInstance().db.creationListInfoDao().update(mBean)
                        EventBus.getDefault()
                            .post(RefreshHistoryEventBus());
                        SharePreferenceUtils.put("SHOW_CREATION3",true)
                        // mResultState becomes 1 only after the insert and update are done, so
                        // EventRefresh is posted only when a record really exists.
                        mResultState = 1
                        runOnUiThread {
                            viewBinding.tvSendContent.text = info.sendData
                        }
                    }

                } else {
                    viewBinding.layoutLoading.visibility = View.GONE
                    viewBinding.scrollResult.visibility = View.VISIBLE
                    resultData += data
                    mData = data
                    viewBinding.tvResult.setText(resultData)
                    // Scrolling is posted so it runs after the new text has been laid out, which
                    // keeps the latest chunk in view.
                    viewBinding.scrollResult.post {
                        viewBinding.scrollResult.fullScroll(ScrollView.FOCUS_DOWN)
                    }
                }
            }

        })
    }

    private fun resultBtn() {
        viewBinding.btnShare.setOnClickListener{
            // Shares and copies use mData, the text of the last success callback.
            val shareIntent = IntentUtils.getShareTextIntent(mData)
            startActivity(shareIntent)
        }
        viewBinding.btnSave.setOnClickListener { //download
            // On Android R and later, saving needs all-files access; below R, the runtime storage
            // permission is requested instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    val dialogFragment = CarmeraDialog.newInstance(3)
                    dialogFragment.setCallback(object : IDialogCallBack {
                        override fun ok(txt: String) {
                            // The dialog reply "@#" returns without action, "1" opens the access
                            // settings for this package, and any other reply does nothing.
                            if (txt == "@#") return
                            if (txt == "1") {
                                val intent =
                                    Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                                intent.data =
                                    Uri.parse("package:" + packageName)
                                // Its result callback performs the save once the user returns.
                                myExportActivityLauncher.launch(intent)
                            }
                        }

                    })
                    dialogFragment.show(supportFragmentManager, "CarmeraDialog")

                } else {
                    toast(if (save().isEmpty()) "保存失败" else "保存成功")
                }
            } else {
                PermissionUtils.requestPermission(
                    this,
                    viewBinding.layoutPermissionTip,
                    PermissionUtils.STORAGE_PERMISSIONS,
                    object :
                        PermissionUtils.PermissionCallback {
                        override fun onConsent() {
                            toast(if (save().isEmpty()) "保存失败" else "保存成功")
                        }

                        override fun onReject() {}
                    }
                )
            }
        }
        viewBinding.btnCopy.setOnClickListener {
            AppUtils.copyText(this, mData)
            toast("复制成功")
        }
    }

    /**
     * Writes info.result to file and returns its absolute path, or an empty string when writing
     * throws IOException; callers choose their toast from that. The file is reused if it still
     * exists and is re-created from info.title otherwise.
     */
    fun save(): String {
        if (file != null) {
            if (!file!!.exists()) {
                file = AppUtils.createFile(this, ".txt", info.title);
            }
        }
        try {
            val parentDir = file!!.parentFile
            if (parentDir != null && !parentDir.exists() && !parentDir.mkdirs() && parentDir.exists()) {
                parentDir.delete()
            }

            // use closes the stream even when write throws; toByteArray encodes the text as UTF-8
            // by default.
            FileOutputStream(file!!).use { it.write(info.result.toByteArray()) }
        } catch (e: IOException) {
            // A file that could not be written gives no path.
            e.printStackTrace()
            return ""
        }
        return file!!.absolutePath
    }

    override fun isUserADControl(): Boolean {
        return true
    }

    override fun init() {
        // mBean and mSendData must be read before createFile and initData, because both depend on
        // them. A missing extra throws here.
        mBean = intent.getParcelableExtra("EXTRA_DATA_CHAT_STR")!!
        getCustomTitle("生成结果")
        // Animated loading GIF shown in imgLoading while the reply is awaited.
        Glide.with(this).asGif().load(R.drawable.load_ai_message).into(viewBinding.imgLoading)
        // The close icon and the cancel button both post EventRefresh when a record was saved,
        // then go through onBackPressed, so state 0 still asks first.
        findViewById<ImageView>(R.id.imgClickFinish).setOnClickListener {
            if(mResultState == 1){
                EventBus.getDefault().post(EventRefresh(""))
            }
            onBackPressed()
        }
        viewBinding.btnCancel.setOnClickListener {
            if(mResultState == 1){
                EventBus.getDefault().post(EventRefresh(""))
            }
            onBackPressed() }
        mSendData = intent.getStringExtra("EXTRA_DATA")!!
        // Created up front from the entry title; save re-creates it if it has gone.
        file = AppUtils.createFile(this, ".txt", mBean.title);
        initData()
        adControl.showBanner(viewBinding.adContainer, this)
        resultBtn()
        viewBinding.tvTitle.text = mBean.title
    }

    override fun onBackPressed() {
        // mResultState is 0 until a result is stored, and it asks for confirmation before leaving. It is 1
        // once the record is saved, so leaving posts EventRefresh. It is 3 after an error or a
        // rejected audit, so leaving skips the dialog.
        if(mResultState == 0){
            val dialog = PublicDialog.createWithType(6)
            dialog.setCallback2(object : IDialogCallBack2{
                override fun ok(txt: String) {
                    // The state is checked again because the save coroutine may have set it to 1
                    // while the dialog was open.
                    if(mResultState == 1){
                        EventBus.getDefault().post(EventRefresh(""))
                    }
                    // isExiting stops a later onError from showing a toast or calling
                    // onBackPressed.
                    isExiting = true
                    finish()
                }

                override fun cancel() {
                }

            })
            dialog.show(supportFragmentManager,"PublicDialog6")
        }else{
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // With a saved record, EventRefresh is posted here as well, so listeners get it however
        // the activity ends.
        if(mResultState == 1){
            EventBus.getDefault().post(EventRefresh(""))
        }
        if (mCall != null) {
            mCall?.cancel()
        }
        super.onDestroy()
        // Cancels the request held in the shared AiInterface.mCall and clears that reference after
        // the activity is torn down.
        if(AiInterface.mCall != null){
            AiInterface.mCall!!.cancel()
            AiInterface.mCall = null
        }
    }

    override fun initContentView(savedInstanceState: Bundle?): Int = R.layout.activity_creation_result
}
