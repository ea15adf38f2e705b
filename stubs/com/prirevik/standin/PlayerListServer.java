/*
 * A plain stand-in of the player-list ("pk3") server for this project, not the real one, on the game
 * stand-in's lobbyPort, started and stopped with it. Its lists are given by setup calls
 * (addPlayerList) and hold players of the game stand-in; a search finds the game stand-in's
 * accounts whose names contain the text. Lists and searches are paged.
 */
package com.prirevik.standin;

import com.prirevik.grunt.translate.GruntBuilder;
import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntException;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntServer;
import com.prirevik.pm.client.messages.GetListPage1Message;
import com.prirevik.pm.client.messages.GetSearchListPageMessage;
import com.prirevik.pm.client.messages.PlayerEntryMessage;
import com.prirevik.pm.client.messages.PlayerListMessage;
import com.prirevik.pm.client.messages.PlayerListMessageFactory;
import com.prirevik.pm.client.messages.PlayerListsMessage;
import com.prirevik.pm.client.messages.PlayerResults;
import com.prirevik.pm.client.messages.RequestPlayerListsMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class PlayerListServer {
    private final GameServer game;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private GruntServer server;
    /** List key → its title and players, in the order added. */
    final Map<String, String> listTitles = new java.util.LinkedHashMap<String, String>();
    final Map<String, List<String>> listPlayers = new ConcurrentHashMap<String, List<String>>();

    /** The open client connections, and how many were ever opened. */
    final java.util.Set<GruntConnection> connections = ConcurrentHashMap.newKeySet();
    public final java.util.concurrent.atomic.AtomicInteger openedConnections = new java.util.concurrent.atomic.AtomicInteger();
    /** The name of every message received, in order. */
    public final List<String> received = new java.util.concurrent.CopyOnWriteArrayList<String>();

    /** Setup: the stand-in drops every open client connection, as a server going away would. */
    public void dropConnections() {
        for (GruntConnection connection : connections) {
            connection.close();
            connections.remove(connection);
        }
    }

    public PlayerListServer(GameServer game) {
        this.game = game;
    }

    /** Setup: a list of players under a key, shown with the title. */
    public void addPlayerList(String key, String title, String... players) {
        synchronized (listTitles) {
            listTitles.put(key, title);
        }
        List<String> names = new ArrayList<String>();
        for (String player : players) {
            names.add(player);
        }
        listPlayers.put(key, names);
    }

    public void start() throws GruntException {
        server = new GruntBuilder(PlayerListMessageFactory.getInstance()).setPort(game.lobbyPort).setExecutor(executor)
                .setConnectionListener(new com.prirevik.grunt.translate.GruntConnectionListener() {
                    public void onOpen(GruntConnection connection) {
                        connections.add(connection);
                        openedConnections.incrementAndGet();
                    }

                    public void onClose(GruntConnection connection) {
                        connections.remove(connection);
                    }
                }).buildServer();
        server.setListener(RequestPlayerListsMessage.class, new GruntListener<RequestPlayerListsMessage>() {
            public void onReceive(GruntConnection connection, RequestPlayerListsMessage request) {
                received.add("RequestPlayerListsMessage");
                PlayerListsMessage lists = new PlayerListsMessage();
                synchronized (listTitles) {
                    for (Map.Entry<String, String> entry : listTitles.entrySet()) {
                        PlayerListMessage list = new PlayerListMessage();
                        list.note = entry.getKey();
                        list.name = entry.getValue();
                        list.status = String.valueOf(listPlayers.get(entry.getKey()).size());
                        lists.entries.add(list);
                    }
                }
                lists.setAsReplyTo(request);
                send(connection, lists);
            }
        });
        server.setListener(GetListPage1Message.class, new GruntListener<GetListPage1Message>() {
            public void onReceive(GruntConnection connection, GetListPage1Message request) {
                received.add("GetListPage1Message");
                List<String> names = listPlayers.get(request.pageKey);
                sendPage(connection, names == null ? new ArrayList<String>() : names, request.pageIndex, request.count);
            }
        });
        server.setListener(GetSearchListPageMessage.class, new GruntListener<GetSearchListPageMessage>() {
            public void onReceive(GruntConnection connection, GetSearchListPageMessage request) {
                received.add("GetSearchListPageMessage");
                List<String> found = new ArrayList<String>();
                for (String name : new TreeSet<String>(game.accounts.keySet())) {
                    if (name.toLowerCase().contains(request.category.toLowerCase())) {
                        found.add(name);
                    }
                }
                sendPage(connection, found, request.startIndex, request.count);
            }
        });
        server.start();
    }

    /** One page of players; resultId is where the page starts in the whole list. */
    private void sendPage(GruntConnection connection, List<String> names, int start, int count) {
        PlayerResults results = new PlayerResults();
        results.resultId = start;
        results.players = new ArrayList<PlayerEntryMessage>();
        for (int i = start; i < names.size() && i < start + count; i++) {
            PlayerEntryMessage entry = new PlayerEntryMessage();
            entry.playerName = names.get(i);
            entry.playerTitle = names.get(i);
            results.players.add(entry);
        }
        send(connection, results);
    }

    public void stop() throws GruntException {
        server.stop();
        executor.shutdownNow();
    }

    private static void send(GruntConnection connection, com.prirevik.grunt.translate.GruntMessage message) {
        try {
            connection.send(message);
        } catch (GruntException e) {
            System.err.println("stand-in player-list server: cannot send " + message.getClass().getSimpleName() + ": " + e);
        }
    }
}
