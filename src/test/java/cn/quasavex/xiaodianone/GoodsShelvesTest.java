/*
 * These tests drive the own-goods management screens under Robolectric and check what they list
 * and what their actions change in the seeded `server.state`. Each test logs in, builds a screen,
 * and waits with `waitUntil` for the lists that load asynchronously. It then clicks views and
 * reads back toasts, started intents or the goods records. The helpers read names in two ways:
 * `names` uses the adapter items, and `shown` and `row` use the rows actually laid out, so they
 * must wait for layout. `named` looks records up by name and fails the test if none matches.
 */
package cn.quasavex.xiaodianone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevel.xiaodian.activity.DownJiaMoreActivity;
import com.mitevel.xiaodian.activity.GoodsManageActivity;
import com.mitevel.xiaodian.activity.KuCunAlertActivity;
import com.mitevel.xiaodian.activity.KuCunMoreActivity;
import com.mitevel.xiaodian.activity.SelfGoodsAddActivity;
import com.mitevel.xiaodian.activity.ShopTwoActivity;
import com.mitevel.xiaodian.activity.UpJiaFindActivity;
import com.mitevel.xiaodian.activity.UpJiaMoreActivity;
import com.mitevel.xiaodian.bean.MyShopBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.quasavex.xiaodianone.cityselect.wheelcity.WheelView;
import cn.quasavex.xiaodianone.view.XListView;
import standin.GoodsState;

/** The old own-goods lists: on shelf, off shelf and low stock (MyShop), their search and their bulk screens. */
public class GoodsShelvesTest extends StandInCase {

    @Test
    public void theOffShelfAndLowStockTabsListTheirGoods() {
        logIn();
        GoodsManageActivity activity = manage();
        // The pager holds one `lv_upjia` list per created page, so switching tabs creates a page
        // and the wait polls until one page holds exactly that single name.
        activity.findViewById(R.id.rb_down_myshop).performClick();
        waitUntil(() -> pages(activity).contains(Collections.singletonList("纯棉毛巾")));
        activity.findViewById(R.id.rb_max_myshop).performClick();
        waitUntil(() -> pages(activity).contains(Collections.singletonList("全麦面包")));
    }

    /**
     * The three seeded on-shelf goods plus twelve added ones make fifteen, which is more than the
     * first page of ten, so the load-more footer must show and then hide once all are loaded.
     */
    @Test
    public void theOnShelfListPagesToTheLastPage() {
        int seller = server.state.sellers.get(0).id;
        for (int i = 1; i <= 12; i++) {
            server.state.goods.add(server.state, seller, "新品" + i, "10.00", 50, "件", "", false);
        }
        logIn();
        GoodsManageActivity activity = manage();
        // One page holding exactly ten names means the first page has loaded with the remaining
        // five still to come.
        waitUntil(() -> pages(activity).stream().anyMatch(page -> page.size() == 10));
        XListView list = activity.findViewById(R.id.lv_upjia);
        TextView more = footer(list);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // The list reaches fifteen only after the footer click, and the load-more footer then goes
        // away.
        waitUntil(() -> names(list).size() == 15);
        assertEquals(View.GONE, more.getVisibility());
        // Index 14 is the last of the fifteen and is a seeded record, so the twelve added goods
        // are listed ahead of it.
        assertEquals("原味酸奶", names(list).get(14));
    }

