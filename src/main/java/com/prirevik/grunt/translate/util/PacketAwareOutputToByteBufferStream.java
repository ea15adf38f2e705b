/*
 * Gathers written bytes after a reserved 4-byte header and hands them out as a ByteBuffer whose
 * first four bytes hold the payload length in little-endian order. flush does nothing, so a packet
 * leaves only through getByteBuffer, which also resets the stream.
 */
package com.prirevik.grunt.translate.util;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PacketAwareOutputToByteBufferStream extends OutputStream {

	private static final int INIT_BUFFER_SIZE = 1024*2;
	private static final Log LOG = LogFactory.getFactory().getInstance(PacketAwareOutputToByteBufferStream.class);
	
	private byte[] buffer = new byte[INIT_BUFFER_SIZE];
	/**
	 * Starts at 4 so payload never overwrites the header slot.
	 */
	private int pos = 4;
	
	public static void offer(byte[] array, int numRead) {
		
	}
	
	@Override
	public void flush() throws IOException {}
	
	public ByteBuffer getByteBuffer() {
		int len = this.pos-4;
		this.buffer[0] = (byte)(len & 0xFF);
		this.buffer[1] = (byte)((len >> 8) & 0xFF);
		this.buffer[2] = (byte)((len >> 16) & 0xFF);
		this.buffer[3] = (byte)((len >> 24) & 0xFF);
		
		// Copies into a new buffer, so later writes leave a returned packet unchanged; rewind
		// readies it for reading. For example, 10 payload bytes give a 14-byte buffer.
		ByteBuffer retVal = ByteBuffer.allocate(this.pos);
		retVal.put(this.buffer, 0, this.pos);
		((Buffer) retVal).rewind();
		this.pos = 4;
		return retVal;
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
			this.buffer = new byte[Math.max(oldBuff.length*2, this.pos + b)];
			
			long time = System.nanoTime();
			System.arraycopy(oldBuff, 0, this.buffer, 0, oldBuff.length);
			time = System.nanoTime()-time;
			
			LOG.trace("Incresing buffers size to "+this.buffer.length+" it took "+time+" nano seconds to copy the buffers");
		}
	}
}
