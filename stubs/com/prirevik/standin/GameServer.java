/*
 * A plain stand-in of the game's server for this project, not the real one. It speaks the client's
 * own wire format (grunt, MessageFactory, the client's ConnectionWrapper) on a TCP port of every
 * interface, keeps in memory the accounts and the game data that its setup calls and command line
 * give it, and what the players send, and answers from that.
 */
package com.prirevik.standin;

import com.prirevik.pm.client.messages.Mission;
import com.prirevik.pm.client.messages.MissionObjective;
import com.prirevik.pm.client.messages.MissionDataList;
import com.prirevik.pm.client.messages.MissionObjectiveUpdateMessage;
import com.prirevik.pm.client.messages.MissionStatusUpdated;
import com.prirevik.pm.client.messages.ObjectiveStatus;
import com.prirevik.pm.client.messages.TaskMessage;
import com.prirevik.pm.client.messages.TaskLogMessage;
import com.prirevik.pm.client.messages.UpdateTaskMessage;
import com.prirevik.pm.client.messages.SelectTaskMessage;
import java.util.List;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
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
import com.prirevik.pm.client.messages.ActionMessage;
import com.prirevik.pm.client.messages.CheckHeatMessage;
import com.prirevik.pm.client.messages.ClientRealLocationMessage;
import com.prirevik.pm.client.messages.CreditUpdateMessage;
import com.prirevik.pm.client.messages.DoAction1Message;
import com.prirevik.pm.client.messages.HeatUpdate;
import com.prirevik.pm.client.messages.LocationData;
import com.prirevik.pm.client.messages.MapElementAddedMessage;
import com.prirevik.pm.client.messages.MapElementAttackResult;
import com.prirevik.pm.client.messages.MapElementCashChangeMessage;
import com.prirevik.pm.client.messages.MapElementExpChange;
import com.prirevik.pm.client.messages.MapElementHpChange;
import com.prirevik.pm.client.messages.RealMoveMessage;
import com.prirevik.pm.client.messages.ShapeVisibility;
import com.prirevik.pm.client.messages.UpdateEXPHud;
import com.prirevik.pm.client.messages.AppReviewedMessage;
import com.prirevik.pm.client.messages.AvailableLanguagesResponse;
import com.prirevik.pm.client.messages.BuildingInfoMessage;
import com.prirevik.pm.client.messages.BuyScreenInfo;
import com.prirevik.pm.client.messages.BuyScreenItemMessage;
import com.prirevik.pm.client.messages.BuyScreenItemsMessage;
import com.prirevik.pm.client.messages.ChangeAccountSettings;
import com.prirevik.pm.client.messages.ChatActionsMessage;
import com.prirevik.pm.client.messages.ChatMessage;
import com.prirevik.pm.client.messages.ChatRoomMessage;
import com.prirevik.pm.client.messages.ChatRoomsMessage;
import com.prirevik.pm.client.messages.ClientActionCompleteMessage;
import com.prirevik.pm.client.messages.ClientInfoMessage;
import com.prirevik.pm.client.messages.CommentMessage;
import com.prirevik.pm.client.messages.ConnectToMessage;
import com.prirevik.pm.client.messages.CreateMessage;
import com.prirevik.pm.client.messages.CreationTypeMessage;
import com.prirevik.pm.client.messages.CreditsPageResponse;
import com.prirevik.pm.client.messages.DeleteCommentMessage;
import com.prirevik.pm.client.messages.DeleteTopicMessage;
import com.prirevik.pm.client.messages.DisplayLayer;
import com.prirevik.pm.client.messages.FolderUnreadCountsResponse;
import com.prirevik.pm.client.messages.GetBuyScreenItemsMessage;
import com.prirevik.pm.client.messages.GetCommentsMessage;
import com.prirevik.pm.client.messages.GetCommentsResponse;
import com.prirevik.pm.client.messages.GetFolderUnreadCounts;
import com.prirevik.pm.client.messages.GetTopicsMessage;
import com.prirevik.pm.client.messages.GetTopicsResponse;
import com.prirevik.pm.client.messages.HelpTipMessage;
import com.prirevik.pm.client.messages.HelpTips;
import com.prirevik.pm.client.messages.HelpTipsEnabledMessage;
import com.prirevik.pm.client.messages.ItemListMessage;
import com.prirevik.pm.client.messages.Language;
import com.prirevik.pm.client.messages.LevelInfoMessage;
import com.prirevik.pm.client.messages.MakeTypes1Message;
import com.prirevik.pm.client.messages.MarkFolderReadMessage;
import com.prirevik.pm.client.messages.MarkTopicRead;
import com.prirevik.pm.client.messages.NewComment1Message;
import com.prirevik.pm.client.messages.NewTopicMessage;
import com.prirevik.pm.client.messages.Notification2;
import com.prirevik.pm.client.messages.PersonalMessagePostMessage;
import com.prirevik.pm.client.messages.PlayerSkillInfo;
import com.prirevik.pm.client.messages.PostChatMessage;
import com.prirevik.pm.client.messages.PostNewCommentMessage;
import com.prirevik.pm.client.messages.PushNotifClientInfo;
import com.prirevik.pm.client.messages.QuickSlotMessage;
import com.prirevik.pm.client.messages.QuickSlotsMessage;
import com.prirevik.pm.client.messages.RequestHookedRatingMessage;
import com.prirevik.pm.client.messages.ResourceCost;
import com.prirevik.pm.client.messages.ResourceUpdateMessage;
import com.prirevik.pm.client.messages.SellItem;
import com.prirevik.pm.client.messages.SetQuickSlotMessage;
import com.prirevik.pm.client.messages.SkillInfo;
import com.prirevik.pm.client.messages.SplashImageMessage;
import com.prirevik.pm.client.messages.SubscribeToChatMessage;
import com.prirevik.pm.client.messages.TopicFolder;
import com.prirevik.pm.client.messages.TopicFoldersMessage;
import com.prirevik.pm.client.messages.TopicOneMessage;
import com.prirevik.pm.client.messages.TrainSkill;
import com.prirevik.pm.client.messages.UnsubscribeToChat;
import com.prirevik.pm.client.messages.UntrainSkillMessage;
import com.prirevik.pm.client.messages.ViewUrlMessage;
import com.prirevik.pm.client.messages.WebViewActionsMessage;
import com.prirevik.pm.client.messages.WebViewActionsRequest;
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

    /** Setup: a successful login is sent on (ConnectTo1) to the stand-in at host:port. */
    public void redirectLoginsTo(String host, int port) {
        redirectHost = host;
        redirectPort = port;
    }

    /** Where redirectLoginsTo sends a logged-in player; no redirect while null. */
    private volatile String redirectHost;
    private volatile int redirectPort;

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
        registerMapListeners(server);
        registerProgressListeners();
        registerSettingsListeners();
        registerSocialListeners();
        server.start();
        if (playerListServer == null) {
            playerListServer = new PlayerListServer(this);
        }
        playerListServer.start();
    }

    public void stop() throws GruntException {
        server.stop();
        if (playerListServer != null) {
            playerListServer.stop();
        }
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
            success.sessionId = newSession(login.name);
            send(connection, success);
            proceed(connection, login.name);
        }
    }

    /** A fresh session id for the player, kept as the player's session. */
    String newSession(String name) {
        String id = Long.toHexString(random.nextLong());
        sessions.put(name, id);
        return id;
    }

    /** After the success reply: an e-mail verification when required, else the game data. */
    void proceed(GruntConnection connection, String name) {
        players.put(connection, name);
        if (redirectHost != null) {
            // the player's game is on the other stand-in: ConnectTo1 in place of the game data
            ConnectToMessage connectTo = new ConnectToMessage();
            connectTo.host = redirectHost;
            connectTo.port = redirectPort;
            send(connection, connectTo);
        } else if (emailPending.contains(name)) {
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
        success.sessionId = newSession(create.name);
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
        configs.configs.putAll(extraConfigs);
        send(connection, configs);
        if (tutorialDone.contains(name)) {
            send(connection, tutorialComplete());
        }
        if (splashImagePath != null) {
            SplashImageMessage splash = new SplashImageMessage();
            splash.imagePath = splashImagePath;
            splash.timestamp = splashUntil;
            send(connection, splash);
        }
        // a player who has chosen no language yet is asked to (AvailableLanguages1); the languages come before the game data
        if (!languages.isEmpty() && !languageOf.containsKey(name)) {
            send(connection, new AvailableLanguagesResponse());
        }
        sendLanguages(connection);

        BootDataMessage boot = new BootDataMessage();
        boot.title = name;
        // the player's own element, which the client finds by its user id (the name)
        MapElement player = new MapElement();
        player.sprite = name;
        player.name = name;
        player.position = positions.computeIfAbsent(name, k -> new LocationMessage());
        player.shapes.add(imageLayer(name));
        boot.sceneConfig.start = player.position;
        boot.sceneConfig.locations.add(player);
        // the store reads experience, its maximum, cash and gold from these fields
        PlayerStats stat = getStats(name);
        boot.height = stat.exp;
        boot.columns = stat.maxExp;
        boot.pageSize = stat.cash;
        boot.width = stat.gold;
        addEconomyBoot(boot, name);
        send(connection, boot);
        sendMapArea(connection, name);
        sendProgress(connection, name);
        sendSocial(connection, name);
    }

    // ---- map: elements near the player, moves, device location, actions and results ----

    /** The play area's radius in metres around the player: only elements within it are sent. */
    public float areaRadius = 1000f;
    /** The movement speed of a player's own element (its lightLevel); 0 keeps the player still. */
    public int moveSpeed = 1;
    /** The UpdateEXPHud levelLabel sent when a player's experience is full (a format of the next level). */
    public String levelUpText = "Level up to level %d?";
    /** The map elements the setup put on the map, by id (the element's sprite). */
    final Map<String, MapElement> mapElements = new ConcurrentHashMap<String, MapElement>();
    /** Element id → {experience, cash} an attack on it gives. */
    final Map<String, int[]> rewards = new ConcurrentHashMap<String, int[]>();
    /** Player name → the player's stats (hp, experience, level, cash, gold, heat). */
    final Map<String, PlayerStats> stats = new ConcurrentHashMap<String, PlayerStats>();
    /** Player name → the device location last reported (ClientRealLocation1); removed when inactive. */
    final Map<String, LocationMessage> realLocations = new ConcurrentHashMap<String, LocationMessage>();
    /** The player of every RealMove1 received, in order, for a run to read back. */
    public final java.util.List<String> movesDone = new java.util.concurrent.CopyOnWriteArrayList<String>();
    /** The last DoAction1 received, with the amount and text the player gave. */
    public volatile DoAction1Message lastAction;
    /** Every DoAction1 received, in order (type and target), for a run to read back. */
    public final java.util.List<String> actionsDone = new java.util.concurrent.CopyOnWriteArrayList<String>();

    /** A player's stats as the stand-in keeps them; all zero until the setup gives them. */
    public static class PlayerStats {
        public int hp, maxHp, exp, maxExp, level, cash, gold, heat, heatLimit;
    }

    /** The stats of a player, made (all zero) on first use. */
    public PlayerStats getStats(String name) {
        return stats.computeIfAbsent(name, k -> new PlayerStats());
    }

    /** Puts the player at a position (degrees) before the login. */
    public void setPosition(String name, float lat, float lng) {
        LocationMessage position = new LocationMessage();
        position.mapX = lat;
        position.mapY = lng;
        positions.put(name, position);
    }

    public LocationMessage getPosition(String name) {
        return positions.get(name);
    }

    public LocationMessage getRealLocation(String name) {
        return realLocations.get(name);
    }

    public MapElement getMapElement(String id) {
        return mapElements.get(id);
    }

    /**
     * Puts an element on the map at lat/lng (degrees) with hp, the experience and cash an attack on
     * it gives, and its actions, each "type" or "type=damage" or "type=damage@range" (range in the
     * client's distance units; none means no limit, count -1).
     */
    public void addMapElement(String id, String name, float lat, float lng, int hp, int exp, int cash, String... actions) {
        MapElement element = new MapElement();
        element.sprite = id;
        element.name = name;
        // the display string: the client's title of the element's menu, and what makes it tappable
        element.tag = name;
        element.position.mapX = lat;
        element.position.mapY = lng;
        // the client's hp bar fills originX (the current hp) of originY (the maximum)
        element.originY = hp;
        element.originX = hp;
        element.shapes.add(imageLayer(id));
        for (String spec : actions) {
            element.triggers.add(mapAction(spec));
        }
        mapElements.put(id, element);
        rewards.put(id, new int[] {exp, cash});
    }

    /** A map action from "type", "type=value", "type=value@range", each with an optional "?question". */
    static ActionMessage mapAction(String spec) {
        ActionMessage action = new ActionMessage();
        // "?question" at the end: the client asks it before the action goes out
        int q = spec.indexOf('?');
        action.message = q < 0 ? "" : spec.substring(q + 1);
        spec = q < 0 ? spec : spec.substring(0, q);
        int eq = spec.indexOf('=');
        int at = spec.indexOf('@');
        action.actionType = eq < 0 ? spec : spec.substring(0, eq);
        action.actionData = action.actionType;
        action.name = action.actionType;
        action.value = eq < 0 ? "0" : spec.substring(eq + 1, at < 0 ? spec.length() : at);
        action.count = at < 0 ? -1 : Integer.parseInt(spec.substring(at + 1));
        action.enabled = true;
        return action;
    }

    /** Player name → the actions on the player's own element (the HUD's Actions button lists them). */
    final Map<String, List<ActionMessage>> ownActions = new ConcurrentHashMap<String, List<ActionMessage>>();

    /** The player's cash change and the balance after it. */
    static MapElementCashChangeMessage cashChange(String name, int change, int balance) {
        MapElementCashChangeMessage cash = new MapElementCashChangeMessage();
        cash.elementId = name;
        cash.cashChange = change;
        cash.cashBalance = balance;
        return cash;
    }

    /** Setup: gives a player's own element actions, each as in addMapElement. */
    public void addOwnActions(String name, String... actions) {
        for (String spec : actions) {
            ownActions.computeIfAbsent(name, k -> new CopyOnWriteArrayList<ActionMessage>()).add(mapAction(spec));
        }
    }

    void registerMapListeners(GruntServer server) {
        server.setListener(RealMoveMessage.class, new GruntListener<RealMoveMessage>() {
            public void onReceive(GruntConnection connection, RealMoveMessage move) {
                handleMove(connection, move);
            }
        });
        server.setListener(ClientRealLocationMessage.class, new GruntListener<ClientRealLocationMessage>() {
            public void onReceive(GruntConnection connection, ClientRealLocationMessage real) {
                String name = players.get(connection);
                if (name != null) {
                    if (real.active) {
                        realLocations.put(name, real.location);
                    } else {
                        realLocations.remove(name);
                    }
                }
            }
        });
        server.setListener(DoAction1Message.class, new GruntListener<DoAction1Message>() {
            public void onReceive(GruntConnection connection, DoAction1Message action) {
                handleAction(connection, action);
            }
        });
        server.setListener(CheckHeatMessage.class, new GruntListener<CheckHeatMessage>() {
            public void onReceive(GruntConnection connection, CheckHeatMessage check) {
                String name = players.get(connection);
                if (name != null) {
                    sendHeat(connection, name);
                }
            }
        });
    }

    /** Metres between two positions (degrees), on a sphere of 6371 km. */
    static double distance(LocationMessage a, LocationMessage b) {
        double lat1 = Math.toRadians(a.mapX), lat2 = Math.toRadians(b.mapX);
        double dLat = lat2 - lat1, dLng = Math.toRadians(b.mapY - a.mapY);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    MapElement playerElement(String name) {
        PlayerStats s = getStats(name);
        MapElement player = new MapElement();
        player.sprite = name;
        player.name = name;
        player.position = positions.computeIfAbsent(name, k -> new LocationMessage());
        player.originY = s.maxHp;
        player.originX = s.hp;
        player.lightLevel = moveSpeed;
        player.shapes.add(imageLayer(name));
        player.triggers.addAll(ownActions.getOrDefault(name, new ArrayList<ActionMessage>()));
        return player;
    }

    /** Element or player id → the name of its image on the content server; the id by default. */
    final Map<String, String> images = new ConcurrentHashMap<String, String>();

    /** Setup: the image an element or player shows on the map (the content server's name.png). */
    public void setImage(String id, String image) {
        images.put(id, image);
        MapElement element = mapElements.get(id);
        if (element != null) {
            element.shapes.clear();
            element.shapes.add(imageLayer(id));
        }
    }

    /** The display layer that draws an element's or player's image. */
    DisplayLayer imageLayer(String id) {
        DisplayLayer layer = new DisplayLayer();
        layer.label = images.getOrDefault(id, id);
        layer.visible = true;
        layer.enabled = true;
        return layer;
    }

    /** The area around the player (LocationData1): the player and the elements within areaRadius. */
    void sendMapArea(GruntConnection connection, String name) {
        LocationData area = new LocationData();
        MapElement player = playerElement(name);
        area.start = player.position;
        area.end = player.position;
        area.circleVisibility = ShapeVisibility.CIRCLE_VISIBLE;
        area.radius = areaRadius;
        area.accuracy = areaRadius;
        area.altitude = areaRadius;
        area.locations.add(player);
        for (MapElement element : mapElements.values()) {
            if (distance(player.position, element.position) <= areaRadius) {
                area.locations.add(element);
            }
        }
        send(connection, area);
        sendHud(connection, name);
        sendHeat(connection, name);
    }

    /** The move is kept; the player's element comes back walking from the old position to the new one. */
    void handleMove(GruntConnection connection, RealMoveMessage move) {
        String name = players.get(connection);
        if (name == null) {
            return;
        }
        LocationMessage from = positions.computeIfAbsent(name, k -> new LocationMessage());
        positions.put(name, move.position);
        movesDone.add(name);
        MapElementAddedMessage added = new MapElementAddedMessage();
        added.element = playerElement(name);
        added.position = from;
        added.label = "walk";
        send(connection, added);
    }

    /**
     * An action on an element: an action with a damage lowers the element's hp and gives the player
     * the element's experience and cash; LEVEL_UP raises a full player's level.
     */
    void handleAction(GruntConnection connection, DoAction1Message action) {
        String name = players.get(connection);
        if (name == null) {
            return;
        }
        actionsDone.add(action.actionType + " " + action.actionTarget);
        lastAction = action;
        PlayerStats s = getStats(name);
        if ("RESPAWN".equals(action.actionType)) {
            // a player out of hp comes back with full hp
            int lost = s.maxHp - s.hp;
            s.hp = s.maxHp;
            sendPlayerHp(name, lost);
            return;
        }
        if ("LEVEL_UP".equals(action.actionType)) {
            if (s.maxExp > 0 && s.exp >= s.maxExp) {
                s.level++;
                s.exp = 0;
                sendHud(connection, name);
            }
            return;
        }
        if (handleCollectReward(connection, name, action)) {
            return;
        }
        if (handleSocialAction(connection, name, action)) {
            return;
        }
        if (handleEstateAction(name, action)) {
            return;
        }
        if (handleItemAction(connection, name, action)) {
            return;
        }
        if (action.actionTarget.equals(name)) {
            // an action on the player's own element is kept, with nothing to answer
            return;
        }
        MapElement target = mapElements.get(action.actionTarget);
        if (target == null) {
            sendError(connection, action, RetryReason.RETRY_YOU_DONT_EXIST, "No such target.");
            return;
        }
        if (INFO_ACTION.equals(action.actionType)) {
            sendInfo(connection, target);
            return;
        }
        int damage = 0;
        for (ActionMessage known : target.triggers) {
            if (known.actionType.equals(action.actionType) && known.value.matches("\\d+")) {
                damage = Integer.parseInt(known.value);
            }
        }
        if (damage <= 0) {
            return;
        }
        int hp = Math.max(0, target.originX - damage);
        target.originX = hp;
        MapElementAttackResult result = new MapElementAttackResult();
        result.attackerId = name;
        result.elementId = target.sprite;
        // the client reads attackValue as the signed hp change and defenseValue as the new hp
        result.attackValue = -damage;
        result.defenseValue = hp;
        result.resultValue = hp;
        result.actionType = action.actionType;
        result.mapType = target.position.mapName;
        send(connection, result);
        // the client reads currentHp as the change, maxHp as the new hp and hpDelta as the maximum
        MapElementHpChange change = new MapElementHpChange();
        change.elementId = target.sprite;
        change.currentHp = -damage;
        change.hpDelta = target.originY;
        change.maxHp = hp;
        change.mapName = target.position.mapName;
        send(connection, change);

        int[] reward = rewards.get(target.sprite);
        int before = s.exp;
        s.exp = s.maxExp > 0 ? Math.min(s.maxExp, s.exp + reward[0]) : s.exp + reward[0];
        s.cash += reward[1];
        MapElementExpChange exp = new MapElementExpChange();
        exp.elementId = name;
        // the client reads expValue as the gain
        int gained = s.exp - before;
        exp.expValue = gained;
        exp.levelValue = s.level;
        exp.expDelta = gained;
        exp.mapType = target.position.mapName;
        send(connection, exp);
        MapElementCashChangeMessage cash = cashChange(name, reward[1], s.cash);
        cash.layerName = target.position.mapName;
        send(connection, cash);
        sendHud(connection, name);
    }

    /** The player loses hp, as from an attack on the player; the player's client is told. */
    public void damagePlayer(String name, int damage) {
        PlayerStats s = getStats(name);
        s.hp = Math.max(0, s.hp - damage);
        sendPlayerHp(name, -damage);
    }

    /** MapElementHpChange1 of the player's own element: the change, the new hp and the maximum. */
    void sendPlayerHp(String name, int change) {
        PlayerStats s = getStats(name);
        MapElementHpChange hp = new MapElementHpChange();
        hp.elementId = name;
        hp.currentHp = change;
        hp.hpDelta = s.maxHp;
        hp.maxHp = s.hp;
        sendTo(name, hp);
    }

    /** The action type that asks for an element's info. */
    public static final String INFO_ACTION = "info";

    /**
     * An element's info (BuildingInfo1): its name and layers, its hp of its maximum, and a row per
     * action with the damage it does.
     */
    void sendInfo(GruntConnection connection, MapElement target) {
        BuildingInfoMessage info = new BuildingInfoMessage();
        info.buildingId = target.sprite;
        info.name = target.name;
        info.buildingSlots = target.shapes;
        info.level = target.originX;
        info.cost = target.originY;
        for (ActionMessage known : target.triggers) {
            info.tags.add(known.actionType);
            info.counts.add(Integer.valueOf(known.value.matches("\\d+") ? known.value : "0"));
        }
        send(connection, info);
    }

    /** The experience HUD; a full experience bar carries the level-up text. */
    void sendHud(GruntConnection connection, String name) {
        PlayerStats s = getStats(name);
        UpdateEXPHud hud = new UpdateEXPHud();
        hud.currentExp = s.exp;
        hud.maxExp = s.maxExp;
        hud.level = s.level;
        hud.nameLabel = name;
        hud.expLabel = s.exp + "/" + s.maxExp;
        hud.levelLabel = s.maxExp > 0 && s.exp >= s.maxExp ? levelUpText : "";
        send(connection, hud);
        CreditUpdateMessage credits = new CreditUpdateMessage();
        credits.credits = s.gold;
        send(connection, credits);
    }

    void sendHeat(GruntConnection connection, String name) {
        PlayerStats s = getStats(name);
        HeatUpdate heat = new HeatUpdate();
        heat.heat = s.heat;
        heat.heatLimit = s.heatLimit;
        send(connection, heat);
    }

    // ---- end of map ----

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
            // social: --room, --folder, --topic, --action, --player-list, --page-action (see socialOption)
            if (gameServer.socialOption(args[i], i + 1 < args.length ? args[i + 1] : null)) {
                i++;
                continue;
            }
            // --config key=value, --language code[:beta], --comment topicId:author:text (see settingsOption)
            if (gameServer.settingsOption(args[i], i + 1 < args.length ? args[i + 1] : null)) {
                i++;
                continue;
            }
            // the map: --position name:lat:lng, --stats name:hp:maxHp:exp:maxExp:cash:gold:heat:heatLimit,
            // --element id:name:lat:lng:hp:exp:cash:action[,action...] (action as in addMapElement),
            // --own-actions name:action[,action...] (the player's own element's)
            if (args[i].equals("--position") || args[i].equals("--stats") || args[i].equals("--element") || args[i].equals("--image")
                    || args[i].equals("--own-actions")) {
                String[] v = args[++i].split(":");
                if (args[i - 1].equals("--own-actions")) {
                    gameServer.addOwnActions(v[0], v[1].split(","));
                } else if (args[i - 1].equals("--image")) {
                    gameServer.setImage(v[0], v[1]);
                } else if (args[i - 1].equals("--position")) {
                    gameServer.setPosition(v[0], Float.parseFloat(v[1]), Float.parseFloat(v[2]));
                } else if (args[i - 1].equals("--stats")) {
                    PlayerStats s = gameServer.getStats(v[0]);
                    s.hp = Integer.parseInt(v[1]);
                    s.maxHp = Integer.parseInt(v[2]);
                    s.exp = Integer.parseInt(v[3]);
                    s.maxExp = Integer.parseInt(v[4]);
                    s.cash = Integer.parseInt(v[5]);
                    s.gold = Integer.parseInt(v[6]);
                    s.heat = Integer.parseInt(v[7]);
                    s.heatLimit = Integer.parseInt(v[8]);
                } else {
                    gameServer.addMapElement(v[0], v[1], Float.parseFloat(v[2]), Float.parseFloat(v[3]), Integer.parseInt(v[4]),
                            Integer.parseInt(v[5]), Integer.parseInt(v[6]), v.length > 7 ? v[7].split(",") : new String[0]);
                }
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
        java.io.BufferedReader console = new java.io.BufferedReader(new java.io.InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null; ) {
            System.out.println(gameServer.command(line));
        }
    }

    /**
     * A console line to a logged-in player: notify NAME REASON LINK ("-" for an empty reason),
     * rate NAME, url NAME ADDRESS, tip NAME TITLE|TEXT[|TITLE|TEXT...], tips NAME on|off,
     * info NAME ELEMENT (the map element's BuildingInfo1).
     */
    String command(String line) {
        String[] w = line.trim().split(" ", 3);
        if (w.length < 2 || connectionOf(w[1]) == null) {
            return "usage: notify|rate|url|tip|tips|info NAME ..., for a logged-in player";
        }
        String rest = w.length > 2 ? w[2] : "";
        if (w[0].equals("notify")) {
            String[] v = rest.split(" ", 2);
            sendNotification(w[1], v[0].equals("-") ? "" : v[0], v.length > 1 ? v[1] : "");
        } else if (w[0].equals("rate")) {
            requestRating(w[1]);
        } else if (w[0].equals("url")) {
            sendViewUrl(w[1], rest);
        } else if (w[0].equals("tip")) {
            sendHelpTips(w[1], rest.split("\\|"));
        } else if (w[0].equals("tips")) {
            sendHelpTipsEnabled(w[1], rest.equals("on"));
        } else if (w[0].equals("info") && mapElements.containsKey(rest)) {
            sendInfo(connectionOf(w[1]), mapElements.get(rest));
        } else {
            return "unknown command " + w[0];
        }
        return "sent " + w[0] + " to " + w[1];
    }

    // ---- progress and economy: missions and tutorial tasks, kept per player ----

    private final Map<String, List<Mission>> missionsOf = new ConcurrentHashMap<String, List<Mission>>();
    private final Map<String, List<TaskMessage>> tasksOf = new ConcurrentHashMap<String, List<TaskMessage>>();
    private final Map<String, String> selectedTaskOf = new ConcurrentHashMap<String, String>();

    /** How many days a mission runs from when addMission adds it; the client shows the time left. */
    public int missionDays = 7;

    /** Setup: gives a player a mission in progress with objectives "title:description", none done. */
    public void addMission(String player, String title, String description, String... objectives) {
        Mission mission = new Mission();
        mission.title = title;
        mission.name = title;
        mission.description = description;
        mission.status = ObjectiveStatus.IN_PROGRESS;
        mission.releaseDate = new java.util.Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(missionDays));
        for (String titleAndDescription : objectives) {
            String[] parts = titleAndDescription.split(":", 2);
            MissionObjective objective = new MissionObjective();
            objective.title = parts[0];
            objective.description = parts.length > 1 ? parts[1] : "";
            mission.goals.add(objective);
        }
        missionsOf.computeIfAbsent(player, k -> new CopyOnWriteArrayList<Mission>()).add(mission);
    }

    /** The action type of a mission's reward; its data is the mission's title. */
    public static final String COLLECT_REWARD = "COLLECT_REWARD";

    /** Setup: the cash a player's mission pays when its reward is collected. */
    public void setMissionReward(String player, String title, int cash) {
        for (Mission mission : missionsOf.getOrDefault(player, new ArrayList<Mission>())) {
            if (mission.title.equals(title)) {
                mission.reward.actionType = COLLECT_REWARD;
                mission.reward.actionData = title;
                mission.reward.value = String.valueOf(cash);
            }
        }
    }

    /** Collecting a completed mission's reward pays its cash and marks the mission REWARD_COLLECTED. */
    boolean handleCollectReward(GruntConnection connection, String name, DoAction1Message action) {
        if (!COLLECT_REWARD.equals(action.actionType)) {
            return false;
        }
        for (Mission mission : missionsOf.getOrDefault(name, new ArrayList<Mission>())) {
            if (mission.title.equals(action.actionTarget) && mission.status == ObjectiveStatus.OBJECTIVES_COMPLETED) {
                mission.status = ObjectiveStatus.REWARD_COLLECTED;
                PlayerStats s = getStats(name);
                int paid = Integer.parseInt(mission.reward.value);
                s.cash += paid;
                send(connection, cashChange(name, paid, s.cash));
                MissionStatusUpdated status = new MissionStatusUpdated();
                status.missionId = mission.title;
                status.status = mission.status;
                send(connection, status);
                sendHud(connection, name);
            }
        }
        return true;
    }

    private final Set<String> tutorialDone = ConcurrentHashMap.newKeySet();

    /** The player has finished the tutorial: told at once (ClientActionComplete1 TUTORIAL_COMPLETE) and at each login. */
    public void completeTutorial(String player) {
        tutorialDone.add(player);
        sendTo(player, tutorialComplete());
    }

    static ClientActionCompleteMessage tutorialComplete() {
        ClientActionCompleteMessage done = new ClientActionCompleteMessage();
        done.actionName = "TUTORIAL_COMPLETE";
        return done;
    }

    /** Setup: gives a player an unfinished tutorial task. */
    public void addTask(String player, String title, String subtitle, String description) {
        TaskMessage task = new TaskMessage();
        task.title = title;
        task.subtitle = subtitle;
        task.description = description;
        tasksOf.computeIfAbsent(player, k -> new CopyOnWriteArrayList<TaskMessage>()).add(task);
    }

    /** The title of the task the player last selected, or null. */
    public String getSelectedTask(String player) {
        return selectedTaskOf.get(player);
    }

    /**
     * Marks one objective of a player's mission done and tells the player's connections; when all
     * are done the mission's status becomes OBJECTIVES_COMPLETED and that is told too.
     */
    public void completeObjective(String player, String missionTitle, String objectiveTitle) {
        for (Mission mission : missionsOf.getOrDefault(player, new ArrayList<Mission>())) {
            if (!mission.title.equals(missionTitle)) {
                continue;
            }
            boolean allDone = true;
            for (MissionObjective objective : mission.goals) {
                if (objective.title.equals(objectiveTitle)) {
                    objective.required = true;
                    MissionObjectiveUpdateMessage update = new MissionObjectiveUpdateMessage();
                    update.objectiveId = mission.title;
                    update.title = objective.title;
                    update.description = objective.description;
                    update.completed = true;
                    sendTo(player, update);
                }
                allDone &= objective.required;
            }
            if (allDone) {
                mission.status = ObjectiveStatus.OBJECTIVES_COMPLETED;
                MissionStatusUpdated status = new MissionStatusUpdated();
                status.missionId = mission.title;
                status.status = mission.status;
                sendTo(player, status);
            }
        }
    }

    /** Marks a player's task completed and sends the task as updated. */
    public void completeTask(String player, String taskTitle) {
        for (TaskMessage task : tasksOf.getOrDefault(player, new ArrayList<TaskMessage>())) {
            if (task.title.equals(taskTitle)) {
                task.completed = true;
                UpdateTaskMessage update = new UpdateTaskMessage();
                update.task = task;
                sendTo(player, update);
            }
        }
    }

    private void sendTo(String player, GruntMessage message) {
        for (Map.Entry<GruntConnection, String> entry : players.entrySet()) {
            if (entry.getValue().equals(player)) {
                send(entry.getKey(), message);
            }
        }
    }

    void sendProgress(GruntConnection connection, String name) {
        MissionDataList missions = new MissionDataList();
        missions.missions = new ArrayList<Mission>(missionsOf.getOrDefault(name, new ArrayList<Mission>()));
        send(connection, missions);
        List<TaskMessage> tasks = tasksOf.getOrDefault(name, new ArrayList<TaskMessage>());
        TaskLogMessage log = new TaskLogMessage();
        log.entries = new ArrayList<TaskMessage>(tasks);
        log.total = tasks.size();
        String selected = selectedTaskOf.get(name);
        log.summary = selected != null ? selected : (tasks.isEmpty() ? "" : tasks.get(0).title);
        send(connection, log);
        sendEconomy(connection, name);
    }

    void handleSelectTask(GruntConnection connection, SelectTaskMessage select) {
        String name = players.get(connection);
        if (name == null) {
            return;
        }
        selectedTaskOf.put(name, select.selectedTask);
        SelectTaskMessage answer = new SelectTaskMessage();
        answer.selectedTask = select.selectedTask;
        send(connection, answer);
    }

    private void registerProgressListeners() {
        server.setListener(SelectTaskMessage.class, new GruntListener<SelectTaskMessage>() {
            public void onReceive(GruntConnection connection, SelectTaskMessage select) {
                handleSelectTask(connection, select);
            }
        });
        registerEconomyListeners();
    }

    // ---- economy: quick slots, make types, inventory, store, credits, skills, estates ----

    private final Map<String, List<QuickSlotMessage>> quickSlotsOf = new ConcurrentHashMap<String, List<QuickSlotMessage>>();
    private final Map<String, Integer> quickSlotsAvailable = new ConcurrentHashMap<String, Integer>();

    /** Setup: how many quick slots a player has unlocked (those beyond are shown locked). */
    public void setQuickSlotsAvailable(String player, int available) {
        quickSlotsAvailable.put(player, available);
    }

    /** Setup: puts an action (type "action", "create", "relocate") in a player's quick slot. */
    public void setQuickSlot(String player, int slotId, String type, String key, String label) {
        QuickSlotMessage slot = new QuickSlotMessage();
        slot.slotId = slotId;
        slot.type = type;
        slot.slotKey = key;
        slot.slotLabel = label;
        List<QuickSlotMessage> slots = quickSlotsOf.computeIfAbsent(player, k -> new CopyOnWriteArrayList<QuickSlotMessage>());
        for (QuickSlotMessage old : slots) {
            if (old.slotId == slotId) {
                slots.remove(old);
            }
        }
        slots.add(slot);
    }

    /** The quick slot of a player at an index, or null. */
    public QuickSlotMessage getQuickSlot(String player, int slotId) {
        for (QuickSlotMessage slot : quickSlotsOf.getOrDefault(player, new ArrayList<QuickSlotMessage>())) {
            if (slot.slotId == slotId) {
                return slot;
            }
        }
        return null;
    }

    void sendEconomy(GruntConnection connection, String name) {
        QuickSlotsMessage slots = new QuickSlotsMessage();
        slots.selectedIndex = quickSlotsAvailable.getOrDefault(name, 5);
        slots.slotGroups = new ArrayList<QuickSlotMessage>(quickSlotsOf.getOrDefault(name, new ArrayList<QuickSlotMessage>()));
        send(connection, slots);
        sendItems(connection, name);
        sendStore(connection);
        for (CreditsPageResponse offer : creditOffers) {
            send(connection, offer);
        }
        sendSkills(connection, name);
    }

    private void registerEconomyListeners() {
        server.setListener(SetQuickSlotMessage.class, new GruntListener<SetQuickSlotMessage>() {
            public void onReceive(GruntConnection connection, SetQuickSlotMessage set) {
                String name = players.get(connection);
                if (name == null) {
                    return;
                }
                setQuickSlot(name, set.slotIndex, set.type, set.iconName, set.itemName);
                send(connection, getQuickSlot(name, set.slotIndex));
            }
        });
        server.setListener(CreateMessage.class, new GruntListener<CreateMessage>() {
            public void onReceive(GruntConnection connection, CreateMessage create) {
                handleCreate(connection, create);
            }
        });
        server.setListener(SellItem.class, new GruntListener<SellItem>() {
            public void onReceive(GruntConnection connection, SellItem sell) {
                handleSell(connection, sell);
            }
        });
        server.setListener(GetBuyScreenItemsMessage.class, new GruntListener<GetBuyScreenItemsMessage>() {
            public void onReceive(GruntConnection connection, GetBuyScreenItemsMessage request) {
                sendCatalog(connection, request);
            }
        });
        server.setListener(TrainSkill.class, new GruntListener<TrainSkill>() {
            public void onReceive(GruntConnection connection, TrainSkill train) {
                handleTrain(connection, train.heroId, train.skillId, true);
            }
        });
        server.setListener(UntrainSkillMessage.class, new GruntListener<UntrainSkillMessage>() {
            public void onReceive(GruntConnection connection, UntrainSkillMessage untrain) {
                handleTrain(connection, untrain.skillId, untrain.skillLevel, false);
            }
        });
        server.setListener(ClientActionCompleteMessage.class, new GruntListener<ClientActionCompleteMessage>() {
            public void onReceive(GruntConnection connection, ClientActionCompleteMessage push) {
                clientPushes.add(push.actionName + "=" + push.actionResult);
            }
        });
    }

    private final BuyScreenInfo storeRoot = new BuyScreenInfo();
    private final Map<String, List<BuyScreenItemMessage>> catalogs = new ConcurrentHashMap<String, List<BuyScreenItemMessage>>();

    /** Setup: a category of the store, listing the items of the catalog of that id. */
    public void addStoreCategory(String catalogId, String label) {
        BuyScreenInfo category = new BuyScreenInfo();
        category.label = catalogId;
        category.label2 = label;
        storeRoot.children.add(category);
        catalogs.computeIfAbsent(catalogId, k -> new CopyOnWriteArrayList<BuyScreenItemMessage>());
    }

    /** Setup: an item for sale in a catalog, its price in credits or in cash, bought with the action "BUY". */
    /** Setup: another purchase action on a store item, with a question the client asks first ("" for none). */
    public void addPurchaseAction(String catalogId, String itemId, String type, String label, String question) {
        for (BuyScreenItemMessage item : catalogs.getOrDefault(catalogId,
                new CopyOnWriteArrayList<BuyScreenItemMessage>())) {
            if (item.name.equals(itemId)) {
                ActionMessage action = new ActionMessage();
                action.actionType = type;
                action.actionData = label;
                action.message = question;
                item.purchases.add(action);
            }
        }
    }

    public void addStoreItem(String catalogId, String itemId, String description, int price, boolean inCredits) {
        BuyScreenItemMessage item = new BuyScreenItemMessage();
        item.name = itemId;
        item.description = description;
        item.slotCount = price;
        item.enabled = inCredits;
        ActionMessage buy = new ActionMessage();
        buy.actionType = "BUY";
        buy.actionData = "Buy";
        item.purchases.add(buy);
        catalogs.computeIfAbsent(catalogId, k -> new CopyOnWriteArrayList<BuyScreenItemMessage>()).add(item);
    }

    /** The store's category tree, sent at every login: empty when the setup added no category. */
    void sendStore(GruntConnection connection) {
        send(connection, storeRoot);
    }

    void sendCatalog(GruntConnection connection, GetBuyScreenItemsMessage request) {
        BuyScreenItemsMessage items = new BuyScreenItemsMessage();
        items.title = request.screenId;
        items.items.addAll(catalogs.getOrDefault(request.screenId, new ArrayList<BuyScreenItemMessage>()));
        send(connection, items);
    }

    /** A purchase of a store item at the store's own price: refused when the player cannot pay. */
    boolean handleBuy(GruntConnection connection, String name, DoAction1Message action) {
        for (List<BuyScreenItemMessage> catalog : catalogs.values()) {
            for (BuyScreenItemMessage item : catalog) {
                if (!item.name.equals(action.actionTarget) || !"BUY".equals(action.actionType)) {
                    continue;
                }
                PlayerStats s = getStats(name);
                if (item.enabled ? s.gold < item.slotCount : s.cash < item.slotCount) {
                    sendError(connection, action, RetryReason.DEFAULT, item.enabled ? "Not enough credits." : "Not enough cash.");
                    return true;
                }
                if (item.enabled) {
                    s.gold -= item.slotCount;
                } else {
                    s.cash -= item.slotCount;
                    send(connection, cashChange(name, -item.slotCount, s.cash));
                }
                addItem(name, item.name, item.description, 1);
                sendItems(connection, name);
                sendHud(connection, name);
                return true;
            }
        }
        return false;
    }

    private final List<CreditsPageResponse> creditOffers = new CopyOnWriteArrayList<CreditsPageResponse>();
    /** The client's pushes ("action=result"), e.g. "food_option=100 credits". */
    public final List<String> clientPushes = new CopyOnWriteArrayList<String>();

    /** Setup: an offer of the credits page; its footer is the page the purchase goes to. */
    public void addCreditOffer(String title, String subtitle, String footer) {
        CreditsPageResponse offer = new CreditsPageResponse();
        offer.title = title;
        offer.subtitle = subtitle;
        offer.footer = footer;
        creditOffers.add(offer);
    }

    private final Map<String, Integer> sellPrices = new ConcurrentHashMap<String, Integer>();

    /** Setup: what one of an item sells for (in credits or in cash, as the client asks). */
    public void setSellPrice(String itemId, int price) {
        sellPrices.put(itemId, price);
    }

    /** Sells up to what the player holds: the items go, credits (the flag) or cash come in. */
    void handleSell(GruntConnection connection, SellItem sell) {
        String name = players.get(connection);
        if (name == null) {
            return;
        }
        int held = getItemCount(name, sell.itemId);
        if (sell.count > held) {
            sendError(connection, sell, RetryReason.DEFAULT, "You only have " + held + ".");
            return;
        }
        MapElement item = findItem(name, sell.itemId);
        item.originX -= sell.count;
        if (item.originX <= 0) {
            itemsOf.get(name).remove(item);
        }
        PlayerStats s = getStats(name);
        int paid = sell.count * sellPrices.getOrDefault(sell.itemId, 0);
        if (sell.sellAll) {
            s.gold += paid;
        } else {
            s.cash += paid;
            send(connection, cashChange(name, paid, s.cash));
        }
        sendItems(connection, name);
        sendHud(connection, name);
    }

    private final Map<String, Map<String, Integer>> resourcesOf = new ConcurrentHashMap<String, Map<String, Integer>>();
    private final Map<String, List<MakeTypes1Message>> makeTypesOf = new ConcurrentHashMap<String, List<MakeTypes1Message>>();
    private final Map<String, List<MapElement>> itemsOf = new ConcurrentHashMap<String, List<MapElement>>();

    /** Setup: how much of a resource (e.g. "wood") a player holds. */
    public void setResource(String player, String resource, int amount) {
        resourcesOf.computeIfAbsent(player, k -> new ConcurrentHashMap<String, Integer>()).put(resource, amount);
    }

    /** How much of a resource a player holds. */
    public int getResource(String player, String resource) {
        return resourcesOf.getOrDefault(player, new ConcurrentHashMap<String, Integer>()).getOrDefault(resource, 0);
    }

    /**
     * Setup: a make type (a row of the make list). quantity is the type's allowsQuantity; no field
     * of MakeTypes1 carries it on the wire, so the client gets false and never asks how many.
     */
    public void addMakeType(String player, String title, String category, boolean quantity) {
        MakeTypes1Message type = new MakeTypes1Message();
        type.title = title;
        type.category = category;
        type.defaultType = title;
        type.allowsQuantity = quantity;
        makeTypesOf.computeIfAbsent(player, k -> new CopyOnWriteArrayList<MakeTypes1Message>()).add(type);
    }

    /** Setup: something a make type makes, with its costs given as resource and amount pairs ("wood", 4). */
    public void addCreation(String player, String typeTitle, String typeId, String typeName, Object... costs) {
        CreationTypeMessage creation = new CreationTypeMessage();
        creation.typeId = typeId;
        creation.typeName = typeName;
        creation.enabled = true;
        for (int i = 0; i + 1 < costs.length; i += 2) {
            ResourceCost cost = new ResourceCost();
            cost.resourceName = (String) costs[i];
            cost.cost = (Integer) costs[i + 1];
            creation.options.add(cost);
        }
        for (MakeTypes1Message type : makeTypesOf.getOrDefault(player, new ArrayList<MakeTypes1Message>())) {
            if (type.title.equals(typeTitle)) {
                type.summaries.add(creation);
            }
        }
    }

    /** Setup: puts items in a player's inventory, with the actions that can be done on them. */
    public void addItem(String player, String id, String name, int count, String... actions) {
        MapElement item = findItem(player, id);
        if (item != null) {
            item.originX += count;
            return;
        }
        item = new MapElement();
        item.sprite = id;
        item.name = name;
        item.tag = name;
        item.originX = count;
        for (String action : actions) {
            ActionMessage trigger = new ActionMessage();
            trigger.actionType = action;
            trigger.actionData = action;
            item.triggers.add(trigger);
        }
        itemsOf.computeIfAbsent(player, k -> new CopyOnWriteArrayList<MapElement>()).add(item);
    }

    /** How many of an item a player holds. */
    public int getItemCount(String player, String id) {
        MapElement item = findItem(player, id);
        return item == null ? 0 : item.originX;
    }

    private MapElement findItem(String player, String id) {
        for (MapElement item : itemsOf.getOrDefault(player, new ArrayList<MapElement>())) {
            if (item.sprite.equals(id)) {
                return item;
            }
        }
        return null;
    }

    void addEconomyBoot(BootDataMessage boot, String name) {
        for (Map.Entry<String, Integer> resource : resourcesOf.getOrDefault(name, new ConcurrentHashMap<String, Integer>()).entrySet()) {
            ResourceCost amount = new ResourceCost();
            amount.resourceName = resource.getKey();
            amount.cost = resource.getValue();
            boot.entries.add(amount);
        }
        boot.groups.addAll(makeTypesOf.getOrDefault(name, new ArrayList<MakeTypes1Message>()));
        boot.entityList.entries.addAll(estatesOf.getOrDefault(name, new ArrayList<MapElement>()));
    }

    // ---- estates: each player's estates and the actions done on them ----

    private final Map<String, List<MapElement>> estatesOf = new ConcurrentHashMap<String, List<MapElement>>();
    /** The actions done on estates, as "<action> <estate id>". */
    public final List<String> estateActionsDone = new CopyOnWriteArrayList<String>();

    /** Setup: an estate of a player with the actions that can be done on it ("relocate" is the relocate row). */
    public void addEstate(String player, String id, String name, String... actions) {
        MapElement estate = new MapElement();
        estate.sprite = id;
        estate.name = name;
        estate.tag = name;
        for (String action : actions) {
            ActionMessage trigger = new ActionMessage();
            trigger.actionType = action;
            trigger.actionData = action;
            trigger.count = -1;
            estate.triggers.add(trigger);
        }
        estatesOf.computeIfAbsent(player, k -> new CopyOnWriteArrayList<MapElement>()).add(estate);
    }

    /** An action on one of the player's estates, if it is one the estate offers. */
    boolean handleEstateAction(String name, DoAction1Message action) {
        for (MapElement estate : estatesOf.getOrDefault(name, new ArrayList<MapElement>())) {
            if (estate.sprite.equals(action.actionTarget)) {
                for (Object o : estate.triggers) {
                    if (((ActionMessage) o).actionType.equals(action.actionType)) {
                        estateActionsDone.add(action.actionType + " " + action.actionTarget);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** An action on one of the player's items: using it takes one; the inventory is sent again. */
    boolean handleItemAction(GruntConnection connection, String name, DoAction1Message action) {
        if (handleBuy(connection, name, action)) {
            return true;
        }
        MapElement item = findItem(name, action.actionTarget);
        if (item == null) {
            return false;
        }
        item.originX -= 1;
        if (item.originX <= 0) {
            itemsOf.get(name).remove(item);
        }
        sendItems(connection, name);
        return true;
    }

    void sendItems(GruntConnection connection, String name) {
        ItemListMessage items = new ItemListMessage();
        items.items.addAll(itemsOf.getOrDefault(name, new ArrayList<MapElement>()));
        send(connection, items);
    }

    /** Makes what the client asked if the player has the resources: they go down, the item goes in the inventory. */
    void handleCreate(GruntConnection connection, CreateMessage create) {
        String name = players.get(connection);
        if (name == null) {
            return;
        }
        for (MakeTypes1Message type : makeTypesOf.getOrDefault(name, new ArrayList<MakeTypes1Message>())) {
            if (!type.title.equals(create.name)) {
                continue;
            }
            for (CreationTypeMessage creation : type.summaries) {
                if (!creation.typeId.equals(create.type)) {
                    continue;
                }
                for (ResourceCost cost : creation.options) {
                    if (getResource(name, cost.resourceName) < cost.cost * create.count) {
                        sendError(connection, create, RetryReason.DEFAULT, "Not enough " + cost.resourceName + ".");
                        return;
                    }
                }
                ResourceUpdateMessage update = new ResourceUpdateMessage();
                for (ResourceCost cost : creation.options) {
                    setResource(name, cost.resourceName, getResource(name, cost.resourceName) - cost.cost * create.count);
                    ResourceCost amount = new ResourceCost();
                    amount.resourceName = cost.resourceName;
                    amount.cost = getResource(name, cost.resourceName);
                    update.resources.add(amount);
                }
                addItem(name, creation.typeId, creation.typeName, create.count);
                send(connection, update);
                sendItems(connection, name);
                return;
            }
        }
    }

    // ---- skills: each player's skills, their levels (trained or not) and skill points ----

    private final Map<String, List<SkillInfo>> skillsOf = new ConcurrentHashMap<String, List<SkillInfo>>();
    private final Map<String, Integer> skillPointsOf = new ConcurrentHashMap<String, Integer>();

    /** Setup: how many skill points a player has to spend. */
    public void setSkillPoints(String player, int points) {
        skillPointsOf.put(player, points);
    }

    public int getSkillPoints(String player) {
        return skillPointsOf.getOrDefault(player, 0);
    }

    /** Setup: a skill of a player, with no levels yet. */
    public void addSkill(String player, String skillId, String name, String description) {
        SkillInfo skill = new SkillInfo();
        skill.skillId = skillId;
        skill.skillName = name;
        skill.description = description;
        skillsOf.computeIfAbsent(player, k -> new CopyOnWriteArrayList<SkillInfo>()).add(skill);
    }

    /** Setup: the next level of a player's skill and what it costs in skill points; untrained. */
    public void addSkillLevel(String player, String skillId, int levelId, String name, String description, int cost) {
        LevelInfoMessage level = new LevelInfoMessage();
        level.levelId = levelId;
        level.levelName = name;
        level.levelDescription = description;
        level.stars = cost;
        findSkill(player, skillId).modifiers.add(level);
    }

    /** Whether a level of a player's skill is trained. */
    public boolean isTrained(String player, String skillId, int levelId) {
        return findLevel(findSkill(player, skillId), levelId).unlocked;
    }

    private SkillInfo findSkill(String player, String skillId) {
        for (SkillInfo skill : skillsOf.getOrDefault(player, new ArrayList<SkillInfo>())) {
            if (skill.skillId.equals(skillId)) {
                return skill;
            }
        }
        return null;
    }

    private static LevelInfoMessage findLevel(SkillInfo skill, Integer levelId) {
        if (skill != null) {
            for (Object o : skill.modifiers) {
                LevelInfoMessage level = (LevelInfoMessage) o;
                if (level.levelId.equals(levelId)) {
                    return level;
                }
            }
        }
        return null;
    }

    /**
     * Trains a level (it must be open to train, i.e. the level before it trained, and the points
     * must cover its cost) or untrains it (the last trained one), spending or giving back its
     * cost; the player's skills are sent again either way.
     */
    void handleTrain(GruntConnection connection, String skillId, Integer levelId, boolean train) {
        String name = players.get(connection);
        if (name == null) {
            return;
        }
        SkillInfo skill = findSkill(name, skillId);
        LevelInfoMessage level = findLevel(skill, levelId);
        if (level != null) {
            int index = skill.modifiers.indexOf(level);
            boolean nextTrained = index + 1 < skill.modifiers.size()
                    && ((LevelInfoMessage) skill.modifiers.get(index + 1)).unlocked;
            if (train && !level.unlocked && level.completed && getSkillPoints(name) >= level.stars) {
                level.unlocked = true;
                skillPointsOf.put(name, getSkillPoints(name) - level.stars);
            } else if (!train && level.unlocked && !nextTrained) {
                level.unlocked = false;
                skillPointsOf.put(name, getSkillPoints(name) + level.stars);
            }
        }
        sendSkills(connection, name);
    }

    void sendSkills(GruntConnection connection, String name) {
        PlayerSkillInfo info = new PlayerSkillInfo();
        info.value1 = getSkillPoints(name);
        for (SkillInfo skill : skillsOf.getOrDefault(name, new ArrayList<SkillInfo>())) {
            // a level is open to train when it is the first or the one before it is trained
            boolean open = true;
            for (Object o : skill.modifiers) {
                LevelInfoMessage level = (LevelInfoMessage) o;
                level.completed = open || level.unlocked;
                open = level.unlocked;
            }
            info.skillGroups.add(skill);
        }
        send(connection, info);
    }

    // ---- settings, language, notifications, rating ----

    /** Configs the setup adds to ClientConfigs1 (e.g. pk3_url_regex, help_url). */
    public final Map<String, String> extraConfigs = new ConcurrentHashMap<String, String>();
    /** The languages the setup offers, each sent as a Language1 before the game data. */
    public final java.util.List<Language> languages = new java.util.concurrent.CopyOnWriteArrayList<Language>();
    /** Setup: the splash images' address ("<size>" stands for the image size) and the date until which they show (SplashImage1 after the configs). */
    public String splashImagePath;
    public java.util.Date splashUntil = new java.util.Date(0);
    /** Player name → the language code the client chose (Language1). */
    final Map<String, String> languageOf = new ConcurrentHashMap<String, String>();
    /** Players who answered a rating request with AppReviewed1. */
    final Set<String> reviewed = ConcurrentHashMap.newKeySet();

    /** Setup: offers a language (its code; auto-detected ones are listed as beta). */
    public void addLanguage(String code, boolean autoDetect) {
        Language language = new Language();
        language.languageCode = code;
        language.autoDetect = autoDetect;
        languages.add(language);
    }

    public String getLanguage(String name) {
        return languageOf.get(name);
    }

    public boolean hasReviewed(String name) {
        return reviewed.contains(name);
    }

    void sendLanguages(GruntConnection connection) {
        for (Language language : languages) {
            send(connection, language);
        }
    }

    private GruntConnection connectionOf(String name) {
        for (Map.Entry<GruntConnection, String> entry : players.entrySet()) {
            if (entry.getValue().equals(name)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** Player name → the session id of the player's last login. */
    final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    /** Player name → the device the client described (ClientInfo1), and its push key (PushNotifClientInfo1). */
    final Map<String, ClientInfoMessage> clientInfos = new ConcurrentHashMap<String, ClientInfoMessage>();
    final Map<String, String> pushKeys = new ConcurrentHashMap<String, String>();

    public String getSessionId(String name) {
        return sessions.get(name);
    }

    public ClientInfoMessage getClientInfo(String name) {
        return clientInfos.get(name);
    }

    public String getPushKey(String name) {
        return pushKeys.get(name);
    }

    /** --config key=value, --language code[:beta], --comment topicId:author:text. */
    boolean settingsOption(String option, String value) {
        if (value == null) {
            return false;
        }
        if (option.equals("--config")) {
            extraConfigs.put(value.substring(0, value.indexOf('=')), value.substring(value.indexOf('=') + 1));
        } else if (option.equals("--language")) {
            addLanguage(value.split(":")[0], value.endsWith(":beta"));
        } else if (option.equals("--comment")) {
            String[] v = value.split(":", 3);
            addComment(v[0], v[1], v[2]);
        } else {
            return false;
        }
        return true;
    }

    /** Setup: sends the logged-in player a Notification1 with a link, run when the screen with the given address shows ("" = now). */
    public void sendNotification(String name, String reason, String link) {
        Notification2 notification = new Notification2();
        notification.reason = reason;
        notification.link = link;
        send(connectionOf(name), notification);
    }

    /** Setup: opens a web page on the logged-in player's client (ViewURL1). */
    public void sendViewUrl(String name, String url) {
        ViewUrlMessage view = new ViewUrlMessage();
        view.url = url;
        send(connectionOf(name), view);
    }

    /** Setup: sends help tips, title and text in turn: one as HelpTip1, more as HelpTips1. */
    public void sendHelpTips(String name, String... titlesAndTexts) {
        HelpTips tips = new HelpTips();
        for (int i = 0; i + 1 < titlesAndTexts.length; i += 2) {
            HelpTipMessage tip = new HelpTipMessage();
            tip.tipTitle = titlesAndTexts[i];
            tip.tipText = titlesAndTexts[i + 1];
            tips.entries.add(tip);
        }
        send(connectionOf(name), tips.entries.size() == 1 ? (GruntMessage) tips.entries.get(0) : tips);
    }

    /** Setup: turns the per-screen help of the logged-in player's client on or off (HelpTipsEnabled1). */
    public void sendHelpTipsEnabled(String name, boolean enabled) {
        HelpTipsEnabledMessage message = new HelpTipsEnabledMessage();
        message.helpTipsShown = enabled ? 1 : 0;
        send(connectionOf(name), message);
    }

    /** Setup: asks the logged-in player to rate the game (RequestHookedRating1). */
    public void requestRating(String name) {
        send(connectionOf(name), new RequestHookedRatingMessage());
    }

    /** ChangeAccountSettings1 carries the new e-mail in timezone and the password hash in locale. */
    void handleChangeAccountSettings(GruntConnection connection, ChangeAccountSettings change) {
        String name = players.get(connection);
        if (name == null) {
            return;
        }
        emails.put(name, change.timezone);
        if (change.locale.length() > 0) {
            accounts.put(name, change.locale);
        }
    }

    private void registerSettingsListeners() {
        server.setListener(ChangeAccountSettings.class, new GruntListener<ChangeAccountSettings>() {
            public void onReceive(GruntConnection connection, ChangeAccountSettings change) {
                handleChangeAccountSettings(connection, change);
            }
        });
        server.setListener(Language.class, new GruntListener<Language>() {
            public void onReceive(GruntConnection connection, Language language) {
                String name = players.get(connection);
                if (name != null) {
                    languageOf.put(name, language.languageCode);
                }
            }
        });
        server.setListener(ClientInfoMessage.class, new GruntListener<ClientInfoMessage>() {
            public void onReceive(GruntConnection connection, ClientInfoMessage info) {
                String name = players.get(connection);
                if (name != null) {
                    clientInfos.put(name, info);
                }
            }
        });
        server.setListener(PushNotifClientInfo.class, new GruntListener<PushNotifClientInfo>() {
            public void onReceive(GruntConnection connection, PushNotifClientInfo push) {
                String name = players.get(connection);
                if (name != null) {
                    pushKeys.put(name, push.deviceToken);
                }
            }
        });
        server.setListener(AppReviewedMessage.class, new GruntListener<AppReviewedMessage>() {
            public void onReceive(GruntConnection connection, AppReviewedMessage message) {
                String name = players.get(connection);
                if (name != null) {
                    reviewed.add(name);
                }
            }
        });
    }

    // ---- social: chat rooms and lines, forum folders/topics/comments, personal messages ----
    // Everything here is kept in memory and changed by the clients' messages; the rooms, folders
    // and server-defined actions exist only once a setup call (or a command-line option) adds them.

    /** The player-list (lobby) stand-in on lobbyPort; it answers from this server's accounts. */
    public PlayerListServer playerListServer;
    /** Room id → name, subscribers and lines. */
    final Map<String, SocialRoom> chatRooms = new java.util.concurrent.ConcurrentSkipListMap<String, SocialRoom>();
    /** Folder id → title; the folders every player sees. */
    final Map<String, String> folders = new java.util.LinkedHashMap<String, String>();
    /** The folder personal messages go to (setup); each such topic is seen by its two players. */
    public String personalFolder;
    /** Folder id → its topics, newest first. */
    final Map<String, List<SocialTopic>> topicsOf = new ConcurrentHashMap<String, List<SocialTopic>>();
    /** Server-defined actions (type, label) on the player menu, folders, topics and comments. */
    final List<ActionMessage> playerActions = new CopyOnWriteArrayList<ActionMessage>();
    final List<ActionMessage> folderActions = new CopyOnWriteArrayList<ActionMessage>();
    final List<ActionMessage> topicActions = new CopyOnWriteArrayList<ActionMessage>();
    final List<ActionMessage> commentActions = new CopyOnWriteArrayList<ActionMessage>();
    /** Every personal message received, "sender>recipient:text", for a run to read back. */
    public final List<String> personalMessages = new CopyOnWriteArrayList<String>();
    private final AtomicInteger socialIds = new AtomicInteger();

    static class SocialRoom {
        String name;
        final Set<String> subscribers = ConcurrentHashMap.newKeySet();
        final List<ChatMessage> lines = new CopyOnWriteArrayList<ChatMessage>();
    }

    static class SocialTopic {
        String id;
        String folder;
        String title;
        String author;
        java.util.Date date = new java.util.Date();
        /** The two players of a personal message; null for a topic everyone sees. */
        Set<String> audience;
        /** Newest last. */
        final List<CommentMessage> comments = new CopyOnWriteArrayList<CommentMessage>();
        /** Player → comments not yet read. */
        final Map<String, Integer> unread = new ConcurrentHashMap<String, Integer>();
    }

    /** Setup: a list of the player-list stand-in, under a key, of the given players. */
    public void addPlayerList(String key, String title, String... players) {
        if (playerListServer == null) {
            playerListServer = new PlayerListServer(this);
        }
        playerListServer.addPlayerList(key, title, players);
    }

    /**
     * Command-line setup: --room id:name, --folder id:title[:personal], --topic folder:author:title:text,
     * --action where:type:label (where = player, folder, topic or comment), --player-list key:title:name,name...,
     * --page-action type:label:address (an action on the page of that address, e.g. pmclient://folders)
     */
    boolean socialOption(String option, String value) {
        if (value == null) {
            return false;
        }
        String[] v = value.split(":", 4);
        if (option.equals("--room")) {
            addChatRoom(v[0], v[1]);
        } else if (option.equals("--folder")) {
            addFolder(v[0], v[1], v.length > 2 && v[2].equals("personal"));
        } else if (option.equals("--topic")) {
            addTopic(v[0], v[1], v[2], v[3]);
        } else if (option.equals("--action")) {
            addAction(v[0], v[1], v[2]);
        } else if (option.equals("--player-list")) {
            addPlayerList(v[0], v[1], v[2].split(","));
        } else if (option.equals("--page-action")) {
            addPageAction(value.split(":", 3)[2], v[0], v[1]);
        } else {
            return false;
        }
        return true;
    }

    /** Setup: a chat room. */
    public void addChatRoom(String id, String name) {
        SocialRoom room = new SocialRoom();
        room.name = name;
        chatRooms.put(id, room);
    }

    /** Setup: a forum folder; personal marks the one personal messages go to. */
    public void addFolder(String id, String title, boolean personal) {
        synchronized (folders) {
            folders.put(id, title);
        }
        topicsOf.putIfAbsent(id, new CopyOnWriteArrayList<SocialTopic>());
        if (personal) {
            personalFolder = id;
        }
    }

    /** Setup: a topic in a folder, by a player, with its first comment. */
    public String addTopic(String folder, String author, String title, String text) {
        SocialTopic topic = newTopic(folder, author, title, null);
        addComment(topic, author, text);
        return topic.id;
    }

    /** Setup: a comment on a topic, by a player. */
    public void addComment(String topicId, String author, String text) {
        addComment(findTopic(topicId), author, text);
    }

    /** Setup: a server-defined action; where is "player", "folder", "topic" or "comment". */
    public void addAction(String where, String type, String label) {
        ActionMessage action = new ActionMessage();
        action.actionType = type;
        action.actionData = label;
        ("player".equals(where) ? playerActions : "folder".equals(where) ? folderActions
                : "topic".equals(where) ? topicActions : commentActions).add(action);
    }

    /** Page address → its actions (WebViewActions1), for web pages and the forum's pages alike. */
    final Map<String, List<ActionMessage>> pageActions = new ConcurrentHashMap<String, List<ActionMessage>>();

    /** Setup: an action on the page of the given address. */
    public void addPageAction(String address, String type, String label) {
        ActionMessage action = new ActionMessage();
        action.actionType = type;
        action.actionData = label;
        pageActions.computeIfAbsent(address, k -> new CopyOnWriteArrayList<ActionMessage>()).add(action);
    }

    private static WebViewActionsMessage pageActionsMessage(String address, List<ActionMessage> actions) {
        WebViewActionsMessage message = new WebViewActionsMessage();
        message.actionName = address;
        message.actions = new ArrayList(actions);
        message.callbackUrl = address;
        return message;
    }

    /** The lines a room holds, "sender: text", for a run to read back. */
    public List<String> chatLines(String roomId) {
        List<String> lines = new ArrayList<String>();
        for (ChatMessage line : chatRooms.get(roomId).lines) {
            lines.add(line.sender + ": " + line.text);
        }
        return lines;
    }

    public boolean isSubscribed(String roomId, String player) {
        return chatRooms.get(roomId).subscribers.contains(player);
    }

    /** The comment texts of a topic, oldest first, for a run to read back. */
    public List<String> commentTexts(String topicId) {
        List<String> texts = new ArrayList<String>();
        for (CommentMessage comment : findTopic(topicId).comments) {
            texts.add(comment.summary);
        }
        return texts;
    }

    /** A player's unread count of a folder: the unread comments of the topics the player sees. */
    public int unreadCount(String player, String folder) {
        int count = 0;
        for (SocialTopic topic : topicsOf.getOrDefault(folder, new ArrayList<SocialTopic>())) {
            if (canSee(topic, player)) {
                count += topic.unread.getOrDefault(player, 0);
            }
        }
        return count;
    }

    /** The titles of a folder's topics the player sees, newest first. */
    public List<String> topicTitles(String player, String folder) {
        List<String> titles = new ArrayList<String>();
        for (SocialTopic topic : topicsOf.getOrDefault(folder, new ArrayList<SocialTopic>())) {
            if (canSee(topic, player)) {
                titles.add(topic.title);
            }
        }
        return titles;
    }

    private SocialTopic newTopic(String folder, String author, String title, Set<String> audience) {
        SocialTopic topic = new SocialTopic();
        topic.id = "t" + socialIds.incrementAndGet();
        topic.folder = folder;
        topic.title = title;
        topic.author = author;
        topic.audience = audience;
        topicsOf.computeIfAbsent(folder, k -> new CopyOnWriteArrayList<SocialTopic>()).add(0, topic);
        return topic;
    }

    private CommentMessage addComment(SocialTopic topic, String author, String text) {
        CommentMessage comment = new CommentMessage();
        comment.title = "c" + socialIds.incrementAndGet();
        comment.signature = author;
        comment.summary = text;
        comment.timestamp = new java.util.Date();
        comment.comments = new ArrayList<ActionMessage>(commentActions);
        topic.comments.add(comment);
        for (String player : accounts.keySet()) {
            if (!player.equals(author) && canSee(topic, player)) {
                topic.unread.merge(player, 1, Integer::sum);
            }
        }
        return comment;
    }

    private boolean canSee(SocialTopic topic, String player) {
        return topic.audience == null || topic.audience.contains(player);
    }

    private SocialTopic findTopic(String topicId) {
        for (List<SocialTopic> topics : topicsOf.values()) {
            for (SocialTopic topic : topics) {
                if (topic.id.equals(topicId)) {
                    return topic;
                }
            }
        }
        return null;
    }

    private TopicOneMessage topicMessage(SocialTopic topic, String player) {
        TopicOneMessage message = new TopicOneMessage();
        message.subject = topic.id;
        message.body = topic.title;
        message.note = topic.author;
        message.sentAt = topic.date;
        message.code = topic.comments.size();
        message.count = topic.unread.getOrDefault(player, 0);
        message.items = new ArrayList<ActionMessage>(topicActions);
        return message;
    }

    private CommentMessage commentFor(CommentMessage comment,
            int unreadFrom, int index) {
        CommentMessage copy = new CommentMessage();
        copy.title = comment.title;
        copy.signature = comment.signature;
        copy.summary = comment.summary;
        copy.timestamp = comment.timestamp;
        copy.comments = comment.comments;
        copy.pinned = index >= unreadFrom;
        return copy;
    }

    /** After the game data: the rooms with this player's subscriptions, the folders and the player-menu actions. */
    void sendSocial(GruntConnection connection, String name) {
        ChatRoomsMessage rooms = new ChatRoomsMessage();
        rooms.setVersion(com.prirevik.grunt.translate.GruntVersion.V1);
        for (Map.Entry<String, SocialRoom> entry : chatRooms.entrySet()) {
            ChatRoomMessage room = new ChatRoomMessage();
            room.roomId = entry.getKey();
            room.roomName = entry.getValue().name;
            room.members = new ArrayList();
            room.memberLimit = 0;
            room.isPrivate = entry.getValue().subscribers.contains(name);
            rooms.rooms.add(room);
        }
        send(connection, rooms);
        sendFolders(connection, name);
        ChatActionsMessage actions = new ChatActionsMessage();
        actions.actions = new ArrayList(playerActions);
        send(connection, actions);
        for (Map.Entry<String, List<ActionMessage>> page : pageActions.entrySet()) {
            send(connection, pageActionsMessage(page.getKey(), page.getValue()));
        }
    }

    private void sendFolders(GruntConnection connection, String name) {
        TopicFoldersMessage message = new TopicFoldersMessage();
        synchronized (folders) {
            for (Map.Entry<String, String> entry : folders.entrySet()) {
                TopicFolder folder = new TopicFolder();
                folder.subtitle = entry.getKey();
                folder.title = entry.getValue();
                folder.sortOrder = unreadCount(name, entry.getKey());
                folder.links = new ArrayList(folderActions);
                message.folders.add(folder);
            }
        }
        send(connection, message);
    }

    private void sendUnreadCounts(GruntConnection connection, String name) {
        FolderUnreadCountsResponse counts = new FolderUnreadCountsResponse();
        synchronized (folders) {
            for (String folder : folders.keySet()) {
                counts.unreadCounts.put(folder, Integer.valueOf(unreadCount(name, folder)));
            }
        }
        send(connection, counts);
    }

    /** Players invited by a server-defined "invite" action, "inviter>target", for a run to read back. */
    public final List<String> invites = new CopyOnWriteArrayList<String>();

    /**
     * A server-defined action on a topic or comment ("delete" for everyone, "hide" for the player)
     * or on a player ("invite"); false when the target is none of these.
     */
    boolean handleSocialAction(GruntConnection connection, String name, DoAction1Message action) {
        if ("invite".equals(action.actionType) && accounts.containsKey(action.actionTarget)) {
            invites.add(name + ">" + action.actionTarget);
            return true;
        }
        SocialTopic topic = findTopic(action.actionTarget);
        if (topic != null && ("delete".equals(action.actionType) || "hide".equals(action.actionType))) {
            boolean all = "delete".equals(action.actionType);
            if (all) {
                topicsOf.get(topic.folder).remove(topic);
            } else {
                topic.audience = topic.audience == null ? ConcurrentHashMap.<String>newKeySet() : topic.audience;
                if (topic.audience.isEmpty()) {
                    topic.audience.addAll(accounts.keySet());
                }
                topic.audience.remove(name);
            }
            for (Map.Entry<GruntConnection, String> entry : players.entrySet()) {
                if (all || entry.getValue().equals(name)) {
                    DeleteTopicMessage deleted = new DeleteTopicMessage();
                    deleted.topicId = topic.id;
                    send(entry.getKey(), deleted);
                }
            }
            return true;
        }
        for (List<SocialTopic> topics : topicsOf.values()) {
            for (SocialTopic owner : topics) {
                for (CommentMessage comment : owner.comments) {
                    if (comment.title.equals(action.actionTarget)
                            && ("delete".equals(action.actionType) || "hide".equals(action.actionType))) {
                        boolean all = "delete".equals(action.actionType);
                        if (all) {
                            owner.comments.remove(comment);
                        }
                        for (Map.Entry<GruntConnection, String> entry : players.entrySet()) {
                            if (all || entry.getValue().equals(name)) {
                                DeleteCommentMessage deleted = new DeleteCommentMessage();
                                deleted.comment = comment.title;
                                send(entry.getKey(), deleted);
                            }
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void registerSocialListeners() {
        server.setListener(SubscribeToChatMessage.class,
                new GruntListener<SubscribeToChatMessage>() {
            public void onReceive(GruntConnection connection, SubscribeToChatMessage message) {
                SocialRoom room = chatRooms.get(message.chatRoomId);
                if (room != null && players.get(connection) != null) {
                    room.subscribers.add(players.get(connection));
                }
            }
        });
        server.setListener(UnsubscribeToChat.class,
                new GruntListener<UnsubscribeToChat>() {
            public void onReceive(GruntConnection connection, UnsubscribeToChat message) {
                SocialRoom room = chatRooms.get(message.channel);
                if (room != null && players.get(connection) != null) {
                    room.subscribers.remove(players.get(connection));
                }
            }
        });
        // a page asks for its actions: the page's own, or none
        server.setListener(WebViewActionsRequest.class,
                new GruntListener<WebViewActionsRequest>() {
            public void onReceive(GruntConnection connection, WebViewActionsRequest message) {
                if (players.get(connection) != null) {
                    send(connection, pageActionsMessage(message.url, pageActions.getOrDefault(message.url, new ArrayList<ActionMessage>())));
                }
            }
        });
        // a line goes to the room's other subscribers; the poster's client shows its own copy
        server.setListener(PostChatMessage.class,
                new GruntListener<PostChatMessage>() {
            public void onReceive(GruntConnection connection, PostChatMessage message) {
                String poster = players.get(connection);
                SocialRoom room = chatRooms.get(message.author);
                if (poster == null || room == null) {
                    return;
                }
                ChatMessage line = new ChatMessage();
                line.recipient = message.author;
                line.sender = poster;
                line.channel = poster;
                line.text = message.message;
                line.chatType = 0xffffffff;
                room.lines.add(line);
                for (Map.Entry<GruntConnection, String> entry : players.entrySet()) {
                    if (room.subscribers.contains(entry.getValue()) && !entry.getValue().equals(poster)) {
                        send(entry.getKey(), line);
                    }
                }
            }
        });
        server.setListener(GetFolderUnreadCounts.class,
                new GruntListener<GetFolderUnreadCounts>() {
            public void onReceive(GruntConnection connection, GetFolderUnreadCounts message) {
                if (players.get(connection) != null) {
                    sendUnreadCounts(connection, players.get(connection));
                }
            }
        });
        // a page of a folder's topics; the response's totalCount is where the page starts
        server.setListener(GetTopicsMessage.class,
                new GruntListener<GetTopicsMessage>() {
            public void onReceive(GruntConnection connection, GetTopicsMessage message) {
                String name = players.get(connection);
                if (name == null) {
                    return;
                }
                List<SocialTopic> seen = new ArrayList<SocialTopic>();
                for (SocialTopic topic : topicsOf.getOrDefault(message.folder, new ArrayList<SocialTopic>())) {
                    if (canSee(topic, name)) {
                        seen.add(topic);
                    }
                }
                GetTopicsResponse response = new GetTopicsResponse();
                response.totalCount = message.startIndex;
                for (int i = message.startIndex; i < seen.size() && i < message.startIndex + message.count; i++) {
                    response.topics.add(topicMessage(seen.get(i), name));
                }
                response.setAsReplyTo(message);
                send(connection, response);
            }
        });
        // a page of a topic's comments, newest first; the first page marks the topic read
        server.setListener(GetCommentsMessage.class,
                new GruntListener<GetCommentsMessage>() {
            public void onReceive(GruntConnection connection, GetCommentsMessage message) {
                String name = players.get(connection);
                SocialTopic topic = findTopic(message.target);
                if (name == null || topic == null || !canSee(topic, name)) {
                    return;
                }
                int unread = topic.unread.getOrDefault(name, 0);
                int size = topic.comments.size();
                GetCommentsResponse response = new GetCommentsResponse();
                response.totalCount = message.offset;
                for (int i = message.offset; i < size && i < message.offset + message.count; i++) {
                    response.comments.add(commentFor(topic.comments.get(size - 1 - i), size - unread, size - 1 - i));
                }
                response.setAsReplyTo(message);
                send(connection, response);
                if (message.offset == 0 && unread > 0) {
                    topic.unread.remove(name);
                    MarkTopicRead read = new MarkTopicRead();
                    read.topicId = topic.id;
                    send(connection, read);
                    if (unreadCount(name, topic.folder) == 0) {
                        MarkFolderReadMessage folderRead = new MarkFolderReadMessage();
                        folderRead.folderId = topic.folder;
                        send(connection, folderRead);
                    }
                }
            }
        });
        // a comment on a topic: kept, and sent to the players who see the topic
        server.setListener(PostNewCommentMessage.class,
                new GruntListener<PostNewCommentMessage>() {
            public void onReceive(GruntConnection connection, PostNewCommentMessage message) {
                String name = players.get(connection);
                SocialTopic topic = findTopic(message.commentTitle);
                if (name == null || topic == null || !canSee(topic, name)) {
                    return;
                }
                postComment(topic, name, message.commentBody);
            }
        });
        // a personal message starts a topic in the personal folder, seen by its two players; one
        // addressed to a topic the poster sees is a comment on it, and one addressed to a folder
        // other than the personal one starts a topic there that everyone sees
        server.setListener(PersonalMessagePostMessage.class,
                new GruntListener<PersonalMessagePostMessage>() {
            public void onReceive(GruntConnection connection, PersonalMessagePostMessage message) {
                String name = players.get(connection);
                if (name == null) {
                    return;
                }
                SocialTopic replied = findTopic(message.recipientId);
                if (replied != null && canSee(replied, name)) {
                    postComment(replied, name, message.body);
                    return;
                }
                boolean toFolder = topicsOf.containsKey(message.recipientId) && !message.recipientId.equals(personalFolder);
                if (!toFolder && (!accounts.containsKey(message.recipientId) || personalFolder == null)) {
                    sendError(connection, message, RetryReason.RETRY_YOU_DONT_EXIST, UNKNOWN_PLAYER);
                    return;
                }
                personalMessages.add(name + ">" + message.recipientId + ":" + message.body);
                Set<String> audience = null;
                if (!toFolder) {
                    audience = ConcurrentHashMap.newKeySet();
                    audience.add(name);
                    audience.add(message.recipientId);
                }
                String folder = toFolder ? message.recipientId : personalFolder;
                SocialTopic topic = newTopic(folder, name, message.body, audience);
                addComment(topic, name, message.body);
                for (Map.Entry<GruntConnection, String> entry : players.entrySet()) {
                    if (canSee(topic, entry.getValue())) {
                        NewTopicMessage added = new NewTopicMessage();
                        added.topicKey = folder;
                        added.topic = topicMessage(topic, entry.getValue());
                        send(entry.getKey(), added);
                    }
                }
            }
        });
    }

    /** Adds the player's comment to the topic and sends it to the players who see the topic. */
    private void postComment(SocialTopic topic, String name, String text) {
        CommentMessage comment = addComment(topic, name, text);
        for (Map.Entry<GruntConnection, String> entry : players.entrySet()) {
            if (canSee(topic, entry.getValue())) {
                NewComment1Message added = new NewComment1Message();
                added.text = topic.id;
                added.body = commentFor(comment, entry.getValue().equals(name) ? Integer.MAX_VALUE : 0, 0);
                send(entry.getKey(), added);
            }
        }
    }
}
