/*
 * Lets the user pick an industry template and import it into the store's goods. lazyLoad asks the
 * presenter whether an import is still allowed. The isImportFormat reply then either enables the
 * button and sets isImport, or disables the button and shows the server message. Choosing an
 * industry in the popup stores its group id through getSelcetIndustry. Pressing the enabled button
 * asks for confirmation before getImportFormat sends that id, and the result is only shown as a
 * toast.
 */
package com.mitevel.xiaodian.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.base.BaseFragment;
import com.mitevel.xiaodian.bean.GoodData;
import com.mitevel.xiaodian.dialog.MaterialDialog;
import com.mitevel.xiaodian.mvp.presenter.GoodsManagePresenter;
import com.mitevel.xiaodian.mvp.presenter.impl.GoodsManagePresenterImpl;
import com.mitevel.xiaodian.mvp.view.GoodsManageView;
import com.mitevel.xiaodian.popupwindow.PopupImportIndustry;
import com.mitevel.xiaodian.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ImportFormatFragment extends BaseFragment implements View.OnClickListener, PopupImportIndustry.SelectIndustryCallBack, GoodsManageView {
    private LinearLayout industryFormatLl;
    private TextView industryFormatTv;
    private Button immediatelyImportBtn;
    private GoodsManagePresenter presenter;
    private View view;
    private PopupImportIndustry popupImportIndustry;
    /**
     * Same lazy-load guard as the other tabs: set in onCreateView once the views are bound.
     */
    private boolean isPrepared = false;
    /**
     * Group id of the industry last chosen in the popup; null until a choice is made.
     */
    private String id;
    /**
     * Set only by a positive isImportFormat reply; until then the import button click is ignored.
     */
    private boolean isImport = false;
    /**
     * Created on first need and shared by the import confirmation and the not-allowed message.
     */
    private MaterialDialog materialDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new GoodsManagePresenterImpl(getActivity(), this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_import_format, null);
        initViewById();
        isPrepared = true;
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
        if (isPrepared && isVisible) {
            //判断是否导入行业模板
            presenter.isImportFormat();
        }
    }

    @Override
    protected void initViewById() {
        industryFormatLl = (LinearLayout) view.findViewById(R.id.industry_format_ll);
        industryFormatLl.setOnClickListener(this);
        industryFormatTv = (TextView) view.findViewById(R.id.industry_format_tv);
        immediatelyImportBtn = (Button) view.findViewById(R.id.immediately_import_btn);
        immediatelyImportBtn.setOnClickListener(this);

        // The popup reports the chosen industry back through getSelcetIndustry.
        popupImportIndustry = new PopupImportIndustry(getActivity());
        popupImportIndustry.setCallback(this);
    }

    @Override
    protected void initTitle() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.industry_format_ll:
                popupImportIndustry.show(view);
                break;
            case R.id.immediately_import_btn:
                // Checks isImport as well as the button's enabled state, so a click before the
                // server has answered does nothing.
                if (isImport)
                    showDialog();
                break;
            default:
                break;
        }
    }

    private void showDialog() {
        if (materialDialog == null)
            materialDialog = new MaterialDialog(getActivity());
        // The title is hidden; cancel only dismisses, while confirm imports with the current id
        // and then dismisses.
        materialDialog.setVisibleTitle(false).setMessage(getString(R.string.import_format_confirm_tip))
                .setVisibleNegativeButton(true).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                materialDialog.dismiss();
            }
        }).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //导入行业模板
                presenter.getImportFormat(id);
                materialDialog.dismiss();
            }
        }).show();
    }

    /**
     * 是否导入行业模板
     *
     * @param flag
     */
    @Override
    public void isImportFormat(boolean flag, String msg) {
        // Each branch sets the enabled state, text and background together so the button matches
        // the server's answer.
        if (flag) { //可以导入
            immediatelyImportBtn.setEnabled(true);
            immediatelyImportBtn.setText(R.string.start_import);
            immediatelyImportBtn.setBackgroundResource(R.drawable.custom_button_shape);
            isImport = true;
        } else {   //不可导入
            immediatelyImportBtn.setEnabled(false);
            immediatelyImportBtn.setText(R.string.has_import);
            immediatelyImportBtn.setBackgroundResource(R.drawable.custom_disable_button);
            // Only a confirm button is set here, and the message comes straight from the server
            // reply.
            if (materialDialog == null)
                materialDialog = new MaterialDialog(getActivity());
            materialDialog.setVisibleTitle(false).setMessage(msg).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    materialDialog.dismiss();
                }
            }).show();

        }
    }

    @Override
    public void setGoodsManageTitle(List<String> data) {

    }

    @Override
    public void setCloudGoodsList(List<GoodData> datas, boolean flag, String msg) {

    }

    @Override
    public void setCloudGoodsOperation(boolean flag, String msg) {

    }

    @Override
    public void setImportFormat(boolean flag, String msg) {   //导入行业模板
        ToastUtils.showMessage(msg);
    }

    @Override
    public void getSelcetIndustry(String data, String group_id) {   //选择行业模板回调
        // A null name is ignored, keeping the previous id and label.
        if (data != null) {
            id = group_id;
            industryFormatTv.setText(data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(TAG);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

}
