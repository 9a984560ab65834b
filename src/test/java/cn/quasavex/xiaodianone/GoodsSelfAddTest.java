/*
 * Drives SelfGoodsAddActivity opened for adding. The tests type fields, pick categories from
 * popups, attach a gallery photo, scan a barcode through CaptureActivity, and exercise the checks
 * that save runs before anything is sent. Each test starts with logIn and openAdd, then reads the
 * stored goods back from server state by name. The static helpers at the bottom are shared with
 * the import, search and edit tests. Popups are found as the newest window root, so each lookup
 * must follow the click that opened it.
 */
package cn.quasavex.xiaodianone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevel.xiaodian.activity.GoodsManageActivity;
import com.mitevel.xiaodian.activity.SelfGoodsAddActivity;
import com.yongchun.library.view.ImageSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.quasavex.xiaodianone.activity.CaptureActivity;
import standin.GoodsState;

/** Adding own goods (SelfGoodsAddActivity type 0): fields, categories, photos and the checks before saving. */
public class GoodsSelfAddTest extends StandInCase {

    @Test
    public void addsAGoodsWithItsFieldsThePickedCategoriesAndAPhotoFromTheGallery() throws Exception {
        logIn();
        SelfGoodsAddActivity activity = openAdd();
        type(activity, R.id.good_name_et, "豆浆");
        type(activity, R.id.online_price_et, "6.5");
        type(activity, R.id.initial_inventory_et, "20");
        activity.findViewById(R.id.mall_category_tv).performClick();
        View mall = lastPopup();
        // Only the first level is picked; after confirm the label shows a second-level category
        // that came with it, without any pick.
        pick(mall, R.id.popup_first_lv, "日用百货");
        mall.findViewById(R.id.popup_confirm_tv).performClick();
        assertEquals("毛巾", label(activity, R.id.mall_category_tv));
        activity.findViewById(R.id.shop_category_tv).performClick();
        View shop = lastPopup();
        pick(shop, R.id.popup_first_lv, "食品");
        shop.findViewById(R.id.popup_confirm_tv).performClick();
        assertEquals("面点", label(activity, R.id.shop_category_tv));
        // The last cell of the photo list is the add cell; clicking it opens a popup whose gallery
        // row starts the image selector for a result.
        addCell(activity, R.id.baby_recyc).performClick();
        lastPopup().findViewById(R.id.llHeaderFromSD).performClick();
        ShadowActivity.IntentForResult selector = lastForResult(activity);
        assertEquals(ImageSelectorActivity.class.getName(), selector.intent.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture());
        // The selector's answer is supplied as an outputList holding one real PNG path; after
        // save, the stored img must name a file in server state.
        shadowOf(activity).receiveResult(selector.intent, Activity.RESULT_OK, new Intent().putExtra("outputList", chosen));
        // The counter changes to (1/5) once the photo has been added.
        waitUntil(() -> "(1/5)".equals(label(activity, R.id.baby_img_num_tv)));
        activity.findViewById(R.id.save_btn).performClick();
        waitUntil(activity::isFinishing);
        GoodsState.Goods added = named("豆浆");
        // The price typed as 6.5 is stored with two decimals.
        assertEquals("6.50", added.sellPrice);
        assertEquals(20, added.storeNums);
        // categoryId() follows the picked mall category; the shop category is stored as two
        // levels, and each is checked by name.
        assertEquals("211", added.categoryId());
        assertEquals("面点", server.state.categories.byId(added.shopCategory2).name);
        assertEquals("食品", server.state.categories.byId(added.shopCategory1).name);
        assertEquals(1, added.images.size());
        assertTrue(server.state.files.containsKey(added.img));
    }

