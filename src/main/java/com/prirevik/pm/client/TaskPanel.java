/*
 * Drives a collapsible task panel: a list of TaskMessage entries, one current task shown in the
 * title and description, and a progress bar of completed tasks against a target. Adding, updating
 * and removing tasks recounts progress, and most changes end in showExpanded or showCollapsed,
 * which share one rule for whether the panel is visible at all. Tasks are matched by title
 * throughout. The title, toggle container and close container forward taps to small listener
 * classes, and the description gets the action passed to the constructor. An optional listener is
 * told when the hide-when-done setting changes.
 */
package com.prirevik.pm.client;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.prirevik.pm.client.messages.TaskMessage;
import com.prirevik.pm.client.ui.DialogHelper;
import com.prirevik.pm.client.views.FormattedTextView;
import com.prirevik.pm.client.views.TaskProgressBarView;

import java.util.Iterator;
import java.util.LinkedList;

public class TaskPanel {
   private DialogHelper context;
   /**
    * Task shown in the title and description; set by the first add and by setCurrent, and left as
    * it is by remove and clearAll.
    */
   private TaskMessage current;
   private boolean enabled;
   /**
    * Tasks in display order: addTask appends, while addTaskFirst and updateTask with an unknown
    * title put the task at the front.
    */
   private LinkedList tasks;
   /**
    * Number of completed tasks the goal needs; it stays 0 until setCompleteTarget, so before then
    * any list meets the goal.
    */
   private int completeTarget;
   private FormattedTextView titleView;
   private FormattedTextView descView;
   private TaskProgressBarView progressBar;
   private View view;
   private View toggleButton;
   private View closeContainer;
   /**
    * When set, the panel stays hidden once no task is incomplete.
    */
   private boolean hideWhenDone;
   private BooleanCallback listener;

   public TaskPanel(DialogHelper context, View view, TaskProgressBarView progressBar, boolean enabled, boolean hideWhenDone, ClickAction descAction) {
      this.context = context;
      this.view = view;
      this.progressBar = progressBar;
      this.tasks = new LinkedList();
      this.titleView = (FormattedTextView)view.findViewById(R.id.task_title);
      this.descView = (FormattedTextView)view.findViewById(R.id.task_description);
      this.toggleButton = view.findViewById(R.id.task_toggle_button);
      this.closeContainer = view.findViewById(R.id.task_close_container);
      // The close container stays hidden until a rewarded current task is shown.
      this.closeContainer.setVisibility(View.GONE);
      this.enabled = enabled;
      this.hideWhenDone = hideWhenDone;
      // With the list still empty this hides the panel; it appears once a task is added.
      this.showExpanded();
      this.descView.setOnClickListener(descAction);
      this.titleView.setOnClickListener(new PanelCloseClickListener(this));
      view.findViewById(R.id.task_toggle_container).setOnClickListener(new PanelDismissClickListener(this));
      this.closeContainer.setOnClickListener(new PanelConfirmClickListener(this));
   }

   /**
    * GONE description means the panel is collapsed, so it expands; any other state collapses it.
    */
   final void toggle() {
      if(this.descView.getVisibility() == View.GONE) {
         this.showExpanded();
      } else {
         this.showCollapsed();
      }

   }

   public void showIfMatches(String screenName, String collisionId) {
      // A substring test: a screen name contains the id when any part of it equals it. A match
      // shows the bar, enables the panel and expands it; a miss only hides the bar and leaves
      // enabled as it was.
      if(screenName.contains(collisionId)) {
         this.progressBar.setVisibility(View.VISIBLE);
         this.enabled = true;
         this.showExpanded();
      } else {
         this.progressBar.setVisibility(View.GONE);
      }

   }

   public void showExpanded() {
      // Visible only when enabled, the list is non-empty, and either hideWhenDone is off or some
      // task is incomplete; otherwise the whole panel is hidden. Example: hideWhenDone on with
      // three tasks all completed hides it.
      if(this.enabled && (!this.hideWhenDone || this.countIncomplete() != 0) && !this.tasks.isEmpty()) {
         this.view.setVisibility(View.VISIBLE);
         this.toggleButton.setBackgroundResource(R.drawable.move_down_icon);
         this.descView.setText(this.current.description);
         this.descView.setVisibility(View.VISIBLE);
         this.view.findViewById(R.id.tutorial_dj).setVisibility(View.VISIBLE);
         this.view.invalidate();
         // The close container appears only while the current task is rewarded.
         if(this.current.rewarded) {
            this.closeContainer.setVisibility(View.VISIBLE);
         } else {
            this.closeContainer.setVisibility(View.GONE);
         }
      } else {
         this.view.setVisibility(View.GONE);
      }

   }

   public void showCollapsed() {
      // Same visibility rule as showExpanded; only the arrow icon and the hidden description
      // differ.
      if(this.enabled && (!this.hideWhenDone || this.countIncomplete() != 0) && !this.tasks.isEmpty()) {
         this.view.setVisibility(View.VISIBLE);
         this.toggleButton.setBackgroundResource(R.drawable.move_up_icon);
         this.view.invalidate();
         this.descView.setText("");
         this.descView.setVisibility(View.GONE);
         this.view.findViewById(R.id.tutorial_dj).setVisibility(View.GONE);
         if(this.current.rewarded) {
            this.closeContainer.setVisibility(View.VISIBLE);
         } else {
            this.closeContainer.setVisibility(View.GONE);
         }
      } else {
         this.view.setVisibility(View.GONE);
      }

   }

   public void hide() {
      this.view.setVisibility(View.GONE);
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
      // Enabling or disabling redraws the panel collapsed.
      this.showCollapsed();
   }

