/*
 * Shows a list of modules that can be reordered by dragging, lets rows be deleted one at a time,
 * and saves the resulting list. ModulePresenterImpl loads rows through setAdjustCustomSort, which
 * copies them into the same list instance that was handed to the adapter. A delete is only
 * requested through the presenter, and the row leaves the list when the presenter calls back
 * delAdjustCustomSort. Saving sends the whole list, and the saveAdjustCustomSort callback returns
 * RESULT_OK and closes the screen.
 */
package com.mitevel.xiaodian.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.adapter.DragSortRecyclerAdapter;
import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.bean.ModuleData;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.mvp.presenter.ModulePresenter;
import com.mitevel.xiaodian.mvp.presenter.impl.ModulePresenterImpl;
import com.mitevel.xiaodian.mvp.view.ModuleView;
import com.mitevel.xiaodian.recychelp.MyItemTouchCallback;
import com.mitevel.xiaodian.recychelp.OnRecyclerItemClickListener;
import com.mitevel.xiaodian.util.KeyboardUtils;
import com.mitevel.xiaodian.util.ToastUtils;
import com.mitevel.xiaodian.util.VibratorUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义排序页面
 */

public class AdjustCustomSortActivity extends BaseActivity implements ModuleView, DragSortRecyclerAdapter.RecyclerViewListener {

    private Toolbar toolbar;
    private ImageView left;
    private TextView title;
    private Button right;
    private RecyclerView dragRecyc;
    private DragSortRecyclerAdapter adapter;

    private ModulePresenter presenter;

    /**
     * This list is filled and trimmed in place and never reassigned, because it is the instance
     * passed to adapter.setList and the one save sends.
     */
    private List<ModuleData> list = new ArrayList<>();

    /**
     * Holds the position of the row whose delete request is pending. It is written in
     * onSubviewClick and read when the presenter confirms through delAdjustCustomSort.
     */
    private int delPos;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adjust_custom_sort);
        AppActivityManager.getInstance().addActivity(this);
        initViewById();
    }

    @Override
    protected void initViewById() {
        initTitle();
        dragRecyc = (RecyclerView) findViewById(R.id.drag_recyc);
        dragRecyc.hasFixedSize();
        // 设置布局管理器
        dragRecyc.setLayoutManager(new LinearLayoutManager(this));
        adapter=new DragSortRecyclerAdapter(this);
        adapter.setList(list);
        dragRecyc.setAdapter(adapter);
        // 设置拖拽
        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new MyItemTouchCallback(adapter));
        itemTouchHelper.attachToRecyclerView(dragRecyc);
        // 监听Item事件
        dragRecyc.addOnItemTouchListener(new OnRecyclerItemClickListener(dragRecyc) {
            @Override
            public void onLongClick(RecyclerView.ViewHolder vh) {
                // A long-press on the last row neither starts a drag nor vibrates. With 4 rows,
                // positions 0 to 2 can be dragged and position 3 ignores the press.
                if (vh.getLayoutPosition() != list.size() - 1) {
                    // 如果长按了不是最后一个item，就开始拖拽Item
                    itemTouchHelper.startDrag(vh);
                    // 震动
                    VibratorUtils.Vibrate(AdjustCustomSortActivity.this, 70);
                }
            }
        });
        adapter.setRecyclerViewListener(this);
        // The presenter is created only after the adapter and listeners are wired, so the load
        // started on the next line has an adapter ready to notify.
        presenter=new ModulePresenterImpl(this,this);
        presenter.getAdjustCustomSort();
    }

    @Override
    protected void initTitle() {
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("");
        left = (ImageView)findViewById(android.support.design.R.id.left);
        left.setOnClickListener(this);
        title = (TextView)findViewById(com.yongchun.library.R.id.title);
        title.setText(R.string.custom_sort);
        right = (Button)findViewById(android.support.design.R.id.right);
        right.setText(R.string.save);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case android.support.design.R.id.left:
                animFinish();
                break;
            case android.support.design.R.id.right:
                save();
                break;
        }
    }

    @Override
    public void onSubviewClick(View view, int pos) {
        delPos=pos;
        // This only sends the row's id to the presenter. The row stays on screen until the
        // presenter calls delAdjustCustomSort.
        presenter.delAdjustCustomSort(list.get(pos).id);
    }

    @Override
    public void setModuleSet(boolean flag, List<ModuleData> list, String msg) {

    }

    @Override
    public void saveDragModuleSet(boolean flag, String msg) {

    }

    @Override
    public void setGoodsSet(ModuleData data) {

    }

    @Override
    public void saveGoodsSet(boolean flag, String msg) {
        // Only a successful result closes the screen with RESULT_OK. A failed result is ignored
        // here.
        if (flag){
            setResult(RESULT_OK);
            defaultFinish();
            ToastUtils.showMessage(msg);
        }
    }

    @Override
    public void setAdjustCustomSort(List<ModuleData> datas) {
        // A null result keeps the current rows, but the adapter is notified either way.
        if (datas != null){
            list.clear();
            list.addAll(datas);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void saveAdjustCustomSort() {
        setResult(RESULT_OK);
        defaultFinish();
        ToastUtils.showMessage(R.string.save_success);
    }

    @Override
    public void delAdjustCustomSort() {
        // Removes the row recorded in delPos, then rebinds the rows that moved up. With 5 rows and
        // delPos 1, the list drops to 4 rows and positions 1 to 3 are refreshed.
        list.remove(delPos);
        adapter.notifyItemRemoved(delPos);
        adapter.notifyItemRangeChanged(delPos, list.size() - delPos);
    }

    private void save() {
        // Sends the list as it stands. The presenter reports success through saveAdjustCustomSort.
        presenter.saveAdjustCustomSort(list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking under TAG starts here and ends in onPause, so the two calls stay paired
        // for each visible period.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(TAG);
        // The soft keyboard is hidden whenever the screen pauses.
        KeyboardUtils.hideKeyboard(this);
    }
}
