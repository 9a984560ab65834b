/*
 * Wraps an AlertDialog with a custom layout in two stages. Each setter stores its value in a field
 * and, once show has built the inner Builder, also pushes the value onto the live views, so
 * settings work before or after show. Each call to show creates a Builder, which creates, shows
 * and fills a new AlertDialog from the stored fields and stores it in mAlertDialog. Button taps go
 * to the stored listeners, or dismiss the dialog when no listener is set.
 */
package com.mitevel.xiaodian.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.util.ScreenUtil;

/**
 * 自定义Dialog
 *
 */

public class MaterialDialog {

    private Builder mBuilder;
    private AlertDialog mAlertDialog;
    private Context mContext;
    private int mScreenWidth;
    private int mTitleResId;
    private CharSequence mTitleStr;
    private int mMessageResId;
    private CharSequence mMessageStr;
    /**
     * Both cancel flags default to false, so unless they are set the dialog ignores outside
     * touches and the back key.
     */
    private boolean mCancel;
    private boolean mCancelAble;
    private int mPositiveResId;
    /**
     * Zero means no resource was given; the Builder tests each id against 0 to choose between it
     * and a default.
     */
    private int  mNegativeId;
    private DialogInterface.OnClickListener positiveButtonClickListener;
    private DialogInterface.OnClickListener negativeButtonClickListener;

    // 默认显示标题
    private boolean mIsShowTitle = true;
    // 默认显示确定键
    private boolean mIsShowPositive = true;

    /**
     * Defaults to hidden, unlike the title and the positive button.
     */
    private boolean mIsShowNegativeButton = false;
    //默认不显示右上角取消按钮
    private boolean mIsShowIvCancel = false;

    public MaterialDialog(Context context) {
        mContext = context;
    }

    /**
     * 设置标题
     */
    public MaterialDialog setTitle(int resId) {
        // Setting an id keeps any earlier CharSequence title, and the Builder applies the string
        // after the id, so the string wins whenever both are set.
        this.mTitleResId = resId;
        if (mBuilder != null){
            mBuilder.setTitle(resId);
        }
        return this;
    }

    public MaterialDialog setTitle(CharSequence title) {
        this.mTitleStr = title;
        if (mBuilder != null){
            mBuilder.setTitle(title);
        }
        return this;
    }

    /**
     * 设置消息
     */
    public MaterialDialog setMessage(int resId) {
        // Same rule as the title: when show builds the view, a stored CharSequence message
        // overrides a stored id.
        this.mMessageResId = resId;
        if (mBuilder != null){
            mBuilder.setMessage(resId);
        }
        return this;
    }
    public MaterialDialog setMessage(CharSequence message) {
        this.mMessageStr = message;
        if (mBuilder != null){
            mBuilder.setMessage(message);
        }
        return this;
    }

    /**
     * 设置点击外部是否去取消
     * @param isCancel
     * @return
     */
    public MaterialDialog setCanceledOnTouchOutside(boolean isCancel) {
        this.mCancel = isCancel;
        if (mBuilder != null){
            mBuilder.setCanceledOnTouchOutside(mCancel);
        }
        return this;
    }

    /**
     * 设置按返回键是否取消
     * @param isCancel
     * @return
     */
    public MaterialDialog setCancelable(boolean isCancel) {
        this.mCancelAble = isCancel;
        if (mBuilder != null){
            mBuilder.setCancelable(isCancel);
        }
        return this;
    }

    /**
     * 是否显示标题
     */
    public MaterialDialog setVisibleTitle(boolean isVisible) {
        this.mIsShowTitle = isVisible;
        if (mBuilder != null){
            mBuilder.setVisibleTitle(isVisible);
        }
        return this;
    }

    /**
     * 是否显示取消按钮
     */
    public MaterialDialog setVisibleNegativeButton(boolean isVisible) {
        this.mIsShowNegativeButton = isVisible;
        if (mBuilder != null){
            mBuilder.setVisibleNegativeButton(isVisible);
        }
        return this;
    }

