/*
 * Holds a script table as a Vector and a Hashtable. A missing key reads as LuaNil.nil and storing
 * nil deletes it, so a stored value is never null or nil.
 */
package com.solvavo.vm;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A script table: an array part, list, and a hash part, map. getTable and setTable work on the
 * hash part; a table's array values are read from list directly.
 */
public class LuaTable implements Serializable {

	public Vector list;
	public Hashtable map;

	public LuaTable() {
		this(0, 0);
	}

	public LuaTable(int arraySize, int hashSize) {
		this(arraySize, hashSize, 0.75f);
	}

	public LuaTable(int arraySize, int hashSize, float loadFactor) {
		list = new Vector(arraySize);
		// Hashtable rejects a load factor that is zero or negative with an
		// IllegalArgumentException.
		map = new Hashtable(Math.max(hashSize, 1), loadFactor);
	}

	/** The value under key, or LuaNil.nil when there is none. */
	public Object getTable(Object key) {
		// A null key throws a NullPointerException, as Hashtable does.
		Object value = map.get(key);
		return value == null ? LuaNil.nil : value;
	}

	/** Stores value under key; null or nil removes the key. */
	public void setTable(Object key, Object value) {
		// Because nil is never stored, getTable's nil always means the key is absent.
		if (value == null || value == LuaNil.nil) {
			map.remove(key);
		} else {
			map.put(key, value);
		}
	}
}
