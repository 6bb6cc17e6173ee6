package com.lormedex.calridex.model

/** A tag of an audio live room; isSelected marks the one picked in the tag picker. */
class AudioTag(val name: String) {
    var isSelected = false
}
