package com.mitevel.xiaodian.base;

/**
 * Base of the screens that host fragment pagers; the same helpers as BaseActivity, whose
 * AppCompatActivity already is a support FragmentActivity.
 */
public abstract class BaseFragmentActivity extends BaseActivity {
}
