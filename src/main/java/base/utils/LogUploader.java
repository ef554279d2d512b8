package base.utils;

import com.dalvino.api.URLs;
import com.dangbei.www.okhttp.manager.OkHttpClientManager;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a log file, with form fields, as multipart form data, on the calling thread. The
 * address's path is taken on the store's server (URLs.HOST, the "dalvino.server" setting).
 */
public class LogUploader {

    /**
     * Told when the upload starts and when the server has taken the file.
     */
    public static class Callback {
        public void onStart() {
        }

        public void onSuccess(String response) {
        }
    }

    public static void upload(String url, File file, Map<String, String> params, Callback callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.addFormDataPart(param.getKey(), param.getValue());
        }
        body.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("text/plain"), file));
        HttpUrl address = HttpUrl.parse(url);
        String path = address == null ? url : address.encodedPath().substring(1)
                + (address.encodedQuery() == null ? "" : "?" + address.encodedQuery());
        Request request = new Request.Builder().url(URLs.HOST + path).post(body.build()).build();
        callback.onStart();
        try (Response response = OkHttpClientManager.getInstance().getClient().newCall(request).execute()) {
            if (response.isSuccessful()) {
                callback.onSuccess(response.body().string());
            } else {
                LogUtils.d("LogUploader", "HTTP " + response.code() + " for " + url);
            }
        } catch (IOException e) {
            LogUtils.d("LogUploader", e + " for " + url);
        }
    }
}
