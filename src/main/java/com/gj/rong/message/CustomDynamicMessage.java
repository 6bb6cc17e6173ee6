/*
 * Wraps a shared moment as a chat message, with content holding its text and extra holding the
 * CustomDynamicExtra. obtainDynamic builds one from an extra and copies the extra's content into
 * the message. encode first turns each [/uXXXX] marker in content into the character it names,
 * then writes JSON, which the byte[] constructor reads back. writeToParcel and the Parcel
 * constructor copy the same two fields in the same order.
 */
package com.gj.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.rongTim.MessageTypeTag;
import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.zenlemex.core.util.ActionEncoder;

@MessageTypeTag(value = "GJ:Sess:DynamicCustom", flag = 1)
public class CustomDynamicMessage extends MessageContent {

    private String content;
    @SerializedName("extra")
    @Nullable
    private CustomDynamicExtra extra;

    /**
     * Replaces every [/u<hex>] marker with the character for that code point. For example,
     * "hi[/u1F600]" becomes "hi" followed by the two UTF-16 chars of code point 0x1F600, and text
     * with no marker comes back unchanged. A hex run too long for an int makes parseInt throw, and
     * a value above 0x10FFFF makes toChars throw; both exceptions escape through encode.
     */
    private String getEmotion(String text) {
        String regex = "\\[/u([0-9A-Fa-f]+)]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        StringBuffer stringBuffer = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(stringBuffer, String.valueOf(Character.toChars(Integer.parseInt(matcher.group(1), 16))));
        }
        matcher.appendTail(stringBuffer);
        return stringBuffer.toString();
    }




    /**
     * Needs a non-null extra, since extra.content is read before anything else.
     */
    public static CustomDynamicMessage obtainDynamic(CustomDynamicExtra extra) {
        CustomDynamicMessage dynamicMessage = new CustomDynamicMessage();
        dynamicMessage.setContent(extra.content);
        dynamicMessage.setExtra(extra);
        return dynamicMessage;
    }

    public CustomDynamicMessage() {

    }

    @Override
    public byte[] encode() {
        // Rewrites content in place, so getContent returns the converted text after encode; a null
        // content stays null.
        content = content == null ? null : getEmotion(content);
        String json = ActionEncoder.getInstance().toJson(this);
        try {
            return json.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        return "CustomNotifMessage{" +
                "content='" + content + '\'' +
                ", extra=" + extra +
                '}';
    }


    public String getContent() {
        return content;
    }


    @Nullable
    public CustomDynamicExtra getExtra() {
        return extra;
    }



    public void setContent(String content) {
        this.content = content;
    }


    public void setExtra(CustomDynamicExtra extra) {
        this.extra = extra;
    }

    public CustomDynamicMessage(String content, CustomDynamicExtra extra) {
        this.content = content;
        this.extra = extra;
    }

    /**
     * Only the charset exception is caught; any other exception from fromJson reaches the caller.
     */
    public CustomDynamicMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
            CustomDynamicMessage model = ActionEncoder.getInstance().fromJson(jsonStr, CustomDynamicMessage.class);
            this.content = model.content;
            this.extra = model.extra;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeParcelable(this.extra, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads content and then extra, the order in which writeToParcel writes them.
     */
    protected CustomDynamicMessage(Parcel in) {
        this.content = in.readString();
        this.extra = in.readParcelable(CustomDynamicExtra.class.getClassLoader());
    }

    public static final Parcelable.Creator<CustomDynamicMessage> CREATOR = new Parcelable.Creator<CustomDynamicMessage>() {
        @Override
        public CustomDynamicMessage createFromParcel(Parcel source) {
            return new CustomDynamicMessage(source);
        }

        @Override
        public CustomDynamicMessage[] newArray(int size) {
            return new CustomDynamicMessage[size];
        }
    };
}
