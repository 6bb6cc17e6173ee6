package com.zenlemex.chatapp.common.jsbridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.ui.MyWebView;
import com.zenlemex.chatapp.AppTestSupport;
import com.zenlemex.chatapp.activity.UrlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileChooserHandlerTest {

    /** What an input type=file with this accept attribute asks the web view for. */
    private static WebChromeClient.FileChooserParams accepting(String type) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() {
                return MODE_OPEN;
            }

            public String[] getAcceptTypes() {
                return new String[]{type};
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return null;
            }
        };
    }

    private static void chooseRow(String text) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        for (View row : rows((ViewGroup) sheet.getWindow().getDecorView())) {
            if (text.contentEquals(((TextView) row).getText())) {
                row.performClick();
            }
        }
    }

    private static List<View> rows(ViewGroup group) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                rows.add(child);
            } else if (child instanceof ViewGroup) {
                rows.addAll(rows((ViewGroup) child));
            }
        }
        return rows;
    }

    @Test
    public void aPickedFileReachesThePageOnceAndCancellingAnswersNull() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ActivityController<UrlActivity> controller = Robolectric.buildActivity(UrlActivity.class, new Intent().putExtra("url", "http://127.0.0.1/upload.html")).setup();
        UrlActivity page = controller.get();
        MyWebView webView = (MyWebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        ShadowActivity shadowPage = shadowOf(page);

        List<Uri[]> answers = new ArrayList<>();
        chrome.onShowFileChooser(webView, answers::add, accepting("image/*"));
        chooseRow(page.getString(R.string.system_gallery_select));
        AppTestSupport.waitUntil(() -> shadowPage.peekNextStartedActivityForResult() != null);
        Intent pick = shadowPage.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/1");
        shadowPage.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        shadowPage.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(1, answers.size());
        assertArrayEquals(new Uri[]{picked}, answers.get(0));

        chrome.onShowFileChooser(webView, answers::add, accepting("image/*"));
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, answers.size());
        assertNull(answers.get(1));

        chrome.onShowFileChooser(webView, answers::add, accepting("image/*"));
        chooseRow(page.getString(R.string.system_camera));
        Intent camera = shadowPage.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowPage.receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(3, answers.size());
        assertEquals("file", answers.get(2)[0].getScheme());
        controller.destroy();
    }
}
