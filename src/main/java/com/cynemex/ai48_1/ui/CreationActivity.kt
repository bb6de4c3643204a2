/*
 * Collects form input for one generation template and turns it into a prompt for the result
 * screen. The template arrives as a CreationListInfo extra. RecyclerAdapter binds its content rows
 * as three row kinds, and every text watcher or option tap writes the row's current value into
 * sendRecordData under the key itemType followed by title. On the generate button, the required
 * fields and the word-count limit are checked, the values are joined into sendData, and login and
 * usage checks run. The typed values may then pass one at a time through checkSensitiveWords
 * before CreationResultActivity opens. mGenerating blocks overlapping runs, and mDestory stops
 * late callbacks from touching a destroyed screen.
 */
package com.cynemex.ai48_1.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xxingjiari.aippt.R
import com.cynemex.ai48_1.database.entity.CreationListInfo
import com.cynemex.ai48_1.databinding.ActivityCreationBinding
import com.cynemex.ai48_1.dialog.DialogTipAi3
import com.cynemex.ai48_1.dialog.PublicDialog
import com.cynemex.ai48_1.entity.CreationContentInfo
import com.cynemex.ai48_1.entity.EventRefresh
import com.cynemex.ai48_1.entity.IDialogCallBack
import com.cynemex.ai48_1.ext.ensureUsePay
import com.cynemex.ai48_1.ext.getAiUseCount
import com.cynemex.ai48_1.net.CacheUtils
import com.cynemex.ai48_1.net.ai.AiInterface
import com.cynemex.ai48_1.net.constants.SysConfigEnum
import com.cynemex.ai48_1.util.AppUtils
import com.cynemex.ai48_1.util.ClickUtils
import com.cynemex.ai48_1.util.StatusBarHelper
import com.cynemex.ai48_1.view.RecyclerSpaceItemDecoration

import onekey.OneKeyLoginHelper
import com.cynemex.ai48_1.util.DensityUtils

