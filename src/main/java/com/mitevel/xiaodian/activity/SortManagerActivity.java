/*
 * Shows the shop's categories as an expandable two-level list and opens `SortEditActivity` to add
 * a top-level category. `onResume` reloads the list with `getSortInfo` each time the screen comes
 * to the front, so changes made in the edit screen appear on return. The response is sorted
 * through `CategoryUtils` into the shared `mList`. A message to `mUiHandler` then rebuilds the
 * adapter and expands every group. The same handler is passed to the adapter, and a
 * `DELET_SORT_SUCCESS` message from it triggers another reload.
 */
package com.mitevel.xiaodian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.adapter.SortManagerListAdapter;
import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.bean.XDFenLeiBean;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.util.CategoryUtils;
import com.mitevel.xiaodian.util.OkHttpUtils;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;
import com.mitevel.xiaodian.util.ToastUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 分类管理
 *
 */

public class SortManagerActivity extends BaseActivity {

    private static final int GET_SORT_INFO_SUCCESS = 101;
    /**
     * Public so that the adapter, which holds `mUiHandler`, can send this code after a delete to
     * ask for a reload.
     */
    public static final int DELET_SORT_SUCCESS = 102;

	private ImageView mBackBtn;
	private TextView mTitleTv;
    private TextView mCompleteTv;
    private LinearLayout mAddFirstSort;
    private ExpandableListView mSortExlv;

	private SharedPreferencesUtils sharePreUtils;
    private SortManagerListAdapter mAdapter;
    // 分类信息集合
    private List<XDFenLeiBean.InfoBean> mList = new ArrayList<>();
    // 店铺id
    private String mSellerId;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AppActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_sort_manager);
		
		initViewById();
	}

    @Override
    protected void onResume() {
        // Runs on every resume, including right after `onCreate` and after returning from
        // `SortEditActivity`, so the list is never built only once.
        getSortInfo();
        super.onResume();
    }

    @Override
	protected void initViewById() {
        initTitle();

        mAddFirstSort = (LinearLayout) findViewById(R.id.add_first_level_layout);
        mAddFirstSort.setOnClickListener(this);

        mSortExlv = (ExpandableListView) findViewById(R.id.sort_el);
        // 屏蔽ExpandableListView的点击展开事件，只能程序展开
        mSortExlv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the tap, so groups cannot be collapsed by the user and
                // stay as the handler expanded them.
                return true;
            }
        });
        sharePreUtils = new SharedPreferencesUtils(this);
        // Read once here; every later `getSortInfo` call sends this shop ID.
        mSellerId = sharePreUtils.getShopId();
	}

	@Override
	protected void initTitle() {
		mBackBtn = (ImageView) findViewById(android.support.design.R.id.left);
		mBackBtn.setOnClickListener(this);

		mTitleTv = (TextView) findViewById(com.yongchun.library.R.id.title);
		mTitleTv.setText(getString(R.string.sort_manage));

        mCompleteTv = (TextView) findViewById(R.id.complete_tv);
        mCompleteTv.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
            case R.id.add_first_level_layout:
                Intent intent = new Intent(this, SortEditActivity.class);
                intent.putExtra("type", SortEditActivity.TYPE_ADD_FIRST);
                startActivity(intent);
                break;
            case android.support.design.R.id.left:
            case R.id.complete_tv:
                // 回传分类管理修改结果
                setResult(RESULT_OK);
                // Both the back button and "complete" report `RESULT_OK`, so the caller is told to
                // refresh whichever one is used.
                animFinish();
                break;
        }
	}

    private void getSortInfo(){
        Map<String, String> params = new HashMap<>();
        params.put("seller_id", mSellerId);
        OkHttpUtils.getInstance().httpPost(this, true, "http://shop.example/webapi/index.php?controller=seller_category&action=getCategory", params, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                ToastUtils.showMessage("网络异常，请重试");
            }

            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                XDFenLeiBean xdfl = gson.fromJson(response, XDFenLeiBean.class);
                // A non-zero code or a network failure leaves `mList` and the current display
                // unchanged.
                if (xdfl.getCode() == 0){
                    // Refills the same list object in place rather than replacing it, because the
                    // adapter is built around this list.
                    mList.clear();
                    mList.addAll(CategoryUtils.sortFlList(xdfl.getInfo()));
                    mUiHandler.sendEmptyMessage(GET_SORT_INFO_SUCCESS);
                }
            }
        });
    }

    /**
     * Moves the list display onto the handler's message queue, away from the network callback, and
     * reacts to reload requests sent by the adapter.
     */
    private Handler mUiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case GET_SORT_INFO_SUCCESS:
                    // A new adapter is made on each load instead of being refreshed, which also
                    // resets which groups are expanded.
                    mAdapter = new SortManagerListAdapter(SortManagerActivity.this, mList, 2, mUiHandler);
                    mSortExlv.setAdapter(mAdapter);
                    // 展开全部列表
                    for(int i=0; i<mList.size(); i++){
                        // Expands every group in turn; with clicks blocked, this is the only way
                        // groups become open.
                        mSortExlv.expandGroup(i);
                    }
                    break;
                case DELET_SORT_SUCCESS:
                    // After a delete, fetches the list again from the server rather than removing
                    // the item locally.
                    getSortInfo();
                    break;
            }
        }
    };
}
