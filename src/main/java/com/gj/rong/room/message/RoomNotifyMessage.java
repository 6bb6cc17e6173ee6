/*
 * Carries a room chat notice, made of content plus a RoomNotifyExtra, between three forms: UTF-8
 * JSON bytes via ActionEncoder, an Android Parcel, and plain objects built by obtain. The byte
 * constructor and encode form the JSON pair. encode first rewrites "[/uXXXX]" tokens in content
 * through getEmotion and then serializes the whole object. The Parcel constructor and
 * writeToParcel must read and write extra, then content, in the same order.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.rongTim.MessageTypeTag;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.zenlemex.core.util.ActionEncoder;

@MessageTypeTag(value = "MF:ChatNotice", flag = 1)
public class RoomNotifyMessage extends MessageContent {
    public RoomNotifyExtra extra;
    public String content;

    public RoomNotifyMessage() {
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them. extra is unparceled with
     * RoomNotifyExtra's own class loader.
     */
    protected RoomNotifyMessage(Parcel in) {
        this.extra = in.readParcelable(RoomNotifyExtra.class.getClassLoader());
        this.content = in.readString();
    }

    /**
     * Decodes by parsing the bytes into a throwaway RoomNotifyMessage and copying its two fields
     * across. If the UTF-8 charset lookup fails, both fields stay null.
     */
    public RoomNotifyMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
            RoomNotifyMessage jsonObj = ActionEncoder.getInstance().fromJson(jsonStr, RoomNotifyMessage.class);
            this.content = jsonObj.content;
            this.extra = jsonObj.extra;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        // Mutates the field itself, so after encode the object holds the replaced text. A second
        // encode finds no tokens left and changes nothing.
        content = getEmotion(content);
        byte[] data = null;
        String json = ActionEncoder.getInstance().toJson(this);
        try {
            data = json.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return data;
    }

    // Replaces "[/uXXXX]" tokens with the character of the hex code point
    protected String getEmotion(String text) {
        // For "a[/u41]b", group 1 is "41", which parses base 16 to 65 and gives "aAb". A code
        // above FFFF, such as 1F600, becomes two chars (a surrogate pair). A code above 10FFFF
        // makes Character.toChars throw, and a hex run too long for an int makes parseInt throw.
        Pattern pattern = Pattern.compile("\\[/u([0-9A-Fa-f]+)]");
        Matcher matcher = pattern.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            int code = Integer.parseInt(matcher.group(1), 16);
            matcher.appendReplacement(sb, String.valueOf(Character.toChars(code)));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }


    @Override
    public String toString() {
        return "RoomNotifyMessage{" +
                "extra=" + extra +
                ", content='" + content + '\'' +
                '}';
    }

    /**
     * Builds a notice whose text lives in extra.content with messageType 0; the top-level content
     * is empty.
     */
    public static RoomNotifyMessage obtain(String msg) {
        RoomNotifyExtra extra = new RoomNotifyExtra();
        extra.content = msg;
        extra.messageType = 0;
        RoomNotifyMessage obj = new RoomNotifyMessage();
        obj.extra = extra;
        obj.content = "";
        return obj;
    }

    public static final Parcelable.Creator<RoomNotifyMessage> CREATOR = new Parcelable.Creator<RoomNotifyMessage>() {
        @Override
        public RoomNotifyMessage createFromParcel(Parcel source) {
            return new RoomNotifyMessage(source);
        }

        @Override
        public RoomNotifyMessage[] newArray(int size) {
            return new RoomNotifyMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must mirror the Parcel constructor.
        dest.writeParcelable(this.extra, flags);
        dest.writeString(this.content);
    }
}
