/*
 * Binds a list of MessageInfo items to item_message_list rows. Each row shows the message's topic,
 * content and time in bold until the message is marked read, plus an icon chosen by message type
 * 1, 2 or 3. getView asks getFile for the read mark, and a click writes the mark through saveFile
 * and redraws. Unless ClickTimeUtils reports a fast double click, a click also opens
 * WebViewActivity for types 2 and 3, or DetailActivity for any other type. Each constructor call
 * stores itself in the public static field and replaces the static preferences helper.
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
import cn.quasavex.xiaodianone.activity.DetailActivity;
import cn.quasavex.xiaodianone.controller.HttpURL;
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

public class MessageAllAdapter extends BaseAdapter {
	private MessageInfo Minfo;
	private List<MessageInfo> list = new ArrayList<MessageInfo>();
	private Context mContext;
	/**
	 * Each new adapter overwrites this, so it always refers to the most recently constructed
	 * instance.
	 */
	public static MessageAllAdapter mAllAdapter;
	private Handler handler;
	/**
	 * Static, so every instance shares it; each constructor rebuilds it from its own context, and
	 * older instances then use the newest one.
	 */
	private static SharedPreferencesUtils sharedPreUtil;
	private int mCurrentProgress, mTotalProgress; 
	
	public MessageAllAdapter(Context context,List<MessageInfo> Mlist) {
		this.mContext = context;
		// Stores the caller's list reference itself, so changes the caller makes show up after
		// refresh().
		this.list = Mlist;
		this.Minfo = new MessageInfo();
		mAllAdapter = this;
		sharedPreUtil = new SharedPreferencesUtils(mContext);
	}

	/**
	 * Only swaps the reference; call refresh() afterwards or the view keeps the old rows.
	 */
	public void setData(List<MessageInfo> list) {
		this.list = list;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	public int getCount() {
		// A null list yields zero rows instead of an exception.
		return list != null ? list.size() : 0;
	}

	public Object getItem(int position) {
		// A position outside the list still throws from list.get.
		return list != null ? list.get(position) : null;
	}

	/**
	 * The id is just the position, so it follows the row rather than the message when items shift.
	 */
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Redraws on any message posted to it; the no-argument Handler binds to the looper of the
	 * thread that creates the adapter.
	 */
	private Handler mhandler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			notifyDataSetChanged();
		};
	};

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder hold = null;
		// For a null item nothing is inflated or bound, and null is returned for that row.
		if (list.get(position) != null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			// Rows are inflated only when no recycled view is offered; the holder saved as the tag
			// spares later calls the findViewById lookups.
			if (convertView == null) {
				hold = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_message_list,
						parent, false);
				
				hold.lly_msgALL_layout = (LinearLayout) convertView.findViewById(R.id.lly_msgALL_layout);
				hold.iv_allMsg_icon_type = (ImageView) convertView.findViewById(R.id.iv_allMsg_icon_type);
				hold.tv_allMsg_topic = (TextView) convertView.findViewById(R.id.tv_allMsg_topic);
				hold.tv_allMsg_content = (TextView) convertView.findViewById(R.id.tv_allMsg_content);
				hold.tv_allMsg_time = (TextView) convertView.findViewById(R.id.tv_allMsg_time);
				
				convertView.setTag(hold);
			} else {
				hold = (ViewHolder) convertView.getTag();
			}
			
			hold.tv_allMsg_topic.setText(list.get(position).getMsgTopic());
			hold.tv_allMsg_content.setText(list.get(position).getMsgContent());
			hold.tv_allMsg_time.setText(list.get(position).getMsgTime());

			// Both branches set a typeface because a recycled row keeps the style of the message
			// it showed before.
			if(getFile(position) == false){
				hold.tv_allMsg_topic.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
				hold.tv_allMsg_content.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
				hold.tv_allMsg_time.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
			}else{
				hold.tv_allMsg_topic.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
				hold.tv_allMsg_content.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
				hold.tv_allMsg_time.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			}
			// Types other than 1 to 3 set no icon, so such a row keeps whatever icon its recycled
			// view had.
			if(list.get(position).getMsgType() == 1){//通知
				hold.iv_allMsg_icon_type.setImageResource(R.drawable.iv_message_notice);
			}else if(list.get(position).getMsgType() == 2){//活动
				hold.iv_allMsg_icon_type.setImageResource(R.drawable.iv_message_activity);
			}else if(list.get(position).getMsgType() == 3){//商品
				hold.iv_allMsg_icon_type.setImageResource(R.drawable.iv_message_commodity);
			}
			
			hold.lly_msgALL_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!ClickTimeUtils.isFastDoubleClick()){
						// Marking read before leaving and notifying the adapter clears the bold
						// style of this row on return.
						if(getFile(position) == false){
							saveFile(position);
							notifyDataSetChanged();
						}
						// Type 2 treats the message content as the link; type 3 builds it from
						// MESSAGE_GOOD_DETAIL plus the goods id, e.g. id 42 appends "42". The
						// mosaic extra is 3 for type 2 and 1 for type 3.
						if(list.get(position).getMsgType() == 2){
							mContext.startActivity(new Intent(mContext, WebViewActivity.class).putExtra("title", list.get(position).getMsgTopic()).putExtra("linkUrl", list.get(position).getMsgContent()).putExtra("mosaic", 3));
						}
						else if(list.get(position).getMsgType() == 3){
							mContext.startActivity(new Intent(mContext, WebViewActivity.class).putExtra("title", list.get(position).getMsgTopic()).putExtra("linkUrl", HttpURL.MESSAGE_GOOD_DETAIL + list.get(position).getGoods_id()).putExtra("mosaic", 1));
						}
						else{
							// Every other type, including 1, goes to the detail screen with the
							// whole item.
							DetailActivity.StartToDetailActivity(mContext, list.get(position));
						}
					}
				}
			});
			
			view = convertView;
		}
		return view;
	}

	/**
	 * Caches the five views of one inflated row so recycled rows are rebound without lookups.
	 */
	class ViewHolder {
		LinearLayout lly_msgALL_layout;
		ImageView iv_allMsg_icon_type;
		TextView tv_allMsg_topic, tv_allMsg_content, tv_allMsg_time;
	}

	/**
	 * 写文件
	 */
	private void saveFile(int position) {
		// The name must match the one built in getFile, which checks the file's existence or else
		// the preferences flag, so the "true" content is never read.
		String filename = "mid=" + list.get(position).getMsgUid() + "isread";
		String filecontent = "true";
		FileOutputStream outputStream = null;
		// The store follows the mount state, or the preferences when the file can't be written. A
		// file mark is found only while storage is mounted; a preferences mark always is.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {// 是否有SD卡
			try {
				// 外存路径
				File file = new File(Environment.getExternalStorageDirectory(),
						filename);// 获得文件
				// Creates the file or truncates an existing one; the click handler only calls this
				// while the mark is unset.
				outputStream = new FileOutputStream(file);
				outputStream.write(filecontent.getBytes());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// A failed write falls back to the preferences flag, which getFile reads when the
				// file is absent.
				sharedPreUtil.put(filename, true);
			} catch (IOException e) {
				e.printStackTrace();
				sharedPreUtil.put(filename, true);
			} finally {
				try {
					// The stream stays null when opening it throws, so only an opened stream is
					// closed.
					if (outputStream != null)
						outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			// 无SD卡时存入SharedPreferences
			sharedPreUtil.put("mid=" + list.get(position).getMsgUid() + "isread", true);
		}
	}

	/*
	 * 读文件
	 */
	public boolean getFile(int position) {
		// Returns true if the message is marked read. When storage is mounted that means the
		// marker file exists or, where it could not be written, the preferences flag; otherwise it is
		// the preferences flag, which defaults to false.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {// 是否有SD卡
			String filename = "mid=" + list.get(position).getMsgUid() + "isread";
			// 外存路径
			File file = new File(Environment.getExternalStorageDirectory(),
					filename);// 获得文件
			if (file.exists()) {// 文件存在则返回true，否则读SharedPreferences标记
				return true;
			} else
				return (Boolean) sharedPreUtil.get(filename, false);
		} else {
			boolean isread = (Boolean) sharedPreUtil.get("mid=" + list.get(position).getMsgUid() + "isread", false);
			return isread;
		}
	}
}
