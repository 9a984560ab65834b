package cn.quasavex.xiaodianone;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;
import cn.quasavex.xiaodianone.model.Root;

import com.mitevel.xiaodian.config.AppConfig;
import com.mitevel.xiaodian.imageloader.ImageLoaderHelper;
import com.mitevel.xiaodian.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application: sets up the toasts, the image loader and push before any screen, and
 * holds the goods chosen for an offline sale and for a purchase (SelectGoodsActivity fills them,
 * PurchaseActivity reads them).
 */
public class BaseApplication extends Application {

    public static List<Root.Info> offlineSaveList = new ArrayList<>();
    public static List<Root.Info> purchaseSaveList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        ToastUtils.init(this);
        ImageLoaderHelper.getInstance().init(this);
        JPushInterface.setDebugMode(AppConfig.isDebug);
        JPushInterface.init(this);
    }
}
