/*
 * Lets a seller view and change the stock threshold for inventory warnings. onCreate resolves the
 * seller id, wires the back and save clicks, and enables save only while the input is non-empty.
 * It then loads the current threshold from the server into the input. Saving checks that the text
 * is a non-negative integer and posts it. The server's result code then goes to completeHandler,
 * which shows a success or failure toast on the main thread. Page start and end are reported to
 * the analytics SDK in onResume and onPause.
 */
package com.mitevel.xiaodian.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.dialog.MaterialDialog;
import com.mitevel.xiaodian.util.JsonUtils;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;
import com.mitevel.xiaodian.util.StringUtils;
import com.mitevel.xiaodian.util.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KuCunAlertActivity extends BaseActivity implements View.OnClickListener {
	private FrameLayout fl_back_to_before;
	private TextView tv_commodity_management;
	private EditText et_set_num;
	private Button btn_save_num;

	private SharedPreferencesUtils sharePreUtils;
	/**
	 * Seller id, resolved with the same fallback: the stored shop id first, then "seller_id".
	 */
	private String u_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ku_cun_alert);
		AppActivityManager.getInstance().addActivity(this);
		fl_back_to_before = (FrameLayout) findViewById(R.id.fl_back_to_before);
		tv_commodity_management = (TextView) findViewById(R.id.tv_commodity_management);
		et_set_num = (EditText) findViewById(R.id.et_set_num);
		btn_save_num = (Button) findViewById(R.id.btn_save_num);

		tv_commodity_management.setText("库存预警设置");

		sharePreUtils = new SharedPreferencesUtils(KuCunAlertActivity.this);
		u_id = sharePreUtils.getShopId();
		if(StringUtils.isEmpty(u_id)) {
			u_id = (String) sharePreUtils.get("seller_id", "");
		}
		fl_back_to_before.setOnClickListener(this);
		btn_save_num.setOnClickListener(this);
		et_set_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence str, int start, int before, int count) {
				// A length of 0 disables save. For example, deleting the last digit turns the
				// button off, so an empty field can't be submitted from it.
				int num = et_set_num.getText().toString().length();
				if (num > 0) {
					btn_save_num.setEnabled(true);
				} else {
					btn_save_num.setEnabled(false);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence str, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});

		// The fetch runs after the watcher is attached, so the setText from the reply triggers the
		// watcher and enables save.
		getStorageAlarmNum();
		// 跳转过来直接获得上次设置的数量值

	}

	@Override
	protected void initViewById() {
	}

	@Override
	protected void initTitle() {
	}

	/**
	 * 获得库存预警的值
	 */
	private void getStorageAlarmNum() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("seller_id", u_id);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.store.example/webapi/index.php?controller=Storage_alarm&action=getstorage", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						// Only code 0 is used. The first element of the "info" array holds
						// store_storage_alarm as a string, which replaces the input text. JSON
						// errors are swallowed and leave the field unchanged, and a request
						// failure also does nothing.
						int code = JsonUtils.getCode(result);
						if(code == 0) {
							JSONArray jsonArray;
							try {
								jsonArray = JsonUtils.getJSONArray(result, "info");
								String num =  (String) jsonArray.getJSONObject(0).get("store_storage_alarm");
								et_set_num.setText(num);
							} catch (JSONException e) {
							}
						}
						
					}

					@Override
					public void onFailure(HttpException e, String msg) {
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_back_to_before:
			finish();
			break;
		case R.id.btn_save_num:
			String s = et_set_num.getText().toString();
			if ("".equals(s)) {
				Toast.makeText(KuCunAlertActivity.this, "请输入数值", Toast.LENGTH_SHORT).show();
			} else {
				try {
					// parseInt accepts a leading minus, so "-5" reaches the negative-number
					// dialog. Text such as "abc", or a value beyond int range such as
					// "99999999999", throws and shows the enter-a-number toast instead.
					int n = Integer.parseInt(s);
					// 输入的数字为负数时
					if (n < 0) {
						MaterialDialog mMaterialDialog = new MaterialDialog(KuCunAlertActivity.this);
						mMaterialDialog.setTitle("提示消息");
						mMaterialDialog.setMessage("预警数量不能为负数");
						mMaterialDialog.setVisiblePositiveButton(true);
						mMaterialDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								dialogInterface.dismiss();
							}
						});
						mMaterialDialog.setVisibleNegativeButton(false);
						mMaterialDialog.show();
					} else {
						// The parsed n is only used for the sign check. The request re-reads the
						// raw field text, so "007" is posted as typed.
						commitToServive();
					}
				} catch (Exception e) {
					Toast.makeText(KuCunAlertActivity.this, "请输入数值", Toast.LENGTH_SHORT).show();
				}

			}
			break;
		}
	}

	/**
	 * 设置库存预警数量，点击保存之后调用
	 */
	private void commitToServive() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("seller_id", u_id);
		String store_storage_alarm = et_set_num.getText().toString();
		params.addBodyParameter("store_storage_alarm", store_storage_alarm);

		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.store.example/webapi/index.php?controller=Storage_alarm&action=addstorage", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							JSONObject resultObj = new JSONObject(result);
							// Code 0 signals success and code 1 signals failure; other codes send
							// no message. A reply that is not JSON or lacks "code" is treated as a
							// failure.
							int resCode = resultObj.getInt("code");
							switch (resCode) {
							case 0:
								Message message = completeHandler.obtainMessage();
								message.what = 0;
								completeHandler.sendMessage(message);
								break;
							case 1:
								Message message1 = completeHandler.obtainMessage();
								message1.what = 1;
								completeHandler.sendMessage(message1);
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							completeHandler.sendEmptyMessage(1);
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						// A network failure shows its toast directly instead of going through
						// completeHandler.
						ToastUtils.showMessage("网络异常！，请检查网络");
					}
				});
	}

	/**
	 * The handler is created with the activity on the main thread, so its messages and toasts run
	 * on the UI thread even though the HTTP callback posts them.
	 */
	private Handler completeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(KuCunAlertActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(KuCunAlertActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending save messages are dropped so no toast appears after the activity is destroyed.
		completeHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// TAG comes from BaseActivity and names this page in the analytics reports.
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
