/*
 * Shows the seller's on-shelf goods (status 1) in a pull-to-refresh list. Items can be ticked one
 * by one or all at once, then taken off the shelf, deleted, or moved into a shop category picked
 * from two linked wheels. onCreate loads the first page of goods and the shop's category tree at
 * the same time, each through its own HTTP callback. onClick builds the comma-joined id string
 * str, which commitToServive or commit then sends, while position tells the result handler which
 * bulk action ran. Results reach completeHandler as message codes that show a toast, and a
 * successful bulk action closes the screen; the per-row recommend toggle also reports through it.
 */
package com.mitevel.xiaodian.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.adapter.CountryAdapter;
import cn.quasavex.xiaodianone.cityselect.wheelcity.OnWheelChangedListener;
import cn.quasavex.xiaodianone.cityselect.wheelcity.WheelView;
import cn.quasavex.xiaodianone.cityselect.wheelcity.adapters.ArrayWheelAdapter;
import cn.quasavex.xiaodianone.cityselect.wheelcity.wheelview.MyAlertFenLeiDialog;
import cn.quasavex.xiaodianone.view.XListView;

import com.mitevel.xiaodian.adapter.MyShopMoreHolder;
import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.bean.MyShopAllBean;
import com.mitevel.xiaodian.bean.MyShopBean;
import com.mitevel.xiaodian.bean.XiaoDianFenLeiBean;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.dialog.MaterialDialog;
import com.mitevel.xiaodian.imageloader.UniversalImageLoader;
import com.mitevel.xiaodian.util.StringUtils;
import com.mitevel.xiaodian.util.ToastUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 已上架更多操作（下架，删除，分类）
 */
