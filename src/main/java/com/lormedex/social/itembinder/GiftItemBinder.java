/*
 * Binds LiveGift items into the cells of the gift selection grid and passes taps to a
 * GiftClickListener. The binder stores the listener and options given at construction and passes
 * them to each new view holder. On every bind it gives the holder the current gift and page, which
 * the holder's click handler later reports. Each bind sets the name, price and preview image, and
 * shows either the selected mark or the corner-mark image.
 */
package com.lormedex.social.itembinder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gift.res.R;

import com.bumptech.glide.Glide;
import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.social.gift.GiftClickListener;

import com.drakeet.multitype.ItemViewBinder;

import tv.zenlemex.core.util.CoreUtils;

/**
 * 礼物选择面板里的礼物排列的ItemBinder
 */
public class GiftItemBinder extends ItemViewBinder<LiveGift, GiftItemBinder.GiftViewHolder> {

    private GiftClickListener listener;
    /**
     * 礼物数量是否显示
     */
    private boolean showCount;

    private int type = 0;
    /**
     * The same page value is handed to every holder on bind, so all cells made by one binder
     * report the same page.
     */
    private int page = 0;

    public GiftItemBinder(GiftClickListener listener, boolean showCount, int type, int page) {
        this.listener = listener;
        this.showCount = showCount;
        this.type = type;
        this.page = page;
    }

    @Override
    public void onBindViewHolder(@NonNull GiftViewHolder holder, @NonNull LiveGift item) {
        holder.bind(item, page);
    }

    @NonNull
    @Override
    public GiftViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View rootView;

        rootView = inflater.inflate(R.layout.item_gift, parent, false);
        // A new holder gets the binder's listener and showCount; the gift and page are set later
        // by bind.
        return new GiftViewHolder(rootView, listener, showCount, type);
    }

    static class GiftViewHolder extends RecyclerView.ViewHolder {

        private ImageView cornerMarkImage;
        /**
         * 礼物图片
         */
        private ImageView giftImage;
        /**
         * 礼物名称
         */
        private TextView nameText;
        /**
         * 礼物价格
         */
        private TextView priceText;

        /**
         * 选中礼物标识
         */
        private TextView selectedMark;

        /**
         * 是否显示数量
         */
        private boolean showCount;

        private LiveGift gift;

        private RelativeLayout itemLayout;
        private int page = 0;

        public GiftViewHolder(View itemView, GiftClickListener listener, boolean showCount, int type) {
            super(itemView);
            this.showCount = showCount;

            cornerMarkImage = itemView.findViewById(R.id.iv_corner_mark);
            giftImage = itemView.findViewById(R.id.iv_gift);
            nameText = itemView.findViewById(R.id.tv_gift_name);
            priceText = itemView.findViewById(R.id.tv_gift_price);
            selectedMark = itemView.findViewById(R.id.tv_selected);
            itemLayout = itemView.findViewById(R.id.rl_gift_item);

            // The click reads the gift and page fields set in bind, so a tap reports whatever item
            // was bound last.
            itemView.setOnClickListener(v -> onItemClick(listener, v));
        }

        private void onItemClick(GiftClickListener listener, View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the item is no longer
            // in the adapter, so listeners should check for it.
            listener.onGiftClick(getAdapterPosition(), gift, selectedMark, page);
        }

        public void bind(LiveGift gift, int page) {
            this.gift = gift;
            this.page = page;
            // Gifts with a non-empty pkgItemsetId show the name together with the held count; all
            // other gifts show only the name.
            if (!TextUtils.isEmpty(gift.pkgItemsetId)) {
                nameText.setText(CoreUtils.getString(R.string.gift_name_with_count, gift.name, gift.num));
            } else {
                nameText.setText(gift.name);
            }
            priceText.setText(CoreUtils.getString(R.string.gift_price, gift.price));
            String cornerMarkUrl = gift.cornerMark;
            // The preview image is loaded on every bind, whether or not the gift is selected.
            com.gj.basemodule.image.ImageLoader.getInstance().loadImage(itemView.getContext(), giftImage, gift.imgPreview);
            // A selected gift hides the corner mark with INVISIBLE, so the cell keeps its layout
            // space, and shows the selected mark instead.
            if (gift.isSelected) {
                cornerMarkImage.setVisibility(View.INVISIBLE);
                selectedMark.setVisibility(View.VISIBLE);
            } else {
                selectedMark.setVisibility(View.INVISIBLE);
                if (TextUtils.isEmpty(cornerMarkUrl)) {
                    // GONE rather than INVISIBLE, so a gift without a corner-mark URL takes up no
                    // space for it.
                    cornerMarkImage.setVisibility(View.GONE);
                } else {
                    cornerMarkImage.setVisibility(View.VISIBLE);
                    // Errors thrown while starting the Glide load are caught, so the cell still
                    // finishes binding.
                    try {
                        Glide.with(cornerMarkImage)
                                .load(cornerMarkUrl)
                                .into(cornerMarkImage);
                    } catch (Exception e) {
                    }
                }
            }
            // Sets the layout's selected state from isSelected on every bind, so a selected-state
            // background follows the data when views are recycled.
            itemLayout.setSelected(gift.isSelected);
        }
    }

}
