/*
 * Serves datagram clients on one port through a single socket and receive thread. Each sender
 * address is tracked by a GruntUDPServerConnection, created and opened on its first datagram,
 * which numbers its own outgoing messages and holds its own listeners and one-shot response
 * routers. Incoming datagrams are parsed and offered to that connection's routing on the receive
 * thread, and unhandled ones go to the server-wide router on the executor. Outgoing datagrams from
 * every connection go through the server's synchronized send and its one shared packet.
 */
package com.prirevik.grunt.translate;

import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class GruntUDPServer implements GruntServer {
	private static final int MAX_SIZE = 4096;
	private static final Log LOG = LogFactory.getFactory().getInstance(GruntUDPServer.class);
	/**
	 * Touched only by the receive thread. Values are weak references, so once nothing else holds a
	 * connection it may be collected; the next datagram from that address then creates a new
	 * connection, restarts numbering at 1 and fires onOpen again.
	 */
	private final Map<SocketAddress, WeakReference<GruntUDPServerConnection>> connections = new HashMap<SocketAddress, WeakReference<GruntUDPServerConnection>>();
	private final DatagramPacket recivePacket = new DatagramPacket(new byte[MAX_SIZE], 0, MAX_SIZE);
	private final DatagramPacket sendPacket = new DatagramPacket(new byte[MAX_SIZE], 0, MAX_SIZE);
	private final AtomicBoolean running = new AtomicBoolean(false);
	private final BasicMessageRouter serverRouter = new BasicMessageRouter();
	private final Executor executor;
	private final DatagramSocket socket;
	private final GruntMessageFactory factory;
	private final Thread thread;
	private final GruntConnectionListener connectionListener;
	
	/**
	 * Create a server on port
	 * @param port port of server host
	 * @param executor Intsance of an executor used to run mesage listeners.
	 * @param connectionListener Instance of a connection listener to receive the open/close events
	 */
	public GruntUDPServer(final int port, final GruntMessageFactory factory, final Executor executor, GruntConnectionListener connectionListener) throws GruntException {
		this.executor = executor;
		try {
			socket = new DatagramSocket(port);
		} catch (IOException e) {
			throw new GruntException("Problem creating UDP Server", e);
		}
		this.factory = factory;
		thread = new RecieveThread();
		this.connectionListener = connectionListener;
	}

	public void stop() throws GruntException {
		running.set(false);
		thread.interrupt();
		// Closing the socket makes the blocked receive throw; the loop logs that and exits since
		// running is false.
		socket.close();
	}

	public void start() throws GruntException {
		running.set(true);
		thread.start();
	}

	public <M extends GruntMessage> void setListener(final Class<M> msgClass,
			final GruntListener<M> listener) {
		serverRouter.setListener(msgClass, listener);
	}
	
	/**
	 * Shared by all client connections; synchronized because they all reuse one send packet,
	 * setting its data and destination for each datagram.
	 */
	protected synchronized void send(final GruntMessage message, final SocketAddress address) throws GruntException {
		final GruntOutputStream outS = new GruntOutputStream();
		try {
			message.writeAll(outS);
		} catch (IOException e) {
			throw new GruntException("Problem writing message " + message + " to stream", e); 
		}
		byte[] data = outS.getBytes();
		sendPacket.setData(data);
		sendPacket.setLength(data.length);
		sendPacket.setSocketAddress(address);
		try {
			socket.send(sendPacket);
		} catch (IOException e) {
			throw new GruntException("Problem sending datagram packet to " + address, e);
		}
	}
	
	private class RecieveThread extends Thread {
		
		
		public void run() {
			while (running.get()) {
				try {
					socket.receive(recivePacket);
					final SocketAddress address = recivePacket.getSocketAddress();
					WeakReference<GruntUDPServerConnection> weakConnection = connections.get(address);
					GruntUDPServerConnection connection = null;
					if (weakConnection != null) connection = weakConnection.get();
					// Reached for addresses never seen before and also when the weak reference has
					// been cleared.
					if (connection == null) {
						connection = new GruntUDPServerConnection(address);
						connection.open();
						connections.put(address, new WeakReference<GruntUDPServerConnection>(connection));
					}
					
					// Copied using the packet's offset and length so later receives into the
					// shared buffer do not change this message's bytes.
					final byte[] data = Arrays.copyOfRange(recivePacket.getData(), recivePacket.getOffset(), recivePacket.getOffset() + recivePacket.getLength());
					final GruntInputStream in = new GruntInputStream(data);
					final GruntMessage message = factory.readMessage(in);
					// Connection-level routing runs on the receive thread; only messages it leaves
					// unhandled are queued for the server router.
					if (!connection.route(message)) {
						final GruntUDPServerConnection finalConnection = connection;
						executor.execute(new Runnable() {
							public void run() {
								serverRouter.route(finalConnection, message);
							}
						});
					}
				} catch (final GruntException e) {
					LOG.error("Problem accepting a connection to the server", e);
				} catch (final IOException e) {
					LOG.error("Problem accepting a connection to the server", e);
				}
			}
		}
	}
	
	private class GruntUDPServerConnection implements GruntConnection {
		private final Map<Integer, BasicMessageRouter> responseRouters = new HashMap<Integer, BasicMessageRouter>();
		/**
		 * close() only clears this flag: sends are then refused, but the entry stays in the map
		 * and incoming datagrams are still routed to this connection.
		 */
		private final AtomicBoolean open = new AtomicBoolean(false);
		private final SocketAddress address;
		private final BasicMessageRouter connectionRouter;
		private int nextMessageNumber = 1;
		
		public GruntUDPServerConnection(final SocketAddress address) {
			this.address = address;
			connectionRouter = new BasicMessageRouter();
		}
		
		public void close() {
			open.set(false);
		}

		public void open() throws GruntException {
			open.set(true);
			executor.execute(new Runnable() {
				public void run() {
					connectionListener.onOpen(GruntUDPServerConnection.this);
				}	
			});
			
		}

		public synchronized void send(GruntMessage message) throws GruntException {
			if (!open.get()) throw new GruntException("The connection is not open.");
			message.setMessageNumber(nextMessageNumber++);
			final BasicMessageRouter responseRouter = message.getCallbackRouter();
			if (responseRouter != null) {
				responseRouters.put(message.getMessageNumber(), responseRouter);
			}
			// Number and response router are set under this connection's lock before the server
			// serializes and sends the datagram under its own lock.
			GruntUDPServer.this.send(message, address);
		}

		public <M extends GruntMessage> void setListener(Class<M> msgClass,
				GruntListener<M> listener) {
			connectionRouter.setListener(msgClass, listener);
		}

		public boolean route(GruntMessage message) {
			final MessageRouter responseRouter;
			// The plain HashMap is also written by synchronized send, so the removal takes the
			// same lock; the routing itself runs outside it.
			synchronized (this) {
				responseRouter = message == null ? null : responseRouters.remove(message.getResponseMessageNumber());
			}
			if (responseRouter != null && responseRouter.route(this, message)) return true;
			return connectionRouter.route(this, message);
		}

		public SocketAddress getRemoteSocketAddress() {
			return address;
		}

		public <M extends GruntMessage> void unsetListener(Class<M> msgClass) {
			connectionRouter.unsetListener(msgClass);
		}	
	}
}
