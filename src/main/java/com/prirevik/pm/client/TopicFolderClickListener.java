/*
 * Opens a folder on tap: the folder is taken by position from the forum's folder list, and the
 * activity opens its topics with the folder's subtitle and title.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.widget.AdapterView;

import com.prirevik.pm.client.messages.TopicFolder;

class TopicFolderClickListener implements AdapterView.OnItemClickListener {
    final FoldersScreen owner;

    TopicFolderClickListener(final FoldersScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        final TopicFolder topicFolder = (TopicFolder)this.owner.activity.forum.getFolders().get(position);
        this.owner.activity.openTopics(topicFolder.subtitle, topicFolder.title);
    }
}
