package com.gj.basemodule.image;

import android.graphics.drawable.Drawable;

/**
 * Receives an image that ImageLoader loaded as a drawable.
 */
public class ImageLoadCallback {

    public void onLoaded(Drawable resource) {
    }
}
