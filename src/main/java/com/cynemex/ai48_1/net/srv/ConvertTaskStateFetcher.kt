/*
 * Holds the retry limit and millisecond interval for querying a conversion task's state, plus a
 * thread-safe flag that cancel() sets.
 */
package com.cynemex.ai48_1.net.srv

import com.cynemex.ai48_1.net.DocConvertApi
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 文档转换任务状态查询
 */
class ConvertTaskStateFetcher(
    val docConvertApi: DocConvertApi,
    // 重试次数
    val retryCount: Int = 200,
    // 重试间隔时间，毫秒值
    val interval: Long = 3000L
) {

    var canceled = AtomicBoolean(false)
    var repeatCount = 0

    fun cancel() {
        canceled.set(true)
    }
}
