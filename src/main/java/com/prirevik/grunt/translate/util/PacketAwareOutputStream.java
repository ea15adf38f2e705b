/*
 * Holds writes in a growable buffer instead of passing them through. On flush it sends them to the
 * wrapped stream as one packet: a 4-byte little-endian length, then the buffered bytes. The buffer
 * is reused for the next packet.
 */
package com.prirevik.grunt.translate.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PacketAwareOutputStream extends FilterOutputStream {

	private static final int INIT_BUFFER_SIZE = 1024*2;
	private static final Log LOG = LogFactory.getFactory().getInstance(PacketAwareOutputStream.class);
	
	private byte[] buffer = new byte[INIT_BUFFER_SIZE];
	private int pos = 0;
	
	public PacketAwareOutputStream(OutputStream out) {
		super(out);
	}
	
	@Override
	public void flush() throws IOException {
		PackingUtils.packInt(out, pos);
		out.write(this.buffer, 0, this.pos);
		// Resetting here starts the next packet empty, while the array keeps its grown size.
		this.pos = 0;
		super.flush();
	}
	
	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		checkBufferSize(len);
		System.arraycopy(b, off, this.buffer, this.pos, len);
		this.pos += len;
	}
	
	@Override
	public void write(byte[] b) throws IOException {
		this.write(b, 0, b.length);
	}
	
	@Override
	public void write(int b) throws IOException {
		this.checkBufferSize(1);
		this.buffer[this.pos++] = (byte)b;
	}

	private void checkBufferSize(int b) {
		if (this.pos + b > this.buffer.length) {
			byte[] oldBuff = this.buffer;
			// Doubles capacity, or grows to exactly what is needed when one write exceeds double:
			// 2048 bytes, pos 2000, writing 5000 gives 7000.
			this.buffer = new byte[Math.max(oldBuff.length*2, this.pos + b)];
			
			long time = System.nanoTime();
			System.arraycopy(oldBuff, 0, this.buffer, 0, oldBuff.length);
			time = System.nanoTime()-time;
			
			LOG.trace("Incresing buffers size to "+this.buffer.length+" it took "+time+" nano seconds to copy the buffers");
		}
	}
}
