/*
 * Downloads an image from a URL into a new, randomly named .jpg file in the DCIM folder of
 * external storage, then emits that file's absolute path. downloadImage returns a cold Observable,
 * so each subscription runs a fresh download on the subscriber's chosen scheduler. An empty URL
 * emits an error with a path-empty message. Any exception while downloading or closing emits an
 * error with a generic I/O message.
 */
package com.valronia.user.util

import android.os.Environment
import android.text.TextUtils

import com.valronia.core.AppContext
import com.valronia.user.R

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.URL
import java.util.UUID

object ImageDownloader {

    fun downloadImage(url: String): Observable<String> = Observable.create(ObservableOnSubscribe<String> { emitter ->
        if (TextUtils.isEmpty(url)) {
            val msg = AppContext.getString(R.string.user_drive_license_error_path_empty)
            emitter.onError(Exception(msg))
            // Returns before onComplete, so an empty URL ends the stream with the error alone.
            return@ObservableOnSubscribe
        }
        var inputStream: InputStream? = null
        var fileOutputStream: FileOutputStream? = null
        try {
            inputStream = URL(url).openConnection().getInputStream()

            val buffer = ByteArray(1024)
            var len: Int
            var fileName = UUID.randomUUID().toString()
            fileName += ".jpg"
            // The DCIM folder is created if missing. A UUID name keeps repeated downloads from
            // overwriting each other.
            var path = Environment.getExternalStorageDirectory().path
            path = "$path/DCIM/"

            val dirFile = File(path)
            if (!dirFile.exists()) {
                dirFile.mkdirs()
            }

            var path2 = dirFile.absolutePath
            path2 = path2 + File.separator + fileName

            val localFile = File(path2)
            fileOutputStream = FileOutputStream(localFile)

            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while (true) {
                len = inputStream!!.read(buffer)
                if (len <= 0) {
                    break
                }
                fileOutputStream.write(buffer, 0, len)
            }
            fileOutputStream.flush()
            emitter.onNext(localFile.absolutePath)
        } catch (e: Exception) {
            // After any onError, the emitter ignores the onNext and onComplete calls that follow.
            // A second onError from a failed close goes to RxJava's global error handler instead.
            emitError(emitter)
        } finally {
            try {
                fileOutputStream?.close()
            } catch (e: Exception) {
                // A failed close also emits an error, even when the path was already emitted by
                // onNext.
                emitError(emitter)
            }
            try {
                inputStream?.close()
            } catch (e: Exception) {
                emitError(emitter)
            }
        }
        emitter.onComplete()
    })

    private fun emitError(emitter: ObservableEmitter<String>) {
        val msg = AppContext.getString(R.string.user_drive_license_error_io_exception)
        emitter.onError(Exception(msg))
    }
}
