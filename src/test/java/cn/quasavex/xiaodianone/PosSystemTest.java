/*
 * Checks the cashier dashboard's figures per period and its tiles. The static open() is shared
 * with OfflineSaleTest and PurchaseTest. It creates the activity, waits for a sales total of 0.00,
 * then starts and resumes it and waits until the latest dialog has closed. Callers must log in
 * first. The tests switch between the 7-day and 30-day buttons, leave and come back, check each
 * tile's target, and check the error toast when the seller is unknown.
 */
package cn.quasavex.xiaodianone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.mitevel.xiaodian.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.quasavex.xiaodianone.activity.OfflineSaleActivity;
import cn.quasavex.xiaodianone.activity.PickUpNotesActivity;
import cn.quasavex.xiaodianone.activity.PosSystemActivity;
import cn.quasavex.xiaodianone.activity.PurchaseActivity;
import cn.quasavex.xiaodianone.activity.PurchaseReportActivity;
import cn.quasavex.xiaodianone.activity.SellReportActivity;
import cn.quasavex.xiaodianone.activity.StockActivity;
import cn.quasavex.xiaodianone.activity.StockStreamActivity;

/** The cashier dashboard (PosSystemActivity): the figures per period the stand-in computes, and its tiles. */
public class PosSystemTest extends StandInCase {

    /**
     * Only the sales total is awaited. The other figures are read right after it, on the
     * expectation that they update in the same pass.
     */
    private static void waitForFigures(Activity pos, String salesMoney) {
        waitUntil(() -> text(pos, R.id.tv_activity_pos_sa_summoney).equals(salesMoney));
    }

    /**
     * Only create() runs before the wait. The 0.00 figure must therefore appear before start and
     * resume, and the dialog check after resume waits for what those steps show.
     */
    static ActivityController<PosSystemActivity> open(Intent intent) {
        ActivityController<PosSystemActivity> controller = Robolectric.buildActivity(PosSystemActivity.class, intent).create();
        waitForFigures(controller.get(), "0.00");
        controller.start().resume();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return controller;
    }

    @Test
    public void homeGridTileShowsTodaysAndTheLastDaysFigures() {
        // logIn() returns the intent MainActivity is built from.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn()).setup().get();
        RecyclerView grid = main.findViewById(R.id.grid_recyc);
        // The grid fills asynchronously. The tile at index 5 must open PosSystemActivity.
        waitUntil(() -> grid.getChildCount() >= 6);
        grid.getChildAt(5).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PosSystemActivity.class.getName(), next.getComponent().getClassName());
        PosSystemActivity pos = open(next).get();
        // Today's figures are zero. The 7-day button must show sales of 24.00 over 1 sale and
        // purchases of 200.00 over 1, and the 30-day button sales of 58.00 over 2.
        assertEquals("0", text(pos, R.id.tv_activity_sa_sumnum));
        assertEquals("0.00", text(pos, R.id.tv_activity_pos_pa_summoney));
        pos.findViewById(R.id.rb7_activity_pos_system).performClick();
        waitForFigures(pos, "24.00");
        assertEquals("1", text(pos, R.id.tv_activity_sa_sumnum));
        assertEquals("200.00", text(pos, R.id.tv_activity_pos_pa_summoney));
        assertEquals("1", text(pos, R.id.tv_activity_pos_pa_sumnum));
        pos.findViewById(R.id.rb30_activity_pos_system).performClick();
        waitForFigures(pos, "58.00");
        assertEquals("2", text(pos, R.id.tv_activity_sa_sumnum));
    }

    @Test
    public void comingBackFromATileKeepsTheChosenPeriodsFigures() {
        logIn();
        ActivityController<PosSystemActivity> controller = open(null);
        PosSystemActivity pos = controller.get();
        pos.findViewById(R.id.rb7_activity_pos_system).performClick();
        waitForFigures(pos, "24.00");
        pos.findViewById(R.id.ll_activity_pos_system_sale_statement).performClick();
        // Clicking a tile and then running the full lifecycle acts out leaving for that screen and
        // coming back. The 7-day total must still read 24.00 rather than today's 0.00.
        controller.pause().stop().restart().start().resume();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("24.00", text(pos, R.id.tv_activity_pos_sa_summoney));
    }

    @Test
    public void tilesOpenTheirScreens() {
        logIn();
        PosSystemActivity pos = Robolectric.buildActivity(PosSystemActivity.class).setup().get();
        // Tiles and screens are parallel arrays. Each getNextStartedActivity call takes only the
        // launch from the click just made.
        int[] tiles = {R.id.ll_activity_pos_system_downline_sale, R.id.ll_activity_pos_system_Purchase,
                R.id.ll_activity_pos_system_sale_statement, R.id.ll_activity_pos_system_Purchase_statement,
                R.id.ll_activity_pos_stock_reconciliation, R.id.ll_activity_pos_system_capital,
                R.id.ll_activity_pos_system_Withdraw};
        Class<?>[] screens = {OfflineSaleActivity.class, PurchaseActivity.class, SellReportActivity.class,
                PurchaseReportActivity.class, StockActivity.class, StockStreamActivity.class, PickUpNotesActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            pos.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(pos).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aShopTheServerDoesNotKnowGetsServerError() {
        logIn();
        // With no sellers, server.state cannot match the logged-in shop, and the dashboard must
        // show the server-error toast.
        server.state.sellers.clear();
        Robolectric.buildActivity(PosSystemActivity.class).setup();
        waitUntil(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast()));
    }
}
