package com.valronia.thirdplatform.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream

/**
 * Scales the image at [src] down so its longer side is at most [maxSize] pixels and writes it as
 * a JPEG to [dst] (which may be the same file). A smaller image is only re-encoded.
 */
class ImageCompressor(private val src: String, private val dst: String, private val maxSize: Int) : Runnable {

    override fun run() {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(src, bounds)
        val longer = maxOf(bounds.outWidth, bounds.outHeight)
        if (longer <= 0) return
        var sample = 1
        while (longer / (sample * 2) >= maxSize) {
            sample *= 2
        }
        val decoded = BitmapFactory.decodeFile(src, BitmapFactory.Options().apply { inSampleSize = sample }) ?: return
        val scale = minOf(1f, maxSize.toFloat() / maxOf(decoded.width, decoded.height))
        val bitmap = if (scale < 1f) {
            Bitmap.createScaledBitmap(decoded, (decoded.width * scale).toInt().coerceAtLeast(1),
                    (decoded.height * scale).toInt().coerceAtLeast(1), true)
        } else decoded
        FileOutputStream(File(dst)).use { bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }
    }

    companion object {
        private const val QUALITY = 85
    }
}
