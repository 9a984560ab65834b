// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a small working replacement, HTTP handed on to okhttp.
package com.lidroid.xutils.http;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Stand-in for xUtils 2 (not served by any registry): query fields go on the URL; body fields make
 * a form-urlencoded body, or a multipart one when a file is added. A null value is sent as empty.
 */
public class RequestParams {

    private final List<String[]> queryParams = new ArrayList<String[]>();
    private final List<String[]> bodyParams = new ArrayList<String[]>();
    private final List<Object[]> fileParams = new ArrayList<Object[]>();

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value == null ? "" : value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value == null ? "" : value});
    }

    public void addBodyParameter(String name, File file) {
        fileParams.add(new Object[]{name, file});
    }

    /** The given URL with the query fields appended. */
    public HttpUrl toUrl(String url) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (String[] param : queryParams) {
            builder.addQueryParameter(param[0], param[1]);
        }
        return builder.build();
    }

    /** The body fields (and files) as a request body. */
    public RequestBody toBody() {
        if (fileParams.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] param : bodyParams) {
                form.add(param[0], param[1]);
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String[] param : bodyParams) {
            multipart.addFormDataPart(param[0], param[1]);
        }
        for (Object[] param : fileParams) {
            File file = (File) param[1];
            String type = URLConnection.guessContentTypeFromName(file.getName());
            MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
            multipart.addFormDataPart((String) param[0], file.getName(), RequestBody.create(mediaType, file));
        }
        return multipart.build();
    }
}
