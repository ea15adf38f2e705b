/*
 * Checks the map screen's mission dialog, tutorial task panel and chat bar against a GameServer on
 * a free local port. The @Before method seeds one account with two missions (deliver with two
 * objectives, collect with one), two tutorial tasks and a credits offer whose page serves as a
 * game page to follow links from. It then redirects ServerConfig.gameServerAddress, which @After
 * restores. Tests change state from the server side (finishing the tutorial, objectives or tasks),
 * wait with runUntil for the client's stores to follow, and then read dialogs through ShadowDialog
 * and view positions through place.
 */
package com.prirevik.pm.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prirevik.pm.client.messages.ObjectiveStatus;
import com.prirevik.pm.client.ui.MenuIconManager;
import com.prirevik.standin.GameServer;

/** Missions and tutorial tasks against the stand-in game server. */
@RunWith(RobolectricTestRunner.class)
public class ProgressGameTest {

	private GameServer server;
	private String savedAddress;

	@Before
	public void startServer() throws Exception {
		int port = StandInPorts.freePair();
		server = new GameServer(port);
		server.addAccount("vito", "secret");
		// Each objective is "id:text": the id ("pick up") is what completeObjective names later,
		// and the text ("Pick up the package") is what the dialog shows.
		server.addMission("vito", "deliver", "Deliver the package", "pick up:Pick up the package", "drop off:Drop it at the docks");
		server.addMission("vito", "collect", "Collect the debt", "visit:Visit the baker");
		// The tasks are added in this order, so in the task list walk is at position 0 and talk at
		// position 1, and the panel first shows "Walk somewhere".
		server.addTask("vito", "walk", "Walk", "Walk somewhere");
		server.addTask("vito", "talk", "Talk", "Talk to someone");
		// a credits offer, whose purchase page (never fetched) is the game page the links are tried in
		server.extraConfigs.put("pk3_url_regex", "http://game\\.example/.*");
		// The offer's address matches the pattern put in pk3_url_regex just above, so the page
		// opened from the credits list counts as a game page.
		server.addCreditOffer("100 credits", "", "http://game.example/credits");
		server.start();
		savedAddress = ServerConfig.gameServerAddress;
		// Saved and restored like the static address in the other tests, so no other test ends up
		// on this port.
		ServerConfig.gameServerAddress = "127.0.0.1:" + port;
	}

	@After
	public void stopServer() throws Exception {
		ServerConfig.gameServerAddress = savedAddress;
		server.stop();
	}

	/**
	 * Re-reads the latest dialog on every call and asserts it is showing, so a dismissed dialog
	 * fails the test instead of being inspected.
	 */
	private static Dialog missionDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/** Where the view is in the window. */
	private static Rect place(View view) {
		// getLocationInWindow fills at[0] with x and at[1] with y, and the size is added for the
		// right and bottom edges: a 480x80 view at (0, 1200) gives Rect(0, 1200, 480, 1280).
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Rect.intersects needs a non-empty overlap, so views whose edges only touch count as
		// clear of each other.
		return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
	}

	private static String missionName() {
		// The label shows the mission's id ("deliver"), not its title.
		return ((TextView) missionDialog().findViewById(R.id.mission_name)).getText().toString();
	}

	@Test
	public void missionButtonOpensTheMissionsAndShowsTheirProgress() throws Exception {
		// The tutorial is finished before login because the mission button stays hidden while the
		// tutorial runs.
		server.completeTutorial("vito");
		// The 100 set here is what the coin check at the end expects.
		server.setMissionReward("vito", "deliver", 100);
		MafiaMain main = GameTests.logIn("vito", "secret");
		View button = main.findViewById(R.id.mission_button_layout);
		assertTrue(button.isShown());

		button.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("deliver", missionName());
		assertTrue(GameTests.showsText(missionDialog().getWindow().getDecorView(), "Pick up the package"));
		assertTrue(GameTests.showsText(missionDialog().getWindow().getDecorView(), "Drop it at the docks"));
		// The collect-reward button stays hidden while objectives are still open.
		assertFalse(missionDialog().findViewById(R.id.mission_collect_reward).isShown());
		// the stand-in's mission runs 7 days: a little under 7 days are left
		assertEquals("6 " + main.getString(R.string.days),
				((TextView) missionDialog().findViewById(R.id.mission_expire_time)).getText().toString());
		// Next and previous step through the missions in the order they were added: deliver, then
		// collect.
		missionDialog().findViewById(R.id.next_mission).performClick();
		assertEquals("collect", missionName());
		missionDialog().findViewById(R.id.prev_mission).performClick();
		assertEquals("deliver", missionName());
		// Dismissed so that the later click opens a fresh dialog showing the updated status.
		missionDialog().dismiss();

		// the server completes both objectives: the mission's reward can be collected
		server.completeObjective("vito", "deliver", "pick up");
		server.completeObjective("vito", "deliver", "drop off");
		// The button is clicked only once the client's mission store shows the new status;
		// clicking earlier would show the dialog without the reward button.
		GameTests.runUntil(() -> main.missionStore.getMission("deliver").status == ObjectiveStatus.OBJECTIVES_COMPLETED);
		button.performClick();
		ShadowLooper.idleMainLooper();
		View collect = missionDialog().findViewById(R.id.mission_collect_reward);
		assertTrue(collect.isShown());
		collect.performClick();
		// Collecting closes the dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// the stand-in pays the reward and marks it collected
		GameTests.runUntil(() -> main.missionStore.getMission("deliver").status == ObjectiveStatus.REWARD_COLLECTED);
		assertEquals(ObjectiveStatus.REWARD_COLLECTED, main.missionStore.getMission("deliver").status);
		// The coins equal the reward set with setMissionReward.
		assertEquals(100, main.playerData.getCoins());
	}

