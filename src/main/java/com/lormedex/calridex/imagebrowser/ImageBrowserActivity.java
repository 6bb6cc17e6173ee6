package com.lormedex.calridex.imagebrowser;

import com.zenlemex.chatapp.activity.ExtrasActivity;

/** Pictures full screen (extras image_url: the urls, init_show_position: the first shown). */
public class ImageBrowserActivity extends ExtrasActivity {
}
