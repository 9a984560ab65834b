/*
 * Lists every locally stored message, of all types, and reloads them after a swipe-to-refresh.
 * onCreate reads the shop id and a stored create_time from preferences. onCreateView runs its
 * setup in a fixed order: view lookup, then loading records from MessageInfoDBManager, then
 * building the adapter, then wiring the swipe. A swipe calls HttpRequestManager.message with the
 * handler. When the handler receives code 0 it re-reads all records and updates the
 * MessageAllAdapter, and when it receives code 1 it only stops the spinner.
 */
package cn.quasavex.xiaodianone.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.adapter.MessageAllAdapter;
import cn.quasavex.xiaodianone.controller.HttpRequestManager;
import cn.quasavex.xiaodianone.db.MessageInfoDBManager;
import cn.quasavex.xiaodianone.model.MessageInfo;
import cn.quasavex.xiaodianone.view.XListView;

import com.mitevel.xiaodian.util.SharedPreferencesUtils;
import com.mitevel.xiaodian.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部消息的消息部分
 */
public class MessageAllFragment extends Fragment {
	private SwipeRefreshLayout swipeRefreshLayout;
	private XListView mListView;
	private MessageAllAdapter mAllAdapter;
	private List<MessageInfo> mlist = new ArrayList<MessageInfo>();
	// fragment部分
	private View view;
	private Context mContext;
	private SharedPreferencesUtils sharedPreferencesUtil;
	private String uid;// 店铺id
	private String create_time;
	private boolean isLoadMore = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The Activity is stored before the base call, because both the database manager and the
		// adapter later take this Context.
		mContext = getActivity();
		super.onCreate(savedInstanceState);
		sharedPreferencesUtil = new SharedPreferencesUtils(getActivity());
		uid = sharedPreferencesUtil.getShopId();
		// If the shop id is empty, the seller_id preference is used instead, and that lookup
		// defaults to an empty string.
		if (StringUtils.isEmpty(uid) == true) {
			uid = (String) sharedPreferencesUtil.get("seller_id",
					"");
		}
		create_time = (String) sharedPreferencesUtil.get(
				"create_time", "");
	}

	@Override
	public void onResume() {
		super.onResume();
		// This must stay paired with onPageEnd in onPause under the same page name so the
		// analytics page span is closed.
		MobclickAgent.onPageStart("MessageAllFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MessageAllFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.fragment_message_all, container, false);
		// This is fetched before initData, which queries through it, so the order of these calls
		// matters.
		mInfoDBManager = MessageInfoDBManager.getInstance(mContext);
		initView();
		initData();
		initAdapter();
		initEvent();
		return view;
	}

	private void initData() {
		// 数据
		if (mlist == null) {
			// Unlike the other message pages, this one uses findAllMessageInfo, so no type filter
			// is applied.
			mlist = mInfoDBManager.findAllMessageInfo();
		} else {
			mlist.removeAll(mlist);
			mlist = mInfoDBManager.findAllMessageInfo();
		}
	}

	private void initView() {
		swipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_refresh_layout);
		mListView = (XListView) view
				.findViewById(R.id.lv_fragment_message_all);
	}

	private void initAdapter() {
		// XListView's built-in pull gestures are disabled, leaving the SwipeRefreshLayout as the
		// only refresh trigger.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setDivider(null);
		mListView.pullRefreshing();
		mAllAdapter = new MessageAllAdapter(mContext, mlist);
		mListView.setAdapter(mAllAdapter);
	}

	private void initEvent() {

		// 下拉刷新时向服务器请求消息
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_red_dark);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The network result is reported asynchronously through the handler, which is the
				// only place the spinner is stopped.
				HttpRequestManager.message(handler, uid, create_time);
			}
		});
	}

	/**
	 * Without an explicit Looper, this Handler attaches to the thread that creates the fragment,
	 * and messages from the request are delivered there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 0 reloads all records from the database and also hides the spinner; any code
			// other than 0 or 1 leaves the spinner running.
			case 0:
				swipeRefreshLayout.setRefreshing(false);
				// 到这里就是成功了，从数据库重新读取。
				if (mlist == null) {
					mlist = mInfoDBManager.findAllMessageInfo();
				} else {
					mlist.removeAll(mlist);
					mlist = mInfoDBManager.findAllMessageInfo();
				}
				mAllAdapter.setData(mlist);
				mAllAdapter.notifyDataSetChanged();
				break;
			case 1:
				swipeRefreshLayout.setRefreshing(false);
				break;
			default:
				break;
			}
		};
	};

	public MessageInfoDBManager mInfoDBManager;

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 停止加载
	 */
	private void refreshLoad() {
		// This only acts while the list reports a load in progress.
		if (mListView.getPullLoading()) {
			mListView.stopLoadMore();
		}
	}

	/**
	 * 停止刷新
	 */
	private void refreshPull() {
		// This only acts while the list reports a refresh in progress.
		if (mListView.getPullRefreshing()) {
			mListView.stopRefresh();
		}
	}

}
