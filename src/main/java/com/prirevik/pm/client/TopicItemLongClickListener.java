package com.prirevik.pm.client;

import android.view.View;
import android.widget.AdapterView;

import com.prirevik.pm.client.messages.ActionMessage;
import com.prirevik.pm.client.messages.TopicOneMessage;

import java.util.List;

/**
 * A long press lists the topic's own action items in a dialog and always consumes the event.
 */
class TopicItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final TopicsPage page;
    
    TopicItemLongClickListener(TopicsPage page) {
        this.page = page;
    }
    
    /**
     * @param parent The AbsListView where the click happened
     * @param view The view within the AbsListView that was clicked
     * @param position The position of the view in the list
     * @param id The row id of the item that was clicked
     */
    public boolean onItemLongClick(AdapterView<?> parent,
            View view, int position, long id) {        
        final TopicOneMessage item = (TopicOneMessage)page.activity.forum.getTopics().get(position);

        List items = item.items;
        // The labels keep the order of the items, so the dialog index maps directly to the item
        // list.
        CharSequence[] itemsChoices = new CharSequence[items.size()];
        int i = 0;
        for (ActionMessage actionItem : (List<ActionMessage>)items) {
            itemsChoices[i] = actionItem.actionData;
            i++;
        }

        page.activity.clientContext.showOptionsDialog("Select Action Message", itemsChoices, 
                true, new ReplyOptionListener(TopicItemLongClickListener.this, items, item));

        // Returning true consumes the long press, so no regular click follows it.
        return (true);
    }

    
}
