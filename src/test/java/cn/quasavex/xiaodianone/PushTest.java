/*
 * Drives the main screen through the two broadcasts the push library sends, by finding the
 * receiver that handles each action and calling its onReceive directly. The first test adds a news
 * message on the server, pushes a received-message broadcast and checks that the message's topic
 * heads both the all-messages list and the notice list. The second pushes a notification-opened
 * broadcast and captures the activity it starts. It then checks that the message tab shows both
 * when that intent reaches the running activity and when it creates a new one.
 */
package cn.quasavex.xiaodianone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevel.xiaodian.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Push: what the push service delivers to the app - a custom message, and a notification the user opens. */
public class PushTest extends StandInCase {

    @Test
    public void aPushedMessageIsFetchedStoredAndShownInTheLists() throws Exception {
        // setup() runs the whole lifecycle up to resume, so the bottom tabs exist before the click
        // below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn()).setup().get();
        TabLayout tabs = main.findViewById(R.id.bottom_tab);
        ((View) tabs.getTabAt(1).getCustomView().getParent()).performClick();
        // The tab click posts work to the main looper; idling runs it so the message page is in
        // place before the push arrives.
        shadowOf(Looper.getMainLooper()).idle();
        // The message is added before the broadcast, so whatever the receiver fetches already
        // contains it.
        server.state.messages.addNews(server.state, server.state.sellers.get(0).id, "今日特价", "全场九折", 1, 0);
        push("cn.jpush.android.intent.MESSAGE_RECEIVED");
        // The all-messages list is waited on because the reply comes back asynchronously; the
        // notice list is then checked at once, with no wait of its own.
        waitUntil(() -> "今日特价".equals(firstTopic(main, R.id.lv_fragment_message_all)));
        assertEquals("今日特价", firstTopic(main, R.id.lv_fragment_message_notice));
    }

    @Test
    public void openingTheNotificationShowsTheMessageTab() throws Exception {
        Intent login = logIn();
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class, login).setup();
        // Drops activities started during setup, so the next started activity read below is the
        // one the opened notification launched.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        push("cn.jpush.android.intent.NOTIFICATION_OPENED");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The default of false makes a missing jpush extra fail the check.
        assertTrue(opened.getBooleanExtra("jpush", false));
        // Both paths are checked: onNewIntent on the activity already running, then a new activity
        // built from the same intent.
        running.newIntent(opened);
        assertMessageTab(running.get());
        assertMessageTab(Robolectric.buildActivity(MainActivity.class, opened).setup().get());
    }

    /**
     * Looks up receivers for the action with the app's package as category and requires exactly
     * one. It builds that receiver through its no-argument constructor, calls onReceive, then
     * idles the main looper so work the receiver posted runs before returning.
     */
    private static void push(String action) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(action).addCategory(app.getPackageName());
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        Class<?> receiver = Class.forName(receivers.get(0).activityInfo.name);
        ((BroadcastReceiver) receiver.getDeclaredConstructor().newInstance()).onReceive(app, intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String firstTopic(MainActivity main, int listId) {
        ListView list = main.findViewById(listId);
        // With header views, positions 0 to count-1 belong to the headers, so position
        // getHeaderViewsCount() is the first message row; with one header that is position 1.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        return ((TextView) row.findViewById(R.id.tv_allMsg_topic)).getText().toString();
    }

    private static void assertMessageTab(MainActivity main) {
        // Page 1 of the ViewPager, together with the title text, is what counts as the message
        // tab.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.main_vp)).getCurrentItem());
        assertEquals(main.getString(R.string.message), ((TextView) main.findViewById(R.id.title)).getText().toString());
    }
}
