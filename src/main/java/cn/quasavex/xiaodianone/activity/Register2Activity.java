/*
 * Runs the screen where a seller completes the shop profile, with personal or company identity
 * data and certificate photos, and then submits it. On start it fetches the industry list into
 * AddressData.BUSSINESS. Unless the toLogin extra is set, it also fetches the shop's saved data,
 * which dataBackHandler writes back into the form and may lock. A photo goes from the camera or
 * gallery through the system crop screen, is saved locally, joins the static Bimp2 (personal) or
 * Bimp (company) list and is uploaded, and its ImageItem keeps the server's returned path in
 * serverResultInfo. On submit, onClick validates the fields in order, then getParams_2 joins the
 * stored paths with commas and posts the form, and each network result reaches the views through a
 * Handler message.
 */
package cn.quasavex.xiaodianone.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.adapter.BusinessSelectAdapter;
import cn.quasavex.xiaodianone.adapter.CountryAdapter;
import cn.quasavex.xiaodianone.adapter.GridViewAdapter;
import cn.quasavex.xiaodianone.adapter.GridViewAdapter2;
import cn.quasavex.xiaodianone.cityselect.wheelcity.AddressData;
import cn.quasavex.xiaodianone.cityselect.wheelcity.MyAlertDialog;
import cn.quasavex.xiaodianone.cityselect.wheelcity.OnWheelChangedListener;
import cn.quasavex.xiaodianone.cityselect.wheelcity.WheelView;
import cn.quasavex.xiaodianone.cityselect.wheelcity.adapters.ArrayWheelAdapter;
import cn.quasavex.xiaodianone.model.Bimp;
import cn.quasavex.xiaodianone.model.Bimp2;
import cn.quasavex.xiaodianone.model.GroupRoot;
import cn.quasavex.xiaodianone.model.ImageItem;
import cn.quasavex.xiaodianone.model.PersonalInfo;
import cn.quasavex.xiaodianone.model.RegisterInfo;
import cn.quasavex.xiaodianone.model.RegisterInfoComplete;
import cn.quasavex.xiaodianone.util.BitmapSizeChange;
import cn.quasavex.xiaodianone.util.MatchUtils;
import cn.quasavex.xiaodianone.view.MyDialogView;

import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;
import com.mitevel.xiaodian.util.ToastUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺注册完善资料页
 *
 */
@SuppressLint({"ResourceAsColor","NewApi"}) 
public class Register2Activity extends BaseActivity implements OnClickListener {
	private Toolbar toolbar;//标题栏
	public Menu mMenu;//Toolbar右侧菜单
	public MenuItem moreItem;
	// Both stubs come from the activity_register22 layout; the personal one is inflated in
	// onCreate and the company one on its first selection, because a ViewStub can be inflated only
	// once and is replaced by its layout afterwards.
	private ViewStub viewStubCompany,viewStubPersonage;
	private RadioButton rb_company,rb_personage;
	private EditText ed_register2_company_name,ed_register2_company_contacts,
	ed_register2_contacts_id,ed_register2_business_license; 
	private EditText et_register2_shop_name,et_register2_email,et_register2_weixin,et_register2_detail_address;//店铺名称
	private EditText ed_register22_personage_id;
	private EditText ed_register22_personage_name;
	private GridView gridView;
	private TextView tv_register2_bussiess;
	private Button btn_register2_submit;
	private MyDialogView dialog;
	GridViewAdapter adapter;
	GridViewAdapter2 adapterPersonage;
	// Industry name last shown on the wheel built by dialog(); it is copied to
	// tv_register2_bussiess only when Save is pressed.
	String choose;
	int choose_item;
	// Written by the wheel listeners in dialogm and copied to the city field on Save; it always
	// holds the city level, never the county.
	private String cityTxt;//选择的市级名字
	private FrameLayout fl_back_to_before;
	// Set by StartToRegister2Activity before launch instead of travelling in the Intent, so it is
	// a single value shared by every instance of this activity.
	private static RegisterInfo rInfo2;
	// Once true, the company stub has been inflated and later selections only make it visible
	// again; a second inflate would fail because the stub has left the hierarchy.
	boolean isFistChickCompany;//企业布局是否已加载
	boolean isFistChickPersonage;//点击的是否是第一次
	private static boolean isChangePic;
	// Decides which list a newly cropped photo joins and which requirement text showIntro
	// displays; the radio click handlers and dataBackHandler keep it in step with the checked
	// button.
	boolean isCheckedPersonage;//标志着初始状态默认的选择为个人注册
	private GridView grid_view_personage;
	private TextView tv_left_topic;
	private TextView ed_register22_city;
	// Spinner used only for the final submit; completeHandler closes it when a result message
	// arrives.
	private ProgressDialog progressDialog1;
	// Tells sendPic which registration type an uploaded photo belongs to.
	public static final int PERSONAGE=1;
	public static final int COMPANY=2;
	// Request codes for startActivityForResult; onActivityResult switches on them to chain the
	// camera or gallery into cropping, and cropping into saving and upload.
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	// Output location handed to the crop screen by startPhotoZoom and read back in the
	// PHOTO_REQUEST_CUT branch; the same fixed file is reused for every crop.
	Uri uritempFile;
	// Info string from the most recent successful upload, also stored on that upload's ImageItem.
	String msg;
	// Shared by the industry fetch and the photo uploads; groupHandler, picHandler and
	// uploadFailed all close it, so whichever finishes first ends the spinner, whichever request
	// opened it.
	private ProgressDialog progressDialog;
	private BitmapSizeChange bitmapChange;
	private TextView intro_pic_size;
	private MyDialogView introDialog;

	private LinearLayout intro_pic_require_ll;

	private TextView intro_text_tv;

	/**
	 * 是否为企业注册，默认是个人
	 */
	private boolean dataIsCompany = false;
	/**
	 * 跳过
	 */
	boolean toLogin;
	// Created in onCreate before any request; it supplies seller_id for the data lookup and stores
	// identity_card and shopname after a successful submit.
	private SharedPreferencesUtils sharedPreferencesUtil;


	// Launches this screen without extras, so onCreate sees a null info and a false toLogin; the
	// RegisterInfo reaches the activity through the static rInfo2 field.
	public static void StartToRegister2Activity(Context mcontext,RegisterInfo rinfo) {
		Intent intent = new Intent(mcontext, Register2Activity.class);
		rInfo2 = rinfo;
		mcontext.startActivity(intent);
	}

	// Value of the info extra, sent unchanged as the id parameter of the submit request.
	String info;
	// Parsed industry list; getParams_2 searches it to turn the chosen industry name back into its
	// id.
	GroupRoot groupRoot;
	ImageLoader imageLoader = ImageLoader.getInstance();

	// Refreshes a picture grid: what 1 refreshes the company grid (adapter) and what 2 the
	// personal grid (adapterPersonage). It is sent after a cropped photo is added and after
	// uploadFailed removes one.
	private Handler handler = new Handler(){

		public void handleMessage(Message msg) {
			if(msg.what==1){
				adapter.notifyDataSetChanged();
			}
			if(msg.what==2){
				adapterPersonage.notifyDataSetChanged();
			}
		}
	};

	// Signals that an upload succeeded; it only closes the shared progress dialog, because the
	// grid already shows the photo.
	private Handler picHandler = new Handler() {
		public void handleMessage(Message msg) {
			closerogressDialog();
		};
	};


