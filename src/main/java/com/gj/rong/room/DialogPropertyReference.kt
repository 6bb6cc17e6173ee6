/*
 * A bound, mutable property reference to a RoomViewModel's dialog: get and set both cast the
 * stored receiver and read or write its dialog field directly.
 */
package com.gj.rong.room

import com.gj.basemodule.ui.dialog.CommonDialog
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Mutable reference to RoomViewModel's dialog property.
 */
internal class DialogPropertyReference(model: RoomViewModel) : MutablePropertyReference0Impl(
  model, RoomViewModel::class.java
  , "dialog", "getDialog()Lcom/gj/basemodule/ui/dialog/CommonDialog;"
  , 0
) {
  override fun get(): Any? {
    return (receiver as RoomViewModel).dialog
  }

  /**
   * The assigned value must be a CommonDialog, because the cast fails on anything else.
   */
  override fun set(value: Any?) {
    (receiver as RoomViewModel).dialog = value as CommonDialog
  }
}
