/*
 * Robolectric tests for the older account screens, each built from the Intent the app itself would
 * use and checked against server.state from StandInCase. Registration is covered at step one and
 * step three, including a refusal for a number already taken; the shop data form is covered for a
 * new seller and for one whose data the server already holds; the payment account form is checked
 * for its type picker. The helpers at the end find dialog buttons and texts and write small PNG
 * files for the photo flows.
 */
package cn.quasavex.xiaodianone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevel.xiaodian.activity.AccountActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import cn.quasavex.xiaodianone.activity.LoginActivity;
import cn.quasavex.xiaodianone.activity.Register1Activity;
import cn.quasavex.xiaodianone.activity.Register2Activity;
import cn.quasavex.xiaodianone.activity.Register3Activity;
import cn.quasavex.xiaodianone.model.Bimp2;
import cn.quasavex.xiaodianone.model.RegisterInfo;
import standin.ShopState;

/** The old account screens, started by their Intents: registration in steps, the shop data form, the payment account. */
public class AccountOldScreensTest extends StandInCase {

    @Test
    public void registrationStepOneRegistersAndOpensLogin() {
        Register1Activity register = Robolectric.buildActivity(Register1Activity.class).setup().get();
        type(register, R.id.et_register1_phoneNumber, "13900000003");
        register.findViewById(R.id.btn_register1_security).performClick();
        // Reads the activity's private field info by reflection and waits until it equals the code
        // the server stored, so the code has reached the screen before it is typed.
        waitUntil(() -> server.state.smsCodes.get("13900000003") != null
                && server.state.smsCodes.get("13900000003").equals(ReflectionHelpers.getField(register, "info")));
        type(register, R.id.ed_register1_securityCode, server.state.smsCodes.get("13900000003"));
        type(register, R.id.et_register1_psw, "abc123");
        register.findViewById(R.id.btn_register1).performClick();
        assertEquals(LoginActivity.class.getName(), waitForNext(register).getComponent().getClassName());
        // The server keeps only the MD5 of the password, so hashes are compared.
        assertEquals(ShopState.md5("abc123"), server.state.sellerByMobile("13900000003").passwordMd5);
    }

