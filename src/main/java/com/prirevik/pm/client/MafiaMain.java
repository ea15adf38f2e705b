package com.prirevik.pm.client;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntException;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.pm.client.messages.AcceptTos;
import com.prirevik.pm.client.messages.ABTestGroups;
import com.prirevik.pm.client.messages.ActionMessage;
import com.prirevik.pm.client.messages.RequestEmail;
import com.prirevik.pm.client.messages.AuthChallengeMessage;
import com.prirevik.pm.client.messages.BootDataMessage;
import com.prirevik.pm.client.messages.CheckNameLiveResponse;
import com.prirevik.pm.client.messages.ClientActionCompleteMessage;
import com.prirevik.pm.client.messages.ClientConfigs;
import com.prirevik.pm.client.messages.DoAction1Message;
import com.prirevik.pm.client.messages.ErrorResponseMessage;
import com.prirevik.pm.client.messages.Language;
import com.prirevik.pm.client.messages.Gender;
import com.prirevik.pm.client.messages.LocationData;
import com.prirevik.pm.client.messages.LocationMessage;
import com.prirevik.pm.client.messages.MapElement;
import com.prirevik.pm.client.messages.MapElementActionsChange;
import com.prirevik.pm.client.messages.MapElementAttackResult;
import com.prirevik.pm.client.messages.MapElementAttentionMessage;
import com.prirevik.pm.client.messages.MapElementCashChangeMessage;
import com.prirevik.pm.client.messages.MapElementDisplayLayersChange;
import com.prirevik.pm.client.messages.MapElementDisplayStringChangeMessage;
import com.prirevik.pm.client.messages.MapElementExpChange;
import com.prirevik.pm.client.messages.MapElementHpChange;
import com.prirevik.pm.client.messages.MapElementLocationChange;
import com.prirevik.pm.client.messages.MapElementMovementSpeedChangeMessage;
import com.prirevik.pm.client.messages.MapElementNameChange;
import com.prirevik.pm.client.messages.MapElementUpdateTimer;
import com.prirevik.pm.client.messages.BoundsUpdate;
import com.prirevik.pm.client.messages.WaypointRemove;
import com.prirevik.pm.client.messages.RealMoveMessage;
import com.prirevik.pm.client.messages.RequestPlayerListsMessage;
import com.prirevik.pm.client.messages.SplashImageMessage;
import com.prirevik.pm.client.overlay.MapViewportAdapter;
import com.prirevik.pm.client.ui.DialogHelper;
import com.prirevik.pm.client.views.GameView;
import com.prirevik.pm.client.views.TaskProgressBarView;
import com.prirevik.pm.client.stats.StatsManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Stack;

/**
 * The game's activity. It owns the UI helper, the login state machine, the game connection and
 * the screens, and keeps the screens on a stack: the top one is shown, the back key pops it, and
 * backing out of the last one asks before quitting.
 */
public class MafiaMain extends MapActivity implements ServerEventListener {

    public static final String TAG = MafiaMain.class.getName();
    /** No Maps API key is in the tree. */
    static final String MAPS_API_KEY = "";

    DialogHelper clientContext;
    LoginFlow stateMachine;
    ServerConnection messageClient;
    /** The player-list connection; PreferenceSyncHandler opens it at the server's pm_host/pm_port. */
    ServerConnection lobbyClient;
    /** Display layers named by the server config. */
    String passiveLayer;
    String aggressiveLayer;
    SettingsStore preferenceStore;
    final ListenerRegistry messageHandlers = new ListenerRegistry();

    /** The screens in the order they were opened; the top one is showing. */
    final Stack<NavigationEntry> screenStack = new Stack<NavigationEntry>();

    /** The loading screen of the boot steps. */
    NavigationEntry defaultScreen;
    NavigationEntry currentScreen;
    NavigationEntry infoScreen;
    /** The screen the login step shows; LoginSuccessAction makes it the map screen when the game view shows. */
    NavigationEntry mainScreen;
    NavigationEntry loginScreen;
    NavigationEntry createAccountScreen;
    NavigationEntry selectionScreen;
    /** After login the languages are offered for picking, those not auto-detected. */
    boolean filterLanguages;
    final List<Language> languages = new ArrayList<Language>();
    String selectedLanguage;
    NavigationEntry homeScreen;
    boolean keepScreens;

