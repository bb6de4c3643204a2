/*
 * Builds three horizontal tab strips for style, color and industry, and wires each click to update
 * a filter on the MyApplication singleton and recompute the visible themes. The shared state lives
 * on MyApplication: the three filter strings, fetchedThemes (the full downloaded list) and
 * cachedThemes (the filtered subset). A click writes one filter, filterThemes rebuilds
 * cachedThemes from fetchedThemes, and the caller's callback then reads the result. net downloads
 * the theme list once on AppExecutors.runNetworkIO with a signed request and returns it through
 * ISTYLEUTILS. After that first load it is served from fetchedThemes. onDestroy sets a flag and
 * cancels the client so that a late response is dropped.
 */
package com.cynemex.ai48_1.util

import android.text.TextUtils

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cynemex.ai48_1.MyApplication
import com.cynemex.ai48_1.net.AppExecutors
import com.cynemex.ai48_1.net.CacheUtils
import com.cynemex.ai48_1.net.common.dto.ThemeDto
import com.cynemex.ai48_1.net.constants.SysConfigEnum
import com.cynemex.ai48_1.ui.adapter.TabAdapter

import pptapi.ApiClient
import pptapi.RequestSigner

import org.json.JSONObject

/**
 * 主题数据请求转化
 */
class StyleNetUtils(
    styleTabs: RecyclerView,
    colorTabs: RecyclerView,
    industryTabs: RecyclerView,
    fragmentManager: FragmentManager,
    styleNetUtilsCallBack: IStyleNetUtilsCallBack
) {

    /**
     * These are copies of the constructor arguments; the init block works from the parameters
     * directly.
     */
    var styleTabs: RecyclerView? = styleTabs
    var colorTabs: RecyclerView? = colorTabs
    var industryTabs: RecyclerView? = industryTabs
    var manager: FragmentManager? = fragmentManager

    /**
     * Set only by onDestroy; net checks it after the request returns and then skips both the
     * callback and the fetchedThemes update.
     */
    var mOnDestroy = false


    /**
     * Tabs get adapters and click handlers as soon as the object is built; no themes are fetched
     * here.
     */
    init {
        setupStyleTabs(styleTabs, styleNetUtilsCallBack)
        setupColorTabs(colorTabs, styleNetUtilsCallBack)
        setupIndustryTabs(industryTabs, styleNetUtilsCallBack)
    }

    /**
     * Rebuilds cachedThemes from scratch on every call. A dimension passes when its selection
     * contains "全部" (the first tab of each list does) or exactly equals the matching field. A
     * theme is kept only when all three dimensions pass.
     */
    fun filterThemes() {
        // A new list is assigned rather than the old one cleared, so anything still holding the
        // previous list keeps its old contents.
        MyApplication.getInstance().cachedThemes = ArrayList()
        MyApplication.getInstance().fetchedThemes.forEach { dto ->
            if (MyApplication.getInstance().styleFilter.contains("全部") || dto.style.equals(MyApplication.getInstance().styleFilter)) {
                // Example: with filters "全部风格", "蓝色", "全部行业", a theme whose color is "蓝色" is kept
                // whatever its style or industry, and one with "红色" is dropped.
                if (MyApplication.getInstance().colorFilter.contains("全部") || dto.color.equals(MyApplication.getInstance().colorFilter)) {
                    if (MyApplication.getInstance().industryFilter.contains("全部") || dto.industry.equals(MyApplication.getInstance().industryFilter)) {
                        MyApplication.getInstance().cachedThemes.add(dto);
                    }
                }

            }

        }
    }

    /**
     * Fired after every tab click, once cachedThemes has been rebuilt, so the implementer can
     * redraw from it.
     */
    interface IStyleNetUtilsCallBack {
        fun callback()
    }

    fun setupStyleTabs(styleTabs: RecyclerView, styleNetUtilsCallBack: IStyleNetUtilsCallBack) {
        val list = ArrayList<String>()
        list.add("全部风格");
        list.add("简约");
        list.add("卡通");
        list.add("商务");
        list.add("创意");
        list.add("国风");
        list.add("清新");
        list.add("扁平");
        list.add("插画");
        list.add("节日");
        val adapter = TabAdapter(MyApplication.getInstance(), list)
        // Preselects the tab whose label equals the stored filter; if no label matches,
        // selectedPosition stays as TabAdapter set it.
        for (index in 0 until list.size) {
            if (list[index] == MyApplication.getInstance().styleFilter) {
                adapter.selectedPosition = index
                adapter.notifyDataSetChanged()
            }
        }

        // The filter is written before filterThemes reads it, and the callback runs last so that
        // it sees the rebuilt list.
        adapter.setOnItemClickListener { style ->
            MyApplication.getInstance().styleFilter = style
            filterThemes()
            styleNetUtilsCallBack.callback()
        }
        styleTabs.setLayoutManager(LinearLayoutManager(MyApplication.getInstance(), RecyclerView.HORIZONTAL, false))
        styleTabs.setAdapter(adapter)
    }

    /**
     * Same flow as the style tabs, driving colorFilter; index 0 "全部颜色" turns the color filter off.
     */
    fun setupColorTabs(colorTabs: RecyclerView, styleNetUtilsCallBack: IStyleNetUtilsCallBack) {
        val list = ArrayList<String>()
        list.add("全部颜色");
        list.add("蓝色");
        list.add("绿色");
        list.add("红色");
        list.add("紫色");
        list.add("黑色");
        list.add("灰色");
        list.add("黄色");
        list.add("粉色");
        list.add("橙色");
        val adapter = TabAdapter(MyApplication.getInstance(), list)
        for (index in 0 until list.size) {
            if (list[index] == MyApplication.getInstance().colorFilter) {
                adapter.selectedPosition = index
                adapter.notifyDataSetChanged()
            }
        }

        adapter.setOnItemClickListener { color ->
            MyApplication.getInstance().colorFilter = color
            filterThemes()
            styleNetUtilsCallBack.callback()
        }
        colorTabs.setLayoutManager(LinearLayoutManager(MyApplication.getInstance(), RecyclerView.HORIZONTAL, false))
        colorTabs.setAdapter(adapter)
    }

    /**
     * Same flow with thirteen labels driving industryFilter; index 0 "全部行业" turns the industry
     * filter off.
     */
    fun setupIndustryTabs(industryTabs: RecyclerView, styleNetUtilsCallBack: IStyleNetUtilsCallBack) {
        val list = ArrayList<String>()
        list.add("全部行业");
        list.add("科技互联网");
        list.add("教育培训");
        list.add("政务");
        list.add("学院");
        list.add("电子商务");
        list.add("金融战略");
        list.add("法律");
        list.add("医疗健康");
        list.add("文旅体育");
        list.add("艺术广告");
        list.add("人力资源");
        list.add("游戏娱乐");
        val adapter = TabAdapter(MyApplication.getInstance(), list)
        for (index in 0 until list.size) {
            if (list[index] == MyApplication.getInstance().industryFilter) {
                adapter.selectedPosition = index
                adapter.notifyDataSetChanged()
            }
        }

        adapter.setOnItemClickListener { industry ->
            MyApplication.getInstance().industryFilter = industry
            filterThemes()
            styleNetUtilsCallBack.callback()
        }
        industryTabs.setLayoutManager(LinearLayoutManager(MyApplication.getInstance(), RecyclerView.HORIZONTAL, false))
        industryTabs.setAdapter(adapter)
    }

    /**
     * Receives the full fetched list, or null when the response or its records are empty or any
     * exception occurs.
     */
    interface ISTYLEUTILS {
        fun callBack(themes: List<ThemeDto>?)
    }

    /**
     * Replaced on each network fetch; onDestroy cancels whichever instance is current.
     */
    private var client: ApiClient? = null
    fun net(callback: ISTYLEUTILS) {

        // A non-empty cached list returns synchronously without a request, so the filters sent to
        // listThemes matter only for the first fetch; later narrowing is done locally by
        // filterThemes.
        if (MyApplication.getInstance().fetchedThemes != null && MyApplication.getInstance().fetchedThemes.size > 0) {
            callback.callBack(MyApplication.getInstance().fetchedThemes)
            return
        }

        AppExecutors.runNetworkIO(Runnable {
            // Seconds since the epoch (1234567 ms gives 1234). The same value is signed and sent
            // as ts, so the two always match.
            val time = System.currentTimeMillis() / 1000
            val ts = time.toString()
            val signature = RequestSigner().getSignature(
                appId = CacheUtils.getConfig(
                    SysConfigEnum.AITOOL_PPT_APPID.keyName, ""
                ), appSecret = CacheUtils.getConfig(
                    SysConfigEnum.AITOOL_PPT_SECRET.keyName, ""
                ), time
            )
            client = ApiClient("https://zwapi.xfyun.cn")
            try {
                val response = client?.listThemes(
                    CacheUtils.getConfig(
                        SysConfigEnum.AITOOL_PPT_APPID.keyName, ""
                    ), ts, signature, MyApplication.getInstance().styleFilter, MyApplication.getInstance().colorFilter, MyApplication.getInstance().industryFilter
                )
                // Checked only after the blocking call returns, so the request itself still
                // completes.
                if (mOnDestroy) {
                    return@Runnable
                }
                if (!TextUtils.isEmpty(response)) {
                    // Expects {"data":{"records":...}}; a missing key makes getJSONObject or
                    // getString throw, and the catch below turns that into callBack(null).
                    val records: String = JSONObject(response).getJSONObject("data").getString("records")
                    if (!TextUtils.isEmpty(records)) {
                        // Stored globally so that later net calls and filterThemes use this list
                        // without another request.
                        MyApplication.getInstance().fetchedThemes = Gson().fromJson<MutableList<ThemeDto>>(records, object : TypeToken<List<ThemeDto>>() {}.type)
                        callback.callBack(MyApplication.getInstance().fetchedThemes!!)
                    } else callback.callBack(null)
                } else callback.callBack(null)
            } catch (e: Exception) {
                // Every exception, from the request or from parsing, ends in callBack(null) on the
                // network task.
                e.printStackTrace()
                callback.callBack(null)
            }
        })

    }

    /**
     * The flag is set before cancel so that a response arriving in between is still dropped; any
     * exception from cancel is ignored.
     */
    fun onDestroy() {
        try {
            mOnDestroy = true
            client?.cancel()
        } catch (e: Exception) {
        }
    }
}
