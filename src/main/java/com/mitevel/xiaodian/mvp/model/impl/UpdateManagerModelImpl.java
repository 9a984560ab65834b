/*
 * Asks the server whether a newer app version exists by posting the installed version code. The
 * response is parsed into an UpdateInfo and handed to UpdateManagerView. Code 1 shows the server's
 * message as a toast, and other codes, null bodies and network failures produce no visible result.
 */
package com.mitevel.xiaodian.mvp.model.impl;

import android.content.Context;

import com.mitevel.xiaodian.bean.UpdateInfo;
import com.mitevel.xiaodian.mvp.model.UpdateManagerModel;
import com.mitevel.xiaodian.mvp.view.UpdateManagerView;
import com.mitevel.xiaodian.util.AppUtils;
import com.mitevel.xiaodian.util.JsonUtils;
import com.mitevel.xiaodian.util.OkHttpUtils;
import com.mitevel.xiaodian.util.ToastUtils;

import java.io.IOException;

import okhttp3.Request;

public class UpdateManagerModelImpl implements UpdateManagerModel {

    private Context mContext;
    /**
     * Reused across checks: the previous value is passed into JsonUtils.getUpdateInfo, and the
     * returned object is stored back here.
     */
    private UpdateInfo updateInfo;

    public UpdateManagerModelImpl(Context context) {
        this.mContext = context;
    }

    @Override
    public void loadUpdateInfo(final UpdateManagerView updateManagerView) {
        StringBuilder url = new StringBuilder();
        url.append("http://www.mall.example/").append("api1/Public/demo/?service=User.getVersion");
        // The installed version code is sent as a decimal string, e.g. 12 becomes "12".
        OkHttpUtils.Param param = new OkHttpUtils.Param("version_code_android", AppUtils.getAppVersionCode(mContext) + "");
        OkHttpUtils.getInstance().httpPost(mContext, true, url.toString(), new OkHttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    switch (JsonUtils.getCode(result)) {
                        case 0:
                            // The whole response, not its info field, is passed to the parser, so
                            // JsonUtils.getUpdateInfo must read the version details from the
                            // top-level JSON itself.
                            updateInfo = JsonUtils.getUpdateInfo(updateInfo, result);
                            updateManagerView.setUpdateInfo(updateInfo);
                            break;
                        case 1:
                            ToastUtils.showMessage(JsonUtils.getMsg(result));
                            break;
                    }
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        }, param);
    }

}
