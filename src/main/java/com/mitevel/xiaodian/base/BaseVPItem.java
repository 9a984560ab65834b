package com.mitevel.xiaodian.base;

import android.content.Context;
import android.view.View;

/**
 * Base of a page shown in a ViewPager without a fragment: the constructor builds the page view
 * through initView, and setData loads its content when the page is shown.
 */
public abstract class BaseVPItem {

    protected Context context;
    public View view;

    public BaseVPItem(Context context) {
        this.context = context;
        view = initView();
    }

    public abstract View initView();

    public void setData() {
    }
}
