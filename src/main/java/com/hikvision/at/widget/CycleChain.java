/*
 * A ring of elements where next and previous are never null.
 */
package com.hikvision.at.widget;

import android.support.annotation.NonNull;

interface CycleChain<T> extends Chain<T> {

	@NonNull
	@Override
	T next();

	@NonNull
	T previous();

}
