/*
 * Carries a list of chat lines and converts it to and from two wire layouts, chosen by the leading
 * tag byte. The stream constructor reads that tag and routes to readFieldsV1 for the V1 layout or
 * to readFields for the grouped layout, and writeDataV1 and writeData produce the matching output.
 * The grouped layout stores the lines column by column, with one marked column per ChatMessage
 * field. V1 stores a count followed by each line's own V1 data.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChatBufferMessage extends GruntMessage {
	
	private static final String typeName = "ChatBuffer1";
	
	/**
	 * Starts empty, so a message built with the no-argument constructor writes a count of zero;
	 * both write methods iterate it, so it must not be null.
	 */
	public List<ChatMessage> chatLines = new ArrayList<ChatMessage>(0);
	
	/**
	 * Creates a new message.
	 */
	public ChatBufferMessage() {
		super(typeName);
	}
	
	/**
	 * Creates a new message and reads the field data from the specified input
	 * stream.
	 */
	public ChatBufferMessage(GruntInputStream input) throws IOException {
		super(typeName, input);
		// When nothing follows the base header, the message is treated as V1 and every field keeps
		// its default.
		if (input.available() == 0) {
			setVersion(GruntVersion.V1);
		}
		else {
			int tag = input.read();
			if (tag == 42) {
				// The V1 tag must be followed by three zero bytes. Those bytes are consumed here,
				// so readFieldsV1 is told to skip its own marker check.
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
	
	/**
	 * Reads the grouped layout: a count, then up to five columns in the order channel, sender,
	 * text, recipient, chatType. A RETURN from shouldReadNext, or running out of input, stops
	 * reading, so later columns keep whatever new ChatMessage() gave them.
	 */
	protected void readFields(GruntInputStream input) throws IOException {
		if (input.available() != 0) {
			switch (shouldReadNext(16, input)) {
				case READ:
					input.enterGroup();
					int chatLinesSize = PackingUtils.unpackInt(input);
					chatLines = new ArrayList<ChatMessage>(chatLinesSize);
					for (int index = 0; index < chatLinesSize; ++index) {
						ChatMessage element = new ChatMessage();
						chatLines.add(element);
					}
					if (input.available() != 0) {
						switch (shouldReadNext(16, input)) {
							case READ:
								Iterator<ChatMessage> iterator = chatLines.iterator();
								while (iterator.hasNext()) {
									ChatMessage element = iterator.next();
									element.channel = PackingUtils.unpackString(input);
								}
								break;
							case RETURN:
								return;
						}
					}
					if (input.available() != 0) {
						switch (shouldReadNext(16, input)) {
							case READ:
								Iterator<ChatMessage> iterator = chatLines.iterator();
								while (iterator.hasNext()) {
									ChatMessage element = iterator.next();
									element.sender = PackingUtils.unpackString(input);
								}
								break;
							case RETURN:
								return;
						}
					}
					if (input.available() != 0) {
						switch (shouldReadNext(16, input)) {
							case READ:
								Iterator<ChatMessage> iterator = chatLines.iterator();
								while (iterator.hasNext()) {
									ChatMessage element = iterator.next();
									element.text = PackingUtils.unpackString(input);
								}
								break;
							case RETURN:
								return;
						}
					}
					if (input.available() != 0) {
						switch (shouldReadNext(16, input)) {
							case READ:
								Iterator<ChatMessage> iterator = chatLines.iterator();
								while (iterator.hasNext()) {
									ChatMessage element = iterator.next();
									element.recipient = PackingUtils.unpackString(input);
								}
								break;
							case RETURN:
								return;
						}
					}
					if (input.available() != 0) {
						switch (shouldReadNext(16, input)) {
							case READ:
								Iterator<ChatMessage> iterator = chatLines.iterator();
								while (iterator.hasNext()) {
									ChatMessage element = iterator.next();
									element.chatType = PackingUtils.unpackInt(input);
								}
								break;
							case RETURN:
								return;
						}
					}
					input.exitGroup();
					break;
			}
		}
	}
	
	/**
	 * The constructor passes skipFlags true; otherwise a packed int is read first and the list is
	 * replaced only when that int is 42.
	 */
	protected void readFieldsV1(GruntInputStream input, boolean skipFlags) throws IOException {
		if (skipFlags || (input.available() != 0 && PackingUtils.unpackInt(input) == 42)) {
			int chatLinesSize = PackingUtils.unpackInt(input);
			chatLines = new ArrayList<ChatMessage>(chatLinesSize);
			for (int index = 0; index < chatLinesSize; ++index) {
				ChatMessage element = new ChatMessage();
				// Each line reads its own fields row by row and is passed false, so it makes its
				// own marker check.
				element.readFieldsV1(input, false);
				chatLines.add(element);
			}
		}
	}
	
	@Override
	public void writeData(GruntOutputStream output) throws IOException {
		// Each 16 is the per-field marker that readFields hands to shouldReadNext, and the column
		// order must match that reader exactly.
		output.write(16);
		output.enterGroup();
		PackingUtils.packInt(output, chatLines.size());
		output.write(16);
		Iterator<ChatMessage> iterator = chatLines.iterator();
		while (iterator.hasNext()) {
			ChatMessage element = iterator.next();
			PackingUtils.packString(output, element.channel);
		}
		output.write(16);
		iterator = chatLines.iterator();
		while (iterator.hasNext()) {
			ChatMessage element = iterator.next();
			PackingUtils.packString(output, element.sender);
		}
		output.write(16);
		iterator = chatLines.iterator();
		while (iterator.hasNext()) {
			ChatMessage element = iterator.next();
			PackingUtils.packString(output, element.text);
		}
		output.write(16);
		iterator = chatLines.iterator();
		while (iterator.hasNext()) {
			ChatMessage element = iterator.next();
			PackingUtils.packString(output, element.recipient);
		}
		output.write(16);
		iterator = chatLines.iterator();
		while (iterator.hasNext()) {
			ChatMessage element = iterator.next();
			PackingUtils.packInt(output, element.chatType);
		}
		output.exitGroup();
	}
	
	@Override
	public void writeDataV1(GruntOutputStream output) throws IOException {
		// readFieldsV1 checks for this 42 when skipFlags is false.
		PackingUtils.packInt(output, 42);
		PackingUtils.packInt(output, chatLines.size());
		Iterator<ChatMessage> iterator = chatLines.iterator();
		while (iterator.hasNext()) {
			ChatMessage element = iterator.next();
			element.writeDataV1(output);
		}
	}
	
}
