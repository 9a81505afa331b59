package com.example.mask_talk.bean;

import androidx.lifecycle.LiveData;

import c.r.m_2;

public class LiveDataBaseBean<T> {

    /**
     * Public and not final, so callers can swap this instance directly.
     */
    public LiveData<T> liveData = new m_2<>();

    public LiveData<T> getLiveData() {
        return liveData;
    }
}
