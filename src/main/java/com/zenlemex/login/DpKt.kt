package com.zenlemex.login

import me.jessyan.autosize.utils.AutoSizeUtils as DensityUtil
import tv.zenlemex.core.util.AppUtils

/**
 * Converts to pixels on every read, using AppUtils' context.
 */
inline val Number.dp
    get() = DensityUtil.dp2px(AppUtils.getContext(), this.toFloat())
