/*
 * Drives a seller login screen: it fills the account fields from the "userInfo" preferences, may
 * log in by itself, and otherwise logs in when the button is pressed. A login runs
 * HttpRequestManager.login on a background thread with the MD5 of the password, and the reply
 * arrives on mhandler. That handler either shows a dialog or, on success (what 0), copies the
 * seller profile into SharedPreferencesUtils and PersonalInfo and sets the push alias and tags.
 * Success then calls getMessageInfo, whose reply on ghandler opens MainActivity and finishes this
 * screen. The remember and logout flags are static, so they outlive one instance and can be set
 * before onCreate reads them.
 */
package cn.quasavex.xiaodianone.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.controller.HttpRequestManager;
import cn.quasavex.xiaodianone.db.MessageInfoDBManager;
import cn.quasavex.xiaodianone.jpush.JPushMessageReceiver;
import cn.quasavex.xiaodianone.model.PersonalInfo;
import cn.quasavex.xiaodianone.model.User;
import cn.quasavex.xiaodianone.util.MD5Util;
import cn.quasavex.xiaodianone.view.StartDialogView;
import cn.jpush.android.api.JPushInterface;

import com.mitevel.xiaodian.activity.MainActivity;
import com.mitevel.xiaodian.activity.RegisterActivity;
import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;
import com.mitevel.xiaodian.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.Set;

