package cn.quasavex.xiaodianone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevel.xiaodian.activity.GoodsManageActivity;
import com.mitevel.xiaodian.activity.MainActivity;
import com.mitevel.xiaodian.activity.MarketingCampaignActivity;
import com.mitevel.xiaodian.activity.OrderManagerActivity;
import com.mitevel.xiaodian.activity.OwnerCertificationActivity;
import com.mitevel.xiaodian.activity.ShopSettingsActivity;
import com.mitevel.xiaodian.activity.WebViewActivity;
import com.mitevel.xiaodian.fragment.HomePageFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.stream.Collectors;

import cn.quasavex.xiaodianone.activity.CloudMallActivity;
import cn.quasavex.xiaodianone.activity.PosSystemActivity;
import standin.GoodsState;
import standin.ShopState;

/** The home tab: the stand-in's figures, the banners, the grid's tiles, and the certification prompt. */
public class StartHomeTest extends StandInCase {

    @Test
    public void countsAreTheStandInsFiguresOfTodayAndRefreshOnResume() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, logIn()).setup();
        MainActivity main = controller.get();
        // Once the amount shows 40.00, the visitor count of 3 and the order count of 2 are read
        // without further waiting.
        waitUntil(() -> text(main, R.id.cloud_order_num_tv).equals("40.00"));
        assertEquals("3", text(main, R.id.visitor_tv));
        assertEquals("2", text(main, R.id.order_num_tv));
        server.state.shop.addOrder(server.state, server.state.sellers.get(0).id, ShopState.today(), 10);
        controller.pause().resume();
        waitUntil(() -> text(main, R.id.cloud_order_num_tv).equals("50.00"));
        assertEquals("3", text(main, R.id.order_num_tv));
    }

    @Test
    public void bannersShowTheStandInsImagesAndATapOpensTheLink() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn()).setup().get();
        LinearLayout dots = main.findViewById(R.id.banner_dot_ll);
        ViewPager pager = main.findViewById(R.id.banner_vp);
        waitUntil(() -> dots.getChildCount() == 2);
        ImageView image = pager.getChildAt(0).findViewById(R.id.image_ad);
        waitUntil(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.iv_banner_1);
        assertEquals(64, image.getDrawable().getIntrinsicWidth());
        image.performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The banner is found by the link the Intent carries, so whichever banner is first, its
        // own title must travel with it.
        ShopState.Banner banner = server.state.banners.stream()
                .filter(b -> b.link.equals(web.getStringExtra("linkUrl"))).findFirst().get();
        assertEquals(banner.title, web.getStringExtra("title"));
        // The home banner passes mosaic 3, where the promotion menu passed 4.
        assertEquals(3, web.getIntExtra("mosaic", 0));
    }

    @Test
    public void closingTheHomeScreenStopsTheBannersTimer() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, logIn()).setup();
        Object home = controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomePageFragment).findFirst().get();
        // The timer that cycles the banners sits in private fields and is reached by reflection:
        // the fragment's autoCyclerViewPager and its scheduledExecutorService.
        ExecutorService timer = ReflectionHelpers.getField(
                ReflectionHelpers.getField(home, "autoCyclerViewPager"), "scheduledExecutorService");
        assertFalse(timer.isShutdown());
        // Destroying the activity must shut the executor down; a live one would keep its scheduled
        // task running after the screen is gone.
        controller.pause().stop().destroy();
        assertTrue(timer.isShutdown());
    }

    @Test
    public void theGridsSixTilesOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn()).setup().get();
        RecyclerView grid = main.findViewById(R.id.grid_recyc);
        // Six children mean all tiles are laid out, so findViewHolderForAdapterPosition finds a
        // holder for each position.
        waitUntil(() -> grid.getChildCount() == 6);
        String[] texts = {"云商城", "商品管理", "订单管理", "店铺设置", "营销活动", "pos系统"};
        Class<?>[] screens = {CloudMallActivity.class, GoodsManageActivity.class, OrderManagerActivity.class,
                ShopSettingsActivity.class, MarketingCampaignActivity.class, PosSystemActivity.class};
        for (int i = 0; i < 6; i++) {
            RecyclerView.ViewHolder tile = grid.findViewHolderForAdapterPosition(i);
            assertEquals(texts[i], ((TextView) tile.itemView.findViewById(R.id.home_grid_tv)).getText().toString());
            tile.itemView.performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // resolveActivity returns null for an activity missing from the manifest, which would
            // fail to start on a device.
            assertNotNull(main.getPackageManager().resolveActivity(next, 0));
        }
    }

    @Test
    public void theCloudMallTileShowsTheSellersCloudGoodsPage() throws Exception {
        // The seller's first cloud goods is changed before login, so the page built later must
        // show a commission of 3.50 and, for cloudStatus 0, the off-shelf label.
        GoodsState.Goods rice = server.state.goods.ofSeller(server.state.sellers.get(0).id, true).get(0);
        rice.commission = "3.50";
        rice.cloudStatus = 0;
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn()).setup().get();
        RecyclerView grid = main.findViewById(R.id.grid_recyc);
        waitUntil(() -> grid.getChildCount() == 6);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The Intent that the tile started is used to build the cloud mall screen itself.
        CloudMallActivity cloud = Robolectric.buildActivity(CloudMallActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        String page = ReportPagesTest.pageOf(cloud, R.id.wb_cloud_mall);
        assertTrue(page, page.contains("<td>" + rice.name + "</td><td>" + rice.sellPrice + "</td><td>3.50</td><td>已下架</td>"));
    }

    @Test
    public void anApprovedCertificationIsAnnouncedOnce() {
        server.state.sellers.get(0).storeState = 1;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, logIn()).setup();
        // settle waits until no loading dialog shows, so the certification reply has been handled
        // before any dialogs are counted.
        settle();
        List<Dialog> shown = prompts("恭喜您，店主认证已通过！");
        assertEquals(1, shown.size());
        // Confirming closes the prompt. The count after resume stays 1 because getShownDialogs
        // keeps every dialog shown during the test, so a second prompt would make it 2.
        shown.get(0).findViewById(R.id.btnPositive).performClick();
        controller.pause().resume();
        settle();
        assertEquals(1, prompts("恭喜您，店主认证已通过！").size());
    }

    @Test
    public void aRejectedCertificationLeadsToTheFormOnce() {
        server.state.sellers.get(0).storeState = 4;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, logIn()).setup();
        settle();
        List<Dialog> shown = prompts("您的店主认证未通过，是否重新认证？");
        assertEquals(1, shown.size());
        shown.get(0).findViewById(R.id.btnPositive).performClick();
        // The positive button of the rejection prompt starts the certification form.
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(OwnerCertificationActivity.class.getName(), next.getComponent().getClassName());
        controller.pause().resume();
        settle();
        assertEquals(1, prompts("您的店主认证未通过，是否重新认证？").size());
    }

    private static List<Dialog> prompts(String message) {
        // Dialogs without a tvMessage view are skipped before the cast.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.tvMessage) != null
                && ((TextView) d.findViewById(R.id.tvMessage)).getText().toString().equals(message))
                .collect(Collectors.toList());
    }

    private static ImageView bannerImage(ViewPager pager) {
        return pager.getChildAt(0).findViewById(R.id.image_ad);
    }
}
