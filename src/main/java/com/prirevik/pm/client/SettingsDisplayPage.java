/*
 * Shows the display and performance settings and binds each checkbox to a preference stored on the
 * host. onShown loads the layout and copies the current values into five checkboxes. It then
 * adjusts which boxes are visible and attaches a change listener to each box and a click listener
 * to the go button.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

class SettingsDisplayPage implements NavigationEntry {

  final SettingsScreen host;

  SettingsDisplayPage(SettingsScreen host) {
    this.host = host;
  }

  @Override
  public void onHidden() {
  }

  @Override
  public void onRefresh() {
  }

  @Override
  public String getUrl() {
    return "pmclient://settings-disp_perf";
  }

  @Override
  public void onSelected(int index) {
  }

  @Override
  public void onShown() {
    host.main.showSideFrame(R.layout.settings_disp_perf);
    // On a tablet layout the side frame is not flagged open, unlike the other settings pages.
    if (!host.main.tabletLayout) {
      host.main.sideFrameOpen = true;
    }
    host.main.clientContext.setActionsButtonVisibility(View.INVISIBLE);

    TextView header = (TextView) host.main.findViewById(R.id.titlebar);
    header.setText(R.string.title_settings);

    CheckBox satButton = (CheckBox) host.main.findViewById(R.id.enable_satellite);
    CheckBox runButton = (CheckBox) host.main.findViewById(R.id.run_in_background);
    CheckBox showTasksButton = (CheckBox) host.main.findViewById(R.id.show_tasks);
    CheckBox hideTasksButton = (CheckBox) host.main.findViewById(R.id.hide_task_on_complete);
    CheckBox onRightButton = (CheckBox) host.main.findViewById(R.id.show_menus_on_right);
    // satelliteSetting is numeric; any positive value counts as on, so 0 or a negative value
    // leaves the box unchecked.
    satButton.setChecked(host.main.satelliteSetting > 0);
    runButton.setChecked(host.main.runInBackground);
    showTasksButton.setChecked(host.main.showTasks);
    onRightButton.setChecked(host.main.showMenusOnRight);
    hideTasksButton.setChecked(host.main.hideTasksOnComplete);
    // Hide-on-complete only matters while tasks are shown, so it is removed from layout when
    // showTasks is false; ShowTasksCheckListener is given both boxes.
    if (host.main.showTasks) {
      hideTasksButton.setVisibility(View.VISIBLE);
    } else {
      hideTasksButton.setVisibility(View.GONE);
    }
    // The menus-on-right option is offered only on tablet layouts.
    if (!host.main.tabletLayout) {
      onRightButton.setVisibility(View.GONE);
    }

    // Listeners are attached after the initial setChecked calls, so restoring the saved values
    // does not fire them.
    onRightButton.setOnCheckedChangeListener(new ShowMenusOnRightListener(this));
    showTasksButton.setOnCheckedChangeListener(new ShowTasksCheckListener(this, hideTasksButton, showTasksButton));
    hideTasksButton.setOnCheckedChangeListener(new HideTasksCheckListener(this));
    runButton.setOnCheckedChangeListener(new RunInBackgroundListener(this));
    satButton.setOnCheckedChangeListener(new SatelliteViewListener(this));
    final View goButton = host.main.findViewById(R.id.go_button);
    goButton.setOnClickListener(new ClickListener(this));
  }

}
