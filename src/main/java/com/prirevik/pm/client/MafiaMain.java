package com.prirevik.pm.client;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.TextKeyListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntException;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.ABTestGroups;
import com.prirevik.pm.client.messages.AcceptTos;
import com.prirevik.pm.client.messages.ActionMessage;
import com.prirevik.pm.client.messages.AddBuyScreenItem;
import com.prirevik.pm.client.messages.AppReviewedMessage;
import com.prirevik.pm.client.messages.AuthChallengeMessage;
import com.prirevik.pm.client.messages.AvailableLanguagesResponse;
import com.prirevik.pm.client.messages.BootDataMessage;
import com.prirevik.pm.client.messages.BoundsUpdate;
import com.prirevik.pm.client.messages.BuildingInfoMessage;
import com.prirevik.pm.client.messages.BuyScreenInfo;
import com.prirevik.pm.client.messages.BuyScreenItemsMessage;
import com.prirevik.pm.client.messages.ChatActionsMessage;
import com.prirevik.pm.client.messages.ChatMessage;
import com.prirevik.pm.client.messages.ChatRoomsMessage;
import com.prirevik.pm.client.messages.CheckNameLiveResponse;
import com.prirevik.pm.client.messages.ClientActionCompleteMessage;
import com.prirevik.pm.client.messages.ClientConfigs;
import com.prirevik.pm.client.messages.ClientInfoMessage;
import com.prirevik.pm.client.messages.CommentActionsChange;
import com.prirevik.pm.client.messages.ConnectToMessage;
import com.prirevik.pm.client.messages.CreditUpdateMessage;
import com.prirevik.pm.client.messages.CreditsPageResponse;
import com.prirevik.pm.client.messages.DeleteAllTopicsMessage;
import com.prirevik.pm.client.messages.DeleteCommentMessage;
import com.prirevik.pm.client.messages.DeleteTopicMessage;
import com.prirevik.pm.client.messages.DoAction1Message;
import com.prirevik.pm.client.messages.ErrorResponseMessage;
import com.prirevik.pm.client.messages.FolderUnreadCountsResponse;
import com.prirevik.pm.client.messages.Gender;
import com.prirevik.pm.client.messages.GetCommentsMessage;
import com.prirevik.pm.client.messages.GetCommentsResponse;
import com.prirevik.pm.client.messages.GetListPage1Message;
import com.prirevik.pm.client.messages.GetSearchListPageMessage;
import com.prirevik.pm.client.messages.GetTopicsMessage;
import com.prirevik.pm.client.messages.GetTopicsResponse;
import com.prirevik.pm.client.messages.HeatUpdate;
import com.prirevik.pm.client.messages.HelpTipMessage;
import com.prirevik.pm.client.messages.HelpTips;
import com.prirevik.pm.client.messages.HelpTipsEnabledMessage;
import com.prirevik.pm.client.messages.ItemListMessage;
import com.prirevik.pm.client.messages.Language;
import com.prirevik.pm.client.messages.LocationData;
import com.prirevik.pm.client.messages.LocationMessage;
import com.prirevik.pm.client.messages.MakeTypes1Message;
import com.prirevik.pm.client.messages.MapElement;
import com.prirevik.pm.client.messages.MapElementActionsChange;
import com.prirevik.pm.client.messages.MapElementAddedMessage;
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
import com.prirevik.pm.client.messages.MapElementRemoved;
import com.prirevik.pm.client.messages.MapElementUpdateTimer;
import com.prirevik.pm.client.messages.MarkFolderReadMessage;
import com.prirevik.pm.client.messages.MarkTopicRead;
import com.prirevik.pm.client.messages.MissionDataList;
import com.prirevik.pm.client.messages.MissionObjectiveUpdateMessage;
import com.prirevik.pm.client.messages.MissionStatusUpdated;
import com.prirevik.pm.client.messages.NewComment1Message;
import com.prirevik.pm.client.messages.NewTopicMessage;
import com.prirevik.pm.client.messages.Notification2;
import com.prirevik.pm.client.messages.Platform;
import com.prirevik.pm.client.messages.PlayerListsMessage;
import com.prirevik.pm.client.messages.PlayerResults;
import com.prirevik.pm.client.messages.PlayerSkillInfo;
import com.prirevik.pm.client.messages.PushNotifClientInfo;
import com.prirevik.pm.client.messages.QuickSlotMessage;
import com.prirevik.pm.client.messages.QuickSlotsMessage;
import com.prirevik.pm.client.messages.RealMoveMessage;
import com.prirevik.pm.client.messages.RemoveBuyScreenItemMessage;
import com.prirevik.pm.client.messages.RequestEmail;
import com.prirevik.pm.client.messages.RequestHookedRatingMessage;
import com.prirevik.pm.client.messages.RequestPlayerListsMessage;
import com.prirevik.pm.client.messages.ResourceUpdateMessage;
import com.prirevik.pm.client.messages.SelectTaskMessage;
import com.prirevik.pm.client.messages.SellItem;
import com.prirevik.pm.client.messages.SetQuickSlotMessage;
import com.prirevik.pm.client.messages.SplashImageMessage;
import com.prirevik.pm.client.messages.TaskLogMessage;
import com.prirevik.pm.client.messages.TaskMessage;
import com.prirevik.pm.client.messages.TopicActionsChange;
import com.prirevik.pm.client.messages.TopicFolderActionsChange;
import com.prirevik.pm.client.messages.TopicFoldersMessage;
import com.prirevik.pm.client.messages.UpdateEXPHud;
import com.prirevik.pm.client.messages.UpdateTaskMessage;
import com.prirevik.pm.client.messages.ViewUrlMessage;
import com.prirevik.pm.client.messages.WaypointRemove;
import com.prirevik.pm.client.messages.WebViewActionsMessage;
import com.prirevik.pm.client.overlay.MapViewportAdapter;
import com.prirevik.pm.client.stats.StatsManager;
import com.prirevik.pm.client.ui.DialogHelper;
import com.prirevik.pm.client.ui.GeoConversions;
import com.prirevik.pm.client.ui.MenuIconManager;
import com.prirevik.pm.client.ui.SocialFeed;
import com.prirevik.pm.client.views.GameView;
import com.prirevik.pm.client.views.HUD;
import com.prirevik.pm.client.views.TaskProgressBarView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The game's activity. It owns the UI helper, the login state machine, the game connection and
 * the screens, and keeps the screens on a stack: the top one is shown, the back key pops it, and
 * backing out of the last one asks before quitting.
 */
public class MafiaMain extends MapActivity implements ServerEventListener {

    public static final String TAG = MafiaMain.class.getName();
    /** The map view's API key: none is given, and the map view asks for none. */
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
    /** The screen the HUD's menu button takes as home: the main menu that createMenu makes. */
    NavigationEntry homeScreen;
    boolean keepScreens;

    /** Holds the side-frame layouts of the screens that use one, under the message center's tabs for its tab screens. */
    private LinearLayout sideFrameView;
    boolean sideFrameOpen;

    ClickAction mainMenuAction;
    /** The main menu (pmclient://menu): its items' icons, labels and actions; the market hint shows once. */
    NavigationEntry menuScreen;
    MenuIconManager menuItems;
    boolean showMarketHint = true;
    /** The menu's market button: the global market. */
    ClickAction quickActionScreen;
    /** The account steps' screens: the upgrade (UPGRADE_ACCOUNT) and the e-mail check (VERIFY_EMAIL). */
    NavigationEntry statusScreen;
    NavigationEntry waitScreen;
    ClickAction relocateAction;
    int backPressCount;
    boolean quitConfirmed;

    Runnable loginTask;
    Runnable createAccountTask;
    Runnable createAccountTask2;

