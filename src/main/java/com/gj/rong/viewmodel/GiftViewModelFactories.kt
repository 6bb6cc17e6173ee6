package com.gj.rong.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Makes the gift panel's view model for the one-to-one chat or call with toUid. */
class CallGiftPanelViewModelFactory(private val toUid: String) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = CallGiftPanelViewModel(toUid) as T
}

/** Makes the gift effects' view model for the call with toUid. */
class CallGiftPlayViewModelFactory(private val toUid: String) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = CallGiftPlayViewModel(toUid) as T
}
