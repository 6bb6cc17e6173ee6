/*
 * Callback that reports a tapped gift with its position, selection mark view and page.
 */
package com.lormedex.social.gift;

import android.widget.TextView;

import com.lormedex.calridex.live.model.LiveGift;

public interface GiftClickListener {
    void onGiftClick(int position, LiveGift gift, TextView selectedMark, int page);
}
