package cn.quasavex.xiaodianone.util;

/**
 * Checks of typed phone numbers, numbers and e-mail addresses.
 */
public class MatchUtils {

    public static boolean isMobileNum(String mobile) {
        return ConfirmCodeUtil.isCellphoneAvailable(mobile);
    }

    public static boolean isNumber(String text) {
        return text.matches("^\\d+$");
    }

    public static boolean isEmail(String email) {
        return email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }
}
