/*
 * Logs in against a GameServer on a loopback port in three ways: with credentials already saved,
 * by typing a wrong password and then the right one, and by checking that splash images the server
 * names are stored and read at the next start. Each test gets a fresh server holding vito's
 * account. The static ServerConfig.gameServerAddress is pointed at that server and restored
 * afterwards.
 */
package com.prirevik.pm.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.graphics.Bitmap;
import android.widget.EditText;

import com.prirevik.standin.ContentServer;
import com.prirevik.standin.GameServer;

/** Logging in, typed and saved, against the stand-in game server on a loopback port. */
@RunWith(RobolectricTestRunner.class)
public class GameServerLoginTest {

	private GameServer server;
	private String savedAddress;

	@Before
	public void startServer() throws Exception {
		int port;
		// The GameServer is given this port, and the client address below uses the same one.
		port = StandInPorts.freePair();
		server = new GameServer(port);
		server.addAccount("vito", "secret");
		server.start();
		savedAddress = ServerConfig.gameServerAddress;
		ServerConfig.gameServerAddress = "127.0.0.1:" + port;
	}

	@After
	public void stopServer() throws Exception {
		ServerConfig.gameServerAddress = savedAddress;
		server.stop();
	}

	@Test
	public void savedCredentialsLogInAndDownloadTheBootData() throws Exception {
		// The hashed password is written to the shared preferences first, so the activity logs in
		// without any input.
		MafiaMain main = GameTests.startWithSavedCredentials("vito", "secret");
		// runUntil gives up after about 5 s without failing, so the following assertion is what
		// catches a login that never finished.
		GameTests.runUntil(() -> main.stateMachine.getState() == LoginStep.SHOW_MAP);
		assertEquals(LoginStep.SHOW_MAP, main.stateMachine.getState());
		// Both the login message step and the data download step must have signalled success.
		assertEquals(LoginResult.SUCCESS, main.stateMachine.getSignal(LoginStep.SEND_LOGIN_MESSAGE));
		assertEquals(LoginResult.SUCCESS, main.stateMachine.getSignal(LoginStep.DOWNLOAD_DATA));
	}

	@Test
	public void aWrongPasswordIsShownOnTheLoginScreenAndTheRightOneThenLogsIn() throws Exception {
		MafiaMain main = GameTests.start();
		// start returns on the first screen after the splash, and this button switches it to the
		// login form.
		main.findViewById(R.id.existing_account_button).performClick();
		ShadowLooper.idleMainLooper();
		((EditText) main.findViewById(R.id.charactername)).setText("vito");
		((EditText) main.findViewById(R.id.password)).setText("wrong");
		main.findViewById(R.id.login_button).performClick();
		// The wrong password sends the state machine back to the login step.
		GameTests.runUntil(() -> main.stateMachine.getState() == LoginStep.SHOW_LOGIN);
		ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		assertTrue(main.screenStack.peek() instanceof LoginScreen);
		// the message stays readable on the login screen, which keeps what was typed
		GameTests.runFor(500);
		assertTrue(GameTests.showsText(main, main.getString(R.string.incorrect_password)));
		// The password field still holds what was typed, so the form was not reset.
		assertEquals("wrong", ((EditText) main.findViewById(R.id.password)).getText().toString());

		((EditText) main.findViewById(R.id.password)).setText("secret");
		main.findViewById(R.id.login_button).performClick();
		GameTests.runUntil(() -> main.stateMachine.getState() == LoginStep.SHOW_MAP);
		assertEquals(LoginStep.SHOW_MAP, main.stateMachine.getState());
	}

	@Test
	public void theServersSplashImagesShowAtTheNextStart() throws Exception {
		File folder = Files.createTempDirectory("splash").toFile();
		// The two sizes differ in width, 320 for portrait and 480 for landscape, which is what the
		// final assertions tell apart.
		ImageIO.write(new java.awt.image.BufferedImage(320, 480, java.awt.image.BufferedImage.TYPE_INT_RGB), "png",
				new File(folder, "splash_320x480.png"));
		ImageIO.write(new java.awt.image.BufferedImage(480, 320, java.awt.image.BufferedImage.TYPE_INT_RGB), "png",
				new File(folder, "splash_480x320.png"));
		// The content server on port 0 serves the folder's files over HTTP.
		ContentServer content = ContentServer.start(0, folder);
		try {
			// With <size> read as 320x480 or 480x320, the path names the two files written above.
			server.splashImagePath = "http://127.0.0.1:" + content.getPort() + "/splash_<size>.png";
			// The end date is three days ahead, 3 × 24 × 3600 × 1000 = 259,200,000 ms, with long
			// arithmetic from the L suffix.
			server.splashUntil = new java.util.Date(System.currentTimeMillis() + 3L * 24 * 3600 * 1000);
			MafiaMain first = GameTests.startWithSavedCredentials("vito", "secret");
			GameTests.runUntil(() -> first.stateMachine.getState() == LoginStep.SHOW_MAP);
			GameTests.runFor(500);

			// A second activity is built without going through the login helpers, so its splash
			// must load the images stored during the first run.
			MafiaMain again = Robolectric.buildActivity(MafiaMain.class).setup().get();
			// the splash read both stored images
			SplashScreen splash = (SplashScreen) again.defaultScreen;
			// The bitmaps are private fields, so reflection with setAccessible is used to read
			// them.
			java.lang.reflect.Field portrait = SplashScreen.class.getDeclaredField("portraitBitmap");
			java.lang.reflect.Field landscape = SplashScreen.class.getDeclaredField("landscapeBitmap");
			portrait.setAccessible(true);
			landscape.setAccessible(true);
			assertEquals(320, ((Bitmap) portrait.get(splash)).getWidth());
			assertEquals(480, ((Bitmap) landscape.get(splash)).getWidth());
		} finally {
			// The content server is stopped even when an assertion fails.
			content.stop();
		}
	}
}
