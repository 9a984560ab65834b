/*
 * Searches the user's custom goods by keyword and shows the matches in a paged, pull-to-refresh
 * list. The search button, a refresh, and a successful return from the edit screen each reset page
 * to 1. Each of them calls presenter.getSelfGoodsList with the status from the extras and the
 * trimmed keyword. Scrolling to the end while the footer is shown requests the next page.
 * setSelfGoodsList merges each reply: page 1 replaces the list, and a full page of 10 turns the
 * footer on. Item buttons either open the edit screen with request code 11 or toggle the recommend
 * flag. The reply to a toggle flips the local flag of the item at currentIndex.
 */
package com.mitevel.xiaodian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.adapter.SelfGoodRecyclerAdapter;
import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.bean.GoodData;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.mvp.presenter.SelfGoodsPresenter;
import com.mitevel.xiaodian.mvp.presenter.impl.SelfGoodsPresenterImpl;
import com.mitevel.xiaodian.mvp.view.SelfGoodsView;
import com.mitevel.xiaodian.util.KeyboardUtils;
import com.mitevel.xiaodian.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：自定义商品 搜索页面
 */
public class SelfGoodSearchActivity extends BaseActivity implements SelfGoodsView,
        SwipeRefreshLayout.OnRefreshListener, SelfGoodRecyclerAdapter.RecyclerViewListener {
    private Toolbar toolbar;
    private ImageView left;
    private Button right;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private SelfGoodsPresenter presenter;
    private EditText searchEt;

    /**
     * Read once from the extras and sent unchanged with every list request. It defaults to 0
     * without extras.
     */
    private int status;
    private String keyword;
    private String hint;
    private Bundle bundle;
    private SelfGoodRecyclerAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Handed to the adapter in initViewById and only changed in place with clear and addAll. That
     * lets notifyDataSetChanged show the new contents.
     */
    private List<GoodData> list = new ArrayList<>();
    /**
     * One-based page number. Every fresh query sets it back to 1; the scroll listener increments
     * it.
     */
    private int page = 1;
    /**
     * Position of the last item whose button was tapped. setSelfGoodsRecommend reads it when the
     * reply arrives, so the list must not shift in between.
     */
    private int currentIndex;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_search);
        AppActivityManager.getInstance().addActivity(this);
        initViewById();
    }

    @Override
    protected void initViewById() {
        bundle = getIntent().getExtras();
        if (bundle != null) {
            status = bundle.getInt("status");
            hint = bundle.getString("hint");
        }
        initTitle();
        searchEt = (EditText) findViewById(R.id.order_search_et);
        searchEt.setHint(hint);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.search_refresh);
        refreshLayout.setOnRefreshListener(this);
        // Sets the spinner's end offset to 24dp, converted to pixels for the device density.
        refreshLayout.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        24, getResources().getDisplayMetrics()));
        recyclerView = (RecyclerView) findViewById(R.id.search_recyc);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SelfGoodRecyclerAdapter(this);
        adapter.setDatas(list);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollChange);
        adapter.setRecyclerViewListener(this);
        // Starts with the footer hidden, so an empty list shows no load-more row before the first
        // search.
        if (adapter.ismShowFooter()) {
            adapter.setmShowFooter(false);
            adapter.notifyDataSetChanged();
        }
        presenter = new SelfGoodsPresenterImpl(this, this);
    }

    @Override
    protected void initTitle() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        left = (ImageView) findViewById(R.id.left);
        left.setOnClickListener(this);
        right = (Button) findViewById(R.id.right);
        right.setText(R.string.search);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left:
                animFinish();
                break;
            case R.id.right:
                keyword = searchEt.getText().toString().trim();
                // Resetting to page 1 makes the reply replace the current results instead of
                // appending to them.
                page = 1;
                presenter.getSelfGoodsList(status, page, keyword);
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        keyword = searchEt.getText().toString().trim();
        // Shows the spinner explicitly; setSelfGoodsList turns it off when the reply comes back.
        refreshLayout.setRefreshing(true);
        presenter.getSelfGoodsList(status, page, keyword);
    }

    // 滑动到底部且显示加载更多时，加载下一页
    private RecyclerView.OnScrollListener scrollChange = new RecyclerView.OnScrollListener() {
        // Updated on every scroll event and read only when scrolling stops.
        private int lastVisibleItem;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Loads more only when all three hold: scrolling has stopped, the last visible
            // position is the adapter's final item, and the footer is shown. For example, with
            // getItemCount 11 the last visible position must be 10.
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastVisibleItem + 1 == adapter.getItemCount() &&
                    adapter.ismShowFooter()) {
                keyword = searchEt.getText().toString().trim();
                page++;
                presenter.getSelfGoodsList(status, page, keyword);
            }
        }
    };

    /**
     * The parameter list shadows the field; this.list is the data being displayed.
     */
    @Override
    public void setSelfGoodsList(List<GoodData> list, boolean result, String msg) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // The footer is cleared first, so a failed reply leaves no load-more row.
        if (adapter.ismShowFooter()) {
            adapter.setmShowFooter(false);
        }
        if (result) {
            // Only a page-1 reply clears old results; later pages are appended.
            if (page == 1 && this.list.size() > 0) {
                this.list.clear();
            }
            // Ten items is taken as a full page. A reply of 10 keeps loading possible, while 7
            // items or null marks the last page.
            if (list == null || list.size() < 10) {
                adapter.setmShowFooter(false);
            } else {
                adapter.setmShowFooter(true);
            }
            if (list != null && list.size() > 0) {
                this.list.addAll(list);
            } else {
                adapter.setmShowFooter(false);
            }
        } else {
            ToastUtils.showMessage(msg);
        }
        // Runs for both success and failure, so spinner and footer changes always reach the
        // screen.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setSelfGoodsOperation(boolean result, String msg) {

    }

    @Override
    public void setSelfGoodsNum(GoodData data, boolean result, String msg) {

    }

    @Override
    public void getInventoryWarningValue(int value, boolean result, String msg) {

    }

    @Override
    public void setInventoryWarningValue(boolean result, String msg) {

    }

    @Override
    public void setSelfGoodsData(GoodData data, boolean result, String msg) {

    }

    @Override
    public void setEditSelfGoodsData(boolean result, String msg) {

    }

    @Override
    public void setAddSelfGoodsData(boolean result, String msg) {

    }

    /**
     * Tapping a row itself does nothing; only its buttons act.
     */
    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onSubviewClick(View view, int position) {
        // Stored before the request so the asynchronous reply knows which row to update.
        currentIndex = position;
        switch (view.getId()) {
            case R.id.self_good_edit_btn:
                bundle = new Bundle();
                bundle.putString("title", getString(R.string.edit_good));
                bundle.putInt("type", 1);
                bundle.putString("goods_id", list.get(position).id);
                // Request code 11 is the one onActivityResult handles to reload the list. Type 1
                // is passed along with the goods id.
                startActivityForResult(SelfGoodsAddActivity.class, bundle, 11);
                break;
            case R.id.self_good_recommend_btn:
                //0未推荐，1推荐
                if (list.get(position).wechat_sort == 0) {
                    // Sends the opposite of the current flag. A value other than 0 or 1 sends no
                    // request.
                    presenter.getSelfGoodsRecommend(list.get(position).id, 1);
                } else if (list.get(position).wechat_sort == 1) {
                    presenter.getSelfGoodsRecommend(list.get(position).id, 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setSelfGoodsRecommend(boolean result, String msg) {
        if (result) {
            // Flips the same item's flag locally instead of reloading, and shows the matching
            // message for each direction.
            if (list.get(currentIndex).wechat_sort == 0) {
                list.get(currentIndex).wechat_sort = 1;
                ToastUtils.showMessage(getString(R.string.recommend_success));
            } else if (list.get(currentIndex).wechat_sort == 1) {
                list.get(currentIndex).wechat_sort = 0;
                ToastUtils.showMessage(getString(R.string.recommend_has_cancel));
            }
            // Redraws only the changed row.
            adapter.notifyItemChanged(currentIndex);
        } else {
            ToastUtils.showMessage(msg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from request 11, the edit screen, triggers a reload.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 11:
                    keyword = searchEt.getText().toString().trim();
                    // Reloads from page 1 so the reply replaces the list instead of appending.
                    page = 1;
                    presenter.getSelfGoodsList(status, page, keyword);
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        // Hides the soft keyboard opened by the search field when the screen goes to the
        // background.
        KeyboardUtils.hideKeyboard(this);
    }

}
