/*
 * Third registration step: it collects a user name, a password and its confirmation, checks them
 * one at a time, and writes them into the shared static RegisterInfo. It then sends the
 * registration request on a background thread. The caller must open the screen through
 * StartToRegister3Activity, which stores the RegisterInfo from earlier steps before the activity
 * starts. The worker thread reports back through mhandler, which closes the progress dialog and
 * picks a response by the message's what code. A static reference to the live instance is set in
 * onCreate and cleared in onDestroy.
 */
package cn.quasavex.xiaodianone.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.controller.HttpRequestManager;
import cn.quasavex.xiaodianone.model.RegisterInfo;
import cn.quasavex.xiaodianone.util.BitmapSizeChange;
import cn.quasavex.xiaodianone.util.ConfirmCodeUtil;
import cn.quasavex.xiaodianone.util.MD5Util;
import cn.quasavex.xiaodianone.view.MyDialogView;
import cn.quasavex.xiaodianone.view.StartDialogView;

import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

@SuppressLint({"ResourceAsColor", "NewApi"})
@SuppressWarnings("deprecation")
public class Register3Activity extends BaseActivity implements View.OnClickListener {
	// 创建handler
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			closerogressDialog();
			// Code 0 shows the "registration done" dialog, but only when the "info" string is
			// non-empty. Code 100 shows a fixed toast, and any other code shows the bundle's "msg"
			// text as a toast.
			switch (msg.what) {
			case 0:
				if (b.getString("info") != null
						&& !b.getString("info").equals("")) {
					closerogressDialog();
					StartDialogView.startDialogRegisterDone(Register3Activity.this);
				}
				break;
			case 100:
				Toast.makeText(Register3Activity.this, "无反馈", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				Toast.makeText(Register3Activity.this, b.getString("msg"),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	private Button btn_register3_go_before, btn_register3_go_done;
	private LinearLayout lly_register3_user_name, lly_register3_pwd,
			lly_register3_pwd_again;
	private TextView tv_dialog_content,
			tv_dialog_sure,tv_left_topic;
	private EditText et_register3_user_name, et_register3_pwd,
			et_register3_pwd_again;
	// Static, so it outlives any single instance and is shared with the launching screen; onClick
	// fills in the last three fields before sending.
	private static RegisterInfo rInfo3;
	private Toolbar toolbar;
	private ImageView iv_back_to_before;
	private FrameLayout fl_back_to_before;
	private BitmapSizeChange bitmapChange;
	// Non-null only between onCreate and onDestroy of a live instance.
	public static Register3Activity register3Activity;
	private MyDialogView dialog;
	public Menu mMenu;
	public MenuItem moreItem;
	private HttpRequestManager http;
	private ProgressDialog progressDialog;

	// The RegisterInfo travels through the static field rather than the Intent, which carries no
	// extras, so it must be set before startActivity.
	public static void StartToRegister3Activity(Context mcontext,
			RegisterInfo registerInfo3) {
		Intent mIntent = new Intent(mcontext, Register3Activity.class);
		rInfo3 = registerInfo3;
		mcontext.startActivity(mIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.activity_register3,
				null);
		setContentView(view);
		AppActivityManager.getInstance().addActivity(this);
		register3Activity = this;
		// Runs before the toolbar is attached, so the overflow button is already forced on when
		// the action bar builds its menu.
		setOverflowShowingAlways();
		// 初始化Ui
		initUI(view);
		initToolbar();// 初始化toolbar
		// 初始化事件
		initEvent();
		// 初始化data
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}

	@Override
	protected void initViewById() {

	}

	@Override
	protected void initTitle() {

	}

	// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, so a 100x100 image takes 20,000
	// bytes rather than 40,000. The finally block closes the stream even if decoding throws.
	public Bitmap readBitMap(int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void initToolbar() {
		// 初始化图片尺寸工具
		bitmapChange = new BitmapSizeChange();
		toolbar = (Toolbar) findViewById(R.id.tb_register3_toolbar);
		iv_back_to_before = (ImageView) findViewById(R.id.iv_back_to_before);
		fl_back_to_before = (FrameLayout) findViewById(R.id.fl_back_to_before);
		// The default title is blanked before setSupportActionBar; the visible heading is the
		// separate TextView set below.
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		
		tv_left_topic=(TextView)findViewById(R.id.tv_register3);
		tv_left_topic.setVisibility(View.VISIBLE);
		tv_left_topic.setText("注册");
	}

	public void initUI(View mView) {
		btn_register3_go_before = (Button) mView
				.findViewById(R.id.btn_register3_go_before);
		btn_register3_go_done = (Button) mView
				.findViewById(R.id.btn_register3_go_done);

		lly_register3_user_name = (LinearLayout) mView
				.findViewById(R.id.lly_register3_user_name);
		lly_register3_pwd = (LinearLayout) mView
				.findViewById(R.id.lly_register3_pwd);
		lly_register3_pwd_again = (LinearLayout) mView
				.findViewById(R.id.lly_register3_pwd_again);

		et_register3_user_name = (EditText) mView
				.findViewById(R.id.et_register3_user_name);
		et_register3_pwd = (EditText) mView.findViewById(R.id.et_register3_pwd);
		et_register3_pwd_again = (EditText) mView
				.findViewById(R.id.et_register3_pwd_again);
	}

	private void initEvent() {
		btn_register3_go_before.setOnClickListener(this);
		btn_register3_go_done.setOnClickListener(this);
		// The frame around the back icon closes the screen, the same as the "previous" button.
		fl_back_to_before.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register3_go_before:
			finish();
			break;

		// The checks run in a fixed order: name empty, name format, password empty, password
		// format, confirmation empty, then match. Each failure marks only its own row red and
		// returns, so the user sees one problem at a time.
		case R.id.btn_register3_go_done://提交注册
			// 检查用户名是否合规
			if (et_register3_user_name.getText().toString().equals("")) {// 判断是否为空
				lly_register3_user_name
						.setBackground(getResources().getDrawable(
								R.drawable.bg_register_wrong_corner));
				et_register3_user_name.setHintTextColor(getResources().getColor(
						R.color.red));
				return;
			}
			if (!ConfirmCodeUtil.isUsernameAvailable(et_register3_user_name
					.getText().toString())) {
				// The invalid text is cleared so that the red error hint set below becomes visible
				// in the empty field.
				et_register3_user_name.setText("");
				lly_register3_user_name
						.setBackground(getResources().getDrawable(
								R.drawable.bg_register_wrong_corner));
				et_register3_user_name.setHint(R.string.tv_register_user_name_wrong);
				et_register3_user_name.setHintTextColor(getResources().getColor(
						R.color.red));
				return;
			}
			// 检查密码是否合规
			if (et_register3_pwd.getText().toString().equals("")) {
				// The name passed its checks by this point, so any earlier red background on its
				// row is reset.
				lly_register3_user_name.setBackground(null);
				lly_register3_pwd
						.setBackground(getResources().getDrawable(
								R.drawable.bg_register_wrong_corner));
				et_register3_pwd.setHintTextColor(getResources().getColor(
						R.color.red));
				return;
			}
			if (!ConfirmCodeUtil.isPasswordAvailable(et_register3_pwd.getText()
					.toString())) {
				et_register3_pwd.setText("");
				lly_register3_user_name.setBackground(null);
				lly_register3_pwd
						.setBackground(getResources().getDrawable(
								R.drawable.bg_register_wrong_corner));
				et_register3_pwd.setHint(R.string.tv_register_user_pwd_wrong);
				et_register3_pwd.setHintTextColor(getResources().getColor(
						R.color.red));
				return;
			}
			// 检查重复密码是否合规
			if (et_register3_pwd_again.getText().toString().equals("")) {
				lly_register3_pwd.setBackground(null);
				lly_register3_pwd_again
						.setBackground(getResources().getDrawable(
								R.drawable.bg_register_wrong_corner));
				et_register3_pwd_again.setHintTextColor(getResources()
						.getColor(R.color.red));
				return;
			}
			// For example, "abc123" against "abc124" fails here. The confirmation is cleared and
			// its hint changes to the mismatch message.
			if (!et_register3_pwd
					.getText()
					.toString()
					.equals(et_register3_pwd_again.getText().toString())) {
				et_register3_pwd_again.setText("");
				lly_register3_pwd.setBackground(null);
				lly_register3_pwd_again
						.setBackground(getResources().getDrawable(
								R.drawable.bg_register_wrong_corner));
				et_register3_pwd_again.setHint(R.string.tv_register_user_pwd_not_same);
				et_register3_pwd_again.setHintTextColor(getResources()
						.getColor(R.color.red));
				return;
			}
			// 都合规了,保存3页内容,并发起注册
			if (rInfo3 == null) {
				finish();
				return;
			}
			rInfo3.setUserName(et_register3_user_name.getText().toString());
			rInfo3.setPwd(et_register3_pwd.getText().toString());
			rInfo3.setPwdAgain(et_register3_pwd_again.getText().toString());
			sendRequestWithHttpURLConnection(rInfo3);
		default:
			break;
		}
	}
	/**
	 * 请求注册
	 * @param registerInfo
	 */
	public void sendRequestWithHttpURLConnection(final RegisterInfo registerInfo) {
		// The dialog is shown on the main thread before the worker starts. The handler closes it
		// when any message arrives.
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The request runs off the main thread, because Android forbids network access
				// there. mhandler is passed so the result can be posted back to the main thread.
				HttpRequestManager.register(mhandler, rInfo3);
			}
		}).start();
	}