	@Test
	public void theMapsChatBarOpensTheGlobalChat() throws Exception {
		server.completeTutorial("vito");
		MafiaMain main = GameTests.logIn("vito", "secret");
		// The chat bar is found by its label text, not by an id.
		View bar = GameTests.findText(main.getWindow().getDecorView(), main.getString(R.string.label_chat));
		assertTrue(bar.isShown());
		// clear of the HUD and the quick bar
		assertFalse(Rect.intersects(place(main.hud), place(bar)));
		// The parent of the qs1 view is the quick bar's container.
		assertFalse(Rect.intersects(place((View) main.findViewById(R.id.qs1).getParent()), place(bar)));
		bar.performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(main.screenStack.peek() instanceof ChatPage);
		// The chat opened is the very screen registered under the name "GLOBAL".
		assertEquals(main.getScreenByName("GLOBAL"), main.screenStack.peek());
	}

	@Test
	public void missionButtonWaitsForTheTutorialToComplete() throws Exception {
		// completeTutorial is not called first, so the tutorial is still running at login.
		MafiaMain main = GameTests.logIn("vito", "secret");
		// during the tutorial the task progress bar shows in place of the chat bar, and no mission button
		assertFalse(main.findViewById(R.id.mission_button_layout).isShown());
		assertTrue(main.taskProgressBar.isShown());
		assertFalse(main.chatBar.isShown());
		// Only the "0/" prefix is checked, so the test does not depend on how many tasks make up
		// the total.
		assertTrue(GameTests.showsText(main, "Tutorial Completion 0/"));
		// the progress bar and the task panel leave the HUD uncovered
		assertFalse(Rect.intersects(place(main.hud), place(main.taskProgressBar)));
		assertFalse(Rect.intersects(place(main.hud), place(main.findViewById(R.id.task_description))));

		server.completeTutorial("vito");
		// main.suppressHints turning true is taken as the sign that the client has seen the
		// tutorial end.
		GameTests.runUntil(() -> main.suppressHints);
		View button = main.findViewById(R.id.mission_button_layout);
		assertTrue(button.isShown());
		button.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("deliver", missionName());
	}

	@Test
	public void taskPanelShowsAndItsDescriptionOpensTheTaskList() throws Exception {
		MafiaMain main = GameTests.logIn("vito", "secret");
		View description = main.findViewById(R.id.task_description);
		assertTrue(description.isShown());
		assertTrue(GameTests.showsText(main, "Walk somewhere"));

		description.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("pmclient://tasks", main.screenStack.peek().getUrl());
		ListView list = (ListView) main.findViewById(R.id.list);
		// The two tasks seeded in startServer.
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 is the "talk" task; the selection is sent to the server, which records it.
		list.performItemClick(null, 1, 1);
		GameTests.runUntil(() -> "talk".equals(server.getSelectedTask("vito")));
		assertEquals("talk", server.getSelectedTask("vito"));
		assertTrue(GameTests.showsText(main, "Talk to someone"));

		server.completeTask("vito", "talk");
		// Completing talk leaves walk as the one incomplete task, so the progress text moves to
		// "1/".
		GameTests.runUntil(() -> main.taskList.countIncomplete() == 1);
		assertTrue(GameTests.showsText(main, "Tutorial Completion 1/"));
	}

	@Test
	public void missionAndTaskLinksInAGamePageOpenTheirScreens() throws Exception {
		MafiaMain main = GameTests.logIn("vito", "secret");
		GameTests.openMenuItem(main, MenuIconManager.MENU_CREDITS);
		((ListView) main.findViewById(R.id.list)).performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		// Kept to check that the mission link shows a dialog over this page and pushes no screen.
		NavigationEntry page = main.screenStack.peek();

		assertTrue(GameTests.followLink(main, "pmclient://mission?missionid=collect"));
		assertEquals("collect", missionName());
		missionDialog().dismiss();
		assertSame(page, main.screenStack.peek());

		assertTrue(GameTests.followLink(main, "pmclient://tasks"));
		// Unlike the mission link, the tasks link pushes a screen of its own.
		assertEquals("pmclient://tasks", main.screenStack.peek().getUrl());
		assertEquals(2, ((ListView) main.findViewById(R.id.list)).getAdapter().getCount());
	}
}
