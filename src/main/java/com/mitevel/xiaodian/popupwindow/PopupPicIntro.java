/*
 * Shows the photo upload requirements, choosing the personal or enterprise text from type, and
 * closes when the text area is tapped.
 */
package com.mitevel.xiaodian.popupwindow;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;

/**
 * 照片上传要求. type 0: personal, 1: enterprise. A tap on it closes it.
 */
public class PopupPicIntro extends BasePopupWindow {

    public PopupPicIntro(Activity activity, int type) {
        super(activity, R.layout.intro_show);
        TextView introTextTv = (TextView) view.findViewById(R.id.intro_text_tv);
        // Any type other than 0 gets the enterprise text, not only 1.
        if (type == 0) {
            introTextTv.setText(R.string.intro_pic_person);
        } else {
            introTextTv.setText(R.string.intro_pic_company);
        }
        view.findViewById(R.id.intro_pic_require_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
