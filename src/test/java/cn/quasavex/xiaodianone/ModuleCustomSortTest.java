/*
 * Checks the screen that reorders the recommended goods, using server.state as both input and
 * output. open() logs in, makes the first seller's first three goods recommended with sort values
 * 2, 3 and 1, starts AdjustCustomSortActivity and waits until its list holds those three. row()
 * builds a bound row for a position, so assertions can read it without any layout. Each test then
 * drags, saves or deletes through the screen and checks both the rows and the fields of the same
 * goods objects.
 */
package cn.quasavex.xiaodianone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mitevel.xiaodian.activity.AdjustCustomSortActivity;
import com.mitevel.xiaodian.adapter.DragSortRecyclerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.GoodsState;

/** The custom order of the recommended goods (AdjustCustomSortActivity): dragging, saving, deleting a row. */
public class ModuleCustomSortTest extends StandInCase {

    /**
     * The seller's goods as returned by ofSeller in open(). The tests read sort and recommend back
     * from these objects after the screen acts, so they rely on the server updating these very
     * instances.
     */
    private List<GoodsState.Goods> own;

    private AdjustCustomSortActivity open() {
        logIn();
        own = server.state.goods.ofSeller(server.state.sellers.get(0).id, false);
        // Goods 0, 1 and 2 get sort 2, 3 and 1, so in ascending order the list shows goods 2, 0,
        // 1. The first test checks that row 0 is goods 2 and row 2 is goods 1.
        int[] sorts = {2, 3, 1};
        for (int i = 0; i < 3; i++) {
            own.get(i).recommend = 1;
            own.get(i).sort = sorts[i];
        }
        AdjustCustomSortActivity screen = Robolectric.buildActivity(AdjustCustomSortActivity.class, new Intent())
                .setup().get();
        RecyclerView recycler = screen.findViewById(R.id.drag_recyc);
        // The list fills asynchronously. A count of 3 also shows that only the recommended goods
        // are listed.
        waitUntil(() -> recycler.getAdapter().getItemCount() == 3);
        return screen;
    }

    /**
     * Creates a new holder and binds it at the position, so the row reflects the adapter's current
     * data. Click listeners set at bind time work on the returned view.
     */
    private static View row(Activity screen, int position) {
        RecyclerView recycler = screen.findViewById(R.id.drag_recyc);
        RecyclerView.Adapter adapter = recycler.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void listsTheRecommendedGoodsInTheirOrderAndSavesTheOrderDraggedTo() {
        AdjustCustomSortActivity screen = open();
        assertEquals("1", text(row(screen, 0), R.id.sort_tv));
        assertEquals(own.get(2).name, text(row(screen, 0), R.id.good_name_tv));
        assertEquals(own.get(1).name, text(row(screen, 2), R.id.good_name_tv));

        RecyclerView recycler = screen.findViewById(R.id.drag_recyc);
        ((DragSortRecyclerAdapter) recycler.getAdapter()).onMove(2, 0);
        screen.findViewById(R.id.right).performClick();
        waitUntil(screen::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(1, own.get(1).sort);
        assertEquals(2, own.get(2).sort);
        assertEquals(3, own.get(0).sort);
    }

    @Test
    public void deletingARowTakesItsGoodsOutOfTheRecommended() {
        AdjustCustomSortActivity screen = open();
        // Row 1 is goods 0 in the displayed order. After the delete, goods 0 must lose its
        // recommend flag and goods 1 must move up into row 1.
        row(screen, 1).findViewById(R.id.del_iv).performClick();
        RecyclerView recycler = screen.findViewById(R.id.drag_recyc);
        waitUntil(() -> recycler.getAdapter().getItemCount() == 2);
        assertEquals(0, own.get(0).recommend);
        assertEquals(own.get(1).name, text(row(screen, 1), R.id.good_name_tv));
    }
}
