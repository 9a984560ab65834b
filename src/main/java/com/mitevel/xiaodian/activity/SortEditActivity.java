/*
 * Lets a shop add or rename a category, either a top-level one or a second-level one under a
 * chosen parent group. The intent extras set the mode (`mType`), the old name, the item ID and the
 * list of candidate parent groups. `initData` shapes the screen for that mode. When the parent row
 * is tapped, `PopupSingleColumn` reports the chosen index back through `getCurrentPos`. On
 * "complete", `completeAction` builds the POST parameters for the mode, and the screen closes only
 * when the server answers with code 0.
 */
package com.mitevel.xiaodian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.popupwindow.PopupSingleColumn;
import com.mitevel.xiaodian.util.JsonUtils;
import com.mitevel.xiaodian.util.OkHttpUtils;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;
import com.mitevel.xiaodian.util.StringUtils;
import com.mitevel.xiaodian.util.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 分类编辑
 *
 */
public class SortEditActivity extends BaseActivity implements PopupSingleColumn.PopupSingleColumnCallBack {

    // 添加一级分类
    public static final int TYPE_ADD_FIRST = 1;
    // 编辑一级分类
    public static final int TYPE_EDIT_FIRST = 2;
    // 添加二级分类
    public static final int TYPE_ADD_SECOND = 3;
    // 编辑二级分类
    public static final int TYPE_EDIT_SECOND = 4;

	private ImageView mBackBtn;
	private TextView mTitleTv;
    private TextView mCompleteTv;
    private EditText mSortNameEt;
    // 所属分类组
    private LinearLayout mBelongSortLayout;
    private TextView mBelongSortTv;

    // 1：添加一级分类；2：编辑一级分类；3：添加二级分类；4：编辑二级分类
    private int mType;
    private String mSellerId;
    private String mOldName;
    private String mGroupName;
    /**
     * Built on the first tap of the parent-group row and reused after that, so the starting index
     * it gets is `mCurrentPos` as it stood at that first tap.
     */
    private PopupSingleColumn mPopup;
    // 所属一级分类名集合
    private ArrayList<String> mGroupNames;
    // 所属一级分类ID集合
    private ArrayList<String> mGroupIds;
    // 当前选中的所属一级分类项
    private int mCurrentPos;
    // 当前编辑项的ID
    private String mId;

