/*
 * Tests the older category screens. FeiLeiManagerActivity lists the categories and starts separate
 * activities to add a first-level category, add a second-level one, and edit each level. `next`
 * checks which activity was started and builds it from its intent. Second-level parents are chosen
 * on a WheelView dialog whose items come from the static `AddressData.BUSSINESS`. Tests reset that
 * field to null and wait on it to know the parent list has loaded, then check toasts and
 * `server.state`.
 */
package cn.quasavex.xiaodianone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mitevel.xiaodian.activity.AddOneFenLeiActivity;
import com.mitevel.xiaodian.activity.AddTwoFenLeiActivity;
import com.mitevel.xiaodian.activity.BianJiOneActivity;
import com.mitevel.xiaodian.activity.BianJiTwoActivity;
import com.mitevel.xiaodian.activity.FeiLeiManagerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.quasavex.xiaodianone.cityselect.wheelcity.AddressData;
import cn.quasavex.xiaodianone.cityselect.wheelcity.WheelView;
import standin.CategoryState;

/** The old category screens: FeiLeiManagerActivity and the add, rename and move screens it opens. */
public class CategoryOldManagerTest extends StandInCase {

    /**
     * Set by openManager and read by group, child and next, so openManager must be called first in
     * each test.
     */
    private FeiLeiManagerActivity manager;

    private ExpandableListAdapter openManager() {
        logIn();
        manager = Robolectric.buildActivity(FeiLeiManagerActivity.class, new Intent()).setup().get();
        ExpandableListView list = manager.findViewById(R.id.el_fenlei_manager);
        waitUntil(() -> list.getExpandableListAdapter() != null);
        return list.getExpandableListAdapter();
    }

    /**
     * Renders the group with a null convertView and the manager's list as parent, then finds the
     * view by id.
     */
    private View group(ExpandableListAdapter adapter, int group, int id) {
        return adapter.getGroupView(group, true, null, manager.findViewById(R.id.el_fenlei_manager)).findViewById(id);
    }

    private View child(ExpandableListAdapter adapter, int group, int child, int id) {
        return adapter.getChildView(group, child, false, null, manager.findViewById(R.id.el_fenlei_manager))
                .findViewById(id);
    }

    /**
     * Consumes the next started intent and fails if a different activity was started, then builds
     * and sets up that activity from the intent.
     */
    private <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(manager).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private CategoryState.Category category(String name) {
        for (CategoryState.Category category : server.state.categories.categories) {
            if (category.name.equals(name)) {
                return category;
            }
        }
        return null;
    }

