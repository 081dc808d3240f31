package com.hikvision.at.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.util.function.CompositeFunction;
import com.hikvision.util.function.DefaultFunction;

/**
 * 支持将模型对象转换为 {@link JSONObject}, 也支持将其他的模型对象, 基于 {@link JSONObject} 解析成对应的模型对象.
 * */
public interface JsonCaster {

    /**
     * 将此模型对象转换为 {@link JSONObject}.
     * @return {@link JSONObject}
     * */
    @NonNull
    JSONObject asJSONObject();

    /**
     * Implementations must fill any entry the JSON object lacks with some other value, and never
     * return null.
     */
    interface Creator<T> {
        /**
         * 创建一个新的 {@code T} 模型. 若创建对象的过程中, 忽略了 {@code jsonObject} 中的某些 {@link JSONObject#entrySet() 项} (Entry),
         * 则将默认使用其他值填充.
         * @param jsonObject 用于创建模型对象的 {@link JSONObject}
         * @return 一个新的 {@code T} 模型对象
         * */
        @NonNull
        T createFrom(@NonNull JSONObject jsonObject);
    }

    abstract class DefaultCreator<T> implements Creator<T> {
        /**
         * 创建一个 {@link CompositeFunction}, 此 Function 将把一个 {@link JSONObject} 转换为 {@code T} 模型.
         * @return 一个 {@link CompositeFunction}
         * */
        @NonNull
        public CompositeFunction<JSONObject, T> asFunction() {
            // Each call builds a new function that forwards every non-null object to createFrom of
            // this creator.
            return new DefaultFunction<JSONObject, T>() {
                @Override
                @Nullable
                protected T applyValue(@NonNull final JSONObject value) {
                    return DefaultCreator.this.createFrom(value);
                }
            };
        }
    }
}
