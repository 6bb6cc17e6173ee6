/*
 * Base for shareable content: the constructor fills defaults into the given entity, and subclasses
 * read two lazily built Umeng media objects from it.
 */
package com.lormedex.calridex.common.share

import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import tv.zenlemex.core.util.CoreUtils

abstract class ShareContent(shareData: ShareEntity) : Shareable {
    protected var shareData: ShareEntity = shareData.withDefaults()

    /**
     * Built on first access from the then-current shareData; reassigning shareData afterwards does
     * not rebuild it.
     */
    protected val web: UMWeb by lazy {
        UMWeb(shareData.link).apply {
            title = shareData.title
            setThumb(createImage(CoreUtils.getContext(), shareData))
            description = shareData.description
        }
    }

    protected val image: UMImage? by lazy {
        when {
            shareData.image == null -> null
            else -> UMImage(CoreUtils.getContext(), shareData.image).apply {
                compressStyle = UMImage.CompressStyle.QUALITY
            }
        }
    }
}
