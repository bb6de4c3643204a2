/*
 * Gives Java callers static entry points on a FragmentActivity: getTag runs getAiUseCount, then
 * ensureUsePay inside its callback, and reports ok("1") from inside that, while getTagCountJava
 * runs getAiUseCount with an empty block.
 */
package com.cynemex.ai48_1.util

import androidx.fragment.app.FragmentActivity

import com.cynemex.ai48_1.entity.IDialogCallBack
import com.cynemex.ai48_1.ext.ensureUsePay
import com.cynemex.ai48_1.ext.getAiUseCount

/**
 * Kotlin工具类
 */
class KotlinUtils {


    companion object {
        @JvmStatic
        fun getTag(context: FragmentActivity, iDialogCallBack2: IDialogCallBack) {
            context.getAiUseCount {
                context.ensureUsePay ({
                    iDialogCallBack2.ok("1")
                })
            }
        }

        //java代码直接调用
        @JvmStatic
        fun getTagCountJava(context: FragmentActivity) {
            context.getAiUseCount {
            }
        }


    }
}
