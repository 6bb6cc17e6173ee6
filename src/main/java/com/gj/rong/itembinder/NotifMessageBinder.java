/*
 * Renders a system-notification row whose text, links and tap events depend on the flags of the
 * CustomNotifMessage's extra. bind takes the first matching case among verify, call-intimacy, two
 * bilk-tip layouts, call and recharge-task. Each case builds a styled string from resource text
 * and message content, and its link pieces are LinkColorSpan subclasses that post an EventBus
 * event when tapped. A message matching none of these cases has its content shown as HTML. An
 * optional image and a fixed background and gravity are applied last. Taps on the text view itself
 * post events only for verify and true-person-auth extras.
 */
package com.gj.rong.itembinder;

import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.rong.base.R;
import chat.rong.base.event.BilkTipsClickEvent;
import chat.rong.base.event.CallClickEvent;
import chat.event.model.HalfState;
import chat.rong.base.event.IntimacyActionClickEvent;
import chat.rong.base.event.IntimacyTipsClickEvent;
import chat.rong.base.event.RechargeTaskClickEvent;
import chat.rong.base.event.TruePersonAuthClickEvent;
import chat.rong.base.event.VerifyClickEvent;

import com.gj.basemodule.image.ImageLoader;
import com.gj.rong.message.CustomNotifMessage;
import com.gj.rong.model.CustomNotiExtra;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.utils.MessageUtils;

import com.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.CoreUtils;

/**
 * Notification message display binder
 */
public class NotifMessageBinder extends ItemViewBinder<Object, NotifMessageBinder.NotifMessageHolder> {

    /**
     * Holder ViewHolder
     */
    static class NotifMessageHolder extends RecyclerView.ViewHolder {
        TextView contentView;
        Object message;

        /**
         * Set at the start of every bind, before the type check, so the click handler always reads
         * the content of the latest bound message.
         */
        MessageContent content;

        ImageView imageView;

        public NotifMessageHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.tv_notif_content);
            imageView = itemView.findViewById(R.id.iv_notif_image);

