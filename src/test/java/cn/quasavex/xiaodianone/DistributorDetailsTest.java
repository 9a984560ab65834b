package cn.quasavex.xiaodianone;

import static cn.quasavex.xiaodianone.DistributorTest.distributor;
import static cn.quasavex.xiaodianone.DistributorTest.rows;
import static org.junit.Assert.assertEquals;

import android.app.SearchManager;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mitevel.xiaodian.activity.DistributorDetailsActivity;
import com.mitevel.xiaodian.fragment.NoPayDistributorDesFragment;
import com.mitevel.xiaodian.fragment.PayDistributorDesFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.DistributionState;

/** One distributor: its paid and unpaid commission orders, search within a tab, marking a commission paid. */
public class DistributorDetailsTest extends StandInCase {

    /**
     * The id is found by name in the seeded state and passed as a String, the same extra type
     * DistributorTest expects the distributor list to send.
     */
    private Intent details(String name) {
        return new Intent(RuntimeEnvironment.getApplication(), DistributorDetailsActivity.class)
                .putExtra("distributer_id", String.valueOf(distributor(server.state.distribution, name).id));
    }

    private ActivityController<DistributorDetailsActivity> open(String name) {
        logIn();
        return Robolectric.buildActivity(DistributorDetailsActivity.class, details(name)).setup();
    }

    @Test
    public void showsPaidAndUnpaidOrdersInTheirTabs() {
        DistributorDetailsActivity activity = open("张三").get();
        ListView paid = tab(activity, PayDistributorDesFragment.class);
        // The paid tab is shown on open; 张三 has one paid order worth ￥2.40 and two unpaid ones.
        waitUntil(() -> rows(paid) == 1);
        assertEquals("原味酸奶", text(paid, 0, R.id.goods_name_tv));
        assertEquals("赵六", text(paid, 0, R.id.distrobutor_consignee_tv));
        assertEquals("￥2.40", text(paid, 0, R.id.distrobutor_list_commission_tv));
        // Tab 1 is the unpaid tab; its list is looked up only after that tab is selected.
        select(activity, 1);
        ListView unpaid = tab(activity, NoPayDistributorDesFragment.class);
        waitUntil(() -> rows(unpaid) == 2);
        assertEquals("全麦面包", text(unpaid, 0, R.id.goods_name_tv));
        assertEquals("绿茶礼盒", text(unpaid, 1, R.id.goods_name_tv));
    }

    @Test
    public void markingACommissionPaidMovesItToThePaidTab() {
        DistributorDetailsActivity activity = open("张三").get();
        ListView paid = tab(activity, PayDistributorDesFragment.class);
        waitUntil(() -> rows(paid) == 1);
        select(activity, 1);
        ListView unpaid = tab(activity, NoPayDistributorDesFragment.class);
        waitUntil(() -> rows(unpaid) == 2);
        // Marks row 1, 绿茶礼盒, as paid.
        unpaid.getAdapter().getView(1, null, unpaid).findViewById(R.id.yes_tv).performClick();
        waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // orders.get(1) is that same tea order in the server state; its isPay flag is now 1.
        DistributionState.Order tea = server.state.distribution.orders.get(1);
        assertEquals(1, tea.isPay);
        // Selecting each tab again shows the move: paid grows to 2 and unpaid shrinks to 1.
        select(activity, 0);
        waitUntil(() -> rows(paid) == 2);
        select(activity, 1);
        waitUntil(() -> rows(unpaid) == 1);
        assertEquals("全麦面包", text(unpaid, 0, R.id.goods_name_tv));
    }

