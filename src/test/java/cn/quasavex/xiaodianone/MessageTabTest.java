/*
 * These tests drive the message tab of `MainActivity` against the seeded message state in
 * `server.state.messages`. `messageTab` logs in, opens the tab and drains the main looper. `page`
 * switches between the all, notice, action and goods lists. `row` and `topics` build row views
 * straight from each list's adapter, so off-screen rows can be read. Refreshing is triggered
 * either through the swipe layout's listener or through the toolbar button. Action and goods
 * messages open a `WebViewActivity`, and the test fetches the URL that activity loads to check the
 * page really exists.
 */
package cn.quasavex.xiaodianone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevel.xiaodian.activity.MainActivity;
import com.mitevel.xiaodian.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.quasavex.xiaodianone.activity.DetailActivity;
import okhttp3.OkHttpClient;
import standin.MessageState;

/** The message tab: the messages fetched at login, its four lists, refreshing, read markers, opening a message. */
public class MessageTabTest extends StandInCase {

    @Test
    public void loginFetchesTheMessagesAndEachTabListsItsTypeNewestFirst() {
        // This adds one message on top of the three seeded ones, so the all list has four topics
        // and the newest one comes first.
        server.state.messages.addNews(server.state, seller(), "营业时间调整", "周日休息", 1, 0);
        MainActivity main = messageTab();
        assertEquals(Arrays.asList("营业时间调整", "新品上架", "店庆活动", "店铺公告"), topics(main, R.id.lv_fragment_message_all));
        page(main, 1);
        assertEquals(Arrays.asList("营业时间调整", "店铺公告"), topics(main, R.id.lv_fragment_message_notice));
        page(main, 2);
        assertEquals(Arrays.asList("店庆活动"), topics(main, R.id.lv_fragment_message_action));
        page(main, 3);
        assertEquals(Arrays.asList("新品上架"), topics(main, R.id.lv_fragment_message_commodity));
    }

    @Test
    public void pullingTheListDownShowsNewMessages() throws Exception {
        MainActivity main = messageTab();
        server.state.messages.addNews(server.state, seller(), "今日特价", "全场九折", 1, 0);
        SwipeRefreshLayout swipe = swipe(main);
        pull(swipe);
        // `pull` turns the spinner on itself, so an end to refreshing shows that the listener
        // finished its reload.
        waitUntil(() -> !swipe.isRefreshing());
        assertEquals("今日特价", topics(main, R.id.lv_fragment_message_all).get(0));
    }

