/*
 * Collects input for one of four ways of building a presentation: topic, free text, uploaded
 * document or outline. The mode comes from the "mType" argument that newFragments stores. initData
 * resets the shared creation state kept on MyApplication, shows the matching input panel through
 * setCreateMode, and wires listeners that cap input length and restyle labels. A tap on create
 * runs, in order, a click throttle, a network check, a login check, per-mode validation,
 * getAiUseCount and ensureUsePay222, and a black-word scan. Only after all of these is the input
 * stored on MyApplication and toLineOut called to open PPTStyleActivity. Documents are picked
 * through PictureAllActivity with request code 512, and EventBus events clear the inputs, hide the
 * loading dialog or finish the host activity.
 */
package com.cynemex.ai48_1.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.result.contract.ActivityResultContracts

import onekey.OneKeyLoginHelper

import com.xxingjiari.aippt.R
import com.cynemex.ai48_1.MyApplication
import com.cynemex.ai48_1.databinding.FragmentCreationMainBinding
import com.cynemex.ai48_1.dialog.DialogNetAffirm
import com.cynemex.ai48_1.dialog.DialogStyle2
import com.cynemex.ai48_1.dialog.DialogTipAi3
import com.cynemex.ai48_1.dialog.PublicDialog
import com.cynemex.ai48_1.entity.EventRefresh
import com.cynemex.ai48_1.entity.IDialogCallBack
import com.cynemex.ai48_1.ext.ensureUsePay222
import com.cynemex.ai48_1.ext.getAiUseCount
import com.cynemex.ai48_1.net.CacheUtils
import com.cynemex.ai48_1.net.constants.SysConfigEnum
import com.cynemex.ai48_1.util.AppUtils
import com.cynemex.ai48_1.util.ClickUtils
import com.cynemex.ai48_1.util.KeyboardUtils
import com.cynemex.ai48_1.util.PermissionUtils
import com.cynemex.ai48_1.util.StatusBarHelper
import com.cynemex.ai48_1.util.ToastUtils2
import com.cynemex.ai48_1.util.pickvideo.beans.NormalFile

import pptapi.ApiClient

import java.io.File

