/*
 * Shows a tabbed, paged list of the seller's orders. onCreateView builds the views, marks the
 * fragment prepared and calls lazyLoad, which BaseFragment also calls on each visibility change.
 * The first load asks the presenter for tab titles, and its reply rebuilds the tabs and refreshes
 * tab 0. Later loads refresh the current tab. status, page, hasMore and list are shared by the
 * tab, refresh, scroll and reply paths. Each reply is checked against the status and page current
 * when it was sent, and stale replies are discarded. loadTitle and getListPath are protected hooks
 * that choose the title source and the endpoint.
 */
package com.mitevel.xiaodian.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.controller.HttpURL;

import com.mitevel.xiaodian.activity.MultiLineEditActivity;
import com.mitevel.xiaodian.base.BaseFragment;
import com.mitevel.xiaodian.constant.Common;
import com.mitevel.xiaodian.mvp.presenter.OrderManagerPresenter;
import com.mitevel.xiaodian.mvp.presenter.impl.OrderManagerPresenterImpl;
import com.mitevel.xiaodian.mvp.view.OrderManagerView;
import com.mitevel.xiaodian.util.JsonUtils;
import com.mitevel.xiaodian.util.OkHttpUtils;
import com.mitevel.xiaodian.util.StringUtils;
import com.mitevel.xiaodian.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 线上订单: one tab per order state from OrderManagerPresenter; the selected tab's orders are
 * loaded from getSellerOrderList (seller_id, status = tab index, page), ten a page, and each row
 * shows order_no, create_time and amount. Tapping an order opens its seller note (order_id,
 * seller_note) in MultiLineEditActivity; the list reloads once the note is saved.
 */
