/*
 * Opens SelfGoodSearchActivity with a shelf status extra and searches through its keyword field
 * and right button, checking the RecyclerView against goods in server state. One test recommends
 * and unrecommends a found goods, another shows that the status extra narrows what a keyword
 * finds, and the third follows the edit button into SelfGoodsAddActivity and back. Rows are read
 * through view holders, so a row not yet bound reads as null rather than failing.
 */
package cn.quasavex.xiaodianone;

import static cn.quasavex.xiaodianone.GoodsSelfAddTest.lastForResult;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mitevel.xiaodian.activity.SelfGoodSearchActivity;
import com.mitevel.xiaodian.activity.SelfGoodsAddActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GoodsState;

/** Searching own goods (SelfGoodSearchActivity): the list a keyword finds, recommend and unrecommend, edit. */
public class GoodsSearchTest extends StandInCase {

    @Test
    public void findsTheGoodsOfAShelfStateByKeywordAndRecommendsThem() {
        logIn();
        // The bread is in status 1; the second test opens with 2 to show that the same keyword
        // then finds nothing.
        SelfGoodSearchActivity activity = open(1);
        RecyclerView list = search(activity, "面包");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("全麦面包", text(list, 0, R.id.self_good_name_tv));
        assertEquals("推荐", text(list, 0, R.id.self_good_recommend_btn));
        // The same button toggles: the first click changes its text and the toast, and a second
        // click reverts both and sets recommend back to 0.
        row(list, 0).findViewById(R.id.self_good_recommend_btn).performClick();
        waitUntil(() -> "取消推荐".equals(text(list, 0, R.id.self_good_recommend_btn)));
        assertEquals("推荐成功", ShadowToast.getTextOfLatestToast());
        // recommend is read from server state after the wait, so it reflects what the request
        // stored.
        assertEquals(1, named("全麦面包").recommend);
        row(list, 0).findViewById(R.id.self_good_recommend_btn).performClick();
        waitUntil(() -> "推荐".equals(text(list, 0, R.id.self_good_recommend_btn)));
        assertEquals("已取消推荐", ShadowToast.getTextOfLatestToast());
        assertEquals(0, named("全麦面包").recommend);
    }

    @Test
    public void aKeywordFindsNothingOutsideTheShelfStateAsked() {
        logIn();
        SelfGoodSearchActivity activity = open(2);
        assertEquals(0, search(activity, "面包").getAdapter().getItemCount());
        // search runs again on the same activity and replaces the earlier empty result.
        assertEquals("纯棉毛巾", text(search(activity, "毛巾"), 0, R.id.self_good_name_tv));
    }

    @Test
    public void editOpensTheEditorAndItsSaveReloadsTheList() {
        logIn();
        SelfGoodSearchActivity activity = open(1);
        RecyclerView list = search(activity, "面包");
        row(list, 0).findViewById(R.id.self_good_edit_btn).performClick();
        // lastForResult takes the editor intent the edit click queued; type 1 and the goods id as
        // a string are the extras the editor receives.
        ShadowActivity.IntentForResult editor = lastForResult(activity);
        assertEquals(SelfGoodsAddActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(1, editor.intent.getIntExtra("type", 0));
        assertEquals(String.valueOf(named("全麦面包").id), editor.intent.getStringExtra("goods_id"));
        // Renaming the record directly takes the place of the editor's save, so the reload shows
        // up in the list text.
        named("全麦面包").name = "黑麦面包";
        // Handing RESULT_OK back to the search activity is what makes it reload.
        shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_OK, null);
        waitUntil(() -> "黑麦面包".equals(text(list, 0, R.id.self_good_name_tv)));
        // The reload replaces the list rather than appending to it, so the count stays 1.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    private static SelfGoodSearchActivity open(int status) {
        // The status extra selects which shelf state the search covers.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfGoodSearchActivity.class)
                .putExtra("status", status).putExtra("hint", "商品名称");
        return Robolectric.buildActivity(SelfGoodSearchActivity.class, intent).setup().get();
    }

    private static RecyclerView search(SelfGoodSearchActivity activity, String keyword) {
        RecyclerView list = activity.findViewById(R.id.search_recyc);
        type(activity, R.id.order_search_et, keyword);
        activity.findViewById(R.id.right).performClick();
        // The latest dialog right after the click is the loading dialog; waiting for it to close
        // marks the end of the request.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing());
        // When anything was found, this also waits for row 0 to be bound, so later text and row
        // calls can see it.
        waitUntil(() -> list.getAdapter().getItemCount() == 0 || row(list, 0) != null);
        return list;
    }

    private GoodsState.Goods named(String name) {
        for (GoodsState.Goods goods : server.state.goods.list) {
            if (goods.name.equals(name)) {
                return goods;
            }
        }
        throw new AssertionError(name);
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out; row
        // and text pass that on as null instead of throwing, so they can be used inside waits.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        View row = row(list, position);
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }
}
