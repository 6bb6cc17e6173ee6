/*
 * Renders one received chat message row in a RecyclerView list. bind() stores the raw message and
 * its extracted content in fields, reads a VIP level and bubble-skin id, resets every optional
 * view, then dispatches by content type to text, image, voice, jump-link or gift rendering through
 * showContent. The click, long-click and avatar handlers read those same fields when the event
 * fires, so they act on whatever bind last stored. setMessages must hand over the adapter's list
 * before bind so showTime can compare each row with the row before it. User actions are posted to
 * ChatEventBus as JumpAction objects rather than handled here.
 */
package com.gj.rong.itembinder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.base.R;
import app.chat.base.event.UrlJumpEvent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calridex.audiochat.onevone.common.ChatCallManger;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.db.model.IMVoiceMsgCompanion;
import com.gj.basemodule.image.ImageLoadCallback;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.LocalBean;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.ui.MicState;
import com.gj.basemodule.ui.widget.SpeakerView;
import com.gj.basemodule.utils.ImageUtils;
import com.gj.rong.bean.JumpAction;
import com.gj.rong.message.CustomAutoGreetMessage;
import com.gj.rong.message.CustomCallMessage;
import com.gj.rong.message.CustomMsgBody;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.message.MessageChecks;
import com.gj.rong.message.MessageExtractor;
import com.gj.rong.message.MessageJumpInfo;
import com.gj.rong.message.download.VoiceDownloader;
import com.gj.rong.message.voice.VoicePlayer;
import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.GiftInfo;
import com.gj.rong.model.GiftMsgInfo;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.rongTim.TextMessage;
import com.gj.rong.room.mention.JumpLinkParser;
import com.gj.rong.room.mention.MentionJumpListener;
import com.gj.rong.utils.ChatEventBus;
import com.gj.rong.utils.EmojiTextClickListener;
import com.gj.rong.utils.MessageUtils;
import com.gj.rong.utils.TextFormatter;
import com.gj.rong.utils.TimeFormatter;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;

import app.graphics.ninepatch.NinePatchFactory;
import chat.module.im.bubble.BubbleSkinManager;
import lib.android.base.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.CoreUtils;

/**
 * =========================================================
 *
 * @describe 收内容Holder
 * =========================================================
 */
public class OthersMessageHolder extends RecyclerView.ViewHolder {

    /**
     * Shown only while the voice companion reports isLoading; bind hides it first and showVoice
     * turns it back on.
     */
    protected ProgressBar progressBar;//语音加载状态
    /**
     * Animates through startPlay/stopPlay to mirror the companion's playing flag, and takes the
     * skin or default text colour in showContent.
     */
    protected SpeakerView speakerView;//语音播放标志
    /**
     * Null-checked before each use, so an inflated layout without this id still works; only
     * showContent's messageType 5 branch makes it visible.
     */
    private TextView rewardText;//奖励文本
    private ImageView giftIcon;//礼物图标
    /**
     * Click target for voice playback and the view handed to LongClickListener as the menu anchor;
     * its background and layout params are replaced per message by showContent.
     */
    private ViewGroup bubbleLayout;//消息布局容器
    private TextView contentText;//消息文本内容
    private TextView giftText;//礼物文本内容
    private TextView timeView;
    /**
     * Optional unread dot for voice messages; bind and showVoice both null-check it.
     */
    private View unreadView;
    private ImageView contentImage;//消息图片内容
    private ImageView avatarView;//头像

    private ImageView vipIcon;

    private Context context;
    /**
     * 3 × 60 × 1000 = 180000 ms, the three-minute threshold showTime passes to
     * TimeFormatter.isOverInterval when deciding whether to show a timestamp.
     */
    private static final int TIME_GAP_MS = 3 * 60 * 1000;
    /**
     * The adapter's list, set through setMessages; showTime reads the entry at
     * getAdapterPosition() - 1 as the previous message.
     */
    private List<Object> messages;
    /**
     * The raw message object from the last bind; the skin callback compares against it by identity
     * to drop loads meant for an earlier message.
     */
    protected Object message;
    /**
     * Extracted from message in bind with MessageUtils.getMessageContent; most rendering and click
     * branches switch on its runtime class.
     */
    protected MessageContent content;

    /**
     * Looks up every view once; the image-click and long-click listeners are attached here because
     * they read message and content at event time, while content and bubble clicks are re-attached
     * in each bind.
     */
    public OthersMessageHolder(View itemView, final LongClickListener longClickListener) {
        super(itemView);
        this.context = itemView.getContext();

        this.avatarView = itemView.findViewById(R.id.chat_left_avatar);
        this.contentText = itemView.findViewById(R.id.chat_left_tv);
        this.giftText = itemView.findViewById(R.id.tv_chat_have_gift_tv);
        this.contentImage = itemView.findViewById(R.id.chat_iv);
        this.giftIcon = itemView.findViewById(R.id.holder_gift_icon);
        this.timeView = itemView.findViewById(R.id.chat_left_time_tv);
        this.rewardText = itemView.findViewById(R.id.chat_item_rewards_tv);
        this.bubbleLayout = itemView.findViewById(R.id.chat_text_bubble_layout);

        this.vipIcon = itemView.findViewById(R.id.chat_left_vip_iv);
        this.speakerView = itemView.findViewById(R.id.speakerView);
        this.unreadView = itemView.findViewById(R.id.unreadView);
        this.progressBar = itemView.findViewById(R.id.progressBar);

        // onImageClick re-extracts content from the current message rather than from the content
        // field.
        contentImage.setOnClickListener(v -> onImageClick(v));
        // One shared listener for the text, the image and the bubble, so a long press anywhere on
        // the message opens the same menu through showLongClickMenu.
        final View.OnLongClickListener longClick = v -> onLongClickBubble(longClickListener, v);
        contentText.setOnLongClickListener(longClick);
        contentImage.setOnLongClickListener(longClick);
        bubbleLayout.setOnLongClickListener(longClick);
    }


