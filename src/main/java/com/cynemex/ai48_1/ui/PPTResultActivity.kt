/*
 * Shows a PowerPoint deck that is either being generated or was opened from history, and lets the
 * user save or open a local copy. With no "type" extra, init runs PptCreator when needed, then
 * net() polls the generation status on a network thread, records the finished deck in the history
 * list and hands its URL to loadWebView. With a "type" extra, the URL comes from history and is
 * loaded at once. loadWebView tries an X5 WebView and switches to an AgentWeb view after the first
 * load error; whichever reaches full progress first clears mLoading and calls loadVisible. Saving
 * goes from a choice dialog through storage permission to export(), which either opens an existing
 * file or starts PptDownloadTask and waits for its EventBus result in onRefreshData.
 */
package com.cynemex.ai48_1.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.QbSdk
import com.xxingjiari.aippt.R
import com.cynemex.ai48_1.MyApplication
import com.cynemex.ai48_1.databinding.ActivityPptResultBinding
import com.cynemex.ai48_1.dialog.DialogPPTSave
import com.cynemex.ai48_1.dialog.PublicDialog
import com.cynemex.ai48_1.dialog.PublicDialogSingle
import com.cynemex.ai48_1.entity.EventRefresh
import com.cynemex.ai48_1.entity.PPTBean
import com.cynemex.ai48_1.entity.ProgressResponse
import com.cynemex.ai48_1.ext.ensureWriteAndReadPermission
import com.cynemex.ai48_1.net.AppExecutors
import com.cynemex.ai48_1.net.CacheUtils
import com.cynemex.ai48_1.net.constants.SysConfigEnum
import com.cynemex.ai48_1.net.util.HttpUtil
import com.cynemex.ai48_1.util.AppUtils
import com.cynemex.ai48_1.util.FileOpener
import com.cynemex.ai48_1.util.PptDownloadTask
import com.cynemex.ai48_1.util.ToastUtils2
import pptapi.ApiClient
import pptapi.RequestSigner
import java.io.File
import java.util.LinkedList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PPTResultActivity : BaseActivity<ActivityPptResultBinding>() {

    /**
     * Local copy used by export and openOrShowSaved. It is taken from a history entry's
     * downFilePath when that file exists, or created with AppUtils.createPptFile just before a
     * download.
     */
    var file: File? = null
    /**
     * The "type" extra. When empty or null the screen is in creation mode, and nearly every branch
     * in this class tests it to choose between creation and history behaviour.
     */
    var historyUrl: String? = null
    /**
     * Set first in onDestroy. The network loop, the main-thread handler, the web callbacks and the
     * EventBus handler read it so that work arriving after destruction stops early.
     */
    private var mOndestory: Boolean = false
    /**
     * Created inside net() on the network thread and cancelled in onDestroy, so it stays null if
     * polling never started.
     */
    private var client: ApiClient? = null
    /**
     * Last pptStatus read from the status response; the poll loop keeps running until it becomes
     * "done" or "build_failed".
     */
    private var progress: String? = null
    /**
     * Result of the save dialog: "1" makes openOrShowSaved open the file, and any other value only
     * shows a toast with the saved path.
     */
    var saveChoice: String? = null
    /**
     * Last parsed status response. In creation mode its data.pptUrl is the key used to find the
     * deck's history entry in export, openOrShowSaved and onRefreshData.
     */
    var progressResponse: ProgressResponse? = null

    /**
     * True until one of the two web views reports a finished load, which reveals the viewer and
     * sets it to false; onBackPressed uses it to pick which confirmation dialog to show.
     */
    private var mLoading: Boolean? = true
    private var mAgentWeb: AgentWeb? = null
    /**
     * Viewer URL from the last loadWebView call, kept so the AgentWeb fallback can load the same
     * address.
     */
    var mPathActivity: String = ""

    /**
     * True between onResume and onPause. onRefreshData finishes this screen on
     * EVENTREFRESH15_FINISH2 only while it is false, so the post that net() sends itself does not
     * close a screen that is in the foreground.
     */
    private var flagOnResume: Boolean = false
    /**
     * Number of X5 load errors since the last page start; the X5 view is revealed only while it is
     * 0.
     */
    var mNumCount: Int = 0
    /**
     * In-memory copy of the saved history. History mode loads it in init; in creation mode the
     * net() handler assigns it only when it adds a new entry.
     */
    var historyList: LinkedList<PPTBean>? = null
    /**
     * Set to true by an AgentWeb load error and back to false when the next AgentWeb page starts.
     */
    var mNumFLag: Boolean = false
    /**
     * Created on first need in init and cancelled in onDestroy.
     */
    var pptCreator: PptCreator? = null

    companion object {

        /**
         * Opens the screen in history mode, with the deck URL in the "type" extra.
         */
        @JvmStatic
        fun startIntent(context: Context, pptUrl: String) {
            val intent = Intent(context, PPTResultActivity::class.java)
            intent.putExtra("type", pptUrl)
            context.startActivity(intent)
        }

        /**
         * Same as the single-argument form, but also passes a "title" that init shows until a
         * matching history entry supplies a better one.
         */
        @JvmStatic
        fun startIntent(context: Context, pptUrl: String, title: String) {
            val intent = Intent(context, PPTResultActivity::class.java)
            intent.putExtra("type", pptUrl)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }

    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_ppt_result
    }

    override fun isUserADControl(): Boolean {
        return true
    }

    /**
     * Sets the mode from the "type" extra first, because the click handlers and branches below all
     * read historyUrl.
     */
    override fun init() {
        //先判断 create 还是 history
        historyUrl = intent?.getStringExtra("type")

        viewBinding.l.setOnClickListener {
            onBackPressed()
        }

        // Save flow: the dialog choice is stored, storage access is checked, and only then does
        // export run, so export always sees the user's choice.
        viewBinding.k.setOnClickListener {
            //保存弹出窗
            val dialogSave = DialogPPTSave.newInstance()
            dialogSave.setCallback { choice ->
                saveChoice = choice
                // From Android 11, writing needs all-files access. If it is missing, dialog 13 is
                // shown, and a result of "1" opens the system settings page through
                // myExportActivityLauncher, which repeats the check and the export when the user
                // returns.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    //是11,判断是否有权限MANAGE_EXTERNAL_STORAGE
                    if (!Environment.isExternalStorageManager()) {
                        val dialog13 = PublicDialog.createWithType(13)
                        dialog13.setCallback { result ->
                            if ("@#" == result) return@setCallback
                            if (result == "1") {
                                val intent =
                                    Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                                val uri = Uri.parse("package:$packageName")
                                intent.setData(uri)
                                myExportActivityLauncher.launch(intent)
                            }
                        }
                        dialog13.show(supportFragmentManager, "dialog13")
                    } else {
                        //有权限
                        if (TextUtils.isEmpty(historyUrl)) {
                            file = AppUtils.createPptFile(
                                this@PPTResultActivity,
                                ".ppt",
                                "PPT__"
                            )
                        }
                        export()
                    }
                } else {
                    //Android 11 以下
                    viewBinding.n.setVisibility(View.VISIBLE)
                    ensureWriteAndReadPermission({
                        if (TextUtils.isEmpty(historyUrl)) {
                            file = AppUtils.createPptFile(
                                this@PPTResultActivity,
                                ".ppt",
                                "PPT__"
                            )
                        }
                        export()
                        viewBinding.n.setVisibility(View.GONE)
                    }, {
                        viewBinding.n.setVisibility(View.GONE)
                    })
                }
            }
            dialogSave.show(supportFragmentManager, "DialogPPTSave")
        }

        //加载闪烁图
        Glide.with(this)
            .asGif()
            .load(R.drawable.load_ai_message)
            .into(viewBinding.c)
        Glide.with(this)
            .asGif()
            .load(R.drawable.load_ai_message)
            .into(viewBinding.d)
        if (TextUtils.isEmpty(historyUrl)) {
            //从create 来的
            getCustomTitle("生成PPT")

            viewBinding.h.setVisibility(View.VISIBLE)
            // If no pptTitle is set yet, PptCreator must run before polling. A result of -1 closes
            // the screen, and any other result starts net(). With a title already set, polling
            // starts at once.
            if (TextUtils.isEmpty(MyApplication.getInstance().pptTitle)) {
                //判断有没有outline
                if (pptCreator == null) {
                    pptCreator = PptCreator()
                }
                pptCreator!!.generate(
                    {
                        if (mOndestory) return@generate
                        //开始加载
                        if (it == -1) {
                            finish()
                        } else {
                            net()
                        }
                    }, this
                )
            } else {
                net()
            }
        } else {
            //从history 来的
            viewBinding.e.visibility = View.GONE
            viewBinding.b.visibility = View.VISIBLE

            //直接加载webview 清空
            viewBinding.i.setVisibility(View.VISIBLE)
            getCustomTitle(intent.getStringExtra("title"))

            //判断有没有文件
            historyList = AppUtils.loadHistory()
            if (historyList != null) {
                for (p in historyList!!) {
                    if (p.pptUrl == historyUrl) {
                        //命中
                        if (!TextUtils.isEmpty(p.title2)) {
                            getCustomTitle(p.title2)
                        } else if (!TextUtils.isEmpty(p.title)) {
                            getCustomTitle(p.title)
                        } else if (!TextUtils.isEmpty(p.localPath) && File(p.localPath).exists()) {
                            val fileName = File(p.localPath).name // 提取文件名部分
                            getCustomTitle(fileName) // 赋值给标题
                        }

                        // Reusing an existing download here lets export open the file directly
                        // instead of downloading it again.
                        if (!TextUtils.isEmpty(p.downFilePath) && File(p.downFilePath).exists()) {
                            file = File(p.downFilePath) // 将保存路径赋值给 file 变量
                        }
                    }
                }
            }

            // The delete dialog removes the first entry with this URL, saves the list and leaves
            // the screen. Any exception is swallowed, which leaves both the history and the screen
            // unchanged.
            viewBinding.b.setOnClickListener {
                val deleteDialog = PublicDialog.createWithType(9)
                deleteDialog.setCallback {
                    try {
                        val list = AppUtils.loadHistory()
                        for (p in list) {
                            if (p.pptUrl == historyUrl) {
                                list.remove(p)
                                AppUtils.saveHistory(list)
                                onBackPressed()
                                break
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
                deleteDialog.show(supportFragmentManager, "publicDialog9")
            }

            viewBinding.k.visibility = View.VISIBLE
            // The deck URL is UTF-8 encoded by HttpUtil.toUtf8 and passed as the src query
            // parameter of the online viewer page.
            loadWebView("https://view.xdocin.com/view?src=" + HttpUtil.toUtf8(historyUrl))
        }

        val imgClickFinish = findViewById<ImageView>(R.id.imgClickFinish)
        imgClickFinish.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Runs after returning from the all-files settings page. If access is still missing nothing
     * happens, and the user must press save again.
     */
    private val myExportActivityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    //有权限
                    if (TextUtils.isEmpty(historyUrl)) {
                        file = AppUtils.createPptFile(this, ".ppt", "PPT__")
                    }
                    export()
                }
            }
        }

    /**
     * Creation mode first looks for a history entry with the same generated pptUrl whose
     * downFilePath still exists and opens that. Otherwise it downloads into the file created by
     * the save handler. History mode opens file if one was found, or else creates a file and
     * downloads historyUrl into it. In both modes a download finishes later in onRefreshData.
     */
    fun export() {
        if (mOndestory) return
        if (TextUtils.isEmpty(historyUrl)) {
            //来自网络,有可能要下载下来
            //判断有没有历史文件 有的话直接打开

            //有历史直接打开  无历史就下载 不弹框
            for (p in historyList!!) {
                if (p.pptUrl == progressResponse!!.data.pptUrl && !TextUtils.isEmpty(p.downFilePath) && File(
                        p.downFilePath!!
                    ).exists()
                ) {
                    file = File(p.downFilePath!!)
                    openOrShowSaved()
                    return
                }
            }

            downFile(progressResponse!!.data.pptUrl, file!!.absolutePath)
        } else {
            //有路径，用这个路径 直接打开  无路径就下载 不弹框
            if (file != null) {
                openOrShowSaved()
            } else {
                file = AppUtils.createPptFile(this, ".ppt", "PPT__")
                downFile(historyUrl!!, file!!.absolutePath)
            }
        }
    }

    /**
     * With choice "1", creation mode scans the history again and opens the first existing download
     * for this pptUrl. If nothing matches, or the scan throws, it opens file instead. History mode
     * opens file directly. Any other choice only reports the absolute path.
     */
    private fun openOrShowSaved() {
        if (saveChoice == "1") {
            if (TextUtils.isEmpty(historyUrl)) {
                try {
                    //有历史直接打开
                    for (p in historyList!!) {
                        if (p.pptUrl == progressResponse!!.data.pptUrl && !TextUtils.isEmpty(p.downFilePath) && File(
                                p.downFilePath
                            ).exists()
                        ) {
                            FileOpener.open(this, File(p.downFilePath), "application/vnd.ms-powerpoint")
                            return
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()

                }
                //来自网络,有可能要下载下来
                FileOpener.open(this, file, "application/vnd.ms-powerpoint")
            } else {
                //打开 和分享 是同一个，是(save)文件路径
                FileOpener.open(this, file, "application/vnd.ms-powerpoint")
            }
        } else {
            //保存文件成功，保存路径：xxxxxxx
            ToastUtils2.show(this, "保存成功,位置：" + file!!.absolutePath)
        }
    }

    /**
     * Polls generation status on the AppExecutors network thread, then moves all UI and history
     * work onto the main looper through a Handler.
     */
    private fun net() {
        AppExecutors.runNetworkIO {
            // The timestamp is in seconds and is taken once, so every poll in this run reuses the
            // same timestamp and signature.
            val timestamp: Long = System.currentTimeMillis() / 1000
            val timestampStr = timestamp.toString()
            val signGen = RequestSigner()
            val signature =
                signGen.getSignature(
                    CacheUtils.getConfig(SysConfigEnum.AITOOL_PPT_APPID.keyName, ""),
                    CacheUtils.getConfig(SysConfigEnum.AITOOL_PPT_SECRET.keyName, ""),
                    timestamp
                )

            // Stored in the field so that onDestroy can cancel a fetch in progress.
            client = ApiClient("https://zwapi.xfyun.cn")

            try {
                progress = ""
                // An empty start value guarantees at least one fetch. The loop leaves on "done",
                // on "build_failed", on destruction, or through the break below.
                while (progress != "done" && progress != "build_failed" && !mOndestory) {
                    var statusJson = ""
                    try {
                        statusJson = client!!.fetchStatus(
                            CacheUtils.getConfig(SysConfigEnum.AITOOL_PPT_APPID.keyName, ""),
                            timestampStr,
                            signature,
                            MyApplication.getInstance().outlineResponse.data.sid
                        )
                    } catch (e: Exception) {

                    }
                    // Returning here skips both the finish event and the handler, so a destroyed
                    // screen gets no result.
                    if (mOndestory) return@runNetworkIO
                    try {
                        progressResponse = JSON.parseObject(statusJson, ProgressResponse::class.java)
                        progress = progressResponse!!.data.pptStatus
                        Log.e("url", "progress=$progress")
                        runOnUiThread {
                                if (progress == "building" && progressResponse!!.data != null) {
                                        val percentDone =
                                            progressResponse!!.data.donePages.toDouble() / progressResponse!!.data.totalPages * 100
                                        try {
                                            val percent = Math.ceil(percentDone).toInt()
                                            viewBinding.m.setText("$percent %")
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                }
                        }
                    } catch (e: Exception) {
                        // No status could be had (the fetch failed or the answer holds none): the
                        // failure is shown below.
                        e.printStackTrace()
                        break
                    }
                }
                // The finish event posted below also reaches this activity's onRefreshData, which
                // closes it only when it is not in the foreground.
                if (mOndestory) return@runNetworkIO
                //当ppt 生成后 活动退出
                EventBus.getDefault().post(EventRefresh(EventRefresh.EVENTREFRESH15_FINISH2))

                //ppt 生成了，取出数据
                val handler: Handler = object : Handler(Looper.getMainLooper()) {
                    override fun handleMessage(msg: Message) {
                        try {
                            super.handleMessage(msg)
                            if (progressResponse != null) {
                                // Success needs both code 0 and status "done". A build failure, a
                                // non-zero code or a null response after the break all fall
                                // through to the failure toast.
                                if (progressResponse!!.code == 0 && progress == "done") {

                                    if (!TextUtils.isEmpty(progressResponse!!.data.pptUrl)) {
                                        // Builds the history record: URL, cover image, sid, title
                                        // from the typed input, title2 from the outline title or
                                        // else the outlineFormat title, creation time, and the
                                        // source document path when docFile is set.
                                        var archiveList = AppUtils.loadHistory()
                                        if (archiveList == null) archiveList = LinkedList()
                                        val pptBean = PPTBean()
                                        pptBean.pptUrl = progressResponse!!.data.pptUrl
                                        if (MyApplication.getInstance().outlineResponse != null && MyApplication.getInstance().outlineResponse.data != null && !TextUtils.isEmpty(
                                                MyApplication.getInstance().outlineResponse.data.coverImgSrc
                                            )
                                        ) {
                                            pptBean.coverUrl =
                                                MyApplication.getInstance().outlineResponse.data.coverImgSrc
                                        } else if (MyApplication.getInstance().outlineResponse != null && MyApplication.getInstance().outlineResponse.data != null && !TextUtils.isEmpty(
                                                MyApplication.getInstance().outlineResponse.data.coverImgSrc
                                            )
                                        ) {
                                            pptBean.coverUrl =
                                                MyApplication.getInstance().outlineResponse.data.coverImgSrc
                                        }
                                        pptBean.sid = MyApplication.getInstance().outlineResponse.data.sid


                                        pptBean.title =
                                            MyApplication.getInstance()!!.inputContent
                                        if (MyApplication.getInstance()!!.outlineResponse.data != null && !TextUtils.isEmpty(
                                                MyApplication.getInstance()!!.outlineResponse.data.title
                                            )
                                        ) {
                                            pptBean.title2 = MyApplication.getInstance()!!.outlineResponse.data.title
                                        } else if (MyApplication.getInstance()!!.outlineResponse.data != null &&
                                            MyApplication.getInstance()!!.outlineResponse.data.outlineFormat != null &&
                                            !TextUtils.isEmpty(MyApplication.getInstance()!!.outlineResponse.data.outlineFormat.title)
                                        ) {
                                            pptBean.title2 =
                                                MyApplication.getInstance()!!.outlineResponse.data.outlineFormat.title
                                        }

                                        pptBean.time = System.currentTimeMillis()
                                        if (mOndestory) return
                                        if (MyApplication.getInstance()!!.docFile != null) {
                                            pptBean.localPath =
                                                MyApplication.getInstance()!!.docFile.absolutePath
                                        }

                                        //如果有了 就不加了
                                        var alreadySaved = false
                                        // An entry with the same URL, title and title2 counts as
                                        // already stored. In that case neither the list on disk
                                        // nor historyList is changed.
                                        for (p in archiveList!!) {
                                            if (p.pptUrl == pptBean.pptUrl && p.title == pptBean.title && p.title2 == pptBean.title2) {
                                                //命中
                                                alreadySaved = true
                                            }
                                        }
                                        if (!alreadySaved) {
                                            archiveList.add(pptBean)
                                            //更新内存
                                            historyList = LinkedList(archiveList)
                                            //更新存储
                                            AppUtils.saveHistory(historyList)
                                        }

                                        // Set back to true so that the next finished web load
                                        // reveals the viewer exactly once.
                                        mLoading = true
                                        //显示 webview
                                        viewBinding.h.visibility = View.GONE
                                        viewBinding.i.visibility = View.VISIBLE
                                        Log.e("url", "加载ppt=${pptBean.pptUrl}")
                                        loadWebView("https://view.xdocin.com/view?src=" + HttpUtil.toUtf8(pptBean.pptUrl))
                                    }
                                    // Returning here skips the failure toast, even when the status
                                    // was "done" but the pptUrl was empty.
                                    return
                                }
                            }


                            if (progressResponse != null) {
                                ToastUtils2.show(
                                    this@PPTResultActivity,
                                    "PPT生成失败 code=" + progressResponse!!.code
                                )
                            } else {
                                ToastUtils2.show(this@PPTResultActivity, "PPT生成失败")
                            }
                            // On failure, view k is hidden, so no save action is offered for a
                            // deck that does not exist.
                            viewBinding.k.visibility = View.GONE
                        } catch (e: Throwable) {
                            throw e
                        }
                    }
                }
                handler.sendEmptyMessage(1)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The flag is raised before cancelling so that callbacks racing with the cancel see it. The
     * AgentWeb lifecycle is destroyed only if the fallback view was created. Exceptions are
     * ignored so that super.onDestroy still runs.
     */
    override fun onDestroy() {
        mOndestory = true
        try {
            client?.cancel()
            pptCreator?.cancel()
            mAgentWeb?.let {
                if (mAgentWeb!!.webLifeCycle != null) {
                    mAgentWeb!!.webLifeCycle.onDestroy()
                }
            }
        } catch (e: Exception) {

        }
        super.onDestroy()
    }

    /**
     * History mode uses the default back action. In creation mode, while loading with view h
     * shown, dialog 25 confirms leaving. While loading otherwise, dialog 6 confirms. After
     * loading, dialog 16 posts EVENTREFRESH29FINISH and finishes.
     */
    override fun onBackPressed() {
        if (TextUtils.isEmpty(historyUrl)) {
            if (mLoading == true) {
                //ppt 还没生成
                if (viewBinding.h.visibility == View.VISIBLE) {
                    val publicDialog = PublicDialog.createWithType(25)
                    publicDialog.setCallback {
                        finish()
                    }
                    publicDialog.show(supportFragmentManager, "PublicDialog6")
                } else {
                    val publicDialog = PublicDialog.createWithType(6)
                    publicDialog.setCallback {
                        //更新创建页
                        if (mLoading == false) {
                            EventBus.getDefault()
                                .post(EventRefresh(EventRefresh.EVENTREFRESH29FINISH))
                        }
                        finish()
                    }
                    publicDialog.show(supportFragmentManager, "PublicDialog8")
                }
            } else {
                val publicDialog = PublicDialogSingle.newInstance(16)
                publicDialog.setCallback {
                    //更新创建页
                    EventBus.getDefault().post(EventRefresh(EventRefresh.EVENTREFRESH29FINISH))
                    finish()
                }
                publicDialog.show(supportFragmentManager, "PublicDialog8")
            }
        } else super.onBackPressed()
    }

    /**
     * The loading dialog stays up until onRefreshData receives EVENTREFRESH26 or EVENTREFRESH25,
     * or hits an exception there.
     */
    private fun downFile(url: String, path: String) {
        PptDownloadTask(this).execute(url, path)
        showLoadDialog(false, "正在加载中...")
    }

    /**
     * Called once per load by whichever web view finishes first. It hides j and shows f. In
     * creation mode it also shows k and l, which history mode makes visible in init.
     */
    private fun loadVisible() {
        Log.e("url", "加载ppt成功 显示view")
        viewBinding.j.setVisibility(View.GONE)
        viewBinding.f.visibility = View.VISIBLE
        if (TextUtils.isEmpty(historyUrl)) {
            viewBinding.k.setVisibility(View.VISIBLE)
            viewBinding.l.setVisibility(View.VISIBLE)
        }
    }

    /**
     * The URL is kept in mPathActivity for the fallback. View g, which hosts the AgentWeb view, is
     * hidden while the X5 view tries first.
     */
    fun loadWebView(path: String) {
        mPathActivity = path
        viewBinding.g.setVisibility(View.GONE)


        // Starts X5 core initialisation once per process, allowing the core download over mobile
        // data; both init callbacks are left empty.
        if (!QbSdk.getIsInitX5Environment()) {
            QbSdk.setDownloadWithoutWifi(true)
            //x5内核初始化接口
            val cb = object : QbSdk.PreInitCallback {
                override fun onViewInitFinished(b: Boolean) {
                }

                override fun onCoreInitFinished() {
                }
            }
            QbSdk.initX5Environment(MyApplication.getInstance(), cb)
        }

        viewBinding.a.settings.setBuiltInZoomControls(false)
        viewBinding.a.settings.setDisplayZoomControls(true)
        viewBinding.a.settings.setBlockNetworkImage(false) //同步网络图片
        viewBinding.a.settings.setLoadsImagesAutomatically(true) //加载图片
        viewBinding.a.settings.setDefaultTextEncodingName("utf-8")
        viewBinding.a.settings.setDomStorageEnabled(true)
        // Cache limit of 1024 × 1024 × 8 = 8,388,608 bytes.
        viewBinding.a.settings.setAppCacheMaxSize((1024 * 1024 * 8).toLong())
        val appCachePath: String = MyApplication.getInstance().cacheDir.absolutePath
        viewBinding.a.settings.setAppCachePath(appCachePath)
        viewBinding.a.settings.setAllowFileAccess(true)
        viewBinding.a.settings.setAppCacheEnabled(true)
        viewBinding.a.settings.setJavaScriptEnabled(true)
        viewBinding.a.settings.setMixedContentMode(
            WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        )

        viewBinding.a.loadUrl(path)
        // The client is attached after loadUrl has been called. Each page start resets the error
        // count, and each load error increments it. The first error creates the AgentWeb fallback,
        // and the mAgentWeb null check stops later errors from creating another one.
        viewBinding.a?.setWebViewClient(object : com.tencent.smtt.sdk.WebViewClient() {
            override fun onPageStarted(view: com.tencent.smtt.sdk.WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                mNumCount = 0
            }

            override  fun onReceivedError(
                view: com.tencent.smtt.sdk.WebView?,
                request: com.tencent.smtt.export.external.interfaces.WebResourceRequest?,
                error: com.tencent.smtt.export.external.interfaces.WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                //webview加载失败，用agentWeb
                mNumCount++
                if (mAgentWeb == null) loadWithAgentWeb(mPathActivity)
            }

            fun onPageFinished(view: WebView?, url: String?) {
            }

            fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return false
            }

            fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler,
                error: SslError?
            ) {
                handler.proceed() //接受证书
            }

            // HTTP errors are only logged. They do not change mNumCount or start the fallback, so
            // a page answering with an HTTP error can still be revealed.
            override fun onReceivedHttpError(
                view: com.tencent.smtt.sdk.WebView?,
                request: com.tencent.smtt.export.external.interfaces.WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                Log.e("url", "onReceivedHttpError  " + errorResponse!!.statusCode + "   " )
            }
        })

        // At 99% or more, with no load error and mLoading still true, the X5 view is revealed and
        // mLoading is cleared, so later progress events do nothing.
        viewBinding.a?.setWebChromeClient(object : com.tencent.smtt.sdk.WebChromeClient() {
            override fun onProgressChanged(webView: com.tencent.smtt.sdk.WebView?, newProgress: Int) {
                super.onProgressChanged(webView, newProgress)
                if (mOndestory) return
                if (newProgress >= 99) {
                    if (mOndestory) return
                    if (mNumCount==0&&mLoading==true) {
                        viewBinding.a?.setVisibility(View.VISIBLE)
                        loadVisible()
                        mLoading=false
                    }
                }
            }

            override fun getVideoLoadingProgressView(): View {
                //这里是获取视频加载时添加一个View,例如添加一个等待loading
                return super.getVideoLoadingProgressView()
            }
        })
    }

    /**
     * Hides the X5 view and builds an AgentWeb view inside g, with an error layout for main-frame
     * failures. The cache, database and DOM-storage settings are changed only after go(path) has
     * been called on the built instance.
     */
    private fun loadWithAgentWeb(path: String?) {
        Log.e("url", "webview1加载失败 开始加载webivew2  " )
        viewBinding.a?.visibility = View.GONE
        //加载到webview2

        //加载资源失败，用另一个webView加载
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(
                viewBinding.g,
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            .useDefaultIndicator(-1, 0)
            .setWebChromeClient(mWebChromeClient)
            .setWebViewClient(mWebClient)
            .setMainFrameErrorView(R.layout.layout_error_webs, -1)
            .createAgentWeb()
            .ready()
            .go(path)

        val webSetting = mAgentWeb!!.webCreator.webView.settings
        webSetting.setAppCacheEnabled(false)
        webSetting.databaseEnabled = false
        webSetting.domStorageEnabled = false
        webSetting.cacheMode = WebSettings.LOAD_NO_CACHE
    }

    /**
     * Each AgentWeb page start clears the error flag, keeps g hidden and shows j until the chrome
     * client reports completion.
     */
    private val mWebClient: WebViewClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            mNumFLag=false
            //开始加载webview2
            viewBinding.g.setVisibility(View.GONE)
            viewBinding.j.setVisibility(View.VISIBLE)
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            mNumFLag=true

        }
    }

    /**
     * Only a progress of exactly 100 counts as finished here. Because mLoading is checked and
     * cleared, this view and the X5 view cannot both run loadVisible for the same load.
     */
    private val mWebChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            super.onShowCustomView(view, callback)
        }

        override fun onHideCustomView() {
            super.onHideCustomView()
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            if (mOndestory) return
            if (newProgress == 100 && mLoading== true) {
                if (mOndestory) return
                //100 表示加载成功 可显示了
                viewBinding.g.setVisibility(View.VISIBLE)
                loadVisible()
                mLoading=false
            }
            super.onProgressChanged(view, newProgress)
        }
    }

    override fun isUserEvent(): Boolean {
        return true
    }

    /**
     * EVENTREFRESH26 stores the download path on each history entry matching the current URL,
     * saving the list on each match, and then opens or reports the file. EVENTREFRESH25 reports a
     * failed download. EVENTREFRESH15_FINISH2 closes the screen only when it is not resumed. Any
     * exception, for example from a null list, is caught and only hides the loading dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshData(eventRefresh: EventRefresh?) {
        try {
            if(mOndestory) return
            if (eventRefresh!!.path == EventRefresh.EVENTREFRESH26) {
                hideLoadDialog()
                if (TextUtils.isEmpty(historyUrl)) {
                    for (pptBean in historyList!!) {
                        //更新存储
                        if (pptBean.pptUrl == progressResponse!!.data.pptUrl) {
                            pptBean.downFilePath = file!!.absolutePath
                            AppUtils.saveHistory(historyList)
                        }
                    }
                } else {
                    for (pptBean in historyList!!) {
                        //更新存储
                        if (pptBean.pptUrl == historyUrl) {
                            pptBean.downFilePath = file!!.absolutePath
                            AppUtils.saveHistory(historyList)
                        }
                    }
                }
                //打开
                openOrShowSaved()
            } else if (EventRefresh.EVENTREFRESH25 == eventRefresh.path) {
                ToastUtils2.show(this, "下载PPT失败")
                hideLoadDialog()
            } else if (eventRefresh.path == EventRefresh.EVENTREFRESH15_FINISH2) {
                if (!flagOnResume) {
                    finish()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            hideLoadDialog()
        }
    }

    /**
     * Cleared on pause so that a finish event arriving while in the background closes the screen.
     */
    override fun onPause() {
        super.onPause()
        flagOnResume = false
    }

    override fun onResume() {
        super.onResume()
        flagOnResume = true
    }
}
