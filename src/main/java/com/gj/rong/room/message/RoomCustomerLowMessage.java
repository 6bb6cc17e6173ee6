/*
 * Plain room chat message that can also act as a live-start share. obtainOpenLiveMsg builds the
 * share form, and isOpenLiveMsg recognises it by the presence of msgInfo and liveShare. The byte[]
 * and Parcel constructors rebuild messages from UTF-8 JSON or from a parcel.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.rongTim.MessageTypeTag;

import java.io.UnsupportedEncodingException;

import tv.zenlemex.core.util.ActionEncoder;

/**
 * 房间普通消息体
 */
@MessageTypeTag(flag = 3, value = "MF:ChatCommonMsg")
public class RoomCustomerLowMessage extends RoomCustomerMessage{

    public RoomCustomerLowMessage() {
    }

    /**
     * Builds a message with empty content whose text sits in msgInfo (messageType 1) and whose
     * liveShare holds jumpKey, the parsed room id and the type. rid must be a decimal int string:
     * "123" becomes 123, while null or "12a" makes Integer.parseInt throw NumberFormatException.
     */
    public static RoomCustomerMessage obtainOpenLiveMsg(String roomId, SimpleUserInfo userInfo, String rid, int type, String previewText, String jumpKey) {
        RoomCustomerMessage message = new RoomCustomerLowMessage();
        message.fromUserId = UserInfoConfig.getInstance().id;
        message.toGroupId = roomId;
        message.content = "";
        RoomCustomExtra customExtra = new RoomCustomExtra();
        RoomMessageInfo messageInfo = new RoomMessageInfo();
        messageInfo.messageType = 1;
        messageInfo.content = previewText;
        FamilyLiveShare familyLiveShare = new FamilyLiveShare(jumpKey, Integer.parseInt(rid), type);
        customExtra.user = userInfo;
        customExtra.msgInfo = messageInfo;
        customExtra.liveShare = familyLiveShare;
        message.extra = customExtra;
        return message;
    }

    /**
     * 是否是开播消息
     * @return true开播消息，其他公屏消息
     */
    @Override
    public boolean isOpenLiveMsg() {
        // True only when extra, msgInfo and liveShare are all non-null, which every
        // obtainOpenLiveMsg result satisfies. Checking extra first prevents a
        // NullPointerException.
        return extra != null && extra.msgInfo != null && extra.liveShare != null ;
    }
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * As in the mention message, only extra and content are parceled, so fromUserId and toGroupId
     * are not carried across.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(extra, flags);
        dest.writeString(content);
    }

    protected RoomCustomerLowMessage(Parcel in) {
        this.extra = in.readParcelable(RoomCustomExtra.class.getClassLoader());
        this.content = in.readString();
    }
    public static final Parcelable.Creator<RoomCustomerLowMessage> CREATOR = new Parcelable.Creator<RoomCustomerLowMessage>() {
        @Override
        public RoomCustomerLowMessage createFromParcel(Parcel source) {
            return new RoomCustomerLowMessage(source);
        }
        @Override
        public RoomCustomerLowMessage[]newArray(int size) {
            return new RoomCustomerLowMessage[size];
        }
    };
    /**
     * @param data 消息byte数据，UTF-8编码的JSON
     */
    public RoomCustomerLowMessage(byte[] data) {
        // Uses the same decode-and-copy steps as the mention message: the JSON is parsed into a
        // temporary RoomCustomerLowMessage and its four fields are copied onto this one.
        String json;
        try {
            json = new String(data, "UTF-8");
            RoomCustomerMessage message = ActionEncoder.getInstance().fromJson(json, RoomCustomerLowMessage.class);
            content = message.content;
            extra = message.extra;
            fromUserId = message.fromUserId;
            toGroupId = message.toGroupId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
