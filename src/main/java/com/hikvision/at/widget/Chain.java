/*
 * An element link whose successor may be null, for example at an end.
 */
package com.hikvision.at.widget;

import android.support.annotation.Nullable;

interface Chain<T> {

	@Nullable
	T next();

}