    /**
     * 是否显示确定按钮
     */
    public MaterialDialog setVisiblePositiveButton(boolean isVisible) {
        this.mIsShowPositive = isVisible;
        if (mBuilder != null){
            mBuilder.setVisiblePositiveButton(isVisible);
        }
        return this;
    }
    /**
     * 是否显示右上角按钮
     */
    public MaterialDialog setVisibleIvCancel(boolean isVisibleIvCancel){
        this.mIsShowIvCancel = isVisibleIvCancel;
        if (mBuilder!=null){
            mBuilder.setVisibleIvCancel(isVisibleIvCancel);
        }
        return this;
    }

    /**
     * 设置取消按钮
     *
     * @param negativeStr
     * @param listener
     */
    public MaterialDialog setNegativeButton(int negativeStr, DialogInterface.OnClickListener listener) {
        // A non-null listener replaces the default dismiss on tap, so the listener must dismiss
        // the dialog itself if it should close.
        negativeButtonClickListener = listener;
        this.mNegativeId = negativeStr;
        if (mBuilder != null){
            mBuilder.setNegative(negativeStr);
        }
        return this;
    }
    /**
     * 设置确定按钮
     *
     * @param positiveStr
     * @param listener
     */
    public MaterialDialog setPositiveButton(int positiveStr, DialogInterface.OnClickListener listener) {
        positiveButtonClickListener = listener;
        this.mPositiveResId = positiveStr;
        if (mBuilder != null){
            mBuilder.setPositive(positiveStr);
        }
        return this;
    }

    public void show() {
        // Each call builds and shows a fresh AlertDialog and replaces mAlertDialog, so dismiss
        // reaches only the most recent one.
        mBuilder = new Builder();
    }

    public void dismiss() {
        // show must have run first, because mAlertDialog is set only inside the Builder.
        mAlertDialog.dismiss();
    }

    private class Builder {
        private LinearLayout llTitle;
        private TextView tvTitle;
        private ImageView ivCancel;
        private LinearLayout llMessage;
        private TextView tvMessage;
        private LinearLayout llPositive;// 确定
        private Button btnPositive;
        private LinearLayout llNegative;// 取消
        private Button btnNegative;

        private Window mAlertDialogWindow;

        private Builder() {
            // The dialog is shown before its window content is replaced, because AlertDialog
            // installs its own layout when first shown and would overwrite content set earlier.
            mAlertDialog = new AlertDialog.Builder(mContext).create();
            mAlertDialog.show();
            // Clearing these two flags lets views in the custom layout take focus and bring up the
            // soft keyboard, which SOFT_INPUT_STATE_VISIBLE then asks to show.
            mAlertDialog.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            mAlertDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            mAlertDialogWindow = mAlertDialog.getWindow();
            View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_material_show, null);
            mView.setFocusable(true);
            mView.setFocusableInTouchMode(true);

            mScreenWidth = ScreenUtil.getScreenWidth(mContext);
            // The dialog takes three fifths of the screen width, using integer division: a
            // 1080-pixel screen gives 1080 * 3 / 5 = 648. The height wraps the content.
            int mWidth = mScreenWidth * 3 / 5;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            mView.setLayoutParams(params);

            mAlertDialogWindow.setBackgroundDrawableResource(R.drawable.material_dialog_window);
            mAlertDialogWindow.setContentView(mView);
            mAlertDialogWindow.setLayout(mWidth, WindowManager.LayoutParams.WRAP_CONTENT);
            llTitle = (LinearLayout) mView.findViewById(R.id.llTitle);
            tvTitle = (TextView) mView.findViewById(R.id.tvTitle);
            ivCancel = (ImageView) mView.findViewById(R.id.ivCancel);
            llMessage = (LinearLayout) mView.findViewById(R.id.llMessage);
            tvMessage = (TextView) mView.findViewById(R.id.tvMessage);
            llNegative = (LinearLayout) mView.findViewById(R.id.llNegative);
            btnNegative = (Button) mView.findViewById(R.id.btnNegative);
            llPositive = (LinearLayout) mView.findViewById(R.id.llPositive);
            btnPositive = (Button) mView.findViewById(R.id.btnPositive);


