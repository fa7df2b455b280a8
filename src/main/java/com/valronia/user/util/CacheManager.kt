/*
 * Measures and clears the app's internal cache directory, and also its external cache directory
 * when external storage is mounted. getTotalCacheSize sums both trees with getFolderSize and turns
 * the byte count into text with formatSize. clearCache deletes both trees with deleteFile.
 */
package com.valronia.user.util

import android.content.Context
import android.os.Environment

import java.io.File
import java.math.BigDecimal

object CacheManager {

    fun getTotalCacheSize(context: Context): String {
        var cacheSize = getFolderSize(context.cacheDir)
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            cacheSize += getFolderSize(context.externalCacheDir)
        }
        return formatSize(cacheSize.toDouble())
    }

    fun clearCache(context: Context) {
        deleteFile(context.cacheDir)
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            deleteFile(context.externalCacheDir)
        }
    }

    /**
     * Deletes depth-first, children before their directory, because a directory must be empty
     * before delete succeeds. It stops at the first failed child and returns false, leaving the
     * rest in place. A null argument throws NullPointerException.
     */
    fun deleteFile(file: File?): Boolean {
        if (file == null) {
            throw NullPointerException()
        }
        if (file.isDirectory) {
            val files = file.listFiles()
            for (child in files) {
                if (!deleteFile(child)) {
                    return false
                }
            }
        }
        return file.delete()
    }

    /**
     * Any exception, such as a null argument or listFiles returning null, is caught and printed.
     * The size summed so far is returned, which is 0 for a null file.
     */
    fun getFolderSize(file: File?): Long {
        var size = 0L
        try {
            if (file == null) {
                throw NullPointerException()
            }
            val files = file.listFiles()
            for (child in files) {
                if (child.isDirectory) {
                    size += getFolderSize(child)
                } else {
                    size += child.length()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return size
    }

    /**
     * Divides by 1024 at each step and uses the first unit whose value is at least 1. For example,
     * 1536 bytes gives 1.5 KB, shown as "1.50KB". Below 1024 bytes, the raw Double text is used,
     * so 500 gives "500.0B".
     */
    fun formatSize(size: Double): String {
        val kiloByte = size / 1024
        if (kiloByte < 1) {
            return size.toString() + "B"
        }

        val megaByte = kiloByte / 1024
        if (megaByte < 1) {
            // Built from the double's string form, then rounded half up to two decimals.
            val result1 = BigDecimal(kiloByte.toString())
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB"
        }

        val gigaByte = megaByte / 1024
        if (gigaByte < 1) {
            val result2 = BigDecimal(megaByte.toString())
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB"
        }

        val teraBytes = gigaByte / 1024
        return if (teraBytes < 1) {
            val result3 = BigDecimal(gigaByte.toString())
            result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB"
        } else {
            val result4 = BigDecimal(teraBytes.toString())
            result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB"
        }
    }
}
