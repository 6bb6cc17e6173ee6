package com.lormedex.calridex.common.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;

import com.lormedex.calridex.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** A share of the page: its web link and its image. */
    static class PageShare extends ShareContent {
        PageShare(ShareEntity entity) {
            super(entity);
        }

        UMWeb web() {
            return getWeb();
        }

        UMImage image() {
            return getImage();
        }
    }

    @Test
    public void missingFieldsGetTheDefaultsTheLogoIsTheImageAndEachPlatformHasItsId() {
        Context context = RuntimeEnvironment.getApplication();
        ShareEntity entity = new ShareEntity();
        entity.link = "http://127.0.0.1/page";
        assertSame(entity, ShareKtKt.withDefaults(entity));
        assertEquals(context.getString(R.string.app_name), entity.title);
        assertEquals("土豪都在围观的美女直播，你还不来！", entity.description);
        assertEquals("http://127.0.0.1/page", entity.link);
        assertEquals("", entity.imageUrl);
        assertEquals(R.drawable.icon_logo, ShareKtKt.createImage(context, entity).getSource());

        entity.imageUrl = "http://127.0.0.1/thumb.png";
        assertEquals("http://127.0.0.1/thumb.png", ShareKtKt.createImage(context, entity).getSource());

        assertEquals(1, ShareKtKt.getId(SHARE_MEDIA.WEIXIN));
        assertEquals(2, ShareKtKt.getId(SHARE_MEDIA.WEIXIN_CIRCLE));
        assertEquals(3, ShareKtKt.getId(SHARE_MEDIA.SINA));
        assertEquals(4, ShareKtKt.getId(SHARE_MEDIA.QQ));
        assertEquals(5, ShareKtKt.getId(SHARE_MEDIA.QZONE));
    }

    @Test
    public void contentSharesTheLinkWithItsThumbAndTheImageCompressedByQuality() {
        ShareEntity entity = new ShareEntity();
        entity.title = "Title";
        entity.imageUrl = "http://127.0.0.1/thumb.png";
        PageShare page = new PageShare(entity);
        assertEquals("Title", page.web().getTitle());
        assertEquals("http://www.share-app.example/help/app", page.web().toUrl());
        assertEquals("http://127.0.0.1/thumb.png", page.web().getThumbImage().getSource());
        assertNull(page.image());

        entity.image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        UMImage image = new PageShare(entity).image();
        assertSame(entity.image, image.getSource());
        assertEquals(UMImage.CompressStyle.QUALITY, image.getCompressStyle());
    }
}
