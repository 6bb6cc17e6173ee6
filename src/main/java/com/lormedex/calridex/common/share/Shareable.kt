package com.lormedex.calridex.common.share

/** Content that the share panel can send to a platform. */
interface Shareable
