/*
 * Holds one global debug flag that any code can read directly or change through the setter.
 */
package com.mitevel.xiaodian.config;

public class AppConfig {
	/**是否调试模式*/
	public static boolean isDebug = false;
	
	/** 设置是否调试模式 */
	public static void setIsDebug(boolean debug){
		isDebug = debug;
	}
}
