package com.prirevik.pm.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prirevik.pm.client.messages.ChatMessage;
import com.prirevik.standin.GameServer;

/** The social jobs (J26-J36) through MafiaMain against the stand-in game and player-list servers. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

	private GameServer server;
	private String savedAddress;

	@Before
	public void startServer() throws Exception {
		int port;
		port = StandInPorts.freePair();
		server = new GameServer(port);
		server.addAccount("vito", "secret");
		server.addAccount("carlo", "secret");
		server.addAccount("carmela", "secret");
		server.addAccount("marco", "secret");
		savedAddress = ServerConfig.gameServerAddress;
		ServerConfig.gameServerAddress = "127.0.0.1:" + port;
	}

	@After
	public void stopServer() throws Exception {
		ServerConfig.gameServerAddress = savedAddress;
		server.stop();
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
	private MafiaMain logIn() throws Exception {
		server.start();
		MafiaMain main = Robolectric.buildActivity(MafiaMain.class).setup().get();
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		main.findViewById(R.id.existing_account_button).performClick();
		ShadowLooper.idleMainLooper();
		((EditText) main.findViewById(R.id.charactername)).setText("vito");
		((EditText) main.findViewById(R.id.password)).setText("secret");
		main.findViewById(R.id.login_button).performClick();
		pumpUntil(() -> main.stateMachine.getState() == LoginStep.SHOW_MAP);
		assertTrue(main.screenStack.peek() instanceof MapScreen);
		return main;
	}

	private static void openLink(MafiaMain main, String link) {
		main.urlParts = link.split("\\?", 2);
		main.urlHandlers.get(main.urlParts[0]).performAction();
		ShadowLooper.idleMainLooper();
	}

	private static ListView list(MafiaMain main) {
		ListView list = (ListView) main.findViewById(R.id.list);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list;
	}

	private static String rowText(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	// J26
	@Test
	public void playerListsShowAListAndASearchWithoutResultShowsNoResults() throws Exception {
		server.extraConfigs.put("player_page_size", "10");
		MafiaMain main = logIn();
		server.addPlayerList("family", "Family", "carlo", "carmela");
		main.requestLists();
		pumpUntil(() -> main.playerListModel.getItems().size() == 1);

		openLink(main, "players");
		assertTrue(main.screenStack.peek() instanceof PlayerListsPage);
		ListView lists = list(main);
		lists.performItemClick(null, 0, 0);
		pumpUntil(() -> main.playerListModel.getList().size() == 2);
		assertTrue(main.screenStack.peek() instanceof PlayerListPage);
		assertEquals("Family", ((TextView) main.findViewById(R.id.titlebar)).getText().toString());
		assertEquals("carlo", rowText(list(main), 0, R.id.display_string));
		assertEquals("carmela", rowText(list(main), 1, R.id.display_string));

		main.openPlayerSearch("nobody");
		pumpUntil(() -> main.getString(R.string.no_results).equals(main.loadingLabel.getText().toString()));
		assertEquals(0, main.playerListModel.getList().size());
		assertEquals(main.getString(R.string.no_results), main.loadingLabel.getText().toString());
		assertEquals(main.loadingLabel, list(main).getAdapter().getView(0, null, list(main)));
	}

	// rule: list paging by player_page_size
	@Test
	public void aSearchIsPagedByPlayerPageSize() throws Exception {
		server.extraConfigs.put("player_page_size", "2");
		MafiaMain main = logIn();
		main.openPlayerSearch("c");
		pumpUntil(() -> main.playerListModel.getList().size() == 2);
		assertEquals(2, main.playerListModel.getList().size());
		// showing the last row asks for the next page
		list(main).getAdapter().getView(1, null, list(main));
		pumpUntil(() -> main.playerListModel.getList().size() == 3);
		assertEquals(3, main.playerListModel.getList().size());
		assertEquals("marco", rowText(list(main), 2, R.id.display_string));
	}

	private static void send(MafiaMain main, String text) {
		((EditText) main.findViewById(R.id.edit)).setText(text);
		main.findViewById(R.id.button_send).performClick();
	}

	// J28
	@Test
	public void chatRoomsAreListedAndSubscribedAndUnsubscribed() throws Exception {
		server.addChatRoom("GLOBAL", "Global");
		server.addChatRoom("MAP", "Map");
		MafiaMain main = logIn();
		pumpUntil(() -> main.chatManager.getRooms().size() == 2);
		openLink(main, "chat");
		assertTrue(main.screenStack.peek() instanceof ChatRoomsScreen);
		assertEquals("Global", rowText(list(main), 0, R.id.label));

		list(main).getAdapter().getView(0, null, list(main)).findViewById(R.id.subscribed).performClick();
		pumpUntil(() -> server.isSubscribed("GLOBAL", "vito"));
		assertTrue(server.isSubscribed("GLOBAL", "vito"));
		assertTrue(main.chatManager.findRoomById("GLOBAL").isPrivate);
		list(main).getAdapter().getView(0, null, list(main)).findViewById(R.id.subscribed).performClick();
		pumpUntil(() -> !server.isSubscribed("GLOBAL", "vito"));
		assertFalse(server.isSubscribed("GLOBAL", "vito"));
		assertFalse(main.chatManager.findRoomById("GLOBAL").isPrivate);
	}

	// J29
	@Test
	public void aChatLineIsSentAndReadAndAnEmptyLineIsNotSent() throws Exception {
		server.addChatRoom("GLOBAL", "Global");
		server.addChatRoom("MAP", "Map");
		MafiaMain main = logIn();
		pumpUntil(() -> main.chatManager.getRooms().size() == 2);
		openLink(main, "chat?roomid=GLOBAL");
		assertTrue(main.screenStack.peek() instanceof ChatPage);
		assertEquals("Global", ((TextView) main.findViewById(R.id.titlebar)).getText().toString());

		send(main, "");
		send(main, "hello all");
		// the own line shows at once; the server delivers it back to its poster too
		pumpUntil(() -> main.chatManager.getCount("GLOBAL") == 2);
		assertEquals("[vito: hello all]", server.chatLines("GLOBAL").toString());
		assertEquals("hello all", main.chatManager.getMessage(1, "GLOBAL").text);
		assertEquals("vito", main.chatManager.getMessage(1, "GLOBAL").sender);
		assertEquals("", ((EditText) main.findViewById(R.id.edit)).getText().toString());

		// map chat
		main.popScreen();
		openLink(main, "chat?roomid=MAP");
		send(main, "on the map");
		pumpUntil(() -> main.chatManager.getCount("MAP") == 2);
		assertEquals("[vito: on the map]", server.chatLines("MAP").toString());
	}

	// rule: the chat buffer keeps chat_buffer_amount lines per room
	@Test
	public void aRoomKeepsChatBufferAmountLines() throws Exception {
		server.addChatRoom("GLOBAL", "Global");
		server.extraConfigs.put("chat_buffer_amount", "3");
		MafiaMain main = logIn();
		pumpUntil(() -> main.chatManager.getRooms().size() == 1);
		openLink(main, "chat?roomid=GLOBAL");
		send(main, "one");
		send(main, "two");
		send(main, "three");
		pumpUntil(() -> server.chatLines("GLOBAL").size() == 3 && "three".equals(main.chatManager.getMessage(2, "GLOBAL").text)
				&& "three".equals(main.chatManager.getMessage(1, "GLOBAL").text));
		assertEquals(3, main.chatManager.getCount("GLOBAL"));
		assertEquals("three", main.chatManager.getMessage(2, "GLOBAL").text);
	}

	// J27
	@Test
	public void thePlayerMenuSendsAMessageAndRunsTheServersAction() throws Exception {
		server.addAction("player", "ATTACK", "Attack");
		MafiaMain main = logIn();
		pumpUntil(() -> main.playerMenu.players.size() == 1);
		ChatMessage line = new ChatMessage();
		line.recipient = "GLOBAL";
		line.sender = "carlo";
		line.channel = "carlo";
		line.text = "hi vito";
		main.chatManager.addMessage(line);
		openLink(main, "chat?roomid=GLOBAL");
		ListView chat = (ListView) main.findViewById(R.id.chat_list);
		chat.getOnItemClickListener().onItemClick(chat, null, 0, 0);
		ShadowLooper.idleMainLooper();
		// 0: send message → the composer, to carlo
		new MessageChoiceListener(main.playerMenu, "carlo", "carlo").onChoice(0);
		ShadowLooper.idleMainLooper();
		assertTrue(main.screenStack.peek() instanceof NewTopicPage);
		assertEquals("carlo", ((TextView) main.findViewById(R.id.to)).getText().toString());
		// 2: the server's action on the player
		new MessageChoiceListener(main.playerMenu, "carlo", "carlo").onChoice(2);
		pumpUntil(() -> server.actionsDone.contains("ATTACK carlo"));
		assertTrue(server.actionsDone.toString(), server.actionsDone.contains("ATTACK carlo"));
	}

	private static com.prirevik.pm.client.messages.TopicFolder folder(MafiaMain main, String id) {
		for (Object o : main.forum.getFolders()) {
			com.prirevik.pm.client.messages.TopicFolder folder = (com.prirevik.pm.client.messages.TopicFolder) o;
			if (folder.subtitle.equals(id)) {
				return folder;
			}
		}
		return null;
	}

	private MafiaMain logInWithForum() throws Exception {
		server.addFolder("inbox", "Inbox", true);
		server.addFolder("news", "News", false);
		MafiaMain main = logIn();
		pumpUntil(() -> main.forum.getFolders().size() == 2);
		return main;
	}

	// J30
	@Test
	public void theMessageCenterShowsItsTabs() throws Exception {
		server.addFolder("news", "News", false);
		server.addTopic("news", "carlo", "Welcome", "first post");
		MafiaMain main = logIn();
		pumpUntil(() -> main.forum.getFolders().size() == 1);
		openLink(main, "social_center");
		// the messages tab opens first: the forum folders
		assertTrue(main.screenStack.peek() instanceof FoldersScreen);
		pumpUntil(() -> main.forum.getTotalUnread() == 1);
		assertEquals(1, main.forum.getTotalUnread());
		// the updates and events tabs
		MessageCenterPage center = (MessageCenterPage) main.screenStack.get(main.screenStack.size() - 2);
		TextView[] tabs = { new TextView(main), new TextView(main), new TextView(main) };
		new TabOneClickListener(center, tabs[0], tabs[1], tabs[2]).performAction();
		ShadowLooper.idleMainLooper();
		assertTrue(main.screenStack.peek() instanceof NewsFeedPage);
		new TabTwoClickListener(center, tabs[0], tabs[1], tabs[2]).performAction();
		ShadowLooper.idleMainLooper();
		assertTrue(main.screenStack.peek() instanceof NewsFeedScreen);
	}

	// J31
	@Test
	public void foldersAndTopicsShowWithUnreadCountsAndReadingMarksThemRead() throws Exception {
		server.addFolder("news", "News", false);
		String topic = server.addTopic("news", "carlo", "Welcome", "first post");
		MafiaMain main = logIn();
		pumpUntil(() -> main.forum.getFolders().size() == 1);
		openLink(main, "folders");
		pumpUntil(() -> folder(main, "news").sortOrder == 1);
		assertEquals(Integer.valueOf(1), folder(main, "news").sortOrder);
		assertEquals("News", rowText(list(main), 0, R.id.display_string));

		list(main).performItemClick(null, 0, 0);
		pumpUntil(() -> main.forum.getTopics().size() == 1);
		assertTrue(main.screenStack.peek() instanceof TopicsPage);
		assertEquals("News", ((TextView) main.findViewById(R.id.titlebar)).getText().toString());
		com.prirevik.pm.client.messages.TopicOneMessage one = (com.prirevik.pm.client.messages.TopicOneMessage) main.forum.getTopics().get(0);
		assertEquals("Welcome", one.body);
		assertEquals(Integer.valueOf(1), one.count);

		// reading the topic marks it, and with it the folder, read
		list(main).performItemClick(null, 0, 0);
		pumpUntil(() -> one.count == 0 && folder(main, "news").sortOrder == 0);
		assertEquals(Integer.valueOf(0), one.count);
		assertEquals(Integer.valueOf(0), folder(main, "news").sortOrder);
		assertEquals(0, server.unreadCount("vito", "news"));
		assertEquals(topic, main.commentsTopicId);
	}

	// J32, rule: forum paging
	@Test
	public void aTopicsCommentsArePagedNewestFirst() throws Exception {
		server.addFolder("news", "News", false);
		String topic = server.addTopic("news", "carlo", "Long", "comment 0");
		for (int i = 1; i < 25; i++) {
			server.addComment(topic, "carlo", "comment " + i);
		}
		for (int i = 0; i < 21; i++) {
			server.addTopic("news", "carlo", "Topic " + i, "text");
		}
		MafiaMain main = logIn();
		pumpUntil(() -> main.forum.getFolders().size() == 1);
		main.openTopics("news", "News");
		pumpUntil(() -> main.forum.getTopics().size() == 20);
		assertEquals(20, main.forum.getTopics().size());
		list(main).getAdapter().getView(19, null, list(main));
		pumpUntil(() -> main.forum.getTopics().size() == 22);
		assertEquals(22, main.forum.getTopics().size());

		main.openComments(topic);
		pumpUntil(() -> main.forum.getPosts().size() == 20);
		assertTrue(main.screenStack.peek() instanceof CommentsPage);
		assertEquals("comment 24", ((com.prirevik.pm.client.messages.CommentMessage) main.forum.getPosts().get(0)).summary);
		// the oldest loaded comment asks for the next page
		ListView comments = (ListView) main.findViewById(R.id.list);
		for (int i = 0; i < comments.getAdapter().getCount(); i++) {
			comments.getAdapter().getView(i, null, comments);
		}
		pumpUntil(() -> main.forum.getPosts().size() == 25);
		assertEquals(25, main.forum.getPosts().size());
		assertEquals("comment 0", ((com.prirevik.pm.client.messages.CommentMessage) main.forum.getPosts().get(24)).summary);
	}

	// J33
	@Test
	public void aCommentIsPosted() throws Exception {
		server.addFolder("news", "News", false);
		String topic = server.addTopic("news", "carlo", "Welcome", "first post");
		server.extraConfigs.put("message_length", "140");
		MafiaMain main = logIn();
		pumpUntil(() -> main.forum.getFolders().size() == 1);
		main.openComments(topic);
		pumpUntil(() -> main.forum.getPosts().size() == 1);
		main.pushScreen(new NewCommentScreen(main), true);
		((EditText) main.findViewById(R.id.text)).setText("nice to meet you");
		main.findViewById(R.id.actions_button).performClick();
		pumpUntil(() -> main.forum.getPosts().size() == 2);
		assertEquals("[first post, nice to meet you]", server.commentTexts(topic).toString());
		assertEquals("nice to meet you", ((com.prirevik.pm.client.messages.CommentMessage) main.forum.getPosts().get(0)).summary);
		assertTrue(main.screenStack.peek() instanceof CommentsPage);
	}

	// J34
	@Test
	public void aPersonalMessageIsSent() throws Exception {
		server.extraConfigs.put("message_length", "140");
		MafiaMain main = logInWithForum();
		main.openTopics("inbox", "Inbox");
		main.onGuildJoined("carlo");
		assertTrue(main.screenStack.peek() instanceof NewTopicPage);
		assertEquals("carlo", ((TextView) main.findViewById(R.id.to)).getText().toString());
		((EditText) main.findViewById(R.id.text)).setText("meet me at the docks");
		main.findViewById(R.id.actions_button).performClick();
		pumpUntil(() -> main.forum.getTopics().size() == 1);
		assertEquals("[vito>carlo:meet me at the docks]", server.personalMessages.toString());
		assertEquals("[meet me at the docks]", server.topicTitles("carlo", "inbox").toString());
		assertEquals(1, server.unreadCount("carlo", "inbox"));
		assertEquals(0, server.unreadCount("carmela", "inbox"));
		assertTrue(main.screenStack.peek() instanceof TopicsPage);
	}

	// J35
	@Test
	public void serverDefinedActionsDeleteATopicAndHideAComment() throws Exception {
		server.addFolder("news", "News", false);
		server.addAction("topic", "delete", "Delete");
		server.addAction("comment", "hide", "Hide");
		String gone = server.addTopic("news", "carlo", "Old", "old post");
		String kept = server.addTopic("news", "carlo", "New", "new post");
		MafiaMain main = logIn();
		pumpUntil(() -> main.forum.getFolders().size() == 1);
		main.openTopics("news", "News");
		pumpUntil(() -> main.forum.getTopics().size() == 2);
		com.prirevik.pm.client.messages.TopicOneMessage old = (com.prirevik.pm.client.messages.TopicOneMessage) main.forum.getTopics().get(1);
		assertEquals(gone, old.subject);
		new ReplyOptionListener(new TopicItemLongClickListener((TopicsPage) main.screenStack.peek()), old.items, old).onChoice(0);
		pumpUntil(() -> main.forum.getTopics().size() == 1);
		assertEquals(1, main.forum.getTopics().size());
		assertEquals("[New]", server.topicTitles("vito", "news").toString());

		main.openComments(kept);
		pumpUntil(() -> main.forum.getPosts().size() == 1);
		com.prirevik.pm.client.messages.CommentMessage post = (com.prirevik.pm.client.messages.CommentMessage) main.forum.getPosts().get(0);
		main.showInvite(post.comments.get(0), post.title);
		pumpUntil(() -> main.forum.getPosts().isEmpty());
		assertTrue(main.forum.getPosts().isEmpty());
	}

	// J36
	@Test
	public void friendsAreInvitedByEmailAndSms() throws Exception {
		server.extraConfigs.put("referral_email_body", "Join me, code <ref_code>");
		server.extraConfigs.put("referral_email_title", "Join me");
		server.extraConfigs.put("referral_sms_body", "Code <ref_code>");
		MafiaMain main = logIn();
		main.referralCode = "VITO1";
		openLink(main, "invite");
		android.content.Intent email = shadowOf(main).getNextStartedActivity();
		assertEquals("mailto:", email.getData().toString());
		assertEquals("Join me, code VITO1", email.getStringExtra(android.content.Intent.EXTRA_TEXT));
		assertEquals("Join me", email.getStringExtra(android.content.Intent.EXTRA_SUBJECT));
		assertTrue(main.referralEmailSent);
		main.secondOption.performAction();
		android.content.Intent sms = shadowOf(main).getNextStartedActivity();
		assertEquals("smsto:", sms.getData().toString());
		assertEquals("Code VITO1", sms.getStringExtra("sms_body"));
	}
}
