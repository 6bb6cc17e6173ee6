package com.gj.rong.room

import com.gj.basemodule.ui.dialog.NormalDialog
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Mutable reference to RoomViewModel's dialog property; reads and writes go through the static
 * access helpers.
 */
internal class DialogPropertyReference(model: RoomViewModel) : MutablePropertyReference0Impl(
  model, RoomViewModel::class.java
  , "dialog", "getDialog()Lcom/gj/basemodule/ui/dialog/NormalDialog;"
  , 0
) {
  override fun get(): Any? {
    return RoomViewModel.accessGetDialog(receiver as RoomViewModel)
  }

  override fun set(value: Any?) {
    RoomViewModel.accessSetDialog(
      receiver as RoomViewModel,
      value as NormalDialog?
    )
  }
}
