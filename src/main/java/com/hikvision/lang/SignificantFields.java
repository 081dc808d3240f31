/*
 * Builds SignificantField values for implementing equals and hashCode, based either on the
 * identity of an owner object or on a list of field values compared deeply. The factories return
 * OwnerSignificantField or MultiSignificantField. Calling append on a MultiSignificantField links
 * the earlier value as mLast, so comparing two chains compares both links and both field arrays.
 * isEqual lets a SignificantFieldAccessor delegate its equals to these values.
 */
package com.hikvision.lang;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.util.Arrays;
import com.hikvision.util.Objects;

public abstract class SignificantFields {
	/**
	 * The constructor throws on every call, so no instance can exist, not even one created through
	 * reflection.
	 */
	private SignificantFields() throws UnsupportedInstantiationException {
		throw new UnsupportedInstantiationException(getClass() + " Cannot be instantiated.");
	}
	
	/**
	 * 根据拥有者对象构建一个参与相等性比较的对象
	 *
	 * @param owner 拥有者对象
	 */
	@NonNull
	public static SignificantField significantFieldOf(@NonNull Object owner) {
		return new OwnerSignificantField(owner);
	}
	
	/**
	 * 根据给定的对象构建一个参与相等性比较的对象
	 *
	 * @param filed 属性字段
	 */
	public static SignificantField significantFieldWith(@Nullable Object filed) {
		// Delegates with an empty rest array, so the result holds a one-element array; null is a
		// valid field.
		return significantFieldWith(filed, Arrays.EMPTY_OBJECT_ARRAY);
	}
	
	/**
	 * 根据给定的对象数组构建一个参与相等性比较的对象
	 *
	 * @param first  第一个属性字段
	 * @param fields 剩余的所有属性字段
	 */
	@NonNull
	public static SignificantField significantFieldWith(@Nullable Object first,
	                                                    @NonNull Object... fields) {
		// Arrays.insert at index 0 puts first ahead of the rest, so with(a, b, c) holds [a, b, c],
		// and that order matters for equality.
		Object[] os = Arrays.insert(fields, 0, first);
		return new MultiSignificantField(os);
	}
	
	public static boolean isEqual(@NonNull SignificantFieldAccessor object,
	                              @Nullable Object another) {
		// The cast runs only after Objects.isSameType holds, because && short-circuits.
		return Objects.isSameType(object, another) &&
				Objects.isEqual(object.significantField(), ((SignificantFieldAccessor) another).significantField());
	}
	
	//<editor-fold desc="helper class">
	
	/**
	 * 以拥有者对象作为{@code SignificantField}
	 */
	static final class OwnerSignificantField
			extends PackageImplementer
			implements SignificantField {
		@NonNull
		private final Object mOwner;
		
		OwnerSignificantField(@NonNull Object owner) {
			mOwner = Objects.requireNonNull(owner);
		}
		
		@Override
		public int hashCode() {
			// Keeps hashCode in step with the identity test in equals: an AbsObject owner supplies
			// defaultHashCode, and any other owner uses System.identityHashCode.
			return (mOwner instanceof AbsObject) ? ((AbsObject) mOwner).defaultHashCode() : System.identityHashCode(mOwner);
		}
		
		@Override
		public boolean equals(@Nullable Object object) {
			// Two owner fields are equal only when they wrap the very same owner instance, not
			// merely an equal one.
			return Objects.isSameType(this, object)
					&& mOwner == ((OwnerSignificantField) object).mOwner;
		}
		
		@NonNull
		@Override
		public SignificantField append(@Nullable Object field) {
			return append(field, Arrays.EMPTY_OBJECT_ARRAY);
		}
		
		@NonNull
		@Override
		public SignificantField append(@Nullable Object first,
		                               @NonNull Object... others) {
			// The result holds just the given fields with mLast null; the owner is not part of it.
			Object[] fields = Arrays.insert(others, 0, first);
			return new MultiSignificantField(fields);
		}
	} // end of OwnerSignificantField
	
	abstract static class AbsSignificantField
			extends PackageImplementer
			implements SignificantField {
		@NonNull
		@Override
		public SignificantField append(@Nullable Object field) {
			// Links this as mLast of a new one-element value; this itself is left unchanged.
			return new MultiSignificantField(this, field);
		}
		
		@NonNull
		@Override
		public SignificantField append(@Nullable Object first,
		                               @NonNull Object... others) {
			Object[] fields = Arrays.insert(others, 0, first);
			return new MultiSignificantField(this, fields);
		}
	}
	
	
	/**
	 * 包含多个参与判断属性的对象
	 */
	static final class MultiSignificantField extends AbsSignificantField {
		@Nullable
		private final SignificantField mLast;
		@NonNull
		private final Object mFields;
		
		MultiSignificantField(@NonNull Object[] fields) {
			this(null, fields);
		}
		
		@SuppressWarnings("ConstantConditions")
		private MultiSignificantField(@Nullable SignificantField last,
		                              @NonNull Object... fields) {
			mLast = last;
			mFields = Objects.requireNonNull(fields);
		}
		
		@Override
		public int hashCode() {
			return Objects.deepHash(mLast, mFields);
		}
		
		@Override
		public boolean equals(@Nullable Object object) {
			boolean result = false;
			if (!Objects.isNotSameType(this, object)) {
				MultiSignificantField another = (MultiSignificantField) object;
				// mLast is compared as well, so with(a).append(b) differs in mLast from with(a, b)
				// even though both hold the same values.
				if (Objects.isEqual(mLast, another.mLast)
						&& Objects.isDeepEqual(mFields, another.mFields)) {
					result = true;
				}
			}
			return result;
		}
	} // end of MultiSignificantField
	
	//</editor-fold>
}
