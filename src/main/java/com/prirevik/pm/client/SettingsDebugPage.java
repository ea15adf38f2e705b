/*
 * Shows the debug settings side frame. It marks the frame open, hides the actions button, sets the
 * settings title and wires the logout button to the host's shared logout listener. Hiding,
 * refreshing and selecting do nothing.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.widget.TextView;

class SettingsDebugPage implements NavigationEntry {

  final SettingsScreen host;
  
  SettingsDebugPage(SettingsScreen host) {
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
    return "pmclient://settings-debug";
  }

  @Override
  public void onSelected(int index) {
  }

  @Override
  public void onShown() {
    host.main.showSideFrame(R.layout.settings_debug);
    host.main.sideFrameOpen = true;
    host.main.clientContext.setActionsButtonVisibility(View.INVISIBLE);
    
    TextView header = (TextView) host.main.findViewById(R.id.titlebar);
    header.setText(R.string.title_settings);
    
    host.main.clientContext.setViewClickListener(R.id.logout_button, host.main.logoutListener);
    
  }

}
