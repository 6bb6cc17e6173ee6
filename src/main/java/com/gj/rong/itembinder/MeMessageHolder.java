/*
 * Binds a chat row for a message the current user sent, on top of the parent holder's binding.
 * After the parent binds, it shows the send status through the resend icon and progress bar. It
 * then reads a level and a skin id, either from the content's extras or from a comma-separated
 * level string. Unless the app is in check mode, it shows a badge for that level. Finally it
 * either loads a skinned nine-patch bubble asynchronously, or falls back to the default text,
 * image or gift bubble. Taps on the resend icon go to the ResendListener after a fast-click check.
 */
package com.gj.rong.itembinder;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.graphics.ninepatch.NinePatchFactory;

import chat.module.im.R;
import chat.module.im.bubble.BubbleSkinManager;
import chat.module.im.tim.MessageInfoUtil;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.image.ImageLoadCallback;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.LocalBean;
import com.gj.rong.message.CustomAutoGreetMessage;
import com.gj.rong.message.CustomCallMessage;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.message.MessageChecks;
import com.gj.rong.message.MessageInfo;
import com.gj.rong.model.CustomExtra;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.rongTim.TextMessage;
import com.tencent.imsdk.v2.V2TIMMessage;

import tv.zenlemex.core.util.CoreUtils;

/**
 * 己方消息
 */
public class MeMessageHolder extends OthersMessageHolder {
    private static final String TAG = "MeMessageHolder";
    private ImageView resendIcon;
    private ImageView levelBadge;//vip、坐骑和守护的等级标签
    private TextView selfContentText;
    private LinearLayout selfBubbleLayout;

    /**
     * Finds the views this subclass needs besides the parent's. The resend listener is captured by
     * the click lambda and may be null; taps then do nothing.
     */
    public MeMessageHolder(View itemView, ResendListener resendListener, LongClickListener longClickListener) {
        super(itemView, longClickListener);
        resendIcon = itemView.findViewById(R.id.img_resend);
        levelBadge = itemView.findViewById(R.id.img_level);
        selfBubbleLayout = itemView.findViewById(R.id.chat_text_bubble_layout);
        selfContentText = itemView.findViewById(R.id.chat_left_tv);
        resendIcon.setOnClickListener(view -> {
            onResendClicked(resendListener, view);
        });
    }


    /**
     * Forwards the holder's current message field, not one captured at construction, so a recycled
     * holder resends whatever row it now shows. Taps inside the fast-click window are dropped so a
     * double tap does not resend twice.
     */
    private void onResendClicked(ResendListener resendListener, View view) {
        if (resendListener != null) {
            if (CoreUtils.isFastClick()) {
                return;
            }
            resendListener.onResend(message);
        }
    }


