package com.dangbei.www.okhttp.manager;

import android.os.Handler;
import android.os.Looper;

import com.dangbei.www.okhttp.callback.ResultCallback;
import com.dangbei.www.okhttp.parser.BaseParser;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One OkHttp client for the app. Requests run asynchronously, each under a tag that cancelTag
 * can cancel, and their callbacks are delivered on the main thread.
 */
public class OkHttpClientManager {

    private static OkHttpClientManager instance;

    private OkHttpClient client;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OkHttpClientManager() {
        client = new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS).writeTimeout(20, TimeUnit.SECONDS).build();
    }

    public static synchronized OkHttpClientManager getInstance() {
        if (instance == null) {
            instance = new OkHttpClientManager();
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Later requests use the new timeout for connecting, reading and writing.
     */
    public void setOkHttpTimeOut(int timeout, TimeUnit unit) {
        client = client.newBuilder().connectTimeout(timeout, unit).readTimeout(timeout, unit)
                .writeTimeout(timeout, unit).build();
    }

    public static void getAsyn(String url, Object tag, BaseParser parser, ResultCallback callback) {
        getInstance().enqueue(new Request.Builder().url(url).tag(tag).build(), parser, callback);
    }

    /**
     * Posts the parameters as a form.
     */
    public static void postAsyn(String url, Object tag, Map<String, String> params, BaseParser parser, ResultCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        getInstance().enqueue(new Request.Builder().url(url).tag(tag).post(form.build()).build(), parser, callback);
    }

    public static void postJsonAsyn(String url, Object tag, String json, BaseParser parser, ResultCallback callback) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        getInstance().enqueue(new Request.Builder().url(url).tag(tag).post(body).build(), parser, callback);
    }

    /**
     * Cancels the queued and running requests made under the tag; their callbacks are not called.
     */
    public static void cancelTag(Object tag) {
        OkHttpClient c = getInstance().client;
        for (Call call : c.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : c.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void enqueue(Request request, final BaseParser parser, final ResultCallback callback) {
        if (callback != null) {
            callback.onPreExecute(request);
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                if (callback != null && !call.isCanceled()) {
                    handler.post(() -> callback.onError(call, e));
                }
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                final int code = response.code();
                if (callback != null && !call.isCanceled()) {
                    handler.post(() -> callback.onReponseCode(call.request().url().toString(), code));
                }
                final String body;
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    body = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                if (callback == null || call.isCanceled()) {
                    return;
                }
                Object parsed;
                try {
                    parsed = parser == null ? body : parser.parse(body);
                } catch (Exception e) {
                    parsed = null;
                }
                final Object result = parsed;
                handler.post(() -> {
                    callback.onResponse(body);
                    if (result != null) {
                        callback.onSuccess(result);
                    } else {
                        callback.onError(call, new IOException("unparsable response"));
                    }
                });
            }
        });
    }
}
