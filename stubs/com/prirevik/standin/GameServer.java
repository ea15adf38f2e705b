/*
 * A plain stand-in of the game's server for this project, not the real one. It speaks the client's
 * own wire format (grunt, MessageFactory, the client's ConnectionWrapper) on a loopback port,
 * keeps the accounts it is given in memory and answers the login from them; it holds no game data.
 */
package com.prirevik.standin;

import com.prirevik.grunt.translate.GruntBuilder;
import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntConnectionListener;
import com.prirevik.grunt.translate.GruntException;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntServer;
import com.prirevik.pm.client.crypto.PasswordHasher;
import com.prirevik.pm.client.messages.AuthChallengeMessage;
import com.prirevik.pm.client.messages.BootDataMessage;
import com.prirevik.pm.client.messages.ClientConfigs;
import com.prirevik.pm.client.messages.ErrorResponseMessage;
import com.prirevik.pm.client.messages.Login;
import com.prirevik.pm.client.messages.MessageFactory;
import com.prirevik.pm.client.messages.RetryReason;
import com.prirevik.pm.client.messages.SuccessResponseMessage;
import com.prirevik.pm.client.net.ConnectionWrapper;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Login order, as the client's LoginFlow expects it: on open an AuthChallenge1 with a fresh
 * challenge (sent a little after the accept, so the client has attached its listeners); Login1 is
 * checked as {@code PasswordHasher.hash(storedHash, challenge)} and answered by a SuccessResponse1 or
 * ErrorResponse1 reply; after a success come ClientConfigs1 and the player's BootData1.
 */
public class GameServer {

    /** Wait after the accept before the challenge; the client attaches its listeners meanwhile. */
    static final long CHALLENGE_DELAY_MS = 500;
    public static final String INCORRECT_PASSWORD = "Incorrect password.";
    public static final String UNKNOWN_PLAYER = "No player of that name.";

    /** Player name → password hash as the client keeps it (PasswordHasher.hashPassword). */
    final Map<String, String> accounts = new ConcurrentHashMap<String, String>();
    private final Map<GruntConnection, String> challenges = new ConcurrentHashMap<GruntConnection, String>();
    private final SecureRandom random = new SecureRandom();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private final int port;
    /** The player-list (lobby) port sent as pm_port; the client connects there on 127.0.0.1. */
    public int lobbyPort;
    private GruntServer server;

    public GameServer(int port) {
        this.port = port;
        this.lobbyPort = port + 1;
    }

    /** Adds an account from the typed password, hashed the way the client stores it. */
    public void addAccount(String name, String password) {
        accounts.put(name, PasswordHasher.hashPassword(password));
    }

    public void start() throws GruntException {
        server = new GruntBuilder(MessageFactory.getInstance()).setPort(port).setExecutor(executor)
                .setConnectionWrapper(ConnectionWrapper.class).setConnectionListener(new GruntConnectionListener() {
                    public void onOpen(final GruntConnection connection) {
                        executor.schedule(new Runnable() {
                            public void run() {
                                sendChallenge(connection);
                            }
                        }, CHALLENGE_DELAY_MS, TimeUnit.MILLISECONDS);
                    }

                    public void onClose(GruntConnection connection) {
                        challenges.remove(connection);
                    }
                }).buildServer();
        server.setListener(Login.class, new GruntListener<Login>() {
            public void onReceive(GruntConnection connection, Login login) {
                handleLogin(connection, login);
            }
        });
        server.start();
    }

    public void stop() throws GruntException {
        server.stop();
        executor.shutdownNow();
    }

    void sendChallenge(GruntConnection connection) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder challenge = new StringBuilder();
        for (byte b : bytes) {
            challenge.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        challenges.put(connection, challenge.toString());
        AuthChallengeMessage message = new AuthChallengeMessage();
        message.challenge = challenge.toString();
        send(connection, message);
    }

    void handleLogin(GruntConnection connection, Login login) {
        String hash = login.name == null ? null : accounts.get(login.name);
        String challenge = challenges.get(connection);
        if (hash == null || challenge == null) {
            sendError(connection, login, RetryReason.RETRY_YOU_DONT_EXIST, UNKNOWN_PLAYER);
        } else if (!PasswordHasher.hash(hash, challenge).equals(login.password)) {
            sendError(connection, login, RetryReason.RETRY_PASSWORD, INCORRECT_PASSWORD);
        } else {
            SuccessResponseMessage success = new SuccessResponseMessage();
            success.setAsReplyTo(login);
            send(connection, success);

            ClientConfigs configs = new ClientConfigs();
            configs.configs.put("generic_timeout", "30");
            configs.configs.put("network_timeout", "10");
            configs.configs.put("pm_host", "127.0.0.1");
            configs.configs.put("pm_port", String.valueOf(lobbyPort));
            send(connection, configs);

            BootDataMessage boot = new BootDataMessage();
            boot.title = login.name;
            send(connection, boot);
        }
    }

    private void sendError(GruntConnection connection, Login login, RetryReason code, String text) {
        ErrorResponseMessage error = new ErrorResponseMessage();
        error.errorCode = code;
        error.errorText = text;
        error.setAsReplyTo(login);
        send(connection, error);
    }

    private static void send(GruntConnection connection, GruntMessage message) {
        try {
            connection.send(message);
        } catch (GruntException e) {
            System.err.println("stand-in game server: cannot send " + message.getClass().getSimpleName() + ": " + e);
        }
    }

    /** Usage: GameServer PORT [name:password ...] */
    public static void main(String[] args) throws Exception {
        GameServer gameServer = new GameServer(Integer.parseInt(args[0]));
        for (int i = 1; i < args.length; i++) {
            int colon = args[i].indexOf(':');
            gameServer.addAccount(args[i].substring(0, colon), args[i].substring(colon + 1));
        }
        gameServer.start();
        System.out.println("stand-in game server on port " + args[0] + ", accounts " + gameServer.accounts.keySet());
    }
}
