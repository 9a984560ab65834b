/*
 * Records a stock purchase: the user picks goods through a goods-selection screen or a scan
 * screen, sets a date, supplier, remark and the amount paid, and the save button validates these
 * and posts them to the server as one hand-built JSON string. The goods come from the static
 * BaseApplication.purchaseSaveList, which onResume turns into a fresh list adapter each time the
 * screen returns and onDestroy replaces with an empty list. The HTTP reply is reduced to a numeric
 * code in the request callback and passed through a Handler. The Handler closes the progress
 * dialog and either finishes the activity or shows an error toast.
 */
package cn.quasavex.xiaodianone.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.quasavex.xiaodianone.BaseApplication;
import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.adapter.PurchaseAdapter;
import cn.quasavex.xiaodianone.model.PurchasePrice;
import cn.quasavex.xiaodianone.model.Root;

import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;
import com.mitevel.xiaodian.util.StringUtils;
import com.mitevel.xiaodian.util.ToastUtils;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {
    @Override
    protected void initTitle() {

    }


    /**
     * Bound to the list object that exists when the activity is constructed; if
     * BaseApplication.purchaseSaveList is later reassigned, as onDestroy does, infos keeps
     * pointing at the old list.
     */
    public List<Root.Info> infos = BaseApplication.purchaseSaveList;
    PurchaseAdapter adapter;
    public static final int REQUESTCOD = 0;

    private Toolbar toolbar;
    private FrameLayout fl_back_to_before;
    private ImageView iv_back_to_before;
    private ListView lv_offline_business;
    /**
     * money_get is found as an EditText in onCreate, so the user types the paid amount into it;
     * its text is sent as sum_money.
     */
    public TextView money_get, money_sum;//实付金额
    TextView purchase_date;
    public ImageView divider;
    private EditText ed_supply_business;//供应商
    EditText ed_purchase_remark;//备注
    public static final String DATEPICKER_TAG = "datepicker";
    private String uid;
    private SharedPreferencesUtils sharedPreferencesUtil;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        AppActivityManager.getInstance().addActivity(this);
        sharedPreferencesUtil = new SharedPreferencesUtils(
                getApplicationContext());
        // The shop id is preferred; if it is empty the "seller_id" preference is used, and the
        // value is an empty string when neither is stored.
        uid = sharedPreferencesUtil.getShopId();
        if (StringUtils.isEmpty(uid)) {
            uid = (String) sharedPreferencesUtil.get(
                    "seller_id", "");
        }
        toolbar = (Toolbar) findViewById(R.id.tb_pos_system_toolbar);
        iv_back_to_before = (ImageView) findViewById(R.id.iv_back_to_before);
        fl_back_to_before = (FrameLayout) findViewById(R.id.fl_back_to_before);
        toolbar.setTitle("");

        setSupportActionBar(toolbar);
        fl_back_to_before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //当天时间
        Calendar ca = Calendar.getInstance();
        // The picker opens preset to today's year, month and day; Calendar.MONTH is 0-based,
        // matching the month that onDateSet receives.
        final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH), false);
        LinearLayout ll_purchase_choose = (LinearLayout) findViewById(R.id.ll_purchase_choose);
        ll_purchase_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PurchaseActivity.this,
                        SelectGoodsActivity.class);
                Bundle bundle = new Bundle();
                // Both the goods-selection and the scan launchers pass the same "purchase" extra
                // with value 2.
                bundle.putInt("purchase", 2);
                intent.putExtras(bundle);
                PurchaseActivity.this
                        .startActivity(intent);

            }
        });
        LinearLayout lly_zxing = (LinearLayout) findViewById(R.id.lly_zxing);
        lly_zxing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PurchaseActivity.this,
                        CaptureActivity.class);

                Bundle bundle = new Bundle();
                bundle.putInt("purchase", 2);
                intent.putExtras(bundle);
                PurchaseActivity.this
                        .startActivity(intent);
            }
        });
        purchase_date = (TextView) findViewById(R.id.purchase_date);
        // Starts as today's date, zero-padded as yyyy/MM/dd; a date picked later replaces it
        // without padding.
        purchase_date.setText(getDate());
        purchase_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                datePickerDialog.setYearRange(1985, 2028);

                datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
            }
        });
        lv_offline_business = (ListView) findViewById(R.id.lv_offline_business);
        money_get = (EditText) findViewById(R.id.money_get);
        money_sum = (TextView) findViewById(R.id.money_sum);
        ed_purchase_remark = (EditText) findViewById(R.id.ed_purchase_remark);
        divider = (ImageView) findViewById(R.id.divider);
        // No adapter is set yet, so the list has no children here and the divider starts visible;
        // onResume then sets it from the list size.
        if (lv_offline_business.getChildCount() == 0) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
        ed_supply_business = (EditText) findViewById(R.id.ed_supply_business);
        findViewById(R.id.btn_offline_business_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and only the first failing one shows a toast: supplier
                // longer than 20 characters, then no goods, then an empty paid amount, then a paid
                // amount outside 0 to 1000000.
                if(ed_supply_business.getText().toString().length()>20){
                    ToastUtils.showMessage("供应商的名字不能大于20个字符！");
                }else if (infos != null && infos.size() == 0) {
                    ToastUtils.showMessage("请选择商品！");
                    return;
                } else if (TextUtils.isEmpty(money_get.getText().toString())) {
                    ToastUtils.showMessage("请输入正确的实付金额");
                } else if (verificationPrice(money_get.getText().toString(), 1)) {
                    if (infos != null) {
                        if (infos.size() > 0) {
                            Gson gson = new Gson();
                            gson.toJson(infos);
                            String goods;
                            ArrayList<Send> list = new ArrayList<>();
                            for (int i = 0; i < infos.size(); i++) {
                                // Each item's cost price must pass the same range check; the first
                                // failure shows its toast and abandons the whole save, so no
                                // request is sent.
                                if (!verificationPrice(infos.get(i).getCost_price(), 0)) {
                                    return;
                                }
                                Send send = new Send();
                                send.goods_id = infos.get(i).getId();
                                send.num = infos.get(i).getExp();
                                send.price = infos.get(i).getCost_price();
                                send.goods_name = infos.get(i).getName();
                                list.add(send);
                            }
                            int count = 0;
                            // nums is the sum of every item's exp parsed as an integer, for
                            // example exps "2" and "3" give "5"; Integer.valueOf throws on any
                            // text that is not a whole number.
                            for (Root.Info i : BaseApplication.purchaseSaveList) {
                                count = count + Integer.valueOf(i.getExp());
                            }
                            goods = gson.toJson(list);
                            long time = System.currentTimeMillis();
                            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                            String date = format.format(time);
                            String create_date = purchase_date.getText().toString();
                            // The picked date text has "/" replaced by "-" and the current clock
                            // time appended, so "yyyy/3/5" becomes "yyyy-3-5 HH:mm:ss".
                            create_date = create_date.replace("/", "-");
                            String post_date = create_date + " " + date;
                            // remark and supplier go through JSONObject.quote, which adds the
                            // quotes and escapes quotes and backslashes; uid, the date, nums and
                            // sum_money are placed raw inside quotes, so all four travel as
                            // strings. goods_arr is the Gson array of Send objects.
                            String sell = "{" +
                                    "\"seller_id\":\"" + uid + "\"" + "," +
                                    "\"create_time\"" + ":" + "\"" + post_date + "\"" + "," +
                                    "\"nums\"" + ":" + "\"" + count + "\"" + "," +
                                    "\"sum_money\"" + ":" + "\"" + money_get.getText().toString() + "\"" + "," +
                                    "\"remark\"" + ":" + JSONObject.quote(ed_purchase_remark.getText().toString()) + "," +
                                    "\"supplier\"" + ":" + JSONObject.quote(ed_supply_business.getText().toString().trim()) + "," +
                                    "\"goods_arr\"" + ":" + goods +
                                    "}";
                            // The request is started before the dialog is shown; both the Handler
                            // path and onFailure close the dialog.
                            test(sell);
                            showProgressDialog();
                        }
                    }
                }
            }
        });


    }

    /**
     * Parses the text with BigDecimal and accepts 0 through 1000000 inclusive, returning false
     * after a toast otherwise. For example "-1" fails, "abc" fails by NumberFormatException, and
     * "1e3" parses as 1000 and passes. Type 1 picks the total-amount message, any other type the
     * cost-price message.
     */
    private boolean verificationPrice(String price, int type) {
        boolean valid = true;
        BigDecimal mininum = new BigDecimal("0");
        BigDecimal maximum = new BigDecimal("1000000");
        BigDecimal unit_price;
        try {
            unit_price = new BigDecimal((price));
        } catch (NumberFormatException e) {
            unit_price = null;
        }
        if (unit_price == null || unit_price.compareTo(mininum) < 0 || unit_price.compareTo(maximum) > 0) {
            if (type == 1) {
                ToastUtils.showMessage("您输入的合计金额必须在0~999999之间！");
            } else {
                ToastUtils.showMessage("您输入的进货价格必须在0~999999之间！");
            }
            valid = false;
        }
        return valid;
    }

    /**
     * Uses the device's default time zone and locale.
     */
    private String getDate() {
        Date date = new Date(System.currentTimeMillis());

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        String string = formatter.format(date);
        return string;
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // The picker month is 0-based, so 1 is added; month and day are not zero-padded, unlike
        // getDate.
        purchase_date.setText(year + "/" + (month + 1) + "/" + day);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);


        // The adapter is rebuilt only when the list has items, so an empty list leaves any earlier
        // adapter in place. The adapter gets the list plus a parallel price snapshot from
        // createRealPrice.
        if (BaseApplication.purchaseSaveList.size() > 0) {
            adapter = new PurchaseAdapter(PurchaseActivity.this, BaseApplication.purchaseSaveList, createRealPrice());
            lv_offline_business.setAdapter(adapter);
        }
        // The divider is hidden when there are no goods and shown otherwise.
        if (BaseApplication.purchaseSaveList.size() == 0) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);

    }


    /**
     * Builds one PurchasePrice per saved item, in the same order, copying cost price and stock
     * count as they are at this resume.
     */
    private ArrayList<PurchasePrice> createRealPrice() {
        ArrayList<PurchasePrice> list = new ArrayList<>();
        for (int i = 0; i < BaseApplication.purchaseSaveList.size(); i++) {
            PurchasePrice p = new PurchasePrice();
            p.setCost_price(BaseApplication.purchaseSaveList.get(i).getCost_price());
            p.setStore_nums(BaseApplication.purchaseSaveList.get(i).getStore_nums());
            list.add(p);
        }
        return list;
    }

    @Override
    protected void initViewById() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在这里重置集合数据
        BaseApplication.purchaseSaveList = new ArrayList<>();
    }

    /**
     * Gson serializes these fields by name into each goods_arr entry; fields left null are omitted
     * by Gson's default settings.
     */
    public class Send {
        String goods_id = null;
        String num = null;
        String price = null;
        String goods_name = null;
    }

    /**
     * 返回时回调
     *
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
    }

    /**
     * 接口异步连接网络
     */
    private void test(String sell) {
        // Posts the JSON as a single form body parameter named "sell" through xUtils' asynchronous
        // HttpUtils.
        HttpUtils httpUtils = new HttpUtils();
        String url = "http://www.store.example/api1/Public/demo/?service=user.purchaseAccount";
        RequestParams params = new RequestParams();
        params.addBodyParameter("sell", sell);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                //成功
                Message m = handler.obtainMessage();
                try {
                    // The reply must be an object with a "data" object holding "msg"; a missing
                    // key or malformed text throws JSONException, which is mapped to code 100.
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    jsonObject.getJSONObject("data").getString("msg");
                    int code = 100;
                    // isNull is true both for an absent "code" and for a JSON null, so either case
                    // keeps the default 100; a non-numeric code throws and also becomes 100.
                    if (!jsonObject.getJSONObject("data").isNull("code")) {
                        code = jsonObject.getJSONObject("data").getInt("code");
                    }
                    switch (code) {
                        case 0:
                            //成功
                            m.what = 0;
                            handler.sendMessage(m);
                            break;
                        case 1:
                            //失败
                            m.what = 1;
                            handler.sendMessage(m);
                            break;
                        default:
                            //失败
                            m.what = 100;
                            handler.sendMessage(m);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    m.what = 100;
                    handler.sendMessage(m);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                //失败
                closerogressDialog();
                // Network failure bypasses the Handler, closing the dialog and showing the toast
                // directly.
                ToastUtils.showMessage("网络不稳定！");
            }
        });

    }

    /**
     * Created on the thread that constructs the activity and uses that thread's looper. Code 0
     * shows success and finishes the activity; 1 and any other code keep the screen open with a
     * failure or no-reply toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closerogressDialog();
            switch (msg.what) {
                case 0:
                    //成功
                    ToastUtils.showMessage("保存商品成功！");
                    PurchaseActivity.this.finish();
                    break;
                case 1:
                    //失败
                    ToastUtils.showMessage("保存商品失败！");
                    break;
                default:
                    ToastUtils.showMessage("服务器无反馈！");
            }

        }
    };

    /**
     * The dialog is created once and reused on later saves; touching outside it cancels it.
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
     * Does nothing if the dialog was never created.
     */
    public void closerogressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
    }


}
