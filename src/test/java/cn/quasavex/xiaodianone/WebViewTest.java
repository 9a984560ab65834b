package cn.quasavex.xiaodianone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.mitevel.xiaodian.activity.MyPromotionActivity;
import com.mitevel.xiaodian.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.ShopState;

/** Web pages: the URL WebViewActivity builds for each mosaic kind (token included), and the page served for it. */
public class WebViewTest extends StandInCase {

    private static WebViewActivity show(Intent intent) {
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static Intent page(String title, String linkUrl, int mosaic) {
        return new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("title", title).putExtra("linkUrl", linkUrl).putExtra("mosaic", mosaic);
    }

    private static String loaded(WebViewActivity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.webView_html)).getLastLoadedUrl();
    }

    @Test
    public void myRecommendListsTheShopsTheSellerInvited() throws Exception {
        logIn();
        ShopState.Seller seller = server.state.sellers.get(0);
        // The second seller's inviter is the logged-in seller's mobile, so the recommend page
        // should list its shop name.
        ShopState.Seller friend = server.state.addSeller("13900000001", "654321");
        friend.shopName = "好友小店";
        friend.inviter = seller.mobile;
        MyPromotionActivity menu = Robolectric.buildActivity(MyPromotionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyPromotionActivity.class)).setup().get();
        menu.findViewById(R.id.my_recommend).performClick();
        // Robolectric records the started intent without launching it, so the test builds the web
        // screen from that intent.
        WebViewActivity screen = show(shadowOf(menu).getNextStartedActivity());
        String url = "http://www.store.example/seller/index.php?controller=reporting&action=myRecommend&seller_id=" + seller.id;
        assertEquals(url, loaded(screen));
        assertEquals("我的推荐", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertTrue(ShopPromotionTest.fetch(url).contains("好友小店"));
    }

    @Test
    public void sellerPagesCarryTheSellerAndItsToken() throws Exception {
        logIn();
        ShopState.Seller seller = server.state.sellers.get(0);
        seller.balance = "88.50";
        WebViewActivity screen = show(page("提现", "seller/index.php?controller=withdraw&action=withdrawals&seller_id=", 1));
        // The expected token is the upper-case MD5 of the stored password MD5, an underscore and
        // the seller id.
        String token = ShopState.md5(seller.passwordMd5 + "_" + seller.id).toUpperCase();
        // The link already ends in "seller_id=", so the URL carries the parameter twice, first
        // empty. The test pins that exact string.
        String url = "http://www.store.example/seller/index.php?controller=withdraw&action=withdrawals&seller_id=&seller_id="
                + seller.id + "&token=" + token;
        assertEquals(url, loaded(screen));
        assertTrue(ShopPromotionTest.fetch(url).contains("可提现余额：88.50"));
    }

    @Test
    public void sitePagesAreLoadedFromTheSite() throws Exception {
        logIn();
        WebViewActivity screen = show(page("帮助中心", "index.php?controller=regist_article&action=help_center", 2));
        String url = "http://www.store.example/index.php?controller=regist_article&action=help_center";
        assertEquals(url, loaded(screen));
        assertTrue(ShopPromotionTest.fetch(url).contains("帮助中心"));
    }

    @Test
    public void fullLinksAreLoadedAsTheyAreAndOthersNot() throws Exception {
        logIn();
        ShopState.Banner banner = server.state.banners.get(1);
        assertEquals(banner.link, loaded(show(page(banner.title, banner.link, 3))));
        assertTrue(ShopPromotionTest.fetch(banner.link).contains(banner.image));
        // Plain text instead of a link leaves the loaded URL empty.
        assertEquals("", loaded(show(page("消息", "店铺装修升级通知", 3))));
    }
}
