/*
 * Shows the image URLs passed as a list extra as swipeable full-screen pages in a ViewPager, one
 * ImageView per page, each loaded through ImageLoader, and opens at the requested page.
 */
package com.lormedex.calridex.imagebrowser;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.image.ImageLoader;
import com.lormedex.calridex.R;

import java.util.List;

/** Pictures full screen, one page each (extras image_url: the urls, init_show_position: the first shown). */
public class ImageBrowserActivity extends BaseMFragmentActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_image_browser;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initData(Bundle savedInstanceState) {
        List<String> urls = (List<String>) getIntent().getSerializableExtra("image_url");
        ViewPager pager = findViewById(R.id.vpImages);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Page count follows the list, so an empty list shows no pages.
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Page keys are the views themselves, because instantiateItem returns its
                // ImageView.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                // The adapter must add the page to the container itself; here the page fills the
                // whole pager.
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ImageLoader.getInstance().loadImage(ImageBrowserActivity.this, image, urls.get(position));
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Called for pages that leave the range the pager keeps, so their views are
                // dropped.
                container.removeView((View) object);
            }
        });
        // ViewPager clamps an out-of-range start, and false jumps there without a scroll
        // animation.
        pager.setCurrentItem(getIntent().getIntExtra("init_show_position", 0), false);
    }
}