    /** Holds the side-frame layouts of the screens that use one. */
    private FrameLayout sideFrameView;
    boolean sideFrameOpen;

    ClickAction mainMenuAction;
    ClickAction relocateAction;
    int backPressCount;
    boolean quitConfirmed;

    Runnable loginTask;
    Runnable createAccountTask;
    Runnable createAccountTask2;

    String username;
    String password;
    String rawPassword;
    String savedPassword;
    String characterName;
    String authChallenge;
    /** The error the boot screen shows after a failed step. */
    String bootErrorMessage;

    /** The sign-up draft: the pages keep what was typed here, CreateAccountAction sends it. */
    Gender gender;
    String email = "";
    int age;
    String encryptedPassword;
    String referralCode;
    boolean signupInProgress;
    int appVersion;
    /** Account upgrade details (UpgradeAccountScreen). */
    String phoneNumber;
    boolean smsEnabled;
    String carrier;
    final List<String> carriers = new ArrayList<String>();
    /** The terms the server asked to accept, and the listeners of the accepting reply. */
    Integer tosVersion;
    boolean tosRequired;
    boolean tosPending;
    GruntListener successListener;
    GruntListener errorListener;
    NavigationEntry tosScreen;
    NavigationEntry tosDeclinedScreen;
    NavigationEntry retryScreen;
    ClickAction createCharacterAction;
    ClickAction emailSentAction;
    ClickAction bootErrorAction;

    Typeface futuraFont;
    Typeface futuraBoldFont;

    /** The downloaded splash images are shown until this date. */
    Date splashDate;
    /** The address of the downloaded splash images, kept so they are downloaded only when it changes. */
    String dynamicSplashUrl;
    int loadingStep;
    CharSequence tipText;

    /** The map: the Google map view, the game view holding it and the HUD, and the device location. */
    MapView mapView;
    View mapLayout;
    View gameView;
    boolean mapPaused;
    LocationHelper topTaskTracker;
    boolean locatingUser;
    /** The last move sent from the map; sent again on a resend. */
    RealMoveMessage lastAnalogMove;
    /** The map overlay (characters, event circle, taps); built from the first location result. */
    MapCharacterOverlay mapScreen;
    /** The last location result; the map shows its map. */
    LocationData locateResult;
    /** The local player's state from the boot data; the map finds the player's own character by its user id. */
    final PlayerEstateStore playerData = new PlayerEstateStore();
    final MissionTracker missionScreen = new MissionTracker();
    boolean showTasks;
    boolean showGlobalMarketNotif;
    boolean overlayVisible;
    boolean suppressHints;
    View chatBar;
    View taskProgressBar;
    QuickBarController pageStack;
    /** Reports the device statistics while the activity lives. */
    StatsManager statsManager;
    /** Set once the Tapjoy offers were opened (TapjoyLaunchTask). */
    boolean offersShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        clientContext = new DialogHelper(this);
        topTaskTracker = new LocationHelper(clientContext);
        topTaskTracker.addCallback(new LocationReportListener(this));
        pageStack = clientContext.getPresenter();
        mapView = new MapView(this, MAPS_API_KEY);
        statsManager = new StatsManager(this);
        statsManager.start();
        mapLayout = mapView;
        stateMachine = new LoginFlow(clientContext);
        messageClient = new ServerConnection(clientContext, false);
        lobbyClient = new ServerConnection(clientContext, true);
        gameView = new GameView(this);
        chatBar = new FrameLayout(this);
        taskProgressBar = new TaskProgressBarView(this, null);
        missionScreen.setMissions(new ArrayList());

        SharedPreferences prefs = getSharedPreferences(SettingsStore.PREFS_NAME, 0);
        preferenceStore = new SettingsStore(clientContext, prefs);
        loadSplashSettings(prefs);

        futuraFont = Typeface.createFromAsset(getAssets(), getString(R.string.futura_font));
        futuraBoldFont = Typeface.createFromAsset(getAssets(), getString(R.string.futura_font_bold));

        defaultScreen = new SplashScreen(this);
        currentScreen = defaultScreen;
        infoScreen = defaultScreen;
        loginScreen = new LoginScreen(this);
        mainScreen = loginScreen;

