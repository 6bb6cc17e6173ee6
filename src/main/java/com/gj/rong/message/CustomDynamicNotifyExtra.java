/*
 * Describes a notification about a moment as an int type plus a nested CommentInfo. CommentInfo
 * holds the commenter's id and nickname, the comment text, the moment and reply ids and a link.
 * Both classes are Parcelable and nest: the outer writeToParcel writes type, then hands
 * commentInfo to writeParcelable, which writes it through CommentInfo's own writeToParcel. Reading
 * uses CommentInfo's class loader to find its CREATOR. The @SerializedName annotations give each
 * field its JSON key.
 */
package com.gj.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CustomDynamicNotifyExtra implements Parcelable {
    @SerializedName("type")
    public int type;
    @SerializedName("commentInfo")
    public CommentInfo commentInfo;

    /**
     * Static, so it can declare its own static CREATOR and be built without an outer instance. The
     * outer class holds it as commentInfo, which may be null.
     */
    public static class CommentInfo implements Parcelable {
        @SerializedName("userId")
        public String userId;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("content")
        public String content;
        /**
         * These ids are longs here, while CustomDynamicExtra stores momentId as an int, so a value
         * above Integer.MAX_VALUE fits only in this class.
         */
        @SerializedName("momentId")
        public long momentId;
        @SerializedName("replyId")
        public long replyId;
        @SerializedName("linkUrl")
        public String linkUrl;

        public CommentInfo() {

        }

        @Override
        public String toString() {
            return "CommentInfo{" +
                    "userId='" + userId + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", content='" + content + '\'' +
                    ", momentId=" + momentId +
                    ", replyId=" + replyId +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order userId, nickname, content, momentId, replyId, linkUrl must match the Parcel
            // constructor, since a parcel carries no field names.
            dest.writeString(this.userId);
            dest.writeString(this.nickname);
            dest.writeString(this.content);
            dest.writeLong(this.momentId);
            dest.writeLong(this.replyId);
            dest.writeString(this.linkUrl);
        }

        protected CommentInfo(Parcel in) {
            this.userId = in.readString();
            this.nickname = in.readString();
            this.content = in.readString();
            this.momentId = in.readLong();
            this.replyId = in.readLong();
            this.linkUrl = in.readString();
        }

        public static final Creator<CommentInfo> CREATOR = new Creator<CommentInfo>() {
            @Override
            public CommentInfo createFromParcel(Parcel source) {
                return new CommentInfo(source);
            }

            @Override
            public CommentInfo[] newArray(int size) {
                return new CommentInfo[size];
            }
        };
    }

    public CustomDynamicNotifyExtra() {

    }

    @Override
    public String toString() {
        return "CustomDynamicNotifyExtra{" +
                "type=" + type +
                ", commentInfo=" + commentInfo +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        // A null commentInfo is written as a null marker and read back as null.
        dest.writeParcelable(this.commentInfo, flags);
    }

    protected CustomDynamicNotifyExtra(Parcel in) {
        this.type = in.readInt();
        // The class loader lets readParcelable resolve CommentInfo.CREATOR to rebuild the nested
        // object.
        this.commentInfo = in.readParcelable(CommentInfo.class.getClassLoader());
    }

    public static final Creator<CustomDynamicNotifyExtra> CREATOR = new Creator<CustomDynamicNotifyExtra>() {
        @Override
        public CustomDynamicNotifyExtra createFromParcel(Parcel source) {
            return new CustomDynamicNotifyExtra(source);
        }

        @Override
        public CustomDynamicNotifyExtra[] newArray(int size) {
            return new CustomDynamicNotifyExtra[size];
        }
    };
}
