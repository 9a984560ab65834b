package cn.quasavex.xiaodianone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.mitevel.xiaodian.activity.DistriGoodListActivity;
import com.mitevel.xiaodian.activity.DistributorActivity;
import com.mitevel.xiaodian.activity.MainActivity;
import com.mitevel.xiaodian.fragment.PayDistributionFragment;
import com.mitevel.xiaodian.fragment.PayDistributorDesFragment;
import com.mitevel.xiaodian.activity.DistributorDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.DistributionState;

/** My distributors: the list with its commissions, paging, refresh and search, and opening one. */
public class DistributorTest extends StandInCase {

    @Test
    public void listsDistributorsWithTheirCommissionsAndOpensOne() {
        logIn();
        DistributorActivity activity = Robolectric.buildActivity(DistributorActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.distributor_lv);
        // The seeded state holds three distributors, with 张三 first.
        waitUntil(() -> rows(list) == 3);
        assertEquals("张三", text(list, 0, R.id.distrobutor_name_tv));
        assertEquals("zhangsan_wx", text(list, 0, R.id.distrobutor_wechat_tv));
        assertEquals("7.65", text(list, 0, R.id.distrobutor_unpaid_tv));
        assertEquals("2.40", text(list, 0, R.id.distrobutor_paid_tv));
        // Clicking row 1 must start the details screen with that distributor's id as a string
        // extra.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DistributorDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(server.state.distribution.distributors.get(1).id),
                next.getStringExtra("distributer_id"));
    }

    @Test
    public void profileTabLinksToDistributorsAndDistributionOrders() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn()).setup().get();
        // Index 2 is the profile tab; the click goes to the parent of its custom view, which is
        // the tab's own view.
        TabLayout tabs = main.findViewById(R.id.bottom_tab);
        ((View) tabs.getTabAt(2).getCustomView().getParent()).performClick();
        // Idling the main looper runs whatever the tab switch queued on the main thread before the
        // entries are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.my_distributor_ll).performClick();
        assertEquals(DistributorActivity.class.getName(), waitForNext(main).getComponent().getClassName());
        main.findViewById(R.id.distribution_list_ll).performClick();
        assertEquals(DistriGoodListActivity.class.getName(), waitForNext(main).getComponent().getClassName());
    }

    @Test
    public void loadMoreAppendsEachPageAndRefreshStartsOver() {
        int seller = server.state.sellers.get(0).id;
        // 22 new distributors plus the 3 seeded make 25, paged as 10, then 20, then 25; 张三 stays
        // first, and row 24 is 分销商21, the last one added.
        for (int i = 0; i < 22; i++) {
            server.state.distribution.addDistributor(server.state, seller, "分销商" + i, "wx" + i, "1370000000" + i);
        }
        logIn();
        DistributorActivity activity = Robolectric.buildActivity(DistributorActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.distributor_lv);
        waitUntil(() -> rows(list) == 10);
        footer(list).performClick();
        waitUntil(() -> rows(list) == 20);
        assertEquals("张三", text(list, 0, R.id.distrobutor_name_tv));
        footer(list).performClick();
        waitUntil(() -> rows(list) == 25);
        assertEquals("分销商21", text(list, 24, R.id.distrobutor_name_tv));
        // Refresh starts over from the first page of 10.
        activity.onRefresh();
        waitUntil(() -> rows(list) == 10);
    }

    @Test
    public void searchKeyFiltersTheListAndRefreshDropsTheKeyword() {
        logIn();
        ActivityController<DistributorActivity> controller = Robolectric.buildActivity(DistributorActivity.class).setup();
        DistributorActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.distributor_lv);
        waitUntil(() -> rows(list) == 3);
        activity.findViewById(R.id.right).performClick();
        // The query "lisi" leaves only 李四.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "lisi"));
        waitUntil(() -> rows(list) == 1);
        assertEquals("李四", text(list, 0, R.id.distrobutor_name_tv));
        // 赵 matches no distributor, so the screen shows 暂无数据 and empties the list.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "赵"));
        waitUntil(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(list));
        // Refresh drops the keyword and brings back all three.
        activity.onRefresh();
        waitUntil(() -> rows(list) == 3);
    }

    @Test
    public void aFailedReplyStopsTheListsSpinnerAndShowsTheServersMessage() {
        // No logIn comes before these three screens; each one is expected to show the server's
        // refusal message when pulled.
        DistributorActivity distributors = Robolectric.buildActivity(DistributorActivity.class).setup().get();
        pullFails(distributors.findViewById(R.id.refresh_layout), distributors, "商家不存在");
        DistriGoodListActivity orders = Robolectric.buildActivity(DistriGoodListActivity.class).setup().get();
        // The orders screen's fragment at index 0 is its paid tab.
        PayDistributionFragment paid = (PayDistributionFragment) orders.getSupportFragmentManager().getFragments().get(0);
        pullFails(paid.getView().findViewById(R.id.refresh_layout), paid, "商家不存在");
        // The details screen is built without the distributer_id extra; its first tab is expected
        // to show 分销商不存在.
        DistributorDetailsActivity details = Robolectric.buildActivity(DistributorDetailsActivity.class).setup().get();
        PayDistributorDesFragment orderTab = (PayDistributorDesFragment) details.getSupportFragmentManager().getFragments().get(0);
        pullFails(orderTab.getView().findViewById(R.id.refresh_layout), orderTab, "分销商不存在");
    }

    /** The screen's first reply and the earlier screens' are in before the pull, so only the pull's reply counts. */
    private void pullFails(SwipeRefreshLayout refresh, SwipeRefreshLayout.OnRefreshListener screen, String msg) {
        // First wait: the first load's toast has shown and the server has been quiet for 200 ms.
        waitUntil(() -> server.quietFor(200) && ShadowToast.showedToast(msg));
        // Without the reset, the earlier toast would satisfy the second wait at once.
        ShadowToast.reset();
        // Turns the spinner on by hand, the way a user's pull would, so the final assertion proves
        // the failed reply turns it off.
        refresh.setRefreshing(true);
        screen.onRefresh();
        waitUntil(() -> ShadowToast.showedToast(msg));
        assertFalse(refresh.isRefreshing());
    }

    static int rows(ListView list) {
        // For example, a count of 11 with one load-more footer gives 10 rows; a list with no
        // footer gives its full count.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    static View footer(ListView list) {
        // The list must end with a footer. getView builds a fresh view for the last position, and
        // clicks reach the listeners set on that view.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    static DistributionState.Distributor distributor(DistributionState state, String name) {
        // Returns the first distributor whose name matches; an AssertionError carrying the name is
        // thrown if none does.
        for (DistributionState.Distributor distributor : state.distributors) {
            if (distributor.name.equals(name)) {
                return distributor;
            }
        }
        throw new AssertionError(name);
    }
}
