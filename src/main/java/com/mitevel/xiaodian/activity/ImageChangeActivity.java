/*
 * Shows one image chosen from a list passed in the intent, and lets the user rotate it, save it,
 * or ask the caller to remove it or make it the main image. The image at the given position is
 * loaded from the server by its netPath. Each rotate press turns the current bitmap by 90 degrees.
 * Save writes the bitmap to a file on external storage, uploads that file with an xUtils POST and
 * takes a path from the JSON reply. It then hands the path to a main-thread Handler, which returns
 * the path, the position and SAVETYPE as the result. The two toolbar texts return DELTYPE or
 * MAINTYPE with the position and close the screen.
 */
package com.mitevel.xiaodian.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.bean.ImageItemBean;
import com.mitevel.xiaodian.bean.WatchProcessImage;
import com.mitevel.xiaodian.imageloader.UniversalImageLoader;
import com.mitevel.xiaodian.util.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageChangeActivity extends BaseActivity implements View.OnClickListener {

    private Bitmap mbmp;
    private ImageView iv_image;
    private Button btnxz, save;

    /**
     * The bitmap being edited. It stays null until the first rotate or save press, when it is
     * taken from the ImageView; each rotation replaces it.
     */
    private Bitmap image;
    /**
     * Shows default_pic as the placeholder image while loading.
     */
    private UniversalImageLoader imageLoader = new UniversalImageLoader(this,
            R.drawable.default_pic);
    /**
     * Read from the "list" extra; only the entry at position is used.
     */
    private ArrayList<ImageItemBean> list;
    private String netPath;
    /**
     * Set to -1 when the intent has no "position" extra, and then no image is loaded.
     */
    private int position;
    private FrameLayout left;
    WatchProcessImage watchProcess;
    private TextView tvDel;
    private TextView tvMain;
    private int flagWatch1 = 0;
    /**
     * These three codes go into the "type" result extra so the caller can tell what the user
     * chose.
     */
    public static final int DELTYPE = 20;
    public static final int MAINTYPE = 21;
    public static final int SAVETYPE = 22;

    //按当前时间生成图片文件名
    private String getPhotoFileName() {
        // The quoted IMG is literal, so the name is IMG_ followed by the date, an underscore, the
        // 24-hour time down to the second, and then .jpg.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * Computed once when the activity object is built, so every save from this screen writes to
     * the same file name.
     */
    private File file = new File(Environment.getExternalStorageDirectory(),
            getPhotoFileName());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_change);
        left = (FrameLayout) findViewById(R.id.fl_back_to_before);
        left.setOnClickListener(this);
        tvDel = (TextView) findViewById(R.id.tv_manager_toobar);
        tvDel.setOnClickListener(this);
        tvMain = (TextView) findViewById(R.id.tv_delete_manager_toobar);
        tvMain.setOnClickListener(this);
        //接收list信息
        list = (ArrayList<ImageItemBean>) getIntent().getSerializableExtra(
                "list");
        //接收position position返回到按N个图当中的第几个
        position = getIntent().getIntExtra("position", -1);

        iv_image = (ImageView) findViewById(R.id.iv_image);
        btnxz = (Button) findViewById(R.id.btnxz);//按旋转按键
        save = (Button) findViewById(R.id.save);//保存按键
        if (position != -1) {
            // Assumes the "list" extra is present whenever a position was given.
            netPath = list.get(position).getNetPath();
            // The stored netPath is a path relative to the server address written here.
            imageLoader.displayImage("http://www.store.example/"
                    + netPath, iv_image);
        }


        btnxz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetched lazily. This requires the ImageView to hold a BitmapDrawable, that is,
                // an image has already been shown.
                if (image == null) {
                    //getBitmap()作用是获取图像的位图
                    image = ((BitmapDrawable) iv_image.getDrawable()).getBitmap();
                }

                //旋转图片，返回另一个图片
                Bitmap bitmap = BitmapUtils.rotateBitmap(90f, image);
                // Each press rotates the previous result, so turns add up: four presses give a
                // full 360 degrees.
                image = bitmap;
                iv_image.setImageBitmap(image);
            }
        });

        //保存旋转后的图片
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving without rotating stores the bitmap as it is currently shown.
                if (image == null) {
                    image = ((BitmapDrawable) iv_image.getDrawable()).getBitmap();
                }

                //创建并保存到sd卡中 存储保存image 以及 file的路径
                String path = BitmapUtils.saveLocalBitmap(image, file);

                // The upload uses the local file path returned by saveLocalBitmap.
                saveNet(path);//联网保存

            }
        });
    }

    //联网保存，需要文件地址 调用uploadData 上传一张图片
    private void saveNet(String path) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        File file1 = new File(path);
        // The file is sent under the form field name "pic[]".
        params.addBodyParameter("pic[]", file1);
        String url = "http://www.store.example/api1/Public/demo/?service=User.uploadData";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                //返回结果 result
                String result = responseInfo.result;
                try {
                    //获取json对象
                    JSONObject jsonObject = new JSONObject(result);
                    //此处的data仅仅为属性名
                    String data = jsonObject.getJSONObject("data").getString("info");
                    //取子串
                    String data1 = data.substring(2, data.length() - 2);
                    //替换所有"\"
                    String data2 = data1.replace("\\", "");
                    // Sends the cleaned path with what = 1 to the handler, which sets the result
                    // and closes the screen.
                    Message message = handler.obtainMessage();
                    message.obj = data2;
                    message.what = 1;
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    // On a JSON error nothing is returned and the screen stays open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Created without a Looper argument while the activity is being built, so it is tied to the
     * main thread, and handleMessage can safely set the result and finish.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String path = (String) msg.obj;
                    // Reuses the launching intent, so its original extras such as "list" are
                    // returned together with path, position and type.
                    Intent intent = getIntent();
                    intent.putExtra("path", path);
                    intent.putExtra("position", position);
                    intent.putExtra("type", SAVETYPE);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void initViewById() {

    }

    @Override
    protected void initTitle() {
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.fl_back_to_before:
                //回退到之前的内容
                animFinish();
                break;
           case R.id.tv_manager_toobar:
                // A new intent carries only the position and the type, with no image path.
                Intent mainIntent = new Intent();
                mainIntent.putExtra("position", position);
                mainIntent.putExtra("type", DELTYPE);
                setResult(RESULT_OK, mainIntent);
                defaultFinish();
                break;
            case R.id.tv_delete_manager_toobar:
                Intent delIntent = new Intent();
                delIntent.putExtra("position", position);
                delIntent.putExtra("type", MAINTYPE);
                setResult(RESULT_OK, delIntent);
                defaultFinish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        // Analytics session tracking is paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

}
