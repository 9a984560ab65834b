/*
 * Tests the goods screen's category tab and the parent and child goods lists against
 * server.state.categories and server.state.goods. Categories are found by name, so ids always come
 * from the server's data. List contents are read through goods(), which unwraps the adapter
 * XListView builds around its rows. The paging tests add goods and expect 10 rows per page. They
 * load the next page by clicking the footer, then check what a pause and resume reload shows and
 * how switching child goods on changes the list.
 */
package cn.quasavex.xiaodianone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mitevel.xiaodian.activity.GoodsManageActivity;
import com.mitevel.xiaodian.activity.ShopOneActivity;
import com.mitevel.xiaodian.activity.ShopTwoActivity;
import com.mitevel.xiaodian.activity.SortManagerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.quasavex.xiaodianone.view.XListView;
import standin.CategoryState;
import standin.GoodsState;

/** The goods screen's category tab with goods counts, and the goods of a parent or child category (ShopOne/ShopTwo). */
public class CategoryBrowseTest extends StandInCase {

    /**
     * Fails the test, with the missing name as the message, when no category has that name.
     */
    private CategoryState.Category category(String name) {
        for (CategoryState.Category category : server.state.categories.categories) {
            if (category.name.equals(name)) {
                return category;
            }
        }
        throw new AssertionError(name);
    }

    private static ListAdapter goods(XListView list) {
        ListAdapter adapter = list.getAdapter();
        // XListView wraps its adapter in a HeaderViewListAdapter with header and footer rows.
        // Counting the wrapped adapter counts goods only.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Test
    public void theCategoryTabCountsTheGoodsOfEachCategoryAndOpensItsGoods() {
        logIn();
        ActivityController<GoodsManageActivity> controller = Robolectric.buildActivity(GoodsManageActivity.class,
                new Intent()).setup();
        GoodsManageActivity goods = controller.get();
        TabLayout tabs = goods.findViewById(R.id.top_tab);
        // The tabs are added once loading finishes; index 2 is the category tab.
        waitUntil(() -> tabs.getTabCount() == 3);
        tabs.getTabAt(2).select();
        waitUntil(() -> goods.findViewById(R.id.el_fenlei) != null
                && ((ExpandableListView) goods.findViewById(R.id.el_fenlei)).getExpandableListAdapter() != null);
        ExpandableListView list = goods.findViewById(R.id.el_fenlei);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Five top-level categories. The first, 饮品, counts 2 goods, group 1 counts 1, and group 3
        // counts none.
        assertEquals(5, adapter.getGroupCount());
        View drinks = adapter.getGroupView(0, true, null, list);
        assertEquals("饮品", text(drinks, R.id.tv_fenlei_father_name_item));
        assertEquals("2", text(drinks, R.id.tv_fenlei_father_num_item));
        assertEquals("1", text(adapter.getGroupView(1, true, null, list), R.id.tv_fenlei_father_num_item));
        assertEquals("0", text(adapter.getGroupView(3, true, null, list), R.id.tv_fenlei_father_num_item));
        // Child 1 of the first group is 茶叶, with one goods item of its own.
        View tea = adapter.getChildView(0, 1, false, null, list);
        assertEquals("茶叶", text(tea, R.id.tv_fenlei_childe_name_item));
        assertEquals("1", text(tea, R.id.tv_fenlei_childe_num_item));

        drinks.findViewById(R.id.ll_father_down_goods).performClick();
        Intent parent = shadowOf(goods).getNextStartedActivity();
        assertEquals(ShopOneActivity.class.getName(), parent.getComponent().getClassName());
        assertEquals(String.valueOf(category("饮品").id), parent.getStringExtra("fahterId"));
        // The parent link passes the category id under "fahterId" and isDefault "0".
        assertEquals("0", parent.getStringExtra("isDefault"));
        tea.findViewById(R.id.ll_child_item).performClick();
        Intent child = shadowOf(goods).getNextStartedActivity();
        assertEquals(ShopTwoActivity.class.getName(), child.getComponent().getClassName());
        assertEquals(String.valueOf(category("茶叶").id), child.getStringExtra("childId"));

        goods.findViewById(R.id.right).performClick();
        assertEquals(SortManagerActivity.class.getName(), shadowOf(goods).getNextStartedActivity().getComponent()
                .getClassName());
        // A sixth top-level category is added straight on the server. Pausing and resuming the
        // screen reloads the tab, taking the group count from 5 to 6.
        server.state.categories.add(server.state, server.state.sellers.get(0).id, 0, "水果");
        controller.pause().resume();
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 6);
    }

