/*
 * Shows the seller's product categories as a two-level expandable list and lets the user delete
 * empty categories or open screens to add or edit them. Each onResume shows a progress dialog and
 * calls getDataFromNet. That method parses the server reply into flInfoList and six parallel lists
 * holding names, ids and item counts, then posts a numbered message to handler. The handler builds
 * the adapter, closes the dialog or shows a toast. The adapter reads these lists by position, so
 * index i in every top-level list and the outer index i in every child list must refer to the same
 * top-level category. A successful delete posts a message that triggers a fresh fetch, which
 * rebuilds all the lists.
 */
package com.mitevel.xiaodian.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.bean.XDFenLeiBean;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.util.CategoryUtils;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;
import com.mitevel.xiaodian.util.StringUtils;
import com.mitevel.xiaodian.util.ToastUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back button and the add-first-level row; innitEvent wires
 * both after the views are looked up in onCreate.
 */
public class FeiLeiManagerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Top-level category names; index i lines up with fatherListId, fatherListCount, flInfoList
     * and the outer index of childeList, childListId and childListCount.
     */
    private List<String> fatherList;
    /**
     * One inner list of child names per top-level category; a category without children still gets
     * an empty inner list so the indexes stay aligned.
     */
    private List<List<String>> childeList;
    private List<String> fatherListId;
    /**
     * Item counts kept as strings; a delete click goes ahead only when the string is exactly "0".
     */
    private List<String> fatherListCount;
    private List<List<String>> childListId;
    private List<List<String>> childListCount;
    private List<String> data;
    private ArrayList<String> twodata;
    private MyExpandableListViewAdapter adapter;
    private SharedPreferencesUtils sharePreUtils;
    private String u_id;
    private LinearLayout firstLevelLl;
    /**
     * Created lazily by showProgressDialog1 and reused for every fetch in this activity.
     */
    private ProgressDialog progressDialog1;
    private ExpandableListView el_fenlei_manager;
    private ImageView iv_addone_fenlei_manager;
    private TextView tv_commodity_management;
    private FrameLayout fl_back_to_before;
    private TextView tv_manager_toobar;
    /**
     * Sorted top-level beans; the adapter reads is_default from it by group position, so its order
     * must match fatherList.
     */
    private List<XDFenLeiBean.InfoBean> flInfoList = new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();
        /**umeng统计*/
        MobclickAgent.onPageStart(TAG); // 统计页面
        MobclickAgent.onResume(this);

        // The dialog is closed only by handler cases 1, 2, 5 and 7, that is, by the outcome of
        // this fetch; returning from the add or edit screens lands here again and reloads the
        // list.
        showProgressDialog1();
        getDataFromNet();
    }

    @Override
    public void onPause() {
        super.onPause();
        // umeng统计
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fei_lei_manager);
        AppActivityManager.getInstance().addActivity(this);

        firstLevelLl = (LinearLayout) findViewById(R.id.first_level_classification_ll);
        iv_addone_fenlei_manager = (ImageView) findViewById(R.id.iv_addone_fenlei_manager);
        el_fenlei_manager = (ExpandableListView) findViewById(R.id.el_fenlei_manager);
        tv_commodity_management = (TextView) findViewById(R.id.tv_commodity_management);
        tv_manager_toobar = (TextView) findViewById(R.id.tv_manager_toobar);
        fl_back_to_before = (FrameLayout) findViewById(R.id.fl_back_to_before);

        tv_commodity_management.setText("分类管理");
        tv_commodity_management.setVisibility(View.VISIBLE);
        tv_manager_toobar.setText("完成");
        tv_manager_toobar.setVisibility(View.VISIBLE);

        /**
         * 获取登录成功后返回的seller_id
         */
        sharePreUtils = new SharedPreferencesUtils(this);
        // Prefers the stored shop id and falls back to the "seller_id" preference, defaulting to
        // an empty string when neither is set.
        u_id = sharePreUtils.getShopId();

        if (StringUtils.isEmpty(u_id)) {
            u_id = (String) sharePreUtils.get("seller_id", "");
        }

        // Returning true consumes every group click, so groups cannot be collapsed; combined with
        // expandGroup in handler case 1, all categories stay open.
        el_fenlei_manager.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // The "完成" button closes the screen with result code 10, passing back the intent that
        // launched it.
        tv_manager_toobar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                setResult(10, intent);
                finish();
            }
        });

        innitEvent();
    }

    @Override
    protected void initViewById() {

    }

    @Override
    protected void initTitle() {

    }

    /**
     * 开启等待框1
     */
    public void showProgressDialog1() {

        // Only the first call builds the dialog; later calls just show the same instance again.
        if (progressDialog1 == null) {
            progressDialog1 = new ProgressDialog(this);
            progressDialog1.setMessage("正在处理，请稍后···");
            // Touching outside cancels the dialog, but the request keeps running and its handler
            // message still arrives.
            progressDialog1.setCanceledOnTouchOutside(true);
        }
        progressDialog1.show();
    }

    /**
     * 关闭等待框1
     */
    public void closerogressDialog1() {
        // Does nothing when no dialog has been created yet, so handler cases may call it even if
        // the dialog was never shown.
        if (progressDialog1 != null) {
            progressDialog1.dismiss();
            progressDialog1.cancel();
        }
    }


    /**
     * 获取分类数据
     */
    private void getDataFromNet() {
        // POSTs the seller id and hands every outcome to handler as a message: 1 data ready, 2
        // failure, 5 non-zero code, 7 empty "info".
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("seller_id", u_id);
        utils.send(HttpRequest.HttpMethod.POST, "http://shop.example/webapi/index.php?controller=seller_category&action=getCategory", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;

                Gson gson = new Gson();
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // getString throws JSONException when "info" is absent; the catch below treats
                    // that the same as a network error, with a toast and message 2.
                    String info1 = object.getString("info");

                    // New lists are assigned before the empty check, so the fields the adapter
                    // reads are replaced on every successful response.
                    fatherList = new ArrayList();
                    childeList = new ArrayList();

                    fatherListId = new ArrayList();
                    childListId = new ArrayList();
                    fatherListCount = new ArrayList();
                    childListCount = new ArrayList();

                    // An empty "info" string means no categories at all; message 7 closes the
                    // dialog and asks the user to add one.
                    if (info1 == null || info1.length() <= 0) {
                        handler.sendEmptyMessage(7);
                    } else {
                        XDFenLeiBean xdFenLeiBean = gson.fromJson(result, XDFenLeiBean.class);
                        // Code 0 means success; any other code is reported through message 5 as
                        // "no categories yet".
                        if (xdFenLeiBean.getCode() == 0) {
                            childListId.clear();
                            fatherListId.clear();
                            fatherListCount.clear();
                            childListCount.clear();
                            fatherList.clear();
                            childeList.clear();

                            // Every parallel list below is filled in the order CategoryUtils
                            // returns, so positions shown in the list follow that sorted order.
                            flInfoList = CategoryUtils.sortFlList(xdFenLeiBean.getInfo());

                            for (int i = 0; i < flInfoList.size(); i++) {

                                XDFenLeiBean.InfoBean infoBean = flInfoList.get(i);
                                fatherList.add(infoBean.getCategory_name());
                                fatherListId.add(infoBean.getId());
                                // Concatenating "" turns the numeric count into text, for example
                                // 0 becomes "0", which is the value the delete handlers compare
                                // against.
                                fatherListCount.add(infoBean.getCount() + "");

                                List<XDFenLeiBean.InfoBean.ChildBean> child = infoBean.getChild();

                                List<String> fenLeiMingChen = new ArrayList<>();
                                List<String> fenLeiId = new ArrayList<>();
                                List<String> fenLeiCount = new ArrayList<>();

                                if (child.size() > 0) {

                                    for (int j = 0; j < child.size(); j++) {
                                        String name = child.get(j).getCategory_name();
                                        String id = child.get(j).getId();
                                        fenLeiMingChen.add(name);
                                        fenLeiId.add(id);
                                        fenLeiCount.add(child.get(j).getCount() + "");
                                    }
                                }

                                // Because exactly one inner list is added per top-level entry,
                                // add(i, ...) appends at the end and keeps outer index i equal to
                                // the parent index.
                                childeList.add(i, fenLeiMingChen);
                                childListId.add(i, fenLeiId);
                                childListCount.add(i, fenLeiCount);

                            }
                            // Sent only after every list is complete, so the adapter built in case
                            // 1 sees consistent data.
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(5);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showMessage("网络异常！，请检查网络");
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showMessage("网络异常！，请检查网络");
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Created as a field on the main thread, so messages from the network callbacks and from the
     * delete worker threads are all handled there. Codes: 1 data ready, 2 load failure, 3 delete
     * ok, 4 delete failed, 5 non-zero load code, 6 category still has items, 7 no categories.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    /**添加适配器**/
                    adapter = new MyExpandableListViewAdapter();
                    el_fenlei_manager.setAdapter(adapter);
                    //设置fathers默认展开
                    for (int i = 0; i < fatherList.size(); i++) {
                        el_fenlei_manager.expandGroup(i);
                    }
                    closerogressDialog1();
                    break;
                case 2:
                    closerogressDialog1();
                    break;
                case 3:
                    // Refetches without showing the dialog, so the list updates in place after a
                    // delete.
                    getDataFromNet();
                    Toast.makeText(FeiLeiManagerActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(FeiLeiManagerActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    Toast.makeText(FeiLeiManagerActivity.this, "您还没有分类", Toast.LENGTH_SHORT).show();
                    closerogressDialog1();
                    break;
                case 6:
                    Toast.makeText(FeiLeiManagerActivity.this, "二级分类下有商品，不能删除", Toast.LENGTH_SHORT).show();
                    break;
                case 7:
                    closerogressDialog1();
                    Toast.makeText(FeiLeiManagerActivity.this, "还没有分类，请添加分类", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private void innitEvent() {
        fl_back_to_before.setOnClickListener(this);
        firstLevelLl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back_to_before:
                finish();
                break;
            case R.id.first_level_classification_ll:
                // Started without a request code; the new category appears because onResume
                // reloads the list on return.
                Intent intent1 = new Intent(FeiLeiManagerActivity.this, AddOneFenLeiActivity.class);
                startActivity(intent1);
                break;
        }
    }

    /**
     * Reads the activity's parallel lists directly, so it is only valid after getDataFromNet has
     * filled them and posted message 1.
     */
    class MyExpandableListViewAdapter extends BaseExpandableListAdapter {


        @Override
        public int getGroupCount() {
            //有几组就展示几个父类
            return fatherList.size();
        }

        /**
         * The extra row is the "add second-level" entry. For example, a group with 2 children
         * returns 3: positions 0 and 1 are children, and position 2 is the add row.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            //二级子目录个数，一定要+1（最后一项为添加二级分类）
            return childeList.get(groupPosition).size() + 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return fatherList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Valid only for positions below the real child count; the trailing add row has no
            // entry in childeList.
            return childeList.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Group views are recycled through FatherHolder, so visibility and listeners are set again
         * on every bind for the current groupPosition.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            FatherHolder fatherHolder;
            if (convertView == null) {
                fatherHolder = new FatherHolder();
                convertView = View.inflate(FeiLeiManagerActivity.this, R.layout.fenlei_manager_item, null);
                fatherHolder.iv_father_delete_fenlei_manager_item = (LinearLayout) convertView.findViewById(R.id.iv_father_delete_fenlei_manager_item);
                fatherHolder.tv_father_name_fenlei_manager_item = (TextView) convertView.findViewById(R.id.tv_father_name_fenlei_manager_item);
                fatherHolder.iv_father_bianji_fenlei_manager_item = (ImageView) convertView.findViewById(R.id.iv_father_bianji_fenlei_manager_item);
                fatherHolder.ll_click = (LinearLayout) convertView.findViewById(R.id.ll_click);
                convertView.setTag(fatherHolder);
            } else {
                fatherHolder = (FatherHolder) convertView.getTag();
            }

            fatherHolder.ll_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FeiLeiManagerActivity.this, BianJiOneActivity.class);
                    intent.putExtra("name", fatherList.get(groupPosition));
                    intent.putExtra("id", fatherListId.get(groupPosition));
                    startActivity(intent);
                }
            });


            // "1" marks the default category, which cannot be deleted or edited.
            String s = flInfoList.get(groupPosition).getIs_default();
            if ("1".equals(s)) {
                // 默认分类不可删除、编辑
                fatherHolder.iv_father_delete_fenlei_manager_item.setVisibility(View.INVISIBLE);
                // INVISIBLE keeps the delete area's space in the row, while GONE removes the edit
                // icon entirely.
                fatherHolder.iv_father_bianji_fenlei_manager_item.setVisibility(View.GONE);
            } else {
                fatherHolder.iv_father_delete_fenlei_manager_item.setVisibility(View.VISIBLE);
                fatherHolder.iv_father_bianji_fenlei_manager_item.setVisibility(View.VISIBLE);
            }
            fatherHolder.iv_father_delete_fenlei_manager_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Any count other than "0", for example "3", blocks the delete and shows the
                    // message-6 toast instead of calling the server.
                    if (!("0".equals(fatherListCount.get(groupPosition)))) {
                        handler.sendEmptyMessage(6);
                    } else {
                        // deleteDataFromNet sends its request asynchronously and reports back
                        // through handler; -1 and true mark a top-level delete.
                        new Thread() {
                            public void run() {

                                deleteDataFromNet(groupPosition, -1, true);
                            }
                        }.start();
                    }
                }
            });
            //设置父类的文本
            String name1 = fatherList.get(groupPosition);
            fatherHolder.tv_father_name_fenlei_manager_item.setText(name1);
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Child views are inflated fresh on every call and convertView is ignored, so there is
            // no holder reuse here.
            View view = null;
            final String s = flInfoList.get(groupPosition).getIs_default();
            // Default categories get a blank View for every child position, including the add row,
            // so nothing shows under them.
            if ("1".equals(s)) {
                view = new View(FeiLeiManagerActivity.this);
            } else if (childPosition == childeList.get(groupPosition).size()) {
                view = View.inflate(FeiLeiManagerActivity.this, R.layout.feilei_manager_two_item, null);
                LinearLayout twoLevelLl = (LinearLayout) view.findViewById(R.id.two_level_classification_ll);
                ImageView addTwoIv = (ImageView) view.findViewById(R.id.iv_addtwo_fenlei_manager);
                //跳转到添加二级目录的界面
                twoLevelLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(FeiLeiManagerActivity.this, AddTwoFenLeiActivity.class);
                        intent.putExtra("fatherName", fatherList.get(groupPosition));
                        intent.putExtra("fatherId", fatherListId.get(groupPosition));
                        startActivity(intent);
                    }
                });
            } else {
                view = View.inflate(FeiLeiManagerActivity.this, R.layout.fenlei_manager_child_item, null);
                LinearLayout iv_child_delete_fenlei_manager_item = (LinearLayout) view.findViewById(R.id.iv_child_delete_fenlei_manager_item);
                TextView tv_child_name_fenlei_manager_item = (TextView) view.findViewById(R.id.tv_child_name_fenlei_manager_item);
                LinearLayout ll_click = (LinearLayout) view.findViewById(R.id.ll_click);


                String name = childeList.get(groupPosition).get(childPosition);
                tv_child_name_fenlei_manager_item.setText(name);

                ll_click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转到编辑二级界面
                        Intent intent = new Intent(FeiLeiManagerActivity.this, BianJiTwoActivity.class);
                        // Passes the child's name and id along with its parent's name and id, all
                        // read from the parallel lists at the clicked positions.
                        intent.putExtra("name", childeList.get(groupPosition).get(childPosition));
                        String s1 = fatherList.get(groupPosition);
                        intent.putExtra("fatherName", s1);
                        //传递id
                        String fatherId = fatherListId.get(groupPosition);
                        intent.putExtra("fatherId", fatherId);
                        String childId = childListId.get(groupPosition).get(childPosition);
                        intent.putExtra("childId", childId);

                        startActivity(intent);
                    }
                });

                iv_child_delete_fenlei_manager_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Same rule as for parents: a child is deleted only when its count string
                        // is "0"; otherwise message 6 is sent.
                        if (!("0".equals(childListCount.get(groupPosition).get(childPosition)))) {
                            handler.sendEmptyMessage(6);
                        } else {
                            new Thread() {
                                public void run() {

                                    deleteDataFromNet(groupPosition, childPosition, false);
                                }
                            }.start();
                        }
                    }
                });

            }
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows stay selectable; all actions come from the click listeners set on inner
            // layouts, not from child click events on the list.
            return true;
        }

        /**
         * Caches the inflated group row's subviews in the view tag, so findViewById runs only when
         * a new row is inflated.
         */
        class FatherHolder {
            LinearLayout ll_click;
            LinearLayout iv_father_delete_fenlei_manager_item;
            TextView tv_father_name_fenlei_manager_item;
            ImageView iv_father_bianji_fenlei_manager_item;
        }

        class ChildHolder {
            ImageView iv_child_delete_fenlei_manager_item;
            TextView tv_child_name_fenlei_manager_item;
            ImageView iv_child_bianji_fenlei_manager_item;
        }
    }

    /**
     * 删除父或者子分类数据
     */
    private void deleteDataFromNet(int groupPosition, int childPosition, boolean isFatherLevel) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String sellerId;
        if (isFatherLevel) {
            // Despite its name, sellerId holds the category id to delete; the seller is identified
            // separately by u_id below.
            sellerId = fatherListId.get(groupPosition);
        } else {
            sellerId = childListId.get(groupPosition).get(childPosition);
        }
        params.addBodyParameter("seller_id", u_id);
        params.addBodyParameter("id", sellerId);
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://shop.example/webapi/index.php?controller=seller_category&action=deleteCategory", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    int status = object.getInt("code");
                    // Code 0 sends message 3, which toasts success and refetches the list; any
                    // other code sends message 4.
                    if (status == 0) {
                        Message message = handler.obtainMessage();
                        message.what = 3;
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(4);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unparsable reply is reported as a failed delete, just like a non-zero
                    // code or an HTTP failure.
                    handler.sendEmptyMessage(4);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                handler.sendEmptyMessage(4);
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops messages already queued, so none of them touches the views or starts a refetch
        // after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }


    @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
        }
}
