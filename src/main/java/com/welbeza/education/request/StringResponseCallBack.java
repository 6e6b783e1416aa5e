package com.welbeza.education.request;

import okhttp3.Request;

/**
 * 请求结果回调，均在主线程执行
 */
public interface StringResponseCallBack {
    /** code 为 0 时，参数为完整的响应内容 */
    void onResponse(String response);

    /** 没有响应、网络错误或响应不是约定的 JSON */
    void onFailure(Request request, Exception e);

    /** code 不为 0 时，参数为完整的响应内容 */
    void onResponseCodeErro(String response);
}
