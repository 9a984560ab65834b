/*
 * Checks ConfirmCodeUtil's two validators with one accepted and two refused inputs each. A
 * three-letter name and a five-character password fall below the minimum lengths, and an
 * underscore or a space is refused as neither letter nor digit.
 */
package cn.quasavex.xiaodianone.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules the old registration (Register3Activity) checks a user name and a password against. */
public class ConfirmCodeUtilTest {

    @Test
    public void userNameIsFourToSixteenLettersOrDigits() {
        assertTrue(ConfirmCodeUtil.isUsernameAvailable("shop2024"));
        assertFalse(ConfirmCodeUtil.isUsernameAvailable("abc"));
        assertFalse(ConfirmCodeUtil.isUsernameAvailable("shop_2024"));
    }

    @Test
    public void passwordIsSixToEighteenLettersOrDigits() {
        assertTrue(ConfirmCodeUtil.isPasswordAvailable("abc123"));
        assertFalse(ConfirmCodeUtil.isPasswordAvailable("abc12"));
        assertFalse(ConfirmCodeUtil.isPasswordAvailable("abc 123"));
    }
}
