// Stand-in for the JPush push client, a service not rebuilt here: plain, it lets the app's code run.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

/**
 * Stand-in for the JPush client (not served by any registry): a push service, not rebuilt here,
 * so registering, aliases and tags do nothing and it sends no push itself. A push reaches the app
 * as the service's broadcast (cn.jpush.android.intent.*) to JPushMessageReceiver; the tests send it.
 */
public class JPushInterface {

    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debugMode) {
    }

    public static void resumePush(Context context) {
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
    }

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
    }
}
