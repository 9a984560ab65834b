/*
 * Checks the shared helpers directly, without any screen: MD5Util's two letter cases of one
 * digest, JsonUtils reading code, msg and a nested info field from a reply, the OkHttpUtils
 * singleton's callbacks, and MatchUtils' number and email checks. The HTTP test starts two
 * requests at once, one that succeeds and one for a missing file. It waits for both callbacks
 * before asserting anything.
 */
package cn.quasavex.xiaodianone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.mitevel.xiaodian.constant.HttpStatusCode;
import com.mitevel.xiaodian.util.JsonUtils;
import com.mitevel.xiaodian.util.OkHttpUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import cn.quasavex.xiaodianone.util.MD5Util;
import cn.quasavex.xiaodianone.util.MatchUtils;
import okhttp3.Request;

/** The rules of the shared layer that every job rests on: digests, replies, the HTTP client, settings, checks. */
public class SharedRulesTest extends StandInCase {

    @Test
    public void passwordsGoAsLowerCaseMd5AndPageTokensAsUpperCase() {
        // Both calls give the same digest of the same input; only the letter case differs.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Util.MD5("123456"));
        assertEquals("E10ADC3949BA59ABBE56E057F20F883E", MD5Util.MD5ToUp("123456"));
    }

    @Test
    public void repliesAreReadAtTheTopLevelAndAReplyThatIsNotJsonIsAnError() {
        String reply = "{\"code\":1,\"msg\":\"失败\",\"info\":{\"seller_id\":\"7\"}}";
        assertEquals(1, JsonUtils.getCode(reply));
        assertEquals("失败", JsonUtils.getMsg(reply));
        // The value 7 exists only inside info, so getJpushAndSellerId reads into that nested
        // object.
        assertEquals("7", JsonUtils.getJpushAndSellerId(reply, "seller_id"));
        // A body that does not parse as JSON gives HTTP_NETWORK_ERROR as its code instead of an
        // exception.
        assertEquals(HttpStatusCode.HTTP_NETWORK_ERROR, JsonUtils.getCode("<html></html>"));
    }

    @Test
    public void theHttpClientAnswersOnTheMainThreadAndAnErrorStatusIsAFailure() {
        // Each slot is written by one request's callbacks and stays null until that request
        // settles, which the wait below relies on.
        String[] result = new String[2];
        OkHttpUtils.getInstance().httpPost(RuntimeEnvironment.getApplication(), false,
                "http://www.shop.example/webapi/index.php?controller=seller&action=store_state", new OkHttpUtils.RequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // Packs two facts into one string: "true 0" means the callback ran on the
                        // main looper and the reply's code was 0.
                        result[0] = (Looper.myLooper() == Looper.getMainLooper()) + " " + JsonUtils.getCode(response);
                    }

                    @Override
                    public void onFailure(Request request, IOException e) {
                        result[0] = "failure";
                    }
                }, new OkHttpUtils.Param("seller_id", String.valueOf(server.state.sellers.get(0).id)));
        // The server has no file at this path, so the expected failure shows that an error status
        // goes to onFailure, not onSuccess.
        OkHttpUtils.getInstance().httpGet(RuntimeEnvironment.getApplication(), false, "http://www.shop.example/no/such/file.png",
                new OkHttpUtils.RequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        result[1] = "success";
                    }

                    @Override
                    public void onFailure(Request request, IOException e) {
                        result[1] = "failure";
                    }
                });
        waitUntil(() -> result[0] != null && result[1] != null);
        assertEquals("true 0", result[0]);
        assertEquals("failure", result[1]);
    }

    @Test
    public void typedNumbersAndEmailsAreChecked() {
        assertTrue(MatchUtils.isNumber("2024"));
        // 20.5 is refused, so a decimal point does not count as a number.
        assertFalse(MatchUtils.isNumber("20.5"));
        assertTrue(MatchUtils.isEmail("shop@example.com"));
        // An address with no dot after the @ is refused.
        assertFalse(MatchUtils.isEmail("shop@example"));
    }
}