    /**
     * Takes the image-only layout: the bubble background becomes transparent and the text's parent
     * container is hidden, so only contentImage shows.
     */
    private void showImage(String thumbPath, String url) {

        bubbleLayout.setBackgroundColor(Color.TRANSPARENT);
        contentImage.setVisibility(View.VISIBLE);
        ((View)contentText.getParent()).setVisibility(View.GONE);

        // A local thumbnail path wins and loads with no placeholder; otherwise the remote url
        // loads with placeholder and error drawables.
        if (!TextUtils.isEmpty(thumbPath)) {
            ImageLoader.getInstance().loadImage(context, contentImage, thumbPath);
        }else {
            ImageLoader.getInstance()
                    .loadImageWithPlaceholder(context, contentImage, url, R.drawable.chat_image_placeholder, R.drawable.chat_image_error);
        }
    }

    /**
     * Makes jump targets clickable. With exactly one jump the whole text is one tap target; with
     * zero or several jumps JumpLinkParser builds per-link spans.
     */
    private void showJumpLinks(final String string, List<MessageJumpInfo> jumps) {
        if (jumps.size() == 1) {
            // showText runs first so the text is set before the whole-view listener replaces the
            // one bind installed.
            showText(string);

            contentText.setOnClickListener(v->{
                JumpAction action = null;
                // "user" jumps carry the uid as the third constructor argument; any other key is
                // posted with the single-argument constructor.
                if ("user".equals(jumps.get(0).jumpKey)) {
                    action = new JumpAction("user", null, jumps.get(0).uid, false);
                } else {
                    action = new JumpAction(jumps.get(0).jumpKey);
                }
                ChatEventBus.getInstance().post(action);
            });
        } else {
            // Removes bind's content-click listener so taps reach only the parsed link spans and
            // do not also trigger buildCustomerJump.
            contentText.setOnClickListener(null);
            final CharSequence sequence = JumpLinkParser.Companion.parse(string, jumps, contentText, 0, new MentionJumpListener() {
                @Override
                public void onJump(MessageJumpInfo jumpInfo) {
                    // Maps the tapped link's key to an action: family, familyRoom and familyAnn
                    // pass fid; familyInvite passes inviteId and uid and also sets familyId; an
                    // unmatched key leaves action null and nothing is posted.
                    JumpAction action = null;
                    if (jumpInfo.jumpKey.equals("family")) {
                        action = new JumpAction("family", null, jumpInfo.fid, false);
                    } else if (jumpInfo.jumpKey.equals("familyRoom")) {
                        action = new JumpAction("familyRoom", null, jumpInfo.fid, false);
                    } else if("truePersonAuth".equals(jumpInfo.jumpKey)){
                        action = new JumpAction("truePersonAuth", null, null, false);
                    }else if("videoDating".equals(jumpInfo.jumpKey)){
                        action = new JumpAction("videoDating", null, null, false);
                    } else if(jumpInfo.jumpKey.equals("familyAnn")){
                        action = new JumpAction("familyAnn", null, jumpInfo.fid, false);
                    } else if(jumpInfo.jumpKey.equals("familyInvite")){
                        action = new JumpAction("familyInvite", jumpInfo.inviteId, jumpInfo.uid, false);
                        action.familyId = jumpInfo.fid;
                    } else if("videoDatingList".equals(jumpInfo.jumpKey)){
                        action = new JumpAction("videoDatingList", null, null, false);
                    } else if("loveStoryEdit".equals(jumpInfo.jumpKey)){
                        action = new JumpAction("loveStoryEdit", null, null, false);
                    }
                    if (action != null) {
                        ChatEventBus.getInstance().post(action);
                    }
                }
            });
            contentText.setText(sequence);
        }
    }

    /**
     * Builds the long-press menu and returns true when a message is bound, consuming the long
     * press even if no listener was given. Returns false only before the first bind.
     */
    private boolean showLongClickMenu(LongClickListener longClickListener) {
        if (this.message == null) return false;

        // Flags CustomerMessage content whose msgInfo has messageType 11, the same value
        // showContent renders as a gift; each null step short-circuits to false.
        boolean isVideo = (content instanceof CustomerMessage && ((CustomerMessage) content).getExtra() != null
                && ((CustomerMessage) content).getExtra().msgInfo != null &&
                ((CustomerMessage) content).getExtra().msgInfo.messageType == 11);
        // A visible image, voice/video content or the type-11 case all count as non-text, which
        // drops the copy option and sends showOperation as false.
        final boolean isImage = (contentImage.getVisibility() == View.VISIBLE
                || MessageChecks.hasVoiceOrVideoContent(this.message)
                || isVideo);
        List<String> operators = new ArrayList<>();
        if(!isImage){
            //不是图片情况
            operators.add(CoreUtils.getString(R.string.chat_option_copy));
        }

        // The report option depends on isVisibleContent; when both checks fail the listener
        // receives an empty operator list.
        if (isVisibleContent(this.message)) {
            operators.add(CoreUtils.getString(R.string.chat_option_report));
        }
        if (longClickListener != null) {
            // copyStr is the displayed text trimmed, so for a voice row it would be the duration
            // string without its padding spaces.
            longClickListener.onLongClick(bubbleLayout, operators, !isImage, this.message, contentText.getText().toString().trim());
        }
        return true;
    }

    /**
     * Empty or null text clears the view, so a recycled row keeps no earlier message's text.
     */
    private void showText(final String content) {
        if(TextUtils.isEmpty(content)) {
            contentText.setText("");
            return;
        }
        // Chat messages are formatted without a click listener; all other messages get an
        // EmojiTextClickListener sized at 120dp.
        if(MessageUtils.isChatMessage(message)){
            contentText.setText(TextFormatter.format(context, content, null, null));
        }else{
            SpannableString spannableString = TextFormatter.format(context, content, new EmojiTextClickListener(contentText, CoreUtils.dp2px(120)), null);
            contentText.setText(spannableString);
        }
    }

    /**
     * Opposite of showImage: shows the text container, hides the image, then formats the text.
     */
    private void showTextOnly(String message) {
        ((View)contentText.getParent()).setVisibility(View.VISIBLE);
        contentImage.setVisibility(View.GONE);
        showText(message);
    }

