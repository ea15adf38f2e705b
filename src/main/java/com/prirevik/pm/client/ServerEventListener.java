/*
 * Callback interface for server-driven events: invites and notifications carrying an
 * ActionMessage, guild membership and request outcomes by guild name, status text, and incoming
 * location messages.
 */
package com.prirevik.pm.client;

import com.prirevik.pm.client.messages.ActionMessage;
import com.prirevik.pm.client.messages.LocationMessage;

public interface ServerEventListener {
    void showInvite(ActionMessage action, String message);

    void onGuildJoined(String guildName);

    void onGuildLeft(String guildName);

    void onRequestDenied(String guildName);

    void onRequestAccepted(String guildName);

    void onStatusChanged(String status);

    void showNotification(ActionMessage action, String title, String text, Integer icon);

    void onMessageReceived(LocationMessage location);
}
