// Stand-in for the JPush push client, a service not rebuilt here: plain, it lets the app's code run.
package cn.jpush.android.api;

/**
 * Stand-in for the JPush client (not served by any registry): the type of the callback the alias
 * and tag calls take. The app always passes null and the stand-in reports nothing, so it has no
 * members.
 */
public interface TagAliasCallback {
}
