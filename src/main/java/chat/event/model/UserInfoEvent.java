/*
 * Wraps one SimpleUserInfo in a public field that the constructor assigns as passed.
 */
package chat.event.model;

import com.gj.rong.room.message.SimpleUserInfo;

public class UserInfoEvent {
    public SimpleUserInfo userInfo;

    public UserInfoEvent(SimpleUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
