/*
 * Turns MyObserver's raw success text into a typed BaseBean by reading the type argument a
 * subclass fixed, then calls the typed success.
 */
package com.example.mask_talk.netUtls;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A MyObserver that hands on the answer parsed as BaseBean of the subclass's type argument.
 */
public abstract class ParameterizedObserver<T> extends MyObserver {
    public ParameterizedObserver(Context context) {
        super(context);
    }

    public abstract void success(BaseBean<T> bean);

    @Override
    public final void success(String response) {
        // Reads the direct superclass's first type argument. This works for a class written as new
        // ParameterizedObserver<UserInfoBean>(ctx){...}. A deeper subclass or a type variable
        // breaks the cast or the lookup.
        Type dataType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        // Builds BaseBean<dataType> so that Gson fills data with that type instead of a map.
        BaseBean<T> bean = new Gson().fromJson(response, TypeToken.getParameterized(BaseBean.class, dataType).getType());
        success(bean);
    }
}
