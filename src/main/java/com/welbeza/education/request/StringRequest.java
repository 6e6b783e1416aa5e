/*
 * Sends every request as an asynchronous OkHttp POST through one shared client, either as a JSON
 * body built from params or as a multipart file upload. send adds the saved token header, reads
 * the body and sorts the reply by its JSON code: 0 goes to onResponse, any other code to
 * onResponseCodeErro, and a network error, an unreadable body or a reply without a code to
 * onFailure. Every callback is posted to the main thread through one Handler, so callbacks may
 * touch views.
 */
package com.welbeza.education.request;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.welbeza.education.manager.PreferceManager;
import com.welbeza.education.utils.JsonUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求：参数以 JSON 提交，登录后的 token 放在请求头 token 中，
 * 按响应中的 code 分发到回调（主线程）
 */
public class StringRequest {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static void postAsyn(String url, Object params, StringResponseCallBack callBack) {
        // params may be any object JsonUtils can serialise; FindPassWordActivity passes a Map.
        send(url, RequestBody.create(JSON, JsonUtils.toJson(params)), callBack);
    }

    public static void uploadFile(String url, File file, StringResponseCallBack callBack) {
        // One form part named file, carrying the file's own name and a generic binary content
        // type.
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        send(url, body, callBack);
    }

    private static void send(String url, RequestBody body, final StringResponseCallBack callBack) {
        Request.Builder builder = new Request.Builder().url(url).post(body);
        // Read at send time, so a token saved after login applies to the next request without
        // rebuilding the client.
        String token = PreferceManager.getInsance().getValueBYkey("userToken");
        // An empty value, as before login, sends no token header at all.
        if (!TextUtils.isEmpty(token)) {
            builder.header("token", token);
        }
        final Request request = builder.build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls back on its own thread, so failures are also posted to the main
                // thread.
                failure(request, e, callBack);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String result;
                try {
                    // string() reads the whole reply into memory; the finally block closes the
                    // response even when reading fails.
                    result = response.body().string();
                } catch (IOException e) {
                    failure(request, e, callBack);
                    return;
                } finally {
                    response.close();
                }
                // The HTTP status is not checked, so a reply with an error status but a JSON code
                // still goes to the code branches.
                final String code = JsonUtils.getStringValue(result, "code");
                if (code == null) {
                    // A body without a code, such as an HTML error page, counts as a failure, with
                    // the HTTP status in the message.
                    failure(request, new IOException("HTTP " + response.code() + ": not a reply"), callBack);
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if ("0".equals(code)) {
                            callBack.onResponse(result);
                        } else {
                            // 401：token 无效，多半是在别的设备登录了
                            if ("401".equals(code)) {
                                // Posted as sticky, so a subscriber that registers later still
                                // receives it; onResponseCodeErro is still called afterwards.
                                EventBus.getDefault().postSticky("在别的设备登录");
                            }
                            callBack.onResponseCodeErro(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Shared by the network-error, read-error and no-code paths.
     */
    private static void failure(final Request request, final Exception e, final StringResponseCallBack callBack) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(request, e);
            }
        });
    }
}
