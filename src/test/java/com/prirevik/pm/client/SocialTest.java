/*
 * Robolectric tests of player lists, chat rooms, the message center's folders, topics and
 * comments, the composers and profile pages, each driven through one or two MafiaMain instances
 * against one local GameServer. Setup adds accounts and configs but does not start the server. The
 * first logIn starts it, so a test can add lists, rooms, folders, actions and configs before
 * logging in. A second logIn clears the saved preferences so it logs in as a new player. The list
 * helpers measure and lay out the ListView at a fixed size so rows exist before they are clicked.
 * Actions idle the main looper, and runUntil polls client models or server records until the
 * expected change shows.
 */
package com.prirevik.pm.client;

import static com.prirevik.pm.client.GameTests.choose;
import static com.prirevik.pm.client.GameTests.search;
import static com.prirevik.pm.client.GameTests.runFor;
import static com.prirevik.pm.client.GameTests.runUntil;
import static com.prirevik.pm.client.GameTests.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prirevik.pm.client.messages.CommentMessage;
import com.prirevik.pm.client.messages.TopicFolder;
import com.prirevik.pm.client.messages.TopicOneMessage;
import com.prirevik.pm.client.ui.MenuIconManager;
import com.prirevik.standin.GameServer;

/** The social jobs through MafiaMain against the stand-in game and player-list servers, driven as a player drives them. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

	private GameServer server;
	private String savedAddress;
	/**
	 * JUnit makes a new instance for every test method, so this starts false in each test and the
	 * first logIn starts the server.
	 */
	private boolean started;

	@Before
	public void setUpServer() throws Exception {
		int port = StandInPorts.freePair();
		server = new GameServer(port);
		server.addAccount("vito", "secret");
		server.addAccount("carlo", "secret");
		server.addAccount("carmela", "secret");
		server.addAccount("marco", "secret");
		server.extraConfigs.put("message_length", "140");
		// The paging test puts "2" in its place before logging in, which works because the server
		// has not started yet.
		server.extraConfigs.put("player_page_size", "10");
		server.extraConfigs.put("pk3_url_regex", "http://game\\.example/.*");
		server.extraConfigs.put("web_view_url", "http://game.example/profile");
		// Tests add their reply and write actions with these same command strings.
		server.extraConfigs.put("reply_command_string", "reply");
		server.extraConfigs.put("send_message_command_string", "write");
		savedAddress = ServerConfig.gameServerAddress;
		// Only the address is switched here; starting the server is left to logIn.
		ServerConfig.gameServerAddress = "127.0.0.1:" + port;
	}

	@After
	public void stopServer() throws Exception {
		ServerConfig.gameServerAddress = savedAddress;
		server.stop();
	}

	/** Starts the stand-in once the test's setup is made, and logs the player in from the login screen. */
	private MafiaMain logIn(String name) throws Exception {
		// Starts the server on the first login only; later logins reuse it.
		if (!started) {
			server.start();
			started = true;
		} else {
			// a second phone: no credentials saved by the first player's login
			RuntimeEnvironment.getApplication().getSharedPreferences(SettingsStore.PREFS_NAME, 0).edit().clear().commit();
		}
		return GameTests.logIn(name, "secret");
	}

	private static ListView list(MafiaMain main, int id) {
		ListView list = (ListView) main.findViewById(id);
		// An exact 480 by 4000 measure and layout makes the list create child views for its rows;
		// longPressRow's getChildAt depends on that.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list;
	}

	private static ListView list(MafiaMain main) {
		return list(main, R.id.list);
	}

	private static void tapRow(MafiaMain main, int row) {
		list(main).performItemClick(null, row, row);
		// Idling runs the work the click posted, such as pushing a screen, before the caller looks
		// at screenStack.
		ShadowLooper.idleMainLooper();
	}

	private static void longPressRow(MafiaMain main, int row) {
		ListView list = list(main);
		// The long-click listener is called directly with the laid-out child at that index, which
		// matches the position only while the list is scrolled to the top.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
		ShadowLooper.idleMainLooper();
	}

	private static String rowText(MafiaMain main, int position, int id) {
		ListView list = list(main);
		// A fresh row from getView with no convert view; asking for a row this way can also make
		// an adapter request its next page.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void type(MafiaMain main, int id, String text) {
		((EditText) main.findViewById(id)).setText(text);
	}

	/** Menu → chat: the rooms; the row's box subscribes, a tap on the row opens the room. */
	private static void enterRoom(MafiaMain main, int row) throws Exception {
		// Waits until the room exists in the client before opening the chat menu.
		runUntil(() -> main.chatManager.getRooms().size() > row);
		GameTests.openMenuItem(main, MenuIconManager.MENU_CHAT);
		// The box is clicked on a newly built row, and 200 ms lets the subscription reach the
		// server before the room is opened.
		list(main).getAdapter().getView(row, null, list(main)).findViewById(R.id.subscribed).performClick();
		runFor(200);
		tapRow(main, row);
	}

	/**
	 * Types and taps send without waiting for the server.
	 */
	private static void send(MafiaMain main, String text) {
		type(main, R.id.edit, text);
		main.findViewById(R.id.button_send).performClick();
	}

	/** Menu → messages: the folders tab; the folder's row opens its topics. */
	private static void openFolder(MafiaMain main, int row) throws Exception {
		runUntil(() -> main.forum.getFolders().size() > row);
		GameTests.openMenuItem(main, MenuIconManager.MENU_MESSAGES);
		tapRow(main, row);
	}

	private static TopicFolder folder(MafiaMain main, String id) {
		for (Object o : main.forum.getFolders()) {
			// Matches the folder by subtitle, which holds the server's folder id, and returns null
			// when none matches.
			if (((TopicFolder) o).subtitle.equals(id)) {
				return (TopicFolder) o;
			}
		}
		return null;
	}

	private static CommentMessage post(MafiaMain main, int index) {
		return (CommentMessage) main.forum.getPosts().get(index);
	}

	// the player lists from the menu; a search from the keyboard
	@Test
	public void playerListsShowAndASearchRunsFromTheKeyboard() throws Exception {
		server.addPlayerList("family", "Family", "carlo", "carmela");
		MafiaMain main = logIn("vito");
		// One item: the "family" list added before login.
		runUntil(() -> main.playerListModel.getItems().size() == 1);
		GameTests.openMenuItem(main, MenuIconManager.MENU_PLAYERS);
		assertTrue(main.screenStack.peek() instanceof PlayerListsPage);
		tapRow(main, 0);
		// The list's two members load after its row is tapped.
		runUntil(() -> main.playerListModel.getList().size() == 2);
		assertEquals("Family", ((TextView) main.findViewById(R.id.titlebar)).getText().toString());
		assertEquals("carlo", rowText(main, 0, R.id.display_string));
		assertEquals("carmela", rowText(main, 1, R.id.display_string));

		// Enter in the lists page's search field; a search with no match shows "no results"
		GameTests.pressBack(main);
		// Flags 0 stands for a plain Enter key in the search field.
		search(main, "nobody", 0);
		// The "no results" text shows in loadingLabel, so that label is polled.
		runUntil(() -> main.getString(R.string.no_results).equals(main.loadingLabel.getText().toString()));
		assertTrue(main.screenStack.peek() instanceof PlayerListPage);
		assertTrue(showsText(main, main.getString(R.string.no_results)));
		assertEquals("nobody", ((EditText) main.findViewById(R.id.search)).getText().toString());

		// the keyboard's search action in the results page's field
		search(main, "carm", KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_EDITOR_ACTION);
		// Only carmela matches "carm", so the list drops to one row.
		runUntil(() -> main.playerListModel.getList().size() == 1);
		assertEquals("carmela", rowText(main, 0, R.id.display_string));
	}

	// rule: list paging by player_page_size
	@Test
	public void aSearchIsPagedByPlayerPageSize() throws Exception {
		server.extraConfigs.put("player_page_size", "2");
		MafiaMain main = logIn("vito");
		GameTests.openMenuItem(main, MenuIconManager.MENU_PLAYERS);
		// "c" matches carlo, carmela and marco but not vito, so three results come in pages of 2.
		search(main, "c", 0);
		runUntil(() -> main.playerListModel.getList().size() == 2);
		assertEquals(2, main.playerListModel.getList().size());
		// showing the last row asks for the next page
		list(main).getAdapter().getView(1, null, list(main));
		runUntil(() -> main.playerListModel.getList().size() == 3);
		assertEquals(3, main.playerListModel.getList().size());
		assertEquals("marco", rowText(main, 2, R.id.display_string));
	}

	// the chat rooms from the menu; the row's box subscribes and unsubscribes
	@Test
	public void chatRoomsAreListedAndSubscribedAndUnsubscribed() throws Exception {
		server.addChatRoom("GLOBAL", "Global");
		server.addChatRoom("MAP", "Map");
		MafiaMain main = logIn("vito");
		runUntil(() -> main.chatManager.getRooms().size() == 2);
		GameTests.openMenuItem(main, MenuIconManager.MENU_CHAT);
		assertTrue(main.screenStack.peek() instanceof ChatRoomsScreen);
		assertEquals("Global", rowText(main, 0, R.id.label));

		// Clicks the box on a fresh row view; the same click a second time unsubscribes.
		list(main).getAdapter().getView(0, null, list(main)).findViewById(R.id.subscribed).performClick();
		runUntil(() -> server.isSubscribed("GLOBAL", "vito"));
		assertTrue(server.isSubscribed("GLOBAL", "vito"));
		// In this client the room's isPrivate flag follows the subscription: true while
		// subscribed, false after.
		assertTrue(main.chatManager.findRoomById("GLOBAL").isPrivate);
		list(main).getAdapter().getView(0, null, list(main)).findViewById(R.id.subscribed).performClick();
		runUntil(() -> !server.isSubscribed("GLOBAL", "vito"));
		assertFalse(server.isSubscribed("GLOBAL", "vito"));
		assertFalse(main.chatManager.findRoomById("GLOBAL").isPrivate);
	}

	// two players in a room; each line shows once on each screen, an empty line is not sent
	@Test
	public void aChatLineIsSentAndReadOnceAndAnEmptyLineIsNotSent() throws Exception {
		server.addChatRoom("GLOBAL", "Global");
		MafiaMain carlo = logIn("carlo");
		enterRoom(carlo, 0);
		MafiaMain vito = logIn("vito");
		enterRoom(vito, 0);
		assertTrue(vito.screenStack.peek() instanceof ChatPage);
		assertEquals("Global", ((TextView) vito.findViewById(R.id.titlebar)).getText().toString());

		// The empty line is sent first; the server must still hold only the line that follows.
		send(vito, "");
		send(vito, "hello all");
		runUntil(() -> carlo.chatManager.getCount("GLOBAL") == 1);
		// The extra 300 ms gives an empty or duplicate line time to arrive before the counts are
		// checked.
		runFor(300);
		assertEquals("[vito: hello all]", server.chatLines("GLOBAL").toString());
		assertEquals(1, vito.chatManager.getCount("GLOBAL"));
		assertEquals("hello all", vito.chatManager.getMessage(0, "GLOBAL").text);
		// The input field is cleared after a line is sent.
		assertEquals("", ((EditText) vito.findViewById(R.id.edit)).getText().toString());
		assertEquals(1, carlo.chatManager.getCount("GLOBAL"));
		assertEquals("vito", carlo.chatManager.getMessage(0, "GLOBAL").sender);
	}

	// rule: the chat buffer keeps chat_buffer_amount lines per room
	@Test
	public void aRoomKeepsChatBufferAmountLines() throws Exception {
		server.addChatRoom("GLOBAL", "Global");
		// Set before logIn, so the client gets it with the other configs.
		server.extraConfigs.put("chat_buffer_amount", "3");
		MafiaMain main = logIn("vito");
		enterRoom(main, 0);
		send(main, "one");
		send(main, "two");
		send(main, "three");
		send(main, "four");
		runUntil(() -> server.chatLines("GLOBAL").size() == 4);
		// Four lines sent, three kept: the oldest, "one", is dropped, leaving two, three and four
		// at positions 0 to 2.
		assertEquals(3, main.chatManager.getCount("GLOBAL"));
		assertEquals("four", main.chatManager.getMessage(2, "GLOBAL").text);
	}

	// the player menu on another player's chat line
	@Test
	public void thePlayerMenuWritesToThePlayerShowsTheProfileAndRunsTheServersAction() throws Exception {
		server.addChatRoom("GLOBAL", "Global");
		// A server-defined player action; its label appears in the player menu next to the
		// built-in items.
		server.addAction("player", "ATTACK", "Attack");
		MafiaMain vito = logIn("vito");
		enterRoom(vito, 0);
		MafiaMain carlo = logIn("carlo");
		enterRoom(carlo, 0);
		send(carlo, "hi vito");
		runUntil(() -> vito.chatManager.getCount("GLOBAL") == 1);
		ListView chat = list(vito, R.id.chat_list);

		// Vito taps carlo's line at row 0; choose then picks a player menu item by its label.
		chat.performItemClick(null, 0, 0);
		choose(vito.getString(R.string.player_menu_send_message));
		assertTrue(vito.screenStack.peek() instanceof NewTopicPage);
		assertEquals("carlo", ((TextView) vito.findViewById(R.id.to)).getText().toString());
		assertEquals(vito.getString(R.string.button_send), ((TextView) vito.findViewById(R.id.actions_button)).getText().toString());
		GameTests.pressBack(vito);

		list(vito, R.id.chat_list).performItemClick(null, 0, 0);
		choose(vito.getString(R.string.player_menu_view_profile));
		assertTrue(vito.screenStack.peek().getUrl(), vito.screenStack.peek().getUrl().contains("viewCharID=carlo"));
		GameTests.pressBack(vito);

		list(vito, R.id.chat_list).performItemClick(null, 0, 0);
		choose("Attack");
		// The server records the action as its command and the target's name.
		runUntil(() -> server.actionsDone.contains("ATTACK carlo"));
		assertTrue(server.actionsDone.toString(), server.actionsDone.contains("ATTACK carlo"));
	}

	// the message center from the menu: its tabs stay on screen and switch
	@Test
	public void theMessageCenterKeepsItsTabsOnScreenAndSwitchesThem() throws Exception {
		server.addFolder("news", "News", false);
		server.addTopic("news", "carlo", "Welcome", "first post");
		MafiaMain main = logIn("vito");
		runUntil(() -> main.forum.getFolders().size() == 1);
		GameTests.openMenuItem(main, MenuIconManager.MENU_MESSAGES);
		// the messages tab opens first: the forum folders, under the tabs
		assertTrue(main.screenStack.peek() instanceof FoldersScreen);
		// The one topic added before login gives one unread item.
		runUntil(() -> main.forum.getTotalUnread() == 1);
		assertEquals("News", rowText(main, 0, R.id.display_string));
		assertTrue(main.findViewById(R.id.social_updates).isShown());

		// The tab labels are checked as literal English text, not string resources.
		assertEquals("Updates", ((TextView) main.findViewById(R.id.social_updates)).getText().toString());
		assertEquals("Events", ((TextView) main.findViewById(R.id.social_events)).getText().toString());

		main.findViewById(R.id.social_updates).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(main.screenStack.peek() instanceof NewsFeedPage);
		assertTrue(showsText(main, main.getString(R.string.social_no_updates)));
		main.findViewById(R.id.social_events).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(main.screenStack.peek() instanceof NewsFeedScreen);
		assertTrue(showsText(main, main.getString(R.string.social_no_events)));
		assertFalse(showsText(main, main.getString(R.string.loading)));
		assertTrue(main.findViewById(R.id.social_messages).isShown());
		main.findViewById(R.id.social_messages).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(main.screenStack.peek() instanceof FoldersScreen);
		assertTrue(showsText(main, "News"));

		// back leaves the message center for the menu it was opened from
		GameTests.pressBack(main);
		assertTrue(main.screenStack.peek() instanceof MenuScreen);
		assertFalse(main.findViewById(R.id.social_messages) != null && main.findViewById(R.id.social_messages).isShown());
	}

	// the folders tab and a folder's topics; reading marks them read
	@Test
	public void foldersAndTopicsShowWithUnreadCountsAndReadingMarksThemRead() throws Exception {
		server.addFolder("news", "News", false);
		String topic = server.addTopic("news", "carlo", "Welcome", "first post");
		MafiaMain main = logIn("vito");
		openFolder(main, 0);
		runUntil(() -> main.forum.getTopics().size() == 1);
		assertTrue(main.screenStack.peek() instanceof TopicsPage);
		assertEquals("News", ((TextView) main.findViewById(R.id.titlebar)).getText().toString());
		TopicOneMessage one = (TopicOneMessage) main.forum.getTopics().get(0);
		assertEquals("Welcome", one.body);
		// A topic the player has not read counts 1.
		assertEquals(Integer.valueOf(1), one.count);

		// reading the topic marks it, and with it the folder, read
		tapRow(main, 0);
		// The folder's sortOrder falls to 0 with the topic's count, so it is awaited together with
		// it.
		runUntil(() -> one.count == 0 && folder(main, "news").sortOrder == 0);
		assertEquals(Integer.valueOf(0), one.count);
		assertEquals(Integer.valueOf(0), folder(main, "news").sortOrder);
		// commentsTopicId holds the id addTopic returned, showing which topic's comments are open.
		assertEquals(topic, main.commentsTopicId);
		assertTrue(showsText(main, "first post"));
	}

	// rule: forum paging
	@Test
	public void aTopicsCommentsArePagedNewestFirst() throws Exception {
		server.addFolder("news", "News", false);
		String topic = server.addTopic("news", "carlo", "Long", "comment 0");
		// Comment 0 is the topic's first post, so the loop makes 25 comments in all.
		for (int i = 1; i < 25; i++) {
			server.addComment(topic, "carlo", "comment " + i);
		}
		// 21 more topics make 22, one more than two pages of 20 would need to show the second page
		// loading.
		for (int i = 0; i < 21; i++) {
			server.addTopic("news", "carlo", "Topic " + i, "text");
		}
		MafiaMain main = logIn("vito");
		openFolder(main, 0);
		runUntil(() -> main.forum.getTopics().size() == 20);
		assertEquals(20, main.forum.getTopics().size());
		// Building the view of row 19, the last of the first page of 20, asks for the rest.
		list(main).getAdapter().getView(19, null, list(main));
		runUntil(() -> main.forum.getTopics().size() == 22);
		assertEquals(22, main.forum.getTopics().size());

		// Row 21 is "Long", the first topic added, which comes last in this list.
		tapRow(main, 21);
		runUntil(() -> main.forum.getPosts().size() == 20);
		assertTrue(main.screenStack.peek() instanceof CommentsPage);
		// Comments come newest first, so "comment 24" leads the first page of 20.
		assertEquals("comment 24", post(main, 0).summary);
		// the oldest loaded comment asks for the next page
		ListView comments = list(main);
		// Views are built for every loaded comment, so the last one, the oldest, asks for the
		// remaining five.
		for (int i = 0; i < comments.getAdapter().getCount(); i++) {
			comments.getAdapter().getView(i, null, comments);
		}
		runUntil(() -> main.forum.getPosts().size() == 25);
		assertEquals(25, main.forum.getPosts().size());
		assertEquals("comment 0", post(main, 24).summary);
	}

	// the Reply of a comment opens the comment composer with the comment's title; the comment goes on the topic, for both players
	@Test
	public void aReplyToACommentIsPostedOnTheTopic() throws Exception {
		server.addFolder("news", "News", false);
		server.addAction("comment", "reply", "Reply");
		String topic = server.addTopic("news", "carlo", "Welcome", "first post");
		// Carlo opens the topic first, so his comment list is on screen when vito's reply arrives.
		MafiaMain carlo = logIn("carlo");
		openFolder(carlo, 0);
		runUntil(() -> carlo.forum.getTopics().size() == 1);
		tapRow(carlo, 0);
		MafiaMain vito = logIn("vito");
		openFolder(vito, 0);
		runUntil(() -> vito.forum.getTopics().size() == 1);
		tapRow(vito, 0);
		runUntil(() -> vito.forum.getPosts().size() == 1);

		tapRow(vito, 0);
		choose("Reply");
		assertEquals("pmclient://newcomment", vito.screenStack.peek().getUrl());
		// The composer's text field starts with the title of the comment being replied to.
		assertEquals(post(vito, 0).title, ((TextView) vito.findViewById(R.id.text)).getText().toString());
		assertEquals(vito.getString(R.string.button_send), ((TextView) vito.findViewById(R.id.actions_button)).getText().toString());
		type(vito, R.id.text, "nice to meet you");
		vito.findViewById(R.id.actions_button).performClick();
		// Waits until both clients hold the new comment, then checks it is first in each list.
		runUntil(() -> vito.forum.getPosts().size() == 2 && carlo.forum.getPosts().size() == 2);
		assertEquals("nice to meet you", post(vito, 0).summary);
		assertTrue(vito.screenStack.peek() instanceof CommentsPage);
		assertEquals("nice to meet you", post(carlo, 0).summary);
		assertEquals("vito", post(carlo, 0).signature);
		assertEquals(topic, carlo.commentsTopicId);
	}

	// a folder's Write opens the composer addressed to the folder; to a player, the message reaches that player
	@Test
	public void aPersonalMessageIsWrittenFromAFolderAndReachesThePlayer() throws Exception {
		server.addFolder("inbox", "Inbox", true);
		server.addAction("folder", "reply", "Write");
		// Carlo logs in first so he is already connected when vito's message is sent.
		MafiaMain carlo = logIn("carlo");
		MafiaMain vito = logIn("vito");
		runUntil(() -> vito.forum.getFolders().size() == 1);
		GameTests.openMenuItem(vito, MenuIconManager.MENU_MESSAGES);
		longPressRow(vito, 0);
		choose("Write");
		assertTrue(vito.screenStack.peek() instanceof NewTopicPage);
		// The Write action of a folder addresses the composer to the folder's id, here overwritten
		// with a player's name.
		assertEquals("inbox", ((TextView) vito.findViewById(R.id.to)).getText().toString());
		type(vito, R.id.to, "carlo");
		type(vito, R.id.text, "meet me at the docks");
		// the draft stays while another screen is on top
		GameTests.pressMenuKey(vito);
		// The menu key covers the composer and back returns to it with the recipient still filled
		// in.
		GameTests.pressBack(vito);
		assertEquals("carlo", ((TextView) vito.findViewById(R.id.to)).getText().toString());
		vito.findViewById(R.id.actions_button).performClick();
		runUntil(() -> !server.personalMessages.isEmpty());
		assertEquals("[vito>carlo:meet me at the docks]", server.personalMessages.toString());
		// Sending pops the composer back to the folders screen.
		assertTrue(vito.screenStack.peek() instanceof FoldersScreen);
		// the sent message leaves no draft behind
		longPressRow(vito, 0);
		choose("Write");
		// A second Write starts with an empty text field.
		assertEquals("", ((TextView) vito.findViewById(R.id.text)).getText().toString());

		// carlo's inbox shows the new message
		openFolder(carlo, 0);
		runUntil(() -> carlo.forum.getTopics().size() == 1);
		assertTrue(showsText(carlo, "meet me at the docks"));
	}

	// a topic's Reply opens the composer addressed to the topic; the message is a comment on it
	@Test
	public void aTopicsReplyCommentsOnTheTopic() throws Exception {
		server.addFolder("news", "News", false);
		server.addAction("topic", "reply", "Reply");
		String topic = server.addTopic("news", "carlo", "Meeting", "meeting tonight");
		MafiaMain vito = logIn("vito");
		openFolder(vito, 0);
		runUntil(() -> vito.forum.getTopics().size() == 1);
		longPressRow(vito, 0);
		choose("Reply");
		// A topic's Reply addresses the composer to the topic's id.
		assertEquals(topic, ((TextView) vito.findViewById(R.id.to)).getText().toString());
		type(vito, R.id.text, "bring cash");
		vito.findViewById(R.id.actions_button).performClick();
		runUntil(() -> server.commentTexts(topic).size() == 2);
		// The server keeps the topic's first post followed by the new comment, in order.
		assertEquals("[meeting tonight, bring cash]", server.commentTexts(topic).toString());
		// The name shown for the posting player must not be the server's unknown-player text.
		assertFalse(showsText(vito, GameServer.UNKNOWN_PLAYER));
	}

	// a page's comment link that names its topic posts there, though no topic was opened
	@Test
	public void aCommentLinkPostsOnTheTopicItNames() throws Exception {
		server.extraConfigs.put("pk3_url_regex", "http://game\\.example/.*");
		server.addFolder("news", "News", false);
		String topic = server.addTopic("news", "carlo", "Welcome", "first post");
		MafiaMain main = logIn("vito");
		// The server tells the client to open this page; the URL matches pk3_url_regex.
		server.sendViewUrl("vito", "http://game.example/news");
		runUntil(() -> main.screenStack.peek() instanceof WebViewScreen);
		// The link names the topic, so the comment is posted there though no topic was opened in
		// the client.
		GameTests.followLink(main, "pmclient://newcomment?topicid=" + topic);
		type(main, R.id.text, "welcome back");
		main.findViewById(R.id.actions_button).performClick();
		runUntil(() -> server.commentTexts(topic).size() == 2);
		assertEquals("[first post, welcome back]", server.commentTexts(topic).toString());
	}

	// server-defined actions on a topic (long press) and a comment (tap)
	@Test
	public void serverDefinedActionsDeleteATopicAndHideAComment() throws Exception {
		server.addFolder("news", "News", false);
		server.addAction("topic", "delete", "Delete");
		server.addAction("comment", "hide", "Hide");
		server.addTopic("news", "carlo", "Old", "old post");
		server.addTopic("news", "carlo", "New", "new post");
		MafiaMain main = logIn("vito");
		openFolder(main, 0);
		runUntil(() -> main.forum.getTopics().size() == 2);
		// Row 1 holds "Old", the earlier topic, since newer topics come first.
		longPressRow(main, 1);
		choose("Delete");
		runUntil(() -> main.forum.getTopics().size() == 1);
		assertEquals("New", ((TopicOneMessage) main.forum.getTopics().get(0)).body);

		tapRow(main, 0);
		runUntil(() -> main.forum.getPosts().size() == 1);
		// Tapping a comment, not long pressing it, opens the comment's actions.
		tapRow(main, 0);
		choose("Hide");
		runUntil(() -> main.forum.getPosts().isEmpty());
		assertTrue(main.forum.getPosts().isEmpty());
	}

	// a page's actions come from the server; the comment page's Write opens the comment composer
	@Test
	public void aPagesActionsShowAndItsWriteCommandPostsAComment() throws Exception {
		server.addFolder("news", "News", false);
		String topic = server.addTopic("news", "carlo", "Welcome", "first post");
		// The page action is keyed by the comments page URL of this topic, so only that page gets
		// an actions button.
		server.addPageAction("pmclient://comments?topicid=" + topic, "write", "New comment");
		MafiaMain main = logIn("vito");
		openFolder(main, 0);
		runUntil(() -> main.forum.getTopics().size() == 1);
		// the folders and topics pages have no actions: no button
		assertFalse(main.findViewById(R.id.actions_button).isShown());
		tapRow(main, 0);
		runUntil(() -> main.forum.getPosts().size() == 1);
		assertTrue(main.findViewById(R.id.actions_button).isShown());

		main.findViewById(R.id.actions_button).performClick();
		choose("New comment");
		assertEquals("pmclient://newcomment", main.screenStack.peek().getUrl());
		type(main, R.id.text, "me too");
		main.findViewById(R.id.actions_button).performClick();
		runUntil(() -> main.forum.getPosts().size() == 2);
		assertEquals("[first post, me too]", server.commentTexts(topic).toString());
		// After sending, the composer is popped back to the comments page.
		assertTrue(main.screenStack.peek() instanceof CommentsPage);
	}

	// a player's row opens the profile page, with the page's actions; its invite link works for a player who logged in
	@Test
	public void aPlayerRowOpensTheProfileWhoseInviteLinkSendsEmailAndText() throws Exception {
		// The invite texts contain a <ref_code> placeholder; the expected intents below have
		// nothing where it stood.
		server.extraConfigs.put("referral_email_body", "Join me, code <ref_code>");
		server.extraConfigs.put("referral_email_title", "Join me");
		server.extraConfigs.put("referral_sms_body", "Code <ref_code>");
		server.addPlayerList("family", "Family", "carlo");
		MafiaMain main = logIn("vito");
		// Declares telephony on the package manager before the invite link is followed; the second
		// invite then offers Text.
		shadowOf(main.getPackageManager()).setSystemFeature("android.hardware.telephony", true);
		runUntil(() -> main.playerListModel.getItems().size() == 1);
		GameTests.openMenuItem(main, MenuIconManager.MENU_PLAYERS);
		tapRow(main, 0);
		runUntil(() -> main.playerListModel.getList().size() == 1);
		tapRow(main, 0);
		WebViewScreen page = (WebViewScreen) main.screenStack.peek();
		assertTrue(page.getUrl(), page.getUrl().startsWith("http://game.example/profile?"));
		assertTrue(page.getUrl(), page.getUrl().contains("viewCharID=carlo"));
		// The client is taken from the WebView's shadow so the test can call its page callbacks
		// directly.
		WebViewClient client = shadowOf(page.webView).getWebViewClient();
		// the page asks for its actions as it starts; the server's answer shows the actions button
		assertFalse(main.findViewById(R.id.actions_button).isShown());
		// The action is added after the page opened, keyed by the page's own URL, and the manual
		// onPageStarted call then asks the server for it.
		server.addPageAction(page.getUrl(), "report", "Report");
		client.onPageStarted(page.webView, page.getUrl(), null);
		runUntil(() -> main.findViewById(R.id.actions_button).isShown());
		assertTrue(main.findViewById(R.id.actions_button).isShown());

		// A true return means the client handled the invite link itself instead of letting the
		// WebView load it.
		assertTrue(client.shouldOverrideUrlLoading(page.webView, "pmclient://invite"));
		ShadowLooper.idleMainLooper();
		choose("Email");
		// Each choice starts one activity; getNextStartedActivity takes it from the shadow's
		// queue.
		Intent email = shadowOf(main).getNextStartedActivity();
		assertEquals("mailto:", email.getData().toString());
		assertEquals("Join me, code ", email.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Join me", email.getStringExtra(Intent.EXTRA_SUBJECT));

		// The same link is followed again for the second choice, without checking the return value
		// this time.
		client.shouldOverrideUrlLoading(page.webView, "pmclient://invite");
		ShadowLooper.idleMainLooper();
		choose("Text");
		Intent sms = shadowOf(main).getNextStartedActivity();
		assertEquals("smsto:", sms.getData().toString());
		assertEquals("Code ", sms.getStringExtra("sms_body"));
	}
}
