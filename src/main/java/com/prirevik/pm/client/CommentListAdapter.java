/*
 * Feeds forum posts to a comment list in reverse order and pages more in from the server. Drawing
 * the row that holds the last stored post sends a request for the next 20 posts of the current
 * topic. The posts, page offset and topic id are read from the activity, and the index of the row
 * being drawn is recorded on the page.
 */
package com.prirevik.pm.client;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevik.grunt.translate.GruntException;
import com.prirevik.pm.client.messages.CommentMessage;
import com.prirevik.pm.client.messages.GetCommentsMessage;

class CommentListAdapter extends BaseAdapter {
	final CommentsPage	outer;

	CommentListAdapter(CommentsPage commentsPage) {
		outer = commentsPage;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public int getCount() {
		return outer.activity.forum.getPosts().size();
	}

	@Override
	public Object getItem(int position) {
		return outer.activity.forum.getPosts().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows run backwards through the posts: with 20 posts, row 0 shows index 19 and row 19
		// shows index 0.
		int newPos = (outer.activity.forum.getPosts().size() - position) - 1;
		// Written on every draw, so it holds the post index of the row drawn most recently.
		outer.selectedPosition = newPos;
		CommentMessage comment = (CommentMessage) outer.activity.forum.getPosts().get(newPos);
		if (convertView == null) {
			convertView = outer.activity.inflater.inflate(R.layout.comments_list_row, null);
		}

		((TextView) convertView.findViewById(R.id.display_string)).setText(comment.signature);
		((TextView) convertView.findViewById(R.id.sub_string)).setText(comment.summary);
		TextView dateView = (TextView) convertView.findViewById(R.id.date_string);
		dateView.setText(outer.activity.dateFormat.format(comment.timestamp));
		// Pinned posts get the highlighted date colour and the unread icon. Other posts are reset
		// explicitly because row views are recycled.
		if (comment.pinned) {
			dateView.setTextColor(outer.activity.clientContext.getColor(R.color.button_text_color_has_messages));
			((ImageView) convertView.findViewById(R.id.unread_flag)).setImageResource(R.drawable.status_unread);
		} else {
			dateView.setTextColor(outer.activity.clientContext.getColor(R.color.default_text_color));
			((ImageView) convertView.findViewById(R.id.unread_flag)).setImageResource(R.drawable.status_read);
		}

		// Passes only for the row showing the last stored post (row 0), and only past the offset
		// already requested. With 20 posts and offset 0, newPos 19 passes, the offset becomes 19
		// and the request asks for 20 posts from offset 20. Redrawing that row later fails the
		// check.
		if (newPos == outer.activity.forum.getPosts().size() - 1 && newPos > outer.activity.commentPageOffset) {
			// Request our next page of comments
			outer.activity.commentPageOffset = newPos;
			if (outer.activity.commentsTopicId != null) {
				GetCommentsMessage listPageMessage = new GetCommentsMessage();
				listPageMessage.count = 20;
				listPageMessage.offset = newPos + 1;
				listPageMessage.target = outer.activity.commentsTopicId;
				try {
					outer.activity.messageClient.sendMessage(listPageMessage);
				} catch (GruntException e) {
					// A send failure is logged and reported to the user. The offset stays
					// advanced, so scrolling does not ask for this page again.
					Log.e(MafiaMain.TAG, "Problem Sending GetListPage message", e);
					outer.activity.clientContext.showLongMessage(outer.activity.getText(R.string.error_problem_sending_to_the_server));
				}
			}
		}
		return convertView;
	}

}
