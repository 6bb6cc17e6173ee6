/*
 * Holds a single process-wide record of the room the user is in and the user's own standing in it,
 * and keeps a local database store of messages that mention the user. setRoomData fills the room
 * and the per-user fields, which the getters and role checks then read. recordAtMessage stores
 * each qualifying mention under the group ID and the current user's ID, and notifies registered
 * listeners. getMessages, hasMessages, deleteMessages and exitRoom read or clear those stored
 * rows, keyed by room ID and the current user's ID.
 */
package com.gj.rong.room

import lib.android.base.log.Logger
import chat.event.model.ExitRoomEvent
import com.gj.basemodule.db.AppDatabase
import com.gj.basemodule.db.model.MessageEntity
import com.gj.basemodule.model.UserInfoConfig
import com.gj.rong.rongTim.MessageContent
import com.gj.rong.room.message.RoomCustomerAtMessage
import com.gj.rong.room.model.SimpleRoomData
import com.tencent.imsdk.v2.V2TIMMessage
import org.greenrobot.eventbus.EventBus

class RoomMsgManager private constructor() {
  private var vipLevel = 0
  private var mbId = 0
  /**
   * Starts at 3 and is replaced by setRoomData or setIdentity, but getIdentityLevel reads it only
   * in rooms that pass the isFid check.
   */
  private var identity = 3

  //自己家族勋章
  private var familyMedal: String? = null

  //自己家族头像框
  private var familyFrame: String? = null
  /**
   * Created on the first addOnNewMsgListener call, so it stays null until a listener is added.
   */
  private var onNewAtMsgListeners: MutableList<MessageListener>? = null


  /**
   * 6 (a visitor's) when no room is set.
   */
  fun getIdentityLevel(): Int {

    // outside isFid rooms the level is always 6
    return if (UserInfoConfig.getInstance().isFid(roomData?.roomId))
        this.identity else
        6
  }


  fun addOnNewMsgListener(listener: MessageListener) {
    Logger.info("RoomMsgManager", "addOnNewMsgListener $listener")
    // The list is created lazily, and adding the same listener twice registers it twice.
    if (onNewAtMsgListeners == null) {
      onNewAtMsgListeners =
        ArrayList()
    }
    onNewAtMsgListeners!!.add(listener)
  }

  fun deleteMessages(roomId: String?, userId: String?) {
    if (!roomId.isNullOrEmpty() && !userId.isNullOrEmpty()) {
      AppDatabase.getAppDataBase().messageDao().deleteMessages(roomId, userId)


    }
  }

  /**
   * Returns null for a null room ID; otherwise it returns the current user's stored rows with the
   * query's order reversed.
   */
  fun getMessages(roomId: String?): MutableList<MessageEntity>? {
    if (roomId == null) {
      return null
    }

    val list = AppDatabase.getAppDataBase().messageDao().queryMessages(roomId, UserInfoConfig.getInstance().id)
    if (!list.isNullOrEmpty()) {
      list.reverse()
    }
    return list
  }

  fun getRoomData(): SimpleRoomData? {
    return roomData
  }

  fun getMbId(): Int {
    return mbId
  }

  fun getVipLevel(): Int {
    return vipLevel
  }

  fun getFamilyFrame(): String? {
    return familyFrame
  }

  fun getFamilyMedal(): String? {
    return familyMedal
  }

  fun setIdentity(identity_: Int) {
    this.identity = identity_
  }

  fun setMbId(mbId_: Int) {
    this.mbId = mbId_
  }

  fun setVipLevel(vipLevel_: Int) {
    this.vipLevel = vipLevel_
  }

