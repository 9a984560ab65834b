package cn.quasavex.xiaodianone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mitevel.xiaodian.activity.GoodsManageActivity;
import com.mitevel.xiaodian.fragment.CloudGoodsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.GoodsState;

/** Cloud goods (the first tab of goods management): list, paging, refresh, on and off the shelf, delete. */
public class GoodsCloudTest extends StandInCase {

    @Test
    public void listsTheCloudGoodsAndPutsOneOnTheShelf() {
        logIn();
        RecyclerView list = cloudTab();
        // Two cloud goods are seeded, with 花生油1.8L at row 0, off the shelf.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        GoodsState.Goods oil = cloudGoods("花生油1.8L");
        assertEquals("花生油1.8L", text(list, 0, R.id.self_good_name_tv));
        assertEquals("￥3.00", text(list, 0, R.id.commission_tv));
        assertEquals("食用油", text(list, 0, R.id.self_good_category_tv));
        assertEquals("已下架", text(list, 0, R.id.self_good_status_tv));
        // The edit button toggles the shelf state; the server record must then show cloudStatus 1.
        row(list, 0).findViewById(R.id.self_good_edit_btn).performClick();
        waitUntil(() -> "已上架".equals(text(list, 0, R.id.self_good_status_tv)));
        assertEquals(1, oil.cloudStatus);
    }

    @Test
    public void deletesOnlyAfterTheConfirmDialog() {
        logIn();
        RecyclerView list = cloudTab();
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        row(list, 1).findViewById(R.id.delete_iv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The negative button dismisses the dialog and leaves both rows in place.
        dialog.findViewById(R.id.btnNegative).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 1).findViewById(R.id.delete_iv).performClick();
        // Only the positive button deletes; 东北大米5kg disappears and is marked deleted in the server
        // state.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(cloudGoods("东北大米5kg").isDeleted());
        assertEquals("花生油1.8L", text(list, 0, R.id.self_good_name_tv));
    }

    @Test
    public void anOperationTheServerRefusesShowsItsMessage() {
        logIn();
        RecyclerView list = cloudTab();
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // The record is marked deleted directly in the server state after the list has loaded, so
        // the screen still shows it and the server refuses the shelf change.
        cloudGoods("花生油1.8L").shelf = GoodsState.DELETED;
        row(list, 0).findViewById(R.id.self_good_edit_btn).performClick();
        waitUntil(() -> "云商品不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The refused change leaves the row's status as it was.
        assertEquals("已下架", text(list, 0, R.id.self_good_status_tv));
    }

    @Test
    public void loadsTheNextPageAtTheEndAndRefreshGoesBackToTheFirst() {
        int seller = server.state.sellers.get(0).id;
        // Ten new cloud goods plus the two seeded make 12. The first page holds 10 rows, and the
        // adapter counts one more item after them, giving 11.
        for (int i = 1; i <= 10; i++) {
            server.state.goods.add(server.state, seller, "云商品" + i, "10.00", 5, "件", "", true);
        }
        logIn();
        RecyclerView list = cloudTab();
        waitUntil(() -> list.getAdapter().getItemCount() == 10 + 1);
        // Scrolls so position 10 gets bound before the scroll is ended.
        list.scrollToPosition(10);
        waitUntil(() -> row(list, 10) != null);
        // setScrollState is private and notifies listeners only on a change of state. The state is
        // set to a non-idle value first and then back to idle, so listeners see a scroll end.
        ReflectionHelpers.callInstanceMethod(list, "setScrollState", ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_IDLE + 1));
        ReflectionHelpers.callInstanceMethod(list, "setScrollState", ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_IDLE));
        // After the second page, all 12 goods are loaded and no trailing item is counted.
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(11);
        // The two seeded goods come after the new ones, so row 10 is 花生油1.8L.
        waitUntil(() -> "花生油1.8L".equals(text(list, 10, R.id.self_good_name_tv)));
        // Refresh drops back to the first page: 10 rows plus the trailing item.
        fragment(list).onRefresh();
        waitUntil(() -> list.getAdapter().getItemCount() == 10 + 1);
    }

    private RecyclerView cloudTab() {
        // The screen is built from an explicit intent, and tab 0 is selected before the fragment
        // is looked up.
        GoodsManageActivity activity = Robolectric.buildActivity(GoodsManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsManageActivity.class)).setup().get();
        ((TabLayout) activity.findViewById(R.id.top_tab)).getTabAt(0).select();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CloudGoodsFragment) {
                return fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no cloud goods tab");
    }

    private static CloudGoodsFragment fragment(RecyclerView list) {
        // The list's context must be the GoodsManageActivity itself, or the cast fails.
        GoodsManageActivity activity = (GoodsManageActivity) list.getContext();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CloudGoodsFragment) {
                return (CloudGoodsFragment) fragment;
            }
        }
        throw new AssertionError("no cloud goods tab");
    }

    private GoodsState.Goods cloudGoods(String name) {
        for (GoodsState.Goods goods : server.state.goods.list) {
            if (goods.cloud && goods.name.equals(name)) {
                return goods;
            }
        }
        throw new AssertionError(name);
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null when the position is not bound, for example when it is scrolled out of view.
        return holder == null ? null : holder.itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        View row = row(list, position);
        // Returning null instead of throwing lets a wait such as "花生油1.8L".equals(text(...))
        // simply stay false until the row is bound.
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }
}
