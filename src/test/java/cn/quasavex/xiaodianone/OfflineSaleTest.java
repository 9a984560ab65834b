/*
 * Checks the offline sale screen: picking goods, changing quantities and prices, the totals, and
 * the saved sale. Before each test it logs in, empties the static BaseApplication.offlineSaveList
 * and sets the stock of the seller's first two goods to 30 and 3. The static pick() and line()
 * helpers are also used by PurchaseTest. pick() drives SelectGoodsActivity, and line() returns a
 * laid-out row of the sale list. Expected totals are built with BigDecimal at scale 2 so they
 * match the two-decimal text on screen.
 */
package cn.quasavex.xiaodianone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import cn.quasavex.xiaodianone.activity.OfflineSaleActivity;
import cn.quasavex.xiaodianone.activity.PosSystemActivity;
import cn.quasavex.xiaodianone.activity.SelectGoodsActivity;
import standin.GoodsState;

/** Offline sale (OfflineSaleActivity): goods picked, quantities and prices, the totals, and the sale saved. */
public class OfflineSaleTest extends StandInCase {
    private GoodsState.Goods first;
    private GoodsState.Goods second;

    @Before
    public void openSale() {
        logIn();
        // The list is static, so it keeps its contents from one test to the next unless it is
        // cleared here.
        BaseApplication.offlineSaveList.clear();
        List<GoodsState.Goods> goods = server.state.goods.ofSeller(server.state.sellers.get(0).id, false);
        first = goods.get(0);
        second = goods.get(1);
        // First gets a stock of 30, so selling 2 leaves 28. Second gets 3, so the quantity cap can
        // be reached with three clicks.
        first.storeNums = 30;
        second.storeNums = 3;
    }

    /**
     * The chooseId click records a launch, and SelectGoodsActivity is built from that intent.
     * btn_search loads the goods list, and populateItems lays out its children so getChildAt can
     * reach them. Each row whose title matches one of the names is checked, and btn_add must
     * finish the screen. No activity result is delivered back, so the caller gets a pause and
     * resume to pass through the lifecycle step in which the picked lines appear.
     */
    static void pick(ActivityController<? extends Activity> caller, int chooseId, String... names) {
        caller.get().findViewById(chooseId).performClick();
        SelectGoodsActivity select = Robolectric.buildActivity(SelectGoodsActivity.class,
                shadowOf(caller.get()).getNextStartedActivity()).setup().get();
        select.findViewById(R.id.btn_search).performClick();
        ListView list = select.findViewById(R.id.goods_listview);
        waitUntil(() -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (Arrays.asList(names).contains(((TextView) row.findViewById(R.id.text_view_title)).getText().toString())) {
                row.findViewById(R.id.lly_item_select_goods).performClick();
            }
        }
        select.findViewById(R.id.btn_add).performClick();
        assertTrue(select.isFinishing());
        caller.pause().resume();
    }

    /**
     * The list is populated on every call, so the row returned reflects any clicks made since the
     * last call.
     */
    static View line(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.lv_offline_business);
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    /**
     * The sale is opened from the dashboard's tile, so that dashboard can be resumed afterwards
     * and show the new sale in its figures.
     */
    private ActivityController<OfflineSaleActivity> openFromDashboard(PosSystemActivity pos) {
        pos.findViewById(R.id.ll_activity_pos_system_downline_sale).performClick();
        return Robolectric.buildActivity(OfflineSaleActivity.class, shadowOf(pos).getNextStartedActivity()).setup();
    }

