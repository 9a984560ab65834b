/*
 * Drives the shop-info settings screen against the server's first seller and that seller's shop
 * record. open() logs in, starts ShopInfoSetActivity and waits for the shop name to appear. Text
 * fields go through edit() and then savedIn(): a row click starts an editor for a result, the
 * editor is built from that very intent, text is typed and its right button clicked, and its
 * result is passed back to the info screen. City and industry are chosen from popup lists with
 * pick(). Pictures pass through the album, a crop or clip screen and an upload, and save() then
 * checks that the screen finished with success.
 */
package cn.quasavex.xiaodianone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mitevel.xiaodian.activity.ClippingImageActivity;
import com.mitevel.xiaodian.activity.CropImageActivity;
import com.mitevel.xiaodian.activity.ShopInfoSetActivity;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import standin.ShopInfoState;
import standin.ShopState;

/** Shop info: what the server holds, each field's editor saving on the server, the pickers, the pictures, save. */
public class ShopInfoTest extends StandInCase {

    private ShopInfoSetActivity open() {
        // Clears cached images so keys left by an earlier test cannot satisfy the check in
        // waitForUploadShown.
        ImageLoader.getInstance().clearMemoryCache();
        logIn();
        ShopInfoSetActivity info = Robolectric.buildActivity(ShopInfoSetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopInfoSetActivity.class)).setup().get();
        // A non-empty shop name is taken as the sign that the server's details are on screen.
        waitUntil(() -> !text(info, R.id.shop_name_tv).isEmpty());
        return info;
    }

    private ShopState.Seller seller() {
        return server.state.sellers.get(0);
    }

    private ShopInfoState.Shop shop() {
        // Looks the record up again on each call, so it reflects whatever the screen has saved
        // since.
        return server.state.shop.shop(seller().id);
    }

    /**
     * The editor class is read from the started intent, so one helper serves every row. The editor
     * is returned without waiting, because the caller decides whether it should finish (savedIn)
     * or stay open after a refusal.
     */
    private static Activity edit(ShopInfoSetActivity info, int row, int field, String text) throws Exception {
        info.findViewById(row).performClick();
        ShadowActivity.IntentForResult request = shadowOf(info).getNextStartedActivityForResult();
        Activity editor = Robolectric.buildActivity(Class.forName(request.intent.getComponent().getClassName())
                .asSubclass(Activity.class), request.intent).setup().get();
        type(editor, field, text);
        editor.findViewById(R.id.right).performClick();
        return editor;
    }

    private static Activity savedIn(ShopInfoSetActivity info, Activity editor) {
        waitUntil(editor::isFinishing);
        // Delivers the editor's result to the info screen as its return would; the first argument
        // is the request intent this result answers.
        shadowOf(info).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        return editor;
    }

    private static ListView popupList(int id) {
        // Takes the most recent popup, so it must be called after the click that opened it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    /**
     * Waits for the adapter to fill, clicks the first row whose item equals name, and throws an
     * AssertionError if none does; items are compared as plain strings.
     */
    private static void pick(ListView list, String name) {
        waitUntil(() -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                // Calls the list's item-click listener with position i and id i, as a tap on that
                // row would.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Writes a solid blue PNG of the given size, creating parent folders first, so the album
     * result points at a real image file.
     */
    private static File picture(String path, int width, int height) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * files is the count taken before the upload, so the new file is the key at that index, as
     * long as the key set keeps the order files were added; with 3 files before, the upload is
     * index 3. The second wait ends once the image loader has cached that URL, whose memory keys
     * begin with the URL and an underscore.
     */
    private String waitForUploadShown(int files) {
        waitUntil(() -> server.state.files.size() > files);
        String path = new ArrayList<>(server.state.files.keySet()).get(files);
        waitUntil(() -> ImageLoader.getInstance().getMemoryCache().keys().stream()
                .anyMatch(key -> key.startsWith("http://www.shop-server.example/" + path + "_")));
        return path;
    }

    private static void save(ShopInfoSetActivity info) {
        // Success means all three checks: the screen finishes, the result is RESULT_OK, and the
        // last toast is 保存成功.
        info.findViewById(R.id.right).performClick();
        waitUntil(info::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsWhatTheServerHolds() {
        // Set before open(), so they are part of what the screen loads.
        seller().address = "南山区科技园1号";
        seller().welcomeTitle = "欢迎光临";
        seller().groupId = "5";
        ShopInfoSetActivity info = open();
        assertEquals(seller().shopName, text(info, R.id.shop_name_tv));
        // Province and city names are joined with no separator; groupId 5 set above shows as 数码家电.
        assertEquals("广东省深圳市", text(info, R.id.host_city_tv));
        assertEquals("南山区科技园1号", text(info, R.id.detail_address_tv));
        assertEquals("数码家电", text(info, R.id.belong_industry_tv));
        assertEquals(shop().summary, text(info, R.id.shop_profile_tv));
        assertEquals("欢迎光临", text(info, R.id.shop_wel_tv));
    }

    @Test
    public void nameAndWelcomeAreSavedOnTheServerAndShownBack() throws Exception {
        ShopInfoSetActivity info = open();
        savedIn(info, edit(info, R.id.shop_name_ll, R.id.edit, "新名字小店"));
        savedIn(info, edit(info, R.id.shop_wel_ll, R.id.edit, "欢迎再来"));
        assertEquals("新名字小店", seller().shopName);
        assertEquals("欢迎再来", seller().welcomeTitle);
        assertEquals("新名字小店", text(info, R.id.shop_name_tv));
        assertEquals("欢迎再来", text(info, R.id.shop_wel_tv));
        // The new name is also kept in the app's preferences under shopname.
        assertEquals("新名字小店", new SharedPreferencesUtils(info).get("shopname", ""));
    }

    @Test
    public void anEmptyNameIsRefusedWithTheServersMessage() throws Exception {
        ShopInfoSetActivity info = open();
        String name = seller().shopName;
        Activity editor = edit(info, R.id.shop_name_ll, R.id.edit, "");
        // The refusal comes back from the server, so the toast is waited on; the editor still open
        // and the name unchanged show that nothing was saved.
        waitUntil(() -> "店铺名称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editor.isFinishing());
        assertEquals(name, seller().shopName);
    }

    @Test
    public void addressAndProfileAreSavedOnTheServerAndShownBack() throws Exception {
        ShopInfoSetActivity info = open();
        Activity address = savedIn(info, edit(info, R.id.detail_address_ll, R.id.multi_msg_edittext, "西湖区文三路8号"));
        // The counter shows typed length out of 100: the 8 characters of 西湖区文三路8号 give 8/100.
        assertEquals("8/100", text(address, R.id.multi_tv_size));
        savedIn(info, edit(info, R.id.shop_profile_ll, R.id.multi_msg_edittext, "手工饰品小店"));
        assertEquals("西湖区文三路8号", seller().address);
        assertEquals("手工饰品小店", shop().summary);
        assertEquals("西湖区文三路8号", text(info, R.id.detail_address_tv));
        assertEquals("手工饰品小店", text(info, R.id.shop_profile_tv));
    }

    @Test
    public void cityAndIndustryPickedAreSaved() {
        ShopInfoSetActivity info = open();
        info.findViewById(R.id.host_city_ll).performClick();
        ListView cities = popupList(R.id.popup_second_lv);
        // 广州市 heading the city list shows that the current province's cities have loaded, so 杭州市
        // appearing later can only come from picking 浙江省.
        waitUntil(() -> cities.getAdapter().getCount() > 0 && "广州市".equals(cities.getAdapter().getItem(0)));
        pick(popupList(R.id.popup_first_lv), "浙江省");
        waitUntil(() -> cities.getAdapter().getCount() > 0 && "杭州市".equals(cities.getAdapter().getItem(0)));
        pick(cities, "宁波市");
        // The confirm button in the popup writes the chosen province and city into the row.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_confirm_tv).performClick();
        assertEquals("浙江省宁波市", text(info, R.id.host_city_tv));
        info.findViewById(R.id.belong_industry_ll).performClick();
        pick(popupList(R.id.popup_lv), "母婴用品");
        assertEquals("母婴用品", text(info, R.id.belong_industry_tv));
        save(info);
        // The picked names are stored as ids: 浙江省 as 330000, 宁波市 as 330200 and 母婴用品 as group 4,
        // all checked only after save().
        assertEquals("330000", shop().provinceId);
        assertEquals("330200", shop().cityId);
        assertEquals("4", seller().groupId);
    }

    @Test
    public void aSaveTheServerRefusesKeepsTheScreenOpen() {
        ShopInfoSetActivity info = open();
        info.findViewById(R.id.host_city_ll).performClick();
        ListView cities = popupList(R.id.popup_second_lv);
        waitUntil(() -> cities.getAdapter().getCount() > 0 && "广州市".equals(cities.getAdapter().getItem(0)));
        pick(cities, "广州市");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_confirm_tv).performClick();
        // Removing 广州市 from the server's areas after it was picked makes the save name a city the
        // server no longer has, and the server refuses it.
        server.state.shop.areas.removeIf(area -> area.name.equals("广州市"));
        info.findViewById(R.id.right).performClick();
        waitUntil(() -> "所在城市有误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(info.isFinishing());
    }

    @Test
    public void cityComesFromTheLocationWhenTheServerHasNone() {
        // Empty ids leave the screen no city from the server, so the location set up below has to
        // supply it.
        shop().provinceId = "";
        shop().cityId = "";
        // The permission, an enabled GPS provider and a last known fix are all in place before
        // open() is called.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.25);
        here.setLongitude(120.20);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        ShopInfoSetActivity info = open();
        // The located province and city appear as names here and go to the server as 330000 and
        // 330100 on save.
        waitUntil(() -> text(info, R.id.host_city_tv).equals("浙江省杭州市"));
        save(info);
        assertEquals("330000", shop().provinceId);
        assertEquals("330100", shop().cityId);
    }

    @Test
    public void withoutCityOrLocationItSaysSo() {
        shop().provinceId = "";
        shop().cityId = "";
        // Neither ids nor location are set, so the toast is already shown by the time open()
        // returns.
        open();
        assertEquals("未获取到定位信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoFromTheAlbumIsCroppedUploadedAndSaved() throws Exception {
        ShopInfoSetActivity info = open();
        info.findViewById(R.id.shop_icon_iv).performClick();
        // The logo's popup row llHeaderFromSD asks for a picture from the album with
        // ACTION_GET_CONTENT.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.llHeaderFromSD).performClick();
        ShadowActivity.IntentForResult album = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        File photo = picture(info.getCacheDir() + "/album/logo.png", 200, 160);
        // The album result carries the file's URI as its data, as a chosen photo would.
        shadowOf(info).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The crop screen receives the file path, not the URI.
        assertEquals(photo.getPath(), crop.intent.getStringExtra("path"));
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        cropper.findViewById(R.id.crop_image_finish).performClick();
        // Cropping writes a new file, and its path goes back in the result.
        assertTrue(new File(shadowOf(cropper).getResultIntent().getStringExtra("path")).isFile());
        // The count is taken before the crop result is delivered, so the uploaded file is the key
        // at this index.
        int files = server.state.files.size();
        shadowOf(info).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        String logo = waitForUploadShown(files);
        save(info);
        // The saved logo is the bare server path, without the host the image loader used.
        assertEquals(logo, seller().logo);
    }

    @Test
    public void storefrontIsClippedAtNineToFiveUploadedAndSaved() throws Exception {
        ShopInfoSetActivity info = open();
        info.findViewById(R.id.shop_image_map_iv).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.llHeaderFromSD).performClick();
        ShadowActivity.IntentForResult album = shadowOf(info).getNextStartedActivityForResult();
        File photo = picture(info.getCacheDir() + "/album/front.png", 360, 240);
        shadowOf(info).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult clip = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(ClippingImageActivity.class.getName(), clip.intent.getComponent().getClassName());
        // The storefront clip is held to a fixed 9:5 ratio; the logo went through
        // CropImageActivity instead.
        assertTrue(clip.intent.getBooleanExtra("fixedAspectRatio", false));
        assertEquals(9, clip.intent.getIntExtra("aspectRatioX", 0));
        assertEquals(5, clip.intent.getIntExtra("aspectRatioY", 0));
        ClippingImageActivity clipper = Robolectric.buildActivity(ClippingImageActivity.class, clip.intent).setup().get();
        clipper.findViewById(R.id.clipping_image_finish).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(clipper).getResultCode());
        int files = server.state.files.size();
        // RESULT_OK is passed directly, since the clipper's code was already checked to be that.
        shadowOf(info).receiveResult(clip.intent, Activity.RESULT_OK, shadowOf(clipper).getResultIntent());
        String storefront = waitForUploadShown(files);
        save(info);
        // The uploaded storefront is saved as the seller's welcomePhoto.
        assertEquals(storefront, seller().welcomePhoto);
    }
}
