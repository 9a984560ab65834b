/*
 * Shows visitor statistics for the current shop over a date range: today's and total visitor
 * counts, plus an always-expanded grouped list. On creation it fills in a default range ending
 * today, fetches data with empty dates and registers on EventBus for date picks. Each pick arrives
 * as a "begin,end" string, which triggers a new POST and updates the date labels. The network
 * callback stores the parsed info in a field and then messages the handler, which alone touches
 * the views. A "more" popup menu switches to the other statistics screens.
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
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.adapter.MyExpandableListAdapter;
import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.bean.VisitorBean;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.util.JsonUtils;
import com.mitevel.xiaodian.util.OkHttpUtils;
import com.mitevel.xiaodian.util.TimeSelectUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * @Description: 访客统计
 */
public class VisitorNumActivity extends BaseActivity
{
    private PopupWindow popupWindow;
    View view;
    private ImageView left;
    private ExpandableListView elv_visitor_num;
    private LinearLayout more;
    private Button right;
    private TextView title;
    /**
     * Message codes shared by the network callback and the handler: SUCCESS means info holds fresh
     * data, EXCEPTION carries a server message in obj, FAILURE means the request itself failed.
     */
    private final int EXCEPTION = 2;
    private final int SUCCESS = 0;
    private final int FAILURE = 1;
    private MyExpandableListAdapter adapter;
    /**
     * Written by the network callback just before SUCCESS is sent, and read only by the handler
     * for that message, so it must be set before the message goes out.
     */
    private VisitorBean.InfoBean info;
    private TextView tv_begin_date_visitor;
    private TextView tv_end_date_visitor;
    private LinearLayout ll_date_visitor;
    private TimeSelectUtil timeSelectUtil;
    /**
     * Last "begin,end" pair received from the date picker; index 0 is the begin date and index 1
     * the end date.
     */
    private String[] split;
    private TextView tv_today_visitor_num;
    private TextView tv_all_visitor_num;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_num);
        AppActivityManager.getInstance().addActivity(this);

        initViewById();
        //注册时间选择监听
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViewById()
    {
        initTitle();


        elv_visitor_num = (ExpandableListView) findViewById(R.id.elv_visitor_num);
        tv_begin_date_visitor = (TextView) findViewById(R.id.tv_begin_date_visitor);
        tv_end_date_visitor = (TextView) findViewById(R.id.tv_end_date_visitor);
        ll_date_visitor = (LinearLayout) findViewById(R.id.ll_date_visitor);
        tv_today_visitor_num = (TextView) findViewById(R.id.tv_today_visitor_num);
        tv_all_visitor_num = (TextView) findViewById(R.id.tv_all_visitor_num);

        ll_date_visitor.setOnClickListener(this);
        // Hides the expand arrow and the dividers, since the groups are always shown open.
        elv_visitor_num.setGroupIndicator(null);
        elv_visitor_num.setDividerHeight(0);


        //日期选择工具类
        timeSelectUtil = new TimeSelectUtil();

        //屏蔽组点击的进入二级条目
        elv_visitor_num.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes every group click, so a tap never collapses the groups
                // that the handler expands.
                return true;
            }
        });
        //初始化日期
        initDate();

        // First load runs before any date is picked, so both dates go out as empty strings rather
        // than the range initDate displays.
        getDataFromNet("","");

    }

    //初始化日期
    private void initDate() {
        // 一个月前到今天的日期显示
        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        // Calendar months count from 0, so adding one turns March (2) into 3 for display.
        int curMonth = c.get(Calendar.MONTH) + 1;
        int curDate = c.get(Calendar.DATE);

        // The labels are not zero-padded, so the fifth day of the third month prints as "-3-5"
        // after the year.
        tv_end_date_visitor.setText(curYear + "-" + curMonth + "-" + curDate);
        // Only day 31 can go back 30 days within the same month, giving day 1.
        if (curDate > 30) {
            curDate = curDate - 30;
        } else if (curDate <= 30) {
            curMonth = curMonth - 1;
            // 一月往前跨年到上一年十二月
            if (curMonth < 1) {
                curMonth = 12;
                curYear = curYear - 1;
            }
            // Steps back into the previous month: getDay for that month minus the days still
            // needed (30 - curDate). On day 10 this is getDay(...) - 20.
            curDate = timeSelectUtil.getDay(curYear, curMonth) - (30 - curDate);
            // If the previous month is too short to absorb the remaining days, the result is zero
            // or negative and borrows from one more month back.
            if (curDate < 1) {
                curMonth = curMonth - 1;
                curDate = curDate + timeSelectUtil.getDay(curYear, curMonth);
            }
        }
        tv_begin_date_visitor.setText(curYear + "-" + curMonth + "-" + curDate);
    }

    private void getDataFromNet(String beginTime,String endTime)
    {
        // The shop id from shared preferences becomes seller_id; date1 and date2 carry the begin
        // and end dates as given.
        String shopId = sharedPreUtil.getShopId();
        Map<String,String> map = new HashMap<>();
        map.put("seller_id",shopId);
        map.put("date1",beginTime);
        map.put("date2",endTime);
        OkHttpUtils.getInstance().httpPost(this,true, "http://www.store.example/webapi/index.php?controller=coupon&action=getSellerVisit", map, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(Request request, IOException ioExcep) {
                handler.sendEmptyMessage(FAILURE);
            }

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                try {
                    VisitorBean visitorBean = gson.fromJson(result, VisitorBean.class);
                    // Only code 0 counts as success; any other code, or a parse exception, shows
                    // the server's message through JsonUtils.getMsg on the same raw result.
                    int code = visitorBean.getCode();
                    visitorBean.getMsg();
                    if(code == 0)
                    {
                        info = visitorBean.getInfo();
                        handler.sendEmptyMessage(SUCCESS);
                    }
                    else
                    {
                        Message message = handler.obtainMessage();
                        message.what = EXCEPTION;
                        message.obj = JsonUtils.getMsg(result);
                        handler.sendMessage(message);
                    }
                }
                catch (Exception e)
                {
                    String des = JsonUtils.getMsg(result);
                    Message message = handler.obtainMessage();
                    message.what = EXCEPTION;
                    message.obj = des;
                    handler.sendMessage(message);
                }
            }
        });

    }
    /**
     * Created when the activity is constructed, so its messages are handled on the main thread;
     * this lets the callbacks hand over results without touching views themselves.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    // data1 holds the group rows and data one child list per group; both are
                    // handed to a new adapter on every successful load.
                    List<List<String>> data = info.getData();
                    List<String> data1 = info.getData1();
                    int today = info.getAverage();
                    int total = info.getTVisit();
                    tv_today_visitor_num.setText(today + "");
                    tv_all_visitor_num.setText(total + "");
                    adapter = new MyExpandableListAdapter(VisitorNumActivity.this, data1, data);
                    elv_visitor_num.setAdapter(adapter);

                    // Every group is expanded after the adapter is set, because expandGroup needs
                    // the adapter's groups to exist; a null data1 leaves the list unexpanded.
                    if(data1 != null)
                    {
                        for (int i = 0;i < data1.size();i++)
                        {
                            elv_visitor_num.expandGroup(i);
                        }
                    }

                    break;
                case EXCEPTION:
                    String obj = (String) msg.obj;
                    Toast.makeText(VisitorNumActivity.this, obj, Toast.LENGTH_SHORT).show();
                    break;
                case FAILURE:
                    Toast.makeText(VisitorNumActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void initTitle()
    {
        left = ((ImageView) findViewById(android.support.design.R.id.left));
        right = ((Button) findViewById(android.support.design.R.id.right));
        right.setVisibility(View.GONE);
        title = ((TextView) findViewById(com.yongchun.library.R.id.title));
        title.setText("访客统计");

        more = ((LinearLayout) findViewById(R.id.more));
        more.setVisibility(View.VISIBLE);
        more.setOnClickListener(this);

        left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.left:
                animFinish();
                break;
            case R.id.ll_date_visitor:
                // Opens the date picker popup over the parent layout; its choice comes back
                // through onEventMainThread.
                timeSelectUtil.showPop(this, findViewById(R.id.parent));
                timeSelectUtil.makeWindowDark();
                break;

            case R.id.tv_visitor_popuwindow:
                // These three ids exist only in the popup view, so popupWindow is already built
                // when they are clicked. The visitor item just closes the menu, while the other
                // two open another statistics screen and finish this one.
                popupWindow.dismiss();
                break;
            case R.id.tv_self_goods_popuwindow:
                popupWindow.dismiss();
                startActivity(SelfGoodsStatisticsActivity.class);
                animFinish();
                break;
            case R.id.tv_cloud_goods_popuwindow:
                popupWindow.dismiss();
                startActivity(CloudGoodsStatisticsActivity.class);
                animFinish();
                break;
            case R.id.more:
                showMyPopuwindow();
                break;
            default:
                break;
        }
    }

    private void showMyPopuwindow()
    {
        // The popup is inflated once and reused; its item clicks route back to onClick.
        if(popupWindow == null)
        {
            view = View.inflate(this, R.layout.popuwindow_item, null);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.findViewById(R.id.tv_visitor_popuwindow).setOnClickListener(this);
            view.findViewById(R.id.tv_self_goods_popuwindow).setOnClickListener(this);
            view.findViewById(R.id.tv_cloud_goods_popuwindow).setOnClickListener(this);
        }
        // A second tap on "more" closes an open menu instead of showing it again.
        if(popupWindow.isShowing())
        {
            popupWindow.dismiss();
        }
        else
        {
            //弹出时的放大动画
            ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1);
            // The view grows from zero to full size in 500 ms, pivoting at its top-left corner.
            scale.setDuration(500);

            // Giving the popup a background drawable lets a touch outside it dismiss the window.
            popupWindow.setBackgroundDrawable(new StateListDrawable());
            view.startAnimation(scale);
            // Drops the menu below "more", shifted 12 pixels to the right.
            popupWindow.showAsDropDown(more,12,0);
        }
    }

    //日期选择监听
    public void onEventMainThread(String string) {

        // Any String posted on EventBus lands here, so the string must contain a comma with the
        // begin date before it and the end date after it.
        split = string.split(",");
        getDataFromNet(split[0],split[1]);
        tv_begin_date_visitor.setText(split[0]);
        tv_end_date_visitor.setText(split[1]);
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
        // Drops pending messages so the handler cannot update views after the activity is gone;
        // unregistering matches the register call in onCreate.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }
}
