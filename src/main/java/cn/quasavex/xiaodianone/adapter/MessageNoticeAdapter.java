/*
 * Feeds a list of MessageInfo items into rows that show topic, content, time and a type icon, and
 * marks each message read or unread. The read state is kept outside the item: getView asks getFile
 * about the message's uid, which looks for a marker file on external storage and otherwise checks
 * SharedPreferences, then draws unread rows in bold. A tap that does not follow too quickly on the
 * previous one writes the marker through saveFile, redraws the list so the row turns normal
 * weight, and opens DetailActivity with the message. The constructor also publishes itself in a
 * static field and replaces the static preferences helper, so the adapter built last owns both.
 */
package cn.quasavex.xiaodianone.adapter;

import android.content.Context;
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
import cn.quasavex.xiaodianone.activity.DetailActivity;
import cn.quasavex.xiaodianone.model.MessageInfo;
import cn.quasavex.xiaodianone.util.ClickTimeUtils;

import com.mitevel.xiaodian.util.SharedPreferencesUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心各项 适配器
 */
public class MessageNoticeAdapter extends BaseAdapter {
    /**
     * Held by reference: the constructor and setData store the caller's list without copying, so
     * the caller's later changes appear on the next refresh. getCount and getItem treat a null
     * list as empty.
     */
    private List<MessageInfo> list = new ArrayList<MessageInfo>();
    /**
     * Points to the most recently constructed adapter; each new instance overwrites it.
     */
    public static MessageNoticeAdapter mNoticeAdapter;
    private Context mContext;
    private MessageInfo Minfo;
    /**
     * Static, so each construction replaces the helper that every instance's saveFile and getFile
     * use.
     */
    private static SharedPreferencesUtils sharedPreUtil;


    public MessageNoticeAdapter(Context context, List<MessageInfo> Mlist) {
        this.mContext = context;
        this.list = Mlist;
        this.Minfo = new MessageInfo();
        mNoticeAdapter = this;
        sharedPreUtil = new SharedPreferencesUtils(
                mContext);

    }

    /**
     * Swaps the list without redrawing; call refresh afterwards so the ListView re-reads the count
     * and rebinds its rows.
     */
    public void setData(List<MessageInfo> list) {
        this.list = list;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (list != null ? list.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return (list != null ? list.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null element at this position gets no row view.
        if (list.get(position) == null) {
            return null;
        }
        ViewHolder viewHolder = null;

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Child views are looked up only when a row is inflated; a recycled row brings its
        // ViewHolder in its tag, so findViewById runs once per row view.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.item_message_list, parent, false);
            viewHolder.lly_msgALL_layout= (LinearLayout) convertView.findViewById(R.id.lly_msgALL_layout);
            viewHolder.iv_allMsg_icon_type = (ImageView) convertView
                    .findViewById(R.id.iv_allMsg_icon_type);
            viewHolder.tv_allMsg_topic = (TextView) convertView
                    .findViewById(R.id.tv_allMsg_topic);
            viewHolder.tv_allMsg_content = (TextView) convertView
                    .findViewById(R.id.tv_allMsg_content);
            viewHolder.tv_allMsg_time = (TextView) convertView
                    .findViewById(R.id.tv_allMsg_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        viewHolder.tv_allMsg_topic.setText(list.get(position).getMsgTopic());
        viewHolder.tv_allMsg_content.setText(list.get(position)
                .getMsgContent());
        viewHolder.tv_allMsg_time.setText(list.get(position).getMsgTime());
        //设置已阅读消息和未阅读消息
        if (!getFile(position)) {
            // Unread rows get bold text in all three fields. Both branches set the typeface
            // because a recycled row may still carry the other style from the message it showed
            // before.
            viewHolder.tv_allMsg_topic.setTypeface(Typeface.DEFAULT_BOLD,
                    Typeface.BOLD);
            viewHolder.tv_allMsg_content.setTypeface(Typeface.DEFAULT_BOLD,
                    Typeface.BOLD);
            viewHolder.tv_allMsg_time.setTypeface(Typeface.DEFAULT_BOLD,
                    Typeface.BOLD);
        } else {
            viewHolder.tv_allMsg_topic.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            viewHolder.tv_allMsg_content.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            viewHolder.tv_allMsg_time.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

        }

        //根据消息类型设置消息Icon
        if (list.get(position).getMsgType() == 1) {
            // Types 1, 2 and 3 each get their own drawable; any other type leaves the ImageView
            // untouched, so a recycled row keeps the icon it had before.
            viewHolder.iv_allMsg_icon_type
                    .setImageResource(R.drawable.iv_message_notice);
        } else if (list.get(position).getMsgType() == 2) {
            viewHolder.iv_allMsg_icon_type
                    .setImageResource(R.drawable.iv_message_activity);
        }else if(list.get(position).getMsgType() == 3){
            viewHolder.iv_allMsg_icon_type
                    .setImageResource(R.drawable.iv_message_commodity);
        }
        // A new listener is attached on every bind and replaces the one left from the row's
        // previous position. It captures the current position, so it acts on the message shown
        // now.
        viewHolder.lly_msgALL_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //快速点击判断
                if(ClickTimeUtils.isFastDoubleClick()){
                    // ClickTimeUtils drops a tap that comes too soon after the last one, so the
                    // message is neither marked nor opened.
                    return;
                }
                if(!getFile(position)){//判断是否阅读过
                    saveFile(position);//保存阅读记录
                    // The mark is written only when getFile still reports unread. The redraw
                    // switches this row from bold to normal before the detail screen opens.
                    notifyDataSetChanged();
                }
                DetailActivity.StartToDetailActivity(mContext, list.get(position));
            }
        });

        return  convertView;
    }

