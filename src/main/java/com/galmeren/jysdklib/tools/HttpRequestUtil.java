/*
 * Posts form-encoded requests through one shared OkHttp client and hands each outcome to a
 * DataCallBack on the main thread. With no active network, nothing is sent and requestNoConnect
 * fires. A transport error, a non-2xx status or a failed body read all become requestFailure with
 * a fixed message. A body that is read in full goes to requestSuccess.
 */
package com.galmeren.jysdklib.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.galmeren.jygeneralimp.config.ExtApp;
import com.galmeren.jygeneralimp.tools.JYLogUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form POSTs to the SDK's server. The callbacks run on the main thread.
 */
public class HttpRequestUtil {
    private static final String TAG = "HttpRequestUtil";
    /**
     * One shared client lets all requests reuse a single connection pool. A connect taking over 10
     * s, or a read stalling over 15 s, ends in onFailure.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    /**
     * Bound to the main looper so every callback may touch views.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface DataCallBack {
        void requestSuccess(String result) throws Exception;

        void requestFailure(String request, IOException e);

        void requestNoConnect(String msg, String data);
    }

    public static void okPostFormRequest(String url, Map<String, String> params, final DataCallBack callBack) {
        if (!isNetworkConnected()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Posted rather than called directly, so even this early exit reaches the
                    // caller on the main thread, after okPostFormRequest has returned.
                    callBack.requestNoConnect("网络未连接，请检查网络设置", "");
                }
            });
            return;
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value is left out of the form entirely instead of being sent as empty.
            if (entry.getValue() != null) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        // enqueue runs the call on OkHttp's own threads, so the callbacks below are off the main
        // thread; that is why every result is posted through mainHandler.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                JYLogUtil.d(TAG, "request failed: " + e);
                deliverFailure(callBack, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                try {
                    // A status such as 500 becomes an IOException reading "HTTP 500" and takes the
                    // failure path.
                    if (!response.isSuccessful()) {
                        deliverFailure(callBack, new IOException("HTTP " + response.code()));
                        return;
                    }
                    // The body is read in full here, before the finally block closes the response.
                    body = response.body().string();
                } catch (IOException e) {
                    deliverFailure(callBack, e);
                    return;
                } finally {
                    // Closing in finally releases the connection on every path, including both
                    // early returns.
                    response.close();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An exception thrown by the handler is only logged, so a failure while
                        // handling an answer never turns into requestFailure.
                        try {
                            callBack.requestSuccess(body);
                        } catch (Exception e) {
                            JYLogUtil.d(TAG, "handling the answer failed: " + e);
                        }
                    }
                });
            }
        });
    }

    private static void deliverFailure(final DataCallBack callBack, final IOException e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The caller gets a fixed message in place of the exception's text, with the
                // exception passed alongside.
                callBack.requestFailure("网络请求失败，请稍后重试", e);
            }
        });
    }

    private static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) ExtApp.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
