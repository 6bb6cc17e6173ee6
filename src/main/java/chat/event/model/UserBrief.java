/*
 * Groups uid, nickname and avatar strings in public mutable fields, assigned by the constructor in
 * that argument order.
 */
package chat.event.model;

public class UserBrief {
    public String uid;
    public String nickname;
    public String avatar;

    public UserBrief(String uid, String nickname, String avatar) {
        this.uid = uid;
        this.nickname = nickname;
        this.avatar = avatar;
    }
}
