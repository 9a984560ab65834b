/*
 * Shows a date-range sales summary for self-run goods and a title-bar popup that switches to
 * visitor or cloud-goods statistics. onCreate inflates the layout, wires the title, the date
 * picker and the list, then fills the default range through initDate; dates chosen in the picker
 * come back as an EventBus string to onEventMainThread. getDataFromNet posts the shop id and both
 * dates, and its callback only sends what-codes to handler, which alone touches the views.
 * onDestroy drops pending handler messages and unregisters from EventBus, mirroring onCreate.
 */
package com.mitevel.xiaodian.activity;

import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.view.XListView;

import com.mitevel.xiaodian.adapter.SalesStatisticsAdapter;
import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.util.JsonUtils;
import com.mitevel.xiaodian.util.OkHttpUtils;
import com.mitevel.xiaodian.util.TimeSelectUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Calendar;

import okhttp3.Request;

/**
 * @desc：自营商品销售统计页面
 */
public class SelfGoodsStatisticsActivity extends BaseActivity implements XListView.IXListViewListener{
	//	标题控件
	private ImageView left;
	private Button right;
	private TextView title;
	private LinearLayout more;
	//	开始时间结束时间控件
	private TextView tv_begin_date;
	private TextView tv_end_date;
//	今日订单、总订单控件
	private TextView tv_today_order_num;
	private TextView tv_all_order_num;
	//	今日销售额、总销售额控件
	private TextView tv_today_sales_num;
	private TextView tv_all_sales_num;
	private XListView lv_sales_statistics;
	private ImageView iv_go;
	private LinearLayout ll_date_visitor;

	private TimeSelectUtil timeSelectUtil;
	private PopupWindow popupWindow;
	/**
	 * Holds the last picker result split on commas: index 0 is the begin date, index 1 the end
	 * date.
	 */
	private String[] split;

	//返回异常
	private final int EXCEPTION = 2;
	//返回成功
	private final int SUCCESS = 0;
	//返回失败
	private final int FAILURE = 1;

	private Toast mRefreshToast;
	private int page = 1;
	/**
	 * page runs from 1 and onLoadMore stops raising it once it equals maxPage.
	 */
	private int maxPage = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_goods_statistics);
		AppActivityManager.getInstance().addActivity(this);
		// Must follow setContentView, because every findViewById in initViewById needs the
		// inflated layout.
		initViewById();
		// Registration lets onEventMainThread receive picker results; onDestroy unregisters.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initViewById() {
		//实例化标题控件
		initTitle();
		//实例化开始时间
		tv_begin_date = (TextView) findViewById(R.id.tv_begin_date);
		//实例化结束时间
		tv_end_date = (TextView) findViewById(R.id.tv_end_date);
		//实例化今日订单
		tv_today_order_num = (TextView) findViewById(R.id.tv_today_order_num);
		//实例化总订单
		tv_all_order_num = (TextView) findViewById(R.id.tv_all_order_num);
		//实例化今日销售额
		tv_today_sales_num = (TextView) findViewById(R.id.tv_today_sales_num);
		//实例化总销售额
		tv_all_sales_num = (TextView) findViewById(R.id.tv_all_sales_num);
		//实例化lv
		lv_sales_statistics = (XListView) findViewById(R.id.lv_sales_statistics);
		//实例化轮箭头
		iv_go = (ImageView) findViewById(R.id.iv_go);
		//日期选择控件
		ll_date_visitor = (LinearLayout) findViewById(R.id.ll_date_visitor);
		timeSelectUtil = new TimeSelectUtil();
//      设置点击事件
		ll_date_visitor.setOnClickListener(this);
		iv_go.setOnClickListener(this);


		//设置listview的分割线的高度为0
		lv_sales_statistics.setDividerHeight(0);
		//设置禁止上拉加载
		lv_sales_statistics.setPullLoadEnable(false);
		//禁止下拉刷新
		lv_sales_statistics.setPullRefreshEnable(false);
		//设置监听
		lv_sales_statistics.setXListViewListener(this);
		// Runs last so tv_begin_date and tv_end_date are already bound when initDate writes into
		// them.
		initDate();



	}


	@Override
	public void onRefresh() {
		//		刷新完毕
		onLoad();
		// One Toast is reused, so repeated pulls change its text instead of queueing new toasts.
		if (mRefreshToast == null) {
			mRefreshToast = Toast.makeText(this, "已为第一页", Toast.LENGTH_SHORT);
		} else {
			mRefreshToast.setText("已为第一页");
		}
		mRefreshToast.show();
	}
	@Override
	public void onLoadMore() {
		// At the last page the loader is stopped and a toast shown; otherwise only the page
		// counter moves forward.
		if (page == maxPage) {
			onLoad();
			Toast.makeText(this, "已为最后一页", Toast.LENGTH_SHORT).show();
		} else {
			page++;

		}
	}
	private void onLoad() {
		lv_sales_statistics.stopRefresh();
		lv_sales_statistics.stopLoadMore();
		lv_sales_statistics.stopRefresh();

	}
