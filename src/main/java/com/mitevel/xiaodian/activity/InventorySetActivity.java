/*
 * Lets the user view and set the stock warning value. On start it asks the presenter for the
 * current value, and getInventoryWarningValue puts it in the field with the cursor at the end. A
 * TextWatcher enables the save button only while the field has text. Saving parses the trimmed
 * text as an int: non-numeric text shows a toast, a value above zero goes to the presenter, and
 * zero or less opens a dialog. setInventoryWarningValue closes the screen on success or shows the
 * error info. The other SelfGoodsView callbacks are left empty.
 */
package com.mitevel.xiaodian.activity;

import android.content.DialogInterface;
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
import com.mitevel.xiaodian.bean.GoodData;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.dialog.MaterialDialog;
import com.mitevel.xiaodian.mvp.presenter.SelfGoodsPresenter;
import com.mitevel.xiaodian.mvp.presenter.impl.SelfGoodsPresenterImpl;
import com.mitevel.xiaodian.mvp.view.SelfGoodsView;
import com.mitevel.xiaodian.util.KeyboardUtils;
import com.mitevel.xiaodian.util.StringUtils;
import com.mitevel.xiaodian.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 库存预警值设置
 */

public class InventorySetActivity extends BaseActivity implements SelfGoodsView {
    private Toolbar toolbar;
    private ImageView left;
    private TextView title;
    private EditText warningNumEt;
    private Button saveBtn;
    /**
     * Built with this activity as both arguments; it supplies both the read and the write of the
     * warning value.
     */
    private SelfGoodsPresenter presenter;
    /**
     * Holds the value parsed on the last save press; it keeps its old value when parsing fails.
     */
    private int store_storage_alarm = 0;
    /**
     * Created only when needed and set back to null on confirm, so the next warning builds a new
     * dialog.
     */
    private MaterialDialog materialDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_shortage_set);
        //app activity 当一个新的活动启动时,在管理器集合中添加该活动
        AppActivityManager.getInstance().addActivity(this);
        initViewById();
    }

    @Override
    protected void initViewById() {
        initTitle();
        warningNumEt = (EditText) findViewById(R.id.warning_num_et);
        // Added before the presenter fills in the field, so the setText in
        // getInventoryWarningValue also updates the button state.
        warningNumEt.addTextChangedListener(textChanged);
        saveBtn = (Button) findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(this);
        presenter = new SelfGoodsPresenterImpl(this, this);
        // The value comes back through getInventoryWarningValue.
        presenter.getInventoryWarningValue();
    }

    @Override
    protected void initTitle() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        left = (ImageView) findViewById(R.id.left);
        left.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.stock_warning_set);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.left:
                animFinish();
                break;
            case R.id.save_btn:
                // For example, " 12 " becomes 12 and is sent, "-5" opens the dialog, and "abc" or
                // a number beyond the int range falls into the catch.
                String numText = warningNumEt.getText().toString().trim();
                try {
                    store_storage_alarm = Integer.valueOf(numText);
                } catch (NumberFormatException e) {
                    ToastUtils.showMessage("请输入数值");
                    // This break leaves the switch, so nothing is sent after a parse error.
                    break;
                }
                // Zero also fails this check and leads to the dialog.
                if (store_storage_alarm > 0) {
                    presenter.setInventoryWarningValue(store_storage_alarm);
                } else {
                    dialogShow();
                }
                break;
        }
    }

    @Override
    public void setAddSelfGoodsData(boolean flag, String message) {

    }

    @Override
    public void setInventoryWarningValue(boolean flag, String info) {
        if (flag) {
            // On success the screen closes with no further message.
            animFinish();
        } else {
            ToastUtils.showMessage(info);
        }
    }

    @Override
    public void getInventoryWarningValue(int num, boolean flag, String info) {
        if (flag) {
            String str = num + "";
            if (!StringUtils.isEmpty(str)) {
                warningNumEt.setText(str);
            } else {
                str = "0";
                warningNumEt.setText(str);
            }
            // Puts the cursor after the last character; for example, 15 becomes "15" and the
            // selection is set to 2.
            warningNumEt.setSelection(str.length());
        } else {
            ToastUtils.showMessage(info);
        }
    }

    private void dialogShow() {
        // An existing dialog is reused if it was not dismissed through its confirm button.
        if (materialDialog == null) materialDialog = new MaterialDialog(this);
        materialDialog.setVisibleTitle(true)
                .setTitle(getString(R.string.confirm_message))
                .setMessage("预警数量不能为负数")
                .setVisibleNegativeButton(false)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        materialDialog.dismiss();
                        // Dropping the reference makes the next dialogShow build a fresh dialog.
                        materialDialog = null;
                    }
                }).show();
    }

    private TextWatcher textChanged = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // While StringUtils.isEmpty reports the text as empty, the button is disabled and
            // given the disabled background.
            if (StringUtils.isEmpty(editable.toString())) {
                saveBtn.setEnabled(false);
                saveBtn.setBackgroundResource(R.drawable.custom_disable_button);
            } else {
                saveBtn.setEnabled(true);
                saveBtn.setBackgroundResource(R.drawable.custom_button_shape);
            }
        }
    };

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
        // Hides the keyboard when the screen loses focus, so it does not stay open over the next
        // screen.
        KeyboardUtils.hideKeyboard(this);
    }

    @Override
    public void setSelfGoodsNum(GoodData data, boolean flag, String message) {

    }

    @Override
    public void setSelfGoodsList(List<GoodData> list, boolean flag, String message) {

    }

    @Override
    public void setSelfGoodsRecommend(boolean flag, String message) {

    }

    @Override
    public void setSelfGoodsOperation(boolean flag, String message) {

    }

    @Override
    public void setSelfGoodsData(GoodData data, boolean flag, String message) {

    }

    @Override
    public void setEditSelfGoodsData(boolean flag, String message) {

    }
}
