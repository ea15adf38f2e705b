/*
 * Drives the client activity through its economy features against a GameServer on a loopback port,
 * asserting both what the server records and what the client's playerData shows. Before each test,
 * startServer seeds vito's account with quick slots, wood, make recipes, items, sell prices, a
 * store, cash, estates, skills and a credit offer. Each test logs in, taps views, and then either
 * idles the main looper for local UI work or runs it for a while so the server's replies arrive.
 * The static ServerConfig.gameServerAddress is pointed at the server for each test and restored
 * afterwards.
 */
package com.prirevik.pm.client;

import static com.prirevik.pm.client.GameTests.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import android.app.Dialog;
import android.view.View;
import org.robolectric.shadows.ShadowDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import com.prirevik.pm.client.messages.MapElement;
import com.prirevik.pm.client.ui.MenuIconManager;
import com.prirevik.pm.client.views.ResourceCostView;
import com.prirevik.standin.GameServer;

/** Quick slots, making, inventory, selling, store, credits, skills and estates against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EconomyGameTest {

	/**
	 * A fresh server is made for each test, so state changed by one test never reaches another.
	 */
	private GameServer server;
	/**
	 * Holds the static address from before the test so stopServer can restore it.
	 */
	private String savedAddress;

	@Before
	public void startServer() throws Exception {
		int port;
		port = StandInPorts.freePair();
		server = new GameServer(port);
		server.addAccount("vito", "secret");
		server.setQuickSlotsAvailable("vito", 3);
		// Slot index 0 is the one the qs1 view fires, which is why tapping qs1 records "ROB
		// tower".
		server.setQuickSlot("vito", 0, "action", "tower", "ROB");
		server.setQuickSlot("vito", 4, "action", "bank", "DEPOSIT");
		// Ten wood covers the knife's cost of 4, leaving 6 after making one, but not the sword's
		// 20.
		server.setResource("vito", "wood", 10);
		server.addMakeType("vito", "weapons", "Weapons", false);
		server.addCreation("vito", "weapons", "knife", "Knife", "wood", 4);
		server.addCreation("vito", "weapons", "sword", "Sword", "wood", 20);
		// There are two beers with a DRINK action; drinking one leaves 1.
		server.addItem("vito", "beer", "Beer", 2, "DRINK");
		server.extraConfigs.put("sell_for_cash_command_string", "SELL");
		server.extraConfigs.put("sell_for_credits_command_string", "SELL_CREDITS");
		// Three guns that can be sold for cash at 50 each. Selling 2 takes the cash from 100 to
		// 200 and leaves 1 gun.
		server.addItem("vito", "gun", "Gun", 3, "SELL", "SELL_CREDITS");
		server.setSellPrice("gun", 50);
		server.addStoreCategory("guns", "Guns");
		// With 100 cash the pistol at 30 is affordable and leaves 70, while the rifle at 500 is
		// not.
		server.addStoreItem("guns", "pistol", "A pistol", 30, false);
		server.addStoreItem("guns", "rifle", "A rifle", 500, false);
		server.getStats("vito").cash = 100;
		server.getStats("vito").maxExp = 10;
		// Only the house row carries an action (COLLECT); the relocate row is used to fill a quick
		// slot.
		server.addEstate("vito", "house", "House", "COLLECT");
		server.addEstate("vito", "relocate", "Relocate");
		// There are three skill points; the test sees training level 1 take them to 2 and
		// reclaiming it bring them back to 3.
		server.setSkillPoints("vito", 3);
		server.addSkill("vito", "stealth", "Stealth", "Move unseen");
		server.addSkillLevel("vito", "stealth", 1, "Sneak", "Harder to spot", 1);
		server.addSkillLevel("vito", "stealth", 2, "Shadow", "Hardly seen", 2);
		server.addSkillLevel("vito", "stealth", 3, "Ghost", "Never seen", 5);
		// the purchase page of an offer (a web page, never fetched here)
		server.extraConfigs.put("pk3_url_regex", "http://game\\.example/.*");
		// One offer, so the credits list has exactly one row.
		server.addCreditOffer("100 credits", "", "http://game.example/credits?amount=100");
		// This is the address that following the getfood link is expected to open.
		server.extraConfigs.put("buy_food_url2", "http://game.example/buy");
		server.start();
		savedAddress = ServerConfig.gameServerAddress;
		// The address is set after the server starts, so every login in the test connects to it.
		ServerConfig.gameServerAddress = "127.0.0.1:" + port;
	}

	@After
	public void stopServer() throws Exception {
		// The static address is restored before stopping, so it is reset even if stop throws.
		ServerConfig.gameServerAddress = savedAddress;
		server.stop();
	}

	private static MafiaMain logIn() throws Exception {
		return GameTests.logIn("vito", "secret");
	}

	/** Opens the make list from the menu and the weapons' list from its row. */
	private static void openWeapons(MafiaMain main) {
		// Weapons is the only make type, so row 0 of the make list always opens it.
		GameTests.openMenuItem(main, MenuIconManager.MENU_CREATE);
		((ListView) main.findViewById(R.id.list)).performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void quickSlotIsUsedAndSet() throws Exception {
		MafiaMain main = logIn();
		// qs1 fires slot 0's ROB action; the 500 ms run lets the server record it.
		main.findViewById(R.id.qs1).performClick();
		GameTests.runFor(500);
		assertTrue(server.actionsDone.contains("ROB tower"));

		// A long click on qs2 starts select mode for slot index 1.
		main.findViewById(R.id.qs2).performLongClick();
		assertTrue(main.pageStack.isInSelectMode());
		// while selecting, a row of a make list goes in the slot
		openWeapons(main);
		((ListView) main.findViewById(R.id.list)).performItemClick(null, 0, 0);
		GameTests.runFor(500);
		assertNotNull(server.getQuickSlot("vito", 1));
		assertEquals("create", server.getQuickSlot("vito", 1).type);
		assertEquals("knife", server.getQuickSlot("vito", 1).slotKey);
		assertFalse(main.pageStack.isInSelectMode());
		// Slot 1 is filled now, so a second long click followed by a click moves on to relocate
		// mode instead of waiting for a new choice.
		main.findViewById(R.id.qs2).performLongClick();
		// the slot is known now: clicking it in select mode moves on to relocating
		main.findViewById(R.id.qs2).performClick();
		assertTrue(main.pageStack.isInRelocateMode());
	}

	@Test
	public void itemIsMade() throws Exception {
		MafiaMain main = logIn();
		GameTests.openMenuItem(main, MenuIconManager.MENU_CREATE);
		ListView list = (ListView) main.findViewById(R.id.list);
		// The make list starts with one type; its row opens two creations, knife then sword.
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		list = (ListView) main.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		GameTests.runFor(500);
		// The server takes the knife's cost from the wood, 10 − 4 = 6, and the client's own count
		// follows it.
		assertEquals(6, server.getResource("vito", "wood"));
		assertEquals(1, server.getItemCount("vito", "knife"));
		assertEquals(6, main.playerData.getResourceAmount("wood"));
	}

	private static ResourceCostView costView(MafiaMain main, ListView list, int position) {
		// Passing a null convertView makes the adapter build a fresh row for that position.
		View row = list.getAdapter().getView(position, null, list);
		// The first child of the first cost row is taken as the wood cost view.
		TableRow costs = (TableRow) ((TableLayout) row.findViewById(R.id.cost)).getChildAt(0);
		return (ResourceCostView) costs.getChildAt(0);
	}

	@Test
	public void costViewShowsEnoughAndNotEnough() throws Exception {
		MafiaMain main = logIn();
		openWeapons(main);
		ListView list = (ListView) main.findViewById(R.id.list);
		ResourceCostView knife = costView(main, list, 0);
		// The text shows owned over needed: 10 of 4 is enough, while 10 of 20 gets the not-enough
		// colour.
		assertEquals("10/4", knife.getText().toString());
		assertEquals(main.getResources().getColor(R.color.resource_view_enough), knife.getCurrentTextColor());
		ResourceCostView sword = costView(main, list, 1);
		assertEquals("10/20", sword.getText().toString());
		assertEquals(main.getResources().getColor(R.color.resource_view_not_enough), sword.getCurrentTextColor());
		// making the sword is refused: the player keeps the wood
		list.performItemClick(null, 1, 1);
		GameTests.runFor(500);
		assertEquals(10, main.playerData.getResourceAmount("wood"));
	}

	@Test
	public void inventoryIsShownAndAnItemUsed() throws Exception {
		MafiaMain main = logIn();
		GameTests.openMenuItem(main, MenuIconManager.MENU_ITEMS);
		ListView list = (ListView) main.findViewById(R.id.list);
		// The inventory lists beer at row 0 and the gun at row 1.
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		choose("DRINK");
		GameTests.runFor(500);
		assertTrue(server.actionsDone.contains("DRINK beer"));
		assertEquals(1, server.getItemCount("vito", "beer"));
	}

	/** Types into the numeric dialog on top and submits it. */
	private static void enterNumber(String text) throws Exception {
		// The dialog on top is the most recent one the shadow saw; it must still be showing to
		// take input.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.text_value)).setText(text);
		dialog.findViewById(R.id.done_button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Opens the inventory and picks an action on its second item (the gun). */
	private static void actOnGun(MafiaMain main, String action) throws Exception {
		GameTests.openMenuItem(main, MenuIconManager.MENU_ITEMS);
		((ListView) main.findViewById(R.id.list)).performItemClick(null, 1, 1);
		ShadowLooper.idleMainLooper();
		choose(action);
	}

	@Test
	public void itemIsSold() throws Exception {
		MafiaMain main = logIn();
		actOnGun(main, "SELL");
		// Selling asks for two numbers in turn, here 2 and then 0, before the yes confirmation.
		enterNumber("2");
		enterNumber("0");
		choose(main.getString(R.string.alert_dialog_yes));
		GameTests.runFor(500);
		// Two of three guns are sold at 50 each, so cash goes from 100 to 200 on both the server
		// and the client.
		assertEquals(1, server.getItemCount("vito", "gun"));
		assertEquals(200, server.getStats("vito").cash);
		assertEquals(200, main.playerData.getCoins());
		assertEquals(1, ((MapElement) main.playerData.getPlayers().get(1)).originX.intValue());
	}

	@Test
	public void storeIsBrowsedAndAnItemBought() throws Exception {
		MafiaMain main = logIn();
		// The left button opens the store, whose single category is guns.
		main.findViewById(R.id.left_button).performClick();
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) main.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		// The category's items come from the server, so the looper runs long enough for the reply.
		GameTests.runFor(500);
		list = (ListView) main.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		choose("Buy");
		GameTests.runFor(500);
		// Buying the pistol takes cash from 100 to 70.
		assertEquals(70, server.getStats("vito").cash);
		assertEquals(1, server.getItemCount("vito", "pistol"));
		assertEquals(70, main.playerData.getCoins());
		// not enough cash: refused, with the message
		list.performItemClick(null, 1, 1);
		ShadowLooper.idleMainLooper();
		choose("Buy");
		GameTests.runFor(500);
		assertTrue(GameTests.showsText(main, "Not enough cash."));
		// The server still records the BUY attempt for the rifle; only the cash check refuses it.
		assertTrue(server.actionsDone.contains("BUY rifle"));
		assertEquals(70, main.playerData.getCoins());
	}

	@Test
	public void creditOffersAreShownAndNothingIsPaid() throws Exception {
		MafiaMain main = logIn();
		GameTests.openMenuItem(main, MenuIconManager.MENU_CREDITS);
		ListView list = (ListView) main.findViewById(R.id.list);
		// The single credit offer is the only row.
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		GameTests.runFor(500);
		// Tapping the offer sends these two pushes to the server and opens a web page on top.
		assertTrue(server.clientPushes.contains("show_food_screen=yes"));
		assertTrue(server.clientPushes.contains("food_option=100 credits"));
		assertTrue(main.screenStack.peek() instanceof WebViewScreen);
		// the page's link to the free-offer wall gives it the player's id; nothing is paid, so no credits come
		assertTrue(GameTests.followLink(main, "pmclient://tapjoy"));
		// The offer wall's connect class records vito as its user id.
		assertTrue(com.tapjoy.TapjoyConnect.userIds.contains("vito"));
		GameTests.runFor(250);
		// With no payment, the gem count stays 0.
		assertEquals(0, main.playerData.getGems());
	}

	@Test
	public void linksInAGamePageOpenTheirScreens() throws Exception {
		MafiaMain main = logIn();
		GameTests.openMenuItem(main, MenuIconManager.MENU_CREDITS);
		((ListView) main.findViewById(R.id.list)).performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		// The page is kept so each back press can be checked to return to this same entry.
		NavigationEntry page = main.screenStack.peek();
		// Each pair holds a link and the prefix its opened screen's URL must start with. getfood
		// opens the configured buy address plus "?", and newtopic drops its query from the URL.
		String[][] links = {
				{"pmclient://items", "pmclient://items"},
				{"pmclient://create?type=weapons", "pmclient://create?type=weapons"},
				{"pmclient://create?type=nosuch", "pmclient://create?type=nosuch"},
				{"pmclient://create", "pmclient://create"},
				{"pmclient://buyitems", "pmclient://buyitems"},
				{"pmclient://getfood", "http://game.example/buy?"},
				{"pmclient://newtopic?to=carlo", "pmclient://newtopic"}};
		for (String[] link : links) {
			assertTrue(link[0], GameTests.followLink(main, link[0]));
			assertTrue(link[0], main.screenStack.peek().getUrl().startsWith(link[1]));
			GameTests.pressBack(main);
			assertSame(page, main.screenStack.peek());
		}
		// Following buyitems once more shows the store's Guns category.
		assertTrue(GameTests.followLink(main, "pmclient://buyitems"));
		assertTrue(GameTests.showsText(main, "Guns"));
	}

	@Test
	public void skillIsTrainedAndUntrained() throws Exception {
		MafiaMain main = logIn();
		// The profile's value1 holds the 3 seeded skill points.
		assertEquals(3, main.playerData.getProfile().value1.intValue());
		GameTests.openMenuItem(main, MenuIconManager.MENU_AUGMENTS);
		assertTrue(GameTests.showsText(main, main.getString(R.string.skill_points_remaining) + ": 3"));
		ListView list = (ListView) main.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		list = (ListView) main.findViewById(R.id.list);
		// Stealth's row opens its three levels.
		assertEquals(3, list.getAdapter().getCount());
		// the first level is open: buying it spends its point
		list.performItemClick(null, 0, 0);
		choose(main.getString(R.string.alert_dialog_yes));
		GameTests.runFor(500);
		assertTrue(server.isTrained("vito", "stealth", 1));
		assertEquals(2, server.getSkillPoints("vito"));
		assertTrue(GameTests.showsText(main, main.getString(R.string.skill_points_remaining) + ": 2"));
		// the third is not open yet: a tap asks nothing
		list.performItemClick(null, 2, 2);
		GameTests.runFor(125);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// reclaiming the first gives its point back
		list.performItemClick(null, 0, 0);
		choose(main.getString(R.string.alert_dialog_yes));
		GameTests.runFor(500);
		assertFalse(server.isTrained("vito", "stealth", 1));
		assertEquals(3, server.getSkillPoints("vito"));
		assertEquals(3, main.playerData.getProfile().value1.intValue());
		assertTrue(GameTests.showsText(main, main.getString(R.string.skill_points_remaining) + ": 3"));
	}

	@Test
	public void estatesAreListedActedOnAndRelocated() throws Exception {
		MafiaMain main = logIn();
		GameTests.openMenuItem(main, MenuIconManager.MENU_TRAVEL);
		ListView list = (ListView) main.findViewById(R.id.list);
		// The two estates are house and relocate, in that order.
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(GameTests.showsText(main, "House"));
		// an action on the estate goes to the server
		list.performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		choose("COLLECT");
		GameTests.runFor(500);
		assertTrue(server.estateActionsDone.contains("COLLECT house"));
		// with a quick slot being set, the relocate row puts relocating in it
		GameTests.pressBack(main);
		GameTests.pressBack(main);
		assertEquals("pmclient://map", main.screenStack.peek().getUrl());
		main.findViewById(R.id.qs2).performLongClick();
		GameTests.openMenuItem(main, MenuIconManager.MENU_TRAVEL);
		((ListView) main.findViewById(R.id.list)).performItemClick(null, 1, 1);
		GameTests.runFor(500);
		assertNotNull(server.getQuickSlot("vito", 1));
		assertEquals("relocate", server.getQuickSlot("vito", 1).type);
		assertFalse(main.pageStack.isInSelectMode());
	}
}
