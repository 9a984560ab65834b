/*
 * Lists messages with an icon for each type and marks each one as read or unread. Read state is
 * kept outside the list: a marker file named after the message uid in the external storage root,
 * or a SharedPreferences flag when storage is not mounted or the file cannot be written. getView
 * asks getFile to choose bold (unread) or normal text, and a tap on a row calls saveFile for an
 * unread message, refreshes the list and opens WebViewActivity with the message's topic and
 * content. The constructor stores itself in the static mActionAdapter field, so the most recently
 * built adapter can be reached from elsewhere.
 */
package cn.quasavex.xiaodianone.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.model.MessageInfo;
import cn.quasavex.xiaodianone.util.ClickTimeUtils;

import com.mitevel.xiaodian.activity.WebViewActivity;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息页面Adapter
 *
 */
public class MessageActionAdapter extends BaseAdapter {
    private Context mContext;//上下文
    public static MessageActionAdapter mActionAdapter;//实例
    /**
     * Static, so each new adapter replaces the preferences helper that every instance uses.
     */
    private static SharedPreferencesUtils sharedPreUtil;
    private List<MessageInfo> list = new ArrayList<>();//消息集合
    private int mTotalProgress;
    private int mCurrentProgress;
    private Handler handler;
    private MessageInfo Minfo;
    public MessageActionAdapter(Context context, List<MessageInfo> mlist) {
        this.mContext = context;
        this.list = mlist;
        Minfo=new MessageInfo();
        mActionAdapter=this;
        sharedPreUtil = new SharedPreferencesUtils(mContext);
    }

    /**
     * Only swaps the list; call refresh afterwards to redraw.
     */
    public void setData(List<MessageInfo> list){
        this.list=list;
    }
    public void refresh(){
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null list shows as empty instead of throwing.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        // A null message produces a null row view, since view stays null.
        if (list.get(position) != null) {
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder=new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_message_list, parent, false);
                //LL
                viewHolder.lly_msgALL_layout=(LinearLayout)convertView.findViewById(R.id.lly_msgALL_layout);
                //图标
                viewHolder.iv_allMsg_icon_type=(ImageView)convertView.findViewById(R.id.iv_allMsg_icon_type);
                //主题
                viewHolder.tv_allMsg_topic=(TextView)convertView.findViewById(R.id.tv_allMsg_topic);
                //内容
                viewHolder.tv_allMsg_content=(TextView)convertView.findViewById(R.id.tv_allMsg_content);
                //时间
                viewHolder.tv_allMsg_time=(TextView)convertView.findViewById(R.id.tv_allMsg_time);

                convertView.setTag(viewHolder);
            }else{
                viewHolder=(ViewHolder)convertView.getTag();
            }
            viewHolder.tv_allMsg_topic.setText(list.get(position).getMsgTopic());
            viewHolder.tv_allMsg_content.setText(list.get(position).getMsgContent());
            viewHolder.tv_allMsg_time.setText(list.get(position).getMsgTime());
            //判断文件是否存在
            if(!getFile(position)){
                viewHolder.tv_allMsg_topic.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);//加粗
                viewHolder.tv_allMsg_content.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
                viewHolder.tv_allMsg_time.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
            }else {
                viewHolder.tv_allMsg_topic.setTypeface(Typeface.DEFAULT,Typeface.NORMAL);
                viewHolder.tv_allMsg_content.setTypeface(Typeface.DEFAULT,Typeface.NORMAL);//默认字体
                viewHolder.tv_allMsg_time.setTypeface(Typeface.DEFAULT,Typeface.NORMAL);//正常
            }

            // Types 1, 2 and 3 choose the notice, activity and goods icons; any other type sets no
            // icon.
            if (list.get(position).getMsgType()==1) {
                viewHolder.iv_allMsg_icon_type.setImageResource(R.drawable.iv_message_notice);//通知
            } else if (list.get(position).getMsgType()==2) {
                viewHolder.iv_allMsg_icon_type.setImageResource(R.drawable.iv_message_activity);//活动
            } else if (list.get(position).getMsgType()==3) {
                viewHolder.iv_allMsg_icon_type.setImageResource(R.drawable.iv_message_commodity);//商品
            }


            viewHolder.lly_msgALL_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickTimeUtils.isFastDoubleClick()) {//防重复点击
                        // Marks the message read only the first time, then rebuilds the rows so it
                        // changes from bold to normal.
                        if (!getFile(position)) {
                            saveFile(position);
                            notifyDataSetChanged();
                        }
                            // The message content is passed as the page link, with mosaic set to 3
                            // for WebViewActivity.
                            mContext.startActivity(new Intent(mContext, WebViewActivity.class).putExtra("title", list.get(position).getMsgTopic()).putExtra("linkUrl", list.get(position).getMsgContent()).putExtra("mosaic", 3));
                    }
                }
            });
            view = convertView;
        }
        return view;
    }
    class ViewHolder{
        LinearLayout lly_msgALL_layout;
        ImageView iv_allMsg_icon_type;
        TextView tv_allMsg_topic;
        TextView tv_allMsg_content;
        TextView tv_allMsg_time;
    }
    /**
     * Any message posted to this handler just redraws the list.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            notifyDataSetChanged();
        }

    };
    //判断文件是否存在
    public boolean getFile(int position){
        // The key for uid 42 is "mid=42isread". With storage mounted, a message counts as read if
        // that file exists in the storage root or the preference flag is set, because saveFile
        // falls back to the flag when writing fails; when storage is unmounted, only the flag is
        // checked.
        boolean isExit;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String mFileName="mid="+list.get(position).getMsgUid()+"isread";//判断是否已读
            File sdCardDir = Environment.getExternalStorageDirectory();//获得外存目录
            File saveFile = new File(sdCardDir, mFileName);
            isExit=saveFile.exists() || (boolean) sharedPreUtil.get(mFileName, false);
        }else {
            isExit=(boolean) sharedPreUtil.get("mid="+list.get(position).getMsgUid()+"isread", false);
        }
        return isExit;
    }
    private void saveFile(int position){
        // Later only the file's existence, or else the preferences flag, is checked. The "true"
        // body is never read back.
        String mFileName="mid="+list.get(position).getMsgUid()+"isread";
        String mBody="true";
        // Both catch blocks fall back to the preference flag, so the message is still marked read
        // when the file cannot be created or written.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            FileOutputStream fos = null;
            try {
                File sdCardDir = Environment.getExternalStorageDirectory();//获得外存目录
                File saveFile = new File(sdCardDir, mFileName);
                fos = new FileOutputStream(saveFile);
                fos.write(mBody.getBytes());
            } catch (FileNotFoundException e) {
                    e.printStackTrace();
                sharedPreUtil.put(mFileName, true);
            } catch (IOException e) {
                e.printStackTrace();
                sharedPreUtil.put(mFileName, true);
            } finally {
                // The stream is closed whether or not the write succeeded; a failure on close is
                // only logged.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Without mounted storage the flag alone records the read state, which matches
            // getFile's unmounted branch.
            sharedPreUtil.put("mid="+list.get(position).getMsgUid()+"isread", true);
        }

    }

}
