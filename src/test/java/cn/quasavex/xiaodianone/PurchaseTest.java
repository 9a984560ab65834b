/*
 * Checks the purchase screen, reusing OfflineSaleTest's pick() and line() helpers for choosing
 * goods and reading lines. Before each test it logs in, gives BaseApplication.purchaseSaveList a
 * new empty list and sets the first goods' stock to 30. The tests follow a purchase dated three
 * days back into the 7-day dashboard figures and show that line totals follow cost and quantity
 * with no stock cap. They also cover adding goods by typing a code into CaptureActivity, and the
 * refusals, both on the screen and from the server.
 */
package cn.quasavex.xiaodianone;

import static cn.quasavex.xiaodianone.OfflineSaleTest.line;
import static cn.quasavex.xiaodianone.OfflineSaleTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;

import cn.quasavex.xiaodianone.activity.CaptureActivity;
import cn.quasavex.xiaodianone.activity.PosSystemActivity;
import cn.quasavex.xiaodianone.activity.PurchaseActivity;
import cn.quasavex.xiaodianone.activity.SelectGoodsActivity;
import standin.GoodsState;
import standin.PosState;

/** Purchase (PurchaseActivity with PurchaseAdapter): goods picked or scanned, cost and quantity, date, saved. */
public class PurchaseTest extends StandInCase {
    private GoodsState.Goods goods;

    @Before
    public void openPurchase() {
        logIn();
        // The list is static, so replacing it keeps lines from an earlier test out of this one.
        BaseApplication.purchaseSaveList = new ArrayList<>();
        goods = server.state.goods.ofSeller(server.state.sellers.get(0).id, false).get(0);
        goods.storeNums = 30;
    }

