/*
 * Starts a GameServer with one account on a port from StandInPorts and points ServerConfig's
 * static game server address at it. It then drives a MafiaMain from the login screen through a
 * typed login to the map. The test checks the screen stack, views, player data, the configs file
 * in the app's files directory, the lobby connection and the saved username. Setup saves the
 * previous address and teardown restores it, so other tests see the global unchanged.
 */
package com.prirevik.pm.client;

import static com.prirevik.pm.client.GameTests.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.widget.EditText;

import com.prirevik.standin.GameServer;

/** Typed credentials on the login screen against the stand-in game server on a loopback port. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenGameTest {

	private GameServer server;
	private String savedAddress;

	@Before
	public void startServer() throws Exception {
		int port;
		port = StandInPorts.freePair();
		server = new GameServer(port);
		server.addAccount("vito", "secret");
		server.start();
		// Saved before it is replaced, so stopServer can put it back.
		savedAddress = ServerConfig.gameServerAddress;
		// The address also goes through the pm.server system property, which stopServer clears.
		System.setProperty("pm.server", "127.0.0.1:" + port);
		ServerConfig.gameServerAddress = System.getProperty("pm.server");
	}

	@After
	public void stopServer() throws Exception {
		System.clearProperty("pm.server");
		ServerConfig.gameServerAddress = savedAddress;
		server.stop();
	}

	/** Starts without saved credentials, waits out the splash and taps "existing account". */
	private static MafiaMain startAtLoginScreen() throws Exception {
		MafiaMain main = GameTests.start();
		// Without saved credentials, the flow waits at SHOW_LOGIN instead of connecting.
		assertEquals(LoginStep.SHOW_LOGIN, main.stateMachine.getState());
		main.findViewById(R.id.existing_account_button).performClick();
		// Runs the click's posted work, so LoginScreen is on top of the stack when it is checked.
		ShadowLooper.idleMainLooper();
		assertTrue(main.screenStack.peek() instanceof LoginScreen);
		return main;
	}

	private static void typeAndLogIn(MafiaMain main, String name, String password) {
		((EditText) main.findViewById(R.id.charactername)).setText(name);
		((EditText) main.findViewById(R.id.password)).setText(password);
		main.findViewById(R.id.login_button).performClick();
	}

	@Test
	public void typedCredentialsLogInAndShowTheMap() throws Exception {
		MafiaMain main = startAtLoginScreen();
		typeAndLogIn(main, "vito", "secret");
		runUntil(main, LoginStep.SHOW_MAP, null);

		assertEquals(LoginStep.SHOW_MAP, main.stateMachine.getState());
		assertTrue(main.screenStack.peek() instanceof MapScreen);
		assertEquals("pmclient://map", main.screenStack.peek().getUrl());
		assertSame(main.mainScreen, main.screenStack.peek());
		assertTrue(main.gameView.isShown());
		assertSame(main.gameView, main.mapLayout.getParent());
		// the boot data is kept in the player's store
		assertEquals("vito", main.playerData.getUserId());
		assertEquals("vito", main.playerData.getName());
		// the server's configs are applied and written to the configs file
		assertEquals(server.lobbyPort, main.clientContext.getStringTable().getInt("pm_port"));
		// The configs file holds one line per setting, with the name and value separated by a tab.
		List<String> lines = Files.readAllLines(new File(main.getFilesDir(), "configs").toPath(),
				StandardCharsets.UTF_8);
		assertTrue(lines.toString(), lines.contains("pm_host\t127.0.0.1"));
		assertTrue(lines.toString(), lines.contains("pm_port\t" + server.lobbyPort));
		assertTrue(lines.toString(), lines.contains("generic_timeout\t30"));
		// the player-list stand-in listens on the lobby port: the lobby connection opens
		for (int i = 0; i < 25; i++) {
			Thread.sleep(20);
		}
		// A null status text means the lobby client is reporting no status.
		assertEquals(null, main.lobbyClient.getStatusText());
		ShadowLooper.idleMainLooper();
		assertTrue(main.screenStack.peek() instanceof MapScreen);
		// the credentials are kept for the next start
		assertEquals("vito", main.getSharedPreferences("persInfoPreferences", 0).getString("username", null));
	}
}
