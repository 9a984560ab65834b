/*
 * Drives ImportFormatFragment, hosted in a bare FragmentActivity, against the server state shared
 * through the StandInCase base. One test picks the second industry from the popup list, confirms
 * the dialog and then reads the categories the server state gained. The other marks the logged-in
 * seller as having imported already, then checks the dialog message and the disabled start button.
 * Each test calls logIn before show, so the fragment's requests run for a logged-in seller.
 */
package cn.quasavex.xiaodianone;

import static cn.quasavex.xiaodianone.GoodsSelfAddTest.lastPopup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevel.xiaodian.fragment.ImportFormatFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.CategoryState;

/** Importing an industry template (ImportFormatFragment with PopupImportIndustry): once per shop. */
public class GoodsImportTest extends StandInCase {

    @Test
    public void importsThePickedIndustrysCategoriesAfterTheConfirm() {
        logIn();
        ImportFormatFragment fragment = show();
        Button start = fragment.getView().findViewById(R.id.immediately_import_btn);
        // Waiting for isEnabled keeps the later click from landing before the fragment has enabled
        // the button; the second test shows it can also stay disabled.
        waitUntil(start::isEnabled);
        assertEquals(fragment.getString(R.string.start_import), start.getText().toString());
        // Clicking the industry row opens the popup; lastPopup takes the newest window root, so
        // this click must come right before that lookup.
        fragment.getView().findViewById(R.id.industry_format_ll).performClick();
        ListView industries = lastPopup().findViewById(R.id.popup_lv);
        waitUntil(() -> industries.getAdapter().getCount() == 2);
        // Position 1 is the second of the two industries; the id is passed equal to the position
        // and the row view as null, because only the list's click listener is exercised.
        industries.performItemClick(null, 1, 1);
        assertEquals("水果生鲜", ((TextView) fragment.getView().findViewById(R.id.industry_format_tv)).getText().toString());
        start.performClick();
        // Starting the import first asks for confirmation; pressing the dialog's positive button
        // is what sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        waitUntil(() -> "导入成功，新增4个商品分类".equals(ShadowToast.getTextOfLatestToast()));
        // The result is checked in server state: the picked template left one category with two
        // children and another at top level, parentId 0.
        CategoryState.Category fruit = category("水果");
        assertEquals(2, server.state.categories.children(fruit).size());
        assertEquals(0, category("蔬菜").parentId);
    }

    @Test
    public void aShopThatHasImportedGetsTheDisabledButtonAndTheServersMessage() {
        // Seeding the imported map with the first seller's id before logIn makes the fragment's
        // first query find an earlier import.
        server.state.goods.imported.put(server.state.sellers.get(0).id, "1");
        logIn();
        ImportFormatFragment fragment = show();
        // The message view is looked up on the latest dialog, so the wait covers the dialog being
        // created, shown and holding its message view.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage) != null);
        assertEquals("您已导入过行业模板：便利超市",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString());
        Button start = fragment.getView().findViewById(R.id.immediately_import_btn);
        assertFalse(start.isEnabled());
        assertEquals(fragment.getString(R.string.has_import), start.getText().toString());
    }

    /**
     * Adds the fragment to a fresh activity's content view with commitNow, so its view exists on
     * return; the visible hint is set before adding.
     */
    private static ImportFormatFragment show() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImportFormatFragment fragment = new ImportFormatFragment();
        fragment.setUserVisibleHint(true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertTrue(fragment.isAdded());
        return fragment;
    }

    /**
     * Searches the server categories by name and returns the first match; a missing name fails the
     * test with that name as the message.
     */
    private CategoryState.Category category(String name) {
        for (CategoryState.Category category : server.state.categories.categories) {
            if (category.name.equals(name)) {
                return category;
            }
        }
        throw new AssertionError(name);
    }
}
