/*
 * Feeds a list view with one row per Language and shows each language's name written in that
 * language. A row is inflated from the language_selection_row layout only when no recycled view is
 * passed in. On that first bind, a LanguageRowHolder with the row's views is stored as the view's
 * tag. Later binds read the holder back instead of calling findViewById again.
 */
package com.prirevik.pm.client.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevik.pm.client.R;
import com.prirevik.pm.client.messages.Language;

import java.util.List;
import java.util.Locale;

class LanguageAdapter extends BaseAdapter {

    final DialogHelper host;
    final List languages;

    LanguageAdapter(DialogHelper host, List languages) {
        this.host = host;
        this.languages = languages;
    }

    @Override
    public int getCount() {
        return languages.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows expose no item or id through the adapter; the bound Language is reachable only
        // through the row holder's language field.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LanguageRowHolder holder;
        if (convertView == null) {
            convertView = host.activity.getLayoutInflater().inflate(R.layout.language_selection_row, null);
            holder = new LanguageRowHolder();
            holder.leftIcon = (ImageView) convertView.findViewById(R.id.select_left);
            holder.rightIcon = (ImageView) convertView.findViewById(R.id.select_right);
            holder.languageText = (TextView) convertView.findViewById(R.id.language_text);
            convertView.setTag(holder);
        } else {
            holder = (LanguageRowHolder) convertView.getTag();
        }
        // Set on every bind, so a recycled row switches to the language it shows.
        holder.language = (Language) languages.get(position);

        // A code of "fr" gives a Locale whose name in its own language is "français".
        String code = ((Language) languages.get(position)).languageCode;
        final Locale loc = new Locale(code);
        holder.languageText.setText(loc.getDisplayLanguage(loc));

        return convertView;
    }
}
