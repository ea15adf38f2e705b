/*
 * Caches one language row's views and the Language bound to it.
 */
package com.prirevik.pm.client.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.prirevik.pm.client.messages.Language;

class LanguageRowHolder {
    ImageView leftIcon;
    ImageView rightIcon;
    TextView languageText;
    Language language;
}