    @Override
    public void bind(Boolean isMe, Object message, IMUserInfo userInfo, boolean isShowAvatar) {
        super.bind(isMe, message, userInfo, isShowAvatar);
        //处理发送状态
        if (message instanceof V2TIMMessage) {
            MessageInfo msgInfo = MessageInfoUtil.fromTimMessage((V2TIMMessage) message);
            // A null conversion yields status 0, which falls to the default branch and hides both
            // views.
            int status = msgInfo != null ? msgInfo.getStatus() : 0;
            switch (status) {
                case 3: {//发送失败
                    resendIcon.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    break;
                }
                // Status 2 hides both views and status 1 shows only the progress bar. Any other
                // value, including 0, hides both.
                case 2: {
                    resendIcon.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    break;
                }
                case 1: {
                    resendIcon.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                }
                default: {
                    resendIcon.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    break;
                }
            }
        }
        //设置守护和坐骑皮肤
        int level = 0;
        // Both values stay 0 when no source supplies them, which hides the badge and skips the
        // skinned bubble.
        int mountOrProtectId = 0;
        if (content instanceof CustomerMessage) {
            if (((CustomerMessage) content).getExtra() != null && ((CustomerMessage) content).getExtra().msgInfo != null) {
                level = ((CustomerMessage) content).getExtra().msgInfo.vipLevel;
                mountOrProtectId = ((CustomerMessage) content).getExtra().msgInfo.mbId;
            }
        } else if (content instanceof CustomAutoGreetMessage) {
            if (((CustomAutoGreetMessage) content).getExtra() != null && ((CustomAutoGreetMessage) content).getExtra().msgInfo != null) {
                level = ((CustomAutoGreetMessage) content).getExtra().msgInfo.vipLevel;
                mountOrProtectId = ((CustomAutoGreetMessage) content).getExtra().msgInfo.mbId;
            }
        } else if (content instanceof CustomCallMessage) {
            CustomExtra extra = ((CustomCallMessage) content).extra;
            if (extra != null && extra.msgInfo != null) {
                level = extra.msgInfo.vipLevel;
                mountOrProtectId = extra.msgInfo.mbId;
            }
        } else if (content.getUserInfo() != null && content.getUserInfo().getLevelInfo() != null && !content.getUserInfo().getLevelInfo().isEmpty()) {
            String messageLevel = content.getUserInfo().getLevelInfo();
            level = Integer.parseInt(messageLevel.split(",")[0]);
            mountOrProtectId = Integer.parseInt(messageLevel.split(",")[1]);
        }
        // In check mode the badge is left as it is. Otherwise levels 1 and 4 share the vip icon, 2
        // shows the mounts icon, 3 the guard icon, and any other value hides it.
        if (!AppConfig.getInstance().isCheckMode()) {
            if (level == 1 || level == 4) {
                levelBadge.setVisibility(View.VISIBLE);
                levelBadge.setImageResource(R.drawable.icon_level_vip);
            } else if (level == 2) {
                levelBadge.setVisibility(View.VISIBLE);
                levelBadge.setImageResource(R.drawable.icon_level_mounts);
            } else if (level == 3) {
                levelBadge.setVisibility(View.VISIBLE);
                levelBadge.setImageResource(R.drawable.icon_level_guard);
            } else {
                levelBadge.setVisibility(View.GONE);
            }
        }
        // The lookup index is the skin id minus one, so skin id 5 reads index 4. Its result is
        // used only when the level is non-zero and the id is positive.
        final LocalBean.MbListDTO mbListDTO = BubbleSkinManager.getSkin(mountOrProtectId - 1);

        // Only text-like content gets a skin: a non-image CustomerMessage, TextMessage, call,
        // auto-greet or gift-reply message. It also needs a found skin and auto-greet content
        // without an image.
        if (level != 0 && mountOrProtectId > 0) {
            if ((content instanceof CustomerMessage && (((CustomerMessage) content).type != CustomerMessage.CUSTOM_TYPE_IMAGE)) ||
                    content instanceof TextMessage || content instanceof CustomCallMessage || content instanceof CustomAutoGreetMessage || MessageChecks.isGiftReplyMessage(message)) {
                if (mbListDTO != null) {
                    //文本泡泡底色改变
                    if (!MessageChecks.hasAutoGreetImage(content)) {
                        // The skinned background arrives asynchronously and is applied only if it
                        // decodes to a bitmap while the holder still shows this message. It then
                        // switches the bubble to the image layout and wraps the bitmap as a nine-patch.
                        ImageLoader.getInstance().loadDrawable(CoreUtils.getContext(), mbListDTO.rightImg9, Integer.MIN_VALUE, Integer.MIN_VALUE
                                , new ImageLoadCallback() {
                            @Override
                            public void onLoaded(Drawable resource) {
                                super.onLoaded(resource);
                                if (resource != null && resource instanceof BitmapDrawable && message == MeMessageHolder.this.message) {
                                    final Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                    applyImageBubbleLayout();
                                    Drawable ninePatchDrawable = NinePatchFactory.createDrawable(CoreUtils.getResources(), bitmap, null);
                                    selfBubbleLayout.setBackgroundDrawable(ninePatchDrawable);
                                }
                            }
                        });
                        // Text and speaker colors switch at once, before the bitmap arrives. The
                        // early return keeps the default styling below from overwriting them.
                        selfContentText.setTextColor(Color.parseColor(mbListDTO.color));
                        speakerView.setColor(Color.parseColor(mbListDTO.color));
                        return;
                    }
                }
            }
        }

        // The default path first resets the colors and the layout that a previous skinned bind may
        // have left on this recycled holder.
        selfContentText.setTextColor(CoreUtils.getColor(R.color.white));
        speakerView.setColor(CoreUtils.getColor(R.color.white));
        applyTextBubbleLayout();
        boolean isImage = false;
        // isImage selects a transparent background: it is set for an auto-greet message that
        // carries an image and for a CustomerMessage of image type.
        if (content instanceof CustomAutoGreetMessage) {
            final CustomExtra extra = ((CustomAutoGreetMessage) content).getExtra();
            if (extra != null && extra.msgInfo != null && !extra.msgInfo.hasNoImage()) {
                isImage = true;
            }
        } else if (content instanceof CustomerMessage) {
            isImage = ((CustomerMessage) content).type == CustomerMessage.CUSTOM_TYPE_IMAGE;
            // A CustomerMessage with messageType 11 and a gift that has an Android effect or a VAP
            // effect gets the gift bubble and red text. It returns before the generic background
            // is set.
            if (((CustomerMessage) content).getExtra() != null && ((CustomerMessage) content).getExtra().msgInfo != null
                    && ((CustomerMessage) content).getExtra().msgInfo.messageType == 11 && ((CustomerMessage) content).getExtra().gift != null) {
                if (!TextUtils.isEmpty(((CustomerMessage) content).getExtra().gift.androidEffect) || !TextUtils.isEmpty(((CustomerMessage) this.content).getExtra().gift.androidVapEffect)) {
                    selfBubbleLayout.setBackgroundDrawable(CoreUtils.getResources().getDrawable(R.drawable.ic_gift_message_me));
                    selfContentText.setTextColor(CoreUtils.getColor(R.color.text_red));
                    return;
                }
            }
            selfContentText.setTextColor(CoreUtils.getColor(R.color.white));

        }
        selfBubbleLayout.setBackgroundDrawable(getBubbleBackground(isImage));
    }