    @Test
    public void toolbarRefreshSaysDoneAndShowsNewMessages() {
        MainActivity main = messageTab();
        server.state.messages.addNews(server.state, seller(), "今日特价", "全场九折", 1, 0);
        main.findViewById(R.id.refresh_msg).performClick();
        // The toolbar refresh rebuilds the list from the server, so the count reaching four shows
        // the new message has arrived.
        waitUntil(() -> topics(main, R.id.lv_fragment_message_all).size() == 4);
        assertEquals("今日特价", topics(main, R.id.lv_fragment_message_all).get(0));
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content);
        assertEquals("刷新完成", content.getText().toString());
    }

    @Test
    public void anOpenedNoticeShowsItsDetailAndStaysReadAfterLoggingInAgain() {
        MainActivity main = messageTab();
        // Position 2 of the all list is the seeded notice; its topic is bold while unread.
        assertTrue(bold(row(main, R.id.lv_fragment_message_all, 2)));
        row(main, R.id.lv_fragment_message_all, 2).performClick();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        assertEquals("店铺公告", ((TextView) detail.findViewById(R.id.tv_message_detail_topic)).getText().toString());
        assertEquals("欢迎使用小店", ((TextView) detail.findViewById(R.id.tv_message_detail_content)).getText().toString());
        assertFalse(bold(row(main, R.id.lv_fragment_message_all, 2)));
        // After a fresh login the opened notice stays non-bold while the message above it is still
        // bold, so the read marker outlives the first screen.
        MainActivity again = messageTab();
        assertFalse(bold(row(again, R.id.lv_fragment_message_all, 2)));
        assertTrue(bold(row(again, R.id.lv_fragment_message_all, 1)));
    }

    @Test
    public void actionAndGoodsMessagesOpenTheirPagesFromTheirTabsAndFromAll() throws IOException {
        MainActivity main = messageTab();
        String action = open(main, R.id.lv_fragment_message_all, 1);
        // The action message's page URL is the content stored on news entry 1.
        assertEquals(server.state.messages.news.get(1).content, action);
        assertTrue(fetch(action).contains("店庆活动"));
        String goods = open(main, R.id.lv_fragment_message_all, 0);
        // `fetch` returns the status code followed by the body, and the URL is passed as the
        // failure message.
        assertTrue(goods, fetch(goods).contains("原味酸奶"));
        page(main, 2);
        assertEquals(action, open(main, R.id.lv_fragment_message_action, 0));
        page(main, 3);
        assertEquals(goods, open(main, R.id.lv_fragment_message_commodity, 0));
    }

    @Test
    public void aMalformedOrFailedNewsListStillOpensMainAndStopsTheSpinner() throws Exception {
        // A reply that is not JSON must not stop login from reaching `MainActivity`.
        server.state.messages.reply = MessageState.Reply.NOT_JSON;
        assertEquals(MainActivity.class.getName(), logIn().getComponent().getClassName());
        server.state.messages.reply = MessageState.Reply.SERVER_ERROR;
        MainActivity main = messageTab();
        // After a server error the all list shows no rows, and a pull must still stop the spinner.
        assertTrue(topics(main, R.id.lv_fragment_message_all).isEmpty());
        SwipeRefreshLayout swipe = swipe(main);
        pull(swipe);
        waitUntil(() -> !swipe.isRefreshing());
    }

    private int seller() {
        return server.state.sellers.get(0).id;
    }

    private static MainActivity messageTab() {
        // `logIn()` returns the intent used to start `MainActivity`.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn()).setup().get();
        TabLayout tabs = main.findViewById(R.id.bottom_tab);
        ((View) tabs.getTabAt(1).getCustomView().getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static void page(MainActivity main, int position) {
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.pst_tabs)).getChildAt(0)).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(MainActivity main, int listId, int position) {
        ListView list = main.findViewById(listId);
        // This asks the adapter for a new row view instead of a laid-out child, offset past any
        // headers, so a row is readable wherever the list is scrolled.
        return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
    }

    private static List<String> topics(MainActivity main, int listId) {
        ListView list = main.findViewById(listId);
        List<String> topics = new ArrayList<>();
        // Header and footer positions are taken off the adapter count, so only message rows are
        // read.
        int rows = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        for (int i = 0; i < rows; i++) {
            topics.add(((TextView) row(main, listId, i).findViewById(R.id.tv_allMsg_topic)).getText().toString());
        }
        return topics;
    }

    private static boolean bold(View row) {
        return ((TextView) row.findViewById(R.id.tv_allMsg_topic)).getTypeface().getStyle() == Typeface.BOLD;
    }

    private static SwipeRefreshLayout swipe(MainActivity main) {
        return (SwipeRefreshLayout) main.findViewById(R.id.lv_fragment_message_all).getParent();
    }

    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        // This reads `SwipeRefreshLayout`'s private `mListener` field through reflection and calls
        // `onRefresh` directly, as a real pull gesture would; it depends on that field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is switched on first, so the later wait for it to stop proves the refresh
        // code turned it off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    private static String open(MainActivity main, int listId, int position) {
        // Main-looper tasks scheduled within the next second are run before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row(main, listId, position).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The loaded URL comes from the `WebView` shadow, so no real page load happens inside the
        // activity.
        return shadowOf((WebView) web.findViewById(R.id.webView_html)).getLastLoadedUrl();
    }

    private static String fetch(String url) throws IOException {
        // Try-with-resources closes the response and its body after the body has been read.
        try (okhttp3.Response response = new OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            return response.code() + " " + response.body().string();
        }
    }
}
