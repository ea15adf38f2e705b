/*
 * Shows the account settings side frame when the page is selected and dismisses the soft keyboard
 * when it is hidden. onShown loads the layout into the side frame, marks it open, hides the
 * actions button and sets the shared title bar. It then styles the email field and the three
 * password fields with the host's font and upper-case hints before attaching click handlers.
 * onHidden asks the input method manager to hide the keyboard for each of those four fields'
 * windows. Refresh and selection do nothing.
 */
package com.prirevik.pm.client;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

class SettingsAccountPage implements NavigationEntry {

  final SettingsScreen host;

  SettingsAccountPage(SettingsScreen host) {
    this.host = host;
  }

  @Override
  public void onHidden() {
    InputMethodManager imm = (InputMethodManager) host.main.getSystemService(Context.INPUT_METHOD_SERVICE);
    // Each field is looked up again by id, so this needs the settings_account views to still be
    // present; a null lookup result would throw here.
    imm.hideSoftInputFromWindow(host.main.findViewById(R.id.password_old).getWindowToken(), 0);
    imm.hideSoftInputFromWindow(host.main.findViewById(R.id.password).getWindowToken(), 0);
    imm.hideSoftInputFromWindow(host.main.findViewById(R.id.password2).getWindowToken(), 0);
    imm.hideSoftInputFromWindow(host.main.findViewById(R.id.email).getWindowToken(), 0);
  }

  @Override
  public void onRefresh() {
  }

  @Override
  public String getUrl() {
    return "pmclient://settings-account";
  }

  @Override
  public void onSelected(int index) {
  }

  @Override
  public void onShown() {
    // The layout must be shown first, because the findViewById lookups below only find its views
    // once they are in the activity.
    host.main.showSideFrame(R.layout.settings_account);
    host.main.sideFrameOpen = true;
    host.main.clientContext.setActionsButtonVisibility(View.INVISIBLE);

    TextView header = (TextView) host.main.findViewById(R.id.titlebar);
    header.setText(R.string.title_settings);

    EditText edit = (EditText) host.main.findViewById(R.id.email);
    EditText pass1 = (EditText) host.main.findViewById(R.id.password);
    EditText pass2 = (EditText) host.main.findViewById(R.id.password2);
    EditText oldPass = (EditText) host.main.findViewById(R.id.password_old);

    edit.setTypeface(host.main.futuraFont);
    pass1.setTypeface(host.main.futuraFont);
    pass2.setTypeface(host.main.futuraFont);
    oldPass.setTypeface(host.main.futuraFont);

    // Uses the hint set in the layout; a field with no hint would make toString throw.
    edit.setHint(edit.getHint().toString().toUpperCase());
    pass1.setHint(pass1.getHint().toString().toUpperCase());
    pass2.setHint(pass2.getHint().toString().toUpperCase());
    oldPass.setHint(oldPass.getHint().toString().toUpperCase());

    host.main.clientContext.setViewClickListener(R.id.email, host.main.emailWatcher);
    // A new action is built on every show and bound to this page instance.
    GoButtonEnableAction action = new GoButtonEnableAction(this);
    host.main.clientContext.setViewClickListener(R.id.go_button, action);
  }
}
