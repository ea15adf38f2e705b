package com.prirevik.grunt.translate.util;

import java.io.IOException;
import java.io.InputStream;

public class PacketAwareInputStream extends InputStream {

	int packetLeft = 0;
	private final InputStream in;
	
	
	public PacketAwareInputStream(InputStream in) {
		this.in = in;
	}

	@Override
	public int available() throws IOException {
		return packetLeft;
	}
	
	public void readNextPacket() throws IOException {
		this.packetLeft = PackingUtils.unpackInt(this.in);
	}
	
	@Override
	public int read() throws IOException {
		int i;
		if (this.packetLeft <= 0) {
			i = -1;
		} else {
			--this.packetLeft;
			 i = this.in.read();
		}
		return i;
	}
	
	@Override
	public long skip(long len) throws IOException {
		long retVal;
		if (len <= this.packetLeft) {
			retVal = super.skip(len);
			this.packetLeft -= retVal;
		} else {
			int oldPacketsLeft = this.packetLeft;
			retVal = super.skip(oldPacketsLeft);
			this.packetLeft -= retVal;
			if (retVal == oldPacketsLeft) {
				retVal += this.skip(len-oldPacketsLeft);
			}
		}
		return retVal;
	}
}
