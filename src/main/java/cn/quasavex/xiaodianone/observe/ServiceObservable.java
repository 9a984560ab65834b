/*
 * Keeps one listener per string key in a process-wide singleton, and calls either the listener for
 * a single key or every registered listener on demand.
 */
package cn.quasavex.xiaodianone.observe;

import java.util.HashMap;
import java.util.Iterator;

//起观察者的作用
public class ServiceObservable {

    public static ServiceObservable options = null;

    /**
     * Registering a key that is already present replaces its listener, as HashMap.put does.
     */
    HashMap<String, ServiceObservableListener> params = new HashMap<>();
    /**
     * Overwritten by each notify call, so it holds whichever listener was notified last.
     */
    public ServiceObservableListener p = null;

    public static ServiceObservable getInstance() {

        if (options == null) {
            synchronized (ServiceObservable.class) {
                if (options == null) {
                    options = new ServiceObservable();
                }
            }
        }
        return options;
    }

    public void register(String types, ServiceObservableListener p) {

        params.put(types, p);

    }

    public void unRegister(String types) {
        params.remove(types);
    }

    public void onlyNotify(String types) {

        // Null for an unknown key, in which case no listener is called.
        p = params.get(types);
        if (p != null) {
            params.get(types).setObservable(types);
        }
    }

    /**
     * Every listener receives an empty string here rather than its own key.
     */
    public void allNotify() {

        Iterator<String> iterator = params.keySet().iterator();

        while (iterator.hasNext()) {
            p = params.get(iterator.next());
            if (p != null) {
                p.setObservable("");
            }
        }
    }

    public interface ServiceObservableListener {
        public void setObservable(String types);
    }


}
