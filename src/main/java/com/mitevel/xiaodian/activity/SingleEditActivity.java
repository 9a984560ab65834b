/*
 * Edits one text value, such as the shop name or the shop message, chosen by the general_type
 * extra. initViewById reads the type, title, hint and current content from the intent, fills the
 * EditText and creates the presenter. The Save button sends the typed text through
 * presenter.loadEdit. The presenter answers through setEdit, which on success returns the new
 * value to the caller with RESULT_OK and closes the screen, or otherwise shows the message it
 * received.
 */
package com.mitevel.xiaodian.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.mvp.presenter.CommonPresenter;
import com.mitevel.xiaodian.mvp.presenter.impl.CommonPresenterImpl;
import com.mitevel.xiaodian.mvp.view.CommonView;
import com.mitevel.xiaodian.util.KeyboardUtils;
import com.mitevel.xiaodian.util.StringUtils;
import com.mitevel.xiaodian.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 单个编辑界面
 */
public class SingleEditActivity extends BaseActivity implements CommonView {

    private Toolbar toolbar;
    private ImageView left;
    private TextView tvTitle;
    private String title;
    private Button right;

    private EditText edit;
    private Bundle bundle;

    /**
     * Selects the edited field: 11 and 12 put a named extra in the result, while any other value
     * returns an intent with no extras.
     */
    private int generalType;
    private String hint;
    private String content;
    private ProgressDialog dialog;
    private CommonPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        AppActivityManager.getInstance().addActivity(this);
        initViewById();
    }

    @Override
    protected void initViewById() {
        // Without extras, generalType stays 0 and title, hint and content stay null, so the field
        // shows a null hint.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            generalType = bundle.getInt("general_type");
            title = bundle.getString("title");
            hint = bundle.getString("hint");
            content = bundle.getString("content");
        }
        initTitle();
        edit = (EditText) findViewById(R.id.edit);
        // With a five-character value, the text is filled in and the cursor is placed after its
        // fifth character, ready for further typing.
        if (StringUtils.isEmpty(content)) {//显示提示文字
            edit.setHint(hint);
        } else {//显示内容文字
            edit.setText(content);
            edit.setSelection(content.length());
        }

        // Created after the views; this activity is passed as the CommonView, so the presenter's
        // results arrive in setEdit.
        presenter = new CommonPresenterImpl(this, this);

    }

    @Override
    protected void initTitle() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        left = (ImageView) findViewById(R.id.left);
        left.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText(title);
        right = (Button) findViewById(R.id.right);
        right.setText(R.string.save);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left:
                animFinish();
                break;
            case R.id.right:
                // content is overwritten with the typed text first, because setEdit later puts
                // this same field into the result intent.
                content = edit.getText().toString();
                presenter.loadEdit(content, generalType,"");
                break;

            default:
                break;
        }
    }



    @Override
    public void setEdit(boolean flag, String msg) {
        if (flag) {
            Intent intent = new Intent();
            // On success, type 11 also writes the new name to shared preferences, while type 12 is
            // only returned in the intent.
            switch (generalType) {
                case 11://修改商铺名字
                    intent.putExtra("shopname",content);
                    sharedPreUtil.put("shopname", content);
                    break;
                case 12://商铺寄语
                    intent.putExtra("shop_welcome",content);
                    break;
                default:
                    break;
            }
            setResult(RESULT_OK, intent);
            animFinish();
        }else{
            ToastUtils.showMessage(msg);
        }
    }

    @Override
    public void setEditContent(boolean flag, String msg) {

    }

    /**
     * 设置编辑结果的信息
     */
    private void save() {
        // Builds the same result intent as the success branch of setEdit, but without writing the
        // shop name to preferences.
        Intent intent = new Intent();
        switch (generalType) {
            case 11://修改商铺名字
                intent.putExtra("shopname",content);
                break;
            case 12://商铺寄语
                intent.putExtra("shop_welcome",content);
                break;
            default:
                break;
        }
        setResult(RESULT_OK, intent);
        animFinish();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        // Hides the soft keyboard each time the screen leaves the foreground, so it does not stay
        // open over the previous screen.
        KeyboardUtils.hideKeyboard(this);
    }
    @Override
    public void uploadPic(String imageUrl, String msg) {

    }

    @Override
    public void uploadMultiplePic(List<String> imageUrlList, boolean flag, String msg) {

    }

}
