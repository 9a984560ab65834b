/*
 * Lets the user edit a block of text passed in through intent extras, with a live "length/limit"
 * counter under the field. Saving sends the trimmed text, generalType and order_id to the
 * presenter's loadEdit. The outcome is handled in setEdit: on success the text goes back to the
 * caller under a key chosen by generalType, and on failure a toast shows the message. The extras
 * must be read before initTitle runs, and the content field is shared: onClick writes the trimmed
 * text into it and setEdit later returns that same value.
 */
package com.mitevel.xiaodian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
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
 * 多行编辑
 */

public class MultiLineEditActivity extends BaseActivity implements CommonView {
    private EditText multiMsgEdittext;
    private TextView multiTvSize;
    /**
     * Limit shown after the slash in the counter, read from the "default_size" extra. It is 0 when
     * the extra is missing. It is only displayed; nothing in this class limits typing to it.
     */
    private int default_size;
    private CommonPresenter presenter;
    private String title;

    private Toolbar toolbar;
    private ImageView left;
    private TextView tvTitle;
    private Button right;

    private Bundle bundle;
    /**
     * Passed to the presenter and used by setEdit to pick the result key.
     */
    private int generalType;
    private String content;
    private String order_id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_line_edit);
        AppActivityManager.getInstance().addActivity(this);
        initViewById();
    }

    @Override
    protected void initViewById() {
        bundle = getIntent().getExtras();
        // Without extras every field keeps its default: title is null, generalType is 0 and the
        // counter shows "0/0".
        if (null != bundle)
        {
            generalType = bundle.getInt("general_type");
            title = bundle.getString("title");
            content = bundle.getString("content");
            default_size = bundle.getInt("default_size");
            order_id = bundle.getString("order_id");
        }
        // This must run after the extras are read, because initTitle puts the title field into the
        // toolbar.
        initTitle();
        multiMsgEdittext = (EditText) findViewById(R.id.multi_msg_edittext);
        // The listener is attached before the prefill below, so setText there also fires
        // afterTextChanged. multiTvSize is looked up before that setText runs, so the callback
        // already has the view.
        multiMsgEdittext.addTextChangedListener(new EditTextListener());
        multiTvSize = (TextView) findViewById(R.id.multi_tv_size);
        // For example, content "abc" with default_size 200 shows "3/200" and puts the cursor after
        // the last character.
        if (StringUtils.isEmpty(content))
        {
            multiTvSize.setText("0/" + default_size);
        } else
        {
            multiMsgEdittext.setText(content);
            multiMsgEdittext.setSelection(content.length());
            multiTvSize.setText(content.length() + "/" + default_size);
        }
        // The activity is passed as the CommonView, whose setEdit callback below handles the save
        // outcome.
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
        switch (v.getId())
        {
            case R.id.left:
                animFinish();
                break;
            case R.id.right:
                // The trimmed text is kept in content so setEdit returns exactly what was sent; "
                // road 5 \n" is sent and returned as "road 5".
                content = multiMsgEdittext.getText().toString().trim();
                presenter.loadEdit(content, generalType, order_id);
                break;
        }
    }

    @Override
    public void uploadPic(String imageUrl, String msg) {

    }

    @Override
    public void uploadMultiplePic(List<String> imageUrlList, boolean flag, String strList) {
    }

    @Override
    public void setEdit(boolean flag, String msg) {
        // On failure the page stays open with the edit intact. On success it returns RESULT_OK and
        // closes.
        if (flag)
        {
            Intent intent = new Intent();
            // Type 101 returns the text as "detail_address" and 102 as "shop_profile". Any other
            // type still returns RESULT_OK, but with no extras.
            switch (generalType)
            {
                case 101:
                    intent.putExtra("detail_address", content);
                    break;
                case 102:
                    intent.putExtra("shop_profile", content);
                    break;
            }
            setResult(RESULT_OK, intent);
            animFinish();
        } else
        {
            ToastUtils.showMessage(msg);
        }
    }

    @Override
    public void setEditContent(boolean flag, String msg) {

    }

    private void save() {
        content = multiMsgEdittext.getText().toString().trim();
        Intent intent = new Intent();
        switch (generalType)
        {
            case 101:
                intent.putExtra("detail_address", content);
                break;
            case 102:
                intent.putExtra("shop_profile", content);
                break;
        }
        setResult(RESULT_OK, intent);
        animFinish();
    }

    private class EditTextListener implements TextWatcher {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            // Counts the raw text, including whitespace that saving trims. Typing "ab " shows
            // "3/200", yet "ab" is what gets sent.
            multiTvSize.setText(s.length() + "/" + default_size);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        // Hides the keyboard whenever the page leaves the foreground, including when it closes
        // after a save.
        KeyboardUtils.hideKeyboard(this);
    }
}
