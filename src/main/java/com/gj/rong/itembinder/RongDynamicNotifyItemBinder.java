/*
 * Renders dynamic-notification messages as rows with an avatar, an optional time header and a
 * sentence of clickable spans. The binder keeps the message list and user info that callers set,
 * and passes both to each holder on bind. The holder uses the list to compare each item's
 * timestamp with the previous item's. Taps on the nickname send a link URL to the listener; taps
 * on the ending send the user id, moment id and nickname.
 */
package com.gj.rong.itembinder;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.module.im.R;

import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.rong.message.CustomDynamicNotifyMessage;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.utils.MessageUtils;
import com.gj.rong.utils.TextFormatter;
import com.gj.rong.utils.TimeFormatter;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

import com.gj.basemodule.image.ImageLoader;

import com.drakeet.multitype.ItemViewBinder;

import tv.zenlemex.core.util.CoreUtils;

public class RongDynamicNotifyItemBinder extends ItemViewBinder<Object, RongDynamicNotifyItemBinder.DynamicNotifyMessageHolder> {


    private DynamicNotifyListener listener;
    /**
     * Should be the same list the adapter shows, because showTime indexes it by adapter position.
     */
    private List<Object> messages;
    /**
     * Its head picture is used as the avatar on every row. It must be set before rows bind,
     * because bind reads headPic directly.
     */
    private IMUserInfo userInfo;

    public RongDynamicNotifyItemBinder(DynamicNotifyListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull DynamicNotifyMessageHolder holder, @NonNull Object message) {
        holder.setMessages(messages);
        holder.bind(message, userInfo);
    }

