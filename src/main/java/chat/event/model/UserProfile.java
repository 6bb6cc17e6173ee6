/*
 * Groups uid, nickname and headPic strings; the constructor's argument order matches the field
 * order, and all three fields stay public and mutable.
 */
package chat.event.model;

public class UserProfile {
    public String uid;
    public String nickname;
    public String headPic;

    public UserProfile(String uid, String nickname, String headPic) {
        this.uid = uid;
        this.nickname = nickname;
        this.headPic = headPic;
    }
}
