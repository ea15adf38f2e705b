/*
 * Serves bytes from one packet array at a time; setPacket swaps the array and rewinds, and with no
 * packet set the stream reads as ended.
 */
package com.prirevik.grunt.translate.util;

import java.io.IOException;
import java.io.InputStream;

public class PacketAwareInputFromBytesStream extends InputStream {

	private byte[] curBuffer;
	private int pos = 0;

	@Override
	public int available() throws IOException {
		return this.curBuffer == null ? 0 : this.curBuffer.length - this.pos; 
	}
	
	@Override
	public int read() throws IOException {
		return this.curBuffer == null || this.pos >= this.curBuffer.length ? -1 : (this.curBuffer[this.pos++] & 0xFF);
	}
	
	@Override
	public long skip(long len) throws IOException {
		if (curBuffer == null) {
			len = 0;
		} else if (pos + len < curBuffer.length) {
			pos += len;
		} else {
			long retVal = curBuffer.length - pos;
			pos = curBuffer.length;
			len = retVal;
		}
		
		return len;
	}
	
	public void setPacket(byte[] array) {
		this.curBuffer = array;
		this.pos = 0;
	}
}
