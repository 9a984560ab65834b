/*
 * These tests check how the low-stock warning value is loaded, saved and refused on two screens.
 * They wait until each screen shows the seeded value 5, type a new value and click save, then
 * compare the dialog or toast with `server.state.goods.alarm` for the first seller. Zero is
 * refused on `InventorySetActivity` but accepted on `KuCunAlertActivity`.
 */
package cn.quasavex.xiaodianone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.mitevel.xiaodian.activity.InventorySetActivity;
import com.mitevel.xiaodian.activity.KuCunAlertActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The low-stock warning value: InventorySetActivity and the old KuCunAlertActivity. */
public class GoodsStockTest extends StandInCase {

    @Test
    public void theWarningValueIsShownAndSaved() {
        logIn();
        InventorySetActivity activity = Robolectric.buildActivity(InventorySetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InventorySetActivity.class)).setup().get();
        // The field is filled asynchronously from the server, so typing before it shows 5 could be
        // overwritten.
        waitUntil(() -> "5".equals(text(activity, R.id.warning_num_et)));
        type(activity, R.id.warning_num_et, "20");
        activity.findViewById(R.id.save_btn).performClick();
        waitUntil(activity::isFinishing);
        // Saving ends by finishing the screen, and the new value is stored for the first seller.
        assertEquals(20, server.state.goods.alarm(server.state.sellers.get(0).id));
    }

    @Test
    public void aWarningValueOfZeroOrTooLongIsRefusedAndNotSent() {
        logIn();
        InventorySetActivity activity = Robolectric.buildActivity(InventorySetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InventorySetActivity.class)).setup().get();
        waitUntil(() -> "5".equals(text(activity, R.id.warning_num_et)));
        // Eleven digits is larger than `Integer.MAX_VALUE` (2147483647), and this screen answers
        // it with a toast rather than a dialog.
        type(activity, R.id.warning_num_et, "99999999999");
        activity.findViewById(R.id.save_btn).performClick();
        assertEquals("请输入数值", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.warning_num_et, "0");
        activity.findViewById(R.id.save_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("预警数量不能为负数", ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        assertFalse(activity.isFinishing());
        // Neither refused value reached the server, so the seeded 5 is unchanged.
        assertEquals(5, server.state.goods.alarm(server.state.sellers.get(0).id));
    }

    @Test
    public void theOldStockAlertShowsSavesAndRefusesANegativeValue() {
        logIn();
        KuCunAlertActivity activity = Robolectric.buildActivity(KuCunAlertActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KuCunAlertActivity.class)).setup().get();
        waitUntil(() -> "5".equals(text(activity, R.id.et_set_num)));
        // A negative value is refused with the same dialog message this screen's test checks.
        type(activity, R.id.et_set_num, "-2");
        activity.findViewById(R.id.btn_save_num).performClick();
        assertEquals("预警数量不能为负数",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString());
        type(activity, R.id.et_set_num, "0");
        activity.findViewById(R.id.btn_save_num).performClick();
        waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // On this screen zero is stored.
        assertEquals(0, server.state.goods.alarm(server.state.sellers.get(0).id));
    }
}
