/*
 * Sales statistics screen for cloud goods. Its title bar has a back button and a "more" popup that
 * switches to the visitor or self-goods statistics screens. The date range starts as roughly the
 * last 30 days and can be changed through TimeSelectUtil's picker. New dates arrive as a
 * "begin,end" String event on the default EventBus, which is registered in onCreate and
 * unregistered in onDestroy. getDataFromNet posts the seller id and the two dates, and network
 * failures are shown through the main-thread handler.
 */
package com.mitevel.xiaodian.activity;

import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.util.OkHttpUtils;
import com.mitevel.xiaodian.util.TimeSelectUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class CloudGoodsStatisticsActivity extends BaseActivity {

    private ImageView left;
    private TextView title;
    private Button right;
    private LinearLayout more;
    /**
     * Message code for which the handler toasts msg.obj, which must be a String.
     */
    private final int EXCEPTION = 2;
    private TextView tv_begin_date;
    private TextView tv_end_date;
    private TextView tv_today_order_num;
    private TextView tv_all_order_num;
    private TextView tv_today_sales_num;
    private TextView tv_all_sales_num;
    private LinearLayout ll_date_visitor;
    private String[] split;
    /**
     * Shows the date picker; the chosen range comes back through onEventMainThread.
     */
    private TimeSelectUtil timeSelectUtil;
    private ListView lv_sales_statistics;
    /**
     * Created on the first tap of "more" and reused afterwards; view holds its content.
     */
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_goods_statistics);
        AppActivityManager.getInstance().addActivity(this);
        initViewById();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViewById() {
        initTitle();
        tv_begin_date = (TextView) findViewById(R.id.tv_begin_date);
        tv_end_date = (TextView) findViewById(R.id.tv_end_date);
        tv_today_order_num = (TextView) findViewById(R.id.tv_today_order_num);
        tv_all_order_num = (TextView) findViewById(R.id.tv_all_order_num);
        tv_today_sales_num = (TextView) findViewById(R.id.tv_today_sales_num);
        tv_all_sales_num = (TextView) findViewById(R.id.tv_all_sales_num);
        lv_sales_statistics = (ListView) findViewById(R.id.lv_sales_statistics);

        ll_date_visitor = (LinearLayout) findViewById(R.id.ll_date_visitor);
        ll_date_visitor.setOnClickListener(this);

        timeSelectUtil = new TimeSelectUtil();

        //初始化日期
        initDate();
    }

    /**
     * Dates are written unpadded as year-month-day, for example 2-5 rather than 02-05. The end
     * date is today. On the 31st the begin date is the 1st of the same month. Otherwise it moves
     * to the previous month: if today is May 10 and getDay returns 30 for April, the begin date is
     * 30 - 20 = April 10. January wraps to December of the previous year.
     */
    private void initDate() {
        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH) + 1;
        int curDate = c.get(Calendar.DATE);
        tv_end_date.setText(curYear + "-" + curMonth + "-" + curDate);
        if (curDate > 30) {
            curDate = curDate - 30;
        } else if (curDate <= 30) {
            curMonth = curMonth - 1;
            // 一月往前推到上一年的十二月
            if (curMonth < 1) {
                curMonth = 12;
                curYear = curYear - 1;
            }
            curDate = TimeSelectUtil.getDay(curYear, curMonth) - (30 - curDate);
            // 二月不足30天时再往前推一个月
            if (curDate < 1) {
                curMonth = curMonth - 1;
                curDate = curDate + TimeSelectUtil.getDay(curYear, curMonth);
            }
        }
        tv_begin_date.setText(curYear + "-" + curMonth + "-" + curDate);
    }

    /**
     * Posts seller_id with date1 and date2. A failure sends FAILURE to the handler, which shows
     * the network toast; the success body is passed to onSuccess.
     */
    private void getDataFromNet(String date1, String date2) {
        String shopId = sharedPreUtil.getShopId();
        Map<String, String> map = new HashMap<String, String>();
        map.put("seller_id", shopId);
        map.put("date1", date1);
        map.put("date2", date2);
        OkHttpUtils.getInstance().httpPost(this, true, "http://www.shop-api.example/webapi/index.php?controller=coupon&action=getSellerVisit", map, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(FAILURE);
            }

            @Override
            public void onSuccess(String object) {
                Gson gson = new Gson();
            }
        });

    }

    private final int SUCCESS = 0;
    private final int FAILURE = 1;
    /**
     * Built on the main thread, so callbacks can post FAILURE for a fixed network toast or
     * EXCEPTION with a String message to toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FAILURE:
                    Toast.makeText(CloudGoodsStatisticsActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    break;
                case EXCEPTION:
                    String message = (String) msg.obj;
                    Toast.makeText(CloudGoodsStatisticsActivity.this, message, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void initTitle() {
        left = (ImageView) findViewById(R.id.left);
        right = (Button) findViewById(R.id.right);
        // The right button is hidden and the "more" area is shown in its place, opening the
        // screen-switch popup.
        right.setVisibility(View.GONE);
        title = (TextView) findViewById(R.id.title);
        title.setText("云商品销售统计");
        more = (LinearLayout) findViewById(R.id.more);
        more.setVisibility(View.VISIBLE);
        more.setOnClickListener(this);
        left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left:
                animFinish();
                break;
            case R.id.ll_date_visitor:
                // The picker is anchored to the layout's R.id.parent view, and the rest of the
                // window is dimmed while it shows.
                timeSelectUtil.showPop(this, findViewById(R.id.parent));
                timeSelectUtil.makeWindowDark();
                break;
            // Each popup entry dismisses the popup, opens the matching screen and finishes this
            // one. The cloud-goods entry only dismisses because this is already that screen.
            case R.id.tv_visitor_popuwindow:
                popupWindow.dismiss();
                startActivity(VisitorNumActivity.class);
                animFinish();
                break;
            case R.id.tv_self_goods_popuwindow:
                popupWindow.dismiss();
                startActivity(SelfGoodsStatisticsActivity.class);
                animFinish();
                break;
            case R.id.tv_cloud_goods_popuwindow:
                popupWindow.dismiss();
                break;
            case R.id.more:
                showMyPopuwindow();
                break;
        }
    }

    /**
     * Receives every String posted on the default bus. The string must contain a comma, because
     * split[1] is read as the end date.
     */
    public void onEventMainThread(String str) {
        split = str.split(",");
        tv_begin_date.setText(split[0]);
        tv_end_date.setText(split[1]);
    }


    View view;

    /**
     * Toggles the popup: a second tap while it shows dismisses it. The first call inflates the
     * content and routes its three entries to onClick.
     */
    private void showMyPopuwindow() {
        if (popupWindow == null) {
            view = View.inflate(this, R.layout.popuwindow_item, null);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.findViewById(R.id.tv_visitor_popuwindow).setOnClickListener(this);
            view.findViewById(R.id.tv_self_goods_popuwindow).setOnClickListener(this);
            view.findViewById(R.id.tv_cloud_goods_popuwindow).setOnClickListener(this);
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // Grows the content from zero to full size over 500 ms around its top-left corner,
            // since no pivot is given.
            ScaleAnimation animation = new ScaleAnimation(0.0f,1.0f,0.0f,1.0f);
            animation.setDuration(500);
            popupWindow.setBackgroundDrawable(new StateListDrawable());
            view.startAnimation(animation);
            // Shown under the "more" view, shifted 12 pixels to the right.
            popupWindow.showAsDropDown(more, 12, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        // Matches the register call in onCreate so the bus stops delivering events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
