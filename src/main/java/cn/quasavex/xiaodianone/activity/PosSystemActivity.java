/*
 * Shows a shop's sales and purchase dashboard: retail sales, purchases and stock value for a
 * chosen period, plus shortcuts to related screens. initView wires the views and three period
 * buttons, each of which marks itself checked and calls getDataFromServer with "1", "7" or "30".
 * That method posts the shop id and period. On a reply with code 0 it packs five figures into a
 * Bundle and sends them through the shared handler, which writes them into the text views and
 * closes the progress dialog opened by showProgressDialog. onResume repeats the request for
 * whichever period is checked.
 */
package cn.quasavex.xiaodianone.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.model.PosData;
import cn.quasavex.xiaodianone.util.BitmapSizeChange;

import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.config.AppActivityManager;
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

import org.json.JSONException;
import org.json.JSONObject;

public class PosSystemActivity extends BaseActivity {

    //收银系统
    private TextView tv_activity_pos_sa_summoney;//今日零售  /元   销售总金额
    private TextView tv_activity_sa_sumnum;//今日零售订单 / 笔   销售总笔数
    private TextView tv_activity_pos_pa_summoney;//今日拿货 /元  进货总金额
    private TextView tv_activity_pos_pa_sumnum;//今日拿货订单/笔   进货总笔数
    private TextView tv_activity_pos_system_stock;//库存价值  /元
    private LinearLayout mLL_activity_pos_system_downline_sale;//线下收银 线下收银页面跳转
    private LinearLayout mLL_activity_pos_system_Purchase;//进货单

    /**
     * The three buttons act as one choice set. Their click listeners in initView keep exactly one
     * of them checked at a time.
     */
    private RadioButton rb1_activity_pos_system;  //今日
    private RadioButton rb7_activity_pos_system;   //7日
    private RadioButton rb30_activity_pos_system;  //30日


    //销售统计
    private LinearLayout ll_activity_pos_system_sale_statement;
    //进货统计
    private LinearLayout ll_activity_pos_system_Purchase_statement;
    //库存盘点
    private LinearLayout ll_activity_pos_stock_reconciliation;
    //资金流水
    private LinearLayout ll_activity_pos_system_capital;
    //提现
    private LinearLayout ll_activity_pos_system_Withdraw;

    private FrameLayout fl_back_to_before;
    private ImageView iv_back_to_before;
    private TextView tv_left_topic;

    private BitmapSizeChange bitmapChange;

    private WebView webView;
    private Toolbar toolbar;
    private SharedPreferencesUtils sharedPreferencesUtil;
    public Menu mMenu;
    public MenuItem moreItem;

    /**
     * Created on first use by showProgressDialog and reused for every later request, so one dialog
     * instance serves the whole activity.
     */
    private ProgressDialog progressDialog;

    /**
     * Shop id sent as the "id" body parameter. It is set in onCreate before initView runs, so the
     * first request already carries it.
     */
    private String uid;

