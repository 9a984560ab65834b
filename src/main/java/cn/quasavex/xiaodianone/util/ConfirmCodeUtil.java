/*
 * Checks phone numbers, usernames and passwords against fixed regular expressions; a null argument
 * throws NullPointerException from matches.
 */
package cn.quasavex.xiaodianone.util;

public class ConfirmCodeUtil {

    /**
     * 判断是否是手机号（13、15、18开头的11位数字）
     * @param cellphone
     * @return
     */
    public static boolean isCellphoneAvailable(String cellphone) {
        // The class [^4,\\D] accepts any digit except 4, and 18 must be followed by 0 or 5-9, so
        // 15412345678 and 18112345678 both fail.
        String regExp = "^((13[0-9])|(15[^4,\\D])|(18[05-9]))\\d{8}$";
        return cellphone.matches(regExp);
    }

    /**
     * 判断是否是用户名
     * @param username
     * @return
     */
    public static boolean isUsernameAvailable(String username) {
        String regExp = "^[0-9a-zA-Z]{4,16}$";
        return username.matches(regExp);
    }


    /**
     * 判断密码的长度只能是6-18位且不包括空格和非法字符
     * @param checkStrting  密码
     * @return
     */
    public static boolean isPasswordAvailable(String checkStrting) {
        String regExp = "^[0-9a-zA-Z]{6,18}$";
        return checkStrting.matches(regExp);
    }

}