    String username;
    String password;
    String rawPassword;
    String characterName;
    String authChallenge;
    /** The error the boot screen shows after a failed step. */
    String bootErrorMessage;

    /** The sign-up draft: the pages keep what was typed here, CreateAccountAction sends it. */
    Gender gender;
    String email = "";
    int age;
    String encryptedPassword;
    String referralCode = "";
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

    // web pages, notifications, settings, language, help
    /** The pmclient:// link handlers, keyed by the link's host part. */
    final Map<String, ClickAction> urlHandlers = new HashMap<String, ClickAction>();
    /** The last link split on its first '?': the key or address, then the raw query. */
    String[] urlParts;
    /** The web view of the page on top, while it shows. */
    WebView webView;
    /** The actions of each page, keyed by the page's address (WebViewActions replies). */
    final Map<String, WebViewActionsMessage> unusedScreenMap =
            new HashMap<String, WebViewActionsMessage>();
    /** Server notifications waiting for the screen their reason names. */
    final List<Notification2> pendingActions = new CopyOnWriteArrayList<Notification2>();
    /** The session id of the login's reply; game pages get it as sessionID. */
    String sessionId = "";
    /** Per-screen help shows unless the server's HelpTipsEnabled turns it off. */
    boolean helpTipsEnabled = true;
    /** The account settings change being made (the password in use is password, a hash). */
    String pendingEmail;
    String pendingPasswordHash;
    View.OnClickListener emailWatcher;
    View.OnClickListener logoutListener;
    /** Set by LogoutAction before it finishes the activity. */
    boolean logoutRequested;
    /** Display and performance preferences, read from the settings at start. */
    boolean tabletLayout;
    int satelliteSetting;
    boolean runInBackground;
    boolean showMenusOnRight;
    NavigationEntry settingsScreen;
    HelpManager helpManager;

    // progress and economy: missions, tasks
    /** The mission store, under the names its handlers use; one tracker for all of them. */
    final MissionTracker missionStore = missionScreen;
    final MissionTracker missionsScreen = missionScreen;
    /** The tutorial task panel; it keeps the task list too. */
    TaskPanel tasksPanelController;
    TaskPanel taskList;
    TasksScreen taskScreen;
    boolean hideTasksOnComplete;
    /** Inflates the rows of the economy lists. */
    LayoutInflater inflater;

