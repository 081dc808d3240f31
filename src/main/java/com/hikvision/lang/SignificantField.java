/*
 * Contract for a value holding the fields an owner uses in equals and hashCode; each append call
 * returns a result that must be kept and chained.
 */
package com.hikvision.lang;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 该接口负责为实现类提供重写equals、hashCode方法的便利
 */
public interface SignificantField extends NonPublicImplementer {
	@NonNull
	@CheckResult
	SignificantField append(@Nullable Object field);
	
	@NonNull
	@CheckResult
	SignificantField append(@Nullable Object first, @NonNull Object... others);
	
	@Override
	boolean equals(@Nullable Object another);
	
	@Override
	int hashCode();
}