import okhttp3.Call

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CreationActivity : BaseActivity<ActivityCreationBinding>() {

    // Every required (non-selection) field must have a non-empty value
    private fun isInputComplete(): Boolean {
        // Selection rows (itemType 1) are skipped because init seeds each of them with "0", so
        // they always hold a value. Only rows marked notNull are required.
        val list = info.content.filter { it.itemType != 1 && it.notNull }

        list.forEach {
            // A missing key and an empty string both fail. A required row "2主题" that was never
            // typed into has no key at all, and one emptied with its clear button holds "".
            if (sendRecordData.get(it.itemType.toString() + it.title)==null || sendRecordData.get(it.itemType.toString() + it.title)!!.isEmpty()) {
                return false
            }
        }

        return true
    }

    /**
     * Set in init from the intent extra. The adapter rows, the button handler and the audit chain
     * all read it, so it must not be read before init runs.
     */
    internal lateinit var info: CreationListInfo
    



  
    /**
     * Cancelled and cleared in onDestroy.
     */
    var mCall: Call? = null


    /**
     * Set when the activity is destroyed. checkSensitiveWords and its audit callbacks test it, so
     * a response that arrives later shows no dialog and starts no screen.
     */
    public   var mDestory = false;
    override fun onDestroy() {
        mDestory = true;
        super.onDestroy()
        if (mCall != null) {
            mCall!!.cancel()
            mCall = null
        }

        // AiInterface.mCall is reached through the class rather than this instance, so it is one
        // shared handle; the request still running at destruction is cancelled and the handle
        // cleared.
        if (AiInterface.mCall != null) {
            AiInterface.mCall!!.cancel()
            AiInterface.mCall = null
        }
    }
    /**
     * True from the start of the audit until the chain ends, and taps are ignored meanwhile. It is
     * reset where the result screen opens or a block dialog is confirmed.
     */
    public var mGenerating = false
    /**
     * Index into mAuditTexts of the text now under audit; set to 0 before each chain starts.
     */
    var mAuditIndex = 0

    // Checks mAuditTexts entries one by one for blocked words before starting generation
    internal fun checkSensitiveWords() {
        if (mDestory)
            return
        // Read again on each step. An empty or missing list skips the local check, and the text
        // goes straight to the remote audit.
        val blackWords = CacheUtils.getConfig(
            SysConfigEnum.AITOOL_BLACK_WORDS.keyName,
            "",
        )
        // The local check comes first. A hit shows the block dialog and ends the chain, so no
        // remote audit runs for this text or any later one.
        if (!TextUtils.isEmpty(blackWords) && AppUtils.containsBlackWord(mAuditTexts[mAuditIndex], blackWords!!)
        ) {
            val tipDialog = DialogTipAi3.newInstance()
            tipDialog.setCallback(object : IDialogCallBack {
                override fun ok(txt: String) {
                    mGenerating = false
                    viewBinding.tvGenerate.setText("开始生成")
                }
            })
            tipDialog.show(supportFragmentManager, "DialogTipAi2")
        } else {
            // Remote audit of the single text at mAuditIndex. The callback either stops the chain
            // or advances it, so texts are audited strictly in order, one request at a time.
            AiInterface.contextAuditThread(
                this@CreationActivity,
                mAuditTexts[mAuditIndex],
            ) { result: Int ->
                if (mDestory)
                    return@contextAuditThread
                // -1 is the rejected result; any other value counts as a pass.
                if (result == -1) {
                    val tipDialog = DialogTipAi3.newInstance()
                    tipDialog.setCallback(object : IDialogCallBack {

                        override fun ok(txt: String) {
                            if (mDestory)
                                return
                            mGenerating = false
                            viewBinding.tvGenerate.setText("开始生成")
                        }
                    })
                    tipDialog.show(supportFragmentManager, "DialogTipAi2")
                } else {
                    // The result screen opens only after every entry in mAuditTexts has passed, i.e.
                    // when mAuditIndex reaches the last index.
                    if (mAuditIndex == mAuditTexts.size - 1) {
                        mGenerating = false
                        viewBinding.tvGenerate.setText("开始生成")
                        CreationResultActivity.startActivity(
                            this@CreationActivity,
                            sendData,
                            info,
                        )
                    } else {
                        // With three texts the chain runs for indices 0, 1 and 2, and this
                        // recursive call starts the next audit only from inside the previous
                        // callback.
                        mAuditIndex += 1;
                        checkSensitiveWords()
                    }
                }
            }
        }
    }


    companion object {
        /**
         * The info object travels as a Parcelable under "EXTRA_DATA". init reads that key back
         * with !!, so the screen must be opened with this extra present.
         */
        fun startActivity(
            context: Context,
            info: CreationListInfo,
        ) {
            val intent = Intent(context, CreationActivity::class.java)
            intent.putExtra("EXTRA_DATA", info)
            context.startActivity(intent)
        }
    }

    /*******************************start接收事件*******************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshData(event: EventRefresh?) {
        // Any non-null refresh event closes this screen, whatever it carries.
        event?.let {
            finish()
        }
    }

    /*******************************end接收事件*******************************/

    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_creation
    }

    override fun isUserEvent(): Boolean {
        return true
    }

    override fun isUserADControl(): Boolean {
        return true
    }

    override fun init() {

        // The keyboard stays hidden when the screen opens, and the window resizes when the
        // keyboard appears so the lower rows and the button stay reachable.
        this.window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE,
        )
        StatusBarHelper.setTransparent(this)
        //获取intent数据
        intent.getParcelableExtra<CreationListInfo>("EXTRA_DATA")!!.let {
            info = it

            getCustomTitle(info.title)

            // Each selection row is seeded with index "0", so its first option counts as chosen
            // until the user taps another.
            info.content.filter { it.itemType == 1 }.forEach {
                sendRecordData.put(it.itemType.toString() + it.title, "0")
            }
        }


        viewBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        viewBinding.recyclerView.adapter = adapter
        // toMutableList hands the adapter a copy, so info.content itself is not changed by the
        // adapter. Rows are bound in content order.
        adapter.setNewData(info.content.toMutableList())


        viewBinding.btnGenerate.setOnClickListener {
            // isClickAllowed filters rapid repeat taps. mGenerating additionally blocks taps while a
            // generation or audit chain is still running.
            if (!ClickUtils.isClickAllowed())
                return@setOnClickListener
            if (mGenerating) {
                return@setOnClickListener
            }
            // The word-count field is the first required text field whose title contains "字数". A
            // numeric value must not exceed 1000; text that is no number is not checked.
            val wordCountFields = info.content.filter { it.itemType != 1 && it.title.contains("字数") && it.notNull }
            // For example, a required row titled "字数" holding "1500" gives 1500.0, which is over
            // 1000 and shows the toast below, while "800" passes.
            val wordCountField: CreationContentInfo?
            if (wordCountFields.isNotEmpty()) {
                wordCountField = wordCountFields.first()
            } else {
                wordCountField = null
            }
            // The checks run in order: missing required values first, then the word count. Only
            // after both pass is the prompt built.
            if (!isInputComplete()) {
                ToastUtils.showShort("请把必填项填写完整！")

            } else if (wordCountField != null && sendRecordData[wordCountField.itemType.toString() + wordCountField.title] != null && (sendRecordData[wordCountField.itemType.toString() + wordCountField.title]!!.toDoubleOrNull() ?: 0.0) > 1000) {
                ToastUtils.showShort("要求字数不能大于1000！")
            } else {
                // The opening ends with a full-width comma, and every part added below does too,
                // so sendData always ends with "，" before the trim.
                sendData = "请帮我生成一个" + info.title + "，"
                for (item in info.content) {
                    // For example, a row titled 篇幅 with options ["短", "长"] and stored "1" adds
                    // "篇幅为长，".
                    if (item.itemType == 1) {
                        // Selection fields store an index, not text. The index is mapped back to
                        // the option label in item.data; 自定义 with typed text gives that text.
                        sendData =
                            sendData + item.title + "为" + (sendRecordData[item.itemType.toString() + item.title]?.let { item.data?.get(it.toInt()) }?.let { if (it == getString(R.string.zdy) && mCustomText.isNotEmpty()) mCustomText else it } + "，")
                    } else {
                        // Empty optional text rows are left out of the prompt entirely rather than
                        // added with an empty value.
                        if (!TextUtils.isEmpty(sendRecordData[item.itemType.toString() + item.title])) {
                            sendData =
                                sendData + item.title + "为" + (sendRecordData[item.itemType.toString() + item.title]) + "，"
                        }
                    }
                }

                // Drops the final "，". A template titled "周报" with one row 主题 = "销售" gives
                // "请帮我生成一个周报，主题为销售，", which becomes "请帮我生成一个周报，主题为销售".
                sendData = sendData.substring(0, sendData.length - 1);
                // Option labels may carry replaceStr as a display line-break marker. It is
                // stripped here so the prompt gets the plain label.
                sendData = sendData.replace(replaceStr, "")

                // Only a template titled 种草文案 matches; its opening gets an extra qualifier, and
                // every other title passes unchanged.
                sendData = sendData.replace("请帮我生成一个种草文案", "请帮我生成一个小红书种草文案")



                // A logged-out user only sees the login dialog. The prompt built above is not kept
                // and is rebuilt on the next tap.
                if (!CacheUtils.isLogin()) {
                    val loginDialog = PublicDialog.createWithType(7)
                    loginDialog.setCallback(object : IDialogCallBack {
                        override fun ok(txt: String) {
                            if (AppUtils.isOneKeyLogin()) {
                                // The helper is created on first use and then reused on later
                                // taps.
                                if (oneKeyLoginUtils == null)
                                    oneKeyLoginUtils = OneKeyLoginHelper()
                                oneKeyLoginUtils!!.startLogin(this@CreationActivity)
                            } else {
                                startActivity(
                                    Intent(
                                        this@CreationActivity,
                                        LoginActivity::class.java,
                                    ),
                                )
                            }
                        }
                    })
                    loginDialog.show(supportFragmentManager, "PublicDialog")
                } else {
                    // Generation starts only inside the ensureUsePay callback, which is nested in
                    // the getAiUseCount callback. If neither calls back, nothing below runs and
                    // mGenerating stays false.
                    this.getAiUseCount {
                        this.ensureUsePay {
                            try {
                                // From here on, every exit path resets mGenerating and the button
                                // label. Leaving one out would keep the button dead until the
                                // screen is reopened.
                                mGenerating = true
                                viewBinding.tvGenerate.setText("正在检测敏感词...")
                                mAuditTexts = ArrayList()

                                // Only typed text is audited. Selection rows hold option indices,
                                // and these are not sent to the audit.
                                val textFields = info.content.filter { it.itemType != 1 }
                                textFields.forEach {
                                    if (sendRecordData[it.itemType.toString() + it.title] != null && sendRecordData[it.itemType.toString() + it.title]!!.isNotEmpty()) {
                                        mAuditTexts.add(sendRecordData[it.itemType.toString() + it.title]!!)
                                    }
                                }

                                // The audit flag defaults to false, so with no config value the
                                // result screen opens at once.
                                if (CacheUtils.getConfigBoolean(SysConfigEnum.AITOOL_ENABLE_TEXTCENSOR.keyName, false)) {
                                    if (mAuditTexts.size > 0) {
                                        mAuditIndex = 0
                                        checkSensitiveWords()
                                        // Returning here matters: checkSensitiveWords opens the result screen
                                        // itself once the last value passes, so falling through
                                        // would open it twice.
                                        return@ensureUsePay
                                    }

                                    // The audit is on, but every text row is empty, so there is
                                    // nothing to check.
                                    mGenerating = false

                                    viewBinding.tvGenerate.setText("开始生成")
                                    CreationResultActivity.startActivity(
                                        this@CreationActivity,
                                        sendData,
                                        info,
                                    )
                                } else {
                                    mGenerating = false

                                    viewBinding.tvGenerate.setText("开始生成")
                                    CreationResultActivity.startActivity(
                                        this@CreationActivity,
                                        sendData,
                                        info,
                                    )
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        }

        //加载广告
        adControl.showBanner(viewBinding.adContainer, this)
    }

    /**
     * Rebuilt on each valid tap and handed to CreationResultActivity. checkSensitiveWords reads it
     * when the last audit passes.
     */
    var sendData = ""
    /**
     * Marker inside option labels. It is shown as a line break in the option grid and removed from
     * sendData.
     */
    internal val replaceStr = "!!!!!"
    /**
     * Holds the current value of each row under the key itemType followed by title, for example
     * "3字数". Selection rows store the chosen option index as text, and the others store the typed
     * text. Two rows with the same type and title share one entry.
     */
    public var sendRecordData: MutableMap<String, String> = mutableMapOf()

    /**
     * Starts empty; init fills it from info.content once info is set.
     */
    private val adapter = RecyclerAdapter(mutableListOf())

    /**
     * Adds the watcher of the field a row now shows, first removing the one of the field that the
     * reused row showed before, so that typing is recorded under this field alone.
     */
    private fun EditText.replaceTextWatcher(watcher: TextWatcher) {
        (tag as? TextWatcher)?.let { removeTextChangedListener(it) }
        // The watcher is kept in the view's tag so the next bind can find and remove it. The tag
        // of these EditTexts therefore carries nothing else.
        addTextChangedListener(watcher)
        tag = watcher
    }

    /*******************************start设置多视图Adapter*******************************/
    inner class RecyclerAdapter(data: MutableList<CreationContentInfo>) :
        BaseMultiItemQuickAdapter<CreationContentInfo, BaseViewHolder>(data) {

        /**
         * Row layouts by itemType: 1 is a grid of options with an optional custom-text box, 2 is a
         * free text field, and 3 is a text field often limited to numbers. No layout is registered
         * here for any other itemType.
         */
        init {
            addItemType(1, R.layout.item_creation1)
            addItemType(2, R.layout.item_creation2)
            addItemType(3, R.layout.item_creation3)
        }

        override fun convert(helper: BaseViewHolder, item: CreationContentInfo) {
            // Dispatch uses the holder's view type, which comes from each item's itemType.
            when (helper.itemViewType) {
                1 -> {
                    helper.setText(R.id.tvTitle, item.title)
                    val linCustom = helper.getView<LinearLayout>(R.id.linEditCustom)
                    val editCustom = helper.getView<EditText>(R.id.edittext)
                    // This watcher writes to mCustomText, which every selection row shares. Custom
                    // text typed in one row is therefore what the prompt uses for any row whose
                    // choice is the R.string.zdy option.
                    editCustom.replaceTextWatcher(object : TextWatcher {
                        override fun beforeTextChanged(
                            sequence: CharSequence,
                            start: Int,
                            count: Int,
                            after: Int,
                        ) {
                        }

                        override fun onTextChanged(
                            sequence: CharSequence,
                            start: Int,
                            before: Int,
                            count: Int,
                        ) {
                        }

                        override fun afterTextChanged(editable: Editable) {
                            // Hard cap of 20 characters. Pasting 25 keeps the first 20, and the
                            // counter reads "20/20".
                            if (editable.length > 20) {
                                editable.delete(20, editable.length)
                            }
                            helper.setText(R.id.tvNum, editable.length.toString() + "/" + 20)
                            // The custom text is kept in mCustomText; the prompt puts it in place of
                            // the 自定义 label.
                            mCustomText = editable.toString()
                        }
                    })
                    val recycler = helper.getView<RecyclerView>(R.id.recyclerView)
                    val optionAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_creation_select) {
                        override fun convert(helper: BaseViewHolder, model: String) {
                            helper.setText(R.id.tvName, model.replace(replaceStr, "\n"))
                            // The stored index is compared with each option's position, so the
                            // highlight follows sendRecordData rather than any state held in this
                            // adapter.
                            val selectedIndex = sendRecordData[item.itemType.toString() + item.title]?.toInt()
                            val selected = selectedIndex != null && selectedIndex == helper.layoutPosition
                            helper.setBackgroundResource(R.id.llRootLayout, if (selected) R.drawable.oval_item_creation_select1 else R.drawable.oval_item_creation_select)
                            helper.setTextColor(R.id.tvName, if (selected) Color.parseColor("#008DF8") else Color.parseColor("#99030F1A"))
                            // The custom box's visibility is decided only while binding the last
                            // option. The box shows only when that last label equals R.string.zdy
                            // and it is the chosen index; any other choice hides it.
                            val lastPosition = item.data!!.size - 1
                            if (lastPosition == helper.layoutPosition) {
                                val customSelected = model == getString(R.string.zdy) && selectedIndex != null && selectedIndex == lastPosition
                                if (customSelected) {
                                    linCustom.visibility = View.VISIBLE
                                } else {
                                    linCustom.visibility = View.GONE
                                }
                            }
                        }
                    }
                    // Columns per row come from item.spanCount.
                    val layoutManager = GridLayoutManager(context, item.spanCount)
                    recycler.layoutManager = layoutManager
                    // The row's RecyclerView is reused across binds, so the spacing decoration is
                    // added only once; adding it on every bind would stack the gaps.
                    if (recycler.itemDecorationCount == 0) recycler.addItemDecoration(RecyclerSpaceItemDecoration(item.spanCount, DensityUtils.dp2px(context, 8f), DensityUtils.dp2px(context, 8f)))
                    recycler.adapter = optionAdapter
                    optionAdapter.setNewData(item.data?.toMutableList())
                    // A tap stores the position as the row's value and redraws every option. This
                    // moves the highlight and checks the custom box again on the last option.
                    optionAdapter.setOnItemClickListener { adapter, _, position ->
                        sendRecordData.put(item.itemType.toString() + item.title, position.toString())
                        adapter?.let {
                            //刷新数据
                            it.notifyDataSetChanged()
                        }
                    }
                }

                2 -> {
                    // setGone hides a view when its argument is true, hence the negations: each
                    // flag on the item turns its extra on.
                    helper.setGone(R.id.linLinClear, !item.showClearTextType2)
                    helper.setGone(R.id.tvNum, !item.showNumType2)
                    helper.setText(R.id.tvTitle, item.title)
                    helper.setGone(R.id.tvNotNull, !item.notNull)
                    val edit = helper.getView<EditText>(R.id.edittext)
                    edit.setHint(item.inputPrompt)
                    helper.getView<View>(R.id.linLinClear).setOnClickListener {
                        // Clearing goes through the watcher, which then stores "" for this row.
                        edit.setText("")
                    }
                    val imageView = helper.getView<ImageView>(R.id.llClear)
                    val textView = helper.getView<TextView>(R.id.tv)
                    edit.replaceTextWatcher(object : TextWatcher {
                        override fun beforeTextChanged(
                            sequence: CharSequence,
                            start: Int,
                            count: Int,
                            after: Int,
                        ) {
                        }

                        override fun onTextChanged(
                            sequence: CharSequence,
                            start: Int,
                            before: Int,
                            count: Int,
                        ) {
                        }

                        override fun afterTextChanged(editable: Editable) {
                            imageView.isSelected = editable.length > 0
                            textView.setTextColor(if (editable.length > 0) Color.parseColor("#008DF8") else Color.parseColor("#80008DF8"))
                            // With a counter shown, the length limit is enforced. For example,
                            // with maxType2 at 100, pasting 120 characters leaves 100 and shows
                            // "100/100".
                            if (item.showNumType2) {
                                if (editable.length > item.maxType2) {
                                    editable.delete(item.maxType2, editable.length)
                                }
                                helper.setText(R.id.tvNum, editable.length.toString() + "/" + item.maxType2)
                            } else {
                                // Without a counter, -1 and 0 both mean no limit.
                                if (item.maxType2 != -1 && item.maxType2 != 0 && editable.length > item.maxType2) {
                                    editable.delete(item.maxType2, editable.length)
                                }
                            }
                            // The text is stored after trimming, so the stored value fits the
                            // limit.
                            sendRecordData.put(item.itemType.toString() + item.title, editable.toString())
                        }
                    })
                    if (item.showNumType2) {
                        // The counter is reset to 0 on every bind.
                        helper.setText(R.id.tvNum, "0" + "/" + item.maxType2)
                    }
                }

                3 -> {
                    helper.setText(R.id.tvTitle, item.title)
                    helper.setGone(R.id.tvNotNull, !item.notNull)
                    // For this title the counter view shows the unit 页 instead of a count.
                    if (item.title == "PPT页数") {
                        helper.setGone(R.id.tvNumType3, false)
                        helper.setText(R.id.tvNumType3, "页")
                        helper.setTextColor(R.id.tvNumType3, Color.parseColor("#333333"))
                    } else {
                        helper.setGone(R.id.tvNumType3, !item.showNumType3)
                    }
                    val edit = helper.getView<EditText>(R.id.edittext)
                    edit.setHint(item.inputPrompt)
                    // These titles and hint phrases switch the field to number input, which
                    // matches the hint parsing in the watcher below that compares values as
                    // integers.
                    if ((item.title == "字数") || (item.title == "PPT页数")) {
                        edit.inputType = InputType.TYPE_CLASS_NUMBER
                    } else if (item.inputPrompt!!.contains("字数不要超过")) {
                        edit.inputType = InputType.TYPE_CLASS_NUMBER
                    } else if (item.inputPrompt!!.contains("不超过")) {
                        edit.inputType = InputType.TYPE_CLASS_NUMBER
                    }
                    if (item.showNumType3) {
                        // The counter reflects the text already in the reused field at bind time.
                        helper.setText(R.id.tvNumType3, edit.text.toString().length.toString() + "/" + item.maxType3)
                    }
                    edit.replaceTextWatcher(object : TextWatcher {
                        override fun beforeTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) {}
                        override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {}
                        override fun afterTextChanged(editable: Editable) {
                            // When a limit can't be read as a number, for instance toInt on
                            // non-digit text or a hint with nothing after the phrase, the text is
                            // recorded as typed.
                            try {
                                // With a counter, maxType3 is a hard length limit. Without one, -1
                                // or 0 means the limit is read from the hint, and any other value
                                // is again a plain length limit.
                                if (item.showNumType3) {
                                    if (editable.length > item.maxType3) {
                                        editable.delete(item.maxType3, editable.length)
                                    }
                                    helper.setText(R.id.tvNumType3, editable.length.toString() + "/" + item.maxType3)
                                } else {
                                    if ((item.maxType3 == -1) || (item.maxType3 == 0)) {
                                        // No explicit limit: derive it from the hint text
                                        if (item.inputPrompt!!.contains("字数不要超过")) {
                                            // The hint "（字数不要超过800）" gives "800". This phrase is
                                            // tested before "不超过" because it contains it, so the
                                            // order of the branches matters.
                                            val maxType3 = item.inputPrompt!!.split("字数不要超过")[1].split("）")[0]
                                            // The limit is on the number's value, not its length.
                                            // Typing 950 under a limit of 800 replaces the text
                                            // with "800", and setText runs this watcher again on
                                            // "800", which passes.
                                            if (!TextUtils.isEmpty(editable) && editable.toString().toInt() > maxType3.toInt()) {
                                                edit.setText("" + maxType3)
                                                sendRecordData.put(item.itemType.toString() + item.title, edit.text.toString())
                                                return
                                            }
                                            // A lone 0 is cleared, so zero is not kept as a value.
                                            if (editable.length == 1) {
                                                val subString = editable.toString().substring(0, 1)
                                                if (subString == "0") {
                                                    edit.setText("")
                                                    sendRecordData.put(item.itemType.toString() + item.title, "")
                                                    return
                                                }
                                            }
                                            // A leading zero is dropped one at a time, so "05"
                                            // becomes "5". setText runs this watcher again, which
                                            // checks the new text.
                                            if (editable.length > 0) {
                                                val subString = editable.toString().substring(0, 1)
                                                if (subString == "0") {
                                                    edit.setText(editable.toString().substring(1, editable.toString().length))
                                                    sendRecordData.put(item.itemType.toString() + item.title, edit.text.toString())
                                                    return
                                                }
                                            }
                                        } else if (item.inputPrompt!!.contains("不超过")) {
                                            // The hint "不超过500字" gives "500". The checks below
                                            // mirror the branch above.
                                            val maxType3 = item.inputPrompt!!.split("不超过")[1].split("字")[0]
                                            if (!TextUtils.isEmpty(editable) && editable.toString().toInt() > maxType3.toInt()) {
                                                edit.setText("" + maxType3)
                                                sendRecordData.put(item.itemType.toString() + item.title, edit.text.toString())
                                                return
                                            }
                                            if (editable.length == 1) {
                                                val subString = editable.toString().substring(0, 1)
                                                if (subString == "0") {
                                                    edit.setText("")
                                                    sendRecordData.put(item.itemType.toString() + item.title, "")
                                                    return
                                                }
                                            }
                                            if (editable.length > 0) {
                                                val subString = editable.toString().substring(0, 1)
                                                if (subString == "0") {
                                                    edit.setText(editable.toString().substring(1, editable.toString().length))
                                                    sendRecordData.put(item.itemType.toString() + item.title, edit.text.toString())
                                                    return
                                                }
                                            }
                                        } else if (item.inputPrompt!!.contains("小于")) {
                                            // The hint "小于300字" gives "300". A value equal to the
                                            // limit passes, since the test is greater-than.
                                            val maxType3 = item.inputPrompt!!.split("小于")[1].split("字")[0]
                                            if (!TextUtils.isEmpty(editable) && editable.toString().toInt() > maxType3.toInt()) {
                                                edit.setText("" + maxType3)
                                                sendRecordData.put(item.itemType.toString() + item.title, edit.text.toString())
                                                return
                                            }
                                            if (editable.length == 1) {
                                                val subString = editable.toString().substring(0, 1)
                                                if (subString == "0") {
                                                    edit.setText("")
                                                    sendRecordData.put(item.itemType.toString() + item.title, "")
                                                    return
                                                }
                                            }
                                            if (editable.length > 0) {
                                                val subString = editable.toString().substring(0, 1)
                                                if (subString == "0") {
                                                    edit.setText(editable.toString().substring(1, editable.toString().length))
                                                    sendRecordData.put(item.itemType.toString() + item.title, edit.text.toString())
                                                    return
                                                }
                                            }
                                        } else if (item.inputPrompt!!.contains("字以内")) {
                                            // Here the number must open the hint: "200字以内" gives
                                            // "200". Any text before the digits makes toInt fail,
                                            // and the value is stored as typed.
                                            val maxType3 = item.inputPrompt!!.split("字以内")[0]
                                            if (!TextUtils.isEmpty(editable) && editable.toString().toInt() > maxType3.toInt()) {
                                                edit.setText("" + maxType3)
                                                sendRecordData.put(item.itemType.toString() + item.title, edit.text.toString())
                                                return
                                            }
                                            if (editable.length == 1) {
                                                val subString = editable.toString().substring(0, 1)
                                                if (subString == "0") {
                                                    edit.setText("")
                                                    sendRecordData.put(item.itemType.toString() + item.title, "")
                                                    return
                                                }
                                            }
                                            if (editable.length > 0) {
                                                val subString = editable.toString().substring(0, 1)
                                                if (subString == "0") {
                                                    edit.setText(editable.toString().substring(1, editable.toString().length))
                                                    sendRecordData.put(item.itemType.toString() + item.title, edit.text.toString())
                                                    return
                                                }
                                            }
                                        } else if (item.inputPrompt!!.contains("输入你想要的")) {
                                            // This branch limits length, not value. The hint
                                            // "输入你想要的10-50字" gives "10-50", so the upper bound 50
                                            // is used, while "输入你想要的30字" gives 30.
                                            val maxType3 = item.inputPrompt!!.split("输入你想要的")[1].split("字")[0]
                                            if (maxType3.contains("-")) {
                                                val maxType4 = maxType3.split("-")[1]
                                                if (!TextUtils.isEmpty(editable) && editable.length > maxType4.toInt()) {
                                                    ToastUtils.showShort("输入字数最多" + maxType4.toInt() + "字")
                                                    // Extra characters are cut, and a toast names the
                                                    // limit.
                                                    edit.setText(editable.toString().substring(0, maxType4.toInt()))
                                                    sendRecordData.put(item.itemType.toString() + item.title, edit.text.toString())
                                                    return
                                                }
                                            } else {
                                                if (!TextUtils.isEmpty(editable) && editable.length > maxType3.toInt()) {
                                                    ToastUtils.showShort("输入字数最多" + maxType3.toInt() + "字")
                                                    edit.setText(editable.toString().substring(0, maxType3.toInt()))
                                                    sendRecordData.put(item.itemType.toString() + item.title, edit.text.toString())
                                                    return
                                                }
                                            }
                                        }
                                    } else {
                                        // A positive maxType3 without a counter is a plain length
                                        // cap.
                                        if (editable.length > item.maxType3) {
                                            editable.delete(item.maxType3, editable.length)
                                        }
                                    }
                                }
                                // Each path that did not return early stores the text as it now
                                // stands.
                                sendRecordData.put(item.itemType.toString() + item.title, editable.toString())
                            } catch (e: Exception) {
                                // Parse failures end up here. A digit string beyond Int range,
                                // such as "99999999999", makes toInt throw, and the text is stored
                                // unchanged.
                                sendRecordData.put(item.itemType.toString() + item.title, editable.toString())
                            }
                        }
                    })
                }
            }
        }
    }
    /**
     * Text values waiting for the audit, indexed by mAuditIndex.
     */
    public var mAuditTexts:MutableList<String> = mutableListOf()
    /**
     * Text of the custom-option box, shared by all selection rows. It is read only when sendData
     * is built.
     */
    var mCustomText = ""

    /*******************************end设置多视图Adapter*******************************/
}