    @Test
    public void aParentsGoodsListTakesInItsChildrensGoodsWhenSwitchedOnAndRecommendsARow() {
        logIn();
        Intent intent = new Intent().putExtra("fahterId", String.valueOf(category("饮品").id))
                .putExtra("fatherName", "饮品").putExtra("isDefault", "0");
        ShopOneActivity screen = Robolectric.buildActivity(ShopOneActivity.class, intent).setup().get();
        // With child goods off, the parent category has no goods of its own, so the screen shows
        // its empty toast.
        waitUntil(() -> "没有商品".equals(ShadowToast.getTextOfLatestToast()));
        XListView list = screen.findViewById(R.id.lv_shop_two);

        ((RadioButton) screen.findViewById(R.id.show_check_open)).setChecked(true);
        // Switching child goods on fills the list with the 2 goods that belong to 饮品's children.
        waitUntil(() -> list.getAdapter() != null && goods(list).getCount() == 2);
        // Passing true includes the children's goods. The first row must be the first entry of
        // that list.
        GoodsState.Goods first = server.state.categories.goods(server.state, category("饮品"), true).get(0);
        View row = goods(list).getView(0, null, list);
        assertEquals(first.name, text(row, R.id.tv_name_child_down));
        row.findViewById(R.id.btn_share_myshop).performClick();
        waitUntil(() -> "推荐成功".equals(ShadowToast.getTextOfLatestToast()));
        // Recommending sets the server's goods record to recommend 1.
        assertEquals(1, first.recommend);
    }

