/*
 * Stand-in for the script engine, a host program that is not part of this project. It builds only
 * the one script type the text box asks for: a RawBytes over the buffer it is given.
 */
package com.solvavo.vmintf;

import com.solvavo.api.io.RawBytes;

public final class KonyJSVM {

	private KonyJSVM() {
	}

	/** Makes the script object of the named type over args[0]: a char[] or a byte[] buffer. */
	public static Object createJSObject(String typeName, Object[] args) {
		if (!typeName.endsWith(".RawBytes")) {
			throw new IllegalArgumentException("unknown script type " + typeName);
		}
		return new RawBytes(args[0], args[0] instanceof char[] ? 1007 : 1005, 0L);
	}
}