        final ClickAction showTabAction = new ShowTabAction(this);
        ClickAction connectAction = new ClickAction() {
            @Override
            public void performAction() {
                showTabAction.performAction();
                messageClient.setEndpoint(ServerConfig.gameServerAddress);
                messageClient.connect(new NetworkBootTask(MafiaMain.this), new SplashFailureTask(MafiaMain.this));
            }
        };

        stateMachine.setStateAction(LoginStep.INIT_LOAD_PREF, new LoadPrefsTask(this));
        stateMachine.setStateAction(LoginStep.SHOW_SPLASH, new SplashAction(this));
        stateMachine.setStateAction(LoginStep.SHOW_LOGIN, new AutoLoginTask(this));
        stateMachine.setStateAction(LoginStep.CONNECT_LOGIN, connectAction);
        stateMachine.setStateAction(LoginStep.CONNECT_CREATE, connectAction);
        stateMachine.setStateAction(LoginStep.SEND_LOGIN_MESSAGE, new LoginAction(this));
        stateMachine.setStateAction(LoginStep.DOWNLOAD_DATA, new ClearInfoTask(this));
        stateMachine.setStateAction(LoginStep.SHOW_CONNECTION_ERROR, new RefreshAction(this));
        stateMachine.setStateAction(LoginStep.TIMEOUT, new TimeoutAction(this));
        stateMachine.setStateAction(LoginStep.INVALID_STATE, new BootErrorAction(this));

        // sign-up: CreateCharacterPage → AboutYouPage → CONNECT_CREATE → LOCATE_CREATE → SEND_CREATE_ACCOUNT_MESSAGE
        createCharacterAction = new ClickAction() {
            @Override
            public void performAction() {
                pushScreen(new AboutYouPage(MafiaMain.this), true);
            }
        };
        // a refused create-account (a taken name) opens the character page again
        createAccountTask = new ClickAction() {
            @Override
            public void performAction() {
                pushScreen(new CreateCharacterPage(MafiaMain.this), true);
            }
        };
        createAccountTask2 = createAccountTask;
        topTaskTracker.addCallback(new LocateCreateListener(this));
        stateMachine.setStateAction(LoginStep.LOCATE_CREATE, new LocationHintAction(this));
        stateMachine.setStateAction(LoginStep.SEND_CREATE_ACCOUNT_MESSAGE, new CreateAccountAction(this));
        stateMachine.setStateAction(LoginStep.SHOW_LOCATE_ERROR, new LocationFailedAction(this));