    @Test
    public void aChildsGoodsListShowsItsGoodsAndCancelsARecommendation() {
        logIn();
        // Passing false gives the category's own goods only; the tea's shopCategory2 is the child
        // id the screen needs.
        GoodsState.Goods tea = server.state.categories.goods(server.state, category("茶叶"), false).get(0);
        Intent intent = new Intent().putExtra("childId", String.valueOf(tea.shopCategory2)).putExtra("fatherName", "饮品");
        ShopTwoActivity screen = Robolectric.buildActivity(ShopTwoActivity.class, intent).setup().get();
        XListView list = screen.findViewById(R.id.lv_shop_two);
        waitUntil(() -> list.getAdapter() != null && goods(list).getCount() == 1);
        waitUntil(() -> list.getChildCount() > 1);
        // Row 0 is the pull-down header, which stays at height 0 until the list is dragged.
        assertEquals("the pull-down header takes no room before a pull", 0, list.getChildAt(0).getHeight());
        // A drag from y 10 down to y 400 is far enough to open the header, which then shows its
        // release-to-refresh label.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 400, 0));
        waitUntil(() -> list.getChildAt(0).getHeight() > 0);
        assertEquals("松开刷新", ((TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getText().toString());
        View row = goods(list).getView(0, null, list);
        assertEquals(tea.name, text(row, R.id.tv_name_child_down));
        // This tea is already recommended, so its button offers cancelling, and the click sets
        // recommend back to 0.
        assertEquals("取消推荐", text(row, R.id.btn_share_myshop));
        row.findViewById(R.id.btn_share_myshop).performClick();
        waitUntil(() -> "推荐已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, tea.recommend);
    }

    @Test
    public void comingBackOrSwitchingChildGoodsShowsTheFirstPageOnce() {
        logIn();
        int seller = server.state.sellers.get(0).id;
        // Adds 11 goods to 饮品 directly and 11 teas under 茶叶. With child goods off, the parent list
        // therefore holds 11 rows: a first page of 10 and a second of 1.
        for (int i = 0; i < 11; i++) {
            server.state.goods.add(server.state, seller, "果汁" + i, "5.00", 9, "瓶", "", false).shopCategory1 =
                    String.valueOf(category("饮品").id);
            GoodsState.Goods tea = server.state.goods.add(server.state, seller, "花茶" + i, "9.00", 9, "盒", "", false);
            tea.shopCategory1 = String.valueOf(category("饮品").id);
            tea.shopCategory2 = String.valueOf(category("茶叶").id);
        }
        ActivityController<ShopOneActivity> one = Robolectric.buildActivity(ShopOneActivity.class, new Intent()
                .putExtra("fahterId", String.valueOf(category("饮品").id)).putExtra("isDefault", "0")).setup();
        XListView list = one.get().findViewById(R.id.lv_shop_two);
        // After two pages, a pause and resume must bring back just the first page of 10 rows, not
        // both pages or a doubled list.
        assertEquals(10, rowsAfterNextPageAndBack(list, one));
        footer(list).performClick();
        // Loading the next page after that reset must give all 11 of the parent's own goods, each
        // once.
        waitUntil(() -> goods(list).getCount() == 11);
        ((RadioButton) one.get().findViewById(R.id.show_check_open)).setChecked(true);
        // Switching child goods on reloads from the first page, so row 0 must be the first goods
        // item of the combined list.
        waitUntil(() -> goods(list).getCount() > 0);
        assertEquals(server.state.categories.goods(server.state, category("饮品"), true).get(0).name,
                text(goods(list).getView(0, null, list), R.id.tv_name_child_down));
        ActivityController<ShopTwoActivity> two = Robolectric.buildActivity(ShopTwoActivity.class, new Intent()
                .putExtra("childId", String.valueOf(category("茶叶").id))).setup();
        // The child list holds the 11 added teas plus the one already there, so it has two pages
        // and the same reset rule applies.
        assertEquals(10, rowsAfterNextPageAndBack(two.get().findViewById(R.id.lv_shop_two), two));
    }

    @Test
    public void switchingChildGoodsOnAfterALastPageLoadsAllTheirPages() {
        logIn();
        int seller = server.state.sellers.get(0).id;
        // Adds 12 teas under 茶叶 and none directly under 饮品, so with child goods off the parent
        // list is empty.
        for (int i = 0; i < 12; i++) {
            GoodsState.Goods tea = server.state.goods.add(server.state, seller, "花茶" + i, "9.00", 9, "盒", "", false);
            tea.shopCategory1 = String.valueOf(category("饮品").id);
            tea.shopCategory2 = String.valueOf(category("茶叶").id);
        }
        ShopOneActivity screen = Robolectric.buildActivity(ShopOneActivity.class, new Intent()
                .putExtra("fahterId", String.valueOf(category("饮品").id)).putExtra("isDefault", "0")).setup().get();
        waitUntil(() -> "没有商品".equals(ShadowToast.getTextOfLatestToast()));
        XListView list = screen.findViewById(R.id.lv_shop_two);
        ((RadioButton) screen.findViewById(R.id.show_check_open)).setChecked(true);
        waitUntil(() -> list.getAdapter() != null && goods(list).getCount() == 10);
        footer(list).performClick();
        // Children on: the 12 added teas plus the 2 goods 饮品's children already had, 14 in all,
        // loaded as pages of 10 and 4.
        waitUntil(() -> goods(list).getCount() == 12 + 2);
    }

    /**
     * Requires exactly one full page first. It records the count after the footer loads more,
     * returns the count once a pause and resume has changed it, and reports that count.
     */
    private static int rowsAfterNextPageAndBack(XListView list, ActivityController<?> controller) {
        waitUntil(() -> list.getAdapter() != null && goods(list).getCount() == 10);
        footer(list).performClick();
        waitUntil(() -> goods(list).getCount() > 10);
        int twoPages = goods(list).getCount();
        controller.pause().resume();
        waitUntil(() -> goods(list).getCount() != twoPages);
        return goods(list).getCount();
    }

    private static View footer(XListView list) {
        // The footer is the wrapped adapter's last item; its first child is the view that loads
        // the next page.
        return ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
    }
}
