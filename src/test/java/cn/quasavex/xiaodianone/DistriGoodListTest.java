/*
 * Tests the distribution order screens: DistriGoodListActivity with its paid and unpaid tabs,
 * search by intent, the load-more footer, and DistriGoodsDetailActivity for one order. The tab,
 * select, rows, footer and distributor helpers come from DistributorDetailsTest and
 * DistributorTest. Orders live in `server.state.distribution`. Saving an order as paid in the
 * detail screen sets its `isPay`, and the unpaid list drops it once the list screen resumes.
 */
package cn.quasavex.xiaodianone;

import static cn.quasavex.xiaodianone.DistributorDetailsTest.select;
import static cn.quasavex.xiaodianone.DistributorDetailsTest.tab;
import static cn.quasavex.xiaodianone.DistributorTest.distributor;
import static cn.quasavex.xiaodianone.DistributorTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevel.xiaodian.activity.DistriGoodListActivity;
import com.mitevel.xiaodian.activity.DistriGoodsDetailActivity;
import com.mitevel.xiaodian.fragment.NoPayDistributionFragment;
import com.mitevel.xiaodian.fragment.PayDistributionFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.DistributionState;

/** Distribution orders: the paid and unpaid lists, search, paging, and one order's detail with its paid state. */
public class DistriGoodListTest extends StandInCase {

    @Test
    public void listsPaidAndUnpaidOrdersAndOpensOne() {
        logIn();
        DistriGoodListActivity activity = Robolectric.buildActivity(DistriGoodListActivity.class).setup().get();
        // The paid tab shows first; select(activity, 1) switches to the unpaid tab before its list
        // is read.
        ListView paid = tab(activity, PayDistributionFragment.class);
        waitUntil(() -> rows(paid) == 1);
        assertEquals("原味酸奶", text(paid, 0, R.id.goods_name_tv));
        assertEquals("佣金：2.40", text(paid, 0, R.id.commission_price_tv));
        select(activity, 1);
        ListView unpaid = tab(activity, NoPayDistributionFragment.class);
        waitUntil(() -> rows(unpaid) == 3);
        assertEquals("绿茶礼盒", text(unpaid, 2, R.id.goods_name_tv));
        // The click passes a freshly built row view. List position 2 corresponds to
        // `orders.get(1)`, whose id is sent as a string extra.
        unpaid.performItemClick(unpaid.getAdapter().getView(2, null, unpaid), 2, 2);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DistriGoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(server.state.distribution.orders.get(1).id), next.getStringExtra("id"));
    }

    @Test
    public void detailShowsTheOrderAndSavingPaidMovesItOutOfTheUnpaidList() {
        logIn();
        ActivityController<DistriGoodListActivity> list = Robolectric.buildActivity(DistriGoodListActivity.class).setup();
        select(list.get(), 1);
        ListView unpaid = tab(list.get(), NoPayDistributionFragment.class);
        waitUntil(() -> rows(unpaid) == 3);
        unpaid.performItemClick(unpaid.getAdapter().getView(2, null, unpaid), 2, 2);
        Intent intent = shadowOf(list.get()).getNextStartedActivity();
        // Stops the list screen so that start().resume() later makes the unpaid tab reload.
        list.pause().stop();
        DistriGoodsDetailActivity detail = Robolectric.buildActivity(DistriGoodsDetailActivity.class, intent).setup().get();
        // The consignee arrives with the asynchronous detail load, so its value marks the load as
        // done.
        waitUntil(() -> "孙七".equals(shown(detail, R.id.distrobutor_consignee_tv)));
        DistributionState.Order tea = server.state.distribution.orders.get(1);
        assertEquals(tea.orderNo, shown(detail, R.id.distrobutor_num_tv));
        assertEquals("绿茶礼盒", shown(detail, R.id.goods_name_tv));
        assertEquals("￥68.00", shown(detail, R.id.goods_price_tv));
        assertEquals("佣金：6.80", shown(detail, R.id.commission_price_tv));
        assertEquals("1级分销", shown(detail, R.id.level_tv));
        assertEquals("张三", shown(detail, R.id.level_value_tv));
        assertEquals("13900000001", shown(detail, R.id.contract_tv));
        // yes_tv selects paid before saving. The save is asynchronous, and the toast signals that
        // `isPay` has become 1.
        detail.findViewById(R.id.yes_tv).performClick();
        detail.findViewById(R.id.save_btn).performClick();
        waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, tea.isPay);
        list.start().resume();
        waitUntil(() -> rows(unpaid) == 2);
    }

    @Test
    public void searchKeyReloadsTheCurrentTabWithTheKeyword() {
        logIn();
        ActivityController<DistriGoodListActivity> controller = Robolectric.buildActivity(DistriGoodListActivity.class).setup();
        select(controller.get(), 1);
        ListView unpaid = tab(controller.get(), NoPayDistributionFragment.class);
        waitUntil(() -> rows(unpaid) == 3);
        controller.get().findViewById(R.id.right).performClick();
        // Delivers ACTION_SEARCH with the query, as the search box would. Only the current unpaid
        // tab reloads, keeping just the matches.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "面包"));
        waitUntil(() -> rows(unpaid) == 2);
        assertEquals("全麦面包", text(unpaid, 0, R.id.goods_name_tv));
        assertEquals("全麦面包", text(unpaid, 1, R.id.goods_name_tv));
    }

    @Test
    public void loadMoreAppendsTheNextPageOfOrdersAlsoAfterASearch() {
        DistributionState.Distributor wang = distributor(server.state.distribution, "王五");
        // Adds 11 paid orders for "王五", making 12 paid orders in all. The first page shows 10, and
        // the footer loads the remaining 2.
        for (int i = 0; i < 11; i++) {
            server.state.distribution.addOrder(server.state, wang, server.state.goods.list.get(1), 1, "买家" + i, 1)
                    .isPay = 1;
        }
        logIn();
        ActivityController<DistriGoodListActivity> controller = Robolectric.buildActivity(DistriGoodListActivity.class).setup();
        ListView paid = tab(controller.get(), PayDistributionFragment.class);
        waitUntil(() -> rows(paid) == 10);
        DistributorTest.footer(paid).performClick();
        waitUntil(() -> rows(paid) == 12);
        assertEquals("原味酸奶", text(paid, 11, R.id.goods_name_tv));
        // A search restarts at the first page of matches (10). The footer then adds the 11th,
        // showing that paging keeps the keyword.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "面包"));
        waitUntil(() -> rows(paid) == 10);
        DistributorTest.footer(paid).performClick();
        waitUntil(() -> rows(paid) == 11);
        assertEquals("全麦面包", text(paid, 10, R.id.goods_name_tv));
    }

    /**
     * Reads the text of a TextView by id from any activity.
     */
    private static String shown(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
