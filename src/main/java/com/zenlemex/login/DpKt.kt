package com.zenlemex.login

import me.jessyan.autosize.utils.AutoSizeUtils as DensityUtil
import tv.zenlemex.core.util.CoreUtils

/**
 * Converts to pixels on every read, using CoreUtils' context.
 */
inline val Number.dp
    get() = DensityUtil.dp2px(CoreUtils.getContext(), this.toFloat())
