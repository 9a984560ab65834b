/*
 * Lists the goods of one category for the current seller in a RecyclerView, loading one page per
 * request. getGoodsInfo posts the seller, page and category, plus a display flag for first-level
 * categories, and on code 0 either replaces list for page 1 or appends to it, then sets whether
 * the adapter shows its footer. mPage is shared state: resume, pull-to-refresh and the child-goods
 * switch reset it to 1, while scrolling to the last row with the footer shown increments it. Row
 * buttons either toggle a good's recommendation through a second request or open the goods editor
 * for that good.
 */
package com.mitevel.xiaodian.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.adapter.SortGoodRecyclerAdapter;
import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.bean.CommonGoodsListData;
import com.mitevel.xiaodian.bean.GoodData;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.util.JsonUtils;
import com.mitevel.xiaodian.util.OkHttpUtils;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;
import com.mitevel.xiaodian.util.ToastUtils;
import com.mitevel.xiaodian.widget.view.SlideSwitch;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 分类商品列表
 */
public class SortContainsGoodsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SortGoodRecyclerAdapter.RecyclerViewListener {
    //  参数
    public final static int TYPE_FIRST_SORT = 1;
    /**
     * TYPE_SECOND_SORT and TYPE_DEFAULT_SORT hide the child-goods switch and leave out the display
     * parameter; an intent without a type counts as TYPE_FIRST_SORT.
     */
    public final static int TYPE_SECOND_SORT = 2;
    public final static int TYPE_DEFAULT_SORT = 3;

    //  视图
    private ImageView mBackIv;
    private TextView mTitleTv;
    private SlideSwitch mShowChildSwitch;
    private RelativeLayout mShowChildSwitchLayout;
    private RecyclerView mRecycleView;
    private SwipeRefreshLayout mRefreshLayout;

    //  数据
    private String mTitle;
    private String mId;
    /**
     * Read once from preferences in initViewById and sent with both the list request and the
     * recommend request.
     */
    private String mSellerId;
    private int mType;

    private SortGoodRecyclerAdapter adapter;
    /**
     * The adapter is handed this same list in onCreate, so clearing and appending here needs only
     * a notify to show up.
     */
    private List<GoodData> list = new ArrayList<>();

    private LinearLayoutManager layoutManager;// 列表显示方式
    private int mPage = 1;// 当前页码
    private String mDisplay = "0";//0 - 屏蔽子商品 1- 显示子商品

