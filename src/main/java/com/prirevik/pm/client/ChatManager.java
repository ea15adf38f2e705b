package com.prirevik.pm.client;

import com.prirevik.pm.client.messages.ChatMessage;
import com.prirevik.pm.client.messages.ChatRoomMessage;
import com.prirevik.pm.client.messages.ChatRoomsMessage;
import com.prirevik.pm.client.ui.BaseDialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds the chat rooms and the lines of each room, at most config chat_buffer_amount per room,
 * and tells the observers of the open chat page when lines arrive.
 */
class ChatManager {
    private final BaseDialogHelper context;
    private List rooms = new ArrayList(0);
    private final Map lines = new HashMap();
    private final List observers = new LinkedList();

    ChatManager(BaseDialogHelper context) {
        this.context = context;
    }

    /** The server's room list replaces the old one. */
    void updateRooms(ChatRoomsMessage message) {
        rooms = message.rooms;
    }

    List getRooms() {
        return rooms;
    }

    ChatRoomMessage findRoomById(String roomId) {
        for (Iterator it = rooms.iterator(); it.hasNext();) {
            ChatRoomMessage room = (ChatRoomMessage) it.next();
            if (room.roomId.equals(roomId)) {
                return room;
            }
        }
        return null;
    }

    ChatRoomMessage getRoom(String roomId) {
        return findRoomById(roomId);
    }

    /** The number of lines kept for the room; the chat page opens on the last one. */
    int getPosition(String roomId) {
        return getCount(roomId);
    }

    int getCount(String roomId) {
        List room = (List) lines.get(roomId);
        return room == null ? 0 : room.size();
    }

    ChatMessage getMessage(int index, String roomId) {
        return (ChatMessage) ((List) lines.get(roomId)).get(index);
    }

    void addObserver(ActionCallback observer) {
        observers.add(observer);
    }

    void removeObserver(ActionCallback observer) {
        observers.remove(observer);
    }

    /**
     * Adds a line to its room (the message's recipient), dropping the oldest lines past the
     * buffer size, and tells the observers.
     */
    void addMessage(ChatMessage message) {
        List room = (List) lines.get(message.recipient);
        if (room == null) {
            room = new ArrayList();
            lines.put(message.recipient, room);
        }
        room.add(message);
        int limit = context.getStringTable().getInt(ConfigStore.CHAT_BUFFER_AMOUNT);
        while (limit > 0 && room.size() > limit) {
            room.remove(0);
        }
        for (Iterator it = new ArrayList(observers).iterator(); it.hasNext();) {
            ((ActionCallback) it.next()).dismiss();
        }
    }

    /** A line for the room on top of the screen stack. */
    void showChat(ChatMessage message) {
        addMessage(message);
    }

    /**
     * A line for a room that is not showing: it is kept for when the room opens. The notice
     * helper takes no tap action, so openRoom is not run here.
     */
    void dispatchChat(ChatMessage message, Runnable openRoom) {
        addMessage(message);
    }
}
