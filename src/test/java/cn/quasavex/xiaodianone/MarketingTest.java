/*
 * These tests check the marketing screen's two tabs and the tiles on each one. `open` logs in and
 * builds the screen. `tiles` finds the fragment of the given class among the attached fragments
 * and waits for its grid to lay out. `tap` clicks one tile and returns the class name of any
 * activity that click started, or null if it started none. Tab selection is checked through each
 * tab label's current text colour.
 */
package cn.quasavex.xiaodianone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mitevel.xiaodian.activity.MarketingCampaignActivity;
import com.mitevel.xiaodian.fragment.MarketFragment;
import com.mitevel.xiaodian.fragment.ReportFromFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.quasavex.xiaodianone.activity.CloudMallActivity;

/** Marketing: the campaign and report tabs, and the tiles that open their screens. */
public class MarketingTest extends StandInCase {

    private MarketingCampaignActivity open() {
        logIn();
        return Robolectric.buildActivity(MarketingCampaignActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MarketingCampaignActivity.class)).setup().get();
    }

    /**
     * Only attached fragments are searched, so the report fragment is looked up after its tab has
     * been clicked; a page that is not attached fails the test with its class name.
     */
    private static RecyclerView tiles(MarketingCampaignActivity screen, Class<? extends Fragment> page) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                RecyclerView grid = fragment.getView().findViewById(R.id.grid_recyc);
                waitUntil(() -> grid.getChildCount() > 0);
                return grid;
            }
        }
        throw new AssertionError(page.getSimpleName() + " not shown");
    }

    private static String tap(MarketingCampaignActivity screen, RecyclerView grid, int tile) {
        // `findViewHolderForAdapterPosition` only returns holders for tiles that are laid out, so
        // the tile must be within the grid's drawn area.
        grid.findViewHolderForAdapterPosition(tile).itemView.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // A tile that starts nothing yields null instead of throwing.
        return next == null ? null : next.getComponent().getClassName();
    }

    private static int colour(MarketingCampaignActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void tabsSwitchPagesAndFollowSwipes() {
        MarketingCampaignActivity screen = open();
        ViewPager pager = screen.findViewById(R.id.viewPager);
        int selected = ContextCompat.getColor(screen, R.color.color_ff0004);
        assertEquals(selected, colour(screen, R.id.tv01));
        screen.findViewById(R.id.tv02).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(selected, colour(screen, R.id.tv02));
        // Setting the pager directly acts as a swipe, and the tab colours must follow it.
        pager.setCurrentItem(0);
        assertEquals(selected, colour(screen, R.id.tv01));
        assertEquals(ContextCompat.getColor(screen, R.color.color_ffffff), colour(screen, R.id.tv02));
    }

    @Test
    public void campaignAndReportTilesOpenTheirScreens() {
        MarketingCampaignActivity screen = open();
        RecyclerView campaigns = tiles(screen, MarketFragment.class);
        // Of the five campaign tiles, tile 0 opens the cloud mall, tile 3 opens another marketing
        // screen, and tile 1 starts nothing.
        assertEquals(5, campaigns.getAdapter().getItemCount());
        assertEquals(CloudMallActivity.class.getName(), tap(screen, campaigns, 0));
        assertEquals(MarketingCampaignActivity.class.getName(), tap(screen, campaigns, 3));
        assertNull(tap(screen, campaigns, 1));
        screen.findViewById(R.id.tv02).performClick();
        RecyclerView reports = tiles(screen, ReportFromFragment.class);
        assertEquals(3, reports.getAdapter().getItemCount());
        assertEquals(CloudMallActivity.class.getName(), tap(screen, reports, 0));
    }
}