    /**
     * Entry point for other screens: builds an explicit Intent for this activity with no extras
     * and starts it from the caller's context.
     */
    public static void StartToPosSystemActivity(Context mcontext){
        Intent intent=new Intent(mcontext,PosSystemActivity.class);
        mcontext.startActivity(intent);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent view, then set as the whole content of the activity.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_pos_system, null);
        setContentView(view);
        AppActivityManager.getInstance().addActivity(this);
        // The stored shop id is tried first. If it is empty, the stored "seller_id" value is used
        // instead.
        sharedPreferencesUtil = new SharedPreferencesUtils(getApplicationContext());
        uid = sharedPreferencesUtil.getShopId();
        if (StringUtils.isEmpty(uid)) {
            uid = (String) sharedPreferencesUtil.get("seller_id", "");
        }
        // initView must run after uid is set, because it sends the first request for today's
        // figures.
        initView();
    }

    @Override
    protected void initViewById() {

    }

    @Override
    protected void initTitle() {

    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.tb_pos_system_toolbar);
        iv_back_to_before = (ImageView) findViewById(R.id.iv_back_to_before);
        fl_back_to_before = (FrameLayout) findViewById(R.id.fl_back_to_before);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The back area closes this screen with finish(), returning to the activity that started
        // it.
        fl_back_to_before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_activity_pos_sa_summoney = (TextView)findViewById(R.id.tv_activity_pos_sa_summoney);
        tv_activity_sa_sumnum = (TextView)findViewById(R.id.tv_activity_sa_sumnum);
        tv_activity_pos_pa_summoney = (TextView)findViewById(R.id.tv_activity_pos_pa_summoney);
        tv_activity_pos_pa_sumnum = (TextView)findViewById(R.id.tv_activity_pos_pa_sumnum);
        tv_activity_pos_system_stock = (TextView)findViewById(R.id.tv_activity_pos_system_stock);
        mLL_activity_pos_system_downline_sale = (LinearLayout)findViewById(R.id.ll_activity_pos_system_downline_sale);
        mLL_activity_pos_system_Purchase = (LinearLayout)findViewById(R.id.ll_activity_pos_system_Purchase);

        // Each shortcut below starts another screen with a plain explicit Intent and no extras.
        // This activity stays on the back stack, so onResume refreshes the figures when the user
        // returns.
        mLL_activity_pos_system_downline_sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PosSystemActivity.this, OfflineSaleActivity.class);
                startActivity(intent);
            }
        });
        mLL_activity_pos_system_Purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent= new Intent(PosSystemActivity.this,PurchaseActivity.class);
                startActivity(intent);
            }
        });


        rb1_activity_pos_system = (RadioButton)findViewById(R.id.rb1_activity_pos_system);  //今日
        rb7_activity_pos_system = (RadioButton)findViewById(R.id.rb7_activity_pos_system);   //7日
        rb30_activity_pos_system = (RadioButton)findViewById(R.id.rb30_activity_pos_system);  //30日

        // Today is the default period. The button is checked before the call because
        // getDataFromServer reads the checked state to decide whether to add the date parameter.
        rb1_activity_pos_system.setChecked(true);
        getDataFromServer("1");
        // The dialog is shown just after the request is sent. The handler closes it when a data or
        // error message arrives.
        showProgressDialog();


        rb1_activity_pos_system.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each period button clears the other two by hand and checks itself before
                // requesting, because getDataFromServer adds the date only when a button reports
                // isChecked. For example, tapping 7 days leaves only rb7 checked and sends date=7.
                rb1_activity_pos_system.setChecked(true);
                rb7_activity_pos_system.setChecked(false);
                rb30_activity_pos_system.setChecked(false);
                getDataFromServer("1");
                showProgressDialog();
            }
        });

        rb7_activity_pos_system.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rb1_activity_pos_system.setChecked(false);
                rb7_activity_pos_system.setChecked(true);
                rb30_activity_pos_system.setChecked(false);
                getDataFromServer("7");
                showProgressDialog();
            }
        });
        rb30_activity_pos_system.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                rb1_activity_pos_system.setChecked(false);
                rb7_activity_pos_system.setChecked(false);
                rb30_activity_pos_system.setChecked(true);
                getDataFromServer("30");
                showProgressDialog();
            }
        });

        //销售统计
        ll_activity_pos_system_sale_statement = (LinearLayout)findViewById(R.id.ll_activity_pos_system_sale_statement);
        ll_activity_pos_system_sale_statement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(PosSystemActivity.this,SellReportActivity.class);
                startActivity(intent);
            }
        });
        //进货统计
        ll_activity_pos_system_Purchase_statement = (LinearLayout)findViewById(R.id.ll_activity_pos_system_Purchase_statement);
        ll_activity_pos_system_Purchase_statement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(PosSystemActivity.this,PurchaseReportActivity.class);
                startActivity(intent);
            }
        });

        //库存盘点
        ll_activity_pos_stock_reconciliation = (LinearLayout)findViewById(R.id.ll_activity_pos_stock_reconciliation);
        ll_activity_pos_stock_reconciliation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(PosSystemActivity.this,StockActivity.class);
                startActivity(intent);
            }
        });
        //资金流水
        ll_activity_pos_system_capital = (LinearLayout)findViewById(R.id.ll_activity_pos_system_capital);
        ll_activity_pos_system_capital.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(PosSystemActivity.this,StockStreamActivity.class);
                startActivity(intent);
            }
        });
        //提现
        ll_activity_pos_system_Withdraw = (LinearLayout)findViewById(R.id.ll_activity_pos_system_Withdraw);
        ll_activity_pos_system_Withdraw.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(PosSystemActivity.this,PickUpNotesActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds a POST body with the shop id and, when a period button is checked, the period string,
     * then sends it asynchronously. Results reach the screen only through handler messages: what 0
     * carries data and what 1 reports an error.
     */
    private void getDataFromServer(String date) {
        //发送请求
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        //shopId号
        params.addBodyParameter("id",uid);

        // All three checks add the same caller-supplied value. Which button is checked decides
        // only whether a date is sent at all, not which one. If none were checked, the body would
        // hold only the id.
        if (rb1_activity_pos_system.isChecked())
        {
            //date	1：今日数据 7：7日数据 30：30日数据
            params.addBodyParameter("date", date);
        }

        if (rb7_activity_pos_system.isChecked())
        {
            //date	1：今日数据 7：7日数据 30：30日数据
            params.addBodyParameter("date", date);
        }

        if (rb30_activity_pos_system.isChecked())
        {
            //date	1：今日数据 7：7日数据 30：30日数据
            params.addBodyParameter("date", date);
        }


        // POSTs the shop id and period. Code 0 shows the data; code 1, a reply that can't be read
        // or a failed request shows a server error.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.api.example/api1/Public/demo/?service=Info.getSalesAccount", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // The raw reply is parsed here only to read data.code. A body that is not a
                    // JSON object throws JSONException and is reported as a server error.
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    int skipCode;


                    // A missing "code" maps to 100, which no case below handles, so no message
                    // reaches the handler and the progress dialog is not closed from here. If
                    // "data" itself is absent, getJSONObject throws and the catch below logs and
                    // reports it as a server error.
                    if (jsonObject.getJSONObject("data").isNull("code")) {
                        skipCode = 100;
                    } else {
                        skipCode = jsonObject.getJSONObject("data").getInt("code");
                    }

                    // Any code from the server other than 0 and 1 is ignored here as well.
                    switch (skipCode) {
                        case 0:
                        {
                            //请求成功
                            Gson gson = new Gson();
                            // On success the whole reply is parsed a second time, into the PosData
                            // model. Only the first entry of data.info supplies the figures.
                            PosData info = gson.fromJson(responseInfo.result, PosData.class);

                            Bundle bundle = new Bundle();

                            // String concatenation turns the money values into text; if a getter
                            // returned null, the text would read null. The count and stock values
                            // are stored as their getters return them.
                            bundle.putString("sa_summoney",info.getData().getInfo().get(0).getSa_summoney() + "");
                            bundle.putString("sa_sumnum",info.getData().getInfo().get(0).getSa_sumnum());
                            bundle.putString("pa_summoney",info.getData().getInfo().get(0).getPa_summoney() + "");
                            bundle.putString("pa_sumnum",info.getData().getInfo().get(0).getPa_sumnum());
                            bundle.putString("stock",info.getData().getInfo().get(0).getStock());


                            // obtainMessage takes a pooled Message already bound to this handler.
                            // The Bundle keys set above must match the keys read in handleMessage.
                            Message msg = handler.obtainMessage();
                            msg.setData(bundle);
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }
                        break;
                        case 1:
                        {
                            //服务器异常
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                        break;
                    }
                } catch (JSONException e) {
                    // A reply that cannot be read is logged and reported the same way as code 1,
                    // so the dialog still gets closed.
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }
            }

            // A failed request is reported as a server error, which also closes the dialog.
            @Override
            public void onFailure(HttpException e, String s) {
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Created while the activity is being constructed on the main thread, so handleMessage runs on
     * the main looper, where the text views can be changed. This is the only place the figures and
     * the error toast reach the screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                {
                    Bundle bundle = msg.getData();

                    // These keys match the ones written in onSuccess. A missing key would give
                    // null text.
                    tv_activity_pos_sa_summoney.setText(bundle.getString("sa_summoney"));
                    tv_activity_sa_sumnum.setText(bundle.getString("sa_sumnum"));
                    tv_activity_pos_pa_summoney.setText(bundle.getString("pa_summoney"));
                    tv_activity_pos_pa_sumnum.setText(bundle.getString("pa_sumnum"));
                    tv_activity_pos_system_stock.setText(bundle.getString("stock"));

                }
                break;
                case 1:
                {
                    //服务器异常
                    ToastUtils.showMessage("服务器异常");
                }
                break;
            }
            // Runs after every message, whatever its what value, so each data or error message
            // closes the dialog.
            closerogressDialog();
        }
    };

    /**
     * Reuses the single dialog instance. Because it can be cancelled by touching outside, the user
     * can close it before the reply arrives.
     */
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在处理，请稍后···");
            progressDialog.setCanceledOnTouchOutside(true);
        }
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog has been created yet. Otherwise it dismisses the dialog and then
     * cancels it, which also runs any cancel listener.
     */
    public void closerogressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Page and session tracking begin here with the inherited TAG. They are paired with the
        // end calls in onPause.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);

        // Every resume asks for the checked period's figures. Since onCreate also requests "1", the
        // first open sends two requests.
        getDataFromServer(rb7_activity_pos_system.isChecked() ? "7" : rb30_activity_pos_system.isChecked() ? "30" : "1");
        // The dialog opened here is closed by the first handler message that arrives. A later
        // reply calls dismiss on a dialog that is already hidden.
        showProgressDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page and session tracking begun in onResume, in the reverse order.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