   public void setListener(BooleanCallback listener) {
      this.listener = listener;
   }

   public void setHideWhenDone(boolean hideWhenDone) {
      // The listener hears only real changes, and hears them before the field is stored and the
      // panel redrawn.
      if(this.listener != null && hideWhenDone != this.hideWhenDone) {
         this.listener.onValueChanged(hideWhenDone);
      }

      this.hideWhenDone = hideWhenDone;
      this.showCollapsed();
   }

   public void addTask(TaskMessage task) {
      this.tasks.add(task);
      // The first task added to a panel with no current task becomes current.
      if(this.current == null) {
         this.setCurrent(task);
      }

      this.updateProgress();
      this.showExpanded();
   }

   public void addTaskFirst(TaskMessage task) {
      this.tasks.addFirst(task);
      if(this.current == null) {
         this.setCurrent(task);
      }

      this.updateProgress();
      this.showExpanded();
   }

   public void updateTask(TaskMessage task) {
      // The first task with the same title is replaced in place and progress recounted.
      for(int i = 0; i < this.tasks.size(); ++i) {
         TaskMessage item = (TaskMessage)this.tasks.get(i);
         if(item.title.equals(task.title)) {
            this.tasks.set(i, task);
            this.updateProgress();
            // Compared by reference to the old entry: only if that entry was current does the new
            // copy become current, through setCurrent's rule.
            if(this.current == item) {
               this.setCurrent(task);
            }

            return;
         }
      }

      // An unknown title goes to the front, and addTaskFirst recounts and redraws.
      this.addTaskFirst(task);
   }

   public void updateProgress() {
      int progress = 0;

      TaskMessage message;
      // Counts completed tasks; each completed flag is unboxed, so it must not be null.
      for(Iterator iterator = this.tasks.iterator(); iterator.hasNext(); progress = message.completed.booleanValue()?progress + 1:progress) {
         message = (TaskMessage)iterator.next();
      }

      // The bar gets the completed count and the target: with 2 tasks done and a target of 3 it
      // receives 2 and 3.
      this.progressBar.updateProgress(progress, this.completeTarget);
   }

   public TaskMessage getCurrent() {
      return this.current;
   }

   public TaskMessage getTask(int i) {
      return (TaskMessage)this.tasks.get(i);
   }

   public void selectTask(String title) {
      Iterator iterator = this.tasks.iterator();

      while(iterator.hasNext()) {
         TaskMessage task = (TaskMessage)iterator.next();
         // Every task is checked, so with duplicate titles the last one setCurrent accepts ends up
         // current.
         if(task.title.equals(title)) {
            this.setCurrent(task);
         }
      }

   }

   public void setCurrent(TaskMessage current) {
      // The current task is replaced unless the new one has its title and the current one is
      // already completed. Example: current A is completed, so setCurrent with another A does
      // nothing; if current A were incomplete, the new A would replace it.
      if(this.current == null || !this.current.title.equals(current.title) || !this.current.completed.booleanValue()) {
         this.current = current;
         this.titleView.setFormattedText(this.current.subtitle);
         this.descView.setFormattedText(this.current.description);
         // A completed task shows the checkmark at the right end of the title; otherwise all four
         // compound drawables are cleared.
         if(current.completed.booleanValue()) {
            this.titleView.setCompoundDrawables((Drawable)null, (Drawable)null, this.context.getDrawable(R.drawable.finished_task_checkmark), (Drawable)null);
         } else {
            this.titleView.setCompoundDrawables((Drawable)null, (Drawable)null, (Drawable)null, (Drawable)null);
         }

         this.showExpanded();
      }

   }

   public int getTaskCount() {
      return this.tasks.size();
   }

   public boolean isCurrentDone() {
      // Gives false when there is no current task.
      return this.current != null?this.current.completed.booleanValue():false;
   }

   public String getFirstIncompleteId() {
      Iterator iterator = this.tasks.iterator();

      TaskMessage task;
      // Walks the list in order and returns the first incomplete title, or null when all are
      // completed or the list is empty.
      do {
         if(!iterator.hasNext()) {
            return null;
         }

         task = (TaskMessage)iterator.next();
      } while(task.completed.booleanValue());

      return task.title;
   }

   public int countIncomplete() {
      int incompleteCount = 0;

      TaskMessage task;
      for(Iterator iterator = this.tasks.iterator(); iterator.hasNext(); incompleteCount = task.completed.booleanValue()?incompleteCount:incompleteCount + 1) {
         task = (TaskMessage)iterator.next();
      }

      return incompleteCount;
   }

   public void remove(TaskMessage task) {
      Iterator iterator = this.tasks.iterator();

      while(iterator.hasNext()) {
         // Tasks are matched by title, as in updateTask.
         if(((TaskMessage)iterator.next()).title.equals(task.title)) {
            // Removing through the iterator lets the loop go on, so every task with that title is
            // removed.
            iterator.remove();
         }
      }

      this.updateProgress();
   }

   public void clearAll() {
      // Only the list is cleared: the current task, completeTarget and the progress bar stay until
      // the next update.
      this.tasks.clear();
   }

   public void setCompleteTarget(int target) {
      this.completeTarget = target;
   }

   public boolean isGoalMet() {
      // An empty list counts as meeting the goal.
      if(this.tasks.size() == 0) {
         return true;
      } else {
         int progress = 0;

         TaskMessage message;
         for(Iterator iterator = this.tasks.iterator(); iterator.hasNext(); progress = message.completed.booleanValue()?progress + 1:progress) {
            message = (TaskMessage)iterator.next();
         }

         // Example: 2 completed with a target of 3 gives false; with the target still 0 any
         // non-empty list gives true.
         return progress >= this.completeTarget;
      }
   }
}
