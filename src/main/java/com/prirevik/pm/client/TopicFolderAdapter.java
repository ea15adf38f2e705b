/*
 * List adapter over the forum's folder list, which it reads from the activity on every call, so
 * counts and rows reflect the list as it is now; item ids are simply positions. Each row shows the
 * folder title with a layered drawable built from its topics on the left. A positive sortOrder
 * colours the title as unread and shows that number in a second text view; otherwise the title
 * uses the default colour and the count view is hidden.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirevik.pm.client.effect.LayeredDrawable;
import com.prirevik.pm.client.messages.TopicFolder;

class TopicFolderAdapter extends BaseAdapter {
    final FoldersScreen owner;

    TopicFolderAdapter(final FoldersScreen owner) {
        super();
        this.owner = owner;
    }

    @Override
    public int getCount() {
        return this.owner.activity.forum.getFolders().size();
    }

    @Override
    public Object getItem(final int position) {
        return this.owner.activity.forum.getFolders().get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup viewGroup) {
        final TopicFolder topicFolder = (TopicFolder)this.owner.activity.forum.getFolders().get(position);
        // Rows are recycled, and a new one is inflated only when none is passed in. For this
        // reason both branches below set the text colour and the count visibility, so a reused row
        // never keeps state from its previous folder.
        if (convertView == null) {
            convertView = this.owner.activity.inflater.inflate(R.layout.topicfolder_list_row, null);
        }
        final TextView textView = (TextView)convertView.findViewById(R.id.display_string);
        // A new drawable is built on every bind from the folder's topics.
        textView.setCompoundDrawables(new LayeredDrawable(this.owner.activity.clientContext, topicFolder.topics), null, null, null);
        final TextView textView2 = (TextView)convertView.findViewById(R.id.unread_message_count);
        // For example, sortOrder 3 shows "3" in the count view, while 0 or any negative value
        // hides the count.
        if (topicFolder.sortOrder > 0) {
            textView.setText(topicFolder.title);
            textView.setTextColor(this.owner.activity.clientContext.getColor(R.color.unread_message));
            textView2.setText("" + topicFolder.sortOrder);
            textView2.setVisibility(View.VISIBLE);
        }
        else {
            textView.setText(topicFolder.title);
            textView.setTextColor(this.owner.activity.clientContext.getColor(R.color.default_text_color));
            textView2.setVisibility(View.GONE);
        }
        return convertView;
    }
}
