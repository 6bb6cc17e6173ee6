package com.zenlemex.chatapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.xianglianchat.videoyy.R;
import com.zenlemex.chatapp.activity.ChatWelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stub.server.ApiServer;

/**
 * The app's start under Robolectric (README: mvn -B test -Pstart): ChatApp from the manifest, then
 * the launcher activity and the screens it opens. The first start asks for the privacy consent, which
 * it prints and agrees to. It prints the activity reached and the texts on screen, and saves a
 * screenshot under target/screenshots. With -Dlogin=PHONE it then signs in through the login screen
 * (the server stand-in sends the SMS code) and starts the app again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws IOException {
        ApiServer server = AppTestSupport.server();
        Activity reached = launch("start");
        String phone = System.getProperty("login");
        if (phone == null || phone.isEmpty() || reached == null || reached.findViewById(R.id.btn_login) == null) {
            return;
        }
        ((EditText) reached.findViewById(R.id.et_phone)).setText(phone);
        reached.findViewById(R.id.btn_send_code).performClick();
        AppTestSupport.waitUntil(() -> server.lastSmsCode(phone) != null);
        ((EditText) reached.findViewById(R.id.et_code)).setText(server.lastSmsCode(phone));
        reached.findViewById(R.id.btn_login).performClick();
        AppTestSupport.waitUntil(reached::isFinishing);
        System.out.println("signed in as " + phone);
        launch("second-start");
    }

    /** Starts the launcher and follows the activities it opens; returns the one left on screen. */
    private Activity launch(String name) throws IOException {
        Activity activity = Robolectric.buildActivity(ChatWelcomeActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        if (!activity.isFinishing() && consent != null && consent.isShowing()) {
            System.out.println("[" + name + "] privacy consent asked:");
            printTexts(consent.getWindow().getDecorView());
            consent.findViewById(R.id.btnDialogPositive).performClick();
            System.out.println("[" + name + "] agreed");
        }
        while (activity.isFinishing()) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                System.out.println("[" + name + "] no activity left on screen");
                return null;
            }
            Class<? extends Activity> type;
            try {
                type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
        System.out.println("[" + name + "] activity: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[" + name + "] screenshot: " + file.getAbsolutePath());
        return activity;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            System.out.println("  text: " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
