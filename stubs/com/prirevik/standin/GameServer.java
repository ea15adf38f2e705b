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
import com.prirevik.pm.client.messages.AcceptTos;
import com.prirevik.pm.client.messages.AuthChallengeMessage;
import com.prirevik.pm.client.messages.BootDataMessage;
import com.prirevik.pm.client.messages.CheckNameLiveRequest;
import com.prirevik.pm.client.messages.CheckNameLiveResponse;
import com.prirevik.pm.client.messages.ClientConfigs;
import com.prirevik.pm.client.messages.CreateAccountMessage;
import com.prirevik.pm.client.messages.ErrorResponseMessage;
import com.prirevik.pm.client.messages.LocationMessage;
import com.prirevik.pm.client.messages.Login;
import com.prirevik.pm.client.messages.MapElement;
import com.prirevik.pm.client.messages.MessageFactory;
import com.prirevik.pm.client.messages.RandomNameRequest;
import com.prirevik.pm.client.messages.RandomNameResponse;
import com.prirevik.pm.client.messages.RequestEmail;
import com.prirevik.pm.client.messages.RetryReason;
import com.prirevik.pm.client.messages.SuccessResponseMessage;
import com.prirevik.pm.client.messages.VerifyEmailMessage;
import com.prirevik.pm.client.net.ConnectionWrapper;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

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
    /** The texts of the client's name_taken and name_too_short, for a refused sign-up name. */
    public static final String NAME_TAKEN = "That name is taken.";
    public static final String NAME_TOO_SHORT = "That name is too short.";
    /** The client reads a suggestion shorter than this as "too short". */
    static final int MIN_NAME_LENGTH = 3;
    static final int TOS_VERSION = 1;

    /** Player name → password hash as the client keeps it (PasswordHasher.hashPassword). */
    final Map<String, String> accounts = new ConcurrentHashMap<String, String>();
    private final Map<GruntConnection, String> challenges = new ConcurrentHashMap<GruntConnection, String>();
    /** Player name → e-mail given at sign-up or verification. */
    final Map<String, String> emails = new ConcurrentHashMap<String, String>();
    /** Accounts that must verify their e-mail / accept the terms before they get the game data. */
    final Set<String> emailPending = ConcurrentHashMap.newKeySet();
    final Set<String> termsPending = ConcurrentHashMap.newKeySet();
    /** Server option: every new account must verify its e-mail. */
    public boolean requireEmail;
    /** The player logged in (or signed up) on a connection. */
    private final Map<GruntConnection, String> players = new ConcurrentHashMap<GruntConnection, String>();
    /** Player name → the player's position on the map; a new account starts at the map's origin. */
    final Map<String, LocationMessage> positions = new ConcurrentHashMap<String, LocationMessage>();
    private final AtomicInteger nameCounter = new AtomicInteger();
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

    /** The account must verify its e-mail (RequestEmail1) before it gets the game data. */
    public void requireEmailVerification(String name) {
        emailPending.add(name);
    }

    /** The account must accept the terms (AcceptTOS1) before its login succeeds. */
    public void requireTermsAcceptance(String name) {
        termsPending.add(name);
    }

    /** True if the account exists with this typed password. */
    public boolean hasAccount(String name, String password) {
        return PasswordHasher.hashPassword(password).equals(accounts.get(name));
    }

    public boolean isTermsPending(String name) {
        return termsPending.contains(name);
    }

    public boolean isEmailPending(String name) {
        return emailPending.contains(name);
    }

    public String getEmail(String name) {
        return emails.get(name);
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
                        players.remove(connection);
                    }
                }).buildServer();
        server.setListener(Login.class, new GruntListener<Login>() {
            public void onReceive(GruntConnection connection, Login login) {
                handleLogin(connection, login);
            }
        });
        server.setListener(AcceptTos.class, new GruntListener<AcceptTos>() {
            public void onReceive(GruntConnection connection, AcceptTos accept) {
                handleAcceptTos(connection, accept);
            }
        });
        server.setListener(VerifyEmailMessage.class, new GruntListener<VerifyEmailMessage>() {
            public void onReceive(GruntConnection connection, VerifyEmailMessage verify) {
                handleVerifyEmail(connection, verify);
            }
        });
        server.setListener(CreateAccountMessage.class, new GruntListener<CreateAccountMessage>() {
            public void onReceive(GruntConnection connection, CreateAccountMessage create) {
                handleCreateAccount(connection, create);
            }
        });
        server.setListener(CheckNameLiveRequest.class, new GruntListener<CheckNameLiveRequest>() {
            public void onReceive(GruntConnection connection, CheckNameLiveRequest check) {
                handleCheckName(connection, check);
            }
        });
        server.setListener(RandomNameRequest.class, new GruntListener<RandomNameRequest>() {
            public void onReceive(GruntConnection connection, RandomNameRequest request) {
                handleRandomName(connection, request);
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
        } else if (termsPending.contains(login.name)) {
            // the terms come in place of the success; the client's AcceptTOS1 gets the success reply
            players.put(connection, login.name);
            AcceptTos tos = new AcceptTos();
            tos.tosVersion = TOS_VERSION;
            send(connection, tos);
        } else {
            SuccessResponseMessage success = new SuccessResponseMessage();
            success.setAsReplyTo(login);
            send(connection, success);
            proceed(connection, login.name);
        }
    }

    /** After the success reply: an e-mail verification when required, else the game data. */
    void proceed(GruntConnection connection, String name) {
        players.put(connection, name);
        if (emailPending.contains(name)) {
            RequestEmail request = new RequestEmail();
            String email = emails.get(name);
            request.email = email == null ? "" : email;
            send(connection, request);
        } else {
            sendGameData(connection, name);
        }
    }

    void handleAcceptTos(GruntConnection connection, AcceptTos accept) {
        String name = players.get(connection);
        if (name == null) {
            sendError(connection, accept, RetryReason.RETRY_YOU_DONT_EXIST, UNKNOWN_PLAYER);
            return;
        }
        termsPending.remove(name);
        SuccessResponseMessage success = new SuccessResponseMessage();
        success.setAsReplyTo(accept);
        send(connection, success);
        proceed(connection, name);
    }

    void handleVerifyEmail(GruntConnection connection, VerifyEmailMessage verify) {
        String name = players.get(connection);
        if (name == null) {
            sendError(connection, verify, RetryReason.RETRY_YOU_DONT_EXIST, UNKNOWN_PLAYER);
            return;
        }
        emails.put(name, verify.email);
        emailPending.remove(name);
        SuccessResponseMessage success = new SuccessResponseMessage();
        success.setAsReplyTo(verify);
        send(connection, success);
        proceed(connection, name);
    }

    /** Null if the name can be taken, else why not. */
    String nameProblem(String name) {
        if (name == null || name.trim().length() < MIN_NAME_LENGTH) {
            return NAME_TOO_SHORT;
        }
        return accounts.containsKey(name) ? NAME_TAKEN : null;
    }

    /** A name no account has, from a counter. */
    String freeName() {
        String name;
        do {
            name = "player" + nameCounter.incrementAndGet();
        } while (accounts.containsKey(name));
        return name;
    }

    void handleCreateAccount(GruntConnection connection, CreateAccountMessage create) {
        String problem = nameProblem(create.name);
        if (problem != null) {
            sendError(connection, create, RetryReason.RETRY_NAME, problem);
            return;
        }
        if (accounts.putIfAbsent(create.name, create.password) != null) {
            sendError(connection, create, RetryReason.RETRY_NAME, NAME_TAKEN);
            return;
        }
        emails.put(create.name, create.email);
        if (requireEmail) {
            emailPending.add(create.name);
        }
        // the sign-up page's accept-terms box has accepted the terms
        SuccessResponseMessage success = new SuccessResponseMessage();
        success.setAsReplyTo(create);
        send(connection, success);
        proceed(connection, create.name);
    }

    /**
     * Available names are answered as such; a too-short one comes back as its own (short)
     * suggestion and a taken one with a free name, which is how the client tells the two apart.
     */
    void handleCheckName(GruntConnection connection, CheckNameLiveRequest check) {
        CheckNameLiveResponse response = new CheckNameLiveResponse();
        String problem = nameProblem(check.name);
        response.available = problem == null;
        response.suggestedName = problem == null ? "" : problem == NAME_TOO_SHORT ? check.name.trim() : freeName();
        response.errorMessage = problem == null ? "" : problem;
        response.setAsReplyTo(check);
        send(connection, response);
    }

    void handleRandomName(GruntConnection connection, RandomNameRequest request) {
        RandomNameResponse response = new RandomNameResponse();
        response.randomName = freeName();
        response.setAsReplyTo(request);
        send(connection, response);
    }

    void sendGameData(GruntConnection connection, String name) {
        ClientConfigs configs = new ClientConfigs();
        configs.configs.put("generic_timeout", "30");
        configs.configs.put("network_timeout", "10");
        configs.configs.put("pm_host", "127.0.0.1");
        configs.configs.put("pm_port", String.valueOf(lobbyPort));
        send(connection, configs);

        BootDataMessage boot = new BootDataMessage();
        boot.title = name;
        // the player's own element, which the client finds by its user id (the name)
        MapElement player = new MapElement();
        player.sprite = name;
        player.name = name;
        player.position = positions.computeIfAbsent(name, k -> new LocationMessage());
        boot.sceneConfig.start = player.position;
        boot.sceneConfig.locations.add(player);
        send(connection, boot);
    }

    private void sendError(GruntConnection connection, GruntMessage request, RetryReason code, String text) {
        ErrorResponseMessage error = new ErrorResponseMessage();
        error.errorCode = code;
        error.errorText = text;
        error.setAsReplyTo(request);
        send(connection, error);
    }

    private static void send(GruntConnection connection, GruntMessage message) {
        try {
            connection.send(message);
        } catch (GruntException e) {
            System.err.println("stand-in game server: cannot send " + message.getClass().getSimpleName() + ": " + e);
        }
    }

    /**
     * Usage: GameServer PORT [--require-email] [--require-terms] [name:password ...]. The options
     * hold for the accounts named after them; --require-email also for accounts signed up later.
     */
    public static void main(String[] args) throws Exception {
        GameServer gameServer = new GameServer(Integer.parseInt(args[0]));
        boolean requireTerms = false;
        for (int i = 1; i < args.length; i++) {
            if (args[i].equals("--require-email")) {
                gameServer.requireEmail = true;
                continue;
            }
            if (args[i].equals("--require-terms")) {
                requireTerms = true;
                continue;
            }
            int colon = args[i].indexOf(':');
            gameServer.addAccount(args[i].substring(0, colon), args[i].substring(colon + 1));
            if (gameServer.requireEmail) {
                gameServer.requireEmailVerification(args[i].substring(0, colon));
            }
            if (requireTerms) {
                gameServer.requireTermsAcceptance(args[i].substring(0, colon));
            }
        }
        gameServer.start();
        System.out.println("stand-in game server on port " + args[0] + ", accounts " + gameServer.accounts.keySet());
    }
}
