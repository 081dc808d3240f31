/*
 * Unchecked exception, a subtype of UnsupportedOperationException, thrown by the private
 * constructors of helper classes such as BigDecimals and Numbers so that they cannot be
 * instantiated; each constructor passes its arguments on to the superclass.
 */
package com.hikvision.lang;

import android.support.annotation.Nullable;

/**
 * 不支持实例化
 */
public class UnsupportedInstantiationException
		extends UnsupportedOperationException {
	
	public UnsupportedInstantiationException() {
		super();
	}
	
	public UnsupportedInstantiationException(@Nullable String message) {
		super(message);
	}
	
	public UnsupportedInstantiationException(@Nullable Throwable cause) {
		super(cause);
	}
	
	public UnsupportedInstantiationException(@Nullable String message,
	                                         @Nullable Throwable cause) {
		super(message, cause);
	}
}
