/*
 * Carries a room chat message as UTF-8 JSON: encode serializes the object after turning [/uHEX]
 * tokens in content into characters, and the byte[] constructor parses such JSON back and copies
 * its fields. Static factories set fromUserId to the current user's id and build a
 * RoomCustomExtra. Its RoomMessageInfo, gift, red-package or animation part marks the kind of
 * message. The is...Msg checks read those parts back, and getConversationShow uses them to pick a
 * one-line preview. The same four fields also travel through a Parcel, written and read in one
 * fixed order.
 */
package com.gj.rong.room.message;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import common.res.base.R;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.rongTim.MessageTypeTag;
import com.gj.rong.room.RoomMsgManager;
import com.gj.rong.room.model.SimpleRoomData;
import com.google.gson.annotations.SerializedName;

import lib.android.base.log.Logger;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.zenlemex.core.util.ActionEncoder;
import tv.zenlemex.core.util.CoreUtils;

/**
 * 房间内相关的自定义消息
 */
@MessageTypeTag(value = "MF:ChatMsg",flag = 3)
public class RoomCustomerMessage extends MessageContent {

    /**
     * Holds the type-specific payload; every is...Msg check returns false while it is null.
     */
    @SerializedName("extra")
    protected RoomCustomExtra extra;

    /**
     * Top-level text, empty in every factory here. encode rewrites it in place, so after encode it
     * holds the converted characters instead of the tokens.
     */
    protected String content;

    @SerializedName("fromUserId")
    public String fromUserId;

    @SerializedName("toGroupId")
    public String toGroupId;

    public RoomCustomerMessage() {
    }

