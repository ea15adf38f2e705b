/*
 * Manages one accepted TCP connection: reading, writing and closing. Incoming bytes reach
 * processData from the server's network thread. It cuts them into packets, each with a 4-byte
 * little-endian length prefix, and queues each packet on readTaskQueue. That queue's handler
 * unwraps the packet, decodes it, and routes it on the executor. Outgoing messages go from send to
 * writeTaskQueue, which serializes and wraps them, queues a size buffer and a data buffer on
 * pendingData, and asks the server for write interest. open() must run before any send, because it
 * creates the shared outStream.
 */
package com.prirevik.grunt.translate;

import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.TaskQueue;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class GruntNIOTCPConnection implements GruntConnection {

	/**
	 * Largest length a packet header may declare, 1048576 bytes; processData throws on any larger
	 * header.
	 */
	private static final int MAX_PACKET_SIZE = 1024 * 1024;

	private static final Log LOG = LogFactory.getFactory().getInstance(GruntNIOTCPConnection.class);

	// Special byte buffer to tell the connection to close
	final static ByteBuffer CLOSE_CMD_BYTE_BUFFER = ByteBuffer.allocate(0);

	// Special GruntMessage to tell the connection to close
	private final static GruntMessage CLOSE_CMD_GRUNT_MSG = new GruntMessage("DUMMY") {

		@Override
		public void writeDataV1(GruntOutputStream outS) throws IOException {
		}

		@Override
		public void writeData(GruntOutputStream outS) throws IOException {
		}
	};

	// Special GruntMessage to tell the wrapper to close its output side
	private final static GruntMessage CLOSE_WRAPPER_MSG = new GruntMessage("CLS") {

		@Override
		public void writeDataV1(GruntOutputStream outS) throws IOException {
		}

		@Override
		public void writeData(GruntOutputStream outS) throws IOException {
		}
	};

	// Special Byte array to tell the wrapper to close its input side
	private static final byte[] CLOSE_WRAPPER_BYTES = new byte[0];

	/**
	 * The read handler looks up a response router here by the incoming message's response number;
	 * on a miss it falls back to the main router.
	 */
	private final Map<Integer, BasicMessageRouter> responseRouters = new HashMap<Integer, BasicMessageRouter>();

	private final GruntNIOTCPServer server;
	private final Executor executor;
	private final SocketChannel socket;
	private final GruntMessageFactory factory;
	private final BasicMessageRouter connectionRouter;
	private final MessageRouter router;
	private final GruntConnectionListener connectionListener;
	private final TaskQueue<GruntMessage> writeTaskQueue;
	private final TaskQueue<byte[]> readTaskQueue;

	private final ConnectionWrapper wrapper;
	private GruntInputStream inStream;
	private GruntOutputStream outStream;

	/**
	 * Numbering starts at 1 because a received response number of 0 marks a message that is not a
	 * response.
	 */
	private int nextMessageNumber = 1;
	private final ConcurrentLinkedQueue<ByteBuffer> pendingData = new ConcurrentLinkedQueue<ByteBuffer>();

	/**
	 * Starts at V2, then tracks the version of the latest decoded incoming message, and send
	 * stamps that version on outgoing messages.
	 */
	private GruntVersion version = GruntVersion.V2;

	/**
	 * Reused for every 4-byte length header; partialPacket points either here or at a body buffer,
	 * and partialPacketPos counts how much of it is filled, even across processData calls.
	 */
	private final byte[] headerPacket = new byte[4];
	private byte[] partialPacket = headerPacket;
	private int partialPacketPos;

	private boolean closing;

	public GruntNIOTCPConnection(final GruntNIOTCPServer server, SocketChannel socket, GruntMessageFactory factory, MessageRouter serverRouter,
		Executor executor, GruntConnectionListener connectionListener, Class<? extends ConnectionWrapper> wrapperClass) throws GruntException {
		super();
		this.server = server;
		this.executor = executor;
		this.socket = socket;
		this.factory = factory;
		this.connectionRouter = new BasicMessageRouter();
		this.router = new StackedMessageRouter(connectionRouter, serverRouter);
		this.connectionListener = connectionListener;
		try {
			this.wrapper = wrapperClass.newInstance();
		} catch (InstantiationException e) {
			throw new GruntException("Problem creating an instance of '" + wrapperClass + "'.", e);
		} catch (IllegalAccessException e) {
			throw new GruntException("Problem creating an instance of '" + wrapperClass + "'.", e);
		}

		this.writeTaskQueue = new TaskQueue<GruntMessage>(server.getSerializingExecutor(), new TaskQueue.TaskHandler<GruntMessage>() {

			@Override
			public void handle(GruntMessage t) throws Exception {
				// The marker messages are matched by identity, so only these exact instances
				// trigger wrapper closing or connection closing.
				if (CLOSE_WRAPPER_MSG == t) {
					wrapper.closeOut();
				} else if (CLOSE_CMD_GRUNT_MSG == t) {
					// The close marker goes into pendingData behind every buffer queued before it,
					// so the server writes earlier data before it reaches the marker and calls
					// doClose.
					pendingData.offer(CLOSE_CMD_BYTE_BUFFER);
				} else {
					// One outStream is reused for every message, so it is reset first; it is null
					// until open() has run.
					outStream.reset();
					t.writeAll(outStream);
					byte[] dataToSend = outStream.toByteArray();
					try {
						dataToSend = wrapper.wrapOut(dataToSend);
					} catch (Exception e) {
						throw new Exception("Problem trying to send message '" + t, e);
					}

					ByteBuffer dataBuffer = ByteBuffer.wrap(dataToSend);
					// Prefixes the wrapped payload with its length as 4 little-endian bytes; a
					// 300-byte payload gets 2C 01 00 00, and rewind puts the position back at 0 so
					// the whole prefix is written.
					ByteBuffer sizeBuf = ByteBuffer.allocate(4);
					sizeBuf.order(ByteOrder.LITTLE_ENDIAN);
					sizeBuf.putInt(dataBuffer.remaining());
					((Buffer) sizeBuf).rewind();
					pendingData.offer(sizeBuf);
					pendingData.offer(dataBuffer);
				}
				// Adds an OP_WRITE change request and wakes the selector, so the network thread
				// can drain pendingData.
				server.requestWrite(socket);
			}
		});

		this.readTaskQueue = new TaskQueue<byte[]>(server.getSerializingExecutor(), new TaskQueue.TaskHandler<byte[]>() {

			@Override
			public void handle(byte[] data) throws Exception {
				if (data == CLOSE_WRAPPER_BYTES) {
					wrapper.closeIn();
				} else {
					byte[] theData = wrapper.wrapIn(data);
					inStream = new GruntInputStream(theData);
					final GruntMessage message = factory.readMessage(inStream);
					if (message != null) {
						version = message.getVersion();
						final int responseNumber = message.getResponseMessageNumber();
						// A response number of 0 means the message is unsolicited, and it goes
						// straight to the combined connection and server router.
						if (responseNumber == 0) {
							executor.execute(new Runnable() {

								@Override
								public void run() {
									try {
										router.route(GruntNIOTCPConnection.this, message);
									} catch (Exception e) {
										LOG.error("Exception when routing a message of type " + message.getFullName(), e);
									}
								}
							});
						} else {
							// If no response router is registered, or its route returns false or
							// throws, the message falls through to the main router.
							final MessageRouter responseRouter = responseRouters.get(responseNumber);
							executor.execute(new Runnable() {

								@Override
								public void run() {
									boolean success = false;
									if (responseRouter != null) {
										try {
											success = responseRouter.route(GruntNIOTCPConnection.this, message);
										} catch (Exception e) {
											LOG.error("Exception when routing a message of type " + message.getFullName(), e);
										}
									}
									if (!success) {
										try {
											router.route(GruntNIOTCPConnection.this, message);
										} catch (Exception e) {
											LOG.error("Exception when routing a message of type " + message.getFullName(), e);
										}
									}
								}
							});
						}
					}
				}
			}
		});
	}

	/* (non-Javadoc)
	 * @see com.prirevik.grunt.translate.GruntConnection#close()
	 */
	@Override
	public void close() {
		// The flag is set first so that send rejects new messages; the marker is still queued
		// behind messages already sent.
		closing = true;
		writeTaskQueue.add(CLOSE_CMD_GRUNT_MSG);
	}

	void doClose() {
		// Unsent messages and unread packets are dropped, and only the wrapper-close markers stay
		// queued.
		writeTaskQueue.clear();
		writeTaskQueue.add(CLOSE_WRAPPER_MSG);

		readTaskQueue.clear();
		readTaskQueue.add(CLOSE_WRAPPER_BYTES);

		// doClose closes the socket, so a later call finds it closed and skips removal and the
		// onClose notification.
		if (socket.isOpen()) {
			try {
				server.removeConnectionFor(socket);
				socket.close();
			} catch (IOException e) {
				LOG.warn("Problem closing channel", e);
			}
			executor.execute(new Runnable() {

				@Override
				public void run() {
					connectionListener.onClose(GruntNIOTCPConnection.this);
				}
			});
		}
	}

	/* (non-Javadoc)
	 * @see com.prirevik.grunt.translate.GruntConnection#getRemoteSocketAddress()
	 */
	@Override
	public SocketAddress getRemoteSocketAddress() {
		return socket.socket().getRemoteSocketAddress();
	}

	/* (non-Javadoc)
	 * @see com.prirevik.grunt.translate.GruntConnection#open()
	 */
	@Override
	public void open() throws GruntException {
		outStream = new GruntOutputStream();
		executor.execute(new Runnable() {

			@Override
			public void run() {
				connectionListener.onOpen(GruntNIOTCPConnection.this);
			}
		});
	}

	/* (non-Javadoc)
	 * @see com.prirevik.grunt.translate.GruntConnection#send(com.prirevik.grunt.translate.GruntMessage)
	 */
	@Override
	public void send(GruntMessage message) throws GruntException {
		if (!socket.isOpen()) {
			throw new GruntException("The socket is closed.");
		} else if (closing) {
			throw new GruntException("The socket is closing. close() has already been called. No more messages can be sent");
		}
		message.setVersion(version);
		// Outgoing messages are numbered 1, 2, 3 and so on in the order send is called.
		message.setMessageNumber(nextMessageNumber++);
		writeTaskQueue.add(message);
	}

	/* (non-Javadoc)
	 * @see com.prirevik.grunt.translate.GruntConnection#setListener(java.lang.Class, com.prirevik.grunt.translate.GruntListener)
	 */
	@Override
	public <M extends GruntMessage> void setListener(Class<M> msgClass, GruntListener<M> listener) {
		connectionRouter.setListener(msgClass, listener);
	}

	protected ConcurrentLinkedQueue<ByteBuffer> getQueue() {
		return pendingData;
	}

	// Splits incoming bytes into length-prefixed packets and queues each complete packet for reading
	protected void processData(byte[] array, int len) throws GruntException {
		// Example: the bytes 05 00 00 00 followed by 5 payload bytes fill the header, allocate a
		// 5-byte body, fill it, and queue it. A split read simply resumes at partialPacketPos on
		// the next call.
		int pos = 0;
		int end = len;
		while (pos < end) {
			int amtToCopy = Math.min(partialPacket.length - partialPacketPos, end - pos);
			System.arraycopy(array, pos, partialPacket, partialPacketPos, amtToCopy);
			partialPacketPos = partialPacketPos + amtToCopy;
			pos = pos + amtToCopy;
			if (partialPacketPos >= partialPacket.length) {
				if (partialPacket == headerPacket) {
					// Little-endian decode: header bytes 10 27 00 00 give 0x10 + (0x27 << 8) =
					// 10000.
					int size = (0xFF & headerPacket[0]) + ((0xFF & headerPacket[1]) << 8) + ((0xFF & headerPacket[2]) << 16)
						+ ((0xFF & headerPacket[3]) << 24);
					// Catch bad packets that try to allocate lots of memory
					if (size > MAX_PACKET_SIZE) {
						throw new GruntException("Max packet size reached. Requested packet length was '" + size + "'");
					}

					// With a size of 0 the header buffer stays current with its position reset, so
					// a zero-length packet queues nothing and the next 4 bytes are read as a
					// header.
					if (size > 0) {
						partialPacket = new byte[size];
					}
					partialPacketPos = 0;
				} else {
					if(partialPacket.length > 0){
						readTaskQueue.add(partialPacket);
					}
					// Reset, expect a new header.
					partialPacket = headerPacket;
					partialPacketPos = 0;
				}
			}
		}
	}

	/**
	 * The server's read skips reading from the socket while decoded packets are still queued, and
	 * it leaves the key selected so it tries again later.
	 */
	public boolean readyForData() {
		return readTaskQueue.isEmpty();
	}

	/* (non-Javadoc)
	 * @see com.prirevik.grunt.translate.GruntConnection#unsetListener(java.lang.Class)
	 */
	@Override
	public <M extends GruntMessage> void unsetListener(Class<M> msgClass) {
		connectionRouter.unsetListener(msgClass);
	}

}
