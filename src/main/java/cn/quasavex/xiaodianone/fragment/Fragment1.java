/*
 * Shows a screen with a name field and three photo slots. Tapping a slot records which slot it is
 * and opens a dialog that offers the camera or the gallery. The chosen image goes to the system
 * crop activity, and the returned 300x300 bitmap is shown in the recorded slot, flagged, and
 * written as a JPEG to external storage. iv_id carries the slot across the asynchronous activity
 * results, so it must be set before the chooser opens. submit checks only the name text and the
 * slot flags. uploadPicToServer posts a file and passes the server's reply to uploadPicHandler as
 * a message code.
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
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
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

public class Fragment1 extends Fragment implements View.OnClickListener  {
	//上传后服务器返回的信息
	String info;

	private MyDialogView dialog;
	private MyDialogView introDialog;
	private LinearLayout intro_pic_require_ll;
	private TextView intro_text_tv;
	private ImageView iv_one_fragment1;//要上传到服务器的图片
	private EditText et_name_fragmrnt1;
	private ImageView iv_two_fragment1;//要上传到服务器的图片
	private ImageView iv_three_fragment1;//要上传到服务器的图片
	private TextView tv_pic_fragment1;
	private Button btn_submit_person_fragment;
	/**
	 * file and tempFile both take a second-resolution timestamp name when the fragment is
	 * constructed, so they usually point to the same path in the external storage root. The camera
	 * writes to tempFile and SavePicInLocal overwrites file.
	 */
	private File file = new File(Environment.getExternalStorageDirectory(),getPhotoFileName());//创建文件
	private Bitmap cameraBitmap;
	private File tempFile = new File(Environment.getExternalStorageDirectory(),getPhotoFileName());//创建文件
	private ProgressDialog progressDialog;//转圈圈dialog
	private Button btn_cancel;
	private Button btn_personal_info_save;
	boolean isCheckedPersonage = true;
    private Button camera,album,cancel;
    /**
     * This flag is static, so one crop result sets it for every instance of this fragment.
     */
    private static boolean isChangePic;//图片是否已更换

    /**
     * Each flag turns true once a cropped bitmap has been placed in its slot. Nothing here resets
     * it.
     */
    private boolean pic1 = false;
	private boolean pic2 = false;
	private boolean pic3 = false;
	/**
	 * These request codes tell apart the camera, gallery and crop results in onActivityResult.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private static final int PHOTO_REQUEST_CUT = 3;
	/**
	 * Holds the view id of the slot tapped last. The crop result is placed in whichever slot this
	 * names when the crop returns.
	 */
	private int iv_id;

	//处理图片上传结果
	private Handler uploadPicHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is closed before the message is dispatched, so every outcome,
			// success or error, dismisses it.
			closerogressDialog();
			switch( msg.what ){
				case 0:
					//获取到上传回来的图片的URl
					info = (String) msg.obj;
					break;
				case 1:
					iv_one_fragment1.setImageResource(R.drawable.ic_default);
					iv_two_fragment1.setImageResource(R.drawable.ic_default);
					iv_three_fragment1.setImageResource(R.drawable.ic_default);
					ToastUtils.showMessage("选择图片失败，请重新选择！");
					break;
				// This branch also handles code 100, which the upload callback sends when the
				// reply cannot be parsed.
				default:
					iv_one_fragment1.setImageResource(R.drawable.ic_default);
					iv_two_fragment1.setImageResource(R.drawable.ic_default);
					iv_three_fragment1.setImageResource(R.drawable.ic_default);
					ToastUtils.showMessage("选择图片失败，请重新选择！");
					break;
			}
		}
	};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Inflating with a null parent means the layout's root layout parameters are not applied
		// against the container.
		View root = View.inflate(getActivity(), R.layout.person_firgment, null);
		//找控件
		iv_one_fragment1 = (ImageView) root.findViewById(R.id.iv_one_fragment1);
		et_name_fragmrnt1 = (EditText) root.findViewById(R.id.et_name_fragmrnt1);
		iv_two_fragment1 = (ImageView) root.findViewById(R.id.iv_two_fragment1);
		iv_three_fragment1 = (ImageView) root.findViewById(R.id.iv_three_fragment1);
		btn_submit_person_fragment = (Button) root.findViewById(R.id.btn_submit_person_fragment);
		tv_pic_fragment1 = (TextView) root.findViewById(R.id.tv_pic_fragment1);


		//添加点击事件
		iv_one_fragment1.setOnClickListener(this);
		iv_two_fragment1.setOnClickListener(this);
		iv_three_fragment1.setOnClickListener(this);
		btn_submit_person_fragment.setOnClickListener(this);
		tv_pic_fragment1.setOnClickListener(this);
		return root;
	}
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted 'IMG_' is copied as literal text ahead of the date and time. Two calls within
		// the same second give the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG_'yyyyMMdd_HHmmss");
		return dateFormat.format(date)+".jpg";
	}
	@Override
	public void onClick(View v) {
		// A view id that matches no case is ignored.
		switch(v.getId()){
			//选择图片
			case R.id.iv_one_fragment1:
                iv_id = R.id.iv_one_fragment1;
				IconSelect();
				break;
			case R.id.btn_submit_person_fragment:
				submit();
				break;
			case R.id.iv_two_fragment1:
				iv_id = R.id.iv_two_fragment1;
				IconSelect();
				break;
			case R.id.iv_three_fragment1:
				iv_id = R.id.iv_three_fragment1;
				IconSelect();
				break;
			case R.id.tv_pic_fragment1:
				showIntro();
				break;
		}
	}

	//提交信息
	private void submit() {
		// Only an exactly empty string is rejected, so a name made only of spaces passes.
		if(et_name_fragmrnt1.getText().toString().equals("")){
			ToastUtils.showMessage("姓名不能为空！");
		}else{
			// One filled slot out of the three is enough. This branch only shows a toast and sends
			// nothing.
			if(pic1||pic2||pic3){
				ToastUtils.showMessage("提交成功！");
			}else{
				ToastUtils.showMessage("证件照不能为空！");
			}
		}
	}

	private void showIntro() {
		// The intro dialog is built once and reused, but its views are looked up again after each
		// showDialog call.
		if(introDialog==null){
			introDialog = new MyDialogView(getActivity());
		}
		introDialog.showDialog(R.layout.intro_show);
		intro_pic_require_ll = (LinearLayout) introDialog.findViewById(R.id.intro_pic_require_ll);
		intro_text_tv = (TextView) introDialog.findViewById(R.id.intro_text_tv);
		// isCheckedPersonage starts true, so the personal text is chosen unless the flag is
		// changed.
		if(isCheckedPersonage){
			intro_text_tv.setText(R.string.intro_pic_person);
		}else {
			intro_text_tv.setText(R.string.intro_pic_company);
		}
		intro_pic_require_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				introDialog.dismiss();
			}
		});
	}


	//上传图片,更换图片
	private void IconSelect() {
		// A new chooser dialog is built on every tap and replaces the one held in the field.
		dialog = new MyDialogView(getActivity());
        dialog.showDialog(R.layout.dialog_icon_choice);
		cancel = (Button) dialog.findViewById(R.id.btn_cancel_pic_choice);
		camera = (Button) dialog.findViewById(R.id.btn_take_photo);
		album = (Button) dialog.findViewById(R.id.btn_pick_photo);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消
                dialog.dismiss();
            }

        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //相机
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// With EXTRA_OUTPUT the camera writes the image to tempFile, and the result intent
				// may carry no data. That is why the camera result case crops tempFile instead of
				// reading data.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
				startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
                dialog.dismiss();
            }
        });
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 相册
				Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
				// CATEGORY_OPENABLE limits the picker to content that can be opened as a stream,
				// which the crop activity needs to read it.
				intent1.addCategory(Intent.CATEGORY_OPENABLE);
				intent1.setType("image/*");
				startActivityForResult(intent1,PHOTO_REQUEST_GALLERY);
                dialog.dismiss();
            }
        });
	}

	/*
     * 调用系统的裁剪功能 @param uri
     */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// With return-data the crop activity puts the bitmap in the result extras under "data",
		// the key that the crop result case reads.
		intent.putExtra("return-data", true);
		// 是否取消人脸识别
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	 @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:
			// The crop is started on tempFile only when the camera returned RESULT_OK.
			if (resultCode == Activity.RESULT_OK) {
				startPhotoZoom(Uri.fromFile(tempFile));
			}
			break;
		case PHOTO_REQUEST_GALLERY:
			// The gallery case checks only for a null intent, not resultCode. Cancelling returns
			// no intent, so no crop starts.
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case PHOTO_REQUEST_CUT:
			// A null intent or one without extras skips the whole branch, so neither the slot nor its flag changes.
			if (data != null && data.getExtras() != null) {
				Bundle bundle = data.getExtras();
				cameraBitmap = (Bitmap) bundle.get("data");
				if(iv_id==R.id.iv_one_fragment1){
					iv_one_fragment1.setImageBitmap(cameraBitmap);
					pic1 = true;
				}else if(iv_id==R.id.iv_two_fragment1){
					iv_two_fragment1.setImageBitmap(cameraBitmap);
					pic2 = true;
				}else if(iv_id==R.id.iv_three_fragment1){
					iv_three_fragment1.setImageBitmap(cameraBitmap);
					pic3 = true;
				}
				//前台显示图片后，将图片的Bitmap存到file文件夹
				SavePicInLocal(cameraBitmap);
				isChangePic = true;
				// The progress dialog is shown and then closed at once, so it only flashes.
				showProgressDialog();
				closerogressDialog();
			}
			break;

		default:
			break;
		}
		// The call is passed on to the superclass after every request code, including ones this
		// fragment does not handle.
		super.onActivityResult( requestCode ,resultCode ,data );
	}


		/**
		 * 	更新UI
		 * 取消dialog
		 */
		private void closerogressDialog() {
			// Does nothing if the progress dialog was never created.
			if(progressDialog!=null){
			progressDialog.dismiss();
			progressDialog.cancel();
			}
		}
		/**
		 * 显示转圈圈dialog
		 */
		private void showProgressDialog() {
			// The progress dialog is created on first use and reused for later calls.
			if(progressDialog==null){
				progressDialog = new ProgressDialog(getActivity());
				progressDialog.setMessage("正在处理，请稍后···");
				//点击空白处可取消显示的进度条
				progressDialog.setCanceledOnTouchOutside(true);
			}
			progressDialog.show();
		}

		private void uploadPicToServer(String path) {
			HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
			// The file is sent as the multipart body field "pic".
			params.addBodyParameter("pic", new File(path));
            String requestURL = "http://shop.example/api1/Public/demo/?service=User.uploadData";
			httpUtils.send(HttpRequest.HttpMethod.POST, requestURL, params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					//图片上传成功，返回图片url
					Message message = uploadPicHandler.obtainMessage();
					JSONObject dataObj;
					try {
						dataObj = new JSONObject(responseInfo.result);
						int code = 100;
						// A missing or null "code" inside "data" is treated as 100. A missing
						// "data" object throws JSONException and is handled in the catch below.
						if(dataObj.getJSONObject( "data" ).isNull("code")){
							code=100;
						}else{
							code = dataObj.getJSONObject( "data" ).getInt("code");
						}
						// Only codes 0 and 1 send a message. Any other code, including the default
						// 100, sends nothing, so the handler never runs for it.
						switch (code) {
							case 0:
								String info = dataObj.getJSONObject("data").getString("info");
								message.what=0;
								message.obj = info;//将结果放到对象中
								uploadPicHandler.sendMessage(message);
								break;
                            case 1://选择图片失败
								message.what=1;
								uploadPicHandler.sendMessage(message);
								break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A parse failure sends code 100, which the handler's default branch shows
						// as a selection failure.
						message.what=100;
						uploadPicHandler.sendMessage(message);
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					//图片上传失败
				}
			});
		}

		/**将图片保存到本地文件*/
	private void SavePicInLocal(Bitmap bitmap){
			BufferedOutputStream bos = null;
			FileOutputStream fos = null;
			ByteArrayOutputStream baos = null;

			try{
				baos = new ByteArrayOutputStream();
				// The bitmap is compressed at quality 100 into memory first and then written out.
				// A null bitmap throws here, and the catch below prints the error and skips the
				// write.
				bitmap.compress( Bitmap.CompressFormat.JPEG, 100, baos);
				byte[] bytes = baos.toByteArray();
				fos = new FileOutputStream(file);//将我们要写入的数据放到file中
				bos = new BufferedOutputStream(fos);
				bos.write(bytes);//写入文件中
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if (baos != null){
					try{
						baos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Closing bos also closes fos, so the later fos.close() runs on an already closed
				// stream, and any error from it is only printed.
				if (bos != null) {
					try{
						bos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (fos != null) {
					try{
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
	}
}