	private SharedPreferencesUtils sharePreUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AppActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_sort_edit);
		
		initViewById();
	}
	
	@Override
	protected void initViewById() {
        Intent intent = getIntent();
        // Defaults to `TYPE_ADD_FIRST` when the caller sends no "type" extra; a value outside 1–4
        // matches no case in `initData` or `completeAction`.
        mType = intent.getIntExtra("type", 1);
        mOldName = intent.getStringExtra("name");
        mId = intent.getStringExtra("id");
        mGroupName = intent.getStringExtra("groupName");
        // `mGroupIds` and `mGroupNames` are parallel lists: the same index picks a group's name
        // for display and its ID for the `parent_id` parameter.
        mGroupIds = intent.getStringArrayListExtra("groupIds");
        mGroupNames = intent.getStringArrayListExtra("groupNames");

		mSortNameEt = (EditText) findViewById(R.id.sort_name_tv);
        // 文本框用户输入限制
        InputFilter[] filters = {StringUtils.emojiFilter, StringUtils.stringFilter, new InputFilter.LengthFilter(10)};
        // The length filter caps typed text at 10 characters, and the emoji and string filters
        // from `StringUtils` screen each edit first.
        mSortNameEt.setFilters(filters);

        mBelongSortLayout = (LinearLayout) findViewById(R.id.belong_first_category_layout);
        mBelongSortLayout.setOnClickListener(this);
        mBelongSortTv = (TextView) findViewById(R.id.belong_first_category_tv);

        initTitle();
		initData();
	}

	@Override
	protected void initTitle() {
		mBackBtn = (ImageView) findViewById(android.support.design.R.id.left);
		mBackBtn.setOnClickListener(this);

        mTitleTv = (TextView) findViewById(com.yongchun.library.R.id.title);

		mCompleteTv = (TextView) findViewById(R.id.complete_tv);
		mCompleteTv.setOnClickListener(this);
	}

    private void initData(){
        sharePreUtils = new SharedPreferencesUtils(this);
        mSellerId = sharePreUtils.getShopId();
        // Only the edit modes prefill the text box, and only the second-level modes show the
        // parent-group row and look up its index.
        switch (mType){
            case TYPE_ADD_FIRST:
                mTitleTv.setText(getString(R.string.add_first_sort));
                mBelongSortLayout.setVisibility(View.GONE);
                break;
            case TYPE_EDIT_FIRST:
                mTitleTv.setText(getString(R.string.edit_first_sort));
                mBelongSortLayout.setVisibility(View.GONE);
                // 剔除分类名中字母、数字和汉字以外的字符
                mOldName = mOldName.replaceAll("[^a-zA-Z0-9\u4e00-\u9fa5]","");
                // For example, an old name "饮料(冷)" becomes "饮料冷" before it is shown, so the
                // prefilled text contains only letters, digits and CJK characters.
                mSortNameEt.setText(mOldName);
                break;
            case TYPE_ADD_SECOND:
                mTitleTv.setText(getString(R.string.add_second_sort));
                mBelongSortLayout.setVisibility(View.VISIBLE);
                mBelongSortTv.setText(mGroupName);
                // Finds the starting selection by name, so it depends on `mGroupName` matching an
                // entry of `mGroupNames` exactly.
                mCurrentPos = mGroupNames.indexOf(mGroupName);
                break;
            case TYPE_EDIT_SECOND:
                mTitleTv.setText(getString(R.string.edit_second_sort));
                mBelongSortLayout.setVisibility(View.VISIBLE);
                mBelongSortTv.setText(mGroupName);
                mOldName = mOldName.replaceAll("[^a-zA-Z0-9\u4e00-\u9fa5]","");
                mSortNameEt.setText(mOldName);
                mCurrentPos = mGroupNames.indexOf(mGroupName);
                break;
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case android.support.design.R.id.left:
                animFinish();
                break;
            case R.id.complete_tv:
                String name = mSortNameEt.getText().toString();
                // A blank name only shows a toast, and no request is sent.
                if (StringUtils.isEmpty(name)){
                    ToastUtils.showMessage(getString(R.string.sort_name_unnull));
                } else {
                    completeAction(name);
                }
                break;
            case R.id.belong_first_category_layout:
                if (mPopup == null){
                    mPopup = new PopupSingleColumn(this, mGroupNames, mCurrentPos);
                    mPopup.setCallback(this);
                }
                mPopup.show(findViewById(R.id.parent));
                break;
        }
	}

    /**
     * 回调选中的分类项对应的position
     * @param pos
     */
    @Override
    public void getCurrentPos(int pos) {
        // Keeps the index, not the name, because `completeAction` later reads `mGroupIds` at this
        // same index to get `parent_id`.
        mCurrentPos = pos;
        mBelongSortTv.setText(mGroupNames.get(mCurrentPos));
    }

    /**
     * Always sends `category_name`, then adds `seller_id` when adding, `id` when editing, and
     * `parent_id` for the second-level modes.
     */
    private void completeAction(String name){
        Map<String, String> params = new HashMap<>();
        params.put("category_name", name);
        
        String url = "";
        switch (mType){
            case TYPE_ADD_FIRST:
                url = "http://shop.example/webapi/index.php?controller=seller_category&action=addCategory";
                params.put("seller_id", mSellerId);
                break;
            case TYPE_EDIT_FIRST:
                url = "http://shop.example/webapi/index.php?controller=seller_category&action=editCategory";
                params.put("id", mId);
                break;
            case TYPE_ADD_SECOND:
                url = "http://shop.example/webapi/index.php?controller=seller_category&action=addCategory";
                params.put("seller_id", mSellerId);
                // For example, with `mGroupIds` ["5","8"] and the second group picked
                // (`mCurrentPos` 1), `parent_id` is "8".
                params.put("parent_id", mGroupIds.get(mCurrentPos));
                break;
            case TYPE_EDIT_SECOND:
                url = "http://shop.example/webapi/index.php?controller=seller_category&action=editCategory";
                params.put("parent_id", mGroupIds.get(mCurrentPos));
                params.put("id", mId);
                break;
        }

        // The message text comes from the server response and is shown whether or not the request
        // succeeded.
        OkHttpUtils.getInstance().httpPost(this, true, url, params, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                ToastUtils.showMessage(getString(R.string.net_work_exception));
            }

            @Override
            public void onSuccess(String response) {
                int code = JsonUtils.getCode(response);
                String msg = JsonUtils.getMsg(response);
                ToastUtils.showMessage(msg);
                // Only code 0 closes the screen; any other code leaves the user on the form with
                // their input kept so they can retry.
                if (code == 0){
                    animFinish();
                }
            }
        });
    }
}
