package cn.quasavex.xiaodianone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevel.xiaodian.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;

/** MainActivity: its three tabs, the exit on back, and the update check at start. */
public class StartMainTest extends StandInCase {

    @Test
    public void threeTabsWithTheirTitlesAndToolbarIcons() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn()).setup().get();
        TabLayout tabs = main.findViewById(R.id.bottom_tab);
        assertEquals(3, tabs.getTabCount());
        assertEquals("首页", tabText(tabs, 0));
        assertEquals("消息", tabText(tabs, 1));
        assertEquals("我的", tabText(tabs, 2));
        // Tab 0 hides both toolbar buttons, tab 1 shows refresh_msg, and tab 2 shows setting; a
        // tab that is left goes back to its plain icon.
        assertTab(main, 0, R.drawable.iv_menu_home_on, "小店一号", View.GONE, View.GONE);
        tabs.getTabAt(1).select();
        assertTab(main, 1, R.drawable.iv_menu_message_on, "消息", View.VISIBLE, View.GONE);
        assertEquals(R.drawable.iv_menu_home, tabIcon(tabs, 0));
        tabs.getTabAt(2).select();
        assertTab(main, 2, R.drawable.iv_menu_usercenter_on, "我的", View.GONE, View.VISIBLE);
        assertEquals(R.drawable.iv_menu_message, tabIcon(tabs, 1));
    }

    @Test
    public void backTwiceWithinTheWindowExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn()).setup().get();
        int[] status = {-1};
        SecurityManager before = System.getSecurityManager();
        // System.exit would end the test JVM, so this manager records the status in checkExit and
        // throws instead; the empty checkPermission overrides let every other check pass.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }

            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkPermission(Permission permission, Object context) {
            }
        });
        try {
            back(main);
            assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
            // Five seconds of looper time pass, so the next back counts as a first press again and
            // only shows another toast.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            int toasts = ShadowToast.shownToastCount();
            back(main);
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertFalse(main.isFinishing());
            // The third press comes right after the second, within the window, so the app finishes
            // and calls exit with 0.
            back(main);
        } finally {
            // The old manager is put back even when an assertion fails, so later tests run without
            // the exit trap.
            System.setSecurityManager(before);
        }
        assertTrue(main.isFinishing());
        assertEquals(0, status[0]);
    }

    @Test
    public void updateCheckAtStartOffersOnlyANewerVersion() {
        Intent intent = logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        assertEquals(0, updateDialogs());
        // At start, the check stays silent when no newer version exists: no dialog appears and no
        // already-latest toast is shown.
        assertNotEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        main.finish();
        server.state.versionCode = 2;
        server.state.versionName = "1.1";
        server.state.versionMsg = "修复了已知问题";
        // The same login Intent starts a new MainActivity, which checks again and now sees
        // versionCode 2.
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        settle();
        assertEquals(1, updateDialogs());
        Dialog dialog = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.tvTitle) != null).findFirst().get();
        assertEquals("发现新版本 1.1", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("修复了已知问题", ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
    }

    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static long updateDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.tvTitle) != null
                && ((TextView) d.findViewById(R.id.tvTitle)).getText().toString().startsWith("发现新版本")).count();
    }

    private static String tabText(TabLayout tabs, int i) {
        return ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.bottom_tab_tv)).getText().toString();
    }

    private static int tabIcon(TabLayout tabs, int i) {
        ImageView icon = tabs.getTabAt(i).getCustomView().findViewById(R.id.bottom_tab_iv);
        // The icon is identified by the resource id its drawable was created from.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /**
     * refresh and setting are the expected visibilities of the two toolbar buttons, View.VISIBLE
     * or View.GONE.
     */
    private static void assertTab(MainActivity main, int i, int icon, String title, int refresh, int setting) {
        TabLayout tabs = main.findViewById(R.id.bottom_tab);
        assertEquals(icon, tabIcon(tabs, i));
        assertEquals(title, ((TextView) main.findViewById(R.id.title)).getText().toString());
        assertEquals(refresh, main.findViewById(R.id.refresh_msg).getVisibility());
        assertEquals(setting, main.findViewById(R.id.setting).getVisibility());
    }
}
