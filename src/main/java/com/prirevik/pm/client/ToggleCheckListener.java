/*
 * Tracks the language radio buttons: a checked button's tag becomes the page's chosen language,
 * and unchecking shows a restart notice once.
 */
package com.prirevik.pm.client;

import android.widget.CompoundButton;

class ToggleCheckListener implements CompoundButton.OnCheckedChangeListener {
   final SettingsLanguagePage host;

   ToggleCheckListener(SettingsLanguagePage host) {
      this.host = host;
   }

   @Override
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      if(!isChecked) {
         // Clearing initialized makes the restart notice show only once, however many buttons are
         // unchecked afterwards.
         if(this.host.initialized) {
            this.host.initialized = false;
            this.host.host.main.clientContext.showShortMessage(this.host.host.main.clientContext.getText(R.string.restart_notif));
         }
      } else {
         // The button's tag must be a String language code, or the cast fails.
         this.host.currentLanguage = (String)buttonView.getTag();
      }

   }
}
