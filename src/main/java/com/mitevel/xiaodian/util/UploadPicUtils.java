/*
 * Starts the camera, gallery and crop screens for picking a picture, and uploads a picture file to
 * the server. takePhoto and startPhotoZoom each store a fresh "<millis>.jpg" name in the static
 * localTempImageFileName, and the caller reads it back when the result with the matching request
 * code arrives. Results go to mRootFragment when one was given; otherwise they go to mContext,
 * which must then be an Activity. uploadPicToServer is static and does not use any instance state.
 */
package com.mitevel.xiaodian.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.mitevel.xiaodian.constant.StrRes;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

public class UploadPicUtils {

    // 拍照的请求码
    public static final int PHOTO_REQUEST_TAKEPHOTO = 1;

    // 从相册选取图片的请求码
    public static final int PHOTO_REQUEST_SD = 2;

    // 裁剪图片的请求码
    public static final int PHOTO_REQUEST_CUT = 3;

    /**
     * Shared by every instance and holding only the last name made by takePhoto or startPhotoZoom,
     * so a second call before the first result is handled replaces it.
     */
    public static String localTempImageFileName = "";

    /**
     * Static, so each constructor call replaces the context used by all instances.
     */
    private static Context mContext;

    /**
     * When non-null, startActivityForResult goes through this fragment, so the fragment's
     * onActivityResult receives the request code.
     */
    private Fragment mRootFragment;

    public UploadPicUtils(Context context) {
        mContext = context;
    }

    public UploadPicUtils(Context context, Fragment rootFragment) {
        mContext = context;
        mRootFragment = rootFragment;
    }

    /**
     * Returns the file Uri the camera writes into, or null after a toast when storage is missing
     * or the file cannot be created; callers keep this Uri because the capture result refers to
     * that file.
     */
    public Uri takePhoto() {
        // 判断存储卡是否可以用，可用进行存储
        if (StorageUtils.isSdcardExist()) {
            // 激活照相机
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 生成照片文件
            localTempImageFileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
            // Both directories are created before the file so that createNewFile has somewhere to
            // write.
            FileUtils.mkdir(StrRes.SECOND_IMAGE_DIR);
            FileUtils.mkdir(StrRes.THIRD_IMAGE_DIR);
            String newFileName = StrRes.THIRD_IMAGE_DIR + localTempImageFileName;
            File file = FileUtils.createNewFile(newFileName);
            if (file == null) {
                ToastUtils.showMessage("未找到存储卡，无法存储照片！");
                return null;
            }
            Uri uri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // 跳转
            if (mRootFragment != null) {
                mRootFragment.startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
            } else {
                ((Activity) mContext).startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
            }
            return uri;
        } else {
            ToastUtils.showMessage("未找到存储卡，无法存储照片！");
        }
        return null;
    }

    public void pickPhoto() {
        Intent openAlbumIntent = new Intent();
        openAlbumIntent.setType("image/*");
        openAlbumIntent.setAction(Intent.ACTION_GET_CONTENT);
        if (mRootFragment != null) {
            mRootFragment.startActivityForResult(openAlbumIntent,
                    PHOTO_REQUEST_SD);
        } else {
            ((Activity) mContext).startActivityForResult(openAlbumIntent,
                    PHOTO_REQUEST_SD);
        }
    }

    /**
     * 图片的剪切
     *
     * @param uri：图片的位置
     * @param aspectX：裁剪宽度比例
     * @param aspectY：裁剪高度比例
     * @param outputX：输出图片宽度
     * @param outputY：输出图片高度
     */
    public void startPhotoZoom(Uri uri, int aspectX, int aspectY, int outputX, int outputY) {
        // Sends the image Uri to a crop activity with aspect and output size extras; the cropped
        // JPEG is written to the root of external storage under the new localTempImageFileName,
        // not to the image directory used by takePhoto.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        // 裁剪
        intent.putExtra("crop", "true" );

        // 裁剪宽高比例
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);

        // 裁剪图片的宽高
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);

        // 生成临时文件名
        localTempImageFileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
        FileUtils.mkdir(StrRes.SECOND_IMAGE_DIR);
        FileUtils.mkdir(StrRes.THIRD_IMAGE_DIR);
        String newFileName = StrRes.THIRD_IMAGE_DIR + localTempImageFileName;
        Uri uriTempFile = Uri.parse(newFileName);
        uriTempFile = Uri.parse("file://"
                + Environment.getExternalStorageDirectory().getPath() + "/"
                + localTempImageFileName);
        // 设置需要保存到的文件，文件路径使用Uri类型
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriTempFile);
        // Asks the crop activity to encode its output as JPEG, matching the .jpg file name.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        if (mRootFragment != null) {
            mRootFragment.startActivityForResult(intent, PHOTO_REQUEST_CUT);
        } else {
            ((Activity) mContext).startActivityForResult(intent, PHOTO_REQUEST_CUT);
        }
    }

    /**
     * Sends the file as a multipart POST body field named "pic"; the request is asynchronous and
     * its outcome arrives only through requestCallBack.
     */
    public static final void uploadPicToServer(String pathFileName, RequestCallBack requestCallBack) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("pic", new File(pathFileName));
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://www.shop.example/api1/Public/demo/?service=User.uploadData", requestParams, requestCallBack);
    }

}