	// Gets a message after the industry request either succeeds or fails, so the dialog opened in
	// onCreate closes in both cases.
	private Handler groupHandler = new Handler() {
		public void handleMessage(Message msg) {
			closerogressDialog();
		};
	};

	/**
	 * 数据回传Handler
	 */
	private Handler dataBackHandler = new Handler() {
		public void handleMessage(Message msg) {

			// Only what 0 carries data; the what 1 message that getDataFromServer sends for a
			// missing or non-zero code matches no case and changes nothing.
			Bundle bundle = msg.getData();
			switch (msg.what) {
				case 0:
					et_register2_shop_name.setText(bundle.getString("shop_name"));

					// Email and WeChat are copied only when the server has a value, so empty
					// server data leaves those fields as they are.
					if(!TextUtils.isEmpty(bundle.getString("email"))) {
						et_register2_email.setText(bundle.getString("email"));
					}
					if(!TextUtils.isEmpty(bundle.getString("wechat_account").trim())) {
						et_register2_weixin.setText(bundle.getString("wechat_account"));
					}

					// The stored area ends with the 市 that getParams_2 appends, so the last
					// character is dropped: 广州市 shows as 广州 and is sent back as 广州市 on the next
					// submit.
					if (!TextUtils.isEmpty(bundle.getString("area"))) {
						String area_new = bundle.getString("area");
						ed_register22_city.setText(area_new.substring(0, area_new.length() - 1));
					}


					et_register2_detail_address.setText(bundle.getString("address"));
					// The group_id value is shown as the industry text; on submit, getParams_2
					// matches this text against the industry names to find an id.
					tv_register2_bussiess.setText(bundle.getString("group_id"));

					// A missing is_company defaults to "0", so such a record is shown as a
					// personal registration and the equals checks below always have a value to
					// compare.
					if (TextUtils.isEmpty(bundle.getString("is_company")))
						bundle.putString("is_company", "0");
					if (bundle.getString("is_company").equals("0")) {
						ed_register22_personage_name.setText(bundle.getString("true_name"));
						ed_register22_personage_id.setText(bundle.getString("idcard"));
						// The picture paths are read from the raw response saved under info; if
						// they cannot be read, picList stays null and picDisPlay loads nothing.
						JSONArray picList = null;
						try {
							picList = new JSONObject(bundle.getString("info")).getJSONObject("data").getJSONObject("info").getJSONArray("idcard_img");
						} catch (JSONException e) {
							e.printStackTrace();
						}


						picDisPlay(picList, adapterPersonage, false);
					} else {
						//设置成状态选中
						rb_company.setChecked(true);
						viewStubPersonage.setVisibility(View.GONE);

						View company;
						// A ViewStub inflates only once, so if the company layout already exists,
						// its views are looked up from the window's decor view instead of through
						// a new inflate.
						if (isFistChickCompany) {
							viewStubCompany.setVisibility(View.VISIBLE);
							company = getWindow().getDecorView();
						} else {
							company = viewStubCompany.inflate();
						}
						ed_register2_company_name = (EditText) company.findViewById(R.id.ed_register2_company_name);
						ed_register2_company_name.setText(bundle.getString("business_name"));
						ed_register2_company_contacts = (EditText) company.findViewById(R.id.ed_register2_company_contacts);
						ed_register2_company_contacts.setText(bundle.getString("true_name"));

						ed_register2_contacts_id = (EditText) company.findViewById(R.id.ed_register2_contacts_id);
						ed_register2_contacts_id.setText(bundle.getString("idcard"));

						ed_register2_business_license = (EditText) company.findViewById(R.id.ed_register2_business_license);
						ed_register2_business_license.setText(bundle.getString("company_idcard"));
						gridView = (GridView) company.findViewById(R.id.GridView1);
						// The company adapter wraps the static Bimp list, so the pictures that
						// picDisPlay adds below appear in this grid.
						adapter = new GridViewAdapter(Register2Activity.this, handler, Bimp.tempSelectBitmap);
						adapter.update();
						gridView.setAdapter(adapter);
						gridView.setSelector(new ColorDrawable(0));
						gridView.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// Only a tap on the position equal to the picture count, one past
								// the last stored picture, opens the source chooser; taps on
								// existing pictures do nothing here.
								if (position == Bimp.tempSelectBitmap.size()) {
									IconSelect();
								}

							}
						});
						// Marks the stub as inflated so later company clicks only toggle
						// visibility, and re-enables the personal radio button that onCreate
						// disabled for the default choice.
						isFistChickCompany = true;
						rb_personage.setChecked(false);

						rb_personage.setEnabled(true);
						isCheckedPersonage = false; //使个人按钮不处于选中状态

						JSONArray picList = null;
						try {
							picList = new JSONObject(bundle.getString("info")).getJSONObject("data").getJSONObject("info").getJSONArray("paper_img");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// With isMadeBy true, each paper_img entry is split on commas and its
						// pictures are added to Bimp.
						picDisPlay(picList, adapter, true);
					}
					//store_state为1：锁定店铺名称、城市、行业、注册类型及证件信息
					if ("1".equals(bundle.getString("store_state"))) {
						// Fields become unfocusable, the pickers and radio buttons unclickable,
						// and the grid adapter gets ClickCancel(true); in this state email,
						// WeChat, detail address and the business licence number stay editable.
						et_register2_shop_name.setFocusable(false);
						ed_register22_city.setClickable(false);
						tv_register2_bussiess.setClickable(false);
						rb_company.setClickable(false);
						rb_personage.setClickable(false);
						if (bundle.getString("is_company").equals("0")) {
							adapterPersonage.ClickCancel(true);
							// The replacement listener has no IconSelect call, so tapping a grid
							// cell no longer opens the photo chooser.
							grid_view_personage.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									view.setClickable(false);
									grid_view_personage.getChildAt(position).setClickable(false);
								}
							});
							ed_register22_personage_name.setFocusable(false);
							ed_register22_personage_id.setFocusable(false);
						} else {
							adapter.ClickCancel(true);
							gridView.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									gridView.getChildAt(position).setClickable(false);
								}
							});
							ed_register2_company_name.setFocusable(false);
							ed_register2_company_contacts.setFocusable(false);
							ed_register2_contacts_id.setFocusable(false);
						}
					}
					//store_state为3：锁定全部资料
					if ("3".equals(bundle.getString("store_state"))) {
						// Locks the same things as state 1, plus email, WeChat, detail address and
						// the business licence number, so nothing in the form stays editable.
						et_register2_shop_name.setFocusable(false);
						et_register2_email.setFocusable(false);
						et_register2_weixin.setFocusable(false);
						et_register2_detail_address.setFocusable(false);
						ed_register22_city.setClickable(false);
						tv_register2_bussiess.setClickable(false);
						rb_company.setClickable(false);
						rb_personage.setClickable(false);
						if (bundle.getString("is_company").equals("0")) {
							adapterPersonage.ClickCancel(true);
							grid_view_personage.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									grid_view_personage.getChildAt(position).setClickable(false);
								}
							});
							ed_register22_personage_name.setFocusable(false);
							ed_register22_personage_id.setFocusable(false);
						} else {
							adapter.ClickCancel(true);
							gridView.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									gridView.getChildAt(position).setClickable(false);
								}
							});
							ed_register2_company_name.setFocusable(false);
							ed_register2_company_contacts.setFocusable(false);
							ed_register2_contacts_id.setFocusable(false);
							ed_register2_business_license.setFocusable(false);
						}
					}
			}
		}
	};

	// File the camera app writes the full-size photo to; its timestamped name is fixed when the
	// activity object is constructed.
	private File tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
	private File file = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
	RegisterInfoComplete complete;
	//添加提交完成之后数据处理
	private Handler completeHandler = new Handler(){
		public void handleMessage(Message msg) {
			// The submit dialog is closed for every result message before the message is handled.
			closerogressDialog1();
			switch (msg.what) {
				case 0:
					//完善信息成功
					if (sharedPreferencesUtil!=null){
						// The stored identity card comes from whichever section is checked, the
						// same value getParams_2 sent as idcard.
						if(rb_personage.isChecked()) {
							sharedPreferencesUtil.put("identity_card",ed_register22_personage_id.getText().toString());
						} else {
							sharedPreferencesUtil.put("identity_card",ed_register2_contacts_id.getText().toString());
						}
						sharedPreferencesUtil.put("shopname",et_register2_shop_name.getText().toString());
					}
					// The dialog's OK button leads to the login screen when toLogin was set;
					// otherwise it only closes this screen.
					startDialog(Register2Activity.this,"您已成功提交上述材料，\n请耐心等待后台审核！",toLogin);
					break;
					// Shows the msg text that the server returned with code 1.
					case 1:
					    //出现异常
						ToastUtils.showMessage(msg.getData().getString("msg"));
						break;
				default :
					break;
			}

		}
	};

	/**
	 * 页面布局初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set first so that initUI and every findViewById call below can find its
		// views.
		View view1 = getLayoutInflater().inflate(R.layout.activity_register22, null);
		setContentView(view1);
		sharedPreferencesUtil=new SharedPreferencesUtils(getApplicationContext());

		initUI();

		// toLogin, false when absent, decides whether the skip link shows, whether the saved data
		// is fetched and where the success dialog leads.
		Intent intent = getIntent();
		if(intent!=null){
			info = intent.getStringExtra("info");
			toLogin = intent.getBooleanExtra("toLogin",false);
		}


		complete=new RegisterInfoComplete();


		//显示右侧的菜单
		setOverflowShowingAlways();
		//初始化标题栏
		toolbar = (Toolbar) findViewById(R.id.tb_register2_toolbar);
		// Clears the default title so that only the custom title TextView shows text.
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		//设置标题内容
		TextView title_tv = (TextView) findViewById(R.id.tv_register2_title);
		title_tv.setText("完善店铺资料");
		title_tv.setVisibility(View.VISIBLE);

		// The skip link is visible only for toLogin, but its click handler is always attached; it
		// opens the login screen and finishes this one.
		TextView jump = (TextView) findViewById(R.id.tv_register2_jump);
		if(toLogin){
			jump.setText("跳过");
			jump.setVisibility(View.VISIBLE);
		}
		jump.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Register2Activity.this,LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		//点击返回按钮
		fl_back_to_before=(FrameLayout)findViewById(R.id.fl_back_to_before);
		fl_back_to_before.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ed_register22_city = (TextView) findViewById(R.id.ed_register22_city);
		ed_register22_city.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new wheel view is built on each click; Cancel does nothing and Save copies the
				// cityTxt last set by the wheel listeners.
				final View view = dialogm();
				MyAlertDialog dialog = new MyAlertDialog(Register2Activity.this)
						.builder().setTitle("城市").setView(view)
						.setNegativeButton("取消", new OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						});
				dialog.setPositiveButton("保存", new OnClickListener() {
					@Override
					public void onClick(View v) {
						ed_register22_city.setText(cityTxt);
					}
				});

				dialog.show();

			}
		});
		tv_register2_bussiess=(TextView)findViewById(R.id.tv_register2_bussiess);
		tv_register2_bussiess.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// While the industry list is missing, the picker does not open; the request is
				// sent again and the user must tap once more after it loads.
				if (AddressData.BUSSINESS == null) {
					ToastUtils.showMessage("网络异常！，请检查网络");
					getGroupDataFromServer();
					return;
				}
				final View view = dialog();
				MyAlertDialog dialog = new MyAlertDialog(Register2Activity.this)
						.builder().setTitle("行业").setView(view)
						.setNegativeButton("取消", new OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						});
				dialog.setPositiveButton("保存", new OnClickListener() {
					@Override
					public void onClick(View v) {
						tv_register2_bussiess.setText(choose);
					}
				});

				dialog.show();

			}
		});
		// The industry request is sent before the dialog is shown; groupHandler closes that dialog
		// when the response or failure arrives.
		getGroupDataFromServer();
		showProgressDialog();
		/**
		 * 注册类型的选择
		 */
		viewStubCompany=(ViewStub) findViewById(R.id.view_stub_company);
		rb_company=(RadioButton)findViewById(R.id.rb_register22_company);
		viewStubPersonage=(ViewStub) findViewById(R.id.view_stub_personage);
		rb_personage=(RadioButton)findViewById(R.id.rb_register22_personage);

	    /*
	      设置默认选中项 个人注册
	     */
		rb_personage.setEnabled(false);
		isCheckedPersonage=true;
		rb_personage.setChecked(true);
		rb_company.setChecked(false);
		View inflate_personage = viewStubPersonage.inflate();
		ed_register22_personage_name=(EditText)inflate_personage.findViewById(R.id.ed_register22_personage_name);
		ed_register22_personage_id=(EditText)inflate_personage.findViewById(R.id.ed_register22_personage_id);
		grid_view_personage=(GridView)inflate_personage.findViewById(R.id.grid_view_personage);
		grid_view_personage.setSelector(new ColorDrawable(0));
		// The personal grid is backed by the static Bimp2 list, which picDisPlay,
		// onActivityResult, uploadFailed and getParams_2 also use.
		adapterPersonage=new GridViewAdapter2(this,handler,Bimp2.tempSelectBitmap);
		grid_view_personage.setAdapter(adapterPersonage);
		adapterPersonage.update();
		grid_view_personage.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == Bimp2.tempSelectBitmap.size()) {
					IconSelect();
				}

			}
		});
		isFistChickPersonage=true;
		//选择个人注册类型
		rb_personage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					// The personal stub was inflated in onCreate and isFistChickPersonage is
					// already true, so the else branch runs: the personal section is shown again
					// and the company section hidden.
					isCheckedPersonage=true;
					rb_personage.setChecked(true);
					rb_company.setChecked(false);
					if(!isFistChickPersonage){//第一次点击
						adapterPersonage=new GridViewAdapter2(Register2Activity.this,handler,Bimp2.tempSelectBitmap);
						grid_view_personage.setAdapter(adapterPersonage);
						adapterPersonage.update();
						grid_view_personage.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								if (position == Bimp2.tempSelectBitmap.size()) {
									IconSelect();
								}
							}
						});
					}else{
						if (viewStubPersonage.getVisibility()==View.GONE)
							viewStubPersonage.setVisibility(View.VISIBLE);
					}
					isFistChickPersonage=true;
					viewStubCompany.setVisibility(View.GONE);
				}
		});

		//选择企业注册类型（动态加载企业控件）
		rb_company.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					rb_personage.setEnabled(true);
					isCheckedPersonage= false;
					rb_personage.setChecked(false);
					rb_company.setChecked(true);
					// The first company selection inflates the stub, binds its fields and wires
					// its grid to Bimp; later selections only make it visible.
					if(!isFistChickCompany){
						View inflate_company = viewStubCompany.inflate();
						ed_register2_company_name=(EditText)inflate_company.findViewById(R.id.ed_register2_company_name);
						ed_register2_company_contacts=(EditText)inflate_company.findViewById(R.id.ed_register2_company_contacts);
						ed_register2_contacts_id=(EditText)inflate_company.findViewById(R.id.ed_register2_contacts_id);
						ed_register2_business_license=(EditText)inflate_company.findViewById(R.id.ed_register2_business_license);
						gridView = (GridView)inflate_company.findViewById(R.id.GridView1) ;
						adapter=new GridViewAdapter(Register2Activity.this,handler,Bimp.tempSelectBitmap);
						adapter.update();
						gridView.setAdapter(adapter);
						gridView.setSelector(new ColorDrawable(0));
						gridView.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								if (position == Bimp.tempSelectBitmap.size()) {
									IconSelect();
								}

							}
						});
					}else{
						if (viewStubCompany.getVisibility()==View.GONE)
							viewStubCompany.setVisibility(View.VISIBLE);
					}
					isFistChickCompany=true;
					viewStubPersonage.setVisibility(View.GONE);
			}
		});
		// In the skip flow nothing is loaded; otherwise the saved shop data is requested and shown
		// through dataBackHandler.
		if (!toLogin) {
			//从服务器查询该店铺的信息
			new Thread(new Runnable() {

				@Override
				public void run() {
					getDataFromServer();
				}
			}).start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end, and session resume and pause, are reported in matching pairs in
		// onResume and onPause under the TAG that BaseActivity provides.
		MobclickAgent.onPageStart(TAG); //统计页面
		MobclickAgent.onResume(this);
		}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}


	//initViewById是BaseActivity中的方法
	@Override
	protected void initViewById() {
		
	}

	//initTitle是BaseActivity中的方法
	@Override
	protected void initTitle() {
		
	}

	// Fetches the industry list with a GET. On success the names are copied in server order into
	// AddressData.BUSSINESS for the wheel, groupRoot keeps the ids, and groupHandler is notified;
	// a failure notifies groupHandler too.
	private void getGroupDataFromServer() {
		HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpMethod.GET,
					"http://www.shop-api.example/api1/Public/demo/?service=Info.getGroup",
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String message) {
							groupHandler.sendMessage(groupHandler.obtainMessage());
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Gson gson = new Gson();
							groupRoot = gson.fromJson(responseInfo.result, GroupRoot.class);
							//行业初始化
							AddressData.BUSSINESS = new String[groupRoot.getData().getInfo().size()];
							for(int i = 0;i<groupRoot.getData().getInfo().size();i++){
								AddressData.BUSSINESS[i] =groupRoot.getData().getInfo().get(i).getName().toString();
							}

							Message message = groupHandler.obtainMessage();
							groupHandler.sendMessage(message);
						}
					});

	}

	/**
	 * 数据回显数据设定
	 */
	private void getDataFromServer() {
		ArrayList<String> datas_area = new ArrayList<String>();
		
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			// seller_id comes from shared preferences and is an empty string if it was never
			// stored.
			params.addBodyParameter("seller_id",(String)sharedPreferencesUtil.get("seller_id",""));
		//Async
			httpUtils.send(HttpMethod.POST, 
					"http://www.shop-api.example/api1/Public/demo/?service=User.memberSearch", 
					params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject jsonResult = new JSONObject(responseInfo.result);
								int code;
								// A null code is mapped to 100, which reaches the default case and
								// sends the what 1 message.
								if (jsonResult.getJSONObject("data").isNull("code")) {
									code = 100;
								} else {
									code = jsonResult
											.getJSONObject("data").getInt("code");
								}

								Message message = dataBackHandler.obtainMessage();
								switch (code) {
									case 0:
										Bundle bundle = new Bundle();
										bundle.putString("shop_name", jsonResult.getJSONObject("data")
												.getJSONObject("info").
														getString("shop_name"));
										bundle.putString("email", jsonResult.getJSONObject("data")
												.getJSONObject("info").
														getString("email"));
										bundle.putString("wechat_account", jsonResult.getJSONObject("data")
												.getJSONObject("info").
														getString("wechat_account"));

										bundle.putString("area", jsonResult.getJSONObject("data")
												.getJSONObject("info").
														getString("area"));
										bundle.putString("address", jsonResult.getJSONObject("data")
												.getJSONObject("info").
														getString("address"));
										bundle.putString("group_id", jsonResult.getJSONObject("data")
												.getJSONObject("info").
														getString("group_id"));
										bundle.putString("is_company", jsonResult.getJSONObject("data")
												.getJSONObject("info").
														getString("is_company"));
										bundle.putString("true_name", jsonResult.getJSONObject("data")
												.getJSONObject("info").
														getString("true_name"));

										bundle.putString("store_state", jsonResult.getJSONObject("data")
												.getJSONObject("info").
														getString("store_state"));
										bundle.putString("idcard", jsonResult.getJSONObject("data")
												.getJSONObject("info").
														getString("idcard"));
										// The whole response is kept so that dataBackHandler can
										// read the picture arrays, which are not copied into
										// separate keys.
										bundle.putString("info", responseInfo.result);
										//注册类型是company 则为企业注册
										if (jsonResult.getJSONObject("data")
												.getJSONObject("info").
														getString("is_company").equals("1")) {
											// Company name and licence number are read only for
											// company records; personal records leave these keys
											// out of the bundle.
											bundle.putString("business_name", jsonResult.getJSONObject("data")
													.getJSONObject("info").
															getString("company_name"));
											bundle.putString("company_idcard", jsonResult.getJSONObject("data")
													.getJSONObject("info").
															getString("company_idcard"));
										}

										message.setData(bundle);
										message.what = 0;
										dataBackHandler.sendMessage(message);
										break;

									default:
										message.what = 1;
										dataBackHandler.sendMessage(message);
										break;
								}


							} catch (JSONException e) {
								// A malformed response, or any missing key read with getString,
								// ends up here and no message is sent, so the form stays empty.
								e.printStackTrace();
							}
						}

						// After a network failure the form is left as it is.
						@Override
						public void onFailure(HttpException error, String message) {
							//完成响应失败后
						}
					});

	}


	/**
	 * 参数1：JSONArray类型picList
	 * 参数2：BaseAdapter 更新适配
	 * 参数3：是否为企业注册
	 *
	 */
	private void picDisPlay(JSONArray picList,BaseAdapter baseAdapter,boolean isMadeBy)  {

		// A null array, which dataBackHandler passes when parsing failed, loads nothing.
		if (picList != null) {

			for (int i = 0; i < picList.length(); i++) {

				// Company entries are comma-separated path strings: the entry "a.jpg,b.jpg" starts
				// two loads and adds two grid items.
				if (isMadeBy) {
					try {
						/*
						 *企业注册，图片传过来的是“,”分割的图片路径
						 *
						 */
						String[] pics = picList.getString(i).split(",");
						for (int j = 0; j < pics.length; j++) {
							final ImageItem imageItem = new ImageItem();
							final int finalJ = j;
							// Paths are relative: the server base is prepended for loading, while
							// serverResultInfo keeps the relative path, so a resubmit sends the
							// same value back.
							imageLoader.loadImage("http://www.shop-api.example/" + pics[j], new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String s, View view) {

								}

								@Override
								public void onLoadingFailed(String s, View view, FailReason failReason) {

								}

								@Override
								public void onLoadingComplete(String s, View view, Bitmap bitmap) {
									if (baseAdapter != null) {
										imageItem.setBitmap(bitmap);
										imageItem.serverResultInfo = pics[finalJ];
										// Items join the list in the order their loads complete,
										// which can differ from the server's order.
										if (isMadeBy)
											Bimp.tempSelectBitmap.add(imageItem);
										else Bimp2.tempSelectBitmap.add(imageItem);
										baseAdapter.notifyDataSetChanged();
									}
								}

								@Override
								public void onLoadingCancelled(String s, View view) {

								}
							});
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					final ImageItem imageItem = new ImageItem();
					final int finalI = i;
					try {
						// Each personal entry is a single path, loaded the same way and added to
						// Bimp2, since isMadeBy is false in this branch.
						imageLoader.loadImage("http://www.shop-api.example/" + picList.getString(i), new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String s, View view) {

							}

							@Override
							public void onLoadingFailed(String s, View view, FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String s, View view, Bitmap bitmap) {

								if (baseAdapter != null) {
									imageItem.setBitmap(bitmap);
									try {
										imageItem.serverResultInfo = picList.getString(finalI);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									if (isMadeBy)
										Bimp.tempSelectBitmap.add(imageItem);
									else Bimp2.tempSelectBitmap.add(imageItem);
									baseAdapter.notifyDataSetChanged();
								}

							}

							@Override
							public void onLoadingCancelled(String s, View view) {

							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}

	}

	/**
	 * 选择市对话框
	 */
	private View dialogm() {
		// Builds the three-level wheel. Changing the first wheel reloads the second from
		// AddressData.CITIES, changing the second reloads the third from AddressData.COUNTIES, and
		// each change recomputes cityTxt from the first two wheels only.
		final View city_layout = LayoutInflater.from(this).inflate(R.layout.wheelcity_cities_layout, null);

		final WheelView country = (WheelView) city_layout.findViewById(R.id.wheelcity_country);
		country.setVisibleItems(3);
		country.setViewAdapter(new CountryAdapter(this));

		final String cities[][] = AddressData.CITIES;
		final String city_ares[][][] = AddressData.COUNTIES;
		final WheelView city = (WheelView) city_layout.findViewById(R.id.wheelcity_city);
		// The second and third wheels get their items only from updateCities and updatecCities
		// when the wheel above changes.
		city.setVisibleItems(0);
		final WheelView ccity = (WheelView) city_layout.findViewById(R.id.wheelcity_ccity);
		ccity.setVisibleItems(0);
		country.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateCities(city, cities, newValue);
				cityTxt = AddressData.CITIES[country.getCurrentItem()][city.getCurrentItem()];
			}
		});

		city.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updatecCities(ccity, city_ares, country.getCurrentItem(), newValue);
				cityTxt = AddressData.CITIES[country.getCurrentItem()][city.getCurrentItem()];
			}
		});

		ccity.addChangingListener(new OnWheelChangedListener() {


			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				//县城改变时，仍取当前市级名称
				cityTxt = AddressData.CITIES[country.getCurrentItem()][city.getCurrentItem()];

			}
		});

		country.setCurrentItem(12);
		city.setCurrentItem(1);
		ccity.setCurrentItem(4);

		return city_layout;
	}


	/**
	 * 主营行业选择
	 *
	 * @return
	 */

	private View dialog() {

		// The industry wheel is filled from AddressData.BUSSINESS, which the click handler checks
		// is non-null before calling this; choose and choose_item are updated on each wheel
		// change.
		final View bussies_layout = LayoutInflater.from(this).inflate(
				R.layout.wheel_bussies, null);
		final WheelView wheel_bussiness = (WheelView) bussies_layout
				.findViewById(R.id.wheel_bussiness);
		wheel_bussiness.setVisibleItems(4); // Number of items

		wheel_bussiness.setViewAdapter(new BusinessSelectAdapter(this,
				AddressData.BUSSINESS));
		wheel_bussiness.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				choose = AddressData.BUSSINESS[wheel_bussiness.getCurrentItem()];
				choose_item = wheel_bussiness.getCurrentItem();
			}
		});
		wheel_bussiness.setCurrentItem(6);
		return bussies_layout;
	}


	/**
	 * Updates the city wheel
	 */
	private void updateCities(WheelView city, String cities[][], int index) {
		// Replaces the second wheel's items with the cities of the chosen first-level entry and
		// resets the wheel to the top, so the index from the old list is not kept.
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
				cities[index]);
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		city.setCurrentItem(0);
	}

	/**
	 * Updates the county wheel
	 */
	private void updatecCities(WheelView city, String cities[][][], int index,
	                           int index2) {
		// Loads the counties at COUNTIES[index][index2] into the third wheel and resets it to its
		// first item.
		ArrayWheelAdapter<String> arrayWheelAdapter = new ArrayWheelAdapter<String>(
				this, cities[index][index2]);
		arrayWheelAdapter.setTextSize(18);
		city.setViewAdapter(arrayWheelAdapter);
		city.setCurrentItem(0);
	}

	/**
	 * 以最省内存的方式读取本地资源的图片
	 *
	 * @param resId
	 * @return
	 */
	public Bitmap readBitMap(int resId) {
		// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, so a 540x300 bitmap
		// takes 324000 bytes instead of 648000; the purgeable flags let older Android versions
		// free the pixel data.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = this.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}


	/**
	 * 初始化控件
	 */
	private void initUI() {
		// Binds only the views of the main layout; the section fields live inside the ViewStubs
		// and are bound when those are inflated.
		et_register2_shop_name = (EditText) findViewById(R.id.et_register2_shop_name);
		et_register2_email = (EditText) findViewById(R.id.et_register2_email);
		et_register2_weixin = (EditText) findViewById(R.id.et_register2_weixin);
		et_register2_detail_address = (EditText) findViewById(R.id.et_register2_detail_address);
		btn_register2_submit = (Button) findViewById(R.id.btn_register2_submit);
		// The submit button and the photo-requirement link both go through this activity's
		// onClick.
		btn_register2_submit.setOnClickListener(this);
		intro_pic_size = (TextView) findViewById(R.id.intro_pic_tv);
		intro_pic_size.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//提交按钮点击事件
			case R.id.btn_register2_submit:
				/**
				 * 首先验证店铺基础信息
				 * 1，店铺名称 不能为空，最长30个字符
				 * 2，邮箱输入的话格式是不是正确 邮箱 最长30个字符
				 * 3，微信账号 最长30个字符
				 * 4，详细地址 不能为空 最长50个汉字
				 * 5，所属行业 不能为空
				 */
				//店铺名称不能为空，最长30个字符
				if(et_register2_shop_name.getText().toString().equals("")){
					// Each failed check focuses its field, shows a toast and breaks out of the
					// switch, so the checks run in order, only the first problem is reported and
					// nothing is sent.
					getFocus(et_register2_shop_name);
					ToastUtils.showMessage("请填写店铺名称！");
					break;
				} else if(et_register2_shop_name.getText().toString().length()>30){
					getFocus(et_register2_shop_name);
					ToastUtils.showMessage("店铺名称不超过30个字符！");
					break;
				}
				//邮箱
				if(et_register2_email.getText().toString().length()>30){
					getFocus(et_register2_email);
					ToastUtils.showMessage("邮箱名字不超过30个字符！");
					break;
				}
				// An empty email is allowed; only a non-empty one must pass MatchUtils.isEmail,
				// and its length is checked first.
				if(!et_register2_email.getText().toString().equals("")){
					//邮箱格式验证
					if(!MatchUtils.isEmail(et_register2_email.getText().toString())){
						getFocus(et_register2_email);
						ToastUtils.showMessage("邮箱格式不正确！");
						break;
					}
				}
				//微信账号
				if(!et_register2_weixin.getText().toString().equals("")){
					// WeChat is optional; only its length is limited, to 30 characters.
					if(et_register2_weixin.getText().toString().length()>30){
						getFocus(et_register2_weixin);
						ToastUtils.showMessage("微信账号不超过30个字符！");
						break;
					}
				}
				//选择所在的城市
				if(ed_register22_city.getText().toString().equals("")){
					// The city comes only from the picker, so there is no field to focus.
					ToastUtils.showMessage("请选择所在城市！");
					break;
				}
				//详细地址
				if(et_register2_detail_address.getText().toString().equals("")){
					getFocus(et_register2_detail_address);
					ToastUtils.showMessage("请填写详细地址！");
					break;
				} else if(et_register2_detail_address.getText().toString().length()>50){
					getFocus(et_register2_detail_address);
					ToastUtils.showMessage("地址不超过50个汉字！");
					break;
				}
				//所属行业
				if(tv_register2_bussiess.getText().toString().equals("")){
					ToastUtils.showMessage("请选择所属行业！");
					break;
				}

				//注册类型 企业 或 个人
				if (!rb_company.isChecked() && !rb_personage.isChecked()) {
					// One type is always checked in the shown handlers, so this message would
					// appear only if both buttons were cleared.
					ToastUtils.showMessage("请选择注册类型！");
					break;
				}

				//保存个人数据
				if (rb_personage.isChecked()) {
					//名字不能为空 且长度不超过30
					if(ed_register22_personage_name.getText().toString().equals("")){
						getFocus(ed_register22_personage_name);
						ToastUtils.showMessage("请填写个人姓名！");
						break;
					}
					if(ed_register22_personage_name.getText().toString().length()>30){
						getFocus(ed_register22_personage_name);
						ToastUtils.showMessage("个人姓名不超过30字符！");
						break;
					}
					//身份证号码不能为空，长度为18
					if(ed_register22_personage_id.getText().toString().equals("")){
						getFocus(ed_register22_personage_id);
						ToastUtils.showMessage("请填写身份证号码！");
						break;
					}
					// The ID number must have exactly 18 characters, so 17 or 19 are rejected; the
					// characters themselves are not checked.
					if(ed_register22_personage_id.getText().toString().length()!=18){
						getFocus(ed_register22_personage_id);
						ToastUtils.showMessage("身份证号码不正确！");
						break;
					}

					// At least one picture must be in Bimp2; whether its upload has finished is
					// not checked here.
					if (Bimp2.tempSelectBitmap.size()== 0) {
						ToastUtils.showMessage("请上传证件照片！");
						break;
					}
					// The submit spinner is shown before the request thread starts, and
					// completeHandler closes it.
					showProgressDialog1();
					connectionComplete(complete);
				}

				else if (rb_company.isChecked()){

					//企业名称不能为空，最大长度50字符
					if(ed_register2_company_name.getText().toString().equals("")){
						getFocus(ed_register2_company_name);
						ToastUtils.showMessage("请填写企业名称！");
						break;
					}
					if(ed_register2_company_name.getText().toString().length()>50){
						getFocus(ed_register2_company_name);
						ToastUtils.showMessage("企业名称不超过50个汉字！！");
						break;
					}
					//企业联系人姓名不能为空
					if(ed_register2_company_contacts.getText().toString().equals("")){
						getFocus(ed_register2_company_contacts);
						ToastUtils.showMessage("请填写联系人姓名！");
						break;
					}
					if(ed_register2_company_contacts.getText().toString().length()>30){
						getFocus(ed_register2_company_contacts);
						ToastUtils.showMessage("联系人姓名不超过30字符！");
						break;
					}
					//身份证号码
					if(ed_register2_contacts_id.getText().toString().equals("")){
						getFocus(ed_register2_contacts_id);
						ToastUtils.showMessage("请填写身份证号码！");
						break;
					}
					if(ed_register2_contacts_id.getText().toString().length()!=18){
						getFocus(ed_register2_contacts_id);
						ToastUtils.showMessage("身份证号码不正确！");
						break;
					}
					//营业执照注册号码
					if(ed_register2_business_license.getText().toString().equals("")){
						getFocus(ed_register2_business_license);
						ToastUtils.showMessage("请填写营业执照注册号码！");
						break;
					}
					// The licence number must have exactly 15 characters.
					if(ed_register2_business_license.getText().toString().length()!=15){
						getFocus(ed_register2_business_license);
						ToastUtils.showMessage("注册号码不正确！");
						break;
					}
					//营业执照照片上传时候
					if (Bimp.tempSelectBitmap.size()== 0) {
						//证件照片不能为空
						ToastUtils.showMessage("请上传证件照片！");
						break;
					}
					showProgressDialog1();
					connectionComplete(complete);
				}
				break;

			case R.id.intro_pic_tv:
				showIntro();
				break;
		}
	}

	/**
	 * 显示 照片上传要求
	 */
	private void showIntro() {
		// The dialog is created once and reused, but its text is set on every show to match the
		// current registration type.
		if (introDialog == null) {
			introDialog = new MyDialogView(this);
		}
		introDialog.showDialog(R.layout.intro_show);
		intro_pic_require_ll = (LinearLayout) introDialog.findViewById(R.id.intro_pic_require_ll);
		intro_text_tv = (TextView) introDialog.findViewById(R.id.intro_text_tv);
		if (isCheckedPersonage ){
			intro_text_tv.setText(R.string.intro_pic_person);
		}else {
			intro_text_tv.setText(R.string.intro_pic_company);
		}
		intro_pic_require_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				introDialog.dismiss();
			}
		});
	}

	// Shows a message dialog whose OK button dismisses it and finishes this activity, after first
	// opening the login screen when jumpToLogin is true.
	public void startDialog(Context context,String content,boolean jumpToLogin) {
		final MyDialogView dialogView = new MyDialogView(context);
		dialogView.showDialog(R.layout.dialog_under_development);
		TextView tv_dialog_content = (TextView) dialogView.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(content);
		dialogView.findViewById(R.id.tv_dialog_sure).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogView.dismiss();
				dialogView.cancel();
				if(jumpToLogin){
					Intent intent = new Intent(Register2Activity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}else
					finish();
			}
		});
	}


	/**
	 * 通过反射让溢出菜单显示图标
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Uses reflection to call the hidden setOptionalIconsVisible on the framework's
		// MenuBuilder so overflow items show their icons; a missing method is only logged, while
		// other reflection failures are rethrown unchecked.
		if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
			if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
				try {
					Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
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

	/**
	 * 强制Toolbar显示溢出菜单的三个点
	 */
	private void setOverflowShowingAlways() {
		// Clears the private sHasPermanentMenuKey flag of ViewConfiguration so the overflow button
		// is drawn even on devices with a hardware menu key; any failure is logged and the default
		// behaviour kept.
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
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
		// The picture lists are static and outlive the activity, so they are emptied here;
		// otherwise the next visit would start with this visit's pictures.
		super.onDestroy();
		Bimp.tempSelectBitmap.removeAll(Bimp.tempSelectBitmap);
		Bimp2.tempSelectBitmap.removeAll(Bimp2.tempSelectBitmap);
	} 
	
	/**
	 * 生成以当前时间命名的图片文件名
	 * */
	private String getPhotoFileName(){
		// Builds IMG_, an 8-digit date, an underscore, a 6-digit time and .jpg; names have
		// one-second resolution, so two calls in the same second give the same name.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	
	// Opens the chooser dialog: the camera returns with PHOTO_REQUEST_TAKEPHOTO and the gallery
	// with PHOTO_REQUEST_GALLERY, and both lead to cropping in onActivityResult.
	private void IconSelect() {
		dialog=new MyDialogView(this);
		dialog.showDialog(R.layout.dialog_icon_choice);
		Button btn_cancel_pic_choice=(Button)dialog.findViewById(R.id.btn_cancel_pic_choice);
		Button btn_take_photo=(Button)dialog.findViewById(R.id.btn_take_photo);
		Button btn_pick_photo=(Button)dialog.findViewById(R.id.btn_pick_photo);
		btn_cancel_pic_choice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			dialog.dismiss();	
			}
		});
		btn_take_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera save the full image to tempFile, so
				// onActivityResult reads that file rather than image data in the result Intent.
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(tempFile));
				startActivityForResult(intentFromCapture,
						PHOTO_REQUEST_TAKEPHOTO);	
			}
		});
		btn_pick_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// GET_CONTENT with CATEGORY_OPENABLE limits the pick to images that can be opened
				// as a stream.
				Intent intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT);
				intentFromGallery.addCategory(Intent.CATEGORY_OPENABLE);
				intentFromGallery.setType("image/*");
				startActivityForResult(intentFromGallery,PHOTO_REQUEST_GALLERY);
				dialog.dismiss();
			}
		});
	}

	/**
	 * 处理onActivityResult返回的操作
	 */
 Bitmap cameraBitmap;
 @Override
 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  switch (requestCode) {
  case PHOTO_REQUEST_TAKEPHOTO:
			// The camera result is used only on RESULT_OK, while the gallery result is used
			// whenever data is present.
			if (resultCode == RESULT_OK)
				startPhotoZoom(Uri.fromFile(tempFile));
   break;

  case PHOTO_REQUEST_GALLERY:
   if (data != null)
				startPhotoZoom(data.getData());
   break;


  case PHOTO_REQUEST_CUT:
   // The cropped image is read from uritempFile, not from data; a missing file or an image that
   // cannot be decoded ends the branch without adding anything.
   if (data != null) {
				try {
          /* 拿到图片 */

					cameraBitmap = BitmapFactory.decodeStream(getContentResolver()
							.openInputStream(uritempFile));
				} catch (FileNotFoundException e2) {
					e2.printStackTrace();
					cameraBitmap = null;
				}
				if (cameraBitmap == null)
					break;
				// The cropped bitmap is saved again as PNG under a new timestamped name, and that
				// copy is the file that gets uploaded.
				File file = new File(Environment
						.getExternalStorageDirectory(),getPhotoFileName());

				SavePicInLocal(cameraBitmap, file);


					final ImageItem imageItem = new ImageItem();
					imageItem.setBitmap(cameraBitmap);
					imageItem.imagePath = file.toString();
				// The item is added and its grid refreshed before the upload finishes, so it shows
				// at once; uploadFailed removes it again if the upload fails.
				if (isCheckedPersonage){
					showProgressDialog();
					Bimp2.tempSelectBitmap.add(imageItem);
					sendPic(imageItem.imagePath,PERSONAGE,imageItem);
					Message message = handler.obtainMessage();
					message.what=2;
					handler.sendMessage(message);
				}else{
					showProgressDialog();
					Bimp.tempSelectBitmap.add(imageItem);
					sendPic(imageItem.imagePath,COMPANY,imageItem);
					Message message = handler.obtainMessage();
					message.what=1;
					handler.sendMessage(message);
				}

				PersonalInfo person = new PersonalInfo();
				person.setIocn(file.toString());
				isChangePic = true;
			}
   break;
  default:
   break;
  }
			super.onActivityResult(requestCode, resultCode, data);
 }
	/**
	 *
	 * 1,服务器上传图片代码，拍照，相册都要调用该方法
	 * 获取图片路径
	 * @param picPath::String
	 * @param where::int
	 *
	 * 结果保存在item中的的serverResultInfo
	 */
	public void sendPic(String picPath,int where,ImageItem item) {
		// Both types upload in the same way; the server's path ends up in item.serverResultInfo,
		// where getParams_2 reads it.
		if (PERSONAGE==where){
			connectionServerToUploadPic(picPath,item);
		}else{
			connectionServerToUploadPic(picPath,item);
		}
	}

	// Posts the file as the pic field. On success data.info is stored on the item and picHandler
	// closes the spinner; on a network or parse failure uploadFailed runs instead.
	private String connectionServerToUploadPic(String picPath,final ImageItem item) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("pic",new File(picPath));
		httpUtils.send(HttpMethod.POST,
				"http://www.shop-api.example/api1/Public/demo/?service=User.uploadData",
				params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String message) {
						uploadFailed(item);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;

						JSONObject object = null;
						try {
							object = new JSONObject(result);
							msg = object .getJSONObject("data").getString("info");
							Message message = handler.obtainMessage();
							item.serverResultInfo=msg;
							picHandler.sendMessage(message);

						} catch (JSONException e) {
							e.printStackTrace();
							uploadFailed(item);
						}

					}
				});

		return msg;
	}

	// The item sits in only one of the two lists; it is removed from each, and only the grid whose
	// list changed is refreshed, so the failed picture is neither shown nor submitted.
	private void uploadFailed(ImageItem item) {
		closerogressDialog();
		if (Bimp.tempSelectBitmap.remove(item))
			handler.sendEmptyMessage(1);
		if (Bimp2.tempSelectBitmap.remove(item))
			handler.sendEmptyMessage(2);
		ToastUtils.showMessage("网络异常！，请检查网络");
	}

	/**
  * 裁剪图片方法实现
  * 
  * @param uri
  */
 @SuppressWarnings("deprecation")
	private void startPhotoZoom(Uri uri) {

		Log.e("TAG", uri.getPath());
  // Asks the system crop screen for a 9:5 crop scaled to 540x300 (540/300 = 1.8 = 9/5), written as
  // JPEG; return-data is false, so the result comes back through the output file rather than the
  // Intent.
  Intent intent = new Intent("com.android.camera.action.CROP");
  intent.setDataAndType(uri, "image/*");
  // 设置裁剪
  intent.putExtra("crop", "true");
  intent.putExtra("aspectX", 9);
  intent.putExtra("aspectY", 5);
  intent.putExtra("outputX", 540);
  intent.putExtra("outputY", 300);
  intent.putExtra("return-data", false);

  // Every crop overwrites this same small.jpg on external storage, and the PHOTO_REQUEST_CUT
  // branch decodes it before any later crop starts.
  uritempFile=Uri.parse("file://" + "/" + Environment.getExternalStorageDirectory().getPath() + "/" + "small"+".jpg");

  intent.putExtra("output", uritempFile);

  intent.putExtra("outputFormat",
    Bitmap.CompressFormat.JPEG.toString());

  /* 启动切图的Activity */
			startActivityForResult(intent, PHOTO_REQUEST_CUT);
 }
	
	/**
	 * 本地保存模块
	 */
	private void SavePicInLocal(Bitmap bitmap, File file) {
		// Compresses the bitmap to PNG in memory, where the quality value of 100 has no effect,
		// and writes the bytes through a buffered stream; errors are only logged, which can leave
		// a missing or partial file.
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] longdata = baos.toByteArray();
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			bos.write(longdata);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// bos is closed before fos so its buffered bytes are flushed into the file; closing
			// fos first would lose them.
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void getFocus(EditText editText){
		// Fields locked by dataBackHandler are unfocusable; making them focusable first lets
		// requestFocus succeed instead of returning false.
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		//请求获取焦点
		editText.requestFocus();
		editText.findFocus();
	}

	/** 显示处理中对话框 */
	public void showProgressDialog() {
		//如果progressDialog为空时，新建个progressDialog对象
		if (progressDialog == null) {
			// Created on first use, it cannot be closed by a touch outside it, and every caller
			// reuses the same instance.
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在处理，请稍后···");
			progressDialog.setCanceledOnTouchOutside(false);
		}
		//未显示时才显示对话框
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}

	}

	/** 关闭对话框 */
	public void closerogressDialog() {
		//如果不为空
		if (progressDialog != null) {
			// dismiss runs only while the dialog is showing, then cancel runs as well; calling
			// this with no open dialog changes nothing.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog.cancel();
		}

	}

	/** 显示处理中对话框 */
	public void showProgressDialog1() {
		//如果progressDialog为空时，新建个progressDialog对象
		if (progressDialog1 == null) {
			// Unlike progressDialog, this one can be closed by a touch outside it, and show is
			// called every time with no isShowing check.
			progressDialog1 = new ProgressDialog(this);
			progressDialog1.setMessage("正在处理，请稍后···");
			progressDialog1.setCanceledOnTouchOutside(true);
		}
			progressDialog1.show();
		
	}
	
	/** 关闭对话框 */
	public void closerogressDialog1() {
		//如果不为空
		if (progressDialog1 != null) {
				progressDialog1.dismiss();
			progressDialog1.cancel();
		}
		
	}

	// Starts the submit request from a new thread; getParams_2 reads the form fields when that
	// thread runs.
	private void connectionComplete(RegisterInfoComplete info) {
		//开辟一个线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				connectionComplete();
			}
		}).start();
	}

	// Posts the form. Code 0 and code 1 become completeHandler messages 0 and 1; a missing code
	// becomes 100 and, like every other code, sends no message, and a network failure only shows a
	// toast.
	private void connectionComplete(){
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.POST,
				    "http://www.shop-api.example/api1/Public/demo/?service=User.memberCode",
				getParams_2(),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;

						try {
							JSONObject jsonObject = new JSONObject(result);
							JSONObject data = jsonObject.getJSONObject("data");
							int code;
							//返回的状态码
							if (data.isNull("code")) {
								code = 100;
							} else {
								code = data.getInt("code");
							}
							switch (code) {
								case 0:  // 数据返回成功

									Message message = completeHandler.obtainMessage();
										message.what = 0;
									completeHandler.sendMessage(message);
									break;
								case 1:  // 返回错误信息
									Message message1 = completeHandler.obtainMessage();
									message1.what = 1;
									Bundle bundle = new Bundle();
									bundle.putString("msg",data.getString("msg"));
									message1.setData(bundle);
									completeHandler.sendMessage(message1);
									break;
								default :
									break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String message) {
						ToastUtils.showMessage("网络异常！，请检查网络");
					}
				});
	}

	// Collects the shared shop fields, then the fields of the checked type; the other type's
	// fields are sent empty, so the request always carries every key.
	private RequestParams getParams_2() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", info);
		params.addBodyParameter("shop_name",et_register2_shop_name.getText().toString());
		params.addBodyParameter("email",et_register2_email.getText().toString());
		params.addBodyParameter("wechat_account",et_register2_weixin.getText().toString());
		// The city picker stores names without 市, so it is appended here, and dataBackHandler
		// strips it again when loading.
		params.addBodyParameter("area",ed_register22_city.getText().toString()+"市");
		String group_id ="";
		List<GroupRoot.Info> infos = null;
		try {
			if (groupRoot!=null){
				infos = groupRoot.getData().getInfo();
				// Linear search by name: if names repeat, the last match wins, and no match or a
				// missing list sends an empty group_id.
				for (int i = 0; i<infos.size();i++){
					if(infos.get(i).getName().equals(tv_register2_bussiess.getText().toString())){
						group_id   = infos.get(i).getId();
					}
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}

		params.addBodyParameter("group_id",group_id);
		params.addBodyParameter("address",et_register2_detail_address.getText().toString());

		//选择个人类型
		if (rb_personage.isChecked()) {

			params.addBodyParameter("is_company", "0");
			params.addBodyParameter("true_name", ed_register22_personage_name.getText().toString());
			params.addBodyParameter("idcard", ed_register22_personage_id.getText().toString());

			// The upload paths are joined with commas and no trailing comma, so three items a, b
			// and c give a,b,c, in the order they were added to Bimp2.
			StringBuffer buffer = new StringBuffer();
			if (Bimp2.tempSelectBitmap != null) {
				for (int i = 0; i < Bimp2.tempSelectBitmap.size(); i++) {
					if (i==Bimp2.tempSelectBitmap.size()-1)
						buffer.append(Bimp2.tempSelectBitmap.get(i).serverResultInfo);
					else
						buffer.append(Bimp2.tempSelectBitmap.get(i).serverResultInfo+",");
				}


				params.addBodyParameter("idcard_img", buffer.toString());
			} else {
				params.addBodyParameter("idcard_img", "");
			}

			params.addBodyParameter("business_name", "");
			params.addBodyParameter("company_idcard", "");
			params.addBodyParameter("paper_img", "");
		}

		//选择企业类型
		if (rb_company.isChecked()) {

			params.addBodyParameter("is_company", "1");
			params.addBodyParameter("true_name", ed_register2_company_contacts.getText().toString());
			params.addBodyParameter("idcard", ed_register2_contacts_id.getText().toString());

			params.addBodyParameter("idcard_img", "");
			params.addBodyParameter("business_name",ed_register2_company_name.getText().toString());
			params.addBodyParameter("company_idcard", ed_register2_business_license.getText().toString());

			// The company pictures are joined from Bimp in the same way and sent as paper_img,
			// while idcard_img is sent empty.
			StringBuffer buffer = new StringBuffer();
			if (Bimp.tempSelectBitmap != null) {
				for (int i = 0; i <Bimp.tempSelectBitmap.size(); i++) {
					if (i==Bimp.tempSelectBitmap.size()-1)
						buffer.append(Bimp.tempSelectBitmap.get(i).serverResultInfo);
					else
						buffer.append(Bimp.tempSelectBitmap.get(i).serverResultInfo+",");
				}
				params.addBodyParameter("paper_img", buffer.toString());
			} else {
				params.addBodyParameter("paper_img", "");
			}
		}

		return params;
	}

	// Returns today's date as 8 digits in yyyyMMdd form.
	private String getCurrentTime() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyyMMdd");
		return dateFormat.format(date);
	}



}
