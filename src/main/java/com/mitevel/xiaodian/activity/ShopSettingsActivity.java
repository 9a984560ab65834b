/*
 * Presents the shop settings menu, opening one screen per row, and shows the owner's certification
 * state. initViewById asks the presenter for the status. The presenter answers through
 * certificationStatus, which stores the status and updates the label and circle through
 * clickResult. The certification row opens the certification screen only for status 2 or 4, and a
 * RESULT_OK return under request code 111 asks the presenter again. onResume and onPause report
 * page start and end to the analytics SDK.
 */
package com.mitevel.xiaodian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.activity.ShopNoticeActivity;

import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.mvp.presenter.AuthenticationPresenter;
import com.mitevel.xiaodian.mvp.presenter.impl.AuthenticationPresenterImpl;
import com.mitevel.xiaodian.mvp.view.AuthenticationView;
import com.umeng.analytics.MobclickAgent;

public class ShopSettingsActivity extends BaseActivity implements AuthenticationView {
    private Toolbar toolbar;
    private ImageView left;
    private TextView title;
    private LinearLayout shopInfoLl;
    private TextView shopInfoTv;
    private LinearLayout moduleManageLl;
    private TextView moduleManageTv;
    private LinearLayout shopNoticesLl;
    private TextView shopNoticesTv;
    private LinearLayout decorationManageLl;
    private TextView decorationManageTv;
    private LinearLayout evaluationManageLl;
    private TextView evaluationManageTv;
    private LinearLayout ownerCertificationLl;
    private TextView ownerCertificationTv;
    private ImageView circleIv;
    /**
     * Stays 0 until the presenter answers; at 0, clickResult changes nothing and tapping the
     * certification row opens nothing.
     */
    private int certificatonStatus;
    private AuthenticationPresenter presenter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_settings);
        AppActivityManager.getInstance().addActivity(this);
        initViewById();
    }

    @Override
    protected void initViewById() {
        initTitle();
        shopInfoLl = (LinearLayout) findViewById(R.id.shop_info_ll);
        shopInfoLl.setOnClickListener(this);
        shopInfoTv = (TextView) findViewById(R.id.shop_info_tv);
        moduleManageLl = (LinearLayout) findViewById(R.id.module_manage_ll);
        moduleManageLl.setOnClickListener(this);
        moduleManageTv = (TextView) findViewById(R.id.module_manage_tv);
        shopNoticesLl = (LinearLayout) findViewById(R.id.shop_notices_ll);
        shopNoticesLl.setOnClickListener(this);
        shopNoticesTv = (TextView) findViewById(R.id.shop_notices_tv);
        ownerCertificationLl = (LinearLayout) findViewById(R.id.owner_certification_ll);
        ownerCertificationLl.setOnClickListener(this);
        ownerCertificationTv = (TextView) findViewById(R.id.owner_certification_tv);
        circleIv = (ImageView) findViewById(R.id.circle_iv);
        decorationManageLl = (LinearLayout) findViewById(R.id.decoration_manage_ll);
        decorationManageLl.setOnClickListener(this);
        decorationManageTv = (TextView) findViewById(R.id.decoration_manage_tv);
        evaluationManageLl = (LinearLayout) findViewById(R.id.evaluation_manage_ll);
        evaluationManageLl.setOnClickListener(this);
        evaluationManageTv = (TextView) findViewById(R.id.evaluation_manage_tv);
        // The activity is passed both as the context and as the view that receives the status
        // callback.
        presenter = new AuthenticationPresenterImpl(this,this);
        presenter.certificationStatus();

    }

    @Override
    protected void initTitle() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        left = (ImageView) findViewById(R.id.left);
        left.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.shop_settings);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.left:
                animFinish();
                break;
            case R.id.shop_info_ll:
                // Request codes 333 and 222 have no case in onActivityResult, so their results
                // only reach the base class.
                startActivityForResult(ShopInfoSetActivity.class,null,333);
                break;
            case R.id.module_manage_ll:
                startActivityForResult(ModuleManagerActivity.class,null,222);
                break;
            case R.id.shop_notices_ll:
                startActivity(ShopNoticeActivity.class);
                break;
            case R.id.owner_certification_ll:
                // The label is refreshed from the stored status before the check; tapping makes no
                // new request.
                clickResult();
                // Statuses 2 and 4 are the same ones for which clickResult shows the circle.
                if (certificatonStatus == 2 || certificatonStatus == 4){
                    startActivityForResult(OwnerCertificationActivity.class,null,111);
                }
                break;
            case R.id.decoration_manage_ll:
                startActivity(ModuleManagerActivity.class);
                break;
            case R.id.evaluation_manage_ll:
                startActivity(AssessManagerActivity.class);
                break;
        }
    }

    @Override
    public void certificationStatus(int status, String msg) {
        // Presenter callback; msg is not shown.
        certificatonStatus = status;
        clickResult();

    }

    @Override
    public void saveAuthenticationInfo(String msg) {

    }

    private void clickResult(){
        // Each status sets its own label text. The circle is shown for 2 and 4 and hidden for 1
        // and 3; any other value leaves both as they were.
        switch (certificatonStatus){
            case 1:
                ownerCertificationTv.setText(R.string.certification_have);
                circleIv.setVisibility(View.GONE);
                break;
            case 2:
                ownerCertificationTv.setText(R.string.certification_no);
                circleIv.setVisibility(View.VISIBLE);
                break;
            case 3:
                ownerCertificationTv.setText(R.string.certification_middle);
                circleIv.setVisibility(View.GONE);
                break;
            case 4:
                ownerCertificationTv.setText(R.string.certification_failure);
                circleIv.setVisibility(View.VISIBLE);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the certification screen (111) reloads the status; other returns
        // keep the old label.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case 111:
                    presenter.certificationStatus();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // TAG comes from the base class; the start and end calls are paired across onResume and
        // onPause.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
