/*
 * Tests the category manager (SortManagerActivity) and its editor (SortEditActivity): groups are
 * first-level categories and children are second-level rows. Helpers render group and child views
 * straight from the ExpandableListAdapter, so nothing needs expanding. A test typically opens the
 * manager, clicks a row, and builds the editor from `getNextStartedActivity`. It then types a
 * name, presses complete, waits for the editor to finish, and checks the toast and `server.state`.
 * The `controller` field keeps the manager alive so `pause().resume()` can force a reload.
 */
package cn.quasavex.xiaodianone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevel.xiaodian.activity.SortEditActivity;
import com.mitevel.xiaodian.activity.SortManagerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.CategoryState;

/** The new category manager: SortManagerActivity, its list adapter and SortEditActivity against the stand-in. */
public class CategoryManagerTest extends StandInCase {

    /**
     * Set by openManager; tests that read started intents or restart the lifecycle depend on it,
     * so openManager must run first.
     */
    private ActivityController<SortManagerActivity> controller;

    private ExpandableListView openManager() {
        logIn();
        controller = Robolectric.buildActivity(SortManagerActivity.class, new Intent()).setup();
        ExpandableListView list = controller.get().findViewById(R.id.sort_el);
        // The adapter is only set after the asynchronous category load, so a non-null adapter
        // means the load is done.
        waitUntil(() -> list.getExpandableListAdapter() != null);
        return list;
    }

    private static List<String> groupNames(ExpandableListView list) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // A null convertView forces a fresh inflation for every group, so each name is read
            // from its own newly bound view.
            View row = adapter.getGroupView(i, true, null, list);
            names.add(((TextView) row.findViewById(R.id.tv_father_name_fenlei_manager_item)).getText().toString());
        }
        return names;
    }

    /**
     * Child positions also cover the add row that follows the subcategories; for example, child 1
     * of "食品" is its add-second-level row.
     */
    private static View child(ExpandableListView list, int group, int child, int id) {
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list).findViewById(id);
    }

    /**
     * Only types the name; the caller decides when to press complete. setup() runs the full
     * create-to-resume cycle first.
     */
    private SortEditActivity edit(Intent intent, String name) {
        SortEditActivity edit = Robolectric.buildActivity(SortEditActivity.class, intent).setup().get();
        type(edit, R.id.sort_name_tv, name);
        return edit;
    }

    /**
     * Returns null for an absent name, so tests can assert a deletion with assertNull.
     */
    private CategoryState.Category category(String name) {
        for (CategoryState.Category category : server.state.categories.categories) {
            if (category.name.equals(name)) {
                return category;
            }
        }
        return null;
    }

    @Test
    public void listsBothLevelsAndAddsAFirstLevelCategory() {
        ExpandableListView list = openManager();
        // The server order puts "默认分类" last. Its delete icon is INVISIBLE rather than GONE, so the
        // row keeps the icon's space.
        assertEquals(Arrays.asList("饮品", "食品", "日用品", "节日礼品", "默认分类"), groupNames(list));
        assertEquals("酸奶", ((TextView) child(list, 0, 0, R.id.tv_child_name_fenlei_manager_item)).getText().toString());
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(0, list.getExpandableListAdapter().getChildrenCount(4));
        View defaultRow = list.getExpandableListAdapter().getGroupView(4, true, null, list);
        assertEquals(View.INVISIBLE, defaultRow.findViewById(R.id.iv_father_delete_fenlei_manager_item).getVisibility());

        controller.get().findViewById(R.id.add_first_level_layout).performClick();
        SortEditActivity edit = edit(shadowOf(controller.get()).getNextStartedActivity(), "水果");
        assertEquals("添加一级分类", ((TextView) edit.findViewById(R.id.title)).getText().toString());
        edit.findViewById(R.id.complete_tv).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // parentId 0 marks a first-level category.
        assertEquals(0, category("水果").parentId);

        // Resuming reloads the groups, and the new category is placed before "默认分类".
        controller.pause().resume();
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 6);
        assertEquals(Arrays.asList("饮品", "食品", "日用品", "节日礼品", "水果", "默认分类"), groupNames(list));
    }

    @Test
    public void addRowOfAGroupAddsASecondLevelCategoryUnderIt() {
        ExpandableListView list = openManager();
        child(list, 1, 1, R.id.two_level_classification_ll).performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SortEditActivity.TYPE_ADD_SECOND, intent.getIntExtra("type", 0));
        SortEditActivity edit = edit(intent, "馒头");
        // The add row passes its own group, so the editor opens with "食品" as the parent.
        assertEquals("食品", ((TextView) edit.findViewById(R.id.belong_first_category_tv)).getText().toString());
        edit.findViewById(R.id.complete_tv).performClick();
        waitUntil(edit::isFinishing);
        assertEquals(category("食品").id, category("馒头").parentId);
    }

    @Test
    public void renamesASecondLevelCategoryAndMovesItWithItsGoodsToTheParentPicked() {
        ExpandableListView list = openManager();
        child(list, 0, 0, R.id.ll_click).performClick();
        SortEditActivity edit = edit(shadowOf(controller.get()).getNextStartedActivity(), "乳品");
        edit.findViewById(R.id.belong_first_category_layout).performClick();
        // The parent picker is a popup window, found through the application's latest popup.
        // Clicking position 1 picks "食品", the second group.
        ListView parents = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_lv);
        parents.performItemClick(null, 1, 1);
        assertEquals("食品", ((TextView) edit.findViewById(R.id.belong_first_category_tv)).getText().toString());
        edit.findViewById(R.id.complete_tv).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
        CategoryState.Category moved = category("乳品");
        assertEquals(category("食品").id, moved.parentId);
        // Moving the category also moves its goods: "食品" now counts 2 with its children included,
        // and "饮品" drops to 1.
        assertEquals(2, server.state.categories.goods(server.state, category("食品"), true).size());
        assertEquals(1, server.state.categories.goods(server.state, category("饮品"), true).size());
    }

    @Test
    public void deleteIsRefusedWhileACategoryHoldsGoodsAndRemovesAnEmptyOne() {
        ExpandableListView list = openManager();
        // The refusal is asserted without any wait, so it happens during the click itself for a
        // group that holds goods.
        list.getExpandableListAdapter().getGroupView(0, true, null, list)
                .findViewById(R.id.iv_father_delete_fenlei_manager_item).performClick();
        assertEquals("分类下有商品，不能删除", ShadowToast.getTextOfLatestToast());

        // Group 3, "节日礼品", is empty. Its deletion is asynchronous, and the list reloads to four
        // groups.
        list.getExpandableListAdapter().getGroupView(3, true, null, list)
                .findViewById(R.id.iv_father_delete_fenlei_manager_item).performClick();
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 4);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("饮品", "食品", "日用品", "默认分类"), groupNames(list));
        assertNull(category("节日礼品"));
        assertNotNull(category("饮品"));
    }

    @Test
    public void aNameTheLevelAlreadyHoldsIsRefusedWithTheServersMessage() {
        ExpandableListView list = openManager();
        // Opens the editor for group 1, "食品", and gives it the existing name "饮品". The server's
        // message shows as a toast, the editor stays open and "食品" is kept.
        list.getExpandableListAdapter().getGroupView(1, true, null, list).findViewById(R.id.ll_click).performClick();
        SortEditActivity edit = edit(shadowOf(controller.get()).getNextStartedActivity(), "饮品");
        edit.findViewById(R.id.complete_tv).performClick();
        waitUntil(() -> "分类名称已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        assertNotNull(category("食品"));
    }
}
