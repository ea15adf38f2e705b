/*
 * Client-side datagram link to one host and port. Each send serializes a message into a single
 * datagram addressed to that peer, and a receive thread parses each incoming datagram into one
 * message. Message numbering and one-shot response routers work as in the TCP connection, but
 * there is no length prefix and no ConnectionWrapper. open() must be called before send, and
 * close() stops the loop by closing the socket under the blocked receive.
 */
package com.prirevik.grunt.translate;

import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class GruntUDPConnection implements GruntConnection {
	private static final int MAX_SIZE = 4096;
	private static final Log LOG = LogFactory.getFactory().getInstance(GruntUDPConnection.class);
	/**
	 * Shared receive buffer of MAX_SIZE bytes, reused for every datagram by the single receive
	 * thread.
	 */
	private final DatagramPacket recivePacket = new DatagramPacket(new byte[MAX_SIZE], 0, MAX_SIZE);
	/**
	 * Destination is fixed in the constructor; its data is replaced on each send, so sends are
	 * serialized by synchronized send.
	 */
	private final DatagramPacket sendPacket = new DatagramPacket(new byte[MAX_SIZE], 0, MAX_SIZE);
	private final AtomicBoolean running = new AtomicBoolean(false);
	private final BasicMessageRouter connectionRouter = new BasicMessageRouter();
	/**
	 * Synchronized because send adds entries on callers' threads while the receive thread removes
	 * them.
	 */
	private final Map<Integer, BasicMessageRouter> responseRouters = Collections.synchronizedMap(new HashMap<Integer, BasicMessageRouter>());
	private final Executor executor;
	private final DatagramSocket socket;
	private final GruntMessageFactory factory;
	private final Thread thread;
	private final GruntConnectionListener connectionListener;
	private int nextMessageNumber = 1;

	/**
	 * Create a UDP connection to server host
	 * @param address address of server host
	 * @param port port of server host
	 * @param executor Intsance of an executor used to run mesage listeners.
	 * @param connectionListener Instance of a connection listener to receive the open/close events
	 */
	public GruntUDPConnection(final String address, final int port, final GruntMessageFactory factory, final Executor executor, final GruntConnectionListener connectionListener) throws GruntException {
		this.executor = executor;
		try {
			InetAddress inetAddress = InetAddress.getByName(address);
			socket = new DatagramSocket();
			sendPacket.setAddress(inetAddress);
			sendPacket.setPort(port);
		} catch (IOException e) {
			throw new GruntException("Problem creating TCP Server", e);
		}
		this.factory = factory;
		thread = new RecieveThread();
		this.connectionListener = connectionListener;
	}

	public void close() {
		running.set(false);
		thread.interrupt();
		// Closing the socket makes the blocked receive throw; the loop logs it and then exits
		// because running is false.
		socket.close();
	}

	public void open() throws GruntException {
		running.set(true);
		executor.execute(new Runnable() { 
			public void run() {
				connectionListener.onOpen(GruntUDPConnection.this);
			}	
		});
		thread.start();
	}

	public <M extends GruntMessage> void setListener(final Class<M> msgClass, final GruntListener<M> listener) {
		connectionRouter.setListener(msgClass, listener);
	}

	public synchronized void send(final GruntMessage message) throws GruntException {
		// Fails both before open() and after close().
		if (!running.get()) throw new GruntException("The connection is not open.");
		message.setMessageNumber(nextMessageNumber++);
		final BasicMessageRouter responseRouter = message.getCallbackRouter();
		if (responseRouter != null) {
			responseRouters.put(message.getMessageNumber(), responseRouter);
		}
		final GruntOutputStream outS = new GruntOutputStream();
		try {
			message.writeAll(outS);
		} catch (IOException e) {
			throw new GruntException("Problem writing message " + message + " to stream", e); 
		}
		byte[] data = outS.getBytes();
		sendPacket.setData(data);
		sendPacket.setLength(data.length);
		try {
			socket.send(sendPacket);
		} catch (IOException e) {
			throw new GruntException("Problem sending datagram packet to server", e);
		}
	}

	public SocketAddress getRemoteSocketAddress() {
		return socket.getRemoteSocketAddress();
	}
	
	private class RecieveThread extends Thread {
		public void run() {
			while (running.get()) {
				try {
					socket.receive(recivePacket);
					// The bytes are copied out because the next receive overwrites the shared
					// packet buffer while this message may still be routed on another thread.
					final GruntInputStream in = new GruntInputStream(Arrays.copyOf(recivePacket.getData(), recivePacket.getLength()));
					final GruntMessage message = factory.readMessage(in);
					// Message numbers start at 1, so a response number of 0 finds no entry and the
					// message goes to the connection router.
					final MessageRouter responseRouter = message == null ? null : responseRouters.remove(message.getResponseMessageNumber());
					// A response router runs on the receive thread itself; routing moves to the
					// executor only when that router is absent or reports no listener.
					if (responseRouter != null && responseRouter.route(GruntUDPConnection.this, message)) continue;
					executor.execute(new Runnable() {
						public void run() {
							try {
								connectionRouter.route(GruntUDPConnection.this, message);
							} catch (final Exception e) {
								LOG.error("Exception when routing a message of type " + message.getFullName(), e);
							}
						}
					});
				} catch (IOException e) {
					LOG.error("Problem in recieve thread.", e);
				} 
			}
		}
	}

	public <M extends GruntMessage> void unsetListener(Class<M> msgClass) {
		connectionRouter.unsetListener(msgClass);
	}
}