            // Negative and positive taps pass -2 and -1, the values of
            // DialogInterface.BUTTON_NEGATIVE and BUTTON_POSITIVE, so one shared listener can tell
            // the buttons apart by its which argument.
            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (negativeButtonClickListener != null) {
                        negativeButtonClickListener.onClick(mAlertDialog, -2);
                    } else {
                        dismiss();
                    }
                }
            });

            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (positiveButtonClickListener != null) {
                        positiveButtonClickListener.onClick(mAlertDialog, -1);
                    } else {
                        dismiss();
                    }
                }
            });

            // The corner cancel image always dismisses and never calls a listener.
            ivCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            // Unqualified calls here resolve to the Builder's own methods, which write straight to
            // the views, not to the outer setters that would store the value again.
            if (mTitleResId!=0){
                setTitle(mTitleResId);
            }
            if (mTitleStr!=null){
                setTitle(mTitleStr);
            }
            // With neither title set, a fixed default title is shown; the message below likewise
            // defaults to empty text.
            if (mTitleStr == null && mTitleResId == 0){
                setTitle("温馨提示");
            }
            if (mMessageResId!=0){
                setMessage(mMessageResId);
            }
            if (mMessageStr != null){
                setMessage(mMessageStr);
            }
            if (mMessageStr == null && mMessageResId == 0){
                setMessage("");
            }
            // The positive button gets a fixed default label when no id was given. The negative
            // button has no such default and keeps the layout's text.
            if (mPositiveResId!=0){
                setPositive(mPositiveResId);
            }
            if (mPositiveResId==0){
                setPositive("确定");
            }
            if (mNegativeId !=0){
                setNegative(mNegativeId);
            }
            // Visibility and cancel flags are applied last from the stored fields, whether they
            // were set before show or left at their defaults.
            setVisibleTitle(mIsShowTitle);
            setVisibleIvCancel(mIsShowIvCancel);
            setVisibleNegativeButton(mIsShowNegativeButton);
            setVisiblePositiveButton(mIsShowPositive);
            mAlertDialog.setCanceledOnTouchOutside(mCancel);
            mAlertDialog.setCancelable(mCancelAble);
        }

        /**
         * Each Builder setter acts on a view or on mAlertDialog that the constructor has already
         * bound, which is why the outer setters call them only once mBuilder exists.
         */
        public void setCanceledOnTouchOutside(boolean b) {
            mAlertDialog.setCanceledOnTouchOutside(b);
        }

        public void setCancelable(boolean b){
            mAlertDialog.setCancelable(b);
        }

        public void setTitle(int id){
            tvTitle.setText(id);
        }

        public void setTitle(CharSequence title){
            tvTitle.setText(title);
        }

        public void setMessage(int id){
            tvMessage.setText(id);
        }

        public void setMessage(CharSequence message){
            tvMessage.setText(message);
        }

        public void setPositive(int id){
            btnPositive.setText(id);
        }

        public void setPositive(CharSequence positiveStr){
            btnPositive.setText(positiveStr);
        }

        public void setNegative(int id){
            btnNegative.setText(id);
        }

        public void setNegative(CharSequence negativeStr){
            btnNegative.setText(negativeStr);
        }

        /**
         * GONE rather than INVISIBLE, so a hidden section takes no space in the layout.
         */
        public void setVisibleTitle(boolean b){
            if (b){
                llTitle.setVisibility(View.VISIBLE);
            }else {
                llTitle.setVisibility(View.GONE);
            }
        }

        public void setVisiblePositiveButton(boolean b){
            if (b){
                llPositive.setVisibility(View.VISIBLE);
            }else {
                llPositive.setVisibility(View.GONE);
            }
        }

        public void setVisibleNegativeButton(boolean b){
            if (b){
                llNegative.setVisibility(View.VISIBLE);
            }else {
                llNegative.setVisibility(View.GONE);
            }
        }
        public void setVisibleIvCancel(boolean b){
            if (b){
                ivCancel.setVisibility(View.VISIBLE);
            }else {
                ivCancel.setVisibility(View.GONE);
            }
        }

    }
}
