package cn.quasavex.xiaodianone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevel.xiaodian.activity.InviteRegisterActivity;
import com.mitevel.xiaodian.activity.MyPromotionActivity;
import com.mitevel.xiaodian.activity.ShopPromotionActivity;
import com.mitevel.xiaodian.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import standin.ShopState;

/** Promotion: the menu, the shop promotion QR and the invite-register QR with its link, saved, copied and shared. */
public class ShopPromotionTest extends StandInCase {

    /**
     * Builds the activity with an explicit Intent and runs setup, so it is created, started and
     * resumed before the test touches its views.
     */
    private static <T extends android.app.Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /**
     * The QR counts as shown once the view holds a BitmapDrawable; waitUntil keeps running the
     * main looper until then, for 10 s at most.
     */
    private static void waitForImage(ImageView view) {
        waitUntil(() -> view.getDrawable() instanceof BitmapDrawable);
    }

    /**
     * Reads the whole response as one string: the \A delimiter matches only at the start of input,
     * so next() returns everything; an empty body makes next() throw NoSuchElementException.
     */
    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    @Test
    public void menuOpensShopPromotionInviteAndMyRecommend() {
        logIn();
        MyPromotionActivity menu = start(MyPromotionActivity.class);
        // getNextStartedActivity takes the oldest started Intent off the queue, so each click is
        // checked before the next one is made.
        menu.findViewById(R.id.shop_promotion).performClick();
        assertEquals(ShopPromotionActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.invite_register).performClick();
        assertEquals(InviteRegisterActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.my_recommend).performClick();
        Intent web = shadowOf(menu).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The 0 default makes a missing mosaic extra fail rather than pass.
        assertEquals(4, web.getIntExtra("mosaic", 0));
    }

    @Test
    public void shopPromotionShowsTheServersQrSavesItAndShares() {
        logIn();
        ShopPromotionActivity screen = start(ShopPromotionActivity.class);
        waitForImage(screen.findViewById(R.id.iv_my_qrcode));
        int seller = server.state.sellers.get(0).id;
        assertTrue(server.state.files.containsKey("upload/qrcode/shop_" + seller + ".png"));
        screen.findViewById(R.id.save_qrcode).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.share_wxfriend).performClick();
        // In this environment the share click is expected to end in the failure toast.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shopPromotionOfAnUnknownSellerShowsTheMessageAndCloses() {
        logIn();
        server.state.sellers.clear();
        ShopPromotionActivity screen = start(ShopPromotionActivity.class);
        waitUntil(() -> "商家不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The close comes after the toast, on a delay; one second of looper time lets it run
        // before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void inviteRegisterShowsTheLinkCopiesItAndServesItsPage() throws Exception {
        logIn();
        InviteRegisterActivity screen = start(InviteRegisterActivity.class);
        waitForImage(screen.findViewById(R.id.iv_my_qrcode));
        String link = "http://www.store.example/index.php?controller=regist&action=invite&seller_id="
                + server.state.sellers.get(0).id;
        // The label puts a prefix before the link, while the clipboard must get the bare link.
        assertEquals("邀请链接：" + link, ((TextView) screen.findViewById(R.id.tv_invite_link)).getText().toString());
        screen.findViewById(R.id.copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.save_qrcode).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.share_qq).performClick();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        String page = fetch(link);
        assertTrue(page.contains(server.state.sellers.get(0).shopName) && page.contains(ShopState.SELLER_PHONE));
    }
}
