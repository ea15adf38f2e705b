/*
 * The top-level heads-up display: it inflates the main_hud layout into itself and looks up its
 * bars, cash view, buttons, timer, menu button and name label by id. Callers reach the bars and
 * buttons through public fields. Cash, name and portrait go through setters that forward to the
 * child views.
 */
package com.prirevik.pm.client.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirevik.pm.client.R;
import com.prirevik.pm.client.effect.PortraitDrawable;
import com.prirevik.pm.client.ui.DialogHelper;

import java.util.List;

public class HUD extends RelativeLayout {

	private GoldView goldView;

	public ImageView portraitView;

	public HUDBarView heatBar;
	public HUDBarView experienceBar;
	public HUDBarView healthBar;

	public Button leftButton;
	public Button rightButton;

	public HUDTimerView timerView;

	public HUDMenuButton mainMenuButton;
	public HUDMenuButton secondaryMenuButton;

	/** The panel of the HUD's texts; the player's name shows above the bars. */
	public final HUD hudPanel = this;
	private TextView nameView;

	public HUD(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Do first inflation of the layout
		LayoutInflater.from(context).inflate(R.layout.main_hud, this, true);

		// Each cast assumes the view with that id in main_hud has the matching class. findViewById
		// returns null for an id the layout lacks.
		heatBar = (HUDBarView) findViewById(R.id.heat);
		experienceBar = (HUDBarView) findViewById(R.id.experience);
		healthBar = (HUDBarView) findViewById(R.id.health);

		goldView = (GoldView) findViewById(R.id.cash);

		leftButton = (Button) findViewById(R.id.left_button);
		rightButton = (Button) findViewById(R.id.right_button);

		timerView = (HUDTimerView) findViewById(R.id.timer_view);

		mainMenuButton = (HUDMenuButton) findViewById(R.id.main_button);
		nameView = (TextView) findViewById(R.id.hud_name);
	}

	/** Shows the player's name; a layout without the name view shows none. */
	public void setNameText(CharSequence name) {
		if (nameView != null) {
			nameView.setText(name);
		}
	}

	public void setCash(int cash) {
		// Forwards to the GoldView found under id cash, which reformats and redraws the amount.
		goldView.setCash(cash);
	}

	public void setPortrait(DialogHelper dialogs, List iconNames) {
		// The constructor does not assign portraitView, so this does nothing until it is set from
		// outside.
		if (portraitView != null) {
			// Each call wraps the dialog helper and icon names in a new PortraitDrawable.
			portraitView.setImageDrawable(new PortraitDrawable(dialogs, iconNames));
		}
	}
}
