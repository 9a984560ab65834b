/*
 * Shows a pull-to-refresh list of one seller's goods with status "1", fetched page by page from a
 * web API and parsed with Gson into MyShopBean rows. Network callbacks append rows to upJiaList
 * and send message 1 to the handler, which attaches the adapter on the first load and only
 * refreshes it afterwards. setData and onRefresh restart at page 1, and onLoadMore advances the
 * page until maxPage. Each row's recommend button posts a toggle request, and on code 0 the
 * handler flips the bean's wechat_sort and redraws that one row through updateSingleItem. initView
 * must run before setData, because it creates the list, the adapter and the seller id.
 */
package com.mitevel.xiaodian.vpitemlist;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.view.XListView;

import com.mitevel.xiaodian.activity.SelfGoodsAddActivity;
import com.mitevel.xiaodian.activity.UpJiaFindActivity;
import com.mitevel.xiaodian.activity.UpJiaMoreActivity;
import com.mitevel.xiaodian.base.BaseVPItem;
import com.mitevel.xiaodian.bean.MyShopAllBean;
import com.mitevel.xiaodian.bean.MyShopBean;
import com.mitevel.xiaodian.imageloader.UniversalImageLoader;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上架商品页面
 * 
 */
public class UpJia extends BaseVPItem implements View.OnClickListener,
		XListView.IXListViewListener {

	/**
	 * Page sent as the "page" parameter: starts at 1, is raised by onLoadMore, is reset by setData
	 * and onRefresh, and is stepped back by one when a request for any page above 1 fails.
	 */
	private int page = 1;
	/**
	 * Rows shared by the adapter, the list callback, the handler and the "more" screen; cleared on
	 * every reset to page 1 and appended one page at a time.
	 */
	private ArrayList<MyShopBean> upJiaList;
	private UniversalImageLoader imageLoader;

	/**
	 * Stays 1000 until a response carries the last-page message, then becomes the page that
	 * returned it, so onLoadMore stops there.
	 */
	private int maxPage = 1000;
	private XListView lv_upjia;
	private Toast mRefreshToast;
	private SharedPreferencesUtils sharePreUtils;
	private String u_id;
	private MyUpJiaAdapter adapter;
	private boolean setOne = false;
	private ProgressDialog progressDialog1;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds this object. Message 1
	 * follows a parsed page, 2 follows recommend code 1, and 3 follows code 0 with the row
	 * position in arg1.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				onLoad();
				closerogressDialog1();
				// The adapter is attached only on the first successful load; later pages just
				// notify the attached adapter.
				if (!setOne) {
					lv_upjia.setAdapter(adapter);
					setOne = true;
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			case 2:
				Toast.makeText(context, "推荐失败", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// Stores the tapped position in the shared clickPosition field, which getView also
				// overwrites whenever it binds a row.
				clickPosition = msg.arg1;
				MyShopBean myShopBean = upJiaList.get(clickPosition);
				// Toggles between "0" and "1": for example "0" becomes "1" and shows 推荐成功. Any
				// other value leaves the bean unchanged, but the row is still redrawn.
				if (myShopBean.getWechat_sort().equals("0")) {
					upJiaList.get(clickPosition).setWechat_sort("1");
					ToastUtils.showMessage("推荐成功");
				} else if (myShopBean.getWechat_sort().equals("1")) {
					upJiaList.get(clickPosition).setWechat_sort("0");
					ToastUtils.showMessage("推荐已取消");
				}
				adapter.updateSingleItem(clickPosition, lv_upjia);
				break;

			default:
				break;
			}
		};
	};
	private boolean isShare = false;
	private int clickPosition;
	private boolean share;

	public UpJia(Context mcontext) {
		super(mcontext);

		imageLoader = new UniversalImageLoader(mcontext, R.drawable.default_pic);
	}

	/**
	 * Cleared before each list request and set by the first success callback, so a response body
	 * is processed at most once per request.
	 */
	private boolean runOne = false;

	/**
	 * Pull-to-load starts disabled and is enabled only after a page reports more data;
	 * pull-to-refresh is on from the start.
	 */
	@Override
	public View initView() {
		View view = View.inflate(context, R.layout.upjia_view, null);
		lv_upjia = (XListView) view.findViewById(R.id.lv_upjia);
		lv_upjia.setPullLoadEnable(false);
		lv_upjia.setPullRefreshEnable(true);
		ImageView iv_add_upjia = (ImageView) view
				.findViewById(R.id.iv_add_upjia);
		ImageView iv_find_upjia = (ImageView) view
				.findViewById(R.id.iv_find_upjia);
		ImageView iv_more_upjia = (ImageView) view
				.findViewById(R.id.iv_more_upjia);

		LinearLayout ll_add_upjia = (LinearLayout) view
				.findViewById(R.id.ll_add_upjia);
		LinearLayout ll_find_upjia = (LinearLayout) view
				.findViewById(R.id.ll_find_upjia);
		LinearLayout ll_more_upjia = (LinearLayout) view
				.findViewById(R.id.ll_more_upjia);
		// 实例化共享工具类
		sharePreUtils = new SharedPreferencesUtils(context);
		// 获取存储在共享参数中的shop_id
		u_id = sharePreUtils.getShopId();
		// Falls back to the "seller_id" preference, with an empty-string default, when no shop id
		// is stored.
		if (StringUtils.isEmpty(u_id)) {
			u_id = (String) sharePreUtils.get("seller_id", "");
		}
		// 商品list
		upJiaList = new ArrayList<MyShopBean>();
		upJiaList.clear();
		// Only the three LinearLayouts get click listeners; the ImageViews are looked up but not
		// wired.
		ll_add_upjia.setOnClickListener(this);
		ll_find_upjia.setOnClickListener(this);
		ll_more_upjia.setOnClickListener(this);

		// 填充适配器
		adapter = new MyUpJiaAdapter();
		lv_upjia.setXListViewListener(this);
		return view;
	}
	
	/**
	 * Creates the dialog once and reuses it on later calls; touching outside it cancels it.
	 */
	public void showProgressDialog1() {
		if (progressDialog1 == null) {
			progressDialog1 = new ProgressDialog(context);
			progressDialog1.setMessage("正在处理，请稍后···");
			progressDialog1.setCanceledOnTouchOutside(true);
		}
		progressDialog1.show();
	}
	
	/**
	 * Does nothing if the dialog was never created, so error paths can call it before any dialog
	 * exists.
	 */
	public void closerogressDialog1(){
		if(progressDialog1!=null){
			progressDialog1.dismiss();
			progressDialog1.cancel();
		}
	}

	private void getDataFromServlet() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Sends seller_id, status "1" and the current page as POST body fields; the result arrives
		// asynchronously in the callback.
		params.addBodyParameter("seller_id", u_id);
		params.addBodyParameter("status", "1");
		params.addBodyParameter("page", page + "");

		runOne = false;
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.shop.example/webapi/index.php?controller=goods&action=getSellerGoods",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							if (!runOne) {
								runOne = true;
								Gson gson = new Gson();
								MyShopAllBean myShopAllBean = gson.fromJson(
										responseInfo.result, MyShopAllBean.class);
								List<MyShopAllBean.InfoBean> info = myShopAllBean.getInfo();
								String msg = myShopAllBean.getMsg();
								// The last-page message pins maxPage to this page. For example,
								// page 3 sets maxPage to 3, so the next pull-up shows 已为最后一页
								// without a request. Otherwise pull-to-load stays on only if this
								// page returned rows.
								if ("已加载到最后一页".equals(msg)) {
									maxPage = page;
									lv_upjia.setPullLoadEnable(false);
								} else {
									if (info.size() == 0) {
										lv_upjia.setPullLoadEnable(false);
									} else {
										lv_upjia.setPullLoadEnable(true);
									}
								}
								// Each info entry is copied into a MyShopBean and appended, so
								// pages accumulate in the order their responses arrive.
								for (int i = 0; i < info.size(); i++) {
									String id = info.get(i).getId();
									String name = info.get(i).getName();
									String img = info.get(i).getImg();
									String is_del = info.get(i).getIs_del();
									String one_category = info.get(i)
											.getOne_category();
									String pre_sell = info.get(i).getPre_sell();
									String seller_cid = info.get(i)
											.getSeller_cid();
									String store_nums = info.get(i)
											.getStore_nums();
									String two_category = info.get(i)
											.getTwo_category();
									String wechat_sort = info.get(i)
											.getWechat_sort();
									String seller_price = info.get(i)
											.getSell_price();
									String is_dis = info.get(i).getIs_dis();
									MyShopBean bean = new MyShopBean(id, img,
											is_del, name, one_category,
											pre_sell, seller_cid, store_nums,
											two_category, wechat_sort,
											seller_price, is_dis);
									upJiaList.add(bean);
								}
								handler.sendEmptyMessage(1);
							}
						} catch (Exception e) {
							onLoad();
							closerogressDialog1();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						closerogressDialog1();
						onLoad();
						// Rolls the page back so the next pull-up asks for the same page again;
						// page 1 stays 1.
						if (page > 1) {
							page--;
						}
					}
				});

	}

	/**
	 * Resets to page 1 under the progress dialog. It clears the rows and notifies before
	 * requesting so old rows disappear at once. It depends on initView having created upJiaList
	 * and the adapter.
	 */
	@Override
	public void setData() {
		super.setData();
		page = 1;
		showProgressDialog1();
		upJiaList.clear();
		adapter.notifyDataSetChanged();
		getDataFromServlet();
	}

	@Override
	public void onClick(View p_v) {
		switch (p_v.getId()) {
		case R.id.ll_add_upjia:
			Intent addUpJia = new Intent(context, SelfGoodsAddActivity.class);
			addUpJia.putExtra("title", context.getString(R.string.add_good));
			context.startActivity(addUpJia);
			break;
		case R.id.ll_find_upjia:
			Intent findUpJia = new Intent(context, UpJiaFindActivity.class);
			// Opens search with status "1", the same filter the list request uses.
			findUpJia.putExtra("status", "1");
			context.startActivity(findUpJia);
			break;
		case R.id.ll_more_upjia:
			Intent intentMore = new Intent(context, UpJiaMoreActivity.class);
			Bundle bundle = new Bundle();
			// Passes the current rows as one Serializable extra, so every MyShopBean in the list
			// must be serializable when the intent is delivered.
			bundle.putSerializable("listUpJia", upJiaList);
			intentMore.putExtras(bundle);
			context.startActivity(intentMore);
			break;
		default:
			break;
		}
	}

	// 上架商品列表适配器
	class MyUpJiaAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return upJiaList.size();
		}

		@Override
		public Object getItem(int position) {
			return upJiaList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Writes clickPosition for each row drawn. Message 3 sets it to the tapped position
			// before using it.
			clickPosition = position;
			final MyHolder holder;
			// Holder pattern: new views are inflated and tagged with a MyHolder, and recycled
			// views reuse theirs. Every field below is therefore set on each call, so no content
			// carries over from another row.
			if (convertView == null) {
				holder = new MyHolder();
				convertView = View.inflate(context, R.layout.vp_myshop_item, null);
				holder.btn_share_myshop = (Button) convertView
						.findViewById(R.id.btn_share_myshop);
				holder.rl_image_yu_myshop = (RelativeLayout) convertView
						.findViewById(R.id.rl_image_yu_myshop);
				holder.iv_icon_myshop_item = (ImageView) convertView
						.findViewById(R.id.iv_icon_myshop_item);
				holder.tv_phone_name_myshop = (TextView) convertView
						.findViewById(R.id.tv_phone_name_myshop);
				holder.tv_price_myshop = (TextView) convertView
						.findViewById(R.id.tv_price_myshop);
				holder.tv_leixin_one = (TextView) convertView
						.findViewById(R.id.tv_leixin_one);
				holder.tv_zhuangtai_myshop = (TextView) convertView
						.findViewById(R.id.tv_zhuangtai_myshop);
				holder.tv_num_myshop = (TextView) convertView
						.findViewById(R.id.tv_num_myshop);
				holder.btn_bianji_myshop = (Button) convertView
						.findViewById(R.id.btn_bianji_myshop);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			// 设置数据
			final MyShopBean myShopBean = upJiaList.get(position);

			myShopBean.getPre_sell();

			imageLoader.displayImage(
					"http://www.shop.example/" + myShopBean.getImg(),
					holder.iv_icon_myshop_item);
			// 隐藏预售标识
			holder.rl_image_yu_myshop.setVisibility(View.GONE);
			// 设置商品名称
			holder.tv_phone_name_myshop.setText(myShopBean.getName());
			// 设置卖出价格
			holder.tv_price_myshop.setText(myShopBean.getSeller_price());
			// 设置类型
			String two_category = myShopBean.getTwo_category();
			// Builds the category label: first "A" and second "B" gives "A>B", while an empty
			// second category shows only "A".
			if ("".equals(two_category)) {
				holder.tv_leixin_one.setText(myShopBean.getOne_category());
			} else {
				holder.tv_leixin_one.setText(myShopBean.getOne_category() + ">"
						+ two_category);
			}
			// 设置状态
			String is_del = myShopBean.getIs_del();
			// An is_del of "0" shows 上架, "5" shows 下架, and any other value, including null, shows
			// 库存不足.
			if ("0".equals(is_del)) {
				holder.tv_zhuangtai_myshop.setText("上架");
			} else if ("5".equals(is_del)) {
				holder.tv_zhuangtai_myshop.setText("下架");
			} else {
				holder.tv_zhuangtai_myshop.setText("库存不足");
			}
			// 设置库存
			holder.tv_num_myshop.setText(myShopBean.getStore_nums());
			String wechat_sort = myShopBean.getWechat_sort();
			// Only "0" counts as not recommended; any other value gets the 取消推荐 style.
			// holder.isShare records the choice for the click listener.
			if ("0".equals(wechat_sort)) {
				holder.btn_share_myshop.setText("推荐");
				holder.btn_share_myshop.setTextColor(ContextCompat.getColor(
						context, R.color.color_ffffff));
				holder.btn_share_myshop
						.setBackgroundResource(R.drawable.btn_share_select_myshop);
				holder.isShare = false;
			} else {
				holder.btn_share_myshop.setText("取消推荐");
				holder.btn_share_myshop.setTextColor(ContextCompat.getColor(
						context, R.color.color_666666));
				holder.btn_share_myshop
						.setBackgroundResource(R.drawable.button_select_myshop);
				holder.isShare = true;
			}
			// The listeners capture this binding's holder, bean and position. When a recycled view
			// is bound again, they are replaced.
			final MyHolder currentHolder = holder;
			holder.btn_share_myshop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A row that is not recommended sends "1" and a recommended row sends "0". The
					// bean changes only after the server answers with code 0.
					if (!currentHolder.isShare) {
						sendToNetShare(myShopBean.getId(), "1",
								currentHolder.isShare, position);
					} else {
						sendToNetShare(myShopBean.getId(), "0",
								currentHolder.isShare, position);
					}
				}
			});
			// 编辑按钮
			holder.btn_bianji_myshop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View p_v) {
					Intent intent = new Intent(context, SelfGoodsAddActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("title", context.getString(R.string.edit_good));
					intent.putExtra("goods_id", myShopBean.getId());
					intent.putExtra("phone_name_myshop",
							currentHolder.tv_phone_name_myshop.getText()
									.toString());
					intent.putExtra("tv_price_myshop",
							currentHolder.tv_price_myshop.getText().toString());
					intent.putExtra("tv_num_myshop", currentHolder.tv_num_myshop
							.getText().toString());
					context.startActivity(intent);
				}
			});
			return convertView;
		}

		/**
		 * Redraws only the recommend button of one visible row. The child index is pos minus the
		 * first visible position plus one, so pos 5 with first visible 3 gives child 3. Rows off
		 * screen return null and are skipped; they show the new state the next time getView binds
		 * them.
		 */
		void updateSingleItem(int pos, ListView listView) {
			if (null != listView) {
				int visibleFirstPosy = listView.getFirstVisiblePosition();
				// 列表带有头部，所以下标需加1
				View item = listView
						.getChildAt(pos - visibleFirstPosy + 1);
				if (item == null) {
					return;
				}
				// getView中ViewHolder定义的布局
				MyHolder holder = (MyHolder) item.getTag();
				holder.btn_share_myshop = (Button) item
						.findViewById(R.id.btn_share_myshop);
				MyShopBean myShopBean = upJiaList.get(pos);
				String wechat_sort = myShopBean.getWechat_sort();
				if ("0".equals(wechat_sort)) {
					holder.btn_share_myshop.setText("推荐");
					holder.btn_share_myshop.setTextColor(ContextCompat.getColor(
							context, R.color.color_ffffff));
					holder.btn_share_myshop
							.setBackgroundResource(R.drawable.btn_share_select_myshop);
					holder.isShare = false;
				} else {
					holder.btn_share_myshop.setText("取消推荐");
					holder.btn_share_myshop.setTextColor(ContextCompat.getColor(
							context, R.color.color_666666));
					holder.btn_share_myshop
							.setBackgroundResource(R.drawable.button_select_myshop);
					holder.isShare = true;
				}
			}
		}
	}

	/**
	 * Views cached per row. isShare mirrors the bound bean's wechat_sort so the click listener
	 * knows which value to send.
	 */
	class MyHolder {
		RelativeLayout rl_image_yu_myshop;
		ImageView iv_icon_myshop_item;
		TextView tv_phone_name_myshop;
		TextView tv_price_myshop;
		TextView tv_leixin_one;
		TextView tv_space;
		TextView tv_leixin_two;
		TextView tv_zhuangtai_myshop;
		TextView tv_num_myshop;
		Button btn_share_myshop;
		Button btn_bianji_myshop;
		int position;
		boolean isShare = false;
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Resets the list like setData but without the dialog. It ends the pull state right away
		// instead of waiting for the response, and reuses one Toast instance for the 已为第一页 notice.
		page = 1;
		upJiaList.clear();
		adapter.notifyDataSetChanged();
		getDataFromServlet();
		onLoad();
		if (mRefreshToast == null) {
			mRefreshToast = Toast.makeText(context, "已为第一页", 0);
		} else {
			mRefreshToast.setText("已为第一页");
		}
		mRefreshToast.show();
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		// Until a last-page message arrives, maxPage is 1000, so the list keeps requesting new
		// pages.
		if (page == maxPage) {
			onLoad();
			Toast.makeText(context, "已为最后一页", 0).show();
		} else {
			page++;
			getDataFromServlet();
		}
	}

	/**
	 * 结束刷新和加载状态
	 */
	private void onLoad() {
		lv_upjia.stopRefresh();
		lv_upjia.stopLoadMore();
		lv_upjia.stopRefresh();
	}

	/**
	 * Posts the seller id, goods id and is_recommend value. Code 0 sends message 3 with the row
	 * position, and code 1 sends message 2. Other codes and JSON errors change nothing on screen,
	 * and a network failure shows a toast directly from the callback.
	 */
	private void sendToNetShare(final String id, final String isRecommend,
			final boolean share, final int position) {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("seller_id", u_id);
		params.addBodyParameter("goods_id", id);
		params.addBodyParameter("is_recommend", isRecommend + "");
		utils.send(
				HttpRequest.HttpMethod.POST,
				"http://www.shop.example/webapi/index.php?controller=goods&action=goods_recommend",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						JSONObject jsonResult;
						try {
							jsonResult = new JSONObject(result);
							// getInt throws JSONException when "code" is missing or not numeric;
							// the catch below handles it.
							int status = jsonResult.getInt("code");
							switch (status) {
							case 0:
								if (share) {
									isShare = false;
								} else {
									isShare = true;
								}
								String info = jsonResult.getString("info");
								Message message = handler.obtainMessage();
								message.what = 3;
								message.obj = info;
								message.arg1 = position;
								handler.sendMessage(message);
								break;
							case 1:
								handler.sendEmptyMessage(2);
								break;
							default:
								break;
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						ToastUtils.showMessage("网络异常！，请检查网络");
					}
				});
	}
}