    @NonNull
    @Override
    public DynamicNotifyMessageHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new DynamicNotifyMessageHolder(inflater.inflate(R.layout.msg_item_dynamic_notify, parent, false), listener);
    }

    public void setMessages(List<Object> messages) {
        this.messages = messages;
    }

    public void setUserInfo(IMUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public static class DynamicNotifyMessageHolder extends RecyclerView.ViewHolder {
        /**
         * Three minutes in milliseconds, passed to TimeFormatter.isOverInterval as the gap that
         * decides whether a time header is shown.
         */
        private static final int TIME_GAP_MS = 3 * 60 * 1000;
        private ImageView avatar;
        private TextView contentText;
        private TextView timeText;
        protected Object message;
        private DynamicNotifyListener listener;
        private List<Object> messages;

        public DynamicNotifyMessageHolder(@NonNull View itemView, DynamicNotifyListener listener) {
            super(itemView);
            this.listener = listener;
            avatar = itemView.findViewById(R.id.img_person);
            contentText = itemView.findViewById(R.id.txt_content);
            timeText = itemView.findViewById(R.id.txt_time);
        }

        /**
         * The first row always shows its time. Later rows show it only when isOverInterval accepts
         * the gap to the previous item. Any exception, such as a null list or an index out of
         * range, hides the time instead.
         */
        private void showTime(Object message) {
            try {
                final Object preM = getAdapterPosition() == 0 ? null : messages.get(getAdapterPosition() - 1);
                // Timestamps are multiplied by 1000 into milliseconds, so 120 becomes 120000.
                // Items that are not V2TIMMessage count as time 0.
                long sendTime = message instanceof V2TIMMessage ? ((V2TIMMessage) message).getTimestamp() * 1000 : 0;
                if (preM != null) {
                    final long preSendTime = preM instanceof V2TIMMessage ? ((V2TIMMessage) preM).getTimestamp() * 1000 : 0;
                    if (TimeFormatter.isOverInterval(sendTime, preSendTime, TIME_GAP_MS)) {
                        timeText.setVisibility(View.VISIBLE);
                        timeText.setText(TimeFormatter.format(sendTime, CoreUtils.getContext()));
                    } else
                        timeText.setVisibility(View.GONE);
                } else {
                    timeText.setVisibility(View.VISIBLE);
                    timeText.setText(TimeFormatter.format(sendTime, CoreUtils.getContext()));
                }
            } catch (Exception e) {
                timeText.setVisibility(View.GONE);
            }
        }

        public void bind(Object message, IMUserInfo userInfo) {
            this.message = message;
            MessageContent content = MessageUtils.getMessageContent(message);
            // Content that is not a dynamic notification returns early and leaves the views from
            // any earlier bind in place.
            if (!(content instanceof CustomDynamicNotifyMessage)) return;
            final CustomDynamicNotifyMessage customDynamicNotifyMessage = (CustomDynamicNotifyMessage) content;
            if (TextUtils.isEmpty(userInfo.headPic)) {
                avatar.setImageResource(R.drawable.ic_head_default);
            } else {
                ImageLoader.getInstance().request()
                        .placeholder(R.drawable.ic_head_default)
                        .error(R.drawable.ic_head_default)
                        .load(userInfo.headPic)
                        .into(avatar.getContext(), avatar);
            }

            showTime(message);
            // extra, extra.commentInfo, nickname and content must be non-null, or building the spans
            // below throws.
            final long userId = Long.parseLong(customDynamicNotifyMessage.getExtra().commentInfo.userId);
            final String linkUrl = customDynamicNotifyMessage.getExtra().commentInfo.linkUrl;
            final String nickname = customDynamicNotifyMessage.getExtra().commentInfo.nickname;
            // Extra type 1 picks R.string.zan_youwant; any other value picks
            // R.string.send_youwant.
            final String zanGuangCommand  = customDynamicNotifyMessage.getExtra().type == 1 ?
                    CoreUtils.getString(R.string.zan_youwant) :CoreUtils.getString(R.string.send_youwant);
            final String text = customDynamicNotifyMessage.getExtra().commentInfo.content;
            final String zanGuangEnding = CoreUtils.getString(R.string.zan_youwant_ending);

            // The sentence is nickname, then command, then formatted content, then ending. Each
            // span covers only its own piece, so indices start at 0 within each part.
            SpannableStringBuilder ssb = new SpannableStringBuilder();

            SpannableString nicknameString = new SpannableString(nickname);
            nicknameString.setSpan(new ForegroundColorSpan(CoreUtils.getColor(R.color.colorPrimary)),
                    0, nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Tapping the nickname sends the comment's link URL to the listener.
            nicknameString.setSpan(new ColoredClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    listener.onLinkClick(linkUrl);
                }

            }, 0, nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString commandString = new SpannableString(zanGuangCommand);
            commandString.setSpan(new ForegroundColorSpan(CoreUtils.getColor(R.color.text_normal)),
                    0, zanGuangCommand.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // TextFormatter.format turns the raw content into a SpannableString, and the whole
            // result is then recolored to the normal text color.
            SpannableString textString = TextFormatter.format(contentText.getContext(), text, null, null);
            textString.setSpan(new ForegroundColorSpan(CoreUtils.getColor(R.color.text_normal)),
                    0, textString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString endingString = new SpannableString(zanGuangEnding);
            endingString.setSpan(new ForegroundColorSpan(CoreUtils.getColor(R.color.colorPrimary)),
                    0, zanGuangEnding.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The ending span carries the user id, moment id and nickname. The moment id is read
            // from the extra at tap time, not at bind time.
            endingString.setSpan(new ColoredClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    listener.onUserClick(userId, customDynamicNotifyMessage.getExtra().commentInfo.momentId, nickname);
                }

            }, 0, zanGuangEnding.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


            ssb.append(nicknameString);
            ssb.append(commandString);
            ssb.append(textString);
            ssb.append(endingString);

            contentText.setText(ssb);

            // Without LinkMovementMethod, taps on ClickableSpans inside a TextView are not
            // delivered.
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
        }





        public void setMessages(List<Object> messages) {
            this.messages = messages;
        }
    }

    /**
     * Callbacks for the two clickable spans built in bind.
     */
    public interface DynamicNotifyListener {
        void onUserClick(long fromUid, long dynamicId, String nickName);
        //点击链接
        void onLinkClick(String url);
    }

    /**
     * Keeps clickable text in the primary color and removes the default link underline.
     */
    public static abstract class ColoredClickableSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(CoreUtils.getColor(R.color.colorPrimary));
            ds.setUnderlineText(false);
        }
    }
}
