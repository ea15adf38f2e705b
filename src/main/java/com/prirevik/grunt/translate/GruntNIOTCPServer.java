package com.prirevik.grunt.translate;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.AbstractSelector;
import java.nio.channels.spi.SelectorProvider;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class GruntNIOTCPServer implements GruntServer {

	private static final Log LOG = LogFactory.getFactory().getInstance(GruntNIOTCPServer.class);

	/**
	 * Interest changes are queued here because SelectionKey.interestOps is applied only on the
	 * network thread.
	 */
	private static class ChangeRequest {

		public final SocketChannel socket;
		public final int ops;

		public ChangeRequest(SocketChannel socket, int ops) {
			super();
			this.socket = socket;
			this.ops = ops;
		}
	}

	private final AtomicBoolean running = new AtomicBoolean(false);

	private final BasicMessageRouter router = new BasicMessageRouter();

	private final AbstractSelector selector;
	private final Thread thread;
	private final ServerSocketChannel serverChannel;
	private final ConcurrentLinkedQueue<ChangeRequest> changeRequests = new ConcurrentLinkedQueue<ChangeRequest>();
	private final ConcurrentMap<SocketChannel, GruntNIOTCPConnection> connections = new ConcurrentHashMap<SocketChannel, GruntNIOTCPConnection>();

	/**
	 * Only 20 bytes per read; larger packets are assembled across many reads by processData.
	 */
	private final ByteBuffer readBuffer = ByteBuffer.allocate(20);

	private final Executor executor;

	private final int sendTimeout;

	private final boolean keepAlive;

	private final GruntMessageFactory factory;

	private final GruntConnectionListener connectionListener;

	private final Class<? extends ConnectionWrapper> wrapperClass;

	private final Executor serializingExecutor;

	public GruntNIOTCPServer(int port, GruntMessageFactory factory, Executor executor, GruntConnectionListener connectionListener,
		Class<? extends ConnectionWrapper> wrapperClass, int sendTimeout, boolean keepAlive, int serializingThreadCount) throws GruntException {
		try {
			selector = SelectorProvider.provider().openSelector();
			serverChannel = ServerSocketChannel.open();
			serverChannel.configureBlocking(false);
			InetSocketAddress isa = new InetSocketAddress(port);
			serverChannel.socket().bind(isa);
			serverChannel.register(selector, SelectionKey.OP_ACCEPT);
		} catch (ClosedChannelException e) {
			throw new GruntException("Problem creating server", e);
		} catch (IOException e) {
			throw new GruntException("Problem creating server", e);
		}

		thread = new Thread(new NetworkTask(), "Grunt NIO Network Thread");

		this.executor = executor;
		this.sendTimeout = sendTimeout;
		this.keepAlive = keepAlive;
		this.factory = factory;
		this.connectionListener = connectionListener;
		this.wrapperClass = wrapperClass;
		this.serializingExecutor = Executors.newFixedThreadPool(serializingThreadCount, new NamedThreadPool("Grunt NIO Serialization Thread"));
	}

	private void accept(SelectionKey key) {
		try {
			ServerSocketChannel serverSocketChannel = (ServerSocketChannel) key.channel();
			// Accept the connection and make it non-blocking
			SocketChannel socketChannel = serverSocketChannel.accept();
			socketChannel.configureBlocking(false);

			// Setup any necessary socket options
			Socket socket = socketChannel.socket();
			// SO_TIMEOUT applies to blocking socket reads; this channel is non-blocking.
			socket.setSoTimeout(sendTimeout);
			socket.setKeepAlive(keepAlive);

			// Create a new connection tracker
			GruntNIOTCPConnection connection = new GruntNIOTCPConnection(this, socketChannel, factory, router, executor, connectionListener,
				wrapperClass);
			connection.open();

			// Registered before being added to the map; a read event arriving first finds no
			// connection and is ignored.
			socketChannel.register(selector, SelectionKey.OP_READ);

			connections.put(socketChannel, connection);
		} catch (Exception e) {
			LOG.error("Problem Accepting new connections", e);
		}
	}

	private boolean read(SelectionKey key) {
		// False leaves the key in the selected set so the read is retried on a later pass once the
		// read queue drains.
		boolean result = true;
		SocketChannel socketChannel = (SocketChannel) key.channel();
		GruntNIOTCPConnection connection = connections.get(socketChannel);
		try {
			if (connection != null) {
				if (connection.readyForData()) {
					// Clear out our read buffer so it's ready for new data
					((Buffer) readBuffer).clear();

					// Attempt to read off the channel
					int numRead;
					try {
						numRead = socketChannel.read(readBuffer);
					} catch (IOException e) {
						// The remote forcibly closed the connection, cancel
						// the selection key and close the channel.
						// Officially close the connection.
						LOG.trace("Closing connection", e);
						connection.doClose();
						key.cancel();
						return result;
					}

					if (numRead == -1) {
						// Remote entity shut the socket down cleanly. Do the
						// same from our end and cancel the channel.
						connection.doClose();
						key.cancel();
					} else {
						// Hand the data off to the connection
						try {
							// Bytes are taken from index 0 up to numRead because clear() reset the
							// buffer position before the read.
							connection.processData(readBuffer.array(), numRead);
						} catch (GruntException e) {
							// Close the connection
							LOG.warn("Closing connection", e);
							connection.doClose();
							key.cancel();
						}
					}
				} else {
					result = false;
				}
			}
		} catch (Exception e) {
			LOG.error("Problem reading data from connection, closing connection", e);
			connection.doClose();
		}
		return result;
	}

	private void write(SelectionKey key) {
		try {
			SocketChannel socketChannel = (SocketChannel) key.channel();
			GruntNIOTCPConnection connection = connections.get(socketChannel);
			if (connection != null) {
				ConcurrentLinkedQueue<ByteBuffer> queue = connection.getQueue();

				// Peek rather than poll: a partly written buffer stays at the head until it
				// empties.
				ByteBuffer buf = queue.peek();
				if (buf == GruntNIOTCPConnection.CLOSE_CMD_BYTE_BUFFER) {
					connection.doClose();
				} else if (buf != null) {
					try {
						socketChannel.write(buf);
					} catch (IOException e) {
						// The remote forcibly closed the connection, cancel
						// the selection key and close the channel.
						// Officially close the connection.
						LOG.trace("Closing connection", e);
						connection.doClose();
						key.cancel();
					}

					// Only drop the buffer once it has been fully written
					if (buf.remaining() == 0) {
						// Removal is by content equality, so a buffer equal to a later one could
						// be removed in its place.
						queue.remove(buf);
					}
				}

				// Switching back to OP_READ here means a write request racing in before this check
				// relies on the change queue to set OP_WRITE again.
				if (queue.isEmpty()) {
					// We wrote away all data, so we're no longer interested
					// in writing on this socket. Switch back to waiting for
					// data.
					key.interestOps(SelectionKey.OP_READ);
				}
			}
		} catch (Exception e) {
			LOG.error("Problem writing data to connection", e);
			key.cancel();
		}
	}

	protected void requestWrite(SocketChannel socket) {
		changeRequests.add(new ChangeRequest(socket, SelectionKey.OP_WRITE));
		// Wakes a blocked select so the interest change is applied without waiting up to a second.
		selector.wakeup();
	}

	/* (non-Javadoc)
	 * @see com.prirevik.grunt.translate.GruntServer#setListener(java.lang.Class, com.prirevik.grunt.translate.GruntListener)
	 */
	@Override
	public <M extends GruntMessage> void setListener(Class<M> msgClass, GruntListener<M> listener) {
		router.setListener(msgClass, listener);
	}

	/* (non-Javadoc)
	 * @see com.prirevik.grunt.translate.GruntServer#stop()
	 */
	@Override
	public void stop() throws GruntException {
		running.set(false);
		// The loop also ends within about one second after running is cleared, since select times
		// out.
		thread.interrupt();
	}

	/* (non-Javadoc)
	 * @see com.prirevik.grunt.translate.GruntServer#start()
	 */
	@Override
	public void start() throws GruntException {
		running.set(true);
		thread.start();
	}

	protected Executor getSerializingExecutor() {
		return serializingExecutor;
	}

	protected void removeConnectionFor(SocketChannel socket) {
		connections.remove(socket);
	}

	private void closeResources() {
		for (GruntNIOTCPConnection connection : connections.values()) {
			try {
				connection.doClose();
			} catch (Exception e) {
				LOG.warn("Problem closing connection", e);
			}
		}
		try {
			serverChannel.close();
		} catch (IOException e) {
			LOG.warn("Problem closing server channel", e);
		}
		try {
			selector.close();
		} catch (IOException e) {
			LOG.warn("Problem closing selector", e);
		}
		if (serializingExecutor instanceof ExecutorService) {
			((ExecutorService) serializingExecutor).shutdown();
		}
	}

	private class NetworkTask implements Runnable {

		public NetworkTask() {
			super();
		}

		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		@Override
		public void run() {
			while (running.get()) {
				try {
					// Process any pending changes
					while (true) {
						ChangeRequest change = changeRequests.poll();
						if (change != null) {
							SelectionKey key = change.socket.keyFor(selector);
							// A cancelled or missing key means the socket is gone, so the
							// connection is closed instead.
							if (key != null && key.isValid()) {
								key.interestOps(change.ops);
							} else {
								GruntNIOTCPConnection connection = connections.get(change.socket);
								if (connection != null) {
									connection.doClose();
								}
							}
						} else {
							break;
						}
					}

					// Select, but don't wait longer than a second so we can be
					// stopped.
					selector.select(1000);

					// Iterate over the set of keys for which events are available
					Iterator<SelectionKey> selectedKeys = selector.selectedKeys().iterator();
					while (selectedKeys.hasNext()) {
						SelectionKey key = selectedKeys.next();
						// Make sure the key is valid
						if (key.isValid() == false) {
							selectedKeys.remove();
							continue;
						}

						// Check what event is now available and handle it
						if (key.isAcceptable()) {
							accept(key);
							selectedKeys.remove();
						} else if (key.isReadable()) {
							// An unread readable key stays selected, and a later pass revisits it
							// when the read queue is free.
							if (read(key)) {
								selectedKeys.remove();
							}
						} else if (key.isWritable()) {
							write(key);
							selectedKeys.remove();
						}
					}
				} catch (Exception e) {
					LOG.error("Problem accepting a connection to the server", e);
				}
			}
			closeResources();
		}
	}

}
