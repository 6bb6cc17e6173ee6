/*
 * Binds report options as single TextViews in a multitype list. The selected option is marked
 * through the view's selected state and text color, and taps are reported by adapter position to
 * an optional listener.
 */
package com.gj.rong.itembinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.module.im.R;

import com.gj.rong.model.ReportOption;

import com.drakeet.multitype.ItemViewBinder;

import tv.zenlemex.core.util.CoreUtils;

public class OptionItemBinder extends ItemViewBinder<ReportOption, OptionItemBinder.OptionViewHolder> {
    private OnOptionClickListener listener;

    public OptionItemBinder(OnOptionClickListener listener) {
        this.listener = listener;
    }

    /**
     * The position is read from the holder at tap time, so it follows moves made since binding. It
     * can be RecyclerView.NO_POSITION while the holder is not attached to an adapter position.
     */
    private void onItemClick(OptionViewHolder holder, View view) {
        if (listener != null) {
            listener.onOptionSelected(holder.getAdapterPosition());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final OptionViewHolder optionViewHolder, @NonNull final ReportOption option) {
        optionViewHolder.textView.setText(option.text);
        // The click listener is set again on each bind, so a recycled view always reports its own
        // holder's position.
        optionViewHolder.textView.setOnClickListener(view -> onItemClick(optionViewHolder, view));
        // Both branches set the selected state and the color, so a recycled view never keeps the
        // previous option's styling.
        if (option.selected) {
            optionViewHolder.textView.setSelected(true);
            optionViewHolder.textView.setTextColor(CoreUtils.getColor(R.color.text_normal));
        } else {
            optionViewHolder.textView.setSelected(false);
            optionViewHolder.textView.setTextColor(CoreUtils.getColor(R.color.color_black));
        }
    }

    @NonNull
    @Override
    public OptionViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        final View view = layoutInflater.inflate(R.layout.item_report_option, viewGroup, false);
        return new OptionViewHolder(view);
    }


    static class OptionViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        OptionViewHolder(View itemView) {
            super(itemView);
            // The inflated layout root is itself the TextView; the cast fails if
            // item_report_option gets a different root.
            textView = (TextView) itemView;
        }
    }

    public interface OnOptionClickListener {
        void onOptionSelected(int position);
    }


}