    @Test
    public void sellingPickedGoodsLowersTheStockAndShowsInTodaysFigures() {
        ActivityController<PosSystemActivity> dashboard = PosSystemTest.open(null);
        ActivityController<OfflineSaleActivity> sale = openFromDashboard(dashboard.get());
        pick(sale, R.id.tv_offline_choose, first.name);
        // A picked line starts at quantity 1, and one add makes it 2. So the total is the market
        // price times 2, for example 24.00 for a price of 12, and stock goes from 30 to 28.
        line(sale.get(), 0).findViewById(R.id.btn_add).performClick();
        String total = new BigDecimal(first.marketPrice).multiply(new BigDecimal(2)).setScale(2).toString();
        assertEquals(total, text(sale.get(), R.id.money_sum));
        sale.get().findViewById(R.id.btn_offline_business_save).performClick();
        waitUntil(() -> sale.get().isFinishing());
        assertEquals("收款成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(28, first.storeNums);
        // Pausing and resuming makes the dashboard show today's figures again. PosSystemTest.open
        // waited for 0.00 at the start, so the sales total now equals this one sale and the count
        // is 1.
        dashboard.pause().resume();
        waitUntil(() -> text(dashboard.get(), R.id.tv_activity_pos_sa_summoney).equals(total));
        assertEquals("1", text(dashboard.get(), R.id.tv_activity_sa_sumnum));
    }

    @Test
    public void totalsStayPriceTimesQuantityWhenAPriceIsEdited() {
        ActivityController<OfflineSaleActivity> sale = Robolectric.buildActivity(OfflineSaleActivity.class).setup();
        pick(sale, R.id.tv_offline_choose, first.name, second.name);
        ((EditText) line(sale.get(), 0).findViewById(R.id.edit_text_price)).setText("10");
        line(sale.get(), 1).findViewById(R.id.btn_add).performClick();
        String total = new BigDecimal(second.marketPrice).multiply(new BigDecimal(2)).add(BigDecimal.TEN).setScale(2).toString();
        assertEquals(total, text(sale.get(), R.id.money_sum));
        line(sale.get(), 1).findViewById(R.id.btn_del).performClick();
        assertEquals("10.00", text(sale.get(), R.id.money_sum));
    }

    @Test
    public void quantityStopsAtTheStockAndTheServerRefusesGoodsItNoLongerHas() {
        ActivityController<OfflineSaleActivity> sale = Robolectric.buildActivity(OfflineSaleActivity.class).setup();
        pick(sale, R.id.tv_offline_choose, second.name);
        // Starting from 1, the first two clicks reach 3. The third would exceed the stock of 3, so
        // it is refused with a toast and the quantity stays at 3.
        for (int i = 0; i < 3; i++) {
            line(sale.get(), 0).findViewById(R.id.btn_add).performClick();
        }
        assertEquals("添加数量不能大于库存数量", ShadowToast.getTextOfLatestToast());
        assertEquals("3", ((TextView) line(sale.get(), 0).findViewById(R.id.btn_number)).getText().toString());
        // Stock is lowered only after the line reached 3, so the screen's own check has already
        // passed and the refusal has to come from the server. The stock stays at 2 because nothing
        // was sold.
        second.storeNums = 2;
        sale.get().findViewById(R.id.btn_offline_business_save).performClick();
        waitUntil(() -> (second.name + "库存不足").equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sale.get().isFinishing());
        assertEquals(2, second.storeNums);
    }

    @Test
    public void refusesAnEmptySaleAndABadReceivedAmount() {
        // The number of recorded sales before the attempts. It must not grow, which shows that
        // neither refusal reached the server.
        int recorded = server.state.pos.sales.size();
        ActivityController<OfflineSaleActivity> sale = Robolectric.buildActivity(OfflineSaleActivity.class).setup();
        sale.get().findViewById(R.id.btn_offline_business_save).performClick();
        assertEquals("请选择商品！", ShadowToast.getTextOfLatestToast());
        pick(sale, R.id.tv_offline_choose, first.name);
        // A received amount of 1000000 is refused on the screen, before anything is sent.
        type(sale.get(), R.id.money_get, "1000000");
        sale.get().findViewById(R.id.btn_offline_business_save).performClick();
        assertEquals("请输入正确的实收金额", ShadowToast.getTextOfLatestToast());
        assertEquals(recorded, server.state.pos.sales.size());
    }
}
