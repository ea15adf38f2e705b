/*
 * Callback that redraws the comment list, resets the more-info label to the no-results text, then
 * scrolls back to the remembered post.
 */
package com.prirevik.pm.client;

import android.widget.BaseAdapter;

class MessageListRefresher implements VoidCallback {
    final CommentsPage owner;
    final BaseAdapter adapter;

    MessageListRefresher(final CommentsPage owner, final BaseAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    public void onAction() {
        this.adapter.notifyDataSetChanged();
        this.owner.activity.moreInfoLabel.setText(R.string.no_results);
        // The row is the post count minus 1 minus selectedPosition: with 10 posts and
        // selectedPosition 2, row 7 is selected.
        this.owner.listView.setSelection(this.owner.activity.forum.getPosts().size() - 1 - this.owner.selectedPosition);
    }
}
