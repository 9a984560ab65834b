/*
 * Covers moving the seller's account to a new phone number in two steps. First,
 * PhoneBindingActivity proves the current number with an SMS code. Then NewPhoneBindingActivity
 * sends a code to the new number and binds it. Codes are read from server.state.smsCodes by phone
 * number, and waitForCode holds back typing until the screen has received that code. Success is
 * checked on the server's seller record and on the saved "mobile" preference, and by logging in
 * with the new number. The second test checks that a code works only for its own number and that
 * re-binding the current number is refused.
 */
package cn.quasavex.xiaodianone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.mitevel.xiaodian.activity.MainActivity;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.quasavex.xiaodianone.activity.LoginActivity;
import cn.quasavex.xiaodianone.activity.NewPhoneBindingActivity;
import cn.quasavex.xiaodianone.activity.PhoneBindingActivity;
import standin.ShopState;

/** Changing the phone number: the old number proven by SMS, the new one bound, and logging in with it. */
public class AccountPhoneTest extends StandInCase {

    @Test
    public void newNumberIsBoundAndLogsIn() {
        logIn();
        PhoneBindingActivity verify = Robolectric.buildActivity(PhoneBindingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhoneBindingActivity.class)).setup().get();
        // The current number appears masked: the first three and last four digits are kept and the
        // middle four are shown as asterisks.
        assertEquals("138****0000", ((TextView) verify.findViewById(R.id.tv_phone_exist)).getText().toString());
        type(verify, R.id.ed_phone_new, ShopState.SELLER_PHONE);
        verify.findViewById(R.id.btn_security).performClick();
        waitForCode(verify, ShopState.SELLER_PHONE);
        type(verify, R.id.ed_security, server.state.smsCodes.get(ShopState.SELLER_PHONE));
        verify.findViewById(R.id.btn_change_binding).performClick();
        NewPhoneBindingActivity bind = Robolectric.buildActivity(NewPhoneBindingActivity.class, waitForNext(verify))
                .setup().get();
        type(bind, R.id.ed_phone_new, "13900000011");
        bind.findViewById(R.id.btn_security).performClick();
        waitForCode(bind, "13900000011");
        type(bind, R.id.ed_security, server.state.smsCodes.get("13900000011"));
        bind.findViewById(R.id.btn_binding_complete).performClick();
        assertEquals(LoginActivity.class.getName(), waitForNext(bind).getComponent().getClassName());
        // Both the server record and the app's saved preference must hold the new number once the
        // bind screen returns to login.
        assertEquals("13900000011", server.state.sellers.get(0).mobile);
        assertEquals("13900000011", new SharedPreferencesUtils(bind).get("mobile", ""));
        // Setting isLogout to true stops the launcher from logging in automatically, so the login
        // below really uses the new number typed by hand.
        ReflectionHelpers.setStaticField(LoginActivity.class, "isLogout", true);
        LoginActivity login = launch();
        type(login, R.id.et_login_username, "13900000011");
        type(login, R.id.et_login_password, ShopState.SELLER_PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), waitForNext(login).getComponent().getClassName());
    }

    @Test
    public void aCodeBindsOnlyTheNumberItWasSentToAndANumberAlreadyBoundShowsItsMessage() {
        logIn();
        // The bind screen is built directly with tel and code extras, skipping the verification
        // screen so the test can start at the binding step.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewPhoneBindingActivity.class)
                .putExtra("tel", ShopState.SELLER_PHONE).putExtra("code", "123456");
        NewPhoneBindingActivity bind = Robolectric.buildActivity(NewPhoneBindingActivity.class, intent).setup().get();
        type(bind, R.id.ed_phone_new, ShopState.SELLER_PHONE);
        bind.findViewById(R.id.btn_security).performClick();
        waitForCode(bind, ShopState.SELLER_PHONE);
        type(bind, R.id.ed_security, server.state.smsCodes.get(ShopState.SELLER_PHONE));
        // The code was sent to SELLER_PHONE, so switching the number field to another number makes
        // completion fail. The assertion follows the click with no wait, so this wrong-code toast
        // comes from the screen itself.
        type(bind, R.id.ed_phone_new, "13900000012");
        bind.findViewById(R.id.btn_binding_complete).performClick();
        assertEquals("验证码不正确！", ShadowToast.getTextOfLatestToast());
        // With the number set back to the one the code was sent to, the server receives the
        // request and refuses it because that number is already the seller's. The screen stays
        // open and the record is unchanged.
        type(bind, R.id.ed_phone_new, ShopState.SELLER_PHONE);
        bind.findViewById(R.id.btn_binding_complete).performClick();
        waitUntil(() -> "此号码已经和该用户绑定！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());
        assertEquals(ShopState.SELLER_PHONE, server.state.sellers.get(0).mobile);
    }

    /** Waits until the screen holds the code the stand-in sent to the phone (the screen compares it itself). */
    private void waitForCode(Object screen, String phone) {
        waitUntil(() -> server.state.smsCodes.get(phone) != null
                && server.state.smsCodes.get(phone).equals(ReflectionHelpers.getField(screen, "info")));
    }
}