            // Whole-text listener; the cases with link spans handle their own taps through
            // LinkMovementMethod.
            contentView.setOnClickListener(this::onContentClicked);
        }

        /**
         * Posts an event depending on the notification type
         */
        private void onContentClicked(View view) {
            if (!(content instanceof CustomNotifMessage)) {
                return;
            }

            CustomNotiExtra extra = ((CustomNotifMessage)content).getExtra();
            // Reads the raw extra rather than the CustomNotiExtra.createNone fallback used in
            // bind, so a message without an extra ignores taps.
            if (extra == null) {
                return;
            }
            // Only the verify and true-person-auth flags react to a tap on the whole text; the
            // verify text carries no ClickableSpan, so this listener is its only tap target.
            if (extra.isVerify()) {
                EventBus.getDefault().post(new VerifyClickEvent());
            }
            else if (extra.isTruePersonAuth()) {
                EventBus.getDefault().post(new TruePersonAuthClickEvent());
            }
        }

        public void bind(Object object) {
            message = object;

            content = MessageUtils.getMessageContent(object);
            // Non-notification content returns before any view is touched, so the row keeps
            // whatever the recycled holder last showed.
            if (!(content instanceof CustomNotifMessage)) {
                return;
            }

            CustomNotifMessage notifMessage = (CustomNotifMessage)content;
            // A missing extra is replaced by CustomNotiExtra.createNone(). The flag checks below
            // then run on that object, and extra.imageUri can be read without a null check.
            CustomNotiExtra extra = notifMessage.getExtra() != null ? notifMessage.getExtra() : CustomNotiExtra.createNone();
            if (extra.isVerify()) {
                String tips = CoreUtils.getString(R.string.notif_verify_tips);
                String action = CoreUtils.getString(R.string.notif_verify_action);
                // This local shadows the content field only inside this branch; the field still
                // holds the message content that the click handler reads.
                String content = tips + action;

                SpannableString spannableString = new SpannableString(content);

                // Plain text part in white
                ForegroundColorSpan white = new ForegroundColorSpan(Color.WHITE);
                // Example: tips of 10 characters and an action of 4 give white over 0–10, and the
                // highlight color plus underline over 10–14.
                spannableString.setSpan(white, 0, tips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Action part in link color
                ForegroundColorSpan yellow = new ForegroundColorSpan(CoreUtils.getColor(R.color.link_highlight));
                // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge from taking on the
                // span.
                spannableString.setSpan(yellow, tips.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Action part underlined
                UnderlineSpan underlineSpan = new UnderlineSpan();
                spannableString.setSpan(underlineSpan, tips.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // No ClickableSpan is added here; a tap on this row is handled by
                // onContentClicked.
                contentView.setText(spannableString);
            }
            else if (extra.isCallIntimacy()) {
                String tips = CoreUtils.getString(R.string.notif_intimacy_tips);
                String tipsLink = CoreUtils.getString(R.string.notif_intimacy_tips_link);
                String action = CoreUtils.getString(R.string.notif_intimacy_action);
                String actionLink = CoreUtils.getString(R.string.notif_intimacy_action_link);
                // Built from four pieces: white tips, a highlighted underlined link that posts
                // IntimacyTipsClickEvent, white action text, and a second link that posts
                // IntimacyActionClickEvent.
                SpannableStringBuilder ssb = new SpannableStringBuilder();

                SpannableString span1 = new SpannableString(tips);
                ForegroundColorSpan span1Color = new ForegroundColorSpan(Color.WHITE);
                span1.setSpan(span1Color, 0, tips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableString span2 = new SpannableString(tipsLink);
                ForegroundColorSpan span2Color = new ForegroundColorSpan(CoreUtils.getColor(R.color.link_highlight));
                span2.setSpan(span2Color, 0, tipsLink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                LinkColorSpan span2ClickSpan = new LinkColorSpan() {
                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault().post(new IntimacyTipsClickEvent());
                    }
                };
                // The click span covers the whole link piece; when the pieces are appended to the
                // builder, each piece's spans move with it to its offset in the combined text.
                span2.setSpan(span2ClickSpan, 0, tipsLink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                UnderlineSpan span2Underline = new UnderlineSpan();
                span2.setSpan(span2Underline, 0, tipsLink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableString span3 = new SpannableString(action);
                ForegroundColorSpan span3Color = new ForegroundColorSpan(Color.WHITE);
                span3.setSpan(span3Color, 0, action.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableString span4 = new SpannableString(actionLink);
                ForegroundColorSpan span4Color = new ForegroundColorSpan(CoreUtils.getColor(R.color.link_highlight));
                span4.setSpan(span4Color, 0, actionLink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                LinkColorSpan span4ClickSpan = new LinkColorSpan() {
                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault().post(new IntimacyActionClickEvent());
                    }
                };
                span4.setSpan(span4ClickSpan, 0, actionLink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                UnderlineSpan span4Underline = new UnderlineSpan();
                span4.setSpan(span4Underline, 0, actionLink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ssb.append(span1);
                ssb.append(span2);
                ssb.append(span3);
                ssb.append(span4);
                contentView.setText(ssb);
                // LinkMovementMethod routes touches on the text to the ClickableSpans; without it
                // the links would be drawn but would not respond.
                contentView.setMovementMethod(LinkMovementMethod.getInstance());

            } else if (extra.isBilkTips()) {
                // Message content goes before the tips
                String titleStr = CoreUtils.getString(R.string.notif_bilk_tips);
                // Non-empty message content is put in front of the tips with a newline, and the
                // whole title, content included, is white.
                if (!TextUtils.isEmpty(notifMessage.getContent())) {
                    titleStr = notifMessage.getContent() + "\n" + titleStr;
                }
                String detailStr = CoreUtils.getString(R.string.notif_bilk_link);
                SpannableStringBuilder ssb = new SpannableStringBuilder();

                SpannableString span1 = new SpannableString(titleStr);
                ForegroundColorSpan span1Color = new ForegroundColorSpan(Color.WHITE);
                span1.setSpan(span1Color, 0, titleStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableString span2 = new SpannableString(detailStr);
                ForegroundColorSpan span2Color = new ForegroundColorSpan(CoreUtils.getColor(R.color.link_highlight));
                span2.setSpan(span2Color, 0, detailStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Both bilk layouts post BilkTipsClickEvent from the link; they differ only in
                // where the message content sits.
                LinkColorSpan span2ClickSpan = new LinkColorSpan() {
                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault().post(new BilkTipsClickEvent());
                    }
                };
                span2.setSpan(span2ClickSpan, 0, detailStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                UnderlineSpan span2Underline = new UnderlineSpan();
                span2.setSpan(span2Underline, 0, detailStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ssb.append(span1);
                ssb.append(span2);
                contentView.setText(ssb);
                contentView.setMovementMethod(LinkMovementMethod.getInstance());

            } else if (extra.isBilkTips2()) {
                // Message content goes after the tips
                String titleStr = CoreUtils.getString(R.string.notif_bilk_tips);
                String detailStr = CoreUtils.getString(R.string.notif_bilk_link);
                SpannableStringBuilder ssb = new SpannableStringBuilder();

                SpannableString span1 = new SpannableString(titleStr);
                ForegroundColorSpan span1Color = new ForegroundColorSpan(Color.WHITE);
                span1.setSpan(span1Color, 0, titleStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableString span2 = new SpannableString(detailStr);
                ForegroundColorSpan span2Color = new ForegroundColorSpan(CoreUtils.getColor(R.color.link_highlight));
                span2.setSpan(span2Color, 0, detailStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                LinkColorSpan span2ClickSpan = new LinkColorSpan() {
                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault().post(new BilkTipsClickEvent());
                    }
                };
                span2.setSpan(span2ClickSpan, 0, detailStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                UnderlineSpan span2Underline = new UnderlineSpan();
                span2.setSpan(span2Underline, 0, detailStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ssb.append(span1);
                ssb.append(span2);

                // Here the content follows the link on its own line, as plain text without the
                // white or highlight spans.
                if (!TextUtils.isEmpty(notifMessage.getContent())) {
                    ssb.append("\n").append(notifMessage.getContent());
                }
                contentView.setText(ssb);
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
            } else if (extra.isCall()) {
                // Null content becomes an empty string, so the title piece is empty and the row
                // shows only the link.
                String titleStr = notifMessage.getContent() == null ? "" : notifMessage.getContent();
                String detailStr = CoreUtils.getString(R.string.notif_call_link);
                SpannableStringBuilder ssb = new SpannableStringBuilder();

                SpannableString span1 = new SpannableString(titleStr);
                ForegroundColorSpan span1Color = new ForegroundColorSpan(Color.WHITE);
                span1.setSpan(span1Color, 0, titleStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableString span2 = new SpannableString(detailStr);
                ForegroundColorSpan span2Color = new ForegroundColorSpan(CoreUtils.getColor(R.color.link_highlight));
                span2.setSpan(span2Color, 0, detailStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                LinkColorSpan span2ClickSpan = new LinkColorSpan() {
                    @Override
                    public void onClick(View view) {
                        // Nothing is posted while CoreUtils.isFastClick returns true.
                        if (CoreUtils.isFastClick()) {
                            return;
                        }
                        // The span captures extra at bind time: a video call posts 0, and any
                        // other call posts 1.
                        EventBus.getDefault().post(new CallClickEvent(extra.isVideoCall() ? 0 : 1));
                    }
                };
                span2.setSpan(span2ClickSpan, 0, detailStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                UnderlineSpan span2Underline = new UnderlineSpan();
                span2.setSpan(span2Underline, 0, detailStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ssb.append(span1);
                ssb.append(span2);
                contentView.setText(ssb);
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
            } else if (extra.isRechargeTask()) {
                // Same four-piece layout as the intimacy case; the first link posts
                // HalfState(true) and the second posts RechargeTaskClickEvent.
                String tips = CoreUtils.getString(R.string.notif_recharge_tips);
                String tipsLink = CoreUtils.getString(R.string.notif_recharge_tips_link);
                String action = CoreUtils.getString(R.string.notif_recharge_action);
                String actionLink = CoreUtils.getString(R.string.notif_recharge_action_link);
                SpannableStringBuilder ssb = new SpannableStringBuilder();

                SpannableString span1 = new SpannableString(tips);
                ForegroundColorSpan span1Color = new ForegroundColorSpan(Color.WHITE);
                span1.setSpan(span1Color, 0, tips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableString span2 = new SpannableString(tipsLink);
                ForegroundColorSpan span2Color = new ForegroundColorSpan(CoreUtils.getColor(R.color.link_highlight));
                span2.setSpan(span2Color, 0, tipsLink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                LinkColorSpan span2ClickSpan = new LinkColorSpan() {
                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault().post(new HalfState(true));
                    }
                };
                span2.setSpan(span2ClickSpan, 0, tipsLink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                UnderlineSpan span2Underline = new UnderlineSpan();
                span2.setSpan(span2Underline, 0, tipsLink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableString span3 = new SpannableString(action);
                ForegroundColorSpan span3Color = new ForegroundColorSpan(Color.WHITE);
                span3.setSpan(span3Color, 0, action.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableString span4 = new SpannableString(actionLink);
                ForegroundColorSpan span4Color = new ForegroundColorSpan(CoreUtils.getColor(R.color.link_highlight));
                span4.setSpan(span4Color, 0, actionLink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                LinkColorSpan span4ClickSpan = new LinkColorSpan() {
                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault().post(new RechargeTaskClickEvent());
                    }
                };
                span4.setSpan(span4ClickSpan, 0, actionLink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                UnderlineSpan span4Underline = new UnderlineSpan();
                span4.setSpan(span4Underline, 0, actionLink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ssb.append(span1);
                ssb.append(span2);
                ssb.append(span3);
                ssb.append(span4);
                contentView.setText(ssb);
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                // Otherwise render the content as HTML
                String content = notifMessage.getContent();
                // The content is parsed as HTML, so markup inside it becomes styling.
                contentView.setText(Html.fromHtml(content));
            }

            // An empty or null imageUri hides the image; otherwise it is loaded and shown. Both
            // branches set visibility because holders are recycled.
            if (!TextUtils.isEmpty(extra.imageUri)) {
                ImageLoader.getInstance().loadImage(CoreUtils.getContext(), imageView, extra.imageUri);
                imageView.setVisibility(View.VISIBLE);
            }
            else {
                imageView.setVisibility(View.GONE);
            }

            // Fixed background and gravity
            contentView.setBackgroundResource(R.drawable.bg_notif_content);
            // Reset on each bind that gets this far, so these settings do not depend on which case
            // a recycled holder rendered before.
            contentView.setGravity(Gravity.START);

        }
    }

    /**
     * Clickable span drawn in the link highlight color
     */
    public static abstract class LinkColorSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            // linkColor must be set before super, because ClickableSpan.updateDrawState copies
            // ds.linkColor into the paint color and turns on underline; setting it afterwards
            // would not change the drawn text.
            ds.linkColor = CoreUtils.getColor(R.color.link_highlight);
            super.updateDrawState(ds);
        }
    }

    /**
     * Inject model and View
     */
    @Override
    public void onBindViewHolder(@NonNull NotifMessageHolder holder, @NonNull Object object) {
        // No list or user state is needed; each notification row renders from its own message
        // alone.
        holder.bind(object);
    }

    /**
     * Create ViewHolder
     */
    @NonNull
    @Override
    public NotifMessageHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false so RecyclerView can add the inflated row to the parent itself.
        return new NotifMessageHolder(inflater.inflate(R.layout.item_chat_notif, parent, false));
    }
}
