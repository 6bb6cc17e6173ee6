/*
 * Shows a one-to-one chat and carries out what RongConversationPresenter asks of it through the
 * ChatContract views. The presenter holds the message list; this fragment hands that list to the
 * adapter and to four row binders, then redraws, scrolls or appends rows as told. A linker picks
 * one of five binders per message, and taps inside rows come back through the resend, long-click
 * and dynamic-notify listeners. Notice clicks arrive as EventBus events while the fragment is
 * started and lead to calls, recharge or web pages. Gift messages appended here go to an
 * activity-scoped view model that the child ConversationGiftPlayFragment reads to play their
 * effects.
 */
package com.gj.rong.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drakeet.multitype.Linker;
import com.drakeet.multitype.MultiTypeAdapter;
import com.gj.basemodule.base.BaseFragment;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.db.model.IMVoiceMsgCompanion;
import com.gj.basemodule.db.model.IntimacyEntity;
import com.gj.basemodule.model.OnIMVoiceMsgDownloadedEvent;
import com.gj.basemodule.model.OnIMVoiceMsgPlayEvent;
import com.gj.basemodule.prefs.UserSettings;
import com.gj.rong.bean.JumpAction;
import com.gj.rong.conversations.provider.UserInfoProvider;
import com.gj.rong.gift.ChatGiftBottomSheetFragment;
import com.gj.rong.gift.ConversationGiftPlayFragment;
import com.gj.rong.gift.GiftBottomSheetFragment;
import com.gj.rong.gift.GiftPlayData;
import com.gj.rong.itembinder.DynamicMessageBinder;
import com.gj.rong.itembinder.MeMessageBinder;
import com.gj.rong.itembinder.MeMessageHolder;
import com.gj.rong.itembinder.NotifMessageBinder;
import com.gj.rong.itembinder.OthersMessageBinder;
import com.gj.rong.itembinder.OthersMessageHolder;
import com.gj.rong.itembinder.RongDynamicNotifyItemBinder;
import com.gj.rong.itembinder.StringItemBinder;
import com.gj.rong.message.CustomDynamicMessage;
import com.gj.rong.message.CustomDynamicNotifyMessage;
import com.gj.rong.message.CustomNotifMessage;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.message.download.VoiceDownloader;
import com.gj.rong.message.voice.VoicePlayer;
import com.gj.rong.model.AutoGreetContentBean;
import com.gj.rong.model.ChatItem;
import com.gj.rong.model.ConversationInfo;
import com.gj.rong.model.GiftPanelInfo;
import com.gj.rong.model.ReplyMsgInfo;
import com.gj.rong.model.SearchResult;
import com.gj.rong.presenter.RongConversationPresenter;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.rongTim.TextMessage;
import com.gj.rong.utils.ChatEventBus;
import com.gj.rong.utils.MessageUtils;
import com.gj.rong.viewmodel.CallGiftPanelViewModel;
import com.gj.rong.viewmodel.CallGiftPanelViewModelFactory;
import com.gj.rong.viewmodel.RongConversationGiftPlayViewModel;
import com.lormedex.calridex.recharge.RechargeActivity;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.live.model.LiveRoomGifts;
import com.tencent.imsdk.v2.V2TIMMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import chat.rong.base.R;
import cn.lormedex.calridex.ui.dialog.DialogUtils;
import chat.rong.base.event.BilkTipsClickEvent;
import chat.event.model.HalfState;
import chat.event.model.NewMessageEvent;
import chat.rong.base.event.CallClickEvent;
import chat.rong.base.event.IntimacyActionClickEvent;
import chat.rong.base.event.IntimacyTipsClickEvent;
import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.gj.basemodule.model.UserInfoConfig;
import chat.rong.base.event.RechargeTaskClickEvent;
import chat.rong.base.event.TruePersonAuthClickEvent;
import chat.rong.base.event.VerifyClickEvent;
import chat.ui.contract.ChatContract;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import lib.android.base.log.Logger;

/**
 * The one-to-one chat with one user: its messages as rows (one binder per kind of message), the
 * text input, the notice bar and the long-press menu. RongConversationPresenter runs the chat.
 */
