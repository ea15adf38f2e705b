/*
 * Reads nested length-prefixed groups from a byte array; a stack of end offsets lets exitGroup
 * jump past unread bytes and limits available() to the innermost group.
 */
package com.prirevik.grunt.translate.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class GruntInputStream extends ByteArrayInputStream {

	private List<Integer> lengthPos = new LinkedList<Integer>();

	public GruntInputStream(byte[] buf, int offset, int length) {
		super(buf, offset, length);
	}

	public GruntInputStream(byte[] buf) {
		super(buf);
	}

	public void enterGroup() throws IOException {
		int length = PackingUtils.unpackInt(this);
		// The end is counted after the 4-byte length, so starting at pos 10 with length 6 gives
		// end 20.
		lengthPos.add(0, pos + length);
	}

	public void exitGroup() {
		int end = lengthPos.remove(0);
		pos = end;
	}

	@Override
	public synchronized int available() {
		return lengthPos.isEmpty() ? super.available() : Math.max(0, lengthPos.get(0) - pos);
	}

}
