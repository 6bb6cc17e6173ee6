/*
 * Groups two view contracts as nested interfaces that hold no code of their own. ChatPanelView
 * mixes display commands with getters that hand back view-held state: the message list, a reply
 * map and a message index lookup. It also declares input actions such as sending text and loading
 * more messages. ConversationView receives a RongConversationPresenter through bindPresenter and
 * is driven to show lists, search results, loading states and unread counts. It also exposes its
 * host Activity, current IMUserInfo and LifecycleOwner.
 */
package chat.ui.contract;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.live.model.LiveRoomGifts;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.db.model.IntimacyEntity;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.model.AutoGreetContentBean;
import com.gj.rong.model.ChatItem;
import com.gj.rong.model.ConversationInfo;
import com.gj.rong.model.GiftPanelInfo;
import com.gj.rong.model.ReplyMsgInfo;
import com.gj.rong.model.SearchResult;
import com.gj.rong.presenter.RongConversationPresenter;
import com.gj.rong.rongTim.MessageContent;

import java.util.HashMap;
import java.util.List;

public interface ChatContract {
    /**
     * getMessageList and getReplyMessages return collections from the view; whether they are
     * copies or the view's own instances is left to the implementation.
     */
    public interface ChatPanelView {

        /**
         * 功能描述：刷新
         *
         * @param refresh 是否刷新
         */
        void setRefreshing(boolean refresh);

        /**
         * 功能描述：显示自动问候的消息
         */
        void showAutoGreetDialog(AutoGreetContentBean autoGreetContentBean);

        /**
         * 功能描述：显示自动问候
         */
        void showAutoGreetBanner(AutoGreetContentBean autoGreetContentBean);

        /**
         * 功能描述：关闭加载的进度条
         */
        void hideLoading();

        /**
         * 对方已打招呼，消息已展示，快去回复吧
         */
        void showGreetPopup(AutoGreetContentBean autoGreetBean);

        /**
         * 功能描述：设置未读数为 0
         */
        void resetUnread();

        /**
         * 功能描述：匹配发送的消息 移除消息
         */
        void removeMessage(String id);

        void setPlaceholder(String section);

        /**
         * 在消息列表添加一条公屏消息
         */
        void appendCustomMessage(CustomerMessage customerMessage);

        /**
         * 功能描述：消息发送失败
         */
        void onSendResult(Object message);

        /**
         * Returns LiveRoomGifts from the view; showGiftAnimation below takes a single LiveGift and
         * a nickname.
         */
        LiveRoomGifts getLiveRoomGifts();

        /**
         * 显示公共礼物动画
         */
        void showGiftAnimation(final LiveGift giftInfo, String nickname);

        /**
         * Returns the same ConversationInfo type that ConversationView.updateUserProfile and
         * setOnlineBadge take.
         */
        ConversationInfo getConversationInfo();

        /**
         * 功能描述：网络加载错误
         */
        void onNetworkError();

        /**
         * 功能描述：获取消息列表
         */
        List<Object> getMessageList();

        /**
         * 功能描述：获取自己发送的上一条消息的映射
         */
        HashMap<String, ReplyMsgInfo> getReplyMessages();

        /**
         * 功能描述：展示问好
         */
        void showGreetMessage(AutoGreetContentBean autoGreetBean);

        /**
         * 功能描述：隐藏托盘
         */
        void dismissPanel();

        /**
         * These three take a String id and a boolean, while updateUserName takes a Long id, so
         * callers must supply the id in the matching type.
         */
        void updateFollowStatus(String id, boolean status);

        /**
         * 功能描述：更新昵称
         */
        void updateUserName(Long id, String nickName);

        void updateBlockStatus(String id, boolean status);

        void updateTopStatus(String id, boolean status);

        /**
         * Takes raw text; handling of empty text or formatting is up to the implementation.
         */
        void sendTextMessage(String text);

        void loadUserInfo(String id);

        void loadMoreMessages();

        void setInputState(boolean editing, String text);

        void onItemClick(ChatItem item);

        /**
         * Returns an int for a message id within a start-to-end range; the contract fixes neither
         * whether end is inclusive nor what a missing id returns.
         */
        int getMessageIndex(String id, int start, int end);
    }