    /**
     * Saves the read mark as a file named "mid=<uid>isread" in the external storage root,
     * containing "true"; for uid 42 the name is "mid=42isread". If storage is not mounted, the
     * same string is used as a boolean key in SharedPreferences. On a write error the mark is kept
     * in SharedPreferences under the same key instead.
     */
    private void saveFile( int position){
        String title = "mid=" + list.get(position).getMsgUid() + "isread";
        String content = "true";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File file = null;
            File dircrery = Environment.getExternalStorageDirectory();
            file = new File(dircrery, title);
            FileOutputStream fos = null;
            try {
                // Creates the file, or truncates it if it already exists.
                fos = new FileOutputStream(file);
                fos.write(content.getBytes());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Falls back to the preference key. getFile checks preferences when the file is
                // missing, so it still reports the message as read.
                sharedPreUtil.put(title, true);
            } catch (IOException e) {
                e.printStackTrace();
                sharedPreUtil.put(title, true);
            } finally {
                // fos stays null when opening the file failed, and then there is nothing to close.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            sharedPreUtil.put("mid=" + list.get(position).getMsgUid() + "isread", true);
        }
    }

    /**
     * While storage is mounted, SharedPreferences is consulted only when no file mark exists, and a
     * file mark is not consulted while it is not. Only the file's existence counts; its content is
     * never read.
     */
    public boolean getFile(int position){
        // 根据SD卡上的标记文件或SharedPreferences判断消息是否已阅读
        boolean flag=false;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String title = "mid=" + list.get(position).getMsgUid() + "isread";
            File dircrery = Environment.getExternalStorageDirectory();
            File file = new File(dircrery, title);
            if (file.exists()) {
                flag = true;
            } else {
                // Returns false for a key that was never stored.
                flag = (Boolean) sharedPreUtil.get(title, false);
            }
        } else {
            flag = (Boolean) sharedPreUtil.get("mid=" + list.get(position).getMsgUid() + "isread", false);
        }
        return  flag;
    }

    /**
     * Any message posted here only redraws the list. The no-argument Handler constructor binds it
     * to the Looper of the thread that builds the adapter.
     */
    private Handler mhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            notifyDataSetChanged();
        }

    };
    private int mTotalProgress;
    private int mCurrentProgress;
    private Handler handler;
    /**
     * Holds one row's child views and lives in the row's tag.
     */
    class ViewHolder {

        LinearLayout lly_msgALL_layout;

        ImageView iv_allMsg_icon_type;

        TextView tv_allMsg_topic;  //消息Topic
        TextView tv_allMsg_content;//消息Content
        TextView tv_allMsg_time;   //消息时间


    }
}
