package com.prirevik.pm.client;

import android.view.View;
import android.widget.AdapterView;

import com.prirevik.pm.client.messages.TopicOneMessage;

/**
 * Opens the comments of the tapped topic.
 */
class TopicItemClickListener implements AdapterView.OnItemClickListener {
    final TopicsPage page;
    
    TopicItemClickListener(TopicsPage page) {
        this.page = page;
    }
    
    /**
     * @param parent The AbsListView where the click happened
     * @param view The view within the AbsListView that was clicked
     * @param position The position of the view in the list
     * @param id The row id of the item that was clicked
     */
    public void onItemClick(AdapterView<?> parent, View view, 
        int position, long id) {
        final TopicOneMessage room = (TopicOneMessage)page.activity.forum.getTopics().get(position);
        
        // The first visible row is saved before leaving the page so the list scroll position can
        // be restored on return.
        page.scrollPosition = page.listView.getFirstVisiblePosition();
        page.activity.openComments(room.subject);
    }

}
