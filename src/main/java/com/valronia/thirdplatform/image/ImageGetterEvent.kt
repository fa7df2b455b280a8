/*
 * Carries a picker result from ImageGetterActivity to ImageGetter over EventBus, matched by tag,
 * with the picked path (nullable) and upload file name.
 */
package com.valronia.thirdplatform.image

data class ImageGetterEvent(val eventType: Int,
                            val imagePath: String?,
                            val tag: String,
                            val fileName: String) {

    companion object {

        fun create(eventType: Int, imagePath: String?, tag: String, fileName: String): ImageGetterEvent {
            return ImageGetterEvent(eventType = eventType, imagePath = imagePath, tag = tag, fileName = fileName)
        }
    }
}
