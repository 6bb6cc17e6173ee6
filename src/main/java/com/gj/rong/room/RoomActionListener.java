package com.gj.rong.room;

import android.view.View;

import com.gj.rong.room.message.SimpleUserInfo;

/**
 * 房间Action监听
 */
public interface RoomActionListener {

    /**
     * View点击事件回调
     *
     * @param viewId view
     * @param type   类型
     */
    void onViewClick(View viewId, int type);

    /**
     * 选中某条公屏消息对应的用户
     *
     * @param user 用户信息
     */
    void onUserClick(SimpleUserInfo user);
}
