/*
 * Shows plain strings in a multitype list using the item_pass layout, and hands the tapped string
 * to the listener.
 */
package com.gj.rong.itembinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.module.im.R;

import com.drakeet.multitype.ItemViewBinder;

public class StringItemBinder extends ItemViewBinder<String, StringItemBinder.StringViewHolder> {
    OnStringItemClickListener listener;

    public StringItemBinder(OnStringItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull StringViewHolder viewHolder, @NonNull String s) {
        viewHolder.textView.setText(s);
        // The lambda captures the string from this bind, so a tap reports the text the row
        // currently shows.
        viewHolder.itemView.setOnClickListener(view -> onItemClick(s, view));
    }

    @NonNull
    @Override
    public StringViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // View.inflate with a null parent does not apply the root's XML layout params.
        View view = View.inflate(viewGroup.getContext(), R.layout.item_pass, null);
        return new StringViewHolder(view);
    }

    private void onItemClick(String s, View view) {
        // There is no null check here, so the listener given to the constructor must be non-null.
        listener.onStringItemSelected(s);
    }


    /**
     * A non-static inner class, so each holder keeps a reference to its binder.
     */
    class StringViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public StringViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.txt_pass);
        }
    }

    public interface OnStringItemClickListener {
        void onStringItemSelected(String item);
    }
}