        // server-required account steps and the terms
        final NavigationEntry validateEmailScreen = new ValidateEmailScreen(this);
        final NavigationEntry upgradeAccountScreen = new UpgradeAccountScreen(this);
        retryScreen = validateEmailScreen;
        bootErrorAction = new BootErrorAction(this);
        emailSentAction = new ClickAction() {
            @Override
            public void performAction() {
                clientContext.findTextView(R.id.validate_email).setText(
                        clientContext.getStringTable().getString(ConfigStore.HELP_VERIFY_EMAIL_SENT));
            }
        };
        stateMachine.setStateAction(LoginStep.VERIFY_EMAIL, new ClickAction() {
            @Override
            public void performAction() {
                switchScreen(validateEmailScreen);
            }
        });
        stateMachine.setStateAction(LoginStep.UPGRADE_ACCOUNT, new ClickAction() {
            @Override
            public void performAction() {
                switchScreen(upgradeAccountScreen);
            }
        });
        successListener = new LoginSuccessListener2(this);
        errorListener = new LoginResponseListener5(this);
        tosScreen = new TermsPage(this);
        tosDeclinedScreen = tosScreen;
        // a refused login opens the login screen again
        loginTask = new ClickAction() {
            @Override
            public void performAction() {
                switchScreen(loginScreen);
            }
        };
        stateMachine.setStateAction(LoginStep.SHOW_MAP, new LoginSuccessAction(this));
        stateMachine.start();
    }

    /**
     * Reads the splash settings kept in the preferences: the date until which the downloaded
     * splash images are used, and the next of the stored tips.
     */
    private void loadSplashSettings(SharedPreferences prefs) {
        splashDate = new Date(0);
        String date = prefs.getString(SettingsStore.DYNAMIC_SPLASH_KEY, null);
        dynamicSplashUrl = prefs.getString(SettingsStore.DYNAMIC_SPLASH_URL_KEY, null);
        if (date != null) {
            try {
                splashDate = new SimpleDateFormat(SettingsStore.DATE_FORMAT).parse(date);
            } catch (ParseException e) {
                Log.w(TAG, "Unreadable splash date " + date, e);
            }
        }

        int tipIndex = prefs.getInt(SettingsStore.TIP_INDEX_KEY, -1);
        if (tipIndex >= 0) {
            tipText = prefs.getString(SettingsStore.TIP_PREFIX + tipIndex, null);
            if (tipText == null) {
                // past the last tip, start over
                tipIndex = 0;
                tipText = prefs.getString(SettingsStore.TIP_PREFIX + tipIndex, null);
            }
            prefs.edit().putInt(SettingsStore.TIP_INDEX_KEY, tipIndex + 1).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        clientContext.resume();
    }

    @Override
    protected void onDestroy() {
        if (statsManager != null) {
            statsManager.stop();
        }
        messageClient.onStop();
        lobbyClient.onStop();
        topTaskTracker.onStop();
        clientContext.onStop();
        super.onDestroy();
    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackKey();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            onMenuKey();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    void onBackKey() {
        backPressCount++;
        popScreenOrQuit(false);
    }

    void onMenuKey() {
        if (mainMenuAction != null) {
            mainMenuAction.performAction();
        }
    }

    /**
     * Pops the top screen; with only one screen left it quits if told so, and otherwise asks.
     */
    void popScreenOrQuit(boolean quit) {
        if (screenStack.size() > 1) {
            popScreen();
        } else if (quit) {
            finish();
        } else {
            clientContext.showYesNoDialog("Quit the game?", true, new ConfirmCallback(this));
        }
    }

    /**
     * Opens a screen on top of the current one; a refresh resets the screen before it shows.
     */
    void pushScreen(NavigationEntry screen, boolean refresh) {
        if (refresh) {
            screen.onRefresh();
        }
        if (!screenStack.isEmpty()) {
            screenStack.peek().onHidden();
        }
        screenStack.push(screen);
        showTopScreen();
    }

    /**
     * Closes the top screen and shows the one under it. The last screen is never popped.
     */
    void popScreen() {
        if (screenStack.size() > 1) {
            screenStack.pop().onHidden();
            showTopScreen();
        }
    }

    /**
     * Replaces every open screen with the given one.
     */
    void switchScreen(NavigationEntry screen) {
        if (!screenStack.isEmpty()) {
            screenStack.peek().onHidden();
        }
        screenStack.clear();
        screenStack.push(screen);
        showTopScreen();
    }

    /**
     * Closes every screen above the first one and shows it again, reset first on a refresh.
     */
    void clearScreens(boolean refresh) {
        if (screenStack.isEmpty()) {
            return;
        }
        screenStack.peek().onHidden();
        while (screenStack.size() > 1) {
            screenStack.pop();
        }
        if (refresh) {
            screenStack.peek().onRefresh();
        }
        showTopScreen();
    }

    /**
     * Shows a screen's layout in the side frame, over the current content view.
     */
    void showSideFrame(int layoutResId) {
        if (sideFrameView == null) {
            sideFrameView = new FrameLayout(this);
        }
        if (sideFrameView.getParent() == null) {
            addContentView(sideFrameView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        sideFrameView.removeAllViews();
        getLayoutInflater().inflate(layoutResId, sideFrameView);
        sideFrameView.setVisibility(View.VISIBLE);
        sideFrameOpen = true;
    }

    /**
     * The side frame is closed before a screen shows; a screen that uses it opens it again.
     */
    private void showTopScreen() {
        if (sideFrameView != null) {
            sideFrameView.removeAllViews();
            sideFrameView.setVisibility(View.GONE);
        }
        sideFrameOpen = false;
        NavigationEntry screen = screenStack.peek();
        screen.onShown();
        screen.onSelected(getResources().getConfiguration().orientation);
    }

    void setLoadingProgress(int step) {
        loadingStep = step;
    }

    /**
     * Shows the error on the loading screen; tapping it reports the error in the browser.
     */
    void showBootError(CharSequence message) {
        TextView label = (TextView) findViewById(R.id.label_more_info);
        label.setText(message);
        label.setVisibility(View.VISIBLE);
        label.setOnClickListener(new ErrorReportClickListener(this, message));
    }

    void showBootErrorResource(int stringResId) {
        showBootError(getText(stringResId));
    }

    /**
     * Registers the listeners of the game connection; the login listener, when given, answers
     * the server's challenge in place of the boot path's handler.
     */
    void registerMessageListeners(GruntListener loginListener) throws GruntException {
        messageHandlers.register(AuthChallengeMessage.class,
                loginListener != null ? loginListener : new AuthTokenHandler(this));
        messageHandlers.register(BootDataMessage.class, new BootDataListener(this));
        messageHandlers.register(LocationData.class, new ReloadListener(this));
        messageHandlers.register(MapElementLocationChange.class, new StatusUpdateHandler(this));
        messageHandlers.register(BoundsUpdate.class, new PanelUpdateHandler(this));
        messageHandlers.register(WaypointRemove.class, new GruntMessageReceiver(this));
        GruntListener mapElementListener = new MapElementListener(this);
        messageHandlers.register(MapElementHpChange.class, mapElementListener);
        messageHandlers.register(MapElementExpChange.class, mapElementListener);
        messageHandlers.register(MapElementAttackResult.class, mapElementListener);
        messageHandlers.register(MapElementUpdateTimer.class, mapElementListener);
        messageHandlers.register(MapElementDisplayStringChangeMessage.class, mapElementListener);
        messageHandlers.register(MapElementCashChangeMessage.class, mapElementListener);
        messageHandlers.register(MapElementMovementSpeedChangeMessage.class, mapElementListener);
        messageHandlers.register(MapElementNameChange.class, mapElementListener);
        messageHandlers.register(MapElementDisplayLayersChange.class, mapElementListener);
        messageHandlers.register(MapElementActionsChange.class, mapElementListener);
        messageHandlers.register(MapElementAttentionMessage.class, mapElementListener);
        messageHandlers.register(ClientConfigs.class, new PreferenceSyncHandler(this));
        messageHandlers.register(ABTestGroups.class, new MessageListener(this));
        messageHandlers.register(SplashImageMessage.class, new SplashDownloadListener(this));
        messageHandlers.register(RequestEmail.class, new AuthResponseHandler(this));
        messageHandlers.register(AcceptTos.class, new StateUpdateListener(this));
        // the live name check answers the screen that asked (CreateCharacterPage)
        messageHandlers.register(CheckNameLiveResponse.class, new GruntListener<CheckNameLiveResponse>() {
            @Override
            public void onReceive(GruntConnection connection, CheckNameLiveResponse message) {
                if (!screenStack.isEmpty() && screenStack.peek() instanceof ItemSelectionListener) {
                    ((ItemSelectionListener) screenStack.peek()).onItemSelected(message);
                }
            }
        });
    }

    /**
     * Reports a client-side action and its result to the game server.
     */
    void sendClientPush(String action, String result) {
        ClientActionCompleteMessage push = new ClientActionCompleteMessage();
        push.actionName = action;
        push.actionResult = result;
        try {
            messageClient.sendMessage(push);
        } catch (GruntException e) {
            Log.e(TAG, "Problem sending client push " + action, e);
        }
    }

    public void sendRealMove(Object move, Object callback) {
    }

    /**
     * Sends a move on the map and keeps it as the last move; the callback runs on the UI thread
     * if the server refuses the move.
     */
    public void sendRealMove(RealMoveMessage move, final Runnable onRefused) {
        lastAnalogMove = move;
        if (onRefused != null) {
            move.setListener(ErrorResponseMessage.class, new GruntListener<ErrorResponseMessage>() {
                @Override
                public void onReceive(GruntConnection connection, ErrorResponseMessage message) {
                    clientContext.showShortMessage(message.errorText);
                    runOnUiThread(onRefused);
                }
            });
        }
        try {
            messageClient.sendMessage(move);
        } catch (GruntException e) {
            Log.e(TAG, "Problem sending move", e);
        }
    }

    /**
     * Asks the server for a location action such as "RESPAWN".
     */
    void sendLocateAction(String action) {
        DoAction1Message message = new DoAction1Message();
        message.actionType = action;
        try {
            messageClient.sendMessage(message);
        } catch (GruntException e) {
            Log.e(TAG, "Problem sending locate action " + action, e);
        }
    }

    /**
     * Shows the game view with the given layout under the HUD.
     */
    void showGameView(View layout) {
        ViewGroup game = (ViewGroup) gameView;
        if (layout.getParent() != game) {
            if (layout.getParent() != null) {
                ((ViewGroup) layout.getParent()).removeView(layout);
            }
            game.addView(layout, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (game.getParent() == null) {
            setContentView(game);
        }
    }

    /**
     * The map overlay if it shows the given map, else null.
     */
    MapCharacterOverlay getActiveMapScreen(String mapName) {
        if (mapScreen != null && locateResult != null && locateResult.start.mapName.equals(mapName)) {
            return mapScreen;
        }
        return null;
    }

    /**
     * Shows a location result on the map: the first one builds the map overlay over the map view,
     * later ones clear it and take the new area. The circle is centred on the start location and
     * the elements are placed on the map.
     */
    void onLocateResult(LocationData data) {
        if (data == null) {
            return;
        }
        locateResult = data;
        if (mapScreen == null) {
            mapScreen = new MapCharacterOverlay(clientContext, playerData, this, new MapViewportAdapter(mapView),
                    data, suppressHints, gameView, true);
        } else {
            mapScreen.clear();
            // setLimits maps the fields crosswise, the same way the constructor reads them
            BoundsUpdate limits = new BoundsUpdate();
            limits.visibility = data.circleVisibility;
            limits.originY = data.accuracy;
            limits.radius = data.altitude;
            limits.originX = data.radius;
            mapScreen.setLimits(limits);
        }
        mapScreen.setCircleCenter(data.start);
        mapScreen.setCenter(com.prirevik.pm.client.ui.GeoConversions.coordToLatLng(data.start));
        for (Object element : data.locations) {
            mapScreen.addCharacter((MapElement) element);
        }
    }

    /**
     * Asks the player-list server for the player lists; called once the lobby connection opens.
     */
    void requestLists() throws GruntException {
        lobbyClient.sendMessage(new RequestPlayerListsMessage());
    }

    /**
     * Keeps the picked language in the settings and tells the game server.
     */
    void changeLanguage(Language language) {
        getSharedPreferences(SettingsStore.PREFS_NAME, 0).edit()
                .putString(SettingsStore.SELECTED_LANGUAGE_KEY, language.languageCode).commit();
        try {
            messageClient.sendMessage(language);
        } catch (GruntException e) {
            Log.e(TAG, "Problem sending language " + language.languageCode, e);
        }
    }

    /**
     * The quick-slot toggle: starts relocating the quick slots, or ends a relocation or selection.
     */
    void toggleQuickSlots() {
        if (pageStack.isInRelocateMode() || pageStack.isInSelectMode()) {
            pageStack.cancelSelection();
        } else {
            pageStack.startRelocate();
        }
    }

    public void trackPage(String pagePath) {
        GoogleAnalyticsTracker.getInstance().trackPageView(pagePath);
    }

    public void trackEvent(String category, String action, String label, int value) {
        GoogleAnalyticsTracker.getInstance().trackEvent(category, action, label, value);
    }

    @Override
    public void showInvite(ActionMessage action, String message) {
    }

    @Override
    public void onGuildJoined(String guildName) {
    }

    @Override
    public void onGuildLeft(String guildName) {
    }

    @Override
    public void onRequestDenied(String guildName) {
    }

    @Override
    public void onRequestAccepted(String guildName) {
    }

    @Override
    public void onStatusChanged(String status) {
    }

    @Override
    public void showNotification(ActionMessage action, String title, String text, Integer icon) {
    }

    @Override
    public void onMessageReceived(LocationMessage location) {
        // the map's move: a tap or an approach walks the player there
        RealMoveMessage move = new RealMoveMessage();
        move.position = location;
        sendRealMove(move, null);
    }
}
