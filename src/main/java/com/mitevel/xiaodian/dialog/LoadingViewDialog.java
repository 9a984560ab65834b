/*
 * A cancelable dialog that shows loading text and a frame animation. The one-argument constructor
 * inflates the layout and fetches the text view and the animation. show starts the animation once
 * the dialog is up, and dismiss stops it if it is still running.
 */
package com.mitevel.xiaodian.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;

/**
 * 加载中Dialog
 */

public class LoadingViewDialog extends Dialog {

    private TextView mTextView;
    private ImageView mImageView;
    private AnimationDrawable animationDrawable;

    public LoadingViewDialog(Context context) {
        super(context, R.style.Theme_AppCompat_Light_LoadingDialog);
        setCancelable(true);
        setContentView(R.layout.loading_dialog);
        mTextView = (TextView) findViewById(R.id.loading_text);
        mTextView.setText("正在加载...");
        mImageView = (ImageView) findViewById(R.id.loading_image);
        // The cast needs loading_image's background to be an AnimationDrawable; any other drawable
        // throws ClassCastException here.
        animationDrawable = (AnimationDrawable) mImageView.getBackground();
    }

    public LoadingViewDialog(Context context,int themeResId) {
        super(context, themeResId);
    }
    protected LoadingViewDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Only the one-argument constructor sets mTextView and animationDrawable, so these setters,
     * show and dismiss need a dialog built that way.
     */
    public final void setLoadingText(int resId) {
        mTextView.setText(resId);
    }

    public final void setLoadingText(CharSequence text) {
        mTextView.setText(text);
    }

    @Override
    public final void show() {
        super.show();
        animationDrawable.start();
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }
}
