/*
 * Hosts three goods list pages (listed, unlisted and low stock) in a ViewPager driven by a row of
 * radio buttons, with each button's label showing that page's count. setData creates the pages in
 * a fixed order, asks the server for the counts using the seller id read in initView, attaches the
 * adapter and listeners, and loads the first page. Checking a radio button moves the pager, and
 * each page selection calls that page's setData, so a page reloads whenever it is selected.
 */
package com.mitevel.xiaodian.vpitem;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.base.BaseVPItem;
import com.mitevel.xiaodian.util.JsonUtils;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;
import com.mitevel.xiaodian.util.StringUtils;
import com.mitevel.xiaodian.vpitemlist.DownJia;
import com.mitevel.xiaodian.vpitemlist.KuCun;
import com.mitevel.xiaodian.vpitemlist.UpJia;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class MyShop extends BaseVPItem {
    private View shopView;
    private RadioGroup rg_wai_myshop;
    private RadioButton rb_up_myshop;
    private RadioButton rb_down_myshop;
    private RadioButton rb_max_myshop;
    private ViewPager vp_list_myshop;
    private boolean oneSelect = false;
    private List<BaseVPItem> list;
    private UpJia upJia;
    private DownJia downJia;
    private KuCun kuCun;
    private SharedPreferencesUtils spUtils;
    private String seller_id;
    private ProgressDialog progressDialog1;

    public MyShop(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        shopView = View.inflate(context, R.layout.myshopview, null);
        rg_wai_myshop = (RadioGroup) shopView.findViewById(R.id.rg_wai_myshop);
        rb_up_myshop = (RadioButton) shopView.findViewById(R.id.rb_up_myshop);
        rb_down_myshop = (RadioButton) shopView.findViewById(R.id.rb_down_myshop);
        rb_max_myshop = (RadioButton) shopView.findViewById(R.id.rb_max_myshop);
        vp_list_myshop = (ViewPager) shopView.findViewById(R.id.vp_list_myshop);
        spUtils = new SharedPreferencesUtils(context);
        list = new ArrayList<BaseVPItem>();
        // The shop id is preferred, and the stored seller_id is used only when the shop id is
        // empty.
        seller_id = spUtils.getShopId();
        if (StringUtils.isEmpty(seller_id)) {
            seller_id = (String) spUtils.get("seller_id", "");
        }
        return shopView;
    }

    @Override
    public void setData() {
        super.setData();
        // The order of adds fixes the indexes used by the radio listener: 0 for UpJia, 1 for
        // DownJia, 2 for KuCun.
        upJia = new UpJia(context);
        list.add(upJia);
        downJia = new DownJia(context);
        list.add(downJia);
        kuCun = new KuCun(context);
        list.add(kuCun);
        // The counts request is asynchronous; until it succeeds, the labels set below show text
        // without a number, and on failure they keep that text.
        getDataFromNet();
        SystemClock.sleep(100);
        rb_up_myshop.setText("已上架 ");
        rb_down_myshop.setText("已下架 ");
        rb_max_myshop.setText("库存不足 ");
        MyShopAdapter myShopAdapter = new MyShopAdapter();
        vp_list_myshop.setAdapter(myShopAdapter);
        // Checked before the listener is attached, so this first check does not move the pager.
        rg_wai_myshop.check(R.id.rb_up_myshop);
        rg_wai_myshop.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
        vp_list_myshop.addOnPageChangeListener(new MyVPPagerOnPageChangeListener());
        // The pager already sits on page 0, so setCurrentItem(0) does not fire onPageSelected; the
        // first page's data is therefore loaded here directly.
        list.get(0).setData();
        vp_list_myshop.setCurrentItem(0);
    }

    private void getDataFromNet() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("seller_id", seller_id);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://www.shop.example/webapi/index.php?controller=goods&action=getCountGoods"
                , requestParams
                , new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        // Each count is pulled from the response by key through JsonUtils and
                        // appended to its label; an up value of 12 gives the listed label followed
                        // by 12.
                        String up = JsonUtils.getJpushAndSellerId(result, "up");
                        String down = JsonUtils.getJpushAndSellerId(result, "down");
                        String lack = JsonUtils.getJpushAndSellerId(result, "lack");
                        rb_up_myshop.setText("已上架 " + up);
                        rb_down_myshop.setText("已下架 " + down);
                        rb_max_myshop.setText("库存不足 " + lack);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                    }
                });
    }

    /**
     * Maps each button to its page index; the pager change then reaches onPageSelected, which
     * loads that page.
     */
    class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_up_myshop:
                    oneSelect = false;
                    vp_list_myshop.setCurrentItem(0);
                    break;
                case R.id.rb_down_myshop:
                    oneSelect = false;
                    vp_list_myshop.setCurrentItem(1);
                    break;
                case R.id.rb_max_myshop:
                    oneSelect = false;
                    vp_list_myshop.setCurrentItem(2);
                    break;
            }
        }
    }

    class MyVPPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Called for every selection, whether from a swipe or a radio check, so the page
            // fetches its data again each time.
            list.get(position).setData();
            oneSelect = true;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Each page is the view field of the matching item in list; instantiateItem returns that view
     * itself, which is why isViewFromObject compares by identity.
     */
    class MyShopAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);//移除该条目，container：ViewPager；object：View
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = list.get(position).view;
            container.addView(view);
            return view;
        }
    }

    /**
     * Builds the dialog once and reuses it on later calls; a touch outside the dialog cancels it.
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
     * The null check means nothing happens if the dialog was never created.
     */
    public void closerogressDialog1() {
        if (progressDialog1 != null) {
            progressDialog1.dismiss();
            progressDialog1.cancel();
        }
    }

}
