package com.prirevik.pm.client;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirevik.pm.client.ui.Callback;
import com.prirevik.pm.client.views.FormattedTextView;

class CommentsScreen implements NavigationEntry {

    final MafiaMain activity;

    /**
     * Handed to socialFeed.addSecondaryItem on every show.
     */
    private Callback itemsFilter;
    private ListView commentList;

    CommentsScreen( MafiaMain activity ) {
        this.activity = activity;
    }

    public void onSelected( int position ) {}

    public void onShown() {
        // The layout is loaded first so that the lookups below search the comments layout.
        activity.showSideFrame(R.layout.news_feed_view_comments);
        activity.clientContext.setActionsButtonVisibility(View.INVISIBLE);

        TextView titleBar = (TextView) activity.findViewById(R.id.titlebar);
        titleBar.setText( R.string.title_items);

        commentList = (ListView)activity.findViewById(R.id.list);

        EditText commentText = (EditText) activity.findViewById(R.id.comment_text);
        Button sendButton = (Button)activity.findViewById(R.id.send_comment);
        // The button starts disabled. The watcher attached to the comment field receives both this
        // screen and the button, so edits in that field are what reach the button.
        sendButton.setEnabled(false);
        sendButton.setAnimation(activity.fadeOutAnimation);
        commentText.addTextChangedListener(new PasswordFieldWatcher(this, sendButton));

        // Inflated with a null root, so the template has no parent and this call does not add it
        // to the screen.
        View template = activity.inflater.inflate(R.layout.news_feed_row, null);

        final FormattedTextView title = (FormattedTextView) template.findViewById(R.id.title_text);
        ImageView displayIcon = (ImageView) template.findViewById(R.id.display_icon);
        ImageView leftIcon = (ImageView) template.findViewById(R.id.message_icons);
        TextView timestamp = (TextView) template.findViewById(R.id.message_timestamp);
        View levelContainer = (View) template.findViewById(R.id.level_container);
        View commentsContainer = (View) template.findViewById(R.id.comments_container);
        TextView promoted = (TextView) template.findViewById(R.id.message_promoted);
        TextView comments = (TextView) template.findViewById(R.id.message_comments);
        View newBadge = (View) template.findViewById(R.id.message_new);

        // Runs on every show, so each appearance of the screen issues a new counts request.
        activity.socialFeed.requestFeedCounts();

        activity.socialFeed.addSecondaryItem( itemsFilter );

    }

    public void onHidden() {
    }

    public void onRefresh() {}

    public String getUrl() {
        return "";
    }



}
