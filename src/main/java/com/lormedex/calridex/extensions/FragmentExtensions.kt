/*
 * Adds or replaces fragments through this fragment's childFragmentManager, so they are nested
 * inside it. Each helper builds one transaction with the private performTransaction and commits it
 * at once.
 */
package com.lormedex.calridex.extensions

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

fun Fragment.addFragmentToFragment(fragment: Fragment, tag: String) =
        childFragmentManager.performTransaction { add(fragment, tag) }

fun Fragment.replaceFragmentInFragment(fragment: Fragment, @IdRes frameId: Int) =
        childFragmentManager.performTransaction { replace(frameId, fragment) }

private inline fun FragmentManager.performTransaction(action: FragmentTransaction.() -> Unit) {
    beginTransaction().apply {
        action()
    }.commit()
}