    private SharedPreferencesUtils sharePreUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_sort_contains_goods);
        mId = getIntent().getStringExtra("id");
        mType = getIntent().getIntExtra("type", TYPE_FIRST_SORT);
        mTitle = getIntent().getStringExtra("name");
        // Created before initViewById, which attaches it to the RecyclerView and registers this
        // activity as its click listener.
        if (adapter == null) {
            adapter = new SortGoodRecyclerAdapter(this);
            adapter.setDatas(list);
        }
        initViewById();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 on every resume (such as back from the goods editor), so the list is cleared.
        mPage = 1;
        getGoodsInfo();
    }

    @Override
    protected void initViewById() {
        sharePreUtils = new SharedPreferencesUtils(this);
        mSellerId = sharePreUtils.getShopId();
        initTitle();
        mShowChildSwitchLayout = (RelativeLayout) findViewById(R.id.show_child_switch_layout);
        if (mType == TYPE_SECOND_SORT || mType == TYPE_DEFAULT_SORT) {
            mShowChildSwitchLayout.setVisibility(View.GONE);
        }
        mShowChildSwitch = (SlideSwitch) findViewById(R.id.show_child_switch);
        mShowChildSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                // Each toggle restarts at page 1, so the list is replaced by the newly filtered
                // goods instead of appended to.
                mPage = 1;
                mDisplay = "1";
                getGoodsInfo();
            }

            @Override
            public void close() {
                mPage = 1;
                mDisplay = "0";
                getGoodsInfo();
            }
        });
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        // Sets the spinner's end position to 24dp below the top, converted to pixels for the
        // screen density.
        mRefreshLayout.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

        mRecycleView = (RecyclerView) findViewById(R.id.recycler_view);
        //   设置固定大小，增加性能
        mRecycleView.setHasFixedSize(true);
        //   设置列表显示方式为垂直
        layoutManager = new LinearLayoutManager(this);
        mRecycleView.setLayoutManager(layoutManager);
        //   设置适配器
        mRecycleView.setAdapter(adapter);
        //   设置滚动的监听
        mRecycleView.addOnScrollListener(scrollChange);
        adapter.setRecyclerViewListener(this);
    }

    @Override
    protected void initTitle() {
        mTitleTv = (TextView) findViewById(R.id.title);
        mTitleTv.setText(mTitle);
        mBackIv = (ImageView) findViewById(R.id.left);
        mBackIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                animFinish();
                break;
            default:
                break;
        }
    }

    /**
     * 获取商品信息
     */
    private void getGoodsInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("seller_id", mSellerId);
        params.put("page", "" + mPage);
        params.put("category_id", mId);
        // display is sent only for first-level categories, which are also the only ones that show
        // the switch.
        if (mType == TYPE_FIRST_SORT)
            params.put("display", mDisplay);// 用于过滤是否隐藏子商品
        OkHttpUtils.getInstance().httpPost(this, true, "http://www.shop-api.example/webapi/index.php?controller=goods&action=getCategoryGoods", params, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                ToastUtils.showMessage(getString(R.string.net_work_exception));
                // A failure leaves the list and the footer unchanged and only stops the spinner.
                if (mRefreshLayout.isRefreshing())
                    mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(String response) {
                int code = JsonUtils.getCode(response);
                switch (code) {
                    case 0:
                        // Cleared before parsing, so page 1 replaces the list while every later
                        // page appends to it.
                        if (mPage == 1)
                            list.clear();
                        try {
                            Gson gson = new Gson();
                            CommonGoodsListData data = gson.fromJson(response, CommonGoodsListData.class);
                            if (data != null && data.info != null)
                                list.addAll(data.info);
                            // A page with fewer than 10 items, say 7, counts as the last page; a full
                            // one shows the footer again. Hiding the footer also stops scroll paging,
                            // because onScrollStateChanged requires ismShowFooter.
                            adapter.setmShowFooter(!(data == null || data.info == null || data.info.size() < 10));
                        } catch (Exception e) {
                            // A parse error only shows a format toast; the spinner stop and the
                            // notify below still run.
                            ToastUtils.showMessage(getString(R.string.wrong_data_format));
                        }
                        // The refresh spinner is stopped for every code. Other codes stop it
                        // without touching the adapter.
                        if (mRefreshLayout.isRefreshing())
                            mRefreshLayout.setRefreshing(false);
                        // A full data-set notify is used because the list may have been cleared
                        // and refilled rather than only extended.
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        if (mRefreshLayout.isRefreshing())
                            mRefreshLayout.setRefreshing(false);
                        break;
                }
            }
        });
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // The spinner is set explicitly here, and each branch of the getGoodsInfo callback clears
        // it again.
        mRefreshLayout.setRefreshing(true);
        mPage = 1;
        getGoodsInfo();
    }

    /**
     * 滚动监听
     */
    private RecyclerView.OnScrollListener scrollChange = new RecyclerView.OnScrollListener() {
        // Position of the last visible row, updated on every scroll so the idle check can tell
        // whether the bottom was reached.
        private int lastVisibleItem;

        @Override
        public void onScrollStateChanged(final RecyclerView recyclerView,
                                         int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // With an item count of 11, scrolling to rest with position 10 visible and the footer
            // shown loads the next page; a hidden footer blocks this.
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastVisibleItem + 1 == adapter.getItemCount()
                    && adapter.ismShowFooter()) {
                // mPage is raised before the request, so the response is appended to the list,
                // because the page is no longer 1.
                mPage++;
                getGoodsInfo();
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        }
    };

    @Override
    public void onItemClick(View view, int position) {
    }

    /**
     * RecyclerView子View点击监听实现方法
     *
     * @param view
     * @param position
     */
    @Override
    public void onSubviewClick(View view, int position) {
        // Both buttons look up the good in list by the adapter position they report.
        switch (view.getId()) {
            case R.id.good_recommend_btn:// 推荐商品
                setRecommend(position);
                break;
            case R.id.good_edit_btn:
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.edit_good));
                // Passes type 1 and the good's id to SelfGoodsAddActivity; returning here runs
                // onResume, which reloads page 1.
                bundle.putInt("type", 1);
                bundle.putString("goods_id", list.get(position).id);
                startActivity(SelfGoodsAddActivity.class, bundle);
                break;
            default:
                break;
        }
    }


    /**
     * 推荐商品
     *
     * @param position
     */
    private void setRecommend(final int position) {
        String id = list.get(position).id;
        // Works as a toggle: wechat_sort 0 sends is_recommend 1, and any other value sends 0.
        String is_recommend = "0";
        if (list.get(position).wechat_sort == 0) {
            is_recommend = "1";//设置为推荐
        }
        StringBuilder url = new StringBuilder();
        url.append("http://www.shop-api.example/").append("webapi/index.php?controller=goods&action=goods_recommend");
        Map<String, String> map = new HashMap<>();
        map.put("seller_id", mSellerId);
        map.put("goods_id", id);
        map.put("is_recommend", is_recommend);
        OkHttpUtils.getInstance().httpPost(this, true, url.toString(), map, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                //网络异常回调
            }

            @Override
            public void onSuccess(String response) {

                if (response != null) {
                    String msg = JsonUtils.getMsg(response);
                    int code = JsonUtils.getCode(response);
                    switch (code) {
                        case 0://设置成功
                            // The local flag is flipped only after the server confirms and only
                            // that row is redrawn; code 1 shows the server's message and other
                            // codes change nothing.
                            if (list.get(position).wechat_sort == 0) {//设置成功
                                list.get(position).wechat_sort = 1;
                                ToastUtils.showMessage(getString(R.string.recommend_success));
                            } else if (list.get(position).wechat_sort == 1) {//取消推荐成功
                                list.get(position).wechat_sort = 0;
                                ToastUtils.showMessage(getString(R.string.recommend_has_cancel));
                            }
                            adapter.notifyItemChanged(position);
                            break;
                        case 1://失败
                            ToastUtils.showMessage(msg);
                            break;
                    }
                }
            }
        });
    }
}
