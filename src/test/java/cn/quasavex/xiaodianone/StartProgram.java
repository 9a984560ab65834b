package cn.quasavex.xiaodianone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import cn.quasavex.xiaodianone.activity.LoginActivity;
import standin.ShopState;

/**
 * The start command (README): starts the stand-in and the launcher activity, prints the texts on the screen and
 * writes a PNG of it under target/, then logs in (-Dphone, -Dpassword; the stand-in's seller by default) and does
 * the same for the screen that opens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram extends StandInCase {

    @Test
    public void start() throws Exception {
        LoginActivity login = launch();
        show(login, "login");
        type(login, R.id.et_login_username, System.getProperty("phone", ShopState.SELLER_PHONE));
        type(login, R.id.et_login_password, System.getProperty("password", ShopState.SELLER_PASSWORD));
        login.findViewById(R.id.btn_login).performClick();
        Intent next = waitForNext(login);
        // The started class is loaded by name, so the screen that gets built is the one the login
        // chose.
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        waitUntil(() -> {
            TextView sales = main.findViewById(R.id.cloud_order_num_tv);
            return sales != null && sales.getText().toString().contains(".");
        });
        show(main, "main");
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        printTexts(root);
        // Native graphics mode makes draw paint real pixels into the ARGB_8888 bitmap, which is
        // sized to the window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Hidden or off-screen views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty EditText prints its hint instead, so input fields still show what they ask
            // for.
            if (text.length() == 0 && view instanceof EditText) {
                text = ((EditText) view).getHint();
            }
            if (text != null && text.length() > 0) {
                System.out.println(text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
