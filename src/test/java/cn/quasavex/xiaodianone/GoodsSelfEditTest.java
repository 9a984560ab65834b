/*
 * Opens SelfGoodsAddActivity for editing the seeded yogurt goods and checks what save writes back
 * to that same server record. The photo tests open SelfGoodBrowseActivity from a photo cell with
 * request 100 and press one of its buttons. back then returns the browser's result to the editor,
 * which saves afterwards. secondImage gives the goods a second stored image before logIn, so the
 * editor loads two photos. The goods object is read directly after save, so assertions see the
 * fields the request changed.
 */
package cn.quasavex.xiaodianone;

import static cn.quasavex.xiaodianone.GoodsSelfAddTest.label;
import static cn.quasavex.xiaodianone.GoodsSelfAddTest.lastForResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.mitevel.xiaodian.activity.SelfGoodBrowseActivity;
import com.mitevel.xiaodian.activity.SelfGoodsAddActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import standin.GoodsState;

/** Editing own goods (SelfGoodsAddActivity type 1) and its photos (SelfGoodBrowseActivity). */
public class GoodsSelfEditTest extends StandInCase {

    @Test
    public void loadsTheGoodsAndSavesTheChanges() {
        GoodsState.Goods yogurt = yogurt();
        logIn();
        SelfGoodsAddActivity activity = openEdit(yogurt);
        // Inventory is shown but cannot be edited here, and saving must leave storeNums at its 30.
        assertFalse(activity.findViewById(R.id.initial_inventory_et).isEnabled());
        assertEquals("30", label(activity, R.id.initial_inventory_et));
        assertEquals("酸奶", label(activity, R.id.mall_category_tv));
        assertEquals("酸奶", label(activity, R.id.shop_category_tv));
        assertEquals("6901234567001", label(activity, R.id.good_code_option_et));
        assertEquals("(1/5)", label(activity, R.id.baby_img_num_tv));
        ((EditText) activity.findViewById(R.id.online_price_et)).setText("13.5");
        type(activity, R.id.good_name_et, "原味酸奶大杯");
        activity.findViewById(R.id.save_btn).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("原味酸奶大杯", yogurt.name);
        assertEquals("13.50", yogurt.sellPrice);
        assertEquals(30, yogurt.storeNums);
        // The category was not touched, so it keeps its seeded value.
        assertEquals("111", yogurt.categoryId());
        assertEquals(1, yogurt.images.size());
    }

    @Test
    public void aPhotoMadeFirstInTheBrowserLeadsTheSavedImages() {
        GoodsState.Goods yogurt = yogurt();
        // first and second are the image paths before editing; the button pressed on photo 1 must
        // put second ahead of first, and img follows the new first entry.
        String first = yogurt.img;
        String second = secondImage(yogurt);
        logIn();
        SelfGoodsAddActivity activity = openEdit(yogurt);
        SelfGoodBrowseActivity browser = browse(activity, 1);
        browser.findViewById(R.id.base_map_btn).performClick();
        back(activity, browser);
        activity.findViewById(R.id.save_btn).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(Arrays.asList(second, first), yogurt.images);
        assertEquals(second, yogurt.img);
    }

    @Test
    public void aPhotoDeletedInTheBrowserLeavesTheListAndItsCount() {
        GoodsState.Goods yogurt = yogurt();
        String second = secondImage(yogurt);
        logIn();
        SelfGoodsAddActivity activity = openEdit(yogurt);
        SelfGoodBrowseActivity browser = browse(activity, 0);
        // Deleting photo 0 leaves only the second image, and the counter stays at (1/5), now
        // counting the photo that remains.
        browser.findViewById(R.id.delete_btn).performClick();
        back(activity, browser);
        assertEquals("(1/5)", label(activity, R.id.baby_img_num_tv));
        activity.findViewById(R.id.save_btn).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(Arrays.asList(second), yogurt.images);
    }

    @Test
    public void aRotatedPhotoIsUploadedAndTakesThePlaceOfTheOld() {
        GoodsState.Goods yogurt = yogurt();
        String old = yogurt.img;
        logIn();
        SelfGoodsAddActivity activity = openEdit(yogurt);
        SelfGoodBrowseActivity browser = browse(activity, 0);
        browser.findViewById(R.id.rotate_btn).performClick();
        // A rotation needs the browser's own save, which finishes it with operation 3 in the
        // result; after the editor saves, img is a new stored file.
        browser.findViewById(R.id.save_btn).performClick();
        waitUntil(browser::isFinishing);
        assertEquals(3, shadowOf(browser).getResultIntent().getIntExtra("operation", 0));
        back(activity, browser);
        activity.findViewById(R.id.save_btn).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(1, yogurt.images.size());
        // The rotated photo is stored under a new path that replaces the old one rather than
        // adding a second image.
        assertNotEquals(old, yogurt.img);
        assertTrue(server.state.files.containsKey(yogurt.img));
    }

    private GoodsState.Goods yogurt() {
        // Finds the seeded goods by name; if it is missing, the test fails at once.
        for (GoodsState.Goods goods : server.state.goods.list) {
            if (goods.name.equals("原味酸奶")) {
                return goods;
            }
        }
        throw new AssertionError();
    }

    private String secondImage(GoodsState.Goods goods) {
        // Reuses the bytes of the goods' current image under a path ending in -2.png, so the
        // editor has a second real file to load. Example: goods id 7 gives upload/goods/7-2.png.
        String path = "upload/goods/" + goods.id + "-2.png";
        server.state.files.put(path, server.state.files.get(goods.img));
        goods.images.add(path);
        return path;
    }

    private static SelfGoodsAddActivity openEdit(GoodsState.Goods goods) {
        // type 1 and the goods id as a string open the editor on an existing goods.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfGoodsAddActivity.class)
                .putExtra("title", RuntimeEnvironment.getApplication().getString(R.string.edit_good))
                .putExtra("type", 1)
                .putExtra("goods_id", String.valueOf(goods.id));
        SelfGoodsAddActivity activity = Robolectric.buildActivity(SelfGoodsAddActivity.class, intent).setup().get();
        // The load counts as done once the name field shows the goods name.
        waitUntil(() -> goods.name.equals(label(activity, R.id.good_name_et)));
        return activity;
    }

    private static SelfGoodBrowseActivity browse(SelfGoodsAddActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.baby_recyc);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.self_good_pic_iv).performClick();
        ShadowActivity.IntentForResult started = lastForResult(activity);
        // 100 is the request code the editor uses for its photo browser.
        assertEquals(100, started.requestCode);
        return Robolectric.buildActivity(SelfGoodBrowseActivity.class, started.intent).setup().get();
    }

    private static void back(SelfGoodsAddActivity activity, SelfGoodBrowseActivity browser) {
        // The browser must already have finished, so its result code and intent are final.
        assertTrue(browser.isFinishing());
        // A new intent for the browser class is enough, because receiveResult matches the started
        // request by comparing intents, not by instance.
        Intent request = new Intent(activity, SelfGoodBrowseActivity.class);
        shadowOf(activity).receiveResult(request, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
    }
}
