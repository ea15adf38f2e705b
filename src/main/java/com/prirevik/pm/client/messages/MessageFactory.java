/*
 * Turns an incoming message into its typed object. readMessage unpacks the message name from the
 * stream, looks up its number in a static name-to-id table, and switches on that number to call
 * the matching class's stream constructor, which consumes the rest of the message. The table is
 * filled once during class initialization and is only read afterwards. The factory is one shared
 * instance reached through getInstance, and a name that is not in the table yields null. The table
 * and the switch must agree, with each id from 0 to 139 appearing once in each.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntMessageFactory;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MessageFactory implements GruntMessageFactory {
    /**
     * Maps each exact message name to the number readMessage switches on. Every key ends in 1, as
     * do the names GetTopicsMessage and GetZongPricePointsMessage pass to their superclass. This
     * class never writes the number to the stream or reads it from the stream, so it only has to
     * match a case label below.
     */
    private static final Map messageIds;
    /**
     * This instance is created during class initialization, before the static block below fills
     * the map. That order does not matter, because the private constructor touches nothing and
     * readMessage reads the map only when it is called.
     */
    private static final MessageFactory instance = new MessageFactory();

    static {
        // The map is filled only here, during class initialization, which completes before any
        // thread can call readMessage. No shown code writes to it afterwards, so concurrent
        // lookups only read the plain HashMap.
        messageIds = new HashMap();
        // Ids run from 0 to 139 in order, one per name. A repeated name would silently replace the
        // earlier id, since put overwrites. A new message needs a new name here, the next free id
        // (140), and a case with that same number in readMessage.
        messageIds.put("ClientInfo1", Integer.valueOf(0));
        messageIds.put("ClientConfigs1", Integer.valueOf(1));
        messageIds.put("AuthChallenge1", Integer.valueOf(2));
        messageIds.put("CreateAccount1", Integer.valueOf(3));
        messageIds.put("CreateCharacter1", Integer.valueOf(4));
        messageIds.put("Login1", Integer.valueOf(5));
        messageIds.put("ConnectTo1", Integer.valueOf(6));
        messageIds.put("RequestEmail1", Integer.valueOf(7));
        messageIds.put("VerifyEmail1", Integer.valueOf(8));
        messageIds.put("ClientRealLocation1", Integer.valueOf(9));
        messageIds.put("BoundsUpdate1", Integer.valueOf(10));
        messageIds.put("PersonalMessagePost1", Integer.valueOf(11));
        messageIds.put("PostChat1", Integer.valueOf(12));
        messageIds.put("Chat1", Integer.valueOf(13));
        messageIds.put("SubscribeToChat1", Integer.valueOf(14));
        messageIds.put("UnsubscribeToChat1", Integer.valueOf(15));
        messageIds.put("RealMove1", Integer.valueOf(16));
        messageIds.put("AnalogMove1", Integer.valueOf(17));
        messageIds.put("Create1", Integer.valueOf(18));
        messageIds.put("DoAction1", Integer.valueOf(19));
        messageIds.put("Language1", Integer.valueOf(20));
        messageIds.put("ViewURL1", Integer.valueOf(21));
        messageIds.put("WebViewActionsRequest1", Integer.valueOf(22));
        messageIds.put("GetBuyScreenItems1", Integer.valueOf(23));
        messageIds.put("AddBuyScreenItem1", Integer.valueOf(24));
        messageIds.put("RemoveBuyScreenItem1", Integer.valueOf(25));
        messageIds.put("SellItem1", Integer.valueOf(26));
        messageIds.put("TrainSkill1", Integer.valueOf(27));
        messageIds.put("UntrainSkill1", Integer.valueOf(28));
        messageIds.put("SuccessResponse1", Integer.valueOf(29));
        messageIds.put("ErrorResponse1", Integer.valueOf(30));
        messageIds.put("MapElementAdded1", Integer.valueOf(31));
        messageIds.put("MapElementRemoved1", Integer.valueOf(32));
        messageIds.put("MapElementLocationChange1", Integer.valueOf(33));
        messageIds.put("MapElementHPChange1", Integer.valueOf(34));
        messageIds.put("MapElementExpChange1", Integer.valueOf(35));
        messageIds.put("MapElementAttackResult1", Integer.valueOf(36));
        messageIds.put("MapElementUpdateTimer1", Integer.valueOf(37));
        messageIds.put("MapElementDisplayStringChange1", Integer.valueOf(38));
        messageIds.put("MapElementCashChange1", Integer.valueOf(39));
        messageIds.put("MapElementMovementSpeedChange1", Integer.valueOf(40));
        messageIds.put("MapElementNameChange1", Integer.valueOf(41));
        messageIds.put("HeatUpdate1", Integer.valueOf(42));
        messageIds.put("CreditUpdate1", Integer.valueOf(43));
        messageIds.put("Action1", Integer.valueOf(44));
        messageIds.put("Location1", Integer.valueOf(45));
        messageIds.put("ResourceCost1", Integer.valueOf(46));
        messageIds.put("LevelInfo1", Integer.valueOf(47));
        messageIds.put("ClientSideNotificationPush1", Integer.valueOf(48));
        messageIds.put("RequestInAppPurchaseForVerify1", Integer.valueOf(49));
        messageIds.put("InAppPurchaseVerifiedAndGiven1", Integer.valueOf(50));
        messageIds.put("InAppPurchaseVerified1", Integer.valueOf(51));
        messageIds.put("InAppPurchaseError1", Integer.valueOf(52));
        messageIds.put("UpdateEXPHud1", Integer.valueOf(53));
        messageIds.put("GetTopics1", Integer.valueOf(54));
        messageIds.put("GetComments1", Integer.valueOf(55));
        messageIds.put("PostNewComment1", Integer.valueOf(56));
        messageIds.put("NewTopic1", Integer.valueOf(57));
        messageIds.put("NewComment1", Integer.valueOf(58));
        messageIds.put("MarkFolderRead1", Integer.valueOf(59));
        messageIds.put("MarkTopicRead1", Integer.valueOf(60));
        messageIds.put("DeleteAllTopics1", Integer.valueOf(61));
        messageIds.put("DeleteTopic1", Integer.valueOf(62));
        messageIds.put("DeleteComment1", Integer.valueOf(63));
        messageIds.put("GetFolderUnreadCounts1", Integer.valueOf(64));
        messageIds.put("FolderUnreadCountsResponse1", Integer.valueOf(65));
        messageIds.put("WaypointRemove1", Integer.valueOf(66));
        // ZongPricePoint1 (67), GetZongPricePoints1 (68) and GetZongPricePointsResponse1 (133) are
        // three separate keys, so only an exact name match picks each one's class.
        messageIds.put("ZongPricePoint1", Integer.valueOf(67));
        messageIds.put("GetZongPricePoints1", Integer.valueOf(68));
        messageIds.put("ClientActionComplete1", Integer.valueOf(69));
        messageIds.put("SetQuickSlot1", Integer.valueOf(70));
        messageIds.put("SplashImage1", Integer.valueOf(71));
        messageIds.put("RequestHookedRating1", Integer.valueOf(72));
        messageIds.put("ABTestGroups1", Integer.valueOf(73));
        messageIds.put("Task1", Integer.valueOf(74));
        messageIds.put("SelectTask1", Integer.valueOf(75));
        messageIds.put("UpdateTask1", Integer.valueOf(76));
        messageIds.put("TaskProgress1", Integer.valueOf(77));
        messageIds.put("MapElementAttention1", Integer.valueOf(78));
        messageIds.put("HelpTip1", Integer.valueOf(79));
        messageIds.put("HelpTipsEnabled1", Integer.valueOf(80));
        messageIds.put("AcceptTOS1", Integer.valueOf(81));
        messageIds.put("NameInUse1", Integer.valueOf(82));
        messageIds.put("NameInUseResponse1", Integer.valueOf(83));
        messageIds.put("SettingsSync1", Integer.valueOf(84));
        messageIds.put("ChangeAccountSettings1", Integer.valueOf(85));
        messageIds.put("AppReviewed1", Integer.valueOf(86));
        messageIds.put("CheckHeat1", Integer.valueOf(87));
        messageIds.put("PushNotifClientInfo1", Integer.valueOf(88));
        messageIds.put("CheckNameLiveRequest1", Integer.valueOf(89));
        messageIds.put("CheckNameLiveResponse1", Integer.valueOf(90));
        messageIds.put("RandomNameRequest1", Integer.valueOf(91));
        messageIds.put("RandomNameResponse1", Integer.valueOf(92));
        messageIds.put("MissionObjective1", Integer.valueOf(93));
        messageIds.put("MissionObjectiveUpdate1", Integer.valueOf(94));
        messageIds.put("MissionStatusUpdated1", Integer.valueOf(95));
        messageIds.put("BuyScreenItem1", Integer.valueOf(96));
        messageIds.put("DisplayLayer1", Integer.valueOf(97));
        messageIds.put("ResourceUpdate1", Integer.valueOf(98));
        messageIds.put("TopicFolders1", Integer.valueOf(99));
        messageIds.put("TopicFolder1", Integer.valueOf(100));
        messageIds.put("TaskLog1", Integer.valueOf(101));
        messageIds.put("PlayerSkillInfo1", Integer.valueOf(102));
        messageIds.put("SkillInfo1", Integer.valueOf(103));
        messageIds.put("HelpTips1", Integer.valueOf(104));
        messageIds.put("MakeTypes1", Integer.valueOf(105));
        messageIds.put("CreationType1", Integer.valueOf(106));
        messageIds.put("MissionData1", Integer.valueOf(107));
        messageIds.put("InAppPurchaseItems1", Integer.valueOf(108));
        messageIds.put("InAppPurchaseItem1", Integer.valueOf(109));
        messageIds.put("ChatRooms1", Integer.valueOf(110));
        messageIds.put("ChatRoom1", Integer.valueOf(111));
        messageIds.put("MapElement1", Integer.valueOf(112));
        messageIds.put("QuickSlot1", Integer.valueOf(113));
        messageIds.put("BuyScreenInfo1", Integer.valueOf(114));
        messageIds.put("ChatBuffer1", Integer.valueOf(115));
        messageIds.put("Estates1", Integer.valueOf(116));
        messageIds.put("Items1", Integer.valueOf(117));
        messageIds.put("MapElementActionsChange1", Integer.valueOf(118));
        messageIds.put("BuyScreenItems1", Integer.valueOf(119));
        messageIds.put("TopicActionsChange1", Integer.valueOf(120));
        messageIds.put("LocationData1", Integer.valueOf(121));
        messageIds.put("Resource1", Integer.valueOf(122));
        messageIds.put("WebViewActions1", Integer.valueOf(123));
        messageIds.put("CommentActionsChange1", Integer.valueOf(124));
        messageIds.put("AvailableLanguages1", Integer.valueOf(125));
        messageIds.put("GetCommentsResponse1", Integer.valueOf(126));
        messageIds.put("MessageComment1", Integer.valueOf(127));
        messageIds.put("ChatActions1", Integer.valueOf(128));
        messageIds.put("MapElementDisplayLayersChange1", Integer.valueOf(129));
        messageIds.put("Notification1", Integer.valueOf(130));
        messageIds.put("BootData1", Integer.valueOf(131));
        messageIds.put("GetCreditsPage1", Integer.valueOf(132));
        messageIds.put("GetZongPricePointsResponse1", Integer.valueOf(133));
        messageIds.put("TopicFolderActionsChange1", Integer.valueOf(134));
        messageIds.put("MissionDataList1", Integer.valueOf(135));
        messageIds.put("BuildingInfo1", Integer.valueOf(136));
        messageIds.put("QuickSlots1", Integer.valueOf(137));
        messageIds.put("GetTopicsResponse1", Integer.valueOf(138));
        messageIds.put("MessageTopic1", Integer.valueOf(139));
    }

    /**
     * Returns the one shared instance; the private constructor below keeps other code from
     * creating more.
     */
    public static MessageFactory getInstance() {
        return instance;
    }

    private MessageFactory() {
    }

    /**
     * Reads one message: first its name, then its body through the chosen constructor. The stream
     * must be positioned at the start of a message. An IOException from the name read or from a
     * constructor passes to the caller, and a null result must be checked by the caller.
     */
    @Override
    public GruntMessage readMessage(GruntInputStream in) throws IOException {
        // The name comes first on the stream, so after this call the stream sits at the first byte
        // the message constructor will read.
        String messageName = PackingUtils.unpackString(in, 30);
        Integer id = (Integer) messageIds.get(messageName);
        // A name missing from the table ends here, including one that differs only in case or
        // lacks the trailing 1. The body bytes are then left unread by this method, and the id is
        // unboxed below only after this check.
        if (id == null) {
            return null;
        }
        // Example: the name Chat1 maps to 13, so case 13 builds ChatMessage from the same stream.
        // Each constructor reads the rest of the message itself, and the factory reads nothing
        // after the name.
        switch (id.intValue()) {
        // The char literals after the labels are only the Java spelling of each case number, such
        // as 42 as '*'.
        case 0: // '\0'
            return new ClientInfoMessage(in);

        case 1: // '\001'
            return new ClientConfigs(in);

        case 2: // '\002'
            return new AuthChallengeMessage(in);

        case 3: // '\003'
            return new CreateAccountMessage(in);

        case 4: // '\004'
            return new CreateCharacterMessage(in);

        // Class names do not always follow the message name: Login1 builds Login, so trace a
        // message by its id rather than by its class name.
        case 5: // '\005'
            return new Login(in);

        case 6: // '\006'
            return new ConnectToMessage(in);

        case 7: // '\007'
            return new RequestEmail(in);

        case 8: // '\b'
            return new VerifyEmailMessage(in);

        case 9: // '\t'
            return new ClientRealLocationMessage(in);

        case 10: // '\n'
            return new BoundsUpdate(in);

        case 11: // '\013'
            return new PersonalMessagePostMessage(in);

        case 12: // '\f'
            return new PostChatMessage(in);

        case 13: // '\r'
            return new ChatMessage(in);

        case 14: // '\016'
            return new SubscribeToChatMessage(in);

        case 15: // '\017'
            return new UnsubscribeToChat(in);

        case 16: // '\020'
            return new RealMoveMessage(in);

        case 17: // '\021'
            return new AnalogMove(in);

        case 18: // '\022'
            return new CreateMessage(in);

        case 19: // '\023'
            // The map key DoAction1 ends in 1 like every other key; the class it builds is
            // DoAction1Message.
            return new DoAction1Message(in);

        case 20: // '\024'
            return new Language(in);

        case 21: // '\025'
            return new ViewUrlMessage(in);

        case 22: // '\026'
            return new WebViewActionsRequest(in);

        case 23: // '\027'
            return new GetBuyScreenItemsMessage(in);

        case 24: // '\030'
            return new AddBuyScreenItem(in);

        case 25: // '\031'
            return new RemoveBuyScreenItemMessage(in);

        case 26: // '\032'
            return new SellItem(in);

        case 27: // '\033'
            return new TrainSkill(in);

        case 28: // '\034'
            return new UntrainSkillMessage(in);

        case 29: // '\035'
            return new SuccessResponseMessage(in);

        case 30: // '\036'
            return new ErrorResponseMessage(in);

        case 31: // '\037'
            return new MapElementAddedMessage(in);

        case 32: // ' '
            return new MapElementRemoved(in);

        case 33: // '!'
            return new MapElementLocationChange(in);

        case 34: // '"'
            return new MapElementHpChange(in);

        case 35: // '#'
            return new MapElementExpChange(in);

        case 36: // '$'
            return new MapElementAttackResult(in);

        case 37: // '%'
            return new MapElementUpdateTimer(in);

        case 38: // '&'
            return new MapElementDisplayStringChangeMessage(in);

        case 39: // '\''
            return new MapElementCashChangeMessage(in);

        case 40: // '('
            return new MapElementMovementSpeedChangeMessage(in);

        case 41: // ')'
            return new MapElementNameChange(in);

        // Case 42 is the HeatUpdate1 id and is reached only through the map lookup. A 42 version
        // byte inside a message body is read by the message constructor and never reaches this
        // switch.
        case 42: // '*'
            return new HeatUpdate(in);

        case 43: // '+'
            return new CreditUpdateMessage(in);

        case 44: // ','
            return new ActionMessage(in);

        case 45: // '-'
            return new LocationMessage(in);

        case 46: // '.'
            return new ResourceCost(in);

        case 47: // '/'
            return new LevelInfoMessage(in);

        case 48: // '0'
            return new ClientSideNotificationPush(in);

        case 49: // '1'
            return new RequestInAppPurchaseForVerify(in);

        case 50: // '2'
            return new InAppPurchaseVerifiedAndGivenMessage(in);

        // InAppPurchaseVerified1 builds PurchaseVerifiedMessage, while
        // InAppPurchaseVerifiedAndGiven1 at case 50 builds its own class; the two names are
        // different keys.
        case 51: // '3'
            return new PurchaseVerifiedMessage(in);

        case 52: // '4'
            return new InAppPurchaseError(in);

        case 53: // '5'
            return new UpdateEXPHud(in);

        // GetTopicsMessage reads a version byte before its fields. When the body is not empty and
        // that byte is neither 42 nor 43, its constructor throws a RuntimeException, which passes
        // straight out of readMessage.
        case 54: // '6'
            return new GetTopicsMessage(in);

        case 55: // '7'
            return new GetCommentsMessage(in);

        case 56: // '8'
            return new PostNewCommentMessage(in);

        case 57: // '9'
            return new NewTopicMessage(in);

        case 58: // ':'
            return new NewComment1Message(in);

        case 59: // ';'
            return new MarkFolderReadMessage(in);

        case 60: // '<'
            return new MarkTopicRead(in);

        case 61: // '='
            return new DeleteAllTopicsMessage(in);

        case 62: // '>'
            return new DeleteTopicMessage(in);

        case 63: // '?'
            return new DeleteCommentMessage(in);

        case 64: // '@'
            return new GetFolderUnreadCounts(in);

        case 65: // 'A'
            return new FolderUnreadCountsResponse(in);

        case 66: // 'B'
            return new WaypointRemove(in);

        case 67: // 'C'
            return new ZongPricePoint(in);

        // GetZongPricePointsMessage reads its leading bytes the same way as GetTopicsMessage, so
        // the same RuntimeException can come out of this case.
        case 68: // 'D'
            return new GetZongPricePointsMessage(in);

        case 69: // 'E'
            return new ClientActionCompleteMessage(in);

        case 70: // 'F'
            return new SetQuickSlotMessage(in);

        case 71: // 'G'
            return new SplashImageMessage(in);

        case 72: // 'H'
            return new RequestHookedRatingMessage(in);

        case 73: // 'I'
            return new ABTestGroups(in);

        case 74: // 'J'
            return new TaskMessage(in);

        case 75: // 'K'
            return new SelectTaskMessage(in);

        case 76: // 'L'
            return new UpdateTaskMessage(in);

        case 77: // 'M'
            return new TaskProgressMessage(in);

        case 78: // 'N'
            return new MapElementAttentionMessage(in);

        case 79: // 'O'
            return new HelpTipMessage(in);

        case 80: // 'P'
            return new HelpTipsEnabledMessage(in);

        case 81: // 'Q'
            return new AcceptTos(in);

        case 82: // 'R'
            return new NameInUseMessage(in);

        case 83: // 'S'
            return new NameInUseResponse(in);

        case 84: // 'T'
            return new SettingsSyncMessage(in);

        case 85: // 'U'
            return new ChangeAccountSettings(in);

        case 86: // 'V'
            return new AppReviewedMessage(in);

        case 87: // 'W'
            return new CheckHeatMessage(in);

        case 88: // 'X'
            return new PushNotifClientInfo(in);

        case 89: // 'Y'
            return new CheckNameLiveRequest(in);

        case 90: // 'Z'
            return new CheckNameLiveResponse(in);

        case 91: // '['
            return new RandomNameRequest(in);

        case 92: // '\\'
            return new RandomNameResponse(in);

        case 93: // ']'
            return new MissionObjective(in);

        case 94: // '^'
            return new MissionObjectiveUpdateMessage(in);

        case 95: // '_'
            return new MissionStatusUpdated(in);

        case 96: // '`'
            return new BuyScreenItemMessage(in);

        case 97: // 'a'
            return new DisplayLayer(in);

        case 98: // 'b'
            return new ResourceUpdateMessage(in);

        // TopicFolders1 (99) and TopicFolder1 (100) differ only by the trailing s; the exact key
        // picks TopicFoldersMessage or TopicFolder.
        case 99: // 'c'
            return new TopicFoldersMessage(in);

        case 100: // 'd'
            return new TopicFolder(in);

        case 101: // 'e'
            return new TaskLogMessage(in);

        case 102: // 'f'
            return new PlayerSkillInfo(in);

        case 103: // 'g'
            return new SkillInfo(in);

        case 104: // 'h'
            return new HelpTips(in);

        case 105: // 'i'
            return new MakeTypes1Message(in);

        case 106: // 'j'
            return new CreationTypeMessage(in);

        // MissionData1 (107) builds Mission, while MissionDataList1 (135) builds MissionDataList.
        case 107: // 'k'
            return new Mission(in);

        case 108: // 'l'
            return new InAppPurchaseItemsMessage(in);

        case 109: // 'm'
            return new InAppPurchaseItem(in);

        // ChatRooms1 (110) and ChatRoom1 (111) are distinct keys that build ChatRoomsMessage and
        // ChatRoomMessage.
        case 110: // 'n'
            return new ChatRoomsMessage(in);

        case 111: // 'o'
            return new ChatRoomMessage(in);

        case 112: // 'p'
            return new MapElement(in);

        case 113: // 'q'
            return new QuickSlotMessage(in);

        case 114: // 'r'
            return new BuyScreenInfo(in);

        case 115: // 's'
            return new ChatBufferMessage(in);

        case 116: // 't'
            return new EstatesMessage(in);

        case 117: // 'u'
            return new ItemListMessage(in);

        case 118: // 'v'
            return new MapElementActionsChange(in);

        case 119: // 'w'
            return new BuyScreenItemsMessage(in);

        case 120: // 'x'
            return new TopicActionsChange(in);

        case 121: // 'y'
            return new LocationData(in);

        case 122: // 'z'
            return new Resource(in);

        case 123: // '{'
            return new WebViewActionsMessage(in);

        case 124: // '|'
            return new CommentActionsChange(in);

        case 125: // '}'
            return new AvailableLanguagesResponse(in);

        case 126: // '~'
            return new GetCommentsResponse(in);

        // MessageComment1 builds CommentMessage, and MessageTopic1 at case 139 builds
        // TopicOneMessage.
        case 127: // '\177'
            return new CommentMessage(in);

        case 128:
            return new ChatActionsMessage(in);

        case 129: // '\201'
            return new MapElementDisplayLayersChange(in);

        // Notification1 builds Notification2, so the digit in the class name does not match the
        // one in the map key.
        case 130: // '\202'
            return new Notification2(in);

        case 131: // '\203'
            return new BootDataMessage(in);

        // GetCreditsPage1 builds CreditsPageResponse rather than a class named after the key.
        case 132: // '\204'
            return new CreditsPageResponse(in);

        case 133: // '\205'
            return new GetZongPricePointsResponse(in);

        case 134: // '\206'
            return new TopicFolderActionsChange(in);

        case 135: // '\207'
            return new MissionDataList(in);

        case 136: // '\210'
            return new BuildingInfoMessage(in);

        case 137: // '\211'
            return new QuickSlotsMessage(in);

        // GetTopicsResponse1 builds GetTopicsResponse, a separate class from GetTopicsMessage at
        // case 54, even though both names start with GetTopics.
        case 138: // '\212'
            return new GetTopicsResponse(in);

        // 139 is the highest id. Every id from 0 to 139 has a case, so any name found in the map
        // reaches one of them.
        case 139: // '\213'
            return new TopicOneMessage(in);
        }
        // Reached only for an id stored in the map without a matching case. The table as it stands
        // has no such id, so a new map entry added without a case would return null here, just
        // like an unknown name.
        return null;
    }
}