    @Test
    public void purchaseOnAPickedDateRaisesTheStockAndShowsInTheSevenDayFigures() {
        ActivityController<PosSystemActivity> dashboard = PosSystemTest.open(null);
        dashboard.get().findViewById(R.id.ll_activity_pos_system_Purchase).performClick();
        ActivityController<PurchaseActivity> purchase = Robolectric.buildActivity(PurchaseActivity.class,
                shadowOf(dashboard.get()).getNextStartedActivity()).setup();
        pick(purchase, R.id.ll_purchase_choose, goods.name);
        // The picked line starts at 1, and one add makes 2. At a cost of 9.5 that gives 19.00, and
        // saving raises the stock from 30 to 32.
        line(purchase.get(), 0).findViewById(R.id.btn_add).performClick();
        ((EditText) line(purchase.get(), 0).findViewById(R.id.edit_text_price)).setText("9.5");
        assertEquals("19.00", text(purchase.get(), R.id.money_sum));
        purchase.get().findViewById(R.id.purchase_date).performClick();
        // The date picker is a fragment under DATEPICKER_TAG. The test waits until it is attached
        // before driving it.
        waitUntil(() -> purchase.get().getSupportFragmentManager().findFragmentByTag(PurchaseActivity.DATEPICKER_TAG) != null);
        DatePickerDialog picker = (DatePickerDialog) purchase.get().getSupportFragmentManager()
                .findFragmentByTag(PurchaseActivity.DATEPICKER_TAG);
        LocalDate day = LocalDate.now().minusDays(3);
        // The picker takes the month zero-based, so 1 is subtracted. The shown text uses unpadded
        // numbers, so March appears as 3 after being passed as 2.
        picker.onDayOfMonthSelected(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getDialog().findViewById(com.fourmob.datetimepicker.R.id.done).performClick();
        assertEquals(day.getYear() + "/" + day.getMonthValue() + "/" + day.getDayOfMonth(),
                text(purchase.get(), R.id.purchase_date));
        type(purchase.get(), R.id.ed_supply_business, "光明乳业");
        purchase.get().findViewById(R.id.btn_offline_business_save).performClick();
        waitUntil(() -> purchase.get().isFinishing());
        assertEquals("保存商品成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(32, goods.storeNums);
        // The last purchase record is the one just saved, and it must carry the picked day and the
        // supplier.
        PosState.Record saved = server.state.pos.purchases.get(server.state.pos.purchases.size() - 1);
        assertEquals(day, saved.day);
        assertEquals("光明乳业", saved.supplier);
        dashboard.get().findViewById(R.id.rb7_activity_pos_system).performClick();
        // The 7-day figures the server starts with show 200.00 over one purchase. Adding this
        // 19.00 purchase gives 219.00 over 2.
        waitUntil(() -> text(dashboard.get(), R.id.tv_activity_pos_pa_summoney).equals("219.00"));
        assertEquals("2", text(dashboard.get(), R.id.tv_activity_pos_pa_sumnum));
    }

    @Test
    public void linesFollowCostAndQuantityWithoutAStockLimit() {
        // A stock of 1 must not cap purchases. The line goes 1, then 4 after three adds, then 3
        // after one reduce, so 3 × 2.5 = 7.50. Picking the same goods again adds one at the edited
        // cost, giving 4 × 2.5 = 10.00, and deleting the line leaves 0.00.
        goods.storeNums = 1;
        ActivityController<PurchaseActivity> purchase = Robolectric.buildActivity(PurchaseActivity.class).setup();
        pick(purchase, R.id.ll_purchase_choose, goods.name);
        ((EditText) line(purchase.get(), 0).findViewById(R.id.edit_text_price)).setText("2.5");
        for (int i = 0; i < 3; i++) {
            line(purchase.get(), 0).findViewById(R.id.btn_add).performClick();
        }
        line(purchase.get(), 0).findViewById(R.id.btn_reduce).performClick();
        assertEquals("7.50", text(purchase.get(), R.id.money_sum));
        pick(purchase, R.id.ll_purchase_choose, goods.name);
        assertEquals("10.00", text(purchase.get(), R.id.money_sum));
        line(purchase.get(), 0).findViewById(R.id.btn_del).performClick();
        assertEquals("0.00", text(purchase.get(), R.id.money_sum));
    }

    /**
     * The code is typed into capture_code_et and confirmed, so no camera is involved. The capture
     * screen is returned so the caller can check whether it finished.
     */
    private static CaptureActivity scan(ActivityController<PurchaseActivity> purchase, String code) {
        purchase.get().findViewById(R.id.lly_zxing).performClick();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                shadowOf(purchase.get()).getNextStartedActivity()).setup().get();
        type(capture, R.id.capture_code_et, code);
        capture.findViewById(R.id.capture_ok_btn).performClick();
        return capture;
    }

    @Test
    public void scanningACodeAddsTheGoodsAndScanningItAgainAddsOneMore() {
        ActivityController<PurchaseActivity> purchase = Robolectric.buildActivity(PurchaseActivity.class).setup();
        // Scanning the same code twice must give one line with quantity 2. The pause and resume
        // let the purchase screen show the lines it has gathered.
        for (int i = 0; i < 2; i++) {
            CaptureActivity capture = scan(purchase, goods.code);
            waitUntil(capture::isFinishing);
        }
        purchase.pause().resume();
        assertEquals("2", ((TextView) line(purchase.get(), 0).findViewById(R.id.btn_number)).getText().toString());
        // The toast assertion expects no goods to carry this code, so the capture screen must stay
        // open.
        CaptureActivity capture = scan(purchase, "0000");
        waitUntil(() -> "没有找到该商品".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(capture.isFinishing());
    }

    @Test
    public void refusesALongSupplierAnEmptyListATotalOutOfRangeOrNotANumberAndWhatTheServerRefuses() {
        int recorded = server.state.pos.purchases.size();
        ActivityController<PurchaseActivity> purchase = Robolectric.buildActivity(PurchaseActivity.class).setup();
        // A supplier name longer than the limit named in the toast is refused before the empty
        // list is checked, which is why this refusal comes first.
        type(purchase.get(), R.id.ed_supply_business, "供应商的名字一共有二十一个字符长长长长长长长");
        purchase.get().findViewById(R.id.btn_offline_business_save).performClick();
        assertEquals("供应商的名字不能大于20个字符！", ShadowToast.getTextOfLatestToast());
        // With the supplier cleared, the next refusal must be the empty goods list.
        type(purchase.get(), R.id.ed_supply_business, "");
        purchase.get().findViewById(R.id.btn_offline_business_save).performClick();
        assertEquals("请选择商品！", ShadowToast.getTextOfLatestToast());
        pick(purchase, R.id.ll_purchase_choose, goods.name);
        // An amount above the range and a lone dot that is not a number must both give the same
        // range toast.
        for (String total : new String[] {"1000001", "."}) {
            type(purchase.get(), R.id.money_get, total);
            purchase.get().findViewById(R.id.btn_offline_business_save).performClick();
            assertEquals("您输入的合计金额必须在0~999999之间！", ShadowToast.getTextOfLatestToast());
        }
        type(purchase.get(), R.id.money_get, "10");
        // The goods is marked deleted after being picked, so only the server can refuse it. The
        // screen stays open and no purchase is recorded.
        goods.shelf = GoodsState.DELETED;
        purchase.get().findViewById(R.id.btn_offline_business_save).performClick();
        waitUntil(() -> "保存商品失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(purchase.get().isFinishing());
        assertEquals(recorded, server.state.pos.purchases.size());
    }

    @Test
    public void addingWithNothingCheckedSaysSoAndStays() {
        // The search loads the goods list, but nothing is checked before btn_add. The selection
        // screen must refuse with a toast and stay open.
        ActivityController<PurchaseActivity> purchase = Robolectric.buildActivity(PurchaseActivity.class).setup();
        purchase.get().findViewById(R.id.ll_purchase_choose).performClick();
        SelectGoodsActivity select = Robolectric.buildActivity(SelectGoodsActivity.class,
                shadowOf(purchase.get()).getNextStartedActivity()).setup().get();
        select.findViewById(R.id.btn_search).performClick();
        waitUntil(() -> ((ListView) select.findViewById(R.id.goods_listview)).getAdapter() != null);
        select.findViewById(R.id.btn_add).performClick();
        assertEquals("您还没有选中商品！", ShadowToast.getTextOfLatestToast());
        assertFalse(select.isFinishing());
    }
}
