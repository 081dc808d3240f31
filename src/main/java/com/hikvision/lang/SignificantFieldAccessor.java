package com.hikvision.lang;

import android.support.annotation.NonNull;

/**
 * 该接口是{@code SignificantField}的外部访问接口
 */
public interface SignificantFieldAccessor {
	/**
	 * 获取用于存放参与equals、hashCode相关的对象
	 */
	@NonNull
	SignificantField significantField();
}
