/*
 * One lazily created instance owns an OkHttpClient with a 15 s connect timeout, 30 s read and
 * write timeouts, and a Handler on the main looper. Each public method builds a Request and passes
 * it to send, which may show the dialog, queues the call on OkHttp's threads and reads the body
 * there. On each path send then posts the dialog dismissal and one callback, onSuccess or
 * onFailure, to the main thread. Form values come from a Map or from Param varargs; file uploads
 * are multipart and don't show the dialog.
 */
package com.mitevel.xiaodian.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mitevel.xiaodian.dialog.LoadingViewDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP client of the app: form POSTs, multipart file POSTs and GETs. The RequestCallback is called
 * on the main thread; a reply other than 2xx counts as a failure. When asked, a loading dialog is
 * shown over the calling activity until the reply arrives. A
 * null form value is sent as ""; postFile throws FileNotFoundException for a missing file.
 */
public class OkHttpUtils {

    /**
     * Every uploaded part is sent as octet-stream, whatever the file's extension.
     */
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");
    private static OkHttpUtils instance;

    private final OkHttpClient client;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OkHttpUtils() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    /**
     * Keys are added in the map's iteration order, and a null value is sent as "" through valueOf.
     */
    public void httpPost(Context context, boolean showLoading, String url, Map<String, String> params,
                         RequestCallback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), valueOf(entry.getValue()));
        }
        send(context, showLoading, new Request.Builder().url(url).post(builder.build()).build(), callback);
    }

    /**
     * Varargs keep the given order and can carry the same key more than once.
     */
    public void httpPost(Context context, boolean showLoading, String url, RequestCallback callback,
                         Param... params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Param param : params) {
            builder.add(param.key, valueOf(param.value));
        }
        send(context, showLoading, new Request.Builder().url(url).post(builder.build()).build(), callback);
    }

    public void httpGet(Context context, boolean showLoading, String url, RequestCallback callback) {
        send(context, showLoading, new Request.Builder().url(url).get().build(), callback);
    }

    public void postFile(Context context, String url, RequestCallback callback, File file, String fileKey)
            throws IOException {
        postFile(context, url, callback, new File[]{file}, new String[]{fileKey});
    }

    /**
     * files and fileKeys are paired by index, so fileKeys must be at least as long as files. A
     * missing file throws while the body is being built, before any request is sent, so no
     * callback follows; each part carries the file's own name.
     */
    public void postFile(Context context, String url, RequestCallback callback, File[] files, String[] fileKeys)
            throws IOException {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < files.length; i++) {
            if (!files[i].isFile()) {
                throw new FileNotFoundException(files[i].getPath());
            }
            builder.addFormDataPart(fileKeys[i], files[i].getName(), RequestBody.create(FILE_TYPE, files[i]));
        }
        send(context, false, new Request.Builder().url(url).post(builder.build()).build(), callback);
    }

    private static String valueOf(String value) {
        return value == null ? "" : value;
    }

    private void send(final Context context, boolean showLoading, final Request request,
                      final RequestCallback callback) {
        // The dialog is captured by both callbacks, so the one shown here is the one dismissed.
        final LoadingViewDialog dialog = showLoading ? showLoading(context) : null;
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss(dialog, context);
                        callback.onFailure(request, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is read on OkHttp's thread because string() blocks on I/O, and the
                // response is closed in finally so the connection is released also when reading
                // fails or is skipped.
                String body = null;
                IOException error = null;
                try {
                    if (response.isSuccessful()) {
                        body = response.body().string();
                    } else {
                        // A non-2xx reply becomes an IOException with text such as "HTTP 404"
                        // followed by the URL.
                        error = new IOException("HTTP " + response.code() + " " + request.url());
                    }
                } catch (IOException e) {
                    error = e;
                } finally {
                    response.close();
                }
                // Final copies that the main-thread Runnable can capture.
                final String result = body;
                final IOException failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed before the callback runs.
                        dismiss(dialog, context);
                        if (failure != null) {
                            callback.onFailure(request, failure);
                        } else {
                            callback.onSuccess(result);
                        }
                    }
                });
            }
        });
    }

    private static LoadingViewDialog showLoading(Context context) {
        // Only an Activity that isn't finishing gets a dialog; for any other context null comes
        // back and the request still goes out without one.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        LoadingViewDialog dialog = new LoadingViewDialog(context);
        dialog.show();
        return dialog;
    }

    private static void dismiss(LoadingViewDialog dialog, Context context) {
        // The Activity cast holds because a dialog exists only when showLoading got an Activity,
        // and dialog != null is tested first; a destroyed activity's dialog is not touched.
        if (dialog != null && dialog.isShowing() && !((Activity) context).isDestroyed()) {
            dialog.dismiss();
        }
    }

    /**
     * A form field as a key and value pair; a null value is sent as "".
     */
    public static class Param {
        private final String key;
        private final String value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * onFailure receives the original request together with either the transport error or the
     * IOException built for a non-2xx reply.
     */
    public interface RequestCallback {
        void onSuccess(String response);

        void onFailure(Request request, IOException e);
    }
}
