package com.dangbei.www.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Callback of a request, called on the main thread: onResponse with the body as text, then
 * onSuccess with what the request's parser made of it (the text itself when it has none), or
 * onError when the request fails or the parser gives nothing.
 */
public abstract class ResultCallback<T> {

    public abstract void onSuccess(T response);

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(String response);

    /**
     * Called first with the HTTP status of the answer.
     */
    public void onReponseCode(String url, int statusCode) {
    }

    /**
     * Called on the caller's thread when the request is sent.
     */
    public void onPreExecute(Request request) {
    }
}
