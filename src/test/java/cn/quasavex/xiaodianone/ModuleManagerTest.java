/*
 * Checks the manager of the shop's front-page modules. open() follows the app's own path: it
 * clicks the module row on ShopSettingsActivity, checks the launch used request code 222, builds
 * ModuleManagerActivity from the captured intent and waits for three modules. One test drags,
 * hides a module, saves, and then reads the modules back from server.state in stored order. The
 * other test checks the launch target and request code of each row's settings button.
 */
package cn.quasavex.xiaodianone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mitevel.xiaodian.activity.AllGoodsSetActivity;
import com.mitevel.xiaodian.activity.CloundSetActivity;
import com.mitevel.xiaodian.activity.ModuleManagerActivity;
import com.mitevel.xiaodian.activity.RecommendSetActivity;
import com.mitevel.xiaodian.activity.ShopSettingsActivity;
import com.mitevel.xiaodian.adapter.DragRecyclerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import standin.CategoryState;

/** The shop's front-page modules (ModuleManagerActivity): their order, visibility and the way to their settings. */
public class ModuleManagerTest extends StandInCase {

    private ModuleManagerActivity open() {
        logIn();
        ShopSettingsActivity settings = Robolectric.buildActivity(ShopSettingsActivity.class, new Intent()).setup().get();
        settings.findViewById(R.id.module_manage_ll).performClick();
        // Robolectric only records the launch and does not run it, so the next screen is built by
        // hand from the recorded intent.
        ShadowActivity.IntentForResult next = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(222, next.requestCode);
        ModuleManagerActivity screen = Robolectric.buildActivity(ModuleManagerActivity.class, next.intent).setup().get();
        RecyclerView recycler = screen.findViewById(R.id.drag_recyc);
        waitUntil(() -> recycler.getAdapter().getItemCount() == 3);
        return screen;
    }

    /**
     * Binds a new holder at the position, the same way as the custom-sort test. Clicking a view
     * inside it fires the listeners set at bind time.
     */
    private static View row(Activity screen, int position) {
        RecyclerView recycler = screen.findViewById(R.id.drag_recyc);
        RecyclerView.Adapter adapter = recycler.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void savesTheOrderDraggedToAndAModuleHidden() {
        ModuleManagerActivity screen = open();
        assertEquals("推荐商品", ((TextView) row(screen, 0).findViewById(R.id.module_name_tv)).getText().toString());
        RecyclerView recycler = screen.findViewById(R.id.drag_recyc);
        ((DragRecyclerAdapter) recycler.getAdapter()).onMove(0, 1);
        // After onMove(0, 1) the recommended module has moved to row 1 and the cloud module is in
        // row 0. Clicking show_iv here toggles the cloud module, which the stored list must record
        // as isShow 0.
        row(screen, 0).findViewById(R.id.show_iv).performClick();
        screen.findViewById(R.id.right).performClick();
        waitUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // The assertions take this list to be in saved order: cloud, then recommended, then all
        // goods.
        List<CategoryState.Module> modules = server.state.categories.modules(server.state, server.state.sellers.get(0).id);
        assertEquals("云商品", modules.get(0).name);
        assertEquals(0, modules.get(0).isShow);
        assertEquals("推荐商品", modules.get(1).name);
        assertEquals(1, modules.get(1).isShow);
        assertEquals("全部商品", modules.get(2).name);
    }

    @Test
    public void eachModulesSettingButtonOpensItsSettingsScreen() {
        ModuleManagerActivity screen = open();
        // The arrays follow the rows in their loaded order: recommended, cloud, all goods. So row
        // 0 must open RecommendSetActivity with request 13, and row 2 must open
        // AllGoodsSetActivity with request 11.
        Class<?>[] screens = {RecommendSetActivity.class, CloundSetActivity.class, AllGoodsSetActivity.class};
        int[] requests = {13, 12, 11};
        for (int i = 0; i < 3; i++) {
            row(screen, i).findViewById(R.id.set_iv).performClick();
            // Takes the next recorded launch off the queue, so each pass of the loop sees only the
            // launch caused by its own click.
            ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(screens[i].getName(), next.intent.getComponent().getClassName());
            assertEquals(requests[i], next.requestCode);
        }
    }
}
