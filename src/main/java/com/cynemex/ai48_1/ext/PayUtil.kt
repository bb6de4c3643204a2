/*
 * Decides whether the AI tool may be used: free or allowed features pass, otherwise the stored
 * per-user count must stay below FREE_TRIALS.
 */
package com.cynemex.ai48_1.ext

import com.cynemex.ai48_1.net.CacheUtils
import com.cynemex.ai48_1.net.constants.FeatureEnum
import com.cynemex.ai48_1.net.constants.SysConfigEnum
import com.cynemex.ai48_1.util.AppPrefs

class PayUtil {

    companion object{
        @JvmStatic
        fun ensureUse(): Boolean {
            //判断是否免费
            if(CacheUtils.isFreeOrCanUse(FeatureEnum.AI_TOOL)){
                return true
            }
            val config = CacheUtils.getConfigInt(SysConfigEnum.FREE_TRIALS)
            if(config>0){
                val key = "USE_NUMBER"+CacheUtils.userPassword.userName
                val useCount=AppPrefs.get(key, 0) as Int
                // With FREE_TRIALS 3, a stored count of 2 passes and 3 fails; a config of 0 or
                // less always fails.
                if(config>useCount){
                    return true
                }
            }

            return false
        }
    }
}
