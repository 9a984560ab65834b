/*
 * Lets the user arrange the home page modules: the list is loaded through ModulePresenter,
 * reordered by long-press dragging, toggled visible or hidden, and sent back with the save button.
 * The activity also acts as the presenter's ModuleView, receiving results in setModuleSet and
 * saveDragModuleSet. Per-module settings screens open by module_type, and a successful save
 * returns RESULT_OK to the caller and closes.
 */
package com.mitevel.xiaodian.activity;

import android.content.Intent;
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

import com.mitevel.xiaodian.adapter.DragRecyclerAdapter;
import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.bean.ModuleData;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.mvp.presenter.ModulePresenter;
import com.mitevel.xiaodian.mvp.presenter.impl.ModulePresenterImpl;
import com.mitevel.xiaodian.mvp.view.ModuleView;
import com.mitevel.xiaodian.recychelp.MyItemTouchCallback;
import com.mitevel.xiaodian.recychelp.OnRecyclerItemClickListener;
import com.mitevel.xiaodian.util.ToastUtils;
import com.mitevel.xiaodian.util.VibratorUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义首页模块管理
 */
public class ModuleManagerActivity extends BaseActivity implements ModuleView,
        DragRecyclerAdapter.RecyclerViewListener {

    private ImageView left;
    private Button right;
    private TextView title;
    private RecyclerView dragRecyc;
    private ModulePresenter presenter;
    private DragRecyclerAdapter adapter;
    /**
     * The same list instance is given to the adapter and later refilled in place, reordered by
     * drag and sent whole on save.
     */
    private List<ModuleData> list = new ArrayList<>();
    private Toolbar toolbar;
    /**
     * The item last touched in onSubviewClick; handlerSet and handlerShow reassign it from the
     * same position.
     */
    private ModuleData moduleData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_manager);

        AppActivityManager.getInstance().addActivity(this);
        initViewById();
    }

    @Override
    protected void initViewById() {
        initTitle();

        dragRecyc = (RecyclerView) findViewById(R.id.drag_recyc);
        dragRecyc.hasFixedSize();
        dragRecyc.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DragRecyclerAdapter(this);
        adapter.setList(list);
        dragRecyc.setAdapter(adapter);
        // The callback receives the adapter so drag moves can be applied to the adapter's data.
        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new MyItemTouchCallback(adapter));
        itemTouchHelper.attachToRecyclerView(dragRecyc);
        // 长按item开始拖拽
        dragRecyc.addOnItemTouchListener(new OnRecyclerItemClickListener(dragRecyc) {
            @Override
            public void onLongClick(RecyclerView.ViewHolder vh) {
                // 最后一个不允许拖拽
                if (vh.getLayoutPosition() != list.size() - 1) {
                    itemTouchHelper.startDrag(vh);
                    VibratorUtils.Vibrate(ModuleManagerActivity.this, 70);  // 震动70ms
                }
            }
        });
        adapter.setRecyclerViewListener(this);

        presenter = new ModulePresenterImpl(this, this);
        // Loading is asynchronous; the result arrives in setModuleSet.
        presenter.getModuleSet();
    }

    @Override
    protected void initTitle() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        left = (ImageView) findViewById(R.id.left);
        left.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.module_set);
        right = (Button) findViewById(R.id.right);
        right.setText(R.string.save);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left:
                animFinish();
                break;
            case R.id.right:
                saveDragList();
                break;
        }
    }

    @Override
    public void setModuleSet(boolean flag, List<ModuleData> datas, String msg) {
        // On success the list is replaced only when datas is non-null, but the adapter is
        // refreshed either way; on failure only the message is shown.
        if (flag) {
            if (datas != null) {
                list.clear();
                list.addAll(datas);
            }
            adapter.notifyDataSetChanged();
        } else {
            ToastUtils.showMessage(msg);
        }
    }

    @Override
    public void onSubviewClick(View view, int pos) {
        // pos indexes list directly, so it must be a current adapter position.
        moduleData = list.get(pos);
        switch (view.getId()) {
            case R.id.show_iv:
                handlerShow(pos);
                break;
            case R.id.set_iv:
                handlerSet(pos);
                break;
        }
    }

    private void handlerSet(int pos) {
        moduleData = list.get(pos);
        // module_type selects the settings screen and request code: 1 recommendations (13), 2 the
        // cloud set screen (12), 3 all goods (11); other types do nothing.
        switch (moduleData.module_type) {
            case 1:
                startActivityForResult(RecommendSetActivity.class, null, 13);
                break;
            case 2:
                startActivityForResult(CloundSetActivity.class, null, 12);
                break;
            case 3:
                startActivityForResult(AllGoodsSetActivity.class, null, 11);
                break;
        }
    }

    private void handlerShow(int pos) {
        moduleData = list.get(pos);
        // Flips is_show between 1 and 0; any other value is left unchanged, though the row is
        // still redrawn.
        if (moduleData.is_show == 1) {
            moduleData.is_show = 0;
        } else if (moduleData.is_show == 0) {
            moduleData.is_show = 1;
        }
        // The change stays local until saveDragList sends the whole list.
        adapter.notifyItemChanged(pos);
    }

    private void saveDragList() {
        // Sends the list in its current drag order, along with each module's is_show value.
        presenter.saveDragModuleSet(list);
    }

    @Override
    public void saveDragModuleSet(boolean flag, String msg) {
        if (flag) {
            // RESULT_OK tells the opening screen the module setup changed; the toast is shown
            // after finishing, so it appears over the previous screen.
            setResult(RESULT_OK);
            defaultFinish();
            ToastUtils.showMessage(msg);
        } else {
            ToastUtils.showMessage(msg);
        }
    }

    @Override
    public void setGoodsSet(ModuleData data) {

    }

    @Override
    public void saveGoodsSet(boolean flag, String msg) {

    }

    @Override
    public void setAdjustCustomSort(List<ModuleData> list) {

    }

    @Override
    public void saveAdjustCustomSort() {

    }

    @Override
    public void delAdjustCustomSort() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(TAG);
    }
}
