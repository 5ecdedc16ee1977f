/*
 * Adds nothing to MutableLiveData: the key is ignored and onActive and onInactive do nothing.
 */
package com.draveto.jizhang.main.ui.widget;

import androidx.lifecycle.MutableLiveData;

import com.draveto.jizhang.util.MyCallBack;

public class FragmentLiveData<T> extends MutableLiveData<T> {

    private MyCallBack<T> callBack = new MyCallBack<T>() {
    };

    /**
     * Passes onDataChanged's argument to postValue, so values can arrive from any thread.
     */
    private final DataChangeListener<T> listener = this::postValue;


    public FragmentLiveData(String key) {

    }

    @Override
    protected void onActive() {

    }

    @Override
    protected void onInactive() {

    }

    public interface DataChangeListener<T> {
        void onDataChanged(T data);
    }
}
