/*
 * Collects a company name, a legal-person name and four cropped images (three ID pictures and a
 * business licence), and checks them on submit. Tapping an image stores that view's id in iv_id
 * and opens a camera/album choice dialog. The camera or gallery result comes back to
 * onActivityResult, which sends it through the system crop activity. When the crop returns, the
 * bitmap is shown in the recorded view, that view's flag is set and the image is written as a JPEG
 * to external storage. The upload path posts a file and passes the parsed reply to
 * uploadPicHandler, which keeps the returned URL or resets all four images.
 */
package cn.quasavex.xiaodianone.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.view.MyDialogView;

import com.mitevel.xiaodian.util.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑界面fragment
 */

public class Fragment2 extends Fragment implements OnClickListener {

	private ImageView iv_pic1_fragment2;
	private ImageView iv_pic2_fragment2;
	private ImageView iv_pic3_fragment2;
	private ImageView iv_icon_fragment2;
	private Button btn_submit_person_fragment;
	private Button btn_personal_info_save;
	/**
	 * Target of SavePicInLocal. Its name comes from getPhotoFileName when the fragment object is
	 * created, so every save overwrites the same file.
	 */
	private File file = new File(Environment.getExternalStorageDirectory(),
			getPhotoFileName());
	/**
	 * Id of the image view that started the current pick. It is read when the crop result arrives,
	 * and each tap overwrites it.
	 */
	private int iv_id;
	private Button camera; // 相机
	private Button album; // 相册
	private Button cancel; // 取消
	private MyDialogView dialog;
	private EditText et_name_fragment2;
	private EditText et_person_fragment2;
	private LinearLayout intro_pic_require_ll;
	private TextView intro_pic_tv;
	private MyDialogView introDialog;
	private TextView intro_text_tv;
	private Button btn_cancel;
	/**
	 * pic1 to pic4 are set to true when a cropped bitmap lands on the matching view, and save()
	 * reads them to decide which message to show.
	 */
	private boolean pic1 = false;
	private boolean pic2 = false;
	private boolean pic3 = false;
	private boolean pic4 = false;
	/**
	 * Chooses the text that showIntro displays: the person text when true, the company text
	 * otherwise.
	 */
	boolean isCheckedPersonage = false;// 是否选择了个人select

	/* 用来标识请求照相功能的activity */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	/* 用来标识请求gallery的activity */
	private static final int PHOTO_REQUEST_GALLERY = 2;
	/* 用来标识请求裁剪图片后的activity */
	private static final int PHOTO_REQUEST_CUT = 3;

	/**
	 * Last bitmap returned by the crop activity under the "data" extra.
	 */
	private Bitmap cameraBitmap;
	private static boolean isChangePic;

