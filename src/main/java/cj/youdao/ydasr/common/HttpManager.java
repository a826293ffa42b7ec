/*
 * Sends an asynchronous HTTP POST with OkHttp and passes the response or failure to the caller's
 * callback.
 */
package cj.youdao.ydasr.common;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * http 工具封装
 */
public class HttpManager {

    public static void postRequest(String url, RequestBody requestBody, Callback callback) {
        // A new client is built for each request.
        OkHttpClient okHttpClient = new OkHttpClient();

        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        okHttpClient.newCall(request).enqueue(callback);
    }
}
