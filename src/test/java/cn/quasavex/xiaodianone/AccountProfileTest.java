/*
 * Exercises the profile page of MainActivity and BasicDataActivity, which that page opens, against
 * the server state. openProfile logs in, builds MainActivity into the main field, turns the
 * ViewPager to page 2 and waits for PersonalFragment's view. The link helpers then read the
 * intents started from main. Plain links are checked by the activity they start, and web links by
 * the URL WebViewActivity loads. The avatar test feeds a camera picture and then a gallery picture
 * through ClippingImageActivity. It checks that each clipped picture is uploaded and that the last
 * one is saved as the seller's logo.
 */
package cn.quasavex.xiaodianone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.mitevel.xiaodian.activity.BasicDataActivity;
import com.mitevel.xiaodian.activity.ClippingImageActivity;
import com.mitevel.xiaodian.activity.DistriGoodListActivity;
import com.mitevel.xiaodian.activity.DistributorActivity;
import com.mitevel.xiaodian.activity.MainActivity;
import com.mitevel.xiaodian.activity.MyPromotionActivity;
import com.mitevel.xiaodian.activity.WebViewActivity;
import com.mitevel.xiaodian.fragment.PersonalFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.quasavex.xiaodianone.activity.NewPwdActivity;
import cn.quasavex.xiaodianone.activity.PhoneBindingActivity;
import standin.ShopState;

/** The profile tab (nickname, balances, portrait, links) and the basic data screen it opens. */
public class AccountProfileTest extends StandInCase {
    /**
     * Assigned by openProfile. profileFragment, opened and the result hand-off read it, so each
     * test must call openProfile before using them.
     */
    private MainActivity main;

