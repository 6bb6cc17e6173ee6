/*
 * Shows user photos in a multitype list. Each row loads the photo URL into a rounded image, using
 * a default head image as placeholder and error image. It toggles a selection mark and hands taps
 * on the whole row, with the bound UserPhoto, to an optional listener.
 */
package com.gj.rong.itembinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.module.im.R;

import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.rong.model.UserPhoto;

import com.gj.basemodule.image.ImageLoader;

import com.drakeet.multitype.ItemViewBinder;

public class PhotoItemBinder extends ItemViewBinder<UserPhoto, PhotoItemBinder.PhotoViewHolder> {
    private OnPhotoClickListener listener;

    public PhotoItemBinder(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoViewHolder viewHolder, @NonNull UserPhoto photo) {
        viewHolder.bind(photo);
        // The lambda captures the photo from this bind, so a tap reports the item the row showed
        // at its latest bind.
        viewHolder.itemView.setOnClickListener(view -> onItemClick(photo, view));
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new PhotoViewHolder(layoutInflater.inflate(R.layout.item_user_photo, viewGroup, false));
    }

    /**
     * A null listener makes taps do nothing.
     */
    private void onItemClick(UserPhoto photo, View view) {
        if (listener != null) {
            listener.onPhotoClick(photo);
        }
    }


    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView selectedMark;
        CornerImageView avatar;

        PhotoViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.img_avatar);
            selectedMark = itemView.findViewById(R.id.img_selected);
        }

        /**
         * Sets the selection mark both ways so a recycled row does not keep a stale mark.
         */
        public void bind(UserPhoto photo) {
            ImageLoader.getInstance().request()
                    .placeholder(R.drawable.icon_cat_head)
                    .error(R.drawable.icon_cat_head)
                    .load(photo.url)
                    .into(itemView.getContext(), avatar);
            if (photo.selected) {
                selectedMark.setVisibility(View.VISIBLE);
            } else {
                selectedMark.setVisibility(View.GONE);
            }
        }
    }

    public interface OnPhotoClickListener {
        void onPhotoClick(UserPhoto photo);
    }
}
