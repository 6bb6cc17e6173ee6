package com.zenlemex.login

import me.jessyan.autosize.utils.AutoSizeUtils
import tv.zenlemex.core.util.CoreUtils

/**
 * Converts to pixels on every read, using CoreUtils' context.
 */
inline val Number.dp
    get() = AutoSizeUtils.dp2px(CoreUtils.getContext(), this.toFloat())
