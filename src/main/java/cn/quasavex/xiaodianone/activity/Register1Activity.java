/*
 * Collects a phone number, an SMS verification code, an optional inviter phone number and a
 * password, checks them locally, and submits them as a RegisterInfo through
 * HttpRequestManager.register. On what 0, reHandler opens LoginActivity and closes this screen.
 * The code button starts a 60-second TimeCount and posts the phone number; the reply is parsed on
 * a background thread and passed to handler, which stores the returned code in info. Registration
 * only passes when the typed code equals info and the phone field still equals codeTel. A separate
 * avatar path runs camera or gallery, then system crop, then saves the bitmap to file and uploads
 * it, and uploadPicHandler keeps the returned path in uploadPicPath for the next submit.
 */
package cn.quasavex.xiaodianone.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.controller.HttpRequestManager;
import cn.quasavex.xiaodianone.model.RegisterInfo;
import cn.quasavex.xiaodianone.util.BitmapSizeChange;
import cn.quasavex.xiaodianone.util.MatchUtils;
import cn.quasavex.xiaodianone.view.CircleImageView;
import cn.quasavex.xiaodianone.view.MyDialogView;

import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.util.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NewApi lint checks are silenced for the whole class, which covers the View.setBackground calls
 * in onClick.
 */
@SuppressLint({"ResourceAsColor", "NewApi"})
public class Register1Activity extends BaseActivity implements View.OnClickListener {

	private EditText phoneNumber;
	private EditText securityCode;
	private EditText inviterNumber;
	private EditText psw;
	private Button btn_register1_security;
	private ImageView backToBefore;
	private Button register;
	// Created in initUI, started on each code request, and cancelled either by handler when the
	// request fails or in onDestroy.
	private TimeCount time;
	// Static handle to the live instance; it is set in onCreate and reset to null in onDestroy so
	// it does not outlive the activity.
	public static Register1Activity register1Activity;
	private Toolbar toolbar;

	public Menu mMenu;
	// 店铺类别的AutoCompleteTextView和适配器
	public MenuItem moreItem;
	private ProgressDialog progressDialog;
	private ArrayAdapter<String> shop_class_adapter;
	private AutoCompleteTextView act_register_shop_class;

	// 个人用户头像的修改
	private CircleImageView iv_register1_icon;

	private TextView tv_change_personal_icon;
	private EditText nickname;// 昵称

	private LinearLayout ll_rb_male;// male
	private LinearLayout ll_rb_famale;
	private RadioButton rb_male;// male
	private RadioButton rb_female;
	private MyDialogView dialog;
	// Being static, this flag keeps its value across instances of this activity within the same
	// process; it is set true only after a crop result arrives.
	private static boolean isChangePic = false;// 判断用户是否选择头像
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	// Receives the full-size camera photo through EXTRA_OUTPUT; the name is fixed when the
	// activity object is constructed.
	private File tempFile = new File(Environment.getExternalStorageDirectory(),
			getPhotoFileName());
	// Receives the cropped bitmap written by SavePicInLocal; uploadPicToServer reads it back from
	// this path.
	private File file = new File(Environment.getExternalStorageDirectory(),
			getPhotoFileName());
	private BitmapSizeChange bitmapChange;

	// info holds the last code returned by the server, and codeTel holds the number it was
	// requested for; onClick compares both, so a code obtained for one number cannot register
	// another.
	String info = "";
	String codeTel = "";
	private TextView tv_left_topic;

	public RegisterInfo rInfo;// 定义 注册页面1的Bean对象

