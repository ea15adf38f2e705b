/*
 * Supplies the rows of the chat rooms list, one per room held by the activity's chat manager. Each
 * row shows the room name with a layered picture built from its members, and a checkbox that
 * reflects the room's isPrivate flag. Taps on the checkbox are handed to
 * ChatSubscribeClickListener, which sends the subscribe or unsubscribe request.
 */
package com.prirevik.pm.client;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevik.pm.client.effect.LayeredDrawable;
import com.prirevik.pm.client.messages.ChatRoomMessage;

class ChatRoomAdapter extends BaseAdapter {
   final ChatRoomsScreen host;

   ChatRoomAdapter(ChatRoomsScreen host) {
      this.host = host;
   }

   @Override
   public int getCount() {
      // Count and rows are read from the chat manager on each call, so the list reflects whatever
      // rooms it holds when it next redraws.
      return this.host.activity.chatManager.getRooms().size();
   }

   @Override
   public Object getItem(int position) {
      return this.host.activity.chatManager.getRooms().get(position);
   }

   @Override
   public long getItemId(int position) {
      return (long)position;
   }

   @Override
   public boolean areAllItemsEnabled() {
      return true;
   }

   @Override
   public View getView(int position, View view, ViewGroup parent) {
      ChatRoomMessage room = (ChatRoomMessage)this.host.activity.chatManager.getRooms().get(position);
      View v;
      if(view == null) {
         // A recycled row is reused as is; a new one is inflated only when none is offered.
         v = this.host.activity.inflater.inflate(R.layout.chat_room_row, (ViewGroup)null);
      } else {
         v = view;
      }

      TextView label = (TextView)v.findViewById(R.id.label);
      label.setText(room.roomName);
      // A new layered drawable is built from the room's members on every bind.
      Drawable picDrawable = new LayeredDrawable(this.host.activity.clientContext, room.members);
      label.setCompoundDrawables(picDrawable, (Drawable)null, (Drawable)null, (Drawable)null);
      ImageView imageview = (ImageView)v.findViewById(R.id.subscribed);
      if(room.isPrivate) {
         imageview.setImageDrawable(this.host.activity.clientContext.getDrawable(R.drawable.checkbox_normal_selected));
      } else {
         imageview.setImageDrawable(this.host.activity.clientContext.getDrawable(R.drawable.checkbox_normal_unselected));
      }

      // A fresh listener is attached on every bind, so a recycled row acts on the room it now
      // shows, not the one it was first built for.
      imageview.setOnClickListener(new ChatSubscribeClickListener(this, room, imageview));
      return v;
   }
}