@SuppressLint({ "SimpleDateFormat", "NewApi" })
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	// Static handle, set in onCreate and cleared in onDestroy; ghandler finishes the screen
	// through it.
	public static LoginActivity loginActivity;
	private static SharedPreferencesUtils sharedPreferencesUtil;
	
	private EditText et_login_username, et_login_password;
	private Button btn_login, btn_register;
	private ImageView iv_remember_pwd;
	private TextView tv_findBackPassWord;
	private View view;

	// Static, so the checkbox state carries across instances; onCreate overwrites it from the
	// "remember_pwd" preference.
	private static boolean isRemember = false; // 记住密码复选框是否被选中 

	private String user_name, user_password; // 用户输入的账号和密码

	private HttpRequestManager http;

	private static final int MSG_SET_TAGS = 1001;

	public User user;
	private String create_time;

	private JPushMessageReceiver mMessageReceiver;
	private PersonalInfo pinfo;
	public ProgressDialog progressDialog;

	// The "userInfo" file holds only remember_pwd, username and password; the server profile goes
	// to sharedPreferencesUtil instead.
	private SharedPreferences pref; // 指定操作的xml名称
	// Set by StartToLoginActivity before the activity starts; when true, autoLogin saves the
	// credentials but sends no request, and nothing in this class sets it back to false.
	private static boolean isLogout = false;// 退出登录
	private MessageInfoDBManager mDbManager;

	private String uid;

	// Other screens enter here; the flag has to be written before startActivity because onCreate
	// calls autoLogin, which reads it.
	public static void StartToLoginActivity(Context mcontext, boolean islogout) {
		Intent intent = new Intent(mcontext, LoginActivity.class);
		 isLogout=islogout;
		mcontext.startActivity(intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = getLayoutInflater().inflate(R.layout.activity_login, null);
		setContentView(view);
		loginActivity = LoginActivity.this;
		// The field is static but is rebuilt with each new instance's context.
		sharedPreferencesUtil = new SharedPreferencesUtils(this);
		user = new User();
		pinfo = new PersonalInfo();
		mDbManager=MessageInfoDBManager.getInstance(this);
		
		pref = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		user = new User();
		// initUI must run before initEvent and the preference read below, since both use the views
		// it looks up.
		initUI(view);
		initData();
		initEvent();

		// The default of true means a first launch, with no stored key, shows the box checked.
		isRemember = pref.getBoolean("remember_pwd", true);
		if (isRemember) {

			user_name = pref.getString("username", ""); // 从配置文件中取出指定username键中对应的屬性值并赋给变量user_name
			user_password = pref.getString("password", ""); // 从配置文件中取出指定password键中对应的屬性值并赋给变量user_password
			// Setting the username fires the TextWatcher added in initEvent, which empties the
			// password box, so the password has to be set after the username for it to stay.
			et_login_username.setText(user_name);
			et_login_password.setText(user_password);
			iv_remember_pwd.setBackground(getResources().getDrawable(R.drawable.iv_input_icon_checkbox_checked));

		}
		// Runs after the fields are filled so it sees the remembered values; with either stored
		// value empty it does nothing.
		autoLogin();


		TextView txt_login_find_psw = (TextView) view.findViewById(R.id.txt_login_find_psw);
		txt_login_find_psw.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,PwdChangeActivity.class);
				startActivity(intent);
			}
		});

	}
	
	
	@Override
	protected void initViewById() {
		
		
	}
	
	@Override
	protected void initTitle() {
		
		
	}


	// Receives the login reply from HttpRequestManager.login: what 1 carries a server text under
	// "msg", what 3 means the account is under review, and what 0 carries the seller profile in
	// the Bundle. Any other what value leaves the progress dialog open.
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			switch (msg.what) {
			case 1:
			   closerogressDialog();
                StartDialogView.startDialog(LoginActivity.this, data.getString("msg"));
				


				break;
			case 3:
				closerogressDialog();
				StartDialogView.startDialog(LoginActivity.this, "用户正在审核中!");
				break;
			case 0:
				// 要保存至sharePref的数据，以备后用
				
				sharedPreUtil.saveShopId(data.getInt("id") + "");
				
				// The same id is stored as shop_id and seller_id; getMessageInfo reads the shop id
				// first and falls back to seller_id.
				sharedPreferencesUtil.put("shop_id", data.getInt("id") + "");
				sharedPreferencesUtil.put("seller_id", data.getInt("id") + "");
				sharedPreferencesUtil.put("username", data.getString("seller_name"));
				sharedPreferencesUtil.put("password", data.getString("password"));
				sharedPreferencesUtil.put("shopname", data.getString("shop_name"));
				sharedPreferencesUtil.put("realname", data.getString("true_name"));
				sharedPreferencesUtil.put("cellphone", data.getString("phone"));
				sharedPreferencesUtil.put("mobile", data.getString("mobile"));
				sharedPreferencesUtil.put("allbalance", data.getString("allbalance"));
				sharedPreferencesUtil.put("balance", data.getString("balance"));
				sharedPreferencesUtil.put("e_mail", data.getString("email"));
				sharedPreferencesUtil.put("address", data.getString("address"));
				sharedPreferencesUtil.put("welcomeword", data.getString("welcome_title"));
				sharedPreferencesUtil.put("intro", data.getString("welcome_remark"));
				sharedPreferencesUtil.put("photo", data.getString("welcome_photo"));
				sharedPreferencesUtil.put("icon", data.getString("logo"));
				sharedPreferencesUtil.put("create_time", data.getString("create_time"));
				sharedPreferencesUtil.put("nickname", data.getString("nickname"));
				sharedPreferencesUtil.put("sex", data.getString("sex"));
				sharedPreferencesUtil.put("identity_card", data.getString("idcard"));
				sharedPreferencesUtil.put("tag", data.getString("tag"));//标签
				sharedPreferencesUtil.put("alias", data.getString("alias"));//别名
				// Marks a completed login in the shared settings used by other screens.
				sharedPreferencesUtil.put("isLogin", true);
				
				// 保存数据
				pinfo.setUid(data.getInt("id"));
				pinfo.setUsername(data.getString("seller_name"));
				pinfo.setShopname(data.getString("shop_name"));
				pinfo.setRealname(data.getString("true_name"));
				pinfo.setCellphone(data.getString("phone"));
				pinfo.setMobile(data.getString("mobile"));
				pinfo.setAllbalance(data.getString("allbalance"));
				pinfo.setBalance(data.getString("balance"));
				pinfo.setE_mail(data.getString("email"));
				pinfo.setAddress(data.getString("address"));
				pinfo.setWelcomeword(data.getString("welcome_title"));
				pinfo.setIntro(data.getString("welcome_remark"));
				pinfo.setPhoto(data.getString("welcome_photo"));// 欢迎图片
				pinfo.setIocn(data.getString("logo"));// 商家LOGO
				pinfo.setPassword(data.getString("password"));
				pinfo.setCreate_time(data.getString("create_time"));
				pinfo.setNickname(data.getString("nickname")); // 昵称
				pinfo.setSex(data.getString("sex")); // 性别
				pinfo.setIdentity_card(data.getString("idcard")); // 身份证
				user.setPersonalInfo(pinfo);
				// Registers the push alias from the reply; the tag set below holds the single
				// "tag" value, and both are then set again together.
				JPushInterface.setAlias(LoginActivity.this,data.getString("alias"), null);
				
				Set<String> set = new HashSet<String>();  
				set.add(data.getString("tag"));  
				JPushInterface.setTags(LoginActivity.this, set, null);
				
				JPushInterface.setAliasAndTags(LoginActivity.this,data.getString("alias"), set, null); 
				
				// The progress dialog is not closed here; it stays up until ghandler handles the
				// message reply, so it covers both requests.
				getMessageInfo();

				break;

			}
		}
	};

	// Repeats the login button's remember branch, but only when the box is checked and both fields
	// are non-empty, and only sends the request when isLogout is false.
	private void autoLogin() {
		user_name = et_login_username.getText().toString(); // 获取用户输入的账号和密码
		user_password = et_login_password.getText().toString();
		// For example, remember on, username "a" and an empty password means nothing is saved and
		// no request is sent.
		if (isRemember && !user_name.equals("") && !user_password.equals("")) {
			SharedPreferences.Editor editor = pref.edit(); // 创建SahredPreferences.Editor类的对象
			editor.putBoolean("remember_pwd", isRemember); // 用putBoolean()方法保存是否记住密码
			editor.putString("username", user_name); // 用putString()方法保存用户账号
			editor.putString("password", user_password); // 用putString()方法保存用户密码
			editor.commit();
			
			if (!isLogout)
			{
				
					sendRequestWithHttpURLConnection(user_name, user_password);

			}
			
			
		}

	}

	private void initUI(View view) {
		et_login_username = (EditText) view.findViewById(R.id.et_login_username);
		et_login_password = (EditText) view.findViewById(R.id.et_login_password);
		btn_login = (Button) view.findViewById(R.id.btn_login);
		btn_register = (Button) view.findViewById(R.id.btn_register);
		iv_remember_pwd = (ImageView) view.findViewById(R.id.iv_remember_pwd);
		tv_findBackPassWord = (TextView) view.findViewById(R.id.tv_find_back_password);
	}

	private void initData() {
		
	}

	private void initEvent() {
		btn_login.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		iv_remember_pwd.setOnClickListener(this);
		tv_findBackPassWord.setOnClickListener(this);

		// 登录用户如果修改账号，登录密码框随即清空
		et_login_username.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 清除登录密码
				et_login_password.setText("");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 记住密码选框
		case R.id.iv_remember_pwd:
			// Toggling only swaps the icon and the flag; the preferences are written when the
			// login button is pressed.
			if (isRemember) {
				iv_remember_pwd.setBackground(getResources().getDrawable(R.drawable.iv_input_icon_checkbox));
				isRemember = false;
			} else {
				iv_remember_pwd.setBackground(getResources().getDrawable(R.drawable.iv_input_icon_checkbox_checked));
				isRemember = true;
			}
			break;

		case R.id.btn_login:
			user_name = et_login_username.getText().toString(); // 获取用户输入的账号和密码
			user_password = et_login_password.getText().toString();
			// Three cases: checked with both fields filled saves everything; unchecked stores
			// false and removes only the password, keeping the username; checked with an empty
			// field writes nothing.
			if (isRemember && !user_name.equals("") && !user_password.equals("")) {
				SharedPreferences.Editor editor = pref.edit(); // 创建SahredPreferences.Editor类的对象
				editor.putBoolean("remember_pwd", isRemember); // 用putBoolean()方法保存是否记住密码
				editor.putString("username", user_name); // 用putString()方法保存用户账号
				editor.putString("password", user_password); // 用putString()方法保存用户密码
				editor.commit();
			} else if (!isRemember) {
				SharedPreferences.Editor editor = pref.edit();
				editor.putBoolean("remember_pwd", false);
				editor.remove("password");
				editor.commit();
			}
			// The request goes out in all three cases, with no check for empty fields here.
			sendRequestWithHttpURLConnection(user_name, user_password);
			break;
		// 注册
		case R.id.btn_register:
			Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	// http请求
	public void sendRequestWithHttpURLConnection(final String user_name, final String user_password) {
		// The dialog is shown on the UI thread before the thread starts; only the MD5 of the typed
		// password is sent, while the stored preference keeps the typed text.
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpRequestManager.login(mhandler, user_name, MD5Util.MD5(user_password));
			}
		}).start();
	}

	// Empties the local message table first, then requests messages for the uid and create_time
	// saved by mhandler. If neither the shop id nor seller_id is found, no request is made,
	// ghandler is never reached, and the dialog stays open.
	public void getMessageInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
			      mDbManager.deleteMessageInfo();
			      uid =sharedPreferencesUtil.getShopId();
			      if(StringUtils.isEmpty(uid)) uid=(String) sharedPreferencesUtil.get("seller_id", "");
			      create_time=(String) sharedPreferencesUtil.get("create_time", "");
			      if(!TextUtils.isEmpty(uid))
			      {
			    	// Called with this activity as context before message(); its return value is
			    	// not used.
			    	HttpRequestManager.getInstance(LoginActivity.this);
			    	HttpRequestManager.message(ghandler, uid, create_time);
			      }
			}
		}).start();
	}
	
	// Handles the message reply and acts only on what 0: it writes the read flag for the message
	// id, then opens MainActivity, closes the dialog and finishes the screen through the static
	// handle.
	private Handler ghandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			switch (msg.what) {
			case 0:
				// For example, msgUid "7" gives the key "mid=7isread"; a stored true is kept, and
				// a missing or false value is written as false.
				if(!(Boolean)sharedPreferencesUtil.get("mid="+data.getString("msgUid")+"isread", false))
				{
					sharedPreferencesUtil.put("mid="+data.getString("msgUid")+"isread", false);
				}
				startActivity(MainActivity.class);
				closerogressDialog();
				LoginActivity.loginActivity.finish();

				break;
			}
		}
	};

	public void moveToMain() {
		new Thread(new Runnable() {
			@Override
			public void run() {
			}
		}).start();
	}


	// The dialog is built once and reused; touching outside cancels it, but the request thread
	// keeps running.
	public void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在处理，请稍后···");
			progressDialog.setCanceledOnTouchOutside(true);

		}
		progressDialog.show();
	}

	// Does nothing until showProgressDialog has created the dialog, since the field stays null
	// before that.
	public void closerogressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog.cancel();
		}
	}
	
	// Listens for the custom message action at priority 1000, so this receiver is ordered ahead of
	// lower-priority ones for ordered broadcasts.
	public  void registerMessageReceiver() {  
		  mMessageReceiver = new JPushMessageReceiver(); 
	        IntentFilter filter = new IntentFilter();  
	        filter.setPriority(1000);  
	        filter.addAction("cn.quasavex.xiaodianone.MESSAGE_RECEIVED_ACTION");  
	        registerReceiver(mMessageReceiver, filter);  
	    }	


	@Override
	protected void onResume() {
		super.onResume();
		// TAG comes from BaseActivity; these page start and end calls pair with the ones in
		// onPause for the analytics library.
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Clears the static handle so it no longer points at the destroyed activity.
		loginActivity=null; 
		view.destroyDrawingCache();
		super.onDestroy();

	}

}
