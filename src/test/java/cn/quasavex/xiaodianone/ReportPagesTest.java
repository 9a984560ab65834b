/*
 * Opens each report screen, reads the URL its WebView last loaded, fetches that URL over HTTP and
 * checks the served page's text against the server's data. logIn() runs before every test, so each
 * screen is built after it. Each assertion passes the whole page as its message, so a failure
 * prints what was served.
 */
package cn.quasavex.xiaodianone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.quasavex.xiaodianone.activity.PurchaseReportActivity;
import cn.quasavex.xiaodianone.activity.SellReportActivity;
import cn.quasavex.xiaodianone.activity.StockActivity;
import cn.quasavex.xiaodianone.activity.StockStreamActivity;
import standin.GoodsState;

/** The dashboard's report pages: the URL (seller id and token) each screen loads, and the page served there. */
public class ReportPagesTest extends StandInCase {

    @Before
    public void logInFirst() {
        logIn();
    }

    /**
     * With form null the request is a GET; otherwise setDoOutput makes HttpURLConnection send a
     * POST carrying the form as UTF-8 bytes. An error status makes getInputStream throw, which
     * fails the test with an IOException.
     */
    static String fetch(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String pageOf(Activity screen, int webViewId) throws IOException {
        // If the WebView loaded nothing, the URL is null and new URL throws MalformedURLException,
        // an IOException.
        return fetch(shadowOf((WebView) screen.findViewById(webViewId)).getLastLoadedUrl(), null);
    }

    @Test
    public void salesReportListsTheSalesAndTheirTotal() throws IOException {
        String page = pageOf(Robolectric.buildActivity(SellReportActivity.class).setup().get(), R.id.wb_cloud_mall);
        assertTrue(page, page.contains("<title>销售报表</title>") && page.contains("共2笔，合计：58.00"));
    }

    @Test
    public void purchaseReportListsThePurchasesWithTheirSupplier() throws IOException {
        String page = pageOf(Robolectric.buildActivity(PurchaseReportActivity.class).setup().get(), R.id.wb_cloud_mall);
        assertTrue(page, page.contains("共1笔，合计：200.00") && page.contains("本地供货商"));
    }

    @Test
    public void stockCountValuesTheStockAtCost() throws IOException {
        // Every item of the first seller is set to zero stock first, so only the one item changed
        // below adds to the value.
        for (GoodsState.Goods goods : server.state.goods.ofSeller(server.state.sellers.get(0).id, false)) {
            goods.storeNums = 0;
        }
        GoodsState.Goods goods = server.state.goods.ofSeller(server.state.sellers.get(0).id, false).get(0);
        goods.storeNums = 4;
        // 4 units at 10.50 cost give the expected 4 × 10.50 = 42.00.
        goods.costPrice = "10.50";
        String page = pageOf(Robolectric.buildActivity(StockActivity.class).setup().get(), R.id.wb_cloud_mall);
        assertTrue(page, page.contains("库存总价值：42.00"));
    }

    @Test
    public void cashFlowShowsSalesInAndPurchasesOut() throws IOException {
        String page = pageOf(Robolectric.buildActivity(StockStreamActivity.class).setup().get(), R.id.wb_cloud_mall);
        // Sales appear with a plus sign and purchases with a minus; 200.00 is the same purchase
        // total the purchase report shows.
        assertTrue(page, page.contains("<title>资金流水</title>") && page.contains("+24.00") && page.contains("-200.00"));
    }
}
