/*
 * Converts loosely typed script values to Boolean, Double or String, treating null and LuaNil.nil
 * alike as absent. toTypeOrDefault puts a fallback in place of any failed conversion, which is how
 * callers read optional settings. mergeArrays joins two arrays.
 */
package com.solvavo.api.util;

import com.solvavo.vm.LuaNil;

import java.util.Arrays;

/** Conversions of script values. */
public final class CommonUtil {

	public static final int TYPE_BOOLEAN = 0;
	public static final int TYPE_NUMBER = 1;
	public static final int TYPE_STRING = 2;

	private CommonUtil() {
	}

	/**
	 * Converts value to a Boolean (type 0), a Double (type 1) or a String (type 2); null when it
	 * does not convert. Strings convert to booleans only as "true" or "false" and to numbers only
	 * when they parse; a whole number gives a String without a fraction.
	 */
	public static Object toType(Object value, int type) {
		// Returning null for nil as well lets toTypeOrDefault give the default for missing table
		// keys.
		if (value == null || value == LuaNil.nil) {
			return null;
		}
		switch (type) {
		case TYPE_BOOLEAN:
			if (value instanceof Boolean) {
				return value;
			}
			// Matching is case-sensitive, so "TRUE" gives null, and numbers never convert to
			// booleans.
			if (value instanceof String && (value.equals("true") || value.equals("false"))) {
				return Boolean.valueOf((String) value);
			}
			return null;
		case TYPE_NUMBER:
			if (value instanceof Number) {
				return ((Number) value).doubleValue();
			}
			try {
				// The text is trimmed first, so " 12 " gives 12.0 while "abc" gives null.
				return value instanceof String ? Double.valueOf(((String) value).trim()) : null;
			} catch (NumberFormatException e) {
				return null;
			}
		case TYPE_STRING:
			if (value instanceof Number) {
				double d = ((Number) value).doubleValue();
				// A whole value drops its fraction: 3.0 gives "3" and 2.5 gives "2.5". Infinity
				// and NaN fall through to String.valueOf(d).
				return d == Math.rint(d) && !Double.isInfinite(d) ? String.valueOf((long) d) : String.valueOf(d);
			}
			return value.toString();
		default:
			return null;
		}
	}

	public static Object toTypeOrDefault(Object value, int type, Object defaultValue) {
		Object converted = toType(value, type);
		// The default also covers an unknown type, for which toType returns null.
		return converted == null ? defaultValue : converted;
	}

	/** a followed by b, in an array of a's own type. */
	public static Object[] mergeArrays(Object[] a, Object[] b) {
		// copyOf keeps a's runtime type, so an element of b that does not fit that type throws
		// ArrayStoreException.
		Object[] merged = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, merged, a.length, b.length);
		return merged;
	}
}
