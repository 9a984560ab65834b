/*
 * Keeps one writable connection to the message table behind a lazily built singleton. Queries turn
 * cursor rows into MessageInfo objects, and inserts write an object back as a row. The manager
 * must be obtained through getInstance before any query. close() clears both static fields, and
 * the next getInstance builds a new helper and opens a new connection. Both read methods return
 * rows ordered by descending mid.
 */
package cn.quasavex.xiaodianone.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.quasavex.xiaodianone.model.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageInfoDBManager {
	private static MessageInfoDBManager mdbManager;
	private static MessageInfoDBHelper mdbHelper;
	/**
	 * Opened once in the constructor and reused by every query; it is dropped only when close()
	 * clears the manager that holds it.
	 */
	private SQLiteDatabase db;


	/**
	 * The first caller's context builds the helper. Later calls return the same instance and ignore
	 * their context, until close().
	 */
	public static MessageInfoDBManager getInstance( Context context ) {
		if( mdbManager == null ) {
			mdbManager = new MessageInfoDBManager( context );
		}
		return mdbManager;
	}
	private MessageInfoDBManager( Context context ) {
		mdbHelper = new MessageInfoDBHelper(context);
		// Opening the database eagerly here makes the helper run onCreate on first use, so the
		// table exists before any query runs.
		db = mdbHelper.getWritableDatabase();
	}

	/**
	 * Clears the helper and the cached manager, so the next getInstance opens a new connection.
	 */
	public static void close() {
		if( mdbHelper != null ) {
			try {
				mdbHelper.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The finally block clears both fields even if closing throws, so a failed close
				// still lets getInstance build a new manager.
				mdbHelper = null;
				mdbManager = null;
			}
		}
	}

	/**查询所有MessageInfo*/
	public List<MessageInfo> findAllMessageInfo(){
		List<MessageInfo> messageInfos = new ArrayList<MessageInfo>();
		try{
			// Descending mid puts the largest id first: rows with mid 3, 7 and 5 come back as 7,
			// 5, 3.
			String sql = "SELECT * FROM "+ DBConstants.TBMessageInfo.name +" order by mid desc";
			Cursor cursor = db.rawQuery( sql ,  null );
			if( cursor != null ){
				while( cursor.moveToNext() ){
					MessageInfo mInfo = new MessageInfo();
					mInfo.setMsgUid( cursor.getInt(cursor.getColumnIndex(DBConstants.TBMessageInfo.element.mid)) );
					mInfo.setMsgTopic( cursor.getString(cursor.getColumnIndex(DBConstants.TBMessageInfo.element.topic)) );
					mInfo.setMsgContent( cursor.getString(cursor.getColumnIndex( DBConstants.TBMessageInfo.element.content )));
					mInfo.setMsgTime( cursor.getString( cursor.getColumnIndex( DBConstants.TBMessageInfo.element.time ) ) );
					// goodsId and type are stored in TEXT columns and read with getInt, which
					// relies on SQLite converting numeric text such as "12" to 12.
					mInfo.setGoods_id(cursor.getInt(cursor.getColumnIndex(DBConstants.TBMessageInfo.element.goodsId)));
                    mInfo.setMsgType(cursor.getInt(cursor.getColumnIndex(DBConstants.TBMessageInfo.element.type)));

                    messageInfos.add( mInfo );
				}
			}
			cursor.close();
		}catch( Exception e ){
		}
		return messageInfos;
	}

	/**按类型查询MessageInfo*/
	public List<MessageInfo> findMessageInfo_By_type(int type) {
		List<MessageInfo> messageInfos = new ArrayList<MessageInfo>();
		// The int is placed inside quotes, so type 2 becomes WHERE type = '2' and is compared as
		// text with the TEXT column.
		String sql = "SELECT * FROM "+ DBConstants.TBMessageInfo.name +" WHERE "+DBConstants.TBMessageInfo.element.type+" = '"+type+"'order by mid desc";
		try{
			Cursor cursor = db.rawQuery( sql ,  null );
			if( cursor != null ){
				while( cursor.moveToNext() ){
					MessageInfo mInfo = new MessageInfo();
					mInfo.setMsgUid( cursor.getInt(cursor.getColumnIndex(DBConstants.TBMessageInfo.element.mid)) );
					mInfo.setMsgTopic( cursor.getString(cursor.getColumnIndex(DBConstants.TBMessageInfo.element.topic)) );
					mInfo.setMsgContent( cursor.getString(cursor.getColumnIndex( DBConstants.TBMessageInfo.element.content )));
					mInfo.setMsgTime( cursor.getString( cursor.getColumnIndex( DBConstants.TBMessageInfo.element.time ) ) );
					mInfo.setGoods_id(cursor.getInt(cursor.getColumnIndex(DBConstants.TBMessageInfo.element.goodsId)));
					mInfo.setMsgType(cursor.getInt(cursor.getColumnIndex(DBConstants.TBMessageInfo.element.type)));

					messageInfos.add( mInfo );
				}
			}
			cursor.close();
		}catch( Exception e ){
			e.printStackTrace();
		}
		return messageInfos;
	}

	public void insertMessageInfo(MessageInfo mInfo, int index, int pageSize) {
		String sql2 = "INSERT INTO "+ DBConstants.TBMessageInfo.name +
                "("+
                DBConstants.TBMessageInfo.element.mid + "," +
                DBConstants.TBMessageInfo.element.topic + "," +
                DBConstants.TBMessageInfo.element.content + "," +
                DBConstants.TBMessageInfo.element.time + "," +
				DBConstants.TBMessageInfo.element.goodsId + "," +
				DBConstants.TBMessageInfo.element.type +
                ")"+" VALUES(?,?,?,?,?,?)";
		try{
			// Every value goes in through String.valueOf, so a null topic, content or time is
			// stored as the text "null". A duplicate mid makes execSQL throw, and the catch below
			// prints the error and leaves the table unchanged.
			db.execSQL(sql2, new Object[]{
					String.valueOf(mInfo.getMsgUid()),
					String.valueOf(mInfo.getMsgTopic()),
					String.valueOf(mInfo.getMsgContent()),
					String.valueOf(mInfo.getMsgTime()),
					String.valueOf(mInfo.getGoods_id()),
					String.valueOf(mInfo.getMsgType())});
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void deleteMessageInfo(){
		// A null where clause deletes every row in the message table, but the table itself stays.
		db.delete(DBConstants.TBMessageInfo.name, null, null);
	}
}
