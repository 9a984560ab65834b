/*
 * Base for the bottom sheets in this package: the constructor inflates the given layout into the
 * protected view, where subclasses look up their widgets, and show places the window along the
 * parent window's bottom edge.
 */
package com.mitevel.xiaodian.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow shown at the bottom of the screen over the full width; a tap outside closes it.
 */
public abstract class BasePopupWindow extends PopupWindow {

    protected Activity mActivity;
    protected View view;

    public BasePopupWindow(Activity activity, int layoutId) {
        super(activity);
        this.mActivity = activity;
        // Inflated with no parent, so the layout root's own size is dropped and the width and
        // height set below apply instead.
        view = LayoutInflater.from(activity).inflate(layoutId, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Transparent, so only the inflated layout is visible around its content.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
