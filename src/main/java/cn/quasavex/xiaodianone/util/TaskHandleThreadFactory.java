package cn.quasavex.xiaodianone.util;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 开启线程执行任务的工厂类
 */
public class TaskHandleThreadFactory {
    //本类的实例
    private static TaskHandleThreadFactory singleTaskHandleThreadFactory;
    // 定义一个单一化的线程池
    private ExecutorService executorService;
    /**
     * Tasks run one at a time, in submission order.
     */
    private static final Object lock = new Object();
    private HashMap<String, Runnable> threadMap = new HashMap<>();

    //单例设计
    public static TaskHandleThreadFactory getInstance() {
        if (singleTaskHandleThreadFactory == null) {
            synchronized (lock) {
                if (singleTaskHandleThreadFactory == null) {
                    singleTaskHandleThreadFactory = new TaskHandleThreadFactory();
                }
            }
        }
        return singleTaskHandleThreadFactory;
    }

    /**
     * 进行任务的添加  初始化工厂单一化线程池
     *
     * @param thread
     */
    public void addTask(Runnable thread) {
        if (executorService == null) {
            // 创建单一化线程池
            executorService = Executors.newSingleThreadExecutor();
        }
        executorService.execute(thread);
    }

    /**
     * 停止该工厂 清除所有任务
     */
    public void clearAllTask() {
        // The executor is shut down if one existed.
        if (executorService != null) {
            executorService.shutdownNow();
            executorService = null;
            singleTaskHandleThreadFactory = null;
        }
        // The map is cleared and the singleton reset even when no executor existed, so
        // getInstance then returns a fresh instance with a new map.
        if (threadMap != null) {
            threadMap.clear();
            threadMap = null;
            singleTaskHandleThreadFactory = null;
        }
    }

    /**
     * 获取当前线程队列
     *
     * @param hash
     * @return
     */
    public HashMap<String, Runnable> getThreadMap(String hash) {
        // The hash is not used. The whole map is returned.
        threadMap.get(hash);
        return threadMap;
    }

    /**
     * 按照指定的hash往队列中添加任务 防止重复
     *
     * @param hash
     * @param runnable
     */
    public void setThreadTask(String hash, Runnable runnable) {
        // A repeated hash is dropped silently, and entries are not removed when their task
        // finishes.
        if (threadMap.get(hash) == null) {
            threadMap.put(hash, runnable);
            addTask(runnable);
        }
    }
}
