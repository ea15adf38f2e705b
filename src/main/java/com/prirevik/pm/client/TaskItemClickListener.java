/*
 * Selects a task from the task list. Tapping an incomplete task makes it current, sends its title
 * to the server and closes the screen; completed tasks ignore taps.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.widget.AdapterView;

import com.prirevik.grunt.translate.GruntException;
import com.prirevik.pm.client.messages.SelectTaskMessage;

class TaskItemClickListener implements AdapterView.OnItemClickListener {
	final TasksScreen	screen;

	TaskItemClickListener(TasksScreen tasksScreen) {
		screen = tasksScreen;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!screen.activity.taskList.getTask(position).completed) {
			// The current task is set before the message is built, because the message reads the
			// title back through getCurrent.
			screen.activity.taskList.setCurrent(screen.activity.taskList.getTask(position));
			SelectTaskMessage selectTaskMessage = new SelectTaskMessage();
			selectTaskMessage.selectedTask = screen.activity.taskList.getCurrent().title;
			try {
				screen.activity.messageClient.sendMessage(selectTaskMessage);
			} catch (GruntException e) {
				// A failed send is only printed. The screen still closes and the local selection
				// stands.
				e.printStackTrace();
			}
			screen.activity.popScreen();
		}
	}

}
