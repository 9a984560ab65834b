/*
 * Searches a seller's goods by keyword and lets the user add the listed goods to one of two
 * app-wide saved lists in BaseApplication, offline or purchase, chosen by the mode read from the
 * launching intent. Each edit of the search box or tap of the search button calls selectGoods. Its
 * reply rebuilds the adapter together with price and starting-count lists that are built by index
 * from root. The add button passes the adapter's items to mergeGoods, which raises the counts of
 * goods already saved and appends the rest, then closes the screen.
 */
package cn.quasavex.xiaodianone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import cn.quasavex.xiaodianone.BaseApplication;
import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.adapter.GoodsSelectAdapter;
import cn.quasavex.xiaodianone.model.GoodsNumber;
import cn.quasavex.xiaodianone.model.RealPrice;
import cn.quasavex.xiaodianone.model.Root;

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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectGoodsActivity extends FragmentActivity {

    ListView listView;
    Toolbar toolbar;
    ImageView iv_back_to_before;
    TextView tv_offline_business;
    EditText ed_search;
    Button btnAdd;
    GoodsSelectAdapter adapter;
    /**
     * Last parsed reply; createRealPrice and createGoodsNumber read it by index, so they must run
     * after it is set.
     */
    Root root;
    private SharedPreferencesUtils sharedPreferencesUtil;
    private String uid;
    private String goodsSelectResult;
    /**
     * Mode that picks the saved list, the type request parameter and the count rule in mergeGoods.
     */
    private int isFromWhere;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_goods);
        AppActivityManager.getInstance().addActivity(this);
        sharedPreferencesUtil = new SharedPreferencesUtils(getApplicationContext());
        uid = sharedPreferencesUtil.getShopId();
        if (StringUtils.isEmpty(uid)) {
            uid = (String) sharedPreferencesUtil.get(
                    "seller_id", "");
        }
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        //0代表非法，1代表线下业务，2代表预购
        isFromWhere = bundle.getInt("offline",0);
        // purchase is read only when offline is absent or 0, so an intent carrying both keeps the
        // offline value.
        if(isFromWhere==0){
            isFromWhere = bundle.getInt("purchase",0);
        }
        iv_back_to_before = (ImageView) findViewById(R.id.iv_back_to_before);
        iv_back_to_before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_offline_business = (TextView) findViewById(R.id.tv_offline_business);
        tv_offline_business.setText("选择商品");
        ed_search = (EditText) findViewById(R.id.ed_search);
        ed_search.addTextChangedListener(textWatcher);
        listView = (ListView) findViewById(R.id.goods_listview);
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the keyboard only when the window's decor view exists.
                View view = getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                selectGoods(uid,ed_search.getText().toString());
            }
        });

        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-empty result list is merged; in a mode other than 1 or 2 nothing is
                // merged, but the screen still closes.
                if(adapter!=null && adapter.getDatas().size()>0 && adapter.getDatas()!=null){
                    if(isFromWhere == 1)
                    mergeGoods(BaseApplication.offlineSaveList);
                    if(isFromWhere == 2)
                        mergeGoods(BaseApplication.purchaseSaveList);

                    finish();
                }else {
                    ToastUtils.showMessage("您还没有选中商品！");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SelectGoodsActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SelectGoodsActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Merges the adapter's items into list in place. An existing entry whose id matches an adapter
     * item gains one on its exp count, capped at its store_nums in offline mode and uncapped in
     * purchase mode, and that adapter item is dropped. The remaining adapter items are appended
     * after the existing entries. E.g. saved A (exp 2, stock 3) plus adapter A, B gives A with exp
     * 3, then B; in offline mode an A already at exp 3 stays at 3.
     */
    private void mergeGoods(List<Root.Info> list){
        boolean lab = false;
        List<Root.Info> arrayList = new ArrayList<>();
        List<Root.Info> infoList = new ArrayList<Root.Info>();
        infoList.addAll(list);
        if(infoList!=null && infoList.size()>0){
            List<Root.Info> newList = new ArrayList<Root.Info>();
            newList.addAll(adapter.getDatas());
            for(int i=0;i<infoList.size();i++){
                for (int j=0;j<newList.size();j++){
                    if(infoList.get(i).getId().equals(newList.get(j).getId())){
                        if(isFromWhere == 1) {
                            int total = Integer.parseInt(infoList.get(i).getStore_nums());
                            int sel = Integer.parseInt(infoList.get(i).getExp());
                            if (sel < total) {
                                int amount = Integer.parseInt(infoList.get(i).getExp());
                                amount++;
                                infoList.get(i).setExp(amount + "");
                            } else {
                                infoList.get(i).setExp(total + "");
                            }
                        }else if (isFromWhere == 2){
                            int amount = Integer.parseInt(infoList.get(i).getExp());
                            amount++;
                            infoList.get(i).setExp(amount + "");
                        }
                        lab = true;
                    }
                    // lab is set and cleared within the same j step, so only the adapter item that
                    // matched is queued for removal.
                    if(lab){
                        lab= false;
                        arrayList.add(adapter.getDatas().get(j));
                    }
                }
            }

            // Removes the matched items from the adapter's own data list, which changes what the
            // adapter holds, so only unmatched goods are appended below.
            for(Root.Info info : arrayList){
                adapter.getDatas().remove(info);
            }

            infoList.addAll(adapter.getDatas());
            // Refills the caller's list in place so the BaseApplication field keeps the same list
            // object.
            list.clear();
            list.addAll(infoList);
        }else{
            // An empty saved list simply takes all the adapter items.
            list.addAll(adapter.getDatas());
        }
    }

    /**
     * 跟服务器交互获取商品信息
     *
     * @param id
     * @param selection
     */
    public void selectGoods(String id, String selection) {


        HttpUtils httpUtils = new HttpUtils();

        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("seller_id", id);
        requestParams.addBodyParameter("keyword", selection);
        // type is "1" in offline mode and "0" in purchase mode; other modes send no type.
        if(isFromWhere == 1) {
            String type = "1";
            requestParams.addBodyParameter("type", type);
        }else if(isFromWhere == 2) {
            requestParams.addBodyParameter("type", "0");
        }

        // Captured so the reply can be checked against the search box's current text.
        final String keyword = selection;
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.mall.example/api1/Public/demo/?service=SearchGoods.addGoods", requestParams, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // Drops replies for an outdated keyword. Typing "ab" sends searches for "a" and
                // "ab"; if the "a" reply arrives after the text has become "ab", it is ignored.
                if (!keyword.equals(ed_search.getText().toString())) {
                    return;
                }
                Gson gson = new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // A reply Gson cannot parse returns here, leaving the previous list on screen.
                    root = gson.fromJson(responseInfo.result, Root.class);

                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                if (root == null || root.getData() == null) {
                    return;
                }
                // Seeds each item's totals with its unit market and cost prices, parsed from their
                // strings.
                for (Root.Info info : root.getData().getInfo()) {
                    info.setImg(info.getImg());
                    Double market = Double.valueOf(info.getMarket_price());
                    Double cost = Double.valueOf(info.getCost_price());
                    info.setTotal_market(market);
                    info.setTotal_cost(cost);
                }
                // A new adapter replaces the old one on each accepted reply. The helper calls in
                // the argument list run first, so each item's exp is set before the adapter
                // receives the items.
                adapter = new GoodsSelectAdapter(SelectGoodsActivity.this, root.getData().getInfo(), createRealPrice(), createGoodsNumber(),isFromWhere);
                listView.setAdapter(adapter);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showMessage("网络请求失败，请稍后重试");
            }
        });
    }

    /**
     * TextWatcher
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Searches on every text change; the keyword check in selectGoods discards replies for
            // text that has since changed.
            selectGoods(uid, ed_search.getText().toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * 生成每个商品的市场价和成本价
     *
     * @return
     */
    private ArrayList<RealPrice> createRealPrice() {
        // One RealPrice per item, in the same order as root's info list, so index i matches item
        // i.
        ArrayList<RealPrice> datas = new ArrayList<RealPrice>();
        for (int i = 0; i < root.getData().getInfo().size(); i++) {
            RealPrice m = new RealPrice();
            m.setMarket_price(root.getData().getInfo().get(i).getMarket_price());
            m.setCost_price(root.getData().getInfo().get(i).getCost_price());
            datas.add(m);
        }
        return datas;
    }

    /**
     * One GoodsNumber per item, in list order; the starting count is 1 unless store_nums is
     * exactly "0". The same value is written to the item's exp, so mergeGoods starts counting from
     * it.
     */
    private ArrayList<GoodsNumber> createGoodsNumber() {
        ArrayList<GoodsNumber> datasNumber = new ArrayList<>();
        for (int i = 0; i < root.getData().getInfo().size(); i++) {
            GoodsNumber n = new GoodsNumber();

            if (root.getData().getInfo().get(i).getStore_nums().equals("0")) {
                n.setContent("0");
                //这里是判断如果库存是0的话，点击的数据也是0
                root.getData().getInfo().get(i).setExp("0");
            } else {
                n.setContent("1");
                root.getData().getInfo().get(i).setExp("1");
            }
            datasNumber.add(n);
        }
        return datasNumber;
    }

}
