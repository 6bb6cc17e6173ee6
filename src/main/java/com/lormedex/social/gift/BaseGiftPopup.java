/*
 * Base popup that shows a vertical list of gift items, either as a drop-down or above an anchor
 * view. The constructor inflates the layout, applies the optional background and the size given by
 * the subclass, builds the RecyclerView with a MultiTypeAdapter, and then lets the subclass
 * register its binders. Later calls replace or refresh the adapter's items. showDropDownAligned
 * places the popup above the anchor and makes it close on an outside touch.
 */
package com.lormedex.social.gift;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gift.res.R;

import java.util.List;

import com.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.util.CoreUtils;

/**
 * 礼物弹框基类
 */
public abstract class BaseGiftPopup extends PopupWindow {

    /**
     * recyclerView
     */
    private RecyclerView recyclerView;
    /**
     * 适配器
     */
    private MultiTypeAdapter adapter;

    /**
     * getContentBackground, getContentSize and configureRecyclerView all run inside this
     * constructor, before a subclass's own fields are set, so their overrides must not read
     * subclass instance fields.
     */
    public BaseGiftPopup(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_gift_list, null);
        Drawable background = getContentBackground();
        if (background != null) {
            FrameLayout flContent = contentView.findViewById(R.id.fl_content_container);
            flContent.setBackground(background);
        }
        setContentView(contentView);
        // getContentSize is called once per dimension: index 0 is the width and index 1 is the
        // height, and both calls should return the same array contents.
        setWidth(getContentSize()[0]);
        setHeight(getContentSize()[1]);
        // A non-null background drawable is set so the popup window can handle outside touches.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setupRecyclerView(context, contentView);
        setAnimationStyle(R.style.gift_popup_animation);
    }

    protected abstract int[] getContentSize();

    @Nullable
    protected Drawable getContentBackground() {
        return null;
    }

    /**
     * 配置recyclerView
     *
     * @param context context
     */
    private void setupRecyclerView(Context context, View contentView) {
        recyclerView = contentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MultiTypeAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusableInTouchMode(true);
        recyclerView.setFocusable(true);
        // Runs last, once the layout manager and adapter are attached, so the subclass gets a
        // RecyclerView that is ready to use.
        configureRecyclerView(recyclerView, adapter);
    }

    /**
     * 配置ItemBinder
     *
     * @param recyclerView recyclerView
     * @param adapter      adapter
     */
    protected abstract void configureRecyclerView(@NonNull RecyclerView recyclerView, @NonNull MultiTypeAdapter adapter);

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /**
     * 当列表为空时，加载新数据
     *
     * @param items 新数据
     */
    public void setItemsIfEmpty(List<?> items) {
        // Only an empty adapter takes the new list; a list that already has items is left
        // unchanged.
        if (adapter.getItems().size() == 0) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    public void setItems(List<?> items) {
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    public void showDropDown(View v) {
        showDropDownAligned(v, false);
    }

    public void showDropDownAligned(View v, boolean isAlignRight) {
        int[] location = {0, 0};
        v.getLocationOnScreen(location);
        // The popup is centred over the anchor. With popup width 300 and anchor width 100, the
        // offset is -(300-100)/2 = -100.
        float centerOffset = -(getWidth() - v.getWidth()) / 2.0F;
        int offsetX = (int) centerOffset;
        // Moves the popup up by the anchor height plus its own height plus 12dp. With an anchor of
        // 40px, a popup of 200px and 12dp = 36px, offsetY = -276, which puts the popup above the
        // anchor.
        int offsetY = -v.getHeight() - getHeight() - CoreUtils.dp2px(12);
        if (isAlignRight) {
            // Adds back the half difference, so in the 300/100 example offsetX becomes 0 and the
            // popup's left edge lines up with the anchor's left edge.
            offsetX += (getWidth() - v.getWidth()) / 2;
        }
        showAsDropDown(v, offsetX, offsetY);
        // 点击空白处时，隐藏掉pop窗口
        setFocusable(true);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        update();
    }
}
