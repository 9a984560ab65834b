/*
 * These tests check the date range on the own-goods and cloud-goods statistics screens, and the
 * "more" popup that switches between them and the visitor screen. `pickRange` opens the date
 * picker and confirms the selection it offers. The test then reads the begin and end date texts
 * and compares them with `day`, which formats today plus an offset with no zero padding. `choose`
 * picks a popup item and returns the class name of the activity that gets started. Both helpers
 * take the popup from `lastPopup` in `GoodsSelfAddTest`.
 */
package cn.quasavex.xiaodianone;

import static cn.quasavex.xiaodianone.GoodsSelfAddTest.lastPopup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mitevel.xiaodian.activity.CloudGoodsStatisticsActivity;
import com.mitevel.xiaodian.activity.SelfGoodsStatisticsActivity;
import com.mitevel.xiaodian.activity.VisitorNumActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;

/** Goods statistics: the date range picked on both screens, and the switch between them and the visitor figures. */
public class GoodsStatisticsTest extends StandInCase {

    @Test
    public void theOwnGoodsScreenShowsTheLast30DaysAndThePickedRange() {
        logIn();
        SelfGoodsStatisticsActivity activity = open(SelfGoodsStatisticsActivity.class);
        assertEquals(day(0), text(activity, R.id.tv_end_date));
        // The own-goods screen shows a range running from 30 days back to today before anything is
        // picked.
        assertEquals(day(-30), text(activity, R.id.tv_begin_date));
        pickRange(activity);
        assertEquals(day(-30) + "," + day(0), text(activity, R.id.tv_begin_date) + "," + text(activity, R.id.tv_end_date));
    }

    @Test
    public void theCloudGoodsScreenShowsThePickedRange() {
        logIn();
        CloudGoodsStatisticsActivity activity = open(CloudGoodsStatisticsActivity.class);
        ((TextView) activity.findViewById(R.id.tv_begin_date)).setText("");
        pickRange(activity);
        assertEquals(day(-30), text(activity, R.id.tv_begin_date));
        assertEquals(day(0), text(activity, R.id.tv_end_date));
    }

    @Test
    public void theMoreMenuSwitchesBetweenTheStatisticsScreens() {
        logIn();
        SelfGoodsStatisticsActivity self = open(SelfGoodsStatisticsActivity.class);
        assertEquals(CloudGoodsStatisticsActivity.class.getName(), choose(self, R.id.tv_cloud_goods_popuwindow));
        // Switching away from the own-goods screen also finishes it.
        assertTrue(self.isFinishing());
        CloudGoodsStatisticsActivity cloud = open(CloudGoodsStatisticsActivity.class);
        assertEquals(SelfGoodsStatisticsActivity.class.getName(), choose(cloud, R.id.tv_self_goods_popuwindow));
        CloudGoodsStatisticsActivity again = open(CloudGoodsStatisticsActivity.class);
        assertEquals(VisitorNumActivity.class.getName(), choose(again, R.id.tv_visitor_popuwindow));
    }

    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static void pickRange(Activity activity) {
        activity.findViewById(R.id.ll_date_visitor).performClick();
        ArrayList<View> confirm = new ArrayList<>();
        lastPopup().findViewsWithText(confirm, "确定", View.FIND_VIEWS_WITH_TEXT);
        confirm.get(0).performClick();
        // On a screen whose begin date is already filled, this wait returns at once.
        waitUntil(() -> !text(activity, R.id.tv_begin_date).isEmpty());
    }

    private static String choose(Activity activity, int item) {
        activity.findViewById(R.id.more).performClick();
        lastPopup().findViewById(item).performClick();
        // This consumes the started intent, so each `choose` call sees only the activity that its
        // own click started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String day(int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, offset);
        // `Calendar.MONTH` counts from 0, hence the +1. `add` carries across month and year ends,
        // so an offset of -30 yields a valid earlier date.
        return day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH);
    }
}
