/*
 * Confirms the choice on the language settings page and closes it, switching the app's language
 * only when the chosen code differs from the current one.
 */
package com.prirevik.pm.client;

import android.view.View;

import com.prirevik.pm.client.messages.Language;

class ChangeRoomClickListener implements View.OnClickListener {
   final SettingsLanguagePage host;

   ChangeRoomClickListener(SettingsLanguagePage host) {
      this.host = host;
   }

   @Override
   public void onClick(View v) {
      if(!this.host.host.main.selectedLanguage.equals(this.host.currentLanguage)) {
         Language lang = new Language();
         lang.languageCode = this.host.currentLanguage;
         // selectedLanguage is updated before changeLanguage runs, so the main activity already
         // holds the new code during the switch.
         this.host.host.main.selectedLanguage = this.host.currentLanguage;
         this.host.host.main.changeLanguage(lang);
      }

      this.host.host.main.popScreen();
   }
}