    /**
     * Parses UTF-8 JSON with ActionEncoder and copies the four fields from the parsed copy. If the
     * UTF-8 decode throws, the stack trace is printed and all fields stay null.
     */
    public RoomCustomerMessage(byte[] data) {
        try {
            String jsonStr = new String(data, "UTF-8");
            RoomCustomerMessage model = ActionEncoder.getInstance().fromJson(jsonStr, RoomCustomerMessage.class);
            content = model.content;
            extra = model.extra;

            fromUserId = model.fromUserId;
            toGroupId = model.toGroupId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gift message: messageType 3 together with a non-null giftInfo is what isGiftMsg looks for,
     * and getConversationShow tests for gifts before any other kind. The sender profile comes from
     * the caller, not from UserInfoConfig.
     */
    public static RoomCustomerMessage obtainGiftMsg(String toGroupId, RoomGiftInfo giftInfo, SimpleUserInfo user, SimpleUserInfo toUser) {
		RoomCustomerMessage message = new RoomCustomerMessage();
		message.fromUserId = UserInfoConfig.getInstance().id;
		message.toGroupId = toGroupId;
		message.content = "";
		RoomCustomExtra extra = new RoomCustomExtra();
		RoomMessageInfo msgInfo = new RoomMessageInfo();
		msgInfo.messageType = 3;
		extra.user = user;
		extra.msgInfo = msgInfo;
		extra.giftInfo = giftInfo;
		extra.toUser = toUser;
		message.extra = extra;
		return message;
	}

	/**
	 * Red-package message: messageType 1 plus extra.redPackage. It shares type 1 with image and
	 * text messages, so isRedPackageMsg tells it apart only by the redPackage object. No imageUri
	 * is set, so isImgMsg returns false for it.
	 */
	public static RoomCustomerMessage obtainRedPackageMsg(String toGroupId, SimpleUserInfo userInfo, int sendRedPackageId,long sendRedPackageCoin,String sendRedPackageTitle) {
		RoomCustomerMessage roomMsg = new RoomCustomerMessage();
		roomMsg.fromUserId = UserInfoConfig.getInstance().id;
		roomMsg.toGroupId = toGroupId;
		roomMsg.content = "";
		RoomCustomExtra extra = new RoomCustomExtra();
		RoomMessageInfo msgInfo = new RoomMessageInfo();
		RedPackageInfo redPackageInfo = new RedPackageInfo();
		msgInfo.messageType = 1;
		msgInfo.content = "";
		redPackageInfo.coinAmount = sendRedPackageCoin;
		redPackageInfo.packageId = sendRedPackageId;
		redPackageInfo.title = sendRedPackageTitle;
		extra.user = userInfo;
		extra.msgInfo = msgInfo;
		extra.redPackage = redPackageInfo;
		roomMsg.extra = extra;
		return roomMsg;
	}


    /**
     * Game or animation message: the caller supplies msgInfo and animation, while the sender
     * profile is built from UserInfoConfig and RoomMsgManager. A null roomData gives an empty
     * familyName.
     */
    public static RoomCustomerMessage obtainRoomGameGifMsg(String toGroupId, RoomMessageInfo msgInfo, RoomAnimation animation, SimpleRoomData roomData) {
        RoomCustomerMessage message = new RoomCustomerMessage();
        message.fromUserId = UserInfoConfig.getInstance().id;
        message.toGroupId = toGroupId;
		message.content = "";
		RoomCustomExtra extra = new RoomCustomExtra();
		SimpleUserInfo user = new SimpleUserInfo();
		user.age = UserInfoConfig.getInstance().getAge();
		user.headPic = UserInfoConfig.getInstance().headPic;
		user.nickname = UserInfoConfig.getInstance().nickname;
		user.sex = UserInfoConfig.getInstance().sex;
		user.uid = UserInfoConfig.getInstance().id;
		user.identity = RoomMsgManager.Companion.getInstance().getIdentityLevel();
		user.familyName = roomData != null ? roomData.familyName : "";
		user.vipLevel = RoomMsgManager.Companion.getInstance().getVipLevel();
		user.mbId = RoomMsgManager.Companion.getInstance().getMbId();
		user.familyFrame = RoomMsgManager.Companion.getInstance().getFamilyFrame();
		user.familyMedal = RoomMsgManager.Companion.getInstance().getFamilyMedal();
		extra.user = user;
		extra.msgInfo = msgInfo;
		extra.animation = animation;
		message.extra = extra;
		return message;
	}

	/**
	 * The caption goes into msgInfo.content; the top-level content is empty.
	 */
	public static RoomCustomerMessage obtainTimImageMsg(String url, String content, SimpleRoomData roomData) {
		RoomCustomerMessage message = new RoomCustomerMessage();
		message.fromUserId = UserInfoConfig.getInstance().id;
		// A null roomData leaves toGroupId null and familyName empty rather than failing.
		message.toGroupId = roomData == null ? null : roomData.roomId;
		message.content = "";
		RoomCustomExtra extra = new RoomCustomExtra();
		SimpleUserInfo user = new SimpleUserInfo();
		user.age = UserInfoConfig.getInstance().getAge();
		user.headPic = UserInfoConfig.getInstance().headPic;
		user.nickname = UserInfoConfig.getInstance().nickname;
		user.sex = UserInfoConfig.getInstance().sex;
		user.uid = UserInfoConfig.getInstance().id;
		user.identity = RoomMsgManager.Companion.getInstance().getIdentityLevel();
		user.familyName = roomData == null ? "" : roomData.familyName;
		user.vipLevel = RoomMsgManager.Companion.getInstance().getVipLevel();
		user.mbId = RoomMsgManager.Companion.getInstance().getMbId();
		user.familyFrame = RoomMsgManager.Companion.getInstance().getFamilyFrame();
		user.familyMedal = RoomMsgManager.Companion.getInstance().getFamilyMedal();
		RoomMessageInfo msgInfo = new RoomMessageInfo();
		msgInfo.messageType = 1;
		msgInfo.imageUri = url;
		msgInfo.content = content;
        // An empty or null caption marks a plain image (ImgMsg); any caption marks it EmoMsg. Both
        // values make isImageMsg true.
        if (TextUtils.isEmpty(content)) {
            msgInfo.contentType = "ImgMsg";
        } else {
            msgInfo.contentType = "EmoMsg";
        }
        extra.user = user;
		extra.msgInfo = msgInfo;
		message.extra = extra;
		return message;
	}

	/**
	 * Decides by contentType only, so an ImgMsg or EmoMsg message counts as an image even without
	 * imageUri; getConversationShow uses this check, not isImgMsg.
	 */
	private boolean isImageMsg(){
		if (extra != null && extra.msgInfo != null && ("ImgMsg".equals(extra.msgInfo.contentType) || "EmoMsg".equals(extra.msgInfo.contentType))) {
			return true;
		}
		return false;
	}

	/**
	 * Decides by messageType 1 and a non-empty imageUri, ignoring contentType.
	 */
	public boolean isImgMsg(){
		if (extra != null && extra.msgInfo != null  && extra.msgInfo.messageType == 1 && extra.msgInfo.imageUri != null && !extra.msgInfo.imageUri.isEmpty()) {
			return true;
		}
		return false;
	}

	public boolean isGiftMsg(){
		if (extra != null && extra.msgInfo != null && extra.msgInfo.messageType == 3 && extra.giftInfo != null) {
			return true;
		}
		return false;
	}

	public boolean isRedPackageMsg(){
		if (extra != null && extra.msgInfo != null && extra.msgInfo.messageType == 1 && extra.redPackage != null) {
			return true;
		}
		return false;
	}

	/**
	 * True for a TxtMsg whose jumps list has at least one entry.
	 */
	public boolean isAtMsg(){
		if (extra != null && extra.msgInfo != null && "TxtMsg".equals(extra.msgInfo.contentType) && (extra.msgInfo.jumps != null && extra.msgInfo.jumps.size() > 0)) {
			return true;
		}
		return false;
	}

	public boolean isOpenLiveMsg(){
		if (extra != null && extra.msgInfo != null && extra.liveShare != null) {
			return true;
		}
		return false;
	}

	/**
	 * Builds the conversation-list preview. A red "[有人@我]" prefix is added when RoomMsgManager
	 * reports messages for targetId. The next branch depends on whether senderUserId is the
	 * current user: on the own side the text stands alone, on the other side the sender's nickname
	 * and a full-width colon go in front. Checks run in the order gift, image, red package, live
	 * share, then plain text, and the first match wins. Example: a gift named Rose from Amy gives
	 * "Amy：送出[Rose]", and from oneself "送出[Rose]".
	 */
	public CharSequence getConversationShow(String targetId, String senderUserId) {
		SpannableStringBuilder builder = new SpannableStringBuilder();

		if(!TextUtils.isEmpty(targetId) && RoomMsgManager.Companion.getInstance().hasMessages(targetId)){
			SpannableString annoStr = new SpannableString("[有人@我]");
			annoStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FA5644")), 0, annoStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			builder.append(annoStr);
		}

		if (TextUtils.equals(UserInfoConfig.getInstance().id, senderUserId)) {
			Logger.d("TAG","getConversationShow: ------己方发出------");
			if(isGiftMsg()){
				builder.append("送出["+getGiftName()+"]");
			} else if(isImageMsg()){
				builder.append(CoreUtils.getString(R.string.image_message_label));
			} else if(isRedPackageMsg()){
				// The own side uses the current user's nickname, not extra.user. Example:
				// coinAmount 100 gives "<nickname>派发了[100钻石红包]".
				builder.append(UserInfoConfig.getInstance().nickname+"派发了["+extra.redPackage.coinAmount+"钻石红包]");
			} else if (isOpenLiveMsg()) {
				// Only types 1 and 2 have a label. Any other value appends nothing after the
				// optional prefix.
				if (extra.liveShare.type == 1) {
					builder.append(CoreUtils.getString(R.string.live_share_type_one));
				} else if (extra.liveShare.type == 2) {
					builder.append(CoreUtils.getString(R.string.live_share_type_two));
				}
			} else {
				builder.append(extra != null && extra.msgInfo != null ? extra.msgInfo.getDisplayContent() : "");
			}
		} else {
			Logger.d("TAG","getConversationShow: ------对方发出------");
			String nickName = getNickname();
			if(isGiftMsg()){
				builder.append(nickName+"："+"送出["+getGiftName()+"]");
			} else if(isImageMsg()){
				builder.append(nickName+"："+CoreUtils.getString(R.string.image_message_label));
			} else if(isRedPackageMsg()){
				// Unlike the other branches on this side, no colon goes between the nickname and
				// the text.
				builder.append(nickName+"派发了["+extra.redPackage.coinAmount+"钻石红包]");
			} else if (isOpenLiveMsg()) {
				if (extra.liveShare.type == 1) {
					builder.append(nickName+"："+CoreUtils.getString(R.string.live_share_type_one));
				} else if (extra.liveShare.type == 2) {
					builder.append(nickName+"："+CoreUtils.getString(R.string.live_share_type_two));
				}
			}else {
				builder.append(nickName+"：").append(extra != null && extra.msgInfo != null ? extra.msgInfo.getDisplayContent() : "");
			}
		}
		return builder;
	}

	/**
	 * Falls back to an empty string when extra, the user or the nickname is missing, so the
	 * preview never shows the word null for the sender.
	 */
	private String getNickname(){
    	if (extra != null && extra.user !=null && extra.user.nickname != null) {
    		return extra.user.nickname;
		}
		return "";
	}

    /**
     * Returns an empty string only when extra or giftInfo is absent; otherwise returns giftName as
     * stored.
     */
    public String getGiftName(){
    	if (extra != null && extra.giftInfo != null) {
    		return extra.giftInfo.giftName;
		}
		return "";
    }

	/**
	 * Converts the emotion tokens in content and stores the result back in content. It then
	 * serializes the whole object to JSON and returns its UTF-8 bytes, or null if that encoding
	 * throws.
	 */
	@Override
	public byte[] encode() {
		String jsonStr = "";
		this.content = getEmotion(this.content);
		jsonStr = ActionEncoder.getInstance().toJson(this);
		try {
			return jsonStr.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Replaces each [/uHEX] token with the Unicode code point its hex digits give, and copies text
	 * outside tokens as is. Example: "hi[/u41]" becomes "hiA", and a code point above 0xFFFF such
	 * as 1F600 becomes two chars. The argument must be non-null. Hex too large for an int makes
	 * parseInt throw, and a value above 0x10FFFF makes toChars throw.
	 */
	protected String getEmotion(String content) {
		Pattern pattern = Pattern.compile("\\[/u([0-9A-Fa-f]+)]");
		Matcher matcher = pattern.matcher(content);
		StringBuffer sb = new StringBuffer();
		String hex;
		while (matcher.find()) {
			hex = matcher.group(1);
			matcher.appendReplacement(sb, String.valueOf(Character.toChars(Integer.parseInt(hex, 16))));
		}

		matcher.appendTail(sb);
		return sb.toString();
	}

	public RoomCustomExtra getExtra() {
		return extra;
	}

	public String getContent() {
		return content;
	}

	@Override
	public String toString() {
		return "RoomCustomerMessage{" +
				"extra=" + extra +
				", content='" + content + '\'' +
				", fromUserId='" + fromUserId + '\'' +
				", toGroupId='" + toGroupId + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order here must match the Parcel constructor: extra, content, fromUserId, toGroupId.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.extra, flags);
		dest.writeString(this.content);
		dest.writeString(this.fromUserId);
		dest.writeString(this.toGroupId);
	}

	protected RoomCustomerMessage(Parcel in) {
		this.extra = in.readParcelable(RoomCustomExtra.class.getClassLoader());
		this.content = in.readString();
		this.fromUserId = in.readString();
		this.toGroupId = in.readString();
	}

	public static final Parcelable.Creator<RoomCustomerMessage> CREATOR = new Parcelable.Creator<RoomCustomerMessage>() {
		@Override
		public RoomCustomerMessage createFromParcel(Parcel source) {
			return new RoomCustomerMessage(source);
		}

		@Override
		public RoomCustomerMessage[] newArray(int size) {
			return new RoomCustomerMessage[size];
		}
	};
}
