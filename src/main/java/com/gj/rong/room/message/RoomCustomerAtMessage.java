/*
 * Room mention message. obtain builds an outgoing text message from the current user's profile and
 * the room manager's state, the byte[] constructor rebuilds one from UTF-8 JSON, and the Parcel
 * methods copy extra and content. content, extra, fromUserId and toGroupId are inherited from
 * RoomCustomerMessage.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.rongTim.MessageTypeTag;
import com.gj.rong.room.RoomMsgManager;
import com.gj.rong.room.model.SimpleRoomData;

import java.io.UnsupportedEncodingException;

import tv.zenlemex.core.util.ActionEncoder;

/**
 * 房间@消息体
 */
@MessageTypeTag(flag = 3, value = "MF:ChatMentionMsg")
public class RoomCustomerAtMessage extends RoomCustomerMessage {

    /**
     * Empty constructor; obtain sets the fields directly after calling it.
     */
    public RoomCustomerAtMessage() {
    }

    /**
     * 构造本地发送消息
     *
     * @param content     内容
     * @param isRightOnly 为true时消息类型为2，否则为1
     * @return 消息体
     */
    public static RoomCustomerAtMessage obtain(String content, boolean isRightOnly, String roomId, SimpleRoomData roomData) {
        // The sender id comes from UserInfoConfig and the target group is roomId; the same roomId
        // is used to ask RoomMsgManager whether the user owns this room.
        RoomCustomerAtMessage message = new RoomCustomerAtMessage();
        message.fromUserId = UserInfoConfig.getInstance().id;
        message.toGroupId = roomId;
        message.content = content;
        RoomCustomExtra customExtra = new RoomCustomExtra();
        SimpleUserInfo userInfo = new SimpleUserInfo();
        userInfo.age = UserInfoConfig.getInstance().getAge();
        userInfo.headPic = UserInfoConfig.getInstance().headPic;
        userInfo.nickname = UserInfoConfig.getInstance().nickname;
        userInfo.sex = UserInfoConfig.getInstance().sex;
        userInfo.uid = UserInfoConfig.getInstance().id;
        RoomMsgManager.Companion manager = RoomMsgManager.Companion;
        userInfo.owner = manager.getInstance().isRoomOwner(roomId);
        userInfo.identity = manager.getInstance().getIdentityLevel();
        // A null roomData gives an empty family name rather than a null one.
        userInfo.familyName = null == roomData ? "" : roomData.familyName;
        userInfo.vipLevel = manager.getInstance().getVipLevel();
        userInfo.mbId = manager.getInstance().getMbId();
        userInfo.familyMedal = manager.getInstance().getFamilyMedal();
        userInfo.familyFrame = manager.getInstance().getFamilyFrame();
        RoomMessageInfo messageInfo = new RoomMessageInfo();
        // content is stored twice, on the message and in msgInfo. contentType is fixed to TxtMsg;
        // isRightOnly true gives messageType 2 and false gives 1.
        messageInfo.content = content;
        messageInfo.contentType = "TxtMsg";
        messageInfo.messageType = isRightOnly ? 2 : 1;
        customExtra.user = userInfo;
        customExtra.msgInfo = messageInfo;
        message.extra = customExtra;
        return message;
    }

    /**
     * @param data 消息byte数据，UTF-8编码的JSON
     */
    public RoomCustomerAtMessage(byte[] data) {
        // Decodes the bytes as UTF-8, parses them into a temporary instance and copies its four
        // fields onto this one. Every Java platform supports UTF-8, so the catch is not expected
        // to run; if it did, the fields would keep their defaults.
        String json;
        try {
            json = new String(data, "UTF-8");
            RoomCustomerAtMessage message = ActionEncoder.getInstance().fromJson(json, RoomCustomerAtMessage.class);
            content = message.content;
            extra = message.extra;
            fromUserId = message.fromUserId;
            toGroupId = message.toGroupId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Only extra and content are parceled, so the Parcel constructor below does not restore
     * fromUserId or toGroupId.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.extra, flags);
        dest.writeString(this.content);
    }
    protected RoomCustomerAtMessage(Parcel in) {
        this.extra = in.readParcelable(RoomCustomExtra.class.getClassLoader());
        this.content = in.readString();
    }
    public static final Parcelable.Creator<RoomCustomerAtMessage> CREATOR = new Parcelable.Creator<RoomCustomerAtMessage>() {
        @Override
        public RoomCustomerAtMessage createFromParcel(Parcel source) {
            return new RoomCustomerAtMessage(source);
        }

        @Override
        public RoomCustomerAtMessage[] newArray(int size) {
            return new RoomCustomerAtMessage[size];
        }
    };
}
