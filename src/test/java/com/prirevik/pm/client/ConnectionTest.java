package com.prirevik.pm.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.widget.EditText;

import com.prirevik.standin.GameServer;

/** J02: a ConnectTo1 redirect to a second stand-in, and a dropped player-list connection re-opened. */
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

	/** A stand-in on the port and a free player-list port, holding vito's account. */
	private static GameServer standIn(int port) throws Exception {
		GameServer server = new GameServer(port);
		server.lobbyPort = freePort();
		server.addAccount("vito", "secret");
		return server;
	}

	@Before
	public void startServers() throws Exception {
		firstPort = freePort();
		secondPort = freePort();
		first = standIn(firstPort);
		second = standIn(secondPort);
		first.start();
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

	/** Runs the main looper, with pauses for the network, until the condition holds. */
	private static void pumpUntil(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		ShadowLooper.idleMainLooper();
	}

	/** Starts the client and logs in as vito from the login screen; returns on the map. */
	private static MafiaMain logIn() throws Exception {
		MafiaMain main = Robolectric.buildActivity(MafiaMain.class).setup().get();
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		main.findViewById(R.id.existing_account_button).performClick();
		ShadowLooper.idleMainLooper();
		((EditText) main.findViewById(R.id.charactername)).setText("vito");
		((EditText) main.findViewById(R.id.password)).setText("secret");
		main.findViewById(R.id.login_button).performClick();
		pumpUntil(() -> main.stateMachine.getState() == LoginStep.SHOW_MAP);
		return main;
	}

	@Test
	public void aRedirectIsFollowedAndTheLoginCompletesOnTheSecondServer() throws Exception {
		first.redirectLoginsTo("127.0.0.1", secondPort);
		MafiaMain main = logIn();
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
		MafiaMain main = logIn();
		pumpUntil(() -> first.playerListServer.received.contains("RequestPlayerListsMessage"));
		assertEquals(1, first.playerListServer.openedConnections.get());

		first.playerListServer.dropConnections();
		// the client's reader sees the end of the stream
		Thread.sleep(300);
		main.openPlayerSearch("vit");
		pumpUntil(() -> main.playerListModel.getList().size() == 1);
		assertEquals(2, first.playerListServer.openedConnections.get());
		assertTrue(first.playerListServer.received.contains("GetSearchListPageMessage"));
		assertEquals(1, main.playerListModel.getList().size());
	}
}
