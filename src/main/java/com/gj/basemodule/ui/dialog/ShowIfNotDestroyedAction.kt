/*
 * Function object that shows an AbstractDialog in the given manager unless the dialog is marked
 * destroyed.
 */
package com.gj.basemodule.ui.dialog

import androidx.fragment.app.FragmentManager

internal class ShowIfNotDestroyedAction(
    private val dialog: AbstractDialog,
    private val manager: FragmentManager,
    private val tag: String?
) : () -> Unit {
    override fun invoke() {
        if (!dialog.isDestroyDialog()) {
            dialog.show(manager, tag)
        }
    }
}
