/*
 * Subclasses must call super.onCreate before they use sharedPreUtil or the screen fields, because
 * that call is the only place that sets them. The start helpers build an explicit Intent to the
 * given class. They copy an optional Bundle into its extras and hand it to the platform start
 * methods.
 */
package com.mitevel.xiaodian.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.mitevel.xiaodian.util.SharedPreferencesUtils;

/**
 * Base of the app's screens: prefs helper, screen size fields and the start/finish helpers.
 * Each subclass sets its own content view, registers with AppActivityManager and calls
 * initViewById/initTitle itself.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Evaluated per instance, so it holds the concrete subclass's simple name, not "BaseActivity".
     */
    protected final String TAG = getClass().getSimpleName();
    protected SharedPreferencesUtils sharedPreUtil;
    protected int mScreenWidth;
    protected int mScreenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreUtil = new SharedPreferencesUtils(this);
        // Pixel size of the display metrics, read once when the activity is created.
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
    }

    protected abstract void initViewById();

    protected abstract void initTitle();

    /**
     * Left empty so a subclass that registers itself as a click listener only overrides it when it
     * has clicks to handle.
     */
    @Override
    public void onClick(View v) {
    }

    public void animFinish() {
        finish();
        // Called right after finish so the exit uses the platform's slide-in-left /
        // slide-out-right animations.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public void defaultFinish() {
        finish();
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // A null bundle simply starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }
}
