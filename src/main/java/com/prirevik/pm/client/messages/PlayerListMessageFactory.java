/*
 * Turns an incoming stream into one of nine player-list message types by reading the message name
 * and looking it up in a static name-to-index table. readMessage then passes the same stream to
 * the chosen class's stream constructor, which reads the body. A name that is not in the table
 * produces null, so callers must handle a null result. A single shared instance is exposed through
 * getInstance.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntMessageFactory;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PlayerListMessageFactory implements GruntMessageFactory {

   private static final PlayerListMessageFactory instance = new PlayerListMessageFactory();
   /**
    * Filled once by the static block. Its keys must equal the names those classes pass to their
    * base class; for example, "RequestPlayerLists1" maps to 0, which builds a
    * RequestPlayerListsMessage.
    */
   private static final Map messageIds = new HashMap();
   public static PlayerListMessageFactory getInstance() {
      return instance;
   }
   
   private PlayerListMessageFactory() {}
   @Override
   public GruntMessage readMessage(GruntInputStream inputStream) throws IOException {
      String name = PackingUtils.unpackString(inputStream, 30);
      Integer messageId = (Integer) messageIds.get(name);
      GruntMessage message;
      if (messageId == null) {
         message = null;
      }
      else {
         // Each index must match an entry in the static block below. An index with no case here
         // also yields null.
         switch (messageId) {
         case 0: message = new RequestPlayerListsMessage(inputStream); break;
         case 1: message = new GetListPage1Message(inputStream); break;
         case 2: message = new GetSearchListPageMessage(inputStream); break;
         case 3: message = new LocationMessage(inputStream); break;
         case 4: message = new PlayerListMessage(inputStream); break;
         case 5: message = new DisplayLayer(inputStream); break;
         case 6: message = new PlayerResults(inputStream); break;
         case 7: message = new PlayerEntryMessage(inputStream); break;
         case 8: message = new PlayerListsMessage(inputStream); break;
         default: message = null;
         }
      }
      return message;
   }
   
   static {
      messageIds.put("RequestPlayerLists1", 0);
      messageIds.put("GetListPage1", 1);
      messageIds.put("GetSearchListPage1", 2);
      messageIds.put("Location1", 3);
      messageIds.put("PlayerList1", 4);
      messageIds.put("DisplayLayer1", 5);
      messageIds.put("PlayerResults1", 6);
      messageIds.put("PlayerEntry1", 7);
      messageIds.put("PlayerLists1", 8);
   }
}
