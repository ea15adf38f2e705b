/*
 * Carries GruntMessages over one TCP socket, either dialled out by the first constructor or handed
 * in already accepted by the second. open() obtains the socket streams, fires onOpen through the
 * executor and starts a receive thread, and send() only works after it. Each outgoing message gets
 * the next message number, is serialized, passed through the ConnectionWrapper and written as a
 * length-prefixed frame. The receive thread reads frames back, unwraps and parses them, and hands
 * each message to the executor. There it goes first to a response router registered by send for
 * the matching number, and otherwise to the connection's router.
 */
package com.prirevik.grunt.translate;

import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class GruntTCPConnection implements GruntConnection {
	private static final Log LOG = LogFactory.getFactory().getInstance(GruntTCPConnection.class);
	private static final int INITIAL_READ_BUFFER = 8192;
	/**
	 * Set only as the last step of the receive thread's finally block; send checks it so messages
	 * are refused once reception has ended and the socket is closed.
	 */
	private final AtomicBoolean threadDone = new AtomicBoolean(false);
	private final AtomicBoolean running = new AtomicBoolean(false);
	/**
	 * Response routers keyed by the number of the message that registered them; send adds entries
	 * and the receive thread removes them, so each is used for at most one reply.
	 */
	private final Map<Integer, BasicMessageRouter> responseRouters = new ConcurrentHashMap<Integer, BasicMessageRouter>();
	private final Executor executor;
	private final Socket socket;
	private final GruntMessageFactory factory;
	private final BasicMessageRouter connectionRouter;
	private final MessageRouter router;
	private final Thread thread;
	private final GruntConnectionListener connectionListener;
	private final ConnectionWrapper wrapper;
	
	private GruntOutputStream outS;
	private OutputStream socketOut;
	private BufferedInputStream inS;
	/**
	 * Read and incremented only inside synchronized send, starting at 1, so no sent message is
	 * numbered 0; the receive thread treats response number 0 as "not a reply".
	 */
	private int nextMessageNumber = 1;

	/**
	 * Create a TCP connection to server host
	 * @param address address of server host
	 * @param port port of server host
	 * @param factory instance of a message factory for the messages being sent in this connection
	 * @param executor Intsance of an executor used to run response listeners.
	 * @param connectionListener Instance of a connection listener to receive the open/close events
	 */
	public GruntTCPConnection(final String address, final int port, final GruntMessageFactory factory, final Executor executor, final GruntConnectionListener connectionListener, final int connectionTimeout, final Class<? extends ConnectionWrapper> wrapperClass, final int sendTimeout, final boolean keepAlive) throws GruntException {
		this.executor = executor;
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(address, port), connectionTimeout);
		} catch (final UnknownHostException e) {
			// Each failure path closes the socket before throwing, so a half-built connection does
			// not leave a connected socket open.
			closeSocket();
			throw new GruntException("Can not resolve address " + address, e);
		} catch (final IOException e) {
			closeSocket();
			throw new GruntException("Problem creating socket ", e);
		}
		
		try {
			// SO_TIMEOUT applies to blocking reads on this socket, so it bounds each length read
			// in the receive thread; 0 means wait without limit.
			socket.setSoTimeout(sendTimeout);
		} catch (SocketException e) {
			closeSocket();
			throw new GruntException("Problem seting the send timeout on the socket ", e);
		}
		
		try {
			socket.setKeepAlive(keepAlive);
		} catch (SocketException e) {
			closeSocket();
			throw new GruntException("Problem seting the keep alive on the socket ", e);
		}
		
		this.factory = factory;
		connectionRouter = new BasicMessageRouter();
		// A dialled-out connection routes only through its own listeners, with no server router
		// behind it.
		router = connectionRouter;
		thread = new RecieveThread();
		this.connectionListener = connectionListener;
		
		try {
			wrapper = wrapperClass.newInstance();
		} catch (final InstantiationException e) {
			closeSocket();
			throw new GruntException("Problem creating an instance of '" + wrapperClass + "'.", e);
		} catch (final IllegalAccessException e) {
			closeSocket();
			throw new GruntException("Problem creating an instance of '" + wrapperClass + "'.", e);
		}
	}
	
	/**
	 * Create a GruntConnection using the socket and parrent router specified
	 * @param inSocket Instance of the socket for the TCP connection. This possibly accepted by a ServerSocket.
	 * @param factory Instance of a message factory for the messages being sent in this connection
	 * @param serverRouter Instance of the message router of this server to run non connection specific listeners
	 * @param executor Intsance of an executor used to run response listeners.
	 * @param connectionListener Instance of a connection listener to receive the open/close events
	 * @throws GruntException
	 */
	public GruntTCPConnection(final Socket inSocket, final GruntMessageFactory factory, final MessageRouter serverRouter, final Executor executor, final GruntConnectionListener connectionListener, final Class<? extends ConnectionWrapper> wrapperClass) throws GruntException {
		this.executor = executor;
		socket = inSocket;
		this.factory = factory;
		connectionRouter = new BasicMessageRouter();
		// An accepted connection consults both its own listeners and the server-wide router passed
		// in by the server.
		router = new StackedMessageRouter(connectionRouter, serverRouter);
		thread = new RecieveThread();
		this.connectionListener = connectionListener;
		
		try {
			// This constructor leaves the socket open when it throws; GruntTCPServer closes the
			// accepted socket itself on a GruntException.
			wrapper = wrapperClass.newInstance();
		} catch (final InstantiationException e) {
			throw new GruntException("Problem creating an instance of '" + wrapperClass + "'.", e);
		} catch (final IllegalAccessException e) {
			throw new GruntException("Problem creating an instance of '" + wrapperClass + "'.", e);
		}
	}

	public void close() {
		// Cleared first so the receive thread, whose read fails once the socket is shut down or
		// closed, treats a "socket closed" exception as a normal stop instead of logging it.
		running.set(false);
		try {
			// After shutdownInput a blocked read in the receive thread sees end of stream, and the
			// thread leaves its loop.
			socket.shutdownInput();
		} catch (final IOException e) {
			LOG.error("Problem shutting down socket input.", e);
		}
		wrapper.closeOut();
		wrapper.closeIn();
		try {
			inS.close();
		} catch (final IOException e) {
			LOG.error("Problem closing in stream.", e);
		}
		try {
			outS.close();
		} catch (final IOException e) {
			LOG.error("Problem closing out stream.", e);
		}
		closeSocket();
	}

	public void open() throws GruntException {
		try {
			inS = new BufferedInputStream(socket.getInputStream(), 1);
		} catch (final IOException e) {
			throw new GruntException("Problem getting InputStream from TCP Socket", e);
		}
		try {
			socketOut = socket.getOutputStream();
		} catch (final IOException e) {
			throw new GruntException("Problem getting OutputStream from TCP Socket", e);
		}
		outS = new GruntOutputStream();
		// onOpen runs on the executor, so its timing relative to the receive thread and to the
		// first routed messages depends on the executor.
		executor.execute(new Runnable() {
			public void run() {
				connectionListener.onOpen(GruntTCPConnection.this);
			}
		});
		// Must be true before the thread starts, or its loop would exit at once.
		running.set(true);
		thread.start();
	}

	public synchronized void send(final GruntMessage message) throws GruntException {
		// Fails before open() has created the output stream, and after the receive thread has
		// finished.
		if (outS == null) throw new GruntException("The connection is not open.");
		if (threadDone.get()) throw new GruntException("The conncetion is closed.");
		message.setMessageNumber(nextMessageNumber++);
		final BasicMessageRouter responseRouter = message.getCallbackRouter();
		if (responseRouter != null) {
			// The router is stored before any bytes are written so a reply read quickly by the
			// receive thread can already find it.
			responseRouters.put(message.getMessageNumber(), responseRouter);
		}
		try {
			// One output buffer is reused for every message; reset clears the previous message,
			// which works only because send is synchronized.
			outS.reset();
			message.writeAll(outS);
			byte[] data = outS.toByteArray();
			data = wrapper.wrapOut(data);
			final int size = data.length;
			// Frame layout is the packed length of the wrapped bytes, then those bytes; for
			// example, a 300-byte wrapped message goes out as packInt(300) followed by 300 bytes,
			// and readMessageData on the peer reads exactly that many.
			PackingUtils.packInt(socketOut, size);
			socketOut.write(data);
		} catch (final IOException e) {
			// Any write failure tears down the whole connection; the receive thread then ends and
			// queues onClose, and later sends fail.
			close();
			throw new GruntException("Problem sending message. The connection has been closed.", e);
		}
	}

	public <M extends GruntMessage> void setListener(final Class<M> msgClass, final GruntListener<M> listener) {
		connectionRouter.setListener(msgClass, listener);
	}

	public SocketAddress getRemoteSocketAddress() {
		return socket.getRemoteSocketAddress();
	}

	private void closeSocket() {
		try {
			socket.close();
		} catch (final IOException e) {
			LOG.error("Problem closing socket.", e);
		}
	}

	/**
	 * Reads exactly size bytes, growing the buffer as data arrives instead of allocating size
	 * bytes up front. Example: size 20000 starts with 8192 bytes, grows to 16384 when full, then
	 * to min(20000, 32768) = 20000. Size 0 returns an empty array without reading; a negative size
	 * throws, which ends the receive thread.
	 */
	private byte[] readMessageData(final int size) throws IOException {
		if (size < 0) throw new IOException("Invalid message size " + size);
		byte[] data = new byte[Math.min(size, INITIAL_READ_BUFFER)];
		int amtRead = 0;
		while (amtRead < size) {
			if (amtRead == data.length) {
				// The long arithmetic keeps the doubling from overflowing int once the buffer is
				// past 2^30 bytes; the min keeps the final array at exactly size.
				data = Arrays.copyOf(data, (int) Math.min((long) size, 2L * data.length));
			}
			final int bytesRead = inS.read(data, amtRead, data.length - amtRead);
			if (bytesRead < 0) throw new EOFException("End of stream reached before the end of a message.");
			amtRead += bytesRead;
		}
		return data;
	}

	private class RecieveThread extends Thread {
		@Override
		public void run() {
			try {
				while (running.get()) {
					final int size;
					try {
						size = PackingUtils.unpackInt(inS);
					} catch (final SocketTimeoutException e) {
						// The send timeout also bounds this read; an idle peer is waited for again.
						continue;
					} catch (final EOFException e) {
						// End of stream at a frame boundary is treated as the peer closing
						// normally; the finally block still fires onClose.
						LOG.trace("End of Stream reacehd in expected location.");
						running.set(false);
						return;
					}
					// End of stream inside a frame raises EOFException from readMessageData, which
					// is caught below and logged as an error.
					byte[] data = readMessageData(size);
					data = wrapper.wrapIn(data);
					// A null result from the factory drops the frame without routing it.
					final GruntMessage message = factory.readMessage(new GruntInputStream(data));
					if (message != null) {
						final int responseNumber = message.getResponseMessageNumber();
						// Response number 0 marks a message that answers nothing, so it bypasses
						// the response routers.
						if (responseNumber == 0) {
							executor.execute(new Runnable() {
								public void run() {
									try {
										router.route(GruntTCPConnection.this, message);
									} catch (final Exception e) {
										LOG.error("Exception when routing a message of type " + message.getFullName(), e);
									}
								}
							});
						} else {
							// Removed on the receive thread before dispatch, so a second reply
							// carrying the same number falls through to the normal router.
							final MessageRouter responseRouter = responseRouters.remove(responseNumber);
							executor.execute(new Runnable() {
								public void run() {
									boolean handled = false;
									if (responseRouter != null) {
										try {
											handled = responseRouter.route(GruntTCPConnection.this, message);
										} catch (final Exception e) {
											LOG.error("Exception when routing a message of type " + message.getFullName(), e);
										}
									}
									// The general router also runs when no response router was
									// registered, when it reports no listener, or when it threw.
									if (!handled) {
										try {
											router.route(GruntTCPConnection.this, message);
										} catch (final Exception e) {
											LOG.error("Exception when routing a message of type " + message.getFullName(), e);
										}
									}
								}
							});
						}
					}
				}
			} catch (final SocketException e) {
				// A "socket closed" error after running was cleared is the expected result of
				// close() and is not logged.
				if (!running.get() && (e.getMessage().equalsIgnoreCase("socket closed"))) return;
				LOG.error("Problem in recieve thread.", e);
			} catch (final IOException e) {
				LOG.error("Problem in recieve thread.", e);
			} finally {
				// Runs on every exit, including the normal EOF return, so the wrapper and socket
				// are released and onClose is queued once per receive thread.
				wrapper.closeOut();
				wrapper.closeIn();
				closeSocket();
				GruntTCPConnection.this.executor.execute(new Runnable() {
					public void run() {
						GruntTCPConnection.this.connectionListener.onClose(GruntTCPConnection.this);
					}
				});
				// Set after onClose is queued, so send starts refusing only once teardown is
				// complete.
				threadDone.set(true);
			}
		}
	}

	/**
	 * Removes the listener from this connection's own router only; the server-wide router is
	 * unchanged.
	 */
	public <M extends GruntMessage> void unsetListener(Class<M> msgClass) {
		connectionRouter.unsetListener(msgClass);
	}
}
