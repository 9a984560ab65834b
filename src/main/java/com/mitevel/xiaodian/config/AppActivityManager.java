/*
 * Keeps a process-wide list of live activities so they can be closed together. Callers add each
 * activity when it starts and remove it when it ends; the finish methods walk the list from its
 * last entry back to the first. AppExit finishes every listed activity, tells MobclickAgent the
 * process is being killed, and then ends the process.
 */
package com.mitevel.xiaodian.config;

import android.app.Activity;
import android.content.Context;

import com.mitevel.xiaodian.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

/**
 *	APP activity 管理类
 */
public class AppActivityManager {
	private static AppActivityManager instance;
	
	private List<Activity> activityStack;
	
	private AppActivityManager(){
		activityStack = new LinkedList<Activity>();
	}
	
	public static AppActivityManager getInstance(){
		if(instance == null){
			synchronized (AppActivityManager.class) {
				if(instance == null){
					instance = new AppActivityManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 添加Activity
	 * @param activity
	 */
	public synchronized void addActivity(Activity activity){
		activityStack.add(activity);
	}
	
	public synchronized void removeActivity(Activity activity){
		if(activityStack.contains(activity)){
			activityStack.remove(activity);
		}
	}
	
	public void finishAllActivity(){
		LogUtils.i("TAG", "退出前"+activityStack.size());
		// The step re-reads the size on each pass, so the loop ends once the list is empty. Each
		// pass takes the current last entry, so the activity added most recently is finished
		// first.
		for(int i=activityStack.size()-1;i>-1;i=activityStack.size()-1){
			Activity activity = activityStack.get(i);
			removeActivity(activity);
			activity.finish();
		}
		LogUtils.i("TAG", "退出后"+activityStack.size());
	}

	/**
	 * 关闭除当前Activity以外的所有Activity页面
	 * @param act 当前Activity
     */
	public void finishAllActivity(Activity act){
		LogUtils.i("TAG", "退出前"+activityStack.size());
		// After each finish, i is set to the new size, and the loop's i-- then lands on the new
		// last entry; act is skipped each time. Tracing [A, act, B]: B is finished, then act is
		// skipped, then A is finished, leaving [act].
		for(int i=activityStack.size()-1;i>-1;i--){
			Activity activity = activityStack.get(i);
			if(act != activity) {
				removeActivity(activity);
				activity.finish();
				//每次finish掉一个Activity后，从列表末尾重新开始循环
				i = activityStack.size();
			}
		}
		LogUtils.i("TAG", "退出后"+activityStack.size());
	}
	
	/**
	 * Any exception from these steps is swallowed, so a failure silently stops the rest of the
	 * exit sequence.
	 */
	public void AppExit(Context context) {
		try {
	        finishAllActivity();
	        MobclickAgent.onKillProcess(context);
	        System.exit(0);
	} catch (Exception e) {		
		}
	}
}
