// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a small working replacement, HTTP handed on to okhttp.
package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2 (not served by any registry): a failed request, either an I/O error or a
 * reply with a non-2xx status.
 */
public class HttpException extends Exception {

    public HttpException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }
}
