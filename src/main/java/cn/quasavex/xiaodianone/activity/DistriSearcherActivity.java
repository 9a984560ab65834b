/*
 * Lets the shop search its distribution goods by name and act on the results. A search posts
 * seller_id and kw, rebuilds lists from the info array and refreshes DistributionListAdapter. The
 * adapter calls back into sureDel and shareUrl from each row. A confirmed delete posts the row id
 * and, on success, repeats the search so the list reflects the change. keyword holds the last
 * submitted text, so that repeat uses it and not whatever is in the box now.
 */
package cn.quasavex.xiaodianone.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.adapter.DistributionListAdapter;
import cn.quasavex.xiaodianone.model.DistributionListItem;
import cn.quasavex.xiaodianone.view.MyDialogView;

import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.util.KeyboardUtils;
import com.mitevel.xiaodian.util.StringUtils;
import com.mitevel.xiaodian.util.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分销商品搜索: searches the shop's distribution goods by name (read_all with kw); the rows can be
 * deleted and shared as in DistributionListActivity.
 */
public class DistriSearcherActivity extends BaseActivity implements DistributionListAdapter.ShouldDelGoods,
        DistributionListAdapter.ShareInterface {
    private EditText ed_search;
    private List<DistributionListItem> lists = new ArrayList<>();
    private DistributionListAdapter adapter;
    private String uid;
    /**
     * Set only when the search button passes the empty check; reused by the refresh after a
     * delete.
     */
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distri_searcher);
        AppActivityManager.getInstance().addActivity(this);
        initViewById();
    }

    @Override
    protected void initViewById() {
        uid = sharedPreUtil.getShopId();
        if (StringUtils.isEmpty(uid)) {
            uid = (String) sharedPreUtil.get("seller_id", "");
        }
        initTitle();
        ed_search = (EditText) findViewById(R.id.ed_distri_search);
        findViewById(R.id.tv_distri_search).setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.lv_distri_search);
        adapter = new DistributionListAdapter(this, lists);
        // The adapter reaches sureDel and shareUrl through these two listeners.
        adapter.setDelListener(this);
        adapter.setShareInterface(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initTitle() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_distri_searcher);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        findViewById(R.id.fl_back_to_before).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fl_back_to_before:
                finish();
                break;
            case R.id.tv_distri_search:
                keyword = ed_search.getText().toString().trim();
                // Text that is empty after trimming shows a hint and sends nothing.
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtils.showMessage("请输入商品名称");
                } else {
                    KeyboardUtils.hideKeyboard(this);
                    search();
                }
                break;
        }
    }

    private void search() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("seller_id", uid);
        params.addBodyParameter("kw", keyword);
        new HttpUtils().send(HttpRequest.HttpMethod.POST,
                "http://www.shop.example/webapi/index.php?controller=distribute_goods&action=read_all",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The list is cleared before parsing, so a non-zero code or bad JSON
                        // leaves an empty list on screen. A network failure keeps the previous
                        // rows.
                        lists.clear();
                        try {
                            JSONObject result = new JSONObject(responseInfo.result);
                            if (result.getInt("code") == 0) {
                                JSONArray array = result.getJSONArray("info");
                                // Each info object becomes one row. A missing field throws
                                // JSONException and stops the loop, keeping only the rows read
                                // before it.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    DistributionListItem item = new DistributionListItem();
                                    item.id = object.getString("id");
                                    item.seller_id = object.getString("seller_id");
                                    item.goods_id = object.getString("goods_id");
                                    item.is_cloud = object.getString("is_cloud");
                                    item.setTitle(object.getString("name"));
                                    item.setStock(object.getString("store_nums"));
                                    // This endpoint returns no colour, so the colour is set empty.
                                    item.setColor("");
                                    item.setCommission(object.getString("rebate_price"));
                                    item.setSellPrice(object.getString("sell_price"));
                                    item.setImage(object.getString("img"));
                                    lists.add(item);
                                }
                            } else {
                                ToastUtils.showMessage("无商品信息");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after errors too, so the adapter always shows the current contents
                        // of lists.
                        adapter.setData(lists);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        ToastUtils.showMessage("网络不稳定！");
                    }
                });
    }

    @Override
    public void sureDel(final String id) {
        final MyDialogView dialogView = new MyDialogView(this);
        dialogView.showDialog(R.layout.dialog_del_config);
        ((TextView) dialogView.findViewById(R.id.content)).setText("确定删除该商品？");
        dialogView.findViewById(R.id.config).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the delete request is sent.
                dialogView.dismiss();
                delete(id);
            }
        });
        dialogView.findViewById(R.id.del_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogView.dismiss();
            }
        });
    }

    private void delete(String id) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", id);
        new HttpUtils().send(HttpRequest.HttpMethod.POST,
                "http://www.shop.example/webapi/index.php?controller=distribute_goods&action=del",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject result = new JSONObject(responseInfo.result);
                            // msg is shown for any code; only code 0 triggers the refreshing
                            // search.
                            ToastUtils.showMessage(result.getString("msg"));
                            if (result.getInt("code") == 0) {
                                search();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        ToastUtils.showMessage("网络不稳定！");
                    }
                });
    }

    @Override
    public void shareUrl(String url, String title, String img) {
        UMImage image;
        // With no image path, the launcher icon is shared; otherwise img is treated as a path on
        // the shop site.
        if (TextUtils.isEmpty(img)) {
            image = new UMImage(this, BitmapFactory.decodeResource(getResources(), R.mipmap.launcher));
        } else {
            image = new UMImage(this, "http://www.shop.example/" + img);
        }
        // The share text is the stored shop name and the title joined by "-"; with no stored name,
        // it begins with "-".
        String shopname = (String) sharedPreUtil.get("shopname", "");
        // Only WeChat and WeChat Moments are offered. The listener's callbacks are empty, so share
        // results are not reported.
        new ShareAction(this).setDisplayList(new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE})
                .withText(shopname + "-" + title)
                .withTitle("手指轻划，佣金到家！示例平台分享有礼！")
                .withTargetUrl(url)
                .withMedia(image)
                .setListenerList(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                })
                .open();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
