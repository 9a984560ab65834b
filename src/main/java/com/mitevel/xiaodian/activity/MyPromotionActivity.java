/*
 * Menu page for promotion features, with three rows. Two rows open the shop-promotion and
 * invite-registration screens, and the third opens a web page for the user's recommendations. At
 * setup it reads the seller id and password from shared preferences, falling back to the
 * "seller_id" key when getShopId is empty. The title is set up before the rows get their click
 * listeners.
 */
package com.mitevel.xiaodian.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;
import com.mitevel.xiaodian.util.StringUtils;

/**
 * 我的推广
 */

public class MyPromotionActivity extends BaseActivity implements View.OnClickListener{
    private Toolbar toolbar;
    private ImageView left;
    private TextView title;
    /**
     * Static, but replaced on every initViewById, so it holds the instance built by the most
     * recently created page.
     */
    private static SharedPreferencesUtils sharedPreferencesUtil;
    private String sellerId;
    private String password;

    private LinearLayout myRecommend;
    private LinearLayout shopPromotion;
    private LinearLayout inviteRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_promotion);
        AppActivityManager.getInstance().addActivity(this);
        initViewById();
    }

    @Override
    protected void initViewById() {
        sharedPreferencesUtil = new SharedPreferencesUtils(this);
        sellerId = sharedPreferencesUtil.getShopId();
        // Fallback order: getShopId first, then the raw "seller_id" preference, then an empty
        // string.
        if (StringUtils.isEmpty(sellerId))
        {
            sellerId = (String) sharedPreferencesUtil.get("seller_id", "");
        }
        password = (String) sharedPreferencesUtil.get("password", "");

        initTitle();
        shopPromotion = (LinearLayout) findViewById(R.id.shop_promotion);
        shopPromotion.setOnClickListener(this);
        inviteRegister = (LinearLayout) findViewById(R.id.invite_register);
        inviteRegister.setOnClickListener(this);
        myRecommend = (LinearLayout) findViewById(R.id.my_recommend);
        myRecommend.setOnClickListener(this);
    }

    @Override
    protected void initTitle() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        left = (ImageView) findViewById(R.id.left);
        left.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.my_promotion);
    }

    @Override
    public void onClick(View v) {
        // Unlike the other pages here, this does not call super.onClick, so only the four ids
        // below react.
        switch (v.getId())
        {
            case R.id.left:
                animFinish();
                break;
            case R.id.shop_promotion:
                startActivity(ShopPromotionActivity.class);
                break;
            case R.id.invite_register:
                startActivity(InviteRegisterActivity.class);
                break;
            case R.id.my_recommend:
                // This is the only row that passes a bundle: a title, a relative linkUrl and
                // mosaic 4. WebViewActivity decides how the link is completed and what mosaic
                // selects.
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.my_recommend));
                bundle.putString("linkUrl", "seller/index.php?controller=reporting&action=myRecommend&" +
                        "seller_id=");
                bundle.putInt("mosaic", 4);
                startActivity(WebViewActivity.class, bundle);
                break;
        }
    }
}
