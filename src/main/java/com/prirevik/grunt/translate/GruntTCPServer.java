/*
 * Listens on a TCP port and turns each accepted socket into a GruntTCPConnection that shares the
 * server's router, executor, connection listener and wrapper class. start() launches an accept
 * loop on its own thread. Each accepted socket gets the send timeout and keep-alive and is then
 * opened, so it runs its own receive thread. The server keeps no reference to the connections it
 * creates.
 */
package com.prirevik.grunt.translate;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class GruntTCPServer implements GruntServer {
	private static final Log LOG = LogFactory.getFactory().getInstance(GruntTCPServer.class);
	private final AtomicBoolean running = new AtomicBoolean(false);
	/**
	 * Server-wide listeners set through setListener; every accepted connection consults this
	 * router as well as its own listeners.
	 */
	private final BasicMessageRouter router = new BasicMessageRouter();
	private final Executor executor;
	private final ServerSocket serverSocket;
	private final int sendTimeout;
	private final boolean keepAlive;
	private final GruntMessageFactory factory;
	private final Thread thread;
	private final GruntConnectionListener connectionListener;
	private final Class<? extends ConnectionWrapper> wrapperClass;
	
	/**
	 * Create a server on port
	 * @param port port of server host
	 * @param executor Intsance of an executor used to run messge listeners.
	 * @param connectionListener Instance of a connection listener to receive the open/close events
	 */
	public GruntTCPServer(final int port, final GruntMessageFactory factory, final Executor executor, GruntConnectionListener connectionListener, Class<? extends ConnectionWrapper> wrapper, final int sendTimeout, final boolean keepAlive) throws GruntException {
		this.executor = executor;
		try {
			serverSocket = new ServerSocket(port);
		} catch (IOException e) {
			throw new GruntException("Problem creating TCP Server", e);
		}
		
		this.sendTimeout = sendTimeout;
		this.keepAlive = keepAlive;
		this.factory = factory;
		thread = new RecieveThread();
		this.connectionListener = connectionListener;
		wrapperClass = wrapper;
	}

	public void stop() throws GruntException {
		running.set(false);
		// Closing the server socket makes a blocked accept throw; the loop logs that and then
		// exits because running is false.
		thread.interrupt();
		try {
			serverSocket.close();
		} catch (IOException e) {
			throw new GruntException("Problem closing the TCP Server", e);
		}
	}

	public void start() throws GruntException {
		running.set(true);
		thread.start();
	}

	public <M extends GruntMessage> void setListener(final Class<M> msgClass, final GruntListener<M> listener) {
		router.setListener(msgClass, listener);
	}

	private class RecieveThread extends Thread {

		public void run() {
			while (running.get()) {
				Socket socket = null;
				try {
					socket = serverSocket.accept();
					// Timeout and keep-alive are applied here because the accepting constructor of
					// GruntTCPConnection does not set them.
					socket.setSoTimeout(sendTimeout);
					socket.setKeepAlive(keepAlive);
					GruntTCPConnection connection = new GruntTCPConnection(socket, factory, router, executor, connectionListener, wrapperClass);
					connection.open();
				} catch (GruntException e) {
					LOG.error("Problem accepting a connection to the server", e);
					// socket is null when accept itself failed; otherwise the half-set-up socket
					// is closed so a failed connection does not stay open.
					closeQuietly(socket);
				} catch (IOException e) {
					LOG.error("Problem accepting a connection to the server", e);
					closeQuietly(socket);
				}
			}
		}

		private void closeQuietly(final Socket socket) {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					LOG.debug("Problem closing an accepted socket", e);
				}
			}
		}
	}
}
