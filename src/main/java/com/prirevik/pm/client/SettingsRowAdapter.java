/*
 * Supplies the settings list rows. Each position maps to a fixed string and icon, and getView
 * inflates or reuses a settings_row view and sets its label text and left drawable. Rows carry no
 * data objects, so getItem returns null and every id is 0.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prirevik.pm.client.views.FormattedTextView;

/**
 * The adapter for the rows of the settings screen.
 */
class SettingsRowAdapter extends BaseAdapter {

  final SettingsScreen host;

  SettingsRowAdapter(SettingsScreen screen) {
    this.host = screen;
  }

  @Override
  public int getCount() {
    // The list holds seven rows, at positions 0 to 6.
    return 7;
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A recycled row is reused when the list offers one; only a null convertView is inflated, and
    // with no parent given, the layout's own root params are not applied.
    if (convertView == null) {
      convertView = this.host.main.getLayoutInflater().inflate(R.layout.settings_row, null);
    }
    FormattedTextView label = (FormattedTextView) convertView.findViewById(R.id.label);
    // Starts empty, so a position with no matching case gets a blank label.
    String text = "";
    switch (position) {
    case 0:
      text = host.main.clientContext.getText(R.string.settings_help).toString();
      // setCompoundDrawables draws a drawable only if its bounds are set, so getDrawable must
      // return bounded drawables; the icon goes on the left and the other sides are cleared.
      label.setCompoundDrawables(host.main.clientContext.getDrawable(R.drawable.pm_help_icon), null, null, null);
      break;
    case 1:
      text = host.main.clientContext.getText(R.string.settings_account_info).toString();
      label.setCompoundDrawables(host.main.clientContext.getDrawable(R.drawable.pm_account_icon), null, null, null);
      break;
    case 2:
      text = host.main.clientContext.getText(R.string.settings_notifications).toString();
      label.setCompoundDrawables(host.main.clientContext.getDrawable(R.drawable.pm_notifications_icon), null, null, null);
      break;
    case 3:
      text = host.main.clientContext.getText(R.string.settings_preferences).toString();
      label.setCompoundDrawables(host.main.clientContext.getDrawable(R.drawable.pm_preferences_icon), null, null, null);
      break;
    case 4:
      text = host.main.clientContext.getText(R.string.settings_display_perf).toString();
      label.setCompoundDrawables(host.main.clientContext.getDrawable(R.drawable.pm_display_icon), null, null, null);
      break;
    case 5:
      text = host.main.clientContext.getText(R.string.settings_terms).toString();
      label.setCompoundDrawables(host.main.clientContext.getDrawable(R.drawable.pm_terms_icon), null, null, null);
      break;
    case 6:
      text = host.main.clientContext.getText(R.string.settings_language).toString();
      label.setCompoundDrawables(host.main.clientContext.getDrawable(R.drawable.pm_language_icon), null, null, null);
      break;
    case 7:
      text = "Debug";
      label.setCompoundDrawables(null, null, null, null);
    }
    // Text is set on every call, including reused rows, so no stale label from an earlier position
    // remains.
    label.setText(text);
    return convertView;
  }

}
