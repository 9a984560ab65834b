/*
 * Lets a message page be told to update its messages, with a boolean flag.
 */
package cn.quasavex.xiaodianone.fragment;

public interface MessageRefreash {
	/**
	 * 更新消息用的
	 */
	public void refreash(boolean isRefreash);
}
