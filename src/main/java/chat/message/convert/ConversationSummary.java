package chat.message.convert;

/**
 * What a conversation list row shows of the last message: the text, whether it counts as read and
 * its colour (0: the row's own).
 */
public class ConversationSummary {
    public final CharSequence text;
    public final boolean hasReadMsg;
    public final int textColor;

    public ConversationSummary(CharSequence text, boolean hasReadMsg, int textColor) {
        this.text = text;
        this.hasReadMsg = hasReadMsg;
        this.textColor = textColor;
    }
}
