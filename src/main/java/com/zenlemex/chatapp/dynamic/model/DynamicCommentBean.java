/*
 * Models a comment on a post: its author's profile, the comment it answers, and a short preview
 * list of its own replies, filled by Gson and passed between components as a Parcelable. addReply
 * keeps totalReply and the preview list in step when a reply is added locally. containsComment
 * tells whether a given comment answers this one or one of the replies it holds. The replies list
 * nests the same type, so parcelling recurses through CREATOR.
 */
package com.zenlemex.chatapp.dynamic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DynamicCommentBean implements Parcelable {
    @SerializedName("id")
    private long commentId;
    @SerializedName("uid")
    private String authorUid;
    @SerializedName("headPic")
    private String headPic;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("sex")
    private int sex;
    @SerializedName("age")
    private int age;
    @SerializedName("content")
    private String content;
    /**
     * Id of the comment this one answers; containsComment compares it against commentId values.
     */
    @SerializedName("replyId")
    private long replyId;
    @SerializedName("replyUser")
    private String replyUser;
    @SerializedName("addTime")
    private String addTime;
    /**
     * addReply raises this by one on every call, even when the list is trimmed, so it can be
     * larger than replies.size().
     */
    @SerializedName("totalReply")
    private int totalReply;
    /**
     * The JSON key is "comment", not "replies"; the list is null when that key is absent.
     */
    @SerializedName("comment")
    private List<DynamicCommentBean> replies;

    public DynamicCommentBean() {
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setReplies(List<DynamicCommentBean> reply) {
        this.replies = reply;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }

    public void setReplyUser(String replyUser) {
        this.replyUser = replyUser;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setTotalReply(int totalReply) {
        this.totalReply = totalReply;
    }

    public void setAuthorUid(String authorUid) {
        this.authorUid = authorUid;
    }

    /**
     * Puts the new reply first and adds one to totalReply, then drops the last entry if the list
     * now has more than three. Example: with replies [a, b, c] and totalReply 7, addReply(d) gives
     * [d, a, b] and 8. The list is created on the first call if null. Only one entry is removed
     * per call, so a list longer than three set through setReplies stays longer than three.
     */
    public void addReply(DynamicCommentBean comment) {
        if (this.replies == null) {
            this.replies = new ArrayList<>();
        }
        this.totalReply += 1;
        this.replies.add(0, comment);
        if (this.replies.size() > 3) {
            this.replies.remove(this.replies.size() - 1);
        }
    }

    public String getAddTime() {
        return addTime;
    }

    public int getAge() {
        return age;
    }

    public String getContent() {
        return content;
    }

    public String getHeadPic() {
        return headPic;
    }

    public long getCommentId() {
        return commentId;
    }

    public String getNickname() {
        return nickname;
    }

    public List<DynamicCommentBean> getReplies() {
        return replies;
    }

    public long getReplyId() {
        return replyId;
    }

    public String getReplyUser() {
        return replyUser;
    }

    public int getSex() {
        return sex;
    }

    public int getTotalReply() {
        return totalReply;
    }

    public String getAuthorUid() {
        return authorUid;
    }


    /**
     * Returns true when the given comment answers this comment directly (its replyId equals
     * commentId) or answers one of the replies held in the list; deeper levels are not searched.
     * Example: for comment 10 holding replies with ids 11 and 12, replyId 12 gives true, replyId
     * 13 gives false, and null gives false.
     */
    public boolean containsComment(DynamicCommentBean comment) {
        if (comment == null) return false;
        if (comment.replyId == commentId) {
            return true;
        }
        if (replies != null && replies.size() > 0) {
            for (DynamicCommentBean reply : replies) {
                if (reply.commentId == comment.replyId) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the same order the Parcel constructor reads. replies goes out as a typed list,
        // which recurses into each nested comment's writeToParcel and keeps a null list null.
        dest.writeLong(this.commentId);
        dest.writeString(this.authorUid);
        dest.writeString(this.headPic);
        dest.writeString(this.nickname);
        dest.writeInt(this.sex);
        dest.writeInt(this.age);
        dest.writeString(this.content);
        dest.writeLong(this.replyId);
        dest.writeString(this.replyUser);
        dest.writeString(this.addTime);
        dest.writeInt(this.totalReply);
        dest.writeTypedList(this.replies);
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }


    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    protected DynamicCommentBean(Parcel in) {
        this.commentId = in.readLong();
        this.authorUid = in.readString();
        this.headPic = in.readString();
        this.nickname = in.readString();
        this.sex = in.readInt();
        this.age = in.readInt();
        this.content = in.readString();
        this.replyId = in.readLong();
        this.replyUser = in.readString();
        this.addTime = in.readString();
        this.totalReply = in.readInt();
        this.replies = in.createTypedArrayList(DynamicCommentBean.CREATOR);
    }

    public static final Parcelable.Creator<DynamicCommentBean> CREATOR = new Parcelable.Creator<DynamicCommentBean>() {
        @Override
        public DynamicCommentBean createFromParcel(Parcel source) {
            return new DynamicCommentBean(source);
        }

        @Override
        public DynamicCommentBean[] newArray(int size) {
            return new DynamicCommentBean[size];
        }
    };
}
