/*
 * Stands in for MultiType 3.x's Items (me.drakeet.multitype), which the served MultiType 4 no longer has:
 * the adapter's item list.
 */
package com.drakeet.multitype

typealias Items = ArrayList<Any>
