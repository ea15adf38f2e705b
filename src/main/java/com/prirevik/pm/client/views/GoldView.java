/*
 * Shows a cash amount as grouped digits followed by an upper-cased unit label from resources, in a
 * TextView found in the gold_view layout. setCash replaces the amount and rebuilds the text.
 */
package com.prirevik.pm.client.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirevik.pm.client.R;

import java.text.DecimalFormat;

public class GoldView extends RelativeLayout {

	protected TextView cashText;

	/**
	 * The constructor replaces this default with the upper-cased cash_unit string.
	 */
	private String unitLabel = "CASH";

	private int cash;

	public GoldView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Do first inflation of the layout

		LayoutInflater.from(context).inflate(R.layout.gold_view, this, true);

		// Set the cash/coin unit label
		unitLabel = context.getResources().getString(R.string.cash_unit).toUpperCase();

		cashText = (TextView) findViewById(R.id.cash_text);
		Typeface light = Typeface.createFromAsset(context.getAssets(), "fonts/FUTURA_LT_CONDENSED_MEDIUM.TTF");
		cashText.setTypeface(light);
		cashText.setText(getText());
	}

	private String getText() {
		// Groups digits in threes with the locale's separator, so cash 1234567 formats as
		// 1,234,567 in a comma-grouping locale, followed by a space and the unit label.
		DecimalFormat formatter = new DecimalFormat("###,###,###,###");
		return formatter.format(cash) + " " + unitLabel;
	}

	public void setCash(int cash) {
		this.cash = cash;
		// The text must be reset here because the TextView keeps the last string it was given, not
		// a link to cash.
		cashText.setText(getText());
		invalidate();
	}

}
