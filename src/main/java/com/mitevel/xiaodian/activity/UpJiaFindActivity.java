/*
 * Searches a seller's goods by keyword and lists them, with per-row buttons to toggle a
 * recommendation flag or open the goods for editing. getDataFromNet posts seller id, status and
 * search text, parses the JSON reply into FindShopBean, stores the rows in the shared info list
 * and signals the main-thread handler by message code. The handler builds or refreshes the
 * adapter, which reads info directly. Row buttons call sendToNetShare, whose success sends message
 * 5 with the row position so the handler flips that row's wechat_sort and redraws only that row.
 * The list is reloaded on every resume, on search tap and after a successful edit.
 */
package com.mitevel.xiaodian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.bean.FindShopBean;
import com.mitevel.xiaodian.config.AppActivityManager;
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
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpJiaFindActivity extends BaseActivity {
    private FrameLayout fl_back_to_before;
    private EditText et_commodity_management;
    private TextView tv_manager_toobar;
    private ListView lv_find;


    private MyFindAdapter adapter;
    private List<FindShopBean.InfoBean> info;
    private UniversalImageLoader imageLoader = new UniversalImageLoader(this, R.drawable.default_pic);
    private String status;
    private SharedPreferencesUtils sharePreUtils;
    private String u_id;
    /**
     * Network callbacks reach the UI only through these message codes: 1 rows found, 2 empty
     * result, 3 network failure or no info list, 4 recommendation refused, 5 recommendation
     * toggled with arg1 as row position. Case 1 creates the adapter only the first time rows
     * arrive; after that a notify is enough because the adapter reads the replaced info field on
     * each call.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (adapter == null) {
                        adapter = new MyFindAdapter();
                        lv_find.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    // The adapter is still null when the very first search comes back empty;
                    // otherwise the refresh clears the old rows because info is now an empty list.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    Toast.makeText(UpJiaFindActivity.this, "没有查到此商品", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(UpJiaFindActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(UpJiaFindActivity.this, "推荐失败", Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    // Flips "0" to "1" and "1" to "0"; any other value stays as it is but the row
                    // is still redrawn. Example: row 3 holds "0", arg1 is 3, it becomes "1" and
                    // the button then reads 取消推荐.
                    clickPosition = msg.arg1;
                    if (info.get(clickPosition).getWechat_sort().equals("0")) {
                        info.get(clickPosition).setWechat_sort("1");
                        ToastUtils.showMessage("推荐成功");
                    } else if (info.get(clickPosition).getWechat_sort().equals("1")) {
                        info.get(clickPosition).setWechat_sort("0");
                        ToastUtils.showMessage("推荐已取消");
                    }
                    adapter.updateSingleItem(clickPosition, lv_find);
                    break;
            }
        }
    };
    /**
     * Position of the row last toggled through message 5; only written there.
     */
    private int clickPosition;
    /**
     * Request code that lets onActivityResult recognise a return from the edit screen.
     */
    private static final int BIANJIBACK = 11;
    private boolean isShare = false;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);//友盟统计
        MobclickAgent.onPageStart(TAG);
        // Fetches on every resume, which also covers the first display after onCreate, when the
        // keyword is still empty.
        getDataFromNet();

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_jia_find);
        AppActivityManager.getInstance().addActivity(this);
        fl_back_to_before = (FrameLayout) findViewById(R.id.fl_back_to_before);
        et_commodity_management = (EditText) findViewById(R.id.et_commodity_management);
        tv_manager_toobar = (TextView) findViewById(R.id.tv_manager_toobar);
        lv_find = (ListView) findViewById(R.id.lv_find);
        // Passed unchanged as the status request parameter; null if the caller sent no such extra.
        status = getIntent().getStringExtra("status");
        sharePreUtils = new SharedPreferencesUtils(UpJiaFindActivity.this);
        // Falls back to the stored seller_id preference when no shop id is saved, with an empty
        // string as the last default.
        u_id = sharePreUtils.getShopId();
        if (StringUtils.isEmpty(u_id)) {
            u_id = (String) sharePreUtils.get("seller_id", "");
        }
        fl_back_to_before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_manager_toobar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap searches only with non-empty text, though the resume and post-edit fetches
                // send whatever text is present, including none.
                if (et_commodity_management.getText().toString().length() > 0) {
                    getDataFromNet();
                } else {
                    Toast.makeText(UpJiaFindActivity.this, "请输入商品名称", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    @Override
    protected void initViewById() {
    }

    @Override
    protected void initTitle() {

    }

    //从网络获取数据
    private void getDataFromNet() {
        // A new HttpUtils per request; the keyword is read at send time, so later typing does not
        // affect an in-flight request.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("seller_id", u_id);
        params.addBodyParameter("status", status);
        //搜索商品名称
        params.addBodyParameter("kw", et_commodity_management.getText().toString());
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://www.store.example/webapi/index.php?controller=goods&action=getSellerGoods", params,
                new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                FindShopBean findShopBean = gson.fromJson(responseInfo.result, FindShopBean.class);
                List<FindShopBean.InfoBean> newInfo = findShopBean.getInfo();
                // A null info list leaves the previous rows in place and shows the network toast;
                // an empty list does replace info, so the count drops to zero.
                if (newInfo != null) {
                    info = newInfo;
                    if (info.size() == 0) {
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    handler.sendEmptyMessage(3);
                }


            }

            @Override
            public void onFailure(HttpException e, String s) {
                handler.sendEmptyMessage(3);
            }
        });
    }


    class MyFindAdapter extends BaseAdapter {

        /**
         * Restyles only the share button of one row instead of rebinding the whole list. The child
         * index is position minus the first visible position, e.g. position 7 with first visible 5
         * gives child 2.
         */
        void updateSingleItem(int position, ListView lv_find) {
            if (lv_find != null) {
                int firstVisiblePosition = lv_find.getFirstVisiblePosition();
                View view = lv_find.getChildAt(position - firstVisiblePosition);
                //条目已不在可见范围内
                if (view == null) {
                    // A row scrolled off screen is skipped; getView will draw it from the updated
                    // info when it returns.
                    return;
                }
                UpJiaFindActivity.MyFindAdapter.MyHolder holder = (UpJiaFindActivity.MyFindAdapter.MyHolder) view.getTag();
                holder.btn_share_myshop = (Button) view.findViewById(R.id.btn_share_myshop);
                final FindShopBean.InfoBean infoShare = info.get(position);
                String isShare = infoShare.getWechat_sort();
                // Same rule as getView: "0" shows 推荐 in white, any other value shows 取消推荐 in grey,
                // and holder.isShare records which one so the next click sends the opposite flag.
                if ("0".equals(isShare)) {
                    holder.btn_share_myshop.setText("推荐");
                    holder.btn_share_myshop.setTextColor(ContextCompat.getColor(UpJiaFindActivity.this, R.color.color_ffffff));
                    holder.btn_share_myshop.setBackgroundResource(R.drawable.btn_share_select_myshop);
                    holder.isShare = false;

                } else {
                    holder.btn_share_myshop.setText("取消推荐");
                    holder.btn_share_myshop.setTextColor(ContextCompat.getColor(UpJiaFindActivity.this, R.color.color_666666));
                    holder.btn_share_myshop.setBackgroundResource(R.drawable.button_select_myshop);
                    holder.isShare = true;
                }
            }


        }

        @Override
        public int getCount() {
            // Count comes straight from info, so replacing that list and notifying is all a
            // refresh needs.
            return info.size();
        }

        @Override
        public Object getItem(int i) {
            // Rows are addressed by position into info, not through getItem or getItemId.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            final MyHolder holder;

            // Inflates and looks up child views once per new row and caches them in the tag;
            // recycled views reuse the cached holder.
            if (convertView == null) {
                holder = new MyHolder();
                convertView = View.inflate(UpJiaFindActivity.this, R.layout.vp_myshop_item, null);
                holder.btn_share_myshop = (Button) convertView.findViewById(R.id.btn_share_myshop);
                holder.rl_image_yu_myshop = (RelativeLayout) convertView.findViewById(R.id.rl_image_yu_myshop);
                holder.iv_icon_myshop_item = (ImageView) convertView.findViewById(R.id.iv_icon_myshop_item);
                holder.tv_phone_name_myshop = (TextView) convertView.findViewById(R.id.tv_phone_name_myshop);
                holder.tv_price_myshop = (TextView) convertView.findViewById(R.id.tv_price_myshop);
                holder.tv_leixin_one = (TextView) convertView.findViewById(R.id.tv_leixin_one);
                holder.tv_zhuangtai_myshop = (TextView) convertView.findViewById(R.id.tv_zhuangtai_myshop);
                holder.tv_num_myshop = (TextView) convertView.findViewById(R.id.tv_num_myshop);
                holder.btn_bianji_myshop = (Button) convertView.findViewById(R.id.btn_bianji_myshop);
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }
            //给条目控件赋值
            final FindShopBean.InfoBean infoBean = info.get(position);
            holder.tv_phone_name_myshop.setText(infoBean.getName());
            //商品图片
            imageLoader.displayImage("http://www.store.example/" + infoBean.getImg(), holder.iv_icon_myshop_item);
            final String pre_sell = infoBean.getPre_sell();
            // The presale area is hidden only for "0"; any other value, null included, shows it.
            if ("0".equals(pre_sell)) {
                //隐藏RelativeLayout
                holder.rl_image_yu_myshop.setVisibility(View.GONE);
            } else {
                //显示RelativeLayout
                holder.rl_image_yu_myshop.setVisibility(View.VISIBLE);
            }
            //价格
            holder.tv_price_myshop.setText(infoBean.getSell_price());
            //库存
            holder.tv_num_myshop.setText(infoBean.getStore_nums());

            //商品属性：类型
            String two_category = infoBean.getTwo_category();


            // With a second-level category the text joins both, e.g. one "Phones" and two "Cases"
            // give "Phones>Cases".
            if (!StringUtils.isEmpty(two_category)) {
                //二级分类有值
                holder.tv_leixin_one.setText(infoBean.getOne_category() + ">" + two_category);
            } else {
                //一级分类
                holder.tv_leixin_one.setText(infoBean.getOne_category());
            }
            //状态：0 上架，5 下架，其余显示库存不足
            String is_del = infoBean.getIs_del();
            if ("0".equals(is_del)) {
                //上架
                holder.tv_zhuangtai_myshop.setText("上架");
            } else if ("5".equals(is_del)) {
                //下架
                holder.tv_zhuangtai_myshop.setText("下架");
            } else {
                holder.tv_zhuangtai_myshop.setText("库存不足");
            }
            //0为推荐 1为取消推荐
            String isShare = infoBean.getWechat_sort();
            // The state is kept in the holder so the click listener below knows whether this row
            // is currently recommended.
            if ("0".equals(isShare)) {
                holder.btn_share_myshop.setText("推荐");
                holder.btn_share_myshop.setTextColor(ContextCompat.getColor(UpJiaFindActivity.this, R.color.color_ffffff));
                holder.btn_share_myshop.setBackgroundResource(R.drawable.btn_share_select_myshop);
                holder.isShare = false;

            } else {
                holder.btn_share_myshop.setText("取消推荐");
                holder.btn_share_myshop.setTextColor(ContextCompat.getColor(UpJiaFindActivity.this, R.color.color_666666));
                holder.btn_share_myshop.setBackgroundResource(R.drawable.button_select_myshop);
                holder.isShare = true;
            }
            final MyHolder finalHolder = holder;
            // The listener is replaced on every bind so it captures this call's position and
            // infoBean. It asks for the opposite state: "1" when not recommended, "0" when
            // recommended. The button does not change until the server confirms.
            holder.btn_share_myshop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //推荐或取消推荐
                    if (!finalHolder.isShare) {
                        sendToNetShare(infoBean.getId(), "1", finalHolder.isShare, position);
                    } else {
                        sendToNetShare(infoBean.getId(), "0", finalHolder.isShare, position);
                    }
                }
            });

            holder.btn_bianji_myshop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the edit screen for this goods id with type 1; the result comes back
                    // under BIANJIBACK.
                    Intent intent = new Intent(UpJiaFindActivity.this, SelfGoodsAddActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("title", getString(R.string.edit_good));
                    intent.putExtra("goods_id", infoBean.getId());
                    startActivityForResult(intent, BIANJIBACK);
                }
            });
            return convertView;
        }

        /**
         * Posts the goods id (isdl) and requested flag. Reply code 0 sends message 5 with the row
         * position, code 1 sends message 4, other codes do nothing, and a reply that is not valid
         * JSON is only logged.
         */
        private void sendToNetShare(String isdl, String isRecommend, final boolean isShare, final int position) {
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("seller_id", u_id);
            params.addBodyParameter("goods_id", isdl);
            params.addBodyParameter("is_recommend", isRecommend + "");
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    "http://www.store.example/webapi/index.php?controller=goods&action=goods_recommend", params,
                    new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    try {
                        JSONObject json = new JSONObject(result);
                        int code = json.getInt("code");
                        switch (code) {
                            case 0://推荐操作成功
                                // Stores the opposite of the state the row had before the request
                                // in the activity-level flag.
                                if (isShare) {
                                    UpJiaFindActivity.this.isShare = false;
                                } else {
                                    UpJiaFindActivity.this.isShare = true;
                                }
                                String info = json.getString("info");
                                Message message = handler.obtainMessage();
                                message.what = 5;
                                message.obj = info;
                                // The position travels in arg1 so the handler can update the right
                                // entry of info; the server's info text is attached as obj.
                                message.arg1 = position;
                                handler.sendMessage(message);
                                break;
                            case 1:
                                handler.sendEmptyMessage(4);
                                break;
                            default:
                                break;

                        }
                    } catch (JSONException jsonE) {
                        jsonE.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Transport failure shows its own toast here instead of going through handler
                    // code 3.
                    ToastUtils.showMessage("网络异常！，请检查网络");
                }
            });
        }


        /**
         * Caches a row's child views plus whether the bound row is currently recommended.
         */
        class MyHolder {
            ImageView iv_icon_myshop_item;
            TextView tv_phone_name_myshop;
            TextView tv_price_myshop;
            TextView tv_leixin_one;
            TextView tv_leixin_two;
            TextView tv_zhuangtai_myshop;
            TextView tv_num_myshop;
            RelativeLayout rl_image_yu_myshop;
            Button btn_share_myshop;
            Button btn_bianji_myshop;
            boolean isShare = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the edit screen shows the confirmation and reloads the
        // list with the current search text.
        if (requestCode == BIANJIBACK && resultCode == RESULT_OK) {
            Toast.makeText(UpJiaFindActivity.this, "编辑成功", Toast.LENGTH_SHORT).show();
            getDataFromNet();
        }
    }

}
