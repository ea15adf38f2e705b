/*
 * Turns the forum's topic list into list rows, with an icon, author, body, comment count, date and
 * read flag. The forum list is read again on each call, so the count and rows follow whatever the
 * forum currently holds. Drawing the last row also asks the server for the next twenty topics,
 * with topicPageOffset keeping each last position from being requested twice.
 */
package com.prirevik.pm.client;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevik.grunt.translate.GruntException;
import com.prirevik.pm.client.effect.LayeredDrawable;
import com.prirevik.pm.client.messages.GetTopicsMessage;
import com.prirevik.pm.client.messages.TopicOneMessage;

/**
 * adapter for topic list.
 */
class TopicsListAdapter extends BaseAdapter {
    final TopicsPage page;
    
    /**
     * constructor.
     * @param page parent topics page
     */
    TopicsListAdapter(TopicsPage page) {
        this.page = page;
    }
        
    /**
     * @return size of list
     */
    public int getCount() {
        // Any change to the forum list must be followed by notifyDataSetChanged, or the view and
        // this count disagree.
        return page.activity.forum.getTopics().size();
    }
  
    /**
     * @param arg0 index into list
     */
    public Object getItem(int arg0) {
        return page.activity.forum.getTopics().get(arg0);
    }

    /**
     * @param arg0 position
     */
    public long getItemId(int arg0) {
        // Row ids are positions, so they change when a topic is added at the front.
        return arg0;
    }
    
    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    /**
     * get row for position.
     * @param position position
     * @param view previous row
     * @param parent parent
     * @return row view
     */
    public View getView(int position, View view, ViewGroup parent) {
        TopicOneMessage room = (TopicOneMessage)page.activity.forum.getTopics().get(position);
        
        // Need to reuse views?
        if (view == null) {
            // Recycled rows keep their old contents, so every field below is set on each call.
            view = page.activity.inflater.inflate(R.layout.topics_list_row, null);
        }
        
        ImageView iv = (ImageView)view.findViewById(R.id.display_layers);
        // A new drawable is built from the topic's groups for every row drawn.
        LayeredDrawable ld = new LayeredDrawable(page.activity.clientContext, room.groups);
        iv.setImageDrawable(ld);
                
        TextView textView = (TextView)view.findViewById(R.id.display_string);
        textView.setText(room.note);

        textView = (TextView)view.findViewById(R.id.sub_string);
        textView.setText(room.body);
        
        textView = (TextView)view.findViewById(R.id.date_string);
        TextView countView = (TextView)view.findViewById(R.id.count_string);
        
        // The comment label uses room.code, while the colours and unread icon below depend on
        // room.count.
        countView.setText(room.code + " comments");
        textView.setText(page.activity.dateFormat.format(room.sentAt));
        // A positive count colours both the count and the date with the has-messages colour; zero
        // or less uses the default colour.
        if (room.count > 0) {
            countView.setTextColor(page.activity.clientContext.getColor(R.color.button_text_color_has_messages));
            textView.setTextColor(page.activity.clientContext.getColor(R.color.button_text_color_has_messages));
        }
        else {
            countView.setTextColor(page.activity.clientContext.getColor(R.color.default_text_color));
            textView.setTextColor(page.activity.clientContext.getColor(R.color.default_text_color));
        } 


        iv = (ImageView)view.findViewById(R.id.unread_flag);
        if (room.count > 0) {
            iv.setImageResource(R.drawable.status_unread);
        }
        else {
            iv.setImageResource(R.drawable.status_read);
        }
        
        // Request the next page of topics once the last row is shown
        if (position == (page.activity.forum.getTopics().size() - 1) && page.activity.topicPageOffset < position) {
            // The offset advances even when topicId is null or the send fails, so that position is
            // not requested again until the list grows.
            page.activity.topicPageOffset = position;
            
            if (page.activity.topicId != null) {
                GetTopicsMessage getSubjectsMessage = new GetTopicsMessage();
                getSubjectsMessage.count = 20;
                getSubjectsMessage.startIndex = position + 1;
                getSubjectsMessage.folder = page.activity.topicId;
                try {
                    page.activity.messageClient.sendMessage(getSubjectsMessage);
                } catch (GruntException e) {
                    Log.e(MafiaMain.TAG, "Problem Sending GetTopics message", e);
                    // The failure is shown to the user and logged, and the row is still returned
                    // normally.
                    page.activity.clientContext.showLongMessage(page.activity.getText(R.string.error_problem_sending_to_the_server));
                }
            }
        }
        
        return (view);
    }
    
}
