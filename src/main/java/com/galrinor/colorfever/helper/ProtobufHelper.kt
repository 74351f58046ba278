/*
 * Loads a ByNumberRegionFile from a path on disk. If the file is missing or the bytes fail to
 * parse, it logs the message under TAG and returns null.
 */
package com.galrinor.colorfever.helper

import android.util.Log
import com.galrinor.network.api.protocol.ColorFeverCommon
import java.io.File
import java.io.FileInputStream

val TAG: String = "ProtobufHelper"

object ProtobufHelper {

    /**
     * 根据文件路径获取颜色数字区域文件
     */
    fun getByNumberRegionFileFromPath(filePath: String): ColorFeverCommon.ByNumberRegionFile? {
        return try {
            val file = File(filePath)
            // use closes the stream even when parseFrom throws.
            FileInputStream(file).use { ColorFeverCommon.ByNumberRegionFile.parseFrom(it) }
        } catch (e: Exception) {
            Log.e(TAG, e.message.toString())
            null
        }
    }

}
