// Stand-in for okhttputils' PostFormBuilder (com.zhy.http.okhttp.builder.PostFormBuilder): a POST
// with form fields and files; multipart/form-data when a file was added, url-encoded otherwise.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder {
    private String url;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final List<Object[]> files = new ArrayList<Object[]>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }

    /** The same name may be given several times, e.g. "tmp_name[]". */
    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new Object[] {name, filename, file});
        return this;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    /** The request to send; a missing file fails here rather than half way through the upload. */
    public Request buildRequest() throws FileNotFoundException {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : params.entrySet()) {
                multipart.addFormDataPart(param.getKey(), param.getValue());
            }
            for (Object[] part : files) {
                String filename = (String) part[1];
                File file = (File) part[2];
                // A path that is not a regular file is refused here, before anything is sent, so
                // RequestCall reports it through onError with a null call; okhttputils opens the
                // file only while the body is being written.
                if (!file.isFile()) {
                    throw new FileNotFoundException(file.getPath());
                }
                String type = URLConnection.guessContentTypeFromName(filename);
                multipart.addFormDataPart((String) part[0], filename,
                        RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file));
            }
            body = multipart.build();
        }
        return new Request.Builder().url(url).post(body).build();
    }
}
