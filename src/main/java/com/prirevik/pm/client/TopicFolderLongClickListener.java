/*
 * On a long press, takes the folder at that position and shows a "Select Action Message" dialog
 * labelled with its links' actionData. The pick is passed to a ReplyChoiceListener holding the
 * links and the folder.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.widget.AdapterView;

import com.prirevik.pm.client.messages.ActionMessage;
import com.prirevik.pm.client.messages.TopicFolder;

import java.util.List;

class TopicFolderLongClickListener implements AdapterView.OnItemLongClickListener {
    final FoldersScreen owner;

    TopicFolderLongClickListener(final FoldersScreen owner) {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        final TopicFolder topicFolder = (TopicFolder)this.owner.activity.forum.getFolders().get(position);
        final List<ActionMessage> links = topicFolder.links;
        // Labels keep the links order, so a dialog index maps straight back to links.
        final CharSequence[] labels = new CharSequence[links.size()];
        int i = 0;
        for (final ActionMessage actionMessage : links) {
            labels[i] = actionMessage.actionData;
            ++i;
        }
        this.owner.activity.clientContext.showOptionsDialog("Select Action Message", labels, true, new ReplyChoiceListener(this, links, topicFolder));
        // Returning true marks the long press as consumed, so no ordinary item click follows it.
        return true;
    }
}