    @Test
    public void theAddAndEditButtonsOpenTheGoodsEditor() {
        logIn();
        GoodsManageActivity activity = manage();
        XListView list = activity.findViewById(R.id.lv_upjia);
        waitUntil(() -> names(list).size() == 3);
        row(list, 0).findViewById(R.id.btn_bianji_myshop).performClick();
        // `getNextStartedActivity` takes the intent off the queue, so the call after the add click
        // sees the add intent rather than this one again.
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelfGoodsAddActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("type", 0));
        assertEquals(String.valueOf(named("绿茶礼盒").id), edit.getStringExtra("goods_id"));
        activity.findViewById(R.id.ll_add_upjia).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelfGoodsAddActivity.class.getName(), add.getComponent().getClassName());
        // `getIntExtra` falls back to 0, so an add intent with no "type" extra passes this check
        // too.
        assertEquals(0, add.getIntExtra("type", 0));
    }

    @Test
    public void theSearchFindsByNameAndRecommends() {
        logIn();
        UpJiaFindActivity find = Robolectric.buildActivity(UpJiaFindActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpJiaFindActivity.class).putExtra("status", "1"))
                .setup().get();
        ListView list = find.findViewById(R.id.lv_find);
        // `shown` counts laid-out rows, so this waits for the unfiltered search list to show all
        // three on-shelf goods before typing.
        waitUntil(() -> shown(list).size() == 3);
        type(find, R.id.et_commodity_management, "面包");
        find.findViewById(R.id.tv_manager_toobar).performClick();
        waitUntil(() -> shown(list).equals(Collections.singletonList("全麦面包")));
        View row = row(list, 0);
        row.findViewById(R.id.btn_share_myshop).performClick();
        // The row is fetched again on each poll, so a row view rebuilt after the recommend call is
        // still read; the button text changes only once that call has returned.
        waitUntil(() -> "取消推荐".equals(((TextView) row(list, 0).findViewById(R.id.btn_share_myshop)).getText().toString()));
        assertEquals(1, named("全麦面包").recommend);
        type(find, R.id.et_commodity_management, "手机");
        find.findViewById(R.id.tv_manager_toobar).performClick();
        // With no match the list is left as it is, and the check relies only on the toast.
        waitUntil(() -> "没有查到此商品".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theOnShelfBulkScreenTakesTheSelectedGoodsOffTheShelf() {
        logIn();
        UpJiaMoreActivity more = open(UpJiaMoreActivity.class, "listUpJia");
        ListView list = more.findViewById(R.id.lv_upjia_more);
        waitUntil(() -> names(list).size() == 3);
        more.findViewById(R.id.ll_allselect_upjia_more).performClick();
        more.findViewById(R.id.ll_downjia_upjia_more).performClick();
        // The bulk action only runs after the confirm dialog's positive button is clicked, and the
        // screen finishes once the server has replied.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        waitUntil(more::isFinishing);
        assertEquals("商品下架成功", ShadowToast.getTextOfLatestToast());
        for (String name : Arrays.asList("原味酸奶", "全麦面包", "绿茶礼盒")) {
            assertEquals(GoodsState.IN_WAREHOUSE, named(name).shelf);
        }
    }

    @Test
    public void theOnShelfBulkScreenMovesTheTickedGoodsToTheChosenCategoryAndAsksForATickFirst() {
        logIn();
        UpJiaMoreActivity more = open(UpJiaMoreActivity.class, "listUpJia");
        ListView list = more.findViewById(R.id.lv_upjia_more);
        waitUntil(() -> names(list).size() == 3);
        more.findViewById(R.id.ll_move_upjia_more).performClick();
        // With nothing ticked, the move button shows this toast at once and opens no dialog.
        assertEquals("还没有选择商品", ShadowToast.getTextOfLatestToast());
        row(list, 0).findViewById(R.id.iv_select_more_item).performClick();
        row(list, 1).findViewById(R.id.iv_select_more_item).performClick();
        // The click is repeated inside the wait, so the test goes on only once the latest dialog
        // holds the category wheel; an earlier click that shows no such dialog is simply retried.
        waitUntil(() -> {
            more.findViewById(R.id.ll_move_upjia_more).performClick();
            return ShadowDialog.getLatestDialog().findViewById(R.id.wheelcity_country) != null;
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.wheelcity_country)).setCurrentItem(0);
        ArrayList<View> confirm = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(confirm, "确定", View.FIND_VIEWS_WITH_TEXT);
        confirm.get(0).performClick();
        waitUntil(more::isFinishing);
        assertEquals("移动商品成功", ShadowToast.getTextOfLatestToast());

        // The moved goods are checked from the buyer-side category screen, opened on the
        // second-level category now stored on one of them.
        ShopTwoActivity yogurt = Robolectric.buildActivity(ShopTwoActivity.class, new Intent()
                .putExtra("childId", named("原味酸奶").shopCategory2)).setup().get();
        XListView yogurtList = yogurt.findViewById(R.id.lv_shop_two);
        // The adapter holds two positions besides the three goods, and the goods start at position
        // 1; for example, positions 1 to 3 of a count of 5.
        waitUntil(() -> yogurtList.getAdapter() != null && yogurtList.getAdapter().getCount() == 3 + 2);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            shown.add(text(yogurtList.getAdapter().getView(i + 1, null, yogurtList), R.id.tv_name_child_down));
        }
        assertEquals(Arrays.asList("原味酸奶", "全麦面包", "绿茶礼盒"), shown);
    }

    @Test
    public void theOffShelfBulkScreenPutsTheTickedGoodsOnTheShelfAndAsksForATickFirst() {
        logIn();
        DownJiaMoreActivity more = open(DownJiaMoreActivity.class, "listDownJia");
        ListView list = more.findViewById(R.id.lv_upjia_more);
        // Only one seeded good starts off the shelf, so the list settles at one row.
        waitUntil(() -> names(list).size() == 1);
        more.findViewById(R.id.ll_upjia_downjia_more).performClick();
        assertEquals("还没有选择商品", ShadowToast.getTextOfLatestToast());
        row(list, 0).findViewById(R.id.iv_select_more_item).performClick();
        more.findViewById(R.id.ll_upjia_downjia_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        waitUntil(more::isFinishing);
        assertEquals(GoodsState.ON_SALE, named("纯棉毛巾").shelf);
    }

    @Test
    public void theLowStockBulkScreenDeletesTheTickedGoodsAndOpensTheStockAlert() {
        logIn();
        KuCunMoreActivity more = open(KuCunMoreActivity.class, "listKuCun");
        ListView list = more.findViewById(R.id.lv_upjia_more);
        waitUntil(() -> names(list).size() == 1);
        row(list, 0).findViewById(R.id.iv_select_more_item).performClick();
        more.findViewById(R.id.ll_delete_kucun_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        waitUntil(() -> named("全麦面包").isDeleted());
        // A fresh screen is opened because the first one was used for the delete; on this one only
        // the stock-alert button is checked.
        KuCunMoreActivity again = open(KuCunMoreActivity.class, "listKuCun");
        again.findViewById(R.id.ll_set_kucun_more).performClick();
        assertEquals(KuCunAlertActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    private static GoodsManageActivity manage() {
        return Robolectric.buildActivity(GoodsManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsManageActivity.class)).setup().get();
    }

    /**
     * The list extra is empty, so the rows the tests wait for come from the screen's own load and
     * not from the intent.
     */
    private static <T extends Activity> T open(Class<T> type, String extra) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(extra, new ArrayList<MyShopBean>());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * This is a linear scan that returns the first record with an equal name; if none is found it
     * throws an `AssertionError` carrying the name, which fails the test.
     */
    private GoodsState.Goods named(String name) {
        for (GoodsState.Goods goods : server.state.goods.list) {
            if (goods.name.equals(name)) {
                return goods;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * The pager only has children for pages it has created, so a page that is not yet built is
     * simply absent rather than empty.
     */
    private static List<List<String>> pages(GoodsManageActivity activity) {
        ViewPager pager = activity.findViewById(R.id.vp_list_myshop);
        List<List<String>> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pages.add(names(pager.getChildAt(i).findViewById(R.id.lv_upjia)));
        }
        return pages;
    }

    /**
     * A null adapter gives an empty list, so waits can poll before the adapter is set. Items that
     * are not `MyShopBean`, such as header or footer positions, are skipped.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof MyShopBean) {
                names.add(((MyShopBean) item).getName());
            }
        }
        return names;
    }

    /**
     * This reads only the children currently laid out and skips any child without the name view,
     * so rows scrolled off screen are not counted.
     */
    private static List<String> shown(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_phone_name_myshop);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /**
     * The child index is the position minus the first visible position plus the header count; for
     * example, with one header and nothing scrolled, position 1 is child 2. The wait covers rows
     * not yet laid out.
     */
    private static View row(ListView list, int position) {
        int offset = list.getHeaderViewsCount();
        waitUntil(() -> list.getChildAt(position - list.getFirstVisiblePosition() + offset) != null);
        return list.getChildAt(position - list.getFirstVisiblePosition() + offset);
    }

    private static TextView footer(XListView list) {
        // The adapter's last position is taken to be the load-more row, whose first child is the
        // text view that is clicked and checked for visibility.
        int last = list.getAdapter().getCount() - 1;
        return (TextView) ((ViewGroup) list.getAdapter().getView(last, null, list)).getChildAt(0);
    }
}
