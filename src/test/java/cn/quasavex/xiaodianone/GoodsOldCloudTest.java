/*
 * Places the YunShop page inside a bare Activity and drives its ListView against the goods in
 * server state. The tests list two cloud goods and put one on the shelf, delete a row, and load a
 * second page after a full page of ten came back. The helpers keep header and footer rows out of
 * counts and positions, so tests speak in goods indexes. Row views are read from the live list
 * children, which is why each read waits for the child to exist.
 */
package cn.quasavex.xiaodianone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevel.xiaodian.vpitem.YunShop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.GoodsState;

/** The old cloud goods page (YunShop with CloudGoodsListAdapter): list, paging, on and off the shelf, delete. */
public class GoodsOldCloudTest extends StandInCase {

    @Test
    public void listsTheCloudGoodsAndPutsOneOnTheShelf() {
        logIn();
        ListView list = show();
        waitUntil(() -> count(list) == 2);
        View oil = row(list, 0);
        assertEquals("花生油1.8L", text(oil, R.id.tv_name));
        assertEquals("已下架", text(oil, R.id.tv_status));
        assertEquals("食用油", text(oil, R.id.tv_category));
        oil.findViewById(R.id.btn_sale).performClick();
        waitUntil(() -> "已上架".equals(text(row(list, 0), R.id.tv_status)));
        assertEquals("上架成功", ShadowToast.getTextOfLatestToast());
        assertEquals("下架", text(row(list, 0), R.id.btn_sale));
        // The UI change alone is not enough: the server record must also hold the new status.
        assertEquals(1, cloudGoods("花生油1.8L").cloudStatus);
    }

    @Test
    public void deletesARow() {
        logIn();
        ListView list = show();
        waitUntil(() -> count(list) == 2);
        row(list, 1).findViewById(R.id.iv_delete).performClick();
        waitUntil(() -> count(list) == 1);
        // Deleting row 1 leaves the other goods as row 0, which shows the list was refreshed, not
        // just one view hidden.
        assertTrue(cloudGoods("东北大米5kg").isDeleted());
        assertEquals("花生油1.8L", text(row(list, 0), R.id.tv_name));
    }

    @Test
    public void loadsTheNextPageWhileAFullPageCame() {
        int seller = server.state.sellers.get(0).id;
        // Ten more cloud goods plus the two seeded ones make twelve; the first response fills ten
        // rows, so a more row appears.
        for (int i = 1; i <= 10; i++) {
            server.state.goods.add(server.state, seller, "云商品" + i, "10.00", 5, "件", "", true);
        }
        logIn();
        ListView list = show();
        waitUntil(() -> count(list) == 10);
        // The adapter's last position is the load-more row; its view is built directly and its
        // first child is the more text.
        TextView more = (TextView) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list))
                .getChildAt(0);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        waitUntil(() -> count(list) == 12);
        // The second page brings only two goods, fewer than a full page, so the more text is
        // hidden afterwards.
        assertEquals(View.GONE, more.getVisibility());
    }

    private static ListView show() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        YunShop page = new YunShop(host);
        // setData runs after the page view is attached; the list returned is the one inside
        // page.view.
        host.setContentView(page.view);
        page.setData();
        return page.view.findViewById(R.id.lv_cloud_product);
    }

    private static int count(ListView list) {
        // A null adapter counts as zero so waits can begin before the first load; header and
        // footer rows are subtracted so only goods count.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount()
                - list.getFooterViewsCount();
    }

    private static View row(ListView list, int position) {
        // Turns a goods index into a child index: children start at the first visible position and
        // headers come before goods. Example: index 1, first visible 0 and one header gives child
        // 2.
        int child = position - list.getFirstVisiblePosition() + list.getHeaderViewsCount();
        // Also requiring tv_name makes sure the child found is a goods row, not a header or
        // footer.
        waitUntil(() -> list.getChildAt(child) != null && list.getChildAt(child).findViewById(R.id.tv_name) != null);
        return list.getChildAt(child);
    }

    private GoodsState.Goods cloudGoods(String name) {
        // Only cloud goods match, so an own goods with the same name is skipped.
        for (GoodsState.Goods goods : server.state.goods.list) {
            if (goods.cloud && goods.name.equals(name)) {
                return goods;
            }
        }
        throw new AssertionError(name);
    }
}