    // social: player lists, chat, forum, message center, messages, invites
    /** The chat rooms and each room's lines; the chat pages read them under these names. */
    ChatManager chatManager;
    /** The menu on another player's chat line; its server actions come with ChatActions. */
    PlayerActionMenu playerMenu;
    /** One chat page per room, so the page on top is recognised when a line arrives. */
    final Map<String, NavigationEntry> chatScreens = new HashMap<String, NavigationEntry>();
    NavigationEntry defaultRoomScreen;
    /** The forum: the folders, the open folder's topics and the open topic's comments. */
    ForumDataStore forum;
    String topicId;
    String topicName;
    int topicPageOffset;
    String commentsTopicId;
    int commentPageOffset;
    DateFormat dateFormat;
    TextView bootErrorLabel;
    TextView moreInfoLabel;
    /** The player lists of the player-list server, and the list or search on show. */
    ListModel playerListModel;
    String playerListFilter;
    String playerSearchName;
    int playerPageOffset;
    TextView loadingLabel;
    SocialFeed socialFeed;
    /** The message center's tabs: messages (the forum folders), updates and events. */
    NavigationEntry messageCenterEntry;
    NavigationEntry tabOneScreen;
    NavigationEntry tabTwoScreen;
    Animation fadeInAnimation;
    Animation fadeOutAnimation;
    /** The recipient the message composer fills in once. */
    String pendingCode;
    NavigationEntry codeScreen;
    /** The comment composer (pmclient://newcomment); it posts on the topic of the comments page. */
    NewCommentScreen commentScreen;
    ClickAction composeAction;
    /** Invites: e-mail, SMS, and e-mail alone on a device without telephony. */
    ClickAction firstOption;
    ClickAction secondOption;
    ClickAction noTelephonyAction;
    boolean referralEmailSent;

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
        hud = new HUD(this, null);
        // the task panel lies below the HUD
        hud.setId(R.id.hud);
        ((ViewGroup) gameView).addView(hud);
        hud.leftButton.setOnClickListener(new PrimaryActionClickListener(this));
        hud.rightButton.setOnClickListener(new SecondaryActionClickListener(this));
        // the menu button opens the menu, or on the home screen clears the screens; a long click clears them
        hud.mainMenuButton.setOnClickListener(new NavigationClickListener(this));
        hud.mainMenuButton.setOnLongClickListener(new MainLongClickListener(this));
        // tapping the heat bar asks the server for the heat now
        hud.heatBar.setOnClickListener(new CheckHeatAction(this));
        mapView.getViewTreeObserver().addOnGlobalLayoutListener(new GoogleLogoRepositioner(this));
        mapView.getZoomButtonsController().setOnZoomListener(new MapZoomListener(this));
        // the chat bar sits at the bottom above the menu bar
        chatBar = getLayoutInflater().inflate(R.layout.chat_bar, (ViewGroup) gameView, false);
        // tapping the map's chat bar opens the global chat room
        chatBar.setOnClickListener(new OpenGlobalChatTask(this));
        taskProgressBar = new TaskProgressBarView(this, null);
        // the map shows one of the two in turn (MapScreen), in the same place
        ((ViewGroup) gameView).addView(chatBar);
        ((ViewGroup) gameView).addView(taskProgressBar,
                new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) chatBar.getLayoutParams()));
        missionScreen.setMissions(new ArrayList());
        inflater = getLayoutInflater();
        logoutListener = new LogoutAction(this);

        SharedPreferences prefs = getSharedPreferences(SettingsStore.PREFS_NAME, 0);
        preferenceStore = new SettingsStore(clientContext, prefs);
        initSettingsAndLinks();
        // after the settings: the task panel is built shown or hidden as showTasks says
        createEconomyViews();
        createSocialViews();
        createMenu();
        loadSplashSettings(prefs);

        futuraFont = Typeface.createFromAsset(getAssets(), getString(R.string.futura_font));
        futuraBoldFont = Typeface.createFromAsset(getAssets(), getString(R.string.futura_font_bold));
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "No package info", e);
        }

        defaultScreen = new SplashScreen(this);
        currentScreen = defaultScreen;
        infoScreen = defaultScreen;
        loginScreen = new LoginScreen(this);
        // SHOW_LOGIN opens the sign-up's first page (its pages record SHOW_LOGIN=CREATE_ACCOUNT);
        // its existing-account button opens the login screen, and a refused login shows that screen
        mainScreen = new CreateCharacterPage(this);

        final ClickAction showTabAction = new ShowTabAction(this);
        ClickAction connectAction = new ClickAction() {
            @Override
            public void performAction() {
                showTabAction.performAction();
                // the login or sign-up is under way until the login step shows again
                signupInProgress = true;
                connectGame();
            }
        };
        // the splash connects, so the sign-up pages have the connection (name check, pushes)
        final ClickAction splashAction = new SplashAction(this);
        ClickAction splashConnectAction = new ClickAction() {
            @Override
            public void performAction() {
                splashAction.performAction();
                connectGame();
            }
        };
        // the connection error is retried after a while, unless the back key was pressed meanwhile
        final ClickAction refreshAction = new RefreshAction(this);
        ClickAction connectionErrorAction = new ClickAction() {
            @Override
            public void performAction() {
                refreshAction.performAction();
                clientContext.postDelayed(new RetryIfCurrentRunnable(MafiaMain.this, backPressCount),
                        clientContext.getStringTable().getInt(ConfigStore.CONNECTION_TIMEOUT), TimeUnit.SECONDS);
            }
        };
        // the retry starts the login again, with the failed connection's results forgotten
        retryAction = new ClickAction() {
            @Override
            public void performAction() {
                clearSignals(LoginStep.SHOW_SPLASH, LoginStep.SHOW_LOGIN, LoginStep.CONNECT_CREATE, LoginStep.CONNECT_LOGIN);
                stateMachine.start();
            }
        };

        stateMachine.setStateAction(LoginStep.INIT_LOAD_PREF, new LoadPrefsTask(this));
        stateMachine.setStateAction(LoginStep.SHOW_SPLASH, splashConnectAction);
        stateMachine.setStateAction(LoginStep.SHOW_LOGIN, new AutoLoginTask(this));
        stateMachine.setStateAction(LoginStep.CONNECT_LOGIN, connectAction);
        stateMachine.setStateAction(LoginStep.CONNECT_CREATE, connectAction);
        stateMachine.setStateAction(LoginStep.SEND_LOGIN_MESSAGE, new LoginAction(this));
        stateMachine.setStateAction(LoginStep.DOWNLOAD_DATA, new ClearInfoTask(this));
        stateMachine.setStateAction(LoginStep.SHOW_CONNECTION_ERROR, connectionErrorAction);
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
        waitScreen = validateEmailScreen;
        statusScreen = upgradeAccountScreen;
        stateMachine.setStateAction(LoginStep.VERIFY_EMAIL, new ShowWaitScreenTask(this));
        stateMachine.setStateAction(LoginStep.UPGRADE_ACCOUNT, new ShowStatusScreenTask(this));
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
     * Builds the main menu: the menu key and pmclient://menu open it, and each item opens its screen.
     */
    void createMenu() {
        menuItems = new MenuIconManager(clientContext);
        menuScreen = new MenuScreen(this);
        overlayScreen = menuScreen;
        homeScreen = menuScreen;
        urlHandlers.put("menu", new ShowOverlayTask(this));
        // the menu's settings button
        mainMenuAction = urlHandlers.get("settings");
        quickActionScreen = new OpenGlobalMarketAction(this);
        menuItems.registerItem(urlHandlers.get("items"), MenuIconManager.MENU_ITEMS);
        menuItems.registerItem(urlHandlers.get("social_center"), MenuIconManager.MENU_MESSAGES);
        menuItems.registerItem(fallbackAction, MenuIconManager.MENU_CREATE);
        panelB = skillsScreen;
        menuItems.registerItem(new OpenPanelBAction(this), MenuIconManager.MENU_AUGMENTS);
        menuItems.registerItem(urlHandlers.get("players"), MenuIconManager.MENU_PLAYERS);
        // Travel: the player's estates
        menuItems.registerItem(urlHandlers.get("estates"), MenuIconManager.MENU_TRAVEL);
        panelD = defaultRoomScreen;
        menuItems.registerItem(new OpenPanelDAction(this), MenuIconManager.MENU_CHAT);
        menuItems.registerItem(new ShowFoodScreenTask(this), MenuIconManager.MENU_CREDITS);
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
        // the menu belongs to the game screen; before the game view shows, the key does nothing
        if (gameView.isShown()) {
            urlHandlers.get("menu").performAction();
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
            clientContext.showYesNoDialog(getText(R.string.quit_game), true, new ConfirmCallback(this));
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
            // a message-center tab takes the place of the tab that showed
            if (messageCenterUnderTop() != null
                    && (screen == messageCenterEntry || screen == tabOneScreen || screen == tabTwoScreen)) {
                screenStack.pop();
            }
        }
        screenStack.push(screen);
        showTopScreen();
    }

    /** The message center whose tab is the screen on top, or null. */
    MessageCenterPage messageCenterUnderTop() {
        int size = screenStack.size();
        return size > 1 && screenStack.get(size - 2) instanceof MessageCenterPage
                ? (MessageCenterPage) screenStack.get(size - 2) : null;
    }

    /**
     * Closes the top screen and shows the one under it. The last screen is never popped.
     */
    void popScreen() {
        if (screenStack.size() > 1) {
            screenStack.pop().onHidden();
            // back from a message-center tab leaves the center too
            if (screenStack.size() > 1 && screenStack.peek() instanceof MessageCenterPage) {
                screenStack.pop();
            }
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
            sideFrameView = new LinearLayout(this);
            sideFrameView.setOrientation(LinearLayout.VERTICAL);
        }
        if (sideFrameView.getParent() == null) {
            addContentView(sideFrameView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        sideFrameView.removeAllViews();
        MessageCenterPage center = messageCenterUnderTop();
        if (center != null) {
            getLayoutInflater().inflate(R.layout.message_center, sideFrameView);
            center.showTabs();
        }
        getLayoutInflater().inflate(layoutResId, sideFrameView);
        sideFrameView.setVisibility(View.VISIBLE);
        sideFrameOpen = true;
        // the message panels go over the side frame
        clientContext.onActivityHidden(this);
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
        // the analytics get the address without its query (session, player)
        clientContext.logScreen(screen.getUrl().split("\\?", 2)[0]);
        if (helpTipsEnabled) {
            helpManager.showIfNeeded(screen);
        }
        // the notifications held for this screen run now that it shows
        for (Notification2 pending : pendingActions) {
            if (pending.reason.equals(screen.getUrl())) {
                handleServerAction(pending);
            }
        }
        // the message panels follow the screen's new content, on top of it
        clientContext.onActivityHidden(this);
    }

    void setLoadingProgress(int step) {
        loadingStep = step;
        // the loading screen's bar shows the step, 1 connecting to 4 loading the game data
        ProgressBar bar = (ProgressBar) findViewById(R.id.loading_progress);
        if (bar != null) {
            bar.setProgress(step);
        }
    }

    /**
     * Opens the game connection anew. The steps that wait on it wait for its own results: the
     * current step's and those of the connect, challenge and locate steps are forgotten first.
     */
    void connectGame() {
        clearSignals(stateMachine.getState(), LoginStep.CONNECT_LOGIN, LoginStep.RECEIVE_AUTH,
                LoginStep.CONNECT_CREATE, LoginStep.LOCATE_CREATE);
        messageClient.setEndpoint(ServerConfig.gameServerAddress);
        messageClient.connect(new NetworkBootTask(this), new SplashFailureTask(this));
    }

    /** Forgets the steps' results, in order; a step whose result is forgotten waits for a new one. */
    void clearSignals(LoginStep... steps) {
        for (LoginStep step : steps) {
            stateMachine.recordSignal(step, LoginResult.UNKNOWN);
        }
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
        messageHandlers.register(UpdateEXPHud.class, new SettingsUpdateListener(this));
        messageHandlers.register(MapElementAttackResult.class, mapElementListener);
        messageHandlers.register(MapElementUpdateTimer.class, mapElementListener);
        messageHandlers.register(MapElementDisplayStringChangeMessage.class, mapElementListener);
        messageHandlers.register(MapElementCashChangeMessage.class, mapElementListener);
        messageHandlers.register(MapElementMovementSpeedChangeMessage.class, mapElementListener);
        messageHandlers.register(MapElementNameChange.class, mapElementListener);
        messageHandlers.register(MapElementDisplayLayersChange.class, mapElementListener);
        messageHandlers.register(MapElementActionsChange.class, mapElementListener);
        messageHandlers.register(MapElementAttentionMessage.class, mapElementListener);
        // the map's own elements and the HUD
        messageHandlers.register(MapElementAddedMessage.class, new PlayerUpdateHandler(this));
        messageHandlers.register(MapElementRemoved.class, new SessionUpdateHandler(this));
        messageHandlers.register(ResourceUpdateMessage.class, new ResourceUpdateListener(this));
        messageHandlers.register(HeatUpdate.class, new GruntListener<HeatUpdate>() {
            @Override
            public void onReceive(GruntConnection connection, HeatUpdate message) {
                hud.heatBar.setValues(message.heat, message.heatLimit);
            }
        });
        messageHandlers.register(CreditUpdateMessage.class, new GruntListener<CreditUpdateMessage>() {
            @Override
            public void onReceive(GruntConnection connection, CreditUpdateMessage message) {
                playerData.setGems(message.credits);
                updateHudStats();
            }
        });
        // an element's info, as the server answers an info action: shown in its pop-up
        messageHandlers.register(BuildingInfoMessage.class, new GruntListener<BuildingInfoMessage>() {
            @Override
            public void onReceive(GruntConnection connection, BuildingInfoMessage message) {
                clientContext.showBuildingInfo(message);
            }
        });
        messageHandlers.register(ClientConfigs.class, new PreferenceSyncHandler(this));
        registerSettingsListeners();
        messageHandlers.register(ABTestGroups.class, new MessageListener(this));
        messageHandlers.register(SplashImageMessage.class, new SplashDownloadListener(this));
        messageHandlers.register(RequestEmail.class, new AuthResponseHandler(this));
        messageHandlers.register(ConnectToMessage.class, new ConnectionHandler(this));
        messageHandlers.register(AcceptTos.class, new StateUpdateListener(this));
        registerEconomyListeners();
        registerSocialListeners();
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

    /**
     * Sends a move by its id on its target, such as a mission's reward action ("go to" the target,
     * "collect" the reward), as a DoAction1 the server answers like any action.
     */
    public void sendRealMove(Object moveId, Object targetId) {
        DoAction1Message message = new DoAction1Message();
        message.actionType = String.valueOf(moveId);
        message.actionTarget = String.valueOf(targetId);
        message.actionEnabled = true;
        try {
            messageClient.sendMessage(message);
        } catch (GruntException e) {
            Log.e(TAG, "Problem sending move " + moveId, e);
        }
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
        // centred first: the circle's screen offset is taken from the centred map
        mapScreen.setCenter(GeoConversions.coordToLatLng(data.start));
        mapScreen.setCircleCenter(data.start);
        for (Object element : data.locations) {
            mapScreen.addCharacter((MapElement) element);
            if (((MapElement) element).sprite.equals(playerData.getUserId())) {
                playerElement = (MapElement) element;
            }
        }
        updateHudStats();
    }

    /**
     * Asks the player-list server for the player lists; called once the lobby connection opens.
     */
    void requestLists() throws GruntException {
        lobbyClient.setListener(PlayerListsMessage.class, new PlayerListsListener(this));
        lobbyClient.setListener(PlayerResults.class, new MessageForwardListener(this));
        lobbyClient.sendMessage(new RequestPlayerListsMessage());
    }

    /**
     * Builds the social stores and screens, the composer and invite actions, and their links.
     */
    void createSocialViews() {
        chatManager = new ChatManager(clientContext);
        playerMenu = new PlayerActionMenu(clientContext, this);
        defaultRoomScreen = new ChatRoomsScreen(this);
        forum = new ForumDataStore(clientContext);
        dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        playerListModel = new ListModel(clientContext);
        socialFeed = new SocialFeed(clientContext);
        messageCenterEntry = new FoldersScreen(this);
        tabOneScreen = new NewsFeedPage(this);
        tabTwoScreen = new NewsFeedScreen(this);
        fadeInAnimation = new AlphaAnimation(0.5f, 1.0f);
        fadeInAnimation.setFillAfter(true);
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.5f);
        fadeOutAnimation.setFillAfter(true);
        codeScreen = new NewTopicPage(this);
        panelH = codeScreen;
        composeAction = new OpenPanelHAction(this);
        commentScreen = new NewCommentScreen(this);
        firstOption = new ReferralEmailTask(this);
        noTelephonyAction = firstOption;
        // the SMS invite: config referral_sms_body with the referral code filled in
        secondOption = new ClickAction() {
            @Override
            public void performAction() {
                Intent sms = new Intent(Intent.ACTION_VIEW);
                sms.setData(Uri.parse("smsto:"));
                String body = clientContext.getStringTable().getString("referral_sms_body");
                sms.putExtra("sms_body", body.replace("<ref_code>", referralCode));
                startActivity(sms);
            }
        };
        linkedScreen = new PlayerListsPage(this);
        urlHandlers.put("players", new OpenLinkedScreenTask(this));
        urlHandlers.put("chat", new OpenRoomTask(this));
        shortcutScreen = new MessageCenterPage(this);
        urlHandlers.put("social_center", new OpenShortcutScreenTask(this));
        panelScreen = messageCenterEntry;
        urlHandlers.put("folders", new ShowPanelTask(this));
        urlHandlers.put("topics", new OpenFolderTask(this));
        urlHandlers.put("comments", new OpenTopicTask(this));
        urlHandlers.put("newtopic", new OpenRecipientTask(this));
        // a comment link that names its topic (topicid=) posts there, else on the open topic
        reloadedScreen = commentScreen;
        final ClickAction showCommentScreen = new ShowReloadedScreenTask(this);
        urlHandlers.put("newcomment", new ClickAction() {
            @Override
            public void performAction() {
                String topic = urlParts.length > 1 ? parseQueryString(urlParts[1]).get("topicid") : null;
                if (topic != null) {
                    commentsTopicId = topic;
                }
                showCommentScreen.performAction();
            }
        });
        urlHandlers.put("invite", new ShareOptionsTask(this));
        // the menu bar's inbox badge shows the forum's unread count
        forum.addViewListener(new MenuBadgeUpdater(this));
    }

    /**
     * Registers the game connection's chat, forum and player-menu listeners.
     */
    void registerSocialListeners() {
        messageHandlers.register(ChatRoomsMessage.class, new ChatRoomsListener(this));
        messageHandlers.register(ChatMessage.class, new MapAwareMessageListener(this));
        messageHandlers.register(ChatActionsMessage.class, new MessageReceiver2(this));
        messageHandlers.register(TopicFoldersMessage.class, new TopicFoldersListener(this));
        messageHandlers.register(FolderUnreadCountsResponse.class, new ItemMessageListener(this));
        messageHandlers.register(GetTopicsResponse.class, new TransferMessageListener(this));
        messageHandlers.register(NewTopicMessage.class, new MainMessageListener2(this));
        messageHandlers.register(MarkFolderReadMessage.class, new MarkFolderReadListener(this));
        messageHandlers.register(GetCommentsResponse.class, new StatusUpdateListener(this));
        messageHandlers.register(MarkTopicRead.class, new MarkTopicReadListener(this));
        messageHandlers.register(TopicActionsChange.class, new TopicActionsChangeListener(this));
        messageHandlers.register(CommentActionsChange.class, new CommentActionsChangeListener(this));
        messageHandlers.register(TopicFolderActionsChange.class, new TopicFolderActionsChangeListener(this));
        messageHandlers.register(DeleteTopicMessage.class, new DeleteTopicListener(this));
        messageHandlers.register(DeleteCommentMessage.class, new DeleteCommentListener(this));
        messageHandlers.register(DeleteAllTopicsMessage.class, new DeleteAllTopicsListener(this));
        // a comment posted to the open topic goes on top of its comments
        messageHandlers.register(NewComment1Message.class,
                new GruntListener<NewComment1Message>() {
            @Override
            public void onReceive(GruntConnection connection, NewComment1Message message) {
                forum.addPostAtFront(message.body, message.text, !message.body.signature.equals(playerData.getName()));
            }
        });
        // a page's actions, by its address: the page on top shows or hides its actions button
        messageHandlers.register(WebViewActionsMessage.class,
                new GruntListener<WebViewActionsMessage>() {
            @Override
            public void onReceive(GruntConnection connection, WebViewActionsMessage message) {
                unusedScreenMap.put(message.actionName, message);
                NavigationEntry top = screenStack.peek();
                if (top instanceof WebViewScreen) {
                    ((WebViewScreen) top).onPageInfo(message);
                } else if (top instanceof Refreshable && top.getUrl().equals(message.actionName)) {
                    ((Refreshable) top).refresh();
                }
            }
        });
    }

    /**
     * The chat page of a room, made on first use.
     */
    NavigationEntry getScreenByName(String roomId) {
        NavigationEntry screen = chatScreens.get(roomId);
        if (screen == null) {
            screen = new ChatPage(this, roomId);
            chatScreens.put(roomId, screen);
        }
        return screen;
    }

    /**
     * Shows a player list: asks the player-list server for its first page.
     */
    void openPlayerList(String listKey) {
        playerListFilter = listKey;
        playerSearchName = null;
        requestPlayerPage();
    }

    /**
     * Shows the players whose names match the text, a page at a time.
     */
    void openPlayerSearch(String name) {
        playerListFilter = null;
        playerSearchName = name;
        requestPlayerPage();
    }

    private void requestPlayerPage() {
        playerPageOffset = 0;
        playerListModel.setVisibleList(new ArrayList());
        GruntMessage request;
        if (playerListFilter != null) {
            GetListPage1Message page = new GetListPage1Message();
            page.listId = playerData.getUserId();
            page.pageKey = playerListFilter;
            page.pageIndex = 0;
            page.count = clientContext.getStringTable().getInt(ConfigStore.PLAYER_PAGE_SIZE);
            request = page;
        } else {
            GetSearchListPageMessage search = new GetSearchListPageMessage();
            search.query = playerData.getUserId();
            search.category = playerSearchName;
            search.startIndex = 0;
            search.count = clientContext.getStringTable().getInt(ConfigStore.PLAYER_PAGE_SIZE);
            request = search;
        }
        try {
            lobbyClient.sendMessage(request);
        } catch (GruntException e) {
            Log.e(TAG, "Problem Sending GetListPage message", e);
            clientContext.showShortMessage(getText(R.string.error_problem_sending_to_pk3_server));
        }
        pushScreen(new PlayerListPage(this), true);
    }

    /**
     * Makes a search field open the player search on Enter: a multi-line field's key listener sees
     * it; a single-line field turns Enter and the keyboard's search action into a click.
     */
    static void initSearchField(MafiaMain main, EditText field) {
        field.setKeyListener(new SearchKeyListener(main, TextKeyListener.Capitalize.NONE, false));
        field.setOnClickListener(new SearchSubmitListener(main));
    }

    /**
     * Opens a folder's topics: its first page is asked for, and the server marks the folder read.
     */
    void openTopics(String folderId, String name) {
        topicId = folderId;
        topicName = name;
        topicPageOffset = 0;
        forum.setTopics(new ArrayList(), folderId);
        GetTopicsMessage get = new GetTopicsMessage();
        get.folder = folderId;
        get.startIndex = 0;
        get.count = 20;
        try {
            messageClient.sendMessage(get);
        } catch (GruntException e) {
            Log.e(TAG, "Problem Sending GetTopics message", e);
            clientContext.showLongMessage(getText(R.string.error_problem_sending_to_the_server));
        }
        pushScreen(new TopicsPage(this), true);
    }

    /**
     * Opens a topic's comments: its first page is asked for, and the server marks the topic read.
     */
    void openComments(String topicId) {
        commentsTopicId = topicId;
        commentPageOffset = 0;
        forum.setPosts(new ArrayList(), topicId);
        GetCommentsMessage get = new GetCommentsMessage();
        get.target = topicId;
        get.offset = 0;
        get.count = 20;
        try {
            messageClient.sendMessage(get);
        } catch (GruntException e) {
            Log.e(TAG, "Problem Sending GetComments message", e);
            clientContext.showLongMessage(getText(R.string.error_problem_sending_to_the_server));
        }
        pushScreen(new CommentsPage(this), true);
    }

    /**
     * Shows a message-center tab's layout.
     */
    void showSocialView(int layoutResId) {
        showSideFrame(layoutResId);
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
        if (isSellAction(action)) {
            promptSell(action, message);
            return;
        }
        // an action on a map element goes through the map, which walks into the action's range first
        if (mapScreen != null) {
            mapScreen.onCommandIssued(action, message, null, null);
        } else {
            showNotification(action, message, null, null);
        }
    }

    @Override
    public void onGuildJoined(String guildName) {
        sendMessage(guildName);
    }

    /** The personal-message composer, to the given recipient ("" leaves it to the player). */
    void sendMessage(String recipient) {
        pendingCode = recipient;
        pushScreen(codeScreen, true);
    }

    /** A folder's reply: the personal-message composer, addressed to the given recipient. */
    void sendReply(String recipient) {
        sendMessage(recipient);
    }

    /** The comment composer, posting on the open topic, with the given text in it. */
    void composeMessage(String text) {
        commentScreen.draft = text;
        pushScreen(commentScreen, true);
    }

    @Override
    public void onGuildLeft(String guildName) {
    }

    @Override
    public void onRequestDenied(String guildName) {
    }

    /** The player's profile: the web_view_url page for that player (its viewCharID). */
    @Override
    public void onRequestAccepted(String guildName) {
        onStatusChanged(clientContext.getStringTable().getString(ConfigStore.WEB_VIEW_URL) + "?viewCharID=" + guildName);
    }

    @Override
    public void onStatusChanged(final String status) {
        // the server's or a link's address opens in a web page on top
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pushScreen(new WebViewScreen(MafiaMain.this, status), false);
            }
        });
    }

    /**
     * Splits a query "a=b&c=d" into its parameters; a parameter without '=' gets an empty value.
     */
    static Map<String, String> parseQueryString(String query) {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                params.put(pair, "");
            } else {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    /**
     * Reads the display preferences, builds the settings screen, the help manager and the
     * pmclient:// link handlers.
     */
    void initSettingsAndLinks() {
        satelliteSetting = ((Integer) preferenceStore.getSettingValue(SettingsStore.SATELLITE_SETTING_KEY)).intValue();
        showTasks = ((Boolean) preferenceStore.getSettingValue(SettingsStore.SHOW_TASKS_KEY)).booleanValue();
        hideTasksOnComplete = ((Boolean) preferenceStore.getSettingValue(SettingsStore.HIDE_TASKS_ON_COMPLETE_KEY)).booleanValue();
        runInBackground = ((Boolean) preferenceStore.getSettingValue(SettingsStore.RUN_IN_BACKGROUND_KEY)).booleanValue();
        showMenusOnRight = ((Boolean) preferenceStore.getSettingValue(SettingsStore.SHOW_MENUS_ON_RIGHT_KEY)).booleanValue();
        selectedLanguage = getSharedPreferences(SettingsStore.PREFS_NAME, 0).getString(SettingsStore.SELECTED_LANGUAGE_KEY, "");
        // a large screen gets the tablet layout
        tabletLayout = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        settingsScreen = new SettingsScreen(this);
        helpManager = new HelpManager(clientContext, null);
        urlHandlers.put("help", new OpenHelpUrlAction(this));
        // the keys are the screens' own addresses (getUrl) that the handlers open
        urlHandlers.put("map", new OpenMapTask(this));
        refreshedScreen = new IntroScreen(this);
        urlHandlers.put("intro", new ShowRefreshedScreenTask(this));
        panelF = settingsScreen;
        urlHandlers.put("settings", new OpenPanelFAction(this));
    }

    /**
     * Runs a server notification's link now; NotificationListener keeps it in pendingActions until
     * the screen its reason names shows, and showTopScreen runs it then.
     */
    void handleServerAction(final Notification2 message) {
        pendingActions.remove(message);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                followLink(message.link);
            }
        });
    }

    /**
     * Runs a pmclient:// link's handler, keyed by the link's host part; false if none is known.
     * The split keeps at most two parts: the handler key before the first '?' and the raw query.
     */
    boolean followLink(String link) {
        if (!link.startsWith("pmclient://")) {
            return false;
        }
        urlParts = link.substring("pmclient://".length()).split("\\?", 2);
        ClickAction action = urlHandlers.get(urlParts[0]);
        if (action != null) {
            action.performAction();
        }
        return action != null;
    }

    /**
     * Gives each screen its help text, the server's config of the screen's help key; the text
     * shows the first time the screen shows.
     */
    void registerScreenHelp() {
        Object[] screens = { mainScreen, ConfigStore.HELP_MAP, settingsScreen, ConfigStore.HELP_SETTINGS,
                makeScreen, ConfigStore.HELP_MAKE, skillsScreen, ConfigStore.HELP_SKILLS,
                messageCenterEntry, ConfigStore.HELP_INBOX, panelA, ConfigStore.HELP_ITEMS,
                linkedScreen, ConfigStore.HELP_PLAYERS, getScreenByName("GLOBAL"), ConfigStore.HELP_GLOBAL_CHAT };
        for (int i = 0; i < screens.length; i += 2) {
            if (clientContext.getStringTable().getString((String) screens[i + 1]) != null) {
                helpManager.register((NavigationEntry) screens[i], (String) screens[i + 1]);
            }
        }
    }

    /** Shows a help tip the server sent: its title, then its text. */
    void showHelpTip(final HelpTipMessage tip) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clientContext.showNotifyingMessage(tip.tipTitle + "\n" + tip.tipText, null);
            }
        });
    }

    /**
     * After login: tells the server about the device, asks for push registration and sends the
     * push registration key kept from an earlier registration; a key stored later is sent then.
     */
    void sendClientInfo() {
        ClientInfoMessage info = new ClientInfoMessage();
        info.clientType = Platform.ANDROID;
        info.deviceModel = Build.MODEL;
        info.osVersion = Build.VERSION.RELEASE;
        info.appVersion = String.valueOf(appVersion);
        info.screenWidth = getResources().getDisplayMetrics().widthPixels;
        info.screenHeight = getResources().getDisplayMetrics().heightPixels;
        info.timeZone = TimeZone.getDefault().getID();
        info.language = Locale.getDefault().getLanguage();
        info.sessionKey = sessionId;
        PushNotificationHelper.requestRegistration(this);
        SharedPreferences pushPrefs = getSharedPreferences(PushNotificationHelper.KEY, MODE_PRIVATE);
        pushPrefs.registerOnSharedPreferenceChangeListener(pushKeyListener);
        try {
            messageClient.sendMessage(info);
        } catch (GruntException e) {
            Log.e(TAG, "Problem sending client info", e);
        }
        sendPushKey(pushPrefs.getString(PushNotificationHelper.REGISTRATION_KEY_PREF, null));
    }

    /** Sends the push registration key, if there is one, over the game connection. */
    void sendPushKey(String key) {
        if (key == null) {
            return;
        }
        PushNotifClientInfo push = new PushNotifClientInfo();
        push.deviceToken = key;
        push.deliveryMode = Platform.ANDROID;
        try {
            messageClient.sendMessage(push);
        } catch (GruntException e) {
            Log.e(TAG, "Problem sending push key", e);
        }
    }

    /** A push key that the registration stores after login goes to the server at once. */
    final SharedPreferences.OnSharedPreferenceChangeListener pushKeyListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            if (PushNotificationHelper.REGISTRATION_KEY_PREF.equals(key)) {
                sendPushKey(prefs.getString(key, null));
            }
        }
    };

    /**
     * The listeners of notifications, the rating request and the languages.
     */
    void registerSettingsListeners() throws GruntException {
        messageHandlers.register(Notification2.class, new NotificationListener(this));
        // pages the server opens, its error texts and its help tips
        messageHandlers.register(ViewUrlMessage.class, new ViewUrlListener(this));
        messageHandlers.register(ErrorResponseMessage.class, new TextMessageHandler(this));
        messageHandlers.register(HelpTipMessage.class, new GruntListener<HelpTipMessage>() {
            @Override
            public void onReceive(GruntConnection connection, HelpTipMessage message) {
                showHelpTip(message);
            }
        });
        messageHandlers.register(HelpTips.class, new GruntListener<HelpTips>() {
            @Override
            public void onReceive(GruntConnection connection, HelpTips message) {
                for (Object tip : message.entries) {
                    showHelpTip((HelpTipMessage) tip);
                }
            }
        });
        messageHandlers.register(HelpTipsEnabledMessage.class, new GruntListener<HelpTipsEnabledMessage>() {
            @Override
            public void onReceive(GruntConnection connection, HelpTipsEnabledMessage message) {
                helpTipsEnabled = message.helpTipsShown.intValue() != 0;
            }
        });
        messageHandlers.register(Language.class, new GruntListener<Language>() {
            @Override
            public void onReceive(GruntConnection connection, Language message) {
                languages.add(message);
            }
        });
        // the server asks for the player's language: the login offers the languages it sent
        messageHandlers.register(AvailableLanguagesResponse.class,
                new GruntListener<AvailableLanguagesResponse>() {
            @Override
            public void onReceive(GruntConnection connection, AvailableLanguagesResponse message) {
                filterLanguages = true;
            }
        });
        messageHandlers.register(RequestHookedRatingMessage.class,
                new GruntListener<RequestHookedRatingMessage>() {
            @Override
            public void onReceive(GruntConnection connection, RequestHookedRatingMessage message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clientContext.showYesNoDialog(getText(R.string.rate_app), true, new com.prirevik.pm.client.ui.BooleanCallback() {
                            @Override
                            public void onResult(boolean result) {
                                if (result) {
                                    try {
                                        messageClient.sendMessage(new AppReviewedMessage());
                                    } catch (GruntException e) {
                                        Log.e(TAG, "Problem sending AppReviewed", e);
                                    }
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void showNotification(ActionMessage action, String title, String text, Integer icon) {
        // the map's command, in range: an action that carries a question asks it first, else it is sent
        if (action.message.length() > 0) {
            askBeforeAction(action, title);
        } else {
            dispatchAction(action, title, text, icon);
        }
    }

    @Override
    public void onMessageReceived(LocationMessage location) {
        // the map's move: a tap or an approach walks the player there
        RealMoveMessage move = new RealMoveMessage();
        move.position = location;
        sendRealMove(move, null);
    }

    // progress and economy ------------------------------------------------------

    /** Builds the task panel on the game view and the economy screens. */
    void createEconomyViews() {
        View taskPanelView = getLayoutInflater().inflate(R.layout.task_panel, (ViewGroup) gameView, false);
        ((ViewGroup) gameView).addView(taskPanelView);
        tasksPanelController = new TaskPanel(clientContext, taskPanelView, (TaskProgressBarView) taskProgressBar,
                showTasks, hideTasksOnComplete, new OpenPanelCAction(this));
        taskList = tasksPanelController;
        tasksPanelController.setListener(new ShowTasksToggleListener(this));
        taskScreen = new TasksScreen(this);
        urlHandlers.put("tasks", new OpenPanelCAction(this));
        buyScreens = new MessageListStore(clientContext);
        skillsScreen = new SkillsScreen(this);
        estatesScreen = new EstatesPage(this);
        panelE = estatesScreen;
        urlHandlers.put("estates", new OpenPanelEAction(this));
        panelA = new ItemsScreen(this);
        urlHandlers.put("items", new OpenPanelAOction(this));
        panelG = makeScreen;
        urlHandlers.put("create", new CreateListClickAction(this));
        urlHandlers.put("mission", new OpenMissionTask(this));
        // the store's top category (homeData), the credits web page and the free-offer wall
        urlHandlers.put("buyitems", new OpenHomeTask(this));
        urlHandlers.put("getfood", new BuyFoodClickAction(this));
        urlHandlers.put("tapjoy", new TapjoyLaunchTask(this));
        // relocating (an estate's relocate row, a relocate quick slot) moves the player to where the phone is
        relocateAction = new LocateUserTask(this);
        urlHandlers.put("skills", new SkillLevelClickAction(this));
        // the menu bar's badge shows the skill points left to spend
        playerData.addBadgeListener(new TaskBadgeUpdater(this));
    }

    /** Registers the listeners of missions, tasks and the economy on the game connection. */
    void registerEconomyListeners() throws GruntException {
        messageHandlers.register(MissionDataList.class, new ListUpdateHandler(this));
        messageHandlers.register(MissionObjectiveUpdateMessage.class, new ItemUpdateHandler(this));
        messageHandlers.register(MissionStatusUpdated.class, new PairUpdateHandler(this));
        messageHandlers.register(TaskLogMessage.class, new UiMessageForwarder(this));
        messageHandlers.register(TaskMessage.class, new MessageListener2(this));
        messageHandlers.register(UpdateTaskMessage.class, new MainMessageListener(this));
        messageHandlers.register(SelectTaskMessage.class, new MessageReceiver(this));
        // TUTORIAL_COMPLETE shows the mission button
        messageHandlers.register(ClientActionCompleteMessage.class, new TutorialCompleteHandler(this));
        // quick slots, making, inventory, store, credits, skills, estates
        messageHandlers.register(QuickSlotsMessage.class, new ServerMessageListener(this));
        messageHandlers.register(QuickSlotMessage.class, new QuickSlotMessageReceiver(this));
        messageHandlers.register(MakeTypes1Message.class, new MapUpdateListener(this));
        // skills: the player's skills and skill points, sent again after each train or untrain
        messageHandlers.register(PlayerSkillInfo.class, new PlayerSkillInfoListener(this));
        // the inventory: the store keeps the player's own items as its "players" (map type player|<id>)
        messageHandlers.register(ItemListMessage.class, new GruntListener<ItemListMessage>() {
            @Override
            public void onReceive(GruntConnection connection, ItemListMessage message) {
                playerData.setPlayers(message.items);
            }
        });
        // the store: its tree of categories, the items of each catalog
        messageHandlers.register(BuyScreenInfo.class, new BuyScreenInfoListener(this));
        messageHandlers.register(BuyScreenItemsMessage.class, new BuyScreenItemsListener(this));
        messageHandlers.register(AddBuyScreenItem.class, new AddBuyScreenItemListener(this));
        messageHandlers.register(RemoveBuyScreenItemMessage.class, new RemoveBuyScreenItemListener(this));
        // get credits: each offer the server sends is a row of the credits page
        messageHandlers.register(CreditsPageResponse.class, new GruntListener<CreditsPageResponse>() {
            @Override
            public void onReceive(GruntConnection connection, CreditsPageResponse message) {
                foodOptions.add(message);
            }
        });
    }

    /** The offers of the credits page (pmclient://getfood), as the server sent them. */
    final List foodOptions = new CopyOnWriteArrayList();
    NavigationEntry foodScreen = new GetFoodScreen(this);

    /** The skills list (pmclient://skills); a skill's levels open with pmclient://skills?skillid=<id>. */
    NavigationEntry skillsScreen;
    /** The player's estates (pmclient://estates). */
    NavigationEntry estatesScreen;

    /** The store: the category tree (selected) and each catalog's items (lists by catalog id). */
    MessageListStore buyScreens;

    /** A store category: its sub-categories, or the items of its catalog (the category's label). */
    NavigationEntry createScreenFor(BuyScreenInfo info) {
        if (!info.children.isEmpty()) {
            return new BuyItemsScreen(this, info.label2, info.children);
        }
        return new BuyItemsScreen2(this, info.label2, info.label);
    }

    /** Buys: the purchase action on the item, with its price (negative when in credits); a refusal is shown. */
    void handleActionWithIndex(ActionMessage action, String itemName, int price) {
        // a purchase that carries a question (such as whom a gift is for) asks for the text first
        if (action.message.length() > 0) {
            clientContext.showTextOptionDialog(action.message, true, new ItemActionInputCallback(this, action, itemName, price));
            return;
        }
        DoAction1Message message = new DoAction1Message();
        message.actionType = action.actionType;
        message.actionTarget = itemName;
        message.actionCount = price;
        message.actionValue = action.value;
        message.actionEnabled = action.enabled;
        message.setListener(ErrorResponseMessage.class, new ErrorMessageReceiver(this, null));
        try {
            messageClient.sendMessage(message);
        } catch (GruntException e) {
            Log.e(TAG, "Problem sending purchase " + itemName, e);
        }
    }

    /** What the player can make, by type title: from the boot data, replaced by MakeTypes1 updates. */
    final AtomicReference<Map<String, MakeTypes1Message>> makeTypes =
            new AtomicReference<Map<String, MakeTypes1Message>>(
                    new ConcurrentHashMap<String, MakeTypes1Message>());
    /** The make list's rows: the make types' titles in the boot data's order. */
    final List makeCategories = new ArrayList();
    /** Told when a make type is replaced, so the open make lists refresh. */
    final List<ReadyCallback2> lifecycleListeners = new CopyOnWriteArrayList<ReadyCallback2>();
    /** The make list (pmclient://create). */
    NavigationEntry makeScreen = new MakeListPage(this);
    /** After making or setting a quick slot: back to the map. */
    ClickAction refreshAction = new ClickAction() {
        @Override
        public void performAction() {
            clearScreens(true);
        }
    };
    /** pmclient://create without a type: the make list (panelG). */
    ClickAction fallbackAction = new OpenPanelGAction(this);

    /** Keeps the make types of the boot data. */
    void loadMakeTypes(BootDataMessage boot) {
        makeCategories.clear();
        for (Object group : boot.groups) {
            MakeTypes1Message type = (MakeTypes1Message) group;
            makeTypes.get().put(type.title, type);
            makeCategories.add(type.title);
        }
    }

    /** Whether an item action is one of the configured sell commands (for credits or for cash). */
    boolean isSellAction(ActionMessage action) {
        return action.actionType.equals(clientContext.getStringTable().getString(ConfigStore.SELL_FOR_CREDITS_COMMAND))
                || action.actionType.equals(clientContext.getStringTable().getString(ConfigStore.SELL_FOR_CASH_COMMAND));
    }

    /** Selling an item: how many, then which stack, then a confirmation. */
    void promptSell(ActionMessage action, String itemId) {
        boolean forCredits = action.actionType.equals(clientContext.getStringTable().getString(ConfigStore.SELL_FOR_CREDITS_COMMAND));
        clientContext.showNumericOptionDialog(getText(R.string.how_many), true, new SellCountCallback(this, itemId, forCredits));
    }

    void promptSellCount(String target, boolean flag, int count) {
        clientContext.showNumericOptionDialog(getText(R.string.which_stack), true, new SellConfirmCallback(this, target, flag, count));
    }

    void confirmSell(String target, boolean flag, int position, int count) {
        clientContext.showYesNoDialog(getString(R.string.confirm_sell, position), true,
                new ConfirmSellCallback(this, target, flag, position, count));
    }

    /** Sends the sale; the server's refusal (e.g. more than is held) is shown. */
    void sendSell(String target, boolean flag, int position, int offset) {
        SellItem sell = new SellItem();
        sell.itemId = target;
        sell.count = position;
        sell.stackIndex = offset;
        sell.sellAll = flag;
        sell.setListener(ErrorResponseMessage.class, new ErrorMessageReceiver(this, null));
        try {
            messageClient.sendMessage(sell);
        } catch (GruntException e) {
            Log.e(TAG, "Problem sending sell " + target, e);
        }
    }

    /** Puts an action in the quick slot being added: the server answers with the slot as set. */
    void addQuickSlotAction(int index, String typeName, String typeId, String kind) {
        SetQuickSlotMessage message = new SetQuickSlotMessage();
        message.slotIndex = index;
        message.itemName = typeName;
        message.iconName = typeId;
        message.type = kind;
        try {
            messageClient.sendMessage(message);
        } catch (GruntException e) {
            Log.e(TAG, "Problem sending quick slot " + index, e);
        }
    }

    // ---- map, HUD and level up ----

    /** The HUD over the map: health, experience and heat bars, cash. */
    HUD hud;
    /** The level-up question of a full experience bar (UpdateEXPHud levelLabel), a format of the next level. */
    String levelUpText = "";
    /** The HUD's left button runs this while the quick bar selects a slot; shopScreen opens otherwise. */
    ClickAction primaryAction = new QuickSlotToastAction(this);
    /**
     * The HUD's right button (more actions): the player's own actions on the map, no menu when
     * there are none; while the quick bar selects a slot, the option is not available.
     */
    ClickAction secondaryAction = new ClickAction() {
        @Override
        public void performAction() {
            if (pageStack.hasPages()) {
                primaryAction.performAction();
            } else if (mapScreen != null) {
                for (Object character : mapScreen.sortedCharacters) {
                    if (((MapCharacter) character).element.sprite.equals(playerData.getUserId())
                            && !((MapCharacter) character).element.triggers.isEmpty()) {
                        mapScreen.showCommandMenu((MapCharacter) character);
                    }
                }
            }
        }
    };
    NavigationEntry shopScreen;
    /** The local player's map element as last reported; its hp fills the health bar. */
    MapElement playerElement;

    /**
     * Keeps the local player's own changes from the map messages (hp, experience, level, cash) and
     * shows them in the HUD.
     */
    void applyPlayerChange(GruntMessage message) {
        if (message instanceof MapElementHpChange) {
            MapElementHpChange change = (MapElementHpChange) message;
            if (playerElement != null && change.elementId.equals(playerData.getUserId())) {
                // as the overlay reads it: maxHp is the new hp (originX), hpDelta the maximum (originY)
                playerElement.originY = change.hpDelta;
                playerElement.originX = change.maxHp;
                // a player out of hp asks to respawn after the server's respawn_time (seconds)
                if (change.maxHp.intValue() <= 0) {
                    clientContext.postDelayed(new RespawnRunnable(this),
                            clientContext.getStringTable().getInt(ConfigStore.RESPAWN_TIME), TimeUnit.SECONDS);
                }
            }
        } else if (message instanceof MapElementExpChange) {
            MapElementExpChange change = (MapElementExpChange) message;
            if (change.elementId.equals(playerData.getUserId())) {
                // expValue is the experience gained, as the overlay's bubble reads it
                playerData.setXp(playerData.getXp() + change.expValue);
                playerData.setLevel(change.levelValue);
            }
        } else if (message instanceof MapElementCashChangeMessage) {
            MapElementCashChangeMessage change = (MapElementCashChangeMessage) message;
            if (change.elementId.equals(playerData.getUserId())) {
                playerData.setCoins(change.cashBalance);
            }
        } else {
            return;
        }
        updateHudStats();
    }

    /** Shows the player's hp, experience, cash and gold in the HUD. */
    void updateHudStats() {
        if (playerElement != null) {
            hud.healthBar.setValues(playerElement.originX, playerElement.originY);
        }
        hud.experienceBar.setValues(playerData.getXp(), playerData.getEnergy());
        hud.setCash(playerData.getCoins());
    }

    /** Sends the chosen action on its target: the text and amount the player gave, if any. */
    void dispatchAction(ActionMessage action, String target, String text, Integer extra) {
        DoAction1Message message = new DoAction1Message();
        message.actionType = action.actionType;
        message.actionTarget = target == null ? "" : target;
        if (extra != null) {
            message.actionCount = extra;
        }
        message.actionValue = text == null ? "" : text;
        message.actionEnabled = action.enabled;
        try {
            messageClient.sendMessage(message);
        } catch (GruntException e) {
            Log.e(TAG, "Problem sending action " + action.actionType, e);
        }
    }

    /** Tells the server of a player event such as "LEVEL_UP", with the player's level and name. */
    void postEvent(String event, int level, Object extra, String name) {
        DoAction1Message message = new DoAction1Message();
        message.actionType = event;
        message.actionTarget = name;
        message.actionCount = level;
        try {
            messageClient.sendMessage(message);
        } catch (GruntException e) {
            Log.e(TAG, "Problem sending event " + event, e);
        }
    }

    // ---- screens and actions that only their openers name ----

    /**
     * The screens that the panel, overlay and shortcut openers push (OpenPanel*Action,
     * ShowOverlayTask, ShowPanelTask, OpenLinkedScreenTask, OpenShortcutScreenTask,
     * ShowRefreshedScreenTask, ShowReloadedScreenTask), set where the links and menu items that
     * use them are made.
     */
    NavigationEntry panelA, panelB, panelD, panelE, panelF, panelG, panelH;
    NavigationEntry overlayScreen, panelScreen, linkedScreen, shortcutScreen, refreshedScreen, reloadedScreen;
    /** Whether the loading view shows; ToggleLoadingAction clears the screens with the opposite. */
    boolean loadingVisible;
    /** Run by RetryIfCurrentRunnable when no back press came in between. */
    ClickAction retryAction;
    /** The store's top category, whose screen OpenHomeTask opens (pmclient://buyitems). */
    final HomeData homeData = new HomeData();
    /** The request that AcceptPendingRequestTask accepts. */
    PendingRequest pendingRequest;

    /** Asks the player to confirm an action with the amount given (MessageProgressCallback), then sends it. */
    void confirmAction(ActionMessage action, String target, String text, Integer extra) {
        clientContext.showYesNoDialog(action.message, true, new ConfirmActionCallback(this, action, target, text, extra));
    }

    /** An action's value that makes its question ask for an amount, then yes or no. */
    static final String AMOUNT_QUESTION = "amount";
    /** An action's value that makes its question ask for a text. */
    static final String TEXT_QUESTION = "text";

    /**
     * Asks an action's question (its message) before it goes out: an amount and then yes or no,
     * a text, or yes or no, as the action's value says.
     */
    void askBeforeAction(ActionMessage action, String target) {
        if (AMOUNT_QUESTION.equals(action.value)) {
            clientContext.showNumericOptionDialog(getText(R.string.how_many), true, new MessageProgressCallback(this, action, target, null));
        } else if (TEXT_QUESTION.equals(action.value)) {
            clientContext.showTextOptionDialog(action.message, true, new MessageTextOutput(this, action, target));
        } else {
            confirmAction(action, target, null, null);
        }
    }

    /** Sends an action with the text the player gave to its question. */
    void handleActionWithPrompt(ActionMessage action, String target, String text, Integer extra) {
        dispatchAction(action, target, text, extra);
    }
}
