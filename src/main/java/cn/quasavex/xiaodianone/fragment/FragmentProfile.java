/*
 * Shows the user's profile: nickname, two balances and an avatar, plus rows that each open another
 * screen. onStart shows values cached in shared preferences. onResume then shows a progress dialog
 * and calls HttpRequestManager.login with the stored mobile and password. The reply on handler
 * closes the dialog, refreshes the labels and caches non-empty balances. Mobile, password and
 * nickname are read only in onCreateView, so a value stored later is seen only when the view is
 * created again.
 */
package cn.quasavex.xiaodianone.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.activity.NewPwdActivity;
import cn.quasavex.xiaodianone.activity.PhoneBindingActivity;
import cn.quasavex.xiaodianone.activity.PosSystemActivity;
import cn.quasavex.xiaodianone.activity.WithdrawCashActivity;
import cn.quasavex.xiaodianone.controller.HttpRequestManager;

import com.mitevel.xiaodian.activity.AccountActivity;
import com.mitevel.xiaodian.activity.BasicDataActivity;
import com.mitevel.xiaodian.activity.DistriGoodListActivity;
import com.mitevel.xiaodian.activity.DistributorActivity;
import com.mitevel.xiaodian.activity.MyPromotionActivity;
import com.mitevel.xiaodian.activity.WebViewActivity;
import com.mitevel.xiaodian.base.BaseFragment;
import com.mitevel.xiaodian.imageloader.UniversalImageLoader;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

public class FragmentProfile extends BaseFragment implements View.OnClickListener {

	private Context mContext;
	private String uid;
	private String nickname;
	private SharedPreferencesUtils sharedPreferencesUtil;
	private String mobile, password;
	private View view;
	private ProgressDialog progressDialog;
	private TextView tv_profile_username, tv_cash_number, tv_pick_number;
	private ImageView iv_personal_icon;
	private LinearLayout tv_withdraw_cash;
	private LinearLayout lly_pwd_change;
	private LinearLayout lly_realname_validate;
	private LinearLayout lly_pos_system;
	private LinearLayout lly_pay_account;
	private LinearLayout lly_qrcode;
	private LinearLayout lly_self_center;
	private LinearLayout lly_asset_hub;
	private UniversalImageLoader imageLoader;
	// Distribution goods list
	private LinearLayout ll_distribution;
	// My Distributor
	private LinearLayout ll_distributor;
	// My fans
	private LinearLayout ll_fans;

	@Override
	public void onStart() {
		// Fills the labels from cached values. It relies on onCreateView having already set the
		// views, the loader and the preference helper.
		initData();
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FragmentProfile");
		// The dialog is shown before the request and closed by handler on any reply, whatever its
		// what value. Without a reply it stays until the user cancels it.
		showProgressDialog();
		HttpRequestManager.login(handler, mobile, password);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FragmentProfile");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_profile, container, false);
		mContext = this.getActivity();
		imageLoader = new UniversalImageLoader(
				getActivity(), R.drawable.iv_default_user_head);
		sharedPreferencesUtil = new SharedPreferencesUtils(getActivity());
		// Read on each view creation. mobile and password feed the login call in onResume, and
		// nickname feeds initData.
		uid = (String) sharedPreferencesUtil.get("uid", "");
		password = (String) sharedPreferencesUtil.get("password", "");
		nickname = (String) sharedPreferencesUtil.get("nickname", "");
		mobile = (String) sharedPreferencesUtil.get("mobile", "");
		initViewById();
		return view;
	}

	@Override
	protected void lazyLoad() {
	}

	@Override
	protected void initViewById() {
		tv_profile_username = (TextView) view
				.findViewById(R.id.tv_profile_username);
		tv_cash_number = (TextView) view.findViewById(R.id.tv_cash_number);
		tv_pick_number = (TextView) view.findViewById(R.id.tv_pick_number);
		iv_personal_icon = (ImageView) view
				.findViewById(R.id.iv_personal_icon);

		tv_withdraw_cash = (LinearLayout) view
				.findViewById(R.id.tv_withdraw_cash);
		lly_pwd_change = (LinearLayout) view.findViewById(R.id.lly_pwd_change);
		lly_realname_validate = (LinearLayout) view
				.findViewById(R.id.lly_realname_validate);
		lly_pos_system = (LinearLayout) view.findViewById(R.id.lly_pos_system);
		lly_pay_account = (LinearLayout) view
				.findViewById(R.id.lly_pay_account);
		lly_asset_hub = (LinearLayout) view.findViewById(R.id.lly_asset_hub);

		// Every clickable row uses this fragment as its listener, and onClick tells them apart by
		// view id.
		iv_personal_icon.setOnClickListener(this);
		tv_withdraw_cash.setOnClickListener(this);
		lly_pwd_change.setOnClickListener(this);
		lly_realname_validate.setOnClickListener(this);
		lly_pos_system.setOnClickListener(this);
		lly_pay_account.setOnClickListener(this);
		lly_asset_hub.setOnClickListener(this);
		// Distribution goods list
		ll_distribution = (LinearLayout) view
				.findViewById(R.id.distribution_list_ll);
		ll_distribution.setOnClickListener(this);
		ll_distributor = (LinearLayout) view.findViewById(R.id.my_distributor_ll);
		ll_distributor.setOnClickListener(this);
		ll_fans = (LinearLayout) view.findViewById(R.id.my_fans_ll);
		ll_fans.setOnClickListener(this);
	}

