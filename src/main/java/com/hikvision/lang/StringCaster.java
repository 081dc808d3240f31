/*
 * Contract for objects that give a non-null String form of themselves.
 */
package com.hikvision.lang;

import android.support.annotation.NonNull;

public interface StringCaster {
	@NonNull
	String asString();
}
