/*
 * Optional callbacks for success with a result, failure with a message, and completion.
 */
package com.draveto.jizhang.util;

/**
 * 通用回调. 每个方法都有空实现, 调用方只覆盖需要的那几个.
 */
public abstract class MyCallBack<T> {

    public void onSuccess(T data) {
    }

    public void onFail(String message) {
    }

    public void onFinish() {
    }
}
