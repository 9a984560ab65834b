/*
 * Checks the three goods-module settings screens against the modules kept in server.state. open()
 * builds a screen and waits until its name field shows the given name, which marks loading as
 * done. marked() tells whether an option shows the radio drawable, and click() presses views in
 * order. saved() presses save and checks the toast, finishing and RESULT_OK. module() reads a
 * module back by its type, passed as a string: the tests use 1 for the recommended screen, 2 for
 * cloud and 3 for all goods.
 */
package cn.quasavex.xiaodianone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.mitevel.xiaodian.activity.AdjustCustomSortActivity;
import com.mitevel.xiaodian.activity.AllGoodsSetActivity;
import com.mitevel.xiaodian.activity.CloundSetActivity;
import com.mitevel.xiaodian.activity.RecommendSetActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.CategoryState;

/** The goods modules' settings screens: name, count, sort and style, loaded from and saved to the stand-in. */
public class ModuleSettingsTest extends StandInCase {

    private <T extends Activity> T open(Class<T> type, String name) {
        logIn();
        T screen = Robolectric.buildActivity(type, new Intent()).setup().get();
        // The name field is the signal that loading is done. Calling equals on the expected name
        // keeps a null field text from throwing while the screen is still empty.
        waitUntil(() -> name.equals(text(screen, R.id.custom_name_et)));
        return screen;
    }

    /**
     * Index 0 of getCompoundDrawables is the left drawable. The Robolectric shadow reports which
     * resource it was created from, and an option counts as marked when that resource is
     * R.mipmap.radio.
     */
    private static boolean marked(Activity screen, int id) {
        TextView option = screen.findViewById(id);
        return shadowOf(option.getCompoundDrawables()[0]).getCreatedFromResId() == R.mipmap.radio;
    }

    private static void click(Activity screen, int... ids) {
        for (int id : ids) {
            screen.findViewById(id).performClick();
        }
    }

    private CategoryState.Module module(int type) {
        return server.state.categories.module(server.state, server.state.sellers.get(0).id, String.valueOf(type));
    }

    /**
     * The toast and result code are read only after isFinishing turns true, because the save
     * completes asynchronously before the screen closes.
     */
    private static void saved(Activity screen) {
        click(screen, R.id.right);
        waitUntil(screen::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void recommendedGoodsSettingsAreSavedAndReadBack() {
        RecommendSetActivity screen = open(RecommendSetActivity.class, "店长推荐");
        // These are the values loaded for the recommended module before anything changes: count 6,
        // with the limit, custom-sort and double-column options marked.
        assertEquals("6", text(screen, R.id.input_num_et));
        assertTrue(marked(screen, R.id.limit_num_tv) && marked(screen, R.id.custom_sort_tv)
                && marked(screen, R.id.double_show_tv));
        // The adjust row must open AdjustCustomSortActivity with request 121. The test only checks
        // the recorded launch and stays on this screen.
        click(screen, R.id.adjust_custom_sort_ll);
        ShadowActivity.IntentForResult adjust = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AdjustCustomSortActivity.class.getName(), adjust.intent.getComponent().getClassName());
        assertEquals(121, adjust.requestCode);

        type(screen, R.id.custom_name_et, "人气好货");
        // Show-all, sales volume and carousel are chosen. The stored module must then hold
        // showNumType 1, sortType 2 and showType 4.
        click(screen, R.id.show_all_tv, R.id.sales_volume_ll, R.id.carousel_show_ll);
        saved(screen);
        CategoryState.Module module = module(1);
        assertEquals("人气好货", module.recommendName);
        assertEquals(1, module.showNumType);
        assertEquals(2, module.sortType);
        assertEquals(4, module.showType);

        // A second instance built from a new Intent can only get its values from the server. It
        // proves the saved choices persist, and that the count field is disabled once show-all is
        // chosen.
        RecommendSetActivity again = Robolectric.buildActivity(RecommendSetActivity.class, new Intent()).setup().get();
        waitUntil(() -> "人气好货".equals(text(again, R.id.custom_name_et)));
        assertTrue(marked(again, R.id.show_all_tv) && marked(again, R.id.sales_volume_tv)
                && marked(again, R.id.carousel_show_tv));
        assertFalse(marked(again, R.id.custom_sort_tv));
        assertFalse(again.findViewById(R.id.input_num_et).isEnabled());
    }

    @Test
    public void cloudGoodsSettingsAreLoadedAndSaved() {
        CloundSetActivity screen = open(CloundSetActivity.class, "云商品");
        assertEquals("4", text(screen, R.id.input_num_et));
        assertTrue(marked(screen, R.id.sales_volume_tv) && marked(screen, R.id.single_show_tv));
        // The typed count is stored as the string "8". The price option and double-column option
        // then expect sortType 5 and showType 1.
        type(screen, R.id.input_num_et, "8");
        click(screen, R.id.price_low2hign_ll, R.id.double_show_ll);
        saved(screen);
        CategoryState.Module module = module(2);
        assertEquals("8", module.showNum);
        assertEquals(5, module.sortType);
        assertEquals(1, module.showType);
    }

    @Test
    public void allGoodsSettingsAreLoadedAndSaved() {
        AllGoodsSetActivity screen = open(AllGoodsSetActivity.class, "全部商品");
        assertTrue(marked(screen, R.id.show_all_tv) && marked(screen, R.id.time_shelves_tv));
        type(screen, R.id.custom_name_et, "本店全部");
        // The high-to-low price and three-column options must give sortType 4 and showType 3.
        click(screen, R.id.price_high2low_ll, R.id.three_show_ll);
        saved(screen);
        CategoryState.Module module = module(3);
        assertEquals("本店全部", module.recommendName);
        assertEquals(4, module.sortType);
        assertEquals(3, module.showType);
    }

    @Test
    public void aLimitWithoutACountIsRefusedAndTheScreenStaysOpen() {
        AllGoodsSetActivity screen = open(AllGoodsSetActivity.class, "全部商品");
        // The screen loads with show-all marked, and this switches it to a limit before saving
        // straight away. The expected result is the refusal toast, the screen staying open, and
        // showNumType still 1, the show-all value, so nothing was written.
        click(screen, R.id.limit_num_tv);
        click(screen, R.id.right);
        waitUntil(() -> "请输入正确的展示数量".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals(1, module(3).showNumType);
    }
}
