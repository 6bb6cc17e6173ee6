package com.lormedex.calridex.common.share;

import android.graphics.Bitmap;

/** What is shared: a web link with its title, text and thumbnail url, or an image. */
public class ShareEntity {
    public String title;
    public String description;
    public String link;
    public String imageUrl;
    public Bitmap image;
}