    @Test
    public void searchKeyReloadsTheCurrentTabWithTheKeyword() {
        ActivityController<DistributorDetailsActivity> controller = open("张三");
        DistributorDetailsActivity activity = controller.get();
        select(activity, 1);
        ListView unpaid = tab(activity, NoPayDistributorDesFragment.class);
        waitUntil(() -> rows(unpaid) == 2);
        // right opens the search entry. The query is then delivered as a new ACTION_SEARCH intent
        // carrying SearchManager.QUERY, the way the system hands over a search.
        activity.findViewById(R.id.right).performClick();
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "绿茶"));
        waitUntil(() -> rows(unpaid) == 1);
        assertEquals("绿茶礼盒", text(unpaid, 0, R.id.goods_name_tv));
        // The paid tab keeps its single row, so only the tab in view was reloaded with the
        // keyword.
        assertEquals(1, rows(tab(activity, PayDistributorDesFragment.class)));
    }

    @Test
    public void reopeningAfterMarkingAnUnpaidCommissionShowsItPaid() {
        ActivityController<DistributorDetailsActivity> controller = open("张三");
        select(controller.get(), 1);
        ListView unpaid = tab(controller.get(), NoPayDistributorDesFragment.class);
        waitUntil(() -> rows(unpaid) == 2);
        unpaid.getAdapter().getView(1, null, unpaid).findViewById(R.id.yes_tv).performClick();
        waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The first screen is torn down completely, so the paid state the new instance shows must
        // come back from the server.
        controller.pause().stop().destroy();
        DistributorDetailsActivity again = Robolectric.buildActivity(DistributorDetailsActivity.class, details("张三"))
                .setup().get();
        ListView paid = tab(again, PayDistributorDesFragment.class);
        waitUntil(() -> rows(paid) == 2);
    }

    @Test
    public void loadMoreAppendsTheNextPageOfOrdersAlsoAfterASearch() {
        DistributionState.Distributor li = distributor(server.state.distribution, "李四");
        // Adds eleven unpaid orders for 李四 with buyers 买家0 to 买家10. The counts imply one earlier
        // unpaid order, so there are 10 on the first page and 12 after load more.
        for (int i = 0; i < 11; i++) {
            server.state.distribution.addOrder(server.state, li, server.state.goods.list.get(0), 1, "买家" + i, 1);
        }
        ActivityController<DistributorDetailsActivity> controller = open("李四");
        select(controller.get(), 1);
        ListView unpaid = tab(controller.get(), NoPayDistributorDesFragment.class);
        waitUntil(() -> rows(unpaid) == 10);
        DistributorTest.footer(unpaid).performClick();
        waitUntil(() -> rows(unpaid) == 12);
        // Row 11, the last, is that earlier order, whose consignee is 周八.
        assertEquals("周八", text(unpaid, 11, R.id.distrobutor_consignee_tv));
        // Searching restarts paging: 10 matches come first, then load more adds the eleventh, 买家0.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "买家"));
        waitUntil(() -> rows(unpaid) == 10);
        DistributorTest.footer(unpaid).performClick();
        waitUntil(() -> rows(unpaid) == 11);
        assertEquals("买家0", text(unpaid, 10, R.id.distrobutor_consignee_tv));
    }

    /**
     * Two title-container ids are tried so the helper fits either screen layout. Child i of the
     * container is a group whose first child takes the click; i is 0 for the paid tab and 1 for
     * the unpaid tab.
     */
    static void select(android.app.Activity activity, int i) {
        ViewGroup titles = activity.findViewById(R.id.distribution_detail_title_ll) != null
                ? activity.findViewById(R.id.distribution_detail_title_ll)
                : activity.findViewById(R.id.distribution_title_ll);
        ((ViewGroup) titles.getChildAt(i)).getChildAt(0).performClick();
    }

    /**
     * Returns the list of the first attached fragment of the given class, under either of two list
     * ids, or null if neither is found. The fragment must already have a view. An AssertionError
     * naming the class is thrown when no such fragment is attached.
     */
    static ListView tab(android.support.v4.app.FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                ListView list = fragment.getView().findViewById(R.id.distributor_detail_lv);
                return list != null ? list : (ListView) fragment.getView().findViewById(R.id.commission_lv);
            }
        }
        throw new AssertionError(type);
    }
}
