/*
 * Each override calls the MyAlertDialog method and returns this typed as MyAlertFenLeiDialog, so a
 * chain of calls keeps the subclass type.
 */
package cn.quasavex.xiaodianone.cityselect.wheelcity.wheelview;

import android.content.Context;
import android.view.View;

import cn.quasavex.xiaodianone.cityselect.wheelcity.MyAlertDialog;

/**
 * The picker dialog of the category screens: a MyAlertDialog shown without a title.
 */
public class MyAlertFenLeiDialog extends MyAlertDialog {

    public MyAlertFenLeiDialog(Context context) {
        super(context);
    }

    @Override
    public MyAlertFenLeiDialog builder() {
        // The parent's return value is ignored; this object itself is returned.
        super.builder();
        return this;
    }

    @Override
    public MyAlertFenLeiDialog setView(View view) {
        super.setView(view);
        return this;
    }

    @Override
    public MyAlertFenLeiDialog setNegativeButton(String text, View.OnClickListener listener) {
        super.setNegativeButton(text, listener);
        return this;
    }
}
