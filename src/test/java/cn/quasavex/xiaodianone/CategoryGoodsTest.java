/*
 * Tests the screen that lists the goods of one category, driving it with Robolectric while
 * `server.state` supplies and records the data. Each test opens the activity, waits for its
 * asynchronous load with `waitUntil`, then reads rows by binding adapter view holders through
 * `row` rather than relying on layout. Expected names come from `server.state.categories.goods`,
 * so the assertions follow whatever the seeded categories hold. The last test keeps an
 * `ActivityController` so it can pause and resume the screen.
 */
package cn.quasavex.xiaodianone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mitevel.xiaodian.activity.SelfGoodsAddActivity;
import com.mitevel.xiaodian.activity.SortContainsGoodsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.CategoryState;
import standin.GoodsState;

/** The goods of one category (SortContainsGoodsActivity): the child-goods switch, recommending, editing. */
public class CategoryGoodsTest extends StandInCase {

    /**
     * Logs in before building the screen, which loads with the session. The intent carries the
     * category id as a string, the level in `type` and the title in `name`. setup() runs create,
     * start and resume.
     */
    private SortContainsGoodsActivity open(String name, int type) {
        logIn();
        Intent intent = new Intent().putExtra("id", String.valueOf(category(name).id)).putExtra("type", type)
                .putExtra("name", name);
        return Robolectric.buildActivity(SortContainsGoodsActivity.class, intent).setup().get();
    }

    /**
     * Finds a category by name in the server state. An unknown name fails the test with an
     * AssertionError carrying that name, whereas the helpers in the manager tests return null
     * instead.
     */
    private CategoryState.Category category(String name) {
        for (CategoryState.Category category : server.state.categories.categories) {
            if (category.name.equals(name)) {
                return category;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Creates and binds a fresh holder for the position instead of reading an on-screen child, so
     * positions not laid out yet can still be read. Each call inflates a new view, so a click on
     * an earlier returned view acts on that earlier binding.
     */
    private static View row(RecyclerView recycler, int position) {
        RecyclerView.Adapter adapter = recycler.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void aFirstLevelCategoryListsItsOwnGoodsAndThoseOfItsChildrenWhenSwitchedOn() {
        SortContainsGoodsActivity screen = open("饮品", SortContainsGoodsActivity.TYPE_FIRST_SORT);
        RecyclerView recycler = screen.findViewById(R.id.recycler_view);
        // With the switch off, the first-level category "饮品" lists no goods of its own. Only after
        // the switch is turned on do its children's two goods appear.
        waitUntil(() -> recycler.getAdapter().getItemCount() == 0);
        assertEquals("饮品", ((TextView) screen.findViewById(R.id.title)).getText().toString());

        screen.findViewById(R.id.show_child_switch).performClick();
        waitUntil(() -> recycler.getAdapter().getItemCount() == 2);
        // The expected name comes from the server's own listing with children included (`true`),
        // so the row order must match the server's order.
        assertEquals(server.state.categories.goods(server.state, category("饮品"), true).get(1).name,
                text(row(recycler, 1), R.id.self_good_name_tv));
    }

    @Test
    public void aRowRecommendsItsGoodsAndOpensTheGoodsEditor() {
        SortContainsGoodsActivity screen = open("酸奶", SortContainsGoodsActivity.TYPE_SECOND_SORT);
        // A second-level category hides the whole switch layout.
        assertEquals(View.GONE, screen.findViewById(R.id.show_child_switch_layout).getVisibility());
        RecyclerView recycler = screen.findViewById(R.id.recycler_view);
        // A bound row only carries the name view once the adapter holds data, so this wait stands
        // for "loaded".
        waitUntil(() -> row(recycler, 0).findViewById(R.id.self_good_name_tv) != null);
        assertEquals(1, recycler.getAdapter().getItemCount());
        GoodsState.Goods yogurt = server.state.categories.goods(server.state, category("酸奶"), false).get(0);
        View row = row(recycler, 0);
        assertEquals(yogurt.name, text(row, R.id.self_good_name_tv));
        assertEquals("推荐", text(row, R.id.good_recommend_btn));

        row.findViewById(R.id.good_recommend_btn).performClick();
        // The recommend call is asynchronous. Once the toast appears, the server's `recommend` is
        // 1 and a rebound row shows "取消推荐".
        waitUntil(() -> "推荐成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, yogurt.recommend);
        assertEquals("取消推荐", text(row(recycler, 0), R.id.good_recommend_btn));

        row.findViewById(R.id.good_edit_btn).performClick();
        // The edit button starts SelfGoodsAddActivity with `type` 1 and the goods id as a string
        // extra.
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelfGoodsAddActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("type", 0));
        assertEquals(String.valueOf(yogurt.id), edit.getStringExtra("goods_id"));
    }

    @Test
    public void comingBackFromTheEditorAfterTheLastPageShowsTheFirstPageOnceWithMoreToLoad() {
        // Adds ten goods to "酸奶" under the first seller, with the category fields set to the ids
        // as strings. Together with the one it already holds, the list counts 11 rows, and
        // position 10 is the last added, "酸奶9".
        int seller = server.state.sellers.get(0).id;
        for (int i = 0; i < 10; i++) {
            GoodsState.Goods goods = server.state.goods.add(server.state, seller, "酸奶" + i, "6.00", 9, "杯", "", false);
            goods.shopCategory1 = String.valueOf(category("饮品").id);
            goods.shopCategory2 = String.valueOf(category("酸奶").id);
        }
        logIn();
        ActivityController<SortContainsGoodsActivity> controller = Robolectric.buildActivity(SortContainsGoodsActivity.class,
                new Intent().putExtra("id", String.valueOf(category("酸奶").id))
                        .putExtra("type", SortContainsGoodsActivity.TYPE_SECOND_SORT)).setup();
        RecyclerView recycler = controller.get().findViewById(R.id.recycler_view);
        waitUntil(() -> recycler.getAdapter().getItemCount() == 10 + 1);
        recycler.scrollToPosition(10);
        waitUntil(() -> recycler.findViewHolderForAdapterPosition(10) != null);
        // Calls the private setScrollState to go from non-idle to idle. This mimics the end of a
        // user scroll, so scroll listeners such as a load-more check fire without touch events.
        ReflectionHelpers.callInstanceMethod(recycler, "setScrollState", ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_IDLE + 1));
        ReflectionHelpers.callInstanceMethod(recycler, "setScrollState", ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_IDLE));
        settle();
        assertEquals("酸奶9", text(row(recycler, 10), R.id.self_good_name_tv));

        // Pausing and resuming stands for returning from the editor. The count staying at 11 shows
        // the reload replaces the rows rather than appending a duplicate page.
        controller.pause().resume();
        settle();
        assertEquals(10 + 1, recycler.getAdapter().getItemCount());
    }
}
