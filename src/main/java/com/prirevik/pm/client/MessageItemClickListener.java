/*
 * Handles a tap on a post row. It maps the row to its post, then shows a "Select Action Message"
 * dialog of that post's comment labels, and the pick goes to a ReplyCommandCallback holding the
 * comments and the post.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.widget.AdapterView;

import com.prirevik.pm.client.messages.ActionMessage;
import com.prirevik.pm.client.messages.CommentMessage;

import java.util.List;

class MessageItemClickListener implements AdapterView.OnItemClickListener {
    final CommentsPage owner;

    MessageItemClickListener(final CommentsPage owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        // the list shows the posts in reverse order
        final int postIndex = this.owner.activity.forum.getPosts().size() - position - 1;
        final CommentMessage commentMessage = (CommentMessage)this.owner.activity.forum.getPosts().get(postIndex);
        final List<ActionMessage> comments = commentMessage.comments;
        // Labels follow the comments list order, so dialog index i matches comments.get(i).
        final CharSequence[] labels = new CharSequence[comments.size()];
        int i = 0;
        for (final ActionMessage actionMessage : comments) {
            labels[i] = actionMessage.actionData;
            ++i;
        }
        this.owner.activity.clientContext.showOptionsDialog("Select Action Message", labels, true, new ReplyCommandCallback(this, comments, commentMessage));
    }
}