    @Override
    protected Drawable getBubbleBackground(boolean isImage) {
        if (isImage) {
            return new ColorDrawable(Color.TRANSPARENT);
        }
        return CoreUtils.getResources().getDrawable(R.drawable.ic_bubble_me);
    }

    @Override
    protected void applyTextBubbleLayout() {
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.setMargins(0, CoreUtils.dp2px(3), CoreUtils.dp2px(7), 0);
        rlp.addRule(RelativeLayout.LEFT_OF, R.id.vsv_msg_speaker);
        selfBubbleLayout.setLayoutParams(rlp);
        selfBubbleLayout.setPadding(0, CoreUtils.dp2px(3), 0, CoreUtils.dp2px(3));
    }

    @Override
    protected void applyImageBubbleLayout() {
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.setMargins(0, CoreUtils.dp2px(1), CoreUtils.dp2px(4), 0);
        rlp.addRule(RelativeLayout.LEFT_OF, R.id.vsv_msg_speaker);
        selfBubbleLayout.setLayoutParams(rlp);
        selfBubbleLayout.setPadding(CoreUtils.dp2px(5), CoreUtils.dp2px(3), CoreUtils.dp2px(5), CoreUtils.dp2px(3));
    }

    /**
     * Receives the holder's current message object when the resend icon is tapped.
     */
    public interface ResendListener {
        void onResend(Object message);
    }
}
