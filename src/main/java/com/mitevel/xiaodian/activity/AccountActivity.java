/*
 * Screen for entering an account to be paid into, with a popup that picks the account type.
 * Creation sets the layout, registers the screen with AppActivityManager and binds the fields.
 * Tapping the type label opens PopupAccountType, whose callback writes the chosen type back into
 * that label. Resume and pause report page visits to Umeng analytics under TAG.
 */
package com.mitevel.xiaodian.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.popupwindow.PopupAccountType;
import com.umeng.analytics.MobclickAgent;

public class AccountActivity extends BaseActivity implements PopupAccountType.SelectDateCallBack {

	private TextView accountTypeTv;
	private PopupAccountType popup;
	private LinearLayout type01;
	private EditText nameEt01;
	private EditText mobileEt01;
	private EditText accountNumberEt;
	private LinearLayout type02;
	private EditText bankBranchEt;
	private EditText cardNoEt;
	private EditText nameEt02;
	private EditText mobileEt02;
	private Toolbar toolbar;
	private TextView title;
	private ImageView left;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		AppActivityManager.getInstance().addActivity(this);
		initViewById();
	}

	@Override
	protected void initViewById() {
		initTitle();
		accountTypeTv = (TextView) findViewById(R.id.account_type_tv);
		// The screen itself listens for both the type label and the back arrow; onClick tells them
		// apart by view id.
		accountTypeTv.setOnClickListener(this);
		type01 = (LinearLayout) findViewById(R.id.type01);
		accountNumberEt = (EditText) findViewById(R.id.account_number_et);
		nameEt01 = (EditText) findViewById(R.id.name_et01);
		mobileEt01 = (EditText) findViewById(R.id.mobile_et01);
		type02 = (LinearLayout) findViewById(R.id.type02);
		bankBranchEt = (EditText) findViewById(R.id.bank_branch_et);
		cardNoEt = (EditText) findViewById(R.id.card_no_et);
		nameEt02 = (EditText) findViewById(R.id.name_et02);
		mobileEt02 = (EditText) findViewById(R.id.mobile_et02);
		// Created once per screen and given this as its callback, so getSelcetDate receives the
		// type picked in the popup.
		popup = new PopupAccountType(this);
		popup.setCallback(this);
	}

	@Override
	protected void initTitle() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		// Clears the toolbar's own title so that only the separate title TextView shows text.
		toolbar.setTitle("");
		left = (ImageView) findViewById(R.id.left);
		left.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);// 标题
		title.setText(R.string.account);// 标题内容
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first, so BaseActivity's handling applies to every click before the
		// id switch.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left:
			this.animFinish();
			break;
		case R.id.account_type_tv:
			// The popup is shown against the root view whose id is parent.
			popup.show(findViewById(R.id.parent));
			break;
		}
	}

	@Override
	public void getSelcetDate(String type) {
		// The label text is the only thing the chosen type changes in the shown code.
		accountTypeTv.setText(type);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Pairs with onPageEnd in onPause so Umeng records one visit per resume.
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(TAG);
	}

}
