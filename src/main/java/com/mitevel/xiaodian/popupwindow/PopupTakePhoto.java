package com.mitevel.xiaodian.popupwindow;

import android.app.Activity;
import android.view.View;

import cn.quasavex.xiaodianone.R;

/**
 * 拍照/相册选择。The two rows call back into the listener, which also dismisses the popup.
 */
public class PopupTakePhoto extends BasePopupWindow {

    public PopupTakePhoto(Activity activity, View.OnClickListener listener) {
        super(activity, R.layout.popup_take_photo);
        view.findViewById(R.id.llTakeHeader).setOnClickListener(listener);
        view.findViewById(R.id.llHeaderFromSD).setOnClickListener(listener);
    }
}