public class RongConversationFragment extends BaseFragment implements ChatContract.ConversationView,
        ChatContract.ChatPanelView, MeMessageHolder.ResendListener, OthersMessageHolder.LongClickListener,
        RongDynamicNotifyItemBinder.DynamicNotifyListener {
    private static final String TAG = "RongConversationFragment";

    /**
     * One registration for Object covers every row; the linker in initViews picks the binder, and
     * the items are whatever list setMessages last handed over.
     */
    private final MultiTypeAdapter adapter = new MultiTypeAdapter();
    private final MeMessageBinder meBinder = new MeMessageBinder(this, this);
    private final OthersMessageBinder othersBinder = new OthersMessageBinder(this);
    private final DynamicMessageBinder dynamicBinder = new DynamicMessageBinder();
    private final RongDynamicNotifyItemBinder dynamicNotifyBinder = new RongDynamicNotifyItemBinder(this);
    /**
     * Holds the voice-tap and profile subscriptions so onDestroy can end both at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set only by bindPresenter. Sending, resending, loading older messages and getMessageList all
     * go through it, so none of them can run before it is bound.
     */
    private RongConversationPresenter presenter;
    private RecyclerView list;
    private TextView title;
    private TextView notice;
    private EditText input;
    /**
     * Starts as an empty profile filled from the arguments and is replaced whole by the server
     * profile in loadUserInfo. Its uid is the peer's id, which filters NewMessageEvent, keys the
     * gift view model and is matched in updateUserName.
     */
    private IMUserInfo userInfo = new IMUserInfo();
    /**
     * One-shot flag: the next refreshList scrolls to the last row and clears it, so later
     * refreshes keep the scroll position.
     */
    private boolean autoScroll;
    /**
     * True while a page of older messages loads, so repeated scrolls to the top don't start
     * overlapping loads.
     */
    private boolean refreshing;
    /**
     * Created on the first openGiftPanel and reused for every later opening.
     */
    private ChatGiftBottomSheetFragment giftSheet;

    /** The arguments of a chat (see RongConversationActivity.startConversation). */
    public static Bundle arguments(String id, String nickname, String avatar, boolean openGift, boolean fromCall,
                                   int chatType, String from, String content, boolean showTip, String tip, int callType) {
        // These keys must match the ones read back: initArguments reads id, nickname, avatar,
        // showTip, tip, callType and content; onViewCreated reads openGift; onCall reads id again.
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("nickname", nickname);
        args.putString("avatar", avatar);
        args.putBoolean("openGift", openGift);
        args.putBoolean("fromCall", fromCall);
        args.putInt("chatType", chatType);
        args.putString("from", from);
        args.putString("content", content);
        args.putBoolean("showTip", showTip);
        args.putString("tip", tip);
        args.putInt("callType", callType);
        return args;
    }

    /** Scrolls the list view to index. */
    static void scrollTo(View view, Integer index) {
        // A view that isn't a RecyclerView, a null index or a negative one is ignored. For
        // example, -1 (an empty list's count minus one) leaves the view where it is.
        if (view instanceof RecyclerView && index != null && index >= 0) {
            ((RecyclerView) view).scrollToPosition(index);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rong_conversation;
    }

    @Override
    protected void initView() {
        title = rootView.findViewById(R.id.chat_title);
        notice = rootView.findViewById(R.id.chat_notice);
        input = rootView.findViewById(R.id.chat_input);
        list = rootView.findViewById(R.id.chat_list);
    }

    @Override
    protected void initViews() {
        // The order in to(...) sets the indexes the linker returns: 0 me, 1 others, 2 dynamic, 3
        // notice, 4 dynamic notify.
        adapter.register(Object.class).to(meBinder, othersBinder, dynamicBinder, new NotifMessageBinder(), dynamicNotifyBinder)
                .withLinker((Linker<Object>) (position, item) -> {
                    MessageContent content = MessageUtils.getMessageContent(item);
                    // Content type is checked before the sender. A CustomNotifMessage sent by the
                    // user still gets 3 (notice row). A plain text from the peer falls through to
                    // isSelf false and gets 1 (others row).
                    return content instanceof CustomDynamicMessage ? 2 : content instanceof CustomNotifMessage ? 3
                            : content instanceof CustomDynamicNotifyMessage ? 4 : MessageUtils.isSelf(item) ? 0 : 1;
                });
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        // The text is trimmed before the check. "  hi " sends "hi", an input of only spaces sends
        // nothing and stays in the field, and the field is cleared only after a send.
        rootView.findViewById(R.id.chat_send).setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (!text.isEmpty()) {
                sendTextMessage(text);
                input.setText("");
            }
        });
        rootView.findViewById(R.id.chat_gift).setOnClickListener(v -> openGiftPanel());
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // dy < 0 is a scroll toward older rows, and canScrollVertically(-1) false means
                // the top is reached. The callback fires only when an upward scroll hits the top,
                // not on every scroll.
                if (dy < 0 && !view.canScrollVertically(-1)) {
                    new ConversationFragmentCallback(RongConversationFragment.this).invoke();
                }
            }
        });
        // Only voice_click actions from the shared chat bus reach playVoice, delivered on the main
        // thread because playVoice touches the adapter. The subscription lasts until onDestroy
        // clears it.
        disposables.add(ChatEventBus.getInstance().observeJump().observeOn(AndroidSchedulers.mainThread())
                .filter(action -> "voice_click".equals(action.type)).subscribe(this::playVoice));
    }

    @Override
    protected void initArguments(Bundle args) {
        String id = args.getString("id");
        userInfo.uid = id;
        userInfo.nickname = args.getString("nickname");
        userInfo.headPic = args.getString("avatar");
        // With no nickname passed, the raw id is the title until loadUserInfo sets the server
        // nickname.
        showTitle(TextUtils.isEmpty(userInfo.nickname) ? id : userInfo.nickname);
        setUserInfo(userInfo);
        // The notice shows only when showTip is set and the tip is non-empty.
        if (args.getBoolean("showTip") && !TextUtils.isEmpty(args.getString("tip"))) {
            int callType = args.getInt("callType");
            showNotice(args.getString("tip"));
            // callType 1 asks for a call of type 1; any other value, 0 or 5 alike, asks for type
            // 0, which onCall passes on as true.
            notice.setOnClickListener(v -> EventBus.getDefault().post(new CallClickEvent(callType == 1 ? 1 : 0)));
        }
        // The presenter is created before the prefilled content is sent, because sendTextMessage
        // goes through the presenter field that bindPresenter sets.
        new RongConversationPresenter(this, id).start();
        loadUserInfo(id);
        String content = args.getString("content");
        if (!TextUtils.isEmpty(content)) {
            // Removing content from the arguments before sending makes the prefilled text go out
            // only once, even if these arguments are read again.
            args.remove("content");
            sendTextMessage(content);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up by container first, so a restored fragment, whose child fragments the system
        // brings back, doesn't get a second player. commitNow adds it at once, before the gift
        // panel below may open.
        if (getChildFragmentManager().findFragmentById(R.id.chat_gift_play) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.chat_gift_play, new ConversationGiftPlayFragment()).commitNow();
        }
        // getArguments can be null here, so the openGift flag is read only when arguments exist.
        if (getArguments() != null && getArguments().getBoolean("openGift")) {
            openGiftPanel();
        }
    }

    /** The gift panel: the gifts and the balance from the server; a gift given lands in the chat and plays. */
    private void openGiftPanel() {
        // The sheet, its view model and the observers are set up only once; every call ends in
        // open().
        if (giftSheet == null) {
            giftSheet = new ChatGiftBottomSheetFragment();
            getChildFragmentManager().beginTransaction().add(R.id.chat_gift_panel, giftSheet).commitNow();
            // Scoped to this fragment and built with the peer's uid, so it lives as long as this
            // chat screen and isn't shared with other chats.
            CallGiftPanelViewModel model = new ViewModelProvider(this, new CallGiftPanelViewModelFactory(userInfo.uid))
                    .get(CallGiftPanelViewModel.class);
            // Each new gift list is set on the sheet and redrawn. The observers follow this
            // fragment's lifecycle and stop when it is destroyed.
            model.getGiftList().observe(this, gifts -> {
                giftSheet.setGifts(gifts);
                giftSheet.refreshGifts();
            });
            model.getBalance().observe(this, giftSheet::showMessage);
            // Any value posted to needRecharge opens the recharge dialog; the value itself is
            // ignored.
            model.getNeedRecharge().observe(this, none -> showRechargeDialog());
            model.getNoAvatar().observe(this, this::showTipText);
            giftSheet.setGiftSentListener(new GiftBottomSheetFragment.GiftActionListener() {
                @Override
                public void onGiftSent(LiveGift gift, String count) {
                    // A gift goes to the model only when both the gift and its count are present;
                    // otherwise the tap does nothing.
                    if (gift != null && count != null) {
                        model.sendGift(gift, count);
                    }
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onPanelClosed() {
                }
            });
            // Gifts and balance are loaded once, when the sheet is first created.
            model.loadGiftList();
            model.loadBalance();
        }
        giftSheet.open();
    }

    /** A message kept in this chat by the app itself (a gift given): shown like a sent one. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessage(NewMessageEvent event) {
        // Only messages whose user id equals the peer's uid are taken. The message is added to the
        // presenter's list before appendMessages, because appendMessages counts the adapter's
        // items with the new ones already in place.
        if (TextUtils.equals(event.message.getUserID(), userInfo.uid)) {
            getMessageList().add(event.message);
            appendMessages(Collections.singletonList(event.message), false);
        }
    }

    /** A scroll to the top of the list: the messages before. */
    public void onScrolledToTop() {
        // Ignored while a load is running, so hitting the top twice quickly asks for one page.
        if (!refreshing) {
            loadMoreMessages();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so notice clicks and voice events
        // arrive only while the fragment is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Subscriptions end before the presenter stops. The presenter may be null if it was never
        // bound.
        disposables.clear();
        if (presenter != null) {
            presenter.stop();
        }
        super.onDestroy();
    }

    private void setUserInfo(IMUserInfo info) {
        // Every binder that shows the peer gets the same profile. The NotifMessageBinder is
        // created inline in initViews and is given none.
        meBinder.setUserInfo(info);
        othersBinder.setUserInfo(info);
        dynamicBinder.setUserInfo(info);
        dynamicNotifyBinder.setUserInfo(info);
    }

    /** A tap on a voice message not heard yet: plays it (fetched first when needed) and redraws its row. */
    private void playVoice(JumpAction action) {
        // With no gift message or no voice companion, nothing plays and the row at action.position
        // is only redrawn.
        IMVoiceMsgCompanion voice = action.giftMsg == null ? null : action.giftMsg.voiceMsgCmp;
        if (voice != null) {
            VoicePlayer.getInstance().play(voice);
            VoiceDownloader.download(Collections.singletonList(voice), false);
        }
        adapter.notifyItemChanged(action.position);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceChanged(OnIMVoiceMsgPlayEvent event) {
        // The event isn't matched to a row, so every row is redrawn to pick up the new play state;
        // the same holds after a download below.
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceDownloaded(OnIMVoiceMsgDownloadedEvent event) {
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerify(VerifyClickEvent event) {
        // Both verification events post the same truePersonAuth jump for the hosting screen to act
        // on.
        ChatEventBus.getInstance().post(new JumpAction("truePersonAuth"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTruePersonAuth(TruePersonAuthClickEvent event) {
        ChatEventBus.getInstance().post(new JumpAction("truePersonAuth"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBilkTips(BilkTipsClickEvent event) {
        // The page address comes from the stored user settings.
        UrlActivity.start(requireContext(), UserSettings.getInstance().avoidCheatUrl);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRechargeTask(RechargeTaskClickEvent event) {
        startActivity(new Intent(requireContext(), RechargeActivity.class));
    }

    /** The call link of a call notice calls the peer (type 0 video, 1 voice). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCall(CallClickEvent event) {
        // requireArguments throws if the fragment has no arguments. A type of 0 passes true as the
        // fourth argument and any other type passes false; the vip level and id come from the
        // shared user config.
        ChatCallActivity.startVideoCall(requireContext(), requireArguments().getString("id"), 2, event.type == 0, 0,
                UserInfoConfig.getInstance().vipLevel, UserInfoConfig.getInstance().mbId);
    }

    /** The intimacy notice's action link calls the peer as the call link does (a video call). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIntimacyAction(IntimacyActionClickEvent event) {
        // Always type 0, the same as the call link's video case.
        onCall(new CallClickEvent(0));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIntimacyTips(IntimacyTipsClickEvent event) {
        UrlActivity.start(requireContext(), WebConstants.getFullWebMDomain(WebConstants.INTIMACY_INSTRUCTIONS));
    }

    /** The recharge tips link of a notice asks for the recharge page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRechargeTips(HalfState event) {
        startActivity(new Intent(requireContext(), RechargeActivity.class));
    }

    // ---- rows ----

    @Override
    public void onResend(Object message) {
        presenter.resend(message);
    }

    @Override
    public void onLongClick(View location, List<String> operationList, boolean showOperation, Object message, String copyStr) {
        // With no operations, no menu appears at all.
        if (operationList.isEmpty()) {
            return;
        }
        RecyclerView menu = new RecyclerView(location.getContext());
        menu.setLayoutManager(new LinearLayoutManager(location.getContext()));
        menu.setBackgroundResource(R.color.white);
        // The popup is at least 300 px wide. An anchor 200 px wide gives 300, one 480 px wide
        // gives 480, and an anchor not yet laid out (width 0) gives 300.
        PopupWindow popup = new PopupWindow(menu, location.getWidth() > 0 ? Math.max(location.getWidth(), 300) : 300,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        MultiTypeAdapter menuAdapter = new MultiTypeAdapter(operationList);
        menuAdapter.register(String.class, new StringItemBinder(item -> {
            popup.dismiss();
            // Items are matched by their shown text, so operationList must hold the same localized
            // strings. Any other item only closes the popup.
            if (item.equals(getString(R.string.chat_option_copy))) {
                ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies copyStr as handed over by the row, not the message object, then confirms
                // with a toast.
                clipboard.setPrimaryClip(ClipData.newPlainText("message", copyStr));
                showTipText(getString(R.string.chat_copied));
            } else if (item.equals(getString(R.string.chat_option_report))) {
                // The report dialog gets the peer's uid and the whole message list, not only the
                // pressed message.
                new ChatReportDialog(requireContext(), userInfo.uid, getMessageList()).show();
            }
        }));
        menu.setAdapter(menuAdapter);
        // Focusable popup placed below the pressed view; a tap outside dismisses it.
        popup.showAsDropDown(location);
    }

    @Override
    public void onUserClick(long fromUid, long dynamicId, String nickName) {
        // The uid and moment id travel as strings, e.g. fromUid 42 and dynamicId 7 become "42" and
        // "7"; the hosting screen opens the moment from this action.
        JumpAction action = new JumpAction("comment_moment_detail", null, String.valueOf(fromUid), false);
        action.momentId = String.valueOf(dynamicId);
        action.nickname = nickName;
        ChatEventBus.getInstance().post(action);
    }

    @Override
    public void onLinkClick(String url) {
        // Links in rows aren't opened here; they go out on the chat bus as a url jump.
        ChatEventBus.getInstance().post(new JumpAction("url", url, null, false));
    }

    // ---- ChatContract.ConversationView ----

    @Override
    public void bindPresenter(RongConversationPresenter conversationPresenter) {
        presenter = conversationPresenter;
    }

    @Override
    public void setMessages(List<Object> messageList) {
        // The binders and the adapter all get the same list object, so later changes made through
        // getMessageList are seen by all of them after a notify.
        meBinder.setMessages(messageList);
        othersBinder.setMessages(messageList);
        dynamicBinder.setMessages(messageList);
        dynamicNotifyBinder.setMessages(messageList);
        adapter.setItems(messageList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void appendMessages(List<Object> messageList, boolean left) {
        // Assumes the new messages are already at the end of the adapter's items. With 10 items
        // after adding 1, rows 9 to 9 are marked inserted and the list scrolls to row 9.
        int end = adapter.getItemCount();
        adapter.notifyItemRangeInserted(end - messageList.size(), messageList.size());
        new ViewIndexCallback(list).invoke(end - 1);
        // Scoped to the activity, the same instance the child ConversationGiftPlayFragment gets
        // from requireActivity(), which is how gift effects reach the player.
        RongConversationGiftPlayViewModel gifts = new ViewModelProvider(requireActivity()).get(RongConversationGiftPlayViewModel.class);
        for (Object message : messageList) {
            // Only V2TIMMessage items are checked. The view model gives null for a message that
            // isn't a gift, and such messages are skipped.
            GiftPlayData gift = message instanceof V2TIMMessage ? gifts.fromGiftMessage((V2TIMMessage) message) : null;
            if (gift != null) {
                gifts.sendGiftPlayData(gift);
            }
        }
    }

    @Override
    public void refreshList() {
        adapter.notifyDataSetChanged();
        // The flag is cleared before scrolling, so only the refresh right after
        // setAutoScroll(true) jumps to the last row.
        if (autoScroll) {
            autoScroll = false;
            new ViewIndexCallback(list).invoke(adapter.getItemCount() - 1);
        }
    }

    @Override
    public void setAutoScroll(boolean scroll) {
        autoScroll = scroll;
    }

    @Override
    public IMUserInfo getCurrentUserInfo() {
        return userInfo;
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public void showTitle(String info) {
        title.setText(info);
    }

    @Override
    public void showTipText(String tipText) {
        Toast.makeText(requireContext(), tipText, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showBanner(String info) {
        // A banner uses the same notice bar, so it replaces any tip shown there.
        showNotice(info);
    }

    @Override
    public void showNotice(String text) {
        notice.setText(text);
        notice.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNotice() {
        notice.setVisibility(View.GONE);
    }

    @Override
    public void setEditable(boolean editable) {
        // Disabling the input blocks typing but not the send button, which still sends whatever
        // text is in the field.
        input.setEnabled(editable);
    }

    @Override
    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the input's window token, so it works only while the input is attached.
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    @Override
    public void stopRefreshing() {
        // Clearing the flag lets the next scroll to the top load another page.
        setRefreshing(false);
    }

    // ---- ChatContract.ChatPanelView ----

    @Override
    public void setRefreshing(boolean refresh) {
        refreshing = refresh;
    }

    @Override
    public void sendTextMessage(String text) {
        presenter.send(TextMessage.obtain(text));
    }

    @Override
    public void appendCustomMessage(CustomerMessage customerMessage) {
        presenter.send(customerMessage);
    }

    @Override
    public void loadMoreMessages() {
        // The flag is set before asking the presenter, so a result that arrives at once can still
        // clear it through stopRefreshing.
        setRefreshing(true);
        presenter.loadMore();
    }

    /** The user's profile from the server: the title and the rows show it. */
    @Override
    public void loadUserInfo(String id) {
        // On success the userInfo object is replaced, so the binders are given the new one, the
        // title takes the nickname and every row is redrawn. On failure only a log line is
        // written, and the argument profile stays.
        disposables.add(new UserInfoProvider().getUserInfo(id).subscribe(info -> {
            userInfo = info;
            setUserInfo(info);
            showTitle(info.nickname);
            adapter.notifyDataSetChanged();
        }, e -> Logger.error(TAG, "profile of " + id + ": " + e, false)));
    }

    /** Too few coins for a gift: the way to the recharge page. */
    @Override
    public void showRechargeDialog() {
        // The dialog is built on the hosting activity.
        DialogUtils.showBalanceNotEnoughDialog(getActivity());
    }

    @Override
    public void onSendResult(Object message) {
        // Every call shows the same failure toast; the message passed in isn't inspected.
        showTipText(getString(R.string.chat_send_failed));
    }

    @Override
    public void onNetworkError() {
        showTipText(getString(R.string.chat_network_error));
    }

    @Override
    public List<Object> getMessageList() {
        // The list belongs to the presenter; changes made here go straight into it.
        return presenter.getMessages();
    }

    @Override
    public void removeMessage(String id) {
        // Searches the whole list; an id that isn't found (-1) removes nothing.
        int index = getMessageIndex(id, 0, getMessageList().size());
        if (index >= 0) {
            getMessageList().remove(index);
            adapter.notifyItemRemoved(index);
        }
    }

    @Override
    public int getMessageIndex(String id, int start, int end) {
        // The range is clamped to the list. With 5 messages, start -3 and end 100 scan indexes 0
        // to 4. The first match wins.
        for (int i = Math.max(start, 0); i < Math.min(end, getMessageList().size()); i++) {
            if (TextUtils.equals(id, MessageUtils.getMessageId(getMessageList().get(i)))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void setPlaceholder(String section) {
        input.setHint(section);
    }

    @Override
    public void setInputState(boolean editing, String text) {
        input.setEnabled(editing);
        // Sets both at once, so the text replaces what the user typed even when editing is turned
        // off.
        input.setText(text);
    }

    @Override
    public void updateUserName(Long id, String nickName) {
        // The Long is compared as text: id 42 matches uid "42". A peer with another id is ignored.
        if (TextUtils.equals(String.valueOf(id), userInfo.uid)) {
            userInfo.nickname = nickName;
            showTitle(nickName);
        }
    }

    @Override
    public void dismissPanel() {
        // Closing the panel here means only hiding the keyboard.
        hideSoftKeyboard();
    }

    // Parts of the contract that the chat room, gift, greeting and call screens fill; a one-to-one chat has none of them.
    @Override public void showGreetingDialog() { }
    @Override public void showGiftPanel(GiftPanelInfo panelInfo) { }
    @Override public void showEmptyView() { }
    @Override public void hideEmptyView() { }
    @Override public void updateConversationItem(IntimacyEntity intimacyEntity, boolean isTop, boolean hasReadMsg) { }
    @Override public void setUnreadCount(int count) { }
    @Override public void showLoading() { }
    @Override public void onLoginExpired() { }
    @Override public void hideLoadingDialog() { }
    @Override public void hideRedPacket() { }
    @Override public void showEnterRoomTip(String chatRoomInfo) { }
    @Override public void updateUserProfile(ConversationInfo info) { }
    @Override public void setOnlineBadge(ConversationInfo info, boolean status) { }
    @Override public void onReconnect() { }
    @Override public void setMicEnabled(boolean micOn) { }
    @Override public void dismissDialog() { }
    @Override public void setTabIndex(int index) { }
    @Override public void clearUnreadDot() { }
    @Override public void setMuteState(String id, boolean status) { }
    @Override public void showSearchResults(List<SearchResult> searchResults) { }
    @Override public void clearSearchResults() { }
    @Override public void showMessageList(List<ChatItem> conversations, String title) { }
    @Override public void showAutoGreetCard(AutoGreetContentBean autoGreetContentBean) { }
    @Override public void finishLoadMore() { }
    @Override public void showAutoGreetDialog(AutoGreetContentBean autoGreetContentBean) { }
    @Override public void showAutoGreetBanner(AutoGreetContentBean autoGreetContentBean) { }
    @Override public void hideLoading() { }
    @Override public void showGreetPopup(AutoGreetContentBean atuoGreetBean) { }
    @Override public void resetUnread() { }
    /**
     * Returns null, so callers get no gift data from this screen.
     */
    @Override public LiveRoomGifts getLiveRoomGifts() { return null; }
    @Override public void showGiftAnimation(LiveGift giftInfo, String nickname) { }
    @Override public ConversationInfo getConversationInfo() { return null; }
    /**
     * A new empty map on each call, so entries a caller adds are not kept.
     */
    @Override public HashMap<String, ReplyMsgInfo> getReplyMessages() { return new HashMap<>(); }
    @Override public void showGreetMessage(AutoGreetContentBean atuoGreetBean) { }
    @Override public void updateFollowStatus(String id, boolean status) { }
    @Override public void updateBlockStatus(String id, boolean status) { }
    @Override public void updateTopStatus(String id, boolean status) { }
    @Override public void onItemClick(ChatItem item) { }
    @Override public void showIncomingMessage(MessageContent messageContent, String toId) { }
}