	// 显示加载对话框
	private void showProgressDialog() {
		// The dialog is created once and reused on later submits. Touching outside dismisses it,
		// but the request thread keeps running.
		if (progressDialog == null) {

			progressDialog = new ProgressDialog(this);

			progressDialog.setMessage("正在提交注册·······");

			progressDialog.setCanceledOnTouchOutside(true);

		}

		progressDialog.show();
	}

	private void closerogressDialog() {
		if (progressDialog != null) {
			// Both calls close the dialog. If it was never created, nothing happens.
			progressDialog.dismiss();
			progressDialog.cancel();
		}
	}

	// 确保菜单的每个Item都能显示图标
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// This only applies to the action bar menu whose class is named MenuBuilder. It uses
		// reflection to make item icons visible. A missing method is only logged, while any other
		// reflection failure is rethrown unchecked.
		if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
			if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
				try {
					Method m = menu.getClass().getDeclaredMethod(
							"setOptionalIconsVisible", Boolean.TYPE);
					m.setAccessible(true);
					m.invoke(menu, true);
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
		return super.onMenuOpened(featureId, menu);
	}

	// 设置显示更多图标
	private void setOverflowShowingAlways() {
		// Reflection sets the static sHasPermanentMenuKey flag to false, so the overflow button
		// shows even on devices with a hardware menu key. Any failure is logged and ignored.
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			menuKeyField.setAccessible(true);
			menuKeyField.setBoolean(config, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(mMenu);
	}
	@Override
    protected void onDestroy() {
		// The static reference is cleared before super.onDestroy so it does not keep the destroyed
		// activity reachable.
		register3Activity = null;
        super.onDestroy();
    }
}
