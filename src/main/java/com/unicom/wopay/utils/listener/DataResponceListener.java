/*
 * Callback that receives a typed result on success or a message on failure.
 */
package com.unicom.wopay.utils.listener;

public interface DataResponceListener<T> {
    //当返回成功信息类型为带泛型的
    void onSuccess(T result);

    //当返回信息为成功 但解析结果为失败
    void onFailed(String message);
}
