/*
 * Helpers that let an activity add or replace fragments through its support fragment manager, and
 * install a toolbar as its action bar. Each fragment helper builds one transaction with the
 * private performTransaction and commits it at once.
 */
package com.lormedex.calridex.extensions

import androidx.annotation.IdRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

fun AppCompatActivity.addFragmentToActivity(fragment: Fragment, tag: String) =
        supportFragmentManager.performTransaction { add(fragment, tag) }

fun AppCompatActivity.replaceFragmentInActivity(fragment: Fragment, @IdRes frameId: Int) =
        supportFragmentManager.performTransaction { replace(frameId, fragment) }

fun AppCompatActivity.setupActionBar(@IdRes toolbarId: Int, action: ActionBar.() -> Unit) {
    setSupportActionBar(findViewById(toolbarId))
    // The configuration block runs only if setting the toolbar left a non-null supportActionBar.
    supportActionBar?.run {
        action()
    }
}

/**
 * commit() schedules the transaction rather than running it synchronously.
 */
private inline fun FragmentManager.performTransaction(action: FragmentTransaction.() -> Unit) {
    beginTransaction().apply {
        action()
    }.commit()
}
