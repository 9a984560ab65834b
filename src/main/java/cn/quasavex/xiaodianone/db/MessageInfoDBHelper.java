/*
 * Opens the shared database file through SQLiteOpenHelper and creates the message table the first
 * time the file is created. An upgrade only logs the old and new version numbers.
 */
package cn.quasavex.xiaodianone.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.util.LogUtils;

public class MessageInfoDBHelper extends SQLiteOpenHelper{
	
	
	/**
	 * The name, factory and version arguments are not passed on, so both constructors open the
	 * same file at the same version from DBConstants.
	 */
	public MessageInfoDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, DBConstants.BASE_DB_NAME, null, DBConstants.BASE_DB_VERSION);
	}

	public MessageInfoDBHelper(Context context) {
		super(context, DBConstants.BASE_DB_NAME, null, DBConstants.BASE_DB_VERSION);
	}

	/**
	 * mid is INTEGER PRIMARY KEY, so it aliases the SQLite rowid and a second row with the same
	 * mid is rejected. goodsId and type are TEXT here, although the manager reads them with
	 * getInt.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//创建表结构
		String sql="CREATE TABLE IF NOT EXISTS "+DBConstants.TBMessageInfo.name+" ("+
                DBConstants.TBMessageInfo.element.mid+" INTEGER PRIMARY KEY ,"+
                DBConstants.TBMessageInfo.element.topic+" TEXT,"+
                DBConstants.TBMessageInfo.element.content+" TEXT,"+
                DBConstants.TBMessageInfo.element.time+" TEXT,"+
				DBConstants.TBMessageInfo.element.goodsId+" TEXT,"+
				DBConstants.TBMessageInfo.element.type+" TEXT "+
                ")";

		db.execSQL(sql);
	}
	
	/**数据库版本更新,该方法中可以做一些数据库字段版本变异的处理*/
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// No schema change happens here, so after a version bump the existing table and rows stay
		// as they were.
		LogUtils.i(DBConstants.BASE_DB_NAME+"升级: 从 "+oldVersion+" 版本升级到 "+newVersion+"版本");
	}

}