import kotlin.jvm.JvmStatic

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CreationMainFragment : BaseFragment<FragmentCreationMainBinding>() {


    /**
     * Holds the list returned by the picker in onActivityResult; only its first entry is used.
     */
    private var mList: ArrayList<NormalFile> = ArrayList()
    //    创建方式
    //0=主题创建ppt 1=文本创建ppt，2=文档创建ppt；3=大纲创建ppt
    private var type: Int = 1

    /**
     * Path of the first picked file; it is written only in onActivityResult and is not reset by
     * clearDocMethod.
     */
    private var docPath: String? = null
    var dialog: DialogNetAffirm? = null
    /**
     * Created on the first showLanguageDialog call and reused afterwards, so its callback is
     * registered once.
     */
    var dialogStyle: DialogStyle2? = null
    private var mFlagTagOndestory = false
    private var client: ApiClient? = null
    /**
     * Registered as a field initializer so it exists before the fragment starts. The result code
     * is ignored; the callback instead re-reads Environment.isExternalStorageManager(), so the
     * picker opens only if access was actually granted. Below Android R it does nothing.
     */
    private val allFilesAccessLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        // 在这里处理来自设置页面的返回结果
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
            // Request code 512 is the only code onActivityResult acts on.
            startActivityForResult(Intent(requireActivity(), PictureAllActivity::class.java),
                512
            )
        }
    }
    /**
     * Watcher for the free-text field. It keeps the counter, the selected state of the input frame
     * and the label colour in step with the text.
     */
    var watcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
        }

        // Truncating inside afterTextChanged fires the watcher again. The second pass sees exactly
        // 5000 characters and deletes nothing. Example: pasting up to 5200 characters deletes
        // range 5000..5200, and the counter reads "5000/5000".
        override fun afterTextChanged(s: Editable) {
            if (s.length > 5000) {
                s.delete(5000, s.length)
            }
            val str = s.length.toString() + "/5000"
            viewBinding.layoutTextInput.isSelected = s.length > 0
            // In parseColor's AARRGGBB form, the "80" prefix gives the same blue at about half
            // opacity for an empty field.
            viewBinding.tvTextLabel.setTextColor(
                if (s.length > 0) Color.parseColor("#008DF8") else Color.parseColor(
                    "#80008DF8"
                )
            )
            viewBinding.tvTextCount.text = str
        }
    }
    /**
     * Same pattern as watcher but for the topic field, with a 100-character cap.
     */
    var topicWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
        }

        override fun afterTextChanged(s: Editable) {
            // Example: 120 typed characters are cut back to 100, so the counter shows "100/100".
            if (s.length > 100) {
                s.delete(100, s.length)
            }
            val str = s.length.toString() + "/100"
            viewBinding.layoutTopicInput.isSelected = s.length > 0
            viewBinding.tvTopicLabel.setTextColor(
                if (s.length > 0) Color.parseColor("#008DF8") else Color.parseColor(
                    "#80008DF8"
                )
            )
            viewBinding.tvTopicCount.text = str
        }
    }

    /**
     * Clearing the shared docFile makes document-mode validation fail until a new file is picked.
     * The upload prompt becomes visible again, which re-enables the layoutDoc click handler.
     */
    private fun clearDocMethod() {
        MyApplication.getInstance().docFile = null
        viewBinding.ivUploadDoc.visibility = View.VISIBLE
        viewBinding.tvUploadDoc.visibility = View.VISIBLE
        viewBinding.layoutDocInput.isSelected = false
        viewBinding.tvDocLabel.setTextColor(Color.parseColor("#80008DF8"))
        viewBinding.ivDocIcon.visibility = View.GONE
        viewBinding.tvDocName.visibility = View.GONE
    }

    /**
     * Stores the mode where the create handler reads it. The mode also decides which of the four
     * panels is shown: values 0 to 3 show exactly one panel, and any other value hides all four.
     */
    private fun setCreateMode(mode: Int) {
        MyApplication.getInstance().createMode = mode
        viewBinding.layoutTopic.visibility = if (mode == 0) View.VISIBLE else View.GONE
        viewBinding.layoutText.visibility = if (mode == 1) View.VISIBLE else View.GONE
        viewBinding.layoutDoc.visibility = if (mode == 2) View.VISIBLE else View.GONE
        viewBinding.layoutOutline.visibility = if (mode == 3) View.VISIBLE else View.GONE
    }

    private fun showLanguageDialog() {
        if (dialogStyle == null) {
            dialogStyle = DialogStyle2.newInstance()
            dialogStyle?.setCallback(object : IDialogCallBack {
                // Shows the chosen language and keeps it on MyApplication for later screens.
                override fun ok(txt: String?) {
                    viewBinding.tvLanguage.text = txt
                    MyApplication.getInstance().language = txt
                }
            })
        }
        dialogStyle?.show(childFragmentManager, "DialogStyle")
    }

    /**
     * outlineState is reset before the network check, so it is cleared even when navigation is
     * abandoned. The caller must set MyApplication.inputContent first; the create handler does so
     * in every mode.
     */
    internal fun toLineOut() {
        MyApplication.getInstance().outlineState = 0

        // 先检测网络是否可用
        if (!AppUtils.isNetworkConnected(requireActivity())) {
            ToastUtils2.showToast(requireActivity(), "无网络连接，请检查网络设置")
            return
        }

        // 跳转到风格选择页面
        val intent = Intent(context, PPTStyleActivity::class.java)
        // Passes the fragment's type, not MyApplication.createMode, to the style screen.
        intent.putExtra("type", type)
        requireContext().startActivity(intent)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initData() {
        requireActivity().getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or  // 调整窗口大小，确保界面内容不被遮挡
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN  // 初始隐藏软键盘
        )
        StatusBarHelper.setLightStatusBar(requireActivity())
        // Types 0 to 3 get a matching title; any other value keeps the title from the layout.
        type = requireArguments().getInt("mType", 0)
        if (type == 0) {
            viewBinding.tvTitle.text = "主题创建PPT"
        } else if (type == 1) {
            viewBinding.tvTitle.text = "文本创建PPT"
        } else if (type == 2) {
            viewBinding.tvTitle.text = "文档创建PPT"
        } else if (type == 3) {
            viewBinding.tvTitle.text = "大纲创建PPT"
        }

        viewBinding.ivClearDoc.setOnClickListener {
            clearDocMethod()
        }

        viewBinding.tvCreate.setOnClickListener {
            // The tap is ignored whenever ClickUtils.isClickAllowed() returns false, which blocks
            // repeated starts.
            if (!ClickUtils.isClickAllowed()) {
                return@setOnClickListener
            }
            // 检测网络是否可用
            if (!AppUtils.isNetworkConnected(requireActivity())) {
                ToastUtils2.showToast(requireActivity(), "无网络连接，请检查网络设置")
                return@setOnClickListener
            }

            // 检查用户是否已登录
            if (TextUtils.isEmpty(CacheUtils.getUserPassword().userName)) {
                // 用户未登录，显示登录弹窗
                val dialog = PublicDialog.createWithType(7)
                // The dialog's string argument is ignored. One-key login is used when
                // AppUtils.isOneKeyLogin() is true; otherwise LoginActivity opens.
                dialog.setCallback { str ->
                    if (AppUtils.isOneKeyLogin()) {
                        if (oneKeyLoginUtils == null) {
                            // Created only on the first login prompt and reused on later taps.
                            oneKeyLoginUtils = OneKeyLoginHelper()
                        }
                        oneKeyLoginUtils!!.startLogin(requireActivity())
                    } else {
                        startActivity(Intent(requireActivity(), LoginActivity::class.java))
                    }
                }
                dialog.show(childFragmentManager, "PublicDialog")
                return@setOnClickListener
            }

            // Validation goes by the shared createMode, which setCreateMode set from the fragment
            // argument. It does not read the local type.
            if (MyApplication.getInstance().createMode == 1 && TextUtils.isEmpty(
                    viewBinding.etText.text.toString().trim()
                )
            ) {
                // The check uses trim, so whitespace-only input counts as empty. The text later
                // stored in inputContent is the untrimmed field content.
                ToastUtils2.showToast(requireActivity(), "请输入文本内容")
            } else if (MyApplication.getInstance().createMode == 0 && TextUtils.isEmpty(
                    viewBinding.etTopic.text.toString().trim()
                )
            ) {
                ToastUtils2.showToast(requireActivity(), "请输入主题内容")
            } else if (MyApplication.getInstance().createMode == 3 && TextUtils.isEmpty(
                    viewBinding.etOutline.text.toString().trim()
                )
            ) {
                ToastUtils2.showToast(requireActivity(), "请输入大纲内容")
            } else if (MyApplication.getInstance().createMode == 2 && MyApplication.getInstance().docFile == null) {
                ToastUtils2.showToast(requireActivity(), "请上传文档")
            } else {
                // The loading dialog stays up across both asynchronous checks. It is hidden at the
                // start of the ensureUsePay222 callback, or when an EVENTREFRESH1 event arrives.
                showLoadDialog(false)
                // Everything below runs only if these extension functions invoke their callbacks.
                requireActivity().getAiUseCount {
                    requireActivity().ensureUsePay222(circleDialog) {
                        hideLoadDialog()


                        // Mode 2 yields an empty string, so the black-word scan below is skipped
                        // for uploaded documents.
                        val input: String = when (MyApplication.getInstance().createMode) {

                            0 -> viewBinding.etTopic.text.toString()
                            2 -> ""
                            3 -> viewBinding.etOutline.text.toString()
                            else -> viewBinding.etText.text.toString()
                        }
                        // With the default "" (no configured list), the scan is skipped entirely.
                        val blackWords = CacheUtils.getConfig(SysConfigEnum.AITOOL_BLACK_WORDS.keyName, "")
                        if (!TextUtils.isEmpty(blackWords) && !TextUtils.isEmpty(
                                input
                            ) && AppUtils.containsBlackWord(input, blackWords)
                        ) {


                            // Returning from the ensureUsePay222 lambda stops the flow before
                            // inputContent is written and before navigation. The tip dialog's
                            // callback does nothing.
                            val tipDialog = DialogTipAi3.newInstance()
                            tipDialog.setCallback {

                            }
                            tipDialog.show(childFragmentManager, "DialogTipAi2")
                            return@ensureUsePay222
                        }
                        // Mirrors the input choice above so that the same field that passed the
                        // scan is the one stored for the next screen.
                        when (MyApplication.getInstance().createMode) {
                            0 -> {
                                MyApplication.getInstance().inputContent = viewBinding.etTopic.text.toString()
                                toLineOut()

                            }

                            2 -> {
                                MyApplication.getInstance().inputContent = ""
                                toLineOut()

                            }

                            3 -> {
                                MyApplication.getInstance().inputContent = viewBinding.etOutline.text.toString()
                                toLineOut()
                            }

                            else -> {
                                MyApplication.getInstance().inputContent = viewBinding.etText.text.toString()
                                toLineOut()
                            }
                        }
                    }

                }
            }
        }

        viewBinding.tvHowToUse.setOnClickListener {
            HowToUseActivity.startIntent(requireActivity())
        }

        viewBinding.ivClearOutline.setOnClickListener {
            viewBinding.etOutline.setText("")
        }
        viewBinding.tvOutlineSample.setOnClickListener {
            // setText fires the outline watcher, so the counter and label update for the sample
            // text too.
            viewBinding.etOutline.setText(getString(R.string.dgsl))
            KeyboardUtils.hideSoftInput(requireActivity())
        }
        // Same rules as watcher with the same 5000 limit. The parameter is nullable here, hence
        // the non-null assertion.
        viewBinding.etOutline.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s!!.length > 5000) {
                    s.delete(5000, s.length)
                }
                val str = s.length.toString() + "/5000"
                viewBinding.layoutOutlineInput.isSelected = s.length > 0
                viewBinding.tvOutlineLabel.setTextColor(
                    if (s.length > 0) Color.parseColor("#008DF8") else Color.parseColor(
                        "#80008DF8"
                    )
                )
                viewBinding.tvOutlineCount.text = str
            }
        }
        )
        // While a finger is down or moving, the parent is asked not to intercept, so the EditText
        // scrolls its own long text instead of an enclosing scroller. Releasing on ACTION_UP hands
        // control back. Returning false lets the EditText still handle the touch for cursor and
        // focus.
        viewBinding.etOutline.setOnTouchListener(View.OnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                v.parent.requestDisallowInterceptTouchEvent(true)
            }
            if (event.action == MotionEvent.ACTION_MOVE) {
                v.parent.requestDisallowInterceptTouchEvent(true)
            }
            if (event.action == MotionEvent.ACTION_UP) {
                v.parent.requestDisallowInterceptTouchEvent(false)
            }
            return@OnTouchListener false
        })
        viewBinding.etText.addTextChangedListener(watcher)
        viewBinding.etTopic.addTextChangedListener(topicWatcher)
        viewBinding.ivClearText.setOnClickListener {
            viewBinding.etText.setText("")
        }

        // Same scroll hand-off as the outline field.
        viewBinding.etText.setOnTouchListener(View.OnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                v.parent.requestDisallowInterceptTouchEvent(true)
            }
            if (event.action == MotionEvent.ACTION_MOVE) {
                v.parent.requestDisallowInterceptTouchEvent(true)
            }
            if (event.action == MotionEvent.ACTION_UP) {
                v.parent.requestDisallowInterceptTouchEvent(false)
            }
            return@OnTouchListener false
        })

        viewBinding.ivClearTopic.setOnClickListener {
            viewBinding.etTopic.setText("")
        }
        viewBinding.layoutDoc.setOnClickListener {
            // Acts only while the upload prompt is visible, that is, when no document is selected.
            // A picked file must be cleared first.
            if (viewBinding.ivUploadDoc.visibility == View.VISIBLE) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // On Android R and above, all-files access is required. If it is already
                    // granted, the picker opens directly; otherwise an explanation dialog leads to
                    // this app's settings page through allFilesAccessLauncher.
                    if (Environment.isExternalStorageManager()) {
                        startActivityForResult(Intent(requireActivity(), PictureAllActivity::class.java),
                            512
                        )
                    } else {
                        try {
                            val permissionDialog = PublicDialog.createWithType(24)
                            permissionDialog.setCallback {
                                val packageUri = Uri.parse("package:" + requireActivity().packageName)
                                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                                intent.data = packageUri
                                allFilesAccessLauncher.launch(intent) // 启动设置页面并等待返回结果
                            }
                            permissionDialog.show(childFragmentManager, "dialog13")

                        } catch (e: Exception) {
                            // If showing the dialog throws, this falls back to the general
                            // all-files access settings page, without a package Uri or any result
                            // handling.
                            val intent = Intent()
                            intent.action =
                                Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
                            startActivity(intent)
                        }
                    }
                } else {
                    // Below Android R, runtime storage permission is requested instead; a refusal
                    // leaves the screen unchanged.
                    PermissionUtils.requestPermission(
                        requireActivity(),
                        "存储权限，用于浏览本地图片",
                        PermissionUtils.STORAGE_PERMISSIONS,
                        object : PermissionUtils.PermissionCallback {
                            override fun onConsent() {
                                startActivityForResult(Intent(requireActivity(), PictureAllActivity::class.java),
                                    512
                                )
                            }

                            override fun onReject() {
                            }
                        })
                }

            }
        }

        // Clears selections from any earlier creation run, such as the session, document, style,
        // colour, industry and template indices, theme and filters, so every new screen starts
        // from defaults.
        MyApplication.getInstance().sessionData = null
        MyApplication.getInstance().docFile = null
        // createMode is reset to 1 here and then overwritten by setCreateMode(type) just below. The
        // argument always decides the final mode.
        MyApplication.getInstance().createMode = 1
        MyApplication.getInstance().styleIndex = 0
        MyApplication.getInstance().colorIndex=0
        MyApplication.getInstance().industryIndex=0
        MyApplication.getInstance().templateIndex=0
        setCreateMode(
            type
        )
        MyApplication.getInstance().selectedTheme = null
        MyApplication.getInstance().styleFilter = "全部风格"
        MyApplication.getInstance().colorFilter = "全部颜色"
        MyApplication.getInstance().industryFilter = "全部行业"
        // The default language comes from a string resource and is shown until the language dialog
        // changes it.
        MyApplication.getInstance().language = getString(R.string.zwjt)
        viewBinding.tvLanguage.text = MyApplication.getInstance().language
        viewBinding.tvLanguage.setOnClickListener {
            showLanguageDialog()
        }
        viewBinding.ivBack.setOnClickListener {
            requireActivity().finish()
        }
    }

    override fun initContentView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): Int {
        return R.layout.fragment_creation_main
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        // Only the picker launched with 512 and a successful result is handled; cancels and other
        // codes are ignored.
        if (requestCode == 512 && resultCode == Activity.RESULT_OK) {
            // The data Intent and its "ResultPickVideo" list must be present and non-empty,
            // because the non-null assertions and index 0 would throw otherwise.
            mList =
                data!!.getParcelableArrayListExtra("ResultPickVideo")!!
            docPath = mList[0].path
            MyApplication.getInstance().docFile = File(docPath!!)
            // Hides the upload prompt, which also stops layoutDoc clicks from reopening the picker
            // until clearDocMethod runs.
            viewBinding.ivUploadDoc.visibility = View.GONE
            viewBinding.tvUploadDoc.visibility = View.GONE
            viewBinding.layoutDocInput.isSelected = true
            viewBinding.tvDocLabel.setTextColor(Color.parseColor("#008DF8"))
            viewBinding.ivDocIcon.visibility = View.VISIBLE
            viewBinding.tvDocName.visibility = View.VISIBLE
            viewBinding.tvDocName.text = MyApplication.getInstance().docFile.name
            val iconRes = AppUtils.getFileIconRes(MyApplication.getInstance().docFile.name)
            // A result of 0 means no icon matched the file name, so the current image is kept.
            if (iconRes != 0) {
                viewBinding.ivDocIcon.setImageResource(iconRes)
            }
            Log.e(
                "url",
                "filename= " + MyApplication.getInstance().docFile.absolutePath + "    " + MyApplication.getInstance().docFile.name
            )
        }
    }

    override fun onDestroy() {
        // The flag is set and any client request is cancelled before the base class tears down.
        mFlagTagOndestory = true
        client?.cancel()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Opts this fragment into EventBus delivery for the subscriber below.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Runs on the main thread. EVENTREFRESH29FINISH clears all three text fields (their watchers
     * reset the counters) and the document. EVENTREFRESH1 only hides the loading dialog, and
     * EVENTREFRESH15_FINISH2 closes the host activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshData(eventRefresh: EventRefresh) {
        if (eventRefresh.path.equals(EventRefresh.EVENTREFRESH29FINISH)) {


            viewBinding.etText.setText("")
            viewBinding.etTopic.setText("")
            viewBinding.etOutline.setText("")
            clearDocMethod()
        } else if (eventRefresh.path.equals(EventRefresh.EVENTREFRESH1)) {
            hideLoadDialog()
        } else if (eventRefresh.path.equals(EventRefresh.EVENTREFRESH15_FINISH2)) {
            requireActivity().finish()
        }
    }

    companion object {
        @JvmStatic
        fun newFragments(type: Int): CreationMainFragment {
            val fragment = CreationMainFragment()
            val bundle = Bundle()
            bundle.putInt("mType", type)
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
