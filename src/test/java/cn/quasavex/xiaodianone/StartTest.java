package cn.quasavex.xiaodianone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevel.xiaodian.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.quasavex.xiaodianone.activity.LoginActivity;
import standin.ShopState;

/** The start: the launcher's login screen, logging in, and remembered credentials. */
public class StartTest extends StandInCase {

    @Test
    public void logsInWithPhoneAndPasswordAndOpensMain() {
        LoginActivity login = launch();
        type(login, R.id.et_login_username, ShopState.SELLER_PHONE);
        type(login, R.id.et_login_password, ShopState.SELLER_PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        Intent next = waitForNext(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void sellerUnderReviewGetsItsDialog() {
        // Marking the first seller as under review makes the login fail with the review dialog, so
        // the screen must stay open and start nothing.
        server.state.sellers.get(0).underReview = true;
        LoginActivity login = launch();
        type(login, R.id.et_login_username, ShopState.SELLER_PHONE);
        type(login, R.id.et_login_password, ShopState.SELLER_PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("用户正在审核中!", waitForDialogText());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anEmptyPasswordIsRefusedAndNotRemembered() {
        LoginActivity login = launch();
        type(login, R.id.et_login_username, ShopState.SELLER_PHONE);
        // Only the phone is typed, so the password field stays empty.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("用户名或密码错误", waitForDialogText());
        // A refused login must not write the user name into the remembered preferences.
        assertFalse(remembered().contains("username"));
    }

    @Test
    public void nextStartLogsInWithTheRememberedCredentials() {
        logIn();
        // isLogout is static, so it carries over between launches; false lets the new screen use
        // the remembered credentials straight away.
        ReflectionHelpers.setStaticField(LoginActivity.class, "isLogout", false);
        LoginActivity again = launch();
        assertEquals(ShopState.SELLER_PHONE, ((EditText) again.findViewById(R.id.et_login_username)).getText().toString());
        assertEquals(MainActivity.class.getName(), waitForNext(again).getComponent().getClassName());
    }

    @Test
    public void rememberToggleOffForgetsTheRememberedCredentials() {
        logIn();
        // true keeps the relaunched screen from logging in by itself, so the toggle can be clicked
        // first.
        ReflectionHelpers.setStaticField(LoginActivity.class, "isLogout", true);
        LoginActivity login = launch();
        ImageView toggle = login.findViewById(R.id.iv_remember_pwd);
        toggle.performClick();
        // After one click the toggle's background must come from iv_input_icon_checkbox, which the
        // test takes as the off state.
        assertEquals(R.drawable.iv_input_icon_checkbox, shadowOf(toggle.getBackground()).getCreatedFromResId());
        // Nothing is typed, so this login relies on the fields the screen filled from the
        // remembered credentials.
        login.findViewById(R.id.btn_login).performClick();
        waitForNext(login);
        ReflectionHelpers.setStaticField(LoginActivity.class, "isLogout", false);
        LoginActivity again = launch();
        // With the toggle off, the relaunch shows an empty user name, no progress dialog has been
        // created, and the password is gone from the preferences.
        assertEquals("", ((EditText) again.findViewById(R.id.et_login_username)).getText().toString());
        assertNull(again.progressDialog);
        assertFalse(remembered().contains("password"));
    }

    /**
     * Same preferences file, in private mode, that the login screen reads and writes.
     */
    private static SharedPreferences remembered() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    /**
     * The null checks keep the wait from throwing before any dialog exists or before its content
     * view is inflated.
     */
    private static String waitForDialogText() {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content)).getText().toString();
    }
}
