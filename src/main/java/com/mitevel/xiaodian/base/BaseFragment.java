/*
 * lazyLoad is called from setUserVisibleHint whatever the fragment's lifecycle state, so an
 * implementation has to check for itself that its view exists before loading. isVisible is set
 * before that call, so lazyLoad already sees the new value. The start helpers build the explicit
 * Intent from the host activity and copy an optional Bundle into its extras.
 */
package com.mitevel.xiaodian.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mitevel.xiaodian.util.SharedPreferencesUtils;

/**
 * Base of the pager fragments. isVisible follows setUserVisibleHint, and lazyLoad is called each
 * time the page becomes visible; subclasses load only once their view exists.
 */
public abstract class BaseFragment extends Fragment {

    protected final String TAG = getClass().getSimpleName();
    protected SharedPreferencesUtils sharedPreUtil;
    protected boolean isVisible;
    /**
     * Only the width is kept here, unlike BaseActivity, which also keeps the height.
     */
    protected int mScreenWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so subclasses can use it from onCreate onward once they have called
        // super.
        sharedPreUtil = new SharedPreferencesUtils(getActivity());
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // Becoming hidden only clears isVisible; nothing is unloaded.
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();

    protected abstract void initViewById();

    protected abstract void initTitle();

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        // The host activity is the Intent's context, so these helpers need the fragment to be
        // attached.
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }
}
