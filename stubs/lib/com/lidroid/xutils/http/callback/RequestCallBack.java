// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a small working replacement, HTTP handed on to okhttp.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Stand-in for xUtils 2 (not served by any registry): receives the outcome of HttpUtils.send on
 * the main thread.
 */
public abstract class RequestCallBack<T> {

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
