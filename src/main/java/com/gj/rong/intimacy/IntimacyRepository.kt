/*
 * Fetches intimacy records from the shared IM repository, either singly or as a list.
 */
package com.gj.rong.intimacy

import chat.event.repository.IMRepository
import com.gj.basemodule.db.model.IntimacyEntity
import com.gj.rong.conversations.convert
import io.reactivex.Observable

class IntimacyRepository {

    fun fetchIntimacy(uid: String): Observable<IntimacyEntity> {
        // Keeps only the first entity of each emitted list; an empty list ends the stream with an
        // error.
        return IMRepository.getInstance().getIntimacy(convert(uid))
            .map { it[0] }
    }

    /**
     * 获取亲密度
     * @param uids 对方id列表
     */
    fun fetchIntimacyList(uids: List<String>): Observable<List<IntimacyEntity>> {
        return IMRepository.getInstance().getIntimacy(convert(uids))
    }
}
