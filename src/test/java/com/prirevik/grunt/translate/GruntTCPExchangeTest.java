/*
 * Runs a GruntServer and GruntConnection against each other on loopback, checking three things. A
 * chat post makes a round trip and comes back as a linked reply, a connection with a short send
 * timeout survives sitting idle, and a UDP send produces one datagram exactly as long as the
 * message's own serialization. The TCP tests find a free port, then build the server and the
 * client from one configured GruntBuilder, so both share its port and executor. Each test waits on
 * its queues with a 10 s poll, so a lost message fails an assertion instead of hanging.
 */
package com.prirevik.grunt.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.pm.client.messages.MessageFactory;
import com.prirevik.pm.client.messages.PostChatMessage;
import com.prirevik.pm.client.net.ConnectionWrapper;

public class GruntTCPExchangeTest {

	@Test
	public void chatPostCrossesTheWireAndComesBackAsAnswer() throws Exception {
		int port;
		// Binding port 0 makes the system pick a free port, and closing the probe right away
		// releases it for the server.
		try (ServerSocket probe = new ServerSocket(0)) {
			port = probe.getLocalPort();
		}
		// The client is built later from this same builder, so it carries the port, executor and
		// connection wrapper set here.
		GruntBuilder builder = new GruntBuilder(MessageFactory.getInstance()).setExecutor(Runnable::run).setPort(port)
				.setConnectionWrapper(ConnectionWrapper.class);
		GruntServer server = builder.buildServer();
		// The capacity is 2 because the client sends the post twice; add throws
		// IllegalStateException if a third message arrives.
		BlockingQueue<PostChatMessage> atServer = new ArrayBlockingQueue<PostChatMessage>(2);
		server.setListener(PostChatMessage.class, (connection, message) -> {
			atServer.add(message);
			PostChatMessage echo = new PostChatMessage();
			echo.author = "server";
			echo.message = message.author + ": " + message.message;
			// The reply is linked to the received post, which the final assertion checks by
			// matching getResponseMessageNumber against the post's getMessageNumber.
			echo.setAsReplyTo(message);
			try {
				connection.send(echo);
			} catch (GruntException e) {
				// The lambda cannot throw the checked GruntException from send, so it is rethrown
				// unchecked.
				throw new IllegalStateException(e);
			}
		});
		// The server must be listening before the client opens.
		server.start();

		GruntConnection client = builder.setAddress("127.0.0.1").setConnectTimeout(5000).buildConnection();
		BlockingQueue<PostChatMessage> atClient = new ArrayBlockingQueue<PostChatMessage>(2);
		client.setListener(PostChatMessage.class, (connection, message) -> atClient.add(message));
		client.open();
		PostChatMessage post = new PostChatMessage();
		post.author = "alice";
		post.message = "hello \u00e9t\u00e9";
		// The same post is sent twice, so the server must decode a second frame that follows the
		// first on the stream.
		client.send(post);
		client.send(post);

		// poll returns null after 10 s, which turns a lost message into a failed assertion.
		PostChatMessage received = atServer.poll(10, TimeUnit.SECONDS);
		assertNotNull("server got nothing", received);
		assertEquals("alice", received.author);
		assertEquals("hello \u00e9t\u00e9", received.message);

		assertNotNull("second frame of the encrypted stream", atServer.poll(10, TimeUnit.SECONDS));

		// The client's queue holds the server's echoes, whose text is the author, a colon and the
		// original message.
		PostChatMessage answer = atClient.poll(10, TimeUnit.SECONDS);
		assertNotNull("client got nothing", answer);
		assertEquals("alice: hello \u00e9t\u00e9", answer.message);
		assertEquals(received.getMessageNumber(), answer.getResponseMessageNumber());
		client.close();
		server.stop();
	}

	@Test
	public void anIdleConnectionOutlivesItsSendTimeout() throws Exception {
		int port;
		try (ServerSocket probe = new ServerSocket(0)) {
			port = probe.getLocalPort();
		}
		GruntBuilder builder = new GruntBuilder(MessageFactory.getInstance()).setExecutor(Runnable::run).setPort(port)
				.setSendTimeout(200);
		GruntServer server = builder.buildServer();
		BlockingQueue<PostChatMessage> atServer = new ArrayBlockingQueue<PostChatMessage>(1);
		server.setListener(PostChatMessage.class, (connection, message) -> atServer.add(message));
		server.start();

		GruntConnection client = builder.setAddress("127.0.0.1").setConnectTimeout(5000).buildConnection();
		client.open();
		// both ends wait past the timeout with nothing to read
		Thread.sleep(700);
		PostChatMessage post = new PostChatMessage();
		post.author = "alice";
		post.message = "still here";
		client.send(post);
		PostChatMessage received = atServer.poll(10, TimeUnit.SECONDS);
		assertNotNull("the idle connection was dropped", received);
		assertEquals("still here", received.message);
		client.close();
		server.stop();
	}

	@Test
	public void aUdpDatagramCarriesTheMessageAndNothingMore() throws Exception {
		// The plain datagram socket on loopback plays the receiving side; with its 10 s timeout,
		// receive throws instead of blocking forever.
		try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			peer.setSoTimeout(10000);
			// No server is built here: the UDP client sends straight to the peer's port.
			GruntConnection client = new GruntBuilder(MessageFactory.getInstance()).setExecutor(Runnable::run).setUDP(true)
					.setAddress("127.0.0.1").setPort(peer.getLocalPort()).buildConnection();
			client.open();
			PostChatMessage post = new PostChatMessage();
			post.author = "alice";
			post.message = "hello";
			client.send(post);
			// Anything beyond the 4096-byte buffer would be cut off.
			DatagramPacket packet = new DatagramPacket(new byte[4096], 4096);
			peer.receive(packet);
			GruntOutputStream written = new GruntOutputStream();
			// writeAll into a GruntOutputStream yields the message's serialized bytes. Equal
			// lengths show the datagram adds nothing to them, though the contents are not
			// compared.
			post.writeAll(written);
			assertEquals(written.size(), packet.getLength());
			client.close();
		}
	}
}
