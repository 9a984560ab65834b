package cn.quasavex.xiaodianone;

import static cn.quasavex.xiaodianone.ReportPagesTest.fetch;
import static cn.quasavex.xiaodianone.ReportPagesTest.pageOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.quasavex.xiaodianone.activity.PickUpNotesActivity;
import cn.quasavex.xiaodianone.activity.PosSystemActivity;
import cn.quasavex.xiaodianone.activity.WithdrawCashActivity;
import standin.ShopState;

/** Withdraw cash (WithdrawCashActivity) and the withdrawal records (PickUpNotesActivity): their pages. */
public class WithdrawCashTest extends StandInCase {
    private ShopState.Seller seller;

    @Before
    public void logInWithABalance() {
        logIn();
        seller = server.state.sellers.get(0);
        seller.balance = "100.00";
        seller.allbalance = "150.00";
    }

    /**
     * Posts the withdrawal the way the page's form would, to do_withdrawals on the loaded URL's
     * host. It sends the form_id scraped from the page, the seller_id and token from the loaded
     * URL, and the amount.
     */
    private static String submit(String url, String page, String amount) throws IOException {
        Matcher form = Pattern.compile("name=\"form_id\" value=\"(\\w+)\"").matcher(page);
        // The page is the assertion message, so a failure shows what came back.
        assertTrue(page, form.find());
        Uri uri = Uri.parse(url);
        return fetch(uri.getScheme() + "://" + uri.getHost() + "/seller/index.php?controller=withdraw&action=do_withdrawals",
                "seller_id=" + uri.getQueryParameter("seller_id") + "&token=" + uri.getQueryParameter("token")
                        + "&form_id=" + form.group(1) + "&amount=" + amount);
    }

    @Test
    public void withdrawingLowersTheBalanceAndTheSuccessAlertClosesTheScreen() throws IOException {
        WithdrawCashActivity screen = Robolectric.buildActivity(WithdrawCashActivity.class).setup().get();
        WebView web = screen.findViewById(R.id.wb_withdraw_cash);
        String url = shadowOf(web).getLastLoadedUrl();
        String page = fetch(url, null);
        assertTrue(page, page.contains("可提现余额：100.00"));
        String answer = submit(url, page, "30");
        assertTrue(answer, answer.contains("alert(\"修改成功\")"));
        // Withdrawing 30 lowers both figures: 100.00 becomes 70.00 and 150.00 becomes 120.00.
        assertEquals("70.00", seller.balance);
        assertEquals("120.00", seller.allbalance);
        // The page's script is not run here, so the test calls the chrome client's onJsAlert
        // itself with the alert text. The JsResult callback ignores the outcome.
        shadowOf(web).getWebChromeClient().onJsAlert(web, url, "修改成功", new JsResult(result -> { }));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("修改成功", ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        dialog.findViewById(R.id.tv_dialog_sure).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withdrawTileShowsTheWithdrawalRecords() throws IOException {
        WithdrawCashActivity withdraw = Robolectric.buildActivity(WithdrawCashActivity.class).setup().get();
        String url = shadowOf((WebView) withdraw.findViewById(R.id.wb_withdraw_cash)).getLastLoadedUrl();
        // Making a withdrawal of 30 first gives the records page a row, which must show the amount
        // with the status 待审核.
        submit(url, fetch(url, null), "30");
        PosSystemActivity pos = Robolectric.buildActivity(PosSystemActivity.class).setup().get();
        pos.findViewById(R.id.ll_activity_pos_system_Withdraw).performClick();
        PickUpNotesActivity notes = Robolectric.buildActivity(PickUpNotesActivity.class,
                shadowOf(pos).getNextStartedActivity()).setup().get();
        String page = pageOf(notes, R.id.wb_cloud_mall);
        assertTrue(page, page.contains("<td>30.00</td><td>待审核</td>"));
    }

    @Test
    public void aKeyOtherThanBackLeavesTheScreenOpenAndBackClosesIt() {
        WithdrawCashActivity screen = Robolectric.buildActivity(WithdrawCashActivity.class).setup().get();
        // A volume key must leave the screen open; only back finishes it.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(screen.isFinishing());
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }
}
