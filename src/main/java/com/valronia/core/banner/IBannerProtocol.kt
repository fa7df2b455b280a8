package com.valronia.core.banner

/**
 * An item a banner can show: its picture address.
 */
interface IBannerProtocol {
    fun getBannerImageUrl(): String?
}