/**
 * Created with no Looper argument, so it handles messages on the thread that builds the activity,
 * where changing views is allowed.
 */
private Handler handler = new Handler(){

	public void handleMessage(final Message msg){
		switch (msg.what) {
			// Code 0 from the server: the four summary fields are blanked and a new
			// SalesStatisticsAdapter replaces the list's adapter.
			case SUCCESS:
				//清空文本内容
				tv_today_order_num.setText("");
				tv_all_order_num.setText("");
				tv_today_sales_num.setText("");
				tv_all_sales_num.setText("");

				SalesStatisticsAdapter adapter = new SalesStatisticsAdapter(SelfGoodsStatisticsActivity.this);
				lv_sales_statistics.setAdapter(adapter);


				break;

			case FAILURE:
				Toast.makeText(SelfGoodsStatisticsActivity.this, "网络异常",
						Toast.LENGTH_SHORT).show();
				break;

			case EXCEPTION:
				//显示返回的提示信息
				String jsonstr = (String) msg.obj;
				Toast.makeText(SelfGoodsStatisticsActivity.this,jsonstr,
						Toast.LENGTH_SHORT).show();
				break;
		}

	};

};

	/**
	 * 默认展示查询近30天的销货情况
	 */
	private void initDate() {
		// 获取年月日时分秒
		Calendar c = Calendar.getInstance();
		// 当前的年月日
		int curYear = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added; no zero padding is applied, giving text
		// such as 2024-3-5.
		int curMonth = c.get(Calendar.MONTH) + 1;
		int curDate = c.get(Calendar.DATE);
		tv_end_date.setText(curYear + "-" + curMonth + "-" + curDate);
		// 一个月即30天
		if (curDate > 30) {
			// Only day 31 reaches this branch, and the begin date becomes day 1 of the same month.
			curDate = curDate - 30;
		}else if(curDate <= 30){
			curMonth -= 1;
			// 一月份时回到上一年的十二月
			if (curMonth == 0) {
				curMonth = 12;
				curYear -= 1;
			}
			// getDay's result serves as the length of the previous month. Example: on 2024-3-15
			// the month becomes 2, and if getDay(2024, 2) returns 29 the begin date is 2024-2-14.
			curDate = TimeSelectUtil.getDay(curYear, curMonth)-(30-curDate);
			// 上个月不足30天时再往前推一个月
			if (curDate <= 0) {
				curMonth -= 1;
				// Example: on 2023-3-1 with getDay returning 28 for February, curDate is 28 - 29 =
				// -1, so the month becomes 1 and -1 + 31 gives 2023-1-30.
				curDate += TimeSelectUtil.getDay(curYear, curMonth);
			}
		}
		tv_begin_date.setText(curYear + "-" + curMonth + "-" + curDate);
	}
	/**
	 * 请求网络
	 */
	private void getDataFromNet(String date1, String date2) {
		// The shop id from shared preferences is sent as seller_id, together with date1 and date2.
		String shopId = sharedPreUtil.getShopId();
		//参数
		OkHttpUtils.Param Paramshopid = new OkHttpUtils.Param("seller_id", shopId);
		OkHttpUtils.Param param1 = new OkHttpUtils.Param("date1", date1);
		OkHttpUtils.Param param2 = new OkHttpUtils.Param("date2",date2);
		OkHttpUtils.getInstance().httpPost(this,true,
				"http://www.store.example/webapi/index.php?controller=coupon&action=getSellerVisit",
				new OkHttpUtils.RequestCallback() {
					@Override
					public void onFailure(Request request, IOException e) {
						// A transport failure carries no text, so only the FAILURE code is sent.
						handler.sendEmptyMessage(FAILURE);

					}
					@Override
					public void onSuccess(String response) {

						Gson gson = new Gson();
						String jsonstr;

						try {
							// A code of 0 means success; any other code, or an exception while
							// parsing, sends the server's message through EXCEPTION.
							if (JsonUtils.getCode(response) == 0) {
                                //成功后的操作
								handler.sendEmptyMessage(SUCCESS);
							} else {
//                              失败后的操作
								jsonstr = JsonUtils.getMsg(response);
								Message message = handler.obtainMessage();
								message.what = EXCEPTION;
								message.obj = jsonstr;
								handler.sendMessage(message);
							}
						} catch (Exception e) {
							jsonstr = JsonUtils.getMsg(response);
							Message message = handler.obtainMessage();
							message.what = EXCEPTION;
							message.obj = jsonstr;
							handler.sendMessage(message);
						}
					}
				},
				Paramshopid,param1,param2);
	}
	/**
	 * 实例化标题
	 */
	@Override
	protected void initTitle() {
		//左箭头
		left = (ImageView) findViewById(R.id.left);
		//右边文字
		right = (Button) findViewById(R.id.right);
		//隐藏右边文字
		right.setVisibility(View.GONE);
		//标题控件
		title = (TextView) findViewById(R.id.title);
		//修改标题
		title.setText("自营商品销售统计");
		//		更多图标
		more = (LinearLayout) findViewById(R.id.more);
		//显示更多图标
		more.setVisibility(View.VISIBLE);
		// The popup toggle and the back arrow both go to this activity's onClick.
		more.setOnClickListener(this);
		//点击事件
		left.setOnClickListener(this);
	}



	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.left: //返回键
				animFinish();
				break;
			case R.id.ll_date_visitor:
				// The picker reports the chosen range through EventBus, not through a return value
				// here.
				timeSelectUtil.showPop(SelfGoodsStatisticsActivity.this, findViewById(R.id.parent));
				timeSelectUtil.makeWindowDark();
				break;

			case R.id.tv_visitor_popuwindow:
				// These popup ids are only clickable after showMyPopuwindow has built popupWindow,
				// so it is non-null here.
				popupWindow.dismiss();
				startActivity(VisitorNumActivity.class);
				animFinish();
				break;
			case R.id.tv_self_goods_popuwindow:
				popupWindow.dismiss();
				break;
			case R.id.tv_cloud_goods_popuwindow:
				popupWindow.dismiss();
				startActivity(CloudGoodsStatisticsActivity.class);
				animFinish();
				break;

			case R.id.more:
				showMyPopuwindow();

				break;

		}
	}

	/**
	 * Expects "begin,end"; a string without a comma gives a one-element array and split[1] throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void onEventMainThread(String time) {
		split = time.split(",");
		tv_begin_date.setText(split[0]);
		tv_end_date.setText(split[1]);

	}
	// 弹窗
	View view;

	private void showMyPopuwindow() {
		// The popup and its item listeners are built once and reused; later calls only toggle its
		// visibility.
		if (popupWindow == null) {
			view = View.inflate(this, R.layout.popuwindow_item, null);
			// 创建PopupWindow的时候最方面的是可以指定窗体的大小
			popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			popupWindow.setOutsideTouchable(true);
			view.findViewById(R.id.tv_visitor_popuwindow).setOnClickListener(this);

			view.findViewById(R.id.tv_self_goods_popuwindow).setOnClickListener(this);

			view.findViewById(R.id.tv_cloud_goods_popuwindow).setOnClickListener(this);

		}
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			// Scales from 0 to full size over 500 ms, pivoting at the right edge and top, so it
			// grows from the corner under the more icon.
			ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1,
					ScaleAnimation.RELATIVE_TO_PARENT, 1, ScaleAnimation.RELATIVE_TO_PARENT, 0);
			scaleAnimation.setDuration(500);
			popupWindow.setBackgroundDrawable(new StateListDrawable());
			view.startAnimation(scaleAnimation);

			// 一般来说popupWindow默认是没有背景的，这时候外部点击不响应
			// 你只需给窗体设置一个背景即可响应外部点击了
			popupWindow.showAsDropDown(more, 12, 0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics session and page tracking, paired with the calls in onPause under the
		// same TAG.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 清除所有消息
		handler.removeCallbacksAndMessages(null);
		EventBus.getDefault().unregister(this);
	}
}
