package com.prirevik.pm.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.prirevik.pm.client.ui.MenuIconManager;
import com.prirevik.standin.GameServer;

/** A ConnectTo1 redirect to a second stand-in, and a dropped player-list connection re-opened. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

	private GameServer first;
	private GameServer second;
	private int firstPort;
	private int secondPort;
	private String savedAddress;

	private static int freePort() throws Exception {
		return StandInPorts.freePair();
	}

	/** A stand-in on the port, its player-list stand-in on the next, holding vito's account. */
	private static GameServer standIn(int port) throws Exception {
		GameServer server = new GameServer(port);
		server.addAccount("vito", "secret");
		return server;
	}

	@Before
	public void startServers() throws Exception {
		// each stand-in holds its ports before the next pair is picked, so no two take the same port
		firstPort = freePort();
		first = standIn(firstPort);
		first.start();
		secondPort = freePort();
		second = standIn(secondPort);
		second.start();
		savedAddress = ServerConfig.gameServerAddress;
		ServerConfig.gameServerAddress = "127.0.0.1:" + firstPort;
	}

	@After
	public void stopServers() throws Exception {
		ServerConfig.gameServerAddress = savedAddress;
		first.stop();
		second.stop();
	}

	@Test
	public void aRedirectIsFollowedAndTheLoginCompletesOnTheSecondServer() throws Exception {
		first.redirectLoginsTo("127.0.0.1", secondPort);
		MafiaMain main = GameTests.logIn("vito", "secret");
		assertEquals(LoginStep.SHOW_MAP, main.stateMachine.getState());
		assertEquals(LoginResult.SUCCESS, main.stateMachine.getSignal(LoginStep.DOWNLOAD_DATA));
		assertTrue(main.screenStack.peek() instanceof MapScreen);
		// the game connection is the second stand-in's, and only it sent the game data
		assertEquals(secondPort, ((InetSocketAddress) main.messageClient.connection.getRemoteSocketAddress()).getPort());
		assertEquals(0, first.playerListServer.openedConnections.get());
		assertEquals(1, second.playerListServer.openedConnections.get());
	}

	@Test
	public void aDroppedConnectionIsReopenedAndTheMessageGoesThrough() throws Exception {
		first.extraConfigs.put("player_page_size", "10");
		MafiaMain main = GameTests.logIn("vito", "secret");
		GameTests.runUntil(() -> first.playerListServer.received.contains("RequestPlayerListsMessage"));
		assertEquals(1, first.playerListServer.openedConnections.get());

		first.playerListServer.dropConnections();
		// the client's reader sees the end of the stream
		Thread.sleep(300);
		GameTests.openMenuItem(main, MenuIconManager.MENU_PLAYERS);
		GameTests.search(main, "vit", 0);
		GameTests.runUntil(() -> main.playerListModel.getList().size() == 1);
		assertEquals(2, first.playerListServer.openedConnections.get());
		assertTrue(first.playerListServer.received.contains("GetSearchListPageMessage"));
		assertEquals(1, main.playerListModel.getList().size());
	}
}