    @Test
    public void registrationStepThreeSetsThePasswordAndOpensLogin() {
        RegisterInfo info = new RegisterInfo();
        info.setCellPhone("13900000004");
        // A bare Activity is enough to call the static starter; the Intent it starts carries the
        // RegisterInfo into the screen under test.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Register3Activity.StartToRegister3Activity(caller, info);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        Register3Activity register = Robolectric.buildActivity(Register3Activity.class, intent).setup().get();
        type(register, R.id.et_register3_user_name, "shop04");
        type(register, R.id.et_register3_pwd, "abc123");
        type(register, R.id.et_register3_pwd_again, "abc123");
        register.findViewById(R.id.btn_register3_go_done).performClick();
        // Waits for a dialog that has the content text view, not just any dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content) != null);
        assertEquals("恭喜您注册完成!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content))
                .getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
        assertEquals(LoginActivity.class.getName(), waitForNext(register).getComponent().getClassName());
        assertEquals(ShopState.md5("abc123"), server.state.sellerByMobile("13900000004").passwordMd5);
    }

    @Test
    public void registrationStepThreeShowsTheServersRefusal() {
        RegisterInfo info = new RegisterInfo();
        // SELLER_PHONE belongs to the seller already in server.state, so the server refuses and
        // the toast carries its message.
        info.setCellPhone(ShopState.SELLER_PHONE);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Register3Activity.StartToRegister3Activity(caller, info);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        Register3Activity register = Robolectric.buildActivity(Register3Activity.class, intent).setup().get();
        type(register, R.id.et_register3_user_name, "shop05");
        type(register, R.id.et_register3_pwd, "abc123");
        type(register, R.id.et_register3_pwd_again, "abc123");
        register.findViewById(R.id.btn_register3_go_done).performClick();
        waitUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        // The refused request added no seller.
        assertEquals(1, server.state.sellers.size());
    }

    @Test
    public void shopDataFormSendsTheShopAndThePersonalPapers() throws Exception {
        ShopState.Seller seller = server.state.addSeller("13900000021", "abc123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Register2Activity.class)
                .putExtra("info", String.valueOf(seller.id)).putExtra("toLogin", true);
        ActivityController<Register2Activity> controller = Robolectric.buildActivity(Register2Activity.class, intent).setup();
        Register2Activity form = controller.get();
        // No ProgressDialog showing is taken as the form having finished loading.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        type(form, R.id.et_register2_shop_name, "小王水果店");
        form.findViewById(R.id.ed_register22_city).performClick();
        // Accepts the city picker as it opens; the checks at the end show these defaults give area
        // 厦门市市 and group 7.
        pressSave();
        type(form, R.id.et_register2_detail_address, "思明路1号");
        form.findViewById(R.id.tv_register2_bussiess).performClick();
        pressSave();
        type(form, R.id.ed_register22_personage_name, "王小二");
        type(form, R.id.ed_register22_personage_id, "350203199001011234");
        GridView photos = form.findViewById(R.id.grid_view_personage);
        // Tapping the first grid cell opens a dialog whose pick button starts the gallery for a
        // result.
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(form).getNextStartedActivityForResult();
        File picked = write(new File(form.getCacheDir(), "licence.png"));
        shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // After the gallery answer the form starts a crop activity; the test writes the cropped
        // picture to the path in its output extra and answers RESULT_OK with an empty Intent.
        ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        write(new File(crop.intent.<Uri>getParcelableExtra("output").getPath()));
        shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // Bimp2.tempSelectBitmap is a static list; serverResultInfo set on its one entry means the
        // upload finished, and that value is the path expected in certPics.
        waitUntil(() -> Bimp2.tempSelectBitmap.size() == 1 && Bimp2.tempSelectBitmap.get(0).serverResultInfo != null);
        form.findViewById(R.id.btn_register2_submit).performClick();
        assertEquals("您已成功提交上述材料，\n请耐心等待后台审核！", waitForDialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
        assertEquals(LoginActivity.class.getName(), waitForNext(form).getComponent().getClassName());
        assertEquals("小王水果店", seller.shopName);
        assertEquals("厦门市市", seller.area);
        assertEquals("7", seller.groupId);
        assertEquals(Collections.singletonList(Bimp2.tempSelectBitmap.get(0).serverResultInfo), seller.certPics);
        assertEquals(3, seller.storeState);
        // Runs the form through its destroy callbacks once the checks are done.
        controller.destroy();
    }

    @Test
    public void shopDataFormShowsWhatTheServerHoldsAndSendsItBack() {
        logIn();
        ShopState.Seller seller = server.state.sellers.get(0);
        seller.storeState = 4;
        seller.area = "厦门市市";
        seller.address = "思明路1号";
        seller.groupId = "7";
        seller.trueName = "王小二";
        seller.idcard = "350203199001011234";
        // Seeds a stored file and points certPics at it, so the form has a photo to load.
        server.state.files.put("upload/idcard.png", png());
        seller.certPics.add("upload/idcard.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Register2Activity.class)
                .putExtra("info", String.valueOf(seller.id));
        ActivityController<Register2Activity> controller = Robolectric.buildActivity(Register2Activity.class, intent).setup();
        Register2Activity form = controller.get();
        // The business label and the single loaded photo together show the form has finished
        // filling from the server.
        waitUntil(() -> "生鲜果蔬".equals(text(form, R.id.tv_register2_bussiess)) && Bimp2.tempSelectBitmap.size() == 1);
        assertEquals("小店一号", text(form, R.id.et_register2_shop_name));
        // The field shows 厦门市 while the stored area is 厦门市市.
        assertEquals("厦门市", text(form, R.id.ed_register22_city));
        assertEquals("王小二", text(form, R.id.ed_register22_personage_name));
        // Clearing groupId on the server after loading proves the submit sends the group the form
        // holds, not a fresh read.
        seller.groupId = "";
        form.findViewById(R.id.btn_register2_submit).performClick();
        assertEquals("您已成功提交上述材料，\n请耐心等待后台审核！", waitForDialogText());
        assertEquals("7", seller.groupId);
        // The existing picture path is sent back unchanged, not replaced by a new upload.
        assertEquals(Collections.singletonList("upload/idcard.png"), seller.certPics);
        controller.destroy();
    }

    @Test
    public void paymentAccountFormTakesTheChosenAccountType() {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        account.findViewById(R.id.account_type_tv).performClick();
        ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_lv);
        // Picks item 1 of the account type popup list.
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        assertEquals(account.getResources().getStringArray(R.array.popup_account_types)[1], text(account, R.id.account_type_tv));
    }

    /** Presses 保存 in the picker dialog that is showing. */
    private static void pressSave() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        button(dialog.getWindow().getDecorView(), "保存").performClick();
    }

    /**
     * Depth-first search of the view tree for the first Button whose text equals label; returns
     * null if none matches. The loop condition also ends at once for views that are not
     * ViewGroups.
     */
    private static View button(View view, String label) {
        if (view instanceof Button && label.equals(((Button) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = button(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String waitForDialogText() {
        // Only a showing dialog with a tv_dialog_content view ends the wait, so a dismissed or
        // different dialog doesn't count.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content)).getText().toString();
    }

    /**
     * Encodes a blank 60x40 bitmap as PNG bytes, used both as a file the server holds and as
     * picture files on disk.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Writes the PNG bytes over the file and returns the same File, so calls can be nested in
     * expressions.
     */
    private static File write(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png());
        }
        return file;
    }
}
