/*
 * Builds task rows from the activity's task list, caching the two text views and the guide icon in
 * a holder on each inflated view. Completed tasks show in green with a checkmark and open tasks in
 * blue. The guide icon appears only for tasks with a link, and its click goes to an
 * OpenUrlClickListener for that task.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prirevik.pm.client.messages.TaskMessage;
import com.prirevik.pm.client.views.FormattedTextView;

class TaskListAdapter extends BaseAdapter {
	final TasksScreen	screen;

	TaskListAdapter(TasksScreen tasksScreen) {
		screen = tasksScreen;
	}

	@Override
	public int getCount() {
		return screen.activity.taskList.getTaskCount();
	}

	@Override
	public Object getItem(int position) {
		return screen.activity.taskList.getTask(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = screen.activity.inflater.inflate(R.layout.tasks_list_item, null);
			ItemViewHolder holder = new ItemViewHolder();
			holder.titleText = (FormattedTextView) view.findViewById(R.id.bottomtask_title);
			holder.subtitleText = (FormattedTextView) view.findViewById(R.id.bottomtask_medtext);
			holder.rightIcon = (ImageView) view.findViewById(R.id.bottomtask_guidebutton);
			view.setTag(holder);
		} else {
			view = convertView;
		}

		ItemViewHolder holder = (ItemViewHolder) view.getTag();
		TaskMessage message = screen.activity.taskList.getTask(position);
		holder.titleText.setFormattedText(message.subtitle);
		holder.subtitleText.setFormattedText(message.description);

		if (message.completed) {
			holder.titleText.setTextColor(screen.activity.clientContext.getColor(R.color.green_text_color));
			holder.titleText.setCompoundDrawables(screen.activity.clientContext.getDrawable(R.drawable.finished_task_checkmark), null, null, null);
		} else {
			holder.titleText.setTextColor(screen.activity.clientContext.getColor(R.color.blue_text_color));
			// The checkmark is cleared explicitly because a recycled view may come from a
			// completed task.
			holder.titleText.setCompoundDrawables(null, null, null, null);
		}

		// An empty link hides the icon and frees its space; link must not be null here.
		if (message.link.length() == 0) {
			holder.rightIcon.setVisibility(View.GONE);
		} else {
			holder.rightIcon.setVisibility(View.VISIBLE);
		}

		// Set on every bind, so a recycled row's icon always refers to the task it now shows.
		holder.rightIcon.setOnClickListener(new OpenUrlClickListener(this, message));

		return view;
	}
}
