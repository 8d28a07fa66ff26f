/*
 * The single nil value, compared by identity; readResolve returns the same instance after
 * deserialization, so == LuaNil.nil still holds once a table is read back.
 */
package com.solvavo.vm;

import java.io.Serializable;

/** The script's nil: one value, LuaNil.nil. */
public final class LuaNil implements Serializable {

	public static final LuaNil nil = new LuaNil();

	private LuaNil() {
	}

	private Object readResolve() {
		return nil;
	}

	@Override
	public String toString() {
		return "nil";
	}
}
