/*
 * onReceive picks one of three paths by action and ignores any other action. The custom-message
 * path resends to the app's own package so that the registered instance can handle it.
 * refreshMessages reads the shop id from shared preferences, falling back to seller_id, along with
 * create_time, and asks HttpRequestManager for the messages. When the reply's handler runs on the
 * main thread, it reloads from the message store each message list that currently has an adapter.
 */
package cn.quasavex.xiaodianone.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.quasavex.xiaodianone.adapter.MessageActionAdapter;
import cn.quasavex.xiaodianone.adapter.MessageAllAdapter;
import cn.quasavex.xiaodianone.adapter.MessageCommodityAdapter;
import cn.quasavex.xiaodianone.adapter.MessageNoticeAdapter;
import cn.quasavex.xiaodianone.controller.HttpRequestManager;
import cn.quasavex.xiaodianone.db.MessageInfoDBManager;

import com.mitevel.xiaodian.activity.MainActivity;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;
import com.mitevel.xiaodian.util.StringUtils;

/**
 * Push receiver. Declared for the push service's broadcasts: an opened notification opens
 * MainActivity on the message tab (extra jpush), a custom message is passed on as
 * MESSAGE_RECEIVED_ACTION. Registered by MainActivity for MESSAGE_RECEIVED_ACTION, it fetches the
 * shop's messages into the message store and reloads the message lists.
 */
public class JPushMessageReceiver extends BroadcastReceiver {
    public static final String MESSAGE_RECEIVED_ACTION = "cn.quasavex.xiaodianone.MESSAGE_RECEIVED_ACTION";
    /**
     * Action strings sent by the push service.
     */
    private static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    private static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_NOTIFICATION_OPENED.equals(action)) {
            Intent main = new Intent(context, MainActivity.class);
            main.putExtra("jpush", true);
            // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP with
            // SINGLE_TOP reuses a running MainActivity, which gets the intent through onNewIntent.
            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(main);
        } else if (ACTION_MESSAGE_RECEIVED.equals(action)) {
            // setPackage limits delivery to this app's own receivers.
            context.sendBroadcast(new Intent(MESSAGE_RECEIVED_ACTION).setPackage(context.getPackageName()));
        } else if (MESSAGE_RECEIVED_ACTION.equals(action)) {
            // The application context is used because the request and its handler outlive this
            // onReceive call.
            refreshMessages(context.getApplicationContext());
        }
    }

    private void refreshMessages(Context context) {
        SharedPreferencesUtils sharedPreUtil = new SharedPreferencesUtils(context);
        String uid = sharedPreUtil.getShopId();
        // Falls back to seller_id when no shop id is stored; if both are empty, uid is sent as the
        // empty string.
        if (StringUtils.isEmpty(uid)) {
            uid = (String) sharedPreUtil.get("seller_id", "");
        }
        String create_time = (String) sharedPreUtil.get("create_time", "");
        final MessageInfoDBManager dbManager = MessageInfoDBManager.getInstance(context);
        // Called only for its effect; the returned instance is dropped.
        HttpRequestManager.getInstance(context);
        // A main-looper handler lets handleMessage touch the list adapters on the UI thread. The
        // reply message itself is ignored, and each list is reloaded from dbManager.
        HttpRequestManager.message(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (MessageAllAdapter.mAllAdapter != null) {
                    MessageAllAdapter.mAllAdapter.setData(dbManager.findAllMessageInfo());
                    MessageAllAdapter.mAllAdapter.refresh();
                }
                if (MessageNoticeAdapter.mNoticeAdapter != null) {
                    // Types 1, 2 and 3 fill the notice, activity and goods lists.
                    MessageNoticeAdapter.mNoticeAdapter.setData(dbManager.findMessageInfo_By_type(1));
                    MessageNoticeAdapter.mNoticeAdapter.refresh();
                }
                if (MessageActionAdapter.mActionAdapter != null) {
                    MessageActionAdapter.mActionAdapter.setData(dbManager.findMessageInfo_By_type(2));
                    MessageActionAdapter.mActionAdapter.refresh();
                }
                if (MessageCommodityAdapter.mCommodityAdapter != null) {
                    // This adapter takes the list directly in refresh instead of through setData.
                    MessageCommodityAdapter.mCommodityAdapter.refresh(dbManager.findMessageInfo_By_type(3));
                }
            }
        }, uid, create_time);
    }
}
