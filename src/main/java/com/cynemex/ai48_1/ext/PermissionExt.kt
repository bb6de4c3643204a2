package com.cynemex.ai48_1.ext

import androidx.fragment.app.FragmentActivity
import com.cynemex.ai48_1.util.PermissionUtils

/**
 * consent runs when storage permission is granted, and reject when it is rejected. Both are
 * crossinline because they are called from inside an anonymous object.
 */
inline fun FragmentActivity.ensureWriteAndReadPermission(crossinline consent: () -> Unit, crossinline reject: () -> Unit) {
    PermissionUtils.requestPermission(
        this,
        PermissionUtils.STORAGE_PERMISSIONS,
        PermissionUtils.STORAGE_PERMISSION_MSG,
        object : PermissionUtils.PermissionCallback {

            override fun onConsent() {
               consent()
            }

            override fun onReject() {
               reject()
            }
        }
    )
}
