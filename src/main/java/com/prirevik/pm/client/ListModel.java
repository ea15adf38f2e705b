/*
 * Holds the player lists from a PlayerListsMessage, indexed by each entry's note, and, separately,
 * a visible list that callers replace or extend. After each setVisibleList or appendVisible call,
 * every registered Refreshable2 listener has refresh called, in the order it was registered;
 * setData notifies no listeners.
 */
package com.prirevik.pm.client;

import com.prirevik.pm.client.messages.PlayerListMessage;
import com.prirevik.pm.client.messages.PlayerListsMessage;
import com.prirevik.pm.client.ui.BaseDialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ListModel
{
    private final BaseDialogHelper session;
    private List items = new ArrayList();
    /**
     * Keyed by entry.note; if two entries share a note, the later one is kept.
     */
    private Map itemsByKey = new HashMap();
    private List visibleList = new ArrayList();
    private final List listeners = new LinkedList();

    public ListModel(BaseDialogHelper session)
    {
        this.session = session;
    }

    public void setData(PlayerListsMessage data)
    {
        // Keeps the message's own list, not a copy; the index is cleared next so that keys from
        // earlier data do not linger.
        this.items = data.entries;
        this.itemsByKey.clear();
        for (Iterator iter = this.items.iterator(); iter.hasNext();)
        {
            PlayerListMessage entry = (PlayerListMessage)iter.next();
            this.itemsByKey.put(entry.note, entry);
        }
    }

    public List<PlayerListMessage> getItems()
    {
        return this.items;
    }

    public PlayerListMessage getItemByKey(String key)
    {
        return (PlayerListMessage)this.itemsByKey.get(key);
    }

    public List getList()
    {
        return this.visibleList;
    }

    public void addListener(Refreshable2 listener)
    {
        this.listeners.add(listener);
    }

    public void removeListener(Refreshable2 listener)
    {
        this.listeners.remove(listener);
    }

    public void setVisibleList(List list)
    {
        // Stores the caller's list itself, so later appendVisible calls change that same list.
        this.visibleList = list;
        for (Iterator iter = listeners.iterator(); iter.hasNext();)
        {
            Refreshable2 listener = (Refreshable2)iter.next();
            listener.refresh();
        }
    }

    public void appendVisible(List list, Integer trimFrom)
    {
        // Drop everything past the given position before appending the new page
        while (this.visibleList.size() > trimFrom)
        {
            this.visibleList.remove(this.visibleList.size() - 1);
        }
        this.visibleList.addAll(list);
        for (Iterator iter = listeners.iterator(); iter.hasNext();)
        {
            Refreshable2 listener = (Refreshable2)iter.next();
            listener.refresh();
        }
    }


}
