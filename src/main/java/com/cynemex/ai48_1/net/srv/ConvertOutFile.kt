package com.cynemex.ai48_1.net.srv

import androidx.annotation.Keep
import java.io.File

/**
 * 转换结果-输出文件信息
 */
@Keep
data class ConvertOutFile(
    // 下载保存的文件
    val file: File,
    // 转换文件序号，用于页面顺序显示转换结果
    val orderNo: Int
)
