/*
 * Holds the database file name, version numbers and the table and column names that the helper's
 * CREATE TABLE and the manager's queries build their SQL from. Changing a constant here changes
 * the schema and every query that uses it.
 */
package cn.quasavex.xiaodianone.db;

/** 
 * 常量类，定义数据库的表名、表字段 
 * 规定：表名以tb_为前缀，后缀为 _info
 */
public class DBConstants {
	/** 数据库文件名称 */
	public final static String BASE_DB_NAME = "xiaoDian.db"; 
	/** 数据库版本号 */
	public final static int USER_DB_VERSION = 1;
	/**
	 * This is the version both helper constructors pass to SQLiteOpenHelper, so raising it is what
	 * triggers onUpgrade.
	 */
	public final static int BASE_DB_VERSION = 1;

	public final static class TBUserInfo {
		public final static String name = "tb_user_info";
		public final static class element{
			/**
			 * The Java name and the stored column name differ: SQL built from uid refers to the
			 * column seller_id.
			 */
			public static final String uid = "seller_id";
            public static final String username = "username";
            public static final String password = "password";
		}
    }
	
	
	
	public final static class TBMessageInfo{
		public final static String name = "tb_messageInfo_info";
		public final static class element{
			public static final String mid = "mid";
            public static final String topic = "topic";
            public static final String content = "content";
            public static final String time = "time";
            public static final String goodsId = "goodsId";
            public static final String type = "type";
		}
	}	
}
