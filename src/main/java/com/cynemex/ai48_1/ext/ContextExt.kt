package com.cynemex.ai48_1.ext

import android.app.Activity
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

/**
 * Flags and extras are added only when non-null. A null flags value leaves the intent's flags
 * unchanged.
 */
inline fun <reified T: Activity> Context.startActivity(
    flags: Int? =null,
    extras: Bundle? = null
) {
    startActivity(Intent(this, T::class.java)
        .applyIf(this is Service) {
            // A Service has no task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        .applyIf(flags != null) {
            addFlags(flags!!)
        }
        .applyIf(extras != null) {
            putExtras(extras!!)
        }
    )
}

/**
 * One toast is shared by every context, made with the application context so that it keeps no
 * screen alive. Each call cancels the previous one, so a new message replaces the old one instead
 * of queueing behind it.
 */
var toast: Toast? = null


fun Context.toast(resId: Int) {
    toast?.cancel()
    toast = Toast.makeText(applicationContext, resId, Toast.LENGTH_SHORT)
    toast?.show()
}

fun Context.toastLong(message: String) {
    toast?.cancel()
    toast = Toast.makeText(applicationContext, message, Toast.LENGTH_LONG)
    toast?.show()
}

fun Context.toast(message: String) {
    toast?.cancel()
    toast = Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT)
    toast?.show()
}

fun Context.toast(message: String, duration: Int) {
    toast?.cancel()
    toast = Toast.makeText(applicationContext, message, duration)
    toast?.show()

}

inline fun <T> T.applyIf(condition: Boolean, block: T.() -> Unit): T {
    if (condition) block()
    return this
}
