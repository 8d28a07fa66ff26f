/*
 * Wraps a char[] or byte[] with the script's content type and id. copy, clear and setChars are the
 * ways to duplicate, wipe or replace the content. The buffer is returned by reference from
 * getBuffer, so a caller's changes show here.
 */
package com.solvavo.api.io;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Arrays;

/**
 * A buffer the script sees as RawBytes: characters (content type 1007, a char[]) or bytes (1005,
 * a byte[]). Sensitive text is held here so it can be wiped with clear().
 */
public class RawBytes implements Serializable {

	private Object buffer;
	private final int contentType;
	private final long id;

	/** id is the script object's id, 0 for a buffer the runtime makes itself. */
	public RawBytes(Object buffer, int contentType, long id) {
		this.buffer = buffer;
		this.contentType = contentType;
		this.id = id;
	}

	public Object getBuffer() {
		return buffer;
	}

	public int getContentType() {
		return contentType;
	}

	/** A new RawBytes over a copy of the buffer. */
	public RawBytes copy() {
		// A buffer that is neither char[] nor byte[] fails this cast with a ClassCastException.
		Object copy = buffer instanceof char[] ? ((char[]) buffer).clone() : ((byte[]) buffer).clone();
		return new RawBytes(copy, contentType, id);
	}

	/** Wipes the buffer in place. */
	public void clear() {
		if (buffer instanceof char[]) {
			// Fills with zeros in place, so every holder of the same array sees it wiped; any
			// other buffer type is left untouched.
			Arrays.fill((char[]) buffer, '\0');
		} else if (buffer instanceof byte[]) {
			Arrays.fill((byte[]) buffer, (byte) 0);
		}
	}

	/** Wipes the held characters and holds the given ones instead. */
	public void setChars(char[] chars) {
		// Wipes before replacing. If chars is the very array already held, it is zeroed before it
		// is kept.
		clear();
		buffer = chars;
	}

	/** The bytes of a byte buffer (1005). */
	public InputStream getInputStream() {
		// A char[] buffer fails this cast with a ClassCastException.
		return new ByteArrayInputStream((byte[]) buffer);
	}

	/** The content as text. */
	@Override
	public String toString() {
		// Bytes are decoded with the platform's default charset.
		return buffer instanceof char[] ? new String((char[]) buffer) : new String((byte[]) buffer);
	}
}
