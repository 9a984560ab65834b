package cn.quasavex.xiaodianone.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * A dialog without a title bar that shows the layout handed to showDialog.
 */
public class MyDialogView extends Dialog {

    public MyDialogView(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void showDialog(int layoutResId) {
        setContentView(layoutResId);
        show();
    }
}
