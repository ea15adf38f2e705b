/*
 * Toggles a chat room subscription from the checkbox on a room row. The room's isPrivate flag
 * serves as the subscribed state: when set, an unsubscribe message is sent, otherwise a subscribe
 * message. After a successful send the flag on the manager's room and the checkbox image are
 * flipped. If sending throws, the error is logged, a short notice is shown and nothing local
 * changes.
 */
package com.prirevik.pm.client;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.prirevik.grunt.translate.GruntException;
import com.prirevik.pm.client.messages.ChatRoomMessage;
import com.prirevik.pm.client.messages.SubscribeToChatMessage;
import com.prirevik.pm.client.messages.UnsubscribeToChat;

class ChatSubscribeClickListener implements View.OnClickListener {
   final ChatRoomAdapter adapter;
   final ChatRoomMessage room;
   final ImageView icon;

   ChatSubscribeClickListener(ChatRoomAdapter adapter, ChatRoomMessage room, ImageView icon) {
      this.adapter = adapter;
      this.room = room;
      this.icon = icon;
   }

   @Override
   public void onClick(View v) {
      // The branch is chosen from the room captured when the row was bound, while the flag is
      // written to the room that findRoomById returns.
      if(this.room.isPrivate) {
         UnsubscribeToChat message = new UnsubscribeToChat();
         // The unsubscribe message carries the room id in its channel field, whereas the subscribe
         // message below uses chatRoomId.
         message.channel = this.room.roomId;

         try {
            this.adapter.host.activity.messageClient.sendMessage(message);
         } catch (GruntException e) {
            Log.e(MafiaMain.TAG, "Problem Sending UnsubscribeToChat message", e);
            this.adapter.host.activity.clientContext.showShortMessage(this.adapter.host.activity.getText(R.string.error_problem_sending_to_the_server));
            // Returning here leaves the flag and the checkbox as they were, so the row still shows
            // its old state.
            return;
         }

         // The local flag and icon flip only once the message has been sent.
         this.adapter.host.activity.chatManager.findRoomById(this.room.roomId).isPrivate = false;
         this.icon.setImageDrawable(this.adapter.host.activity.clientContext.getDrawable(R.drawable.checkbox_normal_unselected));
      } else {
         SubscribeToChatMessage message1 = new SubscribeToChatMessage();
         message1.chatRoomId = this.room.roomId;

         try {
            this.adapter.host.activity.messageClient.sendMessage(message1);
         } catch (GruntException e) {
            Log.e(MafiaMain.TAG, "Problem Sending SubscribeToChat message", e);
            this.adapter.host.activity.clientContext.showShortMessage(this.adapter.host.activity.getText(R.string.error_problem_sending_to_the_server));
            return;
         }

         // Same as above for subscribing: the state is set to subscribed only once the send
         // went through.
         this.adapter.host.activity.chatManager.findRoomById(this.room.roomId).isPrivate = true;
         this.icon.setImageDrawable(this.adapter.host.activity.clientContext.getDrawable(R.drawable.checkbox_normal_selected));
      }

   }
}
