package cn.quasavex.xiaodianone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.mitevel.xiaodian.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.quasavex.xiaodianone.activity.LoginActivity;
import standin.ShopState;

/** The start: the launcher's login screen, logging in, and what MainActivity then shows. */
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
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = launch();
        type(login, R.id.et_login_username, ShopState.SELLER_PHONE);
        type(login, R.id.et_login_password, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content) != null);
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content);
        assertEquals("用户名或密码错误", content.getText().toString());
    }
}