	@Override
	protected void initTitle() {
	}

	private void initData() {
		// An empty nickname shows a placeholder. The literal string "null" shows blank text, and
		// any other value is shown as is.
		if (TextUtils.isEmpty(nickname)) {
			tv_profile_username.setText("未设置昵称");
		} else {
			if (nickname.equals("null")) {
			
				tv_profile_username.setText("");
			} else {
				tv_profile_username.setText(nickname);
			}
		}
		// Balances are shown only when cached; otherwise the layout's text stays until handler
		// sets one.
		if (!sharedPreferencesUtil.get("allbalance", "").equals("")) {
			tv_cash_number.setText((String) sharedPreferencesUtil.get(
					"allbalance", ""));
		}
		if (!sharedPreferencesUtil.get("balance", "").equals("")) {
			tv_pick_number.setText((String) sharedPreferencesUtil.get(
					"balance", ""));
		}
		// A non-empty icon value is a path, appended to a fixed host prefix and loaded into the
		// avatar. Otherwise the default image is set directly.
		if (sharedPreferencesUtil.get("icon", "") != null
				&& !sharedPreferencesUtil.get("icon", "").equals("")) {
			imageLoader.displayImage("http://www.store.example/"
					+ sharedPreferencesUtil.get("icon", ""),
					iv_personal_icon);
		} else {
			iv_personal_icon.setImageResource(R.drawable.ic_default);
		}

	}

	@Override
	public void onClick(View v) {
		Intent intantPwd;
		Intent intantValidate;
		// Each case opens one screen. startActivity with a class, and optionally a bundle, is an
		// overload from BaseFragment, since Fragment itself only takes an Intent.
		switch (v.getId()) {

		case R.id.tv_withdraw_cash:

			WithdrawCashActivity.StartToWithdrawCashActivity(mContext);
			break;
		case R.id.iv_personal_icon:

			startActivity(BasicDataActivity.class);
			break;

		case R.id.lly_pay_account:
			startActivity(AccountActivity.class);
			break;

		case R.id.lly_pwd_change:
			intantPwd = new Intent(mContext, NewPwdActivity.class);
			intantPwd.putExtra("pwdChange", 2);
			startActivity(intantPwd);
			break;

		case R.id.lly_realname_validate:
			intantValidate = new Intent(mContext, PhoneBindingActivity.class);
			startActivity(intantValidate);
			break;

		case R.id.lly_asset_hub:
			intantValidate = new Intent(mContext, MyPromotionActivity.class);
			startActivity(intantValidate);
			break;

		case R.id.lly_pos_system:
			PosSystemActivity.StartToPosSystemActivity(mContext);
			break;
			
		case R.id.distribution_list_ll:
			startActivity(DistriGoodListActivity.class);
			break;
			
		case R.id.my_distributor_ll:
			startActivity(DistributorActivity.class);
			break;
			
		case R.id.my_fans_ll:
			Bundle bundle = new Bundle();
			// The fans list opens as a web page; only its relative path is passed, under the key
			// linkUrl.
			bundle.putString("linkUrl", "seller/index.php?controller=members&action=fans_list");
			startActivity(WebViewActivity.class, bundle);
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Bound to the looper of the thread that creates the fragment. The dialog is closed before
	 * what is checked, so any reply closes it, but only what 0 updates the screen.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closerogressDialog();
			switch (msg.what) {
			case 0:
				Bundle bundle = msg.getData();
				// Non-empty balances are shown and cached. Empty or missing ones show 0 and leave
				// the cache unchanged, so the next initData still shows the last value received.
				if (!TextUtils.isEmpty(bundle.getString("allbalance"))) {
					sharedPreferencesUtil.put("allbalance",
							bundle.getString("allbalance"));
					tv_cash_number.setText(bundle.getString("allbalance"));
				} else {
					tv_cash_number.setText("0");
				}

				if (!TextUtils.isEmpty(bundle.getString("balance"))) {
					sharedPreferencesUtil.put("balance",
							bundle.getString("balance"));
					tv_pick_number.setText(bundle.getString("balance"));
				} else {
					tv_pick_number.setText("0");
				}

				// The nickname is shown but not cached, so initData keeps using the stored one.
				if (!TextUtils.isEmpty(bundle.getString("nickname"))) {
					tv_profile_username.setText(bundle.getString("nickname"));

				}
			}
		}
	};

	private void showProgressDialog() {
		// Created on first use and reused on later resumes; touching outside it cancels it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("正在处理，请稍后···");
			progressDialog.setCanceledOnTouchOutside(true);
		}
		progressDialog.show();
	}

	private void closerogressDialog() {
		// Does nothing when the dialog was never created, for example if a reply arrives before
		// showProgressDialog has run.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog.cancel();
		}
	}
}