    @Test
    public void thePopupsDefaultsFileANewGoodsWhenNoCategoryIsPicked() {
        logIn();
        SelfGoodsAddActivity activity = openAdd();
        type(activity, R.id.good_name_et, "酸奶杯");
        type(activity, R.id.online_price_et, "9");
        type(activity, R.id.initial_inventory_et, "5");
        activity.findViewById(R.id.save_btn).performClick();
        waitUntil(activity::isFinishing);
        GoodsState.Goods added = named("酸奶杯");
        assertEquals("111", added.categoryId());
        assertEquals("酸奶", server.state.categories.byId(added.shopCategory2).name);
        assertEquals("饮品", server.state.categories.byId(added.shopCategory1).name);
    }

    @Test
    public void aScannedBarcodeFromTheProductLibraryPrefillsTheForm() {
        logIn();
        SelfGoodsAddActivity activity = openAdd();
        // This code is in the product library, so the scan fills the name, both prices and the
        // code and shows the code row; only inventory is left to type.
        scan(activity, "6920000000017");
        assertEquals("可乐330ml", label(activity, R.id.good_name_et));
        assertEquals("3.00", label(activity, R.id.online_price_et));
        assertEquals("2.00", label(activity, R.id.buying_peice_et));
        assertEquals("6920000000017", label(activity, R.id.good_code_capture_et));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.good_code_capture_ll).getVisibility());
        type(activity, R.id.initial_inventory_et, "24");
        activity.findViewById(R.id.save_btn).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("6920000000017", named("可乐330ml").code);
    }

    @Test
    public void scanningABarcodeTheShopAlreadyHasOpensGoodsManagement() {
        logIn();
        SelfGoodsAddActivity activity = openAdd();
        // The shop already holds a goods with this code, so a toast and a jump to goods management
        // follow, and the form stays empty.
        scan(activity, "6901234567002");
        assertEquals("该条码的商品已在店内", ShadowToast.getTextOfLatestToast());
        assertEquals(GoodsManageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", label(activity, R.id.good_name_et));
    }

    @Test
    public void requiredFieldsAreCheckedInOrderBeforeAnythingIsSent() {
        logIn();
        SelfGoodsAddActivity activity = openAdd();
        // Counting the server goods first lets the end prove that no request added one.
        int before = server.state.goods.list.size();
        // Each save click reports only the first empty required field, so filling them one at a
        // time walks through name, net sale price and then initial inventory.
        activity.findViewById(R.id.save_btn).performClick();
        assertEquals(activity.getString(R.string.please_input_good_name), ShadowToast.getTextOfLatestToast());
        type(activity, R.id.good_name_et, "豆浆");
        activity.findViewById(R.id.save_btn).performClick();
        assertEquals(activity.getString(R.string.please_input_net_sale_price), ShadowToast.getTextOfLatestToast());
        type(activity, R.id.online_price_et, "6");
        activity.findViewById(R.id.save_btn).performClick();
        assertEquals(activity.getString(R.string.please_input_initial_inventory), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(before, server.state.goods.list.size());
    }

    @Test
    public void aBarcodeOrGoodsNumberWithOtherThanDigitsAndLettersIsRefused() {
        logIn();
        SelfGoodsAddActivity activity = openAdd();
        type(activity, R.id.good_name_et, "豆浆");
        type(activity, R.id.online_price_et, "6");
        type(activity, R.id.initial_inventory_et, "3");
        // The barcode is checked before the goods number; it has to be cleared before the
        // goods-number check can be reached.
        type(activity, R.id.good_code_option_et, "69条码");
        activity.findViewById(R.id.save_btn).performClick();
        assertEquals(activity.getString(R.string.code_shop_not_chinese), ShadowToast.getTextOfLatestToast());
        type(activity, R.id.good_code_option_et, "");
        type(activity, R.id.product_code_et, "编号1");
        activity.findViewById(R.id.save_btn).performClick();
        assertEquals(activity.getString(R.string.goods_number_not_chinese), ShadowToast.getTextOfLatestToast());
        type(activity, R.id.product_code_et, "A001");
        type(activity, R.id.good_code_option_et, "6901234567890");
        activity.findViewById(R.id.save_btn).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("6901234567890", named("豆浆").code);
    }

    @Test
    public void aCodeAnotherGoodsOfTheShopHoldsGetsTheServersMessage() {
        logIn();
        SelfGoodsAddActivity activity = openAdd();
        type(activity, R.id.good_name_et, "豆浆");
        type(activity, R.id.online_price_et, "6");
        type(activity, R.id.initial_inventory_et, "3");
        // Another goods of the shop holds this code, so the check happens on the server and the
        // activity stays open with the server's message.
        type(activity, R.id.good_code_option_et, "6901234567001");
        activity.findViewById(R.id.save_btn).performClick();
        waitUntil(() -> "该条码的商品已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    private SelfGoodsAddActivity openAdd() {
        // No type extra is set, unlike the edit tests, which pass type 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfGoodsAddActivity.class)
                .putExtra("title", RuntimeEnvironment.getApplication().getString(R.string.add_good));
        SelfGoodsAddActivity activity = Robolectric.buildActivity(SelfGoodsAddActivity.class, intent).setup().get();
        // The wait makes sure the default categories have loaded into both labels before any test
        // acts.
        waitUntil(() -> "酸奶".equals(label(activity, R.id.mall_category_tv))
                && "酸奶".equals(label(activity, R.id.shop_category_tv)));
        return activity;
    }

    private static CaptureActivity scan(SelfGoodsAddActivity activity, String code) {
        // The scan button starts CaptureActivity for request 222; the test builds that activity
        // from the queued intent, types the code and hands its result back to the form.
        activity.findViewById(R.id.lly_zxing).performClick();
        ShadowActivity.IntentForResult started = lastForResult(activity);
        assertEquals(222, started.requestCode);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
        type(capture, R.id.capture_code_et, code);
        capture.findViewById(R.id.capture_ok_btn).performClick();
        waitUntil(capture::isFinishing);
        // The result code and intent that the capture activity set on finishing are passed on
        // unchanged, so the form handles what a real return would give.
        shadowOf(activity).receiveResult(started.intent, shadowOf(capture).getResultCode(),
                shadowOf(capture).getResultIntent());
        return capture;
    }

    private GoodsState.Goods named(String name) {
        for (GoodsState.Goods goods : server.state.goods.list) {
            if (goods.name.equals(name)) {
                return goods;
            }
        }
        throw new AssertionError(name);
    }

    static String label(Activity activity, int id) {
        // Works for any TextView, EditText included, and returns its current text.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static View addCell(Activity activity, int recycler) {
        RecyclerView list = activity.findViewById(recycler);
        // The add cell is the adapter's last item, so the wait is for that holder to be laid out.
        waitUntil(() -> list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1) != null);
        return list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView
                .findViewById(R.id.self_good_pic_iv);
    }

    static ShadowActivity.IntentForResult lastForResult(Activity activity) {
        // Keeps the entry the first call returns and discards any others still queued, so a later
        // call in the same test does not see them.
        ShadowActivity.IntentForResult last = shadowOf(activity).getNextStartedActivityForResult();
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            continue;
        }
        return last;
    }

    static View lastPopup() {
        // Reads the private mViews list of WindowManagerGlobal through reflection; its last entry
        // is the window root added most recently, such as a popup or dialog just shown.
        Object global = ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(GoodsSelfAddTest.class.getClassLoader(), "android.view.WindowManagerGlobal"),
                "getInstance");
        List<View> views = ReflectionHelpers.getField(global, "mViews");
        return views.get(views.size() - 1);
    }

    static void pick(View popup, int listId, String name) {
        ListView list = popup.findViewById(listId);
        // Compares adapter items with equals against the name, so items must equal the name as
        // strings; the first match is clicked and a missing name fails the test.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name);
    }

    static String picture() throws Exception {
        // nanoTime keeps each picture file name distinct within the cache directory.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 30 ARGB bitmap written as PNG gives the selector result a readable image
            // file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