  /**
   * Only the room set by setRoomData counts, so asking about any other room ID gives false even
   * for its real owner.
   */
  fun isOwnerOrAdmin(roomId: String?): Boolean {
    if (roomData == null) {
      return false
    }
    if (roomData!!.roomId != roomId) {
      return false
    }
    try {
      if (roomData != null) {
        if (roomData!!.owner
          || roomData!!.adminUids.contains(UserInfoConfig.getInstance().id)
        ) {
          return true
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
    return false
  }

  fun hasMessages(groupId: String?): Boolean {
    if (groupId.isNullOrEmpty()) return false

    // The elapsed time of the query is logged only for diagnostics and has no effect on the
    // result.
    val startTime = System.currentTimeMillis()

    val records = AppDatabase.getAppDataBase().messageDao().queryMessages(groupId, UserInfoConfig.getInstance().id)

    val endTime = System.currentTimeMillis()

    Logger.info("RoomMsgManager", "find time is ${endTime - startTime}ms")

    return if (records != null) {
      return !records.isEmpty()

    } else {
      false
    }
  }

  fun isRoomOwner(roomId: String?): Boolean {
    if (roomData == null) return false
    if (roomData!!.roomId != roomId) return false


    return roomData!!.owner


  }


  fun isOfficialRoom(): Boolean {
    // This requires a room to be set and a numeric room ID; for example, "10000" gives true and
    // "9999" gives false.
    val roomId = getRoomData()?.roomId!!.toLong()

    return roomId >= 10000
  }

  fun isRoomFlagged(): Boolean {
    val roomData = getRoomData() ?: return false

    return roomData.signed
  }

  /**
   * Only the room is cleared; identity, vipLevel, mbId and the family fields keep their last
   * values.
   */
  fun clearRoomData() {
    roomData = null
  }

  /**
   * The exit event is posted before the current user's stored mentions for targetId are deleted,
   * and a null targetId does nothing.
   */
  fun exitRoom(targetId: String?) {
    if (targetId != null) {
      EventBus.getDefault().post(ExitRoomEvent())

      AppDatabase.getAppDataBase().messageDao().deleteMessages(targetId, UserInfoConfig.getInstance().id)
    }
  }

  fun removeOnNewMsgListener(listener: MessageListener) {
    Logger.info("RoomMsgManager", "removeNewMsgListener $listener")
    onNewAtMsgListeners?.remove(listener)
  }

  /**
   * These per-user values are copied from the room, so a later setIdentity, setMbId or setVipLevel
   * call overrides them until the next setRoomData.
   */
  fun setRoomData(roomData: SimpleRoomData) {
    this.roomData = roomData
    identity = roomData.identity
    vipLevel = roomData.vipLevel
    mbId = roomData.mbId
    familyMedal = roomData.myFamilyMedal
    familyFrame = roomData.myFamilyFrame
  }

  /**
   * Stores a group message that mentions this user (a link to the user among its jumps), unless the
   * user sent it, and tells the listeners.
   */
  fun recordAtMessage(message: V2TIMMessage, content: MessageContent) {
    val me = UserInfoConfig.getInstance().id
    val jumps = (content as? RoomCustomerAtMessage)?.extra?.msgInfo?.jumps
    // For example, a self-sent message, a message without a group, or a message whose jumps lack
    // the user's uid is skipped, as is content that is not a RoomCustomerAtMessage.
    if (message.groupID == null || message.isSelf || jumps?.any { it.uid == me } != true) return
    val entity = MessageEntity()
    entity.roomId = message.groupID
    entity.userId = me
    entity.msgId = message.msgID
    entity.senderName = content.extra.user?.nickname
    entity.time = message.timestamp
    AppDatabase.getAppDataBase().messageDao().insert(entity)
    // The listeners are iterated over a copy, so a listener may remove itself during onNewMessage
    // without disturbing the loop.
    onNewAtMsgListeners?.toList()?.forEach { it.onNewMessage(entity) }
  }

  interface MessageListener {
    fun onNewMessage(message: MessageEntity)
  }

  companion object {
    const val TAG = "RoomMsgManager"

    /**
     * The nested Holder object creates the one RoomMsgManager the first time the companion is
     * initialised, and getInstance always returns that same object.
     */
    private val instance = Holder.holder

    fun getInstance(): RoomMsgManager {
      return instance
    }


  }

  private var roomData: SimpleRoomData? = null

  private object Holder {
    val holder = RoomMsgManager()
  }
}