    /**
     * Works on the most recent dialog. It sets the wheel to `item`, then finds the confirm button
     * by its text "确定" instead of by an id.
     */
    private static void turnWheelAndConfirm(int item) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.wheel_bussiness)).setCurrentItem(item);
        button(dialog.getWindow().getDecorView(), "确定").performClick();
    }

    /**
     * Depth-first search of the view tree that returns the first Button whose text equals `text`,
     * or null if none matches.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        // The instanceof check sits in the loop condition, so a leaf view ends the loop before any
        // cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void managerRefusesToDeleteACategoryWithGoodsDeletesAnEmptyOneAndReportsDone() {
        ExpandableListAdapter adapter = openManager();
        assertEquals("饮品", ((TextView) group(adapter, 0, R.id.tv_father_name_fenlei_manager_item)).getText().toString());
        group(adapter, 0, R.id.iv_father_delete_fenlei_manager_item).performClick();
        waitUntil(() -> "二级分类下有商品，不能删除".equals(ShadowToast.getTextOfLatestToast()));

        // Child 0 of group 1 is "面点", which holds no goods, so it is deleted. Group 1 is left with
        // one child row.
        child(adapter, 1, 0, R.id.iv_child_delete_fenlei_manager_item).performClick();
        waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(category("面点"));
        ExpandableListView list = manager.findViewById(R.id.el_fenlei_manager);
        waitUntil(() -> list.getExpandableListAdapter().getChildrenCount(1) == 1);

        // The toolbar button finishes the manager with result code 10.
        manager.findViewById(R.id.tv_manager_toobar).performClick();
        assertEquals(10, shadowOf(manager).getResultCode());
        assertTrue(manager.isFinishing());
    }

    @Test
    public void addsAFirstLevelCategoryAfterTheServerRefusesAnEmptyName() {
        openManager();
        manager.findViewById(R.id.first_level_classification_ll).performClick();
        AddOneFenLeiActivity add = next(AddOneFenLeiActivity.class);
        // Saving with an empty name is refused with "添加失败", and the screen stays open for another
        // try.
        add.findViewById(R.id.tv_manager_toobar).performClick();
        waitUntil(() -> "添加失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());

        type(add, R.id.et_add_one_name_fenlei, "水果");
        add.findViewById(R.id.tv_manager_toobar).performClick();
        waitUntil(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, category("水果").parentId);
    }

    @Test
    public void addsASecondLevelCategoryUnderTheParentTurnedToOnTheWheel() {
        ExpandableListAdapter adapter = openManager();
        child(adapter, 1, 1, R.id.two_level_classification_ll).performClick();
        // The field is static and outlives earlier activities. Clearing it before the screen
        // starts lets the wait below detect this screen's own load.
        AddressData.BUSSINESS = null;
        AddTwoFenLeiActivity add = next(AddTwoFenLeiActivity.class);
        assertEquals("食品", ((TextView) add.findViewById(R.id.tv_bianji_two_suoshu)).getText().toString());
        waitUntil(() -> AddressData.BUSSINESS != null);
        // The wheel lists the first-level categories without "默认分类".
        assertArrayEquals(new String[]{"饮品", "食品", "日用品", "节日礼品"}, AddressData.BUSSINESS);

        add.findViewById(R.id.tv_bianji_two_suoshu).performClick();
        // Wheel index 2 maps to "日用品" in the order asserted above.
        turnWheelAndConfirm(2);
        assertEquals("日用品", ((TextView) add.findViewById(R.id.tv_bianji_two_suoshu)).getText().toString());
        type(add, R.id.et_bianji_two_name, "牙刷");
        add.findViewById(R.id.tv_manager_toobar).performClick();
        waitUntil(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(category("日用品").id, category("牙刷").parentId);
    }

    @Test
    public void renamesAFirstLevelCategory() {
        ExpandableListAdapter adapter = openManager();
        group(adapter, 1, R.id.ll_click).performClick();
        // The first editor gets an existing name and is refused. showedToast matches any toast
        // shown so far, not only the latest. A fresh editor is then opened for the real rename.
        BianJiOneActivity refused = next(BianJiOneActivity.class);
        type(refused, R.id.et_bianji_one_name, "饮品");
        refused.findViewById(R.id.tv_manager_toobar).performClick();
        waitUntil(() -> ShadowToast.showedToast("分类名称已存在"));
        group(adapter, 1, R.id.ll_click).performClick();
        BianJiOneActivity edit = next(BianJiOneActivity.class);
        assertEquals("食品", ((TextView) edit.findViewById(R.id.et_bianji_one_name)).getText().toString());
        type(edit, R.id.et_bianji_one_name, "零食");
        edit.findViewById(R.id.tv_manager_toobar).performClick();
        // The editor finishes right after the click, before the server answers, so the renamed
        // category is awaited separately.
        assertTrue(edit.isFinishing());
        waitUntil(() -> category("零食") != null);
        assertNull(category("食品"));
    }

    @Test
    public void renamesASecondLevelCategoryAndMovesItWithItsGoodsToTheParentTurnedToOnTheWheel() {
        ExpandableListAdapter adapter = openManager();
        child(adapter, 0, 1, R.id.ll_click).performClick();
        AddressData.BUSSINESS = null;
        BianJiTwoActivity edit = next(BianJiTwoActivity.class);
        waitUntil(() -> AddressData.BUSSINESS != null);
        edit.findViewById(R.id.ll_father_name_two_bianji).performClick();
        // Turning to 0 and then to 1 checks that the label follows each confirm; the final parent
        // is "食品".
        turnWheelAndConfirm(0);
        assertEquals("饮品", ((TextView) edit.findViewById(R.id.tv_father_name_two_bianji)).getText().toString());
        edit.findViewById(R.id.ll_father_name_two_bianji).performClick();
        turnWheelAndConfirm(1);
        assertEquals("食品", ((TextView) edit.findViewById(R.id.tv_father_name_two_bianji)).getText().toString());
        type(edit, R.id.tv_bianji_two_name, "花茶");
        edit.findViewById(R.id.tv_manager_toobar).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
        CategoryState.Category moved = category("花茶");
        assertEquals(category("食品").id, moved.parentId);
        // Goods of the moved category now carry the new parent id, as a string, in shopCategory1.
        assertEquals(String.valueOf(category("食品").id),
                server.state.categories.goods(server.state, moved, false).get(0).shopCategory1);
    }
}
