package com.gj.rong.bean;

import com.gj.rong.model.GiftMsgInfo;

/**
 * A jump asked for by a chat row (posted on ChatEventBus): type names the target, the other fields
 * carry what it needs.
 */
public class JumpAction {
    public String type;
    public String data;
    public String id;
    public boolean autoOpen;
    public String nickname;
    public String avatar;
    public String image;
    public String familyId;
    public String momentId;
    public String commentId;
    public String reportId;
    public String reportType;
    public String msgId;
    public int position;
    public GiftMsgInfo giftMsg;

    public JumpAction(String type) {
        this.type = type;
    }

    public JumpAction(String type, String data, String id, boolean autoOpen) {
        this.type = type;
        this.data = data;
        this.id = id;
        this.autoOpen = autoOpen;
    }

    /** A played voice message: its id, its position in the list and its body. */
    public JumpAction(String type, String msgId, int position, GiftMsgInfo giftMsg) {
        this.type = type;
        this.msgId = msgId;
        this.position = position;
        this.giftMsg = giftMsg;
    }

    /** The moments of the user uid. */
    public static JumpAction create(String uid, String nickname) {
        JumpAction action = new JumpAction("moment_detail", null, uid, false);
        action.nickname = nickname;
        return action;
    }

    /** The detail of the report reportId about the user targetId. */
    public static JumpAction reportDetail(String reportId, String targetId, String reportType) {
        JumpAction action = new JumpAction("userReportDetail", null, targetId, false);
        action.reportId = reportId;
        action.reportType = reportType;
        return action;
    }

    @Override
    public String toString() {
        return "JumpAction{type='" + type + "', id='" + id + "', data='" + data + "'}";
    }
}