    /**
     * Mostly one-way display calls, plus the getters getHostActivity, getCurrentUserInfo and
     * getLifecycleOwner.
     */
    public interface ConversationView {
        /**
         * 功能描述：显示问好的卡片
         */
        void showGreetingDialog();

        /**
         * 功能描述：弹出送礼面板
         */
        void showGiftPanel(GiftPanelInfo panelInfo);

        /**
         * 功能描述：显示没有群聊条目 空View
         */
        void showEmptyView();

        /**
         * 功能描述：隐藏没有群聊条目 空View
         */
        void hideEmptyView();

        /**
         * The only member in this file that takes a presenter, giving the view a
         * RongConversationPresenter reference.
         */
        void bindPresenter(RongConversationPresenter conversationPresenter);

        /**
         * Takes a hasReadMsg flag of the same kind that MessageConvertor.buildConversationSummary
         * computes, together with an IntimacyEntity and a top flag.
         */
        void updateConversationItem(IntimacyEntity intimacyEntity, boolean isTop, boolean hasReadMsg);

        /**
         * Takes an absolute count, unlike ChatPanelView.resetUnread, which takes no argument.
         */
        void setUnreadCount(int count);

        /**
         * 功能描述：显示加载中
         */
        void showLoading();

        void onLoginExpired();

        /**
         * 功能描述：隐藏加载中
         */
        void hideLoadingDialog();

        /**
         * 功能描述：显示没有红包
         */
        void hideRedPacket();

        /**
         * 功能描述：显示入群提示
         */
        void showEnterRoomTip(String chatRoomInfo);

        /**
         * 功能描述：刷新列表，展示最新消息
         */
        void refreshList();

        /**
         * 功能描述：显示超最大数量，限制加入或者发言
         */
        void showTipText(String tipText);

        /**
         * 功能描述：显示官方消息
         */
        void showBanner(String info);

        /**
         * 功能描述：实时数据刷新
         */
        void updateUserProfile(ConversationInfo info);

        /**
         * 功能描述：网络异常提示
         */
        void showTitle(String info);

        /**
         * 功能描述：显示在线状态
         */
        void setOnlineBadge(ConversationInfo info, boolean status);

        /**
         * 功能描述：网络重新连接
         */
        void onReconnect();

        void setMicEnabled(boolean micOn);

        void dismissDialog();

        void hideSoftKeyboard();

        void setTabIndex(int index);

        Activity getHostActivity();

        /**
         * setMessages takes a whole list, while appendMessages adds one with a left flag; both use
         * List<Object>, so the items may be of mixed types.
         */
        void setMessages(List<Object> messageList);

        void clearUnreadDot();

        void setAutoScroll(boolean scroll);

        void setMuteState(String id, boolean status);

        /**
         * 功能描述：展示搜索结果
         */
        void showSearchResults(List<SearchResult> searchResults);

        /**
         * 功能描述：清除搜索结果
         */
        void clearSearchResults();


        void appendMessages(List<Object> messageList, boolean left);

        /**
         * Unlike setMessages, takes typed ChatItem entries plus a title string.
         */
        void showMessageList(List<ChatItem> conversations, String title);

        /**
         * 功能描述：修改可编辑状态
         */
        void setEditable(boolean editable);

        /**
         * 功能描述：刷新停止
         */
        void stopRefreshing();

        /**
         * 功能描述：显示自动问候的消息
         */
        void showAutoGreetCard(AutoGreetContentBean autoGreetContentBean);

        /**
         * Paired with stopRefreshing, one for each end of a list load.
         */
        void finishLoadMore();

        /**
         * 功能描述：打开充值界面
         */
        void showRechargeDialog();

        /**
         * 功能描述：获取当前会话的用户信息
         */
        IMUserInfo getCurrentUserInfo();

        LifecycleOwner getLifecycleOwner();

        /**
         * Takes the same MessageContent type that MessageConvertor summarizes, along with the
         * recipient id as a String.
         */
        void showIncomingMessage(MessageContent messageContent, String toId);

        /**
         * showNotice and hideNotice form a pair; the contract does not say whether repeated calls
         * stack.
         */
        void showNotice(String notice);

        void hideNotice();
    }

}
