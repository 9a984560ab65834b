/*
 * Shows a home screen with three figures (new guests, new orders, sale value) and a grid of six
 * entries, each of which opens another screen. The figures come from shared preferences first,
 * then from HttpRequestManager.homeData, whose replies arrive as messages on two handlers:
 * dhandler only writes the cache, while refreshHandler updates the labels and caches non-empty
 * values. The grid list is filled in onCreate, but the context, preference helper and views are
 * set in onCreateView. onStart and onResume therefore depend on the normal lifecycle order.
 */
package cn.quasavex.xiaodianone.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.activity.CloudMallActivity;
import cn.quasavex.xiaodianone.activity.PosSystemActivity;
import cn.quasavex.xiaodianone.adapter.DragAdapter;
import cn.quasavex.xiaodianone.controller.HttpRequestManager;
import cn.quasavex.xiaodianone.model.ChannelItem;
import cn.quasavex.xiaodianone.model.PersonalInfo;
import cn.quasavex.xiaodianone.view.CircleImageView;
import cn.quasavex.xiaodianone.view.DragGrid;
import cn.quasavex.xiaodianone.view.SlideShowView;

import com.mitevel.xiaodian.activity.GoodsManageActivity;
import com.mitevel.xiaodian.activity.MarketingCampaignActivity;
import com.mitevel.xiaodian.activity.OrderManagerActivity;
import com.mitevel.xiaodian.activity.ShopSettingsActivity;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FragmentHomePage extends Fragment implements AdapterView.OnItemClickListener {

	private SlideShowView slideShowView;
	private CircleImageView iv_personal_shop_pic;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private TextView tv_new_guest;
	private TextView tv_new_order;
	private TextView tv_new_sale_value;

	private SharedPreferencesUtils sharedPreferencesUtil;
	private HttpRequestManager http;

	private Context mContext;
	private PersonalInfo pInfo;

	private DragGrid gridview;
	private DragAdapter myGridAdapter;
	/**
	 * Grid entries in display order. initGridData fills this list once, and every DragAdapter
	 * built in initAdapter shares it, so the grid shows entries in this list's order.
	 */
	private List<ChannelItem> infos = new ArrayList<ChannelItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Fills the grid list before any view exists. info1 to info6 are field initializers, so
		// they already exist when this runs.
		initGridData();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		// Fetches home data on a background thread, with the reply going to dhandler. It relies on
		// mContext and sharedPreferencesUtil, which onCreateView sets before onStart runs.
		new Thread() {
			public void run() {
				HttpRequestManager.getInstance(mContext);
				HttpRequestManager.homeData(dhandler, (String) sharedPreferencesUtil.get("uid", ""));
			};
		}.start();
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FragmentHomePage");
		// Rebuilds the adapter on each resume, then shows cached figures. It then requests fresh
		// ones; their reply goes to refreshHandler and replaces the labels.
		initAdapter();
		initData();
		http.homeData(refreshHandler, (String) sharedPreferencesUtil.get("uid", ""));
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FragmentHomePage");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_homepage, null);
		// pInfo must exist before refreshHandler runs. mContext and the preference helper must be
		// set before onStart and onResume use them.
		pInfo = new PersonalInfo();
		mContext = this.getActivity();
		sharedPreferencesUtil = new SharedPreferencesUtils(getActivity());
		initView(view);
		initAdapter();

		slideShowView = new SlideShowView(mContext);
		return view;
	}

	private void initView(View view) {
		slideShowView = (SlideShowView) view.findViewById(R.id.slideshowView);
		gridview = (DragGrid) view.findViewById(R.id.gd_homepage_drag);
		tv_new_guest = (TextView) view.findViewById(R.id.tv_new_guest);
		tv_new_order = (TextView) view.findViewById(R.id.tv_new_order);
		tv_new_sale_value = (TextView) view.findViewById(R.id.tv_new_sale_value);
	}

	private void initData() {

		// Each figure is shown only when its cached string is non-empty; otherwise the label keeps
		// whatever text the layout gives it.
		if (sharedPreferencesUtil.get("new_guest", "") != null
				&& !((String) sharedPreferencesUtil.get("new_guest", ""))
						.equals("")) {
			tv_new_guest.setText((String) sharedPreferencesUtil.get("new_guest",
					""));
		}

		if (sharedPreferencesUtil.get("new_order", "") != null
				&& !sharedPreferencesUtil.get("new_order", "").equals("")) {
			tv_new_order.setText((String) sharedPreferencesUtil.get(
					"new_order", ""));
		}
		if (sharedPreferencesUtil.get("sale_value", "") != null
				&& !sharedPreferencesUtil.get("sale_value", "").equals("")) {
			tv_new_sale_value.setText((String) sharedPreferencesUtil.get(
					"sale_value", ""));
		}

	}

	private void initAdapter() {
		// Makes a new adapter on every call, over the same infos list, and sets this fragment as
		// the grid's click listener.
		myGridAdapter = new DragAdapter(mContext, infos);
		gridview.setAdapter(myGridAdapter);
		gridview.setOnItemClickListener(this);
	}

	private void initGridData() {
		// Type numbers 1 to 6 are the keys onItemClick switches on. The first entry gets no count
		// set.
		info1.setName("云商城");
		info1.setType(1);

		info2.setName("商品管理");
		info2.setType(2);
		info2.setCount(0);

		info3.setName("订单管理");
		info3.setType(3);
		info3.setCount(0);

		info4.setName("店铺设置");
		info4.setType(4);
		info4.setCount(0);

		info5.setName("营销活动");
		info5.setType(5);
		info5.setCount(0);

		info6.setName("Pos系统");
		info6.setType(6);
		info6.setCount(0);
		infos.add(info1);
		infos.add(info2);
		infos.add(info3);
		infos.add(info4);
		infos.add(info5);
		infos.add(info6);
	}

	/**
	 * Copies the view's drawing cache into a new ImageView.
	 */
	private ImageView getView(View view) {

		// Dropping the old cache first makes getDrawingCache capture the view as it looks now. The
		// cache is switched off again once the bitmap is made.
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		ImageView iv = new ImageView(mContext);
		iv.setImageBitmap(cache);
		return iv;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Only clicks from the home grid are handled. getView always returns a new ImageView, so
		// the body runs for every grid click.
		switch (parent.getId()) {
		case R.id.gd_homepage_drag:
			ImageView moveImageView = getView(view);
			if (moveImageView != null) {
				ChannelItem channel = ((DragAdapter) parent.getAdapter())
						.getItem(position);
				int i = channel.getType();
				// Routes by the entry's type, looked up through the adapter, not by its grid
				// position. The target therefore follows the entry wherever it sits in the list. A
				// type outside 1 to 6 does nothing.
				switch (i) {
				case 1:
					CloudMallActivity.StartToCloudMallActivity(mContext);
					break;
				case 2:
					mContext.startActivity(new Intent(mContext, GoodsManageActivity.class));
					break;
				case 3:
					mContext.startActivity(new Intent(mContext, OrderManagerActivity.class));
					break;
				case 4:
					mContext.startActivity(new Intent(mContext, ShopSettingsActivity.class));
					break;
				case 5:
					mContext.startActivity(new Intent(mContext, MarketingCampaignActivity.class));
					break;
				case 6:
					PosSystemActivity.StartToPosSystemActivity(mContext);
					break;
				}
			}
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private ChannelItem info1 = new ChannelItem();
	private ChannelItem info2 = new ChannelItem();
	private ChannelItem info3 = new ChannelItem();
	private ChannelItem info4 = new ChannelItem();
	private ChannelItem info5 = new ChannelItem();
	private ChannelItem info6 = new ChannelItem();
	/**
	 * Bound to the looper of the thread that constructs the fragment, so replies posted from the
	 * onStart worker thread are handled there. On what 0 it only copies the three values into
	 * preferences for the next initData call, taking the guest count from the key new_quest.
	 */
	private Handler dhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			switch (msg.what) {
			case 0:
				sharedPreferencesUtil.put("new_guest", b.getString("new_quest"));
				sharedPreferencesUtil.put("new_order", b.getString("new_order"));
				sharedPreferencesUtil.put("sale_value",
						b.getString("sale_value"));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Handles the onResume reply. An empty or missing value shows 0 and leaves the cache as it
	 * was, so the cache keeps the last non-empty value. For example, new_order "5" shows 5 and is
	 * stored; a later empty new_order shows 0, but the next initData still finds 5.
	 */
	private Handler refreshHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Bundle bundle = msg.getData();
				pInfo.setNew_guest(bundle.getString("new_quest"));
				pInfo.setNew_order(bundle.getString("new_order"));
				pInfo.setSale_value(bundle.getString("sale_value"));

				if (TextUtils.isEmpty(pInfo.getNew_guest())) {
					tv_new_guest.setText("0");
				} else {
					tv_new_guest.setText(pInfo.getNew_guest());
					sharedPreferencesUtil.put("new_guest",
							bundle.getString("new_quest"));
				}

				if (TextUtils.isEmpty(pInfo.getNew_order())) {
					tv_new_order.setText("0");
				} else {
					tv_new_order.setText(pInfo.getNew_order());
					sharedPreferencesUtil.put("new_order",
							bundle.getString("new_order"));
				}
				if (TextUtils.isEmpty(pInfo.getSale_value())) {
					tv_new_sale_value.setText("0");
				} else {
					tv_new_sale_value.setText(pInfo.getSale_value());
					sharedPreferencesUtil.put("sale_value",
							bundle.getString("sale_value"));
				}
				break;
			}
		}
	};
}
