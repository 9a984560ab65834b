/*
 * Shows the seller's goods categories as a two-level list whose groups stay expanded, with a goods
 * count on each row. setData shows a progress dialog and starts a thread that posts the seller_id
 * read in initView to the category API. On success, the callback sorts the parent categories,
 * fills parallel lists of names, ids and counts, and then messages the handler. On message 1 the
 * handler builds a FenLeiAdapter over those lists and expands every group, and messages 1 to 4
 * each close the dialog. Tapping a parent row opens ShopOneActivity and tapping a child row opens
 * ShopTwoActivity.
 */
package com.mitevel.xiaodian.vpitem;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.activity.ShopOneActivity;
import com.mitevel.xiaodian.activity.ShopTwoActivity;
import com.mitevel.xiaodian.base.BaseVPItem;
import com.mitevel.xiaodian.bean.XDFenLeiBean;
import com.mitevel.xiaodian.util.CategoryUtils;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;
import com.mitevel.xiaodian.util.ToastUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FenLeiManager extends BaseVPItem {

    private ExpandableListView el_fenlei;
    private SharedPreferencesUtils sharePreUtils;
    private String u_id;
    private List<String> data;
    private ProgressDialog progressDialog1;

    public FenLeiManager(Context context) {
        super(context);
    }

    private FenLeiAdapter adapter;
    /**
     * Parent names in the sorted order of infoList; index i here matches index i in fatherListId,
     * fatherListCount, childeList, childListId, childListCount and infoList, and the adapter
     * relies on that alignment.
     */
    private List<String> fatherList;
    private List<List<String>> childeList;	//二级列表的全部数据
    /**
     * Child category ids, one inner list per parent, aligned with childeList.
     */
    private List<List<String>> childListId;
    private List<String>  fatherListId;
    /**
     * Parent goods counts are kept as strings so they can be set directly on a TextView.
     */
    private List<String>  fatherListCount;
    private List<List<String>> childListCount;
    /**
     * Sorted parent beans, also read on parent taps for the is_default flag, so this list must
     * keep the same order as fatherList.
     */
    private List<XDFenLeiBean.InfoBean> infoList;

    @Override
    public View initView() {
        View view = View.inflate(context,R.layout.fenlei_view,null);
        el_fenlei = (ExpandableListView) view.findViewById(R.id.el_fenlei);
        sharePreUtils = new SharedPreferencesUtils(context);
        // Empty string when no seller_id is stored, in which case the request is still sent with
        // an empty seller_id.
        u_id = (String) sharePreUtils.get("seller_id", "");
        infoList = new ArrayList<>();
        // Created once here and later cleared rather than replaced, so the adapter reads the same
        // list objects after each load.
        fatherList=new ArrayList<>();
        childeList=new ArrayList<>();
        return view;
    }

    /**
     * Runs on the worker thread started in setData; the request itself is asynchronous, and its
     * callback reports back only through handler messages 1, 2 or 4.
     */
    private void getDataFromNet() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("seller_id", u_id);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://www.shop.example/webapi/index.php?controller=seller_category&action=getCategory"
                , requestParams
                , new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        Log.e("TAG","result=="+result);
                        try {
                            JSONObject js = new JSONObject(responseInfo.result);
                            // getString throws JSONException when "info" is absent, which falls
                            // into the catch and sends message 4; an empty value also sends 4, and
                            // both leave any earlier list on screen.
                            String info1 = js.getString("info");
                            if (info1 != null && info1.length() > 0) {
                                Gson gson = new Gson();
                                // The whole response is parsed again with Gson into the bean tree
                                // used below.
                                XDFenLeiBean xdFenLeiBean = gson.fromJson(result, XDFenLeiBean.class);
                                childListId = new ArrayList<>();
                                fatherListId = new ArrayList<>();
                                fatherListCount = new ArrayList<>();
                                childListCount = new ArrayList<>();

                                childListId.clear();
                                fatherListId.clear();
                                fatherListCount.clear();
                                childListCount.clear();
                                // Clearing the shared lists stops a reload from appending a second
                                // copy of every category.
                                fatherList.clear();
                                childeList.clear();
                                // Running total of the parent counts; for two parents counting 3
                                // and 5 it ends at 8.
                                num = 0;
                                //对父级列表进行正确的排序
                                infoList = CategoryUtils.sortFlList(xdFenLeiBean.getInfo());
                                for (int i = 0; i < infoList.size(); i++) {
                                    XDFenLeiBean.InfoBean infoBean = infoList.get(i);
                                    //父分类名称
                                    String category_name = infoBean.getCategory_name();
                                    fatherList.add(category_name);
                                    fatherListId.add(infoBean.getId());
                                    fatherListCount.add(infoBean.getCount()+"");
                                    num+=infoBean.getCount();
                                    //把子类分类名称放在集合中
                                    List<XDFenLeiBean.InfoBean.ChildBean> child = infoBean.getChild();
                                    List<String>  list=new ArrayList<>();
                                    List<String> listId = new ArrayList<>();
                                    List<String> listCount = new ArrayList<>();
                                    if(child.size()>0){
                                        for (int j = 0; j < child.size(); j++) {
                                            String category_name1 = child.get(j).getCategory_name();
                                            list.add(category_name1);
                                            listId.add(child.get(j).getId());
                                            listCount.add(child.get(j).getCount()+"");
                                        }
                                    }
                                    // A parent with no children still gets empty inner lists, so
                                    // getChildrenCount returns 0 instead of failing on a missing
                                    // index; add(i, ...) appends, because the lists were cleared
                                    // and i equals their size.
                                    childeList.add(i, list);
                                    childListId.add(i, listId);
                                    childListCount.add(i,listCount);
                                }
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(4);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(4);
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
     * Created without a Looper argument, so it runs on the looper of the thread that constructs
     * this item; adapter and dialog work happen there rather than on the network thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A new adapter is set on every successful load, so the list shows the freshly
                    // filled data.
                    adapter = new FenLeiAdapter();
                    el_fenlei.setAdapter(adapter);
                    //将二级列表展开
                    for (int i = 0; i < fatherList.size(); i++) {
                        el_fenlei.expandGroup(i);
                    }
                    closerogressDialog1();
                    break;
                case 2://网络异常
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                    closerogressDialog1();
                    break;
                case 3://你还没有数据
                    Toast.makeText(context, "你还没有数据", Toast.LENGTH_SHORT).show();
                    closerogressDialog1();
                    break;
                // On a parse failure or an empty info value, only the dialog is closed and no
                // message is shown.
                case 4:
                    closerogressDialog1();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void setData() {
        super.setData();
        // The dialog is shown before the thread starts, so it stays up while the request runs
        // until the handler closes it.
        showProgressDialog1();
        new Thread() {
            public void run() {
                getDataFromNet();
            }
        }.start();

        // Returning true consumes group clicks, so the default expand and collapse never runs and
        // the groups expanded in the handler stay open.
        el_fenlei.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    /**
     * Reads the parallel lists by group and child position; both id methods return 0 and
     * hasStableIds is false, so the list does not depend on ids.
     */
    class FenLeiAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return fatherList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return childeList.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return fatherList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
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

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Rows are recycled through convertView, so the texts and the click listener are set
            // again on every bind to match the current groupPosition.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.feilei_father_item, null);
            }
            LinearLayout ll_father_down_goods = (LinearLayout) convertView.findViewById(R.id.ll_father_down_goods);
            TextView tv_fenlei_father_name_item = (TextView) convertView.findViewById(R.id.tv_fenlei_father_name_item);
            TextView tv_fenlei_father_num_item = (TextView) convertView.findViewById(R.id.tv_fenlei_father_num_item);
            String fatherName = fatherList.get(groupPosition);
            tv_fenlei_father_name_item.setText(fatherName);
            tv_fenlei_father_num_item.setText(fatherListCount.get(groupPosition));

            // Only the inner layout takes the tap; the listener captures groupPosition and looks
            // up the id, name and is_default flag at click time.
            ll_father_down_goods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShopOneActivity.class);
                    // The extra key is spelled "fahterId", and the receiving activity must read it
                    // under that exact key.
                    intent.putExtra("fahterId",fatherListId.get(groupPosition));
                    intent.putExtra("fatherName", fatherList.get(groupPosition));
                    intent.putExtra("isDefault", infoList.get(groupPosition).getIs_default());
                    context.startActivity(intent);
                }
            });
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.feilei_childe_item, null);
            }
            LinearLayout ll_child_item = (LinearLayout) convertView.findViewById(R.id.ll_child_item);
            TextView tv_fenlei_childe_name_item = (TextView) convertView.findViewById(R.id.tv_fenlei_childe_name_item);
            TextView tv_fenlei_childe_num_item = (TextView) convertView.findViewById(R.id.tv_fenlei_childe_num_item);

            // Name, count and id come from the same group and child index of three aligned lists.
            String childName = childeList.get(groupPosition).get(childPosition);
            tv_fenlei_childe_num_item.setText(childListCount.get(groupPosition).get(childPosition));
            tv_fenlei_childe_name_item.setText(childName);

            ll_child_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The child's id is sent together with the parent's name, not the child's
                    // name.
                    Intent intent = new Intent(context, ShopTwoActivity.class);
                    intent.putExtra("childId",childListId.get(groupPosition).get(childPosition));
                    intent.putExtra("fatherName",fatherList.get(groupPosition));
                    context.startActivity(intent);
                }
            });

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    private int num = 0;

    /**
     * Builds the dialog once and reuses it afterwards; a touch outside the dialog cancels it.
     */
    public void showProgressDialog1() {
        if (progressDialog1 == null) {
            progressDialog1 = new ProgressDialog(context);
            progressDialog1.setMessage("正在处理，请稍后···");
            progressDialog1.setCanceledOnTouchOutside(true);
        }
        progressDialog1.show();

    }

    /**
     * The null check lets the handler call this even if showProgressDialog1 never ran.
     */
    public void closerogressDialog1() {
        if (progressDialog1 != null) {
            progressDialog1.dismiss();
            progressDialog1.cancel();
        }
    }
}
