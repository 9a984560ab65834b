/*
 * Covers the actions on SystemSettingActivity. Cache clearing is checked on a file written into
 * getCacheDir. Update checks follow server.state.versionCode and versionName, which stay below the
 * app's own version until a test raises them to code 2, name "1.1". The download test follows the
 * installer intent back to the file and compares it to the APK the server serves. Logout starts
 * from MainActivity so both screens can be seen finishing, and its login intent is then opened to
 * check the remembered phone and that no automatic login begins.
 */
package cn.quasavex.xiaodianone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mitevel.xiaodian.activity.MainActivity;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import cn.quasavex.xiaodianone.activity.AboutUsActivity;
import cn.quasavex.xiaodianone.activity.LoginActivity;
import cn.quasavex.xiaodianone.activity.SystemSettingActivity;
import standin.ShopState;

/** The settings screen: clear the cache, check for an update, about, log out. */
public class AccountSettingsTest extends StandInCase {

    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        SystemSettingActivity settings = openSettings();
        File cached = new File(settings.getCacheDir(), "page.html");
        // An empty file is enough, as only its existence is checked.
        new FileOutputStream(cached).close();
        settings.findViewById(R.id.lly_wipe_cache_partition).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Nothing is deleted until the confirm button in the dialog is clicked, and the dialog
        // closes once clearing is done.
        confirm.findViewById(R.id.btn_cach_clear).performClick();
        waitUntil(() -> !confirm.isShowing());
        assertFalse(cached.exists());
    }

    @Test
    public void checkUpdateByHandSaysCurrentOrOffersTheNewerVersion() {
        SystemSettingActivity settings = openSettings();
        settings.findViewById(R.id.lly_check_update).performClick();
        waitUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // With the server's version raised, the same click now shows the update dialog titled with
        // the new version name.
        server.state.versionCode = 2;
        server.state.versionName = "1.1";
        settings.findViewById(R.id.lly_check_update).performClick();
        // Every shown dialog is scanned for one still showing whose tvTitle carries the
        // new-version title with "1.1".
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && d.findViewById(R.id.tvTitle) != null
                && "发现新版本 1.1".equals(((TextView) d.findViewById(R.id.tvTitle)).getText().toString())));
    }

    @Test
    public void confirmingTheUpdateDownloadsItWithProgressAndStartsTheInstaller() throws Exception {
        server.state.versionCode = 2;
        server.state.versionName = "1.1";
        SystemSettingActivity settings = openSettings();
        settings.findViewById(R.id.lly_check_update).performClick();
        // Waits for the update dialog with its btnPositive before confirming the download.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        Intent[] install = new Intent[1];
        // The installer is started through the application context, so its intent is read from the
        // application's shadow, not the activity's.
        waitUntil(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The file the installer is pointed at must match the served APK byte for byte.
        assertArrayEquals(server.state.apk(), Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof ProgressDialog).findFirst().get();
        // Progress is counted out of 100, and the progress dialog is dismissed once the download
        // has finished.
        assertEquals(100, progress.getMax());
        assertFalse(progress.isShowing());
    }

    @Test
    public void aboutShowsTheAppAndItsVersion() {
        SystemSettingActivity settings = openSettings();
        settings.findViewById(R.id.lly_about_us).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, intent).setup().get();
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.tv_about_us_version)).getText().toString());
    }

    @Test
    public void logOutClearsTheSellerAndReturnsToLoginWithoutAutoLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn()).setup().get();
        SharedPreferencesUtils prefs = new SharedPreferencesUtils(main);
        // A flag set before logout must still be true afterwards, which shows that logout leaves
        // this key alone while clearing the shop id and login state.
        prefs.put("success_show_authentication", true);
        main.findViewById(R.id.setting).performClick();
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Logout is confirmed in a second dialog; only tv_logout_sure starts LoginActivity and
        // finishes both main and settings.
        settings.findViewById(R.id.btn_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_logout_sure).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing() && settings.isFinishing());
        assertEquals("", prefs.getShopId());
        // The default passed is true, so the assertion fails unless isLogin was actually written
        // as false.
        assertFalse((Boolean) prefs.get("isLogin", true));
        assertTrue((Boolean) prefs.get("success_show_authentication", false));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // The phone stays filled in, and a null progressDialog shows that opening the login screen
        // did not start logging in.
        assertEquals(ShopState.SELLER_PHONE, ((EditText) login.findViewById(R.id.et_login_username)).getText().toString());
        assertNull(login.progressDialog);
    }

    private static SystemSettingActivity openSettings() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SystemSettingActivity.class);
        return Robolectric.buildActivity(SystemSettingActivity.class, intent).setup().get();
    }
}
