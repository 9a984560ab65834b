/*
 * Registers a new seller from the login screen's register button and checks the result in
 * server.state and in the app's preferences. The success path waits until the code button is
 * disabled, reads the code stored for the phone from smsCodes, and expects MainActivity to be
 * started. It also expects a seller holding the password's MD5 and that seller's id saved as the
 * shop id. The refusal test checks a missing phone, a button that stays off while fields are
 * empty, and a wrong code, each by toast text. It also confirms that no seller or activity
 * appeared. The agreement link is checked by the URL and title of the WebViewActivity it opens.
 */
package cn.quasavex.xiaodianone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.mitevel.xiaodian.activity.MainActivity;
import com.mitevel.xiaodian.activity.RegisterActivity;
import com.mitevel.xiaodian.activity.WebViewActivity;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.quasavex.xiaodianone.activity.LoginActivity;
import standin.ShopState;

/** Registering a seller: the SMS code, the new account and its first screen, the agreement. */
public class AccountRegisterTest extends StandInCase {

    @Test
    public void registersWithTheSmsCodeAndOpensMain() {
        RegisterActivity register = openRegister();
        type(register, R.id.textInput_layout_telphone, "13900000001");
        register.findViewById(R.id.get_code_btn).performClick();
        // The code button goes disabled once the send is under way. The test waits for that before
        // reading the code the server stored for this phone.
        waitUntil(() -> !register.findViewById(R.id.get_code_btn).isEnabled());
        type(register, R.id.textInput_layout_verification_code, server.state.smsCodes.get("13900000001"));
        type(register, R.id.textInput_layout_password, "abc123");
        register.findViewById(R.id.register_btn).performClick();
        assertEquals(MainActivity.class.getName(), waitForNext(register).getComponent().getClassName());
        ShopState.Seller seller = server.state.sellerByMobile("13900000001");
        assertEquals(ShopState.md5("abc123"), seller.passwordMd5);
        // The saved shop id is the new seller's numeric id as a string, so id 12 is saved as "12".
        assertEquals(String.valueOf(seller.id), new SharedPreferencesUtils(register).getShopId());
    }

    @Test
    public void emptyFieldsAndAWrongCodeAreRefused() {
        RegisterActivity register = openRegister();
        // With the phone field empty, asking for a code only raises the phone-required toast.
        register.findViewById(R.id.get_code_btn).performClick();
        waitUntil(() -> "请输入手机号".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.textInput_layout_telphone, "13900000002");
        type(register, R.id.textInput_layout_verification_code, "000000");
        // Phone and code are filled but the password is not, so registering stays disabled until
        // all three fields have text.
        assertFalse(register.findViewById(R.id.register_btn).isEnabled());
        type(register, R.id.textInput_layout_password, "abc123");
        register.findViewById(R.id.register_btn).performClick();
        // The code "000000" was never sent. Registering is refused with a toast, no seller exists
        // for the phone, and no screen is started.
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.state.sellerByMobile("13900000002"));
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void agreementLinkOpensItsPage() {
        RegisterActivity register = openRegister();
        register.findViewById(R.id.registration_protocol_ll).performClick();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, waitForNext(register)).setup().get();
        assertEquals("http://www.store.example/index.php?controller=registration_agreement&action=registration_agreements",
                shadowOf((WebView) page.findViewById(R.id.webView_html)).getLastLoadedUrl());
        // The page title is the app's registration_protocol string, not a text coming from the
        // page.
        assertEquals(register.getString(R.string.registration_protocol),
                ((TextView) page.findViewById(R.id.title)).getText().toString());
    }

    private static RegisterActivity openRegister() {
        // The register screen is reached through the login screen's button, so it is built from
        // the intent the app itself starts.
        LoginActivity login = launch();
        login.findViewById(R.id.btn_register).performClick();
        return Robolectric.buildActivity(RegisterActivity.class, waitForNext(login)).setup().get();
    }
}
