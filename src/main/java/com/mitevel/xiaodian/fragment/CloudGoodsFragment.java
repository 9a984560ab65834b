/*
 * Shows a paged list of cloud goods with pull-to-refresh and load-more on scroll, and lets the
 * user switch an item's status or delete it. Requests go to the presenter, which answers through
 * setCloudGoodsList for pages and setCloudGoodsOperation for item actions. These callbacks share
 * the `page` counter, the `list` that backs the adapter, and the busy flags with the click and
 * scroll handlers. onCreate must build the adapter and presenter before onCreateView wires them to
 * the views and makes the first request.
 */
package com.mitevel.xiaodian.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.adapter.CloudGoodRecyclerAdapter;
import com.mitevel.xiaodian.base.BaseFragment;
import com.mitevel.xiaodian.bean.GoodData;
import com.mitevel.xiaodian.dialog.MaterialDialog;
import com.mitevel.xiaodian.mvp.presenter.GoodsManagePresenter;
import com.mitevel.xiaodian.mvp.presenter.impl.GoodsManagePresenterImpl;
import com.mitevel.xiaodian.mvp.view.GoodsManageView;
import com.mitevel.xiaodian.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CloudGoodsFragment extends BaseFragment implements GoodsManageView, CloudGoodRecyclerAdapter.RecyclerViewListener,
        SwipeRefreshLayout.OnRefreshListener {

    private View view;

    private GoodsManagePresenter presenter;

    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private CloudGoodRecyclerAdapter adapter;
    private List<GoodData> list = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;

    private MaterialDialog materialDialog;

    /**
     * Set on every item click; the operation result later reads it to find the row to update.
     */
    private int currentIndex; // 当前选中的item
    /**
     * 0 and 1 record which status switch was sent, and 2 records a delete, so the result callback
     * knows how to update the row.
     */
    private int operationStatus; // 当前执行的操作(2为删除)

    /**
     * fragment是否已经初始化完成
     */
    private boolean isPrepared = false;
    /**
     * One-based page number for the next request. It is reset to 1 on refresh and incremented for
     * each load-more.
     */
    private int page = 1;
    /**
     * Guards against a second load-more request while one is pending. It is cleared when any page
     * result arrives.
     */
    private boolean isLoadingMore = false;
    /**
     * Blocks further item clicks until setCloudGoodsOperation reports back, so currentIndex and
     * operationStatus are not overwritten mid-request.
     */
    private boolean isOperating = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is created once and keeps a reference to `list`. Later changes to `list` are
        // shown by notifying the adapter, not by calling setDatas again.
        if (adapter == null) {
            adapter = new CloudGoodRecyclerAdapter(getActivity());
            adapter.setDatas(list);
        }
        presenter = new GoodsManagePresenterImpl(getActivity(), this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order_recycler, null);
        initViewById();
        // Marked prepared before lazyLoad so the first fetch can run as soon as the views exist.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
        // Fetches only after the views exist and while the fragment's visible flag is set.
        // Otherwise the request waits for a later lazyLoad call.
        if (!isPrepared || !isVisible) {
            return;
        }
        presenter.getCloudGoodsList(page);
    }

    @Override
    protected void initViewById() {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        // Moves the refresh spinner's end position 24dp down from the top, converted to pixels for
        // the current screen density.
        refreshLayout.setProgressViewOffset(false, 0,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                            getResources().getDisplayMetrics()));
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollChange);

        adapter.setRecyclerViewListener(this);
    }

    @Override
    protected void initTitle() {

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always reloads from the first page. The result callback then clears the
        // old rows because page is 1.
        page = 1;
        refreshLayout.setRefreshing(true);
        presenter.getCloudGoodsList(page);
    }

    @Override
    public void setGoodsManageTitle(List<String> data) {

    }

    @Override
    public void setCloudGoodsList(List<GoodData> datas, boolean flag, String msg) {
        // The refresh spinner, footer and load-more flag are reset on every response, success or
        // failure, so the list can never get stuck in a loading state.
        isLoadingMore = false;
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter.ismShowFooter()) {
            adapter.setmShowFooter(false);
        }
        if (flag) {
            if (page == 1 && list.size() > 0) { // 若为第一页,则清除原有数据
                list.clear();
            }
            // Pages are taken to hold 10 rows. For example, 10 returned rows keep the footer shown
            // so scrolling can ask for page+1, while 7 rows hide it and end paging.
            if (datas == null || datas.size() < 10) { // 数据不满10条，则无需加载更多
                adapter.setmShowFooter(false);
            } else {
                adapter.setmShowFooter(true);
            }
            if (datas != null && datas.size() > 0) {
                list.addAll(datas);
            } else {
                adapter.setmShowFooter(false);
            }
        } else {
            // On failure the list is left as it was and only the message is shown.
            ToastUtils.showMessage(msg);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void isImportFormat(boolean flag, String msg) {

    }

    @Override
    public void setImportFormat(boolean flag, String msg) {

    }

    @Override
    public void setCloudGoodsOperation(boolean flag, String msg) {
        isOperating = false;
        if (flag) {
            // Status 0 was sent as operation 1, and status 1 as operation 0. On success the row
            // takes the requested status locally and only that item is redrawn.
            switch (operationStatus) {
                case 0:
                    list.get(currentIndex).status = 1;
                    adapter.notifyItemChanged(currentIndex);
                    break;
                case 1:
                    list.get(currentIndex).status = 0;
                    adapter.notifyItemChanged(currentIndex);
                    break;
                case 2:
                    // Removing from `list` before notifyItemRemoved keeps the adapter's data and
                    // its animation in step.
                    list.remove(currentIndex);
                    adapter.notifyItemRemoved(currentIndex);
                    break;
            }
        } else {
            ToastUtils.showMessage(msg);
        }
    }

    @Override
    public void onSubviewClick(View view, int position) {
        if (isOperating) {
            return;
        }
        currentIndex = position;
        switch (view.getId()) {
            case R.id.self_good_edit_btn:
                // Only statuses 0 and 1 can be switched. A row with any other status ignores the
                // click and leaves isOperating false.
                if (list.get(position).status == 0) {
                    operationStatus = 0;
                    isOperating = true;
                    presenter.getCloudGoodsOperation(list.get(position).id, 1);
                } else if (list.get(position).status == 1) {
                    operationStatus = 1;
                    isOperating = true;
                    presenter.getCloudGoodsOperation(list.get(position).id, 0);
                }
                break;
            case R.id.delete_iv:
                if (materialDialog == null) {
                    materialDialog = new MaterialDialog(getActivity());
                }
                materialDialog
                        .setVisibleTitle(false)
                        .setMessage(getString(R.string.confirm_remove_goods))
                        .setVisibleNegativeButton(true)
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                materialDialog.dismiss();
                            }
                        })
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Delete sets the busy flag only after the user confirms, so
                                // cancelling the dialog leaves other clicks enabled.
                                operationStatus = 2;
                                isOperating = true;
                                presenter.getCloudGoodsOperation(list.get(position).id, 2);
                                materialDialog.dismiss();
                            }
                        })
                        .show();
                break;
        }
    }

    /**
     * Triggers load-more when scrolling stops with the last adapter position in view. For example,
     * with 11 items the last visible position must be 10.
     */
    private RecyclerView.OnScrollListener scrollChange = new RecyclerView.OnScrollListener() {

        private int lastVisibleItem;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if(newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                // A visible footer means the last page was full. Together with isLoadingMore, this
                // allows at most one pending page request.
                if (adapter.ismShowFooter() && !isLoadingMore) {
                    isLoadingMore = true;
                    page++;
                    presenter.getCloudGoodsList(page);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The last visible position is recorded on every scroll step, because
            // onScrollStateChanged does not report positions.
            lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end for analytics are paired in onResume and onPause, using the
        // fragment's TAG as the page name.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }
}