public class OnlineOrderFragment extends BaseFragment implements OrderManagerView,
        SwipeRefreshLayout.OnRefreshListener, TabLayout.OnTabSelectedListener {

    /**
     * Supplies the tab titles through the OrderManagerView callbacks.
     */
    protected OrderManagerPresenter presenter;
    private View view;
    private TabLayout tabLayout;
    private SwipeRefreshLayout refreshLayout;
    private TextView emptyTv;
    /**
     * Reads the list field directly, so every change to it must be followed by
     * notifyDataSetChanged.
     */
    private OrderAdapter adapter = new OrderAdapter();
    private List<JSONObject> list = new ArrayList<>();
    private String sellerId;
    /**
     * Index of the selected tab, sent unchanged as the status parameter.
     */
    private int status = 0;
    /**
     * One-based; page 1 means the reply replaces the list instead of appending to it.
     */
    private int page = 1;
    /**
     * True only after a full page arrives; it gates loading the next page when scrolling.
     */
    private boolean hasMore = false;
    /**
     * Set once the view exists; until then lazyLoad returns without loading.
     */
    private boolean isPrepared = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new OrderManagerPresenterImpl(getActivity(), this);
        // Works only after super.onCreate, which creates sharedPreUtil; when the shop id is empty
        // it falls back to the stored seller_id.
        sellerId = sharedPreUtil.getShopId();
        if (StringUtils.isEmpty(sellerId)) {
            sellerId = (String) sharedPreUtil.get("seller_id", "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order_list, container, false);
        initViewById();
        // Set before lazyLoad so that call can load straight away if the page is already visible.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
        // setUserVisibleHint can call this before the view exists, so loading needs both flags.
        if (!isPrepared || !isVisible) {
            return;
        }
        // No tabs means the titles have not been loaded yet; once they have, a visit only
        // refreshes the current tab.
        if (tabLayout.getTabCount() == 0) {
            loadTitle();
        } else {
            onRefresh();
        }
    }

    /** Asks the presenter for the tab titles; the reply builds the tabs and loads the first one. */
    protected void loadTitle() {
        // The presenter answers through setOnLineOrderTitle.
        presenter.getOnlineOrderTitle();
    }

    /** The list endpoint under the site. */
    protected String getListPath() {
        // Appended to HttpURL.BASE_URL in loadOrders.
        return HttpURL.GET_ORDER_LIST;
    }

    @Override
    protected void initViewById() {
        tabLayout = (TabLayout) view.findViewById(R.id.order_tab);
        // Scrollable because the number of tabs depends on how many titles the presenter returns.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        emptyTv = (TextView) view.findViewById(R.id.order_empty_tv);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.order_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        ListView listView = (ListView) view.findViewById(R.id.order_lv);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Bundle bundle = new Bundle();
                // ORDER_RAMARKS is both the editor type and the request code that onActivityResult
                // matches.
                bundle.putInt("general_type", Common.ORDER_RAMARKS);
                bundle.putInt("default_size", 100);
                bundle.putString("title", "订单备注");
                // position indexes list directly because the ListView has no header rows.
                bundle.putString("order_id", list.get(position).optString("id"));
                bundle.putString("content", list.get(position).optString("seller_note"));
                startActivityForResult(MultiLineEditActivity.class, bundle, Common.ORDER_RAMARKS);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Loads more only when scrolling stops on the last row with more expected; for
                // example with 10 rows the last visible position must be 9.
                if (scrollState == SCROLL_STATE_IDLE && hasMore
                        && absListView.getLastVisiblePosition() == adapter.getCount() - 1) {
                    // Cleared before the request so repeated idle events cannot ask for the same
                    // page twice; the reply sets it again.
                    hasMore = false;
                    page++;
                    loadOrders();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int first, int visible, int total) {
            }
        });
    }

    @Override
    protected void initTitle() {

    }

    @Override
    public void setOnLineOrderTitle(List<String> data) {
        // Tab titles from the presenter's online-order callback are handled the same way as those
        // from the other title callback.
        setTabs(data);
    }

    @Override
    public void setRefoundSaleTitle(List<String> data) {
        setTabs(data);
    }

    private void setTabs(List<String> data) {
        // The listener is off while tabs are rebuilt, because adding the first tab selects it and
        // would otherwise fire a load; one refresh follows instead.
        tabLayout.removeOnTabSelectedListener(this);
        tabLayout.removeAllTabs();
        for (String title : data) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        tabLayout.addOnTabSelectedListener(this);
        // Matches the first tab, which adding the tabs has selected.
        status = 0;
        onRefresh();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab position becomes the status; the third tab, for example, sends status 2.
        status = tab.getPosition();
        onRefresh();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh, tab changes and title loads all restart at page 1; the old rows stay
        // until the reply clears them.
        page = 1;
        loadOrders();
    }

    private void loadOrders() {
        Map<String, String> map = new HashMap<>();
        map.put("seller_id", sellerId);
        map.put("status", status + "");
        map.put("page", page + "");
        // Captured so the reply can tell whether the user has since switched tabs or moved to
        // another page.
        final int requestStatus = status;
        final int requestPage = page;
        // The second argument is false while the swipe indicator is already showing.
        OkHttpUtils.getInstance().httpPost(getActivity(), !refreshLayout.isRefreshing(),
                HttpURL.BASE_URL + getListPath(), map, new OkHttpUtils.RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // The spinner is stopped for every reply, including ones that are then
                        // discarded.
                        refreshLayout.setRefreshing(false);
                        // A reply for status 1 page 2 that arrives after switching to status 0 is
                        // dropped here, so it cannot mix into the new tab's rows.
                        if (result == null || requestStatus != status || requestPage != page) {
                            return;
                        }
                        // The list is cleared before the code check, so an error reply on page 1
                        // leaves the list empty.
                        if (page == 1) {
                            list.clear();
                        }
                        if (JsonUtils.getCode(result) == 0) {
                            JSONArray array = JsonUtils.getJSONArray(result, "info");
                            // A missing info array counts as zero rows, which also ends paging.
                            int count = array == null ? 0 : array.length();
                            for (int i = 0; i < count; i++) {
                                JSONObject order = array.optJSONObject(i);
                                if (order != null) {
                                    list.add(order);
                                }
                            }
                            // A full page of 10 means more may follow; 7 rows, for example, stops
                            // further loads.
                            hasMore = count >= 10;
                        } else {
                            hasMore = false;
                            ToastUtils.showMessage(JsonUtils.getMsg(result));
                        }
                        adapter.notifyDataSetChanged();
                        // The empty text depends on the whole list, not just the latest page.
                        emptyTv.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(Request request, IOException e) {
                        refreshLayout.setRefreshing(false);
                        // A failed later page rolls page back and turns hasMore on again, so the
                        // next scroll retries it; if page 3 fails, page becomes 2 and the next
                        // load asks for 3 again.
                        if (requestPage > 1 && requestPage == page && requestStatus == status) {
                            page--;
                            hasMore = true;
                        }
                        ToastUtils.showMessage("网络异常，请重试");
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a saved note reloads the list from page 1; a cancelled edit leaves it as is.
        if (requestCode == Common.ORDER_RAMARKS && resultCode == android.app.Activity.RESULT_OK) {
            onRefresh();
        }
    }

    /**
     * Reads the fragment's list field directly rather than keeping its own copy.
     */
    private class OrderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Uses the platform two-line row layout, so there is no holder to cache.
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            // optString yields an empty string for a missing key, so a row never shows "null".
            JSONObject order = list.get(position);
            ((TextView) convertView.findViewById(android.R.id.text1))
                    .setText("订单号：" + order.optString("order_no"));
            ((TextView) convertView.findViewById(android.R.id.text2))
                    .setText(order.optString("create_time") + "    ￥" + order.optString("amount"));
            return convertView;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is keyed on TAG and paired with the end call in onPause.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }
}