    @Test
    public void profileTabShowsNicknameBalancesAndPortrait() {
        ShopState.Seller seller = server.state.sellers.get(0);
        // Balances are stored as strings and shown with a "￥" prefix unchanged, so "120.50"
        // becomes "￥120.50".
        seller.allbalance = "120.50";
        seller.balance = "80.00";
        seller.logo = "upload/logo.png";
        // The logo path is served as a 48×36 PNG. Waiting for a bitmap 36 pixels high shows that
        // the downloaded picture, not some other drawable, ended up in the portrait.
        server.state.files.put(seller.logo, png(48, 36));
        View profile = openProfile();
        waitUntil(() -> "店主".equals(text(profile, R.id.name_tv)));
        assertEquals("￥120.50", text(profile, R.id.total_account_tv));
        assertEquals("￥80.00", text(profile, R.id.available_balance_tv));
        ImageView portrait = profile.findViewById(R.id.portrait_iv);
        waitUntil(() -> portrait.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) portrait.getDrawable()).getBitmap().getHeight() == 36);
    }

    @Test
    public void linksOpenTheirScreensAndPagesWithTheSellersToken() {
        View profile = openProfile();
        int id = server.state.sellers.get(0).id;
        // Worked token: take the MD5 of the password's MD5 joined to "_" and the seller id, then
        // upper-case it. For id 5 that is md5(md5(password) + "_5") in upper case.
        String seller = "seller_id=" + id + "&token=" + ShopState.md5(ShopState.md5(ShopState.SELLER_PASSWORD) + "_" + id)
                .toUpperCase();
        String site = "http://www.store.example/";
        // The URLs are compared character for character, so every parameter, its order and the
        // host must match exactly.
        assertEquals(site + "seller/index.php?controller=withdraw&action=withdrawals&seller_id=&" + seller,
                pageUrl(profile, R.id.available_balance_layout));
        assertEquals(site + "seller/index.php?controller=sysconfig&action=receivables&seller_id=&" + seller,
                pageUrl(profile, R.id.account_ll));
        assertEquals(site + "seller/index.php?controller=members&action=fans_list&" + seller, pageUrl(profile, R.id.fans_ll));
        // The help center page is the one link here that carries no seller id or token.
        assertEquals(site + "index.php?controller=regist_article&action=help_center", pageUrl(profile, R.id.help_center_ll));
        Intent password = opened(profile, R.id.password_reset_ll);
        assertEquals(NewPwdActivity.class.getName(), password.getComponent().getClassName());
        // The password link sends pwdChange 2, the old-password mode tested in
        // AccountPasswordTest.
        assertEquals(2, password.getIntExtra("pwdChange", 0));
        assertEquals(PhoneBindingActivity.class.getName(), opened(profile, R.id.replace_mobile_ll).getComponent().getClassName());
        assertEquals(MyPromotionActivity.class.getName(), opened(profile, R.id.my_promition_ll).getComponent().getClassName());
        assertEquals(DistriGoodListActivity.class.getName(),
                opened(profile, R.id.distribution_list_ll).getComponent().getClassName());
        assertEquals(DistributorActivity.class.getName(), opened(profile, R.id.my_distributor_ll).getComponent().getClassName());
    }

    @Test
    public void thePayoutAccountPageSavesTheAccountAndRefusesAnEmptyOne() throws Exception {
        String url = pageUrl(openProfile(), R.id.account_ll);
        // The page is fetched with no form here; the saves below send a form body to the
        // receivables action.
        String page = ReportPagesTest.fetch(url, null);
        assertTrue(page, page.contains("收款账户：未设置"));
        // Copies the page's hidden seller_id and token inputs into a form string ending in '&'. A
        // page holding seller_id 7 and token AB gives "seller_id=7&token=AB&", to which the
        // account field is appended.
        Matcher hidden = Pattern.compile("name=\"(seller_id|token)\" value=\"(\\w+)\"").matcher(page);
        StringBuilder form = new StringBuilder();
        while (hidden.find()) {
            form.append(hidden.group(1)).append('=').append(hidden.group(2)).append('&');
        }
        Uri uri = Uri.parse(url);
        String save = uri.getScheme() + "://" + uri.getHost() + "/seller/index.php?controller=sysconfig&action=receivables";
        // In form encoding "+" stands for a space, so this sends a blank account, which the page
        // answers with its refusal alert.
        assertTrue(ReportPagesTest.fetch(save, form + "account=+").contains("alert(\"请输入收款账户\")"));
        assertTrue(ReportPagesTest.fetch(save, form + "account=6222020000001234").contains("alert(\"保存成功\")"));
        // Loading the page again shows the saved account, proving the save reached the server
        // state.
        assertTrue(ReportPagesTest.fetch(url, null).contains("收款账户：6222020000001234"));
    }

    @Test
    public void savedBasicDataComesBackOnTheProfileTab() {
        View profile = openProfile();
        waitUntil(() -> "店主".equals(text(profile, R.id.name_tv)));
        profile.findViewById(R.id.portrait_iv).performClick();
        // The portrait click starts BasicDataActivity for a result. The request is kept so the
        // test can hand that result back to main itself, since separately built Robolectric
        // activities do not pass results to each other.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        BasicDataActivity basic = Robolectric.buildActivity(BasicDataActivity.class, request.intent).setup().get();
        // Typing waits until the screen has filled in the nickname loaded from the server, so the
        // typed value comes after that load.
        waitUntil(() -> "店主".equals(text(basic.getWindow().getDecorView(), R.id.nickname_et)));
        type(basic, R.id.nickname_et, "小王");
        basic.findViewById(R.id.sex_check_female).performClick();
        type(basic, R.id.wechat_et, "wx_wang");
        basic.findViewById(R.id.btn_complete).performClick();
        waitUntil(basic::isFinishing);
        // Delivering the finished screen's result code and intent to main is what makes the
        // profile tab show the new nickname.
        shadowOf(main).receiveResult(request.intent, shadowOf(basic).getResultCode(), shadowOf(basic).getResultIntent());
        waitUntil(() -> "小王".equals(text(profile, R.id.name_tv)));
        // Choosing female is stored on the server as sex "1".
        assertEquals("1", server.state.sellers.get(0).sex);
        assertEquals("wx_wang", server.state.sellers.get(0).wechatAccount);
    }

    @Test
    public void avatarFromTheCameraThenTheGalleryIsClippedUploadedAndSaved() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        logIn();
        BasicDataActivity basic = Robolectric.buildActivity(BasicDataActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BasicDataActivity.class)).setup().get();
        waitUntil(() -> "店主".equals(text(basic.getWindow().getDecorView(), R.id.nickname_et)));
        basic.findViewById(R.id.portrait_iv).performClick();
        popup().findViewById(R.id.llTakeHeader).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(basic).getNextStartedActivityForResult();
        // The test acts as the camera: it writes a 60×60 PNG to the EXTRA_OUTPUT file the screen
        // asked for, then answers RESULT_OK with no data.
        write(new File(camera.intent.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()));
        shadowOf(basic).receiveResult(camera.intent, Activity.RESULT_OK, null);
        clipAndUpload(basic);
        basic.findViewById(R.id.portrait_iv).performClick();
        popup().findViewById(R.id.llHeaderFromSD).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(basic).getNextStartedActivityForResult();
        File picked = write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png"));
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picked.getAbsolutePath());
        // The gallery answer carries the chosen file paths as a string list under "outputList".
        shadowOf(basic).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("outputList", chosen));
        String uploaded = clipAndUpload(basic);
        basic.findViewById(R.id.btn_complete).performClick();
        waitUntil(basic::isFinishing);
        // The second upload must be the one saved, so the logo equals the gallery picture's path,
        // not the camera's.
        assertEquals(uploaded, server.state.sellers.get(0).logo);
    }

    /** Clips the picture the screen hands to ClippingImageActivity, waits until the screen holds its upload, returns it. */
    private String clipAndUpload(BasicDataActivity basic) {
        ShadowActivity.IntentForResult clip = shadowOf(basic).getNextStartedActivityForResult();
        // The screen must hand the clipper an existing file through the "path" extra.
        assertTrue(new File(clip.intent.getStringExtra("path")).isFile());
        ClippingImageActivity clipping = Robolectric.buildActivity(ClippingImageActivity.class, clip.intent).setup().get();
        clipping.findViewById(R.id.clipping_image_finish).performClick();
        // The file count before the result marks where the upload will land. The entry at that
        // index of the key set is taken as the new file, which relies on server.state.files
        // iterating in insertion order.
        int before = server.state.files.size();
        shadowOf(basic).receiveResult(clip.intent, shadowOf(clipping).getResultCode(), shadowOf(clipping).getResultIntent());
        waitUntil(() -> server.state.files.size() == before + 1);
        String path = new ArrayList<>(server.state.files.keySet()).get(before);
        // The screen keeps the uploaded path in its iconUrl field. Waiting for it ensures the next
        // step runs only after the screen has taken up the upload.
        waitUntil(() -> path.equals(ReflectionHelpers.getField(basic, "iconUrl")));
        return path;
    }

    private View openProfile() {
        main = Robolectric.buildActivity(MainActivity.class, logIn()).setup().get();
        ((ViewPager) main.findViewById(R.id.main_vp)).setCurrentItem(2);
        // The fragment and its view exist only after the pager has built page 2, so both are
        // polled.
        waitUntil(() -> profileFragment() != null && profileFragment().getView() != null);
        return profileFragment().getView();
    }

    private PersonalFragment profileFragment() {
        // Looks the profile page up by type among the added fragments and returns null until it is
        // there.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PersonalFragment) {
                return (PersonalFragment) fragment;
            }
        }
        return null;
    }

    private Intent opened(View profile, int link) {
        profile.findViewById(link).performClick();
        // Returns the next intent main started, or null if the click started none.
        return shadowOf(main).getNextStartedActivity();
    }

    private String pageUrl(View profile, int link) {
        // Builds WebViewActivity from the link's intent and returns the URL its WebView last
        // loaded.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, opened(profile, link)).setup().get();
        return shadowOf((WebView) page.findViewById(R.id.webView_html)).getLastLoadedUrl();
    }

    private static View popup() {
        // Returns the content of the most recent popup window, the chooser between camera and
        // gallery.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank ARGB bitmap of the given size is compressed to PNG. The quality value 100 has no
        // effect because PNG is lossless.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static File write(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Every picture written this way is a 60×60 PNG.
            out.write(png(60, 60));
        }
        return file;
    }
}
