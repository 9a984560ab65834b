/*
 * Shows the goods of one category, named by the starting Intent, in a paged pull-to-refresh list,
 * filtered by a two-state switch that sets the request's display value. getDataFromNet posts
 * seller, page, category and display to the server. Its callback updates the shared list
 * shopOneinfo, maxPage and the pull-load state, then sends a message code to handler. handler
 * binds or refreshes the adapter, shows toasts and stops the dialog and list indicators. onResume,
 * onRefresh, onLoadMore and the switch listener all set page before calling getDataFromNet,
 * because the callback reads page rather than its argument.
 */
package com.mitevel.xiaodian.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.view.XListView;

import com.mitevel.xiaodian.adapter.FatherDownGoodsAdapter;
import com.mitevel.xiaodian.bean.ChildDownBean;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;
import com.mitevel.xiaodian.util.StringUtils;
import com.mitevel.xiaodian.util.ToastUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class ShopOneActivity extends AppCompatActivity implements XListView.IXListViewListener{
	private FrameLayout fl_back_to_before;
	private XListView lv_shop_two;
	private FatherDownGoodsAdapter adapter;
	private List<ChildDownBean.InfoBean> shopOneinfo;
	private TextView tv_commodity_management;
	private String fatherdId;
	private ProgressDialog progressDialog1;
	/**
	 * Message codes sent from the request callback to handler; every case ends by closing the
	 * progress dialog and stopping the list indicators.
	 */
	private static final int DATA_SUCCESS = 1;
	private static final int DATA_ERROR = 2;
	private static final int NETWORK_ERROR = 3;
	private static final int LODE_ERROR = 4;
	private SharedPreferencesUtils sp;

	/**
	 * Built during field initialization on the main thread, so its cases run there, where the
	 * adapter and list views can be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case DATA_SUCCESS:
					// The adapter is built only on the first non-empty result, with the shared
					// list; later successes just notify the existing one.
					if (adapter == null) {
						adapter = new FatherDownGoodsAdapter(ShopOneActivity.this,
								shopOneinfo, sp,lv_shop_two);
						lv_shop_two.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					closerogressDialog1();
					onLoad();
					break;
				case DATA_ERROR:
					Toast.makeText(ShopOneActivity.this, "获取数据异常", Toast.LENGTH_SHORT)
							.show();
					closerogressDialog1();
					onLoad();
					break;
				case NETWORK_ERROR:
					Toast.makeText(ShopOneActivity.this, "网络异常", Toast.LENGTH_SHORT)
							.show();
					closerogressDialog1();
					onLoad();
					break;
				// An empty page. For page 1 the list is cleared and the adapter notified, only once
				// an adapter has been set by an earlier DATA_SUCCESS.
				case LODE_ERROR:
					if (adapter != null && page == 1){
						shopOneinfo.clear();
						adapter.notifyDataSetChanged();
					}
					Toast.makeText(ShopOneActivity.this, "没有商品", Toast.LENGTH_SHORT)
							.show();
					closerogressDialog1();
					onLoad();
					break;
				default:
					break;
			}
		}
	};
	//出售中,仓库中的显示区分
	private RadioGroup show_check_rg;
	/**
	 * True sends display "0" and shows the close button checked; false sends display "1". Only the
	 * switch listener flips it.
	 */
	private boolean check = true;
	private RadioButton show_check_open;
	private RadioButton show_check_close;
	private String str;
    private   LinearLayout show_child_check_layout;
	private String isDefault;
	/**
	 * 第几页
	 */
	private int page = 1;
	/**
	 * 最大页
	 */
	private int maxPage = 1000;
	/**
	 * 商家id
	 */
	private String u_id;
	private SharedPreferencesUtils sharePreUtils;

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and each time the screen comes back, so the list is reloaded from
		// page 1 with the current switch state instead of being kept.
		showProgressDialog1();
		page = 1;
		maxPage = 1000;
		getDataFromNet(fatherdId, 1);
	}
	private List<ChildDownBean.InfoBean> info1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_one);
		Intent intent = getIntent();
		// Read with the key "fahterId" exactly as written; the starting screen must use the same
		// spelling.
		fatherdId = intent.getStringExtra("fahterId");
		isDefault = intent.getStringExtra("isDefault");
		String fatherName = intent.getStringExtra("fatherName");
		info1 = new ArrayList<ChildDownBean.InfoBean>();
		fl_back_to_before = (FrameLayout) findViewById(R.id.fl_back_to_before);
		tv_commodity_management = (TextView) findViewById(R.id.tv_commodity_management);
		show_check_open = (RadioButton) findViewById(R.id.show_check_open);
		show_check_close = (RadioButton) findViewById(R.id.show_check_close);
		lv_shop_two = (XListView) findViewById(R.id.lv_shop_two);
		lv_shop_two.setPullLoadEnable(true);
		lv_shop_two.setPullRefreshEnable(true);
		shopOneinfo = new ArrayList<ChildDownBean.InfoBean>();
		lv_shop_two.setDividerHeight(0);
		show_check_rg = (RadioGroup)findViewById(R.id.show_check_rg);
		show_child_check_layout = (LinearLayout)findViewById(R.id.show_child_check_layout);

		// When isDefault is "1" the switch row is hidden, but requests still send the display
		// value taken from check.
		if("1".equals(isDefault)){
			show_child_check_layout.setVisibility(View.GONE);
		}else{
			show_child_check_layout.setVisibility(View.VISIBLE);
		}
		tv_commodity_management.setText(fatherName);

		sp = new SharedPreferencesUtils(this);
		sharePreUtils = new SharedPreferencesUtils(this);
		u_id = sharePreUtils.getShopId();
		// When the stored shop id is empty, the "seller_id" preference is used instead, defaulting
		// to an empty string.
		if (StringUtils.isEmpty(u_id)){
			u_id = (String) sharePreUtils.get("seller_id","");
		}

		str = (String) sp.get("childshow", "false");
		// check still holds its initial true here, so the close button is checked and the open
		// button shows "开". This runs before initEvent attaches the change listener, so it sends
		// no request.
		if (check) {
			show_check_rg.check(R.id.show_check_close);
			show_check_close.setText("");
			show_check_open.setText("开");
		} else {

			show_check_rg.check(R.id.show_check_open);

			show_check_close.setText("关");
			show_check_open.setText("");
		}
		initEvent();

	}

	public void showProgressDialog1() {
		// Created once and reused; a touch outside cancels the dialog but not the request.
		if (progressDialog1 == null) {
			progressDialog1 = new ProgressDialog(this);
			progressDialog1.setMessage("正在处理，请稍后···");
			progressDialog1.setCanceledOnTouchOutside(true);
		}
		progressDialog1.show();
	}

	public void closerogressDialog1() {
		// The null check covers a close before any show.
		if (progressDialog1 != null) {
			progressDialog1.dismiss();
			progressDialog1.cancel();
		}
	}

	private void getDataFromNet(String fatherdId, int pageNun) {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("seller_id", u_id);
		params.addBodyParameter("page", pageNun+"");
		params.addBodyParameter("category_id",fatherdId);
		str = (String) sp.get("childshow", "false");
		if (check) {
			params.addBodyParameter("display", "0");
		} else {
			params.addBodyParameter("display", "1");
		}
		// Snapshot of the switch state at send time. A response that arrives after the switch has
		// flipped is dropped, so it cannot mix goods of the other display state into the list.
		// Only check is compared, not page.
		final boolean requestCheck = check;

		utils.send(HttpRequest.HttpMethod.POST,
				"http://www.shop.example/webapi/index.php?controller=goods&action=getCategoryGoods", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (requestCheck != check) {
							return;
						}
						String result = responseInfo.result;
						Log.e("TAG", "result==" + result);
						Gson gson = new Gson();
						ChildDownBean childDownBean = gson.fromJson(result, ChildDownBean.class);
						int code = childDownBean.getCode();
						if (code == 0) {
							List<ChildDownBean.InfoBean> info = childDownBean.getInfo();

							String msg = childDownBean.getMsg();
							// A last-page message with 10 or fewer items fixes maxPage at the
							// current page and turns pull-load off; for example, page 3 returning
							// 7 items sets maxPage to 3. Otherwise pull-load follows whether this
							// page had any items.
							if ("已加载到最后一页".equals(msg)) {
								if (info.size() <= 10) {
									maxPage = page;
									lv_shop_two.setPullLoadEnable(false);
								}
							} else {
								if (info.size() == 0) {
									lv_shop_two.setPullLoadEnable(false);
								} else {
									lv_shop_two.setPullLoadEnable(true);
								}
							}

							// Page 1 replaces the list; later pages append to it.
							if (page == 1){
								shopOneinfo.clear();
							}
							shopOneinfo.addAll(info);
							// An empty page goes to LODE_ERROR, even on page 1, where the list was
							// already cleared here.
							if (info.size()>0){
								handler.sendEmptyMessage(DATA_SUCCESS);
							}else {
								handler.sendEmptyMessage(LODE_ERROR);
							}
						} else {
							// Any non-zero code shows the generic data error and leaves the list
							// as it is.
							handler.sendEmptyMessage(DATA_ERROR);
						}

					}

					@Override
					public void onFailure(HttpException e, String s) {
						ToastUtils.showMessage("网络异常！，请检查网络");
						handler.sendEmptyMessage(NETWORK_ERROR);
					}
				});

	}



	/**
	 * Resets page to 1 and stops the indicator, then requests page 1 again.
	 */
	@Override
	public void onRefresh() {
		page = 1;
		maxPage = 1000;
		onLoad();
		getDataFromNet(fatherdId, 1);
		Toast.makeText(this, "已为第一页", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLoadMore() {
		// maxPage stays 1000 until a last-page response lowers it; a new start from page 1 raises it again.
		if (page == maxPage) {
			onLoad();
			Toast.makeText(this, "已为最后一页", Toast.LENGTH_SHORT).show();
		} else {
			// page is raised before sending, so the callback, which reads page, treats this
			// response as the new page.
			page += 1;
			getDataFromNet(fatherdId, page);
		}
	}

	/**
	 * Called after every handled message and at the start of onRefresh, so neither list indicator
	 * is left spinning.
	 */
	private void onLoad() {
		lv_shop_two.stopRefresh();
		lv_shop_two.stopLoadMore();
		lv_shop_two.stopRefresh();
	}


	private void initEvent() {
		lv_shop_two.setXListViewListener(this);

		fl_back_to_before.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Each change stores the choice under "childshow", clears the list, resets maxPage and
		// loads page 1 with the new display value. Only the open branch shows the progress dialog.
		show_check_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId){
					case R.id.show_check_open:

						sp.put("childshow", "true");
						check = false;
						show_check_open.setText("");
						show_check_close.setText("关");
						showProgressDialog1();
						shopOneinfo.clear();
						maxPage = 1000;
						getDataFromNet(fatherdId, page = 1);
						break;
					case R.id.show_check_close:

						sp.put("childshow", "false");
						check = true;
						show_check_close.setText("");
						show_check_open.setText("开");
						shopOneinfo.clear();
						maxPage = 1000;
						getDataFromNet(fatherdId, page = 1);
						break;
				}
			}
		});
	}

}
