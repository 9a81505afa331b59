/*
 * Holds a MutableLiveData but exposes it only as read-only LiveData to observers.
 */
package com.example.mask_talk.bean;

import androidx.lifecycle.LiveData;

import androidx.lifecycle.MutableLiveData;

public class LiveDataBaseBean<T> {

    public LiveData<T> liveData = new MutableLiveData<>();

    public LiveData<T> getLiveData() {
        return liveData;
    }
}
