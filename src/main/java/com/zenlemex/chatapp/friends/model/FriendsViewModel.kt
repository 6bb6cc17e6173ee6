package com.zenlemex.chatapp.friends.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenlemex.chatapp.repository.UserRepository
import io.reactivex.disposables.Disposable

/** The friends tab's video-date card: who is waiting, loaded when the tab is made. */
class FriendsViewModel : ViewModel() {
    val checkVideoSpeedList = MutableLiveData<VideoSpeedList>()
    private val load: Disposable = UserRepository.getInstance().checkVideoMatch()
        .subscribe({ checkVideoSpeedList.value = VideoSpeedList(it.picList, it.free) }, {})

    override fun onCleared() = load.dispose()
}