    /**
     * Shows a timestamp on the first row, or when TimeFormatter.isOverInterval says this message
     * and the previous one lie more than TIME_GAP_MS apart. Any exception hides the time.
     */
    private void showTime(Object message) {
        try {
            // At position NO_POSITION (-1) this reads index -2 and throws, so the catch hides the
            // time; a null messages list past position 0 ends the same way.
            Object preMessage = getAdapterPosition() == 0 ? null : messages.get(getAdapterPosition() - 1);
            long currentTime = 0;
            if (message instanceof V2TIMMessage) {
                // V2TIMMessage timestamps are seconds, scaled to milliseconds, for example 1700
                // becomes 1700000. Other message types keep 0.
                currentTime = ((V2TIMMessage) message).getTimestamp() * 1000;
            }
            if (preMessage != null) {
                long preTime = 0;
                if (preMessage instanceof V2TIMMessage) {
                    preTime = ((V2TIMMessage) preMessage).getTimestamp() * 1000;
                }
                boolean isGap = TimeFormatter.isOverInterval(currentTime, preTime, TIME_GAP_MS);

                if (isGap) {
                    this.timeView.setVisibility(View.VISIBLE);
                    this.timeView.setText(TimeFormatter.format(currentTime, CoreUtils.getContext()));
                } else {
                    this.timeView.setVisibility(View.GONE);
                }
            } else {
                this.timeView.setVisibility(View.VISIBLE);
                this.timeView.setText(TimeFormatter.format(currentTime, CoreUtils.getContext()));
            }
        } catch (Exception e) {
            this.timeView.setVisibility(View.GONE);
        }
    }

    /**
     * Draws a voice bubble from the IMVoiceMsgCompanion cached on msgInfo, so playing, loading and
     * read state carry over between binds of the same message.
     */
    private void showVoice(final GiftMsgInfo msgInfo) {
        speakerView.setVisibility(View.VISIBLE);
        if (msgInfo.voiceMsgCmp == null) {
            // Created on first display with id -1, the message's conversation and message ids,
            // audioUri as both paths, and mine set to 1 for own messages, else 0.
            msgInfo.voiceMsgCmp = new IMVoiceMsgCompanion(-1, MessageUtils.getConversationId(message),
                    MessageUtils.getMessageId(message), msgInfo.audioUri, msgInfo.audioUri,
                    MessageUtils.isSelf(this.message) ? 1 : 0, MessageUtils.getTimestamp(message));
        } else if (MessageChecks.hasVoiceOrVideoContent(this.message) &&
                TextUtils.isEmpty(msgInfo.voiceMsgCmp.getVoicePath()) && !TextUtils.isEmpty(msgInfo.audioUri) && !msgInfo.audioUri.contains("http")) {
            // 语音路径为空且消息中的地址为本地地址时，使用该地址
            msgInfo.voiceMsgCmp.setVoicePath(msgInfo.audioUri);
        }
        if (msgInfo.voiceMsgCmp.isPlaying()) {
            speakerView.startPlay();
        } else {
            speakerView.stopPlay();
        }

        if (msgInfo.voiceMsgCmp.isLoading()) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        if (unreadView != null) {
            // The unread dot shows only for another user's voice that is not yet read; readState 1
            // means read.
            if (msgInfo.voiceMsgCmp.isMine() || msgInfo.voiceMsgCmp.getReadState() == 1) {
                unreadView.setVisibility(View.GONE);
            } else {
                unreadView.setVisibility(View.VISIBLE);
            }
        }
        ((View)contentText.getParent()).setVisibility(View.VISIBLE);
        // Builds the duration label and pads it with one space per second so the bubble widens
        // with length. For audioLength "3" on a received message the text is 3" followed by three
        // spaces; own or auto-greet audio gets the spaces in front instead. A non-numeric length
        // makes parseInt throw, and showContent's catch then falls back to plain text.
        StringBuilder sb = new StringBuilder(msgInfo.audioLength + "\"");
        for (int i = 0; i < Integer.parseInt(msgInfo.audioLength); i++) {
            if (MessageUtils.isSelf(message) || MessageChecks.hasAutoGreetAudio(message)) {
                sb.insert(0, " ");
            } else {
                sb.append(" ");
            }
        }
        contentText.setText(sb.toString());

    }

    /**
     * Maps the CustomerMessage extra's jumpKey to a JumpAction, or returns null. Any other content
     * type fails the cast and throws, which onContentClick catches.
     */
    private JumpAction buildCustomerJump() {
        CustomExtra extra = ((CustomerMessage) content).getExtra();
        final String jumpKey = extra.jumpKey;
        JumpAction action = null;
        if ("familyAnn".equals(jumpKey)) {
            action = new JumpAction("familyAnn", null, extra.fid, false);
        } else if ("family".equals(jumpKey)) {
            action = new JumpAction("family", null, extra.fid, false);
        } else if ("createFamily".equals(jumpKey)) {
            action = new JumpAction("createFamily", null, null, false);
        } else if ("familyPlaza".equals(jumpKey)) {
            action = new JumpAction("familyPlaza", null, null, false);
        } else if ("familyRoom".equals(jumpKey)) {
            action = new JumpAction("familyRoom", null, extra.fid, false);
        } else if ("familyApply".equals(jumpKey)) {
            action = new JumpAction("familyApply", null, null, false);
        } else if ("url".equals(jumpKey)) {
            action = new JumpAction("url", extra.url, null, false);
            // Besides the url action, notifyCheckout also posts a UrlJumpEvent on the default
            // EventBus, a separate bus from ChatEventBus.
            if (extra.notifyCheckout) {
                EventBus.getDefault().post(new UrlJumpEvent());
            }
        } else if ("uploadUserHeaderPic".equals(jumpKey)) {
            action = new JumpAction("uploadUserHeaderPic", null, null, false);
        } else if("truePersonAuth".equals(jumpKey)){
            action = new JumpAction("truePersonAuth", null, null, false);
        }else if("videoDating".equals(jumpKey)){
            action = new JumpAction("videoDating", null, null, false);
        }else if("uploadRecord".equals(jumpKey)){
            action = new JumpAction("uploadRecord", null, null, false);
        }else if("user".equals(jumpKey)){
            action = new JumpAction("user", null, extra.userId, false);
        }else if("mfChat".equals(jumpKey)){
            action = new JumpAction("mfChat", extra.userId, extra.jumpUid, extra.autoOpen);
        }else if("mfChatGift".equals(jumpKey)){
            action = new JumpAction("mfChatGift", extra.userId, extra.jumpUid, extra.autoOpen);
        }else if("mfOfflineRemind".equals(jumpKey)){
            action = new JumpAction("mfOfflineRemind");
        }else if("videoDatingList".equals(jumpKey)){
            action = new JumpAction("videoDatingList");
        }else if("vip_center".equals(jumpKey)){
            action = new JumpAction("vip_center");
        }else if("personal_dress".equals(jumpKey)){
            action = new JumpAction("personal_dress");
        }
        else if (MessageChecks.hasVoiceOrVideoContent(this.message) || MessageChecks.hasAutoGreetAudio(this.message)) {
            bubbleLayout.performClick();
        }else if("loveStoryEdit".equals(jumpKey)){
            action = new JumpAction("loveStoryEdit", null, null, false);
        }else if("userReportDetail".equals(jumpKey)){
            // Report-detail jumps are built through the JumpAction.reportDetail factory from
            // reportId, jumpUid and reportType.
            action = JumpAction.reportDetail(extra.reportId, extra.jumpUid, extra.reportType);
        }
        return action;
    }

