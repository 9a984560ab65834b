/*
 * Shows the locally stored messages with type code 3 and reloads them either after a
 * swipe-to-refresh or when refreashMsg is called. onCreate reads the shop id, with the seller_id
 * preference as a fallback, and the stored create_time. onCreateView reads the records through
 * MessageInfoDBManager into a MessageCommodityAdapter. A swipe sends HttpRequestManager.message
 * with the handler. When the handler receives code 0 it re-queries the database and updates the
 * adapter, and when it receives code 1 it only stops the spinner. refreashMsg reloads the same
 * records outside the swipe flow.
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
import cn.quasavex.xiaodianone.adapter.MessageCommodityAdapter;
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
 * 消息商品页面
 */
public class MessageCommodityFragment extends Fragment implements
		MessageRefreash {
	private SwipeRefreshLayout swipeRefreshLayout;
	private XListView mListView;
	// 适配器部分
	private MessageCommodityAdapter mCommodityAdapter;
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
		// The Activity is captured for use by the database manager and the adapter in
		// onCreateView.
		mContext = getActivity();
		super.onCreate(savedInstanceState);
		sharedPreferencesUtil = new SharedPreferencesUtils(getActivity());
		uid = sharedPreferencesUtil.getShopId();
		// An empty shop id makes the code read the seller_id preference instead, and that lookup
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
		// This call is matched by onPageEnd in onPause, and the two page names must stay
		// identical.
		MobclickAgent
				.onPageStart("MessageCommodityFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent
				.onPageEnd("MessageCommodityFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mlist.clear();
		view = inflater.inflate(R.layout.fragment_message_commodity, container,
				false);
		// This must be set before initAdapter, and before any call to refreashMsg, because both
		// query through it.
		mInfoDBManager = MessageInfoDBManager.getInstance(mContext);
		initView();
		initAdapter();
		initEvent();
		return view;
	}

	private void initView() {
		swipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_refresh_layout);
		mListView = (XListView) view
				.findViewById(R.id.lv_fragment_message_commodity);
	}

	private void initAdapter() {
		// 数据
		if (mlist == null) {
			mlist = mInfoDBManager
					.findMessageInfo_By_type(3);
		} else {
			mlist.removeAll(mlist);
			mlist = mInfoDBManager
					.findMessageInfo_By_type(3);
		}
		// Refresh through the list itself is disabled, so only the SwipeRefreshLayout starts a
		// reload.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setDivider(null);
		mListView.pullRefreshing();
		mCommodityAdapter = new MessageCommodityAdapter(mContext, mlist);
		mListView.setAdapter(mCommodityAdapter);
	}

	private void initEvent() {
		// 下拉刷新时向服务器请求消息
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_red_dark);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The spinner keeps running until the handler receives code 0 or 1 from this
				// request.
				HttpRequestManager.message(handler, uid, create_time);
			}
		});
	}

	/**
	 * This Handler is bound to the Looper of the thread that creates the fragment, so
	 * handleMessage runs on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				swipeRefreshLayout.setRefreshing(false);
				// 到这里就是成功了，从数据库重新读取。
				if (mlist == null) {
					mlist = mInfoDBManager
							.findMessageInfo_By_type(3);
				} else {
					mlist.removeAll(mlist);
					mlist = mInfoDBManager
							.findMessageInfo_By_type(3);
				}
				// The adapter is handed the freshly queried list before it is told to redraw.
				mCommodityAdapter.setData(mlist);
				mCommodityAdapter.notifyDataSetChanged();
				break;
			case 1:
				swipeRefreshLayout.setRefreshing(false);
				break;
			default:
				break;
			}
		};
	};

	private MessageInfoDBManager mInfoDBManager;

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
		// The load-more animation is stopped only if it is currently active.
		if (mListView.getPullLoading()) {
			mListView.stopLoadMore();
		}
	}

	/**
	 * 停止刷新
	 */
	private void refreshPull() {
		// The refresh animation is stopped only if it is currently active.
		if (mListView.getPullRefreshing()) {
			mListView.stopRefresh();
		}
	}

	/**
	 * The body is empty, so calls through MessageRefreash change nothing on this page; reloading
	 * is done by refreashMsg or by a swipe.
	 */
	@Override
	public void refreash(boolean isRefreash) {

	}

	/**
	 * 刷新用的函数。
	 */
	public void refreashMsg() {
		// Call this only after onCreateView, because it needs both mInfoDBManager and
		// mCommodityAdapter. It re-queries the type 3 records and passes them to the adapter's
		// refresh method rather than setData.
		if (mlist != null) {
			mlist.removeAll(mlist);
		}
		mlist = mInfoDBManager
				.findMessageInfo_By_type(3);
		mCommodityAdapter.refresh(mlist);
	}

}