	private ProgressDialog progressDialog;
	/**
	 * Image URL stored by uploadPicHandler when the server answers with code 0.
	 */
	String info;// 返回url
	/**
	 * The camera writes its full-size photo here through EXTRA_OUTPUT, and the same Uri is then
	 * handed to the crop activity.
	 */
	private File tempFile = new File(Environment.getExternalStorageDirectory(),
			getPhotoFileName());

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.company_firgment, null);
		et_name_fragment2 = (EditText) view
				.findViewById(R.id.et_name_fragment2);
		et_person_fragment2 = (EditText) view
				.findViewById(R.id.et_person_fragment2);
		iv_pic1_fragment2 = (ImageView) view
				.findViewById(R.id.iv_pic1_fragment2);
		iv_pic2_fragment2 = (ImageView) view
				.findViewById(R.id.iv_pic2_fragment2);
		iv_pic3_fragment2 = (ImageView) view
				.findViewById(R.id.iv_pic3_fragment2);
		iv_icon_fragment2 = (ImageView) view
				.findViewById(R.id.iv_icon_fragment2);
		btn_submit_person_fragment = (Button) view
				.findViewById(R.id.btn_submit_person_fragment);
		intro_pic_tv = (TextView) view.findViewById(R.id.intro_pic_tv);
		// All six views share this fragment's onClick, which dispatches on the view id.
		iv_pic1_fragment2.setOnClickListener(this);
		iv_pic2_fragment2.setOnClickListener(this);
		iv_pic3_fragment2.setOnClickListener(this);
		iv_icon_fragment2.setOnClickListener(this);
		btn_submit_person_fragment.setOnClickListener(this);
		intro_pic_tv.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.intro_pic_tv:
			showIntro();
			break;

		case R.id.iv_pic1_fragment2:
			// iv_id must be set before IconSelect, because the crop result arrives much later in
			// onActivityResult and uses it to pick the view to fill.
			iv_id = R.id.iv_pic1_fragment2;
			IconSelect();
			break;

		case R.id.iv_pic2_fragment2:
			iv_id = R.id.iv_pic2_fragment2;
			IconSelect();
			break;

		case R.id.iv_pic3_fragment2:
			iv_id = R.id.iv_pic3_fragment2;
			IconSelect();
			break;

		case R.id.iv_icon_fragment2:
			iv_id = R.id.iv_icon_fragment2;
			IconSelect();
			break;

		case R.id.btn_submit_person_fragment:
			save();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks run in order and only the first failure is reported: name, legal person, at least one
	 * of pic1–pic3, then pic4. For example, with both names filled, pic2 true and pic4 false, the
	 * licence message is shown.
	 */
	private void save() {

		if (et_name_fragment2.getText().toString().equals("")) {
			ToastUtils.showMessage("企业名称不能为空！");
		} else {
			if (et_person_fragment2.getText().toString().equals("")) {
				ToastUtils.showMessage("企业法人名称不能为空！");
			} else {
				if (pic1 || pic2 || pic3) {
					if (pic4) {
						ToastUtils.showMessage("提交成功！");
					} else {
						ToastUtils.showMessage("营业执照不能为空！");
					}
				} else {
					ToastUtils.showMessage("证件照不能为空！");
				}
			}
		}

	}

	/**
	 * 显示说明界面
	 */
	private void showIntro() {

		// The intro dialog is created once and reused; its views are looked up again and its text
		// is set on every call.
		if (introDialog == null) {
			introDialog = new MyDialogView(getActivity());
		}
		introDialog.showDialog(R.layout.intro_show);
		intro_pic_require_ll = (LinearLayout) introDialog
				.findViewById(R.id.intro_pic_require_ll);

		intro_text_tv = (TextView) introDialog
				.findViewById(R.id.intro_text_tv);
		if (isCheckedPersonage) {
			intro_text_tv.setText(R.string.intro_pic_person);
		} else {
			intro_text_tv.setText(R.string.intro_pic_company);

		}

		// Tapping the requirement area closes the intro dialog.
		intro_pic_require_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				introDialog.dismiss();

			}
		});

	}

	// 使用系统当前日期加以调整作为照片的名称
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted 'IMG' is copied literally, so a time of 14:30:05 ends the name in "_143005",
		// followed by ".jpg".
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	// 头像选择
	private void IconSelect() {

		// Each call builds a fresh dialog and replaces the field, so the listeners below dismiss
		// the one just shown.
		dialog = new MyDialogView(getActivity());
		dialog.showDialog(R.layout.dialog_icon_choice);
		cancel = (Button) dialog.findViewById(R.id.btn_cancel_pic_choice);
		camera = (Button) dialog.findViewById(R.id.btn_take_photo);
		album = (Button) dialog.findViewById(R.id.btn_pick_photo);

		// 取消按钮
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		/* 从相机获取图片 */
		camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Because EXTRA_OUTPUT is set, the camera writes the image to tempFile. That is
				// why the TAKEPHOTO branch crops from tempFile's Uri instead of reading the result
				// Intent.
				Intent intent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(tempFile));
				startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
				dialog.dismiss();
			}
		});
		/* 从相册获取图片 */
		album.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker returns the chosen image's Uri in the result Intent, which the
				// GALLERY branch reads with getData().
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Requests a square 1:1 crop scaled to 300x300. Because return-data is true, the result Intent
	 * carries the bitmap itself under the "data" extra, which the CUT branch reads.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:
			// 从相机返回的数据
			if (resultCode == Activity.RESULT_OK) {
				startPhotoZoom(Uri.fromFile(tempFile));
			}
			break;

		case PHOTO_REQUEST_GALLERY:
			// 从相册返回的数据
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;

		case PHOTO_REQUEST_CUT:
			if (data != null) {
				cameraBitmap = (Bitmap) data.getExtras().get("data"); // 直接获得bitmap
				// iv_id decides which of the four views receives the bitmap and which flag becomes
				// true.
				if (iv_id == R.id.iv_pic1_fragment2) {
					iv_pic1_fragment2.setImageBitmap(cameraBitmap);
					pic1 = true;
				} else if (iv_id == R.id.iv_pic2_fragment2) {
					iv_pic2_fragment2.setImageBitmap(cameraBitmap);
					pic2 = true;
				} else if (iv_id == R.id.iv_pic3_fragment2) {
					iv_pic3_fragment2.setImageBitmap(cameraBitmap);
					pic3 = true;
				} else if (iv_id == R.id.iv_icon_fragment2) {
					iv_icon_fragment2.setImageBitmap(cameraBitmap);
					pic4 = true;
				}
				// Written to `file`, replacing the previous saved image.
				SavePicInLocal(cameraBitmap); // 存在本地
				isChangePic = true; // 标记图片已更改
				showProgressDialog();
				closerogressDialog(); // 图片处理完就关闭
			}
			break;

		default:
			break;
		}

		// The superclass is called for every request code, after this fragment's own handling.
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * HTTP的文件上传,使用xUtils框架。
	 * 
	 * @param filePath
	 */
	private void uploadPicToServer(String filePath) {
		// Sends a multipart POST with the file in the "pic" part. onFailure is empty, so a network
		// failure posts no message to the handler.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("pic", new File(filePath));
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://shop.example/api1/Public/demo/?service=User.uploadData", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Message message = uploadPicHandler.obtainMessage();
						JSONObject json;
						try {

							json = new JSONObject(responseInfo.result);
							// If data.code is null, code stays 100, and the switch below ignores
							// it like any other unknown code. A missing "data" object throws
							// JSONException instead, which sends what=100.
							int code = 100; // 100用来标识data里面这个code没有值

							if (!json.getJSONObject("data").isNull("code")) {
								code = json.getJSONObject("data").getInt("code");
							}

							switch (code) {
							case 0: // 上传图片成功，返回图片的完整url
								String info = json.getJSONObject("data")
										.getString("info");
								message.what = 0;
								message.obj = info;
								uploadPicHandler.sendMessage(message);
								break;

							case 1: // 返回错误
								message.what = 1;
								uploadPicHandler.sendMessage(message);
								break;
							default:
								break;
							}

						} catch (JSONException e) {
							e.printStackTrace();
							message.what = 100;
							uploadPicHandler.sendMessage(message);
						}

					}
				});
	}

	/**
	 * First closes the progress dialog, then acts on what. 0 keeps the URL; 1, 100 and any other
	 * value reset all four images to the placeholder drawable and show the failure message.
	 */
	private Handler uploadPicHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			closerogressDialog();

			switch (msg.what) {

			case 0: // 上传图片成功，保存图片url

				info = (String) msg.obj;
				break;

			case 1:
			default:
				iv_pic1_fragment2.setImageResource(R.drawable.u688);
				iv_pic2_fragment2.setImageResource(R.drawable.u688);
				iv_pic3_fragment2.setImageResource(R.drawable.u688);
				iv_icon_fragment2.setImageResource(R.drawable.u688);
				ToastUtils.showMessage("选择图片失败，请重新选择！");
				break;
			}
		}

	};

	/**
	 * 显示进度框
	 */

	private void showProgressDialog() {
		// The dialog is created once on first use and reused after that; touching outside it
		// dismisses it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("正在处理，请稍后···");
			progressDialog.setCanceledOnTouchOutside(true); // 点击外部可取消dialog
		}
		progressDialog.show();
	}

	/**
	 * 关闭进度框
	 */
	private void closerogressDialog() {
		// The null check lets this be called before any dialog has ever been shown.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog.cancel();
		}
	}

	/**
	 * 把图片存到本地
	 * 
	 * @param bitmap
	 */
	@SuppressWarnings("resource")
	private void SavePicInLocal(Bitmap bitmap) {
		// Compresses the bitmap as JPEG at quality 100 into memory, then writes the bytes to
		// `file`. Exceptions are only printed, so the caller gets no sign that a save failed.
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;
		ByteArrayOutputStream baos = null;

		try {
			baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 100为不压缩

			byte[] data = baos.toByteArray();

			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			bos.write(data);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			// Each stream is closed in its own try, so a failure closing one does not skip the
			// others. Closing bos flushes its buffer into fos before fos is closed.
			if (baos != null) {
				try {
					baos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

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
}
