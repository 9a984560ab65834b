/*
 * Runs Runnables on one lazily created cached thread pool behind a singleton, and uses a map keyed
 * by a hash string so that a task with a given key is started only once until shutdown.
 */
package cn.quasavex.xiaodianone.util;

import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpRequestThreadFactory {

    private static final Object lock = new Object();
    //本类的实例
    private static HttpRequestThreadFactory httpRequestThreadFactory;
    // 定义一个可缓存的线程池
    private ExecutorService executorService;
    /**
     * Entries are removed only by shutdown, so a key stays taken after its task finishes.
     */
    private HashMap<String, Runnable> threadMap = new HashMap<>();

    //单例设计
    public static HttpRequestThreadFactory getInstance() {
        if (httpRequestThreadFactory == null) {
            synchronized (lock) {
                if (httpRequestThreadFactory == null) {
                    httpRequestThreadFactory = new HttpRequestThreadFactory();
                }
            }
        }
        return httpRequestThreadFactory;
    }

    //初始化  创建可缓存的线程池并执行任务
    public void execute(Runnable t) {
        if (executorService == null) {
            // 创建可缓存线程池
            executorService = Executors.newCachedThreadPool();
        }
        executorService.execute(t);
    }

    //停止后台线程池
    public void shutdown() {
        if (executorService != null) {
            executorService.shutdownNow();
        }
        // Clearing the singleton makes getInstance build a fresh instance; the old instance has a
        // null map, so its setThreadMap throws NullPointerException.
        executorService = null;
        httpRequestThreadFactory = null;
        if (threadMap != null) {
            threadMap.clear();
        }
        threadMap = null;
    }

    //返回Map
    public HashMap<String, Runnable> getThreadMap(String hash) {
        // The looked-up value is discarded, and the whole shared map is returned for any hash.
        threadMap.get(hash);
        return threadMap;
    }

    //进行数据的添加
    public void setThreadMap(String hash, Runnable runnable) {
        if (threadMap.get(hash) == null) {
            threadMap.put(hash, runnable);
            execute(runnable);
        } else {
            Log.d("TAG", "持有该hash的线程已在队列当中");
        }
    }

}
