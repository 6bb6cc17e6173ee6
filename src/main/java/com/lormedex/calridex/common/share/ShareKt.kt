package com.lormedex.calridex.common.share

import android.content.Context
import com.lormedex.calridex.R
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import tv.zenlemex.core.util.CoreUtils

private const val DEFAULT_SHARE_LINK = "http://www.share-app.example/help/app"

/**
 * Mutates and returns the same instance rather than a copy.
 */
fun ShareEntity.withDefaults(): ShareEntity = fillDefaults(this)

// Replaces empty fields with the app's default title, text, link and image url.
private fun fillDefaults(entity: ShareEntity): ShareEntity = entity.also {
    it.title = it.title.takeIf { !it.isNullOrEmpty() } ?: CoreUtils.getString(R.string.app_name)
    it.description = it.description.takeIf { !it.isNullOrEmpty() } ?: "土豪都在围观的美女直播，你还不来！"
    it.link = it.link.takeIf { !it.isNullOrEmpty() } ?: DEFAULT_SHARE_LINK
    // A null url becomes empty, which createImage treats as missing and replaces with the logo
    // drawable.
    it.imageUrl = it.imageUrl.takeIf { !it.isNullOrEmpty() } ?: ""
}

fun createImage(context: Context, shareData: ShareEntity): UMImage =
    if(shareData.imageUrl.isNullOrEmpty())  UMImage(context, R.drawable.icon_logo)
    else UMImage(context, shareData.imageUrl)

/**
 * Only these five platforms have ids; any other throws IllegalArgumentException.
 */
fun getId(umPlatform: SHARE_MEDIA): Int =
    when (umPlatform) {
        SHARE_MEDIA.WEIXIN -> 1
        SHARE_MEDIA.WEIXIN_CIRCLE -> 2
        SHARE_MEDIA.SINA -> 3
        SHARE_MEDIA.QQ -> 4
        SHARE_MEDIA.QZONE -> 5
        else -> throw IllegalArgumentException()
    }
