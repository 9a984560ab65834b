package cn.quasavex.xiaodianone;

import static cn.quasavex.xiaodianone.DistributorTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.quasavex.xiaodianone.activity.DistriSearcherActivity;
import cn.quasavex.xiaodianone.activity.DistributionListActivity;
import cn.quasavex.xiaodianone.activity.DistributionSettingActivity;
import cn.quasavex.xiaodianone.activity.SelectDistriGoodsActivity;
import standin.DistributionState;

/** Distribution goods: the list, deleting and sharing one, the commission settings, adding goods, searching. */
public class DistributionGoodsTest extends StandInCase {

    private DistributionListActivity openList() {
        // logIn runs before the activity is built and set up, so any request the list sends during
        // setup comes after login.
        logIn();
        return Robolectric.buildActivity(DistributionListActivity.class).setup().get();
    }

    private <T extends Activity> T openFromList(int id, Class<T> type) {
        DistributionListActivity list = openList();
        list.findViewById(id).performClick();
        // getNextStartedActivity hands back the intent the click started without launching it;
        // building the target from that intent keeps its extras and component.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void listsDistributionGoodsWithTheirCommissionAndShares() {
        DistributionListActivity activity = openList();
        ListView list = activity.findViewById(R.id.list_distribution_view);
        // The seeded state holds two distribution goods: 原味酸奶 at row 0 and 绿茶礼盒 at row 1, as the
        // delete test below also shows.
        waitUntil(() -> rows(list) == 2);
        assertEquals("原味酸奶", text(list, 0, R.id.item_tv_title));
        assertEquals("30", text(list, 0, R.id.item_tv_stock));
        assertEquals("12.00", text(list, 0, R.id.item_tv_sell_price));
        assertEquals("1.20", text(list, 0, R.id.item_tv_commission));
        assertEquals("6.80", text(list, 1, R.id.item_tv_commission));
        // The share click waits until the swipe spinner has stopped, so the load is over; the test
        // then checks only that sharing does not finish the activity.
        waitUntil(() -> !((SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        // getView with a null convertView builds a fresh row from the adapter, so the row's click
        // listeners can be reached without the row being laid out.
        list.getAdapter().getView(1, null, list).findViewById(R.id.item_image_share).performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deletesAGoodsOnlyAfterConfirming() {
        DistributionListActivity activity = openList();
        ListView list = activity.findViewById(R.id.list_distribution_view);
        waitUntil(() -> rows(list) == 2);
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_image_del).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定删除该商品？", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        // Cancelling the dialog must leave both items on the server.
        dialog.findViewById(R.id.del_cancel).performClick();
        assertEquals(2, server.state.distribution.items.size());
        // The row is rebuilt for the second try, and this time the dialog's confirm button is
        // clicked.
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_image_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.config).performClick();
        waitUntil(() -> rows(list) == 1);
        assertEquals("绿茶礼盒", text(list, 0, R.id.item_tv_title));
        assertEquals(1, server.state.distribution.items.size());
    }

    @Test
    public void readsAndSavesTheCommissionPercentages() {
        DistributionSettingActivity activity = openFromList(R.id.tv_toolbar_setting, DistributionSettingActivity.class);
        // The settings arrive asynchronously; 4 appearing in ed_cloud_two is the sign that the
        // loaded values are in place before anything is typed.
        waitUntil(() -> "4".equals(((EditText) activity.findViewById(R.id.ed_cloud_two)).getText().toString()));
        assertEquals("10", ((EditText) activity.findViewById(R.id.ed_self_one)).getText().toString());
        type(activity, R.id.ed_self_one, "20");
        activity.findViewById(R.id.btn_save_commission_setting).performClick();
        waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // Options are keyed by seller id. rebateOne takes the typed 20, while rebateTwo keeps the
        // 5 the screen loaded, so only the edited value changed.
        DistributionState.Options rates = server.state.distribution.options.get(server.state.sellers.get(0).id);
        assertEquals("20", rates.rebateOne);
        assertEquals("5", rates.rebateTwo);
    }

    @Test
    public void refusesPercentagesThatAreNotNumbersNotPositiveOrExceed100Together() {
        DistributionSettingActivity activity = openFromList(R.id.tv_toolbar_setting, DistributionSettingActivity.class);
        waitUntil(() -> "4".equals(((EditText) activity.findViewById(R.id.ed_cloud_two)).getText().toString()));
        // With 96 in the first self field, the loaded rates together exceed 100, so the save is
        // refused with that toast.
        type(activity, R.id.ed_self_one, "96");
        activity.findViewById(R.id.btn_save_commission_setting).performClick();
        assertEquals("一/二级分类佣金比例数之和之和不能超过100%", ShadowToast.getTextOfLatestToast());
        // Cloud two goes to 0 and self one back to 20, so only the zero rule fails; the screen
        // also rewrites the 0 as 0.1, as the next check shows.
        type(activity, R.id.ed_cloud_two, "0");
        type(activity, R.id.ed_self_one, "20");
        activity.findViewById(R.id.btn_save_commission_setting).performClick();
        assertEquals("二级云商品佣金分销比例必须大于零", ShadowToast.getTextOfLatestToast());
        assertEquals("0.1", ((EditText) activity.findViewById(R.id.ed_cloud_two)).getText().toString());
        // A lone "." is not a number and trips the format check instead.
        type(activity, R.id.ed_self_one, ".");
        activity.findViewById(R.id.btn_save_commission_setting).performClick();
        assertEquals("佣金分销比例格式不正确", ShadowToast.getTextOfLatestToast());
        // After three refused saves the server still holds the seeded 10, so none of them reached
        // it.
        assertEquals("10", server.state.distribution.options.get(server.state.sellers.get(0).id).rebateOne);
    }

    @Test
    public void searchesOwnGoodsPageByPageAndAddsTheTickedOnes() {
        int seller = server.state.sellers.get(0).id;
        // Eleven new own goods plus the two already seeded make 13: the first page shows 10, and
        // one load more shows all 13.
        for (int i = 0; i < 11; i++) {
            server.state.goods.add(server.state, seller, "新品" + i, "10.00", 5, "件", "", false);
        }
        SelectDistriGoodsActivity activity = openFromList(R.id.btn_add_goods, SelectDistriGoodsActivity.class);
        ListView list = activity.findViewById(R.id.list_view);
        waitUntil(() -> rows(list) == 10);
        // Clicking add with nothing ticked is refused with a toast.
        activity.findViewById(R.id.button_add_goods).performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        DistributorTest.footer(list).performClick();
        waitUntil(() -> rows(list) == 13);
        assertEquals("全麦面包", text(list, 0, R.id.text_view_title));
        assertEquals("面包", text(list, 0, R.id.item_tv_color));
        // Ticks 全麦面包, a seeded goods item, through its row layout.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_layout).performClick();
        // Searching 新品 replaces the list with the first 10 of its 11 matches.
        type(activity, R.id.ed_search, "新品");
        activity.findViewById(R.id.tv_searcher).performClick();
        waitUntil(() -> rows(list) == 10);
        // Row 0 of the results is unticked, yet 全麦面包 is still added at the end, so ticks made
        // before a search survive it.
        assertFalse(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.goods_select)).isChecked());
        DistributorTest.footer(list).performClick();
        waitUntil(() -> rows(list) == 11);
        // Ticks 新品10, the eleventh match, which only appears after the second search page.
        list.getAdapter().getView(10, null, list).findViewById(R.id.ll_layout).performClick();
        activity.findViewById(R.id.button_add_goods).performClick();
        waitUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        // The two seeded distribution items sit at indexes 0 and 1, so the two new ones land at 2
        // and 3.
        assertEquals("全麦面包", server.state.goods.byId(server.state.distribution.items.get(2).goodsId).name);
        assertEquals("新品10", server.state.goods.byId(server.state.distribution.items.get(3).goodsId).name);
    }

