/*
 * Opens GoodsManageActivity after logIn and checks it against server state. The first test expects
 * the pager to start on page 1, with the shelf-state radio buttons and the list filled from the
 * seeded goods. The second switches tabs and follows the manage button into SortManagerActivity.
 */
package cn.quasavex.xiaodianone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.mitevel.xiaodian.activity.GoodsManageActivity;
import com.mitevel.xiaodian.activity.SortManagerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Goods management: its tabs, the own-goods page with its counts, and the manage button. */
public class GoodsManageTest extends StandInCase {

    @Test
    public void opensOnOwnGoodsWithTheCountsPerShelfState() {
        logIn();
        GoodsManageActivity activity = open();
        // Page 1 of the pager is the own-goods page; tab 0, checked further down, is the cloud
        // tab.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.top_fragment_vp)).getCurrentItem());
        RadioButton up = activity.findViewById(R.id.rb_up_myshop);
        waitUntil(() -> up.getText().toString().equals("已上架 3"));
        assertEquals("已下架 1", ((RadioButton) activity.findViewById(R.id.rb_down_myshop)).getText().toString());
        assertEquals("库存不足 1", ((RadioButton) activity.findViewById(R.id.rb_max_myshop)).getText().toString());
        ListView list = activity.findViewById(R.id.lv_upjia);
        // The adapter is null until the load sets it, so the wait checks it first; the expected
        // count is the three on-shelf goods plus two more entries.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3 + 2);
    }

    @Test
    public void theManageButtonShowsOnTheCategoryTabAndOpensTheCategoryManager() {
        logIn();
        GoodsManageActivity activity = open();
        View manage = activity.findViewById(R.id.right);
        // INVISIBLE keeps the button's space while it is hidden; it only becomes visible once the
        // third tab is selected.
        assertEquals(View.INVISIBLE, manage.getVisibility());
        TabLayout tabs = activity.findViewById(R.id.top_tab);
        assertEquals("云商品", tabs.getTabAt(0).getText());
        tabs.getTabAt(2).select();
        assertEquals(View.VISIBLE, manage.getVisibility());
        // getNextStartedActivity pops the intent this click queued, so the class check reads
        // exactly what the manage button started.
        manage.performClick();
        assertEquals(SortManagerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * setup runs create, start and resume and makes the activity visible, so its views are laid
     * out on return.
     */
    private static GoodsManageActivity open() {
        return Robolectric.buildActivity(GoodsManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsManageActivity.class)).setup().get();
    }
}
