package com.prirevik.pm.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.prirevik.standin.GameServer;
import com.prirevik.pm.client.messages.Mission;
import com.prirevik.pm.client.messages.MissionObjective;
import com.prirevik.pm.client.messages.ObjectiveStatus;
import android.widget.ListView;

/** Missions (J16) and tutorial tasks (J17) against the stand-in game server. */
@RunWith(RobolectricTestRunner.class)
public class ProgressGameTest {

	private GameServer server;
	private String savedAddress;

	@Before
	public void startServer() throws Exception {
		int port;
		port = StandInPorts.freePair();
		server = new GameServer(port);
		server.addAccount("vito", "secret");
		server.addMission("vito", "deliver", "Deliver the package", "pick up", "drop off");
		server.addTask("vito", "walk", "Walk", "Walk somewhere");
		server.addTask("vito", "talk", "Talk", "Talk to someone");
		server.start();
		savedAddress = ServerConfig.gameServerAddress;
		ServerConfig.gameServerAddress = "127.0.0.1:" + port;
	}

	@After
	public void stopServer() throws Exception {
		ServerConfig.gameServerAddress = savedAddress;
		server.stop();
	}

	private static void runLooper(int rounds) throws Exception {
		for (int i = 0; i < rounds; i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
	}

	private static MafiaMain logIn() throws Exception {
		MafiaMain main = Robolectric.buildActivity(MafiaMain.class).setup().get();
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		main.findViewById(R.id.existing_account_button).performClick();
		ShadowLooper.idleMainLooper();
		((EditText) main.findViewById(R.id.charactername)).setText("vito");
		((EditText) main.findViewById(R.id.password)).setText("secret");
		main.findViewById(R.id.login_button).performClick();
		for (int i = 0; i < 200 && main.stateMachine.getState() != LoginStep.SHOW_MAP; i++) {
			runLooper(1);
		}
		assertEquals(LoginStep.SHOW_MAP, main.stateMachine.getState());
		runLooper(20);
		return main;
	}

	@Test
	public void missionObjectivesUpdateUntilTheMissionIsComplete() throws Exception {
		MafiaMain main = logIn();
		Mission mission = main.missionStore.getCurrent();
		assertEquals("deliver", mission.title);
		assertEquals(ObjectiveStatus.IN_PROGRESS, mission.status);

		server.completeObjective("vito", "deliver", "pick up");
		runLooper(20);
		assertTrue(((MissionObjective) mission.goals.get(0)).required);
		assertFalse(((MissionObjective) mission.goals.get(1)).required);
		assertEquals(ObjectiveStatus.IN_PROGRESS, mission.status);

		server.completeObjective("vito", "deliver", "drop off");
		runLooper(20);
		assertTrue(((MissionObjective) mission.goals.get(1)).required);
		assertEquals(ObjectiveStatus.OBJECTIVES_COMPLETED, main.missionStore.getMission("deliver").status);
	}

	@Test
	public void tasksAreListedSelectedAndCompleted() throws Exception {
		MafiaMain main = logIn();
		assertEquals(2, main.taskList.getTaskCount());
		assertEquals("walk", main.taskList.getCurrent().title);

		main.pushScreen(main.taskScreen, true);
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) main.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		runLooper(20);
		assertEquals("talk", server.getSelectedTask("vito"));
		assertEquals("talk", main.taskList.getCurrent().title);

		server.completeTask("vito", "talk");
		runLooper(20);
		assertTrue(main.taskList.getTask(1).completed);
		assertEquals(1, main.taskList.countIncomplete());
	}
}