    @Test
    public void loadMoreAfterComingBackGoesOnWithTheSecondPage() {
        int seller = server.state.sellers.get(0).id;
        // Nine more distribution items plus the two seeded make 11: a first page of 10 and a
        // second page of 1.
        for (int i = 0; i < 9; i++) {
            server.state.distribution.addItem(server.state, seller,
                    server.state.goods.add(server.state, seller, "分销品" + i, "10.00", 5, "件", "", false).id);
        }
        logIn();
        ActivityController<DistributionListActivity> controller = Robolectric.buildActivity(DistributionListActivity.class)
                .setup();
        ListView list = controller.get().findViewById(R.id.list_distribution_view);
        // The extra server.quietFor(200) condition keeps the footer click from overlapping traffic
        // from the first load.
        waitUntil(() -> rows(list) == 10 && server.quietFor(200));
        DistributorTest.footer(list).performClick();
        waitUntil(() -> rows(list) == 11);
        // Pausing and resuming reloads the list back to its first page of 10.
        controller.pause().resume();
        waitUntil(() -> rows(list) == 10);
        DistributorTest.footer(list).performClick();
        waitUntil(() -> rows(list) == 11);
        // Row 10 is 分销品8, the last item added (i = 8), so the load more after the reload fetched
        // page two again.
        assertEquals("分销品8", text(list, 10, R.id.item_tv_title));
    }

    @Test
    public void searcherFindsDistributionGoodsByName() {
        DistriSearcherActivity activity = openFromList(R.id.tv_toolbar_searcher, DistriSearcherActivity.class);
        // A search with an empty name is refused with a toast.
        activity.findViewById(R.id.tv_distri_search).performClick();
        assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.ed_distri_search, "绿茶");
        activity.findViewById(R.id.tv_distri_search).performClick();
        ListView list = activity.findViewById(R.id.lv_distri_search);
        // This list is counted straight from the adapter rather than through rows.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("绿茶礼盒", text(list, 0, R.id.item_tv_title));
    }
}
