/*
 * Gates a paid feature: the ensure functions run the caller's callback when PayUtil.ensureUse
 * allows it, and otherwise show a DialogHintVip whose callback opens PayActivity. getAiUseCount
 * refreshes the per-user count in AppPrefs under "USE_NUMBER" plus the user name, the key
 * PayUtil.ensureUse reads, then posts a UseCountEventbus and runs its callback.
 */
package com.cynemex.ai48_1.ext

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import com.mylhyl.circledialog.BaseCircleDialog
import com.cynemex.ai48_1.dialog.DialogHintVip
import com.cynemex.ai48_1.entity.UseCountEventbus
import com.cynemex.ai48_1.net.AppExecutors
import com.cynemex.ai48_1.net.BaseDto
import com.cynemex.ai48_1.net.CacheUtils
import com.cynemex.ai48_1.net.DataResponse
import com.cynemex.ai48_1.net.HttpUtils
import com.cynemex.ai48_1.net.common.CommonApiService
import com.cynemex.ai48_1.net.common.vo.FreeUseCountVO
import com.cynemex.ai48_1.net.constants.FeatureEnum
import com.cynemex.ai48_1.ui.PayActivity
import com.cynemex.ai48_1.util.AppPrefs
import org.greenrobot.eventbus.EventBus

fun FragmentActivity.ensureUsePay(callback: () -> Unit) {
    ensureUsePayResult(this, callback, null)
}
fun FragmentActivity.ensureUsePay222(dialog: BaseCircleDialog,callback: () -> Unit) {
    ensureUsePayResult222(this, callback, null,dialog)
}


/**
 * When access is denied the callback never runs; the user gets only the VIP dialog, whose own
 * callback starts PayActivity.
 */
fun ensureUsePayResult(
    activity: FragmentActivity,
    callback: () -> Unit,
    launcher:ActivityResultLauncher<Intent>? = null
) {
    if (PayUtil.ensureUse()) {
        callback()
    } else {
        activity.apply {
            val dialog  = DialogHintVip.newInstance()

            dialog.setCallback {
                activity.startActivity<PayActivity>()
            }
            // On a destroyed fragment manager the dialog is not shown, so a late call on a closing
            // activity shows nothing.
            if(!supportFragmentManager.isDestroyed()) {
                dialog.show(supportFragmentManager, "showVipDialog2")
            }
        }
    }
}
fun ensureUsePayResult222(
    activity: FragmentActivity,
    callback: () -> Unit,
    launcher:ActivityResultLauncher<Intent>? = null,
    dialog: BaseCircleDialog
) {
    if (PayUtil.ensureUse()) {
        callback()
    } else {
        activity.apply {
            val vipDialog  = DialogHintVip.newInstance()

            vipDialog.setCallback {
                activity.startActivity<PayActivity>()
            }
            if(!supportFragmentManager.isDestroyed()) {
                vipDialog.show(supportFragmentManager, "showVipDialog2")
            }
        }
        // The caller's dialog is dismissed only on the denied path, after the VIP dialog is shown;
        // when access is allowed it stays open.
        dialog.dismiss()
    }
}
inline fun Context.getAiUseCount(crossinline callback: () -> Unit) {
    AppExecutors.runNetworkIO {
        try {
            val result = HttpUtils.getInstance().getService(CommonApiService::class.java).getUseCount(BaseDto()) as DataResponse<List<FreeUseCountVO>>
            if(result.success()){
                // A null or empty list resets the stored count to 0; a non-empty list is stored
                // only when its first entry names one of the two features, otherwise the old value
                // stays.
                if(result.data!=null && result.data.size > 0){
                    if(result.data[0].functionName == "CHAT_CONSTANTUIL" || result.data[0].functionName == FeatureEnum.AI_TOOL.name) {
                        val key = "USE_NUMBER"+CacheUtils.userPassword.userName
                        AppPrefs.put(key, result.data[0].count)
                    }

                }else{

                    val key = "USE_NUMBER"+CacheUtils.userPassword.userName
                    AppPrefs.put(key, 0)
                }
                // Posted after every successful response, even when nothing was stored.
                EventBus.getDefault().post(UseCountEventbus(1))
                AppExecutors.runOnUi {
                    callback()
                }
            }else{
                // A failed response or an exception still ends by running callback.
                AppExecutors.runOnUi {
                    callback()
                }
            }
        }catch (e:Exception) {
            e.printStackTrace()
            AppExecutors.runOnUi {
                callback()
            }
        }
    }
}
