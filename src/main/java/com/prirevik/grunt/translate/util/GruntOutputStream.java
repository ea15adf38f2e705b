/*
 * Writes nested groups, each prefixed by a 4-byte little-endian size; enterGroup reserves the
 * prefix and exitGroup fills in the innermost one, so calls must pair in order.
 */
package com.prirevik.grunt.translate.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class GruntOutputStream extends ByteArrayOutputStream {

	private static final byte[] ZERO = {0, 0, 0, 0};

	private List<Integer> lengthPos = new LinkedList<Integer>();

	public GruntOutputStream() {
		super();
	}

	public void enterGroup() throws IOException {
		lengthPos.add(0, count);
		write(ZERO);
	}

	public void exitGroup() {
		int startPos = lengthPos.remove(0).intValue();
		// The size excludes the prefix itself: a prefix at 0 with count 10 gives 6.
		int size = count - startPos - 4;
		buf[startPos] = (byte)size;
		buf[++startPos] = (byte)(size >> 8);
		buf[++startPos] = (byte)(size >> 16);
		buf[++startPos] = (byte)(size >> 24);
	}

	public byte[] getBytes() {
		return toByteArray();
	}
	
}
