/*
 * Carries one comment string and converts it to and from two wire layouts chosen by the leading
 * tag byte. The stream constructor routes to readFieldsV1 or readFields, and writeDataV1 and
 * writeData write the matching forms.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class DeleteCommentMessage extends GruntMessage {
	
	private static final String typeName = "DeleteComment1";
	
	/**
	 * Stays an empty string when the input ends before the field or when the marker check fails.
	 */
	public String comment = "";
	
	/**
	 * Creates a new message.
	 */
	public DeleteCommentMessage() {
		super(typeName);
	}
	
	/**
	 * Creates a new message and reads the field data from the specified input
	 * stream.
	 */
	public DeleteCommentMessage(GruntInputStream input) throws IOException {
		super(typeName, input);
		if (input.available() == 0) {
			setVersion(GruntVersion.V1);
		}
		else {
			int tag = input.read();
			if (tag == 42) {
				if (input.read() == 0 && input.read() == 0 && input.read() == 0) {
					setVersion(GruntVersion.V1);
					readFieldsV1(input, true);
				}
			}
			else if (tag == 43) {
				readFields(input);
			}
			else {
				throw new RuntimeException("Incompatable grunt version '" + tag + "'");
			}
		}
	}
	
	protected void readFields(GruntInputStream input) throws IOException {
		if (input.available() != 0) {
			switch (shouldReadNext(16, input)) {
				case READ:
					comment = PackingUtils.unpackString(input);
					break;
			}
		}
	}
	
	protected void readFieldsV1(GruntInputStream input, boolean skipFlags) throws IOException {
		// skipFlags is true when the constructor has already consumed the tag bytes; otherwise a
		// packed 42 must come before the string.
		if (skipFlags || (input.available() != 0 && PackingUtils.unpackInt(input) == 42)) {
			comment = PackingUtils.unpackString(input);
		}
	}
	
	@Override
	public void writeData(GruntOutputStream output) throws IOException {
		// The 16 is the field marker that readFields passes to shouldReadNext.
		output.write(16);
		PackingUtils.packString(output, comment);
	}
	
	@Override
	public void writeDataV1(GruntOutputStream output) throws IOException {
		PackingUtils.packInt(output, 42);
		PackingUtils.packString(output, comment);
	}
	
}
