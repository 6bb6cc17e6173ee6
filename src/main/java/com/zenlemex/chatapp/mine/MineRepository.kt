package com.zenlemex.chatapp.mine

import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.network.ApiUrls
import com.gj.basemodule.network.NetworkRequester
import com.gj.basemodule.network.RequestMethod
import io.reactivex.Observable
import lib.network.core.api.request.ApiRequest
import lib.network.core.api.response.PayloadResponse

/** The signed-in user's own profile. */
class MineRepository private constructor() : NetworkRequester() {

    private class InfoRequest(
        @JvmField val nickname: String?, @JvmField val sex: Int, @JvmField val headPic: String?,
        @JvmField val birthday: String?, @JvmField val signature: String?
    ) : ApiRequest()

    /**
     * Changes the profile (null fields stay as they are) through the make-friends path (mf) or the
     * account one; the stored profile follows once the server has it.
     */
    fun updateUserInfo(nickname: String?, sex: Int, headPic: String?, birthday: String?, signature: String?, mf: Boolean): Observable<PayloadResponse> {
        val path = if (mf) ApiUrls.userUpdateInfo else ApiUrls.updateInfo
        return requestPayload(path, RequestMethod.POST) {
            InfoRequest(nickname, sex, headPic, birthday, signature).apply { url = ApiUrls.serverUrl(path) }
        }.doOnNext {
            val user = UserInfoConfig.getInstance()
            nickname?.let { user.nickname = it }
            headPic?.let { user.headPic = it }
            birthday?.let { user.birthday = it }
            user.sex = sex
            UserInfoConfig.save(user)
        }
    }

    companion object {
        private val instance = MineRepository()

        @JvmStatic
        fun getInstance() = instance
    }
}
