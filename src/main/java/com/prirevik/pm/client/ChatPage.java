/*
 * Chat room page. onShown builds the chat layout, wires the send button, list adapter, item clicks
 * and keyboard listeners, and registers a ChatObserver with the chat manager. send posts the typed
 * text to the server and records it locally, and onHidden unregisters that observer and closes the
 * keyboard. send reads inputField, which only onShown assigns, so the page must be shown before
 * sending.
 */
package com.prirevik.pm.client;

import android.text.method.TextKeyListener;
import android.util.Log;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.prirevik.grunt.translate.GruntException;
import com.prirevik.pm.client.messages.ChatMessage;
import com.prirevik.pm.client.messages.ChatRoomMessage;
import com.prirevik.pm.client.messages.PostChatMessage;

class ChatPage implements NavigationEntry {

    final MafiaMain activity;
    String roomId;
    private ActionCallback chatListener;
    private TextView inputField;

    public ChatPage(MafiaMain main, String roomId) {
        activity = main;
        this.roomId = roomId;
    }

    @Override
    public String getUrl() {
        return "pmclient://chat?roomid=" + roomId;
    }

    @Override
    public void onSelected(int flags) {
    }

    @Override
    public void onShown() {
        activity.showSideFrame(R.layout.chat);
        activity.clientContext.setActionsButtonVisibility(View.INVISIBLE);
        Button sendButton = (Button) activity.findViewById(R.id.button_send);
        // The label from the layout is upper-cased at runtime, before the font is applied.
        CharSequence seq = sendButton.getText().toString();
        CharSequence newSeq = seq.toString().toUpperCase();
        sendButton.setText(newSeq);
        sendButton.setTypeface(activity.futuraFont);

        ChatRoomMessage room = activity.chatManager.getRoom(roomId);
        // If no room is known for this id, the title bar keeps its text.
        if (room != null) {
            ((TextView) activity.findViewById(R.id.titlebar)).setText(room.roomName);
        }

        activity.findViewById(R.id.button_send).setOnClickListener(new SendClickListener(this));
        ListView chatList = (ListView) activity.findViewById(R.id.chat_list);
        ChatAdapter adapter = new ChatAdapter(this);
        chatList.setAdapter(adapter);
        // Selects the entry one before the manager's position for this room; position 10 selects
        // index 9.
        chatList.setSelection(activity.chatManager.getPosition(roomId) - 1);
        // Kept in a field so that onHidden removes the same observer instance that is registered
        // here.
        chatListener = new ChatObserver(this, chatList, adapter);
        chatList.setOnItemClickListener(new ChatItemClickListener(this));
        activity.chatManager.addObserver(chatListener);
        inputField = (TextView) activity.findViewById(R.id.edit);
        inputField.setOnEditorActionListener(new EnterKeyActionListener(this));
        inputField.setKeyListener(new SendOnEnterKeyListener(this, TextKeyListener.Capitalize.NONE, false));
        inputField.requestFocus();
        activity.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    final void send() {
        String text = inputField.getText().toString();
        // Empty input sends nothing and leaves the field unchanged.
        if (text.length() > 0) {
            ChatMessage message = new ChatMessage();
            message.recipient = roomId;
            message.channel = activity.playerData.getName();
            message.text = text;
            inputField.setText("");
            PostChatMessage msg = new PostChatMessage();
            // The server message's author field carries the room id, while the local ChatMessage
            // has the room as recipient and the player's name as channel.
            msg.author = message.recipient;
            msg.message = text;
            try {
                activity.messageClient.sendMessage(msg);
                // The message is added to the local chat only after sendMessage returns. On
                // GruntException it is not added and an error toast is shown instead.
                activity.chatManager.addMessage(message);
                // Messages to the room named MAP are also passed to the map screen.
                if (message.recipient.equals("MAP")) {
                    activity.mapScreen.onBuffApplied(message);
                }
            } catch (GruntException e) {
                Log.e(MafiaMain.TAG, "Problem Sending PostChat message", e);
                activity.clientContext.showShortMessage(activity.getText(R.string.error_problem_sending_to_the_server));
            }
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onHidden() {
        // Removes the observer instance that onShown registered.
        activity.chatManager.removeObserver(chatListener);
        ((InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(activity.findViewById(R.id.edit).getWindowToken(), 0);
    }

}
