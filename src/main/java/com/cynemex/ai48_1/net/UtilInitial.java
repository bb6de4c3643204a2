/*
 * Initializes CacheUtils, then SharePreferenceUtils, with the supplied Context.
 */
package com.cynemex.ai48_1.net;

import android.content.Context;

import com.cynemex.ai48_1.net.util.SharePreferenceUtils;

public class UtilInitial {
    //工具初始化
    public static void init(Context context){
        CacheUtils.init(context);
        SharePreferenceUtils.initSharePreference(context);
    }
}
