package com.gj.basemodule.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * The app's image loader (over Glide): network or local images into views, or as drawables.
 */
public final class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    public void loadImage(Context context, ImageView view, String url) {
        request().load(url).into(context, view);
    }

    public void loadImageWithPlaceholder(Context context, ImageView view, String url, int placeholderRes, int errorRes) {
        request().placeholder(placeholderRes).error(errorRes).load(url).into(context, view);
    }

    /** Loads url as a drawable of width x height (Integer.MIN_VALUE: the original size) for callback. */
    public void loadDrawable(Context context, String url, int width, int height, ImageLoadCallback callback) {
        Glide.with(context).load(url).into(new CustomTarget<Drawable>(width, height) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                callback.onLoaded(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    public Request request() {
        return new Request();
    }

    /** One load: placeholder and error images, then the url into a view. */
    public static final class Request {
        private int placeholderRes;
        private int errorRes;
        private String url;

        public Request placeholder(int res) {
            placeholderRes = res;
            return this;
        }

        public Request error(int res) {
            errorRes = res;
            return this;
        }

        public Request load(String url) {
            this.url = url;
            return this;
        }

        public void into(Context context, ImageView view) {
            Glide.with(context).load(url).placeholder(placeholderRes).error(errorRes).into(view);
        }
    }
}
