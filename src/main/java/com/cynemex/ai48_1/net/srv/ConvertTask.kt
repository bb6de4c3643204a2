package com.cynemex.ai48_1.net.srv

import androidx.annotation.Keep
import java.sql.Timestamp

/**
 * 文档转换任务信息
 */
@Keep
data class ConvertTask(
    val serverId: Long,
    val convertType: String,
    val convertState: String,
    val createTime: Timestamp,
    // 转换失败时的错误描述
    var failMessage: String? = null,
    // 转换起始页
    val startPage: Int? = null,
    // 转换结束页
    val endPage: Int? = null,
    val outputFiles: List<ConvertOutFile>?
)
