/*
 * Handles a tap in the language list. The previously highlighted row goes back to grey regular
 * text with its icons hidden, and the tapped row turns white and bold with both icons shown. The
 * tapped index is stored on the list, and the app locale switches to that row's language before
 * the done button is relabelled.
 */
package com.prirevik.pm.client.ui;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;

import com.prirevik.pm.client.R;
import com.prirevik.pm.client.views.FormattedTextView;
import com.prirevik.pm.client.views.SelectionListView;

import java.util.Locale;

class LanguageItemClickListener implements AdapterView.OnItemClickListener {

	final Typeface normalTypeface;
	final SelectionListView list;
	final Typeface selectedTypeface;
	final FormattedTextView doneButton;
	final DialogHelper owner;
	/**
	 * The row last highlighted; null until the first tap, so nothing is reset on that tap.
	 */
	View selectedView;
	
	LanguageItemClickListener(DialogHelper owner, Typeface regFont, SelectionListView listview, Typeface boldFont, FormattedTextView complete) {
		super();
		this.owner = owner;
		normalTypeface = regFont;
		list = listview;
		selectedTypeface = boldFont;
		doneButton = complete;
		selectedView = null;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		if (selectedView != null) {
			LanguageRowHolder holder = (LanguageRowHolder) selectedView.getTag();
			holder.languageText.setTextColor(Color.parseColor("#aaaaaa"));
			holder.languageText.setTypeface(normalTypeface);
			holder.leftIcon.setVisibility(View.GONE);
			holder.rightIcon.setVisibility(View.GONE);
		}
		
		list.setChoiceIndex(pos);
		
		LanguageRowHolder holder = (LanguageRowHolder) view.getTag();
		holder.languageText.setTextColor(Color.parseColor("#ffffff"));
		holder.languageText.setTypeface(selectedTypeface);
		holder.leftIcon.setVisibility(View.VISIBLE);
		holder.rightIcon.setVisibility(View.VISIBLE);
		
        // Changes both the process default locale and the resources' configuration, so later
        // string lookups through this context use the chosen language.
        Locale locale = new Locale(holder.language.languageCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        owner.context.getResources().updateConfiguration(config, null);
        
		// Runs after the configuration update, so the label is looked up once the locale has
		// changed.
		doneButton.setText(owner.getText(R.string.done));
        
		selectedView = view;
	}
	
}
