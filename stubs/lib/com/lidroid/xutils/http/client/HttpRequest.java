// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a small working replacement, HTTP handed on to okhttp.
package com.lidroid.xutils.http.client;

/**
 * Stand-in for xUtils 2 (not served by any registry): holds the request methods HttpUtils.send takes.
 */
public final class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