    /**
     * Chooses the image opened on tap: a thumbUrl (converted through ImageUtils.getThumbUrl) wins,
     * a ".gif" imageUri yields null so the viewer is skipped, and otherwise imageUri is returned
     * as is, even when empty.
     */
    private String getImageUrl(CustomExtra extra) {
        // 有缩略图显示缩略图
        if (!TextUtils.isEmpty(extra.msgInfo.thumbUrl) ) {
            return ImageUtils.getThumbUrl(extra.msgInfo.thumbUrl);
        }
        // gif 图片不返回地址
        else if(!TextUtils.isEmpty(extra.msgInfo.imageUri) && extra.msgInfo.imageUri.contains(".gif")){
            return null;
        }else{
            return extra.msgInfo.imageUri;
        }
    }

    /**
     * 长按菜单是否显示举报项
     * @return boolean
     */
    private boolean isVisibleContent(Object message){
        if(!MessageUtils.isChatMessage(message)) return false;
        if(content instanceof CustomerMessage){
            CustomExtra extra = ((CustomerMessage) content).getExtra();
            if(extra == null || extra.isPrivate) return true;
            if(extra.msgInfo==null) return true;
            // A null or blank body makes Gson return null and getMsgType throw; that and any parse
            // error are only logged, and the check falls through to extra.msgType.
            try {
                CustomMsgBody customMsg = new Gson().fromJson(((CustomerMessage) content).getContent(), CustomMsgBody.class);
                if(TextUtils.equals(customMsg.getMsgType(), "CardMsg"))return false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return !TextUtils.equals("CardMsg", extra.msgType);

        }else if(content instanceof CustomCallMessage){
            // Call messages with callState 0 or 1 cannot be reported; any other state, or a
            // missing extra or msgInfo, can.
            CustomExtra extra = ((CustomCallMessage) content).extra;
            if (extra == null || extra.msgInfo == null) return true;
            int state = extra.msgInfo.callState;
            if (state == 0 ||
                    state == 1 ){
                return false;
            }
        }else{
            return true;
        }
        return true;
    }

    /**
     * Renders custom, auto-greet and call content. isSelf decides the reward line and the gift
     * bubble drawable; isMe picks the gift colours. Any exception is logged and the raw text is
     * shown instead.
     */
    private void showContent(String message, CustomExtra ext, boolean isSelf,int vipLevel,int mbid,boolean isMe) {
        ((View)contentText.getParent()).setVisibility(View.VISIBLE);
        if (ext != null) {
            try {
                if (ext.msgInfo != null) {
                    CustomerMessage customerMessage = content instanceof CustomerMessage ? (CustomerMessage) content : null;

                    // The VIP badge is set only outside check mode; levels 1 and 4 share the first
                    // badge, and in check mode the badge stays hidden from bind.
                    if (!AppConfig.getInstance().isCheckMode()){
                        if(vipLevel == 1 || vipLevel == 4){
                            vipIcon.setVisibility(View.VISIBLE);
                            vipIcon.setImageResource(R.drawable.vip_level_1);
                        }else if(vipLevel == 2){
                            vipIcon.setVisibility(View.VISIBLE);
                            vipIcon.setImageResource(R.drawable.vip_level_2);
                        }else if(vipLevel == 3){
                            vipIcon.setVisibility(View.VISIBLE);
                            vipIcon.setImageResource(R.drawable.vip_level_3);
                        }else{
                            vipIcon.setVisibility(View.GONE);
                        }
                    }
                    // Skins are looked up by zero-based index, so mbid 3 reads skin 2; a
                    // non-positive mbid is excluded from skin use below.
                    LocalBean.MbListDTO  deliveryBean = BubbleSkinManager.getSkin(mbid-1);
                    // 有气泡配置的非图片消息异步加载点九背景，否则使用默认背景
                    boolean useBubbleStyle = vipLevel != 0 && mbid > 0
                            && (ext.msgInfo.imageUri == null || ext.msgInfo.imageUri.isEmpty()) && deliveryBean != null
                            && !(content instanceof CustomerMessage && ((CustomerMessage) content).type == CustomerMessage.CUSTOM_TYPE_IMAGE);
                    // A skin applies only with a non-zero VIP level, mbid above 0, a found skin,
                    // no imageUri, and content that is not an image-type CustomerMessage.
                    if (useBubbleStyle) {
                        // Captured so the async callback can tell whether the holder was rebound
                        // to another message before the nine-patch finished loading.
                        final Object skinnedMessage = this.message;
                        ImageLoader.getInstance().loadDrawable(context, deliveryBean.leftImg9, Integer.MIN_VALUE, Integer.MIN_VALUE,
                                new ImageLoadCallback() {
                                    @Override
                                    public void onLoaded(Drawable resource) {
                                        super.onLoaded(resource);
                                        // Only while the holder still shows the message the skin is for
                                        if (resource != null && resource instanceof BitmapDrawable && skinnedMessage == OthersMessageHolder.this.message) {
                                            Bitmap bitmap = ((BitmapDrawable)resource).getBitmap();
                                            applyImageBubbleLayout();
                                            bubbleLayout.setBackgroundDrawable(NinePatchFactory.createDrawable(CoreUtils.getResources(), bitmap, null));
                                        }
                                    }
                                });
                        // The text and speaker take the skin's colour string right away, before
                        // the background arrives; an unparsable colour throws into the catch
                        // below.
                        contentText.setTextColor(Color.parseColor(deliveryBean.color));
                        speakerView.setColor(Color.parseColor(deliveryBean.color));
                    } else {
                        contentText.setTextColor(CoreUtils.getColor(R.color.chat_text_normal));
                        speakerView.setColor(CoreUtils.getColor(R.color.chat_text_normal));
                        applyTextBubbleLayout();
                        // Without a skin the normal bubble is used, transparent when imageUri is
                        // set and the content is not an image-type CustomerMessage.
                        bubbleLayout.setBackgroundDrawable(getBubbleBackground(ext.msgInfo.imageUri!=null &&!ext.msgInfo.imageUri.isEmpty()&&(customerMessage==null||customerMessage.type!=CustomerMessage.CUSTOM_TYPE_IMAGE)));
                    }


                    // CustomerMessage text and image types return here before any messageType
                    // check; the image type uses msgInfo.content as the url with no thumbnail.
                    if (customerMessage != null) {
                        if (customerMessage.type == CustomerMessage.CUSTOM_TYPE_TEXT) {
                            showTextOnly(customerMessage.getExtra().msgInfo.content);
                            return;
                        } else if (customerMessage.type == CustomerMessage.CUSTOM_TYPE_IMAGE) {
                            showImage(null, ext.msgInfo.content);
                            return;
                        }
                    }

                    // messageType 3 shows audio if present, else media unless it is text; text of
                    // type 3 falls through to the generic branch at the end.
                    if (ext.msgInfo.messageType == 3 && ext.msgInfo.hasAudio()) {
                        showVoice(ext.msgInfo);
                        return;
                    } else if (ext.msgInfo.messageType == 3 && !ext.msgInfo.isText()) {
                        showMediaContent(ext.msgInfo, contentImage);
                        return;
                    }

                    // messageType 22 takes its links from msgInfo.jumps, not ext.jumps.
                    if(ext.msgInfo.messageType == 22){
                        showJumpLinks(message, ext.msgInfo.jumps);
                        return ;
                    }

                    // Types 6 and 5 pick audio, then text, then media in the same order; only type
                    // 5 also shows a reward.
                    if (ext.msgInfo.messageType == 6) {
                        if (ext.msgInfo.hasAudio()) {
                            showVoice(ext.msgInfo);
                        } else if (ext.msgInfo.isText()) {
                            showText(ext.msgInfo.content);
                        } else {
                            showMediaContent(ext.msgInfo, contentImage);
                        }
                    } else if (ext.msgInfo.messageType == 5) {
                        if (ext.msgInfo.hasAudio()) {
                            showVoice(ext.msgInfo);
                        } else if (ext.msgInfo.isText()) {
                            showText(ext.msgInfo.content);
                        } else {
                            showMediaContent(ext.msgInfo, contentImage);
                        }
                        //部分渠道不显示奖励
                        if (!isSelf && !AppConfig.getInstance().isKsChannel) {
                            setRewardVisible(true);
                            if (rewardText != null) {
                                if (Float.valueOf(ext.msgInfo.reward) <= 0) {
                                    setRewardVisible(false);
                                } else {
                                    rewardText.setText("+" + ext.msgInfo.reward + context.getResources().getString(R.string.reward_unit));
                                    if (ext.msgInfo.currencyType == -1) {
                                        rewardText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.reward_icon_special, 0, 0, 0);
                                    } else {
                                        rewardText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.reward_icon_normal, 0, 0, 0);
                                    }
                                }
                            }
                        }

                    } else {
                        // Every other type hides the reward. Greet messages show a 25dp gift icon
                        // whose tag holds the chosen drawable id as a string.
                        setRewardVisible(false);
                        if (MessageChecks.isGreetMessage(ext)) {
                            this.giftIcon.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.giftIcon.getLayoutParams();
                            layoutParams.width = CoreUtils.dp2px(25);
                            layoutParams.height = CoreUtils.dp2px(25);
                            this.giftIcon.setLayoutParams(layoutParams);
                            if (ext.msgInfo.currencyType == -1) {
                                this.giftIcon.setTag("" + R.drawable.gift_icon_special);
                                this.giftIcon.setImageResource(R.drawable.gift_icon_special);
                            } else {
                                this.giftIcon.setTag("" + R.drawable.gift_icon_normal);
                                this.giftIcon.setImageResource(R.drawable.gift_icon_normal);
                            }
                            showText(ext.msgInfo.content);
                        } else {
                            this.giftIcon.setTag(null);
                            // Type-11 gifts with an Android effect and no skin get the gift
                            // bubble, the self or other variant chosen by isSelf.
                            if(ext.msgInfo.messageType == 11 && ext.gift !=null
                                    && (!TextUtils.isEmpty(ext.gift.androidEffect) || !TextUtils.isEmpty(ext.gift.androidVapEffect)) && null == deliveryBean) {
                                this.bubbleLayout.setBackgroundDrawable(CoreUtils.getResources().getDrawable(isSelf ? R.drawable.chat_gift_bubble_self : R.drawable.chat_gift_bubble_other));
                            }
                            // Type-11 gifts clear the old drawable first so a recycled icon does
                            // not flash, resize to 39dp, load imgPreview and hand the text to
                            // showGiftContent.
                            if(ext.msgInfo.messageType == 11 && ext.gift !=null){
                                this.giftIcon.setImageDrawable(null);
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.giftIcon.getLayoutParams();
                                layoutParams.width = CoreUtils.dp2px(39);
                                layoutParams.height = CoreUtils.dp2px(39);
                                this.giftIcon.setLayoutParams(layoutParams);
                                this.giftIcon.setVisibility(View.VISIBLE);
                                ImageLoader.getInstance().loadImage(this.giftIcon.getContext(), this.giftIcon, ext.gift.imgPreview);
                                showGiftContent(ext.gift,vipLevel,mbid,isMe);
                                return;
                            }
                            this.giftIcon.getVisibility();
                            // Uses msgInfo.content when the passed text is empty.
                            showText(TextUtils.isEmpty(message) ? ext.msgInfo.content : message);
                        }
                    }
                } else if(!TextUtils.isEmpty(message)){
                    final List<MessageJumpInfo> jumps = ext.jumps;
                    if (jumps != null) {
                        showJumpLinks(message, jumps);
                    } else {
                        showText(message);
                    }
                }
            } catch (Exception e) {
                Logger.error("OthersMessageHolder", String.valueOf(e), false);
                showText(message);
            }
        } else {
            showText(message);
        }
    }

    /**
     * Fills gift text as prefix + name + " x" + count. With a 4-character prefix, giftName "Rose"
     * and num 3 the text is 11 characters, coloured over [0,4) and [4,11). Skin colour wins;
     * otherwise effect gifts and isMe pick the palette.
     */
    private void showGiftContent(GiftInfo giftInfo,int vipLevel,int mbid,boolean isMe) {
        LocalBean.MbListDTO  deliveryBean = BubbleSkinManager.getSkin(mbid-1);
        // showType 2 puts a fixed title in contentText and the coloured line in giftText; here the
        // effect check is made before isMe.
        if(giftInfo.showType == 2){
            //直播pk礼物
            contentText.setText(CoreUtils.getString(R.string.gift_pk_title));
            String strHead = CoreUtils.getString(R.string.gift_pk_prefix);
            String content = strHead + giftInfo.giftName + " x" + giftInfo.num;
            SpannableString spannableString = new SpannableString(content);
            if (vipLevel != 0 && mbid > 0 && deliveryBean != null) {
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(deliveryBean.color)), 0, strHead.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(deliveryBean.color)), strHead.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                giftText.setTextColor(Color.parseColor(deliveryBean.color));
            }else if(!TextUtils.isEmpty(giftInfo.androidEffect) || !TextUtils.isEmpty(giftInfo.androidVapEffect)) {
                spannableString.setSpan(new ForegroundColorSpan(CoreUtils.getColor(R.color.chat_text_normal)), 0, strHead.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(CoreUtils.getColor(R.color.gift_name_highlight)), strHead.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }else{
                if(isMe){
                    spannableString.setSpan(new ForegroundColorSpan(CoreUtils.getColor(R.color.gift_head_self)), 0, strHead.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(CoreUtils.getColor(R.color.gift_name_plain)), strHead.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }else {
                    spannableString.setSpan(new ForegroundColorSpan(CoreUtils.getColor(R.color.chat_text_normal)), 0, strHead.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(CoreUtils.getColor(R.color.gift_name_other)), strHead.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            giftText.setText(spannableString);
            giftText.setVisibility(View.VISIBLE);
        }else{
            // Other show types put the coloured line in contentText; here isMe is checked first
            // and the effect test is nested inside.
            String strHead = CoreUtils.getString(R.string.gift_send_prefix);
            String content = strHead + giftInfo.giftName + " x" + giftInfo.num;
            SpannableString spannableString = new SpannableString(content);
            if (vipLevel != 0 && mbid > 0 && deliveryBean != null) {
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(deliveryBean.color)), 0, strHead.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(deliveryBean.color)), strHead.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                giftText.setTextColor(Color.parseColor(deliveryBean.color));
            }else if(isMe){
                if(TextUtils.isEmpty(giftInfo.androidEffect) && TextUtils.isEmpty(giftInfo.androidVapEffect)){
                    spannableString.setSpan(new ForegroundColorSpan(CoreUtils.getColor(R.color.gift_head_self)), 0, strHead.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(CoreUtils.getColor(R.color.gift_name_plain)), strHead.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }else{
                    spannableString.setSpan(new ForegroundColorSpan(CoreUtils.getColor(R.color.chat_text_normal)), 0, strHead.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(CoreUtils.getColor(R.color.gift_name_highlight)), strHead.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }else{
                if(TextUtils.isEmpty(giftInfo.androidEffect) && TextUtils.isEmpty(giftInfo.androidVapEffect)) {
                    spannableString.setSpan(new ForegroundColorSpan(CoreUtils.getColor(R.color.chat_text_normal)), 0, strHead.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(CoreUtils.getColor(R.color.gift_name_plain)), strHead.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }else{
                    spannableString.setSpan(new ForegroundColorSpan(CoreUtils.getColor(R.color.chat_text_normal)), 0, strHead.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(CoreUtils.getColor(R.color.gift_name_highlight)), strHead.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            contentText.setText(spannableString);
        }
    }

    /**
     * The contentImage parameter shadows the field; callers pass the field itself. A null msgInfo
     * hides both the image and the text container.
     */
    private void showMediaContent(GiftMsgInfo msgInfo, ImageView contentImage) {
        if (msgInfo != null) {
            showImage(msgInfo.thumbUrl, msgInfo.imageUri);
        }
        else {
            contentImage.setVisibility(View.GONE);
            ((View)contentText.getParent()).setVisibility(View.GONE);
        }
    }

    /**
     * Must run for each position: it stores message and content before anything reads them, then
     * resets and redraws the row. The isSelf argument reaches showContent as isMe.
     */
    public void bind(Boolean isSelf, final Object message, final IMUserInfo userInfo, boolean showPopLink) {
        this.message = message;
        this.content = MessageUtils.getMessageContent(message);
        contentText.setLinksClickable(showPopLink);
        int vipLevel = 0;
        int deliveryId = 0;
        if (content instanceof CustomerMessage){
            if(((CustomerMessage) content).getExtra()!=null && ((CustomerMessage) content).getExtra().msgInfo != null){
                vipLevel = ((CustomerMessage) content).getExtra().msgInfo.vipLevel;
                deliveryId = ((CustomerMessage) content).getExtra().msgInfo.mbId;
            }
        }else if(content instanceof CustomCallMessage){
            if(((CustomCallMessage) content).extra != null){
                if(((CustomCallMessage) content).extra.msgInfo != null){
                    vipLevel = ((CustomCallMessage) content).extra.msgInfo.vipLevel;
                    deliveryId = ((CustomCallMessage) content).extra.msgInfo.mbId;
                }
            }
        }else{
            // Non-custom content takes a comma-separated level string, for example "2,5" gives
            // vipLevel 2 and deliveryId 5; it must hold at least two integers, since bind has no
            // catch around this parsing.
            if(content != null && content.getUserInfo()!=null &&  content.getUserInfo().getLevelInfo()!=null &&
            !content.getUserInfo().getLevelInfo().isEmpty()){
                vipLevel = Integer.parseInt(content.getUserInfo().getLevelInfo().split(",")[0]);
                deliveryId = Integer.parseInt(content.getUserInfo().getLevelInfo().split(",")[1]);
            }
        }
        showAvatar(userInfo);
        showTime(message);

        // Every optional view starts hidden because the holder is recycled; each renderer turns on
        // only the views it needs.
        giftText.setVisibility(View.GONE);
        contentImage.setVisibility(View.GONE);
        giftIcon.setVisibility(View.GONE);
        vipIcon.setVisibility(View.GONE);

        progressBar.setVisibility(View.GONE);//设置进度界面为消失
        speakerView.setVisibility(View.GONE);
        if(unreadView != null) unreadView.setVisibility(View.GONE);
        setRewardVisible(false);
        // Both listeners capture the message being bound; showJumpLinks may later replace the
        // content listener.
        contentText.setOnClickListener(v->onContentClick(message, v));
        bubbleLayout.setOnClickListener(v->onBubbleClick(message, v));
        // TextMessage content skips showContent entirely. Auto-greet and call content pass true as
        // isSelf, so no reward shows; any other content type gets only the resets above.
        if (content instanceof TextMessage) {
            showTextOnly(((TextMessage) content).getContent());
        } else if (content instanceof CustomerMessage) {
            final CustomerMessage customerMessage = (CustomerMessage) content;
            showContent(customerMessage.getContent(), customerMessage.getExtra(), MessageUtils.isSelf(message), vipLevel, deliveryId,isSelf);

        } else if (content instanceof CustomAutoGreetMessage) {
            final CustomAutoGreetMessage autoNoticeMessage = (CustomAutoGreetMessage) content;
            showContent(autoNoticeMessage.getContent(), autoNoticeMessage.getExtra(), true, vipLevel, deliveryId,isSelf);

        } else if (this.content instanceof CustomCallMessage) {
            final CustomCallMessage callMessage = (CustomCallMessage) this.content;
            showContent(callMessage.content, callMessage.extra, true, vipLevel, deliveryId,isSelf);

        }
        avatarView.setOnClickListener(v->onAvatarClick(userInfo, v));
    }

    /**
     * true yields a transparent background and false the left chat bubble drawable.
     */
    protected Drawable getBubbleBackground(boolean isImage){
        if(isImage){
            return new ColorDrawable(Color.TRANSPARENT);
        }else{
            return CoreUtils.getResources().getDrawable(R.drawable.chat_bubble_left);
        }
    }

    /**
     * Replaces the bubble's layout params outright: wrap content, right of the avatar layout, 3dp
     * top and left margins, 3dp vertical padding.
     */
    protected void applyTextBubbleLayout(){
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(CoreUtils.dp2px(3), CoreUtils.dp2px(3), 0, 0);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.chat_left_avatar_layout);

        bubbleLayout.setLayoutParams(layoutParams);
        bubbleLayout.setPadding(0, CoreUtils.dp2px(3), 0, CoreUtils.dp2px(3));
    }

    /**
     * Tighter 1dp margins but 5dp side padding, applied when a nine-patch skin background arrives.
     */
    protected void applyImageBubbleLayout(){
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(CoreUtils.dp2px(1), CoreUtils.dp2px(1), 0, 0);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.chat_left_avatar_layout);

        bubbleLayout.setLayoutParams(layoutParams);
        bubbleLayout.setPadding(CoreUtils.dp2px(5), CoreUtils.dp2px(3), CoreUtils.dp2px(5), CoreUtils.dp2px(3));
    }
    // ---------------------------process listener------------------------------------
    /**
     * 图片点击事件
     *
     * @param v View
     */
    private void onImageClick(View v) {
        String portraitUrl = null;
        MessageContent content = MessageUtils.getMessageContent(message);
        if (content instanceof CustomerMessage) {
            final CustomerMessage customerMessage = (CustomerMessage) content;
            if (customerMessage.type == CustomerMessage.CUSTOM_TYPE_IMAGE) {
                // Image-type messages keep their full url in msgInfo.content; other custom
                // messages go through getImageUrl.
                portraitUrl = ((CustomerMessage) content).getExtra().msgInfo.content;
            } else {
                portraitUrl = getImageUrl(((CustomerMessage) content).getExtra());
            }
            // A null url or a ".gif" url opens nothing.
            if (portraitUrl == null || (!TextUtils.isEmpty(portraitUrl) && portraitUrl.contains(".gif"))) {
                return;
            }
        } else if (content instanceof CustomAutoGreetMessage) {
            final CustomAutoGreetMessage autoNoticeMessage = (CustomAutoGreetMessage) content;
            portraitUrl = getImageUrl(autoNoticeMessage.getExtra());
            if (portraitUrl == null) {
                return;
            }
        } else {
            // Content other than custom or auto-greet posts an image action with an empty url.
            portraitUrl = "";
        }
        JumpAction action = new JumpAction("image");
        action.image = portraitUrl;
        ChatEventBus.getInstance().post(action);
    }

    /**
     * 消息内容点击
     * @param obj
     * @param v
     */
    private void onContentClick(final Object obj, View v){
        JumpAction action = null;
        try{
            if(content instanceof CustomCallMessage){
                CustomExtra extra = ((CustomCallMessage) content).extra;
                int state = extra.msgInfo.callState;
                if (state == 1) {
                    action = new JumpAction("audio");
                } else if (state == 0 && !extra.isPrivate) {
                    action = new JumpAction("video");
                }
            }else{
                action = buildCustomerJump();
            }
            if(action==null) return;
            if (CoreUtils.isFastClick()) return;
            ChatEventBus.getInstance().post(action);
        }catch (Exception e){
            Logger.error("mmmm", "点击失败:" + e, false);
            // When buildCustomerJump throws, for example on auto-greet content, voice or
            // auto-greet audio still starts playback by clicking the bubble.
            if (MessageChecks.hasVoiceOrVideoContent(obj) || MessageChecks.hasAutoGreetAudio(obj)) {
                bubbleLayout.performClick();
            }
        }
    }

    /**
     * 点击气泡
     *
     * @param obj
     * @param v
     */
    private void onBubbleClick(Object obj, View v){
        JumpAction action = null;
        try{
            if (MicState.isGrabMic()) {
                CoreUtils.showToast("直播间内无法使用此功能");
                return;
            }

            if (ChatCallManger.getInstance().isCalling()) {
                CoreUtils.showToast("通话中，无法使用此功能");
                return;
            }
            if (MessageChecks.hasVoiceOrVideoContent(obj) || MessageChecks.hasAutoGreetAudio(obj)) {
                //判断是否已读语音条
                GiftMsgInfo giftMsg;
                if(MessageChecks.hasVoiceOrVideoContent(obj)){
                    giftMsg = ((CustomerMessage) content).getExtra().msgInfo;
                }else{
                    giftMsg = ((CustomAutoGreetMessage) content).getExtra().msgInfo;
                }
                //对方发送的语音条
                if(!MessageUtils.isSelf(obj) && !MessageChecks.hasAutoGreetAudio(obj)){
                    //已读语音条
                    if(giftMsg.voiceMsgCmp.getReadState()!=0){
                        Log.d("TAG", "bind() called with: 点击了一条已读语音消息");
                        if (giftMsg.voiceMsgCmp.isPlaying()) {
                            VoicePlayer.getInstance().stop();
                        } else {
                            VoicePlayer.getInstance().play(giftMsg.voiceMsgCmp);
                            ArrayList<IMVoiceMsgCompanion> list = new ArrayList<>();
                            list.add(giftMsg.voiceMsgCmp);
                            VoiceDownloader.download(list, false);
                        }
                    }else{//未读语音条
                        Log.d("TAG", "bind() called with: 点击了一条未读语音消息");
                        // First play of unread audio: the bubble is re-rendered as playing,
                        // readState 1 is set on the object copy() returns and that object is
                        // saved, then "voice_click" carries the message id, adapter position and
                        // msgInfo.
                        giftMsg.voiceMsgCmp.setPlaying(true);
                        showVoice(giftMsg);

                        IMVoiceMsgCompanion data = giftMsg.voiceMsgCmp.copy();
                        data.setReadState(1);
                        MessageUtils.updateContent(obj,content);
                        MessageExtractor extractor=new MessageExtractor();
                        extractor.save(data);

                        action = new JumpAction("voice_click", MessageUtils.getMessageId(obj),getAdapterPosition(),giftMsg);
                    }
                }else {
                    // Own or auto-greet audio gets a companion marked mine if none exists yet,
                    // filled in the same way showVoice does.
                    if (giftMsg.voiceMsgCmp == null) {
                        giftMsg.voiceMsgCmp = new IMVoiceMsgCompanion(-1, MessageUtils.getConversationId(obj),
                                MessageUtils.getMessageId(obj), giftMsg.audioUri, giftMsg.audioUri,
                                1, MessageUtils.getTimestamp(obj));
                    } else if (MessageChecks.hasVoiceOrVideoContent(obj) &&
                            TextUtils.isEmpty(giftMsg.voiceMsgCmp.getVoicePath()) && !TextUtils.isEmpty(giftMsg.audioUri) && !giftMsg.audioUri.contains("http")) {
                        // 语音路径为空且消息中的地址为本地地址时，使用该地址
                        giftMsg.voiceMsgCmp.setVoicePath(giftMsg.audioUri);
                    }
                    if (giftMsg.voiceMsgCmp.isPlaying()) {
                        VoicePlayer.getInstance().stop();
                    } else {
                        VoicePlayer.getInstance().play(giftMsg.voiceMsgCmp);
                        String voiceUri = giftMsg.voiceMsgCmp.getVoicePath();
                        // After play starts, an empty path on voice content, or any path without
                        // "wav" such as "a.amr", is cleared and re-downloaded; a "a.wav" path is
                        // kept.
                        if ((MessageChecks.hasVoiceOrVideoContent(obj) && TextUtils.isEmpty(voiceUri)) || !voiceUri.contains("wav")) {
                            giftMsg.voiceMsgCmp.setVoicePath("");
                            List<IMVoiceMsgCompanion> list = new ArrayList<>();
                            list.add(giftMsg.voiceMsgCmp);
                            VoiceDownloader.download(list,false);
                        }
                    }
                }
            }

            if(action==null) return;
            if (CoreUtils.isFastClick()) return;
            ChatEventBus.getInstance().post(action);
        }catch (Exception e){
            Logger.error("mmmm", "点击失败:" + e, false);
        }
    }


    /**
     * 点击头像
     *
     * @param userInfo
     * @param view
     */
    private void onAvatarClick(final IMUserInfo userInfo, View view) {
        if (!MessageUtils.isChatMessage(message)) return;
        if(this instanceof MeMessageHolder){
            ARouter.getInstance().build("/chat/OtherInfoActivity")
                    .withString("USER_ID", UserInfoConfig.getInstance().id)
                    .navigation();
        }else{
            ARouter.getInstance().build("/chat/OtherInfoActivity")
                    .withString("USER_ID", userInfo.uid)
                    .navigation();
        }
    }
    /**
     * 长按事件
     *
     * @param longClickListener 长按监听
     * @return true执行长按事件，false不执行
     */
    private boolean onLongClickBubble(LongClickListener longClickListener, View view) {
        return showLongClickMenu(longClickListener);
    }
    // ---------------------------process listener end------------------------------------

    private void setRewardVisible(boolean visible) {
        if (this.rewardText != null) {
            if (visible) {
                this.rewardText.setVisibility(View.VISIBLE);
            } else {
                this.rewardText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null userInfo makes the lookup throw; the empty catch leaves headPic null and the default
     * avatar is shown.
     */
    private void showAvatar(IMUserInfo userInfo) {
        String headPic = null;
        try {
            if (this instanceof MeMessageHolder)
                headPic = UserInfoConfig.getInstance().headPic;
            else {
                headPic = userInfo.headPic;
            }
        } catch (Exception e) {
        }

        if (headPic != null) {
            avatarView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().request().placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).load(headPic).into(context, avatarView);
        } else {
            avatarView.setImageResource(R.drawable.default_avatar);
        }
    }

    /**
     * Receives the anchor view, the menu labels, whether text operations apply, the raw message
     * and the trimmed text to copy.
     */
    public interface LongClickListener {
        void onLongClick(View location, List<String> operationList, boolean showOperation, Object message, String copyStr);
    }

    /**
     * Must be the same list the adapter positions index, or showTime compares the wrong neighbour.
     */
    public void setMessages(List<Object> messages) {
        this.messages = messages;
    }
}
