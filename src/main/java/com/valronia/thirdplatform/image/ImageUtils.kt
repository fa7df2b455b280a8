package com.valronia.thirdplatform.image

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

object ImageUtils {

    /**
     * The file path behind a picked image: the path of a file uri, or the media store's DATA
     * column of a content uri; null when there is none.
     */
    fun getRealPathFromUri(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        if (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        if (uri.scheme != ContentResolver.SCHEME_CONTENT) return null
        val column = MediaStore.Images.Media.DATA
        return try {
            context.contentResolver.query(uri, arrayOf(column), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(it.getColumnIndexOrThrow(column)) else null
            }
        } catch (e: Exception) {
            null
        }
    }
}
