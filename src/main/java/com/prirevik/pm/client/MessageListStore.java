/*
 * Holds lists of buy-screen items under string keys, plus one selected BuyScreenInfo. Every change
 * to a stored list is reported to the registered StringReceivers by passing them the key that
 * changed. A receiver then reads the new contents through getList.
 */
package com.prirevik.pm.client;

import com.prirevik.pm.client.messages.BuyScreenInfo;
import com.prirevik.pm.client.messages.BuyScreenItemMessage;
import com.prirevik.pm.client.ui.DialogHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MessageListStore {
   
    // INSTANCE MEMBERS ------------------------------------------------------------------------------------------------

    private BuyScreenInfo selected = new BuyScreenInfo();
    /**
     * Maps each key to a mutable list that prependItem and removeItem change in place.
     */
    private final Map listsByKey = new HashMap();

    /**
     * Receivers are called in the order they were added, on the thread that makes the change.
     */
    private final List<StringReceiver> listeners = new LinkedList<StringReceiver>();

    // CONSTRUCTOR -----------------------------------------------------------------------------------------------------

    public MessageListStore(final DialogHelper dialogHelper) {
    }

    // PUBLIC METHODS --------------------------------------------------------------------------------------------------

    /**
     * Removes all lists and clears the selection.
     */
    public void clear() {
        this.listsByKey.clear();
        // After clear, getSelected returns null until setSelected is called.
        this.selected = null;
    }

    public void setSelected(BuyScreenInfo selected) {
        this.selected = selected;
    }

    public BuyScreenInfo getSelected() {
        return this.selected;
    }

    public List<BuyScreenItemMessage> getList(String key) {
        List result = (List)this.listsByKey.get(key);
        // An unknown key yields the shared immutable empty list, so callers must not add to the
        // result.
        return result == null ? (List)Collections.EMPTY_LIST : result;
    }
    
    public void putList(String key, List list) {
        // Putting a list under an existing key replaces the old one, and listeners are told either
        // way.
        this.listsByKey.put(key, list);
        
        for (StringReceiver l : this.listeners) {
            l.receive(key);
        }
    }

    public void addListener(StringReceiver receiver) {
        this.listeners.add(receiver);
    }
    
    public void removeListener(StringReceiver receiver) {
        this.listeners.remove(receiver);
    }
    
    public void prependItem(String key, BuyScreenItemMessage message) {
        List list = (List)this.listsByKey.get(key);
        // Without a stored list for the key, the item is dropped and no listener is told.
        if (list != null) {
            list.add(0, message);
            for (StringReceiver r : this.listeners) {
                r.receive(key);
            }
        }
    }

    public void removeItem(String key, String id) {
        List list = (List)this.listsByKey.get(key);
        if (list != null) {
            for (Iterator i = list.iterator(); i.hasNext();) {
                BuyScreenItemMessage message = (BuyScreenItemMessage)i.next();
                // Every entry whose name equals id is removed, not only the first.
                if (message.name.equals(id)) {
                    i.remove();
                }
            }
            // Listeners are told even if no entry matched.
            for (StringReceiver r : this.listeners) {
                r.receive(key);
            }
        }

    }
}