public class UpJiaMoreActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
	private TextView tv_commodity_management;
	private XListView lv_upjia_more;
	private LinearLayout ll_allselect_upjia_more;
	private LinearLayout ll_delete_upjia_more;
	private LinearLayout ll_downjia_upjia_more;
	private LinearLayout ll_move_upjia_more;
	private ImageView iv_upjia_select;
	private FrameLayout fl_back_to_before;
	/**
	 * Flipped only by the select-all button; ticking single rows does not change it.
	 */
	private boolean ischeck = false;// 是否处于全选
	private MyShopMoreAdapter adapter;
	/**
	 * Ids are appended with a trailing comma each, e.g. "12,15,"; the submit methods cut the last
	 * comma before sending.
	 */
	private String str = "";// 最终拼接上传服务器的字符串
	/**
	 * Backing list for the adapter: page 1 replaces its contents, later pages append, and each
	 * bean carries its own selection flag.
	 */
	private ArrayList<MyShopBean> listUpJia;
	private ProgressDialog progressDialog1;
	private String u_id;
	/**
	 * Case 1 is posted after listUpJia has been filled: it ends the list's refresh or load-more
	 * animation, closes the progress dialog and redraws the rows.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				onLoad();
				closerogressDialog1();
				adapter.notifyDataSetChanged();
				break;
		    default:break;
			}
		};
	};
	
	private int page = 1;// 当前页码
	/**
	 * Lowered to the current page when the server reports the last page, so onLoadMore stops
	 * requesting; onRefresh puts it back to 1000.
	 */
	private int maxPage = 1000;// 最大页码为1000页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_up_jia_more);
		AppActivityManager.getInstance().addActivity(this);
		tv_commodity_management = (TextView) findViewById(R.id.tv_commodity_management);
		lv_upjia_more = (XListView) findViewById(R.id.lv_upjia_more);
		// Load-more stays off until the first page tells whether more data exists.
		lv_upjia_more.setPullLoadEnable(false);
		lv_upjia_more.setPullRefreshEnable(true);
		lv_upjia_more.setXListViewListener(this);

		//商品管理下的操作按钮
		ll_allselect_upjia_more = (LinearLayout) findViewById(R.id.ll_allselect_upjia_more);
		ll_delete_upjia_more = (LinearLayout) findViewById(R.id.ll_delete_upjia_more);
		ll_downjia_upjia_more = (LinearLayout) findViewById(R.id.ll_downjia_upjia_more);
		ll_move_upjia_more = (LinearLayout) findViewById(R.id.ll_move_upjia_more);
		iv_upjia_select = (ImageView) findViewById(R.id.iv_upjia_select);
		//设置商品更多 标题的显示
		tv_commodity_management.setVisibility(View.VISIBLE);
		fl_back_to_before = (FrameLayout) findViewById(R.id.fl_back_to_before);
		tv_commodity_management.setText("更多操作");
		// Prefers the stored shop id and falls back to the stored seller_id when that is empty;
		// sendToNetShare repeats the same lookup.
		u_id = sharedPreUtil.getShopId();
		if (StringUtils.isEmpty(u_id)) {
			u_id = (String) sharedPreUtil.get("seller_id", "");
		}
		
		// The list must exist before the adapter is attached, because getCount reads its size.
		listUpJia = new ArrayList<MyShopBean>();
		adapter = new MyShopMoreAdapter();
		lv_upjia_more.setAdapter(adapter);
		 ll_downjia_upjia_more.setOnClickListener(this);
		 ll_delete_upjia_more.setOnClickListener(this);
		 ll_move_upjia_more.setOnClickListener(this);
		// Sets or clears the flag on every loaded item together with the header tick icon; items
		// from pages loaded after this tap are not touched by it.
		ll_allselect_upjia_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ischeck == false) {
					for (int i = 0; i < listUpJia.size(); i++) {
						listUpJia.get(i).setSelect_all(true);

					}
					iv_upjia_select.setBackgroundResource(R.mipmap.selected);
					ischeck = true;
				} else {
					for (int i = 0; i < listUpJia.size(); i++) {
						listUpJia.get(i).setSelect_all(false);
					}
					ischeck = false;
					iv_upjia_select.setBackgroundResource(R.mipmap.default1);
				}
				adapter.notifyDataSetChanged();
			}
		});
		fl_back_to_before.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UpJiaMoreActivity.this.finish();
			}
		});
		// Both requests start together; only the goods reply closes the dialog, and the category
		// reply must have arrived before the move dialog can be built.
		showProgressDialog1();
		getDataFromServlet();
		getXDDataFromServer();
	}
	/**
	 * @function 获取数据
	 */
	private void getDataFromServlet() {
		// Posts the seller id, status 1 and the current page; Gson maps the reply into
		// MyShopAllBean, and each of its info entries is copied into a MyShopBean row.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("seller_id", u_id);
		params.addBodyParameter("status", "1");
		params.addBodyParameter("page", page + "");
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.mall-api.example/webapi/index.php?controller=goods&action=getSellerGoods", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				MyShopAllBean myShopAllBean = gson.fromJson(responseInfo.result, MyShopAllBean.class);
				List<MyShopAllBean.InfoBean> info = myShopAllBean.getInfo();
				String msg = myShopAllBean.getMsg();
				// The last-page message pins maxPage to this page and hides load-more; otherwise
				// load-more shows only if this page had items. E.g. page 3 answering with that
				// message sets maxPage to 3, so the next pull-up only stops the footer.
				if("已加载到最后一页".equals(msg)){
					maxPage = page;
					lv_upjia_more.setPullLoadEnable(false);
				}else{
					if (info.size() == 0) {
						lv_upjia_more.setPullLoadEnable(false);
					} else {
						lv_upjia_more.setPullLoadEnable(true);
					}
				}
				// Page 1 means a first load or a refresh, so the old rows are cleared before the
				// new ones are added.
				if (page == 1) {
					listUpJia.clear();
				}
				for (int i = 0; i < info.size(); i++) {
					String id = info.get(i).getId();
					String name = info.get(i).getName();
					String img = info.get(i).getImg();
					String is_del = info.get(i).getIs_del();
					String one_category = info.get(i).getOne_category();
					String pre_sell = info.get(i).getPre_sell();
					String seller_cid = info.get(i).getSeller_cid();
					String store_nums = info.get(i).getStore_nums();
					String two_category = info.get(i).getTwo_category();
					String wechat_sort = info.get(i).getWechat_sort();
					String seller_price = info.get(i).getSell_price();
					String is_dis = info.get(i).getIs_dis();
					MyShopBean bean = new MyShopBean(id, img, is_del, name, one_category, pre_sell, seller_cid, store_nums, two_category, wechat_sort,seller_price,is_dis);
					listUpJia.add(bean);
				}
				// The redraw, the dialog close and the footer reset all happen in handler case 1.
				handler.sendEmptyMessage(1);
			}
			@Override
			public void onFailure(HttpException e, String s) {
				closerogressDialog1();
				onLoad();
				// A failed later page undoes the page++ from onLoadMore, so the next pull-up asks
				// for the same page again; page 1 stays at 1.
				if (page > 1) {
					page--;
				}
			}
		});
	}

	public void showProgressDialog1() {
		// Built once and reused; a tap outside the dialog cancels it.
		if (progressDialog1 == null) {
			progressDialog1 = new ProgressDialog(this);
			progressDialog1.setMessage("正在处理，请稍后···");
			progressDialog1.setCanceledOnTouchOutside(true);
		}
		progressDialog1.show();
	}

	public void closerogressDialog1() {
		// Does nothing if the dialog was never created.
		if (progressDialog1 != null) {
			progressDialog1.dismiss();
			progressDialog1.cancel();
		}
	}

	@Override
	protected void initViewById() {
	}

	@Override
	protected void initTitle() {
	}
	@Override
	public void onClick(View v) {
		// All three buttons rebuild str from the rows selected right now. Off-shelf and delete
		// also set position, so commitToServive sends status 2 or 3 and completeHandler picks the
		// matching toast.
		switch (v.getId()) {
		case R.id.ll_downjia_upjia_more:
			str="";
			for (int i = 0; i < listUpJia.size(); i++) {
				if (listUpJia.get(i).isSelect_all()) {
					str += listUpJia.get(i).getId() + ",";
				}
			}
			// 1 means take the goods off the shelf.
			position = 1;
			if (str.length() > 0) {
				showDiaLog("确认下架选中的商品");
			} else {
				Toast.makeText(UpJiaMoreActivity.this, "还没有选择商品", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ll_delete_upjia_more:
			str="";
			for (int i = 0; i < listUpJia.size(); i++) {
				if (listUpJia.get(i).isSelect_all()) {
					str += listUpJia.get(i).getId() + ",";
				}
			}
			// 2 means delete.
			position = 2;
			if (str.length() > 0) {
				showDiaLog("确认删除选中的商品");
			} else {
				Toast.makeText(UpJiaMoreActivity.this, "还没有选择商品", Toast.LENGTH_SHORT).show();
			}
			break;
		// Move leaves position unchanged; its result returns as what 2, which does not read
		// position.
		case R.id.ll_move_upjia_more:
			str="";
			for (int i = 0; i < listUpJia.size(); i++) {
				if (listUpJia.get(i).isSelect_all()) {
					str += listUpJia.get(i).getId() + ",";
				}
			}
			if (str.length() > 0) {
				showXiaoDianFenLei();
			} else {
				Toast.makeText(UpJiaMoreActivity.this, "还没有选择商品", Toast.LENGTH_SHORT).show();
			}
			break;
	    default:break;	
		}

	}
	private XiaoDianFenLeiBean xiaoDianFenLeiBean;
	/**
	 * Top-level categories, each stored as name_id, e.g. "Drinks_7".
	 */
	private List<String> oneList1;
	/**
	 * Children of each top-level entry in the same name_id form, index-aligned with oneList1; a
	 * category without children gets one empty string, so the second wheel still has a row.
	 */
	private List<List<String>> twoList1;
	/**
	 * Split of the chosen top-level entry: [0] is the name and [1] the id, which is sent when the
	 * chosen child has no id.
	 */
	private String[] splitYi;
	private String two = "";
	/**
	 * Split of the chosen child entry; an empty child string splits to a one-element array, which
	 * makes commit fall back to splitYi.
	 */
	private String[] splitEr;
	/**
	 * Set when the category request fails, so getDialogData retries instead of saying there are no
	 * categories.
	 */
	private boolean xdLoadFailed = false;
	/**
	 *网络获取整个店铺的分类
	 */
	private void getXDDataFromServer() {
		// The info value is read first as a raw string, so an empty info skips the Gson mapping;
		// only code 0 rebuilds the two lists.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("seller_id", u_id);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.mall-api.example/webapi/index.php?controller=seller_category&action=getSellerCategory", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				// Cleared on any reply, so a later failure flag never outlives a successful
				// answer.
				xdLoadFailed = false;
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String info = jsonObject.getString("info");
					if (info != null && info.length() > 0) {
						xiaoDianFenLeiBean = gson.fromJson(responseInfo.result, XiaoDianFenLeiBean.class);
						if (xiaoDianFenLeiBean.getCode() == 0) {
							List<XiaoDianFenLeiBean.InfoBean> info2 = xiaoDianFenLeiBean.getInfo();
							// Fresh lists replace the old ones whole, so a reload never appends
							// duplicates.
							twoList1 = new ArrayList<List<String>>();
							oneList1 = new ArrayList<String>();
							for (int i = 0; i < info2.size(); i++) {
								List<XiaoDianFenLeiBean.InfoBean.ChildBean> child = info2.get(i).getChild();
								oneList1.add(info2.get(i).getCategory_name() + "_" + info2.get(i).getId());
								List<String> childList = new ArrayList<String>();
								if (child.size() > 0) {
									for (int j = 0; j < child.size(); j++) {
										XiaoDianFenLeiBean.InfoBean.ChildBean childBean =  child.get(j);
										childList.add(childBean.getCategory_name() + "_" + childBean.getId());
									}
								} else {
									childList.add("");
								}
								// Inserting at i keeps twoList1 index-aligned with oneList1.
								twoList1.add(i, childList);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				xdLoadFailed = true;
			}
		});
	}
	/**
	 * Display names of the chosen top and child category, i.e. the part before the underscore.
	 */
	String yi = "";
	String er = "";
	private int position = 0;// 传下架还是传删除状态参数
	/**
	 * Raw name_id of the chosen top-level entry.
	 */
	private String one = "";
	/**
	 * 更新城市调用
	 * @param city
	 * @param twoList
	 * @param index
	 */
	private void updateCities(WheelView city, List<List<String>> twoList, int index) {
		// Fills the child wheel with the names of the given entry's children without the _id
		// suffix, e.g. "Tea_12" shows as "Tea", then resets the wheel to its first row. The local
		// str and adapter shadow the activity fields of the same name.
		List<String> strings = twoList.get(index);
		String[] str = strings.toArray(new String[strings.size()]);
		for (int i = 0; i < str.length; i++) {
			String[] split = str[i].split("_");
			str[i] = split[0];
		}
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, str);
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		city.setCurrentItem(0);
	}
	
	/**
	 * 更改滑轮数据调用
	 * @param city
	 * @param newValue
	 * @param pos
	 */
	public void updateWheelviewData(WheelView city, int newValue, int pos) {
		// Callers pass the new top-level index as both newValue and pos. The child wheel is
		// refilled first, then yi comes from the top entry and er from the child now under the
		// wheel, which is row 0 after the refill. Until that second step, two briefly holds the
		// top entry, so er starts out as the top name.
		updateCities(city, twoList1, newValue);
		one = oneList1.get(pos);
		two = oneList1.get(pos);
		// 得到 yi，把yi 赋值给二级分类的一级分类
		splitYi = one.split("_");
		yi = splitYi[0];
		//初始化二级分类
		splitEr = two.split("_");
		er = splitEr[0];

		if (twoList1.size() > 0) {
			two = twoList1.get(pos).get(city.getCurrentItem());
			splitEr = two.split("_");
			er = splitEr[0];
		}
	}
	
	/**
	 * 初始化数据
	 * @return
	 */
	private View getDialogData(){
		// Returns null when no dialog should open: after a failed load it toasts and retries the
		// request; with an empty tree it tells the seller to add categories.
		View set = null;
		if (oneList1 != null && !oneList1.isEmpty()) {
			set = LayoutInflater.from(UpJiaMoreActivity.this).inflate(R.layout.wheelcity_xiaodianfenlei_layout, null);
			final WheelView country = (WheelView) set.findViewById(R.id.wheelcity_country);
			// Three wheels are inflated, but the third only gets a visible-row count and a
			// starting row; no adapter is set on it here.
			country.setVisibleItems(3);
			country.setViewAdapter(new CountryAdapter(this, oneList1));
			final WheelView city = (WheelView) set.findViewById(R.id.wheelcity_city);
			city.setVisibleItems(2);
			WheelView ccity = (WheelView) set.findViewById(R.id.wheelcity_ccity);
			ccity.setVisibleItems(1);
			// Fills the child wheel and picks values for the first top-level entry before the
			// listeners attach, so commit has splitYi and splitEr even if the user never scrolls.
			updateWheelviewData(city, 0, 0);
			country.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// Each top-level change refills the child wheel and recomputes both parts of
					// the selection from the new top row.
					one = oneList1.get(country.getCurrentItem());
					splitYi = one.split("_");
					updateWheelviewData(city, newValue, country.getCurrentItem());
				}
			});
			city.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// A child change updates only the child part; the top part stays as the top
					// wheel last set it.
					two = twoList1.get(country.getCurrentItem()).get(city.getCurrentItem());
					splitEr = two.split("_");
					er = splitEr[0];
				}
			});
			country.setCurrentItem(1);
			city.setCurrentItem(1);
			ccity.setCurrentItem(4);
		} else if (xdLoadFailed) {
			ToastUtils.showMessage("网络异常！，请检查网络");
			getXDDataFromServer();
		} else {
			Toast.makeText(UpJiaMoreActivity.this, "您还没有添加分类，请添加", Toast.LENGTH_SHORT).show();
		}
		return set;
	}
	
	/**
	 * 小店分类弹框
	 */
	private void showXiaoDianFenLei() {
	   // No dialog opens when getDialogData returns null. The negative slot is labeled confirm and
	   // runs commit, while the positive slot is labeled cancel and its listener is empty.
	   View view = getDialogData();
	   if(view != null){
		  MyAlertFenLeiDialog dialog1 = new MyAlertFenLeiDialog(UpJiaMoreActivity.this).builder().setView(view).setNegativeButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   commit();
		}
		});
		  dialog1.setPositiveButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		  dialog1.show();
	   }
	}
	
	/**
	 * 联网提交数据到服务器
	 */
	private void commit() {
		// Sends the selected ids with the last comma cut, e.g. "12,15," becomes "12,15". Alongside
		// goes the category id: the child's id when the child entry has one, otherwise the
		// top-level id.
		HttpUtils httpUtils2 = new HttpUtils();
		RequestParams params2 = new RequestParams();
		str = str.substring(0, str.length() - 1);
		params2.addBodyParameter("goodsIdString", str);
		if (splitEr.length > 1) {
			params2.addBodyParameter("seller_cid", splitEr[1]);
		} else {
			params2.addBodyParameter("seller_cid", splitYi[1]);
		}
		httpUtils2.send(HttpRequest.HttpMethod.POST, "http://www.mall-api.example/webapi/index.php?controller=goods&action=goodsMove", params2, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					JSONObject jsonObject = new JSONObject(result);
					int int1 = jsonObject.getInt("code");
					// Code 1 becomes what 1 (failure toast) and code 0 becomes what 2 (move
					// succeeded, screen closes); other codes produce no message.
					switch (int1) {
					case 1:// 表示移动失败
						Message message1 = completeHandler.obtainMessage();
						message1.what = 1;
						completeHandler.sendMessage(message1);
						break;
					case 0:// 表示修改成功
						Message message2 = completeHandler.obtainMessage();
						message2.what = 2;
						completeHandler.sendMessage(message2);
						break;
				    default:break;	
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
	/**
	 * Receives the results of the bulk actions and of the recommend toggle. 0 means off-shelf or
	 * delete succeeded, 1 a server refusal, 2 a successful move, 3 a recommend flip for the row in
	 * arg1, and 4 a refused recommend.
	 */
	private Handler completeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// position picks the toast; the screen closes either way.
				if (position == 1) {
					Toast.makeText(UpJiaMoreActivity.this, "商品下架成功", Toast.LENGTH_SHORT).show();
				} else if (position == 2) {
					Toast.makeText(UpJiaMoreActivity.this, "商品删除成功", Toast.LENGTH_SHORT).show();
				}
				UpJiaMoreActivity.this.finish();
				break;
			case 1:
				Toast.makeText(UpJiaMoreActivity.this, "请求异常", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(UpJiaMoreActivity.this, "移动商品成功", Toast.LENGTH_SHORT).show();
				UpJiaMoreActivity.this.finish();
				break;
			case 3:
				// Once the server accepts, the row's wechat_sort is flipped locally between "0"
				// and "1", and only that row is redrawn instead of the whole list.
				clickPosition = msg.arg1;
				if(listUpJia.get(clickPosition).getWechat_sort().equals("0")){
					listUpJia.get(clickPosition).setWechat_sort("1");
					ToastUtils.showMessage("推荐成功");
				}else if(listUpJia.get(clickPosition).getWechat_sort().equals("1")){
					listUpJia.get(clickPosition).setWechat_sort("0");
					ToastUtils.showMessage("推荐已取消");
				}
				adapter.updateSingleItem(clickPosition, lv_upjia_more);
				break;
			case 4:
				Toast.makeText(UpJiaMoreActivity.this, "推荐失败", Toast.LENGTH_SHORT).show();
				break;
		    default:break;
			}

		};
	};
	
	/**
	 * 提示是否下架或者删除操作的数据
	 * @param str
	 */
	private void showDiaLog(String str) {
		// The message changes with the action; only the confirm button sends the request, which
		// reads the str and position set in onClick.
		new MaterialDialog(this).setTitle("确认消息").setMessage(str).setVisibleNegativeButton(true).setNegativeButton(R.string.btn_cancle, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				commitToServive();
				dialog.dismiss();
			}
		}).show();
	}
	/**
	 * 提交数据到服务器
	 */
	private void commitToServive() {
		// Status 2 takes goods off the shelf and 3 deletes them, chosen by position; reply code 0
		// becomes what 0 and code 1 becomes what 1 in completeHandler.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		str = str.substring(0, str.length() - 1);
		params.addBodyParameter("goodsIdString", str);
		if (position == 1) {
			params.addBodyParameter("status", "2");
		} else if (position == 2) {
			params.addBodyParameter("status", "3");
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.mall-api.example/webapi/index.php?controller=goods&action=goodsHandle", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					JSONObject jsonObject = new JSONObject(result);
					int int1 = jsonObject.getInt("code");
					switch (int1) {
					case 1:
						Message message1 = completeHandler.obtainMessage();
						message1.what = 1;
						completeHandler.sendMessage(message1);
						break;
					case 0:
						Message message2 = completeHandler.obtainMessage();
						message2.what = 0;
						completeHandler.sendMessage(message2);
						break;
				    default:break;	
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
	
	/**
	 * 商品更多操作列表的适配器
	 */
	class MyShopMoreAdapter extends BaseAdapter {
		private boolean isSelect = false;
		
		private UniversalImageLoader imageLoader = new UniversalImageLoader(UpJiaMoreActivity.this, R.drawable.default_pic);
		
		/**
		 * Redraws just the recommend button of one row, and only if that row is on screen. The
		 * child index is one more than position minus the first visible position, e.g. position 5
		 * with first visible 3 reads child 3. An off-screen row gives null and is skipped; getView
		 * styles it when it scrolls back in.
		 */
		void updateSingleItem(int position , ListView listView){
			if(listView!=null){
			    int firstVisiblePosition = listView.getFirstVisiblePosition();
		    	View childAt = listView.getChildAt(position - firstVisiblePosition+1);
		    	if (childAt == null) {
		    		return;
		    	}
		    	// The button is looked up again on this row's view so the holder refers to this
		    	// row.
		    	MyShopMoreHolder holder = (MyShopMoreHolder) childAt.getTag();
		    	holder.btn_share_myshop = (Button) childAt.findViewById(R.id.btn_share_myshop);
		        MyShopBean myShopBean = listUpJia.get(position);
		        String wechat_sort = myShopBean.getWechat_sort();
				if("0".equals(wechat_sort)){
					holder.btn_share_myshop.setText("推荐");
					holder.btn_share_myshop.setTextColor(ContextCompat.getColor(UpJiaMoreActivity.this, R.color.color_ffffff));
					holder.btn_share_myshop.setBackgroundResource(R.drawable.btn_share_select_myshop);
					holder.isShare = false;
				}else{
					holder.btn_share_myshop.setText("取消推荐");
					holder.btn_share_myshop.setTextColor(ContextCompat.getColor(UpJiaMoreActivity.this, R.color.color_666666));
					holder.btn_share_myshop.setBackgroundResource(R.drawable.button_select_myshop);
					holder.isShare = true;
				}
			}
		}
		@Override
		public int getCount() {
			return listUpJia.size();
		}

		@Override
		public Object getItem(int position) {
			return listUpJia.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The holder is kept in the view's tag. Every field below is set on each call because
			// a recycled row still shows the previous item.
			final MyShopMoreHolder holder;
			if (convertView == null) {
				holder = new MyShopMoreHolder();
				convertView = View.inflate(UpJiaMoreActivity.this, R.layout.myshop_more_item, null);
				holder.rl_image_yu_myshop = (RelativeLayout) convertView.findViewById(R.id.rl_image_yu_myshop);
				holder.btn_bianji_myshop = (Button) convertView.findViewById(R.id.btn_bianji_myshop);//商品的编辑按钮
				holder.tv_phone_name_myshop = (TextView) convertView.findViewById(R.id.tv_phone_name_myshop);//商品名称显示
				holder.iv_select_more_item = (ImageView) convertView.findViewById(R.id.iv_select_more_item);//商品选中状态的显示
				holder.iv_icon_myshop_item = (ImageView) convertView.findViewById(R.id.iv_icon_myshop_item);//商品的图标
				holder.tv_price_myshop = (TextView) convertView.findViewById(R.id.tv_price_myshop);//商品的价格
				holder.tv_num_myshop = (TextView) convertView.findViewById(R.id.tv_num_myshop);//库存数量
				holder.tv_leixin_one = (TextView) convertView.findViewById(R.id.tv_leixin_one);//商品的一级和二级分类
				holder.tv_zhuangtai_myshop = (TextView) convertView.findViewById(R.id.tv_zhuangtai_myshop);//商品上架状态的显示
				holder.btn_share_myshop = (Button) convertView.findViewById(R.id.btn_share_myshop);
				convertView.setTag(holder);
			} else {
				holder = (MyShopMoreHolder) convertView.getTag();
			}
			final MyShopBean myShopBean = listUpJia.get(position);
			// This block of the row layout is hidden for every item on this screen.
			holder.rl_image_yu_myshop.setVisibility(View.GONE);
			boolean select_all = myShopBean.isSelect_all();
			// The tick icon and the view tag both mirror the bean flag; the tick's click handler
			// reads the tag.
			if(select_all){
				holder.iv_select_more_item.setBackgroundResource(R.mipmap.selected);
				holder.iv_select_more_item.setTag(true);
			}else{
				holder.iv_select_more_item.setBackgroundResource(R.mipmap.default1);
				holder.iv_select_more_item.setTag(false);
			}

			holder.tv_phone_name_myshop.setText(myShopBean.getName());
			holder.tv_price_myshop.setText(myShopBean.getSeller_price());
			holder.tv_num_myshop.setText(myShopBean.getStore_nums());
			imageLoader.displayImage("http://www.mall-api.example/" + myShopBean.getImg(), holder.iv_icon_myshop_item);
			String wechat_sort = myShopBean.getWechat_sort();
			// wechat_sort "0" means not recommended, so the button offers to recommend; any other
			// value offers to cancel. The holder's isShare records which of the two is shown.
			if("0".equals(wechat_sort)){
				holder.btn_share_myshop.setText("推荐");
				holder.btn_share_myshop.setTextColor(ContextCompat.getColor(UpJiaMoreActivity.this, R.color.color_ffffff));
				holder.btn_share_myshop.setBackgroundResource(R.drawable.btn_share_select_myshop);
				holder.isShare = false;
			}else{
				holder.btn_share_myshop.setText("取消推荐");
				holder.btn_share_myshop.setTextColor(ContextCompat.getColor(UpJiaMoreActivity.this, R.color.color_666666));
				holder.btn_share_myshop.setBackgroundResource(R.drawable.button_select_myshop);
				holder.isShare = true;
			}
			final MyShopMoreHolder holder1 = holder;
			// Sends the opposite of the current state, "1" to recommend or "0" to cancel; the row
			// changes only after the server replies, through completeHandler.
			holder.btn_share_myshop.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					if(!holder1.isShare){
						sendToNetShare(myShopBean.getId(), "1",holder1.isShare,position);
					}else{
						sendToNetShare(myShopBean.getId(), "0",holder1.isShare,position);
					}
				}
			});
			
			holder.btn_bianji_myshop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the goods editor in edit mode (type 1) for this item's id.
					Intent intent = new Intent(UpJiaMoreActivity.this, SelfGoodsAddActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("title", getString(R.string.edit_good));
					intent.putExtra("goods_id", myShopBean.getId());
					startActivity(intent);
				}
			});
		  // The label shows one level when there is no second one, e.g. "Food", and both levels
		  // otherwise, e.g. "Food>Snacks".
		  String one_category = myShopBean.getTwo_category();
		  String str = "";
		  if(one_category == null || "".equals(one_category)){
			  str = myShopBean.getOne_category();
		  }else{
			  str = myShopBean.getOne_category() + ">" + myShopBean.getTwo_category();
		  }
		  
		 holder.tv_leixin_one.setText(str);
		 // is_del "0" shows on shelf, "5" off shelf, and any other value low stock.
		 String is_del = myShopBean.getIs_del();
		 if("0".equals(is_del)){
			 holder.tv_zhuangtai_myshop.setText("上架");
		 }else{
			 if("5".equals(is_del)){
		       holder.tv_zhuangtai_myshop.setText("下架");
			 }else{
				 holder.tv_zhuangtai_myshop.setText("库存不足"); 
			 }
		 }
		  // Toggles only this row and its bean, changing the icon directly without a list redraw;
		  // the header select-all state is left as it was.
		  holder.iv_select_more_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!(Boolean)holder1.iv_select_more_item.getTag()){
					holder1.iv_select_more_item.setBackgroundResource(R.mipmap.selected);
					holder1.iv_select_more_item.setTag(true);
					listUpJia.get(position).setSelect_all(true);
				}else{
					holder1.iv_select_more_item.setBackgroundResource(R.mipmap.default1);
					holder1.iv_select_more_item.setTag(false);
					listUpJia.get(position).setSelect_all(false);
				}
			}
		});
			return convertView;
		}
	}
	/**
	 * Reused so that repeated refreshes update one toast instead of stacking new ones.
	 */
	private Toast mRefreshToast;
	/**
	 * 请求下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Paging is reset before the request so the reply clears the list; maxPage returns to its
		// ceiling because the last page may have changed.
		page = 1;// 当前页码
		maxPage = 1000;
		getDataFromServlet();
			if (mRefreshToast == null) {
				mRefreshToast = Toast.makeText(UpJiaMoreActivity.this, "已为第一页", Toast.LENGTH_SHORT);
			} else {
				mRefreshToast.setText("已为第一页");
			}
			mRefreshToast.show();
	}
	/**
	 * 请求上拉加载
	 */
	@Override
	public void onLoadMore() {
		// At the known last page it only ends the footer animation; otherwise the page advances,
		// and the request's failure path winds it back.
		if (page == maxPage) {
			onLoad();
			Toast.makeText(UpJiaMoreActivity.this, "已为最后一页", Toast.LENGTH_SHORT).show();
		} else {
			page++;
			getDataFromServlet();
		}
	}

	private void onLoad() {
		lv_upjia_more.stopRefresh();
		lv_upjia_more.stopLoadMore();
		lv_upjia_more.stopRefresh();
	}
	private boolean isShare = false;
	/**
	 * Row index of the last recommend toggle the server accepted, taken from the message's arg1.
	 */
	private int clickPosition;

	private void sendToNetShare(final String id,final String i,final boolean share,final int position){
    	// Re-reads the shop id with the same fallback as onCreate, then posts goods_id and
    	// is_recommend ("1" or "0"). Code 0 sends completeHandler case 3 with the row position in
    	// arg1 and the server's info text in obj; code 1 sends case 4.
    	HttpUtils httpUtils = new HttpUtils();
    	RequestParams params = new RequestParams();
    	u_id = sharedPreUtil.getShopId();
		if (StringUtils.isEmpty(u_id)) {
			u_id = (String) sharedPreUtil.get("seller_id", "");
		}
    	params.addBodyParameter("seller_id", u_id);
    	params.addBodyParameter("goods_id", id);
    	params.addBodyParameter("is_recommend", i);
    	httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.mall-api.example/webapi/index.php?controller=goods&action=goods_recommend", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					JSONObject jsonObject = new JSONObject(result);
					int int1 = jsonObject.getInt("code");
					switch (int1) {
					case 0:// 表示修改成功
						if(share){//当前为已推荐则切换为未推荐，否则切换为已推荐
							isShare = false;
						}else{
							isShare = true;
						}
						String info = jsonObject.getString("info");
						Message message2 = completeHandler.obtainMessage();
						message2.what = 3;
						message2.obj = info;
						message2.arg1 =position;
						completeHandler.sendMessage(message2);
						break;
					case 1:// 表示推荐操作失败
						completeHandler.sendEmptyMessage(4);
						break;
				    default:break;	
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
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending result messages are dropped so none arrive after the activity is destroyed.
		completeHandler.removeCallbacksAndMessages(null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计启动
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//友盟统计结束
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(TAG);
	}
}
