// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a small working replacement, HTTP handed on to okhttp.
package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils 2 (not served by any registry): the reply of a request, its text in result.
 */
public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
