/*
 * Walks both password paths through the real screens and checks each result twice: on the hash in
 * server.state and by a fresh login. For the SMS path, the click on txt_login_find_psw leads to
 * PwdChangeActivity. That screen sends the code and, after it is checked, moves on to
 * NewPwdActivity. In the change path, NewPwdActivity opens directly in its old-password mode. Both
 * paths must end by starting LoginActivity. logsIn then tries the seller's phone with a given
 * password and reports whether MainActivity was started.
 */
package cn.quasavex.xiaodianone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.quasavex.xiaodianone.activity.LoginActivity;
import cn.quasavex.xiaodianone.activity.NewPwdActivity;
import cn.quasavex.xiaodianone.activity.PwdChangeActivity;
import standin.ShopState;

/** Passwords: found again by SMS from the login screen, changed knowing the old one. */
public class AccountPasswordTest extends StandInCase {

    @Test
    public void forgottenPasswordIsResetThroughTheSmsCode() {
        LoginActivity login = launch();
        login.findViewById(R.id.txt_login_find_psw).performClick();
        PwdChangeActivity find = Robolectric.buildActivity(PwdChangeActivity.class, waitForNext(login)).setup().get();
        type(find, R.id.ed_find_pwd_phone, ShopState.SELLER_PHONE);
        find.findViewById(R.id.btn_find_pwd_code).performClick();
        // The screen keeps the code it received in its "info" field, so the code is typed only
        // after the request has come back with the same code the server stored for this phone.
        waitUntil(() -> server.state.smsCodes.get(ShopState.SELLER_PHONE) != null
                && server.state.smsCodes.get(ShopState.SELLER_PHONE).equals(ReflectionHelpers.getField(find, "info")));
        type(find, R.id.ed_find_pwd_code, server.state.smsCodes.get(ShopState.SELLER_PHONE));
        find.findViewById(R.id.btn_find_pwd_next).performClick();
        NewPwdActivity reset = Robolectric.buildActivity(NewPwdActivity.class, waitForNext(find)).setup().get();
        type(reset, R.id.ed_new_pwd, "654321");
        type(reset, R.id.ed_new_pwd_again, "654321");
        reset.findViewById(R.id.btn_new_pwd_ok).performClick();
        // A successful reset ends on the login screen rather than Main, and the server stores only
        // the MD5 of the new password.
        assertEquals(LoginActivity.class.getName(), waitForNext(reset).getComponent().getClassName());
        assertEquals(ShopState.md5("654321"), server.state.sellers.get(0).passwordMd5);
        assertTrue(logsIn("654321"));
    }

    @Test
    public void changedPasswordReplacesTheOldOneAtLogin() {
        logIn();
        NewPwdActivity change = openChange();
        type(change, R.id.ed_old_pwd, ShopState.SELLER_PASSWORD);
        type(change, R.id.ed_new_pwd, "654321");
        type(change, R.id.ed_new_pwd_again, "654321");
        change.findViewById(R.id.btn_new_pwd_ok).performClick();
        assertEquals(LoginActivity.class.getName(), waitForNext(change).getComponent().getClassName());
        // The change blanks the remembered password in "userInfo" to an empty string instead of
        // removing the key, so the old password is no longer offered at login.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE)
                .getString("password", null));
        // The old password must now fail and the new one must succeed, each through its own fresh
        // login.
        assertFalse(logsIn(ShopState.SELLER_PASSWORD));
        assertTrue(logsIn("654321"));
    }

    @Test
    public void wrongOldPasswordShowsTheServersMessage() {
        logIn();
        NewPwdActivity change = openChange();
        type(change, R.id.ed_old_pwd, "000000");
        type(change, R.id.ed_new_pwd, "654321");
        type(change, R.id.ed_new_pwd_again, "654321");
        change.findViewById(R.id.btn_new_pwd_ok).performClick();
        // The refusal comes from the server and its message reaches a toast. The stored hash keeps
        // the original password, and the screen stays open for another try.
        waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ShopState.md5(ShopState.SELLER_PASSWORD), server.state.sellers.get(0).passwordMd5);
        assertFalse(change.isFinishing());
    }

    private static NewPwdActivity openChange() {
        // The pwdChange value 2 puts NewPwdActivity in old-password mode. It is the same extra the
        // profile tab's password link sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewPwdActivity.class).putExtra("pwdChange", 2);
        return Robolectric.buildActivity(NewPwdActivity.class, intent).setup().get();
    }

    /** Logs in from the launcher (no auto-login) as the stand-in's seller with this password: true when Main opens. */
    private static boolean logsIn(String password) {
        // Setting LoginActivity.isLogout to true before the launch makes the launcher show the
        // form instead of logging in by itself with saved details.
        ReflectionHelpers.setStaticField(LoginActivity.class, "isLogout", true);
        LoginActivity login = launch();
        type(login, R.id.et_login_username, ShopState.SELLER_PHONE);
        type(login, R.id.et_login_password, password);
        // The dialog showing before the click is remembered, so only a newer dialog with
        // tv_dialog_content counts as the failed-login message.
        Dialog before = ShadowDialog.getLatestDialog();
        login.findViewById(R.id.btn_login).performClick();
        // The lambda can capture only effectively final locals, so a one-slot array carries the
        // started intent out of it.
        Intent[] next = new Intent[1];
        // Polls until either an activity was started (success) or a new message dialog appeared
        // (failure). The first intent found is kept in next[0], because the shadow hands each
        // started intent out once.
        waitUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null
                || ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content) != null);
        return next[0] != null;
    }
}