	private LinearLayout lly_register1_phone;
	private LinearLayout lly_register1_security_code;
	private LinearLayout lly_register1_inviter_number;
	private LinearLayout lly_register1_psw;
	private LinearLayout lly_register1_sex;
	private LinearLayout lly_register1_nickname;
	private EditText editText;
	private ImageView iv_back_to_before;
	private FrameLayout fl_back_to_before;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register1);
		AppActivityManager.getInstance().addActivity(this);
		register1Activity = this;
		// The bean is filled only when every check in onClick passes.
		rInfo = new RegisterInfo();// 初始化 注册页面1的Bean对象
		Toolbar toolbar = (Toolbar) findViewById(R.id.tb_register1_toolbar);
		// 将ActionBar的样式设置成toolbar
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		TextView register = (TextView) findViewById(R.id.tv_register1);
		register.setVisibility(View.VISIBLE);
		register.setText("注册");
		// initUI looks views up with findViewById, so it has to run after setContentView.
		initUI();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 统计时长
		MobclickAgent.onPageStart(TAG);

		// The page start/end pair here and in onPause measures the time spent on this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 统计时长
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void initViewById() {

	}

	@Override
	protected void initTitle() {

	}

	/*******************************
	 * InitUI
	 * 
	 ****************************************************************************/
	public void initUI() {
		lly_register1_phone = (LinearLayout) findViewById(R.id.lly_register1_phone);
		lly_register1_security_code = (LinearLayout) findViewById(R.id.lly_register1_security_code);
		lly_register1_inviter_number = (LinearLayout) findViewById(R.id.lly_register1_inviter_number);
		lly_register1_psw = (LinearLayout) findViewById(R.id.lly_register1_psw);
		phoneNumber = (EditText) findViewById(R.id.et_register1_phoneNumber);// 电话号码
		securityCode = (EditText) findViewById(R.id.ed_register1_securityCode);// 验证码
		inviterNumber = (EditText) findViewById(R.id.et_register1_inviterNumber);// 邀请人电话
		psw = (EditText) findViewById(R.id.et_register1_psw);// 密码
		backToBefore = (ImageView) findViewById(R.id.iv_back_to_before);// 返回键
		register = (Button) findViewById(R.id.btn_register1);// 注册
		btn_register1_security = (Button) findViewById(R.id.btn_register1_security);// 获取验证码
		fl_back_to_before = (FrameLayout) findViewById(R.id.fl_back_to_before);
		fl_back_to_before.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Register1Activity.this.finish();
			}
		});
		register.setOnClickListener(this);
		// 创建CountDownTimer对象
		time = new TimeCount(60000, 1000);
		btn_register1_security.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks stop at the first failure: empty first, then format. The final
				// else-if is always true once the first two have failed.
				if (phoneNumber.getText().toString().equals("")) {
					ToastUtils.showMessage("请填写手机号码！");
					getFocus(phoneNumber);
				} else if (!MatchUtils.isMobileNum(phoneNumber.getText()
						.toString())) {
					ToastUtils.showMessage("手机号码格式不正确！");
					getFocus(phoneNumber);
				} else if (!phoneNumber.getText().toString().equals("")) {
					// info is cleared before the new request, so a code received earlier cannot
					// pass while the new one is pending; codeTel records the number this request
					// is for.
					info = "";
					codeTel = phoneNumber.getText().toString();
					// The timer starts before the request is sent; if the request fails, handler
					// cancels it and restores the button.
					time.start();
					getSecurityCode(handler, phoneNumber.getText().toString());
				}
			}
		});
	}

	// Fills the shop-category dropdown with three fixed entries. A threshold of 1 filters after
	// one typed character.
	private void initData() {
		String[] na = { "服装业", "食品业", "其他" };
		shop_class_adapter = new ArrayAdapter<String>(this,
				R.layout.item_dropdown_line, na);
		act_register_shop_class.setAdapter(shop_class_adapter);
		act_register_shop_class.setThreshold(1);
		act_register_shop_class.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				String name = act_register_shop_class.getText().toString()
						.trim();
				// Touching an empty field opens the full list. Returning false lets normal touch
				// handling, such as focus and cursor placement, continue.
				if (TextUtils.isEmpty(name)) {
					act_register_shop_class.showDropDown();
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The checks run in order and stop at the first failure, which focuses that field and
		// shows a toast. Example: a valid phone with typed code 1234 while info holds 5678 stops
		// at the code mismatch branch.
		case R.id.btn_register1: {
			if (phoneNumber.getText().toString().equals("")) {
				getFocus(phoneNumber);
				ToastUtils.showMessage("请填写手机号码！");
			} else if (!MatchUtils
					.isMobileNum(phoneNumber.getText().toString())) {
				getFocus(phoneNumber);
				ToastUtils.showMessage("手机号码格式不正确！");
			} else if (securityCode.getText().toString().equals("")) {
				getFocus(securityCode);
				ToastUtils.showMessage("请填写验证码！");
			} else if (!securityCode.getText().toString().equals(info)
					|| !phoneNumber.getText().toString().equals(codeTel)) {
				getFocus(securityCode);
				ToastUtils.showMessage("验证码不正确！");
			} else if (!inviterNumber.getText().toString().equals("")
					&& !MatchUtils.isMobileNum(inviterNumber.getText()
							.toString())) {
				getFocus(inviterNumber);
				ToastUtils.showMessage("邀请人手机号码格式不正确");
			} else if (psw.getText().toString().equals("")) {
				getFocus(psw);
				ToastUtils.showMessage("请填写密码！");
			} else if (psw.getText().toString().length() < 6) {
				getFocus(psw);
				ToastUtils.showMessage("密码不能小于6位！");
			} else if (MatchUtils.isNumber(psw.getText().toString())) {
				getFocus(psw);
				ToastUtils.showMessage("密码不能为纯数字！");
			} else {
				rInfo.setCellPhone(phoneNumber.getText().toString().toString());
				rInfo.setInviterNumber(inviterNumber.getText().toString());
				rInfo.setPwd(psw.getText().toString());
				// A picture path is attached only when a crop happened and the upload has already
				// returned a path; otherwise RegisterInfo carries none.
				if (isChangePic && !TextUtils.isEmpty(uploadPicPath)) {
					rInfo.setPicPath(uploadPicPath);
				}
				// 清除输入框所在行的背景
				lly_register1_phone.setBackground(null);
				lly_register1_security_code.setBackground(null);
				lly_register1_psw.setBackground(null);

				// The result arrives later on reHandler, which closes the progress dialog shown on
				// the next line.
				HttpRequestManager.register(reHandler, rInfo);// 调用注册的接口
				showProgressDialog();

			}
			// 输入情况下，键入背景色改变(手机号)
			if (!phoneNumber.getText().toString().equals("")) {
				lly_register1_phone.setBackground(null);
				phoneNumber.setHintTextColor(getResources().getColor(
						R.color.word_basic3));
			}
			// 输入情况下，键入背景色改变(验证码)
			if (securityCode.getText().toString().equals(info)) {
				lly_register1_security_code.setBackground(null);
				securityCode.setHintTextColor(getResources().getColor(
						R.color.word_basic3));
			}
			// 输入情况下，键入背景色改变(密码)
			if (!psw.getText().toString().equals("")) {
				lly_register1_psw.setBackground(null);
				psw.setHintTextColor(getResources().getColor(
						R.color.word_basic3));
			}
		}
			break;
		default:
			break;
		}

	}

	// The field is made focusable in both modes first, so requestFocus can move focus to it.
	private void getFocus(EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		editText.findFocus();
	}

	@Override
	protected void onDestroy() {
		register1Activity = null;
		// Cancelling stops further onTick calls from touching the button after the activity is
		// gone.
		time.cancel();
		super.onDestroy();
	}

	// Shows a three-button dialog. The camera path writes the photo to tempFile, and the gallery
	// path returns a content Uri; both end in startPhotoZoom through onActivityResult.
	private void IconSelect() {
		dialog = new MyDialogView(this);
		dialog.showDialog(R.layout.dialog_icon_choice);
		Button cancel = (Button) dialog
				.findViewById(R.id.btn_cancel_pic_choice);
		Button camera = (Button) dialog.findViewById(R.id.btn_take_photo);
		Button album = (Button) dialog.findViewById(R.id.btn_pick_photo);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// 指定调用相机拍照后照片的储存路径
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(tempFile));
				startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
				dialog.dismiss();
			}
		});
		album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 此处跳转的是android系统的照片做查看，可以设置后自定义
				Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
				intent1.addCategory(Intent.CATEGORY_OPENABLE);
				intent1.setType("image/*");
				startActivityForResult(intent1, PHOTO_REQUEST_GALLERY);
				dialog.dismiss();
			}
		});
	}

	// The quoted 'IMG' is a literal, so the name is IMG_ followed by the date and the time to the
	// second, then .jpg.
	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request codes chain the steps: a camera or gallery result starts the crop, and the
		// crop result (PHOTO_REQUEST_CUT) yields the final bitmap.
		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:
			// The camera returns no data because EXTRA_OUTPUT was set, so the photo is read back
			// from tempFile.
			startPhotoZoom(Uri.fromFile(tempFile));
			break;
		case PHOTO_REQUEST_GALLERY:
			if (data != null)
				// 拿到图片并进行剪边
				startPhotoZoom(data.getData());
			break;
		case PHOTO_REQUEST_CUT:
			if (data != null) {
				// Because startPhotoZoom sets return-data, the cropped bitmap comes back in the
				// "data" extra.
				Bitmap cameraBitmap = (Bitmap) data.getExtras().get("data");
				iv_register1_icon.setImageBitmap(cameraBitmap);
				// 将图片文件存入本地
				SavePicInLocal(cameraBitmap);
				uploadPicToServer(file.toString());
				isChangePic = true;

			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	// Set only by uploadPicHandler after a successful upload; onClick reads it when building
	// RegisterInfo.
	String uploadPicPath;

	// 发送消息到服务器，请求成功后 返回 图片路径
	private void uploadPicToServer(String filePath) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		File file = new File(filePath);
		params.addBodyParameter("pic", file);
		httpUtils.send(
				HttpRequest.HttpMethod.POST,
				"http://www.shop-api.example/api1/Public/demo/?service=User.uploadData", // 发送请求和地址
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// code 0 成功，1 失败；info 返回的路径
						Message message = uploadPicHandler.obtainMessage();
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// Stays 100 when data.code is null, which falls to the default branch
							// and sends no message.
							int status = 100;
							if (!jsonObject.getJSONObject("data")
									.isNull("code")) {
								status = jsonObject.getJSONObject("data")
										.getInt("code");
							}

							switch (status) {
							case 0: // 成功
								String info = jsonObject.getJSONObject("data")
										.getString("info"); // 返回的图片路径
								message.what = 0;
								message.obj = info;
								uploadPicHandler.sendMessage(message);
								break;
							case 1: // 上传图片失败
								message.what = 1;
								uploadPicHandler.sendMessage(message);
								break;
							default:
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A reply that cannot be parsed is sent as what 100, which
							// uploadPicHandler treats as a failed upload.
							message.what = 100;
							uploadPicHandler.sendMessage(message);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	// 调用系统裁剪图片
	private void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a 1:1 selection scaled to 300×300 pixels, returned
		// directly as a bitmap.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪切的图片(imageView)的宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// 若为false则表示不返回数据
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	// 将图片保存至本地
	private void SavePicInLocal(Bitmap bitmap) {
		FileOutputStream fileOutputStream = null;
		BufferedOutputStream bufferedOutputStream = null;
		ByteArrayOutputStream byteArrayOutputStream = null;
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100,
					byteArrayOutputStream);
			byte[] byteArray = byteArrayOutputStream.toByteArray();
			fileOutputStream = new FileOutputStream(file);
			bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
			bufferedOutputStream.write(byteArray);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (byteArrayOutputStream != null) {
				try {
					byteArrayOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (bufferedOutputStream != null) {
				try {
					// Closing the buffered stream flushes the written bytes to the file; until
					// then they may still sit in the buffer.
					bufferedOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// One dialog is created lazily and reused on later calls.
	public void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在处理，请稍后···");
			progressDialog.setCanceledOnTouchOutside(true);
		}
		progressDialog.show();
	}

	public void closerogressDialog() {
		if (null != progressDialog) {
			progressDialog.dismiss();
			progressDialog.cancel();
		}
	}

	/*****************************************************************************
	 * 获取验证码
	 * 
	 ****************************************************************************/
	public void getSecurityCode(final Handler handler, String phoneNumber) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("tell", phoneNumber);
		httpUtils.send(
				HttpRequest.HttpMethod.POST,
				"http://www.shop-api.example/api1/Public/demo/?service=User.sellerSms1",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(final ResponseInfo<String> responseInfo) {
						new Thread() {
							@Override
							public void run() {
								Message message = new Message();
								try {
									JSONObject js = new JSONObject(
											responseInfo.result);
									// Stays 100 when data.code is null, so that reply goes to the
									// default branch and is reported as an error with the server's
									// msg.
									int code = 100;
									if (!js.getJSONObject("data").isNull("code")) {
										code = js.getJSONObject("data").getInt(
												"code");
									}
									switch (code) {
									case 0: {
										Bundle data = new Bundle();
										// The bundle holds the code under "info" and the server
										// message under "msg"; handler reads "info" as the
										// expected code.
										data = parseSecurityCodeJSONObjectSucceed(js
												.toString());
										message.what = 0;
										message.setData(data);
										if (handler != null) {
											handler.sendMessage(message);
										} else {
											Log.e("http", "成功,依赖的上下文handler已经死亡");
										}
										break;
									}
									default: {
										message.what = 3;
										Bundle data = new Bundle();
										String msg = js.getJSONObject("data")
												.getString("msg");
										data.putString("msg", msg);
										message.setData(data);
										if (handler != null) {

											handler.sendMessage(message);
										} else {
											Log.e("http", "成功,依赖的上下文handler已经死亡");
										}
										break;
									}

									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}.start();

					}

					// 请求结果不成功，包括失败，异常等
					@Override
					public void onFailure(HttpException error, String msg) {
						// Transport failures become the same what 3 message, with a fixed retry
						// text, so the timer is reset as well.
						LogUtils.e("这次的请求 响应异常:" + "error---" + error + " || "
								+ "msg---" + msg);
						if (handler != null) {
							Message message = handler.obtainMessage(3);
							Bundle data = new Bundle();
							data.putString("msg", "获取验证码失败，请重试！");
							message.setData(data);
							handler.sendMessage(message);
						}
					}
				});
	}

	/*****************************************************************************
	 * 对获取验证码请求的 JSONObject 进行解析并获取我们想要的数据<br>
	 * 
	 * @param str
	 *            json字符串
	 * @return Bundle中已经打包好的验证码信息，解析失败时为null
	 ****************************************************************************/
	public Bundle parseSecurityCodeJSONObjectSucceed(String str) {
		Bundle b = null;
		try {
			JSONObject obj = new JSONObject(str);
			JSONObject data = obj.getJSONObject("data");
			String info = data.getString("info");
			String msg = data.getString("msg");
			b = new Bundle();
			b.putString("info", info);
			b.putString("msg", msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;

	}

	/**** 60秒倒计时功能 **********/
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Re-applied on each tick so the button stays unclickable for the whole countdown.
			btn_register1_security.setClickable(false);
			// Integer division gives whole seconds, e.g. 45000 ms remaining shows "45".
			btn_register1_security.setText(millisUntilFinished / 1000 + "");
		}

		@Override
		public void onFinish() {
			btn_register1_security.setText("获取验证码");
			btn_register1_security.setClickable(true);
		}
	}

	/*****************************************************************************
	 * 获取验证码结果的handler：成功时保存验证码，失败时提示并结束倒计时
	 * 
	 ****************************************************************************/
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			switch (msg.what) {
			case 0: {
				// This value becomes the code that onClick compares with the typed security code.
				info = b.getString("info");
				String msg2 = b.getString("msg");
				break;
			}
			case 3:
				ToastUtils.showMessage(b.getString("msg"));
				time.cancel();
				// cancel() does not call onFinish, so it is called directly to restore the button
				// label and make it clickable again.
				time.onFinish();
				break;
			}
		}
	};
	/**
	 * 注册页面1的handler
	 */
	private Handler reHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog exists by now because onClick shows it right after sending the register
			// request.
			if (progressDialog.isShowing()) {
				closerogressDialog();
			}
			Bundle b = msg.getData();
			String str = b.getString("info");
			String msg2 = b.getString("msg");
			// 0 means registered, so the login screen is opened and this one finishes. 1 and other
			// codes toast the server's msg, and 100 is ignored without a toast.
			switch (msg.what) {
			case 0:
				// 注册成功后,就跳转到登录
				Intent intent = new Intent(Register1Activity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			case 1:
				ToastUtils.showMessage(msg2);
				break;
			case 100:
				break;
			default:
				ToastUtils.showMessage(b.getString("msg"));
				break;
			}
		}
	};

	private Handler uploadPicHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closerogressDialog();
			// Only what 0 keeps a path. Every other value resets the avatar to the default image
			// and asks the user to pick again.
			switch (msg.what) {
			case 0: // status=0 上传成功，成功后的路径
				uploadPicPath = (String) msg.obj;
				break;
			case 1: // status=1 上传失败
				iv_register1_icon.setImageResource(R.drawable.ic_default);
				ToastUtils.showMessage("选择图片失败，请重新选择！");
				break;
			default:
				iv_register1_icon.setImageResource(R.drawable.ic_default);
				ToastUtils.showMessage("选择图片失败，请重新选择！");
				break;
			}
		}
	};

}
