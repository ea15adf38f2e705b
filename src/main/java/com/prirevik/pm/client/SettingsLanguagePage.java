/*
 * Builds the language picker as radio buttons inside a radio group, with regular languages first
 * and a beta section after them. onShown records the host's selected language and loads the
 * layout. It then splits the host's languages by their autoDetect flag: entries without it form
 * the regular list, and entries with it follow an upper-cased beta header. Each button shows the
 * language name in that language's own locale, carries its language code as a tag and shares one
 * ToggleCheckListener.
 */
package com.prirevik.pm.client;

import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prirevik.pm.client.messages.Language;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class SettingsLanguagePage implements NavigationEntry {
  final SettingsScreen host;
  /**
   * Becomes true the first time the page is shown.
   */
  boolean initialized;

  /**
   * Starts empty and takes the host's selectedLanguage each time the page is shown.
   */
  String currentLanguage;

  SettingsLanguagePage(SettingsScreen host) {
    this.host = host;
    this.currentLanguage = "";
  }

  @Override
  public void onHidden() {
  }

  @Override
  public void onRefresh() {
  }

  @Override
  public String getUrl() {
    return "pmclient://settings-language";
  }

  @Override
  public void onSelected(int index) {
  }

  @Override
  public void onShown() {

    host.main.showSideFrame(R.layout.settings_language);
    host.main.sideFrameOpen = true;
    initialized = true;
    currentLanguage = host.main.selectedLanguage;
    host.main.clientContext.setActionsButtonVisibility(View.INVISIBLE);
    TextView header = (TextView) host.main.findViewById(R.id.titlebar);
    header.setText(R.string.title_settings);

    final View goButton = host.main.findViewById(R.id.go_button);
    goButton.setOnClickListener(new ChangeRoomClickListener(this));
    List<Language> beta = new ArrayList<Language>();
    List<Language> regular = new ArrayList<Language>();
    // Both loops and the header append to this group in order, so the regular buttons come first,
    // then the header, then the beta buttons.
    RadioGroup radio = (RadioGroup) host.main.findViewById(R.id.radio_options);
    for (Language lang : host.main.languages) {
      if (lang.autoDetect) {
        beta.add(lang);
      } else {
        regular.add(lang);
      }
    }
    ToggleCheckListener listener = new ToggleCheckListener(this);
    for (Language lang : regular) {
      RadioButton btn = new RadioButton(host.main);
      // A locale built from a code alone, such as "de", makes getDisplayLanguage(locale) return
      // the name in that language, here "Deutsch".
      Locale locale = new Locale(lang.languageCode);
      btn.setButtonDrawable(R.drawable.generic_check_box);
      btn.setTypeface(host.main.futuraFont);
      // Opaque white text with a black shadow offset one pixel downward, the same styling the beta
      // header uses.
      btn.setTextColor(0xFFFFFFFF);
      btn.setShadowLayer(1f, 0, 1f, 0xFF000000);
      btn.setText(locale.getDisplayLanguage(locale));
      // The tag ties the button back to its language code.
      btn.setTag(lang.languageCode);
      btn.setOnCheckedChangeListener(listener);
      radio.addView(btn);
      // The listener is already attached, so checking the saved language fires it once for that
      // button.
      if (host.main.selectedLanguage.equals(lang.languageCode)) {
        btn.setChecked(true);
      }
    }

    // The header is a plain TextView inside the radio group, so it sits between the two button
    // lists.
    TextView textview = new TextView(host.main);
    textview.setText(host.main.clientContext.getText(R.string.language_beta_header).toString().toUpperCase());
    textview.setTextColor(0xFFFFFFFF);
    textview.setShadowLayer(1f, 0, 1f, 0xFF000000);
    textview.setTypeface(host.main.futuraFont);
    textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    radio.addView(textview);

    for (Language lang : beta) {
      RadioButton btn = new RadioButton(host.main);
      Locale locale = new Locale(lang.languageCode);
      btn.setButtonDrawable(R.drawable.generic_check_box);
      btn.setTextColor(0xFFFFFFFF);
      btn.setShadowLayer(1f, 0, 1f, 0xFF000000);
      btn.setTypeface(host.main.futuraFont);
      btn.setText(locale.getDisplayLanguage(locale));
      btn.setTag(lang.languageCode);
      btn.setOnCheckedChangeListener(listener);
      radio.addView(btn);
      if (host.main.selectedLanguage.equals(lang.languageCode)) {
        btn.setChecked(true);
      }
    }

  }

}
