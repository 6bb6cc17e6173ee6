package com.gj.basemodule.model

/** Open the rank of the chat room roomId. */
class OnJump2ChatRoomRank(val roomId: String?)

/** Open the task center. */
class OnShowTaskCenterDialogEvent

/** The beauty effects' resource: where to download it. */
class SenseModel {
    var url: String? = null
}
