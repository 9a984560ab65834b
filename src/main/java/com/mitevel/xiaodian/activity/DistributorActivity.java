/*
 * Shows a paged, searchable list of distributors with pull-to-refresh and load-more; tapping an
 * entry opens that distributor's details. Every request goes through the presenter. Its single
 * callback, setDistributorList, reads refreshType to decide whether to replace the list (HEAD) or
 * append to it (FOOT). page and query are fields shared by the first load, search, refresh and
 * load-more, so later pages keep the current keyword.
 */
package com.mitevel.xiaodian.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.adapter.DistributorAdapter;
import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.bean.Distributor;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.mvp.presenter.DistrobutorPresent;
import com.mitevel.xiaodian.mvp.presenter.impl.DistrobutorPresentImpl;
import com.mitevel.xiaodian.mvp.view.DistributorView;
import com.mitevel.xiaodian.util.ToastUtils;
import com.mitevel.xiaodian.widget.view.LoadMoreListview;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DistributorActivity extends BaseActivity implements DistributorView, SwipeRefreshLayout.OnRefreshListener, LoadMoreListview.OnLoadMoreListener{
    private Toolbar toolbar;
    private ImageView left;
    private TextView title;
    private Button right;
    private LinearLayout rightLayout;

    private SwipeRefreshLayout refreshLayout;
    private LoadMoreListview loadMoreListview;
    private DistributorAdapter adapter;
    private Bundle bundle;
    /**
     * Holds every page loaded so far; item clicks index into it by position.
     */
    private List<Distributor> list = new ArrayList<>();

    /**
     * Null until a search intent arrives; onRefresh sets it to an empty string.
     */
    private String query;

    private DistrobutorPresent distrobutorPresent;

    private static final int HEAD = 0;
    private static final int FOOT = 1;

    /**
     * Starts at -1, matching neither case in setDistributorList, and is set before each request.
     */
    private int refreshType = -1;
    /**
     * One-based page number; HEAD requests reset it to 1 and load-more increments it.
     */
    private int page = 1;
    private boolean isLoadMore = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distributor);
        AppActivityManager.getInstance().addActivity(this);
        initViewById();
        // initViewById has already made an unfiltered request, so a starting search intent causes
        // a second, filtered request.
        handlerIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        setIntent(intent);
        handlerIntent(intent);
    }

    private void handlerIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            // Kept in a field so that load-more pages use the same keyword.
            query = intent.getStringExtra(SearchManager.QUERY);
            doMySearch(query);
        }
    }

    private void doMySearch(String query) {
        getData(query);
    }

    @Override
    protected void initViewById() {
        initTitle();
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        loadMoreListview = (LoadMoreListview) findViewById(R.id.distributor_lv);
        loadMoreListview.setOnLoadListener(this);
        loadMoreListview.setOnItemClickListener(onItemClick);
        adapter = new DistributorAdapter(this);
        loadMoreListview.setAdapter(adapter);

        distrobutorPresent = new DistrobutorPresentImpl(this, this);
        // query is still null here because handlerIntent runs after this method.
        getData(query);
    }

    @Override
    protected void initTitle() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        left = (ImageView) findViewById(R.id.left);
        left.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.my_distributor);
        right = (Button) findViewById(R.id.right);
        right.setText(R.string.search);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(this);
    }

    private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            bundle = new Bundle();
            // Reads the distributor id at the clicked position and passes it to the details screen
            // as "distributer_id".
            bundle.putString("distributer_id",list.get(position).distributer_id);
            startActivity(DistributorDetailsActivity.class,bundle);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                animFinish();
                break;
            case R.id.right:
                this.onSearchRequested();
                break;
        }
    }

    /**
     * Any new search restarts at page 1 as a HEAD load, so its results replace the list.
     */
    public void getData(String query) {
        refreshType = HEAD;
        page = 1;
        distrobutorPresent.getDistributorData(page,query);
    }

    @Override
    public void setDistributorList(List<Distributor> distributorList, String msg) {
        switch (refreshType) {
            // A HEAD response clears the old entries and stops the refresh spinner, even if the
            // new page is empty.
            case HEAD:
                list.clear();
                refreshLayout.setRefreshing(false);
                break;
            case FOOT:
                // An empty or null load-more page tells the list there is no more data; otherwise
                // it just ends the loading footer.
                if(distributorList == null || distributorList.isEmpty()){
                    loadMoreListview.onLoadMoreNodata();
                } else {
                    loadMoreListview.onLoadMoreComplete();
                }
                break;
        }

        // A non-empty response is appended; a HEAD response has already cleared the list.
        if (distributorList != null && distributorList.size() > 0) {
            list.addAll(distributorList);
            adapter.setList(list);
        } else {
            // With nothing returned, the message is shown instead. Example: a search with no
            // matches leaves the list empty after the HEAD clear and shows the message.
            ToastUtils.showMessage(msg);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        refreshType = FOOT;
        // Example: after the first page, load-more asks for page 2 with the same query. page is
        // not rolled back when that page comes back empty.
        page++;
        distrobutorPresent.getDistributorData(page,query);
    }

    @Override
    public void onRefresh() {
        refreshType = HEAD;
        page = 1;
        // Pull-to-refresh drops any search keyword and reloads the unfiltered first page.
        query = "";
        distrobutorPresent.getDistributorData(page,query);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and page start here are paired with pause and page end in onPause under the same
        // TAG.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(TAG);
    }
}
