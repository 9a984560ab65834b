/*
 * Checks the order screens: online orders and refunds listed per tab, paging, and the seller's
 * note on an order. open() logs in and builds OrderManagerActivity. page() returns the view of the
 * fragment of a given class, and rows() waits until that fragment's list reaches a count. row()
 * reads one text line from a newly made row, and select() switches a tab. order() adds an order
 * for the first seller in server.state and sets its status and refund. The note tests follow the
 * editor launch, the save on the server and the result handed back to the list.
 */
package cn.quasavex.xiaodianone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevel.xiaodian.activity.MultiLineEditActivity;
import com.mitevel.xiaodian.activity.OrderManagerActivity;
import com.mitevel.xiaodian.fragment.OnlineOrderFragment;
import com.mitevel.xiaodian.fragment.RefoundSaleFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.ShopInfoState;

/** Orders: the online orders and refunds the server holds per tab, ten a page, and the seller's note on an order. */
public class OrderManagerTest extends StandInCase {

    private OrderManagerActivity open() {
        logIn();
        return Robolectric.buildActivity(OrderManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderManagerActivity.class)).setup().get();
    }

    /**
     * Throwing AssertionError makes a missing fragment fail the test with the fragment's name.
     */
    private static View page(OrderManagerActivity screen, Class<? extends Fragment> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == type) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static ListView rows(View page, int count) {
        ListView list = page.findViewById(R.id.order_lv);
        // Loading is asynchronous, so each read waits on the count. Tab switches reload the same
        // ListView, which is why the tests keep using the list returned earlier.
        waitUntil(() -> list.getAdapter().getCount() == count);
        return list;
    }

    private static String row(ListView list, int position, int line) {
        // Passing a null convertView makes the adapter build a fresh row from its current data.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(line)).getText().toString();
    }

    private static void select(View page, int tab) {
        ((TabLayout) page.findViewById(R.id.order_tab)).getTabAt(tab).select();
    }

    private ShopInfoState.Order order(String day, double amount, int status, int refund) {
        ShopInfoState.Order order = server.state.shop.addOrder(server.state, server.state.sellers.get(0).id, day, amount);
        order.status = status;
        order.refund = refund;
        return order;
    }

    @Test
    public void eachOnlineTabListsItsOrdersNewestFirst() {
        View online = page(open(), OnlineOrderFragment.class);
        // The default tab lists the three orders the server starts with. Orders.get(1) is the
        // newest, shown first, and text2 holds its create time, four spaces and the amount, here
        // ￥14.50.
        ListView list = rows(online, 3);
        assertEquals(7, ((TabLayout) online.findViewById(R.id.order_tab)).getTabCount());
        ShopInfoState.Order newest = server.state.shop.orders.get(1);
        assertEquals("订单号：" + newest.orderNo, row(list, 0, android.R.id.text1));
        assertEquals(newest.createTime + "    ￥14.50", row(list, 0, android.R.id.text2));
        // The AWAITING_SHIPMENT constant is used directly as the tab index. Only orders.get(0)
        // must appear there, with ￥25.50, and tab 6 must show the empty view.
        select(online, ShopInfoState.AWAITING_SHIPMENT);
        rows(online, 1);
        assertEquals(server.state.shop.orders.get(0).createTime + "    ￥25.50", row(list, 0, android.R.id.text2));
        select(online, 6);
        rows(online, 0);
        assertEquals(View.VISIBLE, online.findViewById(R.id.order_empty_tv).getVisibility());
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() {
        // Twelve completed orders with amounts 1 to 12 are added to the three already there, 15 in
        // all. The first page holds 10, and reaching the end must add the remaining 5.
        for (int i = 1; i <= 12; i++) {
            order("2025-03-" + (10 + i), i, ShopInfoState.COMPLETED, ShopInfoState.NO_REFUND);
        }
        View online = page(open(), OnlineOrderFragment.class);
        ListView list = rows(online, 10);
        // The selection moves to the last loaded row, and the main looper is idled so the list
        // lays out. Robolectric produces no real scroll events, so the fragment's scroll listener
        // is called by hand with SCROLL_STATE_IDLE.
        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        rows(online, 15);
        // Row 14 is the last of the 15 rows, and its time starting 2020-01-01 must be the oldest,
        // which confirms newest-first order across both pages.
        assertEquals("2020-01-01", row(list, 14, android.R.id.text2).substring(0, 10));
    }

    @Test
    public void refundTabsListRefundsInProgressAndFinished() {
        // One order is shipped and still refunding, and the other is closed and refunded. tv02
        // switches to the refund fragment, whose tab 0 must list only the first order and tab 1
        // only the second.
        ShopInfoState.Order refunding = order("2025-05-01", 30, ShopInfoState.SHIPPED, ShopInfoState.REFUNDING);
        ShopInfoState.Order refunded = order("2025-04-01", 20, ShopInfoState.CLOSED, ShopInfoState.REFUNDED);
        OrderManagerActivity screen = open();
        screen.findViewById(R.id.tv02).performClick();
        View refunds = page(screen, RefoundSaleFragment.class);
        ListView list = rows(refunds, 1);
        assertEquals("订单号：" + refunding.orderNo, row(list, 0, android.R.id.text1));
        select(refunds, 1);
        // Both tabs hold one row, so the count alone cannot show that tab 1 has loaded. The order
        // number is checked as well.
        waitUntil(() -> list.getAdapter().getCount() == 1 && row(list, 0, android.R.id.text1).equals("订单号：" + refunded.orderNo));
    }

    @Test
    public void theSellersNoteIsSavedThroughTheEditor() {
        OrderManagerActivity screen = open();
        ListView list = rows(page(screen, OnlineOrderFragment.class), 3);
        // Clicking row 0, which is orders.get(1), must launch MultiLineEditActivity for a result
        // with that order's id as the order_id extra.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MultiLineEditActivity.class.getName(), request.intent.getComponent().getClassName());
        ShopInfoState.Order order = server.state.shop.orders.get(1);
        assertEquals(String.valueOf(order.id), request.intent.getStringExtra("order_id"));
        MultiLineEditActivity editor = Robolectric.buildActivity(MultiLineEditActivity.class, request.intent).setup().get();
        type(editor, R.id.multi_msg_edittext, "周末发顺丰");
        editor.findViewById(R.id.right).performClick();
        waitUntil(editor::isFinishing);
        assertEquals("周末发顺丰", order.sellerNote);
        // receiveResult hands the editor's result back to the screen. The loop then clicks the row
        // until its next launch carries the new note as content, which shows the list picked up
        // the saved note. Each pass removes one recorded launch from the queue.
        shadowOf(screen).receiveResult(request.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        waitUntil(() -> {
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            return "周末发顺丰".equals(shadowOf(screen).getNextStartedActivityForResult().intent.getStringExtra("content"));
        });
    }

    @Test
    public void aNoteOnAnOrderTheServerNoLongerHoldsShowsItsMessage() {
        OrderManagerActivity screen = open();
        ListView list = rows(page(screen, OnlineOrderFragment.class), 3);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Orders are cleared after the editor's intent was captured, so the save names an order
        // the server no longer has. The editor must show the server's message and stay open.
        server.state.shop.orders.clear();
        Activity editor = Robolectric.buildActivity(MultiLineEditActivity.class, request).setup().get();
        type(editor, R.id.multi_msg_edittext, "加急");
        editor.findViewById(R.id.right).performClick();
        waitUntil(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editor.isFinishing());
    }
}
